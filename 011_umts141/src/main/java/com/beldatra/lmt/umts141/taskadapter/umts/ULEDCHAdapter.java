package com.beldatra.lmt.umts141.taskadapter.umts;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.BusinessModeMaxBitrate;
import com.beldatra.lmt.umts141.n141commgr.N141TestCommon;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.n141commgr.umts.UMTSSendBinHead;
import com.beldatra.lmt.umts141.util.N141ResUtil;

import java.nio.ByteBuffer;
import java.util.Map;

/*
 *USeMsg.MsgPara 参数
 *===== ================================ =========
 *  参数  名称                              类型
 *===== ================================ =========
 *   D0   系统内部保留                         U8
 *   D1   UL scramble Code                    U32
 *   D2   UL Scramble Code Length             U8
 *   D3   Propagation Delay                   U32
 *   D4   Frame Offset                        U16
 *   D5   Chip Offset                         U16
 *   D6   Report Period                       U8
 *   D7   DL Scramble Code                    U16
 *   D8   Ehich Code                          U8
 *   D9   Ehich Signature                     U8
 *   D10  Ehich Power                         U16
 *   D11  Boost Mode                          U8
 *   D12  TestType                            U8
 *   D13  业务模式 (HSUPA FRC Type)            U8
 *   D14  调试开关                              U8
 *   之后: U16 (固定为2), Cabine id U8, Frame id U8, Slot id U8, DSP id U8, CPU id U32
 *===== ================================ =========
 */

public class ULEDCHAdapter extends ULBasicTestAdapter {

	public static final String CMDID = "ID_RM_141UMTS_TEST";
	/**
	 * Allocated size of the MsgPara block. The fields written below fill 35 bytes: 25 for D0-D14,
	 * 2 for the fixed U16, 4 id bytes and 4 for the CPU id. array() returns all 68, so the last 33
	 * bytes stay zero.
	 */
	private static final short BYTE_DATA_LENGTH = 68;
	
	/**
	 * Field widths follow the D1-D14 table, except D4, which is held in a byte but sent as a U16.
	 */
	private int eNodeBULEDCHDScramble;// D1   UL scramble Code
	private byte eNodeBULEDCHDScramblCodeLength;//D2   UL Scramble Code Length
	private int eNodeBULEDCHDPropagationDelay;// D3   Propagation Delay
	private byte eNodeBULEDCHDFrameOffset;//D4   Frame Offset
	private short eNodeBULEDCHDCodeOffset;// D5   Chip Offset
	private byte eNodeBULEDCHDReportingPeriod = 0;// D6   Report Period
	private short eNodeBULEDCHDLScramble;// D7   DL Scramble Code
	private byte eNodeBULEDCHHichOvsf;//D8   Ehich Code
	private byte eNodeBULEDCHHichSighature;//D9   Ehich Signature
	private short eNodeBULEDCHshwEhichPwr;//D10   Ehich Power
	private byte eNodeBULEDCHBoostMode;//D11  Boost Mode
	private byte eNodeBULEDCHTestMode;//D12  TestType
	private byte eNodeBULEDCHBusinessMode;//D13 业务模式
	private byte eNodeBULEDCHDebugSwitch;//D14  调试开关
	                                                                               
	/**
	 * Filled in by buildReqMsg and returned by getHeadBinMsg. It keeps the values of the last
	 * request built.
	 */
	private UMTSSendBinHead     head = new UMTSSendBinHead();
	
	/**
	 * Location ids from the parent test node. They are set by buildReqMsg and stay zero until
	 * then.
	 */
	private int umtsULPRackNo = 0;
	private int umtsULPFrameNo = 0;
	private int umtsULPSlotNo = 0;
	private int umtsNddDSPID = 0;
	private int umtsNddDSPCPUID = 0;
	
