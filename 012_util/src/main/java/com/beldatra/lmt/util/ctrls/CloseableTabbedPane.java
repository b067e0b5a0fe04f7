/*
 * A tabbed pane that turns a press on a tab's close area, or a double-click elsewhere on a tab,
 * into an ActionEvent for the registered close listeners, and shows an optional popup menu when
 * the right button is released over a tab. Every constructor calls init to install the mouse
 * adapter. The adapter remembers the pressed icon between press and release so that it can clear
 * the pressed look. Each tab's icon is expected to be a CloseIcon, since the icon methods and the
 * adapter cast it without checking.
 */
package com.beldatra.lmt.util.ctrls;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;


public class CloseableTabbedPane extends JTabbedPane {

    /**
     * Listeners can tell this command apart from ON_TAB_DOUBLECLICK with getActionCommand, because
     * both kinds of event reach the same listeners.
     */
    public final static String ON_TAB_CLOSE = "ON_TAB_CLOSE";

    public final static String ON_TAB_DOUBLECLICK = "ON_TAB_DOUBLECLICK";

    private static final long serialVersionUID = 7150329753421252730L;
    protected EventListenerList closeListenerList = new EventListenerList();
    private JPopupMenu popup = null;

    public CloseableTabbedPane() {
        super();
        init();
    }

    public CloseableTabbedPane(int tabPlacement) {
        super(tabPlacement);
        init();
    }

    public CloseableTabbedPane(int tabPlacement, int tabLayoutPolicy) {
        super(tabPlacement, tabLayoutPolicy);
        init();
    }

    public void setPopup(JPopupMenu popup) {
        this.popup = popup;
    }

    /**
     * Every constructor calls this, so a subclass that overrides it must call super.init() to keep
     * close and double-click handling.
     */
    protected void init() {
        addMouseListener(new DefaultMouseAdapter());
    }

    /**
     * A tab whose icon is not a CloseIcon throws ClassCastException here. The repaint shows the
     * new drawing mode at once.
     */
    public void setIconDrawCenter(int index, boolean drawCenter) {
        ((CloseIcon) this.getIconAt(index)).setDrawCenter(drawCenter);
        this.repaint();
    }

    public boolean isDrawCenter(int index) {
        return ((CloseIcon) this.getIconAt(index)).isDrawCenter();
    }

    public JPopupMenu getPopup() {
        return popup;
    }

    public void addCloseListener(ActionListener l) {
        closeListenerList.add(ActionListener.class, l);
    }

    /**
     * EventListenerList stores type and listener as pairs, so the loop steps by two from the last
     * pair and calls listeners in reverse order of registration.
     */
    protected void fireClosed(ActionEvent e) {
        Object[] listeners = closeListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    public void removeCloseListener(ActionListener l) {
        closeListenerList.remove(ActionListener.class, l);
    }

    class DefaultMouseAdapter extends MouseAdapter {
        /**
         * This is set on any press over a tab and is reset to null on release, so the pressed
         * state lasts only while the button is down.
         */
        CloseIcon closeIcon;

        @Override
        public void mousePressed(MouseEvent e) {
            int index = indexAtLocation(e.getX(), e.getY());
            if (index != -1) {
                closeIcon = (CloseIcon) getIconAt(index);
                // The close area starts getDistance() pixels to the right of the icon bounds and
                // is narrowed by the same amount, keeping the right edge. With x=100, width=20 and
                // distance 5 it spans x 105 to 125.
                Rectangle moveRec = new Rectangle(closeIcon.getBounds().x + closeIcon.getDistance(),
                        closeIcon.getBounds().y, closeIcon.getBounds().width - closeIcon.getDistance(),
                        closeIcon.getBounds().height);
                if (moveRec.contains(e.getPoint())) {
                    closeIcon.setPressed(true);
                    fireClosed(new ActionEvent(e.getComponent(), ActionEvent.ACTION_PERFORMED, ON_TAB_CLOSE));
                } else {
                    if (e.getClickCount() == 2) {
                        fireClosed(new ActionEvent(e.getComponent(), ActionEvent.ACTION_PERFORMED, ON_TAB_DOUBLECLICK));
                    }
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (closeIcon != null) {
                closeIcon.setPressed(false);
                closeIcon = null;
                CloseableTabbedPane.this.repaint();
            }

            // The popup appears only on a right-button release over a tab, at the pointer.
            if (popup != null) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    int index = indexAtLocation(e.getX(), e.getY());
                    if (index != -1) {
                        popup.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            }
        }
    }
}
