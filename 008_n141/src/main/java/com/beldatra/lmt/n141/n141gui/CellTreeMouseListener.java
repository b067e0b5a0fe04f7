/*
 * Handles mouse presses on a JCellTree. A press on a row selects that node, stores the table edits
 * of the node shown before it, and makes the parameter panel show the new node. A right press also
 * builds and shows a popup menu. The menu's add items come from LoadFlow for the node's type, and
 * each is wired to a PopupMenuActionListener with a prepared TestFlowInfo. Nodes whose type is not
 * 0 also get a delete item. Presses outside any row do nothing.
 */
package com.beldatra.lmt.n141.n141gui;

import com.beldatra.lmt.n141.n141commgr.LoadFlow;
import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.n141.view.N141ViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class CellTreeMouseListener extends MouseAdapter
{
	private JCellTree cellTree = null;

	CellTreeMouseListener(JCellTree cellTree)
	{
		this.cellTree = cellTree;
	}

	/**
	 * Both buttons use this method, so a right press also moves the selection before any popup
	 * appears. The cast means every node in the tree must be a CellTreeNode.
	 */
	private CellTreeNode leftButtonClick(TreePath selPath)
	{
		cellTree.setSelectionPath(selPath);
		CellTreeNode cellTreeNode = (CellTreeNode)selPath.getLastPathComponent();
		return cellTreeNode;
	}

	/**
	 * Before switching, the table's values are written back into the panel's current flow info and
	 * copied into the node that was shown. This is skipped when there is no current node or flow
	 * info, or when that flow has bCreated set. It must run before updateUIData, because
	 * updateUIData replaces the panel's current node with node.
	 */
	private void saveRootTreeNodeInfo(CellTreeNode node)
	{
		CellTreeNode nodePre = node.getParamPanel().getCurrCellTreeNode();
		TestFlowInfo flowInfoPre = node.getParamPanel().getCurrFlowInfo();
		if ((nodePre != null) && (flowInfoPre != null) && (!flowInfoPre.bCreated))
		{
			node.getParamPanel().getJParamTable().refreshSetParam(flowInfoPre);
			nodePre.setFlowData(flowInfoPre);
		}
		//更新界面显示
		node.updateUIData();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		int selRow = cellTree.getRowForLocation(e.getX(), e.getY());
		// -1 means the point is not on any row.
		if (selRow != -1)
		{
			TreePath selPath = cellTree.getPathForLocation(e.getX(), e.getY());
			CellTreeNode selectNode = null;
			if (SwingUtilities.isLeftMouseButton(e))
			{
				selectNode = this.leftButtonClick(selPath);
				saveRootTreeNodeInfo(selectNode);
			}

			// This is not an else branch, so a press that counts as both buttons runs the
			// selection and save steps twice.
			if (SwingUtilities.isRightMouseButton(e))
			{
				selectNode = this.leftButtonClick(selPath);
				saveRootTreeNodeInfo(selectNode);

				int iNodeType = selectNode.getNodeType();
				DebugTracer.trace(3, "PopupMenuActionListener.actionPerformed", "N141Error", "iNodeType = " + iNodeType);

				JPopupMenu popMenu = new JPopupMenu();
				//只有节点创建成功后，才显示添加测试项目的菜单。
				if (selectNode.isCreateSucceed())
				{
					addNewMenuItem(selectNode, iNodeType, popMenu);
				}

				//根节点不显示删除菜单。
				if ((iNodeType != 0))
				{
					JMenuItem delItem = new JMenuItem(N141ResUtil.getString("strDelFlowMenu"));
					popMenu.add(delItem);
					// The listener calls removeCurrTestFlow on the panel, whose current node was
					// just set to selectNode by updateUIData.
					delItem.addActionListener(new DeleteMenuActionListener(selectNode.getParamPanel()));
				}
				ScreenToolKit.refreshLockScreenTimeOut(popMenu, N141ViewApplet.getN141Applet(), "javaCallFreshLockTimeOut");
				popMenu.show(cellTree, e.getX(), e.getY());
			}
		}
	}

	/**
	 * 根据节点类型添加（不包括删除）菜单项目
	 * @param selectNode
	 * @param iNodeType
	 * @param popMenu
	 */
	private void addNewMenuItem(CellTreeNode selectNode, int iNodeType, JPopupMenu popMenu)
	{
		//添加所有可以创建的菜单
		LoadFlow flowMsg = new LoadFlow(iNodeType);
		JMenu upPop = new JMenu(N141ResUtil.getString("strUpTest"));
		JMenu downPop = new JMenu(N141ResUtil.getString("strDownTest"));
		// The three LoadFlow lists are read at the same index, so they must be the same length;
		// flowNameList's size bounds the loop.
		for (int i = 0; i < flowMsg.flowNameList.size(); i++)
		{
			String strFlowType = (String) flowMsg.flowNameList.get(i);
			String strMenuText = (String) flowMsg.menuTextList.get(i);
			Integer iTestType = (Integer) flowMsg.testTypeList.get(i);
			JMenuItem tempItem = new JMenuItem(strMenuText);
			// Each new flow sits one level deeper than the selected node, so items offered on a
			// cell node (type 1) create type 2 entries.
			TestFlowInfo testFlowInfo = new TestFlowInfo(selectNode.getParamPanel(), strFlowType, (iNodeType + 1), iTestType.intValue(), "  ", false, true, true);
			//添加上下行测试
			if (iNodeType == 1)
			{
				if (iTestType.intValue() == 2)
				{
					downPop.add(tempItem);
					popMenu.add(downPop);
				}
				if (iTestType.intValue() == 1)
				{
					upPop.add(tempItem);
					popMenu.add(upPop);
				}
				// For items under a cell node, the new flow's cell name is the menu text.
				testFlowInfo.strCellName = strMenuText;
			}
			else
			{
				popMenu.add(tempItem);
			}
			ScreenToolKit.refreshLockScreenTimeOut(tempItem, N141ViewApplet.getN141Applet(), "javaCallFreshLockTimeOut");
			tempItem.addActionListener(new PopupMenuActionListener(testFlowInfo, selectNode.getParamPanel(), iTestType, cellTree));
		}
	}
}
