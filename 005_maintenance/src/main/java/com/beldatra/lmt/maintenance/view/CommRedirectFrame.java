/*
 * Serial-port redirect view that places a TextPanel in the centre of a BorderLayout and shows
 * incoming report text in it. The constructor builds the panel and then extends its popup menu
 * with a stop item. Choosing that item finds the Task bound to this frame and stops it.
 */
package com.beldatra.lmt.maintenance.view;

import com.beldatra.lmt.maintenance.ctrl.Task;
import com.beldatra.lmt.maintenance.model.MsgModel;
import com.beldatra.lmt.util.ScreenToolKit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * <p>
 * 串口重定向界面(该界面含一文本界面，增加了串口重定向相关popmenu事件)
 * </p>
 */
public class CommRedirectFrame extends MaintenanceFrame {

	private static final long serialVersionUID = -78774318188889013L;

	/**
	 * Text area that receives every redirected line through showText and owns the popup menu.
	 */
	private TextPanel txtPanel;

	/**
	 * 创建一个串口重定向界面框架
	 * 
	 * @param saveLogFilePath
	 *            日志保存路径
	 * @param baseLogFileName
	 *            日志文件名称
	 */
	public CommRedirectFrame(String saveLogFilePath, String baseLogFileName) {
		this.setLayout(new BorderLayout());
		txtPanel = new TextPanel(saveLogFilePath, baseLogFileName);
		// The menu is extended before the panel is added. The panel's popup may still be null at
		// this point, so addCommPopMenu creates it when needed.
		this.addCommPopMenu();
		this.add(txtPanel);
	}

	/**
	 * 添加注册界面pop菜单
	 */
	private void addCommPopMenu() {
		if (null == this.txtPanel.getPopMenu())
			this.txtPanel.setPopMenu(new JPopupMenu());
		// Captured so the anonymous listener can pass this frame, the key Task.getTaskByFrame uses
		// to find its task.
		final MaintenanceFrame thisobj = this;
		final JMenuItem stopCommMenuItem = new JMenuItem(
				super.getString(MaintenanceFrame.getSTRSTOP()));
		stopCommMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				sendComStartStop(thisobj);
				// The item is disabled after one click, so a stopped task cannot be stopped again
				// from this menu.
				stopCommMenuItem.setEnabled(false);
			}

		});
		this.txtPanel.getPopMenu().add(stopCommMenuItem);
		this.txtPanel.getPopMenu().addSeparator();
		this.txtPanel.popMenuAdd();
		// Registers the popup with the applet's lock-screen timeout refresh, so menu use counts as
		// activity.
		ScreenToolKit.refreshLockScreenTimeOut(txtPanel.getPopMenu(),
		        MaintenanceViewApplet.getSelfApplet(),
		        "javaCallFreshLockTimeOut");
	}

	/**
	 * 串口重定向任务停止
	 */
	private void sendComStartStop(MaintenanceFrame frame) {
		// Looks up the task registered for this frame and stops it.
		Task task = Task.getTaskByFrame(frame);
		task.stopTask();
	}

	/**
	 * @see com.beldatra.lmt.maintenance.view.MaintenanceFrame#showText(com.beldatra.lmt.maintenance.model.MsgModel)
	 */
	public void showText(MsgModel model) {
		// Only the model's value is appended to the report text; other model fields are ignored.
		this.txtPanel.addReport(model.getValue());
	}
}
