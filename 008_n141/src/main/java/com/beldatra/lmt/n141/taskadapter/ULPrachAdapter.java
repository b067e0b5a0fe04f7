/*
 * Builds an uplink PRACH setup request from a test flow's parameters. It produces two things: a
 * key/value body for display and a fixed 19-byte binary payload with a separate header.
 * buildReqMsg must run first, because it sets the message code, cell and location numbers, the RTD
 * and preamble bytes, and the header's lengths and handle. getBinMsg, getHeadBinMsg and
 * getSendResult then serialize or print whatever the last buildReqMsg stored.
 */
package com.beldatra.lmt.n141.taskadapter;

import com.beldatra.lmt.n141.n141commgr.AppFrame;
import com.beldatra.lmt.n141.n141commgr.N141TestCommon;
import com.beldatra.lmt.n141.n141commgr.TestFlowData;
import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class ULPrachAdapter extends BasicTestAdapter{

	public static final String CMDID = "ID_141TEST_ULPRACH_SETUP_REQ";

	/**
	 * Equals what getBinMsg writes: three ints (12 bytes), msgParaL and cellId (4) and three
	 * single bytes (3), 19 in all. The buffer cannot grow, so writing a new field without raising
	 * this throws BufferOverflowException.
	 */
	private static final short BYTE_DATA_LENGTHS = 19;
	/**
	 * Given to the header as its parameter length; it exceeds the data length by 31, the same gap
	 * the PUCCH adapter keeps (82 versus 51).
	 */
	private static final short BYTE_PARA_LENGTHS = 50;

	// byte 0-3
	public int dspId = 0xFFFFFFFF;
	// byte 4-7
	public int kernelId = 0xFFFFFFFF;

	// byte 8-9
	public short msgParaL = 0x0005;

	/**
	 * Fixed at 8 and never taken from the flow parameters, so every PRACH request carries the same
	 * test item.
	 */
	private byte testItem = 0x08;

	private byte rtd;

	private byte preambleId;


	@Override
	public byte[] getBinMsg(short sHandle){

		// ByteBuffer is big-endian by default, so each multi-byte field goes out most significant
		// byte first.
		ByteBuffer byBin = ByteBuffer.allocate((int)BYTE_DATA_LENGTHS);

		byBin.putInt(this.messageCode); //消息码:4byte
		byBin.putInt(this.dspId); //dspId:4byte
		byBin.putInt(this.kernelId); //kernelId:4byte
		byBin.putShort(this.msgParaL); //msgParaL:2byte
		byBin.putShort(this.cellId);  
		byBin.put(this.testItem);
		byBin.put(this.rtd);
		// These three bytes plus the 2-byte cellId make up the 5 parameter bytes counted in
		// msgParaL.
		byBin.put(this.preambleId);

		return byBin.array();
	}

	/**
	 * 根据消息参数要求生成消息头信息.
	 */
	@Override
	public byte[] getHeadBinMsg(){
		// Only reflects lengths, handle and location after buildReqMsg has filled newHead.
		return this.newHead.getBinMsg();
	}


	// 构造并显示PRACH消息字符串
	@Override
	public String buildReqMsg(Map<String, String> msgBody,short handle, TestFlowData pTestDataIt){

		// construct start message code , message length
		Map<String,Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
		// Unboxing the lookup throws NullPointerException when the flow name has no start message
		// code.
		this.messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName());	
		this.newHead.setParaLen(BYTE_PARA_LENGTHS);
		this.newHead.setMsgLen(BYTE_DATA_LENGTHS);
		this.newHead.setHandle(handle);

		Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();

		// construct xml message body
		//小区标识
		this.cellId  = (short) this.getParentCellID(pTestDataIt);  
		// 机柜号
		this.iCabinetNo = this.getParentCabinetNo(pTestDataIt);
		// 子架号
		this.iSubrackNo = this.getParentSubrackNo(pTestDataIt);
		// 槽位号
		this.iSlotNo = this.getParentSlotNo(pTestDataIt);
		// CPU号
		this.iCPUNo = this.getParentCPUNo(pTestDataIt);
		// Core号
		this.iCoreNo = this.getParentCoreNo(pTestDataIt);
		//RTD
		this.rtd = paramValueMap.get(N141ResUtil.getString("eNodeBULRTD")).byteValue();
		//preambleId
		this.preambleId = paramValueMap.get(N141ResUtil.getString("eNodeBULPreambleId")).byteValue();

		this.newHead.setCabinetNo(this.iCabinetNo);
		this.newHead.setSubrackNo(this.iSubrackNo);
		this.newHead.setSlotNo(this.iSlotNo);
		this.newHead.setCPUNo(this.iCPUNo);
		this.newHead.setCoreNo(this.iCoreNo);

		msgBody.put("cmdid", CMDID);
		msgBody.put("handle", handle+"");
		msgBody.put("MessageCode",this.messageCode +"");
		msgBody.put("CellId", this.cellId +"");
		// 机柜号
		msgBody.put("CabinetNo", this.iCabinetNo + "");
		// 子架号
		msgBody.put("SubrackNo", this.iSubrackNo + "");
		// 槽位号
		msgBody.put("iSlotNo", this.iSlotNo + "");
		// CPU号
		msgBody.put("CPUNo", String.valueOf(this.iCPUNo));
		// Core号
		msgBody.put("CoreNo", String.valueOf(this.iCoreNo));
		msgBody.put("TestItem", this.testItem +"");
		// RTD and PreambleId were cut to their low 8 bits by byteValue, so a parameter of 300 is
		// stored and sent as 44.
		msgBody.put("RTD", this.getShortValueStr(this.rtd));
		msgBody.put("PreambleId", this.getShortValueStr(this.preambleId));

		msgBody.put("SlotNo", this.iSlotNo + "");

		DebugTracer.trace(1, "ULPrachAdapter()", "buildReqMsg()", "msgBody is: "+ msgBody.toString());

		// Always empty; the caller receives the request through msgBody.
		return "";
	}


	@Override
	public String getSendResult() {

        StringBuffer retPRACHMsg = new StringBuffer();

        retPRACHMsg.append("MessageCode:" + AppFrame.buildHexStr(this.messageCode) + AppFrame.STRRN);
        retPRACHMsg.append("DspId:" + AppFrame.buildHexStr(this.dspId) + AppFrame.STRRN);
        retPRACHMsg.append("KernelId:" + AppFrame.buildHexStr(this.kernelId) + AppFrame.STRRN);
        retPRACHMsg.append("MsgParaL:" + AppFrame.buildHexStr(this.msgParaL) + AppFrame.STRRN);
        retPRACHMsg.append("MsgParaV.Cell id:" + AppFrame.buildHexStr(this.cellId) + AppFrame.STRRN);
        retPRACHMsg.append("MsgParaV.TestItem:" + AppFrame.buildHexStr(this.testItem) + AppFrame.STRRN);
        // RTD and PreambleId go through getIntFromByte before hex formatting, while testItem is
        // passed directly.
        retPRACHMsg.append("MsgParaV.RTD" + AppFrame.buildHexStr(this.getIntFromByte(this.rtd)) + AppFrame.STRRN);
        retPRACHMsg.append("MsgParaV.PreambleId:" + AppFrame.buildHexStr(this.getIntFromByte(this.preambleId)) + AppFrame.STRRN);

		return retPRACHMsg.toString();
	}

}
