/*
 * Formats one uplink report message as text. getReportContent reads header fields first:
 * report-type bits at offset 5, user count at 6, frame at 8 and subframe at 10. setMapValue then
 * reads each section the bits select, advancing readOffset and filling maps keyed by item name
 * plus user number. getMapValue renders the PUCCH and PRACH totals, then one block per user. The
 * line counter shared with newLine wraps the per-user items into rows.
 */
package com.beldatra.lmt.n141.n141commgr;

import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.util.parse.LongParser;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The read cursor "readOffset" starts at 12 and advances across all sections. A new instance is
 * therefore needed per message, which is what getRptResult does.
 */
public class N141TestULPUCCHSetupRptAdapter extends BasicN141Adapter {

	/**
	 * Highest CQI index; loops run 0..15 inclusive, giving 16 values per user.
	 */
	private static final int CPINUM = 15;

	// 自定义每几项换行
	private static final int ROWNUM = 5;

	/**
	 * Items written since the last wrap; the count carries across sections and users.
	 */
	int line = 0;

	ByteBuffer buffer = null;

	Map<String, Long> throughputMap = new HashMap<String, Long>();

	Map<String, Long> pucchMap = new HashMap<String, Long>();

	/**
	 * ACK share of ACK plus NACK as formatted by getRate, or "N/A".
	 */
	String pucchRate = "";

	Map<String, Long> prachMap = new HashMap<String, Long>();

	long prachRate = 0;

	Map<String, Long> ackMap = new HashMap<String, Long>();

	Map<String, String> ackRateMap = new HashMap<String, String>();

	Map<String, Long> crcMap = new HashMap<String, Long>();

	Map<String, String> crcRateMap = new HashMap<String, String>();

	Map<String, Integer> cqiMap = new HashMap<String, Integer>();

	private int frame = 0;

	private int framechild = 0;

	private int reportType = 0;

	private int userNum = 0;

	/**
	 * Runs initResMap so the titles and iChOrEn are set before any report is built.
	 */
	public N141TestULPUCCHSetupRptAdapter() {
		initResMap();
	}

	@Override
	public String getReportContent(Map<String, Object> needShowMap) {
		byte[] messageBody = (byte[]) needShowMap
				.get("RealMessageBody");
		this.buffer = ByteBuffer.wrap(messageBody);
		reportType = LongParser.getShortValueFromByte(buffer, INT_REPORTTYPE_OFFSET);
		userNum = LongParser.getShortValueFromByte(buffer, INT_USERNAME_OFFSET);
		frame = LongParser.getIntValueFromShort(buffer, INT_FRAME_OFFSET);
		framechild = LongParser.getIntValueFromShort(buffer, INT_FRANECHILD_OFFSET);
		StringBuffer sb = new StringBuffer();

		df.setParseBigDecimal(false);
		df.setParseIntegerOnly(false);
		// 每个上报类型一个标题 包括时间戳
		setMapValue();
		// All reading is done before rendering, because getMapValue only checks which maps are
		// non-empty.
		sb.append(strReport);
		sb.append(getTimeStampContent());
		getMapValue(sb);
		return sb.toString();
	}

	/**
	 * Map赋值
	 */
	public void setMapValue() {
		// These tests follow the byte order of the sections, and each reader starts where the
		// previous one left readOffset, so reordering them would misread every later section. For
		// example, bits 0x03 with 2 users read throughput at 12 and 16 and ACK triples at 20..28
		// and 32..40, leaving readOffset at 44.
		if ((reportType & PUCCHTYPE) == PUCCHTYPE) {
			setPucchMap();
		}
		if ((reportType & THROUGHPUTTYPE) == THROUGHPUTTYPE) {
			setThroughputMap();
		}
		if ((reportType & ACKTYPE) == ACKTYPE) {
			setAckMap();
		}
		if ((reportType & CRCTYPE) == CRCTYPE) {
			setCrcMap();
		}
		if ((reportType & CQITYPE) == CQITYPE) {
			setCqiMap();
		}
		if ((reportType & PRACHTYPE) == PRACHTYPE) {
			setPrachMap();
		}
	}

