/*
 * Stand-in for the chart task (one named data series) of the outside iview UI templates library
 * (templates.charts.curve.expand.AbstractNumTaskInfo), which no registry serves. Built on JFreeChart
 * 1.0.19; only what the callers use.
 */
package com.beldatra.iview.templates.charts.curve.expand;

import java.awt.Color;

import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A named series of (x, y) values drawn on one chart of a ChartGraphPanelEx, against the range axis
 * it is bound to. Each task has its own data set and renderer, so colour, line and visibility are
 * its own.
 */
public abstract class AbstractNumTaskInfo
{
    private final String taskName;

    private final XYSeries series;

    private final XYSeriesCollection dataset;

    private Color color;

    private int axisIndex;

    private boolean removed;

    private boolean visible = true;

    private ChartGraphPanelEx owner;

    private AbstractXYItemRenderer renderer;

    /**
     * @param taskName name the task is found and removed by
     * @param seriesName name of the series (its legend text)
     * @param description text of the task (no caller reads it back)
     * @param color colour of the series
     */
    protected AbstractNumTaskInfo(String taskName, String seriesName, String description, Color color)
    {
        this.taskName = taskName;
        this.color = color;
        this.series = new XYSeries(seriesName == null ? taskName : seriesName, true, true);
        this.dataset = new XYSeriesCollection(series);
    }

    public String getTaskName()
    {
        return taskName;
    }

    public boolean isRemoved()
    {
        return removed;
    }

    public XYSeries getSeries()
    {
        return series;
    }

    /**
     * Adds one point. The x label is the text the horizontal axis shows at x when custom labels
     * are on.
     * 
     * @param notify whether the chart is redrawn now
     */
    public void addData(double x, String xLabel, double y, boolean notify)
    {
        if (removed)
        {
            return;
        }
        if (owner != null)
        {
            owner.dataAdded(x, xLabel);
        }
        series.addOrUpdate(Double.valueOf(x), Double.valueOf(y));
        if (!notify)
        {
            return;
        }
        if (owner != null)
        {
            owner.scrollTo(x);
        }
    }

    /**
     * @param index index of the range axis the task's values are read against (0 left, 1 right)
     */
    public void bindToAxis(int index)
    {
        this.axisIndex = index;
        if (owner != null)
        {
            owner.rebind(this);
        }
    }

    public void modifyColor(Color newColor)
    {
        this.color = newColor;
        if (renderer != null)
        {
            renderer.setSeriesPaint(0, newColor);
        }
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
        if (renderer != null)
        {
            renderer.setSeriesVisible(0, Boolean.valueOf(visible));
        }
    }

    int getAxisIndex()
    {
        return axisIndex;
    }

    XYSeriesCollection getDataset()
    {
        return dataset;
    }

    AbstractXYItemRenderer getRenderer()
    {
        return renderer;
    }

    /**
     * Called by the panel when the task is added to it.
     */
    void attach(ChartGraphPanelEx panel, AbstractXYItemRenderer itemRenderer)
    {
        this.owner = panel;
        this.renderer = itemRenderer;
        itemRenderer.setSeriesPaint(0, color);
        itemRenderer.setSeriesVisible(0, Boolean.valueOf(visible));
    }

    /**
     * Called by the panel when the task is removed from it.
     */
    void detach()
    {
        this.removed = true;
        this.owner = null;
    }

    /**
     * @return a new renderer drawing this kind of task
     */
    abstract AbstractXYItemRenderer createRenderer();
}
