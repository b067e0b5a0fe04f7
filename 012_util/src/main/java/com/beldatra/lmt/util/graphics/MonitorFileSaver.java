/*
 * Writes live monitor reports to disk, either as CSV text built from MonitorDataStruct lists or as
 * binary MMF/FFT files built from received message bytes and MML text. A caller first opens output
 * with setAutoSaveFile or setAutoSaveFileForProgress, which choose the file type from the
 * extension and monitor type. Reports then go through the saveRpt methods, and closeSaveFile ends
 * the session. Each save parses its input into the shared lastBinHead, lastBinMsgHead and
 * lastedBin buffers. An autoSave method then rolls to a numbered file when a row limit is reached
 * and writes any pending headers before the row; the isNewMsgHead and isNewHead flags carry
 * between calls to decide which headers are written.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ctrls.TMFFileOutputStream;
import com.beldatra.lmt.util.data.TMFBody;
import com.beldatra.lmt.util.data.TMFHeader;
import com.beldatra.lmt.util.mml.MMLReport;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The public methods that touch file state are synchronized, so a save, a file switch and
 * closeSaveFile on one instance do not interleave; getTaskType and setTaskType are not
 * synchronized.
 */
public class MonitorFileSaver {

	// 文件类型：CSV
	private static final int FILETYPE_CSV = 0;
	// 文件类型：MMF
	private static final int FILETYPE_MMF = 1;
	// FFT文件
	private static final int FILETYPE_FFT = 3;
	// 文件类型：未知
	private static final int FILETTPE_UNKNOWN = -1;

	private static final String MODULE_NAME = "MonitorFileSaver";

	// 保存格式文件的版本
	private static final short SAVE_FILE_VERSION = 203;

	// CSV文件后缀
	private static final String CSV = ".csv";
	/**
	 * Extension that selects binary output; with monitor type 20603 or 20608 the file is written
	 * on the FFT path instead.
	 */
	private static final String MMF = ".mmf";
	/**
	 * Rows per CSV file; checkFileNum rolls once the current file's count exceeds this.
	 */
	private static final int MAX_CSV_ROWS = 30000;
	/**
	 * Rows per MMF file; checkFileRowNumber starts a new file at rows 1, 5001, 10001 and so on.
	 */
	private static final int MAX_MMF_ROWS = 5000;
	// 单个mmf文件中的帧个数上限
	private static final int MAX_FFT_ROWS = 10000;

	private static final String COMMA = ",";
	private static final String NEW_LN = "\n";
	private static final String HYPHEN = "-";
	private static final String UNDERLINE = "_";
	private static final String INVERTED = "\"";
	private static final String DOT = ".";

	// 保存文件中结构名称和名称之间的连接
	private static final String DATA_NAME_STR = "-_-%-_-";

	/**
	 * Set to 1 after the first MMF save through saveRptDataToCSV, so that method writes binary
	 * data at most once per instance.
	 */
	private int saveFlag = 0;
	// 离线测试结果保存文件版本
	private static final short OFFLINECAN_SAVEFILEVERSION = 301;
	// 离线扫频存储原始帧内不需要显示的长度
	private static final short OFFLINECAN_OMIT_LEN = 56;
	// 离线扫频存储原始帧，去掉以太网头之后，长度偏移量
	private static final short OFFLINESCAN_OFFSET = 91;
	/*
	 * IE3000回路离线扫频监测记录帧格式（IE->eSC）： 协议头：（4BYTE） BM_ID：01 BYTE CMD_ID：01
	 * BYTE LEN1 : 01 BYTE LEN2：01 BYTE 数据：（104BYTE） TMF帧： v_u_uiFrameID(组播使用):4 BYTE
	 * v_u_ucMsgType:1BYTE -------- v_u_ucMsgType值为0x02时，表示为最后一帧 16进制值为：0x02
	 */

	// CAN消息类型在离线扫频接收到原始帧中的位置
	private static final short OFFLINECAN_MSGTYPE_INDEX = 4 + 4 + 48;
	// 消息的有效字节数在离线扫频接受到原始帧中的位置
	// //当为最后一帧时，消息的有效字节数字段表示整个需要组帧消息的长度
	// ，当不为最后一帧时，消息的有效字节数字段表示整个需要组帧消息在这一帧的长度，
	// 20为tmf帧头的长度
	private static final short OFFLINECAN_CONTENT_LEN_INDEX = OFFLINECAN_MSGTYPE_INDEX + 1;
	// 组帧消息的总长度（包括需要存储的原始帧和原始帧以外的长度总和，接收方需要通过判断C_uiMsgTotalLen
	// 的值是否等于帧总长度来确定是否需要组帧)
	private static final short OFFLINECAN_FRAME_LEN_INDEX = OFFLINECAN_CONTENT_LEN_INDEX + 2;
	// 当扫频消息为组帧时，标识放帧内容在整个消息体中的偏移量，
	// 当不为组帧消息时，表示CAN消息体的数据偏移量
	private static final short OFFLINECAN_FRAME_OFFSET_INDEX = OFFLINECAN_FRAME_LEN_INDEX + 4;

