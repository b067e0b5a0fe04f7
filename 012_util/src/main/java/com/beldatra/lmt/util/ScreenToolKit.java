package com.beldatra.lmt.util;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * An empty class which provide several screen utility methods.
 *
 */
public final class ScreenToolKit {

    /** F1 key code , from {@link KeyEvent}. */
    private static final int F1CODE = 112;

    /**
     * Prevents initialization.
     */
    private ScreenToolKit() {
    }

    /**
     * This method will set the Frame to be centre in the screen.
     *
     * @param component please note that component is an {@link java.awt.Component} !!!
     */
    public static void centerLocateToScreen(Component component) {
        if (component != null) {
            Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension compSize = component.getSize();

            Point point = new Point();
            // Example: a 1920x1080 screen and an 800x600 component give (560, 240). A component
            // larger than the screen gets a negative coordinate.
            point.x = (int) ((dimension.getWidth() / 2.0) - (compSize.getWidth() / 2.0));
            point.y = (int) ((dimension.getHeight() / 2.0) - (compSize.getHeight() / 2.0));

            component.setLocation(point);
        }
    }

    private static final Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

    private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Sets the glass pane cursor of the container to <code>Cursor.WAIT_CURSOR</code> and
     * blocks the user's mouse/key events while <code>flag</code> is true; restores the
     * default cursor and removes the blocking listeners otherwise. A null container is
     * traced and ignored.
     *
     * @param rootpanecontainer the container whose glass pane is used.
     * @param flag true to set the component busy, false to recover it.
     */
    public static void setComponentCursorBusy(RootPaneContainer rootpanecontainer, boolean flag) {

        if (rootpanecontainer == null) {
            String message = "The RootPaneContainer is null, the call of setComponentCursorBusy is ignored.";
            DebugTracer.trace(1, "ScreenToolKit", "setComponentCursorBusy", message);
            return;
        }

        setComponentCursorBusySafely(rootpanecontainer, flag);
    }


    /**
     * Works how <code>ScreenToolKit.setComponentCursorBusy</code> method do
     * except that a null container is silently ignored.
     *
     * @param rootpanecontainer the container whose glass pane is used.
     * @param flag true to set the component busy, false to recover it.
     */
    public static void setComponentCursorBusySafely(RootPaneContainer rootpanecontainer, boolean flag) {

        if (rootpanecontainer == null) {
            return;
        }

        Component glassComp = rootpanecontainer.getGlassPane();

        if (flag) {
            glassComp.setVisible(true);
            glassComp.setCursor(WAIT_CURSOR);
            // A visible glass pane receives mouse events in place of the components beneath it
            // only once it has a mouse listener, so this empty adapter is what blocks clicks. Each
            // busy call adds another pair of adapters.
            glassComp.addMouseListener(new MouseAdapter() {
            });
            glassComp.addKeyListener(new KeyAdapter() {
            });
        } else {
            glassComp.setVisible(false);
            glassComp.setCursor(DEFAULT_CURSOR);
            // Removes every mouse and key listener on the glass pane, including any not added by
            // this class.
            MouseListener[] mls = glassComp.getMouseListeners();
            for (int i = 0; i < mls.length; i++) {
                glassComp.removeMouseListener(mls[i]);
            }
            KeyListener[] kls = glassComp.getKeyListeners();
            for (int i = 0; i < kls.length; i++) {
                glassComp.removeKeyListener(kls[i]);
            }
        }
    }

