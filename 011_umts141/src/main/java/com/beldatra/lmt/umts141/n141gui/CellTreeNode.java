/*
 * Tree node that carries one test flow's data and the parameter panel that shows it. Its icon
 * follows the node type (0 root, 1 cell, others tests) and the flow's bCreated and bCreateSucceed
 * flags. updateUIData makes it the panel's current node.
 */
package com.beldatra.lmt.umts141.n141gui;

import com.beldatra.lmt.umts141.view.UMTS141ViewApplet;
import com.beldatra.lmt.util.parse.MonitorFileParser;

import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class CellTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 123456789L;

	public boolean bStartUpTest = false;
	public boolean bStartDownTest = false;
	
	private TestFlowInfo testFlowInfo = null;
	private UMTS141ViewApplet paramPanel = null;
	private UMTS141ViewApplet n141Modeule = null;
	
	//树结构上显示到根节点的图标
    private ImageIcon rootIcon = null;
    //树结构上显示到cell子节点的图标
    private ImageIcon cellIcon = null;
    private ImageIcon discellIcon = null;
    private ImageIcon disCreateCellIcon = null;
    //树结构上显示到子节点的图标
    private ImageIcon testIcon = null;
    private ImageIcon distestIcon = null;
    private ImageIcon disCreateTestIcon = null;
    
	public CellTreeNode(Object obj, TestFlowInfo testFlowInfo, UMTS141ViewApplet paramPanel) {
		super(obj);
		n141Modeule = paramPanel.getModule();
		// The node keeps its own TestFlowInfo built for the module and loads the given flow's
		// values into it with setData.
		this.testFlowInfo = new TestFlowInfo(n141Modeule);
		this.testFlowInfo.setData(testFlowInfo);
		this.paramPanel = paramPanel;
        // Icons are looked up once per node; a key missing from the map leaves that icon null.
        Map<String, ImageIcon> imageMap = MonitorFileParser.getInstance()
        .getN141ImageMap();
        rootIcon = imageMap.get("Root");
        cellIcon = imageMap.get("cell");
        discellIcon = imageMap.get("discell");
        disCreateCellIcon = imageMap.get("disCreateCell");
        testIcon = imageMap.get("test");
        distestIcon = imageMap.get("distest");
        disCreateTestIcon = imageMap.get("disCreateTest");
	}
    
    public Icon getIcon() {
        if (testFlowInfo.iNodeType == 0) {
            return rootIcon;
        } else if (testFlowInfo.iNodeType == 1) {
           return  getCellIcon();
        } else {
            return getOtherTypeIcon();
    	}

    }
    
    /**
     * There are three states: created and succeeded gives the normal icon, created but failed the
     * dis icon, and never created the disCreate icon; getCellIcon follows the same rule.
     */
    private Icon  getOtherTypeIcon() {
    	if (testFlowInfo.bCreated) {
    		if (testFlowInfo.bCreateSucceed) {
    		    return testIcon;
    	    } else {
    	    	return distestIcon;
    	    }
    	} else
            return disCreateTestIcon;
    }
    
    private Icon getCellIcon() {
    	if (testFlowInfo.bCreated) {
    		if (testFlowInfo.bCreateSucceed) {
    		    return cellIcon;
    	    } else {
    	    	return discellIcon;
    	    }
    	} else
            return disCreateCellIcon;
    }
	
	public void setFlowData(TestFlowInfo testFlowInfo1) {
		testFlowInfo.setData(testFlowInfo1);	
	}
	
	public TestFlowInfo getTestFlowInfo() {
		return testFlowInfo;
	}
	
	public boolean isCreateSucceed() {
		return testFlowInfo.bCreateSucceed;
	}
	
	public int getNodeType() {
		return testFlowInfo.iNodeType;
	}
	
	public short getHandle() {
		return testFlowInfo.sHandle;
	}

	public UMTS141ViewApplet getParamPanel() {
		return paramPanel;
	}
	
	/**
	 * CellTreeMouseListener saves the previous node's edits before calling this, because this
	 * replaces what the panel shows and marks this node current.
	 */
	public void updateUIData() {
		paramPanel.updateUIData(testFlowInfo);
		paramPanel.setCurrCellTreeNode(this);
	}

	/**
	 * Returns the live children vector itself, which DefaultMutableTreeNode leaves null until a
	 * first child is added.
	 */
	public Vector getChildern() {
	    return this.children;
	}
}
