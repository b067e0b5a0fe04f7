/*
 * Stand-in for the base station's 141 test service (LTE 36.141 and UMTS 25.141 test flows) - part
 * of the base-station stand-in, named in n141.properties and umts141.properties (bts.handlers).
 * - /api/bin/141binpass (HttpURLClient: setup, start, modify and setting requests; HttpSocketMgr:
 *   LTE stop and clear-stats requests) and /api/nosec/141binpass (UMTS stop and delete requests):
 *   the request's form keys (cmdid, handle, MessageCode, ...) are answered with the confirm frame
 *   the applet's reply check reads, computed from the request's MessageCode and handle:
 *   LTE (message codes above 0xFFFF): command type 1 at byte 4, MessageCode + 1 as int at 14,
 *   error code as int at 18; UMTS: MessageCode + 1 as short at 21, error code as short at 27 and
 *   at 31 (a refused UMTS request gets MessageCode + 2, the reject code).
 * - Requests to refuse: stubs/bts/141/refuse.properties (read on every request; KEY=ERRORCODE,
 *   KEY a cmdid or a MessageCode) or refuse(key, code) from a test.
 * - After a UMTS start request (ID_RM_141TEST_START_REQUEST) that it accepts, the local cell
 *   information report frames of stubs/bts/141/localcellinfo.hex go out on the long connection
 *   (module 141), as the device reports its cells once the test context is up (reportCells(false)
 *   leaves them out). Other report frames are given with a typed "@send FILE" line or
 *   send("141", frame).
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class Test141Station implements BaseStation.Part
{
    /** Long-connection module of the 141 applets. */
    public static final String MODULE = "141";

    private static final String UMTS_START = "ID_RM_141TEST_START_REQUEST";

    private static final Map<String, Integer> REFUSED = new ConcurrentHashMap<String, Integer>();

    private static volatile boolean cellReport = true;

    /** Refuses the requests whose cmdid or MessageCode is key with errorCode; 0 accepts them again. */
    public static void refuse(String key, int errorCode)
    {
        if (errorCode == 0)
        {
            REFUSED.remove(key);
        }
        else
        {
            REFUSED.put(key, errorCode);
        }
    }

    /** Whether the cell information report follows an accepted UMTS start request (default on). */
    public static void reportCells(boolean on)
    {
        cellReport = on;
    }

    public void register(final BaseStation bts)
    {
        bts.register("/api/bin/141binpass", req -> answer(bts, req));
        bts.register("/api/nosec/141binpass", req -> answer(bts, req));
    }

    private BaseStation.Reply answer(BaseStation bts, BaseStation.Request req) throws Exception
    {
        long code = number(req.param("MessageCode"));
        short handle = (short) number(req.param("handle"));
        String cmdid = req.param("cmdid");
        int error = refusal(bts, cmdid, code);
        byte[] frame = code > 0xFFFF ? lteConfirm(code, handle, error) : umtsConfirm(code, handle, error);
        if (error == 0 && cellReport && UMTS_START.equals(cmdid))
        {
            reportCells(bts);
        }
        return BaseStation.Reply.bytes(frame, "application/octet-stream");
    }

    /** LTE confirm: cmd 5136, handle, type 1 (CFM), para length, key para, message code + 1, error. */
    static byte[] lteConfirm(long code, short handle, int error)
    {
        ByteBuffer buf = ByteBuffer.allocate(22);
        buf.putShort((short) 5136);
        buf.putShort(handle);
        buf.put((byte) 1);
        buf.put((byte) 0);
        buf.putShort((short) 14);
        buf.putInt(-1);
        buf.putShort((short) 0);
        buf.putInt((int) code + 1);
        buf.putInt(error);
        return buf.array();
    }

    /** UMTS confirm: 21-byte head (cmd 29762, handle, type 1, length 13), then code, user, errors. */
    static byte[] umtsConfirm(long code, short handle, int error)
    {
        ByteBuffer buf = ByteBuffer.allocate(34);
        buf.putShort((short) 29762);
        buf.putShort(handle);
        buf.put((byte) 1);
        buf.position(19);
        buf.putShort((short) 13);
        buf.putShort((short) (code + (error == 0 ? 1 : 2)));
        buf.putInt(0);
        buf.putShort((short) error);
        buf.putShort((short) 0);
        buf.putShort((short) error);
        return buf.array();
    }

    private int refusal(BaseStation bts, String cmdid, long code) throws Exception
    {
        Properties table = new Properties();
        File file = new File(bts.dir(), "141/refuse.properties");
        if (file.isFile())
        {
            InputStream in = new FileInputStream(file);
            try
            {
                table.load(in);
            }
            finally
            {
                in.close();
            }
        }
        for (Map.Entry<String, Integer> e : REFUSED.entrySet())
        {
            table.setProperty(e.getKey(), String.valueOf(e.getValue()));
        }
        String value = cmdid == null ? null : table.getProperty(cmdid);
        if (value == null)
        {
            value = table.getProperty(String.valueOf(code));
        }
        return value == null ? 0 : (int) number(value.trim());
    }

    private void reportCells(final BaseStation bts) throws Exception
    {
        File file = new File(bts.dir(), "141/localcellinfo.hex");
        if (!file.isFile())
        {
            return;
        }
        final List<byte[]> frames = BaseStation.readFrames(file);
        Thread thread = new Thread("141 cell report")
        {
            public void run()
            {
                try
                {
                    // after the start confirm has reached the applet
                    Thread.sleep(500);
                }
                catch (InterruptedException e)
                {
                    return;
                }
                for (byte[] frame : frames)
                {
                    bts.send(MODULE, frame);
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private static long number(String text)
    {
        if (text == null || text.length() == 0)
        {
            return 0;
        }
        return Long.decode(text);
    }
}
