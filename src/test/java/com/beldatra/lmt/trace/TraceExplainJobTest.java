package com.beldatra.lmt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.trace.analysis.AatByteTable;
import com.beldatra.lmt.trace.analysis.MessageExplainView;
import com.beldatra.lmt.trace.ctrl.SearchFrame;
import com.beldatra.lmt.trace.view.BasicTraceView;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

/**
 * Job 3: a double-click on a row has the base station explain the message; the field tree and
 * the hex grid select each other; it is saved as .hex, copied and searched; Next explains the next row. A message the base station cannot
 * explain (PPPoE) is refused with a message.
 */
public class TraceExplainJobTest {
    /**
     * The background expected on a byte whose field is selected in the tree; it is compared by
     * equality with the renderer's background, so it must match the grid's colour exactly.
     */
    private static final Color HIGHLIGHT = new Color(160, 169, 185);

    /**
     * The explanation window is a top-level Window, not a desktop frame, so closeAll would not
     * reach it; it is disposed first on the event thread, then every task frame is closed.
     */
    @After
    public void closeTasks() throws Exception {
        MessageExplainView explain = TracePage.window(MessageExplainView.class);
        if (null != explain) {
            SwingUtilities.invokeAndWait(() -> explain.dispose());
        }
        TracePage.closeAll();
    }

    @Test
    public void doubleClickedRowIsExplainedAsFieldTreeAndHexGrid() throws Exception {
        // Handle 1 is what view() matches among the desktop frames to return this task's window.
        BasicTraceView view = TracePage.createTask(61440, "MsgTrace", 101, 1);
        TracePage.send("bts/trace/compressed.hex");
        // The compressed report holds two messages, so the table must reach two rows before a row
        // is clicked.
        TracePage.waitFor(() -> TracePage.rows(view) == 2, "rows");

        // doubleClick first records the parse-request count in requestsBefore, which the Next
        // check at the end relies on.
        doubleClick(TracePage.table(view), 0);
        MessageExplainView explain = TracePage.waitForWindow(MessageExplainView.class);
        JTree tree = explain.getExplainTree();
        assertEquals("WebLMT_MsgTrace_EXPLAIN", tree.getModel().getRoot().toString().trim());
        // The predicate accepts anything, so this is the first AatByteTable found in the window.
        AatByteTable grid = TracePage.find(explain.getContentPane(), AatByteTable.class, t -> true);
        // the 24 message bytes, 16 a row
        assertEquals(2, grid.getRowCount());

        // a field selected in the tree highlights its byte in the grid
        Object octets = tree.getModel().getChild(tree.getModel().getRoot(), 0);
        // Child 5 of the first group under the root is the field for byte 5, which the grid shows
        // at row 0, column 5.
        Object octet5 = tree.getModel().getChild(octets, 5);
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(
                new TreePath(new Object[] {tree.getModel().getRoot(), octets, octet5})));
        // background asks the renderer on the event thread, after the selection change queued
        // above has run there.
        assertEquals(HIGHLIGHT, background(grid, 0, 5));
        // Only the selected field's byte is highlighted; its neighbour in column 6 is not.
        assertNotEquals(HIGHLIGHT, background(grid, 0, 6));

