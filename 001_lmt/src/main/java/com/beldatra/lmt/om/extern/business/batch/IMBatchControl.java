/*
 * Controls one batch monitoring window: it starts, pauses, continues and stops the run and tracks
 * whether the window content has been saved. Closing takes two steps: preClose comes first, and
 * close is called only if preClose returned true.
 */
package com.beldatra.lmt.om.extern.business.batch;

/**
 * 批量监控窗口控制器相关的操作
 */
public interface IMBatchControl
{   
    /**
     * Close modes passed to close(int); what each mode does is decided by the implementation.
     */
    public static final int CLOSE_WITH_YES_NO_CANCLE = 1;
    public static final int CLOSE_WITH_YES_NO = 2;
    public static final int CLOSE_FORCE = 3;
    
    /**
     * 开始批量监控
     */
    public void startIMBatch();
    
    /**
     * 暂停批量监控
     */    
    public void pauseIMBatch();
    
    /**
     * 停止批量监控
     */    
    public void stopIMBatch();
    
    /**
     * 继续批量监控
     */    
    public void continueIMBatch();

    /**
     * 保存批量监控窗口的内容。如果是控制台方式，由于直接写文件，所以
     * 该方法和needSaveContent(true)等价。如果是GUI方式，该方法将调出
     * 保存内容，选择保存路径等的模态对话框
     */    
    public void saveContent();
    
    /**
     * 设置是否需要保存窗口的内容
     */
    public void needSaveContent(boolean blNeedSaved);
    
    /**
     * 判断现在的监控窗口的内容是否已经保存了
     */
    public boolean isContentSaved();
    
    /**
     * 判断现在的批量监控是否正在运行，如果该面板被关闭了，返回false；若为控制台形式，这该方法
     * 将返回false，因为此时保存的是日志历史
     */
    public boolean isIMBatchRunning();
    
    /**
     * 执行关闭批量监控窗口前的一些动作。如果返回false，则不进行下一步的关闭该窗口，否则关闭
     * 
     */
    public boolean preClose();
    
    /**
     * 关闭批量监控窗口。参数的含义和具体的行为由<link>IMBatchPanelFactory</link>的具体实现决定。
     */
    public boolean close(int closeType);

}
