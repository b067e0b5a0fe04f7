/*
 * Base applet that pulls session and server settings from the hosting page through JavaScript and
 * keeps them in fields for subclasses. Call initNetwork first, since it runs initCommon and then
 * fills ip, port, sid, csrfcode and protocol. initCommon also picks the default locale from the
 * page language. The setters let callers replace any of these values later. F1 help is passed back
 * to the page with the current helpId.
 */
package com.beldatra.lmt.util;

import java.awt.Component;
import java.util.Locale;

import sun.awt.AppContext;

/**
 * <p>
 * Title:LmtApplet
 * </p>
 * <p>
 * Description: base class of LMT Applet.
 * </p>
 */
public class LmtApplet extends LmtParentApplet implements F1HelpProcessor
{
	/**
	 * Copied from sid each time initNetwork runs.
	 */
	private static String staticSid = "";	// session ID

	/**
	 * Serial Id.
	 */     
	private static final long serialVersionUID = -3184896117349777490L;

	/*Support for HTML script*/
	private static final String JS_LANGUAGE = "jse.topWin.sessionInfo.lang;";
	private static final String JS_F1HELP = "appletCallF1Help";

	// HTML script
	private static final String JS_GETHTTPPRO = "jse.topWin.WebLMT.getHostHttp();";
	private static final String JS_GETSERVERIP = "jse.topWin.WebLMT.getHostIP();";
	private static final String JS_SESSIONID = "jse.topWin.sessionInfo.sid;";
	private static final String JS_CSRFCODE = "jse.topWin.sessionInfo.csrfcode;";
	private static final String JS_APPLETPORT = "jse.topWin.sessionInfo.appletport;"; 

	/**
	 * Holds the raw page language exactly as read, before it is reduced to "en" or "zh".
	 */
	protected String lang = "";
	protected String ip = "";
	/**
	 * Starts at 80 and is replaced by initNetwork with the page's applet port.
	 */
	protected int port = 80;
	protected String protocol = "";
	protected String sid = "";
	protected String csrfcode = "";
	/**
	 * Passed as the only argument to the page's F1 help function.
	 */
	protected String helpId = "";

	@Override
	public void processF1(Component comp)
	{		
		// A null component skips the page call and runs only the restoreAWT hook.
		if(null == comp)
		{
			restoreAWT();
			return;
		}
		LmtUtil.callJS(this, JS_F1HELP,new Object[]{helpId});
	}

	protected void initCommon()
	{
		//Start guard thread
		new Thread(new GuardThread()).start();
		
		// When the applet has no page window, evalJS returns "", and "" falls into the "en"
		// branch.
		String language = LmtUtil.evalJS(this, JS_LANGUAGE);
		lang = language;
		// "cn" and "zh" in any case map to "zh", and every other value maps to "en". For example,
		// "CN" gives Locale.CHINA and "fr" gives Locale.US.
		if (!(language.equalsIgnoreCase("cn") || language.equalsIgnoreCase("zh")))
		{
			language = "en";
		}
		else
		{
			language = "zh";
		}
		// The locale is changed only when its language differs. A default locale that is already
		// "en" with page language "en" is left as it is.
		if (!Locale.getDefault().getLanguage().equalsIgnoreCase(language))
		{
			try
			{
				Locale newLocale = (language.equalsIgnoreCase("zh")) ? Locale.CHINA : Locale.US;

				Locale.setDefault(newLocale);
				// Also sets the Swing component default locale for this application context, so
				// that new components follow the change and not only the JVM default.
				AppContext.getAppContext().put("JComponent.defaultLocale", newLocale);
			}
			catch (RuntimeException e)
			{
				DebugTracer.trace(e);
			}
		}
	}
	
	protected void lockScreenBind()
	{
		// add KeyEvent probe and refresh timer
		ScreenToolKit.addKeyListener(this, this);
		ScreenToolKit.refreshLockScreenTimeOut(this, this, "javaCallFreshLockTimeOut");
	}
	
	protected void initNetwork()
	{
		initCommon();
		ip = LmtUtil.evalJS(this, JS_GETSERVERIP);
		// If the page value is not numeric, including "" when there is no window, parseInt throws
		// NumberFormatException and the fields after port are not set.
		port = Integer.parseInt(LmtUtil.evalJS(this, JS_APPLETPORT));
		sid = LmtUtil.evalJS(this, JS_SESSIONID);
		csrfcode = LmtUtil.evalJS(this, JS_CSRFCODE);
		staticSid = sid;
		protocol = LmtUtil.evalJS(this, JS_GETHTTPPRO);
	}
	
	// hook for subclasses; does nothing by default
	protected void restoreAWT()
	{
		
	}
    
	public String callJS(String method)
	{
		return LmtUtil.callJS(this, method, null);
	}
	
	public String callJS(String method, Object[] args)
	{
		return LmtUtil.callJS(this, method, args);
	}
	
	public String evalJS(String cmd)
	{
		return LmtUtil.evalJS(this, cmd);
	}		
	
	public boolean isHttps()
	{
		// Compares with "https:", so protocol is expected to include the trailing colon.
		return protocol.equalsIgnoreCase("https:");	
	}
	
	public String getLang()
	{
		return lang;
	}

	public void setLang(String lang)
	{
		this.lang = lang;
	}

	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	public String getSid()
	{
		return sid;
	}

	public void setSid(String sid)
	{
		this.sid = sid;
	}

	public String getHelpId()
	{
		return helpId;
	}

	public String getCsrfcode()
	{
		return csrfcode;
	}
	
	public void setCsrfcode(String csrfcode)
	{
		this.csrfcode = csrfcode;
	}
	
	public void setHelpId(String helpId)
	{
		this.helpId = helpId;
	}
}
