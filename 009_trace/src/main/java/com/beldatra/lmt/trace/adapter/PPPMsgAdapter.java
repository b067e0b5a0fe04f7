/*
 * Turns one PPP trace record into a table row. buildTableData reads the direction byte, and
 * buildPPPData reads the protocol type from the SpecParaBody bytes. The row then gets the decoded
 * RealMessageBody, a color and the raw message. Each method wraps SpecParaBody on its own and
 * reads only fixed absolute offsets, so neither depends on the other's buffer position.
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Title: PPP消息转换类</p>
 * <p>Description: 报文跟踪在处理转换PPP消息的时候使用的类
 * </p>
 */

public class PPPMsgAdapter extends BasicMsgAdapter {

    /**
     * 将二进制转换为可以在表格中显示的vector
     * @param needShowMap Map　用于显示的数据Map
     * @param binMsg byte[]　二进制数据
     */
    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
                                         byte[] binMsg) {
        byte[] realMsgBody = (byte[]) needShowMap.get("RealMessageBody");
        Vector<Object> result = new Vector<Object>(8);

        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        // Absolute get calls leave the buffer position untouched, so byte 0 can be read here and
        // bytes 1 to 2 again in buildPPPData.
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);

        //0：模块　1：时间　2：流向
        result.add(Integer.valueOf(0));
        result.add(getTime(needShowMap));
        // Column order: icon, time, direction, message type, content, color and raw bytes, seven
        // entries in all.
        result.add(getDirection(buffer.get(0)));
        buildPPPData(result, needShowMap);
        //消息
        result.add(buildMsgContent(realMsgBody));
        //颜色
        result.add(Integer.valueOf(getColor(needShowMap)));
        //二进制数据
        result.add(binMsg);

        return result;
    }


    /**
     * 构造PPP消息专用数据
     * @param result Vector 存放最后需要显示的数据的向量
     * @param needShowMap Map 原始数据
     */
    public void buildPPPData(Vector<Object> result,
                             Map<String, Object> needShowMap) {

        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);

        String trcType = (String) needShowMap.get("TrcType");
        // Bytes 1 and 2 are read big-endian and masked to an unsigned value, so 0xC0 0x21 gives
        // 49185 instead of the signed -16351. That number is then looked up together with TrcType.
        int iProtType = 0xFFFF & buffer.getShort(1);

        result.add(getMsgType(trcType, Integer.valueOf(iProtType)));
    }

    /**
     * 获取消息颜色拆分返回值
     * @param propVec Map 属性配置
     * @return int 颜色
     */
    @Override
    public int getColor(Map<String, Object> propVec){
        return ResFileParser.getInstance().getColor("0");
    }

    /**
     * 根据收发标识获取对应消息流向
     * @param direction byte 收发标识
     * @return String 收发类型
     */
    private String getDirection(byte direction) {
        String value = "";

        // Only 0 and 1 have named labels; any other value, such as 2 or -1, is shown through
        // getOtherTypeFormat.
        switch (direction) {
            case 0: //接收
                value = TraceResUtil.getString("PPPRevicer");
                break;
            case 1: //发送
                value = TraceResUtil.getString("PPPSender");
                break;
            default:
                value = getOtherTypeFormat(direction);
                break;
        }
        return value;
    }
}
