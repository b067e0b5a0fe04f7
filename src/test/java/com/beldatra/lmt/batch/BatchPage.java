package com.beldatra.lmt.batch;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.beldatra.lmt.batch.ui.BatchMMLPanel;
import com.beldatra.lmt.batch.ui.CmdEditorPanel;
import com.beldatra.lmt.batch.ui.CmdExecutePanel;

import standin.WebPage;

/**
 * The batch MML applet as "stubs/run batch" starts it (page and base-station stand-ins), with
 * what the tests need to work it: its panels, clicks on the event thread, and the dialogs it shows
 * answered from the test thread.
 */
final class BatchPage
{
    final WebPage page;

    final BatchMMLApplet applet;

    final File dir;

    BatchPage(File dir) throws Exception
    {
        this(dir, new HashMap<String, String>());
    }

    /** With page settings overridden. */
    BatchPage(File dir, Map<String, String> settings) throws Exception
    {
        this.dir = dir;
        // The cookie path points at the test's own folder, so settings and result files land there
        // and are deleted with it. The map is changed in place, so callers must pass a mutable
        // map.
        settings.put("js.jse.topWin.WebLMT.getCookiePath()", dir.getPath() + File.separator);
        page = WebPage.open("batch", settings);
        applet = (BatchMMLApplet) page.applet();
        // the command list is parsed on the guard thread
        Thread.sleep(300);
    }

    void close()
    {
        page.close();
    }

    BatchMMLPanel panel()
    {
        // Searched again on each call. It gives null if the applet holds no BatchMMLPanel, and
        // then editor() and execute() throw.
        return find(applet, BatchMMLPanel.class);
    }

    CmdEditorPanel editor()
    {
        return panel().getCmdEditorPanel();
    }

    CmdExecutePanel execute()
    {
        return panel().getCmdExecutePanel();
    }

    /** Sets the script text as the user would have typed it. */
    void script(final String text) throws Exception
    {
        onEdt(() -> {
            editor().getTextArea().setText(text);
            return null;
        });
    }

    String text() throws Exception
    {
        return onEdt(() -> editor().getTextArea().getText());
    }

    /** Clicks the button later on the event thread, so the dialogs it opens can be answered. */
    void click(final AbstractButton button)
    {
        // This uses invokeLater, not invokeAndWait: doClick does not return while a modal dialog
        // it opened is showing, so waiting here would block the very thread that has to answer it.
        SwingUtilities.invokeLater(() -> button.doClick());
    }

