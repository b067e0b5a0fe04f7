/*
 * Builds six-entry display rows for IKE trace messages. The row holds the time, a direction taken
 * from byte 0 of SpecParaBody, a hex preview of the body and the colour configured under key "0".
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * IKE消息适配器
 * 
 *
 */
public class IKEMsgAdapter extends BasicMsgAdapter {

    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
            byte[] binMsg)  {
        byte[] realMsgBody = (byte[]) needShowMap.get("RealMessageBody");
        Vector<Object> result = new Vector<Object>(6);
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
        result.add(0);
        result.add(getTime(needShowMap));
        result.add(getDirection(buffer));
        result.add(buildMsgContent(realMsgBody));
        result.add(getColor(needShowMap));
        result.add(binMsg);
        return result;
    }

    /**
     * The byte is read signed, so 0 means receive, 1 means send, and anything else, such as 0xFF,
     * shows as "others:-1". This order is the reverse of the HDLC mapping.
     */
    private String getDirection(ByteBuffer buffer) {
        int directionType = buffer.get(0);
        String direction = "";
        if (0 == directionType) {
            direction = TraceResUtil.getString("receive");
        } else if (1 == directionType) {
            direction = TraceResUtil.getString("send");
        } else {
            direction = getOtherTypeFormat(directionType);
        }
        return direction;
    }

    /**
     * Ignores the message and always uses the colour entry "0".
     */
    @Override
    public int getColor(Map<String, Object> propVec) {
        return ResFileParser.getInstance().getColor("0");
    }
}
