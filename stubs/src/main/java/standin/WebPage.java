/*
 * Stand-in for the base station's maintenance web page that hosts the applets (the browser page and
 * its Java plug-in): opens one applet in a JFrame with an AppletStub/AppletContext whose parameters
 * come from the settings (param.X), registers its JavaScript window (netscape.javascript.JSObject)
 * that answers eval(expression) and call(function, args) from the settings (js.X) and prints every
 * call, calls init() and start(), and stop() and destroy() when the frame closes. Where a page
 * function hands the applet data or calls it back, the settings' js.then.FUNCTION names the applet
 * method the page calls, and js.mml.FUNCTION the applet method it hands the reports of the MML that
 * FUNCTION's first argument holds, after running it on the base station. Lines typed on standard
 * input: "METHOD ARG..." calls that public method of the applet; "@send FILE [MODULE]" has the
 * base-station stand-in push the frames in FILE on the applet's long connection. Starts the
 * base-station stand-in (BaseStation) first.
 *
 * Usage: java standin.WebPage NAME   (stubs/run NAME)
 */
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import netscape.javascript.JSObject;

public class WebPage implements AppletStub, AppletContext
{
    private final String name;
    private final Settings settings;
    private final BaseStation bts;
    private final List<String> jsCalls = new CopyOnWriteArrayList<String>();
    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();
    /** Arguments of the page's last call of each applet method (for $METHOD.N). */
    private final Map<String, String[]> lastArgs = new ConcurrentHashMap<String, String[]>();
    private final PrintStream out = CONSOLE;

    /**
     * The plug-in's Java console: System.out and System.err that the applets cannot close (the
     * program's DebugTracer closes the writer it wraps around System.out when it opens its log file).
     */
    static final PrintStream CONSOLE = console(FileDescriptor.out);

    static
    {
        System.setOut(CONSOLE);
        System.setErr(console(FileDescriptor.err));
    }

    private static PrintStream console(FileDescriptor fd)
    {
        return new PrintStream(new FileOutputStream(fd), true)
        {
            @Override
            public void close()
            {
                // Only flushes, unlike PrintStream.close, which also closes the underlying stream.
                flush();
            }
        };
    }
    private Applet applet;
    private JFrame frame;
    private boolean active;
    private boolean exitOnClose;

    private WebPage(String name, Settings settings, BaseStation bts)
    {
        this.name = name;
        this.settings = settings;
        this.bts = bts;
    }

