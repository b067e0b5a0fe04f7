/*
 * Fallback HelpHandler that shows no help. Each of its three methods only writes the help id, plus
 * any anchor or component, to the debug trace at level 0.
 */
package com.beldatra.lmt.om.extern.business.common.help;

import com.beldatra.lmt.util.DebugTracer;

import java.awt.Component;

/**
 * 默认的帮助句柄。
 */
public class DefaultHelpHandler implements HelpHandler
{

    /**
     * @see com.beldatra.lmt.om.extern.business.common.help.HelpHandler#lauchHelp(java.lang.String)
     */
    public void lauchHelp(String strHelpID)
    {
        // String concatenation turns a null help id into the text null rather than failing.
        DebugTracer.trace(0, "DefaultHelpHandler", "lauchHelp", "HelpID:" + strHelpID);
    }

    /**
     * @see com.beldatra.lmt.om.extern.business.common.help.HelpHandler#lauchHelp(java.lang.String, java.lang.String)
     */
    public void lauchHelp(String strHelpID, String strAnchor)
    {
        DebugTracer.trace(0, "DefaultHelpHandler", "lauchHelp", "HelpID:" + strHelpID + " Anchor:"
                + strAnchor);
    }

    /**
     * @see com.beldatra.lmt.om.extern.business.common.help.HelpHandler#setHelp(java.awt.Component, java.lang.String)
     */
    public void setHelp(Component component, String strHelpID)
    {
        // The component is logged through its toString, so the trace shows only its text
        // description.
        DebugTracer.trace(0, "DefaultHelpHandler", "setHelp", "Component:" + component + " HelpID:"
                + strHelpID);
    }
}
