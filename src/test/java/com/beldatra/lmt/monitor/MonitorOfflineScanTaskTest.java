package com.beldatra.lmt.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.graphics.GraphicPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/**
 * GSM offline scan (type 5002): each report's packed RX levels are unpacked and drawn at the
 * frequencies the task's begin frequency and resolution give (900.0 MHz in 200 kHz steps).
 */
public class MonitorOfflineScanTaskTest
{
    @Test
    public void offlineScanTaskDrawsTheRxLevelsOverTheScannedFrequencies() throws Exception
    {
        MonitorPage.get().invoke("jsCallBackCreateTask", "5002", "OfflineScan", "33", "33", "",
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
        assertArrayEquals(new double[] { 900.0, 900.2, 900.4, 900.6, 900.8, 901.0 }, x, 1e-9);
        assertArrayEquals(new double[] { -60, -61, -62, -63, -64, -65 }, y, 0);
    }

    private static XYDataset levelsOf(GraphicPanel window)
    {
        for (ChartPanel chart : MonitorPage.find(window, ChartPanel.class))
        {
            XYDataset data = chart.getChart().getXYPlot().getDataset();
            if (data != null && data.getSeriesCount() > 0 && data.getItemCount(0) == 6)
            {
                return data;
            }
        }
        return null;
    }
}
