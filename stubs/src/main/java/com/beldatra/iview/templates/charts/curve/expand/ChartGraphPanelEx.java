/*
 * Stand-in for the XY chart panel of the outside iview UI templates library
 * (templates.charts.curve.expand.ChartGraphPanelEx), which no registry serves. Built on JFreeChart
 * 1.0.19; only what the callers use.
 */
package com.beldatra.iview.templates.charts.curve.expand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;

/**
 * A panel holding one JFreeChart XY chart, or several charts stacked on one horizontal (domain)
 * axis, each with its own vertical axes (index 0 on the left, 1 on the right). Tasks (named data
 * series) are drawn on a chart against the axis they are bound to. The horizontal axis shows a
 * fixed span of the data; with auto-scroll on it follows the newest point, and a ChartScrollBar
 * scrolls it back through the data.
 */
public class ChartGraphPanelEx extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** horizontal labels kept at most, when no item count limits the series */
    private static final int MAX_LABEL_COUNT = 100000;

    private final String tooltipFormat;

    private final boolean bar;

    private final NumberAxis domainAxis;

    private final CombinedDomainXYPlot combinedPlot;

    private final List<XYPlot> subplots = new ArrayList<XYPlot>();

    private final JFreeChart chart;

    private final ChartPanel chartPanel;

    private final List<AbstractNumTaskInfo> tasks = new ArrayList<AbstractNumTaskInfo>();

    /** chart index and data set index of each task */
    private final Map<AbstractNumTaskInfo, int[]> taskPlaces = new HashMap<AbstractNumTaskInfo, int[]>();

    private final TreeMap<Double, String> xLabels = new TreeMap<Double, String>();

    private final NumberFormat labelFormat = new LabelFormat();

    private ChartScrollBar scrollBar;

    private boolean autoscroll = true;

    /** left end of the view; Double.MAX_VALUE: the view starts at the next point */
    private double beginValue = 0D;

    private double viewRange = 100D;

    private double minX = Double.MAX_VALUE;

    private double maxX = -Double.MAX_VALUE;

    private int maximumItemCount = -1;

    private int maximumTaskCount = Integer.MAX_VALUE;

    private int verticalBasicScaleUnit;

    private DecimalFormat xTipFormat = new DecimalFormat("#########");

    private DecimalFormat yTipFormat = new DecimalFormat("0.###");

    private int rightClickChartIndex;

    public ChartGraphPanelEx()
    {
        this(StandardXYToolTipGenerator.DEFAULT_TOOL_TIP_FORMAT, false, new int[] { 1 });
    }

    /**
     * @param tooltipFormat tooltip text of a point: {0} series, {1} x, {2} y
     */
    public ChartGraphPanelEx(String tooltipFormat)
    {
        this(tooltipFormat, false, new int[] { 1 });
    }

    /**
     * @param bar true: every task is drawn as bars
     */
    public ChartGraphPanelEx(String tooltipFormat, boolean bar)
    {
        this(tooltipFormat, bar, new int[] { 1 });
    }

    /**
     * @param weights one chart for each weight, stacked from the top, its height in proportion
     */
    public ChartGraphPanelEx(String tooltipFormat, int[] weights)
    {
        this(tooltipFormat, false, weights);
    }

    private ChartGraphPanelEx(String tooltipFormat, boolean bar, int[] weights)
    {
        super(new BorderLayout());
        this.tooltipFormat = tooltipFormat;
        this.bar = bar;

        domainAxis = new NumberAxis();
        domainAxis.setAutoRange(false);
        domainAxis.setRange(beginValue, beginValue + viewRange);
        combinedPlot = new CombinedDomainXYPlot(domainAxis);
        combinedPlot.setGap(8D);
        for (int weight : weights)
        {
            XYPlot subplot = new XYPlot(null, null, new VerticalNumberAxis(), null);
            subplots.add(subplot);
            combinedPlot.add(subplot, Math.max(1, weight));
        }

        chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, combinedPlot, false);
        chartPanel = new ChartPanel(chart, false, false, false, false, true);
        chartPanel.setMouseZoomable(false);
        chartPanel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                rightClickChartIndex = findChartIndex(e);
            }
        });
        add(chartPanel, BorderLayout.CENTER);
    }

    public ChartPanel getChartPanel()
    {
        return chartPanel;
    }

    public void setPopupMenu(JPopupMenu popupMenu)
    {
        chartPanel.setPopupMenu(popupMenu);
    }

    /**
     * @return index of the chart last clicked on (0 when the click was outside every chart)
     */
    public int getChartIndexForMouseRightClick()
    {
        return rightClickChartIndex;
    }

    public void addRangeAxis(int axisIndex)
    {
        addRangeAxis(axisIndex, 0);
    }

    /**
     * Adds a vertical axis to a chart: index 0 on the left, any other on the right.
     */
    public void addRangeAxis(int axisIndex, int chartIndex)
    {
        XYPlot subplot = getSubplot(chartIndex);
        if (subplot == null)
        {
            return;
        }
        VerticalNumberAxis axis = new VerticalNumberAxis();
        applyScaleUnit(axis, verticalBasicScaleUnit);
        subplot.setRangeAxis(axisIndex, axis);
        subplot.setRangeAxisLocation(axisIndex, axisIndex == 0 ? AxisLocation.BOTTOM_OR_LEFT
                : AxisLocation.BOTTOM_OR_RIGHT);
    }

    /**
     * Adds a task to a chart; refused when the panel already holds the most tasks it may.
     */
    public void addTask(AbstractNumTaskInfo task, int chartIndex)
    {
        XYPlot subplot = getSubplot(chartIndex);
        if (task == null || subplot == null || tasks.size() >= maximumTaskCount)
        {
            return;
        }
        AbstractXYItemRenderer renderer = bar ? SingleBarTaskInfo.createBarRenderer() : task.createRenderer();
        renderer.setBaseToolTipGenerator(createToolTipGenerator());
        task.attach(this, renderer);
        if (maximumItemCount > 0)
        {
            task.getSeries().setMaximumItemCount(maximumItemCount);
        }

        int datasetIndex = 0;
        while (subplot.getDataset(datasetIndex) != null)
        {
            datasetIndex++;
        }
        subplot.setDataset(datasetIndex, task.getDataset());
        subplot.setRenderer(datasetIndex, renderer);
        subplot.mapDatasetToRangeAxis(datasetIndex, task.getAxisIndex());
        tasks.add(task);
        taskPlaces.put(task, new int[] { chartIndex, datasetIndex });
    }

    /**
     * Removes every task of that name; a removed task takes no more data.
     */
    public void removeTask(String taskName)
    {
        for (AbstractNumTaskInfo task : getTaskList())
        {
            if (task.getTaskName().equals(taskName))
            {
                int[] place = taskPlaces.remove(task);
                XYPlot subplot = getSubplot(place[0]);
                subplot.setDataset(place[1], null);
                subplot.setRenderer(place[1], null);
                tasks.remove(task);
                task.detach();
            }
        }
    }

    public AbstractNumTaskInfo[] getTaskList()
    {
        return tasks.toArray(new AbstractNumTaskInfo[tasks.size()]);
    }

    public void addScrollBar(ChartScrollBar chartScrollBar)
    {
        this.scrollBar = chartScrollBar;
        chartScrollBar.setChartPanel(this);
        refreshView();
    }

    public boolean isAutoscroll()
    {
        return autoscroll;
    }

    /**
     * @param autoscroll true: the view follows the newest point
     */
    public void setAutoscroll(boolean autoscroll)
    {
        this.autoscroll = autoscroll;
        if (autoscroll && maxX >= minX)
        {
            scrollTo(maxX);
        }
    }

    public void setChartPanelBackground(Color color)
    {
        for (XYPlot subplot : subplots)
        {
            subplot.setBackgroundPaint(color);
        }
    }

    /**
     * @param domainVisible vertical grid lines (along the horizontal axis)
     * @param rangeVisible horizontal grid lines (along the vertical axes)
     */
    public void setGridLineVisible(boolean domainVisible, boolean rangeVisible)
    {
        for (XYPlot subplot : subplots)
        {
            subplot.setDomainGridlinesVisible(domainVisible);
            subplot.setRangeGridlinesVisible(rangeVisible);
        }
    }

    public void setGridLineColor(int chartIndex, Color domainColor, Color rangeColor)
    {
        XYPlot subplot = getSubplot(chartIndex);
        if (subplot != null)
        {
            subplot.setDomainGridlinePaint(domainColor);
            subplot.setRangeGridlinePaint(rangeColor);
        }
    }

    public void setGridlineStroke(int chartIndex, Stroke domainStroke, Stroke rangeStroke)
    {
        XYPlot subplot = getSubplot(chartIndex);
        if (subplot != null)
        {
            subplot.setDomainGridlineStroke(domainStroke);
            subplot.setRangeGridlineStroke(rangeStroke);
        }
    }

    public void setHorizontalAxisVisible(boolean visible)
    {
        domainAxis.setVisible(visible);
    }

    /**
     * @param unit minor ticks between two labelled ticks of the horizontal axis
     */
    public void setHorizontalBasicScaleUnit(int unit)
    {
        applyScaleUnit(domainAxis, unit);
    }

    /**
     * @param enabled true: the horizontal axis shows the x label given with each point
     */
    public void setHorizontalCustomLabelEnabled(boolean enabled)
    {
        domainAxis.setNumberFormatOverride(enabled ? labelFormat : null);
    }

    /**
     * @param value left end of the view; Double.MAX_VALUE: the view starts at the next point
     */
    public void setHorizontalBeginValue(double value)
    {
        this.beginValue = value;
        if (value != Double.MAX_VALUE)
        {
            setViewLowerBound(value);
        }
    }

    public void setHorizontalLabel(String label)
    {
        domainAxis.setLabel(label);
    }

    /**
     * @param low left end of the view
     * @param high right end of the view; high - low is the span in view from now on
     */
    public void setHorizontalRange(double low, double high)
    {
        if (high > low)
        {
            viewRange = high - low;
            setViewLowerBound(low);
        }
    }

    public void setHorizontalTickUnit(double unit)
    {
        if (unit > 0)
        {
            domainAxis.setTickUnit(new NumberTickUnit(unit));
        }
    }

    /**
     * Sets the label of every vertical axis.
     */
    public void setVerticalLabel(String label)
    {
        for (ValueAxis axis : getAllRangeAxes())
        {
            axis.setLabel(label);
        }
    }

    public void setVerticalLabel(int axisIndex, String label)
    {
        setVerticalLabel(axisIndex, 0, label);
    }

    public void setVerticalLabel(int axisIndex, int chartIndex, String label)
    {
        ValueAxis axis = getRangeAxis(axisIndex, chartIndex);
        if (axis != null)
        {
            axis.setLabel(label);
        }
    }

    /**
     * Sets the range of every vertical axis.
     */
    public void setVerticalRange(double low, double high)
    {
        for (ValueAxis axis : getAllRangeAxes())
        {
            setRange(axis, low, high);
        }
    }

    public void setVerticalRange(int axisIndex, double low, double high)
    {
        setVerticalRange(axisIndex, 0, low, high);
    }

    public void setVerticalRange(int axisIndex, int chartIndex, double low, double high)
    {
        setRange(getRangeAxis(axisIndex, chartIndex), low, high);
    }

    /**
     * Sets the tick unit of every vertical axis.
     */
    public void setVerticalTickUnit(double unit)
    {
        for (ValueAxis axis : getAllRangeAxes())
        {
            setTickUnit(axis, unit);
        }
    }

    public void setVerticalTickUnit(int axisIndex, double unit)
    {
        setVerticalTickUnit(axisIndex, 0, unit);
    }

    public void setVerticalTickUnit(int axisIndex, int chartIndex, double unit)
    {
        setTickUnit(getRangeAxis(axisIndex, chartIndex), unit);
    }

    /**
     * @param unit minor ticks between two labelled ticks of every vertical axis
     */
    public void setVerticalBasicScaleUnit(int unit)
    {
        this.verticalBasicScaleUnit = unit;
        for (ValueAxis axis : getAllRangeAxes())
        {
            applyScaleUnit(axis, unit);
        }
    }

    /**
     * @param count points a task keeps at most; the oldest go first
     */
    public void setMaximumItemCount(int count)
    {
        this.maximumItemCount = count;
        for (AbstractNumTaskInfo task : tasks)
        {
            task.getSeries().setMaximumItemCount(count);
        }
    }

    public void setMaximumTaskCount(int count)
    {
        this.maximumTaskCount = count;
    }

    public void setTooltipFormat(DecimalFormat xFormat, DecimalFormat yFormat)
    {
        this.xTipFormat = xFormat;
        this.yTipFormat = yFormat;
        for (AbstractNumTaskInfo task : tasks)
        {
            task.getRenderer().setBaseToolTipGenerator(createToolTipGenerator());
        }
    }

    /**
     * Called by a task when a point is added: keeps its x label and the span of the data.
     */
    void dataAdded(double x, String xLabel)
    {
        if (xLabel != null)
        {
            xLabels.put(Double.valueOf(x), xLabel);
            int maxLabels = maximumItemCount > 0 ? maximumItemCount * 2 : MAX_LABEL_COUNT;
            while (xLabels.size() > maxLabels)
            {
                xLabels.remove(xLabels.firstKey());
            }
        }
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        if (beginValue == Double.MAX_VALUE)
        {
            beginValue = x;
            setViewLowerBound(x);
        }
    }

    /**
     * Called by a task after a point is added: with auto-scroll on, a point right of the view moves
     * the view so the point is at its right end.
     */
    void scrollTo(double x)
    {
        double lower = domainAxis.getLowerBound();
        double extent = getViewExtent();
        if (autoscroll && x > lower + extent)
        {
            setViewLowerBound(x - extent);
        }
        else
        {
            refreshView();
        }
    }

    /**
     * Called by a task bound to another axis after it was added.
     */
    void rebind(AbstractNumTaskInfo task)
    {
        int[] place = taskPlaces.get(task);
        if (place != null)
        {
            getSubplot(place[0]).mapDatasetToRangeAxis(place[1], task.getAxisIndex());
        }
    }

    /**
     * Shows the span from lower on; called by the scroll bar too.
     */
    void setViewLowerBound(double lower)
    {
        domainAxis.setRange(lower, lower + getViewExtent());
        refreshView();
    }

    /**
     * Sets the scroll bar to the view and the data.
     */
    void refreshView()
    {
        double lower = domainAxis.getLowerBound();
        double extent = getViewExtent();
        if (Math.abs(domainAxis.getUpperBound() - lower - extent) > 1E-9)
        {
            domainAxis.setRange(lower, lower + extent);
        }
        if (scrollBar != null)
        {
            double low = maxX >= minX ? minX : lower;
            double high = maxX >= minX ? maxX : lower + extent;
            scrollBar.update(low, high, lower, extent);
        }
    }

    private double getViewExtent()
    {
        if (scrollBar != null)
        {
            return Math.min(viewRange, scrollBar.getMaximumViewRange());
        }
        return viewRange;
    }

    private StandardXYToolTipGenerator createToolTipGenerator()
    {
        return new StandardXYToolTipGenerator(tooltipFormat, xTipFormat, yTipFormat);
    }

    private XYPlot getSubplot(int chartIndex)
    {
        if (chartIndex < 0 || chartIndex >= subplots.size())
        {
            return null;
        }
        return subplots.get(chartIndex);
    }

    private ValueAxis getRangeAxis(int axisIndex, int chartIndex)
    {
        XYPlot subplot = getSubplot(chartIndex);
        if (subplot == null || axisIndex < 0 || axisIndex >= subplot.getRangeAxisCount())
        {
            return null;
        }
        return subplot.getRangeAxis(axisIndex);
    }

    private List<ValueAxis> getAllRangeAxes()
    {
        List<ValueAxis> axes = new ArrayList<ValueAxis>();
        for (XYPlot subplot : subplots)
        {
            for (int i = 0; i < subplot.getRangeAxisCount(); i++)
            {
                if (subplot.getRangeAxis(i) != null)
                {
                    axes.add(subplot.getRangeAxis(i));
                }
            }
        }
        return axes;
    }

    private static void setRange(ValueAxis axis, double low, double high)
    {
        if (axis != null && high > low)
        {
            axis.setAutoRange(false);
            axis.setRange(low, high);
        }
    }

    private static void setTickUnit(ValueAxis axis, double unit)
    {
        if (axis instanceof NumberAxis && unit > 0)
        {
            ((NumberAxis) axis).setTickUnit(new NumberTickUnit(unit));
        }
    }

    private static void applyScaleUnit(ValueAxis axis, int unit)
    {
        axis.setMinorTickCount(Math.max(0, unit));
        axis.setMinorTickMarksVisible(unit > 1);
    }

    private int findChartIndex(MouseEvent e)
    {
        ChartRenderingInfo info = chartPanel.getChartRenderingInfo();
        if (info == null)
        {
            return 0;
        }
        Point2D point = chartPanel.translateScreenToJava2D(e.getPoint());
        XYPlot subplot = combinedPlot.findSubplot(info.getPlotInfo(), point);
        int index = subplots.indexOf(subplot);
        return index < 0 ? 0 : index;
    }

    /**
     * Shows at a horizontal tick the x label of the point there (or the nearest point within half a
     * unit), and the number itself where there is none.
     */
    private class LabelFormat extends NumberFormat
    {
        private static final long serialVersionUID = 1L;

        @Override
        public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
        {
            Map.Entry<Double, String> below = xLabels.floorEntry(Double.valueOf(number));
            Map.Entry<Double, String> above = xLabels.ceilingEntry(Double.valueOf(number));
            Map.Entry<Double, String> nearest = below;
            if (nearest == null || (above != null && above.getKey() - number < number - nearest.getKey()))
            {
                nearest = above;
            }
            if (nearest != null && Math.abs(nearest.getKey() - number) <= 0.5D)
            {
                return toAppendTo.append(nearest.getValue());
            }
            return xTipFormat.format(number, toAppendTo, pos);
        }

        @Override
        public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
        {
            return format((double) number, toAppendTo, pos);
        }

        @Override
        public Number parse(String source, ParsePosition parsePosition)
        {
            return null;
        }
    }
}
