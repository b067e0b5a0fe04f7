/*
 * Decodes a 15-byte record at an offset: eight bytes of its own fields followed by a nested
 * DLDSPINFO, whose size is added so getSize covers both.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

import java.nio.ByteBuffer;

public class DLUNITINFO {
	public byte byDLCabinetNo;
	public byte byDLFrameNo;
	public byte byDLSlotNo;
	public byte byDLUnitType;
	public int dwDLCpuid;
	public DLDSPINFO Dldspinfo;
	private int size;

	public DLUNITINFO(ByteBuffer binBuf, int currentpos) {
		int _currentpos = currentpos;

		byDLCabinetNo = binBuf.get(_currentpos);
		_currentpos += 1;

		byDLFrameNo = binBuf.get(_currentpos);
		_currentpos += 1;

		byDLSlotNo = binBuf.get(_currentpos);
		_currentpos += 1;

		byDLUnitType = binBuf.get(_currentpos);
		_currentpos += 1;

		dwDLCpuid = binBuf.getInt(_currentpos);
		_currentpos += 4;

		// The nested record starts right after the 4-byte CPU id, and its 7 bytes bring the total
		// to 8 + 7 = 15.
		Dldspinfo = new DLDSPINFO(binBuf, _currentpos);
		_currentpos += Dldspinfo.getSize();
		size = _currentpos - currentpos;
	}

	public int getSize() {
		return size;
	}
}
