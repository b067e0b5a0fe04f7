/*
 * Icon that paints a title string with a small bordered close mark to its right. The title's width
 * plus 5 gives distance, where the close box starts, and rec spans title and box. Each paint moves
 * rec to the paint origin, so getBounds tells callers where the icon was last drawn. pressed
 * shifts the drawing one pixel down and right, and drawCenter toggles the middle dots of the mark.
 */
package com.beldatra.lmt.util.ctrls;

import com.beldatra.lmt.util.data.Constants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class CloseIcon implements Icon {
	private int removeIconHeight = 11;

	private int removeIconWidth = 10;
	
	/**
	 * Pixel width of the title in the configured font plus 5; the close box starts this far from
	 * x.
	 */
	private int distance;

	// area covering the title and the close button
	private Rectangle rec;

	private boolean pressed = false;

	private String title;

	private boolean drawCenter = true;

	public CloseIcon(String title) {
		this.title = title;
		this.distance = widthOfStr(title);
		// Example: a title measuring 40 px gives distance 45 and a rec of 55x11.
		this.rec = new Rectangle(0, 0, removeIconWidth+distance, removeIconHeight);
	}

	public synchronized void paintIcon(Component c, Graphics g, int x1, int y1) {
		int x = x1;
		int y = y1;
		if (pressed) {
			x++;
			y++;
		}
		// rec itself is the object getBounds hands out, so holders of that reference see these
		// coordinates change on each paint.
		rec.x = x;
		rec.y = y;

		Color oldColor = g.getColor();
		final Font font = Constants.getFontToBeSet();
		g.setFont(font);
		// The baseline sits height-1 (10) pixels below the top, so the text fits the 11-pixel
		// band.
		g.drawString(title, x, y + rec.height - 1);
		int position = x + rec.width;

		// close button border
		g.setColor(UIManager.getColor("TabbedPane.highlight"));
		// Highlight on the left and top edges and shadow on the bottom and right give a raised box
		// from x+distance to x+rec.width, shifted up one pixel.
		g.drawLine(x + distance, y-1, x + distance, y-1 + rec.height);
		g.drawLine(x + distance, y-1, position, y-1);

		g.setColor(UIManager.getColor("TabbedPane.shadow"));
		g.drawLine(x + distance, y-1 + rec.height, position, y-1 + rec.height);
		g.drawLine(position, y-1, position, y-1 + rec.height);

		g.setColor(UIManager.getColor("TabbedPane.foreground"));

		// close mark
		g.setColor(Color.gray);
		// The mark is built from 2x2 squares: four corners at offsets 2 and 6, plus four inner
		// squares at 3 and 5 when drawCenter is set.
		g.drawRect(x + distance + 2, y + 2, 1, 1);
		g.drawRect(x + distance + 2, y + 6, 1, 1);
		if (drawCenter) {
			g.drawRect(x + distance + 3, y + 3, 1, 1);
			g.drawRect(x + distance + 5, y + 3, 1, 1);
			g.drawRect(x + distance + 3, y + 5, 1, 1);
			g.drawRect(x + distance + 5, y + 5, 1, 1);
		}
		g.drawRect(x + distance + 6, y + 2, 1, 1);
		g.drawRect(x + distance + 6, y + 6, 1, 1);
		g.setColor(oldColor);
	}

	public synchronized Rectangle getBounds() {
		return rec;
	}

	public synchronized void setBounds(Rectangle rect) {
		rec = rect;
	}

	public synchronized int getIconWidth() {
		// Reports five pixels less than rec.width. Example: rec 55 wide gives 50.
		return rec.width-5;
	}

	public synchronized int getIconHeight() {
		return rec.height;
	}

	/**
	 * Width of the given text in the configured font, plus a small margin.
	 */
	public int widthOfStr(String str) {
		// A throwaway JLabel supplies FontMetrics for the configured font, without needing a shown
		// component.
		JLabel label = new JLabel(str);
		label.setFont(Constants.getFontToBeSet());
		FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
		int strWidth = fontMetrics.stringWidth(label.getText())+5;
		return strWidth;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public void setDrawCenter(boolean drawCenter) {
		this.drawCenter = drawCenter;
	}

	public boolean isPressed() {
		return pressed;
	}

	public boolean isDrawCenter() {
		return drawCenter;
	}

	/**
	 * Width reserved for the title text.
	 */
	public synchronized int getDistance() {
		return distance;
	}

	/**
	 * Only moves the close box. rec.width is not recomputed here.
	 */
	public synchronized void setDistance(int distance) {
		this.distance = distance;
	}
}
