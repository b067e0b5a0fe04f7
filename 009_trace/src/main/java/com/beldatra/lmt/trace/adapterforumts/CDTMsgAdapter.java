/*
 * Turns CDT trace reports into table rows and lookup keys, reading fields at fixed big-endian
 * offsets in the report's "RealMessageBody" bytes. The layout is: message number at 0, time fields
 * at 4 to 11, tick at 12, entity ID at 16, category at 20, type at 22, body length at 24 and body
 * from 26. The CDTRptMsg inner class reads the same layout in sequence. buildTableData fills the
 * row through buildDSPData and its helpers. getDllName and getMsgBody(byte[]) first reparse the
 * raw message through TraceMgrCenter and then decode it with CDTRptMsg.
 */
package com.beldatra.lmt.trace.adapterforumts;

import com.beldatra.lmt.trace.adapter.BasicMsgAdapter;
import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.HexByteExchanger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

public class CDTMsgAdapter extends BasicMsgAdapter {

    // 字节偏移量
    private static final byte BYTE_ENTITYID_OFFSET = 16;

    private static final byte BYTE_MSGCLASS_OFFSET = 20;

    private static final byte BYTE_MSGTYPE_OFFSET = 22;

    private static final byte BYTE_BODYLEN_OFFSET = 24;

    private static final byte BYTE_BODY_OFFSET = 26;

