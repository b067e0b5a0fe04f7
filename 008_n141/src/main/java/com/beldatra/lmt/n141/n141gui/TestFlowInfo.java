/*
 * Holds the state of one test node: its flow type, handles, parameter names and values, value
 * editor, enable flags and test type. Each constructor builds its own ValueCellEditor, so editors
 * are never shared between instances. setData copies another instance into this one: scalar fields
 * and the testSP reference are assigned, while both lists are cleared and refilled element by
 * element, so they stay separate list objects from the source's.
 */
package com.beldatra.lmt.n141.n141gui;

import com.beldatra.lmt.n141.view.N141ViewApplet;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

public class TestFlowInfo
{
	 public boolean          bCreated = false; 
	 public boolean          bCreateSucceed = false; 
	 public short 	         sParentHandle = 0;
     public short 	         sHandle = 0;
     public String           strFlowType = null;  
     public int              iNodeType = 0;  
     /**
      * PopupMenuActionListener replaces this list with the one taken from the flow definitions
      * before refreshing the panel.
      */
     public List<String>     paramNameList = new ArrayList<String>();
     public List<String>     paramValueList = new ArrayList<String>();
     public ValueCellEditor  valueCellEditor = null;
     public JScrollPane      testSP = null;
     public String           strCellName = null;
    
     public boolean          bStartEnable = false;
     public boolean          bDelEnable = false;
     public boolean          bModifyEnable = false;
     public boolean          bSettingEnable = false;
    
     public int              iTestType = 0;
    
     /**
      * Used only to build the value editor; setData does not copy it.
      */
     private N141ViewApplet applet = null;
	 
	 public TestFlowInfo(N141ViewApplet parentApplet)
	 {
		 applet = parentApplet;
		 valueCellEditor = new ValueCellEditor(applet, new LongTextFiled());
	 }
	 
	 public TestFlowInfo(N141ViewApplet parentApplet, String flowType, 
			 int nodeType, int testType, String cellName, boolean createSucceed, boolean startEnable, boolean delEnable)
	 {
		 applet = parentApplet;
		 strFlowType = flowType;
		 iNodeType = nodeType;
	     iTestType = testType;
	     strCellName = cellName;
	     bCreateSucceed = createSucceed;
	     bStartEnable = startEnable;
	     bDelEnable = delEnable;
		 valueCellEditor = new ValueCellEditor(applet, new LongTextFiled());
	 }
	 
	 public TestFlowInfo(N141ViewApplet parentApplet, String flowType, int nodeType, String cellName, boolean createSucceed)
	 {
		 applet = parentApplet;
		 strFlowType = flowType;
		 iNodeType = nodeType;
	 	 strCellName = cellName;
	 	 bCreateSucceed = createSucceed;
		 valueCellEditor = new ValueCellEditor(applet, new LongTextFiled());
	 }
	 
	 public void setData(TestFlowInfo srcInfo)
	 {
		 sParentHandle = srcInfo.sParentHandle;
		 sHandle = srcInfo.sHandle;
		 strFlowType = srcInfo.strFlowType;
		 iNodeType = srcInfo.iNodeType;
	     strCellName = srcInfo.strCellName;
	     bStartEnable = srcInfo.bStartEnable;
	     bDelEnable = srcInfo.bDelEnable;
	     bModifyEnable = srcInfo.bModifyEnable;
	     bSettingEnable = srcInfo.bSettingEnable;
	     iTestType = srcInfo.iTestType;
	     testSP = srcInfo.testSP;
	     bCreateSucceed = srcInfo.bCreateSucceed;
	     bCreated = srcInfo.bCreated;
		 
	     // Must run before the appends below, or entries already held would stay and the copied
	     // names and values would pile up behind them.
	     clearData();
	     valueCellEditor.setData(srcInfo.valueCellEditor);
	     int i = 0;
	     for(i = 0; i < srcInfo.paramNameList.size(); i++)
		 {
	    	 paramNameList.add(srcInfo.paramNameList.get(i));
		 }
	     for(i = 0; i < srcInfo.paramValueList.size(); i++)
		 {
	    	 paramValueList.add(srcInfo.paramValueList.get(i));
		 }
	 }
	 
	 public void clearData()
	 {
		 paramNameList.clear();
		 paramValueList.clear();
		 valueCellEditor.clearData();
	 }
}
