/*
 * Builds a macro result by merging layered configuration maps and passing the merged map to a
 * parse handler, and keeps a static cache of results keyed by macro directory and type.
 * generateMacroResult checks its inputs, then lays the defaults, the caller's config and the
 * handler's additional config over one another in that order before calling getMacroResult. Every
 * failure path, exceptions included, is traced and returns null. clearAll empties the whole cache,
 * while clear drops the single entry for one directory and type.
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

public abstract class MacroFactory
{

    private static final int MAX_CACHE_NUM = 10;
    private static final Map<String,MacroResult> MACRO_RESULT_CACHE = new  HashMap<String,MacroResult>( MAX_CACHE_NUM);
    /**
     * 配置缓存文件名列表
     */
    private static final LinkedList<String> FILE_CFG_LIST = new LinkedList<String>();
    
	/**
	 * Uses DefaultMacroParseHandler. This overload is synchronized on the class; the two-argument
	 * one is not.
	 */
	public synchronized static MacroResult generateMacroResult(
					Map<String, Object> config)
	{
		return generateMacroResult(config, new DefaultMacroParseHandler());
		
	}

	public static MacroResult generateMacroResult(
					Map<String, Object> config,
					MacroParseHandler handler)
	{
		if (isConfigNull(config))
		{
			DebugTracer.trace(1, "MacroFactory",
							"generateMacroResult",
							"config is null or 0 size.");
			return null;
		}
		if (null == handler)
		{
			DebugTracer.trace(1, "MacroFactory",
							"generateMacroResult",
							"MacroParseHandler is null.");
			return null;
		}

		try
		{
			// The handler derives its additional settings from the caller's unmerged config,
			// before any defaults are applied.
			Map<String, Object> addtionMapCfg =
				handler.getAddtionConfigProcess(config);
			// getDefaultConfig builds a new map on every call, so the putAll calls below change no
			// shared state.
			Map<String, Object> paraseMap =
				MacroParseConstantHelper.getDefaultConfig();
			DebugTracer.trace(0, "MacroFactory",
							"generateMacroResult",
							"default config Map:"
											+ paraseMap);
			DebugTracer.trace(0, "MacroFactory",
							"generateMacroResult",
							"request config Map:"
											+ config);

			/**
			 * config标签中取出的值优先
			 */
			paraseMap.putAll(config);
			DebugTracer.trace(0, "MacroFactory",
							"generateMacroResult",
							" addtion config Map:"
											+ addtionMapCfg);
			/**
			 * 附加配置值优先
			 */
			paraseMap.putAll(addtionMapCfg);

			// Later layers overwrite earlier ones key by key. If CONFIG_CASE_SENSITIVE is false by
			// default, true in config and absent from the additional map, the handler sees true.
			MacroResult result = handler.getMacroResult(paraseMap);
			if (null != result)
			{
				return result;
			}
			else
			{
				DebugTracer.trace(1, "MacroFactory",
								"generateMacroResult",
								"getMacroResult() return null.");
				return null;
			}
		}
		catch (Exception e)
		{
			DebugTracer.trace(e);
			DebugTracer.trace(1 + 3, "MacroFactory",
							"generateMacroResult",
							" exception:" + e);
			return null;
		}
	}

	/**
	 * configMap 是否无效
	 * @param config 配置表
	 * @return true-无效
	 */
	private static boolean isConfigNull(Map<String, Object> config)
	{
		
		return (null == config || config.isEmpty());
	}

	/**
	 * 清除缓存中的macro文件对象。
	 */
	public synchronized static void clearAll()
	{
	    Iterator<String> cacheIterator = MACRO_RESULT_CACHE.keySet().iterator();
	       while(cacheIterator.hasNext())
	       {
	            String cacheKey = cacheIterator.next();
	            // Each cached result's Cmmlset and root Node are cleared before the map itself is
	            // emptied.
	            MacroResult macroResult = MACRO_RESULT_CACHE.get(cacheKey);  
	                if(null != macroResult) 
	                {
	                    Cmmlset mmlset = macroResult.getCmmlSet();
	                    Node rootNode = macroResult.getRootNode();
	                    if  (null != mmlset)
	                    {
	                        mmlset.clear();
	                    }
	                    if  (null != rootNode)
	                    {
	                        rootNode.clear();
	                    }
	                }
	        }
	        
	        MACRO_RESULT_CACHE.clear();
	        FILE_CFG_LIST.clear();
	}
	
	
    /**
     * 清除缓存中的macro文件 
     * @param  configMap 展开宏必要参数
     */
    public synchronized static void clear(Map<String, Object> configMap)
    {
        if (isConfigNull(configMap))
        {
            return;
        }

        /***
         * 数据库内容定义路径.
         */
        String strFileDir = ConfigMapTool.getStringValue("CONFIG_MACRO_DIR", configMap);
        // The directory becomes an upper-case absolute path, so relative or differently cased
        // spellings of one directory map to the same key. A relative path resolves against the
        // process working directory.
        strFileDir = new File(strFileDir).getAbsolutePath().toUpperCase();
        /***
         * 文件类型.
         */
        String strType = ConfigMapTool.getStringValue("CONFIG_MACRO_TYPE", configMap);
        // A missing type falls back to the empty string, so the key is the directory alone. The
        // type is not upper-cased: directory "/opt/m" with type "A" gives the key "/OPT/MA".
        if (null == strType)
        {
        	// 未限定值时取默认值
            DebugTracer.trace(1, "MacroFactory", "putResult",
                            "CONFIG_MACRO_TYPE is null,use default value DEFINE_MACRO_TYPE_NORMAL.");
            strType = "";
        }
        String strKey = strFileDir + strType;

        /***
         * 清缓存
         */
        DebugTracer.trace(1, "MacroFactory", "clear", "clear  from cache.");
        // Removing a key that is absent leaves both collections unchanged.
        MACRO_RESULT_CACHE.remove(strKey);
        FILE_CFG_LIST.remove(strKey);
    }
}
