/*
 * Turns a queried AAS result map into labelled display rows. buildSubTaskDataVec parses three
 * integer fields into the shared direction fields, then calls addData for one direction set or
 * addAllData for two. Each row label joins the rx or tx prefix text, "-_-", and the text looked up
 * for the key name.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.Map;
import java.util.Vector;

public class QueryAASMonitorAdapter extends BasicMonitorAdapter{

	private static final String [] DIRECTION_RX = {"HData","VData"};
	private static final String [] DIRECTION_TX = {"HDataZ","VDataZ"};

	private final String DIRECTION_VALUE_RX = TraceResUtil.getString("rx");
	private final String DIRECTION_VALUE_TX = TraceResUtil.getString("tx");
	/**
	 * Set by buildSubTaskDataVec and read by the public addData and addAllData, which see zero or
	 * earlier values if called first.
	 */
	protected int direction;
	protected int directionZ;
	protected int directionInfo;

	@Override
	protected boolean buildSubTaskDataVec(Vector<Object> dataVec,Map<String, Object> needShowMap) {

		// Integer.parseInt throws NumberFormatException for non-integer text, so all three entries
		// must hold numbers.
		direction = Integer.parseInt(getStringFromObject(needShowMap.get("Direction")));
		directionZ = Integer.parseInt(getStringFromObject(needShowMap.get("DirectionZ")));
		directionInfo = Integer.parseInt(getStringFromObject(needShowMap.get("DirectionInfoNum")));

		// Any value other than 1 or 2 adds no rows but still returns true.
		if(2 == directionInfo){

			addAllData(dataVec,needShowMap);

		}else if(1 == directionInfo){

			addData(dataVec,needShowMap);

		}

		return true;
	}

	public void addData(Vector<Object> dataVec,Map<String, Object> needShowMap){

		// Both branches read the HData and VData keys; only the rx or tx prefix changes.
		if(1 == direction){
			for(int i = 0;i < DIRECTION_RX.length;i++){
				String name = getString(DIRECTION_RX[i]);
				String value = getStringFromObject(needShowMap.get(DIRECTION_RX[i]));
				dataVec.add(buildOneData(DIRECTION_VALUE_RX+"-_-"+name,value));
			}

		}else {

			for(int i = 0;i < DIRECTION_RX.length;i++){
				String name = getString(DIRECTION_RX[i]);
				String value = getStringFromObject(needShowMap.get(DIRECTION_RX[i]));
				dataVec.add(buildOneData(DIRECTION_VALUE_TX+"-_-"+name,value));
			}

		}
	}

	public void addAllData(Vector<Object> dataVec,Map<String, Object> needShowMap){

		for(int i = 0;i < DIRECTION_RX.length;i++){
			String name = getString(DIRECTION_RX[i]);
			String value = getStringFromObject(needShowMap.get(DIRECTION_RX[i]));
			if(1 == direction){
				dataVec.add(buildOneData(DIRECTION_VALUE_RX+"-_-"+name,value));
			}else{
				dataVec.add(buildOneData(DIRECTION_VALUE_TX+"-_-"+name,value));
			}
		}

		// With direction 1 and directionZ 2, the rows are rx HData, rx VData, tx HDataZ, tx
		// VDataZ.
		for(int i = 0;i < DIRECTION_TX.length;i++){

			String name = getString(DIRECTION_TX[i]);
			String value = getStringFromObject(needShowMap.get(DIRECTION_TX[i]));

			if(1 == directionZ){
				dataVec.add(buildOneData(DIRECTION_VALUE_RX+"-_-"+name,value));
			}else{
				dataVec.add(buildOneData(DIRECTION_VALUE_TX+"-_-"+name,value));
			}
		}
	}

	@Override
	public String getFailureReason(String failureType) {

		String reason = getString("QueryAASMonitorAdapter_failureType"+failureType);
    	// A result equal to the lookup key counts as no entry, so type 7 gives the unknown-failure
    	// text plus ": 7".
    	if(reason.equals("QueryAASMonitorAdapter_failureType"+failureType)){
    		 reason = getString("Unknown failure code")+": "+failureType;
    	}
   		return reason;
	}
}
