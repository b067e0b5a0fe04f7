/*
 * Decodes a fixed 7-byte record at an offset with absolute gets, so the buffer's position is not
 * moved; getSize returns 7 so the caller can step past it.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

import java.nio.ByteBuffer;

public class DLDSPINFO {
	public byte byDLDspid;
	public short byDLDspInterfaceType;
	public int dwDLDspCpuid;
	public byte byAsicCellIndex;
	private int size;

	public DLDSPINFO(ByteBuffer binBuf, int currentpos) {
		int _currentpos = currentpos;

		byDLDspid = binBuf.get(_currentpos);
		_currentpos += 1;

		// Masked to 0..255: byte 0xC8 reads as -56 and ends as 200.
		byDLDspInterfaceType = (short) binBuf.get(_currentpos);
		byDLDspInterfaceType &= 0x00ff;
		_currentpos += 1;

		dwDLDspCpuid = binBuf.getInt(_currentpos);
		_currentpos += 4;

		byAsicCellIndex = binBuf.get(_currentpos);
		_currentpos += 1;
		size = _currentpos - currentpos;
	}

	public int getSize() {
		return size;
	}
}
