package com.beldatra.lmt.n141.n141gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** 
 * @类型名 com.beldatra.lmt.n141.n141gui.LongDocument
 */
public class LongDocument extends PlainDocument{

	LongTextFiled longfield = null;
	
	private boolean bFloat = false;
	
	private int pointAfterLimit = 2;
	
	private int iCurRadix = LongTextFiled.DEC;
	
	/**
	 * Reused by every insert to build the candidate text. It is cleared at the start of each
	 * insertString call.
	 */
	private StringBuffer strBuf = new StringBuffer();

	/** 
	 * @param longfield
	 */
	public LongDocument(LongTextFiled longfield) {
		this.longfield = longfield;
	}
	
	/**
	 * 功能描述: 设置进制位
	 * @param iRadix
	 */
	public void setRadix( int iRadix ) {
		iCurRadix = iRadix;
	}	
	
	/**
	 * 功能描述: 检查十进制的数字字符,负号忽纳
	 * @param strDecNum
	 * @return
	 */
	private boolean isDecNumber(String strDecNum) {
		// An empty string passes, so a lone "-" goes on to the range check. With bFloat on, any
		// number of dots passes here; checkDot limits them.
		for( int i = 0; i < strDecNum.length(); i++ ) {
			char cNum = strDecNum.charAt(i);
			
			if (bFloat)
			{
				if( !isValidFloatChar( cNum ) ) {
					return false;
				}
			}
			else
			{
				if( !isValidDecChar( cNum ) ) {
					return false;
				}
			}
		}
		return true;
	}	
	
	private boolean isValidDecChar (char cNum)
	{
		return '0' <= cNum && cNum <= '9';
	}
	
	private boolean isValidFloatChar (char cNum)
	{
		return isValidDecChar(cNum) || cNum == '.';
	}
	
	public void setFloat(boolean tmpFloat)
	{
		this.bFloat = tmpFloat;
	}
		
