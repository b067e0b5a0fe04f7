/*
 * Checks that each save-dialog applet, opened through WebPage with a dataStr parameter and a fresh
 * temp folder as its default path, writes the expected file. Each test starts an answering thread
 * before open(), so the thread is already polling when the applet shows its first dialog. That
 * thread answers the dialogs one step at a time on the event thread. The test then joins it for up
 * to ten seconds and reads the written file back as UTF-8. The answered counter records how many
 * dialogs were really answered.
 */
package com.beldatra.lmt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.WebPage;

/**
 * The four save-dialog applets started as "stubs/run NAME" starts them (page and base-station
 * stand-ins), the page data given as the dataStr parameter, the save dialog answered from here.
 */
public class SaveDialogAppletsTest
{
    /**
     * The platform's line separator is used only for the devpanel text report; the CSV, HTML and
     * hdxi files expected below end their lines with \r\n.
     */
    private static final String NL = System.getProperty("line.separator");

    /**
     * This folder is created anew for each test and is both param.defaultPath and the folder the
     * chooser answers pick files in.
     */
    private File dir;

    /**
     * open() sets this; it stays null when a test fails before opening, which is why tearDown
     * checks it.
     */
    private WebPage page;

    @Before
    public void setUp() throws Exception
    {
        dir = Files.createTempDirectory("savedialog").toFile();
    }

    @After
    public void tearDown()
    {
        if (page != null)
        {
            page.close();
        }
        // Each entry one level deep is deleted first, because File.delete removes only an empty
        // directory.
        for (File f : dir.listFiles())
        {
            f.delete();
        }
        dir.delete();
    }

    @Test
    public void saveDialogWritesCsvFromDataStr() throws Exception
    {
        Thread answers = answer("save:out", "");
        open("savedialog", "Cell,TRX,State;0,0,Idle@busy;0,1,A&B;x$ChannelState");
        // join with a timeout does not fail by itself; an unanswered dialog shows up below as a
        // missing or different file.
        answers.join(10000);

        // Traced from the data: rows are split at ';', the header cells are quoted, "Idle@busy"
        // becomes "Idle busy" and "A&B" becomes "A>B". The trailing "x$ChannelState" gives no row,
        // and the chooser name "out" gets ".csv" added.
        assertEquals("\"Cell\",\"TRX\",\"State\"\r\n0,0,Idle busy\r\n0,1,A>B\r\n", read("out.csv"));
    }

    @Test
    public void devpanelSaveDialogWritesTableAsTxt() throws Exception
    {
        Thread answers = answer("save:boards");
        // The title comes before "@-@", cells are split at "@,@" and rows at "@;@". Two data rows
        // give "Total 2 Record (s)", and the chooser name "boards" gets ".txt" added.
        open("devpanelsave", "Boards@-@Slot@,@Board@;@0@,@UMPT@;@2@,@UBBP");
        answers.join(10000);

        String rule = "------------------------------" + NL;
        String text = read("boards.txt");
        assertTrue(text, text.contains(NL + NL + "Boards" + NL + NL + "Total 2 Record (s)" + NL + NL));
        assertTrue(text, text.endsWith(rule + "|  Slot       |  Board       |" + NL + rule
                + "|  0          |  UMPT        |" + NL + rule + "|  2          |  UBBP        |" + NL + rule));
    }

    @Test
    public void devpanelSaveDialogKeepsRowWhoseLastCellIsEmpty() throws Exception
    {
        Thread answers = answer("save:boards");
        // The last row "2@,@" ends in an empty cell, which must come out as a blank padded cell
        // rather than a dropped or shortened row.
        open("devpanelsave", "Boards@-@Slot@,@Board@;@0@,@UMPT@;@2@,@");
        answers.join(10000);

        String rule = "------------------------------" + NL;
        String text = read("boards.txt");
        assertTrue(text, text.endsWith("|  0          |  UMPT        |" + NL + rule + "|  2          |              |" + NL + rule));
    }

    @Test
    public void selfTestSaveDialogWritesHtmlReport() throws Exception
    {
        Thread answers = answer("save:selftest", "ok");
        // In the expected file "@_@" closes a tag with '>', "@__@" is a space and "@n@" a newline,
        // and the text after "@_Name_@" is not written. The "ok" step presses OK on the message
        // pane shown after the chooser.
        open("selftestsave", "<html@_@<pre@_@Self-test@__@PASS@n@---    END</pre@_@</html@_@@_Name_@SelfTest");
        answers.join(10000);

        assertEquals("<html><pre>Self-test PASS\n---    END\n</pre></html>\r\n", read("selftest.html"));
    }

