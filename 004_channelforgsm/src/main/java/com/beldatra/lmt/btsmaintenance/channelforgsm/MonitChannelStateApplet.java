/*
 * Shows GSM channel states as colored balls grouped by TRX and channel. It builds a DSP
 * GTRXCHNSTAT command. When the report returns, transStr2Result loads the localized state names
 * into reportStateArray and turns each row of the first table into a ball under its TRX and
 * channel. It then appends the columns of an optional second table to the matching ball's tooltip.
 * getPosition reads reportStateArray, so the names must be loaded before any ball is built, and
 * the PDTCH pass must come after the common pass because it only edits balls that pass created.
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
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * 
 * the channel state monitor for the GSM
 *
 */
public class MonitChannelStateApplet extends MonitorChannelApplet {

    private static final long serialVersionUID = 6181453495732597366L;

    /**
     * Both grid sizes are applied as the preferred size of every channel panel, giving each cell a
     * fixed 120 by 25 pixel slot.
     */
    private static final int GRID_HEIGHT = 25;// 每个小方格高度（信道状态显示器中格子的高度）
    private static final int GRID_WIDTH = 120;// 每个小方格宽度（信道状态显示器中格子的宽度）
    /**
     * A row needs at least 8 columns because buildBall reads the status at index 7; shorter rows
     * are skipped.
     */
    private static final int REPORT_RECORD_LENGHT = 8;// 上报记录的 长度

    /**
     * PDTCH columns from index 8 onward are copied into the tooltip; indexes 0 to 7 repeat the
     * position and state already shown.
     */
    private static final int PDTCH_PROPER_START_INDEX = 8;// pdtch的开始索引

    /** 信道状态数组 **/
    private String[] reportStateArray;

    /**
     * Initializes the applet
     */
    public void init() {
        // The parent is initialized first, and then a page JavaScript function is called through
        // evalJS.
        super.init();
        evalJS("javaCallBack_removeJavaPluginHelpDiv()");
    }

    @Override
    protected JPanel creatLevelPanel(Border border) {
        // The legend colors match those chosen in getBallByStatus: white idle, green working, blue
        // locked, red faulty, black not installed.
        final JPanel levelPanel = new JPanel();
        levelPanel.setBorder(border);// 边框
        // The grid has six columns for five entries, so the last column stays empty.
        levelPanel.setLayout(new GridLayout(1, 6));
        levelPanel.add(getColorPanel(Color.WHITE, TraceResUtil.getString("idleState")));
        levelPanel.add(getColorPanel(Color.GREEN, TraceResUtil.getString("workingState")));
        levelPanel.add(getColorPanel(Color.BLUE, TraceResUtil.getString("STnCTrxLockState")));
        levelPanel.add(getColorPanel(Color.RED, TraceResUtil.getString("faultState")));
        levelPanel.add(getColorPanel(Color.BLACK, TraceResUtil.getString("noInstall")));

        return levelPanel;
    }

    /**
     * 根据信道状态选择不同状态的球
     *
     * @param subChannelStatus
     * @return
     */
    private ColorBall getBallByStatus(String subChannelStatus) {
        ColorBall ball;
        int position = getPosition(subChannelStatus);
        // Positions follow reportStateArray's order. For example, 8 (Working) gives green, and 5
        // (PowerOff) or 7 (Idle) gives white. Position 6 (Uninstalled), position 2, which
        // getPosition never returns, and -1 (no match) all fall to black.
        switch(position){
        case  -1:
            ball = new ColorBall(Color.BLACK);// 未安装
            break;
        case 0:
            // 信道锁闭
            ball = new ColorBall(Color.BLUE);
            break;
        case  5:
        case  7:
            ball = new ColorBall(Color.WHITE);// 信道处于idle状态
            break;
        case  8:
            ball = new ColorBall(Color.GREEN);// 信道正在工作
            break;
        case  1:// 信道状态 故障
        case  3:
            // 信道状态 降级，不作区分，显示为故障
        case  4:
        case  9:
            ball = new ColorBall(Color.RED);// 故障
            break;
        default:
            ball = new ColorBall(Color.BLACK);// 未安装
        }
        return ball;
    }

