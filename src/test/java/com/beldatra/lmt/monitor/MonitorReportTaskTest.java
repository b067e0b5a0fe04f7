package com.beldatra.lmt.monitor;

import static com.beldatra.lmt.monitor.MonitorPage.HEAD;
import static com.beldatra.lmt.monitor.MonitorPage.create;
import static com.beldatra.lmt.monitor.MonitorPage.lines;
import static com.beldatra.lmt.monitor.MonitorPage.linesOf;
import static com.beldatra.lmt.monitor.MonitorPage.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.util.graphics.GraphicPanel;
import com.beldatra.lmt.util.resource.TraceResUtil;

import org.junit.Test;

import standin.BaseStation;
import standin.WebPage;

/**
 * Report tasks of the monitoring applet, one per monitor type: the page creates the task, the base
 * station sends the report frames of stubs/bts/monitor/, and the task's chart draws the values its
 * adapter computes (one line a value, in the order the adapter builds them).
 */
public class MonitorReportTaskTest
{
    @Test
    public void cpuTaskDrawsTheUsageOfEachCpu() throws Exception
    {
        // lines waits until there are 3 lines and the last one has 5 points; each line is then
        // checked in the order the chart added it.
        double[][] lines = run(768, 1, "cpu", 3, 5);
        assertArrayEquals(new double[] { 35, 40, 38, 45, 42 }, lines[0], 0);
        assertArrayEquals(new double[] { 50, 60, 55, 52, 58 }, lines[1], 0);
        assertArrayEquals(new double[] { 20, 22, 25, 21, 30 }, lines[2], 0);
    }

    @Test
    public void temperatureTaskLeavesOutTheBranchNotMeasured() throws Exception
    {
        double[][] lines = run(770, 2, "temperature", 3, 4);
        assertArrayEquals(new double[] { 41, 42, 42, 43 }, lines[0], 0);
        assertArrayEquals(new double[] { 52, 53, 55, 54 }, lines[2], 0);
    }

    @Test
    public void outputPowerTaskShowsNothingForAPowerNotMeasured() throws Exception
    {
        double[][] lines = run(771, 3, "outputpower", 2, 4);
        assertArrayEquals(new double[] { 430, 432, 429, 431 }, lines[0], 0);
        assertTrue(Double.isNaN(lines[1][2]));
    }

    @Test
    public void boardRtwpTaskDrawsEachRxBranch() throws Exception
    {
        double[][] lines = run(773, 4, "rtwp", 2, 4);
        assertArrayEquals(new double[] { -1050, -1046, -1049, -1052 }, lines[0], 0);
        assertArrayEquals(new double[] { -1048, -1051, -1047, -1050 }, lines[1], 0);
    }

    @Test
    public void transportFluxTaskDrawsTheRatesOfItsSubResult() throws Exception
    {
        double[][] lines = run(774, 14, "transflux", 4, 4);
        assertArrayEquals(new double[] { 96000, 96800, 97600, 98400 }, lines[2], 0);
    }

    @Test
    public void oamTaskDrawsTheLossMeasurement() throws Exception
    {
        double[][] lines = run(775, 5, "oam", 4, 4);
        assertArrayEquals(new double[] { 1000, 1010, 1020, 1030 }, lines[0], 0);
    }

    @Test
    public void transportAutoSetupTaskDrawsTheUserPlaneRates() throws Exception
    {
        double[][] lines = run(776, 6, "autosetup", 4, 4);
        assertArrayEquals(new double[] { 8000, 8100, 8200, 8300 }, lines[2], 0);
    }

    @Test
    public void pppoeTaskDrawsEachCounter() throws Exception
    {
        double[][] lines = run(777, 7, "pppoe", 8, 4);
        assertArrayEquals(new double[] { 64000, 64003, 64006, 64009 }, lines[2], 0);
    }

    @Test
    public void ipsecTaskDrawsEachRate() throws Exception
    {
        double[][] lines = run(778, 8, "ipsec", 3, 4);
        assertArrayEquals(new double[] { 280, 282, 284, 286 }, lines[1], 0);
    }

    @Test
    public void ipOnlineTaskDrawsEachCounter() throws Exception
    {
        double[][] lines = run(779, 9, "iponline", 3, 4);
        assertArrayEquals(new double[] { 400, 401, 402, 403 }, lines[0], 0);
    }

    @Test
    public void streamTaskDrawsEachTraffic() throws Exception
    {
        double[][] lines = run(780, 10, "stream", 3, 4);
        assertArrayEquals(new double[] { 120, 123, 126, 129 }, lines[2], 0);
    }

    @Test
    public void ipClockGatherTaskJoinsTheHighAndLowWords() throws Exception
    {
        double[][] lines = run(781, 11, "ipclock", 4, 4);
        // The test sees only the joined values: 150, then up by 5 a point.
        assertArrayEquals(new double[] { 150, 155, 160, 165 }, lines[0], 0);
    }

