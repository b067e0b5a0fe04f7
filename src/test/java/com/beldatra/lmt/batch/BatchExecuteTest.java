/*
 * Runs scripts against the BaseStation singleton and checks both the applet's dialogs and the MML
 * requests the station recorded. Requests recorded before a test are skipped using the count kept
 * in sentBefore, and sent() returns only the mml parameters of later /api/mml/mexec requests. Go
 * is clicked through BatchPage, so the confirmation, error and completion boxes can be answered
 * from the test thread in the order the run shows them. Results are read back from the execute
 * panel, the editor's marks, and the log and report files the panel names.
 */
package com.beldatra.lmt.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.beldatra.lmt.batch.util.ConfirmInfoDialog;

import standin.BaseStation;
import textComponent.buffer.MarkInfo;

/**
 * Running a script on the base-station stand-in: every command sent through the MML service in
 * All mode (the must-be-confirmed one after the confirmation, the password encrypted), a failed
 * command's path (error dialog, error mark, failed-command log, result file), the breakpoint
 * mode, and the harmless mistakes the run refuses (no ';', empty range).
 */
public class BatchExecuteTest
{
    private BatchPage batch;

    /**
     * Number of mexec requests already recorded when the test started; sent() skips that many.
     */
    private int sentBefore;

    @Before
    public void setUp() throws Exception
    {
        batch = new BatchPage(Files.createTempDirectory("batchexec").toFile());
        // Taken after the page opens, so anything sent while it starts up is not counted.
        sentBefore = sent().size();
    }

    @After
    public void tearDown() throws Exception
    {
        batch.close();
        FileUtils.deleteDirectory(batch.dir);
    }

    @Test
    public void executeAllSendsEveryCommand() throws Exception
    {
        batch.script("DSP BTSVER:;\nSET GTRXADMSTAT:TRXID=1,ADMSTAT=LOCK;\nRST BTS:RSTTYPE=SOFT;\n"
                + "SET USERPWD:USERNAME=\"admin\",PWD=\"secret1\";\nDSP GTRXADMSTAT:TRXID=1;");
        // Go is queued on the event thread; the confirmation dialog it opens is waited for next.
        batch.click(batch.execute().getGoButton());
        ConfirmInfoDialog confirm = BatchPage.waitForWindow(ConfirmInfoDialog.class);
        BatchPage.press(confirm, "OK");
        // Once confirmed, all five commands run before the completion message.
        assertEquals("Command execution completed.", BatchPage.answer(JOptionPane.OK_OPTION));

        assertEquals("Succeeded 5, Failed 0", batch.execute().getTotalResult().trim());
        List<String> sent = sent();
        assertEquals(5, sent.size());
        // Each sent command carries a leading session comment with a numeric id.
        assertTrue(sent.get(0), sent.get(0).matches("/\\*MML Session=\\d+\\*/DSP BTSVER:;"));
        String pwd = sent.get(3);
        // The password value reaches the station as 512 upper-case hex characters rather than
        // "secret1".
        assertTrue(pwd, pwd.matches(".*SET USERPWD:USERNAME=\"admin\",PWD=\"[0-9A-F]{512}\";"));
        // Asks the station directly whether TRXID 1 now reports LOCK, which shows the SET took
        // effect there.
        assertTrue(batch.page.bts().report(BaseStation.Mml.parse("DSP GTRXADMSTAT:TRXID=1;"), 0).contains("LOCK"));
    }

    @Test
    public void failedCommandIsMarkedAndLogged() throws Exception
    {
        // The station answers the SET on TRXID 9 with RETCODE 3, as the report check below
        // expects.
        batch.script("SET GTRXADMSTAT:TRXID=9,ADMSTAT=LOCK;\nDSP BTSVER:;");
        batch.click(batch.execute().getGoButton());
        java.awt.Window error = BatchPage.waitFor(JOptionPane.class);
        assertEquals("Execution failed. Do you want to continue?",
                BatchPage.find(error, JOptionPane.class).getMessage());
        // Yes lets the run go on to the second line after the failure.
        BatchPage.press(error, "Yes");
        assertEquals("Command execution completed.", BatchPage.answer(JOptionPane.OK_OPTION));

        assertEquals("Succeeded 1, Failed 1", batch.execute().getTotalResult().trim());
        assertTrue(BatchPage.onEdt(() -> batch.editor().getMarkMgr().isMarkExist(new MarkInfo(0, (short) 1))));
        String log = read(batch.execute().getLogFileName());
        // The log entry is numbered by the failed command's position, (1) for the first.
        assertTrue(log, log.contains(" (1) SET GTRXADMSTAT:TRXID=9,ADMSTAT=LOCK;"));
        String results = read(batch.execute().getReportSavePath());
        assertTrue(results, results.contains("RETCODE = 3  The object does not exist."));
        // The report holds the failure but not the successful DSP BTSVER.
        assertFalse(results, results.contains("DSP BTSVER"));
    }

