/*
 * Carries a line number, that line's text and a must-confirm string as mutable properties, set one
 * by one after the no-argument constructor.
 */
package com.beldatra.lmt.om.component.syntaxanalyze;

/**
 * 这个类用于封装必须联动的检查结果的数据
 * 它包含三个属性，一个是出错的行，一个是出错时候原始的行上的数据信息，最后一个是必须联动的另外
 * 一个参数或参数值信息
 */
public class CheckMustResult
{
	/**
	 * -1 means no line has been set; the two strings start empty rather than null.
	 */
	private int lineNo = -1;  
	private String lineText = "";
	private String strMustBeConfirm = "";
	
	public CheckMustResult()
	{
	}
	
	public int getLineNo()
	{
		return lineNo;
	}

	public void setLineNo(int lineNo)
	{
		this.lineNo = lineNo;
	}

	public String getLineText()
	{
		return lineText;
	}

	public void setLineText(String lineText)
	{
		this.lineText = lineText;
	}

	public String getStrMustBeConfirm()
	{
		return strMustBeConfirm;
	}

	public void setStrMustBeConfirm(String strMustBeConfirm)
	{
		this.strMustBeConfirm = strMustBeConfirm;
	}

}
