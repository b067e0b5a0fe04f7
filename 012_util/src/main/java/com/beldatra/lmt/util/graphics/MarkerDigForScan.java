/*
 * Shows a small always-on-top dialog where the user types a marker value for scan data and, on OK,
 * opens a power graph for the file the chart resolves for that value. The constructor builds an
 * input panel and a button panel, wires the listeners, registers the dialog with the
 * DisturbLineChart through setDialog, and shows it centred on screen. OK checks the text. On bad
 * input it reports the chart's scan range from its paraMap and closes. Otherwise it asks the chart
 * for a file. Cancel, the close box and a successful OK all end in display(), which disposes the
 * dialog.
 */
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
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * This class is used for get scan data when marker switch.
 */
public class MarkerDigForScan extends JDialog {

    protected JPanel mainPanel = new JPanel();

    protected JPanel inputPanel = new JPanel();

    protected JPanel buttonPanel = new JPanel();

    protected JButton jButtonOK;

    protected JButton jButtonCancel;

    /**
     * Chart that owns this dialog; it supplies the file lookup, head parameters, centre and the
     * paraMap range used by the OK action.
     */
    protected DisturbLineChart panel;

    protected JTextField markerInput;

    protected JLabel jLabelMarkerPoint;

    /**
     * 标识符定位dialog
     * 
     * @param width
     * @param height
     * @param pramPanel
     *            面板参数
     * @param titleName
     */
    public MarkerDigForScan(int width, int height, DisturbLineChart pramPanel,
            String titleName) {
        // pack() below resizes the window to its components' preferred sizes, so this size holds
        // only until then.
        setSize(width, height);
        panel = pramPanel;
        // Builds the components before they are placed in mainPanel; the listeners wired in jbInit
        // need the buttons it creates.
        jbInit();
        mainPanel.setLayout(new GridBagLayout());
        Insets insets = new Insets(10, 10, 10, 10);
        // The input row sits in grid cell (1,1) and the buttons in (1,2), so the buttons stay
        // below the field; only the button row stretches horizontally.
        mainPanel.add(inputPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
        insets = new Insets(0, 30, 0, 30);
        mainPanel.add(buttonPanel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));
        getContentPane().add(mainPanel);
        setTitle(titleName);
        setResizable(false);
        pack();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        // The chart keeps this dialog as its current one, and the next lines centre and show it
        // through that reference; a JDialog is modeless by default, so the constructor returns
        // once the dialog is shown.
        pramPanel.setDialog(this);
        ScreenToolKit.centerLocateToScreen(pramPanel.getDialog());
        pramPanel.getDialog().setVisible(true);

    }

    /**
     * 放置控件
     */
    protected void jbInit() {
        // The panels must be built first: the OK and Cancel listeners attach to buttons created in
        // initBottonPanel and would hit null buttons if run earlier.
        initInputPanel();
        initBottonPanel();
        addCancelLisenter();
        addOKActionListener();
        addWindowColseActionListener();

    }

    /**
     * 初始化按钮面板
     */
    protected void initBottonPanel() {
        String strOKTitle = TraceResUtil.getString("STR_OKButton");
        String strCancelTitle = TraceResUtil.getString("STR_CancelButton");
        jButtonOK = new JButton(strOKTitle);
        jButtonOK.setPreferredSize(new Dimension(80, 21));
        jButtonOK.setText(strOKTitle);
        jButtonOK.requestFocus();
        jButtonCancel = new JButton(strCancelTitle);
        jButtonCancel.setPreferredSize(new Dimension(80, 21));
        jButtonCancel.setText(strCancelTitle);
        // Buttons are right-aligned with a 2-pixel layout gap plus a 2-pixel strut between them,
        // and 20 pixels of vertical padding.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 20));
        buttonPanel.add(jButtonOK);
        buttonPanel.add(Box.createHorizontalStrut(2));
        buttonPanel.add(jButtonCancel);
    }