        // a byte clicked in the grid selects its field in the tree
        Rectangle cell = grid.getCellRect(1, 2, true);
        // Cell row 1, column 2 holds byte 1 * 16 + 2 = 18, so the tree should select the field
        // named Octet 18; the press lands 2 pixels inside the cell.
        SwingUtilities.invokeAndWait(() -> grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1)));
        // The tree selection is polled for up to ten seconds rather than asserted once the event
        // has returned.
        TracePage.waitFor(() -> null != tree.getSelectionPath()
                && tree.getSelectionPath().getLastPathComponent().toString().startsWith("Octet 18:"), "tree follows grid");

        // the message saved as .hex, the explanation copied
        File hex = new File(TracePage.SAVE_DIR, "message.hex");
        // The explain tree opens its pop-up on a press, so MOUSE_PRESSED is used; the item is
        // picked by its resource text.
        TracePage.menu(tree, MouseEvent.MOUSE_PRESSED, "saveTo");
        // choose deletes any message.hex left from an earlier run, so the length wait below passes
        // only once this save has written the file.
        TracePage.choose(hex, ".hex");
        TracePage.waitFor(() -> hex.length() > 0, "hex file");
        String saved = new String(Files.readAllBytes(hex.toPath()), StandardCharsets.UTF_8);
        // The saved file must hold both the tree's root text and the message bytes in hex.
        assertTrue(saved, saved.contains("WebLMT_MsgTrace_EXPLAIN") && saved.contains("01 02 03"));
        TracePage.menu(tree, MouseEvent.MOUSE_PRESSED, "copyExplainText");
        // Octet 23 is the last of the 24 bytes numbered from 0, so finding it shows the whole
        // explanation reached the clipboard.
        TracePage.waitFor(() -> clipboard().contains("Octet 23"), "explanation in the clipboard");

        // search in the tree: the next field named "octet 20" is selected
        TracePage.menu(tree, MouseEvent.MOUSE_PRESSED, "searchKey");
        // The search opens as a window of its own, found among all showing windows.
        SearchFrame search = TracePage.waitForWindow(SearchFrame.class);
        JTextField text = TracePage.find(search.getContentPane(), JTextField.class, f -> true);
        // Buttons are matched by their resource text, so the test follows whatever language
        // TraceResUtil loads.
        JButton find = TracePage.find(search.getContentPane(), JButton.class,
                b -> TraceResUtil.getString("searchNext").equals(b.getText()));
        // Typing the key and clicking run in one event-thread task, so the search sees the typed
        // key.
        SwingUtilities.invokeAndWait(() -> {
            text.setText("octet 20");
            find.doClick();
        });
        // The lower-case key "octet 20" must select the field shown as "Octet 20:".
        TracePage.waitFor(() -> tree.getSelectionPath().getLastPathComponent().toString().startsWith("Octet 20:"),
                "field found");
        SwingUtilities.invokeAndWait(() -> search.dispose());

        // Next explains the second row
        JButton next = TracePage.find(explain.getContentPane(), JButton.class,
                b -> TraceResUtil.getString("nextMessage").equals(b.getText()));
        SwingUtilities.invokeAndWait(() -> next.doClick());
        // requestsBefore was read before the double-click, so two more parse requests mean one for
        // row 0 and one for the row Next explained.
        TracePage.waitFor(() -> TracePage.size("/api/bin/parsetrace") == requestsBefore + 2, "next row explained");
        // Next also moves the table selection to the row it explains.
        assertEquals(1, TracePage.table(view).getSelectedRow());
    }

    @Test
    public void messageThatCannotBeExplainedIsRefused() throws Exception {
        BasicTraceView view = TracePage.createTask(61443, "PPPoE", 104, 4);
        TracePage.send("bts/trace/reports.hex");
        TracePage.waitFor(() -> TracePage.rows(view) == 1, "row");
        // The parse-request count before the click; it must be unchanged after the refusal.
        int asked = TracePage.requests("/api/bin/parsetrace").size();

        // invokeLater rather than invokeAndWait: the refusal is shown in a modal JOptionPane
        // dialog, whose showing call does not return until it is closed, so waiting on this task
        // here would block the test.
        SwingUtilities.invokeLater(() -> doubleClickNow(TracePage.table(view), 0));
        // The first showing JDialog is taken to be the refusal.
        JDialog dialog = TracePage.waitForWindow(JDialog.class);
        JOptionPane pane = TracePage.find(dialog.getContentPane(), JOptionPane.class, p -> true);
        assertNotNull(pane);
        assertEquals(TraceResUtil.getString("explain_msg"), pane.getMessage());
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
        // The refusal came without any parse request going to the base station.
        assertEquals(asked, TracePage.requests("/api/bin/parsetrace").size());
    }

    /**
     * Set by doubleClick before each double-click; only the Next check in the first test reads it.
     */
    private int requestsBefore;

    private static String clipboard() {
        try {
            return String.valueOf(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        } catch (Exception e) {
            // Any failure to read text from the clipboard reads as an empty string, so waitFor
            // keeps polling instead of ending on an exception.
            return "";
        }
    }

    private void doubleClick(JTable table, int row) throws Exception {
        requestsBefore = TracePage.requests("/api/bin/parsetrace").size();
        // invokeAndWait makes the double-click, and whatever request it starts, happen before the
        // test looks for the window.
        SwingUtilities.invokeAndWait(() -> doubleClickNow(table, row));
    }

    /**
     * The row is selected first, as a user's first click would do, then a click count of 2 on
     * column 1 makes the event a double-click.
     */
    private static void doubleClickNow(JTable table, int row) {
        table.setRowSelectionInterval(row, row);
        Rectangle cell = table.getCellRect(row, 1, true);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
    }

    private static Color background(JTable table, int row, int col) throws Exception {
        Color[] result = new Color[1];
        // prepareRenderer returns the component configured as the table would paint that cell, so
        // its background includes selection and highlight colouring; it is called on the event
        // thread.
        SwingUtilities.invokeAndWait(() -> result[0] = table.prepareRenderer(
                table.getCellRenderer(row, col), row, col).getBackground());
        return result[0];
    }
}
