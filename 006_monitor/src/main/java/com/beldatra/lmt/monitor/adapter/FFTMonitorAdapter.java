/*
 * Turns a per-channel point map into one chart entry per channel. buildSubTaskDataVec reads the
 * "allPointsMap" entry of the show map and returns false when that entry is absent or has no
 * channels. Otherwise it sorts the channel keys and adds one MonitorDataStruct per channel. Each
 * entry's name joins the channel key, the "-_-" separator and a text looked up from "channelState"
 * with that key, and each entry carries the whole show map. getFailureReason returns null.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.graphics.MonitorDataStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class FFTMonitorAdapter extends BasicMonitorAdapter {

    String[] keys;

    protected boolean buildSubTaskDataVec(Vector<Object> dataVec,
            Map<String, Object> needShowMap) {

        Map<String, List<HashMap<String, Double>>> allPointsMap = (Map) needShowMap
                .get("allPointsMap");
        if (null == allPointsMap) {
            return false;
        }
        Set<String> channelSet = allPointsMap.keySet();
        DebugTracer.trace(1, "FFTMonitorAdapter",
                "buildSubTaskDataVec", "channelSet: " + channelSet);
        if (channelSet.isEmpty()) {
            DebugTracer.trace("channelSet is null");
            return false;
        }
        List<String> channelIdxList = new ArrayList<String>();
        for (String channelIdx : channelSet) {
            channelIdxList.add(channelIdx);

        }
        // Keys are sorted as strings, so "10" comes before "2"; entries are added in that sorted
        // order.
        Collections.sort(channelIdxList);
        for (String channelIdx : channelIdxList) {
            String[] channel = new String[] { channelIdx };
            String dataTypeName = channelIdx + "-_-"
                    + getString("channelState", channel);

            MonitorDataStruct dataStruct = new MonitorDataStruct(dataTypeName,
                    "0.0", "0.0", dataTime,
                    2, 0, 0, needShowMap);

            dataVec.add(dataStruct);
        }
        return true;

    }

    public String getFailureReason(String failureType) {
        return null;
    }

}
