package com.beldatra.lmt.om.extern.business.batch;

/**
 * 执行指令语法分析的接口
 */
public interface ISyntaxAnalyze
{

    /**
     * 根据用户所下的指令，判断出是否需要执行代码分析操作
     * @param cmdInfo 指令信息
     * @return true 需要执行语法分析操作
     *         false 无需执行语法分析操作
     */
    boolean isNeedAnalyze(CommandLineInfo cmdInfo);

    /**
     * 保存语法分析时，提供给分析器的信息（用户所下的指令）
     * @param cmdInfo 指令信息
     */
    void storeLine(CommandLineInfo cmdInfo);

    /**
     * 执行语法分析的绝对宏名
     * @param info 指令信息
     */
    String getMacroFilePath(CommandLineInfo info);

    /**
     * 重置语法分析器
     */
    void reset();

}
