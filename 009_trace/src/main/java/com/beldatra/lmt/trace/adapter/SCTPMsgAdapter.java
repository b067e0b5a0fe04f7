/*
 * Produces a table row for an SCTP trace record from the direction, chunk type, chunk flag and
 * chunk length at the start of SpecParaBody. A direction byte of -1 marks a status record, which
 * buildSCTPData fills with placeholder columns instead of chunk details. Both branches add four
 * columns, so every row has the same nine entries.
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.parse.LongParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Title: SCTPMsgAdapter</p>
 * <p>Description: 报文跟踪在处理SCTP消息转换的时候使用的类
 * </p>
 */

public class SCTPMsgAdapter extends BasicMsgAdapter {

    /**
     * 消息结构偏移：
     * 消息方向标识
     */
    private static final int DIRECTION = 0;
    /**
     * 块类型
     */
    private static final int CHUNKTYPE = 1;
    /**
     * 块标志
     */
    private static final int CHUNKFLAG = 2;
    /**
     * 块长度
     */
    private static final int CHUNKLENGTH = 3;
    /**
     * Matches the nine entries buildTableData adds: icon, time, four SCTP columns, content, color
     * and raw bytes.
     */
    private static final int RESULTLENGTH = 9;
    /**
     * 发送,接收,状态字符串
     */
    private static final String RECEIVE = "receive";
    private static final String SEND = "send";
    private static final String STATVALUE = "STAT";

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
        Vector<Object> result = new Vector<Object>(RESULTLENGTH);

        //0：模块　1：时间
        result.add(Integer.valueOf(0));
        result.add(getTime(needShowMap));
        buildSCTPData(result, needShowMap);
        //6：消息
        result.add(buildMsgContent(realMsgBody));
        //7：颜色
        result.add(Integer.valueOf(getColor(needShowMap)));
        //8：二进制数据
        result.add(binMsg);

        return result;
    }
    /**
     * SCTP消息专用数据构造
     * @param result Vector
     * @param needShowMap Map
     */
    public void buildSCTPData(Vector<Object> result,
                              Map<String, Object> needShowMap) {
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        byte[] byteArry = new byte[specParaBody.length];
        // The buffer wraps a private copy, so it never shares the caller's SpecParaBody array.
        System.arraycopy(specParaBody, 0, byteArry, 0, specParaBody.length);

        ByteBuffer buffer = ByteBuffer.wrap(byteArry);
        String direction = getDirection(buffer.get(DIRECTION));

        // For a -1 flag, getDirection returns STATVALUE; that record gets a dash for direction,
        // STAT as its type and empty chunk columns.
        if (direction.equals(STATVALUE)) {

            //2：消息方向
            result.add("-");
            //3：消息类型
            result.add(direction);
            //4：块TAG
            result.add("");
            //5：块长度
            result.add("");

        } else { //2：消息方向
            result.add(direction);
            // Byte 1 is the chunk type, joined with TrcType for the type column. Byte 2 is the
            // flag, masked so 0x80 shows as 128. The chunk length is read by LongParser from
            // offset 3.
            int lockType = getIntValueFromByte(buffer.get(CHUNKTYPE));

            String trcType = (String) needShowMap.get("TrcType");
            //3：消息类型
            result.add(getMsgType(trcType, Integer.valueOf(lockType)));
            //4：块TAG
            result.add(Integer.toString(buffer.get(CHUNKFLAG) & 0xFF));
            //5：块长度
            result.add(Integer.toString(LongParser.
                                        getIntValueFromShort(buffer,
                    CHUNKLENGTH)));
        }
    }

    /**
     * 根据收发标识获取消息流向
     * @param direction byte
     * @return String
     */
    private String getDirection(byte direction) {
        String value = "";

        switch (direction) {
            // Returns the STAT marker instead of a localized label, so buildSCTPData can spot
            // status records by string comparison.
            case -1:
                value = STATVALUE;
                break;
            case 0:
                value = TraceResUtil.getString(RECEIVE);
                break;
            case 1:
                value = TraceResUtil.getString(SEND);
                break;
            default:
                value = getOtherTypeFormat(direction);
        }

        return value;
    }

    /**
     * 获取消息颜色拆分返回值
     * @param propVec Map
     * @return int
     */
    @Override
    public int getColor(Map<String, Object> propVec){
        return ResFileParser.getInstance().getColor("0");
    }
}
