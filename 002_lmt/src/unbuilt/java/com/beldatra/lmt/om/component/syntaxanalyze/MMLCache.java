package com.beldatra.lmt.om.component.syntaxanalyze;

import com.beldatra.lmt.om.business.macro.parse.Cmml;
import com.beldatra.lmt.om.business.macro.parse.Cmmlset;
import com.beldatra.lmt.util.DebugTracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache of Cmml.
 * 
 */
final class MMLCache {
	
	/** Max count of caching Cmml */
	private int cacheSize = 0;
	
	/** Map containing cache map. */
	private Map<String, Cmml> mmlMap = null;
	
	/** Used to record order of the Cmml to be pushed put. */
	private List<String> cmdNameQueue = null;
	
	/** MML cache using the cmmlset. */
	private Cmmlset mmlset = null;
	
	/**
	 * Init cache data
	 */
	MMLCache(Cmmlset set, int size) {
		cacheSize = size;
		
		// Preloading goes through pushCmd, so only the last cacheSize commands of the set stay
		// cached.
		if (set != null) {
			mmlset = set;
			List<Cmml> cl = mmlset.getAllCmml();
			for (Cmml c : cl) {
				pushCmd(c);
			}
		}
		else {
			mmlset = new Cmmlset();
		}
	}
	
	/**
	 * get Cmml from cache, or from the cmmlset on a miss
	 */
	public Cmml getCmml(String cmd) {
		// This lookup is not synchronized, unlike the methods that change the cache.
		Cmml cmml = getCacheMap().get(cmd);
		
		if (cmml != null) {
			return cmml;
		}
		else {
			// A hit does not move the entry in the queue, so eviction follows insertion order, not
			// use.
			cmml = mmlset.findCmmlByName(cmd);
			
			if (cmml != null) {
				pushCmd(cmml);
				
				return cmml;
			}
			else {
				return null;
			}
		}
	}
	
	/**
	 * get cache size
	 */
	public synchronized int getCacheSize() {
		return cacheSize;
	}
	
	/**
	 * set cache size, dropping the oldest entries if it shrinks
	 */
	public synchronized void setCacheSize(int size) {
		if (size < 0) {
			DebugTracer.trace(4, "MMLCache", 
					"setCacheSize(int)", 
					"Illegal size value " + size);
			
			return;
		}
		
		// Shrinking removes the oldest names from both the queue and the map, so that the two stay
		// in step. A negative size is ignored.
		if (cacheSize > size) {
			int currentCacheSize = getCacheList().size();
			if (currentCacheSize > size) {
				int willDeletedCmmlCount = currentCacheSize - size;
				
				for (int i = 0; i < willDeletedCmmlCount; i++) {
					String tempCmd = getCacheList().get(0);
					getCacheList().remove(0);
					getCacheMap().remove(tempCmd);
				}
			}
		}
		
		cacheSize = size;
	}
	
	/**
	 * clear the cache
	 */
	public synchronized void clear() {
		getCacheList().clear();
		getCacheMap().clear();
	}
	
	/**
	 * push the command
	 */
	private synchronized void pushCmd(Cmml mml) {
		// A size of 0 turns caching off, and every lookup then goes to the cmmlset.
		if (cacheSize == 0) {
			return;
		}
		
		// if reach size of cache, remove the first one in 
		// to queue, and remove it in the map
		if (getCacheList().size() == cacheSize) {
			
			// in case that the cmd already exist in the cache.
			if (getCacheMap().containsKey(mml.getName())) {
				return;
			}
			
			String temp = getCacheList().remove(0);
			getCacheMap().remove(temp);
		}
		
		String temp = mml.getName();
		getCacheList().add(temp);
		getCacheMap().put(temp, mml);
	}
	
	/**
	 * getter method.
	 */
	private Map<String, Cmml> getCacheMap() {
		if (mmlMap == null) {
			mmlMap = new HashMap<String, Cmml>();
		}
		
		return mmlMap;
	}
	
	/**
	 * getter method.
	 */
	private List<String> getCacheList() {
		if (cmdNameQueue == null) {
			cmdNameQueue = new ArrayList<String>();
		}
		
		return cmdNameQueue;
	}
}
