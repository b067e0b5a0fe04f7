/*
 * Reads signed integers of 1 to 4 bytes from a byte array, using the big- or little-endian order
 * chosen at construction. setBytes must be called before any read. Positions are not checked, so
 * reading past the end throws ArrayIndexOutOfBoundsException. getMultibytes picks the reader by
 * size.
 */
package com.beldatra.lmt.monitor.ctrl;

import com.beldatra.lmt.util.DebugTracer;

public class FreqByteBuffer
{
	private byte[] byteArr;
	private boolean isBigOrder;
	public FreqByteBuffer(boolean isBigOrder)  {
		this.isBigOrder = isBigOrder;
	}
	public void setBytes(byte[] bytes) {
		byteArr = bytes;
	}
	public int getMultibytes(int size) {
		return getMultibytes(size,0);
	}
	public int getMultibytes(int size,int pos) {
		if(1 == size ) {
			return getByte(pos);
		}else if(2 == size) {
			return getShort(pos);
		}else if(3 == size) {
			return getTreeBytesData(pos);
		}else if(4 == size) {
			return getInt(pos);
		}else {
			// Any other size logs a warning and returns 0, which looks the same as a real zero
			// value.
			DebugTracer.traceWarning("FreqByteBuffer getMultibytes : wrong size " + size);
			return 0;
		}
	}
	public int getInt(int pos)
	{
		if(isBigOrder) {
			// In big-endian order, bytes 00 00 01 02 at pos give 258. In little-endian order, the
			// same bytes are read in reverse order.
			return makeInt(byteArr[pos ], byteArr[pos + 1],
					byteArr[pos + 2], byteArr[pos + 3]);
		}else {
			return makeInt(byteArr[pos +3], byteArr[pos + 2],
					byteArr[pos + 1], byteArr[pos ]);
		}
	}
	public  int getTreeBytesData(int pos) {
		if(isBigOrder) {
			return makeTreeBytes(byteArr[pos ], byteArr[pos + 1], byteArr[pos + 2]);
		}else {
			return makeTreeBytes(byteArr[pos +2], byteArr[pos + 1], byteArr[pos ]);
		}
	}
	public short getShort(int pos)
	{
		if(isBigOrder) {
			return makeShort(byteArr[pos], byteArr[pos + 1]);
		}else {
			return makeShort(byteArr[pos + 1], byteArr[pos]);
		}
	}
	public char getChar(int pos)
	{
		if(isBigOrder) {
			return  makeChar(byteArr[pos], byteArr[pos + 1]);
		}else {
			return  makeChar(byteArr[pos + 1], byteArr[pos]);
		}
	}
	public byte getByte(int pos)
	{
		return byteArr[pos];
	}
	private static short makeShort(byte b1, byte b0)
	{
		// b1 is sign-extended, so the high byte keeps its sign after the cast to short.
		return (short) ((b1 << 8) | (b0 & 0xff));
	}
	private static char makeChar(byte b1, byte b0)
	{
		return (char) ((b1 << 8) | (b0 & 0xff));
	}
	private static int makeInt(byte b3, byte b2, byte b1, byte b0)
	{
		// Masking with 0xff stops each byte's sign from spreading into the higher bits.
		return (b3 & 0xff) << 24 | (b2 & 0xff) << 16 | (b1 & 0xff) << 8 | (b0 & 0xff) << 0;
	}

	public static int makeTreeBytes(byte b2, byte b1, byte b0) {
		int a = (b2 & 0xff) << 16 | (b1 & 0xff) << 8 | (b0 & 0xff) << 0;
		// Sign-extends the 24-bit value. For example, FF FF FE gives 16777214, which is above
		// 8388607, so 16777216 is subtracted to give −2.
		if(a>Math.pow(2, 23)-1) {
			return (int) (a-Math.pow(2, 24));
		}else {
			return a;
		}
	}
}
