/*
 * Builds display rows for HDLC trace messages by reading six single-byte fields at fixed offsets
 * in SpecParaBody. The row holds 11 entries, so the Vector grows past its initial capacity of 6.
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * HDLC接口跟踪消息适配器
 * 
 *
 */
public class HDLCMsgAdapter extends BasicMsgAdapter {
    /**
     * Byte offsets within SpecParaBody: direction, address, control frame type, N(R), N(S) and the
     * P/F bit.
     */
    private static final int DIRECTION_OFFSET = 0;
    private static final int HDLCADDR_OFFSET = 1;
    private static final int CTRLFRAMETYPE_OFFSET = 2;
    private static final int NR_OFFSET = 3;
    private static final int NS_OFFSET = 4;
    private static final int PF_OFFSET = 5;

    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
            byte[] binMsg)  {
        byte[] realMsgBody = (byte[]) needShowMap.get("RealMessageBody");
        Vector<Object> result = new Vector<Object>(6);
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);

        result.add(0);
        result.add(getTime(needShowMap));
        result.add(getHDLCMsgDirection(buffer.get(DIRECTION_OFFSET)));
        // Masking with 0xff shows each byte unsigned, so 0xC8 appears as 200 rather than -56. The
        // frame type is masked the same way before it forms the lookup key.
        result.add(Integer.toString(0xff & buffer.get(HDLCADDR_OFFSET)));
        String trcType = (String) needShowMap.get("TrcType");
        result.add(getMsgType(trcType, 0xff & buffer.get(CTRLFRAMETYPE_OFFSET)));
        result.add(Integer.toString(0xff & buffer.get(NR_OFFSET)));
        result.add(Integer.toString(0xff & buffer.get(NS_OFFSET)));
        result.add(Integer.toString(0xff & buffer.get(PF_OFFSET)));
        result.add(buildMsgContent(realMsgBody));
        result.add(getColor(needShowMap));
        result.add(binMsg);
        return result;
    }

    /**
     * The direction byte is not masked, so 0 means send, 1 means receive, and 0xFF shows as
     * "others:-1".
     */
    private String getHDLCMsgDirection(int trcMsgDir) {
        switch (trcMsgDir) {
        case 0:
            return TraceResUtil.getString("send");
        case 1:
            return TraceResUtil.getString("receive");
        default:
            return getOtherTypeFormat(trcMsgDir);
        }
    }

}
