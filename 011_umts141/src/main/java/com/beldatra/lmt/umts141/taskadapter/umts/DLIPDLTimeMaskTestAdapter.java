/*
 * Builds the short downlink time-mask test request. buildReqMsg looks up the message code and test
 * item by flow name, reads the local cell id from the parent parameters, then fills this class's
 * own header and writes the request fields to msgBody. getBinMsg packs an 11-byte body,
 * getHeadBinMsg returns the header and getSendResult a hex dump, all from fields buildReqMsg sets,
 * so it must be called first.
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

public class DLIPDLTimeMaskTestAdapter extends DLBasicdapter {

    /**
     * Sum of the writes in getBinMsg: 4 (cellId) + 1 (testObject) + 4 (reserved) + 2 (reserved2) =
     * 11.
     */
    private static final short BYTE_DATA_LENGTH = 11;

    private short reserved2 = 0;

    /**
     * Declaring this field hides any inherited setbinHead; code in this class, getHeadBinMsg
     * included, reads and stamps this instance.
     */
    private UMTSSendBinHead setbinHead = new UMTSSendBinHead();

    @Override
    public byte[] getBinMsg(short sHandle) {
        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
        byBin.putInt(cellId);
        byBin.put(testObject);
        // putInt writes reserved as four bytes, so this layout differs from adapters that write it
        // as a single byte.
        byBin.putInt(reserved);
        byBin.putShort(reserved2);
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
        pTestDataIt.getParamValueMap();

        messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName());
        cellId = this.getParentParam(N141ResUtil.getString("localCellID"), pTestDataIt);
        testItem = dlTestItemMap.get(pTestDataIt.getSzFlowName());

        // Stamps this class's own header, not the inherited one.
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

        DebugTracer.trace(1, "DLTestAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());
        // Always empty; the request is carried by msgBody and setbinHead.
        return "";
    }

    @Override
    public String getSendResult() {
        String retDLTestMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.LocalCellId:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TestObject:" + AppFrame.buildHexStr(testObject) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TestItem:" + AppFrame.buildHexStr(testItem) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.Reserved:" + AppFrame.buildHexStr(reserved) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.Reserved2:" + AppFrame.buildHexStr(reserved2) + AppFrame.STRRN;
        return retDLTestMsg;
    }
}
