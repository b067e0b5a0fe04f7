/*
 * Holds one carrier's fields and, through ChartVItf, gives the span it covers on a chart's x-axis.
 * The span is centred on frequency/1000 and is carrierCustomBand/1000 wide.
 */
package com.beldatra.lmt.monitor.ctrl.tlvstruct;

public class ChartCarrierV implements ChartVItf
{
	private byte antennaPortNo;
	private byte idxOfRXChannel;
	private byte idxOfRXCarrier;
	private byte mode;
	private int frequency;
	private short carrierStandardBand;
	private short carrierCustomBand;
	
	public byte getAntennaPortNo()
	{
		return antennaPortNo;
	}

	public void setAntennaPortNo(byte antennaPortNo)
	{
		this.antennaPortNo = antennaPortNo;
	}

	public byte getIdxOfRXChannel()
	{
		return idxOfRXChannel;
	}

	public void setIdxOfRXChannel(byte idxOfRXChannel)
	{
		this.idxOfRXChannel = idxOfRXChannel;
	}

	public byte getIdxOfRXCarrier()
	{
		return idxOfRXCarrier;
	}

	public void setIdxOfRXCarrier(byte idxOfRXCarrier)
	{
		this.idxOfRXCarrier = idxOfRXCarrier;
	}

	public byte getMode()
	{
		return mode;
	}

	public void setMode(byte mode)
	{
		this.mode = mode;
	}

	public int getFrequency()
	{
		return frequency;
	}

	public void setFrequency(int frequency)
	{
		this.frequency = frequency;
	}

	public short getCarrierStandardBand()
	{
		return carrierStandardBand;
	}

	public void setCarrierStandardBand(short carrierStandardBand)
	{
		this.carrierStandardBand = carrierStandardBand;
	}

	public short getCarrierCustomBand()
	{
		return carrierCustomBand;
	}

	public void setCarrierCustomBand(short carrierCustomBand)
	{
		this.carrierCustomBand = carrierCustomBand;
	}

	@Override
	public double getStartX() {
		// The & 0xffff reads the band as unsigned, so a short above 32767 stays positive. For
		// example, frequency 1850000 and band 20000 give 1850 - 10 = 1840.
		return frequency/1000.0 - (carrierCustomBand & 0xffff)/2000.0;
	}

	@Override
	public double getEndX() {
		// With the same numbers the span ends at 1850 + 10 = 1860.
		return frequency/1000.0 + (carrierCustomBand & 0xffff)/2000.0;
	}

	@Override
	public int getStructLength() {
		// 12 is the sum of the field sizes: four bytes, one int of 4 and two shorts of 2.
		return 12;
	}
}
