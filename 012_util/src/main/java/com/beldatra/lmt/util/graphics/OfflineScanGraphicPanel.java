/*
 * Shows an offline scan as a JFreeChart line chart inside a Swing panel. drawChart takes a
 * MonitorTask's data list, hands it to an optional time-order view, and folds each value into
 * per-index running maxima for four data kinds, rewriting lower values when max-hold is on; it
 * then stores the list. A Swing timer every 500 ms filters the stored list to the kind chosen by
 * showIndex and rebuilds the dataset: one data series, plus one vertical marker series per work
 * frequency from the header map. Axis labels, ticks and ranges come from the chart attribute map
 * keyed by monitor type and from the header's BeginFrequency, EndFrequency and RWB values. Popup
 * menu items open marker dialogs or toggle max-hold, and chosen scan points go back to the
 * registered listener through callSeting.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.iview.templates.charts.curve.expand.ChartGraphPanelEx;
import com.beldatra.iview.templates.charts.curve.expand.VerticalNumberAxis;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.labels.SymbolicXYItemLabelGenerator;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.UnitType;

/**
 * 查询Chart面板，显示数据为线数据命名为m_RxLevel_Max，
 * 
 */
public class OfflineScanGraphicPanel extends MonitorCommonChart
{
    private static final long serialVersionUID = 1L;

    /**
     * 填充比例的array
     */
    private static int[] scanArray = { 200, 100, 30 };

    // 填充markers
    private double[] markersForNew;

    // 记录原始markersForNew字符串数据的长度
    private int markerSize = 0;

    /**
     * When true, an incoming value lower than the kept maximum at its index is overwritten in the
     * task data with that maximum; the maxima themselves are raised whether or not this is set.
     */
    public boolean isMaxValueKeep = false;

    /**
     * While true, setMarkerShowByTime does not open the time-order marker dialog.
     */
    public boolean hasSetMarkerForTime = false; 
    
    public int[] markers = new int[3];

    /**
     * 头文件内容
     */
    public Map<String, String> headParam;

    /**
     * 设置marker
     */
    public JMenuItem setMarkerPointMenu;

    /**
     * 设置时间显示
     */
    public JMenuItem showByTimeMenu;

    /**
     * 设置最大保持
     */
    public JMenuItem maxValueKeepMenu;

    /**
     * 公共对象，用于会存所有的数据
     */
    private int[] mMaxArry = new int[126];
    /**
     * Running maxima for the four data kinds, indexed by each item's arryIndex and ordered like
     * keys. initArrays starts them at Integer.MIN_VALUE, so the first value seen at an index
     * becomes its maximum.
     */
    private int[] mavgArry = new int[126];
    private int[] dMaxArry = new int[126];
    private int[] dAverageArry = new int[126];

    /**
     * Last non-empty list given to drawChart. It stays null until the first draw, and the timer
     * skips its redraw while it is null or empty.
     */
    private List<MonitorDataStruct> dataVec;

    private int[] markerScanPoints = new int[3];

    /**
     * Passed to the time-order view on every drawChart and set from outside through
     * setNeedShowTimeOrderPoint.
     */
    private int needShowTimeOrderPoint = 0;

    private ChartPanel chartPanel;

    private JFreeChart jfreechart;

    private XYDataset myset;

    /**
     * Index into DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE, set by resetLineType and reapplied
     * on every redraw, so it must stay inside that sequence.
     */
    private int showLineType = 1;

    /**
     * Selects which entry of keys is plotted; a negative value makes redraws only reset renderer
     * flags and keep the current dataset.
     */
    private int showIndex = 0;
    
    private boolean isPlotShapes = false;

    private JDialog dialogForSetMarkers;
    
    /**
     * Position j here is also the case number in updateOneValue, the maxima array it writes, and
     * the value of showIndex that plots this kind.
     */
    private String[] keys = { "m_RxLevel_Max", "m_RxLevel_avg", "d_RxLevel_Max", "d_RxLevel_Average" };

