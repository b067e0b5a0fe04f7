/*
 * Keeps the data series of one monitoring task and updates them as reports arrive. A new series is
 * given an index label and a palette color and is marked ADD. A series that already exists is
 * found by its header string plus its name, gets the incoming values copied in, and is marked NEW.
 * Offline series collect in a map that updateOfflineData copies into the list. The resetRealXValue
 * methods move an x position that every series shares, working from a report period or from tick
 * counts. colorIndex, dataIndex, realXValue and initFlag are shared by all these paths, so the
 * order of calls changes labels, colors and x positions.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.parse.MonitorFileParser;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Description: All the monitor data list in a task.
 */
public class MonitorTask {
    /**
     * Values for taskStatus. It starts at TASK_STATUS_NORMAL and this class reads and writes it
     * only through getTaskStatus and setTaskStatus.
     */
    public static final int TASK_STATUS_NORMAL = 1;
    public static final int TASK_STATUS_STOP = 2;
    public static final int TASK_STATUS_FLOW = 3;
    public static final int TASK_STATUS_ERROR = 4;
    public static final int TASK_STATUS_DELETE = 5;

    public static final int TASK_STATUS_HANDSHAKE_FAIL = 6;

    /**
     * Module tag passed to DebugTracer with each trace message from this class.
     */
    private static final String MODULE_NAME = "MonitorTask";

    /**
     * Monitor data list
     */
    private List<MonitorDataStruct> dataVec;
    /**
     * taskIndex and dataIndex build default labels of the form "taskIndex-dataIndex". dataIndex
     * grows with each new series in addData, addViewData and addFFTViewData, even when the caller
     * supplies its own index.
     */
    private int taskIndex = 1;
    private int dataIndex = 1;
    private Map<String, String> paraMap = null;

    /**
     * Palette position for the next new series. Every add method shares it, so an FFT add that
     * sets it from a series index also moves where the next addData color comes from.
     */
    private int colorIndex = 0;
    /**
     * Running x position that the resetRealXValue methods write into each series.
     */
    private double realXValue = 0;
    /**
     * Elapsed time summed from tick reports by resetRealXValueWithPeriodMS, which shows it in the
     * x value divided by 1000.
     */
    private long total = 0;
    /**
     * Stays true until the first period-based reset. The seconds path and the milliseconds path
     * both clear it, so whichever runs first takes the first-call branch and the other path never
     * does.
     */
    private boolean initFlag = true;
    private long lastTicks = 0;
    private double headPeriod = 0;
    /**
     * setHeadParaMap sets this map and headParaStr together. headParaStr is the prefix of every
     * lookup key that getTask and the plain add methods build.
     */
    private Map<String, String> headParaMap = null;
    private String headParaStr = "";
    private int taskNo = -1;
    private int handleId = -1;

    private int taskStatus = TASK_STATUS_NORMAL;

    /**
     * Offline series keyed by header string plus name. They reach dataVec only when
     * updateOfflineData runs.
     */
    private Map<String, MonitorDataStruct> structMap = null;

    /**
     * Stored and returned exactly as given; no other method here reads or changes these two
     * fields.
     */
    private LinkedHashMap<String, Vector<Object>> dataVecForScan;
    private String scanSessionId;

    public MonitorTask() {
        dataVec = new Vector<MonitorDataStruct>();
        structMap = new HashMap<String, MonitorDataStruct>();
    }


    /**
     * Gets data structure.
     *
     * @return List<MonitorDataStruct> the data structure
     */
    public List<MonitorDataStruct> getDataVec() {
        // Returns the internal list itself, so callers see later adds and removals, and any change
        // they make acts on this task.
        return dataVec;
    }


