/*
 * Builds the stop request for a UMTS 141 test as a key/value map and formats its code for display.
 * It sets the inherited messageCode to 9918 and sends no binary body. The head object is created
 * here but never configured by this class.
 */
package com.beldatra.lmt.umts141.taskadapter.umts;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.n141commgr.umts.UMTSSendBinHead;
import com.beldatra.lmt.umts141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class StopUMTSN141Adapter extends  BasicTestAdapter {

    private UMTSSendBinHead head = new UMTSSendBinHead();

    public StopUMTSN141Adapter() {
        super();
    }

    /**
     * Returns a zero-length array, so the stop request carries no binary body.
     */
    public byte[] getBinMsg(short sHandle) {
        ByteBuffer byBin = ByteBuffer.allocate(0);

        return byBin.array();
    }

    public byte[] getHeadBinMsg() {

        return head.getBinMsg();
    }


    public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt){

        messageCode = 9918;
        String cmdid = "ID_RM_141TEST_STOP_REQUEST";

        // Uses the same keys as the start request but with the stop command and code 9918, and
        // replaces any existing entries under these keys.
        msgBody.put("cmdid", cmdid);
        msgBody.put("handle", String.valueOf(handle));
        msgBody.put("ReceiverPId", String.valueOf(340));
        msgBody.put("MessageCode", String.valueOf(9918));
        msgBody.put("UserId", String.valueOf(0));
        DebugTracer.trace(1, "CellAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());

        return "";
    }

    public String getSendResult(){
        String retMsg = "MessageCode:" + AppFrame.buildHexStr(9918) + AppFrame.STRRN;

        return retMsg;
    }
}
