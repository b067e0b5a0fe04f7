/*
 * Stand-in for the filter tree of the outside iview UI templates library
 * (templates.filtertree.FilterTreeTemplate), which no registry serves. Only what the callers use.
 */
package com.beldatra.iview.templates.filtertree;

import javax.swing.JTree;

/**
 * A tree whose subclasses set its model and open it fully.
 */
public class FilterTreeTemplate extends JTree
{
    private static final long serialVersionUID = 1L;

    public FilterTreeTemplate()
    {
        super((javax.swing.tree.TreeModel) null);
    }

    /**
     * Expands every node of the tree, the rows below an opened row included.
     */
    public void expandAllNodes()
    {
        for (int row = 0; row < getRowCount(); row++)
        {
            expandRow(row);
        }
    }
}
