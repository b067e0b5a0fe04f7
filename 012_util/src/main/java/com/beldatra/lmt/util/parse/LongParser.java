/*
 * Static helpers that turn big-endian bytes into numbers, either widening signed reads to unsigned
 * values or rendering them as text, where a per-width marker value prints as "N/A". Every
 * ByteBuffer read here uses an absolute index, so the buffer's position is left unchanged.
 */
package com.beldatra.lmt.util.parse;

import java.nio.ByteBuffer;

public final class LongParser
{
	private LongParser()
	{

	}

	/**
	 * Reads the bytes as a big-endian unsigned value; returns -1 when more than 8 bytes are given.
	 */
	public static long parseLong(byte[] bts)
	{
		// Example: {0x01, 0x02} gives (0x01 << 8) + 0x02 = 258, and an empty array gives 0; with
		// exactly eight bytes the first byte's top bit lands in the sign bit, so the result can be
		// negative.
		long value = 0;

		if (bts.length > 8)
		{
			return -1L;
		}

		for (int i = 0; i < bts.length; i++)
		{
			// Masking with 0xff keeps a negative byte from sign-extending before the shift, so
			// each byte adds only its own eight bits.
			value += (((0xffL) & bts[i]) << (bts.length - i - 1) * 8);
		}

		return value;
	}

	/**
	 * Copies length bytes starting at absolute index off and decodes them with parseLong, so more
	 * than eight bytes yields -1; an index past the buffer's limit throws
	 * IndexOutOfBoundsException.
	 */
	public static long buildBusinessData(ByteBuffer buf, int off, int length)
	{
		byte[] bytes = new byte[length];

		for (int i = 0; i < length; i++)
		{
			bytes[i] = buf.get(off + i);
		}

		return parseLong(bytes);
	}

	// Marker values that stand for "no valid value" in the received data
	private static final int INT_INVALID = 0x7fffffff;

	private static final int UNSIGN_INT_INVALID = 0xffffffff;

	private static final int SHORT_INVALID = 0x7fff;

	/**
	 * Kept as a short (-1); comparing it with the int result of getShort widens it back to -1, so
	 * it matches a raw 0xFFFF.
	 */
	private static final short UNSIGN_SHORT_INVALID = (short) 0xffff;

	private static final int BYTE_INVALID = 0x7f;

	private static final byte UNSIGN_BYTE_INVALID = (byte) 0xff;

	private static final String INVALID_VALUE = "N/A";

	/**
	 * Adds 2^32 to a negative read, so 0xFFFFFFFF (-1) becomes 4294967295 and the result lies in
	 * 0..4294967295.
	 */
	public static long getLongValueFromInt(ByteBuffer buf, int position)
	{
		int returnValue = buf.getInt(position);
		long longValue = returnValue;
		if (returnValue < 0)
		{
			longValue = returnValue + 0x100000000L;
		}
		return longValue;
	}

	public static long getLongValueFromInt(int returnValue)
	{
		long longValue = returnValue;
		if (returnValue < 0)
		{
			longValue = returnValue + 0x100000000L;
		}
		return longValue;
	}

	public static String intValueToString(ByteBuffer buf, int position)
	{
		int returnValue = buf.getInt(position);

		if (INT_INVALID == returnValue)
		{
			return INVALID_VALUE;
		}

		return Long.toString(returnValue);
	}

	public static String unsignIntValueToString(ByteBuffer buf, int position)
	{
		int returnValue = buf.getInt(position);

		// The marker equals -1, so a read of all ones yields "N/A"; any other value prints
		// unsigned.
		if (UNSIGN_INT_INVALID == returnValue)
		{
			return INVALID_VALUE;
		}

		return Long.toString(returnValue & 0xffffffffL);
	}

	public static String shortValueToString(ByteBuffer buf, int position)
	{
		int returnValue = buf.getShort(position);

		// The read is sign-extended, so only a raw 0x7FFF (32767) maps to "N/A"; a raw 0xFFFF
		// prints as -1.
		if (SHORT_INVALID == returnValue)
		{
			return INVALID_VALUE;
		}

		return Integer.toString(returnValue);
	}

	public static String unsignShortValueToString(ByteBuffer buf, int position)
	{
		int returnValue = buf.getShort(position);

		if (UNSIGN_SHORT_INVALID == returnValue)
		{
			return INVALID_VALUE;
		}

		return Integer.toString(returnValue & 0xffff);
	}

	public static String byteValueToString(ByteBuffer buf, int position)
	{
		int returnValue = buf.get(position);

		if (BYTE_INVALID == returnValue)
		{
			return INVALID_VALUE;
		}

		return Integer.toString(returnValue);

	}

	public static String unsignByteValueToString(ByteBuffer buf, int position)
	{
		int returnValue = buf.get(position);

		if (UNSIGN_BYTE_INVALID == returnValue)
		{
			return INVALID_VALUE;
		}

		return Integer.toString(returnValue & 0xff);

	}

	/**
	 * Treats the input as a sign-extended 16-bit value: -1 becomes 65535 and -32768 becomes 32768,
	 * while an input below -65536 stays negative.
	 */
	public static int getUIntFromInt(int input)
	{
		int result = input;
		if (input < 0)
		{
			result = input + 0x10000;
		}
		return result;
	}

	public static int getIntValueFromShort(ByteBuffer buf, int position)
	{
		int returnValue;
		short shortValue = buf.getShort(position);
		returnValue = shortValue;
		if (shortValue < 0)
		{
			returnValue = shortValue + 0x10000;
		}
		return returnValue;
	}

	/**
	 * Widens one byte to 0..255, e.g. 0x80 (-128) gives 128.
	 */
	public static int getShortValueFromByte(ByteBuffer buf, int position)
	{
		int returnValue;
		byte byteValue = buf.get(position);
		returnValue = byteValue;
		if (byteValue < 0)
		{
			returnValue = byteValue + 0x100;
		}
		return returnValue;
	}
}
