/*
 * Runs one MML command per execMML call. sendMml posts the command and parses the XML reply into
 * its root element. getReport then turns the root's text into an MMLReport, and checkRetcode reads
 * the retcode attribute. Any MMLException along this path becomes the error code and message. The
 * callback, if set, receives the outcome once.
 */
package com.beldatra.lmt.util.mml;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.httpsocket.HttpURLClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * <p>
 * description: 把一条MML命令发送到服务器(/api/mml/mexec)，解析返回的报告，并通过回调交给调用者
 * </p>
 */
public class MMLHandler {

    private static final String MODULE_NAME = "MMLHandler";

    private static final String MML_URI = "/api/mml/mexec";

    /**
     * String.split drops this terminator from each frame, so getReport appends it again before
     * adding the frame.
     */
    private static final String CON_FRAMETAIL = "---    END";

    /** 服务器返回了报告 */
    private static final int ERR_NONE = 0;

    /** 服务器返回的retcode不为0 */
    private static final int ERR_RETCODE = 1;

    /** 请求超时 */
    private static final int ERR_TIMEOUT = 2;

    /** 服务器内部错误 */
    private static final int ERR_SYSTEM = 3;

    /** 连接失败或报告无法获取、解析 */
    private static final int ERR_APPLICATION = 4;

    /** 读取报告的超时时间(毫秒) */
    private static final int READ_TIMEOUT = 60000;

    private boolean isHttps = false;

    private String ip = "";

    private int port = 80;

    private String sid = "";

    private String mml = "";

    private String csrfcode = null;

    private MMLCallBack callBack = null;

    public MMLHandler(boolean isHttps, String ip, int port, String sid, String mml) {
        this(isHttps, ip, port, sid, mml, null);
    }

    public MMLHandler(boolean isHttps, String ip, int port, String sid, String mml, String csrfcode) {
        this.isHttps = isHttps;
        this.ip = ip;
        this.port = port;
        this.sid = sid;
        this.mml = mml;
        this.csrfcode = csrfcode;
    }

    public void setCallBack(MMLCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 
     * <p>
     * description: 发送命令并等待报告，返回前调用一次回调
     * </p>
     */
    public void execMML() {
        // With no exception the callback gets code 0 and an empty message; the report may still be
        // null when the root element has no child.
        int errorCode = ERR_NONE;
        MMLReport report = null;
        String errorMsg = "";
        try {
            Element root = sendMml();
            // The report is parsed before the retcode check so it still exists when the retcode
            // fails; the branch below keeps it only for ERR_RETCODE. If parsing throws, the
            // retcode is never checked.
            report = getReport(root);
            checkRetcode(root);
        } catch (MMLException e) {
            DebugTracer.trace(4, MODULE_NAME, "execMML", "get MMLException:" + e);
            errorCode = e.getErrorCode();
            errorMsg = e.getErrorMsg();
            if (ERR_RETCODE != errorCode) {
                report = null;
            }
        }

        // setCallBack must be called before execMML, otherwise the result is dropped.
        if (null != callBack) {
            callBack.callBack(errorCode, report, errorMsg);
        }
    }

    /**
     * 发送命令，返回报告的XML根节点
     */
    private Element sendMml() throws MMLException {
        Map<String, String> paras = new HashMap<String, String>();
        // The five-argument constructor passes null, so csrfcode is only sent when it is given
        // explicitly.
        if (null != csrfcode) {
            paras.put("csrfcode", csrfcode);
        }
        paras.put("_sid", sid);
        paras.put("mml", mml);
        HttpURLClient httpClient = new HttpURLClient(isHttps, ip, port, sid, MML_URI, paras);
        HttpURLConnection connection = httpClient.getConnection(READ_TIMEOUT);
        if (null == connection) {
            DebugTracer.trace(4, MODULE_NAME, "sendMml", "get " + ip + MML_URI + " connection is null.");
            throw new MMLException(ERR_APPLICATION, "mml.ConnFailed");
        }

        InputStream in = null;
        try {
            in = connection.getInputStream();
            Element root = getRootNode(in);
            if (null == root) {
                throw new MMLException(ERR_APPLICATION, "mml.GetReportFailed");
            }
            return root;
        } catch (SocketTimeoutException e) {
            DebugTracer.trace(4, MODULE_NAME, "sendMml", "get SocketTimeoutException:" + e);
            throw new MMLException(ERR_TIMEOUT, "mml.TimeoutFailed");
        } catch (ConnectException e) {
            DebugTracer.trace(4, MODULE_NAME, "sendMml", "get ConnectException:" + e);
            throw new MMLException(ERR_APPLICATION, "mml.ConnFailed");
        } catch (IOException e) {
            DebugTracer.trace(4, MODULE_NAME, "sendMml", "get IOException:" + e);
            throw new MMLException(ERR_SYSTEM, "mml.InternalError");
        } finally {
            // This also runs on success; returning the root afterwards is fine because the DOM is
            // already in memory.
            LmtUtil.closeInputStream(in);
            httpClient.closeConnection();
        }
    }

    /**
     * 把报告文本按帧结束符拆分后加入报告并解析，没有报告文本时返回null
     */
    private MMLReport getReport(Element root) throws MMLException {
        Node valueNode = root.getFirstChild();
        if (null == valueNode) {
            DebugTracer.trace(4, MODULE_NAME, "getReport", "get mml empty mml from report.");
            return null;
        }

        try {
            String responseStr = LmtUtil.decodeHTML(valueNode.getNodeValue());
            MMLReport report = new MMLReport();
            // For example, "A---    END\nB---    END" splits into "A" and "\nB", because the
            // trailing empty piece is dropped; blank pieces are skipped.
            String[] reports = responseStr.split(CON_FRAMETAIL);
            for (int i = 0; i < reports.length; i++) {
                if (reports[i].trim().length() > 0) {
                    report.addFrame(reports[i] + CON_FRAMETAIL);
                }
            }
            report.parse();
            return report;
        } catch (RuntimeException e) {
            DebugTracer.trace(e);
            throw new MMLException(ERR_APPLICATION, "mml.ParseFailed");
        }
    }

    /**
     * retcode不为0时，以服务器返回的描述(retdesc)报错
     */
    private void checkRetcode(Element root) throws MMLException {
        // DOM getAttribute returns "" for an absent attribute, so a reply without retcode counts
        // as a failure.
        String retcode = root.getAttribute("retcode");
        if (!retcode.equals("0")) {
            throw new MMLException(ERR_RETCODE, root.getAttribute("retdesc"));
        }
    }

    /**
     * An IOException is rethrown so sendMml can map it to timeout, connect or system errors; any
     * other parse failure returns null, which sendMml reports as "mml.GetReportFailed".
     */
    private Element getRootNode(InputStream inputStream) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止 DOCTYPE 与外部实体
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder parser = factory.newDocumentBuilder();
            Document document = parser.parse(inputStream);
            return document.getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            DebugTracer.trace(e);
            return null;
        }
    }
}