    // 获取status的位置
    private int getPosition(String subChannelStatus) {
        // The search is a case-insensitive substring test, and the first index whose name appears
        // in the status wins. Earlier entries therefore take precedence: a status holding both the
        // Lock and Working names returns 0.
        int reportStateLen = reportStateArray.length;
        for (int i = 0; i < reportStateLen; i++) {
            if (subChannelStatus.toUpperCase().indexOf(reportStateArray[i].toUpperCase()) == -1) {
                continue;
            }
            // A dependency status only counts when it also names lock or fault. Since those are
            // indexes 0 and 1, they would already have matched earlier, so in practice the loop
            // moves on to later names.
            if (i == 2) {// 依赖状态，根据后台通道状态是锁闭还是故障决定返回值，否则继续查找
                if (subChannelStatus.toUpperCase().indexOf(reportStateArray[0].toUpperCase()) != -1) {// 后台通道状态锁闭
                    return 0;
                }
                if (subChannelStatus.toUpperCase().indexOf(reportStateArray[1].toUpperCase()) != -1) {// 后台通道状态故障
                    return 1;
                }
                continue;
            }
            return i;
        }
        return -1;
    }

    protected String getMMLString(String cellId, String trxId) {
        // The text "-1" means nothing was selected. For example, cell "3" and TRX "5" give "DSP
        // GTRXCHNSTAT: GLOCELLID=3, TRXID=5;", and cell "3" with TRX "-1" gives "DSP GTRXCHNSTAT:
        // GLOCELLID=3;".
        StringBuffer mmlStr = new StringBuffer("DSP GTRXCHNSTAT:");
        if (!("-1").equals(cellId)) {// 如果选择了小区
            mmlStr.append(" GLOCELLID=").append(cellId);
        }
        if (!("-1").equals(trxId)) {// 如果选择了TRX
            mmlStr.append(", TRXID=").append(trxId);
        }
        mmlStr.append(';');
        return mmlStr.toString();
    }

    protected void transStr2Result(MMLReport report, MMLReport... report2) {
        List<List<String>> resultArrayList = report.getValues();
        // With an empty first table, the method logs and returns, leaving resultList and
        // reportStateArray as they were.
        if (0 >= resultArrayList.size()) {
            DebugTracer.trace(2, "MonitChannelStateApplet", "transStr2Result", "channel state result string length is 0.");
            return;
        }

        // The names are reloaded from resources on each report. The array order defines the
        // positions that getBallByStatus switches on, so reordering it changes the colors.
        reportStateArray = new String[]{TraceResUtil.getString("Lock_State"),
                TraceResUtil.getString("Faulty_State"),
                TraceResUtil.getString("Dependancy_State"),
                TraceResUtil.getString("Degraded_State"),
                TraceResUtil.getString("InTest_State"),
                TraceResUtil.getString("PowerOff_State"),
                TraceResUtil.getString("Uninstalled_State"),
                TraceResUtil.getString("Idle_State"),
                TraceResUtil.getString("Working_State"),
                TraceResUtil.getString("Disabled_State")};

        Map<Integer, Trx> resultMap = new HashMap<Integer, Trx>();

        // 处理公共部分
        handleCommonChnStatStr(resultMap, resultArrayList);
        // 处理PDTCH的信息
        if (1 < report.getTableNum()) {
            List<String> pdtchTitle = report.getTitle(1);
            List<List<String>> pdtchValue = report.getValues(1);
            // 设置PDTCH 的信息信息
            handlePDTCHChnStatStr(resultMap, pdtchTitle, pdtchValue);
        }

        resultList = new ArrayList<Trx>(resultMap.values());// 赋值 查询的结果
        Collections.sort(resultList, new Comparator<Trx>() {
            public int compare(Trx t1, Trx t2) {
                // Sorts by ascending TRX id. It never returns 0, but ids are unique here because
                // they come from map keys.
                return t1.getTrxID() > t2.getTrxID() ? 1 : -1;
            }
        });
    }

