package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Title: PNP消息转换类</p>
 * <p>Description: 报文跟踪在处理PNP消息转换的时候使用的类
 * </p>
 */

public class PNPMsgAdapter extends BasicMsgAdapter {

    /** 机柜号 */
    private static final int BYTE_CABINETNO_OFFSET = 0;
    /** 子架号 */
    private static final int BYTE_SUBRACKNO_OFFSET = 1;
    /** 槽位号 */
    private static final int BYTE_SLOTNO_OFFSET = 2;

    /** CPU ID */
    private static final int INT_CPUID_OFFSET = 4;

    /**
     * 将二进制转换为可以在表格中显示的vector
     * @param needShowMap Map　用于显示的数据Map
     * @param binMsg byte[]　二进制数据
     */
    @Override
    public Vector<Object> buildTableData(Map<String, Object> needShowMap,
                                         byte[] binMsg) {
        /* 初始化用于表格显示的消息*/
        Vector<Object> result = new Vector<Object>(6);

        result.add(Integer.valueOf(0)); //图标
        result.add(getTime(needShowMap)); //时间
        buildPNPData(result, needShowMap); //PNP数据
        result.add(buildMsgContent(needShowMap)); //消息
        result.add(Integer.valueOf(getColor(needShowMap))); //颜色
        result.add(binMsg); //二进制数据
        return result;
    }

    /**
     * 构造PNP专用数据
     * @param result Vector 显示数据集合
     * @param needShowMap Map 原始数据
     */
    private void buildPNPData(Vector<Object> result, Map<String, Object> needShowMap) {
        //获取专用数据部分
        byte[] specParaBody = (byte[]) needShowMap.get("SpecParaBody");
        // The body is copied before wrapping, so the buffer reads its own array rather than the
        // map's; a null SpecParaBody throws NullPointerException here.
        byte[] byteArry = new byte[specParaBody.length];
        System.arraycopy(specParaBody, 0, byteArry, 0, specParaBody.length);
        //使用ByteBuffer包装专用信息
        ByteBuffer buffer = ByteBuffer.wrap(byteArry);
        //获取机柜信息
        String cabinetNo = String.valueOf(0xFF & buffer.get(BYTE_CABINETNO_OFFSET));
        // Each of the three location bytes is masked with 0xFF so values 128 to 255 print as
        // positive numbers rather than negative bytes.
        String subrackNo = String.valueOf(0xFF & buffer.get(BYTE_SUBRACKNO_OFFSET));
        String slotNo = String.valueOf(0xFF & buffer.get(BYTE_SLOTNO_OFFSET));

        // The location column is "cabinet:subrack:slot", e.g. bytes 1, 2, 3 give "1:2:3".
        result.add(cabinetNo + ":" + subrackNo + ":" + slotNo); //跟踪对象
        //获取CPU
        result.add(Long.toString(0xFFFFFFFFL & buffer.getInt(INT_CPUID_OFFSET)));
        // ByteBuffer defaults to big-endian, so bytes 4..7 of 00 00 01 00 give CPU ID 256; the
        // mask keeps an ID of 0x80000000 or above positive as a long.
        result.add(getMsgType(needShowMap)); //消息类型
    }

    /**
     * 获取消息类型
     * @param propVec Map 属性集合
     * @return String 消息类型
     */
    public String getMsgType(Map<String, Object> propVec) {
        //存储消息类型结果
        String value = "TXT";
        //获取当前消息是否是二进制消息标志位
        if (isBinMsg(propVec)) { //判断是否是二进制
            value = "Bin Msg";
        }

        return value;
    }

    /**
     * 判断当前消息是否为二进制消息
     * @param propVec Map  消息原始数据
     * @return boolean 当前消息类型
     */
    private boolean isBinMsg(Map<String, Object> propVec) {
        //判断当前消息是否为二进制消息
        if (parseInt(propVec.get("IsBinMsg")) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 根据数据类型构造消息显示内容
     * @param propVec Map 消息原始数据
     * @return String 显示内容
     */
    private String buildMsgContent(Map<String, Object> propVec) {
        byte[] msgBody = (byte[]) propVec.get("RealMessageBody");
        // A null RealMessageBody makes the TXT branch throw, since new String needs an array.
        String msgContent = ""; //初始化

        //判断当前消息是否为二进制
        if (isBinMsg(propVec)) {
            msgContent = super.buildMsgContent(msgBody);
        } else {
            //如果是TXT类型，则做下处理
            msgContent = new String(msgBody).
                         replaceAll("\0", "");
            // NUL padding is stripped first, then each CRLF becomes a space plus LF, so lines
            // still break in the table cell.
            msgContent = msgContent.replaceAll("\r\n", " \n");
        }

        return msgContent;
    }

    /**
     * 获取消息颜色拆分返回值
     * @param propVec Map
     * @return int
     */
    @Override
    public int getColor(Map<String, Object> propVec){
        // Every PNP row gets the colour configured under key "0", whatever the message content.
        return ResFileParser.getInstance().getColor("0");
    }
}
