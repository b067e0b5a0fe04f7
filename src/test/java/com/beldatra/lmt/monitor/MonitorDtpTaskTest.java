package com.beldatra.lmt.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.graphics.GraphicPanel;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

import standin.WebPage;

/**
 * DTP task with progress (type 20703): the reports' points are drawn as distance and level, the
 * progress and state are shown, and closing the window asks the base station to stop the task with
 * the ids its reports carried.
 */
public class MonitorDtpTaskTest
{
    @Test
    public void dtpTaskDrawsItsPointsShowsProgressAndStopsWithTheReportedIds() throws Exception
    {
        WebPage page = MonitorPage.get();
        page.invoke("jsCallBackCreateTaskWithProgress", "DTP", "30", "30", "", "PRIVATE_PARAM=%%Cable Length=100%%",
                "Cable Length=100", "cableLen--100---ucCabinetNo--0", "w30");
        final GraphicPanel window = MonitorPage.waitForWindow(30);
        MonitorPage.send("dtp.hex");

        final XYDataset[] points = new XYDataset[1];
        assertTrue(MonitorPage.waitFor(() -> {
            for (ChartPanel chart : MonitorPage.find(window, ChartPanel.class))
            {
                // the distance chart of the window (the others belong to its line and bar views)
                if ("ChartPanelExt".equals(chart.getClass().getSimpleName()))
                {
                    points[0] = chart.getChart().getXYPlot().getDataset();
                }
            }
            return points[0].getItemCount(0) == 4;
        }));
        double[] x = new double[4];
        double[] y = new double[4];
        for (int i = 0; i < 4; i++)
        {
            x[i] = points[0].getXValue(0, i);
            y[i] = points[0].getYValue(0, i);
        }
        assertArrayEquals(new double[] { 10, 20, 30, 40 }, x, 1e-6);
        assertArrayEquals(new double[] { -20.5, -23.1, -19.8, -25 }, y, 1e-4);
        assertTrue(MonitorPage.waitFor(() -> tableText(window).contains("100%")
                || tableText(window).contains("Success")));

        SwingUtilities.invokeAndWait(() -> window.doDefaultCloseAction());
        assertTrue(MonitorPage.waitFor(() -> page.bts().requests().toString().contains(
                "/api/bin/monitor [cmdid=stop_monitor&handle=30&TaskId=30&jugeAppletTunnel=0&Uid=7&TransactionId=11&CmdType=2")));
    }

    private static String tableText(GraphicPanel window)
    {
        StringBuilder b = new StringBuilder();
        for (JTable table : MonitorPage.find(window, JTable.class))
        {
            for (int r = 0; r < table.getRowCount(); r++)
            {
                for (int c = 0; c < table.getColumnCount(); c++)
                {
                    b.append(table.getValueAt(r, c)).append('|');
                }
            }
        }
        return b.toString();
    }
}
