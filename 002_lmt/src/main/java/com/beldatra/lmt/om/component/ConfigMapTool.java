package com.beldatra.lmt.om.component;

import com.beldatra.lmt.om.extern.business.DiskHandler;
import com.beldatra.lmt.om.extern.business.common.help.CmdCodeHelpHandler;
import com.beldatra.lmt.om.extern.business.common.help.DefaultHelpHandler;
import com.beldatra.lmt.om.extern.business.common.help.HelpHandler;
import com.beldatra.lmt.util.DebugTracer;

import java.util.List;
import java.util.Map;

/**
 * Each getter casts the raw map value to the wanted type. A missing key or a wrong type becomes
 * null, or a default value, instead of an exception for the caller.
 */
public abstract class ConfigMapTool {
	/**
	 * Get boolean value from configMap
	 * @param key
	 * @param configMap
	 * @param blDefautValue
	 * @return boolean, or blDefautValue if missing or not a Boolean
	 */
	public static boolean getbooleanValue(Object key, Map<String, Object> configMap, boolean blDefautValue) {
		// A missing key, a null value and a value of another type all give blDefautValue, because
		// getBooleanValue returns null for each of them.
		Boolean blValue = getBooleanValue(key, configMap);
		if (null == blValue) {
			return blDefautValue;
		}
		return blValue;
	}
	
	/**
	 * Get boolean value from configMap
	 * @param key
	 * @param configMap
	 * @return Boolean
	 */
	public static Boolean  getBooleanValue(Object key, Map<String, Object> configMap) {
		Boolean blValue;
		try {
			// A value that is not a Boolean throws ClassCastException, which is logged and turned
			// into null. A null configMap throws NullPointerException, which the same catch turns
			// into null.
			blValue = (Boolean)configMap.get(key);
		} catch (RuntimeException e) {
			DebugTracer.trace(1, "ConfigMapTool", "getBooleanValue", 
					"convert key[ " + key + "] error!"+e);
			blValue = null;
		}
		
		return blValue;
	}
	
	/**
	 * get default disk handler
	 * @param configMap
	 * @return DiskHandler
	 */
	public static DiskHandler getDefaultDiskHandler(Map<String, Object> configMap) {

		return getDiskHandler("CONFIG_DISKHANDLER", configMap);
	}
	
	/**
	 * get disk handler
	 * @param key
	 * @param configMap
	 * @return DiskHandler
	 */
	public static DiskHandler getDiskHandler(Object key, Map<String, Object> configMap) {
		DiskHandler disk;
		try {
			disk = (DiskHandler) configMap.get(key);
		} catch (RuntimeException e) {
			DebugTracer.trace(1, "ConfigMapTool", "getDiskHandler", 
					"convert key[ " + key + "] error!"+e);
			disk = null;
		}
		return disk;
	}
	
	/**
	 * get default help handler
	 * @param configMap
	 * @return HelpHandler
	 */
	public static HelpHandler getDefaultHelpHandler(Map<String, Object> configMap) {

		return getHelpHandler("CONFIG_HELPHANDLER", configMap);
	}
	
	/**
	 * get help handler, falling back to a DefaultHelpHandler on conversion error
	 * @param key
	 * @param configMap
	 * @return HelpHandler
	 */
	public static HelpHandler getHelpHandler(Object key, Map<String, Object> configMap) {
		HelpHandler hlp;
		try {
			// This catch takes any Exception, so a null configMap and a value of the wrong type
			// both give a new DefaultHelpHandler. A key that is missing, or mapped to null, still
			// returns null, because the cast of null succeeds.
			hlp = (HelpHandler) configMap.get(key);
			
		} catch (Exception e) {
			DebugTracer.trace(1, "ConfigMapTool", "getHelpHandler", 
					"convert " + key + " error!, use default DefaultHelpHandler");
			hlp = new DefaultHelpHandler();
		}
		return hlp;
	}
	
	/**
	 * Get integer value from configMap
	 * @param key
	 * @param configMap
	 * @return Integer
	 */
	public static Integer getIntegerValue(Object key, Map<String, Object> configMap) {
		// A null key or map is rejected up front, so only a bad cast reaches the catch below.
		if ((null == key) || (null == configMap)) {
			DebugTracer.trace(1, "ConfigMapTool", "getIntegerValue", 
					"key or configMap is null.");
			return null;
		}
		
		Integer ret;
		try {
			ret = (Integer)configMap.get(key);
		} catch (RuntimeException e) {
			DebugTracer.trace(1, "ConfigMapTool", "getIntegerValue", 
					"convert key[ " + key + "] error!"+e);
			return null;
		}
		
		return ret;
	}
	
