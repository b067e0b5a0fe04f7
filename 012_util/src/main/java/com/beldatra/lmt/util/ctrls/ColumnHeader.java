/*
 * Immutable holder pairing a column name with an int length; toString prints both fields.
 */
package com.beldatra.lmt.util.ctrls;

public class ColumnHeader {
	
	private String colName ;
	private int    colLength;
	
	public ColumnHeader(String colName,int colLength){
		this.colName = colName;
		this.colLength =colLength;
	}

	public String getColName() {
		return colName;
	}

	public int getColLength() {
		return colLength;
	}
	
	public String toString(){
		return "colName = "+colName + ",colLength = "+colLength;
	}

}