	/**
	 * Writes MsgPara in table order, in ByteBuffer's default big-endian order. sHandle is not used
	 * in the body. Call this after buildReqMsg, or every field goes out as its default.
	 */
	public byte[] getBinMsg(short sHandle) {
		ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
		byBin.put((byte) 0x00);// D0 系统内部保留
		byBin.putInt(eNodeBULEDCHDScramble);//D1   UL scramble Code
		byBin.put(eNodeBULEDCHDScramblCodeLength);//D2   UL Scramble Code Length
		byBin.putInt(eNodeBULEDCHDPropagationDelay);// D3   Propagation Delay
		// Mask before widening so the U16 carries 0..255. For example, a stored byte of -56 (input
		// 200) goes out as 0x00C8, not 0xFFC8.
		byBin.putShort((short)(eNodeBULEDCHDFrameOffset & 0xFF));//D4   Frame Offset
		byBin.putShort(eNodeBULEDCHDCodeOffset);// D5   Chip Offset
		byBin.put(eNodeBULEDCHDReportingPeriod);// D6   Report Period
		byBin.putShort(eNodeBULEDCHDLScramble);// D7   DL Scramble Code
		byBin.put(eNodeBULEDCHHichOvsf);//D8   Ehich Code
		byBin.put(eNodeBULEDCHHichSighature);//D9   Ehich Signature
		byBin.putShort(eNodeBULEDCHshwEhichPwr);//D10   Ehich Power
		byBin.put(eNodeBULEDCHBoostMode);//D11  Boost Mode
		byBin.put(eNodeBULEDCHTestMode);//D12  TestType
		byBin.put(eNodeBULEDCHBusinessMode);//D13 业务模式
		byBin.put(eNodeBULEDCHDebugSwitch);//D14  调试开关
		// Fixed U16 value 2 that comes before the location block.
		byBin.putShort((short) 2);	

		// Location ids are cut to their low 8 bits, so 260 goes out as 4. Only the CPU id keeps
		// all 32 bits.
		byBin.put((byte)umtsULPRackNo);
		byBin.put((byte)umtsULPFrameNo);
		byBin.put((byte)umtsULPSlotNo);
		byBin.put((byte)umtsNddDSPID);
		byBin.putInt(umtsNddDSPCPUID);
		
		return byBin.array();
	}

	public byte[] getHeadBinMsg() {
		return head.getBinMsg();
	}
	/**
	 * Reads the flow's parameters into the fields, fills the binary header, and copies every value
	 * into msgBody as text. The request travels in msgBody and head, and the returned string is
	 * always empty.
	 */
	public String buildReqMsg(Map<String, String> msgBody, short handle,TestFlowData pTestDataIt) {
		Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
		messageCode=startMsgCodeMap.get(pTestDataIt.getSzFlowName());
		// Every key read below must be present. A missing entry returns null, and the unboxing
		// call then throws NullPointerException.
		Map<String, Long>  paramValueMap = pTestDataIt.getParamValueMap();
		eNodeBULEDCHDScramble=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHDScramble")).intValue();//D1   UL scramble Code
		// byteValue and shortValue keep only the low bits of the Long. For example, 300 becomes 44
		// as a byte.
		eNodeBULEDCHDScramblCodeLength=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHDScramblCodeLength")).byteValue();//D2   UL Scramble Code Length
		eNodeBULEDCHDPropagationDelay=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHDPropagationDelay")).intValue();// D3   Propagation Delay
		eNodeBULEDCHDFrameOffset=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHDFrameOffset")).byteValue();//D4   Frame Offset
		eNodeBULEDCHDCodeOffset=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHDCodeOffset")).shortValue();// D5   Chip Offset
		eNodeBULEDCHDReportingPeriod=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHDReportingPeriod")).byteValue();// D6   Report Period
		eNodeBULEDCHDLScramble=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHDLScramble")).shortValue();// D7   DL Scramble Code
		eNodeBULEDCHHichOvsf=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHHichOvsf")).byteValue();//D8   Ehich Code
		eNodeBULEDCHHichSighature=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHHichSighature")).byteValue();//D9   Ehich Signature
		eNodeBULEDCHshwEhichPwr=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHshwEhichPwr")).shortValue();//D10   Ehich Power
		eNodeBULEDCHBoostMode=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHBoostMode")).byteValue();//D11  Boost Mode
		eNodeBULEDCHTestMode=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHTestMode")).byteValue();//D12  TestType
		eNodeBULEDCHBusinessMode=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHBusinessMode")).byteValue();//D13 业务模式
		eNodeBULEDCHDebugSwitch=paramValueMap.get(N141ResUtil.getString("eNodeBULEDCHDebugSwitch")).byteValue();//D14  调试开关
		BusinessModeMaxBitrate maxBitrate = BusinessModeMaxBitrate.getInstance();
		// Updates the shared BusinessModeMaxBitrate instance with D13, so it reflects whichever
		// request was built last.
		maxBitrate.setMaxBitrateMode(eNodeBULEDCHBusinessMode);
		
		umtsULPRackNo = getParentParam(N141ResUtil.getString("umtsULPRackNo"), pTestDataIt);
		umtsULPFrameNo = getParentParam(N141ResUtil.getString("umtsULPFrameNo"), pTestDataIt);
		umtsULPSlotNo = getParentParam(N141ResUtil.getString("umtsULPSlotNo"), pTestDataIt);
		umtsNddDSPID = getParentParam(N141ResUtil.getString("umtsNddDSPID"), pTestDataIt);
		umtsNddDSPCPUID = getParentParam(N141ResUtil.getString("umtsNddDSPCPUID"), pTestDataIt);
		
		cellId=getParentCellID(pTestDataIt);
		head.setCmdCode((short)0x7441);
		head.setHandle(handle);
		head.setUserId(0x0);
		// The cast keeps only the low 16 bits of messageCode.
		head.setMessageCode((short)messageCode);
		setTestObject((byte)0x01);//TestObject
		setTestItem((byte)0x03);//TestItem
		
		msgBody.put("cmdid", CMDID);
		msgBody.put("handle", handle + "");
		msgBody.put("ReceiverPId", String.valueOf(340));
		msgBody.put("MessageCode", messageCode + "");
		msgBody.put("TestObject", String.valueOf(1));//TestObject
		msgBody.put("TestItem", String.valueOf(3));//TestItem

		msgBody.put("LocalCellId", String.valueOf(cellId));//LocalCellId
		
		msgBody.put("UL scramble Code", String.valueOf(eNodeBULEDCHDScramble));
		msgBody.put("UL Scramble Code Length", String.valueOf(eNodeBULEDCHDScramblCodeLength));
		msgBody.put("Propagation Delay", String.valueOf(eNodeBULEDCHDPropagationDelay));
		// Shown unsigned to match the value sent in D4.
		msgBody.put("Frame Offset", String.valueOf(eNodeBULEDCHDFrameOffset & 0xFF));
		msgBody.put("Chip Offset", String.valueOf(eNodeBULEDCHDCodeOffset));
		
		msgBody.put("Report Period", String.valueOf(eNodeBULEDCHDReportingPeriod));
		msgBody.put("DL scramble Code", String.valueOf(eNodeBULEDCHDLScramble));
		msgBody.put("Ehich Code", String.valueOf(eNodeBULEDCHHichOvsf));
		msgBody.put("Ehich Signature", String.valueOf(eNodeBULEDCHHichSighature));
		// Masked so the text matches the unsigned U16 sent in D10. A stored -1 shows as 65535.
		msgBody.put("Ehich Power", String.valueOf(eNodeBULEDCHshwEhichPwr & 0xFFFF));
		msgBody.put("Boost Mode", String.valueOf(eNodeBULEDCHBoostMode));
		msgBody.put("TestType", String.valueOf(eNodeBULEDCHTestMode));
		msgBody.put("HSUPA FRC Type", String.valueOf(eNodeBULEDCHBusinessMode));
		msgBody.put("DebugSwitch", String.valueOf(eNodeBULEDCHDebugSwitch));

		msgBody.put("UL Cabine", String.valueOf(umtsULPRackNo));
		msgBody.put("UL Frame", String.valueOf(umtsULPFrameNo));
		msgBody.put("UL Slot", String.valueOf(umtsULPSlotNo));
		msgBody.put("UL DSP CPU Id", String.valueOf(umtsNddDSPCPUID));//UL DSP CPU Id
		msgBody.put("UL DSP ID", String.valueOf(umtsNddDSPID));//UL DSP ID
		
		return "";
	}

