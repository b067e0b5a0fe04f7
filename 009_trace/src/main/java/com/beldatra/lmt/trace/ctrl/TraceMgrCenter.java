/*
 * Connects to the server's trace report channel, unpacks the binary reports it sends, and routes
 * them per trace handle to the registered view. register() records the host, builds the parsers,
 * opens the long-lived HTTP chunk channel on a background thread (with a nonce and
 * proxy-credential step when needed), and starts a five-minute counting timer. handleMsg() treats
 * 4-byte messages as flow-control codes and everything else as reports. Reports are either status,
 * compressed batches that are split back into single report messages, or plain reports that are
 * counted and passed on raw or as parsed table rows. Per-handle maps set by the view decide
 * whether a report is kept, passed raw or parsed, and which message types are hidden.
 */
package com.beldatra.lmt.trace.ctrl;

import com.beldatra.lmt.trace.adapter.BasicMsgAdapter;
import com.beldatra.lmt.trace.adapter.TraceAdapterFactory;
import com.beldatra.lmt.trace.data.IContext;
import com.beldatra.lmt.trace.view.TraceViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.HexByteExchanger;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.httpsocket.AbstractSocketMgr;
import com.beldatra.lmt.util.httpsocket.DataProcessor;
import com.beldatra.lmt.util.httpsocket.FluxController;
import com.beldatra.lmt.util.httpsocket.HttpSocketMgr;
import com.beldatra.lmt.util.httpsocket.ProxyPwdDlg;
import com.beldatra.lmt.util.httpsocket.SocketOKListener;
import com.beldatra.lmt.util.parse.RespDataParser;
import com.beldatra.lmt.util.parse.RespStatusParser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.Timer;

/**
 * One shared instance reached through getInstance(); its state is touched from the socket's
 * threads, the Swing timer and the view, while only socket creation, unRegister and the timer
 * callback are synchronized.
 */
