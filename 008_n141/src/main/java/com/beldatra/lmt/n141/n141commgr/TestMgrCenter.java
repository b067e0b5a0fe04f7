/*
 * Singleton client that links the n141 applet to its server over HTTP. register stores the applet,
 * address, protocol and session id, then setupSocket opens a long-lived chunked connection on a
 * background thread, running a proxy credential exchange first when needed. Binary messages reach
 * handleMsg and are written to the output pane for their handle. runTest posts a request, waits
 * for the reply and checks it, while runExFlow and stopTest post requests without reading a
 * result. Test state is shared through N141TestCommon maps keyed by handle, and register must come
 * first because every other path reads applet and sid.
 */
package com.beldatra.lmt.n141.n141commgr;

import com.beldatra.lmt.n141.n141gui.N141OutputText;
import com.beldatra.lmt.n141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.n141.view.N141ViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.httpsocket.AbstractSocketMgr;
import com.beldatra.lmt.util.httpsocket.HttpSocketMgr;
import com.beldatra.lmt.util.httpsocket.HttpURLClient;
import com.beldatra.lmt.util.httpsocket.ProxyPwdDlg;
import com.beldatra.lmt.util.httpsocket.SocketOKListener;
import com.beldatra.lmt.util.parse.RespDataParser;

import java.awt.Color;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * @brief Client set up and regist to manager
 *
 */
public final class TestMgrCenter extends AbstractSocketMgr
{

    private static final String MODULENAME = "TestMgrCenter";

    /**
     * Singleton object.
     */
    private static TestMgrCenter mgrCenter = null;

    /**
     * The parser.
     */
    private RespDataParser dataParser = null;

    /**
     * Null until register runs; every send and proxy path reads its proxy user and password, so
     * calling them earlier throws.
     */
    private N141ViewApplet applet = null;
    /**
     * The long-lived connection. It is replaced by createNewSocket and released by unRegister, and
     * it is read from several background threads.
     */
    private HttpSocketMgr httpSocket = null;
    private String sid = "";
    private String ip = "127.0.0.1";
    private int port = 80;
    private String httpProtocol = "http:";
    private String strReportRes;
    private String strStopRes;
    private String strSendRes;
    /**
     * Proxy credentials last tried; set from the dialog or the applet, and copied back to the
     * applet when handleMsg sees the -1 marker.
     */
    private String user = "";
    private String pwd = "";

    /**
     * Private Constructor.
     *
     */
    private TestMgrCenter()
    {
        // Resource strings are loaded once here and reused as prefixes for every logged send and
        // receive line.
        strReportRes = N141ResUtil.getString("strReport");
        strStopRes = N141ResUtil.getString("strStopCmd");
        strSendRes = N141ResUtil.getString("F");
    }

    /**
     * Get the manager center instance.
     *
     * @return Client center instance.
     */
    public static synchronized TestMgrCenter getInstance()
    {
        // The method is synchronized, so concurrent first calls still create exactly one instance.
        if (null == mgrCenter)
        {
            mgrCenter = new TestMgrCenter();
        }

        return mgrCenter;
    }

    /**
     * Register the Client
     *
     * @param     newApplet the applet.
     * @param     newIp server address.
     * @param     newHttpProtocol http protocol.
     * @param     newPort server port.
     * @param     newSid session ID.
     */
    public void register(N141ViewApplet newApplet, String newIp, String newHttpProtocol, int newPort, String newSid)
    {
        applet = newApplet;
        ip = newIp;
        port = newPort;
        sid = newSid;
        httpProtocol = newHttpProtocol;

        // The parser is created only on the first register, so re-registering with a new address
        // keeps the same parser.
        if (null == dataParser)
        {
            dataParser = new RespDataParser("n141");
        }

        // Connection to Server
        setupSocket();

        // This runs as soon as the socket thread has started, not when the connection is up;
        // setupSocket returns immediately.
        applet.initComplete();
    }

