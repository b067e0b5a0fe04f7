package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * When user select keep max values, then draw this kept line
 */
class KeepMaxValueAction implements ActionListener {
	
	/**
	 * panelPane
	 */
	OfflineScanGraphicPanel panel;
	
	/**
	 * @param panel the Panel that can draw this line
	 */
	KeepMaxValueAction(OfflineScanGraphicPanel panel) {
		this.panel = panel;
	}
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// finish keep max values
		if(panel.isMaxValueKeep) {
			panel.maxValueKeepMenu.setText(TraceResUtil.getString("STR_MAX_VALUE_KEEP"));
			panel.isMaxValueKeep = false;
		}
		// user start keep max values
		else {
			panel.maxValueKeepMenu.setText(TraceResUtil.getString("STR_CANCEL_MAX_VALUE_KEEP"));
			panel.isMaxValueKeep = true;
			// Arrays are reset only when keeping starts, so each keep session starts fresh;
			// stopping leaves the arrays as they are.
			panel.initArrays();
		}
	}

}
