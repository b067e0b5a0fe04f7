package com.beldatra.lmt.trace.view;

import com.beldatra.lmt.trace.adapter.BasicMsgAdapter;
import com.beldatra.lmt.trace.adapter.TraceAdapterFactory;
import com.beldatra.lmt.trace.analysis.MessageExplainView;
import com.beldatra.lmt.trace.analysis.MsgNode;
import com.beldatra.lmt.trace.analysis.MsgNodeBuilder;
import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.trace.ctrl.TableColumnBuilder;
import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.trace.data.IContext;
import com.beldatra.lmt.trace.data.SubrackStruct;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ErrorcodeDealCenter;
import com.beldatra.lmt.util.F1HelpProcessor;
import com.beldatra.lmt.util.FileChooserForMonitorOrTrace;
import com.beldatra.lmt.util.GuardThread;
import com.beldatra.lmt.util.LmtParentApplet;
import com.beldatra.lmt.util.MFileFilter;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.WindowManger;
import com.beldatra.lmt.util.ctrls.CloseableTabbedPane;
import com.beldatra.lmt.util.ctrls.ColumnHeader;
import com.beldatra.lmt.util.ctrls.ComboBoxRender;
import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.data.Constants;
import com.beldatra.lmt.util.httpsocket.HttpSocketMgr;
import com.beldatra.lmt.util.httpsocket.HttpURLClient;
import com.beldatra.lmt.util.parse.LongParser;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import netscape.javascript.JSObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import sun.awt.AppContext;

/**
 * The main class for the trace view manager window.
 * 
 * <p>【Inherit】 LmtParentApplet.java to support double screen LMT.
 */
