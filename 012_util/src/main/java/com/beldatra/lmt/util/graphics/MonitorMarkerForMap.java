/*
 * Marker dialog whose OK button turns a typed marker value into a time-ordered point on the
 * offline scan panel, then opens a MapOrderByTimeDig for that point. initInputPanel builds the
 * label and text field. On OK, okAction reads the scan's head parameters from the panel and checks
 * the text field. It then stores the marker result back on the panel and replaces the panel's
 * dialog.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.adapter.OfflineScanAdapter;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * 该类从MarkerDig继承主要是为了仅仅改变一下点击okAction的按钮。
 */
public class MonitorMarkerForMap extends MarkerDig
{
    private static final long serialVersionUID = 1L;

    protected JTextField markerInput;

    protected JLabel jLabelMarkerPoint;

    /**
     * 一定要执行父层构造函数
     */
    public MonitorMarkerForMap(int width, int height, OfflineScanGraphicPanel panel, String title)
    {
        super(width, height, panel, title);
    }
    
    protected void addOKActionListener()
    {
        // Replaces the inherited OK behaviour, so a click runs okAction.
        jButtonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionevent)
            {
                okAction();
            }
        });
    }
    
    private void okAction()
    {
        // Begin and end frequencies are scaled by 100 to match the scaled marker passed to
        // getMarker, e.g. "88.5" gives 8850. A missing key makes parseDouble throw
        // NullPointerException before the input is checked.
        double beginPoint = Double.parseDouble(panel.headParam.get("BeginFrequency")) * 100;
        double endPoint = Double.parseDouble(panel.headParam.get("EndFrequency")) * 100;
        // RWB is used as an index into the adapter's scan array, not as the step itself; an index
        // outside the array throws.
        int step = OfflineScanAdapter.getScanArray()[Integer.parseInt(panel.headParam.get("RWB"))];
        // A true result means the input is rejected, so the panel is left unchanged and no new
        // dialog opens.
        if (validatorInputMarker(markerInput))
        {
            showErrorMsg(TraceResUtil.getString("STR_MARKER_SET_ERROR"));// 错误信息提示框
            return;
        }
        // The text must parse as an int, or parseInt throws NumberFormatException. It is then
        // scaled by 100 like the frequencies, so 90 becomes 9000.
        double numMarker = Integer.parseInt(markerInput.getText());

        panel.setNeedShowTimeOrderPoint(getMarker((int)beginPoint, (int)endPoint, step, (int)(numMarker * 100)));

        StringBuffer digTitle = new StringBuffer();
        digTitle.append(TraceResUtil.getString("MARKER_POINT_RECEIVE"));
        // The stored point is shown in the title divided by 1000.0.
        digTitle.append(panel.getNeedShowTimeOrderPoint() / 1000.0);
        digTitle.append(TraceResUtil.getString("STR_MAP_ORDERBYTIME"));

        panel.setDialog(new MapOrderByTimeDig(digTitle.toString(), panel));// 显示MapOrderByTimeDig.
        display();
    }
    
    protected void initInputPanel()
    {
        String strLablePromptPara = TraceResUtil.getString("STR_MARKERPOINT"); // 输入框标题
        String firstPointPara = TraceResUtil.getString("STR_MARKER_TOSHOWBYTIME");
        markerInput = new JTextField();
        jLabelMarkerPoint = new JLabel();

        markerInput.setPreferredSize(new Dimension(100, 20));
        jLabelMarkerPoint.setPreferredSize(new Dimension(250, 20));

        jLabelMarkerPoint.setText(firstPointPara);
        // 输入框设定
        inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), strLablePromptPara));
        inputPanel.setLayout(new GridBagLayout());
        // The label sits in column 0 and the text field in column 1 of the same row, and neither
        // stretches.
        inputPanel.add(jLabelMarkerPoint, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,
                        10, 10, 0), 0, 0));

        inputPanel.add(markerInput, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10,
                        0, 10, 10), 0, 0));
        
    }
}
