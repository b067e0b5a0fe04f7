/*
 * Describes one test flow: node type, test type, menu text, parameter names and commands. The
 * constructor copies both arrays into lists in order. LoadFlow selects flows by node type and
 * reads their menu text and test type.
 */
package com.beldatra.lmt.n141.n141commgr;

import java.util.ArrayList;
import java.util.List;

public class NodeFlowInfo
{
    private int iNodeType;
    
    private int iTestType;
    
    private String szMenuText;
    
    private List<String> paramNameList = new ArrayList<String>();
    
    private List<String> cmdList = new ArrayList<String>();
    
    public NodeFlowInfo(int iNodeType, int iTestType, String szMenuText, String[] paramNameArry,
            String[] paramCmdList)
    {
        this.iNodeType = iNodeType;
        this.iTestType = iTestType;
        this.szMenuText = szMenuText;

        // A null array throws NullPointerException here, and an empty one leaves the list empty.
        int size = paramNameArry.length;

        for (int i = 0; i < size; i++)
        {
            paramNameList.add(paramNameArry[i]);
        }

        int size1 = paramCmdList.length;

        for (int i = 0; i < size1; i++)
        {
            cmdList.add(paramCmdList[i]);
        }
    }
    
    public int getINodeType()
    {
        return iNodeType;
    }
    
    public void setINodeType(int nodeType)
    {
        this.iNodeType = nodeType;
    }
    
    public int getITestType()
    {
        return iTestType;
    }
    
    public void setITestType(int testType)
    {
        this.iTestType = testType;
    }
    
    public String getSzMenuText()
    {
        return szMenuText;
    }
    
    public void setSzMenuText(String szMenuText)
    {
        this.szMenuText = szMenuText;
    }
    
    public List<String> getParamNameList()
    {
        return paramNameList;
    }
    
    public void setParamNameList(List<String> paramNameList)
    {
        // Replaces the list reference rather than copying it, so later changes to the caller's
        // list show here.
        this.paramNameList = paramNameList;
    }
    
    public List<String> getCmdList()
    {
        return cmdList;
    }
    
    public void setCmdList(List<String> cmdList)
    {
        this.cmdList = cmdList;
    }
}
