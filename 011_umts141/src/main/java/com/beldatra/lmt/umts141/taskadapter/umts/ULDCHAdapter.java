/*
 * Builds the uplink DCH setup request for a 141 test. buildReqMsg reads the flow's parameter map
 * and parent parameters into fields, configures the binary head, and fills the caller's map with
 * readable key/value pairs. getBinMsg and getSendResult then serialize and display those same
 * fields, so buildReqMsg must run first; until it does, the fields hold their defaults (zero, with
 * reporting period 1). buildReqMsg also sets the shared static cellId, testObject and testItem
 * from ULBasicTestAdapter, which the inherited stop request reads later.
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

public class ULDCHAdapter extends ULBasicTestAdapter {

    /**
     * Must equal the bytes getBinMsg writes: 1+4+1+1+2+1+1+1+2+4+4 = 22. If a field is added to
     * the body without raising this, the put throws BufferOverflowException.
     */
    private static final short BYTE_DATA_LENGTH = 22;
    /**
     * Holds a rate code from 0 to 4 that buildReqMsg maps from the configured rate, not the raw
     * rate value.
     */
    private byte eNodeBULPdchDConRate;
    private int eNodeBULPdchDScramble;
    /**
     * Like eNodeBULPdchDDebugSwitch, this value is only placed in the request map; getBinMsg never
     * writes it.
     */
    private byte eNodeBULPdchDScrambleCodeLength;
    private byte eNodeBULPdchDFrameOffset;
    private short eNodeBULPdchDCodeOffset;
    /**
     * Starts at 1, so a body built before buildReqMsg still carries reporting period 1.
     */
    private byte eNodeBULPdchDReportingPeriod = 1;
    private byte eNodeBULPdchDPropagationDelay;
    private byte eNodeBULPdchDDebugSwitch;

    private  UMTSSendBinHead  head = new UMTSSendBinHead();

    // 公共参数，存于成员变量中
    private int umtsULPRackNo = 0;
    private int umtsULPFrameNo = 0;
    private int umtsULPSlotNo = 0;
    private int umtsNddDSPID = 0;
    private int umtsNddDSPCPUID = 0;

    public ULDCHAdapter() {
        super();
    }

    /**
     * Fields are written in a fixed big-endian order, and each put advances the position, so
     * reordering these lines changes the byte layout.
     */
    public byte[] getBinMsg(short sHandle) {
        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);

        // 索引
        byBin.put((byte) 0x0);
        // 上行扰码(4个字节)
        byBin.putInt(eNodeBULPdchDScramble);
        // 传播时延
        byBin.put(eNodeBULPdchDPropagationDelay);
        // 上行帧偏置
        byBin.put(eNodeBULPdchDFrameOffset);
        // 上行码偏置
        byBin.putShort(eNodeBULPdchDCodeOffset);
        // R99速率类型
        byBin.put(eNodeBULPdchDConRate);
        // 上报周期
        byBin.put(eNodeBULPdchDReportingPeriod);

        // For Alth Parm MUST be use 0.
        byBin.put((byte) 0);
        byBin.putShort((short) 2);

        // Each int is cast to a byte, which keeps only its low 8 bits, so rack 300 becomes 44; the
        // CPU id below keeps all 4 bytes.
        byBin.put((byte) umtsULPRackNo);
        byBin.put((byte) umtsULPFrameNo);
        byBin.put((byte) umtsULPSlotNo);
        byBin.put((byte) umtsNddDSPID);

        byBin.putInt(umtsNddDSPCPUID);
        return byBin.array();
    }
    /** (non-Javadoc)
    * @see com.beldatra.lmt.umts141.taskadapter.BasicTestAdapter#getHeadBinMsg()
    */
    public byte[] getHeadBinMsg() {
        return head.getBinMsg();
    }

    /**
     * Command id for the request map; it is separate from the numeric command code 29761 set on
     * the head.
     */
    public static final String CMDID="ID_RM_141UMTS_TEST";
    /**
     * DCH建立参数
     */
    public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt){

        //获取消息码
        Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
        // Looks up the start code by flow name; the same code is then set on the head and put in
        // the map.
        messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName());

        Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();

        // Maps the configured rate to a code: 12→0, 64→1, 144→2, 384→3, and any other value→4. If
        // a key is missing, get returns null and intValue throws NullPointerException, and the
        // same holds for each read below.
        switch(paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDConRate")).intValue()) {
        case 12:
            eNodeBULPdchDConRate = (byte) (0x0);
            break;
        case 64:
            eNodeBULPdchDConRate = 1;
            break;
        case 144:
            eNodeBULPdchDConRate = 2;
            break;
        case 384:
            eNodeBULPdchDConRate = 3;
            break;
        default:
            eNodeBULPdchDConRate = 4;
        }
        // byteValue and shortValue keep only the low 8 or 16 bits of the Long, so a frame offset
        // of 300 becomes 44 and 200 becomes -56 in a byte.
        eNodeBULPdchDScramble = paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDScramble")).intValue();
        eNodeBULPdchDFrameOffset =paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDFrameOffset")).byteValue();
        eNodeBULPdchDCodeOffset =paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDCodeOffset")).shortValue();
        eNodeBULPdchDReportingPeriod =paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDReportingPeriod")).byteValue();
        eNodeBULPdchDPropagationDelay =paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDPropagationDelay")).byteValue();
        // The resource keys here ("eNodeBULPdchDDPCHDebugSwitch", "eNodeBULPdchDScrambleType")
        // differ from the field names, so renaming the fields must not change these keys.
        eNodeBULPdchDDebugSwitch =paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDDPCHDebugSwitch")).byteValue();
        eNodeBULPdchDScrambleCodeLength =paramValueMap.get(N141ResUtil.getString("eNodeBULPdchDScrambleType")).byteValue();



        // 获取公共参数
         umtsULPRackNo = getParentParam(N141ResUtil.getString("umtsULPRackNo"), pTestDataIt);
         umtsULPFrameNo = getParentParam(N141ResUtil.getString("umtsULPFrameNo"), pTestDataIt);
         umtsULPSlotNo = getParentParam(N141ResUtil.getString("umtsULPSlotNo"), pTestDataIt);
         umtsNddDSPID = getParentParam(N141ResUtil.getString("umtsNddDSPID"), pTestDataIt);
         umtsNddDSPCPUID = getParentParam(N141ResUtil.getString("umtsNddDSPCPUID"), pTestDataIt);
         // Updates the static cellId shared with ULBasicTestAdapter, so getSendResult and the
         // inherited stop request both use this cell.
         cellId =getParentCellID(pTestDataIt);
         //添加二进制参数
        head.setCmdCode((short) 29761);
        head.setHandle(handle);
        head.setUserId(0);
        head.setMessageCode((short)(messageCode));

        // Both setters write static fields, so every uplink adapter's later stop message carries
        // object 1 and item 0 until another call changes them.
        setTestObject((byte) 0x01);
        setTestItem((byte) 0x0);

        msgBody.put("cmdid", CMDID);
        msgBody.put("handle", handle+"");
        msgBody.put("ReceiverPId", String.valueOf(340));
        msgBody.put("MessageCode", messageCode + "");
        // These literals repeat the values just passed to the setters, so changing one means
        // changing the other.
        msgBody.put("TestObject", "1");
        msgBody.put("TestItem", "0");
        msgBody.put("LocalCellId", cellId + "");
        msgBody.put("UL Cabine", umtsULPRackNo + "");
        msgBody.put("UL Frame", umtsULPFrameNo + "");
        msgBody.put("UL Slot", umtsULPSlotNo + "");
        msgBody.put("UL DSP CPU Id", umtsNddDSPCPUID + "");
        msgBody.put("UL DSP ID", umtsNddDSPID + "");
        msgBody.put("R99 Rate Type", eNodeBULPdchDConRate + "");
        msgBody.put("UL scramble Code", eNodeBULPdchDScramble + "");
        msgBody.put("Frame Offset", eNodeBULPdchDFrameOffset + "");
        msgBody.put("Chip Offset", eNodeBULPdchDCodeOffset + "");
        msgBody.put("Report Period", eNodeBULPdchDReportingPeriod + "");
        msgBody.put("Propagation Delay", eNodeBULPdchDPropagationDelay + "");
        msgBody.put("DebugSwitch", eNodeBULPdchDDebugSwitch + "");
        msgBody.put("UL Scramble Code Length", eNodeBULPdchDScrambleCodeLength + "");
        DebugTracer.trace(1, "ULDpchAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());

        return "";
    }

    /**
     * Reports only some fields in hex; the debug switch, scramble code length and parent rack,
     * frame, slot and DSP values are left out.
     */
    public String getSendResult() {
        StringBuffer retPUCCHMsg = new StringBuffer();
        retPUCCHMsg.append("MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.Cell id:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.eNodeBULPdchDConRate:" + AppFrame.buildHexStr(this.getIntFromByte(eNodeBULPdchDConRate))
                + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.eNodeBULPdchDScramble:" + AppFrame.buildHexStr(eNodeBULPdchDScramble) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.eNodeBULPdchDFrameOffset:"
                + AppFrame.buildHexStr(this.getIntFromByte(eNodeBULPdchDFrameOffset)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.eNodeBULPdchDCodeOffset:"
                + AppFrame.buildHexStr(this.getIntFromShort(eNodeBULPdchDCodeOffset)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.eNodeBULPdchDReportingPeriod:"
                + AppFrame.buildHexStr(this.getIntFromByte(eNodeBULPdchDReportingPeriod)) + AppFrame.STRRN);
        retPUCCHMsg.append("MsgParaV.eNodeBULPdchDPropagationDelay:"
                + AppFrame.buildHexStr(this.getIntFromByte(eNodeBULPdchDPropagationDelay)) + AppFrame.STRRN);

        return retPUCCHMsg.toString();
    }
}
