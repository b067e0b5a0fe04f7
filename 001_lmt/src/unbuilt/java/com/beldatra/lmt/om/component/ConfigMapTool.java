/*
 * Reads typed settings from a map of string keys to objects by looking up a key and casting the
 * entry to the requested type. Each lookup first requires a non-null key and map, and otherwise
 * traces and returns null. A wrong-typed entry throws a ClassCastException at the cast, which is
 * caught, traced at level 1 and turned into null. The exception is getHelpHandler, which
 * substitutes a new DefaultHelpHandler. The boolean and long overloads that take a default wrap
 * the nullable getters, and the two getDefault methods pass a fixed key to their general form.
 */
package com.beldatra.lmt.om.component;

import com.beldatra.lmt.om.extern.business.DiskHandler;
import com.beldatra.lmt.om.extern.business.common.help.CmdCodeHelpHandler;
import com.beldatra.lmt.om.extern.business.common.help.DefaultHelpHandler;
import com.beldatra.lmt.om.extern.business.common.help.HelpHandler;
import com.beldatra.lmt.util.DebugTracer;

import java.util.List;
import java.util.Map;

/**
 * Abstract and holding only static members, so it is called through the class name and never needs
 * an instance.
 */
public abstract class ConfigMapTool
{

    /**
     * Falls back to blDefautValue whenever getBooleanValue yields null: a missing entry, a stored
     * null, a non-Boolean value, or a null key or map. Example: an entry holding the String true
     * returns the default, not true.
     */
    public static boolean getbooleanValue(Object key,
                                          Map<String, Object> configMap,
                                          boolean blDefautValue)
    {
        Boolean blValue = getBooleanValue(key, configMap);
        if (null == blValue)
        {
            return blDefautValue;
        }
        return blValue.booleanValue();
    }
    
    public static Boolean getBooleanValue(Object key, Map<String, Object> configMap)
    {
        Boolean blRet = null;
        if (null != key && null != configMap)
        {
            try
            {
                // A missing key makes get return null, which casts without error; only an entry of
                // another type throws here.
                blRet = (Boolean)configMap.get(key);
            }
            catch (RuntimeException e)
            {
                // The failure is only traced, and the null result that follows cannot be told
                // apart from an absent key.
                DebugTracer.trace(1,
                    "ConfigMapTool", 
                    "getBooleanValue",
                    "convert key[ " + key + "] error!"
                    + e);
            }
            return blRet;
        }
        DebugTracer.trace(1, "ConfigMapTool", "getBooleanValue", 
                "key or configMap is null.");
        return blRet;
    }
    
    
    /**
     * The key CONFIG_DISKHANDLER is fixed; null and wrong-type handling are those of
     * getDiskHandler.
     */
    public static DiskHandler getDefaultDiskHandler(Map<String, Object> configMap)
    {
        return getDiskHandler("CONFIG_DISKHANDLER", configMap);
    }
    
    public static DiskHandler getDiskHandler(Object key, Map<String, Object> configMap)
    {
        DiskHandler handlerRet = null;
        if (key == null || configMap == null)
        {
            DebugTracer.trace(1, "ConfigMapTool", "getDiskHandler", 
                    "key or configMap is null.");
            return null;
        }
        try
        {
            handlerRet = (DiskHandler)configMap.get(key);
        }
        catch (RuntimeException e)
        {
            DebugTracer.trace(1,
                "ConfigMapTool", 
                "getDiskHandler",
                "convert key[ " + key + "] error!"
                + e);
        }
        return handlerRet;
    }
    
    public static HelpHandler getDefaultHelpHandler(Map<String, Object> configMap)
    {
        // The key CONFIG_HELPHANDLER is fixed, so a wrong-typed entry there also yields the
        // DefaultHelpHandler fallback.
        return getHelpHandler("CONFIG_HELPHANDLER", configMap);
    }
    
    public static HelpHandler getHelpHandler(Object key, Map<String, Object> configMap)
    {
        HelpHandler handlerRet = null;
        if(key == null || configMap == null)
        {
            DebugTracer.trace(1, "ConfigMapTool", "getHelpHandler", 
                    "key or configMap is null.");
            return null;
        }
        try
        {
            // Only a failed cast reaches the fallback below; an absent key still returns null
            // here, as do the null checks above.
            handlerRet = (HelpHandler)configMap.get(key);
        }
        catch (Exception e)
        {
            DebugTracer.trace(1,
                "ConfigMapTool",
                "getHelpHandler", 
                "convert " + key + " error!, use default DefaultHelpHandler");
            // A wrong-typed entry thus yields a fresh handler rather than null, and nothing is
            // written back to the map.
            handlerRet = new DefaultHelpHandler();
        }
        return handlerRet;
    }
    
