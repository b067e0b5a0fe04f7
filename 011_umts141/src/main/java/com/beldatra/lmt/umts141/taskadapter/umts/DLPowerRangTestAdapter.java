/*
 * Builds downlink power range test requests and a follow-up power control request from a test
 * flow's parameters. buildReqMsg takes the message code and test item by flow name, reads the
 * uplink scrambling code, its length and the DPCH3 power, converts the power to -(value+3), and
 * fills this class's header and msgBody. buildModifyMsg refreshes the same parameters but uses the
 * fixed message code 9932 and a different cmdid. getBinMsg, getHeadBinMsg and getSendResult read
 * the fields left by whichever of the two ran last.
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

/**
 * 下行功率范围测试消息适配器类.
 */
public class DLPowerRangTestAdapter extends DLBasicdapter {

    /**
     * 4 (cellId) + 1 + 1 (testObject, testItem) + 4 (reserved as int) + 1 (code length) + 4 (code)
     * + 1 (power) = 16 bytes.
     */
    private static final short BYTE_DATA_LENGTH = 16;

    private byte ULScrambleCodeLength;

    private int ULScrambleCode;

    private byte DPCH3Power;

    /**
     * Package-private and declared here, so it hides any inherited setbinHead; both build methods
     * stamp this instance.
     */
    UMTSSendBinHead setbinHead = new UMTSSendBinHead();

    @Override
    public byte[] getBinMsg(short sHandle) {
        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
        byBin.putInt(cellId);
        byBin.put(testObject);
        byBin.put(testItem);
        byBin.putInt(reserved);
        byBin.put(ULScrambleCodeLength);
        byBin.putInt(ULScrambleCode);
        byBin.put(DPCH3Power);

        return byBin.array();
    }

    @Override
    public byte[] getHeadBinMsg() {
        return setbinHead.getBinMsg();

    }

    @Override
    public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt) {

        Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
        Map<String, Byte> dlTestItemMap = N141TestCommon.getInstance().getDlTestItemMap();
        Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();

        messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName());
        cellId = this.getParentParam(N141ResUtil.getString("localCellID"), pTestDataIt);
        testItem = dlTestItemMap.get(pTestDataIt.getSzFlowName());

        // Each parameter must exist in the flow's map, or the null result throws
        // NullPointerException; byteValue and intValue keep only the low 8 or 32 bits.
        ULScrambleCodeLength = paramValueMap.get(N141ResUtil.getString("ULScrambleCodeLength")).byteValue();
        ULScrambleCode = paramValueMap.get(N141ResUtil.getString("ULScrambleCode")).intValue();
        DPCH3Power = paramValueMap.get(N141ResUtil.getString("DPCH3Power")).byteValue();
        // The power is stored already converted: a raw 7 becomes (7+3)*-1 = -10, which goes out as
        // byte 0xF6 and shows as -10 in msgBody. The int result is narrowed back to a byte, so raw
        // 126 and 127 wrap to 127 and 126.
        DPCH3Power = (byte) ((DPCH3Power + 3) * -1);

        setbinHead.setHandle(handle);
        setbinHead.setMessageCode((short) messageCode);
        setbinHead.setCmdCode((short) 29761);
        String cmdid = "ID_RM_141UMTS_TEST";

        msgBody.put("cmdid", "ID_RM_141UMTS_TEST");
        msgBody.put("handle", handle + "");

        msgBody.put("ReceiverPId", String.valueOf(340));
        msgBody.put("MessageCode", messageCode + "");
        msgBody.put("UserId", userId + "");
        msgBody.put("LocalCellId", cellId + "");
        msgBody.put("TestObject", testObject + "");
        msgBody.put("TestItem", testItem + "");
        msgBody.put("UL scramble Code", ULScrambleCode + "");
        msgBody.put("UL Scramble Code Length", ULScrambleCodeLength + "");
        msgBody.put("DPCH3 Power", DPCH3Power + "");

        DebugTracer.trace(1, "DLPowerRangTestAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());
        return "";
    }

    @Override
    public String getSendResult() {
        String retDLTestMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.LocalCellId:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TestObject:" + AppFrame.buildHexStr(testObject) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TestItem:" + AppFrame.buildHexStr(testItem) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.Reserved:" + AppFrame.buildHexStr(reserved) + AppFrame.STRRN;

        // Printed in a different order from the binary body, where the length byte comes before
        // the code.
        retDLTestMsg += "MsgParaV.UL scramble Code:" + AppFrame.buildHexStr(ULScrambleCode) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.UL Scramble Code Length:" + AppFrame.buildHexStr(ULScrambleCodeLength)
                + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.DPCH3 Power:" + AppFrame.buildHexStr(DPCH3Power) + AppFrame.STRRN;
        return retDLTestMsg;
    }
    
    @Override
    public String buildModifyMsg (Map<String, String> msgBody, short handle, TestFlowData pTestDataIt) {
        // Reads only the cell id and the three power parameters; testObject and testItem keep
        // whatever an earlier buildReqMsg set and still go into getBinMsg.
        Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();

        cellId = this.getParentParam(N141ResUtil.getString("localCellID"), pTestDataIt);
        
        ULScrambleCodeLength = paramValueMap.get(N141ResUtil.getString("ULScrambleCodeLength")).byteValue();
        ULScrambleCode = paramValueMap.get(N141ResUtil.getString("ULScrambleCode")).intValue();
        DPCH3Power = paramValueMap.get(N141ResUtil.getString("DPCH3Power")).byteValue();
        // Same -(value+3) conversion as buildReqMsg, so both messages carry the power in one form.
        DPCH3Power = (byte) ((DPCH3Power + 3) * -1);

        // Set on the field as well as in the header so that getSendResult reports 9932 after a
        // modify.
        messageCode = 9932;
        
        setbinHead.setHandle(handle);
        setbinHead.setMessageCode((short)9932);
        setbinHead.setCmdCode((short) 29761);
        String cmdid = "ID_NEC_DL_POWER_CTRL_REQUEST";
        // Unlike buildReqMsg, msgBody here gets no TestObject or TestItem entries.
        msgBody.put("cmdid", "ID_NEC_DL_POWER_CTRL_REQUEST");
        msgBody.put("handle", handle + "");

        msgBody.put("ReceiverPId", String.valueOf(340));
        msgBody.put("MessageCode", 9932 + "");
        
        msgBody.put("UserId", userId + "");
        msgBody.put("LocalCellId", cellId + "");
        msgBody.put("UL scramble Code", ULScrambleCode + "");
        msgBody.put("UL Scramble Code Length", ULScrambleCodeLength + "");
        msgBody.put("DPCH3 Power", DPCH3Power + "");

        DebugTracer.trace(1, "DLPowerRangTestAdapter()", "buildModifyMsg()", "msgBody is: " + msgBody.toString());
        return "";
    }
}
