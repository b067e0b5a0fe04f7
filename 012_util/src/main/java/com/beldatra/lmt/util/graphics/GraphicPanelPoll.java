package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.httpsocket.HttpSocketMgr;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

/**
 * Poll monitor GraphicPanel create class
 *
**/
public class GraphicPanelPoll extends GraphicPanel
{
    /**
     * Seconds per minute and minutes per hour
     */
    protected static final int TIME_STEP = 60;

    /**
     * Time display format
     */
    protected static final String TIME_SEPARATOR = ":";

    /**
     * Serial number
     */
    private static final long serialVersionUID = 1L;

    /**
     * Module name
     */
    private static final String MODULENAME = "GraphicPanelPoll";

    /**
     * Maximum time of the reported</br>
     * disconnected
     */
    private static int maxDisConnTime = 20;

    /**
     * Time format display
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");

    /**
     * Time display hours
     */
    private int iHour = 0;
    /**
     * Time display minutes
     */
    private int iMinute = 0;

    /**
     * Time display seconds
     */
    private int iSecond = 0;

    /**
     * Timing task to poll
     */
    private TimerTask timeTask = null;

    /**
     * Timer to poll
     */
    private Timer timer = null;

    /**
     * Time interval
     */
    private int cycle = 0;

    /**
     * Accept messages, sockets management objects
     */
    private List<HttpSocketMgr> socketVec = Collections.synchronizedList(new ArrayList<HttpSocketMgr>());

    /**
     * Timer poll task, in the </br>
     * Failure to receive data backhaul number
     */
    private Map<MonitorTask, Integer> noDataBackTimes = new HashMap<MonitorTask, Integer>();

    /**
     * Landmarks
     */
    private boolean sign = false;

    /**
     * Identify the label system received
     * messages the timestamp is not complete, valid only time
     */
    private boolean compTime = true;

    /**
     * Temporary storage system time, if not complete, in the
     * PM data comes first and does not display, depending on
     * the label system received messages the timestamp is not
     * complete, valid only hours
     */
    private String tempTime = "";

    /**
     * Thread pool
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Thread pool that save data
     */
    private ExecutorService saveThreadPool = Executors.newCachedThreadPool();

    /**
     * The number of disconnect reporting
     */
    private int disConnTimeRecords = 0;

    /**
     * Timeout manager
     */
    private TaskTimeoutManager timeoutManger = new TaskTimeoutManager();

    /**
     * constructor
     *
     * @param monitorType
     *            Monitored type
     * @param monitorCenter
     *            Communication management center
     */
    public GraphicPanelPoll(MonitorItemAdapter monitorType, MonitorMgrCenter monitorCenter)
    {
        super(monitorCenter);
        initGraphicPanel(monitorType, 3, 1, false, null);
    }

    /**
     * constructor
     *
     * @param monitorType
     *            Monitored type
     * @param chartStyle
     *            Chart/Line
     * @param monitorCenter
     *            Communication management center
     */
    public GraphicPanelPoll(MonitorItemAdapter monitorType, int chartStyle, MonitorMgrCenter monitorCenter)
    {
        super(monitorCenter);
        initGraphicPanel(monitorType, 3, chartStyle, false, null);
    }

    /**
     * constructor
     *
     * @param monitorType
     *            monitor the type
     * @param dataMode
     *            Monitor mode
     * @param chartStyle
     *            chart type
     * @param bBarTop
     *            Minimum Bar T has data or not
     * @param monitorCenter
     *            Communication management center
     */
    public GraphicPanelPoll(MonitorItemAdapter monitorType, int dataMode, int chartStyle, boolean bBarTop,
            MonitorMgrCenter monitorCenter)
    {
        super(monitorCenter);
        initGraphicPanel(monitorType, dataMode, chartStyle, bBarTop, null);
    }

