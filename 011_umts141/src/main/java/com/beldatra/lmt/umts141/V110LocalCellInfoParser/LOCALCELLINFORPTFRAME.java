/*
 * Decodes a report frame: a 7-byte header (2-byte code, 4-byte user id, 1-byte cell count)
 * followed by that many LOCALCELLINFO records laid end to end, each found by adding the previous
 * record's getSize. Alongside the decoded objects it keeps each cell's raw bytes as hex text in
 * cellInfoMap, keyed by the cell id in decimal.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class LOCALCELLINFORPTFRAME {
	public short wMessageCode;

	public int dwUserid;

	public byte byLocalCellNum;

	public LOCALCELLINFO[] LocalCellInfo;

	public HashMap cellInfoMap = new HashMap();

	private int size;

	public LOCALCELLINFORPTFRAME() {
	}

	public LOCALCELLINFORPTFRAME(ByteBuffer binBuf, int currentpos) {
		int _currentpos = currentpos;
		wMessageCode = binBuf.getShort(_currentpos);
		_currentpos += 2;

		dwUserid = binBuf.getInt(_currentpos);
		_currentpos += 4;

		byLocalCellNum = binBuf.get(_currentpos);
		_currentpos += 1;

		// With a zero count LocalCellInfo stays null and size is 7.
		if (0 == byLocalCellNum) {
			DebugTracer.trace(3, "N141",
					"LOCALCELLINFORPTFRAME()", "byLocalCellNum=0");
		} else {

			LocalCellInfo = new LOCALCELLINFO[byLocalCellNum];
			for (int i = 0; i < byLocalCellNum; i++) {
				LocalCellInfo[i] = new LOCALCELLINFO(binBuf, _currentpos);

				// keep the raw bytes of each cell as hex, keyed by local cell ID
				byte[] byArr = new byte[LocalCellInfo[i].getSize()];
				// array() needs an array-backed buffer, otherwise it throws.
				System.arraycopy(binBuf.array(), _currentpos, byArr, 0,
						byArr.length);
				String strCellInfo = AppFrame
						.encodeHex(ByteBuffer.wrap(byArr));
				// A later cell with the same id overwrites the earlier entry.
				cellInfoMap.put(Integer.toString(LocalCellInfo[i].dwLocalCellID),
						strCellInfo);
				_currentpos += LocalCellInfo[i].getSize();
			}
		}
		size = _currentpos - currentpos;
	}

	public int getSize() {
		return size;
	}
}
