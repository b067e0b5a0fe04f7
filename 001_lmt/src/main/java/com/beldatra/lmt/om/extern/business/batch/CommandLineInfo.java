package com.beldatra.lmt.om.extern.business.batch;

import com.beldatra.lmt.util.DebugTracer;

/**
 * 命令行信息类。
 * <p>
 * 用于保存被处理的命令行的相关信息(命令字符串、命令行号、发送结果信息和代码
 * 分析结果信息)。被处理的命令字符串为经过<link> IMBatchPreProcessParser
 * </link>的预处理器处理的字符串, 底层并不关心该类是怎样处理这些命令字符串,
 * 该部分纯粹由高层处理。
 */
public class CommandLineInfo
{
    /**
     * 处理标识: 无错误
     */
    public static final int NO_ERROR = 0;

    /**
     * 处理标识: 基础处理器错误
     */
    public static final int BASE_ERROR = 1;

    /**
     * 处理标识: 高级处理器出错
     */
    public static final int SENIOR_ERROR = 2;

    /**
     * 被处理的命令字符串
     */
    private String commandLine = null;

    /**
     * 命令行字符串所处行号
     */
    private int lineNumber = -1;

    /**
     * 命令执行情况的描述字符串
     */
    private String errorInfo = null;

    /**
     * 命令执行情况
     */
    private int errorType = NO_ERROR;

    /**
     * 初始化该对象。
     * 
     * @param command
     *                被预处理器处理的字符串
     * @param lineNo
     *                命令字符串所在的行号
     */
    public CommandLineInfo(String command, int lineNo)
    {
        // The string is stored as given, already run through the preprocessor; this class does not
        // inspect it.
        commandLine = command;
        // Line number defaults to -1 only when no constructor value is set; here it always takes
        // the caller's value.
        lineNumber = lineNo;
    }

    /**
     * 返回该命令行包含的命令字符串。
     */
    public String getCommandLine()
    {
        return commandLine;
    }

    /**
     * 返回该命令行所在行号。
     */
    public int getLineNumber()
    {
        return lineNumber;
    }

    /**
     * 返回对该命令行包含的命令的代码分析结果信息。
     * 
     */
    public String getErrorInfo()
    {
        // Null until setErrorInfo is called.
        return errorInfo;
    }

    /**
     * 设置对该命令行包含的命令的代码分析结果信息。
     * 
     * @param errorInfo
     *                代码分析结果信息
     */
    public void setErrorInfo(String errorInfo)
    {
        this.errorInfo = errorInfo;
    }

    /**
     * 返回该命令行的代码分析结果。
     * 
     * @return 处理结果:<br>
     * NO_ERROR: 无错误 <br>
     * BASE_ERROR: 基础处理器错误 <br>
     * SENIOR_ERROR: 高级处理器出错
     */
    public int getSyntaxAnalyzeResult()
    {
        // Stays NO_ERROR until a valid result is set.
        return errorType;
    }

    /**
     * 设置对该命令行的代码分析结果。
     * 
     * @param errorType
     *                处理结果:<br>
     * NO_ERROR: 无错误 <br>
     * BASE_ERROR: 基础处理器错误 <br>
     * SENIOR_ERROR: 高级处理器出错
     */
    public void setSyntaxAnalyzeResult(int errorType)
    {
        // Only 0 to 2 (NO_ERROR through SENIOR_ERROR) are accepted; any other value is only traced
        // and the previous result is kept, e.g. passing 5 leaves errorType unchanged.
        if ((errorType < NO_ERROR) || (errorType > SENIOR_ERROR))
        {
            // Trace level 4 records the rejected value so a bad caller can be found without
            // throwing.
            DebugTracer.trace(4, "CommandLineInfo",
                    "setSyntaxAnalyzeResult(int)",
                    "Illegal parameter, errorType is " + errorType);
        }
        else
        {
            this.errorType = errorType;
        }
    }
}
