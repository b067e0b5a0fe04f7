/*
 * Runs the Find and Replace dialogs against a fixed three-line script whose third line has a
 * lowercase name, TRXID=11 and UNLOCK, so each option changes what matches. Option presses toggle
 * state that carries over between searches in the same dialog, so their order matters: Match Case
 * is pressed once to turn it on and again to turn it off. Buttons are pressed through
 * BatchPage.press, and completion messages are answered from the test thread.
 */
package com.beldatra.lmt.batch;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.beldatra.lmt.batch.ui.FindDialog;
import com.beldatra.lmt.batch.ui.ReplaceDialog;

import textComponent.component.Editor;

/**
 * The Find (Ctrl+F) and Replace (Ctrl+H) dialogs of the batch MML editor: case, whole word,
 * wildcards, upwards, replace, replace all in the whole text and in the selected text.
 */
public class BatchFindReplaceTest
{
    /**
     * Offsets asserted below are computed from this string, so it must stay identical to the
     * editor text set in setUp.
     */
    private static final String SCRIPT = "SET GTRXADMSTAT:TRXID=1,ADMSTAT=LOCK;\n"
            + "DSP GTRXADMSTAT:TRXID=1;\n" + "SET gtrxadmstat:TRXID=11,ADMSTAT=UNLOCK;";

    private BatchPage batch;

    @Before
    public void setUp() throws Exception
    {
        batch = new BatchPage(Files.createTempDirectory("batchfind").toFile());
        batch.script(SCRIPT);
    }

    @After
    public void tearDown() throws Exception
    {
        batch.close();
        FileUtils.deleteDirectory(batch.dir);
    }

    @Test
    public void findAndReplaceInScript() throws Exception
    {
        final Editor editor = batch.editor().getTextArea();
        batch.ctrlKey(KeyEvent.VK_F);
        final FindDialog find = BatchPage.waitForWindow(FindDialog.class);
        BatchPage.onEdt(() -> {
            find.getFindTextFiled().setText("gtrxadmstat");
            editor.setCaretPosition(0);
            return null;
        });
        // With Match Case on, only the lowercase name on the third line matches.
        BatchPage.press(find, "Match Case");
        BatchPage.press(find, "Find Next");
        assertEquals("gtrxadmstat", selected(editor));
        // The cast unboxes the Integer so that assertEquals(long, long) is chosen rather than an
        // ambiguous overload.
        assertEquals(SCRIPT.indexOf("gtrxadmstat"), (int) BatchPage.onEdt(() -> editor.getSelectionStart()));
        BatchPage.press(find, "Find Next");
        // A second Find Next past the last match shows the completion message instead of wrapping
        // around.
        assertEquals("Searching is completed.", BatchPage.answer(JOptionPane.OK_OPTION));

        // whole word: "1" is found in TRXID=1 of the second line, upwards from the third; not in 11
        BatchPage.onEdt(() -> {
            find.getFindTextFiled().setText("1");
            return null;
        });
        // This second press turns Match Case back off.
        BatchPage.press(find, "Match Case");
        BatchPage.press(find, "Match Whole Word Only");
        BatchPage.press(find, "Up");
        BatchPage.press(find, "Find Next");
        // The +6 skips "TRXID=" and lands on the digit. Whole word rejects the "1" inside 11, and
        // searching upward reaches line two before line one.
        assertEquals(SCRIPT.indexOf("TRXID=1;") + 6, (int) BatchPage.onEdt(() -> editor.getSelectionStart()));

        // wildcards: * is any text, ? one character
        BatchPage.onEdt(() -> {
            // "?" takes the single digit 1, and "*" spans " GTRXADMSTAT:TRXID".
            find.getFindTextFiled().setText("DSP*=?;");
            editor.setCaretPosition(0);
            return null;
        });
        BatchPage.press(find, "Use Wildcards");
        // Down undoes the Up chosen earlier, so the search runs forward from offset 0.
        BatchPage.press(find, "Down");
        BatchPage.press(find, "Find Next");
        assertEquals("DSP GTRXADMSTAT:TRXID=1;", selected(editor));
        // Cancel closes Find before Replace is opened with Ctrl+H.
        BatchPage.press(find, "Cancel");

        // replace all LOCK (whole word, not UNLOCK) in the whole text
        BatchPage.onEdt(() -> {
            editor.setCaretPosition(0);
            return null;
        });
        batch.ctrlKey(KeyEvent.VK_H);
        final ReplaceDialog replace = BatchPage.waitForWindow(ReplaceDialog.class);
        BatchPage.onEdt(() -> {
            replace.getFindTextFiled().setText("LOCK");
            replace.getReplaceTextFiled().setText("SHUTDOWN");
            return null;
        });
        // The Replace dialog keeps its own options, so whole word has to be turned on again here.
        BatchPage.press(replace, "Match Whole Word Only");
        BatchPage.press(replace, "Replace All");
        assertEquals("The replacement is completed.", BatchPage.answer(JOptionPane.OK_OPTION));
        // Only "=LOCK;" on the first line changes; UNLOCK keeps its text.
        assertEquals(SCRIPT.replace("=LOCK;", "=SHUTDOWN;"), batch.text());

        // find, then replace one by one: the first TRXID is found, replaced, the next one found
        BatchPage.onEdt(() -> {
            replace.getFindTextFiled().setText("TRXID");
            replace.getReplaceTextFiled().setText("trxid");
            return null;
        });
        BatchPage.press(replace, "Find Next");
        BatchPage.press(replace, "Replace");
        // After Replace, the next TRXID is selected, while exactly one occurrence has turned
        // lowercase.
        assertEquals("TRXID", selected(editor));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of matches; one "trxid" gives two pieces, hence 1.
        assertEquals(1, batch.text().split("trxid", -1).length - 1);
        BatchPage.press(replace, "Cancel");

        // replace all in the selected text (the last line) only
        BatchPage.onEdt(() -> {
            // Selects from the start of the third line to the end of the text, so Replace All
            // works only inside the selection.
            editor.select(editor.getLineStartOffset(2), editor.getText().length());
            return null;
        });
        batch.ctrlKey(KeyEvent.VK_H);
        // The returned window is not kept; the earlier replace reference is used again for the
        // fields.
        BatchPage.waitForWindow(ReplaceDialog.class);
        BatchPage.onEdt(() -> {
            replace.getFindTextFiled().setText("ADMSTAT");
            replace.getReplaceTextFiled().setText("X");
            return null;
        });
        BatchPage.press(replace, "Replace All");
        assertEquals("Replacement in the selected text completed.", BatchPage.answer(JOptionPane.OK_OPTION));
        String[] lines = batch.text().split("\n");
        assertEquals("SET GTRXADMSTAT:trxid=1,ADMSTAT=SHUTDOWN;", lines[0]);
        // The first line's ADMSTAT lies outside the selection. Inside it, the lowercase
        // gtrxadmstat is not a whole-word match, so only "ADMSTAT=" changes.
        assertEquals("whole words only, still chosen", "SET gtrxadmstat:TRXID=11,X=UNLOCK;", lines[2]);
        BatchPage.press(replace, "Cancel");
        // Compares against the text captured before Cancel was pressed.
        assertEquals("Ctrl+H then Cancel deletes nothing", String.join("\n", lines), batch.text());
    }

    private static String selected(Editor editor) throws Exception
    {
        // The selected text is read on the event thread through onEdt.
        return BatchPage.onEdt(() -> editor.getSelectedText());
    }
}
