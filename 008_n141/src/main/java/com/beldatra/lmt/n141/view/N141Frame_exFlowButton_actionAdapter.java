/*
 * Relays each exFlow button click, event unchanged, to the applet's exFlowButtonActionPerformed,
 * so all handling stays in N141ViewApplet.
 */
package com.beldatra.lmt.n141.view;

import java.awt.event.ActionEvent;

// exFlow Button의 ActionListener
class N141Frame_exFlowButton_actionAdapter implements java.awt.event.ActionListener {
  private N141ViewApplet adaptee;

  N141Frame_exFlowButton_actionAdapter(N141ViewApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.exFlowButtonActionPerformed(e);
  }
}