    private static final String STR_TXT = "TXT";

    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap, byte[] binMsg) {

        // Row order is 0, time, MsgNo, entity ID, category, type, body, colour, raw message. The
        // view's columns depend on this order.
        Vector<Object> result = new Vector<Object>(9);
        result.add(0);
        result.add(getTime(needShowMap));
        buildDSPData(result, needShowMap);
        result.add(getColor(needShowMap));
        result.add(binMsg);
        return result;

    }

    @Override
    public int getColor(Map<String, Object> propVec) {
        return ResFileParser.getInstance().getColor("0");
    }

    private void buildDSPData(Vector<Object> result, Map<String, Object> needShowMap) {

        byte[] realMessageBody = (byte[]) needShowMap.get("RealMessageBody");
        // The helpers read through a wrapper around this copy, so moving the buffer position in
        // getMsgBody never touches the array held in the map.
        byte[] byteArry = new byte[realMessageBody.length];
        System.arraycopy(realMessageBody, 0, byteArry, 0, realMessageBody.length);
        ByteBuffer buffer = ByteBuffer.wrap(byteArry);

        result.add(needShowMap.get("MsgNo"));
        // Masks the entity ID to 32 bits so it prints as unsigned; for example a stored -1 is
        // shown as 4294967295.
        result.add(Long.toString(0x00000000ffffffffL & (long) (buffer.getInt(BYTE_ENTITYID_OFFSET))));
        String trcType = (String) needShowMap.get("TrcType");
        result.add(getMsgCategory(buffer, trcType));
        result.add(getMsgType(buffer));
        result.add(getMsgBody(buffer));

    }

    /**
     * Type 0 marks a text report and yields "TXT". Any other type is looked up as "CDT_<type>". A
     * missing entry yields "Unknow MessageType: CDT_<type>", and a found entry is trimmed and
     * loses its first character.
     */
    private String getMsgType(ByteBuffer buffer) {
        int iMsgType = 0;
        short nMsgType = buffer.getShort(BYTE_MSGTYPE_OFFSET);
        iMsgType = nMsgType;
        if (0 > nMsgType) {
            iMsgType = nMsgType + 65536;
        }

        if (0 == iMsgType) {
            return STR_TXT;
        }

        String strKey = "CDT_" + iMsgType;
        String strValue = getMsgType(strKey);

        if (strValue == null) {
            return "Unknow MessageType: " + strKey;
        }

        strValue = strValue.trim();
        return strValue.substring(1, strValue.length());
    }

    private String getMsgCategory(ByteBuffer buffer, String trcType) {
        int iMsgCategory = 0;
        // Masks the category to unsigned before the lookup under the "CDT_MSGCATEGORY" group.
        iMsgCategory = 0x0000ffff & (int) (buffer.getShort(BYTE_MSGCLASS_OFFSET));

        return getMsgType("CDT_MSGCATEGORY", iMsgCategory);
    }

    private String getMsgBody(ByteBuffer buffer) {
        short nMsgType = buffer.getShort(BYTE_MSGTYPE_OFFSET);
        short nMsgBodyLen = buffer.getShort(BYTE_BODYLEN_OFFSET);
        buffer.position(BYTE_BODY_OFFSET);
        // Caps the declared length at the bytes actually present. For example, a length field of
        // 0xFFFF (65535 after masking) with only 10 bytes after offset 26 reads 10 bytes rather
        // than failing.
        int bodyLen = Math.min(0x0000ffff & nMsgBodyLen, buffer.remaining());
        byte[] msgBodyByte = new byte[bodyLen];
        buffer.get(msgBodyByte, 0, bodyLen);

        String msgContent = "";
        // Text reports have NUL padding removed and each CRLF turned into a space plus newline.
        // Other types are shown as hex characters.
        if (0 == nMsgType) {
            msgContent = new String(msgBodyByte);
            msgContent = msgContent.replaceAll("\0", "");
            msgContent = msgContent.replaceAll("\r\n", " \n");
            
            return msgContent ;
        }

        return HexByteExchanger.bytesToHexChars(msgBodyByte);
    }

    @Override
    public String getDllName(byte[] binMsg) {
        Map<String, Object> propVec = TraceMgrCenter.getInstance().parseBinMsg(binMsg);
        byte[] msgBody = (byte[]) propVec.get("RealMessageBody");
        CDTRptMsg cdtRptMsg = new CDTRptMsg(msgBody);
        // The key uses the category as a signed short. The resource value is comma-separated, and
        // its second field, trimmed, is the DLL name; null is returned when no entry or no second
        // field exists.
        String strValue = "CDT_" + cdtRptMsg.nReportMessageCategory;
        String result = ResFileParser.getInstance().getDllName(strValue);
        if (null == result) {
            return null;
        }
        String[] dllNameArr = result.split(",");

        if (dllNameArr != null && dllNameArr.length > 1) {
            return dllNameArr[1].trim();
        }
        return null;
    }

    @Override
    public byte[] getMsgBody(byte[] binMsg) {
        Map<String, Object> propVec = TraceMgrCenter.getInstance().parseBinMsg(binMsg);
        byte[] msgBody = (byte[]) propVec.get("RealMessageBody");
        CDTRptMsg CDTMsg = new CDTRptMsg(msgBody);
        byte[] msgBodyEx = CDTMsg.getMsgBody();
        DebugTracer.trace("CDTMsgAdapter =" + HexByteExchanger.bytesToHexChars(msgBodyEx));
        return msgBodyEx;
    }

    /**
     * Decodes the report header with successive relative reads, so the field order here must match
     * the fixed offsets used above.
     */
    class CDTRptMsg {

        public int iMsgNo;

        public short nYear;

        public byte byMonth;

        public byte byDay;

        public byte byHour;

        public byte byMinute;

        public byte bySecond;

        public byte byReserved;

        public int iTickNum;

        public int iTracingEntityID;

        public short nReportMessageCategory;

        public short nReportMessageType;

        public short nFrameLength;

        public byte bysMsgBody[];

        public CDTRptMsg(byte[] bodyContent) {
            ByteBuffer bin = ByteBuffer.wrap(bodyContent);

            iMsgNo = bin.getInt();
            nYear = bin.getShort();
            byMonth = bin.get();
            byDay = bin.get();
            byHour = bin.get();
            byMinute = bin.get();
            bySecond = bin.get();
            byReserved = bin.get();
            iTickNum = bin.getInt();
            iTracingEntityID = bin.getInt();
            nReportMessageCategory = bin.getShort();
            nReportMessageType = bin.getShort();
            nFrameLength = bin.getShort();
            // Clamps the frame length to the remaining bytes, in the same way as the table path,
            // so a short buffer gives a shorter body instead of an exception.
            int frameLen = Math.min(0x0000ffff & nFrameLength, bin.remaining());
            bysMsgBody = new byte[frameLen];
           
            bin.get(bysMsgBody, 0, frameLen);
        }

        public byte[] getMsgBody() {
            return this.bysMsgBody;
        }
    }
    
}
