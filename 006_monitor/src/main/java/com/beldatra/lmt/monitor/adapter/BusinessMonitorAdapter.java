/*
 * Base for adapters whose messages are flat key-to-value maps. A subclass names the keys, and each
 * key serves both as the resource key for the point's label and as the map key for its value.
 * Every key gives one line point, in key order.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.parse.LongParser;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * 基站侧性能
 * 
 */
public abstract class BusinessMonitorAdapter extends BasicMonitorAdapter
{
    protected String[] keys = null;

    protected boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String, Object> needShowMap)
    {
        keys = getKeys(needShowMap);
        for (int i = 0; i < keys.length; i++)
        {
            String name = getString(keys[i]);
            String value = getStringFromObject(needShowMap.get(keys[i]));
            dataVec.add(buildOneData(name, value));
        }
        return true;
    }

    public String getFailureReason(String failureType)
    {
    	 // A lookup that comes back equal to its own key is treated as missing and replaced by the
    	 // generic unknown-code text with the code appended.
    	 String reason = getString("BusinessMonitor_failureType" + failureType);
         if (reason.equals("BusinessMonitor_failureType" + failureType))
         {
             reason = getString("Unknown failure code") + ": " + failureType;
         }
		return reason;
    }

    protected abstract String[] getKeys(Map<String, Object> needShowMap);
    
	   public long buildBusinessData(ByteBuffer buffer,int offset, int length){
	    	
	    	return LongParser.buildBusinessData(buffer, offset, length);
	    	
	    }

}
