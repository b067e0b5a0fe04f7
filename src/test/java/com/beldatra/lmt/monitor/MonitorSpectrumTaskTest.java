package com.beldatra.lmt.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.graphics.GraphicPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

import standin.WebPage;

/**
 * FFT spectrum task (type 20603): the chart report gives the channels' range, the data report comes
 * in segments that are joined, transformed and drawn; with the repeater-interference parameters in
 * its head the task judges each channel on its own points after its test frames, stops and tells the
 * page the result.
 */
public class MonitorSpectrumTaskTest
{
    @Test
    public void fftTaskJoinsTheSegmentsAndDrawsTheSpectrumPeakAtTheTone() throws Exception
    {
        MonitorPage.get().invoke("jsCallBackCreateTask", "20603", "FFT", "34", "34", "",
                "PRIVATE_PARAM=%%Cabinet No.=0%%", "Cabinet No.=0", "ucCabinetNo--0---ucSubrackNo--60---ucSlotNo--0",
                "w34", "");
        final GraphicPanel window = MonitorPage.waitForWindow(34);
        MonitorPage.send("fft.hex");
        final XYDataset[] spectrum = new XYDataset[1];
        assertTrue(MonitorPage.waitFor(() -> (spectrum[0] = spectrumOf(window)) != null));
        int peak = 0;
        for (int i = 0; i < spectrum[0].getItemCount(0); i++)
        {
            if (spectrum[0].getYValue(0, i) > spectrum[0].getYValue(0, peak))
            {
                peak = i;
            }
            // Every point must lie within the channel range the chart report gives, 1928 to 1962.
            assertTrue(spectrum[0].getXValue(0, i) >= 1928 && spectrum[0].getXValue(0, i) <= 1962);
        }
        // The tone of the stub data sets the peak at 1939.
        assertEquals(1939, spectrum[0].getXValue(0, peak), 1e-6);
    }

    @Test
    public void repeaterCheckJudgesEachChannelAfterItsTestFramesStopsTheTaskAndTellsThePage() throws Exception
    {
        WebPage page = MonitorPage.get();
        // One smoothing frame, three test frames, energy level 10, chance level 50 and the
        // 1930–1960 range make the task a repeater check.
        page.invoke("jsCallBackCreateTask", "20603", "Repeater", "35", "35", "", "PRIVATE_PARAM=%%Cabinet No.=0%%",
                "Cabinet No.=0", "smoothFrameNum--1---testFrameNum--3---interfereEnergyLevel--10"
                        + "---interfereChanceLevel--50---StartFrequency--1930---EndFrequency--1960---ucCabinetNo--0",
                "w35", "");
        MonitorPage.waitForWindow(35);
        MonitorPage.send("repeater.hex");
        // The result reaches the page through showErrorIncludeBr. The message is checked only once
        // this call shows up.
        assertTrue(MonitorPage.waitFor(() -> page.jsCalls().toString().contains("call showErrorIncludeBr[Valid RBW is: ")));
        // only channel 0 carries the noise floor
        assertTrue(page.jsCalls().toString(), page.jsCalls().toString().contains("Channel Index0is suspected repeater"
                + " interference. interference percent is: 100.0%<br/>Channel Index1is not suspected"));
        // After judging, the task stops itself on the base station with its own handle, 35.
        assertTrue(MonitorPage.waitFor(() -> page.bts().requests().toString().contains(
                "/api/bin/monitor [cmdid=stop_monitor&handle=35&TaskId=35")));
    }

    /** The drawn spectrum of the window: the data set with points, or null. */
    private static XYDataset spectrumOf(GraphicPanel window)
    {
        for (ChartPanel chart : MonitorPage.find(window, ChartPanel.class))
        {
            XYDataset data = chart.getChart().getXYPlot().getDataset();
            // More than ten points skips empty charts and ones not yet drawn.
            if (data != null && data.getSeriesCount() > 0 && data.getItemCount(0) > 10)
            {
                return data;
            }
        }
        return null;
    }
}
