package com.beldatra.lmt.umts141.util;

import java.util.ResourceBundle;
import java.util.regex.Matcher;

/**
 * This class is the basic utility in the LMT, to process the string resource
 * and format for customer.
 */

public abstract class N141ResUtil
{
    /**
     * The bundle for resource
     */
    private static ResourceBundle resBundle = null;

    /**
     * Get the string according to the key given.
     * @param strKey the resource key string
     * @return the translated string
     */
    public static synchronized String getString(String strKey)
    {
        try
        {
            // Loaded lazily on first use and again after release() clears it.
            if (resBundle == null)
            {
                resBundle = ResourceBundle.getBundle("com.beldatra.lmt.umts141.util.Res");
            }
            // A missing bundle or key falls back to the key itself, so callers never get an
            // exception.
            return resBundle.getString(strKey);
        }
        catch (Exception e)
        {
            return strKey;
        }
    }

    /**
     * Format the resource strFormat by Replaces first occurrence of
     * "%s" with strParam1.
     * @param strFormat the format string in resource bundle 
     * @param strParam1 the first parameter
     * @return the formatted string 
     */
    public static String format(String strFormat, String strParam1)
    {
        // quoteReplacement keeps "$" and "\" in the parameter literal. Example: format("Cell %s",
        // "a$1") gives "Cell a$1".
        return strFormat.replaceFirst("%s", Matcher.quoteReplacement(strParam1));
    }

    /**
     * Format the resource strFormat. Replaces the first occurrence of
     * "%s" with strParam1 and the next one with strParma2, finally return the
     * string which is formatted.
     * @param strFormat the format string in resource bundle
     * @param strParam1 the first parameter
     * @param strParma2 the second parameter
     * @return the formatted string
     */
    public static String format(String strFormat, String strParam1, String strParma2)
    {
        String strRet = null;
        strRet = strFormat.replaceFirst("%s", Matcher.quoteReplacement(strParam1));
        // The second replacement also takes the first "%s", so a "%s" inside strParam1 would be
        // replaced instead of the original second marker.
        return strRet.replaceFirst("%s", Matcher.quoteReplacement(strParma2));
    }

    /**
     * Release the resource bundle
     */
    public static void release()
    {
        // Not synchronized, unlike getString, which reloads the bundle when it next sees null.
        resBundle = null;
    }

}