    static <T> T onEdt(final Callable<T> call) throws Exception
    {
        // The call runs directly on the event thread, because invokeAndWait cannot be called from
        // it.
        if (SwingUtilities.isEventDispatchThread())
        {
            return call.call();
        }
        // A checked exception from the call is carried out and rethrown as is. Runtime exceptions
        // reach the caller wrapped by invokeAndWait.
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(call.call());
            }
            catch (Exception e)
            {
                failure.set(e);
            }
        });
        if (failure.get() != null)
        {
            throw failure.get();
        }
        return result.get();
    }

    /** The first showing window holding a component of this kind, waited for up to 10 s. */
    static Window waitFor(Class<? extends Component> kind)
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && !(w.getClass().getName().startsWith("standin")) && find(w, kind) != null
                        && !(w instanceof javax.swing.JFrame))
                {
                    return w;
                }
            }
            sleep(50);
        }
        throw new AssertionError("no dialog with a " + kind.getSimpleName() + " showed");
    }

    /** The first showing window of this class, waited for up to 10 s. */
    static <W extends Window> W waitForWindow(Class<W> kind)
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && kind.isInstance(w))
                {
                    return kind.cast(w);
                }
            }
            sleep(50);
        }
        throw new AssertionError("no " + kind.getSimpleName() + " showed");
    }

    /** Presses Ctrl + the key in the editor, later on the event thread. */
    void ctrlKey(final int keyCode)
    {
        final Component editor = editor().getTextArea();
        // Only a KEY_PRESSED event is sent, with no KEY_TYPED or KEY_RELEASED.
        SwingUtilities.invokeLater(() -> editor.dispatchEvent(new java.awt.event.KeyEvent(editor,
                java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), java.awt.event.InputEvent.CTRL_DOWN_MASK,
                keyCode, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
    }

    /** Answers the next message or confirm box with the option; gives its message. */
    static String answer(final Object option) throws Exception
    {
        Window w = waitFor(JOptionPane.class);
        final JOptionPane pane = find(w, JOptionPane.class);
        // The message is read before the value is set, because setting it closes the dialog.
        String message = String.valueOf(pane.getMessage());
        onEdt(() -> {
            pane.setValue(option);
            return null;
        });
        // Waits until the dialog is gone, so the next waitFor cannot find this same window again.
        waitGone(w);
        return message;
    }

    /** Approves the next file chooser with the file. */
    static void choose(final File file) throws Exception
    {
        Window w = waitFor(JFileChooser.class);
        final JFileChooser fc = find(w, JFileChooser.class);
        onEdt(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
            return null;
        });
        waitGone(w);
    }

    /**
     * Presses the button with this text in the window, on the event thread; returns when the press
     * is done or when it opened a modal dialog (which the caller then answers).
     */
    static void press(final Window w, final String text) throws Exception
    {
        // The components are gathered on the calling thread. Their text and showing state are
        // checked on the event thread.
        final List<AbstractButton> buttons = all(w, AbstractButton.class);
        AbstractButton button = onEdt(() -> {
            for (AbstractButton b : buttons)
            {
                if (text.equals(b.getText()) && b.isShowing())
                {
                    return b;
                }
            }
            throw new AssertionError("no button " + text);
        });
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // Windows showing before the click, so a newly opened modal dialog can be told apart.
        final List<Window> before = showing();
        SwingUtilities.invokeLater(() -> {
            button.doClick();
            done.countDown();
        });
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms. It returns once doClick has finished, or as soon as a new window
        // shows. After 10 s it returns without failing.
        while (!done.await(20, java.util.concurrent.TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end)
        {
            List<Window> now = showing();
            now.removeAll(before);
            if (!now.isEmpty())
            {
                return;
            }
        }
    }

    private static List<Window> showing()
    {
        List<Window> list = new ArrayList<Window>();
        for (Window w : Window.getWindows())
        {
            if (w.isShowing())
            {
                list.add(w);
            }
        }
        return list;
    }

    static void waitGone(Window w)
    {
        long end = System.currentTimeMillis() + 10000;
        // Returns after 10 s without failing, even if the window still shows.
        while (w.isShowing() && System.currentTimeMillis() < end)
        {
            sleep(20);
        }
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception
    {
        // Allows 15 s, longer than the 10 s of the window waits. The condition is evaluated on the
        // event thread.
        long end = System.currentTimeMillis() + 15000;
        while (!onEdt(condition))
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            sleep(50);
        }
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
            // This keeps the interrupt flag set, so later sleeps return at once and the wait loops
            // spin until their deadline.
            Thread.currentThread().interrupt();
        }
    }

    static <T> T find(Component c, Class<T> kind)
    {
        List<T> found = all(c, kind);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first button of this kind with this text. */
    static <T extends AbstractButton> T find(Component c, Class<T> kind, String text)
    {
        for (T b : all(c, kind))
        {
            if (text.equals(b.getText()))
            {
                return b;
            }
        }
        return null;
    }

    static <T> List<T> all(Component c, Class<T> kind)
    {
        List<T> found = new ArrayList<T>();
        collect(c, kind, found);
        return found;
    }

    /**
     * Depth-first, parent before children, so find gives the outermost match first.
     */
    private static <T> void collect(Component c, Class<T> kind, List<T> found)
    {
        if (kind.isInstance(c))
        {
            found.add(kind.cast(c));
        }
        if (c instanceof Container)
        {
            for (Component child : ((Container) c).getComponents())
            {
                collect(child, kind, found);
            }
        }
    }
}