    /**
     * 处理信道状态中公有的部分。
     *
     * @param resultMap
     *            键是trx id，值是trx
     * @param resultList
     *            信道状态的字符串
     */
    private void handleCommonChnStatStr(Map<Integer, Trx> resultMap, List<List<String>> resultList) {
        // Each row is handled in its own try block, so a bad number or an out-of-range channel id
        // only drops that row.
        for (List<String> result : resultList) {
            try {
                if (REPORT_RECORD_LENGHT <= result.size()) {
                    ColorBall ball = buildBall(result);
                    buildTrxPannel(resultMap, result, ball);// 初始化ball的时候也会设置提示信息
                }
            } catch (Exception e) {
                DebugTracer.trace(4, "MonitChannelStateApplet", "handleCommonChnStatStr", e.getMessage());
            }
        }

    }

    /**
     * 创建Trx对应的Panel
     *
     * @param resultMap
     * @param result
     * @param ball
     */
    private void buildTrxPannel(Map<Integer, Trx> resultMap, List<String> result, ColorBall ball) {
        // Column layout: 0 cell name, 2 TRX id, 3 channel id, 4 channel type. Several rows with
        // the same TRX and channel add one ball each to the same channel panel.
        String cellName = result.get(0);
        int trxID = Integer.parseInt(result.get(2));// 获得trx的id号
        int channelID = Integer.parseInt(result.get(3));// 获得通道的id
        String currentType = result.get(4);// 获得当前的信道类型
        Trx trx;
        if (resultMap.containsKey(trxID)) {
            trx = resultMap.get(trxID);
            if (null == trx.channels[channelID]) {
                initChannelPanel(trx, channelID, currentType);
            }
            ((JPanel) trx.channels[channelID].getComponent(1)).add(ball);
        } else {
            trx = new Trx(cellName, trxID);
            setTrxNo(trx, trxID,false);

            initChannelPanel(trx, channelID, currentType);
            ((JPanel) trx.channels[channelID].getComponent(1)).add(ball);
            resultMap.put(trxID, trx);
        }
        // A channel id beyond the channels array throws before this point, and the caller catches
        // it.
        trx.channels[channelID].setPreferredSize(new Dimension(GRID_WIDTH, GRID_HEIGHT));
    }

