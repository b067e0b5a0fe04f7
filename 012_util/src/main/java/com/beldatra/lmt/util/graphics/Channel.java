/*
 * Holds one logical channel, its configuration and current types, and the subchannels that make it
 * up. Merging through add keeps at most one subchannel per subchannel index. toString writes the
 * channel index followed by each subchannel's color.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;

import java.util.List;
import java.util.Vector;

class Channel {
	/**
	 * 信道逻辑号
	 */
	private int index;

	/**
	 * 配置类型
	 */
	private String cfgType;

	/**
	 * 电流类型
	 */
	private String curType;

	/**
	 * 组成该信道的子信道信息
	 */
	private List<SubChannel> subChs;

	/**
	 * @param subChannel
	 * @param cfgType
	 * @param curType
	 * @param index
	 */
	Channel(SubChannel subChannel, String cfgType, String curType, int index) {
		super();
		this.index = index;
		this.cfgType = cfgType;
		this.curType = curType;
		// The list always starts with the constructor's subchannel, which may be null.
		this.subChs = new Vector<SubChannel>();
		this.subChs.add(subChannel);
	}

	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(index);
		for (int i = 0; i < subChs.size(); i++) {
			ret.append(subChs.get(i).getColor());
		}
		return ret.toString();
	}

	/**
	 * 添加一个新子信道，如果该逻辑号子信道已存在，则不添加子信道
	 * 
	 * @param subChann
	 *            新子信道
	 */
	private void addSub(SubChannel subChann) {
		// A linear scan by subchannel index; on a duplicate, the subchannel already present is
		// kept and the new one is dropped.
		boolean isNewSub = true;
		for (int i = 0; i < subChs.size(); i++) {
			if (subChs.get(i).getIndex() == subChann.getIndex()) {
				isNewSub = false;
				break;
			}
		}
		if (isNewSub)
			subChs.add(subChann);
	}

	/**
	 * 添加另一channel，将其全部的子信道合并
	 * 
	 * @param newChannel
	 *            另一个channel
	 */
	public Channel add(Channel newChannel) {
		if (newChannel == null) {
			return this;
		}
		// Channels with different logical numbers are not merged; the mismatch is traced and this
		// channel is returned unchanged.
		if (index != newChannel.getChannelIndex()) {
			DebugTracer.trace(3, "Channel", "add()",
					"can not add diffirent Channel to one");
			return this;
		}
		// Subchannel objects are added by reference, so both channels end up sharing them.
		List<SubChannel> channs = newChannel.getAllSub();
		for (int i = 0; i < channs.size(); i++) {
			addSub(channs.get(i));
		}
		return this;
	}

	/**
	 * @return Returns the subChs.
	 */
	public List<SubChannel> getAllSub() {
		// Returns the live list, so changes made by a caller alter this channel.
		return subChs;
	}

	/**
	 * @return Returns the channelIndex.
	 */
	public int getChannelIndex() {
		return index;
	}

	/**
	 * @return Returns the cfgType.
	 */
	public String getCfgType() {
		return cfgType;
	}

	/**
	 * @return Returns the curType.
	 */
	public String getCurType() {
		return curType;
	}

}
