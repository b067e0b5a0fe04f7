/*
 * Turns a cell setup test flow into a request for the N141 server. buildReqMsg reads the flow's
 * parameter values into fields and the message head, and writes the same values as text into
 * msgBody. getBinMsg then packs those fields into a 28-byte big-endian block, and getSendResult
 * lists them in hex, so both read state left by the last buildReqMsg call. checkParam works on raw
 * parameter values instead of fields, and rejects a local cell ID that clashes with the flows held
 * in getSuccessMTestDataMap.
 */
package com.beldatra.lmt.n141.taskadapter;

import com.beldatra.lmt.n141.n141commgr.AppFrame;
import com.beldatra.lmt.n141.n141commgr.N141TestCommon;
import com.beldatra.lmt.n141.n141commgr.NodeFlowInfo;
import com.beldatra.lmt.n141.n141commgr.TestFlowData;
import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CellAdapter extends BasicTestAdapter {

    /**
     * Total size of the binary block: 14 bytes for messageCode, dspId, kernelId and msgParaL, plus
     * 14 for cellId through dopplerFreqOffset. If getBinMsg's puts exceed this size, ByteBuffer
     * throws BufferOverflowException; if they fall short, trailing zero bytes are sent.
     */
    private final static short BYTE_DATA_LENGTH = 28;

    /**
     * dspId and kernelId are never reassigned, so every message carries -1 (0xFFFFFFFF) in both.
     */
    private int dspId = -1;
    private int kernelId = -1;
    /**
     * Byte count of the parameters that follow: cellId (2) plus the nine cell fields (12) gives
     * 14.
     */
    private short msgParaL = 14;

    /**
     * Cell parameters, each set in buildReqMsg from the flow's paramValueMap and narrowed from
     * long to its wire width.
     */
    private byte channelCFG;
    private byte prachconfigurationindex;
    private short ncsconfiguretioan;
    private short logicalsequenceindex;
    private byte frequencyPos;
    private byte cellSrsBandWidthIndex;
    private byte sRSFlag;
    private byte channelType;
    private short dopplerFreqOffset;

    @Override
    public byte[] getBinMsg(short sHandle) {

        // ByteBuffer writes big-endian by default, so multi-byte values go most significant byte
        // first, and the put order below is the wire layout.
        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);

        byBin.putInt(messageCode);
        byBin.putInt(dspId);
        byBin.putInt(kernelId);
        byBin.putShort(msgParaL);

        byBin.putShort(cellId);
        byBin.put(channelCFG);

        byBin.put(prachconfigurationindex);
        byBin.putShort(ncsconfiguretioan);
        byBin.putShort(logicalsequenceindex);
        byBin.put(frequencyPos);
        byBin.put(cellSrsBandWidthIndex);
        byBin.put(sRSFlag);
        byBin.put(channelType);
        byBin.putShort(dopplerFreqOffset);
        // array() returns the whole backing array, which is exactly BYTE_DATA_LENGTH bytes once
        // every field has been put.
        return byBin.array();
    }

    @Override
    public byte[] getHeadBinMsg() {
        // The head holds whatever the last buildReqMsg call set on it.
        return newHead.getBinMsg();
    }

    @Override
    public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt) {

        Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
        // The flow name must be a key of the start message code map; otherwise get returns null
        // and unboxing into messageCode throws NullPointerException.
        messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName());

        // Head parameter length is the body size plus 32, giving 60, and the message length is the
        // 28-byte body.
        newHead.setParaLen((short) (BYTE_DATA_LENGTH + 32));
        newHead.setMsgLen(BYTE_DATA_LENGTH);
        newHead.setHandle(handle);
        Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();
        // Each key looked up here must be present, since calling shortValue, intValue or byteValue
        // on a missing entry throws NullPointerException. Narrowing keeps only the low bits: a
        // stored 300 becomes byte 44 (300 - 256).
        cellId = paramValueMap.get(N141ResUtil.getString("localCellID")).shortValue();
        iCabinetNo = paramValueMap.get(N141ResUtil.getString("CabinetNo")).intValue();
        iSubrackNo = paramValueMap.get(N141ResUtil.getString("SubrackNo")).intValue();
        iSlotNo = paramValueMap.get(N141ResUtil.getString("slotNo")).intValue();
        iCPUNo = paramValueMap.get(N141ResUtil.getString("CPUNo")).intValue();
        iCoreNo = paramValueMap.get(N141ResUtil.getString("CoreNo")).intValue();

        channelCFG = paramValueMap.get(N141ResUtil.getString("eNodeBChannelCFG")).byteValue();
        prachconfigurationindex = paramValueMap.get(N141ResUtil.getString("eNodeBULPRACHconfigurationindex")).byteValue();
        ncsconfiguretioan = paramValueMap.get(N141ResUtil.getString("eNodeBULNcsconfiguretioan")).shortValue();
        logicalsequenceindex = paramValueMap.get(N141ResUtil.getString("eNodeBULLogicalsequenceindex")).shortValue();
        frequencyPos = paramValueMap.get(N141ResUtil.getString("eNodeBULFrequencyPos")).byteValue();
        cellSrsBandWidthIndex = paramValueMap.get(N141ResUtil.getString("eNodeBULCellSrsBandWidthIndex")).byteValue();
        sRSFlag = paramValueMap.get(N141ResUtil.getString("eNodeBULSRSFlag")).byteValue();
        channelType = paramValueMap.get(N141ResUtil.getString("eNodeBChannelType")).byteValue();
        dopplerFreqOffset = paramValueMap.get(N141ResUtil.getString("eNodeBDopplerFreqOffset")).shortValue();

        // The head carries the same location numbers that are written to msgBody below.
        newHead.setCabinetNo(iCabinetNo);
        newHead.setSubrackNo(iSubrackNo);
        newHead.setSlotNo(iSlotNo);
        newHead.setCPUNo(iCPUNo);
        newHead.setCoreNo(iCoreNo);

        final String cmdid = "ID_141TEST_CELL_SETUP_REQ";

        // msgBody receives the text form of every field; the binary block is built later from the
        // fields, not from this map.
        msgBody.put("cmdid", cmdid);
        msgBody.put("handle", String.valueOf(handle));
        msgBody.put("MessageCode", String.valueOf(messageCode));
        msgBody.put("CellId", String.valueOf(cellId));
        msgBody.put("CabinetNo", String.valueOf(iCabinetNo));
        msgBody.put("SubrackNo", String.valueOf(iSubrackNo));
        msgBody.put("iSlotNo", String.valueOf(iSlotNo));
        msgBody.put("CPUNo", String.valueOf(iCPUNo));
        msgBody.put("CoreNo", String.valueOf(iCoreNo));

        msgBody.put("ChannelCFG", String.valueOf(channelCFG));
        msgBody.put("PRACHconfigurationindex", String.valueOf(prachconfigurationindex));
        msgBody.put("Ncsconfiguretion", String.valueOf(ncsconfiguretioan));
        // These three fields go through getIntValueStr and getShortValueStr instead of
        // String.valueOf, matching the getIntFromShort and getIntFromByte conversions used for the
        // same fields in getSendResult.
        msgBody.put("Logicalsequenceindex", getIntValueStr(logicalsequenceindex));
        msgBody.put("FrequencyPos", getShortValueStr(frequencyPos));
        msgBody.put("CellSrsBandWidthIndex", String.valueOf(cellSrsBandWidthIndex));
        msgBody.put("SRSFlag", String.valueOf(sRSFlag));
        msgBody.put("ChannelType", String.valueOf(channelType));
        msgBody.put("DopplerFreqOffset", getIntValueStr(dopplerFreqOffset));

        DebugTracer.trace(1, "CellAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());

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
        String retMsg;
        // Fields appear in the same order getBinMsg writes them, each as AppFrame.buildHexStr of
        // its value followed by AppFrame.STRRN.
        retMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
        retMsg = retMsg + "DspId:" + AppFrame.buildHexStr(dspId) + AppFrame.STRRN;
        retMsg = retMsg + "KernelId:" + AppFrame.buildHexStr(kernelId) + AppFrame.STRRN;
        retMsg = retMsg + "MsgParaL:" + AppFrame.buildHexStr(msgParaL) + AppFrame.STRRN;

        retMsg = retMsg + "MsgParaV.Cell id:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;

        retMsg = retMsg + "MsgParaV.Channel CFG:" + AppFrame.buildHexStr(channelCFG) + AppFrame.STRRN;
        retMsg = retMsg + "MsgParaV.PRACHconfigurationindex:" + AppFrame.buildHexStr(prachconfigurationindex) + AppFrame.STRRN;
        retMsg = retMsg + "MsgParaV.Ncsconfiguretion:" + AppFrame.buildHexStr(ncsconfiguretioan) + AppFrame.STRRN;
        retMsg = retMsg + "MsgParaV.Logicalsequenceindex:" + AppFrame.buildHexStr(getIntFromShort(logicalsequenceindex)) + AppFrame.STRRN;
        retMsg = retMsg + "MsgParaV.FrequencyPos:" + AppFrame.buildHexStr(getIntFromByte(frequencyPos)) + AppFrame.STRRN;
        retMsg = retMsg + "MsgParaV.CellSrsBandWidthIndex:" + AppFrame.buildHexStr(cellSrsBandWidthIndex) + AppFrame.STRRN;
        retMsg = retMsg + "MsgParaV.SRSFlag:" + AppFrame.buildHexStr(sRSFlag) + AppFrame.STRRN;
        retMsg = retMsg + "MsgParaV.ChannelType:" + AppFrame.buildHexStr(channelType) + AppFrame.STRRN;
        retMsg = retMsg + "MsgParaV.DopplerFreqOffset:" + AppFrame.buildHexStr(getIntFromShort(dopplerFreqOffset)) + AppFrame.STRRN;

        return retMsg;
    }

    /**
     * Checks the local cell ID: a new cell must not reuse an existing ID,
     * and a modified cell must keep its ID.
     *
     * @param strFlowName the test flow name
     * @param paramValueArray the parameter values in the flow's parameter order
     * @param modify whether an existing cell is being modified
     * @param handle the handle of the cell being modified
     * @return an error text, or an empty string if the check passes
     */
    @Override
    public String checkParam(String strFlowName, double[] paramValueArray, boolean modify, short handle) {

        Map<String, NodeFlowInfo> flowMap = getFlowMap();
        Map<Short, TestFlowData> existFlowData = getSuccessMTestDataMap();
        Collection<TestFlowData> flowDataArry = existFlowData.values();
        // The iterator walks the live values view of the successful-flow map and is consumed once,
        // by checkNewCellParam.
        Iterator<TestFlowData> flowIterator = flowDataArry.iterator();

        NodeFlowInfo flow = flowMap.get(strFlowName);
        // An unknown flow name is only traced at level 3 and returns empty, so the check passes.
        if (flow == null) {
            DebugTracer.trace(3, "checkParam()", "N141Error", "Test flow " + strFlowName + " is not define");
            return "";
        }

        return getCheckString(paramValueArray, modify, handle, existFlowData, flowIterator, flow);
    }

    private String getCheckString(double[] paramValueArray, boolean modify, short handle, Map<Short, TestFlowData> existFlowData, Iterator<TestFlowData> flowIterator, NodeFlowInfo flow) {
        String retStr = "";
        Map<String, Integer> pParamMap = getParamMap(paramValueArray, flow);
        // The parameter list must contain localCellID, or unboxing the missing Integer throws
        // NullPointerException; the int value widens to long for the comparisons.
        long iLocalCellID = pParamMap.get(N141ResUtil.getString("localCellID"));
        // For a new cell, checkNewCellParam rejects an ID held by any successful flow. For a
        // modified cell, checkModifiedCellParam requires the ID stored under the handle to be
        // unchanged.
        if (!modify) {        // new cell: ID must be unused
            retStr = checkNewCellParam(flowIterator, retStr, iLocalCellID);
        } else {                            // modified cell: ID must not change
            retStr = checkModifiedCellParam(handle, existFlowData, retStr, iLocalCellID);
        }
        return retStr;
    }

    private String checkModifiedCellParam(short handle, Map<Short, TestFlowData> existFlowData, String retStr, long iLocalCellID) {
        // If no successful flow is stored under the handle, nothing is compared and the check
        // passes.
        TestFlowData oldCellFlow = existFlowData.get(handle);
        if (oldCellFlow != null) {
            Long oldCellID = oldCellFlow.getParamValueMap().get(N141ResUtil.getString("localCellID"));
            // oldCellID is unboxed, so the values compare numerically, and a stored flow without
            // localCellID makes this throw NullPointerException. Example: stored 5 and new 6
            // returns localCellIDErrInfo1.
            if (oldCellID != iLocalCellID) {
                retStr = N141ResUtil.getString("localCellIDErrInfo1");
            }
        }
        return retStr;
    }

    private String checkNewCellParam(Iterator<TestFlowData> flowIterator, String retStr, long iLocalCellID) {
        while (flowIterator.hasNext()) {
            TestFlowData flowData = flowIterator.next();
            Long tempLocalCellID = flowData.getParamValueMap().get(N141ResUtil.getString("localCellID"));
            // Flows with no localCellID entry take no part in the clash check.
            if (tempLocalCellID != null) {
                // The Long is unboxed, so 7 matches 7 whichever object holds it. The first match
                // sets localCellIDErrInfo and stops the scan.
                if (tempLocalCellID == iLocalCellID) {
                    retStr = N141ResUtil.getString("localCellIDErrInfo");
                    break;
                }
            }
        }
        return retStr;
    }

    private Map<String, Integer> getParamMap(double[] paramValueArray, NodeFlowInfo flow) {
        Map<String, Integer> pParamMap = new HashMap<String, Integer>();
        // Names are taken by position, with value i stored under the flow's i-th parameter name,
        // so the array may not be longer than the name list. The cast truncates toward zero, e.g.
        // 3.9 becomes 3 and -2.7 becomes -2, and a repeated name keeps the last value.
        for (int i = 0; i < paramValueArray.length; i++) {
            String strParamName = flow.getParamNameList().get(i);
            pParamMap.put(strParamName, (int) paramValueArray[i]);
        }
        return pParamMap;
    }

}
