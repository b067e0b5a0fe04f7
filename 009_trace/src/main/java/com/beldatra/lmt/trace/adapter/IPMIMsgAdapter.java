/*
 * Builds six-entry display rows for IPMI trace messages. SpecParaBody is read as four 4-byte
 * integers: three for device info and one for direction. These use ByteBuffer's default big-endian
 * order, so it must hold at least 16 bytes.
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * IPMI消息适配器
 * 
 *
 */
public class IPMIMsgAdapter extends BasicMsgAdapter {

    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
            byte[] binMsg)  {
        byte[] realMsgBody = (byte[]) needShowMap.get("RealMessageBody");
        Vector<Object> result = new Vector<Object>(6);
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);

        result.add(0);
        result.add(getTime(needShowMap));
        result.add(getDevInfo(buffer));
        // The integer at offset 12 is the direction: 0 means send and 1 means receive.
        result.add(getIPMIMsgDirection(buffer.getInt(12)));
        result.add(buildMsgContent(realMsgBody));
        result.add(getColor(needShowMap));
        result.add(binMsg);
        return result;
    }

    private String getIPMIMsgDirection(int trcMsgDir) {
        switch (trcMsgDir) {
        case 0:
            return TraceResUtil.getString("send");
        case 1:
            return TraceResUtil.getString("receive");
        default:
            return getOtherTypeFormat(trcMsgDir);
        }
    }

    /**
     * Joins the integers at offsets 0, 4 and 8 with colons; for example, bytes 00 00 00 01, 00 00
     * 00 02 and 00 00 00 03 give "1:2:3".
     */
    private String getDevInfo(ByteBuffer buffer) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(buffer.getInt(0)));
        sb.append(":");
        sb.append(String.valueOf(buffer.getInt(4)));
        sb.append(":");
        sb.append(String.valueOf(buffer.getInt(8)));
        return sb.toString();
    }
}
