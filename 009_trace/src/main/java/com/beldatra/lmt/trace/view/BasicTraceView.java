/*
 * Abstract internal-frame base for one trace task window. It holds the task's identity (number,
 * run-time handle, type, name, conditions) and a property map that the properties dialog shows,
 * plus a right-click popup menu. Stop and restart go to the parent applet, which is reached
 * through the manager center. Clear, save, destroy and data handling are left to subclasses.
 * Status and flow-control callbacks write entries into the property map and switch menu items on
 * or off. Saving runs a file chooser, builds a default name, appends the filter extension and then
 * calls the subclass saveMsg.
 */
package com.beldatra.lmt.trace.view;

import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.MFileFilter;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.ctrls.PropertyDlg;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

/**
 * @Description: 跟踪视图抽象类
 * 
 */
public abstract class BasicTraceView extends JInternalFrame {

	/**
	 * @return the propVec
	 */
	public Map<String, String> getPropVec() {
		// Returns the map object itself, which is the same instance the properties dialog
		// displays.
		return propVec;
	}

	/**
	 * @param propVec
	 *            the propVec to set
	 */
	public void setPropVec(Map<String, String> propVec) {
		this.propVec = propVec;
	}

	public static final int MAX_COUNT = 2000;

	private static final long serialVersionUID = 1L;

	/**
	 * Stays empty until buildMenu fills it, which only the first constructor calls.
	 */
	protected JPopupMenu pairPopMenu = new JPopupMenu();

	// Pop menu
	/**
	 * 是否滚动显示消息,默认true
	 */
	protected boolean bRoll = true;
	protected JMenuItem stopTrace = new JMenuItem(TraceResUtil
			.getString("stopTrace"), 'K');
	protected JMenuItem restartTrace = new JMenuItem(TraceResUtil
			.getString("restartTrace"), 'R');
	protected JCheckBoxMenuItem rollAble = new JCheckBoxMenuItem(
			TraceResUtil.getString("StartRoll"), true);
	protected JMenuItem clearRecord = new JMenuItem(TraceResUtil
			.getString("clearRecord"), 'C');
	protected JMenuItem saveMsgMenu = new JMenuItem(TraceResUtil
			.getString("saveReport"), 'G');
	protected JMenuItem saveAllMsg = new JMenuItem(TraceResUtil
			.getString("saveAll"), 'E');

	protected JMenuItem property = new JMenuItem(TraceResUtil
			.getString("property"), 'P');

	protected int taskNo;
	protected int handle; // 任务正在运行时分配
	protected Map<String, String> propVec;
	protected short taskType;
	protected short taskStatus;
	protected long createTime;
	protected String taskName;
	protected String paramInfo; // 跟踪条件
	protected int columnIndex;// 消息类型的列索引，某些情况需要捕获在，方便调用自定义方法获得解码后的数据

	protected MFileFilter[] filters;

	/**
	 * getParentApplet dereferences this field, so a null here makes stop, restart, properties,
	 * saving and the CMPv2 check throw NullPointerException.
	 */
	protected TraceMgrCenter mgrCenter = null;

	// 跟踪内置标记
	protected boolean isInnerTrace = false;

	// 记录最长的CMPv2消息，用于补齐
	protected int maxCMPv2MsgLen = 0;
	/**
	 * Stays null until getSpecialHEXStr handles a message for task type -3830.
	 */
	protected String maxCMPv2Msg;

	/**
	 * 视图类构造器
	 * 
	 * @param taskNo
	 *            定义的跟踪任务号
	 * @param handle
	 *            跟踪任务运行时的句柄编号
	 * @param propVec
	 *            跟踪任务属性信息
	 * @param taskType
	 *            跟踪任务类型
	 * @param taskName
	 *            跟踪任务名称
	 * @param params
	 *            跟踪任务条件串
	 * @param mgrCenter
	 *            跟踪消息管理中心
	 */
	public BasicTraceView(int taskNo, int handle, Map<String, String> propVec,
			short taskType, String taskName, String params,
			TraceMgrCenter mgrCenter) {

		this.taskNo = taskNo;
		this.handle = handle;
		this.propVec = propVec;
		this.taskType = taskType;
		this.createTime = System.currentTimeMillis();
		this.taskName = taskName;
		// Status 1 is the code that adjustMenuStatus treats as active, which matches the initial
		// menu state buildMenu sets up.
		this.taskStatus = 1;
		this.paramInfo = params;
		this.mgrCenter = mgrCenter;
		buildMenu();
	}

