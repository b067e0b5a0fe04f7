/*
 * Creates offline scan windows with an auto-save path whose extension selects what is saved, then
 * feeds a report frame and reads both the chart and the saved file. The first test replays
 * offlinescan.hex and checks six drawn levels and the CSV. The second resends that file's first
 * frame under its own handle and compares the end of the .mmf with the expected frame bytes.
 */
package com.beldatra.lmt.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.graphics.GraphicPanel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

import standin.BaseStation;

/**
 * GSM offline scan (type 5002): each report's packed RX levels are unpacked and drawn at the
 * frequencies the task's begin frequency and resolution give (900.0 MHz in 200 kHz steps), and
 * saved to the task's auto-save file: the levels to a .csv, the scan frame to an .mmf.
 */
public class MonitorOfflineScanTaskTest
{
    @Test
    public void offlineScanTaskDrawsTheRxLevelsOverTheScannedFrequenciesAndSavesThem() throws Exception
    {
        File saved = File.createTempFile("offlinescan", ".csv");
        MonitorPage.get().invoke("jsCallBackCreateTask", "5002", "OfflineScan", "33", "33", saved.getPath(),
                "PRIVATE_PARAM=%%Begin=900.0%%", "Begin=900.0", "BeginFrequency--9000---EndFrequency--9010---RWB--0",
                "w33", "");
        final GraphicPanel window = MonitorPage.waitForWindow(33);
        MonitorPage.send("offlinescan.hex");
        final XYDataset[] levels = new XYDataset[1];
        assertTrue(MonitorPage.waitFor(() -> (levels[0] = levelsOf(window)) != null));
        double[] x = new double[6];
        double[] y = new double[6];
        for (int i = 0; i < 6; i++)
        {
            x[i] = levels[0].getXValue(0, i);
            y[i] = levels[0].getYValue(0, i);
        }
        // The frequencies step 0.2 MHz from 900.0, so point 5 lies at 900.0 + 5 × 0.2 = 901.0. The
        // levels fall by one per point, from -60 to -65.
        assertArrayEquals(new double[] { 900.0, 900.2, 900.4, 900.6, 900.8, 901.0 }, x, 1e-9);
        assertArrayEquals(new double[] { -60, -61, -62, -63, -64, -65 }, y, 0);
        String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        // The CSV holds names and values in double quotes, so the test looks for the quoted column
        // name and the last level.
        assertTrue(text, text.contains("\"m_RxLevel_Max5\"") && text.contains("\"-65\""));
        saved.delete();
    }

    @Test
    public void offlineScanTaskSavesTheScanFrameToAnMmfFile() throws Exception
    {
        File saved = File.createTempFile("offlinescan", ".mmf");
        MonitorPage.get().invoke("jsCallBackCreateTask", "5002", "OfflineScanMmf", "37", "37", saved.getPath(),
                "PRIVATE_PARAM=%%Begin=900.0%%", "Begin=900.0",
                "LocellId--3---TrxId--1---ChanNo--2---BeginFrequency--9000---EndFrequency--9010---RWB--0", "w37", "");
        MonitorPage.waitForWindow(37);
        // Takes the first frame recorded in the file, read relative to the working directory.
        byte[] frame = BaseStation.readFrames(new File("stubs/bts/monitor/offlinescan.hex")).get(0);
        // Byte 3 is overwritten with 37, the handle this task was created with, so that the frame
        // is routed to this window.
        frame[3] = 37;
        MonitorPage.get().bts().send("monitor", frame);
        assertTrue(MonitorPage.waitFor(() -> saved.length() > 0));
        // ISO-8859-1 maps each byte to one char, so the file and the expected bytes compare byte
        // for byte as text.
        String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.endsWith(new String(BaseStation.hex("23280006CA8B63C67B63C26B63BE5B63BA4B63B63B63"),
                StandardCharsets.ISO_8859_1)));
        saved.delete();
    }

    private static XYDataset levelsOf(GraphicPanel window)
    {
        for (ChartPanel chart : MonitorPage.find(window, ChartPanel.class))
        {
            XYDataset data = chart.getChart().getXYPlot().getDataset();
            // Exactly six points marks the scan chart; charts with any other count are skipped.
            if (data != null && data.getSeriesCount() > 0 && data.getItemCount(0) == 6)
            {
                return data;
            }
        }
        return null;
    }
}
