/*
 * Static helpers that read fields from big-endian command and response packets at fixed byte
 * offsets, hex-dump packet bytes and stamp the current time. Each getter wraps the array in a
 * ByteBuffer and does an absolute read, so no position is kept between calls. An array too short
 * for the field throws IndexOutOfBoundsException. The response readers and buildHexStr feed the
 * text built by BasicN141Adapter.getRespResult, which also uses STRRN as its line end.
 */
package com.beldatra.lmt.n141.n141commgr;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 协议汇总类，提供一系列获得命令包属性的接口，
 * 包括命令字ID、handle、命令类型、错误码等属性
 * 以及对命令包的HEX编码
 */
public final class AppFrame
{
    /**
     * 用于单行的行末
     */
    public static final String STRRN = System.getProperty("line.separator");

    /**
     * 用于数据块的行末
     */
    public static final String STRDRN = STRRN + STRRN;

    /**
     * 字符空格键
     */
    public static final String STRSPACE = " ";

    /**
     * 命令字ID的长度
     */
    public static final int COMCODE_LEN = 2;

    /**
     * 二层命令字长度
     */
    public static final int COMCODE_L2_LEN = 0;

    /**
     * 应答包中命令类型长度（CFM，RJT）
     */
    public static final int RESP_CMDTYPE_LEN = 4;

    /**
     * 应答包中请求命令字的ID长度
     */
    public static final int RESP_COMCODE_LEN = 14;

    /**
     * 应答包中错误码的长度1
     */
    public static final int RESP_ERROR_CODE_LEN_1 = 18;

    /**
     * 应答包中错误码的长度2
     */
    public static final int RESP_ERROR_CODE_LEN_2 = 8;

    /**
     * 分割线
     */
    public static final String STRSPLIT = "**********************************************************";

    /**
     * 16进制数字表
     */
    public static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * LTE起始地址
     */
    public static final int LTE_POS_S = 0;

    /**
     * 消息码起始地址
     */
    public static final int POS_MSG_CODE = 0;

    /**
     * DSP ID起始地址
     */
    public static final int POS_DSP_ID = 4;

    /**
     * Kernel ID起始地址
     */
    public static final int POS_KERNEL_ID = 8;

    /**
     * 信息包长度起始地址
     */
    public static final int POS_MSGPARAL = 12;

    /**
     * Task命令起始地址
     */
    public static final int POS_TASK_ONLY = 14;

    /**
     * 小区ID起始地址
     */
    public static final int POS_CELL_ID = 14;

    /**
     * 通道配置
     */
    public static final int POS_CHAN_CFG = 16;

    /**
     * SRS flag
     */
    public static final int POS_SRSFLAG = 18;

    /**
     * 通道类型起始地址
     */
    public static final int POS_CHAN_TYPE = 20;

    /**
     * 私有构造函数
     */
    private AppFrame()
    {
    }

    /**
     * 对指定的字节数组进行HEX编码
     * 
     * @param appFramData 待编码的数据
     * @return 编码后的16进制数字信息
     */
    public static String encodeHex(byte[] appFramData)
    {
        // Offset 0 makes the two-argument form start at the first byte, so the whole array is
        // dumped.
        return encodeHex(appFramData, 0);
    }

    /**
     * 获取当前系统时间，格式化为：yyyy-MM-dd HH:mm:ss
     * @return 当前的系统时间
     */
    public static String getCurrTime()
    {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers; the pattern ends with a space, so the returned string does too.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        return format.format(new Date());
    }

    /**
     * 对指定的字节数组进行HEX编码，并从指定的位置开始进行转换
     * 
     * @param appFramData 原数据
     * @param offset 开始转换的位置
     * @return 编码后的16进制数字信息
     */
    public static String encodeHex(byte[] appFramData, int offset)
    {
        int i = 0;
        StringBuffer hexStrBuf = new StringBuffer();

        // An offset outside 1..length-1 is ignored and the dump starts at byte 0; for example,
        // offset 5 on a 3-byte array dumps all three bytes.
        if (offset > 0 && offset < appFramData.length)
        {
            i = offset;
        }

        // j counts bytes emitted from 1, not the array index, so with an offset the line break
        // still falls after every 16th byte written.
        int j = 1;
        for (; i < appFramData.length; i++)
        {
            // Masking before the shift keeps the index in 0..15 even though bytes are signed: byte
            // 0xAB is -85 and widens to 0xFFFFFFAB, then (0xF0 & it) >> 4 gives 10, which is 'A',
            // and the low nibble gives 11, which is 'B'.
            hexStrBuf.append(DIGITS[(0xf0 & appFramData[i]) >> 4]);
            hexStrBuf.append(DIGITS[0x0f & appFramData[i]]);
            // After every 16th byte a line separator is added, otherwise a space, so the result
            // ends with a space unless the byte count is a multiple of 16.
            if ((j++ % 16) == 0)
            {
                hexStrBuf.append(STRRN);

            }
            else
            {
                hexStrBuf.append(' ');
            }
        }

        return hexStrBuf.toString();
    }

