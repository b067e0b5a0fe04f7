/*
 * Handles mouse presses on the cell tree. Either button selects the row under the cursor, writes
 * back edits to the previously shown flow if it is not yet created, and shows the pressed node in
 * the parameter panel. The right button then opens a popup. It offers child flows, loaded through
 * LoadFlow, when the node was created successfully, and a delete entry for any node but the root.
 */
package com.beldatra.lmt.umts141.n141gui;

import com.beldatra.lmt.umts141.n141commgr.LoadFlow;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.umts141.view.UMTS141ViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class CellTreeMouseListener extends MouseAdapter {
	
	private JCellTree cellTree = null;

	CellTreeMouseListener(JCellTree cellTree) {
		this.cellTree = cellTree;
	}
	
	/**
	 * Selects the path and returns its last component, which must be a CellTreeNode or the cast
	 * fails.
	 */
	private CellTreeNode leftButtonClick(TreePath selPath) {
		
		cellTree.setSelectionPath(selPath);
        CellTreeNode cellTreeNode = (CellTreeNode) selPath.getLastPathComponent();
		return cellTreeNode;
	}
	
	/**
	 * Must run before node.updateUIData, since that call makes the new node current in the panel
	 * and the old node's pending table edits would no longer be reachable.
	 */
	private void saveRootTreeNodeInfo(CellTreeNode node) {
		CellTreeNode nodePre = node.getParamPanel().getCurrCellTreeNode();
	    TestFlowInfo flowInfoPre = node.getParamPanel().getCurrFlowInfo();
	    if (nodePre != null && flowInfoPre != null) {
	    	// 未创建的流程先把界面上的参数保存回原节点
	    	if (!flowInfoPre.bCreated) {
	    		node.getParamPanel().getJParamTable().refreshSetParam(flowInfoPre);
	    		nodePre.setFlowData(flowInfoPre);
	    	} 
	    }

	    node.updateUIData();
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		
		// A value of -1 means the press hit no row, so nothing happens.
		int selRow = cellTree.getRowForLocation(e.getX(), e.getY());		
		
		if (selRow != -1) {
		    TreePath selPath = cellTree.getPathForLocation(e.getX(), e.getY());
		    CellTreeNode selectNode = null;
		    if (SwingUtilities.isLeftMouseButton(e)) {
		        selectNode = leftButtonClick(selPath);
		        saveRootTreeNodeInfo(selectNode);
		    }
		    if (SwingUtilities.isRightMouseButton(e)) {
		    	selectNode = leftButtonClick(selPath);
		        saveRootTreeNodeInfo(selectNode);
		        
		        int iNodeType = selectNode.getNodeType();
		        DebugTracer.trace(3, "PopupMenuActionListener.actionPerformed", "N141Error", "iNodeType = " + iNodeType);
		        JPopupMenu popMenu = new JPopupMenu();
		        // Child flows can only be added under a node whose creation succeeded.
		        if (selectNode.isCreateSucceed()) {
		            addNewMenuItem(selectNode, iNodeType, popMenu);
		        }
		        
		        // Node type 0 is the root, which gets no delete entry.
		        if (iNodeType!= 0) {
		          	  JMenuItem delItem = new JMenuItem(N141ResUtil
                              .getString("strDelFlowMenu"));
		          	  popMenu.add(delItem);
		              delItem.addActionListener(new DeleteMenuActionListener(
		              											selectNode.getParamPanel()));
		        }
		        // 右键菜单操作时刷新锁屏超时
		    	ScreenToolKit.refreshLockScreenTimeOut(popMenu, UMTS141ViewApplet.getN141Applet(), "javaCallFreshLockTimeOut");
		    	popMenu.show(cellTree, e.getX(), e.getY());
		    }
		}

	}
	
	private void addNewMenuItem(CellTreeNode selectNode, int iNodeType, JPopupMenu popMenu){

        // The three LoadFlow lists are read by the same index, so menuTextList and testTypeList
        // must be at least as long as flowNameList.
        LoadFlow flowMsg = new LoadFlow(iNodeType);

        JMenu jmUpTest = new JMenu(N141ResUtil.getString("strUpTest"));
        JMenu jmDownTest = new JMenu(N141ResUtil.getString("strDownTest"));

		
		for (int i = 0; i < flowMsg.flowNameList.size(); i++) {
			String strFlowType = flowMsg.flowNameList.get(i);
			String strMenuText = flowMsg.menuTextList.get(i);
			Integer iTestType = flowMsg.testTypeList.get(i);
			
			JMenuItem tempItem = new JMenuItem(strMenuText);
			
			// The new flow sits one level below the pressed node; for example, node type 1 (cell)
			// gives type 2 to its tests.
			TestFlowInfo testFlowInfo = new TestFlowInfo(selectNode.getParamPanel(),
					strFlowType, iNodeType + 1, iTestType.intValue(), "  ",
					false, true, true);			
			// Under a cell (type 1) the item goes into the DL (test type 2) or UL (test type 1)
			// sub-menu.
			if (iNodeType == 1) {
			    if (iTestType.intValue() == 2) {
			        jmDownTest.add(tempItem);
			        // Adding the same sub-menu again on later passes keeps one copy, since a Swing
			        // container removes a component before re-adding it.
			        popMenu.add(jmDownTest);
			    }
			    if (iTestType.intValue() == 1) {
			        jmUpTest.add(tempItem);
			        popMenu.add(jmUpTest);
			    }
			    testFlowInfo.strCellName = strMenuText;
			} else {
				popMenu.add(tempItem);
                  
			}
			// 菜单项操作时刷新锁屏超时
	    	ScreenToolKit.refreshLockScreenTimeOut(tempItem,UMTS141ViewApplet.getN141Applet(), "javaCallFreshLockTimeOut");
			tempItem.addActionListener(new PopupMenuActionListener(testFlowInfo,
					selectNode.getParamPanel(), iTestType, cellTree));
			
		}
		
		
	}
}
