/*
 * Forwards each ActionEvent unchanged to modifyButtonActionPerformed on the applet given at
 * construction; a null applet fails only when an event arrives.
 */
package com.beldatra.lmt.umts141.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class N141Frame_modifyButton_actionAdapter implements
		ActionListener {
	private UMTS141ViewApplet adaptee;

	N141Frame_modifyButton_actionAdapter(UMTS141ViewApplet adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.modifyButtonActionPerformed(e);
	}
}
