/*
 * Polls an MML server over HTTP and shows the reply as a grid with a cell-name column, a TRX
 * column and eight channel columns. At start-up, panelInit sends LST GTRX synchronously to fill
 * the cell combo box, each cell carrying its own TRX map. Start or Refresh schedules RefreshThread
 * on a single-thread executor. Every tenth one-second tick, it builds the command with
 * getMMLString, posts it through sendMml and hands the parsed MMLReport to the Swing thread, where
 * transStr2Result fills resultList and the table is rebuilt. Failures raise mmlExceptionTimes,
 * which both threads share; at three, polling stops.
 */
package com.beldatra.lmt.btsmaintenance.channelforgsm;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtApplet;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.commoncomponent.AutoWidthComboBox;
import com.beldatra.lmt.util.devicetree.GCELL;
import com.beldatra.lmt.util.devicetree.GTRX;
import com.beldatra.lmt.util.httpsocket.HttpURLClient;
import com.beldatra.lmt.util.mml.MMLException;
import com.beldatra.lmt.util.mml.MMLReport;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Subclasses supply the command text (getMMLString), the legend panel shown under the grid
 * (creatLevelPanel) and the conversion of a report into resultList rows (transStr2Result). This
 * class owns the widgets, the polling schedule and the HTTP exchange.
 */
public abstract class MonitorChannelApplet extends LmtApplet {

    /**
     * 固定显示两行中文的panel的宽度
     */
    protected final static int LABEL_WIDTH = 70;

    /**
     * 下拉框的默认宽度
     */
    protected final static int COMBOBOX_WIDTH = 210;

    /**
     * 组件的默认高度
     */
    protected final static int HEIGHT = 20;

    /**
     * LST GTRX 报告每行的最少字段数
     */
    protected final static int LSTGRTX_REPORT_LENGTH = 5;

    private static final long serialVersionUID = 6181453495732597366L;

    /**
     * Script expression evaluated in the page by sendMml before every request; its result becomes
     * sid, which is sent as _sid and passed to HttpURLClient.
     */
    private static final String JS_SESSIONID = "jse.topWin.sessionInfo.sid;";

    /**
     * Evaluated alongside JS_SESSIONID for each request; the result is sent as the csrfcode
     * parameter.
     */
    private static final String JS_CSRFCODE = "jse.topWin.sessionInfo.csrfcode;";

    /**
     * Rows the table model reads, one per table row; a null entry shows as empty panels.
     * transStr2Result runs right before each table is built from it, and three consecutive
     * failures replace it with an empty list.
     */
    protected List<Trx> resultList = new ArrayList<Trx>();

    /**
     * Replaced by a new JTable on every successful refresh rather than updated in place.
     */
    protected JTable table = null;

    /**
     * Also replaced on each refresh; the old one's scroll position is read first so the new one
     * can restore it.
     */
    protected JScrollPane scrollpane = null;

    /**
     * Last command sent; volatile because the scheduler thread writes it as well as the thread
     * that builds the UI.
     */
    protected volatile String mmlString = "";

    /**
     * Rebuilt by every sendMml call; getResponseStr closes the connection of whichever client is
     * current.
     */
    protected HttpURLClient httpClient = null;

    /**
     * Consecutive request failures. Every failure path in sendMml and getResponseStr raises it, a
     * parsed response and the Start action reset it to zero, and at three or more
     * callBackshowErrmsg stops polling.
     */
    protected int mmlExceptionTimes = 0;

    /**
     * Items are GCELL: first the "all" entry with cell index -1, then one entry per distinct cell
     * from LST GTRX.
     */
    protected AutoWidthComboBox cellComboBox;

    /**
     * Items are GTRX; cellComboBoxEventHander refills it, always starting with the "all" entry
     * whose id is -1.
     */
    protected AutoWidthComboBox trxComboBox;

    protected JPanel resultPane = new JPanel(new BorderLayout());

    /**
     * Shows the last error with a timestamp; cleared before each refresh and again before each
     * response is read.
     */
    protected JLabel errorLable = new JLabel();

    protected JButton refreshButton = new JButton();

    protected JButton startButton = new JButton();

    protected JButton stopButton = new JButton();

    /**
     * Shows the "refreshing" text during a request and the seconds left until the next one
     * otherwise.
     */
    protected JLabel refreshCountDownLabel = new JLabel();

    protected JTextField jTextField = null;

    /**
     * Refresh restarts the schedule, so a request goes out at once and the ten-second cycle counts
     * from there.
     */
    protected Action doRefreshAction = new AbstractAction() {
        private static final long serialVersionUID = -1218557449841542506L;

        public void actionPerformed(java.awt.event.ActionEvent e) {
            doScheduleNow();
        }
    };

