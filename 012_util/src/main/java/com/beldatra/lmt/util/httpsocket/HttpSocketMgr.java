package com.beldatra.lmt.util.httpsocket;

import com.beldatra.lmt.maintenance.ctrl.MaintenanceMgrCenter;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.n141.n141commgr.TestMgrCenter;
import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.umts141.n141commgr.UmtsTestMgrCenter;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.swing.Timer;

/**
 * 
 * 此类是基于http协议的接收socket消息的管理类
 * 
 */
public class HttpSocketMgr
{
    
    private static final String MODULE_NAME = "HttpSocketMgr";
    
    private static final String NEXT_LINE_SIGN = "\r\n";
    
    /**
     * Shared by every instance and resolved at most once by findProxy; it stays null until the
     * first http or https target is built, then holds either the selected proxy or Proxy.NO_PROXY,
     * so the first target's proxy decision applies to all later instances.
     */
    private static Proxy proxy = null;
    
    /**
     * Either a plain address or "address/path"; a slash switches init, buildRequestMsg and
     * isM2000DigestProxy into the double-address mode.
     */
    private String strIP = "";
    
    private int iPort = 0;
    
    /**
     * The streams below are taken from this socket in init and replaced by buffered wrappers on
     * each writeDataToSocket call.
     */
    private Socket clientSocket = null;
    
    private InputStream socketReader = null;
    
    private OutputStream socketWriter = null;
    
    /**
     * CR and LF byte values; header and chunk-size scanners count runs of either byte to find line
     * and header ends.
     */
    private byte crlf13 = 13;
    
    private byte crlf10 = 10;
    
    /**
     * Selects the handler in dealRealMsgList: "monitor", "maintenance", "trace", "umtsn141" or
     * "n141"; any other value still consumes complete frames but passes them to no handler.
     */
    private String moduleId = "";
    
    /**
     * Value written after "Host: ": the target address, with ":port" unless the port is 80 or 443,
     * or the proxy address when a proxy is in use.
     */
    private String host;
    
    private String fullHost;
    
    /**
     * Receive buffer shared across chunks: a frame may be split over several chunks and one chunk
     * may carry several frames, so bytes stay here until a whole frame is present.
     */
    private List<Byte> tmpMsgList = new LinkedList<Byte>();
    
    /**
     * Either "http:" or "https:", compared case-insensitively by isHttps; it is also the scheme of
     * the URI handed to the proxy selector.
     */
    private String httpProtocol = "http:";
    
    /**
     * Stamped by readHeader and by every byte read in getChuckSize; stays -1 until the first such
     * read, which timeChecker then sees as a very long idle time.
     */
    private long lastDataTime = -1;
    
    /**
     * Swing timer, so its ticks run timeChecker on the event dispatch thread; it exists only
     * between buildTimer and releaseTimer.
     */
    private Timer checkTimer;
    
    /**
     * Supplies the check interval and timeout and receives the connection verdict; it is only
     * assigned by the second constructor, and releaseTimer clears it, so after any release the
     * timer cannot be rebuilt for this instance.
     */
    private AbstractSocketMgr disProcessor = null;
    
    /**
     * Set true after a successful write and cleared when a read loop ends, on release, or when
     * timeChecker detects the timeout.
     */
    private boolean isConnected = false;
    
    /**
     * Session id sent as the _sid cookie, with every ":" written as "%3A".
     */
    private String sid = "";
    
    /**
     * Connects at once through init; connection failures are only logged, which leaves
     * clientSocket or the streams null, so later send methods fail inside their write step and
     * report false or null.
     */
    public HttpSocketMgr(String ip, int port, String protocol, String sid,
            String moduleId)
    {
        this.moduleId = moduleId;
        this.sid = sid;
        init(ip, protocol, port);
    }
    
    /**
     * Same as the first constructor but keeps the processor that lets writes start the keep-alive
     * timer.
     */
    public HttpSocketMgr(String ip, int port, String protocol, String sid,
            String moduleId, AbstractSocketMgr disPro)
    {
        this.moduleId = moduleId;
        this.sid = sid;
        init(ip, protocol, port);
        // init releases the old connection and its keep-alive timer, which clears disProcessor
        disProcessor = disPro;
    }
    
    /**
     * 
     * 从接收缓存中获取消息长度.
     * <p>
     * 即缓存中前4个字节为实际消息的长度(十六进制)
     * 
     * @return 实际消息的长度
     * 
     */
    private int getMsgLength()
    {
        // Precondition: the buffer holds at least four bytes, which the size check in
        // dealRealMsgList guarantees.
        StringBuffer sb = new StringBuffer();
        
        // 取得前4个字节为实际请求的消息长度
        for (int i = 0; i < 4; i++)
        {
            byte bt = tmpMsgList.get(i).byteValue();
            sb.append((char) bt);
        }
        
        // The four bytes are read as ASCII hex digits, so "001A" gives 26 and four spaces trim to
        // empty and give 0; a non-hex character throws NumberFormatException, which propagates out
        // of handleRealMsg to the send method's catch.
        String len = sb.toString().trim();
        
        // 长度为十六进制
        return Integer.parseInt((len.length() == 0 ? "0" : len), 16);
    }
    
    /**
     * 
     * 从接收缓存中获取实际消息内容.
     * <p>
     * 缓存中前4个字节为实际消息的长度，其后为实际消息
     * 
     * @param realLen
     *            实际消息的长度
     * @return 实际接收到的消息内容
     * 
     */
    private byte[] getRealMSGFrmList(int realLen)
    {
        // Copies the payload that starts after the four length characters; the caller has already
        // checked that realLen bytes are present, so no index runs past the buffer.
        byte[] tmp = new byte[realLen];
        
        // 跳过前4个长度字节
        for (int i = 4; i < realLen + 4; i++)
        {
            tmp[i - 4] = (byte) tmpMsgList.get(i);
        }
        
        return tmp;
    }
    
    /**
     * 
     * 从接收缓存中删除已处理的消息.
     * 
     * @param listSize
     *            要删除的大小，包括'实际消息的长度'部分+实际消息的内容
     * 
     */
    private void removeAllMsg(int listSize)
    {
        // Removing from the head each time shifts the next frame's length field to index 0, which
        // is where getMsgLength reads it.
        for (int i = 0; i < listSize; i++)
        {
            tmpMsgList.remove(0);
        }
    }
    
