package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * LinkTraceMsgAdapter
 */
public class LinkTraceMsgAdapter extends BasicMsgAdapter {
    // tick stamp.
    /**
     * tick stamp INDEX.
     */
    private static final int TICKSTAMP_INDEX = 0;

    /**
     * msg no INDEX.
     */
    private static final int MSGNO_INDEX = 4;

    /**
     * cpu id INDEX.
     */
    private static final int CPUID_INDEX = 6;

    /**
     * bus id INDEX.
     */
    private static final int BUSID_INDEX = 7;

    /**
     * DEVICE ID INDEX.
     */
    private static final int DEVICEID_INDEX = 8;

    /**
     * LINK TYPE INDEX.
     */
    private static final int LINKTYPE_INDEX = 9;

    /**
     * Get the Trace Special parameter Data by this Function. For Add Module,
     * The Trace Special parameter must attention the the section of data. Here
     * must attention with Parameter Offset is Indexed for the whole Real
     * Message
     * 
     * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#buildTableData(java.util.Map,
     *      byte[])
     * @param needShowMap decoded message properties
     * @param binMsg binary trace message
     * @return Vector table row data
     */
    public Vector<Object> buildTableData(final Map<String, Object> needShowMap,
            final byte[] binMsg) {
        byte[] realMsgBody = (byte[]) needShowMap
                .get("RealMessageBody");

        Vector<Object> result = new Vector<Object>(13);

        result.add(0);
        result.add(getTime(needShowMap));

        // Adds six cells in the order msg no, tick stamp, cpu id, bus id, device id and type. This
        // is not their byte order in the buffer.
        buildLinkTraceData(result, needShowMap);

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
     * All the Common Parameter of Link Tracing Data is Build by this Function.
     * regulate:tick stamp own 4
     * byte,msg no own 2bytes,cpu id own 1bytes,bus id own 1bytes,device id own
     * 1bytes,link type type own 1bytes,with their turn.Msg Content is Accord
     * this. for this parser,init #result in order of the list in standardName file
     * @param result
     *            table row to fill
     * @param needShowMap
     *            decoded message properties
     */
    private void buildLinkTraceData(final Vector<Object> result,
            final Map<String, Object> needShowMap) {

        // SpecParaBody must be at least 10 bytes long, because the link type sits at offset 9.
        byte[] specParaBody = (byte[]) needShowMap
                .get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
        // Only the buffer's position, limit and capacity are traced, not its contents.
        DebugTracer.trace(buffer.toString());
        // MSGNO
        result.add(0xffff & (short) (buffer
                .getShort(LinkTraceMsgAdapter.MSGNO_INDEX)));

        // tick stamp
        result.add(0xffffffffL & (long) buffer
                .getInt(LinkTraceMsgAdapter.TICKSTAMP_INDEX));

        // cpu id
        result.add(buffer.get(LinkTraceMsgAdapter.CPUID_INDEX));

        // bus id
        result.add(0xff & buffer.get(LinkTraceMsgAdapter.BUSID_INDEX));

        // device id
        result.add(0xff & buffer.get(LinkTraceMsgAdapter.DEVICEID_INDEX));

        // MsgType
        String trcType = (String) needShowMap
                .get("TrcType");
        // The link type byte is masked to 0 to 255 before the lookup against TrcType.
        result.add(getMsgType(trcType, 0xff
                & buffer.get(LinkTraceMsgAdapter.LINKTYPE_INDEX)));
    }

}