	/**
	 * 取map值
	 * 
	 * @param sb
	 */
	public void getMapValue(StringBuffer sb) {
		if (!pucchMap.isEmpty()) {
			sb.append(reportSplit2 + rn + "*");
			sb.append(N141ResUtil.getString("PUCCH") + rn);
			sb.append(N141ResUtil.getString("ACK")
					+ pucchMap.get("ACK"));
			sb.append(titleSPA + N141ResUtil.getString("nACK")
					+ pucchMap.get("nACK"));
			sb.append(titleSPA + N141ResUtil.getString("ULPUCCHRatio")
					+ pucchRate);

			// Ends with a split line and a "*" that prefixes the next heading, since the PRACH
			// heading below adds none of its own.
			sb.append(rn + reportSplit2 + rn + "*");
		}

		if (!prachMap.isEmpty()) {
			sb.append(N141ResUtil.getString("Prach")
					+ rn);
			sb.append(N141ResUtil
					.getString("PreambleOKNum")
					+ prachMap.get("PreambleOKNum") + rn);
			sb
					.append(N141ResUtil
							.getString("PreamblePOKNum")
							+ prachMap.get("PreamblePOKNum")
							+ rn);
			sb.append(N141ResUtil
					.getString("PreambleErrNum")
					+ prachMap.get("PreambleErrNum") + rn);
			sb.append(N141ResUtil.getString("PRACHRatio")
					+ prachRate);
			sb.append(rn + reportSplit2);
		}

		// User numbers run 1..userNum to match the keys stored by the set methods; a userNum of 0
		// prints no user blocks.
		for (int i = 1; i <= userNum; i++) {
			sb.append(rn + "*");
			sb.append(N141ResUtil.getString("eNodeBULUser")
					+ i + rn);
			sb.append(formatThroughput(i));
			sb.append(formatAck(i));
			sb.append(formatCrc(i));
			sb.append(formatCqi(i));
			sb.append(rn + reportSplit2);
		}
	}

	/**
	 * 组装时间戳
	 * 
	 * @return
	 */
	private String getTimeStampContent() {
		StringBuffer sb = new StringBuffer();
		sb.append("*" + N141ResUtil.getString("TimeStamp")
				+ rn);
		sb.append(N141ResUtil.getString("frame") + frame
				+ titleSPA);
		sb.append(N141ResUtil.getString("framechild")
				+ framechild + rn);
		return sb.toString();
	}

	/**
	 * Keys join the index and the user, so CQI 3 of user 2 is "CQI32"; each value advances line
	 * and may wrap.
	 */
	public String formatCqi(int i) {
		StringBuffer sb = new StringBuffer();
		if (!cqiMap.isEmpty()) {
			for (int num = 0; num <= CPINUM; num++) {
				sb.append(N141ResUtil.getString("CQI") + num);
				sb.append(N141ResUtil.getString("number"));
				sb.append(cqiMap.get("CQI" + num + i) + titleSPA);
				line++;
				newLine(sb);
			}
		}
		return sb.toString();
	}

	public String formatAck(int i) {
		StringBuffer sb = new StringBuffer();
		if (!ackMap.isEmpty()) {
			sb.append(N141ResUtil.getString("AckNum"));
			sb.append(ackMap.get("AckNum" + i) + titleSPA);
			sb.append(N141ResUtil.getString("NackNum"));
			sb.append(ackMap.get("NackNum" + i) + titleSPA);
			sb.append(N141ResUtil.getString("DTXNum"));
			sb.append(ackMap.get("DTX" + i) + titleSPA);
			sb.append(N141ResUtil.getString("ACKRatio"));
			sb.append(ackRateMap.get("Rate" + i) + titleSPA);
			// The four items are counted together before one wrap check, so a row can hold more
			// than ROWNUM items.
			line += 4;
			newLine(sb);
		}
		return sb.toString();
	}

	public String formatCrc(int i) {
		StringBuffer sb = new StringBuffer();
		// Printed only when both counts and rates were stored; setCrcMap fills both together.
		if (!crcMap.isEmpty() && !crcRateMap.isEmpty()) {
			sb.append(N141ResUtil.getString("CRCRightNum"));
			sb.append(crcMap.get("CRCRightNum" + i) + titleSPA);
			sb.append(N141ResUtil.getString("CRCErrNum"));
			sb.append(crcMap.get("CRCErrNum" + i) + titleSPA);
			sb.append(N141ResUtil.getString("CRCRatio"));
			sb.append(crcRateMap.get("Rate" + i) + titleSPA);
			line += 3;
			newLine(sb);
		}
		return sb.toString();
	}

	public String formatThroughput(int i) {
		StringBuffer sb = new StringBuffer();
		if (!throughputMap.isEmpty()) {
			sb.append(N141ResUtil.getString("Throughput"));
			sb.append(throughputMap.get("Throughput" + i) + titleSPA);
			// Counted but not checked here, so any wrap is left to the next formatter.
			line++;
		}
		return sb.toString();
	}

	/**
	 * Map内数据
	 */
	public void setCqiMap() {
		// Each value takes 2 bytes, so each user takes 32 bytes.
		for (int userNumCount = 1; userNumCount <= userNum; userNumCount++) {
			for (int i = 0; i <= CPINUM; i++) {
				cqiMap.put("CQI" + i + userNumCount, LongParser.getIntValueFromShort(buffer,
						readOffset));
				readOffset += 2;
			}
		}
	}

