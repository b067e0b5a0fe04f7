/*
 * Describes a trace frame's fixed header as byte offsets and turns the message body after it into
 * a hex string. Each offset is the previous one plus that field's width, so the special-parameter
 * length sits at byte 42 and the special parameters start at 44. getMsgBodyHexStr wraps the frame
 * and asks getPosOfMsgBody for the body start; that method relies on getPosOfMsgBodyLen to step
 * over the variable-length special parameters.
 */
package com.beldatra.lmt.util;

import java.nio.ByteBuffer;

/**
 * 功能描述 : 这通用解析类，是索引过程中用到的解析类，
 * 目前只适合于input文件是帧的类型的文件。
 * 如果是非帧的类型的表，此解析类会有可能解析不正常，
 * 只要是不适合可以不使用此解析类，建议在他模块中新建解析类。
 */
public final class BaseTraceFrameDefine {
/**
 * Int长度，相当占(4)字节
 */
    public static final int INT_LEN = 4;
/**
 * Short长度，相当占(2)字节
 */
    public static final int SHORT_LEN = 2;
/**
 * 字节的长度
 */
    public static final int BYTE_LEN = 1;
/**
 * 日期时间长度，相当占(7)字节
 */
    public static final int DATETIME_LEN = 7;
/**
 * Board的长度
 */
    public static final int BOARD_LEN = 6;
/**
 * 自定义的开始
 */
    protected static final int STARTPOS = 0;
/**
 * TaskNo的偏移
 */
    protected static final int POS_TASKNO = STARTPOS;
/**
 * 跟踪类型的偏移
 */
    protected static final int POS_TRCTYPE = POS_TASKNO + INT_LEN;
/**
 * TraceMsgType的偏移
 */
    protected static final int POS_TRCMSGTYPE = POS_TRCTYPE + SHORT_LEN;
/**
 * 消息号的偏移
 */
    protected static final int POS_MSGNO = POS_TRCMSGTYPE + INT_LEN;
/**
 * 板卡号的偏移
 */
    protected static final int POS_BOARD = POS_MSGNO + INT_LEN;
/**
 * 时间日期的偏移
 */
    protected static final int POS_DATETIME = POS_BOARD + BOARD_LEN;
/**
 * 保留字节的偏移
 */
    protected static final int POS_BYRESERVED = POS_DATETIME + DATETIME_LEN;
/**
 * Tick的偏移
 */
    protected static final int POS_TICK = POS_BYRESERVED + BYTE_LEN;
/**
 * 轨迹位置号的偏移
 */
    protected static final int POS_MSGPOSNO = POS_TICK + INT_LEN;
/**
 * 保留的偏移
 */
    protected static final int POS_RESERVED = POS_MSGPOSNO + INT_LEN;
/**
 * 是否二进制消息的偏移
 */
    protected static final int POS_ISBINMSG = POS_RESERVED + INT_LEN;
/**
 * UiSubWndID的偏移
 */
    protected static final int POS_UISUBWNDID = POS_ISBINMSG + BYTE_LEN;
/**
 * SpecPara长度的偏移
 */
    protected static final int POS_SPECPARALEN = POS_UISUBWNDID + BYTE_LEN;
/**
 * 特别参数的偏移
 */
    protected static final int POS_SPECPARA = POS_SPECPARALEN + SHORT_LEN;

    /**
     * Only static members, so the class is not meant to be instantiated.
     */
    private BaseTraceFrameDefine() {
    }

/**
 * func Description : Get byte data body,and transform to HEX string
 *                   获取消息体，转成字符串
 * @param msgBody byte[]
 * @return String
 */
    public static String getMsgBodyHexStr(byte[] msgBody) {
        ByteBuffer buffer = null;
        int pos = 0;
        String hexMsgBody = "";
        buffer = ByteBuffer.wrap(msgBody);
        // The body start depends on the special-parameter length stored in the frame, so it is
        // read from the buffer rather than taken as a constant.
        pos = getPosOfMsgBody(buffer);
        hexMsgBody = HexByteExchanger.bytesToHexChars(msgBody, pos, msgBody.length);
        return hexMsgBody;
    }
/**
 * func Description : Get message body pos,
 *                   检测获取字节长度
 * @param buffer ByteBuffer
 * @return int
 */

    private static int getPosOfMsgBody(ByteBuffer buffer) {
        int pos = 0;
        if (null == buffer) {
            DebugTracer.trace(DebugTracer.DEBUG_TRACE
                    , "[Trace] BaseTraceFrameDefine"
                    , "public static int getPosOfMsgBody(TraceByteBuffer buffer)"
                    , "the param buffer is null");
            return pos;
        }
        // The value returned here is where a 2-byte body-length field begins, so the body itself
        // starts SHORT_LEN bytes later. For example, a special-parameter length of 10 gives 44 +
        // 10 + 2 = 56.
        pos = getPosOfMsgBodyLen(buffer);
        pos += SHORT_LEN;
        return pos;
    }
/**
 * func Description : Get message body length pos,
 *                   获取字节长度
 * @param buffer ByteBuffer
 * @return int
 */

    private static int getPosOfMsgBodyLen(ByteBuffer buffer) {
        int specParaLen = 0xFFFF;
        int pos = 0;
        if (null == buffer) {
            DebugTracer.trace(DebugTracer.DEBUG_TRACE
                    , "[Trace] BaseFrameDefine"
                    , "private static int getPosOfMsgBodyLen(TraceByteBuffer buffer)"
                    , "the param buffer is null");
            return pos;
        }
        // ByteBuffer reads big-endian by default. Masking makes the signed short unsigned, so a
        // stored 0xFFFF becomes 65535 rather than -1. A frame shorter than 44 bytes makes getShort
        // throw IndexOutOfBoundsException.
        specParaLen &= buffer.getShort(POS_SPECPARALEN);
        pos = POS_SPECPARA + specParaLen;
        return pos;
    }

}
