package com.beldatra.lmt.util.graphics;

import java.awt.Color;

/**
 * One sub-channel of a channel: its logical number and the colour of its state.
 */
class SubChannel {
	/**
	 * 状态颜色
	 */
	private Color color;

	/**
	 * 子信道逻辑号
	 */
	private int index;

	/**
	 * @param color
	 * @param index
	 */
	SubChannel(Color color, int index) {
		super();
		// The colour and the number are fixed at construction; there are no setters.
		this.color = color;
		this.index = index;
	}

	public Color getColor() {
		return color;
	}

	public int getIndex() {
		return index;
	}
}
