package com.beldatra.lmt.n141;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Test141Station;

/** The harmless mistakes the LTE 36.141 applet checks for, and a setup the base station refuses. */
public class N141MistakesTest
{
    private TestPage p;

    @Before
    public void open() throws Exception
    {
        p = new TestPage("n141");
    }

    @After
    public void close() throws Exception
    {
        // Runs even when a test fails midway, so a refusal code never reaches the next test.
        Test141Station.refuse("ID_141TEST_CELL_SETUP_REQ", 0);
        p.close();
    }

    @Test
    public void aRefusedCellSetupShowsTheErrorCodeAndCanBeStartedAgain() throws Exception
    {
        // The output of Cell0 must show this code as ReturnCode:0x1234.
        Test141Station.refuse("ID_141TEST_CELL_SETUP_REQ", 0x1234);
        p.createCell("Cell0");
        String out = p.waitOutput("Cell0", "Create Cell0 test flow failed.");
        assertTrue(out.contains("ReturnCode:0x1234"));
        assertTrue(out.contains("NE return failed."));
        // With the refusal cleared, pressing Start again lets the same flow succeed.
        Test141Station.refuse("ID_141TEST_CELL_SETUP_REQ", 0);
        p.button("Start");
        p.waitOutput("Cell0", "Create Cell0 test flow succeed.");
    }

    @Test
    public void aCellIdAlreadyUsedIsRefused() throws Exception
    {
        p.createCell("Cell0");
        p.waitOutput("Cell0", "succeed");
        p.menu(0, "Create Cell");
        TestPage.answer("Substantial cell", "OK");
        p.button("Start");
        TestPage.answer("Local Cell ID alread exist", "OK");
        assertEquals(null, p.output("Cell0-2"));
    }

    @Test
    public void aParameterOutOfRangeOrARefusedOrUsedNameIsAskedAgain() throws Exception
    {
        p.createCell("Cell0");
        p.waitOutput("Cell0", "succeed");
        p.menu(0, "Create Cell");
        TestPage.answer("Substantial cell", "OK");
        p.param(0, "300");
        p.button("Start");
        // answer returns the dialog's text, so the whole message can be checked.
        String said = TestPage.answer("out of range", "OK");
        assertTrue(said, said.contains("Param Local Cell ID out of range(0 ~ 255)"));
        p.param(0, "1");
        p.button("Start");
        // refused characters do not reach the field: the name is empty
        TestPage.answer("Please input cell name", "Cell;1", "OK");
        TestPage.answer("Flow name can not empty", "OK");
        // Cell0 is already taken by the first flow, so it is refused before Cell1 succeeds.
        TestPage.answer("Please input cell name", "Cell0", "OK");
        TestPage.answer("Flow name alread exist", "OK");
        TestPage.answer("Please input cell name", "Cell1", "OK");
        p.waitOutput("Cell1", "Create Cell1 test flow succeed.");
    }

    @Test
    public void anRbLengthNotMadeOf2And3And5IsRefused() throws Exception
    {
        p.createCell("Cell0");
        p.waitOutput("Cell0", "succeed");
        p.menu(1, "ULTest", "PUSCH Test");
        TestPage.answer("Substantial cell", "OK");
        // 7 is prime, so it cannot be built from the factors 2, 3 and 5.
        p.param(6, "7");
        p.button("Start");
        TestPage.answer("RB length param error", "OK");
        // A refused length leaves no output for the PUSCH flow.
        assertEquals(null, p.output("Cell0-PUSCH Test"));
    }
}
