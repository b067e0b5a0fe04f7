/*
 * Builds one uplink test request from a test flow's parameters and renders it in three forms: a
 * binary header, a binary payload and a text map. buildReqMsg must run first. It reads the values
 * from the flow's parameter map and its parent, stores them in fields, fills the shared header and
 * writes text copies into msgBody. getHeadBinMsg, getBinMsg and getSendResult then only read those
 * fields, so calling them earlier yields zeros and an empty header.
 */
package com.beldatra.lmt.umts141.taskadapter.umts;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.N141TestCommon;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.n141commgr.umts.UMTSSendBinHead;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

/*
 * USeMsg.MsgPara 参数
 * ===== ================================ =========
 *  参数  名称                              类型
 * ===== ================================ =========
 *   D0   系统内部保留                         U8
 *   D1   UL scramble Code                    U32
 *   D2   UL Scramble Code Length             U8
 *   D3   Propagation Delay                   U8
 *   D4   Chip Offset                         U16
 *   D5   Report Period                       U8
 *   D6   保留                                 U8
 *   之后: U16 (固定为2), Cabine id U8, Frame id U8, Slot id U8, DSP id U8, CPU id U32
 * ===== ================================ =========
 */

public class ULHSDPCCHAdapter extends ULBasicTestAdapter {

	public static final String CMDID = "ID_RM_141UMTS_TEST";
	private static final short BYTE_DATA_LENGTH = 22;

	/**
	 * Each field has the wire width from the table above, so wider values from the parameter map
	 * are cut down when buildReqMsg reads them.
	 */
	private int eNodeBULScramble;// UL scramble Code   U32
	private byte eNodeBULScrambleCodeLength;// UL Scramble Code Length   U8
	private byte eNodeBULPropagationDelay;// Propagation Delay   U8
	private byte eNodeBULFrameOffset;// Frame Offset   U8
	private short eNodeBULCodeOffset;// Chip Offset   U16
	private byte eNodeBULReportingPeriod;// Report Period   U8
	private byte eNodeBULDebugSwitch;                     //  调试开关 U8

	/**
	 * One header per adapter; every buildReqMsg call overwrites its command code, handle, user id
	 * and message code.
	 */
	private UMTSSendBinHead head = new UMTSSendBinHead();
	
	/**
	 * Location values are held as int but all except the CPU id go out as one byte, keeping only
	 * the low 8 bits: 300 (0x12C) is sent as 0x2C.
	 */
	private int umtsULPRackNo = 0;
	private int umtsULPFrameNo = 0;
	private int umtsULPSlotNo = 0;
	private int umtsNddDSPID = 0;
	private int umtsNddDSPCPUID = 0;

	public byte[] getBinMsg(short sHandle) {
		// A new ByteBuffer is zero-filled and big-endian, so multi-byte fields are written most
		// significant byte first.
		ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);

		byBin.put((byte) 0x00);// D0 系统内部保留
		byBin.putInt(eNodeBULScramble);// D1 UL scramble Code U32
		byBin.put(eNodeBULScrambleCodeLength);
		byBin.put(eNodeBULPropagationDelay);
		byBin.putShort(eNodeBULCodeOffset);
		byBin.put(eNodeBULReportingPeriod);
		// D6 is reserved and always sent as zero.
		byBin.put((byte) 0x00); 
		// The fixed value 2 precedes the location block, as the table above shows.
		byBin.putShort((short) 2);	

