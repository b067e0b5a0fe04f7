/*
 * Shows an offline scanner chart in an always-on-top dialog, with a four-entry color legend below
 * it, tied to one OfflineScanGraphicPanel. The constructor sizes the dialog from the panel, builds
 * the chart and legend in initDig, shows the dialog, and then registers the dialog and its chart
 * on the panel. Closing the window runs display, which clears those links and resets the panel's
 * marker flags.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.commoncomponent.ColorIcon;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is the MapOrderByTime dialog for UPCH off-line scanner
 * spectrum analysis.
 * <P>
 */
public class MapOrderByTimeDig extends JDialog {
    /**
     * serializable ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Shared with the caller; this dialog writes its state into it when it opens and when it
     * closes.
     */
    private OfflineScanGraphicPanel panel;
    // the chart view
    private OfflineScanSingleChart chartView = null;

    /**
     * Legend strip placed below the chart, holding one color swatch and one caption per series.
     */
    private JPanel colorPanel = new JPanel();

    /**
     * This constructor method is used to init the component of this class.
     * 
     * @param frameId set the title of the dialog
     * @param pramPanel the panel that have the graphic information
     */
    public MapOrderByTimeDig(String frameId,
            final OfflineScanGraphicPanel pramPanel) {

        // Must be assigned before initDig, which calls setHasSetMarkerForTime on this panel.
        this.panel = pramPanel;
        // The dialog is 100 pixels larger than the panel in each direction; for example, a 600x400
        // panel gives a 700x500 dialog.
        this.setSize(pramPanel.getWidth() + 100, pramPanel.getHeight() + 100);
        this.setTitle(frameId);
        this.initDig();
        this.setAlwaysOnTop(true);
        ScreenToolKit.centerLocateToScreen(this);
        this.setVisible(true);

        // This runs after initDig, so the chart passed on the next line has already been created.
        pramPanel.setDialog(this);
        pramPanel.setChartView(chartView);

        this.windowColseAction();

    }

    private void initDig() {

        chartView = new OfflineScanSingleChart(50000, false);
        this.setBackground(Color.WHITE);
        this.setLayout(new BorderLayout());
        this.add(chartView, BorderLayout.CENTER);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        colorPanel.setSize(200, 100);
        colorPanel.setVisible(true);

        // The parser fills the array; the loop below reads indices 0 to 3, so it needs at least
        // four colors.
        int colorArrayLength = MonitorFileParser.getInstance()
                .getColorArrayLength();
        Color[] colorArray = new Color[colorArrayLength];
        MonitorFileParser.getInstance().setColorArrayValue(colorArray,
                colorArrayLength);

        // Entries are added from index 3 down to 0; with the panel height of 100, their y
        // positions are 25, 50, 75 and 100.
        for (int i = 3; i >= 0; i--) {
            ColorIcon colorIcon = new ColorIcon(colorArray[i]);
            JLabel label = new JLabel(colorIcon);
            label.setVisible(true);
            label.setBounds(colorPanel.getWidth() / 2, colorPanel.getHeight()
                    - i * 25, 50, 20);

            JLabel label4Explain = new JLabel();
            label4Explain.setBounds(colorPanel.getWidth() / 2 + 65,
                    colorPanel.getHeight() - i * 25, 50, 20);

            // Pairs each color index with the resource caption for that series.
            switch (i) {
            case 0:
                label4Explain.setText(TraceResUtil
                        .getString("major_max"));
                break;
            case 1:
                label4Explain
                        .setText(TraceResUtil.getString("major_mean"));
                break;
            case 2:
                label4Explain.setText(TraceResUtil
                        .getString("divide_max"));
                break;
            case 3:
                label4Explain.setText(TraceResUtil
                        .getString("divide_mean"));
                break;
            }

            colorPanel.add(label);
            colorPanel.add(label4Explain);

        }

        this.add(colorPanel, BorderLayout.SOUTH);

        // set has frame for show the mark
        panel.setHasSetMarkerForTime(true);
    }

    /**
     * This method is used to reset the panel state when the dialog closes.
     */
    protected void display() {
        // Undoes what the constructor and initDig set, so the panel no longer points at the closed
        // dialog or its chart.
        panel.setNeedShowTimeOrderPoint(-1);
        panel.setChartView(null);
        panel.setDialog(null);
        panel.setHasSetMarkerForTime(false);
    }

    private void windowColseAction() {
        addWindowListener(new WindowListener() {
            @Override
            public void windowActivated(WindowEvent e) {
            }

            @Override
            public void windowClosed(WindowEvent e) {
            }

            @Override
            public void windowClosing(WindowEvent e) {
                // Only the closing event resets the panel; DISPOSE_ON_CLOSE then disposes the
                // dialog.
                display();
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
            }

            @Override
            public void windowIconified(WindowEvent e) {
            }

            @Override
            public void windowOpened(WindowEvent e) {

            }

        });

    }

}
