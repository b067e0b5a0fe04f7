/*
 * Keeps a bounded, class-wide list of report entries, each pairing a map of text to display with
 * the raw message bytes and a task number. addBufferData appends a new entry and drops the oldest
 * once ten are held. getBufferByTaskID later takes out every entry for one task, so each entry is
 * returned once and then leaves the buffer.
 */
package com.beldatra.lmt.maintenance.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * 此类为一缓存，将维护的上报单板信息与其对应的数据一一对应。用于主动上报用户交互功能。
 * </p>
 */
public final class BufferData {

	private HashMap<String, Object> needShowMap;
	private byte[] binMsg;
	/**
	 * Sequence number set at construction and returned by hashCode. The first entry gets 101
	 * because the counter starts at 100 and is pre-incremented.
	 */
	private int hsCode;
	private int taskID;
	private static Vector<BufferData> buffer;
	/**
	 * Capacity of the buffer. When it is full, adding evicts index 0, which is the oldest entry.
	 */
	private static int bufferNum = 10;

	private BufferData(HashMap<String, Object> needShowMap, byte[] binMsg,
			int taskID) {
		this.needShowMap = needShowMap;
		this.binMsg = binMsg;
		this.taskID = taskID;
		hsCode = ++hashCodeCounter;
	}

	public HashMap<String, Object> getNeedShowMap() {
		return this.needShowMap;
	}

	public void setNeedShowMap(HashMap<String, Object> needShowMap) {
		this.needShowMap = needShowMap;
	}

	public byte[] getBinMsg() {
		return this.binMsg;
	}

	public void setBinMsg(byte[] msg) {
		this.binMsg = msg;
	}

	public int getTaskID() {
		return this.taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	@Override
	public int hashCode() {
		return hsCode;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity comparison from Object, so two entries with equal contents still differ; this
		// lets buffer.remove(data) delete exactly the entry found.
		return super.equals(obj);
	}

	/**
	 * 往缓存中添加上报单板和对应上报信息。
	 * 
	 * @param needShowMap
	 *            用于显示文本
	 * @param binMsg
	 *            用于回复主动上报
	 * @return 返回此缓存
	 */
	public static synchronized BufferData addBufferData(int taskID,
			HashMap<String, Object> needShowMap, byte[] binMsg) {
		// The buffer is created lazily on the first add; before that, getBufferByTaskID returns
		// null rather than an empty list.
		if (buffer == null) {
			buffer = new Vector<BufferData>();
		}
		if (buffer.size() >= bufferNum) {
			buffer.remove(0);
		}
		BufferData data = new BufferData(needShowMap, binMsg, taskID);
		buffer.add(data);
		return data;
	}

	/**
	 * 从数据缓存中得到和任务号对应的箱单板列表
	 */
	public static List<BufferData> getBufferByTaskID(int taskID) {
		if (buffer == null)
			return null;
		List<BufferData> bufferList = new ArrayList<BufferData>();
		// The loop walks a copy so that matching entries can be removed from the live buffer
		// without disturbing the iteration.
		Vector<BufferData> bufferTmp = (Vector<BufferData>) buffer.clone();
		for (BufferData data : bufferTmp) {
			if (data.getTaskID() == taskID) {
				bufferList.add(data);
				buffer.remove(data);
			}
		}
		return bufferList;
	}

	private static int hashCodeCounter = 100;
}
