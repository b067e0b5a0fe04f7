/*
 * Converts one scan sample map into chart data. init builds a time label from the hour, minute,
 * second and millisecond fields and rounds the current frequency down to a multiple of 10 for the
 * x axis. buildSubTaskDataVec adds one entry per key, skipping the value 65535. The frequency
 * entry uses the buildOneData overload that also receives the whole map. getFailureReason looks up
 * localized text and falls back to a generic message.
 */
package com.beldatra.lmt.monitor.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

public class UPchScanMonitorAdapter extends BasicMonitorAdapter {
    protected String[] keys = null;

    protected String[] getKeys(Map<String, Object> needShowMap) {
        String[] key = {"usCurFreq", "lPower1", "lPower2", "lPower3", "lPower4"};
        return key;
    }

    protected void init(Map<String, Object> needShowMap) {
        dataTime = buildTimeFormat("", getStringFromObject(needShowMap.get("ucHour")))
                   + ":" + buildTimeFormat("", getStringFromObject(needShowMap.get("ucMinute")))
                   + ":" + buildTimeFormat("", getStringFromObject(needShowMap.get("ucSecond")));
        dataTime += "(" + buildTimeFormat("uwMillSecond", getStringFromObject(needShowMap.get("uwMillSecond"))) + ")";
        
        // When the built label equals tempTime, the current clock time (HH:mm:ss.SSS) is used
        // instead and saved to tempTime.
        if (tempTime.equals(dataTime)) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");
            dataTime = df.format(new Date());
            tempTime = dataTime;
        }
        strDataX = getStringFromObject(needShowMap.get("usCurFreq"));
        // Rounds down to a multiple of 10, for example 38957 becomes 38950. A non-numeric value
        // throws NumberFormatException.
        strDataX = String.valueOf(Integer.valueOf(strDataX).intValue()
                                  - Integer.valueOf(strDataX).intValue() % 10);
    }

    protected boolean buildSubTaskDataVec(Vector<Object> dataVec,
                                           Map<String, Object> needShowMap) {
        keys = getKeys(needShowMap);

        for (int i = 0; i < keys.length; i++) {
            String name = getString(keys[i]);
            String value = getStringFromObject(needShowMap.get(keys[i]));

            // 跳过无效值65535
            if (!value.equals("65535")) {
				if(name.equals(getString("usCurFreq"))) {
					dataVec.add(buildOneData(name, value, needShowMap));
				} else {
					dataVec.add(buildOneData(name, value));
				}
                
            }
        }

        return true;
    }

    public String getFailureReason(String failureType) {
        String reason = getString("UPchScanMonitorAdapter_failureType" +
                                  failureType);

        // A lookup that returns its key unchanged is treated as having no text, so the code is
        // shown after "Unknown failure code".
        if (reason.equals("UPchScanMonitorAdapter_failureType" + failureType)) {
            reason = getString("Unknown failure code") + ": " + failureType;
        }

        return reason;
    }
}
