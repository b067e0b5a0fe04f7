/*
 * Holds one display message: its text and an int type. The one-argument constructor uses type 0,
 * and afterwards only the text can change.
 */
package com.beldatra.lmt.maintenance.model;

/**
 * <p>
 * 格式化后的一条显示消息：文本内容及其类型（文本或十六进制，见MaintenanceFrame.TRANS_TEXT、TRANS_HEX）。
 * </p>
 */
public class MsgModel {

	private String value;

	private int type;

	/**
	 * 创建一条文本消息
	 */
	public MsgModel(String value) {
		this(value, 0);
	}

	public MsgModel(String value, int type) {
		this.value = value;
		this.type = type;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return this.type;
	}
}
