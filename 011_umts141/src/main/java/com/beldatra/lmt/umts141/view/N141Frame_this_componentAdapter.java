/*
 * Overrides only componentResized, forwarding it to the applet's thisComponentResized; moved,
 * shown and hidden events fall to ComponentAdapter's empty defaults.
 */
package com.beldatra.lmt.umts141.view;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class N141Frame_this_componentAdapter extends ComponentAdapter {
	private UMTS141ViewApplet adaptee;

	N141Frame_this_componentAdapter(UMTS141ViewApplet adaptee) {
		this.adaptee = adaptee;
	}

	public void componentResized(ComponentEvent e) {
		adaptee.thisComponentResized(e);
	}
}
