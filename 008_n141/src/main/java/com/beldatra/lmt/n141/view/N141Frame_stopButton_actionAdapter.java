/*
 * Although it serves as the Stop button's listener, it sends each click to the applet's
 * deleteButtonActionPerformed, so a stop click runs the applet's delete handling.
 */
package com.beldatra.lmt.n141.view;

import java.awt.event.ActionEvent;

// Stop Button의 ActionListener (삭제 처리)
class N141Frame_stopButton_actionAdapter implements java.awt.event.ActionListener {
  private N141ViewApplet adaptee;

  N141Frame_stopButton_actionAdapter(N141ViewApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.deleteButtonActionPerformed(e);
  }
}
