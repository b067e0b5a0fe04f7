/*
 * Validates a script through an LmtEditReader and then serves its commands one at a time.
 * validateCommand resets all state, lets ValidateScriptUtil scan the reader while filling a
 * three-slot array, keeps the command count and last command line on success or the error line on
 * failure, and rewinds the reader. ValidateCommentUtil shares that reader for getNextCommand, and
 * hasNextCommand and getCurrentLineNumber read its position, so validation has to run before
 * commands are read.
 */
package com.beldatra.lmt.batch.process;

import com.beldatra.lmt.util.DebugTracer;

import java.io.IOException;

/**
 * スクリプトコマンドを読み込むために使用するクラスです。
 * 空のコマンド、または文法のエラーが含まれたコマンドを徹底して取り除きます。
 */
public class ImBatchScriptMgr {

    private int totalCommands = 0;

    /**
     * -1 means no command line is known; hasNextCommand is then false for any line from 0 up.
     */
    private int lastCommandLine = -1;

    private int errorLine = -1;

    private LmtEditReader reader = null;

    private ValidateCommentUtil commentUtil = null;

    /**
     * このコンストラクタは、スクリプトコマンドの内容を読み込むことに使用します。
     *
     * @param reader 読み込み先。
     */
    public ImBatchScriptMgr(LmtEditReader reader) {
        this.reader = reader;
        commentUtil = new ValidateCommentUtil(reader);
    }

    /**
     * スクリプトの中のコマンドを検証します。
     * @return 戻り値がnullの場合、コマンドに文法エラーが見つかりませんでした。
     *         nullではなく、エラー文字列を返します。
     */
    public String validateCommand(){
        String ret=null;
        // Slot 0 receives the command count, slot 1 the error line and slot 2 the last command
        // line.
        int [] commands = new int[3];
        try {
            clear();
            ret = ValidateScriptUtil.validateCommand(reader, commands);
            if (null == ret) {
                totalCommands = commands[0];
                lastCommandLine = commands[2];
            }else{
                errorLine = commands[1];
            }
        } catch (Exception e) {
            DebugTracer.trace(e);
        } finally{
            reader.close();
        }
        return ret;
    }

    /**
     * 指定する行番号につい、これから読み込むコマンドの番地を設定します。
     * 指定するlineが非法の場合、トレースを出力します。
     *
     * @param line 行番号。
     */
    public void setCurrentLineNumber(int line) {
        try {
            reader.setCurrentLineNumber(line);
        } catch (IllegalArgumentException e) {
            // An invalid line is only traced and the read position stays where it was.
            DebugTracer.trace(e);
        }
    }

    /**
     * 次のスクリプトを取得します。
     *
     * @return スクリプトコマンド。
     */
    public String getNextCommand() {
        String command = null;
        try {
            command = commentUtil.getNextCommand();
        } catch (IOException e) {
            DebugTracer.trace(e);
        }
        return command;
    }

    /**
     * 次のコマンドが有るかどうかを判定します。
     *
     * @return 次のコマンドが有る場合、trueを返します。
     */
    public boolean hasNextCommand() {
        if (reader.getCurrentLineNumber() <= lastCommandLine)
            return true;
        return false;
    }

    /**
     * 実行すべきコマンドの実際の行番号を取得します。
     *
     * @return 実行すべきコマンドの実際の行番号。
     */
    public int getCurrentLineNumber() {
        // A downward read has already moved the position one line past the command just read, so 1
        // is subtracted.
        return reader.getCurrentLineNumber() - 1;
    }

    /**
     * 有効なコマンドが読み込まれたかどうかを確認します。
     *
     * @return trueとコマンドを取得します。
     */
    public boolean isHaveValidateCommand() {
        if (totalCommands > 0)
            return true;
        return false;
    }

    /**
     * スクリプトの読み込み状態をリセットします。
     * このクラスを使用するスクリプトを読み込むときに、毎回一度呼び出すことを保証します。
     */
    public void clear() {
        reader.close();
        commentUtil.close();
        totalCommands = 0;
        lastCommandLine = -1;
        errorLine = -1;
    }

    public int getErrorLineNumber() {
        return errorLine;
    }
}
