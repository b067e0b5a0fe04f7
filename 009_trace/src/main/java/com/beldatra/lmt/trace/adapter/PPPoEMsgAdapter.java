package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Title: PPPoE消息转换类</p>
 * <p>Description: 报文跟踪在处理PPPoE消息转换的时候使用的类
 * </p>
 */

public class PPPoEMsgAdapter extends BasicMsgAdapter {
    /**
     * 将二进制转换为可以在表格中显示的vector
     * @param needShowMap Map　用于显示的数据Map
     * @param binMsg byte[]　二进制数据
     */
    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap, byte[] binMsg) {

        byte[] realMsgBody = (byte[]) needShowMap.get("RealMessageBody");
        // The row holds seven entries: icon, time, direction, type, message, colour and raw bytes;
        // the capacity is only an initial size.
        Vector<Object> result = new Vector<Object>(5);

        //0：图标　1：时间
        result.add(Integer.valueOf(0));
        result.add(getTime(needShowMap));
        buildPPPoEData(result, needShowMap);
        //4：消息
        result.add(buildMsgContent(realMsgBody));
        //5：颜色
        result.add(Integer.valueOf(getColor(needShowMap)));
        //6：二进制数据
        result.add(binMsg);

        return result;
    }

    /**
     * 构造PPPoE消息专用数据
     * @param result Vector
     * @param needShowMap Map
     */
    public void buildPPPoEData(Vector<Object> result, Map<String, Object> needShowMap) {
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
        result.add(getMsgDir(buffer));
        result.add(getMsgType(buffer));
    }

    /**
     * 获取消息的发送方向
     * @param buffer ByteBuffer
     * @return String
     */
    public String getMsgDir(ByteBuffer buffer) {
        String value = "";
        // The direction byte is signed, so 0xFF arrives here as -1 and falls into the fallback
        // branch.
        int direction = buffer.get(0);

        if (0 == direction) {
            value = TraceResUtil.getString("receive");
        } else if (1 == direction) {
            value = TraceResUtil.getString("send");
        } else {
            value = getOtherTypeFormat(direction);
        }

        return value;
    }

    /**
     * 获取消息类型
     * @param buffer ByteBuffer
     * @return String
     */
    public String getMsgType(ByteBuffer buffer) {
        String msgType = "PPPOEDISCOVER";
        short iMsgType = buffer.getShort(1);
        // The short is compared signed: -30621 and -30620 are 0x8863 and 0x8864 read as big-endian
        // signed values.
        if (-30621 == iMsgType) {
            msgType = "PPPOEDISCOVER";
        } else if (-30620 == iMsgType) {
            msgType = "PPPOESESSION";
        } else {
            // Unknown types are formatted by the fallback; the initial "PPPOEDISCOVER" is always
            // overwritten by one of the three branches.
            msgType = getOtherTypeFormat(iMsgType);
        }

        return msgType;
    }

    /**
     * 获取消息颜色拆分返回值
     * @param propVec Map 消息属性配置
     * @return int 颜色
     */
    @Override
    public int getColor(Map<String, Object> propVec){
        return ResFileParser.getInstance().getColor("0");
    }

      /**
       * 获取消息原型枚举名称
       * @param binMsg byte[]  二进制数据
       * @return String  消息枚举名称
       */
      @Override
      public String getDllName(byte[] binMsg) {
         // Every PPPoE message returns the same enum name, whatever the bytes.
         return "WebLMT_IFTS_UNSUPPORTED_EXPLAIN_MSG";
      }
}
