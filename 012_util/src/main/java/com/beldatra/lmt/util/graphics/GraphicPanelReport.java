package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.data.Constants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Report-driven panel: data arrives through sendRptNotify or sendRptNotifyForScan keyed by task
 * handle, and the task start, stop and delete hooks are forwarded to the parent applet rather than
 * run locally.
 */
public class GraphicPanelReport extends GraphicPanel {

    /** Serializable ID. */

    private static final long serialVersionUID = -5139629164166301944L;

    /**
     * constructor with default graphics mode and chart style.
     * 
     * @param monitorType input the type need to monitor
     * @param monitorCenter the base class
     */

    public GraphicPanelReport(MonitorItemAdapter monitorType,
            MonitorMgrCenter monitorCenter) {
        super(monitorCenter);
        // Uses graphics mode 3 with no bar-only restriction and no parameter string; rptStyle
        // defaults to 1 here.
        this.initGraphicPanel(monitorType, 3,
                1, false, null);
    }

    public GraphicPanelReport(MonitorItemAdapter monitorType, int rptStyle,
            MonitorMgrCenter monitorCenter) {
        super(monitorCenter);
        this.initGraphicPanel(monitorType, 3, rptStyle,
                false, null);
    }

    /**
     * constructor for AAS with graphics mode parameter.
     * 
     * @param monitorType input the type need to monitor
     * @param monitorCenter the base class
     */

    public GraphicPanelReport(MonitorItemAdapter monitorType, int graphicsMode,
            int rptStyle, boolean onlyBar, MonitorMgrCenter monitorCenter,
            String headParam, String aasStr) {
        super(monitorCenter);
        this.initGraphicPanelToAAS(monitorType, graphicsMode, rptStyle,
                onlyBar, headParam, aasStr);

    }

    /**
     * constructor with graphics mode parameter.
     * 
     * @param monitorType input the type need to monitor
     * @param graphicsMode in GCI or not
     * @param monitorCenter the base class
     */

    public GraphicPanelReport(MonitorItemAdapter monitorType, int graphicsMode,
            int rptStyle, boolean onlyBar, MonitorMgrCenter monitorCenter,
            String parameterStr) {
        super(monitorCenter);
        this.initGraphicPanel(monitorType, graphicsMode, rptStyle, onlyBar,
                parameterStr);
    }

    /**
     * change rpt data to RealData MonitorDataStruct.
     * 
     * @param handleId
     * @param data
     */
    public void sendRptNotify(int handleId, List<Object> data) {

        // if no input data, don't handle
        if (isDataVecNull(data)) {
            // Null and empty lists are both ignored, so callers may pass either when nothing was
            // reported.
            return;
        }

        // if the vector which need monitor is null, don't handle it
        if (taskVec.size() < 1) {
            // With no registered tasks there is nothing to attach the report to and no viewTask
            // status to reset.
            return;
        }

        // handle to get current task
        MonitorTask tmpTask = getMonitorTask(handleId);
        if (tmpTask == null) {
            // An unknown handle, such as one already removed by deleteMonitorTask, drops the
            // report silently.
            return;
        }

        // get head param MAP
        Map<String, String> headParaMap = tmpTask.getHeadParaMap();

        // if offline scanner,those data will add scanner graph panel
        if (monitorType.isSpecficMonitor(5002)) {
            // Offline scan reports replace viewTask with this task, so later drawing and the OLD
            // reset below act on it.
            sendOfflineScanRptNotify(tmpTask, data);
        } else if (monitorType.isSpecficMonitor(20603)) {
            // FFT,send Data to viewtask.
            for (int i = 0; i < data.size(); i++) {
                // task run,data is needed
                if (tmpTask.getTaskStatus() == MonitorTask.TASK_STATUS_NORMAL) {
                    // add data to monitorThread
                    MonitorDataStruct tmpData = (MonitorDataStruct) data.get(i);
                    // FFT reports go straight to viewTask and skip addDataForDrawing and
                    // updateOldData; each element is only added while the task status is 1.
                    viewTask.addFFTData(tmpData, null, headParaMap);
                }
            }
        } else {
            // add data to monitorThread
            MonitorDataStruct tmpData = addDataForTask(tmpTask, data,
                    headParaMap);
            addDataForDrawing(tmpTask, tmpData, headParaMap);
            // Must run after addDataForDrawing so the just-drawn data is not yet marked OLD when
            // the period check runs.
            updateOldData();

        }

        // let thread execute the data of the first task
        spatchThread();

        // set all data in viewTask to OLD
        viewTask.setDataStatus("OLD");
        // Every task is marked OLD after dispatch, so the next report only draws entries that
        // arrive as new.
        for (int i = 0; i < taskVec.size(); i++) {
            tmpTask = (MonitorTask) taskVec.get(i);
            tmpTask.setDataStatus("OLD");

        }
    }

