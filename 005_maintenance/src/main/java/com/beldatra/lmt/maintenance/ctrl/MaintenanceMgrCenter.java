/*
 * Manages the single HTTP connection of the maintenance applet and routes its binary replies to
 * Task. register stores the server address, session and view, and starts setupSocket on a
 * background thread. That thread builds a fresh HttpSocketMgr and opens a long chunked request,
 * either directly or after proxy authentication. The authentication path can loop through
 * sendRproxyChunkMsg and initProxyPwd until credentials are accepted. Incoming frames reach
 * handleMsg, which picks a field parser by command code and passes the resulting map to
 * Task.onReceivedMsg.
 */
package com.beldatra.lmt.maintenance.ctrl;

import com.beldatra.lmt.maintenance.view.MaintenanceViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.httpsocket.AbstractSocketMgr;
import com.beldatra.lmt.util.httpsocket.HttpSocketMgr;
import com.beldatra.lmt.util.httpsocket.ProxyPwdDlg;
import com.beldatra.lmt.util.httpsocket.SocketOKListener;
import com.beldatra.lmt.util.parse.RespDataParser;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: MaintenanceMgrCenter</p>
 * <p>Description: Manage the http socket object</p>
 */
public class MaintenanceMgrCenter extends AbstractSocketMgr {
    /**
     * 单件
     */
    private static MaintenanceMgrCenter mgrCenter = null;

    /**
     * HTTP数据解析器对象
     */
    private RespDataParser dataParser = null;

    /**
     * HTTP连接对象
     */
    private HttpSocketMgr httpSocket = null;

    /**
     * 视图对象
     */
    private MaintenanceViewApplet applet = null;
    /**
     * http协议
     */
    private String httpProtocol = "http:";

    /**
     * 获取单件对象
     *
     * @return 单件对象
     */
    public static synchronized MaintenanceMgrCenter getInstance() {
        // The whole check-and-create is synchronized, so concurrent first calls still share one
        // instance.
        if (null == mgrCenter) {
            mgrCenter = new MaintenanceMgrCenter();
        }
        return mgrCenter;
    }

    /**
     * 初始化函数，必须在使用本对象前首先调用
     *
     * @param viewApplet 视图对象
     * @param ip         服务器IP
     * @param protocol   连接使用的协议
     * @param port       服务器端口
     * @param sid        SessionId
     */
    public void register(MaintenanceViewApplet viewApplet, String ip, String protocol, int port, String sid) {
        // The base register must run first, so that getIp, getPort and getSid hold the new values
        // before setupSocket reads them. The parser is built only once, so calling register again
        // keeps it. setupSocket returns at once and connects on its own thread, which means
        // initComplete runs before the connection exists.
        register(ip, port, sid);
        applet = viewApplet;
        httpProtocol = protocol;
        if (null == dataParser) {
            dataParser = new RespDataParser("maintenance");
        }
        DebugTracer.trace(1, "MaintenanceMgrCenter",
                "register for https", "httpSocket ＝ " + httpSocket);
        setupSocket();
        applet.initComplete();
    }

    /**
     * 处理接收到的数据
     *
     * @param binMsg 接收到的信息
     */
    public void handleMsg(byte[] binMsg) {
        try {
            // ByteBuffer reads big-endian. A frame whose first four bytes are all 0xFF reads as
            // -1, and this acts as a control signal, not data.
            ByteBuffer byteBuffer1 = ByteBuffer.wrap(binMsg);

            int dataMsg = byteBuffer1.getInt();//如果是-1就把user和pwd的值传给applet
            if (-1 == dataMsg) {
                try {
                    // These are the credentials last stored by initProxyPwd. Until the first proxy
                    // login they are empty strings.
                    applet.setProxyUser(user);
                    applet.setProxyPWD(pwd);
                } catch (Exception e) {
                    DebugTracer.trace(3, "MaintenanceMgrCenter", "handleMsg()", "setProxyUser error: !");
                }
            } else {
                ByteBuffer buffer = ByteBuffer.wrap(binMsg);
                //取cmdCode字段
                short cmdcode = buffer.getShort(0);

                HashMap<String, Object> needShowMap = null;

                if (cmdcode == 0x1410) {
                    needShowMap = parseDataMsgForTransMsg(binMsg);
                } else if (cmdcode == 0x141B) {
                    needShowMap = parseDataMsgForCommRedirection(binMsg);
                } else {
                    DebugTracer.trace(1, "MaintenanceMgrCenter", "handleMsg",
                            "cmdcode error,cmdcode=" + cmdcode);
                    return;
                }

                //调用Task显示接收到的数据
                Task.onReceivedMsg(needShowMap, binMsg);
            }
        } catch (Exception e) {
            // Any exception, such as a frame shorter than four bytes, is traced here, and the
            // frame is discarded.
            DebugTracer.trace(1, "MaintenanceMgrCenter", "handleMsg", e.getMessage());
        }
    }

