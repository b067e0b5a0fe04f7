/*
 * Turns one decoded RSL trace message into a display table row. buildTableData adds a zero status
 * and the time, then buildRSLData wraps SpecParaBody and RealMessageBody from the map and appends
 * direction, TRX number, TRX id, cell id, message type and hex body, each read at a fixed offset
 * of the spec body. getColor must run after that, since it reads the direction that getMsgDir
 * stores in msgDirect. The row ends with the color and the raw bytes.
 */
package com.beldatra.lmt.trace.adapterforgsm;

import com.beldatra.lmt.trace.adapter.BasicMsgAdapter;
import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.HexByteExchanger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

@SuppressWarnings("all")
public class RSLAdapter extends BasicMsgAdapter {
    private static final byte ZORE = 0X00;
    private static final byte DIRECTOR = 0X00;
    /**
     * Spec body layout: direction at 0, TRXNO at 1, TRXID at 4-7, CELLID at 8-11, discriminator at
     * 12 and message type at 13, so it must hold at least 14 bytes or the absolute reads throw
     * IndexOutOfBoundsException.
     */
    private static final byte TRXNO = 0X01;
    private static final byte TRXID = 0X04;
    private static final byte CELLID = 0X08;
    private static final byte MESSAGEDMT = 0X0C;
    private static final byte MESSAGETYPE = 0X0D;
    private static final byte DIRECTION_GB = 0X00;
    private static final byte DIRECTION_BG = 0X01;
    private static final String G_TO_B = "GBTS->BSC";
    private static final String B_TO_G = "BSC->GBTS";
    /**
     * Field widths in bytes, passed to getData as pos.
     */
    private static final int CHAR = 1;
    // int类型,4个byte
    private static final int INT = 4;
    ByteBuffer bufferSpec = null;
    ByteBuffer bufferReal = null;
    private byte msgDirect = DIRECTOR;

    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap, byte[] binMsg) {
        Vector<Object> result = new Vector<Object>();
        // 第1个字段：错误码或者警告码，赋值为0表示正常
        result.add(Byte.valueOf(ZORE));
        // 第2个字段:消息时间
        result.add(getTime(needShowMap));
        // 第3，4，5，6，7，8个参数字段
        buildRSLData(result, needShowMap);
        // 显示字体颜色
        result.addElement(Integer.valueOf(getColor(needShowMap)));
        // 16进制码流
        result.addElement(binMsg);
        return result;
    }

    @Override
    public int getColor(Map<String, Object> propVec) {
        String key = "0";
        // Key "1" for BSC->GBTS, "0" for GBTS->BSC or any other direction byte.
        if (msgDirect == DIRECTION_BG) {
            key = "1";
        }
        return ResFileParser.getInstance().getColor(key);
    }

    private void buildRSLData(Vector<Object> result, Map<String, Object> needShowMap) {
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        byte[] realMessageBody = (byte[]) needShowMap.get("RealMessageBody");
        // Overwritten on each call; a missing map entry makes wrap throw NullPointerException.
        bufferSpec = ByteBuffer.wrap(specParaBody);
        bufferReal = ByteBuffer.wrap(realMessageBody);
        // 第4个字段，消息方向
        result.add(getMsgDir(bufferSpec));
        // 第5个字段，地址值(TRXNO)
        result.add(getData(TRXNO, CHAR));
        // 第6个字段，地址值(TRXID)
        result.add(getData(TRXID, INT));
        // 第7个字段，地址值(CELLID)
        result.add(getData(CELLID, INT));
        // 第8个字段，消息类型(MESSAGETYPE)
        result.add(getMessageType(bufferSpec, (String) needShowMap.get("TrcType")));
        // 第9个字段，消息体
        result.add(getMsgBody(bufferReal));
    }

    private String getMessageType(ByteBuffer buffer, String traceType) {
        // E.g. byte 12 = 8 and byte 13 = 33 with trace type T give lookup key "T_8_33".
        int msgDiscriminator = buffer.get(MESSAGEDMT) & 0xff;
        int msgType = buffer.get(MESSAGETYPE) & 0xff;
        StringBuffer messageKey = new StringBuffer(traceType);
        String key = messageKey.append("_").append(msgDiscriminator)
                .append("_").append(msgType).toString();
        return getMsgTypeFormat(key);
    }

    /**
     * 第4个字段，消息方向
     */
    private String getMsgDir(ByteBuffer buffer) {
        msgDirect = buffer.get(DIRECTOR);
        if (DIRECTION_GB == msgDirect) {
            return G_TO_B;
        } else if (DIRECTION_BG == msgDirect) {
            return B_TO_G;
        } else {
            return getOtherTypeFormat(msgDirect);
        }
    }

    /**
     * 第9个字段，消息体
     */
    private String getMsgBody(ByteBuffer buffer) {
        // Wrapped heap buffers expose their array, so the full RealMessageBody is hex-encoded.
        if (buffer.hasArray()) {
            return HexByteExchanger.bytesToHexChars(buffer.array());
        } else {
            return null;
        }
    }

    /**
     * Reads an unsigned big-endian value pos bytes wide at the absolute offset and returns it in
     * decimal; a width other than 1, 2 or 4 yields an empty string.
     */
    private String getData(byte offset, int pos) {
        String data = "";
        switch (pos) {
            case CHAR:
                data = Long.toString(0xff & bufferSpec.get(offset));
                break;
            case 2:
                data = Long.toString(0xffff & bufferSpec.getShort(offset));
                break;
            case INT:
                // The long mask keeps values above Integer.MAX_VALUE positive: bytes FF FF FF FE,
                // read as -2, become 4294967294.
                data = Long.toString(0xffffffffL & bufferSpec.getInt(offset));
                break;
            default:
                break;
        }
        return data;
    }

}
