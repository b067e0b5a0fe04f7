/*
 * Builds the downlink test setup request. buildReqMsg takes the cell ID and location from the
 * parent flow through the base-class getParent helpers, the test mode from this flow's parameters
 * and the test item from a table keyed by flow name. It stores them in fields, the head and
 * msgBody. getBinMsg then packs the fields into a 19-byte big-endian block and getSendResult lists
 * them in hex, so both depend on a prior buildReqMsg call.
 */
package com.beldatra.lmt.n141.taskadapter;

import com.beldatra.lmt.n141.n141commgr.AppFrame;
import com.beldatra.lmt.n141.n141commgr.N141TestCommon;
import com.beldatra.lmt.n141.n141commgr.TestFlowData;
import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class DLTestAdapter extends BasicTestAdapter {

    /**
     * 14 bytes for messageCode, dspId, kernelId and msgParaL, plus 5 parameter bytes: cellId (2),
     * testMode, testItem and reserved.
     */
    private final static short BYTE_DATA_LENGTH = 19;

    private int dspId = -1;
    private int kernelId = -1;
    /**
     * Counts the 5 parameter bytes that follow it in the block.
     */
    private short msgParaL = 5;

    private byte testMode;
    private byte testItem;
    /**
     * reserved is never assigned, so it is always sent and listed as 0.
     */
    private byte reserved;

    @Override
    public byte[] getBinMsg(short sHandle) {

        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);

        byBin.putInt(messageCode);
        byBin.putInt(dspId);
        byBin.putInt(kernelId);
        byBin.putShort(msgParaL);

        byBin.putShort(cellId);
        byBin.put(testMode);
        byBin.put(testItem);
        byBin.put(reserved);

        return byBin.array();
    }

    @Override
    public byte[] getHeadBinMsg() {
        return newHead.getBinMsg();
    }

    @Override
    public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt) {

        Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
        Map<String, Byte> dlTestItemMap = N141TestCommon.getInstance().getDlTestItemMap();

        // A flow name missing from the start message code map makes unboxing into messageCode
        // throw NullPointerException.
        messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName());

        // Head parameter length is 19 + 31 = 50.
        newHead.setParaLen((short) (BYTE_DATA_LENGTH + 31));
        newHead.setMsgLen(BYTE_DATA_LENGTH);
        newHead.setHandle(handle);

        Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();

        // The parent's cell ID is cast to short, keeping its low 16 bits.
        cellId = (short) getParentCellID(pTestDataIt);
        iCabinetNo = getParentCabinetNo(pTestDataIt);
        iSubrackNo = getParentSubrackNo(pTestDataIt);
        iSlotNo = getParentSlotNo(pTestDataIt);
        iCPUNo = getParentCPUNo(pTestDataIt);
        iCoreNo = getParentCoreNo(pTestDataIt);

        // testMode is narrowed to its low 8 bits, and it needs the eNodeBTestMode entry in
        // paramValueMap.
        testMode = paramValueMap.get(N141ResUtil.getString("eNodeBTestMode")).byteValue();
        // A flow name missing from dlTestItemMap makes the Byte unboxing throw
        // NullPointerException.
        testItem = dlTestItemMap.get(pTestDataIt.getSzFlowName());

        newHead.setCabinetNo(iCabinetNo);
        newHead.setSubrackNo(iSubrackNo);
        newHead.setSlotNo(iSlotNo);
        newHead.setCPUNo(iCPUNo);
        newHead.setCoreNo(iCoreNo);

        final String cmdid = "ID_141TEST_DL_SETUP_REQ";
        msgBody.put("cmdid", cmdid);
        msgBody.put("handle", handle + "");
        msgBody.put("MessageCode", messageCode + "");
        msgBody.put("CellId", cellId + "");
        msgBody.put("CabinetNo", iCabinetNo + "");
        msgBody.put("SubrackNo", iSubrackNo + "");
        msgBody.put("iSlotNo", iSlotNo + "");
        msgBody.put("CPUNo", String.valueOf(iCPUNo));
        msgBody.put("CoreNo", String.valueOf(iCoreNo));

        msgBody.put("TestMode", testMode + "");
        msgBody.put("TestItem", testItem + "");

        DebugTracer.trace(1, "DLTestAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());

        // The request lives in msgBody and the fields, so the returned string is always empty.
        return "";
    }

    /**
     * Builds a readable hex listing of the sent message fields.
     *
     * @return the field listing, one field per line
     */
    @Override
    public String getSendResult() {
        String retDLTestMsg;
        retDLTestMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "DspId:" + AppFrame.buildHexStr(dspId) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "KernelId:" + AppFrame.buildHexStr(kernelId) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaL:" + AppFrame.buildHexStr(msgParaL) + AppFrame.STRRN;

        retDLTestMsg = retDLTestMsg + "MsgParaV.Cell id:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.TestMode:" + AppFrame.buildHexStr(testMode) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.TestItem:" + AppFrame.buildHexStr(testItem) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.Reserved:" + AppFrame.buildHexStr(reserved) + AppFrame.STRRN;
        return retDLTestMsg;
    }
}
