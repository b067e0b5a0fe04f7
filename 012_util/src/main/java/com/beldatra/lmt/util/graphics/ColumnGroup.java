/*
 * Models one node in a tree of grouped table-header columns: a group holds TableColumns and nested
 * ColumnGroups in insertion order, plus a map of every model index beneath it. Width, layer count
 * and leftmost index come from recursing over the children. Because addColumnGroup copies the
 * child's map when it is added, a subgroup should be filled before it is added to its parent, or
 * the parent's map misses the later columns.
 */
package com.beldatra.lmt.util.graphics;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableColumn;

public class ColumnGroup
{

    private String text;
    /**
     * Holds children of mixed type, TableColumn or ColumnGroup, which the other methods tell apart
     * with instanceof; it stays null until the first add.
     */
    private Vector columnVector;
    /**
     * Keys and values are both model indexes, so the map works as a set of the columns under this
     * group.
     */
    private Map columnsMap = new HashMap();
    private boolean bTopLayer = false;

    public ColumnGroup(String text)
    {
        this.text = text;
    }

    public void addTableColumn(TableColumn tableColumn)
    {
        if (null == columnVector)
        {
            columnVector = new Vector();
        }
        columnVector.addElement(tableColumn);
        if (null == columnsMap)
        {
            columnsMap = new HashMap();
        }
        columnsMap.put(tableColumn.getModelIndex(), tableColumn.getModelIndex());
    }

    public void addColumnGroup(ColumnGroup columnGroup)
    {
        if (null == columnVector)
        {
            columnVector = new Vector();
        }
        columnVector.addElement(columnGroup);
        if (null == columnsMap)
        {
            columnsMap = new HashMap();
        }
        columnsMap.putAll(columnGroup.getColumnsMap());
    }

    public boolean isContainSubColumnGroup()
    {
        boolean boo = false;
        if ((null != columnVector) && (!columnVector.isEmpty()))
        {
            for (int k = 0; k < columnVector.size(); k++)
            {
                Object obj = columnVector.get(k);
                if (obj instanceof ColumnGroup)
                {
                    /* this block has sub children */
                    return true;
                }
            }
        }
        return boo;
    }

    public int getLeftmostColumnIndex()
    {
        // 99999 is returned when no column is found and is the start value that Math.min lowers;
        // children at model indexes 4 and 2 give 2.
        int index = 99999;
        if ((null != columnVector) && (!columnVector.isEmpty()))
        {
            for (int k = 0; k < columnVector.size(); k++)
            {
                Object obj = columnVector.get(k);
                if (obj instanceof com.beldatra.lmt.util.graphics.ColumnGroup)
                {
                    ColumnGroup columnGroupSub = (ColumnGroup)obj;
                    index = Math.min(index, columnGroupSub.getLeftmostColumnIndex());
                }
                else if (obj instanceof TableColumn)
                {
                    TableColumn tableColumn = (TableColumn)obj;
                    index = Math.min(index, tableColumn.getModelIndex());
                }
            }
        }
        return index;
    }

    public int getWidth()
    {
        // Sums the current widths of all leaf columns at any depth, so the result follows column
        // resizing; an empty group gives 0.
        int width = 0;
        if ((null != columnVector) && (!columnVector.isEmpty()))
        {
            for (int k = 0; k < columnVector.size(); k++)
            {
                Object obj = columnVector.get(k);
                if (obj instanceof ColumnGroup)
                {
                    ColumnGroup columnGroupSub = (ColumnGroup)obj;
                    width += columnGroupSub.getWidth();
                }
                else if (obj instanceof TableColumn)
                {
                    TableColumn tableColumn = (TableColumn)obj;
                    width += tableColumn.getWidth();
                }
            }
        }

        return width;
    }

    /* get the number of header layers this group spans */
    public int getLayers()
    {
        // The result is this group's own row plus its deepest child chain. A group of plain
        // columns gives 1 + 1 = 2, a group wrapping that one gives 1 + 2 = 3, and a group with no
        // children gives 1.
        int layers = 1;
        if ((null != columnVector) && (!columnVector.isEmpty()))
        {
            int maxSubLayers = 1;
            for (int k = 0; k < columnVector.size(); k++)
            {
                Object obj = columnVector.get(k);
                if (obj instanceof ColumnGroup)
                {
                    ColumnGroup columnGroupSub = (ColumnGroup)obj;
                    maxSubLayers = Math.max(maxSubLayers, columnGroupSub.getLayers());
                }
            }
            layers += maxSubLayers;
        }
        return layers;
    }

    public Vector getColumnGroupVector()
    {
        // Returns the live vector, not a copy, and null before the first add.
        return columnVector;
    }

    public Map getColumnsMap()
    {
        return columnsMap;
    }

    public String getColumnGroupText()
    {
        return text;
    }

    public void setColumnGroupText(String groupText)
    {
        this.text = groupText;
    }

    public boolean isTopLayer()
    {
        return bTopLayer;
    }

    public void setTopLayer(boolean istoplayer)
    {
        bTopLayer = istoplayer;
    }

    public String toString()
    {
        return text;
    }

}
