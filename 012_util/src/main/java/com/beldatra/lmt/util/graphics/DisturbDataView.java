/*
 * Interference monitoring table that is rebuilt on every report: columns are added as needed,
 * existing rows are cleared, and the new rows are added. Branch data is recognised when the second
 * entry's name contains the localized branch-set label. In that case entries are read in pairs,
 * giving one row with an x value, a main-set value and a branch-set value. Without branch data
 * each entry gives one row of x and y. refresh is an empty observer hook.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.List;
import java.util.Vector;

/**
 * 干扰监测数据在表格中的展示，
 * 当没有分支状态时，返回数据的格式为【监测数值】，当含有分支状态时，返回的数据格式为【主集监测数据】【分集监测数据】。
 * 
 */
public class DisturbDataView extends MonitorDataView implements
		DisturbRefreshObserver {

	private static final long serialVersionUID = 1L;

	@Override
	protected void initTable() {
		String strTaskIdLabel = TraceResUtil.getString("TaskIndex");
		String strTimeLabel = TraceResUtil.getString("AASFrequency");

		initTable(strTaskIdLabel, strTimeLabel);
	}

	private boolean hasBranchSet(List<MonitorDataStruct> dataVec) {
		// With fewer than two entries there is no second entry to inspect, so the data counts as
		// having no branch.
		if (dataVec == null || dataVec.size() < 2) {
			return false;
		}
		return dataVec.get(1).getDataName().indexOf(
				TraceResUtil.getString("strBranchSet")) >= 0;
	}

	@Override
	public void sendRptNotify(MonitorTask task) {
		List<MonitorDataStruct> dataVec = task.getDataVec();
		boolean hasBranch = hasBranchSet(dataVec);
		// Columns are adjusted and rows cleared before the null/empty check, so an empty report
		// still changes the table.
		removeRow(hasBranch);
		if (checkNullAndEmpty(dataVec)) {
			this.addRowToTable(dataVec, hasBranch);
		}
	}

	/**
	 * 是否含有分支状态，如果含有则表格中「主集」和「分集」的两列数据，否则只有一列数据
	 * 
	 */
	private void removeRow(boolean hasBranch) {
		int iColoumnCount = table.getColumnCount();
		// With exactly one column, the main-set column (plus the branch column when needed) is
		// added and the method returns early without removing any rows.
		if (1 == iColoumnCount) {
			tableModel.addColumn(TraceResUtil.getString("StrMainSet"));
			table.getColumnModel().getColumn(0).setHeaderRenderer(headerRender);
			for (int j = 0; j < table.getColumnCount(); j++) {
				table.setColumnCellRender(j, new CenterAlignRender());
			}
			if (hasBranch) {
				tableModel.addColumn(TraceResUtil.getString("strBranchSet"));
				// 标题居中
				table.getColumnModel().getColumn(0).setHeaderRenderer(
						headerRender);

				// 列内数据居中
				for (int j = 0; j < table.getColumnCount(); j++) {
					table.setColumnCellRender(j, new CenterAlignRender());
				}
			}
			resetColWidth(0, table);
			return;
		}

		// Columns are never removed: once the branch column exists it stays even for later reports
		// without branch data.
		if (hasBranch && 2 == iColoumnCount) {
			tableModel.addColumn(TraceResUtil.getString("strBranchSet"));
			table.getColumnModel().getColumn(0).setHeaderRenderer(headerRender);
			for (int j = 0; j < table.getColumnCount(); j++) {
				table.setColumnCellRender(j, new CenterAlignRender());
			}
			resetColWidth(0, table);
		}

		int iRowCount = tableModel.getRowCount();
		// Rows are removed from last to first so the remaining indices stay valid during removal.
		for (int i = iRowCount - 1; i >= 0; i--) {
			tableModel.removeRow(i);
		}
	}

	private void addRowToTable(List<MonitorDataStruct> dataVec,
			boolean hasBranch) {
		String yValue;
		String xValue;
		MonitorDataStruct tmpData;
		int dataNum = dataVec.size();
		if (hasBranch) {
			// Entries are taken in pairs: the even index supplies the x value and main value, and
			// the following odd index supplies only its y value as the branch value. For example,
			// 4 entries give 2 rows of 3 cells each.
			for (int i = 0; i < dataNum; i = i + 2) {
				Vector result = new Vector();
				tmpData = dataVec.get(i);
				xValue = tmpData.getXValue();
				yValue = tmpData.getYValue();
				result.add(xValue);
				result.add(yValue);

				tmpData = dataVec.get(i + 1);
				xValue = tmpData.getXValue();
				yValue = tmpData.getYValue();
				result.add(yValue);

				tableModel.addRow(result);
			}
		} else {
			for (int i = 0; i < dataNum; i++) {
				Vector result = new Vector();
				tmpData = dataVec.get(i);
				xValue = tmpData.getXValue();
				yValue = tmpData.getYValue();
				result.add(xValue);
				result.add(yValue);

				tableModel.addRow(result);
			}
		}

		this.autoScroll();
	}

	private boolean checkNullAndEmpty(List<MonitorDataStruct> dataVec) {
		return ((dataVec != null) && (!dataVec.isEmpty()));
	}

	/**
	 * Empty implementation; the table changes only through sendRptNotify.
	 */
	public void refresh() {
	}
}
