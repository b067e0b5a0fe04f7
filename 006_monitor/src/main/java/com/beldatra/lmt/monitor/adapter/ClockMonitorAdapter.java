/*
 * Makes one line point from a clock test result. TestResultType 1 labels CountValue as frequency
 * discrimination, and any other type labels it as phase discrimination; failure codes map to
 * resource texts with a generic fallback.
 */
package com.beldatra.lmt.monitor.adapter;

import java.util.Map;
import java.util.Vector;

public class ClockMonitorAdapter extends BasicMonitorAdapter
{
    private static final String TESTTYPE = "TestResultType";
    private static final String COUNTVALUE = "CountValue";

    protected boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String, Object> needShowMap)
    {
        int testType = getIntFromObject(needShowMap.get(TESTTYPE));
        String strYValue = getStringFromObject(needShowMap.get(COUNTVALUE));
        // A missing or non-numeric CountValue makes Long.valueOf throw, and the base
        // buildDataVector then returns null.
        long yValue = 0xffffffff & Long.valueOf(strYValue);
        String dataName = null;
        if (1 == testType)
            dataName = getString("Frequency Discrimination");
        else
            dataName = getString("Phase Discrimination");

        dataVec.add(buildOneData(dataName, yValue + ""));
        return true;
    }

    public String getFailureReason(String failureType)
    {
        String reason = getString("BusinessMonitor_failureType" + failureType);
        if (reason.equals("BusinessMonitor_failureType" + failureType))
        {
            reason = getString("Unknown failure code") + ": " + failureType;
        }
        return reason;
    }
}
