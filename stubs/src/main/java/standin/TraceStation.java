/*
 * Stand-in for the base station's message-trace service, part of the base-station stand-in:
 * /api/bin/parsetrace explains a message body (one field per byte, grouped by eight, with bit
 * offsets), /api/bin/tracehandshake answers which of the asked tasks still run, /api/bin/trace
 * stops and deletes tasks; /api/bin/proxyTraceShake and /api/bin/proxyTrace do the same for the
 * proxy PnP tasks, whose numbers are kept apart.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TraceStation implements BaseStation.Part
{
    /** Numbers of the deleted tasks: their handshake is answered as not normal. */
    private final Map<String, String> deleted = new ConcurrentHashMap<String, String>();

    /** Numbers of the deleted proxy PnP tasks. */
    private final Map<String, String> proxyDeleted = new ConcurrentHashMap<String, String>();

    @Override
    public void register(BaseStation bts)
    {
        bts.register("/api/bin/parsetrace", req -> BaseStation.Reply.xml(explain(req.param("dllname"), req.param("msgbody"))));
        bts.register("/api/bin/tracehandshake", req -> BaseStation.Reply.xml(handshake(req.param("taskno"), deleted)));
        bts.register("/api/bin/trace", req -> BaseStation.Reply.text(control(req, deleted)));
        bts.register("/api/bin/proxyTraceShake", req -> BaseStation.Reply.xml(handshake(req.param("taskno"), proxyDeleted)));
        bts.register("/api/bin/proxyTrace", req -> BaseStation.Reply.text(control(req, proxyDeleted)));
    }

    /** The field tree of a message body given in hex, or an exception element naming the failure. */
    static String explain(String dllName, String hexBody)
    {
        if (dllName == null || dllName.isEmpty())
        {
            return "<exception class=\"empty_dll\"/>";
        }
        String hex = hexBody == null ? "" : hexBody.replace(" ", "");
        if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*"))
        {
            return "<exception class=\"trace.ParseFailed\"/>";
        }
        int n = hex.length() / 2;
        StringBuilder sb = new StringBuilder("<response>");
        sb.append("<field name=\"").append(BaseStation.xmlEscape(dllName)).append("\" value=\"\" index=\"0\" len=\"")
          .append(n * 8).append("\">");
        for (int group = 0; group < n; group += 8)
        {
            int end = Math.min(n, group + 8);
            sb.append("<field name=\"Octets ").append(group).append('-').append(end - 1).append("\" value=\"\" index=\"")
              .append(group * 8).append("\" len=\"").append((end - group) * 8).append("\">");
            for (int i = group; i < end; i++)
            {
                String b = hex.substring(2 * i, 2 * i + 2).toUpperCase();
                sb.append("<field name=\"Octet ").append(i).append("\" value=\"").append(Integer.parseInt(b, 16))
                  .append("\" disvalue=\"0x").append(b).append("\" index=\"").append(i * 8).append("\" len=\"8\"/>");
            }
            sb.append("</field>");
        }
        sb.append("</field></response>");
        return sb.toString();
    }

    /** Every asked task that was not deleted is answered as normal (status 0). */
    static String handshake(String taskNos, Map<String, String> deleted)
    {
        StringBuilder sb = new StringBuilder("<HandShake>");
        if (taskNos != null)
        {
            for (String no : taskNos.split(","))
            {
                no = no.trim();
                if (!no.isEmpty())
                {
                    sb.append("<Task no=\"").append(no).append("\" status=\"").append(deleted.containsKey(no) ? 1 : 0)
                      .append("\"/>");
                }
            }
        }
        return sb.append("</HandShake>").toString();
    }

    /** cmdid=stop_trace (TaskNo) or del_trace (TaskId); the task is forgotten after a delete. */
    static String control(BaseStation.Request req, Map<String, String> deleted)
    {
        String cmd = req.param("cmdid");
        if ("del_trace".equals(cmd))
        {
            deleted.put(String.valueOf(req.param("TaskId")), "deleted");
            return "retcode=0";
        }
        if ("stop_trace".equals(cmd))
        {
            return "retcode=0";
        }
        return "retcode=1";
    }
}
