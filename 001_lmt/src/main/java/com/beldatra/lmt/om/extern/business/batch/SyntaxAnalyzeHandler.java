package com.beldatra.lmt.om.extern.business.batch;

/**
 * 语法分析解析类。
 */
public interface SyntaxAnalyzeHandler
{
    /**
     * 创建ISyntaxAnalyze接口,此接口用于进行宏脚本的语法分析
     * @return ISyntaxAnalyze
     */
    ISyntaxAnalyze createSyntaxAnalyzer();
}
