package com.beldatra.lmt.util.graphics;

/**
 * Receives report refreshes and row deletions for a monitor task.
 */
public interface RefreshViewObserver
{
	/**
	 * 刷新报表
	 * 
	 * @param task
	 */
	void sendRptNotify(MonitorTask task);
	
	/**
	 * 删除表中的记录
	 * 
	 * @param task
	 */
	void deleteTask(MonitorTask task);
}
