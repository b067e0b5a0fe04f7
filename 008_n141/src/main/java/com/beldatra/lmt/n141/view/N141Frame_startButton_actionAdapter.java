/*
 * Handles Start button clicks by first writing a fixed trace message through DebugTracer, then
 * passing the same event to the applet's startButtonActionPerformed.
 */
package com.beldatra.lmt.n141.view;

import com.beldatra.lmt.util.DebugTracer;

import java.awt.event.ActionEvent;

// Start Button의 ActionListener
class N141Frame_startButton_actionAdapter implements java.awt.event.ActionListener {
  private N141ViewApplet adaptee;

  N141Frame_startButton_actionAdapter(N141ViewApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    DebugTracer.trace("N141Frame_startButton_actionAdapter actionPerformed");
    adaptee.startButtonActionPerformed(e);
  }
}
