/*
 * Gathers, from N141TestCommon's shared flow map, the flows whose node type matches the one given.
 * Each flow's name, menu text and test type go into three public lists that share an index. The
 * lists follow the map's iteration order.
 */
package com.beldatra.lmt.umts141.n141commgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Load flows.
 * 
 * */

public class LoadFlow {
    //flow name
    public List<String> flowNameList = new ArrayList<String>();
    //测试项目
    public List<String> menuTextList = new ArrayList<String>();
    //测试类型
    public List<Integer> testTypeList = new ArrayList<Integer>();
    //节点类型
    private int iNodeType;

    /** Initial LoadFlow  */
    public LoadFlow(int iNodeType) {
       this.iNodeType = iNodeType;
       this.initPara();
    }
    /** Collect the flows of this node type. */
    public void initPara() {
    Map<String,NodeFlowInfo> mFlowMap = N141TestCommon.getInstance().getFlowMap();
    Iterator iterator = mFlowMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      String strName = (String) entry.getKey();
      NodeFlowInfo flow = mFlowMap.get(strName);
      if (flow.getINodeType() == iNodeType) {
        this.flowNameList.add(strName);
        this.menuTextList.add(flow.getSzMenuText());
        this.testTypeList.add(flow.getITestType());
      }
    }
}
}
