package com.beldatra.lmt.util.httpsocket;

/**
 * 流控消息的处理者
 */
public interface FluxController
{
    /**
     * 按服务器下发的流控消息分发处理
     * 
     * @param msg
     *            流控消息
     */
    void processController(int msg);
    
    /**
     * 一级流控(单板流控)
     */
    void handle1LvlFlowCtrl();
    
    /**
     * 二级流控(服务器流控)
     */
    void handle2LvlFlowCtrl();
    
    /**
     * 从一级流控恢复
     */
    void reback1LvlFlowCtrl();
    
    /**
     * 从二级流控恢复
     */
    void reback2LvlFlowCtrl();
}
