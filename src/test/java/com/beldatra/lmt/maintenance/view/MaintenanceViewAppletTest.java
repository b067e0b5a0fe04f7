/*
 * Opens the maintenance page with WebPage and drives the applet through the JavaScript callbacks
 * the page would make. It also pushes binary board messages over BaseStation's maintenance long
 * connection. Tests then poll the windows the applet opens for their text areas. They also check
 * the files saved under the cookie path, which setUp points at a per-test temporary folder.
 * redirect and trans build the two kinds of board message, and waitForConnection ensures the
 * applet's connection is open before anything is sent.
 */
package com.beldatra.lmt.maintenance.view;

import static com.beldatra.lmt.maintenance.view.MaintenancePage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.BaseStation;
import standin.WebPage;

/**
 * The maintenance applet as "stubs/run maintenance" starts it: windows opened by the page's calls,
 * board messages pushed on the maintenance long connection of the base-station stand-in.
 */
public class MaintenanceViewAppletTest
{
    private File dir;

    private WebPage page;

    private MaintenanceViewApplet applet;

    /**
     * Counted down when BaseStation sees the maintenance connection open; it is null when there is
     * no BaseStation instance yet, and waitForConnection then polls instead.
     */
    private CountDownLatch connected = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception
    {
        dir = Files.createTempDirectory("maintenance").toFile();
        // the applet's own long connection, not one left from an earlier page of this JVM
        if (BaseStation.get() != null)
        {
            // The listener is registered before the page opens, so the applet's own connection is
            // the one counted.
            BaseStation.get().onOpen("maintenance", req -> connected.countDown());
        }
        else
        {
            connected = null;
        }
        // The cookie path ends in a separator, and the windows' logs land in its maintenance
        // subfolder.
        page = WebPage.open("maintenance", Collections.singletonMap("js.jse.topWin.WebLMT.getCookiePath()", dir.getPath() + File.separator));
        applet = (MaintenanceViewApplet) page.applet();
    }

    @After
    public void tearDown()
    {
        page.close();
        delete(dir);
    }

    @Test
    public void commRedirectWindowShowsBoardRepliesSavesAndStops() throws Exception
    {
        // a reply that comes before the window is kept and shown when it opens
        waitForConnection();
        // This reply is sent before the task exists; the sleep gives the applet time to receive
        // it, so the test checks that it is held and shown once the window opens.
        page.bts().send("maintenance", redirect(71, "BOOT> ready\r\n"));
        Thread.sleep(300);
        // Creates task 71 on board 0-0-6, the same task ID the earlier reply carries.
        page.invoke("jsCallBackCreateTask", "Open_CommRedirect", "71", "0-0-6", "1");
        final JTextArea text = waitForText(CommRedirectFrame.class, "BOOT> ready\r\n");
        page.bts().send("maintenance", redirect(71, "ver 1.2\r\n"));
        waitFor(() -> text.getText().endsWith("ver 1.2\r\n"));
        // The held reply comes first, then the start header with the board and task ID, then the
        // later reply.
        assertEquals("BOOT> ready\r\n---------Board (0-0-6) : Start Success---------\r\n\r\nTaskID:71\r\n\r\nver 1.2\r\n",
                text.getText());

        // Exactly one log for this board is expected, named with the EmergencyDiag prefix.
        File[] saved = new File(dir, "maintenance").listFiles((d, n) -> n.startsWith("EmergencyDiag(0-0-6)_"));
        assertEquals(1, saved.length);
        // the socket thread writes the file just after it appends the text
        waitFor(() -> text.getText().equals(new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8)));

        // Stop from the pop-up: the page stops the task on the base station and reports back
        final TextPanel panel = find(find(applet, CommRedirectFrame.class), TextPanel.class);
        // Item 0 of the pop-up stops the task. The page records callJS_sendComStop with the task
        // ID, the window shows Stop Success, and 71 leaves the ID list.
        SwingUtilities.invokeAndWait(() -> ((JMenuItem) panel.getPopMenu().getComponent(0)).doClick());
        waitFor(() -> text.getText().contains("Stop Success"));
        assertTrue(page.jsCalls().toString(), page.jsCalls().contains("call callJS_sendComStop[71] -> \"\""));
        assertTrue(!applet.getAllTaskID().contains("71"));