    private OfflineScanSingleChart chartView;

    /**
     * Only the header-map constructor creates this timer; releaseRes stops it.
     */
    private Timer timerFrw;

    private int checkPeriodFrw = 500;

    /**
     * Besides the superclass setup, this constructor only prepares the maxima arrays; it does not
     * call initChartPanel, initPopupMenu or buildTimer itself.
     */
    public OfflineScanGraphicPanel(int monitorType, boolean barTop)
    {
        super(monitorType, barTop);
        initArrays();
    }

    public OfflineScanGraphicPanel(int monitorType, Map<String, String> localHeadParam)
    {
        // Order matters. setWorkFreq fills markerSize before initChartPanel, so createChart paints
        // the marker series grey. The chart must exist before initPopupMenu attaches its menu and
        // before setVerticalAttribute writes axis settings. The timer starts last.
        initArrays();
        this.monitorType = monitorType;
        this.headParam = localHeadParam;
        this.chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();
        // 设置频点
        setWorkFreq(headParam.get("showWorkFreq"));
        initChartPanel();
        initPopupMenu();
        setVerticalAttribute(null);
        buildTimer();
    }

    public OfflineScanGraphicPanel()
    {
        // No header map is set here, so there are no work-frequency markers, and the maxima arrays
        // keep their zero defaults because initArrays is not called.
        this.chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();
        initChartPanel();
        initPopupMenu();
    }
    
    protected void initArrays()
    {
        // Only the first array is filled; the other three copy it, so all four start equal.
        for (int i = 0; i < 126; i++)
        {
            mMaxArry[i] = Integer.MIN_VALUE;
        }
        System.arraycopy(mMaxArry, 0, mavgArry, 0, 126);
        System.arraycopy(mMaxArry, 0, dMaxArry, 0, 126);
        System.arraycopy(mMaxArry, 0, dAverageArry, 0, 126);
    }

    @Override
    protected void initChartPanel()
    {
        createChart();
        chartPanel = new ChartPanelExt(jfreechart);
        chartPanel.setPreferredSize(new Dimension(500, 200));
        setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
    }

    /**
     * 从dataVec筛选出本地dataVec
     */
    private List<MonitorDataStruct> getLocalDataVec(List<MonitorDataStruct> sourceDataVec)
    {
        List<MonitorDataStruct> localdataVec = new ArrayList<MonitorDataStruct>();
        // A negative showIndex returns null rather than an empty list; runDrawChart checks the
        // index before it looks at the result.
        if (showIndex < 0)
        {
            DebugTracer.trace("getLocalDataVec()showIndex =" + showIndex);
            return null;
        }
        for (MonitorDataStruct dateStruct : sourceDataVec)
        {
            // The key is matched as a substring of the data name, so any name containing it is
            // kept.
            if (dateStruct.getDataName().indexOf(keys[showIndex]) >= 0)
            {
                localdataVec.add(dateStruct);
            }
        }
        return localdataVec;
    }


    @Override
    protected void drawChart(MonitorTask task)
    {
        // Null or empty task data is ignored, and the previously stored list stays on screen.
        if (task.getDataVec() == null || task.getDataVec().isEmpty())
        {
            return;
        }
        // The time-order view receives the task before updateAray can rewrite its y values for
        // max-hold.
        if(null != chartView)
        {
            drawChartByTime(task);
        }
        updateAray(task);
        
        // The list is stored after the maxima update, so the next timer tick draws the held
        // values.
        this.dataVec = task.getDataVec();
    }

