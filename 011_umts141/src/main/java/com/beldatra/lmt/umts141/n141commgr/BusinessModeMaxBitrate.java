/*
 * Maps a selected E-DCH FRC mode index to its maximum bitrate constant through one shared
 * instance. Callers set the mode with setMaxBitrateMode and later read it with getMaxBitrate.
 * Because getInstance always returns the same object, a mode set by one caller is the mode every
 * other caller sees. The index is the FRC number minus one, so 0..7 select FRC 1..8 and any other
 * value yields 0.
 */
package com.beldatra.lmt.umts141.n141commgr;

/**
 * Max bitrate of the E-DCH FRC business modes.
 * 
 */

public class BusinessModeMaxBitrate
{
	/**
	 * EDCH_FRC_1_MAX_BITRATE=1353000.
	 */
	public final static int eDCH_FRC_1_MAX_BITRATE = 1353000;
	/**
	 * EDCH_FRC_2_MAX_BITRATE=2706000.
	 */
	public final static int eDCH_FRC_2_MAX_BITRATE = 2706000;
	/**
	 * EDCH_FRC_3_MAX_BITRATE=4050000.
	 */
	public final static int eDCH_FRC_3_MAX_BITRATE = 4050000;
	/**
	 * EDCH_FRC_4_MAX_BITRATE=507000.
	 */
	public final static int eDCH_FRC_4_MAX_BITRATE = 507000;
	/**
	 * EDCH_FRC_5_MAX_BITRATE=978000.
	 */
	public final static int eDCH_FRC_5_MAX_BITRATE = 978000;
	/**
	 * EDCH_FRC_6_MAX_BITRATE=1927800.
	 */
	public final static int eDCH_FRC_6_MAX_BITRATE = 1927800;
	/**
	 * EDCH_FRC_7_MAX_BITRATE=69000.
	 */
	public final static int eDCH_FRC_7_MAX_BITRATE = 69000;
	/**
	 * EDCH_FRC_8_MAX_BITRATE=11498000.
	 */
	public final static int eDCH_FRC_8_MAX_BITRATE = 11498000;
	/**
	 * Starts at 0, so a fresh instance reports 1353000.
	 */
	private int currFRCMaxBitrateMode = 0;
	private static BusinessModeMaxBitrate bitrate;

	private BusinessModeMaxBitrate()
	{

	}

	public static BusinessModeMaxBitrate getInstance()
	{
		// Created on the first call and reused after that.
		if (bitrate == null)
		{
			bitrate = new BusinessModeMaxBitrate();
		}
		return bitrate;
	}

	public void setMaxBitrateMode(int currFRCMaxBitrateMode)
	{
		// Stored as given, with no range check; an out-of-range value only shows up as 0 from
		// getMaxBitrate.
		this.currFRCMaxBitrateMode = currFRCMaxBitrateMode;
	}

	/**
	 * Get Real Max Bitrate Mode
	 * 
	 * @return int
	 * */
	public int getMaxBitrate()
	{
		int maxBitrate = 0;
		// For example, mode 6 gives 69000, while mode 8 or -1 falls to the default and gives 0.
		switch (currFRCMaxBitrateMode)
		{
		case 0:
			maxBitrate = BusinessModeMaxBitrate.eDCH_FRC_1_MAX_BITRATE; // MAX bitrate
															// 1
			break;
		case 1:
			maxBitrate = BusinessModeMaxBitrate.eDCH_FRC_2_MAX_BITRATE; // MAX bitrate
															// 2
			break;
		case 2:
			maxBitrate = BusinessModeMaxBitrate.eDCH_FRC_3_MAX_BITRATE; // MAX bitrate
															// 3
			break;
		case 3:
			maxBitrate = BusinessModeMaxBitrate.eDCH_FRC_4_MAX_BITRATE; // MAX bitrate
															// 4
			break;
		case 4:
			maxBitrate = BusinessModeMaxBitrate.eDCH_FRC_5_MAX_BITRATE; // MAX bitrate
															// 5
			break;
		case 5:
			maxBitrate = BusinessModeMaxBitrate.eDCH_FRC_6_MAX_BITRATE; // MAX bitrate
															// 6
			break;
		case 6:
			maxBitrate = BusinessModeMaxBitrate.eDCH_FRC_7_MAX_BITRATE; // MAX bitrate
															// 7
			break;
		case 7:
			maxBitrate = BusinessModeMaxBitrate.eDCH_FRC_8_MAX_BITRATE; // MAX bitrate
															// 8
			break;
		default:
			break;
		}
		return maxBitrate;
	}
}
