/*
 * Shows AAS measurements as a JFreeChart polar line chart on one card and a ChartGraphPanelEx bar
 * chart on another, with a CardLayout switching between them. The constructor parses a
 * semicolon-separated AAS string into two or four XY series, plots them on the polar card, then
 * styles the bar chart from the attribute map and attaches one popup menu to both chart panels.
 * Monitoring reports reach drawChart through sendRptNotify, which creates or updates same-named
 * tasks on lineChart and barChart. Each numeric value can widen or narrow the vertical range
 * through checkAutoReset, which keeps the last applied bounds in lastMin and lastMax per chart
 * index and axis. Subclasses supply genChart, addAxis and setVerticalAttribute.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.iview.templates.charts.curve.expand.AbstractNumTaskInfo;
import com.beldatra.iview.templates.charts.curve.expand.ChartGraphPanelEx;
import com.beldatra.iview.templates.charts.curve.expand.ChartScrollBar;
import com.beldatra.iview.templates.charts.curve.expand.SeriesTaskInfo;
import com.beldatra.iview.templates.charts.curve.expand.SingleBarTaskInfo;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.PolarChartPanel;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.DefaultPolarItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public abstract class MonitorAASChart extends MonitorBasicChart {
    
    // 坐标中线曲线类型柱状图类型常量
    protected static final String LINE_LABLE = "LINE";

    /**
     * Card names used both when the two panels are added and when setDisPlayMode shows one, so the
     * constants must stay in step with each other.
     */
    protected static final String BAR_LABLE = "BAR";

    /**
     * Direction-info value (field 8 of the AAS string) that leaves the polar chart with no series.
     */
    private static final int AAS_MIN = 0;

    /**
     * Direction-info value that gives two series (H and V); any value other than this and AAS_MIN
     * gives four.
     */
    private static final int AAS_MID = 1;

    /**
     * Number of consecutive in-range values below one tick step after which isInMaxMinRangFun
     * lowers the vertical maximum to two tick steps.
     */
    private static final int MAX_COUNT = 50;
    
    // 序列ID
    private static final long serialVersionUID = 1L;

    /**
     * 极坐标图表
     */
    protected JFreeChart chart = null;

    /**
     * 线型图
     */
    protected ChartGraphPanelEx lineChart;

    /**
     * 柱状图
     */
    protected ChartGraphPanelEx barChart;

    /**
     * 网格显示标志
     */
    protected boolean isGridShow = true;

    /**
     * 卡片布局
     */
    protected CardLayout cardLayout;

    /**
     * 柱状图最上层
     */
    protected boolean bBarTop = false;

    /**
     * 图形化滚动条
     */
    protected ChartScrollBar scrollBar;

    /**
     * 存储坐标轴特性
     */
    protected Map<String, HashMap<String, String>> chartAttributeMap;

    /**
     * Used as its decimal string to look up this chart's axis attributes in chartAttributeMap.
     */
    protected int monitorType;

    /**
     * 当前坐标轴索引 0：左，1：右，2：全部
     */
    protected int currAxisIndex;

    /**
     * Kept as a field so onClickGridShow can set its check state to match the grids.
     */
    protected JCheckBoxMenuItem gridShowMenu = null;

    protected JCheckBoxMenuItem autoScrollMenu = null;

    /**
     * 当前图表索引
     */
    protected int currChartIndex;

    /**
     * Indexed by chart index, so only chart indices 0 and 1 are valid; both entries become true
     * when the attribute map gives YLabel, YRange and YTickUnit, and resetChartRange then applies
     * a new range to both axes.
     */
    private boolean[] isSingleAxis = new boolean[] { false, false };

    /**
     * Visible only while automatic range adjustment is off; the auto-adjust check item toggles it.
     */
    private JMenu setRangeMenu;

    /**
     * True only through the no-argument constructor; the main constructor clears it, so automatic
     * range adjustment starts off there and checkAutoReset returns at once until the user enables
     * it.
     */
    private boolean isAuto = true;

    protected String strTestType;

    /**
     * Last vertical maximum applied by resetChartRange, indexed [chart index][axis index]; like
     * lastMin it starts at 0, so the first out-of-range value builds the initial range.
     */
    private double[][] lastMax = new double[][] { { 0, 0 }, { 0, 0 } };

    private double[][] lastMin = new double[][] { { 0, 0 }, { 0, 0 } };

    /**
     * Counts consecutive small in-range values; one counter is shared by every chart and axis.
     */
    private int count = 0;

    /**
     * Saves the paint of each series hidden by resetVisiable, keyed by the same axisIndex string,
     * so showing it again restores the original color.
     */
    private HashMap<String,Paint> aasColor = new HashMap<String, Paint>();

    /**
     * 渐变色
     */
    private GradientPaint gradientpaint;

    /**
     * 颜色索引
     */
    private int index;

    /**
     * 默认的构造函数
     */
    public MonitorAASChart() {

    }

    /**
     * MonitorAASChart的构造函数，被子类调用
     * @param monitorType 监视类型
     * @param bBarTop 柱状图最上层
     * @param str AAS数据
     */
    public MonitorAASChart(int monitorType, boolean bBarTop, String str)
    {
        // 获取坐标轴属性Map
        chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();
        // chartAttributeMap must be set before initChartPanel, because setChartStyle reads it
        // through the attribute setters.
        cardLayout = new CardLayout();

        this.monitorType = monitorType;
        this.bBarTop = bBarTop;
        // Cleared before initPopupMenu so the auto-adjust item starts unchecked and the range menu
        // starts visible.
        isAuto = false;
        // initChartPanel runs genChart first; initPopupMenu then attaches its menu to lineChart
        // and barChart, so this order is required.
        initChartPanel(str);
        initPopupMenu();
    }

    /**
     * Builds both cards: the polar chart from the AAS string, and the bar chart created by
     * genChart, styled here; str needs at least nine semicolon-separated fields, or the strs[8]
     * lookup throws.
     */
    protected void initChartPanel(String str) {
        // Subclass hook; barChart is used a few lines below, so it must be assigned by then.
        genChart();

        String[] strs = str.split(";");
        int directionInfoNum = Integer.valueOf(strs[8]);

        // 创建视窗
        JFrame jf = new JFrame();

        // 创建JPanel
        JPanel linePanel = new JPanel();

        // 调用JFrame父类中getContentPane()方法
        jf.getContentPane().add(linePanel);

        // 创建数据集合
        XYSeriesCollection data = createXYSeriesCollection(str);

        /**
         * 创建 一个极坐标系
         */
        chart = ChartFactory.createPolarChart("", data, true, true, false);

        // 将chart对象放入charpanel面板中
        PolarChartPanel polar = new PolarChartPanel(chart);

        // 获取极坐标绘图区
        PolarPlot polarplot = (PolarPlot) chart.getPlot();

        polarplot.setBackgroundImageAlignment(10);

        // Both ends of each GradientPaint share one color, so each paints a single color; blue
        // goes to the radius grid lines.
        GradientPaint blue = new GradientPaint(0.0F, 0.0F, Color.blue, 0.0F,0.0F, Color.blue);
        polarplot.setRadiusGridlinePaint(blue);
        // 定义颜色
        GradientPaint red = new GradientPaint(0.0F, 0.0F, Color.RED, 0.0F,0.0F, Color.RED);
        // Paints for series 1 to 3; series 0 is red.
        GradientPaint meander_green = new GradientPaint(0.0F, 0.0F, new Color(93, 204, 161),0.0F, 0.0F, Color.getHSBColor(93, 204, 161));
        GradientPaint orange = new GradientPaint(0.0F, 0.0F, new Color(255, 128, 0),0.0F, 0.0F, Color.getHSBColor(255, 128, 0));
        GradientPaint purple = new GradientPaint(0.0F, 0.0F, new Color(206, 27, 192),0.0F, 0.0F, Color.getHSBColor(206, 27, 192));

        DefaultPolarItemRenderer renderer = new DefaultPolarItemRenderer();
        // Paint indices follow the order createXYSeriesCollection adds series: 0 H, 1 V, then 2 HZ
        // and 3 VZ; when direction info is 0 no series paint is set.
        if (AAS_MID == directionInfoNum) {
            renderer.setSeriesPaint(0, red);
            renderer.setSeriesPaint(1, meander_green);
        } else if (AAS_MIN != directionInfoNum) {
            renderer.setSeriesPaint(0, red);
            renderer.setSeriesPaint(1, meander_green);
            renderer.setSeriesPaint(2, orange);
            renderer.setSeriesPaint(3, purple);
        }

        // Radius-axis tick labels are formatted by DomainAxisFormat instead of the default number
        // format.
        NumberAxis numberaxis = (NumberAxis) polarplot.getAxis();
        numberaxis.setNumberFormatOverride(new DomainAxisFormat());
    
        polarplot.setRenderer(renderer);
        

        // 将chart渲染出的图表放到linePanel面板中
        linePanel.add(polar);

        // 创建柱状图的面板
        JPanel barPanel = new JPanel(new BorderLayout());

        // The bar card holds barChart directly, while the line card holds the polar chart panel.
        barPanel.add(barChart, BorderLayout.CENTER);

        setChartStyle(barChart);
        barChart.setPreferredSize(new Dimension(500, 200));
        // The layout is installed before the two cards are added under their labels.
        this.setLayout(cardLayout);

        // 添加折线图面板
        this.add(linePanel, LINE_LABLE);

        this.add(barPanel, BAR_LABLE);

        // Shows the bar card first when bBarTop is set, otherwise the polar card.
        setDisPlayMode();
    }

    /**
     * Turns the AAS string into polar series: field 8 picks the case, fields 2 and 3 give the H
     * and V values, and fields 6 and 7 give the Z pair. In a polar plot the x value is the angle
     * in degrees and the y value the radius, so point i is drawn at i degrees with radius 5000
     * plus the value. For example, with field 8 equal to 1 and field 2 "10,-20", H gets (0, 5010)
     * and (1, 4980). Any other non-zero field 8 reads all four fields, and 0 returns an empty
     * collection.
     */
    public static XYSeriesCollection createXYSeriesCollection(String str) {

        // 创建数据集合
        XYSeriesCollection data = new XYSeriesCollection();

        String[] strs = str.split(";");
        int directionInfoNum = Integer.valueOf(strs[8]);

        /**
         * 7550;40*10,40*10,46*4,M;00,30,55;37,40,40,L;01,30,70;49,70,40,R;
         * 03,30,70;48,70,45
         *
         * 7702;-117,2785,60070,5637;30.9600;71.3000;30.1095;70.8521;31,60,63
         * x每像素的毫米数,y每像素毫米数 中心点X坐标，中心点Y坐标，中心点wMID硬币直径，中心点wMIDDiameter内硬币尺寸, 最小点Xmin中心点X坐标,
         * 最小点Ymin中心点Y坐标, 最小点wMIN硬币直径, 最小点wMINDiameter内硬币尺寸, 方向信息
         */

        String[] hData = strs[2].split(",");
        // V values pair with H values by position; the add loops run over hData's length, so vData
        // needs at least as many entries.
        String[] vData = strs[3].split(",");

        // Series titles come from localized resources and show in the chart legend.
        XYSeries hSeries = new XYSeries(TraceResUtil.getString("HData"));
        XYSeries vSeries = new XYSeries(TraceResUtil.getString("VData"));

        // 方向信息为1时两条折线，不为0时四条折线，为0时没有折线
        if (AAS_MID == directionInfoNum) {
            // Series are added H then V so that renderer indices 0 and 1 match the paints set in
            // initChartPanel.
            addAASMID(hData, vData, hSeries, vSeries);
            // 向数据集添加折线
            data.addSeries(hSeries);
            data.addSeries(vSeries);
        } else if (AAS_MIN != directionInfoNum) {

            // Read only in the four-series case, so strings for the other cases may leave fields 6
            // and 7 unusable.
            String[] hDataZ = strs[6].split(",");
            String[] vDataZ = strs[7].split(",");

            XYSeries hSeriesZ = new XYSeries(TraceResUtil.getString("HDataZ"));
            XYSeries vSeriesZ = new XYSeries(TraceResUtil.getString("VDataZ"));

            // After this fill, the addition order H, V, HZ, VZ gives series indices 0 to 3.
            addAASMIN(hData, vData, hSeries, vSeries, hDataZ, vDataZ, hSeriesZ, vSeriesZ);

            // 向数据集添加折线水平在前 垂直在后
            data.addSeries(hSeries);
            data.addSeries(vSeries);

            data.addSeries(hSeriesZ);
            data.addSeries(vSeriesZ);
        }

        return data;
    }

    /**
     * 中心数据没有方向信息
     * @param hData
     * @param vData
     * @param hSeries
     * @param vSeries
     */
    private static void addAASMID(String[] hData, String[] vData, XYSeries hSeries, XYSeries vSeries) {
        // Each entry must be a decimal integer for Integer.valueOf; the 5000 offset keeps the
        // radius positive for values above -5000, for example "-20" becomes 4980.
        for (int i = 0; i < hData.length; i++) {
            hSeries.add(i, 5000 + Integer.valueOf(hData[i]));

            vSeries.add(i, 5000 + Integer.valueOf(vData[i]));

        }
    }

    /**
     * 中心数据有方向信息
     * @param hData
     * @param vData
     * @param hSeries
     * @param vSeries
     * @param hDataZ
     * @param vDataZ
     * @param hSeriesZ
     * @param vSeriesZ
     */
    private static void addAASMIN(String[] hData, String[] vData, XYSeries hSeries, XYSeries vSeries, String[] hDataZ,
            String[] vDataZ, XYSeries hSeriesZ, XYSeries vSeriesZ) {
        // All four arrays are read at index i, so hDataZ, vData and vDataZ must be at least as
        // long as hData.
        for (int i = 0; i < hData.length; i++) {
            hSeries.add(i, 5000 + Integer.valueOf(hData[i]));

            hSeriesZ.add(i, 5000 + Integer.valueOf(hDataZ[i]));

            vSeries.add(i, 5000 + Integer.valueOf(vData[i]));

            vSeriesZ.add(i, 5000 + Integer.valueOf(vDataZ[i]));
        }
    }

    /**
     * Gives a chart panel black background, green grid lines and plain strokes for indices 0 and
     * 1, then applies the configured attributes.
     */
    protected void setChartStyle(ChartGraphPanelEx chartPanelEX) {
        chartPanelEX.setGridLineVisible(true, true);

        // 增加主次刻度坐标轴
        addAxis(chartPanelEX);
        
        chartPanelEX.setChartPanelBackground(Color.BLACK);
        chartPanelEX.setGridLineColor(0, new Color(0,128,0), new Color(0,128,0));
        chartPanelEX.setGridLineColor(1, new Color(0,128,0), new Color(0,128,0));
        chartPanelEX.setGridlineStroke(0, new BasicStroke(), new BasicStroke());
        chartPanelEX.setGridlineStroke(1, new BasicStroke(), new BasicStroke());

        // The attribute setters parse configuration text; the first exception is traced and the
        // remaining setters are skipped, so a bad common entry also stops the horizontal, vertical
        // and tooltip setup.
        try {
            setCommonAttribute(chartPanelEX);
            setHorizontalAttribute(chartPanelEX);
            setVerticalAttribute(chartPanelEX);
            setToolTip(chartPanelEX);
        } catch (Exception e) {
            DebugTracer.traceError("setChartStyle is error");
        }
    }

    /**
     * One JPopupMenu instance is shared by lineChart and barChart, so its items act the same on
     * both cards.
     */
    protected void initPopupMenu() {
        // 定义弹出式菜单
        autoScrollMenu = new JCheckBoxMenuItem(TraceResUtil.getString("STR_AutoScrollMenu"), true);
        gridShowMenu = new JCheckBoxMenuItem(TraceResUtil.getString("STR_ShowGridMenu"), isGridShow);
        gridShowMenu.setMnemonic(KeyEvent.VK_G);
        autoScrollMenu.setMnemonic(KeyEvent.VK_U);

        JMenuItem setLeftRange = new JMenuItem(TraceResUtil.getString("STR_LeftMenu"));
        JMenuItem setBothRanges = new JMenuItem(TraceResUtil.getString("STR_BothMenu"));
        JMenuItem setRightRanges = new JMenuItem(TraceResUtil.getString("STR_RightMenu"));
        JMenuItem changeModeMenu = new JMenuItem(TraceResUtil.getString("STR_ChangeModeMenu"),KeyEvent.VK_W);
        String strTmp = TraceResUtil.getString("STR_ResetYRangeMenu");
        setRangeMenu =  new JMenu(strTmp);
        // The Y mnemonic goes on the last 'Y' in the localized label; if the label has no 'Y', no
        // mnemonic is set.
        int iIndexNum = strTmp.lastIndexOf("Y");
        if(-1 != iIndexNum)
        {
            setRangeMenu.setDisplayedMnemonicIndex(iIndexNum);
        }
        JCheckBoxMenuItem isAutoMenu = new JCheckBoxMenuItem(TraceResUtil.getString("STR_AutoAdjustMenu"), isAuto);

        JPopupMenu chartPopupMenu = new JPopupMenu();
        chartPopupMenu.add(gridShowMenu);
        chartPopupMenu.add(autoScrollMenu);
        chartPopupMenu.add(isAutoMenu);
        
       
         // Range items are added right, left, both; the submenu is hidden while auto adjustment is
         // on.
         setRangeMenu.setVisible(!isAuto);
         setRangeMenu.add(setRightRanges);
         setRangeMenu.add(setLeftRange);
         setRangeMenu.add(setBothRanges);
         
        chartPopupMenu.add(setRangeMenu);
        chartPopupMenu.add(changeModeMenu);

        lineChart.setPopupMenu(chartPopupMenu);
        barChart.setPopupMenu(chartPopupMenu);

        String strY = null;
        String strYTickUnit = null;
        String strYRanges = null;
        // Looks up the same key as setHorizontalAttribute and setToolTip use; with no entry, all
        // three range items stay visible.
        HashMap<String, String> monitorAttribute = chartAttributeMap.get("" + monitorType);
        if (monitorAttribute != null) {
            strYTickUnit = monitorAttribute
                    .get("YTickUnit");

            strY = monitorAttribute
                    .get("YLabel");

            strYRanges = monitorAttribute
                    .get("YRange");
        }

        // With a single configured Y axis, only the Both item remains, and isSingleAxis makes
        // resetChartRange update both axes together.
        if (strY != null && strYRanges != null && strYTickUnit != null) {
            setRightRanges.setVisible(false);
            setLeftRange.setVisible(false);
            isSingleAxis[1] = true;
            isSingleAxis[0] = true;
        }
        
        setLeftRange.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onClickResetRange("Left");
            }

        });
        setBothRanges.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onClickResetRange("Both");
            }

        });
        setRightRanges.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                onClickResetRange("Right");
            }

        });
        gridShowMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClickGridShow();
            }
        });
        autoScrollMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onClickAutoScroll();
            }

        });
        // The check item updates its own state, so only the flag and the submenu visibility need
        // changing here.
        isAutoMenu.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                isAuto = !isAuto;
                setRangeMenu.setVisible(!isAuto);
            }

        });
        changeModeMenu.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) 
            {
                changeDisplayMode();
            }
         });
        ScreenToolKit.refreshLockScreenTimeOut(chartPopupMenu, MonitorViewApplet.getSlefApplet(),
                "javaCallFreshLockTimeOut");
    }

    /**
     * 设置通用坐标轴属性
     */
    protected void setCommonAttribute(ChartGraphPanelEx panel) {
        // 获取通用特性
        HashMap<String, String> commonAttribute = chartAttributeMap.get("commonAttribute");
        // Without a commonAttribute entry, the panel keeps its own defaults; otherwise all four
        // keys must be present and hold integers, or parseInt throws into setChartStyle's catch.
        if (commonAttribute == null) {
            return;
        }

        // 设置图表横轴最大标尺单元（最小刻度单元数）
        int iXBasicScaleUnit = Integer
                .parseInt(commonAttribute.get("XBasicScaleUnit"));
        // These values come from the commonAttribute entry and are applied in the same way to
        // whichever panel is passed in.
        panel.setHorizontalBasicScaleUnit(iXBasicScaleUnit);

        // 设置图表纵轴最大标尺单元（最小刻度单元数）
        int iYBasicScaleUnit = Integer
                .parseInt(commonAttribute.get("YBasicScaleUnit"));
        panel.setVerticalBasicScaleUnit(iYBasicScaleUnit);

        // 设置最大显示的数据点个数
        int iMaxItemCount = Integer
                .parseInt(commonAttribute.get("MaxItemCount"));
        panel.setMaximumItemCount(iMaxItemCount);

        // 设置最大数据集个数
        int iMaxTaskCount = Integer.parseInt(commonAttribute.get("MaxTaskCount"));
        panel.setMaximumTaskCount(iMaxTaskCount);
    }

    /**
     * 设置横轴坐标属性
     */
    protected void setHorizontalAttribute(ChartGraphPanelEx panel) {
        // 获取指定类型的横轴坐标属性，如果没有则返回
        HashMap<String, String> monitorAttribute = chartAttributeMap.get(String.valueOf(monitorType));
        // Attributes for this monitorType; when absent, the horizontal axis keeps its defaults.
        if (null == monitorAttribute) {
            return;
        }

        // 设置图表开始值
        double dbXBeginValue = Double.parseDouble(monitorAttribute.get("XBeginValue"));
        panel.setHorizontalBeginValue(dbXBeginValue);

        // 获取图表横轴标签
        String strXDesc = monitorAttribute.get("XLabel");
        panel.setHorizontalLabel(strXDesc);

        // 获取图表横轴范围
        String strXRange = monitorAttribute.get("XRange");
        // getYRange is reused for the "low,high" X range text; a missing XRange gives 0 to 0.
        double[] dbXRange = getYRange(strXRange);
        panel.setHorizontalRange(dbXRange[0], dbXRange[1]);

        // 设置图表横轴的刻度单元跨度
        double dbXTickUnit = Double.parseDouble(monitorAttribute.get("XTickUnit"));
        // XTickUnit must be a parsable number, or Double.parseDouble throws into setChartStyle's
        // catch.
        panel.setHorizontalTickUnit(dbXTickUnit);

        // 设置图表开始值
        panel.setHorizontalBeginValue(Double.MAX_VALUE);
    }

    /**
     * 设置TIP框属性
     */
    protected void setToolTip(ChartGraphPanelEx panel) {
        // 获取指定类型的坐标属性，如果没有则返回
        HashMap<String, String> monitorAttribute = chartAttributeMap.get(String.valueOf(monitorType));
        if (null == monitorAttribute) {
            return;
        }

        // TIP数字显示格式
        String strXTipNumberFormat = "#########";
        String strYTipNumberFormat = monitorAttribute.get("YTipNumberFormat");

        // With no Y pattern configured, no tooltip format is set at all, not even the X one.
        if (null == strYTipNumberFormat || strYTipNumberFormat.length() == 0) {
            return;
        }
        panel.setTooltipFormat(new DecimalFormat(strXTipNumberFormat), new DecimalFormat(strYTipNumberFormat));
    }

    /**
     * Applies each data item of a report to both panels: a new item creates a line task and a bar
     * task, and any other item appends to existing tasks found by name.
     */
    protected void drawChart(MonitorTask task) {
        List<MonitorDataStruct> dataVec = task.getDataVec();
        if (null == dataVec || dataVec.size() < 1) {
            return;
        }

        MonitorDataStruct dataStruct = null;
        for (int i = 0; i < dataVec.size(); i++) {
            dataStruct = dataVec.get(i);
            String taskName = dataStruct.getDataIndex();
            int dealModel = dataStruct.getDealMode();
            // Items with deal mode 10 are skipped entirely.
            if (dealModel == 10) {
                continue;
            }

            // Creating a task also resets lineChart's horizontal begin value to 0.
            if (dataStruct.isAddData()) {
                // 新建任务
                lineChart.setHorizontalBeginValue(0);
                createLineTask(dataStruct);
                createBarTask(dataStruct);
            } else {
                // 添加、修改
                AbstractNumTaskInfo lineTask = getLineTask(taskName);
                // Either lookup may return null, for example after deleteTask; addData then
                // ignores that panel.
                AbstractNumTaskInfo barTask = getBarTask(taskName);

                // 更新数据前count减1
                count--;
                addData(lineTask, dataStruct);
                addData(barTask, dataStruct);
            }
        }
    }

    @Override
    public void sendRptNotify(MonitorTask taskM) {
        // 绘图
        try {
            // Drawing errors are traced and not rethrown, so one bad report does not reach the
            // caller.
            drawChart(taskM);
        } catch (Exception e) {
            DebugTracer.trace(3, "MonitorCommonChart", "sendRptNotify()", "drawChart error!");
        }
    }

    @Override
    public void deleteTask(MonitorTask taskM) {
        if (taskM == null) {
            return;
        }

        // Removes each named task from both panels; getDataVec must not be null here.
        for (int i = 0; i < taskM.getDataVec().size(); i++) {
            MonitorDataStruct dataStruct = taskM.getDataVec().get(i);
            String taskName = dataStruct.getDataIndex();
            lineChart.removeTask(taskName);
            barChart.removeTask(taskName);
        }
    }

    protected void createLineTask(MonitorDataStruct dataStruct) {
        String taskName = dataStruct.getDataIndex();
        // 获取该taskName的图形索引
        int iChartIndex = dataStruct.getChartIndex();
        int iAxisIndex = dataStruct.getAxisIndex();

        // The task name doubles as its label, and the item color is shared with the bar task made
        // by createBarTask.
        SeriesTaskInfo lineTaskInfo = new SeriesTaskInfo(taskName, taskName, "", dataStruct.getColor(),
                2);
        // Axis index from the data item picks which vertical axis the line follows, and the chart
        // index picks the subplot.
        lineTaskInfo.bindToAxis(iAxisIndex);
        // 使用默认值
        lineTaskInfo.modifyLineWidth(1);
        lineTaskInfo.modifyLineType(1);

        // 创建折线任务
        lineChart.addTask(lineTaskInfo, iChartIndex);
        // 添加数据到折线
        addData(lineTaskInfo, dataStruct);
    }

    /**
     * Appends one value to a task, or does nothing if the task is null or removed. Thousands
     * separators are stripped, so "1,234.5" becomes 1234.5. Text that does not parse, including a
     * null value, becomes NaN.
     */
    protected void addData(AbstractNumTaskInfo task, MonitorDataStruct dataStruct) {
        // 添加折线数据
        String yValue = dataStruct.getYValue();
        String xValue = dataStruct.getXValue();
        // 当前是数字类型
        if (null != yValue) {
            // 去掉千分位
            yValue = yValue.replaceAll(",", "");
            // Auto adjustment runs only for non-null values and reads the item's own double value,
            // not the stripped string.
            checkAutoReset(dataStruct);
        }
        double doubleYValue;
        try {
            doubleYValue = Double.parseDouble(yValue);
        } catch (Exception e) {
            doubleYValue = Double.NaN;
        }

        // 旧数据设为NaN
        if (dataStruct.isOldData()) {
            // Old data never plots a real value; it is sent as NaN.
            doubleYValue = Double.NaN;
        }

        // 当前折线任务存在
        if (null != task) {
            // 先判断是否已删除，旧数据就不再添加了,除了遇到第一个异常时要添加一个nan
            if (!task.isRemoved() && (!dataStruct.isOldData() || dataStruct.isNanBreak())) {
                // Old data is sent only when it is the NaN break, so at most a NaN point is added
                // for it.
                task.addData(dataStruct.getRealXValue(), xValue, doubleYValue, true);
            }
        }
    }

    /**
     * Builds the bar task that mirrors createLineTask for the same item, bound to the same axis
     * and chart index.
     */
    protected void createBarTask(MonitorDataStruct dataStruct) {
        String taskName = dataStruct.getDataIndex();
        // 获取该taskName的图形索引
        int iChartIndex = dataStruct.getChartIndex();
        // 获取该taskName所在的坐标轴索引
        int iAxisIndex = dataStruct.getAxisIndex();

        // 同一条线使用相同的颜色
        SingleBarTaskInfo barTaskInfo = new SingleBarTaskInfo(taskName, taskName, "", dataStruct.getColor());
        barTaskInfo.bindToAxis(iAxisIndex);
        // 创建柱状任务
        barChart.addTask(barTaskInfo, iChartIndex);
        // 添加数据到柱状图
        addData(barTaskInfo, dataStruct);
    }

    /**
     * 根据数据名称返回折线任务
     */
    protected SeriesTaskInfo getLineTask(String taskName) {
        // Linear search by name; the first match is returned, and the cast assumes every lineChart
        // task is a SeriesTaskInfo.
        AbstractNumTaskInfo[] tasks = lineChart.getTaskList();
        if (tasks == null || tasks.length < 1) {
            return null;
        }

        for (int i = 0; i < tasks.length; i++) {
            // 返回获取折线的任务名称
            if (tasks[i].getTaskName().equals(taskName)) {
                return (SeriesTaskInfo) tasks[i];
            }

        }
        return null;
    }

    /**
     * 设置坐标值
     */
    protected void onClickResetRange(String leftOrRight) {
        // The chart index comes from the right click on whichever panel is on top, but the axis
        // range shown is always read from lineChart.
        int curIndex;
        if (!bBarTop) {
            curIndex = lineChart.getChartIndexForMouseRightClick();
        } else {
            curIndex = barChart.getChartIndexForMouseRightClick();
        }

        currChartIndex = curIndex;

        ValueAxis currAxis = null;
        // Right uses axis 1 and Left axis 0; Both shows axis 0's range and sets currAxisIndex to
        // 2, which resetChartRange treats as both axes.
        if (leftOrRight.equals("Right")) {
            currAxis = getAxis(lineChart, curIndex, 1);
            currAxisIndex = 1;
        } else if (leftOrRight.equals("Left")) {
            currAxis = getAxis(lineChart, curIndex, 0);
            currAxisIndex = 0;
        } else {
            currAxis = getAxis(lineChart, curIndex, 0);
            currAxisIndex = 2;
        }

        // No dialog appears when lineChart has no XY plot.
        if (currAxis != null) {

            Range ranges = currAxis.getRange();
            ChartRangeDlg rangesDlg = new ChartRangeDlg(ranges.getLowerBound(), ranges.getUpperBound());
            // The OK callback uses currChartIndex and currAxisIndex as stored above, so these
            // fields carry the choice into resetChartRange.
            rangesDlg.addOKListener(new OKListener() {
                public void setChartRange(double low, double height, double unit) {
                    resetChartRange(low, height, unit);
                }
            });
            // Modal, so this method returns only after the dialog closes.
            rangesDlg.setModal(true);
            ScreenToolKit.refreshLockScreenTimeOut(rangesDlg, MonitorViewApplet.getSlefApplet(),
                    "javaCallFreshLockTimeOut");
            ScreenToolKit.centerLocateToScreen(rangesDlg);
            rangesDlg.setVisible(true);
        }
    }

    /**
     * 根据数据名称返回柱状图任务
     */
    protected SingleBarTaskInfo getBarTask(String taskName) {
        // Same lookup as getLineTask, but over barChart's tasks and cast to SingleBarTaskInfo.
        AbstractNumTaskInfo[] task = barChart.getTaskList();
        if (task == null || task.length < 1) {
            return null;
        }

        for (int i = 0; i < task.length; i++) {
            if (task[i].getTaskName().equals(taskName)) {
                return (SingleBarTaskInfo) task[i];
            }
        }
        return null;
    }

    /**
     * Applies a vertical range and tick unit to both panels so either card shows the same scale,
     * and records the bounds that checkAutoReset compares against next.
     */
    protected void resetChartRange(double low, double high, double tickUnit) {
        // currChartIndex must be 0 or 1 for the length-two arrays; in the else branch
        // currAxisIndex must also be 0 or 1.
        if (currAxisIndex == 2 || isSingleAxis[currChartIndex]) {
            lineChart.setVerticalTickUnit(0, currChartIndex, tickUnit);
            barChart.setVerticalTickUnit(0, currChartIndex, tickUnit);
            lineChart.setVerticalRange(0, currChartIndex, low, high);
            barChart.setVerticalRange(0, currChartIndex, low, high);

            lineChart.setVerticalTickUnit(1, currChartIndex, tickUnit);
            barChart.setVerticalTickUnit(1, currChartIndex, tickUnit);
            lineChart.setVerticalRange(1, currChartIndex, low, high);
            barChart.setVerticalRange(1, currChartIndex, low, high);
            // Both axes of this chart record the same bounds.
            lastMin[currChartIndex][0] = low;
            lastMax[currChartIndex][0] = high;
            lastMin[currChartIndex][1] = low;
            lastMax[currChartIndex][1] = high;
        } else {
            // Only the chosen axis of the chosen chart changes.
            barChart.setVerticalRange(currAxisIndex, currChartIndex, low, high);
            lineChart.setVerticalRange(currAxisIndex, currChartIndex, low, high);
            barChart.setVerticalTickUnit(currAxisIndex, currChartIndex, tickUnit);
            lineChart.setVerticalTickUnit(currAxisIndex, currChartIndex, tickUnit);
            lastMax[currChartIndex][currAxisIndex] = high;
            lastMin[currChartIndex][currAxisIndex] = low;
        }
    }

    /**
     * 自动滚动事件
     */
    protected void onClickAutoScroll() {
        // 如果当前自动滚动，则进行停止操作
        if (lineChart.isAutoscroll()) {
            // Only lineChart's autoscroll is toggled, and the menu check is set to its new state.
            autoScrollMenu.setState(false);
            lineChart.setAutoscroll(false);
        } else {
            autoScrollMenu.setState(true);
            lineChart.setAutoscroll(true);
        }
    }

    /**
     * 切换网格显示
     */
    protected void onClickGridShow() {
        // isGridShow is flipped only after both panels and the menu item are updated, so all three
        // keep the same state.
        if (isGridShow) {
            barChart.setGridLineVisible(false, false);
            lineChart.setGridLineVisible(false, false);
            gridShowMenu.setState(false);
        } else {
            barChart.setGridLineVisible(true, true);
            lineChart.setGridLineVisible(true, true);
            gridShowMenu.setState(true);
        }
        // The next click reverses whatever was done above.
        isGridShow = !isGridShow;
    }

    /**
     * Shows the card that bBarTop selects.
     */
    protected void setDisPlayMode() {
        if (bBarTop) {
            cardLayout.show(this, BAR_LABLE);
        } else {
            cardLayout.show(this, LINE_LABLE);
        }
    }

    /**
     * Runs at the start of initChartPanel; barChart is used right after it and lineChart in
     * initPopupMenu, so both must be assigned here.
     */
    protected abstract void genChart();

    /**
     * Called from setChartStyle before colors and strokes are applied to grid line indices 0 and
     * 1.
     */
    protected abstract void addAxis(ChartGraphPanelEx panel);

    /**
     * Called inside setChartStyle's try, after the horizontal attributes and before the tooltip
     * format.
     */
    protected abstract void setVerticalAttribute(ChartGraphPanelEx panel);

    /**
     * Flips between the two cards; the shared popup menu offers this on both.
     */
    protected void changeDisplayMode() {
        bBarTop = !bBarTop;
        setDisPlayMode();
    }

    /**
     * Hides or restores one polar series. The series index is the number after the first '-' in
     * axisIndex, minus one, so "S-2" affects series 1.
     */
    @Override
    public void resetVisiable(String axisIndex, boolean isVisiable) {
        PolarPlot polarplot = (PolarPlot) chart.getPlot();
        // 定义颜色
        DefaultPolarItemRenderer renderer = (DefaultPolarItemRenderer) polarplot.getRenderer();
        index = Integer.parseInt(axisIndex.substring(axisIndex.indexOf("-")+1))-1;
        // Alpha 0 makes the color fully transparent, which hides the series while keeping its
        // data.
        Color color = new Color(1.0f, 0.75f, 0.0f, 0f);
        if (!isVisiable) {
            Paint paint = renderer.getSeriesPaint(index);
            // The visible paint is saved before it is replaced, under the same key used to restore
            // it.
            aasColor.put(axisIndex, paint);
            renderer.setSeriesPaint(index, color);
            polarplot.setRenderer(renderer);
        } else {
            renderer.setSeriesPaint(index, aasColor.get(axisIndex));
            polarplot.setRenderer(renderer);
        }
    }

    /**
     * Recolors one polar series, using the same index rule as resetVisiable.
     */
    @Override
    public void resetLineColor(String axisIndex, Color newLineColor) {
        PolarPlot polarplot = (PolarPlot) chart.getPlot();
        // The gradient's two points coincide; it runs from the new color to green.
        gradientpaint = new GradientPaint(0.0F, 0.0F, newLineColor, 0.0F, 0.0F, Color.GREEN);
        DefaultPolarItemRenderer renderer = (DefaultPolarItemRenderer) polarplot.getRenderer();
        index = Integer.parseInt(axisIndex.substring(axisIndex.indexOf("-")+1))-1;
        renderer.setSeriesPaint(index, gradientpaint);
        polarplot.setRenderer(renderer);
    }

    @Override
    public void resetLineType(String dataIndex, int lineType) {
        SeriesTaskInfo lineTaskInfo = getLineTask(dataIndex);
        // getLineTask runs before this check, but a null name matches no task, so it still ends
        // here and only logs.
        if (dataIndex == null || lineTaskInfo == null) {
            DebugTracer.trace(3, "MonitorCommonChart", "resetLineType()",
                    "dataIndex == null || lineTaskInfo == null");
            return;
        }
        lineTaskInfo.modifyLineType(lineType);
    }


    /**
     * Changes the width of the named task on lineChart only; the polar chart is unaffected.
     */
    @Override
    public void resetLineWidth(String dataIndex, int lineWidth) {
        SeriesTaskInfo lineTaskInfo = getLineTask(dataIndex);
        if (dataIndex == null || lineTaskInfo == null) {
            DebugTracer.trace(3, "MonitorCommonChart", "resetLineWidth()",
                    "dataIndex == null || lineTaskInfo == null");
            return;
        }
        lineTaskInfo.modifyLineWidth(lineWidth);
    }

    /**
     * 取纵轴坐标范围
     */
    protected double[] getYRange(String strYRange) {
        // 设置图表纵轴范围
        double[] results = new double[2];
        // Parses "low,high", for example "-5,20" gives {-5.0, 20.0}; null gives {0, 0}, and text
        // without a comma throws.
        double dbYRangeLow = 0;
        double dbYRangeHigh = 0;
        if (null != strYRange) {
            String[] strYRangeArray = strYRange.split(",");

            // 坐标设置
            dbYRangeHigh = Double.parseDouble(strYRangeArray[1]);
            dbYRangeLow = Double.parseDouble(strYRangeArray[0]);
        }
        results[0] = dbYRangeLow;
        results[1] = dbYRangeHigh;

        return results;

    }

    /**
     * 根据图表索引和坐标轴索引获取坐标
     * @param  chartPanel 图表面板
     * @param  iChartIndex 表格索引
     * @param  iAxisIndex  坐标轴索引
     * @return 坐标轴
     */
    public ValueAxis getAxis(ChartGraphPanelEx chartPanel, int iChartIndex, int iAxisIndex) {
        // 从panel中获取数据
        XYPlot plot = (XYPlot) chartPanel.getChartPanel().getChart().getXYPlot();

        // 图表索引有误时，plot为空
        if (null == plot) {
            // With no plot there is no axis to return.
            return null;
        }

        // 获取总的图表集合中指定索引的图表
        if (plot instanceof CombinedDomainXYPlot) {
            // For a combined plot, a valid index selects that subplot; an out-of-range index keeps
            // the combined plot and reads its own range axis.
            List list = ((CombinedDomainXYPlot) plot).getSubplots();
            if (iChartIndex >= 0 && iChartIndex < list.size()) {
                plot = (XYPlot) list.get(iChartIndex);
            }
        }

        // Axis 0 is the left axis and 1 the right, following currAxisIndex's convention.
        return plot.getRangeAxis(iAxisIndex);
    }

    /**
     * 方法用于判断是否需要调整坐标轴 根据上次的坐标轴范围
     * 判断当前数据是否在表格范围内，如果不在则重新调节其范围
     * @param dataStruct
     */
    private void checkAutoReset(MonitorDataStruct dataStruct) {

        // Grows or narrows the vertical range from one value when auto adjustment is on. With
        // bounds 0 and 0, a value of 5 gives tick 0, base 10 and a new range 0 to 10 with tick 1.
        if (!isAuto) {
            return;
        }

        // These fields select which lastMin and lastMax entry is read and which axis
        // resetChartRange changes.
        currChartIndex = dataStruct.getChartIndex();
        currAxisIndex = dataStruct.getAxisIndex();

        double y;
        try {
            y = dataStruct.getDoubleYValue();
        } catch (NumberFormatException e) {
            DebugTracer.trace(0, "MonitorCommonChart", "checkAutoReset()",
                    "NumberFormatException: dataStruct.getYValue() = " + dataStruct.getYValue());
            return;
        }

        // One tenth of the current span; a range of 0 to 100 gives 10.
        double tickNo = (lastMax[currChartIndex][currAxisIndex] - lastMin[currChartIndex][currAxisIndex]) / 10;
        // Values strictly inside the bounds return here, after isInMaxMinRangFun may have narrowed
        // the range.
        boolean isInMaxMinRang = isInMaxMinRangFun(y, tickNo);
        if (isInMaxMinRang) {
            return;
        }

        // An empty range of zero width and a zero value leave everything unchanged, so the range
        // is built from the first non-zero value.
        if (Double.compare(0, tickNo) == 0 && Double.compare(0, y) == 0) {
            return;
        }

        // Reached for values on or outside a bound.
        resetVerticalChartRangeForDiffCase(y, tickNo);
    }
    /**
     * 数据超出或等于当前范围边界时扩展纵轴范围
     * @param y
     * @param tick
     */
    private void resetVerticalChartRangeForDiffCase(final double y, final double tick) {
        // Rounding step: the power of ten from getBaseValue.
        double baseNo = getBaseValue(tick);

        // For range 0 to 10 (tick 1, base 10), y = 37 gives maxNew = ceil(3.7) * 10 = 40 and tick
        // 4.
        if (y > lastMax[currChartIndex][currAxisIndex]) {
            double maxNew = Math.ceil(y / baseNo) * baseNo;
            resetChartRange(lastMin[currChartIndex][currAxisIndex], maxNew,
                    (maxNew - lastMin[currChartIndex][currAxisIndex]) / 10);
        } else if (y < lastMin[currChartIndex][currAxisIndex]) {
            // For range 0 to 10, y = -3 gives minNew = floor(-0.3) * 10 = -10 and tick (10 + 10) /
            // 10 = 2.
            double minNew = Math.floor(y / baseNo) * baseNo;
            resetChartRange(minNew, lastMax[currChartIndex][currAxisIndex],
                    (lastMax[currChartIndex][currAxisIndex] - minNew) / 10);
        } else if (checkDoubleValueEqual(y, lastMax[currChartIndex][currAxisIndex])) {
            // A value equal to the maximum within 1E-7 pushes the top out by one tick: range 0 to
            // 10 and y = 10 give 0 to 11 with tick 1.1.
            double maxNew = y + tick;
            resetChartRange(lastMin[currChartIndex][currAxisIndex], maxNew,
                    (maxNew - lastMin[currChartIndex][currAxisIndex]) / 10);
        } else if (checkDoubleValueEqual(y, lastMin[currChartIndex][currAxisIndex])) {
            // Likewise a value on the minimum lowers the bottom by one tick.
            double minNew = y - tick;
            resetChartRange(minNew, lastMax[currChartIndex][currAxisIndex],
                    (lastMax[currChartIndex][currAxisIndex] - minNew) / 10);
        }
    }

    /**
     * For a tick of at least 1, returns the smallest power of ten above it: 1 or 5 give 10, and 10
     * gives 100. Below 1, the reciprocal is used: 0.5 gives 0.1, and 0.05 gives 0.01.
     */
    private double getBaseValue(double tick) {
        double tickNum = tick;

        double base = 1;
        boolean positive = true;
        // A zero tick is treated as 1, which yields base 10.
        if (Math.abs(tickNum) < Double.MIN_VALUE) {
            tickNum =1;
        }
        // Smaller ticks are inverted so the same divide-by-ten loop counts their digits.
        if (tickNum < 1) {
            positive = false;
            tickNum = 1/ tickNum;
        }
        // Each pass divides by ten and multiplies base by ten until tickNum drops below 1.
        while (tickNum >= 1) {
            
            tickNum /= 10;
            base *= 10;            
        }

        // Inverting base again turns the count for a reciprocal into a fractional power of ten.
        if (!positive) {
            base = 1 /base;
        }
        return base;
    }

    /**
     * 判断两个值是否相同
     * @param y
     * @param value
     * @return
     */
    private boolean checkDoubleValueEqual(final double y, final double value) {
        // 10^-7
        return (Math.abs(value - y) < 1E-07);
    }

    /**
     * Returns true only for values strictly between the stored bounds, and counts how many in a
     * row fall below one tick step.
     */
    private boolean isInMaxMinRangFun(double y, double tickNum) {
        boolean maxMinRang = false;
        // A value equal to a bound fails this test, so resetVerticalChartRangeForDiffCase handles
        // it.
        if (y > lastMin[currChartIndex][currAxisIndex] && y < lastMax[currChartIndex][currAxisIndex]) {
            // Compares y with the tick width itself, not with min plus a tick; any in-range value
            // at or above it resets the run.
            if (y < tickNum) {
                count++;
            } else {
                count = 0;
            }
            // For a range of 0 to 100 (tick 10), fifty values such as 3 in a row set the maximum
            // to 20 with tick 2.
            if (count >= MAX_COUNT) {
                // The new maximum is measured from zero and does not depend on lastMin.
                double max = tickNum * 2;
                resetChartRange(lastMin[currChartIndex][currAxisIndex], max,
                        (max - lastMin[currChartIndex][currAxisIndex]) / 10);
                count = 0;
            }
            maxMinRang = true;
        }
        return maxMinRang;
    }

    
}
