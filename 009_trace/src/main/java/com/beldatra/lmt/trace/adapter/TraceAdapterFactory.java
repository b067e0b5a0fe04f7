/*
 * Creates the message adapter and the view object for a trace type, using the class table that
 * MonitorFileParser supplies for each type. Both factory methods fetch that table again on each
 * call and store it in the shared static field. They look it up with the trace type read as an
 * unsigned 16-bit value. genMsgAdapter loads the configured adapter class by reflection.
 * genViewAdapter uses the configured view number to choose one of the concrete trace views.
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.trace.view.BasicTraceView;
import com.beldatra.lmt.trace.view.CDTTraceView;
import com.beldatra.lmt.trace.view.InnerTraceView;
import com.beldatra.lmt.trace.view.NoExplainTraceView;
import com.beldatra.lmt.trace.view.OrdinaryTraceView;
import com.beldatra.lmt.trace.view.PnpTraceView;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ctrls.ColumnHeader;
import com.beldatra.lmt.util.parse.ClassItem;
import com.beldatra.lmt.util.parse.MonitorFileParser;

import java.util.Map;

public abstract class TraceAdapterFactory {
	private static Map<Integer, ClassItem> classMap = null;

	/**
	 * Reads a short as unsigned so it can match the integer keys of the class table; for example
	 * -1 becomes -1 + 65536 = 65535, while 300 stays 300.
	 */
	public static int getIntFromShort(short temp) {
		if (temp >= 0) {
			return temp;
		}
		return (temp + 65536);
	}

	/**
	 * A type that is absent from the table gets a plain BasicMsgAdapter. If loading or
	 * instantiating the configured class throws, the exception is traced and null is returned.
	 */
	public synchronized static BasicMsgAdapter genMsgAdapter(short traceType) {
		BasicMsgAdapter msgAdapter = null;
		classMap = MonitorFileParser.getInstance().getTrcClassType();
		if (classMap.containsKey(getIntFromShort(traceType))) {
			try {
				Class<?> adapterClass = Class.forName(
						classMap.get(getIntFromShort(traceType)).getClassNmame());
				// The configured class must have a public no-argument constructor and must extend
				// BasicMsgAdapter, otherwise the exception path returns null.
				msgAdapter = (BasicMsgAdapter) adapterClass.newInstance();
			} catch (Exception e) {
				DebugTracer.trace(e);
			}
		} else {
			msgAdapter = new BasicMsgAdapter();
		}
		return msgAdapter;
	}

	public synchronized static BasicTraceView genViewAdapter(short traceType, String taskName,
			int taskNo, int handle, String autoSaveFile, Map<String, String> propVec,
			ColumnHeader[] columns, String EventPorcName, TraceMgrCenter messageCenter) {
		DebugTracer.trace(1,
			"TraceAdapterFactory", "genViewAdapter", "traceType = " + traceType);
		BasicTraceView viewAdapter = null;
		classMap = MonitorFileParser.getInstance().getTrcClassType();
		// An unknown trace type keeps view number 1, so it falls back to OrdinaryTraceView.
		int viewType = 1;
		if (classMap.containsKey(getIntFromShort(traceType))) {
			viewType = classMap.get(getIntFromShort(traceType)).getdataView();
		} else {
			DebugTracer.trace(3, "genViewAdapter",
					"Try to build an unknown class, will set default value", "traceType is= "
							+ traceType + ",classMap = " + classMap);

		}

		// Only view numbers 1, 2, 3, 4 and 6 build a view; any other configured number, such as 5,
		// traces a message and returns null.
		switch (viewType) {
		case 1:
			viewAdapter = new OrdinaryTraceView(columns, taskNo, handle, autoSaveFile, propVec,
					traceType, taskName, EventPorcName, messageCenter);
			break;
		case 2:
			viewAdapter = new PnpTraceView(columns, taskNo, handle, autoSaveFile, propVec, traceType,
					taskName, EventPorcName, messageCenter);
			break;
		case 3:
			viewAdapter = new NoExplainTraceView(columns, taskNo, handle, autoSaveFile, propVec,
					traceType, taskName, EventPorcName, messageCenter);
			break;
		case 4:
			viewAdapter = new CDTTraceView(columns, taskNo, handle, autoSaveFile, propVec, traceType,
					taskName, EventPorcName, messageCenter);
			break;
		case 6:
			viewAdapter = new InnerTraceView(columns, taskNo, handle, autoSaveFile, propVec,
					traceType, taskName, EventPorcName, messageCenter);

			break;
		default:
			DebugTracer.trace(1,
				"TraceAdapterFactory", "BasicTraceView", "did not get the viewAdapter, traceType = "
						+ traceType);

			break;
		}
		return viewAdapter;
	}
}
