/*
 * Feeds scripts into the batch editor, then runs two checks: the whole-script syntax check and the
 * one-line check from the editor's pop-up menu. It reads back the result dialog, the gutter marks
 * and the modal answers. Command definitions come from BaseStation, and two tests reopen BatchPage
 * with another param.wlmode so that a different definition file is fetched. setUp and tearDown
 * wrap each test in a temporary folder, which is reused when a test reopens the page.
 */
package com.beldatra.lmt.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.beldatra.lmt.batch.util.SyntaxAnalyzeResultDialog;

import standin.BaseStation;

import textComponent.buffer.MarkInfo;
import textComponent.component.Editor;

/**
 * Syntax check of the whole script and of one line, against the command definitions the base
 * station serves (macro_g.ini): wrong values and missing must-give parameters are reported in the
 * result dialog, as marks in the gutter and as their tooltips.
 */
public class BatchSyntaxCheckTest
{
    private BatchPage batch;

    @Before
    public void setUp() throws Exception
    {
        batch = new BatchPage(Files.createTempDirectory("batchsyntax").toFile());
    }

    @After
    public void tearDown() throws Exception
    {
        batch.close();
        FileUtils.deleteDirectory(batch.dir);
    }

    @Test
    public void missingCommandDefinitionsAreReportedByTheSyntaxCheck() throws Exception
    {
        // The page from setUp is closed and a new one is built on the same folder, so tearDown
        // still closes the latest page and deletes that folder.
        batch.close();
        // the base station serves no macro_u.ini: nothing can be checked
        batch = new BatchPage(batch.dir, new java.util.HashMap<String, String>(java.util.Collections.singletonMap("param.wlmode", "U")));
        batch.script("DSP BTSVER:;");
        // With no definitions for mode U, the check answers with this modal message instead of the
        // result dialog.
        String failed = "Cannot check syntax as the system failed to create the macro.ini file.";
        batch.click(batch.execute().getSyntaxanalyzeButton());
        assertEquals(failed, BatchPage.answer(JOptionPane.OK_OPTION));
    }

    @Test
    public void oneCharacterFreeStringIsReportedByTheSyntaxCheck() throws Exception
    {
        batch.close();
        // a base station of mode C serves a command with a free-string parameter (data type 3)
        String macro = "[VERSION]\nVERSION=1.0.0\n[SET CELLNAME]\nmacro_code=1007\nMMLCut=SRAN\npara_num=1\n"
                + "1=NAME (Cell Name)\npara1_datatype=3\nmust_give=1\n";
        // The single definition is gzipped in memory and served at the .gz path for mode C; the
        // page is built after register so that its fetch finds the reply.
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz))
        {
            out.write(macro.getBytes("UTF-8"));
        }
        BaseStation.get().register("/interface/en/cmdtree/macro_c.ini.gz",
                req -> BaseStation.Reply.bytes(gz.toByteArray(), "application/octet-stream"));
        batch = new BatchPage(batch.dir, new java.util.HashMap<String, String>(java.util.Collections.singletonMap("param.wlmode", "C")));
        batch.script("SET CELLNAME:NAME=\"ab\";\nSET CELLNAME:NAME=a;");
        batch.click(batch.execute().getSyntaxanalyzeButton());
        SyntaxAnalyzeResultDialog result = BatchPage.waitForWindow(SyntaxAnalyzeResultDialog.class);
        JTable table = BatchPage.find(result, JTable.class);
        String rows = BatchPage.onEdt(() -> table.getRowCount() + " " + table.getValueAt(0, 0) + ": " + table.getValueAt(0, 1));
        assertTrue(rows, rows.startsWith("1 2: ") && rows.contains("NAME"));
        BatchPage.press(result, "Close");
    }

    @Test
    public void syntaxCheckReportsWrongCommands() throws Exception
    {
        batch.script("DSP BTSVER:;\nSET GTRXADMSTAT:TRXID=1,ADMSTAT=LOCK;\n"
                + "SET GTRXADMSTAT:TRXID=80,ADMSTAT=LOCK;\nRST BTS:;");
        batch.click(batch.execute().getSyntaxanalyzeButton());
        SyntaxAnalyzeResultDialog result = BatchPage.waitForWindow(SyntaxAnalyzeResultDialog.class);
        JTable table = BatchPage.find(result, JTable.class);
        // Each row becomes "line: message" plus a newline, so two rows split into two strings.
        String rows = BatchPage.onEdt(() -> {
            StringBuilder sb = new StringBuilder();
            for (int r = 0; r < table.getRowCount(); r++)
            {
                sb.append(table.getValueAt(r, 0)).append(": ").append(table.getValueAt(r, 1)).append('\n');
            }
            return sb.toString();
        });
        assertEquals(rows, 2, rows.split("\n").length);
        assertTrue(rows, rows.startsWith("3: ") && rows.contains("TRXID"));
        assertTrue(rows, rows.contains("4: ") && rows.contains("RSTTYPE"));
        BatchPage.press(result, "Close");

        final Editor editor = batch.editor().getTextArea();
        BatchPage.onEdt(() -> {
            assertTrue(batch.editor().getMarkMgr().isMarkExist(new MarkInfo(2, (short) 16384)));
            assertTrue(batch.editor().getMarkMgr().isMarkExist(new MarkInfo(3, (short) 16384)));
            assertEquals(2, batch.editor().getMarkMgr().getMarkCount((short) 16384));
            assertTrue(batch.editor().getResultMap().get(3).contains("TRXID"));
            // the one-line check of the pop-up menu, on the second (right) line
            editor.setCaretPosition(editor.getLineStartOffset(1));
            // A synthetic right-button click with the pop-up flag set makes the editor show its
            // pop-up menu, whose items are searched next.
            editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1,
                    true, MouseEvent.BUTTON3));
            return null;
        });
        JMenuItem oneLine = BatchPage.onEdt(() -> {
            for (java.awt.Component c : batch.editor().getPopupMenu().getComponents())
            {
                // The item is found by its action command rather than its label.
                if (c instanceof JMenuItem && "ANALYZEONELINE".equals(((JMenuItem) c).getActionCommand()))
                {
                    return (JMenuItem) c;
                }
            }
            return null;
        });
        // answer waits for the modal message that the check shows and closes it with OK.
        batch.click(oneLine);
        String ok = BatchPage.answer(JOptionPane.OK_OPTION);
        assertTrue(ok, ok.contains("This command is OK."));
        BatchPage.onEdt(() -> {
            editor.setCaretPosition(editor.getLineStartOffset(3));
            return null;
        });
        batch.click(oneLine);
        String message = BatchPage.answer(JOptionPane.OK_OPTION);
        assertTrue(message, message.startsWith("The command has syntactical error") && message.contains("RSTTYPE"));
    }
}
