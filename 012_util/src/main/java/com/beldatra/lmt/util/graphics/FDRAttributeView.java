/*
 * Shows FDR monitor results as an attribute table whose color and line-type cells can be edited to
 * restyle chart lines. initTable installs icon combo editors for the LineColor and LineType
 * columns, centers the other columns, and registers a model listener that passes each edit to
 * onClickAttrColumn. Incoming FDR reports either append a new row, built from the first data item
 * and the configured table and report headers, or update an existing row by data index; other
 * report types go to the superclass. tblHeadOrderMap maps header names such as "TaskIndex" or
 * "LineColor" to column positions, and every lookup here depends on it.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.parse.MonitorFileParser;

import java.awt.Color;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FDRAttributeView extends MonitorAttributeView
{

	private static final long serialVersionUID = 1L;
	/**
	 * Value returned by initTable when no LineType column exists.
	 */
	private final int noFindLineType = -1;

	public FDRAttributeView(MonitorItemAdapter monitorType,
			ImageIcon[] lineTypeISet, ImageIcon[] lineWidthISet)
	{
		super(monitorType, lineTypeISet, lineWidthISet);
	}

	@Override
	protected Integer initTable(int colorIndex, Color[] colorSet)
	{

		// One combo entry per configured color, in the same order as colorSet.
		int iLineColorNum = colorSet.length;

		ColorIcon[] iColorSet = new ColorIcon[iLineColorNum];
		for (int i = 0; i < iLineColorNum; i++)
		{
			iColorSet[i] = new ColorIcon(colorSet[i]);
		}
		JComboBox lineColorCombo = new JComboBox(iColorSet);
		lineColorCombo.setRenderer(new IconListRenderer());
		lineColorCombo.setEnabled(true);

		DefaultCellEditor colorCellEditor = new IconCellEditor(lineColorCombo);

		table.setColumnCellEditor(colorIndex, colorCellEditor);
		table.setColumnCellRender(colorIndex, new IconCellRender());
		table.getColumnModel().getColumn(colorIndex).setResizable(false);
		table.getColumnModel().getColumn(colorIndex).setPreferredWidth(80);

		// The line-type editor is installed only when the header map has a LineType column.
		Integer iLineType = null;
		iLineType = tblHeadOrderMap.get("LineType");

		if (null != iLineType)
		{
			JComboBox lineTypeCombo = new JComboBox(lineTypeArray);
			lineTypeCombo.setEnabled(true);
			lineTypeCombo.setRenderer(new IconListRenderer());
			DefaultCellEditor lineTypeCellEditor = new DefaultCellEditor(
					lineTypeCombo);

			table.setColumnCellEditor(iLineType, lineTypeCellEditor);
			table.setColumnCellRender(iLineType, new IconCellRender());
			table.getColumnModel().getColumn(iLineType).setResizable(false);
			table.getColumnModel().getColumn(iLineType).setPreferredWidth(80);
		}
		else
		{
			iLineType = noFindLineType;
		}

		return iLineType;

	}

	//取表格标题，检查行的编辑状态，添加表格监听器
	protected void initTableIsTrue(boolean isValue)
	{
		// 取表格标题，检查行的编辑状态
		initDate();

		// When there is no LineColor column, iLineType stays null and no icon editors are
		// installed.
		Integer iLineColor = tblHeadOrderMap.get("LineColor");
		Integer iLineType = null;
		if (null != iLineColor)
		{
			// Fills a color array of the parser's configured length to offer as the color choices.
			int len = MonitorFileParser.getInstance().getColorArrayLength();
			Color[] colorArray = new Color[len];
			MonitorFileParser.getInstance().setColorArrayValue(
					colorArray, len);

			iLineType = initTable(iLineColor.intValue(), colorArray);
		}
		if( isValue ){
            // With isValue true, the DataType column is widened to 300 pixels.
            int iDataType = toInt(tblHeadOrderMap.get("DataType"));
            table.getColumnModel().getColumn(iDataType).setPreferredWidth(300);
        }

		for (int i = 0; i < table.getColumnCount(); i++)
		{
			setColumnCellRender(iLineColor, iLineType, i);
		}

		// 添加表格监听器
		tableModel.addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{

				// The changed row and column are passed on as a click on an attribute cell.
				int iSelectRow = e.getFirstRow();
				int iSelectColumn = e.getColumn();

				onClickAttrColumn(iSelectRow, iSelectColumn);

			}
		});
	}

	private void setColumnCellRender(Integer iLineColor, Integer iLineType, int i) {
		if (checkNullAndEqual(iLineColor, i) && checkNullAndEqual(iLineType, i)) {
			table.setColumnCellRender(i, new CenterAlignRender());
		}
	}

	//取表格标题，检查行的编辑状态，添加表格监听器
	@Override
	protected void initTable()
	{
	    boolean isValue = true;
		initTableIsTrue(isValue);
	}
	
	// 对外接口，收到FDR的报文后，处理报文，更新界面表格数据
	@Override
    public void sendRptNotify(MonitorTask task)
    {
        setRptNotify(task, "FDR");
	}

	@Override
    protected void setRptNotify(MonitorTask task, String type) {
        
        if( type.equals("FDR") ) {
            List<MonitorDataStruct> dataVec = task.getDataVec();
            // Empty reports return with no table change.
            if( !isListNotEmpty(dataVec)) {
                return;
            }
            // 从配置文件中获取所有的表头设置
            String[] tableHeaderArray = MonitorFileParser.getInstance()
                    .getTableHeadArray(monitorType.getMonitorType());
            //从配置文件中获取所有的报文头设置
            String[] rptHeadArray = MonitorFileParser.getInstance().getRptHeadArray(
                    monitorType.getMonitorType());
            // Only the first data item of the report is used; its name, split on "-_-", gives the
            // report values.
            MonitorDataStruct dataStruct = dataVec.get(0);
            String dataName = dataStruct.getDataName();
            String dataIndex = dataStruct.getDataIndex();
            String[] rptArray = dataName.split("-_-");
            if( dataStruct.isAddData() ){
                if (null != tableHeaderArray)//判断
                {
                    Object[] rowData = new Object[tableHeaderArray.length];
                    int iTaskIndex = 0;
                    int iLineColor = 0;
                    int iLineType = 0;
                    boolean isCellEdit = true;
                    ColorIcon colorIcon = null;
                    
                    iTaskIndex = toInt(tblHeadOrderMap.get("TaskIndex"));
                    // The task-index cell holds the TaskIndex column position plus one, e.g.
                    // column 0 gives "1".
                    rowData[iTaskIndex] = String.valueOf(iTaskIndex + 1);
                    iLineColor = toInt(tblHeadOrderMap.get("LineColor"));
                    rowData[iLineColor] = new ColorIcon(dataStruct.getColor());
                    iLineType = toInt(tblHeadOrderMap.get("LineType"));
                    rowData[iLineType] = lineTypeArray[0];
                    // Deal mode 10 makes the new row's color and line-type cells read-only; any
                    // other mode leaves them editable.
                    isCellEdit = dataStruct.getDealMode() == 10 ? false
                            : true;
                    // The color cell ends up with this fixed red icon, replacing the icon made
                    // from the item's color just above.
                    colorIcon = new ColorIcon(new Color(255,10,10));
                    rowData[iLineColor] = colorIcon;
                    
                    fillTableHeader(tableHeaderArray, dataStruct, rowData);
                    //根据报文头中得设置和收到的报文中参数值对应，给表格设值
                    fillTableData(rptHeadArray, rptArray, rowData);
                    
                    tableModel.addRow(rowData);
                    // The new row is the last one, so its editability is set after addRow.
                    int row = tableModel.getRowCount() - 1;
                    tableModel.setCellEditable(row, iLineColor, isCellEdit);
                    tableModel.setCellEditable(row, iLineType, isCellEdit);
                } else {
                    DebugTracer.trace(1, "FDRAttributeView", "setRptNotify",
                            "tableHeaderArray is null");
                }
            }else{
               // Without the add flag, the row matching the item's data index is updated instead
               // of adding a new one.
               updateTableData(rptHeadArray, dataIndex, rptArray);
            }
        }else{
            super.setRptNotify(task, type);
        }
    }

	@Override
	public void setTaskStateCol(int taskIndex, String viewStatue)
	{

		int iTaskIndex = toInt(tblHeadOrderMap
				.get("TaskIndex"));
		int rowCount = tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++)
		{
			tableModel.getValueAt(i, iTaskIndex);
		}
	}

	// 鼠标在表格上的点击事件
	@Override
	protected void onClickAttrColumn(int iSelectRow, int iSelectColumn)
	{

		Integer iIndexLine = tblHeadOrderMap.get("TaskIndex");
		Integer iColorLine = tblHeadOrderMap.get("LineColor");
		Integer iTypeLine = tblHeadOrderMap.get("LineType");

		// Does nothing when the color or line-type column is missing or no chart listener is set.
		if (null == iColorLine || null == iTypeLine)
			return;
		if (changeListener == null)
		{
			return;
		}

		// The task-index cell text is the key the chart uses to find the series, parsed as a
		// number by the chart.
		String taskIndex = (String) tableModel.getValueAt(iSelectRow,
				iIndexLine);

		// Columns other than the color and line-type columns leave the chart untouched.
		if (iSelectColumn == iColorLine.intValue())
		{
			ColorIcon icon = (ColorIcon) tableModel.getValueAt(iSelectRow,
					iSelectColumn);
			changeListener.resetLineColor(taskIndex, icon
					.getColor());
		}

		else if (iSelectColumn == iTypeLine.intValue())
		{
			ImageIcon icon = (ImageIcon) tableModel.getValueAt(iSelectRow,
					iSelectColumn);
			int selectIndex = getSelectIndex(lineTypeArray,icon);
			// The line type is sent as its position in lineTypeArray plus one, so the first type
			// is sent as 1.
			changeListener.resetLineType(taskIndex, selectIndex+1);
		}
	}
}
