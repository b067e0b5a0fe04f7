/*
 * Builds AnalyzeResult objects for syntax-analysis errors, one factory per error family. Each
 * factory first checks its arguments and returns null on bad input. Otherwise it returns an
 * anonymous AnalyzeResult whose getErrorReason picks text from the Res resource bundle by error
 * code only when the reason is asked for, filling in the captured command, parameter name or
 * numbers. Codes a factory does not handle are traced and left to the superclass reason. All
 * results share the static bundle field and the static errorString table.
 */
package com.beldatra.lmt.om.component.syntaxanalyze;

import com.beldatra.lmt.util.DebugTracer;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Error result getter
 * 
 */
public abstract class ErrorResultUtilities {
	/**
	 * Shared message bundle, loaded when the class initialises. Several getErrorReason bodies
	 * reassign it, while the value-range, invalid-value and duplicate-value reasons and
	 * doWarningOutOfValueRangeMutil read whatever it currently holds.
	 */
	private static ResourceBundle res =
		ResourceBundle.getBundle("com.beldatra.lmt.om.component.syntaxanalyze.Res");
	/**
	 * Code-to-prefix table for parameter-format errors, built on the first
	 * getSeniorParaFormatResult reason request and reused by every later result.
	 */
	private static Map<Integer, String> errorString = null;
	
	/**
	 * Result for basic command format errors
	 * @param errorCode
	 * @return AnalyzeResult
	 */
	public static AnalyzeResult getBaseFormatAnalyzeResult(int errorCode) {
		// The first constructor argument is 1 here and in getCmdVisiblityResult, and 2 in all the
		// parameter-level factories below.
		return new AnalyzeResult(1, 
				errorCode) {
			public String getErrorReason() {
				// Reloads the bundle into the shared static field before each lookup, so later
				// reasons that read res without reloading see this instance.
				res =
					ResourceBundle.getBundle("com.beldatra.lmt.om.component.syntaxanalyze.Res");
		        // Codes 1001 and 1002 map to the same NoCommandWord text; any code outside 1000 to
		        // 1004 goes to the default branch.
		        switch (errorCode) {
					case 1000:
						return res.getString("NotEndWithSemicolon");
					case 1001:
					case 1002:
						return res.getString("NoCommandWord");
					case 1003:
						return res.getString("MutiSemicolon");
					case 1004:
						return res.getString("MutiColon");
					default:
						DebugTracer.trace(4, "ErrorResultUtilities", 
								"getBaseFormatAnalyzeResult(String)", 
								"Illegal ErrorCode " + errorCode);
						return super.getErrorReason();	
		        }
		    }
		}; 
	}
	
	/**
	 * Result for command visibility errors
	 * @param errorCode
	 * @param cmd
	 * @return AnalyzeResult, or null if cmd is null or empty
	 */
	public static AnalyzeResult getCmdVisiblityResult(int errorCode, final String cmd) {
		// An empty or null command gives no result at all, so callers must handle a null return.
		if ((cmd == null) || (cmd.length() == 0))  {
			DebugTracer.trace(4, "ErrorResultUtilities", 
					"getCmdVisiblityResult(String,String)", 
					"cmd is null or 0 size,cmd is " + cmd);
			
			return null;
		}
		
		// The captured cmd is upper-cased in every message, so "dsp" is shown as DSP.
		return new AnalyzeResult(1, 
				errorCode) {
			public String getErrorReason() {
				StringBuffer reason = new StringBuffer();
				res =
					ResourceBundle.getBundle("com.beldatra.lmt.om.component.syntaxanalyze.Res");
				switch (errorCode) {
				
					case 1005:
						return reason.append(res.getString("ErrorCommand"))
						.append(cmd.toUpperCase())
				    	.append(res.getString("Period")).toString();	
						
					// For codes 1006 and 1007 the command comes first and the bundle text follows,
					// unlike code 1005, where the command sits between ErrorCommand and Period.
					case 1006:
						return reason.append(cmd.toUpperCase())
						.append(res.getString("SystemCommandError")) .toString();	
						
					case 1007:
						return reason.append(cmd.toUpperCase())
						.append(res.getString("NoLocalCommandError")) .toString();	
						
				    default:
				    	DebugTracer.trace(4, "ErrorResultUtilities", 
				    			"getCmdVisiblityResult(String,String)", 
								"Illegal ErrorCode " + errorCode);
						return super.getErrorReason();
				}
			}
		}; 
	}
	
