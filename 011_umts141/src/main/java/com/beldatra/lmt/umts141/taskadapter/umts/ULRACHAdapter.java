/*
 * Turns a UMTS uplink RACH test flow into a request. buildReqMsg reads the flow's own parameters,
 * plus the board location and cell ID from the parent flow, into fields. It then fills the command
 * head and writes every value as text into msgBody. getSendResult reports the same fields in hex,
 * getBinMsg packs them into a fixed big-endian byte body, and getHeadBinMsg returns the head's
 * bytes. All four methods share these fields, so buildReqMsg has to run first; before that, the
 * fields hold their zero defaults and the head is unset.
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

public class ULRACHAdapter extends ULBasicTestAdapter{
    public static final String CMDID = "ID_RM_141UMTS_TEST";
    /**
     * Size of the binary body built by getBinMsg. The values written there fill 28 bytes, so the
     * last byte keeps its zero allocation value.
     */
    private static final short BYTE_DATA_LENGTH = 29;

    private int testType;
    private int Scramble;
    private byte FrameSync;
    private short PreambleSignature;
    private byte PreambleThreshold;
    /**
     * Holds the same parameter as PreambleThreshold, but as an int, so msgBody shows the value
     * before narrowing. For example, a parameter of 200 is 200 here, while the byte sent in the
     * binary body is -56 (0xC8).
     */
    private int iPreambleThreshold;
    private byte SubChannelSlot;
    private short SubChannelSlotValue;
    private byte eNodeBULReportingPeriod;
    private byte eNodeBULDebugSwitch;

    /**
     * One head per adapter, filled by buildReqMsg and serialized by getHeadBinMsg; each
     * buildReqMsg call overwrites it.
     */
    private UMTSSendBinHead head = new UMTSSendBinHead();

    private int umtsULPRackNo = 0; /**< UMTS UL Cabine Id */
    private int umtsULPFrameNo = 0; /**< UMTS UL Frame Id */
    private int umtsULPSlotNo = 0; /**< UMTS UL Slot Id */
    private int umtsNddDSPID = 0; /**< UMTS Ndd DSP ID */
    private int umtsNddDSPCPUID = 0;/**< UMTS Ndd DSPCPU ID */

    @Override
    public String buildReqMsg(Map<String, String> msgBody, short sHandle, TestFlowData pTestDataIt) {
        Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
        // The message code is looked up by the flow name in the shared start-message map.
        messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName());
        testItem = 1;

        Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();

        // Each lookup unboxes a Long, so a parameter missing from the map throws
        // NullPointerException. Byte and short fields keep only the low bits; for example, 300
        // becomes the byte 44.
        Scramble=paramValueMap.get(N141ResUtil.getString("eNodeBULScramble")).intValue();
        testType=paramValueMap.get(N141ResUtil.getString("testType")).intValue();
        FrameSync=paramValueMap.get(N141ResUtil.getString("FrameSync")).byteValue();
        PreambleSignature=paramValueMap.get(N141ResUtil.getString("PreambleSignature")).shortValue();
        PreambleThreshold=paramValueMap.get(N141ResUtil.getString("PreambleThreshold")).byteValue();
        iPreambleThreshold=paramValueMap.get(N141ResUtil.getString("PreambleThreshold")).intValue();
        SubChannelSlot=paramValueMap.get(N141ResUtil.getString("SubChannelSlot")).byteValue();
        SubChannelSlotValue=paramValueMap.get(N141ResUtil.getString("SubChannelSlotValue")).shortValue();
        eNodeBULReportingPeriod=paramValueMap.get(N141ResUtil.getString("eNodeBULReportingPeriod")).byteValue();
        eNodeBULDebugSwitch=paramValueMap.get(N141ResUtil.getString("eNodeBULDebugSwitch")).byteValue();

        // Board location and cell ID come from the parent flow's parameters, not from this flow's
        // own map.
        umtsULPRackNo = this.getParentParam(N141ResUtil.getString("umtsULPRackNo"), pTestDataIt);
        umtsULPFrameNo = this.getParentParam(N141ResUtil.getString("umtsULPFrameNo"), pTestDataIt);
        umtsULPSlotNo = this.getParentParam(N141ResUtil.getString("umtsULPSlotNo"), pTestDataIt);
        umtsNddDSPID = this.getParentParam(N141ResUtil.getString("umtsNddDSPID"), pTestDataIt);
        umtsNddDSPCPUID = this.getParentParam(N141ResUtil.getString("umtsNddDSPCPUID"), pTestDataIt);
        cellId = this.getParentCellID(pTestDataIt);

        // The command code is fixed at 0x7441 and the user ID at 0, and the message code is
        // narrowed to a short for the head.
        head.setCmdCode((short)0x7441);
        head.setHandle(sHandle);
        head.setUserId(0);
        head.setMessageCode((short) messageCode);

        setTestObject((byte) 1); // Hardcode this one in UMTS
        setTestItem((byte) 1);

        // The request is carried as text in msgBody, not in the returned string, which is always
        // empty.
        msgBody.put("cmdid", CMDID);
        msgBody.put("handle", sHandle + "");
        msgBody.put("ReceiverPId", String.valueOf(340));
        msgBody.put("MessageCode", messageCode + "");
        msgBody.put("TestObject", testObject + "");
        msgBody.put("TestItem", testItem + "");
        msgBody.put("LocalCellId", cellId + "");

        msgBody.put("UL Cabine", umtsULPRackNo +"");
        msgBody.put("UL Frame", umtsULPFrameNo +"");
        msgBody.put("UL Slot", umtsULPSlotNo + "");
        msgBody.put("UL DSP CPU Id", umtsNddDSPCPUID + "");
        msgBody.put("UL DSP ID", umtsNddDSPID +"");
        msgBody.put("TestType",testType+"");
        msgBody.put("UL scramble Code", Scramble + "");
        msgBody.put("TTI", FrameSync + "");
        msgBody.put("Preamble Signature", PreambleSignature + "");
        msgBody.put("Preamble Threshold", iPreambleThreshold + "");
        msgBody.put("Slot and Subchannel Selector", SubChannelSlot + "");
        msgBody.put("Slot or Sub Channel Mask", SubChannelSlotValue+"");
        msgBody.put("Report Period", eNodeBULReportingPeriod +"");
        msgBody.put("DebugSwitch", eNodeBULDebugSwitch + "");
        DebugTracer.trace(1,
                "ULDpchAdapter()", "buildReqMsg()",
                "msgBody is: " + msgBody.toString());

        return "";
    }

    @Override
    public String getSendResult(){
        // Lists the fields set by buildReqMsg in hex, one per line ending in AppFrame.STRRN. Byte
        // and short fields go through getIntFromByte or getIntFromShort before formatting.
        StringBuffer retPUCCHMsg = new StringBuffer();
        retPUCCHMsg.append("MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.Cell id:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.testType:" + AppFrame.buildHexStr(testType) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.Scramble:" + AppFrame.buildHexStr(Scramble) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.FrameSync:" + AppFrame.buildHexStr(getIntFromByte(FrameSync)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.PreambleSignature:" + AppFrame.buildHexStr(getIntFromShort(PreambleSignature)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.PreambleThreshold:" + AppFrame.buildHexStr(getIntFromByte(PreambleThreshold)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.SubChannelSlot:" + AppFrame.buildHexStr(getIntFromByte(SubChannelSlot)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.SubChannelSlotValue:" + AppFrame.buildHexStr(getIntFromShort(SubChannelSlotValue)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.eNodeBULReportingPeriod:" + AppFrame.buildHexStr(getIntFromByte(eNodeBULReportingPeriod)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.eNodeBULDebugSwitch:" + AppFrame.buildHexStr(getIntFromByte(eNodeBULDebugSwitch)) + AppFrame.STRRN);

        return retPUCCHMsg.toString();
    }

    @Override
    public byte[] getBinMsg(short sHandle) {

        // Big-endian layout (the ByteBuffer default): a zero byte at 0, testType at 1–4, Scramble
        // at 5–8, FrameSync at 9, PreambleSignature at 10–11, PreambleThreshold at 12,
        // SubChannelSlot at 13, SubChannelSlotValue at 14–15, reporting period at 16 and debug
        // switch at 17.
        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);

        byBin.put((byte)0);
        byBin.putInt(testType);
        byBin.putInt(Scramble);
        byBin.put(FrameSync);
        byBin.putShort(PreambleSignature);

        byBin.put(PreambleThreshold);
        byBin.put(SubChannelSlot);
        byBin.putShort(SubChannelSlotValue);
        byBin.put(eNodeBULReportingPeriod);
        byBin.put(eNodeBULDebugSwitch);

        // A fixed short 2 sits at 18–19. Rack, frame, slot and DSP ID follow at 20–23 as one byte
        // each, keeping only the low 8 bits, so 257 is sent as 1. The DSP CPU ID then takes a full
        // int at 24–27.
        byBin.putShort((short)2);
        byBin.put((byte) umtsULPRackNo);
        byBin.put((byte) umtsULPFrameNo);
        byBin.put((byte) umtsULPSlotNo);
        byBin.put((byte) umtsNddDSPID);
        byBin.putInt(umtsNddDSPCPUID);

        // array() returns the whole backing array, so offset 28 is sent as zero.
        return byBin.array();

    }

    @Override
    public byte[] getHeadBinMsg() {
        // The head bytes reflect the values set by the most recent buildReqMsg call.
        return head.getBinMsg();
    }


}
