/*
 * Shows monitor reports in a Swing table with a time column under a split header and one column
 * per data index. The constructor takes a monitor type, but initTable(int) does not read it and
 * always labels the header from the RxLevValue and Distance1 resources. sendRptNotify turns a
 * task's data list into one row and adds columns for new indexes. deleteTask strips a task's
 * columns and then drops rows left blank. Both paths reapply the shared header renderer to column
 * 0 afterwards. A right-click popup toggles auto-scroll, and autoScroll also limits the row count.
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

public class MonitorDataViewForDTP extends JPanel implements RefreshViewObserver, IDataEventListener
{
    protected static final long serialVersionUID = 1L;
    
    /**
     * Once the row count exceeds this, autoScroll removes DELETEROWS of the oldest rows.
     */
    protected static final int MAXROWS = 2000;
    
    /**
     * Size of each trim batch, taken from the top of the table.
     */
    protected static final int DELETEROWS = 100;

    protected SortableTable table;
    
    protected SortableTableModel tableModel;
    
    /**
     * The popup checkbox is created with this value and flipped by onClickAutoScroll.
     */
    protected boolean isAutoScroll = true;
    
    protected JPopupMenu popupMenu;
    
    /**
     * Reapplied to column 0 whenever columns are added or removed.
     */
    protected TableHeaderRender headerRender = null;
    
    /**
     * The popup must exist before initTable installs the right-click listener that shows it.
     */
    public MonitorDataViewForDTP(int monitorType)
    {
        initPopMenu();
        initTable(monitorType);
    }

    protected void initPopMenu()
    {
        popupMenu = new JPopupMenu();
        
        JCheckBoxMenuItem autoScrollMenuItem = new JCheckBoxMenuItem(TraceResUtil.getString("isAutoScroll"), isAutoScroll);
        popupMenu.add(autoScrollMenuItem);
        autoScrollMenuItem.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent actionevent)
            {
                onClickAutoScroll();
            }

        });
        
    }

    /**
     * Starts from a new table and a one-column model whose single name joins both labels with "/".
     * The model has no rows.
     */
    protected void initTable(String strTaskIdLabel, String strTimeLabel)
    {
        table = new SortableTable();
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setRowHeight(21);
        String[] colNameArray = { strTaskIdLabel + "/" + strTimeLabel };
        tableModel = new SortableTableModel(colNameArray, 0);
        table.setModel(tableModel);
  
        FontMetrics metrics = table.getFontMetrics(table.getFont());
        int iTaskIdWidth = metrics.stringWidth(strTaskIdLabel);
        int iTimeLabel = metrics.stringWidth(strTimeLabel);
        // The measured pixel widths of both labels go to the header renderer along with the labels
        // themselves.
        headerRender = new TableHeaderRender(strTaskIdLabel, iTaskIdWidth, strTimeLabel, iTimeLabel);
        table.getColumnModel().getColumn(0).setHeaderRenderer(headerRender);
        // Column 0 is sized to its name width plus padding and locked; see resetColWidth.
        resetColWidth(0, table);


        table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                table.requestFocus();
            }

            // Right-button release shows the popup where the cursor is.
            public void mouseReleased(MouseEvent e)
            {
                if (SwingUtilities.isRightMouseButton(e))
                {
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(table);
        setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.CENTER);
    
    }
    
    protected void initTable()
    {
        String strTaskIdLabel = TraceResUtil.getString("TaskIndex");
        String strTimeLabel = TraceResUtil.getString("time");
        initTable(strTaskIdLabel, strTimeLabel);
    }
    
    /**
     * The labels are the same for every monitor type passed in.
     */
    protected void initTable(int monitorType)
    {
        
        String strTaskIdLabel = TraceResUtil.getString("RxLevValue");
        String strTimeLabel = TraceResUtil.getString("Distance1");
        initTable(strTaskIdLabel, strTimeLabel);

    }

    /**
     * Toggled only from the popup checkbox, which starts checked like the flag.
     */
    public void onClickAutoScroll()
    {
        isAutoScroll = !isAutoScroll;
    }
    
    //设置表格列宽
    public void resetColWidth(int iCol, JTable table){
        // Adds 60 px of padding to the name's pixel width: a 100 px name gives a 160 px column,
        // which the user cannot resize.
        int iLocalWidth = 60;
        FontMetrics metrics = table.getFontMetrics(table.getFont()); 
        int iColWidth = metrics.stringWidth(table.getColumnName(iCol)) + iLocalWidth;
        table.getColumnModel().getColumn(iCol).setPreferredWidth(iColWidth);
        table.getColumnModel().getColumn(iCol).setResizable(false);
    }
    
    /**
     * Every column whose name before the first "-" matches the task index as decimal text is
     * removed from the view, from the model's identifiers and from each row vector. The model is
     * then reloaded, and rows left without values are removed.
     */
    @Override
    public void deleteTask(MonitorTask task){
        Vector dataVct = tableModel.getDataVector();
        Vector columnNameVct = tableModel.getColumnIdentifiers();
        int iDataVctRows = dataVct.size();
        int iColumnModelIndex = 0;
        // Going backwards keeps the lower indexes valid while columns are removed.
        for (int i = tableModel.getColumnCount() - 1; i >= 0; i--){
            String dataIndex = tableModel.getColumnName(i);
            if (dataIndex.split("-")[0].equals(task.getTaskIndex() + ""))
            {
                TableColumn column = table.getColumnModel().getColumn(i);
                table.removeColumn(column);
                // The same model index is removed from the name vector and from all rows, so names
                // and cells stay aligned.
                iColumnModelIndex = column.getModelIndex();
                columnNameVct.removeElementAt(iColumnModelIndex);
                for (int j = 0; j < iDataVctRows; j++)
                {
                    ((Vector)dataVct.get(j)).removeElementAt(iColumnModelIndex);
                }
            }
        }
        
        // Reloading the model makes its column count agree with the shortened name vector.
        tableModel.setDataVector(dataVct, columnNameVct);
        // Remaining view columns at or above the last removed model index are shifted down by one
        // to match the compacted model.
        Enumeration enumeration = table.getColumnModel().getColumns();
        while (enumeration.hasMoreElements())
        {
            TableColumn tmpColumn = (TableColumn) enumeration.nextElement();
            if (tmpColumn.getModelIndex() >= iColumnModelIndex)
            {
                tmpColumn.setModelIndex(tmpColumn.getModelIndex() - 1);
            }
        }
        
        // The structure change is announced first, then the header renderer and column width are
        // applied again.
        tableModel.fireTableStructureChanged();
        table.getColumnModel().getColumn(0).setHeaderRenderer(headerRender);
        postProcessTblData();
        resetColWidth(0, table);
    }

    @Override
    public void sendRptNotify(MonitorTask task){
        setRptNotify(task,"monitor");
    }
    
    /**
     * A null or empty data list adds no row.
     */
    protected void setRptNotify(MonitorTask task,String flag){
        
        List<MonitorDataStruct> dataVec = task.getDataVec();
        Vector<Object> result = new Vector<Object>();
        if(checkNullAndEmpty(dataVec))
        {
            addRowToTable(flag, dataVec, result, null);
        }
    }
    
    //table 后处理
    protected void postProcessTblData() 
    {
        //如果只有第0列无其他列
        int iColoumnCount = table.getColumnCount();
        // When only the time column remains, all rows are cleared.
        if(1 == iColoumnCount)     
        {
            for(int j = tableModel.getRowCount() - 1; j >= 0; j--)
            {
                tableModel.removeRow(j);
            }
        }
        
        // Rows are checked bottom-up, using the count after the step above, so removals cannot
        // skip a row.
        int iRowCount = tableModel.getRowCount();
        for(int i = iRowCount - 1; i >= 0; i--)
        {
            boolean isBlankRow = true;
            for(int j = 1; j < iColoumnCount; j++) //从1开始，因为第0列为时间列
            {
                // Values are cast to String. Null cells come from columns added after a row
                // existed, while old data is stored as "_" and is not blank.
                String strTableValue = (String) tableModel.getValueAt(i, j);
                if(null != strTableValue && strTableValue.length() != 0)
                {
                    isBlankRow = false;
                    break;
                }
            }
            // Rows with nothing but null or empty value cells are removed.
            if(isBlankRow) 
            {
                tableModel.removeRow(i);
            }
        }
        
    }
    
    /**
     * Each struct fills the cell after the time in list order, so struct i lands in column i + 1.
     * Structs flagged as new append their column before the value is placed. Example: [new X, old
     * Y] adds one column and the row [time of X, xValue, "_"].
     */
    private void addRowToTable(String flag, List<MonitorDataStruct> dataVec, Vector<Object> result, String rptTime) {
        int dataNum = dataVec.size();
        for(int i = 0; i < dataNum; i++)
        {
            MonitorDataStruct tmpData = dataVec.get(i);
            String yValue = getSpecialYValue(flag, tmpData);
            if(tmpData.isAddData())
            {
                tableModel.addColumn(tmpData.getDataIndex());
                table.getColumnModel().getColumn(0).setHeaderRenderer(headerRender);
                
                // Center alignment is set again on every visible column, the new one included.
                for(int j = 0; j < table.getColumnCount(); j++)
                {
                    table.setColumnCellRender(j, new CenterAlignRender());
                }
                resetColWidth(0, table);

            }

            // Old data keeps its position but gets a null value, later shown as "_", and is
            // skipped when picking the time.
            if(tmpData.isOldData())
            {
                yValue = null;
            }
            else
            {
                // The time comes from the first struct that is not old; later structs leave it
                // unchanged.
                rptTime = getRptTimeByTmpDataTime(rptTime,tmpData);
            }

            result.add(yValue);
        }

        // The time goes in front only after all values are collected. It is null when every struct
        // was old.
        result.add(0, rptTime);
        
        // Starting at 1 leaves the time cell alone and turns null values into "_".
        for(int i = 1; i < result.size(); i++)
        {
            setResultAndLine(result, i);
        }
        
        // Always true when called from setRptNotify, since the list there is non-empty.
        if(result.size()>1)
        {    
            tableModel.addRow(result);
            autoScroll();
        }
        
    }

    private void setResultAndLine(Vector<Object> result, int i) {
        if(result.get(i) == null)
        {
            result.set(i, "_");
        }
    }
    
    private String getRptTimeByTmpDataTime(String rptTime, MonitorDataStruct tmpData) {
        if (null == rptTime)
        {
            rptTime = tmpData.getRptTime();
        }
        return rptTime;
    }
    
    private boolean checkNullAndEmpty(List<MonitorDataStruct> dataVec) {
        return dataVec != null && !dataVec.isEmpty();
    }
    
    /**
     * "monitor" gives the Y value alone; any other flag joins X and Y with a comma.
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

	/**
	 * Scan points have no effect on this table.
	 */
	@Override
	public void setScanPoint(int[] points){
	}
	 /**
	  * Runs after every added row. When enabled, it scrolls to the last row at column 0 while
	  * keeping the current horizontal scroll offset.
	  */
	 protected void autoScroll()
	 {
	        if (isAutoScroll)
	        {

	            int x = table.getVisibleRect().x;

	            Rectangle r = table.getCellRect(table.getRowCount() - 1, 0, true);
	            r = new Rectangle(x, r.y, r.width, r.height);

	            table.scrollRectToVisible(r);
	        }
	        // The row limit applies whether or not auto-scroll is on. A table grown to 2001 rows
	        // drops to 1901.
	        if (tableModel.getRowCount() > MAXROWS)
	        {
	            for (int j = 0; j < DELETEROWS; j++)
	            {
	                tableModel.removeRow(0);
	            }
	        }
	    }

}
