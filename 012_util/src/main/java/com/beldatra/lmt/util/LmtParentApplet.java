/*
 * Base applet that writes localized tooltips for internal-frame title buttons into the Swing
 * UIManager defaults, and on destroy releases the TraceResUtil resources before tracing a message.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.util.resource.TraceResUtil;

import javax.swing.JApplet;
import javax.swing.UIManager;

public class LmtParentApplet extends JApplet {
    private static final long serialVersionUID = 560000935008183283L;

    @Override
    public void destroy() {
        TraceResUtil.release();
        String strMessage = "start destroy";
        DebugTracer.trace(strMessage);
    }

    /**
     * Writes into the application-wide UIManager defaults, so the tooltips reach internal frames
     * whose UI is installed after this call.
     */
    protected void setUIManagerToTip() {
        UIManager.getDefaults().put("InternalFrame.closeButtonToolTip",
                TraceResUtil.getString("Close"));
        UIManager.getDefaults().put("InternalFrame.iconButtonToolTip",
                TraceResUtil.getString("Minimize"));
        UIManager.getDefaults().put("InternalFrame.restoreButtonToolTip",
                TraceResUtil.getString("Restore"));
        UIManager.getDefaults().put("InternalFrame.maxButtonToolTip",
                TraceResUtil.getString("Maximize"));
    }
}
