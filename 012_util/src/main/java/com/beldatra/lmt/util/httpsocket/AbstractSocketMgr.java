/*
 * Holds the server address, port and SessionId that a subclass uses to open its long connection.
 * register should run before setupSocket, since the getters otherwise return the defaults ("" and
 * 80). The detection timer calls disconnectProcessor, which turns a lost connection into a new
 * setupSocket call. Subclasses supply setupSocket and the handling of each received message, and
 * may override the two timing methods.
 */
package com.beldatra.lmt.util.httpsocket;

import com.beldatra.lmt.util.DebugTracer;

/**
 * 
 * 长连接管理中心的基类：保存服务器的地址、端口和SessionId，处理长连接上收到的消息，
 * 并在HttpSocketMgr的检测定时器发现连接断开时重新建立连接
 * 
 */
public abstract class AbstractSocketMgr
{
    private static final String MODULE_NAME = "AbstractSocketMgr";
    
    /**
     * 检测连接的时间间隔(毫秒)
     */
    private static final int DETECTOR_INTERVAL = 10000;
    
    /**
     * 超过此时间(毫秒)未收到数据即认为连接已断开
     */
    private static final long TIMEOUT_TIME = 30000;
    
    /**
     * Defaults stay in place until register is called, so a setupSocket run before register sees
     * an empty IP, port 80 and an empty SessionId.
     */
    private String ip = "";
    
    private int port = 80;
    
    private String sid = "";
    
    /**
     * 登记服务器信息
     * 
     * @param ip
     *            服务器IP
     * @param port
     *            服务器端口
     * @param sid
     *            SessionId
     */
    public void register(String ip, int port, String sid)
    {
        this.ip = ip;
        this.port = port;
        this.sid = sid;
    }
    
    public String getIp()
    {
        return ip;
    }
    
    public int getPort()
    {
        return port;
    }
    
    public String getSid()
    {
        return sid;
    }
    
    /**
     * 处理长连接上收到的一条完整消息
     * 
     * @param binMsg
     *            消息内容
     */
    public abstract void handleMsg(byte[] binMsg);
    
    /**
     * 建立长连接
     */
    public abstract void setupSocket();
    
    /**
     * @return 检测连接的时间间隔(毫秒)
     */
    public int detectorInterval()
    {
        // Overridable per subclass; with the defaults, the 30000 ms timeout spans three 10000 ms
        // check intervals.
        return DETECTOR_INTERVAL;
    }
    
    /**
     * @return 超过此时间(毫秒)未收到数据即认为连接已断开
     */
    public long timeoutTime()
    {
        return TIMEOUT_TIME;
    }
    
    /**
     * 检测定时器的回调，连接断开时重新建立连接
     * 
     * @param isDisconnected
     *            连接是否已断开
     */
    public void disconnectProcessor(boolean isDisconnected)
    {
        // A healthy tick does nothing; every tick that reports a lost connection starts one more
        // setupSocket call.
        if (!isDisconnected)
        {
            return;
        }
        
        DebugTracer.trace(3, MODULE_NAME, "disconnectProcessor()",
                "connection lost, set up again: " + this);
        setupSocket();
    }
}
