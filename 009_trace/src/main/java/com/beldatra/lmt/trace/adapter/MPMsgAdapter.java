package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * MPMsgAdapter
 */
public class MPMsgAdapter extends BasicMsgAdapter {

    /**
     * A mask that reads a short as unsigned; for example 0x8001 gives 32769.
     */
    private static final int HEX = 0xffff;

    /**
     * Data Param Protocol Type Start Location in SpecParaBody Start from 1
     */
    private static final short PROTOCOLTYPE_OFFSET = 1;

    /**
     * Data Param Type Start Location in SpecParaBody Start from 0 00-received,
     * 01-sent
     */
    private static final byte BYTE_DRC_OFFSET = 0x00;

    /**
     * These are resource keys resolved through TraceResUtil, not display text.
     */
    private static final String SRING_RECEIVED = "receive";

    private static final String STRING_SEND = "send";

    /**
     * Get the Trace Special parameter Data by this Function. For Add Module,
     * The Trace Special parameter must attention the the section of data. Here
     * must attention with Parameter Offset is Indexed for the whole Real
     * Message
     * 
     * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#buildTableData(java.util.Map,
     *      byte[])
     * @param needShowMap
     *            decoded message properties
     * @param binMsg
     *            binary trace message
     * @return Vector table row data
     */
    public Vector<Object> buildTableData(final Map<String, Object> needShowMap,
            final byte[] binMsg) {
        byte[] realMsgBody = (byte[]) needShowMap
                .get("RealMessageBody");
        // Cells: 0, time, direction, message type, content, color and raw bytes.
        Vector<Object> result = new Vector<Object>(8);
        byte[] specParaBody = (byte[]) needShowMap
                .get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);

        result.add(0);

        result.add(getTime(needShowMap));

        /** set table cell value. */
        result.add(getDirection(buffer));

        // SpecParaBody is read and wrapped a second time inside buildMPData.
        buildMPData(result, needShowMap);
        result.add(buildMsgContent(realMsgBody));
        result.add(getColor(needShowMap));

        result.add(binMsg);
        return result;
    }

    /**
     * Adds the message type resolved from the protocol type.
     * 
     * @param result
     *            table row to fill
     * @param needShowMap
     *            decoded message properties
     */
    public void buildMPData(final Vector<Object> result,
            final Map<String, Object> needShowMap) {
        byte[] specParaBody = (byte[]) needShowMap
                .get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
        String trcType = (String) needShowMap
                .get("TrcType");
        // protocol Type
        int iProtType = MPMsgAdapter.HEX
                & buffer.getShort(MPMsgAdapter.PROTOCOLTYPE_OFFSET);
        // Message Type
        result.add(getMsgType(trcType, 0xffff & iProtType));
    }

    /**
     * Get Pick Up Color Code
     * 
     * @param propVec
     *            valid Map
     * @return Pick up Color Code
     * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#getColor(java.util.Map)
     */
    public int getColor(final Map<String, Object> propVec) {
        ResFileParser parser = ResFileParser.getInstance();
        return parser.getColor("0");
    }

    /**
     * According Traced MP Type, Get its The output String Format. if
     * MPTraceDirect is 0x00, return string is "receive" if MPTraceDirect is
     * 0x01, return string is "send"
     * 
     * @param buffer
     *            valid byte Data
     * @return output String Format
     */
    private String getDirection(final ByteBuffer buffer) {
        // The byte is compared signed, so only 0 (receive) and 1 (send) are named.
        byte direction = buffer.get(MPMsgAdapter.BYTE_DRC_OFFSET);
        String result;
        switch (direction) {
        case 0:
            result = TraceResUtil.getString(MPMsgAdapter.SRING_RECEIVED);
            break;
        case 1:
            result = TraceResUtil.getString(MPMsgAdapter.STRING_SEND);
            break;
        default:
            result = getOtherTypeFormat(direction);
        }
        return result;
    }

}
