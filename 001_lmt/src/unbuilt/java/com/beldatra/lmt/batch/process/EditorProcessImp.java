/*
 * Handles the command editor's menu actions and file dialogs. actionPerformed tries the edit
 * commands, then the mark-clearing commands, then save and one-line syntax check, and traces
 * anything else. The find and replace dialogs are built together, lazily, on first use. Saving
 * goes doSaveAction then saveFile, which writes with the encoding picked in the chooser and opens
 * the save dialog again if writing fails. Opening goes doOpenFile then SafeUtil.loadFile, with
 * doAfterOpenFile resetting the caret, save flag, marks and undo history.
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

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

import textComponent.buffer.DefaultMarkManager;
import textComponent.component.Editor;
import textComponent.search.EditorSearchImp;
import textComponent.util.SafeUtil;

public class EditorProcessImp implements ActionListener {
    /**
     * 4M
     */
    private static final int MAX_FILE_SIZE = 4 * 1024 * 1024;
    private static final String NEWLINE_STRING = System.getProperty("line.separator");
    /**
     * Line width used with formatString for the syntax check dialog text.
     */
    private static final int MAX_CHARACTER_NUMBERS = 150;
    /**
     * Every dialog title and message in this class is looked up by key in this bundle; a missing
     * bundle makes getBundle throw MissingResourceException.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");

    /**
     * コンソールウィンドマネージャです。
     */
    private CmdEditorPanel cmdEditorPanel = null;

    /**
     * 検索ダイアログです。
     */
    private FindDialog findDialog = null;

    /**
     * 置換ダイアログです。
     */
    private ReplaceDialog replaceDialog = null;

    /**
     * 「キャラクタセット」です。
     */
    private String encoding;

    /**
     * Name that the latest save dialog finally wrote to, or null when nothing was written.
     */
    private String savedFileName = null;

    /**
     * 親フレームです。
     */
    private Frame parentFrame = null;

    /**
     * 親アプレットです。
     */
    private BatchMMLApplet parentApplet = null;

    /**
     * コンストラクタ。 アプレット、フレーム及びコンソールウィンドマネージャを設定します。
     *
     * @param pApplet 親アプレット。
     * @param pFrame 親フレーム。
     * @param cePanel コンソールウィンドマネージャのパラメータ。
     */
    public EditorProcessImp(BatchMMLApplet pApplet, Frame pFrame, CmdEditorPanel cePanel) {
        this.parentApplet = pApplet;
        this.parentFrame = pFrame;
        this.cmdEditorPanel = cePanel;
        // Starts as the chooser default and is replaced by the chooser's encoding after each
        // confirmed save dialog; saveFile writes with the current value.
        encoding = MyFileChooser.getDefaultEncoding();
    }

    /**
     * ダライアログを初期化します。
     */
    private void initDialog() {
        // Both dialogs are created at once, so whichever of doFindAction, doReplaceAction or
        // findNextMatchString runs first sets up both; each gets its own EditorSearchImp over the
        // same text area.
        findDialog = new FindDialog(parentFrame, res.getString("FindDialogTitle"),
                true, new EditorSearchImp(cmdEditorPanel.getTextArea()));
        replaceDialog = new ReplaceDialog(parentFrame, res.getString("ReplaceDialogTitle"),
                true, new EditorSearchImp(cmdEditorPanel.getTextArea()));
    }

    /**
     * アクションを実現します。
     *
     * @param event アクションイベントです。
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        Editor textArea = cmdEditorPanel.getTextArea();

        // Each helper returns true only when it handled the command, so every command runs at most
        // one action, and unknown commands fall through to the trace.
        if (handleEditAction(textArea, command)) {
            return;
        }

        if (handleClearAction(command)) {
            return;
        }

        if ("SAVE".equals(command)) {
            dealSaveFile();
        } else if ("ANALYZEONELINE".equals(command)) {
            doAnalyzeOneLine();
        } else {
            DebugTracer.trace(1, "EditorProcessImp", "actionPerformed()", "Error cmd : " + command);
        }
    }

    /**
     * Action command strings must match exactly, including "PAST" for paste; anything else returns
     * false with no effect.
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

    private boolean handleClearAction(String command) {
        if ("CLEARBREAKPOINT".equals(command)) {
            doClearBreakPointAction();
        } else if ("CLEARANALYZEMARK".equals(command)) {
            doClearAnalyzeMark();
        }else if ("CLEAREXECUTEMARK".equals(command)) {
            doClearExecuteMark();
        } else {
            // Leaves the command for the save and analyze branch in actionPerformed.
            return false;
        }
        return true;
    }

    /**
     * 「全部「実行」マーク」を削除します。
     */
    private void doClearExecuteMark() {
        // Clears type 1 marks through removeAllErrorMarkerLabel, the same type setErrorMarkerLabel
        // adds.
        cmdEditorPanel.getKeyListenerImplement().removeAllErrorMarkerLabel();
    }

    /**
     * 「全部「印文法チェック」マーク」を削除します。
     */
    private void doClearAnalyzeMark() {
        cmdEditorPanel.getKeyListenerImplement().removeAllCheckMarkerLabel();
        // The stored results are cleared with the marks so no result is left for a line without a
        // mark.
        cmdEditorPanel.clearResultMap();
    }

    /**
     * 当前行「文法チェック」。
     */
    private void doAnalyzeOneLine() {
        int currentLine = cmdEditorPanel.getTextArea().getCaretLine();
        String lineText = cmdEditorPanel.getTextArea().getBuffer().getLineText(currentLine);

        //「文法チェック」マークを削除します。
        cmdEditorPanel.getKeyListenerImplement().removeCheckMarkerLabel(currentLine);

        // The old mark is already gone at this point, so an empty line ends with no mark and only
        // an information dialog.
        if (StringUtils.isEmpty(lineText)) {
            JOptionPane.showMessageDialog(null, res.getString("noMMLInTheLine"),
                    res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // A null result means the line passed; any other value is the error text shown and stored.
        String result = cmdEditorPanel.annlyzeOneLine(lineText);

        String mmlCommand = formatString(res.getString("mmlString") + lineText, MAX_CHARACTER_NUMBERS);
        String resultString = "";
        int messageType = JOptionPane.INFORMATION_MESSAGE;

        if (null != result) {// 不正確
            resultString = formatString(res.getString("mmlCommandNotOK") + result, MAX_CHARACTER_NUMBERS);
            cmdEditorPanel.getKeyListenerImplement().setSyntaxCheckMarkerLabel(currentLine);
            // The result map is keyed one-based while marks use the zero-based caret line: a caret
            // on line index 4 gets a mark at 4 and a map entry at 5.
            cmdEditorPanel.addResultToMap(currentLine +1, result);
            messageType = JOptionPane.ERROR_MESSAGE;
        } else {// OK
            resultString = formatString(res.getString("mmlCommandIsOK"), MAX_CHARACTER_NUMBERS);
            // Removal uses the same +1 key, so a line that now passes drops its earlier error.
            cmdEditorPanel.removeResultFromMap(currentLine +1);
        }


        // Both parts are already wrapped, so the dialog shows the result lines followed by the
        // checked command.
        JOptionPane.showMessageDialog(null, resultString + NEWLINE_STRING + mmlCommand,
                res.getString("moduleNameBatch"), messageType);

    }


    public static String formatString(String str, int size) {
        StringBuilder sb = new StringBuilder();
        // Cuts the text into pieces of at most size characters, each followed by the platform line
        // separator: 320 characters with size 150 give pieces 0-150, 150-300 and 300-320 on three
        // lines. An empty string returns "", and a null string throws NullPointerException at
        // length().
        for (int start = 0, end = 0, length = str.length(); start < length; start = end) {
            end = start + size;
            if (end > length) {
                end = length;
            }
            sb.append(str.substring(start, end)).append(NEWLINE_STRING);
        }
        return sb.toString();
    }

    /**
     * 「キーワード検索」操作を処理します。
     */
    public void doFindAction() {
        if (null == findDialog) {
            initDialog();
        }
        findDialog.setVisible(true);
    }

    /**
     * 「キーワード置換」操作を処理します。
     */
    public void doReplaceAction() {
        if (null == replaceDialog) {
            initDialog();
        }

        // When the start value is below the end value the replace scope flag is set to true,
        // otherwise false.
        int replaceStartLine = cmdEditorPanel.getTextArea().getSelectionStart();
        int replaceEndLine = cmdEditorPanel.getTextArea().getSelectionEnd();
        if (replaceStartLine < replaceEndLine) {
            replaceDialog.setReplaceScope(true);
        } else {
            replaceDialog.setReplaceScope(false);
        }

        replaceDialog.setVisible(true);
    }

    /**
     * 「保存...」操作を処理します。
     *
     * @return 保存したファイル名。
     */
    public String doSaveAction() {
        // The chooser starts in the last used folder, or in the default path from the page when
        // there is none, with a file name already filled in.
        String fileName = null;
        MyFileChooser fileChooser = new MyFileChooser();
        ScreenToolKit.refreshLockScreenTimeOut(fileChooser, parentApplet,
                "javaCallFreshLockTimeOut");
        String strLastPath = cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().getLastFilePath();
        File currentFile = null;
        if (StringUtils.isEmpty(strLastPath)) {
            String strDefaultSaveFileName = res.getString("UntitledFileName");
            currentFile = FileUtils.getFile(parentApplet.callJsGetDefaultPath(), strDefaultSaveFileName);
            fileChooser.setCurrentDirectory(currentFile);
        } else {
            // The folder and title name are joined as plain strings, so the parent folder is right
            // only when strLastPath ends with a separator.
            String strTempFileName = strLastPath + cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().getTitileFileName();
            currentFile = FileUtils.getFile(strTempFileName);
            File parentFile = currentFile.getParentFile();
            // With no parent folder the save is abandoned before any dialog appears and null is
            // returned.
            if (null == parentFile) {
                DebugTracer.trace(1, "EditorProcessImp", "doSaveAction()",
                        "create file with " + strTempFileName + " error. parentFile is null.");
                return null;
            }
            // getScriptFilePath creates the folder first if it is missing.
            fileChooser.setCurrentDirectory(getScriptFilePath(parentFile.getPath(), "doSavaAction()"));
        }
        boolean isEncodeTheSame = parentApplet.callJSIsServerClientEncodeTheSame();
        saveEncode(fileChooser, isEncodeTheSame);
        fileChooser.setSelectedFile(currentFile);
        int returnVal = fileChooser.showSaveDialog(parentFrame);
        // Any return other than 0 is taken as cancel, and null is returned with nothing written.
        if (0 != returnVal) {
            return fileName;
        }
        encoding = fileChooser.getEncoding();
        fileName = getFullFileName(fileChooser);
        // Set before saveFile because a failed write replaces it with the outcome of the retry
        // dialog; returning the field passes that outcome on.
        savedFileName = fileName;
        saveFile(fileName);
        return savedFileName;
    }

    /**
     * 保存ウィンドウに表示するキャラクタセットを保存します。
     *
     * @param fileChooser MyFileChooserオブジェクト。
     * @param isEncodeTheSame サーバーとクライアントのエンコードが同じかどうか。
     */
    public void saveEncode(MyFileChooser fileChooser, boolean isEncodeTheSame) {
        // Both the UTF-8 and the default text filters are always added; only their order depends
        // on isEncodeTheSame, with UTF-8 first when the encodings match.
        fileChooser.setAcceptAllFileFilterUsed(false);// 「所有ファイル」を無効にします。
        if (isEncodeTheSame) {
            // UTF-8
            MFileFilter utfFilter = new MFileFilter("txt",
                    "UTF-8 " + res.getString("Text Files"));
            fileChooser.addChoosableFileFilter(utfFilter);
            // 既定のキャラクタセット
            MFileFilter shiftFilter = new MFileFilter("txt", res.getString("Text Files"));
            fileChooser.addChoosableFileFilter(shiftFilter);
        } else {
            // 既定のキャラクタセット
            MFileFilter shiftFilter = new MFileFilter("txt", res.getString("Text Files"));
            fileChooser.addChoosableFileFilter(shiftFilter);
            // UTF-8
            MFileFilter utfFilter = new MFileFilter("txt",
                    "UTF-8 " + res.getString("Text Files"));
            fileChooser.addChoosableFileFilter(utfFilter);
        }
    }

    /**
     * ファイルの完全名（パス＋ファイル名）を取り戻します。
     *
     * @param fileChooser 保存ウィンドウオブジェクト。
     * @return 完全ファイル名。
     */
    private String getFullFileName(MyFileChooser fileChooser) {
        String fileName = fileChooser.getSelectedFile().getPath();
        if (StringUtils.isNotEmpty(fileName)) {
            String usedFilter = ".txt";
            // The check ignores case: "script" becomes "script.txt" and "Script.TXT" is kept as
            // is.
            if (!fileName.toLowerCase().endsWith(usedFilter)) {
                fileName = fileName + usedFilter;
            }
            return fileName;
        }
        // An empty selected path yields null, which saveFile then refuses.
        return null;
    }

    /**
     * 指定する名前でファイルを保存します。
     *
     * @param filename 保存するファイルの名前。
     */
    public void saveFile(String filename) {
        // A null name is only traced; nothing is written and the save flag is not changed.
        if (null == filename) {
            DebugTracer.trace(1, "EditorProcessImp", "saveFile()",
                    "filename is null.");
            return;
        }
        try {
            // The execute panel's file names and the save flag are updated only after the write
            // returns without an exception.
            cmdEditorPanel.getTextArea().saveFile(filename, encoding);
            cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().setSelectFileName(filename);
            cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().setCurrentFileName(filename);
            cmdEditorPanel.setNeedSave(false);

            JOptionPane.showMessageDialog(parentFrame, res.getString("saveSuccessful"),
                    res.getString("moduleNameBatch"),
                    JOptionPane.INFORMATION_MESSAGE);

        } catch (IOException ex) {
            // After a failed write the save dialog opens again, and this repeats until a write
            // succeeds or the user cancels, which leaves savedFileName null.
            cmdEditorPanel.setNeedSave(true);
            showSaveErrorDialog(filename);
            DebugTracer.trace(ex);
            savedFileName = doSaveAction();
        }
    }

    /**
     * 「ファイル保存エラー」情報を表示します。
     *
     * @param fileName ファイル名。
     */
    synchronized final void showSaveErrorDialog(String fileName) {
        // The message is the error prefix, the file name and the halt text joined as one string.
        String result = res.getString("ErrorFile") + fileName + res.getString("ErrorHalt");
        JOptionPane.showMessageDialog(parentFrame, result, res.getString("moduleNameBatch"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * 「ファイルを開く」操作を処理します。
     *
     * @return 読み込まれたファイル名。
     */
    public String doOpenFile() {
        MyFileChooser fileChooser = new MyFileChooser();
        // The folder is chosen before the filter is set and the dialog shown.
        setFilePath(fileChooser);
        fileChooser.setAcceptAllFileFilterUsed(false);

        MFileFilter filter = new MFileFilter(".txt",
                res.getString("Text Files"));
        fileChooser.addChoosableFileFilter(filter);
        ScreenToolKit.refreshLockScreenTimeOut(fileChooser, parentApplet,
                "javaCallFreshLockTimeOut");
        // ウィンドウを開きます。
        int returnVal = fileChooser.showOpenDialog(parentFrame);
        // Any return other than 0 is treated as no selection.
        if (0 != returnVal) {
            return null;// 選択しない場合。
        }

        File file = fileChooser.getSelectedFile();// 選択されたファイルを取得します。
        // Null, missing and oversized files all stop the open; only the oversized case shows a
        // message.
        if (isErrorFile(file)) {
            return null;
        }

        String returnFileName = file.getPath();
        try {
            // doAfterOpenFile is handed to SafeUtil.loadFile as a callback, and a result of -1
            // makes the open return null.
            int result = SafeUtil.loadFile(cmdEditorPanel.getTextArea(), new Runnable() {

                public void run() {
                    doAfterOpenFile();
                }
            }, file.getAbsolutePath());
            if (result == -1) {
                return null;
            }
        } catch (IOException e) {
            DebugTracer.trace(e);
            return null;
        }
        return returnFileName;
    }

    /**
     * 開くファイルが適法するかどうかを判断します。
     *
     * @param file ファイルのオブジェクト。
     * @return 適法の場合、falseを返します。そうでない場合、trueを返します。
     */
    private boolean isErrorFile(File file) {
        // true means the file must not be opened: null or missing files, or a length above
        // MAX_FILE_SIZE.
        if ((null != file) && file.exists()) {
            if (MAX_FILE_SIZE < file.length()) {
                JOptionPane.showMessageDialog(parentFrame,
                        res.getString("BeyondMaxSize"), res.getString("moduleNameBatch"),
                        JOptionPane.INFORMATION_MESSAGE);
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * ファイルを開くと「ファイル保存」ウィンドウのデフォルトのパスを設定します。
     *
     * @param fileChooser 「ファイルウィンドウ」のオブジェクト。
     */
    private void setFilePath(MyFileChooser fileChooser) {
        String lastFilePath = cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().getLastFilePath();
        // Only null falls back to the page's default path; any other value, even "", is used as
        // given, and the folder is created if missing.
        if (null == lastFilePath) {
            fileChooser.setCurrentDirectory(getScriptFilePath(parentApplet.callJsGetDefaultPath(), "doOpenFile()"));
        } else {
            fileChooser.setCurrentDirectory(getScriptFilePath(lastFilePath, "doOpenFile()"));
        }
    }

    /**
     * 「ファイル保存」操作を呼び出して、選択されたファイル名を更新します。
     */
    private void dealSaveFile() {
        String fileName = doSaveAction();
        // A null or blank name means the dialog was cancelled or failed, so the panel is left
        // untouched.
        if (null == fileName || 0 >= fileName.trim().length()) {
            return;
        }

        cmdEditorPanel.getBatMMLPanel().getCmdExecutePanel().setSelectFileName(fileName);
        cmdEditorPanel.setNeedSave(false);
    }

    /**
     * 「断点」マークを全部削除します。
     */
    final void doClearBreakPointAction() {
        DefaultMarkManager mgr = cmdEditorPanel.getMarkMgr();
        // Type 2 is the breakpoint value set by KeyListenerImp; the menu items are refreshed after
        // the clear.
        mgr.clearMarks((short) 2);
        cmdEditorPanel.setMenuItemEnable();
    }


    /**
     * 「しおり」を全部消除します。
     */
    final void doClearBookMarker(){
        // Removes marks of every type, not only breakpoints.
        cmdEditorPanel.getMarkMgr().clearAllMarks();
    }

    /**
     * 次の「キーワード検索」コマンドを処理します。
     */
    public void findNextMatchString() {
        // Searches again with the last settings without showing the dialog; the first call creates
        // the dialogs.
        if (null == findDialog) {
            initDialog();
        }
        findDialog.findNext();
    }

    private File getScriptFilePath(String outPath, String funcName) {
        File file = FileUtils.getFile(outPath);
        if (!file.exists()) {
            // A failed mkdirs is only traced; the File is returned either way.
            if (!file.mkdirs()) {
                DebugTracer.trace(1, "EditorProcessImp", funcName,
                        "Fail to create file " + file);
            }
        }
        return file;
    }

    /**
     * ファイルが開けた後にすべきコマンドを実行されます。
     */
    public void doAfterOpenFile() {
        // Each newly loaded file starts at offset 0, marked as saved, with no error, breakpoint or
        // other marks and an empty undo history.
        cmdEditorPanel.setCaretPosition(0);
        cmdEditorPanel.setNeedSave(false);
        cmdEditorPanel.getKeyListenerImplement().removeAllErrorMarkerLabel();
        cmdEditorPanel.getEditorProcessImp().doClearBreakPointAction();
        cmdEditorPanel.getEditorProcessImp().doClearBookMarker();
        cmdEditorPanel.getTextArea().clearUndo();
    }
}
