/*
 * Builds the start request for a UMTS 141 test and formats its code for display. buildReqMsg fills
 * a key/value map, and buildStopReqMsg writes the matching stop request as an ampersand-joined
 * string. Both builders set the inherited messageCode (9915 for start, 9918 for stop) and return
 * an empty string, so their real output is what they write into the caller's container.
 */
package com.beldatra.lmt.umts141.taskadapter.umts;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.n141commgr.umts.UMTSSendBinHead;
import com.beldatra.lmt.umts141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class InitUMTSN141Adapter extends  BasicTestAdapter {
    private  UMTSSendBinHead head = new UMTSSendBinHead();
    public InitUMTSN141Adapter() {
        super();
    }

    /**
     * The body is empty because ByteBuffer.allocate(0).array() gives a zero-length array, so only
     * the head from getHeadBinMsg holds any bytes.
     */
    public byte[] getBinMsg(short sHandle) {
        ByteBuffer byBin = ByteBuffer.allocate(0);

        return byBin.array();
    }

    public byte[] getHeadBinMsg() {

        return head.getBinMsg();
    }

    /**
     * 消息下发
     */
    public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt){

        messageCode = 9915;
        String cmdid = "ID_RM_141TEST_START_REQUEST";

        // put replaces any entries already stored under these keys in the caller's map.
        msgBody.put("cmdid", cmdid);
        msgBody.put("handle", String.valueOf(handle));
        msgBody.put("ReceiverPId", String.valueOf(340));
        msgBody.put("MessageCode", String.valueOf(9915));
        msgBody.put("UserId","0");

        return "";
    }

    /**
     * 消息下发
     *
     */
    public String buildStopReqMsg(StringBuffer stopMsgBody, short handle, TestFlowData testDataIt){
        messageCode = 9918;
        String cmdid = "ID_RM_141TEST_STOP_REQUEST";

        // Every pair ends with '&', so the finished body has a trailing ampersand, e.g.
        // "cmdid=ID_RM_141TEST_STOP_REQUEST&handle=5&...&UserId=0&".
        stopMsgBody.append("cmdid=" + cmdid + "&");
        stopMsgBody.append("handle=" + String.valueOf(handle) + "&");
        stopMsgBody.append("ReceiverPId=" + String.valueOf(340) + "&");
        stopMsgBody.append("jugeAppletTunnel=" ).append(0).append('&');
        stopMsgBody.append("MessageCode=" + String.valueOf(9918) + "&");
        stopMsgBody.append("UserId=" + String.valueOf(0) + "&");
        DebugTracer.trace(1, "InitUMTSN141Adapter", "buildStopReqMsg()", "msgBody is: "
                + stopMsgBody.toString());
        return "";
    }

    public String getSendResult(){
        // Uses the literal 9915 rather than messageCode, so this text stays the same even after
        // buildStopReqMsg has set 9918.
        String retMsg = "MessageCode:" + AppFrame.buildHexStr(9915) + AppFrame.STRRN;

        return retMsg;
    }
}
