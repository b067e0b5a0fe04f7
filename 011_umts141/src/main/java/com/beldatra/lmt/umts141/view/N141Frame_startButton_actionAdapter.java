/*
 * Forwards each ActionEvent to startButtonActionPerformed on the applet given at construction.
 */
package com.beldatra.lmt.umts141.view;

import com.beldatra.lmt.util.DebugTracer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class N141Frame_startButton_actionAdapter implements
		ActionListener {
	private UMTS141ViewApplet adaptee;

	N141Frame_startButton_actionAdapter(UMTS141ViewApplet adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// The trace is written before the handler runs, so it appears in the log even if the
		// handler throws.
		DebugTracer.trace("N141Frame_startButton_actionAdapter actionPerformed");
		adaptee.startButtonActionPerformed(e);
	}
}