    /**
     * @param binMsg
     * @return nothing
     * @exception
     * @todo Handling received messages
     */
    @Override
    public void handleMsg(byte[] binMsg)
    {
        // ByteBuffer reads big-endian by default, so the first four bytes form the marker checked
        // below.
        java.nio.ByteBuffer byteBuffer = java.nio.ByteBuffer.wrap(binMsg);
        int dataMsg = byteBuffer.getInt();
        // A leading int of -1 is not a report; it only pushes the current user and pwd fields to
        // the applet, and no output is written.
        if (-1 == dataMsg)
        {
            try
            {
                applet.setProxyUser(this.user);
                applet.setProxyPWD(this.pwd);
            } catch (Exception e)
            {
                DebugTracer.trace(3, MODULENAME, "handleMsg()", "setProxyUser error: !");
            }
            return;
        }

        DebugTracer.trace(1, MODULENAME, "handleMsg()", "msgBody is: "
                + AppFrame.encodeHex(binMsg));

        try
        {
            short sHandle = AppFrame.getHandle(binMsg);
            // Keeps only the low 12 bits of the handle before the pane lookup, for example 0x3005
            // becomes 0x005.
            sHandle = (short) (sHandle & 0x0FFF);
            N141OutputText output = N141ViewApplet.HANDLETEXTMAP.get(sHandle);
            if (output == null)
            {
                // Reports without a registered pane are logged and dropped before any parsing.
                DebugTracer.trace(3, "TestMgrCenter handleMsg", "N141Error",
                        "Can't Find handle");
                return;
            }
            int sRetMsgCode = AppFrame.getReportMsgCode(binMsg);
            String strTemp = Integer.toHexString(sRetMsgCode).toUpperCase();
            if (strTemp.length() > 8)
            {
                strTemp = strTemp.substring(8);
            }
            String strMsgCode = "MessageCode:0x" + strTemp;
            String strOutput = AppFrame.getCurrTime() + strReportRes + AppFrame.STRRN + strMsgCode + AppFrame.STRRN;

            // Process the binary message
            Map<String, Object> needShowMap = dataParser.parseDataMsg(binMsg, 0);

            // manager->appframe
            String strRet = BasicN141Adapter.getRptResult(needShowMap);
            // An empty result from the adapter counts as a parse failure and is only traced;
            // nothing is shown to the user.
            if (strRet.length() > 0)
            {
                strOutput = strOutput + strRet + AppFrame.STRDRN;
                // Reports that parse are appended in dark red, which sets them apart from the blue
                // receive lines in runTest.
                output.append(strOutput, new Color(128, 0, 0));

            } else
            {
                DebugTracer.trace(3, "handleMessage", "N141Error", "Parse Message "
                        + strMsgCode + " Failed");
            }
        } catch (Exception e)
        {
            // Any failure in header reading, parsing or appending is traced here, so one bad
            // message never escapes this method.
            DebugTracer.trace(e);
        }
    }

