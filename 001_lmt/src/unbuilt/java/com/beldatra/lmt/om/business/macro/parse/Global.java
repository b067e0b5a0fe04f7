/*
 * Shared constants and text helpers for macro parsing: layout sizes, numeric codes for database
 * data types and tree input types, the macro file name, and two static utilities. replace
 * substitutes every occurrence of a substring without rescanning inserted text, and readLine
 * returns the next meaningful line of a reader. The class is abstract and holds only static
 * members.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.util.DebugTracer;

import java.io.BufferedReader;
import java.io.IOException;

public abstract class Global
{
    public static final boolean IS_DEBUG          = false;

    public static final int SINGLEPAM_WIDTH       = 315;

    // 单个参数或者多个参数砖头宽度
    public static final int SINGLEPAM_INCR_WIDTH  = 60;

    public static final int SINGLEPAM_HEIGHT      = 65;

    public static final int LABLE_WIDTH           = 140;

    public static final int LABLE_HEIGHT          = 55;

    // 输入框的宽
    public static final int INPUTCP_WIDTH         = 150;

    public static final int INPUTCP_IPV6_WIDTH    = 300;

    // 输入框的高
    public static final int INPUTCP_HEIGHT        = 22;

    // 输入框和label 之间的间隔
    public static final int GRAP_WIDTH            = 3;

    // 输入框和label 之外的空间宽度
    public static final int WHOLD_WIDTH           = 303;

    public static final int WHOLD_IPV6_WIDTH      = 615;

    public static final int WHOLD_IPV6_INCR_WIDTH = 675;

    public static final int WHOLD_HEIGHT          = 55;

    public static final int INPUTCP_Y_POS         = 18;

    // Data types in the DB
    public static final int DATATYPE_DAT          = 0;

    public static final int DATATYPE_TEL          = 1;

    public static final int DATATYPE_STR          = 2;

    public static final int DATATYPE_ALL          = 5;

    public static final int DATATYPE_CPX          = 4;

    public static final int DATATYPE_CPX_ELSE     = 9;

    public static final int DATATYPE_IP           = 6;

    public static final int DATATYPE_PWD          = 8;

    public static final int DATATYPE_IPV6         = 7;

    // Input types in the mml tree
    public static final int INPUTTYPE_INT         = 1;

    public static final int INPUTTYPE_STR         = 2;

    public static final int INPUTTYPE_ERE         = 11;

    public static final int INPUTTYPE_LST         = 3;

    public static final int INPUTTYPE_MLS         = 4;

    public static final int INPUTTYPE_ALL         = 5;

    public static final int INPUTTYPE_BIT         = 6;

    public static final int INPUTTYPE_BCD         = 7;

    public static final int INPUTTYPE_IP          = 8;

    public static final int INPUTTYPE_PWD         = 9;

    public static final int INPUTTYPE_DATE        = 10;

    public static final int INPUTTYPE_COMPLEX_ELSE = 13;

    public static final int INPUTTYPE_IPV6 = 12;

    public static final int INPUTTYPE_ASSOCIATE = 14;
    
    public static final int INPUTTYPE_IP_ASSOCIATE = 15;

    public static final String PWD_SYMBOL         = "PWDSYMBOL:";

    public static final int INITIAL_CAPACITY      = 10;

    /**
     * Read once when the class loads, so later changes to the property have no effect.
     */
    public static final String NEW_LINE           = System.getProperty("line.separator");
    
    public static final String MACROFILENAME = "macro.ini";

    public static String replace(String source, String sFind, String sReplace)
    {
        // Any null argument yields null rather than an exception.
        if (null == source || null == sFind || null == sReplace)
        {
            return null;
        }

        // An empty search string would match at every position, so it also yields null.
        if ("".equals(sFind))
        {
            return null;
        }

        int i = 0, sFindidx = 0;
        sFindidx = source.indexOf(sFind);
        while (0 <= sFindidx)
        {
            if (0 < sFindidx)
            {
                i = sFindidx;
                source = source.substring(0, i) + sReplace
                        + source.substring(i + sFind.length());
            }
            else
            {
                // A match at index 0 has no prefix to keep, and i is left unchanged.
                source = sReplace + source.substring(i + sFind.length());
            }

            // The search resumes after the inserted text, so a replacement that contains sFind is
            // not scanned again: replace("aXbX","X","YX") matches at 1, gives "aYXbX", searches
            // again from 3, matches at 4 and returns "aYXbYX".
            sFindidx = source.indexOf(sFind, i + sReplace.length());
        }

        return source;
    }

    /**
     * The body is empty, so whatever is passed here is discarded.
     */
    public static void printDebug(String s)
    {
    }

    public static final int PARAM_LST_ENABLE_COMM_LIMIT = 7;
    public static final int PARAM_MLS_ENABLE_COMM_LIMIT = 5;
    public static final int PARAM_BIT_ENABLE_COMM_LIMIT = 4;
    
    /** 
     * 读取下一个有效行（跳过空行和注释行）
     * 
     * @param tempRF isDecrypt 
     * @return String
     */
    public static String readLine(BufferedReader tempRF, boolean isDecrypt)
    {
    	String lineString = null;
        try 
        {
			do
			{
				// Loops until a line is neither blank nor starts with '#' or ';'; end of stream or
				// an IOException returns null.
				lineString = tempRF.readLine();
				if(null == lineString)
				{
					return null;
				}
				// Unless decrypting, lines are trimmed before the blank and comment check, so
				// indented comments are skipped too.
				if(!isDecrypt)
				{
					lineString = lineString.trim();
				}
			} while (isLineStringRight(lineString));
		}
        catch (IOException ie)
		{
        	DebugTracer.trace(ie);
        	return null;			
		}
       
        return lineString;
    }
    
    /**
     * 是否为空行或注释行
     * 
     * @param lineString
     * @return
     */
    private static boolean isLineStringRight(String lineString)
    {
        // True means the line is skipped. The empty check runs first, so charAt(0) is never
        // reached on an empty line. When isDecrypt is set, a line of spaces is not empty and is
        // returned.
        return "".equalsIgnoreCase(lineString)
            ||'#' == lineString.charAt(0)
            ||';' == lineString.charAt(0);
    }
}
