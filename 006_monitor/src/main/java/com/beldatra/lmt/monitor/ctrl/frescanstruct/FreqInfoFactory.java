/*
 * Builds, on first request, a fixed list of nine FreqInfo band tables and returns the entry at the
 * list position equal to the band index. The list is shared static state, created lazily inside
 * the synchronized getter.
 */
package com.beldatra.lmt.monitor.ctrl.frescanstruct;

import java.util.ArrayList;

/**
 * band infomation manage. 
 */
public abstract class FreqInfoFactory
{
	/**
	 * Stays null until the first getFreqInfoInstance call and is assigned only there, under the
	 * class lock.
	 */
	private static ArrayList<FreqInfo> freqInfo = null;

	public static synchronized FreqInfo getFreqInfoInstance(int band)
	{
		if (freqInfo == null)
		{
			freqInfo = init();
		}
		// The band is used as a list index, so any value outside 0 to 8 throws
		// IndexOutOfBoundsException.
		return freqInfo.get(band);
	}

	/**
	 *@pre band info setting
	 *@post <code>new FreqInfo ArrayList
	 */
	private static ArrayList<FreqInfo> init()
	{
		ArrayList<FreqInfo> freqInfoList = new ArrayList<FreqInfo>(9);
		FreqInfo tmpFreqInfo = null;

		// Add order sets each band index, so inserting or reordering entries changes what every
		// later band number returns.
		tmpFreqInfo = new FreqInfo(9612, 9888, 0f, 0f, new int[] {});
		freqInfoList.add(tmpFreqInfo);// 0

		tmpFreqInfo = new FreqInfo(9262, 9538, 0f, 1850.1f, new int[] { 12, 37, 62, 87, 112, 137, 162, 187, 212, 237,
				262, 287 });
		freqInfoList.add(tmpFreqInfo);// 1

		tmpFreqInfo = new FreqInfo(937, 1288, 1525f, 0f, new int[] {});
		freqInfoList.add(tmpFreqInfo);// 2

		tmpFreqInfo = new FreqInfo(1312, 1513, 1450f, 1380.1f, new int[] { 1662, 1687, 1712, 1737, 1762, 1787, 1812,
				1837, 1862 });
		freqInfoList.add(tmpFreqInfo);// 3

		tmpFreqInfo = new FreqInfo(4132, 4233, 0f, 670.1f, new int[] { 782, 787, 807, 812, 837, 862 });
		freqInfoList.add(tmpFreqInfo);// 4

		tmpFreqInfo = new FreqInfo(4162, 4188, 0f, 670.1f, new int[] { 812, 837 });
		freqInfoList.add(tmpFreqInfo);// 5

		tmpFreqInfo = new FreqInfo(2012, 2338, 2100.0f, 2030.1f, new int[] { 2362, 2387, 2412, 2437, 2462, 2487, 2512,
				2537, 2562, 2587, 2612, 2637, 2662, 2687 });
		freqInfoList.add(tmpFreqInfo);// 6

		tmpFreqInfo = new FreqInfo(2712, 2863, 340.0f, 0f, new int[] {});
		freqInfoList.add(tmpFreqInfo);// 7

		tmpFreqInfo = new FreqInfo(8762, 8912, 0f, 0f, new int[] {});
		freqInfoList.add(tmpFreqInfo);// 8

		return freqInfoList;
	}
}
