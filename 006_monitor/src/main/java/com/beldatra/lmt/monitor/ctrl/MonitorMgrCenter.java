package com.beldatra.lmt.monitor.ctrl;

import com.beldatra.lmt.monitor.adapter.BasicMonitorAdapter;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ErrorcodeDealCenter;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.graphics.MonitorDataStruct;
import com.beldatra.lmt.util.httpsocket.AbstractSocketMgr;
import com.beldatra.lmt.util.httpsocket.HttpSocketMgr;
import com.beldatra.lmt.util.httpsocket.ProxyPwdDlg;
import com.beldatra.lmt.util.httpsocket.SocketOKListener;
import com.beldatra.lmt.util.parse.RespDataParser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Timer;

/**
 * The control center for monitor, this is a singleton class.
 * 
 */
public final class MonitorMgrCenter extends AbstractSocketMgr {

	/**
	 * No value of representative criterion.
	 */
	public static final int NO = -1;

	/**
	 * Yes value of representative criterion.
	 */
	public static final int YES = 0;

	/**
	 * File save time map for fft
	 */
	public static Map<String, Object> fftSaveTimeMap = null;

	public Map<Integer, Integer> getIsComplMap() {
		return isComplMap;
	}

	public Map<String, Vector<byte[]>> getParseMap() {
		return parseMap;
	}

	private static Map<Integer, double[]> xRangeMap = new HashMap<Integer, double[]>();

	private Map<Integer, Integer> isComplMap = new HashMap<Integer, Integer>();

	private Map<String, Vector<byte[]>> parseMap = new HashMap<String, Vector<byte[]>>();

	private static MonitorMgrCenter mgrCenter = null;

	private static final String MODULENAME = "MonitorMgrCenter";

	/**
	 * The offset of return code in Deleted Client Task Report.
	 */
	private static final int DTF_RETURN_OFFSET = 20;
	/**
	 * The monitor type of FFT tasks.
	 */
	private static final int FFT_MONITORTYPE = 20603;

	private int type = 0;

	private HashMap<Integer, FrequencyGainData> frequencyGainMap = new HashMap<Integer, FrequencyGainData>();

	/**
	 * The message parser.
	 */
	private RespDataParser dataParser = null;

	/**
	 * The Monitor Item adapter Maps for each task.
	 */
	private HashMap<Integer, MonitorItemAdapter> typeMap = null;

	/**
	 * Window id by handle map.
	 */
	private HashMap<Integer, Integer> winIdMap = null;

	/**
	 * The Monitor adapter Map for each task.
	 */
	private HashMap<Integer, BasicMonitorAdapter> adapterMap = null;

	/**
	 * The applet for view.
	 */
	private MonitorViewApplet applet = null;

	/**
	 * The new httpsocket for sending and receiving message.
	 */
	private HttpSocketMgr httpSocket = null;

	/**
	 * Messages received before the monitor type of their handle is known.
	 */
	private HashMap<Integer, Vector<byte[]>> historyMsg = new HashMap<Integer, Vector<byte[]>>();

	private Map<String, Long> msgCountMap = new HashMap<String, Long>();

	private Timer msgCountTimer;

	private HashMap<Integer, Boolean> handleIsReapterInterfere = new HashMap<Integer, Boolean>();

	private HashMap<Integer, HashMap<String, String>> handlePropStrMap = new HashMap<Integer, HashMap<String, String>>();

	private String user = "";

	private String pwd = "";

	private String httpProtocol = "http:";

	private String neName;

	private String sid;

	private String csrfCode = "";

	private int uid;

	private int transId;

	private int cmdType;

	private int taskId;

	/**
	 * Constructor.
	 */
	public MonitorMgrCenter() {
		typeMap = new HashMap<Integer, MonitorItemAdapter>();
		winIdMap = new HashMap<Integer, Integer>();
		adapterMap = new HashMap<Integer, BasicMonitorAdapter>();
	}

	/**
	 * Get the unique instance of this class.
	 * 
	 * @return the singleton instance of this class.
	 */
	public synchronized static MonitorMgrCenter getInstance() {
		// The instance is created lazily under the class lock. The constructor is still public, so
		// other instances can exist alongside it.
		if (null == mgrCenter) {
			mgrCenter = new MonitorMgrCenter();
		}
		return mgrCenter;
	}

	/**
	 * Each time new monitor view is launched, register should be triggered to
	 * make the connection.
	 */
	public void register(MonitorViewApplet viewApplet, String ip, String protocol, int port, String sessionId,
			String localCsrfCode) {
		super.register(ip, port, sessionId);
		applet = viewApplet;
		sid = sessionId;
		csrfCode = localCsrfCode;
		httpProtocol = protocol;

		// The parser is created once and reused on later registrations. It must exist before the
		// socket starts delivering reports.
		if (null == dataParser) {
			dataParser = new RespDataParser("monitor");
		}
		setupSocket();
		// build timer.
		buildTimer();

		// The applet is told registration is complete only after the socket thread and timer have
		// started.
		applet.initComplete();
	}

