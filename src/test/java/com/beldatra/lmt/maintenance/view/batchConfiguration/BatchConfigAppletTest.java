/*
 * Opens the batch-configuration page with WebPage and drives BatchConfigImpl's buttons and fields
 * directly. The tests choose a script through the file chooser, decrypt an .ecf script, edit and
 * save it, and run or cancel a batch-file session on the base station. Checks read the XML
 * browser's tabs, the files written next to the script, and the MML commands BaseStation received
 * after a request index taken just before the action. user.home moves to a temporary folder for
 * the whole class, so the model-file cache lands there, and each test gets its own script folder.
 */
package com.beldatra.lmt.maintenance.view.batchConfiguration;

import static com.beldatra.lmt.maintenance.view.MaintenancePage.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.BaseStation;
import standin.WebPage;

/**
 * The batch-configuration applet as "stubs/run batchconfig" starts it; the base station's batch-file
 * commands and model files from standin.MaintenanceStation, the progress events relayed by the page.
 */
public class BatchConfigAppletTest
{
    /**
     * Holds one cell and one MML command; tests compare tab and file contents with it exactly.
     */
    private static final String SCRIPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<BatchConfiguration>\n"
            + "  <GCELL CELLID=\"2\" CELLNAME=\"CELL_C\"/>\n  <MML>MOD GTRX:TRXID=5,FREQ=80;</MML>\n</BatchConfiguration>\n";

    private static String home;

    private static File homeDir;

    private File dir;

    private WebPage page;

    private BatchConfigImpl impl;

    @BeforeClass
    public static void setUpClass() throws Exception
    {
        // ModelFile keeps its local model-file cache under the user's home
        home = System.getProperty("user.home");
        homeDir = Files.createTempDirectory("batchconfig-home").toFile();
        // Set before any test, so every page of the class uses the temporary home; it is restored
        // and deleted after the last test.
        System.setProperty("user.home", homeDir.getPath());
    }

    @AfterClass
    public static void tearDownClass()
    {
        System.setProperty("user.home", home);
        delete(homeDir);
    }

    @Before
    public void setUp() throws Exception
    {
        dir = Files.createTempDirectory("batchconfig").toFile();
    }

    @After
    public void tearDown()
    {
        // page stays null if a test fails before open.
        if (page != null)
        {
            page.close();
        }
        delete(dir);
    }

    @Test
    public void openScriptWithModelFilesThenEditAndSave() throws Exception
    {
        File script = write("cells.xml", SCRIPT);
        open(null);
        browse(script);
        waitFor(() -> script.getPath().equals(impl.pathTextField.getText()));

        // The opened script appears unchanged in a tab named after the file.
        assertEquals(SCRIPT, tab(script.getName()).getText());
        // Opening the script fills the cache with three model files under a version folder.
        File cache = new File(homeDir, "Web LMT/MBTS/output/batchConfiguration/V100R001C00SPC100");
        for (String name : new String[] {"modelFile.xml", "modelFile_G.xml", "modelFile_L.xml"})
        {
            assertTrue(name, new File(cache, name).isFile());
        }

        SwingUtilities.invokeAndWait(() -> {
            // Edit, change and Save run as one EDT task, so the saved text is the changed one;
            // afterwards the file holds CELL_D and the panel has left edit mode.
            impl.editBtn.doClick();
            tab(script.getName()).setText(SCRIPT.replace("CELL_C", "CELL_D"));
            impl.saveBtn.doClick();
        });
        assertEquals(SCRIPT.replace("CELL_C", "CELL_D"), read(script));
        assertTrue(!impl.panel.isEdit());
    }

    @Test
    public void openEcfScriptDecryptsWithPasswordAndRefusesWrongOne() throws Exception
    {
        // write creates the file, whose bytes are then replaced with the encrypted script.
        File ecf = write("cells.xml.ecf", "");
        Files.write(ecf.toPath(), encrypt(SCRIPT, "key123"));
        open(null);

        browse(ecf);
        // A wrong password gets a message and nothing is opened, so the path field stays empty.
        answerPassword("wrong");
        assertEquals("Encryption Password error, please check it up.", answerMessage());
        assertEquals("", impl.pathTextField.getText());

        browse(ecf);
        answerPassword("key123");
        // The right password writes the decrypted script next to the .ecf without its suffix, and
        // that plain file is the one opened.
        File plain = new File(dir, "cells.xml");
        waitFor(() -> plain.getPath().equals(impl.pathTextField.getText()));
        assertEquals(SCRIPT, read(plain));
        assertEquals(SCRIPT, tab("cells.xml").getText());
    }

