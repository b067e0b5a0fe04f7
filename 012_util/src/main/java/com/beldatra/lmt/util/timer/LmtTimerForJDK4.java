/*
 * Schedules tasks on one java.util.Timer and records each scheduled task in a list, so isRunning
 * means scheduled here and not yet stopped; stopTask removes a task and cancels it.
 */
package com.beldatra.lmt.util.timer;

import com.beldatra.lmt.util.DebugTracer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class LmtTimerForJDK4 extends LmtTimer{
	
	/* Timer */
	private Timer timer=new Timer();
	
	private List<TimerTask> taskList = new ArrayList<TimerTask>();
	
	@Override
	public boolean isRunning(TimerTask task) {
		if ((null == timer) || (null == task)|| (!taskList.contains(task))) {
			DebugTracer.trace("LmtTimerForJDK4, isRunning, return false");
			return false;
		}
		return true;
	}

	@Override
	public boolean scheduleAtFixedRate(TimerTask task, long delay, long period) {
		
		if ((null == timer) || (null == task)) {
			DebugTracer.trace("LmtTimerForJDK4, scheduleAtFixedRate, (null == timer )|| (null == task)");
			return false;
		}
		// A task already in the list returns true without being scheduled again, since
		// java.util.Timer throws on a second schedule of the same task.
		if (taskList.contains(task)) {
			DebugTracer.trace("LmtTimerForJDK4, scheduleAtFixedRate, task has already add");
			return true;
		}
		synchronized (taskList) {
			taskList.add(task);
			timer.scheduleAtFixedRate(task, delay, period);
		}
		return true;
	}
	
	@Override
	public boolean stopTask(TimerTask task)
	{
		if(null == timer)
		{
			DebugTracer.trace("LmtTimerForJDK4, stopTask, timer == null");
			return false;
		}
		synchronized (taskList) {
			taskList.remove(task);
			// A cancelled TimerTask cannot be scheduled again, so restarting needs a new task
			// instance.
			task.cancel();
		}
		return true;
	}
}
