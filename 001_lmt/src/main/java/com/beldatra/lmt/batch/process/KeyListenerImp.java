/*
 * Listens for keys in the command editor and manages the editor's line marks. Key presses are
 * ignored unless Ctrl is held; Ctrl+F and Ctrl+H open the find and replace dialogs through the
 * EditorProcessImp taken from the panel, Ctrl+F2 puts a breakpoint mark on the caret line, and
 * Ctrl+M inserts a line separator. The public set and remove methods add or drop marks of fixed
 * type values in the panel's mark manager, so the values used to add a mark must match those used
 * to remove or clear it.
 */
package com.beldatra.lmt.batch.process;

import com.beldatra.lmt.batch.ui.CmdEditorPanel;
import com.beldatra.lmt.batch.ui.CmdExecutePanel;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.BadLocationException;

import textComponent.buffer.DefaultMarkManager;
import textComponent.buffer.MarkInfo;
import textComponent.component.Editor;

/**
 * コマンドウィンドキーイベントを監視します。
 */
public class KeyListenerImp implements KeyListener {

    /**
     * コンソールウィンドマネージャのパラメータ。
     */
    private CmdEditorPanel commandEditorPane = null;

    /**
     * コンソールウィンドマネージャの操作を処理するクラス。
     */
    private EditorProcessImp editorPaneProcessImplment = null;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private CmdExecutePanel cmdExecutePane = null;

    /**
     * コンストラクタ。 コンソールウィンドマネージャ、コンソールウィンドマネージャの操作を処理するクラスのオブジェクトを
     * 取得します。
     *
     * @param editorPanel コンソールウィンドマネージャのパラメータ。
     */
    public KeyListenerImp(CmdEditorPanel editorPanel) {
        this.commandEditorPane = editorPanel;
        // Fetched once at construction, so the panel must already hold its EditorProcessImp when
        // this listener is created.
        editorPaneProcessImplment = commandEditorPane.getEditorProcessImp();
    }

    /**
     * キャラクターが出した場合。
     *
     * @param e キーイベント。
     */
    public void keyTyped(KeyEvent e) {
        // Ctrl+H also opens the replace dialog in keyPressed; consuming the typed '\b' keeps the
        // editor from deleting a character at the same time.
        if ((e.isControlDown()) && ('\b' == e.getKeyChar())) {
            e.consume();// ctrl+hがバックスペースとして受け付けないようにします。
        }
    }

    /**
     * キーを打つ場合。
     *
     * @param event キーイベントです。
     */
    public void keyPressed(KeyEvent event) {
        boolean isCtlDown = event.isControlDown();
        // Only Ctrl combinations reach the dispatch; plain keys are left to the editor.
        if (!isCtlDown) {
            return;
        }

        processKeyPressEvent(event);
    }