    @Test
    public void activeRunsBatchFileSessionAndShowsResult() throws Exception
    {
        File script = write("cells.xml", SCRIPT);
        open(null);
        browse(script);
        waitFor(() -> script.getPath().equals(impl.pathTextField.getText()));
        fillFtp("127.0.0.1");
        // Requests made while opening are left out, so only the session's commands are compared.
        int from = page.bts().requests().size();

        SwingUtilities.invokeAndWait(() -> impl.activeBtn.doClick());
        // Waits until the run is over and the progress text has reached its final hint.
        waitFor(() -> !impl.isRunning && impl.progress.getString().endsWith("look the result file over in the File Path."));

        // The full session: start, download, activate, upload the result, end.
        assertEquals("[STR BATCHFILESN, DLD BATCHFILE, ACT BATCHFILE, ULD BATCHFILERST, END BATCHFILESN]",
                commandsSince(from).toString());
        assertTrue(impl.progress.getString(), impl.progress.getString().startsWith("100%  :  Execute Succeeded  ;  "));
        // The uploaded result is saved in the script folder and opened in its own tab, where
        // command 2, the MML line, is marked Succeeded.
        File[] results = dir.listFiles((d, n) -> n.startsWith("act_result_"));
        assertEquals(1, results.length);
        String result = tab(results[0].getName()).getText();
        assertTrue(result, result.contains("<Command index=\"2\" result=\"Succeeded\">MOD GTRX:TRXID=5,FREQ=80;</Command>"));
    }

    @Test
    public void cancelStopsBatchFileSession() throws Exception
    {
        File script = write("cells.xml", SCRIPT);
        // the page relays no finished event: the download stays in progress until Cancel
        open(Collections.singletonMap("js.later.subscribeProgressCmdInfo", ""));
        browse(script);
        waitFor(() -> script.getPath().equals(impl.pathTextField.getText()));
        fillFtp("127.0.0.1");
        int from = page.bts().requests().size();

        SwingUtilities.invokeAndWait(() -> impl.activeBtn.doClick());
        // Cancel is pressed once it is enabled and the download command has gone out; the base
        // station then sees a cancel and an end instead of an activate and an upload.
        waitFor(() -> impl.canelBtn.isEnabled() && commandsSince(from).contains("DLD BATCHFILE"));
        SwingUtilities.invokeAndWait(() -> impl.canelBtn.doClick());

        assertEquals("Succeed to stop batch configuration.", answerMessage());
        waitFor(() -> !impl.isRunning);
        assertEquals("[STR BATCHFILESN, DLD BATCHFILE, CNL BATCHFILESN, END BATCHFILESN]", commandsSince(from).toString());
    }

    @Test
    public void runRefusesMissingScriptFtpInfoAndInvalidIp() throws Exception
    {
        open(null);
        // invokeLater is used because the message dialog is modal; answerMessage reads and closes
        // it. Active without a script is refused first.
        SwingUtilities.invokeLater(() -> impl.activeBtn.doClick());
        assertEquals("Please choose a file first.", answerMessage());

        File script = write("cells.xml", SCRIPT);
        browse(script);
        waitFor(() -> script.getPath().equals(impl.pathTextField.getText()));
        // With a script but empty FTP fields, the pre-active button is refused as well.
        SwingUtilities.invokeLater(() -> impl.preActiveBtn.doClick());
        assertEquals("Please fill in correct FTP information first.", answerMessage());

        // an address that is no IPv4 address is taken back when the field loses the focus
        SwingUtilities.invokeAndWait(() -> {
            for (String ip : new String[] {"127.0.0.1", "300.1.1.1"})
            {
                for (FocusListener l : impl.ipTextField.getFocusListeners())
                {
                    l.focusGained(new FocusEvent(impl.ipTextField, FocusEvent.FOCUS_GAINED));
                }
                impl.ipTextField.setText(ip);
                for (FocusListener l : impl.ipTextField.getFocusListeners())
                {
                    l.focusLost(new FocusEvent(impl.ipTextField, FocusEvent.FOCUS_LOST));
                }
            }
        });
        assertEquals("127.0.0.1", impl.ipTextField.getText());
    }