	/**
	 * Result for a parameter value whose length is out of range
	 * @param errorCode
	 * @param maxLength
	 * @param minLength
	 * @param paramName
	 * @return AnalyzeResult, or null if paramName is null or empty
	 */
	public static AnalyzeResult getOutOfLengthResult(int errorCode, final int maxLength, 
			final int minLength, final String paramName) {
		// Only paramName is checked; maxLength and minLength are accepted as given.
		if ((paramName == null) || (paramName.length() == 0)) {
			DebugTracer.trace(4, "ErrorResultUtilities", 
					"getOutOfLengthResult(int,int,int,int,String,String)", 
					"paramName is null or 0 size,paramName is " + paramName);
			return null;
		}
		
		return new AnalyzeResult(2, 
				errorCode) {
			public String getErrorReason() {
				res =
					ResourceBundle.getBundle("com.beldatra.lmt.om.component.syntaxanalyze.Res");
				switch (errorCode) {
					case 21007:
					case 21008: {
						// OutOfLength is a MessageFormat pattern with two slots: the upper-cased
						// parameter name and the length text built below.
						String reason = res.getString("OutOfLength");
						String[] filledStr = new String[2];
						filledStr[0] = paramName.toUpperCase();
						
						// without a positive lower bound only the maximum is shown
						if (minLength <= 0) {
							filledStr[1] = String.valueOf(maxLength);
						}
						else {
							// For example, minLength 4 and maxLength 32 fill the LengthArea
							// pattern with "4" and "32", and that text goes into the second slot.
							// With minLength 0, the second slot is just "32".
							filledStr[1] = MessageFormat.format(res.getString("LengthArea"), 
									new String[] {String.valueOf(minLength), String.valueOf(maxLength)});
						}
						return MessageFormat.format(reason, filledStr);
					}
					
					default:
						DebugTracer.trace(4, "ErrorResultUtilities", 
								"getOutOfLengthResult(int,int,int,String)", 
								"Illegal ErrorCode " + errorCode);
						return super.getErrorReason();
				}
			}
		}; 
	}
	
	/**
	 * Result for parameter format errors
	 * @param errorCode
	 * @param param
	 * @return AnalyzeResult, or null if param is null or empty
	 */
	public static AnalyzeResult getSeniorParaFormatResult(int errorCode, final String param) {
		if ((param == null) || (param.length() == 0)) {
			DebugTracer.trace(4, "ErrorResultUtilities", 
					"getSeniorParaFormatResult(int,String)", 
					"param is null or 0 size,param is " + param);
			return null;
		}
		return new AnalyzeResult(2, 
				errorCode) {
			public String getErrorReason() {
				res =
					ResourceBundle.getBundle("com.beldatra.lmt.om.component.syntaxanalyze.Res");
		        StringBuffer reason = new StringBuffer();
		        
		        // The table is filled from the bundle only once, so its texts stay as they were
		        // when the first parameter-format reason was requested. Codes 21000 to 21002 share
		        // the ParamFormatError text.
		        if (null == errorString) {
		        	errorString = new HashMap<Integer, String>();
		        	
		        	errorString.put(21003, 
		        			res.getString("ParameterError"));
		        	errorString.put(21004, 
		        			res.getString("MustGiveParamNotGiven"));
		        	errorString.put(21005, 
		        			res.getString("RedundantParameter"));
		        	errorString.put(21006, 
		        			res.getString("DuplicateParameter"));
		        	errorString.put(21000, 
		        			res.getString("ParamFormatError"));
		        	errorString.put(21001, 
		        			res.getString("ParamFormatError"));
		        	errorString.put(21002, 
		        			res.getString("ParamFormatError"));
		        }
		        
		        // check validity of error code
		        if (false == errorString.containsKey(new Integer(errorCode))) {
		        	// Codes missing from the table, such as 21007, fall back to the superclass
		        	// reason.
		        	DebugTracer.trace(4, "ErrorResultUtilities", 
					"getSeniorParaFormatResult(int,String)", 
					"Illegal ErrorCode " + errorCode);
					return super.getErrorReason();
		        }
		        
		        // compose string
		        reason.append(errorString.get(new Integer(errorCode)))
		        .append(param.toUpperCase())
		        .append(res.getString("Period"));
		        	
		        return reason.toString();
			}
		}; 
	}
	
	/**
	 * Builds a value-range error for several allowed ranges, given as flat pairs: ranges[0..1] is
	 * the first range, ranges[2..3] the next, and so on.
	 */
	public static AnalyzeResult getOutOfValueRangeResult(
			int errorCode, final String paramName, 
			final long[] ranges) {
		
		// At least two pairs are required, and the array length must be even. Length 2 is rejected
		// as too short, and length 5 is rejected as odd.
		if ((paramName == null) || (paramName.length() == 0)
				|| (ranges == null) || (ranges.length < 4) || (ranges.length % 2 != 0) ) {
			
			DebugTracer.trace(4, "ErrorResultUtilities", 
					"getOutOfValueRangeResult(int,String,int,int)", 
					"paras are not valid");
			return null;
		}
		
		return new AnalyzeResult(2, 
				errorCode) {
			public String getErrorReason() {
				// Only code 21012 gets the multi-range text; other codes are traced and use the
				// superclass reason.
				if (21012 == errorCode) {
					return doWarningOutOfValueRangeMutil(paramName, ranges);
				}
				
				DebugTracer.trace(4, "ErrorResultUtilitieBatchBusinessConstant.javs", 
		    			"getOutOfValueRangeResult(int,String,long[])", 
						"Illegal ErrorCode " + errorCode);
				return super.getErrorReason();
			}
		}; 
	}
	
