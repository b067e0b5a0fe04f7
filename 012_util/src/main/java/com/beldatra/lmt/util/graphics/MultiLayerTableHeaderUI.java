/*
 * Paints a table header either as one row of centred cells or, for a MultiLayerTableHeader, as
 * stacked group cells above their leaf columns. paint chooses the path and copies the header's row
 * height into this UI. paintMultiLayerTableHeader then merges every group's column map, finds the
 * deepest layer count and walks the columns left to right. It draws each group tree once through
 * the recursive paintColumnGroup and draws ungrouped columns at full height. Every cell goes
 * through paintCell, which stamps a new bordered JLabel through the renderer pane.
 */
package com.beldatra.lmt.util.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableColumn;

/**
 * render multi layer table head
 *
 */
public class MultiLayerTableHeaderUI extends BasicTableHeaderUI {
    /**
     * The height of each title row
     */
    private int layerHeight = 20;
    /**
     * Stored by setTable and returned by getTable; painting never reads it.
     */
    private JTable table = null;

    @Override
    public void paint(Graphics g, JComponent c) {
        // If the number of columns is zero or negative, the title bar itself is not rendered
        if (header.getColumnModel().getColumnCount() <= 0) {
            return;
        }
        // is MultiLayerTableHeader's instance?
        if (header instanceof MultiLayerTableHeader) {
            MultiLayerTableHeader multiLayTabHead = (MultiLayerTableHeader) header;
            // Get the height of each layer
            layerHeight = multiLayTabHead.getLayerHeight();
            // draw
            paintMultiLayerTableHeader(multiLayTabHead, g);
        } else {
            // If it is a normal single-row header, draw each column cell directly
            int count = header.getColumnModel().getColumnCount();
            for (int indexCol = 0; indexCol < count; indexCol++) {
                TableColumn column = header.getColumnModel().getColumn(indexCol);
                String text = (String) column.getHeaderValue();
                Rectangle cellRect = header.getHeaderRect(indexCol);
                paintCell(g, cellRect, text);
            }
        }
    }

    /**
     * Rendering the title of multiple title lines
     *
     * @param multiLayTabHead
     * @param g
     */
    private void paintMultiLayerTableHeader(MultiLayerTableHeader multiLayTabHead, Graphics g) {
        Vector columnGroupsVector = multiLayTabHead.getColumnGroups();
        int maxLayers = 1;
        Map columnMap = new HashMap();
        maxLayers = setColumnMapByGroups(columnGroupsVector, maxLayers, columnMap);
        int count = header.getColumnModel().getColumnCount();
        for (int indexCol = 0; indexCol < count; indexCol++) {
            TableColumn tableColumn = header.getColumnModel().getColumn(indexCol);
            String text = (String) tableColumn.getHeaderValue();
            // Column belongs to a column group
            if (columnMap.containsKey(indexCol)) {
                for (int k = 0; k < columnGroupsVector.size(); k++) {
                    Object obj = columnGroupsVector.get(k);
                    if (obj instanceof ColumnGroup) {
                        ColumnGroup columnGroup = (ColumnGroup) obj;
                        if (columnGroup.getColumnsMap().containsKey(indexCol)) {
                            paintColumnGroup(columnGroup, maxLayers, g);
                            indexCol += columnGroup.getColumnsMap().size() - 1;
                            break;
                        }
                    }
                }
            } else {
                // Drawing single column records
                Rectangle cellRect = header.getHeaderRect(indexCol);
                cellRect.y = 0;
                // Ungrouped columns span all rows: with 3 layers of 20 pixels the cell runs from 0
                // down to 60.
                cellRect.height = layerHeight * maxLayers;
                paintCell(g, cellRect, text);
            }
        }
    }

    private int setColumnMapByGroups(Vector columnGroupsVector, int maxLayers, Map columnMap) {
        // Groups are merged only when the vector is non-null and has elements; otherwise the
        // passed maxLayers comes back unchanged.
        if (isEmpty(columnGroupsVector)) {
            for (int k = 0; k < columnGroupsVector.size(); k++) {
                Object obj = columnGroupsVector.get(k);
                if (obj instanceof ColumnGroup) {
                    ColumnGroup columnGroup = (ColumnGroup) obj;
                    maxLayers = Math.max(maxLayers, columnGroup.getLayers());
                    columnMap.putAll(columnGroup.getColumnsMap());
                }
            }
        }
        return maxLayers;
    }

    /**
     * Draws nested subgroups first, then leaf columns in the bottom row, then this group's own
     * label across its full width.
     */
    private void paintColumnGroup(ColumnGroup columnGroup, int maxLayers, Graphics g) {
        int currentLayers = columnGroup.getLayers();
        Vector columnGroupVector = columnGroup.getColumnGroupVector();
        for (int k = 0; k < columnGroupVector.size(); k++) {
            Object obj = columnGroupVector.get(k);
            if (obj instanceof ColumnGroup) {
                ColumnGroup columnGroupSub = (ColumnGroup) obj;
                paintColumnGroup(columnGroupSub, maxLayers, g);
            } else if (obj instanceof TableColumn) {
                TableColumn tableColumn = (TableColumn) obj;
                int indexCol = tableColumn.getModelIndex();
                String text = (String) tableColumn.getHeaderValue();
                Rectangle cellRect = header.getHeaderRect(indexCol);
                // Leaf cells always sit in the last row: with 3 layers of 20 pixels, y is 40 and
                // height is 20.
                cellRect.y = (maxLayers - 1) * layerHeight;
                cellRect.height = layerHeight;
                paintCell(g, cellRect, text);
            }
        }
        int leftIndex = columnGroup.getLeftmostColumnIndex();
        Rectangle cellRect = header.getHeaderRect(leftIndex);
        // A top group stretches down to fill the rows its shallower tree leaves empty: maxLayers
        // 3, 2 own layers and 20-pixel rows give y 0 and height 40. A nested group with 2 layers
        // gets one row at y 20.
        if (columnGroup.isTopLayer()) {
            cellRect.y = 0;
            cellRect.height = layerHeight + (maxLayers - currentLayers) * layerHeight;
        } else {
            cellRect.y = (maxLayers - currentLayers) * layerHeight;
            cellRect.height = layerHeight;
        }
        cellRect.width = columnGroup.getWidth();
        paintCell(g, cellRect, columnGroup.getColumnGroupText());
    }

    private void paintCell(Graphics g, Rectangle cellRect, String text) {
        JLabel label = new JLabel(text);
        // The fixed preferred height does not limit drawing, because paintComponent below receives
        // the whole cell rectangle as bounds.
        label.setPreferredSize(new Dimension(cellRect.width, 60));
        label.setBorder((Border) UIManager.get("TableHeader.cellBorder"));
        label.setHorizontalAlignment(JLabel.CENTER);
        rendererPane.paintComponent(g, label, header, cellRect.x, cellRect.y, cellRect.width,
                cellRect.height, true);
    }

    public JTable getTable() {
        return table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    private boolean isEmpty(Vector vec) {
        return null != vec && !vec.isEmpty();
    }
}
