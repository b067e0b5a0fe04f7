package com.beldatra.lmt.util.httpsocket;

/**
 * 长连接上收到的状态消息和数据消息的处理者
 */
public interface DataProcessor
{
    /**
     * 处理状态消息
     * 
     * @param binMsg
     *            二进制消息
     */
    void handleStatusMsg(byte[] binMsg);
    
    /**
     * 处理数据消息
     * 
     * @param binMsg
     *            二进制消息
     */
    void handleDataMsg(byte[] binMsg);
}