public class TraceViewApplet extends LmtParentApplet implements IContext,
        InternalFrameListener {
    /**
	 * For serialVersionUID.
	 */
	private static final long serialVersionUID = -7990933808554004162L;

	/**
	 * For xpath.
	 */
	private static final XPath X_PATH = XPathFactory.newInstance().newXPath();

	/**
	 * For save path.
	 */
	private static String defaultSavePath = "C:\\Web LMT\\MBTS\\output\\trace\\tmfFile"; 

	/**
	 * For module name.
	 */
	private static final String MODULE_NAME = "TraceViewApplet";

	/**
	 * For getFileNum.
	 */
	private static final int MAX_WAIT_TIMES = 50;

	/**
	 * For selfJapplet.
	 */
	private static JApplet selfJapplet = null;

	/**
	 * For traceView.
	 */
	private OrdinaryTraceView traceView;

	/**
	 * For traceTabbedPane.
	 */
	private JDesktopPane traceTabbedPane = null;

	/**
	 * For dlg.
	 */
	private MessageExplainView dlg;

	/**
	 * For map.
	 */
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>(); // shakehand table

	/**
	 * For mapForProxy.
	 */
	private Map<Integer, Integer> mapForProxy = new HashMap<Integer, Integer>();

    /**
	 * For columnLst.
	 */
	private ArrayList<NodeList> columnLst = new ArrayList<NodeList>();

	/**
	 * For timer.
	 */
	private Timer timer;

	/**
	 * For handshakeStarted.
	 */
	private boolean handshakeStarted = false;

	/**
	 * For proxyHandshakeStarted.
	 */
	private boolean proxyHandshakeStarted = false;

	/**
	 * For titleComboBox.
	 */
	private JComboBox titleComboBox;

	/**
	 * For initFileNum.
	 */
	private int initFileNum = 0;

	/**
	 * For traceHelpKeyMap.
	 */
	private Map<String, String> traceHelpKeyMap = new HashMap<String, String>();

	/**
	 * For httpProtocol.
	 */
	private String httpProtocol = "http:";

	/**
	 * For mgrCenter.
	 */
	private TraceMgrCenter mgrCenter = null;

	/**
	 * For handleList.
	 */
	private ArrayList<Integer> handleList = new ArrayList<Integer>();

    /**
	 * For winManger.
	 */
	private WindowManger winManger = WindowManger.getInstance();

	/**
	 * For winComboBox.
	 */
	private JComboBox winComboBox;

	/**
	 * For mainPaneHeight.
	 */
	private int mainPaneHeight;
	private int mainPaneWidth;

	/**
	 * For isCMPv2ErrorCome.
	 */
	private boolean isCMPv2ErrorCome = false;

	/**
	 * For cmpv2Times.
	 */
	private int cmpv2Times = 0;

	/**
	 * For proxyUser.
	 */
	private String proxyUser = "";

	/**
	 * For proxyPWD.
	 */
	private String proxyPWD = "";

	/**
	 * init trace view.
	 * 
	 * @see java.applet.Applet#init()
	 */
	@Override
	public void init() {
		// use the default DTM manager implementation
		System.setProperty("com.sun.org.apache.xml.internal.dtm.DTMManager",
				"com.sun.org.apache.xml.internal.dtm.ref.DTMManagerDefault");
		DebugTracer.trace(1, MODULE_NAME, "init",
				"Applet create http start ...");

		String ip = callJSGetIPAddr();
		int port = callJSGetPort();
		String sid = callJSGetSessionId();

		proxyUser = callJSGetProxyUser();
		proxyPWD = callJSGetProxyPWD();

        httpProtocol = evalJS("javaCallBack_getHttp()");

		mgrCenter = TraceMgrCenter.getInstance();

		mgrCenter.register(this, ip, httpProtocol, port, sid);

		DebugTracer.trace(1, MODULE_NAME, "init",
				"Applet parse File start ...");
		String mode = getMode();
		try {
			MonitorFileParser.getInstance().parseTree(mode);
	        MonitorFileParser.getInstance().parseTraceType(mode);
		} catch (Exception e) {
			DebugTracer.trace(e);
		}

		DebugTracer.trace(1, MODULE_NAME, "init",
				"Applet init start ...");
		String lang = getLanguage();

		// Starts the worker thread that runs the jobs queued with GuardThread.addRun.
		new Thread(new GuardThread()).start();

		try {
			// init font.
			if ("cn".equals(lang)) {
				Constants.setFontToBeSet(Constants.APPLET_FONT_CN);
			} else {
				Constants.setFontToBeSet(Constants.APPLET_FONT_EN);
			}

			Constants.initFont(Constants.getFontToBeSet());

			Locale loc = (!lang.equalsIgnoreCase("cn")) ? Locale.US
					: Locale.CHINA;

			// init language.
			Locale.setDefault(loc);

			// Sets the default locale for Swing components in this applet context as well as for
			// the JVM.
			AppContext.getAppContext().put("JComponent.defaultLocale", loc);
		} catch (RuntimeException e) {
			DebugTracer.trace(e);
		}

		traceTabbedPane = new JDesktopPane();

		ErrorcodeDealCenter.setParameters(lang);

		winComboBox = new JComboBox();
		winComboBox.setPreferredSize(new Dimension(120, 20));
		winManger.addWinComboBoxListener(winComboBox, traceTabbedPane);

		titleComboBox = new JComboBox();
		titleComboBox.setFocusable(false); // no focus

		titleComboBox.setRenderer(new ComboBoxRender());
		titleComboBox.setPreferredSize(new Dimension(80, 20));

		addTitleComboBoxListener();

		titleComboBox.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent event) {
				titleComboBox.setToolTipText((String) titleComboBox
						.getSelectedItem());
			}

			@Override
			public void mouseExited(MouseEvent event) {
				titleComboBox.setToolTipText("");
			}
		});

		jbinit();

		// update internal cfg
		callJSGetCfg();

		// The expected count starts at 3 and rises by 2 for each of G, U/WCDMA and L found in the
		// mode. For example, a mode of "GUL" expects 9 files.
		int maxFileNum = getCfgFileNum(mode);

		DebugTracer.trace(1, MODULE_NAME, "callJS_getCfg", "maxFileNum = "
				+ maxFileNum);
		try {
			int waitTimes = 0;
			// Waits for the config callbacks to raise initFileNum to maxFileNum, polling every 100
			// ms at most MAX_WAIT_TIMES times, so init blocks for up to about 5 seconds. On
			// timeout it only logs and goes on, so task creation may later find no column headers.
			while (initFileNum < maxFileNum && waitTimes++ < MAX_WAIT_TIMES) {
				Thread.sleep(100);
			}
			// waitTimes is post-incremented in the loop test, so after a timeout it ends at
			// MAX_WAIT_TIMES + 1. A load that completes on the very last poll can also leave it
			// equal to MAX_WAIT_TIMES, so this warning can log even though every file arrived.
			if (MAX_WAIT_TIMES <= waitTimes) {
				DebugTracer.trace(1, MODULE_NAME,
						"callJS_getCfg",
						"Can not load all cfg files in time, may cause create task faild.");
			}
		} catch (InterruptedException e) {
			DebugTracer.trace(e);
		}

		evalJS("javaCallBack_loadComplete()");

		initHelpKeyMap();
		ScreenToolKit.addKeyListener(this, new TraceF1Processor(0, false));
		// The static instance is set only late in init, so getSelfJapplet returns null until then.
		selfJapplet = this;
		ScreenToolKit.refreshLockScreenTimeOut(this, this,
				"javaCallFreshLockTimeOut");

		mainPaneHeight = traceTabbedPane.getHeight();
		mainPaneWidth = traceTabbedPane.getWidth();
		addTraceConListener();

		setDefaultSavePathByCookie();

		setUIManagerToTip();

		DebugTracer.trace(1, MODULE_NAME, "init",
				"Applet init end ...");
	}
	
	/**
	 * Calls js to get the default save path of the trace files.
	 * 
	 * @return the default save path of the trace files
	 */
	public String callJSGetDefaultPathForTrace() {
		return evalJS("getDefaultPath()");
	}

	/**
	 * <P>Description: 通过javascript获取当前登陆用户的cookie, 如果获取到了默认的保存路径defaultSavePath,
	 * 则进行保存.
	 */
	public void setDefaultSavePathByCookie() {
		String path = callJSGetDefaultPathForTrace();

		// An empty or null cookie path leaves the earlier default in place.
		if (!"".equals(path) && null != path) {
			defaultSavePath = path;
		}
	}

	/**
	 * getCfgFileNum.
	 * 
	 * @param mode
	 *            mode.
	 * @return getCfgFileNum.
	 */
	private int getCfgFileNum(String mode) {
		// Three config files are always expected. Each radio mode found adds two more. The checks
		// are plain substring tests, so any mode text containing the letter "L" or "G" counts, and
		// "WCDMA" alone adds 2 only once.
		int num = 3;

		if (mode.indexOf("G") >= 0) {
			num += 2;
		}

		if (mode.indexOf("U") >= 0 || mode.indexOf("WCDMA") >= 0) {
			num += 2;
		}

		if (mode.indexOf("L") >= 0) {
			num += 2;
		}

		return num;
	}

	/**
	 * getMode.
	 * 
	 * @return mode.
	 */
	private String getMode() {
		return (this.getParameter("mode") == null) ? ""
				: this.getParameter("mode");
	}

	/**
	 * initHelpKeyMap.
	 */
	private void initHelpKeyMap() {
		traceHelpKeyMap.clear();

		try {
			String helpIds = evalJS("appletGetHelpId()");
			// The help string alternates key and id, joined by "-_-". An odd leftover element is
			// ignored, because len rounds down. For example, 5 parts give 2 pairs.
			String[] arr = helpIds.split("-_-");
			int len = arr.length / 2;
			for (int i = 0; i < len; i++) {
				traceHelpKeyMap.put(arr[i * 2], arr[i * 2 + 1]);
			}
		} catch (RuntimeException e) {
			DebugTracer.trace(e);
		}

		DebugTracer.trace(traceHelpKeyMap.toString());
	}

	/**
	 * Initializes layout of the window
	 */
	private void jbinit() {
		Border border = BorderFactory.createEtchedBorder(Color.white,
				new Color(165, 163, 151));

		// create the panel container in the north position
		JPanel traceTitlePanel = new JPanel();
		traceTitlePanel.setBorder(border);
		traceTitlePanel.setLayout(new GridBagLayout());

		// create lable
		JLabel label = new JLabel(TraceResUtil.getString("traceTitle"));
		label.setPreferredSize(new Dimension(120, 20));

		// add lable to traceTitlePanel
		traceTitlePanel.add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(4,
						2, 2, 4), 0, 0));

		traceTitlePanel.add(titleComboBox, new GridBagConstraints(1, 1, 1, 1,
				1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(4, 2, 2, 4), 0, 0));

		JLabel window = new JLabel(TraceResUtil.getString("window"));
		window.setPreferredSize(new Dimension(70, 20));

		// add windowLable to traceTitlePanel
		traceTitlePanel.add(window, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4,
						2, 2, 4), 0, 0));

		// add winComboBox to traceTitlePanel
		winComboBox.addItem(TraceResUtil.getString("default"));
		winComboBox.addItem(TraceResUtil.getString("cascade"));
		winComboBox.addItem(TraceResUtil.getString("horizontal"));
		winComboBox.addItem(TraceResUtil.getString("vertical"));

		winComboBox.setRenderer(new ComboBoxRender());
       
		traceTitlePanel.add(winComboBox, new GridBagConstraints(3, 1, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 2, 2, 4), 0, 0));

		traceTabbedPane.setBackground(new Color(238, 238, 238));
		traceTabbedPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);

		addHierarchyBoundsListener();

		// add container to contentPane
		this.getContentPane().add(traceTitlePanel, BorderLayout.NORTH);
		this.getContentPane().add(traceTabbedPane, BorderLayout.CENTER);
	}

	/**
	 * stop all running task.
	 * 
	 * @see java.applet.Applet#stop()
	 */
	@Override
	public void stop() {
		if (null == traceTabbedPane) {
			return;
		}
        
		JInternalFrame[] frames = traceTabbedPane.getAllFrames();
		int taskNum = frames.length;
		if (0 >= taskNum) {
			return;
		}
		String ip = TraceMgrCenter.getInstance().getIp();
		int port = TraceMgrCenter.getInstance().getPort();
		String sid = TraceMgrCenter.getInstance().getSid();
        
		for (int i = 0; i < taskNum; i++) {
			// A separate socket is opened and released for each task.
			HttpSocketMgr socket = new HttpSocketMgr(ip, port, httpProtocol, sid,
					"trace");
			BasicTraceView curTask = (BasicTraceView) frames[i];
			int taskNo = curTask.getTaskNo();
			int handle = curTask.getTaskHandle();

			StringBuffer msgBody = new StringBuffer();
			msgBody.append("cmdid=").append("del_trace").append('&');
			msgBody.append("handle=").append(handle).append('&');
			msgBody.append("TaskId=").append(taskNo).append('&');
			msgBody.append("jugeAppletTunnel=").append(0).append('&');
			msgBody.append("_sid=").append(sid);

			// Every task but the last is deleted without waiting for a reply. The last non-proxy
			// delete waits for its result, so stop() does not return before the server has handled
			// at least that request.
			if (i < taskNum - 1) {
				if (TraceMgrCenter.getInstance().getIsProxyPnp1(curTask.handle)) {
					socket.sendSynRequestNotCareResult("POST /api/bin/proxyTrace",
							msgBody.toString(), proxyUser, proxyPWD);
				} else {
					socket.sendSynRequestNotCareResult("POST /api/bin/trace",
							msgBody.toString(), proxyUser, proxyPWD);
				}
			} else {
				if (TraceMgrCenter.getInstance().getIsProxyPnp1(curTask.handle)) {
					socket.sendSynRequestNotCareResult("POST /api/bin/proxyTrace",
							msgBody.toString(), proxyUser, proxyPWD);
				} else {
					socket.sendSynRequest("POST /api/bin/trace",
							msgBody.toString(), proxyUser, proxyPWD); // the last request waits for the result
				}
			}

			socket.release();
		}
	}

	/**
	 * @see java.applet.Applet#destroy()
	 */
	@Override
	public void destroy() {
		TraceMgrCenter.getInstance().unRegister();

		if (timer != null) {
			timer.cancel();
		}
        
		if (null != traceTabbedPane) {
			JInternalFrame[] frames = traceTabbedPane.getAllFrames();
			int tabCount = frames.length;
			for (int i = 0; i < tabCount; i++) {
				BasicTraceView curTask = (BasicTraceView) frames[i];

				String strkey = TraceResUtil.getString("isAutoSave");
				String strVal = (String) curTask.getPropVec().get(strkey);
				boolean sign = strVal.equals(TraceResUtil.getString("IsAutoSaveFileYes"));

				if (sign) {
					curTask.destroy(false);
				} else {
					curTask.destroy(true);
				}
			}
		}

		super.destroy();

		traceTabbedPane = null;
		titleComboBox = null;
	}

	/**
	 * this interface will be called by js to create a new trace task.
	 * 
	 * @param traceType
	 *            trace task type.
	 * @param taskName
	 *            task name.
	 * @param taskNo
	 *            task no.
	 * @param handle
	 *            tab handle.
	 * @param autoSaveFileName
	 *            自动保存文件名(包括路径)。
	 * @param nameArray
	 *            名字数组。
	 * @param paramInfo
	 *            任务参数。
	 */
	public void jsCallBackCreateTask(int traceType, String taskName,
			int taskNo, int handle, String autoSaveFileName,
			String nameArray, String paramInfo) { // js interface,the type is int
		String saveFilePath = autoSaveFileName;
		// A name with no path separator is placed under defaultSavePath, joined with a separator.
		if (-1 == autoSaveFileName.indexOf(File.separator)) {
			autoSaveFileName = defaultSavePath + File.separator + saveFilePath;
		}
		// Task windows are built on the GuardThread, not on the JS calling thread.
		GuardThread.addRun(new CreateTraceTask((short) traceType, taskName,
				taskNo, handle, MonitorFileParser
						.checkTraceFileName(autoSaveFileName), nameArray,
				paramInfo, this));
	}

	/**
	 * check if a certain task is created.
	 * 
	 * @param traceType
	 *            trace type
	 * @param headParam
	 *            header param
	 * @return has created 
	 */
	public String jsCallBackIsTaskCreated(int traceType, String headParam) { // js interface,the type is int
        
		BasicTraceView curTask = null;
		JInternalFrame[] frames = traceTabbedPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			curTask = (BasicTraceView) frames[i];

			if ((curTask.getTaskType() == (short) traceType)
					&& (null != headParam)
					&& (headParam.equals(curTask.getParamInfo()))) {
				return TraceResUtil.getString("sameParamCrt");
			}
		}

		return null;
	}

	/**
	 * startHandshake.
	 */
	private void startProxyHandshake() {
		// One Timer serves both kinds of task. Each kind schedules its own handshake on it once.
		if (!proxyHandshakeStarted) { // schedule the proxy handshake only once
			if (null == timer) {
				timer = new Timer();
			}
			proxyHandshakeStarted = true;
			TimerTask task = new TimerTask() { // 匿名类。 new TimerTask(){ }
				@Override
				public void run() {
					try {
						callJSHandShakeForProxyTrace();
					} catch (Exception e) {
						DebugTracer.trace("Exception found in function TraceViewApplet::startHandshake()");
						DebugTracer.trace(e);
					}
				}
			};
			// The first run waits 5 minutes and then repeats every 5 minutes: 5 * 60 * 1000 =
			// 300000 ms.
			timer.schedule(task, 5 * 60 * 1000, 5 * 60 * 1000); // 5min
		}
	}
	
	private void startHandshake() {
		if (!handshakeStarted) { // schedule the handshake only once
			if (null == timer) {
				timer = new Timer();
			}
			handshakeStarted = true;
			TimerTask task = new TimerTask() { // 匿名类。 new TimerTask(){ }
				@Override
				public void run() {
					try {
						callJSHandShake();
					} catch (Exception e) {
						DebugTracer.trace("Exception found in function TraceViewApplet::startHandshake()");
						DebugTracer.trace(e);
					}
				}
			};

			timer.schedule(task, 5 * 60 * 1000, 5 * 60 * 1000); // 5min
		}
	}

	/**
	 * this interface will be called to dispatch the messages to the task with the handle.
	 * 
	 * @param handle
	 *            handle
	 * @param msg
	 *            signaling messages.
	 * @param isFlowCtrl
	 *            whether flow control is on.
	 */
	@Override
	public synchronized void receiveMsg1(int handle, Vector<Object> msg,
			boolean isFlowCtrl) {
		if (null != msg) {
			JInternalFrame[] frames = traceTabbedPane.getAllFrames();
			int tabCount = frames.length;
			for (int i = 0; i < tabCount; i++) {
				BasicTraceView curTask = (BasicTraceView) frames[i];

				// Messages go only to the first frame with a matching handle, and only while that
				// task is running (status 1). The data is added on the event dispatch thread.
				if (handle == curTask.getTaskHandle()) {
					if (1 == curTask
							.getTaskStatus()) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								curTask.addData(msg, isFlowCtrl);
							}
						});
					}

					return;
				}
			}
		}
	}

	/**
	 * we will pop-out the dialog to let user select the save file.
	 * 
	 * @param taskName
	 *            taskName
	 * @return FilePath
	 */
	private String getFileSavePath(String taskName) {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

		String ip = callJSGetIPAddr();
		String defaultFileName = ip + "_" + taskName + "_"
				+ format.format(date);
		JFileChooser fileChooser = new MyFileChooser(defaultSavePath);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		JTextField jtField = MyFileChooser.getTextField(fileChooser);
		if (null != jtField) {
			jtField.setText(defaultFileName);
		}
		ScreenToolKit.refreshLockScreenTimeOut(fileChooser, this,
				"javaCallFreshLockTimeOut");

		MFileFilter filter = null;
		filter = new MFileFilter(".tmf", "TMF Files, (.tmf)");
		fileChooser.addChoosableFileFilter(filter);

		int iReturnVal = fileChooser.showSaveDialog(this);

		if (JFileChooser.APPROVE_OPTION != iReturnVal) {

			return null;
		}

		File file = fileChooser.getSelectedFile();
		String selFilePath = file.getPath();
		if (StringUtils.isNotEmpty(selFilePath)) {
			String usedFilter = filter.getExtName();
			if (!selFilePath.toLowerCase().endsWith(usedFilter)) {
				selFilePath += usedFilter;
			}

			return selFilePath;
		}

		return null;
	}

	/**
	 * deleteTaskAction.
	 * 
	 * @param taskNo
	 *            task no.
	 * @param handle
	 *            handle id.
	 * @param isProxyPnp
	 *            isProxyPnp
	 */
	private void deleteTaskAction(int taskNo, int handle, boolean isProxyPnp) {
		String ip = TraceMgrCenter.getInstance().getIp();
		int port = TraceMgrCenter.getInstance().getPort();
		String sid = TraceMgrCenter.getInstance().getSid();

		HttpSocketMgr socket = new HttpSocketMgr(ip, port, httpProtocol, sid,
				"trace");
		StringBuffer msgBody = new StringBuffer();

		msgBody.append("cmdid=").append("del_trace").append('&');
		msgBody.append("handle=").append(handle).append('&');
		msgBody.append("TaskId=").append(taskNo).append('&');
		msgBody.append("jugeAppletTunnel=").append(0).append('&');
		msgBody.append("_sid=").append(sid);

		if (isProxyPnp) {
			DebugTracer.trace(1, MODULE_NAME, "deleteTaskAction",
					"the current task is ProxyPNP" + taskNo);
			socket.sendSynRequestNotCareResult("POST /api/bin/proxyTrace",
					msgBody.toString(), proxyUser, proxyPWD);
		} else {
			DebugTracer.trace(1, MODULE_NAME, "deleteTask",
					"the current task is not ProxyPNP" + taskNo);
			socket.sendSynRequestNotCareResult("POST /api/bin/trace",
					msgBody.toString(), proxyUser, proxyPWD);
		}

		socket.release();
	}

	/**
	 * we will delete a task when user closed the tab.
	 * 
	 * @param e
	 *            internal event.
	 */
	private void deleteTask(InternalFrameEvent e) {
		BasicTraceView curTask = (BasicTraceView) e.getSource();

		String fileSavePath = "";
		String strkey = TraceResUtil.getString("isAutoSave");
		String strVal = (String) curTask.getPropVec().get(strkey);
		boolean sign = strVal.equals(TraceResUtil.getString("IsAutoSaveFileYes"));

		int taskNo = curTask.getTaskNo();
		int handle = curTask.getTaskHandle();

		DebugTracer.trace(1, MODULE_NAME, "deleteTask", "the taskNo to be deleted = "
				+ taskNo);

		// Setting status 5 first keeps receiveMsg1 (which only delivers data at status 1) and the
		// handshake scans (statuses 1–3) from touching this task while it is being torn down.
		curTask.setTaskStatus((short) 5);
		curTask.destroy(false);

		if (!sign) {
			curTask.needToSaveFile(sign, fileSavePath);
		}

		opListComboBox(handle, null);

		curTask.dispose();

		// The proxy flag is read here before delHandleIsProxyPnp removes it below.
		if (TraceMgrCenter.getInstance().getIsProxyPnp1(handle)) {
			mapForProxy.remove(taskNo);
		} else {
			map.remove(taskNo);
		}
        
		setTitleComboBoxSelectIndex();

		boolean isProxyPnp = TraceMgrCenter.getInstance().getIsProxyPnp1(
				curTask.handle);

		DebugTracer.trace(1, MODULE_NAME, "deleteTask", "if current task is ProxyPNP = "
				+ isProxyPnp);

		// The handle records are removed from TraceMgrCenter before the JS and server delete calls
		// that follow.
		TraceMgrCenter.getInstance().delHandlePair1(handle);
		TraceMgrCenter.getInstance().delHandleIsProxyPnp(handle);
		TraceMgrCenter.getInstance().delTaskInfo(handle);
		// delete taskFilterParam from TraceMgrCenter
		TraceMgrCenter.getInstance().deleteTask(String.valueOf(handle),
				String.valueOf(curTask.getTaskNo()));
		if (isProxyPnp) {
			callJSDeleteTask1(handle, true);
		} else {
			callJSDeleteTaskEx(handle);
		}

		deleteTaskAction(taskNo, handle, isProxyPnp);

		// close shakehand timer
		if (0 == traceTabbedPane.getAllFrames().length) {
			timer.cancel();
			timer = null;
			handshakeStarted = false;
			proxyHandshakeStarted = false;
		}
	}

	/**
	 * set the combo box selection when we create/close one tab.
	 */
	private void setTitleComboBoxSelectIndex() {
		if (titleComboBox.getItemCount() > 0) {
			titleComboBox.setSelectedIndex(titleComboBox.getItemCount() - 1);
		}
		ckeckTitleFrame();
	}

	/**
	 * ckeckTitleFrame.
	 */
	private void ckeckTitleFrame() {
		if (traceTabbedPane.getAllFrames().length == 0) {
			titleComboBox.removeAllItems();
		}
	}

	/**
	 * @see java.applet.Applet#getAppletInfo()
	 */
	@Override
	public String getAppletInfo() {
		return this.getClass().getName();
	}

	/**
	 * getColors.
	 * 
	 * @return the state colors.interation withe the trace window.
	 */
	public int[] getColors() {
		return ResFileParser.getInstance().getColors();
	}

	/**
	 * Gets the index of the frame with the handle.
	 * 
	 * @param handle
	 *            handle
	 * @return the index of the frame, or -1 if there is none
	 */
	private int getTraceindex1(int handle) {
		int index = -1;

		JInternalFrame[] frames = traceTabbedPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			if (((BasicTraceView) frames[i]).getTaskHandle() == handle) {

				return i;
			}
		}
		return index;
	}

	/** explain the msg, or show why it can not be explained.
	 * 
	 * @param msg
	 *            msg to bu explained.
	 * @param dllName
	 *            dll to be used in explaining msg.
	 * @param msgBody
	 *            msg to be explained.
	 * @param ordTraceView
	 *            the trace view.
	 */
	public void callJSExplaintMsg(String msg, String dllName, byte[] msgBody,
			OrdinaryTraceView ordTraceView) {
		traceView = ordTraceView;

		String errorMsg = null;

		if (null == msgBody || 1 > msgBody.length) {
			errorMsg = TraceResUtil.getString("empty_msg");
		} else {
			if (null == dllName) {
				errorMsg = TraceResUtil.getString("empty_dll");
			}
		}

		if ("WebLMT_IFTS_UNSUPPORTED_EXPLAIN_MSG".equals(dllName)) {
			DebugTracer.trace(1, MODULE_NAME, "callJSExplaintMsg", 
					"Detail explain is not supported for this msg in IFTS!");

			errorMsg = TraceResUtil.getString("explain_msg");
			JOptionPane.showMessageDialog(this, errorMsg,
					TraceResUtil.getString("moduleNameTrace"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (null == errorMsg) {
			DebugTracer.trace(1, MODULE_NAME, "callJSExplaintMsg", "msg = "
					+ msg + ",dllName = " + dllName);
			explainMsg(msg, msgBody, dllName);
		} else {
			DebugTracer.trace("empty_dll or empty_msg,dllName = " + dllName);

			JOptionPane.showMessageDialog(this, errorMsg,
					TraceResUtil.getString("moduleNameTrace"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * sends the msg to the server to be explained and shows the result.
	 * 
	 * @param msg
	 *            msg from js.
	 * @param explainedMsgBody
	 *            explainedMsgBody.
	 * @param dllName
	 *            dllName.
	 */
	private void explainMsg(String msg, byte[] explainedMsgBody, String dllName) {
		String ip = TraceMgrCenter.getInstance().getIp();
		String sid = TraceMgrCenter.getInstance().getSid();
		int port = TraceMgrCenter.getInstance().getPort();

		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("dllname", dllName);
		paras.put("msgbody", msg);
		paras.put("_sid", sid);

		HttpURLClient httpClient = new HttpURLClient(isHttps(), ip, port, sid,
				"/api/bin/parsetrace", paras);

		String response = httpClient.getResponse();
		if (null == response) {
			DebugTracer.trace(1, MODULE_NAME, "/api/bin/parsetrace",
					"http request failed: response is null");
			return;
		}

		// A short reply wrapped in a response tag from a task of type -3830 is treated as a CMPv2
		// failure. The message is retried once with its special hex form. cmpv2Times is never
		// reset here, so the retry happens only once per applet instance.
		if (isCheckCMPv2InValid(response)) {
			DebugTracer.trace(1, MODULE_NAME, "explainMsg", "TRACE_CMPV2 ERROR, msg = " + msg);
			isCMPv2ErrorCome = true;
			cmpv2Times++;
			httpClient.closeConnection();
			// This recursive call reuses traceView, which callJSExplaintMsg has just set, so it
			// must stay after that assignment. cmpv2Times was raised first so the recursion cannot
			// repeat.
			callJSExplaintMsg(traceView.getSpecialHEXStr(msg), dllName,
					explainedMsgBody, traceView);
		} else {
			jsCallBackMsgAnalysis(response, explainedMsgBody);
			httpClient.closeConnection();
		}
	}

	/**
	 * 判断InValid的条件(for CMPv2) , 1：TraceType是CMPv2跟踪 2：NE返回值不为空 3：TRACE_CMPV2 ERROR时 4：该消息未作过处理.
	 * 
	 * @param response
	 * @return true or false
	 */
	private boolean isCheckCMPv2InValid(String response) {
		// All four conditions must hold. The length limit of 120 separates the short error reply
		// from a real explanation, and cmpv2Times <= 0 limits the special retry to the first
		// failure.
		return traceView.getTaskType() == -3830
				&& response.indexOf("<response>") >= 0
				&& response.length() < 120
				&& cmpv2Times <= 0;
	}

	/**
	 * this interface will be called by js to receive message analysis info.
	 * 
	 * @param analysisedContent
	 *            explained xml messages
	 * @param explainedMsgBody
	 *            msg host after explain
	 */
	public void jsCallBackMsgAnalysis(final String analysisedContent,
			final byte[] explainedMsgBody) {
		DebugTracer.trace(1, MODULE_NAME, "jsCallBack_msgAnalysis", "content = "
				+ analysisedContent);

		final StringBuffer resultBuf = new StringBuffer();
		final MsgNode msgNode = MsgNodeBuilder.reBuildMsgNode(MsgNodeBuilder
				.getMsgNode(analysisedContent, resultBuf));

		final StringBuffer result = resultBuf;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (msgNode != null) {
					msgAnalysis(msgNode, explainedMsgBody, traceView);
				} else {
					JOptionPane.showMessageDialog(null, TraceResUtil
							.getString(result.toString()),
							TraceResUtil.getString("moduleNameTrace"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
	}

	/**
	 * msgAnalysis.
	 * 
	 * @param msgNode
	 *            MsgNode.
	 * @param msgBody
	 *            msg body.
	 * @param ordTraceView
	 *            ordTraceView.
	 */
	public void msgAnalysis(MsgNode msgNode, byte[] msgBody,
			OrdinaryTraceView ordTraceView) {
		traceView = ordTraceView;

		if (null != msgNode) {
			// The dialog is created once and reused, and keeps its current size when shown again.
			if (null != dlg) {
				Dimension prefer = dlg.getSize();
				dlg.reset(msgNode, msgBody, traceView);
				dlg.setPreferredSize(prefer);
				dlg.setTaskName(traceView.getTaskName());
				dlg.active();
			} else {
				String ip = TraceMgrCenter.getInstance().getIp();
				// When the IP holds a "/", only the text after the first "/" is shown in the
				// dialog.
				if (ip.indexOf("/") != -1) {
					String[] ips = ip.split("/");
					ip = ips[1];
				}

				dlg = new MessageExplainView(msgNode, msgBody, traceView, ip,
						traceView.getTaskName());

				ScreenToolKit.centerLocateToScreen(dlg);
				ScreenToolKit.refreshLockScreenTimeOut(dlg, this,
						"javaCallFreshLockTimeOut");
			}
			if (!dlg.isShowing()) {
				dlg.setVisible(true);
			}
		}
	}

	/**
	 * @return the Frame which contains this applet.
	 * @see java.awt.Component#getParent()
	 */
	public Frame getParentFrame() {
		Component parent = this.getParent();
		// Walks up the parent chain until it reaches a Frame. Without a Frame ancestor, getParent
		// becomes null and this loop throws.
		while (!(parent instanceof Frame)) {
			parent = parent.getParent();
		}

		return (Frame) parent;
	}

	/**
	 * calls js to load the config files.
	 * 
	 * @return the result of js.
	 */
	private String callJSGetCfg() {
		return evalJS("getCfg()");
	}

	/**
	 * javaCallBack_getSid.
	 * 
	 * @return static Session ID of Applet.
	 */
	private String callJSGetSessionId() {
		return evalJS("getSid()");
	}

	/**
	 * getLanguage.
	 * 
	 * @return language.
	 */
	private String getLanguage() {
		return (this.getParameter("lang") == null) ? "" : this
				.getParameter("lang");
	}

	/**
	 * this interface will be called by js to put a config file, which is parsed by its type.
	 * 
	 * @param cfgTypeIn
	 *            cfgTypeIn, the type of the config file.
	 * @param fileContentIn
	 *            fileContentIn. file content.
	 */
	public synchronized void jsCallBackPutCfgFile(short cfgTypeIn,
			final String fileContentIn) {
		final short cfgType = cfgTypeIn;
		final String fileContent = fileContentIn;
		GuardThread.addRun(new Runnable() {
			@Override
			public void run() {
				// Each file type goes to exactly one parser. These four types hold table column
				// definitions, which CreateTraceTask later searches by trace type. Unlisted types
				// fall through to the generic resource parser.
				if (7 == cfgType
						|| 9 == cfgType
						|| 11 == cfgType
						|| 13 == cfgType) {
					columnLst.add(TableColumnBuilder
							.getTableHeaderLst(fileContent));
				} else if (3 == cfgType
						|| 8 == cfgType
						|| 10 == cfgType
						|| 12 == cfgType) {
					ResFileParser.getInstance().parseMsgExplainXml(fileContent);
				} else if (15 == cfgType
						|| 16 == cfgType
						|| 17 == cfgType
						|| 18 == cfgType) {
					ResFileParser.getInstance().parseMsgTypeXml(fileContent);
				} else {
					ResFileParser.getInstance().parseResFile(cfgType,
							fileContent);
				}

				// The counter is raised on the GuardThread only after the file has been parsed.
				// init polls it, so it must stay the last step, and every cfgType, including an
				// unknown one, must reach it or init will wait for the full timeout.
				initFileNum++;
			}
		});
	}

	/**
	 * javaCallBack_getNeType.
	 * 
	 * @return javaCallBack_getNeType.
	 */
	public byte callJSGetNeType() {
		byte neType = 0;

		try {
			String value = evalJS("getNeType()");
			// evalJS is called a second time for the value itself. A non-numeric value or one
			// outside the byte range leaves neType at 0.
			neType = Byte.parseByte(null == value ? "0" : evalJS("getNeType()"));
		} catch (Exception ex) {
			DebugTracer.trace(ex);
		}

		return neType;
	}

	/**
	 * javaCallBack_getNeVersion.
	 * 
	 * @return javaCallBack_getNeVersion.
	 */
	public String callJSGetNeVersion() {
		return evalJS("getNeVersion()");
	}

	/**
	 * javaCallBack_getIPAddr.
	 * 
	 * @return javaCallBack_getIPAddr.
	 */
	public String callJSGetIPAddr() {
		return evalJS("getIP()");
	}

	/**
	 * javaCallgetProxyUser.
	 * 
	 * @return javaCallgetProxyUser.
	 */
	public String callJSGetProxyUser() {
		return evalJS("javaCallgetProxyUser()");
	}

	/**
	 * javaCallgetProxyPWD.
	 * 
	 * @return javaCallgetProxyPWD.
	 */
	public String callJSGetProxyPWD() {
		return evalJS("javaCallgetProxyPWD()");
	}

	/**
	 * javaCallBack_getPort.
	 * 
	 * @return javaCallBack_getPort.
	 */
	public int callJSGetPort() {
		int port = 0;

		try {
			// A missing or non-numeric port is logged and left as 0.
			port = Integer.parseInt(evalJS("getPort()"));
		} catch (Exception ex) {
			DebugTracer.trace(ex);
		}

		return port;
	}

	/**
	 * return the logined user name of omc.
	 * 
	 * @return userName
	 */
	public String callJSGetUserName() {
		return evalJS("getUserName()");
	}

	/**
	 * 若任务控制类型为：停止跟踪、重新开始跟踪、删除跟踪，则此时会直接进行相关处理，不等待返回，此时需要将MouseCursor设置为busy状态。
	 * @param  handle 对应的句柄。
	 */
	public void callJSStopTask1(int handle) {
		setAppletCursorBusy(true);
		if (TraceMgrCenter.getInstance().getIsProxyPnp1(handle)) {
			evalJS("stopProxyTask(\"" + handle + "\")");
		} else {
			evalJS("stopTask(\"" + handle + "\")");
		}
	}

	/**
	 *  若任务控制类型为：停止跟踪、重新开始跟踪、删除跟踪，则此时会直接进行相关处理，不等待返回，此时需要将MouseCursor设置为busy状态。 
	 * @param  handle 对应的句柄。
	 */
	public void callJSRestartTask1(int handle) {
		setAppletCursorBusy(true);
		if (TraceMgrCenter.getInstance().getIsProxyPnp1(handle)) {
			evalJS("restartProxyTask(\"" + handle + "\")");
		} else {
			evalJS("restartTask(\"" + handle + "\")");
		}
	}

	/**
	 * this interface will be called by js to receive all task no. 
	 * @return all task no.
	 */
	public String getAllTaskNo() {
		StringBuffer result = new StringBuffer();
		JInternalFrame[] frames = traceTabbedPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			int tmp = ((BasicTraceView) frames[i]).getTaskNo();
			result.append(tmp).append(',');
		}
		if (result.length() > 0) {
			result.deleteCharAt(result.length() - 1);
		}

		GuardThread.addRun(new Runnable() {
			@Override
			public void run() {
				DebugTracer.trace(1, MODULE_NAME,
						"jsCallBack_getAllTaskNo", "taskNo = "
								+ result.toString());
			}
		});

		return result.toString();
	}

	/**
	 * shows the message dialog with the text for the return code, in the GuardThread. 
	 * @param returnCodeIn
	 *            return code.
	 * @param specialStringIn
	 *            specialString.
	 */
	public void jsCallBackShowMsgDlg(String returnCodeIn, String specialStringIn) {
		final String returnCode = returnCodeIn;
		final String specialString = specialStringIn;
		final TraceViewApplet applet = this;
		GuardThread.addRun(new Runnable() {
			@Override
			public void run() {
				DebugTracer.trace(1, MODULE_NAME,
						"jsCallBack_showMsgDlg()", "returnCode is: "
								+ returnCode);
				String result = returnCode;
				try {
					// Only a numeric return code is sent to the error-code service. Non-numeric
					// codes are used directly as resource keys in the catch block.
					Long.parseLong(returnCode);

					result = TraceResUtil.getString("ErrFromNE")
							+ ErrorcodeDealCenter.getErrorCode(
									httpProtocol,
									mgrCenter.getIp(), mgrCenter.getPort(),
									mgrCenter.getSid(), "", returnCode);
					if (result.toLowerCase().contains("%s")) {
						String[] values = specialString.split(",");
						int length = values.length;
						StringBuffer chars = new StringBuffer();
						// Character codes start at index 12 of the comma list and end at the first
						// 0. A value that is not a number goes to the NumberFormatException
						// handler, which replaces the whole result with a resource lookup of the
						// text.
						for (int i = 12; i < length; i++) {
							int value = Integer.parseInt(values[i]);
							if (0 == value) {
								break;
							}
							chars.append((char) value);
						}

						result = result.replace("%s", chars.toString()).replace(
								"%S", chars.toString());
					}
				} catch (NumberFormatException e) {
					DebugTracer.trace(e);
					result = TraceResUtil.getString(result);
				}

				JOptionPane.showMessageDialog(applet, result, TraceResUtil
						.getString("moduleNameTrace"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}

	/**
	 * shows the message dialog to user, in the GuardThread.
	 * @param messageIn message.
	 */
	public void jsCallBackShowMessage(String messageIn) {
		final String message = messageIn;
		final TraceViewApplet applet = this;
		GuardThread.addRun(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(applet, message,
						TraceResUtil.getString("moduleNameTrace"),
						JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}

	/**
	 * sets the mouseCursor of applet busy or normal.  
	 * @param statusIn one status.
	 */
	public void jsCallBackSetCursorBusy(boolean statusIn) {
		boolean status = statusIn;
		setAppletCursorBusy(status);
	}

	/**
	 * set the mouseCursor of applet show busy.
	 * @param sign state sign.
	 */
	private void setAppletCursorBusy(boolean sign) {
		ScreenToolKit.setComponentCursorBusySafely(this, sign);
	}

	/**
	 * call this js to mark one task as stopped.
	 * 
	 * @param handleIn handle.
	 */
	public void jsCallBackStopTask1(int handleIn) {
		final int handleId = handleIn;
		GuardThread.addRun(new Runnable() {
			@Override
			public void run() {
				DebugTracer.trace(1, MODULE_NAME,
						"jsCallBack_stopTask", "handleId = " + handleId);
				int index = getTraceindex1(handleId);

				if (-1 != index) {
					BasicTraceView curTask = (BasicTraceView) traceTabbedPane
							.getAllFrames()[index];
					curTask.adjustMenuStatus((short) 2);
					curTask.setTaskStatus((short) 2);
					curTask.setTitle(TraceResUtil.getString("stopped")
							+ curTask.getTitle());
				}
			}
		});
	}

	/**
	 * call this js to mark one task as running again.
	 * 
	 * @param handleIn
	 *            handleIn.
	 */
	public void jsCallBackRestartTask1(int handleIn) {
		final int handleId = handleIn;
		GuardThread.addRun(new Runnable() {
			@Override
			public void run() {
				DebugTracer.trace(1, MODULE_NAME,
						"jsCallBack_stopTask", "handle = " + handleId);

				int index = getTraceindex1(handleId);
				if (-1 != index) {
					BasicTraceView curTask = (BasicTraceView) traceTabbedPane
							.getAllFrames()[index];
					curTask.adjustMenuStatus((short) 1);
					curTask.setTaskStatus((short) 1);
					mgrCenter.setTaskCtrl(handleId, false);

					String oldTitle = curTask.getTitle();
					if (-1 != oldTitle.indexOf(TraceResUtil
							.getString("stopped"))) {
						// Removes the "stopped" prefix by cutting everything up to the first "]".
						// This assumes the prefix ends with that bracket and the task name comes
						// after it.
						String newTitle = oldTitle.substring(oldTitle
								.indexOf("]") + 1, oldTitle.length());

						curTask.setTitle(newTitle);
					}
				}
			}
		});
	}

	/**
	 * call this js to delete one task data in the js.
	 * 
	 * @param handle handle.
	 * @param isPeoxyPnp isPeoxyPnp.
	 */
	public void callJSDeleteTask1(int handle, boolean isPeoxyPnp) {
		if (isPeoxyPnp) {
			evalJS("deleteProxyTask(\"" + handle + "\")");
		} else {
			evalJS("deleteTask(\"" + handle + "\")");
		}
	}

	/**
	 * call this js to delete one task which is stopped.
	 * 
	 * @param handle
	 *            handle.
	 */
	public void callJSDeleteTaskEx(int handle) {
		evalJS("deleteTaskEx(\"" + handle + "\")");
	}

	/**
	 * when got message null when shakehand, then update the task status.
	 */
	public void updateTaskHandShakeWithNullMsgForProxy() {
		DebugTracer.trace(1, MODULE_NAME, "callJS_handShakeForProxy", "shakehand failed: message is null");

		JInternalFrame[] frames = traceTabbedPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			BasicTraceView curTask = (BasicTraceView) frames[i];

			// not refresh the stopped and deleted task
			if (TraceMgrCenter.getInstance().getIsProxyPnp1(
					curTask.getTaskHandle())) {
				if ((1 == curTask.getTaskStatus())
						|| (3 == curTask
								.getTaskStatus())
						|| (2 == curTask
								.getTaskStatus())) {
					Integer shakeCount = mapForProxy.get(new Integer(curTask
							.getTaskNo()));

					if (null != shakeCount) {
						mapForProxy.put(new Integer(curTask.getTaskNo()),
								new Integer(0));
					}
				}
			}
		}
	}

	/**
	 * When got message null when shakehand, then update the task status.
	 */
	public void updateTaskHandShakeWithNullMsg() {
		DebugTracer.trace(1, MODULE_NAME, "callJS_handShake", "shakehand failed: message is null");

		JInternalFrame[] frames = traceTabbedPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			BasicTraceView curTask = (BasicTraceView) frames[i];

			// not refresh the stopped and deleted task
			if (!TraceMgrCenter.getInstance().getIsProxyPnp1(
					curTask.getTaskHandle())) {
				if ((1 == curTask.getTaskStatus())
						|| (3 == curTask
								.getTaskStatus())
						|| (2 == curTask
								.getTaskStatus())) {
					Integer shakeCount = map.get(new Integer(curTask
							.getTaskNo()));
					if (null != shakeCount) {
						map
								.put(new Integer(curTask.getTaskNo()),
										new Integer(0));
					}
				}
			}
		}
	}
	
	/**
	 * call this js interface to handshake with box, just handshake current online task and the status is "running" status "stopped" status.
	 */
	private void callJSHandShakeForProxyTrace() {
		StringBuffer bufferForProxy = new StringBuffer();
		int countForProxy = 0;

		JInternalFrame[] frames = traceTabbedPane.getAllFrames();

		DebugTracer.trace(1, MODULE_NAME, "callJSHandShake", "enter getValidTaskArray shakehandMap = "
				+ mapForProxy);

		for (int i = 0; i < frames.length; i++) {

			// not refresh the stopped and deleted task
			BasicTraceView curTask = (BasicTraceView) frames[i];
			if (TraceMgrCenter.getInstance().getIsProxyPnp1(
					curTask.getTaskHandle())) {

				DebugTracer.trace(1, MODULE_NAME,
						"callJS_handShake", "taskName = "
								+ curTask.getTaskName() + ",taskStatus = "
								+ curTask.getTaskStatus() + ",taskNo = "
								+ curTask.getTaskNo());

				countForProxy = getValidTaskArrayForProxy(bufferForProxy, countForProxy,
						curTask);
			}
		}

		DebugTracer.trace(1, MODULE_NAME, "callJSHandShake", "leave getValidTaskArray shakehandMap = "
				+ mapForProxy);

		if (0 < bufferForProxy.length()) {
			DebugTracer.trace(1, MODULE_NAME, "callJS_handShake", "taskNo = "
					+ bufferForProxy.toString());

			bufferForProxy.deleteCharAt(bufferForProxy.length() - 1);
			String ip = TraceMgrCenter.getInstance().getIp();
			String sid = TraceMgrCenter.getInstance().getSid();
			int port = TraceMgrCenter.getInstance().getPort();

			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("tasknum", countForProxy + "");
			paras.put("taskno", bufferForProxy.toString());
			paras.put("_sid", sid);

			HttpURLClient httpClient = new HttpURLClient(isHttps(), ip, port,
					sid, "/api/bin/proxyTraceShake", paras);
			String response = httpClient.getResponse();

			if (StringUtils.isEmpty(response)) {
				updateTaskHandShakeWithNullMsgForProxy();
				return;
			}
			DebugTracer.trace(response);

			jsCallBackShakeHandForProxy(MonitorFileParser.getInstance()
					.parsehandMsgWithNormalStatus(response));
		} else {
			DebugTracer.trace(1, MODULE_NAME, "callJSHandShake",	"no task to shakehand");
		}
	}

	/**
	 * call this js interface to handshake with box, just handshake current online task, and the status is "running" status,"stopped" status."flow control status".
	 */
	private void callJSHandShake() {
		StringBuffer buffer = new StringBuffer();
		int count = 0;

		// refresh map
		JInternalFrame[] frames = traceTabbedPane.getAllFrames();

		DebugTracer.trace(1, MODULE_NAME, "callJSHandShake", "enter getValidTaskArray shakehandMap = "
				+ map);

		for (int i = 0; i < frames.length; i++) {

			// not refresh the stopped and deleted task
			BasicTraceView curTask = (BasicTraceView) frames[i];
			if (!TraceMgrCenter.getInstance().getIsProxyPnp1(curTask.getTaskHandle())) {
				DebugTracer.trace(1, MODULE_NAME, "callJS_handShake",
						"taskName = " + curTask.getTaskName()
						+ ",taskStatus = " + curTask.getTaskStatus()
						+ ",taskNo = " + curTask.getTaskNo());

				count = getValidTaskArray(buffer, count, curTask);
			}
		}

		DebugTracer.trace(1, MODULE_NAME, "callJSHandShake", "leave getValidTaskArray shakehandMap = "
				+ map);

		if (0 < buffer.length()) {
			DebugTracer.trace(1, MODULE_NAME, "callJS_handShake", 
					"taskNo = " + buffer.toString());

			// Removes the trailing comma that getValidTaskArray adds after every task number.
			buffer.deleteCharAt(buffer.length() - 1);
			String ip = TraceMgrCenter.getInstance().getIp();
			String sid = TraceMgrCenter.getInstance().getSid();
			int port = TraceMgrCenter.getInstance().getPort();

			HashMap<String, String> paras = new HashMap<String, String>();
			paras.put("tasknum", count + "");
			paras.put("taskno", buffer.toString());
			paras.put("_sid", sid);

			HttpURLClient httpClient = new HttpURLClient(isHttps(), ip, port,
					sid, "/api/bin/tracehandshake", paras);
			String response = httpClient.getResponse();

			// An empty or missing reply resets the counters of the tasks that still have one,
			// rather than letting them count toward the invalid limit.
			if (StringUtils.isEmpty(response)) {
				updateTaskHandShakeWithNullMsg();
				return;
			}
			DebugTracer.trace(response);

			jsCallBackShakeHand(MonitorFileParser.getInstance()
					.parsehandMsgWithNormalStatus(response));
		} else {
			DebugTracer.trace(1, MODULE_NAME, "callJSHandShake", "no task to shakehand");
		}
	}

	/**
	 * getValidTaskArrayForProxy.
	 * 
	 * @param buffer
	 *            buffer.
	 * @param count
	 *            count.
	 * @param curTask
	 *            currentTask.
	 * @return valid task hashmap.
	 */
	private int getValidTaskArrayForProxy(StringBuffer buffer, int count,
			BasicTraceView curTask) {
		// not refresh the stopped and deleted task
		if ((1 == curTask.getTaskStatus())
				|| (3 == curTask
						.getTaskStatus())
				|| (2 == curTask.getTaskStatus())) {
			Integer shakeCount = mapForProxy.get(new Integer(curTask
					.getTaskNo()));

			if (null == shakeCount)
			{
				mapForProxy.put(new Integer(curTask.getTaskNo()),
						new Integer(0));
				// This first-time entry is added to the buffer but not to count, so the tasknum
				// sent to the box can be lower than the number of task numbers in the list.
				buffer.append((curTask.getTaskNo()) + ",");
			} else if (3 <= shakeCount.intValue()) {
				curTask.setTaskStatus((short) -1);
				mapForProxy.remove(new Integer(curTask.getTaskNo()));
				curTask.setTitle(TraceResUtil.getString("invalid")
						+ curTask.getTaskName());
			} else {
				mapForProxy.put(new Integer(curTask.getTaskNo()), new Integer(
						shakeCount.intValue() + 1));
				buffer.append((curTask.getTaskNo()) + ","); // must add ","
				count++;
			}
		}
		return count;
	}

	/**
	 * getValidTaskArray.
	 * 
	 * @param buffer
	 *            buffer.
	 * @param count
	 *            count.
	 * @param curTask
	 *            currentTask.
	 * @return int.
	 */
	private int getValidTaskArray(StringBuffer buffer, int count,
			BasicTraceView curTask) {
		// not refresh the stopped and deleted task
		if ((1 == curTask.getTaskStatus())
				|| (3 == curTask
						.getTaskStatus())
				|| (2 == curTask.getTaskStatus())) {
			Integer shakeCount = map.get(new Integer(curTask.getTaskNo()));

			if (null == shakeCount)
			{
				map.put(new Integer(curTask.getTaskNo()), new Integer(0));
				buffer.append((curTask.getTaskNo()) + ",");
			} else if (3 <= shakeCount.intValue()) {
				curTask.setTaskStatus((short) -1);
				map.remove(new Integer(curTask.getTaskNo()));
				curTask.setTitle(TraceResUtil.getString("invalid")
						+ curTask.getTaskName());
			} else {
				map.put(new Integer(curTask.getTaskNo()), new Integer(
						shakeCount.intValue() + 1));
				// The trailing comma is needed because the caller removes exactly one final
				// character before sending. For example, "5,7," becomes "5,7".
				buffer.append((curTask.getTaskNo()) + ","); // must add ","
				count++;
			}
		}
		return count;
	}

	/**
	 * call js.
	 * 
	 * @param cmdString
	 *            cmd String.
	 * @return evaluate js.
	 */
	public String evalJS(final String cmdString) {
		String result = "";

		JSObject jsObj = JSObject.getWindow(this);

		if (null != jsObj) {
			// The cast assumes the script returns a string or null. When there is no window object
			// the result stays "".
			result = (String) (jsObj.eval(cmdString));
		}

		return result;
	}

	/**
	 * call js.
	 * 
	 * @param cmdString
	 *            cmd String.
	 * @param args
	 *            js args.
	 * @return call js.
	 */
	public Object callJS(final String cmdString, final Object[] args) {
		Object result = null;

		JSObject jsObj = JSObject.getWindow(this);

		if (null != jsObj) {
			result = jsObj.call(cmdString, args);
		}

		return result;
	}

	/**
	 * resets the handshake counters of the tasks the box answered for.
	 * 
	 * @param tasks
	 *            taskList
	 */
	public void jsCallBackShakeHand(List<Integer> tasks) {
		if (null == tasks || tasks.isEmpty()) {
			return;
		}

		StringBuffer str = new StringBuffer();
		for (int i = 0; i < tasks.size(); i++) {
			map.put(tasks.get(i), new Integer(0));

			str.append(tasks.get(i)).append(',');
		}

		DebugTracer.trace(1, MODULE_NAME, "jsCallBack_shakeHand", "taskNo = "
				+ str.toString());
	}

	/**
	 * resets the handshake counters of the proxy tasks the box answered for.
	 *
	 * @param tasksForProxy
	 *            task no list.
	 */
	public void jsCallBackShakeHandForProxy(List<Integer> tasksForProxy) {
		if (null == tasksForProxy || tasksForProxy.isEmpty()) {
			return;
		}

		StringBuffer str = new StringBuffer();
		for (int i = 0; i < tasksForProxy.size(); i++) {
			mapForProxy.put(tasksForProxy.get(i), new Integer(0));

			str.append(tasksForProxy.get(i)).append(',');
		}

		DebugTracer.trace(1, MODULE_NAME,
				"jsCallBack_shakeHandForProxy", "taskNo = " + str.toString());
	}

	/**
	 * called by js to update the subrack info.
	 * 
	 * @param subrackInfoIn
	 *            subrackInfoIn.
	 */
	public void jsCallBackUpdateSubrack(String subrackInfoIn) {
		final String subrackInfo = subrackInfoIn;
		GuardThread.addRun(new Runnable() {
			@Override
			public void run() {
				DebugTracer.trace(1, MODULE_NAME,
						"jsCallBack_updateSubrack", "subrackInfo = "
								+ subrackInfo);

				if (null != subrackInfo) {
					SubrackStruct[] subrack = null;
					String[] subInfo = subrackInfo.split("---");
					if (subInfo != null && subInfo.length > 0) {
						subrack = new SubrackStruct[subInfo.length];
						for (int i = 0; i < subInfo.length; i++) {
							String[] tmp = subInfo[i].split("--");
							if (null != tmp && 5 == tmp.length) {
								subrack[i] = new SubrackStruct(tmp[0], tmp[1],
										tmp[2], tmp[3], tmp[4]);
							}
						}
					}

					BasicMsgAdapter.updateSubrack(subrack);
				}
			}
		});
	}

	/**
	 * called by js when a task has been deleted, updates the task status in the GuardThread.
	 * 
	 * @param handleIn
	 *            handleIn.
	 */
	public void jsCallBackUpdateDeletedTaskStatus1(int handleIn) {
		final int handleId = handleIn;
		GuardThread.addRun(new Runnable() {
			@Override
			public void run() {
				statusMsgReceive1(handleId, (short) 5, null);
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void statusMsgReceive1(int handle, short bamstatus, String msgContent) {
		DebugTracer.trace(1, MODULE_NAME, "statusMsgReceive",
				"hanle = " + handle + ",bamstatus = " + bamstatus
						+ ",msgContent = " + msgContent);

		int index = getTraceindex1(handle);

		BasicTraceView curTask = null;
		if (-1 != index) {
			curTask = (BasicTraceView) traceTabbedPane.getAllFrames()[index];
			curTask.statusMsgReceive(bamstatus, msgContent);

			String prefix = "";
			switch (bamstatus) {
			case 2: {
				prefix = TraceResUtil.getString("stopped");
				break;
			}
			case 3: {
				prefix = TraceResUtil.getString("flowCtrl");
				break;
			}
			case 4: {
				prefix = TraceResUtil.getString("exception");
				break;
			}
			case 5: {
				prefix = TraceResUtil.getString("deleted");
				break;
			}
			default: {
				break;
			}
			}

			// The title is rebuilt from the task name, which drops any earlier prefix. Unknown
			// statuses leave a plain name.
			curTask.setTitle(prefix + curTask.getTaskName());
		}
	}

	/**
	 * update the task titles when flow control changes.
	 * 
	 * @param flowLevel
	 *            flowLevel.
	 */
	@Override
	public void flowCtrlMsgReceive(int flowLevel) {
		DebugTracer.trace(1, MODULE_NAME, "statusMsgReceive",
				"msgContent = " + flowLevel);

		if (2 == flowLevel) {
			return;
		}

		String prefix = "";
		if (3 == flowLevel) {
			prefix = "";
		} else
		{
			prefix = TraceResUtil.getString("FlowCtrl_Title");
		}

		JInternalFrame[] frames = traceTabbedPane.getAllFrames();

		for (int i = 0; i < frames.length; i++) {
			BasicTraceView curTask = (BasicTraceView) frames[i];

			curTask.flowCtrlMsgReceive(flowLevel);

			short taskStatus = curTask.getTaskStatus();
			// Tasks that are stopped (2), in exception (4) or deleted (5) keep their status title.
			// A flow level of 3 clears the prefix, and level 2 changes nothing.
			if ((2 != taskStatus)
					&& (4 != taskStatus)
					&& (5 != taskStatus)) {
				curTask.setTitle(prefix + curTask.getTaskName());
			}
		}
	}

	/**
	 * stops all the tasks which are not stopped or deleted.
	 */
	public void stopAllTask() {
		String ip = mgrCenter.getIp();
		int port = mgrCenter.getPort();
		String sid = mgrCenter.getSid();

		JInternalFrame[] frames = traceTabbedPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			BasicTraceView curTask = (BasicTraceView) frames[i];
			if ((2 != curTask.getTaskStatus())
					&& (5 != curTask.getTaskStatus())) {
				curTask.adjustMenuStatus((short) 2);
				curTask.setTaskStatus((short) 2);
				String oldTitle = curTask.getTitle();
				// The "stopped" prefix is added only once, even when stopAllTask is called again.
				if (-1 == oldTitle.indexOf(TraceResUtil.getString("stopped"))) {
					curTask.setTitle(TraceResUtil.getString("stopped")
							+ curTask.getTitle());
				}

				int taskNo = curTask.getTaskNo();
				int handle = curTask.getTaskHandle();

				HttpSocketMgr socket = new HttpSocketMgr(ip, port,
						httpProtocol, sid, "trace");

				StringBuffer msgBody = new StringBuffer();
				msgBody
						.append("cmdid=")
						.append("stop_trace").append('&');
				msgBody.append("handle=").append(handle).append('&');
				msgBody.append("TaskNo=").append(taskNo).append('&');
				msgBody.append("_sid=").append(sid);

				if (TraceMgrCenter.getInstance().getIsProxyPnp1(handle)) {
					socket.sendSynRequestNotCareResult("POST /api/bin/proxyTrace",
							msgBody.toString(), proxyUser, proxyPWD);
				} else {
					socket.sendSynRequestNotCareResult("POST /api/bin/trace",
							msgBody.toString(), proxyUser, proxyPWD);
				}

				socket.release();
			}
		}
	}

	/**
	 * restoreAWT.
	 */
	private void restoreAWT() {
		evalJS("restoreAWT", new Object[] { "" });
	}

	/**
	 * evalJS.
	 * 
	 * @param cmd
	 *            javaCode.
	 * @param args
	 *            args.
	 */
	private void evalJS(final String cmd, final Object[] args) {
		callJS(cmd, args);
	}

	/**
	 * judgeIsProxyPnp.
	 * 
	 * @param nameArray2
	 *            nameArray2.
	 */
	public boolean judgeIsProxyPnp(String nameArray2) {
		String[] propArray = nameArray2.split("&");
		for (int i = 0; i < propArray.length; i++) {
			if (propArray[i].contains("ProxyPNPTrace")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * creates a trace task window.
	 */
	private class CreateTraceTask implements Runnable {
		private short traceType;

		private String taskName;

		private int taskNo;

		private int handle;

		/**
		 * 自动保存文件名(包括路径)。
		 */
		private String autoSaveFileName;

		/**
		 * 名字数组。
		 */
		private String nameArray;

		/**
		 * 任务参数。
		 */
		private String paramInfo;

		private TraceViewApplet applet;

		/**
		 * <p>
		 * Description: 构造方法。
		 * </p>
		 * 
		 * @param traceType
		 *            跟踪类型。
		 * @param taskName
		 *            任务名。
		 * @param taskNo
		 *            任务号。
		 * @param handle
		 *            句柄。
		 * @param autoSaveFileName
		 *            自动保存文件名。
		 * @param nameArray
		 *            名字数组。
		 * @param paramInfo
		 *            跟踪参数。
		 * @param applet
		 *            环境扩展接口。
		 */
		public CreateTraceTask(short traceType, String taskName, int taskNo,
				int handle, String autoSaveFileName, String nameArray,
				String paramInfo, TraceViewApplet applet) {
			this.traceType = traceType;
			this.taskName = taskName;
			this.taskNo = taskNo;
			this.handle = handle;

			this.autoSaveFileName = autoSaveFileName;
			this.nameArray = nameArray;
			this.paramInfo = paramInfo;
			this.applet = applet;
		}

		/**
		 * <p>
		 * Description: 线程处理。
		 * </p>
		 */
		public void run() {
			Map<String, String> propVec = getPropInfo();

			// An empty or null name falls back to the bare default directory.
			String autoSaveFile = ((null != autoSaveFileName) && (1 <= autoSaveFileName
					.length())) ? autoSaveFileName : defaultSavePath;
			try {
				boolean sign = false;
				String saveFilePath = "";
				String isAutoSave = TraceResUtil.getString("isAutoSave");
				if (propVec.containsKey(isAutoSave)) {
					String strkey = TraceResUtil.getString("isAutoSave");

					String strVal = propVec.get(strkey);
					sign = strVal.equals(TraceResUtil
							.getString("IsAutoSaveFileYes"));
				}

				if (sign) {
					// For auto-save, a "?" is put between the folder and the file name. The
					// separator stays at the start of the name part, so "dir\a.tmf" becomes
					// "dir?\a.tmf". A path with no separator makes substring fail, and the
					// exception is only logged.
					saveFilePath = autoSaveFile.substring(0, autoSaveFile
							.lastIndexOf(File.separator));
					autoSaveFile = saveFilePath
							+ "?"
							+ autoSaveFile.substring(autoSaveFile
									.lastIndexOf(File.separator));
				}
			} catch (Exception e) {
				DebugTracer.trace(e);
			}

			DebugTracer.trace(1, MODULE_NAME, "columnContent", "traceType = "
					+ traceType + ", columnContent = " + columnLst);

			Element msgTypeElement = TableColumnBuilder.getElmtByTrcType(
					traceType, columnLst);

			ColumnHeader[] traceColumns = TableColumnBuilder
					.getTableHeader(msgTypeElement);

			if (null != traceColumns) {
				int columnIndex = TableColumnBuilder.getColumnIndexByElmt(
						msgTypeElement, traceColumns);

				BasicTraceView taskPane = TraceAdapterFactory.genViewAdapter(
						traceType, taskName, taskNo, handle, autoSaveFile,
						propVec, traceColumns, paramInfo, mgrCenter);

				// set task title
				StringBuffer tmp = new StringBuffer();
				tmp.append(taskName).append('(').append(taskNo).append(')');

				// paramInfo must not be null here. Its text is shown in brackets in the title, for
				// example "Name(12)-[x]".
				if (!"".equals(paramInfo)) {
					tmp.append("-[").append(paramInfo).append(']');
				}

				if (null != taskPane) {
					taskPane.setMsgTypeColumnIndex(columnIndex);
					taskPane.setTitle(tmp.toString());
					taskPane.setClosable(true);
					taskPane.setMaximizable(true);
					taskPane.setIconifiable(true);
					taskPane.setResizable(true);

					int height = traceTabbedPane.getHeight();
					int width = traceTabbedPane.getWidth();
					taskPane.setSize(width / 2, height / 2);
					taskPane.setVisible(true);
					// Closing is left to the listener. internalFrameClosing calls deleteTask,
					// which disposes the frame itself.
					taskPane.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);

					taskPane.addInternalFrameListener(applet);
					// The combo item and the handleList entry are added before the frame is added
					// to the pane, so internalFrameActivated finds the index when handleTaskPaneEx
					// selects the frame.
					opListComboBox(handle, tmp.toString());
					traceTabbedPane.add(taskPane);
					handleTaskPaneEx(taskPane);

					// F1 help of proxy tasks differs from the others
					if (judgeIsProxyPnp(nameArray)) {
						ScreenToolKit.addKeyListener(taskPane, new TraceF1Processor(
								traceType, true));
					} else {
						ScreenToolKit.addKeyListener(taskPane, new TraceF1Processor(
								traceType, false));
					}

					ScreenToolKit.refreshLockScreenTimeOut(taskPane, applet,
							"javaCallFreshLockTimeOut");

					// add handle/traceType pair
					TraceMgrCenter.getInstance().addHandlePair1(handle, traceType);
					TraceMgrCenter.getInstance().setCmdTraceType(traceType);
					TraceMgrCenter.getInstance().setTaskNo(taskNo);
					if (judgeIsProxyPnp(nameArray)) {

						TraceMgrCenter.getInstance().addHandleIsProxyPnp(handle, true);
						TraceMgrCenter.getInstance().setProxyPnp(true);
					} else {

						TraceMgrCenter.getInstance().addHandleIsProxyPnp(handle, false);
						TraceMgrCenter.getInstance().setProxyPnp(false);
					}
					TraceMgrCenter.getInstance().setTaskShowData1(handle, false);
					TraceMgrCenter.getInstance().setTaskCtrl(handle, false);

					if (TraceMgrCenter.getInstance().getIsProxyPnp1(handle)) {
						startProxyHandshake();
					} else {
						startHandshake();
					}

				} else {
					JOptionPane.showMessageDialog(applet, TraceResUtil
							.getString("createErr"), TraceResUtil
							.getString("moduleNameTrace"),
							JOptionPane.INFORMATION_MESSAGE);
				}

				// Selects the last component index. This assumes the combo items follow the same
				// order as the pane's components. When taskPane is null the index may not match
				// any item.
				titleComboBox.setSelectedIndex(traceTabbedPane
						.getComponentCount() - 1);
			} else {
				DebugTracer.trace(3, MODULE_NAME, "columnContent",
						"traceType = " + traceType + ", columnContent is null ");
			}
		}

		/**
		 * 根据具体的nameArray解析出propVec。
		 * 
		 * @return 任务属性。
		 */
		private Map<String, String> getPropInfo() {
			LinkedHashMap<String, String> propVec = new LinkedHashMap<String, String>();

			if (null != nameArray) {
				// nameArray has the form key=value&key=value. Pairs without "=" are skipped, and
				// any text after a second "=" is lost. LinkedHashMap keeps the order of the pairs.
				String[] proArray = nameArray.split("&");
				for (int i = 0; i < proArray.length; i++) {
					String[] para = proArray[i].split("=");
					if (null != para && 1 < para.length) {
						propVec.put(para[0], para[1]);
					}
				}
			}

			return propVec;
		}
	}

	/**
	 * shows the F1 help of the trace.
	 */
	private class TraceF1Processor implements F1HelpProcessor {
		/**
		 * for traceType.
		 */
		private int traceType;

		/**
		 * for isProxy.
		 */
		private boolean isProxy;

		public TraceF1Processor(int traceType, boolean isProxy) {
			this.traceType = traceType;
			this.isProxy = isProxy;
		}

		/** process F1.
		 * 
		 * @param comp
		 *            change general component to specific component.
		 */
		@Override
		public void processF1(Component comp) {
			// A null component only restores AWT through JS and shows no help.
			if (null == comp) {
				restoreAWT();
				return;
			}

			DebugTracer.trace("processF1() for monitorType：" + traceType);

			String helpId = "";
			try {
				// show different help for different components
				if (comp instanceof CloseableTabbedPane) {
					CloseableTabbedPane taskPane = (CloseableTabbedPane) comp;
					BasicTraceView tracePane = (BasicTraceView) taskPane
							.getSelectedComponent();
					if (null == tracePane) {
						helpId = traceHelpKeyMap.get("0");
					} else {
						int type = tracePane.getTaskType();
						if (!isProxy) {
							// The trace type is read as an unsigned value to build the help key,
							// so negative short types match their unsigned form in
							// traceHelpKeyMap.
							helpId = traceHelpKeyMap.get(String.valueOf(LongParser
									.getUIntFromInt(type)));
						} else {
							helpId = traceHelpKeyMap.get("proxyPNP");
						}
					}
				} else if (!isProxy) {
					helpId = traceHelpKeyMap.get(String.valueOf(LongParser
							.getUIntFromInt(traceType)));
				} else if (isProxy) {

					helpId = traceHelpKeyMap.get("proxyPNP");
				}
			} catch (RuntimeException e) {
				DebugTracer.trace(e);
			}

			callJS("appletCallF1Help", new Object[] { helpId });
		}
	}

	/**
	 * Get the getDefaultSavePath of TraceViewApplet.
	 * default getDefaultSavePath: C:\\Web LMT\\MBTS\\output\\trace\\tmfFile
	 * 
	 * @return the default savePath.
	 */
	public static String getDefaultSavePath() {
		return defaultSavePath;
	}

	/**
	 * Set the defaultSavePath of TraceViewApplet. The path will be used for save trace file
	 * defult defaultSavePath: C:\\Web LMT\\MBTS\\output\\trace\\tmfFile
	 * 
	 * @param defaultSavePath
	 *            the defaultSavePath to set
	 */
	public static void setDefaultSavePath(String defaultSavePath) {
		TraceViewApplet.defaultSavePath = defaultSavePath;
	}

	/**
	 * Get the X_PATH of TraceViewApplet. Use this api to deal with the string after parsing.
	 * 
	 * @return the X_PATH, the use case is X_PATH.compile(string).
	 */
	public static XPath getXpath() {
		return X_PATH;
	}

	/**
	 * Show the file chooser dlg in default path of TraceViewApplet. 
	 * The path will be used for save trace file defult defaultSavePath:
	 * C:\\Web LMT\\MBTS\\output\\trace\\tmfFile
	 * 
	 * @param fileName
	 *            the default display file name of choosed dlg.
	 * @param type
	 *            the file type fot filter in the dlg.
	 */
	public void jsCallBackShowFileChooseDlg(final String fileName,
			final String type) {
		GuardThread.addRun(new Runnable() {
			@Override
			public void run() {

				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						showFileChooserDig(fileName, type);

					}
				});

			}
		});

	}

	/**
	 * Show the file chooser dlg in default path of TraceViewApplet. 
	 * The path will be used for save trace file defult defaultSavePath:
	 * C:\\Web LMT\\MBTS\\output\\trace\\tmfFile
	 * 
	 * @param fileName
	 *            the default display file name of choosed dlg.
	 * @param type
	 *            the file type fot filter in the dlg.
	 */
	private void showFileChooserDig(String fileName, String type) {

		try {
			FileChooserForMonitorOrTrace chooseFileDig = new FileChooserForMonitorOrTrace(
					defaultSavePath, this);
			String savePath = chooseFileDig.showFileChooserDig(fileName, type);
			if (null != savePath) {
				// Backslashes in the path are doubled so the path stays intact inside the quoted
				// JS string.
				evalJS("javaCallBack_showFilePath(\""
						+ savePath.replace("\\", "\\\\") + "\")");
			}
		} catch (Exception e) {
			DebugTracer.trace(e);
		}

	}

	/**
	 * If the Applet run in https, return isHttps as true.
	 * If the Applet run in http, return isHttps as false.
	 * 
	 * @return the isHttps
	 */
	public boolean isHttps() {
		return httpProtocol.equalsIgnoreCase("https:");
	}

	/**
	 * Get the applet instance.
	 * 
	 * @return the applet instance.
	 */
	public static JApplet getSelfJapplet() {
		return selfJapplet;
	}

	/**
	 * The func. is titleComoBox setSelectedIndex depend on the time order
	 * 
	 * @param handle
	 * @param item
	 */
	private synchronized void opListComboBox(int handle, String item) {
		if (StringUtils.isNotEmpty(item)) {
			handleList.add(handle);
			titleComboBox.insertItemAt(item, titleComboBox.getItemCount());
		} else {
			// The handle has no entry here when the task was never added, so nothing is removed.
			int selectedIndex = getIndex(handle);
			if (-1 == selectedIndex) {
				return;
			}
			handleList.remove(selectedIndex);
			titleComboBox.removeItemAt(selectedIndex);
		}
	}

	/**
	 * The func. is to get the index correlated with handle
	 * 
	 * @param handle
	 */
	private int getIndex(int handle) {
		return handleList.indexOf(handle);
	}

	/**
	 * The func. is to locate the frame by index
	 * 
	 * @param index
	 */
	private BasicTraceView getFrame(int index) {
		Integer handle = handleList.get(index);
		JInternalFrame[] frames = traceTabbedPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			BasicTraceView frame = (BasicTraceView) frames[i];
			if (frame.getTaskHandle() == handle) {
				return frame;
			}
		}
		return null;
	}

	/**
	 * The func. is to setFrameAttribute when titleComboBox item selext event coming
	 */
	private void addTitleComboBoxListener() {
		titleComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int index = titleComboBox.getSelectedIndex();
				// The combo index can run ahead of handleList while items are being changed, so
				// indices past its end are ignored.
				if (-1 == index || handleList.size() <= index) {
					return;
				}

				JInternalFrame frame = getFrame(index);

				if (null == frame) {
					return;
				}
				winManger.setFrameAttribute(frame);
			}
		});
	}

	/**
	 * The func. is to update curent frame index when the frame is activate
	 * 
	 * @param event
	 */
	@Override
	public void internalFrameActivated(InternalFrameEvent event) {
		BasicTraceView f = (BasicTraceView) event.getSource();
		int handle = f.getTaskHandle();
		DebugTracer.trace(1, MODULE_NAME, "internalFrameActivated",
				"handle:" + handle + ", frame: " + f.getTitle());

		int index = getIndex(handle);
		// An iconified frame does not move the combo selection.
		if (-1 != index && !f.isIcon()) {
			titleComboBox.setSelectedIndex(index);
		} else {
			return;
		}
	}

	/**
	 * The func. is empty
	 * 
	 * @param event
	 */

	@Override
	public void internalFrameClosed(InternalFrameEvent event) {
	}

	/**
	 * The func. is to closing and destroy the frame when event comes
	 */
	@Override
	public void internalFrameClosing(InternalFrameEvent event) {
		deleteTask(event);
	}

	/**
	 * The func. is empty
	 */
	@Override
	public void internalFrameDeactivated(InternalFrameEvent event) {
	}

	/**
	 * The func. is to update curent frame index when the frame is deIconified
	 */
	@Override
	public void internalFrameDeiconified(InternalFrameEvent event) {
		BasicTraceView f = (BasicTraceView) event.getSource();
		int index = getIndex(f.getTaskHandle());
		if (-1 == index) {
			return;
		}
		titleComboBox.setSelectedIndex(index);
	}

	/**
	 * The func. is empty
	 */

	@Override
	public void internalFrameIconified(InternalFrameEvent event) {
	}

	/**
	 * The func. is empty
	 */
	@Override
	public void internalFrameOpened(InternalFrameEvent event) {
	}

	/**
	 * The func. is whenever traceTabbedPane size change it will reset the frame with new size
	 */
	private void addTraceConListener() {
		traceTabbedPane.addComponentListener(new ComponentListener() {

			@Override
			public void componentShown(ComponentEvent event) {
			}

			@Override
			public void componentResized(ComponentEvent event) {
				String traceSelectItem = (String) winComboBox
						.getSelectedItem();
				int nowHeight = traceTabbedPane.getHeight();
				int nowWidth = traceTabbedPane.getWidth();
				// Resizes are skipped when the pane size has not changed. The saved size is
				// updated only after one of the four known layouts has been applied.
				if (mainPaneHeight == nowHeight && mainPaneWidth == nowWidth) {
					return;
				}

				if (TraceResUtil.getString(winManger.stringCascade).equals(
						traceSelectItem)) {
					winManger.setCSize(traceTabbedPane);// cascade
				} else if (TraceResUtil.getString(winManger.stringHorizontal)
						.equals(traceSelectItem)) {
					winManger.setHSize(traceTabbedPane);// horizontal
				} else if (TraceResUtil.getString(winManger.stringVertical)
						.equals(traceSelectItem)) {
					winManger.verticalTitledFrame(traceTabbedPane);// vertical
				} else if (TraceResUtil.getString(winManger.stringDefault)
						.equals(traceSelectItem)) {
					winManger.bigWindowFrame(traceTabbedPane);// default
				} else {
					return;
				}

				mainPaneHeight = nowHeight;
				mainPaneWidth = nowWidth;
			}

			@Override
			public void componentMoved(ComponentEvent event) {
			}

			@Override
			public void componentHidden(ComponentEvent event) {
			}

		});
	}

	/**
	 * update all frames when an ancestor of traceTabbedPane is resized
	 */
	private void addHierarchyBoundsListener() {
		traceTabbedPane
				.addHierarchyBoundsListener(new HierarchyBoundsAdapter() {
					@Override
					public void ancestorResized(HierarchyEvent e) {
						updateAllFrames();
					}
				});
	}

	/**
	 * update all frames when resize traceTabbedPane
	 */
	private void updateAllFrames() {
		JInternalFrame[] frames = traceTabbedPane.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			JInternalFrame frame = frames[i];
			frame.updateUI();
		}
	}

	/**
	 * The fuc. is to handle the task pane,when the new task have created
	 */
	private void handleTaskPaneEx(BasicTraceView taskPane) {
		try {
			/* Open the window */
			taskPane.setSelected(true);
			taskPane.setMaximum(true);
			taskPane.toFront();
		} catch (PropertyVetoException e) {
			DebugTracer.trace(1, MODULE_NAME, "CreateTraceTask", "run() PropertyVetoException:" + e);
		}
	}

	/**
	 * getProxyUser.
	 * 
	 * @return proxyUser.
	 */
	public String getProxyUser() {
		return proxyUser;
	}

	/**
	 * setProxyUser.
	 * 
	 * @param user
	 *            usrname.
	 */
	public void setProxyUser(String user) {
		this.proxyUser = user;
		evalJS("javaCallSetProxyUser(\"" + escapeJsString(user) + "\")");
	}

	/**
	 * getProxyPWD.
	 * 
	 * @return proxyPWD.
	 */
	public String getProxyPWD() {
		return proxyPWD;
	}

	/**
	 * setProxyPWD.
	 * 
	 * @param proxypwd
	 *            password.
	 */
	public void setProxyPWD(String proxypwd) {
		this.proxyPWD = proxypwd;
		evalJS("javaCallSetProxyPWD(\"" + escapeJsString(proxypwd) + "\")");
	}

	/**
	 * escapes the value to be put into a double quoted js string.
	 * 
	 * @param value
	 *            value.
	 * @return escaped value.
	 */
	private static String escapeJsString(String value) {
		if (null == value) {
			return value;
		}
		// Backslashes are escaped before quotes. If the order were reversed, the backslash added
		// before each quote would be doubled again.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * isCMPv2Error.
	 * 
	 * @return isCMPv2ErrorCome.
	 */
	public boolean isCMPv2Error() {
		return isCMPv2ErrorCome;
	}
}