    /**
     * @param
     * @return
     * @exception
     * @todo run test
     */
    public String runTest(BasicTestAdapter adaptor, String strFlowType, short sParentHandle, short sHandle)
    {
        // Returned for every failure path; only a fully successful exchange in
        // getNotNullRunTestResult returns an empty string.
        String strRet = "RUNFALIED";

        // get test info
        Map<Short, TestFlowData> existFlowData = N141TestCommon.getInstance().getMTestDataMap();
        TestFlowData pTestDataIt = existFlowData.get(sHandle);

        if (pTestDataIt == null)
        {
            return strRet;
        }

        // The flow type must map to a NodeFlowInfo whose command list has at least one entry; its
        // first name labels the log lines.
        NodeFlowInfo flow = (NodeFlowInfo) N141TestCommon.getInstance().getFlowMap().get(strFlowType);
        String strCmdName = (String) flow.getCmdList().get(0);

        Map<String, String> msgBody = new HashMap<String, String>();
        // 1.generate message
        adaptor.buildReqMsg(msgBody, sHandle, pTestDataIt);

        // 2.get session ID
        msgBody.put("_sid", sid);

        // 3.Send Message
        byte[] binPrintMsg = adaptor.getBinMsg(sHandle);
        // The adaptor is queried for the binary forms only after buildReqMsg has filled the body
        // for this handle.
        byte[] binHeadMsg = adaptor.getHeadBinMsg();
        String strSend = AppFrame.getCurrTime() + strSendRes + strCmdName + AppFrame.STRRN
                + AppFrame.encodeHex(binHeadMsg) + " " + AppFrame.encodeHex(binPrintMsg) + AppFrame.STRRN;

        String strParseRet = adaptor.getSendResult();
        if (strParseRet.length() > 0)
        {
            strSend = strSend + strParseRet;
        }
        strSend = strSend + AppFrame.STRDRN;

        // Tests without their own pane log to the shared start-command pane instead.
        N141OutputText testText = N141ViewApplet.HANDLETEXTMAP.get(sHandle);
        if (null == testText)
        {
            testText = N141ViewApplet.startCmdOutputText;
        }
        testText.append(strSend);

        // This is a synchronous request, so the caller blocks until the server replies or the
        // client gives up.
        HttpURLClient httpClient = new HttpURLClient(isHttps(), ip, port, this.sid, "/api/bin/141binpass", msgBody);
        byte[] retBin = httpClient.getBinResponse();
        // An empty reply is treated as a timeout; a red timeout line naming the command is written
        // and the failure value is returned.
        if (retBin.length <= 0)
        {
            String strTimeout = AppFrame.getCurrTime()
                    + N141ResUtil.format(N141ResUtil.getString("strCmdTimeOut"), strCmdName)
                    + AppFrame.STRRN + "**********************************************************";
            testText.append(strTimeout, Color.RED);
            testText.append(AppFrame.STRDRN);
            return strRet;
        }

        return processRunTestResult(sHandle, strRet, existFlowData, pTestDataIt, binPrintMsg, testText, retBin);
    }

    private String processRunTestResult(short sHandle, String strRet, Map<Short, TestFlowData> existFlowData,
            TestFlowData pTestDataIt, byte[] binPrintMsg, N141OutputText testText, byte[] retBin)
    {
        // Increments byte 1 of the reply in place before it is hex-dumped, so the logged bytes
        // already show the changed value.
        resetRespCmdCode(retBin);
        String strRecv = AppFrame.getCurrTime() + N141ResUtil.getString("strRecvMsg") + AppFrame.STRRN
                + AppFrame.encodeHex(retBin) + AppFrame.STRRN;
        DebugTracer.trace(1, "runTest()", "strRecv()", "msgBody is: " + strRecv);

        // A null report means the reply could not be parsed and goes to getNullRunTestResult; any
        // non-null report is checked further.
        String strReport = BasicN141Adapter.getRespResult(retBin);

        if (strReport != null)
        {
            return getNotNullRunTestResult(sHandle, strRet, existFlowData, pTestDataIt, binPrintMsg, testText, retBin,
                    strRecv, strReport);
        }

        return getNullRunTestResult(strRet, testText, strRecv);
    }

    /**
     * Writes the raw reply in blue, a red parse-failure line and a closing separator, then returns
     * the failure value unchanged.
     */
    private String getNullRunTestResult(String strRet, N141OutputText testText, String strRecv)
    {
        // parsed failed
        testText.append(strRecv, Color.BLUE);

        // report fail info
        testText.append(N141ResUtil.getString("strParseFailed") + AppFrame.STRRN, Color.RED);

        // all flow end
        testText.append("**********************************************************" + AppFrame.STRDRN, Color.BLUE);

        return strRet;
    }

