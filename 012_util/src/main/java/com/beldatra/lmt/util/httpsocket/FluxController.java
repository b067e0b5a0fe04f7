package com.beldatra.lmt.util.httpsocket;

/**
 * 流控消息的处理者
 */
public interface FluxController
{
}
