/*
 * Validates a batch script once and then walks through it command by command, using a
 * ValidateCommentUtil that shares the same reader. validateCommand must run first. It resets all
 * state, records the command count and last command line on success or the error line on failure,
 * and always closes the reader. hasNextCommand, getNextCommand and getCurrentLineNumber then track
 * progress through the reader's line number.
 */
package com.beldatra.lmt.batch.process;

import com.beldatra.lmt.util.DebugTracer;

import java.io.IOException;

public class ImBatchScriptMgr {
    private int totalCommands = 0;

    /**
     * Stays -1 unless validation succeeds; hasNextCommand compares the reader's line number
     * against it.
     */
    private int lastCommandLine = -1;

    private int errorLine = -1;

    private LmtEditReader reader = null;

    private ValidateCommentUtil commentUtil = null;

    /**
     * @param reader 指令读取器
     */
    public ImBatchScriptMgr(LmtEditReader reader) {
        this.reader = reader;
        commentUtil = new ValidateCommentUtil(reader);
    }

    /**
     * 校验指令
     * 
     * @return String 错误信息
     */
    public String validateCommand() {
        String ret = null;
        int[] commands = new int[3];// 0 -- total commands ,1 -- error line ,2 -- last line
        try {
            // clear runs first so values from an earlier validation never mix with this one. If
            // validation throws, the fields keep their cleared values and null is returned.
            clear();
            ret = ValidateScriptUtil.validateCommand(reader, commands);
            if (null == ret) {
                totalCommands = commands[0];
                lastCommandLine = commands[2];
            } else {
                errorLine = commands[1];
            }
        } catch (Exception e) {
            DebugTracer.trace(e);
        } finally {
            reader.close();
        }
        return ret;
    }

    /**
     * 设置当前执行行号
     * 
     * @param line
     *            当前指令行号
     */
    public void setCurrentLineNumber(int line) {
        try {
            reader.setCurrentLineNumber(line);
        } catch (IllegalArgumentException e) {
            DebugTracer.trace("ImBatchScriptMgr get setCurrentLineNumber fail,IllegalArgumentException :" + e.getMessage());
        }
    }

    /**
     * 获取下一条指令
     * 
     * @return 指令
     */
    public String getNextCommand() {
        String command = null;
        try {
            command = commentUtil.getNextCommand();
        } catch (IOException e) {
            DebugTracer.trace("ImBatchScriptMgr get getNextCommand fail,IOException :" + e.getMessage());
        }
        return command;
    }

    /**
     * 是否有下一条指令
     * 
     * @return true false
     */
    public boolean hasNextCommand() {
        if (reader.getCurrentLineNumber() <= lastCommandLine) {
            return true;
        }
        return false;
    }

    /**
     * 获取指令当前行号
     * 
     * @return lineNum
     */
    public int getCurrentLineNumber() {
        return reader.getCurrentLineNumber() - 1;
    }

    /**
     * 是否有合法指令
     * 
     * @return true false
     */
    public boolean isHaveValidateCommand() {
        // Only a successful validation sets totalCommands, so this is false after a failed
        // validation or before any validation.
        if (totalCommands > 0) {
            return true;
        }
        return false;
    }

    /**
     * 清理
     * 
     */
    public void clear() {
        reader.close();
        commentUtil.close();
        totalCommands = 0;
        lastCommandLine = -1;
        errorLine = -1;
    }

    /**
     * 获取错误指令行号
     * 
     * @return errorLine
     */
    public int getErrorLineNumber() {
        return errorLine;
    }
}
