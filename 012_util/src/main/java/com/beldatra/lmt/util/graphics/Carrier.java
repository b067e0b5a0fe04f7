/*
 * Models a carrier (port) as eight channel slots indexed by channel logical number. addChannel
 * merges an incoming channel into its slot, and add merges another carrier with the same number by
 * passing each of its slots through addChannel.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;

class Carrier {
	private static final int MAX_SUB_NUM = 8;

	/**
	 * 端口（载波）编号
	 */
	private int carrierNo;

	/**
	 * 该端口包含的信道
	 */
	private Channel[] chnns;

	/**
	 * @param carrNo
	 */
	Carrier(int carrNo) {
		super();
		this.carrierNo = carrNo;
		this.chnns = new Channel[MAX_SUB_NUM];
	}

	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(getCarrierNo());
		for (int i = 0; i < chnns.length; i++) {
			if (chnns[i] != null)
				ret.append(chnns[i]);
		}
		return ret.toString();
	}

	/**
	 * 添加一个新channel，如果该逻辑号channel已存在，则与该channel合并，否则添加该逻辑号channel。
	 * 
	 * @param channel
	 *            新channel
	 */
	public void addChannel(Channel channel) {
		if (channel == null) {
			return;
		}
		int channelNo = channel.getChannelIndex();
		// Only logical numbers 0 to 7 fit a slot, so 8 or -1 is traced and dropped.
		if ((channelNo >= MAX_SUB_NUM) || (channelNo < 0)) {
			DebugTracer.trace(3, "carrierNo",
					"addChannel()", "channelIndex>7 || channelIndex<0");
			return;
		}
		// The incoming channel absorbs the existing slot's subchannels and is stored, so an empty
		// slot simply receives the incoming channel.
		this.chnns[channelNo] = channel.add(this.chnns[channelNo]);
	}

	/**
	 * 添加另一个载波，将其全部的channel合并
	 * 
	 * @param newCarrier
	 *            另一个载波
	 */
	public Carrier add(Carrier newCarrier) {
		if (newCarrier == null) {
			return this;
		}
		if (newCarrier.getCarrierNo() != carrierNo) {
			DebugTracer.trace(3, "Carrier", "add()",
					"can not add diffirent Carrier to one");
			return this;
		}
		Channel[] chnnls = newCarrier.getChannels();
		for (int i = 0; i < chnnls.length; i++) {
			// Empty slots pass null, which addChannel ignores.
			addChannel(chnnls[i]);
		}

		return this;
	}

	/**
	 * @return Returns the chnns.
	 */
	public Channel[] getChannels() {
		return chnns;
	}

	/**
	 * @return Returns the carrierNo.
	 */
	public int getCarrierNo() {
		return carrierNo;
	}

}
