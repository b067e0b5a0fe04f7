/*
 * Supplies the default macro settings and the check that a request names a usable macro directory;
 * MacroFactory uses both before parsing.
 */
package com.beldatra.lmt.om.business.macro;

import com.beldatra.lmt.om.component.ConfigMapTool;
import com.beldatra.lmt.util.DebugTracer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class MacroParseConstantHelper {

	public static Map<String, Object> getDefaultConfig() {
		// A new map is built on each call, so callers may add to it; the macro type defaults to
		// the empty type and the three flags default to false.
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("CONFIG_MACRO_TYPE", "");
		config.put("CONFIG_MARCO_ENCRYPTED", Boolean.FALSE);
		config.put("CONFIG_CASE_SENSITIVE", Boolean.FALSE);
		config.put("CONFIG_COMMPARAM_SUPPORT", Boolean.FALSE);
		return config;
	}

	/**
	 * judge whether all the must give parameters are valid.
	 * 
	 * @param config
	 *            configuration parameter map. at least need:<br>
	 *            CONFIG_MACRO_DIR.<br>
	 * @return the false is unvalid.Else is valid.
	 * 
	 */
	public static boolean checkMustGiveParam(Map<String, Object> config) {
		boolean blRet = true;
		String strMacroDir = ConfigMapTool.getStringValue(
				"CONFIG_MACRO_DIR", config);
		// A directory given as only spaces counts as missing.
		if (null == strMacroDir || 0 == strMacroDir.trim().length()) {
			blRet = false;
			DebugTracer.trace(1, "MacroFactory",
					"checkMustGiveParam", "config\uff1aCONFIG_MACRO_DIR error!");
		} else {

			File macroIniFile = new File(strMacroDir,
					"macro.ini");
			File macroIniFileU = new File(strMacroDir,
					"macro_u.ini");
			File macroIniFileG = new File(strMacroDir,
					"macro_g.ini");

			// The directory passes if at least one of the three ini files exists; it is rejected
			// only when all three are absent, and the trace then names macro.ini alone.
			if (!macroIniFile.exists() && !macroIniFileU.exists()
					&& !macroIniFileG.exists()) {
				DebugTracer.trace(1, "MacroFactory",
						"checkMustGiveParam",
						macroIniFile.getPath() + " file is not exist.");
				blRet = false;
			}
		}
		return blRet;
	}

}
