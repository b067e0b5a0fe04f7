/*
 * Sets up and deletes a cell, and validates cell parameters before a flow starts. buildReqMsg
 * reads the cell index, scrambling code, power and cell timing from the flow's parameter map into
 * fields, fills the key/value body and stamps the handle on the head. getBinMsg and getSendResult
 * then serialize those same fields. buildDeleteMsg switches messageCode to the delete code and
 * refreshes the cell index, which getStopBinMsg and getSendStopResult then send and report.
 * checkParam finds the flow by name and then checks the local cell ID. For a new cell it rejects
 * an ID already used by a successful flow; for a modification it rejects an ID that differs from
 * the stored one.
 */
package com.beldatra.lmt.umts141.taskadapter.umts;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.N141TestCommon;
import com.beldatra.lmt.umts141.n141commgr.NodeFlowInfo;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.n141commgr.umts.UMTSSendBinHead;
import com.beldatra.lmt.umts141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CreateCellAdapter extends BasicTestAdapter {
    /**
     * buildReqMsg sets these fields, and buildDeleteMsg also sets localCellIndex. They keep their
     * values between calls, so the binary and result builders report whatever the last build call
     * stored.
     */
    int localCellIndex;
    short primaryscramblingcode;
    short maxTxPwr;
    byte tCell;


    private UMTSSendBinHead head = new UMTSSendBinHead();

    @Override
    public byte[] getBinMsg(short sHandle) {
        // 4 + 2 + 2 + 1 = 9, so the buffer is filled exactly, in big-endian order.
        final ByteBuffer byBin = ByteBuffer.allocate(9);
        byBin.putInt(this.localCellIndex);
        byBin.putShort(this.primaryscramblingcode);
        byBin.putShort(this.maxTxPwr);
        byBin.put(this.tCell);
        return byBin.array();

    }

    @Override
    public byte[] getHeadBinMsg() {
        return this.head.getBinMsg();
    }

    @Override
    public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt) {

        Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();

        // messageCode must be set here before getBinMsg or getSendResult read it; an unknown flow
        // name throws NullPointerException.
        this.messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName()).intValue();

        this.head.setHandle(handle);
        Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();
        // The Long parameters are narrowed with no range check. shortValue keeps the low 16 bits,
        // so 70000 becomes 4464. byteValue keeps the low 8 bits, so 300 becomes 44. A missing key
        // throws NullPointerException on the unboxing call.
        this.localCellIndex = paramValueMap.get(N141ResUtil.getString("umtsLocalCellID")).intValue();
        this.primaryscramblingcode = paramValueMap.get(N141ResUtil.getString("umtsPriScrCode")).shortValue();
        this.maxTxPwr = paramValueMap.get(N141ResUtil.getString("umtsMaxTP")).shortValue();
        this.tCell = paramValueMap.get(N141ResUtil.getString("umtsTCell")).byteValue();
        String cmdid="ID_RM_141CELL_SETUP_REQUEST";
        msgBody.put("cmdid", cmdid);
        msgBody.put("handle", String.valueOf(handle));
        msgBody.put("ReceiverPId", String.valueOf(340));
        msgBody.put("MessageCode", String.valueOf(this.messageCode));
        msgBody.put("UserId", "0");
        msgBody.put("LocalCellIndex", String.valueOf(this.localCellIndex));

        msgBody.put("Primary scrambling code", String.valueOf(this.primaryscramblingcode));
        msgBody.put("MaxTxPwr", String.valueOf(this.maxTxPwr));
        msgBody.put("TCell", String.valueOf(this.tCell));

        DebugTracer.trace(1, "CellAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());
        return "";
    }

    @Override
    public String buildDeleteMsg(StringBuffer msgBody, short handle, TestFlowData pTestDataIt) {
//执行删除小区操作
        Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();
        // The cell index is refreshed, and messageCode becomes the delete code 9924 that the text
        // body sends.
        this.localCellIndex = paramValueMap.get(N141ResUtil.getString("umtsLocalCellID")).intValue();
        this.messageCode = 9924;
        String cmdid="ID_RM_141CELL_DELETE_REQUEST";
        msgBody.append("cmdid="+cmdid+"&");
        msgBody.append("handle=" + String.valueOf(handle) + "&");
        msgBody.append("ReceiverPId=" + String.valueOf(340) + "&");
        msgBody.append("MessageCode=" + String.valueOf(9924) + "&");
        msgBody.append("UserId=0&");
        msgBody.append("LocalCellIndex=" + String.valueOf(this.localCellIndex) + "&");

        DebugTracer.trace(1, "CellAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());
        return "";
    }

    @Override
    public byte[] getStopBinMsg() {
        // Only 2 + 4 + 4 = 10 bytes are written; the last 6 of the 16 stay zero, and array()
        // returns all 16.
        ByteBuffer byBin = ByteBuffer.allocate(16);
        // messageCode is whatever the last build call set: 9924 after buildDeleteMsg, or the setup
        // code after buildReqMsg.
        byBin.putShort((short) this.messageCode);
        byBin.putInt(0); //userId
        byBin.putInt(this.localCellIndex);
        return byBin.array();
    }

    @Override
    public String getSendStopResult() {
        String retDLTestMsg = "MessageCode:" + AppFrame.buildHexStr(this.messageCode) + AppFrame.STRRN;
        // The user id is reported as a fixed 0, the same zero that getStopBinMsg writes.
        retDLTestMsg = retDLTestMsg + "MsgParaV.UserId:" + AppFrame.buildHexStr(0) + AppFrame.STRRN;
        retDLTestMsg = retDLTestMsg + "MsgParaV.LocalCellId:" + AppFrame.buildHexStr(this.localCellIndex) + AppFrame.STRRN;
        return retDLTestMsg;
    }

    @Override
    public String getSendResult() {
        // Only the message code is in hex; the cell fields are appended in decimal, so a tCell of
        // 5 prints as "tCell:5".
        String retMsg = "MessageCode:" + AppFrame.buildHexStr(this.messageCode) + AppFrame.STRRN;

        retMsg = retMsg + "LocalCellIndex:" + this.localCellIndex + AppFrame.STRRN;

        retMsg = retMsg + "Primaryscramblingcode:" + this.primaryscramblingcode + AppFrame.STRRN;

        retMsg = retMsg + "MaxTxPwr:" + this.maxTxPwr + AppFrame.STRRN;

        retMsg = retMsg + "tCell:" + this.tCell + AppFrame.STRRN;

        return retMsg;
    }

    @Override
    public String checkParam(String strFlowName, double[] paramValueArray, boolean modify, short handle) {
        Map<String, NodeFlowInfo> flowMap = getFlowMap();
        Map<Short, TestFlowData> existFlowData = getSuccessMTestDataMap();
        Collection<TestFlowData> flowDataArry = existFlowData.values();
        Iterator<TestFlowData> flowIterator = flowDataArry.iterator();
        NodeFlowInfo flow = flowMap.get(strFlowName);
        // An unknown flow name is only traced and yields "", the same value a check that finds no
        // conflict returns.
        if (flow == null) {
            DebugTracer.trace(3, "checkParam()", "N141Error", "Test flow " + strFlowName + " is not define");
            return "";
        }
        // flowIterator comes from the success map's values, so both checks see the same set of running
        // flows.
        return getCheckString(paramValueArray, modify, handle, existFlowData, flowIterator, flow);
    }

    /**
     * Returns "" when no conflict is found, or else a resource error string. Parameters are keyed
     * by the flow's declared names, and the "localCellID" entry must exist or unboxing throws
     * NullPointerException. modify chooses the check: false compares the ID against all successful
     * flows, true compares it against the flow stored under handle.
     */
    private String getCheckString(double[] paramValueArray, boolean modify, short handle, Map<Short, TestFlowData> existFlowData, Iterator<TestFlowData> flowIterator, NodeFlowInfo flow) {
        String retStr = "";
        Map<String, Integer> pParamMap = getParamMap(paramValueArray, flow);
        long iLocalCellID = pParamMap.get(N141ResUtil.getString("localCellID")).intValue();
        if (!modify) {
            retStr = checkNewCellParam(flowIterator, retStr, iLocalCellID);
        } else {
            retStr = checkModifiedCellParam(handle, existFlowData, retStr, iLocalCellID);
        }
        return retStr;
    }

    private String checkModifiedCellParam(short handle, Map<Short, TestFlowData> existFlowData, String retStr, long iLocalCellID) {
        // A handle with no stored flow passes. Otherwise the stored ID must equal the new one:
        // stored 3 and new 4 gives localCellIDErrInfo1. The stored flow must carry a localCellID
        // entry, or longValue throws NullPointerException.
        TestFlowData oldCellFlow = existFlowData.get(handle);
        if (oldCellFlow != null) {
            Long oldCellID = oldCellFlow.getParamValueMap().get(N141ResUtil.getString("localCellID"));
            if (oldCellID.longValue() != iLocalCellID) {
                retStr = N141ResUtil.getString("localCellIDErrInfo1");
            }
        }
        return retStr;
    }

    private String checkNewCellParam(Iterator<TestFlowData> flowIterator, String retStr, long iLocalCellID) {

        // Scans every successful flow and stops at the first whose localCellID equals the new one;
        // flows without that entry are skipped. With running IDs 1 and 5, a new ID of 5 returns
        // localCellIDErrInfo, while 2 leaves retStr unchanged.
        while (flowIterator.hasNext()) {
            TestFlowData flowData = flowIterator.next();
            Long tempLocalCellID = flowData.getParamValueMap().get(N141ResUtil.getString("localCellID"));
            if (tempLocalCellID != null &&
                    tempLocalCellID.longValue() == iLocalCellID) {
                retStr = N141ResUtil.getString("localCellIDErrInfo");

                break;
            }
        }
        return retStr;
    }

    private Map<String, Integer> getParamMap(double[] paramValueArray, NodeFlowInfo flow) {
        Map<String, Integer> pParamMap = new HashMap<>();
        // The i-th value pairs with the i-th declared parameter name, so the array must not be
        // longer than the name list or List.get throws IndexOutOfBoundsException. Each double is
        // cast to int, which truncates toward zero: 3.9 becomes 3 and -2.7 becomes -2. A repeated
        // name keeps its last value.
        for (int i = 0; i < paramValueArray.length; i++) {

            String strParamName = flow.getParamNameList().get(i);

            pParamMap.put(strParamName, Integer.valueOf((int) paramValueArray[i]));
        }
        return pParamMap;
    }


}
