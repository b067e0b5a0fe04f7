package com.beldatra.lmt.om.business.macro.parse;

import java.util.ListResourceBundle;

/**
 * Chinese prefixes of the parameter hints under the same keys as Res.
 */
public class Res_zh_CN extends ListResourceBundle {
    private static Object[][] resource = new String[][] {
        {"PARAMETER", "参数："},
        {"DEFAULT_VALUE_STRING", "缺省值："},
        {"ALLOW_LENGTH_STRING", "允许长度："},
        {"AREA_VALUE_STRING", "取值范围："},
        {"TIP", "提示："}
    };

    public Res_zh_CN() {
    }

    @Override
    protected Object[][] getContents() {
        return resource;
    }
}
