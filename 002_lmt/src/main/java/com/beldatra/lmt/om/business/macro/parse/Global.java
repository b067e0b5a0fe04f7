package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.util.DebugTracer;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * This class provides all of the global variables and
 * the global methods.
 */
public abstract class Global {

    /**
     * Whether debug or not.
     */
    public static final boolean IS_DEBUG = false;

    /**
     * This value provides the width of the
     * parameter input area.
     */
    public static final int SINGLEPAM_WIDTH = 315;

    /**
     * This value provides the incremental width of the
     * parameter input area.
     */
    public static final int SINGLEPAM_INCR_WIDTH = 60;

    /**
     * This value provides the height of the
     * parameter input area.
     */
    public static final int SINGLEPAM_HEIGHT = 65;

    /**
     * This value provides the width of the
     * parameter label.
     */
    public static final int LABLE_WIDTH = 140;
    /**
     * This value provides the height of the
     * parameter label.
     */
    public static final int LABLE_HEIGHT = 55;

    /**
     * This value provides the width of the
     * parameter input field.
     */
    public static final int INPUTCP_WIDTH = 150;

    /**
     * This value provides the width of the ipv6
     * parameter input field.
     */
    public static final int INPUTCP_IPV6_WIDTH = 300;

    /**
     * This value provides the height of the
     * parameter input field.
     */
    public static final int INPUTCP_HEIGHT = 22;

    /**
     * This value provides the gap width of the
     * control.
     */
    public static final int GRAP_WIDTH = 3;

    /**
     * This value provides the width of the whole input area.
     */
    public static final int WHOLD_WIDTH = 303;

    /**
     * This value provides the width of the whole input area of IPV6.
     */
    public static final int WHOLD_IPV6_WIDTH = 615;

    /**
     * This value provides the incremental width of the whole input area of IPV6.
     */
    public static final int WHOLD_IPV6_INCR_WIDTH = 675;

    /**
     * This value provides the height of the whole input area.
     * This value equal to <code>max(INPUTCP_HEIGHT, LABLE_HEIGHT)</code>
     * in order to adjust the height of the dailog, which can't be changed
     * dynamically, can't be less than the areas' height.
     */
    public static final int WHOLD_HEIGHT = 55;

    /**
     * This value provides the height of the Y position for the parameter input field.
     */
    public static final int INPUTCP_Y_POS = 18;

    /**
     * This value provides the parameter data type.
     */
    public static final int
    DATATYPE_DAT      = 0,
    DATATYPE_TEL      = 1,
    DATATYPE_STR      = 2,

    DATATYPE_ALL      = 5,

    DATATYPE_CPX      = 4,
    DATATYPE_CPX_ELSE = 9,

    DATATYPE_IP       = 6,
    DATATYPE_PWD      = 8,
    DATATYPE_IPV6     = 7;

    /**
     * This value provides the parameter input field type.
     */
    public static final int
    INPUTTYPE_INT       = 1,
    INPUTTYPE_STR       = 2,
    INPUTTYPE_ERE       = 11,
    INPUTTYPE_LST       = 3,
    INPUTTYPE_MLS       = 4,
    INPUTTYPE_ALL       = 5,
    INPUTTYPE_BIT       = 6,
    INPUTTYPE_BCD       = 7,
    INPUTTYPE_IP        = 8,
    INPUTTYPE_PWD       = 9, //password field
    INPUTTYPE_DATE      = 10, //date field
    INPUTTYPE_COMPLEX_ELSE = 13,
    INPUTTYPE_IPV6        = 12,
    INPUTTYPE_ASSOCIATE = 14,
    INPUTTYPE_IP_ASSOCIATE = 15;

    /**
     * This value provides the symbol for defining encrypted para
     * in mml form.
     */
    public static final String PWD_SYMBOL = "PWDSYMBOL:";

    /**
     * This value provides the initial capacity of all the hash map.
     */
    public static final int INITIAL_CAPACITY = 10;

    /**
     * Translate new line character from system name to String.
     */
    public static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * Name of the macro ini file.
     */
    public static final String MACROFILENAME = "macro.ini";

    //The num of line that one Panel can add
    public static final int PARAM_LST_ENABLE_COMM_LIMIT = 7;

    /**
     * Row limit for MLS parameter panels.
     */
    public static final int PARAM_MLS_ENABLE_COMM_LIMIT = 5;

    /**
     * Row limit for BIT parameter panels.
     */
    public static final int PARAM_BIT_ENABLE_COMM_LIMIT = 4;

    /**
     * Returns null if any argument is null or sFind is empty; an empty sFind would otherwise match
     * at every index. The search resumes after the inserted text, so replace("aa","a","aa") gives
     * "aaaa" and does not loop forever.
     */
    public static String replace(String source, String sFind, String sReplace) {
    	if (null == source || null == sFind || null == sReplace) {
    		return null;
		}
    	if (sFind.length() == 0) {
    		return null;
    	}

    	int sFindidx = source.indexOf(sFind);
    	while (0 <= sFindidx) {
    		// Index 0 has no prefix to keep, so only the tail is appended.
    		if (0 < sFindidx) {
    			source = source.substring(0,sFindidx) + sReplace
    					+ source.substring(sFindidx + sFind.length());
			}
    		else {
				source = sReplace
						+ source.substring(sFindidx + sFind.length());
    		}
    		sFindidx = source.indexOf(sFind, sFindidx + sReplace.length());
    	}

    	return source;
    }

    /**
     * Prints only when IS_DEBUG is set. Null and empty strings are shown as visible markers so
     * they can be told apart in the output.
     */
    public static void printDebug(String s) {
        if (IS_DEBUG) {
			if (null == s) {
				s = "[null]";
			}
			else if ("".equalsIgnoreCase(s)) {
				s = "[\"\"]";
			}
            System.out.println(s);
        }
    }

    //Read string from the file
    public static String readLine(BufferedReader tempRF, boolean isDecrypt)
    {
        String lineString;
        try
        {
            // Skips blank lines and lines starting with '#' or ';', and returns the first other
            // line, with whitespace trimmed unless isDecrypt is true. Returns null at end of
            // stream or on an IOException.
            do{
                lineString = tempRF.readLine();
                if(null == lineString)
                    return null;
                if(!isDecrypt)
                    lineString = lineString.trim();
            }while(isLineStringRight(lineString));

            return lineString;
        }
        catch(IOException ie)
        {
        	DebugTracer.trace(ie);
        }
        return null;
   }

    /**
     * Returns true for a line that should be skipped. The empty check comes first, so charAt(0) is
     * never called on "".
     */
    private static boolean isLineStringRight(String lineString){
        return ("".equalsIgnoreCase(lineString) )||(('#' == lineString.charAt(0))  || (';' == lineString.charAt(0)));
    }
}
