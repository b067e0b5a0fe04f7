/*
 * Builds an ex-flow clear request for one test item. buildExFlowReqMsg looks up the message code
 * by flow name, stamps the handle and code into the shared binary head, and writes the key=value
 * text body into the caller's buffer. getHeadBinMsg, getBinMsg and getSendResult then read the
 * state left by that call, so it must run before them.
 */
package com.beldatra.lmt.umts141.taskadapter;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.N141TestCommon;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.n141commgr.umts.UMTSSendBinHead;
import com.beldatra.lmt.umts141.taskadapter.umts.ULBasicTestAdapter;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class ExFlowTestAdapter extends ULBasicTestAdapter
{
    private final String cmdid = "ID_NODEB_141ITEM_RPT_CLR_REQUEST";

    private static final short BYTE_DATA_LENGTH = 8;
    private UMTSSendBinHead head = new UMTSSendBinHead();

    @Override
    public byte[] getBinMsg(short sHandle)
    {
        // The buffer is filled exactly, in ByteBuffer's default big-endian order: a 4-byte cell
        // id, a 1-byte test item, the byte 1 and the short 2 give 4 + 1 + 1 + 2 = 8 bytes.
        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
        byBin.putInt(this.cellId);
        byBin.put(this.testItem);
        byBin.put((byte)1);
        byBin.putShort((short)2);
        return byBin.array();
    }

    @Override
    public byte[] getHeadBinMsg()
    {
        return this.head.getBinMsg();
    }

    @Override
    public String buildExFlowReqMsg(StringBuffer msgBody, short handle, TestFlowData pTestDataIt)
    {
        Map<String, Integer> exFlowCodeMap = N141TestCommon.getInstance().getExFlowCodeMap();

        // A flow name absent from the map makes get return null, and intValue then throws
        // NullPointerException.
        this.messageCode = exFlowCodeMap.get(pTestDataIt.getSzFlowName()).intValue();
        this.head.setHandle(handle);
        this.head.setMessageCode((short) this.messageCode);

        msgBody.append("cmdid=ID_NODEB_141ITEM_RPT_CLR_REQUEST&");
        msgBody.append("handle=" + String.valueOf(handle) + "&");
        msgBody.append("ReceiverPId=" + String.valueOf(340) + "&");
        msgBody.append("MessageCode=" + this.messageCode + "&");
        msgBody.append("UserId=0&");
        msgBody.append("LocalCellId=" + String.valueOf(this.cellId) + "&");
        msgBody.append("TestItem=" + String.valueOf(this.testItem) + "&");
        msgBody.append("Reserved=" + String.valueOf(0) + "&");

        DebugTracer.trace(1, "ExFlowTestAdapter()", "buildExFlowReqMsg()", "msgBody is: " + msgBody.toString());
        // The result is always empty; the request text leaves only through msgBody, and every pair
        // ends with '&', the last one included.
        return "";
    }


    @Override
    public String getSendResult()
    {
        // Every value is rendered with buildHexStr; Reserved is a fixed 0, as in the text body.
        String retMsg = "MessageCode:" + AppFrame.buildHexStr(this.messageCode) + AppFrame.STRRN;

        retMsg = retMsg + "LocalCellId:" + AppFrame.buildHexStr(this.cellId) + AppFrame.STRRN;

        retMsg = retMsg + "TestItem:" + AppFrame.buildHexStr(this.testItem) + AppFrame.STRRN;

        retMsg = retMsg + "Reserved:" + AppFrame.buildHexStr(0) + AppFrame.STRRN;

        return retMsg;
    }
}
