/*
 * Hosts monitoring task windows inside a JDesktopPane and links them to the surrounding web page,
 * which calls the public jsCallBack methods and is called back through evalJS and callJS. init
 * reads protocol, address, port, session and proxy settings from the page, registers with
 * MonitorMgrCenter, parses the resource files and builds the title bar. Creation callbacks queue
 * work on GuardThread, build a panel through MonitorAdapterFactory and record its winId in
 * titleIndexList, winIdmap and titleComboBox, which must stay aligned by index. Incoming data is
 * keyed by handle, mapped to a winId by MonitorMgrCenter and handed to the matching frame on the
 * Swing event thread. A timer sends periodic handshakes and marks tasks invalid after repeated
 * rounds without a reply.
 */
package com.beldatra.lmt.monitor.view;

import com.beldatra.lmt.monitor.ctrl.MonitorAdapterFactory;
import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ErrorcodeDealCenter;
import com.beldatra.lmt.util.F1HelpProcessor;
import com.beldatra.lmt.util.FileChooserForMonitorOrTrace;
import com.beldatra.lmt.util.GuardThread;
import com.beldatra.lmt.util.LmtParentApplet;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.WindowManger;
import com.beldatra.lmt.util.ctrls.CloseIcon;
import com.beldatra.lmt.util.ctrls.CloseableTabbedPane;
import com.beldatra.lmt.util.ctrls.ComboBoxRender;
import com.beldatra.lmt.util.data.Constants;
import com.beldatra.lmt.util.graphics.GraphicPanel;
import com.beldatra.lmt.util.graphics.GraphicPanelForDTP;
import com.beldatra.lmt.util.graphics.GraphicPanelFreqScan;
import com.beldatra.lmt.util.graphics.GraphicPanelPoll;
import com.beldatra.lmt.util.graphics.GraphicPanelReport;
import com.beldatra.lmt.util.graphics.MonitorDataStruct;
import com.beldatra.lmt.util.graphics.MonitorTask;
import com.beldatra.lmt.util.httpsocket.HttpSocketMgr;
import com.beldatra.lmt.util.parse.LongParser;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import netscape.javascript.JSObject;

import sun.awt.AppContext;

public class MonitorViewApplet extends LmtParentApplet implements InternalFrameListener {

    private static final long serialVersionUID = 1L;

    private static final String MODULENAME = "MonitorViewApplet";

    /**
     * Scan data accumulated per MML session id: each data name maps to a Vector of cloned
     * MonitorDataStruct values, filled by setDataVecSaoMiao and dropped by deleteDataVecSaoMiao.
     * Being static, it is shared by every instance of the class.
     */
    private static HashMap<String, LinkedHashMap<String, Vector<Object>>> dataVecForScan = new HashMap<String, LinkedHashMap<String, Vector<Object>>>();

    /**
     * Set only at the end of init; before that getSlefApplet returns null. Used as dialog parent
     * and passed to the factory methods that need the applet.
     */
    private static MonitorViewApplet slefApplet = null;

    private static String neVersion = "";

    private MonitorMgrCenter mgrCenter = null;

    private Timer timer;

    /**
     * Handshake counter per task handle: callJSHandShake raises it each round, jsCallBackShakeHand
     * resets it to 1 on a reply, and it is removed once the task is marked invalid.
     */
    private Map<Integer, Integer> map = new HashMap<Integer, Integer>();

    /**
     * winId to window title with any empty "-[]" suffix removed; getErrMsgTitle derives dialog
     * titles from these entries.
     */
    private Map<Integer, String> winIdmap = new HashMap<Integer, String>();

    /**
     * Becomes true after the first successful poll task, so createPollTask registers the extra
     * lock-screen refresh only once per applet.
     */
    private boolean isLockedUp = false;

    /**
     * Counter shown in each window title as "(n)"; it is incremented after every window added by
     * the three add methods.
     */
    private int winId = 0;

    private String httpProtocol;

    private int nPort = 80;

    /**
     * Abort codes that arrived before a report or DTP window existed for their handle; the
     * creation runnables replay them through abort once the window is added. Wrapped with
     * Collections.synchronizedMap.
     */
    private Map<Integer, Integer> retCodeMaps = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    private JComboBox winComboBox;

    /**
     * Pane height at which the last tiling was applied; the resize listener does nothing while the
     * height is unchanged.
     */
    private int mainPaneHeight;

    private WindowManger winManger = WindowManger.getInstance();

    /**
     * winIds in the same order as the items of titleComboBox, so item i belongs to the frame whose
     * winId is titleIndexList.get(i).
     */
    private List<Integer> titleIndexList = new ArrayList<Integer>();

    private JDesktopPane mainPane = new JDesktopPane();

    /**
     * Help ids loaded from the page by initHelpKeyMap; keys are monitor types, type plus a suffix,
     * "repeater" or "0".
     */
    private Map<String, String> helpKeyMap = new HashMap<String, String>();

    private JComboBox titleComboBox;

    private String sIp = null;

    private String sessionId = null;

    private String csrfcode = "";


    private String proxyUser = "";

    private String proxyPWD = "";

    /**
     * Task name of the window created or activated last; MonitorF1Processor compares it with task
     * names supplied by the page.
     */
    private String tempTaskName = "";

    private boolean barTop = false;

    public boolean isBarTop() {
        return barTop;
    }

    public void setBarTop(boolean barTop) {
        this.barTop = barTop;
    }

