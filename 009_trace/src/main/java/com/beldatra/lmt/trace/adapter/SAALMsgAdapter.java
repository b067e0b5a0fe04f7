/*
 * Maps a SAAL trace record onto an eight-entry table row, reading a link number, a direction and a
 * PDU type from the first three bytes of SpecParaBody. The PDU type becomes text by joining it
 * with TrcType into a lookup key. The message body is decoded separately for the content column.
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Title: SAAL消息转换类</p>
 * <p>Description: 报文跟踪在处理SAAL消息转换的时候专用的类
 * </p>
 */

public class SAALMsgAdapter extends BasicMsgAdapter {


    /**
     * 消息结构偏移
     * 链路号
     */
    private static final int LINK_NUMBER = 0;
    /**
     * 消息方向标识
     */
    private static final int MESSAGE_DIRECTION = 1;
    /**
     * SAAL—PDU消息
     */
    private static final int SAAL_PDU = 2;
    /**
     * 接收、发送字符串
     */
    private static final String RECEIVE = "receive";
    private static final String SEND = "send";

    /**
     * 将二进制转换为可以在表格中显示的vector
     * @param needShowMap Map 二进制数据
     * @param binMsg byte[]
     * @return Vector<Object>
     */
    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
                                         byte[] binMsg) {
        byte[] realMsgBody = (byte[]) needShowMap.get("RealMessageBody");
        Vector<Object> result = new Vector<Object>(6);
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
        //0：模块　1：时间　2：链路号
        result.add(Integer.valueOf(0));
        result.add(getTime(needShowMap));
        // Masked to 0..255, so a link byte 0xFF shows as 255.
        result.add(Integer.valueOf(buffer.get(LINK_NUMBER) & 0xff));
        //3：流向
        result.add(getDirection(buffer.get(MESSAGE_DIRECTION)));
        String trcType = (String) needShowMap.get("TrcType");
        // The PDU byte is passed signed, so 0x80 goes into the key as -128.
        result.add(getSAALPDU(buffer.get(SAAL_PDU), trcType));
        //5：消息
        result.add(buildMsgContent(realMsgBody));
        //6：颜色
        result.add(Integer.valueOf(getColor(needShowMap)));
        //7：二进制数据
        result.add(binMsg);

        return result;
    }

    /**
     * 获取消息颜色拆分返回值
     * @param propVec Map
     * @return int
     */
    @Override
    public int getColor(Map<String, Object> propVec) {
        return ResFileParser.getInstance().getColor("0");
    }

    /**
     * 根据收发标识获取消息流向
     * @param direction byte
     * @return String
     */
    private String getDirection(byte direction) {
        String value = "";

        switch (direction) {
            // A flag of -1, the byte 0xFF, leaves the direction column blank instead of using the
            // fallback format.
            case -1:
                value = "";
                break;
            case 0:
                value = TraceResUtil.getString(RECEIVE);
                break;
            case 1:
                value = TraceResUtil.getString(SEND);
                break;
            default:
                value = getOtherTypeFormat(direction);
                break;
        }
        return value;
    }

    /**
     * 获取SAALPDU
     * @param saalPduType byte
     * @param trcType String
     * @return String
     */
    public String getSAALPDU(byte saalPduType, String trcType) {
        String key = createKey(trcType, saalPduType);
        String value = getMsgType(key);

        // With no configured text, the key itself is shown in the unknown-type format. Otherwise
        // the first character of the configured text is dropped before display, so "xABC" shows as
        // "ABC".
        if (null == value) {
            return getOtherTypeFormat(key);
        } else {
            return value.substring(1);
        }
    }
}
