/*
 * Runs the LTE 141 applet end to end through TestPage, on a new page named n141 that is opened
 * before each test and closed after it. Each test drives the tree menus, buttons and dialogs as a
 * user would. It then checks the output tabs and the requests the base station got on the
 * 141binpass path. Request counts are taken before an action and compared after it, so requests
 * left by earlier tests don't matter. Clicks run later on the event thread, so results are awaited
 * by polling the tab text or the counts.
 */
package com.beldatra.lmt.n141;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the LTE 36.141 applet, from its start through the page and base-station stand-ins. */
public class N141JobsTest
{
    /**
     * Every request counted here is looked up on this path; a request counts when its text or body
     * holds the searched words.
     */
    private static final String PASS = "/api/bin/141binpass";

    /**
     * A new page for each test, so the tree, the tabs and the handles start afresh.
     */
    private TestPage p;

    @Before
    public void open() throws Exception
    {
        p = new TestPage("n141");
    }

    @After
    public void close() throws Exception
    {
        p.close();
    }

    @Test
    public void createCellSendsTheSetupAndShowsTheConfirm() throws Exception
    {
        // Counting first keeps the check at exactly one more setup, however many setups earlier
        // tests left on the base station.
        int before = TestPage.requests(PASS, "cmdid=ID_141TEST_CELL_SETUP_REQ");
        p.createCell("CellA");
        String out = p.waitOutput("CellA", "Create CellA test flow succeed.");
        assertTrue(out.contains("MessageCode:0x75000002"));
        assertEquals(before + 1, TestPage.requests(PASS, "cmdid=ID_141TEST_CELL_SETUP_REQ"));
    }

    @Test
    public void dlAndUlTestsRunOnACellAndThePucchReportIsDecoded() throws Exception
    {
        p.createCell("Cell0");
        p.waitOutput("Cell0", "succeed");
        // handle 2: the report file is written for the first test under the first cell
        p.startTest("ULTest", "PUCCH Test", "Pucch");
        p.waitOutput("Pucch", "Create Pucch test flow succeed.");
        // The report is pushed in through the page's command line; finding the ratio in the Pucch
        // tab shows it reached that test and not another.
        p.page.line("@send stubs/bts/141/ulpucch_report.hex");
        String report = p.waitOutput("Pucch", "UL PUCCH Sum Ack Ratio:95.000000%");
        assertTrue(report.contains("MessageCode:0x75000010"));
        p.startTest("DLTest", "EVM", "Evm");
        p.waitOutput("Evm", "Create Evm test flow succeed.");
        // Only checks that some DL setup went out, with no count taken before it.
        assertTrue(TestPage.requests(PASS, "cmdid=ID_141TEST_DL_SETUP_REQ") > 0);
    }

    @Test
    public void modifyClearStatsAndDeleteAUlTest() throws Exception
    {
        p.createCell("Cell0");
        p.waitOutput("Cell0", "succeed");
        p.startTest("ULTest", "PRACH Test", "Prach");
        p.waitOutput("Prach", "Create Prach test flow succeed.");
        int clears = TestPage.requests(PASS, "ID_141TEST_EXFLOW_REQ");
        p.button("Reset");
        // Reset shows nothing in the tab, so the test waits for the clear request count to rise by
        // one.
        TestPage.waitFor(() -> TestPage.requests(PASS, "ID_141TEST_EXFLOW_REQ") == clears + 1, "clear stats");
        // Sets row 1 straight in the table model, after cancelling any open editor, so Modify
        // reads the new value.
        p.param(1, "5");
        p.button("Modify");
        TestPage.answer("Do you Modify Prach", "OK");
        p.waitOutput("Prach", "Modify Prach test flow succeed.");
        // The stop for this test is matched by its handle, so deletes of other tests are not
        // counted.
        int stops = TestPage.requests(PASS, "ID_141TEST_DELETE_REQ&handle=2");
        p.button("Delete");
        TestPage.answer("delete this test flow", "OK");
        TestPage.waitFor(() -> p.output("Prach") == null, "the Prach tab to go");
        TestPage.waitFor(() -> TestPage.requests(PASS, "ID_141TEST_DELETE_REQ&handle=2") == stops + 1, "the stop");
        // With the Prach row gone, two rows are left in the tree.
        assertEquals(2, TestPage.find(p.applet(), JTree.class, null).getRowCount());
    }

