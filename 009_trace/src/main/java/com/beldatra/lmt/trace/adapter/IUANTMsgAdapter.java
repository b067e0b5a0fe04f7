package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * Builds a table row for IUANT traces. Fields are read at fixed absolute offsets 12 to 19 of
 * SpecParaBody, so that body must be at least 20 bytes long.
 */
public class IUANTMsgAdapter extends BasicMsgAdapter {

    /**
     * Get the Trace Special parameter Data by this Function. For Add Module,
     * The Trace Special parameter must attention the the section of data. Here
     * must attention with Parameter Offset is Indexed for the whole Real
     * Message
     * 
     * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#buildTableData(java.util.Map,
     *      byte[])
     */
    public Vector<Object> buildTableData(final Map<String, Object> needShowMap,
            final byte[] binMsg) {
        // The raw body is used only for the content column.
        byte[] realMsgBody = (byte[]) needShowMap
                .get("RealMessageBody");

        // The capacity of 13 is only a hint; the actual cells are 0, time, eight IUANT cells,
        // content, color and binMsg.
        Vector<Object> result = new Vector<Object>(13);
        result.add(0);
        result.add(getTime(needShowMap));

        // Appends eight cells in a fixed order: CRS, link, direction, HDLC, frame type, NR, NS and
        // PF.
        buildLUANTData(result, needShowMap);

        // build the Message Content
        result.add(buildMsgContent(realMsgBody));

        // set table row Color coding
        result.add(getColor(needShowMap));
        result.add(binMsg);
        return result;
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
     * Build IUANT Data
     * 
     * @param result
     *            result output Vector<Object>
     * @param needShowMap
     *            valid system input Map<String,Object>
     */
    private void buildLUANTData(final Vector<Object> result,
            final Map<String, Object> needShowMap) {

        byte[] specParaBody = (byte[]) needShowMap
                .get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
        DebugTracer.trace(buffer.toString());
        // Trace CRS:FRack:FSubRack:FSlot
        result.add(getCRS(needShowMap));

        // Link ID
        result.add(getLinkId(buffer));

        // Direction
        result.add(getDirection(buffer));

        // HDLC Address
        result.add(getHDLCAddr(buffer));

        // MsgType
        String trcType = (String) needShowMap
                .get("TrcType");
        result.add(getFrameType(buffer, trcType));

        // NR
        result.add(getNR(buffer));

        // NS
        result.add(getNS(buffer));

        // PF
        result.add(getPF(buffer));
    }

    /**
     * get the CRS(Cabinet,subrack,slot) from needShowMap, these value ever
     * decoded
     * 
     * @param needShowMap
     *            valid system input Map<String,Object>
     * @return the string of CRS
     */
    private String getCRS(final Map<String, Object> needShowMap) {
        StringBuffer crs = new StringBuffer();
        // Missing map entries are appended as the text "null" by StringBuffer.
        crs.append(needShowMap.get("wRack")).append(':').append(
                needShowMap.get("wSubRack")).append(':').append(
                needShowMap.get("btSlot"));
        return crs.toString();
    }

    private String getLinkId(final ByteBuffer buffer) {
        // The short is masked to read it unsigned, from 0 to 65535. The value 255, not 0xFFFF, is
        // shown as the "all links" text.
        int linkId = 0xFFFF & buffer.getShort(12);
        if (255 == linkId) {
            return TraceResUtil.getString("alllinks");
        }
        return Integer.toString(linkId);
    }

    private String getDirection(final ByteBuffer buffer) {
        // The mapping differs from the IP adapter: here 0 means transmit and 1 means receive.
        int direction = 0xFF & buffer.get(14);
        String result;
        switch (direction) {
        case (0):
            result = TraceResUtil.getString("Transmit");
            break;
        case (1):
            result = TraceResUtil.getString("receive");
            break;
        default:
            result = getOtherTypeFormat(direction);
        }
        return result;
    }

    private String getHDLCAddr(final ByteBuffer buffer) {
        int hdlcAddr = 0xFF & buffer.get(15);
        return Integer.toString(hdlcAddr);
    }

    /**
     * Looks up the frame type name, falling back to the "others" entry.
     */
    private String getFrameType(final ByteBuffer buffer, final String trcType) {
        // The key is built from TrcType plus the type byte at offset 16. If it is unknown, the
        // "others" key is tried, and that lookup may itself return null untrimmed.
        String key;
        int type = 0xFF & buffer.get(16);
        key = createKey(trcType, type);

        String msgType = getMsgType(key);
        if (msgType == null) {
            key = createKey(trcType, "others");
            return getMsgType(key);
        }
        return msgType.trim();
    }

    private String getNR(final ByteBuffer buffer) {
        // A value of 255 means the field is not set and is shown as the "Invalid" text; NS and PF
        // use the same rule.
        int nr = 0xFF & buffer.get(17);
        if (255 == nr) {
            return TraceResUtil.getString("Invalid");
        }
        return Integer.toString(nr);
    }

    private String getNS(final ByteBuffer buffer) {
        int ns = 0xFF & buffer.get(18);
        if (255 == ns) {
            return TraceResUtil.getString("Invalid");
        }
        return Integer.toString(ns);
    }

    private String getPF(final ByteBuffer buffer) {
        int pf = 0xFF & buffer.get(19);
        if (255 == pf) {
            return TraceResUtil.getString("Invalid");
        }
        return Integer.toString(pf);
    }

}
