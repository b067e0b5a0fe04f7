package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.Normalizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is the manager marker dialog that related to graphic panel.
 * <P>
 */
public abstract class MarkerDig extends JDialog {

    protected JPanel mainPanel = new JPanel();

    protected JPanel inputPanel = new JPanel();
    protected JPanel buttonPanel = new JPanel();

    protected JButton jButtonOK;
    protected JButton jButtonCancel;
    protected OfflineScanGraphicPanel panel;

    /**
     * this constructor is used to init dialog's content which need to display.
     **/
    public MarkerDig(int width, int height, OfflineScanGraphicPanel pramPanel,
            String title) {

        this.setSize(width, height);
        this.panel = pramPanel;

        // Subclasses' initInputPanel runs here, during the super constructor, before any of their
        // own fields are set.
        jbInit();
        mainPanel.setLayout(new GridBagLayout());
        mainPanel.add(inputPanel,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(10, 10, 10, 10), 0, 0));

        mainPanel.add(buttonPanel,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 30, 0,
                                30), 0, 0));

        this.getContentPane().add(mainPanel);
        this.setTitle(title);
        this.setResizable(false);
        // pack replaces the width and height given above with the preferred size of the content.
        this.pack();
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setAlwaysOnTop(true);
        // Registered before the dialog is shown, because showing it reads the dialog back through
        // the panel.
        pramPanel.setDialog(this);

        ScreenToolKit.centerLocateToScreen(pramPanel.getDialog());
        pramPanel.getDialog().setVisible(true);

    }

    /**
     * Initialize operation button panel.
     **/
    protected void initBottonPanel() {
        String strOkButton = TraceResUtil.getString("STR_OKButton"); 
        String strCancelButton = TraceResUtil.getString("STR_CancelButton"); 
        jButtonOK = new JButton(strOkButton);
        jButtonOK.setPreferredSize(new Dimension(80, 21));
        jButtonOK.setText(strOkButton);
        jButtonOK.requestFocus();
        jButtonCancel = new JButton(strCancelButton);
        jButtonCancel.setPreferredSize(new Dimension(80, 21));
        jButtonCancel.setText(strCancelButton);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 20));
        buttonPanel.add(jButtonOK);
        buttonPanel.add(Box.createHorizontalStrut(2));
        buttonPanel.add(jButtonCancel);
    }

    /**
     * put the content above together..
     **/
    protected void jbInit() {
        initInputPanel();
        initBottonPanel();
        addCancelLisenter();
        addOKActionListener();
        addWindowColseActionListener();
    }

    /**
     * this abstract method is used to init input panel. you need to extend this
     * method to init your input panel.
     */
    protected abstract void initInputPanel();

    /**
     * this abstract method is used to add actionListener for the button OK.
     */
    protected abstract void addOKActionListener();

    /**
     * this method is used to add actionListener for button cancel.
     */
    protected void addCancelLisenter() {
        this.jButtonCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                display();
            }
        });

    }

    /**
     * this method is used to close the marker dialog.
     */
    protected void display() {
        this.dispose();

    }

    /**
     * validator the user's input point, judge can add the point to panel or
     * not.
     * 
     * @param marker is the textField which set the marker point
     * @return -boolean true represent can't add point to list false represents
     *         can add point to list
     * */
    protected boolean validatorInputMarker(JTextField marker) {
        if (marker == null) {
            return false;
        }

        String markerInput = marker.getText();
        markerInput = Normalizer.normalize(markerInput, Normalizer.Form.NFC);

        // Returns true (invalid) for anything other than plain digits; an empty field passes the
        // match and is accepted as false.
        if (!markerInput.matches("[\\d]*")) {
            return true;

        } else if (markerInput.length() < 1) {
            return false;
        }

        // below will validate the point is valuable.
        int begain = Integer.parseInt(panel.headParam
                .get("BeginFrequency"));
        int end = Integer.parseInt(panel.headParam
                .get("EndFrequency"));
        // A digit string too long for int throws NumberFormatException instead of being reported
        // as invalid.
        int inputValue = Integer.parseInt(markerInput);
        if (begain <= inputValue && inputValue <= end) {
            return false;
        }

        return true;

    }

    /**
     * get the point for marker depend the begin point, end point, step, input
     * point.
     * 
     * @param beginPoint the first point X's value
     * @param endPoint the end point X's value
     * @param step the jump of point
     * @param setPoint the point that user input
     * @return int the point besure can add to point array.
     */
    protected int getMarker(int beginPoint, int endPoint, int step, int setPoint) {
        // Zero is passed through unchanged instead of being clamped to the range.
        if (setPoint == 0) {
            return 0;
        }
        // judge the point is less the begin point
        if (beginPoint >= setPoint) {
            return beginPoint;
        }

        // judge the point is greater endPoint
        if (endPoint <= setPoint) {
            return endPoint;
        }

        if (beginPoint % step != 0) {
            // Rounds the start up to a multiple of step: begin 105, step 10 gives 110.
            beginPoint = beginPoint + step - beginPoint % step;
        }

        int stepNum = (setPoint - beginPoint) / step;

        if ((setPoint - beginPoint) % step != 0) {
            // Rounds up to the next grid point: begin 110, step 10, input 123 gives 2 steps, then
            // 3, so 140 is returned.
            stepNum += 1;
        }

        // The result is kept at or below endPoint when the grid above the begin value overshoots
        // it; step must not be zero.
        return Math.min(beginPoint + stepNum * step, endPoint);
    }

    /**
     * popup the error message for wrong validate point
     * 
     * @param content the message text shown before the valid range
     * */
    protected void showErrorMsg(String content) {
        // Message is the given text followed by the allowed range, for example "...100~200".
        StringBuffer range = new StringBuffer(content);
        range.append(panel.headParam.get("BeginFrequency"));
        range.append('~');
        range.append(panel.headParam.get("EndFrequency"));

        JOptionPane.showMessageDialog(this, range.toString());
    }

    /**
     * this method is used to add actionListener for current dialog.
     */
    protected void addWindowColseActionListener() {
        this.addWindowListener(new WindowListener() {
            @Override
            public void windowActivated(WindowEvent e) {

            }

            @Override
            public void windowClosed(WindowEvent e) {

            }

            @Override
            public void windowClosing(WindowEvent e) {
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