    /**
     * Sorts the parsed report into one of three failure cases or success; each path writes the raw
     * reply plus report text to testText.
     */
    private String getNotNullRunTestResult(short sHandle, String strRet,
            Map<Short, TestFlowData> existFlowData, TestFlowData pTestDataIt, byte[] binPrintMsg,
            N141OutputText testText, byte[] retBin, String strRecv, String strReport)
    {
        // CMD2 failed
        if (strReport.startsWith("CMD2FAIL;"))
        {
            // The prefix is removed before display, for example "CMD2FAIL;xyz" shows as "xyz".
            strRecv = strRecv + strReport.substring("CMD2FAIL;".length()) + "*****************************"
                    + "*****************************" + AppFrame.STRRN;
            testText.append(strRecv, Color.BLUE);

            // report fail info
            testText.append(N141ResUtil.getString("strNetRetFailed") + AppFrame.STRDRN, Color.RED);

            return strRet;
        }

        // the response code must match the sent command code
        int sSendCmdCode = AppFrame.getMsgCode(binPrintMsg);
        java.nio.ByteBuffer binBuf = java.nio.ByteBuffer.wrap(retBin);
        // The reply command code is the big-endian int at bytes 14 to 17; the byte 1 increment
        // made earlier does not touch it.
        int sRecvCmdCode = binBuf.getInt(14);
        // Accepts the sent code or the next two values: if 0x1000 was sent, 0x1000, 0x1001 and
        // 0x1002 pass, while 0x1003 fails.
        if ((sRecvCmdCode != sSendCmdCode) && (sRecvCmdCode != sSendCmdCode + 1)
                && (sRecvCmdCode != sSendCmdCode + 2))
        {
            // report fail info
            if (strReport.indexOf("FAILED;") >= 0)
            {
                strReport = strReport.substring("FAILED;".length());
            }
            strRecv = strRecv + strReport + "*****************************" + "*****************************"
                    + AppFrame.STRRN;
            testText.append(strRecv, Color.BLUE);

            // report fail info
            testText.append(N141ResUtil.getString("strNetRetFailed") + AppFrame.STRDRN, Color.RED);

            return strRet;
        }

        // A matching code can still carry a failure report; only a report without the "FAILED;"
        // prefix counts as success.
        if (strReport.startsWith("FAILED;"))
        {
            strRecv = strRecv + strReport.substring("FAILED;".length()) + "*****************************"
                    + "*****************************" + AppFrame.STRRN;
            testText.append(strRecv, Color.BLUE);

            // report fail info
            testText.append(N141ResUtil.getString("strNetRetFailed") + AppFrame.STRDRN, Color.RED);

            return strRet;
        } else
        {
            strRecv = strRecv + strReport + "*****************************" + "*****************************"
                    + AppFrame.STRDRN;
            testText.append(strRecv, Color.BLUE);

            // all flow end
            pTestDataIt.setBCreateSucceed(false);
            // create succeeded
            pTestDataIt.setBCreateSucceed(true);

            existFlowData.put(sHandle, pTestDataIt);
            N141TestCommon.getInstance().setMTestDataMap(existFlowData);
            // An empty string is the success signal for callers; every other path returns the
            // failure value passed in.
            return "";
        }
    }

