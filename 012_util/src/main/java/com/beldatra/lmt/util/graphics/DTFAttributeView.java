/*
 * Adapts FDRAttributeView's right-click menu and table setup, passing false to the inherited
 * adjustMenuStatus and initTableIsTrue helpers.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

public class DTFAttributeView extends FDRAttributeView
{
    /**
     * constructor
     */
    public DTFAttributeView(MonitorItemAdapter monitorType ,ImageIcon[] lineTypeArray, ImageIcon[] lineWidthArray)
    {
    	super(monitorType,lineTypeArray,lineWidthArray);
    }

    /*
     * with no row selected, the stop, start and delete items are disabled
     */
    protected void showPopmenu(MouseEvent event)
    {
    	int selRow = table.getSelectedRow();
    	if (selRow == -1)
    	{
    		stopMenuItem.setEnabled(false);
        	startMenuItem.setEnabled(false);
        	deleteMenuItem.setEnabled(false);
    	}
    	else
    	{
    		// With a row selected, the inherited adjustMenuStatus decides the item states.
    		adjustMenuStatus(false);
    	}
    	// The menu opens in both cases, at the mouse position in the clicked component's
    	// coordinates.
    	popupMenu.show(event.getComponent(), event.getX(), event.getY());
    }
    
    protected void initTable()
    {
    	boolean isValue = false;
    	initTableIsTrue(isValue);
    }
}
