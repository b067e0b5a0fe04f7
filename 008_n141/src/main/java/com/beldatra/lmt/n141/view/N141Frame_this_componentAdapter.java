/*
 * Only resize events reach the applet, through thisComponentResized; move, show and hide events
 * fall through to ComponentAdapter's empty default methods.
 */
package com.beldatra.lmt.n141.view;

import java.awt.event.ComponentEvent;

// 화면 크기 변경 시 호출되는 ComponentListener
class N141Frame_this_componentAdapter extends java.awt.event.ComponentAdapter {
  private N141ViewApplet adaptee;

  N141Frame_this_componentAdapter(N141ViewApplet adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.thisComponentResized(e);
  }
}
