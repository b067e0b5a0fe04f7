/*
 * Holds three strings, an id, a default value and a flag set, that callers build up piece by
 * piece. addValue appends a number in decimal followed by ';', while addFlag appends digits with
 * no separator; the no-argument and id-only constructors start the value and flags as empty
 * strings.
 */
package com.beldatra.lmt.umts141.V110LocalCellInfoParser;

public class Paraminfo {

	private String strID;

	private String strDefValue;

	private String strFlagSet;

	public Paraminfo() {
		strID = "";
		strDefValue = "";
		strFlagSet = "";
	}

	public Paraminfo(String strID) {
		this.strID = strID;
		strDefValue = "";
		strFlagSet = "";
	}

	/**
	 * Copies the three references; Strings are immutable, so the copy changes independently.
	 */
	public Paraminfo(Paraminfo _paraminfo) {
		strID = _paraminfo.strID;
		strDefValue = _paraminfo.strDefValue;
		strFlagSet = _paraminfo.strFlagSet;
	}

	public Paraminfo(String strID, // ID
			String strDefValue, // 默认值
			String strFlagSet // 标志量
	) {
		this.strID = strID; // ID
		this.strDefValue = strDefValue; // 默认值
		this.strFlagSet = strFlagSet; // 标志量
	}

	public void setID(String strID) {
		this.strID = strID; // ID
	}

	public void setDefValue(String strDefValue) {
		this.strDefValue = strDefValue; // 默认值
	}

	public void setFlagSet(String strFlagSet) {
		this.strFlagSet = strFlagSet; // 标志量
	}

	public void addstrDefValue(String strDefValue) {
		this.strDefValue += strDefValue; // 默认值
	}

	/**
	 * addValue(5) then addValue((byte) -1) turns "" into "5;-1;", the byte being printed signed.
	 */
	public void addValue(int ivalue) {
		this.strDefValue += String.valueOf(ivalue) + ";";
	}

	public void addValue(byte byvalue) {
		this.strDefValue += String.valueOf(byvalue) + ";";
	}

	public void addValue(short svalue) {
		this.strDefValue += String.valueOf(svalue) + ";";
	}

	public void addstrFlagSet(String strFlagSet) {
		this.strFlagSet += strFlagSet; // 标志量
	}

	/**
	 * No separator: addFlag(1) then addFlag(10) gives "110".
	 */
	public void addFlag(int iflag) {
		this.strFlagSet += String.valueOf(iflag);
	}

	public void addFlag(byte byflag) {
		this.strFlagSet += String.valueOf(byflag);
	}

	public void addFlag(short sflag) {
		this.strFlagSet += String.valueOf(sflag);
	}

	public String ID() {
		return strID; // ID
	}

	public String DefValue() {
		return strDefValue; // 默认值
	}

	public String FlagSet() {
		return strFlagSet;// 标志量
	}

}
