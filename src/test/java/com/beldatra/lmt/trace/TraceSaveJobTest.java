/*
 * Checks the ways a trace task writes its messages to disk: Save All from the table menu as text,
 * Save Selected as .tmf, auto-save into the file named when the page creates the task, and the
 * file chooser the page asks for. Tasks are created through TracePage or the page callback, and
 * reports are fed in from stored hex frames. Every save is awaited by polling the file length,
 * because saving finishes after the chooser closes. The .tmf file is checked byte by byte against
 * its block layout and against the auto-saved copy.
 */
package com.beldatra.lmt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.trace.view.BasicTraceView;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Job 4: Save All from the task's menu as .txt, Save Selected as .tmf, auto-save into the file
 * the page names (a new file every 5000 messages), and the file chooser the page asks for.
 */
public class TraceSaveJobTest {
    /**
     * Tasks stay open across calls, so each test's tasks are closed after it.
     */
    @After
    public void closeTasks() throws Exception {
        TracePage.closeAll();
    }

    @Test
    public void messagesAreSavedAsTextTmfAndAutoSaved() throws Exception {
        File auto = new File(TracePage.SAVE_DIR, "auto.tmf");
        File second = new File(TracePage.SAVE_DIR, "auto_1.tmf");
        // Deleted first because File.length gives 0 for a missing file, so the waits below pass
        // only once this run has written the files.
        auto.delete();
        second.delete();
        // Creates the task through the page callback with auto.tmf as its save file and the
        // auto-save flag built from the resource text.
        TracePage.page().invoke("jsCallBackCreateTask", "61488", "CSL", "125", "25", auto.getPath(),
                "Auto Save=" + TraceResUtil.getString("IsAutoSaveFileYes"), "");
        TracePage.settled();
        BasicTraceView view = TracePage.view(25);
        TracePage.send("bts/trace/reports.hex");
        TracePage.waitFor(() -> TracePage.rows(view) == 1, "row");
        // One report was shown, so the auto-save file must already hold it.
        TracePage.waitFor(() -> auto.length() > 0, "auto-saved file");

        File txt = new File(TracePage.SAVE_DIR, "all.txt");
        save(view, "saveAll", txt, ".txt");
        String text = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Message Type") && text.contains("Paging Command"));

        File tmf = new File(TracePage.SAVE_DIR, "selected.tmf");
        // Selects the only row so that Save Selected has something to write.
        SwingUtilities.invokeAndWait(() -> TracePage.table(view).setRowSelectionInterval(0, 0));
        save(view, "saveReport", tmf, ".tmf");
        byte[] saved = Files.readAllBytes(tmf.toPath());
        // the header's task info (its length after "info" at 353) holds its eight blocks and no more
        ByteBuffer head = ByteBuffer.wrap(saved);
        // The int at 353 is the info length, so the blocks run from 357 to 357 plus that length; a
        // length of 100 ends them at 457.
        int end = 357 + head.getInt(353);
        StringBuilder ids = new StringBuilder();
        // Each block is a 4-byte id, a 4-byte length and that many bytes, so a block of length 6
        // moves pos on by 14.
        for (int pos = 357; pos < end; pos += 8 + head.getInt(pos + 4)) {
            ids.append(new String(saved, pos, 4, StandardCharsets.ISO_8859_1)).append(' ');
        }
        // Exactly these eight ids in this order; an extra block would add a ninth.
        assertEquals("unam onam o-ip ctim lang prop mver bstl ", ids.toString());
        // the report after its header, as the auto-saved file holds it
        byte[] autoSaved = Files.readAllBytes(auto.toPath());
        assertEquals(new String(autoSaved, autoSaved.length - 40, 40, StandardCharsets.ISO_8859_1),
                new String(saved, saved.length - 40, 40, StandardCharsets.ISO_8859_1));

        // auto-save rolls over to a new file after 5000 messages
        TracePage.page().bts().send("trace", compressed(TracePage.frame("bts/trace/reports.hex", 24), 5000));
        // The single frame carries 5000 copies of the message, enough for auto_1.tmf to be
        // started.
        TracePage.waitFor(() -> second.length() > 0, "second auto-saved file");

        // The page asks for a csv chooser named export, and the applet must answer through
        // javaCallBack_showFilePath.
        TracePage.applet().jsCallBackShowFileChooseDlg("export", "csv");
        TracePage.choose(new File(TracePage.SAVE_DIR, "export"), "csv");
        String path = new File(TracePage.SAVE_DIR, "export.csv").getPath();
        // Matching the opening quote plus the path checks that the call's argument begins with the
        // chosen path.
        TracePage.waitFor(() -> TracePage.calls().contains("javaCallBack_showFilePath(\"" + path), "path to the page");
    }