    /**
     * Layout, with offsets from the frame start: CmdType is 1 byte at offset 4, ParaLen is 2 bytes
     * at offset 6, TaskId is 1 byte at offset 8, and SerialCmd starts at offset 9. ParaLen counts
     * the TaskId byte, so SerialCmd is ParaLen-1 bytes long. For example, ParaLen 5 reads bytes 9
     * to 12. If the frame is shorter or the length is negative, the exception is traced and the
     * map holds only the fields read so far.
     */
    private HashMap<String, Object> parseDataMsgForCommRedirection(byte[] binMsg) {

        HashMap<String, Object> resultData = new HashMap<String, Object>();
        try {
            ByteBuffer buffer = ByteBuffer.wrap(binMsg);
            //从第4个字节开始，取CmdType字段, len = 1, 取1个字节
            buffer.position(4);
            byte cmdType = buffer.get();
            resultData.put("CmdType", cmdType);
            //从第6个子节开始，取ParaLen字段, len = 2, 取2个字节
            buffer.position(6);
            short gLen = buffer.getShort();
            resultData.put("ParaLen", gLen);
            //从第8个子节开始，取TaskId字段, len = 1, 取1个字节
            buffer.position(8);
            byte taskId = buffer.get();
            resultData.put("TaskId", taskId);
            //从第9个子节开始，取SerialCmd字段, len = gLen-1
            short lenOfData = (short) (gLen - 1);
            byte[] chararray = new byte[lenOfData];
            buffer.get(chararray);
            resultData.put("SerialCmd", chararray);
        } catch (Exception e) {
            DebugTracer.trace(1, "MaintenanceMgrCenter", "handleMsg", e.getMessage());
        }

        return resultData;
    }

    /**
     * DataType is at offset 10, DataLen (2 bytes) at offset 12, and Data, DataLen bytes long, from
     * offset 14. The map has no TransAtOnce key, so TransMsgHandler formats it with
     * handleAutoTrans.
     */
    private HashMap<String, Object> parseDataMsgForTransMsg(byte[] binMsg) {
        HashMap<String, Object> resultData = new HashMap<String, Object>();
        try {
            ByteBuffer buffer = ByteBuffer.wrap(binMsg);
            //从第10个字节开始，取DataType字段, len = 1, 取1个字节
            buffer.position(10);
            byte dataType = buffer.get();
            resultData.put("DataType", dataType);
            //从第12个子节开始，取DataLen字段, len = 2, 取2个字节
            buffer.position(12);
            short lenOfData = buffer.getShort();
            resultData.put("DataLen", lenOfData);
            //从第14个子节开始，取Data字段, len = lenOfData
            byte[] chararray = new byte[lenOfData];
            buffer.get(chararray);
            resultData.put("Data", chararray);
        } catch (Exception e) {
            DebugTracer.trace(1, "MaintenanceMgrCenter", "handleMsg", e.getMessage());
        }
        return resultData;
    }

    protected String getStringFromObject(Object object) {
        return object == null ? "" : object.toString();
    }

    /**
     * 停止http连接
     */
    public void unRegister() {
        // The null check makes a second call do nothing.
        if (httpSocket != null) {
            httpSocket.release();
            httpSocket = null;
        }
    }

    public synchronized Map<String, Object> parseBinMsg(byte[] binMsg) {
        // dataParser is created only in register, so this requires register to have run first.
        return dataParser.parseDataMsg(binMsg, 0);
    }

    public void setupSocket() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                createNewSocket();