        // a right press on the text opens the pop-up (X11 reports the trigger on press), then Clear
        SwingUtilities.invokeAndWait(() -> {
            // The event carries the pop-up flag, and the assertion runs in the same EDT task, so
            // the menu must already be showing when dispatchEvent returns.
            text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
            assertTrue(panel.getPopMenu().isShowing());
            press(panel.getPopMenu(), "Clear");
            // The menu is hidden again so that it does not stay open after the test.
            panel.getPopMenu().setVisible(false);
        });
        assertEquals("", text.getText());
    }

    @Test
    public void transparentMessageWindowShowsPageDataAndBoardMessages() throws Exception
    {
        // The page passes data as comma-separated decimal byte values; with data type 0 the text
        // area is expected to show them as "Hi".
        page.invoke("jsCallBackCreateTask", "Send_TransInfo", "-123", "72,105", "0", "0-0-6", "1");
        final JTextArea txt = waitForText(TransMsgFrame.class, "Hi");
        // The same task with data type 1 writes to the second text area, where each byte appears
        // in lowercase hex with a trailing space: 1,171 becomes "1 ab ", followed by a rule line.
        page.invoke("jsCallBackAddDataIntoTask", "Send_TransInfo", "-123", "1,171", "1", "0-0-6", "1");
        String rule = "\r\n--------------------------------------------------\r\n";
        final JTextArea bin = findAll(find(applet, TransMsgFrame.class), JTextArea.class).get(1);
        waitFor(() -> bin.getText().equals("1 ab " + rule));

        waitForConnection();
        // The text message keeps a trailing NUL, which the window does not show: the expected text
        // ends with "ALARM cleared" and then the rule.
        page.bts().send("maintenance", trans(0, "ALARM cleared\0".getBytes(StandardCharsets.US_ASCII)));
        // Bytes 0x05 and 0xFF show as "5 ff ", so no leading zero is written.
        page.bts().send("maintenance", trans(1, new byte[] {0x05, (byte) 0xFF}));
        waitFor(() -> txt.getText().endsWith("ALARM cleared" + rule));
        waitFor(() -> bin.getText().equals("1 ab " + rule + "5 ff " + rule));
        assertEquals("Hi" + rule + "ALARM cleared" + rule, txt.getText());

        // Output from both areas also goes into a single TransMsg_ log.
        File[] saved = new File(dir, "maintenance").listFiles((d, n) -> n.startsWith("TransMsg_"));
        assertEquals(1, saved.length);
        String log = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("5 ff ") && log.contains("ALARM cleared"));
    }

    @Test
    public void transparentDataAfterItsWindowStoppedIsShownInTheNextWindow() throws Exception
    {
        // The task is stopped and given data before any window exists; creating it afterwards must
        // still show that data in the new window's binary area.
        page.invoke("jsStopTask", "-123", "1", "0");
        page.invoke("jsCallBackAddDataIntoTask", "Send_TransInfo", "-123", "1,171", "1", "0-0-6", "1");
        page.invoke("jsCallBackCreateTask", "Send_TransInfo", "-123", "72,105", "0", "0-0-6", "1");
        waitForText(TransMsgFrame.class, "Hi");
        final JTextArea bin = findAll(find(applet, TransMsgFrame.class), JTextArea.class).get(1);
        waitFor(() -> bin.getText().contains("1 ab "));
    }

    @Test
    public void pageQueriesSavePathSettingAndErrorMessages() throws Exception
    {
        page.invoke("jsCallBackCreateTask", "Open_CommRedirect", "72", "0-1-2", "1");
        waitForText(CommRedirectFrame.class, "TaskID:72");
        final JComboBox<?> titles = find(applet, JComboBox.class);
        // The title combo gets an entry for the new window, and its last item names the board in
        // brackets.
        waitFor(() -> titles.getItemCount() > 0 && String.valueOf(titles.getItemAt(titles.getItemCount() - 1)).contains("-[0-1-2]"));
        // Wrapping the comma-separated ID list in commas makes the check match the whole ID 72
        // only, not 172 or 720.
        assertTrue(applet.getAllTaskID(), ("," + applet.getAllTaskID() + ",").contains(",72,"));
        assertTrue(applet.getAllTaskIDAndHeadStr(), applet.getAllTaskIDAndHeadStr().contains("72=EmergencyDiag("));

        // Asking again for the same kind and board returns true and also shows a modal message,
        // which answerMessage reads and closes.
        assertTrue(applet.jsCallBackIsTaskCreated("Open_CommRedirect", "0-1-2"));
        assertEquals("The task with the same parameters has been created.", answerMessage());

        // A stop with error code 4 is logged in the window with that code, and the message dialog
        // for code 4 appends the base station's text for it.
        page.invoke("jsStopTask", "72", "2", "4");
        waitForText(CommRedirectFrame.class, "Stop Fail------------------The error code No. is 4---");
        page.invoke("jsCallBackShowMsgDlg", "Failed to stop the task.", "4");
        assertEquals("Failed to stop the task.Error returned from NE: The task does not exist.", answerMessage());

        // Setting: a folder chosen in the chooser becomes the save path of new windows
        final File logs = new File(dir, "logs");
        assertTrue(logs.mkdir());
        // invokeLater is used because the chooser is modal and would block an invokeAndWait until
        // it closed.
        SwingUtilities.invokeLater(() -> press(applet, "Save"));
        final JFileChooser chooser = find(waitForDialog(JFileChooser.class), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(logs);
            chooser.approveSelection();
        });
        // The chosen folder becomes the default path with a separator appended.
        waitFor(() -> MaintenanceViewApplet.getDEFAULTFILEPATH().equals(logs.getPath() + File.separator));
    }

    private void waitForConnection() throws Exception
    {
        if (connected == null)
        {
            waitFor(() -> page.bts().openModules().contains("maintenance"));
        }
        else
        {
            assertTrue(connected.await(10, TimeUnit.SECONDS));
        }
    }

    /** A 0x141B comm-redirection reply (command type 3: serial text) for the task. */
    private static byte[] redirect(int task, String text)
    {
        // Layout: type 0x141B, a zero short, command type 3, a zero byte, a length, the task byte
        // and the text. The length counts the task byte plus the text, and the nine fixed bytes
        // size the buffer.
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        return ByteBuffer.allocate(9 + b.length).putShort((short) 0x141B).putShort((short) 0).put((byte) 3).put((byte) 0)
                .putShort((short) (b.length + 1)).put((byte) task).put(b).array();
    }

    /** A 0x1410 transparent message (data type 0 text, 1 binary). */
    private static byte[] trans(int type, byte[] data)
    {
        // Layout: type 0x1410, eight zero bytes, the data type, a zero byte, the data length and
        // the data; 2 + 8 + 1 + 1 + 2 gives the 14 fixed bytes.
        return ByteBuffer.allocate(14 + data.length).putShort((short) 0x1410).put(new byte[8]).put((byte) type).put((byte) 0)
                .putShort((short) data.length).put(data).array();
    }

    /** The first text area of the window of this kind, once it contains the text. */
    private JTextArea waitForText(final Class<? extends Container> frame, final String part) throws Exception
    {
        final JTextArea[] area = new JTextArea[1];
        // The window is looked up again on every poll, since it may not exist yet; the first text
        // area found is returned once it contains the part.
        waitFor(() -> {
            Container f = find(applet, frame);
            area[0] = f == null ? null : find(f, JTextArea.class);
            return area[0] != null && area[0].getText().contains(part);
        });
        return area[0];
    }
}