    /**
     * Order matters: connection settings must be read before mgrCenter.register, and initViewInfo
     * must run before jbinit because jbinit places the titleComboBox that initViewInfo creates.
     */
    public void init() {
        // Runs GuardThread in its own thread; the jsCallBack methods hand their work to
        // GuardThread.addRun.
        new Thread(new GuardThread()).start();
        neVersion = callJSGetNeVersion();
        jsCallBackGetNeNameForFileSaver();
        httpProtocol = callJSGetHttp();
        nPort = callJSGetPort();
        sIp = callJSGetIPAddr();
        sessionId = callJSGetSessionId();
        csrfcode = callJSGetCsrfCode();
        proxyUser = callJSGetProxyUser();
        proxyPWD = callJSGetProxyPWD();
        mgrCenter = MonitorMgrCenter.getInstance();
        // Registration comes before any task exists, because handle-to-winId lookups later go
        // through this MonitorMgrCenter.
        mgrCenter.register(this, sIp, httpProtocol, nPort, sessionId, csrfcode);

        String language = callJSGetLanguage();
        // Any value other than "cn", null included, selects the US locale.
        Locale newLocale = "cn".equals(language) ? Locale.CHINA : Locale.US;
        Locale.setDefault(newLocale);

        if ("cn".equals(language)) {
            setLocale(Locale.CHINA);
            Constants.setFontToBeSet(Constants.APPLET_FONT_CN);
        } else {
            setLocale(Locale.US);
            Constants.setFontToBeSet(Constants.APPLET_FONT_EN);
        }
        Constants.initFont(Constants.getFontToBeSet());

        // Puts the locale under the AppContext key that JComponent reads for its default locale,
        // so Swing components created afterwards use the chosen language.
        AppContext.getAppContext().put("JComponent.defaultLocale", newLocale);
        ErrorcodeDealCenter.setParameters(language);

        DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "init", "Applet parse File start ...");
        String mode = this.getMode();
        // A parse failure is only traced, so the applet still builds its view with whatever was
        // parsed.
        try {
            MonitorFileParser.getInstance().parseResFile(mode);
            MonitorFileParser.getInstance().parseMonitorType(mode);
        } catch (Exception e) {
            DebugTracer.trace(e);
        }
        DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "init", "Applet init start ...");

        initViewInfo();

        jbinit(this.callJSGetDefaultPathForMonitor());

        this.initHelpKeyMap();

        DebugTracer.trace("init() before register," + System.currentTimeMillis());
        // Monitor type 0 is the key the F1 handler uses for the applet itself.
        ScreenToolKit.addKeyListener(this, new MonitorF1Processor(0, false));

        slefApplet = this;

        ScreenToolKit.refreshLockScreenTimeOut(this, this, "javaCallFreshLockTimeOut");
        // Records the starting height so the resize listener only re-tiles after the height really
        // changes.
        mainPaneHeight = this.mainPane.getHeight();

        addMonitorConListener();

        setUIManagerToTip();

    }

    /**
     * Returns the "mode" applet parameter, or an empty string when it is absent.
     */
    private String getMode() {
        return this.getParameter("mode") == null ? "" : this.getParameter("mode");
    }

    public void initComplete() {
        this.evalJS("javaCallBack_loadComplete()");

        this.evalJS("javaCallBack_removeJavaPluginHelpDiv()");
    }

    /**
     * Passes the network element name from the page to MonitorMgrCenter for file saving.
     */
    public void jsCallBackGetNeNameForFileSaver() {
        String neName = this.evalJS("javaCallGetNeName()");
        MonitorMgrCenter.getInstance().setNeName(neName);
    }

    /**
     * Shows why a task stopped: the code is turned into error text, the report or DTP window bound
     * to the handle is stopped and a dialog appears. If no such window exists yet, the code is
     * parked in retCodeMaps and replayed when the window is created.
     */
    public void abort(int handleId, int retCode) {
        // This one return code selects the overflow message text and an empty dialog title; every
        // other code uses the generic abort message.
        boolean isOverFlow = 806617251 == retCode;
        String abortMsg = isOverFlow ? TraceResUtil.getString("taskAbortMsgOverFlow") : TraceResUtil
                .getString("taskAbortMsg");
        // the return code is an unsigned 32-bit value
        Long resultLong;
        // The int carries an unsigned value, so negatives get 2^32 added: -1 becomes 4294967295
        // and -2 becomes 4294967294.
        if (retCode < 0) {
            resultLong = 0x100000000L + retCode;
        } else {
            resultLong = (long) retCode;
        }
        String result = String.valueOf(resultLong);


        try {
            // On NumberFormatException the unsigned number string stays as the text shown.
            result = ErrorcodeDealCenter.getErrorCode(httpProtocol, sIp, nPort, sessionId, csrfcode, result);
        } catch (NumberFormatException e) {
            DebugTracer.trace(4, MonitorViewApplet.MODULENAME, "abort()", "retCode is: " + retCode);
        }

        DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "abort()", "result: " + result);

        Object[] arguments = { result };
        abortMsg = MessageFormat.format(abortMsg, arguments);
        String fullPoint = TraceResUtil.getString("fullPoint");
        // NFC normalization comes before the endsWith check so a composed and a decomposed full
        // point compare equal.
        abortMsg = Normalizer.normalize(abortMsg, Normalizer.Form.NFC);
        if (!abortMsg.endsWith(fullPoint)) {
            abortMsg = abortMsg + fullPoint;
        }

        int winIdTemp = mgrCenter.getWinIdByHandle(handleId);

        boolean bFlag = false;

        // Only report and DTP windows can receive the abort; the DTP type is tested first, and
        // other panel types are skipped.
        JInternalFrame[] frames = mainPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            Object obj = frames[i];
            if (obj instanceof GraphicPanelReport || obj instanceof GraphicPanelForDTP) {
                if (obj instanceof GraphicPanelForDTP) {
                    GraphicPanelForDTP curTask = (GraphicPanelForDTP) obj;
                    if (curTask.getWinId() == winIdTemp) {
                        bFlag = true;
                        jsCallBackStopTask(handleId);
                        String title = isOverFlow ? "" : this.getErrMsgTitle(winIdmap.get(winIdTemp));
                        // Removes ASCII and fullwidth colons from the message before showing it.
                        JOptionPane.showMessageDialog(this, abortMsg.replaceAll(":", "").replaceAll("\uff1a", ""),
                                title, JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    GraphicPanelReport curTask = (GraphicPanelReport) obj;
                    if (curTask.getWinId() == winIdTemp) {
                        bFlag = true;
                        jsCallBackStopTask(handleId);
                        String title = isOverFlow ? "" : this.getErrMsgTitle(winIdmap.get(winIdTemp));
                        JOptionPane.showMessageDialog(this, abortMsg.replaceAll(":", "").replaceAll("\uff1a", ""),
                                title, JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        }

        // No window matched the handle's winId, so the code waits in retCodeMaps for the creation
        // callback.
        if (!bFlag) {
            retCodeMaps.put(handleId, retCode);
        }
    }

    /**
     * Cuts a stored title down for use as a dialog title: text before the first '_' gets ']'
     * appended, then anything from the first '-' is dropped. Example: "Flux(2)-[cell=1]" has no
     * '_' and becomes "Flux(2)"; null or empty input gives "".
     */
    private String getErrMsgTitle(String sTitle) {
        String title = "";
        if (sTitle == null || sTitle.length() == 0) {
            return title;
        }

        int i = sTitle.indexOf('_');
        if (i >= 0) {
            title = sTitle.substring(0, i) + ']';
        } else {
            title = sTitle;
        }

        int j = title.indexOf('-');
        if (j < 0) {
            return title;
        }

        return title.substring(0, j);
    }

    /**
     * Stops every DTP subtask on the server, closes each window's save file, unregisters from
     * MonitorMgrCenter and cancels the handshake timer; mainPane is cleared last.
     */
    public void destroy() {
        super.destroy();

        int taskNum = mainPane.getComponentCount();
        // Walks the frames from last to first; DTP windows send a stop request per subtask before
        // their save file is closed.
        for (int i = taskNum - 1; i >= 0; i--) {
            Object obj = mainPane.getAllFrames()[i];
            if (obj instanceof GraphicPanelForDTP) {
                GraphicPanelForDTP curTask = (GraphicPanelForDTP) mainPane.getAllFrames()[i];
                for (int j = 0; j < curTask.getTaskVec().size(); j++) {
                    deleteTaskActionForDTP((curTask.getTaskVec().get(j)).getTaskNo(), (curTask.getTaskVec().get(j))
                            .getHandleId());
                }
                curTask.closeSaveFile();
            } else {
                GraphicPanel curTask = (GraphicPanel) mainPane.getAllFrames()[i];
                curTask.closeSaveFile();
            }
        }

        mgrCenter.unRegister();

        if (timer != null) {
            timer.cancel();
        }

        mainPane = null;
    }

    /**
     * Called by the page to create a polling window; the work is queued on GuardThread and
     * createPollTask moves it on to the Swing thread.
     */
    public void jsCallBackstartPoll(final int monitorType, final String taskName, final String cmdParam,
            final String autoSaveFile, final String propArray, final String paramArray, final String headParam,
            final String jsWinId, final int cycle) {
        GuardThread.addRun(new Runnable() {
            public void run() {
                createPollTask(monitorType, taskName, cmdParam, autoSaveFile, propArray, paramArray, headParam,
                        jsWinId, cycle);
            }
        });
    }

    private void createPollTask(final int monitorType, final String taskName, final String cmdParam,
            final String autoSaveFile, final String propArray, final String paramArray, final String headParam,
            final String jsWinId, final int cycle) {

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // cmdParam uses the "name--value---name--value" form parsed by string2Map.
                    HashMap<String, String> cmdParaMap = (HashMap<String, String>) string2Map(cmdParam);
                    GraphicPanel taskPane = MonitorAdapterFactory.genViewAdapter(
                            new MonitorItemAdapter(monitorType), cmdParaMap, headParam, jsWinId, cycle, mgrCenter);
                    // A null panel from the factory means the type could not be built; the user
                    // gets the createErr message instead.
                    if (taskPane != null) {
                        ScreenToolKit.addKeyListener(taskPane, new MonitorF1Processor(monitorType, false));
                        addMonitorTask(taskPane, propArray, monitorType, autoSaveFile, taskName, paramArray);
                        if (!isLockedUp) {
                            ScreenToolKit.refreshLockScreenTimeOut(taskPane, MonitorViewApplet.this,
                                    "javaCallFreshLockTimeOut");
                            isLockedUp = true;
                        }
                    } else {
                        JOptionPane.showMessageDialog(MonitorViewApplet.slefApplet,
                                TraceResUtil.getString("createErr"), TraceResUtil.getString("MonitorViewApplet"),
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                } catch (Exception e) {
                    DebugTracer.trace(e);
                }
            }
        });
    }

    /**
     * Splits the page's property string into the MMF header text and key/value props on the panel.
     * propArray must contain "%%"; with no tag markers, "PRIVATE_PARAM=%%A=1;B=2%%" gives header
     * "PRIVATE_PARAM=%%A=1;B=2;TestResultType=2%%" and props A=1, B=2.
     */
    private void setPropArray(String propArray, GraphicPanel taskPane) {
        // For the header, only the tag literals are removed and the text between them is kept; the
        // header then ends with TestResultType 1 when the localized Frequency word occurs,
        // otherwise 2.
        String propArrayTemp = propArray.replaceAll("<M2000>", "");
        if (propArrayTemp.indexOf(TraceResUtil.getString("Frequency")) != -1) {
            propArrayTemp = propArrayTemp.substring(0, propArrayTemp.lastIndexOf("%%"))
                    + ";TestResultType=1" + "%%";
        } else {
            propArrayTemp = propArrayTemp.substring(0, propArrayTemp.lastIndexOf("%%"))
                    + ";TestResultType=2" + "%%";
        }
        taskPane.setMmfHeaderPrivateParam(propArrayTemp);

        int index1 = propArray.indexOf("<M2000>");
        // Adding 7, the length of the tag literal, makes index2 point just past the last tag, so
        // the props version drops everything from the first tag through the last one.
        int index2 = propArray.lastIndexOf("<M2000>") + 7;
        if (-1 != index1) {
            propArray = propArray.substring(0, index1) + propArray.substring(index2, propArray.length());
        }

        if (propArray.indexOf("%%") != -1) {
            // Strips a leading prefix of "PRIVATE_PARAM=%%" length and a trailing "%%", leaving
            // the ';'-separated pairs.
            propArray = propArray.substring("PRIVATE_PARAM=%%".length(),
                    propArray.length() - "%%".length());
        }
        String[] propArr = propArray.split(";");
        for (int i = 0; i < propArr.length; i++) {
            int index = propArr[i].indexOf("=");
            // Keeps only entries whose '=' is neither first nor last, so "=x", "C=" and entries
            // without '=' add no prop.
            if (index > 0 && index < propArr[i].length() - 1) {
                taskPane.addProps(propArr[i].substring(0, index), propArr[i].substring(index + 1));
            }
        }
    }

    /**
     * Sets up a new task window, shows it at the full size of the pane and records it in the combo
     * bookkeeping. Example: taskName "Flux", winId 4, paramInfo "" gives frame title "Flux(4)-[]"
     * and combo text "Flux(4)".
     */
    private void addMonitorTask(GraphicPanel graphicPanel, String nameArray, int monitorType, String autoSaveFile,
            String taskName, String paramInfo) {
        setPropArray(nameArray, graphicPanel);
        String callJSRefresh = "javaCallFreshLockTimeOut";
        ScreenToolKit.refreshLockScreenTimeOut(graphicPanel, MonitorViewApplet.getSlefApplet(), callJSRefresh);
        if (autoSaveFile != null && autoSaveFile.length() > 0) {
            graphicPanel.setAutoSaveFileName(autoSaveFile, taskName);
        }
        String titleName = taskName + "(" + winId + ")-[" + paramInfo + "]";
        graphicPanel.setTitle(titleName);
        graphicPanel.setClosable(true);
        graphicPanel.setMaximizable(true);
        graphicPanel.setIconifiable(true);
        graphicPanel.setResizable(true);
        int height = mainPane.getHeight();
        int width = mainPane.getWidth();
        graphicPanel.setSize(width, height);
        graphicPanel.setVisible(true);
        // Closing is routed to internalFrameClosing, which stops the tasks and cleans up before
        // disposing; a plain close would skip that.
        graphicPanel.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        graphicPanel.addInternalFrameListener(this);
        mainPane.add(graphicPanel, new CloseIcon(titleName));

        titleName = titleName.replaceAll("-\\[\\]", "");
        titleIndexList.add(graphicPanel.getWinId());
        winIdmap.put(graphicPanel.getWinId(), titleName);
        // The new frame is the last of getComponentCount, so inserting at count-1 keeps combo
        // items in step with the frames; titleIndexList gets the same winId at that position.
        this.titleComboBox.insertItemAt(titleName, mainPane.getComponentCount() - 1);
        this.titleComboBox.setSelectedIndex(mainPane.getComponentCount() - 1);
        winId++;
    }

    /**
     * Same window setup as addMonitorTask for frequency scan panels, without property parsing or
     * auto-save.
     */
    private void addScanMonitorTask(GraphicPanelFreqScan taskPanel, String taskName, String paramInfo) {
        String callJSRefresh = "javaCallFreshLockTimeOut";
        ScreenToolKit.refreshLockScreenTimeOut(taskPanel, MonitorViewApplet.getSlefApplet(), callJSRefresh);
        String title = taskName + "(" + winId + ")-[" + paramInfo + "]";
        taskPanel.setTitle(title);
        taskPanel.setClosable(true);
        taskPanel.setMaximizable(true);
        taskPanel.setIconifiable(true);
        taskPanel.setResizable(true);
        int height = mainPane.getHeight();
        int width = mainPane.getWidth();
        taskPanel.setSize(width, height);
        taskPanel.setVisible(true);
        taskPanel.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        taskPanel.addInternalFrameListener(this);
        mainPane.add(taskPanel, new CloseIcon(title));
        title = title.replaceAll("-\\[\\]", "");
        titleIndexList.add(taskPanel.getWinId());
        winIdmap.put(taskPanel.getWinId(), title);
        this.titleComboBox.insertItemAt(title, mainPane.getComponentCount() - 1);
        this.titleComboBox.setSelectedIndex(mainPane.getComponentCount() - 1);
        winId++;
    }

    /**
     * Called by the page to create a DTP window showing progress; on success the handshake timer
     * is started.
     */
    public void jsCallBackCreateTaskWithProgress(final String taskName, final int taskNo, final int handleId,
            final String autoSaveFile1, final String propInfo, final String paramInfo, final String headParam,
            final String jsWinId) {
        GuardThread.addRun(new Runnable() {
            public void run() {
                StringBuffer traceMsg = new StringBuffer();
                traceMsg = traceMsg.append(taskName).append(",paramInfo = " + paramInfo)
                        .append(",headParam = *****");
                DebugTracer.trace(1, MonitorViewApplet.MODULENAME,
                        "jsCallBackCreateTaskWithProgress()", "traceMsg: " + traceMsg.toString());
                // headParam is parsed the same "--"/"---" way; the trace replaces it with
                // asterisks.
                HashMap<String, String> cmdParaMap = (HashMap<String, String>) string2Map(headParam);
                GraphicPanelForDTP taskPane = MonitorAdapterFactory.genViewAdapterForProgress(taskNo, handleId,
                        cmdParaMap, headParam, jsWinId, mgrCenter, MonitorViewApplet.getSlefApplet());
                ArrayList<String> headParaVec = new ArrayList<String>();
                headParaVec.add(headParam);
                DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "jsCallBackCreateTaskWithProgress",
                        "paraMap = *****");
                if (taskPane != null) {
                    addMonitorTaskForProgress(taskPane, taskName, paramInfo, autoSaveFile1, propInfo);
                    startHandshake();
                } else {
                    JOptionPane.showMessageDialog(MonitorViewApplet.slefApplet,
                            TraceResUtil.getString("createErr"), TraceResUtil.getString("MonitorViewApplet"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
    }

    /**
     * DTP counterpart of addMonitorTask; it also applies the auto-save path and registers F1 help
     * under a fixed monitor type.
     */
    private void addMonitorTaskForProgress(GraphicPanelForDTP taskPaneForDTP, String taskName, String paramInfo,
            String autoSaveFile1, String nameArray) {
        setPropArray(nameArray, taskPaneForDTP);

        String callJSRefresh = "javaCallFreshLockTimeOut";
        ScreenToolKit.addKeyListener(taskPaneForDTP, new MonitorF1Processor(20703, false));
        ScreenToolKit.refreshLockScreenTimeOut(taskPaneForDTP, MonitorViewApplet.getSlefApplet(), callJSRefresh);

        if (autoSaveFile1 != null && autoSaveFile1.length() > 0) {

            // A name without a path separator is treated as relative and placed under the default
            // monitor folder.
            if (autoSaveFile1.indexOf(File.separator) == -1) {
                autoSaveFile1 = this.callJSGetDefaultPathForMonitor() + autoSaveFile1;
            }

            taskPaneForDTP.setAutoSaveFileForProgress(autoSaveFile1);
        }

        String title = taskName + "(" + winId + ")-[" + paramInfo + "]";
        taskPaneForDTP.setTitle(title);
        taskPaneForDTP.setClosable(true);
        taskPaneForDTP.setMaximizable(true);
        taskPaneForDTP.setIconifiable(true);
        taskPaneForDTP.setResizable(true);

        int height = mainPane.getHeight();
        int width = mainPane.getWidth();
        taskPaneForDTP.setSize(width, height);
        taskPaneForDTP.setVisible(true);
        taskPaneForDTP.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        taskPaneForDTP.addInternalFrameListener(this);
        // Uses the Container.add(String, Component) form, with the task name as the name.
        mainPane.add(taskName, taskPaneForDTP);

        title = title.replaceAll("-\\[\\]", "");
        titleIndexList.add(taskPaneForDTP.getWinId());
        winIdmap.put(taskPaneForDTP.getWinId(), title);
        this.titleComboBox.insertItemAt(title, mainPane.getComponentCount() - 1);
        this.titleComboBox.setSelectedIndex(mainPane.getComponentCount() - 1);

        winId++;
    }

    /**
     * Shows the page's result. A numeric code becomes "ErrFromNE" plus the text from
     * ErrorcodeDealCenter, split across lines, in an error dialog; anything else is shown as is in
     * an information dialog titled with the "strPrompt" text.
     */
    public void jsCallBackshowMsgDlg(final String returnCode) {
        final MonitorViewApplet applet = this;
        GuardThread.addRun(new Runnable() {
            public void run() {
                DebugTracer.trace(0, MonitorViewApplet.MODULENAME, "jsCallBackshowMsgDlg()",
                        "returnCode is: " + returnCode);

                String result = returnCode;
                String titles = TraceResUtil.getString("strPrompt");
                int types = JOptionPane.INFORMATION_MESSAGE;
                try {
                    Long.parseLong(returnCode);
                    result = TraceResUtil.getString("ErrFromNE")
                            + ErrorcodeDealCenter.getErrorCode(httpProtocol, mgrCenter.getIp(), mgrCenter.getPort(),
                                    mgrCenter.getSid(), mgrCenter.getCsrfcode(), returnCode);
                    result = StringUtils.separateStringWith(result, "\n");
                    titles = TraceResUtil.getString("error");
                    types = JOptionPane.ERROR_MESSAGE;
                } catch (NumberFormatException e) {
                    DebugTracer.trace(e);
                }

                JOptionPane.showMessageDialog(applet, result, titles, types);
            }
        });
    }

    /**
     * Creates an ordinary monitoring window. The metrology setting is stored in Constants at once,
     * before the queued work runs, so it affects whatever reads Constants afterwards.
     */
    public void jsCallBackCreateTask(final int monitorType, final String taskName, final int taskNo,
            final int handleId, final String autoSaveFile, final String nameArray, final String paramInfo,
            final String headParam, final String jsWinId, final String metrology) {
        Constants.setMetrology(metrology);

        GuardThread.addRun(new Runnable() {
            public void run() {

                StringBuffer traceMsg = new StringBuffer();
                traceMsg = traceMsg.append(taskName).append(",taskNo : " + taskNo)
                        .append(",handleId : " + handleId).append(",paramInfo = " + paramInfo)
                        .append(",nameArray = " + nameArray);
                tempTaskName = taskName;
                DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "jsCallBackCreateTask()",
                        "traceMsg: " + traceMsg.toString());
                HashMap<String, String> cmdParaMap = (HashMap<String, String>) string2Map(headParam);
                DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "jsCallBackCreateTask()",
                        "cmdParaMap: " + cmdParaMap.toString());
                // The handle's parsed head parameters go to MonitorMgrCenter before the panel is
                // built.
                mgrCenter.addHandlePropStr(handleId, cmdParaMap);

                GraphicPanel taskPane = MonitorAdapterFactory.genViewAdapter(
                        new MonitorItemAdapter(monitorType), taskNo, handleId, headParam, jsWinId, mgrCenter,
                        cmdParaMap);
                if (taskPane != null) {
                    // A "smoothFrameNum" key in the head parameters marks the repeater variant,
                    // which selects the "repeater" help entry.
                    if (cmdParaMap.containsKey("smoothFrameNum")) {
                        ScreenToolKit.addKeyListener(taskPane, new MonitorF1Processor(monitorType, true));
                    } else {
                        ScreenToolKit
                                .addKeyListener(taskPane, new MonitorF1Processor(monitorType, false));
                    }
                    addMonitorTask(taskPane, nameArray, monitorType, autoSaveFile, taskName, paramInfo);
                    // An abort that arrived before this window existed is replayed now that abort
                    // can find the window, then discarded.
                    Integer retCode = retCodeMaps.get(handleId);
                    DebugTracer.trace("retCode:" + retCode);
                    if (retCode != null) {
                        MonitorViewApplet.this.abort(handleId, retCode);
                        retCodeMaps.remove(handleId);
                    }
                    // The type that jsCallBackCreateTaskForScan passes does not start the
                    // handshake timer; every other type does.
                    if (20608 != monitorType) {
                        startHandshake();
                    }
                } else {
                    JOptionPane.showMessageDialog(MonitorViewApplet.slefApplet,
                            TraceResUtil.getString("createErr"), TraceResUtil.getString("MonitorViewApplet"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
    }

    /**
     * Creates a frequency scan window and starts its scan with the head parameters once the window
     * is in the pane.
     */
    public void jsCallBackCreateFreqScanTask(final String taskName, final int handleId, final String propInfo,
            final String paramInfo, final String headParam, final String jsWinId) {
        GuardThread.addRun(new Runnable() {
            public void run() {

                StringBuffer traceMsg = new StringBuffer();
                traceMsg = traceMsg.append(taskName).append(",paramInfo = " + paramInfo)
                        .append(",headParam = *****");
                DebugTracer.trace(1, MonitorViewApplet.MODULENAME,
                        "jsCallBackCreateFreqScanTask()", "traceMsg: " + traceMsg.toString());
                HashMap<String, String> cmdParaMap = (HashMap<String, String>) string2Map(headParam);
                GraphicPanelFreqScan taskPane = MonitorAdapterFactory.genViewAdapter(handleId,
                        cmdParaMap, headParam, jsWinId, mgrCenter, MonitorViewApplet.getSlefApplet());
                ArrayList<String> headParaVec = new ArrayList<String>();
                headParaVec.add(headParam);
                DebugTracer.trace(4, "FreScanEventHandler", "void setScanStructPara()",
                        "paraMap = *****");
                if (taskPane != null) {
                    addScanMonitorTask(taskPane, taskName, paramInfo);
                    taskPane.startScanTask(cmdParaMap, headParaVec);
                } else {
                    JOptionPane.showMessageDialog(MonitorViewApplet.slefApplet,
                            TraceResUtil.getString("createErr"), TraceResUtil.getString("MonitorViewApplet"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
    }

    public String callJSGetNeVersion() {
        return this.evalJS("javaCallBack_getNEVersion()");
    }

    /**
     * Sets the busy cursor before asking the page to stop the task.
     */
    public void callJSStopTask(int handleId) {
        setAppletCursorBusy(true);
        this.evalJS("javaCallBack_stopTask(\"" + handleId + "\")");
    }

    public void jsCallBackStopTask(int handleId) {
        jsCallBackStopTaskWithMsg(handleId, "");
    }

    /**
     * Puts the window holding the handle into the stopped state: menus disabled, msg shown through
     * stopAndShowError, task status 2 with the "stop" text.
     */
    public void jsCallBackStopTaskWithMsg(final int handleId, final String msg) {
        GuardThread.addRun(new Runnable() {
            public void run() {
                // The index refers to mainPane.getAllFrames(), which is what the next line reads.
                int index = getTaskIndex(handleId);
                if (index != -1) {
                    GraphicPanel curTask = (GraphicPanel) mainPane.getAllFrames()[index];
                    curTask.adjustMenuStatus(false);
                    curTask.stopAndShowError(msg);
                    curTask.setTaskStatus(handleId, 2);
                    curTask.setViewTaskStatus(handleId, TraceResUtil.getString("stop"));
                }
            }
        });
    }

    /**
     * Sets the busy cursor before asking the page to start the task.
     */
    public void callJSStartTask(int handleIds) {
        setAppletCursorBusy(true);
        this.evalJS("javaCallBack_startTask(\"" + handleIds + "\")");
    }

    // scan tasks use the MML session id shifted by 65535 as their handle
    public void callJSDeleteScanSession(int handleIds) {
        // Example: handle 65540 sends "5" to the page.
        this.evalJS("javaCallBack_DeleteScanSession(\"" + (handleIds - 65535) + "\")");
    }

    /**
     * Marks the task as running: menus enabled, status 1 with the "normal" text.
     */
    public void jsCallBackStartTask(final int handleId) {
        GuardThread.addRun(new Runnable() {
            public void run() {
                int index = getTaskIndex(handleId);
                if (index != -1) {
                    GraphicPanel curTask = (GraphicPanel) mainPane.getAllFrames()[index];
                    curTask.adjustMenuStatus(true);
                    curTask.setTaskStatus(handleId, 1);
                    curTask.setViewTaskStatus(handleId, TraceResUtil.getString("normal"));
                }
            }
        });
    }

    public void callJSAddTask(String jsWinId, int winIdTemp) {
        this.evalJS("javaCallBack_showDialog(\"" + jsWinId + "\",\"" + winIdTemp + "\")");
    }

    /**
     * Adds another subtask to the report window whose winId equals appletWinId.
     */
    public void jsCallBackAddRptTask(final int taskNo, final int handleId, final int appletWinId,
            final String headParam) {
        GuardThread.addRun(new Runnable() {
            public void run() {
                JInternalFrame[] frames = mainPane.getAllFrames();
                for (int i = 0; i < frames.length; i++) {
                    Object obj = frames[i];
                    if (obj instanceof GraphicPanelReport) {
                        GraphicPanelReport curTask = (GraphicPanelReport) obj;
                        if (curTask.getWinId() == appletWinId) {
                            curTask.addTask(taskNo, handleId, headParam);
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds a polling subtask to the poll window with the given winId. If any poll window already
     * holds a subtask with the same headParam, a message is shown and nothing is added.
     */
    public void jsCallBackaddPollTask(final String cmdParam, final int appletWinId, final String headParam) {
        GuardThread.addRun(new Runnable() {
            public void run() {
                HashMap<String, String> cmdParaMap = (HashMap<String, String>) string2Map(cmdParam);
                JInternalFrame[] frames = mainPane.getAllFrames();
                for (int i = 0; i < frames.length; i++) {
                    Object obj = frames[i];
                    if (obj instanceof GraphicPanelPoll) {
                        GraphicPanelPoll curTask = (GraphicPanelPoll) obj;
                        for (int j = 0; j < curTask.getTaskVec().size(); j++) {
                            MonitorTask tmpTask = (curTask.getTaskVec().get(j));
                            if (tmpTask.getHeadParaStr().equals(headParam)) {
                                jsCallBackShowMsgDlg(TraceResUtil.getString("sameParamCrt"));
                                return;
                            }
                        }
                        if (curTask.getWinId() == appletWinId) {
                            curTask.addTask(cmdParaMap, headParam);
                        }
                    }
                }
            }
        });

    }

    /**
     * Runs on the caller's thread and tells the page whether a task with the same head parameters
     * already exists for this type; returns the "sameParamCrt" text or null. Both strings must
     * contain "---".
     */
    public String jsCallBackIsTaskCreated(int monitorType, String headParam) {

        JInternalFrame[] frames = mainPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            GraphicPanel curTask = (GraphicPanel) frames[i];
            if (curTask.getMonitorType() == monitorType) {
                for (int j = 0; j < curTask.getTaskVec().size(); j++) {
                    MonitorTask tmpTask = (curTask.getTaskVec().get(j));
                    // Compares only what comes before the last "---": "a--1---b--2---t--9" is
                    // compared as "a--1---b--2".
                    int index = headParam.lastIndexOf("---");
                    int indextask = tmpTask.getHeadParaStr().lastIndexOf("---");
                    String tmpTaskHeadStr = tmpTask.getHeadParaStr().substring(0, indextask);
                    String jsHeadStr = headParam.substring(0, index);
                    if (tmpTaskHeadStr.equals(jsHeadStr)) {
                        return TraceResUtil.getString("sameParamCrt");
                    }
                }
            }
        }

        return null;
    }

    /**
     * Routes report data to the report window bound to the handle. The binary message is always
     * saved; a vector holding a single String is treated as a failure and only traced, otherwise
     * the data is drawn.
     */
    public void receiveDataMsg(final int handleId, final Vector<Object> dataVec, final byte[] binMsg,
            final String strMonitorType, final String failType) {
        // strMonitorType is split on "--" into the type list saved with the binary data.
        final String[] monitorTypeArr = strMonitorType.split("--");

        int winIdTemp = MonitorMgrCenter.getInstance().getWinIdByHandle(handleId);

        final int tmpHandle = handleId;
        final Vector<Object> tmpDataVec = dataVec;
        if (dataVec != null) {

            JInternalFrame[] frames = mainPane.getAllFrames();
            for (int i = 0; i < frames.length; i++) {
                Object obj = frames[i];
                if (obj instanceof GraphicPanelReport) {
                    final GraphicPanelReport curTask = (GraphicPanelReport) obj;
                    if (curTask.getWinId() == winIdTemp) {

                        // Saving and drawing touch Swing components, so they are posted to the
                        // event thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                curTask.saveBinData(binMsg, monitorTypeArr, curTask.getHeadParaMap());
                                if ((tmpDataVec.size() == 1) && (tmpDataVec.get(0) instanceof String)) {
                                    DebugTracer.trace("Send report fail, the dataVector's content is "
                                            + tmpDataVec.get(0));
                                } else {
                                    curTask.sendRptNotify(tmpHandle, tmpDataVec);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Routes DTP progress and data to its window. Progress is updated first even when dataVec is
     * null; a single String element goes to processFailRpt, otherwise the data is drawn.
     */
    public void receiveDataMsgForProgress(final int handleId, final List<Object> dataVec, final byte[] binMsg,
            final String monitorType, final String failType, final int parseDataIdx, final int totalSize,
            final String taskType) {

        int locWinId = mgrCenter.getWinIdByHandle(handleId);

        final String[] monitorTypeArr = taskType.split("--");

        final int tmpHandle = handleId;
        final List<Object> tmpDataVec = dataVec;

        for (int i = 0; i < mainPane.getAllFrames().length; i++) {
            Object obj = mainPane.getAllFrames()[i];
            if (obj instanceof GraphicPanelForDTP) {
                final GraphicPanelForDTP curTask = (GraphicPanelForDTP) obj;
                if (curTask.getWinId() == locWinId) {

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            curTask.handleProgressMessage(parseDataIdx, totalSize, failType);
                            if (tmpDataVec == null) {
                                return;
                            }
                            if (tmpDataVec.size() == 1 && tmpDataVec.get(0) instanceof String) {
                                processFailRpt(tmpDataVec.get(0), curTask, monitorType, failType, locWinId);
                            } else {
                                curTask.sendRptNotify(tmpHandle, tmpDataVec, parseDataIdx, totalSize, failType,
                                        binMsg, monitorTypeArr);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Only traces the fail type; the other arguments are not read here.
     */
    private void processFailRpt(Object failReason, GraphicPanelForDTP curTask, String monitorType, String failType,
            int handleId) {

        DebugTracer.trace("unknown monitor type or failType: " + failType);
    }

    /**
     * Routes FFT graph data to the report window for the handle, with the same single-String
     * failure rule as receiveDataMsg but without saving.
     */
    public void receiveFFTGraphMsg(final int handleId, final Vector<Object> dataVecFFT, final String failType) {

        int winIdTemp = MonitorMgrCenter.getInstance().getWinIdByHandle(handleId);
        final int tmpHandle = handleId;
        final Vector<Object> tmpDataVec = dataVecFFT;
        if (dataVecFFT != null) {
            JInternalFrame[] frames = mainPane.getAllFrames();
            for (int i = 0; i < frames.length; i++) {
                Object obj = frames[i];
                if (obj instanceof GraphicPanelReport) {
                    final GraphicPanelReport curFFTTask = (GraphicPanelReport) obj;

                    if (curFFTTask.getWinId() == winIdTemp) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                if ((tmpDataVec.size() == 1) && (tmpDataVec.get(0) instanceof String)) {
                                    DebugTracer.trace("Send report fail, the dataVector's content is "
                                            + tmpDataVec.get(0));
                                } else {
                                    curFFTTask.sendRptNotify(tmpHandle, tmpDataVec);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Saves FFT binary data in the report window for the handle, with a one-element empty type
     * list.
     */
    public void sendFFTSaveMsg(final int handleId, final byte[] binMsgFFT) {

        int winIdTemp = MonitorMgrCenter.getInstance().getWinIdByHandle(handleId);

        JInternalFrame[] frames = mainPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {

            Object obj = frames[i];
            if (obj instanceof GraphicPanelReport) {
                final GraphicPanelReport curTask = (GraphicPanelReport) obj;
                if (curTask.getWinId() == winIdTemp) {

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {

                            curTask.saveBinData(binMsgFFT, new String[] { "" }, curTask.getHeadParaMap());

                        }
                    });
                }
            }
        }
    }

    /**
     * Creates at most one timer; the first handshake runs five minutes after start, then every
     * five minutes. canelTimer drops the timer when the last window closes so a later task gets a
     * new one.
     */
    private void startHandshake() {
        if (timer == null) {
            timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    try {
                        // Runs on the Timer thread; exceptions are caught so one failing round
                        // does not end the timer.
                        callJSHandShake();
                    } catch (Exception e) {
                        DebugTracer.trace("Exception found in function MonitorViewApplet::startHandshake()");
                        DebugTracer.trace(e);
                    }
                }
            };


            // every five minutes
            timer.schedule(task, 1000 * 60 * 5, 1000 * 60 * 5);
        }
    }

    /**
     * Collects the handles of tasks that need a handshake from every window in data mode 0 and
     * sends them to the page with their count. Example: handles 5 and 9 give count 2 and "5,9".
     */
    private void callJSHandShake() {
        StringBuilder buffer = new StringBuilder();
        int count = 0;
        JInternalFrame[] frames = mainPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            Object obj = frames[i];
            if (obj instanceof GraphicPanelForDTP) {
                GraphicPanelForDTP curTask = (GraphicPanelForDTP) frames[i];
                if (0 == curTask.getDataMode()) {
                    List<MonitorTask> taskVec = curTask.getTaskVec();
                    for (int j = 0, size = taskVec.size(); j < size; j++) {
                        MonitorTask tmpTask = taskVec.get(j);
                        if (isNeedShakeHand(tmpTask)) {
                            buffer.append(tmpTask.getHandleId() + ",");
                            count++;
                            processShakeHandTimesForDTP(curTask, tmpTask);
                        }
                    }
                }
            } else {
                GraphicPanel curTask = (GraphicPanel) frames[i];
                if (0 == curTask.getDataMode()) {
                    List<MonitorTask> taskVec = curTask.getTaskVec();
                    for (int j = 0, size = taskVec.size(); j < size; j++) {
                        MonitorTask tmpTask = taskVec.get(j);
                        if (isNeedShakeHand(tmpTask)) {
                            buffer.append(tmpTask.getHandleId() + ",");
                            count++;
                            processShakeHandTimes(curTask, tmpTask);
                        }
                    }
                }
            }
        }
        if (buffer.length() > 0) {
            // Removes the trailing comma left by the loop.
            buffer.deleteCharAt(buffer.length() - 1);

            Object[] args = { Integer.valueOf(count), buffer.toString() };
            this.callJS("javaCallBack_shakehand", args);
        }
    }

    /**
     * Counts unanswered rounds for a DTP task. With no replies the count goes null, 1, 2, 3, and
     * on the fourth round the task gets status 6 with the "invalid" text and its entry is removed.
     */
    private void processShakeHandTimesForDTP(GraphicPanelForDTP curTask, MonitorTask monitorTask) {
        Integer shakeCount = map.get(monitorTask.getHandleId());
        DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "processShakeHandTimes()",
                "Send HandleId is: " + monitorTask.getHandleId() + " ,shakeCount : " + shakeCount
                        + " ,getTaskStatus : " + monitorTask.getTaskStatus());
        if (shakeCount == null) {
            map.put(monitorTask.getHandleId(), 1);
        } else if (shakeCount.intValue() >= 3) {
            curTask.setTaskStatus(monitorTask.getHandleId(), 6);
            curTask.setViewTaskStatus(monitorTask.getHandleId(), TraceResUtil.getString("invalid"));
            map.remove(monitorTask.getHandleId());
        } else {
            map.put(monitorTask.getHandleId(), shakeCount + 1);
        }
    }

    /**
     * Same counting as processShakeHandTimesForDTP for non-DTP panels.
     */
    private void processShakeHandTimes(GraphicPanel curTask, MonitorTask tmpTask) {
        Integer shakeCount = map.get(tmpTask.getHandleId());
        DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "processShakeHandTimes()",
                "Send HandleId is: " + tmpTask.getHandleId() + " ,shakeCount : " + shakeCount + " ,getTaskStatus : "
                        + tmpTask.getTaskStatus());
        if (shakeCount == null) {
            map.put(tmpTask.getHandleId(), 1);
        } else if (shakeCount.intValue() >= 3) {
            curTask.setTaskStatus(tmpTask.getHandleId(), 6);
            curTask.setViewTaskStatus(tmpTask.getHandleId(), TraceResUtil.getString("invalid"));
            map.remove(tmpTask.getHandleId());
        } else {
            map.put(tmpTask.getHandleId(), shakeCount + 1);
        }
    }

    /**
     * Statuses 1, 2 and 3 qualify; status 6, set when a task is marked invalid, does not, so
     * invalid tasks drop out of later rounds.
     */
    private boolean isNeedShakeHand(MonitorTask tmpTask) {
        return ((tmpTask.getTaskStatus() == 1)
                || (tmpTask.getTaskStatus() == 3) || (tmpTask.getTaskStatus() == 2));
    }

    /**
     * The page echoes the handles that answered; each count is reset to 1, so a task that keeps
     * answering never reaches the invalid threshold. Empty, null or "undefined" input is ignored.
     */
    public void jsCallBackShakeHand(final String handleId) {
        if (null == handleId || handleId.length() == 0 || "undefined".equals(handleId)) {
            return;
        }
        GuardThread.addRun(new Runnable() {
            public void run() {
                DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "jsCallBackShakeHand()",
                        "Back HandleId is: " + handleId);
                try {
                    if (handleId != null && handleId.split(",") != null) {
                        String[] array = handleId.split(",");
                        for (String str : array) {
                            // A non-numeric entry throws, is traced, and leaves the entries after
                            // it unchanged.
                            map.put(Integer.parseInt(str), 1);
                        }
                    }
                } catch (Exception e) {
                    DebugTracer.trace(e);
                }
            }
        });

    }

    /**
     * Returns every task handle of every window as a comma-separated list, or "" when there are
     * none.
     */
    public String getAllHandle() {
        StringBuilder result = new StringBuilder();
        JInternalFrame[] frames = mainPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            GraphicPanel curTask = (GraphicPanel) frames[i];
            List<MonitorTask> taskVec = curTask.getTaskVec();
            for (int j = 0; j < taskVec.size(); j++) {
                result.append(taskVec.get(j).getHandleId()).append(",");
            }
        }
        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    /**
     * Removes the window at the given frame index, which must also be its combo index; the
     * handshake map is passed to deleteAllTask.
     */
    public void deleteTask(int selectedIndex) {
        JInternalFrame[] frames = mainPane.getAllFrames();
        GraphicPanel curTask = (GraphicPanel) frames[selectedIndex];
        int winIds = curTask.getWinId();
        curTask.deleteAllTask(map);
        curTask.closeSaveFile();

        winIdmap.remove(winIds);
        this.titleComboBox.removeItemAt(selectedIndex);
        mainPane.remove(selectedIndex);
        setTitleComboBoxSelectIndex();
        canelTimer();
    }

    /**
     * Sends a stop_monitor POST as form fields joined by '&', csrfcode and session id last; the
     * reply is not read.
     */
    public void deleteTaskAction(final int taskNo, final int handle) {
        HttpSocketMgr socket = new HttpSocketMgr(sIp, nPort, httpProtocol, sessionId, "monitor");
        StringBuffer msgBody = new StringBuffer();
        msgBody.append("cmdid=").append("stop_monitor").append('&');
        msgBody.append("handle=").append(handle).append('&');
        msgBody.append("TaskId=").append(taskNo).append('&');
        msgBody.append("jugeAppletTunnel=").append(0).append('&');
        msgBody.append("csrfcode=").append(csrfcode).append('&');
        msgBody.append("_sid=").append(sessionId);

        socket.sendSynRequestNotCareResult("POST /api/bin/monitor", msgBody.toString(), proxyUser, proxyPWD);
        DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "deleteMonitorTaskAction",
                "Send Delete Cmd, handle and taskNo is: " + handle + "_" + taskNo);
        socket.release();
    }

    /**
     * Same stop request as deleteTaskAction with the Uid, TransactionId and CmdType values from
     * mgrCenter added before the CSRF code.
     */
    public void deleteTaskActionForDTP(final int taskNo, final int handle) {
        HttpSocketMgr socket = new HttpSocketMgr(sIp, nPort, httpProtocol, sessionId, "monitor");
        StringBuffer msgBody = new StringBuffer();
        msgBody.append("cmdid=").append("stop_monitor").append('&');
        msgBody.append("handle=").append(handle).append('&');
        msgBody.append("TaskId=").append(taskNo).append('&');
        msgBody.append("jugeAppletTunnel=").append(0).append('&');

        msgBody.append("Uid=" + mgrCenter.getUid() + "&");
        msgBody.append("TransactionId=" + mgrCenter.getTransId() + "&");
        msgBody.append("CmdType=" + mgrCenter.getCmdType() + "&");

        msgBody.append("csrfcode=").append(csrfcode).append('&');
        msgBody.append("_sid=").append(sessionId);

        socket.sendSynRequestNotCareResult("POST /api/bin/monitor", msgBody.toString(), this.proxyUser, proxyPWD);
        // the CSRF code and session id are left out of the trace
        String msg = msgBody.substring(0, msgBody.lastIndexOf("csrfcode="));
        DebugTracer.trace(1, "GraphicPanelWithProgress", "stopDtpMonitorTask()", "msgBody is: "
                + msg);
        socket.release();
    }

    public void callJSDeleteTask(int handleId) {
        this.evalJS("javaCallBack_deleteTask(\"" + handleId + "\")");
    }

    public void callJSDeleteTaskEx(int handleId) {
        this.evalJS("javaCallBack_deleteTaskEx(\"" + handleId + "\")");
    }

    public void callJSDeleteFDRTask(int handleId) {
        this.evalJS("javaCallBack_deleteFDRTask(\"" + handleId + "\")");
    }

    public void callJSDeleteScanTask(int handleId) {
        // Scan handles are stored as session id plus 65535, so the page gets the session id back.
        this.evalJS("javaCallBack_deleteScanTask(\"" + (handleId - 65535) + "\")");
    }

    public void callJSDeletePollTask(int count) {
        this.evalJS("javaCallBack_deletePollTask(\"" + count + "\")");
    }

    /**
     * Parses "name--value" pairs joined by "---": "a--1---b--2" gives {a=1, b=2}. Pairs without
     * "--" are skipped, parts after the second are ignored, a repeated name keeps its last value,
     * and null or empty input gives an empty map.
     */
    private Map<String, String> string2Map(String cmdParam) {
        HashMap<String, String> paramMap = new HashMap<String, String>();

        if (null == cmdParam || cmdParam.length() == 0) {
            return paramMap;
        }
        String[] paraNameArray = cmdParam.split("---");
        for (int i = 0; i < paraNameArray.length; i++) {
            String[] paraArray = paraNameArray[i].split("--");
            if (paraArray.length >= 2) {
                paramMap.put(paraArray[0], paraArray[1]);
            }
        }
        return paramMap;
    }

    /**
     * Maps the handle to its winId through MonitorMgrCenter and returns the position of that
     * window in mainPane.getAllFrames(), or -1.
     */
    private int getTaskIndex(int handleId) {
        int winIdTemp = MonitorMgrCenter.getInstance().getWinIdByHandle(handleId);
        JInternalFrame[] frames = mainPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            if (((GraphicPanel) frames[i]).getWinId() == winIdTemp) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like jsCallBackshowMsgDlg, but non-numeric input is used as a resource key, and the dialog
     * always has the applet title and the information icon.
     */
    public void jsCallBackShowMsgDlg(final String returnCode) {
        final MonitorViewApplet applet = this;
        GuardThread.addRun(new Runnable() {
            public void run() {
                DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "jsCallBackshowMsgDlg()",
                        "returnCode is: " + returnCode);

                String result = returnCode;
                try {
                    Long.parseLong(returnCode);
                    result = TraceResUtil.getString("ErrFromNE")
                            + ErrorcodeDealCenter.getErrorCode(httpProtocol, mgrCenter.getIp(), mgrCenter.getPort(),
                                    mgrCenter.getSid(), mgrCenter.getCsrfcode(), returnCode);
                } catch (NumberFormatException e) {
                    DebugTracer.trace(e);
                    result = TraceResUtil.getString(result);
                }

                JOptionPane.showMessageDialog(applet, result, TraceResUtil.getString("MonitorViewApplet"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }

    /**
     * Builds the top bar in one GridBagLayout row: title label, titleComboBox (the only column
     * given weight, so it takes the spare width), window label and arrangement combo; the desktop
     * pane fills the center.
     */
    public void jbinit(String filePath) {

        Border border = BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151));
        JPanel titlePanel = new JPanel();
        titlePanel.setBorder(border);
        titlePanel.setLayout(new GridBagLayout());

        JLabel label = new JLabel(TraceResUtil.getString("monitorTitle"));
        label.setPreferredSize(new Dimension(120, 20));
        titlePanel.add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(4, 2, 2, 4), 0, 0));

        titlePanel.add(titleComboBox,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(4, 2, 2, 4), 0, 0));

        this.titleComboBox.setFocusable(false);

        JLabel window = new JLabel(TraceResUtil.getString("window"));

        window.setPreferredSize(new Dimension(70, 20));
        titlePanel.add(window, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 2, 2, 4), 0, 0));

        winComboBox = new JComboBox();
        winComboBox.setPreferredSize(new Dimension(120, 20));
        winManger.addWinComboBoxListener(winComboBox, mainPane);

        // These four texts are what the resize listener compares against, so the items and those
        // checks must match.
        winComboBox.addItem(TraceResUtil.getString("default"));
        winComboBox.addItem(TraceResUtil.getString("cascade"));
        winComboBox.addItem(TraceResUtil.getString("horizontal"));
        winComboBox.addItem(TraceResUtil.getString("vertical"));
        winComboBox.setRenderer(new ComboBoxRender());
        titlePanel.add(winComboBox, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(4, 2, 2, 4), 0, 0));

        mainPane.setBackground(new Color(238, 238, 238));
        this.add(titlePanel, BorderLayout.NORTH);
        this.add(mainPane, BorderLayout.CENTER);
    }

    /**
     * F1 handler that picks a help id from helpKeyMap by monitor type and asks the page to show
     * it.
     */
    private class MonitorF1Processor implements F1HelpProcessor {
        private int monitorType;

        /**
         * Set when the head parameters contained "smoothFrameNum"; it overrides the type-based
         * choice with the "repeater" entry.
         */
        private boolean isRepeater;

        public MonitorF1Processor(int monitorType, boolean isRepeater) {
            this.monitorType = monitorType;
            this.isRepeater = isRepeater;
        }

        public void processF1(Component comp) {
            try {
                String helpId;
                // In a tabbed pane, the selected tab's own monitor type is used and "0" when no
                // tab is selected; otherwise the type given to the constructor is used.
                if (comp instanceof CloseableTabbedPane) {
                    CloseableTabbedPane taskPane = (CloseableTabbedPane) comp;
                    GraphicPanel graphPane = (GraphicPanel) taskPane.getSelectedComponent();
                    if (null == graphPane) {
                        helpId = helpKeyMap.get("0");
                    } else {
                        int type = graphPane.getMonitorType();
                        if (isRepeater) {
                            helpId = helpKeyMap.get("repeater");
                        } else if (MonitorViewApplet.this.evalJS("appletGetTransPortTaskName()").equals(
                                tempTaskName)) {
                            helpId = helpKeyMap.get(LongParser.getUIntFromInt(type)
                                    + "_TransPortFluxMonitor");
                        } else if (MonitorViewApplet.this.evalJS("appletGetTransLinkTaskName()").equals(
                                tempTaskName)) {
                            helpId = helpKeyMap.get(LongParser.getUIntFromInt(type)
                                    + "_TransLinkFluxMonitor");
                        } else {
                            helpId = helpKeyMap.get(String.valueOf(LongParser.getUIntFromInt(type)));
                        }
                    }
                } else {
                    if (isRepeater) {
                        helpId = helpKeyMap.get("repeater");
                    } else if (MonitorViewApplet.this.evalJS("appletGetTransPortTaskName()").equals(
                            tempTaskName)) {
                        helpId = helpKeyMap.get(LongParser.getUIntFromInt(monitorType)
                                + "_TransPortFluxMonitor");
                    } else if (MonitorViewApplet.this.evalJS("appletGetTransLinkTaskName()").equals(
                            tempTaskName)) {
                        helpId = helpKeyMap.get(LongParser.getUIntFromInt(monitorType)
                                + "_TransLinkFluxMonitor");
                    } else {
                        helpId = helpKeyMap.get(String.valueOf(LongParser.getUIntFromInt(monitorType)));
                    }
                }

                // A missing key leaves helpId null, which is still passed to the page.
                MonitorViewApplet.this.callJS("appletCallF1Help", new Object[] { helpId });
            } catch (RuntimeException e) {
                DebugTracer.trace(e);
            }
        }
    }

    /**
     * Queued on GuardThread, then moved to the Swing thread because the chooser is a dialog.
     */
    public void jsCallBackShowFileChooseDlg(final String fileName, final String saveType) {
        GuardThread.addRun(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showFileChooserForMonitor(fileName, saveType);
                    }
                });
            }
        });
    }

    /**
     * Lets the user pick a save path and sends it to the page; javaCallBack_setStatus is called
     * afterwards in every case, including cancel and failure.
     */
    private void showFileChooserForMonitor(String fileName, String saveType) {

        try {
            FileChooserForMonitorOrTrace chooseFileDig = new FileChooserForMonitorOrTrace(
                    callJSGetDefaultPathForMonitor(), MonitorViewApplet.this);
            String savePath = chooseFileDig.showFileChooserDig(fileName, saveType);
            if (savePath != null) {
                // Backslashes are doubled for the JavaScript string literal: C:\a becomes C:\\a.
                this.evalJS("javaCallBack_showFilePath(\"" + savePath.replace("\\", "\\\\") + "\")");
            }
        } catch (Exception e) {
            DebugTracer.trace(e);
        }

        try {
            this.evalJS("javaCallBack_setStatus()");
        } catch (Exception e) {
            DebugTracer.trace(e);
        }
    }

    public static MonitorViewApplet getSlefApplet() {
        return slefApplet;
    }

    /**
     * Appends "monitor" and the platform separator to the page's cookie path, giving the folder
     * used for relative auto-save names.
     */
    public String callJSGetDefaultPathForMonitor() {
        String cookiePath = this.evalJS("jse.topWin.WebLMT.getCookiePath()");
        return new StringBuffer().append(cookiePath).append("monitor").append(File.separator).toString();
    }

    /**
     * Keeps the combo and tempTaskName in step with the frame the user activated; iconified frames
     * and frames missing from titleIndexList are ignored.
     */
    public void internalFrameActivated(InternalFrameEvent arg0) {

        GraphicPanel f = (GraphicPanel) arg0.getSource();
        int wid = f.getWinId();
        DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "internalFrameActivated", "winId:"
                + wid + ", frame: " + f.getTitle());
        if (f.isIcon()) {
            return;
        }

        int index = getListIndexByWid(wid);

        if (-1 == index) {
            return;
        }

        String itemAt = (String) titleComboBox.getItemAt(index);

        // The task name is the item text before '(': "Flux(4)" gives "Flux".
        int leftBracketIndex = itemAt.indexOf("(");
        if (leftBracketIndex != -1) {
            tempTaskName = itemAt.substring(0, leftBracketIndex);
        } else {
            tempTaskName = itemAt;
        }

        titleComboBox.setSelectedIndex(index);

    }

    public void internalFrameClosed(InternalFrameEvent arg0) {
    }

    public void internalFrameDeactivated(InternalFrameEvent arg0) {
    }

    /**
     * Frames use DO_NOTHING_ON_CLOSE, so this is where a user close stops the tasks and removes
     * the window.
     */
    public void internalFrameClosing(InternalFrameEvent arg0) {
        deleteTask(arg0);
    }

    /**
     * Reselects the restored frame's combo item.
     */
    public void internalFrameDeiconified(InternalFrameEvent arg0) {
        GraphicPanel g = (GraphicPanel) arg0.getSource();
        int wid = g.getWinId();

        int index = getListIndexByWid(wid);

        if (-1 == index) {
            return;
        }

        titleComboBox.setSelectedIndex(index);
    }

    public void internalFrameIconified(InternalFrameEvent arg0) {
    }

    public void internalFrameOpened(InternalFrameEvent arg0) {

    }

    /**
     * Re-tiles the frames by the arrangement chosen in winComboBox when the pane height changes;
     * width-only changes are ignored.
     */
    public void addMonitorConListener() {
        this.mainPane.addComponentListener(new ComponentListener() {
            public void componentShown(ComponentEvent arg0) {
            }

            public void componentResized(ComponentEvent arg0) {

                if (mainPaneHeight == mainPane.getHeight()) {
                    return;
                }
                String monitorSelectItem = (String) winComboBox.getSelectedItem();
                if (monitorSelectItem.equals(TraceResUtil.getString("cascade"))) {
                    winManger.setCSize(mainPane);
                } else if (monitorSelectItem.equals(TraceResUtil.getString("horizontal"))) {
                    winManger.setHSize(mainPane);
                } else if (monitorSelectItem.equals(TraceResUtil.getString("vertical"))) {
                    winManger.setVSize(mainPane);
                } else if (monitorSelectItem.equals(TraceResUtil.getString("default"))) {
                    winManger.bigWindowFrame(mainPane);
                } else {
                    // An unknown selection returns before mainPaneHeight is updated, so the next
                    // resize tries again.
                    return;
                }
                mainPaneHeight = mainPane.getHeight();

            }

            public void componentMoved(ComponentEvent arg0) {
            }

            public void componentHidden(ComponentEvent arg0) {
            }
        });
    }

    /**
     * Maps a combo index to its frame through titleIndexList. A -1 index from an empty combo
     * throws in get and is caught, so it returns null like an out-of-range index or a missing
     * frame.
     */
    private GraphicPanel getFrame(int index) {
        if (index >= titleIndexList.size()) {
            return null;
        }
        Integer curWinId;
        try {
            curWinId = titleIndexList.get(index);
        } catch (Exception e) {
            return null;
        }
        JInternalFrame[] frames = mainPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            GraphicPanel frame = (GraphicPanel) frames[i];
            if (frame.getWinId() == curWinId) {
                return frame;
            }
        }
        return null;
    }

    /**
     * Order: stop the window's tasks, close its save file, dispose it, then remove its winIdmap,
     * titleIndexList and combo entries. A winId missing from titleIndexList ends after disposal.
     */
    public void deleteTask(InternalFrameEvent e) {
        GraphicPanel frame = (GraphicPanel) e.getSource();
        if (null == frame) {
            return;
        }

        frame.deleteAllTask(map);
        frame.closeSaveFile();
        frame.dispose();

        mainPane.validate();

        int wId = frame.getWinId();
        int selectedIndex = getListIndexByWid(wId);

        if (-1 == selectedIndex) {
            return;
        }

        this.winIdmap.remove(Integer.valueOf(wId));
        this.titleIndexList.remove(selectedIndex);
        this.titleComboBox.removeItemAt(selectedIndex);
        setTitleComboBoxSelectIndex();
        // Runs last so the frame count it checks reflects the disposal.
        canelTimer();
    }

    /**
     * Selects the last combo item and takes its text before '(' as tempTaskName, then empties the
     * combo if no frames remain.
     */
    private void setTitleComboBoxSelectIndex() {
        int itemCount = this.titleComboBox.getItemCount();
        if (itemCount > 0) {
            this.titleComboBox.setSelectedIndex(itemCount - 1);
            String itemAt = (String) titleComboBox.getItemAt(itemCount - 1);

            int leftBracketIndex = itemAt.indexOf("(");
            if (leftBracketIndex != -1) {
                tempTaskName = itemAt.substring(0, leftBracketIndex);
            } else {
                tempTaskName = itemAt;
            }
        }
        ckeckTitleFrame();
    }

    private void ckeckTitleFrame() {
        if (this.mainPane.getAllFrames().length == 0) {
            this.titleComboBox.removeAllItems();
        }
    }

    private int getListIndexByWid(int wId) {
        return titleIndexList.indexOf(wId);
    }

    /**
     * A cancelled java.util.Timer cannot be rescheduled, so the field is cleared and
     * startHandshake creates a new one.
     */
    private void canelTimer() {
        if (0 == mainPane.getAllFrames().length && null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Creates titleComboBox; choosing an item brings its frame forward through WindowManger, and
     * the tooltip shows the full title, which may not fit the 120-pixel box.
     */
    public void initViewInfo() {
        this.titleComboBox = new JComboBox();
        this.titleComboBox.setPreferredSize(new Dimension(120, 20));
        this.titleComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int titleIndex = titleComboBox.getSelectedIndex();
                GraphicPanel frame = getFrame(titleIndex);

                if (null == frame) {
                    return;
                }

                winManger.setFrameAttribute(frame);
            }
        });

        this.titleComboBox.addMouseListener(new MouseAdapter() {

            public void mouseEntered(MouseEvent mouseevent) {
                titleComboBox.setToolTipText((String) titleComboBox.getSelectedItem());
            }

            public void mouseExited(MouseEvent mouseevent) {
                titleComboBox.setToolTipText("");
            }

        });

        ScreenToolKit.refreshLockScreenTimeOut(this, this, "javaCallFreshLockTimeOut");
    }

    /**
     * Returns "http:" when the page call throws; isHttps compares against the same
     * colon-terminated form.
     */
    public String callJSGetHttp() {

        try {
            String strHttp = this.evalJS("javaCallBackGetHttp()");
            return strHttp;
        } catch (Exception ex) {
            DebugTracer.trace(ex);
            return "http:";
        }
    }

    /**
     * Returns "" when no page window is available; a non-String result from the page throws
     * ClassCastException.
     */
    public String evalJS(String command) {
        String result = "";
        JSObject jsObj = JSObject.getWindow(this);
        if (null != jsObj) {
            result = (String) jsObj.eval(command);
        }

        return result;
    }

    /**
     * Reads alternating keys and values joined by "-_-": "k1-_-v1-_-k2-_-v2" gives {k1=v1, k2=v2};
     * an odd last element is ignored.
     */
    public void initHelpKeyMap() {
        helpKeyMap.clear();
        try {
            String helpIds = this.evalJS("appletGetHelpId()");
            String[] idArray = helpIds.split("-_-");
            for (int i = 0; i < idArray.length / 2; i++) {
                helpKeyMap.put(idArray[i * 2], idArray[i * 2 + 1]);
            }
        } catch (RuntimeException e) {
            DebugTracer.trace(e);
        }
    }


    public String callJSGetIPAddr() {
        return this.evalJS("javaCallBack_getIP()");
    }

    private String callJSGetSessionId() {
        return this.evalJS("javaCallBack_getSid()");
    }

    private String callJSGetCsrfCode() {
        return this.evalJS("javaCallBack_getCsrfCode()");
    }

    public String callJSGetProxyUser() {
        return this.evalJS("javaCallgetProxyUser()");

    }

    public String callJSGetProxyPWD() {
        return this.evalJS("javaCallgetProxyPWD()");
    }


    public Object callJS(String command, Object[] args) {
        Object result = null;

        JSObject jsObj = JSObject.getWindow(this);
        if (null != jsObj) {
            result = jsObj.call(command, args);
        }

        return result;
    }

    public void jsCallBackSetCursorBusy(boolean status) {
        ScreenToolKit.setComponentCursorBusySafely(this, status);
    }

    public void setAppletCursorBusy(boolean status) {
        ScreenToolKit.setComponentCursorBusySafely(this, status);
    }

    public static String getNeVersion() {
        return neVersion;
    }

    /**
     * Returns 0 when the page value is missing or outside the byte range -128..127.
     */
    public byte callJSGetNeType() {
        byte neType = 0;
        try {
            neType = Byte.parseByte(this.evalJS("javaCallBack_getNeType()"));
        } catch (Exception ex) {
            DebugTracer.trace("callJSGetNeType error! The cause is " + ex);
        }
        return neType;
    }

    /**
     * Climbs the parent chain to the first Frame; the applet must have a Frame ancestor, or
     * getParent eventually returns null and the loop throws.
     */
    public Frame getParentFrame() {
        Component parentFrame = this.getParent();

        while (!(parentFrame instanceof Frame)) {
            parentFrame = parentFrame.getParent();
        }

        return (Frame) parentFrame;
    }

    /**
     * Returns 0 on failure; init assigns this result, so the field default of 80 does not survive
     * a failure.
     */
    public int callJSGetPort() {
        int port = 0;
        try {
            String strPort = this.evalJS("javaCallBack_getPort()");
            port = Integer.parseInt(strPort);
        } catch (Exception ex) {
            DebugTracer.trace("callJSGetPort error: " + ex);
        }
        return port;
    }

    public String callJSGetLanguage() {
        return this.evalJS("javaCallBack_getLanguage()");
    }


    /**
     * Creates a window for an AAS report given as ';'-separated fields, of which at least nine are
     * needed. Fields 2, 3, 6 and 7 are comma lists of paired values that are cleaned before the
     * panel and MonitorMgrCenter use them.
     */
    public void jsCallCreateAASTask(final int monitorType, final String taskName, final int taskNo,
            final int handleId, final String aasStr, final String autoSaveFile, final String nameArray,
            final String paramInfo, final String headParam, final String jsWinId, final String metrology) {
        Constants.setMetrology(metrology);

        GuardThread.addRun(new Runnable() {
            public void run() {
                String[] aasStrList = aasStr.split(";");
                String[] hData = aasStrList[2].split(",");
                String[] vData = aasStrList[3].split(",");

                // values are signed 16-bit, clamped to [-5000, 0]
                StringBuffer strHData = new StringBuffer("");
                StringBuffer strVData = new StringBuffer("");
                for (int i = 0; i < hData.length; i++) {
                    // Each value keeps its low 16 bits as a signed short and is clamped to [-5000,
                    // 0]: "65535" becomes -1, "60000" becomes -5536 and then -5000, "100" becomes
                    // 0. vData must hold at least as many values as hData.
                    short hNum = (short) (0xFFFF & Integer.valueOf(hData[i]).intValue());
                    short vNum = (short) (0xFFFF & Integer.valueOf(vData[i]).intValue());
                    hNum = hNum > 0 ? (short) 0 : hNum;
                    hNum = hNum < -5000 ? (short) -5000 : hNum;

                    vNum = vNum > 0 ? (short) 0 : vNum;
                    vNum = vNum < -5000 ? (short) -5000 : vNum;
                    strHData.append(String.valueOf(hNum)).append(",");
                    strVData.append(String.valueOf(vNum)).append(",");
                }

                // Rebuilt as fields 0 and 1, cleaned 2 and 3, then 4 and 5; each cleaned list
                // keeps its trailing comma.
                String aasStrNew = aasStrList[0] + ";" + aasStrList[1] + ";" + strHData.toString() + ";"
                        + strVData.toString() + ";" + aasStrList[4] + ";" + aasStrList[5] + ";";

                hData = aasStrList[6].split(",");
                vData = aasStrList[7].split(",");
                strHData = new StringBuffer("");
                strVData = new StringBuffer("");
                for (int i = 0; i < hData.length; i++) {
                    short hNum = (short) (0xFFFF & Integer.valueOf(hData[i]).intValue());
                    short vNum = (short) (0xFFFF & Integer.valueOf(vData[i]).intValue());
                    hNum = hNum > 0 ? (short) 0 : hNum;
                    hNum = hNum < -5000 ? (short) -5000 : hNum;

                    vNum = vNum > 0 ? (short) 0 : vNum;
                    vNum = vNum < -5000 ? (short) -5000 : vNum;
                    strHData.append(String.valueOf(hNum)).append(",");
                    strVData.append(String.valueOf(vNum)).append(",");
                }

                // Field 8 ends the string without a ';', and fields after it are dropped.
                aasStrNew = aasStrNew + strHData.toString() + ";" + strVData.toString() + ";" + aasStrList[8];


                StringBuffer massage = new StringBuffer();
                massage = massage.append(taskName).append(",handleId : " + handleId)
                        .append(",paramInfo = " + paramInfo).append(",nameArray = " + nameArray);
                DebugTracer.trace(1, MonitorViewApplet.MODULENAME, "jsCallBackCreateTask()",
                        "traceMsg: " + massage.toString());
                GraphicPanel taskPaneAAS = MonitorAdapterFactory.genViewAdapterToAAS(new MonitorItemAdapter(
                        monitorType), taskNo, handleId, aasStrNew, headParam, jsWinId, mgrCenter);
                if (taskPaneAAS != null) {
                    // The parked abort code is read before the window is added and replayed after
                    // it exists.
                    Integer retCode = retCodeMaps.get(handleId);
                    ScreenToolKit.addKeyListener(taskPaneAAS, new MonitorF1Processor(monitorType, false));
                    addMonitorTask(taskPaneAAS, nameArray, monitorType, autoSaveFile, taskName, paramInfo);
                    DebugTracer.trace("retCode:" + retCode);
                    if (retCode != null) {
                        retCodeMaps.remove(handleId);
                        MonitorViewApplet.this.abort(handleId, retCode);
                    }
                    startHandshake();
                } else {
                    JOptionPane.showMessageDialog(MonitorViewApplet.slefApplet,
                            TraceResUtil.getString("createErr"), TraceResUtil.getString("MonitorViewApplet"),
                            JOptionPane.INFORMATION_MESSAGE);
                }
                MonitorMgrCenter monitorMgrCenter = MonitorMgrCenter.getInstance();
                // Handed to MonitorMgrCenter after either branch.
                monitorMgrCenter.processAASNormalRpt(aasStrNew, handleId);
            }
        });
    }

    /**
     * Report routing for AAS data; the saved binary is the AAS string encoded with the platform
     * default charset.
     */
    public void receiveAASDataMsg(int handleId, Vector<Object> dataVec, String aasStr, String strMonitorType,
            String failType) {
        final String[] monitorTypeArr = strMonitorType.split("--");
        final byte[] binMsg = aasStr.getBytes();
        final int tmpHandle = handleId;

        int winIdTemp = MonitorMgrCenter.getInstance().getWinIdByHandle(handleId);
        final Vector<Object> tmpDataVec = dataVec;
        if (null != dataVec) {
            JInternalFrame[] jFrames = mainPane.getAllFrames();
            for (int i = 0; i < jFrames.length; i++) {
                Object obj = jFrames[i];
                if (obj instanceof GraphicPanelReport) {
                    final GraphicPanelReport task = (GraphicPanelReport) obj;
                    if (task.getWinId() == winIdTemp) {

                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                task.saveAASBinData(binMsg, monitorTypeArr, task.getHeadParaMap());
                                if (1 == tmpDataVec.size() && tmpDataVec.get(0) instanceof String) {
                                    DebugTracer.trace("Send report fail, the dataVector's content is "
                                            + tmpDataVec.get(0));
                                } else {
                                    task.sendRptNotify(tmpHandle, tmpDataVec);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
    


    /**
     * Opens a scan window: the handle is the session id plus 65535 ("3" gives 65538), task number
     * -1, and scanStr is passed as the head parameters. Empty metrology and jsWinId are passed on.
     */
    public void jsCallBackCreateTaskForScan(final String mmlSessionId, final String scanStr,
            final String filepath, final String paraminfo, final String propInfo) {
        int handleID = Integer.valueOf(mmlSessionId) + 65535;
        jsCallBackCreateTask(20608, getString("Scan_Name"), -1, handleID, filepath, propInfo,
                paraminfo, scanStr, "", "");
    }

    protected String getString(String key) {
        return TraceResUtil.getString(key);
    }

    /**
     * Uses the same session-id-plus-65535 handle so the report reaches the window created by
     * jsCallBackCreateTaskForScan.
     */
    public void jsCallBackDrawForScan(final String str, final String mmlSessionId, final String filePath) {
        int handleID = Integer.valueOf(mmlSessionId) + 65535;
        MonitorMgrCenter monitorMgrCenter = MonitorMgrCenter.getInstance();
        monitorMgrCenter.processNormalRptForScan(str, 20608, handleID, MonitorViewApplet.this,
                mmlSessionId, filePath);
    }

    /**
     * Merges a scan batch into the session's history. The first batch stores two clones per name;
     * later batches append one clone to known names and start two-clone entries for new ones.
     * Example: [A,B] then [A,C] gives A:[a1,a1,a2], B:[b1,b1], C:[c2,c2].
     */
    private void setDataVecSaoMiao(Vector<Object> dataVec, String mmlSessionId) {

        HashMap<String, Vector<Object>> totaldataVec = dataVecForScan.get(mmlSessionId);

        Vector<Object> dataVectem = new Vector<Object>();
        dataVectem.addAll(dataVec);

        // A LinkedHashMap keeps the names in first-seen order; every non-null element must be a
        // MonitorDataStruct.
        if ((totaldataVec == null) || totaldataVec.isEmpty()) {
            LinkedHashMap<String, Vector<Object>> maptem = new LinkedHashMap<String, Vector<Object>>();
            for (int i = 0; i < dataVec.size(); i++) {
                Vector<Object> dataVecTem = new Vector<Object>();
                if (null != dataVec.get(i)) {
                    MonitorDataStruct dataStruct = (MonitorDataStruct) (dataVec.get(i));

                    dataVecTem.add(dataStruct.cloneObject());
                    dataVecTem.add(dataStruct.cloneObject());

                    maptem.put(dataStruct.getDataName(), dataVecTem);
                }
            }

            dataVecForScan.put(mmlSessionId, maptem);

        } else {
            addAlreadydataVec(totaldataVec, dataVectem, dataVec);
            addOtherdataVec(totaldataVec, dataVectem);
        }

    }

    /**
     * For each stored name, appends a clone of the first batch element with that name and removes
     * it from dataVectem, so addOtherdataVec only sees names not stored yet.
     */
    public void addAlreadydataVec(HashMap<String, Vector<Object>> totaldataVec, Vector<Object> dataVectem,
            Vector<Object> dataVec) {

        Iterator iter = totaldataVec.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Vector<Object> val = (Vector<Object>) entry.getValue();
            String entrykey = (String) entry.getKey();

            if ((dataVec != null) && !dataVec.isEmpty()) {
                for (int j = 0; j < dataVec.size(); j++) {
                    if (null != dataVec.get(j)) {
                        MonitorDataStruct dataStruct = (MonitorDataStruct) (dataVec.get(j));

                        if (entrykey.equals(dataStruct.getDataName())) {
                            dataVectem.remove(dataStruct);
                            val.add(dataStruct.cloneObject());
                            break;
                        }

                    }
                }
            }
        }
    }

    /**
     * Stores each remaining element under its name as a new two-clone vector, replacing any vector
     * already kept under that name.
     */
    public void addOtherdataVec(HashMap<String, Vector<Object>> totaldataVec, Vector<Object> dataVectem) {

        if (null != dataVectem && !dataVectem.isEmpty()) {

            for (int k = 0; k < dataVectem.size(); k++) {
                Vector<Object> dataVecTem = new Vector<Object>();
                if (null != dataVectem.get(k)) {
                    MonitorDataStruct dataStruct = (MonitorDataStruct) (dataVectem.get(k));

                    dataVecTem.add(dataStruct.cloneObject());
                    dataVecTem.add(dataStruct.cloneObject());

                    totaldataVec.put(dataStruct.getDataName(), dataVecTem);
                }

            }
        }

    }

    /**
     * Drops a session's history when the first element's text is "Success"; an empty vector
     * changes nothing.
     */
    public void deleteDataVecSaoMiao(Vector<Object> dataVec, String mmlSessionId) {
        if (null != dataVecForScan && !dataVec.isEmpty()
                && "Success".equals(dataVec.get(0).toString())) {
            dataVecForScan.remove(mmlSessionId);
        }

    }

    /**
     * Merges the batch, then posts to the scan's report window both the latest batch and the whole
     * history for the session; the binary is saved only when filePath is not empty.
     */
    public void receiveDataMsgForScan(int handleId, Vector<Object> dataVec, final String binMsg,
            final String strMonitorType, final String failType, final String mmlSessionId,
            final String filePath) {
        setDataVecSaoMiao(dataVec, mmlSessionId);

        if (dataVecForScan == null) {
            return;
        }

        int winIdTemp = MonitorMgrCenter.getInstance().getWinIdByHandle(handleId);

        final int tmpHandle = handleId;
        final LinkedHashMap<String, Vector<Object>> tmpDataVecTotal = dataVecForScan.get(mmlSessionId);

        final Vector<Object> tmpDataVec = dataVec;
        JInternalFrame[] frames = mainPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            Object obj = frames[i];
            if (obj instanceof GraphicPanelReport) {
                final GraphicPanelReport curTask = (GraphicPanelReport) obj;
                if (curTask.getWinId() == winIdTemp) {

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {

                            if (!StringUtils.isEmpty(filePath)) {
                                curTask.saveBinData(binMsg, null, curTask.getHeadParaMap());
                            }
                            curTask.sendRptNotifyForScan(tmpHandle, tmpDataVec, tmpDataVecTotal, mmlSessionId);

                        }
                    });
                }
            }
        }
    }

    /**
     * Compares with "https:" including the colon, the form the page returns.
     */
    public boolean isHttps() {
        return this.httpProtocol.equalsIgnoreCase("https:");
    }

    public int getNPort() {
        return nPort;
    }

    public String getSIp() {
        return sIp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void callJSSendAsynMML(String strMML) {
        callJS("javaCallBackSendAsynMML", new Object[] { strMML });
    }

    public void callJSSendSynMML(String strMML) {
        callJS("javaCallBackSendSynMML", new Object[] { strMML });
    }

    /**
     * Calls the same page function as callJSSendSynMML; only the trace line differs.
     */
    public void callJSSendSynMMLWithoutPrint(String strMML) {
        DebugTracer.trace("callJSSendSynMMLWithoutPrint");
        callJS("javaCallBackSendSynMML", new Object[] { strMML });
    }

    public void callJSAddSessionID(String sessionID) {
        this.evalJS("addSessionID(\"" + sessionID + "\")");
    }

    public void callJSUnRegisterFreqScan() {
        this.evalJS("javaCallBackUnRegisterFreqScan()");
    }

    /**
     * Removes the window with the given winId and its bookkeeping entries. Unlike deleteTask it
     * does not stop tasks, close the save file, reselect the combo or cancel the timer.
     */
    public void deleteFrame(int winIdTemp) {
        JInternalFrame[] frames = mainPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            GraphicPanel curTask = (GraphicPanel) frames[i];
            if (curTask.getWinId() == winIdTemp) {
                int selectedIndex = getListIndexByWid(winIdTemp);

                if (-1 == selectedIndex) {

                    return;
                }
                DebugTracer.trace("MonitorViewApplet:deleteFrame The deleted winId is " + winIdTemp);
                curTask.dispose();
                mainPane.validate();

                this.winIdmap.remove(winIdTemp);
                this.titleIndexList.remove(selectedIndex);
                this.titleComboBox.removeItemAt(selectedIndex);

            }
        }
    }

    /**
     * Passes an MML result to the scan window holding the handle; the frame at that index is cast
     * to GraphicPanelFreqScan. Only the text before the first ':' is traced.
     */
    public void callJAVAHandleMMLresult(final String srMML, final String headStr, final boolean isProcessReport,
            final int handleId) {
        GuardThread.addRun(new Runnable() {
            public void run() {
                if (srMML.contains(":")) {
                    DebugTracer.trace("callJAVAHandleMMLresult srMML =  " + srMML.substring(0, srMML.indexOf(":")));
                }
                DebugTracer.trace("callJAVAHandleMMLresult headStr1 =  " + headStr);

                int index = getTaskIndex(handleId);
                if (index != -1) {

                    GraphicPanelFreqScan curTask = (GraphicPanelFreqScan) mainPane.getAllFrames()[index];
                    HashMap<String, String> headStrMap = (HashMap<String, String>) string2Map(headStr);
                    curTask.handleMessage(srMML, headStrMap, isProcessReport);
                } else {
                    DebugTracer.trace("callJAVAHandleMMLresult no  =  handleId");
                }

            }

        });

    }

    /**
     * Keeps the field and the page's copy in step.
     */
    public void setProxyPWD(String proxypwd) {
        this.proxyPWD = proxypwd;
        this.callJS("javaCallSetProxyPWD", new Object[] { proxypwd });
    }

    public String getProxyPWD() {
        return this.proxyPWD;
    }

    public void setProxyUser(String user) {
        this.proxyUser = user;
        this.callJS("javaCallSetProxyUser", new Object[] { user });
    }

    public String getProxyUser() {
        return this.proxyUser;
    }

    /**
     * Same stopped state as jsCallBackStopTaskWithMsg, applied immediately on the caller's thread
     * and without showing an error.
     */
    public void changeRepeaterStatus(int handle) {
        int index = getTaskIndex(handle);
        if (index != -1) {
            GraphicPanel curTask = (GraphicPanel) mainPane.getAllFrames()[index];
            curTask.adjustMenuStatus(false);
            curTask.setTaskStatus(handle, 2);
            curTask.setViewTaskStatus(handle, TraceResUtil.getString("stop"));

        }
    }

    /**
     * Gives the shortened dialog title for the handle's window, or "" when the winId has no title.
     */
    public String getWinIdTitleStr(int handle) {
        int winIdTemp = mgrCenter.getWinIdByHandle(handle);
        String winIdMapTemp = this.winIdmap.get(winIdTemp);
        if (null != winIdMapTemp) {
            return getErrMsgTitle(winIdMapTemp);
        }

        DebugTracer.trace("MonitorViewApplet.getWinIdTitleStr.winIdMapTemp is " + winIdMapTemp);
        return "";
    }

    /**
     * Shows msg through the page's showErrorIncludeBr with the shortened title of the handle's
     * report window; nothing is shown when no report window matches.
     */
    public void showRepeaterResult(final int handleId, String msg) {
        int winIdTemp = mgrCenter.getWinIdByHandle(handleId);

        JInternalFrame[] frames = mainPane.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            Object obj = frames[i];
            if (obj instanceof GraphicPanelReport) {
                final GraphicPanelReport curTask = (GraphicPanelReport) obj;
                if (curTask.getWinId() == winIdTemp) {

                    String winIdMapTemp = LmtUtil.toString(winIdmap.get(winIdTemp));
                    String title = this.getErrMsgTitle(winIdMapTemp);
                    this.callJS("showErrorIncludeBr", new Object[] { msg, title, true });
                }
            }
        }
    }
}