		byBin.put((byte)umtsULPRackNo);
		byBin.put((byte)umtsULPFrameNo);
		byBin.put((byte)umtsULPSlotNo);
		byBin.put((byte)umtsNddDSPID);
		// The CPU id is the only location value sent as four bytes.
		byBin.putInt(umtsNddDSPCPUID);
		// array() returns the whole backing array of BYTE_DATA_LENGTH bytes, not just the written
		// part.
		return byBin.array();
	}

	public byte[] getHeadBinMsg() {
		return head.getBinMsg();
	}

	public String buildReqMsg(Map<String, String> msgBody, short handle,TestFlowData pTestDataIt) {
		Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
		messageCode=startMsgCodeMap.get(pTestDataIt.getSzFlowName());
		Map<String, Long>  paramValueMap = pTestDataIt.getParamValueMap();
		// Each lookup unboxes a Long; a key missing from the map gives null and a
		// NullPointerException here. byteValue and shortValue keep only the low bits, so 200
		// becomes the byte -56.
		eNodeBULScramble=paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDScramble")).intValue();
		eNodeBULFrameOffset=paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDFrameOffset")).byteValue();
		eNodeBULCodeOffset=paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDCodeOffset")).shortValue();
		eNodeBULReportingPeriod=paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDReportingPeriod")).byteValue();
		eNodeBULPropagationDelay=paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDPropagationDelay")).byteValue();
		eNodeBULDebugSwitch = paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDDPCHDebugSwitch")).byteValue();
		eNodeBULScrambleCodeLength=paramValueMap.get(N141ResUtil.getString("eNodeBULScrambleType")).byteValue();
		// Rack, frame, slot, DSP and CPU ids come from the parent flow through getParentParam, not
		// from this flow's own map.
		umtsULPRackNo = getParentParam(N141ResUtil.getString("umtsULPRackNo"), pTestDataIt);
		umtsULPFrameNo = getParentParam(N141ResUtil.getString("umtsULPFrameNo"), pTestDataIt);
		umtsULPSlotNo = getParentParam(N141ResUtil.getString("umtsULPSlotNo"), pTestDataIt);
		umtsNddDSPID = getParentParam(N141ResUtil.getString("umtsNddDSPID"), pTestDataIt);
		umtsNddDSPCPUID = getParentParam(N141ResUtil.getString("umtsNddDSPCPUID"), pTestDataIt);
		
		
		cellId=getParentCellID(pTestDataIt);
		
		// The command code is fixed; only the handle and message code vary between requests.
		head.setCmdCode((short) 0x7441);
		head.setHandle(handle);
		head.setUserId(0x0);
		head.setMessageCode((short) messageCode);
		// The test object and item are fixed at 1 and 2 for this adapter, and msgBody repeats them
		// below.
		setTestObject((byte) 0x01);// TestObject
		setTestItem((byte) 0x02);// TestItem

		// msgBody receives text copies for display. Narrow fields print as signed Java numbers, so
		// a stored byte of 200 shows as "-56".
		msgBody.put("cmdid", CMDID);
		msgBody.put("handle", handle + "");
		msgBody.put("ReceiverPId", String.valueOf(340));
		msgBody.put("MessageCode", messageCode + "");
		msgBody.put("TestObject", String.valueOf(testObject));// TestObject
		msgBody.put("TestItem", String.valueOf(2));// TestItem

		msgBody.put("LocalCellId", cellId + "");// LocalCellId

		msgBody.put("UL Cabine", umtsULPRackNo + "");
		msgBody.put("UL Frame", umtsULPFrameNo + "");
		msgBody.put("UL Slot", umtsULPSlotNo + "");
		msgBody.put("UL DSP CPU Id", umtsNddDSPCPUID + "");// UL DSP CPU Id
		msgBody.put("UL DSP ID", umtsNddDSPID + "");// UL DSP ID

		msgBody.put("UL scramble Code", eNodeBULScramble + "");

		msgBody.put("Frame Offset", eNodeBULFrameOffset + "");
		msgBody.put("Chip Offset", eNodeBULCodeOffset + "");// Chip Offset
		msgBody.put("Report Period", eNodeBULReportingPeriod + "");// Report Period
		msgBody.put("Propagation Delay", eNodeBULPropagationDelay + "");
		msgBody.put("DebugSwitch", eNodeBULDebugSwitch + "");
		
		msgBody.put("UL Scramble Code Length", eNodeBULScrambleCodeLength + "");

		
		DebugTracer.trace(
        		1,
        		"ULDpchAdapter()",
        		"buildReqMsg()",
        		"msgBody is: " + msgBody.toString());
		// The result travels through msgBody and the fields; the returned string is always empty.
		return "";
	}

	/**
	 * Hex text of the values from the last buildReqMsg call, one line per value, each ended by
	 * AppFrame.STRRN.
	 */
	public String getSendResult() {
		StringBuffer retPUCCHMsg = new StringBuffer();
		retPUCCHMsg.append("MessageCode:" + AppFrame.buildHexStr(messageCode)+ AppFrame.STRRN);
		retPUCCHMsg.append("MsgParaV.Cell id:" + AppFrame.buildHexStr(cellId)+ AppFrame.STRRN);
		retPUCCHMsg.append("MsgParaV.eNodeBULPdchDScramble:" + AppFrame.buildHexStr(eNodeBULScramble)+ AppFrame.STRRN);
		retPUCCHMsg.append("MsgParaV.eNodeBULPdchDFrameOffset:" + AppFrame.buildHexStr(getIntFromByte(eNodeBULFrameOffset))+ AppFrame.STRRN);
		retPUCCHMsg.append("MsgParaV.eNodeBULPdchDCodeOffset:" + AppFrame.buildHexStr(getIntFromShort(eNodeBULCodeOffset))+ AppFrame.STRRN);
		retPUCCHMsg.append("MsgParaV.eNodeBULPdchDReportingPeriod:" + AppFrame.buildHexStr(getIntFromByte(eNodeBULReportingPeriod))+ AppFrame.STRRN);
		retPUCCHMsg.append("MsgParaV.eNodeBULPdchDPropagationDelay:" + AppFrame.buildHexStr(getIntFromByte(eNodeBULPropagationDelay))+ AppFrame.STRRN);
		return retPUCCHMsg.toString();
	}
}
