/*
 * Builds display rows for CMPV2 trace messages. The direction and message type are read from the
 * first two bytes of SpecParaBody, and the body appears as a hex preview. Every row gets the
 * colour configured under key "0".
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * CMPV2消息适配器
 * 
 *
 */
public class CMPV2MsgAdapter extends BasicMsgAdapter {

    /**
     * Row layout: 0, time, direction, message type, hex preview, colour and raw bytes.
     */
    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
            byte[] binMsg) {
        byte[] realMsgBody = (byte[]) needShowMap.get("RealMessageBody");
        Vector<Object> result = new Vector<Object>(9);
        result.add(0);
        result.add(getTime(needShowMap));
        buildCMPV2Data(result, needShowMap);
        result.add(buildMsgContent(realMsgBody));
        result.add(getColor(needShowMap));
        result.add(binMsg);
        return result;
    }

    /**
     * Byte 0 of the spec parameters gives the direction. Byte 1 is passed as a signed byte to
     * build the TrcType_code key, so a value above 127 forms a negative code in the key.
     */
    public void buildCMPV2Data(Vector<Object> result,
            Map<String, Object> needShowMap) {
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        byte[] cellID = new byte[specParaBody.length];
        System.arraycopy(specParaBody, 0, cellID, 0, specParaBody.length);
        ByteBuffer buffer = ByteBuffer.wrap(cellID);
        result.add(getCMPV2TrcMsgDir(buffer.get(0)));
        String trcType = (String) needShowMap.get("TrcType");
        result.add(getMsgType(trcType, buffer.get(1)));
    }

    /**
     * Maps 0 to receiver, 1 to sender and 2 to both; any other value shows as "others:".
     */
    public String getCMPV2TrcMsgDir(byte dirType) {
        switch (dirType) {
        case 0:
            return TraceResUtil.getString("cmpv2Revicer");
        case 1:
            return TraceResUtil.getString("cmpv2Sender");
        case 2:
            return TraceResUtil.getString("cmpv2Both");
        default:
            return getOtherTypeFormat(dirType);
        }
    }

    @Override
    public int getColor(Map<String, Object> propVec) {
        return ResFileParser.getInstance().getColor("0");
    }
}
