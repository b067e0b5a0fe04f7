/*
 * Builds the uplink setup request for a test flow, with command id ID_141TEST_UL_SETUP_REQ, made
 * of a common part and four per-user blocks that share one layout. It also renders that request as
 * a trace map, a binary body and hex text. buildReqMsg copies the flow's parameter values into
 * instance fields, fills the inherited message header, and writes the string map. getBinMsg packs
 * the same fields into a 160-byte body, getSendResult prints them as hex, and getHeadBinMsg
 * returns the header bytes. All three read what buildReqMsg stored, so it must run first for each
 * request. The fields are plain mutable state, so an instance holds one request at a time.
 * checkParam works on its own input: it checks that the four RB lengths from a raw value array
 * factor into 2, 3 and 5 only.
 */
package com.beldatra.lmt.n141.taskadapter;

import com.beldatra.lmt.n141.n141commgr.AppFrame;
import com.beldatra.lmt.n141.n141commgr.N141TestCommon;
import com.beldatra.lmt.n141.n141commgr.NodeFlowInfo;
import com.beldatra.lmt.n141.n141commgr.TestFlowData;
import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter whose instance fields mirror the request body one to one: a common part, then four user
 * blocks that differ only by the suffix digit.
 */
public class ULeNodeBTESTAdapter extends BasicTestAdapter {
	/** 数据长度,单位字节. */
	private static final short BYTE_DATA_LENGTH = 0x00A0;

	/** 消息参数长度. */
	private static final short MSGPARAL = 0x0092;

	/** 内核编号. */
	private static final int KERNEID = -1;

	/** DSP编号. */
	private static final int DSPID = -1;

	/**
	 * Common request values, taken from the parameter map in buildReqMsg and written right after
	 * the cell id.
	 */
	private byte testItem;
	private byte bUCloseLoopTestInd;
	private short userNum;
	/**
	 * Parameter map of the flow passed to the last buildReqMsg call; updateValues reads every
	 * per-user value from it.
	 */
	private Map<String, Long> paramValueMap;
	/**
	 * User 1 block. The rbStart and rbLen defaults of 1 only show if the binary or text form is
	 * built before buildReqMsg has run.
	 */
	private short cRnti1;
	private byte vSGBBId1;
	private byte rbStart1 = 1;
	private byte rbLen1 = 1;
	private int tbsBitLen1;
	private byte enModulation1;
	private byte maxRetransNum1;

	/**
	 * Full 64-bit pattern as read from the map; only its two 32-bit halves below are sent, shown
	 * and traced.
	 */
	private long schePattern1;
	/**
	 * High 32 bits of schePattern1, packed before the low half.
	 */
	private int schePattern11;
	private int schePattern12;
	private byte srsBandwidth1;
	private byte srsBandwidthb1;
	private byte srsTransComb1;
	private byte ueSrsCyclicShift1;
	private byte ueSrsFreqPos1;
	private byte sRSConfigurationIndexISRS1;
	private byte ackSize1;
	private byte harqACKoffset1;

	/**
	 * Same split as schePattern1: the long is kept, and the high and low ints are what the message
	 * uses.
	 */
	private long ackPattern1;
	private int ackPattern11;
	private int ackPattern12;
	/**
	 * User 2 block, same types and order as user 1.
	 */
	private short cRnti2;
	private byte vSGBBId2;
	private byte rbStart2 = 1;
	private byte rbLen2 = 1;
	private int tbsBitLen2;
	private byte enModulation2;
	private byte maxRetransNum2;

	private long schePattern2;
	private int schePattern21;
	private int schePattern22;
	private byte srsBandwidth2;
	private byte srsBandwidthb2;
	private byte srsTransComb2;
	private byte ueSrsCyclicShift2;
	private byte ueSrsFreqPos2;
	private byte sRSConfigurationIndexISRS2;
	private byte ackSize2;
	private byte harqACKoffset2;

	private long ackPattern2;
	private int ackPattern21;
	private int ackPattern22;
	/**
	 * User 3 block, same types and order as user 1.
	 */
	private short cRnti3;
	private byte vSGBBId3;
	private byte rbStart3 = 1;
	private byte rbLen3 = 1;
	private int tbsBitLen3;
	private byte enModulation3;
	private byte maxRetransNum3;

	private long schePattern3;
	private int schePattern31;
	private int schePattern32;
	private byte srsBandwidth3;
	private byte srsBandwidthb3;
	private byte srsTransComb3;
	private byte ueSrsCyclicShift3;
	private byte ueSrsFreqPos3;
	private byte sRSConfigurationIndexISRS3;
	private byte ackSize3;
	private byte harqACKoffset3;

	private long ackPattern3;
	private int ackPattern31;
	private int ackPattern32;
	/**
	 * User 4 block, same types and order as user 1.
	 */
	private short cRnti4;
	private byte vSGBBId4;
	private byte rbStart4 = 1;
	private byte rbLen4 = 1;
	private int tbsBitLen4;
	private byte enModulation4;
	private byte maxRetransNum4;

	private long schePattern4;
	private int schePattern41;
	private int schePattern42;
	private byte srsBandwidth4;
	private byte srsBandwidthb4;
	private byte srsTransComb4;
	private byte ueSrsCyclicShift4;
	private byte ueSrsFreqPos4;
	private byte sRSConfigurationIndexISRS4;
	private byte ackSize4;
	private byte harqACKoffset4;

	private long ackPattern4;
	private int ackPattern41;
	private int ackPattern42;

