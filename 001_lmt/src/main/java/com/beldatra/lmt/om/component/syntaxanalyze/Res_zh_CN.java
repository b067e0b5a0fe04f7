/*
 * Gives the Simplified Chinese texts for the same keys as Res, and ResourceBundle chooses this
 * class for the zh_CN locale. In MessageFormat patterns a quoted '{' or '}' is a literal brace, so
 * LengthArea, MinMax, Value and End wrap their numbers in braces; for example, MinMax with 1 and 8
 * gives {1~8}. Start is a bare opening brace that needs no quoting because it holds no
 * placeholder.
 */
package com.beldatra.lmt.om.component.syntaxanalyze;

import java.util.ListResourceBundle;

public class Res_zh_CN extends ListResourceBundle {
    private static Object[][] resource = new String[][] {
        { "NotEndWithSemicolon", "命令行没有以分号结尾。"},
        {"NoCommandWord", "没有命令字。"},
        {"MutiSemicolon", "多个分号错误。"},
        {"MutiColon", "多个冒号错误。"},
        {"ErrorCommand", "命令错误："},
        {"SystemCommandError", " 是系统命令，不能在普通维护台运行。"},
        {"NoLocalCommandError", " 是非本地命令，不能在本地维护终端执行。"},
        {"MustGiveParamNotGiven", "缺少必选参数："},
        {"ParameterError", "参数错误："},
        {"RedundantParameter", "多余的参数："},
        {"DuplicateParameter", "重复的参数："},
        {"ParamFormatError", "参数格式错误："},
        {"OutOfLength", "参数“{0}”长度错误，允许长度：{1}。"},
        {"LengthArea", "'{'{0}~{1}'}'"},
        {"Period", "。"},
        {"InvalidValue", "参数“{0}”的值非法。"},
        {"DuplicateParamValue", "参数“{0}”的值中存在重复定义：{1}。"},
        {"OutOfValueRangePreffix", "参数“{0}”的值超出取值范围，其合法的取值范围是："},
        {"OutOfValueRangeSuffix", "'{'{1}~{2}'}'。"},

        {"Start", "{"},
        {"MinMax", "'{'{0}~{1}'}'"},
        {"Value", "'{'{0}'}'"},
        {"Comma", ","},
        {"End", "{0}'}'。"}

    };

    public Res_zh_CN() {
    }

    @Override
    protected Object[][] getContents() {
        return resource;
    }
}
