package com.beldatra.lmt.util.httpsocket;

/**
 * 长连接上收到的状态消息和数据消息的处理者
 */
public interface DataProcessor
{
}
