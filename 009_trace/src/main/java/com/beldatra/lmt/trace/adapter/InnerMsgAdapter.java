package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.util.HexByteExchanger;
import com.beldatra.lmt.util.StringUtils;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 *    InnerMsgAdapter
 */
public class InnerMsgAdapter extends BasicMsgAdapter {

    /**
     * Get Trace Mode Offset in the Special Param Data part of BTS Message Trace
     */
    private static final byte BYTE_MODE_OFFSET = 0x00;

    /**
     * Get ActionASide Mode Offset in the Special Param Data part of BTS
     * Message Trace
     */
    private static final byte BYTE_ACTIONASIDE_OFFSET = 0x01;

    /**
     * Sender CPU id Offset in the Special Param Data part of BTS Message Trace
     */
    private static final byte BYTE_SENDERCPUID_OFFSET = 0x02;

    /**
     * Sender PID Offset in the Special Param Data part of BTS Message Trace
     */
    private static final byte BYTE_SENDERPID_OFFSET = 0x06;

    /**
     * Receiver CPU id Offset in the Special Param Data part of BTS Message
     * Trace
     */
    private static final byte BYTE_RECEIVERCPUID_OFFSET = 0x0a;

    /**
     * Receiver PID Offset in the Special Param Data part of BTS Message Trace
     */
    private static final byte BYTE_RECEIVERPID_OFFSET = 0x0e;

    /**
     * Column order: 0, time, mode, side, two sender ids, two receiver ids, message type, content,
     * color, raw bytes. SpecParaBody needs at least 18 bytes for the int at offset 0x0e.
     */
    public Vector<Object> buildTableData(final Map<String, Object> needShowMap,
            final byte[] binMsg) {
        byte[] realMsgBody = (byte[]) needShowMap
                .get("RealMessageBody");

        Vector<Object> result = new Vector<Object>(11);
        byte[] specParaBody = (byte[]) needShowMap
                .get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);

        result.add(0);
        result.add(getTime(needShowMap));
        // Mode
        result.add(getMode(buffer));
        // action side
        result.add(getActionSide(buffer));

        // senderCpuid
        result.add(getSenderCpuId(buffer));

        // senderPID
        result.add(getSenderPId(buffer));

        // receiverCpuid
        result.add(getReceiverCpuId(buffer));

        // receiverPID
        result.add(getReceiverPId(buffer));

        // content
        String content = HexByteExchanger.bytesToHexChars(realMsgBody);

        // The type is kept in curMsgType so getMsgType() returns the type of the row built last.
        // Because of this state, each instance should build one row at a time.
        curMsgType = getInnerMsgType(content, needShowMap);
        result.add(curMsgType);

        content = buildMsgContent(realMsgBody);
        result.add(content);

        // set table row Color coding

        result.add(getColor(needShowMap));

        result.add(binMsg);