    /**
     * Stop cancels the running schedule, interrupting a request in progress, and returns the
     * widgets to their idle state; the executor stays alive for the next Start.
     */
    protected Action doStopMonitAction = new AbstractAction() {
        private static final long serialVersionUID = -1218557449841542506L;

        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (MonitorChannelApplet.this.future != null) {
                MonitorChannelApplet.this.future.cancel(true);
                MonitorChannelApplet.this.future = null;
            }
            setWidgetsInitState();
        }
    };

    /**
     * Start does nothing without a selected cell. Otherwise it clears the failure count, locks
     * both combo boxes so the selection cannot change while polling, empties the result area and
     * starts the schedule at once.
     */
    protected Action doStartMonitAction = new AbstractAction() {
        private static final long serialVersionUID = -1218557449841542506L;

        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (null == cellComboBox.getSelectedItem()) {
                return;
            }
            mmlExceptionTimes = 0;
            cellComboBox.setEnabled(false);
            trxComboBox.setEnabled(false);
            resultPane.removeAll();
            resultPane.updateUI();
            doScheduleNow();
        }
    };

    // 表格标题
    private String[] tableTitles;

    /**
     * Vertical scroll position saved before the table is replaced; it stays -1 until a first table
     * exists, so nothing is restored on the first build.
     */
    private int scrollBarValue = -1;

    /**
     * Created lazily on the first schedule and shut down only in destroy, so one background thread
     * serves every refresh cycle.
     */
    private ScheduledExecutorService executor = null;

    /**
     * Handle of the current repeating task; null means not polling. RefreshThread checks it to
     * skip the countdown label once polling has been stopped.
     */
    private ScheduledFuture<?> future = null;

    /**
     * Ticks left before the next request: 0 means send now, after which it is set to 9 and lowered
     * once per tick.
     */
    private AtomicInteger countDown = new AtomicInteger(0);

    /**
     * Pattern of the timestamp that getTimeString puts before each error text.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Idle state: only Start is enabled, the countdown text is cleared and the cell choice is
     * unlocked. The TRX box is unlocked only when the selected cell's getBidx is not -1; a
     * selected cell is required, since the cast result is dereferenced.
     */
    private void setWidgetsInitState() {
        refreshButton.setEnabled(false);
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
        cellComboBox.setEnabled(true);
        refreshCountDownLabel.setText("");
        if (-1 == ((GCELL) cellComboBox.getSelectedItem()).getBidx()) {
            trxComboBox.setEnabled(false);
        } else {
            trxComboBox.setEnabled(true);
        }
    }

    /**
     * Cancels any existing task before scheduling a new one, so at most one RefreshThread is
     * queued on the executor. Resetting countDown to 0 makes the first tick, which runs with no
     * initial delay, send a request.
     */
    private void doScheduleNow() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        countDown.set(0);
        // Fixed delay rather than fixed rate: the next tick starts one second after the previous
        // run ends, so a slow request stretches the cycle instead of piling up ticks.
        future = executor.scheduleWithFixedDelay(new RefreshThread(), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Runs once per tick on the executor thread. A tick that sees count 0 sends a request, sets
     * the count to 9 and shows 10. The following ticks see 9, 8, ... 1, show that number and
     * decrement. The tick after 1 sees 0 and sends again, so requests go out every ten ticks.
     */
    class RefreshThread implements Runnable {
        public void run() {
            try {
                // Captured before the branch so the label shows the value this tick started with,
                // not the value it leaves behind.
                final int count = countDown.intValue();
                if (countDown.intValue() == 0) {
                    beforeRefresh();
                    // Every letter a is removed from the cell index before it goes into the
                    // command; for example, "a12" becomes "12".
                    String cellIdx = ((GCELL) cellComboBox.getSelectedItem()).getCidx().replace("a", "");
                    int trxId = ((GTRX) trxComboBox.getSelectedItem()).getTid();
                    mmlString = getMMLString(cellIdx, String.valueOf(trxId));
                    // Blocking HTTP call on the executor thread; the UI is touched only through
                    // invokeLater.
                    final MMLReport report = sendMml(mmlString);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // A null report means the request failed or the reply was empty, so
                            // the previous grid is removed instead of being left stale.
                            if (report != null) {
                                handleReport(report);
                            } else {
                                resultPane.removeAll();
                                resultPane.updateUI();
                            }
                        }
                    });
                    // Set only after the request returns, so the nine countdown ticks begin once
                    // the reply has arrived.
                    countDown.set(9);
                } else {
                    countDown.decrementAndGet();
                }
                // A failure inside sendMml may already have cancelled polling and cleared future;
                // in that case the countdown text is not rewritten.
                if (future != null) {
                    MonitorChannelApplet.this.updateCountDownLabel(count);
                }
            } catch (Exception ee) {
                // Exceptions are only traced and never escape, because an exception thrown from a
                // scheduleWithFixedDelay task suppresses every later run.
                DebugTracer.trace(ee);
            }
        }
    }

    /**
     * A count of 0 means a request was just sent, so the label shows the full 10 instead of 0; any
     * other value is shown as is. This is posted to the Swing thread after the report handler, so
     * it replaces the "refreshing" text.
     */
    private void updateCountDownLabel(final int count) {
        SwingUtilities.invokeLater(new Thread(new Runnable() {
            public void run() {
                if (count == 0) {
                    refreshCountDownLabel.setText(TraceResUtil.getString("countDown") + 10);
                } else {
                    refreshCountDownLabel.setText(TraceResUtil.getString("countDown") + count);
                }
            }
        }));
    }

    /**
     * Posted before the request is sent; it disables all three buttons so no second Start, Stop or
     * Refresh runs mid-request. javaCallBackstartMonit re-enables them on success, and
     * callBackshowErrmsg does so on failure.
     */
    private void beforeRefresh() {
        SwingUtilities.invokeLater(new Thread(new Runnable() {
            public void run() {
                startButton.setEnabled(false);
                stopButton.setEnabled(false);
                refreshButton.setEnabled(false);
                errorLable.setText("");
                errorLable.setToolTipText("");
                refreshCountDownLabel.setText(TraceResUtil.getString("refreshing"));
            }
        }));
    }

    /**
     * Returns the command text for one refresh; cellIdx has had its letter a removed, and trxId is
     * -1 when the "all" TRX entry is chosen.
     */
    protected abstract String getMMLString(String cellIdx, String trxId);

    /**
     * Small colored circle used in grid cells and legends; the text given to setTipStr is shown in
     * a dialog when the ball is clicked.
     */
    class ColorBall extends JPanel implements MouseListener {

        private static final long serialVersionUID = -3172929804668620197L;

        private final static int RADIUS = 7;

        /**
         * Circle of diameter RADIUS at the panel's top-left corner, so the panel needs at least 7
         * by 7 pixels to show it whole.
         */
        private final Shape shape = new java.awt.geom.Ellipse2D.Float(0, 0, RADIUS, RADIUS);

        private Color color;

        private int subChanID = 0;

        private String tipStr = "";

        ColorBall(Color c) {
            color = c;
        }

        /**
         * Paints the normal panel background first, then fills the circle and outlines it in
         * black.
         */
        public void paint(Graphics g) {
            super.paint(g);
            g.setColor(color);
            ((Graphics2D) g).fill(shape);
            g.setColor(Color.black);
            ((Graphics2D) g).draw(shape);
        }

        public int getSubChanID() {
            return subChanID;
        }

        public void setSubChanID(int subChanID) {
            this.subChanID = subChanID;
        }

        public void setTipStr(String tipStr) {
            this.tipStr = tipStr;
        }

        public String getTipStr() {
            return tipStr;
        }

        /**
         * Besides showing the tip text, the click calls the page's javaCallFreshLockTimeOut, as
         * hovering does, so interaction with the grid reaches the page.
         */
        public void mouseClicked(MouseEvent mouseevent) {
            JOptionPane.showMessageDialog(null, tipStr);
            evalJS("javaCallFreshLockTimeOut()");
        }

        public void mouseEntered(MouseEvent mouseevent) {
            // Switches to a hand cursor to mark the ball as clickable.
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            evalJS("javaCallFreshLockTimeOut()");
        }

        public void mouseExited(MouseEvent mouseevent) {
        }

        public void mousePressed(MouseEvent mouseevent) {
        }

        public void mouseReleased(MouseEvent mouseevent) {
        }
    }

    /**
     * Parses the report, then builds the grid from it; RefreshThread runs this on the Swing
     * thread.
     */
    protected void handleReport(MMLReport report) {
        report.parse();
        javaCallBackstartMonit(report);
    }

    /**
     * Sends one MML command and returns its frames, or null on any failure. The session id and
     * CSRF code are read from the page again on every call and a new HttpURLClient is built.
     * Failures are reported through callBackshowErrmsg, which may stop polling.
     */
    protected MMLReport sendMml(String mmlStr) {
        MMLReport report = new MMLReport();
        HashMap<String, String> paras = new HashMap<>();
        sid = LmtUtil.evalJS(this, JS_SESSIONID);
        csrfcode = LmtUtil.evalJS(this, JS_CSRFCODE);
        paras.put("csrfcode", csrfcode);
        paras.put("_sid", sid);
        paras.put("mml", mmlStr);
        httpClient = new HttpURLClient(isHttps(), ip, port, sid, "/api/mml/mexec", paras);
        // 8000 is passed on as the connection timeout; a null connection counts as a failure.
        HttpURLConnection connection = httpClient.getConnection(8000);
        if (null == connection) {
            DebugTracer.trace(4, "MonitChannelApplet", "sendHttpRequest", "get " + ip + "/api/mml/exec connection is null.");
            mmlExceptionTimes++;
            callBackshowErrmsg(TraceResUtil.getString("mml.InternalError"), TraceResUtil.getString("moduleNameMonitoChannelState"));
            return null;
        }

        String responseStr = getResponseStr(connection);
        // No failure is counted here: getResponseStr has already counted it and shown a message
        // whenever it returns null or the empty string.
        if (responseStr == null || responseStr.length() == 0) {
            DebugTracer.trace(2, "MonitChannelApplet", "sendHttpRequest", "The request /api/mml/exec has no response.");
            return null;
        }

        // The report created above is filled in place and returned.
        report = getReport(responseStr, report);
        return report;
    }

    public void init() {
        appletInitAction();
    }

    /**
     * Order matters: initNetwork comes before panelInit, whose setCellCombox already sends LST
     * GTRX, and tableTitles must exist before any table model is created.
     */
    public void appletInitAction() {
        initNetwork();
        setHelpId();
        // Ten titles for ten columns: cell name, TRX number, then eight channel columns that map
        // to channels 0 to 7 of each Trx.
        tableTitles = new String[] { TraceResUtil.getString("Channel_CellName"), TraceResUtil.getString("trxNo"), TraceResUtil.getString("Trx0"),
                TraceResUtil.getString("Trx1"), TraceResUtil.getString("Trx2"), TraceResUtil.getString("Trx3"), TraceResUtil.getString("Trx4"),
                TraceResUtil.getString("Trx5"), TraceResUtil.getString("Trx6"), TraceResUtil.getString("Trx7") };
        Border border = BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151));
        JPanel levelPanel = creatLevelPanel(border);
        panelInit(levelPanel);
        lockScreenBind();
        DebugTracer.trace("MonitorChannelApplet:Init OK!");
    }

    private void setHelpId() {
        helpId = "lmt_software_manage_MonitChannelState";
    }

    /**
     * Legend entry for creatLevelPanel: a ColorBall on the left with its description beside it.
     */
    protected JPanel getColorPanel(Color color, String des) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new ColorBall(color), BorderLayout.WEST);
        panel.add(new JLabel(des), BorderLayout.CENTER);
        return panel;
    }

    protected abstract JPanel creatLevelPanel(Border border);

    /**
     * Builds the whole layout: the selection bar at the top, the result area in the center through
     * addCenterPane, and at the bottom the level panel above the error and countdown line and the
     * buttons. Ends with only Start enabled.
     */
    protected void panelInit(JPanel levelPanel) {
        //paraPanel
        Border border = BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151));
        JPanel paraPanel = new JPanel();
        paraPanel.setBorder(border);
        JLabel cellLabel = new JLabel(TraceResUtil.getString("cellLabel"), SwingConstants.RIGHT);
        cellLabel.setForeground(Color.RED);
        cellLabel.setPreferredSize(new Dimension(LABEL_WIDTH, HEIGHT));
        JLabel trxLabel = new JLabel(TraceResUtil.getString("trxLabel"), SwingConstants.RIGHT);
        trxLabel.setForeground(Color.RED);
        trxLabel.setPreferredSize(new Dimension(LABEL_WIDTH, HEIGHT));
        Vector<GCELL> cellVector = new Vector<GCELL>();
        // The "all" entry uses cell index -1, which cellComboBoxEventHander checks to keep the TRX
        // box disabled.
        cellVector.add(new GCELL("-1", TraceResUtil.getString("allLabel")));
        // Blocking request made while the UI is being built; if it fails, the combo box holds only
        // the "all" entry.
        cellVector = setCellCombox(cellVector);
        cellComboBox = new AutoWidthComboBox(cellVector);
        cellComboBox.setPreferredSize(new Dimension(COMBOBOX_WIDTH, HEIGHT));
        // Each new cell choice refills the TRX combo box from that cell's GTRX map.
        cellComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                cellComboBoxEventHander(e);
            }
        });
        Vector<GTRX> trxVector = new Vector<GTRX>();
        trxVector.add(new GTRX(-1, TraceResUtil.getString("allLabel")));
        trxComboBox = new AutoWidthComboBox(trxVector);
        trxComboBox.setPreferredSize(new Dimension(150, HEIGHT));
        paraPanel.setLayout(new BorderLayout());
        JPanel cellPanel = new JPanel();
        paraPanel.add(cellPanel, BorderLayout.WEST);
        JPanel trxPanel = new JPanel();
        paraPanel.add(trxPanel, BorderLayout.CENTER);
        cellPanel.add(cellLabel);
        cellPanel.add(cellComboBox);
        trxPanel.add(trxLabel);
        trxPanel.add(trxComboBox);
        // Disabled at first because the initially selected item is the "all" cell.
        trxComboBox.setEnabled(false);
        initComboBox();

        //bottomPanel
        JPanel bottomPanel = new JPanel();
        bottomPanel.setBorder(border);
        bottomPanel.setLayout(new GridLayout(2, 1));

        //bottomestPanel
        JPanel bottomestPanel = new JPanel();
        bottomestPanel.setBorder(border);
        bottomestPanel.setLayout(new BorderLayout());
        JPanel errorPanel = new JPanel();
        errorPanel.add(errorLable);
        errorLable.setForeground(Color.RED);
        errorPanel.add(refreshCountDownLabel);
        JPanel functionPanel = new JPanel();
        functionPanel.setLayout(new GridLayout(1, 3));
        refreshButton.setAction(doRefreshAction);
        refreshButton.setText(TraceResUtil.getString("refreshFunc"));
        refreshButton.setPreferredSize(new Dimension(80, HEIGHT));
        startButton.setAction(doStartMonitAction);
        startButton.setText(TraceResUtil.getString("startFunc"));
        startButton.setPreferredSize(new Dimension(80, HEIGHT));
        stopButton.setAction(doStopMonitAction);
        stopButton.setText(TraceResUtil.getString("stopFunc"));
        stopButton.setPreferredSize(new Dimension(80, HEIGHT));
        functionPanel.add(refreshButton);
        functionPanel.add(startButton);
        functionPanel.add(stopButton);
        bottomestPanel.add(errorPanel, BorderLayout.CENTER);
        bottomestPanel.add(functionPanel, BorderLayout.EAST);
        bottomPanel.add(levelPanel);
        bottomPanel.add(bottomestPanel);

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(paraPanel, BorderLayout.NORTH);
        addCenterPane();
        this.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        // Refresh and Stop stay disabled until a first result or error re-enables them.
        refreshButton.setEnabled(false);
        stopButton.setEnabled(false);
        errorPanel.setPreferredSize(new Dimension(errorPanel.getWidth(), HEIGHT));
    }

    /**
     * Fills the cell list from LST GTRX. Each row with at least five fields gives field 0 as a
     * cell id. The first row for an id adds a GCELL with the TRX map from getGTrx, and later rows
     * with the same id are skipped. Example: rows for cells A, A, B give the entries all, A with
     * two TRX, and B with one.
     */
    public Vector<GCELL> setCellCombox(Vector<GCELL> cellVector) {
        // Also stored in mmlString, so the shared field holds the last command sent.
        mmlString = "LST GTRX:;";
        MMLReport report = sendMml(mmlString);
        if (null == report) {
            return cellVector;
        }
        report.parse();
        List<List<String>> resultArrayList = report.getValues();
        if (null == resultArrayList || resultArrayList.isEmpty()) {
            return cellVector;
        }
        for (List<String> result : resultArrayList) {
            try {
                // Shorter rows are skipped because getGTrx reads fields 3 and 4.
                if (LSTGRTX_REPORT_LENGTH <= result.size()) {
                    String cellId = result.get(0);
                    GCELL cell = new GCELL(cellId, cellId);
                    if (!checkCellExist(cellVector, cellId)) {
                        cell.setGtrx(getGTrx(resultArrayList, cellId));
                        cellVector.add(cell);
                    }
                }
            } catch (Exception e) {
                // A non-numeric TRX id, which makes parseInt in getGTrx throw, is one such case.
                DebugTracer.trace(4, "MonitChannelApplet", "setCellCombox", e.getMessage());
                // 忽略该Cell，去获取下一个Cell
            }
        }
        return cellVector;
    }

    /**
     * Linear search by cell index; a null vector counts as no match.
     */
    public boolean checkCellExist(Vector<GCELL> cellVector, String cellId) {
        if (null == cellVector) {
            return false;
        }
        for (GCELL cell : cellVector) {
            if (cell.getCidx().equals(cellId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every row again to collect one cell's TRXs: field 3 parsed as the id, field 4 as the
     * name. LinkedHashMap keeps report order, and a repeated id keeps its first position but takes
     * the later name. A non-numeric id throws NumberFormatException to the caller.
     */
    public Map<Integer, GTRX> getGTrx(List<List<String>> resultArrayList, String cidx) {
        Map<Integer, GTRX> gtrx = new LinkedHashMap<Integer, GTRX>();
        for (List<String> result : resultArrayList) {
            if (LSTGRTX_REPORT_LENGTH <= result.size()) {
                String cellID = result.get(0);
                if (cellID.equals(cidx)) {
                    int grtxId = Integer.parseInt(result.get(3));
                    String grtxName = result.get(4);
                    GTRX grtx = new GTRX(grtxId, grtxName);
                    gtrx.put(grtxId, grtx);
                }
            }
        }

        return gtrx;
    }

    /**
     * 结果面板
     */
    protected void addCenterPane() {
        // Overridable so a subclass can fill the center region differently; the default uses
        // resultPane, which each refresh clears and refills.
        this.getContentPane().add(resultPane, BorderLayout.CENTER);
    }

    /**
     * JComboBox fires both a deselect and a select event on each change; comparing the event item
     * with the current selection keeps only the select. The TRX list is rebuilt as the "all" entry
     * followed by the cell's TRXs in map order, and stays disabled for the "all" cell.
     */
    protected void cellComboBoxEventHander(ItemEvent e) {
        if (cellComboBox.getSelectedItem().equals(e.getItem())) {
            trxComboBox.removeAllItems();
            trxComboBox.addItem(new GTRX(-1, TraceResUtil.getString("allLabel")));
            GCELL selectCellNode = (GCELL) e.getItem();
            Map<Integer, GTRX> gtrxs = selectCellNode.getGtrx();
            Iterator<Map.Entry<Integer, GTRX>> iterator = gtrxs.entrySet().iterator();
            while (iterator.hasNext()) {
                trxComboBox.addItem(gtrxs.get(iterator.next().getKey()));
            }
            if ("-1".equals(selectCellNode.getCidx())) {
                trxComboBox.setEnabled(false);
            } else {
                trxComboBox.setEnabled(true);
            }
        }
    }

    /**
     * 如果需要从北向传递参数
     */
    protected void initComboBox() {
        try {
            // Asks the page for an initial parameter; a null or empty answer ends the method, and
            // a script error is traced and ignored.
            String initPara = evalJS("javaCall_getInitPara()");
            if (null == initPara || initPara.length() == 0) {
                return;
            }
        } catch (Exception e) {
            DebugTracer.trace(e);
        }
    }

    /**
     * 执行MML后结果处理信息
     * @param report MMLReport struct of MML result Info
     * @param reports additional MML reports
     */
    public void javaCallBackstartMonit(MMLReport report, MMLReport... reports) {
        // The subclass first fills resultList from the report or reports; the table built below
        // reads it.
        transStr2Result(report, reports);
        // Saves the scroll position of the table about to be replaced.
        if (null != scrollpane) {
            scrollBarValue = scrollpane.getVerticalScrollBar().getValue();
        }
        TableModel dataModel = new MyAbstractTableModel();
        table = new JTable(dataModel);
        table.getTableHeader().setReorderingAllowed(false);
        MonitorTableCellEditor editor = new MonitorTableCellEditor();
        table.setDefaultEditor(Object.class, editor);
        MonitorTableCellRender render = new MonitorTableCellRender();
        table.setDefaultRenderer(Object.class, render);
        table.setToolTipText(null);
        setTableCellHeight();
        // Moving the pointer puts the cell under it into editing, which every cell allows, so the
        // editor's component is live under the mouse rather than only painted by the renderer.
        MouseMotionListener mouseMotionListener = new MouseMotionListener() {
            public void mouseDragged(MouseEvent e) {
            }

            public void mouseMoved(MouseEvent e) {
                Point point = e.getPoint();
                int row = table.rowAtPoint(point);
                int column = table.columnAtPoint(point);
                table.editCellAt(row, column); //显示编辑组件
            }
        };
        table.addMouseMotionListener(mouseMotionListener);
        table.setCellSelectionEnabled(true);
        // A new scroll pane each time; the saved position is applied after the revalidation below.
        scrollpane = new JScrollPane(table);
        resultPane.removeAll();
        resultPane.add(scrollpane, BorderLayout.CENTER);
        resultPane.revalidate();

        // Restores the position saved from the previous table; skipped on the first build, when it
        // is -1.
        if (scrollBarValue != -1 && scrollpane.getVerticalScrollBar() != null) {
            scrollpane.getVerticalScrollBar().setValue(scrollBarValue);
        }
        DebugTracer.trace(1, "MonitorChannelApplet", "javaCallBackstartMonit", "refresh finished success!");
        // The success path re-enables Refresh and Stop, which beforeRefresh disabled; Start stays
        // disabled while polling.
        refreshButton.setEnabled(true);
        ScreenToolKit.refreshLockScreenTimeOut(this.resultPane, this, "javaCallFreshLockTimeOut");
        stopButton.setEnabled(true);
    }

    /**
     * Each cell value is a fresh JPanel built on every getValueAt call. Column 0 holds the cell
     * name label, column 1 the row's trxPanel, and columns 2 to 9 the row's channels[0] to
     * channels[7], or an empty panel wherever the slot or the row is null.
     */
    class MyAbstractTableModel extends AbstractTableModel {
        private static final long serialVersionUID = -867121144965561448L;

        public int getColumnCount() {
            return tableTitles.length;
        }

        public int getRowCount() {
            return resultList.size();
        }

        public Object getValueAt(int row, int col) {
            JPanel grid = new JPanel();
            grid.setLayout(new BorderLayout(0, 0));
            Trx trx = resultList.get(row);
            if (col >= 0 && col <= 1) {
                return addGrid(col, grid, trx);
            }
            if (null == trx) {
                grid.add(new JPanel());
            } else {
                // Column 2 maps to channel 0 and column 9 to channel 7, so channels needs at least
                // eight slots.
                grid.add(null != trx.channels[col - 2] ? trx.channels[col - 2] : new JPanel());
            }
            return grid;
        }

        /**
         * Column 0 adds a name label only for a non-null row, and column 1 adds the row's trxPanel
         * or an empty panel; any other column returns the grid unchanged.
         */
        public Object addGrid(int col, JPanel grid, Trx trx) {
            if (col == 0) {
                if (trx != null) {
                    String[] getName = new String[] { trx.getCellName() };
                    grid.add(new JLabel(getName[col]));
                }
                return grid;
            } else if (col == 1) {
                if (null == trx) {
                    grid.add(new JPanel());
                } else {
                    grid.add(trx.trxPanel);
                }
                return grid;
            } else {
                return grid;
            }
        }

        public String getColumnName(int c) {
            return tableTitles[c];
        }

        /**
         * Every cell is editable so the mouse-move handler can open any cell's editor component.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }
    }

    /**
     * 表格中单元的高度
     */
    protected void setTableCellHeight() {
    }

    /**
     * 将MML返回的结果转化为结果
     * @param report
     */
    protected abstract void transStr2Result(MMLReport report, MMLReport... reports);

    /**
     * 实现错误信息显示。
     * @param errorMsg 默认错误信息
     */
    public void callBackshowErrmsg(String errorMsg) {
        callBackshowErrmsg(errorMsg, null);
    }

    /**
     * Synchronized because SimpleDateFormat is not thread-safe.
     */
    protected synchronized String getTimeString() {
        Date currentDate = new Date();
        String strDate = format.format(currentDate);
        return strDate;
    }

    /**
     * Shows the timestamped message on the Swing thread. Below three consecutive failures, Refresh
     * and Stop are re-enabled so the user can retry. At three or more, the widgets return to idle
     * and resultList is emptied.
     */
    public void callBackshowErrmsg(String errorMsg, String module) {
        SwingUtilities.invokeLater(new Thread(new Runnable() {
            @Override
            public void run() {
                errorLable.setText(getTimeString() + " : " + errorMsg);
                errorLable.setToolTipText(getTimeString() + " : " + errorMsg);
                // The count is read when the runnable runs, so it includes any failures counted in
                // the meantime.
                if (mmlExceptionTimes >= 3) {
                    setWidgetsInitState();
                    resultList = new ArrayList<Trx>();
                    resultPane.revalidate();
                } else {
                    refreshButton.setEnabled(true);
                    stopButton.setEnabled(true);
                }
            }
        }));
        // Cancelled on the calling thread straight away, so no further ticks run even before the
        // Swing update takes place.
        if (mmlExceptionTimes >= 3 && future != null) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Builds a map with cmd and _sid for a command; a null command gives null.
     */
    protected Map<String, String> collectParas(String mmlStr) {
        if (mmlStr == null) {
            DebugTracer.trace(2, "MonitorChannelApplet", "collectParas", "can't get mml name.");
            return null;
        }
        HashMap<String, String> paras = new HashMap<>();
        paras.put("cmd", mmlStr);
        paras.put("_sid", sid);
        return paras;
    }

    /**
     * Splits the reply on the end marker and re-appends the marker to each non-blank piece, so
     * every frame ends with it. Example: text A, marker, newline, B, marker gives two frames, A
     * plus marker and newline-B plus marker. A trailing empty piece is dropped by split.
     */
    protected MMLReport getReport(String responseStr, MMLReport report) {
        String endStr = "---    END";
        String reports[] = responseStr.split(endStr);
        for (int i = 0; i < reports.length; i++) {
            if (reports[i].trim().length() > 0) {
                report.addFrame(reports[i] + endStr);
            }
        }
        return report;
    }

    /**
     * Reads the reply envelope: the XML root's first child holds the report text, which is
     * HTML-decoded and returned. A successful read resets mmlExceptionTimes. An unparsable reply
     * returns the empty string and an exception returns null, each after counting a failure and
     * showing a message.
     */
    private String getResponseStr(HttpURLConnection connection) {
        // Old error text is cleared before reading so a stale message does not remain after a
        // later success.
        SwingUtilities.invokeLater(new Thread(new Runnable() {
            @Override
            public void run() {
                errorLable.setText("");
                errorLable.setToolTipText("");
            }
        }));

        InputStream in = null;
        String responseStr = null;
        try {
            in = connection.getInputStream();
            Element root = getRootNode(in);
            if (root == null) {
                mmlExceptionTimes++;
                callBackshowErrmsg("mml.GetReportFailed", TraceResUtil.getString("moduleNameMonitoChannelState"));
                return "";
            }
            httpClient.closeConnection();
            // Throws MMLException when retcode is not "0"; it is caught below and shown with the
            // server's message.
            handleResponse(root, false);
            Node valueNode = root.getFirstChild();
            responseStr = valueNode.getNodeValue();
            responseStr = LmtUtil.decodeHTML(responseStr);
            mmlExceptionTimes = 0;
        } catch (SocketTimeoutException e) {
            DebugTracer.trace(4, "MMLHandler", "execMML", "get SocketTimeoutException:" + e);
            mmlExceptionTimes++;
            callBackshowErrmsg(TraceResUtil.getString("mml.TimeoutFailed"), TraceResUtil.getString("moduleNameMonitoChannelState"));
        } catch (IOException e) {
            DebugTracer.trace(4, "MMLHandler", "execMML", "get IOException:" + e);
            mmlExceptionTimes++;
            callBackshowErrmsg(TraceResUtil.getString("mml.TimeoutFailed"), TraceResUtil.getString("moduleNameMonitoChannelState"));
        } catch (MMLException e) {
            DebugTracer.trace(4, "MMLHandler", "execMML", "get MMLException:" + e);
            mmlExceptionTimes++;
            callBackshowErrmsg(e.getErrorMsg(), TraceResUtil.getString("moduleNameMonitoChannelState"));
        } catch (Exception e) {
            DebugTracer.trace(4, "MonitChannelApplet", "sendHttpRequest", "parse the response of /api/mml/mexec is failed.");
            mmlExceptionTimes++;
            callBackshowErrmsg(TraceResUtil.getString("mml.InternalError"), TraceResUtil.getString("moduleNameMonitoChannelState"));
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugTracer.trace(4, "MMLHandler", "execMML", "get IOException:" + e);
                }
            }
            // Closed again in every case; on success it was already closed before the response was
            // handled.
            httpClient.closeConnection();
        }
        return responseStr;
    }

    /**
     * Checks the envelope in order: a null root, a null rid or a root without a child returns
     * quietly, and only then is retcode checked.
     */
    protected void handleResponse(Element root, boolean isGetReportCmd) throws MMLException, IOException {
        if (null == root) {
            DebugTracer.trace(4, "MMLHandler", "handleResponse", "the root is null.");
            return;
        }
        String retcode = root.getAttribute("retcode");
        String rid = root.getAttribute("rid");
        if (null == rid) {
            DebugTracer.trace(4, "MMLHandler", "handleResponse", "get error rid from mml report : " + rid);
            return;
        }

        Node valueNode = root.getFirstChild();
        if (null == valueNode) {
            DebugTracer.trace(4, "MMLHandler", "handleResponse", "get mml empty mml from report.");
            return;
        }

        checkRetcode(root, retcode);
    }

    protected void checkRetcode(Element root, String retcode) throws MMLException {
        // Any retcode other than "0" raises MMLException with code 1 and the retdesc attribute as
        // its message.
        if (!retcode.equals("0")) {
            throw new MMLException(1, root.getAttribute("retdesc"));
        }
    }

    /**
     * Parses the stream as XML with DOCTYPE declarations refused and entity references not
     * expanded; any failure is traced and gives null, which getResponseStr counts as a failed
     * request.
     */
    protected Element getRootNode(InputStream inputStream) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 禁止 DOCTYPE 与外部实体
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder parser = factory.newDocumentBuilder();
            Document document = parser.parse(inputStream);
            return document.getDocumentElement();
        } catch (Exception e) {
            DebugTracer.trace(e);
            return null;
        }
    }

    protected void restoreAWT() {
        // Calls the page's restoreAWT function with one empty-string argument.
        callJS("restoreAWT", new Object[] { "" });
    }

    /**
     * Stops polling with an interrupt and shuts the executor down so its thread does not outlive
     * the applet; both fields are cleared, so a later schedule would create a new executor.
     */
    public void destroy() {
        super.destroy();
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
