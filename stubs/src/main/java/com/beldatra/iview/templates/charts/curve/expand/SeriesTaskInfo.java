/*
 * Stand-in for the line-series chart task of the outside iview UI templates library
 * (templates.charts.curve.expand.SeriesTaskInfo), which no registry serves. Built on JFreeChart
 * 1.0.19; only what the callers use.
 */
package com.beldatra.iview.templates.charts.curve.expand;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * A task drawn as a line. Line types as the monitor's own charts draw them: 1 solid, 2 solid with
 * circles, 3 dashed with squares, 4 dashed; any other type a solid line.
 */
public class SeriesTaskInfo extends AbstractNumTaskInfo
{
    private int lineType = 1;

    private int lineWidth;

    /**
     * @param lineWidth width of the line in pixels
     */
    public SeriesTaskInfo(String taskName, String seriesName, String description, Color color, int lineWidth)
    {
        super(taskName, seriesName, description, color);
        this.lineWidth = lineWidth;
    }

    public void modifyLineType(int type)
    {
        this.lineType = type;
        applyLine();
    }

    public void modifyLineWidth(int width)
    {
        this.lineWidth = width;
        applyLine();
    }

    @Override
    AbstractXYItemRenderer createRenderer()
    {
        return new XYLineAndShapeRenderer(true, false);
    }

    @Override
    void attach(ChartGraphPanelEx panel, AbstractXYItemRenderer itemRenderer)
    {
        super.attach(panel, itemRenderer);
        applyLine();
    }

    private void applyLine()
    {
        if (!(getRenderer() instanceof XYLineAndShapeRenderer))
        {
            return;
        }
        XYLineAndShapeRenderer lineRenderer = (XYLineAndShapeRenderer) getRenderer();
        float width = Math.max(1, lineWidth);
        boolean dashed = lineType == 3 || lineType == 4;
        Shape shape = null;
        if (lineType == 2)
        {
            shape = new Ellipse2D.Double(-3.0D, -3.0D, 6.0D, 6.0D);
        }
        else if (lineType == 3)
        {
            shape = new Rectangle2D.Double(-3.0D, -3.0D, 6.0D, 6.0D);
        }
        if (dashed)
        {
            lineRenderer.setSeriesStroke(0, new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1,
                    new float[] { 6.0f * width, 6.0f }, 0.0f));
        }
        else
        {
            lineRenderer.setSeriesStroke(0, new BasicStroke(width));
        }
        lineRenderer.setSeriesShapesVisible(0, shape != null);
        if (shape != null)
        {
            lineRenderer.setSeriesShape(0, shape);
        }
    }
}
