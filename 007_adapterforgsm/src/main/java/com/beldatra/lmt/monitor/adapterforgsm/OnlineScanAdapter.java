/*
 * Unpacks online scan results into displayable monitor rows: for each indexed result map it
 * decodes three packed bytes into four receive levels and adds one row per level to the caller's
 * vector, keyed by frequency. getFailureReason supplies no reason text for any failure type.
 */
package com.beldatra.lmt.monitor.adapterforgsm;

import com.beldatra.lmt.monitor.adapter.BasicMonitorAdapter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.graphics.MonitorDataStruct;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

//灌包扫频

/**业务监视适配器
 * 
 */
public class OnlineScanAdapter extends BasicMonitorAdapter{
        protected boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String, Object> needShowMap) {
        NumberFormat nf = NumberFormat.getInstance();
        // Levels are whole numbers, so one decimal at most keeps output like "-65".
        nf.setMaximumFractionDigits(1);
        long tics = System.currentTimeMillis();
        try {
            // The count decides how many indexed entries ("TestResultItemCount0",
            // "TestResultItemCount1", and so on) are read from the same map.
            int repeatNum = getIntFromObject(needShowMap.get("TestResultItemCount"));
            DebugTracer.trace("buildSubTaskDataVec repeatNum = " + repeatNum);


            for (int i = 0; i < repeatNum; i++) {
                Object ob = needShowMap.get("TestResultItemCount" + i);
                // A missing (null) or non-HashMap entry is skipped without adding rows or failing.
                if(ob instanceof HashMap){
                    Map<String, String> scanValueMap = (HashMap)ob;
                    // Byte.parseByte throws on null or on text outside -128..127, which aborts the
                    // whole build through the catch below.
                    int byte1 = getIntValueFromByte(Byte.parseByte(
                            scanValueMap.get("Resultbyte1")));
                    int byte2 = getIntValueFromByte(Byte.parseByte(
                            scanValueMap.get("Resultbyte2")));
                    int byte3 = getIntValueFromByte(Byte.parseByte(
                            scanValueMap.get("Resultbyte3")));
                    int revFreq = getIntFromObject(scanValueMap.get("RxFrequency"));

                    // The frequency prefix keeps the four rows of each scanned frequency distinct
                    // in the display.
                    String prefix = Integer.toString(revFreq) + "-_-";

                    // three packed bytes: main/diversity max and average levels, 6 bits each
                    int mRxLevelMax = (byte1 >> 2) - 110;
                    // The low 2 bits of byte1 join the high 4 bits of byte2, e.g. byte1 182, byte2
                    // 80 gives (2<<4)+5=37, then 37-110=-73.
                    int mRxLevelAvg = ((byte1 & 3) << 4) + (byte2 >> 4) - 110;
                    int dRxLevelMax = ((byte2 & 0xF) << 2) + (byte3 >> 6) - 110;
                    int dRxLevelAverage = (byte3 & 0x3F) - 110;


                    // Each result adds exactly four rows, labelled with the prefix plus a
                    // localized name and stamped with the inherited dataTime.
                    dataVec.add(new MonitorDataStruct(prefix + TraceResUtil.getString(
                            "major_max"), dataTime,
                            nf.format(Double.valueOf(mRxLevelMax)), dataTime, 2, 0, 0));
                    dataVec.add(new MonitorDataStruct(prefix + TraceResUtil.getString(
                            "major_mean"), dataTime,
                            nf.format(Double.valueOf(mRxLevelAvg)), dataTime, 2, 0, 0));
                    dataVec.add(new MonitorDataStruct(prefix + TraceResUtil.getString(
                            "divide_max"), dataTime,
                            nf.format(Double.valueOf(dRxLevelMax)), dataTime, 2, 0, 0));
                    dataVec.add(new MonitorDataStruct(prefix + TraceResUtil.getString(
                            "divide_mean"), dataTime,
                            nf.format(Double.valueOf(dRxLevelAverage)), dataTime, 2, 0, 0));
                }
            }

            DebugTracer.trace("buildSubTaskDataVec time = " + (System.currentTimeMillis() - tics));
            return true;
        } catch (Exception e) {
            DebugTracer.trace(e);
        }
        return false;
    }

    /**
     * 取得失败项出错原因
     */
    public String getFailureReason(String failureType) {
        // Always null, whatever failureType is passed.
        return null;

    }
}
