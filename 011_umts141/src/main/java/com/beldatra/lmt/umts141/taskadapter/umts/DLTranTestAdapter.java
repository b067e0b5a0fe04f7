/*
 * Builds the downlink transmit test request, which carries a PCCPCH power and a PCPICH close flag.
 * buildReqMsg looks up the message code and test item by flow name, reads the cell id from the
 * parent parameters and the two values from the flow's parameter map, then fills this class's
 * header and msgBody. getBinMsg packs a 13-byte body, getHeadBinMsg returns the header and
 * getSendResult a hex dump from those fields, so buildReqMsg has to run first.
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

public class DLTranTestAdapter extends DLBasicdapter {

    /**
     * 4 (cellId) + 1 + 1 (testObject, testItem) + 4 (reserved) + 2 (PCCPCH power) + 1 (close flag)
     * = 13 bytes.
     */
    private static final short BYTE_DATA_LENGTH = 13;

    private short iPCCPCHPower;

    private byte iPCPICHCloseFlg;

    /**
     * Declared here, so it hides any inherited setbinHead; getHeadBinMsg and buildReqMsg both use
     * this instance.
     */
    UMTSSendBinHead setbinHead = new UMTSSendBinHead();

    @Override
    public byte[] getBinMsg(short sHandle) {
        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
        byBin.putInt(cellId);
        byBin.put(testObject);
        byBin.put(testItem);
        byBin.putInt(reserved);
        byBin.putShort(iPCCPCHPower);
        byBin.put(iPCPICHCloseFlg);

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
        // shortValue and byteValue keep only the low 16 and 8 bits, so a power of 70000 is stored
        // as 4464. A missing parameter makes the null result throw NullPointerException.
        iPCCPCHPower = paramValueMap.get(N141ResUtil.getString("PCCPCHPower")).shortValue();
        iPCPICHCloseFlg = paramValueMap.get(N141ResUtil.getString("PCPICHCloseFlg")).byteValue();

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
        // Masked so the power shows unsigned, a stored -1 appearing as 65535, while getSendResult
        // passes the signed short.
        msgBody.put("PccpchPower", (iPCCPCHPower & 0x0000FFFF) + "");
        msgBody.put("Pcpich Close Flag", iPCPICHCloseFlg + "");

        DebugTracer.trace(1, "DLTestAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());
        return "";
    }

    @Override
    public String getSendResult() {
        String retDLTestMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.LocalCellId:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TestObject:" + AppFrame.buildHexStr(testObject) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TestItem:" + AppFrame.buildHexStr(testItem) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.Reserved:" + AppFrame.buildHexStr(reserved) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.PccpchPower:" + AppFrame.buildHexStr(iPCCPCHPower) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.Pcpich Close Flag:" + AppFrame.buildHexStr(iPCPICHCloseFlg)
                + AppFrame.STRRN;
        return retDLTestMsg;
    }
}
