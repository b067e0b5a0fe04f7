/*
 * Stand-in for the base station's batch-configuration service (part of the base-station
 * stand-in), the MML commands BatchConfigImpl sends:
 * STR BATCHFILESN opens a session SID; DLD BATCHFILE fetches the script SRCF from the FTP server IP
 * (this machine: the file is read where it lies; another address cannot be reached); ACT / PRA
 * BATCHFILE carry out (activate / pre-activate) the commands of the script, i.e. the child elements
 * of its root; ULD BATCHFILERST puts the result file, one line per command, at DSTF on the FTP
 * server (written where DSTF names); CNL BATCHFILESN cancels the session (only END is then taken),
 * END BATCHFILESN closes it.
 * DLD, ACT, PRA and ULD answer with a progress "Session ID" and leave that session's progress
 * events where the page stand-in relays them from (maintenance settings: subscribeProgressCmdInfo):
 * TMP/lmt-standin-progress/ID_1.txt (in progress) and ID_2.txt (finished).
 * The XML tool's model files (stubs/bts/www/.../interface/modelFile*.xml) are sent gzipped, as the
 * web server answers the client's "Accept-Encoding: gzip".
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MaintenanceStation implements BaseStation.Part
{
    /** Where the progress events of a session are left for the page. */
    public static final File PROGRESS_DIR = new File(System.getProperty("java.io.tmpdir"), "lmt-standin-progress");

    private static final AtomicInteger PROGRESS_ID = new AtomicInteger(1);

    /** One batch-file session: the script's commands and what carrying them out gave. */
    private static class Session
    {
        List<String> commands;
        String resultType;
        List<String> results;
        boolean cancelled;
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

    public void register(BaseStation bts)
    {
        File www = new File(bts.dir(), "www");
        registerModelFiles(bts, www, www);
        bts.registerMml("STR BATCHFILESN", cmd -> {
            if (sessions.containsKey(cmd.param("SID")))
            {
                throw new BaseStation.MmlFailure(11601, "The batch file session already exists.");
            }
            sessions.put(cmd.param("SID"), new Session());
            return null;
        });
        bts.registerMml("DLD BATCHFILE", cmd -> {
            Session s = session(cmd);
            File script = ftpFile(cmd, "SRCF");
            if (!script.isFile())
            {
                throw new BaseStation.MmlFailure(11603, "The file does not exist on the FTP server.");
            }
            s.commands = commands(script);
            s.results = null;
            return progress(cmd, "Batch file download", script.getName());
        });
        bts.registerMml("ACT BATCHFILE", cmd -> execute(cmd, "ACTIVATE_RESULT", "Batch file activation"));
        bts.registerMml("PRA BATCHFILE", cmd -> execute(cmd, "PREACTIVATE_RESULT", "Batch file pre-activation"));
        bts.registerMml("ULD BATCHFILERST", cmd -> {
            Session s = session(cmd);
            if (s.results == null || !s.resultType.equals(cmd.param("FT")))
            {
                throw new BaseStation.MmlFailure(11605, "No result of this type for the batch file.");
            }
            File dst = ftpFile(cmd, "DSTF");
            StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            text.append("<BatchFileResult type=\"").append(s.resultType).append("\" sid=\"").append(cmd.param("SID")).append("\">\n");
            for (int i = 0; i < s.commands.size(); i++)
            {
                text.append("  <Command index=\"").append(i + 1).append("\" result=\"").append(s.results.get(i)).append("\">")
                        .append(BaseStation.xmlEscape(s.commands.get(i))).append("</Command>\n");
            }
            text.append("</BatchFileResult>\n");
            Files.write(dst.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            return progress(cmd, "Batch file result upload", dst.getName());
        });
        bts.registerMml("END BATCHFILESN", cmd -> {
            session(cmd);
            sessions.remove(cmd.param("SID"));
            return null;
        });
        bts.registerMml("CNL BATCHFILESN", cmd -> {
            session(cmd).cancelled = true;
            return null;
        });
    }

    private static void registerModelFiles(BaseStation bts, File www, File dir)
    {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            final File f = files[i];
            if (f.isDirectory())
            {
                registerModelFiles(bts, www, f);
            }
            else if (f.getName().startsWith("modelFile") && "interface".equals(dir.getName()))
            {
                String path = f.getAbsolutePath().substring(www.getAbsolutePath().length()).replace(File.separatorChar, '/');
                bts.register(path, req -> {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (GZIPOutputStream gz = new GZIPOutputStream(bytes))
                    {
                        gz.write(Files.readAllBytes(f.toPath()));
                    }
                    return BaseStation.Reply.bytes(bytes.toByteArray(), "text/xml");
                });
            }
        }
    }

    private Session session(BaseStation.Mml cmd) throws BaseStation.MmlFailure
    {
        Session s = sessions.get(cmd.param("SID"));
        if (s == null)
        {
            throw new BaseStation.MmlFailure(11602, "The batch file session does not exist.");
        }
        if (s.cancelled && !cmd.words.startsWith("END"))
        {
            throw new BaseStation.MmlFailure(11607, "The batch file session has been cancelled.");
        }
        return s;
    }

    /** The file NAME names on the FTP server IP, which must be this machine to be reached. */
    private static File ftpFile(BaseStation.Mml cmd, String name) throws Exception
    {
        InetAddress ftp;
        try
        {
            ftp = InetAddress.getByName(cmd.param("IP"));
        }
        catch (Exception e)
        {
            ftp = null;
        }
        if (ftp == null || !(ftp.isLoopbackAddress() || NetworkInterface.getByInetAddress(ftp) != null))
        {
            throw new BaseStation.MmlFailure(11604, "Failed to connect to the FTP server.");
        }
        return new File(cmd.param(name));
    }

    private String execute(BaseStation.Mml cmd, String resultType, String reportType) throws Exception
    {
        Session s = session(cmd);
        if (s.commands == null)
        {
            throw new BaseStation.MmlFailure(11606, "No batch file has been downloaded.");
        }
        s.resultType = resultType;
        s.results = new ArrayList<String>();
        for (int i = 0; i < s.commands.size(); i++)
        {
            s.results.add("Succeeded");
        }
        return progress(cmd, reportType, s.commands.size() + " command(s)");
    }

    /** The commands of a script: the child elements of its root, as text or as tag and attributes. */
    static List<String> commands(File script) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(script).getDocumentElement();
        List<String> commands = new ArrayList<String>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            String text = n.getTextContent().trim();
            if (text.isEmpty())
            {
                StringBuilder sb = new StringBuilder(n.getNodeName());
                NamedNodeMap attrs = n.getAttributes();
                for (int i = 0; i < attrs.getLength(); i++)
                {
                    sb.append(i == 0 ? ":" : ",").append(attrs.item(i).getNodeName()).append('=').append(attrs.item(i).getNodeValue());
                }
                text = sb.toString();
            }
            commands.add(text);
        }
        return commands;
    }

    /** Leaves the session's events (in progress, then finished) and returns the report's session line. */
    private static String progress(BaseStation.Mml cmd, String reportType, String description) throws Exception
    {
        int id = PROGRESS_ID.getAndIncrement();
        if (!PROGRESS_DIR.isDirectory() && !PROGRESS_DIR.mkdirs())
        {
            throw new Exception("cannot write " + PROGRESS_DIR);
        }
        Files.write(new File(PROGRESS_DIR, id + "_1.txt").toPath(),
                event(cmd, id, reportType, "Progressing", "50%", description).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(PROGRESS_DIR, id + "_2.txt").toPath(),
                event(cmd, id, reportType, "Success", "100%", description).getBytes(StandardCharsets.UTF_8));
        return "Session ID  =  " + id;
    }

    private static String event(BaseStation.Mml cmd, int id, String reportType, String status, String progress, String description)
    {
        return "+++    LMT        " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n"
                + "%%" + cmd.words + ":SID=" + cmd.param("SID") + ";%%\n"
                + "RETCODE = 0  Progress report," + reportType + "\n\n"
                + "Report Type  =  " + reportType + "\n"
                + "Session ID  =  " + id + "\n"
                + "Status  =  " + status + "\n"
                + "Progress  =  " + progress + "\n"
                + "Description  =  " + description + "\n"
                + "---    END\n";
    }
}
