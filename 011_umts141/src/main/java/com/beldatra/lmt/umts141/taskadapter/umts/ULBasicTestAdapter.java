/*
 * Base for uplink 141 test items that builds the shared stop request twice, once as a query string
 * and once as a binary body, and formats it for display. Its start-side methods return null and
 * are overridden by subclasses. cellId, testObject and testItem are static, so all instances and
 * subclasses share one copy, and a subclass that sets them changes every later stop message.
 * buildStopReqMsg must run before getStopBinMsg and getSendStopResult, because it sets messageCode
 * to 9930 and refreshes cellId.
 */
package com.beldatra.lmt.umts141.taskadapter.umts;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class ULBasicTestAdapter extends BasicTestAdapter {

    /**
     * Static, so all ULBasicTestAdapter instances and subclasses share this value; it is written
     * through setTestObject and setTestItem.
     */
    public static byte testObject;
    public static byte testItem;
    public static int cellId;

    public ULBasicTestAdapter() {
        super();
    }
    @Override
    public byte[] getBinMsg(short sHandle) {
       return null;
    }

    @Override
    public byte[] getHeadBinMsg() {
        return null;
    }

    @Override
    public String buildReqMsg(Map<String, String> msgBody, short handle,
            TestFlowData testDataIt) {
        return null;
    }

    @Override
    public String buildStopReqMsg(StringBuffer msgBody, short handle, TestFlowData testDataIt){


        // Overwrites the shared static cellId with the parent cell of this flow; getStopBinMsg and
        // getSendStopResult then read it.
        cellId = this.getParentCellID(testDataIt);
        messageCode = 9930;
        String cmdid = "ID_NODEB_141ITEM_STOP_REQUEST";

        msgBody.append("cmdid=" + cmdid  + "&");
        msgBody.append("handle=" + String.valueOf(handle) + "&");
        msgBody.append("ReceiverPId=" + String.valueOf(340) + "&");
        msgBody.append("MessageCode=" + String.valueOf(9930) + "&");
        msgBody.append("UserId=0&");

        //消息体2
        msgBody.append("LocalCellId=" + String.valueOf(cellId) + "&");
        // testObject and testItem come from the setters, and they stay 0 (the static byte default)
        // if no setter has run.
        msgBody.append("TestObject=" + String.valueOf(testObject) + "&");
        msgBody.append("TestItem=" + String.valueOf(testItem) + "&");

        DebugTracer.trace(1, "ULBasicTestAdapter", "buildStopReqMsg()", "msgBody is: "
                + msgBody.toString());
        return "";
    }

    @Override
    public byte[] getStopBinMsg() {

        // The layout is big-endian, the ByteBuffer default: a 2-byte code, 4-byte userId, 4-byte
        // cellId, 1-byte object and 1-byte item, 12 bytes in all, so the last 4 of the 16 stay
        // zero. For example, code 9930 = 0x26CA gives leading bytes 26 CA.
        ByteBuffer byBin = ByteBuffer.allocate(16);

        // The cast keeps the low 16 bits of messageCode, which is 9930 once buildStopReqMsg has
        // run.
        byBin.putShort((short) messageCode);
        byBin.putInt(userId);
        byBin.putInt(cellId);
        byBin.put(testObject);
        byBin.put(testItem);

        return byBin.array();
    }


    @Override
    public String getSendResult() {
       return null;
    }

    public String getSendStopResult(){
        // Shows the inherited messageCode, which buildStopReqMsg sets to the stop code 9930.
        String retDLTestMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.LocalCellId:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TestObject:" + AppFrame.buildHexStr(testObject) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TestItem:" + AppFrame.buildHexStr(testItem) + AppFrame.STRRN;
        return retDLTestMsg;
    }

    /**
     * Writes the static field, so the new value applies to every adapter instance, not only this
     * one.
     */
    public void setTestObject(byte testObjects) {
        testObject=testObjects;
    }

    public void setTestItem(byte testItem) {
        ULBasicTestAdapter.testItem=testItem;
    }
}
