/*
 * Shows each channel's state as a coloured ball, grouped by transceiver and channel, built from
 * the report of a DSP GTRXCHNSTAT command. getMMLString builds the command text. transStr2Result
 * then loads localized state names into reportStateArray and turns each row of the report's first
 * table into a ball inside a per-transceiver, per-channel panel. When a second table exists, its
 * extra columns are appended to the tooltip of the matching ball. A ball's colour comes from the
 * first localized state name found in the row's status text. The built Trx objects are sorted by
 * ID into the inherited resultList, and creatLevelPanel supplies the colour legend.
 */
package com.beldatra.lmt.btsmaintenance.channelforgsm;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.mml.MMLReport;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * 监视信道状态Applet 实现类。
 */
public class MonitChannelStateApplet extends MonitorChannelApplet {
	
	private static final long serialVersionUID = 6181453495732597366L;
	private static final int GRID_HEIGHT = 25;
	private static final int GRID_WIDTH = 120;
	/**
	 * Minimum row size for the first table: columns up to index 7, the status text, are read, so
	 * shorter rows are skipped.
	 */
	private static final int REPORT_RECORD_LENGHT = 8;
	/**
	 * First column of a second-table row that is copied into a ball's tooltip; earlier columns
	 * include the transceiver, channel and subchannel IDs read elsewhere.
	 */
	private static final int PDTCH_PROPER_START_INDEX = 8;
	/**
	 * Localized state names, in the index order that getPosition and getBallByStatus expect;
	 * filled by transStr2Result and cleared by destroy.
	 */
	private String[] reportStateArray;

	/**
	 * Legend with one colour sample per ball colour, matching the colours getBallByStatus can
	 * return.
	 */
	protected JPanel creatLevelPanel(Border border) {
		JPanel levelPanel = new JPanel();
		levelPanel.setBorder(border);
		levelPanel.setLayout(new GridLayout(1, 6));
		levelPanel.add(this.getColorPanel(Color.WHITE, TraceResUtil.getString("idleState")));
        levelPanel.add(this.getColorPanel(Color.GREEN, TraceResUtil.getString("workingState")));
        levelPanel.add(this.getColorPanel(Color.BLUE, TraceResUtil.getString("STnCTrxLockState")));
		levelPanel.add(this.getColorPanel(Color.RED, TraceResUtil.getString("faultState")));
        levelPanel.add(this.getColorPanel(Color.BLACK, TraceResUtil.getString("noInstall")));
		return levelPanel;
	}

	/**
	 * Maps the index from getPosition to a colour: lock is blue; power-off or idle is white;
	 * working is green; faulty, degraded, in-test or disabled is red. Uninstalled (6) and no match
	 * (-1) fall to black. Index 2 never arrives, since getPosition does not return it.
	 */
	private ColorBall getBallByStatus(String subChannelStatus) {
		ColorBall ball = null;
		int position = this.getPosition(subChannelStatus);
		switch(position) {
			case 0:
			    ball = new ColorBall(Color.BLUE); // 闭塞
				break;
			case 5:
			case 7:
			    ball = new ColorBall(Color.WHITE); // 空闲无业务
				break;
			case 8:
			    ball = new ColorBall(Color.GREEN); // 在业务
				break;
			case 1:
			case 3:
			case 4:
			case 9:
			    ball = new ColorBall(Color.RED); // 故障
				break;
			default:
				ball = new ColorBall(Color.BLACK); // 未安装
		}
		return ball;
	}
	