	/**
	 * 功能描述: 检查十六进制是否为合法字符,负号忽纳
	 * @param strHexNum
	 * @return boolean
	 */
	private boolean isHexNumber( String strHexNum ) {
		// Upper-casing lets lower-case a-f pass the A-F test below.
		String strTemp = strHexNum.toUpperCase();
		for( int i = 0; i < strTemp.length(); i++ ) {
			char cNum = strTemp.charAt(i);
			if( !isValidDecChar( cNum ) 
				&& ( '\u0041' > cNum || '\u0046' < cNum ) ) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 功能描述: 检查添加的字符是否为合法字符,允上负字符'-'
	 * @param strNewValue
	 * @return boolean
	 */
	private boolean checkInput(String strNewValue) {
		// Only a leading minus is removed, so a minus anywhere else fails the character check.
		if( strNewValue.startsWith("-") ) {//首位为'-'，剪裁首位字符，字符串传入内部做校验
			return checkInputIgnoreMinus( strNewValue.substring(1) );
		}
		return checkInputIgnoreMinus( strNewValue );
	}
	
	private boolean checkInputIgnoreMinus( String strNewValue ) {
		boolean isValid = true;
		// A radix other than DEC or HEX passes this check, but checkRange then rejects it.
		switch( iCurRadix ) {
		case LongTextFiled.DEC: {
			if( !isDecNumber( strNewValue ) ) {
				isValid = false;
			}
			break;
		}			
		case LongTextFiled.HEX: {
			if( !isHexNumber( strNewValue ) ) {
				isValid = false;
			}
			break;
		}
		}
		return isValid;
	}
	
	/**
	 * 功能描述: 重写PlainDocment的方法，进行文本的校验和格式处理
	 * @param offs
	 * @param str
	 * @param a
	 * @exception BadLocationException
	 */
	public void insertString( int offs, String str, AttributeSet a)
		throws BadLocationException {
		// Checks run on the whole text as it would read after the insert. For example, "12" with
		// "5" inserted at offset 1 gives "152".
		String oldValue = getText(0, getLength());
		
		strBuf.delete(0, strBuf.length());
		strBuf.append( oldValue );
		strBuf.insert(offs, str);
		
		String strNewValue = strBuf.toString();
		String tempString = null;
		//实际校验数值时，进行去除负号字符的数据，避免第2位'0'的判定
		if (strNewValue.startsWith("-"))
		{
			tempString = strNewValue.substring(1);
		}
		else
		{
			tempString = strNewValue;
		}
		//第2位为'0'时,不予输入
		if(tempString.length() > 1 && tempString.startsWith("00")){
			return ;
		}
		//检查小数点后最多位
		if (!checkDot(strNewValue))
		{
			return;
		}
		//检查输入是否为合法字符输入
		if( !checkInput( strNewValue ) ) {
			return;
		}
		//检查输入数字是否在范围里
		if( !checkRange(strNewValue) ) {
			return;
		}
		// Hex letters are always stored upper-case.
		super.insertString(offs, str.toUpperCase(), a);
	}
	
	/**
	 * 功能描述: 检查小数点后最多两位
	 * @param value
	 * @return
	 */
	private boolean checkDot(String value)
	{
		int iDotIndex = value.indexOf(".");
		
		if (iDotIndex != -1)
		{
			//已经存在，不允许再输入
			if (value.indexOf(".", iDotIndex+1) != -1)
			{
				return false;
			}
			
			// With a limit of 2, "1.234" has its dot at index 1 and 5 - 1 = 4 > 3, so it is
			// rejected. "1.23" gives 3 and is accepted.
			if ((value.length() - iDotIndex) > (pointAfterLimit+1))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 功能描述: 按照进制检查数字是否超出范围
	 * @param value
	 * @return boolean
	 */
	private boolean checkRange(String value) {
		// A parse failure, such as a lone "." in decimal mode, counts as out of range and blocks
		// the insert.
		try {
			switch( iCurRadix ) {
			case LongTextFiled.DEC: {
				return checkDECRang(value);
			}
			case LongTextFiled.HEX: {
				return checkHEXRang(value);
			}
			}
			return false;
		} catch( NumberFormatException e ) {
			return false;
		}
	}

	 /**
	 * 功能描述: 检验十六进制数字是否在范围
	 * @param value
	 * @return boolean
	 */
	private boolean checkHEXRang(String value) {
		long longValue = 0L;
		 
		// strMin and strMax go through Long.decode, so hex bounds need a "0x" prefix or they are
		// read as decimal. These exceptions are not caught inside this method.
		long minHEXValue = Long.decode(longfield.strMin);
		if( value.startsWith("-") ) {
			if( minHEXValue >= 0 ) {
				 return false;
			}
			// A lone minus is accepted so that a negative number can be typed one character at a
			// time.
			if( value.equals("-") ) { // 负号及有效；
				 return true;
			}
			// "-1F" becomes "-0x1F", which decodes to -31.
			longValue = Long.decode(value.replaceFirst("-","-0x")); // 负最需转化成负的"十六进最";
			
			if( longValue < Long.decode(longfield.strMin)) {
				return false;
			 }
		}
		else { // 正
			longValue = Long.decode("0x" + value); // 正最需转化成正的"十六进最";
			
			if(longValue > Long.decode(longfield.strMax) ) {
				return false;
			}
		}	
		return true;
	}
	
	 private boolean checkDECRang(String value)
	 {
		// Negative input is refused outright whenever the lower bound is zero or above.
		double minValue = Double.parseDouble(longfield.strMin);
		double doubleValue = 0.0;
		if (value.startsWith("-"))
		{
			if (minValue >= 0)
			{
				return false;
			}
			
			if (value.equals("-"))
			{
				return true;
			}
			
			doubleValue = Double.parseDouble(value);
			if (doubleValue < Double.parseDouble(longfield.strMin))
			{
				return false;
			}
		}
		else
		{
			doubleValue = Double.parseDouble(value);
			if (doubleValue > Double.parseDouble(longfield.strMax))
			{
				return false;
			}
		}
		return true;
	 }
}
