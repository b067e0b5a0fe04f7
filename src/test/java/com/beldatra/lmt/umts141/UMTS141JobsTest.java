package com.beldatra.lmt.umts141;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.beldatra.lmt.n141.TestPage;

import standin.BaseStation;
import standin.Test141Station;

/** The jobs of the UMTS 25.141 applet, from its start through the page and base-station stand-ins. */
public class UMTS141JobsTest
{
    /**
     * Start, test, clear and power requests are counted on this path.
     */
    private static final String PASS = "/api/bin/141binpass";

    /**
     * Stop requests and test deletes are counted on this path.
     */
    private static final String NOSEC = "/api/nosec/141binpass";

    private TestPage p;

    @Before
    public void open() throws Exception
    {
        p = new TestPage("umts141");
    }

    @After
    public void close() throws Exception
    {
        // Sets the start refusal back to 0, the value under which the page starts normally, so a
        // refusal set by one test can't reach the next.
        Test141Station.refuse("ID_RM_141TEST_START_REQUEST", 0);
        p.close();
    }

    /** Init (3 s after start) ends with the cell report; then the cell is created from the root. */
    private void createCell(String name) throws Exception
    {
        // Waits for the init to finish first, because Create Cell needs the cell report.
        p.waitOutput("Common", "MessageCode:0x26C7");
        p.menu(0, "Create Cell");
        TestPage.answer("Substantial cell", "OK");
        p.button("Start");
        TestPage.answer("Please input cell name", name, "OK");
        p.waitOutput(name, "Create " + name + " test flow succeed.");
    }

    /** Menu of the cell (row 1): link, flow; confirm; Start and name when the flow has parameters. */
    private void startTest(String link, String flow, String name, boolean params) throws Exception
    {
        p.menu(1, link, flow);
        TestPage.answer("Substantial cell", "OK");
        // Flows without parameters have no Start step, so Start is pressed only when params is
        // true.
        if (params)
        {
            p.button("Start");
        }
        TestPage.answer("Please input test item name", name, "OK");
        p.waitOutput(name, "Create " + name + " test flow succeed.");
    }

    @Test
    public void initStopsThenStartsAndTheCellReportFillsCreateCellAndWarnsOfAChange() throws Exception
    {
        String common = p.waitOutput("Common", "MessageCode:0x26C7");
        // Common must hold 0x26bc as well as the 0x26C7 just waited for.
        assertTrue(common.contains("MessageCode:0x26bc"));
        assertTrue(TestPage.requests(NOSEC, "ID_RM_141TEST_STOP_REQUEST") > 0);
        assertTrue(TestPage.requests(PASS, "ID_RM_141TEST_START_REQUEST") > 0);
        p.menu(0, "Create Cell");
        TestPage.answer("Substantial cell", "OK");
        // The Create Cell parameters come filled from the cell report: 10 in row 0 and 9613 in row
        // 2.
        assertEquals("10", p.param(0));
        assertEquals("9613", p.param(2));
        p.button("Start");
        TestPage.answer("Please input cell name", "Cell10", "OK");
        p.waitOutput("Cell10", "succeed");
        // the same cell reported again with another DL channel (byte 39: 10563 becomes 10564)
        byte[] report = BaseStation.readFrames(new File("stubs/bts/141/localcellinfo.hex")).get(0);
        report[39]++;
        // Sent straight from the base station to the applet's module, not through the page.
        BaseStation.get().send(Test141Station.MODULE, report);
        // Passes only if the applet shows its Cell Info Refreshed dialog within the ten seconds
        // waitFor allows.
        TestPage.answer("Cell Info Refreshed", "OK");
    }

    @Test
    public void cellDlAndUlFlowsRunAndTheirReportsShow() throws Exception
    {
        createCell("Cell10");
        // handle 4: the report file is written for the first test under the first cell
        startTest("ULTest", "HSDPCCH Test", "Hs", true);
        p.page.line("@send stubs/bts/141/ul_bler_report.hex");
        assertTrue(p.waitOutput("Hs", "0.300000%").contains("BLER"));
        startTest("DLTest", "ACLR", "Aclr", false);
        // One UMTS test request for each started flow, so at least two after Hs and Aclr.
        assertTrue(TestPage.requests(PASS, "ID_RM_141UMTS_TEST") >= 2);
        // an LTE report the constants table names, on the common output (handle 2)
        p.page.line("@send stubs/bts/141/ulpucch_report.hex");
        p.waitOutput("Common", "UL PUCCH Sum Ack Ratio:95.000000%");
    }