	/**
	 * Fixed once per instance, so every header, including those of rolled files, carries the same
	 * creation time.
	 */
	private final long createTime = System.currentTimeMillis();
	/**
	 * Name given to setAutoSaveFile; the MMF and FFT roll logic derives numbered file names from
	 * it.
	 */
	private String autoSaveFileName = null;

	// 记录文件帧数量
	private long fileRowNo = 0;
	// 输出流
	private TMFFileOutputStream outputSaver;
	// 保存文件类型
	private int fileType = FILETTPE_UNKNOWN;

	// 保存mmf文件 Header部和Body部
	private TMFBody mmfBody = new TMFBody();

	// 上一帧数据帧头的二进制形式
	private byte[] lastBinHead;
	/**
	 * Encoded NE name, task type, save time and NE version lines, written once before the first
	 * column header on the parseRptVec path.
	 */
	private byte[] lastBinMsgHead;
	// 上一帧数据帧的二进制形式
	private byte[] lastedBin;

	// 上一帧数据帧头
	private String lastColHead = "";
	// 上一帧的报告数据
	private String lastedRpt = "";

	// 是否写入帧头
	private boolean isNewHead = true;
	// 是否写入公共头
	private boolean isNewMsgHead = true;

	/**
	 * Supplies the monitor type that selects the parsing and header variant, plus the applet,
	 * locale and private header parameter.
	 */
	private GraphicPanel panel;
	private String taskType = "";
	/**
	 * When true, getEachBytes encodes CSV text as GB2312.
	 */
	private boolean isChLang = false;

	/**
	 * Suffix of the current FFT file: 0 for the first file, raised by one on each FFT roll.
	 */
	private int fftFileNo = 0;
	/**
	 * Parameter map kept from the last 5001/5002 offline scan message, so checkFileRowNumber can
	 * rebuild the header on a roll without a new map.
	 */
	private Map<String, String> headShowMap;
	// 当前文件已写入的行数
	private long currentFileRowNo = 0L;