    @Test
    public void gsmOnlineScanTaskUnpacksTheRxLevelsOfEachFrequency() throws Exception
    {
        double[][] lines = run(5003, 17, "onlinescan", 8, 3);
        assertArrayEquals(new double[] { -60, -61, -62 }, lines[0], 0);
        assertArrayEquals(new double[] { -65, -66, -67 }, lines[1], 0);
        assertArrayEquals(new double[] { -90, -90, -90 }, lines[7], 0);
    }

    @Test
    public void gsmCodecModeTestTaskDrawsTheChannelAndSequence() throws Exception
    {
        double[][] lines = run(5005, 18, "codecmode", 5, 3);
        assertArrayEquals(new double[] { 3, 3, 3 }, lines[2], 0);
        assertArrayEquals(new double[] { 20, 21, 22 }, lines[4], 0);
    }

    @Test
    public void upchScanTaskDrawsThePowerOverTheFrequency() throws Exception
    {
        double[][] lines = run(20601, 12, "upch", 2, 6);
        assertArrayEquals(new double[] { 200, 203, 206, 209, 212, 215 }, lines[0], 0);
    }

    @Test
    public void clockTaskDrawsTheFrequencyDiscrimination() throws Exception
    {
        // Made directly because create always passes HEAD and a cabinet parameter, while this task
        // needs its own private parameter and a test-type head.
        MonitorPage.get().invoke("jsCallBackCreateTask", "20701", "Clock", "13", "13", "",
                "PRIVATE_PARAM=%%Test Type=Frequency Discrimination%%", "", "TestType--Frequency Discrimination---x--0",
                "w13", "");
        // Handle 13 is mapped to a shown window before clock.hex is sent.
        MonitorPage.waitForWindow(13);
        send("clock.hex");
        assertArrayEquals(new double[] { 3, -2, 5, 1, -4 }, lines(13, 1, 5)[0], 0);
    }

    @Test
    public void pollTaskDrawsWhatTheBaseStationAnswersEachCycle() throws Exception
    {
        // A poll passes no handle and no stub file; its window is found by the title CpuPoll and
        // its values come from the base station's answers on each cycle.
        MonitorPage.get().invoke("jsCallBackstartPoll", "768", "CpuPoll", "cmdid--768", "",
                "PRIVATE_PARAM=%%Cabinet No.=0%%", "", HEAD, "w0", "1");
        // A one-element array lets the lambda hand out what it read, since a lambda captures only
        // effectively final locals.
        final double[][][] lines = new double[1][][];
        MonitorPage.waitFor(() -> {
            try
            {
                lines[0] = linesOf(MonitorPage.window("CpuPoll"));
            }
            catch (Exception e)
            {
                // window(String) declares Exception, which a BooleanSupplier cannot throw.
                throw new IllegalStateException(e);
            }
            return lines[0] != null && lines[0].length > 1 && lines[0][1].length >= 3;
        });
        assertEquals(30, lines[0][0][0], 0);
        assertEquals(33, lines[0][0][1], 0);
        assertEquals(52, lines[0][1][2], 0);
    }

    @Test
    public void sameParametersAreReportedAsCreatedTwice() throws Exception
    {
        WebPage page = MonitorPage.get();
        create(768, 15, HEAD);
        // The create just above ensures a type 768 task with HEAD exists in any test order; the
        // same type and head then get the sameParamCrt text, while cabinet 1 gets null.
        assertEquals(TraceResUtil.getString("sameParamCrt"), page.invoke("jsCallBackIsTaskCreated", "768", HEAD));
        assertNull(page.invoke("jsCallBackIsTaskCreated", "768", "ucCabinetNo--1---ucSubrackNo--0---ucSlotNo--2"));
    }

    @Test
    public void abortFromTheBaseStationStopsTheTaskAndTellsWhy() throws Exception
    {
        WebPage page = MonitorPage.get();
        final GraphicPanel window = create(768, 16, HEAD);
        // task abort (code 3560) for handle 16, return code 1 at byte 20
        page.bts().send("monitor", BaseStation.hex("0DE80010000E" + "0000000000000000000000000000" + "00000001"));
        // press with null clicks the first button found in the abort's dialog.
        MonitorPage.press(MonitorPage.waitForDialog(), null);
        // Return code 1 reaches the base station as a geterrormsg request.
        assertTrue(MonitorPage.waitFor(() -> page.bts().requests().toString().contains("/api/geterrormsg [errcode=1")));
        // Status 2 is the one the stop in MonitorTaskControlTest also waits for.
        assertTrue(MonitorPage.waitFor(() -> window.getTaskVec().get(0).getTaskStatus() == 2));
    }

    /**
     * Creates the task of the type with that handle, sends the report file and returns the values
     * of its chart's lines once each line has the count of points.
     */
    private static double[][] run(int type, int handle, String file, int lineCount, int points) throws Exception
    {
        // Every task made here gets HEAD: cabinet 0, subrack 0, slot 2.
        create(type, handle, HEAD);
        send(file + ".hex");
        return lines(handle, lineCount, points);
    }
}
