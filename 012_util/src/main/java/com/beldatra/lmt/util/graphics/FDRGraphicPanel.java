/*
 * Draws monitoring data as one X-Y series on a JFreeChart line chart inside a Swing panel, and
 * lets the user control the axis ranges from the chart's popup menu. Two of the constructors load
 * the per-monitor-type chart attributes, build the chart and then adjust the popup menu; the
 * monitorType one also applies the configured labels and ranges. drawChart first sets
 * lastMin/lastMax to the bounds of the data. It then sends each new point through checkAutoReset,
 * which widens an axis when auto range is on and restores the defaults when it is off, and finally
 * swaps in a new dataset. lastMin/lastMax hold [x, y] bounds that are shared by genRange, setRange
 * and the widening logic, and every plot accessor needs jfreechart to exist first.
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
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.labels.SymbolicXYItemLabelGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.UnitType;

/**
 * FDR monitoring curve 2D chart panel
 */
public class FDRGraphicPanel extends MonitorCommonChart {
    private static final long serialVersionUID = 1L;

    /**
     * Splits an axis span into ten ticks, e.g. span 50 gives tick 5; BigDecimal division by ten
     * always terminates.
     */
    private static final BigDecimal DIVISOR = new BigDecimal("10.0");

    protected ChartPanel chartPanel;

    protected JFreeChart jfreechart;
    /**
     * Empty dataset the chart is created with; drawChart replaces the plot's dataset without
     * touching this field.
     */
    protected XYDataset myset;

    /**
     * Configured or user-chosen [lower, upper] for X; empty until setVerticalAttribute or
     * setDefaultRange fills it, so readers must check the length or run after configuration.
     */
    protected double[] defaultXRange = new double[]{};
    protected Double defaultXTickUnit;

    protected double[] defaultYRange = new double[]{};
    protected Double defaultYTickUnit;

    /**
     * True: incoming points may widen the axes. False: each checked point restores the default
     * ranges. Toggled from the popup menu.
     */
    protected boolean isAutoRange = true;
    /**
     * Index 0 is X and 1 is Y; written by genRange and setRange, read by processValue as the
     * current bounds to compare new values against.
     */
    protected double[] lastMin = new double[] { 0.0, 0.0 };
    protected double[] lastMax = new double[] { 0.0, 0.0 };
    private JMenuItem setXRangeMenu;
    private JMenuItem setYRangeMenu;

    /**
     * Only the superclass constructor runs here; this class loads no attributes and builds no
     * chart in this constructor.
     */
    public FDRGraphicPanel(int monitorType, boolean barTop) {
        super(monitorType, barTop);
    }

    /**
     * Order matters: chartAttributeMap must be loaded before setVerticalAttribute reads it, and
     * initChartPanel must create jfreechart and chartPanel before the popup menu and axis setters
     * use them.
     */
    public FDRGraphicPanel(int monitorType) {
        super();
        this.monitorType = monitorType;
        chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();
        initChartPanel();
        initPopupMenu();
        setVerticalAttribute(null);
    }

    /**
     * Same setup without axis configuration, so the default ranges stay empty and the domain axis
     * keeps the initial -1 to 200 span.
     */
    public FDRGraphicPanel() {
        super();
        chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();
        initChartPanel();
        initPopupMenu();
    }

    /**
     * Initialize graphics
     */
    @Override
    protected void initChartPanel() {
        // The chart must exist before generateChartPanel wraps it in the panel.
        createChart();
        generateChartPanel();
    }

    /**
     * Generate graphics panel
     */
    protected void generateChartPanel() {
        chartPanel = new ChartPanelExt(jfreechart);
        chartPanel.setPreferredSize(new Dimension(500, 200));
        setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
    }

    /**
     * paint curve
     */
    @Override
    protected void drawChart(MonitorTask task) {
        // With a null or empty list nothing changes and the previous dataset stays on screen.
        List<MonitorDataStruct> dataVec = task.getDataVec();
        List<MonitorDataStruct> newDataVec = new ArrayList<MonitorDataStruct>();
        if ((dataVec != null) && (dataVec.size() >= 1)) {
            // Bounds are reset from the full list, "OLD" points included, before any widening, so
            // widening starts from the data's own extent and not from the previous call's bounds.
            genRange(dataVec, "BOTH");
            for (MonitorDataStruct mds : dataVec) {

                // Only points not marked "OLD" can widen the axes and appear in the new dataset.
                if (!mds.getDataStatus().equals("OLD")) {
                    checkAutoReset(mds, "BOTH");
                    newDataVec.add(mds);
                }
            }

            // The new dataset takes the place of the old one, so only the points of the latest
            // call are drawn.
            XYPlot xyplot = (XYPlot) jfreechart.getPlot();
            xyplot.setDataset(FDRGraphicPanel.createDataset(newDataVec));
        }
    }

