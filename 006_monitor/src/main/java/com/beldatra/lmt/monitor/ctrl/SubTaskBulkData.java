/*
 * Holds a sub-task name together with a list of string-keyed maps and one further string map, all
 * reached through plain getters and setters.
 */
package com.beldatra.lmt.monitor.ctrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubTaskBulkData
{
	/**
	 * Stores the given list reference itself, replacing the default empty list; commonInfo is not
	 * set here and stays an empty map until setCommonInfo is called.
	 */
	public SubTaskBulkData(String subTaskName, List<HashMap<String, String>> pointsLst) {
		this.subTaskName = subTaskName;
		this.pointsLst = pointsLst;
	}

	public List<HashMap<String, String>> getPointsLst()
	{
		return pointsLst;
	}
	public void setPointsLst(List<HashMap<String, String>> pointsLst)
	{
		this.pointsLst = pointsLst;
	}
	public String getSubTaskName()
	{
		return subTaskName;
	}
	public void setSubTaskName(String subTaskName)
	{
		this.subTaskName = subTaskName;
	}
	public HashMap<String, String> getCommonInfo()
	{
		return commonInfo;
	}
	public void setCommonInfo(HashMap<String, String> commonInfo)
	{
		this.commonInfo = commonInfo;
	}

	private List<HashMap<String,String>> pointsLst = new ArrayList<HashMap<String,String>>();
	private HashMap<String,String> commonInfo = new HashMap<String, String>();
	private String subTaskName;


}
