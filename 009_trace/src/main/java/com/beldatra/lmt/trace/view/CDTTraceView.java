/*
 * Table trace view that adds a read-only text pane to the right of the inherited main pane. Each
 * non-sync message goes to the inherited addData. If column 5 is "TXT", fields 1 and 6 are also
 * appended to the text pane, which is halved when it grows past a size limit. Explaining a TXT row
 * finds the same text block in the pane, selects it and scrolls to it. Other rows are passed to
 * the superclass. Clear and destroy empty the pane after the superclass cleanup runs.
 */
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
 * 文本type跟踪内容显示的view
 * 
 */
public class CDTTraceView extends OrdinaryTraceView {

	private static final long serialVersionUID = 1L;

	/**
	 * Limit in characters (1,024,000) above which storeTextData drops the older half of the pane.
	 */
	static private final int MAX_TEXT_SIZE = 1024000;

	/**
	 * @param propVec
	 * @param colHeader
	 */
	public CDTTraceView(ColumnHeader[] colHeader, int taskno, int handle,
			String autoSaveFile, Map<String, String> propVec, short type, String name,
			String params, TraceMgrCenter messageCenter) {
		super(colHeader, taskno, handle, autoSaveFile, propVec, type, name,
				params, messageCenter);

		initView();

	}

	/**
	 * 动态保存TXT信息
	 */
	private final Editor cdtTxtView = new Editor(new Buffer());

	/**
	 * A running count of characters appended, used instead of measuring the pane; it must stay
	 * equal to the pane's text length for the trim to cut correctly.
	 */
	private int textSize = 0;

	/**
	 * 为视图添加件部件
	 * 
	 */

	private void initView() {
		cdtTxtView.setEditable(false);
		ScrollPane cdtTxtpane = new ScrollPane(cdtTxtView);
		JSplitPane cdtSplitPane = new JSplitPane();
		cdtSplitPane.setLeftComponent(mainPane);
		cdtSplitPane.setRightComponent(cdtTxtpane);
		cdtSplitPane.setDividerLocation(0.7);
		cdtSplitPane.setOneTouchExpandable(true);
		cdtSplitPane.setResizeWeight(0.7);
		this.add(cdtSplitPane, BorderLayout.CENTER);
	}

	/**
	 * @see com.beldatra.lmt.trace.view.OrdinaryTraceView#addData(java.util.Vector, boolean)
	 */

	public synchronized void addData(Vector<Object> data, boolean bSync) {
		if (data == null)
			return;
		// The last element must be a byte array; any other type throws ClassCastException, and an
		// empty vector fails on get(-1).
		byte[] cdtbinMsg = (byte[]) ((byte[]) data.get(data.size() - 1));
		// Sync messages go to the three-argument addData but are kept out of the text pane.
		if (bSync) {
			// 状态报文和流控报文只保存，但不显示
			addData(data, bSync, cdtbinMsg);
			return;
		}
		addData(data, bSync, cdtbinMsg);
		storeTextData(data);

	}

	/**
	 * 保存event报告和消息内容
	 * 
	 * 
	 */
	private void storeTextData(Vector<Object> data) {

		// Index 5 holds the type and indexes 1 and 6 hold the two text lines; non-TXT types are
		// ignored, and a null type throws.
		String msgType = (String) data.get(5);
		if (msgType.equalsIgnoreCase("TXT")) {
			StringBuffer buffer = new StringBuffer();
			buffer.append((String) data.get(1));
			buffer.append('\n');
			buffer.append((String) data.get(6));
			buffer.append('\n');
			cdtTxtView.append(buffer.toString());
			textSize = textSize + buffer.toString().length();
			// Example: at 1,024,100 characters the first 512,050 are dropped and textSize becomes
			// 512,050; the cut can land in the middle of an entry.
			if (textSize > MAX_TEXT_SIZE) {
				String text = cdtTxtView.getText().substring(textSize / 2);
				cdtTxtView.clearContents();
				cdtTxtView.append(text);
				textSize = textSize / 2;

			}
		}

	}

	/**
	 * 重写跟消息滚动显示
	 */
	protected void rollAction() {
		super.rollAction();

		// Makes the pane's caret tracking follow the roll flag, so it auto-scrolls only while
		// rolling is on.
		cdtTxtView.setViewportTrackCaretChange(bRoll);

	}

	/**
	 * For explain
	 */

	protected void explainMsgAction(int iMsgIndexInTable) {

		SortableTable table = mainPane.getTable();

		String msgType = (String) table.getModel().getValueAt(iMsgIndexInTable,
				5);

		DebugTracer.trace(1, "UeTraceView", "explainMsgAction", "msgType ="
				+ msgType);

		if (msgType.equalsIgnoreCase("TXT")) {

			StringBuffer buffer = new StringBuffer();
			buffer.append((String) table.getModel().getValueAt(
					table.getSelectedRow(), 1));
			buffer.append('\n');
			buffer.append((String) table.getModel().getValueAt(
					table.getSelectedRow(), 6));
			buffer.append('\n');

			// Rebuilds the exact block that storeTextData appended; the first match wins when
			// entries are identical, and text already trimmed away is not found, so nothing is
			// selected.
			int charIndex = cdtTxtView.getText().indexOf(buffer.toString());

			if (-1 != charIndex) {

				cdtTxtView.select(charIndex, charIndex + buffer.length());

				try {

					// Puts the matched line at the top of the visible area.
					int lineIndex = cdtTxtView.getLineOfOffset(charIndex);
					cdtTxtView.setFirstScreenLine(lineIndex);
					cdtTxtView.requestFocus();

				} catch (BadLocationException ex) {
					DebugTracer.trace(ex);
				}

			}
		} else {
			super.explainMsgAction(iMsgIndexInTable, mainPane, binMsgMgr);
		}
	}

	/**
	 * 清理Trace内容和缓存 include : 记录 解码记录 text区域
	 * 
	 */
	protected void clearRecordAction() {
		// Clears the pane and resets textSize to match the now-empty pane.
		super.clearRecordAction();
		cdtTxtView.clearContents();
		textSize = 0;
	}

	/**
	 * 重写destroy 方法
	 * 
	 * @see com.beldatra.lmt.trace.view.OrdinaryTraceView#destroy(boolean)
	 */
	public void destroy(boolean needClearData) {

		// Superclass cleanup runs first; after delete() the editor is not used again.
		super.destroy(needClearData);
		cdtTxtView.clearContents();
		cdtTxtView.delete();

	}

}
