package com.beldatra.lmt.util.ctrls;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

/**<pre>
 * SaveFileRuler : 텍스트파일의 형태를 감안한 텍스트 내용 저장 작업에 대한 추상클래스 정의
 * (기본적인 서류정보와, 폼 정의에 대한 접근방법만 구현됨.)
 * </pre>*/
public abstract class SaveFileRuler
{
  private static final String NEW_LINE_STRING = 
      System.getProperty("line.separator");

  protected String sepLine =
      "============================================================================================="
      + NEW_LINE_STRING;

  protected File file;
  protected BufferedWriter writer;
  protected String sep = NEW_LINE_STRING + " " + NEW_LINE_STRING + " "
      + NEW_LINE_STRING;
  
  public SaveFileRuler(String path)
  {
    // With a null path, or after an IOException, writer stays null and every save method does
    // nothing.
    if (path != null) {
      try {
        file = new File(path);

        File parent = file.getParentFile();

        // A failed mkdirs is only traced; createNewFile or the writer below then throws, and the
        // IOException leaves writer null.
        if (parent != null && parent.isDirectory() == false) {
          boolean isMk = parent.mkdirs();
          if (isMk == false) {
            DebugTracer.trace(
                1,
                "SaveFileRuler",
                "SaveFileRuler",
                "Fail to make dir");
          }
        }

        if (file.exists() == false) {
          boolean isNew = file.createNewFile();

          if (isNew == false) {
            DebugTracer.trace(
                1,
                "SaveFileRuler",
                "SaveFileRuler",
                "Fail to create a new temp file.");
          }
        }

        // Opens in append mode, so every save adds to what the file already holds instead of
        // replacing it.
        writer = new BufferedWriter(new FileWriter(file, true));
      } catch (IOException ex) {
        DebugTracer.trace(ex);
      }
    }
  }
  
  /**<pre>
   * 저장 시작전 기본적인 정보부터 저장함(구현으로, 지역변수에 File이 생성되어 있어야 한다)
   * 
   * param0: 저장시점
   * param1: 저장자(사용자)
   * param2: 컬럼 갯수
   * </pre>*/
  public void saveBasicInfo(String time, String user, int count) 
  {
    try {
      if (writer != null) {
        
        writer.write(NEW_LINE_STRING);
        writer.write(TraceResUtil.getString("saveTime") + time + NEW_LINE_STRING);
        writer.write(TraceResUtil.getString("user") + user + NEW_LINE_STRING + " " + NEW_LINE_STRING);
        
        MessageFormat form = new MessageFormat(TraceResUtil.getString("msg_Count"));
        
        // The count is passed as a string so MessageFormat prints it as is, with no locale
        // grouping like "1,000".
        writer.write(form.format(new Object[] { count + "" }) 
                        + NEW_LINE_STRING + " " + NEW_LINE_STRING);
        writer.write(sep);
      }

    } catch (Exception ex) {
      DebugTracer.trace(ex);
    }
  }

  /**<pre>
   * 컬럼명칭 및 모든 행 정보를 저장해주는 메소드 (구현으로, 지역변수 중 File이 생성되어있어야 함)
   * param0: 컬럼명칭 배열
   * param1: 컬럼명 순서에 맞게 저장될 레코드 값(2차원 배열로 저장)
   * </pre>*/
  public abstract void saveFile(String[] objs, List<List<Object>> values);

  /**<pre>
   * 컬럼명칭 및 모든 행 정보를 저장해주는 메소드 (구현으로, 지역변수 중 File이 생성되어있어야 함)
   * param0: 컬럼명칭 배열
   * param1: 컬럼명 순서에 맞게 저장될 레코드 값(2차원 배열로 저장)
   * 
   *    Ex) Object[][] { { 1, "strvalue", objValue} };
   * </pre>*/
  public void saveFile(String[] colNames, Object[][] values)
  {
    if (writer != null) 
    {
      // 컬럼 명칭 수정
      colNames = formatColNames(colNames);
      
      // With null or empty values no rows are written and the writer is just closed.
      if (values != null && values.length > 0) { 
        try {
          for (int i = 0; i < values.length; i++) {
            writeOneRecord(colNames, values[i]);
          }
          
          // The writer is closed after the rows, so this instance can save only once; later writes
          // fail and are only traced.
          writer.close();
        } catch (Exception ex) {
          DebugTracer.trace(ex);
        }
      } else {
        try {
          writer.close();
        } catch (IOException ex) {
          DebugTracer.trace(ex);
        }
      }
    }
  }
  
  /**<pre>
   * 컬럼명칭 포멧을 모두 맞춰준다.
   * 
   * - 특정의 col은 다른 컬럼명에 비해 짧을 수도 있기때문에,
   *   포멧 영역 확보를 위해 가장 긴 컬럼명에 맞게 포멧을 구성한다.
   * param0: 컬럼명칭 배열
   * </pre>*/
  public String[] formatColNames(String[] colNames)
  {
    // Works on a clone so the caller's array is left unpadded; a null array or a null element
    // throws here, since nothing guards against it.
    String[] newColNames = (String[]) colNames.clone();
    
    int maxColLength = 0;
    for(int i = 0; i < newColNames.length; i ++) {
      if(newColNames[i].getBytes().length > maxColLength) {
        maxColLength = newColNames[i].getBytes().length;
      }
    }
    
    for(int i = 0; i < newColNames.length; i ++) 
    {
      // Padding compares encoded byte length, not char count, so a multi-byte name is padded less
      // in characters; with one ASCII name of 4 bytes and another of 2, the shorter gets 2 spaces,
      // then both become "[name] ".
      while(newColNames[i].getBytes().length < maxColLength) {
        newColNames[i] += " ";
      }
      
      newColNames[i] = "[" + newColNames[i] + "] ";
    }
    
    return newColNames;
  }

  public void saveFile(String string) {
    if(writer != null) {
      try {
        
        writer.write(string);
        // Closes the writer after one write, so it cannot be followed by other saves on the same
        // instance.
        writer.close();
        
      } catch(Exception ex) {
        DebugTracer.trace(ex);
      }
    }
  }

  /**<pre>
   * 하나의 레코드에 대한 내용을 저장한다.(구현으로, 지역변수 중 File이 생성되어있어야 함)
   * param0: 컬럼명칭 배열
   * param1: 컬럼명 순서에 맞게 저장될 레코드 값
   * </pre>*/
  public void writeOneRecord(String[] colNames, Object[] values) 
  {
    // Stops at the shorter of the two arrays, so extra values or extra names are dropped silently.
    for (int i = 0; i < values.length && i < colNames.length; i++) {
      try {
        // Each failed field is traced and the loop goes on, so one bad write does not stop the
        // rest of the record.
        writer.write(colNames[i] + values[i] + NEW_LINE_STRING);
      } catch (IOException e) {
        DebugTracer.trace(e);
      }
    }
    
    // 레코드 구분선 기록
    try {
      writer.write(sepLine);
    } catch (IOException e) {
      DebugTracer.trace(e);
    }
  }
}
