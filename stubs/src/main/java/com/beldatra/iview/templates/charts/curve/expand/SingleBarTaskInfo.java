/*
 * Stand-in for the bar chart task of the outside iview UI templates library
 * (templates.charts.curve.expand.SingleBarTaskInfo), which no registry serves. Built on JFreeChart
 * 1.0.19; only what the callers use.
 */
package com.beldatra.iview.templates.charts.curve.expand;

import java.awt.Color;

import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;

/**
 * A task drawn as one bar a value, in a single colour.
 */
public class SingleBarTaskInfo extends AbstractNumTaskInfo
{
    public SingleBarTaskInfo(String taskName, String seriesName, String description, Color color)
    {
        super(taskName, seriesName, description, color);
    }

    @Override
    AbstractXYItemRenderer createRenderer()
    {
        return createBarRenderer();
    }

    static AbstractXYItemRenderer createBarRenderer()
    {
        XYBarRenderer barRenderer = new XYBarRenderer(0.2D);
        barRenderer.setBarPainter(new StandardXYBarPainter());
        barRenderer.setShadowVisible(false);
        return barRenderer;
    }
}
