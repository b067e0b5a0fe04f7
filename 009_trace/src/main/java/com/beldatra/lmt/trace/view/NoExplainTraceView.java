package com.beldatra.lmt.trace.view;

import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.util.ctrls.ColumnHeader;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.Map;

import javax.swing.JOptionPane;

/**
 * <p>
 * 类名：NoExplainTraceView
 * <p>
 * 内容：该类定义了一个不带解释的跟踪视图,用于消息无需解释的跟踪任务;
 * 
 */
public class NoExplainTraceView extends OrdinaryTraceView {
	private static final long serialVersionUID = 1L;

	/**
	 * <p>
	 * 描述：Constructs a not explanation's trace view with the special parameters.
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
	 * 
	 * the task's name.
	 * @param params
	 *            the task's running params.
	 */
	public NoExplainTraceView(ColumnHeader[] columns, int taskNo, int handle,
			String autoSaveFile, Map<String, String> propVec, short taskType,
			String taskName, String params, TraceMgrCenter messageCenter) {
		// Unlike InnerTraceView, this passes no trailing flag to the parent constructor.
		super(columns, taskNo, handle, autoSaveFile, propVec, taskType,
				taskName, params, messageCenter);
	}

	@Override
	protected void explainMsgAction(int iMsgIndexInTable) {
		// For this view, explaining only shows a fixed information message; the row index is
		// ignored and no message is decoded.
		JOptionPane.showMessageDialog(this, TraceResUtil
				.getString("explain_msg"), TraceResUtil
				.getString("moduleNameTrace"),
				JOptionPane.INFORMATION_MESSAGE);
	}
}
