/*
 * Builds AnalyzeResult objects as anonymous subclasses. Each one's getErrorReason picks a
 * localized message from the Res resource bundle by the error code captured at creation and fills
 * it with the upper-cased parameter or command name. Base-format and command-visibility results
 * carry the ERROR type; length, format, range, invalid-value and duplicate-value results carry
 * WARNING. Factories given a null or empty name return null, so callers must check for null. A
 * code a factory does not handle is traced and falls back to the superclass's generic
 * type-and-code text. The bundle and the code-to-message cache are static and shared by every
 * result.
 */
package com.beldatra.lmt.om.component.syntaxanalyze;

import com.beldatra.lmt.util.DebugTracer;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**AnalyzeResult的工具类
 * <p>它包含一系列的静态工厂方法，是一种简单工厂模式的静态工具类，
 * 因此不可以被实例化，特此声明为abstract</p>
 * <p>所有的工厂方法都是返回一个AnalyzeResult子类的对象，不同的子类对象实例采用不同的策略处理错误原因。</p>
 *@see AnalyzeResult
 */
public abstract class ErrorResultUtilities
{
	/**
	 * Loaded once at class initialization. The base-format, visibility, length and format
	 * overrides reload the bundle into this same static field before use, while the value-range,
	 * invalid-value and duplicate-value messages read whatever it currently holds.
	 */
	private static ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.om.component.syntaxanalyze.Res");
	
