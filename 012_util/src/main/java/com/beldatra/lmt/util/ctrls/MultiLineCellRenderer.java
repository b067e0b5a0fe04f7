package com.beldatra.lmt.util.ctrls;

/**
 * Renderer of PropertyDlg's name and value cells: text with line breaks or longer than the
 * column is shown on several lines.
 */
public class MultiLineCellRenderer extends TableCellTextAreaRenderer {

    /**
     * Adds nothing to TableCellTextAreaRenderer; it only gives it this name.
     */
    private static final long serialVersionUID = -4209367851463618320L;
}