    @Test
    public void enterInAValueFieldKeepsTheValue() throws Exception
    {
        p.menu(0, "Create Cell");
        TestPage.answer("Substantial cell", "OK");
        // Unlike param, enter goes through the cell editor and Enter, so this checks that the
        // value survives the editor's commit.
        p.enter(6, "2");
        assertEquals("2", p.param(6));
    }

    @Test
    public void outputPopupSavesTheTabAsTxt() throws Exception
    {
        p.createCell("Cell0");
        p.waitOutput("Cell0", "succeed");
        JTextComponent text = TestPage.find(p.applet(), com.beldatra.lmt.n141.n141gui.N141OutputText.class,
                t -> t.getText().contains("Create Cell0"));
        // A right-button release flagged as a pop-up trigger, which is the event the output text
        // opens its menu on.
        SwingUtilities.invokeAndWait(() -> text.dispatchEvent(new java.awt.event.MouseEvent(text,
                java.awt.event.MouseEvent.MOUSE_RELEASED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1,
                true, java.awt.event.MouseEvent.BUTTON3)));
        TestPage.waitFor(() -> TestPage.popup() != null, "the output pop-up");
        JMenuItem save = TestPage.find(TestPage.popup(), JMenuItem.class, m -> "Save".equals(m.getText()));
        // Save opens a modal chooser, so it is clicked later; invokeAndWait would block the test
        // thread until the chooser closed.
        SwingUtilities.invokeLater(() -> save.doClick(0));
        File target = new File(System.getProperty("java.io.tmpdir"), "n141-save-" + System.nanoTime());
        // A one-slot array, so the lambda can hand out the chooser it finds.
        JFileChooser[] chooser = new JFileChooser[1];
        TestPage.waitFor(() -> (chooser[0] = chooser()) != null, "the save dialog");
        SwingUtilities.invokeAndWait(() -> {
            chooser[0].setSelectedFile(target);
            chooser[0].approveSelection();
        });
        // The applet adds .txt to the chosen name, so the file is looked for under the target path
        // plus .txt.
        File saved = new File(target.getPath() + ".txt");
        TestPage.waitFor(saved::isFile, "the saved file");
        String content = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(content.contains("Create Cell0 test flow succeed."));
        // Deleted so that repeated runs leave no files in the temp folder.
        saved.delete();
    }

    /**
     * Returns the file chooser inside a showing dialog, or null while none is up, so waitFor can
     * poll it.
     */
    private static JFileChooser chooser()
    {
        javax.swing.JDialog d = TestPage.dialog("");
        return d == null ? null : TestPage.find(d, JFileChooser.class, null);
    }

    @Test
    public void stopStopsEveryRunningTestAndF1AsksForHelp() throws Exception
    {
        p.createCell("Cell0");
        p.waitOutput("Cell0", "succeed");
        int stops = TestPage.requests(PASS, "ID_141TEST_DELETE_REQ&handle=1");
        // The page's stop call ends the running tests; only the cell with handle 1 runs here, so
        // one delete with that handle is expected.
        p.page.invoke("stop");
        TestPage.waitFor(() -> TestPage.requests(PASS, "ID_141TEST_DELETE_REQ&handle=1") == stops + 1, "the stop");
        assertTrue(com.beldatra.lmt.n141.view.N141ViewApplet.HANDLETEXTMAP.isEmpty());
        JTree tree = TestPage.find(p.applet(), JTree.class, null);
        // F1 pressed on the tree must reach the page as a help call that carries this help id.
        SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(new java.awt.event.KeyEvent(tree,
                java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_F1,
                java.awt.event.KeyEvent.CHAR_UNDEFINED)));
        assertTrue(p.page.jsCalls().stream().anyMatch(c -> c.contains("appletCallF1Help[n141_help_0001]")));
    }
}
