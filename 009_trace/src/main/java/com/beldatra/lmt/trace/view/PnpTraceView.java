package com.beldatra.lmt.trace.view;

import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ctrls.ColumnHeader;
import com.beldatra.lmt.util.ctrls.SortableTable;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.Vector;

import javax.swing.JSplitPane;
import javax.swing.text.BadLocationException;

import textComponent.buffer.Buffer;
import textComponent.component.Editor;
import textComponent.component.ScrollPane;

/**
 * <p>
 * 类名：PnpTraceView
 * <p>
 * 内容：smu的实时跟踪视图.
 * 
 */
public class PnpTraceView extends OrdinaryTraceView {
	private static final long serialVersionUID = -8894311783447210074L;

	/** :定义分屏的显示大小 */
	private final static int MAX_TEXT_SIZE = 1024000;

	/** : 接收消息内容的文本视图 */
	private final Editor reportView = new Editor(new Buffer());

	/** :当前文本视图接收到消息内容的字符数目 */
	private int textSize = 0;

	/**
	 * <p>
	 * 描述：Constructs a notes viewer with the special parameters.
	 * </p>
	 * 
	 * @param columns
	 *            the table's header array.
	 * @param taskNo
	 *            the task's number.
	 * @param handle
	 *            the task's ID decided by the controller.
	 * @param autoSaveFile
	 *            the task's file for auto saving the trace records.
	 * @param propVec
	 *            the task's properties that get from the trace user interface.
	 * @param taskType
	 *            the task's type.
	 * @param taskName
	 *            the task's name.
	 * @param params
	 *            the task's running params.
	 */
	public PnpTraceView(ColumnHeader[] columns, int taskNo, int handle,
			String autoSaveFile, Map<String, String> propVec, short taskType,
			String taskName, String params, TraceMgrCenter messageCenter) {
		super(columns, taskNo, handle, autoSaveFile, propVec, taskType,
				taskName, params, messageCenter);

		// 初始化界面
		initView();
	}

