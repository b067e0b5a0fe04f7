/*
 * Forwards each ActionEvent unchanged to deleteButtonActionPerformed on the applet given at
 * construction; the applet decides what the click does.
 */
package com.beldatra.lmt.umts141.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class N141Frame_stopButton_actionAdapter implements
		ActionListener {
	private UMTS141ViewApplet adaptee;

	N141Frame_stopButton_actionAdapter(UMTS141ViewApplet adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.deleteButtonActionPerformed(e);
	}
}