    /** The page of the applet NAME, started with its base station; then reads typed lines until EOF. */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("usage: WebPage NAME  (batch, channelstate, maintenance, batchconfig, monitor, trace,"
                    + " n141, umts141, savedialog, devpanelsave, selftestsave, subsave)");
            System.exit(2);
        }
        Settings settings = new Settings(Settings.stubsDir(), args[0], null);
        int port = Integer.parseInt(settings.get("bts.port", "8090"));
        WebPage page;
        try
        {
            page = start(args[0], settings, port);
        }
        catch (ClassNotFoundException e)
        {
            System.out.println("[page] " + args[0] + ": the applet class " + e.getMessage() + " is not in the build");
            System.exit(1);
            return;
        }
        page.exitOnClose = true;
        page.out.println("[page] type: METHOD ARG...  |  @send FILE [MODULE]  (applet " + page.applet.getClass().getName() + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null)
        {
            if (line.trim().length() > 0)
            {
                page.line(line);
            }
        }
    }

    /** Opens the applet NAME as main does, the base station on a free port (once per JVM). */
    public static WebPage open(String name) throws Exception
    {
        return open(name, null);
    }

    /** As open(name), with settings (e.g. param.dataStr) that replace those of the files. */
    public static WebPage open(String name, Map<String, String> overrides) throws Exception
    {
        return start(name, new Settings(Settings.stubsDir(), name, overrides), 0);
    }

    private static WebPage start(String name, Settings settings, int port) throws Exception
    {
        BaseStation bts = BaseStation.start(port, new File(settings.stubs(), "bts"),
                Long.parseLong(settings.get("bts.keepalive.ms", "2000")));
        bts.setLog(CONSOLE);
        settings.setPort(bts.port());
        String handlers = settings.get("bts.handlers", "");
        for (String h : handlers.split(","))
        {
            if (h.trim().length() > 0)
            {
                try
                {
                    bts.addPart(h.trim());
                }
                catch (Exception e)
                {
                    System.out.println("[page] base-station part " + h.trim() + " not loaded: " + e);
                }
            }
        }
        WebPage page = new WebPage(name, settings, bts);
        page.load();
        return page;
    }

    private void load() throws Exception
    {
        String cls = settings.get("applet.class");
        if (cls == null)
        {
            throw new IllegalStateException("no applet.class in stubs/page/" + name + ".properties");
        }
        applet = (Applet) Class.forName(cls).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        JSObject.register(applet, new Window());
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame(name + " - " + cls);
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.getContentPane().add(applet, BorderLayout.CENTER);
            frame.setSize(Integer.parseInt(settings.get("page.width", "1000")),
                    Integer.parseInt(settings.get("page.height", "700")));
            frame.addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosing(WindowEvent e)
                {
                    new Thread(() -> {
                        close();
                        if (exitOnClose)
                        {
                            System.exit(0);
                        }
                    }, "page-close").start();
                }
            });
            frame.setVisible(true);
        });
        out.println("[page] " + name + ": init()");
        applet.init();
        active = true;
        out.println("[page] " + name + ": start()");
        applet.start();
        SwingUtilities.invokeLater(() -> frame.validate());
    }

    /** stop(), destroy(), frame closed. */
    public synchronized void close()
    {
        if (applet == null)
        {
            return;
        }
        out.println("[page] " + name + ": stop(), destroy()");
        active = false;
        try
        {
            applet.stop();
            applet.destroy();
        }
        finally
        {
            JSObject.register(applet, null);
            final JFrame f = frame;
            SwingUtilities.invokeLater(() -> f.dispose());
            applet = null;
        }
    }

    public Applet applet()
    {
        return applet;
    }

    public JFrame frame()
    {
        return frame;
    }

    public BaseStation bts()
    {
        return bts;
    }

    public Settings settings()
    {
        return settings;
    }

    /** The page's JavaScript calls received so far, e.g. "eval javaCallBack_getIP() -> 127.0.0.1". */
    public List<String> jsCalls()
    {
        return jsCalls;
    }

    /** One typed line: "METHOD ARG..." or "@send FILE [MODULE]". Returns what the method returned. */
    public Object line(String line)
    {
        List<String> words = words(line);
        if (words.isEmpty())
        {
            return null;
        }
        if ("@send".equals(words.get(0)))
        {
            if (words.size() < 2)
            {
                out.println("[page] usage: @send FILE [MODULE]");
                return null;
            }
            send(settings.file(words.get(1)), words.size() > 2 ? words.get(2) : null);
            return null;
        }
        return invoke(words.get(0), words.subList(1, words.size()).toArray(new String[0]));
    }

    /** Pushes the frames of the file (one hex payload a line) on the applet's long connection. */
    public void send(File file, String module)
    {
        try
        {
            String m = module != null ? module : module();
            for (byte[] payload : BaseStation.readFrames(file))
            {
                bts.send(m, payload);
            }
        }
        catch (IOException e)
        {
            out.println("[page] @send " + file + ": " + e);
        }
    }

    /** The long-connection module of this applet: page.module, else the one open now. */
    public String module()
    {
        String m = settings.get("page.module");
        if (m != null)
        {
            return m;
        }
        List<String> open = bts.openModules();
        return open.isEmpty() ? name : open.get(0);
    }

    /**
     * Calls the applet's public METHOD with the arguments converted to its parameter types (as a
     * typed line does; "@file:PATH" is the text of that file); prints and returns the result.
     */
    public Object invoke(String method, String... args)
    {
        Object[] values = null;
        Method found = null;
        for (Method m : applet.getClass().getMethods())
        {
            if (m.getName().equals(method))
            {
                Object[] v = convert(m.getParameterTypes(), args);
                if (v != null)
                {
                    found = m;
                    values = v;
                    break;
                }
            }
        }
        if (found == null)
        {
            out.println("[page] no public method " + method + " taking " + args.length + " argument(s)");
            return null;
        }
        lastArgs.put(method, args);
        try
        {
            Object r = found.invoke(applet, values);
            out.println("[page] " + method + Arrays.toString(args) + " returned " + r);
            return r;
        }
        catch (InvocationTargetException e)
        {
            out.println("[page] " + method + " threw " + e.getCause());
            e.getCause().printStackTrace(out);
        }
        catch (IllegalAccessException e)
        {
            out.println("[page] " + method + ": " + e);
        }
        return null;
    }

    private Object[] convert(Class<?>[] types, String[] args)
    {
        boolean restArray = types.length > 0 && types[types.length - 1] == String[].class;
        if (types.length != args.length && !(restArray && args.length >= types.length - 1))
        {
            return null;
        }
        Object[] v = new Object[types.length];
        try
        {
            for (int i = 0; i < types.length; i++)
            {
                if (restArray && i == types.length - 1)
                {
                    String[] rest = new String[args.length - i];
                    for (int j = i; j < args.length; j++)
                    {
                        rest[j - i] = text(args[j]);
                    }
                    v[i] = rest;
                    break;
                }
                v[i] = value(types[i], text(args[i]));
                if (v[i] == null && !"null".equals(args[i]))
                {
                    return null;
                }
            }
        }
        catch (RuntimeException e)
        {
            return null;
        }
        return v;
    }

    private static Object value(Class<?> t, String s)
    {
        if ("null".equals(s) && !t.isPrimitive())
        {
            return null;
        }
        if (t == String.class || t == Object.class || t == CharSequence.class)
        {
            return s;
        }
        if (t == int.class || t == Integer.class)
        {
            return Integer.decode(s);
        }
        if (t == long.class || t == Long.class)
        {
            return Long.decode(s);
        }
        if (t == short.class || t == Short.class)
        {
            return Short.decode(s);
        }
        if (t == byte.class || t == Byte.class)
        {
            return Byte.decode(s);
        }
        if (t == boolean.class || t == Boolean.class)
        {
            if (!"true".equalsIgnoreCase(s) && !"false".equalsIgnoreCase(s))
            {
                throw new IllegalArgumentException(s);
            }
            return Boolean.valueOf(s);
        }
        if (t == double.class || t == Double.class)
        {
            return Double.valueOf(s);
        }
        if (t == float.class || t == Float.class)
        {
            return Float.valueOf(s);
        }
        if ((t == char.class || t == Character.class) && s.length() == 1)
        {
            return s.charAt(0);
        }
        if (t == File.class)
        {
            return new File(s);
        }
        throw new IllegalArgumentException(t.getName());
    }

    /** "@file:PATH" is the text of the file, anything else itself. */
    private String text(String arg)
    {
        if (arg.startsWith("@file:"))
        {
            try
            {
                return new String(Files.readAllBytes(settings.file(arg.substring(6)).toPath()), StandardCharsets.UTF_8);
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException(e);
            }
        }
        return arg;
    }

    /** Splits a typed line into words; "..." holds spaces, \" and \\ inside quotes. */
    static List<String> words(String line)
    {
        List<String> words = new ArrayList<String>();
        StringBuilder cur = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (quoted)
            {
                if (c == '\\' && i + 1 < line.length())
                {
                    cur.append(line.charAt(++i));
                }
                else if (c == '"')
                {
                    quoted = false;
                }
                else
                {
                    cur.append(c);
                }
            }
            else if (c == '"')
            {
                quoted = true;
                if (cur == null)
                {
                    cur = new StringBuilder();
                }
            }
            else if (Character.isWhitespace(c))
            {
                if (cur != null)
                {
                    words.add(cur.toString());
                    cur = null;
                }
            }
            else
            {
                if (cur == null)
                {
                    cur = new StringBuilder();
                }
                cur.append(c);
            }
        }
        if (cur != null)
        {
            words.add(cur.toString());
        }
        return words;
    }

    /** The page's JavaScript window for the applet. */
    private class Window extends JSObject
    {
        /**
         * Nothing is run as script: the trimmed expression, with its trailing semicolons dropped,
         * is looked up as js.EXPRESSION and then as js.FUNCTION (the text before the first
         * parenthesis). An expression with neither setting gets an empty string, where a browser's
         * JSObject.eval would run the JavaScript and return its value.
         */
        @Override
        public Object eval(String expression)
        {
            String expr = expression.trim();
            while (expr.endsWith(";"))
            {
                expr = expr.substring(0, expr.length() - 1).trim();
            }
            int paren = expr.indexOf('(');
            String function = paren < 0 ? expr : expr.substring(0, paren).trim();
            List<String> args = new ArrayList<String>();
            if (paren >= 0 && expr.endsWith(")"))
            {
                for (String a : BaseStation.splitOutsideQuotes(expr.substring(paren + 1, expr.length() - 1), ','))
                {
                    args.add(unescape(BaseStation.unquote(a.trim())));
                }
            }
            String answer = settings.get("js." + expr);
            if (answer == null)
            {
                answer = settings.get("js." + function);
            }
            return answer("eval " + expression, answer, function, args);
        }

        /**
         * Also answered from the settings alone (js.FUNCTION, else an empty string), with each
         * argument turned into its String.valueOf text, where a browser would call the page's
         * JavaScript function.
         */
        @Override
        public Object call(String function, Object... args)
        {
            List<String> list = new ArrayList<String>();
            if (args != null)
            {
                for (Object a : args)
                {
                    list.add(String.valueOf(a));
                }
            }
            return answer("call " + function + list, settings.get("js." + function), function, list);
        }

        private Object answer(String what, String answer, String function, List<String> args)
        {
            String shown = what + " -> " + (answer == null ? "\"\" (no answer in settings)" : "\"" + BaseStation.abbreviate(answer) + "\"");
            jsCalls.add(shown);
            out.println("[page] " + shown);
            String then = settings.get("js.then." + function);
            if (then != null && applet != null)
            {
                line(fill(then, args));
            }
            String later = settings.get("js.later." + function);
            if (later != null && applet != null)
            {
                final String l = fill(later, args);
                new Thread(() -> line(l), "page-later").start();
            }
            String mml = settings.get("js.mml." + function);
            if (mml != null && applet != null && !args.isEmpty())
            {
                new Thread(() -> runMml(mml, args), "page-mml").start();
            }
            return answer == null ? "" : answer;
        }

        private String unescape(String s)
        {
            return s.replace("\\\"", "\"").replace("\\\\", "\\");
        }
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$(\\d+|[A-Za-z_]\\w*(\\.\\d+)?)");

    /**
     * The template with $1, $2... replaced by the call's arguments, $NAME by the named values and
     * $METHOD.N by the N-th argument of the page's last call of the applet's METHOD, each quoted.
     */
    private String fill(String template, List<String> args, Map<String, String> named)
    {
        Matcher m = PLACEHOLDER.matcher(template);
        StringBuffer sb = new StringBuffer();
        while (m.find())
        {
            String key = m.group(1);
            String v = null;
            if (Character.isDigit(key.charAt(0)))
            {
                int i = Integer.parseInt(key);
                v = i >= 1 && i <= args.size() ? args.get(i - 1) : null;
            }
            else if (named.containsKey(key))
            {
                v = named.get(key);
            }
            else if (m.group(2) != null)
            {
                String[] last = lastArgs.get(key.substring(0, key.indexOf('.')));
                int i = Integer.parseInt(m.group(2).substring(1));
                v = last != null && i >= 1 && i <= last.length ? last[i - 1] : null;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(v == null ? m.group()
                    : "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private String fill(String template, List<String> args)
    {
        return fill(template, args, Collections.<String, String>emptyMap());
    }

    private static final Pattern RETCODE = Pattern.compile("RETCODE = (-?\\d+)\\s*(.*)");

    private static final Pattern ROW = Pattern.compile("(?m)^[ \\t]*(\\S[^=\\n]*?)[ \\t]+=[ \\t]+(.*?)[ \\t]*$");

    /**
     * Runs the MML of the call's first argument on the base station (/api/mml/mexec, as the page
     * does) and hands the applet each report of the reply by the template METHOD ARG...: $head is
     * "retcode--N---errorMsg--TEXT" and the report's "Name = value" rows as "---Name--value",
     * $process is false for the command's reply and true for the process reports that follow it.
     */
    private void runMml(String template, List<String> args)
    {
        String reply;
        try
        {
            HttpURLConnection c = (HttpURLConnection) new URL(base(), "/api/mml/mexec").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream())
            {
                o.write(("mml=" + URLEncoder.encode(args.get(0), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream())
            {
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        catch (IOException e)
        {
            out.println("[page] MML " + args.get(0) + ": " + e);
            return;
        }
        // the text is HTML-escaped, then XML-escaped
        for (int i = 0; i < 2; i++)
        {
            reply = reply.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                    .replace("&amp;", "&");
        }
        boolean process = false;
        for (String report : reply.split("---    END"))
        {
            Matcher rc = RETCODE.matcher(report);
            if (!rc.find() || applet == null)
            {
                continue;
            }
            StringBuilder head = new StringBuilder("retcode--" + rc.group(1) + "---errorMsg--" + rc.group(2).trim());
            Matcher row = ROW.matcher(report.substring(rc.end()));
            while (row.find())
            {
                head.append("---").append(row.group(1)).append("--").append(row.group(2));
            }
            Map<String, String> named = new HashMap<String, String>();
            named.put("head", head.toString());
            named.put("process", String.valueOf(process));
            line(fill(template, args, named));
            process = true;
        }
    }

    // AppletStub

    @Override
    public boolean isActive()
    {
        return active;
    }

    /**
     * Both bases are the base station's root URL on 127.0.0.1. In a browser, the document base is
     * the URL of the page holding the applet, and the code base is where its classes come from.
     */
    @Override
    public URL getDocumentBase()
    {
        return base();
    }

    @Override
    public URL getCodeBase()
    {
        return base();
    }

    private URL base()
    {
        try
        {
            return new URL("http://127.0.0.1:" + bts.port() + "/");
        }
        catch (MalformedURLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getParameter(String param)
    {
        String v = settings.get("param." + param);
        out.println("[page] getParameter(" + param + ") -> " + (v == null ? "null" : "\"" + BaseStation.abbreviate(v) + "\""));
        return v;
    }

    @Override
    public AppletContext getAppletContext()
    {
        return this;
    }

    @Override
    public void appletResize(int width, int height)
    {
        // the frame sets the size
    }

    // AppletContext

    @Override
    public AudioClip getAudioClip(URL url)
    {
        // Gives null for any URL, where a browser's applet context would return a clip loaded from
        // it.
        return null;
    }

    @Override
    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    @Override
    public Applet getApplet(String appletName)
    {
        // Only the one applet of this frame is found, and only under the page name given at start.
        // A browser matches the name attribute of any applet on the page.
        return name.equals(appletName) ? applet : null;
    }

    @Override
    public Enumeration<Applet> getApplets()
    {
        return Collections.enumeration(applet == null ? Collections.<Applet>emptyList() : Collections.singletonList(applet));
    }

    @Override
    public void showDocument(URL url)
    {
        // Only prints the URL, where a browser would show that document in place of the page.
        out.println("[page] showDocument(" + url + ")");
    }

    @Override
    public void showDocument(URL url, String target)
    {
        // The target is only printed too, where a browser would open the URL in the named frame or
        // window.
        out.println("[page] showDocument(" + url + ", " + target + ")");
    }

    @Override
    public void showStatus(String status)
    {
        // The text goes to the console instead of the browser's status line.
        out.println("[page] status: " + status);
    }

    @Override
    public void setStream(String key, InputStream stream) throws IOException
    {
        streams.put(key, stream);
    }

    @Override
    public InputStream getStream(String key)
    {
        return streams.get(key);
    }

    @Override
    public Iterator<String> getStreamKeys()
    {
        return streams.keySet().iterator();
    }
}