    /**
     * Gets task.
     *
     * @param dataName param1
     * @return the task
     */
    public MonitorDataStruct getTask(String dataName) {
        if (dataName == null || dataName.length() == 0) {
            return null;
        }

        for (int i = 0; i < dataVec.size(); ++i) {
            MonitorDataStruct tmpData = dataVec.get(i);
            String tmpName = getRealName(tmpData.getDataName());

            // The key uses this task's current headParaStr, so changing the header after series
            // were added changes which of them can be found.
            String tmpDataName = headParaStr + tmpName;
            // A series with an empty name matches any key that contains the header string; for
            // example, header "Cell--3---" matches "Cell--3---Rsrp". Any other series needs an
            // exact match, and the first match in list order wins.
            if (tmpName != null && tmpName.length() == 0) {
                if (dataName.indexOf(tmpDataName) != -1) {
                    return tmpData;
                }
            } else {
                if (dataName.equals(tmpDataName)) {
                    return tmpData;
                }
            }
        }

        return null;
    }

    /**
     * Matches the same way as getTask, except that each series' own stored header string is the
     * prefix. This lets series from different headers live side by side in one list.
     */
    public MonitorDataStruct getViewTask(String dataName) {
        if (dataName == null || dataName.length() == 0) {
            return null;
        }

        for (int i = 0; i < dataVec.size(); ++i) {
            MonitorDataStruct tmpData = dataVec.get(i);
            String tmpName = getRealName(tmpData.getDataName());

            String tmpDataName = tmpData.getHeadParaStr() + tmpName;

            if (tmpName != null && tmpName.length() == 0) {
                if (dataName.indexOf(tmpDataName) != -1) {
                    return tmpData;
                }
            } else {
                if (dataName.equals(tmpDataName)) {
                    return tmpData;
                }
            }
        }
        return null;
    }


    /**
     * Add data.
     *
     * @param monitorDataStruct param1
     * @param monitorDataIndex param2
     * @param headParaMaps param3
     */
    public synchronized void addData(MonitorDataStruct monitorDataStruct, String monitorDataIndex,
                                     Map<String, String> headParaMaps) {
        if (monitorDataStruct == null) {
            return;
        }

        // Builds the key in the same form as getTask, so the same header and name reach the
        // existing series instead of adding a second one.
        String dataName = headParaStr + getRealName(monitorDataStruct.getDataName());
        MonitorDataStruct tmpData = getTask(dataName);

        if (tmpData == null) {
            // A non-empty caller index is kept as set on the struct. Otherwise a label is built:
            // taskIndex 1 with dataIndex 3 gives "1-3".
            if (monitorDataIndex == null || monitorDataIndex.length() == 0) {
                monitorDataStruct.setDataIndex(taskIndex + "-" + dataIndex);
            }
            ++dataIndex;

            // On each new series, a fresh array sized to the parser's palette length is created
            // and filled by the parser.
            int len = MonitorFileParser.getInstance().getColorArrayLength();
            Color[] colorArr = new Color[len];
            MonitorFileParser.getInstance().setColorArrayValue(colorArr, len);

            // Wraps only when colorIndex equals the length exactly. With a palette of 8, the ninth
            // series gets index 8, which is reset to 0.
            if (colorIndex == colorArr.length) {
                colorIndex = 0;
            }

            monitorDataStruct.setColor(colorArr[colorIndex]);
            monitorDataStruct.setDataStatus("ADD");
            // The header map and string are attached only when a map is given; otherwise the
            // series' header fields are left as they were.
            if (null != headParaMaps) {
                monitorDataStruct.setHeadParaMap(headParaMaps);
                monitorDataStruct.setHeadParaStr(headParaStr);
            }

            dataVec.add(monitorDataStruct);
            ++colorIndex;
        } else {
            // An existing series stays at its place in the list and keeps its color and index.
            // Only its name, values, report time and show map are replaced, and its status changes
            // from ADD to NEW.
            tmpData.setDataName(monitorDataStruct.getDataName());
            tmpData.setXValue(monitorDataStruct.getXValue());
            tmpData.setYValue(monitorDataStruct.getYValue());
            tmpData.setRptTime(monitorDataStruct.getRptTime());
            tmpData.setDataStatus("NEW");
            tmpData.setNeedShowMap(monitorDataStruct.getNeedShowMap());
        }
    }


