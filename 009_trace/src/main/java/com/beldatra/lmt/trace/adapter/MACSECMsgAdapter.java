/*
 * Turns one MACSEC trace message into an eight-cell table row holding sequence, time, direction,
 * port, frame type, content, background colour and raw bytes; direction, port and frame type come
 * from the first three bytes of the spec-parameter block.
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * macsec消息数据接口适配类
 * 填充列表数据
 * </p>
 */
public class MACSECMsgAdapter extends BasicMsgAdapter
{
    private static final int DIRECTION_OFFSET = 0;

    private static final int MACSECPORT_OFFSET = 1;

    private static final int MACSECFRAMETYPE_OFFSET = 2;

    /**
     * 构建macsec消息数据，填入列表
     * 
     * <ul>
     * <li>1) 序号 </li>
     * <li>2) 时间戳</li>
     * <li>3) 消息方向</li>
     * <li>4) port号</li>
     * <li>5) 报文类型</li>
     * <li>6) 消息内容</li>
     * <li>7) 背景色</li>
     * <li>8) 原始数据</li>
     * </ul>
     */
    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
            byte[] binMsg)
    {
        byte realMsgBody[] = (byte[]) needShowMap.get("RealMessageBody");

        Vector<Object> result = new Vector<Object>();

        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        // With no spec block the row is returned empty rather than partly filled.
        if (null == specParaBody)
        {
            return result;
        }

        // Absolute get(index) calls leave the position unchanged; the block needs at least three
        // bytes or ByteBuffer throws IndexOutOfBoundsException.
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);

        // The sequence cell always starts as 0.
        result.add(0);
        result.add(getTime(needShowMap));
        result.add(this.getMACMsgDirection(buffer.get(DIRECTION_OFFSET)));
        // Masking with 0xFF reads the byte unsigned, so byte 0xFF shows "255" instead of "-1".
        result.add(Integer.toString(0xFF&buffer.get(MACSECPORT_OFFSET)));
        String trcType = (String) needShowMap.get("TrcType");
        result.add(getMsgType(trcType, 0xFF&buffer.get(MACSECFRAMETYPE_OFFSET)));
        // 消息内容
        result.add(this.buildMsgContent(realMsgBody));
        int nBgColor = getColor(needShowMap);
        result.add(nBgColor);

        //原始数据
        result.add(binMsg);
        return result;
    }

    private String getMACMsgDirection(int trcMsgDir)
    {
        // Only 0 and 1 have named texts; any other value goes to getOtherTypeFormat.
        switch (trcMsgDir)
        {
        case 0:
            return TraceResUtil.getString("receive");
        case 1:
            return TraceResUtil.getString("send");
        default:
            return getOtherTypeFormat(trcMsgDir);
        }
    }
}