	/**错误编号到错误描述的缓存，首次使用时创建*/
	private static Map<Integer, String> errorString = null;
	
	
/**
 * 生成因命令基本格式（分号、冒号、命令字）错误引起的语法错误，返回AnalyzeResult的生成类，使用内部类复写getErrorReason()方法
 * @param int errorCode 详细错误类型（基本格式）
 * @return AnalyzeResult 基本格式错误引起的语法错误
 */ 
    public static AnalyzeResult getBaseFormatAnalyzeResult(final int errorCode)
    {
		// errorCode is final so the anonymous subclass can read it in getErrorReason; it is also
		// passed to the superclass for the fallback text.
		return new AnalyzeResult(AnalyzeResult.ERROR,errorCode)
		{
			public String getErrorReason()
			{
                res = ResourceBundle.getBundle("com.beldatra.lmt.om.component.syntaxanalyze.Res");
				// Codes 1001 and 1002 share the NoCommandWord text; any code outside 1000 to 1004
				// is traced and falls through.
				switch(errorCode)
				{
					case 1000:
						return res.getString("NotEndWithSemicolon");
					case 1001:
					case 1002:
						return res.getString("NoCommandWord");
					case 1003:
						return res.getString("MutiSemicolon");
					case 1004:
						return res.getString("MutiColon");
				}
				
				DebugTracer.trace(4,"ErrorResultUtilities","getBaseFormatAnalyzeResult(String)",
						"Illegal ErrorCode "+errorCode);
				// The generic reason is built once and cached by the superclass; for an unknown
				// code 999 it reads Error Type:Error,Error Code:999.
				return super.getErrorReason();
			}
		};
    }
/**
 * 生成因命令字权限或不存在等因素出现的语法错误，返回AnalyzeResult的生成类，使用内部类复写getErrorReason()方法
 * @param int errorCode 详细错误类型（命令字权限或不存在）
 * @param String cmd 引起错误的命令字
 * @return AnalyzeResult 因命令字权限或不存在等因素出现的语法错误
 */ 
    public static AnalyzeResult getCmdVisiblityResult(final int errorCode, final String cmd)
    {
		// Every message embeds the upper-cased command, so a missing one yields no result object
		// at all.
		if(cmd == null || cmd.length() == 0)
		{
			DebugTracer.trace(4,
                "ErrorResultUtilities",
                "getCmdVisiblityResult(String,String)",
				"cmd is null or 0 size,cmd is " + cmd);
			return null;
		}
		
		return new AnalyzeResult(AnalyzeResult.ERROR,errorCode)
		{
			public String getErrorReason()
			{
				StringBuffer reason = new StringBuffer();
                res = ResourceBundle.getBundle("com.beldatra.lmt.om.component.syntaxanalyze.Res");
                // Example: code 1006 with cmd dsp gives DSP followed by the SystemCommandError
                // text, while 1005 puts the command between the ErrorCommand and Period texts.
                switch(errorCode)
				{
					case 1005:
		                reason.append(res.getString("ErrorCommand")).append(cmd.toUpperCase())
                              .append(res.getString("Period"));
		                return reason.toString();
	                case 1006:
						reason.append(cmd.toUpperCase()).append(res.getString("SystemCommandError"));
						return reason.toString();
	                case 1007:
						reason.append(cmd.toUpperCase()).append(res.getString("NoLocalCommandError"));
						return reason.toString();
				}
				
				DebugTracer.trace(4,
                    "ErrorResultUtilities", 
                    "getCmdVisiblityResult(String,String)", 
					"Illegal ErrorCode "+errorCode);
	            return super.getErrorReason();
            }
		};
	}
/**
 * 生成因参数值长度超出规定范围而引起的语法错误，返回AnalyzeResult的生成类，使用内部类复写getErrorReason()方法
 * @param int errorCode 详细错误类型（参数值长度超出规定范围）
 * @param int maxLength 参数值允许的最大长度
 * @param int minLength 参数值允许的最小长度
 * @param String paramName 引起错误的参数名
 * @return AnalyzeResult 因参数值长度超出规定范围而引起的语法错误
 */     
	public static AnalyzeResult getOutOfLengthResult(final int errorCode,
        final int maxLength, final int minLength,final String paramName)
	{
		// The parameter name fills the message, so a null or empty one makes the factory return
		// null.
		if(paramName == null || paramName.length() == 0)
		{
			DebugTracer.trace(4,
                "ErrorResultUtilities", 
                "getOutOfLengthResult(int,int,int,int,String,String)",
				"paramName is null or 0 size,paramName is "+paramName);
			return null;
		}
		
		return new AnalyzeResult(AnalyzeResult.WARNING,errorCode)
		{
			public String getErrorReason()
			{
				String[] filledStr;
                String reason;
                
                res = ResourceBundle.getBundle("com.beldatra.lmt.om.component.syntaxanalyze.Res");
                switch(errorCode)
				{
					// Both codes produce the same OutOfLength text.
					case 21007:
					case 21008:
						reason = res.getString("OutOfLength");
						filledStr = new String[2];
						filledStr[0] = paramName.toUpperCase();
						// A minimum of zero or less shows only the maximum; otherwise the
						// LengthArea pattern combines both. Example: min 0, max 32 fills index 1
						// with 32, while min 2, max 32 fills it with the LengthArea text for 2 and
						// 32.
						if(minLength <= 0)
						{
							filledStr[1] = String.valueOf(maxLength);
						}
						else
						{
							filledStr[1] = MessageFormat.format(res.getString("LengthArea"),
                                (Object[])new String[]{String.valueOf(minLength), String.valueOf(maxLength)});
						}
						
						// Index 0 of the OutOfLength pattern gets the upper-cased name, and index
						// 1 gets the length text built above.
						return MessageFormat.format(reason,(Object[])filledStr);
				}
                
                DebugTracer.trace(4, 
                    "ErrorResultUtilities", 
                    "getOutOfLengthResult(int,int,int,String)", 
                    "Illegal ErrorCode "+errorCode);
				return super.getErrorReason();
			}
		};
	}
/**
 * 生成因参数格式问题而引起的语法错误，返回AnalyzeResult的生成类，使用内部类复写getErrorReason()方法
 * @param int errorCode 详细错误类型（格式）
 * @param String param 引起错误的参数名
 * @return AnalyzeResult 因参数格式问题而引起的语法错误
 */      
	public static AnalyzeResult getSeniorParaFormatResult(final int errorCode,final String param)
	{
		if(param == null || param.length() == 0)
		{
			DebugTracer.trace(4,"ErrorResultUtilities","getSeniorParaFormatResult(int,String)",
				"param is null or 0 size,param is "+param);
			return null;
		}
		
		return new AnalyzeResult(AnalyzeResult.WARNING,errorCode)
		{
			public String getErrorReason()
			{
                res = ResourceBundle.getBundle("com.beldatra.lmt.om.component.syntaxanalyze.Res");
                // The code-to-message map is filled on the first call from any such result and
                // reused after that, keeping the texts the bundle held at that moment.
                if(null == errorString)
				{
					errorString = new HashMap<Integer, String>();
					errorString.put(21003,
                        res.getString("ParameterError"));
					errorString.put(21004,
                        res.getString("MustGiveParamNotGiven"));
					errorString.put(21005, 
                        res.getString("RedundantParameter"));
					errorString.put(21006,
                        res.getString("DuplicateParameter"));
					
					// Codes 21000 to 21002 all share the ParamFormatError text.
					errorString.put(21000,
                        res.getString("ParamFormatError"));
					errorString.put(21001,
                        res.getString("ParamFormatError"));
					errorString.put(21002,
                        res.getString("ParamFormatError"));
				}
				
				// Any code outside 21000 to 21006 is traced and falls back to the generic reason.
				if(!errorString.containsKey(errorCode))
				{
					DebugTracer.trace(4,
                        "ErrorResultUtilities", 
                        "getSeniorParaFormatResult(int,String)", 
						"Illegal ErrorCode "+errorCode);
	                return super.getErrorReason();					
				}
					
				StringBuffer reason = new StringBuffer();
				// Example: code 21006 with param x gives the DuplicateParameter text, then X, then
				// the Period text.
				reason.append(errorString.get(Integer.valueOf(errorCode))).append(param.toUpperCase())
                      .append(res.getString("Period"));
				return reason.toString();
			}
		};
	}
    
