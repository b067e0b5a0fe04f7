package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.parse.LongParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * IPMsgAdapter
 */
public class IPMsgAdapter extends BasicMsgAdapter {

    /**
     * Data Param IP Packet Start Location in SpecParaBody Start from 4
     */
    private static final int SECTION_START_FOUR = 4;

    /**
     * Data Param Send or Receive Start Location in SpecParaBody Start from 08
     */
    private static final int SECTION_START_EIGHT = 8;

    /**
     * Data Param IP Version Start Location in SpecParaBody Start from 9
     */
    private static final int SECTION_START_NINE = 9;

    /**
     * Data Param IP Head Length Start Location in SpecParaBody Start from 10
     */
    private static final int SECTION_START_TEN = 10;

    /**
     * Data Param DSCP + ECN Start Location in SpecParaBody Start from 11
     */
    private static final int SECTION_START_ELEVEN = 11;

    /**
     * Data Param Total Length Start Location in SpecParaBody Start from 12
     */
    private static final int SECTION_START_TWELVE = 12;

    /**
     * Data Param Id Start Location in SpecParaBody Start from 14
     */
    private static final int SECTION_START_FOURTEEN = 14;

    /**
     * Data Param Flag + Fra-Len Start Location in SpecParaBody Start from 16
     */
    private static final int SECTION_START_SIXTEEN = 16;

    /**
     * Data Param TTL Start Location in SpecParaBody Start from 18
     */
    private static final int SECTION_START_EIGHTEEN = 18;

    /**
     * Data Param Fragment Flag Start Location in SpecParaBody Start from 19
     */
    private static final int SECTION_START_NINETEEN = 19;

    /**
     * Data Param Check Sum Start Location in SpecParaBody Start from 20
     */
    private static final int SECTION_START_TWENTY = 20;

    /**
     * Data Param Source IP Address Start Location in SpecParaBody Start from 24
     */
    private static final int SECTION_START_TWENTY_FOUR = 24;

    /**
     * Data Param Destination IP Address Start Location in SpecParaBody Start
     * from 28
     */
    private static final int SECTION_START_TWENTY_EIGHT = 28;

    /**
     * Data Param PrioRate In Start Location in SpecParaBody Start from 32
     */
    private static final int SECTION_START_THIRTH_SECOND = 32;

    /**
     * Data Param PrioRate Out Start Location in SpecParaBody Start from 36
     */
    private static final int SECTION_START_THIRTH_SIX = 36;

    /**
     * Data Param Port Type Start Location in SpecParaBody Start from 40
     */
    private static final int SECTION_START_FORTY = 40;

    /**
     * Data Param Protocol Type Start Location in SpecParaBody Start from 41
     */
    private static final int SECTION_START_FOURTH_ONE = 41;

    /**
     * Data Param Extended Start Location in SpecParaBody Start from 42
     */
    private static final int SECTION_START_FOURTH_TWO = 42;

    /**
     * Data Param Extened One Start Location in SpecParaBody Start from 44
     */
    private static final int SECTION_START_FOURTH_FOUR = 44;

    /**
     * Data Param Extened Two Start Location in SpecParaBody Start from 46
     */
    private static final int SECTION_START_FOURTH_SIX = 46;

    /**
     * Data Param Extened Three Start Location in SpecParaBody Start from 48
     */
    private static final int SECTION_START_FOURTH_EIGHT = 48;

    /**
     * Data Param Extened Four Start Location in SpecParaBody Start from 50
     */
    private static final int SECTION_START_FIFTY = 50;

    /**
     * Data Param PPP Bundel Num Start Location in SpecParaBody Start from 52
     */
    private static final int SECTION_START_FIFTH_TWO = 52;

    /**
     * Data Param PPP Prio Rate Start Location in SpecParaBody Start from 56
     */
    private static final int SECTION_START_FIFTH_SIX = 56;

    /**
     * Data Param FCS Start Location in SpecParaBody Start from 60
     */
    private static final int SECTION_START_SIXTY = 60;

    /**
     * Build Tablte Data's vector Length
     */
    private static final int VECTOR_LENGTH = 35;

    /**
     * Value of the first table column
     */
    private static final int LOCALITY_ZERO = 0;

    /**
     * Column 1 value; it is declared here but no row built in this class uses it.
     */
    private static final int LOCALITY_ONE = 1;

    /**
     * Separator between the octets of an IP address
     */
    private static final String IP_SIGN = ".";

    /**
     * Empty string
     */
    private static final String STRING_EMPTY = "";

    /**
     * RealMessageBody
     */
    private static final String REALMSGBODY_NAME = "RealMessageBody";

