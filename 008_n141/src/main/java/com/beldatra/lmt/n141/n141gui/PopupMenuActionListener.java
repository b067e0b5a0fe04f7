/*
 * Adds a test node to the cell tree when a popup-menu command fires. After the user confirms, it
 * checks that the current node has not already started this direction of test, and that every
 * parameter of the flow type is defined in the panel's parameter table and parses into the node's
 * editor. It then reuses a matching uncreated tree node or adds a new one, makes it the current
 * and selected node, and refreshes the panel. The TestFlowInfo passed in is the object stored on
 * the tree node, so the node and this listener share it. A flow with no parameters is started at
 * once.
 */
package com.beldatra.lmt.n141.n141gui;

import com.beldatra.lmt.n141.n141commgr.N141TestCommon;
import com.beldatra.lmt.n141.n141commgr.NodeFlowInfo;
import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.n141.view.N141ViewApplet;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/** 
 * @类型名 com.beldatra.lmt.n141.n141gui.PopupMenuActionListener
 */
class PopupMenuActionListener implements ActionListener {
	
	private N141ViewApplet paramPanel = null;
	
	private TestFlowInfo testFlowInfo = null;
	
	/**
	 * Compared with 1 and 2 in checkActionValid; any other value passes both checks.
	 */
	private int iTestType = 0;
	
	private JCellTree cellTree = null;
	
	PopupMenuActionListener(TestFlowInfo testFlowInfo, N141ViewApplet paramPanel,
			int iTestType, JCellTree cellTree) {
		this.testFlowInfo = testFlowInfo;
		this.paramPanel = paramPanel;
		this.iTestType = iTestType;
		this.cellTree = cellTree;
	}

	/**
	 * 功能描述: actionPerformed触发功能函数
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt) {		

		// 确认是否创建节点
		int response = JOptionPane.showConfirmDialog(null, N141ResUtil
				.getString("confirmCreateCell"), N141ResUtil
				.getString("strConfirmTitle"), JOptionPane.OK_CANCEL_OPTION);

		// showConfirmDialog returns 0 (OK_OPTION) only for OK, so Cancel or closing the dialog
		// aborts before anything changes.
		if (0 != response) {
			return;
		}

		// 是否能创建
		if (!checkActionValid()) {
			return;
		}

		// 检查参数是否符合要求
		if (!checkParamValid()) {
			return;
		}

		// The parameter names come from the shared flow definitions, the same list checkParamValid
		// matched against the panel's table.
		String strFlowType = testFlowInfo.strFlowType;
		Map<String, NodeFlowInfo> mFlowMap = N141TestCommon.getInstance().getFlowMap();
		NodeFlowInfo flowInfo = mFlowMap.get(strFlowType);
		List<String> paramNameList = flowInfo.getParamNameList();
		
		// Set before updateUIData so the panel refresh sees this flow's parameter names.
		testFlowInfo.paramNameList = paramNameList;
		// 更新数据
		updateUIData();
		
		// 不需要输入参数，直接启动
		if(paramNameList.isEmpty()){		
			// A flow with parameters is not started here; only an empty name list leads straight
			// to startFlow.
			paramPanel.startFlow();		
		}
	}

	/**
	 * 功能描述: 添加测试节点时，更新相关数据获得UI新对象
	 */
	private void updateUIData() {
		String strNoCreate = paramPanel.getNoCreateNodeName(testFlowInfo);
		CellTreeNode newTreeNode = null;

		// 检查节点是否有相同的未创建节点
		CellTreeNode tempTreeNode = cellTree
				.checkSameNoCreateNode(paramPanel
						.getCurrCellTreeNode());

		// 有相同节点则重设名称并更新流程数据
		if (tempTreeNode != null) {
			// When the tree reports an uncreated node like the current one, that node is renamed
			// and given this flow data, so no second node is added.
			newTreeNode = tempTreeNode;

			cellTree.resetNodeName(newTreeNode,
					strNoCreate);

			// 存储流程数据
			newTreeNode.setFlowData(testFlowInfo);

		} else { // 重新增节点并显示节点
			// The new node carries testFlowInfo and is added with the current node as the first
			// argument to addNode.
			newTreeNode = new CellTreeNode(strNoCreate,
					testFlowInfo,paramPanel);
			// 重新增节点
			cellTree.addNode(paramPanel
					.getCurrCellTreeNode(), newTreeNode);
		}

		// 保存当前的最新树节点
		paramPanel.setCurrCellTreeNode(newTreeNode);
		// 更新选中的节点，并显示
		cellTree.setNodeSelect(newTreeNode);

		// 更新数据和状态
		paramPanel.updateUIData(testFlowInfo);
	}

	/**
	 * 功能描述: 检查上下行是否已测 
	 * @return boolean
	 */
	private boolean checkActionValid() {
		// Type 1 fails if an up test has already started, and type 2 if a down test has.
		boolean isOk = true;

		// 检查是否已上行测试
		if (iTestType == 1
				&& paramPanel.getCurrCellTreeNode().bStartUpTest) {
			String strError = N141ResUtil
					.getString("strOneUpTest");
			JOptionPane.showMessageDialog(null, strError, null,
					JOptionPane.OK_OPTION);

			isOk = false;
		}
		// 检查是否已下行测试
		if (iTestType == 2
				&& paramPanel.getCurrCellTreeNode().bStartDownTest) {
			String strError = N141ResUtil
					.getString("strOneDowTest");
			JOptionPane.showMessageDialog(null, strError, null,
					JOptionPane.OK_OPTION);

			isOk = false;
		}
		
		// Each failing check shows its own message before false is returned.
		return isOk;
	}

	/**
	 * 功能描述: 	  检查参数是否符合要求		
	 * @return boolean
	 */
	private boolean checkParamValid() {
		Hashtable testItemTable = paramPanel.getParamInfo();
		String strFlowType = testFlowInfo.strFlowType;
		// testItemTable maps a flow type to its table of parameter name to parameter info.
		Hashtable paramInfoTable = (Hashtable) testItemTable
				.get(strFlowType);

		// A flow type missing from the parameter config is only traced at level 3, and creation
		// stops with no dialog.
		if (null == paramInfoTable) {
			DebugTracer.trace(3,"PopupMenuActionListener.actionPerformed",
					"N141Error", "RFTestParam.xml not define"
							+ strFlowType);

			return false;
		}
	
		Map<String, NodeFlowInfo> mFlowMap = N141TestCommon.getInstance().getFlowMap();
		NodeFlowInfo flowInfo = mFlowMap.get(strFlowType);
		List<String> paramNameList = flowInfo.getParamNameList();
		
		// Every defined name must be in the table, and the first missing one stops the check; for
		// names [a, b] with only a defined, b is traced and false returned.
		for (int i = 0; i < paramNameList.size(); i++) {
			String strName = paramNameList.get(i);
			Object paramInfo = paramInfoTable.get(strName);
			// 测试类型中不包含paramInfo中的ParamName
			if (null == paramInfo) {
				DebugTracer.trace(3,"PopupMenuActionListener.actionPerformed",
						"N141Error", strFlowType
								+ " RFTestParam.xml param name error：" + strName);

				return false;
			}
		}

		// A parse failure shows an error message with the flow type formatted into it.
		if (!testFlowInfo.valueCellEditor.parseParamInfo(paramNameList, paramInfoTable,
				paramPanel.getJParamTable())) {

			String strError = N141ResUtil.format(N141ResUtil
					.getString("strParamFormatErr"), strFlowType);
			JOptionPane.showMessageDialog(null, strError, null,
					JOptionPane.OK_OPTION);

			return false;
		}
		
		return true;
	}
}
