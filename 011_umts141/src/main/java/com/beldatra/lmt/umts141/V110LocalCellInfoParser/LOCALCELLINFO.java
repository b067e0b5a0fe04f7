/*
 * Decodes one variable-length cell record: 17 bytes of scalar fields, a counted list of one-byte
 * ULCELLINFO entries, a DLUNITINFO, then a counted list of ULUNITINFO and two counted RFUNITINFO
 * lists. Each count byte is read just before its list, and every nested record's getSize advances
 * one running offset, so the reads must stay in this order. For a zero count the array holds one
 * default placeholder that consumes no bytes. size ends as the total bytes consumed, which the
 * frame parser uses to find the next cell.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;

public class LOCALCELLINFO {
	public int dwLocalCellID;

	public short wMaxPower;

	public short wMinPower;

	public short wULFreqChannelNum;

	public short wDLFreqChannelNum;

	public byte byTxDiversity;

	public byte byHSDPACap;

	public byte byHSUPACap;

	public byte byGlobeCellIndex;

	public byte byDLCellIndex;

	public byte byULCellInfoNum;

	public ULCELLINFO[] ULCellInfo;

	public DLUNITINFO DLUnitInfo;

	public byte byULUnitNum;

	public ULUNITINFO[] ULUnitInfo;

	public byte byDLRfUnitNum;

	public RFUNITINFO[] DLRfUnitInfo;

	public byte byULRfUnitNum;

	public RFUNITINFO[] ULRfUnitInfo;

	private int size;

	/**
	 * With all counts zero the record is 17 + 1 + 15 + 1 + 1 + 1 = 36 bytes; with two UL cells,
	 * one UL unit holding one DSP (17 bytes), one DL and one UL RF unit it is 17 + 1 + 2 + 15 + 1
	 * + 17 + 1 + 8 + 1 + 8 = 71.
	 */
	public LOCALCELLINFO(ByteBuffer binBuf, int currentpos) {
		int _currentpos = currentpos;

		dwLocalCellID = binBuf.getInt(_currentpos);
		_currentpos += 4;

		wMaxPower = binBuf.getShort(_currentpos);
		_currentpos += 2;

		wMinPower = binBuf.getShort(_currentpos);
		_currentpos += 2;

		wULFreqChannelNum = binBuf.getShort(_currentpos);
		_currentpos += 2;

		wDLFreqChannelNum = binBuf.getShort(_currentpos);
		_currentpos += 2;

		byTxDiversity = binBuf.get(_currentpos);
		_currentpos += 1;

		byHSDPACap = binBuf.get(_currentpos);
		_currentpos += 1;

		byHSUPACap = binBuf.get(_currentpos);
		_currentpos += 1;

		byGlobeCellIndex = binBuf.get(_currentpos);
		_currentpos += 1;

		byDLCellIndex = binBuf.get(_currentpos);
		_currentpos += 1;

		byULCellInfoNum = binBuf.get(_currentpos);
		_currentpos += 1;

		// The size-0 placeholder keeps ULCellInfo[0] readable, and the offset is not advanced
		// because no entries follow.
		if (0 == byULCellInfoNum) {
			DebugTracer.trace(3, "N141",
					"LOCALCELLINFO()", "byULCellInfoNum=0");
			ULCellInfo = new ULCELLINFO[1];
			ULCellInfo[0] = new ULCELLINFO();
		} else {

			ULCellInfo = new ULCELLINFO[byULCellInfoNum];
			for (int i = 0; i < byULCellInfoNum; i++) {
				ULCellInfo[i] = new ULCELLINFO(binBuf, _currentpos);
				_currentpos += ULCellInfo[i].getSize();
			}
		}
		DLUnitInfo = new DLUNITINFO(binBuf, _currentpos);
		_currentpos += DLUnitInfo.getSize();

		byULUnitNum = binBuf.get(_currentpos);
		_currentpos += 1;
		if (0 == byULUnitNum) {
			DebugTracer.trace(3, "N141",
					"LOCALCELLINFO()", "byULUnitNum=0");
			ULUnitInfo = new ULUNITINFO[1];
			ULUnitInfo[0] = new ULUNITINFO();
		} else {
			ULUnitInfo = new ULUNITINFO[byULUnitNum];
			for (int i = 0; i < byULUnitNum; i++) {
				ULUnitInfo[i] = new ULUNITINFO(binBuf, _currentpos);
				_currentpos += ULUnitInfo[i].getSize();
			}
		}

		byDLRfUnitNum = binBuf.get(_currentpos);
		_currentpos += 1;
		if (0 == byDLRfUnitNum) {
			DebugTracer.trace(3, "N141",
					"LOCALCELLINFO()", "byDLRfUnitNum=0");
			DLRfUnitInfo = new RFUNITINFO[1];
			DLRfUnitInfo[0] = new RFUNITINFO();
		} else {
			DLRfUnitInfo = new RFUNITINFO[byDLRfUnitNum];
			for (int i = 0; i < byDLRfUnitNum; i++) {
				DLRfUnitInfo[i] = new RFUNITINFO(binBuf, _currentpos);
				_currentpos += DLRfUnitInfo[i].getSize();
			}
		}
		byULRfUnitNum = binBuf.get(_currentpos);
		_currentpos += 1;
		if (0 == byULRfUnitNum) {
			DebugTracer.trace(3, "N141",
					"LOCALCELLINFO()", "byULRfUnitNum=0");
			ULRfUnitInfo = new RFUNITINFO[1];
			ULRfUnitInfo[0] = new RFUNITINFO();
		} else {
			ULRfUnitInfo = new RFUNITINFO[byULRfUnitNum];
			for (int i = 0; i < byULRfUnitNum; i++) {
				ULRfUnitInfo[i] = new RFUNITINFO(binBuf, _currentpos);
				_currentpos += ULRfUnitInfo[i].getSize();
			}
		}
		size = _currentpos - currentpos;
	}

	public int getSize() {
		return size;
	}
}
