/*
 * Shows message bytes as a non-editable hex grid and links it to the explain tree of the
 * MessageExplainView. Pressing or releasing the mouse queues a task on the event queue. The task
 * clears the highlight list, finds the tree node that owns the cell under the pointer, copies that
 * node's grid cells into the list, and selects and scrolls to the node, or clears the tree
 * selection when no node is found. Each column's renderer paints a cell in the highlight color
 * when it has focus or is in that list. setAlist sets the highlight list directly.
 */
package com.beldatra.lmt.trace.analysis;

import com.beldatra.iview.templates.filtertree.FilterTreeCell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class AatByteTable extends JTable {
    
    static final long serialVersionUID = -8380661816423438901L;
    
    /**
     * Cells highlighted by the renderer; emptied before each mouse lookup and replaced as a whole
     * by setAlist.
     */
    private List<AatCustomTableGridCell> alist;
    private Color selectedColor;
    private Color defaultBackColor;
    
    private MessageExplainView parentDlg;
    
    /**
     * 
     * Constructor to create the byte table with the given DefaultTableModel.
     *
     * @param defaultTableModel matrix data
     * @param dlg MessageExplainView to get explain tree
     */
    public AatByteTable(DefaultTableModel defaultTableModel, MessageExplainView dlg) {
        super(defaultTableModel);
        this.parentDlg = dlg;
        initParameter();
        for (int i = 0; i < getColumnCount(); i++) {
            getColumnModel().getColumn(i).setCellRenderer(new DefaultTableCellRenderer() {
            private static final long serialVersionUID = -5757218826013930387L;

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                            column);
                    lbl.setForeground(Color.black);
                    // Every cell starts in the highlight color and goes back to the default
                    // background only if it neither has focus nor is listed in alist, so the
                    // isSelected flag has no effect on the color.
                    lbl.setBackground(selectedColor);
                    if ((!hasFocus) && (!isInCustomTableGridCells(row, column))) {
                        lbl.setBackground(defaultBackColor);
                    }
                    return lbl;
                }
                
                @Override
                public void setHorizontalAlignment(int alignment) {
                    // Whatever alignment is requested, CENTER is applied.
                    super.setHorizontalAlignment(JLabel.CENTER);
                }
            });
        }
        // Both press and release run the lookup, so after a drag the cell under the release point
        // decides the highlight.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                doMouseAction(e);
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                doMouseAction(e);
            }
        });
    }

    private void doMouseAction(final MouseEvent e) {
        // Runs later on the event queue, after the current mouse event has finished dispatching.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                alist.clear();
                JTable table = (JTable) (e.getSource());
                // rowAtPoint and columnAtPoint return -1 outside the grid, and that pair is passed
                // to the lookup unchanged.
                int row = table.rowAtPoint(new Point(e.getX(), e.getY()));
                int col = table.columnAtPoint(new Point(e.getX(), e.getY()));
                drawTreeCells(row, col);
                updateUI();
            }
        });
    }

    
    private void initParameter() {
        alist = new ArrayList<AatCustomTableGridCell>();
        this.selectedColor = new Color(160, 169, 185);
        // Read once here, so later background changes do not reach the renderer.
        this.defaultBackColor = super.getBackground();
    }

    @SuppressWarnings("unchecked")
    public void setAlist(ArrayList<AatCustomTableGridCell> alist) {
        // Stores a shallow copy, so later edits to the caller's list do not change the highlight.
        this.alist = (ArrayList<AatCustomTableGridCell>) alist.clone();
        updateUI();
    }
    
    /**
     * 
     * Cell is not editable.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    private void drawTreeCells(int row, int col) {
        AatCustomTableGridCell grid = new AatCustomTableGridCell(row, col);
        DefaultMutableTreeNode treeNode = parentDlg.getDefaultMutableTreeNode(grid);
        
        // No owning node: the tree selection is cleared, and since alist was emptied just before,
        // only a focused cell stays highlighted.
        if (treeNode == null) {
            this.parentDlg.getExplainTree().getSelectionModel().clearSelection();
        } else {
            TreePath treePath = new TreePath(treeNode.getPath());
            // The node's user object must be a FilterTreeCell wrapping an AatEncapsuleTreeNode, or
            // these casts throw ClassCastException.
            FilterTreeCell treeCell = (FilterTreeCell) treeNode.getUserObject();
            AatEncapsuleTreeNode encapsuleNode = (AatEncapsuleTreeNode) treeCell.getFilterObject();
            setAlist(encapsuleNode.getGridCells());
         
            parentDlg.getExplainTree().scrollPathToVisible(treePath);
            parentDlg.getExplainTree().getSelectionModel().setSelectionPath(treePath);
        }
    }

    private boolean isInCustomTableGridCells(int row, int col) {
        boolean result = false;
        int loop = alist.size();
        for (int i = 0; i < loop; i++) {
            AatCustomTableGridCell cell = alist.get(i);
            if (cell.getRow() == row && cell.getCol() == col) {
                result = true;
                break;
            }
        }
        return result;
    }
}
