/*
 * Callback that receives a batch task's new state, one of the five codes below, together with the
 * task's ExecuteInfo.
 */
package com.beldatra.lmt.om.extern.business.batch;

/**
 * 批量耗时任务状态改变监听器
 */
public interface BatchTaskStateNotifyListener
{
    public static final int STATE_START = 1;

    public static final int STATE_PAUSE = 2;

    public static final int STATE_FINISH = 3;

    public static final int STATE_CONTINUE = 4;

    public static final int STATE_CLOSE = 5;

    public void stateChange(int state, ExecuteInfo info);
}
