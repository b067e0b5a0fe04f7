/*
 * A three-field dialog for setting the marker points of an offline scan panel. initInputPanel
 * builds a grid of three labels and three text fields and prefills each field from the panel's
 * stored marker value when that value is nonzero. Pressing OK runs OkActionImpl.okAction. It
 * validates the fields, parses them and the panel's frequency header values, stores the raw
 * numbers in panel.markers, and converts each one through getMarker into the array handed to
 * panel.setMarkers and panel.callSeting. It then calls display and switches the enclosing tabbed
 * pane to index 1.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.adapter.OfflineScanAdapter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class MonnitorMarkersForDig extends MarkerDig {
    private static final long serialVersionUID = 1L;

    // input
    private JTextField marker1;
    /**
     * All three marker fields stay null until initInputPanel runs; setMarkerInitValue and the OK
     * action both depend on that having happened first.
     */
    private JTextField marker2;
    private JTextField marker3;
    private JLabel jLabelFirstPoint;
    private JLabel jLabelSecondPoint;
    private JLabel jLabelThridPoint;

    public MonnitorMarkersForDig(int width, int height, OfflineScanGraphicPanel panel, String title) {
        super(width, height, panel, title);
    }

    @Override
    protected void initInputPanel() {
        String strLablePrompt = TraceResUtil.getString("STR_MARKERPOINT");
        String firstPoint = TraceResUtil.getString("STR_FIRST_MARKER");
        String secondPoint = TraceResUtil.getString("STR_SECOND_MARKER");
        String thridPoint = TraceResUtil.getString("STR_THIRD_MARKER");
        marker1 = new JTextField();
        marker2 = new JTextField();
        marker3 = new JTextField();
        // This must come after the three JTextField constructions above, because
        // setMarkerInitValue writes into them.
        setMarkerInitValue();
        jLabelSecondPoint = new JLabel();
        jLabelFirstPoint = new JLabel();
        jLabelThridPoint = new JLabel();
        marker1.setPreferredSize(new Dimension(100, 20));
        marker2.setPreferredSize(new Dimension(100, 20));
        marker3.setPreferredSize(new Dimension(100, 20));
        jLabelFirstPoint.setPreferredSize(new Dimension(200, 20));
        jLabelFirstPoint.setText(firstPoint);
        jLabelSecondPoint.setPreferredSize(new Dimension(200, 20));
        jLabelSecondPoint.setText(secondPoint);
        jLabelThridPoint.setPreferredSize(new Dimension(200, 20));
        jLabelThridPoint.setText(thridPoint);
        inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), strLablePrompt));
        // Labels go in grid column 0 and fields in column 1, one marker per row (rows 0 to 2),
        // each inset 10 pixels from the left.
        inputPanel.setLayout(new GridBagLayout());
        inputPanel.add(jLabelFirstPoint,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        inputPanel.add(marker1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,
                0));
        inputPanel.add(jLabelSecondPoint,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        inputPanel.add(marker2, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0),
                0, 0));
        inputPanel.add(jLabelThridPoint,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        inputPanel.add(marker3, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0,
                0));
    }

    /**
     * A stored value of 0 counts as "no marker", so that field is left empty; okAction later turns
     * an empty field back into 0.
     */
    private void setMarkerInitValue() {
        if (0 != panel.markers[0]) {
            marker1.setText(String.valueOf(panel.markers[0]));
        }
        if (0 != panel.markers[1]) {
            marker2.setText(String.valueOf(panel.markers[1]));
        }
        if (0 != panel.markers[2]) {
            marker3.setText(String.valueOf(panel.markers[2]));
        }
    }

    @Override
    protected void addOKActionListener() {
        jButtonOK.addActionListener(new OkActionImpl());
    }

    class OkActionImpl implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent arg0) {
            okAction(marker1, marker2, marker3);
        }

        /**
         * An empty field becomes "0", so an unset marker reaches getMarker as 0 * 100 = 0 instead
         * of failing Integer.parseInt.
         */
        private String getMarkerText(String inSting) {
            if (inSting.length() < 1) {
                return "0";
            } else {
                return inSting;
            }
        }

        /**
         * Checks the fields in order and stops at the first one that validatorInputMarker flags
         * (returns true). It shows only that field's error text and returns false, so the OK
         * action ends before any panel state changes.
         */
        private boolean checkMarkerArrayValid(JTextField pramMarker1, JTextField pramMarker2, JTextField pramMarker3) {
            if (validatorInputMarker(pramMarker1)) {
                showErrorMsg(TraceResUtil.getString("STR_MARKER1_SET_ERROR"));
                return false;
            } else if (validatorInputMarker(pramMarker2)) {
                showErrorMsg(TraceResUtil.getString("STR_MARKER2_SET_ERROR"));
                return false;
            } else if (validatorInputMarker(pramMarker3)) {
                showErrorMsg(TraceResUtil.getString("STR_MARKER3_SET_ERROR"));
                return false;
            } else {
                return true;
            }
        }

        public void okAction(JTextField pramMarker1, JTextField pramMarker2, JTextField pramMarker3) {
            if (!checkMarkerArrayValid(pramMarker1, pramMarker2, pramMarker3)) {
                return;
            }
            // The RWB header value is an index into the adapter's scan array; the entry found
            // there is the step that getMarker uses for all three markers.
            int step = OfflineScanAdapter.getScanArray()[Integer.parseInt(panel.headParam.get("RWB"))];
            String strMarker1 = getMarkerText(pramMarker1.getText());
            String strMarker2 = getMarkerText(pramMarker2.getText());
            String strMarker3 = getMarkerText(pramMarker3.getText());

            int beginPoint;
            int endPoint;
            int numMarker1;
            int numMarker2;
            int numMarker3;
            try {
                // Both header frequencies and each marker (numMarker * 100 below) are scaled by
                // 100, so getMarker compares them in the same units; e.g. BeginFrequency 900 and
                // marker 905 become 90000 and 90500. A failed parse only traces and returns,
                // leaving the panel untouched.
                beginPoint = Integer.parseInt(panel.headParam.get("BeginFrequency")) * 100;
                endPoint = Integer.parseInt(panel.headParam.get("EndFrequency")) * 100;
                numMarker1 = Integer.parseInt(strMarker1);
                numMarker2 = Integer.parseInt(strMarker2);
                numMarker3 = Integer.parseInt(strMarker3);
            } catch(Exception e) {
                DebugTracer.trace(e);
                return;
            }
            // panel.markers receives the raw typed numbers, which setMarkerInitValue shows on the
            // next opening, while markerArray receives the getMarker results that go to setMarkers
            // and callSeting.
            int[] markerArray = panel.getMarkers();
            panel.markers[0] = numMarker1;
            panel.markers[1] = numMarker2;
            panel.markers[2] = numMarker3;
            markerArray[0] = getMarker(beginPoint, endPoint, step, numMarker1 * 100);
            markerArray[1] = getMarker(beginPoint, endPoint, step, numMarker2 * 100);
            markerArray[2] = getMarker(beginPoint, endPoint, step, numMarker3 * 100);
            panel.setMarkers(markerArray);
            panel.callSeting(markerArray);
            display();
            selectDataViewTab();
        }
        
        /**
         * Walks two container levels up from the panel and selects tab index 1 on every
         * JTabbedPane found at that level.
         */
        private void selectDataViewTab() {
            Component[] components = panel.getParent().getParent().getComponents();
            for (Component component : components) {
                if (component instanceof JTabbedPane) {
                    ((JTabbedPane)component).setSelectedIndex(1);
                }
            }
        }
    }
}
