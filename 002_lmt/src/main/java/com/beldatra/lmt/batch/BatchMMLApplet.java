/*
 * Hosts the batch MML panel in a browser applet and links it to page JavaScript. init sets the
 * locale from the session language, loads the Res bundle, builds a screen-sized BatchMMLPanel,
 * reads the applet parameters and then calls two page functions; destroy stops the panel's command
 * action and clears the static command list in ValidateScriptUtil. Server results and error codes
 * arrive through setMmlResult and showErrorMsg and are forwarded to the panel's command action.
 * The static bundle and a static reference to the last initialised instance are shared through
 * showErrorMsg and getSlefApplet.
 */
package com.beldatra.lmt.batch;

import com.beldatra.lmt.batch.process.ValidateScriptUtil;
import com.beldatra.lmt.batch.ui.BatchMMLPanel;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.GuardThread;
import com.beldatra.lmt.util.LmtApplet;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 批处理面板Applet
 * 
 */
public class BatchMMLApplet extends LmtApplet implements ActionListener
{

	/** 序列号 */
	private static final long serialVersionUID = 7116538861191272048L;

	/** 资源文件句柄 */
	private static ResourceBundle res = null;
	
	/** 父框架 */
	private Frame parentFrame = null;

	/** 软件模式 */
	private String wlMode = "";
	/** 单双模模式 */
	private String btsMode = "";

	/** 0为普通版，1为imp，2为met */
	private int metro = 0;
	
	/**
	 * Raw metromode parameter as read in initMode, possibly null or empty; metro holds the code
	 * derived from it.
	 */
	private String metrostr = "";
	
	/**
	 * Set only when the rusver parameter is exactly "1"; no code path sets it back to false.
	 */
	private boolean isRusver = false;

	/** 批处理面板 */
	private BatchMMLPanel batMMLPanel = null;

	/** 当前Applet实例 */
	private static BatchMMLApplet slefApplet = null;

	/**
	 * 初始化方法
	 */
	public void init()
	{    
		// Any exception in these steps is traced and swallowed, so the applet stays loaded but
		// every step after the failing one is skipped.
		try
		{
			//初始化网络
			this.initNetwork();

			//获取会话语言
			String language = LmtUtil.evalJS(this, "jse.topWin.sessionInfo.lang;"); 
            
			// 设置当前的Locale
			if ("cn".equalsIgnoreCase(language))
			{ 
				// 简体中文

				this.setLocale(Locale.CHINA);
			}
			else  // 其他语言使用英文
			{
				// Only "cn", compared ignoring case, selects Locale.CHINA; every other value, null
				// included, falls back to Locale.US.
				this.setLocale(Locale.US);
			} 

			// 加载当前Locale的message.
			res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");
			
			// The static res and slefApplet are written before the panel is built, so
			// getSlefApplet returns this instance from here on; a later init replaces both.
			slefApplet = this;

			// 初始化面板 
			this.componentInit();

			// 初始化LMT传过来的参数信息
			this.initMode(); 
			//获取命令列表
			evalJS("javaCallBack_loadCommandListFile()");
			
			evalJS("javaCallBack_removeJavaPluginHelpDiv()");
			//绑定锁屏事件
			lockScreenBind();

		}
		catch (Exception ex)
		{
			DebugTracer.trace(ex);
		} 
	}


	public void destroy()
    {
        // super.destroy runs first, then the panel's running command action is stopped, its syntax
        // helper released and the static command list emptied so the next instance starts with
        // none.
        super.destroy();
        
        batMMLPanel.getCmdExecutePanel().getCmdActionImp().stopRunning();
        batMMLPanel.getCmdExecutePanel().getCmdActionImp().releaseSyntaxHelper();
        ValidateScriptUtil.emptyCmdList();
        
    }

    public void actionPerformed(ActionEvent ae)
	{

	}

	/**
	 * 初始化面板
	 */
	private void componentInit()
	{

		// Applet大小设为屏幕大小
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The applet takes the full screen size before the panel is added, and the panel then
		// fills the content pane through BorderLayout.CENTER.
		setSize(screenSize);

		this.batMMLPanel = new BatchMMLPanel(this);

		// 设置ContentPane的Layout和添加子对象
		this.getContentPane().setLayout(new BorderLayout());

		this.getContentPane().add(this.batMMLPanel, BorderLayout.CENTER);
		

	}


