package com.beldatra.lmt.monitor.ctrl.tlvstruct;

/**
 * This is the carrier form of a value structure. It describes the band by a centre frequency and a
 * bandwidth, not by fixed edges.
 */
public class DataCarrierV implements DataVItf {
	private byte idxOfRXChannel;
	/**
	 * 穿床频率：单位为KHz
	 */
	private int frequency;
	
	/**
	 * 保留字段
	 */
	private short standardBandWidth;
	
	/**
	 * 测量带宽：单位为Hz
	 */
	private short customizedBandWidth;
	
	/**
	 * 抽取后采样率：单位Hz
	 */
	private int sampleRate;
	
	/**
	 * 电平：单位为 0.1dB
	 */
	private short gain;
	
	/**
	 * 处理方式
	 */
	private short processType;
	
	/**
	 * 采样点个数
	 */
	private short samplePointNum;
	
	/**
	 * 天线端口编号
	 */
	private byte antennaPortNo;
	
	/**
	 * 保留字段 
	 */
	private byte reserved1;
	
	/**
	 * 保留字段
	 */
	private short reserved2;

	public byte getAntennaPortNo() {
		return antennaPortNo;
	}

	public void setAntennaPortNo(byte antennaPortNo) {
		this.antennaPortNo = antennaPortNo;
	}

	public byte getReserved1() {
		return reserved1;
	}

	public void setReserved1(byte reserved1) {
		this.reserved1 = reserved1;
	}

	public short getReserved2() {
		return reserved2;
	}

	public void setReserved2(short reserved2) {
		this.reserved2 = reserved2;
	}

	
	/**
	 * 获取接收机序号
	 * 
	 * @return the idxOfRXChannel
	 */
	public int getIdxOfRXChannel() {
		return idxOfRXChannel;
	}

	/**
	 * 设置接收机序号
	 * 
	 * @param idxOfRXChannel
	 *            the idxOfRXChannel
	 */
	public void setIdxOfRXChannel(byte idxOfRXChannel) {
		this.idxOfRXChannel = idxOfRXChannel;
	}

	/**
	 * @return 穿床频率 the frequency
	 */
	public double getFrequency() {
		// The stored value is in kHz and is divided by 1000 on return.
		return frequency / 1000.0;
	}

	/**
	 * @param frequency
	 *            the frequency to set
	 */
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	/**
	 * @return 保留字段 the standardBandWidth
	 */
	public short getStandardBandWidth() {
		return standardBandWidth;
	}

	/**
	 * @param standardBandWidth
	 *            the standardBandWidth to set
	 */
	public void setStandardBandWidth(short standardBandWidth) {
		this.standardBandWidth = standardBandWidth;
	}

	/**
	 * @return 测量带宽：单位为Hz the customizedBandWidth
	 */
	public short getCustomizedBandWidth() {
		return customizedBandWidth;
	}

	/**
	 * @param customizedBandWidth
	 *            the customizedBandWidth to set
	 */
	public void setCustomizedBandWidth(short customizedBandWidth) {
		this.customizedBandWidth = customizedBandWidth;
	}

	/**
	 * @return 抽取后采样率：单位Hz the sampleRate
	 */
	public int getSampleRate() {
		return sampleRate;
	}

	/**
	 * @param sampleRate
	 *            the sampleRate to set
	 */
	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * @return 电平：单位为 0.1dB the gain
	 */
	public double getGain() {
		// The stored value is in units of 0.1 dB, so 125 is returned as 12.5.
		return gain / 10.0;
	}

	/**
	 * @param gain
	 *            the gain to set
	 */
	public void setGain(short gain) {
		this.gain = gain;
	}

	/**
	 * @return 处理方式 the processType
	 */
	public int getProcessType() {
		return processType;
	}

	/**
	 * @param processType
	 *            the processType to set
	 */
	public void setProcessType(short processType) {
		this.processType = processType;
	}

	/**
	 * @return 采样点个数 the samplePointNum
	 */
	public int getSamplePointNum() {
		return samplePointNum;
	}

	/**
	 * @param samplePointNum
	 *            the samplePointNum to set
	 */
	public void setSamplePointNum(short samplePointNum) {
		this.samplePointNum = samplePointNum;
	}

	@Override
	public int getStructLength() {
		// This is the fixed byte length of this value structure. It must match the sum of the
		// field widths: 1+4+2+2+4+2+2+2+1+1+2 = 23.
		return 23;
	}

	@Override
	public int getPointBytesNum(int datLen) {
		// The divisor is two bytes per sample point. This throws ArithmeticException when
		// samplePointNum is 0, and the result is wrong when samplePointNum is read as negative.
		return datLen / (samplePointNum * 2);
	}

	@Override
	public double getStartFrequency() {
		// Start and end frequency span half the measurement bandwidth on each side of the carrier.
		// The bandwidth is read as unsigned, so values above 32767 stay positive. For example,
		// frequency 100000 with bandwidth 20000 gives 90.0 to 110.0, the span ChartCarrierV gives.
		return (frequency - (customizedBandWidth & 0xFFFF) / 2.0) / 1000.0;
	}

	@Override
	public double getEndFrequency() {
		return (frequency + (customizedBandWidth & 0xFFFF) / 2.0) / 1000.0;
	}

	@Override
	public double getP2PDistanceFrequency() {
		// Spacing between points is sampleRate / samplePointNum, scaled by 1000. For example,
		// 1000000 with 1000 points gives 1.0. A samplePointNum of 0 gives Infinity or NaN, not an
		// exception.
		return sampleRate / (samplePointNum * 1000.0);
	}

	@Override
	public int getLastPointNum() {
		// For a carrier value, every sample point remains after resampling, whatever the
		// processing type.
		return samplePointNum;
	}
}
