/*
 * Stand-in for the value axis of the outside iview UI templates library's charts
 * (templates.charts.curve.expand.VerticalNumberAxis), which no registry serves. Built on JFreeChart
 * 1.0.19; only what the callers use.
 */
package com.beldatra.iview.templates.charts.curve.expand;

import org.jfree.chart.axis.NumberAxis;

/**
 * A number axis for the vertical (range) side of a chart: its automatic range fits the data and
 * does not have to hold zero.
 */
public class VerticalNumberAxis extends NumberAxis
{
    private static final long serialVersionUID = 1L;

    public VerticalNumberAxis()
    {
        super(null);
        setAutoRangeIncludesZero(false);
    }
}
