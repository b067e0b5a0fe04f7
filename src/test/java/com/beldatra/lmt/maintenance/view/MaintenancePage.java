/*
 * Finds components and dialogs in the applets' Swing windows and waits on conditions, for the
 * maintenance and batch-configuration tests. Lookups walk the component tree depth-first. waitFor
 * polls a condition and then drains the EDT, and waitForDialog and answerMessage build on it to
 * reach a modal dialog and close it.
 */
package com.beldatra.lmt.maintenance.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Lookups in the windows of the maintenance and batch-configuration applets, shared by their tests.
 */
public final class MaintenancePage
{
    private MaintenancePage()
    {
    }

    public static Dialog waitForDialog(final Class<?> holding) throws Exception
    {
        // A one-element array lets the EDT lambda hand its result back to the polling thread; if
        // several dialogs match in one pass, the last one in Window.getWindows() wins.
        final Dialog[] found = new Dialog[1];
        waitFor(() -> {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                {
                    if (w instanceof Dialog && w.isShowing() && find((Container) w, holding) != null)
                    {
                        found[0] = (Dialog) w;
                    }
                }
            });
            return found[0] != null;
        });
        return found[0];
    }

    public static void press(Container c, String text)
    {
        // doClick runs the listeners at once on the calling thread, so callers run this on the
        // EDT; the first button in tree order with exactly this text is pressed.
        for (AbstractButton b : findAll(c, AbstractButton.class))
        {
            if (text.equals(b.getText()))
            {
                b.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static <T> T find(Container c, Class<T> type)
    {
        List<T> all = findAll(c, type);
        return all.isEmpty() ? null : all.get(0);
    }

    public static <T> List<T> findAll(Container c, Class<T> type)
    {
        List<T> all = new ArrayList<T>();
        // A component is added before its children, so find returns the outermost match; every
        // Swing component is a Container, so the walk also enters buttons, labels and combo boxes.
        for (Component k : c.getComponents())
        {
            if (type.isInstance(k))
            {
                all.add(type.cast(k));
            }
            if (k instanceof Container)
            {
                all.addAll(findAll((Container) k, type));
            }
        }
        return all;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Waits up to 15 seconds, polling every 50 ms; the empty invokeAndWait then processes
        // events queued before the condition held.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    public static void delete(File f)
    {
        // listFiles is null for a plain file or an unreadable folder, which ends the recursion;
        // children go first so that the folder is empty when it is deleted.
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
        {
            delete(children[i]);
        }
        f.delete();
    }

    /** The text of the message dialog shown now, closed with OK. */
    public static String answerMessage() throws Exception
    {
        // Any showing dialog with a label counts, and the text of its first label is returned.
        final Dialog dialog = waitForDialog(JLabel.class);
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            text[0] = find(dialog, JLabel.class).getText();
            press(dialog, "OK");
        });
        return text[0];
    }
}
