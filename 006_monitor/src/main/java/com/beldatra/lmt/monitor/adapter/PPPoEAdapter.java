/*
 * Returns eight fixed PPPoE keys: packets, bytes, drops and drop ratios, each for receive and
 * transmit.
 */
package com.beldatra.lmt.monitor.adapter;

import java.util.Map;

public class PPPoEAdapter extends TransferCommonAdapter{

	@Override
	protected String[] getKeys(Map<String, Object> needShowMap) {

		String[] keys = {"ulRxPackets","ulTxPackets","ulRxBytes","ulTxBytes","ulRxDropPackets","ulTxDropPackets","ulRxDropPacketsRatio","ulTxDropPacketsRatio"};
		return keys;
	}

}