    private void open(Map<String, String> overrides) throws Exception
    {
        page = WebPage.open("batchconfig", overrides);
        // The applet's content pane holds the BatchConfigImpl as its first component.
        impl = (BatchConfigImpl) ((BatchConfigApplet) page.applet()).getContentPane().getComponent(0);
    }

    /** Browse, with the file chooser answered by the file. */
    private void browse(final File file) throws Exception
    {
        // Browse blocks until the modal chooser closes, so it is clicked later; the chooser is
        // then found, given the file and approved on the EDT.
        SwingUtilities.invokeLater(() -> impl.browseBtn.doClick());
        final JFileChooser chooser = find(waitForDialog(JFileChooser.class), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    private void answerPassword(final String password) throws Exception
    {
        final Dialog dialog = waitForDialog(JPasswordField.class);
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JPasswordField.class).setText(password);
            // The OK label comes from TraceResUtil, so the text matches the button the dialog
            // shows.
            press(dialog, TraceResUtil.getString("STR_OKButton"));
        });
    }

    private void fillFtp(final String ip) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            impl.ipTextField.setText(ip);
            impl.userTextField.setText("ftpuser");
            impl.pwTextField.setText("ftppwd");
        });
    }

    /** The MML command words the base station received since request number from. */
    private List<String> commandsSince(int from)
    {
        List<String> words = new ArrayList<String>();
        List<BaseStation.Request> requests = page.bts().requests();
        // Only MML execution requests count; each one is parsed and only its command words are
        // kept, so parameters do not affect the comparison.
        for (int i = from; i < requests.size(); i++)
        {
            if ("/api/mml/mexec".equals(requests.get(i).path))
            {
                words.add(BaseStation.Mml.parse(requests.get(i).param("mml")).words);
            }
        }
        return words;
    }

    /** The text area of the XML browser's tab with this title. */
    private JTextArea tab(String title)
    {
        JTabbedPane tabs = find(impl.panel, JTabbedPane.class);
        // indexOfTab gives -1 for a missing title, which fails the assertion with the title as its
        // message.
        int index = tabs.indexOfTab(title);
        assertTrue(title, index >= 0);
        return find((Container) tabs.getComponentAt(index), JTextArea.class);
    }

    /** An .ecf file as DecryptFile reads it: 168-byte head (random, IV, digest of the key), AES/CBC body. */
    private static byte[] encrypt(String text, String password) throws Exception
    {
        // Head layout: bytes 0–1 zero, 2–33 the 32 random bytes, 34–49 the IV, 52–83 the SHA-256
        // digest of the key, and the rest zero.
        byte[] head = new byte[168];
        byte[] rand = new byte[32];
        byte[] iv = new byte[16];
        // The random and IV bytes come from fixed formulas, so each run writes the same file.
        for (int i = 0; i < rand.length; i++)
        {
            rand[i] = (byte) (i * 7 + 1);
        }
        for (int i = 0; i < iv.length; i++)
        {
            iv[i] = (byte) (i * 3 + 5);
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(rand, "HmacSHA256"));
        // The AES key is the HMAC-SHA256 of the password keyed with the random bytes; at 32 bytes
        // it makes the cipher AES-256.
        byte[] key = mac.doFinal(password.getBytes());
        System.arraycopy(rand, 0, head, 2, 32);
        System.arraycopy(iv, 0, head, 34, 16);
        System.arraycopy(MessageDigest.getInstance("SHA-256").digest(key), 0, head, 52, 32);
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // Padding is added by hand because the cipher uses NoPadding. pad runs from 1 to 16 and
        // each pad byte holds the pad count, so text of whole blocks gains a full block; for
        // example, 123 bytes get five bytes of value 5, for 128.
        int pad = 16 - plain.length % 16;
        byte[] padded = new byte[plain.length + pad];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        for (int i = plain.length; i < padded.length; i++)
        {
            padded[i] = (byte) pad;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(padded);
        // The file is the head followed by the body.
        byte[] all = new byte[head.length + body.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(body, 0, all, head.length, body.length);
        return all;
    }

    private File write(String name, String text) throws Exception
    {
        File f = new File(dir, name);
        // Written as UTF-8, the same charset read uses, so the comparisons are exact.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