	public BasicTraceView(int taskNo, int handle, Map<String, String> propVec,
			short taskType, String taskName, String params,
			TraceMgrCenter mgrCenter, boolean inner) {

		// Unlike the other constructor this one never calls buildMenu, so the popup stays empty
		// and no listeners are attached unless buildMenu is called later.
		this.isInnerTrace = inner;
		this.taskNo = taskNo;
		this.handle = handle;
		this.propVec = propVec;
		this.taskType = taskType;
		this.createTime = System.currentTimeMillis();
		this.taskName = taskName;
		this.taskStatus = 1;
		this.paramInfo = params;
		this.mgrCenter = mgrCenter;
	}

	/**
	 * 构造右键菜单
	 */
	protected void buildMenu() {

		// Starting with restart disabled matches a task that begins active; clearRecord is not
		// enabled anywhere in this class.
		restartTrace.setEnabled(false);
		clearRecord.setEnabled(false);
		rollAble.setMnemonic('U');

		pairPopMenu.add(stopTrace);
		pairPopMenu.add(restartTrace);

		pairPopMenu.addSeparator();
		pairPopMenu.add(saveAllMsg);
		pairPopMenu.add(saveMsgMenu);

		pairPopMenu.addSeparator();
		pairPopMenu.add(rollAble);
		pairPopMenu.add(clearRecord);

		pairPopMenu.addSeparator();
		pairPopMenu.add(property);
		// Each call registers another listener on every item, so a second call would make each
		// action run twice.
		addMebuListener();
		ScreenToolKit.refreshLockScreenTimeOut(pairPopMenu, TraceViewApplet
				.getSelfJapplet(), "javaCallFreshLockTimeOut");
	}

