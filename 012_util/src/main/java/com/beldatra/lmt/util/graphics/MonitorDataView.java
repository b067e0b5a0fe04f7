/*
 * Shows monitor reports as a scrolling Swing table. Column 0 holds the report time under a
 * two-label split header, and each further column holds the values for one data index.
 * sendRptNotify turns a task's data list into one row and adds columns for new indexes as they
 * appear. deleteTask removes a task's columns and then drops rows left blank. Both paths change
 * the shared table, model and header renderer, so the renderer is put back on column 0 after each
 * column change. A right-click popup toggles auto-scroll, and autoScroll also caps the row count.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.ctrls.SortableTable;
import com.beldatra.lmt.util.ctrls.SortableTableModel;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class MonitorDataView extends JPanel implements RefreshViewObserver,
        IDataEventListener {
    protected static final long serialVersionUID = 1L;

    /**
     * Row count above which autoScroll trims the oldest rows.
     */
    protected static final int MAXROWS = 2000;

    /**
     * Rows removed from the top in one batch once MAXROWS is passed, so trimming does not run on
     * every report.
     */
    protected static final int DELETEROWS = 100;

    protected SortableTable table;

    protected SortableTableModel tableModel;

    /**
     * Starts true, and the popup checkbox is created checked to match; each click on it flips this
     * flag through onClickAutoScroll.
     */
    protected boolean isAutoScroll = true;

    protected JPopupMenu popupMenu;
    
    /**
     * Kept so deleteTask and addRowToTable can put the split header back on column 0 after the set
     * of columns changes.
     */
    protected TableHeaderRender headerRender = null;

    /**
     * The popup is built first because the table's mouse listener shows popupMenu on a
     * right-click.
     */
    public MonitorDataView() {
        initPopMenu();
        initTable();
    }

    protected void initPopMenu() {
        popupMenu = new JPopupMenu();
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(TraceResUtil.getString("isAutoScroll"),
                        isAutoScroll);
        popupMenu.add(menuItem);
        menuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionevent) {
                onClickAutoScroll();
            }

        });
    }
    
    protected void initTable() 
    {
        String strTaskIdLabel = TraceResUtil.getString("TaskIndex");
        String strTimeLabel = TraceResUtil.getString("time");
        initTable(strTaskIdLabel, strTimeLabel);
    }

    /**
     * Creates a new table and model with one column named "label/label" and no rows, then places
     * the table in a scroll pane that fills the panel.
     */
    protected void initTable(String strTaskIdLabel, String strTimeLabel) {
    	table = new SortableTable();
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowHeight(21);
        String[] colNameArray = { strTaskIdLabel + "/" + strTimeLabel };
        tableModel = new SortableTableModel(colNameArray, 0);
        table.setModel(tableModel);

        // 获取指定表格对象的字体度量
        FontMetrics metrics = table.getFontMetrics(table.getFont()); 
        
        // 获取按指定字体呈现此标准 Java 字符串所需要的宽度
        int iTaskIdWidth = metrics.stringWidth(strTaskIdLabel);  
        int iTimeLabel = metrics.stringWidth(strTimeLabel);  
        // The renderer gets each label together with its pixel width in the table font.
        headerRender = new TableHeaderRender(strTaskIdLabel, iTaskIdWidth, strTimeLabel, iTimeLabel);
        table.getColumnModel().getColumn(0).setHeaderRenderer(headerRender);
        resetColWidth(0, table);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                table.requestFocus();
            }

            // The popup opens when the right button is released, at the cursor position within the
            // clicked component.
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    popupMenu.show(e.getComponent(), e.getX(),
                            e.getY());
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(table);
        setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.CENTER);
    }
    
    /**
     * Only monitor type 20703 gets labels, from the RxLevValue and Distance1 resources. Any other
     * type builds the table with both labels empty, so the header is named "/".
     */
    protected void initTable(int monitorType) 
    {
        String strTaskIdLabel = "";
        String strTimeLabel = "";

        if (monitorType == 20703) 
        {
            strTaskIdLabel = TraceResUtil.getString("RxLevValue");
            strTimeLabel = TraceResUtil.getString("Distance1");
        }
        initTable(strTaskIdLabel, strTimeLabel);
    }
    
    //设置表格列宽
    public void resetColWidth(int iCol, JTable table) {
        // The width is the header text width plus 60 px of padding, so a 90 px name gives 150. The
        // column is then locked against resizing by the user.
        int iLocalWidth = 60;
        FontMetrics metrics = table.getFontMetrics(table.getFont()); 
        int iColWidth = metrics.stringWidth(table.getColumnName(iCol)) + iLocalWidth;
        table.getColumnModel().getColumn(iCol).setPreferredWidth(iColWidth);
        table.getColumnModel().getColumn(iCol).setResizable(false);
    }

    public void onClickAutoScroll() {
        isAutoScroll = !isAutoScroll;
    }

    /**
     * Removes every column whose name, up to the first "-", equals the task index. For task 3 that
     * is, for example, "3-0" and "3-1". The column goes from the view, from the model's name
     * vector and from every row vector, and the model is then rebuilt from those vectors.
     */
    @Override
    public void deleteTask(MonitorTask task)
    {
        Vector dataVct = tableModel.getDataVector();
        Vector columnNameVct = tableModel.getColumnIdentifiers();
        int iDataVctRows = dataVct.size();
        int iColumnModelIndex = 0;
        // Walks from the last column down, so a removal does not shift the indexes still to be
        // checked.
        for(int i = tableModel.getColumnCount() - 1; i >= 0; i--)
        {
            String dataIndex = tableModel.getColumnName(i);
            if(dataIndex.split("-")[0].equals(task.getTaskIndex() + ""))
            {
                TableColumn column = table.getColumnModel().getColumn(i);
                table.removeColumn(column);
                // The model index of the removed view column is the position dropped from the name
                // vector and from each row.
                iColumnModelIndex = column.getModelIndex();
                columnNameVct.removeElementAt(iColumnModelIndex);
                for(int j = 0; j < iDataVctRows; j++)
                {
                    ((Vector)dataVct.get(j)).removeElementAt(iColumnModelIndex);
                }
            }
        }
        tableModel.setDataVector(dataVct, columnNameVct);
        Enumeration enumeration = table.getColumnModel().getColumns();
        while (enumeration.hasMoreElements())
        {
            TableColumn tmpColumn = (TableColumn) enumeration.nextElement();
            // Each view column at or above the last removed model index is moved down one place,
            // so it points at the shifted model data.
            if(tmpColumn.getModelIndex() >= iColumnModelIndex)
            {
                tmpColumn.setModelIndex(tmpColumn.getModelIndex() - 1);
            }
        }
        // After the structure event, the header renderer and the column 0 width are set again, and
        // rows emptied by the removal are dropped.
        tableModel.fireTableStructureChanged();
        table.getColumnModel().getColumn(0).setHeaderRenderer(headerRender);
        postProcessTblData();
        resetColWidth(0, table);
    }
    
    //table 后处理
    protected void postProcessTblData() 
    {
        //如果只有第0列无其他列
        int iColoumnCount = table.getColumnCount();
        // If no value columns are left, every row is removed.
        if(1 == iColoumnCount)     
        {
            for(int j = tableModel.getRowCount() - 1; j >= 0; j--)
            {
                tableModel.removeRow(j);
            }
        }
        
        // The row count is read again because the step above may have emptied the table. Rows are
        // scanned from the bottom so that removals do not shift rows not yet checked.
        int iRowCount = tableModel.getRowCount();
        for(int i = iRowCount - 1; i >= 0; i--)
        {
            boolean isBlankRow = true;
            for(int j = 1; j < iColoumnCount; j++) //从1开始，因为第0列为时间列
            {
                String strTableValue = (String) tableModel.getValueAt(i, j);
                if(null != strTableValue && strTableValue.length() != 0)
                {
                    isBlankRow = false;
                    break;
                }
            }
            // A row whose value cells are all null or empty is removed. A "_" marker counts as
            // content, so a row of old-data markers is kept.
            if(isBlankRow) 
            {
                tableModel.removeRow(i);
            }
        }
    }

    /**
     * Reports always use the "monitor" flag, so the cells show only the Y value.
     */
    @Override
    public void sendRptNotify(MonitorTask task){
    	setRptNotify(task,"monitor");
    }
    
    /**
     * Nothing is added when the task's data list is null or empty.
     */
    protected void setRptNotify(MonitorTask task,String flag) {
        List<MonitorDataStruct> dataVec = task.getDataVec();
        Vector<Object> result = new Vector<Object>();
        if(checkNullAndEmpty(dataVec))
        {
            addRowToTable(flag, dataVec, result, null);
        }
    }
    
    /**
     * Builds one row: a time cell, then one cell per data struct in list order. Example: structs A
     * (new), B (old) and C give one extra column and the row [time of A, yA, "_", yC].
     */
    private void addRowToTable(String flag, List<MonitorDataStruct> dataVec, Vector<Object> result, String rptTime) {
        int dataNum = dataVec.size();
        for(int i = 0; i < dataNum; i++)
        {
            MonitorDataStruct tmpData = dataVec.get(i);
            String yValue = getSpecialYValue(flag, tmpData);
            if(tmpData.isAddData())
            {
                // Rows that already exist get no value in the new column, which postProcessTblData
                // treats as blank.
                tableModel.addColumn(tmpData.getDataIndex());
                table.getColumnModel().getColumn(0).setHeaderRenderer(headerRender);
                
                for(int j = 0; j < table.getColumnCount(); j++)
                {
                    table.setColumnCellRender(j, new CenterAlignRender());
                }
                resetColWidth(0, table);
            }

            // Old data keeps its cell but shows "_" and does not supply the row time.
            if(tmpData.isOldData())
            {
                yValue = null;
            }
            else
            {
                // Only the first struct that is not old sets the time.
                rptTime = getRptTimeByTmpDataTime(rptTime,tmpData);
            }

            result.add(yValue);
        }
        

        // The time is put in front after the loop. If every struct was old, it stays null.
        result.add(0, rptTime); 
        for(int i = 1; i < result.size(); i++)
        {
            setResultAndLine(result, i);
        }
        
        // A non-empty list always gives the time plus at least one value, so on this call path the
        // row is always added.
        if(result.size()>1)
        { 
            tableModel.addRow(result);
            autoScroll();
        }
    }

    private String getRptTimeByTmpDataTime(String rptTime, MonitorDataStruct tmpData) {
        if (null == rptTime)
        {
            rptTime = tmpData.getRptTime();
        }
        return rptTime;
    }

    private void setResultAndLine(Vector<Object> result, int i) {
        if(result.get(i) == null)
        {
            result.set(i, "_");
        }
    }

    /**
     * The "monitor" flag gives the Y value alone; any other flag gives "X,Y" text.
     */
    private String getSpecialYValue(String flag, MonitorDataStruct tmpData) {
        String yValue;
        if("monitor".equals(flag)){
        	yValue = tmpData.getYValue();
        }else{
        	yValue = tmpData.getXValue()+","+tmpData.getYValue();
        }
        
        return yValue;
    }
    
    private boolean checkNullAndEmpty(List<MonitorDataStruct> dataVec) {
        return dataVec != null && !dataVec.isEmpty();
    }

    @Override
    public void setScanPoint(int[] points) {
    }
    
    /**
     * When auto-scroll is on, the view scrolls to the last row at column 0 but keeps the current
     * horizontal offset, so it follows new rows without jumping sideways.
     */
    protected void autoScroll() {
        if (isAutoScroll) {

            int x = table.getVisibleRect().x;

            Rectangle r = table.getCellRect(table.getRowCount() - 1, 0, true);
            r = new Rectangle(x, r.y, r.width, r.height);

            table.scrollRectToVisible(r);
        }
        // Trimming runs even with auto-scroll off. Once rows pass 2000, the 100 oldest are
        // removed, so a 2001st row leaves 1901.
        if (tableModel.getRowCount() > MAXROWS) {
            for (int j = 0; j < DELETEROWS; j++) {
                tableModel.removeRow(0);
            }
        }
    }
}
