/*
 * Returns three fixed IP packet counter keys from getKeys, whatever the passed map holds.
 */
package com.beldatra.lmt.monitor.adapter;

import java.util.Map;

public class IPOnlinePerformanceMonitorAdapter extends TransferCommonAdapter{

	@Override
	protected String[] getKeys(Map<String, Object> needShowMap) {

		String[] keys = {"IPulRxPackets","IPulTxPackets","IPulDropPackets"};
		return keys;
	}
}
