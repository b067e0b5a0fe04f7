/*
 * Handles the batch command editor's menu actions. actionPerformed passes the action command to
 * the edit group, then the clear group, then save and single-line analysis, and logs any command
 * none of them takes. The find and replace dialogs are built together on first use and reused
 * afterwards. Saving runs through doSaveAction, which prepares a file chooser, and then saveFile,
 * which writes with the encoding field and records the written name in savedFileName. Opening runs
 * through doOpenFile, which may first decrypt an .ecf file into another file, loads the result,
 * and runs doAfterOpenFile once loading completes.
 */
package com.beldatra.lmt.batch.process;

import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.batch.ui.CmdEditorPanel;
import com.beldatra.lmt.batch.ui.FindDialog;
import com.beldatra.lmt.batch.ui.ReplaceDialog;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.MFileFilter;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.decryptFile.DecryptFile;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

import textComponent.buffer.DefaultMarkManager;
import textComponent.component.Editor;
import textComponent.search.EditorSearchImp;
import textComponent.util.SafeUtil;

/**
 * 编辑器功能实现类
 */
public class EditorProcessImp implements ActionListener {
    /**
     * Upper size limit in bytes for files opened by doOpenFile: 4 * 1024 * 1024 = 4,194,304. A
     * file of exactly this size still passes isErrorFile.
     */
    private final static int MAX_FILE_SIZE = 4 * 1024 * 1024;

    /**
     * Platform line separator, used between message parts and at every break that formatString
     * inserts.
     */
    private static final String NEWLINE_STRING = System.getProperty("line.separator");

    /**
     * Width in characters at which formatString breaks the texts shown by doAnalyzeOneLine.
     */
    private static final int MAX_CHARACTER_NUMBERS = 150;
    
    private ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");

    private CmdEditorPanel cmdEditorPanel = null;

    private FindDialog findDialog = null;

    private ReplaceDialog replaceDialog = null;

    /**
     * Starts as the chooser's default encoding and is replaced by the chooser's encoding after
     * each approved save dialog. saveFile writes with it.
     */
    private String encoding;

    private Frame parentFrame = null;

    private BatchMMLApplet parentApplet = null;

    /**
     * Reset to null before each save and set only when saveFile writes successfully, so
     * doSaveAction returns null after a failed write unless a later retry succeeds.
     */
    private String savedFileName = null;

    /**
     * @param pApplet
     * @param pFrame
     *            父框架
     * @param cePanel
     *            BatMML编辑面板
     */
    public EditorProcessImp(BatchMMLApplet pApplet, Frame pFrame, CmdEditorPanel cePanel) {
        parentApplet = pApplet;
        parentFrame = pFrame;
        cmdEditorPanel = cePanel;
        encoding = MyFileChooser.getDefaultEncoding();
        
    }

    /**
     * Creates both dialogs at once, each with its own search object over the same text area.
     * Callers test for null first, so this runs only until the dialogs exist.
     */
    private void initDialog() {
        findDialog = new FindDialog(parentFrame, res.getString("FindDialogTitle"), true, new EditorSearchImp(cmdEditorPanel.getTextArea()));
        replaceDialog = new ReplaceDialog(parentFrame, res.getString("ReplaceDialogTitle"), true, new EditorSearchImp(cmdEditorPanel.getTextArea()));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();

        Editor textArea = cmdEditorPanel.getTextArea();

        // Each handler returns true when it has consumed the command. The empty branches therefore
        // end the chain, and the later checks are skipped.
        if (handleEditAction(textArea, command)) {
        } else if (handleClearAction(command)) {
        } else if ("SAVE".equals(command)) {
            dealSaveFile();
        } else if ("ANALYZEONELINE".equals(command)) {
            doAnalyzeOneLine();
        } else {
            DebugTracer.trace(1, "EditorProcessImp", "actionPerformed()", "Error cmd : " + command);
        }
    }

