/*
 * Action listener that calls the panel's setMarkers whenever it fires, ignoring the event's
 * details.
 */
package com.beldatra.lmt.util.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetMarkerAction implements ActionListener{

	OfflineScanGraphicPanel panel;
	
	SetMarkerAction(OfflineScanGraphicPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		panel.setMarkers();
	}

}
