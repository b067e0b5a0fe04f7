/*
 * Serializes a header into big-endian bytes: a 4-byte start marker, then items that each carry a
 * 4-character ID, a 4-byte length and the value. Callers fill the fields through the setters, then
 * call toBytes, toGULScanBytes, toOfflineScanBytes or toOfflineScanMonitorBytes. Each of these
 * first rebuilds taskInfo through the private setTaskInfo from the user, office, time, language,
 * property and flag strings, plus any bytes handed to setTaskInfo(byte[]). toBytes also writes the
 * lver and colo items, while the two offline methods append a fixed-layout spct block after the
 * task info. taskInfo is rebuilt on every call and suppliedTaskInfo is left alone, so repeated
 * calls with unchanged fields give the same bytes.
 */
package com.beldatra.lmt.util.data;

import com.beldatra.lmt.util.DebugTracer;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 文件头：文件标识后依次为以4字节ID和4字节长度开头的数据项，
 * 任务信息数据块之后可附加增补数据块（spct）。
 */
public class TMFHeader {

	/**
	 * Written first by every serializer as a 4-byte big-endian int.
	 */
	private static final int BEGIN_FLAG = -164301260;

	/**
	 * Each item ID is four ASCII characters; getBytes uses the platform charset, and the fixed
	 * buffer sizes below count every ID as exactly 4 bytes.
	 */
	private static final String VERSION_ID = "fver";
	private static final String TASK_TYPE_ID = "ttyp";
	private static final String FILE_NO_ID = "fno.";
	private static final String NE_TYPE_ID = "ntyp";
	private static final String NE_VERSION_ID = "nver";
	private static final String LMT_VERSION_ID = "lver";
	private static final String COLOR_ID = "colo";
	private static final String TASK_INFO_ID = "info";

	/**
	 * These, with lang, prop, mver and bstl below, label the eight blocks setTaskInfo builds,
	 * always in the order unam, onam, o-ip, ctim, lang, prop, mver, bstl.
	 */
	private static final String TASK_USER_NAME = "unam";
	private static final String OFFICE_NAME = "onam";
	private static final String OFFICE_IP = "o-ip";
	private static final String CREATE_TIME = "ctim";

	private static final String LANG = "lang";
	private static final String PROPERTIES_ID = "prop";
	
	private static final String STR_MVER_ID = "mver";
	private static final String STR_ISSUPORT_TIMELOCAL_ID = "bstl";
	/**
	 * Starts the supplementary block that only the two offline serializers append.
	 */
	private static final String GUL_HEAD = "spct";
	
	private short fileVersion = 0xc9;
	private short taskType;
	private int fileNo;
	private byte neType;

	/**
	 * Written into a 40-byte field, zero-padded or cut off by toBytes(String, int).
	 */
	private String neVersion = "v200r002";
	private String lmtVersion = "v200r002";
	private int[] colors;
	private byte[] taskInfo;
	/**
	 * Holds the bytes last passed to setTaskInfo(byte[]); setTaskInfo() reads this rather than
	 * taskInfo, so rebuilding never appends the previous output to itself.
	 */
	private byte[] suppliedTaskInfo;
	private String taskUserName = "";
	private String officeName = "";
	private String officeIP = "";
	private long createTime;
	private String lang = "en_US";
	private String strPropValue = "";
	//增补数据段消息数据值
	private byte[] msgData;
	private String strMverValue = "false";
	
	private String isSupportTimeLocalizationValue = "false";
	
	private byte gul = 0;
	/**
	 * Written verbatim as the spct length; nothing here derives it from the bytes that follow.
	 */
	private int gulLen = 20;
	private byte gulDataFlag = 1;
	private int reselve1 = 0;
	private short reselve2 = 0;
	private byte fram;
	private byte rack;
	private byte slot;
	private short rbw;
	private byte isTimeOrFreq = 0;
	private int siteId;
	private int cellId;
	private short trxNo;
	private byte chanNo;
	private int reselve3 = 0;
	private short reselve4 = 0;
	
