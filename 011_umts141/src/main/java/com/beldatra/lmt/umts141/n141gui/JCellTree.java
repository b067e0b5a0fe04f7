/*
 * Shows CellTreeNode objects as a single-selection tree with icons and a mouse listener, and
 * changes its structure only through its DefaultTreeModel. Each add or remove refreshes the
 * changed parent and the root, expands every row, then selects a node, which calls that node's
 * updateUIData. checkSameNoCreateNode finds the first child whose test flow has not been created
 * yet.
 */
package com.beldatra.lmt.umts141.n141gui;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JCellTree extends JTree {
    /**
     * Kept so that removeNode can refuse the root and so that the root is refreshed after each
     * structure change.
     */
    private CellTreeNode rootNode = null;


    public JCellTree(CellTreeNode rootNode ) {
        super(rootNode);
        this.rootNode = rootNode;
        this.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.setShowsRootHandles(true);
        this.addMouseListener(new CellTreeMouseListener(this));

        IconNodeRenderer iconNodeRenderer = new IconNodeRenderer();
        this.setCellRenderer(iconNodeRenderer);
    }


    public void addNode(CellTreeNode currCellTreeNode,CellTreeNode newTreeNode) {
        DefaultTreeModel dtm = (DefaultTreeModel) this.getModel();
        // The new node is appended as the last child of currCellTreeNode.
        dtm.insertNodeInto(newTreeNode, currCellTreeNode,
                           currCellTreeNode.getChildCount());
        dtm.nodeStructureChanged(currCellTreeNode);
        dtm.nodeStructureChanged(rootNode);
        expandAllRow(); //展开所有节点
        setNodeSelect(newTreeNode); //选定新节点
    }

    public void removeNode(CellTreeNode currCellTreeNode,
                            CellTreeNode removeTreeNode) {
        // The root cannot be removed; for the root, this call does nothing.
        if (this.rootNode == removeTreeNode) {
            return;
        }
        DefaultTreeModel dtm = (DefaultTreeModel) this.getModel();
        dtm.removeNodeFromParent(removeTreeNode);
        dtm.nodeStructureChanged(currCellTreeNode);
        dtm.nodeStructureChanged(rootNode);
        expandAllRow(); //展开所有节点
        // Selection moves to currCellTreeNode, whose data is shown again through updateUIData.
        setNodeSelect(currCellTreeNode);
    }

    public void resetNodeName(CellTreeNode currCellTreeNode,
                              String newNodeName) {
        currCellTreeNode.setUserObject(newNodeName);
        DefaultTreeModel dtm = (DefaultTreeModel) this.getModel();
        dtm.nodeStructureChanged(currCellTreeNode);
    }

    // 选择指定CellTreeNode
    public void setNodeSelect(CellTreeNode newTreeNode) {
        // Each expandRow can add rows below it, and getRowCount is read again on every pass, so
        // nodes inside collapsed subtrees are still reached. Nodes are matched by identity, and
        // nothing is selected if the node is not found.
        for (int row = 0; row < this.getRowCount(); row++) {
            expandRow(row);
            TreePath tempPath = this.getPathForRow(row);
            CellTreeNode tempNode = (CellTreeNode) tempPath.
                                    getLastPathComponent();
            if (tempNode == newTreeNode) {
                this.setSelectionPath(tempPath);
                tempNode.updateUIData();
                break;
            }
        }
    }

    // 展开所有Row
    public void expandAllRow() {
        // Expanding a row adds its children as later rows, so a single pass opens the whole tree.
        for (int row = 0; row < this.getRowCount(); row++) {
            expandRow(row);
        }
    }

    /**
     * 返回currCellTreeNode下第一个尚未创建的子节点,没有则返回null
     * @return CellTreeNode
     */
    public CellTreeNode checkSameNoCreateNode(CellTreeNode currCellTreeNode) {
        Enumeration childrenNode = currCellTreeNode.children();
        if(childrenNode == null){
            return null;
        }
        CellTreeNode tempChildNode = null;
        while (childrenNode.hasMoreElements()) {
            tempChildNode = (CellTreeNode) childrenNode.nextElement();
            // Children are visited in order, and the first one whose flow info has bCreated false
            // is returned.
            if(!tempChildNode.getTestFlowInfo().bCreated){
                return tempChildNode;
            }
        }
        return null;
    }

}