    /**
     * 获取命令包中handle值
     * 
     * @param appFrame
     *            命令包数据
     * @return handle值
     */
    public static short getHandle(byte[] appFrame)
    {
        ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
        // Reads the big-endian short at bytes 2..3, which are also the low two bytes of the int
        // that getMsgCode reads at offset 0.
        return binBuf.getShort(COMCODE_LEN);
    }

    /**
     * 获取命令包中的命令字ID
     * 
     * @param appFrame
     *            命令包数据
     * @return 命令字ID
     */
    public static int getMsgCode(byte[] appFrame)
    {
        ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
        // COMCODE_L2_LEN is 0, so this reads the big-endian int in bytes 0..3.
        return binBuf.getInt(COMCODE_L2_LEN);
    }

    /**
     * 获取CFM应答包中的命令字ID
     * 
     * @param appFrame
     *            应答包数据
     * @return 命令字ID
     */
    public static int getRespMsgCode(byte[] appFrame)
    {
        ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
        return binBuf.getInt(RESP_COMCODE_LEN);
    }

    /**
     * 获取命令包中的应答命令字类型
     * 
     * @param appFrame
     *            应答包数据
     * @return 应答命令字类型
     */
    public static int getRespCmdType(byte[] appFrame)
    {
        ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
        // Reads the single byte at offset 4 (4 - 0) and sign-extends it, so 0xFF comes back as -1;
        // getRespResult treats 1 as CFM and 2 as rejection.
        return binBuf.get(RESP_CMDTYPE_LEN - COMCODE_L2_LEN);
    }

    /**
     * 获取CFM应答包中的错误码
     * 
     * @param appFrame
     *            应答包数据
     * @return 错误码
     */
    public static int getErrorCode(byte[] appFrame)
    {
        ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
        // The offset is 4 + 14 = 18, so the code occupies bytes 18..21 and needs a packet of at
        // least 22 bytes.
        return binBuf.getInt(RESP_CMDTYPE_LEN + RESP_COMCODE_LEN);
    }

    /**
     * 获取CMD应答包中的错误码
     * 
     * @param appFrame
     *            应答包数据
     * @return 错误码
     */
    public static int getErrorCodeForCMDType(byte[] appFrame)
    {
        ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
        // Rejection packets are read at offset 8, bytes 8..11.
        return binBuf.getInt(RESP_ERROR_CODE_LEN_2);
    }

    /**
     * 获取上报命令字ID
     * 
     * @param data
     *            命令包数据
     * @return 命令字ID
     */
    public static int getReportMsgCode(byte[] data)
    {
        ByteBuffer binBuf = ByteBuffer.wrap(data);
        // The offset is 0 + 14 = 14, the same bytes 14..17 that getRespMsgCode reads.
        return binBuf.getInt(COMCODE_L2_LEN + RESP_COMCODE_LEN);
    }

    /**
     * 获取命令包中指定偏移位置的handle值
     * 
     * @param appFrame
     *            命令包数据
     * @param offset
     *            偏移
     * @return handle值
     */
    public static short getHandle(byte[] appFrame, int offset)
    {
        ByteBuffer binBuf = ByteBuffer.wrap(appFrame);
        return binBuf.getShort(offset);
    }

    /**
     * 将整数转换成0x开头的16进制字符串
     * 
     * @param intValue
     *            整数值
     * @return 0x开头的16进制字符串
     */
    public static String buildHexStr(int intValue)
    {
        // Integer.toHexString gives lowercase digits with no padding and two's complement for
        // negatives: 255 gives "0xff" and -1 gives "0xffffffff".
        return "0x" + Integer.toHexString(intValue);
    }
}