	public void setGUL(byte gul){
		this.gul = gul;
	}
	public void setFram(byte fram){
		this.fram = fram;
	}
	public void setRack(byte rack){
		this.rack = rack;
	}
	public void setRbw(short rbw){
		this.rbw = rbw;
	}
	public void setSiteId(int siteId ){
		this.siteId = siteId;
	}
	public void setCellId(int cellId){
		this.cellId = cellId;
	}
	public void setTrxNo(short trxNo){
		this.trxNo = trxNo;
	}
	public void setSlot(byte slot){
		this.slot = slot;
	}
	public void setGULLen(int gulLen){
		this.gulLen = gulLen;
	}
	public void setGULDataFlag(byte gulDataFlag){
		this.gulDataFlag = gulDataFlag;
	}
	public short getTaskType() {
		return taskType;
	}

	public void setTaskType(short taskType) {
		this.taskType = taskType;
	}

	public int getFileNo() {
		return fileNo;
	}

	public void setFileNo(int fileNo) {
		this.fileNo = fileNo;
	}

	public byte getNeType() {
		return neType;
	}

	public void setNeType(byte neType) {
		this.neType = neType;
	}
	
	public String getNeVersion() {
		return neVersion;
	}

	public void setNeVersion(String neVersion) {
		this.neVersion = neVersion;
	}

	public String getLmtVersion() {
		return lmtVersion;
	}

