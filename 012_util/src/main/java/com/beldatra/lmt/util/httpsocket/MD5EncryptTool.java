package com.beldatra.lmt.util.httpsocket;

import com.beldatra.lmt.util.DebugTracer;

import java.security.MessageDigest;

/** 
 * md5加密工具
 */


public abstract class MD5EncryptTool {
	/**
	 * 设置MD5
	 * 
	 *@param String strInit 要设置的字符串 
	 *@return String 设置好的MD5码
	 */
	public static String setMD5(String strInit) {
		// Returns null for null input and when the digest fails.
		String strDes = null;
		if(null == strInit){
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(strInit.getBytes());
			byte[]  digest  = md.digest();
			strDes = byte2hex(digest);
		} catch (Exception e) {
			DebugTracer.trace(e);
			return null;
		}
		return strDes;
	}

	/**
	 * 验证字符串
	 * 
	 *@param String strInit 要验证的字符串 
	 *@param String strPwd  密码 
	 *@return boolean   true  相等  false 不相等
	 */
	public static boolean varify(String strInit, String strPwd) {
		// A null stored hash matches only a null input.
		if(null == strPwd){
			return (null == strInit);
		}
		return strPwd.equals(setMD5(strInit));
	}

	/**
	 * Each byte gives two lowercase hex digits, so 0x0A gives "0a" and a 16-byte digest gives 32
	 * characters.
	 */
	private static String byte2hex(byte[] b) {
		StringBuffer hsBuffer = new StringBuffer();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1)
				hsBuffer.append('0').append(stmp);
			else
				hsBuffer.append(stmp);
			if (n < b.length - 1)
				hsBuffer.append("");
		}
		return hsBuffer.toString();
	}
}
