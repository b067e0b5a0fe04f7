package com.beldatra.lmt.om.component.syntaxanalyze;

/**
 *语法分析器结果类
 *
 *<p>所有错误都按照类型以及错误号来区分。如果错误存在一致的地方，则采用统一的工具类进行转换，例如ErrorResultUtilities工具类，采用统一的
 *静态工厂方法，生成错误原因  </p>
 *
 *<p>这个类可以被扩展，以增加从错误号获取到错误原因映射的方式(即复写<code>getErrorReason()</code>)。</p>
 *
 *@see ErrorResultUtilities
 */
public class AnalyzeResult
{
	
/**错误类型，错误*/
	public static final int ERROR = 1;
/**错误类型，警告*/
	public static final int WARNING = 2;
	
/**错误类型，默认为0，表示无错误*/		
	private int errorType = 0;
/**错误编号，默认为0，表示无错误*/
	private int errorCode = 0;
/**错误原因,即包含错误类型，例如错误，错误编号，错误描述的字符串*/
	private String defaultErrorReason = null;
	
	
/**
 * 构造一个指定错误类型，指定错误编号的AnalyzeResult
 * 
 * @param int errorType 错误类型
 * @param int errorCode 错误编号
 */
	public AnalyzeResult(int errorType, int errorCode)
	{
		// Type is expected to be ERROR or WARNING; anything else is reported as a warning by
		// getErrorReason.
		this.errorType = errorType;
		this.errorCode = errorCode;
	}
    
/**
 * 构造一个指定错误类型的AnalyzeResult，错误编号为默认值0
 * 
 * @param int errorType 错误类型
 */
	public AnalyzeResult(int errorType)
    {
        // The error code keeps its default of 0.
        this.errorType = errorType;
    }
	
	public int getErrorType()
	{
		return errorType;
	}
	
/**
 * 获取默认的错误原因,返回包含错误类型，例如错误，错误编号，错误描述的字符串
 * 
 * @return String 错误原因
 * @see ErrorResultUtilities
 */
	public String getErrorReason()
	{
		// The reason text is built once and then cached, since type and code never change after
		// construction.
		if(defaultErrorReason != null)
		{
			return defaultErrorReason;
		}
		
		StringBuffer errorReason = new StringBuffer("Error Type:");
		// Any type other than ERROR, including 0, prints as a warning.
		errorReason.append(errorType == ERROR ? "Error," : "Warning,");
		errorReason.append("Error Code:" + errorCode);
		defaultErrorReason = errorReason.toString();
		return defaultErrorReason;
	}

}