	/**
	 * Fills the header and the instance fields from testDataIt, then writes every value as a
	 * string into the caller's msgBody. It returns an empty string, so callers read the outcome
	 * from msgBody and from the later getBinMsg and getSendResult calls.
	 */
	@Override
	public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData testDataIt) {
		// The message code is chosen by the flow's name in the shared start-code map.
		Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
		messageCode = startMsgCodeMap.get(testDataIt.getSzFlowName());
		// The header parameter length is a literal set apart from MSGPARAL and BYTE_DATA_LENGTH,
		// so a change to the body layout does not update it.
		newHead.setParaLen((short) 191);
		newHead.setMsgLen(BYTE_DATA_LENGTH);
		newHead.setHandle(handle);

		// Store the map before updateValues runs, because that method reads only this field.
		paramValueMap = testDataIt.getParamValueMap();
		// The parent cell id is narrowed to short, so values above 32767 wrap to negative.
		cellId = (short) getParentCellID(testDataIt);
		iCabinetNo = getParentCabinetNo(testDataIt);
		iSubrackNo = getParentSubrackNo(testDataIt);
		iSlotNo = getParentSlotNo(testDataIt);
		iCPUNo = getParentCPUNo(testDataIt);
		iCoreNo = getParentCoreNo(testDataIt);

		// Each value is looked up under a resource-provided key. A missing key makes get return
		// null and the unboxing call throw NullPointerException. byteValue keeps only the low 8
		// bits, so 300 becomes 44.
		testItem = paramValueMap.get(N141ResUtil.getString("eNodeBULTestItem")).byteValue();
		bUCloseLoopTestInd = paramValueMap.get(N141ResUtil.getString("eNodeBUCloseLoopTestInd")).byteValue();
		userNum = paramValueMap.get(N141ResUtil.getString("eNodeBULUserNum")).shortValue();

		// The location in the header comes from the parent lookups just above, so the header names
		// the same target as the body.
		newHead.setCabinetNo(iCabinetNo);
		newHead.setSubrackNo(iSubrackNo);
		newHead.setSlotNo(iSlotNo);
		newHead.setCPUNo(iCPUNo);
		newHead.setCoreNo(iCoreNo);

		// Must run before appendMsgBody and before any getBinMsg or getSendResult call, since all
		// of them read the per-user fields it sets.
		updateValues();

		String cmdid = "ID_141TEST_UL_SETUP_REQ";

		// msgBody is the caller's map and is changed in place; an existing entry with the same key
		// is overwritten.
		msgBody.put("cmdid", cmdid);
		msgBody.put("handle", handle + "");
		msgBody.put("MessageCode", messageCode + "");
		msgBody.put("CellId", cellId + "");
		msgBody.put("CabinetNo", iCabinetNo + "");
		msgBody.put("SubrackNo", iSubrackNo + "");
		// This key is "iSlotNo" while its neighbours drop the prefix; whatever reads the map has
		// to use it exactly.
		msgBody.put("iSlotNo", iSlotNo + "");
		msgBody.put("CPUNo", String.valueOf(iCPUNo));
		msgBody.put("CoreNo", String.valueOf(iCoreNo));
		msgBody.put("TestItem", testItem + "");
		msgBody.put("CloseLoopTestInd", bUCloseLoopTestInd + "");
		msgBody.put("UserNum", userNum + "");

		// Adds the per-user entries after the common ones; the map has no order, so that sequence
		// is not kept.
		appendMsgBody(msgBody);
		DebugTracer.trace(1, "ULeNodeBTESTAdapter()", "buildReqMsg()",
				"msgBody is: " + msgBody.toString());
		// The empty string is the only return value; the request itself lives in msgBody and in
		// the fields.
		return "";
	}

	/**
	 * updateValues.
	 */
	private void updateValues() {
		// Reads user 1 in the same order its fields are packed by putbyBin. Each lookup throws
		// NullPointerException when its key is absent, and narrowing keeps only the low bits
		// (shortValue for CRnti, byteValue for one-byte fields).
		cRnti1 = paramValueMap.get(N141ResUtil.getString("eNodeBULCRnti1")).shortValue();
		vSGBBId1 = paramValueMap.get(N141ResUtil.getString("eNodeBUVSGBBId1")).byteValue();
		rbStart1 = paramValueMap.get(N141ResUtil.getString("eNodeBULRbStart1")).byteValue();
		rbLen1 = paramValueMap.get(N141ResUtil.getString("eNodeBULRbLen1")).byteValue();
		tbsBitLen1 = paramValueMap.get(N141ResUtil.getString("eNodeBULTbsBitLen1")).intValue();
		enModulation1 = paramValueMap.get(N141ResUtil.getString("eNodeBULenModulation1")).byteValue();
		maxRetransNum1 = paramValueMap.get(N141ResUtil.getString("eNodeBULMaxRetransNum1")).byteValue();

		// The pattern is read as a long so the full 64 bits survive before the split.
		schePattern1 = paramValueMap.get(N141ResUtil.getString("eNodeBULSchePattern1")).longValue();
		// Arithmetic shift then cast takes the high 32 bits. For 0x0000000100000002 the high half
		// is 1 and the low half is 2. A negative long keeps its sign bits in the high half.
		schePattern11 = (int) (schePattern1 >> 32);
		// Casting a long to int keeps the low 32 bits unchanged.
		schePattern12 = (int) schePattern1;

		srsBandwidth1 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRS-Bandwidth1")).byteValue();
		srsBandwidthb1 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRS-Bandwidthb1")).byteValue();
		srsTransComb1 = paramValueMap.get(N141ResUtil.getString("eNodeBULSrsTransComb1")).byteValue();
		ueSrsCyclicShift1 = paramValueMap.get(N141ResUtil.getString("eNodeBULUeSrsCyclicShift1")).byteValue();
		ueSrsFreqPos1 = paramValueMap.get(N141ResUtil.getString("eNodeBULUeSrsFreqPos1")).byteValue();
		sRSConfigurationIndexISRS1 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRSConfigurationIndexISRS1"))
				.byteValue();
		ackSize1 = paramValueMap.get(N141ResUtil.getString("eNodeBULAckSize1")).byteValue();
		harqACKoffset1 = paramValueMap.get(N141ResUtil.getString("eNodeBULHARQ-ACKoffset1")).byteValue();

		// Split the same way as the scheduling pattern, high half into ackPattern11 and low half
		// into ackPattern12.
		ackPattern1 = paramValueMap.get(N141ResUtil.getString("eNodeBULAckPattern1")).longValue();
		ackPattern11 = (int) (ackPattern1 >> 32);
		ackPattern12 = (int) ackPattern1;
		// User 2 repeats the user 1 reads with the suffix 2 on every key and field.
		cRnti2 = paramValueMap.get(N141ResUtil.getString("eNodeBULCRnti2")).shortValue();
		vSGBBId2 = paramValueMap.get(N141ResUtil.getString("eNodeBUVSGBBId2")).byteValue();
		rbStart2 = paramValueMap.get(N141ResUtil.getString("eNodeBULRbStart2")).byteValue();
		rbLen2 = paramValueMap.get(N141ResUtil.getString("eNodeBULRbLen2")).byteValue();
		tbsBitLen2 = paramValueMap.get(N141ResUtil.getString("eNodeBULTbsBitLen2")).intValue();
		enModulation2 = paramValueMap.get(N141ResUtil.getString("eNodeBULenModulation2")).byteValue();
		maxRetransNum2 = paramValueMap.get(N141ResUtil.getString("eNodeBULMaxRetransNum2")).byteValue();

		schePattern2 = paramValueMap.get(N141ResUtil.getString("eNodeBULSchePattern2")).longValue();
		schePattern21 = (int) (schePattern2 >> 32);
		schePattern22 = (int) schePattern2;
		srsBandwidth2 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRS-Bandwidth2")).byteValue();
		srsBandwidthb2 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRS-Bandwidthb2")).byteValue();
		srsTransComb2 = paramValueMap.get(N141ResUtil.getString("eNodeBULSrsTransComb2")).byteValue();
		ueSrsCyclicShift2 = paramValueMap.get(N141ResUtil.getString("eNodeBULUeSrsCyclicShift2")).byteValue();
		ueSrsFreqPos2 = paramValueMap.get(N141ResUtil.getString("eNodeBULUeSrsFreqPos2")).byteValue();
		sRSConfigurationIndexISRS2 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRSConfigurationIndexISRS2"))
				.byteValue();
		ackSize2 = paramValueMap.get(N141ResUtil.getString("eNodeBULAckSize2")).byteValue();
		harqACKoffset2 = paramValueMap.get(N141ResUtil.getString("eNodeBULHARQ-ACKoffset2")).byteValue();

		ackPattern2 = paramValueMap.get(N141ResUtil.getString("eNodeBULAckPattern2")).longValue();
		ackPattern21 = (int) (ackPattern2 >> 32);
		ackPattern22 = (int) ackPattern2;
		// User 3 repeats the same reads with suffix 3.
		cRnti3 = paramValueMap.get(N141ResUtil.getString("eNodeBULCRnti3")).shortValue();
		vSGBBId3 = paramValueMap.get(N141ResUtil.getString("eNodeBUVSGBBId3")).byteValue();
		rbStart3 = paramValueMap.get(N141ResUtil.getString("eNodeBULRbStart3")).byteValue();
		rbLen3 = paramValueMap.get(N141ResUtil.getString("eNodeBULRbLen3")).byteValue();
		tbsBitLen3 = paramValueMap.get(N141ResUtil.getString("eNodeBULTbsBitLen3")).intValue();
		enModulation3 = paramValueMap.get(N141ResUtil.getString("eNodeBULenModulation3")).byteValue();
		maxRetransNum3 = paramValueMap.get(N141ResUtil.getString("eNodeBULMaxRetransNum3")).byteValue();

		schePattern3 = paramValueMap.get(N141ResUtil.getString("eNodeBULSchePattern3")).longValue();
		schePattern31 = (int) (schePattern3 >> 32);
		schePattern32 = (int) schePattern3;
		srsBandwidth3 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRS-Bandwidth3")).byteValue();
		srsBandwidthb3 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRS-Bandwidthb3")).byteValue();
		srsTransComb3 = paramValueMap.get(N141ResUtil.getString("eNodeBULSrsTransComb3")).byteValue();
		ueSrsCyclicShift3 = paramValueMap.get(N141ResUtil.getString("eNodeBULUeSrsCyclicShift3")).byteValue();
		ueSrsFreqPos3 = paramValueMap.get(N141ResUtil.getString("eNodeBULUeSrsFreqPos3")).byteValue();
		sRSConfigurationIndexISRS3 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRSConfigurationIndexISRS3"))
				.byteValue();
		ackSize3 = paramValueMap.get(N141ResUtil.getString("eNodeBULAckSize3")).byteValue();
		harqACKoffset3 = paramValueMap.get(N141ResUtil.getString("eNodeBULHARQ-ACKoffset3")).byteValue();

		ackPattern3 = paramValueMap.get(N141ResUtil.getString("eNodeBULAckPattern3")).longValue();
		ackPattern31 = (int) (ackPattern3 >> 32);
		ackPattern32 = (int) ackPattern3;
		// User 4 repeats the same reads with suffix 4; it is the last block packed.
		cRnti4 = paramValueMap.get(N141ResUtil.getString("eNodeBULCRnti4")).shortValue();
		vSGBBId4 = paramValueMap.get(N141ResUtil.getString("eNodeBUVSGBBId4")).byteValue();
		rbStart4 = paramValueMap.get(N141ResUtil.getString("eNodeBULRbStart4")).byteValue();
		rbLen4 = paramValueMap.get(N141ResUtil.getString("eNodeBULRbLen4")).byteValue();
		tbsBitLen4 = paramValueMap.get(N141ResUtil.getString("eNodeBULTbsBitLen4")).intValue();
		enModulation4 = paramValueMap.get(N141ResUtil.getString("eNodeBULenModulation4")).byteValue();
		maxRetransNum4 = paramValueMap.get(N141ResUtil.getString("eNodeBULMaxRetransNum4")).byteValue();

		schePattern4 = paramValueMap.get(N141ResUtil.getString("eNodeBULSchePattern4")).longValue();
		schePattern41 = (int) (schePattern4 >> 32);
		schePattern42 = (int) schePattern4;
		srsBandwidth4 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRS-Bandwidth4")).byteValue();
		srsBandwidthb4 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRS-Bandwidthb4")).byteValue();
		srsTransComb4 = paramValueMap.get(N141ResUtil.getString("eNodeBULSrsTransComb4")).byteValue();
		ueSrsCyclicShift4 = paramValueMap.get(N141ResUtil.getString("eNodeBULUeSrsCyclicShift4")).byteValue();
		ueSrsFreqPos4 = paramValueMap.get(N141ResUtil.getString("eNodeBULUeSrsFreqPos4")).byteValue();
		sRSConfigurationIndexISRS4 = paramValueMap.get(N141ResUtil.getString("eNodeBULSRSConfigurationIndexISRS4"))
				.byteValue();
		ackSize4 = paramValueMap.get(N141ResUtil.getString("eNodeBULAckSize4")).byteValue();
		harqACKoffset4 = paramValueMap.get(N141ResUtil.getString("eNodeBULHARQ-ACKoffset4")).byteValue();

		ackPattern4 = paramValueMap.get(N141ResUtil.getString("eNodeBULAckPattern4")).longValue();
		ackPattern41 = (int) (ackPattern4 >> 32);
		ackPattern42 = (int) ackPattern4;
	}

	/**
	 * appendMsgBody.
	 * 
	 * @param msgBody
	 *            Map<String, String>
	 */
	private void appendMsgBody(Map<String, String> msgBody) {
		// Map keys are fixed literals, separate from the resource keys used for lookup. Each
		// 64-bit pattern becomes two entries, high half first, and a few fields go through the
		// inherited value-to-string helpers instead of plain concatenation.
		msgBody.put("CRnti1", getIntValueStr(cRnti1));
		msgBody.put("VSGBBId1", vSGBBId1 + "");
		msgBody.put("RbStart1", rbStart1 + "");
		msgBody.put("RbLen1", rbLen1 + "");
		msgBody.put("TbsBitLen1", getLongValueStr(tbsBitLen1));
		msgBody.put("enModulation1", enModulation1 + "");
		msgBody.put("MaxRetransNum1", maxRetransNum1 + "");
		msgBody.put("SchePattern11", getLongValueStr(schePattern11));
		msgBody.put("SchePattern12", getLongValueStr(schePattern12));
		msgBody.put("SRSBandwidth1", getShortValueStr(srsBandwidth1));
		msgBody.put("SRSBandwidthb1", getShortValueStr(srsBandwidthb1));
		msgBody.put("SrsTransComb1", srsTransComb1 + "");
		msgBody.put("UeSrsCyclicShift1", ueSrsCyclicShift1 + "");
		msgBody.put("UeSrsFreqPos1", ueSrsFreqPos1 + "");
		msgBody.put("SRSConfigurationIndexISRS1", getShortValueStr(sRSConfigurationIndexISRS1));
		msgBody.put("AckSize1", getShortValueStr(ackSize1));
		msgBody.put("HARQACKoffset1", getShortValueStr(harqACKoffset1));
		msgBody.put("AckPattern11", getLongValueStr(ackPattern11));
		msgBody.put("AckPattern12", getLongValueStr(ackPattern12));

		// User 2 entries follow the same key scheme with suffix 2.
		msgBody.put("CRnti2", getIntValueStr(cRnti2) + "");
		msgBody.put("VSGBBId2", vSGBBId2 + "");
		msgBody.put("RbStart2", rbStart2 + "");
		msgBody.put("RbLen2", rbLen2 + "");
		msgBody.put("TbsBitLen2", getLongValueStr(tbsBitLen2));
		msgBody.put("enModulation2", enModulation2 + "");
		msgBody.put("MaxRetransNum2", maxRetransNum2 + "");
		msgBody.put("SchePattern21", getLongValueStr(schePattern21));
		msgBody.put("SchePattern22", getLongValueStr(schePattern22));
		msgBody.put("SRSBandwidth2", getShortValueStr(srsBandwidth2));
		msgBody.put("SRSBandwidthb2", getShortValueStr(srsBandwidthb2));
		msgBody.put("SrsTransComb2", srsTransComb2 + "");
		msgBody.put("UeSrsCyclicShift2", ueSrsCyclicShift2 + "");
		msgBody.put("UeSrsFreqPos2", ueSrsFreqPos2 + "");
		msgBody.put("SRSConfigurationIndexISRS2", getShortValueStr(sRSConfigurationIndexISRS2));
		msgBody.put("AckSize2", getShortValueStr(ackSize2));
		msgBody.put("HARQACKoffset2", getShortValueStr(harqACKoffset2));
		msgBody.put("AckPattern21", getLongValueStr(ackPattern21));
		msgBody.put("AckPattern22", getLongValueStr(ackPattern22));

		// User 3 entries, suffix 3.
		msgBody.put("CRnti3", getIntValueStr(cRnti3));
		msgBody.put("VSGBBId3", vSGBBId3 + "");
		msgBody.put("RbStart3", rbStart3 + "");
		msgBody.put("RbLen3", rbLen3 + "");
		msgBody.put("TbsBitLen3", getLongValueStr(tbsBitLen3));
		msgBody.put("enModulation3", enModulation3 + "");
		msgBody.put("MaxRetransNum3", maxRetransNum3 + "");
		msgBody.put("SchePattern31", getLongValueStr(schePattern31));
		msgBody.put("SchePattern32", getLongValueStr(schePattern32));
		msgBody.put("SRSBandwidth3", getShortValueStr(srsBandwidth3));
		msgBody.put("SRSBandwidthb3", getShortValueStr(srsBandwidthb3));
		msgBody.put("SrsTransComb3", srsTransComb3 + "");
		msgBody.put("UeSrsCyclicShift3", ueSrsCyclicShift3 + "");
		msgBody.put("UeSrsFreqPos3", ueSrsFreqPos3 + "");
		msgBody.put("SRSConfigurationIndexISRS3", getShortValueStr(sRSConfigurationIndexISRS3));
		msgBody.put("AckSize3", getShortValueStr(ackSize3));
		msgBody.put("HARQACKoffset3", getShortValueStr(harqACKoffset3));
		msgBody.put("AckPattern31", getLongValueStr(ackPattern31));
		msgBody.put("AckPattern32", getLongValueStr(ackPattern32));

		// User 4 entries, suffix 4.
		msgBody.put("CRnti4", getIntValueStr(cRnti4));
		msgBody.put("VSGBBId4", vSGBBId4 + "");
		msgBody.put("RbStart4", rbStart4 + "");
		msgBody.put("RbLen4", rbLen4 + "");
		msgBody.put("TbsBitLen4", getLongValueStr(tbsBitLen4));
		msgBody.put("enModulation4", enModulation4 + "");
		msgBody.put("MaxRetransNum4", maxRetransNum4 + "");
		msgBody.put("SchePattern41", getLongValueStr(schePattern41));
		msgBody.put("SchePattern42", getLongValueStr(schePattern42));
		msgBody.put("SRSBandwidth4", getShortValueStr(srsBandwidth4));
		msgBody.put("SRSBandwidthb4", getShortValueStr(srsBandwidthb4));
		msgBody.put("SrsTransComb4", srsTransComb4 + "");
		msgBody.put("UeSrsCyclicShift4", ueSrsCyclicShift4 + "");
		msgBody.put("UeSrsFreqPos4", ueSrsFreqPos4 + "");
		msgBody.put("SRSConfigurationIndexISRS4", getShortValueStr(sRSConfigurationIndexISRS4));
		msgBody.put("AckSize4", getShortValueStr(ackSize4));
		msgBody.put("HARQACKoffset4", getShortValueStr(harqACKoffset4));
		msgBody.put("AckPattern41", getLongValueStr(ackPattern41));
		msgBody.put("AckPattern42", getLongValueStr(ackPattern42));
	}

	/**
	 * 获得发送消息结果.
	 * 
	 * @return String
	 */
	@Override
	public String getSendResult() {
		// Renders the request stored by buildReqMsg as one "Name:hex" line per field, each ended
		// by AppFrame.STRRN. The field order is close to the order of getBinMsg.
		StringBuffer retMsg = new StringBuffer();
		// The message code, kernel id and DSP id are rendered from the same values that getBinMsg
		// writes first.
		retMsg.append("MessageCode:").append(AppFrame.buildHexStr(messageCode)).append(AppFrame.STRRN);
		retMsg.append("DspId:").append(AppFrame.buildHexStr(DSPID)).append(AppFrame.STRRN);
		retMsg.append("KernelId:").append(AppFrame.buildHexStr(KERNEID)).append(AppFrame.STRRN);
		// Shows the constant 146, which is also the value written into the body.
		retMsg.append("MsgParaL:").append(AppFrame.buildHexStr((int) MSGPARAL)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.Cell id:").append(AppFrame.buildHexStr(cellId)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.TestItem:").append(AppFrame.buildHexStr(testItem)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.CloseLoopTestInd:").append(AppFrame.buildHexStr(bUCloseLoopTestInd))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.UserNum:").append(AppFrame.buildHexStr(userNum)).append(AppFrame.STRRN);
		// CRnti and several one-byte fields go through the inherited getIntFromShort or
		// getIntFromByte before formatting, while the rest are passed as stored; keep each field's
		// choice when editing.
		retMsg.append("MsgParaV.CRnti1:").append(AppFrame.buildHexStr(getIntFromShort(cRnti1)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.VSGBBId1:").append(AppFrame.buildHexStr(vSGBBId1)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.RbStart1:").append(AppFrame.buildHexStr(rbStart1)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.RbLen1:").append(AppFrame.buildHexStr(rbLen1)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.TbsBitLen1:").append(AppFrame.buildHexStr(tbsBitLen1)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.enModulation1:").append(AppFrame.buildHexStr(enModulation1)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.MaxRetransNum1:").append(AppFrame.buildHexStr(maxRetransNum1)).append(AppFrame.STRRN);
		// The two halves are printed back to back, high first, the same order in which putbyBin
		// packs them.
		retMsg.append("MsgParaV.SchePattern1:").append(AppFrame.buildHexStr(schePattern11))
				.append(AppFrame.buildHexStr(schePattern12)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSBandwidth1:").append(AppFrame.buildHexStr(getIntFromByte(srsBandwidth1)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSBandwidthb1:").append(AppFrame.buildHexStr(getIntFromByte(srsBandwidthb1)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SrsTransComb1:").append(AppFrame.buildHexStr(srsTransComb1)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.UeSrsCyclicShift1:").append(AppFrame.buildHexStr(ueSrsCyclicShift1))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.UeSrsFreqPos1:").append(AppFrame.buildHexStr(ueSrsFreqPos1)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSConfigurationIndexISRS1:")
				.append(AppFrame.buildHexStr(getIntFromByte(sRSConfigurationIndexISRS1))).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.AckSize1:").append(AppFrame.buildHexStr(getIntFromByte(ackSize1)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.HARQACKoffset1:").append(AppFrame.buildHexStr(getIntFromByte(harqACKoffset1)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.AckPattern1:").append(AppFrame.buildHexStr(ackPattern11))
				.append(AppFrame.buildHexStr(ackPattern12)).append(AppFrame.STRRN);
		// User 2 lines, same layout as user 1.
		retMsg.append("MsgParaV.CRnti2:").append(AppFrame.buildHexStr(getIntFromShort(cRnti2)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.VSGBBId2:").append(AppFrame.buildHexStr(vSGBBId2)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.RbStart2:").append(AppFrame.buildHexStr(rbStart2)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.RbLen2:").append(AppFrame.buildHexStr(rbLen2)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.TbsBitLen2:").append(AppFrame.buildHexStr(tbsBitLen2)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.enModulation2:").append(AppFrame.buildHexStr(enModulation2)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.MaxRetransNum2:").append(AppFrame.buildHexStr(maxRetransNum2)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SchePattern2:").append(AppFrame.buildHexStr(schePattern21))
				.append(AppFrame.buildHexStr(schePattern22)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSBandwidth2:").append(AppFrame.buildHexStr(getIntFromByte(srsBandwidth2)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSBandwidthb2:").append(AppFrame.buildHexStr(getIntFromByte(srsBandwidthb2)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SrsTransComb2:").append(AppFrame.buildHexStr(srsTransComb2)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.UeSrsCyclicShift2:").append(AppFrame.buildHexStr(ueSrsCyclicShift2))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.UeSrsFreqPos2:").append(AppFrame.buildHexStr(ueSrsFreqPos2)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSConfigurationIndexISRS2:")
				.append(AppFrame.buildHexStr(getIntFromByte(sRSConfigurationIndexISRS2))).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.AckSize2:").append(AppFrame.buildHexStr(getIntFromByte(ackSize2)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.HARQACKoffset2:").append(AppFrame.buildHexStr(getIntFromByte(harqACKoffset2)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.AckPattern2:").append(AppFrame.buildHexStr(ackPattern21))
				.append(AppFrame.buildHexStr(ackPattern22)).append(AppFrame.STRRN);
		// User 3 lines, same layout as user 1.
		retMsg.append("MsgParaV.CRnti3:").append(AppFrame.buildHexStr(getIntFromShort(cRnti3)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.VSGBBId3:").append(AppFrame.buildHexStr(vSGBBId3)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.RbStart3:").append(AppFrame.buildHexStr(rbStart3)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.RbLen3:").append(AppFrame.buildHexStr(rbLen3)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.TbsBitLen3:").append(AppFrame.buildHexStr(tbsBitLen3)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.enModulation3:").append(AppFrame.buildHexStr(enModulation3)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.MaxRetransNum3:").append(AppFrame.buildHexStr(maxRetransNum3)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SchePattern3:").append(AppFrame.buildHexStr(schePattern31))
				.append(AppFrame.buildHexStr(schePattern32)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSBandwidth3:").append(AppFrame.buildHexStr(getIntFromByte(srsBandwidth3)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSBandwidthb3:").append(AppFrame.buildHexStr(getIntFromByte(srsBandwidthb3)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SrsTransComb3:").append(AppFrame.buildHexStr(srsTransComb3)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.UeSrsCyclicShift3:").append(AppFrame.buildHexStr(ueSrsCyclicShift3))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.UeSrsFreqPos3:").append(AppFrame.buildHexStr(ueSrsFreqPos3)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSConfigurationIndexISRS3:")
				.append(AppFrame.buildHexStr(getIntFromByte(sRSConfigurationIndexISRS3))).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.AckSize3:").append(AppFrame.buildHexStr(getIntFromByte(ackSize3)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.HARQACKoffset3:").append(AppFrame.buildHexStr(getIntFromByte(harqACKoffset3)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.AckPattern3:").append(AppFrame.buildHexStr(ackPattern31))
				.append(AppFrame.buildHexStr(ackPattern32)).append(AppFrame.STRRN);
		// User 4 lines, same layout as user 1.
		retMsg.append("MsgParaV.CRnti4:").append(AppFrame.buildHexStr(getIntFromShort(cRnti4)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.VSGBBId4:").append(AppFrame.buildHexStr(vSGBBId4)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.RbStart4:").append(AppFrame.buildHexStr(rbStart4)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.RbLen4:").append(AppFrame.buildHexStr(rbLen4)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.TbsBitLen4:").append(AppFrame.buildHexStr(tbsBitLen4)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.enModulation4:").append(AppFrame.buildHexStr(enModulation4)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.MaxRetransNum4:").append(AppFrame.buildHexStr(maxRetransNum4)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SchePattern4:").append(AppFrame.buildHexStr(schePattern41))
				.append(AppFrame.buildHexStr(schePattern42)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSBandwidth4:").append(AppFrame.buildHexStr(getIntFromByte(srsBandwidth4)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSBandwidthb4:").append(AppFrame.buildHexStr(getIntFromByte(srsBandwidthb4)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SrsTransComb4:").append(AppFrame.buildHexStr(srsTransComb4)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.UeSrsCyclicShift4:").append(AppFrame.buildHexStr(ueSrsCyclicShift4))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.UeSrsFreqPos4:").append(AppFrame.buildHexStr(ueSrsFreqPos4)).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.SRSConfigurationIndexISRS4:")
				.append(AppFrame.buildHexStr(getIntFromByte(sRSConfigurationIndexISRS4))).append(AppFrame.STRRN);
		retMsg.append("MsgParaV.AckSize4:").append(AppFrame.buildHexStr(getIntFromByte(ackSize4)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.HARQACKoffset4:").append(AppFrame.buildHexStr(getIntFromByte(harqACKoffset4)))
				.append(AppFrame.STRRN);
		retMsg.append("MsgParaV.AckPattern4:").append(AppFrame.buildHexStr(ackPattern41))
				.append(AppFrame.buildHexStr(ackPattern42)).append(AppFrame.STRRN);
		// Text built only from fields, so calling it before buildReqMsg shows defaults such as
		// zeros and RB values of 1.
		return retMsg.toString();
	}

	/**
	 * 获得消息体字节数组.
	 * 
	 * @param handle
	 *            short
	 * @return byte[]
	 */
	@Override
	public byte[] getBinMsg(short handle) {
		// A fresh 160-byte buffer on each call. ByteBuffer defaults to big-endian, so every
		// multi-byte value goes out high byte first.
		ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
		// Common part, 20 bytes: message code 4, kernel id 4, DSP id 4, MSGPARAL 2, cell id 2,
		// test item 1, close-loop flag 1, user count 2.
		byBin.putInt(messageCode);
		// The kernel id is written before the DSP id; both are -1, so all eight bytes are 0xFF.
		byBin.putInt(KERNEID);
		byBin.putInt(DSPID);
		byBin.putShort(MSGPARAL);
		// cellId is narrowed to two bytes, keeping only its low 16 bits.
		byBin.putShort((short) cellId);
		byBin.put(testItem);
		byBin.put(bUCloseLoopTestInd);
		byBin.putShort(userNum);

		// Adds 4 × 35 = 140 bytes, which brings the position to exactly 160 and fills the buffer.
		putbyBin(byBin);
		// Returns the whole backing array. Since every byte was written, no zero padding is left
		// at the end.
		return byBin.array();
	}

	/**
	 * Packs the four user blocks in order, 35 bytes each: CRnti 2, three bytes 3, TBS length 4,
	 * two bytes 2, scheduling pattern halves 8, eight SRS/ACK bytes 8, ACK pattern halves 8.
	 * Putting any more into the 160-byte buffer throws BufferOverflowException.
	 */
	private void putbyBin(ByteBuffer byBin) {
		byBin.putShort(cRnti1);
		byBin.put(vSGBBId1);
		byBin.put(rbStart1);
		byBin.put(rbLen1);
		byBin.putInt(tbsBitLen1);
		byBin.put(enModulation1);
		byBin.put(maxRetransNum1);
		// High half before low half, so the pair reads as the original 64-bit value in big-endian
		// order.
		byBin.putInt(schePattern11);
		byBin.putInt(schePattern12);
		byBin.put(srsBandwidth1);
		byBin.put(srsBandwidthb1);
		byBin.put(srsTransComb1);
		byBin.put(ueSrsCyclicShift1);
		byBin.put(ueSrsFreqPos1);
		byBin.put(sRSConfigurationIndexISRS1);
		byBin.put(ackSize1);
		byBin.put(harqACKoffset1);
		// ACK pattern halves end the 35-byte block for user 1.
		byBin.putInt(ackPattern11);
		byBin.putInt(ackPattern12);

		// User 2 starts at byte 55 (20 + 35) with the same layout.
		byBin.putShort(cRnti2);
		byBin.put(vSGBBId2);
		byBin.put(rbStart2);
		byBin.put(rbLen2);
		byBin.putInt(tbsBitLen2);
		byBin.put(enModulation2);
		byBin.put(maxRetransNum2);
		byBin.putInt(schePattern21);
		byBin.putInt(schePattern22);
		byBin.put(srsBandwidth2);
		byBin.put(srsBandwidthb2);
		byBin.put(srsTransComb2);
		byBin.put(ueSrsCyclicShift2);
		byBin.put(ueSrsFreqPos2);
		byBin.put(sRSConfigurationIndexISRS2);
		byBin.put(ackSize2);
		byBin.put(harqACKoffset2);
		byBin.putInt(ackPattern21);
		byBin.putInt(ackPattern22);

		// User 3 starts at byte 90.
		byBin.putShort(cRnti3);
		byBin.put(vSGBBId3);
		byBin.put(rbStart3);
		byBin.put(rbLen3);
		byBin.putInt(tbsBitLen3);
		byBin.put(enModulation3);
		byBin.put(maxRetransNum3);
		byBin.putInt(schePattern31);
		byBin.putInt(schePattern32);
		byBin.put(srsBandwidth3);
		byBin.put(srsBandwidthb3);
		byBin.put(srsTransComb3);
		byBin.put(ueSrsCyclicShift3);
		byBin.put(ueSrsFreqPos3);
		byBin.put(sRSConfigurationIndexISRS3);
		byBin.put(ackSize3);
		byBin.put(harqACKoffset3);
		byBin.putInt(ackPattern31);
		byBin.putInt(ackPattern32);

		// User 4 starts at byte 125 and ends at byte 160.
		byBin.putShort(cRnti4);
		byBin.put(vSGBBId4);
		byBin.put(rbStart4);
		byBin.put(rbLen4);
		byBin.putInt(tbsBitLen4);
		byBin.put(enModulation4);
		byBin.put(maxRetransNum4);
		byBin.putInt(schePattern41);
		byBin.putInt(schePattern42);
		byBin.put(srsBandwidth4);
		byBin.put(srsBandwidthb4);
		byBin.put(srsTransComb4);
		byBin.put(ueSrsCyclicShift4);
		byBin.put(ueSrsFreqPos4);
		byBin.put(sRSConfigurationIndexISRS4);
		byBin.put(ackSize4);
		byBin.put(harqACKoffset4);
		byBin.putInt(ackPattern41);
		byBin.putInt(ackPattern42);
	}

	/**
	 * 获得消息头字节数组.
	 * 
	 * @return byte[]
	 */
	@Override
	public byte[] getHeadBinMsg() {
		// The header bytes come from the fields set in buildReqMsg: parameter length, message
		// length, handle and location.
		return newHead.getBinMsg();
	}

	/**
	 * checkParam.
	 * 
	 * @param strFlowType
	 *            String
	 * @param paramValueArray
	 *            double[]
	 * @param bModify
	 *            boolean
	 * @param sHandle
	 *            short
	 * @return String
	 */
	@Override
	public String checkParam(String strFlowType, double[] paramValueArray, boolean bModify, short sHandle) {
		// Checks the four RB lengths carried in a raw value array for the given flow type. It
		// returns an empty string when they pass, or the resource text for the RB-length error
		// when they do not.
		Map<String, NodeFlowInfo> flowMap = getFlowMap();

		NodeFlowInfo flow = flowMap.get(strFlowType);

		// An unknown flow type is only traced; the method returns the empty string without
		// checking any value.
		if (flow == null) {
			DebugTracer.trace(3, "checkParam()", "N141Error",
					"Test flow " + strFlowType + " is not define");
			return "";
		}

		// Pairs each array value with the flow's parameter name at the same index.
		Map<String, Integer> pParamMap = new HashMap<String, Integer>();

		// The loop runs over the value array, so an array longer than the name list makes List.get
		// throw. Each double is cast to int, which truncates toward zero: 12.9 becomes 12.
		for (int i = 0; i < paramValueArray.length; i++) {
			String strParamName = flow.getParamNameList().get(i);
			pParamMap.put(strParamName, (int) paramValueArray[i]);
		}

		// The four lengths are looked up by their resource names; if one is missing from the
		// flow's name list, unboxing the null throws NullPointerException.
		int uLRbLen1 = pParamMap.get(N141ResUtil.getString("eNodeBULRbLen1")).intValue();
		int uLRbLen2 = pParamMap.get(N141ResUtil.getString("eNodeBULRbLen2")).intValue();
		int uLRbLen3 = pParamMap.get(N141ResUtil.getString("eNodeBULRbLen3")).intValue();
		int uLRbLen4 = pParamMap.get(N141ResUtil.getString("eNodeBULRbLen4")).intValue();
		// Collected into an array that the check below divides in place; the original values in
		// pParamMap are left unchanged.
		int[] arr = new int[] { uLRbLen1, uLRbLen2, uLRbLen3, uLRbLen4 };

		// each RB length must factor into 2, 3 and 5 only
		for (int i = 0; i < arr.length; i++) {
			// Zero and negative values are rejected first. Zero has to stop here, because 0 % 2 ==
			// 0 holds forever and the loop below would never end.
			if (arr[i] <= 0) {
				return N141ResUtil.getString("eNodeBULCheckRbLen");
			}
			// Divides out every factor 2, then 3, then 5. For 12: 12 → 6 → 3 by twos, then 3 → 1
			// by threes, so it passes. For 14: 14 → 7 and nothing more divides, so it fails.
			while (arr[i] % 2 == 0) {
				arr[i] /= 2;
			}
			while (arr[i] % 3 == 0) {
				arr[i] /= 3;
			}
			while (arr[i] % 5 == 0) {
				arr[i] /= 5;
			}

			// Anything left other than 1 has another prime factor, so the first failing length
			// ends the check. A length of 1 passes because no loop changes it.
			if (arr[i] != 1) {
				return N141ResUtil.getString("eNodeBULCheckRbLen");
			}
		}

		// All four lengths passed.
		return "";
	}
}