	public void setPrachMap() {
		// Three 4-byte counts are read from readOffset; each is read once for the map and again
		// for the sum below.
		prachMap.put("PreambleOKNum", LongParser.getLongValueFromInt(buffer,
				readOffset));
		long preambleOKNum = LongParser.getLongValueFromInt(buffer, readOffset);
		readOffset += 4;
		prachMap.put("PreamblePOKNum", LongParser.getLongValueFromInt(buffer,
				readOffset));
		long preamblePOKNum = LongParser.getLongValueFromInt(buffer, readOffset);
		readOffset += 4;
		prachMap.put("PreambleErrNum", LongParser.getLongValueFromInt(buffer,
				readOffset));
		long preambleErrNum = LongParser.getLongValueFromInt(buffer, readOffset);
		// The total of the three preamble counts is stored as prachRate, not as a ratio. The
		// readOffset is not advanced after the last read.
		prachRate = preambleOKNum + preamblePOKNum + preambleErrNum;
	}

	public void setPucchMap() {
		// Two 4-byte counts, 8 bytes in all; for example, ACK 3 and NACK 1 give pucchRate
		// "75.000000%".
		pucchMap.put("ACK", LongParser.getLongValueFromInt(buffer, readOffset));
		long ack = LongParser.getLongValueFromInt(buffer, readOffset);

		readOffset += 4;
		pucchMap.put("nACK", LongParser.getLongValueFromInt(buffer, readOffset));
		long nAck = LongParser.getLongValueFromInt(buffer, readOffset);

		readOffset += 4;

		long totalPucchNum = ack + nAck;
		// put Rate of ACK
		pucchRate = getRate(ack, totalPucchNum);
	}

	public void setThroughputMap() {
		// One 4-byte value per user, 4 * userNum bytes in all.
		for (int i = 1; i <= userNum; i++) {
			throughputMap.put("Throughput" + i, LongParser.getLongValueFromInt(buffer,
					readOffset));
			readOffset += 4;
		}
	}

	public void setAckMap() {

		// 12 bytes per user for ACK, NACK and DTX; the rate divides ACK by the sum of all three.
		for (int userNumCount = 1; userNumCount <= userNum; userNumCount++) {
			ackMap.put("AckNum" + userNumCount, LongParser
					.getLongValueFromInt(buffer, readOffset));
			long ackNum = LongParser.getLongValueFromInt(buffer, readOffset);
			readOffset += 4;
			ackMap.put("NackNum" + userNumCount, LongParser.getLongValueFromInt(
					buffer, readOffset));
			long nackNum = LongParser.getLongValueFromInt(buffer, readOffset);
			readOffset += 4;
			ackMap.put("DTX" + userNumCount, LongParser.getLongValueFromInt(buffer,
					readOffset));
			long dtx = LongParser.getLongValueFromInt(buffer, readOffset);
			readOffset += 4;

			long totalACKNum = ackNum + nackNum + dtx;

			// rate is the shared inherited field; the per-user value is kept in ackRateMap.
			rate = getRate(ackNum, totalACKNum);
			ackRateMap.put("Rate" + userNumCount, rate);
		}
	}

	public void setCrcMap() {
		// 8 bytes per user; the rate is the right count over right plus error.
		for (int userNumCount = 1; userNumCount <= userNum; userNumCount++) {
			crcMap.put("CRCRightNum" + userNumCount, LongParser.getLongValueFromInt(
					buffer, readOffset));
			long crcRightNum = LongParser.getLongValueFromInt(buffer, readOffset);
			readOffset += 4;
			crcMap.put("CRCErrNum" + userNumCount, LongParser.getLongValueFromInt(
					buffer, readOffset));
			long crcErrNum = LongParser.getLongValueFromInt(buffer, readOffset);
			readOffset += 4;

			long totalCRCNum = crcRightNum + crcErrNum;
			rate = getRate(crcRightNum, totalCRCNum);
			crcRateMap.put("Rate" + userNumCount, rate);
		}
	}

	public String getRate(long num1, long num2) {
		// A zero total gives "N/A" instead of dividing; otherwise, for example, 1 of 3 gives
		// "33.333333%".
		if (num2 == 0) {
			return "N/A";
		} else {
			return df.format((num1 * 100.0) / num2) + "%";
		}
	}

	/**
	 * 到达ROWNUM换行
	 * 
	 * @param sb
	 */
	public void newLine(StringBuffer sb) {
		// Integer division gives 1 when line is 5..9, so a line end is added once five or more
		// items are pending, and the count restarts at 0.
		if (line / ROWNUM == 1) {
			sb.append(rn);
			line = 0;
		}
	}
}
