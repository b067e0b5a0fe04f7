/*
 * Wraps one byte read at an offset, giving size 1; the no-argument placeholder holds 0xff (-1)
 * with size 0.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

import java.nio.ByteBuffer;

public class ULCELLINFO {
	public byte byULCellIndex;
	private int size;

	public ULCELLINFO() {
		byULCellIndex = (byte) 0xff;
		size = 0;
	}

	public ULCELLINFO(ByteBuffer binBuf, int currentpos) {
		int curPos = currentpos;

		byULCellIndex = binBuf.get(curPos);
		curPos += 1;

		size = curPos - currentpos;
	}

	public int getSize() {
		return size;
	}

}
