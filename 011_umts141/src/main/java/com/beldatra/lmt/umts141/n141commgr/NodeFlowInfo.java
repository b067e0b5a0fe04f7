package com.beldatra.lmt.umts141.n141commgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow info.
 * 
 * */
public class NodeFlowInfo {
  //节点类型
  private int iNodeType;
  //测试类型
  private int iTestType;
  //测试项目
  private String szMenuText ;
  //测试参数
  private List<String> paramNameList = new ArrayList<String>();
  //要发送的指令
  private List<String> cmdList = new ArrayList<String>();

  /** Initial node type, test type, menu text, params and commands  */
  public NodeFlowInfo(int iNodeType,int iTestType,String szMenuText, String[] paramNameArry, String[] paramCmdList) {

    this.iNodeType = iNodeType;
    this.iTestType = iTestType;
    this.szMenuText = szMenuText;
    
    // Both arrays are copied element by element, and null arrays throw NullPointerException.
    int size = paramNameArry.length;
    for (int i = 0; i < size; i++) {
      this.paramNameList.add(paramNameArry[i]);
    }
    
    size = paramCmdList.length;
    for (int i = 0; i < size; i++) {
      this.cmdList.add(paramCmdList[i]);
    }
  }

  /**
  * Access iNodeType.
  * @return int
  */
 public int getINodeType() {
   return iNodeType;
 }
 
 /**
  * Access iNodeType.
  * @param int
  */
 public void setINodeType(
         int nodeType) {
     iNodeType = nodeType;
 }
 /**
  * Access iTestType.
  * @return int
  */
 public int getITestType() {
   return iTestType;
 }
 /**
  * Access iTestType.
  * @param int
  */
 public void setITestType(
         int testType) {
     iTestType = testType;
 }
 /**
  * Access szMenuText.
  * @return String
  */
 public String getSzMenuText() {
   return szMenuText;
 }
 /**
  * Access szMenuText.
  * @param String
  */
 public void setSzMenuText(
         String szMenuText) {
     this.szMenuText = szMenuText;
 }
 
  /**
   * Access PARAMNAMELIST.
   * @return List<String>
   */
  public List<String> getParamNameList() {
    // Returns the live list, so callers' changes alter this object.
    return paramNameList;
  }
  /**
   * Access PARAMNAMELIST.
   * @param List<String>
   */
  public void setParamNameList(
          List<String> paramNameList) {
      // Stores the given list itself, without copying it.
      this.paramNameList = paramNameList;
  }
  /**
   * Access cmdList.
   * @return List<String>
   */
  public List<String> getCmdList() {
    // Returns the live list.
    return cmdList;
  }
  /**
   * Access cmdList.
   * @param List<String>
   */
  public void setCmdList(
          List<String> cmdList) {
      this.cmdList = cmdList;
  }

}
