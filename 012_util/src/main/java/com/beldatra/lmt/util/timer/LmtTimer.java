package com.beldatra.lmt.util.timer;

import com.beldatra.lmt.util.DebugTracer;

import java.util.TimerTask;

public abstract class LmtTimer {
	/**
	 * 获取Timer实例
	 */
	public synchronized static LmtTimer getLmtTimer() {
		// Every call builds a new instance with its own Timer and task list; tasks are not shared
		// between instances.
		DebugTracer.trace("LmtTimer, javaVersion, LmtTimerForJDK4");
		return new LmtTimerForJDK4();
	}

	/**
	 * 调度任务
	 * 
	 * @param task
	 * @param delay
	 * @param period
	 * @return boolean
	 */
	public abstract boolean scheduleAtFixedRate(TimerTask task, long delay,
			long period);

	/**
	 * 停止任务
	 * 
	 */
	public abstract boolean stopTask(TimerTask task);
	
	/**
	 * 任务是否已启动
	 * @param task
	 */
	public abstract boolean isRunning(TimerTask task);
}
