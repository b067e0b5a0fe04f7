/*
 * Builds the extra flow request, which carries only a cell ID. buildExFlowReqMsg looks up the
 * message code by flow name in the extra flow code table, takes the cell ID and location from the
 * parent flow, sets the head, and appends key=value& pairs to msgBody. getBinMsg packs the
 * resulting fields into a 16-byte big-endian block, and getSendResult lists them in hex.
 * buildReqMsg does nothing here, so the fields are set only by buildExFlowReqMsg.
 */
package com.beldatra.lmt.n141.taskadapter;

import com.beldatra.lmt.n141.n141commgr.AppFrame;
import com.beldatra.lmt.n141.n141commgr.N141TestCommon;
import com.beldatra.lmt.n141.n141commgr.TestFlowData;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class ExFlowTestAdapter extends BasicTestAdapter {

    /**
     * 14 bytes for messageCode, dspId, kernelId and msgParaL, plus the 2-byte cellId, which
     * msgParaL counts.
     */
    private final static short BYTE_DATA_LENGTH = 16;

    private int dspId = -1;
    private int kernelId = -1;
    private short msgParaL = 2;

    @Override
    public byte[] getBinMsg(short sHandle) {

        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);

        byBin.putInt(messageCode);
        byBin.putInt(dspId);
        byBin.putInt(kernelId);
        byBin.putShort(msgParaL);

        byBin.putShort(cellId);
        return byBin.array();
    }

    @Override
    public byte[] getHeadBinMsg() {
        return newHead.getBinMsg();
    }

    /*
    * Builds the extra flow request message.
    * @param msgBody the buffer that receives the request parameters.
    * @param handle the new message handle which will be sent to the N141 server.
    * @param pTestDataIt the basic test flow data, which includes all test flow data and their values.
    *
    * */
    @Override
    public String buildExFlowReqMsg(StringBuffer msgBody, short handle, TestFlowData pTestDataIt) {

        Map<String, Integer> exFlowCodeMap = N141TestCommon.getInstance().getExFlowCodeMap();

        // A flow name missing from exFlowCodeMap makes unboxing into messageCode throw
        // NullPointerException.
        messageCode = exFlowCodeMap.get(pTestDataIt.getSzFlowName());

        // Head parameter length is 16 + 31 = 47.
        newHead.setParaLen((short) (BYTE_DATA_LENGTH + 31));
        newHead.setMsgLen(BYTE_DATA_LENGTH);
        newHead.setHandle(handle);

        // The parent's cell ID is cast to short, keeping its low 16 bits.
        cellId = (short) getParentCellID(pTestDataIt);
        iCabinetNo = getParentCabinetNo(pTestDataIt);
        iSubrackNo = getParentSubrackNo(pTestDataIt);
        iSlotNo = getParentSlotNo(pTestDataIt);
        iCPUNo = getParentCPUNo(pTestDataIt);
        iCoreNo = getParentCoreNo(pTestDataIt);

        newHead.setCabinetNo(iCabinetNo);
        newHead.setSubrackNo(iSubrackNo);
        newHead.setSlotNo(iSlotNo);
        newHead.setCPUNo(iCPUNo);
        newHead.setCoreNo(iCoreNo);

        final String cmdid = "ID_141TEST_EXFLOW_REQ";
        // Every pair ends with '&', the last one included, e.g.
        // cmdid=ID_141TEST_EXFLOW_REQ&handle=3&. msgBody is appended to, not cleared, so any
        // earlier contents stay in front.
        msgBody.append("cmdid=" + cmdid + "&");
        msgBody.append("handle=" + handle + "&");
        msgBody.append("MessageCode=" + messageCode + "&");
        msgBody.append("CellId=" + cellId + "&");
        msgBody.append("CabinetNo=" + iCabinetNo + "&");
        msgBody.append("SubrackNo=" + iSubrackNo + "&");
        msgBody.append("iSlotNo=" + iSlotNo + "&");
        msgBody.append("CPUNo=" + iCPUNo + "&");
        msgBody.append("CoreNo=" + iCoreNo + "&");

        DebugTracer.trace(1, "ExFlowTestAdapter()", "buildExFlowReqMsg()", "msgBody is: " + msgBody.toString());

        return "";
    }

    @Override
    public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt) {
        // Leaves every field and msgBody unchanged and returns empty, because this adapter builds
        // its request in buildExFlowReqMsg.
        return "";
    }

    /**
     * Builds a readable hex listing of the sent message fields.
     *
     * @return the field listing, one field per line
     */
    @Override
    public String getSendResult() {
        String retMsg;
        // Lists the same five values getBinMsg writes, in the same order.
        retMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
        retMsg = retMsg + "DspId:" + AppFrame.buildHexStr(dspId) + AppFrame.STRRN;
        retMsg = retMsg + "KernelId:" + AppFrame.buildHexStr(kernelId) + AppFrame.STRRN;
        retMsg = retMsg + "MsgParaL:" + AppFrame.buildHexStr(msgParaL) + AppFrame.STRRN;

        retMsg = retMsg + "MsgParaV.Cell id:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;

        return retMsg;
    }
}
