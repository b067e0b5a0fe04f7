/*
 * Files Tree objects in a two-level map keyed by command, then by trace type. putTree replaces any
 * tree already under the same pair, findTree returns null when either key is absent, and
 * getAllTree hands out the internal map itself.
 */
package com.beldatra.lmt.util.data;

import java.util.HashMap;
import java.util.Map;

public class TreeSet {

	private Map<Integer,HashMap<Integer,Tree>> cmdTree = new HashMap<Integer,HashMap<Integer,Tree>>();

	public void putTree(Tree aTree,int cmd,int trcType){
		
		HashMap<Integer, Tree> cmdMap = cmdTree.get(cmd);
		
		if (null == cmdMap){
			HashMap<Integer, Tree> trcTypeTree = new HashMap<Integer,  Tree>();
			trcTypeTree.put(trcType, aTree);
			cmdTree.put(cmd, trcTypeTree);
		}else{
			cmdMap.put(trcType, aTree);
		}
			
			
	}
	
	public Tree findTree(int cmd,int trcType){
		
		HashMap<Integer, Tree> cmdMap = cmdTree.get(cmd);
		if (null != cmdMap){
			return cmdMap.get(trcType);
		}
		return null;
	}
	
	public Map<Integer,HashMap<Integer,Tree>> getAllTree(){
		return cmdTree;
	}
}
