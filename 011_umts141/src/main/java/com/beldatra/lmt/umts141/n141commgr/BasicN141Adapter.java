/*
 * Base class for report adapters, plus static entry points that turn binary messages into text.
 * getRptResult reads the leading int of the message body and looks up an adapter class name for it
 * in Constants.N141TYPES. It then instantiates that class by reflection and calls its
 * getReportContent. Class names that are not subclasses of this type go to the like-named adapter
 * in the n141 package. getRespResult uses the command-type byte to choose between the type-1 and
 * type-2 formatters, both of which read their fields through AppFrame. Subclasses inherit the
 * padding helpers, the table headers built by initResMap and the formatting fields.
 */
package com.beldatra.lmt.umts141.n141commgr;

import com.beldatra.lmt.umts141.util.Constants;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * Base class of N141 report adapters.
 * 
 */

public abstract class BasicN141Adapter {
	/**
	 * 吞吐量。
	 */
	protected final static int THROUGHPUTTYPE = 1; //
	/**
	 * ACK测试。
	 */
	protected final static int ACKTYPE = 2; //
	/**
	 * CRC测试。
	 */
	protected final static int CRCTYPE = 4; //

	/**
	 * CQI测试。
	 */
	protected final static int CQITYPE = 8; //

	/**
	 * PRACH测试。
	 */
	protected final static int PRACHTYPE = 16; //

	/**
	 * PUCCH测试。
	 */
	protected final static int PUCCHTYPE = 32; //

	protected static final int INT_REPORTTYPE_OFFSET = 5;
	protected static final int INT_USERNAME_OFFSET = 6;
	protected static final int INT_FRAME_OFFSET = 8;
	protected static final int INT_FRANECHILD_OFFSET = 10;
	protected static String reportRN = AppFrame.STRRN;
	protected static String reportSplit = "------------------------------------------------------------------------------";
	protected static String reportSplit2 = "******************************************************************************";
	protected static String titleSPA = "     ";
	/**
	 * Always "\r\n", whereas reportRN follows the platform line separator.
	 */
	protected static String rn = "\r\n";
	/**
	 * initResMap pads header columns to iTotalLen - 10, which is 15 characters.
	 */
	protected int iTotalLen = 25;
	protected int readOffset = 12;
	/**
	 * Each instance's report text starts with a divider line and a line separator.
	 */
	protected String strReport = reportSplit + reportRN;
	protected String rate = "";
	/**
	 * Stays -1 until initResMap parses it from the "ChOrEn" resource.
	 */
	protected int iChOrEn = -1;
	/**
	 * 误帧率表头
	 */
	protected String e2DFTitle;
	/**
	 * TA,US表头
	 */
	protected String e2TATitle;

	/**
	 * At least one integer digit and exactly six decimals: 0.5 formats as "0.500000".
	 */
	protected DecimalFormat df = new DecimalFormat("#0.000000");

	protected abstract String getReportContent(
			Map<String, Object> needShowMap);

	/**
	 * Get Test Result
	 * 
	 * @param needShowMap
	 *            report data, the message body is under "RealMessageBody"
	 * @return result,String
	 */
	public static String getRptResult(Map<String, Object> needShowMap) {
	
		// Level-1 trace prints the whole map.
		DebugTracer.trace(1, "BasicN141Adapter",
				"getRptResult()", "needShowMap is:"
						+ needShowMap);
		
		// These lines run before the try, so a missing body throws NullPointerException and a body
		// shorter than four bytes throws BufferUnderflowException out of this method.
		byte[] sP = (byte[]) needShowMap.get("RealMessageBody");
		ByteBuffer buffer = ByteBuffer.wrap(sP);
		// The leading four bytes are read as a big-endian int and turned into decimal text, so 00
		// 00 10 01 becomes "4097" for the table lookup.
		String transCmdCode = String.valueOf(buffer.getInt());
		String n141TestType = getN141TestType(transCmdCode);
		String result = "";
		if (n141TestType != null) {
			try {
				// Any failure in loading, instantiating or building the report is traced below,
				// and the result stays "".
				Class<?> n141TestClass = Class.forName(n141TestType);
				// The table names the LTE report adapters of n141, which n141's base builds.
				if (!BasicN141Adapter.class.isAssignableFrom(n141TestClass)) {
					return com.beldatra.lmt.n141.n141commgr.BasicN141Adapter.getRptResult(needShowMap);
				}
				// newInstance needs an accessible no-argument constructor.
				BasicN141Adapter n141TestInstance = (BasicN141Adapter) n141TestClass
						.newInstance();
				result = n141TestInstance
						.getReportContent(needShowMap);
			} catch (Exception e) {
				DebugTracer.trace(e);
			}
		} else {
			DebugTracer.trace(4, "BasicN141Adapter",
					"getRptResult()", "ClassNotFoundException, transCmdCode is:"
							+ transCmdCode);
		}
		
		// Empty when no adapter was found or the adapter threw.
		return result;
	}

