/*
 * Shows a modal dialog where the user ticks which trace message types of an internal trace stay
 * visible. The constructor stores the type lists and the owning view, then builds the UI, which
 * checks each type unless it is in the passed-in list. The combo box and the check list keep each
 * other in step: a popup choice of select-all or clear-all sets every item, and each item change
 * sets the combo back to select-all, clear-all or custom. On OK the unticked types are sent to the
 * owning view as the hidden list; cancel just disposes.
 */
package com.beldatra.lmt.trace.view;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * 内部跟踪消息过滤对话框
 * 
 */
public class InnerTraceFilter extends JDialog {

	private static final long serialVersionUID = 1L;

	// 不显示的跟踪消息类型列表
	private List<String> showMsgTypeList = new ArrayList<String>();

	// 所有的跟踪消息类型
	private List<String> allMsgTypeList = new ArrayList<String>();

	// 内部跟踪过滤对话框所属的内部跟踪窗口
	private InnerTraceView innerTraceView = null;

	// 跟踪消息序号（0,1,2,3......，序号有顺序）
	private int msgIndex = 0;

	// 跟踪消息选择列表控件
	private SelectList selectList = null;

	// 全选选项文本
	private String strselectAll = TraceResUtil.getString("strselectAll");

	// 全清选项文本
	private String strclearAll = TraceResUtil.getString("strclearAll");

	// 自定义选项文本
	private String strCustom = TraceResUtil.getString("strCustom");

	// 状态改变监听器
	private StateChangedListener stateChangedListener = null;

	// 组合框
	private JComboBox operationComboBox = null;

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            对话框的owner
	 * @param title
	 *            对话框的标题
	 * @param msgTypeList
	 *            跟踪消息类型列表
	 * @param showMsgTypeList
	 *            不显示的跟踪消息类型列表
	 * @param innerTrace
	 *            对话框所属的内部跟踪窗口
	 */
	public InnerTraceFilter(Frame owner, String title,
			List<String> msgTypeList, List<String> showMsgTypeList,
			InnerTraceView innerTrace) {
		// The true flag makes the dialog modal, so the caller's setVisible(true) blocks until OK
		// or cancel disposes it.
		super(owner, title, true);
		this.allMsgTypeList = msgTypeList;
		this.innerTraceView = innerTrace;
		// These assignments must come before buildMenu, which reads both lists to fill the check
		// list; the caller passes its not-shown types here, not the shown ones.
		this.showMsgTypeList = showMsgTypeList;
		buildMenu();
	}

