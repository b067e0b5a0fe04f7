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

import standin.BaseStation;
import standin.WebPage;

/**
 * Frequency-scan task: the applet has the page send STR INTFDETECT, ULD FILE (IQ data, then Rx
 * power) and STP INTFDETECT and takes their replies; the base station uploads the IQ file to the
 * DSTF path, and the applet reads it and draws the main and branch spectrum. The test plays the
 * page: it runs each MML the applet hands it on the base station and hands the reply back.
 */
public class MonitorFreqScanTaskTest
{
    private static final int HANDLE = 60;

    @Test
    public void freqScanRunsItsMmlsReadsTheUploadedIqFileAndDrawsTheSpectrum() throws Exception
    {
        WebPage page = MonitorPage.get();
        String folder = new File(System.getProperty("java.io.tmpdir"), "lmt-scan").getPath() + "\\";
        page.invoke("jsCallBackCreateFreqScanTask", "FreqScan", String.valueOf(HANDLE), "PRIVATE_PARAM=%%Band=0%%",
                "Band=0", "ucCabinetNo--0---ucSubrackNo--60---ucSlotNo--0---ucScanBand--0---ucStartScanFREQ--9705"
                        + "---ucEndScanFREQ--9705---ucFilename--" + folder + "---ucFtpIP--127.0.0.1---ucFtpUser--ftp"
                        + "---ucFtpPWD--ftp---ucMode--Normal[0dBm", "w60");
        GraphicPanel window = MonitorPage.waitForWindow(HANDLE);

        List<String> handled = new ArrayList<String>();
        XYDataset spectrum = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !(spectrum != null && handled.toString().contains("STP INTFDETECT")))
        {
            String mml = nextMml(page, handled.size());
            if (mml != null)
            {
                handled.add(mml);
                answer(page, mml);
            }
            spectrum = spectrumOf(window);
            Thread.sleep(50);
        }
        assertTrue(handled.toString(), handled.get(0).startsWith("STR INTFDETECT: CN=0, SRN=60, SN=0"));
        assertTrue(handled.toString(), handled.get(1).startsWith("ULD FILE: FUNCTYPE=NODEB, SRCF=RRUIQDATA"));
        assertTrue(handled.toString(), handled.get(2).startsWith("ULD FILE: FUNCTYPE=NODEB, SRCF=RRURXPOWER"));
        assertTrue(handled.toString(), handled.get(3).startsWith("STP INTFDETECT"));
        assertTrue(spectrum != null);
        assertEquals(1941.3, peakX(spectrum, 0), 1e-9);
        assertEquals(1940.4, peakX(spectrum, 1), 1e-9);
        new File(folder + "IqData_0_0_60_9705.dat").delete();
        new File(folder + "RxPower_0_0_60_9705.dat").delete();
    }

    /** The count-th MML the applet handed the page, or null while there is none. */
    private static String nextMml(WebPage page, int count)
    {
        int seen = 0;
        for (String call : page.jsCalls())
        {
            if (call.startsWith("call javaCallBackSendSynMML["))
            {
                if (seen++ == count)
                {
                    return call.substring(call.indexOf('[') + 1, call.lastIndexOf("] -> "));
                }
            }
        }
        return null;
    }

    /** Runs the MML on the base station and hands the applet its replies, as the page does. */
    private static void answer(WebPage page, String mml)
    {
        String report = page.bts().report(BaseStation.Mml.parse(mml), 1);
        String retcode = report.contains("RETCODE = 0 ") ? "0" : "1";
        if (mml.startsWith("ULD FILE"))
        {
            page.invoke("callJAVAHandleMMLresult", mml, "retcode--" + retcode + "---sessionId--7", "false",
                    String.valueOf(HANDLE));
            page.invoke("callJAVAHandleMMLresult", mml, "retcode--" + retcode + "---Status--Success---sessionId--7",
                    "true", String.valueOf(HANDLE));
        }
        else
        {
            page.invoke("callJAVAHandleMMLresult", mml, "retcode--" + retcode, "false", String.valueOf(HANDLE));
            if (mml.startsWith("STR INTFDETECT"))
            {
                page.invoke("callJAVAHandleMMLresult", mml, "retcode--" + retcode, "true", String.valueOf(HANDLE));
            }
        }
    }

    private static double peakX(XYDataset data, int series)
    {
        int peak = 0;
        for (int i = 0; i < data.getItemCount(series); i++)
        {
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
            if (data != null && data.getSeriesCount() > 1 && data.getItemCount(0) > 100)
            {
                return data;
            }
        }
        return null;
    }
}