    private void updatemMaxAray(List<MonitorDataStruct> monitorDataStructList, int varTmpInput, int arryIndex, int vecIndex)
    {
        // Example: the kept maximum is -80 and the input is -90. With max-hold on, the item's y
        // value becomes "-80"; with it off, nothing changes. An input of -70 raises the kept
        // maximum to -70 and leaves the item as it is.
        if (varTmpInput < mMaxArry[arryIndex] && isMaxValueKeep)
        {
            monitorDataStructList.get(vecIndex).setYValue(String.valueOf(mMaxArry[arryIndex]));
        }
        else if (varTmpInput > mMaxArry[arryIndex])
        {
            mMaxArry[arryIndex] = varTmpInput;
        }
    }

    private void updatemAvgAray(List<MonitorDataStruct> monitorDataStructList, int varTmpInput, int arryIndex, int vecIndex)
    {
        // Same rule as updatemMaxAray, applied to the second kind in keys.
        if (varTmpInput < mavgArry[arryIndex] && isMaxValueKeep)
        {
            monitorDataStructList.get(vecIndex).setYValue(String.valueOf(mavgArry[arryIndex]));
        }
        else if (varTmpInput > mavgArry[arryIndex])
        {
            mavgArry[arryIndex] = varTmpInput;
        }
    }

    private void updatedMaxAray(List<MonitorDataStruct> monitorDataStructList, int varTmpInput, int arryIndex, int vecIndex)
    {
        // Same rule as updatemMaxAray, applied to the third kind in keys.
        if (varTmpInput < dMaxArry[arryIndex] && isMaxValueKeep)
        {
            monitorDataStructList.get(vecIndex).setYValue(String.valueOf(dMaxArry[arryIndex]));
        }
        else if (varTmpInput > dMaxArry[arryIndex])
        {
            dMaxArry[arryIndex] = varTmpInput;
        }
    }

    private void updatedAvgAray(List<MonitorDataStruct> monitorDataStructList, int varTmpInput, int arryIndex, int vecIndex)
    {
        // Same rule as updatemMaxAray, applied to the fourth kind in keys.
        if (varTmpInput < dAverageArry[arryIndex] && isMaxValueKeep)
        {
            monitorDataStructList.get(vecIndex).setYValue(String.valueOf(dAverageArry[arryIndex]));
        }
        else if (varTmpInput > dAverageArry[arryIndex])
        {
            dAverageArry[arryIndex] = varTmpInput;
        }
    }

    /**
     * use to update arry data
     * 
     * @param task
     */
    private void updateAray(MonitorTask task)
    {
        List<MonitorDataStruct> monitorDataStructList;
        monitorDataStructList = task.getDataVec();
        int arrySize = monitorDataStructList.size();
        for (int i = 0; i < arrySize; i++)
        {
            // Y values must be integer text here, or parseInt throws and the rest of the list is
            // not processed.
            int varTmpInput = Integer.parseInt(monitorDataStructList.get(i).getYValue());
            int index = monitorDataStructList.get(i).getArryIndex();
            // Items whose array index is 126 or more are left untouched and keep no maximum.
            if (index < 126)
            {
                updateOneValue(monitorDataStructList, i, varTmpInput, index);
            }
        }
    }

    private void updateOneValue(List<MonitorDataStruct> monitorDataStructList, int i, int varTmpInput, int index)
    {
        // A name that matches no key gives -1, so it hits the default case and passes through
        // unchanged.
        int k = getArrayType(monitorDataStructList, i);

        switch (k)
        {
            case 0:
                updatemMaxAray(monitorDataStructList, varTmpInput, index, i);
                break;
            case 1:
                updatemAvgAray(monitorDataStructList, varTmpInput, index, i);
                break;
            case 2:
                updatedMaxAray(monitorDataStructList, varTmpInput, index, i);
                break;
            case 3:
                updatedAvgAray(monitorDataStructList, varTmpInput, index, i);
                break;
            default:
                break;
        }
    }

    /**
     * 返回数据名所匹配的keys下标，无匹配时返回-1
     */
    private int getArrayType(List<MonitorDataStruct> monitorDataStructList, int i)
    {
        int k = -1;
        // Keys are tried in order and the first match wins, so a name containing two keys counts
        // as the earlier one.
        for (int j = 0; j < 4; j++)
        {
            if (monitorDataStructList.get(i).getDataName().indexOf(keys[j]) >= 0)
            {
                k = j;
                break;
            }
        }
        return k;
    }
    
