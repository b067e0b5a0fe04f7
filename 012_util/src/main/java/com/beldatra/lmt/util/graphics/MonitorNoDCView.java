/*
 * Shows a right-click-driven status panel with an icon and a text label that starts in a loading
 * state and can switch to a stopped or error state. The constructor builds the popup menu and then
 * the panel, whose layout step builds the menu a second time. Menu actions update menuStatusFlag,
 * the icon and the text, then forward to the listener set through addListener. That listener must
 * be set before any menu item fires.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class MonitorNoDCView extends JPanel {
    private static final long serialVersionUID = 6227848873415738587L;
    private static final String MODULE_NAME = "TrmMonitorAttributeView";
    private static final String LOADING_ICON_PATH = "loading.gif";
    private static final String STOP_ICON_PATH = "error_.gif";
    /**
     * Task number passed to every start and stop call.
     */
    private static final String FISRT_TASKNO = "1-1";
    
    private JPopupMenu popupMenu;
    private JPanel loadingPanel = null;
    private IAttributeEventListener changeListener = null;
    /**
     * True after construction or a start action, false after a stop action; showPopmenu reads it
     * to choose which item is enabled.
     */
    private Boolean menuStatusFlag = Boolean.valueOf(true);
    private JMenuItem stopMenuItem = null;
    private JMenuItem startMenuItem = null;
    private JMenuItem propMenuItem = null;
    private JLabel desLabel = null;
    private JLabel iconLabel = null;
    /**
     * Field initializers run before the constructor body, so both icons exist when borderLayout
     * first uses iconLoading.
     */
    private ImageIcon iconLoading = createImageIcon(LOADING_ICON_PATH);
    private ImageIcon iconStop = createImageIcon(STOP_ICON_PATH);

    public MonitorNoDCView() {
        initPopMenu();
        initPanel();
    }
    
    protected void initPopMenu() {
        popupMenu = new JPopupMenu();
        stopMenuItem = new JMenuItem(TraceResUtil.getString("stopTask"));
        startMenuItem = new JMenuItem(TraceResUtil.getString("startTask"));
        propMenuItem = new JMenuItem(TraceResUtil.getString("props"));
        
        popupMenu.add(propMenuItem);

        // Stopping flips the flag first so the next popup enables start rather than stop.
        stopMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuStatusFlag = Boolean.valueOf(false);
                iconLabel.setIcon(iconStop);
                desLabel.setText(TraceResUtil.getString("StopTask"));
                changeListener.stopTask(FISRT_TASKNO);
            }
        });

        startMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuStatusFlag = Boolean.valueOf(true);
                iconLabel.setIcon(iconLoading);
                desLabel.setText(TraceResUtil.getString("Loading"));
                changeListener.startTask(FISRT_TASKNO);
            }
        });

        propMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                changeListener.showProperty();
            }
        });
    }

    /**
     * GridBag constants: fill 0 is NONE, anchor 13 is EAST and 17 is WEST, gridwidth 0 is
     * REMAINDER. Both labels keep weightx 1, so each takes half the width, with the icon pushed
     * right and the text pushed left, meeting at the centre.
     */
    private void borderLayout() {
        loadingPanel = new JPanel();
        iconLabel = new JLabel();
        iconLabel.setIcon(iconLoading);
        desLabel = new JLabel(TraceResUtil.getString("Loading"));
        // Replaces popupMenu and its items, so the menu shown later is the one built here.
        initPopMenu();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        loadingPanel.setLayout(gridbag);
        c.fill = 0;
        c.anchor = 13;
        c.weightx = 1.0D;
        gridbag.setConstraints(iconLabel, c);
        loadingPanel.add(iconLabel);
        c.anchor = 17;
        c.gridwidth = 0;
        gridbag.setConstraints(desLabel, c);
        loadingPanel.add(desLabel);
    }
    
    protected void initPanel(){
        borderLayout();
        setLayout(new BorderLayout());
        this.add(loadingPanel, "Center");
        // Only a right-button release on this panel opens the menu.
        addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e))
                    showPopmenu(e);
            }
        });
    }
    
    private ImageIcon createImageIcon(String path) {
        // The path is resolved relative to MonitorFileParser's package, not this class's.
        URL url = MonitorFileParser.class.getResource(path);
        if (url != null) {
            return new ImageIcon(url);
        }
        DebugTracer.trace(3, MODULE_NAME,
                "createImageIcon(String path)",
                "Can not find URL path:" + path);

        // A missing resource yields null, and setIcon(null) then shows no image.
        return null;
    }
    
    protected void showPopmenu(MouseEvent event) {
        // Flag true enables stop and disables start, and false does the reverse.
        if (menuStatusFlag.booleanValue()) {
            adjustMenuStatus(true);
        } else {
            adjustMenuStatus(false);
        }
        // Coordinates are relative to the clicked component.
        popupMenu.show(event.getComponent(), event.getX(), event.getY());
    }
    
    public void adjustMenuStatus(boolean flag) {
        stopMenuItem.setEnabled(flag);
        startMenuItem.setEnabled(!flag);
    }

    /**
     * Leaves menuStatusFlag unchanged, so the menu still reflects the last start or stop action.
     * Null or empty input falls back to the UnDone resource text.
     */
    public void stopAndShowError(String error) {
        if (StringUtils.isNotEmpty(error))
            desLabel.setText(error);
        else {
            desLabel.setText(TraceResUtil.getString("UnDone"));
        }

        iconLabel.setIcon(iconStop);
    }
    
    /**
     * Holds a single listener, and a later call replaces the earlier one.
     */
    public void addListener(IAttributeEventListener ilistener) {
        changeListener = ilistener;
    }
}
