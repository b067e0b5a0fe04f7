/*
 * Stand-in for the base station's monitoring service, part of the base-station stand-in:
 * /api/bin/monitorbinpass answers a poll task's request with its next report, /api/bin/monitor
 * takes the stop requests of monitor tasks, STR INTFDETECT starts an interference detection on a
 * board, and the MML command ULD FILE uploads the IQ or Rx-power file of the board's last detection
 * to the DSTF path, as the base station's FTP upload would (the reply gives the transfer's session
 * id, a process report its end).
 * Data: stubs/bts/monitor/poll_CMDID.hex (the reports a poll of that cmdid gets, in turn),
 * stubs/bts/mml/STR_INTFDETECT.txt (the reports of STR INTFDETECT) and
 * stubs/bts/monitor/upload/SRCF.bin (the file ULD FILE uploads for that SRCF, its CenterNo set to
 * the ULFREQ the detection ran on).
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MonitorStation implements BaseStation.Part
{
    /** Handles the station gives to poll tasks that ask without one. */
    private final AtomicInteger nextHandle = new AtomicInteger(0x100);

    /** Session ids of the file transfers. */
    private final AtomicInteger nextSession = new AtomicInteger(1);

    /** Reports answered so far, by cmdid. */
    private final Map<String, AtomicInteger> polls = new ConcurrentHashMap<String, AtomicInteger>();

    /** ULFREQ of the interference detection last started on each board (CN-SRN-SN). */
    private final Map<String, String> detections = new ConcurrentHashMap<String, String>();

    @Override
    public void register(BaseStation bts)
    {
        bts.register("/api/bin/monitorbinpass", req -> poll(bts, req));
        bts.register("/api/bin/monitor", req -> BaseStation.Reply.text(
                "stop_monitor".equals(req.param("cmdid")) ? "result=0&handle=" + req.param("handle") : "result=1"));
        bts.registerMml("STR INTFDETECT", cmd -> {
            detections.put(board(cmd), cmd.param("ULFREQ"));
            return new String(Files.readAllBytes(new File(bts.dir(), "mml/STR_INTFDETECT.txt").toPath()),
                    StandardCharsets.UTF_8);
        });
        bts.registerMml("ULD FILE", cmd -> {
            File data = new File(bts.dir(), "monitor/upload/" + cmd.param("SRCF") + ".bin");
            String freq = detections.get(board(cmd));
            if (!data.isFile() || freq == null)
            {
                throw new BaseStation.MmlFailure(1, "No file " + cmd.param("SRCF") + " to upload");
            }
            Path target = new File(cmd.param("DSTF")).isAbsolute() ? new File(cmd.param("DSTF")).toPath()
                    : new File(bts.dir(), "upload/" + cmd.param("DSTF")).toPath();
            if (target.getParent() != null)
            {
                Files.createDirectories(target.getParent());
            }
            // its header line CenterNo (frequency x 5) is the detection's ULFREQ; ISO-8859-1 keeps the data
            Files.write(target, new String(Files.readAllBytes(data.toPath()), StandardCharsets.ISO_8859_1)
                    .replaceFirst("(?m)^CenterNo=.*$", "CenterNo=" + freq).getBytes(StandardCharsets.ISO_8859_1));
            // the reply gives the transfer's session; its process report says the transfer ended
            String session = "File transfer\n-------------\nsessionId  =  " + nextSession.getAndIncrement() + "\n";
            return session + "+++ PROCESS REPORT\n" + session + "Status  =  Success\n";
        });
    }

    /** The board an MML command names: CN-SRN-SN. */
    private static String board(BaseStation.Mml cmd)
    {
        return cmd.param("CN") + "-" + cmd.param("SRN") + "-" + cmd.param("SN");
    }

    /**
     * The next report of the poll's cmdid, with the handle of the request (or a new one for a poll
     * task that asks without one) in bytes 2 and 3.
     */
    private BaseStation.Reply poll(BaseStation bts, BaseStation.Request req) throws Exception
    {
        String cmdid = req.param("cmdid");
        File file = new File(bts.dir(), "monitor/poll_" + cmdid + ".hex");
        if (cmdid == null || !file.isFile())
        {
            return BaseStation.Reply.notFound("no poll data for cmdid " + cmdid);
        }
        List<byte[]> frames = BaseStation.readFrames(file);
        int n = polls.computeIfAbsent(cmdid, k -> new AtomicInteger()).getAndIncrement();
        byte[] report = frames.get(n % frames.size()).clone();
        int handle = req.param("handle") != null ? Integer.parseInt(req.param("handle")) : nextHandle.getAndIncrement();
        report[2] = (byte) (handle >> 8);
        report[3] = (byte) handle;
        return BaseStation.Reply.bytes(report, "application/octet-stream");
    }
}
