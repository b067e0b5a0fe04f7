/*
 * Tree model that adds only a public clone to DefaultTreeModel.
 */
package com.beldatra.lmt.util.ctrls;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class FilterTreeModel extends DefaultTreeModel implements Cloneable {
	
	private static final long serialVersionUID = -1469891435995389306L;

	public FilterTreeModel(TreeNode root){
		super(root);
	}
	
	public FilterTreeModel(TreeNode root, boolean asksAllowsChildren){
		super(root, asksAllowsChildren);
	}
	
	/**
	 * Object.clone copies fields shallowly, so the copy shares the root node and listener list
	 * with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return (FilterTreeModel)super.clone();
	}
}
