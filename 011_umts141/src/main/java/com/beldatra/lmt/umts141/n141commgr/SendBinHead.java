package com.beldatra.lmt.umts141.n141commgr;

import java.nio.ByteBuffer;

/**
 * Send message head.
 * 
 */
public class SendBinHead {

	/**
	 * 2+2+4+1+1+1 header bytes plus 7 ints of 4 bytes each comes to 39, matching the puts in
	 * getBinMsg.
	 */
	private static final byte BYTE_DATA_LENGTH = 39;
	
	//规约转换层私有报文头
	/**
	 * command code = 0x1410.
	 */
	public short cmdCode = (short) 0x1410;
	/**
	 * Specifies a reference value, the return message is consistent.
	 */
	public short handle;
	/**
	 * 用户标识UserId.
	 */
	public int userId;
	/**
	 * 命令类型.
	 */
	public byte cmdType = 0x00;
	/**
	 * 保留字段.
	 */
	public byte reserved = 0x00;
	/**
	 *私有层报文总长度   .
	 */
	public  short paraLen;

	
	//关键性参数
	
	/**
	 * 关键性参数长度(20个字节).
	 */
	public byte keyParaL = 0x14;
	
	/**
	 *物理机柜号   .
	 */
	public int cabinetNo;
	/**
	 *物理框号   .
	 */
	public int subrackNo;
	/**
	 *物理槽号，默认为0x7.
	 */
	public int slotNo = 0x7;
	/**
	 *CPU号，   .
	 */
	public int cPUNo;
	/**
	 *核号，  .
	 */
	public int coreNo;
	/**
	 *关键性参数保留字段.
	 *暂时默认为0xf 
	 */
	public int keyParaReserved = 0xf;
	/**
	 * 消息要发送到的模块ID, 默认621.
	 */
	public int receiverPID = 621;
	
	/**  
	 * 获取要发送报文，ByteBuffer可变字节数组
	 * 
	 */
	public byte[] getBinMsg() {

		// Fields are written big-endian in this exact order. Reordering them changes the wire
		// layout.
		ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);

		byBin.putShort(cmdCode);
		byBin.putShort(handle);
		byBin.putInt(userId);
		byBin.put(cmdType);
		byBin.put(reserved);
		byBin.put(keyParaL);
		byBin.putInt(cabinetNo);
		byBin.putInt(subrackNo);
		byBin.putInt(slotNo);
		byBin.putInt(cPUNo);
		byBin.putInt(coreNo);
		byBin.putInt(keyParaReserved);
		byBin.putInt(receiverPID);
 
		return byBin.array();
	}
	
	//UMTS私有侧报文头
	/**
	 * 接收方CPU ID.
	 */
	public int receiverCpuId = 0x00;
	/**
	 * 接收方模块ID.
	 */
	public int receiverPId = 0x00;
	/**
	 * 消息码.
	 */
	public short messageCode;
	/**
	 * 本地小区ID.
	 */
	public int localCellId;
	/**
	 * 测试对象.
	 */
	public byte testObject;
	/**
	 * 测试项.
	 */
	public byte testItem;
	
 
	/**  
	 * 获取要发送UMTS报文，ByteBuffer可变字节数组
	 * 
	 * */
	public byte[] ulGetBinMsg() {

		// 2+2+4+4+2+4+4+1+1+4 字节
		ByteBuffer ulByBin = ByteBuffer.allocate(28);

		// The total is 28 bytes. The 4-byte field at the end comes from the reserved byte widened
		// to an int.
		ulByBin.putShort(cmdCode);
		ulByBin.putShort(handle);
		ulByBin.putInt(receiverCpuId);
		ulByBin.putInt(receiverPId);
		ulByBin.putShort(messageCode);
		ulByBin.putInt(userId);
		ulByBin.putInt(localCellId);
		ulByBin.put(testObject);
		ulByBin.put(testItem);
		// Writes reserved as a 4-byte int, not as 1 byte.
		ulByBin.putInt(reserved);
 
		return ulByBin.array();
	}
	
	
	/**  
	 * 设置UserId
	 * 
	 * */
	public void setUserId(int userId) {
 
		this.userId = userId;
	}
	
	/**  
	 * 设置Msg Code
	 * @param short 
	 * */
	public void setMessageCode(short msgCode) {
		messageCode = msgCode;
	}
	
	/**  
	 * 设置Cell Id
	 * @param int 
	 * */
	public void setLocalCellId(int localCellId) {
		this.localCellId = localCellId;
	}
	
	/**  
	 * 设置Test Object
	 * @param byte 
	 * */
	public void setTestObject(byte testObject) {
		this.testObject = testObject;
	}
	
	/**  
	 * 设置Test Item
	 * @param byte 
	 * */
	public void setTestItem(byte testItem) {
		this.testItem = testItem;
	}
	
	
	/**  
	 * 设置cmdCode
	 * @param  short
	 * */
	public void setCmdCode(short cmdCode) {
 
		this.cmdCode = cmdCode;
	}
	
	/**  
	 * 获取，Handle
	 * */
	public short getHandle() {
 
		return handle;
	}
	
	/**  
	 * 设置Handle
	 * */
	public void setHandle(short handle) {
 
		this.handle = handle;
	}
	
	/**  
	 * 设置，关键参数长度
	 * @param byte
	 * */
	public void setKeyParaL(byte keyParaL) {
 
		this.keyParaL = keyParaL;
	}
	
	/**  
	 * 设置，机柜号
	 * @param int
	 * */
	public void setCabinetNo(int cabinetNo) {
 
		this.cabinetNo = cabinetNo;
	}
	
	/**  
	 * 设置，框
	 * @param int
	 * */
	public void setSubrackNo(int subrackNo) {
 
		this.subrackNo = subrackNo;
	}
	
	/**  
	 * 设置，槽位号
	 * @param int
	 * */
	public void setSlotNo(int slotNo) {
 
		this.slotNo = slotNo;
	}
	
	/**  
	 * 设置，核号
	 * @param int
	 * */
	public void setCoreNo(int coreNo) {
 
		this.coreNo = coreNo;
	}
	
	/**  
	 * 设置，消息包长度
	 * @param short
	 * */
	public void setMsgLen(short msgLen) {
 
		this.msgLen = msgLen;
	}
	
	/**  
	 * 设置，私有层报文总长度
	 * @param short
	 * */
	public void setParaLen(short paraLen) {
 
		this.paraLen = paraLen;
	}
	
	
	/**  
	 * 设置，keyParaReserved
	 * @param int
	 * */
	public void setKeyParaReserved(int keyParaReserved) {
 
		this.keyParaReserved = keyParaReserved;
	}
	
	/**  
	 * 设置，ReceiverPID
	 * @param int
	 * */
	public void setReceiverPID(int receiverPID) {
 
		this.receiverPID = receiverPID;
	}
	
	/**  
	 * 设置，CPUNo
	 * @param int
	 * */
	public void setCPUNo(int cpuNo) {
 
		this.cPUNo = cpuNo;
	}
	/**
	 * 消息包长度.
	 */
	public short msgLen;
	
	
	
}
