package com.beldatra.lmt.monitor.ctrl.tlvstruct;

/**
 * This is the channel form of a chart structure. It sends the start and end frequencies of the
 * channel directly, stored in kHz, as DataChannelV does.
 */
public class ChartChannelV implements ChartVItf
{
	private byte idxOfRXChannel;
	private int startFrequency;
	private int endFrequency;

	public int getIdxOfRXChannel()
	{
		return idxOfRXChannel;
	}

	@Override
	public double getStartX() {
		// kHz on the wire, MHz on the axis.
		return startFrequency / 1000.0;
	}

	@Override
	public double getEndX() {
		return endFrequency / 1000.0;
	}

	@Override
	public int getStructLength() {
		// Fixed byte length of this record in the TLV stream: 1+4+4.
		return 9;
	}
}
