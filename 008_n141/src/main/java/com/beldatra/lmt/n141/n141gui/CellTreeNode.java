/*
 * A tree node that holds its own TestFlowInfo instance and a link to the N141ViewApplet panel that
 * edits it. The node type and the creation flags in that instance decide which icon getIcon
 * returns. The icons are fetched once per node from the MonitorFileParser image map. setFlowData
 * fills the existing instance, and updateUIData sends it to the panel and makes this node the
 * panel's current node.
 */
package com.beldatra.lmt.n141.n141gui;

import com.beldatra.lmt.n141.view.N141ViewApplet;
import com.beldatra.lmt.util.parse.MonitorFileParser;

import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class CellTreeNode extends DefaultMutableTreeNode
{
	private static final long serialVersionUID = 123456789L;
	// 用于在本节点执行上行测试
	public boolean bStartUpTest = false;
	// 用于在本节点执行下行测试
	public boolean bStartDownTest = false;

	// 节点当前的信息
	private TestFlowInfo testFlowInfo = null;

	// 参数设置Panel的指针
	private N141ViewApplet paramPanel = null;
	/**
	 * The panel's module is used to build the node's own TestFlowInfo.
	 */
	private N141ViewApplet n141Modeule = null;

	// 以下几个为显示Icon，每个节点将根据实际状况显示适当的Icon
	private ImageIcon rootIcon = null; // 根目录Icon
	private ImageIcon cellIcon = null; // Cell目录icon
	private ImageIcon discellIcon = null; // disCell目录icon
	private ImageIcon disCreateCellIcon = null; //没有创建Cell目录icon
	private ImageIcon testIcon = null; // 带有具体测试项目目录icon
	private ImageIcon distestIcon = null; // distest目录icon
	private ImageIcon disCreateTestIcon = null; //没有创建带有具体测试项目目录icon
	
	public CellTreeNode(Object obj, TestFlowInfo testFlowInfo, N141ViewApplet paramPanel)
	{
		super(obj);
		n141Modeule = paramPanel.getModule();
		// The node keeps a separate instance, filled by setData, instead of storing the argument
		// itself.
		this.testFlowInfo = new TestFlowInfo(n141Modeule);
		this.testFlowInfo.setData(testFlowInfo);
		this.paramPanel = paramPanel;
		// Icons are looked up by fixed keys. A missing key leaves that icon null, and getIcon then
		// returns null for that state.
		Map<String,ImageIcon> imageMap = MonitorFileParser.getInstance().getN141ImageMap();
		rootIcon = imageMap.get("Root");
		cellIcon = imageMap.get("cell");
		discellIcon = imageMap.get("discell");
		disCreateCellIcon = imageMap.get("disCreateCell");
		testIcon = imageMap.get("test");
		distestIcon = imageMap.get("distest");
		disCreateTestIcon = imageMap.get("disCreateTest");
	}

	/**
	 * Type 0 gives the root icon, type 1 the cell icons, and any other type the test icons. For
	 * example, type 2 with bCreated true and bCreateSucceed false gives distestIcon.
	 */
	public Icon getIcon()
	{
		if (this.testFlowInfo.iNodeType == 0)
		{
			return rootIcon;
		}
		else if (this.testFlowInfo.iNodeType == 1)
		{
			return getCellIcon();
		}
		else
		{
			return getOtherTypeIcon();
		}
	}

	private Icon getOtherTypeIcon()
	{
		if (testFlowInfo.bCreated)
		{
			if (this.testFlowInfo.bCreateSucceed)
			{
				return testIcon;
			}
			else
			{
				return distestIcon;
			}
		}
		else
		{
			return disCreateTestIcon;
		}
	}

	/**
	 * There are three states: not created, created but failed, and created and succeeded.
	 */
	private Icon getCellIcon()
	{
		if (testFlowInfo.bCreated)
		{
			if (this.testFlowInfo.bCreateSucceed)
			{
				return cellIcon;
			}
			else
			{
				return discellIcon;
			}
		}
		else
		{
			return disCreateCellIcon;
		}
	}

	/**
	 * 填写节点测试项目类型。
	 * 
	 * @param testFlowInfo
	 */
	public void setFlowData(TestFlowInfo testFlowInfo)
	{
		// This fills the same instance, so references already obtained from getTestFlowInfo see
		// the new values.
		this.testFlowInfo.setData(testFlowInfo);
	}

	/**
	 * 获取节点信息。
	 * 
	 * @return
	 */
	public TestFlowInfo getTestFlowInfo()
	{
		return this.testFlowInfo;
	}

	/**
	 * 判断测试内容的创建结果，true创建成功，false未创建成功
	 * 
	 * @return
	 */
	public boolean isCreateSucceed()
	{
		return this.testFlowInfo.bCreateSucceed;
	}

	/**
	 * 获取所在节点的类型 0： 根目录，1： cell目录，其他：具体项目目录
	 * 
	 * @return
	 */
	public int getNodeType()
	{
		return testFlowInfo.iNodeType;
	}

	/**
	 * 获取测试内容handle值
	 * 
	 * @return
	 */
	public short getHandle()
	{
		return this.testFlowInfo.sHandle;
	}

	public N141ViewApplet getParamPanel()
	{
		return paramPanel;
	}

	/**
	 * 更新UI上的显示（反映到Param树上）
	 */
	public void updateUIData()
	{
		// The panel is updated first and then told that this node is current.
		// CellTreeMouseListener relies on that current node the next time the selection changes.
		paramPanel.updateUIData(this.testFlowInfo);
		paramPanel.setCurrCellTreeNode(this);
	}
}