    /**
     * 初始化输入框面板
     */
    protected void initInputPanel() {
        String strLablePrompt = TraceResUtil.getString("STR_MARKERPOINT");
        String firstPoint = TraceResUtil
                .getString("STR_MARKER_TOSHOWBYTIME_SCAN");

        markerInput = new JTextField();
        jLabelMarkerPoint = new JLabel();
        markerInput.setPreferredSize(new Dimension(100, 20));
        jLabelMarkerPoint.setPreferredSize(new Dimension(250, 20));

        // The label shows the prompt text, while the STR_MARKERPOINT text becomes the caption of
        // the titled border.
        jLabelMarkerPoint.setText(firstPoint);

        inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), strLablePrompt));
        inputPanel.setLayout(new GridBagLayout());

        Insets insets = new Insets(10, 10, 10, 0);
        inputPanel.add(jLabelMarkerPoint, new GridBagConstraints(0, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                insets, 0, 0));
        insets = new Insets(10, 0, 10, 10);
        inputPanel.add(markerInput, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                insets, 0, 0));
    }

    /**
     * 添加确定按钮事件监听器
     */
    protected void addOKActionListener() {
        jButtonOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                okAction();
            }

        });

    }

    /**
     * OK事件处理信息
     */
    private void okAction() {
        // validatorInputMarker returns true for bad input, so this branch is the error path: the
        // message lists the valid range and the dialog closes without opening a graph.
        if (validatorInputMarker(markerInput)) {
            showErrorMsg(TraceResUtil.getString("STR_MARKER_SET_ERROR"));
            display();
            return;
        }

        // The check above already parsed this same text, so the parse succeeds here.
        double numMarker = Double.parseDouble(markerInput.getText());
        // If the chart finds no file for this marker, nothing happens and the dialog stays open
        // for another value.
        File fileName = panel.getFilename(numMarker);
        if (fileName != null) {
            // The title is the power-dialog title, then the marker value, then the order-by-time
            // text, joined by spaces; e.g. marker 12.5 gives '<title> 12.5 <order text>'.
            StringBuffer digTitle = new StringBuffer();
            digTitle.append(TraceResUtil.getString("strPowerDlgTitle") + " ");
            digTitle.append(numMarker);
            digTitle.append(" " + TraceResUtil.getString("STR_MAP_ORDERBYTIME"));
            // The new PowerGraphDlg replaces this dialog as the chart's current one before this
            // dialog is disposed.
            panel.setDialog(new PowerGraphDlg(fileName, panel.headParam,
                    panel.center, digTitle.toString(), panel));
            display();
        }

    }

    /**
     * 取消析配置弹出窗口
     */
    protected void addCancelLisenter() {
        jButtonCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                display();
            }

        });
    }

    /**
     * 关闭dialog
     */
    protected void display() {
        // Every close path ends here (Cancel, the close box, OK with bad input, and OK that opens
        // a graph), and each one disposes the window.
        dispose();
    }

    /**
     * 检测输入的Marker，输入无效时返回true
     */
    protected boolean validatorInputMarker(JTextField marker) {

        // A null field counts as valid, since the method returns true only for invalid text.
        if (marker == null) {
            return false;
        }
        String strMarkerInput = marker.getText();

        // Blank input fails here because parseDouble throws NumberFormatException on an empty
        // string; surrounding whitespace is accepted because parseDouble trims it.
        try {
            Double.parseDouble(strMarkerInput);
        } catch (NumberFormatException e) {
            return true;
        }
        if (strMarkerInput.length() < 1) {
            return false;
        }
        return false;
    }

    /**
     * 弹出错误消息框信息
     */
    protected void showErrorMsg(String content) {
        // The range is appended directly after the message, e.g. start 100 and end 200 give
        // '<message>100~200'. Both paraMap entries must hold integer text, or parseInt throws
        // NumberFormatException.
        StringBuffer range = new StringBuffer(content);
        int beginPoint = Integer.parseInt(panel.paraMap.get("ucStartScanFREQ"));
        int endPoint = Integer.parseInt(panel.paraMap.get("ucEndScanFREQ"));
        range.append(beginPoint);
        range.append('~');
        range.append(endPoint);
        JOptionPane.showMessageDialog(this, range.toString());
    }

    /**
     * 添加事件监听器
     */
    protected void addWindowColseActionListener() {
        addWindowListener(new WindowListener() {

            public void windowClosed(WindowEvent e) {

            }

            // Pressing the close box disposes the dialog; the other window events are left empty.
            public void windowClosing(WindowEvent e) {
                display();
            }

            public void windowActivated(WindowEvent e) {

            }

            public void windowDeiconified(WindowEvent e) {

            }

            public void windowIconified(WindowEvent e) {

            }

            public void windowOpened(WindowEvent e) {

            }

            public void windowDeactivated(WindowEvent e) {

            }

        });
    }

}