    /**
     * Returns false only for commands outside the edit group, which lets actionPerformed try the
     * next group.
     */
    private boolean handleEditAction(Editor textArea, String command) {

        if ("CUT".equals(command)) {
            SafeUtil.cut(textArea);
        } else if ("COPY".equals(command)) {
            SafeUtil.copy(textArea);
        } else if ("PAST".equals(command)) {
            SafeUtil.paste(textArea);
        } else if ("FIND".equals(command)) {
            doFindAction();
        } else if ("REPLACE".equals(command)) {
            doReplaceAction();
        } else if ("SELECTALL".equals(command)) {
            textArea.selectAll();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same contract as handleEditAction: true means one of the three clear commands ran.
     */
    private boolean handleClearAction(String command) {
        if ("CLEARBREAKPOINT".equals(command)) {
            doClearBreakPointAction();
        } else if ("CLEARANALYZEMARK".equals(command)) {
            doClearAnalyzeMark();
        } else if ("CLEAREXECUTEMARK".equals(command)) {
            doClearExecuteMark();
        } else {
            return false;
        }
        return true;
    }

    private void doClearExecuteMark() {
        cmdEditorPanel.getKeyListenerImplement().removeAllErrorMarkerLabel();
    }

    /**
     * Clears both the visible check markers and the stored analysis results, so the two stay in
     * step.
     */
    private void doClearAnalyzeMark() {
        cmdEditorPanel.getKeyListenerImplement().removeAllCheckMarkerLabel();
        cmdEditorPanel.clearResultMap();
    }

    // 校验当前编辑的一行指令
    private void doAnalyzeOneLine() {
        // The caret line is zero-based here, while the result map below is keyed by currentLine +
        // 1.
        int currentLine = cmdEditorPanel.getTextArea().getCaretLine();
        String lineText = cmdEditorPanel.getTextArea().getBuffer().getLineText(currentLine);
        // The old check marker for this line is removed before analysis, so a line that now passes
        // ends up with no marker.
        cmdEditorPanel.getKeyListenerImplement().removeCheckMarkerLabel(currentLine);
        if (StringUtils.isEmpty(lineText)) {
            JOptionPane.showMessageDialog(null, res.getString("noMMLInTheLine"), res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // A null result means the line passed. Any other value is the error text, which is shown
        // and stored for the line.
        String result = cmdEditorPanel.annlyzeOneLine(lineText);

        String mmlCommand = formatString(res.getString("mmlString") + lineText, MAX_CHARACTER_NUMBERS);
        String resultString;
        int messageType = JOptionPane.INFORMATION_MESSAGE;
        if (null != result) {
            resultString = formatString(res.getString("mmlCommandNotOK") + result, MAX_CHARACTER_NUMBERS);
            cmdEditorPanel.getKeyListenerImplement().setSyntaxCheckMarkerLabel(currentLine);
            cmdEditorPanel.addResultToMap(currentLine + 1, result);
            messageType = JOptionPane.ERROR_MESSAGE;
        } else {
            resultString = formatString(res.getString("mmlCommandIsOK"), MAX_CHARACTER_NUMBERS);
            cmdEditorPanel.removeResultFromMap(currentLine + 1);
        }
        JOptionPane.showMessageDialog(null, resultString + NEWLINE_STRING + mmlCommand, res.getString("moduleNameBatch"), messageType);
    }

    // 将长字符串中插入换行符，进行格式化
    public static String formatString(String text, int size) {
        StringBuilder sb = new StringBuilder();
        int length = text.length();
        int msgStart = 0;
        int msgEnd;
        while (msgStart < length) {
            msgEnd = msgStart + size;
            if (msgEnd > length) {
                msgEnd = length;
            }
            sb.append(text.substring(msgStart, msgEnd)).append(NEWLINE_STRING);
            msgStart = msgEnd;
        }
        return sb.toString();
    }

    /**
	 * 查找按钮
	 */
    public void doFindAction() {
        if (null == findDialog) {
            initDialog();
        }
        findDialog.setVisible(true);
    }

    /**
	 * 替换按钮
	 */
    public void doReplaceAction() {
        if (null == replaceDialog) {
            initDialog();
        }

        // Both values come from the text area's selection. A start below the end means a non-empty
        // selection, which is passed to the dialog as setReplaceScope(true); otherwise false is
        // passed.
        int replaceStartLine = cmdEditorPanel.getTextArea().getSelectionStart();
        int replaceEndLine = cmdEditorPanel.getTextArea().getSelectionEnd();

        if (null != replaceDialog) {
            if (replaceStartLine < replaceEndLine) {
                replaceDialog.setReplaceScope(true);
            } else {
                replaceDialog.setReplaceScope(false);
            }
            replaceDialog.setVisible(true);
        }
    }

    /**
     * 
     * 保存文件
     * 
     * @return 保存文件名
     * 
     */
    public String doSaveAction() {

        MyFileChooser fileChooser = new MyFileChooser();
        ScreenToolKit.refreshLockScreenTimeOut(fileChooser, parentApplet,"javaCallFreshLockTimeOut");//页面保存时刷新锁屏超时时间
        String strDefaultSaveFileName, strTempFileName;

        // 获取默认的路径
        String strLastPath = cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().getLastFilePath();

        File currentFile = null;
        
        // With no remembered path, the chooser starts in the default path supplied by the applet,
        // with the untitled file name there.
        if (StringUtils.isEmpty(strLastPath)) {
            strDefaultSaveFileName = res.getString("UntitledFileName");

            currentFile = FileUtils.getFile(parentApplet.callJsGetDefaultPath(), strDefaultSaveFileName);
            fileChooser.setCurrentDirectory(currentFile);
        } else {
            // The remembered path and the title file name are joined by plain concatenation, with
            // no separator added.
            strTempFileName = strLastPath + cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().getTitileFileName();

            currentFile = FileUtils.getFile(strTempFileName);
            File parentFile = currentFile.getParentFile();

            // A path with no parent ends the save before any dialog is shown, and null is
            // returned.
            if (null == parentFile) {
                DebugTracer.trace(1, "EditorProcessImp", "doSaveAction()", "create file with " + strTempFileName + " error. parentFile is null.");
                return null;
            } else {
                // getScriptFilePath creates the directory if it is missing, so the chooser can
                // open in an existing folder.
                fileChooser.setCurrentDirectory(getScriptFilePath(parentFile.getPath(), "doSavaAction()"));
            }
        }
        // 让用户选择要保存的编码并设置filter
        boolean isEncodeTheSame = (parentApplet.callJSIsServerClientEncodeTheSame());
        saveEncode(fileChooser, isEncodeTheSame);
        fileChooser.setSelectedFile(currentFile);

        // 显示目录选择框
        int returnVal = fileChooser.showSaveDialog(parentFrame);
        if (JFileChooser.APPROVE_OPTION != returnVal) {
            return null;
        }
        
        // The encoding is taken only after approval, so a cancelled dialog leaves the previous
        // encoding in place.
        encoding = fileChooser.getEncoding();
        // 构造完整的文件名
        String fileName = getFullFileName(fileChooser);

        // 将BatMM编辑面板内容保存到文件fileName中
        savedFileName = null;
        // saveFile may reopen this dialog itself after a write error. If that retry succeeds,
        // savedFileName holds the retried name, which is returned here.
        saveFile(fileName);

        // 返回保存文件的全名
        return savedFileName;
    }

    /**
     * 
     * 让用户选择要保存的编码并设置filter
     * @param myFileChooser JFileChooser
     * @param isEncodeTheSame true-编码相同;false-编码不同
     */
    public void saveEncode(MyFileChooser myFileChooser, boolean isEncodeTheSame) {
        // The accept-all filter is removed so only the two text filters are offered.
        // isEncodeTheSame only changes which of them is added first; both accept txt.
        myFileChooser.setAcceptAllFileFilterUsed(false);
        if (isEncodeTheSame) {
            myFileChooser.addChoosableFileFilter(new MFileFilter("txt", "UTF-8 " + res.getString("Text Files")));
            myFileChooser.addChoosableFileFilter(new MFileFilter("txt", res.getString("Text Files")));
        } else {
            myFileChooser.addChoosableFileFilter(new MFileFilter("txt", res.getString("Text Files")));
            myFileChooser.addChoosableFileFilter(new MFileFilter("txt", "UTF-8 " + res.getString("Text Files")));
        }

    }
    
    /**
     * 
     * 构造完整的文件名
     * @param fileChooser MyFileChooser
     * @return String
     */
    private String getFullFileName(MyFileChooser fileChooser) {
        // Appends .txt unless the path already ends with it in any letter case. For example, "run"
        // becomes "run.txt" and "run.TXT" is kept as it is. An empty path gives null, which
        // saveFile logs and skips.
        String fileName = fileChooser.getSelectedFile().getPath();

        if (StringUtils.isNotEmpty(fileName)) {
            String usedFilter = ".txt";

            if (!fileName.toLowerCase().endsWith(usedFilter)) {
                fileName = fileName + usedFilter;
            }
            return fileName;
        }
        return null;
    }

    /**
     * @param filename
     *            保存文件名
     */
    public void saveFile(String filename) {
        if (null == filename) {
            DebugTracer.trace(1, "EditorProcessImp", "saveFile()", "filename is null.");
            return;
        }
        try {

            // The field updates and the success dialog come after the write, so none of them
            // happen if the write throws.
            cmdEditorPanel.getTextArea().saveFile(filename, encoding);
            savedFileName = filename;

            cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().setSelectFileName(filename);
            cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().setCurrentFileName(filename);

            cmdEditorPanel.setNeedSave(false);
            JOptionPane.showMessageDialog(parentFrame, res.getString("saveSuccessful"), res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
        } catch (IOException ex) {
            // On failure the editor stays marked as needing save, the error is shown and logged,
            // and the save dialog opens again. Each further failure repeats this until the user
            // cancels or a write succeeds.
            cmdEditorPanel.setNeedSave(true);
            showSaveErrorDialog(filename);
            DebugTracer.trace(ex);
            doSaveAction();
        }

    }

    final synchronized void showSaveErrorDialog(String fileName) {
        String result = res.getString("ErrorFile") + fileName + res.getString("ErrorHalt");
        JOptionPane.showMessageDialog(parentFrame, result, res.getString("moduleNameBatch"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 
     * 打开文件
     * @return 文件名
     */
    public String doOpenFile() {

        // 打开选择文件对话框
        MyFileChooser fileChooser = new MyFileChooser();
        setFilePath(fileChooser);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(new MFileFilter(new String[] { "txt", "ecf" }, "txt and ecf Files (*.txt, *.ecf)"));

        // 打开选择文件对话框
        ScreenToolKit.refreshLockScreenTimeOut(fileChooser, parentApplet,"javaCallFreshLockTimeOut");//页面打开时刷新锁屏超时时间
        int returnVal = fileChooser.showOpenDialog(parentFrame);
        if (JFileChooser.APPROVE_OPTION != returnVal) {
            return null;
        }

        File file = fileChooser.getSelectedFile();
        String returnFileName = file.getPath();

        boolean isEncrypt = false;
        // Files ending in .ECF, in any letter case, are decrypted to another file first, and
        // returnFileName is then replaced by that file's path.
        if (returnFileName.toUpperCase().endsWith(".ECF")) {

            isEncrypt = true;

            DecryptFile df = new DecryptFile(file, res, true);

            // 显示输入密钥文件保护密码的对话框
            if (df.showSecretPwDialog(cmdEditorPanel.getBatMMLPanel())) {
                // 密钥文件保护密码输入框被关闭
                return null;
            }

            // 得到用户输入的密钥文件保护密码
            String keyFilePassword = df.getPassword();
            // A null or empty password stops the open with a prompt, before anything is decrypted.
            if ((null == keyFilePassword) || (StringUtils.isEmpty(keyFilePassword))) {
                JOptionPane.showMessageDialog(null, res.getString("fillInSecretKey"), res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
                return null;
            }

            // 解密文件
            File f = df.decryptXmlFile();

            // When the decryptor reports isShowMessage as false, the open ends with no further
            // dialog. Otherwise, a missing result file is reported as a failed decryption.
            if (!df.isShowMessage()) {
                return null;
            } else if ((null == f) || (!f.exists())) {
                JOptionPane.showMessageDialog(null, res.getString("decryptFailed"), res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
                return null;
            }

            file = f;
            returnFileName = f.getPath();
        }

        // For .ecf input this check runs on the decrypted file, so the size limit applies to the
        // decrypted content.
        if (isErrorFile(file)) {
            return null;
        }

        try {

            // loadFile receives the canonical path and a callback that runs doAfterOpenFile. A
            // result of -1 counts as a failed load and makes this method return null.
            int result = SafeUtil.loadFile(cmdEditorPanel.getTextArea(), new Runnable() {

                @Override
                public void run() {
                    doAfterOpenFile();
                }
            }, file.getCanonicalPath());
            // The decrypted file is deleted as soon as loadFile returns, before its result is
            // checked.
            if (isEncrypt) {
                file.delete();
            }
            if (result == -1) {
                return null;
            }
        } catch (IOException e) {
            DebugTracer.trace(e);
            return null;
        }
        return returnFileName;
    }

    // 文件是否合法
    private boolean isErrorFile(File file) {
        // A missing file is rejected with no message; only the size check shows a dialog.
        if ((null == file) || (!file.exists())) {
            return true;
        }

        if (MAX_FILE_SIZE < file.length()) {
            JOptionPane.showMessageDialog(parentFrame, res.getString("BeyondMaxSize"), res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
        return false;
    }

    private void setFilePath(MyFileChooser fileChooser) {
        String lastFilePath = cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().getLastFilePath();
        // Only null falls back to the applet's default path. In either case getScriptFilePath
        // creates the directory if it is missing.
        if (null == lastFilePath) {
            fileChooser.setCurrentDirectory(getScriptFilePath(parentApplet.callJsGetDefaultPath(), "doOpenFile()"));
        } else {
            fileChooser.setCurrentDirectory(getScriptFilePath(lastFilePath, "doOpenFile()"));
        }
    }

    // 保存文件
    private void dealSaveFile() {
        // The execute panel's file name is set and the needs-save flag cleared only for a
        // non-blank name. A cancel or failed save returns null, and nothing changes here.
        String fileName = doSaveAction();

        if ((null != fileName) && (0 < fileName.trim().length())) {
            cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().setSelectFileName(fileName);

            cmdEditorPanel.setNeedSave(false);
        }
    }

    final void doClearBreakPointAction() {
        DefaultMarkManager mgr = cmdEditorPanel.getMarkMgr();
        // 2 为断点标记类型
        mgr.clearMarks((short) 2);
        // Refreshes the menu item states after the breakpoint marks are removed.
        cmdEditorPanel.setMenuItemEnable();
    }

    /**
     * Clears every mark type, breakpoints included.
     */
    final void doClearBookMarker() {
        cmdEditorPanel.getMarkMgr().clearAllMarks();
    }

    /**
     * 查找下个匹配串
     */
    public void findNextMatchString() {
        if (null == findDialog) {
            initDialog();
        }
        if (findDialog != null) {
            findDialog.findNext();
        }
    }

    private File getScriptFilePath(String outPath, String funcName) {
        File file = FileUtils.getFile(outPath);
        // mkdirs is tried only when the path does not exist. A failure is logged, and the File is
        // still returned.
        if ((!file.exists()) && (!file.mkdirs())) {
            DebugTracer.trace(1, "EditorProcessImp", funcName, "Fail to create file " + file);
        }
        return file;
    }

    /**
     * 打开文件后还需要执行的操作
     */
    public void doAfterOpenFile() {
        // 将光标置于文档开始处
        cmdEditorPanel.setCaretPosition(0);
        // The loaded text matches the file on disk, so the editor starts out not needing save.
        cmdEditorPanel.setNeedSave(false);
        // 清除错误的标记组件
        cmdEditorPanel.getKeyListenerImplement().removeAllErrorMarkerLabel();
        // Breakpoints and bookmarks are cleared through the panel's EditorProcessImp, so marks
        // from the previous file do not carry over to the new one.
        cmdEditorPanel.getEditorProcessImp().doClearBreakPointAction();// 清除原文件中的断点
        cmdEditorPanel.getEditorProcessImp().doClearBookMarker();// 清除原文件中的标记

        // 清除undo / redo标记
        cmdEditorPanel.getTextArea().clearUndo();
    }
}
