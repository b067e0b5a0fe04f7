/*
 * Paints one row number of the hex grid's row header, styled like the table header. The look is
 * copied from the header once at construction, so later header changes are not picked up; the same
 * label is returned for every row with only its text replaced, and null shows blank.
 */
package com.beldatra.lmt.trace.analysis;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;

/**
 * Row header of the hex grid: shows the row's number, painted like the table's header.
 */
public class AatRowHeaderRenderer extends JLabel implements ListCellRenderer<Object> {
    
    static final long serialVersionUID = 3185432874906537081L;
    
    public AatRowHeaderRenderer(JTable table) {
        JTableHeader header = table.getTableHeader();
        setOpaque(true);
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        setHorizontalAlignment(CENTER);
        setForeground(header.getForeground());
        setBackground(header.getBackground());
        setFont(header.getFont());
    }

    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        setText((value == null) ? "" : value.toString());
        return this;
    }
}