    /**
     * @param dataVec
     *		Draw data
     * @param axisName
     *		Axis whose range is taken from the data: "X", "Y" or both
     */
    protected void genRange(List<MonitorDataStruct> dataVec, String axisName) {
        // The first point seeds all four bounds; a non-numeric value makes Double.parseDouble
        // throw NumberFormatException out of this method.
        double minX = (Double.parseDouble(dataVec.get(0).getXValue()));
        double minY = (Double.parseDouble(dataVec.get(0).getYValue()));
        double maxX = minX;
        double maxY = minY;

        for (MonitorDataStruct mds : dataVec) {
            double y = Double.parseDouble(mds.getYValue());
            double x = Double.parseDouble(mds.getXValue());

            minX = Math.min(x, minX);
            minY = Math.min(y, minY);

            maxX = Math.max(x, maxX);
            maxY = Math.max(y, maxY);
        }

        // A zero-width span, such as all X equal to 5, becomes [0, 5]; if the common value is 0
        // the span stays zero.
        if (Math.abs(minX - maxX) < 0.0000001) {
            minX = 0;
        }

        if (Math.abs(minY - maxY) < 0.0000001) {
            minY = 0;
        }

        // For a single axis the other axis takes its configured default, so that default array
        // must already hold two values or the indexing throws; any other name, including "BOTH",
        // takes both axes from the data.
        if (axisName.equals("X")) {
            lastMin = new double[] { minX, defaultYRange[0] };
            lastMax = new double[] { maxX, defaultYRange[1] };
        } else if (axisName.equals("Y")) {
            lastMin = new double[] { defaultXRange[0], minY };
            lastMax = new double[] { defaultXRange[1], maxY };
        } else {
            lastMin = new double[] { minX, minY };
            lastMax = new double[] { maxX, maxY };
        }
    }

    /**
     * No-op here; the axes are set up directly on the plot in createChartByPlotLines.
     */
    @Override
    protected void addAxis(ChartGraphPanelEx panel) {
    }

    @Override
    protected void genChart() {
    }

    @Override
    protected void setVerticalAttribute(ChartGraphPanelEx panel) {
        // Attributes are keyed by monitorType as a string; with no entry, the defaults stay empty
        // and the axes keep their chart-built settings.
        HashMap<String, String> monitorAttribute = chartAttributeMap.get("" + monitorType);
        if (null == monitorAttribute) {
            return;
        }

        // Configuration of Y axis attribute
        String strYDesc = monitorAttribute.get("YLabel");
        // A missing tick unit string makes Double.parseDouble throw, so each configured type needs
        // all three Y keys.
        String strYRange = monitorAttribute.get("YRange");
        String strYTickUnit = monitorAttribute.get("YTickUnit");
        // The same range parser is used for both axes.
        defaultYRange = getYRange(strYRange);
        defaultYTickUnit = Double.parseDouble(strYTickUnit);

        setAxisLable(strYDesc, "Y");
        setTickUnitSize(defaultYTickUnit, "Y");
        setRange(defaultYRange[0], defaultYRange[1], "Y");

        // Configuration of X axis attribute
        String strXDesc = TraceResUtil.getString(monitorAttribute.get("XLabel"));
        String strXRange = monitorAttribute.get("XRange");
        String strXTickUnit = monitorAttribute.get("XTickUnit");
        defaultXRange = getYRange(strXRange);
        defaultXTickUnit = Double.parseDouble(strXTickUnit);

        // Unlike the Y label, the X label was looked up through TraceResUtil as a resource key.
        setAxisLable(strXDesc, "X");
        setTickUnitSize(defaultXTickUnit, "X");
        setRange(defaultXRange[0], defaultXRange[1], "X");
    }

