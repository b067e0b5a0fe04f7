package com.beldatra.lmt.n141.util;

import java.util.HashMap;
import java.util.Map;

/**
 * the list of Constants that used in 141Test module are defined in this class.
 */
public final class Constants
{
    
    /**
     * the object map of every test item message factory. the relation map is
     * msg code to message factory class name.
     */
    public static final Map<String, String> N141TYPES = new HashMap<String, String>();
    /**
     * Runs once when the class loads, so the map is filled before any caller can read it. The map
     * is a plain mutable HashMap, and putting the same code again replaces the earlier class name.
     */
    static
    {
        // The key is the message code written as a decimal string, so a lookup must use exactly
        // this text. The value is a fully qualified class name kept as a string.
        N141TYPES.put("1962934288",
                "com.beldatra.lmt.n141.n141commgr.N141TestULPUCCHSetupRptAdapter"); //ID_141TEST_ULPUCCH_SETUP_RPT
    }
    
    /** transfer message command define. */
    public static final String TRANSCMDCODE = "MessageCode";

    /** uplink register name. */
    public static final String TESTULSETUP = "ID_141TEST_UL_SETUP_RPT";
    public static final String TESTULPUCCHSETUP = "ID_141TEST_ULPUCCH_SETUP_RPT";
    
    /** Nack indication suffix. */
    public static final String NACK = ".NACK";
    
    /** Ack indication suffix. */
    public static final String ACK = ".ACK";
    
    /** TAValue indication suffix. */
    public static final String TAVALUE = ".TAValue";
    
    /**statistics data is not available. */
    public static final String NA = "N/A";
}
