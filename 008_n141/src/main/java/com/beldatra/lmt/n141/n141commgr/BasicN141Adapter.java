/*
 * Base for adapters that turn binary N141 report messages into text, plus static entry points for
 * reports and command responses. getRptResult reads the first int of the message body as a decimal
 * key and looks up an adapter class name in Constants.N141TYPES. It then builds that class through
 * its no-argument constructor and asks it for getReportContent. Subclasses read the body through
 * the shared readOffset cursor and format values with df and getBlankStr. getRespResult picks the
 * CFM or rejection formatter from the byte at offset 4.
 */
package com.beldatra.lmt.n141.n141commgr;

import com.beldatra.lmt.n141.util.Constants;
import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.Map;

public abstract class BasicN141Adapter {

	/**
	 * These bit flags are tested against the report-type byte and several can be set at once; for
	 * example, 0x21 selects PUCCH and throughput.
	 */
	protected static final int THROUGHPUTTYPE = 0x01;

	protected static final int ACKTYPE = 0x02;

	protected static final int CRCTYPE = 0x04;

	protected static final int CQITYPE = 0x08;

	protected static final int PRACHTYPE = 0x10;

	protected static final int PUCCHTYPE = 0x20;

	protected static final int INT_REPORTTYPE_OFFSET = 5;
	
	protected static final int INT_USERNAME_OFFSET = 6;
	// 帧号偏移
	protected static final int INT_FRAME_OFFSET = 8;

	// 子帧号偏移
	protected static final int INT_FRANECHILD_OFFSET = 10;

	// 换行符
	protected static final String reportRN = AppFrame.STRRN;

	// 分割线
	protected static final String reportSplit = "------------------------------------------------------------------------------";
	protected static final String reportSplit2 = "******************************************************************************";
	// 标题用到的空格
	protected static final String titleSPA = "     ";

	protected static final String rn = "\r\n";

	/**
	 * initResMap pads each column to iTotalLen - 10, which is 15 characters.
	 */
	protected int iTotalLen = 25;

	/**
	 * Byte cursor for subclasses; section data begins after the 12-byte header.
	 */
	protected int readOffset = 12;

	protected String strReport = reportSplit + reportRN;

	protected String rate = "";

	/**
	 * Stays -1 until initResMap parses it from resources; it multiplies each label length when
	 * padding.
	 */
	protected int iChOrEn = -1;

	protected String e2DFTitle;

	protected String e2TATitle;

	/**
	 * Six fixed decimals and at least one integer digit: 75 formats as "75.000000".
	 */
	protected DecimalFormat df = new DecimalFormat("#0.000000");

	protected abstract String getReportContent(
			Map<String, Object> needShowMap);

	public static String getRptResult(
			Map<String, Object> needShowMap) {
		DebugTracer.trace(1,
				"BasicN141Adapter", "getRptResult()", "needShowMap is:"
						+ needShowMap);
		byte[] messageBody = (byte[]) needShowMap
				.get("RealMessageBody");
		ByteBuffer buffer = ByteBuffer.wrap(messageBody);
		// The first four bytes are read as a signed big-endian int and turned into a decimal key;
		// for example, bytes 00 00 01 02 give "258".
		String transCmdCode = String.valueOf(buffer
				.getInt());
		String n141TestType = getN141TestType(transCmdCode);
		String result = "";
		if (n141TestType != null) {
			// Any failure while loading, casting, instantiating or formatting is traced and leaves
			// the result empty.
			try {
				Class<?> n141TestClass = Class.forName(n141TestType);
				// newInstance needs a public no-argument constructor; each call builds a fresh
				// adapter, so per-message state starts over.
				BasicN141Adapter n141TestInstance = (BasicN141Adapter) n141TestClass
						.newInstance();
				result = n141TestInstance
						.getReportContent(needShowMap);
			} catch (Exception e) {
				DebugTracer.trace(e);
			}
		} else {
			DebugTracer.trace(4,
					"BasicN141Adapter", "getRptResult()",
					"ClassNotFoundException, transCmdCode is:"
							+ transCmdCode);
		}
		return result;
	}

	/*
	 * cfm和rje共用入口
	 */
	public static String getRespResult(byte[] binMsg) {
		String retMsg = "";
		int cdmType = AppFrame.getRespCmdType(binMsg);
		// Any type other than 1 or 2 yields an empty string.
		if (1 == cdmType) {
			retMsg = getCfmRespResult(binMsg);
		} else if (2 == cdmType) {
			retMsg = getRjeRespResult(binMsg);
		}
		return retMsg;
	}

