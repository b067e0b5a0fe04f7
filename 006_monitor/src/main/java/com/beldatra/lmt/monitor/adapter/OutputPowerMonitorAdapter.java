/*
 * Builds output-power rows per TX carrier and per TX branch from indexed entries in the show map.
 * buildSubTaskDataVec passes the two fixed keys to buildDataFromKeys, which sends each to
 * setCarriersNumber or setBranchNumber; any other key is read directly. A raw value of 0xFFFF
 * shows as "N/A" in the carrier and branch rows and adds no row in the direct branch. Values of
 * 1800 or more are folded to negatives by formatPower. getFailureReason turns a code into
 * localized text and falls back to an unknown-code text.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.LmtUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class OutputPowerMonitorAdapter extends BasicMonitorAdapter {

    private static final String STR_NA = "N/A";

    private final String[] keys = { "ConfiguredTXCarriersNumber",
            "TXbranchNumber", };

    protected boolean buildSubTaskDataVec(Vector<Object> dataVec,
            Map<String, Object> needShowMap) {

        buildDataFromKeys(dataVec, needShowMap, keys);

        return true;
    }

    protected void buildDataFromKeys(Vector<Object> dataVec,
            Map<String, Object> needShowMap, String[] keysArry) {
        for (int i = 0; i < keysArry.length; i++) {

            if ("ConfiguredTXCarriersNumber".equals(keysArry[i])) {
                setCarriersNumber(dataVec, needShowMap);
            }

            else if ("TXbranchNumber".equals(keysArry[i])) {
                setBranchNumber(dataVec, needShowMap);
            }

            else {

                String value = getStringFromObject(needShowMap.get(keysArry[i]));
                // 0xFFFF (65535) marks an absent value, and such keys add no row; non-numeric text
                // throws NumberFormatException.
                if (Long.parseLong(value) != 0xFFFFL) {
                    String name = getString(keysArry[i]);
                    dataVec.add(buildOneData(name, formatPower(value)));
                }
            }

        }
    }

    protected void setCarriersNumber(Vector<Object> dataVec,
            Map<String, Object> needShowMap) {
        // Carrier entries are read under "ConfiguredTXCarriersNumber0",
        // "ConfiguredTXCarriersNumber1" and so on, and entries that are not maps are skipped.
        int outputCarrierNum = getIntFromObject(needShowMap
                .get("ConfiguredTXCarriersNumber"));

        // Reused across iterations; both slots are overwritten before each lookup, so no value
        // carries over between carriers.
        String[] txFreqArr = new String[2];
        for (int j = 0; j < outputCarrierNum; j++) {
            Object ob = needShowMap.get("ConfiguredTXCarriersNumber" + j);
            if (ob instanceof HashMap) {
                HashMap outputMap = (HashMap) ob;
                txFreqArr[0] = (String) outputMap.get("TxFreq");
                // The second format argument is "R" plus the carrier index plus the text for "TX"
                // joined with the branch index; CarrierIndex 0 and TXBranchIndex 1 give "R0"
                // followed by getString("TX1").
                txFreqArr[1] = "R" + (String) outputMap.get("CarrierIndex")
                        + getString("TX"
                        + (String) outputMap.get("TXBranchIndex"));
                String outputpower = (String) outputMap.get("Outputpower");
                // The RATMode text is parsed as an int, and non-numeric text throws out of the
                // whole build.
                String ratMode = ratModeValue(Integer.parseInt(LmtUtil
                        .toString(outputMap.get("RATMode"))));

                String name = getString("Outputpower", txFreqArr) + " "
                        + getString("modeTile") + ratMode;

                if (Long.parseLong(outputpower) != 0xFFFFL) {
                    dataVec.add(buildOneData(name, formatPower(outputpower)));
                } else {
                    dataVec.add(buildOneData(name, STR_NA));
                }

            }
        }
    }

    /**
     * Ids 0 to 4 are mapped here and 5 to 7 by ratOtherModeValue; any other id becomes "Others".
     */
    private String ratModeValue(int ratModeId) {
        String ratMode;
        switch (ratModeId) {
        case 0:
            ratMode = "COMMON";
            break;
        case 1:
            ratMode = "WCDMA";
            break;
        case 2:
            ratMode = "GSM";
            break;
        case 3:
            ratMode = "CDMA";
            break;
        case 4:
            ratMode = "WIMAX";
            break;
        default:
            ratMode = ratOtherModeValue(ratModeId);
            break;
        }
        return ratMode;
    }

    private String ratOtherModeValue(int ratModeId) {
        String ratMode;
        switch (ratModeId) {
        case 5:
            ratMode = "LTE-FDD";
            break;
        case 6:
            ratMode = "LTE-TDD";
            break;
        case 7:
            ratMode = "TD-SCDMA";
            break;
        default:
            ratMode = "Others";
            break;
        }
        return ratMode;
    }

    protected void setBranchNumber(Vector<Object> dataVec,
            Map<String, Object> needShowMap) {
        int outputCarrierNum = getIntFromObject(needShowMap
                .get("TXbranchNumber"));

        // BranchMapMode 1 shows branch indexes one-based (0 shows as "1"); any other mode shows
        // the raw index text.
        int branchMapMode = getIntFromObject(needShowMap.get("BranchMapMode"));

        String[] tXbranchArr = new String[1];
        for (int j = 0; j < outputCarrierNum; j++) {
            Object ob = needShowMap.get("TXbranchNumber" + j);
            if (ob instanceof HashMap) {
                HashMap outputMap = (HashMap) ob;
                if (1 == branchMapMode) {
                    tXbranchArr[0] = String.valueOf(getIntFromObject(outputMap
                            .get("TXbranchIndex")) + 1);
                } else {
                    tXbranchArr[0] = (String) outputMap.get("TXbranchIndex");
                }

                String outputpowerofTXbranch = (String) outputMap
                        .get("TXbranchOutputpower");
                String name = getString("OutputpowerofTXbranch", tXbranchArr);

                if (Long.parseLong(outputpowerofTXbranch) != 0xFFFFL) {
                    dataVec.add(buildOneData(name,
                            formatPower(outputpowerofTXbranch)));
                } else {
                    dataVec.add(buildOneData(name, STR_NA));
                }

            }
        }
    }

    /**
     * Values from 1800 up are folded: 1800 % 1800 - 200 = -200 and 1950 gives -50; values below
     * 1800 pass unchanged.
     */
    protected String formatPower(String power) {

        // 1800 及以上的值换算为负功率
        if (Integer.parseInt(power) >= 1800) {
            power = String.valueOf(Integer.parseInt(power) % 1800 - 200);
        }
        return power;

    }

    public String getFailureReason(String failureType) {
        String reason = getString("OutputPowerMonitor_failureType"
                + failureType);
        // When the lookup returns the key itself, no text exists, and the unknown-code text plus
        // the code is used.
        if (reason.equals("OutputPowerMonitor_failureType" + failureType)) {
            reason = getString("Unknown failure code") + ": " + failureType;
        }
        return reason;
    }

}