	/**
	 * 构造对话框
	 */
	protected void buildMenu() {
		// 设置布局
		this.setLayout(new GridBagLayout());

		// 选择列表框
		this.selectList = new SelectList();
		int iSelectListWidth = 290;
		int iSelectListHeight = 120;
		Dimension listDimension = new Dimension(iSelectListWidth,
				iSelectListHeight);
		// 组合框
		Dimension comboBoxDimension = new Dimension(iSelectListWidth, 20);

		// 初始化组合框
		operationComboBox = new JComboBox(new String[] { strselectAll,
				strclearAll, strCustom });
		// Any selection made here is reset by initComboBox, which sets index -1 so the combo
		// starts blank.
		operationComboBox.setSelectedItem("");

		operationComboBox.setPreferredSize(comboBoxDimension);
		operationComboBox.setMinimumSize(comboBoxDimension);

		// 初始化监听器
		initComboBox();

		selectList.setPreferredSize(listDimension);
		selectList.setMinimumSize(listDimension);

		// 状态监听器
		stateChangedListener = new SelectItemStateChangedListener();

		// 给选择列表框添加状态监听器
		selectList.addStateChangedListener(stateChangedListener);

		// 加入列表框内容
		Iterator<String> it = allMsgTypeList.iterator();
		String msgTypeTitle = "";
		// 加入跟踪消息列表内容
		while (it.hasNext()) {
			// Each type is added in list order, so row positions in the check list match
			// allMsgTypeList.
			msgTypeTitle = it.next().toString();
			// 已被过滤的消息类型不勾选
			if (this.showMsgTypeList.contains(msgTypeTitle)) {
				// A type already in the passed-in list is added unticked, so the dialog opens
				// showing the current filter; e.g. all types A, B, C with B in the list gives A
				// and C ticked.
				selectList.addElement(msgTypeTitle, false);
			} else {
				selectList.addElement(msgTypeTitle, true);
			}
			// Counts the entries added; after the loop it equals allMsgTypeList.size().
			msgIndex++;
		}

		// 将选择列表框放到内容面板
		JPanel jpan = new JPanel();
		jpan.setLayout(new GridBagLayout());
		jpan.add(operationComboBox, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 10), 0, 0));

		jpan.add(selectList, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 10), 0, 0));

		JPanel pan = new JPanel();
		pan.setLayout(new GridBagLayout());
		// 显示出凹线框
		pan.setBorder(BorderFactory.createEtchedBorder());
		// 添加提示信息
		Label label = new Label(TraceResUtil.getString("innerFilterMsg"),
				Label.CENTER);
		pan.add(label);

		pan.add(jpan, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));
		// 将子面板放到对话框中
		this.getContentPane()
				.add(
						pan,
						new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH,
								new Insets(12, 12, 0, 12), 0, 0));

		// 构造确定按钮
		JButton okButton = new JButton(TraceResUtil.getString("okBtn"));
		// 为确定按钮添加响应方法
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				okButtonAction();
			}
		});

		// 构造取消按钮
		JButton cancalButton = new JButton(TraceResUtil.getString("cancelBtn"));
		// 为取消按钮添加响应方法
		cancalButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				cancalButtonAction();
			}
		});

		// 将按钮放到内容面板上
		okButton.setPreferredSize(new Dimension(80, 21));
		cancalButton.setPreferredSize(new Dimension(80, 21));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 12));
		buttonPanel.add(okButton);
		buttonPanel.add(cancalButton);
		this.getContentPane().add(
				buttonPanel,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 12, 0, 12), 0, 0));

		// 设置窗口大小，不能改变大小
		setResizable(false);

		// 构造好对话框
		this.setSize(new Dimension(300, 265));
		// 设置关闭事件
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// 对齐窗口界面
		this.pack();
		okButton.requestFocus();
	}

	/**
	 * 初始化监听器
	 */
	private void initComboBox() {
		// Index -1 leaves no item shown, so the first real choice from the popup is seen as a
		// change.
		operationComboBox.setSelectedIndex(-1);
		operationComboBox.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
			}

			// The state listener is removed first because selectAll changes every item and would
			// otherwise call stateChanged while the combo's own choice is being applied.
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// 当菜单即将隐藏时,移除监听器
				selectList.removeStateChangedListener(stateChangedListener);

				// 如果选项为空,重新注册监听器后返回
				if (null == operationComboBox.getSelectedItem()) {
					// A null choice means the popup closed with nothing picked; the listener must
					// still be re-added, or later item clicks would stop updating the combo.
					selectList.addStateChangedListener(stateChangedListener);
					return;
				}
				// Choosing the custom entry matches neither branch, so the current ticks are left
				// as they are.
				if (operationComboBox.getSelectedItem().toString().equals(
						strselectAll)) {
					// 全选
					selectList.selectAll(true);
				} else if (operationComboBox.getSelectedItem().toString()
						.equals(strclearAll)) {
					// 全清
					selectList.selectAll(false);
				}
				// 重新注册监听器,建立连接
				selectList.addStateChangedListener(stateChangedListener);
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}
		});
	}

	/**
	 * 选择框状态监听器
	 * 
	 */
	private class SelectItemStateChangedListener implements StateChangedListener {

		/**
		 * <p>
		 * 描述：实现监听器的改变方法
		 * <p>
		 * 
		 * @param iIndex
		 *            改变状态的消息索引
		 */
		public void stateChanged(int iIndex) {

			// Called after each tick change; the combo text is derived from how many items are now
			// selected.
			Object[] selectedObjects = selectList.getSelectedValues();

			if (null == selectedObjects) {
				DebugTracer.trace(4, "InnerTraceFilter",
						"SelectItemStateChangedListener",
						"the selected objects are null.");
				return;
			}

			// 根据选中的消息数目同步组合框的选项
			if (0 == selectedObjects.length) {
				// Example with 5 rows: 0 ticked gives clear-all, 5 ticked gives select-all, and 3
				// ticked gives custom.
				operationComboBox.setSelectedItem(strclearAll);
			} else if (selectedObjects.length == selectList.getRowCount()) {
				operationComboBox.setSelectedItem(strselectAll);
			} else {
				operationComboBox.setSelectedItem(strCustom);
			}
		}
	}

	/**
	 * 确定按钮响应方法
	 */
	private void okButtonAction() {
		// 获得所有被选择显示的消息
		Object[] selectMsgType = selectList.getSelectedValues();
		// On a null result the method returns before dispose, so the dialog stays open.
		if (null == selectMsgType) {
			DebugTracer.trace(4, "InnerTraceFilter",
					"okButtonAction", "the selected objects are null.");
			return;
		}
		List<String> showMsgTypeListTemp = new ArrayList<String>();
		List<String> notShowMsgTypeListTemp = new ArrayList<String>();

		// 将被选择显示的消息加入到显示消息列表中
		int len = selectMsgType.length;
		// 拼出用户选择的消息列表
		for (int i = 0; i < len; i++) {
			// The selected values are the type strings given to addElement, so the cast to String
			// holds.
			showMsgTypeListTemp.add((String) selectMsgType[i]);
		}

		Iterator<String> it = allMsgTypeList.iterator();
		String msgType = "";

		// The hidden list is all types minus the ticked ones; e.g. all A, B, C with A ticked
		// yields B and C, and with none ticked every type is hidden.
		while (it.hasNext()) {
			msgType = it.next().toString();
			if (!showMsgTypeListTemp.contains(msgType)) {
				notShowMsgTypeListTemp.add(msgType);
			}
		}

		// 设置不显示的消息列表
		innerTraceView.setMsgTypeList(notShowMsgTypeListTemp);
		// 退出对话框
		dispose();
	}

	/**
	 * 取消按钮响应方法
	 */
	private void cancalButtonAction() {
		// 退出对话框
		dispose();
	}

}
