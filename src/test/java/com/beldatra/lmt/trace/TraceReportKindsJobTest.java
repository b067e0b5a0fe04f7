package com.beldatra.lmt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.trace.view.BasicTraceView;
import com.beldatra.lmt.util.resource.TraceResUtil;

import org.junit.After;
import org.junit.Test;

/**
 * Job 2: compressed reports (271), status reports (266) and flow-control frames; a report for a
 * handle no task has is dropped.
 */
public class TraceReportKindsJobTest {
    @After
    public void closeTasks() throws Exception {
        TracePage.closeAll();
    }

    @Test
    public void compressedStatusAndFlowControlReportsReachTheTasks() throws Exception {
        BasicTraceView msgTrace = TracePage.createTask(61440, "MsgTrace", 101, 1);
        BasicTraceView linkTrace = TracePage.createTask(61441, "LinkTrace", 102, 2);

        // Any rows from unknown.hex would show in the counts checked after the compressed report.
        TracePage.send("bts/trace/unknown.hex");
        TracePage.send("bts/trace/compressed.hex");
        TracePage.waitFor(() -> TracePage.rows(msgTrace) == 2, "the two messages of the compressed report");
        assertEquals(0, TracePage.rows(linkTrace));

        TracePage.send("bts/trace/status.hex");
        TracePage.waitFor(() -> msgTrace.getTitle().startsWith(TraceResUtil.getString("exception")), "status title");
        // The status is read from the task's property map under its resource-text key.
        String status = msgTrace.getPropVec().get(TraceResUtil.getString("bamStatus"));
        // the error text comes from the base station's error code service
        assertTrue(status, status.contains(TraceResUtil.getString("error")) && status.contains("1001"));

        // This frame is expected to put the link task into first-level flow control, seen in its
        // title and property.
        TracePage.page().bts().send("trace", new byte[] {-1, -1, -1, -3});
        TracePage.waitFor(() -> linkTrace.getTitle().startsWith(TraceResUtil.getString("FlowCtrl_Title")), "flow control");
        assertEquals(TraceResUtil.getString("1_level_FlowCtrl"),
                linkTrace.getPropVec().get(TraceResUtil.getString("flowCtrlStatus")));
        // a task in exception keeps its status title
        assertTrue(msgTrace.getTitle().startsWith(TraceResUtil.getString("exception")));

        TracePage.page().bts().send("trace", new byte[] {-1, -1, -1, -2});
        // After the second frame the title goes back to the bare task name.
        TracePage.waitFor(() -> linkTrace.getTitle().equals("LinkTrace"), "flow control ended");
    }
}