	/**
	 * 求得当前对象的Frame窗口的父容器
	 * 
	 * @return Frame 返回Frame父容器
	 */
	public Frame findParentFrame()
	{
		Container parent = this;

		// Climbs the container chain from this applet and returns the first Frame ancestor, or
		// null past the top; the result is not stored in parentFrame, which only setParentFrame
		// assigns.
		while (parent != null)
		{
			if (parent instanceof Frame)
			{
				return (Frame) parent;
			}

			parent = parent.getParent();
		}

		return null;
	}

	/**
	 * 返回父框架信息
	 * 
	 * @return Frame 父框架
	 */
	public Frame getParentFrame()
	{
		return parentFrame;
	}

	/**
	 * 设置父框架信息
	 * 
	 * @param frame 父框架信息
	 */
	public void setParentFrame(Frame frame)
	{
		parentFrame = frame;
	}

	/**
	 *设置服务器端返回消息
	 * @param isResultError 返回消息正确性信息
	 * @param resultReport 返回消息
	 */
	public void setMmlResult(boolean isResultError, String resultReport)
	{

		// Passes the flag and report unchanged to the panel's command action; batMMLPanel is set
		// in componentInit, so init must have got that far.
		this.batMMLPanel.getCmdExecutePanel().getCmdActionImp().setResponseResult(isResultError, resultReport);

	}

	/**
	 *服务器端返回消息设置
	 * @param errorCode 出错代码
	 * @param errorInfo 出错内容
	 */
	public void showErrorMsg(int errorCode, String errorInfo)
	{
		String errorMsg;
		//判断出错信息含义
		switch (errorCode)
		{

		// Codes 1 to 4 each select their own message key; any other code, 0 or negative included,
		// uses the unknown-error text.
		case 1:
			errorMsg = res.getString("AjaxRequest_ErrorCode_1");
			break;
		case 2:
			errorMsg = res.getString("AjaxRequest_ErrorCode_2");
			break;
		case 3:
			errorMsg = res.getString("AjaxRequest_ErrorCode_3");
			break;
		case 4:
			errorMsg = res.getString("AjaxRequest_ErrorCode_4");
			break;
		default:
			errorMsg = res.getString("AjaxRequest_ErrorCode_Unknown");
			break;
		}

        String mml_InternalError = res.getString("mml.InternalError");
        // Only code 3 whose detail equals the localized internal-error text gets the longer
        // restart advice, e.g. code 3 with "Server Internal Error." yields "Asynchronous request
        // system exception. Server Internal Error, exceptions exist ..."; every other case appends
        // the raw errorInfo, where null becomes the word null.
        if ( mml_InternalError !=null && errorCode==3 && mml_InternalError.equals(errorInfo) )
        {
            errorMsg +=" "+res.getString("mml.InternalError_3");
        }
        else
        {
            errorMsg +=" "+errorInfo;
        }

		// Reported as an error whatever the code.
		this.batMMLPanel.getCmdExecutePanel().getCmdActionImp().setResponseResult(true, errorMsg);

	}

	/**
	 * 判断服务器端与客户端编码方式是否相同，服务器端编码由JS返回
	 * @return boolean true if client and server javaencode the same as below rules; false else
     *      
     *       javaencode          javaencode
     *         server            client
     *        GBK               GBK             
     *        GBK               GB18030         
     *        GBK               GB13000         
     *        GBK               GB2312 
     *             
	 */
	public boolean callJSIsServerClientEncodeTheSame()
	{

		// The server encoding comes from page JavaScript, the client encoding from the JVM's
		// file.encoding property.
		String strServerEncode = callJS("javaCallBack_getServerUnicode", new Object[]
		{});

		String strClientEncode = System.getProperty("file.encoding");

        if (null == strClientEncode )
        {
            return false;
        }
        
	    // A GBK server also accepts GB18030, GB13000 and GB2312 clients; the rule is one-way, so a
	    // GB2312 server with a GBK client falls through to the exact check and gets false.
	    if ( "GBK".equalsIgnoreCase(strServerEncode) )
	    {
	        if ( strClientEncode.equalsIgnoreCase(strServerEncode)
	                || "GB18030".equalsIgnoreCase(strClientEncode)
	                || "GB13000".equalsIgnoreCase(strClientEncode)
	                || "GB2312".equalsIgnoreCase(strClientEncode)
	                )
	        {
	            return true;
	        }
	    }
	    
		// Otherwise the names must match ignoring case, e.g. UTF-8 and utf-8; a null server value
		// never matches.
		return strClientEncode.equalsIgnoreCase(strServerEncode);
	}
    public static BatchMMLApplet getSlefApplet() 
    {
        return slefApplet;
    }

