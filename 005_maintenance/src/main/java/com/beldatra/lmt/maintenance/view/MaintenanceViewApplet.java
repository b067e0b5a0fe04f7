/*
 * Runs maintenance tasks as closable tabs in a Swing applet and answers calls from the hosting web
 * page. init reads connection details and proxy credentials from the page, creates the default
 * save directory, builds the view and registers with MaintenanceMgrCenter; destroy unregisters and
 * clears the per-task state. Page callbacks hand their work to GuardThread.addRun, build a frame
 * through PanelFactory, record it with Task, and add it to mainPane and to titleComboBox at the
 * same position. taskIndexMap links task IDs to that shared position, and deleteTask renumbers it
 * after a removal.
 */
package com.beldatra.lmt.maintenance.view;

import com.beldatra.lmt.maintenance.ctrl.MaintenanceMgrCenter;
import com.beldatra.lmt.maintenance.ctrl.Task;
import com.beldatra.lmt.maintenance.model.MsgModel;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ErrorcodeDealCenter;
import com.beldatra.lmt.util.F1HelpProcessor;
import com.beldatra.lmt.util.GuardThread;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.ViewApplet;
import com.beldatra.lmt.util.ctrls.CloseIcon;
import com.beldatra.lmt.util.ctrls.CloseableTabbedPane;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Component;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class MaintenanceViewApplet extends ViewApplet {

	private static final String MODULE_NAME = "MaintenanceViewApplet";

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned in init only after the view is built; the static accessors read it, so
	 * getDEFAULTFILEPATH depends on init having run.
	 */
	private static MaintenanceViewApplet selfApplet = null;

	/**
	 * Counter shown as "(n)" in the tab titles built by convertTabTitle; it is only incremented
	 * after a tab is added and never goes back down when tabs close.
	 */
	private int winId = 0;

	private String httpProtocol = null;

	private MaintenanceMgrCenter mgrCenter = null;

	/**
	 * Task ID to tab index, which is also the titleComboBox index; only the comm-redirect branch
	 * of jsCallBackCreateTask adds entries, and deleteTask renumbers them.
	 */
	private Map<Integer, Integer> taskIndexMap = new HashMap<Integer, Integer>();

	private String proxyUser = "";

	private String proxyPWD = "";

	/**
	 * Always returns the save path with a trailing separator, e.g. "C:\logs" becomes "C:\logs\",
	 * so callers can append a file name directly.
	 */
	public static String getDEFAULTFILEPATH() {
		// The field text is trimmed before the check, so surrounding spaces never reach callers.
		String tempPath = selfApplet.saveFilePathField.getText().trim();
		if (tempPath.endsWith(File.separator))
			return selfApplet.saveFilePathField.getText().trim();
		return selfApplet.saveFilePathField.getText().trim() + File.separator;
	}
	public void init() {
		// 初始化Applet
		new Thread(new GuardThread()).start();

		// 步骤是: 获取基本信息，包括注册前的特有处理方法调用
		//
		initBasicInfo();
		// 注册
		int port = getPort();
		// The protocol is used both for registration and, later, for looking up NE error reasons
		// in jsCallBackShowMsgDlg.
		httpProtocol = getHttps();

		// Proxy credentials are read from the page once here; the setters below keep the page and
		// these fields in step.
		proxyUser = callJSGetProxyUser();
		proxyPWD = callJSGetProxyPWD();

		// 创建显示部分
		initViewInfo();
		// Creates the default maintenance directory before the view is built around it.
		jbinit();

		Task.init(this);

		// 增加LMT的主帮助文档打开功能
		initHelpKeyMap();

		ScreenToolKit.addKeyListener(this, new MaintenanceF1Processor(
				"lmt_maintenance"));
		ScreenToolKit.refreshLockScreenTimeOut(this, this,
				"javaCallFreshLockTimeOut");

		// Published after the view exists so that PanelFactory can read saveFilePathField through
		// getDEFAULTFILEPATH.
		selfApplet = this;

		// 解析system.res文件
		MonitorFileParser fParser = MonitorFileParser.getInstance();
		fParser.parseResFile();

		// 注册到任务管理中心
		mgrCenter = MaintenanceMgrCenter.getInstance();
		// jsCallBackShowMsgDlg later reads the IP, port and session ID back from mgrCenter for
		// error-code lookups.
		mgrCenter.register(this, this.getIp(), httpProtocol, port,
				getSessionId());
	}
    public void initComplete(){
        this.evalJS("javaCallBack_loadComplete()");        
    }
	
	public String callJSGetNeVersion(){
	    return this.evalJS("javaCallBack_getNeVersion()");
	}
	
       /**
        * Builds the default path from the page's cookie path and creates it with any missing
        * parents; a failed mkdirs is only traced, and setup continues with that path.
        */
       private void jbinit() {
		
		String filePath = callJSGetDefaultPathForMaintenance();
		File file = FileUtils.getFile(filePath);
		if (!file.exists()) {
			if(!file.mkdirs()) {
				DebugTracer.trace("creating file:"+filePath+"error!");
			}
		}
		jbinit(filePath);
	}

	// 供页面获取已有的任务ID
	public String getAllTaskID() {
		// IDs are joined with commas and the trailing comma is cut: IDs 3 and 7 give "3,7", and a
		// null or empty vector gives "".
		Vector<Integer> taskIDs = Task.getAllTaskID();
		String ids = "";
		if ((null != taskIDs) && (!taskIDs.isEmpty())) {
			StringBuffer sb = new StringBuffer();
			for (Integer id : taskIDs) {
				sb.append(id + ",");
			}
			ids = sb.toString();
		}
		// Guards the substring below, which would throw on an empty string because the end index
		// would be -1.
		if (ids.isEmpty()) {
			return ids;
		}
		return ids.substring(0, ids.length() - 1);
	}

	// 供页面获取已有的任务ID&&headStr
	public String getAllTaskIDAndHeadStr() {
		// Same comma join as getAllTaskID; the order follows the set's iteration order.
		Set<String> taskIDStrSet = Task.getAllTaskIDAndHeadStr();
		String ids = "";
		if ((null != taskIDStrSet) && (!taskIDStrSet.isEmpty())) {
			StringBuffer sb = new StringBuffer();
			for (String id : taskIDStrSet) {
				sb.append(id + ",");
			}
			ids = sb.toString();
		}
		if (ids.isEmpty()) {
			return ids;
		}
		return ids.substring(0, ids.length() - 1);
	}

	public String getAllHeadStr() {
		Set<String> taskIDStrSet = Task.getAllHeadStr();
		String ids = "";
		if ((null != taskIDStrSet) && (!taskIDStrSet.isEmpty())) {
			StringBuffer sb = new StringBuffer();
			for (String id : taskIDStrSet) {
				sb.append(id + ",");
			}
			ids = sb.toString();
		}
		if (ids.isEmpty()) {
			return ids;
		}
		return ids.substring(0, ids.length() - 1);
	}

	/**
	 * mgrCenter is set only in init, so destroy relies on init having completed.
	 */
	public void destroy() {
		super.destroy();

		// 提供对applet的注销功能
		mgrCenter.unRegister();
		this.mainPane = null;

		// 清空任务与index对应关系Map
		taskIndexMap.clear();
	}

	/**
	 * 页面回调Java接口：创建新任务
	 * 
	 * @param taskID
	 */
	public void jsCallBackCreateTask(final String maintenanceType,
			final int taskID, final String nameArray, final String jsWinId) {
		final MaintenanceViewApplet applet = this;

		GuardThread.addRun(new Runnable() {
			public void run() {
				// Only the two comm-redirect types are handled; any other type is ignored.
				if (maintenanceType.equals("Open_CommRedirect")
						|| maintenanceType.equals("Open_Canbus_CommRedirect")) {
					// With a null type convertTabTitle returns nameArray unchanged, so
					// PanelFactory names the log file after the board names rather than after the
					// full tab title.
					MaintenanceFrame taskFrame = PanelFactory.createFrame(
							maintenanceType, convertTabTitle(null, nameArray));
					String title = convertTabTitle(maintenanceType, nameArray);
					if (taskFrame != null) {
						// 创建任务
						Task.createTask(maintenanceType, taskID, taskFrame,
								title);

						// 启动任务
						startTaskStatus(nameArray, taskID, taskFrame);

						DebugTracer.trace("helpID:" + maintenanceType
								+ "00000");
						ScreenToolKit.addKeyListener(taskFrame,
								new MaintenanceF1Processor(maintenanceType));
						// The tab is appended and the combo item is inserted at count-1, which
						// keeps the tab index and the combo index the same.
						mainPane.add(taskFrame, new CloseIcon(title));
						mainPane.setSelectedIndex(mainPane.getComponentCount() - 1);
						// Drops the "-[]" left by an empty nameArray and appends the save path,
						// e.g. "<text>(0)-[]" becomes "<text>(0) <saveFilePathTitle>[C:\logs\]";
						// jsCallBackIsTaskCreated matches on this suffix.
						title = title.replaceAll("-\\[\\]", "");
						title = title
								+ " "
								+ TraceResUtil.getString("saveFilePathTitle")
								+ "["
								+ MaintenanceViewApplet.getDEFAULTFILEPATH()
								+ "]";
						titleComboBox.insertItemAt(title, mainPane
								.getComponentCount() - 1);
						int indexId = mainPane.getComponentCount() - 1;
						titleComboBox.setSelectedIndex(indexId);
						// Records the shared index so jscallBacksetSelectedIndex can reselect this
						// task later.
						taskIndexMap.put(taskID, indexId);
						winId++;
					} else {
						showErrorMsg(applet);
					}
					ScreenToolKit.refreshLockScreenTimeOut(taskFrame, applet,
							"javaCallFreshLockTimeOut");
				}

			}

		});
	}

	public void jscallBacksetSelectedIndex(int taskID) {
		try {
			// A missing ID unboxes null and throws NullPointerException, which is only traced, so
			// the selection stays unchanged.
			int indexId = taskIndexMap.get(taskID);
			titleComboBox.setSelectedIndex(indexId);
		} catch (Exception e) {
			DebugTracer.trace(e);
		}
	}

	/**
	 * boardID receives nameArray; the banner written into the new frame shows the board names and
	 * the task ID.
	 */
	private void startTaskStatus(String boardID, int taskID,
			MaintenanceFrame taskFrame) {
		MsgModel model = new MsgModel("");

		String value = "---------Board (" + boardID + ") : Start Success---------\r\n\r\n"
				+ "TaskID:" + taskID + "\r\n\r\n";

		model.setValue(value);
		taskFrame.showText(model);
	}

	private void showErrorMsg(MaintenanceViewApplet applet) {
		JOptionPane.showMessageDialog(applet, TraceResUtil
				.getString("createErr"), TraceResUtil.getString("message"),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Opens a transparent-message tab with the fixed TransMsg title, with no counter or save-path
	 * suffix, and then delivers the first data at once.
	 */
	public void jsCallBackCreateTask(final String maintenanceType,
			final int taskID, final String data, final String dataType,
			final String nameArray, final String jsWinId) {
		final MaintenanceViewApplet applet = this;

		GuardThread.addRun(new Runnable() {
			public void run() {
				// Data, DataType and TransAtOnce make up the message shape that
				// Task.onReceivedMsgForTrans receives from every data callback here.
				HashMap<String, Object> dataMap = new HashMap<String, Object>(3);
				dataMap.clear();
				dataMap.put("Data", data);
				dataMap.put("DataType", dataType);
				dataMap.put("TransAtOnce", true);

				String title = null;
				title = TraceResUtil.getString("TransMsg");
				MaintenanceFrame taskPane = PanelFactory.createFrame(
						maintenanceType, title);
				Task.createTask(maintenanceType, taskID, taskPane, title);

				if (taskPane != null) {
					ScreenToolKit.addKeyListener(taskPane,
							new MaintenanceF1Processor(maintenanceType));
					mainPane.add(taskPane, new CloseIcon(title));
					mainPane.setSelectedIndex(mainPane.getComponentCount() - 1);
					titleComboBox.insertItemAt(title, mainPane
							.getComponentCount() - 1);
					titleComboBox.setSelectedIndex(mainPane
							.getComponentCount() - 1);
					winId++;
					// Data is delivered only after the tab has been added.
					Task.onReceivedMsgForTrans(dataMap, null);
				} else {
					JOptionPane
							.showMessageDialog(applet, TraceResUtil
									.getString("createErr"), TraceResUtil
									.getString("message"),
									JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
	}

	/**
	 * Sends further data in the same map layout as the creating overload, without creating a
	 * frame.
	 */
	public void jsCallBackAddDataIntoTask(final String maintenanceType,
			final int taskID, final String data, final String dataType,
			final String nameArray, final String jsWinId) {
		GuardThread.addRun(new Runnable() {
			public void run() {
				HashMap<String, Object> dataMap = new HashMap<String, Object>(3);
				dataMap.clear();
				dataMap.put("Data", data);
				dataMap.put("DataType", dataType);
				dataMap.put("TransAtOnce", true);
				Task.onReceivedMsgForTrans(dataMap, null);
			}
		});
	}

	/**
	 * A serial command is sent under the SerialCmd key instead of Data and DataType.
	 */
	public void jsCallBackAddDataIntoTask(final String maintenanceType,
			final int taskID, final String serialCmd, final String nameArray,
			final String jsWinId) {
		GuardThread.addRun(new Runnable() {
			public void run() {
				HashMap<String, Object> dataMap = new HashMap<String, Object>(3);
				dataMap.clear();
				dataMap.put("SerialCmd", serialCmd);
				dataMap.put("TransAtOnce", true);
				Task.onReceivedMsgForTrans(dataMap, null);
			}
		});
	}

	/**
	 * Looks the type up as a resource key and builds "<text>(winId)-[nameArray]"; for example,
	 * Open_CommRedirect with winId 2 and "b1" gives "<commRedirection text>(2)-[b1]", while a null
	 * type returns nameArray as is.
	 */
	public String convertTabTitle(String maintenanceType, String nameArray) {
		HashMap<String, String> keys = new HashMap<String, String>();
		keys.put("Open_CommRedirect", "commRedirection");
		keys.put("Open_Canbus_CommRedirect", "Open_Canbus_CommRedirect");
		keys.put("Send_TransInfo", "TransMsg");

		String title = "";
		if (null != maintenanceType) {
			title = TraceResUtil.getString(keys.get(maintenanceType)) + "("
					+ winId + ")" + "-[" + nameArray + "]";
		} else {
			title = nameArray;
		}
		return title;
	}

	/**
	 * 页面回调Java接口：任务停止
	 * 
	 * @param taskID
	 * @param cmdType
	 * @param returnCode
	 */
	public void jsStopTask(final int taskID, final String cmdType,
			final String returnCode) {
		GuardThread.addRun(new Runnable() {
			public void run() {

				Task task = Task.getTaskByTaskID(taskID);
				if (task != null) {
					task.stopTaskStatus(cmdType, returnCode);
				}
			}
		});

	}

	public boolean jsCallBackIsTransTaskCreatedTrans(String maintenanceType,
			final String nameArray) {
		// 透传消息任务的标题前缀
		String title = TraceResUtil.getString("TransMsg");
		// The bare title matches a tab from the data overload, and title2 matches titles that
		// carry the save-path suffix.
		String title2 = title + " "
				+ TraceResUtil.getString("saveFilePathTitle");

		int count = titleComboBox.getItemCount();
		for (int i = 0; i < count; i++) {
			String sTitle = (String) titleComboBox.getItemAt(i);
			if (title.equals(sTitle) || sTitle.startsWith(title2)) {
				return true;
			}
		}
		return false;
	}

	public boolean jsCallBackIsSerialCmdTaskCreated(String maintenanceType,
			String nameArray) {
		// 串口命令任务的标题前缀
		String title = TraceResUtil.getString("SerialCmd");
		// Same two-way prefix match as the transparent-message check.
		String title2 = title + " "
				+ TraceResUtil.getString("saveFilePathTitle");

		int count = titleComboBox.getItemCount();
		for (int i = 0; i < count; i++) {
			String sTitle = (String) titleComboBox.getItemAt(i);
			if (title.equals(sTitle) || sTitle.startsWith(title2)) {
				return true;
			}
		}
		return false;
	}

	public boolean jsCallBackIsTaskCreated(String maintenanceType,
			String nameArray) {
		// Both sides go through parseTitle, so the winId counter is ignored: "<t>(0)-[b1]" and
		// "<t>(3)-[b1]" both become "<t>-[b1]" and count as the same task.
		String title = convertTabTitle(maintenanceType, nameArray);
		title = parseTitle(title);
		String title2 = title + " "
				+ TraceResUtil.getString("saveFilePathTitle");

		int count = titleComboBox.getItemCount();
		for (int i = 0; i < count; i++) {
			String title1 = (String) titleComboBox.getItemAt(i);
			title1 = parseTitle(title1);
			// A duplicate returns true for every type, but the warning dialog is shown only for
			// the comm-redirect types.
			if (title.equals(title1) || title1.startsWith(title2)) {
				if (maintenanceType.equals("Open_CommRedirect")
						|| (maintenanceType.equals("Open_Canbus_CommRedirect"))) {
					jsCallBackShowMsgDlg(TraceResUtil.getString("sameParamCrt"));
				}
				return true;
			}
		}
		return false;

	}

	/**
	 * Joins the text before the first "(" with the text between the first and second ")", which
	 * drops the "(n)" counter; a title with no "(" or with nothing after its ")" yields "".
	 */
	private String parseTitle(String title) {
		String titleAfterParsing = "";
		String[] firstTitle = title.split("\\(");
		String[] secondTitle = title.split("\\)");
		if (firstTitle.length > 1 && secondTitle.length > 1) {
			titleAfterParsing = firstTitle[0] + secondTitle[1];
		}
		return titleAfterParsing;
	}

	/**
	 * The tab and the combo item at selectedIndex are removed together so their indexes stay
	 * aligned; the task bound to that frame is aborted first.
	 */
	public void deleteTask(int selectedIndex) {
		MaintenanceFrame frame = (MaintenanceFrame) mainPane
				.getComponentAt(selectedIndex);
		Task task = Task.getTaskByFrame(frame);
		if (task != null) {
			task.abort();
		}
		titleComboBox.removeItemAt(selectedIndex);
		mainPane.removeTabAt(selectedIndex);

		// 对Index对应关系重新刷新
		try {
			// Removing index 1 from {10→0, 11→1, 12→2} gives {10→0, 12→1}: the removed entry is
			// dropped and the later ones shift down by one.
			Map<Integer, Integer> tempMap = new HashMap<Integer, Integer>();
			Iterator<?> it = taskIndexMap.entrySet().iterator();
			while (it.hasNext()) {
				java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
				int theValue = ((Integer) entry.getValue()).intValue();
				if (theValue == selectedIndex)
					continue;
				int theKey = ((Integer) entry.getKey()).intValue();
				if (theValue > selectedIndex) {
					tempMap.put(theKey, theValue - 1);
				} else {
					tempMap.put(theKey, theValue);
				}
			}

			taskIndexMap = tempMap;
		} catch (Exception e) {
			DebugTracer.trace(e);
		}
	}

	// 页面回调Java接口
	public void jsCallBackShowMsgDlg(final String msg) {
		final MaintenanceViewApplet applet = this;
		GuardThread.addRun(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(applet, msg, TraceResUtil
						.getString("message"), JOptionPane.INFORMATION_MESSAGE);
			}
		});
	}

	// 页面回调Java接口
	public void jsCallBackShowMsgDlg(final String errMsg, final String errCode) {
		final MaintenanceViewApplet applet = this;
		GuardThread.addRun(new Runnable() {
			public void run() {
				String result = errCode;
				try {
					// only a numeric errCode is resolved to a reason from the NE
					Long.parseLong(errCode);
					// The reason is fetched with the manager's connection data and the CSRF code,
					// and the dialog shows errMsg, the ErrFromNE text and that reason; a
					// non-numeric code instead shows the raw errCode alone, without errMsg.
					String strReason = ErrorcodeDealCenter.getErrorCode(
							httpProtocol, mgrCenter.getIp(),
							mgrCenter.getPort(), mgrCenter.getSid(), getCsrfcode(), errCode);
					result = errMsg + TraceResUtil.getString("ErrFromNE")
							+ strReason;
				} catch (NumberFormatException e) {
					DebugTracer.trace(4,
							MODULE_NAME, "jsCallBack_showMsgDlg()",
							"returnCode is: " + errCode);
				}
				JOptionPane.showMessageDialog(applet, result, TraceResUtil
						.getString(MODULE_NAME),
						JOptionPane.WARNING_MESSAGE);
			}
		});
	}

	/**
	 * Resolves a help ID from helpKeyMap: for a tabbed pane, by the class of the selected frame,
	 * and otherwise by the type given at construction. The ID stays "" when nothing matches or a
	 * RuntimeException is traced, and the page is called either way.
	 */
	private class MaintenanceF1Processor implements F1HelpProcessor {
		private String maintenanceType;

		public MaintenanceF1Processor(String maintenanceType) {
			this.maintenanceType = maintenanceType;
		}

		public void processF1(Component comp) {
			DebugTracer.trace("processF1() for maintenanceType：" + maintenanceType);
			String helpId = "";
			try {
				if (comp instanceof CloseableTabbedPane) {
					CloseableTabbedPane taskPane = (CloseableTabbedPane) comp;
					MaintenanceFrame imainPane = (MaintenanceFrame) taskPane
							.getSelectedComponent();
					if (imainPane instanceof CommRedirectFrame) {
						helpId = (String) helpKeyMap.get("Open_CommRedirect");
					} else if (imainPane instanceof TransMsgFrame) {
						helpId = (String) helpKeyMap.get("Send_TransInfo");
					}
				} else {
					helpId = (String) helpKeyMap.get(maintenanceType);
				}
			} catch (RuntimeException e) {
				DebugTracer.trace(e);
			}
			callJS("appletCallF1Help", new Object[] { helpId });
		}
	}

	public static MaintenanceViewApplet getSelfApplet() {
		return selfApplet;
	}
	public String callJSGetDefaultPathForMaintenance() {
	    // The folder name is appended straight onto the cookie path, e.g. "/home/u/" gives
	    // "/home/u/maintenance/".
	    String cookiePath = evalJS("jse.topWin.WebLMT.getCookiePath()");
	    return new StringBuffer().append(cookiePath).append("maintenance").append(File.separator).toString();
	}
	public String getProxyUser() {
		return proxyUser;
	}

	public void setProxyUser(String user) {
		this.proxyUser = user;
		// Stores the value locally and then pushes the escaped value to the page.
		this.evalJS("javaCallSetProxyUser(\"" + escapeJsString(user) + "\")");
	}

	public String getProxyPWD() {
		return proxyPWD;
	}

	public void setProxyPWD(String proxypwd) {
		this.proxyPWD = proxypwd;
		this.evalJS("javaCallSetProxyPWD(\"" + escapeJsString(proxypwd) + "\")");
	}

	// 转义后放入JS双引号字符串中，避免脚本注入
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first so the ones added for quotes and line breaks are not
		// doubled again; for example, a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

}
