/*
 * Singleton that links the UMTS test applet to the device's binary pass-through HTTP endpoints and
 * shows every request and response in per-handle output panes. register stores the session
 * (address, protocol, port, session id, CSRF code) and starts a background long-lived request that
 * subscribes to command codes 5136 and 29764. handleMsg routes each pushed report by command code
 * and message code to a formatter, which writes to the output text mapped to the report's handle.
 * The run and stop methods build a request through a BasicTestAdapter, add the session fields,
 * post it, and then check the reply's message code. On success they write the flow data back into
 * the shared N141TestCommon test-data map.
 */
package com.beldatra.lmt.umts141.n141commgr;

import com.beldatra.lmt.umts141.V110LocalCellInfoParser.LocalCellInfoParser;
import com.beldatra.lmt.umts141.n141gui.N141OutputText;
import com.beldatra.lmt.umts141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.CreateCellAdapter;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.umts141.view.UMTS141ViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.httpsocket.AbstractSocketMgr;
import com.beldatra.lmt.util.httpsocket.HttpSocketMgr;
import com.beldatra.lmt.util.httpsocket.HttpURLClient;
import com.beldatra.lmt.util.parse.RespDataParser;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class UmtsTestMgrCenter extends AbstractSocketMgr {
	private final static String MODULENAME = "TestMgrCenter";
	
	/**
	 * Created lazily by getInstance; the synchronized accessor ensures only one instance is built
	 * even with concurrent first calls.
	 */
	private static UmtsTestMgrCenter mgrCenter = null;

	/**
	 * Built on the first register call and kept for later sessions; the report formatters
	 * dereference it, so they expect register to have run first.
	 */
	private RespDataParser dataParser = null;
	public LocalCellInfoParser LocalCellInfoParser=null;
	
	private UMTS141ViewApplet applet = null;
	private HttpSocketMgr httpSocket = null; 
	
	/**
	 * Session id and CSRF token stay empty until register; every outgoing body gets both, and
	 * maskSecrets hides them in traces.
	 */
	private String sid = "";
	private String csrfcode = "";
	private String ip = "127.0.0.1";
	private String proxyUser = "";
	private String proxyPWD = "";
	private int port = 80;
	private String httpProtocol = "http:";

	/**
	 * Resource strings are loaded once in init and used as labels in the output panes.
	 */
	public String strReportRes ;
 
	
	private String strStopRes ;
	private String strSendRes ;
	private UmtsTestMgrCenter() {
		init();
	}
	
	public static synchronized UmtsTestMgrCenter getInstance() {
		if (null == mgrCenter) {
			mgrCenter = new UmtsTestMgrCenter();
		}

		return mgrCenter;
	}

	/**
	 * Runs from the private constructor, so the proxy credentials are read through LmtUtil.evalJS
	 * while applet is still unset.
	 */
	private void init(){
		strReportRes = N141ResUtil.getString("strReport");
		strStopRes = N141ResUtil.getString("strStopCmd");
		strSendRes = N141ResUtil.getString("FlowType:");
		proxyUser = callJSGetProxyUser();
		proxyPWD = callJSGetProxyPWD();	
		LocalCellInfoParser=new LocalCellInfoParser();
	}

	/**
	 * Must run before any send or report handling: it fills the connection fields used by every
	 * request, then opens the push channel. It calls applet.initComplete without waiting, because
	 * setupSocket connects on its own thread.
	 */
	public void register(UMTS141ViewApplet newApplet, String newIp, String newHttpProtocol, int newPort,
			String newSid, String newCsrfcode) {
		applet = newApplet;
		ip = newIp;
		port = newPort;
		sid = newSid;
		csrfcode = newCsrfcode;
		httpProtocol = newHttpProtocol;
		if (null == dataParser)
			dataParser = new RespDataParser("umtsn141");
		setupSocket();
		applet.initComplete();
	}


	/**
	 * Formats a local-cell-info report, always shown in the start-command pane. The parser reads
	 * the payload from byte offset 21, and a zero return means success, so the full message is
	 * dumped as hex; any other return shows a localized error line instead.
	 */
	private void processCellRpt(byte[] binMsg, N141OutputText output) {
		int sRetMsgCode = AppFrame.getUMTSReportMsgCode(binMsg);
		
		String strTemp = Integer.toHexString(sRetMsgCode).toUpperCase();
		String strMsgCode = "MessageCode:" + "0x" + strTemp;
		String strOutput = AppFrame.getCurrTime() + strReportRes + AppFrame.STRRN + strMsgCode + AppFrame.STRRN;
		
		ByteBuffer binBuf = ByteBuffer.wrap(binMsg);
		int iRet = LocalCellInfoParser.parseLocalCellInfo(binBuf, 21);
		if (0 == iRet) { 
			strOutput += AppFrame.encodeHex(binMsg, 0) + AppFrame.STRRN;
		} 
		else {
			strOutput += N141ResUtil.getString("strErrorLocalCellInfoRpt") + AppFrame.STRRN;
		}
		output.append(strOutput, new Color(128,0,0));
		
	}
	
	/**
	 * Entry point for pushed report messages. A leading int of -1 marks a message to ignore.
	 * Otherwise the masked handle picks the output pane, and the command code picks the formatter.
	 * Exceptions are traced rather than rethrown, so one bad message does not stop later ones.
	 */
	public void handleMsg(byte[] binMsg) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(binMsg);

		int dataMsg = byteBuffer.getInt();
		if(-1 == dataMsg){
			return;
		}
		
		DebugTracer.trace(1, MODULENAME, "handleMsg()", "msgBody is: " + AppFrame.encodeHex(binMsg));
		short sHandle = AppFrame.getHandle(binMsg);
		// Keeps only the low 12 bits before the pane lookup, e.g. handle 0x1234 becomes 0x0234.
		sHandle = (short) (sHandle & 0xfff); // compact handle!
		N141OutputText output = UMTS141ViewApplet.HANDLETEXTMAP.get(sHandle);
		try {			

			// 29764 and 5136 are the two command codes listed in the subscription request in
			// setupSocket; any other command code is dropped at the next check.
			if (AppFrame.getCMDCode(binMsg) == 29764) {
				int msgcode = AppFrame.getUMTSReportMsgCode(binMsg);
			    // Handled before the pane check because this report goes to the start-command
			    // pane, not the pane of its handle.
			    if (msgcode == 9927) //localCellInfo 专用实例
			    {
			    	processCellRpt(binMsg, UMTS141ViewApplet.getN141Applet().getStartCmdOutputText());
			    	return;
			    }
				
				// These message codes go to UlReportData; any other code under this command is
				// formatted by processUMTSRpt.
				if ((49355 == msgcode) 	
						| (49692 == msgcode)
						| (49684 == msgcode)
						| (49272 == msgcode)
						| (58079 == msgcode)
						| (53306 == msgcode)
						| (50219 == msgcode)
						| (50267 == msgcode)
						| (50255 == msgcode)
						| (50207 == msgcode)
						| (50187 == msgcode)
						| (50231 == msgcode)
						| (50243 == msgcode)
						) {
					if (output == null) {
						DebugTracer.trace(3, "TestMgrCenter handleMsg", "N141Error", "Can't Find handle");
						return;
					}
					UlReportData.getInstance().processULRpt(binMsg, output);
					return;
				} else {
					if (output == null) {
						DebugTracer.trace(3, "TestMgrCenter handleMsg", "N141Error", "Can't Find handle");
						return;
					}
					processUMTSRpt(binMsg, output);
					return;
				}
			}

			if (AppFrame.getCMDCode(binMsg) != 5136) {
				return;
			}

			if (output != null) {
				processLTERpt(binMsg, output);
			} else {
				DebugTracer.trace(3, "TestMgrCenter handleMsg", "N141Error", "Can't Find handle");
			}
		} catch (Exception e) {
			DebugTracer.trace(e);	
		}
	}


	/**
	 * Parses the whole message with the shared RespDataParser from offset 0 and appends the
	 * labelled result in dark red. An empty parse result is only traced, so nothing shows in the
	 * pane.
	 */
	private void processLTERpt(byte[] binMsg, N141OutputText output) {
		int sRetMsgCode = AppFrame.getReportMsgCode(binMsg);
		String strTemp = Integer.toHexString(sRetMsgCode).toUpperCase();
		// 去掉前缀1次
		if (strTemp.length()>8){
			strTemp = strTemp.substring(8);
		}
		
		
		String strMsgCode = "MessageCode:" + "0x" + strTemp;
		String strOutput = AppFrame.getCurrTime() + strReportRes + AppFrame.STRRN + strMsgCode + AppFrame.STRRN;
		Map<String, Object> needShowMap = dataParser.parseDataMsg(binMsg, 0);

		String strRet = BasicN141Adapter.getRptResult(needShowMap);
		if (strRet.length() > 0) {
			strOutput = strOutput + strRet + AppFrame.STRDRN;
			output.append(strOutput, new Color(128,0,0));
		} else {
			DebugTracer.trace(3, "handleMessage", "N141Error", "Parse Message " + strMsgCode + " Failed");
		}

	}
	
	/**
	 * Same flow as processLTERpt, but it reads the message code through the UMTS-specific
	 * accessor.
	 */
	private void processUMTSRpt(byte[] binMsg, N141OutputText output) {
		int sRetMsgCode = AppFrame.getUMTSReportMsgCode(binMsg);
		
		String strTemp = Integer.toHexString(sRetMsgCode).toUpperCase();
		// 去掉前缀1次
		if (strTemp.length()>8){
			strTemp = strTemp.substring(8);
		}
		String strMsgCode = "MessageCode:" + "0x" + strTemp;
		String strOutput = AppFrame.getCurrTime() + strReportRes + AppFrame.STRRN + strMsgCode + AppFrame.STRRN;
		Map<String, Object> needShowMap = dataParser.parseDataMsg(binMsg, 0);
		String strRet = BasicN141Adapter.getRptResult(needShowMap);
		if (strRet.length() > 0) {
			strOutput = strOutput + strRet + AppFrame.STRDRN;
			output.append(strOutput, new Color(128,0,0));
		} else {
			DebugTracer.trace(3, "handleMessage", "N141Error", "Parse Message " + strMsgCode + " Failed");
		}
	}
	
	/**
	 * Returns "" on success and "RUNFALIED" otherwise. It fails early if no flow data exists for
	 * sHandle. It expects strFlowType to be present in the flow map, whose first command name
	 * labels the output.
	 */
	public String runModifyTest(BasicTestAdapter adaptor, String strFlowType, short sParentHandle, short sHandle) {
		String strRet = "RUNFALIED";
		Map<Short, TestFlowData> existFlowData = N141TestCommon.getInstance().getMTestDataMap();
		TestFlowData pTestDataIt = existFlowData.get(sHandle);
		if (pTestDataIt == null)
			return strRet;
		
		String strCmdName = N141TestCommon.getInstance().getFlowMap().get(strFlowType).getCmdList().get(0);
		
		Map<String, String> msgBody = new HashMap<String, String>();
		adaptor.buildModifyMsg(msgBody, sHandle, pTestDataIt); //和runTest() 的区别就在这
		
		return outPut(adaptor, sHandle, strRet, existFlowData, pTestDataIt,
				strCmdName, msgBody);
	}
	
	/**
	 * Same path as runModifyTest except that the adapter builds a request message rather than a
	 * modify message; both end in outPut.
	 */
	public String runTest(BasicTestAdapter adaptor, String strFlowType, short sParentHandle, short sHandle) {
		String strRet = "RUNFALIED";

		Map<Short, TestFlowData> existFlowData = N141TestCommon.getInstance().getMTestDataMap();
		TestFlowData pTestDataIt = existFlowData.get(sHandle);
		if (pTestDataIt == null) {
			return strRet;
		}
		String strCmdName = N141TestCommon.getInstance().getFlowMap().get(strFlowType).getCmdList().get(0);

		Map<String, String> msgBody = new HashMap<String, String>();
		adaptor.buildReqMsg(msgBody, sHandle, pTestDataIt);
		return outPut(adaptor, sHandle, strRet, existFlowData, pTestDataIt, strCmdName, msgBody);
		
	}
	
	
	public void StopN141Test(BasicTestAdapter adaptor, String strFlowType, short sHandle) {
		StringBuffer stopMsgBody = new StringBuffer(""); 		
		adaptor.buildStopReqMsg(stopMsgBody, sHandle, null);			
		// The body is a query string, so the session fields are appended in
		// "_sid=...&csrfcode=..." form after whatever the adapter wrote.
		stopMsgBody.append("_sid=" + sid);
		stopMsgBody.append("&csrfcode=" + csrfcode);
		
		DebugTracer.trace(1, "StopN141Test", "StopN141Test()", "msgBody is: " + maskSecrets(stopMsgBody.toString()));
		
		sendAsynCmdMsgNoSec(stopMsgBody.toString());


	}	
	
	
	/**
	 * Falls back to the start-command pane when no pane is mapped to the handle.
	 */
	private N141OutputText getN141OutputText(short sHandle) {
		N141OutputText outputText = (N141OutputText) UMTS141ViewApplet.HANDLETEXTMAP.get(sHandle);
		if (null == outputText) {
			outputText = UMTS141ViewApplet.getN141Applet().getStartCmdOutputText();
		}
		return outputText;
	}
	/**
	 * Shared tail of runTest and runModifyTest: it adds the session fields, echoes the adapter's
	 * header and body as hex, posts synchronously to the bin pass-through path, and hands a
	 * non-empty reply to processUMTSResult.
	 */
	private String outPut(BasicTestAdapter adaptor, short sHandle,
			String strRet, Map<Short, TestFlowData> existFlowData,
			TestFlowData pTestDataIt, String strCmdName,
			Map<String, String> msgBody) {
		msgBody.put("_sid", sid);
		msgBody.put("csrfcode", csrfcode);

		DebugTracer.trace(1, "runTest", "runTest()", "msgBody is: " + maskSecrets(msgBody.toString()));

		// The adapter's binary messages are read after the build call filled msgBody; they are
		// used only for the echoed hex text.
		byte[] binPrintMsg = adaptor.getBinMsg(sHandle);

		byte[] binHeadMsg = adaptor.getHeadBinMsg();

		String strSend = AppFrame.getCurrTime() + strSendRes + strCmdName + AppFrame.STRRN
				+ AppFrame.encodeHex(binHeadMsg) + " " + AppFrame.encodeHex(binPrintMsg) + AppFrame.STRRN;
		String strParseRet = adaptor.getSendResult();

		if (strParseRet.length() > 0) {
			strSend += strParseRet;
		}
		strSend += AppFrame.STRDRN;
		N141OutputText testText = (N141OutputText) UMTS141ViewApplet.HANDLETEXTMAP.get(sHandle);
		if (testText == null)
			testText = UMTS141ViewApplet.getN141Applet().getStartCmdOutputText();
		testText.append(strSend);
		
		// Blocks the caller until the response arrives or the client gives up; an empty array is
		// treated as a timeout.
		HttpURLClient httpClient = new HttpURLClient(isHttps(), ip, port, sid, "/api/bin/141binpass", msgBody);
		byte[] retBin = httpClient.getBinResponse();

		// On timeout, the command name is placed into the localized timeout text, and the failure
		// value passed in is returned unchanged.
		if (retBin.length <= 0) {
			String strTimeout = AppFrame.getCurrTime() + N141ResUtil.format(N141ResUtil.getString("strCmdTimeOut"), strCmdName)
					+ AppFrame.STRRN + "**********************************************************";
			testText.append(strTimeout, Color.RED);

			testText.append(AppFrame.STRDRN);
			return strRet;
		}	

		strRet = processUMTSResult(adaptor, strRet, sHandle, existFlowData, pTestDataIt, testText, retBin);
		return strRet;
	}


	/**
	 * Runs the initialization flow without existing flow data; the adapter gets null. It returns
	 * "" only when the reply's message code is one above the adapter's, and then it resets the RF
	 * test flow templates.
	 */
	public String runInitN141Test(BasicTestAdapter adaptor, String strFlowType, short sParentHandle, short sHandle) {
		String strRet = "RUNFALIED";

		Map<String, String> msgBody = new HashMap<String, String>();

		adaptor.buildReqMsg(msgBody, sHandle, null);

		msgBody.put("_sid", sid);
		msgBody.put("csrfcode", csrfcode);
				
		DebugTracer.trace(1, "runInitN141Test", "runInitN141Test()", "msgBody is: " + maskSecrets(msgBody.toString()));


		byte[] binPrintMsg = adaptor.getBinMsg(sHandle);

		byte[] binHeadMsg = adaptor.getHeadBinMsg();

		String strSend = AppFrame.getCurrTime() + AppFrame.STRRN + strSendRes + strFlowType + AppFrame.STRRN
			+ "Send Code:" + AppFrame.encodeHex(binHeadMsg) + " " + AppFrame.encodeHex(binPrintMsg) + AppFrame.STRRN;

		String strParseRet = adaptor.getSendResult();

		if (strParseRet.length() > 0) {
			strSend += strParseRet;
		}
		strSend += AppFrame.STRRN;
		
		final N141OutputText testText = getN141OutputText(sHandle);
		testText.append(strSend);
		testText.append("please wait .", Color.BLUE);
		
		// Prints a blue dot every second, starting after one second, while the HTTP call below
		// blocks, so the user sees progress.
		Timer timer = new Timer();
		TimerTask refreshTask = new TimerTask() {
			@Override
			public void run() {
				testText.append(".", Color.BLUE);
			}
		};
		timer.schedule(refreshTask, 1000, 1000);
		
		HttpURLClient httpClient = new HttpURLClient(isHttps(), ip, port, sid, "/api/bin/141binpass", msgBody);
		byte[] retBin = httpClient.getBinResponse();
		
		// Stops the timer thread once the response is back; without this, dots would keep being
		// appended.
		timer.cancel();
		testText.append(AppFrame.STRRN);

		if (retBin.length <= 0) {
			String strTimeout = AppFrame.getCurrTime() + N141ResUtil.format(N141ResUtil.getString("strCmdTimeOut"), strFlowType)
					+ AppFrame.STRRN + "**********************************************************";
			testText.append(strTimeout, Color.RED);
			testText.append(AppFrame.STRDRN);
			return strRet;
		}

		// 处理返回消息
		String strRcv = AppFrame.getCurrTime() + N141ResUtil.getString("strRecvMsg") + AppFrame.STRRN
				+ AppFrame.encodeHex(retBin) + AppFrame.STRRN;
		testText.append(strRcv, Color.BLUE);
		ByteBuffer binBuf = ByteBuffer.wrap(retBin);
		// Reads big-endian (ByteBuffer's default) at fixed byte offsets, so a reply shorter than
		// 23 bytes throws IndexOutOfBoundsException here.
		short messageCode = binBuf.getShort(21);

		String mcmsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
		testText.append(mcmsg);
		testText.append("**********************************************************" + AppFrame.STRDRN, Color.BLUE);

		// A reply code one above the request code counts as success, e.g. request 0x0100 expects
		// 0x0101.
		if (messageCode == adaptor.messageCode + 1) {

			strRet = "";
			N141TestCommon.getInstance().initRFTestFlow(); //成功后初始化模板
		} else {
			// On this path the error code is read at offset 27, while processUMTSResult reads it
			// at offset 31.
			short errorCode = binBuf.getShort(27);
			String ecmsg = "errorCode:" + AppFrame.buildHexStr(errorCode) + AppFrame.STRRN;
			testText.append(ecmsg);

			testText.append("**********************************************************" + AppFrame.STRDRN, Color.BLUE);
			testText.append(N141ResUtil.getString("strParseFailed") + AppFrame.STRRN, Color.RED);
		}

		return strRet;
	}

	/**
	 * Decides success for outPut and runSetSwicthFlow. The reply must carry the adapter's message
	 * code plus one at offset 21 and a zero error code at offset 31. On success the flow data is
	 * marked created and stored back in the shared map, and "" is returned; otherwise strRet comes
	 * back unchanged.
	 */
	private String processUMTSResult(BasicTestAdapter adaptor,
			String strRet, short sHandle, Map<Short, TestFlowData> existFlowData,
			TestFlowData pTestDataIt, N141OutputText testText, byte[] retBin) {
		// 处理返回消息
		String strRcv = AppFrame.getCurrTime() + N141ResUtil.getString("strRecvMsg") + AppFrame.STRRN
				+ AppFrame.encodeHex(retBin) + AppFrame.STRRN;
		testText.append(strRcv, Color.BLUE);
		ByteBuffer binBuf = ByteBuffer.wrap(retBin);
		short messageCode = binBuf.getShort(21);
		short errorCode = binBuf.getShort(31);

		String mcmsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
		testText.append(mcmsg);
		testText.append("**********************************************************" + AppFrame.STRDRN, Color.BLUE);

		if (messageCode == adaptor.messageCode + 1 && errorCode == 0)
		{
			pTestDataIt.setBCreateSucceed(false);
			pTestDataIt.setBCreateSucceed(true);
			// Putting the entry back and resetting the map on N141TestCommon makes the change
			// visible through the shared map.
			existFlowData.put(sHandle, pTestDataIt);
			N141TestCommon.getInstance().setMTestDataMap(existFlowData);
			strRet = "";
		} else {
			String ecmsg = "errorCode:" + AppFrame.buildHexStr(errorCode) + AppFrame.STRRN;
			testText.append(ecmsg);

			testText.append("**********************************************************" + AppFrame.STRDRN, Color.BLUE);
			testText.append(N141ResUtil.getString("strParseFailed") + AppFrame.STRRN, Color.RED);
		}
		return strRet;
	}

	/**
	 * Increments the response's second byte before dumping it, then hands the parsed text to one
	 * of two result builders; a null parse result means the reply could not be parsed.
	 */
	private String processRunTestResult(short sHandle, String strRet,
			Map<Short, TestFlowData> existFlowData, TestFlowData pTestDataIt,
			byte[] binPrintMsg, N141OutputText testText, byte[] retBin) {
		// Changes retBin in place, so the hex dump and the command-code check below see the
		// adjusted byte.
		resetRespCmdCode(retBin);
		String strRecv = AppFrame.getCurrTime() + N141ResUtil.getString("strRecvMsg") + AppFrame.STRRN
				+ AppFrame.encodeHex(retBin) + AppFrame.STRRN;

		DebugTracer.trace(1, "runTest()", "strRecv()", "msgBody is: " + strRecv);

		String strReport = BasicN141Adapter.getRespResult(retBin);
		if (strReport != null) {
			return getNotNullRunTestResult(sHandle, strRet, existFlowData, pTestDataIt,
					binPrintMsg, testText, retBin, strRecv, strReport);
		} else {
			return getNullRunTestResult(strRet, testText, strRecv);
		}
	}

	/**
	 * Shows the raw reply and a parse-failure line, and returns strRet unchanged.
	 */
	private String getNullRunTestResult(String strRet,
			N141OutputText testText, String strRecv) {
		testText.append(strRecv, Color.BLUE);
		testText.append(N141ResUtil.getString("strParseFailed") + AppFrame.STRRN, Color.RED);
		testText.append("**********************************************************" + AppFrame.STRDRN, Color.BLUE);
		return strRet;
	}

	/**
	 * A "CMD2FAIL;" prefix fails at once. Next, the command code at offset 14 must match the sent
	 * code, or the sent code plus one or two. For example, sent 0x200 accepts 0x200, 0x201 or
	 * 0x202. A matching reply that begins "FAILED;" still fails; any other matching reply stores
	 * the flow data and returns "".
	 */
	private String getNotNullRunTestResult(short sHandle, String strRet,
			Map<Short, TestFlowData> existFlowData, TestFlowData pTestDataIt,
			byte[] binPrintMsg, N141OutputText testText, byte[] retBin,
			String strRecv, String strReport) {
		
		
		if (strReport.startsWith("CMD2FAIL;")) {
			strRecv += strReport.substring("CMD2FAIL;".length()) + "**********************************************************"
					+ AppFrame.STRRN;
			testText.append(strRecv, Color.BLUE);
			testText.append(N141ResUtil.getString("strNetRetFailed") + AppFrame.STRDRN, Color.RED);
			return strRet;
		}
		int sSendCmdCode = AppFrame.getMsgCode(binPrintMsg);
		ByteBuffer binBuf = ByteBuffer.wrap(retBin);
		int sRecvCmdCode = binBuf.getInt(14);
		// When none of the three codes match, control falls through to the network-failure output
		// below.
		if ((sRecvCmdCode == sSendCmdCode) || (sRecvCmdCode == sSendCmdCode + 1) || sRecvCmdCode == sSendCmdCode + 2) {
			if (strReport.startsWith("FAILED;")) {
				strRecv += strReport.substring("FAILED;".length()) + "**********************************************************" + AppFrame.STRRN;
				testText.append(strRecv, Color.BLUE);
				testText.append(N141ResUtil.getString("strNetRetFailed") + AppFrame.STRDRN, Color.RED);
				return strRet;
			}
			strRecv += strReport + "**********************************************************" + AppFrame.STRDRN;
			testText.append(strRecv, Color.BLUE);

			pTestDataIt.setBCreateSucceed(false);
			pTestDataIt.setBCreateSucceed(true); // 设置无用，必须将对象写入Map中
			existFlowData.put(sHandle, pTestDataIt);
			N141TestCommon.getInstance().setMTestDataMap(existFlowData);

			return "";
		}
		if (strReport.indexOf("FAILED;") >= 0) {
			strReport = strReport.substring("FAILED;".length());
		}
		strRecv += strReport + "**********************************************************" + AppFrame.STRRN;
		testText.append(strRecv, Color.BLUE);
		testText.append(N141ResUtil.getString("strNetRetFailed") + AppFrame.STRDRN, Color.RED);
		return strRet;
	}
	
	/**
	 * Sends a set-switch-flow request for an existing flow and reports the result in the handle's
	 * own pane. It returns silently when there is no flow data or no pane for the handle. Any
	 * exception is traced, not rethrown.
	 */
	public void runSetSwicthFlow(String strFlowType,short handle) {
		BasicTestAdapter adaptor =  new TestItemAdapter(strFlowType).getSetSwitchFlowAdapter();
		 try{
		    	Map<Short, TestFlowData> existFlowData = N141TestCommon.getInstance().getMTestDataMap();
				TestFlowData pTestDataIt = existFlowData.get(handle);
				if (pTestDataIt == null)
					return;	
				
				Map<String, String> msgBody = new HashMap<String, String>();
				adaptor.buildSetSwitchFlowReqMsg(msgBody, handle, pTestDataIt);	
				
		    	msgBody.put("_sid", sid);
				msgBody.put("csrfcode", csrfcode);
		    	
				byte[] binPrintMsg = adaptor.getBinMsg(handle);
				
				byte[] binHeadMsg = adaptor.getHeadBinMsg();
				
				N141OutputText testText = (N141OutputText) UMTS141ViewApplet.HANDLETEXTMAP.get(handle);
				if (testText == null)
					return;
				String strSend = AppFrame.getCurrTime() + N141ResUtil.getString("strSendCmd") + AppFrame.STRRN
						+ AppFrame.encodeHex(binHeadMsg) + AppFrame.STRRN + AppFrame.encodeHex(binPrintMsg) + AppFrame.STRRN;
				
				
				strSend += AppFrame.STRDRN;
				testText.append(strSend);

				HttpURLClient httpClient = new HttpURLClient(isHttps(), ip, port, sid, "/api/bin/141binpass", msgBody);
				byte[] retBin = httpClient.getBinResponse();
				
				if (retBin.length <= 0) {
					String strTimeout = AppFrame.getCurrTime() + N141ResUtil.format(N141ResUtil.getString("strCmdTimeOut"), "SetSwicthFlow")
							+ AppFrame.STRRN + "**********************************************************";
					testText.append(strTimeout, Color.RED);
					testText.append(AppFrame.STRDRN);
					return;
				}
				
				//处理返回
				String result = processUMTSResult(adaptor, "", handle, existFlowData, pTestDataIt, testText, retBin);
				
				if("".endsWith(result))
				{
					testText.append(N141ResUtil.getString("strSetSucceed"), Color.green);
				}
				else
				{
					testText.append(N141ResUtil.getString("strSetFailed"), Color.red);
				}

			} catch (Exception e) {
				DebugTracer.trace(e);				
			}
	
	}

	/**
	 * Sends an extra flow for a handle that already has a successful test. It fires the request
	 * without reading a reply, then echoes the sent message into the pane. It returns "" once
	 * echoed and "RUNEXFLOWFALIED" otherwise.
	 */
	public String runExFlow(String strFlowType,short sHandle) {
		String strRet = "RUNEXFLOWFALIED";
		NodeExFlowInfo exFlow = N141TestCommon.getInstance().getMExFlowMap().get(strFlowType);
		if (exFlow == null)
			return strRet;
		BasicTestAdapter adaptor = new TestItemAdapter(strFlowType).getExFlowAdapter();
		try {
			// Looks up the successful-test map rather than the full test-data map, so the extra
			// flow only runs after a test has succeeded.
			TestFlowData pTestDataIt = getSuccessMTestDataMap().get(sHandle);
			if (pTestDataIt == null)
				return strRet;
			  
			StringBuffer msgBody = new StringBuffer(""); 		
			adaptor.buildExFlowReqMsg(msgBody, sHandle, pTestDataIt);			
			msgBody.append("_sid=" + sid);
			msgBody.append("&csrfcode=" + csrfcode);

			String msg = msgBody.toString();
			// Uses the secured bin path and ignores the reply, so success here only means the
			// request was sent.
			sendAsynCmdMsg(msg);

			byte[] binPrintMsg = adaptor.getBinMsg(sHandle);
			byte[] binHeadMsg = adaptor.getHeadBinMsg();
			String strSend11 = AppFrame.getCurrTime() + strStopRes + AppFrame.STRRN
					+ AppFrame.encodeHex(binHeadMsg) + AppFrame.STRRN + AppFrame.encodeHex(binPrintMsg) + AppFrame.STRRN;

			DebugTracer.trace(1,"TestMgrCenter", "strRecv()","msgBody is: " + strSend11);
			
			String strParseRet = adaptor.getSendResult();
			// The target pane is chosen by the handle read from the header bytes at offset 2, not
			// by sHandle.
			short sSendHandle = AppFrame.getHandle(binHeadMsg,2);
			N141OutputText testText = (N141OutputText) UMTS141ViewApplet.HANDLETEXTMAP.get(sSendHandle);
			if (testText == null) {
				return strRet;
			}
			String strSend = AppFrame.getCurrTime() + strStopRes + AppFrame.STRRN
					+ AppFrame.encodeHex(binHeadMsg) + AppFrame.STRRN + AppFrame.encodeHex(binPrintMsg) + AppFrame.STRRN;
			if (strParseRet.length() > 0) {
				strSend += strParseRet;
			}
			strSend += AppFrame.STRDRN;
			testText.append(strSend);
			strRet = "";
		} catch (Exception e) {
			DebugTracer.trace(e);			
		}
		DebugTracer.trace(1,"CRFTestShellApp::RunTest", "N141Error", "Leave");
		return strRet;

	}
	
	
	
	 //停当前测例
	public String stopTest(short sHandle) {
		// Always returns "". A handle without flow data is ignored. For others, a cell-creation
		// adapter builds a delete message and every other adapter a stop message, and the body is
		// sent without waiting for a reply.
		String strRet = "";
		
		Map<Short, TestFlowData> existFlowData = N141TestCommon.getInstance().getMTestDataMap();
		TestFlowData pTestDataIt = existFlowData.get(sHandle);
		if (pTestDataIt == null) {
			return strRet;
		}
		String strFlowType = pTestDataIt.getSzFlowName();
		
		BasicTestAdapter adaptor =  new TestItemAdapter(strFlowType).getTestAdapter();
		try {

			StringBuffer msgBody = new StringBuffer("");
			String msg;
			if (adaptor instanceof CreateCellAdapter) {
				adaptor.buildDeleteMsg(msgBody, sHandle, pTestDataIt);
				}
			else {
				adaptor.buildStopReqMsg(msgBody, sHandle, pTestDataIt);
				}

			msgBody.append("_sid=" + sid);
			msgBody.append("&csrfcode=" + csrfcode);
			 msg = msgBody.toString();
			DebugTracer.trace(1, "stopTest", "stopTest()","msgBody is: " + maskSecrets(msg));	

			sendAsynCmdMsgNoSec(msg);
			// Removes the handle's entry right after sending; the reply is never read, so the
			// entry is gone even if the device rejects the stop.
			existFlowData.remove(Short.valueOf(sHandle));
			N141TestCommon.getInstance().setMTestDataMap(existFlowData);
		
		} catch (Exception e) {
			DebugTracer.trace(e);
		}
		DebugTracer.trace(1,"CRFTestShellApp::RunTest", "N141Error", "Leave");
		
		return strRet;
	}

	/**
	 * Each send creates a short-lived HttpSocketMgr, separate from the long-lived httpSocket that
	 * receives reports, and passes the proxy credentials along.
	 */
	public byte[] sendSynCmdMsg(String msg) {
		HttpSocketMgr socket = new HttpSocketMgr(ip, port, httpProtocol, sid, "umtsn141");
		return socket.sendSynRequest("POST /api/bin/141binpass", msg, proxyUser, proxyPWD);
	}

	public void sendAsynCmdMsg(String msg) {
		HttpSocketMgr socket = new HttpSocketMgr(ip, port, httpProtocol, sid, "umtsn141");
		socket.sendSynRequestNotCareResult("POST /api/bin/141binpass", msg, proxyUser, proxyPWD);
	}
	
	
	public void sendAsynCmdMsgNoSec(String msg) {
		HttpSocketMgr socket = new HttpSocketMgr(ip, port, httpProtocol, sid, "umtsn141");
		socket.sendSynRequestNotCareResult("POST /api/nosec/141binpass", msg, proxyUser, proxyPWD);
	}

	public Map<Short, TestFlowData> getMTestDataMap() {
		return N141TestCommon.getInstance().getMTestDataMap();
	}
	
	public Map<Short, TestFlowData> getSuccessMTestDataMap() {
		return N141TestCommon.getInstance().getSuccessMTestDataMap();
	}


	/**
	 * Adds one to byte 1 in place and returns the same array, e.g. 0x10 becomes 0x11 and 0x7F
	 * wraps to 0x80.
	 */
	public static byte[] resetRespCmdCode(byte[] respBinData) {
		respBinData[1] = (byte) (respBinData[1] + (byte) 1);
		return respBinData;
	}

	/**
	 * Safe to call more than once; the null check skips the release when no socket is open.
	 */
	public  void unRegister() {
		if (httpSocket != null) {
			httpSocket.release();
			httpSocket = null;
		}
	}

	/**
	 * Connects on a new thread so register returns at once. The long-lived chunked request
	 * subscribes to the report command codes with the current session fields.
	 */
	public void setupSocket() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				createNewSocket();
				String para = "_sid=" + sid + "&csrfcode=" + csrfcode;
				String httpRpt = "/api/bin/141applet?cmdcode=5136,29764";
				httpSocket.sendChunkRequestLongCh(httpRpt, para);
			}
		};
		thread.start();

	}

	/**
	 * Synchronized, and releases any earlier socket first, so a repeated register leaves only one
	 * report channel open. The instance is passed to the socket manager as its handler.
	 */
	private synchronized void createNewSocket() {
		if (null != httpSocket) {
			httpSocket.release();
			httpSocket = null;
		}

		httpSocket = new HttpSocketMgr(ip, port, httpProtocol, sid, "umtsn141", this);
	}

	/**
	 * The protocol string includes the colon, as in the default "http:", and is compared
	 * case-insensitively.
	 */
	private boolean isHttps() {
		return httpProtocol.equalsIgnoreCase("https:");
	}

	// Hides the session id and CSRF token before a request body is traced.
	private String maskSecrets(String body) {
		String masked = body;
		// Empty values are skipped because String.replace with an empty target would insert "***"
		// between every character.
		if (sid != null && !sid.isEmpty()) {
			masked = masked.replace(sid, "***");
		}
		if (csrfcode != null && !csrfcode.isEmpty()) {
			masked = masked.replace(csrfcode, "***");
		}
		return masked;
	}

	// Escapes a value for use inside a double-quoted JavaScript string literal.
	private static String escapeJS(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first; otherwise the backslashes added for quotes and line
		// breaks would be doubled. For example, a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	public String callJSGetProxyUser() {
		return LmtUtil.evalJS(applet, "javaCallgetProxyUser()");
	}

	public String callJSGetProxyPWD() {
		return LmtUtil.evalJS(applet, "javaCallgetProxyPWD()");
	}

	/**
	 * Updates the cached value used by the send methods and also pushes it to the page through a
	 * JavaScript call, with the value escaped for the quoted literal.
	 */
	public void setProxyPWD(String proxypwd) {
		proxyPWD = proxypwd;
		LmtUtil.evalJS(applet, "javaCallSetProxyPWD(\"" + escapeJS(proxypwd) + "\")");
	}

	public String getProxyPWD() {
		return proxyPWD;
	}

	public void setProxyUser(String user) {
		proxyUser = user;
		LmtUtil.evalJS(applet, "javaCallSetProxyUser(\"" + escapeJS(user) + "\")");
	}

	public String getProxyUser() {
		return proxyUser;
	}

}