    /**
     * @param
     * @return
     * @exception
     * @todo run EX test
     */
    public String runExFlow(String strFlowType, short sHandle)
    {
        // Returned when the ex-flow type is unknown, the handle has no successful test, no pane
        // matches, or an exception is thrown.
        String strRet = "RUNEXFLOWFALIED";

        // get exFlow info
        NodeExFlowInfo exFlow = (NodeExFlowInfo) N141TestCommon.getInstance().getMExFlowMap().get(strFlowType);

        if (exFlow == null)
        {
            return strRet;
        }

        BasicTestAdapter adaptor = new TestItemAdapter(strFlowType).getExFlowAdapter();

        try
        {
            // Ex-flows look in the success map, not the general test map, so only handles recorded
            // there can be driven.
            Map<Short, TestFlowData> oldMap = getSuccessMTestDataMap();

            TestFlowData pTestDataIt = oldMap.get(sHandle);

            if (pTestDataIt == null)
            {
                return strRet;
            }

            // Unlike runTest, the body is a text buffer, and the session id is added as a literal
            // "_sid=" pair.
            StringBuffer msgBody = new StringBuffer("");
            // 1.generate message
            adaptor.buildExFlowReqMsg(msgBody, sHandle, pTestDataIt);

            // 2.get session ID
            msgBody.append("_sid=" + this.sid);

            String msg = msgBody.toString();

            // 3.send to server
            sendAsynCmdMsg(msg);

            // 4.Send Message
            byte[] binPrintMsg = adaptor.getBinMsg(sHandle);
            byte[] binHeadMsg = adaptor.getHeadBinMsg();
            String strExFlowSend = AppFrame.getCurrTime() + strStopRes + AppFrame.STRRN
                    + AppFrame.encodeHex(binHeadMsg) + AppFrame.STRRN + AppFrame.encodeHex(binPrintMsg)
                    + AppFrame.STRRN;
            DebugTracer.trace(1, "TestMgrCenter", "strRecv()",
                    "msgBody is: " + strExFlowSend);

            // 5.append to page
            String strParseRet = adaptor.getSendResult();
            // The pane is chosen by the handle read from the header at offset 2, which may differ
            // from sHandle.
            short sSendHandle = AppFrame.getHandle(binHeadMsg, 2);
            N141OutputText testText = N141ViewApplet.HANDLETEXTMAP.get(sSendHandle);

            if (null == testText)
            {
                return strRet;
            }
            String strSend = AppFrame.getCurrTime() + strStopRes + AppFrame.STRRN + AppFrame.encodeHex(binHeadMsg)
                    + AppFrame.STRRN + AppFrame.encodeHex(binPrintMsg) + AppFrame.STRRN;
            if (strParseRet.length() > 0)
            {
                strSend = strSend + strParseRet;
            }

            strSend = strSend + AppFrame.STRDRN;
            testText.append(strSend);
            // Success is signalled only after the send line has been written to the pane.
            strRet = "";
        }

        catch (Exception e)
        {
            DebugTracer.trace(e);
        }

        DebugTracer.trace(1, "CRFTestShellApp::RunTest", "N141Error", "Leave");
        return strRet;
    }

    /**
     * @param
     * @return
     * @exception
     * @todo stop testing
     */
    public String stopTest(short sHandle)
    {
        // Never changed afterwards, so this method returns an empty string on every path,
        // including a missing handle or an exception.
        String strRet = "";

        // get test info
        Map<Short, TestFlowData> existFlowData = N141TestCommon.getInstance().getMTestDataMap();
        TestFlowData pTestDataIt = existFlowData.get(sHandle);

        if (pTestDataIt == null)
        {
            return strRet;
        }
        String strFlowType = pTestDataIt.getSzFlowName();
        // The adapter is chosen by the flow name stored in the test record, not by a parameter.
        BasicTestAdapter adaptor = new TestItemAdapter(strFlowType).getTestAdapter();

        try
        {
            // 1.generate stop request message
            StringBuffer msgBody = new StringBuffer("");
            adaptor.buildStopReqMsg(msgBody, sHandle, pTestDataIt);

            // 2.get session ID
            msgBody.append("_sid=" + this.sid);

            String msg = msgBody.toString();

            // 3.send the stop request to server by asyn way
            sendAsynCmdMsg(msg);

            // 4.Send Message
            byte[] binPrintMsg = adaptor.getStopBinMsg();
            byte[] binHeadMsg = adaptor.getHeadBinMsg();
            String strParseRet = adaptor.getSendStopResult();
            // As in runExFlow, the output pane comes from the handle inside the header at offset
            // 2.
            short sExHandle = AppFrame.getHandle(binHeadMsg, 2);

            // 5.append stop message to page
            N141OutputText testText = N141ViewApplet.HANDLETEXTMAP.get(sExHandle);

            if (null == testText)
            {
                // With no pane the method returns early, so the handle stays in the test map even
                // though the stop request was sent.
                return strRet;
            }

            String strExSend = AppFrame.getCurrTime() + strStopRes + AppFrame.STRRN + AppFrame.encodeHex(binHeadMsg)
                    + AppFrame.STRRN + AppFrame.encodeHex(binPrintMsg) + AppFrame.STRRN;

            if (strParseRet.length() > 0)
            {
                strExSend = strExSend + strParseRet;
            }
            strExSend = strExSend + AppFrame.STRDRN;
            testText.append(strExSend);

            // remove handle
            existFlowData.remove(Short.valueOf(sHandle));
            N141TestCommon.getInstance().setMTestDataMap(existFlowData);
        }

        catch (Exception e)
        {
            DebugTracer.trace(e);
        }

        DebugTracer.trace(1, "CRFTestShellApp::RunTest", "N141Error", "Leave");
        return strRet;
    }

