package com.beldatra.lmt.util.ctrls;

import com.beldatra.lmt.util.DebugTracer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

/**
 * 类名： TMFFileOutputStream<BR>
 * 功能： 提供将 byte 数据写入到文件的方法 <BR>
 */
public final class TMFFileOutputStream {
  /**<code>BufferedOutputStream</code>输出流使用的输出缓冲区的大小，默认为3K, 单位字节. */
  private static final int OUTPUT_BUFFER_SIZE = 3 * 1024;
  /**文件输出流，用于写数据*/
  private BufferedOutputStream out;
  
  public TMFFileOutputStream(String fileName) throws FileNotFoundException{
    File file = FileUtils.getFile(fileName);
    File fileDir = file.getParentFile();
    if(fileDir != null){
      if (!fileDir.isDirectory()) {
        boolean isMake = fileDir.mkdirs();
        if(!isMake){
          DebugTracer.trace("TMFFileOutputStream.class no mkdirs");
        }
      }
    }
    // If the file cannot be opened, the FileNotFoundException goes on to the caller.
    try {
      FileOutputStream fileOut = new FileOutputStream(file);
      out = new BufferedOutputStream(fileOut, OUTPUT_BUFFER_SIZE);
    } catch (FileNotFoundException e) {
      DebugTracer.trace(e);
      throw e;
    }
  }
  
  public void setOutputStream(OutputStream oos){
    try{
      if(null != oos){
        out.flush();
      }
    }catch (IOException e) {
      // out still holds the previous stream here.
      DebugTracer.trace(e);
    }finally{
      // The old stream is closed and oos becomes the target; a null oos still gets wrapped.
      this.close();
      out = new BufferedOutputStream(oos, OUTPUT_BUFFER_SIZE);
    }
  }
  
  /**
   * 写字节数组，并刷新输出流，如果在写入或刷新输出流时发生异常，则抛出该异常。
   * @param obj     byte 数组
   * @exception IOException
   */
  public void writeThrowsException(byte[] obj) throws IOException{
    // Flushes after every write, so data reaches the target at once and the 3K buffer only groups
    // bytes within a single call.
    out.write(obj);
    out.flush();
  }
  
  /**
   * 写字节数组，并刷新输出流，如果在写入或刷新输出流时发生异常，
   * 则将该异常信息记录到日志中，不抛出该异常。
   * @param obj　　byte 数组
   */
  public void write(byte[] obj){
    try {
      out.write(obj);
      out.flush();
    } catch (Exception e) {
      DebugTracer.trace(e);
    }
  }
  
  /**
   * 关闭输出流并释放与该输出流有关的系统资源, 如果出现异常将异常信息记录到日志中
   */
  public void close(){
    // Safe to call more than once.
    try {
      if(null != out){
        out.close();
      }
    } catch (IOException e) {
      DebugTracer.trace(e);
    }
  }
}
