package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.util.parse.LongParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Title: SETPMsgAdapter</p>
 * <p>Description: 报文跟踪在处理SETP消息转换的时候专用的类
 * </p>
 */

public class SETPMsgAdapter extends BasicMsgAdapter {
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
        // Twelve entries are added; the capacity is only an initial size.
        Vector<Object> result = new Vector<Object>(13);

        //0：模块　1：时间
        result.add(Integer.valueOf(0));
        result.add(getTime(needShowMap));
        buildSETPData(result, needShowMap);
        //10：消息
        result.add(buildMsgContent(realMsgBody));
        //11：颜色
        result.add(Integer.valueOf(getColor(needShowMap)));
        //12：二进制数据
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
     * SETProtocol消息专用数据构造
     * @param result Vector
     * @param needShowMap Map
     */
    public void buildSETPData(Vector<Object> result,
                              Map<String, Object> needShowMap) {
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        // Spec layout: 0..3 sequence, 4 direction, 5..10 source MAC, 13..18 destination MAC,
        // 21..22 tag type, 23 priority, 24..25 VLAN ID, 26..27 protocol, 28..31 port.
        ByteBuffer buffer = ByteBuffer.wrap(specParaBody);

        //2：序列号
        result.add(Long.toString(LongParser.getLongValueFromInt(buffer, 0)));
        //3：消息方向
        result.add(getDirection(buffer));
        //4：源mac地址
        result.add(getMac(buffer, (byte) 5));
        //5：目的mac地址
        result.add(getMac(buffer, (byte) 13));
        //6：vlan优先级,7：vlanID
        int nVlanType = 0xFFFF & buffer.getShort(21);

        // 0x8100: 802.1Q VLAN标签
        if (33024 == nVlanType) {
            // Priority and ID are both filled or both blank, so later columns never shift.
            result.add(getMacVlanPriority(buffer));
            result.add(getMacVlanID(buffer));
        } else {
            result.add("");
            result.add("");
        }

        //8：类型
        result.add(getMacProtocolType(buffer, (String) needShowMap.get("TrcType")));

        //9：port_dot
        result.add(getPortDot(buffer));

    }
    /**
     * 获取vlan优先级
     * @param buffer ByteBuffer
     * @return String vlan优先级
     */
    private String getMacVlanPriority(ByteBuffer buffer) {
        //存储vlan优先级临时变量
        int nVlanPrio = 0xFF & buffer.get(23);
        String value = null;
        //根据vlan优先级范围取值
        if (0 <= nVlanPrio &&
            7 >= nVlanPrio) {
            value = Integer.toString(nVlanPrio);
        } else {
            // Only 0..7 are shown as numbers; the masked byte can reach 255.
            value = getOtherTypeFormat(nVlanPrio);
        }

        return value;
    }
    /**
     * 获取vlanID
     * @param buffer ByteBuffer
     * @return String vlanID
     */
    private String getMacVlanID(ByteBuffer buffer) {
        //存储vlanID临时变量
        int nVlanID = 0xFFFF & buffer.getShort(24);

        String value = null;
        //根据vlanID范围取值
        if (1 <= nVlanID && 4094 >= nVlanID) {
            value = Integer.toString(nVlanID);
        } else {
            value = getOtherTypeFormat(nVlanID);
        }

        return value;
    }
    /**
     * 获取协议类型
     * @param buffer ByteBuffer
     * @param traceType String
     * @return String
     */
    private String getMacProtocolType(ByteBuffer buffer, String traceType) {
        //存储协议类型临时变量
        int iProtType = 0xFFFF & buffer.getShort(26);

        return getMsgType(traceType, Integer.valueOf(iProtType));
    }
    /**
     * 获取mac地址
     * @param buffer ByteBuffer 专用数据区
     * @param bMacOffset byte 偏移量
     * @return String mac地址
     */
    private String getMac(ByteBuffer buffer, byte bMacOffset) {
        //存储mac地址的临时变量
        StringBuffer strMac = new StringBuffer();
        //存储单组mac
        StringBuffer strTemp = new StringBuffer();

        for (int i = 0; i < 6; i++) {
            //获取mac地址内容
            strTemp.append(Integer.toHexString(0xff & buffer.get(bMacOffset +
                    i)).toUpperCase());

            // A single hex digit such as "A" is padded to "0A".
            if (2 > strTemp.length()) {
                strTemp.insert(0, "0");
            } //保证每个mac位是两位十六进制组成

            //按格式组成mac地址
            strMac.append(strTemp);
            // strTemp is cleared each pass, so one buffer serves all six bytes.
            strTemp.delete(0, strTemp.length());
            // A separator goes only between bytes, giving "00-1A-2B-3C-4D-5E".
            if (5 > i) {
                strMac.append('-');
            }
        }
        return strMac.toString();
    }
    /**
     * 获取消息方向
     * @param buffer ByteBuffer
     * @return String
     */
    private String getDirection(ByteBuffer buffer) {
        //收发标识.
        int direction = 0xFF & buffer.get(4);

        // The direction is masked, so 0xFF reaches the default as 255, not -1.
        switch (direction) {
            case 0: //接收
                return TraceResUtil.getString("receive");
            case 1: //发送
                return TraceResUtil.getString("send");
            default: //其它消息
                return getOtherTypeFormat(direction);
        }
    }
    /**
     * 获取PortDot
     * @param buffer ByteBuffer
     * @return String PortDot
     */
    private String getPortDot(ByteBuffer buffer) {
        StringBuffer portDot = new StringBuffer();
        String value = Long.toString(LongParser.getLongValueFromInt(buffer,
                28));
        portDot.append(value);

        return portDot.toString();

    }
}
