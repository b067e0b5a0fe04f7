/*
 * Decodes a fixed 8-byte unit record at an offset; the no-argument constructor builds a
 * placeholder with every field -1 and size 0, used for empty lists.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

import java.nio.ByteBuffer;

public class RFUNITINFO {
	public byte byRfCabinetNo;
	public byte byRfFrameNo;
	public byte byRfSlotNo;
	public byte dwRfAntennaNo;
	public int dwRfCpuid;
	private int size;

	public RFUNITINFO() {
		byRfCabinetNo = -1;
		byRfFrameNo = -1;
		byRfSlotNo = -1;
		dwRfAntennaNo = -1;
		dwRfCpuid = -1;
		size = 0;
	}

	public RFUNITINFO(ByteBuffer binBuf, int currentpos) {
		int _currentpos = currentpos;
		byRfCabinetNo = binBuf.get(_currentpos);
		_currentpos += 1;

		byRfFrameNo = binBuf.get(_currentpos);
		_currentpos += 1;

		byRfSlotNo = binBuf.get(_currentpos);
		_currentpos += 1;

		dwRfAntennaNo = binBuf.get(_currentpos);
		_currentpos += 1;

		// The CPU id starts at offset 4, after four one-byte fields.
		dwRfCpuid = binBuf.getInt(_currentpos);
		_currentpos += 4;

		size = _currentpos - currentpos;
	}

	public int getSize() {
		return size;
	}
}
