/*
 * Looks up trace text from a lazily loaded resource bundle; release drops the bundle so the next
 * lookup loads it again.
 */
package com.beldatra.lmt.util.resource;

import java.util.ResourceBundle;

public final class TraceResUtil
{
	private static ResourceBundle resBundle = null;
	
	private TraceResUtil() {
	}
	
	public synchronized static String getString(String strKey)
	{
		try
		{
			if(resBundle == null)
			{
				resBundle = ResourceBundle.getBundle("com.beldatra.lmt.util.resource.TraceRes");
			}
			return resBundle.getString(strKey);
		}
        catch(Exception ex)
        {
			// A missing bundle or an unknown key returns the key itself as the text.
			return strKey;
		}
	}
	
	public synchronized static void release()
	{
		resBundle = null;
	}
}