    public static AnalyzeResult getOutOfValueRangeResult(int errorCode, 
        String paramName, long[] ranges)
    {
    	// ranges must hold at least two start-end pairs and an even count; a single range is
    	// covered by the min/max overload instead.
    	if(paramName == null || paramName.length() == 0
    		|| ranges == null || ranges.length < 4 || ranges.length%2 != 0)
    	{
    		DebugTracer.trace(4,"ErrorResultUtilities","getOutOfValueRangeResult(int,String,int,int)",
    			"paras are not valid");
    		return null;
    	}
    	
    	return new AnalyzeResult(AnalyzeResult.WARNING,errorCode)
    	{
    		public String getErrorReason()
    		{
    			// Only 21012 gets the multi-range text built by the helper below; the arguments
    			// are checked once, at creation.
    			if(21012 == errorCode)
    			{
    				return doWarningOutOfValueRangeMutil(paramName,ranges);
    			}
    			
    			DebugTracer.trace(4,"ErrorResultUtilitieBatchBusinessConstant.javs","getOutOfValueRangeResult(int,String,long[])",
    				"Illegal ErrorCode "+errorCode);
				return super.getErrorReason();
    		}
    	};
    }
    
    /** ranges按[起始值,结束值]成对排列，起止相同时按单个值输出 */
    private static String doWarningOutOfValueRangeMutil(String paramName,long[] ranges)
    {
    	// This path reads the static bundle as it stands and does not reload it.
    	String temp =  res.getString("OutOfValueRangePreffix");
    	temp = MessageFormat.format(temp,(Object[])new String[]{paramName.toUpperCase()});
    	StringBuffer buffer = new StringBuffer(temp);
    	buffer.append(res.getString("Start"));
    	
    	long start = -1L;
    	long end = -1L;
    	// Steps two at a time, reading each pair as start and end; the even-length check in the
    	// caller keeps i+1 in range.
    	for(int i = 0; i<ranges.length; i+=2)
    	{
    		start = ranges[i];
    		end = ranges[i+1];
    		
    		// Equal bounds print as a single value through the Value pattern, and others through
    		// MinMax. Example: ranges {1,1,5,9} give the Value text for 1, then Comma, then the
    		// End pattern wrapped around the MinMax text for 5 and 9.
    		if(start ==  end)
			{
    			temp =  res.getString("Value");
    			temp = MessageFormat.format(temp,(Object[])new String[]{String.valueOf(start)});
			}
    		else
    		{
    			temp = res.getString("MinMax");
    			temp = MessageFormat.format(temp,(Object[])new String[]{String.valueOf(start),String.valueOf(end)});
    		}
    		
    		// Only the last pair is wrapped in End and gets no trailing Comma.
    		if(i == ranges.length-2)
    		{
    			temp = MessageFormat.format(res.getString("End"),(Object[])new String[]{temp});
    			buffer.append(temp);
    		}
    		else
    		{
    			buffer.append(temp);
    			buffer.append(res.getString("Comma"));
    		}
    	}
    	
    	return buffer.toString();
    }

    
    public static AnalyzeResult getOutOfValueRangeResult(final int errorCode, final String paramName, 
        final long minValue, final long maxValue)
    {
    	if(paramName == null || paramName.length() == 0)
    	{
    		DebugTracer.trace(4,"ErrorResultUtilities","getOutOfValueRangeResult(int,String,int,int)",
    			"paramName is null or 0 size.");
    		return null;
    	}
    	
    	return new AnalyzeResult(AnalyzeResult.WARNING,errorCode)
    	{
    		public String getErrorReason()
    		{
    			// The prefix and suffix patterns are joined before formatting, so indexes 0, 1 and
    			// 2 are the name, minimum and maximum wherever they appear in either part.
    			// Example: port, 1 and 65535 fill them with PORT, 1 and 65535.
    			if(21011 == errorCode)
    			{
                    String[] filledStr = new String[3];
                    filledStr[0] = paramName.toUpperCase();
                    filledStr[1] = String.valueOf(minValue);
                    filledStr[2] = String.valueOf(maxValue);
                    return MessageFormat.format(res.getString("OutOfValueRangePreffix") + 
                                                       res.getString("OutOfValueRangeSuffix"),
                                                (Object[])filledStr);
    			}
				DebugTracer.trace(4,"ErrorResultUtilities","getOutOfValueRangeResult(int,String,long,long)",
					"Illegal ErrorCode "+errorCode);
				return super.getErrorReason();
    		}
    	};
    }

