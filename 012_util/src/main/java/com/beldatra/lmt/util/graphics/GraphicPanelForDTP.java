package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/*******************************************************
 * This class is the main class for DTP trace.
 * It contains three work areas:
 *     1. progress work area, that contains start,
 *        pause, stop button and status showing area.
 *     2, tabpanel, that contains a dataShowPanel and a chartShowPanel, as a top component.
 *     3, AttributeView, contains all the selectItems and their attributes,
 *        as a bottom component.
 *******************************************************/

public class GraphicPanelForDTP extends GraphicPanel
{

    private static final long serialVersionUID = -5237393168481506758L;
    
    /** constant for apportion the Distance between tab area and attribute area.*/
    private static final double SPLITPANE_DIVIDERLOATION_DISTRUB = 0.85;
    
    /** constant for apportion the Distance between progress area and tab area.*/
    private static final double SPLITPANE_DIVIDERLOATION = 0.80;

    /** Abnormality flag */
    public boolean isAbnormal;
    
    /** File saving tool. */
    private MonitorFileSaver fileSaver;
    
    public HashMap<String, String> paraMap;
    
    public ArrayList<String> headParaVec;
    
    /** DTP monitor window */
    public MonitorViewApplet applet;
    
    /** Result closed flag */
    public boolean sendFlag = true;
    
    /** time out */
    private Timer timeout = null;
    
    /** task status */
    private int taskStatus;

    /** progress panel as a bottom component.*/
    private ProgressPanel filePanel;

    private MonitorMgrCenter center;
    
    /** chart view */
    protected MonitorBasicChart chartView;
    
    /** data view */
    private MonitorDataViewForDTP dataView;
    
    
    
    /**
     * 
     * Constructor
     * 
     * @param monitorCenter
     * @param paramMap
     * @param headParam 
     * @param viewObj 
     */
    public GraphicPanelForDTP(MonitorMgrCenter monitorCenter, HashMap<String, String> paramMap, String headParam , MonitorViewApplet viewObj)
    {
        super(monitorCenter);
        applet = viewObj;
        // headParamMap is filled before initScanGraphicPanel runs, so it is already available
        // while the panels are built.
        headParamMap = convertStringToMap(headParam);
        fileSaver = new MonitorFileSaver(this);
        // -1 is the status before any setState call.
        taskStatus = -1;
        center=monitorCenter;
        isAbnormal = false;
        initScanGraphicPanel(
                new MonitorItemAdapter(20703),
                4, 1,
                false,paramMap,headParam);
    }
    
    /**
     * Get base station side parameters in the form of Mapping.
     * attr string format: attr1--value1---attr2--value2....
     * @param cmdParam
     *            base station side parameters.
     */
    protected Map<String, String> convertStringToMap(String cmdParam)
    {
        Map<String, String> paramMap = new HashMap<String, String>();
        // Null or empty input yields an empty, mutable map rather than null.
        if (StringUtils.isEmpty(cmdParam))
        {
            return paramMap;
        }
        // Splits "a--1---b--2" first on "---" into "a--1" and "b--2", then each on "--", giving
        // {a=1, b=2}. A pair without a value maps its name to an empty string; a repeated name
        // keeps the last value.
        String[] paraNameArray = cmdParam.split("---");

        String[] paraArray = null;
        for (int i = 0; i < paraNameArray.length; i++)
        {
            paraArray = paraNameArray[i].split("--");
            paramMap.put(paraArray[0], paraArray.length > 1 ? paraArray[1] : "");
        }
        return paramMap;
    }
    
    
    
