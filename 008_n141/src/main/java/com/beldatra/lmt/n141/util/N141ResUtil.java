package com.beldatra.lmt.n141.util;

import java.util.ResourceBundle;

/**
 * Implement to get resource from local.<br>
 * Resource bundle:Res.java<br>
 */
public abstract class N141ResUtil
{
    /** res bundle. */
    private static ResourceBundle resBundle = null;
    
    /**
     * this method is used to get res file content by key.
     * 
     * @param key
     *            String parameter name that will be load from res file.
     * 
     * @return load string from res file.
     */
    public static synchronized String getString(final String key)
    {
        try
        {
            // The bundle is loaded lazily on first use and then reused. The method is
            // synchronized, so concurrent first calls load it only once.
            if (resBundle == null)
            {
                resBundle = ResourceBundle.getBundle("com.beldatra.lmt.n141.util.Res");
            }

            return resBundle.getString(key);
        }
        catch (Exception ex)
        {
            // If the bundle or the key cannot be found, the key itself is returned, so the UI
            // shows the raw key instead of failing.
            return key;
        }
    }
    
    /**
     * Format string by parameters, support 1 parameter.
     * 
     * @param strFormat
     *            The format string which need be format.
     * @param strParam1
     *            The format parameter.
     * @return String The format result string.
     */
    public static String format(String strFormat, String strParam1)
    {
        // Only the first "%s" is replaced. For example, format("Send %s time out.", "ping") gives
        // "Send ping time out."
        return strFormat.replaceFirst("%s", strParam1);
    }
    
    /**
     * Format string by parameters, support 2 parameter.
     * 
     * @param strFormat
     *            The format string which need be format.
     * @param strParam1
     *            The format parameter.
     * @param strParma2
     *            the format parameter.
     * @return String The format result string.
     */
    public static String format(String strFormat, String strParam1, String strParma2)
    {
        String strRet = null;
        // Placeholders are filled from left to right. For example, "Param %s out of range(%s)"
        // with "a" and "0-9" gives "Param a out of range(0-9)".
        strRet = strFormat.replaceFirst("%s", strParam1);  
        return strRet.replaceFirst("%s", strParma2);       
    }
    
    /**
     * Release resource.
     * 
     */
    public static synchronized void release()
    {
        // The next getString call reloads the bundle from scratch.
        resBundle = null;
    }
}