	private void buildTimer() {
		DebugTracer.trace(1, MODULENAME, "buildTimer()",
				"Count message numbers by handle.");
		ActionListener taskPerformer = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				timeChecker();
			}
		};
		// check every five minutes.
		msgCountTimer = new Timer(300000, taskPerformer);
		// The timer only logs the per-handle counts every five minutes. It is stopped in
		// unRegister.
		msgCountTimer.start();
	}

	/**
	 * time checker by handle.
	 */
	private synchronized void timeChecker() {
		DebugTracer.trace(1, MODULENAME, "msgCountTimer",
				"msgCountMap = " + msgCountMap.toString());
	}

	/**
	 * Handle the message sent through this socket.
	 * 
	 * @param binMsg
	 *            the byte array representative the binary message.
	 */
	public void handleMsg(byte[] binMsg) {
		// A first int of -1 is not a report: it only pushes the current proxy user and password
		// back to the applet and stops.
		ByteBuffer byteBuffer = ByteBuffer.wrap(binMsg);// contains 4 bytes msg
														// head
		int dataMsg = byteBuffer.getInt();
		if (-1 == dataMsg) {
			try {
				applet.setProxyUser(user);
				applet.setProxyPWD(pwd);
			} catch (Exception e) {
				DebugTracer.trace(3, MODULENAME, "handleMsg()", "setProxyUser error: !");
			}

			return;
		}

		ByteBuffer buffer = ByteBuffer.wrap(binMsg);
		// Both header fields are read as unsigned 16-bit values in the range 0..65535. For
		// example, the short -28412 becomes 37124.
		int handleId = buffer.getShort(2) & 0xFFFF;// handle id at offset 2
		int cmdCode = buffer.getShort(0) & 0xFFFF;// command code at offset 0

		// For these two codes the return code is the int at byte 20. Zero means nothing to report,
		// so the message is dropped and not processed as data.
		if (cmdCode == 3560 || cmdCode == 3556) {// error
													// message
													// for
													// the
													// task
			int retCode = buffer.getInt(DTF_RETURN_OFFSET);
			if (retCode == 0) {
				return;
			}
			try {
				DebugTracer.trace(1, MODULENAME, "handleMsg()",
						"wait the last message is shown on the list table.");
				// This blocks the thread that delivered the message for 400 ms before aborting, so
				// the last report can appear in the list first.
				Thread.sleep(400);// need to wait:last message which is shown on
									// the list table.
			} catch (InterruptedException e) {
				DebugTracer.trace(1, MODULENAME, "handleMsg()",
						"wait for last message error.");
			}

			applet.abort(handleId, retCode);

			DebugTracer.trace("-------任务异常中止------,retCode=" + retCode);

		} else if (cmdCode == 37124) {
			// Code 37124 aborts the task on a nonzero return code. On zero it is handled like any
			// other report.
			int retCode = buffer.getInt(DTF_RETURN_OFFSET);

			if (retCode != 0) {
				applet.abort(handleId, retCode);

				DebugTracer.trace("-------任务异常中止------,retCode=" + retCode);

				return;
			}
			// Buffered reports are replayed before the current one so the applet sees them in
			// arrival order.
			processHistoryRpt(handleId);
			processNormalRpt(binMsg, handleId);

		} else {
			processHistoryRpt(handleId);
			processNormalRpt(binMsg, handleId);
		}
	}

	/**
	 * Replay happens only once the handle has both buffered messages and a registered type. The
	 * buffer is dropped after replay, so each message is replayed once.
	 */
	private synchronized void processHistoryRpt(int handleId) {
		Vector<byte[]> historyMsgVec = historyMsg.get(handleId);
		MonitorItemAdapter monitorItem = MonitorMgrCenter.getInstance().getTypeByHandle(handleId);
		if (historyMsgVec == null || monitorItem == null) {
			return;
		}
		int msgSize = historyMsgVec.size();
		for (int i = 0; i < msgSize; i++) {
			// The type is registered by now, so these messages are processed normally and are not
			// buffered again.
			processNormalRpt(historyMsgVec.get(i), handleId);
		}
		historyMsg.remove(handleId);
	}

	private boolean parseFftMessage(int msgType, byte[] binMsg, int handleId, ArrayList<Byte> temBin) {
		if (1 == msgType) {
			// The chart payload starts after a 59-byte header. A 100-byte message gives a 41-byte
			// payload, and a message shorter than 59 bytes throws. The x range parsed here is kept
			// per handle for later data reports.
			byte[] chartMsg = new byte[binMsg.length - 59];
			System.arraycopy(binMsg, 59, chartMsg, 0, chartMsg.length);
			xRangeMap.put(handleId, FreqChartDataProcessor.parseChartRpt(chartMsg, handleId));
		} else if (2 == msgType) {
			FreqChartDataProcessor.getInstance().parseIntercept(handleId, binMsg);
			Integer complet = isComplMap.get(handleId);
			if (complet != null && complet != -1) {
				isComplMap.put(handleId, -1);
				FreqChartDataProcessor.getInstance().parseConnectAllMsg(handleId, temBin);
				if (temBin.isEmpty()) {
					DebugTracer.trace("Connect data false");
					return false;
				}
				return true;

			} else if (complet == null || complet == -1) {
				isComplMap.put(handleId, -1);
				return false;
			}

		} else {
			DebugTracer.trace(1, MODULENAME,
					"processNormalRpt(byte[] binMsg, int handleId)", "msgType is error:" + msgType);
			return false;
		}

		return false;
	}

	private boolean isFftDataAssembled(int msgType, byte[] binMsg, int handleId, ArrayList<Byte> temBin) {
		// This only forwards the result of parseFftMessage. True means temBin holds assembled bytes to
		// chart.
		if (!parseFftMessage(msgType, binMsg, handleId, temBin)) {
			return false;
		}
		return true;
	}

	private Map<String, Object> addFftPoints(Map<String, Object> needShowMap, byte[] binMsg, int handleId) {
		// Only FFT tasks get "allPointsMap" and "xRange". "xRange" is null if no type-1 chart
		// report has arrived for this handle.
		if (FFT_MONITORTYPE == type) {
			Map<String, List<HashMap<String, Double>>> allPointsMap = FreqChartDataProcessor.parseDataRpt(binMsg,
					frequencyGainMap, handleId);

			needShowMap.put("allPointsMap", allPointsMap);

			needShowMap.put("xRange", xRangeMap.get(handleId));

		}
		return needShowMap;
	}

	private byte[] toByteArray(ArrayList<Byte> temBin) {
		// This copies the assembled list back into a plain byte array, keeping the same order and
		// length.
		byte[] binMsg = new byte[temBin.size()];
		for (int i = 0; i < binMsg.length; i++) {
			binMsg[i] = temBin.get(i).byteValue();
		}
		return binMsg;
	}

	/**
	 * An API to process normal report.
	 */
	private void processNormalRpt(byte[] binMsg, int handleId) {
		Map<String, Object> needShowMap = null;
		MonitorItemAdapter typeByHandle = MonitorMgrCenter.getInstance().getTypeByHandle(handleId);

		// Reports for a handle with no registered type are kept in historyMsg. They are replayed
		// by the next handleMsg call for that handle after addTypePair.
		if (null == typeByHandle) {
			DebugTracer.trace(1, MODULENAME, "processNormalRpt()",
					"typeByHandle is :" + typeByHandle);

			Vector<byte[]> msgVec = historyMsg.get(handleId);
			if (msgVec == null) {
				msgVec = new Vector<byte[]>();
			}
			msgVec.add(binMsg);
			historyMsg.put(handleId, msgVec);
			return;
		}

		// type is a shared field. addFftPoints and sendDataMsg read it, so it must be set before they
		// run.
		type = typeByHandle.getMonitorType();

		try {
			needShowMap = parseBinMsg(binMsg);
			if (needShowMap.isEmpty()) {
				DebugTracer.trace(1, MODULENAME, "processNormalRpt()",
						"needShowMap is null.");
				return;
			}

			// The static map always points to the most recent parsed report of any monitor type.
			fftSaveTimeMap = needShowMap;

			// count the received messages per handle
			String retHandle = LmtUtil.toString(needShowMap.get("Handle"));
			// Counts are keyed by the "Handle" value from the parsed map as a string, not by
			// handleId. deleteTask removes them by that same key.
			if (msgCountMap.containsKey(retHandle)) {
				msgCountMap.put(retHandle, msgCountMap.get(retHandle) + 1);
			} else {
				DebugTracer.trace(1, MODULENAME, "handleCommonRptMsg1", "Handle = " + retHandle);
				msgCountMap.put(retHandle, new Long(1));
			}

			if (FFT_MONITORTYPE == type) {

				// The raw FFT message goes to the applet before assembly, even when nothing is
				// charted for it.
				applet.sendFFTSaveMsg(handleId, binMsg);

				int msgType = Integer.parseInt(LmtUtil.toString(needShowMap.get("MsgType")));
				ArrayList<Byte> temBin = new ArrayList<Byte>();
				if (!isFftDataAssembled(msgType, binMsg, handleId, temBin)) {
					return;
				}

				// From here on, binMsg holds the assembled bytes, not the received message.
				binMsg = toByteArray(temBin);

			} else {
				DebugTracer.trace(1, MODULENAME, "processNormalRpt()",
						"needShowMap = " + needShowMap);
			}

		} catch (Exception e) {
			DebugTracer.trace(e);
		}

		Vector<Object> dataVec = null;

		if (!needShowMap.isEmpty()) {
			MonitorItemAdapter monitorType = getTypeByHandle(handleId);

			if (monitorType == null) {
				DebugTracer.trace(3, MODULENAME, "processNormalRpt()",
						"monitorType = null");
				return;
			}

			BasicMonitorAdapter adapter = null;
			// Repeater-interference handles get a new reflectively created adapter for every
			// message. All other handles use the adapter of their monitor item.
			if (mgrCenter.getHandleIsReapterInterfere(handleId)) {
				try {
					Class<?> adapterClass = Class
							.forName("com.beldatra.lmt.monitor.adapter.RepeaterInterfereFreScanMonitor");
					adapter = (BasicMonitorAdapter) adapterClass.newInstance();
				} catch (Exception e) {
					DebugTracer.trace(e);
				}
			} else {
				adapter = monitorType.getMonitorAdapter(this);
			}

			if (adapter == null) {
				DebugTracer.trace(3, MODULENAME, "processNormalRpt()",
						"adapter = null");
				return;
			}
			try {
				// Type 20703 builds its data from the unmodified parsed map and goes down the
				// progress path in sendDataMsg.
				if (type == 20703) {
					dataVec = adapter.buildDataVectorForDTP(needShowMap);
				} else {
					dataVec = adapter.buildDataVector(addFftPoints(needShowMap, binMsg, handleId));
				}
			} catch (Exception e) {
				DebugTracer.trace(e);
			}
			sendDataMsg(binMsg, handleId, needShowMap, dataVec, monitorType);
		}
	}

	/**
	 * failType is always empty here. taskType has the form type--length--time, for example
	 * "20603--1024--" plus the report time. A missing "MsgLength" appears as "null".
	 */
	private void sendDataMsg(byte[] binMsg, int handleId, Map<String, Object> needShowMap, Vector<Object> dataVec,
			MonitorItemAdapter monitorType) {
		String failType = "";

		String msgLength = String.valueOf(needShowMap.get("MsgLength"));
		String dataTime = "";
		if (null != dataVec) {
			if (!dataVec.isEmpty()) {
				dataTime = ((MonitorDataStruct) dataVec.get(0)).getRptTime();
			}
			String taskType = monitorType.getMonitorType() + "--" + msgLength + "--" + dataTime;
			try {
				// The branch is chosen by the shared type field, which the latest processNormalRpt
				// call set.
				if (FFT_MONITORTYPE == type) {
					applet.receiveFFTGraphMsg(handleId, dataVec, failType);
				} else if (type == 20703) {
					String nackCause = (String) needShowMap.get("NackCause");
					int progressValue = getIntFromObject(needShowMap.get("Progress"));
					int state = getIntFromObject(needShowMap.get("State"));

					List<Object> progressDataVec = dataVec;
					applet.receiveDataMsgForProgress(handleId, progressDataVec, binMsg,
							String.valueOf(20703), nackCause, progressValue, state,
							taskType);
				} else {
					applet.receiveDataMsg(handleId, dataVec, binMsg, taskType, failType);
				}
			} catch (Exception e) {
				DebugTracer.trace(e);
			}
		} else {
			DebugTracer.trace(3, MODULENAME, "processNormalRpt()", "dataVec = null");

			// With no data vector, only type 20703 is still forwarded, carrying a null vector and
			// its progress fields.
			if (type == 20703) {
				String nackCause = (String) needShowMap.get("NackCause");
				int progressValue = getIntFromObject(needShowMap.get("Progress"));
				int state = getIntFromObject(needShowMap.get("State"));

				List<Object> progressDataVec = dataVec;
				String taskType = monitorType.getMonitorType() + "--" + msgLength + "--" + dataTime;
				applet.receiveDataMsgForProgress(handleId, progressDataVec, binMsg,
						String.valueOf(20703), nackCause, progressValue, state, taskType);
			}
		}

	}

	/**
	 * A null or non-numeric value gives 0 instead of throwing.
	 */
	private int getIntFromObject(Object object) {
		int ret = 0;
		try {
			ret = Integer.parseInt(getStringFromObject(object));
		} catch (NumberFormatException e) {
			DebugTracer.trace(3, "MonitorMgrCenter", "getIntFromObject",
					"Failed to get an int value from object:" + object);
			DebugTracer.trace(e);
		}
		return ret;
	}

	protected String getStringFromObject(Object object) {
		return (object == null) ? "" : object.toString();
	}

	/**
	 * Terminate the socket thread.
	 */
	public synchronized void unRegister() {
		if (httpSocket != null) {
			httpSocket.release();
			httpSocket = null;
		}
		mgrCenter = null;

		typeMap.clear();
		winIdMap.clear();
		adapterMap.clear();

		DebugTracer.trace(1, MODULENAME, "unRegister", "msgCountMap = " + msgCountMap.toString());
		if (msgCountTimer != null) {
			msgCountTimer.stop();
			msgCountTimer = null;
		}

		msgCountMap.clear();

	}

	/**
	 * Parse the byte array into map object.
	 * 
	 * @param binMsg
	 *            the byte array representative the binary message.
	 */
	public synchronized Map<String, Object> parseBinMsg(byte[] binMsg) {
		return dataParser.parseDataMsg(binMsg, 0);
	}

	/**
	 * Parse the byte array into map object.
	 * 
	 * @param binMsg
	 *            the byte array representative the binary message.
	 * @param dataType
	 *            the data type passed to the parser
	 */
	public synchronized Map<String, Object> parseBinMsg(byte[] binMsg, int dataType) {
		return dataParser.parseDataMsg(binMsg, dataType);
	}

	/**
	 * Add the Monitor Item pair.
	 * 
	 * @param handle
	 *            the task handle.
	 * @param monitorType
	 *            the monitor adapter.
	 */
	public void addTypePair(int handle, MonitorItemAdapter monitorType) {
		typeMap.put(handle, monitorType);
	}

	/**
	 * Remove the Monitor Item pair by Handle ID.
	 * 
	 * @param handle
	 *            the task handle.
	 */
	public void removeTypePair(int handle) {
		typeMap.remove(handle);
	}

	/**
	 * Add the monitor adapter pair.
	 * 
	 * @param handle
	 *            the task handle.
	 * @param adapter
	 *            the monitor adapter.
	 */
	public void addAdapterPair(int handle, BasicMonitorAdapter adapter) {
		adapterMap.put(handle, adapter);
	}

	/**
	 * Remove the monitor adapter pair by Handle ID.
	 * 
	 * @param handle
	 *            the task handle.
	 */
	public void removeAdapterPair(int handle) {
		adapterMap.remove(handle);
	}

	/**
	 * Get the monitor adapter by handle ID.
	 * 
	 * @param handle
	 *            the handle ID.
	 */
	public BasicMonitorAdapter getAdapterByHandle(int handle) {
		return adapterMap.get(handle);
	}

	/**
	 * Get the monitor type (Monitor Item Object).
	 * 
	 * @param handle
	 *            the task handle
	 * @return the monitor adapter object for specified task.
	 */
	public MonitorItemAdapter getTypeByHandle(int handle) {
		return typeMap.get(handle);
	}

	/**
	 * Add the window ID pair.
	 * 
	 * @param handle
	 *            the handle ID.
	 * @param winId
	 *            the window ID.
	 */
	public void addWinIdPair(int handle, int winId) {
		winIdMap.put(handle, winId);
	}

	/**
	 * Remove the window id pair by task handle ID.
	 * 
	 * @param handle
	 *            the task handle ID.
	 */
	public void removeWinIdPair(int handle) {
		winIdMap.remove(handle);
	}

	/**
	 * Get the window ID by task handle ID.
	 * 
	 * @param handle
	 *            the task handle ID.
	 * @return the specified task corresponding window ID.
	 */
	public int getWinIdByHandle(int handle) {
		Integer winId = winIdMap.get(handle);

		// -1 means no window is registered for the handle.
		return (winId == null ? -1 : winId.intValue());
	}

	/**
	 * Setup the socket.
	 */
	public void setupSocket() {
		// Connecting runs on a new thread so the caller is not blocked by the HTTP exchange or the
		// proxy dialog.
		Thread thread = new Thread() {
			@Override
			public void run() {
				createNewSocket();
				String httpRpt = "/api/bin/monitorapplet?cmdcode=3556,3559,3560,37124,47427";
				String para = "_sid=" + getSid() + "&csrfcode=" + getCsrfcode();

				HttpSocketMgr.findProxy(httpSocket.getFullHost());
				// A long chunk request is sent directly when the host has no "/" and no proxy is
				// found, or when the port in use is 80 or 443. Otherwise a nonce is fetched first,
				// and proxy credentials are collected.
				if (httpSocket.getStrIP().indexOf("/") == -1 && HttpSocketMgr.getProxy().equals(Proxy.NO_PROXY)
						|| !isNotCommomPort()) { // no proxy config;and 80 and
													// 443 port,but 8080
													// reverse not
					httpSocket.sendChunkRequestLongCh(httpRpt, para);
				} else { // proxy config
					String nonce = httpSocket.sendChunkRequestForValid(httpRpt, para);
					if (null == nonce) {
						DebugTracer.trace(3, MODULENAME, "setupSocket()",
								"get proxy  nonce = null !");
						return;
					}
					sendRproxyChunkMsg(httpRpt, nonce, para);// init a window:
																// input user
																// and password
																// of the
																// proxy
				}

			}
		};
		thread.start();
	}

	/**
	 * Recreate the socket and ask for the proxy user and password.
	 * 
	 * @param httpRptPara
	 * @param noncePara
	 * @param para
	 */
	private void sendRproxyChunkMsg(String httpRptPara, String noncePara, String para) {
		createNewSocket();
		initProxyPwd(httpRptPara, noncePara, para);// init a window: input user
													// and password of the
													// proxy
	}

	/**
	 * @return true when the used port (of the proxy, if any) is neither 80 nor 443
	 */
	private boolean isNotCommomPort() {
		// When a proxy is configured, the proxy's port is tested instead of the server port.
		int portNumber = getPort();

		if (!HttpSocketMgr.getProxy().equals(Proxy.NO_PROXY)) {
			InetSocketAddress pHost = (InetSocketAddress) HttpSocketMgr.getProxy().address();
			portNumber = pHost.getPort();
		}
		return (portNumber != 80 && portNumber != 443);
	}

	/**
	 * init the proxy of user and pwd
	 */
	public void initProxyPwd(String httpRpt, String nonce, String para) {
		// The dialog appears only if the applet lacks a proxy user or password. Each failed test
		// builds a new socket and asks again, so the loop repeats until a test succeeds.
		if (StringUtils.isEmpty(applet.getProxyUser()) || StringUtils.isEmpty(applet.getProxyPWD())) {

			ProxyPwdDlg proxyPwdDlg = new ProxyPwdDlg();
			proxyPwdDlg.addOKListener(new SocketOKListener() {

				public boolean setUsrPwd(String userName, String password) {

					// The credentials are kept on this instance so that handleMsg can later pass
					// them to the applet.
					MonitorMgrCenter.this.user = userName;
					MonitorMgrCenter.this.pwd = password;

					Thread mythread = new Thread() {
						@Override
						public void run() {
							if (!httpSocket.sendChunkRequestLongChForTest(httpRpt, nonce, MonitorMgrCenter.this.user,
									MonitorMgrCenter.this.pwd, para)) {
								sendRproxyChunkMsg(httpRpt, nonce, para);// repeat
																			// init
																			// user
																			// and
																			// pwd
							}

						}
					};
					mythread.start();
					return true;
				}
			});

			proxyPwdDlg.setModal(true);
			ScreenToolKit.centerLocateToScreen(proxyPwdDlg);
			proxyPwdDlg.setVisible(true);

		} else { // If password and user is set in applet,set the
					// user and password directly.
			Thread hpThread = new Thread() {
				@Override
				public void run() {
					user = applet.getProxyUser();
					pwd = applet.getProxyPWD();
					if (!httpSocket.sendChunkRequestLongChForTest(httpRpt, nonce, user, pwd, para)) {
						// the stored proxy user and password were refused, so ask for new ones
						try {
							applet.setProxyUser("");
							applet.setProxyPWD("");
						} catch (Exception e) {
							DebugTracer.trace(3, MODULENAME, "initProxyPwd()", "setProxyUser error: !");
						}
						sendRproxyChunkMsg(httpRpt, nonce, para);// repeat
																	// init user
																	// and pwd
					}
				}
			};
			hpThread.start();
		}
	}

	/**
	 * Create new socket thread.
	 */
	private synchronized void createNewSocket() {
		// The old socket is released before it is replaced, so only one long-lived socket exists
		// per instance.
		if (null != httpSocket) {
			httpSocket.release();
			httpSocket = null;
		}

		httpSocket = new HttpSocketMgr(getIp(), getPort(), httpProtocol, getSid(), "monitor", this);
		DebugTracer.trace("Monitor, create httpSocket： ip = " + getIp());
	}

	/**
	 * get error code info in Monitor.
	 * 
	 * @param errorCode
	 *            the error code
	 * @return the error reason
	 */
	public String getErrorReason(String errorCode) {

		return ErrorcodeDealCenter.getErrorCode(httpProtocol, getIp(), getPort(), getSid(), getCsrfcode(), errorCode);
	}

	/**
	 * get the Monitor applet.
	 * 
	 * @return applet for monitor.
	 */
	public MonitorViewApplet getApplet() {
		return applet;
	}

	/**
	 * get the http protocol used in this Server.
	 * 
	 * @return "http:" / "https:".
	 */
	public String getHttpProtocol() {
		return httpProtocol;
	}

	/**
	 * get the csrfcode .
	 * 
	 * @return csrfcode.
	 */
	public String getCsrfcode() {
		return csrfCode;
	}

	/**
	 * Judge if this is a secure site.
	 * 
	 * @return true when it is in secure mode, false otherwise.
	 */
	public boolean isHttps() {
		return httpProtocol.equalsIgnoreCase("https:");
	}

	/**
	 * API used to process AAS parsed normal report.
	 */
	public void processAASNormalRpt(String aasStr, int handleId) {
		// aasStr must hold at least nine ";"-separated fields, or indexing throws. For example,
		// "a;b;c;d;e;f;g;h;i" fills all nine keys in order.
		Map<String, Object> needShowMap = new HashMap<String, Object>();
		// for AAS parsed data need split in comment ";"
		needShowMap.put("Direction", aasStr.split(";")[0]);
		needShowMap.put("PointNumber", aasStr.split(";")[1]);
		needShowMap.put("HData", aasStr.split(";")[2]);
		needShowMap.put("VData", aasStr.split(";")[3]);
		needShowMap.put("DirectionZ", aasStr.split(";")[4]);
		needShowMap.put("PointNumberZ", aasStr.split(";")[5]);
		needShowMap.put("HDataZ", aasStr.split(";")[6]);
		needShowMap.put("VDataZ", aasStr.split(";")[7]);
		needShowMap.put("DirectionInfoNum", aasStr.split(";")[8]);
		needShowMap.put("MsgLength", aasStr.getBytes().length);

		DebugTracer.trace(1, MODULENAME, "processAASNormalRpt()",
				"needShowMap = " + needShowMap);

		Vector<Object> dataVec = null;
		if (!needShowMap.isEmpty()) {
			MonitorItemAdapter monitorType = getTypeByHandle(handleId);

			if (monitorType == null) {
				DebugTracer.trace(3, MODULENAME, "processAASNormalRpt()",
						"monitorType = null");
				return;
			}
			BasicMonitorAdapter adapter = monitorType.getMonitorAdapter(this);

			if (adapter == null) {
				DebugTracer.trace(3, MODULENAME, "processAASNormalRpt()",
						"adapter = null");
				return;
			}
			try {
				dataVec = adapter.buildDataVector(needShowMap);
			} catch (Exception e) {
				DebugTracer.trace(e);
			}
			sendAASDataMsg(aasStr, handleId, needShowMap, dataVec, monitorType);
		}

	}

	/**
	 * Method sendAASDataMsg.
	 */
	private void sendAASDataMsg(String aasStr, int handleId, Map<String, Object> needShowMap, Vector<Object> dataVec,
			MonitorItemAdapter monitorType) {
		String failType = "";
		String dataTime = "";
		String msgLength = String.valueOf(needShowMap.get("MsgLength"));
		if (null != dataVec) {
			if (!dataVec.isEmpty()) {
				dataTime = ((MonitorDataStruct) dataVec.get(0)).getRptTime();
			}
			String taskType = monitorType.getMonitorType() + "--" + msgLength + "--" + dataTime;
			try {
				applet.receiveAASDataMsg(handleId, dataVec, aasStr, taskType, failType);
			} catch (Exception e) {
				DebugTracer.trace(e);
			}
		} else {
			DebugTracer.trace(3, MODULENAME, "processAASNormalRpt()", "dataVec = null");
		}
	}

	/**
	 * An API to process normal report. For Mobile Scan
	 */
	public void processNormalRptForScan(String binMsg, int monitortype, int handleId, MonitorViewApplet mva,
			String sessionId, String filePath) {

		Vector<Object> dataVec = null;

		// A null or empty string is ignored. An unknown handle gets a temporary item built from
		// monitortype, and it is not registered.
		if (null != binMsg && binMsg.length() != 0) {
			MonitorItemAdapter monitorType = getTypeByHandle(handleId);

			if (monitorType == null) {
				monitorType = new MonitorItemAdapter(monitortype);
			}

			BasicMonitorAdapter adapter = monitorType.getMonitorAdapter(this);
			if (adapter == null) {
				DebugTracer.trace(3, MODULENAME, "processNormalRpt()",
						"adapter = null");
				return;
			}
			try {
				dataVec = new Vector<Object>();
				dataVec = adapter.buildSubTaskDataVecForScan(dataVec, binMsg);

			} catch (Exception e) {
				DebugTracer.trace(e);
			}

			sendDataMsgForScan(binMsg, handleId, dataVec, mva, sessionId, filePath);
		}

	}

	/**
	 * Method sendDataMsgForScan.
	 */
	private void sendDataMsgForScan(String binMsg, int handleId, Vector<Object> dataVec, MonitorViewApplet appletMva,
			String sessionId, String filePath) {

		// mainly handle saoMiao data

		String failType = "";

		if (dataVec == null || dataVec.isEmpty()) {
			DebugTracer.trace(3, MODULENAME, "processNormalRpt()", "dataVec = null");
			appletMva.deleteDataVecSaoMiao(new Vector<Object>(0), sessionId);
		} else {
			// A first element of "Success" ends the scan. The data is deleted, the task is stopped
			// and the session is removed, with no further data delivery.
			if (null != dataVec.get(0) && "Success".equals(dataVec.get(0).toString())) {
				appletMva.deleteDataVecSaoMiao(dataVec, sessionId);
				// 结束任务;Mainly delete task action
				appletMva.jsCallBackStopTask(handleId);

				// 通知JS 删除SESSIONID
				appletMva.callJSDeleteScanSession(handleId);
				return;
			}
			if (appletMva == null) {
				appletMva = new MonitorViewApplet();
			}

			try {
				appletMva.receiveDataMsgForScan(handleId, dataVec, binMsg, "", failType, sessionId, filePath);
			} catch (Exception e) {
				DebugTracer.trace(e);
			}
		}

	}

	/**
	 * 发送MPT任务不变的命令
	 * 
	 * @param msg
	 */
	public byte[] sendSynCmdMsg(String msg) {
		String localIp = getIp();
		int localPort = getPort();
		// Each synchronous command uses its own socket, separate from the long-lived one, and
		// sends the applet's proxy credentials.
		HttpSocketMgr socket = new HttpSocketMgr(localIp, localPort, httpProtocol, sid, "monitor");
		String proxyPWD = applet.getProxyPWD();
		return socket.sendSynRequest("POST /api/bin/monitorbinpass", msg, applet.getProxyUser(), proxyPWD);
	}

	public void setNeName(String neName) {
		this.neName = neName;
	}

	public String getNeName() {
		return neName;
	}

	/**
	 * Remove the message count of the given handle.
	 * 
	 * @param handle
	 */
	public void deleteTask(String handle) {
		// Missing handles are ignored. The total is logged before removal.
		if (msgCountMap.containsKey(handle)) {
			DebugTracer.trace(1, MODULENAME, "deleteTask",
					"Total count is Handle:" + handle + " = " + msgCountMap.get(handle));
			msgCountMap.remove(handle);
		}

	}
	/**
	 * @param uid the uid to set
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}
	/**
	 * @return the uid
	 */
	public int getUid() {
		return uid;
	}
	/**
	 * @param transId the transId to set
	 */
	public void setTransId(int transId) {
		this.transId = transId;
	}
	/**
	 * @return the transId
	 */
	public int getTransId() {
		return transId;
	}
	/**
	 * @param cmdType the cmdType to set
	 */
	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}
	/**
	 * @return the cmdType
	 */
	public int getCmdType() {
		return cmdType;
	}

	/**
	 * @param taskId the taskId to set
	 */
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return the taskId
	 */
	public int getTaskId() {
		return taskId;
	}
	public void addHandleIsReapterInterfere(int handleId, boolean isReapterInterfere ) {
		handleIsReapterInterfere.put(handleId, isReapterInterfere);
	}

	public boolean getHandleIsReapterInterfere(int handleId) {
		// Unknown handles count as not repeater-interference.
		if (handleIsReapterInterfere.get(handleId) != null) {
			return handleIsReapterInterfere.get(handleId).booleanValue();
		} else {
			return false;
		}

	}

	public void removeHandleIsReapterMap(int handle) {
		handleIsReapterInterfere.remove(handle);
	}
	public void addHandlePropStr(int handleId, HashMap<String, String> cmdParaMap) {
		handlePropStrMap.put(handleId, cmdParaMap);		
	}
	

	public HashMap<String, String> getPropStrByHandle(int handleId) {
		return handlePropStrMap.get(handleId);
	}

	public void removePropStrByHandle(int handleId) {
		handlePropStrMap.remove(handleId);
	}

	public void deleteRepeaterTask(int taskNo, int handleId) {
		applet.deleteTaskAction(taskNo, handleId);
	}

	
	public void changeRepeaterTaskStatus(int handle) {
		applet.changeRepeaterStatus(handle);
	}
	
	public String getWinIDStr(int handle) {
		return applet.getWinIdTitleStr(handle);
	}

	public void showRepeaterMonitorResult(int handleId, String msg) {
		applet.showRepeaterResult(handleId, msg);
	}


}
