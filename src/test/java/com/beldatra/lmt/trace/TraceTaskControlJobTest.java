package com.beldatra.lmt.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldatra.lmt.trace.view.BasicTraceView;
import com.beldatra.lmt.trace.view.TraceViewApplet;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

/**
 * Job 5: stop and restart (the page asks the base station and confirms), stop all, the same task
 * created twice, the 5-minute handshake (a task the base station no longer has turns invalid),
 * the page's deleted status and deleting a task by closing its window; the same for a proxy PnP
 * task, which goes through the proxy's paths.
 */
public class TraceTaskControlJobTest {
    @After
    public void closeTasks() throws Exception {
        TracePage.closeAll();
    }

    @Test
    public void tasksAreStoppedRestartedHandshakenAndDeleted() throws Exception {
        TraceViewApplet applet = TracePage.applet();
        BasicTraceView first = TracePage.createTask(61440, "MsgTrace", 301, 1);
        BasicTraceView second = TracePage.createTask(61441, "LinkTrace", 302, 2);
        BasicTraceView third = TracePage.createTask(61442, "IP", 303, 3);
        // Task numbers are listed newest first.
        assertEquals("303,302,301", applet.getAllTaskNo());
        // Asking again for a created trace type gives the sameParamCrt text; a type no task has
        // gives null.
        assertEquals(TraceResUtil.getString("sameParamCrt"), applet.jsCallBackIsTaskCreated(61440, ""));
        assertNull(applet.jsCallBackIsTaskCreated(61457, ""));

        // from the task window's menu; the page releases the applet's busy cursor once it has acted
        TracePage.menu(TracePage.table(first), MouseEvent.MOUSE_RELEASED, "stopTrace");
        // Status 2 goes with the stopped title and 1 with the running one. The hidden glass pane
        // means the busy cursor is gone.
        TracePage.waitFor(() -> 2 == first.getTaskStatus() && !applet.getGlassPane().isVisible(), "stopped");
        assertTrue(first.getTitle().startsWith(TraceResUtil.getString("stopped")));
        TracePage.menu(TracePage.table(first), MouseEvent.MOUSE_RELEASED, "restartTrace");
        TracePage.waitFor(() -> 1 == first.getTaskStatus() && first.getTitle().startsWith("MsgTrace")
                && !applet.getGlassPane().isVisible(), "restarted");

        int requests = TracePage.requests("/api/bin/trace").size();
        applet.stopAllTask();
        // Requests are counted before, so only the new ones are checked: one stop per task, three
        // in all.
        TracePage.waitFor(() -> TracePage.size("/api/bin/trace") >= requests + 3, "stop requests");
        assertEquals(3, TracePage.requests("/api/bin/trace").subList(requests, requests + 3).stream()
                .filter(r -> "stop_trace".equals(r.param("cmdid"))).count());

        // the base station loses task 302: after three unanswered handshakes (the timer's 5-minute
        // runs, called here at once) it is invalid
        post("/api/bin/trace", "cmdid=del_trace&handle=2&TaskId=302");
        // A private method reached by reflection. Five runs are more than the three unanswered
        // handshakes that make a task invalid.
        Method handshake = TraceViewApplet.class.getDeclaredMethod("callJSHandShake");
        handshake.setAccessible(true);
        for (int i = 0; i < 5; i++) {
            handshake.invoke(applet);
        }
        assertEquals(TraceResUtil.getString("invalid") + "LinkTrace", second.getTitle());
        // The handshake leaves a task the base station still has as stopAllTask left it.
        assertEquals(2, first.getTaskStatus());

        // The page reports handle 3 deleted; only the title changes and the window stays.
        applet.jsCallBackUpdateDeletedTaskStatus1(3);
        TracePage.waitFor(() -> third.getTitle().startsWith(TraceResUtil.getString("deleted")), "deleted");

        int deletes = TracePage.requests("/api/bin/trace").size();
        TracePage.close(first);
        TracePage.waitFor(() -> TracePage.size("/api/bin/trace") > deletes, "delete request");
        // Closing the window removes 301 from the list; 302 stays even though it is invalid.
        assertEquals("303,302", applet.getAllTaskNo());
        standin.BaseStation.Request del = TracePage.requests("/api/bin/trace").get(deletes);
        assertEquals("del_trace", del.param("cmdid"));
        assertEquals("301", del.param("TaskId"));
        assertTrue(TracePage.page().jsCalls().toString().contains("deleteTaskEx(\"1\")"));
    }

    /** A proxy PnP task is handshaken and deleted through the proxy's own paths and page calls. */
    @Test
    public void proxyPnpTaskIsHandshakenAndDeletedThroughTheProxy() throws Exception {
        TraceViewApplet applet = TracePage.applet();
        // "ProxyPNPTrace=1" in the options makes this a proxy task, whose requests go to the proxy
        // paths.
        TracePage.page().invoke("jsCallBackCreateTask", "61702", "ProxyPNP", "311", "11",
                TracePage.SAVE_DIR.getPath() + File.separator, "ProxyPNPTrace=1&Auto Save=No", "");
        TracePage.settled();
        BasicTraceView proxy = TracePage.view(11);

        // the proxy loses task 311: its handshake turns it invalid
        post("/api/bin/proxyTrace", "cmdid=del_trace&handle=11&TaskId=311");
        Method handshake = TraceViewApplet.class.getDeclaredMethod("callJSHandShakeForProxyTrace");
        handshake.setAccessible(true);
        for (int i = 0; i < 5; i++) {
            handshake.invoke(applet);
        }
        // The proxy handshake names the task by its number in "taskno".
        assertEquals("311", TracePage.requests("/api/bin/proxyTraceShake").get(0).param("taskno"));
        assertEquals(TraceResUtil.getString("invalid") + "ProxyPNP", proxy.getTitle());

        int deletes = TracePage.size("/api/bin/proxyTrace");
        TracePage.close(proxy);
        TracePage.waitFor(() -> TracePage.size("/api/bin/proxyTrace") > deletes, "delete request");
        assertEquals("311", TracePage.requests("/api/bin/proxyTrace").get(deletes).param("TaskId"));
        assertTrue(TracePage.calls().contains("deleteProxyTask(\"11\")"));
    }

    private static void post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TracePage.page().bts().port()
                + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
