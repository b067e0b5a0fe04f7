package com.beldatra.lmt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.trace.view.BasicTraceView;
import com.beldatra.lmt.trace.view.CDTTraceView;
import com.beldatra.lmt.trace.view.InnerTraceView;
import com.beldatra.lmt.trace.view.NoExplainTraceView;
import com.beldatra.lmt.trace.view.OrdinaryTraceView;
import com.beldatra.lmt.trace.view.PnpTraceView;

import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * Job 1: a trace task of every trace type shows the report of stubs/bts/trace/reports.hex as one
 * row, built by the type's adapter, in the view the trace-type table names.
 */
public class TraceTaskJobTest {
    /** Trace types in the order of reports.hex (frame N is for handle N + 1). */
    private static final int[] TYPES = {61440, 61441, 61442, 61443, 61444, 61445, 61446, 61447, 61448,
        61449, 61450, 61451, 61452, 61453, 61454, 61455, 61456, 61457, 61458, 61568, 61702, 61706,
        61472, 61473, 61488, 61489, 61459};

    @After
    public void closeTasks() throws Exception {
        TracePage.closeAll();
    }

    private static String text(BasicTraceView view) {
        // The first text component with text; throws NullPointerException if every one is empty.
        return TracePage.find(view, JTextComponent.class, t -> t.getText().length() > 0).getText();
    }

    @Test
    public void everyTraceTypeShowsItsReportAsARow() throws Exception {
        BasicTraceView[] views = new BasicTraceView[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            views[i] = TracePage.createTask(TYPES[i], "Task" + TYPES[i], 101 + i, i + 1);
        }
        TracePage.send("bts/trace/reports.hex");
        for (int i = 0; i < TYPES.length; i++) {
            BasicTraceView view = views[i];
            TracePage.waitFor(() -> TracePage.rows(view) == 1, "row of " + view.getTaskName());
            TableModel model = TracePage.table(view).getModel();
            // the columns of the table head, then the colour and the pointer to the stored message
            assertEquals(view.getTaskName(), Long.class, model.getValueAt(0, model.getColumnCount() - 1).getClass());
            int typeColumn = view.getMsgTypeColumnIndex();
            // -1 means the view has no message type column.
            if (-1 != typeColumn) {
                String msgType = model.getValueAt(0, typeColumn).toString();
                // Types starting with "others" or "Unknow" are what an adapter shows when it does
                // not know a message.
                assertFalse(view.getTaskName() + ": " + msgType, msgType.startsWith("others") || msgType.startsWith("Unknow"));
            }
        }
        assertEquals(PnpTraceView.class, views[20].getClass());
        assertEquals(CDTTraceView.class, views[22].getClass());
        assertEquals(InnerTraceView.class, views[19].getClass());
        assertEquals(NoExplainTraceView.class, views[18].getClass());
        assertEquals(OrdinaryTraceView.class, views[0].getClass());
        // a type the trace-type table does not name: the basic adapter shows its text body
        assertEquals(OrdinaryTraceView.class, views[26].getClass());
        TableModel text = TracePage.table(views[26]).getModel();
        assertEquals("2026-12-12 12:30:01(123)", text.getValueAt(0, 1));
        assertEquals("Cell 1 setup\ndone", text.getValueAt(0, 2));
        // text messages of the PnP and CDT views also go to their text panes
        assertTrue(text(views[20]).contains("PnP: DHCP discover sent"));
        assertTrue(text(views[22]).contains("UE 9 attached"));
        // a CDT message type shows its full name from the page's type file
        TracePage.send("bts/trace/cdt.hex");
        // The CDT view already holds one row from reports.hex, so the new message is row 1.
        TracePage.waitFor(() -> TracePage.rows(views[22]) == 2, "CDT row");
        assertEquals("RRC Connection Setup", TracePage.table(views[22]).getModel().getValueAt(1, views[22].getMsgTypeColumnIndex()));
        TableModel rsl = TracePage.table(views[25]).getModel();
        assertEquals("Channel Activation", rsl.getValueAt(0, 6));
        // the CSL message goes from the BSC to the base station: colour 1 of the colour file
        assertEquals(255, TracePage.table(views[24]).getModel().getValueAt(0, 5));
    }
}
