/*
 * Static helpers that turn raw frame bytes into hex text and read fixed-position fields out of
 * command, response and report frames. Each reader wraps the given array in a new big-endian
 * ByteBuffer and reads at an absolute index. The array is never modified, and no read position
 * carries over between calls. The offsets come from the length constants: a response's command
 * type sits at byte 4, its message code at byte 14 and a type-1 error code at byte 18. A frame
 * shorter than the field being read makes ByteBuffer throw IndexOutOfBoundsException.
 */
package com.beldatra.lmt.umts141.n141commgr;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *应用帧操作类。 
 */
public final class AppFrame { 
	
	//进行通用的协议层分帧
	
	private AppFrame() {
	}

	/**
	 * 换行符。
	 */
	public static final String STRRN = System.getProperty("line.separator");
	/**
	 * 双换行符。
	 */
	public static final String STRDRN = STRRN + STRRN;
	/**
	 * 后追空格字符串。
	 */
	public static final String STRSPACE = " ";
	/**
	 * 邦定的 命令字长度 。
	 */
	public static final int COMCODE_LEN = 2;
	/**
	 * 邦定的 命令字2级 长度 。
	 */
	public static final int COMCODE_L2_LEN = 0;
	
	/**
	 * N141 响应 命令类型长度。
	 */
	public static final int RESP_CMDTYPE_LEN = 4;
	/**
	 * N141 响应 命令字长度。
	 */
	public static final int RESP_COMCODE_LEN = 14;
	/**
	 * N141 响应 错误码长度(命令类型 1)。
	 */
	public static final int RESP_ERROR_CODE_LEN_1 = 18;
	/**
	 * N141 响应 错误码长度(命令类型 2)。
	 */
	public static final int RESP_ERROR_CODE_LEN_2 = 8;
	
