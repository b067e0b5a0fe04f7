/*
 * Stand-in for the chart scroll bar of the outside iview UI templates library
 * (templates.charts.curve.expand.ChartScrollBar), which no registry serves. Only what the callers
 * use.
 */
package com.beldatra.iview.templates.charts.curve.expand;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

/**
 * A horizontal scroll bar over the domain of a ChartGraphPanelEx (see addScrollBar): it spans all
 * the data, its knob is the part in view, and moving it scrolls the chart through the data.
 */
public class ChartScrollBar extends JScrollBar
{
    private static final long serialVersionUID = 1L;

    private int maximumViewRange = Integer.MAX_VALUE;

    private ChartGraphPanelEx chartPanel;

    /** true while the chart itself sets the bar, so the bar does not move the chart back */
    private boolean updating;

    public ChartScrollBar()
    {
        super(HORIZONTAL);
        addAdjustmentListener(new AdjustmentListener()
        {
            public void adjustmentValueChanged(AdjustmentEvent e)
            {
                if (!updating && chartPanel != null)
                {
                    chartPanel.setViewLowerBound(getValue());
                }
            }
        });
    }

    /**
     * @param range the widest span of the domain the chart shows at once
     */
    public void setMaximumViewRange(int range)
    {
        this.maximumViewRange = range;
        if (chartPanel != null)
        {
            chartPanel.refreshView();
        }
    }

    int getMaximumViewRange()
    {
        return maximumViewRange;
    }

    void setChartPanel(ChartGraphPanelEx panel)
    {
        this.chartPanel = panel;
    }

    /**
     * Shows the view [lower, lower + extent] within the data [min, max].
     */
    void update(double min, double max, double lower, double extent)
    {
        int low = (int) Math.floor(Math.min(min, lower));
        int high = (int) Math.ceil(Math.max(max, lower + extent));
        int value = (int) Math.round(lower);
        int visible = Math.max(1, (int) Math.round(extent));
        updating = true;
        try
        {
            setValues(value, visible, low, Math.max(high, value + visible));
        }
        finally
        {
            updating = false;
        }
    }
}
