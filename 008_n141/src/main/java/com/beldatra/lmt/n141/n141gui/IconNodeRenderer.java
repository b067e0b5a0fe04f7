package com.beldatra.lmt.n141.n141gui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer that shows each CellTreeNode with the icon the node picks for its type and
 * creation state, and with the node's name as text.
 */
class IconNodeRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = 1L;

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof CellTreeNode)
		{
			CellTreeNode node = (CellTreeNode) value;
			setIcon(node.getIcon());
			setText(String.valueOf(node.getUserObject()));
		}
		return this;
	}
}