    /**
     * send offline Scan report notify data.
     */
    private void sendOfflineScanRptNotify(MonitorTask tmpTask,
            List<Object> data) {
        Map<String, String> headParaMap = tmpTask.getHeadParaMap();
        if (tmpTask.getTaskStatus() == MonitorTask.TASK_STATUS_NORMAL) {
            // The last element is held back from the offline list; it is added separately through
            // addOneData below.
            int size = data.size() - 1;
            for (int i = 0; i < size; i++) {
                MonitorDataStruct tmpData = (MonitorDataStruct) data.get(i);
                tmpTask.addOfflineData(tmpData, null, headParaMap);
            }
        }
        tmpTask.updateOfflineData();
        // Runs even when the task is not running, and assumes the list is non-empty, which
        // sendRptNotify checks first.
        tmpTask.addOneData((MonitorDataStruct) data.get(data.size() - 1));
        viewTask = tmpTask;
    }

    public void sendRptNotifyForScan(int handleId, Vector<Object> data,
            LinkedHashMap<String, Vector<Object>> totalDataVec,
            String mmlSessionId) {
        // if no input data, don't handle
        if (isDataVecNull(data)) {
            return;
        }

        // if no total data, don't handle
        if (null == totalDataVec || 0 >= totalDataVec.size()) {
            // Scan dispatch needs the accumulated data map, so an empty or null map skips the
            // whole report.
            return;
        }

        // if there is no task, don't handle
        if (taskVec.size() < 1) {
            return;
        }

        // handle to get current task
        MonitorTask tmpTask = getMonitorTask(handleId);
        if (tmpTask == null) {
            return;
        }

        // get head param MAP
        Map<String, String> headParaMap = tmpTask.getHeadParaMap();

        // add data to monitorThread
        MonitorDataStruct tmpData = addDataForTask(tmpTask, data, headParaMap);
        addDataForDrawing(tmpTask, tmpData, headParaMap);

        // let thread execute the data of the first task
        spatchThreadForScan(totalDataVec, mmlSessionId);

        // set all data in viewTask to OLD
        viewTask.setDataStatus("OLD");
        for (int i = 0; i < taskVec.size(); i++) {
            tmpTask = (MonitorTask) taskVec.get(i);
            tmpTask.setDataStatus("OLD");
        }
    }

    /**
     * check whether the data list is null or empty.
     */
    private boolean isDataVecNull(List<Object> data) {
        // True for null or an empty list; the callers return early in that case.
        return null == data || data.size() < 1;
    }

    /**
     * get monitor task from taskVec.
     */
    private MonitorTask getMonitorTask(int handleId) {
        for (int i = 0; i < taskVec.size(); i++) {
            if (taskVec.get(i).getHandleId() == handleId) {
                // Returns the first match; if two tasks share a handle, the later one never
                // receives reports.
                return taskVec.get(i);
            }
        }
        return null;
    }

    /**
     * add data for each report task.
     */
    private MonitorDataStruct addDataForTask(MonitorTask tmpTask,
            List<Object> data, Map<String, String> headParaMap) {
        // Stays null when the task is not running, which makes setRealXValue skip the X axis
        // update.
        MonitorDataStruct tmpData = null;
        for (int i = 0; i < data.size(); i++) {
            // task run,data is needed
            if (tmpTask.getTaskStatus() == MonitorTask.TASK_STATUS_NORMAL) {
                // add data to monitorThread
                tmpData = (MonitorDataStruct) data.get(i);
                // offline FFt,different data structure
                if (monitorType
                        .isSpecficMonitor(20603)) {
                    tmpTask.addFFTData(tmpData, null, headParaMap);
                } else {
                    tmpTask.addData(tmpData, null, headParaMap);
                }
            }
        }
        // Only the last element of the list is returned, so the X axis follows the newest report.
        return tmpData;
    }

    /**
     * The tmpTask argument is overwritten in the loop; only tmpData and headParaMap are used from
     * the caller.
     */
    private void addDataForDrawing(MonitorTask tmpTask,
            MonitorDataStruct tmpData, Map<String, String> headParaMap) {
        for (int i = 0; i < taskVec.size(); i++) {
            // move unused data out, add new data to drawing
            tmpTask = (MonitorTask) taskVec.get(i);
            if (tmpTask.getTaskStatus() == MonitorTask.TASK_STATUS_NORMAL) {
                int dataNum = tmpTask.getDataVec().size();
                if (dataNum > 0) {
                    for (int j = 0; j < dataNum; j++) {
                        MonitorDataStruct data = (MonitorDataStruct) tmpTask
                                .getDataVec().get(j);
                        // Entries already marked OLD were drawn on an earlier report and are
                        // skipped to avoid drawing them twice.
                        if (!data.isOldData()) {
                            // FFT,different data structure.
                            if (monitorType
                                    .isSpecficMonitor(20603)) {
                                viewTask.addFFTViewData(data,
                                        data.getDataIndex(),
                                        tmpTask.getHeadParaStr());
                            } else {
                                viewTask.addViewData(data, data.getDataIndex(),
                                        tmpTask.getHeadParaStr());
                            }
                        }
                    }
                }
            }
        }
        setRealXValue(tmpData, headParaMap);
    }

