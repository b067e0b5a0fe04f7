/*
 * Holds string constants shared by the client: a table of codes and class names, message
 * identifiers and key names, dot-prefixed suffixes, and a placeholder text.
 */
package com.beldatra.lmt.umts141.util;

/**
 * This class encapsulates all the constants in the LMT141 client.
 */

public final class Constants
{
	/**
	 * Each row pairs a numeric code, held as a string, with a fully qualified class name.
	 */
	public final static String N141TYPES [][] = 
		{		
			{"1962934288", "com.beldatra.lmt.n141.n141commgr.N141TestULPUCCHSetupRptAdapter"},
		};
	
	public final static String TRANSCMDCODE="MessageCode";
	
	public final static String TESTULSETUP="ID_141TEST_UL_SETUP_RPT";
	public final static String TESTULPUCCHSETUP="ID_141TEST_ULPUCCH_SETUP_RPT";
	public final static String NACK = ".NACK";
    public final static String ACK = ".ACK";
    public final static String TAVALUE = ".TAValue";
	public final static String NA ="N/A";
}
