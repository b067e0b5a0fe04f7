/*
 * Drives the batch applet's settings dialog through BatchPage and checks that its choices reach
 * the execute panel and take effect on the next run. Each test gets a fresh BatchPage in its own
 * temporary folder, which tearDown closes and deletes.
 */
package com.beldatra.lmt.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.beldatra.lmt.batch.ui.SettingDialog;
import com.beldatra.lmt.batch.util.ILMTSpinner;

/**
 * The settings dialog of the batch MML applet: the interval between commands and saving the
 * reports of succeeded commands take effect on the next run.
 */
public class BatchSettingsTest
{
    private BatchPage batch;

    @Before
    public void setUp() throws Exception
    {
        batch = new BatchPage(Files.createTempDirectory("batchset").toFile());
    }

    @After
    public void tearDown() throws Exception
    {
        batch.close();
        FileUtils.deleteDirectory(batch.dir);
    }

    @Test
    public void settingsChangeIntervalAndResultSaving() throws Exception
    {
        // The dialog is opened from the execute panel's button, and waitForWindow blocks until it
        // shows, so the lookups that follow find its components.
        batch.click(batch.execute().getSettingButton());
        final SettingDialog settings = BatchPage.waitForWindow(SettingDialog.class);
        // The interval is typed into the spinner's text-field editor on the EDT, since Swing
        // components are changed there; OK then commits it, so the assertions below read 1.
        BatchPage.onEdt(() -> {
            ((JTextField) BatchPage.find(settings, ILMTSpinner.class).getEditor()).setText("1");
            return null;
        });
        BatchPage.press(settings, "Save successful results");
        BatchPage.press(settings, "OK");
        BatchPage.waitGone(settings);
        assertEquals(1, batch.execute().getIntervals());
        assertTrue(batch.execute().isSaveSuccessReport());

        batch.script("DSP BTSVER:;\nDSP BTSVER:;");
        // Timing starts before Go: two commands with a one-second interval between them cannot
        // finish in under 1000 ms.
        long start = System.currentTimeMillis();
        batch.click(batch.execute().getGoButton());
        assertEquals("Command execution completed.", BatchPage.answer(JOptionPane.OK_OPTION));
        assertTrue("one second between the commands", System.currentTimeMillis() - start >= 1000);
        String results = new String(Files.readAllBytes(new File(batch.execute().getReportSavePath()).toPath()),
                StandardCharsets.UTF_8);
        // Counts matches by splitting: n matches give n+1 pieces, and the limit -1 keeps a
        // trailing empty piece, so "xAyA" split on "A" gives ["x","y",""] and a count of 2, one
        // per saved command result.
        assertEquals(results, 2, results.split("V100R001C00", -1).length - 1);
    }

    @Test
    public void reselectingTheResultFileKeepsItsResults() throws Exception
    {
        batch.click(batch.execute().getSettingButton());
        SettingDialog settings = BatchPage.waitForWindow(SettingDialog.class);
        BatchPage.press(settings, "Save successful results");
        BatchPage.press(settings, "OK");
        BatchPage.waitGone(settings);
        batch.script("DSP BTSVER:;");
        batch.click(batch.execute().getGoButton());
        assertEquals("Command execution completed.", BatchPage.answer(JOptionPane.OK_OPTION));
        File results = new File(batch.execute().getReportSavePath());

        batch.click(batch.execute().getSettingButton());
        settings = BatchPage.waitForWindow(SettingDialog.class);
        // The result-file button is a private field, so it is read by reflection, and
        // setAccessible lets get() succeed.
        java.lang.reflect.Field pick = SettingDialog.class.getDeclaredField("selectResultFileButton");
        pick.setAccessible(true);
        batch.click((javax.swing.JButton) pick.get(settings));
        BatchPage.choose(results);
        BatchPage.press(settings, "OK");
        BatchPage.waitGone(settings);
        // Choosing the existing result file again must neither delete nor empty it.
        assertTrue(results.exists());
        assertTrue(new String(Files.readAllBytes(results.toPath()), StandardCharsets.UTF_8).contains("V100R001C00"));
    }
}
