package com.beldatra.lmt.umts141.n141commgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Flow' Paras' data.
 * 
 */

public class TestFlowData {
  //Flow ID
  private String szFlowName;
  
  /**
   * The constructor keeps the caller's map itself rather than a copy.
   */
  private Map<String,Long> paramValueMap = new HashMap<String,Long>();
  private boolean bFinshed;
  private short bParentHandle;//父Flow handle
  //子flow创建是否成功,否则无无法操作
  private boolean bCreateSucceed;

  /** Initial TestFlowData  */
   public TestFlowData(String szFlowName, Map<String,Long> paramValueMap,
     boolean finshed,boolean bCreateSucceed,short bParentHandle) {
       this.szFlowName = szFlowName;
       this.paramValueMap = paramValueMap;
       this.bFinshed = finshed;
	   this.bCreateSucceed = bCreateSucceed;
	   this.bParentHandle = bParentHandle;
  }
  
 /**
  * Access szFlowName.
  * @return String
  */
 public String getSzFlowName() {
   return szFlowName;
 }
 
 /**
  * Access szFlowName.
  * @param String 
  */
 public void setSzFlowName(
         String szFlowName) {
     this.szFlowName = szFlowName;
 }
 /**
  * Access PARAMVALUEMAP.
  * @return Map<String,Long>
  */
 public Map<String,Long> getParamValueMap() {
   // Returns the stored map itself, so changes are shared with the caller.
   return paramValueMap;
 }
 
 /**
  * Access PARAMVALUEMAP.
  * @param Map<String,Long>
  */
 public void setParamValueMap(
         Map<String,Long> paramValueMap) {
     this.paramValueMap = paramValueMap;
 }
 
  /**
  * Access bFinshed.
  * @return boolean
  */
public boolean isBFinshed() {
	return bFinshed;
}

  /**
  * Access bFinshed.
  * @param boolean
  */
public void setBFinshed(boolean finshed) {
	bFinshed = finshed;
}

  /**
  * Access bCreateSucceed.
  * @return boolean
  */
public boolean isBCreateSucceed() {
	return bCreateSucceed;
}

  /**
  * Access bCreateSucceed.
  * @param boolean  
  */
public void setBCreateSucceed(boolean createSucceed) {
	bCreateSucceed = createSucceed;
}

/**
 * Access bParentHandle.
 * @return short
 */
public short getBParentHandle() {
	return bParentHandle;
}

 
}