	/**
	 * Hex dump of the sent parameters for the result log. Location ids are not included.
	 */
	public String getSendResult() {
		StringBuffer retEDCHMsg = new StringBuffer();
		retEDCHMsg.append("MessageCode:"+AppFrame.buildHexStr(messageCode)+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.Cell id:"+AppFrame.buildHexStr(cellId)+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHDScramble:"+AppFrame.buildHexStr(eNodeBULEDCHDScramble)+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHDScrambleType:"+AppFrame.buildHexStr(getIntFromByte(eNodeBULEDCHDScramblCodeLength))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHDPropagationDelay:"+AppFrame.buildHexStr(eNodeBULEDCHDPropagationDelay)+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHDFrameOffset:"+AppFrame.buildHexStr(getIntFromByte(eNodeBULEDCHDFrameOffset))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULPdchDCodeOffset:"+AppFrame.buildHexStr(getIntFromShort(eNodeBULEDCHDCodeOffset))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULPdchDReportingPeriod:"+AppFrame.buildHexStr(getIntFromByte(eNodeBULEDCHDReportingPeriod))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHDLScramble:"+AppFrame.buildHexStr(getIntFromShort(eNodeBULEDCHDLScramble))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHHichOvsf:"+AppFrame.buildHexStr(getIntFromByte(eNodeBULEDCHHichOvsf))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHHichSighature:"+AppFrame.buildHexStr(getIntFromByte(eNodeBULEDCHHichSighature))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHshwEhichPwr:"+AppFrame.buildHexStr(getIntFromShort(eNodeBULEDCHshwEhichPwr))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHBoostMode:"+AppFrame.buildHexStr(getIntFromByte(eNodeBULEDCHBoostMode))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHTestMode:"+AppFrame.buildHexStr(getIntFromByte(eNodeBULEDCHTestMode))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHBusinessMode:"+AppFrame.buildHexStr(getIntFromByte(eNodeBULEDCHBusinessMode))+AppFrame.STRRN);
		retEDCHMsg.append("MsgParaV.eNodeBULEDCHDebugSwitch:"+AppFrame.buildHexStr(getIntFromByte(eNodeBULEDCHDebugSwitch))+AppFrame.STRRN);
		return retEDCHMsg.toString();
	}
}
