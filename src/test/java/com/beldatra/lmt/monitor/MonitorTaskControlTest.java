package com.beldatra.lmt.monitor;

import static com.beldatra.lmt.monitor.MonitorPage.create;
import static com.beldatra.lmt.monitor.MonitorPage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.ctrls.SortableTable;
import com.beldatra.lmt.util.graphics.GraphicPanel;
import com.beldatra.lmt.util.graphics.MonitorTask;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.BaseStation;
import standin.WebPage;

/**
 * Task control of the monitoring applet: the page stops, starts and adds tasks; closing a window
 * deletes its tasks on the base station and closes the task's auto-save file.
 */
public class MonitorTaskControlTest
{
    /**
     * Subrack 1 and slot 3 differ from MonitorPage.HEAD, so these tasks never share parameters
     * with the report tests' tasks on the shared page.
     */
    private static final String HEAD = "ucCabinetNo--0---ucSubrackNo--1---ucSlotNo--3";

    @Test
    public void pageStopsAndStartsATask() throws Exception
    {
        WebPage page = MonitorPage.get();
        final GraphicPanel window = create(768, 21, HEAD);
        page.invoke("jsCallBackStopTask", "21");
        // Status 2 follows the stop here and status 1 the start below.
        assertTrue(waitFor(() -> window.getTaskVec().get(0).getTaskStatus() == 2));
        page.invoke("jsCallBackStartTask", "21");
        assertTrue(waitFor(() -> window.getTaskVec().get(0).getTaskStatus() == 1));
    }

    @Test
    public void addedTaskJoinsTheWindowAndClosingItDeletesBothOnTheBaseStation() throws Exception
    {
        WebPage page = MonitorPage.get();
        // The fifth argument is the auto-save path, which create leaves empty, so this task is
        // created directly with a temporary file.
        File saved = File.createTempFile("monitor", ".csv");
        page.invoke("jsCallBackCreateTask", "768", "Cpu", "22", "22", saved.getPath(),
                "PRIVATE_PARAM=%%Cabinet No.=0%%", "", HEAD, "w22", "");
        final GraphicPanel window = MonitorPage.waitForWindow(22);
        // Handle 23 joins the same window, named by its id, with slot 4 so its parameters differ
        // from task 22's.
        page.invoke("jsCallBackAddRptTask", "23", "23", String.valueOf(window.getWinId()),
                "ucCabinetNo--0---ucSubrackNo--1---ucSlotNo--4");
        assertTrue(waitFor(() -> window.getTaskVec().size() == 2));
        // getAllHandle answers with the handles joined by commas.
        assertTrue(Arrays.asList(((String) page.invoke("getAllHandle")).split(",")).containsAll(
                Arrays.asList("22", "23")));
        // one CPU report for handle 22: board 0 CPU 0 at 35 %, DSP 1 at 50 %, board 1 slave CPU 0 at 20 %
        page.bts().send("monitor", BaseStation.hex("0DE7" + "0016" + "0013" + "00000000" + "0C1E00" + "02"
                + "02" + "000123" + "010232" + "01" + "000314"));
        // Three lines of one point each mean the report was handled before the close, so the saved
        // file can hold it.
        MonitorPage.lines(22, 3, 1);

        // invokeAndWait returns only after the close has run on the event thread.
        SwingUtilities.invokeAndWait(() -> window.doDefaultCloseAction());

        assertTrue(waitFor(() -> page.bts().requests().toString().contains(
                "/api/bin/monitor [cmdid=stop_monitor&handle=22&TaskId=22")));
        // One close stops the added task on the base station as well.
        assertTrue(waitFor(() -> page.bts().requests().toString().contains(
                "/api/bin/monitor [cmdid=stop_monitor&handle=23&TaskId=23")));
        assertTrue(page.jsCalls().toString().contains("javaCallBack_deleteTaskEx(\"23\")"));
        assertFalse(Arrays.asList(((String) page.invoke("getAllHandle")).split(",")).contains("22"));
        String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        // 35 is board 0 CPU 0 in the report above; the file is read only after the close, which
        // ends its auto-save.
        assertTrue(text, text.contains("35"));
        assertEquals(-1, text.indexOf("null"));
        saved.delete();
    }

