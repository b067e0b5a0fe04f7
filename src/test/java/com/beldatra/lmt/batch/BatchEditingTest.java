/*
 * Drives the batch editor through BatchPage, with a fresh temporary folder for each test, by
 * sending Swing mouse and key events to the Editor and reading back its text and marks. Buttons
 * that open modal dialogs are clicked later on the event thread. The test thread then handles the
 * file chooser or message box, so each click must come before its matching choose or answer call.
 * Checks on editor state run inside onEdt blocks. The ecf helper builds an encrypted script file,
 * and item finds pop-up entries by their action command.
 */
package com.beldatra.lmt.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.beldatra.lmt.batch.ui.CmdEditorPanel;

import textComponent.buffer.MarkInfo;
import textComponent.component.Editor;
import textComponent.component.MarkComponent;

/**
 * Script editing in the batch MML applet: save as, new, open, undo / redo, the pop-up menu's
 * copy and paste, Ctrl+M and breakpoints by Ctrl+F2 and by a click in the gutter.
 */
public class BatchEditingTest
{
    /**
     * Platform line separator. Saving and Ctrl+M write it, while the editor text keeps "\n", so
     * the expected strings mix both.
     */
    private static final String NL = System.getProperty("line.separator");

    private BatchPage batch;

    @Before
    public void setUp() throws Exception
    {
        // BatchPage also makes this folder the page's cookie path, so saved and decrypted files
        // land in it.
        batch = new BatchPage(Files.createTempDirectory("batchedit").toFile());
    }

    @After
    public void tearDown() throws Exception
    {
        // The page is closed first; the folder is then removed with everything the test wrote into
        // it.
        batch.close();
        FileUtils.deleteDirectory(batch.dir);
    }

