/*
 * Builds the text an applet saves from its "dataStr" parameter and writes it to a user-chosen
 * file, offering only an hdxi filter. initDataStr fills saveStr and defaultName, and
 * saveDataToFile must run after it because it encodes saveStr with the given encoding. The outcome
 * is shown to the user in a message dialog and returned as a string.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class SubSaveDialogApplet extends SaveDialogApplet {

    private static final long serialVersionUID = 1L;

    /**
     * 添加保存文件的extension
     */
    @Override
    public void getFileType(MyFileChooser saveFileDialog) {
        //UTF-8 HDXI Files
        MFileFilter filter = new MFileFilter("hdxi", "UTF-8 HDXI files");
        // Registering the filter and also selecting it makes hdxi both a listed choice and the one
        // active when the dialog opens.
        saveFileDialog.addChoosableFileFilter(filter);
        saveFileDialog.setFileFilter(filter);
    }

    /**
     * 构造需要保存的String
     */
    @Override
    protected void initDataStr() {
        // In the parameter '@' stands for a space, '&' for '>' and ';' separates lines, so
        // "a@b;c;x$rep" yields the tokens "a b", "c" and "x$rep".
        String[] dataStrs = getParameter("dataStr").replaceAll("@", " ").replaceAll("&", ">").split(";");
        StringBuffer tempStr = new StringBuffer();
        int length = dataStrs.length;
        for (int i = 0; i < length; i++) {
            if ( i == length -1) { //the last one is for file name
                 // Only the text after the first '$' is kept, so "x$rep" gives "rep_" followed by
                 // the timestamp; a token with no '$' gives indexOf -1, and +1 keeps the whole
                 // token.
                 defaultName = dataStrs[i].substring(dataStrs[i].indexOf("$")+1)+"_"+getCurrentTime();
            }else {
                // Every token but the last is followed by CRLF, so the saved text ends with a line
                // break.
                tempStr = tempStr.append(dataStrs[i] + "\r\n");
            }
        }
        saveStr = tempStr.toString();
    }

    @Override
    protected String getCurrentTime() {
        Date date = new Date(System.currentTimeMillis());
        // The stamp is local time in the form yyyyMMdd_HHmmss, which keeps default names unique
        // per second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return format.format(date);
    }

    /*
     * 将指定内容写入文件
     * @param strFileName 文件名称
     * @param saveFileEncoding 保存使用的编码类型
     * @return 保存失败时的错误信息, 成功时为空串
     */
    @Override
    protected String saveDataToFile(String strFileName, String saveFileEncoding) {
        String retMsg = "";
        FileOutputStream fileOutStream = null;
        try {
            // Passing false truncates any existing file instead of appending to it.
            fileOutStream = new FileOutputStream(new File(strFileName), false);
            fileOutStream.write(saveStr.getBytes(saveFileEncoding));
            JOptionPane.showMessageDialog(null, TraceResUtil.getString("SaveFileSucc") + "\"" + oldFilePath + "\"");
            DebugTracer.trace(4, SubSaveDialogApplet.class.getSimpleName(), "saveFileSucc", oldFilePath);
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(null, TraceResUtil.getString("saveFileFailed") + ioe.toString());
            // On success retMsg stays empty; callers can tell failure by a non-empty message.
            retMsg = ioe.getMessage();
        } finally {
            if (fileOutStream != null) {
                try {
                    fileOutStream.close();
                } catch (Exception eo) {
                    // A failed close is only traced and does not change the returned result.
                    DebugTracer.trace(4, SubSaveDialogApplet.class.getSimpleName(), "fileOutStream.close()", eo.getMessage());
                }
            }
        }
        return retMsg;
    }

}