	public MonitorFileSaver(GraphicPanel panel) {

		this.panel = panel;
		// Compares the language code only, ignoring case, so any Chinese locale variant selects
		// GB2312 output.
		if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
			isChLang = true;
		}
	}

	/**
	 * Name given to setAutoSaveFileForProgress; setFileOutputSaver derives rolled CSV names from
	 * this field, not from autoSaveFileName.
	 */
	private String autoSaveFile = null;

	/**
	 * 设置定时保存文件名
	 * 
	 * @param fileName
	 *            String
	 */
	public synchronized void setAutoSaveFile(String fileName) {
		// Stored before the guard, so roll naming uses this name even when a stream is already
		// open and no new one is created.
		autoSaveFileName = fileName;
		// Returns when the name is empty or a stream is already open; closeSaveFile must run first
		// to switch to another file.
		if (!isFileNameNotNull(fileName))
			return;
		try {

			if (fileName.endsWith(CSV)) {
				// Splits at the last dot and joins both parts back, so the CSV opens under the
				// given name unchanged.
				int index = fileName.lastIndexOf(DOT);
				String newFileName = fileName.substring(0, index)
						+ fileName.substring(index, fileName.length());
				this.outputSaver = new TMFFileOutputStream(newFileName);
				fileType = FILETYPE_CSV;
			} else if (fileName.endsWith(MMF)) {
				this.outputSaver = new TMFFileOutputStream(fileName);
				fileType = FILETYPE_MMF;
				// Monitor types 20603 and 20608 reopen the name as FFT output, whose rows are
				// written by autoSaveFFTMsg.
				if (panel.getMonitorType() == 20603) {
					this.outputSaver = new TMFFileOutputStream(fileName);
					fileType = FILETYPE_FFT;
				}else if(panel.getMonitorType()==20608){
					this.outputSaver = new TMFFileOutputStream(fileName);
					fileType = FILETYPE_FFT;
					// The MML text path in parseOfflineScanRptBinForScan builds no header, so the
					// header is prepared here with the current fftFileNo.
					lastBinHead = getGULScanMMFHeader(fftFileNo).toOfflineScanBytes();
				}

			}
		} catch (Exception e) {
			// Any failure, including one raised while building the header, leaves the type
			// unknown, so saveRptData and saveRptDataToCSV write nothing.
			fileType = FILETTPE_UNKNOWN;
			DebugTracer.trace(
					4, MODULE_NAME, "setAutoSaveFile()",
					e.getMessage());
		}
	}

	public synchronized void setAutoSaveFileForProgress(String fileName) {
		this.autoSaveFile = fileName;
		// Opens only when the name is non-empty and no stream is open; any other extension leaves
		// the type unchanged.
		if (autoSaveFile != null && autoSaveFile.length() > 0
				&& null == this.outputSaver) {
			try {
				if (fileName.endsWith(CSV)) {
					this.outputSaver = new TMFFileOutputStream(fileName);
					fileType = FILETYPE_CSV;
				} else if (fileName.endsWith(MMF)) {
					this.outputSaver = new TMFFileOutputStream(fileName);
					fileType = FILETYPE_MMF;
				}
			} catch (Exception e) {
				fileType = FILETTPE_UNKNOWN;
				DebugTracer.trace(e);
			}
		}
	}

	public synchronized void saveRptDataToCSV(byte[] binMsg,
			String[] monitorType, List<MonitorDataStruct> vector,
			List<Object> dataVec) {

		if (vector == null || vector.isEmpty()) {
			DebugTracer.trace(1, MODULE_NAME,
					"saveRptData()", "vector is null or empty");
			return;
		}

		// The CSV branch counts one row per call using the checkFileNum scheme.
		if (fileType == FILETYPE_CSV) {
			parseRptVecForProgress(vector);
			autoSaveMsg(MAX_CSV_ROWS, 1);
		} else if (fileType == FILETYPE_MMF) {
			// Both halves reduce to saveFlag being 0 with a non-empty dataVec; an empty dataVec or
			// any later call writes nothing.
			if ((dataVec.size() == 1 && saveFlag == 0)
					|| (dataVec.size() > 1 && saveFlag == 0)) {
				ByteBuffer buffer = ByteBuffer.wrap(binMsg);
				// The big-endian short at offset 4 is the TLV length; adding 2 covers the length
				// field itself, giving the communication header length msgLen.
				int tlvLen = buffer.getShort(4);
				int msgLen = tlvLen + 2; // 通信报文数据总长
				// 截去发送端报文头（通信报文头）
				int msgBodyLen = binMsg.length - msgLen;
				byte[] msgBodyIn = new byte[msgBodyLen];
				System.arraycopy(binMsg, 0, msgBodyIn, 0, 4); // 截取数据头前的部分数据
				System.arraycopy(binMsg, 4 + msgLen, msgBodyIn,
						4, msgBodyLen - 4); // 截取跳过前面数据，剩余数据的部分
				// Binary output has no text message head, so the flag is cleared before the roll
				// check and the writes.
				isNewMsgHead = false;
				parseRptBin(msgBodyIn, monitorType);
				autoSaveMsg(MAX_MMF_ROWS);
				saveFlag = 1;
			}
		}
	}

	/**
	 * Used by the CSV progress path. The head is written before the first row, and again when the
	 * column set changes or the file rolls over. Row counting happens before the write, so the row that triggers a roll goes into the
	 * new file.
	 */
	private void autoSaveMsg(int maxRows, int increaseSize) {
		// The roll check runs first, so an isNewHead it sets is seen by the header write below in
		// the same call.
		checkFileNum(maxRows, increaseSize);
		// On the first call isNewMsgHead is still true, and lastBinHead then holds the NE lines
		// ahead of the column row, as built by parseRptVecForProgress.
		if (isNewMsgHead || isNewHead) {
			DebugTracer.trace(4, MODULE_NAME,
					"autoSaveMsg()", "isNewHead = true");
			outputSaver.write(lastBinHead);
			isNewMsgHead = false;
			isNewHead = false;
		}
		outputSaver.write(lastedBin);
	}

	private void checkFileNum(int maxRows, int increaseSize) {
		// fileRowNo counts rows across all files; currentFileRowNo counts rows since the last
		// roll.
		fileRowNo += increaseSize;
		currentFileRowNo += increaseSize;
		// With maxRows 30000, fileRowNo 30001 gives fileNo 1 and currentFileRowNo 30001 > 30000,
		// so name_1 opens and the per-file count resets to 0; the next roll comes at fileRowNo
		// 60002 with fileNo 2.
		int fileNo = (int) ((fileRowNo - 1) / maxRows);
		if (isFileRowRight(maxRows, fileNo)) {
			currentFileRowNo = 0;
			try {
				setFileOutputSaver(fileNo);
				// Set only after the new stream opens; on failure the count is already reset and
				// rows keep going to the previous stream.
				isNewHead = true;
			} catch (IOException ex) {
				// 文件被覆盖，原文件流已经关闭，重新生成会出现FileNotFoundException异常
				DebugTracer.trace(
						4,
						MODULE_NAME,
						"checkFileNum()",
						"can not create new output steam");
			}
		}
	}

	private void setFileOutputSaver(int fileNo) throws FileNotFoundException {
		// fileNo 0 keeps the stream opened by setAutoSaveFileForProgress.
		if (fileNo > 0) {
			// "report.csv" with fileNo 2 becomes "report_2.csv".
			int index = autoSaveFile.lastIndexOf(DOT);
			String newFileName = autoSaveFile.substring(0, index) + UNDERLINE
					+ fileNo + autoSaveFile.substring(index, autoSaveFile.length());
			FileOutputStream out = new FileOutputStream(newFileName);
			// Replaces the destination inside the existing saver rather than assigning a new saver
			// object.
			outputSaver.setOutputStream(out);
		}
	}

	private boolean isFileRowRight(int maxRows, int fileNo) {
		return fileNo >= 0 && currentFileRowNo > maxRows;
	}

	private void parseRptVecForProgress(List<MonitorDataStruct> vector) {
		String xValue = "";
		StringBuffer newColHead = new StringBuffer();
		// NE lines are built only while no message head has been written, and they become part of
		// lastBinHead, not lastBinMsgHead.
		if (isNewMsgHead) {
			String neName = MonitorMgrCenter.getInstance().getNeName();
			newColHead.append(getString("NE Name") + COMMA + neName);
			newColHead.append(NEW_LN);
			String taskTypeName = getString("PerformRes") + HYPHEN
					+ getString("DTPMonitor");
			newColHead.append(getString("Task Type") + COMMA + taskTypeName);
			newColHead.append(NEW_LN);
			Date saveDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String saveTime = sdf.format(saveDate);
			newColHead.append(getString("Save Time") + COMMA + saveTime);
			newColHead.append(NEW_LN);
			String neVersion = MonitorViewApplet.getNeVersion();
			newColHead.append(getString("NE Version") + COMMA + neVersion);
			newColHead.append(NEW_LN);
		}

		// colStart marks where the column names begin, so the comparison below ignores the NE
		// lines, whose save time changes on every call.
		int colStart = newColHead.length();
		newColHead.append(getString("Distance1"));

		String value;
		MonitorDataStruct data;
		StringBuffer lastedRpt = new StringBuffer();
		for (int i = 0; i < vector.size(); i++) {
			data = vector.get(i);
			value = data.getYValue();

			// A missing or old value is written as an empty quoted cell and does not update
			// xValue.
			if ((value == null) || data.isOldData()) {
				value = "";
			} else {
				// xValue ends up as the X value of the last fresh item, or empty when no item is
				// fresh, and it prefixes the row.
				xValue = data.getXValue();
			}
			// For items A=1 and B=2 with X 10, the header is Distance1,"A","B" and the row is
			// 10,"1","2".
			newColHead.append(COMMA).append(INVERTED).append(data.getDataNameWithPara()).append(INVERTED);
			lastedRpt.append(COMMA).append(INVERTED).append(value).append(INVERTED);
		}
		

		newColHead.append(NEW_LN);
		lastedRpt.append(NEW_LN);

		String lastReport = xValue + lastedRpt.toString();
		String colHead = newColHead.substring(colStart);
		// An unchanged column set leaves isNewHead false, so the header is written again only on
		// the first call or after a roll.
		isNewHead = !lastColHead.equals(colHead);

		// 如果帧头改变，则保存帧头
		if (isNewHead) {
			lastColHead = colHead;
			// Uses the platform default charset here, unlike getEachBytes on the parseRptVec path.
			lastBinHead = newColHead.toString().getBytes();
		}

		lastedBin = lastReport.getBytes();
	}

	private boolean isFileNameNotNull(String fileName) {
		return null != fileName && fileName.length() > 0
				&& null == this.outputSaver;
	}

	/**
	 * 保存数据到文件
	 * 
	 * @param vector
	 *            Vector
	 */
	public synchronized void saveRptData(List<MonitorDataStruct> vector) {
		if (null == vector || vector.isEmpty())
			return;
		
		// Only CSV output uses list reports; for other types this call does nothing.
		if (fileType == FILETYPE_CSV) {
			parseRptVec(vector);
			autoSaveMsg(MAX_CSV_ROWS);
		}
	}

	/**
	 * 保存数据到文件 par binMsg 接收到的消息
	 */
	public synchronized void saveRptData(byte[] binMsg, String[] monitorType,
			Map<String, String> needShowMap) {
		if (binMsg == null || binMsg.length == 0)
			return;
		if (fileType == FILETYPE_MMF) {

			// Offline scan monitor types 5001 and 5002 use their own frame layout; 5003 messages
			// are stored whole.
			if (panel.getMonitorType() == 5002
					|| panel.getMonitorType() == 5001) {
				isNewMsgHead = false;
				parseOfflineScanRptBin(binMsg, needShowMap);
				autoSaveMsg(MAX_MMF_ROWS);
			} else if (panel.getMonitorType() == 5003) {
				isNewMsgHead = false;
				parseRptBin(binMsg, monitorType);
				autoSaveMsg(MAX_MMF_ROWS);
			} else {

				ByteBuffer buffer = ByteBuffer.wrap(binMsg);
				short cmdCode = buffer.getShort();
				// A leading big-endian short of 3559 marks a message carrying the communication
				// header, which is stripped as in saveRptDataToCSV; other codes are stored as
				// received.
				if (3559 == cmdCode) {
					int tlvLen = buffer.getShort(4);
					int msgLen = tlvLen + 2; // 通信报文数据总长
					// 截去发送端报文头（通信报文头）
					int msgBodyLen = binMsg.length - msgLen;
					byte[] msgBodyIn = new byte[msgBodyLen];
					System.arraycopy(binMsg, 0, msgBodyIn, 0, 4); // 截取数据头前的部分数据
					System.arraycopy(binMsg, 4 + msgLen,
							msgBodyIn, 4,
							msgBodyLen - 4); // 截取跳过前面数据，剩余数据的部分
					isNewMsgHead = false;
					parseRptBin(msgBodyIn, monitorType);
					autoSaveMsg(MAX_MMF_ROWS);
				} else {
					isNewMsgHead = false;
					parseRptBin(binMsg, monitorType);
					autoSaveMsg(MAX_MMF_ROWS);
				}
			}
		} else if (fileType == FILETYPE_FFT) {
			// FFT output counts rows per file and rolls only at message ends; see
			// checkFFTFileRowNumber.
			isNewMsgHead = false;
			parseOfflineScanRptBin(binMsg, needShowMap);
			autoSaveFFTMsg(MAX_FFT_ROWS);
		}

	}
	
	/**
	 * 特殊处理扫频输出的消息
	 * @param binMsg
	 * @param monitorType
	 * @param needShowMap
	 */
	public synchronized void saveRptDataForScan(String binMsg, String[] monitorType,
			Map<String, String> needShowMap) {
		// Writes on the FFT path without checking fileType, so outputSaver must already be open.
		isNewMsgHead = false;
		parseOfflineScanRptBinForScan(binMsg);
		autoSaveFFTMsg(MAX_FFT_ROWS);
	}
	

	/**
	 * 提取报文的内容，使其能写入文件 par binMsg byte[]
	 */
	private void parseRptBin(byte[] binMsg, String[] monitorType) {
		// mmfBody is reused, and the message stays in it so that isOfflineMsgEnd can read frame
		// fields after the write.
		mmfBody.setMsgData(binMsg);
		// monitorType needs at least one entry; "20703" selects the progress encoding.
		if (String.valueOf(20703).equals(
				monitorType[0])) {
			lastedBin = mmfBody.toBytesForProgress(0, monitorType);
		} else {
			lastedBin = mmfBody.toBytes(0, monitorType);
		}
	}

	private void parseRptVec(List<MonitorDataStruct> vector) {
		String newColHead = "";
		String messageHead = "";
		String value;
		MonitorDataStruct data;
		if (isNewMsgHead) {

			String neName = MonitorMgrCenter.getInstance().getNeName();
			// messageHead stays empty unless isNewMsgHead is set, and getMsgBytes encodes it only
			// in that case.
			messageHead += (getString("NE Name") + COMMA + neName);
			messageHead += NEW_LN;
			String taskTypeName = getString("PerformRes") + HYPHEN
					+ getTaskType();
			messageHead += (getString("Task Type") + COMMA + taskTypeName);
			messageHead += NEW_LN;
			Date saveDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String saveTime = sdf.format(saveDate);
			messageHead += (getString("Save Time") + COMMA + saveTime);
			messageHead += NEW_LN;
			String neVersion = MonitorViewApplet.getNeVersion();
			messageHead += (getString("NE Version") + COMMA + neVersion);
			messageHead += NEW_LN;
		}

		newColHead += (getString("time"));
		// The lastedRpt field restarts with the first item's report time, and getNewHeadAndRptStr
		// appends one cell to it per item.
		lastedRpt = vector.get(0).getRptViewTime();
		for (int i = 0; i < vector.size(); i++) {
			data = vector.get(i);
			value = data.getYValue();
			newColHead = getNewHeadAndRptStr(newColHead, data, value);
		}

		newColHead += NEW_LN;
		lastedRpt += NEW_LN;
		getMsgBytes(newColHead, messageHead);
	}

	private String getNewHeadAndRptStr(String newColHead, MonitorDataStruct data,
			String value) {
		if ((value == null) || data.isOldData()) {
			value = "";
		}
		// For monitor type 8192 each cell holds X and Y together, e.g. X 5 and Y 7 give "5,7" as
		// one quoted cell.
		if (panel.getMonitorType() == 8192) {
			newColHead += COMMA + INVERTED + data.getDataNameWithPara() + INVERTED;
			lastedRpt += COMMA + INVERTED + data.getXValue() + COMMA + value + INVERTED;
		} else {
			// Other types replace the name separator with a hyphen: "A-_-%-_-B" becomes "A-B".
			newColHead += COMMA + INVERTED
					+ data.getDataNameWithPara().replace(DATA_NAME_STR, HYPHEN)
					+ INVERTED;
			lastedRpt += COMMA + INVERTED + value + INVERTED;
		}
		return newColHead;
	}

	private void getMsgBytes(String newColHead, String messageHead) {
		if (isNewMsgHead) {
			lastBinMsgHead = getEachBytes(messageHead);
		}

		// The comparison covers the whole column text including its trailing newline.
		isNewHead = !lastColHead.equals(newColHead);

		// 如果帧头改变，则保存帧头
		if (isNewHead) {
			lastColHead = newColHead;
			lastBinHead = getEachBytes(lastColHead);
		}
		lastedBin = getEachBytes(lastedRpt);
	}

	private byte[] getEachBytes(String strMsg) {
		try {
			if (isChLang) {
				// GB2312 applies to Chinese locales; otherwise, or if that charset is unavailable,
				// the platform default is used.
				return strMsg.getBytes("GB2312");
			}
		} catch (UnsupportedEncodingException e) {
			// 该错误不会发生
			DebugTracer.trace(e);
		}
		return strMsg.getBytes();
	}

	public synchronized void closeSaveFile() {
		if (outputSaver != null) {
			outputSaver.close();
			// Clearing the field lets a later setAutoSaveFile or setAutoSaveFileForProgress open a
			// new file, since both refuse while a stream is set.
			outputSaver = null;
		}
	}

	private boolean isOfflineMsgEnd() {
		// Only 20603 messages are treated as multi-frame; every other type counts as complete, so
		// FFT rolls happen as soon as the row limit is reached.
		if (panel.getMonitorType() != 20603)
			return true;

		try {
			byte[] msg = mmfBody.getMsgData();
			ByteBuffer bf = ByteBuffer.wrap(msg);
			// Fields come from fixed big-endian offsets: message type at byte 56, content length
			// short at 57, total length int at 59 and frame offset int at 63.
			int msgType = bf.get(OFFLINECAN_MSGTYPE_INDEX);
			int contentLen = bf.getShort(OFFLINECAN_CONTENT_LEN_INDEX);
			int frameTotalLen = bf.getInt(OFFLINECAN_FRAME_LEN_INDEX);
			int frameOffset = bf.getInt(OFFLINECAN_FRAME_OFFSET_INDEX);
			// 当前帧的字节长度为总字节长度的前8个字节出去
			int frameLen = contentLen - 8;
			// 当前读的偏移量加上当前需要读的长度
			boolean isEqual = (frameOffset + frameLen) == frameTotalLen;
			if ((msgType != 2) || !isEqual) {
				return false;
			}
		} catch (Exception e) {
			DebugTracer.trace(4, MODULE_NAME,
					"isOfflineMsgEnd()", "get value form rpt frame fail");
			DebugTracer.trace(e);
			// A message too short to hold these fields counts as not ended, so the roll waits for
			// a later message.
			return false;
		}

		return true;
	}

	private void checkFFTFileRowNumber(int maxRows) {
		// Here fileRowNo counts rows in the current FFT file, reset after each header, and the
		// roll waits for a message end so that a multi-frame message stays in one file.
		if (fileRowNo >= maxRows && isOfflineMsgEnd()) {
			try {
				fftFileNo++;
				int index = autoSaveFileName.lastIndexOf(DOT);
				// "scan.mmf" with fftFileNo 1 becomes "scan_1.mmf".
				String newFileName = autoSaveFileName.substring(0, index) + UNDERLINE + fftFileNo
						+ autoSaveFileName.substring(index, autoSaveFileName.length());
				FileOutputStream out = new FileOutputStream(newFileName);
				outputSaver.setOutputStream(out);
				// The next autoSaveFFTMsg writes the header into the new file; for byte input,
				// parseOfflineScanRptBin first rebuilds it with the new fftFileNo.
				isNewHead = true;
			} catch (IOException ex) {
				// 文件被覆盖，原文件流已经关闭，重新生成会出现FileNotFoundException异常
				DebugTracer.trace(4,
						MODULE_NAME,
						"checkFFTFileRowNumber()",
						"can not create new output steam " + ex.getMessage());
			}
		}
	}

	private void checkFileRowNumber(int maxRows) {
		fileRowNo++;
		int fileNo = (int) ((fileRowNo - 1) / maxRows);

		// 是否单个文件中最大文件个数(fileRowNo-1)%maxRows 不能用0表示
		if (fileNo >= 0 && (fileRowNo - 1) % maxRows == 0) {
			try {
				if (fileNo > 0) {
					int index = autoSaveFileName.lastIndexOf(DOT);
					String newFileName = autoSaveFileName.substring(0, index)
							+ UNDERLINE
							+ fileNo
							+ autoSaveFileName.substring(index, autoSaveFileName.length());
					FileOutputStream out = new FileOutputStream(newFileName);
					outputSaver.setOutputStream(out);
				}
				// On the CSV list path this re-sends the current column header into the new file;
				// only MMF rebuilds the header below.
				isNewHead = true;
				if (fileType == FILETYPE_MMF) {
					isNewHead = true;
					// Types 5001 and 5002 build their header from the headShowMap stored at parse
					// time; other types take the generic header.
					if (5002 != panel
							.getMonitorType()
							&& 5001 != panel.getMonitorType())
						lastBinHead = getTMFHeader(fileNo).toBytes();
					else
						lastBinHead = getOfflineScanMonitorTMFHeader(fileNo,
								headShowMap).toOfflineScanMonitorBytes();
				}
			} catch (IOException ex) {
				// 文件被覆盖，原文件流已经关闭，重新生成会出现FileNotFoundException异常
				DebugTracer.trace(4,
						MODULE_NAME,
						"checkFileRowNumber()",
						"can not create new output steam " + ex.getMessage());
			}
		}
	}

	private void autoSaveFFTMsg(int maxRows) {
		if (isNewHead) {
			outputSaver.write(lastBinHead);
			isNewHead = false;
			// 写入帧头后，重新计数分页帧数
			fileRowNo = 0;
		}

		// The row is written before counting and the roll check comes after, so a roll takes
		// effect for the next message.
		outputSaver.write(lastedBin);
		fileRowNo++;
		checkFFTFileRowNumber(maxRows);
	}

	private void autoSaveMsg(int maxRows) {
		checkFileRowNumber(maxRows);
		// Set only on the first call through the CSV list path, since binary callers clear it
		// before calling.
		if (isNewMsgHead) {
			outputSaver.write(lastBinMsgHead);
			isNewMsgHead = false;
		}
		if (isNewHead) {
			outputSaver.write(lastBinHead);
			isNewHead = false;
		}
		outputSaver.write(lastedBin);
	}

	// 离线扫频报文存储
	private void parseOfflineScanRptBin(byte[] binMsg,
			Map<String, String> needShowMap) {
		mmfBody.setMsgData(binMsg);

		// toOfflineScanBytes receives 56 for other types and 91 for 5001/5002.
		if (5002 != panel.getMonitorType()
				&& 5001 != panel.getMonitorType())
			lastedBin = mmfBody.toOfflineScanBytes(OFFLINECAN_OMIT_LEN);
		else {
			lastedBin = mmfBody.toOfflineScanBytes(OFFLINESCAN_OFFSET);
			this.headShowMap = needShowMap;
		}
		if (isNewHead) {
			// Before the first row fileRowNo is 0, and (0 - 1) / 5000 truncates to 0 in Java, so
			// the first header carries file number 0.
			int fileNo = (int) ((fileRowNo - 1) / MAX_MMF_ROWS);
			try {
				if (5002 != panel
						.getMonitorType()
						&& 5001 != panel.getMonitorType())
					lastBinHead = getOfflineScanTMFHeader(fftFileNo, needShowMap).toOfflineScanBytes();
				else
					lastBinHead = getOfflineScanMonitorTMFHeader(fileNo, needShowMap).toOfflineScanMonitorBytes();
			} catch (Exception e) {
				// A missing or non-numeric map entry is logged here, and the previous lastBinHead
				// stays in use.
				DebugTracer.trace(e);
			}
		}
	}
	
	private TMFHeader getGULScanMMFHeader(int iFileNo)
			throws IOException {
		MonitorViewApplet parent = panel.getParentApplet();
		TMFHeader gulScanMmfHeader = new TMFHeader();

		gulScanMmfHeader.setFileVersion(OFFLINECAN_SAVEFILEVERSION);
		gulScanMmfHeader.setTaskType((short) panel.getMonitorType());

		gulScanMmfHeader.setNeType(parent.callJSGetNeType());
		gulScanMmfHeader.setNeVersion(parent.callJSGetNeVersion());

		gulScanMmfHeader.setFileNo(iFileNo);

		// The office name is filled with the IP address as well.
		gulScanMmfHeader.setOfficeName(parent.callJSGetIPAddr());
		gulScanMmfHeader.setOfficeIP(parent.callJSGetIPAddr());

		gulScanMmfHeader.setCreateTime(createTime);
		gulScanMmfHeader.setLang(this.panel.getLocale().toString());

		gulScanMmfHeader.setGUL((byte) 3);
		gulScanMmfHeader.setGULDataFlag((byte) 41);
		String privateParam = this.panel.getMmfHeaderPrivateParam();
		// The UTF-8 bytes are re-read as ISO-8859-1, so each char holds one UTF-8 byte value; a
		// three-byte character becomes three chars.
		privateParam = new String(privateParam.getBytes("utf-8"),
				"ISO-8859-1");

		gulScanMmfHeader.setPropValue(privateParam);
		
		return gulScanMmfHeader;
	}


	private TMFHeader getOfflineScanMonitorTMFHeader(int iFileNo,
			Map<String, String> headParaMap) throws IOException {
		MonitorViewApplet parent = panel.getParentApplet();
		TMFHeader ofOfflineScanMonitorsHead = new TMFHeader();
		ofOfflineScanMonitorsHead.setFileVersion(OFFLINECAN_SAVEFILEVERSION);
		// The task type code and the TimeOrFreq flag below both depend on whether the type is
		// 5001.
		if (this.panel.getMonitorType() == 5001)
			ofOfflineScanMonitorsHead.setTaskType((short) -18021);
		else
			ofOfflineScanMonitorsHead.setTaskType((short) -18024);

		ofOfflineScanMonitorsHead.setNeType(parent.callJSGetNeType());
		ofOfflineScanMonitorsHead.setNeVersion(parent.callJSGetNeVersion());

		ofOfflineScanMonitorsHead.setFileNo(iFileNo);

		ofOfflineScanMonitorsHead.setOfficeName(parent.callJSGetIPAddr());
		ofOfflineScanMonitorsHead.setOfficeIP(parent.callJSGetIPAddr());

		ofOfflineScanMonitorsHead.setCreateTime(createTime);
		ofOfflineScanMonitorsHead.setLang(this.panel.getLocale().toString());

		ofOfflineScanMonitorsHead.setGUL((byte) 0);
		ofOfflineScanMonitorsHead.setGULDataFlag((byte) 1);
		ofOfflineScanMonitorsHead.setSiteId(-1);
		// A missing or non-numeric entry for any of these three keys makes parsing throw to the
		// caller.
		ofOfflineScanMonitorsHead.setCellId(Integer.parseInt(headParaMap.get("LocellId")));// 注意局向单结果保存的cellNo为小区标识Id
		ofOfflineScanMonitorsHead.setTrxNo(Short.parseShort(headParaMap.get("TrxId")));// 注意此处为载频标识的值
		// ChanNo is parsed as a short and then cut to a byte, so "200" becomes -56.
		ofOfflineScanMonitorsHead.setChanNo((byte) Short.parseShort(headParaMap.get("ChanNo")));

		if (this.panel.getMonitorType() == 5001) {
			ofOfflineScanMonitorsHead.setTimeOrFreq((byte) 1);
		} else {
			ofOfflineScanMonitorsHead.setTimeOrFreq((byte) 0);
		}
		String privateParam = this.panel.getMmfHeaderPrivateParam();
		privateParam = new String(privateParam.getBytes("utf-8"), "ISO-8859-1");

		ofOfflineScanMonitorsHead.setPropValue(privateParam);
		return ofOfflineScanMonitorsHead;
	}

	protected MMLReport getReport(String responseStr, MMLReport report){
		String endStr = "---    END";
		// "A---    ENDB---    END" splits into A and B, and the marker is re-appended to give two
		// frames; blank pieces are skipped.
		String[] reports = responseStr.split(endStr);
		for (int i = 0; i < reports.length; i++) {
			if (reports[i].trim().length() > 0) {
				report.addFrame(reports[i] + endStr);
			}
		}
		return report;
	}
	/**
	 * 解析扫频上报的MML报告文本
	 * @param binMsg
	 */
	private void parseOfflineScanRptBinForScan(String binMsg){
		MMLReport report = new MMLReport();
		report = getReport(binMsg, report);
		report.parse();
		List<List<String>> resultArrayList = report.getValues();
		// mmfBody's message data is not updated here, only the row bytes.
		lastedBin = mmfBody.toGULScanBytes(resultArrayList);
	}
	
	private TMFHeader getOfflineScanTMFHeader(int iFileNo,
			Map<String, String> headParaMap) throws IOException {
		MonitorViewApplet parent = panel.getParentApplet();
		TMFHeader ofOfflineScanHead = new TMFHeader();
		{

			ofOfflineScanHead.setFileVersion(OFFLINECAN_SAVEFILEVERSION);
			ofOfflineScanHead.setTaskType((short) panel.getMonitorType());
			ofOfflineScanHead.setNeType(parent.callJSGetNeType());
			ofOfflineScanHead.setNeVersion(parent.callJSGetNeVersion());

			ofOfflineScanHead.setFileNo(iFileNo);

			ofOfflineScanHead.setOfficeName(parent.callJSGetIPAddr());
			ofOfflineScanHead.setOfficeIP(parent.callJSGetIPAddr());

			ofOfflineScanHead.setCreateTime(createTime);
			ofOfflineScanHead.setLang(this.panel.getLocale().toString());

			ofOfflineScanHead.setGUL((byte) 3);
			ofOfflineScanHead.setGULDataFlag((byte) 41);
			// Cabinet, subrack and slot are each parsed as a short and narrowed to a byte the same
			// way.
			ofOfflineScanHead.setFram((byte) Short.parseShort(headParaMap
					.get("ucCabinetNo")));
			ofOfflineScanHead.setRack((byte) Short.parseShort(headParaMap
					.get("ucSubrackNo")));
			ofOfflineScanHead.setSlot((byte) Short.parseShort(headParaMap
					.get("ucSlotNo")));
			ofOfflineScanHead.setRbw(Short.parseShort(headParaMap.get("RBW")));
			String privateParam = this.panel.getMmfHeaderPrivateParam();

			privateParam = new String(privateParam.getBytes("utf-8"),
					"ISO-8859-1");

			ofOfflineScanHead.setPropValue(privateParam);
		}
		return ofOfflineScanHead;

	}

	private TMFHeader getTMFHeader(int iFileNo) throws IOException {
		MonitorViewApplet parent = panel.getParentApplet();
		TMFHeader head = new TMFHeader();
		// Generic MMF headers use version 203; the offline scan headers use 301.
		head.setFileVersion(SAVE_FILE_VERSION);
		head.setTaskType((short) panel.getMonitorType());
		head.setNeType(parent.callJSGetNeType());
		head.setNeVersion(parent.callJSGetNeVersion());
		head.setFileNo(iFileNo);

		head.setOfficeName(parent.callJSGetIPAddr());
		head.setOfficeIP(parent.callJSGetIPAddr());

		head.setCreateTime(createTime);
		head.setLang(this.panel.getLocale().toString());
		String privateParam = this.panel.getMmfHeaderPrivateParam();
		privateParam = new String(privateParam.getBytes("utf-8"),
				"ISO-8859-1");

		head.setPropValue(privateParam);

		return head;
	}

	/**
	 * 获取资源文件中对应的资源字符串。
	 * 
	 * @param key
	 *            String
	 * @return String
	 */
	private String getString(String key) {
		return TraceResUtil.getString(key);
	}

	public String getTaskType() {
		// Shown after PerformRes in the Task Type line that parseRptVec writes; empty until set.
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
}