	/**
	 * Returns the index of the first state name contained in the status, ignoring case, or -1. A
	 * match on the dependency name (index 2) is not returned: it yields 0 or 1 if the lock or
	 * faulty name is also present, else the scan goes on. Example: a status holding only the
	 * dependency and idle names returns 7.
	 */
	private int getPosition(String subChannelStatus) {
		int reportStateLen = reportStateArray.length;
		for(int i = 0; i < reportStateLen; i++) {
			if (subChannelStatus.toUpperCase().indexOf(reportStateArray[i].toUpperCase()) != -1) {
				if (i != 2) {
					return i;
				}
				if (subChannelStatus.toUpperCase().indexOf(reportStateArray[0].toUpperCase()) != -1) {
					return 0;
				}
				if (subChannelStatus.toUpperCase().indexOf(reportStateArray[1].toUpperCase()) != -1) {
					return 1;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Example: cellId "5" and trxId "3" give "DSP GTRXCHNSTAT: GLOCELLID=5, TRXID=3;"; with trxId
	 * "-1" the result is "DSP GTRXCHNSTAT: GLOCELLID=5;".
	 */
	protected String getMMLString(String cellId, String trxId){
		StringBuffer mmlStr = new StringBuffer("DSP GTRXCHNSTAT:");
		if(!"-1".equals(cellId)){
			mmlStr.append(" GLOCELLID=").append(cellId);
		}
		if(!"-1".equals(trxId)){ //当trxid为"-1"时，不添加任何关于trxid的内容
            mmlStr.append(", TRXID=").append(trxId);
		}
		mmlStr.append(';');
		return mmlStr.toString();
	}

	/**
	 * Rebuilds resultList from the report; when the first table has no rows it returns early,
	 * leaving the previous list in place.
	 */
	protected void transStr2Result(final MMLReport report, MMLReport... report2) {
		List<List<String>> resultArrayList = report.getValues();
		if(0 >= resultArrayList.size()) {
			DebugTracer.trace(2, "MonitChannelStateApplet", "transStr2Result", "channel state result string length is 0.");
			return;
		}
		
		// Must be set before any row is parsed, because getPosition reads it; the element order
		// fixes the indexes used by getBallByStatus.
		reportStateArray = new String[] {TraceResUtil.getString("Lock_State"), TraceResUtil.getString("Faulty_State"),
				TraceResUtil.getString("Dependancy_State"), TraceResUtil.getString("Degraded_State"),
				TraceResUtil.getString("InTest_State"), TraceResUtil.getString("PowerOff_State"),
				TraceResUtil.getString("Uninstalled_State"), TraceResUtil.getString("Idle_State"),
				TraceResUtil.getString("Working_State"), TraceResUtil.getString("Disabled_State")};
		// Keyed by transceiver ID only, so rows from different cells with the same ID share one
		// Trx.
		Map<Integer, Trx> resultMap = new HashMap<Integer, Trx>();
		this.handleCommonChnStatStr(resultMap, resultArrayList);
		// The second table holds extra details merged into the tooltips of balls already built; it
		// only updates transceivers created from the first table.
		if (1 < report.getTableNum()) {
			List<String> pdtchTitle = report.getTitle(1);
	        List<List<String>> pdtchValue = report.getValues(1);
	        handlePDTCHChnStatStr(resultMap, pdtchTitle, pdtchValue);
		}
		resultList = new ArrayList<Trx>(resultMap.values());
		// Sorts ascending by ID. The comparator never returns 0, which does not matter here
		// because map keys are unique.
		Collections.sort(resultList, new Comparator<Trx>() {
			public int compare(Trx t1, Trx t2) {
			    return t1.getTrxID() > t2.getTrxID() ? 1 : -1;
			}
		});
	}

	private void handleCommonChnStatStr(Map<Integer, Trx> resultMap, List<List<String>> resultList) {
		ColorBall ball = null;
		// A bad row, such as one with a non-numeric ID or a channel ID outside 0 to 7, throws and
		// is logged; only that row is lost.
		for(List<String> result : resultList) {
            try {
                if(REPORT_RECORD_LENGHT <= result.size()) {
                    ball = this.buildBall(result);
                    this.buildTrxPannel(resultMap, result, ball);
                }
            } catch(Exception e) {
                DebugTracer.trace(4, "MonitChannelStateApplet", "handleCommonChnStatStr", e.getMessage());
            }
		}
	}

	/**
	 * Reads column 0 as the cell name, 2 as the transceiver ID, 3 as the channel ID (an index into
	 * the eight-slot array) and 4 as the channel type. Creates the Trx and the channel panel on
	 * first sight, then adds the ball to the channel's second component, the ball panel.
	 */
	private void buildTrxPannel(Map<Integer, Trx> resultMap, List<String> result, ColorBall ball) {
		Trx trx = null;
		String cellName = result.get(0);
		int trxID = Integer.parseInt(result.get(2));
		int channelID = Integer.parseInt(result.get(3));
		String currentType = result.get(4);
		if(resultMap.containsKey(trxID)) {
			trx = resultMap.get(trxID);
			if (null == trx.channels[channelID]) {
				this.initChannelPanel(trx, channelID, currentType);
			}
			((JPanel)trx.channels[channelID].getComponent(1)).add(ball);
		} else {
			trx = new Trx(cellName, trxID);
			// Passes false, so no marker labels are added.
			this.setTrxNo(trx, trxID, false);
			this.initChannelPanel(trx, channelID, currentType);
			((JPanel)trx.channels[channelID].getComponent(1)).add(ball);
			resultMap.put(trxID, trx);
		}
		trx.channels[channelID].setPreferredSize(new Dimension(GRID_WIDTH, GRID_HEIGHT));
	}

	private void setTrxNo(Trx trx, int trxID, boolean isContainTrxID) {
		// The ID panel is added without a constraint, so BorderLayout places it in the center.
		trx.trxPanel.setLayout(new BorderLayout(0, 0));
		JPanel trxIDPanel = new JPanel();
		trxIDPanel.add(new JLabel(String.valueOf(trxID)));
		trx.trxPanel.add(trxIDPanel);
		
		if(isContainTrxID) {
		    JLabel aidLabel = new JLabel("*");
	        aidLabel.setFont(new Font(null, Font.BOLD, 20));
	        trx.trxPanel.add(aidLabel, BorderLayout.EAST);
	        
	        JLabel leftLabel = new JLabel(" ");
	        leftLabel.setFont(new Font(null, Font.BOLD, 20));
	        trx.trxPanel.add(leftLabel, BorderLayout.WEST);
		}
	}

	/**
	 * GridLayout ignores the BorderLayout constraint, so position comes from add order: the type
	 * label is at index 0 and the ball panel at index 1. buildTrxPannel and setTipStrToBallPanel
	 * fetch the ball panel with getComponent(1).
	 */
	private void initChannelPanel(Trx trx, int channelID, String currentType) {
		trx.channels[channelID] = new JPanel(new GridLayout(2, 1));
		JLabel typeLabel = new JLabel(currentType, JLabel.CENTER);
		trx.channels[channelID].add(typeLabel);
		JPanel ballPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		trx.channels[channelID].add(ballPanel, BorderLayout.CENTER);
	}

	/**
	 * Column 7, the status, picks the colour. Column 6, the subchannel ID, is stored so
	 * second-table rows can find this ball later. Column 4, the type, starts the tooltip.
	 */
	private ColorBall buildBall(List<String> result) {
		StringBuffer tipString = new StringBuffer("");
		String subChannelStatus = result.get(7);
		String currentType = result.get(4);
		int subChannelID = Integer.parseInt(result.get(6));
		ColorBall ball = this.getBallByStatus(subChannelStatus);
		// The ball is registered as its own mouse listener.
		ball.addMouseListener(ball);
		tipString.append(TraceResUtil.getString("currentType")).append(": ").append(currentType).append('\n')
				.append(TraceResUtil.getString("subChannelStatus")).append(subChannelStatus).append('\n');
		ball.setSubChanID(subChannelID);
		ball.setTipStr(tipString.toString());
		return ball;
	}

	private void handlePDTCHChnStatStr(Map<Integer, Trx> resultMap,	List<String> pdtchTitle, List<List<String>> pdtchValue) {
		if(0 >= pdtchTitle.size()) {
			DebugTracer.trace(2, "MonitChannelStateApplet", "handlePDTCHChnStatStr", "title string is : " + pdtchTitle.toString());
			return;
		}
		int trxID = 0;
		for(List<String> pdtch : pdtchValue) {
            try {
                // Rows whose length differs from the title are skipped, keeping value indexes
                // aligned with title indexes.
                if(pdtch.size() != pdtchTitle.size()) {
                    DebugTracer.trace(2, "MonitChannelStateApplet", "handlePDTCHChnStatStr", "value string is : " + pdtch.toString() + " length not equals title.");
                    continue;
                }
                trxID = Integer.parseInt(pdtch.get(2));
                if(resultMap.containsKey(trxID)) {
                    this.setTipStrToBallPanel(resultMap, trxID, pdtch, pdtchTitle);
                }
            } catch(Exception e) {
                DebugTracer.trace(4, "MonitChannelStateApplet", "handlePDTCHChnStatStr", e.getMessage());
            }
        }
	}
	
	/**
	 * Builds "title:value" lines from column 8 up to, but not including, the last column. Example:
	 * 11 titles give pdtchTitleLen 10, so columns 8 and 9 are copied.
	 */
	private StringBuffer initPdtchChannelStatus(List<String> pdtchTitle, List<String> pdtch) {
		StringBuffer pdtchChannelStatus = new StringBuffer("");
		int pdtchTitleLen = pdtchTitle.size() - 1;
		for(int i = PDTCH_PROPER_START_INDEX; i < pdtchTitleLen; i++) {
		    pdtchChannelStatus.append(pdtchTitle.get(i) + ":" + pdtch.get(i) + "\n");
		}
		return pdtchChannelStatus;
	}

	/**
	 * Appends the lines to the first ball in the row's channel whose subchannel ID (column 6)
	 * matches. Channels never built from the first table are skipped. The cast holds because
	 * buildTrxPannel adds only balls to the ball panel.
	 */
	private void setTipStrToBallPanel(Map<Integer, Trx> resultMap, int trxID, List<String> pdtch, List<String> pdtchTitle) {
		int channelID = Integer.parseInt(pdtch.get(3));
		int subChannelID = Integer.parseInt(pdtch.get(6));
		Trx trx = resultMap.get(trxID);
		if (null == trx.channels[channelID]) {
			return;
		}
		StringBuffer pdtchChannelStatus = this.initPdtchChannelStatus(pdtchTitle, pdtch);
		JPanel trxPanel = (JPanel)trx.channels[channelID].getComponent(1);
		for(Component component : trxPanel.getComponents()) {
			ColorBall ballPanel = (ColorBall)component;
			if(subChannelID == ballPanel.getSubChanID()) {
				ballPanel.setTipStr(ballPanel.getTipStr() + pdtchChannelStatus.toString());
				break;
			}
		}
	}
	
    @Override
    protected void setTableCellHeight() {
    	// Doubles the current row height, so each call compounds on the last.
    	this.table.setRowHeight(this.table.getRowHeight() * 2);
    }
    
    @Override
    public void destroy() {
    	super.destroy();
    	// After this, getPosition would throw until transStr2Result runs again.
    	this.reportStateArray = null;
    }
}
