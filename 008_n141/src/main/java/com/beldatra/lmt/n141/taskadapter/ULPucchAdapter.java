/*
 * Builds an uplink PUCCH setup request for up to four users from a test flow's parameters. It
 * produces a key/value body for display and a fixed 51-byte binary payload with a separate header.
 * buildReqMsg must run first: it reads the test item, user count, cell and location numbers and
 * four per-user blocks from the parameter map, and it sets the header's lengths, handle and
 * location. getBinMsg and getHeadBinMsg then serialize that state, and getSendResult prints the
 * same fields as hex text, so all three reflect the last buildReqMsg call.
 */
package com.beldatra.lmt.n141.taskadapter;

import com.beldatra.lmt.n141.n141commgr.AppFrame;
import com.beldatra.lmt.n141.n141commgr.N141TestCommon;
import com.beldatra.lmt.n141.n141commgr.TestFlowData;
import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class ULPucchAdapter extends BasicTestAdapter{

	/**
	 * Sent as the cmdid entry of the request body.
	 */
	public static final String CMDID =  "ID_141TEST_ULPUCCH_SETUP_REQ";

	/**
	 * Count of getBinMsg's writes: 14 bytes of ints and msgParaL, then cellId 2, testItem 1 and
	 * userNum 2 (19 so far), then four 8-byte user blocks (32), giving 51. The buffer is fixed at
	 * this size, so any extra field needs a matching increase.
	 */
	private static final short BYTE_DATA_LENGTH = 51;
	/**
	 * Given to the header as its parameter length, 31 more than the data length, the same gap
	 * PRACH uses.
	 */
	private static final short BYTE_PARA_LENGTH = 82;

	// byte 0-3
	public int dspId = 0xFFFFFFFF;
	// byte 4-7
	public int kernelId = 0xFFFFFFFF;

	// byte 8-9
	public short msgParaL = 0x0025;


	 // byte 12 
	private byte testItem;

	// byte 13 - 14
	private short userNum;

	// byte 15 - 16
	private short crNti1;

	// byte 17
	private byte pucchFormat1;

	// byte 18 - 19
	private short pucchResCodeChnal1;

	// byte 20 - 21
	private short pattern1;

	// byte 22
	private byte tddAckMode1;

	// byte 23 - 24
	private short crNti2;

	// byte 25
	private byte pucchFormat2;

	// byte 26 - 27
	private short pucchResCodeChnal2;

	// byte 28 - 29
	private short pattern2;

	// byte 30
	private byte tddAckMode2;

	// byte 31 - 32
	private short crNti3;

	// byte 33
	private byte pucchFormat3;

	// byte 34 - 35
	private short pucchResCodeChnal3;

	// byte 36 - 37
	private short pattern3;

	// byte 38
	private byte tddAckMode3;

	// byte 39 - 40
	private short crNti4;

	// byte 41
	private byte pucchFormat4;

	// byte 42 - 43
	private short pucchResCodeChnal4;

	// byte 44 - 45
	private short pattern4;

	// byte 46
	private byte tddAckMode4;

	/**
	 * The byte numbers on the fields count from dspId and leave out the 4-byte message code, so
	 * add 4 for the index in the returned array. For example, testItem, marked byte 12, lands at
	 * index 16.
	 */
	@Override
	public byte[] getBinMsg(short sHandle){

		// Big-endian by default; writing past 51 bytes throws BufferOverflowException.
		ByteBuffer byBin = ByteBuffer.allocate((int)BYTE_DATA_LENGTH);

		byBin.putInt(this.messageCode); //消息码:4byte
		byBin.putInt(this.dspId); //dspId:4byte
		byBin.putInt(this.kernelId); //kernelId:4byte
		// msgParaL is 0x25 = 37, the sum of cellId 2, testItem 1, userNum 2 and four 8-byte user
		// blocks.
		byBin.putShort(this.msgParaL); //msgParaL:2byte
		byBin.putShort(this.cellId); // 小区标识
		byBin.put(this.testItem); // 测试项目
		// All four user blocks follow unconditionally, whatever userNum holds, so the layout never
		// shrinks.
		byBin.putShort(this.userNum); // 用户数
		byBin.putShort(this.crNti1); // 用户1 C-RNTI
		byBin.put(this.pucchFormat1); // 用户1 PUCCH格式
		byBin.putShort(this.pucchResCodeChnal1); // 用户1 PUCCH资源定义
		byBin.putShort(this.pattern1); // 用户1 Patter定义
		// Each user block is C-RNTI 2, format 1, resource 2, pattern 2 and TDD ack mode 1, 8 bytes
		// in total.
		byBin.put(this.tddAckMode1);

		// Users two to four repeat the first block's layout and order exactly.
		byBin.putShort(this.crNti2); 
		byBin.put(this.pucchFormat2);
		byBin.putShort(this.pucchResCodeChnal2);
		byBin.putShort(this.pattern2);
		byBin.put(this.tddAckMode2);

		byBin.putShort(this.crNti3); 
		byBin.put(this.pucchFormat3);
		byBin.putShort(this.pucchResCodeChnal3);
		byBin.putShort(this.pattern3);
		byBin.put(this.tddAckMode3);

		byBin.putShort(this.crNti4); 
		byBin.put(this.pucchFormat4);
		byBin.putShort(this.pucchResCodeChnal4);
		byBin.putShort(this.pattern4);
		byBin.put(this.tddAckMode4);

		// Returns the backing array; fields never set by buildReqMsg keep Java's default zero.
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


	// 构造并显示PUCCH消息字符串
	@Override
	public String buildReqMsg(Map<String, String> msgBody,short handle, TestFlowData pTestDataIt){

		// construct start message code , message length
		Map<String,Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
		// Unboxing the lookup throws NullPointerException when the flow name has no start message
		// code.
		this.messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName());	
		this.newHead.setParaLen(BYTE_PARA_LENGTH);
		this.newHead.setMsgLen(BYTE_DATA_LENGTH);
		this.newHead.setHandle(handle);

		// Keys come from N141ResUtil.getString, and the map values must exist under those strings;
		// an absent key makes the following byteValue or shortValue call throw
		// NullPointerException.
		Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();

		//测试项目
		this.testItem = paramValueMap.get(N141ResUtil.getString("eNodeBULTestItem")).byteValue();
		//用户数
		this.userNum = paramValueMap.get(N141ResUtil.getString("eNodeBULUserNum")).shortValue();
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

		// The header's location is copied only after all five numbers are read, so header and body
		// carry the same values.
		this.newHead.setCabinetNo(this.iCabinetNo);
		this.newHead.setSubrackNo(this.iSubrackNo);
		this.newHead.setSlotNo(this.iSlotNo);
		this.newHead.setCPUNo(this.iCPUNo);
		this.newHead.setCoreNo(this.iCoreNo);

		//第一用户
		this.crNti1 = paramValueMap.get(N141ResUtil.getString("eNodeBULCRnti1")).shortValue();
		// byteValue keeps the low 8 bits and shortValue the low 16, so 300 becomes 44 and 70000
		// becomes 4464; the same truncation applies to every user field.
		this.pucchFormat1 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchFormat1")).byteValue();
		this.pucchResCodeChnal1 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchResCod1")).shortValue();
		this.pattern1 = paramValueMap.get(N141ResUtil.getString("eNodeBULPattern1")).shortValue();
		this.tddAckMode1 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchTddAck1")).byteValue();
		
		//第二用户
		this.crNti2 = paramValueMap.get(N141ResUtil.getString("eNodeBULCRnti2")).shortValue();
		// Users two to four are read whatever userNum holds, so the parameter map must hold every
		// key for all four users even when fewer are tested.
		this.pucchFormat2 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchFormat2")).byteValue();
		this.pucchResCodeChnal2 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchResCod2")).shortValue();
		this.pattern2 = paramValueMap.get(N141ResUtil.getString("eNodeBULPattern2")).shortValue();
		this.tddAckMode2 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchTddAck2")).byteValue();

		//第三用户
		this.crNti3 = paramValueMap.get(N141ResUtil.getString("eNodeBULCRnti3")).shortValue();
		this.pucchFormat3 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchFormat3")).byteValue();
		this.pucchResCodeChnal3 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchResCod3")).shortValue();
		this.pattern3 = paramValueMap.get(N141ResUtil.getString("eNodeBULPattern3")).shortValue();
		this.tddAckMode3 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchTddAck3")).byteValue();

		//第四用户
		this.crNti4 = paramValueMap.get(N141ResUtil.getString("eNodeBULCRnti4")).shortValue();
		this.pucchFormat4 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchFormat4")).byteValue();
		this.pucchResCodeChnal4 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchResCod4")).shortValue();
		this.pattern4 = paramValueMap.get(N141ResUtil.getString("eNodeBULPattern4")).shortValue();
		this.tddAckMode4 = paramValueMap.get(N141ResUtil.getString("eNodeBULPucchTddAck4")).byteValue();


		// construct xml message body
		msgBody.put("cmdid", CMDID);
		// The request goes back to the caller through msgBody, overwriting any entry already under
		// these keys.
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
		// Unlike the PRACH adapter, the test item here comes from the parameter map.
		msgBody.put("TestItem", this.testItem +"");
		msgBody.put("UserNum", this.userNum +"");

		// C-RNTI and pattern are formatted by getIntValueStr, while format, resource and TDD
		// fields use plain concatenation, which prints a short with bit 15 set as negative (0x8000
		// gives -32768).
		msgBody.put("CRnti1", this.getIntValueStr(this.crNti1));
		msgBody.put("PucchFormat1", this.pucchFormat1 + "");
		msgBody.put("PucchResCodeChnal1",this.pucchResCodeChnal1+"");
		msgBody.put("Pattern1", this.getIntValueStr(this.pattern1));
		msgBody.put("TddAckMode1",this.tddAckMode1+"");

		msgBody.put("CRnti2", this.getIntValueStr(this.crNti2));
		msgBody.put("PucchFormat2", this.pucchFormat2 + "");
		msgBody.put("PucchResCodeChnal2",this.pucchResCodeChnal2+"");
		msgBody.put("Pattern2", this.getIntValueStr(this.pattern2));
		msgBody.put("TddAckMode2",this.tddAckMode2+"");
		
		msgBody.put("CRnti3", this.getIntValueStr(this.crNti3));
		msgBody.put("PucchFormat3", this.pucchFormat3 + "");
		msgBody.put("PucchResCodeChnal3",this.pucchResCodeChnal3+"");
		msgBody.put("Pattern3", this.getIntValueStr(this.pattern3));
		msgBody.put("TddAckMode3",this.tddAckMode3+"");
		
		msgBody.put("CRnti4", this.getIntValueStr(this.crNti4));
		msgBody.put("PucchFormat4", this.pucchFormat4 + "");
		msgBody.put("PucchResCodeChnal4",this.pucchResCodeChnal4+"");
		msgBody.put("Pattern4", this.getIntValueStr(this.pattern4));
		msgBody.put("TddAckMode4",this.tddAckMode4+"");
		
		// SlotNo carries the slot number followed by '&', while iSlotNo holds it bare.
		msgBody.put("SlotNo", this.iSlotNo + "&");

		DebugTracer.trace(1, "ULPucchAdapter()", "buildReqMsg()", "msgBody is: "+ msgBody.toString());

		// Always empty; the caller receives the request through msgBody.
		return "";
	}


	@Override
	public String getSendResult() {

        // Lines follow the binary layout's order, each ended by AppFrame.STRRN.
        StringBuffer retPUCCHMsg = new StringBuffer();

        retPUCCHMsg.append("MessageCode:" + AppFrame.buildHexStr(this.messageCode) + AppFrame.STRRN);
        retPUCCHMsg.append("DspId:" + AppFrame.buildHexStr(this.dspId) + AppFrame.STRRN);
        retPUCCHMsg.append("KernelId:" + AppFrame.buildHexStr(this.kernelId) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaL:" + AppFrame.buildHexStr(this.msgParaL) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.Cell id:" + AppFrame.buildHexStr(this.cellId) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.TestItem:" + AppFrame.buildHexStr(this.testItem) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.UserNum:" + AppFrame.buildHexStr(this.userNum) + AppFrame.STRRN);

        // C-RNTI and pattern pass through getIntFromShort before hex formatting; the other user
        // fields are formatted directly.
        retPUCCHMsg.append("MsgParaV.CRnti1:" + AppFrame.buildHexStr(this.getIntFromShort(this.crNti1)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.PucchFormat1:" + AppFrame.buildHexStr(this.pucchFormat1) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.PucchResCodeChnal1:" + AppFrame.buildHexStr(this.pucchResCodeChnal1) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.Pattern1:" + AppFrame.buildHexStr(this.getIntFromShort(this.pattern1)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.TddAckMode1" + AppFrame.buildHexStr(this.tddAckMode1) + AppFrame.STRRN);

        retPUCCHMsg.append("MsgParaV.CRnti2:" + AppFrame.buildHexStr(this.getIntFromShort(this.crNti2)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.PucchFormat2:" + AppFrame.buildHexStr(this.pucchFormat2) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.PucchResCodeChnal2:" + AppFrame.buildHexStr(this.pucchResCodeChnal2) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.Pattern2:" + AppFrame.buildHexStr(this.getIntFromShort(this.pattern2)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.TddAckMode2:" + AppFrame.buildHexStr(this.tddAckMode2) + AppFrame.STRRN);

        retPUCCHMsg.append("MsgParaV.CRnti3:" + AppFrame.buildHexStr(this.getIntFromShort(this.crNti3)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.PucchFormat3:" + AppFrame.buildHexStr(this.pucchFormat3) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.PucchResCodeChnal3:" + AppFrame.buildHexStr(this.pucchResCodeChnal3) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.Pattern3:" + AppFrame.buildHexStr(this.getIntFromShort(this.pattern3)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.TddAckMode3:" + AppFrame.buildHexStr(this.tddAckMode3) + AppFrame.STRRN);

        retPUCCHMsg.append("MsgParaV.CRnti4:" + AppFrame.buildHexStr(this.getIntFromShort(this.crNti4)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.PucchFormat4:" + AppFrame.buildHexStr(this.pucchFormat4) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.PucchResCodeChnal4:" + AppFrame.buildHexStr(this.pucchResCodeChnal4) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.Pattern4:" + AppFrame.buildHexStr(this.getIntFromShort(this.pattern4)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.TddAckMode4:" + AppFrame.buildHexStr(this.tddAckMode4) + AppFrame.STRRN);

		// The text shows the values stored by the last buildReqMsg and is rebuilt on every call.
		return retPUCCHMsg.toString();
	}

}
