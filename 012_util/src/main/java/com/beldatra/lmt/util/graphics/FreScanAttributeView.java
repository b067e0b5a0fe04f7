/*
 * Fills an attribute table with one row per data set of a scan task and forwards line color
 * changes made in that table. sendRptNotify clears the table and adds rows for the first two data
 * entries, whose names getViewDataArry reduces to the main-set or branch-set label. initTable sets
 * up renderers and a model listener that sends every change to onClickAttrColumn. That method
 * passes the row's task index and new color to the change listener.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class FreScanAttributeView extends FDRAttributeView implements DisturbRefreshObserver {

	private static final long serialVersionUID = 1L;
	Map<String, String> headStr = new HashMap<String, String>();
	/**
     * 构造函数
     * 
     * @param monitorType
     *            监测项
     * @param lineTypeArray
     *            线型图标
     * @param lineWidthArray
     *            线宽图标
     */
	public FreScanAttributeView(MonitorItemAdapter monitorType, ImageIcon[] lineTypeArray, ImageIcon[] lineWidthArray) {
		super(monitorType, lineTypeArray, lineWidthArray);
	}

	/**
	 * 构建右键时的options
	 */
	protected void initPopMenu() {
		popupMenu = new JPopupMenu();
		// 如果是有参数的菜单,要使其长期活动
		ScreenToolKit.refreshLockScreenTimeOut(popupMenu, MonitorViewApplet
				.getSlefApplet(), "javaCallFreshLockTimeOut");
	}

	/**
	 * A non-empty list must hold at least two entries, since the first two are taken. Their names
	 * are changed on the task's own objects: a name containing the main-set label becomes exactly
	 * that label, else the branch-set label; any other name is only traced.
	 */
	private List<MonitorDataStruct> getViewDataArry(
			List<MonitorDataStruct> dataVecSCAN) {
		ArrayList<MonitorDataStruct> ret = new ArrayList<MonitorDataStruct>();

		if (isListNotEmpty(dataVecSCAN)) {
			ret.add(dataVecSCAN.get(0));
			ret.add(dataVecSCAN.get(1));
			for (int i = 0; i < 2; i++) {
				String dataName = ret.get(i).getDataName();
				if (dataName.indexOf(TraceResUtil.getString("StrMainSet")) >= 0)
					ret.get(i).setDataName(TraceResUtil.getString("StrMainSet"));
				else if (dataName.indexOf(TraceResUtil.getString("strBranchSet")) >= 0)
					ret.get(i).setDataName(TraceResUtil.getString("strBranchSet"));
				else
					DebugTracer.trace(1, "FreScanAttributeView",
							"getViewDataArry", "error DataName");
			}
		}
		return ret;
	}

	/**
	 * 接收到监测任务， 对表格添加相应的属性内容
	 * 
	 * @param task
	 *            监测任务
	 */
	public void sendRptNotify(MonitorTask task) {
		int iRowCount = tableModel.getRowCount();
		// Removing from the last row down keeps the remaining row indexes valid.
		for (int i = iRowCount - 1; i >= 0; --i) {
			tableModel.removeRow(i);
		}
		List<MonitorDataStruct> dataVecSCAN = task.getDataVec();

		String[] tableHeaderArray = MonitorFileParser.getInstance()
				.getTableHeadArray(monitorType.getMonitorType());
		// 颜色数组
		int len = MonitorFileParser.getInstance().getColorArrayLength();
		Color[] colorArray = new Color[len];
		MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);

		List<MonitorDataStruct> viewDataArry = getViewDataArry(dataVecSCAN);
		Object[] rowDataSCAN = null;

		for (int i = 0; i < viewDataArry.size(); i++) {
			// Each row is sized to the configured header, and the column positions come from
			// tblHeadOrderMap.
			rowDataSCAN = new Object[tableHeaderArray.length];

			int iTaskIndex = toInt(tblHeadOrderMap.get("TaskIndex"));
			int iLineColor = toInt(tblHeadOrderMap.get("LineColor"));
			int iTaskData = toInt(tblHeadOrderMap.get("DataType"));
			int iTaskState = toInt(tblHeadOrderMap.get("TaskState"));
			// Entries with deal mode 10 get a fixed line color; all others can be edited.
			boolean isCellEditSCAN = (viewDataArry.get(i).getDealMode() != 10);

			// The index text is the TaskIndex column position plus the row number, e.g. with that
			// column at 0 the rows read 0 and 1; onClickAttrColumn reads this text back as the
			// task index.
			rowDataSCAN[iTaskIndex] = String.valueOf(iTaskIndex + i);
			// Row i takes colorArray[i], so the palette needs at least as many colors as rows.
			rowDataSCAN[iLineColor] = new MonitorAttributeView.ColorIcon(colorArray[i]);
			rowDataSCAN[iTaskData] = viewDataArry.get(i).getDataName();
			rowDataSCAN[iTaskState] = TraceResUtil.getString("normal");
			fillTableHeader(tableHeaderArray, viewDataArry.get(i), rowDataSCAN);

			tableModel.addRow(rowDataSCAN);
			// addRow appends, so the new row is the last one.
			int row = this.tableModel.getRowCount() - 1;
			tableModel.setCellEditable(row, iLineColor, isCellEditSCAN); // 波形数据判断
		}
	}

	/**
	 * 初始化JTable样式
	 */
	protected void initTable() {

		initDate();
		int iLineColor = toInt(tblHeadOrderMap.get("LineColor"));
		// 线条颜色
		int len = MonitorFileParser.getInstance().getColorArrayLength();
		Color[] colorArray = new Color[len];
		MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);
		// Returns the line type column; it and the color column are skipped below, and every other
		// column is centered.
		int iLineTypeSCAN = initTable(iLineColor, colorArray);
		// 监测量列宽
		int iDataType = toInt(tblHeadOrderMap.get("DataType"));
		table.getColumnModel().getColumn(iDataType).setPreferredWidth(300);

		for (int i = 0; i < table.getColumnCount(); ++i) {
			if (i != iLineColor && i != iLineTypeSCAN) {
				table.setColumnCellRender(i, new CenterAlignRender());
			}
		}

		// Any model change, including an edit of the color cell, is routed with its first changed
		// row and its column.
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				int iSelectRowSCAN = e.getFirstRow();
				int iSelectColumnSCAN = e.getColumn();
				onClickAttrColumn(iSelectRowSCAN, iSelectColumnSCAN);
			}
		});
	}

	/**
	 * 点击属性事件
	 * 
	 * @param iSelectRow
	 *            选择的行
	 * @param iSelectColumn
	 *            选择的列
	 */
	protected void onClickAttrColumn(int iSelectRow, int iSelectColumn) {
		// 控制线条的颜色
		Integer iIndexLine = tblHeadOrderMap.get("TaskIndex");
		Integer iColorLine = tblHeadOrderMap.get("LineColor");
		// Without a color column or a registered change listener nothing is forwarded.
		if (null == iColorLine) {
			return;
		}
		if (this.changeListener == null) {
			return;
		}
		String taskIndex = (String) tableModel.getValueAt(iSelectRow,
				iIndexLine);
		// Only a change in the color column is forwarded, carrying the row's task index text and
		// the icon's color.
		if (iSelectColumn == iColorLine) {
			MonitorAttributeView.ColorIcon icon = (MonitorAttributeView.ColorIcon) tableModel.getValueAt(iSelectRow,
					iSelectColumn);
			changeListener.resetLineColor(taskIndex, icon.getColor());

		}
	}


	@Override
	public void refresh() {
	}
}
