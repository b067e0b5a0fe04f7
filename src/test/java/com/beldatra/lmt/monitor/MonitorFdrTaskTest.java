/*
 * Creates FDR windows through the page, feeds them report frames and inspects the charts'
 * datasets. The drawing test replays a recorded report file. The abort test sends a hand-built
 * frame with a nonzero return code. The helpers poll for the first chart whose series 0 has enough
 * points.
 */
package com.beldatra.lmt.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.graphics.GraphicPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

import standin.BaseStation;
import standin.WebPage;

/**
 * FDR / DTF task (type 37121, report code 37124): the report's points are drawn over the distance;
 * a report whose return code is not 0 aborts the task instead.
 */
public class MonitorFdrTaskTest
{
    @Test
    public void fdrTaskDrawsTheValueOverTheDistance() throws Exception
    {
        WebPage page = MonitorPage.get();
        page.invoke("jsCallBackCreateTask", "37121", "FDR", "31", "31", "", "PRIVATE_PARAM=%%Cable Length=100%%",
                "Cable Length=100", "cableLen--100---ucCabinetNo--0", "w31", "");
        GraphicPanel window = MonitorPage.waitForWindow(31);
        MonitorPage.send("fdr.hex");
        XYDataset points = waitForPoints(window, 4);
        double[] x = new double[4];
        double[] y = new double[4];
        for (int i = 0; i < 4; i++)
        {
            x[i] = points.getXValue(0, i);
            y[i] = points.getYValue(0, i);
        }
        // Four points at distances 10, 30, 50 and 70, with their values in report order, both
        // checked to a 1e-6 tolerance.
        assertArrayEquals(new double[] { 10, 30, 50, 70 }, x, 1e-6);
        assertArrayEquals(new double[] { 1.12, 1.35, 1.21, 1.68 }, y, 1e-6);
    }

    @Test
    public void fdrReportWithAReturnCodeAbortsTheTask() throws Exception
    {
        WebPage page = MonitorPage.get();
        page.invoke("jsCallBackCreateTask", "37121", "FDR", "32", "32", "", "PRIVATE_PARAM=%%Cable Length=100%%",
                "Cable Length=100", "cableLen--100---ucCabinetNo--1", "w32", "");
        final GraphicPanel window = MonitorPage.waitForWindow(32);
        // FDR report for handle 32 with return code 5 at byte 20 and no points
        page.bts().send("monitor", BaseStation.hex("91040020" + "0014" + "00000020" + "00000000000000000000"
                + "00000005" + "0000"));
        // The abort shows a dialog, which is answered here before the task status is polled.
        MonitorPage.press(MonitorPage.waitForDialog(), null);
        // Status 2 is the state the window's first task takes after the abort.
        assertTrue(MonitorPage.waitFor(() -> window.getTaskVec().get(0).getTaskStatus() == 2));
        // No chart holds even one point, so nothing from the failed report was drawn.
        assertEquals(null, pointsOf(window, 1));
    }

    private static XYDataset waitForPoints(GraphicPanel window, int count) throws InterruptedException
    {
        final XYDataset[] found = new XYDataset[1];
        // The result of waitFor is not checked here; the null test after it raises an
        // AssertionError naming the count instead.
        MonitorPage.waitFor(() -> (found[0] = pointsOf(window, count)) != null);
        if (found[0] == null)
        {
            throw new AssertionError("no chart with " + count + " points");
        }
        return found[0];
    }

    /** The data set of the window's chart that holds the count of points, or null. */
    private static XYDataset pointsOf(GraphicPanel window, int count)
    {
        for (ChartPanel chart : MonitorPage.find(window, ChartPanel.class))
        {
            XYDataset data = chart.getChart().getXYPlot().getDataset();
            // Only series 0 is checked. A count of 4 also matches a chart holding more points, and
            // the first such chart in component order is returned.
            if (data != null && data.getSeriesCount() > 0 && data.getItemCount(0) >= count)
            {
                return data;
            }
        }
        return null;
    }
}