	/*
	 * 获取拒绝消息返回结果
	 */
	private static String getRjeRespResult(byte[] binMsg) {
		int error = AppFrame.getErrorCodeForCMDType(binMsg);
		// 是否发生错误
		String retMsg = "CmdType:0x2" + reportRN;
		// Zero error gives just "CmdType:0x2" and a line end; error 31 gives
		// "CMD2FAIL;CmdType:0x2", then "ReturnCode:0x1f".
		if (error != 0) {
			retMsg = "CMD2FAIL;" + retMsg + "ReturnCode:"
					+ AppFrame.buildHexStr(error) + reportRN;
		}
		return retMsg;
	}

	/*
	 * 获取确认应答包的执行结果
	 */
	private static String getCfmRespResult(byte[] binMsg) {
		// 获取请求命令字
		int retMsgCode = AppFrame.getRespMsgCode(binMsg);
		// 默认输出命令字标识
		String retMsg = "MessageCode:"
				+ AppFrame.buildHexStr(retMsgCode) + reportRN;
		// 应答包长度大于18字节时包含错误码，否则返回空
		if (binMsg.length > AppFrame.RESP_ERROR_CODE_LEN_1) {
			// 获取错误码
			int error = AppFrame.getErrorCode(binMsg);
			// 是否发生错误
			if (error != 0) {
				// On failure, "FAILED;" is put before the code line and the return code is
				// appended, for example "ReturnCode:0x5".
				retMsg = "FAILED;" + retMsg + "ReturnCode:"
						+ AppFrame.buildHexStr(error)
						+ reportRN;
			}
			// 输出命令字标识
			else {
				retMsg = "MessageCode:"
						+ AppFrame.buildHexStr(retMsgCode) + reportRN;
			}
		} else {
			retMsg = "";
		}
		return retMsg;
	}

	/*
	 * 获取命令字对应的适配器类名
	 */
	private static String getN141TestType(String transCmdCode) {
		// Returns null for an unknown code, which getRptResult logs instead of instantiating.
		return Constants.N141TYPES.get(transCmdCode);
	}

	/**
	 * 初始化报表标题
	 */
	public void initResMap() {
		// Parsed first because every padding call below multiplies a label length by it; a
		// non-numeric resource throws NumberFormatException.
		iChOrEn = Integer.parseInt(N141ResUtil
				.getString("ChOrEn"));
		// Each label is padded to the column width; for example, with iChOrEn 1 a 6-character
		// label gets 15 - 6 = 9 spaces.
		StringBuffer buf = new StringBuffer("");
		buf.append(N141ResUtil.getString("ULTTestItem"));
		buf.append(getBlankStr(iChOrEn
				* N141ResUtil.getString("ULTTestItem").length(),
				iTotalLen - 10));
		buf.append(N141ResUtil.getString("ACKTotalNum"));
		buf.append(getBlankStr(iChOrEn
				* N141ResUtil.getString("ACKTotalNum").length(),
				iTotalLen - 10));
		buf.append(N141ResUtil.getString("ACK"));
		buf.append(getBlankStr(iChOrEn
				* N141ResUtil.getString("ACK").length(), iTotalLen - 10));
		buf.append(N141ResUtil.getString("ULTRatio"));
		buf.append(reportRN);
		e2DFTitle = buf.toString();

		buf = new StringBuffer("");
		buf.append(N141ResUtil.getString("ULTTestItem"));
		buf.append(getBlankStr(iChOrEn
				* N141ResUtil.getString("ULTTestItem").length(),
				iTotalLen - 10));
		buf.append(N141ResUtil.getString("TAValue"));
		buf.append(getBlankStr(iChOrEn
				* N141ResUtil.getString("TAValue").length(), iTotalLen - 10));
		buf.append(N141ResUtil.getString("usValue"));
		buf.append(getBlankStr(iChOrEn
				* N141ResUtil.getString("usValue").length(), iTotalLen - 10));
		buf.append(reportRN);
		e2TATitle = buf.toString();
	}

	protected String getBlankStr(int iStrLen, int totalLen) {
		// A label longer than totalLen gives a negative count, so no spaces are added and no error
		// is raised.
		int iBankLen = totalLen - iStrLen;
		StringBuffer buf = new StringBuffer("");
		for (int iCount = 0; iCount < iBankLen; iCount++) {
			buf.append(' ');
		}
		return buf.toString();
	}

	protected int getNumLength(long num) {
		// Counts decimal characters including a minus sign: -42 gives 3.
		return (num + "").length();
	}
}
