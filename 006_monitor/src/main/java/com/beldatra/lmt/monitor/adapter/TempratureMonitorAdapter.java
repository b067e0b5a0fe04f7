/*
 * Builds temperature rows for the board, a PA temperature key and each indexed PA entry,
 * converting to Fahrenheit when the metrology setting is "IMP". buildDataFromKeys sends
 * "NumberofPA" to setPATemperature and reads the other keys directly. A raw value of 0x7FFF marks
 * an absent reading and adds no row. getFailureReason turns a code into localized text and falls
 * back to an unknown-code text.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.data.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class TempratureMonitorAdapter extends BasicMonitorAdapter {

    private final String[] keys = { "Boardtemperature", "PAtemperature",
            "NumberofPA", };

    protected boolean buildSubTaskDataVec(Vector<Object> dataVec,
            Map<String, Object> needShowMap) {

        buildDataFromKeys(dataVec, needShowMap, keys);

        return true;
    }

    protected void buildDataFromKeys(Vector<Object> dataVec,
            Map<String, Object> needShowMap, String[] keysArry) {
        for (int i = 0; i < keysArry.length; i++) {

            if ("NumberofPA".equals(keysArry[i])) {
                setPATemperature(dataVec, needShowMap);
            } else {

                String value = getStringFromObject(needShowMap.get(keysArry[i]));

                // 0x7FFF is 32767; any other text must parse as a long, or NumberFormatException
                // stops the build.
                if (Long.parseLong(value) != 0x7FFFL) {
                    String name = null;
                    if ("IMP".equals(Constants.getMetrology())) {
                        // 单位是℉（华氏度） = 9/5 * 温度℃ +32
                        String ft = "FT";
                        // In IMP mode the label key gets "FT" appended, e.g. "BoardtemperatureFT".
                        String keyName = keysArry[i] + ft;
                        name = getString(keyName);
                        value = getMetrology(value);
                    } else {
                        name = getString(keysArry[i]);
                    }
                    dataVec.add(buildOneData(name, value));

                }
            }

        }
    }

    protected void setPATemperature(Vector<Object> dataVec,
            Map<String, Object> needShowMap) {
        // A count of 0 adds nothing. Entries are read under "NumberofPA0", "NumberofPA1" and so
        // on; entries that are not maps and null temperatures are skipped.
        int outputCarrierNum = getIntFromObject(needShowMap.get("NumberofPA"));
        if (0 == outputCarrierNum) {
            return;
        }

        String[] pAbranchindex = new String[1];
        for (int j = 0; j < outputCarrierNum; j++) {
            Object ob = needShowMap.get("NumberofPA" + j);
            if (ob instanceof HashMap) {
                HashMap outputMap = (HashMap) ob;
                pAbranchindex[0] = (String) outputMap.get("PAbranchindex");
                String pAtemperature = (String) outputMap.get("PAtemperature");

                if (null != pAtemperature
                        && Long.parseLong(pAtemperature) != 0x7FFFL) {
                    String name = null;
                    if ("IMP".equals(Constants.getMetrology())) {
                        name = getString("PAIndextemperatureFT", pAbranchindex);
                        pAtemperature = getMetrology(pAtemperature);
                    } else {
                        name = getString("PAIndextemperature", pAbranchindex);
                    }
                    dataVec.add(buildOneData(name, pAtemperature));
                }

            }
        }
    }

    private String getMetrology(String value) {
        long longValue = Long.parseLong(value);

        // Celsius to Fahrenheit; multiplying and dividing by 10 leaves the value unchanged, so 25
        // gives 25*9/5 + 32 = 77.0 as double text.
        return String.valueOf(longValue * 10.00D / 10.00D * 9D / 5D + 32);
    }

    public String getFailureReason(String failureType) {
        String reason = getString("TempratureMonitor_failureType"
                + failureType);
        // When the lookup returns the key itself, no text exists, and the unknown-code text plus
        // the code is used.
        if (reason.equals("TempratureMonitor_failureType" + failureType)) {
            reason = getString("Unknown failure code") + ": " + failureType;
        }
        return reason;
    }
}