public final class TraceMgrCenter extends AbstractSocketMgr implements
        DataProcessor, FluxController {

    /**
     * Created lazily by getInstance() and set back to null by unRegister(), so the next
     * getInstance() after unregistering builds a fresh, empty instance.
     */
    private static TraceMgrCenter mgrCenter = null;

    /** 申请为代理的Applet */
    private IContext appletArr = null;

    /** http通道管理器 */
    private HttpSocketMgr httpSocket = null;

    /** 数据解析类 */
    private RespDataParser dataParser = null;

    /**
     * Built once on the first register() call from that call's protocol, host, sid and port; later
     * registrations keep it.
     */
    private RespStatusParser statusParser = null;

    /** 句柄类型关联哈希表, key-句柄值 , value-句柄类型值 */
    private Hashtable<Integer, Short> trcTypeMap;

    /**
     * 句柄运行信息关联列表，保留面板和单板的运行状况状态 key-句柄值 , value-运行状况状态描述
     */
    private Map<Integer, String> boardStatus = null;

    /** 任务状态列表，保留当前任务的任务状态 key-句柄值 , value-任务状态描述 */
    private Map<Integer, String> taskStatus = null;

    /** 流控开关列表 key-句柄值 ， value-是否流控 */
    private Map<Integer, Boolean> flowCtrlMap = null;

    /** 是否跟踪显示数据 key-句柄值 ， value-是否跟踪显示数据 */
    private Map<Integer, Boolean> showMap = null;

    /** 保存每个任务所有的TYPE消息的列表 */
    private Map<Integer, List<String>> allTaskMsgMap = null;

    /** 保存每个任务不显示的TYPE消息的列表 */
    private Map<Integer, List<String>> notShowTaskMsgMap = null;

    /**
     * Defaults to "http:" but register() overwrites it before the parsers and sockets that read it
     * are created.
     */
    private String httpProtocol = "http:";

    // 代理服务器（Proxy）验证用户名
    private String user = "";

    // 代理服务器（Proxy）验证密码
    private String pwd = "";

    private short originalType;

    private int taskNo;

    private boolean isProxyPnp;
    /**
     * Handle to proxy-PNP flag; unknown handles read as false in getIsProxyPnp1(), and
     * unRegister() does not clear this map.
     */
    private Map<Integer, Boolean> handleIsProxy = new HashMap<Integer, Boolean>();

    /**
     * Key is "handle_taskNo" as strings; value counts the data reports seen for that pair, logged
     * by the timer and dropped by deleteTask().
     */
    private Map<String, Long> msgCountMap = new HashMap<String, Long>();
    private Timer msgCountTimer;

    /**
     * Private so that getInstance() is the only way to obtain the manager; all per-handle maps
     * start empty.
     */
    private TraceMgrCenter() {
        trcTypeMap = new Hashtable<Integer, Short>();
        boardStatus = new HashMap<Integer, String>();
        taskStatus = new HashMap<Integer, String>();
        flowCtrlMap = new HashMap<Integer, Boolean>();
        showMap = new HashMap<Integer, Boolean>();
        allTaskMsgMap = new HashMap<Integer, List<String>>();
        notShowTaskMsgMap = new HashMap<Integer, List<String>>();
    }

    /**
     * Static synchronized, so it locks the class object, the same lock unRegister() takes when it
     * resets the instance.
     */
    public static synchronized TraceMgrCenter getInstance() {
        if (null == mgrCenter) {
            mgrCenter = new TraceMgrCenter();
        }

        return mgrCenter;
    }

    /**
     * 注册申请者
     */
    public void register(IContext applet, String hostIp, String protocol,
            int hostPort, String hostSid) {
        appletArr = applet;

        // Passes host, port and sid to the inherited register(); createNewSocket() and
        // setupSocket() later read them back through getIp(), getPort() and getSid().
        register(hostIp, hostPort, hostSid);

        httpProtocol = protocol;
        // Parsers are created only when missing, so a second register() reuses the ones built for
        // the first host.
        if (null == dataParser) {
            dataParser = new RespDataParser("trace");
        }
        if (null == statusParser) {
            statusParser = new RespStatusParser(httpProtocol, hostIp, hostSid,
                    "", hostPort);
        }

        // Order matters: the protocol and parsers must be set before the channel can deliver
        // reports to handleMsg().
        setupSocket();
        buildTimer();
    }

    public void setupSocket() {
        // Runs on a new thread because the chunk requests hold the connection open and the proxy
        // path may show a modal dialog.
        Thread thread = new Thread() {
            @Override
            public void run() {
                createNewSocket();
                // Subscribes to report codes 259, 266, 270 and 271 for this session;
                // handleRealMsg() handles 259, 266 and 271 and logs any other code as unknown.
                final String httpRpt = "/api/bin/traceapplet?cmdcode=259,266,270,271&_sid="
                        + getSid();
                HttpSocketMgr.findProxy(httpSocket.getFullHost());

                // && binds tighter than ||, so the direct request is used when the host has no "/"
                // and no proxy is found, or when the effective port is 80 or 443. Example: a proxy
                // on port 8080 makes both parts false and takes the nonce path.
                if ((httpSocket.getStrIP().indexOf("/") == -1)
                        && HttpSocketMgr.getProxy().equals(Proxy.NO_PROXY)
                        || !isNotCommomPort()) {
                    httpSocket.sendChunkRequestLongCh(httpRpt);

                } else {

                    // A null nonce ends the thread after logging, leaving no report channel open.
                    String nonce = httpSocket.sendChunkRequestForValid(httpRpt);
                    if (nonce == null) {
                        DebugTracer.trace(3,
                                "TraceMgrCenter", "setupSocket()",
                                "get proxy  nonce = null !");
                        return;
                    }
                    sendRproxyChunkMsg(httpRpt, nonce);
                }

            }
        };
        thread.start();
    }

    private void buildTimer() {
        DebugTracer
                .trace(1, "TraceMgrCenter", "buildTimer()",
                        "Count message numbers by handle and taskNo.");
        ActionListener taskPerformer = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                timeChecker();
            }
        };
        // 每5分钟记录一次数据消息个数.
        msgCountTimer = new Timer(1000 * 60 * 5, taskPerformer);
        msgCountTimer.start();
    }

    private synchronized void timeChecker() {
        DebugTracer
                .trace(1, "TraceMgrCenter",
                        "msgCountTimer", "msgCountMap = "
                                + msgCountMap.toString());
    }

    /**
     * Uses the proxy's port when a proxy was found, otherwise the host port; 80 or 443 returns
     * false, any other port true.
     */
    private boolean isNotCommomPort() {
        int port = this.getPort();
        if (!HttpSocketMgr.getProxy().equals(Proxy.NO_PROXY)) {
            InetSocketAddress pHost = (InetSocketAddress) HttpSocketMgr
                    .getProxy().address();
            port = pHost.getPort();
        }
        if (port == 80 || port == 443)
            return false;
        return true;
    }

    /**
     * Recreates the socket before each credential attempt, so every retry starts on a fresh
     * connection.
     */
    private void sendRproxyChunkMsg(final String httpRpt, final String nonce) {

        createNewSocket();
        // 验证代理服务器用户名，密码
        initProxyPwd(httpRpt, nonce);
    }

    /**
     * Tries the view's stored proxy credentials first; if either is empty, it asks the user with a
     * modal dialog. On a failed attempt it calls sendRproxyChunkMsg(), which calls this method
     * again, so attempts repeat until one succeeds.
     */
    public void initProxyPwd(final String httpRpt, final String nonce) {

        // 代理服务器本地连接没有验证密码的件，代理服务器作为参数传过来的。
        if (StringUtils.isEmpty(getApplet().getProxyUser())
                || StringUtils.isEmpty(getApplet().getProxyPWD())) {

            final ProxyPwdDlg rangeDlg = new ProxyPwdDlg();
            // The listener saves the typed credentials and returns true at once, before the
            // background test has finished.
            rangeDlg.addOKListener(new SocketOKListener() {
                public boolean setUsrPwd(String user, String pwd) {
                    TraceMgrCenter.this.user = user;
                    TraceMgrCenter.this.pwd = pwd;

                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // On failure the view still has no credentials, so the retry opens the
                            // dialog again.
                            if (!httpSocket.sendChunkRequestLongChForTest(
                                    httpRpt, nonce,
                                    TraceMgrCenter.this.user, TraceMgrCenter.this.pwd)) {
                                sendRproxyChunkMsg(httpRpt, nonce);
                            }
                        }
                    };

                    thread.start();
                    return true;
                }
            });
            rangeDlg.setModal(true);
            ScreenToolKit.centerLocateToScreen(rangeDlg);
            rangeDlg.setVisible(true);
        } else {

            // Stored credentials are tried without a dialog.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    TraceMgrCenter.this.user = getApplet().getProxyUser();
                    TraceMgrCenter.this.pwd = getApplet().getProxyPWD();
                    if (!httpSocket.sendChunkRequestLongChForTest(httpRpt,
                            nonce, TraceMgrCenter.this.user, TraceMgrCenter.this.pwd)) {
                        // Clearing the stored password makes the retry take the dialog branch
                        // instead of repeating the same rejected credentials.
                        getApplet().setProxyPWD("");
                        sendRproxyChunkMsg(httpRpt, nonce);

                    }
                }
            };

            thread.start();

        }

    }

    /**
     * Synchronized so concurrent retries cannot both release and replace httpSocket at the same
     * time.
     */
    private synchronized void createNewSocket() {

        // 释放连接
        if (null != httpSocket) {
            httpSocket.release();
            httpSocket = null;
        }

        // 创建连接
        httpSocket = new HttpSocketMgr(getIp(), getPort(), this.httpProtocol,
                getSid(), "trace", this);
        // The new manager is given this instance, which implements DataProcessor and
        // FluxController.
        DebugTracer.trace("trace, create httpSocket： ip = " + getIp());

    }

    /**
     * 取消注册
     */
    public synchronized void unRegister() {
        if (httpSocket != null) {
            httpSocket.release();
            httpSocket = null;
        }

        // Takes the class lock so the reset cannot interleave with getInstance() creating or
        // returning the instance.
        synchronized (TraceMgrCenter.class) {
            mgrCenter = null;
        }

        // Clears the per-handle state; handleIsProxy is left as it is.
        trcTypeMap.clear();
        boardStatus.clear();
        taskStatus.clear();
        flowCtrlMap.clear();
        showMap.clear();
        allTaskMsgMap.clear();
        notShowTaskMsgMap.clear();

        DebugTracer.trace(1, "TraceMgrCenter",
                "unRegister", "msgCountMap = " + msgCountMap.toString());
        // Stopping the timer ends the periodic count logging; the counts themselves are logged
        // once more just above before being cleared.
        if (msgCountTimer != null) {
            msgCountTimer.stop();
            msgCountTimer = null;
        }
        msgCountMap.clear();
    }

    /**
     * Entry point for every message from the channel; the length alone decides the kind.
     */
    public void handleMsg(byte[] binMsg) {
        // Exactly 4 bytes means a flow-control code. Its arrival also shows the channel works, so
        // the credentials in use are copied into the view for later reconnects.
        if (binMsg.length == 4) {
            // 流量控制
            try {
                getApplet().setProxyUser(user);
                getApplet().setProxyPWD(pwd);
            } catch (Exception e) {
                DebugTracer.trace(e);
                DebugTracer.trace(3, "TraceMgrCenter",
                        "handleMsg()", "setProxyUser error: !");
            }
            ByteBuffer buffer = ByteBuffer.wrap(binMsg);
            // ByteBuffer reads big-endian, so bytes FF FF FF FD give -3. A value of -1 is ignored
            // and any other value goes to processController().
            int dataMsg = buffer.getInt();
            if (-1 != dataMsg) {
                processController(dataMsg);

            }
            return;
        }

        // Report errors are caught here so that one bad message does not stop delivery of the
        // next.
        try {
            handleRealMsg(binMsg);
        } catch (Exception e) {
            DebugTracer.trace(e);
            DebugTracer.trace(3, "TraceMgrCenter",
                    "handleMsg()", "handle msg error: !");
        }

    }

    private void handleRealMsg(byte[] binMsg) {
        ByteBuffer buffer = ByteBuffer.wrap(binMsg);
        // The first two bytes are the report code; handle is at offset 2 and the TLV length at
        // offset 4.
        short cmdCode = buffer.getShort();
        if (259 == cmdCode) {

            int handle = buffer.getShort(2);
            int tlvLen = buffer.getShort(4);
            // The value is unused. The read throws when the message is too short to hold the TLV
            // plus four bytes, and handleMsg() catches the exception.
            buffer.getInt(6 + tlvLen);
            // Task not start.
            Boolean ctrl = flowCtrlMap.get(handle);
            Boolean saveFileOnly = showMap.get(handle);
            // A handle counts as started only after both setTaskCtrl() and setTaskShowData1() have
            // been called for it; reports arriving earlier are dropped.
            if (null == ctrl || null == saveFileOnly) {
                return;
            }

            handleCommonRptMsg1(binMsg, handle, ctrl, saveFileOnly);
        } else if (271 == cmdCode) {
            handleCompressMsg(binMsg);

        } else if (266 == cmdCode) {
            handleStatusMsg(binMsg);
        } else {
            DebugTracer.trace("handleRealMsg, unkown report msg :"
                    + HexByteExchanger.bytesToHexChars(binMsg));
        }

    }

    /**
     * 解压缩消息
     * 
     * @param binMsgTmp
     */
    private void handleCompressMsg(byte[] binMsgTmp) {
        ByteBuffer buffer = ByteBuffer.wrap(binMsgTmp);

        // 解析头部
        int handle = buffer.getShort(2);
        // Same header as a 259 report: handle at 2, TLV length at 4, TLV bytes from 6, and a
        // 4-byte value at 6 + tlvLenF that must fit in the buffer.
        int tlvLenF = buffer.getShort(4);
        buffer.getInt(6 + tlvLenF);

        Boolean ctrl = flowCtrlMap.get(handle);
        Boolean saveFileOnly = showMap.get(handle);
        if (null == ctrl || null == saveFileOnly) {
            DebugTracer.trace("handleCompressMsg, task is not created, msg :"
                    + HexByteExchanger.bytesToHexChars(binMsgTmp));
            return;
        }

        // 前面的部分
        int headLen = 4 + tlvLenF + 4 + 2;
        // Example tlvLenF = 4 gives headLen = 4 + 4 + 4 + 2 = 14, so binHead holds bytes 2..15
        // (handle, TLV length, TLV, the int and two more bytes).
        byte[] binHead = new byte[headLen];
        System.arraycopy(binMsgTmp, 2, binHead, 0, binHead.length);

        // 压缩消息体
        // 解析压缩头
        int isCompressIndex = 2 + headLen + 8 + 2;
        // Continuing with headLen 14: the compress flag byte is at 2 + 14 + 8 + 2 = 26, the
        // message count at 30, the body length at 32, and the body starts at 36.
        int msgNumIndex = isCompressIndex + 4;
        int msgBodyLenIndex = msgNumIndex + 2;
        int msgBodyValueIndex = msgBodyLenIndex + 4;

        // 消息个数
        int msNum = buffer.getShort(msgNumIndex);
        // 压缩长度
        int msgBodyLen = buffer.getInt(msgBodyLenIndex);
        // 是否压缩
        int isCompress = buffer.get(isCompressIndex);

        // Rejects a negative length or one running past the end of the message before any array is
        // allocated or copied.
        if (msgBodyLen < 0
                || msgBodyLen > binMsgTmp.length - msgBodyValueIndex) {
            DebugTracer.trace("handleCompressMsg, invalid body length, msg :"
                    + HexByteExchanger.bytesToHexChars(binMsgTmp));
            return;
        }

        // 取消息体
        byte[] msgBodyIn = new byte[msgBodyLen];
        System.arraycopy(binMsgTmp, msgBodyValueIndex, msgBodyIn, 0,
                msgBodyLen);

        // 开始解压缩
        byte[] msgBodyOut = this.getUnCompressMsg(isCompress, msgBodyIn);
        // A null result means decompression failed or grew too large; the whole batch is dropped.
        if (null == msgBodyOut) {
            DebugTracer.trace("getUnCompressMsg failed, msg :"
                    + HexByteExchanger.bytesToHexChars(binMsgTmp));
            return;
        }

        // 拼装消息,分解单包，再放入缓冲区
        splitMsg(handle, ctrl, saveFileOnly, binHead, msNum, msgBodyOut);

    }

    /**
     * Splits an uncompressed batch into msNum reports and rebuilds each as a single report, then
     * processes it like a direct one.
     */
    private void splitMsg(int handle, Boolean ctrl, Boolean saveFileOnly,
            byte[] binHead, int msNum, byte[] msgBodyOut) {
        int index = 0;
        try {
            for (int i = 0; i < msNum; i++) {
                // Each report is preceded by a two-byte big-endian length; bytes 0x01 0x2C give
                // 300.
                int msgLenForOne = (msgBodyOut[index] & 0xff) << 8
                        | (msgBodyOut[index + 1] & 0xff);
                index += 2;
                byte[] msgbodyForOne = new byte[msgLenForOne];
                System.arraycopy(msgBodyOut, index, msgbodyForOne, 0,
                        msgLenForOne);
                index += msgLenForOne;

                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // 0x01 0x03 is the big-endian code 259, so each rebuilt message has the layout of
                // a plain report: code, binHead, then the body.
                byteStream.write(new byte[] { 0x01, 0x03 }, 0, 2);
                byteStream.write(binHead, 0, binHead.length);
                byteStream.write(msgbodyForOne, 0, msgbodyForOne.length);

                handleCommonRptMsg1(byteStream.toByteArray(), handle, ctrl,
                        saveFileOnly);
            }
        } catch (Exception e) {
            // A length that runs past the buffer throws here; reports already delivered stay
            // delivered and the rest of the batch is dropped.
            DebugTracer.trace(e);
            DebugTracer.trace("splitMsg failed, msg :"
                    + HexByteExchanger.bytesToHexChars(msgBodyOut));
        }
    }

    /**
     * 获取解压缩消息
     */
    private byte[] getUnCompressMsg(int isCompress, byte[] msgBodyIn) {
        // 不压缩
        if (isCompress == 0) {
            // A flag of 0 means the body is not compressed and is returned unchanged.
            return msgBodyIn;
        }

        byte[] msgBodyOut;

        try {
            // Output cap of 524288 bytes (512 KiB); the inflated data is gathered here in
            // 4096-byte reads.
            int iMsgLength = 1024 * 512;
            int readTotalLen = 0;
            byte[] bufferTotal = new byte[iMsgLength];
            int begainIndex = 0;

            // 用输入流输入数据
            GZIPInputStream iis = new GZIPInputStream(new ByteArrayInputStream(
                    msgBodyIn, 0, msgBodyIn.length));

            byte[] bufferUnCompress = new byte[4096];
            int readlen = iis.read(bufferUnCompress);
            while (-1 != readlen) {
                // If a read would overflow the cap, the stream is closed and null is returned
                // rather than a truncated body.
                if (readlen > iMsgLength - begainIndex) {
                    DebugTracer.trace("getUnCompressMsg, uncompressed data exceeds "
                            + iMsgLength + " bytes");
                    iis.close();
                    return null;
                }
                readTotalLen += readlen;
                System.arraycopy(bufferUnCompress, 0, bufferTotal, begainIndex,
                        readlen);
                begainIndex += readlen;
                readlen = iis.read(bufferUnCompress);
            }

            // Copies only the bytes actually read, so the result is exactly the inflated length.
            msgBodyOut = new byte[readTotalLen];
            System.arraycopy(bufferTotal, 0, msgBodyOut, 0, readTotalLen);
        } catch (Exception e) {
            DebugTracer.trace(e);
            msgBodyOut = null;
        }

        return msgBodyOut;
    }

    /**
     * Counts the report for its handle and task, then either passes the raw bytes on or parses
     * them into table data.
     */
    private void handleCommonRptMsg1(byte[] binMsg, int handle, Boolean ctrl,
            Boolean saveFileOnly) {
        Map<String, Object> needShowMap = parseBinMsg(binMsg);

        String retHandle = needShowMap.get("Handle").toString();
        String retTaskNo = needShowMap.get("TaskNo").toString();
        // Handle and task number come from the parsed report, not from the arguments, so the key
        // matches the pair that deleteTask() is given.
        String key = retHandle + "_" + retTaskNo;
        if (msgCountMap.containsKey(key)) {
            msgCountMap.put(key, msgCountMap.get(key).longValue() + 1);
        } else {
            DebugTracer.trace(1, "TraceMgrCenter",
                    "handleCommonRptMsg1", "Handle_TaskNo = " + key);
            msgCountMap.put(key, new Long(1));
        }

        // Under flow control or save-to-file-only, the raw bytes go to the view with the flag true
        // and are not parsed.
        if (ctrl || saveFileOnly) {
            Vector<Object> msg = new Vector<Object>();
            msg.add(binMsg);
            appletArr.receiveMsg1(handle, msg, true);

        } else {
            // Otherwise the report is parsed again in handleDataMsg() and delivered as table rows.
            handleDataMsg(binMsg);
        }
    }

    /**
     * Status report: handle at 2, a 4-byte field at 4 read only to confirm it fits, type at 8, and
     * for type 2 a status code at 12.
     */
    public void handleStatusMsg(byte[] binMsg) {
        ByteBuffer buffer = ByteBuffer.wrap(binMsg);
        int handle = buffer.getShort(2);

        buffer.getInt(4);

        short msgType = buffer.getShort(8);

        if (msgType == 2) {
            short bamStatus = buffer.getShort(12);
            // Saved as "code,description" so getTaskInfo() can return it later; the same
            // description is also sent to the view.
            taskStatus.put(handle, bamStatus + ","
                    + statusParser.parseBamStatus(buffer));
            appletArr
                    .statusMsgReceive1(handle, bamStatus, statusParser
                            .parseBamStatus(buffer));
        } else {
            DebugTracer.trace("trace handleStatusMsg msgType:"
                    + msgType);
        }
    }

    /**
     * Picks the adapter from the handle's trace type and delivers the table row; an empty parse or
     * a missing adapter drops the report.
     */
    public void handleDataMsg(byte[] binMsg) {

        Map<String, Object> needShowMap = parseBinMsg(binMsg);
        if (needShowMap == null || needShowMap.isEmpty()) {
            return;
        }
        try {
            int handle = Integer.parseInt(needShowMap.get("Handle").toString());
            short trcType = this.getTrcType1(handle);
            BasicMsgAdapter msgAdaptor = TraceAdapterFactory
                    .genMsgAdapter(trcType);
            if (null == msgAdaptor) {
                DebugTracer
                        .trace("(TraceMgrCenter)handleDataMsg is error: the msgAdaptor is null.");
                return;
            }

            Vector<Object> obj = msgAdaptor.buildTableData(needShowMap, binMsg);
            // Only trace type -3968 uses message-type filtering; every other type is delivered
            // right away.
            if (trcType != -3968) {
                appletArr.receiveMsg1(handle, obj, false);
                return;
            }
            String msgType = msgAdaptor.getMsgType();
            // Types the user hid for this handle are dropped before they are recorded or shown.
            List<String> notShowMsgTypeList = notShowTaskMsgMap.get(handle);
            if (null != notShowMsgTypeList
                    && notShowMsgTypeList.contains(msgType)) {
                DebugTracer.trace("The task " + taskNo + " do not show!");
                return;
            }
            // Records each new message type once, in first-seen order, so getMsgTypeList1() can
            // offer them for filtering.
            List<String> allMsgTypeList = allTaskMsgMap.get(handle);
            if (null == allMsgTypeList) {
                allMsgTypeList = new ArrayList<String>();
                allMsgTypeList.add(msgType);
                allTaskMsgMap.put(handle, allMsgTypeList);
            } else if (!allMsgTypeList.contains(msgType)) {
                allMsgTypeList.add(msgType);
                allTaskMsgMap.remove(handle);
                allTaskMsgMap.put(handle, allMsgTypeList);
            }

            appletArr.receiveMsg1(handle, obj, false);
        } catch (Exception ex) {
            DebugTracer.trace(ex);
            DebugTracer.trace(HexByteExchanger.bytesToHexChars(binMsg));
            DebugTracer.trace(needShowMap.toString());
            return;
        }
    }

    /**
     * Returns the live list, or null if the handle has seen no filtered type yet.
     */
    public List<String> getMsgTypeList1(int handle) {
        return allTaskMsgMap.get(handle);
    }

    /**
     * A handle with no hidden list gets a new empty list that is not stored, so changes to it take
     * effect only through setShowMsgTypeList1().
     */
    public List<String> getNotShowMsgTypeList1(int handle) {
        List<String> notShowList = notShowTaskMsgMap.get(handle);
        if (null != notShowList) {
            return notShowTaskMsgMap.get(handle);
        } else {
            return new ArrayList<String>();
        }
    }

    public void setShowMsgTypeList1(int handle, List<String> msgTypeList) {
        if (notShowTaskMsgMap.containsKey(handle)) {
            notShowTaskMsgMap.remove(handle);
        }
        // Stores the caller's list object itself, so later changes the caller makes to it also
        // change what is hidden.
        notShowTaskMsgMap.put(handle, msgTypeList);
    }

    /**
     * Each of the four flow-control handlers tells the view which indicator state to show (1 to 4)
     * and then sets the control flag of every known handle.
     */
    public void handle1LvlFlowCtrl() {
        // 通知applet设置1级流控灯背景颜色，
        appletArr.flowCtrlMsgReceive(1);
        setAllTastCtrl(true);
    }

    public void handle2LvlFlowCtrl() {
        // 通知applet设置2级流控灯背景颜色,
        appletArr.flowCtrlMsgReceive(2);
        setAllTastCtrl(true);
    }

    public void reback1LvlFlowCtrl() {
        // 通知applet恢复1级流控灯背景颜色,
        appletArr.flowCtrlMsgReceive(3);
        setAllTastCtrl(false);
    }

    public void reback2LvlFlowCtrl() {
        // 通知applet恢复2级流控灯背景颜色,
        appletArr.flowCtrlMsgReceive(4);
        // Leaving level 2 flow control falls back to level 1 (the applet shows level 4 as level 1
        // flow control), so every task stays controlled until level 1 ends too.
        setAllTastCtrl(true);
    }

    /**
     * Reads boardStatus, which nothing shown here writes, so the result is null unless another
     * caller fills it.
     */
    public String getBoardInfo1(int handle) {
        return boardStatus.get(handle);
    }

    public String getTaskInfo(int handle) {
        return taskStatus.get(handle);
    }

    /**
     * Removes all per-handle view state; reports for the handle are then dropped because its
     * control and show flags are gone. The trace type is kept until delHandlePair1() is called.
     */
    public void delTaskInfo(int handle) {
        boardStatus.remove(handle);
        taskStatus.remove(handle);
        flowCtrlMap.remove(handle);
        showMap.remove(handle);
        if (allTaskMsgMap.containsKey(handle)) {
            allTaskMsgMap.remove(handle);
        }
        if (notShowTaskMsgMap.containsKey(handle)) {
            notShowTaskMsgMap.remove(handle);
        }
    }

    /**
     * Together with setTaskShowData1() this marks a handle as started; both are needed before its
     * reports are processed.
     */
    public void setTaskCtrl(int handle, Boolean isCtrl) {
        flowCtrlMap.put(handle, isCtrl);
    }

    public void setTaskShowData1(int handle, Boolean saveFileOnly) {
        showMap.put(handle, saveFileOnly);
    }

    /**
     * The trace type is looked up through getInstance(); an unknown handle gives type -1.
     */
    public Map<String, Object> parseBinMsg(byte[] binMsg) {
        ByteBuffer buffer = ByteBuffer.wrap(binMsg);
        int handle = buffer.getShort(2);
        int type = TraceMgrCenter.getInstance().getTrcType1(handle);
        return dataParser.parseDataMsg(binMsg, type);
    }

    /**
     * 增加跟踪句柄和 跟踪类型的对
     */
    public void addHandlePair1(int handleID, short trcType) {
        trcTypeMap.put(handleID, trcType);
    }

    /**
     * 删除跟踪句柄跟踪的对
     */
    public void delHandlePair1(int handleID) {
        trcTypeMap.remove(handleID);
    }

    /**
     * 增加代理PNP标示
     */
    public void addHandleIsProxyPnp(int handleID, boolean isProxyPnp) {
        handleIsProxy.put(handleID, isProxyPnp);
    }

    /**
     * 删除代理PNP标示
     */
    public void delHandleIsProxyPnp(int handleID) {
        handleIsProxy.remove(handleID);
    }

    /**
     * 设置当前任务号
     */
    public void setTaskNo(int newTaskNo) {
        taskNo = newTaskNo;
    }

    /**
     * 得到当前任务号
     */
    public int getTaskNo() {
        return taskNo;
    }

    /**
     * 获取当前的原始监控类型
     */
    public short getCmdTraceType() {
        return originalType;
    }

    /**
     * 保存当前的原始监控类型
     */
    public void setCmdTraceType(short type) {
        this.originalType = type;
    }

    /**
     * 判断监控句柄跟踪类型是否为代理PNP
     * 
     * @param handleID
     *            :跟踪句柄
     * @return flat:代理PNP标示
     */
    public boolean getIsProxyPnp1(int handleID) {
        // Null-checked first, so a handle that was never added reads as false instead of being
        // unboxed from null.
        if (handleIsProxy.get(handleID) == null)
            return false;
        else
            return handleIsProxy.get(handleID);
    }

    public void setProxyPnp(boolean isProxyPnp) {
        this.isProxyPnp = isProxyPnp;
    }

    /**
     * 根据跟踪句柄，得到跟踪类型
     */
    public short getTrcType1(int handleID) {
        // -1 marks a handle with no registered trace type.
        if (trcTypeMap.get(handleID) == null)
            return -1;
        return trcTypeMap.get(handleID);
    }

    /**
     * Copies the keys first and then updates each one; only handles already in the map change, and
     * handles added later keep the value they are given.
     */
    private void setAllTastCtrl(boolean ctrl) {
        Set<Integer> set = flowCtrlMap.keySet();
        Integer[] keys = new Integer[set.size()];
        int size = keys.length;
        set.toArray(keys);
        for (int i = 0; i < size; i++) {
            flowCtrlMap.put(keys[i], ctrl);
        }
    }

    /**
     * Mapping: -5 starts level 2, -4 leaves level 2, -3 starts level 1, -2 leaves level 1; any
     * other value is only logged.
     */
    public void processController(int msg) {
        if (-5 == msg) { // 二级流控 服务器流控
            handle2LvlFlowCtrl();

        } else if (-4 == msg) {// 从二级流控恢复到正常情况
            reback2LvlFlowCtrl();

        } else if (-3 == msg) {// 一级流控处理 单板流控
            handle1LvlFlowCtrl();
        } else if (-2 == msg) {// 从一级流控恢复到正常情况
            reback1LvlFlowCtrl();
        } else {
            // 错误消息，不能识别的
            DebugTracer.trace(3, "TraceMgrCenter",
                    "processController()", "unknow msg from weblmt server: "
                            + msg);
        }
    }

    public String getHttpProtocol() {
        return this.httpProtocol;
    }

    /**
     * The stored context is cast to the applet type; the proxy credential steps rely on it being
     * one.
     */
    public TraceViewApplet getApplet() {
        return (TraceViewApplet) appletArr;
    }

    /**
     * Logs the final count for the pair and forgets it; the strings must match the "Handle" and
     * "TaskNo" text that the parser produced.
     */
    public void deleteTask(String handle, String taskNoValue) {
        String key = handle + "_" + taskNoValue;
        if (msgCountMap.containsKey(key)) {
            DebugTracer.trace(1, "TraceMgrCenter",
                    "deleteTask", "Total count is Handle_TaskNo:" + key + " = "
                            + msgCountMap.get(key));
            msgCountMap.remove(key);
        }

    }
}
