/*
 * Shows scan monitor tasks as rows of an attribute table and relays the user's edits back through
 * changeListener. initTable sets up the optional show-line checkbox, colour and data-type columns,
 * then sends each model change to onClickAttrColumn. That method turns edits in the show-line,
 * colour and line-type columns into reset calls keyed by the row's task index. sendRptNotify goes
 * through setRptNotify with type "monitor". Each data element either appends a new row or updates
 * an existing one, depending on isAddData. Report cell values come from the element's data name
 * split on "-_-".
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Color;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ScanGULAttributeView extends MonitorAttributeView
{
	private static final long	serialVersionUID	= 1L;

	public ScanGULAttributeView(MonitorItemAdapter monitorType, ImageIcon[] lineTypeArray,
			ImageIcon[] lineWidthArray)
	{
		super(monitorType, lineTypeArray, lineWidthArray);
	}

	@Override
	protected void initTable()
	{
		initDate();
		Integer iShowLine = tblHeadOrderMap.get("ShowLine");
		// The ShowLine column is optional; when present it shows and edits a centred checkbox and
		// keeps a fixed width of 60.
		if (iShowLine != null)
		{
			JCheckBox showLineCheckBox = new JCheckBox();
			table.setColumnCellRender(iShowLine, new MonitorAttributeView.CheckBoxCellRenderer());
			showLineCheckBox.setHorizontalAlignment(JCheckBox.CENTER);
			table.setColumnCellEditor(iShowLine, new DefaultCellEditor(showLineCheckBox));
			table.getColumnModel().getColumn(iShowLine).setResizable(false);
			table.getColumnModel().getColumn(iShowLine).setPreferredWidth(60);
		}
		// iLineType stays null when there is no LineColor column, because only
		// initTable(iLineColor, colorArray) reports the line-type column.
		Integer iLineType = null;
		Integer iLineColor = tblHeadOrderMap.get("LineColor");
		if (iLineColor != null)
		{
			int len = MonitorFileParser.getInstance().getColorArrayLength();
			Color[] colorArray = new Color[len];
			MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);
			iLineType = initTable(iLineColor, colorArray);
		}
		if (tblHeadOrderMap.containsKey("DataType"))
		{
			int iDataType = tblHeadOrderMap.get("DataType");
			table.getColumnModel().getColumn(iDataType).setPreferredWidth(420);
		}
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			setColumnCellRender(iShowLine, iLineColor, iLineType, i);
		}
		tableModel.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent tablemodelevent)
			{
				int iSelectRow = tablemodelevent.getFirstRow();
				int iSelectColumn = tablemodelevent.getColumn();
				onClickAttrColumn(iSelectRow, iSelectColumn);
			}
		});
	}

	protected void setColumnCellRender(Integer iShowLine, Integer iLineColor, Integer iLineType,
			int i)
	{
		// Column i gets the centred renderer only when all three checkNullAndEqual checks pass, so
		// the checkbox, colour and line-type columns can keep their own renderers.
		if (checkNullAndEqual(iShowLine, i) && checkNullAndEqual(iLineColor, i)
				&& checkNullAndEqual(iLineType, i))
		{
			table.setColumnCellRender(i, new CenterAlignRender());
		}
	}

	@Override
	protected void onClickAttrColumn(int iSelectRow, int iSelectColumn)
	{
		Integer iIndexLine = tblHeadOrderMap.get("TaskIndex");
		Integer iShowLine = tblHeadOrderMap.get("ShowLine");
		Integer iColorLine = tblHeadOrderMap.get("LineColor");
		Integer iTypeLine = tblHeadOrderMap.get("LineType");
		// A true result means at least one of ShowLine, LineColor or LineType is missing, and then
		// no edit is forwarded.
		if (checkHeadMapValid(iShowLine, iColorLine, iTypeLine))
		{
			return;
		}
		if (changeListener == null)
		{
			return;
		}
		String taskIndex = (String) tableModel.getValueAt(iSelectRow, iIndexLine);
		if (iSelectColumn == iColorLine)
		{
			// The visibility flag is read from the column just left of the colour column, so this
			// relies on ShowLine sitting directly before LineColor. For task "2" shown, the key
			// becomes "2;true".
			Boolean visible = (Boolean) tableModel.getValueAt(iSelectRow, iSelectColumn - 1);
			MonitorAttributeView.ColorIcon icon = (MonitorAttributeView.ColorIcon) tableModel
					.getValueAt(iSelectRow, iSelectColumn);
			changeListener.resetLineColor(taskIndex + ";" + visible.booleanValue(),
					icon.getColor());
		}
		else if (iSelectColumn == iShowLine)
		{
			// This mirrors the colour case: the colour is read from the column just right of
			// ShowLine, and the key joins the task index with the colour's string form.
			boolean visible = (Boolean) tableModel.getValueAt(iSelectRow, iSelectColumn);
			MonitorAttributeView.ColorIcon icon = (MonitorAttributeView.ColorIcon) tableModel
					.getValueAt(iSelectRow, iSelectColumn + 1);
			changeListener.resetVisiable(taskIndex + ";" + icon.getColor(), visible);
		}
		else if (iSelectColumn == iTypeLine)
		{
			ImageIcon icon = (ImageIcon) tableModel.getValueAt(iSelectRow, iSelectColumn);
			int selectIndex = getSelectIndex(lineTypeArray, icon);
			// The icon's position in lineTypeArray is sent one-based, so the first line type is
			// reported as 1.
			changeListener.resetLineType(taskIndex, selectIndex + 1);
		}
	}

	private boolean checkHeadMapValid(Integer iShowLine, Integer iColorLine, Integer iTypeLine)
	{
		return null == iShowLine || null == iColorLine || null == iTypeLine;
	}

	@Override
	public void sendRptNotify(MonitorTask task)
	{
		setRptNotify(task, "monitor");
	}

	@Override
	protected void setRptNotify(MonitorTask task, String type)
	{
		List<MonitorDataStruct> dataVec = task.getDataVec();
		if (!isListNotEmpty(dataVec))
		{
			return;
		}
		String[] tableHeaderArray = MonitorFileParser.getInstance()
				.getTableHeadArray(monitorType.getMonitorType());
		String[] rptHeadArray = MonitorFileParser.getInstance()
				.getRptHeadArray(monitorType.getMonitorType());
		for (int i = 0; i < dataVec.size(); i++)
		{
			MonitorDataStruct dataStruct = dataVec.get(i);
			String dataIndex = dataStruct.getDataIndex();
			String dataName = dataStruct.getDataName();
			// The split pieces are the report values, matched in order against rptHeadArray when a
			// row is added or updated.
			String[] rptArray = dataName.split("-_-");
			processDataVec(type, tableHeaderArray, rptHeadArray, dataStruct, dataIndex,
					rptArray);
		}
	}

	@Override
	protected void processDataVec(String types, String[] tableHeaderArray, String[] rptHeadArray,
			MonitorDataStruct dataStruct, String dataIndex, String[] rptArray)
	{
		if (dataStruct.isAddData())
		{
			addDataToTable(types, tableHeaderArray, rptHeadArray, dataStruct, dataIndex, rptArray);
		}
		else
		{
			updateTableData(rptHeadArray, dataIndex, rptArray);
		}
	}

	private void addDataToTable(String type, String[] tableHeaderArray, String[] rptHeadArray,
			MonitorDataStruct dataStruct, String dataIndex, String[] rptArray)
	{
		Integer iTaskIndex = tblHeadOrderMap.get("TaskIndex");
		// ShowLine and LineWidth are only looked up for the "monitor" type; otherwise they stay 0,
		// and setCellEditable ignores them for other types.
		Integer iShowLine = 0;
		Integer iLineType = tblHeadOrderMap.get("LineType");
		Integer iLineColor = tblHeadOrderMap.get("LineColor");
		Integer iLineWidth = 0;
		Integer iTaskState = tblHeadOrderMap.get("TaskState");
		Object[] rowData = new Object[tableHeaderArray.length];
		if ("monitor".equals(type))
		{
			iShowLine = tblHeadOrderMap.get("ShowLine");
			iLineWidth = tblHeadOrderMap.get("LineWidth");
		}
		boolean isCellEdit = updateRowData(type, dataStruct, dataIndex, iTaskIndex, iShowLine,
				iLineColor, iLineType, iLineWidth, iTaskState, rowData);
		fillTableData(rptHeadArray, rptArray, rowData);
		fillTableHeader(tableHeaderArray, dataStruct, rowData);
		tableModel.addRow(rowData);
		setCellEditable(type, iShowLine, iLineColor, iLineType, iLineWidth, isCellEdit);
	}

	private void setCellEditable(String type, Integer iShowLine, Integer iLineColor,
			Integer iLineType, Integer iLineWidth, boolean isCellEdit)
	{
		// Only the row just appended is changed. Its line type is always read-only, while colour,
		// width and show-line follow isCellEdit.
		int row = tableModel.getRowCount() - 1;
		if (iLineType != null)
		{
			tableModel.setCellEditable(row, iLineType, false);
		}
		if (iLineColor != null)
		{
			tableModel.setCellEditable(row, iLineColor, isCellEdit);
		}
		if ("monitor".equals(type))
		{
			if (iLineWidth != null)
			{
				tableModel.setCellEditable(row, iLineWidth, isCellEdit);
			}
			if (iShowLine != null)
			{
				tableModel.setCellEditable(row, iShowLine, isCellEdit);
			}
		}
	}

	private boolean updateRowData(String type, MonitorDataStruct dataStruct, String dataIndex,
			Integer iTaskIndex, Integer iShowLine, Integer iLineColor, Integer iLineType,
			Integer iLineWidth, Integer iTaskState, Object[] rowData)
	{
		boolean isCellEdit = dataStruct.getDealMode() != 10;
		String jieName = TraceResUtil.getString("Scan_DataType");
		String jieNameKey = dataStruct.getDataName();
		// The data name must begin with the localized Scan_DataType text followed by an integer;
		// with a one-character prefix, a name of that prefix plus "7" gives 7. A name with no
		// integer after the prefix throws NumberFormatException, and a name shorter than the
		// prefix throws StringIndexOutOfBoundsException.
		int jie = Integer.parseInt(jieNameKey.substring(jieName.length()));
		boolean iShowLineFalg = doUpdateRowData(jie);
		rowData[iTaskIndex] = dataIndex;
		JCheckBox showLineCheckBox = new JCheckBox();
		showLineCheckBox.setSelected(true);
		if (iLineType != null)
		{
			rowData[iLineType] = lineTypeArray[0];
		}
		if (iLineColor != null)
		{
			// Monitor rows take their colour from the data element; other types overwrite it below
			// with a fixed red.
			rowData[iLineColor] = new MonitorAttributeView.ColorIcon(dataStruct.getColor());
		}
		rowData[iTaskState] = TraceResUtil.getString("normal");
		if ("monitor".equals(type))
		{
			// The show-line flag from doUpdateRowData is passed on so setRowData can fill the
			// monitor-only cells.
			setRowData(dataStruct, iShowLine, iLineColor, iLineWidth, rowData, iShowLineFalg);
		}
		else
		{
			if (iLineColor != null)
			{
				rowData[iLineColor] = new MonitorAttributeView.ColorIcon(new Color(255, 10, 10));
			}
		}
		return isCellEdit;
	}

	private boolean doUpdateRowData(int jie)
	{
		boolean iShowLineFalg = true;
		// Only 3, 5, 7 and 9 keep the flag true; for example, 4 or 11 gives false.
		if (jie != 3 && jie != 5 && jie != 7 && jie != 9)
		{
			iShowLineFalg = false;
		}
		return iShowLineFalg;
	}

}
