/*
 * Turns one decoded CSL trace message into a display table row. buildTableData adds a zero status
 * and the time, then buildCSLData wraps the SpecParaBody and RealMessageBody arrays from the map
 * and appends direction, message type and hex body. getColor must run after that, because it reads
 * msgDirect, which getMsgDir stores during the same call. The row ends with the color and the raw
 * bytes.
 */
package com.beldatra.lmt.trace.adapterforgsm;

import com.beldatra.lmt.trace.adapter.BasicMsgAdapter;
import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.HexByteExchanger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

@SuppressWarnings("all")
public class CSLAdapter extends BasicMsgAdapter {
    private static final byte ZORE = 0X00;
    private static final byte DIRECTOR = 0X00;
    private static final byte PROCEDURECODE = 0X01;
    private static final byte MESSAGETRIGGER = 0X03;
    private static final byte DIRECTION_GB = 0X00;
    private static final byte DIRECTION_BG = 0X01;
    private static final String G_TO_B = "GBTS->BSC";
    private static final String B_TO_G = "BSC->GBTS";
    /**
     * Rewrapped by every buildCSLData call, so they only ever refer to the latest message.
     */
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
        // 第3，4，5，6个参数字段
        buildCSLData(result, needShowMap);
        // 显示字体颜色
        result.addElement(Integer.valueOf(getColor(needShowMap)));
        // 16进制码流
        result.addElement(binMsg);
        return result;
    }

    @Override
    public int getColor(Map<String, Object> propVec) {
        String key = "0";
        // msgDirect holds the direction byte saved by getMsgDir, so 1 (BSC->GBTS) selects color
        // key "1" and any other byte selects "0".
        if(PROCEDURECODE ==msgDirect){
            key = "1";
        }
        return ResFileParser.getInstance().getColor(key);
    }

    /**
     * 第4,5,6个参数：消息方向、消息类型、消息体
     */
    private void buildCSLData(Vector<Object> result, Map<String, Object> needShowMap) {
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        byte[] realMessageBody = (byte[]) needShowMap.get("RealMessageBody");
        // ByteBuffer.wrap throws NullPointerException when either entry is missing from the map.
        bufferSpec = ByteBuffer.wrap(specParaBody);
        bufferReal = ByteBuffer.wrap(realMessageBody);
        // 第4个字段，消息方向
        result.add(getMsgDir(bufferSpec));
        // 第5个字段，消息类型(快速跟踪)
        result.add(getMessageType(bufferSpec, (String) needShowMap.get("TrcType")));
        // 第6个字段，消息体
        result.add(getMsgBodys(bufferReal));
    }

    private String getMessageType(ByteBuffer buffer, String traceType) {
        // Absolute big-endian read of bytes 1-2, masked to unsigned, so the spec body needs at
        // least 4 bytes; e.g. bytes 00 05, then byte 3 = 02, with trace type T gives key "T_5_2".
        int proCode = buffer.getShort(PROCEDURECODE) & 0xffff;
        int msgTrg = buffer.get(MESSAGETRIGGER) & 0xff;
        StringBuffer messageKey = new StringBuffer(traceType);
        String key = messageKey.append("_").append(proCode)
                .append("_").append(msgTrg).toString();
        return getMsgTypeFormat(key);
    }

    /**
     * 第4个字段，消息方向
     */
    private String getMsgDir(ByteBuffer buffer) {
        // Saved here for getColor, which buildTableData calls afterwards.
        msgDirect = buffer.get(DIRECTOR);
        if (DIRECTION_BG == msgDirect) {
            return B_TO_G;
        } else if (DIRECTION_GB == msgDirect) {
            return G_TO_B;
        } else {
            return getOtherTypeFormat(msgDirect);
        }
    }

    /**
     * 第6个字段，消息体
     */
    private String getMsgBodys(ByteBuffer buffer) {
        // Buffers made by wrap are array-backed, so the whole RealMessageBody array is
        // hex-encoded.
        if (buffer.hasArray()) {
            return HexByteExchanger.bytesToHexChars(buffer.array());
        } else {
            return null;
        }
    }
}
