/*
 * Holds the decoded fields of a channel value record and scales them for display: integer
 * frequencies are returned divided by 1000, gain is stored in tenths of a unit, and the processing
 * type decides how the sample count maps to bytes per point and to the last point.
 */
package com.beldatra.lmt.monitor.ctrl.tlvstruct;

public class DataChannelV implements DataVItf {
	private byte idxOfRXChannel;
	private int startFrequency;

	private int endFrequency;

	private int coordinateFrequency;

	private int sampleRate;

	private short gain;

	private short processType;

	private short samplePointNum;

	@Override
	public int getIdxOfRXChannel() {
		return idxOfRXChannel;
	}

	@Override
	public void setIdxOfRXChannel(byte idxOfRXChannel) {
		this.idxOfRXChannel = idxOfRXChannel;
	}

	public void setStartFrequency(int startFrequency) {
		this.startFrequency = startFrequency;
	}

	public void setEndFrequency(int endFrequency) {
		this.endFrequency = endFrequency;
	}

	public void setCoordinateFrequency(int coordinateFrequency) {
		this.coordinateFrequency = coordinateFrequency;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public double getGain() {
		return gain / 10.0;
	};

	public int getProcessType() {
		return processType;
	};

	public void setGain(short gain) {
		this.gain = gain;
	}

	public void setProcessType(short processType) {
		this.processType = processType;
	}

	public void setSamplePointNum(short samplePointNum) {
		this.samplePointNum = samplePointNum;
	}

	@Override
	public int getSamplePointNum() {
		return samplePointNum;
	}

	/**
	 * Type 2 spreads each point over twice the sample count; with datLen 800 and 100 sample
	 * points, type 2 gives 4 bytes per point and any other type gives 8. Zero sample points throws
	 * ArithmeticException.
	 */
	@Override
	public int getPointBytesNum(int datLen) {
		if (getProcessType() == 2)
			return datLen / (this.samplePointNum * 2);
		else
			return datLen / this.samplePointNum;
	}

	@Override
	public int getStructLength() {
		return 27;
	}

	@Override
	public double getStartFrequency() {
		return startFrequency / 1000.0;
	}

	@Override
	public double getEndFrequency() {
		return endFrequency / 1000.0;
	}

	@Override
	public double getFrequency() {
		return coordinateFrequency/1000.0;
	}

	/**
	 * The double factor keeps the product from overflowing int; a rate of 2000000 over 1000 points
	 * gives 2.0.
	 */
	@Override
	public double getP2PDistanceFrequency() {
		return sampleRate / (this.samplePointNum * 1000.0);
	}

	/**
	 * Type 2 keeps every sample point; any other type halves it, so 100 points give 50.
	 */
	@Override
	public int getLastPointNum() {
		if (getProcessType() == 2)
			return this.samplePointNum;
		else
			return this.samplePointNum / 2;
	}
};
