package com.beldatra.lmt.monitor.ctrl.tlvstruct;

/**
 * Head of a TLV record in a spectrum report: the record's type and the byte length of the value
 * that follows. Filled by SetStructData, so the fields stay in wire order.
 */
public class TlvHead
{
	private short type;
	private short length;

	public int getType()
	{
		return type;
	}

	public int getLength()
	{
		// The length is sent unsigned.
		return length & 0xffff;
	}

	public int getStructLength()
	{
		// Fixed byte length of the head: 2 + 2.
		return 4;
	}
}
