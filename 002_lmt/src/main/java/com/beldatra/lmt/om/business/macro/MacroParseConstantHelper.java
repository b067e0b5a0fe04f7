/*
 * Supplies the baseline macro configuration map and checks that a usable macro directory is
 * configured.
 */
package com.beldatra.lmt.om.business.macro;

import com.beldatra.lmt.om.component.ConfigMapTool;
import com.beldatra.lmt.util.DebugTracer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class MacroParseConstantHelper
{
    public static Map<String, Object> getDefaultConfig()
    {
        // A new map is built on each call, so callers may add to it; MacroFactory lays request
        // values over these defaults.
        Map<String, Object> config = new HashMap<String, Object>();
        // 默认类别为空
        config.put("CONFIG_MACRO_TYPE", "");
        /**
         * 默认为不使用加密
         */
        config.put("CONFIG_MARCO_ENCRYPTED", false);
        /**
         * 默认为大小写不敏感
         */
        config.put("CONFIG_CASE_SENSITIVE", false);
        /**
         * 不启用公共参数
         */
        config.put("CONFIG_COMMPARAM_SUPPORT", false);

        return config;
    }

    /**
     * 检查 必须给出的参数是否有效，如果无效，则返回false,否则true.
     * @param config 参数表
     * @return false-参数无效
     */
    public static boolean checkMustGiveParam(Map<String, Object> config)
    {
        boolean blRet = true;
        // 必须参数缺失
        /***
         * 数据库内容定义路径.
         */
        String strMacroDir = ConfigMapTool.getStringValue("CONFIG_MACRO_DIR", config);
        // The directory must be non-null and not blank after trimming, so a value of only spaces
        // fails.
        if  ((null == strMacroDir) || (0 == strMacroDir.trim().length()))
        {
            blRet = false;
            DebugTracer.trace(1, "MacroFactory", "checkMustGiveParam", "config\uff1aCONFIG_MACRO_DIR error!");
        }
        else
        {
            File macroIniFile = new File(strMacroDir, "macro.ini");
            File macroIniFileU = new File(strMacroDir, "macro_u.ini");
            File macroIniFileG = new File(strMacroDir, "macro_g.ini");
            File macroUseFile = new File(strMacroDir, "macro_use.ini");
            // The check passes when at least one of macro.ini, macro_u.ini or macro_g.ini exists
            // in the directory.
            if (!macroIniFile.exists() && !macroIniFileU.exists() && !macroIniFileG.exists())
            {
                DebugTracer.trace(1, "MacroFactory", "checkMustGiveParam",
                                "macroIniFile file is not exist.");
                blRet = false;
            }
        }

        // Both failure cases are traced and return false rather than throwing.
        return blRet;
    }
}
