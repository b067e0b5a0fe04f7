/*
 * A table cell renderer that keeps the default rendering and centers the cell content
 * horizontally.
 */
package com.beldatra.lmt.util.graphics;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CenterAlignRender extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;
    
    public CenterAlignRender()
    {
        super();
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean isHasFocus,
                                                   int iRow,
                                                   int iColumn)
    {
        Component cmp = super.getTableCellRendererComponent(table,
                                                            value,
                                                            isSelected,
                                                            isHasFocus,
                                                            iRow,
                                                            iColumn);
        // The alignment is set again on every call, so each cell is centered whatever the renderer
        // showed before.
        if (cmp instanceof JLabel)
        {
            ((JLabel)cmp).setHorizontalAlignment(JLabel.CENTER);
        }
        return cmp;
    }
    
}
