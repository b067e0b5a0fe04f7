/*
 * Builds six-entry display rows for ICP trace messages. The direction comes from byte 0 of
 * SpecParaBody, and the body appears as a hex preview. Every row uses the colour configured under
 * key "0".
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * ICP消息适配器
 * 
 *
 */
public class ICPMsgAdapter extends BasicMsgAdapter {
    /**
     * The CMPV2 resource keys are reused, so ICP directions show the same texts as CMPV2 ones.
     */
    private static final String SENDER = "cmpv2Sender";

    private static final String REVICER = "cmpv2Revicer";

    private static final String REALMESSAGE = "RealMessageBody";

    private static final String SPECPARA = "SpecParaBody";

    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
            byte[] binMsg){
        byte[] realMsgBody = (byte[]) needShowMap.get(REALMESSAGE);
        Vector<Object> result = new Vector<Object>(6);
        byte[] specParaBody = (byte[]) needShowMap.get(SPECPARA);
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);

        result.add(0);
        result.add(getTime(needShowMap));
        result.add(getDirection(buffer.get(0)));
        result.add(buildMsgContent(realMsgBody));
        result.add(getColor(needShowMap));
        result.add(binMsg);
        return result;
    }

    /**
     * 0 maps to the receiver text and 1 to the sender text; any other value shows as "others:".
     */
    private String getDirection(byte direction) {
        switch (direction) {
        case 0:
            return TraceResUtil.getString(REVICER);
        case 1:
            return TraceResUtil.getString(SENDER);
        default:
            return getOtherTypeFormat(direction);
        }
    }

    /**
     * The colour is the same for every message, whatever its content.
     */
    @Override
    public int getColor(Map<String, Object> propVec) {
        return ResFileParser.getInstance().getColor("0");
    }
}