    private void processKeyPressEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (KeyEvent.VK_F == keyCode) {
            showFindDialog();
        } else if (KeyEvent.VK_H == keyCode) {
            showReplaceDialog();
        } else if (KeyEvent.VK_F2 == keyCode) {
            setBreakPointMarker();
        } else if (KeyEvent.VK_M == keyCode) {
            processKeyCtrlAndM();
        }
    }

    private void processKeyCtrlAndM() {
        Editor editor = commandEditorPane.getTextArea();
        try {
            // Inserts the separator at the start offset of the caret line, so a blank line appears
            // above it and the current line's text moves down by one.
            editor.insert(editor.getLineStartOffset(editor.getCaretLine()),
                    System.getProperty("line.separator"));
        } catch (BadLocationException e) {
            DebugTracer.trace(e);
        }
    }

    /**
     * 打ったキーを上げる場合。
     *
     * @param e キーイベント。
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * 「キーワード検索」ウィンドを開けます。
     */
    private void showFindDialog() {
        editorPaneProcessImplment.doFindAction();
    }

    /**
     * 「置換」ウィンドを開けます。
     */
    private void showReplaceDialog() {
        editorPaneProcessImplment.doReplaceAction();
    }

    /**
     * 断点マークを設定します。
     */
    private void setBreakPointMarker() {
        int lineNumber = commandEditorPane.getTextArea().getCaretLine();
        setBreakPointMarker(lineNumber);
    }

    public void setBreakPointMarker(int currentLine) {
        // Type 2 is the same value doClearBreakPointAction clears, so Ctrl+F2 marks stay until
        // that clear runs.
        commandEditorPane.getMarkMgr().addMark(new MarkInfo(currentLine, (short) 2), true);
    }

    /**
     * 「文法チェック」マークを設定します。
     *
     * @param currentLine 当前行番号。
     */
    public void setSyntaxCheckMarkerLabel(int currentLine) {
        // Adds only type 16384, but removeAllCheckMarkerLabel and removeCheckMarkerLabel drop both
        // 8192 and 16384.
        commandEditorPane.getMarkMgr().addMark(new MarkInfo(currentLine, (short) 16384), true);
    }

    public void setCmdExecutePane(CmdExecutePanel cePane) {
        cmdExecutePane = cePane;
    }

    /**
     * 「実行」マークを設定します。
     *
     * @param currentLine 当前行番号。
     */
    public void setLineExecutedLabel(int currentLine) {
        // Besides marking the line, moves the caret to it so the line being executed stays in
        // view.
        commandEditorPane.getMarkMgr().addMark(new MarkInfo(currentLine, (short) 4096), false);
        commandEditorPane.setCaretPositionOfLine(currentLine);
    }

    /**
     * 「実行」マークを消除します。
     */
    public void removeLineExecutedLabel() {
        // Guarded for a missing panel or mark manager; the line to clear is asked from the manager
        // rather than passed in.
        if (commandEditorPane != null && commandEditorPane.getMarkMgr() != null) {
            DefaultMarkManager mgr = commandEditorPane.getMarkMgr();
            int line = mgr.getExcuteLine();
            mgr.removeMark(new MarkInfo(line, (short) 4096));
        }
    }

    /**
     * 「エラー」マークを設定します。
     *
     * @param currentLine 当前行番号。
     */
    public void setErrorMarkerLabel(int currentLine) {
        commandEditorPane.getMarkMgr().addMark(
                new MarkInfo(currentLine, (short) 1), true);
    }

    /**
     * すべて「エラー」マークを削除します。
     */
    public void removeAllErrorMarkerLabel() {
        // Type 1 is the value setErrorMarkerLabel adds and removeMarketLabel removes.
        commandEditorPane.getMarkMgr().clearMarks((short) 1);
    }

    /**
     * すべて「文法チェック」マークを削除します。
     */
    public void removeAllCheckMarkerLabel() {
        commandEditorPane.getMarkMgr().clearMarks((short) 8192);
        commandEditorPane.getMarkMgr().clearMarks((short) 16384);
    }

    /**
     * 「文法チェック」マークを削除します。
     *
     * @param line 当前行番号。
     */
    public void removeCheckMarkerLabel(int line) {
        // Accepts only 0 to lineCount - 1; any other line is traced and no mark is touched.
        if (line >= 0 && line < commandEditorPane.getTextArea().getLineCount()) {
            commandEditorPane.getMarkMgr().removeMark(new MarkInfo(line, (short) 8192));
            commandEditorPane.getMarkMgr().removeMark(new MarkInfo(line, (short) 16384));
        } else {
            DebugTracer.trace("KeyListenerImp, removeCheckMarkerLable(line), The parameter line is invalid.");
        }
    }


    /**
     * マークを削除します。
     *
     * @param currentLine 当前行番号。
     */
    public void removeMarketLabel(int currentLine) {
        // Removes just the type 1 mark on the given line.
        commandEditorPane.getMarkMgr().removeMark(
                new MarkInfo(currentLine, (short) 1));
    }

    /**
     * @return Returns the cmdExecutePane.
     */
    public CmdExecutePanel getCmdExecutePane() {
        return cmdExecutePane;
    }

}