    private void setRealXValue(MonitorDataStruct tmpData,
            Map<String, String> headParaMap) {
        // Type 20601 uses its own scan X reset; type 8192 and a null tmpData leave the X axis as
        // it is.
        if (monitorType.getMonitorType() == 20601
                && null != tmpData) {
            String rptX = tmpData.getXValue();
            viewTask.resetUPchScanRealXValue(rptX);
        } else if (monitorType.getMonitorType() != 8192
                && null != tmpData) {
            // Types 20608 and 37121 keep their X values but can still have the time list reset
            // below.
            if (monitorType.getMonitorType() != 20608
                    && monitorType.getMonitorType() != 37121) {
                String rptX = tmpData.getXValue();
                viewTask.resetRealXValue(rptX, headParaMap);
            }

            if (Constants.showRptTimeList.contains(monitorType.getMonitorType())) {
                viewTask.resetXValue();
            }

        }
    }

    /**
     * this method is used to update old data for the track monitor.
     */
    private void updateOldData() {
        // update old data
        int size = viewTask.getDataVec().size();
        for (int i = 0; i < size; i++) {
            MonitorDataStruct tmpDataStruct = (MonitorDataStruct) viewTask
                    .getDataVec().get(i);
            if (tmpDataStruct.isOldData()) {
                // validate data against the report period
                String period = (String) tmpDataStruct.getHeadParaMap().get(
                        "MonitorPeriod(s)");
                long time = System.currentTimeMillis();
                String periodUnit = "";
                // A unit is passed only when a period exists, so validateData gets an empty unit
                // when the header has no period.
                if (period != null && period.length() != 0) {
                    periodUnit = "s";
                }
                tmpDataStruct.validateData(time, period, periodUnit);
            }
        }
    }

    @Override
    protected void startMonitorTask(MonitorTask task) {
        MonitorViewApplet applet = getParentApplet();
        applet.callJSStartTask(task.getHandleId());
    }

    @Override
    protected void stopMonitorTask(MonitorTask task) {
        MonitorViewApplet applet = getParentApplet();
        applet.callJSStopTask(task.getHandleId());
    }

    @Override
    protected void deleteMonitorTask(MonitorTask task) {
        MonitorViewApplet applet = getParentApplet();
        // FDR and scan tasks each have their own JS delete call; all other types also remove the
        // applet's task action by task number.
        if (monitorType.getMonitorType() == 37121) {
            applet.callJSDeleteFDRTask(task.getHandleId());
        } else if (monitorType.getMonitorType() == 20608) {
            applet.callJSDeleteScanTask(task.getHandleId());
        } else {
            applet.deleteTaskAction(task.getTaskNo(), task.getHandleId());
            applet.callJSDeleteTaskEx(task.getHandleId());
        }

        // Clears the header map before the center drops the handle, so a late report on this task
        // carries no header values.
        task.setHeadParaMap("");
        // remove the task from the monitor center
        MonitorMgrCenter.getInstance().deleteTask(
                String.valueOf(task.getHandleId()));
        MonitorMgrCenter.getInstance().removeAdapterPair(task.getHandleId());

    }

    @Override
    public void deleteAllTask(Map<Integer, Integer> handleWatchAdapterMap) {
        for (int i = 0; i < taskVec.size(); i++) {
            int handle = taskVec.get(i).getHandleId();
            DebugTracer
                    .trace("GraphicPanelReport  deleteAllTask(The Window close).The deleted handle is "
                            + handle);
            // All handle mappings are removed before deleteMonitorTask, which then removes the
            // adapter pair and the center task.
            handleWatchAdapterMap.remove(handle);
            MonitorMgrCenter.getInstance().removeTypePair(handle);
            MonitorMgrCenter.getInstance().removeWinIdPair(handle);
            MonitorMgrCenter.getInstance().removeHandleIsReapterMap(handle);
            MonitorMgrCenter.getInstance().removePropStrByHandle(handle);
            this.deleteMonitorTask(taskVec.get(i));
        }
    }

    public void addTask(int taskNo, int handleId, String headParam) {
        MonitorTask task = new MonitorTask();
        task.setTaskNo(taskNo);
        task.setHandleId(handleId); // handleId
        // The index comes from the panel's running counter, so it stays unique even after tasks
        // are deleted.
        task.setTaskIndex(taskIndex);
        task.setHeadParaMap(headParam);
        taskVec.add(task);
        this.taskIndex++;
        // Registers the window and type for this handle so the center can route reports back to
        // this panel.
        MonitorMgrCenter.getInstance().addWinIdPair(handleId, winId);
        MonitorMgrCenter.getInstance().addTypePair(handleId, monitorType);

    }

}