    /**
     * constructor
     *
     * @param monitorType
     *            monitor the type
     * @param dataMode
     *            Monitor mode
     * @param chartStyle
     *            chart type
     * @param bBarTop
     *            Minimum Bar T has data or not
     * @param monitorCenter
     *            Communication management center
     * @param headParam
     *            Headmap parameters
     */
    public GraphicPanelPoll(MonitorItemAdapter monitorType, int dataMode, int chartStyle, boolean bBarTop,
            MonitorMgrCenter monitorCenter, String headParam)
    {
        super(monitorCenter);
        initGraphicPanel(monitorType, dataMode, chartStyle, bBarTop, headParam);
    }

    /**
     * Create the poll timer and reset the elapsed time display
     */
    private void initTimerTask()
    {
        // create a new timer
        timer = new Timer();
        // The elapsed display restarts from 00:00:00 each time a new timer is made.
        iSecond = 0;
        iMinute = 0;
        iHour = 0;
        // Monitor time task
        timeTask = new TimerTaskAdapter();
        // Delay 0 runs the first poll at once; the period equals cycle in milliseconds, so cycle
        // must be positive or schedule throws.
        timer.schedule(timeTask, 0, cycle);
    }

    /**
     * Create thread poll records
     */
    private class SocketThread implements Runnable
    {
        private MonitorTask task;

        public SocketThread(MonitorTask task)
        {
            this.task = task;
        }

        /**
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run()
        {
            // Only running tasks (status 1) are polled; stopped tasks queued by executeCmd return
            // here without contacting the server.
            if (task.getTaskStatus() != MonitorTask.TASK_STATUS_NORMAL)
            {
                return;
            }
            // The task is registered before sending so the timeout manager also sees requests that
            // fail or hang.
            timeoutManger.addTimeoutTask(task);
            // The return message processing
            String ip = monitorCenter.getIp(); // Get IP
            int port = monitorCenter.getPort(); // Get a port
            String sid = monitorCenter.getSid(); // Get session id
            String csrfcode = monitorCenter.getCsrfcode(); // Gets the unique
                                                           // identifier csrfcode
                                                           // of the page

            byte[] binMsg = sendMsg(ip, port, sid, csrfcode);

            // In all the conditions for determining whether a message is valid.
            if (invalidBinMsg(binMsg))
            {
                DebugTracer.trace(1, MODULENAME, "SocketThread()run()", " The current task is "
                        + task);
                return;
            }
                
            processData(binMsg, task);

            // Stop the task if it keeps timing out
            if (timeoutManger.isTaskShouldStop(task))
            {
                DebugTracer.trace(1, MODULENAME, "SocketThread()run()", "stop " + task);
                stopMonitorTask(task);
                // unregist task
                timeoutManger.removeTask(task);
                // Records for the page why the task was stopped automatically.
                addProps(TraceResUtil.getString("latestAutoStopReason"), TraceResUtil.getString("continuousTimeout"));
                return;
            }
        }

        /**
         * @param ip
         * @param port
         * @param sid
         * @param csrfCode 
         * @return response message, empty if invalid, null on failure
         */
        private byte[] sendMsg(String ip, int port, String sid, String csrfCode)
        {
            long begainTime = System.currentTimeMillis();
            HttpSocketMgr socket = new HttpSocketMgr(ip, port, monitorCenter.getHttpProtocol(), sid, "monitor");
            try
            {
                socketVec.add(socket);
                long costTime = System.currentTimeMillis() - begainTime;
                // If merely creating the socket took a whole cycle, an empty array is returned so
                // the result counts as invalid without adding to the disconnect count.
                if (costTime >= cycle)
                {
                    DebugTracer.trace(3, MODULENAME, "initTimerTask  sendMsg ",
                            "new HttpSocketMgr() cost much time, costTime = " + costTime);
                    return new byte[0];
                }
                int handle = task.getHandleId();
                // Build the request body
                String msgBody = constructSendRpt(task.getParaMap(), sid, csrfCode, handle);
                DebugTracer.trace(1, MODULENAME, "sendMsg()",
                        "Send poll message by Handle = " + handle);

                // The finally block still releases the socket after this value is returned.
                return sendSynCmd(socket, msgBody);
            }
            catch (Exception ex)
            {
                DebugTracer.trace(ex);
            }
            finally
            {
                // The socket is released on every path, including the early empty return and
                // exceptions, which return null.
                socket.release();
                socketVec.remove(socket);
            }
            return null;
        }

