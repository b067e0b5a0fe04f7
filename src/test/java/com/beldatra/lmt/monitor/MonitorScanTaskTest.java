package com.beldatra.lmt.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.graphics.GraphicPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

import standin.WebPage;

/**
 * Scan task from MML reports (type 20608): the page hands the applet each scan report; the PIM rank
 * of every step is drawn over its frequency, and the report of a finished scan stops the task and
 * asks the page to drop the MML session.
 */
public class MonitorScanTaskTest
{
    @Test
    public void scanTaskDrawsEachStepAndEndsWithTheSuccessReport() throws Exception
    {
        WebPage page = MonitorPage.get();
        page.invoke("jsCallBackCreateTaskForScan", "5", "ucCabinetNo--0---ucSubrackNo--60---ucSlotNo--0", "",
                "Cabinet No.=0", "PRIVATE_PARAM=%%Cabinet No.=0%%");
        // The scan task's window is looked up by the page's id 5 plus 65535.
        final GraphicPanel window = MonitorPage.waitForWindow(5 + 65535);
        // The report text is read from the stub file; the trailing "" is the last argument the
        // page passes.
        page.line("jsCallBackDrawForScan @file:bts/monitor/scan_report.txt 5 \"\"");

        final XYDataset[] points = new XYDataset[1];
        assertTrue(MonitorPage.waitFor(() -> (points[0] = pointsOf(window)) != null));
        double[] x = new double[4];
        double[] y = new double[4];
        for (int i = 0; i < 4; i++)
        {
            x[i] = points[0].getXValue(0, i);
            y[i] = points[0].getYValue(0, i);
        }
        // x is each step's frequency, y its PIM rank, in report order.
        assertArrayEquals(new double[] { 1920, 1940, 1960, 1980 }, x, 0);
        assertArrayEquals(new double[] { 35, 48, 62, 41 }, y, 0);

        page.line("jsCallBackDrawForScan @file:bts/monitor/scan_done.txt 5 \"\"");
        // The done report stops the task (status 2) and has the page drop MML session "5".
        assertTrue(MonitorPage.waitFor(() -> window.getTaskVec().get(0).getTaskStatus() == 2));
        assertTrue(page.jsCalls().toString().contains("javaCallBack_DeleteScanSession(\"5\")"));
    }

    private static XYDataset pointsOf(GraphicPanel window)
    {
        for (ChartPanel chart : MonitorPage.find(window, ChartPanel.class))
        {
            XYDataset data = chart.getChart().getXYPlot().getDataset();
            if (data != null && data.getSeriesCount() > 0 && data.getItemCount(0) == 4)
            {
                return data;
            }
        }
        return null;
    }
}
