/*
 * Controls timed batch monitors, each addressed by its task id. Pause, stop and continue do
 * nothing for an unknown id, and closing all monitors also goes through preClose before close.
 */
package com.beldatra.lmt.om.extern.business.batch;

public interface TimeBatchControl
{
    /**
     * Same close mode values as IMBatchControl; they are passed to close(int) and interpreted by
     * the implementation.
     */
    public static final int CLOSE_WITH_YES_NO_CANCLE = 1;
    public static final int CLOSE_WITH_YES_NO = 2;
    public static final int CLOSE_FORCE = 3;
    
    /**
     * 暂停指定TaskID的定时批量监控。如果不存在，不做任何操作。
     * 
     * @param taskID
     */    
    public void pauseTimeBatch(long taskID);
    
    /**
     * 停止播放指定任务ID的定时批量监控。如果不存在，不做任何操作。
     */    
    public void stopTimeBatch(long taskID);
    
    /**
     * 继续指定任务ID的定时批量监控。如果不存在，不做任何操作
     */    
    public void continueTimeBatch(long taskID);

    /**
     * 关闭所有的定时监控。 如果没有，不做任何操作
     */
    public void closeAllTimeBatch();
    
    /**
     * 判断是否有定时批量监控正在播放的
     */ 
    public boolean isAnyTimeBatchRunning();
    
  /**
   * 执行关闭所有定时批量监控窗口前的一些动作。如果返回false，则不进行下一步的关闭该窗口，否则关闭
   * 
   */
  public boolean preClose();
  
  /**
   * 关闭所有定时批量监控窗口。参数的含义和具体的行为由<link>TimeBatchPanelFactory</link>的具体实现决定。
   */
  public boolean close(int closeType);
  
}