    @Test
    public void breakpointModeWaitsAtBreakpoint() throws Exception
    {
        batch.script("DSP BTSVER:;\nDSP GTRXADMSTAT:TRXID=0;\nDSP BTSVER:;");
        BatchPage.onEdt(() -> {
            // Sets the breakpoint on line index 1, the second command.
            batch.editor().getKeyListenerImplement().setBreakPointMarker(1);
            return null;
        });
        batch.click(BatchPage.find(batch.execute(), javax.swing.JRadioButton.class, "Breakpoint"));
        batch.click(batch.execute().getGoButton());
        // The run has stopped once one command is sent and Go is enabled again.
        BatchPage.waitUntil(() -> sent().size() == 1 && batch.execute().getGoButton().isEnabled());
        // The pause gives a run that did not stop time to send more, so the count check can catch
        // it.
        BatchPage.sleep(300);
        assertEquals("held at the breakpoint", 1, sent().size());
        // The second Go runs the remaining two commands, making three in all.
        batch.click(batch.execute().getGoButton());
        assertEquals("Command execution completed.", BatchPage.answer(JOptionPane.OK_OPTION));
        assertEquals(3, sent().size());
    }

    @Test
    public void harmlessMistakesAreRefused() throws Exception
    {
        // The second line lacks ';', and the message counts lines from 1.
        batch.script("DSP BTSVER:;\nDSP BTSVER:");
        batch.click(batch.execute().getGoButton());
        String message = BatchPage.answer(JOptionPane.OK_OPTION);
        assertEquals("The command line does not end with a semicolon, Line: 2.", message);

        batch.script("DSP BTSVER:;\nDSP GTRXADMSTAT:TRXID=2;\nDSP BTSVER:;");
        batch.click(BatchPage.find(batch.execute(), javax.swing.JRadioButton.class, "Range:"));
        batch.click(batch.execute().getGoButton());
        // Range mode with empty From and To fields refuses to run, and nothing is sent.
        assertEquals("No range is specified.", BatchPage.answer(JOptionPane.OK_OPTION));
        assertEquals(0, sent().size());

        // the range 2..2 runs the second line only
        BatchPage.onEdt(() -> {
            // The range fields are private, so field() reaches them by reflection.
            field("fmLineField").setText("2");
            field("toLineField").setText("2");
            return null;
        });
        batch.click(batch.execute().getGoButton());
        assertEquals("Command execution completed.", BatchPage.answer(JOptionPane.OK_OPTION));
        assertEquals(1, sent().size());
        assertTrue(sent().get(0).endsWith("DSP GTRXADMSTAT:TRXID=2;"));
    }

    @Test
    public void lineWithTwoInlineCommentsIsSkipped() throws Exception
    {
        // The first line has two inline comments and is skipped; only the second line reaches the
        // station.
        batch.script("DSP /*a*/BTSVER:/*b*/;\nDSP GTRXADMSTAT:TRXID=1;");
        batch.click(batch.execute().getGoButton());
        assertEquals("Command execution completed.", BatchPage.answer(JOptionPane.OK_OPTION));
        assertEquals(1, sent().size());
        assertTrue(sent().get(0).endsWith("DSP GTRXADMSTAT:TRXID=1;"));
    }

    @Test
    public void commandRefusedByFailedAuthenticationCountsAsFailed() throws Exception
    {
        // The default page is closed and replaced, in the same folder, by one whose getPublicKey
        // callback setting is "Fail".
        batch.close();
        batch = new BatchPage(batch.dir, new java.util.HashMap<String, String>(
                java.util.Collections.singletonMap("js.javaCallBack_getPublicKey", "Fail")));
        // sent() subtracts sentBefore itself, so it is reset to 0 first; otherwise the new
        // baseline would be cut short by the old one.
        sentBefore = 0;
        sentBefore = sent().size();
        batch.script("DSP BTSVER:;");
        batch.click(batch.execute().getGoButton());
        // The security-failure box comes first, then the per-command error box with only OK.
        assertTrue(BatchPage.answer(JOptionPane.OK_OPTION).startsWith("Failed to prepare security environment."));
        java.awt.Window error = BatchPage.waitFor(JOptionPane.class);
        assertEquals("Execution failed.", BatchPage.find(error, JOptionPane.class).getMessage());
        BatchPage.press(error, "OK");
        assertEquals("Command execution completed.", BatchPage.answer(JOptionPane.OK_OPTION));

        assertEquals("Succeeded 0, Failed 1", batch.execute().getTotalResult().trim());
        // The command counts as failed without any request reaching the station.
        assertEquals(0, sent().size());
    }

    private JTextField field(String name) throws Exception
    {
        // getDeclaredField looks only at the panel's runtime class, so that class itself must
        // declare the field.
        Field f = batch.execute().getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (JTextField) f.get(batch.execute());
    }

    /** The MML commands the base station got from this test. */
    private List<String> sent()
    {
        List<String> mml = new ArrayList<String>();
        for (BaseStation.Request r : new ArrayList<BaseStation.Request>(BaseStation.get().requests()))
        {
            if ("/api/mml/mexec".equals(r.path))
            {
                // Keeps only the mml parameter of each mexec request, in recorded order.
                mml.add(r.param("mml"));
            }
        }
        // Math.min keeps the cut inside the list when it holds fewer requests than the baseline.
        return mml.subList(Math.min(sentBefore, mml.size()), mml.size());
    }

    private static String read(String path) throws Exception
    {
        // Log and report files are read as UTF-8.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
