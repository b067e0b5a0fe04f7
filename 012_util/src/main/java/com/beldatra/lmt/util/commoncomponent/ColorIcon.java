/*
 * Draws a fixed 80x15 swatch of one color inside a one-pixel black border.
 */
package com.beldatra.lmt.util.commoncomponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon {
	private Color color;

	private int iWidth, iHeight;

	public ColorIcon(Color color) {
		this.color = color;
		iWidth = 80;
		iHeight = 15;
	}

	public int getIconWidth() {
		return iWidth;
	}

	public int getIconHeight() {
		return iHeight;
	}

	public Color getColor() {
		return color;
	}

	public void paintIcon(Component component, Graphics g, int x, int y) {

		g.setColor(Color.black);
		// The outline uses width-1 and height-1 so it fits in 80x15. The fill is inset one pixel
		// on each side so the border stays visible.
		g.drawRect(x, y, iWidth - 1, iHeight - 1);
		g.setColor(color);
		g.fillRect(x + 1, y + 1, iWidth - 2, iHeight - 2);
	}
}
