/*
 * Walks an Inner trace task through its table pop-up menu: the filter window is set to clear every
 * message type and confirmed, after which a second copy of the same report must add no row; the
 * property dialog must list Auto Save; Clear must empty the table. A second task is then opened so
 * the applet's window combo box can arrange the two side by side, and an F1 key press on the table
 * must reach the page as a help call with no exception in the page's call log.
 */
package com.beldatra.lmt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.trace.view.BasicTraceView;
import com.beldatra.lmt.trace.view.InnerTraceFilter;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Job 6: the inner-trace filter hides the message types left unchecked; the Property dialog
 * shows the task's properties; Clear empties the table; the windows are arranged; F1 asks the
 * page for help.
 */
public class TraceFilterJobTest {
    /**
     * Both tasks this test opens are closed, deleting them, so later tests start with an empty
     * desktop.
     */
    @After
    public void closeTasks() throws Exception {
        TracePage.closeAll();
    }

    @Test
    public void innerFilterPropertyClearWindowsAndHelp() throws Exception {
        BasicTraceView inner = TracePage.createTask(61568, "Inner", 120, 20);
        TracePage.send("bts/trace/reports.hex");
        TracePage.waitFor(() -> TracePage.rows(inner) == 1, "row");
        // Column 8 of the row holds the message name taken from reports.hex.
        assertEquals("Inner Cell Setup", TracePage.table(inner).getModel().getValueAt(0, 8));

        // filter: clear all types, OK; the next message of that type is not shown
        menu(inner, "filterSetting");
        InnerTraceFilter filter = TracePage.waitForWindow(InnerTraceFilter.class);
        // The filter window's first combo box is its operation chooser.
        JComboBox<?> operation = TracePage.find(filter.getContentPane(), JComboBox.class, c -> true);
        // The pop-up is shown and hidden around the selection, all on the event thread, as a
        // user's pick from the list would do.
        SwingUtilities.invokeAndWait(() -> {
            operation.showPopup();
            operation.setSelectedItem(TraceResUtil.getString("strclearAll"));
            operation.hidePopup();
        });
        click(filter, "okBtn");
        TracePage.send("bts/trace/reports.hex");
        // No new row is expected, so there is nothing to wait for; the fixed pause gives the frame
        // time to be handled before the count is checked.
        Thread.sleep(500);
        assertEquals(1, TracePage.rows(inner));

        menu(inner, "property");
        JDialog property = TracePage.waitForWindow(JDialog.class);
        JTable props = TracePage.find(property.getContentPane(), JTable.class, t -> true);
        // The name may sit in column 0 or column 1, so either is accepted; on failure the message
        // shows column 0.
        assertTrue(String.valueOf(props.getModel().getValueAt(0, 0)), "Auto Save".equals(props.getModel().getValueAt(0, 0))
                || "Auto Save".equals(props.getModel().getValueAt(0, 1)));
        SwingUtilities.invokeAndWait(() -> property.dispose());

        menu(inner, "clearRecord");
        TracePage.waitFor(() -> TracePage.rows(inner) == 0, "cleared");

        // window arrangement: side by side
        BasicTraceView other = TracePage.createTask(61440, "MsgTrace", 101, 1);
        // The window-arrangement combo box is told apart from others by its first item being the
        // default text.
        JComboBox<?> windows = TracePage.find(TracePage.applet(), JComboBox.class,
                c -> TraceResUtil.getString("default").equals(c.getItemAt(0)));
        SwingUtilities.invokeAndWait(() -> windows.setSelectedItem(TraceResUtil.getString("vertical")));
        assertEquals(inner.getY(), other.getY());
        // Two frames of equal width w side by side sit w apart, so w + w equals 2w; e.g. widths
        // 400 and 400 at x 0 and 400 give 800 == 400 * 2.
        assertEquals(inner.getWidth() + other.getWidth(), Math.abs(inner.getX() - other.getX()) * 2);

        JTable table = TracePage.table(inner);
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
        // calls() is the page's printed call log; the F1 press on the inner task must appear there
        // with the help key trace_inner.
        assertTrue(TracePage.calls().contains("call appletCallF1Help[trace_inner]"));
        assertFalse(TracePage.calls().contains("Exception"));
    }

    /**
     * The table opens its pop-up on release, hence MOUSE_RELEASED.
     */
    private static void menu(BasicTraceView view, String key) throws Exception {
        TracePage.menu(TracePage.table(view), MouseEvent.MOUSE_RELEASED, key);
    }

    private static void click(Window dialog, String key) throws Exception {
        // Matched by resource text; doClick on the event thread returns only after the button's
        // listeners have run.
        JButton button = TracePage.find(dialog, JButton.class, b -> TraceResUtil.getString(key).equals(b.getText()));
        SwingUtilities.invokeAndWait(() -> button.doClick());
    }
}
