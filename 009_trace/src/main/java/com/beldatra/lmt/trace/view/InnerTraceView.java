/*
 * Provides the trace window for an internal trace task, reusing OrdinaryTraceView but with its own
 * popup menu and a message-type filter. The menu disables restart and record clearing and adds a
 * filter item. That item loads all and hidden message types for this task's handle from the
 * manager center and opens the modal filter dialog. When the dialog confirms, it calls
 * setMsgTypeList, which sends the new hidden list back to the manager center under the same
 * handle.
 */
package com.beldatra.lmt.trace.view;

import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.ctrls.ColumnHeader;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 内部跟踪窗口类
 * 
 */
public class InnerTraceView extends OrdinaryTraceView {
	private static final long serialVersionUID = 8141972381873128150L;

	/**
	 * 消息过滤菜单项
	 */
	protected JMenuItem filterSetting = new JMenuItem(TraceResUtil
			.getString("filterSetting"), KeyEvent.VK_F);

	/**
	 * <p>
	 * 描述：InnerTraceView的构造函数
	 * </p>
	 * 
	 * @param columns
	 *            表格列头信息
	 * @param taskNo
	 *            跟踪任务的任务号
	 * @param handle
	 *            跟踪任务的任务句柄
	 * @param autoSaveFile
	 *            跟踪任务的自动存储路径
	 * @param propVec
	 *            跟踪任务的属性
	 * @param taskType
	 *            跟踪任务的任务类型
	 * @param taskName
	 *            跟踪任务的任务名称
	 * @param params
	 *            任务运行参数
	 * @param mgrCenter
	 *            跟踪任务所属的管理中心
	 */
	public InnerTraceView(ColumnHeader[] columns, int taskNo, int handle,
			String autoSaveFile, Map<String, String> propVec, short taskType,
			String taskName, String params, TraceMgrCenter mgrCenter) {
		super(columns, taskNo, handle, autoSaveFile, propVec, taskType,
				taskName, params, mgrCenter, true);
		// Runs after the superclass constructor, so the inherited menu items used by buildMenu
		// already exist.
		buildMenu();
	}

	/**
	 * <p>
	 * 描述：绘制菜单
	 * </p>
	 * 
	 */
	@Override
	protected void buildMenu() {
		// 对于内部跟踪,重新开始跟踪菜单不应该可用
		restartTrace.setEnabled(false);
		// 内部跟踪的时候,"清除当前跟踪记录"不可操作
		clearRecord.setEnabled(false);
		rollAble.setMnemonic(KeyEvent.VK_U);

		// A fresh popup menu replaces pairPopMenu, holding the inherited items in this order plus
		// the filter item at the end.
		pairPopMenu = new JPopupMenu();
		pairPopMenu.add(stopTrace);
		pairPopMenu.add(restartTrace);
		pairPopMenu.addSeparator();
		pairPopMenu.add(saveAllMsg);
		pairPopMenu.add(saveMsgMenu);
		pairPopMenu.addSeparator();
		pairPopMenu.add(clearRecord);
		pairPopMenu.add(rollAble);
		pairPopMenu.addSeparator();
		pairPopMenu.add(property);
		pairPopMenu.addSeparator();
		pairPopMenu.add(filterSetting);

		// 为各菜单项安装监听器
		addMebuListener();

		// 消息过滤菜单
		filterSetting.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				filterSettingAction();
			}
		});

		// 菜单弹出时刷新锁屏超时,需要传入相应的Applet和callFunName参数,具体解释参见ScreenToolKit类
		ScreenToolKit.refreshLockScreenTimeOut(pairPopMenu, TraceViewApplet
				.getSelfJapplet(), "javaCallFreshLockTimeOut");
	}

	/**
	 * <p>
	 * 描述：过滤消息的响应函数,产生一个过滤窗口
	 * </p>
	 * 
	 */
	protected void filterSettingAction() {
		// 获取所有消息类型及不显示的消息类型
		List<String> msgTypeList = mgrCenter.getMsgTypeList1(handle);
		// The not-shown list fills the dialog's second list argument, so those types start
		// unticked.
		List<String> notShowMsgTypeList = mgrCenter.getNotShowMsgTypeList1(handle);
		// 若没有任何消息类型,则只记录日志
		if (msgTypeList != null && !msgTypeList.isEmpty()) {

			// 内部跟踪过滤对话框
			Frame dlg = getParentApplet().getParentFrame();
			String title = TraceResUtil.getString("innerFilter");
			// The dialog is modal; setVisible below blocks until the user confirms or cancels.
			InnerTraceFilter filterDialog = new InnerTraceFilter(dlg, title,
					msgTypeList, notShowMsgTypeList, this);
			// 设置创建过滤对话框的位置
			ScreenToolKit.centerLocateToScreen(filterDialog);

			// 设置弹出框刷新锁屏超时
			ScreenToolKit.refreshLockScreenTimeOut(filterDialog,
					TraceViewApplet.getSelfJapplet(),
					"javaCallFreshLockTimeOut");

			// 显示出对话框
			filterDialog.setVisible(true);
		} else {
			// A null or empty type list opens no dialog and is only logged.
			DebugTracer.trace(1, "InnerTraceView",
					"filterSettingAction", "taskNo " + taskNo
							+ ": no msgtype to filter!");
		}
	}

	/**
	 * <p>
	 * 描述：设置消息类型列表,控制消息过滤状态
	 * </p>
	 * 
	 * @param notShowTypeList
	 *            不显示的消息列表
	 */
	public void setMsgTypeList(List<String> notShowTypeList) {
		// Receives the types to hide, as built by the dialog's OK action, keyed by this task's
		// handle.
		mgrCenter.setShowMsgTypeList1(handle, notShowTypeList);
	}
}
