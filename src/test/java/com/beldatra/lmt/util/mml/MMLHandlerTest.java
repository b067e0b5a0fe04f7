/*
 * Runs MMLHandler against a BaseStation started once for the class on a free port. MML actions are
 * registered by command name there. The callback's error code, report and message are recorded in
 * calls. The tests expect exactly one callback before execMML returns: code 0 with a parsed
 * report, code 1 with the report and the station's description, or code 4 with a message key and
 * no report.
 */
package com.beldatra.lmt.util.mml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.BaseStation;

public class MMLHandlerTest {

    private static BaseStation bts;

    private final List<Object[]> calls = new ArrayList<Object[]>();

    @BeforeClass
    public static void startBaseStation() throws Exception {
        bts = BaseStation.start(0, new File("stubs/bts"), 2000);
        bts.registerMml("LST UTILCELL", new BaseStation.MmlAction() {
            public String run(BaseStation.Mml cmd) {
                // The row is built from CELLID, so CELLID=3 yields "cell_3" in column 1 of the
                // first value row.
                return "Cell information\n----------------\nCell ID  Cell Name\n"
                        + cmd.param("CELLID") + "        cell_" + cmd.param("CELLID") + "\n(Number of results = 1)";
            }
        });
        bts.registerMml("BLK UTILCELL", new BaseStation.MmlAction() {
            public String run(BaseStation.Mml cmd) throws Exception {
                // The failure's code 17 becomes the report's return code, and its text becomes the
                // callback's error message.
                throw new BaseStation.MmlFailure(17, "Cell " + cmd.param("CELLID") + " does not exist");
            }
        });
    }

    private void exec(int port, String mml) {
        MMLHandler handler = new MMLHandler(false, "127.0.0.1", port, "sid0001", mml, "csrf0001");
        handler.setCallBack(new MMLCallBack() {
            public void callBack(int errorCode, MMLReport report, String errorMessage) {
                calls.add(new Object[] { errorCode, report, errorMessage });
            }
        });
        handler.execMML();
    }

    @Test
    public void executedCommandGivesItsParsedReportBeforeExecReturns() {
        exec(bts.port(), "LST UTILCELL:CELLID=3;");

        assertEquals(1, calls.size());
        assertEquals(0, calls.get(0)[0]);
        MMLReport report = (MMLReport) calls.get(0)[1];
        assertEquals(0L, report.getRetCode());
        assertTrue(report.getRptStrs().contains("%%LST UTILCELL:CELLID=3;%%"));
        assertEquals("cell_3", report.getValues().get(0).get(1));
    }

    @Test
    public void horizontalTableWithAnEqualsSignInACellKeepsItsColumns() {
        // This action is added to the class-wide station from within the test; its cell holds '='
        // to check that the row is not read as name=value.
        bts.registerMml("DSP UTILCELL", new BaseStation.MmlAction() {
            public String run(BaseStation.Mml cmd) {
                return "Cell information\n----------------\nCell ID  Cell Name\n4        a=b\n(Number of results = 1)";
            }
        });
        exec(bts.port(), "DSP UTILCELL:CELLID=4;");

        MMLReport report = (MMLReport) calls.get(0)[1];
        assertEquals("a=b", report.getValues().get(0).get(1));
    }

    @Test
    public void failedCommandGivesCodeOneWithTheReportAndTheStationsDescription() {
        exec(bts.port(), "BLK UTILCELL:CELLID=9;");

        assertEquals(1, calls.size());
        assertEquals(1, calls.get(0)[0]);
        MMLReport report = (MMLReport) calls.get(0)[1];
        assertNotNull(report);
        assertEquals(17L, report.getRetCode());
        assertEquals("Cell 9 does not exist", calls.get(0)[2]);
    }

    @Test
    public void refusedConnectionGivesTheConnFailedKeyAndNoReport() throws Exception {
        // The socket is opened and closed at once to get a port that nothing listens on, so the
        // connection is refused.
        ServerSocket s = new ServerSocket(0);
        int freePort = s.getLocalPort();
        s.close();

        exec(freePort, "LST UTILCELL:CELLID=3;");

        assertEquals(1, calls.size());
        // On a refused connection the message is the resource key "mml.ConnFailed", not display
        // text.
        assertEquals(4, calls.get(0)[0]);
        assertNull(calls.get(0)[1]);
        assertEquals("mml.ConnFailed", calls.get(0)[2]);
    }
}
