package com.beldatra.lmt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.graphics.GraphicPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

import standin.WebPage;

/**
 * Frequency-scan task: the applet has the page run STR INTFDETECT, ULD FILE (IQ data, then Rx
 * power) and STP INTFDETECT on the base station and hand back their reports; the base station
 * uploads the IQ file of the scanned frequency to the DSTF path, and the applet reads it and draws
 * the main and branch spectrum around that frequency.
 */
public class MonitorFreqScanTaskTest
{
    /**
     * Used as the task's handle, the window id looked up by waitForWindow, and, as "w60", the
     * page's window name.
     */
    private static final int HANDLE = 60;

    @Test
    public void freqScanRunsItsMmlsReadsTheUploadedIqFileAndDrawsTheSpectrum() throws Exception
    {
        WebPage page = MonitorPage.get();
        // The scan's ucFilename points here, so the IQ and Rx-power files land in this folder;
        // both are deleted at the end.
        File folder = new File(System.getProperty("java.io.tmpdir"), "lmt-scan");
        page.invoke("jsCallBackCreateFreqScanTask", "FreqScan", String.valueOf(HANDLE), "PRIVATE_PARAM=%%Band=0%%",
                "Band=0", "ucCabinetNo--0---ucSubrackNo--60---ucSlotNo--0---ucScanBand--0---ucStartScanFREQ--9640"
                        + "---ucEndScanFREQ--9640---ucFilename--" + folder + "---ucFtpIP--127.0.0.1---ucFtpUser--ftp"
                        + "---ucFtpPWD--ftp---ucMode--Normal[0dBm", "w60");
        GraphicPanel window = MonitorPage.waitForWindow(HANDLE);

        XYDataset spectrum = null;
        // A drawn spectrum alone is not enough: STP INTFDETECT is handed over after the upload, so
        // the loop also waits for it, for up to 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !(spectrum != null && mmls(page).toString().contains("STP INTFDETECT")))
        {
            spectrum = spectrumOf(window);
            Thread.sleep(50);
        }
        List<String> mmls = mmls(page);
        // Checked by position, so the order STR, ULD IQ data, ULD Rx power, STP is part of what is
        // tested.
        assertTrue(mmls.toString(), mmls.get(0).startsWith("STR INTFDETECT: CN=0, SRN=60, SN=0"));
        assertTrue(mmls.toString(), mmls.get(1).startsWith("ULD FILE: FUNCTYPE=NODEB, SRCF=RRUIQDATA"));
        assertTrue(mmls.toString(), mmls.get(2).startsWith("ULD FILE: FUNCTYPE=NODEB, SRCF=RRURXPOWER"));
        assertTrue(mmls.toString(), mmls.get(3).startsWith("STP INTFDETECT"));
        assertTrue(spectrum != null);
        // Series 0 is the main branch and series 1 the other branch; each peaks at its own
        // frequency.
        assertEquals(1928.3, peakX(spectrum, 0), 1e-9);
        assertEquals(1927.4, peakX(spectrum, 1), 1e-9);
        // The uploaded files are named after the scan's numbers and frequency 9640.
        new File(folder, "IqData_0_0_60_9640.dat").delete();
        new File(folder, "RxPower_0_0_60_9640.dat").delete();
    }

    /** The MMLs the applet handed the page to run. */
    private static List<String> mmls(WebPage page)
    {
        List<String> mmls = new ArrayList<String>();
        for (String call : page.jsCalls())
        {
            if (call.startsWith("call javaCallBackSendSynMML["))
            {
                // Keeps only the MML between the first '[' and the last "] -> ", so a ']' inside
                // the MML survives.
                mmls.add(call.substring(call.indexOf('[') + 1, call.lastIndexOf("] -> ")));
            }
        }
        return mmls;
    }

    private static double peakX(XYDataset data, int series)
    {
        int peak = 0;
        for (int i = 0; i < data.getItemCount(series); i++)
        {
            // Strictly greater, so on a tie the first highest point wins.
            if (data.getYValue(series, i) > data.getYValue(series, peak))
            {
                peak = i;
            }
        }
        return data.getXValue(series, peak);
    }

    private static XYDataset spectrumOf(GraphicPanel window)
    {
        for (ChartPanel chart : MonitorPage.find(window, ChartPanel.class))
        {
            XYDataset data = chart.getChart().getXYPlot().getDataset();
            // More than one series and over 100 points picks the spectrum chart over the window's
            // other charts.
            if (data != null && data.getSeriesCount() > 1 && data.getItemCount(0) > 100)
            {
                return data;
            }
        }
        return null;
    }
}
