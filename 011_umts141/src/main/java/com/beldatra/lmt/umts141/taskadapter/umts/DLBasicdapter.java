/*
 * Builds start and stop requests for a downlink test item. buildReqMsg and buildStopReqMsg each
 * look up the message code and test item by flow name and take the local cell id from the parent
 * flow. Each then sets the handle, message code and command code on the shared head and writes the
 * text body. The binary, head and result builders read those fields afterward, so one of the two
 * build calls must come first. The stop variants carry the stop code only after buildStopReqMsg.
 */
package com.beldatra.lmt.umts141.taskadapter.umts;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.N141TestCommon;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.n141commgr.umts.UMTSSendBinHead;
import com.beldatra.lmt.umts141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class DLBasicdapter extends BasicTestAdapter {
    private static final short BYTE_DATA_LENGTH = 10;
    public int cellId;
    /**
     * In the code shown, testObject and reserved keep their initial 0, so both go out as zero
     * unless these public fields are set from outside.
     */
    public byte testObject = 0;
    public byte testItem;
    public byte reserved = 0;

    UMTSSendBinHead setbinHead = new UMTSSendBinHead();

    @Override
    public byte[] getBinMsg(short sHandle) {
        // Only 4 + 1 + 1 + 1 = 7 of the 10 bytes are written; the last 3 stay zero, and array()
        // returns all 10.
        final ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
        byBin.putInt(this.cellId);
        byBin.put(this.testObject);
        byBin.put(this.testItem);
        byBin.put(this.reserved);
        return byBin.array();

    }

    @Override
    public byte[] getHeadBinMsg() {
        return this.setbinHead.getBinMsg();
    }

    @Override
    public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt) {

        Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
        Map<String, Byte> dlTestItemMap = N141TestCommon.getInstance().getDlTestItemMap();

        // The start code and the test item come from two maps keyed by the same flow name; a name
        // missing from either makes the unboxing call throw NullPointerException.
        this.messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName()).intValue();
        this.cellId = (getParentParam(N141ResUtil.getString("localCellID"), pTestDataIt));// 本地小区标示
        this.testItem = dlTestItemMap.get(pTestDataIt.getSzFlowName()).byteValue();// 测试项


        this.setbinHead.setHandle(handle);
        this.setbinHead.setMessageCode((short) this.messageCode);
        // The head gets command code 29761 for both start and stop requests.
        this.setbinHead.setCmdCode((short) 29761);
        String cmdid="ID_RM_141UMTS_TEST";
        msgBody.put("cmdid", cmdid);
        msgBody.put("handle", handle + "");
        msgBody.put("ReceiverPId", String.valueOf(340));
        msgBody.put("MessageCode", this.messageCode + "");
        msgBody.put("UserId", this.userId + "");
        msgBody.put("LocalCellId", this.cellId + "");
        msgBody.put("TestObject", this.testObject + "");
        msgBody.put("TestItem", this.testItem + "");

        DebugTracer.trace(1, "DLTestAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());
        return "";
    }

    @Override
    public String getSendResult() {
        // Every field is rendered in hex through buildHexStr; reserved appears in this report
        // although the text body leaves it out.
        String retDLTestMsg = "MessageCode:" + AppFrame.buildHexStr(this.messageCode) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.LocalCellId:" + AppFrame.buildHexStr(this.cellId) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.TestObject:" + AppFrame.buildHexStr(this.testObject) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.TestItem:" + AppFrame.buildHexStr(this.testItem) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.Reserved:" + AppFrame.buildHexStr(this.reserved) + AppFrame.STRRN;
        return retDLTestMsg;
    }

    @Override
    public String buildStopReqMsg(StringBuffer msgBody, short handle, TestFlowData testDataIt) {
        Map<String, Integer> dlTestStopMsgCodeMap = N141TestCommon.getInstance().getStopMsgCodeMap();
        Map<String, Byte> dlTestItemMap = N141TestCommon.getInstance().getDlTestItemMap();

        // The stop code comes from the stop-code map, and the cell id here comes from
        // getParentCellID rather than getParentParam.
        this.messageCode = dlTestStopMsgCodeMap.get(testDataIt.getSzFlowName()).intValue();
        this.testItem = dlTestItemMap.get(testDataIt.getSzFlowName()).byteValue();
        this.cellId = getParentCellID(testDataIt);
        this.setbinHead.setHandle(handle);
        this.setbinHead.setMessageCode((short) this.messageCode);
        this.setbinHead.setCmdCode((short) 29761);
        String cmdid="ID_NODEB_141ITEM_STOP_REQUEST";
        msgBody.append("cmdid="+cmdid+"&");
        msgBody.append("handle=" + handle + "&");
        msgBody.append("ReceiverPId=" + String.valueOf(340) + "&");
        msgBody.append("MessageCode=" + this.messageCode + "&");
        msgBody.append("UserId=" + this.userId + "&");
        msgBody.append("LocalCellId=" + this.cellId + "&");
        msgBody.append("TestObject=" + this.testObject + "&");
        msgBody.append("TestItem=" + this.testItem + "&");

        DebugTracer.trace(1, "DLBasicdapter()", "buildStopReqMsg()", "msgBody is: " + msgBody.toString());
        return "";
    }

    @Override
    public byte[] getStopBinMsg() {
        // 2 + 4 + 4 + 1 + 1 = 12 bytes are written; the last 4 stay zero, and no reserved byte is
        // included.
        ByteBuffer byBin = ByteBuffer.allocate(16);
        byBin.putShort((short) this.messageCode);
        byBin.putInt(this.userId);
        byBin.putInt(this.cellId);
        byBin.put(this.testObject);
        byBin.put(this.testItem);
        return byBin.array();
    }

    @Override
    public String getSendStopResult() {
        // The stop report leaves out the user id and the reserved byte, though getStopBinMsg
        // writes the user id.
        String retDLTestMsg = "MessageCode:" + AppFrame.buildHexStr(this.messageCode) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.LocalCellId:" + AppFrame.buildHexStr(this.cellId) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.TestObject:" + AppFrame.buildHexStr(this.testObject) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.TestItem:" + AppFrame.buildHexStr(this.testItem) + AppFrame.STRRN;
        return retDLTestMsg;
    }
}