	/**
	 * Get Response Result
	 * 
	 * @param binMsg
	 *            response message
	 * @return result,String
	 */
	public static String getRespResult(byte[] binMsg) {
		
		String retMsg = "";
		// The byte at offset 4.
		int cdmType = AppFrame.getRespCmdType(binMsg);
		if (1 == cdmType) {
			retMsg = BasicN141Adapter.getCfmRespResult(binMsg);
		}else if (2 == cdmType) {
			retMsg = BasicN141Adapter.getRjeRespResult(binMsg);
		}
		
		// Any command type other than 1 or 2 gives "".
		return retMsg;
	}
	/**
	 * Get Response Result of command type 2
	 * 
	 * @param binMsg
	 *            response message
	 * @return result,String
	 */
	private static String getRjeRespResult(byte[] binMsg) {
		
		int error = AppFrame.getErrorCodeForCMDType(binMsg);
		String retMsg = "CmdType:0x2"+BasicN141Adapter.reportRN;
		// A zero code gives only the "CmdType:0x2" line; code 0x105 gives "CMD2FAIL;CmdType:0x2",
		// a separator, "ReturnCode:0x105" and a separator.
		if (error != 0) {
			retMsg = "CMD2FAIL;" + retMsg + "ReturnCode:" + AppFrame.buildHexStr(error)
					+ BasicN141Adapter.reportRN;
		}
		return retMsg;
	}
	/**
	 * Get Response Result of command type 1
	 * 
	 * @param binMsg
	 *            response message
	 * @return result,String
	 */
	private static String getCfmRespResult(byte[] binMsg) {
		
		// Read before the length check, so the message needs at least 18 bytes.
		int retMsgCode = AppFrame.getRespMsgCode(binMsg);
		String retMsg = "MessageCode:"+AppFrame.buildHexStr(retMsgCode)
				+ BasicN141Adapter.reportRN;
		// Over 18 bytes, the error code at offset 18 is read, which needs 22 bytes.
		if (binMsg.length>18) {
			int error = AppFrame.getErrorCode(binMsg);
			if (error != 0) {
				retMsg = "FAILED;" + retMsg + "ReturnCode:" + AppFrame.buildHexStr(error)
						+ BasicN141Adapter.reportRN;
			}else {
				retMsg = "MessageCode:"+AppFrame.buildHexStr(retMsgCode)
						+ BasicN141Adapter.reportRN;
			}
		}else {
			// Messages of 18 bytes or fewer yield "".
			retMsg = "";
		}
		
		
		return retMsg;
	}

	/**
	 * Get the adapter class name for the command code from Constants.N141TYPES.
	 * 
	 * @param transCmdCode
	 *            command code.
	 * @return String, or null if not found
	 */
	private static String getN141TestType(String transCmdCode) {
		// Linear scan; the first row whose code string equals the decimal text wins.
		for (int i = 0; i < Constants.N141TYPES.length; i++) {
			if (Constants.N141TYPES[i][0].equals(transCmdCode)) {
				return Constants.N141TYPES[i][1];
			}
		}
		return null;
	}

	public void initResMap() {
		// Throws NumberFormatException if the resource is not an integer.
		this.iChOrEn = Integer.parseInt(N141ResUtil.getString("ChOrEn"));
		StringBuffer buf = new StringBuffer("");
		buf.append(N141ResUtil.getString("ULTTestItem"));
			// The label length is multiplied by iChOrEn before padding to 15: with 1, a
			// 6-character label gets 9 spaces; with 0, every label gets 15 spaces.
			buf
					.append(this.getBlankStr(iChOrEn
							* N141ResUtil.getString("ULTTestItem").length(),
							iTotalLen - 10));
		buf.append(N141ResUtil.getString("ACKTotalNum"));
		buf
				.append(this.getBlankStr(iChOrEn
						* N141ResUtil.getString("ACKTotalNum").length(),
						iTotalLen - 10));
		buf.append(N141ResUtil.getString("ACK"));
		buf.append(this.getBlankStr(iChOrEn
				* N141ResUtil.getString("ACK").length(), iTotalLen - 10));
		// The last column is not padded; the header ends with the line separator.
		buf.append(N141ResUtil.getString("ULTRatio"));
		buf.append(reportRN);
		this.e2DFTitle = buf.toString();
		
		// The second header reuses the same padding rule for its three labels.
		buf = new StringBuffer("");
		buf.append(N141ResUtil.getString("ULTTestItem"));
			buf.append(this.getBlankStr(iChOrEn
					* N141ResUtil.getString("ULTTestItem").length(), iTotalLen
					- 10));
		buf.append(N141ResUtil.getString("TAValue"));
		buf.append(this.getBlankStr(iChOrEn
				* N141ResUtil.getString("TAValue").length(), iTotalLen - 10));
		buf.append(N141ResUtil.getString("usValue"));
		buf.append(this.getBlankStr(iChOrEn
				* N141ResUtil.getString("usValue").length(), iTotalLen - 10));
		buf.append(reportRN);
		this.e2TATitle = buf.toString();
	}

	/**
	 * 取补齐到totalLen所需的空格串。

	 */
	protected String getBlankStr(int iStrLen, int totalLen) {
		// When iStrLen is at least totalLen, the loop does not run and the result is "".
		int iBankLen = totalLen - iStrLen;
		StringBuffer buf = new StringBuffer("");
		for (int iCount = 0; iCount < iBankLen; iCount++) {
			buf.append(' ');
		}
		return buf.toString();
	}

	/**
	 * 取数字的长度。
	 * 
	 * @param num
	 *            .
	 * @return int 数字的长度。
	 */
	protected int getNumLength(long num) {
		// Counts the minus sign as well, so -42 gives 3.
		return (num + "").length();

	}
}