	/**
	 * 菜单增加事件监听器
	 */
	public void addMebuListener() {

		stopTrace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopTaskAction1();
			}
		});

		rollAble.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rollAction();
			}
		});
		restartTrace.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				restartTaskAction();
			}
		});

		clearRecord.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clearRecordAction();
			}
		});

		saveMsgMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Defers the save to a later event-thread turn, after the menu event has finished,
				// before the chooser dialog opens.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						saveMsgAction(false);
					}
				});
			}
		});

		saveAllMsg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						saveMsgAction(true);
					}
				});
			}
		});

		property.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPropertyAction();
			}
		});
	}

	/**
	 * 停止跟踪任务
	 */
	public void stopTaskAction1() {
		// Only forwards the handle; the menu changes only when a status arrives through
		// statusMsgReceive and adjustMenuStatus.
		TraceViewApplet parent = getParentApplet();
		parent.callJSStopTask1(handle);
		DebugTracer.trace(1, "BasicTraceView", "stopTaskAction",
				"handle=" + handle);
	}

	/**
	 * 恢复跟踪
	 */
	protected void restartTaskAction() {
		TraceViewApplet parent = getParentApplet();
		parent.callJSRestartTask1(handle);
		DebugTracer.trace(1, "BasicTraceView", "restartTaskAction", "handle="
				+ handle);
	}

	/**
	 * 清除报文子类实现
	 */
	protected abstract void clearRecordAction();

	/**
	 * 保存跟踪内容
	 * 
	 * @param isSaveAll
	 */
	protected abstract void saveMsg(String fileName, boolean isSaveAll,
			String currFilter);

	/**
	 * 跟踪任务关闭时调用，对资源进行清理
	 * 
	 * @param needClearData
	 *            是否需要清理保存的业务数据
	 */
	public abstract void destroy(boolean needClearData);

	/**
	 * 跟踪任务关闭时调用询问是否保存,否 停止跟踪且 销毁
	 * 
	 * 
	 */
	public abstract boolean needToquestion();

	/**
	 * 是否需要自动保存内容 否 停止跟踪并销毁
	 * 
	 */
	public abstract void needToSaveFile(boolean saveAll, String saveFile);

	/**
	 * 对消息列表的界面进行右键操作的鼠标事件处理
	 * 
	 */
	protected abstract void rightMouseEvent(MouseEvent e);

	/**
	 * 该方法在接收到一条消息后进行调用，对消息进行处理
	 * 
	 */
	public abstract void addData(Vector<Object> msg, boolean bSync);

	/**
	 * 清理跟踪视图，准备存放新的跟踪消息
	 * 
	 * 
	 */
	public abstract void cleanUp();

	/**
	 * 根据BAM状态信息调整菜单状态
	 * 
	 * 
	 */
	protected abstract void adjustMenuStatus();

	/**
	 * 根据BAM状态信息调整菜单
	 * 
	 */
	public void adjustMenuStatus(short bamstatus) {

		// Code 1 enables stop and roll, code 2 enables only restart, codes 3 and 5 disable all
		// three, and any other code leaves the menu as it is; clearRecord is never touched here.
		if (bamstatus == 1) {
			// 跟踪任务激活
			restartTrace.setEnabled(false);
			stopTrace.setEnabled(true);
			rollAble.setEnabled(true);
		}
		if (bamstatus == 2) {
			// 跟踪任务挂起
			restartTrace.setEnabled(true);
			stopTrace.setEnabled(false);
			rollAble.setEnabled(false);

		}
		if (bamstatus == 3 || bamstatus == 5) {
			// 跟踪任务失败
			restartTrace.setEnabled(false);
			stopTrace.setEnabled(false);
			rollAble.setEnabled(false);

		}
	}

	/**
	 * 显示跟踪属性
	 */
	protected void showPropertyAction() {
		// The dialog receives the live map, so it shows the board, BAM and flow-control entries
		// written by the receive methods.
		PropertyDlg dlg = new PropertyDlg(getParentApplet().getParentFrame(),
				propVec);

		ScreenToolKit.centerLocateToScreen(dlg);

		ScreenToolKit.refreshLockScreenTimeOut(dlg, TraceViewApplet
				.getSelfJapplet(), "javaCallFreshLockTimeOut");
		dlg.setVisible(true);
	}

	/**
	 * 滚动显示跟踪列表中的消息
	 */
	protected void rollAction() {
		// Flips the flag and forces the checkbox to the same value, so the two agree however the
		// toggle was triggered.
		bRoll = !bRoll;
		rollAble.setSelected(bRoll);

	}

	protected TraceViewApplet getParentApplet() {
		return mgrCenter.getApplet();
	}

	/**
	 * 获取任务号
	 * 
	 */
	public int getTaskNo() {
		return taskNo;
	}

	/**
	 * 获得任务句柄
	 */
	public int getTaskHandle() {
		return handle;
	}

	/**
	 * 设置消息类型字段的列值
	 */
	public void setMsgTypeColumnIndex(int index) {
		columnIndex = index;
	}

	/**
	 * 获取消息类型字段的列值
	 */
	public int getMsgTypeColumnIndex() {
		return columnIndex;
	}

	/**
	 * 获取任务名称
	 * 
	 * 
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * 获取任务相关信息
	 * 
	 * 
	 */
	public String getParamInfo() {
		return paramInfo;
	}

	/**
	 * 像跟踪属性中增加跟踪过程的消息描述，调用单板状态信息调用
	 * 
	 * 
	 */
	public void statusMsgReceive(String msgContent) {

		// Each call overwrites the same resource-keyed entry, so only the latest board status is
		// kept.
		propVec.put(TraceResUtil.getString("boardStatus"), msgContent);

	}

	/**
	 * 像跟踪属性中增加跟踪过程的消息描述，并根据BAM状态调整菜单
	 * 
	 * 
	 */
	public void statusMsgReceive(short bamstatus, String msgContent) {

		propVec.put(TraceResUtil.getString("bamStatus"), msgContent);

		// Only codes 1, 2, 3 and 5 change the menu, but taskStatus takes every code; for example,
		// 4 is stored with the menu left unchanged.
		if (bamstatus == 1 // 跟踪任务激活
				|| bamstatus == 2 // 跟踪任务挂起
				|| bamstatus == 3
				|| bamstatus == 5 // 跟踪任务失败

		) {
			adjustMenuStatus(bamstatus);
		}
		taskStatus = bamstatus;
	}

	/**
	 * 跟踪流量存储到跟踪属性中 消息史流控状态
	 * 
	 * 
	 */
	public void flowCtrlMsgReceive(int flowLevel) {
		// Levels 1 and 4 map to the same text, and any level other than 1 to 4 stores an empty
		// string under the flow-control key.
		String msgContent = "";
		if (flowLevel == 1) {
			msgContent = TraceResUtil.getString("1_level_FlowCtrl");
		} else if (flowLevel == 2) {
			msgContent = TraceResUtil.getString("2_level_FlowCtrl");
		} else if (flowLevel == 3) {
			msgContent = TraceResUtil.getString("FlowCtrl_Normal");
		} else if (flowLevel == 4) {
			msgContent = TraceResUtil.getString("1_level_FlowCtrl");
		}
		propVec.put(TraceResUtil.getString("flowCtrlStatus"), msgContent);
	}

	/**
	 * 保存好跟踪报文
	 * 
	 * @param isSaveAll
	 *            是否保存消息列表中缓存的所有消息
	 */

	protected void saveMsgAction(boolean isSaveAll) {
		// Every exception is caught and only traced, so a failed save shows the user no error from
		// this method.
		try {
			File file = FileUtils.getFile(TraceViewApplet
					.getDefaultSavePath());
			JFileChooser fcd = new MyFileChooser(file);
			fcd.setAcceptAllFileFilterUsed(false);
			fcd.setMultiSelectionEnabled(false);// 不允许多选
			fcd.setFileSelectionMode(JFileChooser.FILES_ONLY);// 只选择文件，不选文件夹
			ScreenToolKit.refreshLockScreenTimeOut(fcd, TraceViewApplet
					.getSelfJapplet(), "javaCallFreshLockTimeOut");
			// 往文件类型选择器中加入多个文件类型
			for (int i = 0; i < filters.length; i++) {
				fcd.addChoosableFileFilter(filters[i]);
			}

			JTextField jtField = MyFileChooser.getTextField(fcd);
			if (null != jtField) {
				jtField.setText(getDefaultFileName());
			}

			fcd.setFileFilter(filters[0]);// 默认选择第一个
			int result = fcd.showSaveDialog(this);
			if (result != JFileChooser.APPROVE_OPTION) {
				// 取消操作
				return;
			}
			String selFilePath = fcd.getSelectedFile().getPath();

			// 用户没有选择保存路径时不保存
			if (null == selFilePath || 0 == selFilePath.length()) {
				return;
			}

			MFileFilter cffIns = (MFileFilter) fcd.getFileFilter();
			String currFilter = cffIns.getExtName();

			// The path is lowercased for the test but the extension is not; with an extension
			// ".log", "run" becomes "run.log" while "run.LOG" stays as it is.
			if (!selFilePath.toLowerCase().endsWith(currFilter)) {
				selFilePath = selFilePath + currFilter;
			}

			// 保存默认路径以便下次直接选择
			TraceViewApplet.setDefaultSavePath(fcd.getSelectedFile()
					.getParent());
			saveMsg(selFilePath, isSaveAll, currFilter);

		} catch (Exception ex) {
			DebugTracer
					.trace("saveMsgAction() save message is fail:" + ex);
		}

	}

	protected String getDefaultFileName() {
		StringBuffer buffer = new StringBuffer();

		// With a null or empty IP the prefix is dropped; otherwise slashes in the IP, and spaces
		// and slashes in the task name, become underscores, giving ip_name_yyyy-MM-dd-HH-mm-ss.
		String ip = getParentApplet().callJSGetIPAddr();

		if (ip != null && ip.length() > 0) {
			buffer.append(ip.replaceAll("/", "_"));
			buffer.append('_');
		}

		buffer.append(taskName.replaceAll(" ", "_").replaceAll("/", "_"));
		buffer.append('_');

		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

		buffer.append(format.format(date));
		return buffer.toString();
	}

	/**
	 * 去掉HEX串中的空格，CMPv2出错时补齐错误码和最长消息的剩余部分
	 */
	public String getSpecialHEXStr(String hexString) {
		// Removes spaces. For task type -3830 it also records the longest message seen;
		// maxCMPv2MsgLen only grows and is never reset in this class.
		String noSpaceString = hexString.replaceAll(" ", "");

		// 双通道模式下出现取值不同的情况，取ScpMsg长度大的值做补齐
		if (taskType == -3830) {
			int newLen = noSpaceString.length();
			if (newLen > maxCMPv2MsgLen) {
				maxCMPv2MsgLen = newLen;
				maxCMPv2Msg = noSpaceString;
			}

			if (getParentApplet().isCMPv2Error()) {
				// 追加错误码后，用最长消息的前段补齐到最长消息的长度
				int catStrLen = maxCMPv2MsgLen - newLen
						- "9999999999".length();
				// The clamp is needed because substring with a negative end index throws.
				catStrLen = catStrLen > 0 ? catStrLen : 0;

				String newHexString = noSpaceString
						+ "9999999999"
						+ maxCMPv2Msg.substring(0, catStrLen);
				noSpaceString = newHexString;
			}

		}
		return noSpaceString;
	}

	/**
	 * @return 返回 taskStatus。
	 */
	public short getTaskStatus() {
		return taskStatus;
	}

	/**
	 * @param taskStatus
	 *            要设置的 taskStatus。
	 */
	public void setTaskStatus(short taskStatus) {
		this.taskStatus = taskStatus;
	}

	public int getTaskType() {
		return taskType;
	}

}