    /**
     * Build the Table Data For Different Types Trace; By this Function Creator
     * can set the IP Data to add in the list.
     * 
     * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#buildTableData(java.util.Map,
     *      byte[])
     */
    public Vector<Object> buildTableData(final Map<String, Object> needShowMap,
            final byte[] binMsg) {

        // The raw message body is only rendered as the content column; a missing key yields null,
        // which goes to buildMsgContent as is.
        byte[] realMsgBody = (byte[]) needShowMap
                .get(IPMsgAdapter.REALMSGBODY_NAME);

        // The capacity of 35 is only a sizing hint, because Vector grows as needed. The column
        // order below must match the table layout, not this number.
        Vector<Object> result = new Vector<Object>(
                IPMsgAdapter.VECTOR_LENGTH);
        // The first cell is always 0.
        result.add(IPMsgAdapter.LOCALITY_ZERO);
        result.add(getTime(needShowMap));
        buildIPData(result, needShowMap);

        // build the Message Content
        result.add(buildMsgContent(realMsgBody));

        // set table row Color coding
        result.add(getColor(needShowMap));
        // The raw binary message goes last so the row keeps its source bytes after the display
        // columns.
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
        // Every IP row gets the color registered under key "0"; the map argument is ignored.
        ResFileParser parser = ResFileParser.getInstance();
        return parser.getColor("0");
    }

    /**
     * All the Common Parameter of Message Tracing Data is Build by this
     * Function. Version/HeadLength/DSCP-ECN/TotalLength/PrioRateIn/PrioRateOut
     * are SubFunction while building Common Parameter.
     */
    public void buildIPData(final Vector<Object> result,
            final Map<String, Object> needShowMap) {

        // A missing "SpecParaBody" entry makes wrap throw a NullPointerException. Every absolute
        // read below also needs the array to reach past its offset, so a body shorter than 62
        // bytes fails when the FCS field is read.
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);

