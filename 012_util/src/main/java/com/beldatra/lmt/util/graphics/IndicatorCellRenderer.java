package com.beldatra.lmt.util.graphics;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that draws a number between min and max as a progress bar.
 */
public class IndicatorCellRenderer extends JProgressBar implements TableCellRenderer {

	private static final long serialVersionUID = 7343497328577006373L;

	public IndicatorCellRenderer(int min, int max) {
		super(JProgressBar.HORIZONTAL, min, max);
		setBorderPainted(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// A value that is not a number draws an empty bar at the minimum.
		int n = getMinimum();
		if (value instanceof Number) {
			// Decimals are cut off (7.9 draws as 7). Values outside min..max are held at the ends
			// by the bar's model.
			n = ((Number) value).intValue();
		}
		setValue(n);
		return this;
	}
}
