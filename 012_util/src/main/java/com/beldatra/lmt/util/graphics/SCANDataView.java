/*
 * Table view that refreshes its report under the SCAN report type.
 */
package com.beldatra.lmt.util.graphics;

/**
 * SCAN电平表格窗体
 *
 */
public class SCANDataView  extends MonitorDataView
{

	private static final long serialVersionUID = 1L;

	@Override
	public void sendRptNotify(MonitorTask task) {
		
		setRptNotify(task, "SCAN");			
		
	}
}