	/**
	 * <p>
	 * 描述：设置界面元素
	 * </p>
	 * 
	 */
	private void initView() {
		// 文本视图的初始化
		reportView.setEditable(false);

		ScrollPane txtViewpane = new ScrollPane(reportView);

		// 左侧为消息表格,右侧为文本视图
		JSplitPane splitPane = new JSplitPane();
		splitPane.setLeftComponent(mainPane);
		splitPane.setRightComponent(txtViewpane);

		splitPane.setDividerLocation(0.7);
		splitPane.setOneTouchExpandable(true);
		splitPane.setResizeWeight(0.7);

		this.add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * <p>
	 * 描述：Adds a message record to the table and the text viewer.
	 * </p>
	 * 
	 * @param data
	 *            the trace message's information.
	 * @param isFlowCtrl
	 *            whether flow control is active; the text viewer is not updated then.
	 */
	@Override
	public synchronized void addData(Vector<Object> data, boolean isFlowCtrl) {
		// 无效数据,直接返回
		if (data == null) {
			return;
		}
		// Assumes the last element of data is the raw message bytes; anything else throws
		// ClassCastException.
		byte[] binMsg = (byte[]) data.get(data.size() - 1);

		// 流控时,不存入文本视图
		if (isFlowCtrl) {
			// Under flow control the record still goes to the table, but the text view is not
			// updated.
			addData(data, isFlowCtrl, binMsg);
			return;
		}

		// 来自Controller，存入缓冲区
		addData(data, isFlowCtrl, binMsg);// 在父类中实现

		this.storeTextData(data);
	}

	/**
	 * <p>
	 * 描述：将文本类消息追加到文本视图中
	 * </p>
	 * 
	 * @param data
	 *            the trace message's information.
	 */
	private void storeTextData(Vector<Object> data) {
		// Column 4 is the message type, and columns 1 and 5 are the lines appended;
		// explainMsgAction reads the same columns.
		String msgType = (String) data.get(4);
		// 如果是普通文本类消息
		if (msgType.equalsIgnoreCase("TXT")) {
			StringBuffer buffer = new StringBuffer();
			buffer.append((String) data.get(1));
			buffer.append('\n');
			buffer.append((String) data.get(5));
			buffer.append('\n');
			reportView.append(buffer.toString());
			// 取出最新缓冲区大小
			textSize += buffer.toString().length();
			// 分屏处理，最多显示约1M
			if (textSize > PnpTraceView.MAX_TEXT_SIZE) {
				// When the count passes 1024000, the first half is dropped. For example, textSize
				// 1024010 keeps text from offset 512005 and sets textSize to 512005. This relies
				// on textSize matching the editor's text length.
				String text = reportView.getText().substring(textSize / 2);
				reportView.clearContents();
				reportView.append(text);
				textSize /= 2;
			}
		}
	}

	/**
	 * <p>
	 * 描述：Sets the caret's status and maintains the consistency of two roll button.
	 * </p>
	 * 
	 */
	@Override
	protected void rollAction() {
		super.rollAction();
		// Runs after the parent updates bRoll, so caret tracking follows the roll state.
		reportView.setViewportTrackCaretChange(bRoll);
	}

	/**
	 * <p>
	 * 描述：Responds the event which is to show a message's ready explanation in the text viewer.
	 * </p>
	 * 
	 * @param iMsgIndexInTable
	 *            the index of the message to explain.
	 */
	@Override
	protected void explainMsgAction(int iMsgIndexInTable) {
		SortableTable table = mainPane.getTable();
		String msgType = (String) table.getModel().getValueAt(
				iMsgIndexInTable, 4);

		DebugTracer.trace(1, "PnpTraceView",
				"explainMsgAction", "msgType =" + msgType);

		if (msgType.equalsIgnoreCase("TXT")) {
			StringBuffer buffer = new StringBuffer();
			// The text is built from the selected row, not iMsgIndexInTable, and must match the
			// appended text exactly, newlines included.
			buffer.append((String) table.getModel().getValueAt(
					table.getSelectedRow(), 1));
			buffer.append('\n');
			buffer.append((String) table.getModel().getValueAt(
					table.getSelectedRow(), 5));
			buffer.append('\n');
			// 在全部文本中查找消息对应的文本
			int charIndex = reportView.getText().indexOf(buffer.toString());

			// 将找到的文本在显示框中选中并显示出来
			if (-1 != charIndex) {
				// Text already trimmed away by storeTextData is not found, and then nothing is
				// selected.
				reportView.select(charIndex, charIndex + buffer.length());

				// 滚动到选中文本所在行
				try {
					int lineIndex = reportView.getLineOfOffset(charIndex);

					// 文本显示框中的文本置于顶行
					reportView.setFirstScreenLine(lineIndex);

					// 文本显示框焦点切换
					reportView.requestFocus();

				} catch (BadLocationException ex) {
					DebugTracer.trace(ex);
				}
			}
		} else {
			// Non-TXT messages use the parent's binary explanation.
			super.explainMsgAction(iMsgIndexInTable, mainPane, binMsgMgr);
		}
	}

	/**
	 * <p>
	 * 描述：清除表格和文本展示器中的记录
	 * </p>
	 */
	@Override
	protected void clearRecordAction() {
		super.clearRecordAction();
		// The text view is cleared together with the table, so both stay in step.
		reportView.clearContents();
		textSize = 0;
	}

	/**
	 * <p>
	 * 描述：销毁视图并释放文本视图.
	 * @param b whether to clear the view's caches.
	 */
	@Override
	public void destroy(boolean b) {
		super.destroy(b);
		// 释放文本视图的内存
		reportView.clearContents();
		// After delete the text view cannot be used again, so destroy must be the last call on
		// this view.
		reportView.delete();
	}
}
