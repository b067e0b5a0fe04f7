/*
 * Decodes an uplink unit record: 8 bytes of fixed fields, then three DSP lists, each a count byte
 * followed by that many 6-byte ULDSPINFO records. Reads must stay in this order because one
 * running offset advances past each count and record. A zero count yields a one-element
 * placeholder array that consumes no bytes, matching what the no-argument constructor builds.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;

public class ULUNITINFO {
	public byte byULCabinetNo;
	public byte byULFrameNo;
	public byte byULSlotNo;
	public byte byULUnitType;
	public int dwULCpuid;
	public byte byNcdDspNum;
	ULDSPINFO[] NcdDspInfo;
	public byte byNddDspNum;
	public ULDSPINFO[] NddDspInfo;
	public byte byNdcDspNum;
	public ULDSPINFO[] NdcDspInfo;
	private int size;

	/**
	 * Placeholder for an empty unit list: every scalar -1, each DSP list a single default
	 * ULDSPINFO, size 0.
	 */
	public ULUNITINFO() {
		byULCabinetNo = -1;
		byULFrameNo = -1;
		byULSlotNo = -1;
		byULUnitType = -1;
		dwULCpuid = -1;
		byNcdDspNum = 0;
		NcdDspInfo = new ULDSPINFO[1];
		NcdDspInfo[0] = new ULDSPINFO();
		byNddDspNum = 0;
		NddDspInfo = new ULDSPINFO[1];
		NddDspInfo[0] = new ULDSPINFO();
		byNdcDspNum = 0;
		NdcDspInfo = new ULDSPINFO[1];
		NdcDspInfo[0] = new ULDSPINFO();
		size = 0;
	}

	/**
	 * Size is 11 + 6 × (total DSP count): counts 2, 1 and 0 give 11 + 18 = 29 bytes.
	 */
	public ULUNITINFO(ByteBuffer binBuf, int currentpos) {
		int _currentpos = currentpos;
		byULCabinetNo = binBuf.get(_currentpos);
		_currentpos += 1;

		byULFrameNo = binBuf.get(_currentpos);
		_currentpos += 1;

		byULSlotNo = binBuf.get(_currentpos);
		_currentpos += 1;

		byULUnitType = binBuf.get(_currentpos);
		_currentpos += 1;

		dwULCpuid = binBuf.getInt(_currentpos);
		_currentpos += 4;

		byNcdDspNum = binBuf.get(_currentpos);
		_currentpos += 1;
		if (0 == byNcdDspNum) {
			DebugTracer.trace(3, "N141",
					"ULUNITINFO()", "byNcdDspNum=0");
			NcdDspInfo = new ULDSPINFO[1];
			NcdDspInfo[0] = new ULDSPINFO();
		} else
			NcdDspInfo = new ULDSPINFO[byNcdDspNum];
		// The loop runs only for a positive count, so the placeholder from the zero branch is left
		// in place.
		for (int j = 0; j < byNcdDspNum; j++) {
			NcdDspInfo[j] = new ULDSPINFO(binBuf, _currentpos);
			_currentpos += NcdDspInfo[j].getSize();
		}

		byNddDspNum = binBuf.get(_currentpos);
		_currentpos += 1;
		if (0 == byNddDspNum) {
			DebugTracer.trace(3, "N141",
					"ULUNITINFO()", "byNddDspNum=0");
			NddDspInfo = new ULDSPINFO[1];
			NddDspInfo[0] = new ULDSPINFO();
		} else
			NddDspInfo = new ULDSPINFO[byNddDspNum];
		for (int k = 0; k < byNddDspNum; k++) {
			NddDspInfo[k] = new ULDSPINFO(binBuf, _currentpos);
			_currentpos += NddDspInfo[k].getSize();
		}

		byNdcDspNum = binBuf.get(_currentpos);
		_currentpos += 1;
		if (0 == byNdcDspNum) {
			DebugTracer.trace(3, "N141",
					"ULUNITINFO()", "byNdcDspNum=0");
			NdcDspInfo = new ULDSPINFO[1];
			NdcDspInfo[0] = new ULDSPINFO();
		} else
			NdcDspInfo = new ULDSPINFO[byNdcDspNum];
		for (int n = 0; n < byNdcDspNum; n++) {
			NdcDspInfo[n] = new ULDSPINFO(binBuf, _currentpos);
			_currentpos += NdcDspInfo[n].getSize();
		}

		size = _currentpos - currentpos;
	}

	public int getSize() {
		return size;
	}
}