    @Test
    public void aBareAutoSaveNameGoesIntoTheFolderLastSavedTo() throws Exception {
        // This task saves into SAVE_DIR first, so that folder is the last one saved to.
        BasicTraceView first = TracePage.createTask(61440, "MsgTrace", 101, 1);
        TracePage.send("bts/trace/reports.hex");
        TracePage.waitFor(() -> TracePage.rows(first) == 1, "row");
        save(first, "saveAll", new File(TracePage.SAVE_DIR, "first.txt"), ".txt");
        File bare = new File(TracePage.SAVE_DIR, "bare.tmf");
        bare.delete();
        // The save name has no folder; the wait below finds the file in SAVE_DIR.
        TracePage.page().invoke("jsCallBackCreateTask", "61488", "CSL", "125", "25", "bare.tmf",
                "Auto Save=" + TraceResUtil.getString("IsAutoSaveFileYes"), "");
        TracePage.settled();
        TracePage.send("bts/trace/reports.hex");
        TracePage.waitFor(() -> bare.length() > 0, "auto-saved file in the folder");
    }

    @Test
    public void aTmfFileThatCannotBeOpenedIsReportedAsNotSaved() throws Exception {
        BasicTraceView view = TracePage.createTask(61440, "MsgTrace", 101, 1);
        TracePage.send("bts/trace/reports.hex");
        TracePage.waitFor(() -> TracePage.rows(view) == 1, "row");
        // its folder is a plain file, so the .tmf cannot be opened
        File notDir = new File(TracePage.SAVE_DIR, "notdir");
        // Makes sure the folder exists, so the plain file can be written even on a fresh run.
        TracePage.SAVE_DIR.mkdirs();
        // A one-byte file named notdir sits where a folder would have to be.
        Files.write(notDir.toPath(), new byte[1]);
        SwingUtilities.invokeAndWait(() -> TracePage.table(view).setRowSelectionInterval(0, 0));
        TracePage.menu(TracePage.table(view), MouseEvent.MOUSE_RELEASED, "saveReport");
        TracePage.choose(new File(notDir, "selected.tmf"), ".tmf");
        // Waits for a dialog that holds an option pane, the form the failure message takes.
        TracePage.waitFor(() -> null != TracePage.window(JDialog.class)
                && null != TracePage.find(TracePage.window(JDialog.class), JOptionPane.class, p -> true), "message");
        JDialog dialog = TracePage.window(JDialog.class);
        Object message = TracePage.find(dialog, JOptionPane.class, p -> true).getMessage();
        // Disposed before the assertion, so the dialog goes even when the check fails.
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
        assertTrue(String.valueOf(message), String.valueOf(message).startsWith(TraceResUtil.getString("saveFileFailed")));
    }

    /** A compressed report (271) holding the message of a report (259) n times. */
    private static byte[] compressed(byte[] report, int n) throws Exception {
        // header: command code, handle, TLV length (0), task number, trace type; then the message
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // Each copy is the report without its first 12 bytes, led by that length as a two-byte
        // big-endian count; a 40-byte report gives entries of 2 + 28 = 30 bytes.
        for (int i = 0; i < n; i++) {
            packed.write(new byte[] {(byte) ((report.length - 12) >> 8), (byte) (report.length - 12)});
            packed.write(report, 12, report.length - 12);
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so zipped holds the whole stream before it
        // is sized below.
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            packed.writeTo(out);
        }
        // The header before the zipped data is 32 bytes: 2 + 10 + 10 + 4 + 2 + 4.
        ByteBuffer frame = ByteBuffer.allocate(32 + zipped.size());
        frame.putShort((short) 271).put(report, 2, 10).put(new byte[10]).putInt(0x01000000);
        // n goes in as a short, which holds 5000; counts above 32767 would not fit.
        frame.putShort((short) n).putInt(zipped.size()).put(zipped.toByteArray());
        return frame.array();
    }

    /** Right-click the table, pick the menu item and answer the file chooser. */
    private static void save(BasicTraceView view, String item, File file, String ext) throws Exception {
        // The menu opens on a right-button release over the table.
        TracePage.menu(TracePage.table(view), MouseEvent.MOUSE_RELEASED, item);
        TracePage.choose(file, ext);
        // Returns only once the file has content, not as soon as the chooser is answered.
        TracePage.waitFor(() -> file.length() > 0, file.getName());
    }
}
