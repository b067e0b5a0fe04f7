/*
 * Gathers static constants for the syntax analyzer: IPv4 and IPv6 length bounds, the IPv4 section
 * count, number radix values, and the substrings or characters treated as illegal in parameter
 * values.
 */
package com.beldatra.lmt.om.component.syntaxanalyze;

/**
 * 语法分析中使用的常量，包括ip地址长度、进制类型以及参数中的不合法字符
 */
public final class Constant
{
	/**ip地址长度及段数的合法范围*/
	public static final int MIN_LENGTH_OF_IPV4 = 9;
	public static final int MAX_LENGTH_OF_IPV4 = 17;
	public static final int MIN_LENGTH_OF_IPV6 = 4;
	public static final int MAX_LENGTH_OF_IPV6 = 41;
	public static final int LEGAL_IPV4_SECTION_COUNT = 4;
	
	/**
	 * Each value equals the radix it names; for example, HEX_TYPE is 16.
	 */
	public static final int OCT_TYPE = 8;
	public static final int DEC_TYPE = 10;
	public static final int HEX_TYPE = 16;
	
	/**分析单个参数中的不合法字符*/
	public static final String[] INVALID_CHARS_OF_STRING_TYPE_PARAM = 
		{",",";","=","\"","'","%%","  ","+++","---    END"};
	/**分析单个参数中的不合法字符（特殊）*/
	public static final char[] INVALID_CHARS_OF_ALLSTRING_SPE_PARAM = 
		{';','"','\\'};
	/***分析含空格的参数的不合法字符*/
	public static final String[] INVALID_CHARS_OF_ALLSTRING_TYPE_PARAM = 
		{"%%","  ","+++","---    END"};
}