    /**
     * 
     * 处理接收到的实际消息内容. 每条消息的前4个字节为实际消息的长度，消息完整时交给对应模块处理
     * 
     */
    private void dealRealMsgList()
    {
        // More than four bytes are needed before a length is parsed, so a trailing zero-length
        // frame of exactly four bytes waits until further data arrives. Example: 33 buffered bytes
        // starting "001A" hold a 26-byte frame; it is dispatched, 30 bytes removed, and the
        // remaining 3 bytes end the loop.
        while (tmpMsgList.size() > 4)
        {
            // 取得实际消息长度
            int realLEN = this.getMsgLength();
            
            // Incomplete frame: stop and keep the bytes so the next chunk can complete it.
            if (tmpMsgList.size() - 4 < realLEN)
            {
                break;
            }
            
            // 取得实际消息
            byte[] realMsg = this.getRealMSGFrmList(realLEN);
            
            // 监控消息
            if (moduleId.equals("monitor"))
            {
                // The module names are distinct, so at most one handler receives each frame; the
                // frame is then removed whether a handler matched or not.
                MonitorMgrCenter.getInstance().handleMsg(realMsg);
            }
            
            // 维护消息
            if (moduleId.equals("maintenance"))
            {
                
                MaintenanceMgrCenter.getInstance().handleMsg(realMsg);
            }
            
            // 供监控追踪任务使用
            if (moduleId.equals("trace"))
            {
                TraceMgrCenter.getInstance().handleMsg(realMsg);
            }
            
            // 供N141用
            if (moduleId.equals("umtsn141"))
            {
                UmtsTestMgrCenter.getInstance().handleMsg(realMsg);
            }
            
            // 供LTE N141用
            if (moduleId.equals("n141"))
            {
                TestMgrCenter.getInstance().handleMsg(realMsg);
            }
            
            // 删除接收中实际消息占用的空间
            this.removeAllMsg(realLEN + 4);
        }
    }
    
    /**
     * 
     * 接收总的消息，此消息包括'实际消息的长度'+'实际消息'<br>
     * 
     * @param msg
     *            从服务器接受的消息包括'实际消息的长度'部分+实际消息的内容
     * 
     */
    public void handleRealMsg(byte[] msg)
    {
        // Appends every byte and then drains all complete frames; runs on the caller's thread with
        // no locking, so tmpMsgList must not be fed from two threads at once.
        for (int i = 0; i < msg.length; i++)
        {
            tmpMsgList.add(Byte.valueOf((byte) msg[i]));
        }
        
        this.dealRealMsgList();
    }
    
    /**
     * 
     * 此方法完成在到Server端的具体实例化新的HTTP头的数据的写出，不进行数据的接收
     * 
     * @param msg
     *            消息内容，形如：GET /getResult.html?taskId=7 HTTP/1.1
     * @return 是否写出成功
     * 
     */
    private boolean writeDataToSocket(String msg, String user, String pwd)
    {
        // Passes a null body, so the request ends with a bare blank line.
        return this.writeDataToSocket(msg, null, user, pwd);
    }
    
