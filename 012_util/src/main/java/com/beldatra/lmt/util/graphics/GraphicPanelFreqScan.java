/*
 * Runs a frequency scan task inside one monitor window and shows its results in chart, data,
 * attribute and file panels. startScanTask sends the scan command through the applet and arms a
 * timeout. The replies passed to handleMessage then drive the task: the scan report starts an IQ
 * file download, the finished IQ file starts a power file download, and the finished power file is
 * turned into data rows that are pushed to the views on the Swing event thread before the task is
 * stopped. taskStatus and the timeout timer are the shared state every step reads: each
 * synchronous send replaces the timer, and each recognised reply cancels it. Each status number
 * passed to setStatusNotify is shown by the file panel.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.monitor.ctrl.frescanstruct.FreScanStruct;
import com.beldatra.lmt.monitor.ctrl.frescanstruct.FreScanUtility;
import com.beldatra.lmt.monitor.ctrl.frescanstruct.FreqInfo;
import com.beldatra.lmt.monitor.ctrl.frescanstruct.FreqInfoFactory;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * 功能：包含图形显示，表格显示，属性设置，文件管理界面
 * 
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class GraphicPanelFreqScan extends GraphicPanel
{

    private static final long serialVersionUID = -5237393168481506758L;

    private static final String MODULENAME = "GraphicPanelFreqScan";

    // Divider ratio between the tab pane and the attribute view; the inner split's resize listener
    // reapplies it on every resize.
    private static final double SPLITPANE_DIVIDERLOATION_DISTRUB = 0.85;

    // Divider ratio between the inner split and the file panel, reapplied on every resize of the
    // outer split.
    private static final double SPLITPANE_DIVIDERLOATION = 0.8;

    // Set by an abnormal stop. While true, handleMessage drops every reply and processScanStop
    // takes its abnormal branch. Only startScanTask clears it.
    private boolean isAbnormal;

    // Parameters of the current scan, keyed by names such as ucScanBand. Each startScanTask
    // replaces the map, and setScanStructPara reads it.
    private HashMap<String, String> paraMap;

    // 参数向量表
    private ArrayList<String> headParaVec;

    private MonitorViewApplet applet;

    // Builds the scan, stop and download commands and holds the frequency numbers and the current
    // power file. One instance serves every start in this window.
    private FreScanStruct freScanStruct;

    // The pending command timeout, or null when none is armed. Only cmdTimeout creates it, and
    // realeseThreadRes cancels and clears it.
    private Timer timeout = null;

    // Task status number. It is -1 until the first start, and most transitions also pass the same
    // number to setStatusNotify.
    private int taskStatus;

    // Localized timeout texts shown by the timer. cmdTimeout compares against this one with equals
    // to decide whether a timeout also closes the window.
    private String strStartTimeout;

    private String strCollectDataTimeout;

    private String strStopTimeout;

    private String strDownLoadIQTimeout;

    private String strDownLoadPowerTimeout;

    // Session id from the latest upload reply, used by stopFTP to build the stop-transfer command.
    private String currentSession;

    private FilePanel filePanel;

    private MonitorMgrCenter center;

    // Maps a frequency number, as text, to its power file name. Each start creates a new map.
    private HashMap dataMap;

    // Frequency numbers reported by freScanStruct at start. The field is null until the first
    // start.
    private int[] freqNo;

    /**
     * 功能：窗口构造函数
     */
    public GraphicPanelFreqScan(MonitorMgrCenter monitorCenter, HashMap<String, String> scanParaMap,
            String headParam, MonitorViewApplet applet)
    {
        super(monitorCenter);
        this.applet = applet;
        freScanStruct = new FreScanStruct();
        // -1 means no task yet. getState returns it until startScanTask sets 0.
        taskStatus = -1;

        strStartTimeout = TraceResUtil.getString("strStartTimeout");
        strCollectDataTimeout = TraceResUtil.getString("strCollectDataTimeout");
        strStopTimeout = TraceResUtil.getString("strStopTimeout");
        strDownLoadIQTimeout = TraceResUtil.getString("strDownLoadIQTimeout");
        strDownLoadPowerTimeout = TraceResUtil.getString("strDownLoadPowerTimeout");
        // Must be set before initScanGraphicPanel runs, because initDisturbGraphicPanel hands
        // center to the chart it builds.
        center = monitorCenter;
        isAbnormal = false;
        initScanGraphicPanel(new MonitorItemAdapter(17942),
                4,
                1, false, scanParaMap, headParam);
    }

    /**
     * 功能：初始化窗口界面
     * 
     */
    protected void initDisturbGraphicPanel(MonitorItemAdapter monitor,
                                           int graphicsMode,
                                           int chart,
                                           boolean isBarTop,
                                           HashMap<String, String> scanParaMap,
                                           String headParam)
    {
        // Labels passed to the chart. They stay null when the parameters are missing or not
        // numeric.
        String strmaxFREQ = null;
        String strminFREQ = null;
        try
        {
            if (scanParaMap != null)
            {
                // The band selects a FreqInfo, and its getFreq maps the start and end channel
                // numbers in the map to the values shown.
                int band = Integer.parseInt(scanParaMap.get("ucScanBand"));
                FreqInfo freqInfoTemp = FreqInfoFactory.getFreqInfoInstance(band);
                int minFREQ = Integer.parseInt(scanParaMap.get("ucStartScanFREQ"));
                int maxFREQ = Integer.parseInt(scanParaMap.get("ucEndScanFREQ"));
                strmaxFREQ = freqInfoTemp.getFreq(minFREQ) + "";
                strminFREQ = freqInfoTemp.getFreq(maxFREQ) + "";
            }
        }
        catch (NumberFormatException e)
        {
            // Integer.parseInt also throws this for a missing key (null), so an incomplete map
            // still builds a chart, just without labels.
            strmaxFREQ = null;
            strminFREQ = null;
        }
        chartView = (DisturbLineChart) new DisturbLineChart(monitor.getMonitorType(), strmaxFREQ,
                strminFREQ, this, headParam, scanParaMap, center);
        dataView = new DisturbDataView();
        // Each icon array is sized from the parser's reported length, then filled by the parser,
        // before the attribute view receives it.
        int len1 = MonitorFileParser.getInstance().getLineTypeArrayLength();
        ImageIcon[] lineTypeArray = new ImageIcon[len1];
        MonitorFileParser.getInstance().setTypeArrayValue(lineTypeArray, len1);
        int len2 = MonitorFileParser.getInstance().getLineWidthArrayLength();
        ImageIcon[] lineWidthArray = new ImageIcon[len2];
        MonitorFileParser.getInstance().setWidthArrayValue(lineWidthArray, len2);
        attributeView = new FreScanAttributeView(monitor, lineTypeArray, lineWidthArray);
        // Attribute changes made in the bottom panel are delivered to the chart.
        attributeView.addListener(chartView);

        tabPane = new JTabbedPane();
        splitPane = new JSplitPane();
        // A proportional divider location has no effect until the pane has a size on screen, which
        // is why the resize listener below sets it again.
        splitPane.setDividerLocation(0.85d);
        splitPane.setDividerSize(8);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        tabPane.add(chartView, TraceResUtil.getString("chart"));
        tabPane.add(dataView, TraceResUtil.getString("data"));

        topComponent = tabPane;
        splitPane.add(topComponent, "top");
        bottomComponent = attributeView;
        splitPane.add(bottomComponent, "bottom");
        splitPane.setOneTouchExpandable(true);
        // Every resize snaps the divider back to 85 percent, so a divider the user dragged is
        // reset at the next resize.
        splitPane.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                if (e.getSource().equals(splitPane))
                {
                    splitPane.setDividerLocation(SPLITPANE_DIVIDERLOATION_DISTRUB);
                    splitPane.revalidate();
                    splitPane.repaint();
                }
            }
        });
    }

    /**
     * 包括图形显示，表格显示，属性设置，文件管理界面
     * 
     * @param monitor
     */
    private void initScanGraphicPanel(MonitorItemAdapter monitor,
                                      int graphicsMode,
                                      int chart,
                                      boolean isBarTop,
                                      HashMap<String, String> scanParaMap,
                                      String headParam)
    {
        // The monitor type is stored before any view is built.
        monitorType = monitor;
        // The file panel must exist before any setStatusNotify call, since that call goes through
        // getFilePanel.
        filePanel = new FilePanel(this);

        // Fills splitPane, which is then placed as the top half of the outer split.
        initDisturbGraphicPanel(monitor, graphicsMode, chart, isBarTop, scanParaMap, headParam);
        JSplitPane jSplitPane = new JSplitPane();
        jSplitPane.setTopComponent(splitPane);
        jSplitPane.setBottomComponent(filePanel);
        jSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        jSplitPane.setOneTouchExpandable(true);
        jSplitPane.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                if (e.getSource().equals(jSplitPane))
                {
                    jSplitPane.setDividerLocation(SPLITPANE_DIVIDERLOATION);
                    jSplitPane.revalidate();
                    jSplitPane.repaint();
                }
            }
        });
        this.setLayout(new BorderLayout());
        this.add(jSplitPane, BorderLayout.CENTER);

        // Runs last, so the observer list holds the views that were just created.
        initViewVec();
    }

    /**
     * 初始化刷新观察者机制
     */
    private void initViewVec()
    {
        // The order chart, data, attribute sets the order in which sendDataToAllViews notifies
        // them.
        viewVec = new Vector<RefreshViewObserver>();
        if (chartView != null)
            viewVec.add((RefreshViewObserver) chartView);
        if (dataView != null)
            viewVec.add((RefreshViewObserver) dataView);
        if (attributeView != null)
            viewVec.add((RefreshViewObserver) attributeView);
    }

    public FilePanel getFilePanel()
    {
        return filePanel;
    }

    /**
     * 获取任务状态
     */
    public int getState()
    {
        return taskStatus;
    }

    /**
     * 设置任务状态
     * 
     * @param status
     */
    public void setState(int status)
    {
        taskStatus = status;
    }

    // Copies paraMap into freScanStruct. It must run before the struct's MML builders are used.
    private void setScanStructPara()
    {
        // The map is logged masked, so the FTP credentials it carries do not reach the trace.
        DebugTracer.trace(3, "FreScanEventHandler", "void setScanStructPara()",
                "paraMap = " + "*****");
        try
        {
            freScanStruct.setHeadParaMap(paraMap);
            freScanStruct.setStrCN(paraMap.get("ucCabinetNo"));
            freScanStruct.setiSRN(Integer.parseInt(paraMap.get("ucSubrackNo")));
            freScanStruct.setiSN(Integer.parseInt(paraMap.get("ucSlotNo")));
            freScanStruct.setiBand(Integer.parseInt(paraMap.get("ucScanBand")));
            freScanStruct.setiStartNo(Integer.parseInt(paraMap.get("ucStartScanFREQ")));
            freScanStruct.setiEndNo(Integer.parseInt(paraMap.get("ucEndScanFREQ")));

            freScanStruct.setStrFilePath(paraMap.get("ucFilename"));
            freScanStruct.setDefaultFTP(false);
            freScanStruct.setStrIP(paraMap.get("ucFtpIP"));
            freScanStruct.setStrUserName(paraMap.get("ucFtpUser"));
            freScanStruct.setStrPassword(paraMap.get("ucFtpPWD"));

            // For a mode such as "...[-10dBm]", the text between the last '[' and the last "dBm"
            // is "-10", which gives a compensator of -10.
            String freType = paraMap.get("ucMode");
            int bi = freType.lastIndexOf('[');
            int ei = freType.lastIndexOf("dBm");
            FreScanUtility.setCompensator(Integer.parseInt(freType.substring(bi + 1, ei)));
        }
        catch (Exception e)
        {
            // Any failure, such as a missing key, a non-numeric value or a mode without brackets,
            // sets the compensator to 0. Setters that already ran keep the values they set.
            DebugTracer.trace(4, "FreScanEventHandler", "void setPara()",
                    "Number Format Exception");
            FreScanUtility.setCompensator(0);
        }
    }

    public void startScanTask(HashMap<String, String> scanParaMap, ArrayList<String> scanHeadParaVec)
    {
        DebugTracer.trace(1, "FreScanMgr", "startScanTask", "begain!");
        // Each start gets a fresh frequency-to-file map.
        dataMap = new HashMap<String, String>();
        isAbnormal = false;
        dataMode = 2;
        paraMap = scanParaMap;
        headParaVec = scanHeadParaVec;
        setScanStructPara();

        // The command is read only after setScanStructPara, because it is built from the struct's
        // fields.
        String strMML = freScanStruct.getScanMML();
        // The frequency numbers are stored even when no command is available.
        setFreqNo(freScanStruct.getFreqNo());
        if (strMML == null)
        {
            // With no command, nothing is sent and no timer is armed, and the state keeps its
            // previous value.
            DebugTracer.trace(
                    4,
                    "FreScanMgr",
                    "void startTask (FreScanStruct freScanStruct,"
                            + "FreScanInternalFrame internalFrame)", "mml is null!");
            return;
        }

        // Arms a 20 s timer with the start text. If it fires first, the window is closed.
        sendSynchronizedMML(strMML, strStartTimeout);
        setState(0);
        setStatusNotify(0);
    }

    /**
     * 异步发送MML命令
     * 
     */
    public void sendAsynchronizedMML(String strMML, String errDesc)
    {
        // Sends without arming a timeout, so no reply is waited for.
        applet.callJSSendAsynMML(strMML);
        DebugTracer.trace(1, "FreScanMgr", "public void sendAsynchronizedMML",
                "begain stoptask and set timer!");
    }

    /**
     * 同步发送MML命令
     * 
     */
    private void sendSynchronizedMML(String strMML, String errDesc)
    {
        // A synchronous send expects a reply through handleMessage, which cancels this timer.
        applet.callJSSendSynMML(strMML);
        DebugTracer.trace(1, "FreScanMgr", "public void sendSynchronizedMML",
                "begain stoptask and set timer!");
        // Each synchronous send replaces the timeout field, and cmdTimeout cancels any previous
        // timer first.
        cmdTimeout(errDesc, 20000);
    }

    /**
     * 同步发送MML命令不在页面显示
     * 
     */
    private void sendSynchronizedMMLWithoutPrint(String strMML, String errDesc)
    {
        // Same as sendSynchronizedMML, but through the applet call that does not print the
        // command. It also arms a 20 s timeout.
        applet.callJSSendSynMMLWithoutPrint(strMML);
        DebugTracer.trace(1, "FreScanMgr",
                "public void sendSynchronizedMMLWithoutPrint", "begain stoptask and set timer!");
        cmdTimeout(errDesc, 20000);
    }

    private void sendMML(String strMML)
    {
        // Used for stop commands whose replies are not awaited: the stop of an abnormal task and
        // the stop of a file transfer.
        applet.callJSSendAsynMML(strMML);
        DebugTracer.trace(1, "FreScanMgr", "public void sendAsynchronizedMML",
                "begain stoptask and set timer!");
    }

    /**
     * 停止扫描任务
     * 
     * @param isNormalStop
     */
    public boolean stopTask(boolean isNormalStop)
    {
        if (!isNormalStop)
        {
            // The flag is set before the state checks, so replies that arrive from now on are
            // dropped.
            isAbnormal = true;
            stopFTP();
        }
        // States 8, 9, 10, 100 and 101 count as already stopped or never started. Only the scan
        // registration is removed, and no command is sent.
        if (getState() == 101 || getState() == 8
                || getState() == 9
                || getState() == 100
                || getState() == 10)
        {
            DebugTracer.trace(1, "FreScanMgr", "public void stopTask",
                    "task is stoped or unstart!");
            applet.callJSUnRegisterFreqScan();
        }
        else if (isAbnormal)
        {
            // Sends the stop without a timer and unregisters at once, because the flag makes
            // handleMessage drop the stop reply.
            sendMML(freScanStruct.getStopMML());
            applet.callJSUnRegisterFreqScan();
        }
        else
        {
            // A normal stop waits for the STP INTFDETECT reply, which processScanStop handles,
            // under a 20 s timeout.
            sendSynchronizedMML(freScanStruct.getStopMML(), strStopTimeout);
        }

        // Final state: a normal stop gives 9 unless the state is already 100, and an abnormal stop
        // always gives 100. For example, a normal stop from 6 ends at 9, and an abnormal one from
        // 5 ends at 100.
        if (isNormalStop && getState() != 100)
            setState(9);
        else
            setState(100);

        // Status 8 is shown on every path, and the method always returns true.
        setStatusNotify(8);
        return true;
    }

    /**
     * 停止FTP传输任务
     * 
     */
    public void stopFTP()
    {
        // Sends only while a transfer is running (state 5) and a session id is known.
        if (getState() == 5 && currentSession != null)
            sendMML(freScanStruct.getStopFTPMML(currentSession));
    }

    /**
     * 下载IQ或功率数据
     * 
     */
    public void sendDownloadMML(String downloadMML, int fileType)
    {
        String errDesc;
        // File type 1 is the IQ download. Any other value is treated as the power download.
        if (fileType == 1)
        {
            errDesc = strDownLoadIQTimeout;
            setStatusNotify(3);
            // State 3 makes preDispose refuse to close the window until the IQ download moves on.
            setState(3);
        }
        else
        {
            errDesc = strDownLoadPowerTimeout;
            setStatusNotify(7);
            setState(7);
        }
        // Arms a 20 s timer with the matching download timeout text.
        sendSynchronizedMMLWithoutPrint(downloadMML, errDesc);
    }

    @Override
    public int handleMessage(String strMML, HashMap<String, String> headStrMap, boolean isProcessReport)
    {

        if (strMML.contains(":"))
        {
            // Only the part before the first colon is traced.
            DebugTracer.trace(1, "FreScanMgr", "public int handleMessage","strMML: " + strMML.substring(0,strMML.indexOf(":")));
        }

        if (isAbnormal)
        {
            // An abnormally stopped task cancels its timer and ignores the reply, returning -1.
            realeseThreadRes();
            setStatusNotify(9);
            return -1;
        }

        // Replies are matched by prefix. The method returns 0 when a branch handles the reply and
        // -1 for anything else, which leaves the timer running.
        if (strMML.startsWith("STR INTFDETECT"))
        {
            realeseThreadRes();
            FreScanUtility.setIsAAGCOverLoad(false);
            processScanRsp(headStrMap, isProcessReport);
        }

        else if (isDldReport(strMML, "IqData"))
        {
            // Upload reports for the IQ file continue as file type 1.
            DebugTracer.trace("isDldReport IqData");
            realeseThreadRes();
            processULDRsp(strMML, headStrMap, isProcessReport, 1);
        }

        else if (isDldReport(strMML, "RxPower"))
        {
            // Upload reports for the power file continue as file type 2.
            DebugTracer.trace("isDldReport RxPower");
            realeseThreadRes();
            processULDRsp(strMML, headStrMap, isProcessReport, 2);
        }

        else if (strMML.startsWith("STP INTFDETECT"))
        {
            // Replies to the stop command.
            realeseThreadRes();
            processScanStop(headStrMap, isProcessReport);
        }
        else
        {
            return -1;
        }
        return 0;
    }

    private int getRetCode(HashMap<String, String> headStrMap)
    {
        // A missing or non-numeric retcode yields -1, so it counts as a failure.
        int retCode = -1;
        try
        {
            retCode = Integer.parseInt(headStrMap.get("retcode"));
        }
        catch (NumberFormatException e)
        {
            DebugTracer.trace(e);
        }
        return retCode;
    }

    private boolean isDldReport(String mmlReport, String fileType)
    {
        // Needs both the ULD FILE prefix and the file type anywhere in the text.
        if (!mmlReport.startsWith("ULD FILE"))
            return false;
        if (mmlReport.indexOf(fileType) < 0)
            return false;
        return true;
    }

    /**
     * 处理扫频结束消息
     */
    public void processScanRsp(HashMap<String, String> headStrMap, boolean isProcessReport)
    {
        // The non-report reply confirms the start; the later report carries the scan result.
        int retCode = getRetCode(headStrMap);
        if (retCode != 0 && !isProcessReport)
        {
            // Start failed: state 101 marks the task as not running, and closing the window then
            // stops it abnormally.
            setStatusNotify(101);
            setState(101);
            String errorInfo = headStrMap.get("errorMsg");
            JOptionPane.showMessageDialog(this, TraceResUtil.getString("StartScanFailed") + "\n"
                    + errorInfo);
            closeWindow();
            return;
        }

        if (!isProcessReport)
        {
            setStatusNotify(1);
            DebugTracer.trace(1, "FreScanMgr",
                    "public void processScanRsp(MMLReport reportRecord)",
                    "begain CollectData and set timer!");
            // Waits up to 60 s for the scan report. The same timer field is reused, so this
            // replaces nothing that is still pending.
            cmdTimeout(strCollectDataTimeout, 60000);
        }
        else
        {
            if (retCode == 0)
            {
                // 扫频完成，发送下载命令给网管
                setStatusNotify(2);
                // Index 0 builds the IQ download, which is sent as file type 1.
                String downloadMML = freScanStruct.getDownloadMML(0);
                if (downloadMML == null)
                {
                    DebugTracer.trace(1, "FreScanMgr",
                            "public void processScanRsp(MMLReport reportRecord)", "downloadMML is null!");
                }
                else
                {
                    sendDownloadMML(downloadMML, 1);
                }
            }
            else
            {
                // A failed report only informs the user. The state is unchanged, and the timer was
                // already cancelled by handleMessage.
                JOptionPane.showMessageDialog(this, TraceResUtil.getString("CollectDataFailed"));
                setStatusNotify(106);
            }
        }
    }

    /**
     * 处理扫频停止命令
     */
    public void processScanStop(HashMap<String, String> headStr,
            boolean isProcessReport)
    {
        int returnCode = getRetCode(headStr);
        // A failed stop keeps the current state, so the task still counts as running.
        if (returnCode != 0)
        {
            setStatusNotify(103);
            String errorInfo = headStr.get("errorMsg");
            JOptionPane.showMessageDialog(this, TraceResUtil.getString("strStopTaskFailed") + "\n"
                    + errorInfo);
            return;
        }

        if (isAbnormal)
        {
            setStatusNotify(9);
            disableStopMenu();
        }
        else
        {
            // While freScanStruct still yields a scan command, the scan is sent again with a new
            // start timeout. A null command ends the task with state 10.
            String scanMML = freScanStruct.getScanMML();
            if (scanMML == null)
            {
                setState(10);
                setStatusNotify(10);
            }
            else
            {
                sendSynchronizedMML(scanMML, strStartTimeout);
                setState(0);
                setStatusNotify(0);
            }

        }
    }

    /**
     * 处理IQ文件下载完成
     */
    public void processIQFinish()
    {
        // After the IQ file arrives, index 1 builds the power download, which is sent as file type
        // 2.
        String downloadMML = freScanStruct.getDownloadMML(1);
        sendDownloadMML(downloadMML, 2);
    }

    /**
     * 处理功率文件下载完成
     */
    public void processPowerFinish()
    {
        // The current power file is recorded under its frequency number before the data is read.
        String freqNoKey = Integer.toString(freScanStruct.getCurrentFreqNo());
        setDatatoMap(freqNoKey, freScanStruct.getCurrentPowerFile());

        Vector iqData = FreScanUtility.processData(freScanStruct);
        if (iqData == null)
        {
            DebugTracer.trace(1, "FreScanMgr",
                    "public void processPowerFinish(MMLReport reportRecord)", "iqData == null");
            JOptionPane.showMessageDialog(this, TraceResUtil.getString("ReadIQDataError"));
            closeWindow();
        }
        else
        {
            // On the last scan, if the gap between the last two frequency numbers is not 19, only
            // the tail of the data is kept. For numbers ending 100, 107 the gap is 7, so
            // getLastIqData(iqData, 7) is used.
            if (freScanStruct.isLastScan())
            {
                int[] tempFreqNos = freScanStruct.getFreqNo();
                int length = tempFreqNos.length;
                if (length > 1)
                {
                    int lastStep = tempFreqNos[length - 1] - tempFreqNos[length - 2];
                    if (lastStep != 19)
                    {
                        iqData = getLastIqData(iqData, lastStep);
                    }
                }
            }
            sendIqDataNotify(iqData);
        }

        // Runs even after closeWindow has stopped the task abnormally. That stop set state 100, so
        // the state stays 100 here.
        stopTask(true);
    }

    public Vector getLastIqData(Vector data, int count)
    {
        // The count is scaled and truncated. For count 7, 7 * 13.3478 = 93.43 gives 93, and the
        // loop keeps the last 94 entries. data must hold at least dataCount + 1 entries, or get
        // throws.
        int dataCount = (int) (count * 13.3478);
        int size = data.size();
        Vector resultVec = new Vector();
        for (int i = size - 1 - dataCount; i < size; i++)
            resultVec.add(data.get(i));
        return resultVec;
    }

    /**
     * 处理文件上传响应
     */
    public void processULDRsp(String strMML, HashMap<String, String> headStr,
            boolean isProcessReport, int fileType)
    {
        // Failure sets state 105, shows the error text if one is present, and stops the task
        // abnormally.
        int returnCode = getRetCode(headStr);
        if (returnCode != 0)
        {
            setStatusNotify(105);
            setState(105);
            String errorInfo = headStr.get("errorMsg");
            if (errorInfo != null)
            {
                JOptionPane.showMessageDialog(this,
                        TraceResUtil.getString("StartUploadFailed") + "\n" + errorInfo.trim());
            }
            else
            {
                JOptionPane.showMessageDialog(this,
                        TraceResUtil.getString("StartUploadFailedNoInfo"));
            }

            stopTask(false);
            return;
        }

        String strStatus = headStr.get("Status");
        String processNum = headStr.get("Progress");
        // Overwritten on every reply, even with null, so stopFTP uses the latest session.
        currentSession = headStr.get("sessionId");
        // State 4 stays only when no branch below sets another.
        setState(4);

        String fileName = FreScanUtility.getFileNameFromMML(strMML);
        fileName = FreScanUtility.convertChToEn(fileName);

        // A reply with neither status nor progress marks the start of a transfer. A file record is
        // created, and the session is registered with the applet.
        if (strStatus == null && processNum == null)
        {
            setState(5);
            processDLDStart(fileName, strStatus);
            applet.callJSAddSessionID(currentSession);
        }
        else if (processNum != null)

        {
            // A progress value takes precedence over the status text.
            setState(5);
            refreshProgressBar(fileName, strStatus, processNum);
        }

        else if (strStatus != null)
        {
            // Success is accepted in English (any case) or in Chinese. The IQ file then triggers
            // the power download, and the power file triggers data processing and the stop.
            if (strStatus.equalsIgnoreCase("Success")
                    || strStatus.equals("成功"))
            {
                updateProgress(fileName, 100, strStatus);
                setState(6);
                setStatusNotify(6);
                if (fileType == 1)
                    processIQFinish();
                else
                    processPowerFinish();
            }
            else if (strStatus.equalsIgnoreCase("Start")
                    || strStatus.equals("开始"))
            {
                // A start status is handled like a reply with no status.
                setState(5);
                processDLDStart(fileName, strStatus);
                applet.callJSAddSessionID(currentSession);
            }
            else
            {
                // Any other status is only traced, and the state stays 4.
                DebugTracer.trace(4, "FreScanInternalFrame",
                        "public void processReport(MMLReport reportRecord)", "MMLReport is invalid!");
            }
        }
    }

    public void setStatusNotify(int status)
    {
        // Forwards to the file panel, so it requires the panel from initScanGraphicPanel.
        getFilePanel().setStatusNotify(status);
    }

    public void sendIqDataNotify(Vector iqData)
    {
        List<MonitorDataStruct> iqDataArry = getIqDataArry(iqData);
        spatchScanThread(iqDataArry);
    }

    public List<MonitorDataStruct> getIqDataArry(Vector iqData)
    {
        // Each entry is a map keyed by the localized main and branch set names. The main set is
        // added before the branch set, and a missing one is skipped.
        ArrayList<MonitorDataStruct> iqDataArry = new ArrayList<MonitorDataStruct>();
        for (int i = 0; i < iqData.size(); i++)
        {
            HashMap<String, MonitorDataStruct> item = (HashMap<String, MonitorDataStruct>) iqData.get(i);
            MonitorDataStruct mainSet = item.get(TraceResUtil.getString("StrMainSet"));
            MonitorDataStruct branchSet = item.get(TraceResUtil.getString("strBranchSet"));
            if (mainSet != null)
                iqDataArry.add(mainSet);
            if (branchSet != null)
                iqDataArry.add(branchSet);
        }
        return iqDataArry;
    }

    public void updateProgress(String fileName, int progress, String desc)
    {
        getFilePanel().sendProgressDesc(fileName, progress, desc);
    }

    public void setDatatoMap(String freqNoKey, String fileNameValue)
    {
        // Delegates to setDataToMap.
        setDataToMap(freqNoKey, fileNameValue);
    }

    public void refreshProgressBar(String fileName, String status, String progress)
    {
        try
        {
            // A record is created only for a non-empty name that the panel does not already list.
            if (!"".equals(fileName) && !getFilePanel().search(fileName))
                getFilePanel().createFileRecord(fileName);
            int barValue;
            // "45%" becomes 45. A '%' at index 0 is not stripped, so parsing fails and the
            // exception is traced.
            int index = progress.indexOf("%");
            if (index > 0)
                progress = progress.substring(0, index);
            barValue = Integer.parseInt(progress);
            updateProgress(fileName, barValue, status);
        }
        catch (Exception e)
        {
            // Null or non-numeric progress is only traced, and the bar is not updated.
            DebugTracer.trace(e);
        }

    }

    public void processDLDStart(String fileName, String value)
    {
        // Always creates a new record, starting at progress 0, and shows status 4.
        getFilePanel().createFileRecord(fileName);
        updateProgress(fileName, 0, value);
        setStatusNotify(4);
    }

    public void stopTask()
    {
        // The no-argument form is an abnormal stop.
        this.stopTask(false);
    }

    public void closeTask()
    {
        closeWindow();
    }

    /**
     * 窗口进行销毁动作前，进行再处理工作
     */
    protected boolean preDispose()
    {

        // Refuses to close only while the IQ download is pending (state 3). Otherwise it cancels
        // the timer and allows the close.
        if (getState() == 3)
        {
            JOptionPane.showMessageDialog(this, TraceResUtil.getString("strNoCloseWindow"));
            return false;
        }

        realeseThreadRes();
        return true;
    }

    public void disableStopMenu()
    {
        getFilePanel().disableStopMenu();
    }

    /**
     * 超时处理线程
     * 
     * @param errDesc
     * @param timeInterval
     */
    private void cmdTimeout(final String errDesc, int timeInterval)
    {
        // Cancels any earlier timer, so at most one timeout is pending.
        realeseThreadRes();
        // java.util.Timer runs the task on its own background thread, not on the Swing event
        // thread.
        timeout = new Timer();
        timeout.schedule(new TimerTask()
        {
            public void run()
            {
                // On expiry the task gets status and state 104, and the dialog blocks the timer
                // thread until it is dismissed.
                realeseThreadRes();
                setStatusNotify(104);
                setState(104);
                JOptionPane.showMessageDialog(applet, errDesc,
                        TraceResUtil.getString("GraphicPanelFreqScan"), JOptionPane.INFORMATION_MESSAGE);
                // Only the start timeout closes the window. The other timeouts leave it open.
                if (errDesc.equals(strStartTimeout))
                    closeWindow();
            }
        }, timeInterval);
    }

    /**
     * 窗口关闭时的操作
     */
    private void closeWindow()
    {
        // Cancels the timer, stops the task abnormally, then asks the applet to remove this frame
        // by winId.
        realeseThreadRes();
        stopTask(false);
        applet.deleteFrame(winId);
    }

    /**
     * 窗口销毁时释放资源
     */
    public void realeseThreadRes()
    {
        // Can be called repeatedly. After the first call, timeout is null and later calls do
        // nothing.
        if (timeout != null)
        {
            timeout.cancel();
            timeout = null;
        }
    }

    public void addTask(int handleId, String headParam)
    {
        MonitorTask task = new MonitorTask();
        task.setHandleId(handleId);
        // The index is taken before the increment, so tasks are numbered 0, 1, 2 in the order they
        // are added.
        task.setTaskIndex(taskIndex);
        task.setHeadParaMap(headParam);
        taskVec.add(task);
        taskIndex++;
        // Registers the handle-to-window pair with the shared center, so replies for the handle
        // reach this window.
        MonitorMgrCenter.getInstance().addWinIdPair(handleId, winId);
    }

    @Override
    public void deleteAllTask(Map<Integer, Integer> map)
    {
        // Removes the window pair for every task handle, then cancels the timer and stops the task
        // abnormally.
        for (int i = 0; i < taskVec.size(); i++)
        {
            int handle = taskVec.get(i).getHandleId();
            MonitorMgrCenter.getInstance().removeWinIdPair(handle);
        }
        realeseThreadRes();
        stopTask(false);
    }

    @Override
    protected void stopMonitorTask(MonitorTask task)
    {

    }

    @Override
    protected void startMonitorTask(MonitorTask task)
    {

    }

    @Override
    protected void deleteMonitorTask(MonitorTask task)
    {

    }

    public void setDataToMap(String freqNoKey, String fileNameValue)
    {
        // dataMap is created by startScanTask, so this must be called after a start.
        dataMap.put(freqNoKey, fileNameValue);
    }

    public HashMap getDataMap()
    {
        return dataMap;
    }

    @Override
    public void closeSaveFile()
    {

    }

    @Override
    protected void sendDataToAllViews(MonitorTask tempTask)
    {
        // Every view receives the report before any view is refreshed.
        for (int i = 0; i < viewVec.size(); i++)
        {
            RefreshViewObserver tmpView = (RefreshViewObserver) viewVec.get(i);
            if (tmpView != null)
                tmpView.sendRptNotify(tempTask);
        }
        int size = viewVec.size();
        for (int i = 0; i < size; i++)
        {
            // Every view in viewVec must also implement DisturbRefreshObserver, or this cast
            // throws.
            DisturbRefreshObserver refreshView = (DisturbRefreshObserver) viewVec.get(i);
            refreshView.refresh();
        }
    }

    protected void spatchScanThread(List<MonitorDataStruct> dataVec)
    {
        // progressData replaces viewTask, and the local copy fixes which task the views receive.
        progressData(dataVec);
        final MonitorTask monitorTask = viewTask;
        try
        {
            // Views are updated on the Swing event thread. invokeAndWait blocks the calling thread
            // until they are done.
            if (SwingUtilities.isEventDispatchThread())
            {
                sendDataToAllViews(monitorTask);
            }
            else
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        sendDataToAllViews(monitorTask);
                    }
                });
            }
        }
        catch (Exception eo)
        {
            // Any failure, including interruption or an exception thrown by a view, is only
            // traced.
            DebugTracer.trace(eo);
        }
    }

    /**
     * 按照监视面板所需的数据格式进行数据转换
     * 
     * @param dataVec
     */
    private void progressData(List<MonitorDataStruct> dataVec)
    {
        // Each call builds a new task holding every row together with its index and header map.
        viewTask = new MonitorTask();
        for (int i = 0; i < dataVec.size(); i++)
        {
            MonitorDataStruct tmpData = dataVec.get(i);
            viewTask.addData(tmpData, tmpData.getDataIndex(), tmpData.getHeadParaMap());
        }
    }

    public void setFreqNo(int[] freqNo)
    {
        this.freqNo = freqNo;
    }

    public int getFreqNo(int i)
    {
        // Requires a start to have set freqNo and an index inside its bounds.
        return freqNo[i];
    }

    public int getFreqNoLength()
    {
        // Returns 0 before any start.
        if (null == freqNo)
            return 0;
        return freqNo.length;
    }

}