    /**
     * Adds an F1 key listener to the component and all its children, which passes the
     * component to the help processor.
     *
     * @param comp the root component
     * @param processor the F1 help processor
     */
    public static void addKeyListener(final Component comp, final F1HelpProcessor processor) {
        boolean isAddListener = isNeedAddKeyListener(comp);
        if (isAddListener) {
            // Each listener passes the component it sits on, not the root. Calling this twice on
            // one tree adds a second listener, and processF1 then runs twice per F1 press.
            comp.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == F1CODE) {
                        processor.processF1(comp);
                    }
                }
            });

        }

        // Only children present at call time are covered; components added later get no listener.
        if (comp instanceof Container) {
            Component[] comps = ((Container) comp).getComponents();
            for (int i = 0; i < comps.length; i++) {
                addKeyListener(comps[i], processor);
            }
        }
    }

    /**
     * The method is aimed to refresh lock screen time out automatically, which includes
     * components with keyListener and mouseListener . The function will be called when
     * keyboard or mouse listener is triggered. It contains two purposes, one function is
     * to lock screen of the applet when the idle time of the applet system has past a
     * fixed period. Another function is to lock screen of the applet when Ctrl + Alt + M is
     * pressed by user.
     *
     * @param comp the component needs the listener
     * @param applet off-line applet which can be loaded JavaScript
     * @param command the javascript function that refreshes the time out
     */
    public static void refreshLockScreenTimeOut(Component comp, final JApplet applet, final String command) {

        // Listeners stack on repeated calls, so each event then calls the script once per
        // registration.
        comp.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e) {
                ScreenToolKit.lockScreenManual(applet, e, command);
            }
        });

        comp.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                evalJS(applet, command);
            }

        });
        // Every mouse move calls into JavaScript, so the refresh runs as often as mouse events
        // arrive.
        comp.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent e) {
                evalJS(applet, command);
            }

            public void mouseMoved(MouseEvent e) {
                evalJS(applet, command);
            }

        });

        if (comp instanceof Container) {
            Component[] comps = ((Container) comp).getComponents();
            for (int i = 0; i < comps.length; i++) {
                refreshLockScreenTimeOut(comps[i], applet, command);
            }
        }
    }

    /**
     * The method is aimed to lock screen when Ctrl + Alt + M is pressed by user, and
     * accompaning by keeping resetting idle time. in other word, it combines two different
     * functions, which is lock manually and reset idle time. when the combined keys are
     * pressed, if execute the javascript call fo lockscreen, will not reset the idle time,
     * otherwise to reset idle time.
     *
     * @param applet off-line applet which can be loaded JavaScript
     * @param e KeyEvent obstained from listener
     * @param command the javascript function that refreshes the time out
     */
    private static void lockScreenManual(JApplet applet, KeyEvent e, String command) {
        // The lock call replaces the refresh for this key press, so the idle time is not reset
        // when the screen is locked from the keyboard.
        if (e.isControlDown() && e.isAltDown() && KeyEvent.VK_M == e.getKeyCode()) {
            evalJS(applet, "javaCallLockScreenByKeyBrd");
        } else {
            evalJS(applet, command);
        }
    }

    /**
     * Run javascript function in off-line applet.
     *
     * @param applet off-line applet which can be loaded javascript
     * @param command the javascript command will be run
     */
    public static void evalJS(JApplet applet, String command) {
        try {
            JSObject win = JSObject.getWindow(applet);
            if (null != win) {
                win.call(command);
            } else {
                DebugTracer.trace(4, "ScreenToolKit", "evalJS()",
                                  "win is null, can not call command: " + command);
            }
        } catch (JSException e) {
            // Only JSException is caught and traced here; any other runtime exception reaches the
            // listener that called this method.
            DebugTracer.trace(4, "ScreenToolKit", "evalJS()",
                              "can not call command: " + command);
            DebugTracer.trace(e);
        }
    }

    /**
     * Judge whether the component needs to add key listener.
     *
     * @param comp
     * @return boolean
     */
    private static boolean isNeedAddKeyListener(Component comp) {
        // JComponent covers all Swing components, so only the AWT Button and the top-level
        // containers are listed separately. Other AWT components get no listener, but their
        // children are still visited.
        return comp instanceof Button || comp instanceof JApplet
                || comp instanceof JFrame || comp instanceof JComponent
                || comp instanceof JDialog;
    }

    /**
     * Judge whether the component is the specified data-show component.
     *
     * @param comp
     * @return boolean
     */
    public static boolean isShowDataComp(Component comp) {
        return comp instanceof JTable || comp instanceof JTree
                || comp instanceof JDialog || comp instanceof JTabbedPane
                || comp instanceof JApplet;
    }

    /**
     * Judge whether the component needs to input data.
     *
     * @param comp
     * @return boolean
     */
    public static boolean isInputComp(Component comp) {
        return comp instanceof JTextArea || comp instanceof JEditorPane
                || comp instanceof JTextPane || comp instanceof JTextField;
    }

    /**
     * Judge whether other component needs to add listener.
     *
     * @param comp
     * @return boolean
     */
    public static boolean otherNeedAddListenerComp(Component comp) {
        return comp instanceof Button || comp instanceof JCheckBox
                || comp instanceof JComboBox || comp instanceof JRadioButton
                || comp instanceof JToggleButton;
    }

    /**
     * Makes Enter press the ok button and Esc press the cancel button of the window
     * that holds them.
     *
     * @param okButton the button pressed by Enter
     * @param cancelButton the button pressed by Esc
     */
    public static void setDefaultButtons(JButton okButton, final JButton cancelButton) {
        // The root pane is taken from the ok button only, so that button must already be in a
        // window, and the cancel button is expected to be in the same one.
        JRootPane rootPane = SwingUtilities.getRootPane(okButton);
        if (rootPane == null) {
            DebugTracer.trace(1, "ScreenToolKit", "setDefaultButtons", "the button is not in a window.");
            return;
        }

        rootPane.setDefaultButton(okButton);
        // WHEN_IN_FOCUSED_WINDOW makes Esc press cancel whichever component in the window holds
        // focus.
        rootPane.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Gives all the buttons one preferred size: the width of the widest and the given height.
     *
     * @param buttons the buttons
     * @param height the height
     */
    public static void setPreferredSizeofButtons(JButton[] buttons, int height) {
        // Example: preferred widths 70, 95 and 80 give every button a preferred size of 95 x
        // height. An empty array sets nothing.
        int width = 0;
        for (int i = 0; i < buttons.length; i++) {
            width = Math.max(width, buttons[i].getPreferredSize().width);
        }

        Dimension size = new Dimension(width, height);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setPreferredSize(size);
        }
    }
}
