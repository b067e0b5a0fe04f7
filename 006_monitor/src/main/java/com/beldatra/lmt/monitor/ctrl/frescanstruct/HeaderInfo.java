/*
 * Parses the ten-line text header of an IQ file into public fields: the type, the version, the
 * centre frequency number, and an overload flag taken from two AAGC readings. Only the first,
 * second, sixth and eighth lines are read, and the other fields stay null.
 */
package com.beldatra.lmt.monitor.ctrl.frescanstruct;

import com.beldatra.lmt.util.DebugTracer;

/**
 * <p>IQfile的10项数据结构</p>
 * 
 */
public class HeaderInfo {
    
    /**
     * 10项
     */
    public static final int itemNum = 10;
    
    /**
     * IQfile的Header的大小
     */
    public static final int headerSize = 400;
    /**
     * 文件类型
     */
    public String fileType;
    
    /**
     * 文件版本：0.91、0.9
     */
    public String fileVersion;
    
    /**
     * IQ数据传输速率
     */
    public String speed;
    
    /**
     * IQ数据类型
     */
    public String dataType;
    
    /**
     * 表示IQ数据长度,单位是字节
     */
    public String dataLength;
    
    /**
     * 中心频点号=实际频率值 * 5
     */
    public String centerNo;
    
    /**
     * IQ数据存储时间
     */
    public String time;

    /**
     * 判断AAGC是否达到了24
     */
    public boolean isAAGCOverLoad = false;
    
    /**
     * CRC校验
     */
    public String crc;
    
    /**
     * Bytes are decoded with the platform default charset and split on "\n"; the trim calls below
     * remove any trailing "\r".
     */
    public HeaderInfo(byte[] data){
        
        //转换成字符串的形式
        String strData = new String(data);
        
        //分割成多行数据
        String[] line = strData.split("\n");
        
        //IQ数据头不能小于10行
        if (line.length < itemNum){
            DebugTracer.trace(1, "IQHeaderInfo", 
                    "public IQHeaderInfo(byte[] data)", "data is not valid");
            // Leaves every field null, which processData treats as an unknown version.
            return;
        }
        
        //获取IQ数据头文件所包含的信息的具体内容
        //主要通过"="分割成不同的字符串，取出等号后面的字符
        fileType = line[0].substring(line[0].indexOf("=")  + 1).trim();
        // Takes the text after the first "="; a line without "=" is kept whole because indexOf
        // returns -1.
        fileVersion = line[1].substring(line[1].indexOf("=") + 1).trim();
        centerNo = line[5].substring(line[5].indexOf("=") + 1).trim();
        // The eighth line must hold exactly two ';'-separated "name=value" parts, main first and
        // branch second.
        String[] aagc = line[7].split(";");
        if(2 != aagc.length) {
            DebugTracer.trace(3, "HeaderInfo", "Can not get AAGC from IQ or RX file", "Iq or Rx file format error!");
            return;
        }
        try {
            //阈值是24
            double aagcMAIN = Double.parseDouble(aagc[0].substring(aagc[0].indexOf("=") + 1).trim());
            double aagcSUB = Double.parseDouble(aagc[1].substring(aagc[1].indexOf("=") + 1).trim());
            // Either reading at or above 24 sets the flag; a parse failure leaves it false.
            if ( aagcMAIN >= 24 || aagcSUB >= 24){
                isAAGCOverLoad = true;
            }
        } catch (NumberFormatException e) {
            DebugTracer.trace(4, "HeaderInfo", "Can not get AAGC from IQ or RX file", "Iq or Rx file format error!");
        }
    }

}
