/*
 * Opens the channel-state monitor page with WebPage and drives the applet's combo boxes and
 * buttons on the EDT. It then polls the applet's fields from the test thread until the query
 * settles. One test reads the drawn channel states of a working TRX; the other checks that
 * monitoring stops after three failed queries. ball and colour look into a Trx's channel panels,
 * and waitFor polls with a ten-second limit.
 */
package com.beldatra.lmt.btsmaintenance.channelforgsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import standin.WebPage;

/**
 * The GSM channel-state monitor as "stubs/run channelstate" starts it: cells and TRXs from LST GTRX,
 * channel states from DSP GTRXCHNSTAT (stubs/bts/gsm/gtrxchnstat.txt through standin.GsmChannelStation).
 */
public class MonitChannelStateAppletTest
{
    private WebPage page;

    @After
    public void tearDown()
    {
        // page stays null if open threw, and then close is skipped.
        if (page != null)
        {
            page.close();
        }
    }

    @Test
    public void monitorChannelStatesOfChosenCellAndTrx() throws Exception
    {
        final MonitChannelStateApplet applet = open();
        assertEquals(3, applet.cellComboBox.getItemCount());
        // The cell list has three entries, the second of which is cell "0"; its TRX at index 1 is
        // TRX_A0.
        assertEquals("0", applet.cellComboBox.getItemAt(1).toString());
        choose(applet, 1, 1);
        assertEquals("TRX_A0", applet.trxComboBox.getSelectedItem().toString());

        SwingUtilities.invokeAndWait(() -> applet.startButton.doClick());
        // The test waits until a table exists and Stop is enabled before reading resultList.
        waitFor(() -> applet.table != null && applet.stopButton.isEnabled());

        assertEquals(1, applet.resultList.size());
        Trx trx = applet.resultList.get(0);
        assertEquals("CELL_A", trx.getCellName());
        // channel 1 is an SDCCH8 with eight sub-channels, channel 5 locked, channel 6 a working PDTCH
        assertEquals(8, ball(trx, 1, -1).getParent().getComponentCount());
        assertEquals(Color.BLUE, colour(ball(trx, 5, 0)));
        assertEquals(Color.GREEN, colour(ball(trx, 6, 0)));
        assertTrue(ball(trx, 6, 0).getTipStr(), ball(trx, 6, 0).getTipStr().contains("UL TBF Num:2\nDL TBF Num:3\n"));

        SwingUtilities.invokeAndWait(() -> applet.stopButton.doClick());
        assertTrue(applet.startButton.isEnabled());
    }

    @Test
    public void monitorStopsAfterThreeFailedQueries() throws Exception
    {
        final MonitChannelStateApplet applet = open();
        // TRX_B4 is listed by LST GTRX but has no channels: DSP GTRXCHNSTAT answers an error retcode
        choose(applet, 2, 3);
        SwingUtilities.invokeAndWait(() -> applet.startButton.doClick());
        // Start already gives the first failure; two refreshes bring the count to 2 and then 3.
        // Each pass waits for the count and for Refresh to be enabled before clicking.
        for (int i = 1; i < 3; i++)
        {
            final int failures = i;
            waitFor(() -> applet.mmlExceptionTimes == failures && applet.refreshButton.isEnabled());
            SwingUtilities.invokeAndWait(() -> applet.refreshButton.doClick());
        }
        // After the third failure the monitor stops by itself, which re-enables Start.
        waitFor(() -> applet.startButton.isEnabled());

        assertTrue(applet.errorLable.getText(), applet.errorLable.getText().endsWith(" : The TRX is not activated."));
        assertFalse(applet.stopButton.isEnabled());
        assertEquals("", applet.refreshCountDownLabel.getText());
        assertEquals(3, applet.mmlExceptionTimes);
    }

    private MonitChannelStateApplet open() throws Exception
    {
        page = WebPage.open("channelstate");
        return (MonitChannelStateApplet) page.applet();
    }

    private static void choose(final MonitChannelStateApplet applet, final int cell, final int trx) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            applet.cellComboBox.setSelectedIndex(cell);
            applet.trxComboBox.setSelectedIndex(trx);
        });
    }

    /** The ball of the channel's sub-channel (-1: the first one). */
    private static MonitorChannelApplet.ColorBall ball(Trx trx, int channel, int sub)
    {
        // Component 1 of a channel's panel is the panel of sub-channel balls.
        JPanel balls = (JPanel) trx.channels[channel].getComponent(1);
        for (Component c : balls.getComponents())
        {
            MonitorChannelApplet.ColorBall b = (MonitorChannelApplet.ColorBall) c;
            // A negative sub matches the first ball, so a caller can reach the ball panel without
            // knowing any sub-channel ID.
            if (sub < 0 || b.getSubChanID() == sub)
            {
                return b;
            }
        }
        throw new AssertionError("no sub-channel " + sub + " in channel " + channel);
    }

    private static Color colour(MonitorChannelApplet.ColorBall ball)
    {
        // The ball is sized and painted into an off-screen RGB image, which works without showing
        // it; the pixel at (3, 3) lies inside the 10×10 area, away from its border.
        BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        ball.setSize(10, 10);
        ball.paint(img.getGraphics());
        return new Color(img.getRGB(3, 3));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Polls every 50 ms for up to 10 seconds; the final empty invokeAndWait lets events
        // already queued on the EDT run before the caller's assertions.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }
}
