/*
 * A JTree of CellTreeNode objects with single selection, root handles, a CellTreeMouseListener and
 * an IconNodeRenderer. Adding and removing go through its DefaultTreeModel. After each change,
 * every row is expanded and a node is selected through setNodeSelect, which also calls
 * updateUIData so the parameter panel follows. checkSameNoCreateNode finds the first direct child
 * whose flow is not yet created.
 */
package com.beldatra.lmt.n141.n141gui;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JCellTree extends JTree
{
    /**
     * Kept so the root can be refused in removeNode and refreshed after changes.
     */
    private CellTreeNode rootNode = null;

    public JCellTree(CellTreeNode rootNode)
    {
        super(rootNode);
        this.rootNode = rootNode;

        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setShowsRootHandles(true);

        addMouseListener(new CellTreeMouseListener(this));

        setCellRenderer(new IconNodeRenderer());
    }

    /**
     * 向树中添加新节点
     * 
     * @param currCellTreeNode 新节点的父节点
     */
    public void addNode(CellTreeNode currCellTreeNode, CellTreeNode newTreeNode)
    {
        DefaultTreeModel dtm = (DefaultTreeModel) this.getModel();
        // The cast holds because JTree built from a TreeNode uses a DefaultTreeModel. Inserting at
        // getChildCount appends the new node as the last child.
        dtm.insertNodeInto(newTreeNode, currCellTreeNode, currCellTreeNode
            .getChildCount());
        dtm.nodeStructureChanged(currCellTreeNode);
        // A structure change on the root redraws the whole tree collapsed, so expandAllRow must
        // follow.
        dtm.nodeStructureChanged(rootNode);

        this.expandAllRow();
        setNodeSelect(newTreeNode);
    }

    /**
     * 移除相应的CellTreeNode(TestCase)
     * 
     * @param currCellTreeNode currCellTreeNode的父亲节点
     * @param removeTreeNode
     */
    public void removeNode(CellTreeNode currCellTreeNode, CellTreeNode removeTreeNode)
    {
        //根节点不能删除
        if (rootNode == removeTreeNode)
        {
            return;
        }

        DefaultTreeModel dtm = (DefaultTreeModel) this.getModel();
        dtm.removeNodeFromParent(removeTreeNode);
        dtm.nodeStructureChanged(currCellTreeNode);
        dtm.nodeStructureChanged(rootNode);

        this.expandAllRow();
        // After removal, the parent becomes the selected node shown in the panel.
        setNodeSelect(currCellTreeNode);
    }

    /**
     * 重新进行Node Name的设定
     *
     */
    public void resetNodeName(CellTreeNode currCellTreeNode, String newNodeName)
    {
        currCellTreeNode.setUserObject(newNodeName);
        //修改model后进行刷新
        DefaultTreeModel dtm = (DefaultTreeModel) this.getModel();
        // setUserObject does not notify the model, so this refresh is needed for the new name to
        // appear.
        dtm.nodeStructureChanged(currCellTreeNode);
    }

    /**
     * 设置当前选择的Node
     * 
     * @param newTreeNode
     */
    public void setNodeSelect(CellTreeNode newTreeNode)
    {
        // Each row is expanded while scanning, which makes getRowCount grow, so nodes under
        // collapsed parents are reached too. The match is by identity. If no node matches, the
        // selection and the panel are left unchanged.
        for (int row = 0; row < getRowCount(); row++)
        {
            expandRow(row);
            
            final TreePath tempPath = getPathForRow(row);
            if (tempPath != null)
            {
                final CellTreeNode tempNode = (CellTreeNode) tempPath.getLastPathComponent();
                if (tempNode == newTreeNode)
                {
                    setSelectionPath(tempPath);
                    tempNode.updateUIData();
                    break;
                }
            }
        }
    }

    /**
     * 扩展所有层次的节点
     *
     */
    public void expandAllRow()
    {
        // getRowCount is read again on every pass, so rows revealed by an expansion are expanded
        // as well, and the whole tree ends up open.
        for (int row = 0; row < getRowCount(); row++)
        {
            expandRow(row);
        }
    }

    /**
     * 从currCellTreeNode的子节点中判断是否有未create的节点
     * 
     * @param currCellTreeNode
     * @return null 没有可以创建的节点 非null currCellTreeNode子节点中未创建的CellTreeNode
     */
    public CellTreeNode checkSameNoCreateNode(CellTreeNode currCellTreeNode)
    {
        // Only direct children are checked, in order, and the first with bCreated false is
        // returned.
        Enumeration childrenNode = currCellTreeNode.children();
        if (childrenNode == null)
        {
            return null;
        }
        
        CellTreeNode tempChildNode = null;
        while (childrenNode.hasMoreElements())
        {
            tempChildNode = (CellTreeNode) childrenNode.nextElement();
            if (!tempChildNode.getTestFlowInfo().bCreated)
            {
                return tempChildNode;
            }
        }

        return null;
    }
}