        // IP Packet Number
        result.add(Long.toString(LongParser.getLongValueFromInt(buffer,
                IPMsgAdapter.SECTION_START_FOUR)));
        // dir
        result.add(getDirection(buffer.get(IPMsgAdapter.SECTION_START_EIGHT)));
        // Single-byte fields are read as unsigned through getShortValueFromByte, so 0xFF shows as
        // 255, not -1.
        result.add(Integer.toString(LongParser.getShortValueFromByte(buffer,
                IPMsgAdapter.SECTION_START_NINE)));
        result.add(Integer.toString(LongParser.getShortValueFromByte(buffer,
                IPMsgAdapter.SECTION_START_TEN)));
        result.add(Integer.toString(LongParser.getShortValueFromByte(buffer,
                IPMsgAdapter.SECTION_START_ELEVEN)));
        // Two-byte fields are read through getIntValueFromShort so that values above 32767 stay
        // positive.
        result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                IPMsgAdapter.SECTION_START_TWELVE)));
        result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                IPMsgAdapter.SECTION_START_FOURTEEN)));
        result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                IPMsgAdapter.SECTION_START_SIXTEEN)));
        result.add(Integer.toString(LongParser.getShortValueFromByte(buffer,
                IPMsgAdapter.SECTION_START_EIGHTEEN)));
        // The message type text is looked up from TrcType together with the byte at offset 19, not
        // from any IP header value.
        String trcType = (String) needShowMap.get("TrcType");
        int nProtocol = LongParser.getShortValueFromByte(buffer,
                IPMsgAdapter.SECTION_START_NINETEEN);
        result.add(getMsgType(trcType, nProtocol));
        result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                IPMsgAdapter.SECTION_START_TWENTY)));
        // The source address spans bytes 24 to 27; the end bound is exclusive, so exactly four
        // octets are printed.
        result.add(getIPAddr(IPMsgAdapter.SECTION_START_TWENTY_FOUR,
                IPMsgAdapter.SECTION_START_TWENTY_EIGHT, buffer));
        // The destination address spans bytes 28 to 31.
        result.add(getIPAddr(IPMsgAdapter.SECTION_START_TWENTY_EIGHT,
                IPMsgAdapter.SECTION_START_THIRTH_SECOND, buffer));
        result.add(Long.toString(LongParser.getLongValueFromInt(buffer,
                IPMsgAdapter.SECTION_START_THIRTH_SECOND)));
        result.add(Long.toString(LongParser.getLongValueFromInt(buffer,
                IPMsgAdapter.SECTION_START_THIRTH_SIX)));
        result.add(Integer.toString(LongParser.getShortValueFromByte(buffer,
                IPMsgAdapter.SECTION_START_FORTY)));
        result.add(Integer.toString(LongParser.getShortValueFromByte(buffer,
                IPMsgAdapter.SECTION_START_FOURTH_ONE)));
        // The byte at 42 picks the layout of the seven extended columns. Every branch of
        // dealExtend must add exactly seven cells so the later columns stay aligned.
        int ucFlag = LongParser.getShortValueFromByte(buffer,
                IPMsgAdapter.SECTION_START_FOURTH_TWO);
        dealExtend(ucFlag, result, buffer);

    }

    /**
     * Maps the direction byte: 0 is receiver, 1 is sender, and any other value falls back to the
     * generic format.
     */
    private String getDirection(final byte direction) {
        String result;
        switch (direction) {
        case (0):
            result = TraceResUtil.getString("cmpv2Revicer");
            break;
        case (1):
            result = TraceResUtil.getString("cmpv2Sender");
            break;
        default:
            result = getOtherTypeFormat(direction);
        }
        return result;
    }

    /**
     * According Traced IP Type, Get its The output String Format. if return
     * value is IP Addr value, output format is: value1.value2.value3.value4
     * 
     * @param start
     *            start location in buffer
     * @param end
     *            end location in buffer
     * @param buffer
     *            data source
     * @return output String Format
     */
    private String getIPAddr(final int start, final int end,
            final ByteBuffer buffer) {

        // Builds a dotted address from bytes [start, end).
        StringBuffer sb = new StringBuffer(IPMsgAdapter.STRING_EMPTY);
        for (int i = start; i < end; i++) {
            // Masking with 0xff turns the signed byte into 0 to 255, so 0xC0 prints as 192, not
            // -64.
            int one = (int) (0x000000ff & (buffer.get(i)));
            sb = sb.append(one).append(IPMsgAdapter.IP_SIGN);
        }
        // Drops the trailing separator. With start equal to end the buffer is empty and
        // substring(0, -1) throws.
        return sb.substring(0, sb.length() - 1);

    }

    /**
     * Adds exactly seven extended cells whatever the flag. Flags 0, 1, 2 and 5 read different
     * fields, and any other flag gives seven blanks.
     */
    private void dealExtend(final int ucFlag, final Vector<Object> result,
            final ByteBuffer buffer) {

        // Flag 0 fills the four 2-byte fields at 44 to 50 and leaves the bundle and rate columns
        // empty.
        if (ucFlag == 0) {
            // PPP Status
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FOURTH_FOUR)));
            // PPP Sub Status
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FOURTH_SIX)));
            // Node ID
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FOURTH_EIGHT)));
            // tunnel id
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FIFTY)));
            // PPP Bundle Num
            result.add(IPMsgAdapter.STRING_EMPTY);
            // PPP Prio Rate In Num
            result.add(IPMsgAdapter.STRING_EMPTY);
            // PPP Prio Rate Out Num
            result.add(IPMsgAdapter.STRING_EMPTY);
        } else if (ucFlag == 1) {
            // Link ID
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FOURTH_FOUR)));
            // sub ID
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FOURTH_SIX)));
            // Node ID
            result.add(IPMsgAdapter.STRING_EMPTY);
            // PPP Status
            result.add(IPMsgAdapter.STRING_EMPTY);
            // PPP Sub-Sattus
            result.add(IPMsgAdapter.STRING_EMPTY);
            // PPP Prio Rate In
            result.add(Long.toString(LongParser.getLongValueFromInt(buffer,
                    IPMsgAdapter.SECTION_START_FIFTH_SIX)));
            // PPP Prio Rate Out
            result.add(Long.toString(LongParser.getLongValueFromInt(buffer,
                    IPMsgAdapter.SECTION_START_SIXTY)));
        } else if (ucFlag == 2) {
            // PPP Status
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FOURTH_FOUR)));
            // PPP Sub-Status
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FOURTH_SIX)));
            // Node ID
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FOURTH_EIGHT)));
            // tunnel id
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FIFTY)));
            // PPP Bundle Num
            result.add(Long.toString(LongParser.getLongValueFromInt(buffer,
                    IPMsgAdapter.SECTION_START_FIFTH_TWO)));
            // PPP Prio Rate In Num
            result.add(IPMsgAdapter.STRING_EMPTY);
            // PPP Prio Rate Out Num
            result.add(IPMsgAdapter.STRING_EMPTY);
        } else if (ucFlag == 5) {
            // PPP Status
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FOURTH_FOUR)));
            // PPP Sub Status
            result.add(Integer.toString(LongParser.getIntValueFromShort(buffer,
                    IPMsgAdapter.SECTION_START_FOURTH_SIX)));
            // PPP Bundle Num
            result.add(IPMsgAdapter.STRING_EMPTY);
            // PPP Prio Rate In Num
            result.add(IPMsgAdapter.STRING_EMPTY);
            // PPP Prio Rate Out Num
            result.add(IPMsgAdapter.STRING_EMPTY);
            // Node ID
            result.add(IPMsgAdapter.STRING_EMPTY);
            // tunnel id
            result.add(IPMsgAdapter.STRING_EMPTY);
        } else {
            // Unknown flag: seven blanks keep the message-content column in place.
            result.add(IPMsgAdapter.STRING_EMPTY);
            result.add(IPMsgAdapter.STRING_EMPTY);
            result.add(IPMsgAdapter.STRING_EMPTY);
            result.add(IPMsgAdapter.STRING_EMPTY);
            result.add(IPMsgAdapter.STRING_EMPTY);
            result.add(IPMsgAdapter.STRING_EMPTY);
            result.add(IPMsgAdapter.STRING_EMPTY);
        }

    }

}
