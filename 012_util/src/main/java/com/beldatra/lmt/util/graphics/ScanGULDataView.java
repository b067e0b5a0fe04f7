/*
 * Report table view that refreshes under the scanGULMonitor type and builds its table with a
 * padded task-index header and an empty second label.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.resource.TraceResUtil;

/**
 * 上行环境噪声监测报表表格视图<br>
 * 重写了刷新报表和初始化表格的方法
 *
 * 
 */
public class ScanGULDataView extends MonitorDataView {
	protected static final long serialVersionUID = 1L;
	
	/**
	 * 最大行数
	 */
	protected static final int MAXROWS = 2000;
	/**
	 * 删除行数
	 */
	protected static final int DELETEROWS = 100;
	
	/**
	 * 发送刷新请求
	 * @param task 刷新数据
	 */
	@Override
	public void sendRptNotify(MonitorTask task) {
		setRptNotify(task, "scanGULMonitor");			
	}
	
	/**
	 * 初始化表格
	 */
	@Override
	protected void initTable() {
		String strTaskIdLabel = TraceResUtil
		.getString("TaskIndex");
		// Trailing spaces pad the localized header text.
		initTable(strTaskIdLabel + "      ", "");
	}
}
