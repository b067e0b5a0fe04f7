/*
 * Numbers the outcomes of command analysis as int constants. SUCCESS is 0, the basic-format and
 * command-visibility errors run from ERROR_START (1000) to 1007, and the parameter warnings run
 * from WARNING_START (21000) to 21012. Each code is its group's start value plus a fixed offset,
 * so a new code needs an offset that its group does not already use.
 */
package com.beldatra.lmt.om.component.syntaxanalyze;

/**
 * <p>Description: MML分析的所有错误代码：基本语法错误、有效性检查和参数检查</p>
 */

final class SyntaxErrorCode {
    /**
     * Every code except SUCCESS is positive, and SyntaxAnalyzer.baseAnalyze relies on this: it
     * treats a positive result from AnalyzeUtilities.checkBaseFormat as one of these error codes,
     * while a result of zero or below carries a position.
     */
    public final static int
    /**
     * 告警起始值：21000
     */
    WARNING_START = 21000,
    /**
     * 错误起始值：1000
     */
    ERROR_START = 1000,
    /** 无错误提示*/
    SUCCESS = 0,
    /** 命令行末尾没有分号错误*/
    ERROR_NOT_END_WITH_SEM = ERROR_START,
    /** 没有冒号错误*/
    ERROR_NO_COL = ERROR_START + 1,
    /** 没有命令字错误*/
    ERROR_NO_CMD_WORD = ERROR_START + 2,
    /** 多个分号错误*/
    ERROR_MULTI_SEM = ERROR_START + 3,
    /** 多个冒号错误*/
    ERROR_MULTI_COL = ERROR_START + 4,
    /** 相应命令不存在错误*/
    ERROR_ERROR_CMD = ERROR_START + 5,
    /** 该命令为系统命令不能执行*/
    ERROR_CANNT_EXCUTE_INTERNAL_CMD = ERROR_START + 6,
    /**本地监控台不能执行该命令*/
    ERROR_CANNT_EXCUTE_NOLOCAL_CMD = ERROR_START + 7,
    /**
     * 赋值操作符之前没有参数名称
     */
    WARNING_NO_NAME_BEFORE_EQU = WARNING_START,
    /**
     * 赋值操作符之后没有参数值
     */
    WARNING_NO_VALUE_AFTER_EQU = WARNING_START + 1,
    /**
     * 只有参数名称，没有参数值
     */
    WARNING_ONLY_PARA_NAME = WARNING_START + 2,
    /**
     * 命令参数错误（第一个参数代表MML命令对象的参数名）
     */
    WARNING_ERROR_PARA = WARNING_START + 3,
    /**
     * 没有给出必须要给出的参数值
     */
    WARNING_NOT_GIVEN_MUSTGIVE_PARA = WARNING_START + 4,
    /**
     * 多余参数
     */
    WARNING_REDUNDANT_PARA = WARNING_START + 5,
    /**
     * 重复参数
     */
    WARNING_DUPLICATE_PARA = WARNING_START + 6,
    /**
     * 参数长度小于最小值
     */
    WARNING_SHORTER_THAN_MIN_LENGTH = WARNING_START + 7,
    /**
     * 参数长度大于最大值
     */
    WARNING_LONGGER_THAN_MAX_LENGTH = WARNING_START + 8,
    /**
     * 无效的值
     */
    WARNING_INVALID_VALUE = WARNING_START + 9,
    /**
     * 相同的内容重复
     */
    WARNING_DUPLICATE_VALUE = WARNING_START + 10,
    /**
     * 参数值超过取值范围
     */
    WARNING_OUT_OF_VALUE_RANGE_SINGLE = WARNING_START + 11,
    /**
     * 参数值超过取值范围,且有多个区间
     */
    WARNING_OUT_OF_VALUE_RANGE_MUTIL = WARNING_START + 12;

}
