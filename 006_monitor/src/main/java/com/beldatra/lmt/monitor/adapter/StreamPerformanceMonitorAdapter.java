/*
 * Returns the same three keys on every call and ignores needShowMap; all other behaviour is
 * inherited from TransferCommonAdapter.
 */
package com.beldatra.lmt.monitor.adapter;

import java.util.Map;

public class StreamPerformanceMonitorAdapter extends TransferCommonAdapter {

    @Override
	protected String[] getKeys(Map<String, Object> needShowMap) {
        String[] keys = { "ulLocalRecv", "ulLocalSend", "ulPassBy" };
        return keys;
	}

}
