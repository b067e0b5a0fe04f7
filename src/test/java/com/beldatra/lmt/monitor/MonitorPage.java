package com.beldatra.lmt.monitor;

import com.beldatra.iview.templates.charts.curve.expand.AbstractNumTaskInfo;
import com.beldatra.iview.templates.charts.curve.expand.ChartGraphPanelEx;
import com.beldatra.iview.templates.charts.curve.expand.SeriesTaskInfo;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.util.graphics.GraphicPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYSeries;

import standin.WebPage;

/**
 * The monitoring applet as the start command opens it (once for all the monitor tests, since the
 * applet's message center is one per program), with what the tests need to reach its windows.
 */
final class MonitorPage
{
    /**
     * Head of most report tasks: cabinet 0, subrack 0, slot 2. Tests that need their own
     * parameters use another head.
     */
    static final String HEAD = "ucCabinetNo--0---ucSubrackNo--0---ucSlotNo--2";

    private static WebPage page;

    private MonitorPage()
    {
    }

    /**
     * Opened once and shared by every monitor test. Handles and heads must therefore differ across
     * all of them, or a task is refused as created twice.
     */
    static synchronized WebPage get() throws Exception
    {
        if (page == null)
        {
            page = WebPage.open("monitor");
        }
        return page;
    }

    /** Creates a report task as the page does and waits for its window. */
    static GraphicPanel create(int type, int handle, String headParam) throws Exception
    {
        get().invoke("jsCallBackCreateTask", String.valueOf(type), "Task" + handle, String.valueOf(handle),
                String.valueOf(handle), "", "PRIVATE_PARAM=%%Cabinet No.=0%%", "Cabinet No.=0", headParam,
                "w" + handle, "");
        return waitForWindow(handle);
    }

    /** The window of the handle, once it is shown (reports that come before it are only kept). */
    static GraphicPanel waitForWindow(int handle) throws Exception
    {
        // 100 tries 50 ms apart give about 5 s.
        for (int i = 0; i < 100; i++)
        {
            GraphicPanel window = window(handle);
            if (window != null)
            {
                return window;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window for handle " + handle);
    }

    static GraphicPanel window(int handle) throws Exception
    {
        int winId = MonitorMgrCenter.getInstance().getWinIdByHandle(handle);
        for (GraphicPanel p : find(get().applet(), GraphicPanel.class))
        {
            // A handle without a window gives -1, which must not match a panel whose id is also
            // -1.
            if (p.getWinId() == winId && winId != -1)
            {
                return p;
            }
        }
        return null;
    }

    /**
     * For poll windows, whose handles the applet assigns, so the test only knows the title it
     * gave.
     */
    static GraphicPanel window(String titleStart) throws Exception
    {
        for (GraphicPanel p : find(get().applet(), GraphicPanel.class))
        {
            if (p.getTitle().startsWith(titleStart))
            {
                return p;
            }
        }
        return null;
    }

    /**
     * The path is relative to the working directory, so the tests must run from the project root.
     */
    static void send(String file) throws Exception
    {
        get().send(new File("stubs/bts/monitor/" + file), "monitor");
    }

    /**
     * The y values of each line the handle's chart draws, once it draws that many lines with the
     * count of points each.
     */
    static double[][] lines(int handle, int lineCount, int points) throws Exception
    {
        // Waits up to 5 s. Only the last line's point count is checked, and it must be exact, so a
        // chart that drew more points fails.
        long end = System.currentTimeMillis() + 5000;
        double[][] lines = null;
        while (System.currentTimeMillis() < end)
        {
            lines = linesOf(window(handle));
            if (lines != null && lines.length == lineCount && lines[lineCount - 1].length == points)
            {
                return lines;
            }
            Thread.sleep(100);
        }
        // The message lists what was drawn last, or "nothing".
        throw new AssertionError("task " + handle + " drew " + describe(lines));
    }

    /** The y values of each line of the window's line chart, in the order the lines were added. */
    static double[][] linesOf(Component window)
    {
        if (window == null)
        {
            return null;
        }
        for (ChartGraphPanelEx chart : find(window, ChartGraphPanelEx.class))
        {
            AbstractNumTaskInfo[] tasks = chart.getTaskList();
            // The first chart whose first task is a SeriesTaskInfo is taken; other charts of the
            // window are skipped.
            if (tasks.length > 0 && tasks[0] instanceof SeriesTaskInfo)
            {
                double[][] lines = new double[tasks.length][];
                for (int i = 0; i < tasks.length; i++)
                {
                    XYSeries series = tasks[i].getSeries();
                    lines[i] = new double[series.getItemCount()];
                    for (int j = 0; j < lines[i].length; j++)
                    {
                        lines[i][j] = series.getY(j).doubleValue();
                    }
                }
                return lines;
            }
        }
        return null;
    }

    static String describe(double[][] lines)
    {
        if (lines == null)
        {
            return "nothing";
        }
        StringBuilder b = new StringBuilder();
        for (double[] l : lines)
        {
            b.append(Arrays.toString(l));
        }
        return b.toString();
    }

    /**
     * Depth-first and root included, so a find on a panel can return the panel itself, and results
     * follow component order.
     */
    static <T> List<T> find(Component root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root))
        {
            found.add(type.cast(root));
        }
        if (root instanceof Container)
        {
            for (Component c : ((Container) root).getComponents())
            {
                found.addAll(find(c, type));
            }
        }
        return found;
    }

    /** The dialog the monitoring applet shows (other applets' tests may share the program). */
    static JDialog waitForDialog() throws Exception
    {
        // 100 tries 100 ms apart give about 10 s.
        for (int i = 0; i < 100; i++)
        {
            for (Window w : Window.getWindows())
            {
                // Only dialogs owned, directly or further up, by the page's frame count, so
                // dialogs of other applets in the same program are not taken.
                if (w instanceof JDialog && w.isShowing() && ownedByThePage(w))
                {
                    return (JDialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    private static boolean ownedByThePage(Window w) throws Exception
    {
        for (Window owner = w.getOwner(); owner != null; owner = owner.getOwner())
        {
            if (owner == get().frame())
            {
                return true;
            }
        }
        return false;
    }

    /** Presses the dialog's button with that text, or its first button when text is null. */
    static void press(JDialog dialog, String text) throws Exception
    {
        for (final AbstractButton button : find(dialog, AbstractButton.class))
        {
            if (text == null || text.equals(button.getText()))
            {
                // Clicked on the event thread, and invokeAndWait returns only after the click's
                // handlers have run.
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        button.doClick();
                    }
                });
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits until the condition holds (the applet works on its own threads). */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException
    {
        // About 5 s. A last check follows the last sleep, and false is returned rather than
        // thrown, so the caller's assert reports it.
        for (int i = 0; i < 100; i++)
        {
            if (condition.getAsBoolean())
            {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