	//UMTS相关协议分帧参数
	/**
	 * 邦定的 命令字2级 长度 UMTS。
	 */
	public static final int COMCODE_L2_LEN_UMTS = 0;
	/**
	 * N141 响应 命令字长度 UMTS。
	 */
	public static final int RESP_COMCODE_LEN_UMTS = 21;
	/**
	 * N141 响应 错误码长度  UMTS。
	 */
	public static final int RESP_ERROR_CODE_LEN_UMTS = 30;
	
	
	/**
	 * 数字组成的数组。
	 */
	public static final char DIGITS[] = { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	/**
	 *　分隔字符串1。
	 */
	public static final String STRSPLIT = "**********************************************************";

	
	/**
	 *　分隔字符串，报告使用。
	 */
	
	public static final String REPORTSPLIT = "------------------------------------------------------------------------";
	//LTE相关协议分帧参数
	/**
	 * 各字段的起止。
	 */
	public static final int LTE_POS_S = 0;
	
	//进行协议分帧
		
	/**
	 * 消息号偏移。
	 */
	public static final int POS_MSG_CODE =  LTE_POS_S;
	
	/**
	 * DSP_ID偏移。
	 */
	public static final int POS_DSP_ID = POS_MSG_CODE + 4;
	/**
	 * Kernel ID偏移。
	 */
	public static final int POS_KERNEL_ID = POS_DSP_ID + 4;
	/**
	 * 消息参数长度偏移。
	 */
	public static final int POS_MSGPARAL = POS_KERNEL_ID + 4;

	/**
	 * 取任务上报时位偏移。
	 */
	public static final int POS_TASK_ONLY = POS_MSGPARAL + 2;
	/**
	 * CELL_ID偏移。
	 */
	public static final int POS_CELL_ID = POS_MSGPARAL + 2;
	/**
	 * 信道配置标志。
	 */
	public static final int POS_CHAN_CFG = POS_CELL_ID + 2;
	/**
	 * SRS标志。
	 */
	public static final int POS_SRSFLAG = POS_CHAN_CFG + 2;
	/**
	 * 信道类别偏移。
	 */
	public static final int POS_CHAN_TYPE = POS_SRSFLAG+2;

	
	/**
	 * 字节数组输出。

	 */
	public static String encodeHex(byte[] appFramData) {
		// Starts at byte 0, so the whole array is dumped in the sixteen-bytes-per-line layout.
		return encodeHex(appFramData, 0);
	}

	
	/**
	 * 取当前时间
	 * 
	 * @return 当前时间.
	 */
	public static String getCurrTime() {
		// The pattern ends in a space so the stamp can be put straight in front of text; a new
		// formatter is built on each call.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
		return format.format(new Date());
	}
	/**
	 * 字节数组输出,从偏移开始,每16字节换行。

	 */

	public static String encodeHex(byte[] appFramData, int offset) {
		

		StringBuffer hexStrBuf = new StringBuffer();

        int i=0;
        // An offset that is zero, negative, or at or past the end falls back to 0, so a 10-byte
        // array with offset 12 is dumped whole instead of giving an empty string.
        if(offset>0&&offset<appFramData.length){
            i=offset;
        }
        
        // j counts bytes written from 1, apart from i, so a line break follows every sixteenth
        // byte written even when i starts mid-array.
        for(int j=1; i<appFramData.length; i++) {
            // Masking the int-promoted byte keeps the table index in 0..15; for byte 0xAB (-85)
            // the high nibble 0xA gives 'A' and the low nibble 0xB gives 'B'.
            hexStrBuf.append(DIGITS[(0x000000F0&appFramData[i])>>4]);
            hexStrBuf.append(DIGITS[0x0000000F&appFramData[i]]);
            // Every byte is followed by a space or the line separator, so the output also ends
            // with one of them.
            if(j++%16==0){hexStrBuf.append(STRRN);}
            else{hexStrBuf.append(' ');}
        }

		return hexStrBuf.toString();

	}

	/**
	 * 取帧头的handle

	 */
	public static short getHandle(byte[] appFrame) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
		// The handle is the big-endian short at bytes 2-3, right after the two-byte command code.
		return binBuf.getShort(COMCODE_LEN); //第3字节开始

	}
	/**
	 * 取帧头的命令字

	 */
	public static short getCMDCode(byte[] appFrame) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
		return binBuf.getShort(0); //第1字节开始

	}
	
	/**
	 * 取帧头的消息码

	 */
	public static int getMsgCode(byte[] appFrame) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
		// Reads the same leading bytes as getCMDCode, but as a four-byte int.
		return binBuf.getInt(0); //第1字节开始

	}
	/**
	 * 取返回消息的消息码

	 */
	public static int getRespMsgCode(byte[] appFrame) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
		// Four bytes at offset 14, so the frame needs at least 18 bytes.
		return binBuf.getInt(RESP_COMCODE_LEN); //第15字节开始

	}
	/**
	 * 取返回消息的命令类型

	 */
	public static int getRespCmdType(byte[] appFrame) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
		// A single byte is read and sign-extended, so 0xFF comes back as -1.
		return binBuf.get(RESP_CMDTYPE_LEN); //第5字节开始

	}

	/**
	 * 取返回消息的消息返回代码

	 */
	public static int getErrorCode(byte[] appFrame) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
		// Bytes 18-21, so the frame needs at least 22 bytes.
		return binBuf.getInt(RESP_ERROR_CODE_LEN_1); //第19字节开始。

	}
	/**
	 * 取返回消息响应码(命令类型 2)。

	 */
	public static int getErrorCodeForCMDType(byte[] appFrame) {
		ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
		// Bytes 8-11 of a type-2 response.
		return binBuf.getInt(RESP_ERROR_CODE_LEN_2); //第9字节开始。

	}
	
	/**
	 * 取报告消息的消息码

	 */
	public static int getReportMsgCode(byte[] data) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(data);
		// Same offset as the response message code.
		return binBuf.getInt(RESP_COMCODE_LEN); //第15字节开始

	}
	
	/**
	 * 取报告消息的消息码(UMTS)

	 */
	public static int getUMTSReportMsgCode(byte[] data) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(data);
		// The mask turns the signed short into 0..65535, so bytes 0xFF 0xFE give 65534 instead of
		// -2; the frame needs at least 23 bytes.
		return binBuf.getShort(RESP_COMCODE_LEN_UMTS) & 0x0000FFFF; //第22字节开始

	}
	/**
	 * 获取上行数传阶段性能NodeB内部帧编号(short类型)

	 */
	public static short getDCHReportShortDate(byte[] data, int offset) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(data);
		return binBuf.getShort(offset);

	}
	/**
	 * 获取上行数传阶段性能NodeB内部帧编号(byte类型)

	 */
	public static int getDCHReportByteDate(byte[] data, int offset) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(data);
		// The mask gives 0..255 instead of a negative value for bytes above 0x7F.
		return binBuf.get(offset)& 0x000000FF;

	}
	/**
	 * 获取上行数传阶段性能NodeB内部帧编号(int类型)

	 */
	public static int getDCHReportIntDate(byte[] data, int offset) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(data);
		// Values above 0x7FFFFFFF come back negative, for example 0xFFFFFFFF as -1.
		return binBuf.getInt(offset); //int 等效uint

	}
	
	/**
	 * 取handle

	 */
	public static short getHandle(byte[] appFrame, int offset) {
		
		ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
		return binBuf.getShort(offset); //从offset字节开始

	}
	/**
	 * 转换为0x格式字符串
	 * @param intValue 整数
	 * @return  字符串
	 */
	public static String buildHexStr(int intValue){
		// Integer.toHexString gives lowercase digits with no padding and two's complement for
		// negatives: 26 becomes "0x1a" and -1 becomes "0xffffffff".
		return "0x"+Integer.toHexString(intValue);
	}
	/**
	 * 转换，ByteBuffer为Hex字符串

	 */
	public static String encodeHex(ByteBuffer bytebuf) {
		// Uses the whole backing array whatever the position and limit are; a buffer with no
		// accessible array, such as a direct or read-only one, makes array() throw.
		byte start_bytes[] = bytebuf.array();  
		
		StringBuffer hexStrBuf = new StringBuffer();
		// Unlike the byte-array versions, this adds no separators or line breaks: {0x01, 0xAB}
		// becomes "01AB".
		for(int i=0; i<start_bytes.length; i++) {
			hexStrBuf.append(DIGITS[(0x000000F0&start_bytes[i])>>4]);
			hexStrBuf.append(DIGITS[0x0000000F&start_bytes[i]]);
		}

		return hexStrBuf.toString();

	}
}
