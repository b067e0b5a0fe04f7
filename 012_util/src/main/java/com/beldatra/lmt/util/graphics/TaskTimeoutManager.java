/*
 * Counts, per task, how many reports came without new data. isTaskShouldStop and isTaskSmooth
 * compare that count with two limits, and removeTask resets it.
 */
package com.beldatra.lmt.util.graphics;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于记录 一个任务 一共有多少次没有新的数据
 */

public class TaskTimeoutManager {
	 
	private static final int DEFAULT_TIMEOUT_TIMES = 50;
	private int maxTimeoutTimes = DEFAULT_TIMEOUT_TIMES;
	private int maxSmoothTimes = 10;
	private Map<MonitorTask, Integer> recordMap = new HashMap<MonitorTask, Integer>();
	
	public void setTimeoutTimes(int times)
	{
		maxTimeoutTimes = times;
	}
	
	public void setSmoothTimes(int times)
	{
		maxSmoothTimes = times;
	}
	
	public void addTimeoutTask(MonitorTask task)
	{
		Integer i = recordMap.get(task);
		if(null != i)
		{
			// Integer is immutable, so the incremented value has to be put back.
			i++;
			recordMap.put(task, i);
		}
		else
		{
			recordMap.put(task, 1);
		}
	}
	
	public boolean isTaskShouldStop(MonitorTask task)
	{
		Integer i = recordMap.get(task);
		if(null != i)
		{
			// The comparison is strict: with the default of 50, only the 51st report stops the
			// task.
			if(i > maxTimeoutTimes)
			{
				return true;
			}
		}
		
		return false;
	}
	public boolean isTaskSmooth(MonitorTask task)
	{
		Integer i = recordMap.get(task);
		if(null != i)
		{
			// With a limit of 10, the tenth report ends smoothness; tasks with no record count as
			// smooth.
			if(i >= maxSmoothTimes)
			{
				return false;
			}
		}
		return true;
	}
	public void removeTask(MonitorTask task)
	{
		recordMap.remove(task);
	}
}