    @Test
    public void scriptIsSavedOpenedAndEdited() throws Exception
    {
        // The script uses "\n" breaks; the saved file checked below is expected to have NL in
        // their place.
        batch.script("DSP BTSVER:;\nRST BTS:RSTTYPE=SOFT;");
        batch.click(batch.execute().getSaveFileButton());
        // "a" has no extension; the save appends ".txt", which is why a.txt is the file checked
        // next.
        BatchPage.choose(new File(batch.dir, "a"));
        // answer presses OK and returns the box's message, so the save confirmation text is
        // checked here.
        assertEquals("Save successfully.", BatchPage.answer(JOptionPane.OK_OPTION));
        File saved = new File(batch.dir, "a.txt");
        assertEquals("DSP BTSVER:;" + NL + "RST BTS:RSTTYPE=SOFT;",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        batch.click(batch.execute().getNewFileButton());
        // New empties the editor; waiting for that keeps the Open click from racing it.
        BatchPage.waitUntil(() -> batch.editor().getTextArea().getText().isEmpty());
        batch.click(batch.execute().getOpenFileButton());
        BatchPage.choose(saved);
        // Reading the file back gives "\n" breaks again, even though the file holds NL ones.
        BatchPage.waitUntil(() -> batch.text().equals("DSP BTSVER:;\nRST BTS:RSTTYPE=SOFT;"));

        final CmdEditorPanel panel = batch.editor();
        final Editor editor = panel.getTextArea();
        BatchPage.onEdt(() -> {
            // Opening a file resets undo, so the paste below is the only edit that can be undone.
            assertFalse("history cleared on open", editor.canUndo());
            // the pop-up menu shows on the first right-click; copy the selected word and paste it
            editor.select(0, 3);
            // A right-button click with popupTrigger true. dispatchEvent delivers it at once on
            // this thread, so the menu is already showing at the next check.
            editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1,
                    true, MouseEvent.BUTTON3));
            JPopupMenu menu = panel.getPopupMenu();
            assertTrue("pop-up menu showing", menu.isShowing());
            // Entries are matched by action command as they stand ("COPY", "PAST"). item returns
            // null when nothing matches, so a changed command fails here with a
            // NullPointerException.
            item(menu, "COPY").doClick();
            // The caret is put at the end, so the paste appends the copied "DSP" after the final
            // ';'.
            editor.setCaretPosition(editor.getText().length());
            editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1,
                    true, MouseEvent.BUTTON3));
            item(menu, "PAST").doClick();
            assertEquals("DSP BTSVER:;\nRST BTS:RSTTYPE=SOFT;DSP", editor.getText());
            return null;
        });
        BatchPage.onEdt(() -> {
            // One undo removes the whole paste and one redo restores it, so the paste counts as a
            // single edit.
            textComponent.util.SafeUtil.undo(editor);
            assertEquals("DSP BTSVER:;\nRST BTS:RSTTYPE=SOFT;", editor.getText());
            textComponent.util.SafeUtil.redo(editor);
            assertEquals("DSP BTSVER:;\nRST BTS:RSTTYPE=SOFT;DSP", editor.getText());

            // Ctrl+M opens a blank line above the caret line; Ctrl+F2 sets a breakpoint on it
            editor.setCaretPosition(editor.getLineStartOffset(1) + 2);
            key(editor, KeyEvent.VK_M);
            assertEquals("DSP BTSVER:;\n" + NL + "RST BTS:RSTTYPE=SOFT;DSP", editor.getText());
            key(editor, KeyEvent.VK_F2);
            // The check is for line index 2 with mark kind 2, the same kind the gutter presses
            // below toggle.
            assertTrue(panel.getMarkMgr().isMarkExist(new MarkInfo(2, (short) 2)));

            // a click in the gutter beside the first line sets a breakpoint there, a second clears it
            MarkComponent gutter = BatchPage.find(panel, MarkComponent.class);
            // A left press at (3, 2) falls beside the first line. A press toggles the mark, so the
            // same event twice sets it and then clears it.
            gutter.dispatchEvent(new MouseEvent(gutter, MouseEvent.MOUSE_PRESSED, 0, 0, 3, 2, 1, false));
            assertTrue(panel.getMarkMgr().isMarkExist(new MarkInfo(0, (short) 2)));
            gutter.dispatchEvent(new MouseEvent(gutter, MouseEvent.MOUSE_PRESSED, 0, 0, 3, 2, 1, false));
            // Once the gutter mark is cleared, only the Ctrl+F2 mark of kind 2 remains.
            assertEquals(1, panel.getMarkMgr().getMarkCount((short) 2));
            return null;
        });
    }

    @Test
    public void encryptedScriptIsOpenedWithPassword() throws Exception
    {
        File ecf = new File(batch.dir, "s.ecf");
        // The script in the file ends with "\r\n"; the editor is expected to show it as "\n".
        Files.write(ecf.toPath(), ecf("DSP BTSVER:;\r\n", "pass1234"));
        batch.click(batch.execute().getOpenFileButton());
        BatchPage.choose(ecf);
        // Waits for the first showing non-frame window that holds a password field, which is the
        // prompt to fill in.
        java.awt.Window pw = BatchPage.waitFor(javax.swing.JPasswordField.class);
        BatchPage.onEdt(() -> {
            BatchPage.find(pw, javax.swing.JPasswordField.class).setText("pass1234");
            return null;
        });
        BatchPage.press(pw, "OK");
        // Waiting on the text covers the decryption and loading that follow the OK press.
        BatchPage.waitUntil(() -> batch.text().equals("DSP BTSVER:;\n"));
        // script.txt is the entry name that ecf() zips the script under.
        assertFalse("the decrypted copy is removed", new File(batch.dir, "script.txt").exists());
    }

    @Test
    public void failedSaveAsStaysUnsavedWhenTheRetryIsCancelled() throws Exception
    {
        batch.script("DSP BTSVER:;");
        assertTrue(new File(batch.dir, "d.txt").mkdir());
        final Editor editor = batch.editor().getTextArea();
        // The pop-up is opened and its SAVE item looked up in one event-thread call. The click
        // itself is queued afterwards, so the dialogs it opens can be answered here.
        JMenuItem saveAs = BatchPage.onEdt(() -> {
            editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1,
                    true, MouseEvent.BUTTON3));
            return item(batch.editor().getPopupMenu(), "SAVE");
        });
        batch.click(saveAs);
        // "d" becomes d.txt, a folder: the write fails and the save dialog opens again
        BatchPage.choose(new File(batch.dir, "d"));
        // OK dismisses the failure message, and the save dialog then opens again.
        BatchPage.answer(JOptionPane.OK_OPTION);
        java.awt.Window again = BatchPage.waitFor(javax.swing.JFileChooser.class);
        BatchPage.onEdt(() -> {
            // Cancelling the retry must leave the script unsaved, which the final isIsNeedSave
            // check confirms.
            BatchPage.find(again, javax.swing.JFileChooser.class).cancelSelection();
            return null;
        });
        BatchPage.waitGone(again);
        assertTrue(BatchPage.onEdt(() -> batch.editor().isIsNeedSave()));
    }

    /**
     * An encrypted script as DecryptFile reads it: a 168-byte head (random salt, IV, SHA-256 of the
     * key), then the zipped script encrypted with AES/CBC, the key being HMAC-SHA256(password, salt).
     */
    private static byte[] ecf(String script, String password) throws Exception
    {
        // The script is zipped in memory as one entry.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(zip))
        {
            z.putNextEntry(new java.util.zip.ZipEntry("script.txt"));
            z.write(script.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        // The cipher runs without padding, so the zip is zero-padded up to a multiple of 16. For
        // example, a 130-byte zip becomes (130 + 15) / 16 * 16 = 144 bytes.
        byte[] plain = java.util.Arrays.copyOf(zip.toByteArray(), (zip.size() + 15) / 16 * 16);
        // The whole head is filled with random bytes. Only the salt, IV and key-digest slices are
        // given meaning below; the other bytes stay random.
        byte[] head = new byte[168];
        new java.security.SecureRandom().nextBytes(head);
        // The salt is head bytes 2 to 33 and the IV is bytes 34 to 49, so both reach the file
        // inside the random head.
        byte[] salt = java.util.Arrays.copyOfRange(head, 2, 34);
        byte[] iv = java.util.Arrays.copyOfRange(head, 34, 50);
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(salt, "HmacSHA256"));
        // The salt is the HMAC key and the password is the message; the 32-byte result is used
        // directly as the AES key.
        byte[] key = mac.doFinal(password.getBytes());
        // The SHA-256 of the key is written into head bytes 52 to 83.
        System.arraycopy(java.security.MessageDigest.getInstance("SHA-256").digest(key), 0, head, 52, 32);
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                new javax.crypto.spec.IvParameterSpec(iv));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(head);
        // The file is the 168-byte head followed by ciphertext as long as the padded zip.
        out.write(c.doFinal(plain));
        return out.toByteArray();
    }

    private static JMenuItem item(JPopupMenu menu, String command)
    {
        for (java.awt.Component c : menu.getComponents())
        {
            // Matches on the action command, not on the visible text.
            if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand()))
            {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    private static void key(Editor editor, int keyCode)
    {
        // Only a KEY_PRESSED event with Ctrl held is sent; no typed or released event follows.
        editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK, keyCode, KeyEvent.CHAR_UNDEFINED));
    }
}
