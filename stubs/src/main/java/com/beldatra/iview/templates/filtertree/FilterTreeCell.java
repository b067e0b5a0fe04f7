/*
 * Stand-in for the tree cell of the outside iview UI templates library's filter tree
 * (templates.filtertree.FilterTreeCell), which no registry serves. Only what the callers use.
 */
package com.beldatra.iview.templates.filtertree;

/**
 * The user object of a filter tree node: it wraps the object the node stands for and shows that
 * object's text.
 */
public class FilterTreeCell
{
    private final Object filterObject;

    /**
     * @param filterObject the object the node stands for
     * @param filterType kind of the cell (no caller reads it back)
     * @param visible whether the cell is shown (no caller reads it back)
     * @param selected whether the cell is selected (no caller reads it back)
     */
    public FilterTreeCell(Object filterObject, int filterType, boolean visible, boolean selected)
    {
        this.filterObject = filterObject;
    }

    public Object getFilterObject()
    {
        return filterObject;
    }

    @Override
    public String toString()
    {
        return String.valueOf(filterObject);
    }
}
