/*
 * Converts an RS458 trace record into a table row of seven unsigned 32-bit values, a direction and
 * the message body as hex, in place of decoded content. build458Data stores wrapped views of
 * SpecParaBody and RealMessageBody in the two instance fields before calling getData. Because
 * getData reads through bufferSpec, it only works once build458Data has set that field for the
 * current record.
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.HexByteExchanger;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Title: RS458MsgAdapter</p>
 * <p>Description: 报文跟踪在处理RS458消息转换的时候使用的类
 */

public class RS458MsgAdapter extends BasicMsgAdapter {

    /** 内存处理类 */
    ByteBuffer bufferSpec = null;
    /**
     * Replaced on every build458Data call; between calls they still hold the previous record's
     * buffers.
     */
    ByteBuffer bufferReal = null;

    /**
     * 将二进制转换为可以在表格中显示的vector
     * @param needShowMap Map　用于显示的数据Map
     * @param binMsg byte[]　二进制数据
     */
    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
                                         byte[] binMsg) {
        Vector<Object> result = new Vector<Object>(14);

        //0：模块  1：时间
        result.add(Byte.valueOf((byte) 0));
        result.add(getTime(needShowMap));

        // Thirteen entries are added in all: icon, time, the nine values from build458Data, color
        // and raw bytes.
        build458Data(result, needShowMap);
        //11：颜色
        result.add(Integer.valueOf(getColor(needShowMap)));
        //12：二进制数据
        result.add(binMsg);

        return result;
    }

    @Override
    public int getColor(Map<String, Object> propVec){
        return ResFileParser.getInstance().getColor("0");
    }


    /**
     * 构造RS458消息专用数据
     * @param result Vector
     * @param needShowMap Map
     */
    private void build458Data(Vector<Object> result, Map<String, Object> needShowMap) {
        DebugTracer.trace(1, "build458Data", "RS458MsgAdapter", "needShowMap = " + needShowMap);
        //取body部分
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        byte[] realMessageBody = (byte[]) needShowMap.get("RealMessageBody");
        bufferSpec = ByteBuffer.wrap(specParaBody);
        bufferReal = ByteBuffer.wrap(realMessageBody);

        // Offsets 0 through 24 in steps of four are read as big-endian ints, and getMsgDir reads
        // another int at 28, so SpecParaBody needs at least 32 bytes.
        result.add(getData((byte) 0));
        result.add(getData((byte) 4));
        result.add(getData((byte) 8));
        result.add(getData((byte) 12));
        result.add(getData((byte) 16));
        result.add(getData((byte) 20));
        result.add(getData((byte) 24));
        result.add(getMsgDir(bufferSpec));
        result.add(getMsgBody(bufferReal));

    }

    /**
     * 获取数据信息
     * @param offset byte 偏移量
     * @return String 数据信息
     */
    private String getData(byte offset) {
        // Masking with 0xFFFFFFFFL keeps the value unsigned, so bytes FF FF FF FF print as
        // 4294967295 rather than -1.
        return Long.toString(0xFFFFFFFFL & bufferSpec.getInt(offset));
    }

    /**
     * 获取当前消息的收发标识
     * @param buffer ByteBuffer 专用数据区
     * @return String 收发类型
     * */
    private String getMsgDir(ByteBuffer buffer) {
        //获取收发标识
        int direction = buffer.getInt(28);
        //收发类型字符串
        String value = "";

        if (0 == direction) {    //发FEF
            value = TraceResUtil.getString("FEFSend");
        } else if (1 == direction) { //收FEF
            value = TraceResUtil.getString("FEFRecive");
        } else { //其他无法解析流向
            value = getOtherTypeFormat(direction);
        }

        return value;
    }
    /**
     * 根据MessageBody获取消息内容
     * @param buffer : ByteBuffer : 存储Trace体的数据信息
     * @return String : MessageBody对应的消息
     */
    private String getMsgBody(ByteBuffer buffer){
      // A buffer made by wrap is backed by its array, so array() returns the whole RealMessageBody
      // whatever the buffer position.
      if (buffer.hasArray()) {
          return HexByteExchanger.bytesToHexChars(buffer.array());
      } else {
          return null;
      }
    }
}