    /**
     * Create graphics based on whether to draw a line chart
     * @param plotLines
     */
    protected void createChartByPlotLines(boolean plotLines) {
        // Legend, tooltips and URLs are all off in the factory call; the empty series is replaced
        // later by drawChart.
        myset = createDataset();
        jfreechart = ChartFactory.createXYLineChart("", "cm", "0.01", myset, PlotOrientation.VERTICAL, false,
                false, false);

        jfreechart.setBackgroundPaint(Color.white);

        // At this point, get the coordinate system drawing area object
        XYPlot xyplot = (XYPlot) jfreechart.getPlot(); // Coordinate system

        xyplot.setForegroundAlpha(0.8f); // Set the transparency of the plot area (0.0-1.0)
        xyplot.setBackgroundPaint(Color.black); // Set the color of the drawing area
        xyplot.setDomainGridlinesVisible(plotLines); // Vertical grid lines
        xyplot.setDomainGridlinePaint(Color.GREEN);
        xyplot.setDomainGridlineStroke(new BasicStroke(0.5f));
        xyplot.setRangeGridlinesVisible(plotLines); // Horizontal grid lines
        xyplot.setRangeGridlinePaint(Color.GREEN);
        xyplot.setRangeGridlineStroke(new BasicStroke(0.5f));
        xyplot.setAxisOffset(new RectangleInsets(UnitType.ABSOLUTE, 5D, 5D, 5D, 5D));

        VerticalNumberAxis yAxis = new VerticalNumberAxis();

        // One axis instance serves as range axis at both indexes 0 and 1.
        xyplot.setRangeAxis(0, yAxis);
        xyplot.setRangeAxis(1, yAxis);
        ValueAxis dateaxis = xyplot.getDomainAxis(); // Get the reference to the domain axis

        // Initial domain span until a configured or data-derived range replaces it.
        dateaxis.setRange(-1, 200.0);

        XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer) xyplot.getRenderer();

        // Without a renderer, no styling is applied and the chart keeps library defaults.
        if (itemReaderer == null) {
            DebugTracer.trace(3, "FDRGraphicPanel", "createChartByPlotLines()",
                    "itemReaderer = null");
            return;
        }

