package com.beldatra.lmt.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.graphics.GraphicPanel;

import java.io.File;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;

/**
 * AAS antenna pattern (type 8192) from the page's data: both directions' horizontal and vertical
 * patterns are drawn on the polar chart, each sample clamped to -5000..0 (0.01 dB) and shifted by
 * 5000 to a positive radius; the report is saved to the task's auto-save file.
 */
public class MonitorAasTaskTest
{
    @Test
    public void aasTaskDrawsBothDirectionsPatternsClampedToTheRangeAndSavesThem() throws Exception
    {
        // the task's auto-save target; it stays empty until the report is saved
        File saved = File.createTempFile("aas", ".mmf");
        MonitorPage.get().invoke("jsCallCreateAASTask", "8192", "AAS", "40", "40",
                "1;4;-100,-300,-6000,200;-200,-400,-800,-1200;2;4;-150,-350,-950,-1550;-250,-450,-850,-1250;2",
                saved.getPath(),
                "PRIVATE_PARAM=%%Cell=0%%", "Cell=0", "ucCabinetNo--0", "w40", "");
        GraphicPanel window = MonitorPage.waitForWindow(40);
        XYDataset pattern = null;
        for (ChartPanel chart : MonitorPage.find(window, ChartPanel.class))
        {
            if (chart.getChart().getPlot() instanceof PolarPlot)
            {
                pattern = ((PolarPlot) chart.getChart().getPlot()).getDataset();
            }
        }
        assertNotNull(pattern);
        assertEquals(4, pattern.getSeriesCount());
        double[] horizontal = new double[4];
        double[] verticalZ = new double[4];
        for (int i = 0; i < 4; i++)
        {
            // series 0 is the first sample list, series 3 the last
            horizontal[i] = pattern.getYValue(0, i);
            verticalZ[i] = pattern.getYValue(3, i);
        }
        // -100 + 5000 = 4900; -6000 is clamped to -5000, giving 0; 200 is clamped to 0, giving
        // 5000
        assertArrayEquals(new double[] { 4900, 4700, 0, 5000 }, horizontal, 0);
        // all within -5000..0, so only the shift applies: -250 + 5000 = 4750
        assertArrayEquals(new double[] { 4750, 4550, 4150, 3750 }, verticalZ, 0);
        assertTrue(MonitorPage.waitFor(() -> saved.length() > 0));
        saved.delete();
    }
}
