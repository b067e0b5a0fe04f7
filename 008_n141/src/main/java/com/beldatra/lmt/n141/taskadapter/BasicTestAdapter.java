/*
 * Base for test adapters: subclasses build the request text, binary message and header, while this
 * class holds shared helpers. The unsigned helpers turn signed int, short and byte values into
 * their unsigned decimal form. The getParent* methods read device numbers and the local cell ID
 * from the parent node's TestFlowData in the shared map, falling back to the node's own.
 * buildStopReqMsg sets messageCode, cellId, the device numbers and the header, and getStopBinMsg
 * and getSendStopResult read those fields, so they give the stop values only after it runs.
 */
package com.beldatra.lmt.n141.taskadapter;

import com.beldatra.lmt.n141.n141commgr.AppFrame;
import com.beldatra.lmt.n141.n141commgr.N141TestCommon;
import com.beldatra.lmt.n141.n141commgr.NodeFlowInfo;
import com.beldatra.lmt.n141.n141commgr.SendBinHead;
import com.beldatra.lmt.n141.n141commgr.TestFlowData;
import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public abstract class BasicTestAdapter {

	/**
	 * Set from the stop code map in buildStopReqMsg.
	 */
	public int messageCode;
	/**
	 * Header filled by buildStopReqMsg with lengths, handle and device numbers.
	 */
	public SendBinHead newHead = new SendBinHead();
	
	/**
	 * Overwritten by buildStopReqMsg with the parent node's values.
	 */
	public int iCabinetNo = 0; 
	public int iSubrackNo = 0;
	// EQP no
	public int iSlotNo;
	public int iCPUNo;
	public int iCoreNo;
	
	/**
	 * Narrowed from int, so an ID of 40000 is held as -25536.
	 */
	public short cellId;

	public abstract String buildReqMsg(Map<String, String> valuePairMap, short handle, 
			TestFlowData testDataIt);
	public abstract String getSendResult();
	public abstract byte[] getBinMsg(short handle);

	public abstract byte[] getHeadBinMsg();

	// 把int按无符号32位数转成十进制字符串
	// 思路：当传进来的参数不小于0时，那么返回的String串就是传进来的参数值的String形式，
	// 当传进来的参数为负的时候，想让返回的String串表达的内容与unsigned相同，
	// 也就说传进来0xffffffff时，String串输出4294967295
	public String getLongValueStr(int input) {
		long retValue = 0;

		// Adds 2^32 to negatives: -2147483648 becomes 2147483648.
		if (input < 0) {
			retValue = (long) (0x0000000100000000L + input);
		} else {
			retValue = (long) input;
		}
		return String.valueOf(retValue);
	}

	// 原理同上，实现short变unsigned short
	public String getIntValueStr(int input) {
		int retValue = 0;

		// -1 gives 65535 and -32768 gives 32768; only inputs from -32768 to 32767 map into
		// 0..65535, others pass through or stay negative.
		if (input < 0) {
			retValue = (int) (0x00010000 + input);
		} else {
			retValue = (int) input;
		}
		return String.valueOf(retValue);

	}

	// 原理同上，实现byte变unsigned byte
	public String getShortValueStr(int input) {
		int retValue = 0;

		// -1 gives 255 and -128 gives 128; inputs below -256 stay negative.
		if (input < 0) {
			retValue = (int) (0x0100 + input);
		} else {
			retValue = (int) input;
		}
		return String.valueOf(retValue);
	}

	// byte变unsigned byte
	public int getIntFromByte(byte input) {
		int retValue = 0;

		// Same result as input & 0xFF: (byte)0x80, which is -128, gives 128.
		if (input < 0) {
			retValue = (int) (0x0100 + input);
		} else {
			retValue = (int) input;
		}
		return retValue;
	}

	// short变unsignedshort
	public int getIntFromShort(short input) {
		int retValue = 0;

		// Same result as input & 0xFFFF: -1 gives 65535.
		if (input < 0) {
			retValue = (int) (0x00010000 + input);
		} else {
			retValue = (int) input;
		}
		return retValue;
	}
	
	/**
	 * 检查测试数据值是否正确
	 * @param strFlowType --测试类型
	 * @param paramValueArray --参数值数据
	 * @param bModify --控制TestFlowData中数据是否修改
	 * @param sHandle --Handle
	 */
	public String checkParam(String strFlowType, double[] paramValueArray,
			boolean bModify, short sHandle) {
				
		// The base version checks nothing and returns "" whatever it is given.
		return "";
	}
	
	/**
	 * 组装发送请求扩展测试灵活组网消息
	 */
	public String buildExFlowReqMsg(StringBuffer msgBody, short handle,
			TestFlowData pTestDataIt) {
		
		// The base version appends nothing to msgBody.
		return "";
	}
	
	/**
	 * 取父节点的本地小区ID，无父节点时取自身的
	 */
	public int getParentCellID(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();//父节点Handle
		// The shared map is keyed by node handle; no entry for the parent handle means the node's
		// own values are used.
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		// Values are boxed Longs; a missing key unboxes null and throws NullPointerException.
		if(null != parentTestDataIt)
			return (int)(long)parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("localCellID"));	
		else return (int)(long)testDataIt.getParamValueMap().get(N141ResUtil.getString("localCellID"));
	}
	
	/**
	 * Same parent-or-self lookup as getParentCellID, for the cabinet number.
	 */
	public int getParentCabinetNo(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();//父节点Handle
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		if(null != parentTestDataIt)
			return (int)(long)parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("CabinetNo"));
		else return (int)(long)testDataIt.getParamValueMap().get(N141ResUtil.getString("CabinetNo"));
	}
	
	/**
	 * Same parent-or-self lookup, for the subrack number.
	 */
	public int getParentSubrackNo(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();//父节点Handle
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		if(null != parentTestDataIt)
			return (int)(long)parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("SubrackNo"));
		else return (int)(long)testDataIt.getParamValueMap().get(N141ResUtil.getString("SubrackNo"));
	}
	
	/**
	 * Same parent-or-self lookup, for the slot number.
	 */
	public int getParentSlotNo(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();//父节点Handle
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		if(null != parentTestDataIt)
			return (int)(long)parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("slotNo"));
		else return (int)(long)testDataIt.getParamValueMap().get(N141ResUtil.getString("slotNo"));
	}
	
	/**
	 * Same parent-or-self lookup, for the CPU number.
	 */
	public int getParentCPUNo(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();//父节点Handle
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		if(null != parentTestDataIt)
			return (int)(long)parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("CPUNo"));
		else return (int)(long)testDataIt.getParamValueMap().get(N141ResUtil.getString("CPUNo"));
	}
	
	/**
	 * Same parent-or-self lookup, for the core number.
	 */
	public int getParentCoreNo(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();//父节点Handle
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		if(null != parentTestDataIt)
			return (int)(long)parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("CoreNo"));
		else return (int)(long)testDataIt.getParamValueMap().get(N141ResUtil.getString("CoreNo"));
	}
	
	/**
	 * 组装停止请求消息(send)
	 */
	public String buildStopReqMsg(StringBuffer msgBody, short handle,
			TestFlowData testDataIt) {
		// The stop code is looked up by flow name; a flow with no stop code throws
		// NullPointerException on unboxing.
		Map<String, Integer> stopMsgCodeMap = N141TestCommon.getInstance().getStopMsgCodeMap();
		messageCode = (int)(long)stopMsgCodeMap.get(testDataIt.getSzFlowName());


		this.newHead.setParaLen((short) 47);//整个参数部分的有效长度
		this.newHead.setMsgLen((short) 16);//消息头消息长度
		this.newHead.setHandle(handle);//Handle
		// Cell ID and device numbers all come from the parent node when it exists, so a child's
		// stop request names its parent's location.
		this.cellId = (short)getParentCellID(testDataIt);
		
		iCabinetNo = getParentCabinetNo(testDataIt);
		iSubrackNo = getParentSubrackNo(testDataIt);
		iSlotNo = getParentSlotNo(testDataIt);
		iCPUNo = getParentCPUNo(testDataIt);
		iCoreNo = getParentCoreNo(testDataIt);
		
		this.newHead.setCabinetNo(iCabinetNo);
		this.newHead.setSubrackNo(iSubrackNo);
		this.newHead.setSlotNo(iSlotNo);
		this.newHead.setCPUNo(iCPUNo);
		this.newHead.setCoreNo(iCoreNo);

		String cmdid = "ID_141TEST_DELETE_REQ";
		// Every pair ends with '&', including the last, as in
		// "cmdid=ID_141TEST_DELETE_REQ&handle=5&...&CoreNo=0&".
		msgBody.append("cmdid=" + cmdid + "&");
		msgBody.append("handle=" + handle + "&");
		msgBody.append("MessageCode=" + this.messageCode + "&");
		msgBody.append("CellId=" + this.cellId + "&");
		/**************设备号*******************/
		msgBody.append("CabinetNo=" + iCabinetNo + "&");
		msgBody.append("SubrackNo=" + iSubrackNo + "&");
		msgBody.append("iSlotNo=" + iSlotNo + "&");
		msgBody.append("CPUNo=" + iCPUNo + "&");
		msgBody.append("CoreNo=" + iCoreNo + "&");
		
		DebugTracer.trace(1, "BasicTestAdapter()",
				"buildReqMsg()", "msgBody is: " + msgBody.toString());
		
		// The request goes back through msgBody; the returned string is always "".
		return "";
	}
	
	/**
	 * buildStopReqMsg(StringBuffer msgBody, short handle,TestFlowData testDataIt) 生成请求的二进制数据
	 * 
	 */
	public byte[] getStopBinMsg() {

		// 16 bytes: three ints (12) plus two shorts (4), written big-endian, ByteBuffer's default
		// order.
		ByteBuffer byBin = ByteBuffer.allocate(16);

		byBin.putInt(this.messageCode);
		// -1 writes 0xFFFFFFFF, the value getSendStopResult shows for DspId and KernelId.
		byBin.putInt(-1);
		byBin.putInt(-1);
		// The value 2 is followed by the two-byte cell ID.
		byBin.putShort((short)2);
		byBin.putShort(this.cellId);
		
		return byBin.array();
	}
	
	public String getSendStopResult() {

		// Lists the same fields in the same order as getStopBinMsg, one per line.
		String retMsg = "MessageCode:" + AppFrame.buildHexStr(this.messageCode) + AppFrame.STRRN;
		retMsg += "DspId:" + "0xffffffff" + AppFrame.STRRN;
		retMsg += "KernelId:" + "0xffffffff" + AppFrame.STRRN;
		retMsg += "MsgParaL:" + AppFrame.buildHexStr(2) + AppFrame.STRRN;
		retMsg += "MsgParaV.Cell id:" + AppFrame.buildHexStr(this.cellId) + AppFrame.STRRN;

		return retMsg;
	}
	/*
	 * ********************************静态数据****************************************
	 * *********
	 */

	public Map<String, NodeFlowInfo> getFlowMap() {
		// These accessors go through the N141TestCommon singleton, so every adapter sees the same
		// maps.
		return N141TestCommon.getInstance().getFlowMap();
	}
	public void setMTestDataMap(Map<Short, TestFlowData> testDataMap){
		N141TestCommon.getInstance().setMTestDataMap(testDataMap);
	}
	public Map<Short, TestFlowData> getMTestDataMap(){
		return N141TestCommon.getInstance().getMTestDataMap();
	}
	public Map<Short, TestFlowData> getSuccessMTestDataMap(){
		return N141TestCommon.getInstance().getSuccessMTestDataMap();
	}
}
