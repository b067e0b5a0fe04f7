/*
 * Converts offline scan results into four receive-level series per frequency point. initParas must
 * run first: it parses the header into a begin frequency, a resolution bandwidth and a point
 * count. It also sets a thinning step so that no more than 126 points are shown.
 * buildSubTaskDataVec then aligns the first reported point to that step and walks the indexed
 * result entries. From each entry it decodes four 6-bit levels packed into three bytes and appends
 * four MonitorDataStruct entries, then adds a closing entry at index 500. The fields begain, rwb,
 * rptNum and step are shared between the two calls.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.graphics.MonitorDataStruct;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class OfflineScanAdapter extends BasicMonitorAdapter {

    /**
     * Largest number of points shown; wider scans are thinned by step so that no more than this
     * many remain.
     */
    private static final int filterNum = 126;

    /**
     * Resolution bandwidth values chosen by the header's RWB index 0, 1 or 2; any other index
     * throws ArrayIndexOutOfBoundsException in initParas.
     */
    private static final int[] scanArray = { 200, 100, 30 };

    /**
     * step stays 0 until initParas runs; with step 0 the modulo in buildSubTaskDataVec throws,
     * which is caught there and returned as false.
     */
    private int step = 0;

    private int rptNum;

    private int begain;

    private int rwb;

    public Map<String, String> getHeadParam(String localHeadParam) {

        Map<String, String> paramMap = new HashMap<String, String>();

        if (null == localHeadParam || localHeadParam.length() == 0) {
            return paramMap;
        }
        // The header format is "name--value" pairs joined by "---". A pair without a value maps
        // its name to an empty string.
        String[] paraNameArray = localHeadParam.split("---");

        // E.g. "BeginFrequency--100---RWB--1" yields BeginFrequency=100 and RWB=1; a later
        // duplicate name overwrites an earlier one.
        for (int i = 0; i < paraNameArray.length; i++) {
            String[] paraArray = paraNameArray[i].split("--");
            paramMap.put(paraArray[0], paraArray.length > 1 ? paraArray[1] : "");
        }
        return paramMap;

    }

    public void initParas(String localHeadParam) {
        String headParam = localHeadParam;
        Map<String, String> headParamMap = getHeadParam(headParam);
        // A missing key gives null, and parseInt then throws NumberFormatException; nothing in
        // this method catches it.
        begain = Integer.parseInt(headParamMap.get("BeginFrequency"));
        int end = Integer.parseInt(headParamMap.get("EndFrequency"));
        int scanStep = Integer.parseInt(headParamMap.get("RWB"));
        rwb = scanArray[scanStep];

        // Frequencies are scaled by 100 against rwb: begin 100, end 200 and RWB index 1 (100) give
        // (100*100)/100 + 1 = 101 points.
        rptNum = (end - begain) * 100 / rwb + 1;

        // 频点数超过上限时按步长抽取
        if (rptNum <= filterNum) {
            step = 1;
        } else {
            // Ceiling division: rptNum 301 gives 301/126 = 2 with remainder 49, so step is 3 and
            // at most 101 points are shown.
            step = rptNum / filterNum;
            if (rptNum % filterNum > 0) {
                step = step + 1;
            }
        }

    }

    protected boolean buildSubTaskDataVec(Vector<Object> dataVec,
            Map<String, Object> needShowMap) {

        try {

            int repeatNum = getIntFromObject(needShowMap
                    .get("Test_Result_Item_Count"));
            int begainFreq = Short
                    .parseShort(getStringFromObject(needShowMap
                            .get("Begin_Rx_Frequency")));

            byte beginFreqOffset = (byte) (Byte.parseByte(getStringFromObject(needShowMap
                    .get("rervbyte5"))) & 0x0F); // 起始频点偏移量

            // Start index = (frequency offset from begain times 100, plus the low nibble of
            // "rervbyte5" times 10) divided by rwb; e.g. 110, 100, nibble 5, rwb 100 gives (1000 +
            // 50) / 100 = 10.
            int j = ((begainFreq - begain) * 100 + beginFreqOffset * 10) / rwb;

            // 起始序号按步长对齐
            int k = j % step;
            // Rounds j up to the next multiple of step, e.g. j 10 and step 3 give 12.
            if (k > 0) {
                j = j + step - k;
            }

            // The x axis is index times rwb/1000 plus begain/10; begain 100, rwb 100 and index 12
            // give 1.2 + 10 = 11.2.
            double tmpData1 = rwb / 1000D;
            double tmpData2 = begain / 10D;

            // i moves by step but the bound is j + repeatNum, and result entries are keyed by i -
            // j from 0, so with step 3 only entries 0, 3, 6 and so on are read.
            for (int i = j; i < j + repeatNum; i = i + step) {
                Object ob = needShowMap.get("Test_Result_Item_Count" + (i - j));

                if (ob instanceof HashMap) {
                    Map<String, Object> scanValueMap = (HashMap) ob;
                    byte[] realMsgBody = (byte[]) scanValueMap.get("Resultbyte");
                    if (null == realMsgBody) {
                        continue;
                    }
                    // i % rptNum wraps indices past the point count back to the start of the scan.
                    double xValue = (i % rptNum) * tmpData1 + tmpData2;
                    int byte1 = getIntValueFromByte(realMsgBody[0]);
                    int byte2 = getIntValueFromByte(realMsgBody[1]);
                    int byte3 = getIntValueFromByte(realMsgBody[2]);

                    // Position in the thinned series, used in the entry names; e.g. i 12 and step
                    // 3 give 4.
                    int index = (i % rptNum) / step;
                    // The 24 bits hold four 6-bit fields: the top 6 bits of byte1, the low 2 bits
                    // of byte1 with the top 4 of byte2, the low 4 bits of byte2 with the top 2 of
                    // byte3, and the low 6 bits of byte3. Each field minus 110 gives -110 to -47
                    // for byte values 0 to 255.
                    int mRxLevelMax = (byte1 >> 2) - 110;
                    int mRxLevelAvg = ((byte1 & 0x03) << 4) + (byte2 >> 4)
                            - 110;
                    int dRxLevelMax = ((byte2 & 0x0F) << 2) + (byte3 >> 6)
                            - 110;
                    int dRxLevelAverage = (byte3 & 0x3F) - 110;
                    MonitorDataStruct dataStruct1 = new MonitorDataStruct(
                            "m_RxLevel_Max" + index, xValue + "",
                            Integer.toString(mRxLevelMax), dataTime,
                            2, 0, 0,
                            needShowMap, index);

                    MonitorDataStruct dataStruct2 = new MonitorDataStruct(
                            "m_RxLevel_avg" + index, xValue + "",
                            Integer.toString(mRxLevelAvg), dataTime,
                            2, 0, 0,
                            needShowMap, index);
                    MonitorDataStruct dataStruct3 = new MonitorDataStruct(
                            "d_RxLevel_Max" + index, xValue + "",
                            Integer.toString(dRxLevelMax), dataTime,
                            2, 0, 0,
                            needShowMap, index);
                    MonitorDataStruct dataStruct4 = new MonitorDataStruct(
                            "d_RxLevel_Average" + index, xValue + "",
                            Integer.toString(dRxLevelAverage), dataTime,
                            2, 0, 0,
                            needShowMap, index);
                    dataVec.add(dataStruct1);
                    dataVec.add(dataStruct2);
                    dataVec.add(dataStruct3);
                    dataVec.add(dataStruct4);
                }

            }

            // tics is inherited; the elapsed time is only traced.
            DebugTracer.trace("buildSubTaskDataVec time = "
                    + (System.currentTimeMillis() - tics));

            // A fixed trailing entry at index 500 with value 0 is appended after every pass that
            // gets this far, even when no points were added.
            MonitorDataStruct dataStructLast = new MonitorDataStruct(
                    "d_RxLevel_Average" + 500, "0", "0", dataTime,
                    2, 0, 0, needShowMap, 500);

            dataVec.add(dataStructLast);
            return true;
        } catch (Exception e) {
            DebugTracer.trace(e);
            return false;
        }

    }

    /**
     * Returns the static array itself, so a caller that writes into it changes rwb for later
     * initParas calls.
     */
    public static int[] getScanArray() {
        return scanArray;
    }

    public String getFailureReason(String failureType) {
        return null;
    }
}