        /**
         * @param binMsg
         * @param task 
         */
        @SuppressWarnings("unchecked")
        private void processData(byte[] binMsg, MonitorTask task)
        {
            try
            {
                Map<String, String> headParaMap = task.getHeadParaMap();
                Vector<Object> dataVec = getDataVector(binMsg);

                if (dataVec == null)
                {
                    DebugTracer.trace(1, MODULENAME, "initTimerTask", "getDataVector return null");
                    return;
                }

                // Save data for collected
                final byte[] binMsg1 = binMsg;
                // Raw data is saved on a separate pool so file writing does not delay chart
                // updates.
                saveThreadPool.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        saveBinData(binMsg1, new HashMap<String, String>());
                    }
                });

                // A vector holding a single String is an error message from the device rather than
                // data points.
                if (dataVec.size() == 1 && (dataVec.get(0) instanceof String))
                {
                    processFailRpt(headParaMap, dataVec);
                }
                else
                {
                    processDataRpt(headParaMap, dataVec);
                }

            }
            catch (Exception e)
            {
                // unregist task
                timeoutManger.removeTask(task);
                DebugTracer.trace(1, MODULENAME, "processData()", e.toString());
            }
            // unregist task
            timeoutManger.removeTask(task);
            DebugTracer.trace(1, MODULENAME, "SocketThread()", "unregist " + task);
        }

        /**
         * @param headParaMap
         * @param dataVec 
         */
        private void processDataRpt(Map<String, String> headParaMap, List<Object> dataVec)
        {
            if (null == dataVec || dataVec.isEmpty())
            {
                return;
            }
            // Run a batch of monitor elements
            for (int j = 0; j < dataVec.size(); j++)
            {
                MonitorDataStruct tmpData = (MonitorDataStruct) dataVec.get(j);
                task.addData(tmpData, null, headParaMap);
            }
        }

        /**
         * @param headParaMap
         * @param dataVec 
         */
        private void processFailRpt(Map<String, String> headParaMap, List<Object> dataVec)
        {
            // connection fails
            String errorMsg = (String) dataVec.get(0);
            DebugTracer.trace(1, "GraphicPanel", "initTimerTask", "errorMsg = " + errorMsg);

            // The first failed to receive or last statistical data failed, then
            // add a new data
            if (task.getDataVec().size() == 0)
            {
                MonitorDataStruct data = monitorAdaptor.buildOneData("", errorMsg);
                task.addData(data, null, headParaMap);
            }
            // If successful acceptance this failed, then will join the data,
            // otherwise the use of last statistical data
            else
            {
                task.setYValue(errorMsg);
                task.setDataStatus("NEW");
            }
        }

        /**
         * @param binMsg
         * @return data parsed from the report, null if the handle does not match
         */
        @SuppressWarnings("unchecked")
        private Vector<Object> getDataVector(byte[] binMsg)
        {
            Vector<Object> dataVec = null;
            // Create monitorAdaptor to null
            if (monitorAdaptor == null)
            {
                monitorAdaptor = monitorType.getMonitorAdapter(monitorCenter);
            }

            HashMap<String, Object> hm = (HashMap<String, Object>) monitorCenter.parseBinMsg(binMsg, monitorType
                    .getMonitorType());

            ByteBuffer buffer = ByteBuffer.wrap(binMsg);
            // The report handle is the unsigned 16-bit value at byte offsets 2-3, read big-endian
            // because a wrapped ByteBuffer defaults to that order; a report shorter than 4 bytes
            // throws here.
            int handleId = buffer.getShort(2) & 0xFFFF;

            DebugTracer.trace(1, "GraphicPanel", "getDataVector", "hm = " + hm);
            // Reset on every parse so the timer only skips the elapsed-time report stamp while the
            // last parse produced an 8-character device time.
            compTime = true;
            if (checkHandle(handleId))
            {
                dataVec = monitorAdaptor.buildDataVector(hm);
                tempTime = monitorAdaptor.getNeActualTime();
                // Only an 8-character time (as in "HH:mm:ss") is taken as complete; any other
                // length leaves compTime true and the timer's own time is shown.
                if (tempTime.length() == 8)
                {
                    viewTask.setDataRptTime(tempTime);
                    viewTask.setDataXValue(tempTime);
                    compTime = false;
                }
            }
            DebugTracer.trace(1, "GraphicPanel", "initTimerTask", "dataVec = " + dataVec);
            return dataVec;
        }

        /**
         * @param handleId
         * @return whether the report handle belongs to this task
         */
        private boolean checkHandle(int handleId)
        {
            int oldHandle = task.getHandleId();
            // -1 means no handle yet, so the first report adopts its handle and later reports must
            // carry the same one.
            if (oldHandle == -1)
            {
                // set handle Id to task
                task.setHandleId(handleId);
            }
            else if (oldHandle != handleId)
            { /*compare the report handle with earlier one, if different report
            is invalid, do not add data and update view*/
                DebugTracer.trace(3, "GraphicPanel", "checkHandle() failed", "oldHandle = "
                        + oldHandle + " rpt handle = " + handleId);
                // A report whose handle differs from the stored one yields a null vector, which
                // processData logs and drops.
                return false;
            }

            return true;
        }

        /**
         * @param socket
         * @param msgBody
         * @return response message
         */
        private byte[] sendSynCmd(HttpSocketMgr socket, String msgBody)
        {
            String proxyUser = getParentApplet().getProxyUser();
            String proxyPWD = getParentApplet().getProxyPWD();

            byte[] binMsg = null;
            // Bodies that contain "mml" anywhere, including in parameter values, go to the MML
            // endpoint; all others use the binary pass-through endpoint.
            if (msgBody.indexOf("mml") != -1)
            {               
                binMsg = socket.sendMMLRequest("POST /api/mml/exec", msgBody, proxyUser, proxyPWD);
            }
            else
            {           
                binMsg = socket.sendSynRequest("POST /api/bin/monitorbinpass", msgBody, proxyUser, proxyPWD);
            }

            return binMsg;
        }
    }

    private class TimerTaskAdapter extends TimerTask
    {

        @Override
        public void run()
        {
            try
            { // Deal with all monitor tasks
                boolean hasNormalTask = false;
                for (MonitorTask task : taskVec)
                {
                    // Any task with status 1 makes hasNormalTask true, and it stays true for the
                    // rest of the loop.
                    hasNormalTask = processOneTask(task, hasNormalTask);
                }
                // Build the elapsed time string
                StringBuilder timeBuffer = new StringBuilder();
                synchronized (timeFormat)
                {
                    timeBuffer.append(timeFormat.format(iHour)).append(TIME_SEPARATOR).append(
                            timeFormat.format(iMinute))
                            .append(TIME_SEPARATOR).append(timeFormat.format(iSecond));
                }
                String rptTime = timeBuffer.toString();

                // With no running task the elapsed counter is meaningless, so the wall-clock time
                // of day is shown instead.
                if (!hasNormalTask)// Do not have normal tasks, determine the
                // time
                {
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                    rptTime = df.format(new Date());
                }

                if (compTime)
                {
                    viewTask.setDataRptTime(rptTime);
                }

                viewTask.setDataXValue(rptTime);
                viewTask.resetRealXValue(rptTime, headParamMap);

                // A complete device time overrides the X value just set from the elapsed or
                // wall-clock time, so the axis follows the device once one has arrived.
                if (tempTime.length() == 8)
                {
                    viewTask.setDataXValue(tempTime);
                }

                // Calculate the time display
                calculateTime();
                int taskNum = noDataBackTimes.size();
                // A null timer means the panel was deleted during this run, so no-data checks are
                // skipped.
                if (taskNum > 0 && timer != null)
                {// monitor has been deleted from the timer, so timer is null
                    processNoData();
                }
                // Timing task execution SocketThread thread, view the polling
                // timing task execution phase in data processing
                if (hasNormalTask && sign)// new communication time to accept the data
                {// There are data points to add data
                    spatchThread();
                    dataPostProcess();
                }
                // Requests are sent after the view is updated, so data from this round appears on
                // the next tick.
                executeCmd();

            }
            catch (Exception e)
            {
                DebugTracer.trace(e);
            }
        }

        /**
         * @param task
         * @param hasNormalTask
         * @return whether a normal task has been found
         */
        private boolean processOneTask(MonitorTask task, boolean hasNormalTask)
        {
            boolean hasTask = hasNormalTask;
            if (task.getTaskStatus() != MonitorTask.TASK_STATUS_NORMAL)
            {
                return hasTask;
            }
            hasTask = true;
            int dataNum = task.getDataVec().size();
            if (dataNum > 0)
            {
                for (int j = 0; j < dataNum; j++)
                {
                    MonitorDataStruct tmpData = (MonitorDataStruct) task.getDataVec().get(j);
                    viewTask.addViewData(tmpData, tmpData.getDataIndex(), task.getHeadParaStr());
                }
                // A task that has ever shown data leaves the no-data count map for good and is
                // never auto-removed for silence.
                noDataBackTimes.remove(task);
                sign = true;
            }
            else
            {
                Integer tempTimes = noDataBackTimes.get(task);
                // Only tasks still in the map are counted; tasks added after data arrived are not
                // re-added.
                if (tempTimes != null)
                {
                    noDataBackTimes.put(task, tempTimes + 1);
                }
            }
            return hasTask;
        }

        /**
         * Remove tasks that have returned no data for three polls
         */
        private void processNoData()
        {
            List<MonitorTask> tempDate = new ArrayList<MonitorTask>();
            Set<MonitorTask> set = noDataBackTimes.keySet();
            Iterator<MonitorTask> i = set.iterator();

            MonitorTask tempTask = null;
            int overtimeNum = 0;
            int number = 0;
            while (i.hasNext())
            {
                tempTask = i.next();
                overtimeNum = noDataBackTimes.get(tempTask);
                // no data back for three polls
                if (overtimeNum >= 3)
                {
                    tempDate.add(tempTask);
                    // Removal from taskVec happens during iteration over the map's keys, not the
                    // map itself, so the iterator stays valid; map entries are removed afterwards.
                    taskVec.remove(tempTask);
                    number++;
                }
            }
            if (number > 0)
            {// There is actually a timeout task
                for (MonitorTask monitorTask : tempDate)
                {
                    noDataBackTimes.remove(monitorTask);
                }
                JOptionPane.showMessageDialog(null, TraceResUtil.getString("noDataBack"),
                        TraceResUtil.getString("MonitorViewApplet"), JOptionPane.INFORMATION_MESSAGE);
                MonitorViewApplet applet = getParentApplet();
                applet.callJSDeletePollTask(number);
            }

            // With no tasks left the window is closed and the timer stopped; timer is null
            // afterwards so run skips processNoData and addTask makes a new timer.
            if (taskVec.size() == 0)
            {
                getParentApplet().deleteFrame(winId);
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Advance the elapsed time display by one cycle
         */
        private void calculateTime()
        {
            // Only whole seconds are added, so a cycle below 1000 ms adds nothing and a cycle of
            // 1500 ms adds 1; e.g. iSecond 59 plus 5 gives iMinute +1 and iSecond 4.
            iSecond = iSecond + (cycle / 1000);

            if (TIME_STEP <= iSecond)
            {
                iMinute = iMinute + (iSecond / TIME_STEP);
                iSecond = iSecond % TIME_STEP;

                // Minutes are only carried into hours when seconds overflowed in the same call,
                // which is the only time minutes change.
                if (TIME_STEP <= iMinute)
                {
                    iHour = iHour + (iMinute / TIME_STEP);
                    iMinute = iMinute % TIME_STEP;
                }
            }

        }

        /**
         * Start a poll request for every task
         */
        private void executeCmd()
        {
            if (taskVec != null && taskVec.size() > 0)
            { // Configure multiple messages written to the connection in
                // order
                try
                {
                    // One pool thread per task each tick; a slow server can leave several requests
                    // for the same task in flight.
                    for (int i = 0; i < taskVec.size(); i++)
                    {
                        threadPool.execute(new SocketThread(taskVec.get(i)));
                    }
                }
                catch (Exception e)
                {
                    DebugTracer.trace(e);
                }
            }
        }

        /**
         * Mark task data as old and check for timed out tasks
         */
        private void dataPostProcess()
        {// Sign has data points, the data processing
            for (MonitorTask task : taskVec)
            {
                // Data is marked OLD after display so only reports arriving later count as new.
                task.setDataStatus("OLD");
                // Check whether timed out
                if (task.getTaskStatus() == MonitorTask.TASK_STATUS_NORMAL)
                {
                    if (!timeoutManger.isTaskSmooth(task))
                    {
                        DebugTracer.trace(1, MODULENAME, "dataPostProcess",
                                "Task time out: " + task.getTaskIndex());
                    }
                    continue;
                }
                // The task status is stopped
                task.setYValue(null);
            }
        }
    }

    /**
     * 
     * @return whether the received message is invalid
     */
    private synchronized boolean invalidBinMsg(byte[] binMsg)
    {
        // 1. connect failed
        if (binMsg == null)
        {
            disConnTimeRecords += 1;
            // Once more than maxDisConnTime consecutive null responses occur the whole panel is
            // released; any non-empty response resets the count.
            if (disConnTimeRecords > maxDisConnTime)
            {// Stop timer
                closeSaveFile();
                DebugTracer.trace(3, MODULENAME, "initTimerTask.run()",
                        "disconnect and poll tasks stop!");
            }

            return true;
        }
        // 2. backed illegal length
        else if (binMsg.length == 0)
        {//this message has sent, connection normal, binMsg lenth= 0, message
            // is invalid,
            return true;
        }
        else
        {
            disConnTimeRecords = 0;
            return false;
        }
    }

    /**
     * Monitor start ID calling
     *
     * @param cycle
     *            Time interval
     */
    public void startPoll(int cycle, List<HashMap<String, String>> paraVec, List<String> headParaVec)
    {
        this.dataMode = 1;
        this.cycle = cycle;

        initTimerTask();
        // The timer is started even with no parameters, so the panel keeps ticking with an empty
        // task list.
        if (paraVec == null || paraVec.isEmpty())
        {
            return;
        }

        for (int i = 0; i < paraVec.size(); i++)
        {
            MonitorTask task = new MonitorTask();
            // Gets the task parameters
            task.setParaMap(paraVec.get(i));
            // headParaVec must have at least as many entries as paraVec or this throws.
            task.setHeadParaMap(headParaVec.get(i));
            // add Task
            taskVec.add(task);
            // Each new task starts at 0 no-data ticks so it can be auto-removed if it never
            // reports.
            noDataBackTimes.put(task, 0);

            task.setTaskIndex(taskIndex);
            taskIndex++;
        }
    }

    /**
     * Handle child window panel is activated. Start the monitor task, set
     * monitor task status to one
     *
     * @param task
     *            Monitor task
     */
    @Override
    protected void startMonitorTask(MonitorTask task)
    {
        setViewTaskStatus(task.getHandleId(), TraceResUtil.getString("normal"));
        task.setTaskStatus(MonitorTask.TASK_STATUS_NORMAL);
    }

    /**
     * Handle child window panel is closed. Stop the monitor task, the monitor
     * task status is set to two (stop) Stop Task
     *
     * @param task
     *            Monitor task
     */
    @Override
    protected void stopMonitorTask(final MonitorTask task)
    {
        try
        {
            // View status must change on the Swing event thread; invokeAndWait blocks the poll
            // thread until that is done.
            if (SwingUtilities.isEventDispatchThread())
            {
                this.stopMonitorTaskSWT(task);
            }
            else
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        stopMonitorTaskSWT(task);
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
     * Stop the task on the event dispatch thread
     * @param task 
     */
    private void stopMonitorTaskSWT(final MonitorTask task)
    {
        DebugTracer.trace(1, MODULENAME, "SocketThread()run()", "stopMonitorTaskSWT " + task);
        // Status 2 makes later SocketThread runs and processOneTask skip this task.
        task.setTaskStatus(MonitorTask.TASK_STATUS_STOP);
        setViewTaskStatus(task.getHandleId(), TraceResUtil.getString("stop"));
    }

    /**
     * Delete the monitor task
     *
     * @param task
     *            Monitor task
     */
    @Override
    protected void deleteMonitorTask(MonitorTask task)
    {
        for (int j = 0; j < task.getDataVec().size(); j++)
        {
            viewTask.removeData((MonitorDataStruct) task.getDataVec().get(j));
        }
        taskVec.remove(task);

        MonitorViewApplet applet = getParentApplet();
        applet.callJSDeletePollTask(1);

        // Deleting the last task stops the timer; addTask starts a new one on demand.
        if (taskVec.size() < 1 && timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Delete all tasks of the child win
     */
    @Override
    public void deleteAllTask(Map<Integer, Integer> map)
    {
        // Callback page deletes the task method

        MonitorViewApplet applet = null;
        if (taskVec.size() > 0)
        {
            applet = getParentApplet();
            // The page is told how many tasks go away before release stops the timer.
            applet.callJSDeletePollTask(taskVec.size());
        }

        release();
    }

    /**
     * Add PM task
     *
     * @param cmdParaMap
     *            Command stitching parameters
     */
    public void addTask(Map<String, String> cmdParaMap, String headParam)
    {
        MonitorTask task = new MonitorTask();
        // Gets the task parameters
        task.setParaMap(cmdParaMap);
        task.setTaskIndex(taskIndex);
        task.setHeadParaMap(headParam);
        int count = 0;
        for (MonitorTask task1 : taskVec)
        {
            count += task1.getDataVec().size();
        }

        // add Task
        this.taskVec.add(task);
        this.noDataBackTimes.put(task, 0);
        taskIndex = taskIndex + 1;

        // A new timer also resets the elapsed time display to zero.
        if (timer == null)
        {
            initTimerTask();
        }

    }

    /**
     * Call a JavaScript function of the page
     *
     * @param 
     *command JS calls the function name
     * @param 
     *args parameter array
     * @return the return value of the method
     */
    public Object callJS(String command, Object[] args)
    {
        Object result = null;

        // Returns null if the page window object cannot be obtained.
        JSObject jsObj = JSObject.getWindow(MonitorViewApplet.getSlefApplet());

        if (null != jsObj)
        {
            result = jsObj.call(command, args);
        }

        return result;
    }

    /**
     * Construction of the command to execute
     *
     * @param paraMap
     *            Parameter list
     * @param sid
     *            session id
     * @param handle
     *            Handle code
     * @return Packaged command parameters
     */
    private String constructSendRpt(Map<String, String> paraMap, String sid, String csrfCode, int handle)
    {
        StringBuffer msgBody = new StringBuffer();
        Iterator<Map.Entry<String, String>> iterator = paraMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<String, String> tempEntry = iterator.next();
            // Keys and values are joined unencoded as key=value pairs separated by '&'.
            msgBody.append(tempEntry.getKey()).append('=').append(tempEntry.getValue()).append('&');
        }
        msgBody.append("_sid=").append(sid).append('&');
        msgBody.append("csrfcode=").append(csrfCode).append('&');

        // No handle is sent until the first report has set one for the task.
        if (handle != -1)
        {
            msgBody.append("handle=").append(handle).append('&');
        }
        // Drops the trailing '&'; there is always one because sid and csrfcode are always
        // appended.
        msgBody.deleteCharAt(msgBody.length() - 1);
        return msgBody.toString();
    }

    /**
     * Close the monitor, stop the poll timer and save the log
     *
     */
    @Override
    public void closeSaveFile()
    {
        release();
    }

    /**
     * Release resources
     *
     */
    private void release()
    {
        // The timer is cancelled before the parent closes its files so no further tick runs
        // against a closed panel.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        super.closeSaveFile();
    }
}