	/**
	 * Get long value from configMap
	 * @param key
	 * @param configMap
	 * @param lDefaultVale
	 * @return long
	 */
	public static long getLongValue(Object key, Map<String, Object> configMap, long lDefaultVale) {
		long longRet = lDefaultVale;
		// A missing key, a null value and a non-Long value all keep lDefaultVale. An Integer
		// stored under the key is not widened and also gives the default.
		Long value = getLongValue(key, configMap);
		if (null != value) {
			longRet = value.longValue();
		}
		
		return longRet;
	}
	
	/**
	 * Get long value from configMap
	 * @param key
	 * @param configMap
	 * @return Long
	 */
	public static Long  getLongValue(Object key, Map<String, Object> configMap) {
		Long lValue;
		try {
			lValue = (Long)configMap.get(key);
		} catch (RuntimeException e) {
			DebugTracer.trace(1, "ConfigMapTool", "getLongValue", 
					"convert key[ " + key + "] error!"+e);
			lValue = null;
		}
		
		return lValue;
	}
	
	/**
	 * get String value from configMap
	 * @param key
	 * @param configMap
	 * @return String
	 */
	public static String getStringValue(Object key, Map<String, Object> configMap) {
		String sValue;
		try {
			sValue = (String) configMap.get(key);
		} catch (RuntimeException e) {
			DebugTracer.trace(1, "ConfigMapTool", "getStringValue", 
					"convert key[ " + key + "] error!"+e);
			sValue = null;
		}
		return sValue;
	}
	
	/**
	 * get String value from configMap
	 * @param key
	 * @param configMap
	 * @return String array
	 */
	public static String[] getStringsValue(Object key, Map<String, Object> configMap) {
		if ((null == key) || (null == configMap)) {
			DebugTracer.trace(1, "ConfigMapTool", "getStringsValue", 
					"key or configMap is null.");
			return null;
		}
		
		String[] strings;
		try {
			// Only a real String[] passes this cast. A List of strings or a single String is
			// logged and gives null.
			strings = (String[]) (String[])configMap.get(key);
		} catch (RuntimeException e) {
			DebugTracer.trace(1, "ConfigMapTool", "getStringsValue", 
					"convert key[ " + key + "] error!"+e);
			return null;
		}
		
		return strings ;
	}
	
	/**
	 * get a List from configMap
	 * @param key
	 * @param configMap
	 * @return List<Object>
	 */
	public static List<Object> getListValue(Object key, Map<String, Object> configMap) {
		List<Object> list;
		try {
			// The cast is unchecked and does not look at the element types. A wrong element type
			// only fails later, where an element is read.
			list = (List<Object>) configMap.get(key);
		} catch (RuntimeException e) {
			DebugTracer.trace(1, "ConfigMapTool", "getListValue", 
					"convert key[ " + key + "] error!"+e);
			list = null;
		}
		return list;
	}
	
	/**
	 * get a Map from configMap
	 * @param key
	 * @param configMap
	 * @return Map<Object, Object>
	 */
	public static Map<Object, Object> getMapValue(Object key, Map<String, Object> configMap) {
		Map<Object, Object> map;
		try {
			map = (Map<Object, Object>) configMap.get(key);
		} catch (RuntimeException e) {
			DebugTracer.trace(1, "ConfigMapTool", "getMapValue", 
					"convert key[ " + key + "] error!"+e);
			map = null;
		}
		return map;
	}
	
	public static CmdCodeHelpHandler getCmdCodeHalpHandler(Object key, Map<String, Object> configMap) {
		if ((null == key) || (null == configMap)) {
			DebugTracer.trace(1, "ConfigMapTool", "getCmdCodeHalpHandler", 
					"key or configMap is null.");
			return null;
		}
		CmdCodeHelpHandler handlerRet = null;
		try {
			// handlerRet stays null when the cast fails, so a value of the wrong type gives null.
			handlerRet = (CmdCodeHelpHandler)configMap.get(key);
		} catch (RuntimeException e) {
			DebugTracer.trace(1, "ConfigMapTool", "getCmdCodeHalpHandler", 
					"convert key[ " + key + "] error!"+e);
		}
		
		return handlerRet;
	}
}