    //获取JS中的默认路径，格式为 C：\path
    public String callJsGetDefaultPath(){
        // Appends batch\ with no separator of its own, so the cookie path must already end in a
        // backslash; a null path becomes the text null in the result.
        String glbPath = evalJS("jse.topWin.WebLMT.getCookiePath()");
        StringBuffer realPath = new StringBuffer();
        realPath.append(glbPath).append("batch\\");
        return realPath.toString();
    }
    
    /**
     * @param fileContent 命令列表文件内容
     */
    public void jsCallBackSaveCommandList(String fileContent)
    {
        if ( fileContent == null || fileContent.length() ==0 )
        {
            DebugTracer.trace("jsCallBackSaveCommandList fileContent is null");
        }
        else
        {
            DebugTracer.trace("jsCallBackSaveCommandList fileContent.length() is "+fileContent.length());
        }
        // Building the command map is handed to GuardThread.addRun as a Runnable rather than run
        // inline here; empty or null content is only logged and is still passed on.
        GuardThread.addRun(new Runnable() {
        	 public void run () {
        		 ValidateScriptUtil.initCommandMap(fileContent);
        	 } 

        });
    }

	private void initMode(){
		wlMode = this.getParameter("wlmode");
		DebugTracer.trace("initMode wlMode is "+ wlMode);
		String btsmodestr = this.getParameter("btsmode");
		// An empty btsmode defaults to S, while wlMode is kept as read and may be null.
		btsMode = StringUtils.isEmpty(btsmodestr) ? "S" : btsmodestr;
		metrostr = this.getParameter("metromode");
		// IMP maps to 1 and MET to 2, ignoring case, and any other non-empty value to 0; an empty
		// parameter leaves metro at its current value, 0 on the first call.
		if (StringUtils.isNotEmpty(metrostr)){
			if (metrostr.equalsIgnoreCase("IMP"))
			{
				this.metro = 1;
			}
			else if (metrostr.equalsIgnoreCase("MET"))
			{
				this.metro = 2;
			}
			else {
				this.metro = 0;
			}
		}
        String rusver = this.getParameter("rusver");
		if ( rusver != null && rusver.equals("1")){
        	isRusver = true;
		}
		
	}

	public String getBtsMode(){
		return btsMode;
	}
	public String getWlMode(){
		return wlMode;
	}

	//根据模式返回对应的MML指令字符串。
	public String getMMLCutStr(String mode){

		// mode must be non-null because equals is called on it; G, U and L map to GSM, UMTS and
		// LTE by exact, case-sensitive match, and anything else, such as g or an empty string,
		// gives SRAN.
		if (mode.equals("G"))
			return "GSM";
		else if (mode.equals("U"))
				return "UMTS";
		else if (mode.equals("L"))
			return "LTE";
		else
			return "SRAN";
	}

	public int getMetroMode(){
		return this.metro;
	}
	
	public String getMetroStr(){
		return this.metrostr;
	}

	public String getVersionDir(){
		 String verdir = evalJS("javaCallBack_getVerDir()");
		 // The literal @VERSION@, in any case, becomes an empty string and any other result is
		 // returned as is; a null result from evalJS would throw here.
		 if (verdir.equalsIgnoreCase("@VERSION@"))
		 {
		     return "";
		 }
		 else
		 {
		     return verdir;
		 }
	}

	public boolean isRusVersion() {
		return isRusver;
	}
}