        return result;
    }

    /**
     * Create the Trace Mode According its Value 0 or 1 or 2.
     * 
     * @param traceBuffer
     *            trace byte Data
     * @return trace Mode
     */
    private String getMode(final ByteBuffer traceBuffer) {
        String output;
        // The raw signed byte is compared, so only 0, 1 and 2 match; for example 0x80 is -128 and
        // falls to the default.
        byte iValue = traceBuffer.get(BYTE_MODE_OFFSET);

        switch (iValue) {
        case 0:
            output = "Trace mode";
            break;
        case 1:
            output = "Cut mode";
            break;
        case 2:
            output = "Both trace mode";
            break;
        default:
            output = "Unknow mode";
            break;
        }

        return output;
    }

    /**
     * Create the ActionSide According its Value 0 or 1.
     * 
     * @param traceBuffer
     *            trace byte Data
     * @return trace ActionSide
     */
    private String getActionSide(final ByteBuffer traceBuffer) {
        String output;
        byte iValue = traceBuffer.get(BYTE_ACTIONASIDE_OFFSET);

        switch (iValue) {
        case 0:
            output = "Sender side";
            break;
        case 1:
            output = "Receiver side";
            break;
        default:
            output = "Unknow action side";
            break;
        }
        return output;
    }

    private String getSenderCpuId(final ByteBuffer traceBuffer) {
        // The id is printed in hex as a signed int shown unsigned, without zero padding:
        // 0x0000001F shows as "0x1f".
        return "0x" + Integer.toHexString(traceBuffer
                .getInt(BYTE_SENDERCPUID_OFFSET));
    }

    private String getSenderPId(final ByteBuffer traceBuffer) {
        return "0x" + Integer.toHexString(traceBuffer
                .getInt(BYTE_SENDERPID_OFFSET));
    }

    private String getReceiverCpuId(final ByteBuffer traceBuffer) {
        return "0x" + Integer.toHexString(traceBuffer
                .getInt(BYTE_RECEIVERCPUID_OFFSET));
    }

    private String getReceiverPId(final ByteBuffer traceBuffer) {
        return "0x" + Integer.toHexString(traceBuffer
                .getInt(BYTE_RECEIVERPID_OFFSET));
    }

    /**
     * get the msg type of inner trace
     * 
     * @param msgBody
     * @param needShowMap
     * @return
     */
    private String getInnerMsgType(final String msgBody,
            final Map<String, Object> needShowMap) {
        String trcMsgType = (String) needShowMap
                .get("TrcMsgType");
        String msgType = "";
        // The hex text is stripped of spaces so the character offsets below count hex digits; each
        // byte is two characters.
        String content = msgBody.replaceAll(" ", "");

        // TrcMsgType "2" takes the type from the head of the body and "0" from the bytes at
        // offsets 28 to 31. Any other value leaves it empty, so the key becomes "2_0X".
        if ("2".equals(trcMsgType)) {
            msgType = getInnerRatTraceMsgType(content);
        } else if ("0".equals(trcMsgType)) {
            msgType = getInnerCommTraceMsgType(content);
        }

        // The key is always built with prefix "2_0X", whatever TrcType holds.
        String strKey = "2_0X" + msgType;
        String strValue = getMsgType(strKey);

        if (strValue == null) {
            return "UnknownMsgType";
        }

        return strValue.trim();
    }

    /**
     * get inner trace msg type
     * 
     * @param msgBody
     * @return
     */
    private String getInnerRatTraceMsgType(final String msgBody) {
        String msgType;
        if (StringUtils.isEmpty(msgBody)) {
            return "";
        }
        // A body of two bytes or less, meaning four hex characters or fewer, gives no type.
        if ((msgBody.length() <= 4)) {
            return "";
        }
        // A leading 00 byte is skipped, so "0012..." gives "12" while "1234..." gives "1234".
        if (msgBody.startsWith("00")) {
            msgType = msgBody.substring(2, 4);
        } else {
            msgType = msgBody.substring(0, 4);
        }
        return msgType;
    }

    /**
     * get inner comm trace msg type
     * 
     * @param msgBody
     * @return
     */
    private String getInnerCommTraceMsgType(final String msgBody) {
        if (StringUtils.isEmpty(msgBody)) {
            return "";
        }
        // More than 32 bytes are needed. Characters 56 to 63 are the 4-byte word at byte offset
        // 28.
        if ((msgBody.length() <= 64)) {
            return "";
        }
        return msgBody.substring(56, 64);
    }

    /**
     * 
     * @return curMsgType
     * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#getMsgType()
     */
    @Override
    public String getMsgType() {
        return curMsgType;
    }

    /**
     * @param binMsg
     *            binary trace message
     * @return String
     * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#getDllName(byte[])
     */
    @Override
    public String getDllName(final byte[] binMsg) {
        Map<String, Object> propVec = TraceMgrCenter.getInstance()
                .parseBinMsg(binMsg);

        // A missing TrcType or TrcMsgType throws a NullPointerException here.
        String key = propVec.get("TrcType").toString()
                + "_"
                + propVec.get("TrcMsgType").toString();

        String result = ResFileParser.getInstance().getDllName(key);

        if (null == result) {
            return null;
        }

        // The resource value is a comma-separated list and the second entry is the name. With
        // fewer than two entries the result is null.
        String[] dllNameArr = result.split(",");

        if (dllNameArr != null && dllNameArr.length > 1) {
            return dllNameArr[1].trim();
        }
        return null;
    }

}