    @Test
    public void anEdpdchReportWhoseLowBitWordHasItsTopBitSetGivesAPositiveRate() throws Exception
    {
        createCell("Cell10");
        startTest("ULTest", "HSDPCCH Test", "Hs", true);
        // E-DPDCH report 50267 for handle 4: period 1000, 1000 periods, 2^31 bits in the low word
        ByteBuffer report = ByteBuffer.allocate(55);
        report.put(BaseStation.readFrames(new File("stubs/bts/141/ul_bler_report.hex")).get(0), 0, 21);
        // 0x80000000 read unsigned is 2147483648, and divided by 1000 × 1000 it gives 2147.48; a
        // signed read would give a negative rate.
        report.putShort(21, (short) 50267).putShort(29, (short) 1000).putInt(31, 1000).putInt(47, 0x80000000);
        BaseStation.get().send(Test141Station.MODULE, report.array());
        assertTrue(p.waitOutput("Hs", "bit/s").contains("= 2147.48 bit/s"));
    }

    @Test
    public void anEdchFrameOffsetAbove127IsSentUnsigned() throws Exception
    {
        createCell("Cell10");
        p.menu(1, "ULTest", "E-DCH Test");
        TestPage.answer("Substantial cell", "OK");
        // 200 is above the signed-byte top of 127, yet the request must carry Frame Offset 200.
        p.param(3, "200");
        p.button("Start");
        TestPage.answer("Please input test item name", "Edch", "OK");
        p.waitOutput("Edch", "succeed");
        assertTrue(BaseStation.get().requests().stream().anyMatch(r -> "200".equals(r.param("Frame Offset"))));
    }

    @Test
    public void modifyPowerRangConversionClearStatsAndDelete() throws Exception
    {
        createCell("Cell10");
        startTest("DLTest", "Power Rang", "Pr", true);
        // Row 2 is changed before Modify, so the modify request carries a new value.
        p.param(2, "5");
        p.button("Modify");
        TestPage.answer("Do you Modify Pr", "OK");
        p.waitOutput("Pr", "Modify Pr test flow succeed.");
        // Modify of Power Rang must send a DL power control request.
        assertTrue(TestPage.requests(PASS, "ID_NEC_DL_POWER_CTRL_REQUEST") > 0);
        // The trailing & keeps handle=4 from also matching handles such as 40.
        int stops = TestPage.requests(NOSEC, "handle=4&");
        p.button("Delete");
        TestPage.answer("delete this test flow", "OK");
        TestPage.waitFor(() -> p.output("Pr") == null, "the Pr tab to go");
        TestPage.waitFor(() -> TestPage.requests(NOSEC, "handle=4&") == stops + 1, "the stop");
        // A new DL flow after the delete; its Conversion button must send a PC request for cell
        // 10, the cell it was started under.
        startTest("DLTest", "Power Control Steps", "Pcs", true);
        p.button("Conversion");
        p.waitOutput("Pcs", "Set ULP interface FPGA circuit conversion relation succeed.");
        assertTrue("the test's cell", BaseStation.get().requests().stream().anyMatch(
                r -> "ID_NODEB_141ITEM_PC_REQUEST".equals(r.param("cmdid")) && "10".equals(r.param("LocalCellId"))));
        p.menu(1, "ULTest", "DCH Test");
        TestPage.answer("Substantial cell", "OK");
        p.button("Start");
        TestPage.answer("Please input test item name", "Dch", "OK");
        p.waitOutput("Dch", "succeed");
        // Count taken before Reset, so exactly one more clear request is expected.
        int clears = TestPage.requests(PASS, "ID_NODEB_141ITEM_RPT_CLR_REQUEST");
        p.button("Reset");
        TestPage.waitFor(() -> TestPage.requests(PASS, "ID_NODEB_141ITEM_RPT_CLR_REQUEST") == clears + 1, "reset");
        // the send is shown in the tab of the test whose handle the header carries
        p.waitOutput("Dch", "MessageCode:0x26ce");
        // clear() stops the whole 141 test context on the base station
        int stops141 = TestPage.requests(NOSEC, "ID_RM_141TEST_STOP_REQUEST");
        // A call on the page itself, not a click in the applet.
        p.page.invoke("clear");
        TestPage.waitFor(() -> TestPage.requests(NOSEC, "ID_RM_141TEST_STOP_REQUEST") == stops141 + 1, "the stop");
    }

