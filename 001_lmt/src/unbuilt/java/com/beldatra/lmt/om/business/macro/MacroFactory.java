/*
 * Builds MacroResult objects through a MacroParseHandler and keeps up to ten of them in a static
 * cache shared by all callers. generateMacroResult validates the request and merges the default
 * settings, the request map and the handler's added settings. It then returns the cached result
 * for the merged map's macro directory and type, or asks the handler for a new result and caches
 * it. Keys are the upper-cased absolute directory path joined with the macro type, and the oldest
 * key is dropped when the cache is full. Every public method is synchronized on the class, so the
 * map and the key list change together.
 */
package com.beldatra.lmt.om.business.macro;

import com.beldatra.lmt.om.business.macro.parse.Cmmlset;
import com.beldatra.lmt.om.business.macro.parse.DefaultMacroParseHandler;
import com.beldatra.lmt.om.business.macro.parse.Node;
import com.beldatra.lmt.om.component.ConfigMapTool;
import com.beldatra.lmt.util.DebugTracer;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public abstract class MacroFactory {

	/**
	 * Cache limit; storing an eleventh distinct key evicts the oldest one.
	 */
	private static final int MAX_CACHE_NUM = 10;
	private static final Map<String, MacroResult> MACRO_RESULT_CACHE = new HashMap<String, MacroResult>(
			MAX_CACHE_NUM);
	/**
	 * Keys in insertion order, kept in step with MACRO_RESULT_CACHE so that the first element is
	 * the oldest entry to evict.
	 */
	private static final LinkedList<String> FILE_CFG_LIST = new LinkedList<String>();

	private static void putResult(MacroResult result,
			Map<String, Object> config) {

		// With ten entries stored, the oldest key is removed before the new one is added, so the
		// cache never exceeds ten; eviction is first-in first-out, and a cache hit does not move a
		// key.
		if (MAX_CACHE_NUM <= MACRO_RESULT_CACHE.size()) {
			String strDelKey = FILE_CFG_LIST.removeFirst();
			DebugTracer.trace(1, "MacroFactory",
					"putResult",
					"reach max cache num,delete " + strDelKey + " key Object.");
			MACRO_RESULT_CACHE.remove(strDelKey);
		}

		String strFileDir = ConfigMapTool.getStringValue(
				"CONFIG_MACRO_DIR", config);
		// The path is made absolute and upper-cased, so a relative path and its absolute form, or
		// paths that differ only in letter case, share one key.
		strFileDir = new File(strFileDir).getAbsolutePath().toUpperCase();
		String macroType = ConfigMapTool.getStringValue(
				"CONFIG_MACRO_TYPE", config);
		if (null == macroType) {
			DebugTracer
					.trace(1,
							"MacroFactory",
							"putResult",
							"CONFIG_MACRO_TYPE is null,use default value DEFINE_MACRO_TYPE_NORMAL.");
			// A missing type counts as the empty type, so the key is just the directory path.
			macroType = "";
		}
		// Example: directory /opt/m with type X gives the key "/OPT/MX"; the type is appended with
		// no separator.
		MACRO_RESULT_CACHE.put(strFileDir + macroType, result);
		FILE_CFG_LIST.add(strFileDir + macroType);
	}

	/**
	 * Builds the key exactly as putResult does; the two must stay identical, or stored results are
	 * never found.
	 */
	private static MacroResult getResult(Map<String, Object> config) {
		String strFileDir = ConfigMapTool.getStringValue(
				"CONFIG_MACRO_DIR", config);
		strFileDir = new File(strFileDir).getAbsolutePath().toUpperCase();
		String strType = ConfigMapTool.getStringValue(
				"CONFIG_MACRO_TYPE", config);
		if (null == strType) {
			DebugTracer
					.trace(1,
							"MacroFactory",
							"putResult",
							"CONFIG_MACRO_TYPE is null,use default value DEFINE_MACRO_TYPE_NORMAL.");
			strType = "";
		}
		return MACRO_RESULT_CACHE.get(strFileDir + strType);
	}

	/**
	 * retrieve MacroResult.
	 * 
	 * @param config
	 *            run-time config information map.
	 * @return the MacroResult.null:generate macro Result failed.
	 */
	public synchronized static MacroResult generateMacroResult(
			Map<String, Object> config) {
		// Parsing is done by a new DefaultMacroParseHandler.
		return generateMacroResult(config, new DefaultMacroParseHandler());
	}

	/**
	 * retrieve MacroResult.
	 * 
	 * @param config
	 *            run-time config information map.
	 * @param handler
	 *            the MacroParseHandler.
	 * @return the MacroResult.null:generate macro Result failed.
	 */
	public synchronized static MacroResult generateMacroResult(
			Map<String, Object> config, MacroParseHandler handler) {

		MacroResult result = null;
		if (isConfigNull(config)) {
			DebugTracer
					.trace(1, "MacroFactory",
							"generateMacroResult",
							"config is null or 0 size.");
			return null;
		}

		if (null == handler) {
			DebugTracer.trace(1, "MacroFactory",
					"generateMacroResult", "MacroParseHandler is null.");
			return null;
		}

		try {
			// The macro directory must be set and must contain a macro ini file before the handler
			// is consulted.
			if (!MacroParseConstantHelper.checkMustGiveParam(config)) {
				DebugTracer.trace(3, "MacroFactory",
						"generateMacroResult",
						"failed to pass checkMustGiveParam().");
				return null;
			}

			// Any non-zero code from the handler means the request is refused.
			if (0 != handler.checkParamsCondition(config)) {
				DebugTracer
						.trace(3, "MacroFactory",
								"generateMacroResult",
								"failed to pass throught checkParamsCondition().");
				return null;
			}
			Map<String, Object> addtionMapCfg = handler
					.getAddtionConfigProcess(config);

			// The merge order sets precedence: defaults first, then the request, then the
			// handler's additions, so a later map overrides the same key from an earlier one.
			Map<String, Object> paraseMap = MacroParseConstantHelper
					.getDefaultConfig();
			DebugTracer.trace(0, "MacroFactory",
					"generateMacroResult", "default config Map:" + paraseMap);

			DebugTracer.trace(0, "MacroFactory",
					"generateMacroResult", "request config Map:" + config);

			paraseMap.putAll(config);

			DebugTracer.trace(0, "MacroFactory",
					"generateMacroResult", " addtion config Map:"
							+ addtionMapCfg);

			paraseMap.putAll(addtionMapCfg);

			// The cache is looked up with the merged map, so defaults and handler additions can
			// affect the key; a hit skips parsing and returns the same object that was stored
			// earlier.
			result = getResult(paraseMap);
			if (null != result) {
				return result;
			}

			// Only a non-null result is cached; null means failure and nothing is stored.
			result = handler.getMacroResult(paraseMap);
			if (null == result) {
				DebugTracer.trace(1, "MacroFactory",
						"generateMacroResult", "getMacroResult() return null.");
				return null;
			}

			putResult(result, paraseMap);

			return result;
		} catch (Exception e) {
			// Any exception is traced and ends in a null result.
			DebugTracer.trace(e);
			DebugTracer.trace(4, "MacroFactory",
					"generateMacroResult", " exception:" + e);
		}

		return null;
	}

	private static boolean isConfigNull(Map<String, Object> config) {
		return null == config || config.isEmpty();
	}

	/**
	 * Clears the contents of each cached set and tree before emptying the cache; callers holding a
	 * result returned earlier hold these same objects and see them cleared.
	 */
	public synchronized static void clearAll() {

		String cacheKey = null;
		MacroResult macroResult = null;
		Cmmlset mmlset = null;
		Node rootNode = null;
		Iterator<String> cacheIterator = MACRO_RESULT_CACHE.keySet().iterator();
		while (cacheIterator.hasNext()) {
			cacheKey = cacheIterator.next();
			macroResult = MACRO_RESULT_CACHE.get(cacheKey);
			if (null != macroResult) {
				mmlset = macroResult.getCmmlSet();
				rootNode = macroResult.getRootNode();
				if (null != mmlset) {
					mmlset.clear();
					mmlset = null;
				}
				if (null != rootNode) {
					rootNode.clear();
					rootNode = null;
				}
			}
		}
		MACRO_RESULT_CACHE.clear();
		FILE_CFG_LIST.clear();

	}

	public synchronized static void clear(Map<String, Object> configMap) {

		// Removes one entry using the same key rule as putResult, without clearing the set or tree
		// inside it; a null or empty map does nothing.
		if (isConfigNull(configMap)) {
			return;
		}

		String strFileDir = ConfigMapTool.getStringValue(
				"CONFIG_MACRO_DIR", configMap);

		strFileDir = new File(strFileDir).getAbsolutePath().toUpperCase();

		String strType = ConfigMapTool.getStringValue(
				"CONFIG_MACRO_TYPE", configMap);
		if (null == strType) {
			DebugTracer
					.trace(1,
							"MacroFactory",
							"putResult",
							"CONFIG_MACRO_TYPE is null,use default value DEFINE_MACRO_TYPE_NORMAL.");
			strType = "";
		}
		String strKey = strFileDir + strType;
		DebugTracer.trace(1, "MacroFactory",
				"clear", "clear " + strKey + " from cache.");

		MACRO_RESULT_CACHE.remove(strKey);
		// The key list is updated too, so that later eviction does not pick a key that is already
		// gone.
		FILE_CFG_LIST.remove(strKey);
	}

}
