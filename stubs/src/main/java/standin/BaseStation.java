/*
 * Stand-in for the base station's web server (the device the maintenance page and its applets talk
 * to). A small HTTP/1.1 server on 127.0.0.1 that answers what HttpSocketMgr and HttpURLClient send:
 * - the long connections POST /api/bin/{monitor,maintenance,trace,141}applet?cmdcode=...: a reply
 *   header without "nonce=", then a chunked stream of frames (4 ASCII hex digits of payload length
 *   + payload); the keep-alive payload FFFFFFFF at once and then every bts.keepalive.ms, and the
 *   frames handed to send() (by a test, by a part's handler or by a typed "@send FILE" line);
 * - /api/mml/mexec (Content-Length) and /api/mml/exec (chunked): an XML root with retcode, rid and
 *   retdesc whose text is the HTML-escaped MML report of every command received, built from the
 *   command: an MmlAction registered for the command words, else a reply file
 *   stubs/bts/mml/WORD_WORD.txt holding the report's table text, else a report saying it succeeded;
 *   a line "+++ PROCESS REPORT" in the table text starts a process report of the command that follows;
 * - /api/geterrormsg: errormsg="..." errorno=CODE from stubs/bts/errorcodes.properties, the code
 *   itself as message when it is not in the table;
 * - static files from stubs/bts/www (POST or GET), gzipped on the fly for a .gz path whose plain
 *   file exists;
 * - whatever the parts' handlers (BaseStation.Part classes named in bts.handlers) register.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

public class BaseStation
{
    /** A part's endpoints and MML actions; named in an applet's bts.handlers setting. */
    public interface Part
    {
        void register(BaseStation bts);
    }

    /** Answers one request on a path. */
    public interface Endpoint
    {
        Reply handle(Request req) throws Exception;
    }

    /**
     * Carries out one MML command. Returns the table text of the report (headline, dash line,
     * title row, rows) or "" / null when the command only succeeds; throws MmlFailure to fail.
     */
    public interface MmlAction
    {
        String run(Mml cmd) throws Exception;
    }

    /** An MML command that fails: its report says RETCODE = code  desc. */
    public static class MmlFailure extends Exception
    {
        private static final long serialVersionUID = 1L;

        public final int code;

        public MmlFailure(int code, String desc)
        {
            super(desc);
            this.code = code;
        }
    }

    /** One HTTP request as received. */
    public static class Request
    {
        public String method;
        /** Path without the query, e.g. /api/mml/mexec. */
        public String path;
        /** The request target as sent (path and query). */
        public String target;
        /** Header names in lower case. */
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        /** Query parameters, then form parameters of the body (url-decoded). */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        public String param(String name)
        {
            return params.get(name);
        }

        public String header(String name)
        {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String bodyText()
        {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString()
        {
            return method + " " + target + (body.length > 0 ? " [" + abbreviate(bodyText()) + "]" : "");
        }
    }

    /** A reply: status, content type, body; chunked for the clients that read chunks. */
    public static class Reply
    {
        public int status = 200;
        public String contentType = "text/plain; charset=UTF-8";
        public byte[] body = new byte[0];
        public boolean chunked;

        public static Reply text(String text)
        {
            return bytes(text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
        }

        public static Reply xml(String text)
        {
            return bytes(text.getBytes(StandardCharsets.UTF_8), "text/xml; charset=UTF-8");
        }

        public static Reply bytes(byte[] body, String contentType)
        {
            Reply r = new Reply();
            r.body = body;
            r.contentType = contentType;
            return r;
        }

        public static Reply notFound(String what)
        {
            Reply r = text("not found: " + what);
            r.status = 404;
            return r;
        }

        public Reply chunked()
        {
            chunked = true;
            return this;
        }
    }

    /** A parsed MML command, e.g. ULD FILE:DSTF="/a/b.txt",MODE=IPV4; */
    public static class Mml
    {
        /** Command words in upper case, single-spaced: "ULD FILE". */
        public String words = "";
        /** Parameters by upper-case name, values without their quotes. */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        /** The command as received, without the closing ';'. */
        public String text = "";

        public String param(String name)
        {
            return params.get(name.toUpperCase(Locale.ROOT));
        }

        public static Mml parse(String command)
        {
            Mml m = new Mml();
            // the device's command reader skips comments such as the applets' /*MML Session=N*/
            m.text = command.replaceAll("(?s)/\\*.*?\\*/", "").trim();
            if (m.text.endsWith(";"))
            {
                m.text = m.text.substring(0, m.text.length() - 1).trim();
            }
            int colon = m.text.indexOf(':');
            String head = colon < 0 ? m.text : m.text.substring(0, colon);
            m.words = head.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT);
            if (colon >= 0)
            {
                for (String p : splitOutsideQuotes(m.text.substring(colon + 1), ','))
                {
                    int eq = p.indexOf('=');
                    if (eq > 0)
                    {
                        m.params.put(p.substring(0, eq).trim().toUpperCase(Locale.ROOT),
                                unquote(p.substring(eq + 1).trim()));
                    }
                }
            }
            return m;
        }
    }

    private static final String LONG_PREFIX = "/api/bin/";
    private static final String LONG_SUFFIX = "applet";
    private static final byte[] KEEP_ALIVE = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    private static BaseStation instance;

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    private final Map<String, MmlAction> mmlActions = new ConcurrentHashMap<String, MmlAction>();
    private final Map<String, List<LongConnection>> longConnections = new ConcurrentHashMap<String, List<LongConnection>>();
    private final Map<String, List<byte[]>> pending = new ConcurrentHashMap<String, List<byte[]>>();
    private final Map<String, List<Consumer<Request>>> openListeners = new ConcurrentHashMap<String, List<Consumer<Request>>>();
    private final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final List<String> registeredParts = new CopyOnWriteArrayList<String>();
    private final AtomicInteger rid = new AtomicInteger(1);
    private final File dir;
    private final long keepAliveMs;
    private ServerSocket server;
    private PrintStream log = System.out;

    public BaseStation(File dir, long keepAliveMs)
    {
        this.dir = dir;
        this.keepAliveMs = keepAliveMs;
    }

    /** The running base station of this JVM, or null. */
    public static synchronized BaseStation get()
    {
        return instance;
    }

    /**
     * Starts the base station of this JVM on 127.0.0.1:port (0: a free port) serving data from
     * dir (stubs/bts); returns the running one when there is one already.
     */
    public static synchronized BaseStation start(int port, File dir, long keepAliveMs) throws IOException
    {
        if (instance == null)
        {
            BaseStation bts = new BaseStation(dir, keepAliveMs);
            bts.listen(port);
            instance = bts;
        }
        return instance;
    }

    public int port()
    {
        return server.getLocalPort();
    }

    public File dir()
    {
        return dir;
    }

    public void setLog(PrintStream log)
    {
        this.log = log;
    }

    /** Every request received so far (long connections included), in order. */
    public List<Request> requests()
    {
        return requests;
    }

    /** Answers requests to path (no query) with the endpoint; replaces the built-in answer. */
    public void register(String path, Endpoint endpoint)
    {
        endpoints.put(path, endpoint);
    }

    /** Carries out the MML command with these words ("ULD FILE") by the action. */
    public void registerMml(String commandWords, MmlAction action)
    {
        mmlActions.put(commandWords.trim().replaceAll("\\s+", " ").toUpperCase(Locale.ROOT), action);
    }

    /** Calls action (with the request) each time a long connection of the module opens. */
    public void onOpen(String module, Consumer<Request> action)
    {
        openListeners.computeIfAbsent(module, k -> new CopyOnWriteArrayList<Consumer<Request>>()).add(action);
    }

    /** Registers a part once per JVM by its class name (standin.XxxStation). */
    public synchronized void addPart(String className) throws Exception
    {
        if (registeredParts.contains(className))
        {
            return;
        }
        Part part = (Part) Class.forName(className).getDeclaredConstructor().newInstance();
        part.register(this);
        registeredParts.add(className);
    }

    /**
     * Sends one frame (4 hex digits of the payload length, then the payload) on every open long
     * connection of the module (monitor, maintenance, trace, 141). With none open the frame waits
     * for the next one that opens. Returns the number of connections it went to.
     */
    public int send(String module, byte[] payload)
    {
        List<LongConnection> list = longConnections.get(module);
        int sent = 0;
        if (list != null)
        {
            for (LongConnection c : list)
            {
                if (c.write(payload))
                {
                    sent++;
                }
                else
                {
                    list.remove(c);
                }
            }
        }
        if (sent == 0)
        {
            pending.computeIfAbsent(module, k -> new CopyOnWriteArrayList<byte[]>()).add(payload);
        }
        log.println("[bts] frame " + payload.length + " bytes to " + module + " (" + (sent == 0 ? "queued" : sent + " connection(s)") + ")");
        return sent;
    }

    /** Modules with an open long connection. */
    public List<String> openModules()
    {
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, List<LongConnection>> e : longConnections.entrySet())
        {
            if (!e.getValue().isEmpty())
            {
                result.add(e.getKey());
            }
        }
        return result;
    }

    /** Frame payloads from a file: one hex payload a line; blanks, spaces and '#' comments ignored. */
    public static List<byte[]> readFrames(File file) throws IOException
    {
        List<byte[]> frames = new ArrayList<byte[]>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
        {
            int hash = line.indexOf('#');
            String hex = (hash < 0 ? line : line.substring(0, hash)).replaceAll("\\s+", "");
            if (hex.length() > 0)
            {
                frames.add(hex(hex));
            }
        }
        return frames;
    }

    public static byte[] hex(String hex)
    {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++)
        {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private void listen(int port) throws IOException
    {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed())
            {
                try
                {
                    Socket s = server.accept();
                    Thread t = new Thread(() -> serve(s), "bts-conn");
                    t.setDaemon(true);
                    t.start();
                }
                catch (IOException e)
                {
                    // closed
                }
            }
        }, "bts-accept");
        accept.setDaemon(true);
        accept.start();
        if (keepAliveMs > 0)
        {
            Thread keep = new Thread(() -> {
                while (!server.isClosed())
                {
                    try
                    {
                        Thread.sleep(keepAliveMs);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                    for (List<LongConnection> list : longConnections.values())
                    {
                        for (LongConnection c : list)
                        {
                            if (!c.write(KEEP_ALIVE))
                            {
                                list.remove(c);
                            }
                        }
                    }
                }
            }, "bts-keepalive");
            keep.setDaemon(true);
            keep.start();
        }
        log.println("[bts] base station on 127.0.0.1:" + port() + ", data " + dir);
    }

    private void serve(Socket s)
    {
        try
        {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true)
            {
                s.setSoTimeout(0);
                Request req = readRequest(s, in);
                if (req == null)
                {
                    break;
                }
                requests.add(req);
                log.println("[bts] " + req);
                String module = longModule(req.path);
                if (module != null && !endpoints.containsKey(req.path))
                {
                    serveLong(module, req, s, in, out);
                    return;
                }
                Reply reply;
                try
                {
                    reply = dispatch(req);
                }
                catch (Exception e)
                {
                    e.printStackTrace(log);
                    reply = Reply.text("error: " + e);
                    reply.status = 500;
                }
                writeReply(out, reply);
                if ("close".equalsIgnoreCase(req.header("connection")))
                {
                    break;
                }
            }
        }
        catch (IOException e)
        {
            // the client went away
        }
        finally
        {
            try
            {
                s.close();
            }
            catch (IOException e)
            {
                // nothing to do
            }
        }
    }

    /** Module of a long-connection path /api/bin/XXXapplet..., e.g. trace, or null. */
    static String longModule(String path)
    {
        if (!path.startsWith(LONG_PREFIX))
        {
            return null;
        }
        String rest = path.substring(LONG_PREFIX.length());
        int i = rest.indexOf(LONG_SUFFIX);
        return i > 0 && rest.indexOf('/') < 0 ? rest.substring(0, i) : null;
    }

    private void serveLong(String module, Request req, Socket s, InputStream in, OutputStream out) throws IOException
    {
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
                + "Transfer-Encoding: chunked\r\nConnection: keep-alive\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        LongConnection c = new LongConnection(out);
        c.write(KEEP_ALIVE);
        List<byte[]> waiting = pending.remove(module);
        if (waiting != null)
        {
            for (byte[] p : waiting)
            {
                c.write(p);
            }
        }
        longConnections.computeIfAbsent(module, k -> new CopyOnWriteArrayList<LongConnection>()).add(c);
        log.println("[bts] long connection " + module + " open");
        List<Consumer<Request>> listeners = openListeners.get(module);
        if (listeners != null)
        {
            for (Consumer<Request> l : listeners)
            {
                l.accept(req);
            }
        }
        try
        {
            s.setSoTimeout(0);
            while (in.read() != -1)
            {
                // the client sends nothing more on a long connection
            }
        }
        finally
        {
            longConnections.get(module).remove(c);
            c.close();
            log.println("[bts] long connection " + module + " closed");
        }
    }

    private Reply dispatch(Request req) throws Exception
    {
        Endpoint e = endpoints.get(req.path);
        if (e != null)
        {
            return e.handle(req);
        }
        if ("/api/mml/mexec".equals(req.path))
        {
            return Reply.xml(mmlXml(req.param("mml")));
        }
        if ("/api/mml/exec".equals(req.path))
        {
            return Reply.xml(mmlXml(req.param("mml"))).chunked();
        }
        if ("/api/geterrormsg".equals(req.path))
        {
            return Reply.text(errorMessage(req.param("errcode"), "1".equals(req.param("lang_type"))));
        }
        return staticFile(req.path);
    }

    /** The XML reply of /api/mml/mexec and /api/mml/exec for the command(s) in mml. */
    public String mmlXml(String mml)
    {
        StringBuilder report = new StringBuilder();
        int id = rid.getAndIncrement();
        // the root carries the RETCODE and text of the first command that failed, as the device does
        String retcode = "0";
        String retdesc = "Operation succeeded";
        if (mml != null)
        {
            for (String command : splitOutsideQuotes(mml, ';'))
            {
                if (command.trim().length() > 0)
                {
                    String one = report(Mml.parse(command), id);
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("RETCODE = (\\d+)  (.*)").matcher(one);
                    if ("0".equals(retcode) && m.find() && !"0".equals(m.group(1)))
                    {
                        retcode = m.group(1);
                        retdesc = m.group(2);
                    }
                    report.append(one);
                }
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<mml retcode=\"" + retcode + "\" rid=\"" + id
                + "\" retdesc=\"" + xmlEscape(retdesc) + "\">" + xmlEscape(htmlEscape(report.toString())) + "</mml>\n";
    }

    /** One MML report for the command, ending in "---    END". */
    public String report(Mml cmd, int id)
    {
        int code = 0;
        String desc = "Operation succeeded.";
        String table = null;
        try
        {
            MmlAction action = mmlActions.get(cmd.words);
            if (action != null)
            {
                table = action.run(cmd);
            }
            else
            {
                File f = new File(new File(dir, "mml"), cmd.words.replace(' ', '_') + ".txt");
                if (f.isFile())
                {
                    table = substitute(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), cmd.params);
                }
            }
        }
        catch (MmlFailure f)
        {
            code = f.code;
            desc = f.getMessage();
        }
        catch (Exception e)
        {
            code = 1;
            desc = "Execution failed: " + e.getMessage();
        }
        StringBuilder sb = new StringBuilder();
        // a line "+++ PROCESS REPORT" in the table text starts one more report of the command: a
        // process report, as the device sends while a long command (e.g. an upload) runs
        for (String t : (table == null ? "" : table.replace("\r\n", "\n")).split("(?m)^\\+\\+\\+ PROCESS REPORT$", -1))
        {
            sb.append("\n+++    LMT        ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            sb.append("\nO&M    #").append(id);
            sb.append("\n%%").append(cmd.text).append(";%%");
            sb.append("\nRETCODE = ").append(code).append("  ").append(desc).append("\n");
            if (t.trim().length() > 0)
            {
                sb.append("\n").append(t.trim()).append("\n");
            }
            sb.append("\n---    END\n");
        }
        log.println("[bts] MML " + cmd.text + " -> RETCODE = " + code);
        return sb.toString();
    }

    /** The /api/geterrormsg answer: text from errorcodes.properties (cn.CODE for Chinese). */
    public String errorMessage(String code, boolean chinese)
    {
        Properties table = new Properties();
        File f = new File(dir, "errorcodes.properties");
        if (f.isFile())
        {
            try (InputStream in = Files.newInputStream(f.toPath()))
            {
                table.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
            catch (IOException e)
            {
                log.println("[bts] " + e);
            }
        }
        String text = chinese ? table.getProperty("cn." + code, table.getProperty(String.valueOf(code)))
                : table.getProperty(String.valueOf(code));
        if (text == null)
        {
            text = String.valueOf(code);
        }
        return "<result errormsg=\"" + xmlEscape(text) + "\" errorno=" + code + " />";
    }

    private Reply staticFile(String path) throws IOException
    {
        File www = new File(dir, "www");
        File f = new File(www, path);
        if (!f.getCanonicalPath().startsWith(www.getCanonicalPath()))
        {
            return Reply.notFound(path);
        }
        if (f.isFile())
        {
            return Reply.bytes(Files.readAllBytes(f.toPath()), "application/octet-stream");
        }
        if (path.endsWith(".gz"))
        {
            File plain = new File(www, path.substring(0, path.length() - 3));
            if (plain.isFile())
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(bytes))
                {
                    gz.write(Files.readAllBytes(plain.toPath()));
                }
                return Reply.bytes(bytes.toByteArray(), "application/x-gzip");
            }
        }
        log.println("[bts] no answer for " + path);
        return Reply.notFound(path);
    }

    private static void writeReply(OutputStream out, Reply reply) throws IOException
    {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(reply.status).append(reply.status == 200 ? " OK" : " Error").append("\r\n");
        head.append("Content-Type: ").append(reply.contentType).append("\r\n");
        if (reply.chunked)
        {
            head.append("Transfer-Encoding: chunked\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
            if (reply.body.length > 0)
            {
                out.write((Integer.toHexString(reply.body.length) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(reply.body);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
            }
            out.write("0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        else
        {
            head.append("Content-Length: ").append(reply.body.length).append("\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.US_ASCII));
            out.write(reply.body);
        }
        out.flush();
    }

    /**
     * Reads one request. The raw-socket client may end its header block without the blank line
     * (a long connection without body ends right after the Cookie line), so a pause of half a
     * second inside the header block ends it, and a body shorter than its Content-Length too.
     */
    private Request readRequest(Socket s, InputStream in) throws IOException
    {
        String line;
        do
        {
            line = readLine(in);
            if (line == null)
            {
                return null;
            }
        }
        while (line.trim().isEmpty());
        Request req = new Request();
        String[] parts = line.trim().split(" ");
        req.method = parts[0];
        req.target = parts.length > 1 ? parts[1] : "/";
        s.setSoTimeout(500);
        try
        {
            while ((line = readLine(in)) != null && line.length() > 0)
            {
                int colon = line.indexOf(':');
                if (colon > 0)
                {
                    req.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            String len = req.header("content-length");
            if (len != null)
            {
                int n = Integer.parseInt(len.trim());
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                while (body.size() < n)
                {
                    int b = in.read();
                    if (b < 0)
                    {
                        break;
                    }
                    body.write(b);
                }
                req.body = body.toByteArray();
            }
        }
        catch (SocketTimeoutException e)
        {
            // end of what the client sends
        }
        StringBuilder partial = partialLine.get();
        if (partial.length() > 0)
        {
            String last = partial.toString();
            int colon = last.indexOf(':');
            if (colon > 0)
            {
                req.headers.put(last.substring(0, colon).trim().toLowerCase(Locale.ROOT), last.substring(colon + 1).trim());
            }
            partial.setLength(0);
        }
        int q = req.target.indexOf('?');
        req.path = q < 0 ? req.target : req.target.substring(0, q);
        if (req.path.startsWith("http://") || req.path.startsWith("https://"))
        {
            int slash = req.path.indexOf('/', req.path.indexOf("//") + 2);
            req.path = slash < 0 ? "/" : req.path.substring(slash);
        }
        if (q >= 0)
        {
            parseForm(req.target.substring(q + 1), req.params);
        }
        String type = req.header("content-type");
        if (req.body.length > 0 && (type == null || type.contains("form")))
        {
            parseForm(req.bodyText(), req.params);
        }
        return req;
    }

    /** What readLine has read of a line not ended yet, per connection thread. */
    private final ThreadLocal<StringBuilder> partialLine = ThreadLocal.withInitial(StringBuilder::new);

    private String readLine(InputStream in) throws IOException
    {
        StringBuilder sb = partialLine.get();
        while (true)
        {
            int b = in.read();
            if (b < 0)
            {
                if (sb.length() == 0)
                {
                    return null;
                }
                break;
            }
            if (b == '\n')
            {
                break;
            }
            if (b != '\r')
            {
                sb.append((char) b);
            }
        }
        String line = sb.toString();
        sb.setLength(0);
        return line;
    }

    private static void parseForm(String form, Map<String, String> into)
    {
        for (String pair : form.split("&"))
        {
            if (pair.isEmpty())
            {
                continue;
            }
            int eq = pair.indexOf('=');
            try
            {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
            catch (UnsupportedEncodingException | IllegalArgumentException e)
            {
                into.put(pair, "");
            }
        }
    }

    /** Splits at sep outside double quotes. */
    static List<String> splitOutsideQuotes(String s, char sep)
    {
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (char c : s.toCharArray())
        {
            if (c == '"')
            {
                quoted = !quoted;
            }
            if (c == sep && !quoted)
            {
                out.add(cur.toString());
                cur.setLength(0);
            }
            else
            {
                cur.append(c);
            }
        }
        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }
        return out;
    }

    static String unquote(String v)
    {
        return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
    }

    /** ${NAME} in text replaced by the parameter NAME. */
    static String substitute(String text, Map<String, String> values)
    {
        for (Map.Entry<String, String> e : values.entrySet())
        {
            text = text.replace("${" + e.getKey() + "}", e.getValue());
        }
        return text;
    }

    public static String htmlEscape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static String xmlEscape(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String abbreviate(String s)
    {
        return s.length() > 200 ? s.substring(0, 200) + "..." : s;
    }

    /** One open long connection: frames go out as chunks. */
    private static class LongConnection
    {
        private final OutputStream out;
        private boolean closed;

        LongConnection(OutputStream out)
        {
            this.out = out;
        }

        synchronized boolean write(byte[] payload)
        {
            if (closed)
            {
                return false;
            }
            try
            {
                byte[] len = String.format("%04X", payload.length).getBytes(StandardCharsets.US_ASCII);
                out.write((Integer.toHexString(len.length + payload.length) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(len);
                out.write(payload);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                return true;
            }
            catch (IOException e)
            {
                closed = true;
                return false;
            }
        }

        synchronized void close()
        {
            closed = true;
        }
    }
}
