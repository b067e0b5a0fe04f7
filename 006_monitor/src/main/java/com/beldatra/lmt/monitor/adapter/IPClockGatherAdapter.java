/*
 * Reads four 64-bit values, each split across an "H" and an "L" entry of the show map, and adds
 * one named row per value. getKeys supplies the key list, which is stored in the inherited keys
 * field before the loop runs.
 */
package com.beldatra.lmt.monitor.adapter;

import java.util.Map;
import java.util.Vector;

public class IPClockGatherAdapter extends TransferCommonAdapter {

    protected String[] getKeys(Map<String, Object> needShowMap) {
        String[] keys = { "TP1Max", "TP1Min", "TP2Max", "TP2Min" };
        return keys;
    }

    protected boolean buildSubTaskDataVec(Vector<Object> dataVec,
            Map<String, Object> showMap) {

        keys = getKeys(showMap);
        for (int i = 0; i < keys.length; i++) {
            String name = getString(keys[i]);
            Object hObject = showMap.get(keys[i] + "H");
            Object lObject = showMap.get(keys[i] + "L");
            // A missing half stops the loop with false, and rows already added for earlier keys
            // stay in dataVec.
            if (null == hObject || null == lObject) {
                return false;
            }
            // Each half is masked to its low 32 bits so a negative half adds no sign bits; e.g.
            // H=1 and L=-1 give 4294967296 + 4294967295 = 8589934591.
            long hValue = 0xFFFFFFFFL & getLongFromObject(hObject);
            long lValue = 0xFFFFFFFFL & getLongFromObject(lObject);
            long value = (hValue << 32) + lValue;
            dataVec.add(buildOneData(name, value + ""));
        }
        return true;
    }

}