    private void drawChartByTime(MonitorTask task)
    {
            // The caller already checks chartView; this repeat keeps the method usable on its own.
            if(null != chartView)
            {
                chartView.drawChart(task, needShowTimeOrderPoint);
            }
    }

    protected String getDataTime()
    {
        // Formats the current local time of this machine as hours, minutes and seconds, using a
        // new formatter on each call.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(new Date());
    }

    private void runDrawChart()
    {
        // Callers reach this only with a non-null dataVec: the timer checks it first and
        // setShowIndex checks it before calling.
        List<MonitorDataStruct> tmpDataVec = getLocalDataVec(dataVec);
        XYPlot xyplot = (XYPlot)jfreechart.getPlot();
        XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer)xyplot.getRenderer();
        if (showIndex < 0)
        {
            // With no kind selected, only the line and shape flags change; the dataset and shapes
            // already drawn stay.
            itemReaderer.setBaseLinesVisible(true);
            itemReaderer.setDrawOutlines(true);
            itemReaderer.setBaseShapesVisible(false);
        }
        else
        {
            if (tmpDataVec == null || tmpDataVec.isEmpty())
            {
                // No stored item matches the selected key, so the chart keeps its previous
                // dataset.
                return;
            }
            itemReaderer.setBaseLinesVisible(true);
            itemReaderer.setDrawOutlines(true);
            itemReaderer.setBaseShapesVisible(isPlotShapes);
            // Shape choice and visibility are reapplied from the state resetLineType stored, then
            // the dataset is rebuilt from the filtered list.
            itemReaderer.setShape(DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE[showLineType]);
            xyplot.setDataset(createDataset(tmpDataVec));
        }
    }

    private void buildTimer()
    {
        // Timer begin
        ActionListener taskPerformerFrwRpt = new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // The timer stops at the start of each tick and every path restarts it, so a slow
                // redraw never overlaps the next tick; javax.swing.Timer runs this on the event
                // dispatch thread.
                timerFrw.stop();
                if (dataVec != null)
                {
                    if (dataVec.isEmpty())
                    {
                        timerFrw.start();
                        return;
                    }
                }
                else
                {
                    timerFrw.start();
                    return;
                }
                runDrawChart();
                timerFrw.start();
            }
        };
        // checkPeriodFrw sets the tick period of 500 ms.
        timerFrw = new Timer(checkPeriodFrw, taskPerformerFrwRpt);
        timerFrw.start();
        // Timer end
    }
    
    @Override
    protected void setVerticalAttribute(ChartGraphPanelEx chartGraphPanel)
    {
        // Attributes are looked up by the monitor type as a string; a type with no entry leaves
        // the axes as createChart set them.
        HashMap<String, String> monitorAttr = chartAttributeMap.get(monitorType + "");
        if (null == monitorAttr)
        {
            return;
        }
        String strYLabel = monitorAttr.get("YLabel");
        String strYRange = monitorAttr.get("YRange");
        String strYTickUnit = monitorAttr.get("YTickUnit");
        
        double[] dbYRange = getYRange(strYRange);
        // YTickUnit must be numeric text, or parseDouble throws before any axis is changed.
        double yTickUnit = Double.parseDouble(strYTickUnit);

        setAxisLable(strYLabel, "Y");
        setTickUnitSize(yTickUnit, "Y");
        setRange(dbYRange[0], dbYRange[1], "Y");

        // The X axis is set from the header map only after the Y axis succeeds.
        setDefaultXRange(monitorAttr);

    }

    private void setWorkFreq(String workFreqStr)
    {
        if (null == workFreqStr)
        {
            return;
        }
        // Comma-separated frequencies; for example "900.0,905.5" gives markerSize 2 and two marker
        // series in each rebuilt dataset.
        String[] workFreqArry = workFreqStr.split(",");
        markerSize = workFreqArry.length;
        markersForNew = new double[markerSize];
        for (int i = 0; i < markerSize; i++)
        {
            markersForNew[i] = Double.parseDouble(workFreqArry[i]);
        }
    }
    
    private void setDefaultXRange(HashMap<String, String> monitorAttribute)
    {
        
        // Needs the header map from the second constructor, and all three header keys must hold
        // integer text.
        Map<String, String> paramMap = headParam;

        String strXDesc = monitorAttribute.get("XLabel");

        int bScanPoint = Integer.parseInt(paramMap.get("BeginFrequency"));
        int eScanPoint = Integer.parseInt(paramMap.get("EndFrequency"));
        int scanStep = Integer.parseInt(paramMap.get("RWB"));

        if (scanStep == 0)
        {
            // 1.5K小于2K，有一个排0数，所以对2取模，使1.5K为2的倍数， 以保持线与索引一致
            bScanPoint = bScanPoint - bScanPoint % 2;
        }
        // RWB selects an entry of scanArray, so it must be 0, 1 or 2.
        int rwb = scanArray[scanStep];
        // Worked example: begin 1001, end 1100, RWB 1 gives rwb 100 and rptNum 99. Since 99 % 10
        // is 9, end becomes 1001 + 10*10*100/100 = 1101, so the point count rounds up to a
        // multiple of ten.
        int rptNum = (eScanPoint - bScanPoint) * 100 / rwb;
        int i = rptNum % 10;
        if (i != 0)
        {
            eScanPoint = bScanPoint + (rptNum / 10 + 1) * 10 * rwb / 100;
        }
        if (bScanPoint >= eScanPoint)
        {
            // bad data return ,this is bad!
            DebugTracer.trace("setDefaultXRange error");
            return;
        }

        // Header values are divided by ten for the axis, and the span is cut into twenty tick
        // intervals. In the example above the range is 100.1 to 110.1 with a tick of 0.5.
        double bScanPointSet = bScanPoint / 10.0;

        double eScanPointSet = eScanPoint / 10.0;

        double xTickUnit = (eScanPointSet - bScanPointSet) / 20.0;

        // set labe, unit, range
        setAxisLable(strXDesc, "X");
        setTickUnitSize(xTickUnit, "X");
        setRange(bScanPointSet, eScanPointSet, "X");
    }

    private void createChart()
    {
        // Starts with one empty series; runDrawChart replaces the dataset once data arrives.
        myset = createDataset();
        jfreechart = ChartFactory.createXYLineChart("", "cm", "0.01", myset, PlotOrientation.VERTICAL, false, false, false);
        jfreechart.setBackgroundPaint(Color.white);

        XYPlot xyplot = (XYPlot)jfreechart.getPlot();
        // 透明度
        xyplot.setForegroundAlpha(0.8F);
        // 背景色
        xyplot.setBackgroundPaint(Color.black);
        // 显示网格
        xyplot.setDomainGridlinesVisible(true);
        xyplot.setDomainGridlinePaint(Color.GREEN);
        xyplot.setDomainGridlineStroke(new BasicStroke(0.5F));
        xyplot.setRangeGridlinesVisible(true);
        xyplot.setRangeGridlinePaint(Color.GREEN);
        xyplot.setRangeGridlineStroke(new BasicStroke(0.5F));
        xyplot.setAxisOffset(new RectangleInsets(UnitType.ABSOLUTE, 5D, 5D, 5D, 5D));

        VerticalNumberAxis yAxis = new VerticalNumberAxis();
        xyplot.setRangeAxis(0, yAxis);

        // Both range-axis slots hold the same axis instance.
        xyplot.setRangeAxis(1, yAxis);

        // 设置X轴
        ValueAxis dateaxis = xyplot.getDomainAxis();
        // Placeholder domain range until setDefaultXRange sets one from the header.
        dateaxis.setRange(-1, 200);
        // 设置Y轴小数点
        NumberAxis numAxis = (NumberAxis)xyplot.getRangeAxis();
        NumberFormat numFormater = NumberFormat.getNumberInstance();
        numFormater.setMinimumFractionDigits(1);
        numAxis.setNumberFormatOverride(numFormater);

        // 设置X轴小数点

        NumberAxis axis = (NumberAxis)xyplot.getDomainAxis();
        NumberFormat numFormaterX = NumberFormat.getNumberInstance();
        numFormaterX.setMinimumFractionDigits(1);
        axis.setNumberFormatOverride(numFormaterX);

        // 设置tips值
        StandardXYToolTipGenerator tipGenerator = new StandardXYToolTipGenerator("({1},{2})",
                numFormaterX, numFormater);


        numAxis.setTickMarksVisible(true);
        XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer)xyplot.getRenderer();

        // Tooltips show "(x,y)" using the same one-decimal formats as the axes.
        itemReaderer.setToolTipGenerator(tipGenerator);

        // need to draw line
        itemReaderer.setBaseLinesVisible(true);
        itemReaderer.setDrawOutlines(true);

        // 设置label是否显示

        itemReaderer.setBaseItemLabelsVisible(false);
        itemReaderer.setSeriesItemLabelsVisible(0, false);

        // label生成器
        itemReaderer.setBaseItemLabelGenerator(new SymbolicXYItemLabelGenerator());

        itemReaderer.setBaseItemLabelPaint(new Color(255, 0, 0));
        itemReaderer.setSeriesItemLabelGenerator(0, new StandardXYItemLabelGenerator());
        itemReaderer.setSeriesPaint(0, new Color(255, 0, 0));
        // Series 0 holds the data; series 1 to markerSize are the marker lines that createDataset
        // adds after it.
        for (int index = 1; index <= markerSize; index++)
        {
            itemReaderer.setSeriesPaint(index, new Color(181, 181, 181));
        }
        double cx = -3.0D;
        double cy = -3.0D;
        double cw = 3.0D;
        double ch = 3.0D;
        Rectangle2D.Double double1 = new Rectangle2D.Double(cx, cy, cw, ch);
        // Series 2 gets its own stroke and a small square shape.
        itemReaderer.setSeriesStroke(2, new BasicStroke(1.0F));
        itemReaderer.setBaseShapesVisible(true);
        itemReaderer.setShape(DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE[1]);
        itemReaderer.setSeriesShape(2, double1);
    }

    private static XYDataset createDataset()
    {
        XYSeries xyseries = new XYSeries("First");

        XYSeriesCollection xyseriescollection = new XYSeriesCollection();
        xyseriescollection.addSeries(xyseries);

        return xyseriescollection;
    }

    private XYDataset createDataset (List<MonitorDataStruct> dataVec)
    {
        XYSeries xyseries = new XYSeries("First");

        for (int i = 0; i < dataVec.size(); i++)
        {
            MonitorDataStruct dataStruct = dataVec.get(i);

            int dealMode = dataStruct.getDealMode();
            // Items whose deal mode is 10 are left out of the plotted series.
            if (dealMode == 10) { continue; }

            xyseries.add(Double.parseDouble(dataStruct.getXValue()), Double.parseDouble(dataStruct
                    .getYValue()));

        }
        XYSeriesCollection xyseriescollection = new XYSeriesCollection();
        xyseriescollection.addSeries(xyseries);
        // Marker serise
        for (int index = 0; index < markerSize; index++)
        {
            // Each marker is a vertical line: two points at the same frequency, with y from
            // -100000 to 100000, spanning any visible range.
            XYSeries markerSeries = new XYSeries("maker_" + index);
            markerSeries.add(markersForNew[index], -100000);
            markerSeries.add(markersForNew[index], 100000);
            xyseriescollection.addSeries(markerSeries);
        }

        return xyseriescollection;
    }

    @Override
    protected void initPopupMenu()
    {
        setMarkerPointMenu = new JMenuItem(TraceResUtil.getString("STR_MARKERPOINT"));
        showByTimeMenu = new JMenuItem(TraceResUtil.getString("STR_TIME_ORDER"));
        maxValueKeepMenu = new JMenuItem(TraceResUtil.getString("STR_MAX_VALUE_KEEP"));

        JPopupMenu chartPopupMenu = new JPopupMenu();
        chartPopupMenu.add(setMarkerPointMenu);
        chartPopupMenu.add(showByTimeMenu);
        chartPopupMenu.add(maxValueKeepMenu);

        // chartPanel must already exist, so initChartPanel has to run before this.
        chartPanel.setPopupMenu(chartPopupMenu);

        // Each action receives this panel and works through its public fields and methods.
        setMarkerPointMenu.addActionListener(new SetMarkerAction(this));
        showByTimeMenu.addActionListener(new ShowByTimeMenuAction(this));
        maxValueKeepMenu.addActionListener(new KeepMaxValueAction(this));
        ScreenToolKit.refreshLockScreenTimeOut(chartPopupMenu,MonitorViewApplet.getSlefApplet(),
                "javaCallFreshLockTimeOut");
    }

    protected void setMarkerShowByTime()
    {
        if(!hasSetMarkerForTime)
        {
            // The dialog is placed at the centre of the chart panel, and only while no time-order
            // marker has been set.
            new MonitorMarkerForMap(chartPanel.getWidth() / 2, chartPanel.getHeight() / 2, this, TraceResUtil
                .getString("STR_MARKERPOINT"));
            
        }
    }

    protected void setMarkers()
    {
        // Unlike the time-order dialog, this one opens on every call and is given the full panel
        // size.
        new MonnitorMarkersForDig(chartPanel.getWidth(), chartPanel.getHeight(), this, TraceResUtil
                .getString("STR_MARKERPOINT"));
    }

    @Override
    public void resetLineColor(String dataIndex, Color lineColor)
    {
        XYPlot xyplot = (XYPlot)jfreechart.getPlot();
        XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer)xyplot.getRenderer();
        // dataIndex is not used; only the item-label paint and series 0 change, so the marker
        // series keep their grey.
        itemReaderer.setBaseItemLabelPaint(lineColor);
        itemReaderer.setSeriesPaint(0, lineColor);
    }

    @Override
    public void resetLineType(String dataIndex, int lineType)
    {
        XYPlot xyplot = (XYPlot)jfreechart.getPlot();
        XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer)xyplot.getRenderer();
        if (lineType == 0)
        {
            isPlotShapes = false;
            itemReaderer.setBaseShapesVisible(isPlotShapes);
        }
        else
        {
            isPlotShapes = true;
            itemReaderer.setBaseShapesVisible(isPlotShapes);
            itemReaderer.setShape(DefaultDrawingSupplier.DEFAULT_SHAPE_SEQUENCE[lineType]);
        }
        // Stored so that each timer redraw reapplies the same shape.
        this.showLineType = lineType;
        DebugTracer.trace(dataIndex);
    }

    public void setTickUnitSize(double d, String axisName)
    {
        NumberFormat numberformat = NumberFormat.getInstance();
        // With only this one unit in the set, the axis's automatic tick selection has just this
        // size to choose from.
        NumberTickUnit numbertickunit = new NumberTickUnit(d, numberformat);
        TickUnits tickunits = new TickUnits();
        tickunits.add(numbertickunit);
        XYPlot xyPlot = (XYPlot)jfreechart.getPlot();
        // The axis name is matched case-sensitively here, while setRange and setAxisLable ignore
        // case; any other string targets the X axis.
        if ("Y".equals(axisName))
        {
            NumberAxis numberaxis = (NumberAxis)xyPlot.getRangeAxis();
            numberaxis.setStandardTickUnits(tickunits);
        }
        else
        {
            ValueAxis axis;
            axis = xyPlot.getDomainAxis();
            axis.setStandardTickUnits(tickunits);
        }
    }

    public void setRange(double d1, double d2, String axisName)
    {
        XYPlot xyplot = (XYPlot)jfreechart.getPlot();
        if (axisName.equalsIgnoreCase("Y"))
        {
            NumberAxis numberaxis = (NumberAxis)xyplot.getRangeAxis();
            numberaxis.setRange(d1, d2);
        }
        else
        {
            ValueAxis axis;
            axis = xyplot.getDomainAxis();
            axis.setRange(d1, d2);
        }
    }

    public void setAxisLable(String lableName, String axisName)
    {
        XYPlot xyplot = (XYPlot)jfreechart.getPlot();
        if (axisName.equalsIgnoreCase("Y"))
        {
            NumberAxis numberaxis = (NumberAxis)xyplot.getRangeAxis();
            numberaxis.setLabel(lableName);
        }
        else
        {
            ValueAxis axis;
            axis = xyplot.getDomainAxis();
            axis.setLabel(lableName);
        }

    }

    @Override
    protected void addAxis(ChartGraphPanelEx localChartPanel)
    {
    }

    @Override
    protected void genChart()
    {
    }
    
    @Override
    public void addListener(IDataEventListener localChangeListener)
    {
        // Stores the listener in the superclass field that callSeting uses.
        super.changeListener = localChangeListener;
    }

    public void callSeting(int[] points)
    {
        // Does nothing when no listener has been registered.
        if (changeListener != null) changeListener.setScanPoint(points);
    }

    public JDialog getDialog()
    {
        return dialogForSetMarkers;
    }

    public void setDialog(JDialog dialog)
    {
        this.dialogForSetMarkers = dialog;
    }

    @Override
    public synchronized void setShowIndex(int localShowIndex)
    {
        // Redraws at once when data is stored instead of waiting for the next timer tick; it is
        // synchronized with getShowIndex.
        this.showIndex = localShowIndex;
        if (this.dataVec != null && !dataVec.isEmpty())
        {
            runDrawChart();
        }
        DebugTracer.trace("OfflineScanGraphicPanel setShowIndex = " + localShowIndex);
    }

    public synchronized int getShowIndex()
    {
        return showIndex;
    }

    public OfflineScanSingleChart getChartView()
    {
        return chartView;
    }

    public void setChartView(OfflineScanSingleChart chartView)
    {
        this.chartView = chartView;
    }
    
    public int[] getMarkers()
    {
        // Returns the held array itself, so a caller that changes it changes this panel's marker
        // points.
        return markerScanPoints;
    }

    public int getNeedShowTimeOrderPoint()
    {
        return needShowTimeOrderPoint;
    }

    public void setNeedShowTimeOrderPoint(int needShowTimeOrderPoint)
    {
        this.needShowTimeOrderPoint = needShowTimeOrderPoint;
    }

    public void setMarkers(int[] markers)
    {
        // Keeps the caller's array as given.
        this.markerScanPoints = markers;
    }

    public int getShowTimeOrder()
    {
        // Returns the same value as getNeedShowTimeOrderPoint.
        return needShowTimeOrderPoint;
    }

    @Override
    public void releaseRes()
    {
        // After this the timer reference is null, and calling it again does nothing.
        if (timerFrw != null)
        {
            timerFrw.stop();
            timerFrw = null;
        }
    }

    public boolean isHasSetMarkerForTime()
    {
        return hasSetMarkerForTime;
    }

    public void setHasSetMarkerForTime(boolean hasSetMarkerForTime)
    {
        this.hasSetMarkerForTime = hasSetMarkerForTime;
    }

    @Override
    public void setFFTShowArray(Vector<Integer> showIndexArrya)
    {
    }
}
