package com.beldatra.lmt.om.business.macro.parse;

import java.util.ListResourceBundle;

/**
 * English prefixes of the parameter hints MMLReader builds; keys must match the zh_CN bundle.
 */
public class Res extends ListResourceBundle {
    private static Object[][] resource = new String[][] {
        {"PARAMETER", "Parameter: "},
        {"DEFAULT_VALUE_STRING", "Default value: "},
        {"ALLOW_LENGTH_STRING", "Allowed length: "},
        {"AREA_VALUE_STRING", "Value range: "},
        {"TIP", "Tip: "}
    };

    public Res() {
    }

    @Override
    protected Object[][] getContents() {
        return resource;
    }
}
