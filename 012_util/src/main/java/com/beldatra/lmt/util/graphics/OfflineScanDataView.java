/*
 * Shows, as timed table rows, four decoded receive levels for each of up to three marker points of
 * an offline scan. initTable builds a time column and twelve value columns, grouped under three
 * marker headers. setScanPoint stores the marker points, relabels the groups and enables
 * reporting. sendRptNotify then passes each report to setRptNotify only when at least one marker
 * is nonzero. setRptNotify maps each marker to a result item index, unpacks that item's first
 * three bytes in addViewData, and appends a row stamped HH:mm:ss unless every value cell is "_".
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.adapter.OfflineScanAdapter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.ctrls.SortableTable;
import com.beldatra.lmt.util.ctrls.SortableTableModel;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

public class OfflineScanDataView extends MonitorDataView {
    private static final long serialVersionUID = 1L;
    /**
     * The points use the same units as BeginFrequency * 100, as addViewData shows by subtracting
     * begainFreq * 100; setScanPoint replaces this array.
     */
    private int[] points = new int[3];
    private MultiLayerTableHeader multiHeader = null;
    private int  begainScanPoint;
    private int endScanPoint;
    private int step = 0;
    private boolean hasSetMarkers = false;

    public void sendRptNotify(MonitorTask task) {
        if(!hasSetMarkers) {
            return;
        }
        // All markers at 0 means nothing to show, so no row is added.
        int count = 0;
        for(int i=0;i<points.length;i++) {
            if(points[i] == 0) {
                count++;
            }
        }
        if(count == points.length) {
            return;
        }

        setRptNotify(task);
    }

    /**
     * Appends exactly four cells per marker, 12 in total, so the values stay aligned with the
     * twelve grouped columns. A marker that is unset, out of range, or whose item is not a HashMap
     * gets four "_" cells.
     */
    private void addViewData(Vector<Object> result,int repeatNum,int begainFreq,int rwb,Map<String, Object> needShowMap,int rptNum){
        for(int i = 0;i < points.length;i++) {
            if(points[i] <= 0) {
                result.add("_");
                result.add("_");
                result.add("_");
                result.add("_");
            } else {
                // Offset in steps from the begin frequency, e.g. point 90500, begainFreq 900, rwb
                // 100 gives (90500 - 90000) / 100 = 5. A point below the begin frequency adds
                // rptNum, e.g. point 90000, begainFreq 905 and rptNum 11 give -5 + 11 = 6.
                int tempIndex = (points[i] - begainFreq * 100) / rwb;
                if(begainFreq > points[i] / 100) {
                     tempIndex += rptNum;
                }
                if(tempIndex < repeatNum && tempIndex >= 0) {
                    Object ob = needShowMap.get("Test_Result_Item_Count" + tempIndex);
                    if(ob instanceof HashMap) {
                        Map<String, Object> scanValueMap = (HashMap)ob;
                        byte[] realMsgBody = (byte[])scanValueMap.get("Resultbyte");
                        // Only the first three bytes of Resultbyte are decoded.
                        byte[] armData = new byte[3];
                        System.arraycopy(realMsgBody, 0, armData, 0, 3);
                        ByteBuffer buffer = ByteBuffer.wrap(armData);
                        // three packed bytes carry four 6-bit levels, each offset by -110
                        int byte1 = getIntValueFromByte(buffer.get(0));
                        int byte2 = getIntValueFromByte(buffer.get(1));
                        int byte3 = getIntValueFromByte(buffer.get(2));
                        // Each field spans 0 to 63, so each level ranges from -110 (all bits
                        // clear) to -47 (all bits set); e.g. byte1 = 180 gives 180 >> 2 = 45, so
                        // -65.
                        int mRxLevelMax = (byte1 >> 2) - 110;
                        // The low 2 bits of byte1 form the high part and the top 4 bits of byte2
                        // the low part, e.g. byte1 = 1 and byte2 = 32 give 16 + 2 - 110 = -92.
                        int mRxLevelAvg = ((byte1 & 3) << 4) + (byte2 >> 4) - 110;
                        int dRxLevelMax = ((byte2 & 0x0f) << 2) + (byte3 >> 6) - 110;
                        int dRxLevelAverage = (byte3 & 0x3f) - 110;
                        result.add(Integer.toString(mRxLevelMax));
                        result.add(Integer.toString(mRxLevelAvg));
                        result.add(Integer.toString(dRxLevelMax));
                        result.add(Integer.toString(dRxLevelAverage));
                    } else {
                        result.add("_");
                        result.add("_");
                        result.add("_");
                        result.add("_");
                    }
                } else {
                    DebugTracer.trace("OfflineScanDataView drawChart tempIndex >= repeatNum tempIndex < 0");
                    result.add("_");
                    result.add("_");
                    result.add("_");
                    result.add("_");
                }
            }
        }
    }

    protected void initTable() {
        table=new SortableTable();
        table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        table.setRowHeight(21);
        String strTimeLabel = TraceResUtil.getString("101_ProgressMgr_ReportTime");
        String[] colNameArray = {strTimeLabel};
        // Column 0 holds the report time; the loop below appends the 12 value columns in the same
        // order that addViewData fills them.
        tableModel = new SortableTableModel(colNameArray, 0);
        table.setModel(tableModel);

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(0).setHeaderRenderer(headerRender);
        resetColWidth(0,table);
        for(int i = 0;i < 3;i++) {
            tableModel.addColumn(TraceResUtil.getString("MAJOR_MAX_TABLEHEAD"));
            tableModel.addColumn(TraceResUtil.getString("MAJOR_MEAN_TABLEHEAD"));
            tableModel.addColumn(TraceResUtil.getString("DIVIDE_MAX_TABLEHEAD"));
            tableModel.addColumn(TraceResUtil.getString("DIVIDE_MEAN_TABLEHEAD"));
        }

        for(int j = 0;j < table.getColumnCount();j++) {
            table.setColumnCellRender(j, new CenterAlignRender());
        }
        
        // The column groups are built only on the first call.
        if(null == multiHeader) {
            multiHeader = new MultiLayerTableHeader(columnModel);
            for(int i = 0;i < 3;i++) {
                ColumnGroup group = new ColumnGroup(TraceResUtil.getString("MARKER_TABLEHEAD_" + (i+1)));
                // Group i covers columns 4i+1 to 4i+4; for example marker 2 (i = 1) spans columns
                // 5 to 8.
                group.addTableColumn(columnModel.getColumn(4*i +1));                
                columnModel.getColumn(4*i +1).setPreferredWidth(50);
                group.addTableColumn(columnModel.getColumn(4*i +2));
                columnModel.getColumn(4*i +2).setPreferredWidth(50);
                group.addTableColumn(columnModel.getColumn(4*i +3));
                columnModel.getColumn(4*i +3).setPreferredWidth(50);
                group.addTableColumn(columnModel.getColumn(4*i +4));
                columnModel.getColumn(4*i +4).setPreferredWidth(50);

                multiHeader.addColumnGroup(group);
            }
        }
        table.setTableHeader(multiHeader);

        table.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                if (SwingUtilities.isRightMouseButton(event)) {
                    popupMenu.show(event.getComponent(), event.getX(),
                            event.getY());
                }
            }

            public void mouseClicked(MouseEvent event) {
                table.requestFocus();
            }
        });
        // 20 and 31 are ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED and
        // HORIZONTAL_SCROLLBAR_NEVER.
        JScrollPane scrollPane=new JScrollPane(table,20,31);
        setLayout(new BorderLayout());
        add(scrollPane,"Center");
        // Fixed column order and widths keep each group header over its own four columns.
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);
    }

    /**
     * Starts at index 1 to skip the time cell. An empty vector, as left after an early exception,
     * also counts as all "_", so no row is added.
     */
    private boolean checkAllNull(Vector<Object>result) {
        boolean isAllNull = true;
        for(int i=1;i<result.size();i++){
            if(!result.get(i).toString().equals("_")){
                isAllNull=false;
                break;
            }
        }
        return isAllNull;
    }

    private void setRptNotify(MonitorTask task) {
        String rptTime = getDataTime();
        List<MonitorDataStruct> dataVec = task.getDataVec();
        // Values come from the newest data struct, while the frequency header comes from the first
        // one.
        Map<String, Object> needShowMap = dataVec.get(dataVec.size() - 1).getNeedShowMap();
        Map<String, String> headParamMap = dataVec.get(0).getHeadParaMap();
        begainScanPoint = Integer.parseInt(headParamMap.get("BeginFrequency"));
        endScanPoint = Integer.parseInt(headParamMap.get("EndFrequency"));
        int scanStep = Integer.parseInt(headParamMap.get("RWB"));
        int rwb = OfflineScanAdapter.getScanArray()[scanStep];
        // Number of scan points across the span, e.g. begin 900, end 910 and rwb 100 give 10 * 100
        // / 100 + 1 = 11.
        int rptNum = (endScanPoint - begainScanPoint)*100/rwb + 1;
        Vector<Object> result = new Vector<Object>();
        try{
            int repeatNum = Integer.parseInt(LmtUtil.toString(needShowMap.get("Test_Result_Item_Count")));
            // Short.parseShort throws for values beyond the short range; that exception and any
            // other are traced, and no row is added.
            int begainFreq = Short.parseShort(LmtUtil.toString(needShowMap.get("Begin_Rx_Frequency")));
            DebugTracer.trace("buildSubTaskDataVec repeatNum = " + repeatNum + ",step =" + (step) + ",rptNum =" + (rptNum));
            addViewData(result, repeatNum, begainFreq, rwb, needShowMap, rptNum);
            // The time is inserted at index 0 after the values, so that it lands in the time
            // column.
            result.add(0, rptTime);
        } catch (Exception ex) {
            DebugTracer.trace(ex);
        }
        if(!checkAllNull(result)){
            tableModel.addRow(result);
        }
        autoScroll();
    }

    /**
     * Maps a signed byte to 0 to 255, e.g. -1 becomes 255, so that the shifts in addViewData see
     * no sign bits.
     */
    public int getIntValueFromByte(byte nReturnValue)
    {
        int iReturnValue = 0;
        if (nReturnValue < 0)
        {
            iReturnValue = nReturnValue + 256;
        }
        else
        {
            iReturnValue = nReturnValue;
        }
        return iReturnValue;
    }

    public void setScanPoint(int[] pramPoints){
        // The caller's array is kept itself, not a copy, so later changes to it affect the next
        // reports.
        this.points = pramPoints;
        hasSetMarkers =true;
        MultiLayerTableHeader tempMultiHeader = (MultiLayerTableHeader)table.getTableHeader();
        Vector<ColumnGroup> vectorGroup = tempMultiHeader.getColumnGroups();
        // Each index needs a matching column group; initTable creates three. A marker of 0 shows
        // "_", and any other shows the point divided by 1000 between two resource texts, e.g.
        // 90500 becomes 90.5.
        for(int i=0;i<pramPoints.length;i++){
            if(pramPoints[i]==0){
                vectorGroup.get(i).setColumnGroupText("_");
            }else{
                vectorGroup.get(i).setColumnGroupText(TraceResUtil.getString("MARKER_POINT_RECEIVE") + pramPoints[i]/1000D +TraceResUtil.getString("MARKER_POINT_ELECTRIC"));
            }
        }
    }
    
    /**
     * Local time of day at the moment the report is shown, e.g. 14:05:09.
     */
    protected String getDataTime() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(new Date());
    }
}
