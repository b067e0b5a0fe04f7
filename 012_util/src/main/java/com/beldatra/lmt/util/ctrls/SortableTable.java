/*
 * A JTable that sorts the rows of its DefaultTableModel when the header cell of an allowed column
 * is clicked, and fits a column's width on a double-click at its header edge. Header clicks go to
 * headMouseAction. It passes an edge click to resizeColAction; for other clicks it updates
 * sortedColumn and isAscending and calls sortAllRows. SortHeaderRenderer reads those two fields to
 * draw the up, down or sortable icon. The sortable and extra editable column lists start empty and
 * are set through setSortedColumn and setEditableColumn. Cell tooltips show the text of the cell's
 * value.
 */
package com.beldatra.lmt.util.ctrls;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

@SuppressWarnings("unchecked")
public class SortableTable extends JTable {
    public static final int STANDARD_ROW_HEIGHT = 21;

    private static final long serialVersionUID = -9208928275555036580L;
    /**
     * The icons load from resources beside this class; sortableIcon marks sortable columns that
     * are not the current sort column.
     */
    private Icon sortedUpIcon = new ImageIcon(SortableTable.class.getResource("upsorted.gif"));
    private Icon sortedDownIcon = new ImageIcon(SortableTable.class.getResource("downsorted.gif"));
    private Icon sortableIcon = new ImageIcon(SortableTable.class.getResource("sortable.gif"));

    /**
     * Model indexes of the columns that header clicks may sort. This is empty by default, so no
     * column sorts until setSortedColumn is called.
     */
    private int[] sortedCol = new int[0];
    /**
     * Column indexes that are editable in every row, on top of what the model allows.
     */
    private int[] editableCol = new int[0];
    /**
     * The model index of the last sorted column, or -1 before any sort; isAscending holds its
     * direction.
     */
    private int sortedColumn = -1;
    private boolean isAscending = true;

    public SortableTable() {
        this(0, 0);
    }