    /**
     * 此函数将在初始化HTTPSocketMAnager时被调用。 逻辑如下:<br>
     * <b> 1.赋值IP和Port </b> <b> 2.创建一个新的Socket </b> <b> 3.连接到Server端 </b>
     * 
     * @param ip
     *            连接到Server伺服器的IP
     * @param protocol
     *            协议，http: 或 https:
     * @param port
     *            连接到Server伺服器的Port
     * 
     */
    private void init(String ip, String protocol, int port)
    {
        // Closes any earlier socket and timer first; on the first call every field is still null
        // and nothing is closed.
        releaseEx();
        
        this.strIP = ip;
        this.iPort = port;
        this.httpProtocol = protocol;
        
        try
        {
            // A slash takes priority over the protocol check: buildSocketWithDoubleIp decides
            // between TLS and plain itself and never consults the proxy selector.
            if (this.strIP.indexOf("/") != -1)
            {
                this.buildSocketWithDoubleIp();
            }
            else if (this.isHttps())
            {
                this.buildSocketWithHttps();
            }
            else
            {
                this.buildSocketWithHttpProtocol();
            }
            
            // Reached with null when getSSLSocket swallowed its failure; plain socket failures
            // instead throw and land in the catch blocks below.
            if (null == this.clientSocket)
            {
                DebugTracer.trace(4, MODULE_NAME, "init",
                        "clientSocket is null...");
                return;
            }
            
            // Raw streams; writeDataToSocket later wraps them, while the ForValid and LongCh
            // writers use whatever stream is current.
            this.socketReader = this.clientSocket.getInputStream();
            this.socketWriter = this.clientSocket.getOutputStream();
        }
        catch (IOException e)
        {
            DebugTracer.trace(e);
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
    }
    
    private boolean isCommonPort(int port)
    {
        // 80 and 443 are the default ports, which buildHostStr leaves out of the Host value.
        return (port == 80 || port == 443);
    }
    
    private String buildHostStr(String ip, int port)
    {
        if (isCommonPort(port))
        {
            return ip;
        }
        return (ip + ":" + port);
    }
    
    /**
     * only for http
     */
    private void buildSocketWithHttpProtocol() throws IOException
    {
        this.host = buildHostStr(this.strIP, this.iPort);
        this.fullHost = this.httpProtocol + "//" + this.host;
        findProxy(this.fullHost);
        
        // findProxy always leaves the field non-null, so this comparison is safe once it has run.
        if (this.proxy.equals(Proxy.NO_PROXY))
        {
            // Direct connection: request lines carry the path alone.
            this.fullHost = "";
            DebugTracer.trace(1, MODULE_NAME,
                    "NOTHttps new Socket() NO_PROXY", "strIP == " + this.strIP
                            + this.iPort);
            clientSocket = getSocket(this.strIP, this.iPort);
        }
        else
        {
            // Proxied: the request target carries "/" plus the original host, and host is switched
            // to the proxy address for the Host header; the cast assumes the proxy address is an
            // InetSocketAddress.
            this.fullHost = "/" + this.host;
            InetSocketAddress pHost = (InetSocketAddress) proxy.address();
            this.host = buildHostStr(pHost.getHostName(), pHost.getPort());
            clientSocket = getSocket(pHost.getHostName(), pHost.getPort());
            
            DebugTracer.trace(1, MODULE_NAME,
                    "NOTHttps new Socket() PROXY",
                    "strIP == " + pHost.getHostName() + ",pHost.getPort() == "
                            + pHost.getPort());
            DebugTracer.trace("ccporxy:" + pHost.getHostName());
        }
    }
    
    /**
     * Mirrors the plain builder, except that a direct connection uses TLS, and a proxied one is a
     * plain socket to the proxy whose Host value always includes the proxy port, even 80 or 443.
     */
    private void buildSocketWithHttps() throws IOException
    {
        this.host = buildHostStr(this.strIP, this.iPort);
        this.fullHost = this.httpProtocol + "//" + this.host;
        findProxy(this.fullHost);
        
        if (this.proxy.equals(Proxy.NO_PROXY))
        {
            this.fullHost = "";
            DebugTracer.trace(1, "isHttps " + MODULE_NAME,
                    "new Socket() NO_PROXY",
                    "strIP == " + this.strIP + this.iPort);
            clientSocket = getSSLSocket(this.strIP, this.iPort);
        }
        else
        {
            this.fullHost = "/" + this.host;
            InetSocketAddress pHost = (InetSocketAddress) proxy.address();
            this.host = (pHost.getHostName() + ":" + pHost.getPort());
            clientSocket = getSocket(pHost.getHostName(), pHost.getPort());
            
            DebugTracer.trace(1, MODULE_NAME,
                    "isHttps new Socket() PROXY",
                    "strIP == " + pHost.getHostName() + ",pHost.getPort() == "
                            + pHost.getPort());
            DebugTracer.trace("ccporxy:" + pHost.getHostName());
        }
    }
    
    private void buildSocketWithDoubleIp() throws IOException
    {
        String[] ips = this.strIP.split("/");
        this.host = buildHostStr(ips[0], this.iPort);
        this.fullHost = "/" + ips[1];
        
        if (!this.isHttps())
        {
            clientSocket = getSocket(ips[0], this.iPort);
        }
        else
        {
            clientSocket = getSSLSocket(ips[0], this.iPort);
        }
        
        DebugTracer.trace(1, "isHttps " + MODULE_NAME,
                "new Socket() NO_PROXY",
                "strIP == " + this.strIP + "," + this.iPort);
    }
    
    private Socket getSSLSocket(String ip, int port)
    {
        SSLSocket sslSocket = null;
        try
        {
            // Initialising with null key managers, trust managers and random source makes the
            // context use the JVM defaults for each.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
            
            SocketFactory factory = sslcontext.getSocketFactory();
            
            // createSocket with a host and port connects immediately; any failure is logged and
            // null is returned for init to report.
            sslSocket = (SSLSocket) factory.createSocket(ip, port);
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
        return sslSocket;
    }
    
    private Socket getSocket(String ip, int port) throws IOException
    {
        // Connects immediately; failures throw to init.
        return new Socket(ip, port);
    }
    
    /**
     * Static and synchronized so concurrent first callers cannot both resolve; once proxy is set,
     * later calls return at once whatever address they pass.
     */
    public static synchronized void findProxy(String fullHostAddress)
    {
        if (proxy != null)
        {
            return;
        }
        
        try
        {
            ProxySelector sel = ProxySelector.getDefault();
            // Only the first entry of the selector's list is used; the selector may itself return
            // a DIRECT entry, which is equal to Proxy.NO_PROXY.
            List<Proxy> pl = sel.select(new URI(fullHostAddress));
            
            if (!pl.isEmpty())
            {
                proxy = pl.get(0);
                DebugTracer.trace(1, MODULE_NAME,
                        "findProxy()", "result is: " + proxy);
                return;
            }
        }
        catch (Exception e)
        {
            DebugTracer.traceError("findProxy is error");
        }
        
        // Reached on an empty list or any exception, such as a malformed URI, so afterwards proxy
        // is never null.
        proxy = Proxy.NO_PROXY;
    }
    
    /**
     * 此方法完成发送主要请求消息到Server端，接收Server端返回的消息，将消息切片并交给对应模块处理。 逻辑如下:<br>
     * <b> 1.将请求消息写进去 </b> <b> 2.循环读取Server端返回的chunk数据 </b>
     * <b> 3.处理相关消息 </b>
     * 
     * @param msg
     *            异步请求的消息
     * @param user
     *            用户名
     * @param pwd
     *            密码
     * 
     */
    public void sendAsynMMLRequest(String msg, String user, String pwd)
    {
        // Blocks on the socket until a zero or unreadable chunk size, end of stream or a read
        // error; every complete frame found meanwhile is dispatched through handleRealMsg.
        try
        {
            // 将主要请求消息写进去
            if (!this.writeDataToSocket(msg, user, pwd))
            {
                return;
            }
            
            // 读取从Server端返回的头
            this.readHeader();
            
            // 到了Server返回数据的实际内容处理，即：
            // 1.取出chunk的大小(十六进制，以\r\n结束)
            // 2.根据第一步取的大小从Server获取具体的数据包，交给对应模块处理
            // 3.重复上面的第一和第二个步骤,直到chunk大小为0
            
            int chuckSize = this.getChuckSize();
            
            // 只要当前的chuckSize大于0，说明此次请求有实际的消息
            while (chuckSize > 0)
            {
                // 65535 is only logged; the chunk is read like any other.
                if (chuckSize == 65535)
                {
                    DebugTracer.trace(4, MODULE_NAME,
                            "sendAsynMMLRequest()", "chunkSize == 65535");
                }
                
                byte[] binMsg = this.readChunkData(chuckSize);
                
                // Null means the data ended early or the trailing CRLF could not be skipped.
                if (binMsg == null)
                {
                    break;
                }
                
                this.handleRealMsg(binMsg);
                
                chuckSize = this.getChuckSize();
            }
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
        
        // Reached on every path except a failed write, which returns early; a
        // NumberFormatException from a bad size line is also caught above.
        isConnected = false;
    }
    
    /**
     * Collects the chunks of a single response and returns them, or null when writing or reading
     * any chunk fails.
     */
    public byte[] sendMMLRequest(String msg, String para, String user,
            String pwd)
    {
        try
        {
            // 将主要请求消息写进去
            if (!this.writeDataToSocket(msg, para, user, pwd))
            {
                return null;
            }
            
            // 读取从Server端返回的头
            this.readHeader();
            
            // 到了Server返回数据的实际内容处理，即：
            // 1.取出chunk的大小(十六进制，以\r\n结束)
            // 2.根据第一步取的大小从Server获取具体的数据包
            // 3.重复上面的第一和第二个步骤,直到chunk大小为0
            
            int chuckSize = this.getChuckSize();
            StringBuilder buffer = new StringBuilder();
            
            // 只要当前的chuckSize大于0，说明此次请求有实际的消息，把消息拼接后返回
            while (chuckSize > 0)
            {
                // 从服务器端接收数据的具体内容
                byte[] binMsg = this.readChunkData(chuckSize);
                
                if (binMsg == null)
                {
                    return null;
                }
                
                // Each chunk is decoded separately with the platform default charset, and the
                // joined text is encoded again on return.
                buffer.append(new String(binMsg));
                
                // 再一次从服务器端接收数据的具体内容大小
                chuckSize = this.getChuckSize();
            }
            
            return buffer.toString().getBytes();
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
        
        return null;
    }
    
    /**
     * Keeps the raw bytes of every chunk; a response with no chunks yields an empty array.
     */
    public byte[] sendSynRequestByChuck(String msg, String para, String user,
            String pwd)
    {
        try
        {
            if (!this.writeDataToSocket(msg, para, user, pwd))
            {
                return null;
            }
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return null;
        }
        
        // Header and chunk reading run outside the try, so a NumberFormatException from a non-hex
        // size line reaches the caller.
        this.readHeader();
        
        List<Byte> templist = new ArrayList<Byte>();
        byte[] binmsg;
        
        int contentLen;
        while ((contentLen = this.getChuckSize()) > 0)
        {
            byte[] temp = this.readChunkData(contentLen);
            
            if (temp == null)
            {
                return null;
            }
            
            for (int i = 0; i < temp.length; i++)
            {
                templist.add(Byte.valueOf(temp[i]));
            }
        }
        
        binmsg = new byte[templist.size()];
        
        for (int i = 0; i < templist.size(); i++)
        {
            binmsg[i] = templist.get(i).byteValue();
        }
        return binmsg;
    }
    
    /**
     * For responses with a Content-Length body rather than chunks.
     */
    public byte[] sendSynRequest(String msg, String para, String user,
            String pwd)
    {
        try
        {
            if (!this.writeDataToSocket(msg, para, user, pwd))
            {
                return null;
            }
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return null;
        }
        
        int contentLen = this.getContentLen();
        // 0 covers both a header with no Content-Length line and an explicit zero, and is reported
        // as null.
        if (contentLen == 0)
        {
            DebugTracer.trace(1, MODULE_NAME, "sendSynRequest()",
                    "contentLen == 0, OMU and bam disconnected?");
            return null;
        }
        else if (contentLen == -1)
        {
            // 读取响应头失败时返回长度为0的字节数组
            DebugTracer.trace(1, MODULE_NAME, "sendSynRequest()",
                    "contentLen == -1, request timeout?");
            
            return new byte[0];
        }
        
        return this.readSynData(contentLen);
    }
    
    /**
     * Nothing is read back, so any response stays in the input stream ahead of whatever the next
     * request reads.
     */
    public void sendSynRequestNotCareResult(String msg, String para,
            String user, String pwd)
    {
        try
        {
            this.writeDataToSocket(msg, para, user, pwd);
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
    }
    
    public void sendChunkRequestLongCh(String msg)
    {
        // A null body ends the header with a blank line and sends no Content-Length.
        this.sendChunkRequestLongCh(msg, null);
    }
    
    /**
     * 发送请求消息到服务端，并持续接收返回的chunk消息
     * 
     * @param msg
     *            请求的路径
     * @param para
     *            请求的内容
     * 
     */
    public void sendChunkRequestLongCh(String msg, String para)
    {
        // 构造具体的请求信息
        String rqt = "POST ".concat(this.fullHost).concat(msg)
                .concat(" HTTP/1.1\r\n")
                .concat("User-Agent:Mozilla/5.0 (Windows; U; Windows NT 5.1;")
                .concat(" zh-CN; rv:1.9) Gecko/2008052906 Firefox/3.0\r\n")
                .concat("Accept:text/html,application/xhtml+xml,")
                .concat("application/xml;q=0.9,*/*;q=0.8\r\n")
                .concat("Accept-Language:zh-cn,zh;q=0.5\r\n")
                .concat("Accept-Encoding:gzip,deflate\r\n")
                .concat("Accept-Charset:gb2312,utf-8;q=0.7,*;q=0.7\r\n")
                .concat("Keep-Alive:300\r\n")
                .concat("Connection:keep-alive\r\nHost: ").concat(this.host)
                .concat("\r\n");
        
        String ssid = this.sid.replace(":", "%3A");
        
        // This line is left without CRLF; each branch below supplies the line end plus the blank
        // line that closes the header.
        rqt = rqt.concat("Cookie: _sid=").concat(ssid);
        
        if (para != null)
        {
            rqt = rqt.concat("\r\n").concat("Content-Length:")
                    .concat(String.valueOf(para.length())).concat("\r\n\r\n")
                    .concat(para);
        }
        else
        {
            rqt = rqt.concat("\r\n\r\n");
        }
        
        try
        {
            // Also starts the keep-alive timer when a processor is set; on failure nothing is
            // read.
            if (!this.writeDataToSocketLongCh(rqt))
            {
                return;
            }
            
            // Blocks while chunks keep arriving; this is the long-lived receive channel.
            this.handleBinMsg();
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
        
        isConnected = false;
    }
    
    public String sendChunkRequestForValid(String msg)
    {
        return this.sendChunkRequestForValid(msg, null);
    }
    
    /**
     * Sends the same header as sendChunkRequestLongCh but reads only the response header and
     * returns its nonce, or null if there is none or anything fails; any response body stays in
     * the stream.
     */
    public String sendChunkRequestForValid(String msg, String para)
    {
        String rqt = "POST ".concat(fullHost).concat(msg)
                .concat(" HTTP/1.1\r\n")
                .concat("User-Agent:Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9) Gecko/2008052906 Firefox/3.0\r\n")
                .concat("Accept:text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n")
                .concat("Accept-Language:zh-cn,zh;q=0.5\r\n")
                .concat("Accept-Encoding:gzip,deflate\r\n")
                .concat("Accept-Charset:gb2312,utf-8;q=0.7,*;q=0.7\r\n")
                .concat("Keep-Alive:300\r\n")
                .concat("Connection:keep-alive\r\nHost: ").concat(host)
                .concat("\r\n");
        
        String ssid = this.sid.replace(":", "%3A");
        
        rqt = rqt.concat("Cookie: _sid=").concat(ssid);
        
        if (para != null)
        {
            rqt = rqt.concat("\r\n").concat("Content-Length:")
                    .concat(String.valueOf(para.length())).concat("\r\n\r\n")
                    .concat(para);
        }
        else
        {
            rqt = rqt.concat("\r\n\r\n");
        }
        
        String nonce = null;
        
        try
        {
            if (!this.writeDataToSocketForValid(rqt))
            {
                return null;
            }
            
            String headString = this.getHttpHead();
            // 找出headString关键字"nonce=",并取"nonce="后第一次出现双引号的中间值
            nonce = getNonceFromHead(headString);
            DebugTracer.trace("sendChunkRequestForValid,headString="
                    + headString);
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
        
        return nonce;
        
    }
    
    /**
     * Sends msg exactly as given, so it must already be a complete request; buildRequestMsg uses
     * it to obtain the nonce before sending the authenticated request.
     */
    public String sendRequestForValid(String msg)
    {
        DebugTracer.trace("sendChunkRequestForValid()");
        
        String nonce = null;
        
        try
        {
            if (!this.writeDataToSocketForValid(msg))
            {
                return null;
            }
            String headString = this.getHttpHead();
            
            // 找出headString关键字"nonce=",并取"nonce="后第一次出现双引号的中间值
            nonce = getNonceFromHead(headString);
            
            DebugTracer.trace("sendChunkRequestForValid,headString="
                    + headString);
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
        
        return nonce;
        
    }
    
    public boolean sendChunkRequestLongChForTest(String msg, String nonce,
            String user, String pwd)
    {
        return this.sendChunkRequestLongChForTest(msg, nonce, user, pwd, null);
    }
    
    /**
     * Sends a request carrying a digest Authorization line built from the nonce; false is returned
     * only when the response header carries a nonce again, while a failed write or a read error
     * still yields true.
     */
    public boolean sendChunkRequestLongChForTest(String msg, String nonce,
            String user, String pwd, String para)
    {
        // 构造具体的请求信息
        String rqt = "POST ".concat(this.fullHost).concat(msg)
                .concat(" HTTP/1.1\r\n")
                .concat("User-Agent:Mozilla/5.0 (Windows; U; Windows NT 5.1;")
                .concat(" zh-CN; rv:1.9) Gecko/2008052906 Firefox/3.0\r\n")
                .concat("Accept:text/html,application/xhtml+xml,")
                .concat("application/xml;q=0.9,*/*;q=0.8\r\n")
                .concat("Accept-Language:zh-cn,zh;q=0.5\r\n")
                .concat("Accept-Encoding:gzip,deflate\r\n")
                .concat("Accept-Charset:gb2312,utf-8;q=0.7,*;q=0.7\r\n")
                .concat("Keep-Alive:300\r\n")
                .concat("Connection:keep-alive\r\nHost: ").concat(this.host)
                .concat("\r\n");
        
        String ssid = this.sid.replace(":", "%3A");
        
        // Here the cookie line ends with CRLF because the Authorization line follows;
        // buildM2KProxyMsg ends that line with CRLF itself, so Content-Length or the single CRLF
        // below can follow directly.
        rqt = rqt.concat("Cookie: _sid=").concat(ssid).concat("\r\n");
        // The first argument is the digest input "POST:" plus the request target, the second the
        // uri field.
        rqt = rqt.concat(buildM2KProxyMsg("POST:" + this.fullHost + msg,
                this.fullHost + msg, nonce, user, pwd));
        
        if (para != null)
        {
            rqt = rqt.concat("Content-Length:")
                    .concat(String.valueOf(para.length())).concat("\r\n\r\n")
                    .concat(para);
        }
        else
        {
            rqt = rqt.concat("\r\n");
        }
        
        try
        {
            if (!this.writeDataToSocketLongCh(rqt))
            {
                return true;
            }
            
            String headString = this.getHttpHead();
            String headNonce = getNonceFromHead(headString);
            
            // 响应中再次带有nonce说明认证失败
            if (headNonce != null)
            {
                // A new challenge means the credentials were rejected, so the channel is marked
                // down and the timer and processor are dropped.
                isConnected = false;
                releaseTimer();
                return false;
            }
            
            // The header was already consumed by getHttpHead, which is why the variant without
            // readHeader is used.
            this.handleBinMsgTest();
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
        
        isConnected = false;
        return true;
    }
    
    private String buildM2KProxyMsg(String msgAddMethod, String msg,
            String nonce, String user, String pwd)
    {
        // Follows the HTTP digest scheme with qop=auth and realm "Proxy": HA1 is the digest of
        // user:Proxy:pwd, HA2 of the method:uri text, and the response of
        // HA1:nonce:nc:cnonce:qop:HA2, each from MD5EncryptTool.setMD5.
        String strSrc = null;
        
        /* 第一步，计算HA1 */
        strSrc = user + ":Proxy:" + pwd;
        String strHA1 = MD5EncryptTool.setMD5(strSrc);
        
        /* 第二步，计算HA2 */
        strSrc = msgAddMethod;
        
        String strHA2 = MD5EncryptTool.setMD5(strSrc);
        
        /* 第三步，计算response */
        String nc = "00000001";
        String cnonce = "1817d83b2da728b65ef6c2152e843000";
        String qop = "auth";
        strSrc = strHA1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop
                + ":" + strHA2;
        String strresponse = MD5EncryptTool.setMD5(strSrc);
        
        /* 第四步，返回Authorization字符串 */
        String digestStr = "username=\"{6}\""
                + ",realm=\"Proxy\",nonce=\"{0}\",uri=\"{1}\",cnonce=\"{2}\",nc={4},algorithm=MD5"
                + ",response=\"{5}\",qop=\"auth\"\r\n";
        
        // Placeholders are replaced by plain text substitution; a null nonce would make this
        // replace call throw.
        digestStr = digestStr.replace("{0}", nonce);
        digestStr = digestStr.replace("{1}", msg);
        digestStr = digestStr.replace("{2}", cnonce);
        digestStr = digestStr.replace("{4}", nc);
        digestStr = digestStr.replace("{5}", strresponse);
        // With a null user the {6} placeholder stays in the header text, and HA1 was computed from
        // the string "null".
        if (user != null)
        {
            digestStr = digestStr.replace("{6}", user);
        }
        
        String rtRpt = "Authorization:Digest " + digestStr;
        
        return (rtRpt);
    }
    
    public String getHttpHead() throws IOException
    {
        // 读取从Server端返回的头
        
        byte[] crlf = new byte[1];
        // Fixed 65535-byte buffer: a longer header throws ArrayIndexOutOfBoundsException, which
        // propagates to the caller together with any IOException.
        byte[] httpHead = new byte[65535];
        int crlfNum = 0;
        int contentLen = 0;
        
        while (socketReader.read(crlf) != -1)
        {
            // CR and LF count alike, so "\r\n\r\n" ends the header after its fourth byte and the
            // next read starts at the body; any other byte resets the count.
            if (crlf[0] == this.crlf13 || crlf[0] == this.crlf10)
            {
                crlfNum = crlfNum + 1;
            }
            else
            {
                crlfNum = 0;
            }
            
            httpHead[contentLen] = crlf[0];
            contentLen = contentLen + 1;
            
            if (crlfNum == 4)
            {
                break;
            }
        }
        
        String headString = new String(httpHead, 0, contentLen);
        DebugTracer.trace(1, MODULE_NAME, "readHeader",
                "httpHead= " + headString);
        return headString;
    }
    
    /**
     * Same loop as handleBinMsg but without readHeader, for callers that have already read the
     * header; the final size logged is 0 on a normal end.
     */
    public void handleBinMsgTest()
    {
        int chuckSize;
        while ((chuckSize = this.getChuckSize()) > 0)
        {
            byte[] binMsg = this.readChunkData(chuckSize);
            if (binMsg == null)
            {
                break;
            }
            this.handleRealMsg(binMsg);
        }
        
        DebugTracer.trace(3, MODULE_NAME, "handleBinMsg",
                "ChuckSize = " + chuckSize);
    }
    
    private static String getNonceFromHead(String headString)
    {
        // Example: a header containing nonce="abc123", qop=... yields abc123; the extra +1 skips
        // the opening quote.
        int nonceStartIndex = headString.indexOf("nonce=");
        if (nonceStartIndex < 0)
        {
            return null;
        }
        String tmpS = headString.substring(nonceStartIndex + "nonce=".length()
                + 1);
        
        // Without a closing quote this index is -1 and the substring call throws
        // StringIndexOutOfBoundsException.
        int nonceEndIndex = tmpS.indexOf("\"");
        return tmpS.substring(0, nonceEndIndex);
    }
    
    public void handleBinMsg()
    {
        // Consumes the response header first; its status line is never inspected, so whatever
        // follows the blank line is parsed as chunks.
        this.readHeader();
        
        int chuckSize;
        while ((chuckSize = this.getChuckSize()) > 0)
        {
            byte[] binMsg = this.readChunkData(chuckSize);
            if (binMsg == null)
            {
                break;
            }
            this.handleRealMsg(binMsg);
        }
        
        DebugTracer.trace(3, MODULE_NAME, "handleBinMsg",
                "ChuckSize = " + chuckSize);
    }
    
    /**
     * 从HTTP请求的返回消息中读取HTTP头 逻辑如下:<br>
     * <b> 1.读取HTTP头，连续4个\r或\n字符为结尾 </b> <br>
     * 
     */
    private void readHeader()
    {
        // 读取从Server端返回的头
        
        byte[] crlf = new byte[1];
        // Same scan and 65535-byte limit as getHttpHead, but IOException is only logged and the
        // header text is discarded after tracing.
        byte[] httpHead = new byte[65535];
        
        int crlfNum = 0;
        int contentLen = 0;
        
        try
        {
            while (socketReader.read(crlf) != -1)
            {
                if (crlf[0] == this.crlf13 || crlf[0] == this.crlf10)
                {
                    crlfNum = crlfNum + 1;
                }
                else
                {
                    crlfNum = 0;
                }
                
                httpHead[contentLen] = crlf[0];
                contentLen = contentLen + 1;
                
                if (crlfNum == 4)
                {
                    break;
                }
            }
            
            DebugTracer.trace(1, MODULE_NAME, "readHeader",
                    "httpHead= " + new String(httpHead, 0, contentLen));
            // Counts as activity for timeChecker.
            lastDataTime = System.currentTimeMillis();
        }
        catch (IOException e)
        {
            DebugTracer.trace(e);
        }
    }
    
    /**
     * 主要请求消息发送成功，到了Server返回数据的实际内容处理，即：<br>
     * <b> 1.取出chunk的大小(十六进制) </b> <br>
     * 
     */
    private int getChuckSize()
    {
        // Reads one size line byte by byte until two consecutive CR or LF bytes; a line that is
        // only "\r\n" gives 0, which every caller treats as the final chunk.
        byte[] crlf = new byte[1];
        StringBuilder sb = new StringBuilder();
        
        int crlfNum = 0;
        
        try
        {
            int len;
            while (true)
            {
                len = socketReader.read(crlf);
                // End of stream and read errors both return 0, which ends every caller's loop.
                if (len == -1)
                {
                    // end of stream
                    return 0;
                }
                
                // Every byte of a size line refreshes the idle clock used by timeChecker.
                lastDataTime = System.currentTimeMillis();
                if (crlf[0] == this.crlf13 || crlf[0] == this.crlf10)
                {
                    crlfNum = crlfNum + 1;
                }
                else
                {
                    crlfNum = 0;
                }
                
                sb.append((char) crlf[0]);
                
                if (crlfNum == 2)
                {
                    break;
                }
            }
        }
        catch (IOException ex)
        {
            DebugTracer.trace(ex);
            return 0;
        }
        
        String len = sb.toString().trim();
        // Example: "1a\r\n" trims to "1a" and gives 26; text that is not pure hex, such as a chunk
        // extension after ";", throws NumberFormatException to the caller.
        return Integer.parseInt((len.length() == 0 ? "0" : len), 16);
    }
    
    /**
     * 读取一个chunk的具体内容，读取后略过其后的2个结束字节(\r\n)
     * 
     * @param size
     *            chunk的大小
     * @return chunk的内容
     * 
     */
    private byte[] readChunkData(int size)
    {

        // Reads at most 2048 bytes per call; a 5000-byte chunk takes at least three reads of up to
        // 2048, 2048 and 904 bytes, more if read returns fewer.
        final int maxAvailable = 2048;
        int read = 0;
        int reading;
        int available;
        long skipLength = 2;
        byte[] buffer = new byte[size];
        
        try
        {
            while (read < size)
            {
                available = size - read;
                
                if (available > maxAvailable)
                {
                    available = maxAvailable;
                }
                
                reading = socketReader.read(buffer, read, available);
                if (reading == -1)
                {
                    throw new IOException("end of stream");
                }
                read += reading;
            }
            
            // skip may discard fewer than two bytes, and a short skip is treated like a failed
            // read, so the chunk is dropped and null returned.
            if (skipLength != socketReader.skip(skipLength))
            {
                throw new Exception(
                        "Couldn't skips over and discards n bytes of data from this input stream");
            }
        }
        catch (IOException ex)
        {
            DebugTracer.trace(ex);
            return null;
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return null;
        }
        
        return buffer;
    }
    
    /**
     * 
     * 此方法完成HTTPSocket的资源释放。 逻辑如下:<br>
     * <b> 1.关闭HTTP的写入/读取通道 </b> <b> 2.关闭HTTP的套接字 </b> <br>
     * 注:每次调用的客户端应该在合适的时候记得释放此处所用的套接字资源。后续的处理应该由调用者来明确定义
     * 
     */
    public void release()
    {
        // Unlike releaseEx, flushes pending output before closing; both also stop the timer and
        // drop the processor.
        DebugTracer.trace(1, MODULE_NAME, "release()", "Begin!");
        
        try
        {
            // 清空和关闭HTTP的写入/读取通道
            if (socketReader != null)
            {
                socketReader.close();
                socketReader = null;
            }
            
            if (socketWriter != null)
            {
                socketWriter.flush();
                socketWriter.close();
                socketWriter = null;
            }
            
            // 再关闭HTTP的套接字
            if (clientSocket != null)
            {
                clientSocket.close();
                clientSocket = null;
            }
        }
        catch (IOException e)
        {
            DebugTracer.trace(e);
        }
        
        isConnected = false;
        releaseTimer();
    }
    
    public void releaseEx()
    {
        // Used by init before connecting, so reconnecting never leaves an earlier socket open.
        DebugTracer
                .trace(1, MODULE_NAME, "release_ex()", "Begin!");
        
        try
        {
            // 关闭HTTP的写入/读取通道
            if (socketReader != null)
            {
                socketReader.close();
                socketReader = null;
            }
            
            if (socketWriter != null)
            {
                socketWriter.close();
                socketWriter = null;
            }
            
            // 再关闭HTTP的套接字
            if (clientSocket != null)
            {
                clientSocket.close();
                clientSocket = null;
            }
        }
        catch (IOException e)
        {
            DebugTracer.trace(e);
        }
        
        isConnected = false;
        releaseTimer();
    }
    
    /**
     * Also forgets the processor, so timeChecker must call this only after it has finished using
     * disProcessor.
     */
    private void releaseTimer()
    {
        if (checkTimer != null)
        {
            checkTimer.stop();
            checkTimer = null;
        }
        if (disProcessor != null)
        {
            disProcessor = null;
        }
    }
    
    private void buildTimer()
    {
        // Needs a processor and builds at most one timer; called in the finally block of writes,
        // so a failed write can start it too.
        if (disProcessor == null || checkTimer != null)
        {
            return;
        }
        
        DebugTracer.trace(1, MODULE_NAME, "buildTimer()",
                "only monitor keep alive connnection " + this);
        
        ActionListener taskPerformer = new ActionListener()
        {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {
                HttpSocketMgr.this.timeChecker();
            }
        };
        
        // The Swing timer repeats every detectorInterval milliseconds until stopped.
        checkTimer = new Timer(disProcessor.detectorInterval(), taskPerformer);
        checkTimer.start();
    }
    
    private synchronized void timeChecker()
    {
        // If nothing has been read yet, lastDataTime is -1 and the idle time is the whole clock
        // value.
        long curTime = System.currentTimeMillis();
        long nodataTime = curTime - lastDataTime;
        
        DebugTracer.trace(1, MODULE_NAME, "actionPerformed()",
                "timeChecker(): lastData at " + nodataTime + "ms before, "
                        + "time is " + lastDataTime + "\tisConnected = "
                        + isConnected + "\t" + this);
        // The flag stays true only if it already was and the idle time is below timeoutTime.
        // Example: timeout 30000 and last data 45000 ms ago give false, so the processor is told
        // to disconnect and the timer stops; while healthy, each tick reports false.
        isConnected = (isConnected && (nodataTime < disProcessor
                .timeoutTime()));
        
        disProcessor.disconnectProcessor(!isConnected);
        if (!isConnected)
        {
            releaseTimer();
        }
    }
    
    /**
     * 读取HTTP响应头并取得其中的Content-Length，出错时返回-1
     * 
     */
    private int getContentLen()
    {
        // Reads the header with the same four-CR-or-LF rule, then looks for Content-Length;
        // returns 0 when absent and -1 when reading or parsing threw.
        ByteArrayOutputStream headArray = new ByteArrayOutputStream();
        int i = 0;
        byte[] crlf = new byte[1];
        int crlfNum = 0;
        
        try
        {
            while (socketReader.read(crlf) != -1)
            {
                headArray.write(crlf[0]);
                i++;
                
                if (crlf[0] == this.crlf13 || crlf[0] == this.crlf10)
                {
                    crlfNum = crlfNum + 1;
                }
                else
                {
                    crlfNum = 0;
                }
                
                if (crlfNum == 4)
                {
                    break;
                }
            }
            
            // Decodes the collected header bytes with the platform default charset so they can be
            // read line by line.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new ByteArrayInputStream(headArray.toByteArray())));
            
            int contentLen = 0;
            // get the content length;
            contentLen = getContentLenFromRptKey(reader, contentLen);
            
            return contentLen;
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return -1;
        }
    }
    
    private int getContentLenFromRptKey(BufferedReader reader, int contentLen)
    {
        try
        {
            String httpHead;
            while ((httpHead = reader.readLine()) != null)
            {
                // The first 14 characters must equal "Content-Length" ignoring case, and parsing
                // starts at index 15, after the colon: "Content-Length: 120" gives " 120", trimmed
                // to 120, and "Content-Length:120" gives "120". The first match wins; a parse
                // error is logged and the passed-in value returned.
                if (httpHead.length() > 14
                        && httpHead.substring(0, 14).equalsIgnoreCase(
                                "Content-Length"))
                {
                    contentLen = Integer.parseInt(
                            httpHead.substring(15).trim());
                    break;
                }
            }
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
        return contentLen;
    }
    
    private byte[] buildRequestMsg(String msg, String para, String user,
            String pwd)
    {
        DebugTracer.trace(1, MODULE_NAME, "buildRequestMsg()",
                "ori msg: " + msg);
        int firstSpace = msg.indexOf(" ") + 1;
        String method = msg.substring(0, firstSpace);
        String detailApi = this.fullHost.concat(msg.substring(firstSpace));
        String rqtMsg = null;
        // 构造具体的请求信息
        if (this.strIP.indexOf("/") != -1)
        {
            rqtMsg = method
                    .concat(detailApi)
                    .concat(" HTTP/1.1\r\n")
                    .concat("User-Agent:Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9) Gecko/2008052906 Firefox/3.0\r\n")
                    .concat("Accept:text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n")
                    .concat("Accept-Language:zh-cn,zh;q=0.5\r\n")
                    .concat("Accept-Encoding:gzip,deflate\r\n")
                    .concat("Accept-Charset:gb2312,utf-8;q=0.7,*;q=0.7\r\n")
                    .concat("Keep-Alive:300\r\n")
                    .concat("Connection:keep-alive\r\nHost: ").concat(host)
                    .concat("\r\n");
        }
        else
        {
            // Only reached after init called findProxy, so proxy is non-null; a proxied request
            // gets a shorter header set with Proxy-Connection.
            rqtMsg = method
                    .concat(detailApi)
                    .concat(proxy.equals(Proxy.NO_PROXY) ? " HTTP/1.1\r\n"
                            + "User-Agent:Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9) Gecko/2008052906 Firefox/3.0\r\n"
                            + "Accept:text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n"
                            + "Accept-Language:zh-cn,zh;q=0.5\r\n"
                            + "Accept-Encoding:gzip,deflate\r\n"
                            + "Accept-Charset:gb2312,utf-8;q=0.7,*;q=0.7\r\n"
                            + "Keep-Alive:300\r\n"
                            + "Connection:keep-alive\r\nHost: " :

                            " HTTP/1.1\r\n" + "Accept: */*\r\n"
                                    + "Accept-Encoding:gzip,deflate\r\n"
                                    + "Accept-Charset:gb2312,utf-8;q=0.7,*;q=0.7\r\n"
                                    + "Keep-Alive:300\r\n"
                                    + "Proxy-Connection: Keep-Alive\r\n"
                                    + "User-Agent:Java/1.1\r\n"
                                    + "Host: ").concat(this.host)
                    .concat("\r\n");
        }
        
        DebugTracer.trace(1, MODULE_NAME, "buildRequestMsg()",
                "rqt msg: " + rqtMsg);
        String ssid = this.sid.replace(":", "%3A");
        // The cookie line is closed here; writeDataToSocket then appends either Content-Length
        // plus body or the blank line.
        rqtMsg = rqtMsg.concat("Cookie: _sid=").concat(ssid).concat("\r\n");
        
        // Digest mode sends the same request once without credentials, reads the nonce from the
        // challenge header, then appends the Authorization line to the request that
        // writeDataToSocket will send.
        if (isM2000DigestProxy())
        {
            String testMsg = rqtMsg;
            if (para != null)
            {
                testMsg += "Content-Length:" + para.length() + "\r\n\r\n"
                        + para;
            }
            else
            {
                testMsg += "\r\n";
            }
            String nonce = this.sendRequestForValid(testMsg);
            
            if (nonce == null)
            {
                DebugTracer
                        .trace(3, "TraceMgrCenter",
                                "setupSocket()", "get proxy  nonce = null !");
                // Null makes writeDataToSocket report false without writing the real request.
                return null;
            }
            
            // Method name without its trailing space, plus ":", as the digest HA2 input. Example:
            // "GET:/gw/a?b=1".
            String methodPorxy = msg.substring(0, firstSpace - 1) + ":";
            rqtMsg += buildM2KProxyMsg(methodPorxy.concat(detailApi),
                    detailApi, nonce, user, pwd);
        }
        return rqtMsg.getBytes();
    }
    
    private boolean isM2000DigestProxy()
    {
        return (((this.getStrIP().indexOf("/") != -1) || !this.getProxy()
                .equals(Proxy.NO_PROXY)) && isNotCommonPort());
    }
    
    private boolean isNotCommonPort()
    {
        // When a proxy is in use its port is checked instead of the target port.
        int port = this.iPort;
        if (this.proxy != null && !this.proxy.equals(Proxy.NO_PROXY))
        {
            InetSocketAddress pHost = (InetSocketAddress) proxy.address();
            port = pHost.getPort();
        }
        
        return ((port != 80) && (port != 443));
    }
    
    private boolean writeDataToSocketForValid(String msg)
    {
        try
        {
            // Writes on whatever writer is current, raw or buffered, and starts no timer.
            this.socketWriter.write(msg.getBytes());
            this.socketWriter.flush();
            isConnected = true;
            return true;
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return false;
        }
    }
    
    private boolean writeDataToSocketLongCh(String msg)
    {
        try
        {
            // Writes on the current writer; the finally block starts the keep-alive timer whether
            // or not the write succeeded.
            this.socketWriter.write(msg.getBytes());
            this.socketWriter.flush();
            isConnected = true;
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return false;
        }
        finally
        {
            this.buildTimer();
        }
        
        return true;
    }
    
    /**
     * 此方法完成在到Server端的具体实例化新的HTTP头的数据的写出。 逻辑如下:<br>
     * <b> 1.构建具体的请求信息 </b> <b>
     * 2.将请求消息写进去,包括了HTTPSocketMgr初始化所设定的信息和由接口函数加入的具体事件信息 </b> <br>
     * 
     */
    private boolean writeDataToSocket(String msg, String para, String user,
            String pwd)
    {
        try
        {
            // 建立socket输出流
            this.socketWriter = new BufferedOutputStream(this.clientSocket
                    .getOutputStream());
            
            if (this.socketWriter == null)
            {
                
                DebugTracer.trace(1, MODULE_NAME,
                        "writeDataToSocket()", "socketWriter == null.");
                return false;
            }
            
            // In digest mode this call completes a full write and read of the challenge exchange
            // before returning the final request.
            byte[] request = this.buildRequestMsg(msg, para, user, pwd);
            if (request == null)
            {
                DebugTracer.trace(1, MODULE_NAME,
                        "writeDataToSocket()", "request == null.");
                return false;
            }
            else
            {
                this.socketWriter.write(request);
            }
            
            // 数据与请求头之间一定有一空行
            if (para != null)
            {
                // The header already ends with the cookie line's CRLF, so this adds
                // Content-Length, the blank line and the body.
                this.socketWriter.write(("Content-Length:" + para.length()
                        + "\r\n\r\n" + para).getBytes());
            }
            else
            {
                this.socketWriter.write("\r\n".getBytes());
            }
            
            this.socketWriter.flush();
            // A fresh buffered reader is used for the response read that follows.
            this.socketReader = new BufferedInputStream(this.clientSocket
                    .getInputStream());
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return false;
        }
        finally
        {
            this.buildTimer();
        }
        
        return true;
    }
    
    /**
     * 同步读取指定长度的消息内容，如有剩余则略过其后的2个结束字节
     * 
     * @param size
     *            消息长度
     * @return 消息内容，出错时返回null
     * 
     */
    private byte[] readSynData(int size)
    {
        // Reads exactly size bytes in pieces of at most 2048 and then tries to skip a trailing
        // CRLF.
        int maxAvailble = 2048;
        int readedByte = 0;
        int reading;
        int available;
        final int NEXT_LINE_LEN = 2;
        byte[] buffer = new byte[size];
        
        try
        {
            while (readedByte < size)
            {
                available = size - readedByte;
                
                if (available > maxAvailble)
                {
                    available = maxAvailble;
                }
                
                reading = socketReader.read(buffer, readedByte, available);
                if (reading == -1)
                {
                    throw new IOException("end of stream");
                }
                readedByte += reading;
            }
            
            // If fewer than two bytes are available right now, the data is returned without
            // skipping, so a CRLF that has not arrived stays in the stream.
            if (socketReader.available() < NEXT_LINE_LEN)
            {
                return buffer;
            }
            
            long skipSize = socketReader.skip(NEXT_LINE_LEN);
            
            // A short skip is only logged; the data read is still returned.
            if (NEXT_LINE_LEN != skipSize)
            {
                DebugTracer.trace(1, MODULE_NAME, "readSynData()",
                        "Failed to skip 2 Bits!");
            }
        }
        catch (IOException ex)
        {
            DebugTracer.trace(ex);
            return null;
        }
        
        return buffer;
    }
    
    private boolean isHttps()
    {
        return this.httpProtocol.equalsIgnoreCase("https:");
    }
    
    /**
     * Null until findProxy has run for the first time.
     */
    public static Proxy getProxy()
    {
        return proxy;
    }
    
    public String getStrIP()
    {
        return strIP;
    }
    
    public String getFullHost()
    {
        return fullHost;
    }
}
