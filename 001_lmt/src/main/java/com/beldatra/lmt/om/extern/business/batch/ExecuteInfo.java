/*
 * Immutable record of a long-running batch task: its task id, whether it is a timed task, and
 * whether the result view shows only failures. All three values are set once in the constructor
 * and have no setters.
 */
package com.beldatra.lmt.om.extern.business.batch;

/**
 * 批量耗时任务的执行信息。
 */
public final class ExecuteInfo
{
    /**
     * -1 is only the initializer, and the constructor always overwrites it.
     */
    private long lTaskID = -1;

    private boolean blTBatchTask = false;

    private boolean blShowError = false;

    /**
     * 初始化本对象
     * 
     * @param lBatchTaskID
     *                耗时批量任务的CLTTaskID
     * @param blShowError
     *                展示结果窗口的时候，是否默认只显示失败或错误的数据
     * @param blTBatchTask
     *                是否是定时操作
     */
    public ExecuteInfo(long lBatchTaskID, boolean blShowError,
            boolean blTBatchTask)
    {
        this.lTaskID = lBatchTaskID;
        this.blShowError = blShowError;
        this.blTBatchTask = blTBatchTask;
    }

    public long getBatchTaskID()
    {
        return lTaskID;
    }

    public boolean isTBatchTask()
    {
        return blTBatchTask;
    }

    public boolean isShowError()
    {
        return blShowError;
    }
}