	public void setLmtVersion(String lmtVersion) {
		this.lmtVersion = lmtVersion;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public String getOfficeIP() {
		return officeIP;
	}

	public void setOfficeIP(String officeIP) {
		this.officeIP = officeIP;
	}

	
	public String getTaskUserName() {
		return taskUserName;
	}

	public void setTaskUserName(String taskUserName) {
		this.taskUserName = taskUserName;
	}
	
	/**
	 * Sets both fields. The next serialization call replaces taskInfo with the eight built blocks
	 * followed by these bytes, or with four zero bytes for task types 0x1101 and 0xd02.
	 */
	public void setTaskInfo(byte[] taskInfo) {
		this.taskInfo = taskInfo;
		this.suppliedTaskInfo = taskInfo;
	}

	public void setMsgData(byte[] msgData) {
		this.msgData = msgData;
	}
	
	public String getEnZhValue() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
	
	public String getPropValue() {
		return strPropValue;
	}
	
	public void setPropValue(String strPropValue) {
		this.strPropValue = strPropValue;
	}
	public void setIsSupportTimeLocalizationValue(String isSupportTimeLocalizationValue){
		this.isSupportTimeLocalizationValue = isSupportTimeLocalizationValue;
	}
	/**
	 * 生成基站扫描增补数据块
	 */
	public byte[] toGULScanBytes(){
		// The items before the info length take 97 bytes: marker 4, fver 10, ttyp 10, fno. 12,
		// ntyp 9, nver 48 and the info ID 4. The length brings this to 101, and the non-empty
		// branch copies out only those 101 bytes of the 129.
		ByteBuffer bfGULTmp = ByteBuffer.allocate(129);
		bfGULTmp.putInt(BEGIN_FLAG);
		bfGULTmp.put(VERSION_ID.getBytes());
		bfGULTmp.putInt(2);
		bfGULTmp.putShort(fileVersion);

		bfGULTmp.put(TASK_TYPE_ID.getBytes());
		bfGULTmp.putInt(2);
		bfGULTmp.putShort(taskType);

		bfGULTmp.put(FILE_NO_ID.getBytes());
		bfGULTmp.putInt(4);
		bfGULTmp.putInt(fileNo);
		
		bfGULTmp.put(NE_TYPE_ID.getBytes());
		bfGULTmp.putInt(1);
		bfGULTmp.put(neType);
		
		bfGULTmp.put(NE_VERSION_ID.getBytes());
		// 240 / 6 is 40, the fixed byte size of the version string.
		bfGULTmp.putInt(240 / 6);
		bfGULTmp.put(toBytes(neVersion, 240 / 6));
		
		bfGULTmp.put(TASK_INFO_ID.getBytes());
		
		// Must run before the length is written, since it rebuilds taskInfo from the current
		// fields.
		setTaskInfo();

		if (null != taskInfo && 0 != taskInfo.length) {
			DebugTracer.trace( "taskInfo.length = " + taskInfo.length);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			bfGULTmp.putInt(taskInfo.length);
			// position() is 101 here, so only the filled part of the buffer precedes the task
			// info.
			byteStream.write(bfGULTmp.array(), 0, bfGULTmp.position());
			byteStream.write(taskInfo, 0, taskInfo.length);

			return byteStream.toByteArray();
		} else {
			// This branch writes two zero ints and then the whole 129-byte array, so the result is
			// always 129 bytes, with zeros after the first 105.
			bfGULTmp.putInt(0);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			bfGULTmp.putInt(0);
			byteStream.write(bfGULTmp.array(), 0, bfGULTmp.array().length);
			return byteStream.toByteArray();
		}
	}

	/**
	 * 生成离线扫频和离线终端扫描增补数据块
	 */
	public byte[] toOfflineScanMonitorBytes(){
		// Same 97-byte prefix as toGULScanBytes; with the length written, the non-empty branch
		// copies 101 of the 135 bytes.
		ByteBuffer bufTmp = ByteBuffer.allocate(135);
		bufTmp.putInt(BEGIN_FLAG);
		bufTmp.put(VERSION_ID.getBytes());
		bufTmp.putInt(2);
		bufTmp.putShort(fileVersion);

		bufTmp.put(TASK_TYPE_ID.getBytes());
		bufTmp.putInt(2);
		bufTmp.putShort(taskType);

		bufTmp.put(FILE_NO_ID.getBytes());
		bufTmp.putInt(4);
		bufTmp.putInt(fileNo);
		
		bufTmp.put(NE_TYPE_ID.getBytes());
		bufTmp.putInt(1);
		bufTmp.put(neType);
		
		bufTmp.put(NE_VERSION_ID.getBytes());
		bufTmp.putInt(240/6);
		bufTmp.put(toBytes(neVersion, 240/6));
		
		bufTmp.put(TASK_INFO_ID.getBytes());

		setTaskInfo();

		// The 34 bytes are filled exactly: ID 4, length 4, gul 1, flag 1, reselve1 4, reselve2 2,
		// isTimeOrFreq 1, siteId 4, cellId 4, trxNo 2, chanNo 1, reselve3 4, reselve4 2.
		ByteBuffer bfTmpGUL = ByteBuffer.allocate(34);
		bfTmpGUL.put(GUL_HEAD.getBytes());
		bfTmpGUL.putInt(gulLen);
		bfTmpGUL.put(gul);
		bfTmpGUL.put(gulDataFlag);
		bfTmpGUL.putInt(reselve1);
		bfTmpGUL.putShort(reselve2);
		bfTmpGUL.put(isTimeOrFreq);
		bfTmpGUL.putInt(siteId);
		bfTmpGUL.putInt(cellId);
		bfTmpGUL.putShort(trxNo);
		bfTmpGUL.put(chanNo);
		bfTmpGUL.putInt(reselve3);
		bfTmpGUL.putShort(reselve4);

		if (null != taskInfo && 0 != taskInfo.length) {
			DebugTracer.trace("taskInfo.length = " + taskInfo.length);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			bufTmp.putInt(taskInfo.length);
			byteStream.write(bufTmp.array(), 0, bufTmp.position());
			byteStream.write(taskInfo, 0, taskInfo.length);
			
			byteStream.write(bfTmpGUL.array(), 0, bfTmpGUL.array().length);
			return byteStream.toByteArray();
		}
		else{
			bufTmp.putInt(0);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			bufTmp.putInt(0);
			// The empty case yields the full 135-byte array followed by the 34-byte block, 169
			// bytes.
			byteStream.write(bufTmp.array(), 0, bufTmp.array().length);
			byteStream.write(bfTmpGUL.array(), 0, bfTmpGUL.array().length);
			return byteStream.toByteArray();
		}
	}
	
	/**
	 * 生成离线扫描数据的增补数据块
	 */
	public byte[] toOfflineScanBytes(){
		ByteBuffer bfTmp = ByteBuffer.allocate(129);
		bfTmp.putInt(BEGIN_FLAG);
		bfTmp.put(VERSION_ID.getBytes());
		bfTmp.putInt(2);
		bfTmp.putShort(fileVersion);

		bfTmp.put(TASK_TYPE_ID.getBytes());
		bfTmp.putInt(2);
		bfTmp.putShort(taskType);

		bfTmp.put(FILE_NO_ID.getBytes());
		bfTmp.putInt(4);
		bfTmp.putInt(fileNo);
		
		bfTmp.put(NE_TYPE_ID.getBytes());
		bfTmp.putInt(1);
		bfTmp.put(neType);
		
		bfTmp.put(NE_VERSION_ID.getBytes());
		bfTmp.putInt(240 / 6);
		bfTmp.put(toBytes(neVersion, 240 / 6));
		
		bfTmp.put(TASK_INFO_ID.getBytes());
		setTaskInfo();
		
		// The 28 bytes are filled exactly: ID 4, length 4, gul 1, flag 1, reselve1 4, reselve2 2,
		// fram, rack and slot 1 each, two zero shorts, rbw 2, a zero byte and reselve4 2. The 20
		// bytes after the ID and length match the default gulLen; the empty case yields 129 + 28 =
		// 157 bytes.
		ByteBuffer bfTmpGUL = ByteBuffer.allocate(28);
		bfTmpGUL.put(GUL_HEAD.getBytes());
		bfTmpGUL.putInt(gulLen);
		bfTmpGUL.put(gul);
		bfTmpGUL.put(gulDataFlag);
		bfTmpGUL.putInt(reselve1);
		bfTmpGUL.putShort(reselve2);
		bfTmpGUL.put(fram);
		bfTmpGUL.put(rack);
		bfTmpGUL.put(slot);
		bfTmpGUL.putShort((short)0);
		bfTmpGUL.putShort((short)0);
		bfTmpGUL.putShort(rbw);
		bfTmpGUL.put((byte)0);
		bfTmpGUL.putShort(reselve4);
		
		//任务信息数据部分
		if (null != taskInfo && 0 != taskInfo.length) {
			DebugTracer.trace( "taskInfo.length = " + taskInfo.length);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			bfTmp.putInt(taskInfo.length);
			byteStream.write(bfTmp.array(), 0, bfTmp.position());
			byteStream.write(taskInfo, 0, taskInfo.length);
			byteStream.write(bfTmpGUL.array(), 0, bfTmpGUL.array().length);

			return byteStream.toByteArray();
		} else {
			bfTmp.putInt(0);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			bfTmp.putInt(0);
			byteStream.write(bfTmp.array(), 0, bfTmp.array().length);
			byteStream.write(bfTmpGUL.array(), 0, bfTmpGUL.array().length);
			return byteStream.toByteArray();
		}
	}
	//创建一个用户信息数据块
	private void setTaskInfo(){
		//对中文进行编码活动byte[]
		//1.获取数据内容的byte[]
		byte[] btUserName = getDataBlockBytes(TASK_USER_NAME,taskUserName);
		byte[] btOfficeName = getDataBlockBytes(OFFICE_NAME,officeName);
		byte[] btOfficeIP = getDataBlockBytes(OFFICE_IP,officeIP);
		// createTime is written as its decimal text, so 0 becomes "0" and a 9-byte block.
		byte[] btCreateTime = getDataBlockBytes(CREATE_TIME,createTime+"");
		byte[] btEnZh = getDataBlockBytes(LANG,lang);
		// The callers hand the properties over as their UTF-8 bytes read as ISO-8859-1 characters,
		// so they are turned back into the text before it is written as UTF-8.
		byte[] btProp = getDataBlockBytes(PROPERTIES_ID,
				new String(strPropValue.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("UTF-8")));
		byte[] btMsgVersion = getDataBlockBytes(STR_MVER_ID,strMverValue); 
		byte[] btIsSupportTimeLocalization = getDataBlockBytes(STR_ISSUPORT_TIMELOCAL_ID,isSupportTimeLocalizationValue);

		// Sized to the sum of the eight blocks; it is filled only in the branch that appends
		// supplied bytes, where its backing array is the block concatenation.
		ByteBuffer bf = ByteBuffer.allocate(btUserName.length + btOfficeName.length + btOfficeIP.length
			+ btCreateTime.length + btEnZh.length + btProp.length + btMsgVersion.length +btIsSupportTimeLocalization.length);
		
		// taskInfo supplied through setTaskInfo(byte[]) is kept and placed after the eight blocks.
		if ( null != suppliedTaskInfo && 0 != suppliedTaskInfo.length) {
			//这两种任务类型只写入4字节的空任务信息
			if(taskType == 0x1101 || taskType == 0xd02){
				// For these task types both the supplied bytes and the eight blocks are dropped;
				// taskInfo becomes four zero bytes.
				taskInfo = null;
				byte[] infoValue = {0,0,0,0};
				taskInfo = new byte[4];
				System.arraycopy(infoValue, 0, taskInfo, 0, infoValue.length);
			}else{
				bf.put(btUserName).put(btOfficeName).put(btOfficeIP).put(btCreateTime)
					.put(btEnZh).put(btProp).put(btMsgVersion).put(btIsSupportTimeLocalization);
				// The result is the eight blocks followed by suppliedTaskInfo; with default
				// fields, createTime 0 and 10 supplied bytes that is 80 + 10 = 90 bytes.
				byte[] btTemp = new byte[suppliedTaskInfo.length + bf.array().length];
				System.arraycopy(bf.array(), 0, btTemp, 0, bf.array().length);
				System.arraycopy(suppliedTaskInfo, 0, btTemp, bf.array().length, suppliedTaskInfo.length);
				taskInfo = btTemp;
			}
		} else {
			//这两种任务类型只写入4字节的空任务信息
			if(taskType == 0x1101 || taskType == 0xd02){
				byte[] infoValue = {0,0,0,0};
				taskInfo = new byte[4];
				System.arraycopy(infoValue, 0, taskInfo, 0, infoValue.length);
			}else{
				int taskInfoLen = btUserName.length + btOfficeName.length + btOfficeIP.length
				+ btCreateTime.length + btEnZh.length + btProp.length + btMsgVersion.length +btIsSupportTimeLocalization.length;
				// Same block order as the supplied branch. With default fields and createTime 0,
				// unam, onam, o-ip and prop take 8 bytes each, ctim 9, and lang, mver and bstl 13
				// each, 80 bytes in all.
				taskInfo = new byte[taskInfoLen];
				int temp = 0;
				System.arraycopy(btUserName, temp, taskInfo, temp, btUserName.length);
				temp += btUserName.length;
				System.arraycopy(btOfficeName, 0, taskInfo, temp, btOfficeName.length);
				temp += btOfficeName.length;
				System.arraycopy(btOfficeIP, 0, taskInfo, temp, btOfficeIP.length);
				temp += btOfficeIP.length;
				System.arraycopy(btCreateTime, 0, taskInfo, temp, btCreateTime.length);
				temp += btCreateTime.length;
				System.arraycopy(btEnZh, 0, taskInfo, temp, btEnZh.length);
				temp += btEnZh.length;
				System.arraycopy(btProp, 0, taskInfo, temp, btProp.length);
				temp += btProp.length;
				System.arraycopy(btMsgVersion, 0, taskInfo, temp, btMsgVersion.length);
				temp += btMsgVersion.length;
				System.arraycopy(btIsSupportTimeLocalization, 0, taskInfo, temp, btIsSupportTimeLocalization.length);
			}
		}
	}
	
	//针对数据块和数据内容产生byte[] 数据
		public static byte[] getDataBlockBytes(String strID,String strValue){

			
			// A block is the ID, the UTF-8 byte count as a big-endian int, then the UTF-8 value;
			// "en_US" under lang gives 4 + 4 + 5 = 13 bytes. A null value throws
			// NullPointerException here, outside the try.
			ByteBuffer bf = ByteBuffer.allocate(8+strValue.getBytes(Charset.forName("UTF-8")).length);
			try{
				// The ID must encode to exactly 4 bytes: a longer one overflows the buffer and the
				// catch returns an empty array, a shorter one leaves zero bytes at the end.
				bf.put(strID.getBytes());				
				bf.putInt(strValue.getBytes(Charset.forName("UTF-8")).length);
				try {
					// The value bytes are written as UTF-8, so their count matches the length
					// written above and the buffer size.
					bf.put(strValue.getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					DebugTracer.trace(e);
					bf.put(strValue.getBytes());
				}
			}catch(Exception ex){
				DebugTracer.trace(ex);
				return new byte[0];
			}
			
			return bf.array();
		}
	/**
	 * Copies the platform-charset bytes of value into a zero-filled array of exactly length bytes,
	 * cutting off any excess; "v200r002" fills 8 of 40 bytes and leaves 32 zeros. A null value
	 * gives all zeros.
	 */
	public static byte[] toBytes(String value, int length) {
		byte[] bytes = new byte[length];
		if (null != value){
			int dstLen = value.getBytes().length;
			if (value.getBytes().length > length) {
				dstLen = length;
			} else {
				dstLen = value.getBytes().length;
			}
			System.arraycopy(value.getBytes(), 0, bytes, 0, dstLen);
		}
		return bytes;
	}

	/**
	 * Packs each int as 4 big-endian bytes into a zero-filled array of length bytes, so for colo
	 * at most 50 colors fit in 200 bytes. More than length / 4 values make arraycopy throw
	 * IndexOutOfBoundsException, and null gives all zeros.
	 */
	public static byte[] toBytes(int[] values, int length) {
		byte[] bytes = new byte[length];
		if (null != values) {
			ByteBuffer bf = ByteBuffer.allocate(values.length * 4);
			for (int i = 0; i < values.length; i++) {
				bf.putInt(values[i]);
			}
			System.arraycopy(bf.array(), 0, bytes, 0, bf.array().length);
		}
		return bytes;
	}

	public byte[] toBytes() {

		// 357 bytes are filled exactly: the 93-byte item prefix, lver 48, colo 208, the info ID 4
		// and the 4-byte length.
		ByteBuffer bf = ByteBuffer.allocate(357);
		bf.putInt(BEGIN_FLAG);
		bf.put(VERSION_ID.getBytes());
		bf.putInt(2);
		bf.putShort(fileVersion);

		bf.put(TASK_TYPE_ID.getBytes());
		bf.putInt(2);
		bf.putShort(taskType);

		bf.put(FILE_NO_ID.getBytes());
		bf.putInt(4);
		bf.putInt(fileNo);
		
		bf.put(NE_TYPE_ID.getBytes());
		bf.putInt(1);
		bf.put(neType);
		
		bf.put(NE_VERSION_ID.getBytes());
		bf.putInt(240/6);
		bf.put(toBytes(neVersion, 240/6));
		
		bf.put(LMT_VERSION_ID.getBytes());
		bf.putInt(240/6);
		bf.put(toBytes(lmtVersion, 240/6));
		
		bf.put(COLOR_ID.getBytes());
		bf.putInt(200);
		
		bf.put(toBytes(colors, 200));
		
		bf.put(TASK_INFO_ID.getBytes());
		setTaskInfo();

		if (null != taskInfo && 0 != taskInfo.length) {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			bf.putInt(taskInfo.length);
			// Copies all 357 bytes, since the buffer is full once the length is in.
			byteStream.write(bf.array(), 0, bf.array().length);
			byteStream.write(taskInfo, 0, taskInfo.length);

			return byteStream.toByteArray();
		} else {
			// The empty case returns the 357 bytes with a zero info length.
			bf.putInt(0);
			return bf.array();
		}
	}

	public void setFileVersion(short fileVersion) {
		this.fileVersion = fileVersion;
	}

	public void setChanNo(byte chanNo){
		this.chanNo = chanNo;
	}
	
	public void setTimeOrFreq(byte isTimeOrFreq){
		this.isTimeOrFreq = isTimeOrFreq;
	}
}