                // 5136 and 5147 are the decimal forms of 0x1410 and 0x141B, the two codes that
                // handleMsg dispatches.
                String httpRpt = "/api/bin/maintenanceapplet?cmdcode=5147,5144,5148,5136&_sid=" + getSid();
                HttpSocketMgr.findProxy(httpSocket.getFullHost());
                // if not use proxy
                if ((httpSocket.getStrIP().indexOf("/") == -1) && (HttpSocketMgr.getProxy().equals(Proxy.NO_PROXY))
                        || (isNotCommomPort() == false)) {
                    httpSocket.sendChunkRequestLongCh(httpRpt);
                }
                // using proxy
                else {
                    String nonce = httpSocket.sendChunkRequestForValid(httpRpt);

                    // Without a nonce, no authenticated request can be built, so this thread ends
                    // with no connection.
                    if (nonce == null) {
                        DebugTracer.trace(3, "TraceMgrCenter", "setupSocket()", "get proxy  nonce = null !");
                        return;
                    }
                    sendRproxyChunkMsg(httpRpt, nonce);
                }
            }
        };
        thread.start();
    }

    /*
     * judge port
     */
    private boolean isNotCommomPort() {
        // The effective port is the proxy's port when a proxy is set, and the server port
        // otherwise. For example, a proxy on 8080 gives true, and a direct server on 443 gives
        // false.
        int port = getPort();

        if (!HttpSocketMgr.getProxy().equals(Proxy.NO_PROXY)) {
            InetSocketAddress pHost = (InetSocketAddress) HttpSocketMgr.getProxy().address();
            port = pHost.getPort();
        }

        return port != 80 && port != 443;
    }

    private void sendRproxyChunkMsg(String httpRpt, String nonce) {
        // Each authentication attempt starts on a brand-new socket, so a rejected attempt leaves
        // no half-open request behind.
        createNewSocket();
        initProxyPwd(httpRpt, nonce);
    }

    /**
     * The last proxy credentials tried. handleMsg hands them to the applet when it receives the -1
     * signal.
     */
    private String user = "";
    private String pwd = "";

    public void initProxyPwd(final String httpRpt, final String nonce) {
        // Stored credentials are tried only when both the user and the password are non-empty.
        // Otherwise a modal dialog asks for them. Each attempt runs on its own thread, so a slow
        // proxy does not block the caller.
        if (!StringUtils.isEmpty(applet.getProxyUser()) && !StringUtils.isEmpty(applet.getProxyPWD())) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    user = applet.getProxyUser();
                    pwd = applet.getProxyPWD();
                    if (!httpSocket.sendChunkRequestLongChForTest(httpRpt, nonce, user, pwd)) {
                        // Rejected stored credentials are cleared so the next attempt asks the user.
                        applet.setProxyPWD("");
                        sendRproxyChunkMsg(httpRpt, nonce);
                    }
                }
            };
            thread.start();
        } else {
            ProxyPwdDlg rangeDlg = new ProxyPwdDlg();
            rangeDlg.addOKListener(new SocketOKListener() {
                @Override
                public boolean setUsrPwd(String userName, String password) {
                    user = userName;
                    pwd = password;
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            // A rejected dialog entry retries through sendRproxyChunkMsg. That
                            // call checks the applet's stored values again before deciding whether
                            // to show the dialog.
                            if (!httpSocket.sendChunkRequestLongChForTest(httpRpt, nonce, user, pwd)) {
                                sendRproxyChunkMsg(httpRpt, nonce);
                            }
                        }
                    };
                    thread.start();
                    // The dialog is accepted at once, while the login result arrives later on the
                    // thread.
                    return true;
                }
            });
            rangeDlg.setModal(true);
            ScreenToolKit.centerLocateToScreen(rangeDlg);
            rangeDlg.setVisible(true);

        }
    }

    /**
     * 根据当前器件的IP，port,sid等创建新的http连接对象
     */
    private synchronized void createNewSocket() {
        // Synchronized, and the old socket is released first, so setupSocket and the retry threads
        // never leave two sockets alive together.
        if (null != httpSocket) {
            httpSocket.release();
            httpSocket = null;
        }
        httpSocket = new HttpSocketMgr(getIp(), getPort(), httpProtocol, getSid(), "maintenance", this);
        DebugTracer.trace("Maintenance, create httpSocket： ip = " + getIp());
    }

}
