/*
 * Relays each Modify button click, event unchanged, to the applet's modifyButtonActionPerformed;
 * the only state held is that applet reference.
 */
package com.beldatra.lmt.n141.view;

import java.awt.event.ActionEvent;

// Modify Button의 ActionListener
class N141Frame_modifyButton_actionAdapter implements java.awt.event.ActionListener {
  private N141ViewApplet adaptee;

  N141Frame_modifyButton_actionAdapter(N141ViewApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.modifyButtonActionPerformed(e);
  }
}
