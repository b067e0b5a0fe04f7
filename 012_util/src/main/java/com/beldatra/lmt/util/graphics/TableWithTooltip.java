package com.beldatra.lmt.util.graphics;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Table that shows the text of the cell under the mouse as its tool tip, so cut-off text can
 * still be read.
 */
public class TableWithTooltip extends JTable {

	private static final long serialVersionUID = -1839476215508720366L;

	public TableWithTooltip(DefaultTableModel model) {
		super(model);
	}

	public String getToolTipText(MouseEvent event) {
		Point p = event.getPoint();
		int row = rowAtPoint(p);
		int col = columnAtPoint(p);
		// A point outside every cell gives -1. Returning null shows no tip.
		if (row < 0 || col < 0) {
			return null;
		}
		// The value comes from the view indices, which are the ones rowAtPoint and columnAtPoint
		// return.
		Object value = getValueAt(row, col);
		// Empty text gives null too, so no empty tip box appears.
		if (value == null || value.toString().length() == 0) {
			return null;
		}
		return value.toString();
	}
}
