/*
 * Decodes a fixed 6-byte DSP record at an offset; the no-argument constructor builds a placeholder
 * (id 0xff, others -1, size 0) used when a DSP count is zero.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

import java.nio.ByteBuffer;

public class ULDSPINFO {
	public byte byULDspID;
	public short byULDspInterfaceType;
	public int dwULDspCpuid;
	private int size;

	public int getSize() {
		return size;
	}

	public ULDSPINFO() {
		byULDspID = (byte) 0xff;
		byULDspInterfaceType = -1;
		byULDspInterfaceType = -1;
		dwULDspCpuid = -1;
		size = 0;
	}

	public ULDSPINFO(ByteBuffer binBuf, int currentpos) {
		int _currentpos = currentpos;
		byULDspID = binBuf.get(_currentpos);
		_currentpos += 1;

		// Masked to 0..255, so byte 0x80 becomes 128.
		byULDspInterfaceType = (short) binBuf.get(_currentpos);
		byULDspInterfaceType &= 0x00ff;
		_currentpos += 1;

		dwULDspCpuid = binBuf.getInt(_currentpos);
		_currentpos += 4;

		size = _currentpos - currentpos;
	}
}