        // plotLines true gives plain one-pixel lines; false, the only value createChart passes,
        // gives filled, outlined markers joined by lines.
        if (plotLines) {
            itemReaderer.setSeriesStroke(0, new BasicStroke(1.0f));
        } else {
            itemReaderer.setShapesFilled(true);
            itemReaderer.setBaseLinesVisible(true);
            itemReaderer.setDrawOutlines(true);
        }
        // Series 0 is drawn in red with circular markers
        itemReaderer.setBaseShapesVisible(!plotLines);
        // Series 0 overrides the base flag, so its labels show exactly when markers show.
        itemReaderer.setBaseItemLabelsVisible(plotLines);
        itemReaderer.setSeriesItemLabelsVisible(0, !plotLines);
        itemReaderer.setToolTipGenerator(new StandardXYToolTipGenerator());
        itemReaderer.setBaseItemLabelGenerator(new SymbolicXYItemLabelGenerator());
        itemReaderer.setBaseItemLabelPaint(new Color(255, 0, 0));
        itemReaderer.setSeriesItemLabelGenerator(0, new StandardXYItemLabelGenerator());
        itemReaderer.setSeriesPaint(0, new Color(255, 0, 0));
        // Offset by half its size so the 7-pixel circle is centred on each point.
        itemReaderer.setSeriesShape(0, new Ellipse2D.Double(-3.5, -3.5, 7, 7));
    }

    /**
     * create graphics
     */
    protected void createChart() {
        boolean plotLines = false;
        createChartByPlotLines(plotLines);
    }

    /**
     * Create a Dataset
     * @return
     */
    protected static XYDataset createDataset() {
        // The series name comes from the resource key, so it follows the active language.
        String xySeriesName = TraceResUtil.getString("STR_coordinate");
        XYSeries xyseries = new XYSeries(xySeriesName);

        XYSeriesCollection xyseriescollection = new XYSeriesCollection();
        xyseriescollection.addSeries(xyseries);

        return xyseriescollection;
    }

    /**
     * Generate the requested structure Dataset
     * @param dataVec
     * @return
     */
    protected static XYDataset createDataset(List<MonitorDataStruct> dataVec) {
        // XYSeries built with only a key sorts by X and allows duplicates, so points are drawn in
        // X order whatever the list order.
        String xySeriesName = TraceResUtil.getString("STR_coordinate");
        XYSeries xyseries = new XYSeries(xySeriesName);

        for (int i = 0; i < dataVec.size(); i++) {
            MonitorDataStruct dataStruct = dataVec.get(i);
            int dealMode = dataStruct.getDealMode();

            // Points with deal mode 10 are left out of the plotted series but still count toward
            // the bounds in genRange.
            if (dealMode == 10) {
                continue;
            } else {
                xyseries.add(Double.parseDouble(dataStruct.getXValue()),
                        Double.parseDouble(dataStruct.getYValue()));
            }
        }

        XYSeriesCollection xyseriescollection = new XYSeriesCollection();
        xyseriescollection.addSeries(xyseries);

        return xyseriescollection;
    }

    /**
     * Init the right-click menu variable
     */
    protected void initIsAutoRangeMenuByDTF(boolean isAutoRangeMenu) {
        // Builds the grid, auto-range and manual X/Y range items and attaches them to the chart
        // panel's own popup menu; both the chart and the panel must exist.
        final XYPlot xyplot = (XYPlot) jfreechart.getPlot(); // Coordinate system

        JPopupMenu jPopupMenu = chartPanel.getPopupMenu();
        setYRangeMenu = new JMenuItem(TraceResUtil.getString("STR_ResetYRangeMenu"));
        setYRangeMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog opens with the Y axis's current bounds.
                NumberAxis axisY = (NumberAxis) xyplot.getRangeAxis();
                ChartRangeDlg chartRangeDlg = new ChartRangeDlg(axisY.getRange().getLowerBound(),
                        axisY.getRange().getUpperBound());
                // The tick unit from the dialog is ignored; setDefaultRange derives it as span/10
                // and stores the bounds as the new Y default.
                chartRangeDlg.addOKListener(new OKListener() {
                    @Override
                    public void setChartRange(double low, double high, double tickUnit) {
                        setDefaultRange(low, high, "Y");
                    }
                });
                // Modal, so the handler waits until the dialog closes.
                chartRangeDlg.setModal(true);
                ScreenToolKit.centerLocateToScreen(chartRangeDlg);
                ScreenToolKit.refreshLockScreenTimeOut(chartRangeDlg, MonitorViewApplet.getSlefApplet(),
                        "javaCallFreshLockTimeOut");
                chartRangeDlg.setVisible(true);
            }
        });
        // The X title comes from the Y title by replacing every "Y" with "X", so any other "Y" in
        // the text changes too.
        final String titleX = TraceResUtil.getString("STR_ResetYRangeMenu").replaceAll("Y", "X");
        setXRangeMenu = new JMenuItem(titleX);
        setXRangeMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ValueAxis axisX = xyplot.getDomainAxis();
                ChartRangeDlg rgangeDilg = new ChartRangeDlg(axisX.getRange().getLowerBound(),
                        axisX.getRange().getUpperBound());
                rgangeDilg.setTitle(titleX);
                rgangeDilg.addOKListener(new OKListener() {
                    @Override
                    public void setChartRange(double low, double high, double tickUnit) {
                        setDefaultRange(low, high, "X");
                    }
                });

                rgangeDilg.setModal(true);
                ScreenToolKit.centerLocateToScreen(rgangeDilg);
                ScreenToolKit.refreshLockScreenTimeOut(rgangeDilg, MonitorViewApplet.getSlefApplet(),
                        "javaCallFreshLockTimeOut");
                rgangeDilg.setVisible(true);
            }
        });

        gridShowMenu = new JCheckBoxMenuItem(TraceResUtil.getString("STR_ShowGridMenu"), isGridShow);
        gridShowMenu.setMnemonic('G');
        gridShowMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                onClickGridShow();
            }
        });

        // Drop the first four default entries of the chart popup menu
        jPopupMenu.remove(0);
        // Four removals in a row assume the panel's menu starts with at least four entries.
        jPopupMenu.remove(0);
        jPopupMenu.remove(0);
        jPopupMenu.remove(0);

        jPopupMenu.add(gridShowMenu);

        // The manual range items appear only while auto range is off, because only then does
        // checkAutoReset restore the stored defaults.
        if (isAutoRangeMenu) {
            final String autoRangeTitle = TraceResUtil.getString("Auto_Range");
            final JMenuItem autoRangeMenu = new JCheckBoxMenuItem(autoRangeTitle, isAutoRange);
            autoRangeMenu.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doAutoRange(xyplot, autoRangeMenu);
                }
            });

            jPopupMenu.add(autoRangeMenu);

            setXRangeMenu.setVisible(!isAutoRange);
            setYRangeMenu.setVisible(!isAutoRange);
        }

        // Final order: grid, auto range if present, then X range and Y range.
        jPopupMenu.add(setXRangeMenu);
        jPopupMenu.add(setYRangeMenu);

        // Refresh the screen lock timeout while the popup menu is in use
        ScreenToolKit.refreshLockScreenTimeOut(jPopupMenu, MonitorViewApplet.getSlefApplet(),
                "javaCallFreshLockTimeOut");
    }

    /**
     * Initialize the popup menu
     */
    @Override
    protected void initPopupMenu() {
        // This class always includes the auto-range toggle.
        boolean isAutoRangeMenu = true;
        initIsAutoRangeMenuByDTF(isAutoRangeMenu);
    }

    /**
     * Automatic range
     * @param xyplot
     * @param autoRangeMenu
     */
    protected void doAutoRange(XYPlot xyplot, final JMenuItem autoRangeMenu) {
        // Changes no axis itself; the new mode takes effect when drawChart next calls
        // checkAutoReset.
        isAutoRange = !isAutoRange;
        autoRangeMenu.setSelected(isAutoRange);

        if (null != setXRangeMenu) {
            setXRangeMenu.setVisible(!isAutoRange);
        }

        if (null != setYRangeMenu) {
            setYRangeMenu.setVisible(!isAutoRange);
        }
    }

    /**
     * @param dataIndex
     *		Index of the data series
     * @param lineColor
     *		New line color
     */
    @Override
    public void resetLineColor(String dataIndex, Color lineColor) {
        // The base item label colour changes for every series; only one series gets the new line
        // colour.
        XYPlot xyplot = (XYPlot) jfreechart.getPlot();
        XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer) xyplot.getRenderer();

        if (null != itemReaderer) {
            itemReaderer.setBaseItemLabelPaint(lineColor);

            // For this monitor type the series index is dataIndex plus one, e.g. "0" colours
            // series 1; a non-numeric dataIndex makes Integer.valueOf throw NumberFormatException.
            if (monitorType == 20603)
            {
                itemReaderer.setSeriesPaint(Integer.valueOf(dataIndex) + 1, lineColor);
            } else {
                itemReaderer.setSeriesPaint(0, lineColor);
            }
        }
    }

    /**
     * Handles line types 5 to 8 for series 0; any other value leaves the renderer unchanged.
     */
    public void resetLineTypeByItemReaderer(XYLineAndShapeRenderer itemReaderer, int lineType,
            Rectangle2D.Double rectangle, Ellipse2D.Double ellipse, Polygon polygon) {
        if (5 == lineType)
        {
            // Dash of 10 and gap of 6, with the triangle marker shown.
            itemReaderer.setSeriesStroke(0,
                    new BasicStroke(1.0F, BasicStroke.CAP_ROUND,
                            BasicStroke.JOIN_ROUND, 5.0f, new float[] { 10.0f, 6.0f },
                            0.0f));
            itemReaderer.setBaseShapesVisible(true);
            itemReaderer.setSeriesShape(0, polygon);
        } else if (6 == lineType) {
            // Short 2-on/3-off dots, no markers.
            itemReaderer.setSeriesStroke(0,
                    new BasicStroke(1.0F, BasicStroke.CAP_ROUND,
                            BasicStroke.JOIN_ROUND, 1.0f, new float[] { 2.0f, 3.0f },
                            0.0f));
            itemReaderer.setBaseShapesVisible(false);
        } else if (7 == lineType) {
            // Long dash, gap, short dash, gap: a dash-dot pattern.
            itemReaderer.setSeriesStroke(0,
                    new BasicStroke(1.0F, BasicStroke.CAP_ROUND,
                            BasicStroke.JOIN_ROUND, 1.0f,
                            new float[] { 8.0f, 5.0f, 2.0f, 5.0f }, 0.0f));
            itemReaderer.setBaseShapesVisible(false);
        } else if (8 == lineType) {
            // One long dash followed by two short ones, no markers.
            itemReaderer.setSeriesStroke(0, new BasicStroke(1.0F, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 1.0f, new float[] { 6.0f, 3.0f, 1.5f,
                            3.0f, 1.5f, 3.0f }, 0.0f));
            itemReaderer.setBaseShapesVisible(false);
        }
    }

    /**
     * @param dataIndex
     *		Index of the data series
     * @param lineType
     *		Line type to apply
     */
    @Override
    public void resetLineType(String dataIndex, int lineType) {
        // Styles series 0 only; the shapes are 6 pixels wide and centred on each point.
        XYPlot xyplot = (XYPlot) jfreechart.getPlot();
        XYLineAndShapeRenderer itemReader = (XYLineAndShapeRenderer) xyplot.getRenderer();

        if (itemReader == null) {
            DebugTracer.trace(3, "FDRGraphicPanel", "resetLineType()",
                    "itemReader = null");
            return;
        }

        Rectangle2D.Double rectangle = new Rectangle2D.Double(-3.0D, -3.0D, 6.0D, 6.0D);
        Ellipse2D.Double ellipse = new Ellipse2D.Double(-3.0D, -3.0D, 6.0D, 6.0D);
        int[] xPoints = new int[] { -3, 3, -3 };
        int[] yPoints = new int[] { -3, 0, 3 };
        int width = 1;
        // Triangle with vertices (-3,-3), (3,0) and (-3,3), pointing right; used by line type 5.
        Polygon polygon = new Polygon(xPoints, yPoints, 3);

        // Choose stroke and marker shape according to the line type
        if (lineType == 1) {
            // Type 1 is a solid line, 2 solid with circles, 3 dashed with squares, 4 dashed
            // without markers; others go to resetLineTypeByItemReaderer.
            itemReader.setSeriesStroke(0, new BasicStroke(width));
            itemReader.setBaseShapesVisible(false);
        } else if (lineType == 2)
        {
            itemReader.setSeriesStroke(0, new BasicStroke(width));
            itemReader.setBaseShapesVisible(true);
            itemReader.setSeriesShape(0, ellipse);
        } else if (lineType == 3)
        {
            itemReader.setSeriesStroke(0, new BasicStroke(width, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 1, new float[] { 10.0f, 6.0f }, 0.0f));
            itemReader.setBaseShapesVisible(true);
            itemReader.setSeriesShape(0, rectangle);
        } else if (lineType == 4)
        {
            itemReader.setSeriesStroke(0, new BasicStroke(width, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 1, new float[] { 6.0f, 6.0f }, 0.0f));
            itemReader.setBaseShapesVisible(false);
            itemReader.setSeriesShape(0, ellipse);
        } else {
            resetLineTypeByItemReaderer(itemReader, lineType, rectangle, ellipse, polygon);
        }
    }

    /**
     *
     * @param tickUnit
     * @param axisName
     */
    public void setTickUnitSize(double tickUnit, String axisName) {
        // Numbers use the default locale format.
        NumberFormat numberformat = NumberFormat.getInstance();
        TickUnits tickunits = new TickUnits();
        // The set has a single entry, so the axis has only this tick size to choose from.
        tickunits.add(new NumberTickUnit(tickUnit, numberformat));

        XYPlot xyplot = (XYPlot)jfreechart.getPlot();

        // "Y" in any case selects the range axis; any other name selects the domain axis.
        if (axisName.equalsIgnoreCase("Y")) {
            NumberAxis numberaxis = (NumberAxis) xyplot.getRangeAxis();//Y axis
            numberaxis.setStandardTickUnits(tickunits);
        } else {
            ValueAxis axis = xyplot.getDomainAxis();// X axis
            axis.setStandardTickUnits(tickunits);
        }
    }

    /**
     * Set grid
     */
    @Override
    protected void onClickGridShow() {
        // Flips both grid directions and the check mark, then the flag, so isGridShow must match
        // what is on screen for the toggle to stay in step.
        if (isGridShow) {
            XYPlot xyplot = (XYPlot) jfreechart.getPlot();

            xyplot.setDomainGridlinesVisible(false); // Hide vertical grid lines
            xyplot.setRangeGridlinesVisible(false); // Hide horizontal grid lines
            gridShowMenu.setState(false);
        } else {
            XYPlot xyplot = ((XYPlot) jfreechart.getPlot());
            xyplot.setDomainGridlinesVisible(true); // Show vertical grid lines
            xyplot.setRangeGridlinesVisible(true); // Show horizontal grid lines
            gridShowMenu.setState(true);
        }

        isGridShow = !isGridShow;
    }

    /**
     *
     * @param lower
     * @param upper
     * @param axisName
     */
    public void setRange(double lower, double upper, String axisName) {
        // Logs and ignores an empty or reversed range instead of passing it to the axis.
        if (upper <= lower) {
            DebugTracer.trace(1, "FDRGraphicPanel", "setRange()",
                    "IllegalArgumentException: Range's upper must be greater than lower ");
            return;
        }

        XYPlot xyplot = (XYPlot) jfreechart.getPlot(); // Coordinate system

        // Going through Double.toString keeps the span's short decimal form, e.g. 2 to 52 gives
        // span 50 and tick 5.
        BigDecimal span = new BigDecimal(Double.toString(upper - lower));
        BigDecimal tickUnit = span.divide(DIVISOR);

        if (axisName.equalsIgnoreCase("Y")) {
            NumberAxis numberaxis = (NumberAxis) xyplot.getRangeAxis();

            numberaxis.setRange(lower, upper);
            // Keeping lastMin/lastMax in step means later points are compared against the bounds
            // just set.
            lastMin[1] = lower;
            lastMax[1] = upper;
        } else {
            ValueAxis axis = xyplot.getDomainAxis();// X axis
            axis.setRange(lower, upper);
            lastMin[0] = lower;
            lastMax[0] = upper;
        }

        // Every range change also replaces the tick unit with a tenth of the new span.
        setTickUnitSize(tickUnit.doubleValue(), axisName);
    }

    /**
     *
     * @param lower
     * @param upper
     * @param axisName
     */
    protected void setDefaultRange(double lower, double upper, String axisName) {
        // Stores user-chosen bounds as the defaults that checkAutoReset restores when auto range
        // is off; unlike setRange it does no upper-greater-than-lower check and leaves
        // lastMin/lastMax as they are.
        XYPlot xyplot = (XYPlot) jfreechart.getPlot();

        if (axisName.equalsIgnoreCase("Y")) {
            NumberAxis numberaxis = (NumberAxis) xyplot.getRangeAxis();

            numberaxis.setRange(lower, upper);
            // Replaces the default range with the chosen bounds.
            defaultYRange = new double[] { lower, upper };
            // Plain double division, e.g. 0 to 100 gives tick 10.
            setTickUnitSize((upper - lower) / 10, axisName);
        } else {
            ValueAxis axis = xyplot.getDomainAxis();// X axis
            axis.setRange(lower, upper);
            defaultXRange = new double[] { lower, upper };
            setTickUnitSize((upper - lower) / 10, axisName);
        }
    }

    /**
     * @param lableName
     *		Tag
     */
    public void setAxisLable(String lableName, String axisName) {
        XYPlot xyplot = (XYPlot) jfreechart.getPlot();

        if (axisName.equalsIgnoreCase("Y")) {
            NumberAxis numberaxis = (NumberAxis) xyplot.getRangeAxis();

            numberaxis.setLabel(lableName);
        } else {
            ValueAxis axis = xyplot.getDomainAxis(); // X axis
            // The X label font is also reset to the library's default axis label font.
            axis.setLabelFont(Axis.DEFAULT_AXIS_LABEL_FONT);
            axis.setLabel(lableName);
        }
    }

    /**
     * Check automatically reset the range of two axes
     * @param dataStruct
     * @param axisName
     */
    protected void checkAutoReset(MonitorDataStruct dataStruct, String axisName) {
        // The value is only acted on in auto mode; a non-numeric value is logged and this point
        // changes no range.
        if (isAutoRange) {
            try {
                double y = Double.parseDouble(dataStruct.getYValue());
                double x = Double.parseDouble(dataStruct.getXValue());

                if (axisName.equals("X")) {
                    processValue(x, 0, "X");
                } else if (axisName.equals("Y")) {
                    processValue(y, 1, "Y");
                } else {
                    processValue(x, 0, "X");
                    processValue(y, 1, "Y");
                }
            } catch (NumberFormatException e) {
                DebugTracer.trace(1, "FDRGraphicPanel", "checkAutoReset()",
                        "NumberFormatException: dataStruct.getYValue() = " + dataStruct.getYValue());
                return;
            }
        } else {
            // With auto range off, every checked point snaps each axis that has a configured
            // default back to it.
            if (defaultXRange.length > 1) {
                setRange(defaultXRange[0], defaultXRange[1], "X");
            }
            if (defaultYRange.length > 1) {
                setRange(defaultYRange[0], defaultYRange[1], "Y");
            }
        }
    }

    /**
     * Handling X Value and Y Value
     * @param value
     * @param index
     * @param axisName
     */
    protected void processValue(double value, int index, String axisName) {
        // The candidate span includes the new value, so the tick is a tenth of the span the axis
        // would need.
        double dMax = value > lastMax[index] ? value : lastMax[index];
        double dMin = value < lastMin[index] ? value : lastMin[index];

        BigDecimal span = new BigDecimal(Double.toString(dMax - dMin));
        double tick = span.divide(DIVISOR).doubleValue();

        // When the value and both bounds are all zero there is no span to build, so nothing
        // changes.
        if ((0.0 == Double.compare(0.0, tick)) && (0.0 == Double.compare(0.0, value))) {
            return;
        }

        double tmpTick = tick;
        double base = 1.0;
        boolean positive = true;
        // Double.MIN_VALUE is the smallest positive double, so this catches a tick of exactly zero
        // and treats it as 1, giving base 10.
        if (Math.abs(tmpTick) < Double.MIN_VALUE) {
            tmpTick = 1.0;
        }
        // Ticks below 1 are inverted so the same loop can count their decimal places.
        if (tmpTick < 1) {
            positive = false;
            tmpTick = 1 / tmpTick;
        }
        // Finds a power of ten above the tick: 37 gives base 100, 1 gives base 10, and 0.037
        // becomes 27.03, giving 100 and then base 0.01.
        while (tmpTick >= 1) {
            tmpTick /= 10;
            base *= 10;
        }
        if (!positive) {
            base = 1 / base;
        }

        processXYValue(value, index, axisName, base, tick);
    }

    private void processXYValue(double value, int index, String axisName, double base, double tick) {
        // The BigDecimal is built from the exact binary value; dividing by 2 always terminates.
        BigDecimal bigTick = new BigDecimal(Double.valueOf(tick).doubleValue());
        double halfTick = bigTick.divide(new BigDecimal("2.0")).doubleValue();

        // A value more than one tick inside both bounds needs no change.
        if (isOutOfRange(value, index, tick)) {
            return;
        }

        // Rounds the new maximum up to the base: bounds 0 to 100 and value 130 give span 130, tick
        // 13, base 100, and ceil(136.5 / 100) * 100 = 200.
        if (value > lastMax[index]) {
            double newMax = Math.ceil((value + halfTick) / base) * base;
            setRange(lastMin[index], newMax, axisName);
        } else if (value < lastMin[index]) {
            // Rounds down: bounds 0 to 100 and value -20 give tick 12, base 100, and floor(-0.2) *
            // 100 = -100.
            double newMin = Math.floor(value / base) * base;
            setRange(newMin, lastMax[index], axisName);
        } else if (isLastMaxOrOutOfValue(value, index, tick)) {
            // Within one tick of the maximum: bounds 0 to 100 and value 95 give tick 10, base 100,
            // and ceil(105 / 100) * 100 = 200.
            double newMax = Math.ceil((lastMax[index] + halfTick) / base) * base;
            setRange(lastMin[index], newMax, axisName);
        } else if (isLastMinOrOutOfValue(value, index, tick)) {
            // Within one tick of the minimum, the minimum drops one tick below the value: bounds 0
            // to 100 and value 5 give tick 10 and a new range of -5 to 100.
            double newMin = value - tick;
            setRange(newMin, lastMax[index], axisName);
        }
    }

    /**
     * True when the value equals the stored minimum or lies above it minus one tick.
     */
    private boolean isLastMinOrOutOfValue(double value, int index, double tick) {
        return (0.0 == Double.compare(value, lastMin[index]))
                || (value > (lastMin[index] - tick));
    }

    /**
     * True when the value equals the stored maximum or lies less than one tick below it.
     */
    private boolean isLastMaxOrOutOfValue(double value, int index, double tick) {
        return (0.0 == Double.compare(value, lastMax[index]))
                || (value > (lastMax[index] - tick));
    }

    /**
     * True only when the value is more than one tick clear of both stored bounds.
     */
    private boolean isOutOfRange(double value, int index, double tick) {
        return ((value - tick) > lastMin[index]) && ((value + tick) < lastMax[index]);
    }

    /**
     * Datasets built here hold a single series, so the call is ignored.
     */
    @Override
    public void setShowIndex(int index) {
        //do nothing
    }

    @Override
    public void setFFTShowArray(Vector<Integer> showIndexArrya) {
        //do nothing
    }
}
