/*
 * Turns one UX2 trace message's property map into a nine-element table row: placeholder sequence
 * number, time, four fields read from the SpecParaBody bytes, a description of RealMessageBody, a
 * fixed color and the raw message. buildTableData sets the column order and calls buildUX2Data to
 * fill columns 3 to 6.
 */
package com.beldatra.lmt.trace.adapterforumts;

import com.beldatra.lmt.trace.adapter.BasicMsgAdapter;
import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.parse.LongParser;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * 从二进制消息中解析得到UX2进程的跟踪消息内容
 */
public class UX2MsgAdapter extends BasicMsgAdapter
{
    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap, byte[] binMsg)
    {
    	byte[] realMsgBody = (byte[])(byte [])needShowMap.get("RealMessageBody");
        // The add order fixes each column's position, so reordering these calls shifts every later
        // column.
        Vector<Object> result = new Vector<Object>(9);
        // 第1列，消息序号（顺序号）
        result.add(Integer.valueOf(0));

        // 第2列：时间字段
        result.add(getTime(needShowMap));

        // 第3列~第6列
        buildUX2Data(result, needShowMap);

        // 第7列，消息内容描述
        result.add(buildMsgContent(realMsgBody));

        // 第8个元素，消息颜色
        result.add(Integer.valueOf(getColor(needShowMap)));

        // 第9个元素，存放原二进制消息
        result.add(binMsg);

        return result;
    }

    @Override
    public int getColor( Map<String, Object> propVec )
    {
        // Every UX2 row gets the color stored under key "0"; the map is ignored.
        return ResFileParser.getInstance().getColor("0");
    }

    /**
     *                  3~6列，消息类型、方向、源地址、目的地址
     * @param result    存放填充好的内容
     * @param needShowMap   消息属性集
     */
    public void buildUX2Data(Vector<Object> result, Map<String, Object> needShowMap)
    {
    	byte[] specParaBody = (byte[])(byte [])needShowMap.get("SpecParaBody");
    	// SpecParaBody needs at least 16 bytes, read big-endian at offsets 0 (type), 4
    	// (direction), 8 (source) and 12 (destination); a shorter array makes getInt throw
    	// IndexOutOfBoundsException.
    	ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
        long msgType = LongParser.getLongValueFromInt(buffer, 0);
        String trcType = (String)needShowMap.get("TrcType");
        // 消息类型
        result.add(getMsgType(trcType,Long.valueOf(msgType)));
        
         // 方向
        result.add(getUX2TrcMsgDirDes(buffer.getInt(4)));

        // 源IP地址
        result.add(LongParser.unsignIntValueToString(buffer, 8));

        // 目的IP地址
        result.add(LongParser.unsignIntValueToString(buffer, 12));
    }

}
