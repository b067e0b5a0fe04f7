package com.beldatra.lmt.util.ctrls;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that wraps long text over several lines; each row grows to the height of
 * its tallest cell.
 */
public class TableCellTextAreaRenderer extends JTextArea implements TableCellRenderer {

    private static final long serialVersionUID = 2571302411547385925L;

    public TableCellTextAreaRenderer() {
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        setFont(table.getFont());
        // The focus border marks the focused cell; other cells get no border.
        setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);

        // The row height is the largest height any cell of the row needs at its column width.
        int maxHeight = 0;
        // This one text area measures every cell of the row in turn, then is set back to this cell
        // below.
        for (int col = 0; col < table.getColumnCount(); col++) {
            setText(toText(table.getValueAt(row, col)));
            // A width with height 0 makes getPreferredSize return the wrapped height at that
            // column width.
            setSize(table.getColumnModel().getColumn(col).getWidth(), 0);
            maxHeight = Math.max(maxHeight, getPreferredSize().height);
        }
        // The height is set only when it changes. Setting the row height repaints the table and
        // renders this row again, so setting it every time would repaint without end.
        if (maxHeight > 0 && table.getRowHeight(row) != maxHeight) {
            table.setRowHeight(row, maxHeight);
        }

        // The loop left the last column's text and width in place; this cell's own text and width
        // are restored.
        setText(toText(value));
        setSize(table.getColumnModel().getColumn(column).getWidth(), 0);
        return this;
    }

    private static String toText(Object value) {
        return value == null ? "" : value.toString();
    }
}