    public static AnalyzeResult getInvalidParamValueResult(final int errorCode, final String paramName)
    {
    	if(paramName == null || paramName.length() == 0)
    	{
    		DebugTracer.trace(4,"ErrorResultUtilities","getInvalidParamValueResult(int,String,String)",
				"paramName is null or 0 size.");
			return null;
    	}
    	return new AnalyzeResult(AnalyzeResult.WARNING,errorCode)
    	{
    		public String getErrorReason()
    		{
    			// Only 21009 is handled; the upper-cased name fills index 0 of InvalidValue.
    			if(21009 == errorCode)
    			{
                    return MessageFormat.format(res.getString("InvalidValue"),
                        (Object[])new String[]{paramName.toUpperCase()});
				}
				DebugTracer.trace(4,
                    "ErrorResultUtilities",
                    "getInvalidParamValueResult(int,String,String)", 
					"Illegal ErrorCode "+errorCode);
				return super.getErrorReason();
    		}
    	};
    }
    
    public static AnalyzeResult getDuplicateParamValueResult(final int errorCode, final String paramName, 
    	final String duplicatedParamValue)
    {
    	if(paramName == null || paramName.length() == 0)
    	{
    		DebugTracer.trace(4,"ErrorResultUtilities","getDuplicateParamValueResult(int,String,String)",
				"paramName is null or 0 size.");
			return null;
    	}
    	return new AnalyzeResult(AnalyzeResult.WARNING,errorCode)
    	{
    		public String getErrorReason()
    		{
    			if(21010 == errorCode)
    			{
					String tip =  res.getString("DuplicateParamValue");
					// Index 0 is the upper-cased parameter name, and index 1 is the upper-cased
					// duplicated value.
					return MessageFormat.format(tip,(Object[])new String[]{paramName.toUpperCase(),duplicatedParamValue.toUpperCase()});
				}
				DebugTracer.trace(4,"ErrorResultUtilities","getDuplicateParamValueResult(int,String,String)",
					"Illegal ErrorCode "+errorCode);
				return super.getErrorReason();
    		}
    	};
    }
}
