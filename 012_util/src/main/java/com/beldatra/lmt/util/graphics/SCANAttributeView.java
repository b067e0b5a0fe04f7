/*
 * Builds and fills the attribute table for a scan monitor view. sendRptNotify looks only at the
 * first data element of a task. It appends one row only when that element is marked as added data.
 * It fills fixed cells (index, red colour icon, first line-type icon, localized data type and
 * state) and leaves the remaining cells to fillTableHeader. initTable sets up column renderers and
 * widths, then routes every table-model change to onClickAttrColumn.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Color;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class SCANAttributeView extends FDRAttributeView
{
	private static final long	serialVersionUID	= 1L;

	public SCANAttributeView(MonitorItemAdapter monitorType, ImageIcon[] lineTypeArray,
			ImageIcon[] lineWidthArray)
	{
		super(monitorType, lineTypeArray, lineWidthArray);
	}

	@Override
	public void sendRptNotify(MonitorTask task)
	{
		List<MonitorDataStruct> dataVecSCAN = task.getDataVec();
		if (!isListNotEmpty(dataVecSCAN))
		{
			return;
		}
		String[] tableHeaderArray = MonitorFileParser.getInstance()
				.getTableHeadArray(monitorType.getMonitorType());
		MonitorDataStruct dataStruct = dataVecSCAN.get(0);
		if (!dataStruct.isAddData())
		{
			return;
		}
		Object[] rowDataSCAN = new Object[tableHeaderArray.length];
		int iTaskIndex = toInt(tblHeadOrderMap.get("TaskIndex"));
		int iLineColor = toInt(tblHeadOrderMap.get("LineColor"));
		int iLineType = toInt(tblHeadOrderMap.get("LineType"));
		int iTaskData = toInt(tblHeadOrderMap.get("DataType"));
		int iTaskState = toInt(tblHeadOrderMap.get("TaskState"));
		// A deal mode of 10 locks the colour and line-type cells of the new row; any other mode
		// leaves them editable.
		boolean isCellEditSCAN = dataStruct.getDealMode() != 10;
		// The index cell holds the TaskIndex column position plus one, so if TaskIndex is column 0
		// the cell reads "1".
		rowDataSCAN[iTaskIndex] = String.valueOf(iTaskIndex + 1);
		rowDataSCAN[iLineColor] = new ColorIcon(new Color(255, 10, 10));
		rowDataSCAN[iLineType] = lineTypeArray[0];
		rowDataSCAN[iTaskData] = TraceResUtil.getString("ULWidefreqScan_DataType");
		rowDataSCAN[iTaskState] = TraceResUtil.getString("normal");
		fillTableHeader(tableHeaderArray, dataStruct, rowDataSCAN);
		tableModel.addRow(rowDataSCAN);
		// addRow appends, so the new row is the last one and its index is count minus one;
		// editability must be set after the row exists.
		int row = tableModel.getRowCount() - 1;
		tableModel.setCellEditable(row, iLineColor, isCellEditSCAN);
		tableModel.setCellEditable(row, iLineType, isCellEditSCAN);
	}

	@Override
	protected void initTable()
	{
		initDate();
		int colorLine = toInt(tblHeadOrderMap.get("LineColor"));
		// The parser supplies both the colour count and the colour values. initTable(colorLine,
		// colorArray) returns the line-type column, which is used below.
		int colorLen = MonitorFileParser.getInstance().getColorArrayLength();
		Color[] colorArray = new Color[colorLen];
		MonitorFileParser.getInstance().setColorArrayValue(colorArray, colorLen);
		int iLineTypeSCAN = initTable(colorLine, colorArray);
		int iDataType = toInt(tblHeadOrderMap.get("DataType"));
		table.getColumnModel().getColumn(iDataType).setPreferredWidth(300);
		// Every column except colour and line type gets the centred renderer, so those two keep
		// the renderers installed by initTable(colorLine, colorArray).
		for (int i = 0; i < table.getColumnCount(); i++)
		{
			if (i != colorLine && i != iLineTypeSCAN)
			{
				table.setColumnCellRender(i, new CenterAlignRender());
			}
		}
		tableModel.addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent tablemodelevent)
			{
				// Only the first changed row and the changed column are forwarded, so a multi-row
				// event is handled as its first row.
				int iSelectRow = tablemodelevent.getFirstRow();
				int iSelectColumn = tablemodelevent.getColumn();
				onClickAttrColumn(iSelectRow, iSelectColumn);
			}
		});
	}

}
