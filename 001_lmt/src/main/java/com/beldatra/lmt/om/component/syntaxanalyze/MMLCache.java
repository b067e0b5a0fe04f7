/*
 * Keeps a bounded first-in-first-out cache of Cmml lookups in front of a Cmmlset. getCmml checks
 * the name map first; on a miss it asks the set and pushes any command found. The name queue
 * records the order in which names were added, so the oldest name is evicted first, and a cache
 * hit does not move a name in the queue. Every removal and clear touches both the queue and the
 * map so that they stay in step.
 */
package com.beldatra.lmt.om.component.syntaxanalyze;

import com.beldatra.lmt.om.business.macro.parse.Cmml;
import com.beldatra.lmt.om.business.macro.parse.Cmmlset;
import com.beldatra.lmt.util.DebugTracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MMLCache {
	/**
	 * Zero means no caching, the same value as SyntaxAnalyzer.NO_CACHE, and the constructor leaves
	 * it at zero for any size of 0 or below.
	 */
	private int cacheSize = 0;

	private Map<String, Cmml> mmlMap = null;// <命令名称，命令实例>

	private List<String> cmdNameQueue = null;// 存放命令名称队列

	private Cmmlset mmlset = null;

	/**
	 * 为null的mmlset以空命令集代替；size不大于0时不缓存
	 * 
	 * @param mmlset Cmmlset
	 * @param size int，>0
	 */
	MMLCache(Cmmlset mmlset, int size) {
		if (mmlset != null) {
			this.mmlset = mmlset;
		} else {
			this.mmlset = new Cmmlset();
		}
		if (size > 0) {
			this.cacheSize = size;
		}
	}

	public Cmml getCmml(String name) {
		Cmml cmml = (Cmml) getCacheMap().get(name);
		if (cmml != null) {
			return cmml;
		}
		// A miss goes to the command set, and only commands that are found get cached, so an
		// unknown name is searched in the set again on every call.
		cmml = mmlset.findCmmlByName(name);
		if (cmml != null) {
			pushCmd(cmml);
			return cmml;
		}
		return null;
	}

	public synchronized int getCacheSize() {
		return cacheSize;
	}

	/**
	 * 设置指令对象高速缓存大小，大小范围为0～。 如果传入的size等于0，则取消高速缓存功能。清空当前缓存空间。
	 * 
	 * @param size int
	 */
	public synchronized void setCacheSize(int size) {
		if (size < 0) {
			DebugTracer.trace(4,
					"MMLCache",
					"setCacheSize(int)",
					"Illegal size value "+size);
			return;
		}
		// Only shrinking evicts entries. For example, 5 cached names and a new size of 2 remove
		// the 3 oldest names, and a size of 0 empties the cache so that pushCmd stops adding.
		if (this.cacheSize > size) {
			int currentCacheSize = this.getCacheList().size();
			if (currentCacheSize > size) {
				// 将该缓存中的存储宽度减小到设置的值
				int willDeletedCmmlCount = currentCacheSize - size;
				String tempCmd = null;
				for (int i = 0; i < willDeletedCmmlCount; i++) {
					// 从缓存中清除最早入缓存的命令，直到缓存大小为设置的缓存大小
					tempCmd = getCacheList().get(0);
					getCacheList().remove(0);
					getCacheMap().remove(tempCmd);
				}
			}
		}
		this.cacheSize = size;
	}

	public synchronized void clear() {
		getCacheList().clear();
		getCacheMap().clear();
	}

	/**
	 * 把一有效指令对象放入缓存的队列中
	 * 
	 * @param mml MML
	 */
	private synchronized void pushCmd(Cmml mml) {
		if (this.cacheSize == SyntaxAnalyzer.NO_CACHE) {
			return;
		}
		String temp = null;
		// When the cache is full, a name that is already present is not added again; otherwise the
		// oldest name is dropped. For example, with size 3 and queue [A,B,C], pushing D leaves
		// [B,C,D].
		if (getCacheList().size() == cacheSize) {
			if (getCacheMap().containsKey(mml.getName())) {
				return;
			} else {
				temp = getCacheList().remove(0);
				getCacheMap().remove(temp);
			}
		}
		
		temp = mml.getName();
		getCacheList().add(temp); //新的命令名称入队
		getCacheMap().put(temp, mml); //新的命令对象加入高速缓存
	}

	/**
	 * 获取命令高速缓存，如果原来没有，需要初始化一个
	 * 
	 * @return Map
	 */
	private synchronized Map<String, Cmml> getCacheMap() {
		if (mmlMap == null) {
			mmlMap = new HashMap<String, Cmml>();
		}
		return mmlMap;
	}

	/**
	 * 获取记录被访问的命令高速缓存依次访问的顺序的队列，如果原来没有，需要初始化一个
	 * 
	 * @return List
	 */
	private List<String> getCacheList() {
		if (cmdNameQueue == null) {
			cmdNameQueue = new ArrayList<String>();
		}
		return cmdNameQueue;
	}
}