    @Test
    public void subSaveDialogWritesHdxi() throws Exception
    {
        Thread answers = answer("save:sub", "ok");
        // Traced: "&;" becomes ">\r\n", each '@' becomes a space (so "@@" is the two-space
        // indent), and "$Subscription" is not written.
        open("subsave", "<hdxi&;@@<item@name=\"c0\"/&;</hdxi&;$Subscription");
        answers.join(10000);

        assertEquals("<hdxi>\r\n  <item name=\"c0\"/>\r\n</hdxi>\r\n", read("sub.hdxi"));
    }

    @Test
    public void existingFileIsKeptWhenUserDeclinesToOverwrite() throws Exception
    {
        Files.write(new File(dir, "out.csv").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // approve the existing file, decline to overwrite: the dialog comes back; cancel it
        Thread answers = answer("save:out.csv", "cancel", "cancelChooser");
        open("savedialog", "A,B;1,2;$x");
        answers.join(10000);

        // The three counted answers are the approved chooser, the declined overwrite confirm and
        // the reopened chooser being cancelled. Fewer means a dialog never appeared within
        // waitFor's ten seconds.
        assertEquals("all dialogs answered", 3, answered.get());
        assertEquals("old", read("out.csv"));
    }

    private void open(String name, String dataStr) throws Exception
    {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("param.dataStr", dataStr);
        settings.put("param.defaultPath", dir.getPath());
        page = WebPage.open(name, settings);
    }

    private String read(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * This counter is incremented only after an answer has run on the event thread. JUnit 4 makes
     * a new instance per test method, so each test starts it at zero.
     */
    private final AtomicInteger answered = new AtomicInteger();

    /**
     * Answers the dialogs in turn: "save:NAME" approves the file chooser with NAME in the temp
     * folder, "cancelChooser" cancels it, "ok" / "cancel" press that button of a message or
     * confirm dialog; "" answers nothing (for a step the applet does not show).
     */
    private Thread answer(final String... steps)
    {
        Thread t = new Thread(() -> {
            for (String step : steps)
            {
                if (step.isEmpty())
                {
                    continue;
                }
                // The step decides which component marks the awaited dialog: a JFileChooser for
                // "save:" and "cancelChooser", otherwise a JOptionPane.
                final boolean chooserStep = step.startsWith("save:") || step.equals("cancelChooser");
                Dialog d = waitFor(chooserStep ? JFileChooser.class : JOptionPane.class);
                // A null result (ten seconds passed or the thread was interrupted) ends the
                // thread, leaving the later steps unanswered.
                if (d == null)
                {
                    return;
                }
                try
                {
                    // Swing components are changed on the event thread, and invokeAndWait blocks
                    // until that is done, so the count below covers only completed answers.
                    SwingUtilities.invokeAndWait(() -> {
                        if (step.startsWith("save:"))
                        {
                            JFileChooser fc = find(d, JFileChooser.class);
                            // substring(5) strips "save:", so "save:out.csv" selects out.csv in
                            // the temp folder.
                            fc.setSelectedFile(new File(dir, step.substring(5)));
                            fc.approveSelection();
                        }
                        else if (chooserStep)
                        {
                            find(d, JFileChooser.class).cancelSelection();
                        }
                        else
                        {
                            // Setting the pane's value closes a dialog made by JOptionPane and
                            // becomes the choice the applet receives.
                            find(d, JOptionPane.class).setValue(step.equals("ok") ? JOptionPane.OK_OPTION : JOptionPane.CANCEL_OPTION);
                        }
                    });
                    answered.incrementAndGet();
                    // Waiting until this dialog hides keeps the next waitFor from finding the same
                    // dialog again, for example a confirm that is still closing over the chooser.
                    while (d.isShowing())
                    {
                        Thread.sleep(20);
                    }
                }
                catch (Exception e)
                {
                    return;
                }
            }
        }, "dialog-answers");
        t.start();
        return t;
    }

    private static Dialog waitFor(Class<? extends Component> kind)
    {
        // Polls every 50 ms for up to ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            for (Window w : Window.getWindows())
            {
                // The dialog counts only if it is showing and holds a component of the wanted kind
                // somewhere in its tree.
                if (w instanceof Dialog && w.isShowing() && find(w, kind) != null)
                {
                    return (Dialog) w;
                }
            }
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * This is a depth-first search that returns the first match, checking c itself first.
     */
    private static <T> T find(Component c, Class<T> kind)
    {
        if (kind.isInstance(c))
        {
            return kind.cast(c);
        }
        if (c instanceof Container)
        {
            for (Component child : ((Container) c).getComponents())
            {
                T found = find(child, kind);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }
}