    @Test
    public void pollWindowTakesAnAddedTaskWithItsOwnHandleAndRefusesTheSameParametersTwice() throws Exception
    {
        WebPage page = MonitorPage.get();
        // Cabinet 2 and its own title keep this poll apart from the other polls on the shared
        // page.
        page.invoke("jsCallBackstartPoll", "768", "PollAdd", "cmdid--768", "", "PRIVATE_PARAM=%%Cabinet No.=2%%", "",
                "ucCabinetNo--2---ucSubrackNo--0---ucSlotNo--2", "w70", "1");
        final GraphicPanel[] window = new GraphicPanel[1];
        assertTrue(waitFor(() -> {
            try
            {
                // Polls get no handle passed in, so the window is looked up by title.
                return (window[0] = MonitorPage.window("PollAdd")) != null;
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        }));
        // jsCallBackaddPollTask names the target window by this id.
        String winId = String.valueOf(window[0].getWinId());
        page.invoke("jsCallBackaddPollTask", "cmdid--768", winId, "ucCabinetNo--2---ucSubrackNo--0---ucSlotNo--3");
        // Both handles must differ from -1 first, so the comparison below is between assigned
        // handles.
        assertTrue(waitFor(() -> window[0].getTaskVec().size() == 2 && window[0].getTaskVec().get(0).getHandleId() != -1
                && window[0].getTaskVec().get(1).getHandleId() != -1));
        assertNotEquals(window[0].getTaskVec().get(0).getHandleId(), window[0].getTaskVec().get(1).getHandleId());

        // The same cmdid and head a second time must be refused in a dialog, and the window keeps
        // its two tasks.
        page.invoke("jsCallBackaddPollTask", "cmdid--768", winId, "ucCabinetNo--2---ucSubrackNo--0---ucSlotNo--3");
        JDialog dialog = MonitorPage.waitForDialog();
        assertTrue(dialogText(dialog).contains(TraceResUtil.getString("sameParamCrt")));
        MonitorPage.press(dialog, null);
        assertEquals(2, window[0].getTaskVec().size());
    }

    @Test
    public void pollWindowMenuStopsStartsAndDeletesItsTask() throws Exception
    {
        WebPage page = MonitorPage.get();
        page.invoke("jsCallBackstartPoll", "768", "PollMenu", "cmdid--768", "", "PRIVATE_PARAM=%%Cabinet No.=3%%", "",
                "ucCabinetNo--3---ucSubrackNo--0---ucSlotNo--2", "w71", "1");
        final GraphicPanel[] window = new GraphicPanel[1];
        assertTrue(waitFor(() -> {
            try
            {
                return (window[0] = MonitorPage.window("PollMenu")) != null;
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        }));
        // The task is kept so its status can still be read as the menu acts on it.
        final MonitorTask task = window[0].getTaskVec().get(0);
        // Lines in the chart show the poll has drawn before the menu is used.
        assertTrue(waitFor(() -> MonitorPage.linesOf(window[0]) != null));

        clickMenu(page, window[0], TraceResUtil.getString("stopTask"));
        assertTrue(waitFor(() -> task.getTaskStatus() == 2));
        clickMenu(page, window[0], TraceResUtil.getString("startTask"));
        assertTrue(waitFor(() -> task.getTaskStatus() == 1));
        clickMenu(page, window[0], TraceResUtil.getString("deleteTask"));
        // Deleting empties the window's task vector.
        assertTrue(waitFor(() -> window[0].getTaskVec().isEmpty()));
        assertTrue(page.jsCalls().toString().contains("javaCallBack_deletePollTask(\"1\")"));
    }

    /** Right-clicks the first row of the window's task table and clicks the menu item. */
    private static void clickMenu(WebPage page, GraphicPanel window, String text) throws Exception
    {
        // find walks the tree depth first, so this is the last SortableTable in that order.
        final JTable table = MonitorPage.find(window, SortableTable.class).get(
                MonitorPage.find(window, SortableTable.class).size() - 1);
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Rectangle cell = table.getCellRect(0, 0, true);
            // A right-button release flagged as popup trigger, 2 pixels inside cell (0, 0), is
            // dispatched straight to the table on the event thread.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
        });
        // Only a showing menu counts, so an item of the same text in an earlier, hidden popup is
        // not clicked.
        for (JPopupMenu menu : MonitorPage.find(page.frame(), JPopupMenu.class))
        {
            for (java.awt.Component c : menu.getComponents())
            {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()) && menu.isShowing())
                {
                    // Hiding the menu after the click leaves no showing popup for the next
                    // clickMenu call to pick up.
                    SwingUtilities.invokeAndWait(() -> {
                        ((JMenuItem) c).doClick();
                        menu.setVisible(false);
                    });
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    private static String dialogText(JDialog dialog)
    {
        StringBuilder b = new StringBuilder();
        for (JOptionPane pane : MonitorPage.find(dialog, JOptionPane.class))
        {
            // getMessage returns an Object; the messages of every option pane in the dialog are
            // joined.
            b.append(pane.getMessage());
        }
        return b.toString();
    }

    @Test
    public void fileChooserHandsThePageThePathTheUserChose() throws Exception
    {
        WebPage page = MonitorPage.get();
        page.invoke("jsCallBackShowFileChooseDlg", "cpu", "mmf");
        final JFileChooser chooser = MonitorPage.find(MonitorPage.waitForDialog(), JFileChooser.class).get(0);
        // No extension is given, so tmpdir/cpu-report coming back as tmpdir/cpu-report.mmf shows
        // the applet adds the one asked for.
        final File chosen = new File(System.getProperty("java.io.tmpdir"), "cpu-report");
        SwingUtilities.invokeAndWait(() -> {
            // Selecting and approving on the event thread stands in for the user's choice.
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        });
        assertTrue(MonitorPage.waitFor(() -> page.jsCalls().toString().contains(
                "javaCallBack_showFilePath(\"" + chosen.getPath() + ".mmf\")")));
    }
}
