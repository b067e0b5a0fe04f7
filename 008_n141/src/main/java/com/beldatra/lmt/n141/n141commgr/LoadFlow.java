/*
 * Collects, from the shared flow map, each flow whose node type matches the one given at
 * construction. It fills three parallel lists, so index i of each list describes the same flow, in
 * the map's iteration order.
 */
package com.beldatra.lmt.n141.n141commgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoadFlow
{
	public List<String> flowNameList = new ArrayList<String>();
	
	public List<String> menuTextList = new ArrayList<String>();
	
	public List<Integer> testTypeList = new ArrayList<Integer>();
	
	private int iNodeType;
	
	public LoadFlow(int iNodeType)
	{
		this.iNodeType = iNodeType;
		initPara();
	}
	
	/**
	 * Appends without clearing, so a second call repeats every match.
	 */
	public void initPara()
	{
		Map<String, NodeFlowInfo> mFlowMap = N141TestCommon.getInstance().getFlowMap();
		Iterator iterator = mFlowMap.entrySet().iterator();

		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			String strName = (String) entry.getKey();
			NodeFlowInfo flow = mFlowMap.get(strName);
			if (flow.getINodeType() == iNodeType)
			{
				flowNameList.add(strName);
				menuTextList.add(flow.getSzMenuText());
				testTypeList.add(flow.getITestType());
			}
		}
	}
}