    /**
     * Add f f t data.
     *
     * @param dataStruct param1
     * @param monitorDataIndex param2
     * @param headParaMaps param3
     */
    public synchronized void addFFTData(MonitorDataStruct dataStruct, String monitorDataIndex,
                                        Map<String, String> headParaMaps) {
        if (dataStruct == null) {
            return;
        }

        String dataName = headParaStr + getRealName(dataStruct.getDataName());
        MonitorDataStruct tmpData = getTask(dataName);

        if (tmpData == null) {
            // the data index is the part of the data name before "-_-"
            String[] strDataIndex = dataStruct.getDataName().split("-_-");
            dataStruct.setDataIndex(strDataIndex[0]);

            // set different colors
            int len = MonitorFileParser.getInstance().getColorArrayLength();
            Color[] colorArray = new Color[len];
            MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);

            // The name "12-_-Rsrp" gives index "12", and with a palette of 10 the color index is
            // 2. A non-numeric prefix throws NumberFormatException. Unlike addData, this method
            // ignores monitorDataIndex and leaves dataIndex unchanged.
            colorIndex = Integer.parseInt(strDataIndex[0]);

            // An index at or above the palette length is wrapped into range. A negative one fails
            // on the array access below.
            if (colorIndex >= colorArray.length) {
                colorIndex = colorIndex % colorArray.length;
            }

            dataStruct.setColor(colorArray[colorIndex]);
            dataStruct.setDataStatus("ADD");
            if (null != headParaMaps) {
                dataStruct.setHeadParaMap(headParaMaps);
                dataStruct.setHeadParaStr(headParaStr);
            }

            dataVec.add(dataStruct);
        } else {
            tmpData.setDataName(dataStruct.getDataName());
            tmpData.setXValue(dataStruct.getXValue());
            tmpData.setYValue(dataStruct.getYValue());
            tmpData.setRptTime(dataStruct.getRptTime());
            tmpData.setDataStatus("NEW");
            tmpData.setNeedShowMap(dataStruct.getNeedShowMap());
        }
    }


    /**
     * Add offline data.
     *
     * @param dataStruct param1
     * @param monitorDataIndex param2
     * @param map param3
     */
    public synchronized void addOfflineData(MonitorDataStruct dataStruct, String monitorDataIndex,
                                            Map<String, String> map) {
        if (dataStruct == null) {
            return;
        }

        String dataName = headParaStr + getRealName(dataStruct.getDataName());
        // The plain name is copied into the display name before the lookup, so the stored entry
        // carries it on both branches.
        dataStruct.setDataNameWithPara(dataStruct.getDataName());
        // Offline series are looked up by exact key in structMap, not in the list.
        MonitorDataStruct tmpData = structMap.get(dataName);

        if (tmpData == null) {
            int len = MonitorFileParser.getInstance().getColorArrayLength();
            Color[] colorArray = new Color[len];
            MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);

            // colorIndex is neither wrapped nor moved on here, so offline series added one after
            // another get the same color until another add method changes it.
            dataStruct.setColor(colorArray[colorIndex]);
            dataStruct.setDataStatus("ADD");
            if (null != map) {
                dataStruct.setHeadParaMap(map);
                dataStruct.setHeadParaStr(headParaStr);
            }

            structMap.put(dataName, dataStruct);
        } else {
            // The incoming object replaces the stored one under the same key. The earlier object's
            // color and other fields do not carry over, and the header map is set even when it is
            // null.
            tmpData = dataStruct;

            tmpData.setDataStatus("NEW");
            tmpData.setHeadParaMap(map);
            tmpData.setHeadParaStr(headParaStr);
            structMap.put(dataName, tmpData);
        }
    }


    /**
     * Update offline data.
     */
    public synchronized void updateOfflineData() {
        // The list is cleared first, so an empty map leaves an empty list, and series added by
        // other methods are dropped. The new order follows HashMap iteration, not the order in
        // which series were added.
        dataVec.clear();

        if (null == structMap || structMap.isEmpty()) {
            return;
        }

        Iterator<MonitorDataStruct> dataIterator = structMap.values().iterator();
        while (dataIterator.hasNext()) {
            dataVec.add(dataIterator.next());
        }
    }


    /**
     * Add one data.
     *
     * @param localStruct  param1
     */
    public synchronized void addOneData(MonitorDataStruct localStruct) {
        if (null != localStruct) {
            // Appends with no lookup, color or status, so calling it twice with the same name
            // gives two entries.
            localStruct.setDataNameWithPara(localStruct.getDataName());
            dataVec.add(localStruct);
        }
    }


    /**
     * Add view data.
     *
     * @param dataStruct param1
     * @param monitorDataIndex param2
     * @param headPara param3
     */
    public synchronized void addViewData(MonitorDataStruct dataStruct, String monitorDataIndex, String headPara) {
        if (dataStruct == null) {
            return;
        }

        String dataNamePara = headPara + getRealName(dataStruct.getDataName());
        // "---" is replaced before "--" so that pair separators are not split. For example,
        // "Cell--3---Port--1---" becomes "Cell: 3, Port: 1, ". The text after the last ", " is
        // then cut, and the result is wrapped as "(Cell: 3, Port: 1)".
        String paraSuffix = headPara.replaceAll("---", ", ").replace("--", ": ");
        int paraIndex = paraSuffix.lastIndexOf(", ");
        if (paraIndex >= 0) {
            paraSuffix = paraSuffix.substring(0, paraIndex);
        }
        paraSuffix = "(" + paraSuffix + ")";

        // The lookup uses the headPara argument, and the new entry stores it as its header string.
        // getViewTask then compares using the entry's own header string, so a later call finds
        // this entry only if that stored value lines up with headPara.
        MonitorDataStruct monitorData = getViewTask(dataNamePara);

        if (null == monitorData) {
            if (monitorDataIndex == null || monitorDataIndex.length() == 0) {
                dataStruct.setDataIndex(taskIndex + "-" + dataIndex);
            }
            ++dataIndex;

            // set different colors
            int len = MonitorFileParser.getInstance().getColorArrayLength();
            Color[] colorArray = new Color[len];
            MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);

            // Same wrap rule as addData: it wraps only on an exact match with the palette length.
            if (colorIndex == colorArray.length) {
                colorIndex = 0;
            }

            dataStruct.setColor(colorArray[colorIndex]);
            dataStruct.setDataStatus("ADD");
            dataStruct.setHeadParaStr(headPara);
            // The display name joins the raw name and the suffix, such as "Rsrp(Cell: 3, Port:
            // 1)".
            dataStruct.setDataNameWithPara(dataStruct.getDataName() + paraSuffix);
            dataVec.add(dataStruct);
            ++colorIndex;
        } else {
            // On an update, the display name is rebuilt from the incoming name and this call's
            // suffix, while the existing color and index are kept.
            monitorData.setDataNameWithPara(dataStruct.getDataName() + paraSuffix);
            monitorData.setDataName(dataStruct.getDataName());
            monitorData.setXValue(dataStruct.getXValue());
            monitorData.setYValue(dataStruct.getYValue());
            monitorData.setRptTime(dataStruct.getRptTime());
            monitorData.setNeedShowMap(dataStruct.getNeedShowMap());
            monitorData.setDataStatus("NEW");
        }
    }


    /**
     * Add f f t view data.
     *
     * @param dataStruct param1
     * @param monitorDataIndex param2
     * @param headPara param3
     */
    public synchronized void addFFTViewData(MonitorDataStruct dataStruct, String monitorDataIndex, String headPara) {
        if (dataStruct == null) {
            return;
        }

        String dataName = headPara + getRealName(dataStruct.getDataName());
        String paraSuffix = headPara.replaceAll("---", ", ").replace("--", ": ");
        int index = paraSuffix.lastIndexOf(", ");
        if (index >= 0) {
            paraSuffix = paraSuffix.substring(0, index);
        }
        paraSuffix = "(" + paraSuffix + ")";

        MonitorDataStruct tmpData = getViewTask(dataName);

        if (tmpData == null) {
            // the data index is the part of the data name before "-_-"
            String[] strDataIndex = dataStruct.getDataName().split("-_-");
            // Takes the index from the name prefix only when the caller gave none. dataIndex still
            // grows, and the color always comes from the parsed prefix, wrapped by the palette
            // length.
            if (monitorDataIndex == null || monitorDataIndex.length() == 0) {
                dataStruct.setDataIndex(strDataIndex[0]);
            }
            ++dataIndex;

            // set different colors
            int len = MonitorFileParser.getInstance().getColorArrayLength();
            Color[] colorArray = new Color[len];
            MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);

            colorIndex = Integer.parseInt(strDataIndex[0]);

            if (colorIndex >= colorArray.length) {
                colorIndex = colorIndex % colorArray.length;
            }

            dataStruct.setColor(colorArray[colorIndex]);
            dataStruct.setDataStatus("ADD");
            dataStruct.setHeadParaStr(headPara);
            dataStruct.setDataNameWithPara(dataStruct.getDataName() + paraSuffix);
            dataVec.add(dataStruct);
        } else {
            tmpData.setDataNameWithPara(dataStruct.getDataName() + paraSuffix);
            tmpData.setDataName(dataStruct.getDataName());
            tmpData.setXValue(dataStruct.getXValue());
            tmpData.setYValue(dataStruct.getYValue());
            tmpData.setRptTime(dataStruct.getRptTime());
            tmpData.setNeedShowMap(dataStruct.getNeedShowMap());
            tmpData.setDataStatus("NEW");
        }
    }


    /**
     * Remove data.
     *
     * @param dataStruct  param1
     */
    public synchronized void removeData(MonitorDataStruct dataStruct) {
        // List.remove drops the first element that MonitorDataStruct.equals matches and does
        // nothing if none matches. structMap is not touched.
        dataVec.remove(dataStruct);
    }


    /**
     * Gets para map.
     *
     * @return the para map
     */
    public Map<String, String> getParaMap() {
        return paraMap;
    }


    /**
     * Sets para map.
     *
     * @param paraMap param1
     */
    public void setParaMap(Map<String, String> paraMap) {
        this.paraMap = paraMap;
    }


    /**
     * Sets data status.
     *
     * @param dataStatus param1
     */
    public void setDataStatus(String dataStatus) {
        // Writes the same status into every series. An empty list is a no-op.
        if (dataVec == null || dataVec.isEmpty()) {
            return;
        }
        for (int i = 0; i < dataVec.size(); ++i) {
            MonitorDataStruct tmpData = dataVec.get(i);
            tmpData.setDataStatus(dataStatus);
        }
    }


    /**
     * Sets data x value.
     *
     * @param xValue param1
     */
    public void setDataXValue(String xValue) {
        // The reset methods also call this to write their computed x label into every series.
        if (dataVec == null || dataVec.isEmpty()) {
            return;
        }
        for (int i = 0; i < dataVec.size(); ++i) {
            MonitorDataStruct tmpData = dataVec.get(i);
            tmpData.setXValue(xValue);
        }
    }


    /**
     * Sets data rpt time.
     *
     * @param rptTime param1
     */
    public void setDataRptTime(String rptTime) {
        if (dataVec == null || dataVec.isEmpty()) {
            return;
        }
        for (int i = 0; i < dataVec.size(); ++i) {
            MonitorDataStruct tmpData = dataVec.get(i);
            tmpData.setRptTime(rptTime);
        }
    }


    /**
     * Sets y value.
     *
     * @param yValue param1
     */
    public void setYValue(String yValue) {
        if (dataVec == null || dataVec.isEmpty()) {
            return;
        }
        for (int i = 0; i < dataVec.size(); ++i) {
            MonitorDataStruct tmpData = dataVec.get(i);
            tmpData.setYValue(yValue);
        }
    }

    /**
     * Writes the current value and then adds 100, so the first call gives the series 0 and the
     * second gives them 100.
     */
    public synchronized void resetRealXValue() {
        if (dataVec != null && !dataVec.isEmpty()) {
            for (int i = 0; i < dataVec.size(); ++i) {
                MonitorDataStruct tmpData = dataVec.get(i);
                tmpData.setRealXValue(realXValue);
            }
        }

        realXValue += 100;
    }

    /**
     * Reset real x value.
     *
     * @param rptTicks param1
     * @param headMap param2
     */
    public synchronized void resetRealXValue(String rptTicks, Map<String, String> headMap) {
        if (null == dataVec || dataVec.isEmpty()) {
            DebugTracer.trace(3, MODULE_NAME, "resetRealXValue",
                                    "[MonitorDataStruct]dataVec is null or no data! " + dataVec);
            return;
        }

        // headMap must not be null. "Period" takes precedence over "Period(ms)", and when neither
        // key is present a period of "1" is used.
        if (headMap.containsKey("Period")) {
            resetRealXValueWithSec(headMap.get("Period"));
        } else if(headMap.containsKey("Period(ms)")) {
            resetRealXValueWithPeriodMS(rptTicks, headMap);
        } else{
            resetRealXValueWithSec("1");
        }

        // Runs after the branch above, so each series receives the x position just advanced.
        for (int i = 0; i < dataVec.size(); ++i) {
            MonitorDataStruct tmpData = dataVec.get(i);
            tmpData.setRealXValue(realXValue);
        }
    }

    public synchronized void resetUPchScanRealXValue(String rptTicks) {
        if (null == dataVec || dataVec.isEmpty()) {
            DebugTracer.trace(3, MODULE_NAME, "resetRealXValue",
                                    "[MonitorDataStruct]dataVec is null or no data! " + dataVec);
            return;
        }

        for (int i = 0; i < dataVec.size(); ++i) {
            MonitorDataStruct tmpData = dataVec.get(i);
            // Each series gets the parsed tick count as its x position, and the shared realXValue
            // is left alone. A non-numeric rptTicks throws NumberFormatException.
            tmpData.setRealXValue(Long.parseLong(rptTicks));
        }
    }

    // Calculate realValue
    private void resetRealXValueWithPeriodMS(String rptTicks, Map<String, String> headMap) {
        // Without ticks, the millisecond period goes through the seconds path. There "500" stays
        // 500 because it is not below 10, and Math.round(0.5) gives a step of 1.
        if (rptTicks == null || rptTicks.length() == 0) {
            resetRealXValueWithSec(headMap.get("Period(ms)"));
            return;
        }

        long currentTicks = Long.parseLong(rptTicks);

        // On the first tick report, lastTicks equals the current count, so the elapsed value is 0.
        if (initFlag) {
            lastTicks = currentTicks;
            initFlag = false;
        }

        headPeriod = Double.parseDouble(headMap.get("Period(ms)"));
        double minusTicksMills = 0;
        // When ticks go backward the elapsed value stays 0, and the step still becomes 1 below.
        if (currentTicks < lastTicks) {
            DebugTracer.trace(1, MODULE_NAME, "resetRealXValueWithPeriodMS", "Reach the upper limit");
        } else {
            double minusTicks = currentTicks - lastTicks;
            // The tick difference is divided by 1000 and rounded. A difference of 5,000,000 gives
            // 5000.
            minusTicksMills = Math.round(minusTicks/1000);
        }
        // 5000 divided by a period of 1000 gives a step of 5, so x advances by 10. A step that
        // rounds to 0 is forced to 1, so every report moves x.
        double stepValueMills = Math.round(minusTicksMills/headPeriod);
        stepValueMills = Double.compare(stepValueMills, 0) == 0 ? 1 : stepValueMills;
        // each elapsed period advances the x position by two steps
        realXValue = realXValue + 2 * stepValueMills;
        total = (long)(total + minusTicksMills);
        // The x label is the running total divided by 1000; a total of 5000 shows as "5.0".
        setDataXValue(String.valueOf(total / 1000.0));
        // lastTicks is updated even after a backward jump, so the next difference is measured from
        // this report.
        lastTicks = currentTicks;
    }

    private void resetRealXValueWithSec(String realValue) {
        headPeriod = Double.parseDouble(realValue);
        double stepValueSecond = 0.0;
        if (initFlag) {
            initFlag = false;
        } else {
            // Periods below 10 are taken as seconds and multiplied by 1000. "2" becomes 2000, a
            // step of 2; "5000" gives 5; "300" gives Math.round(0.3), which is 0, so x stays put.
            // On the first call the step is 0.
            headPeriod = headPeriod < 10 ? headPeriod * 1000 : headPeriod;
            stepValueSecond = Math.round(headPeriod/1000);
        }
        realXValue += stepValueSecond;

        // Unlike the milliseconds path, the x label here is realXValue itself.
        setDataXValue(String.valueOf(realXValue));
    }

    /**
     * Gets head para map.
     *
     * @return the head para map
     */
    public Map<String, String> getHeadParaMap() {
        return headParaMap;
    }


    /**
     * Sets head para map.
     *
     * @param headParam param1
     */
    public void setHeadParaMap(String headParam) {
        // Keeps the raw header text as the key prefix, along with its parsed form.
        headParaStr = headParam;
        headParaMap = convertStringToMap(headParam);
    }


    /**
     * Every lookup key passes through this, so changing it changes matching in all add and lookup
     * methods at once.
     */
    private String getRealName(String dataName) {
        return dataName;
    }

    private Map<String, String> convertStringToMap(String cmdParam) {
        Map<String, String> paramMap = new HashMap<String, String>();
        if(cmdParam == null || cmdParam.length() == 0){
            return paramMap;
        }
        // "Cell--3---Port--1" gives {Cell=3, Port=1}. A piece with no "--" is skipped, and a piece
        // such as "a--b--c" keeps only a=b.
        String[] paraNameArray = cmdParam.split("---");

        for (int i = 0; i < paraNameArray.length; ++i) {
            String[] paraArray = paraNameArray[i].split("--");
            if (paraArray.length >= 2) {
                paramMap.put(paraArray[0], paraArray[1]);
            }
        }

        return paramMap;
    }


    /**
     * Gets task index.
     *
     * @return the task index
     */
    public int getTaskIndex() {
        return taskIndex;
    }


    /**
     * Sets task index.
     *
     * @param taskIndex  param1
     */
    public void setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
    }


    /**
     * Gets handle id.
     *
     * @return the handle id
     */
    public int getHandleId() {
        return handleId;
    }


    /**
     * Sets handle id.
     *
     * @param handleId param1
     */
    public void setHandleId(int handleId) {
        this.handleId = handleId;
    }

    /**
     * Gets taskNo.
     *
     * @return the taskNo
     */
    public int getTaskNo() {
        return taskNo;
    }

    /**
     * Sets taskNo.
     *
     * @param taskNo param1
     */
    public void setTaskNo(int taskNo) {
        this.taskNo = taskNo;
    }

    /**
     * Gets task status.
     *
     * @return the task status
     */
    public int getTaskStatus() {
        return taskStatus;
    }


    /**
     * Sets task status.
     *
     * @param taskStatus  param1
     */
    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }


    /**
     * Gets head para str.
     *
     * @return the head para str
     */
    public String getHeadParaStr() {
        return headParaStr;
    }


    /**
     * Sets head para str.
     *
     * @param headParaStr param1
     */
    public void setHeadParaStr(String headParaStr) {
        // Changes only the string; headParaMap keeps the earlier parse.
        this.headParaStr = headParaStr;
    }

    public LinkedHashMap<String, Vector<Object>> getDataVecForScan() {
        return dataVecForScan;
    }

    public void setDataVecForScan(LinkedHashMap<String, Vector<Object>> dataVecForScan) {
        this.dataVecForScan = dataVecForScan;
    }

    public String getScanSessionId() {
        return scanSessionId;
    }

    public void setScanSessionId(String scanSessionId) {
        this.scanSessionId = scanSessionId;
    }

    /**
     * Copies each series' report time into its x value.
     */
    public void resetXValue(){
        for (int i = 0; i < dataVec.size(); ++i) {
            MonitorDataStruct tmpData = dataVec.get(i);
            tmpData.setXValue(tmpData.getRptTime());
        }
    }
}
