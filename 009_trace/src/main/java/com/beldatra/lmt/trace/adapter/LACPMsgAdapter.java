package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * Builds a row for LACP traces: 0, time, direction, content, color and raw bytes. Only byte 0 of
 * SpecParaBody is read.
 */
public class LACPMsgAdapter extends BasicMsgAdapter {

	/**
	 * Get the Trace Special parameter Data by this Function. For Add Module,
	 * The Trace Special parameter must attention the the section of data. Here
	 * must attention with Parameter Offset is Indexed for the whole Real
	 * Message 
	 * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#buildTableData(java.util.Map,
	 *      byte[])
	 */
	public Vector<Object> buildTableData(final Map<String, Object> needShowMap,
			final byte[] binMsg) {
		byte[] realMsgBody = (byte[]) needShowMap
				.get("RealMessageBody");
		Vector<Object> result = new Vector<Object>(6);
		byte[] specParaBody = (byte[]) needShowMap
				.get("SpecParaBody");
		ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
		result.add(0);

		result.add(getTime(needShowMap));

		/*
		 * set table cell value. result Vector<Object>:
		 * ("no","time","Direction","Message Content") Direction
		 */
		result.add(getDirection(buffer.get(0)));

		result.add(buildMsgContent(realMsgBody));

		result.add(getColor(needShowMap));
		

		result.add(binMsg);
		return result;
	}

	/**
	 * Get Pick Up Color Code
	 * 
	 * @param propVec
	 *            valid Map
	 * @return Pick up Color Code
	 * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#getColor(java.util.Map)
	 */
	public int getColor(final Map<String, Object> propVec) {
		ResFileParser parser = ResFileParser.getInstance();
		// Every LACP row gets the color stored under key "0".
		return parser.getColor("0");
	}

	/**
	 * According Traced LACP Type, Get its The output String Format. IF Direct
	 * is 0, the receiver text is returned, if Direct is 1, the sender text
	 * 
	 * @param direction
	 *            direction byte
	 * @return output String Format
	 */
	private String getDirection(final byte direction) {
		String result;
		switch (direction) {
		case 0:
			result = TraceResUtil.getString("cmpv2Revicer");
			break;
		case 1:
			result = TraceResUtil.getString("cmpv2Sender");
			break;
		default:
			result = getOtherTypeFormat(direction);
		}
		return result;
	}

}
