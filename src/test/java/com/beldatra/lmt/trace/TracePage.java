package com.beldatra.lmt.trace;

import static org.junit.Assert.fail;

import com.beldatra.lmt.trace.view.BasicTraceView;
import com.beldatra.lmt.trace.view.TraceViewApplet;
import com.beldatra.lmt.util.GuardThread;
import com.beldatra.lmt.util.MFileFilter;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import standin.BaseStation;
import standin.WebPage;

/**
 * The trace applet on the web-page and base-station stand-ins, opened once per JVM as
 * stubs/run trace opens it, and what the tests do with it.
 */
final class TracePage {
    /**
     * Created when the page opens; it is each task's save path and the place files chosen in
     * choose() are written.
     */
    static final File SAVE_DIR = new File(System.getProperty("java.io.tmpdir"), "lmt-trace-test");

    private static WebPage page;

    private TracePage() {
    }

    /**
     * Synchronized so concurrent first calls open only one page; the page is handed out only after
     * its call log shows the last config file, and the save directory exists before any task is
     * given it.
     */
    static synchronized WebPage page() throws Exception {
        if (null == page) {
            page = WebPage.open("trace");
            // the page hands over its config files one after the other
            waitFor(() -> page.jsCalls().toString().contains("cfgFile18()"), "config files");
            SAVE_DIR.mkdirs();
        }
        return page;
    }

    static TraceViewApplet applet() throws Exception {
        return (TraceViewApplet) page().applet();
    }

    static JDesktopPane desktop() throws Exception {
        return find(applet(), JDesktopPane.class, c -> true);
    }

    /** The page creates a task on the base station, then hands it to the applet. */
    static BasicTraceView createTask(int traceType, String name, int taskNo, int handle) throws Exception {
        // All arguments go as strings; the save path ends in a separator, and "Auto Save=No" is
        // the property text the property dialog later shows.
        page().invoke("jsCallBackCreateTask", String.valueOf(traceType), name, String.valueOf(taskNo),
                String.valueOf(handle), SAVE_DIR.getPath() + File.separator, "Auto Save=No", "");
        // The applet builds the task frame on its worker thread, so settled() waits for that
        // before view() searches the desktop.
        settled();
        return view(handle);
    }

    /** Waits until the jobs queued so far on the applet's worker thread (e.g. creating a task) are done. */
    static void settled() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down by a job queued behind the ones already waiting; await gives
        // up after ten seconds and returns without throwing.
        GuardThread.addRun(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    static BasicTraceView view(int handle) {
        try {
            // Every desktop frame is cast to BasicTraceView; null comes back when no frame has the
            // handle.
            for (JInternalFrame f : desktop().getAllFrames()) {
                if (((BasicTraceView) f).getTaskHandle() == handle) {
                    return (BasicTraceView) f;
                }
            }
        } catch (Exception e) {
            // desktop() throws a checked exception, rethrown unchecked so view() needs no throws
            // clause.
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** Closing a task window deletes the task. */
    static void close(BasicTraceView view) throws Exception {
        SwingUtilities.invokeAndWait(() -> view.doDefaultCloseAction());
    }

    static void closeAll() throws Exception {
        // getAllFrames returns an array, so frames closed inside the loop do not disturb it.
        for (JInternalFrame f : desktop().getAllFrames()) {
            close((BasicTraceView) f);
        }
    }

    static void send(String hexFile) throws Exception {
        // The hex file is resolved against the page's stubs directory; its frames go out one by
        // one on the trace channel, in file order.
        for (byte[] frame : BaseStation.readFrames(new File(page().settings().stubs(), hexFile))) {
            page().bts().send("trace", frame);
        }
    }

    /** Frame N (from 0) of a hex file. */
    static byte[] frame(String hexFile, int n) throws Exception {
        return BaseStation.readFrames(new File(page().settings().stubs(), hexFile)).get(n);
    }

    static JTable table(Container view) {
        return find(view, JTable.class, c -> true);
    }

    static int rows(BasicTraceView view) {
        return table(view).getModel().getRowCount();
    }

    /**
     * Depth first over getComponents children, returning the first match; the root itself is never
     * tested, and test runs only on components of the type.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Right-clicks the component (mouse event id: pressed or released, as it listens) and picks the menu item. */
    static void menu(Component comp, int eventId, String key) throws Exception {
        // The event carries button 3 at (5, 5) with the pop-up trigger flag off, so it reaches
        // listeners that check the button; the id must be the one the component listens for.
        SwingUtilities.invokeAndWait(() -> comp.dispatchEvent(new MouseEvent(comp, eventId,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
        JMenuItem item = null;
        // Every window is searched, keeping the first showing item whose text is the key's
        // resource string; there is no wait, so the pop-up must be showing once invokeAndWait has
        // returned.
        for (Window w : Window.getWindows()) {
            item = null == item ? find(w, JMenuItem.class,
                    m -> m.isShowing() && TraceResUtil.getString(key).equals(m.getText())) : item;
        }
        JMenuItem chosen = item;
        // invokeLater because the item may open a modal dialog, such as the file chooser that
        // choose() answers.
        SwingUtilities.invokeLater(() -> chosen.doClick());
    }

    /** Answers the file chooser that is showing: the file, with the filter of the extension. */
    static void choose(File file, String ext) throws Exception {
        // The file is deleted so callers can wait for it to be written anew.
        file.delete();
        waitFor(() -> null != window(JDialog.class) && null != find(window(JDialog.class), JFileChooser.class, c -> true),
                "file chooser");
        JFileChooser chooser = find(window(JDialog.class), JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            // Every filter is cast to MFileFilter; the last one whose extension matches is set.
            for (FileFilter f : chooser.getChoosableFileFilters()) {
                if (ext.equals(((MFileFilter) f).getExtName())) {
                    chooser.setFileFilter(f);
                }
            }
            chooser.setSelectedFile(file);
            // approveSelection ends the chooser with the selected file, as its approve button
            // would.
            chooser.approveSelection();
        });
    }

    static <T extends Window> T window(Class<T> type) {
        for (Window w : Window.getWindows()) {
            // The first showing window of the type in getWindows order; null when none shows.
            if (type.isInstance(w) && w.isShowing()) {
                return type.cast(w);
            }
        }
        return null;
    }

    static <T extends Window> T waitForWindow(Class<T> type) {
        // waitFor fails the test if no such window shows within ten seconds.
        waitFor(() -> null != window(type), type.getSimpleName());
        return window(type);
    }

    static List<BaseStation.Request> requests(String path) throws Exception {
        List<BaseStation.Request> result = new ArrayList<BaseStation.Request>();
        // The request list is read afresh on each call, so counts taken before and after an action
        // can be compared.
        for (BaseStation.Request r : page().bts().requests()) {
            if (r.path.equals(path)) {
                result.add(r);
            }
        }
        return result;
    }

    /** The page calls so far, as the page prints them. */
    static String calls() {
        try {
            return page().jsCalls().toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int size(String path) {
        try {
            return requests(path).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(BooleanSupplier condition, String what) {
        // Polls every 50 ms and fails naming what after ten seconds; an interrupt is kept on the
        // thread and polling goes on until the condition holds or time runs out.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
