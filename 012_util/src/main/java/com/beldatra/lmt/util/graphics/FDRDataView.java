/*
 * Shows FDR report data as a table with one report-time column followed by six pairs of
 * offset-position and offset-VSWR columns, grouped under a two-level header labelled 1 to 6.
 * initTable builds the table, its header and its scroll pane, and must run before any data
 * arrives. Each call to sendRptNotify turns the data list of one MonitorTask into at most one new
 * row, then scrolls if auto-scroll is on. Right-clicking the table opens the inherited popup menu,
 * and onClickAutoScroll flips the shared auto-scroll flag.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.ctrls.SortableTable;
import com.beldatra.lmt.util.ctrls.SortableTableModel;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

public class FDRDataView extends MonitorDataView
{
	private static final long serialVersionUID = 1L;
	/**
	 * Shown in a pair's cells when the data is old, or when the flag is not "FDR".
	 */
	private static final String EMPTY_VALUE = "-";
    /**
     * 多层表头
     */
    private  MultiLayerTableHeader multiHeader = null;

    @Override
	protected void initTable()
    {
        table = new SortableTable();
        table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        table.setRowHeight(21);

        Locale local = Locale.getDefault();
        String strTimeLabel;
        if(local.equals(Locale.CHINA))
        {
        	// The time header text is built from two resource strings around the URL of a
        	// locale-specific header image next to SortableTable.
        	strTimeLabel =  TraceResUtil.getString("Fdr_time1") + SortableTable.class.getResource("headtable_cn.gif") + TraceResUtil.getString("Fdr_time2");
        }
        else
        {
        	strTimeLabel =  TraceResUtil.getString("Fdr_time1") + SortableTable.class.getResource("headtable_en.gif") + TraceResUtil.getString("Fdr_time2");
        }

    	String[] colNameArray = { strTimeLabel };
        tableModel = new SortableTableModel(colNameArray, 0);

        table.setModel(tableModel);

        TableColumnModel columnModel = table.getColumnModel();
        columnModel.getColumn(0).setHeaderRenderer(headerRender);
        // Sizes only the time column here, because the other columns are added below.
        resetColWidth(0, table);

        String poslabel = TraceResUtil.getString("OffPos");
        String vswrLabel = TraceResUtil.getString("OffVSWR");
        // Column 0 is the time, so each group i owns columns 2i+1 (position) and 2i+2 (VSWR):
        // group 1 is columns 1–2 and group 6 is columns 11–12, 13 columns in all.
        for(int i = 0; i < 6; i++)
        {
        	tableModel.addColumn(poslabel);
            tableModel.addColumn(vswrLabel);
        }
        for(int j = 0; j < table.getColumnCount(); j++)
        {
        	table.setColumnCellRender(j, new  CenterAlignRender());
        }
        if(multiHeader == null)
        {
        	multiHeader = new MultiLayerTableHeader(columnModel);
        	for(int i = 0; i < 6; i++)
            {
                ColumnGroup group = new ColumnGroup(String.valueOf(i+1));
                group.addTableColumn(columnModel.getColumn(2 * i + 1));
                columnModel.getColumn(2 * i + 1).setPreferredWidth(65);
                group.addTableColumn(columnModel.getColumn(2 * i + 2));
                columnModel.getColumn(2 * i + 2).setPreferredWidth(50);
                multiHeader.addColumnGroup(group);
            }
        }
        table.setTableHeader(multiHeader);
        table.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e)
            {
                table.requestFocus();
            }

            public void mouseReleased(MouseEvent e)
            {
                if(SwingUtilities.isRightMouseButton(e))
                {
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        // 20 and 31 are the Swing ScrollPaneConstants for a vertical scroll bar as needed and no
        // horizontal scroll bar.
        JScrollPane scrollPane = new JScrollPane(table, 20, 31);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);

        // Resizing and reordering are turned off so the column pairs stay under their group
        // headings.
        table.getTableHeader().setResizingAllowed(false);
        table.getTableHeader().setReorderingAllowed(false);
    }

	public void sendRptNotify( MonitorTask task)
    {
        setRptNotify(task, "FDR");
    }

    /**
     * Sets the width to the header text width plus 40 px of padding: a 100 px label gives 140 px.
     * The column is then fixed so it cannot be resized.
     */
    public void resetColWidth(int iCol, JTable tables)
    {
        int iLocalWidth = 40;
        FontMetrics metrics = tables.getFontMetrics(tables.getFont());

        // 设置表头宽度
        int iColWidth = metrics.stringWidth(tables.getColumnName(iCol)) + iLocalWidth;
        tables.getColumnModel().getColumn(iCol).setPreferredWidth(iColWidth);
        tables.getColumnModel().getColumn(iCol).setResizable(false);
    }

    public void onClickAutoScroll()
    {
        isAutoScroll = !isAutoScroll;
    }

    protected void setRptNotify(MonitorTask task, String flag)
    {
        // An empty or null data list adds no row and does not scroll.
        List<MonitorDataStruct> dataVec = task.getDataVec();
        Vector<Object> result = new Vector<>();
        if (isVectorNotEmpty(dataVec)) {
            addVecDataToViewTable(flag, dataVec, result, null);
            autoScroll();
        }
    }

    /**
     * Each data struct appends its x and y values in list order, and the report time is then
     * placed at index 0. Example: the first struct is old and the second is new with time "T". The
     * row becomes ["T", "-", "-", x2, y2]. The report time passed in is null, so it comes from the
     * first data struct that is not old.
     */
    private void addVecDataToViewTable(String flag, List<MonitorDataStruct> dataVec, Vector<Object> result, String rptTime) {
        int dataNum = dataVec.size();
        // 加入上报数据到result
        for(int i = 0; i < dataNum; i++) {
            // 获取某条上报数据
            MonitorDataStruct tmpData = dataVec.get(i);
            rptTime = getRptTimeByTmpData(flag, result, rptTime, tmpData);
        }
        result.add(0, rptTime);
        // 全为空时不添加新数据
        boolean isAllNull = true;
        // Starts at 1 to skip the time cell. The row is dropped only when every value cell is
        // null.
        for(int i = 1; i < result.size(); i++) {
            if(null != result.get(i)) {
                isAllNull = false;
                break;
            }
        }
        if(!isAllNull) {
            tableModel.addRow(result);
        }
    }

    /**
     * Appends two cells to result and returns the report time, which is set only once, from the
     * first data struct that is not old. Old data always gets "-" cells, whatever the flag is.
     */
    private String getRptTimeByTmpData(String flag, Vector<Object> result, String rptTime, MonitorDataStruct tmpData) {
        String xValue = EMPTY_VALUE;
        String yValue = EMPTY_VALUE;
        if("FDR".equals(flag)) {
            xValue = tmpData.getXValue();
            yValue = tmpData.getYValue();
        }
        if(tmpData.isOldData()) {
            xValue = EMPTY_VALUE;
            yValue = EMPTY_VALUE;
        } else if(null == rptTime) {
            rptTime = tmpData.getRptTime();
        }
        result.add(xValue);
        result.add(yValue);
        return rptTime;
    }

    private boolean isVectorNotEmpty(List<MonitorDataStruct> dataVec) {
        return dataVec != null && !dataVec.isEmpty();
    }
}
