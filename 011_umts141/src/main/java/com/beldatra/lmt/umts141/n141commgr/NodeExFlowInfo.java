/*
 * Holds a list of commands copied in order from an array.
 */
package com.beldatra.lmt.umts141.n141commgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow info.
 * 
 * */
public class NodeExFlowInfo {
    /** 要发送的指令 */
    public List<String> cmdList = new ArrayList<String>();

    /** Initial cmdList. */
    public NodeExFlowInfo(String[] paramCmdList) {
        // A null array throws NullPointerException.
        int size = paramCmdList.length;
        for (int i = 0; i < size; i++) {
            this.cmdList.add(paramCmdList[i]);
        }
    }

    /**
     * Access cmdList.
     * 
     * @return List<String>
     */
    public List<String> getCmdList() {
        // Returns the live list, so changes made by the caller show up here.
        return cmdList;
    }

}
