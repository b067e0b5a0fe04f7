/*
 * Builds framed byte messages that each start with the bytes of "msg0", then a big-endian int
 * equal to the total array size minus 8, then an int equal to one minus a body length, then the
 * body. The body is either a slice of the held msgData array or typed fields taken from the first
 * row of a SQL result list, and several variants add an 8-byte timestamp. Time values come from
 * the system clock, from MonitorMgrCenter.fftSaveTimeMap, or from a colon-separated string in
 * monitorType. putBoardToBF, putDataToMMF and checkValue only serve toGULScanBytes, and the static
 * toBytes pads a string to a fixed width.
 */
package com.beldatra.lmt.util.data;

import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class TMFBody {
    /**
     * Message data id: MSG0
     */
    public static final String MSG_DATA_ID = "msg0";
    /**
     * Message data type: ttyp
     */
    public static final String MSG_DATA_TTYP = "ttyp";
    /**
     * MSG0(4ASCII)+DATALENGTH(4)
     */
    public static final int MSG_BODY_OFFSET = 8;
    /**
     * Size of the fixed prefix: 4 tag bytes, the length int and the check int.
     */
    public static final int DEFAULT_LENGTH1 = 12;
    /**
     * Size of the check int, added to the body length to form the length field.
     */
    public static final int DEFAULT_LENGTH2 = 4;
    /**
     * The 12-byte prefix plus the 8-byte timestamp of year short and six bytes.
     */
    public static final int DEFAULT_LENGTH3 = 20;
    public static final int DEFAULT_LENGTH4 = 12;
    /**
     * Raw message; the only instance state, and it may be null, in which case the msgData-based
     * builders return an empty array.
     */
    private byte[] msgData;

    public TMFBody() {
        this(null);
    }

    public TMFBody(byte[] msgData) {

        this.msgData = msgData;
    }

    public byte[] getMsgData() {
        return msgData;
    }

    public void setMsgData(byte[] msgData) {
        this.msgData = msgData;
    }

    /**
     * Re-frames msgData by dropping its 8-byte header, a 2-byte TLV length and the TLV bytes, and
     * keeping whatever follows as the body.
     */
    public byte[] toBytes() {

        if (null == this.msgData) return new byte[0];

        ByteBuffer buffer = ByteBuffer.wrap(msgData);
        // The TLV length is the big-endian short at bytes 4 and 5, which is the length slot of the
        // incoming header.
        int tlvLen = buffer.getShort(MSG_BODY_OFFSET - 4);
        // Example: a 30-byte msgData with tlvLen 6 gives 30 - 8 - 6 - 2 = 14 body bytes, a 26-byte
        // result, length field 18 and a copy starting at byte 16.
        int dataBodyLength = msgData.length - MSG_BODY_OFFSET - tlvLen - 2;
        ByteBuffer bf = ByteBuffer.allocate(dataBodyLength + MSG_BODY_OFFSET + DEFAULT_LENGTH2);

        bf.put(MSG_DATA_ID.getBytes());
        bf.putInt(dataBodyLength + DEFAULT_LENGTH2);
        // ~n + 2 equals 1 - n, so a 14-byte body writes -13, sign-extended to an int after the
        // short cast.
        bf.putInt((short) (~dataBodyLength + 2));

        bf.put(msgData, MSG_BODY_OFFSET + tlvLen + 2, dataBodyLength);

        return bf.array();
    }

    /**
     * Copies msgData from offset onward behind the prefix and an 8-byte start timestamp, so the
     * result is 20 bytes longer than the copied part.
     */
    public byte[] toOfflineScanBytes(int offset) {

        if (null == this.msgData) return new byte[0];

        final int dataBodyLength = msgData.length - offset;
        ByteBuffer bf = ByteBuffer.allocate(dataBodyLength + DEFAULT_LENGTH3);

        Calendar calendar = Calendar.getInstance();

        short year, uwYear;
        byte month, ucMonth, day, ucDay, hour, ucHour, minute, ucMinute, second, ucSecond;

        //get the offline startTime
        Map<String, Object> fftMap = MonitorMgrCenter.fftSaveTimeMap;

        // Each time field must be stored as a decimal String that fits the target type, or parsing
        // throws; a missing key falls back to the current clock and is traced.
        if (null != fftMap.get("uwYear"))
            uwYear = new Short((String) fftMap.get("uwYear"));
        else {
            uwYear = (short) calendar.get(Calendar.YEAR);
            DebugTracer.trace(1, "TMFBody", "toOfflineScanBytes", "The key of uwYear is not in needShowMap");
        }
        if (null != fftMap.get("ucMonth"))
            ucMonth = new Byte((String) fftMap.get("ucMonth"));
        else {
            ucMonth = (byte) (calendar.get(Calendar.MONTH) + 1);
            DebugTracer.trace(1, "TMFBody", "toOfflineScanBytes", "The key of ucMonth is not in needShowMap");
        }
        if (null != fftMap.get("ucDay"))
            ucDay = new Byte((String) fftMap.get("ucDay"));
        else {
            ucDay = (byte) (calendar.get(Calendar.DAY_OF_MONTH));
            DebugTracer.trace(1, "TMFBody", "toOfflineScanBytes", "The key of ucDay is not in needShowMap");
        }
        if (null != fftMap.get("ucHour"))
            ucHour = new Byte((String) fftMap.get("ucHour"));
        else {
            ucHour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            DebugTracer.trace(1, "TMFBody", "toOfflineScanBytes", "The key of ucHour is not in needShowMap");
        }

        if (null != fftMap.get("ucMinute"))
            ucMinute = new Byte((String) fftMap.get("ucMinute"));
        else {
            ucMinute = (byte) calendar.get(Calendar.MINUTE);
            DebugTracer.trace(1, "TMFBody", "toOfflineScanBytes", "The key of ucMinute is not in needShowMap");
        }
        if (null != fftMap.get("ucSecond"))
            ucSecond = new Byte((String) fftMap.get("ucSecond"));
        else {
            ucSecond = (byte) calendar.get(Calendar.SECOND);
            DebugTracer.trace(1, "TMFBody", "toOfflineScanBytes", "The key of ucSecond is not in needShowMap");
        }
        //end of get
        year = uwYear;
        month = ucMonth;
        day = ucDay;
        hour = ucHour;
        minute = ucMinute;
        second = ucSecond;

        // This runs only after every fallback has read the clock, because set changes the date;
        // the time of day is kept, and only the week of month for that date is needed.
        calendar.set(year, month - 1, day);
        byte week = (byte) calendar.get(Calendar.WEEK_OF_MONTH);

        bf.put(MSG_DATA_ID.getBytes());
        // Adds 12 for the check int plus the 8 timestamp bytes, which keeps the field at total
        // size minus 8.
        bf.putInt(dataBodyLength + 12);
        bf.putInt(~dataBodyLength + 2);

        bf.putShort(year);
        bf.put(month);
        bf.put(day);
        bf.put(hour);
        bf.put(minute);
        bf.put(second);
        bf.put(week);

        bf.put(msgData, offset, dataBodyLength);
        return bf.array();
    }

    /**
     * Writes a fixed-size GUL scan message from the first row of lstSQLRslt; an empty list or a
     * row with fewer than 25 columns throws on get.
     */
    public byte[] toGULScanBytes(List<List<String>> lstSQLRslt) {

        if (null == lstSQLRslt) return new byte[0];

        // 12 + 88 + 8 + 8 + 8 = 124, giving a 144-byte buffer and a length field of 136.
        final int dataBodyLength = DEFAULT_LENGTH1 + 88 + 8 + 8 + 8;
        ByteBuffer bf = ByteBuffer.allocate(dataBodyLength + DEFAULT_LENGTH3);
        Calendar calendar = Calendar.getInstance();

        short year = (short) (calendar.get(Calendar.YEAR));
        byte month = (byte) (calendar.get(Calendar.MONTH) + 1);
        byte date = (byte) (calendar.get(Calendar.DAY_OF_MONTH));
        byte minute = (byte) calendar.get(Calendar.MINUTE);
        byte hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        byte second = (byte) calendar.get(Calendar.SECOND);
        byte week = (byte) calendar.get(Calendar.WEEK_OF_MONTH);

        bf.put(MSG_DATA_ID.getBytes());
        bf.putInt(dataBodyLength + DEFAULT_LENGTH1);
        bf.putInt((short) (~dataBodyLength + 2));

        /*TMF header*/
        bf.putShort((short) 0x0103);
        bf.putShort((short) 0x0000);
        bf.putInt(0x00000000);
        bf.putShort((short) 0x5080);
        bf.putShort(year);
        bf.put(month);
        bf.put(date);
        bf.put(hour);
        bf.put(minute);
        bf.put(second);
        bf.put(week);

        // Columns whose value fails checkValue are skipped, not zero-filled, so each later field
        // shifts forward.
        putBoardToBF(lstSQLRslt, bf);
        /*Field strength*/
        bf.put((byte) 1);
        bf.put((byte) 0x84);
        bf.put((byte) 0x8E);
        bf.put((byte) 0x91);

        // Columns 4 and 5 are written a second time here, after putBoardToBF has already written
        // them as ints.
        String freq3 = lstSQLRslt.get(0).get(4);

        if (checkValue(freq3))
            bf.putInt(Integer.parseInt(freq3));

        String freq4 = lstSQLRslt.get(0).get(5);

        if (checkValue(freq4))
            bf.putInt(Integer.parseInt(freq4));

        bf.put((byte) 0x00);

        String jie = lstSQLRslt.get(0).get(7);

        if (checkValue(jie))
            bf.put((byte) Integer.parseInt(jie));

        String txPower = lstSQLRslt.get(0).get(8);

        if (checkValue(txPower))
            bf.putShort((short) Integer.parseInt(txPower));

        /*Put the rank of measurement put in bytebuffer*/
        putDataToMMF(bf, lstSQLRslt, 9);
        // Four blocks of four ints cover columns 9 to 24; column 6 is never read.
        putDataToMMF(bf, lstSQLRslt, 13);
        putDataToMMF(bf, lstSQLRslt, 17);
        putDataToMMF(bf, lstSQLRslt, 21);

        // With every column present the writes fill 122 of 144 bytes; array() returns the whole
        // backing array, so the rest stays zero.
        return bf.array();
    }

    /**
     * Cabinet, subrack, slot and antenna are cast to one byte each, keeping only the low 8 bits,
     * so 300 becomes 44; columns 4 and 5 are written as full ints.
     */
    public void putBoardToBF(List<List<String>> lstSQLRslt, ByteBuffer bf) {

        String cabinet = lstSQLRslt.get(0).get(0);
        if (checkValue(cabinet))
            bf.put((byte) Integer.parseInt(cabinet));

        String subrack = lstSQLRslt.get(0).get(1);
        if (checkValue(subrack))
            bf.put((byte) Integer.parseInt(subrack));

        String slot = lstSQLRslt.get(0).get(2);
        if (checkValue(slot))
            bf.put((byte) Integer.parseInt(slot));

        String antenna = lstSQLRslt.get(0).get(3);
        if (checkValue(antenna))
            bf.put((byte) Integer.parseInt(antenna));

        String freq1 = lstSQLRslt.get(0).get(4);
        if (checkValue(freq1))
            bf.putInt(Integer.parseInt(freq1));

        String freq2 = lstSQLRslt.get(0).get(5);
        if (checkValue(freq2))
            bf.putInt(Integer.parseInt(freq2));

    }

    /**
     * Writes up to four ints from columns position to position + 3 of the first row, 16 bytes when
     * all are present.
     */
    public void putDataToMMF(ByteBuffer bf, List<List<String>> lstSQLRslt, int position) {

        String pIMRank = lstSQLRslt.get(0).get(position);
        if (checkValue(pIMRank))
            bf.putInt(Integer.parseInt(pIMRank));

        String rxFreq = lstSQLRslt.get(0).get(position + 1);
        if (checkValue(rxFreq))
            bf.putInt(Integer.parseInt(rxFreq));

        String rxLeve = lstSQLRslt.get(0).get(position + 2);
        if (checkValue(rxLeve))
            bf.putInt(Integer.parseInt(rxLeve));

        String rxDelta = lstSQLRslt.get(0).get(position + 3);
        if (checkValue(rxDelta))
            bf.putInt(Integer.parseInt(rxDelta));
    }

    /**
     * Treats null, empty and the literal text "NULL" as absent.
     */
    private boolean checkValue(String object) {
        if (null == object || object.length() == 0 || "NULL".equals(object)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 功能描述：补充进度条动态刷新数据的数值 开始时间与结束时间
     *
     * @param offset      消息体偏移量
     * @param monitorType 监控类型参数，下标1为数据长度
     */
    public byte[] toBytesForProgress(int offset, String[] monitorType) {
        Calendar calendar = Calendar.getInstance();
        if (msgData == null) return new byte[0];
        // monitorType[1] is the requested length and is capped at the bytes remaining after offset,
        // where the copy starts.
        int dataBodyLength = Integer.parseInt(monitorType[1]);
        if (msgData.length - offset < Integer.parseInt(monitorType[1])) {
            dataBodyLength = msgData.length - offset;
        }
        // The extra 8 bytes hold the trailing timestamp. Example: offset 10, a 60-byte msgData and
        // a requested length of 100 give 50, then 58, a 70-byte buffer and a length field of 62.
        dataBodyLength += 8;
        ByteBuffer byteBuf = ByteBuffer.allocate(dataBodyLength + DEFAULT_LENGTH1);
        byteBuf.put(MSG_DATA_ID.getBytes());
        byteBuf.putInt(dataBodyLength + DEFAULT_LENGTH2);
        byteBuf.putInt((short) (~dataBodyLength + 2));
        byteBuf.put(msgData, offset, dataBodyLength - 8);

        byteBuf.putShort((short) calendar.get(Calendar.YEAR));
        byteBuf.put((byte) (calendar.get(Calendar.MONTH) + 1));
        byteBuf.put((byte) calendar.get(Calendar.DAY_OF_MONTH));
        byteBuf.put((byte) calendar.get(Calendar.HOUR_OF_DAY));
        byteBuf.put((byte) calendar.get(Calendar.MINUTE));
        byteBuf.put((byte) calendar.get(Calendar.SECOND));
        // The final byte is 0 here, not a week value.
        byteBuf.put((byte) 0);

        return byteBuf.array();
    }

    /**
     * Same layout as toBytesForProgress, but hour, minute and second come from monitorType[2]
     * while the date is today's.
     */
    public byte[] toBytes(int offset, String[] monitorType) {
        String dataTime = monitorType[2];//客户端传输数据的时间
        // The split runs before the null check, so monitorType[2] must be present even when
        // msgData is null.
        String[] dataTimeArr = dataTime.split(":");
        Calendar calendar = Calendar.getInstance();
        if (null == msgData) return new byte[0];
        int dataBodyLength = Integer.parseInt(monitorType[1]);
        if (msgData.length - offset < Integer.parseInt(monitorType[1])) {
            dataBodyLength = msgData.length - offset;
        }
        dataBodyLength += 8;
        ByteBuffer bf = ByteBuffer.allocate(dataBodyLength + DEFAULT_LENGTH1);
        bf.put(MSG_DATA_ID.getBytes());
        bf.putInt(dataBodyLength + DEFAULT_LENGTH2);
        bf.putInt((short) (~dataBodyLength + 2));
        bf.put(msgData, offset, dataBodyLength - 8);

        bf.putShort((short) calendar.get(Calendar.YEAR));
        bf.put((byte) (calendar.get(Calendar.MONTH) + 1));
        bf.put((byte) calendar.get(Calendar.DAY_OF_MONTH));
        bf.put((byte) Integer.parseInt(dataTimeArr[0]));
        bf.put((byte) Integer.parseInt(dataTimeArr[1]));
        // Only the first two characters of the third part are parsed, so "08:05:07.5" yields 8, 5
        // and 7.
        bf.put((byte) (Integer.parseInt(dataTimeArr[2].substring(0, 2))));
        bf.put((byte) 0);

        return bf.array();
    }


    /**
     * Produces exactly len bytes: the string's bytes in the platform charset, cut off at len or
     * padded with zeros; null gives len zero bytes.
     */
    public static byte[] toBytes(String s, int len) {
        byte[] bytes;
        try {
            bytes = new byte[len];
            if (null != s) {
                byte[] src = s.getBytes();
                System.arraycopy(src, 0, bytes, 0, Math.min(src.length, bytes.length));
            }
        } catch (OutOfMemoryError oe) {
            DebugTracer.trace(oe);
            bytes = new byte[0];
        }
        return bytes;
    }
}
