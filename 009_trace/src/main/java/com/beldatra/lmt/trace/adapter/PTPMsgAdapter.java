/*
 * Builds a table row for a PTP trace record from fixed offsets in SpecParaBody: a sequence byte at
 * 0, direction at 1, address type at 3, a peer address in bytes 4 to 19, a message type at 20 and
 * a subtype in bytes 21 and 22. buildPTPData fills the six middle columns. getAddressType and
 * getServerAddress both switch on byte 3, so the type column and the address format agree.
 * getMsgSubType joins TrcType, the type and the subtype into one lookup key.
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Title: PTP消息转换类</p>
 * <p>Description: 报文跟踪在处理PTP消息转换的时候使用的类
 * </p>
 */

public class PTPMsgAdapter extends BasicMsgAdapter {
    /**
     * 将二进制转换为可以在表格中显示的vector
     * @param needShowMap Map　用于显示的数据Map
     * @param binMsg byte[]　二进制数据
     */
    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
                                         byte[] binMsg) {
        byte[] realMsgBody = (byte[]) needShowMap.get("RealMessageBody");
        Vector<Object> result = new Vector<Object>(13);

        //0：模块　1：时间
        result.add(Integer.valueOf(0));
        result.add(getTime(needShowMap));
        // The row gets eleven entries: icon, time, the six PTP columns, content, color and raw
        // bytes.
        buildPTPData(result, needShowMap);
        //8：消息
        result.add(buildMsgContent(realMsgBody));
        //9：颜色
        result.add(Integer.valueOf(getColor(needShowMap)));
        //10：二进制数据
        result.add(binMsg);

        return result;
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

    /**
     * 构造PTP消息数据公用部分
     * @param result Vector 存放最后需要显示的数据的向量
     * @param needShowMap Map 原始数据
     */
    public void buildPTPData(Vector<Object> result, Map<String, Object> needShowMap) {

        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        // Byte 0, the sequence number, is added as a Byte without masking, so 0x80 appears as
        // -128.
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
        //PTP消息
        result.add(Byte.valueOf(buffer.get(0))); //2消息序列号
        result.add(getMsgDir(buffer)); //3消息方向：【1】
        result.add(getAddressType(buffer)); //4 地址类型：【3】
        result.add(getServerAddress(buffer)); //5对端地址:【4-19】

        String trcType = (String) needShowMap.get("TrcType");
        // The type byte is not masked, so 0x90 reaches getMsgType as -112; getMsgSubType reads
        // byte 20 the same way, keeping both lookups consistent.
        int msgType = buffer.get(20);
        result.add(getMsgType(trcType, Integer.valueOf(msgType))); //6消息类型:【20】
        result.add(getMsgSubType(buffer, trcType));
    }

    /**
     * 获取当前消息的收发标识
     * @param buffer ByteBuffer 专用数据区
     * @return String 收发类型
     * */
    protected String getMsgDir(ByteBuffer buffer) {
        String value = "";
        int direction = buffer.get(1);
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
     * 获取当前地址类型
     * @param buffer ByteBuffer 专用数据区
     * @return String 地址类型
     */
    protected String getAddressType(ByteBuffer buffer) {
        String value = null;
        int addressType = buffer.get(3);

        if (1 == addressType) {
            value = "IPV4";
        } else if (2 == addressType) {
            value = "MAC";
        } else if (3 == addressType) {
            value = "IPV6";
        } else {
            // Unknown types fall back to getOtherTypeFormat here and in getServerAddress, so both
            // columns show the same fallback text.
            value = getOtherTypeFormat(addressType);
        }

        return value;
    }

    /**
     * 获取服务地址
     * @param buffer ByteBuffer 专用数据区
     * @return String
     */
    protected String getServerAddress(ByteBuffer buffer) {
        String value = null;
        int addressType = buffer.get(3);

        if (1 == addressType) {
            value = getIPV4Address(buffer);
        } else if (2 == addressType) {
            value = getMACAddress(buffer);
        } else if (3 == addressType) {
            value = getIPV6Address(buffer);
        } else {
            value = getOtherTypeFormat(addressType);
        }

        return value;
    }

    /**
     * 获取MAC地址
     * @param buffer ByteBuffer 地址缓存
     * @return String MAC地址
     * */
    protected String getMACAddress(ByteBuffer buffer) {
        StringBuffer sb = new StringBuffer("");
        // Six bytes from offset 4 become two-digit uppercase hex pairs. The padding turns 0x0A
        // into "0A", so 00 1A 2B 3C 4D 5E prints as 00:1A:2B:3C:4D:5E.
        for (int i = 4; i < 10; i++) {
            int two = (0xFF & buffer.get(i));
            String str = Integer.toHexString(two).toUpperCase();
            if (1 == str.length()) {
                sb.append('0').append(str).append(':');
            } else {
                sb.append(str).append(':');
            }
        }

        // Every loop pass appends a colon, so dropping the last character removes only the
        // trailing separator.
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 获取IP
     * @param buffer ByteBuffer 地址缓存
     * @return String IP地址
     * */
    protected String getIPV4Address(ByteBuffer buffer) {
        StringBuffer sb = new StringBuffer("");
        // Bytes 4 to 7 are masked to 0..255 and printed in decimal, so C0 A8 01 0A gives
        // 192.168.1.10.
        for (int i = 4; i < 8; i++) {
            int one = (0XFF & buffer.get(i));
            sb = sb.append(one).append(".");
        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 获取IP
     * @param buffer ByteBuffer 地址缓存
     * @return String IP地址
     * */
    protected String getIPV6Address(ByteBuffer buffer) {

        StringBuffer sb = new StringBuffer("");

        // Eight big-endian 16-bit groups starting at offsets 4 to 18 are printed in hex with no
        // zero padding or :: compression, so 0x0DB8 shows as DB8 and a zero group as 0.
        for (int i = 4; i < 20; i += 2) {
            int three = (0XFFFF & buffer.getShort(i));
            sb.append(Integer.toHexString(three).toUpperCase()).append(':');

        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * 根据主消息类型及主类型获取二级消息
     * @param buffer ByteBuffer
     * @param trcType 消息主类型
     * @return String 二级消息
     */
    private String getMsgSubType(ByteBuffer buffer, String trcType) {
        int msgType = buffer.get(20);
        // Bytes 21 and 22 form an unsigned subtype. The key is built in two steps, TrcType with
        // the type and then that result with the subtype, and the final key is looked up directly.
        int msgSubType = 0xFFFF & buffer.getShort(21);
        String key = createKey(trcType, msgType);

        key = createKey(key, msgSubType);
        return getMsgType(key);
    }

}
