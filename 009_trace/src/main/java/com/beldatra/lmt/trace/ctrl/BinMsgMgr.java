package com.beldatra.lmt.trace.ctrl;

import com.beldatra.lmt.util.DebugTracer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.commons.io.FileUtils;

/**
 * The temporary file putting Binary messages
 */
public class BinMsgMgr{

    // the max message number putting in the file
    private static final int MAX_MESSAGE_NUMBER = 6000;

    // the random access file
    private RandomAccessFile fileM;

    // to record the total message number
    private int totalData;

    // the temp file where the Binary message be putted
    private File tempFile;

	/**
     * construct a file to save the binary data in the folder of binMsg.
     * And the location should be "<root>\Web LMT\MBTS\output\trace\binMsg"
     * Try C: first, then the user.home directory, then the java.io.tmpdir directory.
     */
    public BinMsgMgr(){
        // Backslash separators fit Windows paths; the directories are tried in order C:,
        // user.home, java.io.tmpdir.
        String prefix = "\\Web LMT\\MBTS\\output\\trace\\binMsg\\";
        boolean result = createTmpFile("C:" + prefix);
        if (!result) {
            result = createTmpFile(System.getProperty("user.home") + prefix);
        }
        // If all three fail, fileM stays null and the write and read calls throw
        // NullPointerException.
        if (!result) {
            result = createTmpFile(System.getProperty("java.io.tmpdir") + prefix);
        }
    }

    private boolean createTmpFile(String path) {
        boolean result = true;
        try{
            File dirFile = FileUtils.getFile(path);
            if (!dirFile.exists()){
                if (!dirFile.mkdirs())
                    DebugTracer.trace(1,
                             "BinMsgMgr", "createTmpFile failed! path = ", path);
            }

            // The file name is made unique, so several managers can share the directory.
            tempFile = File.createTempFile("TraceBinMsg", ".tmp", dirFile);
            fileM = new RandomAccessFile(tempFile,"rw");
            DebugTracer.trace(1,
             "BinMsgMgr", "createTmpFile successful! path = ", tempFile.getAbsolutePath());
        } catch (Exception ex){
            DebugTracer.trace(1,
             "BinMsgMgr", "createTmpFile failed! path = ", path);
            DebugTracer.trace(ex);
            result = false;
        }
        return result;
    }

    /**
     * to put the binary message to the temp file.
     * @param binMsg the binary message
     * @return the index of binary message to put in the file.
     */
    public synchronized long writeBinMsg(byte[] binMsg){

        // when the file reach the max and go ahead to put from the beginning
        if(MAX_MESSAGE_NUMBER <= totalData){
            try {
                fileM.seek(0);
                totalData = 0;
            } catch (IOException ex) {
                DebugTracer.trace(ex);
            }
        }

        // -1 means the write failed; a partial write still returns the start pointer.
        long pointer = -1;
        try{
            pointer = fileM.getFilePointer();

            //append the bit length before the data
            fileM.writeInt(binMsg.length);
            fileM.write(binMsg);
            totalData++;
        } catch (IOException ex) {
           DebugTracer.trace(ex);
        }
        return pointer;
    }

    /**
     * to read the binary message from the temp file by the index.
     * @param pointer the index of binary message to read from the file.
     * @return the binary message.
     */
    public synchronized byte[] readBinMsg(long pointer){
        byte[] binMsg = null;

        try {
            // The write position is saved and restored, so reads between writes do not move where
            // the next write lands.
            long tempPointer = fileM.getFilePointer();
            // seek to the pointer
            fileM.seek(pointer);
            int len = fileM.readInt();
            binMsg = new byte[len];

            // make sure the data is read full for the bits data.
            if (len != fileM.read(binMsg)) {
                DebugTracer.trace(1, "BinMsgMgr",
                        "readBinMsg", "Fail to read Bits length : " + len);
            }
            // If the readInt or read above throws, this is skipped and the position stays moved,
            // so the next write lands at the wrong place.
            fileM.seek(tempPointer);
        } catch (IOException ex) {
            DebugTracer.trace(ex);
        }
        return binMsg;
    }

    /**
     * delete the temp file after using this file, or the file will be left in the directory.
     */
    public synchronized void freeResources(){
        try {
            if (null != fileM) {
                fileM.close();
            }
            if (null != tempFile) {
                boolean isDel = tempFile.delete();
                if (!isDel)
                    DebugTracer.trace(1, "BinMsgMgr",
                            "freeResources", "Fail to delete twmp file!!");
            }
        } catch (IOException ex) {
           DebugTracer.trace(ex);
        }
    }
}