    /**
     * init the whole panel for the DTP.
     * 
     * @param monitor
     *            monitor type.
     * @param graphicsMode
     *            show mode, that can be chart mode or data mode.
     * @param isBarTop
     *            chart bar position, bar on top or bottom.
     */
    private void initScanGraphicPanel(MonitorItemAdapter monitor, int graphicsMode, int chart, boolean isBarTop, HashMap<String, String> paramMap, String headParam)
    {
        monitorType = monitor;
        filePanel = new ProgressPanel(this);

        initMonitorPanelWithProgress(monitor, graphicsMode,
                                        chart, isBarTop,paramMap,headParam);

        // splitPane must already be built by initMonitorPanelWithProgress, because it becomes the
        // top half here.
        JSplitPane splitPaneMain = new JSplitPane();
        splitPaneMain.setTopComponent(splitPane);
        splitPaneMain.setBottomComponent(filePanel);
        splitPaneMain.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPaneMain.setOneTouchExpandable(true);
        splitPaneMain.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent event)
            {
                if (event.getSource() == splitPaneMain)
                {
                    // A double divider location is a proportion: 0.80 gives the tab and attribute
                    // area 80% of the height and the progress panel the rest. Swing ignores a
                    // proportional location before the pane is shown, so it is applied again on
                    // every resize.
                    splitPaneMain.setDividerLocation(
                                GraphicPanelForDTP.SPLITPANE_DIVIDERLOATION);
                    splitPaneMain.revalidate();
                    splitPaneMain.repaint();
                }
            }

        });

        setLayout(new BorderLayout());
        add(splitPaneMain, BorderLayout.CENTER);

        // Must run after the views are built; a view that is still null is left out and never
        // receives report notifications.
        initViewVec();
    }
    
    
    
    /**
     * Initial monitor panel with progress.
     * 
     * @param monitor
     *            Monitor type.
     * @param graphicsMode
     *            show mode, data or chart.
     * @param isBarTop
     *            chart bar position, bar on top or bottom.
     */
    protected void initMonitorPanelWithProgress(MonitorItemAdapter monitor, int graphicsMode,
                                int chart, boolean isBarTop, HashMap<String, String> paramMap, String headParam)
    {
        // the basic panel which the most contents is come from it.
        chartView = new ChartPanelWithProgress(monitor.getMonitorType(),paramMap);
        
        // data panel, a top component.
        dataView = new MonitorDataViewForDTP(20703);
        
        // data group panel, a bottom component.
        ImageIcon[] lineTypeArray = MonitorFileParser.getInstance()
                                                    .getLineTypeArray();
        ImageIcon[] lineWidthArray = MonitorFileParser.getInstance()
                                                    .getLineWidthArray();
        attributeView = new DTPAttributeView(monitor,
                                        lineTypeArray, lineWidthArray);
        attributeView.addListener(new IAttributeEventListenerAdapter());
            

        tabPane = new JTabbedPane();
        splitPane = new JSplitPane();
        // This first call may have no effect while the pane has no size yet; the resize listener
        // below sets the 0.85 split once a real size exists.
        splitPane
                .setDividerLocation(GraphicPanelForDTP.SPLITPANE_DIVIDERLOATION_DISTRUB);
        splitPane.setDividerSize(8);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        
        tabPane.add(chartView, TraceResUtil.getString("chart"));
        tabPane.add(dataView, TraceResUtil.getString("data"));
        topComponent = tabPane;
        splitPane.add(topComponent, "top");

        bottomComponent = attributeView;
        splitPane.add(bottomComponent, "bottom");

        splitPane.setOneTouchExpandable(true);
        splitPane.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent event)
            {
                if (event.getSource() == splitPane)
                {
                    splitPane
                            .setDividerLocation(GraphicPanelForDTP.SPLITPANE_DIVIDERLOATION_DISTRUB);
                    splitPane.revalidate();
                    splitPane.repaint();
                }
            }

        });
    }
    
    
    
    // add all the view to a vector.
    private void initViewVec()
    {
        viewVec = new Vector<RefreshViewObserver>();
        if (chartView != null)
        {
            viewVec.add(chartView);
        }
        if (dataView != null)
            viewVec.add(dataView);
        if (attributeView != null)
            viewVec.add(attributeView);
    }
    
    
    
    public ProgressPanel getFilePanel()
    {
        return filePanel;
    }
    
    
    
    /**
     * Get task status
     */
    public int getState()
    {
        return taskStatus;
    }
    
    
    
    /**
     * Set task status
     */
    public void setState(int status)
    {
        taskStatus = status;
    }

    
    /**
     * Notify the progress panel of the task status
     */
    public void setStatusNotify(int status)
    {
        getFilePanel().setStatusNotify(status);
    }
    
    /**
     * Update progress bar
     */
    public void updateProgress(int progress, String desc)
    {
        getFilePanel().sendProgressDesc(progress, desc);
    }
    
    
    
    /**
     * Refresh progress bar
     */
    public void refreshProgressBar(String fileName, String status, String progress)
    {
        try
        {
            int barValue = 0;
            // Accepts "45%" or "45". A '%' at index 0 is not stripped, so "%45" fails to parse.
            // Any parse failure is traced and the bar is left unchanged.
            int index = progress.indexOf("%");
            if(index > 0){
            	progress = progress.substring(0, index);
            }
            barValue = Integer.parseInt(progress);
            updateProgress(barValue, status);
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }

    }
    
    
    
    /**
     * disableStopMenu
     */
    public void disableStopMenu()
    {
        getFilePanel().disableStopMenu();
    }
    
    
    
    /**
     * Cancel the timeout timer.
     */
    public void realeseThreadRes()
    {
         if (timeout != null)
        {
            // The timer is nulled after cancel so a second call does nothing.
            timeout.cancel();
            timeout = null;
        }
    }
    
    
    
    /**
     * add a task.
     * 
     * @param taskNo
     *          task number.
     * @param handleId
     *          monitor handle id.
     */
    public void addTask(int taskNo, int handleId, String headParam)
    {
        MonitorTask task = new MonitorTask();
        task.setTaskNo(taskNo);
        task.setHandleId(handleId);
        // Each task takes the current taskIndex, then the counter advances, so tasks added in turn
        // get consecutive indices.
        task.setTaskIndex(taskIndex);
        task.setHeadParaMap(headParam);

        // Tasks are never checked for a duplicate handleId; sendRptNotify uses the first match.
        taskVec.add(task);

        taskIndex++;

        // Registers the handle with the shared center so later reports for this handle are routed
        // to this window.
        MonitorMgrCenter.getInstance()
                        .addWinIdPair(handleId, winId);
        MonitorMgrCenter.getInstance()
                        .addTypePair(handleId,
                                    new MonitorItemAdapter(20703));

    }
    
    
    
    /**
     * rev report data which maybe construct more than one window.
     * @param handleId
     *          handleId
     * @param dataVec
     *          report data vector
     * @param progressValue 
     *                      progress value
     * @param  state
     *                      task status            
     */
    public void sendRptNotify(int handleId, List<Object> dataVec, int progressValue, int state, 
                                String failType, byte[] binMsg, String[] monitorTypeArr)
    {
        // A null or empty batch, or a panel with no tasks, is ignored without any trace.
        if (dataVec == null)
        {
            return;
        }
        if (dataVec.size() < 1)
        {
            return;
        }
        
        DebugTracer.trace(1, "GraphicPanelForDTP", "sendRptNotify",
                            "taskVec length: " + taskVec.size());
        
        if (taskVec.size() < 1)
        {
            return;
        }

        // find the task which has the same handleId
        MonitorTask tmpTask = null;
        int i;
        for (i = 0; i < taskVec.size(); i++)
        {
            tmpTask = (MonitorTask) taskVec.get(i);
            if (tmpTask.getHandleId() == handleId)
            {
                break;
            }
        }
        
        // The loop leaves tmpTask set to the last task even when nothing matched, so a null check
        // alone is not enough; only i reaching the size tells a miss from a match on the last
        // element.
        if (tmpTask == null || i == taskVec.size())
        {
            DebugTracer.trace(1, "GraphicPanelForDTP", "sendRptNotify",
                                "can't find the monitor task.");
            return;
        }
        
        DebugTracer.trace(1, "GraphicPanelForDTP", "sendRptNotify",
                                "dataVec: " + dataVec);
        
        progressRptData(tmpTask, dataVec, progressValue, state, failType, binMsg, monitorTypeArr);
    }
    
    
    
   /**
     * deal with the report data and call the view refresh the capity.
     * @param dataVec
     * @param progressValue
     *          progress value
     * @param state
     *          task status
     */
    private void progressRptData(MonitorTask tmpTask, 
                                List<Object> dataVec,
                                int progressValue, 
                                int state,
                                String failType, 
                                byte[] binMsg, 
                                String[] monitorTypeArr)
    {
        MonitorDataStruct tmpData = null;
        Map<String, String> headParaMap = tmpTask.getHeadParaMap();
        
        // Every element is processed only while the task status is 1; for any other status the
        // whole batch is dropped without a trace.
        for (int i = 0; i < dataVec.size(); i++)
        {
            // task status 1 means started
            if (tmpTask.getTaskStatus() == MonitorTask.TASK_STATUS_NORMAL)
            {

                
                tmpData = (MonitorDataStruct) dataVec.get(i);
                
                // add the report data to taskVec.
                tmpTask.addData(tmpData, null, headParaMap);
                
                // append the data to viewTask for show the data in other view.
                viewTask = appendViewData(viewTask);
                    
                // if data has updated, the old buffer data in TaskVec should be reset.
                transAndUpdateData(binMsg, monitorTypeArr, dataVec);
                 
            }
        }

    }
    
    
    
    /**
     * monitor progress message
     * @param progressValue
     *          progress number
     * @param state
     *          task status
     * @param failType
     *          fail type
     */
    public void handleProgressMessage(int progressValue, int state, String failType)
    {
    	
        try
        {
            String desc = "";
            // States 1 and 2, or a progress of 0, use the "progressStatus" + state resource text;
            // every other update shows the generic in-progress text.
            if (state == 1
                          || state == 2
                          || progressValue == 0)
            {
                desc = TraceResUtil.getString("progressStatus" + state);
            }
            else
            {
                desc = TraceResUtil.getString("InProgress");
            }

            getFilePanel().sendProgressDesc(progressValue, desc);
            // State 2 also opens a dialog with failType after the progress text has been updated.
            if (state == 2)
            {
                 applet.jsCallBackshowMsgDlg(failType);   
            }
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }


    }
    
    
    
    /**
     * transfer data to all views and mark the buffered task data as old.
     * @param binMsg
     * @param monitorTypeArr
     * @param dataVec
     */
    protected void transAndUpdateData(byte[] binMsg, 
                                      String[] monitorTypeArr,
                                      List<Object> dataVec)
    {
        // pass data to all view.
        transferDataToAllView(binMsg, monitorTypeArr, dataVec);
        // if data has updated, the old buffer data in TaskVec should be reset.
        MonitorTask tmpTask = null;
        
        // All tasks are marked OLD, not only the one that reported, so appendViewData skips their
        // buffered data from now on.
        for (int i = 0; i < taskVec.size(); i++)
        {
            tmpTask = (MonitorTask) taskVec.get(i);
            tmpTask.setDataStatus("OLD");
        }
    }
    
    
    
    /**
     * transfer data to all view on the event dispatch thread.
     * 
     * @param binMsg
     * @param monitorTypeArr
     * @param dataVec
     *          data vector.
     */
    protected void transferDataToAllView(
            byte[] binMsg, 
            String[] monitorTypeArr,
            List<Object> dataVec)
    {
        // The fields and parameters are copied into finals so the anonymous Runnable can capture
        // them.
        final MonitorTask tempTask = viewTask;
        final byte[] binMsg1 = binMsg;
        final String[] monitorTypeArr1 = monitorTypeArr;
        
        final List<Object> dataVec1 = dataVec;

        try
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                sendDataToAllViews(tempTask, binMsg1, monitorTypeArr1, dataVec1);
            }
            else
            {
                // invokeAndWait blocks the reporting thread until the views and the CSV saver
                // finish, so data and the OLD marking stay in order. Calling it from the event
                // thread would throw, hence the check above.
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        sendDataToAllViews(tempTask, binMsg1, monitorTypeArr1, dataVec1);
                    }
                });
            }
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
    }

    
    
    /**
     * push the data in TaskVec to the data which the viewTask holds.
     * @param targetViewTask
     *          data which be holded by the viewTask.
     * @return
     *          targetViewTask
     */
    private MonitorTask appendViewData(MonitorTask targetViewTask)
    {
        MonitorTask tmpTask = null;
        MonitorDataStruct data = null;

        for (int i = 0; i < taskVec.size(); i++)
        {
            tmpTask = (MonitorTask) taskVec.get(i);

            // task status 1 means started
            if (tmpTask.getTaskStatus() == MonitorTask.TASK_STATUS_NORMAL)
            {
                int dataNum = tmpTask.getDataVec().size();
                if (dataNum > 0)
                {
                    for (int j = 0; j < dataNum; j++)
                    {
                        data = (MonitorDataStruct) tmpTask.getDataVec().get(j);
                        if (!data.isOldData())
                        {
                            targetViewTask.addViewData(data, data.getDataIndex(),
                                                        tmpTask.getHeadParaStr());
                        }
                    }
                }
            }
        }

        return targetViewTask;
    }
    
    
    
    /**
     * save the data to csv and notify all views.
     * @param tempTask
     *          view task.
     * @param binMsg
     * @param monitorTypeArr
     * @param dataVec
     *          report data vector.
     */
    protected void sendDataToAllViews(MonitorTask tempTask, 
                                      byte[] binMsg, 
                                      String[] monitorTypeArr, 
                                      List<Object> dataVec)
    {
        // save data to csv.
        saveTableDataToCSV(binMsg, monitorTypeArr, viewTask.getDataVec(), dataVec);

        RefreshViewObserver tmpView = null;

        for (int i = 0; i < viewVec.size(); i++)
        {
            tmpView = (RefreshViewObserver) viewVec.get(i);
            // Entries are skipped if null, although initViewVec never adds null.
            if (tmpView != null)
            {
                tmpView.sendRptNotify(tempTask);
            }
        }
    }
    
    
    
    /**
     * saveTableDataToCSV
     * @param binMsg
     * @param monitorTypeArr
     * @param vector
     * @param dataVec
     */
    private void saveTableDataToCSV(byte[] binMsg, String[] monitorTypeArr, List<MonitorDataStruct> vector, List<Object> dataVec)
    {
        fileSaver.saveRptDataToCSV(binMsg, monitorTypeArr, vector, dataVec);
    }
    
    
    
    /**
     * setAutoSaveFileForProgress
     * @param autoSaveFile
     */
    public void setAutoSaveFileForProgress(String autoSaveFile)
    {
        fileSaver.setAutoSaveFileForProgress(autoSaveFile);
    }
    
    
    
    /**
     * Get the head parameter map.
     * @return
     */
    public Map<String, String> getHeadParaMap()
    {
        return headParamMap;
    }
    
    
    
    /**
     * close file.
     */
    public void closeSaveFile()
    {
        fileSaver.closeSaveFile();
    }
    
    
    
    /**
     * Does nothing for DTP.
     * @param task
     */
    protected void deleteMonitorTask(MonitorTask task)
    {
        
    }
    
    
    
    /**
     * Does nothing for DTP.
     * @param task
     */
    protected void startMonitorTask(MonitorTask task)
    {
        
    }
    
    
    
    /**
     * Does nothing for DTP.
     * @param task
     */
    protected void stopMonitorTask(MonitorTask task)
    {
        
    }
    
    
    
    /**
     * deleteAllTask
     * 
     * @param map
     */
    public void deleteAllTask(Map<Integer, Integer> map)
    {
        int handle;

        // Each task's handle is unregistered before the applet deletes it; taskVec itself is not
        // cleared here.
        for (int i = 0; i < taskVec.size(); i++)
        {
           handle = (Integer) (taskVec.get(i).getHandleId());
           MonitorMgrCenter.getInstance().removeWinIdPair(handle);
           //call delete task operation
           applet.deleteTaskActionForDTP(taskVec.get(i).getTaskNo(), taskVec.get(i).getHandleId());
        }
        // Cancels the timeout timer after every task has been handed to the applet.
        realeseThreadRes();
    }
    
    
    
    /**
     * Does nothing for DTP.
     * 
     */
    public void stopTask()
    {

    }
    
    
    
    /**
     * Does nothing for DTP.
     * 
     */
    public void closeTask()
    {

    }
    
    
    

	/**
     * listener adapter, resets line width, visibility, color or type
     * of the specified dataName.
     */
    private class IAttributeEventListenerAdapter implements IAttributeEventListener
    {

        // reset the line color of the data.
        public void resetLineColor(String dataName, Color lineColor)
        {
            // The listener may fire before chartView exists, so each call is guarded.
            if (chartView != null)
            {
                chartView.resetLineColor(dataName, lineColor);
            }
        }

        // reset the line type of the data.
        public void resetLineType(String dataName, int lineType)
        {
            if (chartView != null)
            {
                chartView.resetLineType(dataName, lineType);
            }
        }

        // reset the line width of the data.
        public void resetLineWidth(String dataName, int lineWidth)
        {
            if (chartView != null)
            {
                chartView.resetLineWidth(dataName, lineWidth);
            }
        }

        // reset the visiable property of the data.
        public void resetVisiable(String dataName, boolean visiable)
        {
            if (chartView != null)
            {
                chartView.resetVisiable(dataName, visiable);
            }
        }

        // show attributes of the datas.
        public void showProperty()
        {
            showPropertyAction();
        }

        // set data to a group.
        public void setShowIndex(int index)
        {
            if (chartView != null)
            {
                chartView.setShowIndex(index);
            }
        }

        // add task -- do nothing
        public void addTask()
        {

        }

        // stop the task, do nothing for dtp now.
        public void stopTask(String dataIndex)
        {
            //null impl
        }

        // start the task, do nothing for dtp now
        public void startTask(String dataIndex)
        {
            //null impl
        }

        // delete the task, do nothing for dtp now
        public void deleteTask(String dataIndex)
        {
            //null impl
        }

        // for fft, do nothing
        public void setFFTShowArray(Vector<Integer> showIndexArrya)
        {
            //null impl
            
        }
    }

}