    /**
     * 设置Trx id号
     *
     * @param trx
     * @param trxID
     */
    private void setTrxNo(Trx trx, int trxID,boolean isContainTrxID){
        // The id label panel is added without a constraint, so BorderLayout puts it in the center.
        trx.trxPanel.setLayout(new BorderLayout(0,0));
        JPanel trxIDPanel  = new JPanel();
        trxIDPanel.add(new JLabel(String.valueOf(trxID)));
        trx.trxPanel.add(trxIDPanel);
    }
    /**
     * 初始化信道的显示Panel
     *
     * @param trx
     * @param channelID
     * @param currentType
     */
    private void initChannelPanel(Trx trx, int channelID, String currentType) {
        // The two-row grid stacks the channel type label above the row of subchannel balls.
        trx.channels[channelID] = new JPanel(new GridLayout(2, 1));
        JLabel typeLabel = new JLabel(currentType, SwingConstants.CENTER);
        trx.channels[channelID].add(typeLabel);
        JPanel ballPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));// 用于存放子信道的小球
        trx.channels[channelID].add(ballPanel, BorderLayout.CENTER);
    }

    /**
     * 从上报中获取信道状态、工作模式等信息，并设置给ColorBall其Tip属性。
     *
     * @param result
     *            上报中的信道状态信息
     */
    private ColorBall buildBall(List<String> result) {
        StringBuffer tipString = new StringBuffer("");
        // Column 7 holds the status text that picks the color, and column 6 holds the subchannel
        // id used later to find this ball for the PDTCH tooltip.
        String subChannelStatus = result.get(7);// 状态
        String currentType = result.get(4);// 工作模式
        int subChannelID = Integer.parseInt(result.get(6));// 获得子信道ID
        ColorBall ball = getBallByStatus(subChannelStatus);// 根据状态，获得小方格的颜色
        // The ball listens to its own mouse events, presumably to show its tooltip text.
        ball.addMouseListener(ball);
        tipString.append(TraceResUtil.getString("currentType")).append(": ").append(currentType).append('\n')
        .append(TraceResUtil.getString("subChannelStatus")).append(subChannelStatus).append('\n');
        ball.setSubChanID(subChannelID);
        ball.setTipStr(tipString.toString());
        return ball;
    }

    /**
     * 设置PDTCH的信息信息
     *
     * @param resultMap
     * @param pdtchTitle
     * @param pdtchValue
     */
    private void handlePDTCHChnStatStr(Map<Integer, Trx> resultMap, List<String> pdtchTitle, List<List<String>> pdtchValue) {
        // An empty title list means the rows cannot be labelled, so the whole table is skipped.
        if (0 >= pdtchTitle.size()) {
            DebugTracer.trace(2, "MonitChannelStateApplet", "handlePDTCHChnStatStr", "title string is : " + pdtchTitle.toString());
            return;
        }
        for (List<String> pdtch : pdtchValue) {
            try {
                // 论证title和value的长度是否一致
                if (pdtch.size() != pdtchTitle.size()) {
                    DebugTracer.trace(2, "MonitChannelStateApplet", "handlePDTCHChnStatStr", "value string is : " + pdtch.toString()
                            + " length not equals title.");
                    continue;
                }
                // 通道的位置信息
                int trxID = Integer.parseInt(pdtch.get(2));
                // A PDTCH row only extends a TRX already built from the first table; unknown TRXs
                // are ignored.
                if (resultMap.containsKey(trxID)) { // 在原有的trx中扩展属性
                    setTipStrToBallPanel(resultMap, trxID, pdtch, pdtchTitle);
                } // resultMap中没有包含该trx的信息不进行处理
            } catch (Exception e) {
                DebugTracer.trace(4, "MonitChannelStateApplet", "handlePDTCHChnStatStr", e.getMessage());
            }
        }
    }

    /**
     * 初始化GPRS 信息的显示
     *
     * @param pdtchTitle
     * @param pdtch
     * @return 返回PDTCH的信息
     */
    private StringBuffer initPdtchChannelStatus(List<String> pdtchTitle, List<String> pdtch) {
        StringBuffer pdtchChannelStatus = new StringBuffer("");
        // The loop stops one short of the title size, so the last column is left out. For example,
        // 12 titles give indexes 8, 9 and 10 as three "title:value" lines. With 9 or fewer titles,
        // the text is empty.
        for (int i = PDTCH_PROPER_START_INDEX, pdtchTitleLen = pdtchTitle.size() - 1; i < pdtchTitleLen; i++) {// 最后一列不显示
            pdtchChannelStatus.append(pdtchTitle.get(i) + ":" + pdtch.get(i) + "\n");
        }
        return pdtchChannelStatus;
    }

    private void setTipStrToBallPanel(Map<Integer, Trx> resultMap, int trxID, List<String> pdtch, List<String> pdtchTitle) {
        int channelID = Integer.parseInt(pdtch.get(3));
        int subChannelID = Integer.parseInt(pdtch.get(6));
        Trx trx = resultMap.get(trxID);
        // Rows for a channel that has no panel are dropped quietly.
        if (null == trx || null == trx.channels[channelID]) {
            return;
        }
        StringBuffer pdtchChannelStatus = initPdtchChannelStatus(pdtchTitle, pdtch);
        JPanel trxPanel = (JPanel) trx.channels[channelID].getComponent(1);
        // Only ColorBalls are ever added to the ball panel, so the cast holds. Only the first ball
        // with a matching subchannel id gets the PDTCH text appended.
        for (Component component : trxPanel.getComponents()) {
            ColorBall ballPanel = (ColorBall) component;
            if (subChannelID == ballPanel.getSubChanID()) {// 找到相应的方格
                ballPanel.setTipStr(ballPanel.getTipStr() + pdtchChannelStatus.toString());// 重新设置 提示框的信息
                return;
            }
        }
    }

    @Override
    protected void setTableCellHeight() {
        // Doubles the table's current row height, so each further call doubles it again.
        table.setRowHeight(table.getRowHeight() * 2);
    }

    public void destroy() {
        super.destroy();
        // After this, getPosition would fail until transStr2Result loads the names again.
        reportStateArray = null;
    }
}