    public static Integer getIntegerValue(Object key, Map<String, Object> configMap)
    {
        if (null != key && null != configMap)
        {
            Integer intRet = null;
            try
            {
                // No numeric conversion is done: a Long or String entry fails this cast and the
                // method returns null.
                intRet = (Integer)configMap.get(key);
            }
            catch (RuntimeException e)
            {
                DebugTracer.trace(1,
                    "ConfigMapTool", 
                    "getIntegerValue",
                    "convert key[ " + key + "] error!"
                    + e);
            }
            return intRet;
        }
        DebugTracer.trace(1, "ConfigMapTool", "getIntegerValue", 
            "key or configMap is null.");
        return null;
    }
    
    /**
     * Example: an entry holding Integer 5 fails the Long cast inside the nullable overload, so the
     * result is lDefaultVale; only a Long entry replaces the default.
     */
    public static long getLongValue(Object key, Map<String, Object> configMap, long lDefaultVale)
    {
        long longRet = lDefaultVale;
        Long value = getLongValue(key, configMap);
        if (null != value)
        {
            // Unboxing is reached only after the null check, so it cannot throw.
            longRet = value;
        }
        return longRet;
    }
    
    public static Long getLongValue(Object key, Map<String, Object> configMap)
    {
        if (null != key && null != configMap)
        {
            Long longRet = null;
            try
            {
                longRet = (Long)configMap.get(key);
            }
            catch (RuntimeException e)
            {
                DebugTracer.trace(1,
                    "ConfigMapTool", 
                    "getLongValue",
                    "convert key[ " + key + "] error!"
                    + e);
            }
            return longRet;
        }
        DebugTracer.trace(1, "ConfigMapTool", "getLongValue", 
                "key or configMap is null.");
        return null;
    }
    
    public static String getStringValue(Object key, Map<String, Object> configMap)
    {
        if (null != key && null != configMap)
        {
            String strRet = null;
            try
            {
                strRet = (String)configMap.get(key);
            }
            catch (RuntimeException e)
            {
                DebugTracer.trace(1,
                    "ConfigMapTool", 
                    "getStringValue",
                    "convert key[ " + key + "] error!"
                    + e);
            }
            return strRet;
        }
        DebugTracer.trace(1, "ConfigMapTool", "getStringValue", 
            "key or configMap is null.");
        return null;
    }
    
    public static String[] getStringsValue(Object key, Map<String, Object> configMap)
    {
        if (null != key && null != configMap)
        {
            String[] strRet = null;
            try
            {
                // The entry must itself be a String array; a List of strings or a single String
                // fails the cast and gives null.
                strRet = (String[])configMap.get(key);
            }
            catch (RuntimeException e)
            {
                DebugTracer.trace(1,
                        "ConfigMapTool", 
                        "getStringsValue",
                        "convert key[ " + key + "] error!"
                        + e);
            }
            return strRet;
        }
        DebugTracer.trace(1, "ConfigMapTool", "getStringsValue", 
                "key or configMap is null.");
        return null;
    }
    
    public static List<Object> getListValue(Object key, Map<String, Object> configMap)
    {
        if (null != key && null != configMap)
        {
            List<Object> listRet = null;
            try
            {
                // Because of erasure, the cast checks only that the entry is a List; element types
                // are not checked here, so a mismatch surfaces where the caller reads an element.
                listRet = (List<Object>)configMap.get(key);
            }
            catch (RuntimeException e)
            {
                DebugTracer.trace(1,
                    "ConfigMapTool", 
                    "getListValue",
                    "convert key[ " + key + "] error!"
                    + e);
            }
            return listRet;
        }
        DebugTracer.trace(1, "ConfigMapTool", "getListValue",
            "key or configMap is null.");
        return null;
    }
    
    public static Map<Object, Object> getMapValue(Object key, Map<String, Object> configMap)
    {
        if (null != key && null != configMap)
        {
            Map<Object, Object> mapRet = null;
            try
            {
                // As with lists, only the Map type is checked; keys and values keep whatever types
                // the configuration stored.
                mapRet = (Map<Object, Object>)configMap.get(key);
            }
            catch (RuntimeException e)
            {
                DebugTracer.trace(1,
                    "ConfigMapTool", 
                    "getMapValue",
                    "convert key[ " + key + "] error!"
                    + e);
            }
            return mapRet;
        }
        DebugTracer.trace(1, "ConfigMapTool", "getMapValue", 
                "key or configMap is null.");
        return null;
    }
    
    /**
     * The entry must be a CmdCodeHelpHandler; unlike getHelpHandler, a wrong type gives null
     * instead of a default handler.
     */
    public static CmdCodeHelpHandler getCmdCodeHalpHandler(Object key, Map<String, Object> configMap)
    {
        if (null != key && null != configMap)
        {
            CmdCodeHelpHandler handlerRet = null;
            try
            {
                handlerRet = (CmdCodeHelpHandler)configMap.get(key);
            }
            catch (RuntimeException e)
            {
                DebugTracer.trace(1,
                    "ConfigMapTool", 
                    "getCmdCodeHalpHandler", 
                    "convert key[ " + key + "] error!" + e);
            }
            return handlerRet;
        }
        DebugTracer.trace(1, "ConfigMapTool", "getCmdCodeHalpHandler", 
                "key or configMap is null.");
        return null;
    }

}