	/**
	 * Joins each pair into one message. For example, {1,1,5,10} gives the prefix and Start, then
	 * the Value text for 1 and a Comma, then the MinMax text for 5 and 10, wrapped by End.
	 */
	private static String doWarningOutOfValueRangeMutil(final String paramName, 
			final long[] ranges) {
		
		String temp = res.getString("OutOfValueRangePreffix");
		temp = MessageFormat.format(temp, new String[] {paramName.toUpperCase()});

		StringBuffer buffer = new StringBuffer(temp);
		// The prefix only carries the parameter name; the Start text follows it and opens the list
		// of ranges.
		buffer.append(res.getString("Start"));
		
		long start;
		long end;
		// Stepping by two relies on the even length checked in getOutOfValueRangeResult; an odd
		// array would read past its end at ranges[i + 1].
		for (int i = 0; i < ranges.length; i += 2) {
			start = ranges[i];
			end = ranges[i + 1];
			
			// a range with equal bounds is a single value
			if (start == end) {
				temp = res.getString("Value");
				temp = MessageFormat.format(temp, new String[] {String.valueOf(start)});
			}
			else {
				temp = res.getString("MinMax");
				temp = MessageFormat.format(
						temp, new String[] {String.valueOf(start), String.valueOf(end)});
			}
			
			// the last range closes the list
			if (i == ranges.length - 2) {
				// The End pattern takes the last range text as its argument rather than being
				// appended after it, so no Comma follows the final range.
				temp = MessageFormat.format(res.getString("End"), new String[] {temp});
				buffer.append(temp);
			}
			else {
				buffer.append(temp);
				buffer.append(res.getString("Comma"));
			}
		}
			
		return buffer.toString();
	}
	
	/**
	 * Result for a parameter value out of [minValue, maxValue]
	 * @param errorCode
	 * @param paramName
	 * @param minValue
	 * @param maxValue
	 * @return AnalyzeResult, or null if paramName is null or empty
	 */
	public static AnalyzeResult getOutOfValueRangeResult(
			int errorCode, final String paramName, 
			final long minValue, final long maxValue) {
		
		if((paramName == null) || (paramName.length() == 0)) {
			DebugTracer.trace(4, "ErrorResultUtilities", 
					"getOutOfValueRangeResult(int,String,int,int)", 
					"paramName is null or 0 size.");
			return null;
		}
		
		return new AnalyzeResult(2, 
				errorCode) {
			public String getErrorReason() {
				if (21011 == errorCode) {
					String[] filledStr = new String[3];
					filledStr[0] = paramName.toUpperCase();
					filledStr[1] = String.valueOf(minValue);
					filledStr[2] = String.valueOf(maxValue);
					// The prefix and suffix patterns are joined and then formatted once, so their
					// placeholders share one argument array: name at 0, minimum at 1, maximum at
					// 2.
					return MessageFormat.format(res.getString("OutOfValueRangePreffix") + res.getString("OutOfValueRangeSuffix"), 
							filledStr);
				}
				
				DebugTracer.trace(4, "ErrorResultUtilities", 
		    			"getOutOfValueRangeResult(int,String,long,long)", 
						"Illegal ErrorCode " + errorCode);
				return super.getErrorReason();
			}
		}; 
	}
	
	public static AnalyzeResult getInvalidParamValueResult(
			int errorCode, final String paramName) {
		
		if((paramName == null) || (paramName.length() == 0)) {
			DebugTracer.trace(4, "ErrorResultUtilities", 
					"getInvalidParamValueResult(int,String,String)", 
					"paramName is null or 0 size.");
			return null;
		}
		
		return new AnalyzeResult(2, 
				errorCode) {
			public String getErrorReason() {
				if (21009 == errorCode) {
					// Only code 21009 is formatted; the InvalidValue pattern receives the
					// upper-cased name as its single argument.
					return MessageFormat.format(res.getString("InvalidValue"), new String[] {paramName.toUpperCase()});
				}

				DebugTracer.trace(4, "ErrorResultUtilities", 
		    			"getInvalidParamValueResult(int,String,String)", 
						"Illegal ErrorCode " + errorCode);
				return super.getErrorReason();
			}
		}; 
	}
	
	public static AnalyzeResult getDuplicateParamValueResult(
			int errorCode, final String paramName, final String duplicatedParamValue) {
		
		if((paramName == null) || (paramName.length() == 0)) {
			DebugTracer.trace(4, "ErrorResultUtilities", 
					"getDuplicateParamValueResult(int,String,String)", 
					"paramName is null or 0 size.");
			return null;
		}
		
		return new AnalyzeResult(2, 
				errorCode) {
			public String getErrorReason() {
				if (21010 == errorCode) {
					String tip = res.getString("DuplicateParamValue");
					String[] filledStr = new String[2];
					filledStr[0] = paramName.toUpperCase();
					// duplicatedParamValue is not checked by the factory and is upper-cased
					// together with the name when the reason is built.
					filledStr[1] = duplicatedParamValue.toUpperCase();
					return MessageFormat.format(tip, filledStr);
				}

				DebugTracer.trace(4, "ErrorResultUtilities", 
		    			"getDuplicateParamValueResult(int,String,String)", 
						"Illegal ErrorCode " + errorCode);
				return super.getErrorReason();
			}
		}; 
	}
}
