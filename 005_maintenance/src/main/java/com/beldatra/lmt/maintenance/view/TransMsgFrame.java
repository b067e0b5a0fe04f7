/*
 * Shows transmitted messages in two tabs, one for text and one for binary, each a TextPanel whose
 * popup menu is built at once. showText sends a message of type 1 to the binary tab and any other
 * type to the text tab, appends a separator line after it and brings that tab to the front. Both
 * panels get the same save folder and base name, so with saving on they append to the same file,
 * each keeping its own rollover number.
 */
package com.beldatra.lmt.maintenance.view;

import com.beldatra.lmt.maintenance.model.MsgModel;
import com.beldatra.lmt.util.ScreenToolKit;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

public class TransMsgFrame extends MaintenanceFrame
{
    private static final long serialVersionUID = 1L;

    private JTabbedPane jTabbedPane;

    private TextPanel txtPanel;

    private TextPanel binPanel;
    
    public TransMsgFrame(String saveLogFilePath, String baseLogFileName){
        setLayout(new BorderLayout());
        jTabbedPane = new JTabbedPane();
        txtPanel = new TextPanel(saveLogFilePath, baseLogFileName);
        txtPanel.popMenuAdd();
        binPanel = new TextPanel(saveLogFilePath, baseLogFileName);
        binPanel.popMenuAdd();
        jTabbedPane.add(txtPanel,getString(MaintenanceFrame.getTEXTSTR()));
        jTabbedPane.add(binPanel,getString(MaintenanceFrame.getBINSTR()));
        this.add(jTabbedPane);

       ScreenToolKit.refreshLockScreenTimeOut(this,
               MaintenanceViewApplet.getSelfApplet(), "javaCallFreshLockTimeOut");
    }
    
    @Override
    public void showText(MsgModel msg)
    {
       if(msg.getType()==1){
           binPanel.addReport(msg.getValue());
           binPanel.addReport("\r\n--------------------------------------------------\r\n");
           jTabbedPane.setSelectedComponent(binPanel);
       }
       else{
           txtPanel.addReport(msg.getValue());
           txtPanel.addReport("\r\n--------------------------------------------------\r\n");
           jTabbedPane.setSelectedComponent(txtPanel);
       }
    }
}
