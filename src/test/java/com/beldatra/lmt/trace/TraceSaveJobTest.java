package com.beldatra.lmt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.trace.view.BasicTraceView;
import com.beldatra.lmt.util.MFileFilter;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Test;

/**
 * Job 4: Save All from the task's menu as .txt, Save Selected as .tmf, auto-save into the file
 * the page names, and the file chooser the page asks for.
 */
public class TraceSaveJobTest {
    @After
    public void closeTasks() throws Exception {
        TracePage.closeAll();
    }

    @Test
    public void messagesAreSavedAsTextTmfAndAutoSaved() throws Exception {
        File auto = new File(TracePage.SAVE_DIR, "auto.tmf");
        auto.delete();
        TracePage.page().invoke("jsCallBackCreateTask", "61488", "CSL", "125", "25", auto.getPath(),
                "Auto Save=" + TraceResUtil.getString("IsAutoSaveFileYes"), "");
        TracePage.waitFor(() -> null != TracePage.view(25), "task");
        BasicTraceView view = TracePage.view(25);
        TracePage.send("bts/trace/reports.hex");
        TracePage.waitFor(() -> TracePage.rows(view) == 1, "row");
        TracePage.waitFor(() -> auto.length() > 0, "auto-saved file");

        File txt = new File(TracePage.SAVE_DIR, "all.txt");
        save(view, "saveAll", txt, ".txt");
        String text = new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("Message Type") && text.contains("Paging Command"));

        File tmf = new File(TracePage.SAVE_DIR, "selected.tmf");
        SwingUtilities.invokeAndWait(() -> TracePage.table(view).setRowSelectionInterval(0, 0));
        save(view, "saveReport", tmf, ".tmf");
        byte[] saved = Files.readAllBytes(tmf.toPath());
        // the report after its header, as the auto-saved file holds it
        byte[] autoSaved = Files.readAllBytes(auto.toPath());
        assertEquals(new String(autoSaved, autoSaved.length - 40, 40, StandardCharsets.ISO_8859_1),
                new String(saved, saved.length - 40, 40, StandardCharsets.ISO_8859_1));

        TracePage.applet().jsCallBackShowFileChooseDlg("export", "csv");
        JFileChooser chooser = chooser();
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(new File(TracePage.SAVE_DIR, "export"));
            chooser.approveSelection();
        });
        String path = new File(TracePage.SAVE_DIR, "export.csv").getPath();
        TracePage.waitFor(() -> TracePage.calls().contains("javaCallBack_showFilePath(\"" + path), "path to the page");
    }

    /** Right-click the table, pick the menu item and answer the file chooser. */
    private static void save(BasicTraceView view, String item, File file, String ext) throws Exception {
        file.delete();
        JTable table = TracePage.table(view);
        Rectangle cell = table.getCellRect(0, 1, true);
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON3)));
        JMenuItem menu = null;
        for (Window w : Window.getWindows()) {
            menu = null == menu ? TracePage.find(w, JMenuItem.class,
                    m -> m.isShowing() && TraceResUtil.getString(item).equals(m.getText())) : menu;
        }
        JMenuItem chosen = menu;
        SwingUtilities.invokeAndWait(() -> chosen.doClick());
        JFileChooser chooser = chooser();
        SwingUtilities.invokeAndWait(() -> {
            for (FileFilter f : chooser.getChoosableFileFilters()) {
                if (ext.equals(((MFileFilter) f).getExtName())) {
                    chooser.setFileFilter(f);
                }
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        TracePage.waitFor(() -> file.length() > 0, file.getName());
    }

    private static JFileChooser chooser() {
        TracePage.waitFor(() -> null != TracePage.window(JDialog.class)
                && null != TracePage.find(TracePage.window(JDialog.class), JFileChooser.class, c -> true), "file chooser");
        return TracePage.find(TracePage.window(JDialog.class), JFileChooser.class, c -> true);
    }
}
