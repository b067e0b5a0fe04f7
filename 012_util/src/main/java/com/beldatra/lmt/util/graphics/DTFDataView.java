/*
 * Table view of DTF monitoring results in which each report adds two rows: one of x values
 * (positions) and one of y values (VSWR). Each row starts with a localized label, and the position
 * label switches to a feet variant when the metrology setting is "IMP". Entries flagged as added
 * data first create a new column named by their data index. The constructor builds the popup menu
 * before the table.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.data.Constants;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.List;
import java.util.Vector;

/**
 * DTF监测数据在Table中的展示
 */
public class DTFDataView extends MonitorDataView {
	public DTFDataView() {
		super();
		initPopMenu();
		initTable();
	}

	@Override
	protected void initTable() {
		String strVswrLabel = TraceResUtil.getString("dtfdata");
		String strDistanceLabel = TraceResUtil.getString("name");
		initTable(strVswrLabel, strDistanceLabel);
	}

	@Override
	public void sendRptNotify(MonitorTask task) {
		this.setRptNotify(task);
	}

	private void setRptNotify(MonitorTask task) {
		List<MonitorDataStruct> dataVec = task.getDataVec();
		if ((dataVec != null) && (!dataVec.isEmpty())) {
			this.addRowToTable(dataVec);
		}
	}

	private void addRowToTable(List<MonitorDataStruct> dataVec) {
		Vector<Object> xResult = new Vector<Object>();
		Vector<Object> yResult = new Vector<Object>();
		
        // "IMP" selects the feet label key; any other metrology value, including null, uses the
        // default position label.
        if (("IMP").equals(Constants.getMetrology())) {
			xResult.add(TraceResUtil.getString("OffPosCsvFT"));
        } else {
			xResult.add(TraceResUtil.getString("OffPosCsv"));
        }

        yResult.add(TraceResUtil.getString("OffVSWRCsv"));

		String yValue, xValue;
		MonitorDataStruct tmpData;
		int dataNum = dataVec.size();
		for (int i = 0; i < dataNum; i++) {
			tmpData = dataVec.get(i);
			yValue = tmpData.getYValue();
			xValue = tmpData.getXValue();

			// A new column is added before the value is appended, so the header and cell renderers
			// and the column widths are reapplied to every column each time, and each row vector
			// stays in step with the growing column count.
			if (tmpData.isAddData()) {
				tableModel.addColumn(tmpData.getDataIndex());

				// 标题居中
				table.getColumnModel().getColumn(0).setHeaderRenderer(headerRender);

				// 列内数据居中
				for (int j = 0; j < table.getColumnCount(); j++) {
					table.setColumnCellRender(j, new CenterAlignRender());
				}

				resetColWidth(0, table);
			}

			xResult.add(xValue);
			yResult.add(yValue);
		}

		// Both rows are added only after the loop, so the x and y rows of one report stay adjacent
		// and have equal length (label plus one cell per entry).
		tableModel.addRow(xResult);
		tableModel.addRow(yResult);
		autoScroll();
	}

}
