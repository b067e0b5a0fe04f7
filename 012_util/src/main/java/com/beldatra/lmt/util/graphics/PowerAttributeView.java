/*
 * Declares a monitor attribute view subclass that adds no behaviour of its own and only forwards
 * its constructor arguments to the parent view.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;

import javax.swing.ImageIcon;

public class PowerAttributeView extends MonitorAttributeView
{
    public PowerAttributeView(MonitorItemAdapter monitorType, ImageIcon[] lineTypeArray,
        ImageIcon[] lineWidthArray)
    {
        super(monitorType, lineTypeArray, lineWidthArray);
    }


}
