/*
 * Pads a one-character time with a leading zero, so "7" becomes "07"; timeType is ignored, and
 * times of any other length are returned unchanged.
 */
package com.beldatra.lmt.monitor.adapter;

public abstract class TransferCommonAdapter extends BusinessMonitorAdapter {

	@Override
	protected String buildTimeFormat(String timeType, String time){
        if(time.length()==1){
            time = "0" + time;
        }
        
        return time;
	}
}
