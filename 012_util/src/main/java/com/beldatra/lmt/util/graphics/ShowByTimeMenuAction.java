/*
 * Action listener that asks the panel to show markers by time, but only while the panel's
 * hasSetMarkerForTime flag is still false.
 */
package com.beldatra.lmt.util.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowByTimeMenuAction implements ActionListener{

	OfflineScanGraphicPanel panel;
	
	ShowByTimeMenuAction(OfflineScanGraphicPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (!panel.hasSetMarkerForTime) {
			panel.setMarkerShowByTime();
		}
	}

}