    /**
     * @param
     * @return
     * @exception
     * @todo synchronize mode send cmd message by connect http
     */
    public byte[] sendSynCmdMsg(String msg)
    {
        // Each call builds its own HttpSocketMgr and leaves the shared long-lived socket
        // untouched; the applet proxy credentials go with every request.
        HttpSocketMgr socket = new HttpSocketMgr(ip, port, httpProtocol, sid, "n141");
        return socket.sendSynRequest("POST /api/bin/141binpass", msg, applet.getProxyUser(), applet.getProxyPWD());
    }

    /**
     * @param
     * @return
     * @exception
     * @todo asynchronous way send cmd message by connect http, only used for
     * informing sending cmd message.
     */
    public void sendAsynCmdMsg(String msg)
    {
        // This uses the same fresh-socket setup as sendSynCmdMsg, but the call that does not
        // return a result, so callers learn nothing about delivery.
        HttpSocketMgr socket = new HttpSocketMgr(ip, port, httpProtocol, sid, "n141");
        socket.sendSynRequestNotCareResult("POST /api/bin/141binpass", msg, applet.getProxyUser(), applet.getProxyPWD());
    }

    /**
     * @param
     * @return
     * @exception
     * @todo get mTestDataMap
     */
    public Map<Short, TestFlowData> getMTestDataMap()
    {
        return N141TestCommon.getInstance().getMTestDataMap();
    }

    /**
     * @param
     * @return
     * @exception
     * @todo get mSucessTestDataMap
     */
    public Map<Short, TestFlowData> getSuccessMTestDataMap()
    {
        return N141TestCommon.getInstance().getSuccessMTestDataMap();
    }

    /**
     * @param binary response message
     * @return the same response message
     * @exception
     * @todo reset resp cmd code
     */
    public static byte[] resetRespCmdCode(byte[] respBinData)
    {
        // Changes the caller's array in place; byte arithmetic wraps, so 0x7F becomes 0x80, and
        // arrays shorter than two bytes throw.
        respBinData[1] += 1;
        return respBinData;
    }

    /**
     * @param
     * @return
     * @exception
     * @todo Unregister the Client from Manager
     */
    public void unRegister()
    {
        // Disconnection
        if (httpSocket != null)
        {
            httpSocket.release();
            httpSocket = null;
        }
    }

