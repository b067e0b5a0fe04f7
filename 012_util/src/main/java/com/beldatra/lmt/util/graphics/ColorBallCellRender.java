package com.beldatra.lmt.util.graphics;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell that holds a component (a channel's label and colour balls, or a legend entry) by
 * showing that component itself; any other value is shown as text.
 */
class ColorBallCellRender implements TableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// A component value is returned itself, so selection and focus do not change how it looks.
		if (value instanceof Component) {
			return (Component) value;
		}
		// A new label is made on each call; null shows as an empty cell.
		return new JLabel(value == null ? "" : value.toString());
	}
}
