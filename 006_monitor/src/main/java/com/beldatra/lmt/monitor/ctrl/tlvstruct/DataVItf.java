/*
 * Common view over channel and carrier value records, so callers can size sample data, place
 * points on a frequency axis and read gain without knowing which record type was decoded.
 */
package com.beldatra.lmt.monitor.ctrl.tlvstruct;

/**
 * V1,V2... Data接口
 * 
 */
public interface DataVItf {
    /**
     * 获得结构体长度，chnl与carrier各不相同
     */
    int getStructLength();
    
    /**
     * 获取Value中采样点的个数
     */
    int getSamplePointNum();
    
    /**
     * 当完成表格数据重取样后，数据的最后一个单位，取决于处理方式。
     */
    int getLastPointNum();
    
    /**
     * 获得每个点所占的字节数
     * @param datLen:时隙的字节总数
     */
    int getPointBytesNum(int datLen);
    
    /**
     * 获得起始频率
     */
    double getStartFrequency();
    
    /**
     * 获得终止频率
     */
    double getEndFrequency();
    
    /**
     * Centre or coordinate frequency, scaled by 1000 like the start and end frequencies.
     */
    double getFrequency();
    
    /**
     * 获得点与点之间的频率间隔。
     */
    double getP2PDistanceFrequency();
    
    double getGain();
    
    /**
     * 获得处理方法
     */
    public int getProcessType();
    
    /**
     * 获取接收机序号
     */
    public int getIdxOfRXChannel();
    
    /**
     * 设置接收机序号
     */
    public void setIdxOfRXChannel(byte idx);
}
