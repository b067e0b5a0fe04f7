/*
 * Parses an MML scan response string into scan chart points. buildSubTaskDataVecForScan splits the
 * response into frames and parses them into an MMLReport. It adds "Success" when the headline
 * holds the localized success text. When the headline also contains "%", it reads fixed columns of
 * the first value row into up to fifteen MonitorDataStruct points. The map-based
 * buildSubTaskDataVec returns false, and getFailureReason returns null.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.graphics.MonitorDataStruct;
import com.beldatra.lmt.util.mml.MMLReport;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 扫频监控<br>
 * 解析 MML 扫频报告，生成监控数据。
 */
public class ScanMonitorAdapter extends BasicMonitorAdapter {

    public Vector<Object> buildSubTaskDataVecForScan(Vector<Object> dataVec,
            String needShowMap) {
        // getReport fills this report and returns the same object; parse runs only after all
        // frames have been added.
        MMLReport report = new MMLReport();
        report = getReport(needShowMap, report);
        report.parse();
        String headLine = report.getHeadline();
        if (null == headLine) {
            return dataVec;
        }
        if (headLine.indexOf(getString("Scan_Success")) >= 0) {
            // 扫频成功，通知客户端
            dataVec.add("Success");
        }
        // Without "%" in the headline no points are read, though "Success" may already have been
        // added.
        if (headLine.indexOf("%") < 0) {

            return dataVec;
        }

        List<List<String>> resultArrayList = report.getValues();

        if (null == resultArrayList || resultArrayList.isEmpty()) {
            return dataVec;
        }
        String dataTypeName = getString("Scan_DataType");

        // Positions 12 to 68 in steps of 4 give fifteen column groups; each reads the step from
        // position-3, x from position-2 and y from the position itself, so 12 reads columns 9, 10
        // and 12.
        addDataVec(resultArrayList, dataTypeName, dataVec, 12);
        addDataVec(resultArrayList, dataTypeName, dataVec, 16);
        addDataVec(resultArrayList, dataTypeName, dataVec, 20);
        addDataVec(resultArrayList, dataTypeName, dataVec, 24);
        addDataVec(resultArrayList, dataTypeName, dataVec, 28);
        addDataVec(resultArrayList, dataTypeName, dataVec, 32);
        addDataVec(resultArrayList, dataTypeName, dataVec, 36);
        addDataVec(resultArrayList, dataTypeName, dataVec, 40);
        addDataVec(resultArrayList, dataTypeName, dataVec, 44);
        addDataVec(resultArrayList, dataTypeName, dataVec, 48);
        addDataVec(resultArrayList, dataTypeName, dataVec, 52);
        addDataVec(resultArrayList, dataTypeName, dataVec, 56);
        addDataVec(resultArrayList, dataTypeName, dataVec, 60);
        addDataVec(resultArrayList, dataTypeName, dataVec, 64);
        addDataVec(resultArrayList, dataTypeName, dataVec, 68);

        return dataVec;
    }

    public void addDataVec(List<List<String>> resultArrayList,
            String dataTypeName, Vector<Object> dataVec, int position) {
        // Only the first value row is read; an empty row, or a position at or beyond its size,
        // adds nothing.
        if (null != resultArrayList.get(0) && !resultArrayList.get(0).isEmpty()) {

            if (resultArrayList.get(0).size() > position) {
                String step = resultArrayList.get(0).get(position - 3);
                String xValue = resultArrayList.get(0).get(position - 2);
                String yValue = resultArrayList.get(0).get(position);

                if (checkValue(step, xValue, yValue)) {
                    // The series name is dataTypeName plus the step text, so each distinct step
                    // value gets its own series.
                    MonitorDataStruct dataStruct = new MonitorDataStruct(
                            dataTypeName + step, xValue + "", yValue + "",
                            dataTime, 2, 0,
                            0);
                    dataVec.add(dataStruct);
                }

            }
        }
    }

    /**
     * Rejects the group when any of the three values is null, empty or the literal "NULL".
     */
    private boolean checkValue(String step, String xValue, String yValue) {
        if (checkEmpty(step) || "NULL".equals(step)) {
            return false;
        }

        if (checkEmpty(xValue) || "NULL".equals(xValue)) {
            return false;
        }

        if (checkEmpty(yValue) || "NULL".equals(yValue)) {
            return false;
        }
        return true;
    }

    private boolean checkEmpty(String object) {
        if (null != object && object.length() != 0) {
            return false;
        }
        return true;
    }

    protected MMLReport getReport(String responseStr, MMLReport report) {
        // Splits on the end marker and appends it again to each non-blank piece, so every frame
        // passed on ends with the marker, including trailing text after the last marker.
        String endStr = "---    END";
        String[] reports = responseStr.split(endStr);
        for (int i = 0; i < reports.length; i++) {
            if (reports[i].trim().length() > (0)) {
                report.addFrame(reports[i] + endStr);
            }
        }
        return report;
    }

    public String getFailureReason(String failureType) {
        return null;
    }

    @Override
    protected boolean buildSubTaskDataVec(Vector<Object> dataVec,
            Map<String, Object> needShowMap) {

        return false;
    }

}
