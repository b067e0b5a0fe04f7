/*
 * Provides the shared base of an applet that polls a base station for GSM channel state and shows
 * it as a table of channel panels, one row per TRX. Initialisation sends LST GTRX:; to fill a cell
 * combo box whose entries carry their TRX maps, and choosing a cell refills the TRX combo. Start
 * or refresh schedules RefreshThread on a single-thread executor that ticks once a second; every
 * tenth tick it posts the subclass's MML command to /api/mml/mexec, splits the XML reply into
 * report frames and hands them to the Swing thread, where the subclass's transStr2Result fills
 * resultList and the table is rebuilt. Failures are counted in mmlExceptionTimes, which any parsed
 * reply resets, and three failures with no good reply between them stop polling and restore the
 * initial widget state.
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
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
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

public abstract class MonitorChannelApplet extends LmtApplet {

    private static final long serialVersionUID = 6181453495732597366L;

    /**
     * Preferred width in pixels of the right-aligned cell and TRX labels.
     */
    protected static final int LABEL_WIDTH = 70;

    /**
     * Preferred combo box width, 210 pixels; the TRX combo uses 60 pixels less.
     */
    protected static final int COMBOBOX_WIDTH = 20 * 10 + 10;

    protected static final int HEIGHT = 20;
    
    /**
     * Minimum field count of an LST GTRX row: the code reads fields 0, 3 and 4, so shorter rows
     * are skipped.
     */
    protected static final int LSTGRTX_REPORT_LENGTH = 5;

    /**
     * Rows of the result table, filled by the subclass in transStr2Result and read by
     * MyAbstractTableModel; after three failures callBackshowErrmsg replaces it with an empty
     * list.
     */
    protected List<Trx> resultList = new ArrayList<Trx>();

    protected JTable table = null;

    protected JScrollPane scrollpane = null;

    /**
     * Written by the refresh thread and during initialisation, hence volatile.
     */
    protected volatile String mmlString = "";

    /**
     * Replaced by sendMml for every request; getResponseStr closes its connection.
     */
    protected HttpURLClient httpClient = null;

    /**
     * Failures since the last parsed reply; start resets it, and at 3 or more callBackshowErrmsg
     * cancels polling.
     */
    protected int mmlExceptionTimes = 0;
    
    protected AutoWidthComboBox cellComboBox;

    protected AutoWidthComboBox trxComboBox;
    
    protected JPanel resultPane = new JPanel(new BorderLayout());

    protected JLabel errorLable = new JLabel();

    protected JButton refreshButton = new JButton();
    
    protected JButton startButton = new JButton();
    
    protected JButton stopButton = new JButton();

    protected JLabel refreshCountDownLabel = new JLabel();

    /**
     * Script expression evaluated in the page to fetch the session id sent as _sid.
     */
    private static final String JS_SESSIONID = "jse.topWin.sessionInfo.sid;";

    protected JTextField jTextField = null;

    /**
     * Restarts the schedule with no delay, so a refresh runs at once and the countdown starts
     * over.
     */
    protected Action doRefreshAction = new AbstractAction() {

        private static final long serialVersionUID = -1218557449841542506L;

        public void actionPerformed(ActionEvent event) {
            doScheduleNow();
        }
    };
    
    /**
     * Cancels polling with interrupt, then restores the idle button and combo state.
     */
    protected Action doStopMonitAction = new AbstractAction() {

        private static final long serialVersionUID = -1218557449841542506L;

        public void actionPerformed(ActionEvent event) {
            if (future != null) {
                future.cancel(true);
                future = null;
            }
            setWidgetsInitState();
        }
    };

    /**
     * Does nothing without a selected cell; otherwise clears the failure count, locks both combo
     * boxes so the target cannot change while polling, empties the result pane and starts the
     * schedule.
     */
    protected Action doStartMonitAction = new AbstractAction() {

        private static final long serialVersionUID = -1218557449841542506L;

        public void actionPerformed(ActionEvent event) {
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
    
    /**
     * Ten column headers: cell name, TRX number, then eight channel columns that the model maps to
     * channels[0] to channels[7].
     */
    private String[] tableTitles;
    
    /**
     * Vertical scroll position saved before each table rebuild; -1 means there is none yet.
     */
    private int scrollBarValue = -1;

	/**
	 * Created lazily by doScheduleNow and shut down in destroy.
	 */
	private ScheduledExecutorService executor = null;

	/**
	 * Handle of the running schedule; null means polling is stopped, and the refresh thread checks
	 * this before updating the countdown label.
	 */
	private ScheduledFuture<?> future = null;

	/**
	 * Ticks left before the next request: 0 triggers a request, which sets it to 9, and every
	 * other tick decrements it.
	 */
	private AtomicInteger countDown = new AtomicInteger(0);
    
    /**
     * SimpleDateFormat is not thread-safe, so getTimeString is synchronized.
     */
    private SimpleDateFormat format = null;
    
    public MonitorChannelApplet() {
    	this.format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	}

	/**
	 * Idle state: only Start is enabled, the countdown text is cleared, and the TRX combo is
	 * enabled unless the selected cell's getBidx() is -1.
	 */
	private void setWidgetsInitState() {
		refreshButton.setEnabled(false);
        startButton.setEnabled(true);
        stopButton.setEnabled(false);
        this.cellComboBox.setEnabled(true);
        refreshCountDownLabel.setText("");
        if (-1 == ((GCELL)this.cellComboBox.getSelectedItem()).getBidx()) {
            this.trxComboBox.setEnabled(false);
        } else {
        	this.trxComboBox.setEnabled(true);
        }
	}

	/**
	 * The executor is single-threaded, so requests never overlap; the old future is cancelled with
	 * interrupt before the new one is scheduled, and resetting countDown to 0 makes the first run
	 * send a request at once.
	 */
	private void doScheduleNow() {
		if (executor == null) {
			this.executor = Executors.newSingleThreadScheduledExecutor();
		}
		if (future != null) {
			future.cancel(true);
			future = null;
		}
		countDown.set(0);
		this.future = executor.scheduleWithFixedDelay(
				new RefreshThread(), 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * Runs once a second with fixed delay. Worked cycle: tick with count 0 sends a request and
	 * sets 9, and the label shows 10; following ticks see 9..1, decrement, and show 9..1; the
	 * tenth tick sees 0 again and sends the next request.
	 */
	class RefreshThread implements Runnable {

		/**
		 * Every exception is caught and traced, because a throwing task would stop all later runs
		 * of a scheduleWithFixedDelay schedule.
		 */
		public void run() {
			try {
				// Captured before the counter changes so the label reflects this tick's value.
				int count = countDown.intValue();
				if (countDown.intValue() == 0) {
					beforeRefresh();
					// Every "a" is removed from the cell index before it is placed in the command.
					String cellIdx = ((GCELL)cellComboBox.getSelectedItem()).getCidx().replace("a", "");
        	        int trxId = ((GTRX)trxComboBox.getSelectedItem()).getTid();
                    mmlString = getMMLString(cellIdx, String.valueOf(trxId));
                    // Blocks this executor thread, not the Swing thread, until the request
                    // finishes or fails.
                    final MMLReport report = sendMml(mmlString);
                    // Report handling touches Swing components, so it is posted to the event
                    // thread; a null report clears the result pane.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (report != null) {
                                handleReport(report);
                            } else {
                                resultPane.removeAll();
                                resultPane.updateUI();
                            }
                        }
                    });
                    countDown.set(9);
				} else {
					countDown.decrementAndGet();
				}
				// Skipped once polling was stopped, for example after three failures, so the
				// countdown text is not written back.
				if (future != null) {
					updateCountDownLabel(count);
				}
			} catch (Exception e) {
				DebugTracer.trace(e);
			}
		}
	}

	/**
	 * A count of 0 means a request was just sent, so 10 is shown as the time to the next one.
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
	 * Disables all three buttons while a request is in flight; javaCallBackstartMonit or
	 * callBackshowErrmsg enables Refresh and Stop again, while Start stays disabled until the idle
	 * state is restored.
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
	 * Supplied by the subclass: builds the MML command for the given cell index and TRX id.
	 */
	protected abstract String getMMLString (String cidx, String tid);
	
	/**
	 * A small painted circle in a given color, used in legend entries from getColorPanel; clicking
	 * it shows its tip text in a dialog.
	 */
	class ColorBall extends JPanel implements MouseListener {

        private static final long serialVersionUID = -3172929804668620197L;

        private static final int RADIUS = 7;

        /**
         * Drawn at the panel origin, 7 pixels wide and high.
         */
        private final Shape shape = new Ellipse2D.Float(0, 0, RADIUS, RADIUS);

        private Color color;

        private int subChanID = 0;
        
        private String tipStr = "";

        ColorBall(Color color) {
            this.color = color;
        }

        /**
         * Fills the circle in its color, then outlines it in black.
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
         * Both click and hover call javaCallFreshLockTimeOut in the page, so interacting with a
         * ball counts as user activity.
         */
        public void mouseClicked(MouseEvent mouseevent) {
            JOptionPane.showMessageDialog(null, tipStr);
            evalJS("javaCallFreshLockTimeOut()");
        }

        public void mouseEntered(MouseEvent mouseevent) {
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
	 * Runs on the Swing thread: parses the frames, then rebuilds the table.
	 */
	protected void handleReport(MMLReport report) {
		report.parse();
		 javaCallBackstartMonit(report);
	}
	
	/**
	 * Sends one MML command with the current session id and returns its report frames, or null
	 * when no connection is obtained or the reply is empty. A missing connection counts as a
	 * failure and shows an error; failures inside getResponseStr are already counted and shown
	 * there, while an empty parsed value returns null without an error.
	 */
	protected MMLReport sendMml (String mmlStr) {
		MMLReport report = new MMLReport();
        HashMap<String, String> paras = new HashMap<String, String>();
        if (paras != null) {
        	sid = LmtUtil.evalJS(this, JS_SESSIONID);
            paras.put("_sid", sid);
            paras.put("mml", mmlStr);
            httpClient = new HttpURLClient(isHttps(), ip, port, sid, "/api/mml/mexec",
                                           paras);
            HttpURLConnection connection = httpClient.getConnection(8000);
            if (null == connection) {
                DebugTracer.trace(4, "MonitChannelApplet", "sendHttpRequest",
                                  "get " + ip + "/api/mml/exec connection is null.");
                mmlExceptionTimes++;
                callBackshowErrmsg(TraceResUtil.getString("mml.InternalError"),TraceResUtil.getString("moduleNameMonitoChannelState"));
                return null;
            }

            String responseStr = getResponseStr(connection);
            if (responseStr == null || "".equals(responseStr)) {
                DebugTracer.trace(2, "MonitChannelApplet",
                                  "sendHttpRequest",
                                  "The request /api/mml/exec has no response.");
                return null;
            }

            report = getReport(responseStr, report);
        }
        return report;
	}

	public void init() {
		appletInitAction();
	}

	/**
	 * initNetwork runs before panelInit because panelInit's setCellCombox already sends a request;
	 * lockScreenBind comes last, after the content pane is built.
	 */
	public void appletInitAction() {

		initNetwork();

		setHelpId();

		tableTitles = new String[]{TraceResUtil.getString("Channel_CellName"), TraceResUtil.getString("trxNo"),TraceResUtil.getString("Trx0"),
				 TraceResUtil.getString("Trx1"),
				 TraceResUtil.getString("Trx2"),
				 TraceResUtil.getString("Trx3"),
				 TraceResUtil.getString("Trx4"),
				 TraceResUtil.getString("Trx5"),
				 TraceResUtil.getString("Trx6"),
				 TraceResUtil.getString("Trx7")};

        Border border = BorderFactory.createEtchedBorder(Color.white,
                new Color(165, 163, 151));
        JPanel levelPanel = creatLevelPanel(border);
        panelInit(levelPanel);
        lockScreenBind();
		DebugTracer.trace("MonitorChannelApplet:Init OK!");
	}

	/**
	 * Overridable help page id for the applet.
	 */
	protected void setHelpId() {
		helpId = "lmt_software_manage_MonitChannelState";
	}

	/**
	 * Legend entry for the level panel: a ColorBall at the left and its description beside it.
	 */
	protected JPanel getColorPanel(Color color, String des) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new ColorBall(color), BorderLayout.WEST);
        panel.add(new JLabel(des), BorderLayout.CENTER);
        return panel;
    }

	/**
	 * Supplied by the subclass: the legend panel placed above the status and button row.
	 */
	protected abstract JPanel creatLevelPanel(Border border);

	/**
	 * Builds the cell and TRX selectors at the top, the result pane in the centre and, at the
	 * bottom, the legend above a row holding the error and countdown labels and the three buttons.
	 * The cell list is loaded synchronously here, with an "all" entry first; Refresh and Stop
	 * start disabled.
	 */
	protected void panelInit(JPanel levelPanel) {
        Border border = BorderFactory.createEtchedBorder(Color.white,
                                                         new Color(165, 163,
                                                                   151));

        JPanel paraPanel = new JPanel();
        paraPanel.setBorder(border);

        JLabel cellLabel = new JLabel(TraceResUtil.getString("cellLabel"),
                                       SwingConstants.RIGHT);
        cellLabel.setForeground(Color.RED);
        cellLabel.setPreferredSize(new Dimension(LABEL_WIDTH, HEIGHT));

        JLabel trxLabel = new JLabel(TraceResUtil.getString("trxLabel"),
                SwingConstants.RIGHT);
        trxLabel.setForeground(Color.RED);
        trxLabel.setPreferredSize(new Dimension(LABEL_WIDTH, HEIGHT));

        Vector<GCELL> cellVector = new Vector<GCELL>();
        cellVector.add(new GCELL("-1",TraceResUtil.getString("allLabel")));
        cellVector = setCellCombox(cellVector);
        cellComboBox = 
            new AutoWidthComboBox(cellVector);
        cellComboBox.setPreferredSize(new Dimension(COMBOBOX_WIDTH,
                                                             HEIGHT));
        // Registered after the list is built, so filling the combo does not rebuild the TRX list.
        cellComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
            	cellComboBoxEventHander(e);
            }
        });

        Vector<GTRX> trxVector = new Vector<GTRX>();
        trxVector.add(new GTRX(-1, TraceResUtil.getString("allLabel")));
        trxComboBox = new AutoWidthComboBox(trxVector);
        trxComboBox.setPreferredSize(new Dimension(COMBOBOX_WIDTH - 60, HEIGHT));

        paraPanel.setLayout(new BorderLayout());
        
        // add cell row
        JPanel cellPanel = new JPanel();
        paraPanel.add(cellPanel, BorderLayout.WEST);
        
        // add trx row
        JPanel trxPanel = new JPanel();
        paraPanel.add(trxPanel, BorderLayout.CENTER);

        cellPanel.add(cellLabel);
        cellPanel.add(cellComboBox);
        trxPanel.add(trxLabel);
        trxPanel.add(trxComboBox);
        
        // Stays disabled until a specific cell is chosen, since the initial selection is the "all"
        // entry.
        trxComboBox.setEnabled(false);

        initComboBox();

        JPanel bottomPanel = new JPanel();
        bottomPanel.setBorder(border);
        bottomPanel.setLayout(new GridLayout(2, 1));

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

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(paraPanel, BorderLayout.NORTH);
        addCenterPane();
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        refreshButton.setEnabled(false);
        stopButton.setEnabled(false);
        errorPanel.setPreferredSize(new Dimension(errorPanel.getWidth(), HEIGHT));
    }
	
	/**
	 * Sends LST GTRX:; and adds one GCELL per distinct cell id (field 0), each carrying its TRX
	 * map from getGTrx. When there is no report or no rows, the vector is returned with only what
	 * the caller put in it; a row that throws, such as one with a non-numeric TRX id, is traced
	 * and skipped.
	 */
	public Vector<GCELL> setCellCombox (Vector<GCELL> cellVector) {
        mmlString = "LST GTRX:;";
        MMLReport report = sendMml(mmlString);
        if (null == report) {
            return cellVector;
        } else {
            report.parse();
            List<List<String>> resultArrayList = report.getValues();
            if (null == resultArrayList || resultArrayList.isEmpty()) {
                return cellVector;
            }
            String cellId = null;
            GCELL cell = null;
            for (List<String> result : resultArrayList) {
                try {
                    if (LSTGRTX_REPORT_LENGTH <= result.size()) {
                        cellId = result.get(0);
                        cell = new GCELL(cellId, cellId);
                        // Several rows share one cell id, so later rows for an already added cell
                        // are skipped.
                        if (!checkCellExist(cellVector, cellId)) {
                            cell.setGtrx(getGTrx(resultArrayList, cellId));
                            cellVector.add(cell);
                        }
                    }
                } catch (Exception e) {
                    DebugTracer.trace(4, "MonitChannelApplet",
                                      "setCellCombox", e.getMessage());
                }
            }
            return cellVector;
        }
    }

    /**
     * Linear scan comparing each entry's getCidx() with the given id; a null vector counts as not
     * found.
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
     * Collects every row whose field 0 equals cidx, with field 3 parsed as the TRX id and field 4
     * as its name, in row order. Example: rows [c1,..,..,0,T0], [c1,..,..,1,T1], [c2,..,..,0,X]
     * give {0=T0, 1=T1} for c1. A repeated id replaces the name but keeps its first position, and
     * a non-numeric id throws NumberFormatException to the caller.
     */
    public Map<Integer, GTRX> getGTrx (List<List<String>> resultArrayList, String cidx) {
        Map<Integer, GTRX> gtrx = new LinkedHashMap<Integer, GTRX>();
        String cellID = null;
        int grtxId = -1;
        String grtxName = "";
        GTRX grtx = null;
        for (List<String> result : resultArrayList) {
            if (LSTGRTX_REPORT_LENGTH <= result.size()) {
                cellID = result.get(0);
                if (cellID.equals(cidx)) {
                    grtxId = Integer.parseInt(result.get(3));
                    grtxName = result.get(4);
                    grtx = new GTRX (grtxId, grtxName);
                    gtrx.put(grtxId, grtx);
                }
            }
        }
        return gtrx;
    }
	
	/**
	 * Subclasses can override this to place something other than resultPane in the centre.
	 */
	protected void addCenterPane () {
		getContentPane().add(resultPane, BorderLayout.CENTER);
	}
	
	/**
	 * An item change fires for both the deselected and the selected entry; only the event whose
	 * item is now selected is handled, so the TRX list is rebuilt once, starting with "all" and
	 * then the cell's TRXs in map order.
	 */
	protected void cellComboBoxEventHander(ItemEvent e) {
	    if (cellComboBox.getSelectedItem() == e.getItem()) {
	        trxComboBox.removeAllItems();
	        trxComboBox.addItem(new GTRX(-1, TraceResUtil.getString("allLabel")));
	        GCELL selectCellNode = (GCELL)e.getItem();
            Map<Integer, GTRX> gtrxs = selectCellNode.getGtrx();
            Iterator it = gtrxs.entrySet().iterator();
            while (it.hasNext()) {
                trxComboBox.addItem(gtrxs.get(((Map.Entry<Integer, GTRX>)it.next()).getKey()));
            }
            // The "all" cell offers no TRX choice, so the TRX combo is disabled for it.
            if ("-1".equals(selectCellNode.getCidx())) {
            	trxComboBox.setEnabled(false);
            } else {
            	trxComboBox.setEnabled(true);
            }
	    }
	}

	/**
	 * Asks the page for its initial parameters; errors from the script bridge are traced so they
	 * do not break initialisation.
	 */
	protected void initComboBox() {
        try {
            String initPara = this.evalJS("javaCall_getInitPara()");
            if (null == initPara || initPara.equals("")) {
                return;
            }
        } catch (Exception e) {
            DebugTracer.trace(e);
        }
    }

    /**
     * The subclass converts the reports into resultList first, then a new table and model are
     * built on every refresh. The old vertical scroll position is read before scrollpane is
     * replaced and applied to the new one, so the view does not jump back to the top.
     */
    public void javaCallBackstartMonit(MMLReport report, MMLReport... report2) {
        transStr2Result(report, report2);
        if (null != scrollpane) {
            scrollBarValue = scrollpane.getVerticalScrollBar().getValue();
        }
		TableModel dataModel = new MyAbstractTableModel();
        table = new JTable(dataModel);
        table.getTableHeader().setReorderingAllowed(false);
        table.setDefaultEditor(Object.class, new MonitorTableCellEditor());
        table.setDefaultRenderer(Object.class, new MonitorTableCellRender());
        table.setToolTipText(null);
        setTableCellHeight();
        // Moving the pointer starts editing the cell under it, so MonitorTableCellEditor supplies
        // that cell's component; outside any row rowAtPoint gives -1 and editCellAt does nothing.
        table.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseDragged(MouseEvent e) {}

			@Override
			public void mouseMoved(MouseEvent e) {
				Point point = e.getPoint();
                int row = table.rowAtPoint(point);
                int column = table.columnAtPoint(point);
                table.editCellAt(row, column);
			}});
        table.setCellSelectionEnabled(true);
		scrollpane = new JScrollPane(table);
		resultPane.removeAll();
		resultPane.add(scrollpane, BorderLayout.CENTER);
		resultPane.revalidate();
		if (scrollBarValue != -1 && scrollpane.getVerticalScrollBar() != null) {
			scrollpane.getVerticalScrollBar().setValue(scrollBarValue);
		}
		
		DebugTracer.trace(1, this.getClass().getName(),
                "javaCallBackstartMonit", "refresh finished success!");
        // Refresh and Stop, disabled by beforeRefresh, are enabled again only after a successful
        // rebuild.
        refreshButton.setEnabled(true);
        ScreenToolKit.refreshLockScreenTimeOut(resultPane, this,
                                       "javaCallFreshLockTimeOut");
        stopButton.setEnabled(true);
	}

	/**
	 * Serves the rows of resultList as panels: column 0 holds the cell name, column 1 the TRX
	 * panel, and column c from 2 to 9 holds trx.channels[c - 2], so column 5 shows channels[3]. A
	 * null row or channel gets an empty panel, and a fresh wrapper panel is built on each call.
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
    		if (0 <= col && 1 >= col) {
    			return addGrid (col, grid, trx);
    		} 
    		
    		if (null == trx) {
				grid.add(new JPanel());
			} else {
				grid.add(null != trx.channels[col - 2] ? trx.channels[col-2] : new JPanel());
			}
			return grid;
        } 
        
        /**
         * Column 0 gets a label with the cell name, or stays empty for a null row; column 1 gets
         * the row's trxPanel in the centre.
         */
        public Object addGrid (int col, JPanel grid, Trx trx) {
        	if (0 == col) {
        		if (trx != null) {
        			String getName[] = {trx.getCellName()};
        			grid.add(new JLabel(getName[col]));
        		}
        		return grid;
        	} else if (1 == col) {
        		if (null == trx) {
    				grid.add(new JPanel());
    			} else {
    				grid.add(trx.trxPanel, BorderLayout.CENTER);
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
         * Every cell is editable so the hover handler can open the editor anywhere.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
        	return true;
        }
    }
	
	/**
	 * Empty hook; subclasses can set row heights on the new table.
	 */
	protected void setTableCellHeight () {}
	
	/**
	 * Supplied by the subclass: fills resultList from the parsed report or reports.
	 */
	protected abstract void transStr2Result(MMLReport report, MMLReport... report2);

	/**
	 * Same as the two-argument form with no module name.
	 */
	public void callBackshowErrmsg(final String errorMsg) {
        callBackshowErrmsg(errorMsg,null);
    }

	/**
	 * Current time as year-month-day-hour-minute-second joined by hyphens.
	 */
	protected synchronized String getTimeString()
    {
        Date currentDate = new Date();
        String strDate = format.format(currentDate);
        return strDate;
    }
    
    

    /**
     * Label updates are posted to the Swing thread. At 3 or more failures the widgets return to
     * idle, the results are dropped and the schedule is cancelled from the calling thread; below
     * that, Refresh and Stop are enabled again so the user can retry or stop.
     */
    public void callBackshowErrmsg(final String errorMsg,String module) {
        SwingUtilities.invokeLater(new Thread(new Runnable() {
            public void run() {
                errorLable.setText(getTimeString() + " : "+ errorMsg);
                errorLable.setToolTipText(getTimeString() + " : "+ errorMsg);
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
        if (mmlExceptionTimes >= 3 && future != null) {
        	future.cancel(true);
            future = null;
        }
    }

	/**
	 * Builds cmd and _sid request parameters; a null command gives null.
	 */
	protected Map<String, String> collectParas(String mmlStr) {
        if (mmlStr == null) {
            DebugTracer.trace(2, "MonitorChannelApplet", "collectParas",
                              "can't get mml name.");
            return null;
        }
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("cmd", mmlStr);
        paras.put("_sid", sid);
        return paras;
    }

	/**
	 * Splits the reply on the "---    END" marker and adds each non-blank piece as a frame with
	 * the marker put back. Example: "A---    ENDB---    END" gives frames "A---    END" and "B---
	 * END"; a reply without the marker becomes one frame with the marker appended.
	 */
	protected MMLReport getReport(String responseStr, MMLReport report) {
        String endStr = "---    END";
        String[] reports = responseStr.split(endStr);
        for (int i = 0; i < reports.length; i++) {
            if (reports[i].trim().length() > 0) {
                report.addFrame(reports[i] + endStr);
            }
        }
        return report;
    }

	/**
	 * Reads the XML reply, checks it with handleResponse and returns the HTML-decoded text of the
	 * root's first child. A root that cannot be parsed returns ""; exceptions return null. Both
	 * count as failures and show an error, while success resets the failure count to 0.
	 */
	private String getResponseStr(HttpURLConnection connection) {
		// The error text from an earlier failure is cleared as soon as a connection exists.
		SwingUtilities.invokeLater(new Thread(new Runnable() {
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
                callBackshowErrmsg("mml.GetReportFailed",TraceResUtil.getString("moduleNameMonitoChannelState"));
                return "";
            }
            httpClient.closeConnection();
            this.handleResponse(root, false);
            // A root with no child makes handleResponse return quietly, but the null node then
            // ends in the generic Exception branch as an internal error.
            Node valueNode = root.getFirstChild();
            responseStr = new String(valueNode.getNodeValue());
            responseStr = LmtUtil.decodeHTML(responseStr);
            mmlExceptionTimes = 0;
        } catch (SocketTimeoutException e) {
            DebugTracer.trace(4, "MMLHandler", "execMML",
                              "get SocketTimeoutException:" + e);
            mmlExceptionTimes++;
            callBackshowErrmsg(TraceResUtil.getString("mml.TimeoutFailed"), TraceResUtil.getString("moduleNameMonitoChannelState"));
            return responseStr;
        } catch (IOException e) {
            DebugTracer.trace(4, "MMLHandler", "execMML",
                              "get IOException:" + e);
            mmlExceptionTimes++;
            callBackshowErrmsg(TraceResUtil.getString("mml.TimeoutFailed"), TraceResUtil.getString("moduleNameMonitoChannelState"));
            return responseStr;
        } catch (MMLException e) {
            DebugTracer.trace(4, "MMLHandler", "execMML",
                              "get MMLException:" + e);
            mmlExceptionTimes++;
            callBackshowErrmsg(e.getErrorMsg(), TraceResUtil.getString("moduleNameMonitoChannelState"));
            return responseStr;
        } catch (Exception e) {
            DebugTracer.trace(4, "MonitChannelApplet", "sendHttpRequest",
                              "parse the response of /api/mml/mexec is failed.");
            mmlExceptionTimes++;
            callBackshowErrmsg(TraceResUtil.getString("mml.InternalError"), TraceResUtil.getString("moduleNameMonitoChannelState"));
            return responseStr;
        } finally {
            httpClient.closeConnection();
        }

        return responseStr;
    }

	/**
	 * Checks the root's rid, unless isGetReportCmd is true, and checks that it has a first child;
	 * if both hold, a retcode other than "0" is thrown as MMLException.
	 */
	protected void handleResponse(Element root, boolean isGetReportCmd) throws MMLException, 
																	IOException {
		if (null == root) {
			DebugTracer.trace(4, "MMLHandler", "handleResponse",
                              "the root is null.");
			return;
		}
		String retcode = root.getAttribute("retcode");
		if (!isGetReportCmd) {
			String rid = root.getAttribute("rid");
			if (null == rid) {
				DebugTracer.trace(4, "MMLHandler", "handleResponse",
                        "get error rid from mml report : " + rid);
				return;
			}
		}
		 
		Node valueNode = root.getFirstChild();
		if (null == valueNode) {
			DebugTracer.trace(4, "MMLHandler", "handleResponse",
                              "get mml empty mml from report.");
			return;
		}

		checkRetcode(root, retcode);
	}

	/**
	 * Element.getAttribute returns an empty string for a missing attribute, so a reply without
	 * retcode also throws, with its retdesc as the message.
	 */
	protected void checkRetcode(Element root, String retcode)
            throws MMLException {
        if (!retcode.equals("0")) {
            throw new MMLException(1, root.getAttribute("retdesc"));
        }
    }

	/**
	 * Parses the stream into a DOM document and returns its root element, or null on any error,
	 * which getResponseStr counts as a failure.
	 */
	protected Element getRootNode(InputStream inputStream){
        try {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            // reject DTDs and external entities in the server response
            domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            domFactory.setExpandEntityReferences(false);
            DocumentBuilder parser = domFactory.newDocumentBuilder();
            Document document = parser.parse(inputStream);
            return document.getDocumentElement();
        } catch (Exception e) {
            DebugTracer.trace(e);
        }
        return null;
    }
	
	/**
	 * Calls the page's restoreAWT function with a single empty-string argument.
	 */
	protected void restoreAWT() {
        this.callJS("restoreAWT", new Object[] {
                "",
        });
    }

	/**
	 * Cancels the schedule and interrupts a running request with shutdownNow, so no refresh thread
	 * outlives the applet.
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
