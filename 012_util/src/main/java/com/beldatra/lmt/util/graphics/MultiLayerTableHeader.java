/*
 * Table header that stacks column groups into several title rows and uses MultiLayerTableHeaderUI,
 * installed in the constructor, to draw them. Each added group is flagged as top layer and stored.
 * Adding a group also raises the header's preferred height to the deepest group's layer count
 * times the row height. The UI reads the groups and the row height back when it paints.
 */
package com.beldatra.lmt.util.graphics;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class MultiLayerTableHeader extends JTableHeader {
    private static final long serialVersionUID = 6964099584701275665L;
    protected int layerHeight = 34;
    protected int maxLayers = 1;
    protected Vector columnGroups = null;

    public MultiLayerTableHeader(TableColumnModel model) {
        super(model);
        setUI(new MultiLayerTableHeaderUI());
        setReorderingAllowed(true);
    }

    public void addColumnGroup(ColumnGroup columnGroup) {
        if (null == columnGroups) {
            columnGroups = new Vector();
        }
        // let the columnGroup at top layer.
        columnGroup.setTopLayer(true);
        columnGroups.addElement(columnGroup);
        // Example: groups with 2 and 3 layers give maxLayers 3, so at the default row height of 34
        // the preferred height becomes 102. Calling setLayerHeight later does not recompute that
        // height.
        maxLayers = Math.max(maxLayers, columnGroup.getLayers());
        // Set the optimal height
        super.setPreferredSize(new Dimension(super.getWidth(), maxLayers * layerHeight));
    }

    public Vector getColumnGroups() {
        return columnGroups;
    }

    public void removeAllColumnGroup() {
        if (columnGroups != null) {
            // Clearing the groups leaves maxLayers and the preferred height as they were.
            columnGroups.clear();
        }
    }

    /**
     * Gets the height of the title line
     */
    public int getLayerHeight() {
        return layerHeight;
    }

    /**
     * Set the height for each title row
     */
    public void setLayerHeight(int layerHeight) {
        this.layerHeight = layerHeight;
    }
}
