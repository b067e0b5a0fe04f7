/*
 * Opens DTP windows through the page's progress-task call and then drives them. The first test
 * feeds recorded reports from dtp.hex and polls the window's charts and tables until the expected
 * data appears. It then closes the window and polls the requests the base station received. The
 * second test opens the Y range dialog from the chart's popup menu and checks the tick unit after
 * drawing. Polling goes through MonitorPage.waitFor, with one-element arrays carrying values out
 * of the lambdas.
 */
package com.beldatra.lmt.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.graphics.ChartRangeDlg;
import com.beldatra.lmt.util.graphics.GraphicPanel;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.NumberAxis;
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

        // A one-element array lets the polling lambda store the dataset it finds, so the test can
        // read it after waitFor returns.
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
            // Ready only once series 0 holds all four points; earlier polls may see fewer.
            return points[0].getItemCount(0) == 4;
        }));
        double[] x = new double[4];
        double[] y = new double[4];
        for (int i = 0; i < 4; i++)
        {
            x[i] = points[0].getXValue(0, i);
            y[i] = points[0].getYValue(0, i);
        }
        // Series 0 holds the points in report order, with distance on X and level on Y.
        assertArrayEquals(new double[] { 10, 20, 30, 40 }, x, 1e-6);
        assertArrayEquals(new double[] { -20.5, -23.1, -19.8, -25 }, y, 1e-4);
        // Either the progress reaching 100% or a Success state in any table cell counts as
        // finished.
        assertTrue(MonitorPage.waitFor(() -> tableText(window).contains("100%")
                || tableText(window).contains("Success")));

        // Closing runs the window's default close action on the event thread. The stop request it
        // sends must carry the Uid and TransactionId that came with the reports.
        SwingUtilities.invokeAndWait(() -> window.doDefaultCloseAction());
        assertTrue(MonitorPage.waitFor(() -> page.bts().requests().toString().contains(
                "/api/bin/monitor [cmdid=stop_monitor&handle=30&TaskId=30&jugeAppletTunnel=0&Uid=7&TransactionId=11&CmdType=2")));
    }

    @Test
    public void yRangeUnderTenKeepsATenthOfItsSpanAsTickUnit() throws Exception
    {
        MonitorPage.get().invoke("jsCallBackCreateTaskWithProgress", "DTP", "31", "31", "",
                "PRIVATE_PARAM=%%Cable Length=100%%", "Cable Length=100", "cableLen--100---ucCabinetNo--0", "w31");
        GraphicPanel window = MonitorPage.waitForWindow(31);
        ChartPanel chart = null;
        for (ChartPanel c : MonitorPage.find(window, ChartPanel.class))
        {
            if ("ChartPanelExt".equals(c.getClass().getSimpleName()))
            {
                chart = c;
            }
        }
        for (Component c : chart.getPopupMenu().getComponents())
        {
            if (c instanceof JMenuItem && TraceResUtil.getString("STR_ResetYRangeMenu").equals(((JMenuItem) c).getText()))
            {
                // invokeLater leaves this thread free to look for the range dialog while the click
                // is handled on the event thread.
                SwingUtilities.invokeLater(() -> ((JMenuItem) c).doClick());
            }
        }
        final ChartRangeDlg[] dialog = new ChartRangeDlg[1];
        assertTrue(MonitorPage.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (w instanceof ChartRangeDlg && w.isShowing())
                {
                    dialog[0] = (ChartRangeDlg) w;
                }
            }
            return dialog[0] != null;
        }));
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> fields = MonitorPage.find(dialog[0], JTextField.class);
            // Entering 5 and 0 gives a span of 5, which is under ten, so the expected tick unit is
            // 5 / 10 = 0.5.
            fields.get(0).setText("5");
            fields.get(1).setText("0");
            MonitorPage.find(dialog[0], JButton.class).get(0).doClick();
        });
        NumberAxis axis = (NumberAxis) chart.getChart().getXYPlot().getRangeAxis();
        // Rendering to an image makes the axis choose its tick unit, which it does while drawing;
        // reading it before that would give the unit left from earlier.
        chart.getChart().createBufferedImage(500, 300);
        assertEquals(0.5, axis.getTickUnit().getSize(), 1e-9);
    }

    /**
     * Joins every cell of every table in the window, each followed by '|', so a text search can
     * match a value in any cell; a null cell appears as "null".
     */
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
