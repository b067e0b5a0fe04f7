/*
 * Hosts the batch configuration view in an applet and passes page script calls on to it. init
 * reads the common, network and mode settings, sets the help id, then builds a BatchConfigImpl and
 * puts it in the content pane; the other methods assume init has run. The progress entry point
 * queues its info through GuardThread, and the info then reaches impl.handleReportMsg. The default
 * path and the version folder come from page script through evalJS.
 */
package com.beldatra.lmt.maintenance.view.batchConfiguration;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.GuardThread;
import com.beldatra.lmt.util.LmtApplet;
import com.beldatra.lmt.util.StringUtils;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;

public class BatchConfigApplet extends LmtApplet
{
    private static final long serialVersionUID = 1L;

    private static final String MODULENAME = "BatchConfigApplet";
    
    private String wlMode = "";
    
    private String btsMode = "";
    
    private BatchConfigImpl impl = null;
    
    public void init()
    {
        DebugTracer.trace(1, MODULENAME, "init()", "****Start****");
        
        initCommon();
        
        initNetwork();
        
        initMode();
        
        setHelpId();
        
        System.setProperty("browserForSite", "true");
        
        impl = new BatchConfigImpl();
        impl.setApplet(this);
        
        JPanel jp = new JPanel(new BorderLayout());
        jp.add(impl, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(impl, BorderLayout.CENTER);
        
        lockScreenBind();
        
        DebugTracer.trace(1, MODULENAME, "init()", "****Finish****");
    }
    
    private void initMode()
    {
        // wlMode keeps the raw parameter, while btsMode falls back to S when StringUtils.isEmpty
        // reports its parameter empty.
        wlMode = getParameter("wlmode");
        String btsmodestr = getParameter("btsmode");
        btsMode = (StringUtils.isEmpty(btsmodestr)) ? "S" : btsmodestr;
    }
    
    public String callJsGetDefaultPath()
    {
        // The script result must end with a separator; for example, base/ becomes
        // base/batchConfiguration/ on a system that uses slash.
        String glbPath = evalJS("jse.topWin.WebLMT.getCookiePath()");
        
        // Appends a subfolder to the cookie path given by the page script.
        StringBuffer realPath = new StringBuffer().append(glbPath).append("batchConfiguration").append(File.separator);
        
        return realPath.toString();
    }
    
    public void jsCallShowProgressCmdInfo(final String info)
    {
        // The info is captured in a final variable and handed to GuardThread.addRun instead of
        // being handled directly in this call.
        GuardThread.addRun(new Runnable()
        {
            public void run()
            {
                showCmdProgressInfo(info);
            }
        });
    }
    
    public void showCmdProgressInfo(final String info)
    {
        if (info != null)
        {
            try
            {
                // Before init has built impl, reports are dropped without notice; any exception
                // from handling is traced at level 4 and not passed on.
                if (impl != null)
                {
                    impl.handleReportMsg(info);
                }
            }
            catch (Exception e)
            {
                DebugTracer.trace(4, MODULENAME, "jsCallShowProgressCmdInfo()", "UnsupportedEncodingException" + e);
            }
        }
        else
        {
            DebugTracer.trace(4, MODULENAME, "jsCallShowProgressCmdInfo()", "the progress info is null");
        }
    }
    
    public boolean isRunning()
    {
        // impl is null until init runs, so calling this earlier throws NullPointerException.
        return impl.isRunning;
    }

    public String getWlMode()
    {
        return wlMode;
    }
    
    public String getVersionDir()
    {
        String verdir = evalJS("javaCallBack_getVerDir()");
        
        // The placeholder @VERSION@, in any letter case, means no version folder and is returned
        // as an empty string; a null from evalJS would throw here.
        if(verdir.equalsIgnoreCase("@VERSION@"))
        {
            return "";
        }
        return verdir;
    }
    
    protected void setHelpId()
    {
        // Called from init before impl is built.
        helpId = "lmt_software_manage_batchConfiguration";
    }
}
