/*
 * Tree view for the given root node: the constructor wraps it in a FilterTreeModel, sets it again
 * as the model's root, installs that model, then calls expandAllNodes and updateUI.
 */
package com.beldatra.lmt.trace.analysis;

import com.beldatra.iview.templates.filtertree.FilterTreeTemplate;
import com.beldatra.lmt.util.ctrls.FilterTreeModel;

import javax.swing.tree.TreeNode;

public class AatExplainTree extends FilterTreeTemplate {
    private static final long serialVersionUID = -2795880171844527136L;
    
    /**
     * 
     * Construction
     * 
     * @param node
     *            The TreeNode object
     */
    public AatExplainTree(TreeNode node) {
        FilterTreeModel model = new FilterTreeModel(node);
        model.setRoot(node);
        setModel(model);
        expandAllNodes();
        updateUI();
    }
}
