/*
 * Static helpers used by the applets. They call JavaScript functions or evaluate JavaScript in the
 * page window. They set up HTTPS connections from one lazily built TLS context and the default
 * hostname verifier. They close streams while only tracing close errors, undo five HTML entities,
 * and turn objects into strings or ints with fallbacks.
 */
package com.beldatra.lmt.util;

import java.applet.Applet;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import netscape.javascript.JSObject;

public final class LmtUtil
{

	/**
	 * Built on the first initSSLContext call and reused by every later connection.
	 */
	private static SSLContext sslcontext = null;
	private static HostnameVerifier hiv = null;
	
	private LmtUtil()
	{
	}
	
    public static String callJS(final Applet applet,
            final String jsFunc, final Object[] args)
    {
        String jsResult = "";

        // Returns "" when the page window is null. A non-string JavaScript result fails the String
        // cast.
        JSObject win = JSObject.getWindow(applet);

        if (win != null)
        {
            jsResult = (String) win.call(jsFunc, args);
        }
        return jsResult;
    }
    
    public static String evalJS(final Applet applet, final String command)
    {
        String jsResult = "";

        JSObject jsObj = JSObject.getWindow(applet);

        if (jsObj != null)
        {
            jsResult = (String)jsObj.eval(command);
        }
        
        return jsResult;
    }
    
    /**
     * Synchronized so that concurrent first calls do not both build the shared context.
     */
    public synchronized static void initHttps(HttpsURLConnection con)
	{
		initSSLContext();
		
		con.setSSLSocketFactory(sslcontext.getSocketFactory());
		con.setHostnameVerifier(hiv);
	}
    
    public static void initSSLContext()
	{
		if(null == sslcontext)
		{
			try
			{
				sslcontext = SSLContext.getInstance("TLS");  
				// Null key managers, trust managers and random source make the JSSE defaults
				// apply.
				sslcontext.init(null, null, null);

				// Captured once alongside the context and applied to each connection in initHttps.
				hiv = HttpsURLConnection.getDefaultHostnameVerifier();
			}
			catch(NoSuchAlgorithmException e)
			{
				DebugTracer.trace("Get SSL Context failed. " + e.toString());
			}
			catch(KeyManagementException e)
			{
				DebugTracer.trace("Init SSL Context failed. " + e.toString());
			}			
		}
	}

	/**
	 * A null stream is ignored, and a close IOException is traced instead of rethrown. The same
	 * holds for the three close helpers below.
	 */
	public static void closeInputStream(InputStream ins)
	{
		if(null!=ins)
		{
			try
			{
				ins.close();
			}
			catch(IOException e)
			{
				DebugTracer.trace(e);
			}
		}
	}
	
	public static void closeOutputStream(OutputStream ous)
	{
		if(null!=ous)
		{
			try
			{
				ous.close();
			}
			catch(IOException e)
			{
				DebugTracer.trace(e);
			}
		}
	}
	
	public static void closeReader(Reader reader)
	{
		if(null!=reader)
		{
			try
			{
				reader.close();
			}
			catch(IOException e)
			{
				DebugTracer.trace(e);
			}
		}
	}
	
	public static void closeWriter(Writer writer)
	{
		if(null!=writer)
		{
			try
			{
				writer.close();
			}
			catch(IOException e)
			{
				DebugTracer.trace(e);
			}
		}
	}
	
    public static String decodeHTML(String encodedStr)
    {
        // Any input that StringUtils.isEmpty reports empty yields "".
        if (StringUtils.isEmpty(encodedStr))
        {
            return "";
        }
        // The ampersand is decoded first; "&amp;lt;" therefore becomes "&lt;" and then "<", a
        // double decode.
        String decodedStr = encodedStr.replaceAll("&amp;",
                "&");
        // Each entity is replaced with replaceAll, and none of the patterns contains regex
        // metacharacters. For example, "a &lt; b" becomes "a < b".
        decodedStr = decodedStr.replaceAll("&lt;",
                "<");
        decodedStr = decodedStr.replaceAll("&gt;",
                ">");
        decodedStr = decodedStr.replaceAll("&quot;",
                "\"");
        decodedStr = decodedStr.replaceAll("&#39;",
                "'");

        return decodedStr;
    }
    
    public static String toString(Object o)
	{
		return null == o ? "" : o.toString();
	}    
    
    /**
     * Falls back to 0 when the text does not parse. A null object becomes "" and so gives 0, "42"
     * gives 42, and "4.2" gives 0.
     */
    public static int getIntFromObject(Object object)
    {
    	int ret = 0;
    	try
    	{
    		ret = Integer.parseInt(toString(object));
    	}
    	catch(NumberFormatException e)
    	{
    		DebugTracer.trace(3,"LmtUtil", 
    				"getIntFromObject","Failed to get an int value from object:" + object);
    		DebugTracer.trace(e);
    	}
    	return ret;
    }
}