    @Test
    public void outputPopupSelectsAllAndClears() throws Exception
    {
        createCell("Cell10");
        JTextComponent text = TestPage.find(p.applet(), com.beldatra.lmt.umts141.n141gui.N141OutputText.class,
                t -> t.getText().contains("Create Cell10"));
        // Select All must select the whole tab, which holds the Create Cell10 line.
        popup(text, "Select All");
        TestPage.waitFor(() -> text.getSelectedText() != null && text.getSelectedText().contains("Create Cell10"),
                "the selection");
        popup(text, "Remove");
        TestPage.waitFor(() -> text.getText().isEmpty(), "the cleared tab");
    }

    private static void popup(JTextComponent text, String item) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> text.dispatchEvent(new java.awt.event.MouseEvent(text,
                java.awt.event.MouseEvent.MOUSE_RELEASED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1,
                true, java.awt.event.MouseEvent.BUTTON3)));
        TestPage.waitFor(() -> TestPage.popup() != null, "the output pop-up");
        JMenuItem m = TestPage.find(TestPage.popup(), JMenuItem.class, x -> item.equals(x.getText()));
        // These items open no dialog, so the click can run and end on the event thread before the
        // waits.
        SwingUtilities.invokeAndWait(() -> m.doClick(0));
    }

    @Test
    public void aRefusedStartShowsItsCodeAndACellBeforeAnyCellReportIsRefused() throws Exception
    {
        // Closes the page opened before the test, so a new one can start under the refusal.
        p.close();
        // The start is answered with error 7, which Common shows as errorCode:0x7 with code
        // 0x26bd.
        Test141Station.refuse("ID_RM_141TEST_START_REQUEST", 7);
        p = new TestPage("umts141");
        String common = p.waitOutput("Common", "errorCode:0x7");
        assertTrue(common.contains("MessageCode:0x26bd"));
        p.close();
        // Puts back the normal start before the second page opens.
        Test141Station.refuse("ID_RM_141TEST_START_REQUEST", 0);
        // Cell reports are switched off here; the finally switches them back on for later tests.
        Test141Station.reportCells(false);
        try
        {
            p = new TestPage("umts141");
            p.waitOutput("Common", "MessageCode:0x26bc");
            p.menu(0, "Create Cell");
            TestPage.answer("Substantial cell", "OK");
            // Without a cell report, Create Cell is refused with this message and the tree keeps a
            // single row.
            TestPage.answer("NE don't report local cell information", "OK");
            assertEquals(1, TestPage.find(p.applet(), JTree.class, null).getRowCount());
        }
        finally
        {
            Test141Station.reportCells(true);
        }
    }

    @Test
    public void enterInAValueFieldKeepsTheValue() throws Exception
    {
        p.waitOutput("Common", "MessageCode:0x26C7");
        p.menu(0, "Create Cell");
        TestPage.answer("Substantial cell", "OK");
        // Row 5 is filled through the editor and Enter; the model must hold 7 afterwards.
        p.enter(5, "7");
        assertEquals("7", p.param(5));
    }

    @Test
    public void aParameterOutOfRangeIsAskedAgain() throws Exception
    {
        createCell("Cell10");
        p.menu(1, "DLTest", "Power Rang");
        TestPage.answer("Substantial cell", "OK");
        // 20000000 is above 16777215, which is 2^24 − 1, the top of the range the dialog names.
        p.param(0, "20000000");
        p.button("Start");
        // answer returns the dialog's label and text contents, so the named range can be checked.
        String said = TestPage.answer("out of range", "OK");
        assertTrue(said, said.contains("0 ~ 16777215"));
    }
}
