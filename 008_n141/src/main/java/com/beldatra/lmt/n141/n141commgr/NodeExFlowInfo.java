/*
 * Holds a flow's command strings in a list copied in order from the constructor array; getCmdList
 * returns that same list, so changes made through it persist.
 */
package com.beldatra.lmt.n141.n141commgr;

import java.util.ArrayList;
import java.util.List;

public class NodeExFlowInfo
{
    public List<String> cmdList = new ArrayList<String>();
    
    public NodeExFlowInfo(String[] paramCmdList)
    {
        int size = paramCmdList.length;

        for (int i = 0; i < size; i++)
        {
            cmdList.add(paramCmdList[i]);
        }
    }
    
    public List<String> getCmdList()
    {
        return cmdList;
    }
}