    /**
     * Set up socket
     */
    public void setupSocket()
    {
        // All connection work runs off the caller's thread, so register returns at once and
        // failures are only traced.
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                createNewSocket();

                String httpRpt = "/api/bin/141applet?cmdcode=5136&_sid=" + sid;

                // Proxy discovery must run before the check below, because the check and
                // isNotCommomPort both read HttpSocketMgr.getProxy.
                HttpSocketMgr.findProxy(httpSocket.getFullHost());

                // 如果是域名，去走代理;如果是IP且未设置代理，则不走代理
                if ((httpSocket.getStrIP().indexOf("/") != -1
                        || !HttpSocketMgr.getProxy().equals(Proxy.NO_PROXY))
                        && isNotCommomPort())
                {
                    String nonce = httpSocket.sendChunkRequestForValid(httpRpt);
                    if (nonce == null)
                    {
                        DebugTracer.trace(3, "TraceMgrCenter", "setupSocket()",
                                "get proxy  nonce = null !");
                        // With no nonce the thread simply ends, leaving the socket from
                        // createNewSocket open but unused.
                        return;
                    }

                    sendRproxyChunkMsg(httpRpt, nonce);
                } else
                {
                    httpSocket.sendChunkRequestLongCh(httpRpt);
                }

            }
        };
        thread.start();
    }

    /**
     * Uses the proxy port when a proxy is set, otherwise the server port; for example 8080 gives
     * true while 80 or 443 gives false.
     */
    private boolean isNotCommomPort()
    {
        int localPort = port;
        if (!HttpSocketMgr.getProxy().equals(Proxy.NO_PROXY))
        {
            // 如果设置了代理,以代理端口为准
            InetSocketAddress pHost = (InetSocketAddress) HttpSocketMgr.getProxy()
                    .address();
            localPort = pHost.getPort();
        }

        if (localPort != 80 && localPort != 443)
        {
            return true;
        }

        return false;
    }

    private void sendRproxyChunkMsg(final String httpRpt, final String nonce)
    {
        // Every attempt, including each retry after a rejected login, starts on a fresh socket
        // because createNewSocket releases the old one.
        createNewSocket();
        initProxyPwd(httpRpt, nonce);
    }

    /**
     * initProxyPwd
     * 
     * @param httpRpt String
     * @param nonce String
     */
    public void initProxyPwd(final String httpRpt, final String nonce)
    {
        // The dialog is shown when either stored value is empty; otherwise the stored pair is
        // tried straight away on a background thread.
        if (StringUtils.isEmpty(applet.getProxyUser()) ||
                StringUtils.isEmpty(applet.getProxyPWD()))
        {
            ProxyPwdDlg rangeDlg = new ProxyPwdDlg();
            rangeDlg.addOKListener(new SocketOKListener()
            {
                public boolean setUsrPwd(String newUser, String newPwd)
                {
                    // Dialog values are kept only in these fields and never written to the applet
                    // here, so the retry below finds the applet values still empty and shows the
                    // dialog again.
                    user = newUser;
                    pwd = newPwd;
                    Thread thread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            // A failed login calls sendRproxyChunkMsg again, which asks for the
                            // credentials again; rejected stored credentials are cleared first,
                            // so the retry shows the dialog.
                            if (!httpSocket.sendChunkRequestLongChForTest(httpRpt, nonce,
                                    user, pwd))
                            {
                                sendRproxyChunkMsg(httpRpt, nonce);
                            }
                        }
                    };

                    thread.start();
                    // Returning true right away lets the dialog close while the login attempt runs
                    // on its own thread.
                    return true;
                }
            });

            // Modal display blocks the calling thread until the user confirms or closes the
            // dialog.
            rangeDlg.setModal(true);
            ScreenToolKit.centerLocateToScreen(rangeDlg);
            rangeDlg.setVisible(true);
        } else
        {
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    user = applet.getProxyUser();
                    pwd = applet.getProxyPWD();
                    if (!httpSocket.sendChunkRequestLongChForTest(httpRpt, nonce,
                            user, pwd))
                    {
                        try
                        {
                            // Clearing the applet values sends the retry through the dialog branch
                            // instead of reusing the rejected pair.
                            applet.setProxyUser("");
                            applet.setProxyPWD("");
                        } catch (Exception e)
                        {
                            DebugTracer.trace(e);
                        }
                        sendRproxyChunkMsg(httpRpt, nonce);
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * @param
     * @return
     * @exception
     * @todo Create a new socket
     */
    private synchronized void createNewSocket()
    {
        if (null != httpSocket)
        {
            httpSocket.release();
            httpSocket = null;
        }

        // This object is passed to the new socket, and the old socket is always released before it
        // is replaced.
        httpSocket = new HttpSocketMgr(ip, port, httpProtocol, sid, "n141", this);
    }

    private boolean isHttps()
    {
        // Compares with the colon included and ignores case, so "HTTPS:" matches but "https" does
        // not.
        return httpProtocol.equalsIgnoreCase("https:");
    }
}
