/*
 * Drives a monitor window's Swing controls the way a user would and checks the visible effect.
 * Menu items are found by their resource text and clicked on the event thread, then the plot,
 * chart or applet state is read back. The F1 test calls the window's key listeners directly and
 * reads the calls the page recorded. Each test creates its own window under a distinct handle (50,
 * 51, 52).
 */
package com.beldatra.lmt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldatra.iview.templates.charts.curve.expand.ChartGraphPanelEx;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.graphics.GraphicPanel;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.junit.Test;

import standin.WebPage;

/**
 * The chart menus of a monitor window (grid, auto scroll, display mode; keep max value on the scan
 * chart) and the F1 help id the window asks the page for.
 */
public class MonitorChartMenuTest
{
    @Test
    public void chartMenuSwitchesGridAutoScrollAndDisplayMode() throws Exception
    {
        GraphicPanel window = MonitorPage.create(768, 50, "ucCabinetNo--5---ucSubrackNo--0---ucSlotNo--2");
        ChartGraphPanelEx lineChart = MonitorPage.find(window, ChartGraphPanelEx.class).get(0);
        JPopupMenu menu = lineChart.getChartPanel().getPopupMenu();
        // The line chart's plot is a combined one, so gridline visibility is read from its first
        // subplot.
        XYPlot plot = (XYPlot) ((CombinedDomainXYPlot) lineChart.getChartPanel().getChart().getXYPlot())
                .getSubplots().get(0);

        // Each toggle is checked against its starting value, so a click that changes nothing fails
        // the assertion after it.
        assertTrue(plot.isRangeGridlinesVisible());
        click(menu, TraceResUtil.getString("STR_ShowGridMenu"));
        assertFalse(plot.isRangeGridlinesVisible());

        assertTrue(lineChart.isAutoscroll());
        click(menu, TraceResUtil.getString("STR_AutoScrollMenu"));
        assertFalse(lineChart.isAutoscroll());

        // The display mode is held by the applet, not the chart. The value is read before the
        // click and must be inverted after it.
        boolean barTop = ((MonitorViewApplet) MonitorPage.get().applet()).isBarTop();
        click(menu, TraceResUtil.getString("STR_ChangeModeMenu"));
        assertEquals(!barTop, ((MonitorViewApplet) MonitorPage.get().applet()).isBarTop());
    }

    @Test
    public void keepMaxValueMenuOfTheScanChartTurnsOnAndOff() throws Exception
    {
        MonitorPage.get().invoke("jsCallBackCreateTask", "5002", "OfflineScan", "51", "51", "",
                "PRIVATE_PARAM=%%Begin=900.0%%", "Begin=900.0", "BeginFrequency--9000---EndFrequency--9010---RWB--1",
                "w51", "");
        GraphicPanel window = MonitorPage.waitForWindow(51);
        // If several charts carry the keep-max item, the last one found is used.
        JPopupMenu menu = null;
        for (ChartPanel chart : MonitorPage.find(window, ChartPanel.class))
        {
            if (chart.getPopupMenu() != null && item(chart.getPopupMenu(), TraceResUtil.getString("STR_MAX_VALUE_KEEP")) != null)
            {
                menu = chart.getPopupMenu();
            }
        }
        // The item swaps its text. After keeping, the menu offers the cancel text in its place,
        // and cancelling brings the keep text back.
        click(menu, TraceResUtil.getString("STR_MAX_VALUE_KEEP"));
        assertTrue(item(menu, TraceResUtil.getString("STR_CANCEL_MAX_VALUE_KEEP")) != null);
        click(menu, TraceResUtil.getString("STR_CANCEL_MAX_VALUE_KEEP"));
        assertTrue(item(menu, TraceResUtil.getString("STR_MAX_VALUE_KEEP")) != null);
    }

    @Test
    public void f1InAWindowAsksThePageForTheHelpOfItsMonitorType() throws Exception
    {
        WebPage page = MonitorPage.get();
        GraphicPanel window = MonitorPage.create(770, 52, "ucCabinetNo--6---ucSubrackNo--0---ucSlotNo--2");
        final Component target = MonitorPage.find(window, ChartPanel.class).get(0);
        // handed to the window's key listeners: AWT would send a dispatched key event to whatever
        // component holds the focus
        final KeyEvent f1 = new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F1,
                KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeAndWait(() -> {
            for (KeyListener listener : target.getKeyListeners())
            {
                listener.keyPressed(f1);
            }
        });
        // The help id comes from the window's monitor type, here the window created with type 770.
        assertTrue(page.jsCalls().toString().contains("call appletCallF1Help[monitor_temperature]"));
    }

    /**
     * Searches only the popup's direct children and returns the first item whose text matches
     * exactly, or null when none does.
     */
    private static JMenuItem item(JPopupMenu menu, String text)
    {
        for (Component c : menu.getComponents())
        {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
            {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    private static void click(JPopupMenu menu, String text) throws Exception
    {
        final JMenuItem item = item(menu, text);
        // The click runs on the event thread, and this call waits until its listeners finish, so
        // assertions right after it see the result.
        SwingUtilities.invokeAndWait(() -> item.doClick());
    }
}