    public SortableTable(int rows, int cols) {
        super(rows, cols);

        JTableHeader tableHead = getTableHeader();
        
        // The header renderer compares view column indexes with the model indexes in sortedCol and
        // sortedColumn. These match only while the columns keep model order, which turning off
        // reordering preserves.
        tableHead.setReorderingAllowed(false);

        tableHead.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e != null) {
                    headMouseAction(e);
                }
            }

        });
        tableHead.setDefaultRenderer(new SortHeaderRenderer());
    }

    /**
     * A click near a column edge is a resize, not a sort. Clicking the sorted column again flips
     * the direction, while a different column starts ascending. For example, clicks on columns 2,
     * 2 and 3 give ascending, descending, then ascending.
     */
    private void headMouseAction(MouseEvent e) {
        TableColumn tablecolumn = getResizingColumn(e);
        if (tablecolumn != null) {
            resizeColAction(e, tablecolumn);
        } else {
            JTableHeader tableHeader = (JTableHeader) e.getSource();
            int viewColIndex = tableHeader.columnAtPoint(e.getPoint());
            int modelColIndex = convertColumnIndexToModel(viewColIndex);
            if (isNeedSort(modelColIndex)) {
                isAscending = (sortedColumn == modelColIndex) ? !isAscending : true;
                sortedColumn = modelColIndex;
                sortAllRows(modelColIndex, isAscending);
            }
        }

    }

    private void resizeColAction(MouseEvent event, TableColumn tablecolumn) {
        final JTableHeader header = getTableHeader();

        // Width fitting happens only with auto-resize off, on a left double-click, and only when
        // both the header and the column allow resizing.
        if ((getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) && (SwingUtilities.isLeftMouseButton(event))) {
            if ((event.getClickCount() == 2) && header.getResizingAllowed() && tablecolumn.getResizable()) {
                final int col = convertColumnIndexToView(tablecolumn.getModelIndex());
                adjustColumnPreferredWidth(col);

                // After pending events have run, the same click is passed as mouseMoved to each of
                // the header's motion listeners.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        MouseMotionListener[] listener = header.getMouseMotionListeners();
                        if (listener != null) {
                            for (int i = 0; i < listener.length; i++) {
                                listener[i].mouseMoved(event);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * colIndex is a view index. The width is the larger of the header and the widest cell, plus 15
     * pixels, so a header of 60 and a widest cell of 80 give 95.
     */
    public void adjustColumnPreferredWidth(int colIndex) {
        TableColumn tablecolumn = getColumnModel().getColumn(colIndex);
        int width = Math.max(getPreferredWidthForHeader(colIndex), getPreferredWidthForContent(colIndex));
        tablecolumn.setPreferredWidth(width + 15);

    }

    /**
     * Uses the column's own header renderer, or else the header's default, and returns 0 when the
     * renderer gives no component.
     */
    private int getPreferredWidthForHeader(int colIndex) {
        TableColumn tablecolumn = getColumnModel().getColumn(colIndex);

        TableCellRenderer tablecellrenderer = tablecolumn.getHeaderRenderer();
        if (tablecellrenderer == null) {
            tablecellrenderer = getTableHeader().getDefaultRenderer();
        }
        Object obj = tablecolumn.getHeaderValue();
        Component component = tablecellrenderer.getTableCellRendererComponent(this, obj, false, false, 0, colIndex);
        return component == null ? 0 : component.getPreferredSize().width;

    }

    /**
     * Renders every row of the column and keeps the largest preferred width, so the cost grows
     * with the row count. An empty table gives 0.
     */
    private int getPreferredWidthForContent(int colIndex) {
        int maxWidth = 0;
        for (int k = 0; k < getRowCount(); k++) {
            TableCellRenderer tablecellrenderer = getCellRenderer(k, colIndex);
            Object obj = getValueAt(k, colIndex);
            Component component = tablecellrenderer.getTableCellRendererComponent(this, obj, false, false, k, colIndex);
            maxWidth = Math.max((component == null ? 0 : component.getPreferredSize().width), maxWidth);
        }
        return maxWidth;
    }

    /**
     * Columns listed in editableCol are editable in every row. Other cells take the model's answer
     * for the same row and column index.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        for (int i = 0; i < editableCol.length; i++) {
            if (column == editableCol[i]) {
                return true;
            }
        }
        return getModel().isCellEditable(row, column);
    }

    public void setEditableColumn(int[] editableCols) {
        editableCol = editableCols;
    }

    /**
     * Returns null outside any cell, for a null value and for an Icon value.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        String tip = null;
        Point p = event.getPoint();

        int row = rowAtPoint(p);
        int col = columnAtPoint(p);
        if ((row == -1) || (col == -1)) {
            return null;
        }
        Object obj = getValueAt(row, col);
        if ((obj != null) && obj.toString() != null && !(obj instanceof Icon)) {
            tip = obj.toString();
        }

        return tip;
    }

    /**
     * The tooltip appears 20 pixels above the pointer.
     */
    @Override
    public Point getToolTipLocation(MouseEvent event) {
        Point p = event.getPoint();
        p = new Point(p.x, p.y - 20);
        return p;
    }

    public void setSortedColumn(int[] sortedCols) {
        sortedCol = sortedCols;
    }

    private boolean isNeedSort(int col) {
        int length = sortedCol.length;
        for (int i = 0; i < length; i++) {
            if (col == sortedCol[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a DefaultTableModel, whose data vector is sorted in place. Selected rows are kept
     * as row objects before the sort and found again afterwards with equals. When several rows are
     * equal, the last matching position wins.
     */
    private void sortAllRows(int colIndex, boolean ascending) {
        DefaultTableModel model = (DefaultTableModel) getModel();
        Vector data = model.getDataVector();
        int[] sels = getSelectedRows();
        List selRowDatas = new ArrayList(sels.length);
        for (int i = 0; i < sels.length; i++) {
            selRowDatas.add(data.get(sels[i]));
        }

        Collections.sort(data, new ColumnSorter(colIndex, ascending));
        // Find the new positions of the previously selected rows.
        int length = selRowDatas.size();
        int length2 = data.size();
        for (int i = 0; i < length; i++) {
            Object selRowData = selRowDatas.get(i);
            for (int j = 0; j < length2; j++) {
                Object rowData = data.get(j);
                if (selRowData.equals(rowData)) {
                    sels[i] = j;
                }
            }
        }


        // For a TraceSortableTableModel that reports a full table, its index and IZeroIndex are
        // reset to 0 before the change event.
        if (model instanceof TraceSortableTableModel) {
            TraceSortableTableModel tempModel = (TraceSortableTableModel) model;
            if (tempModel.isTableFull()) {
                tempModel.setIndex(0);
                tempModel.setIZeroIndex(0);
            }
        }
        // A full data change clears the table selection, so the saved rows are selected again
        // afterwards. The re-selection is wrapped in valueIsAdjusting so listeners can treat it as
        // one adjusting sequence.
        model.fireTableDataChanged();
        getSelectionModel().setValueIsAdjusting(true);
        for (int i = 0; i < length; i++) {
            addRowSelectionInterval(sels[i], sels[i]);
        }
        getSelectionModel().setValueIsAdjusting(false);
        // The header repaint lets the icons show the new sort column and direction.
        tableHeader.repaint();
    }

    /**
     * Orders row vectors by their element at colIndex. A null or non-Comparable value on either
     * side compares as equal, and because Collections.sort is stable, such rows keep their
     * previous order.
     */
    public static class ColumnSorter implements Comparator<Object>, Serializable {
        private static final long serialVersionUID = -9208928275555036541L;

        private int colIndex;
        private boolean ascending;

        ColumnSorter(int colIndex, boolean ascending) {
            this.colIndex = colIndex;
            this.ascending = ascending;
        }

        @Override
        public int compare(Object a, Object b) {
            Object o1 = ((Vector) a).get(colIndex);
            Object o2 = ((Vector) b).get(colIndex);

            int result = 0;

            if ((o1 instanceof Comparable) && (o2 instanceof Comparable)) {
                result = getSort(o1, o2);
            }
            return result;
        }

        /**
         * When the text of both values is an integer, the comparison is numeric, so 9 sorts before
         * 10 even though 10 comes first as text. A digit string beyond the long range still passes
         * isInteger, and parseLong then throws NumberFormatException. Otherwise compareTo is used,
         * with the operands swapped for descending order.
         */
        private int getSort(Object o1, Object o2) {
            int result;
            if (isInteger(o1.toString()) && isInteger(o2.toString())) {
                if (ascending) {
                    result = Long.compare(Long.parseLong(o1.toString()), Long.parseLong(o2.toString()));
                } else {
                    result = Long.compare(Long.parseLong(o2.toString()), Long.parseLong(o1.toString()));
                }
            } else {
                result = ascending ? ((Comparable) o1).compareTo(o2) : ((Comparable) o2).compareTo(o1);
            }
            return result;
        }
    }

    /**
     * Accepts an optional + or - followed by one or more digits: +12 and -3 match, while 1.0 and
     * an empty string do not. The pattern is compiled on every call.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }

    /**
     * Returns the column whose edge lies within 3 pixels of the pointer, or null. With
     * left-to-right orientation, the right half of the clicked cell selects that column and the
     * left half the column before it. For a cell at x=200 with width 100, the band is 203 to 297
     * and its midpoint is 250. So x=298 picks this column, x=201 picks the previous one, and the
     * left edge of the first column picks none.
     */
    public TableColumn getResizingColumn(MouseEvent event) {
        Point point = event.getPoint();
        int colIndex = this.getTableHeader().columnAtPoint(point);


        TableColumn result = null;

        if (colIndex != -1) {
            JTableHeader header = this.getTableHeader();
            Rectangle rectangle = header.getHeaderRect(colIndex);
            rectangle.grow(-3, 0);
            if (!rectangle.contains(point)) {
                int j = rectangle.x + rectangle.width / 2;
                int k;
                if (header.getComponentOrientation().isLeftToRight()) {
                    k = point.x >= j ? colIndex : colIndex - 1;
                } else {
                    k = point.x >= j ? colIndex - 1 : colIndex;
                }

                if (k != -1) {
                    result = header.getColumnModel().getColumn(k);
                }
            }
        }
        return result;
    }

    /**
     * Uses the header's colours and font, centres the content and places any icon to the right of
     * the text.
     */
    class SortHeaderRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -2055468072576233335L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            c.setHorizontalTextPosition(SwingConstants.LEFT);
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
            c.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            c.setHorizontalAlignment(SwingConstants.CENTER);
            // column is a view index here, and it is tested against sortedCol and sortedColumn.
            if (!isNeedSort(column)) {
                c.setIcon(null);
                return this;
            }
            if (column == sortedColumn) {
                c.setIcon(isAscending ? sortedUpIcon : sortedDownIcon);
            } else {
                c.setIcon(sortableIcon);
            }

            return c;
        }
    }

    /**
     * A null renderer, or an index at or beyond the column count, is ignored; iCol indexes the
     * column model in view order.
     */
    public void setColumnCellRender(int iCol, TableCellRenderer render) {
        if (render == null) {
            return;
        }

        int cols = this.getColumnCount();
        if (iCol < cols) {
            this.getColumnModel().getColumn(iCol).setCellRenderer(render);
        }
    }

    /**
     * As with renderers, a null editor or an out-of-range index is ignored.
     */
    public void setColumnCellEditor(int iCol, TableCellEditor editor) {
        if (editor == null) {
            return;
        }

        int cols = this.getColumnCount();
        if (iCol < cols) {
            this.getColumnModel().getColumn(iCol).setCellEditor(editor);
        }
    }
}
