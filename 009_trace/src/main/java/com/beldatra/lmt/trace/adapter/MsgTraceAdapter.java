package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * MsgTraceAdapter
 */
public class MsgTraceAdapter extends BasicMsgAdapter {
    /**
     * tick stamp INDEX.
     */
    private static final int TICKSTAMP_INDEX = 0;

    /**
     * msg no INDEX.
     */
    private static final int MSGNO_INDEX = 4;

    /**
     * SENDCPUID INDEX.
     */
    private static final int SENDCPUID_INDEX = 6;

    /**
     * SENDPID INDEX.
     */
    private static final int SENDPID_INDEX = 10;

    /**
     * RECIVECPUID INDEX.
     */
    private static final int RECIVECPUID_INDEX = 14;

    /**
     * RECIVEPID INDEX.
     */
    private static final int RECIVEPID_INDEX = 18;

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
        // Row order: 0, time, six trace fields, content, color and raw bytes.
        byte[] realMsgBody = (byte[]) needShowMap
                .get("RealMessageBody");

        Vector<Object> result = new Vector<Object>(13);

        result.add(0);
        result.add(getTime(needShowMap));
        buildMSGTraceData(result, needShowMap);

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
     * All the Common Parameter of Message Tracing Data is Build by this
     * Function: msg no, tick stamp, sender CPU id/PID, receiver CPU id/PID.
     * @param result table row to fill
     * @param needShowMap decoded message properties
     */
    private void buildMSGTraceData(final Vector<Object> result,
            final Map<String, Object> needShowMap) {

        // SpecParaBody needs at least 22 bytes, because the receiver PID is an int at offset 18.
        byte[] specParaBody = (byte[]) needShowMap
                .get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
        DebugTracer.trace(buffer.toString());
        // MSGNO

        result.add(0xffff & buffer.getShort(MsgTraceAdapter.MSGNO_INDEX));

        // insert in the pre-four bytes,System tick stamp.
        result.add(0xffffffffL & buffer
                .getInt(MsgTraceAdapter.TICKSTAMP_INDEX));

        // MSG Sender CPU id
        result.add(0xffffffffL & buffer
                .getInt(MsgTraceAdapter.SENDCPUID_INDEX));

        // MSG Sender PID
        result.add(0xffffffffL & buffer.getInt(MsgTraceAdapter.SENDPID_INDEX));

        // MSG Receiver CPU id

        result
                .add(0xffffffffL & buffer
                        .getInt(MsgTraceAdapter.RECIVECPUID_INDEX));

        // MSG Receiver PID

        result
                .add(0xffffffffL & buffer
                        .getInt(MsgTraceAdapter.RECIVEPID_INDEX));

    }
}
