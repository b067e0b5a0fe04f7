/*
 * Carries an integer error code alongside the message, so callers can branch on the code.
 */
package com.beldatra.lmt.util.mml;

/**
 * MML命令执行过程中的错误，带有错误码和错误信息
 */
public class MMLException extends Exception {

    private static final long serialVersionUID = 1L;

    private int errorCode;

    private String errorMsg;

    public MMLException(int errorCode, String errorMsg) {
        // Passing errorMsg up makes getMessage return the same text as getErrorMsg.
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * 
     * <p>
     * description: 获取错误码
     * </p>
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 
     * <p>
     * description: 获取错误信息
     * </p>
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    public String toString() {
        // For example, code 2 with "mml.TimeoutFailed" gives "MMLException[2]: mml.TimeoutFailed".
        return "MMLException[" + errorCode + "]: " + errorMsg;
    }
}
