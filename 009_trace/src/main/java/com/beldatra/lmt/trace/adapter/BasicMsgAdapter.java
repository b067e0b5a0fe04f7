/*
 * Supplies the shared decoding and formatting that the trace-message adapters build on. Subclasses
 * override buildTableData and getColor to turn a parsed message map into one display row. Message
 * maps come from TraceMgrCenter.parseBinMsg, and DLL names, message-type names and colours come
 * from the ResFileParser singleton. A static subrack list, shared by every adapter instance, maps
 * subrack and slot numbers to board names. updateSubrack replaces that list and getBoardName reads
 * it, both while holding the list's own lock. Codes with no known meaning are shown as "others:"
 * followed by the code or the lookup key.
 */
package com.beldatra.lmt.trace.adapter;

import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.trace.data.SubrackStruct;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.HexByteExchanger;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BasicMsgAdapter {
    
    /**
     * PLMN字符串长度的固定值
     */
    public static final int INT_PLMN_LENGTH = 7;
    
    /**
     * PLMN前缀1字符
     */
    public static final char INT_PLMN_FIVE = '5';
    /**
     * PLMN前缀2字符
     */
    public static final char INT_PLMN_SIX = '6';
    
    /**
     * Parses the raw message, looks up the configured entry for its TrcType and returns the second
     * comma-separated field, trimmed. For example, an entry "a, b" gives "b". A missing entry or
     * one with no comma gives null.
     */
    public String getDllName(byte[] binMsg) {
        Map<String, Object> propVec = TraceMgrCenter.getInstance().parseBinMsg(binMsg);
        String result = ResFileParser.getInstance().getDllName(
                propVec.get("TrcType").toString());
        if(null == result){
            return null;
        }
        String[] dllNameArr = result.split(",");
        if (dllNameArr != null && dllNameArr.length > 1) {
            return dllNameArr[1].trim();
        } else {
            return null;
        }
    }

    /**
     * Static, so one subrack list is shared by all adapters; each entry describes one subrack and
     * can name the board in a slot.
     */
    private static List<SubrackStruct> subrackArray = new ArrayList<SubrackStruct>();

    /**
     * Returned as-is by the no-argument getMsgType().
     */
    protected String curMsgType = "";

    /**
     * Builds the ResFileParser lookup key as trcType, an underscore, then msgType; trcType "12"
     * with msgType 3 gives "12_3".
     */
    protected String createKey(String trcType, Object msgType) {
        StringBuffer key = new StringBuffer(trcType);
        key = key.append("_").append(msgType);
        return key.toString();
    }

    protected String getMsgType(String key) {
        return ResFileParser.getInstance().getMsgType(key);
    }

    protected String getMsgType(String trcType, Object msgType) {
        String key = createKey(trcType, msgType);
        return getMsgTypeFormat(key);
    }

    /**
     * Resolves a key to its configured message-type name, trimmed. An unknown key falls back to
     * the "others:" form, so "12_3" with no entry shows as "others:12_3".
     */
    protected String getMsgTypeFormat(String key) {
        String msgType = getMsgType(key);
        if (msgType == null) {
            return getOtherTypeFormat(key);
        }
        return msgType.trim();
    }

    /**
     * The base direction, info and colour hooks return null, null and 0.
     */
    public String getMsgDirection(Map<String, Object> propVec) {
        return null;
    }

    public String getMsgInfo(Map<String, Object> propVec) {
        return null;
    }

    public int getColor(Map<String, Object> propVec) {
        return 0;
    };

    /**
     * Builds the generic five-column row: 0, timestamp, body text, colour and the raw bytes. It
     * returns null when the map has no MsgBody, so callers must handle a missing row.
     */
    public Vector<Object> buildTableData(Map<String, Object> needShowMap, byte[] binMsg){
        Vector<Object> result = null;
        if (null != needShowMap.get("MsgBody")) {
            result = new Vector<Object>();
            result.add(0);
            result.add(getTime(needShowMap));
            // Decodes with the platform default charset and turns CRLF into LF.
            String tmp = new String((byte[]) needShowMap.get("MsgBody")).replaceAll(
                    "\r\n", "\n");
            result.add(tmp);
            result.add(getColor(needShowMap));
            result.add(binMsg);
        }
        return result;
    }

    /**
     * Formats the header time fields as year-month-day hour:minute:second(fraction), padding each
     * one-character field with a leading zero. The year is printed exactly as stored in the map.
     */
    protected String getTime(Map<String, Object> needShowMap){
        long byReserved = parseLong(needShowMap.get("byReserved"));
        String month = (String) needShowMap.get("ucMonth");
        String day = (String) needShowMap.get("ucDay");
        String hour = (String) needShowMap.get("ucHour");
        String minute = (String) needShowMap.get("ucMinute");
        String second = (String) needShowMap.get("ucSecond");
        String tickOrms = (String) needShowMap.get("Tick_MS");
        StringBuffer dateTime = new StringBuffer(23);
        dateTime.append(needShowMap.get("usYear")).append('-');
        dateTime.append(month.length() < 2 ? "0" + month : month).append('-');
        dateTime.append(day.length() < 2 ? "0" + day : day).append(' ');
        dateTime.append(hour.length() < 2 ? "0" + hour : hour).append(':');
        dateTime.append(minute.length() < 2 ? "0" + minute : minute).append(':');
        dateTime.append(second.length() < 2 ? "0" + second : second).append('(');
        // byReserved 2 marks the fraction as milliseconds, padded to three digits ("7" becomes
        // "007"). Any other value pads to two digits ("5" becomes "05"). Values already at or
        // above the limit (1000 or 100) are left unpadded.
        long tickOrmsValue = Long.valueOf(tickOrms);
        if (byReserved == 2) { // ms
            if (tickOrmsValue < 1000) {
                tickOrms = "000" + tickOrms;
                tickOrms = tickOrms.substring(tickOrms.length() - 3);
            }
        } else {
            if (tickOrmsValue < 100) {
                tickOrms = "00" + tickOrms;
                tickOrms = tickOrms.substring(tickOrms.length() - 2);
            }
        } 
        dateTime.append(tickOrms).append(')');
        return dateTime.toString();
    }

    /**
     * Joins subrack, slot and btRes with colons; values 1, 3 and 0 give "1:3:0".
     */
    protected String getBoardInfo(Map<String, Object> needShowMap){
        StringBuffer result = new StringBuffer(8);
        result.append(needShowMap.get("wSubRack")).append(':');
        result.append(needShowMap.get("btSlot")).append(':');
        result.append(needShowMap.get("btRes"));
        return result.toString();
    }

    public static void setSubrack(String subrackNo, String subrackName,
            String mpuSlotNo, String boardDistribution, String backupType) {
        SubrackStruct subrack = new SubrackStruct(subrackNo, subrackName,
                mpuSlotNo, boardDistribution, backupType);
        subrackArray.add(subrack);
    }

    /**
     * Replaces the whole shared list with the given entries while holding its lock. A null or
     * empty array leaves the current list as it is.
     */
    public static void updateSubrack(SubrackStruct[] subrack) {
        synchronized (subrackArray) {
            if (subrack != null && subrack.length > 0) {
                clear();

                for (int i = 0; i < subrack.length; i++) {
                    subrackArray.add(subrack[i]);

                }
            }
        }
    }

    /**
     * Returns the board name from the first subrack whose number matches, using the key "SLOT"
     * plus the slot number, such as "SLOT18". It returns "" when no subrack matches.
     */
    protected String getBoardName(byte subrackNo, byte slotNo) {
        synchronized (subrackArray) {
            for (SubrackStruct subrack : subrackArray) {
                if (subrack != null) {
                    if (subrack.getSubrackNo() == subrackNo) {
                        return subrack.getBoardName("SLOT" + slotNo);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Bits 11 to 15 of the address hold the subrack number; for 0x1A40, masking gives 0x1800 and
     * shifting by 11 gives 3.
     */
    protected byte getSubrackNoFromIP(long ipAdd) {
        return (byte) ((ipAdd & 0xF800) >> 11);
    }

    /**
     * Bits 5 to 9 hold the slot number; for 0x1A40, masking gives 0x0240 and shifting by 5 gives
     * 18.
     */
    protected byte getSlotNoFromIP(long ipAdd) {
        return (byte) ((ipAdd & 0x03E0) >> 5);
    }

    /**
     * Gives a short hex preview: bodies of up to 20 bytes are shown in full, and longer ones show
     * their first 20 bytes followed by "...". A null body gives "".
     */
    public String buildMsgContent(byte[] msgBody){
        if (msgBody == null){
            return "";
        }
        if (msgBody.length <= 20) {
            return HexByteExchanger.bytesToHexChars(msgBody);
        } else {
            return HexByteExchanger.bytesToHexChars(msgBody, 0, 20) + "...";}
    }

    /**
     * Parses the raw message again and returns its RealMessageBody. An absent body gives an empty
     * array, not null.
     */
    public byte[] getMsgBody(byte[] binMsg) {
        Map<String, Object> parsedMsg = TraceMgrCenter.getInstance().parseBinMsg(
                binMsg);
        if (parsedMsg.get("RealMessageBody") == null) {
            return new byte[0];
        }
        return (byte[]) parsedMsg.get("RealMessageBody");
    }

    public static void clear() {
        subrackArray.clear();
    }

    /**
     * Returns 0 for null input and also for text that will not parse; a parse failure is logged at
     * trace level 3 and does not throw.
     */
    protected long parseLong(Object object){
        if (null == object) {
            return 0;
        }
        long ret = 0;
        try {
            ret = Long.parseLong(object.toString());
        } catch (NumberFormatException e) {
            DebugTracer.trace(3,
                    "BasicMsgAdapter",
                    "parseLong",
                    "Failed to get an long value from object:" + object);
        }
        return ret;
    }

    /**
     * Uses the same rule as parseLong, but for int values: null or unparsable input gives 0.
     */
    protected int parseInt(Object object){
        if (null == object) {
            return 0;
        }
        int ret = 0;
        try {
            ret = Integer.parseInt(object.toString() + "");
        } catch (NumberFormatException e) {
            DebugTracer.trace(3,
                    "BasicMsgAdapter",
                    "getIntFromObject",
                    "Failed to get an int value from object:" + object);
        }
        return ret;
    }

    /**
     * Turns a negative signed-byte value into its unsigned form by adding 256; -1 becomes 255, and
     * 0 to 255 pass through unchanged.
     */
    public static int getIntValueFromByte(int iPostion){
        if(iPostion < 0){
            iPostion += 256;
        }
        return iPostion;
    }
    
   
    /**
     * Accepts only 7-character strings. A leading '5' drops the first two characters ("5123456"
     * becomes "23456"), and a leading '6' drops the first one ("6123456" becomes "123456"). Any
     * other length or first character gives "N/A".
     */
    public String getPLMN(String plmn){     
            if (INT_PLMN_LENGTH == plmn.length()) {
                if (INT_PLMN_FIVE == plmn.charAt(0)) {
                    plmn = plmn.substring(2);    
                }
                else if (INT_PLMN_SIX == plmn.charAt(0)){    
                    plmn = plmn.substring(1);
                }
                else{
                    plmn = "N/A";
                }
            } else {
                    plmn = "N/A";
                } 
        return plmn;
    }
    
    /**
     * S1, X2, UX2 and UU use 1 for send and 2 for receive. Other codes fall through to the
     * "others:" form.
     */
    public String getS1TrcMsgDirDes(int trcMsgDir){
        switch (trcMsgDir) {
        case 1:
            return TraceResUtil.getString("S1send");
        case 2:
            return TraceResUtil.getString("S1receive");
        default:
            return getOtherTypeFormat(trcMsgDir);
        }
    }
    
    /**
     * Se directions use 9 for send and 10 for receive.
     */
    public String getSeTrcMsgDirDes(int trcMsgDir){
        switch (trcMsgDir) {
        case 0x9:
            return TraceResUtil.getString("SeSend");
        case 0xA:
            return TraceResUtil.getString("SeReceive");
        default:
            return getOtherTypeFormat(trcMsgDir);
        }
    }
    
    public String getX2TrcMsgDirDes(int trcMsgDir){
        switch (trcMsgDir) {
        case 1:
            return TraceResUtil.getString("X2send");
        case 2:
            return TraceResUtil.getString("X2receive");
        default:
            return getOtherTypeFormat(trcMsgDir);
        }
    }
    
    public String getUX2TrcMsgDirDes(int trcMsgDir){
        switch (trcMsgDir) {
        case 1:
            return TraceResUtil.getString("UX2send");
        case 2:
            return TraceResUtil.getString("UX2receive");
        default:
            return getOtherTypeFormat(trcMsgDir);
        }
    }
    
    /**
     * M2 directions use 7 for send and 8 for receive.
     */
    public String getM2TrcMsgDirDes(int trcMsgDir){
        switch (trcMsgDir) {
        case 7:
            return TraceResUtil.getString("M2send");
        case 8:
            return TraceResUtil.getString("M2receive");
        default:
            return getOtherTypeFormat(trcMsgDir);
        }
    }
    
    public String getUUTrcMsgDirDes(int trcMsgDir){
        switch (trcMsgDir) {
        case 0x1:
            return TraceResUtil.getString("UUUEsend");
        case 0x2:
            return TraceResUtil.getString("UUUEreceive");
        default:
            return getOtherTypeFormat(trcMsgDir);
        }
    }
    
    /**
     * The long overload also receives the int and byte codes from the direction methods, so code 5
     * shows as "others:5".
     */
    public String getOtherTypeFormat(long typeID){
        return "others:" + typeID;
    }
    
    protected String getOtherTypeFormat(String key) {
        return "others:" + key;
    }
    
    public String getMsgType(){
        return curMsgType;
    }
}
