/*
 * Renders a table header cell as a JButton with the table header border, drawing a diagonal from
 * the top-left to the bottom-right corner, with one name above the line and the other below it.
 * Every call returns this same instance, so every column using it shows the same two names.
 * Preferred height is fixed, while preferred width is either fixed or derived from two supplied
 * name widths.
 */
package com.beldatra.lmt.util.graphics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * Summary: 表头定制，绘制带斜线的表头
 * <p>
 */
public class TableHeaderRender extends JButton implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 200;
	private static final int HEIGHT = 35;
	private static final int OFFSETPOSITION = 1;
	private String strHeadRowName;
	private String strHeadColName;

	public TableHeaderRender(String strHColumnName,
			String strVColumnName) {
		super();
		strHeadRowName = strHColumnName;
		strHeadColName = strVColumnName;
		// 设置表头默认宽度
		this.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		LookAndFeel.installBorder(this, "TableHeader.cellBorder");
	}
	// 表头宽度根据名称长度变化
	public TableHeaderRender(String strHColumnName, int iHNameWidth,
			String strVColumnName, int iVNameWidth) {
		super();
		strHeadRowName = strHColumnName;
		strHeadColName = strVColumnName;
		// 设置表头名称之后的宽度
		this.setPreferredSize(new Dimension(iHNameWidth + 100
				+ iVNameWidth, HEIGHT));
		LookAndFeel.installBorder(this, "TableHeader.cellBorder");
	}

	/**
	 * @see javax.swing.JButton#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
		g.drawLine(0, 0, this.getWidth(), this.getHeight() - 1);//斜线
		// The baselines (15 and 30) come from the fixed HEIGHT rather than the actual height, so
		// the text stays in place if the cell grows.
		g.drawString(strHeadRowName, 80, HEIGHT - 20);
		g.drawString(strHeadColName, 5, HEIGHT - 5);
	
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		return this;
	}

}
