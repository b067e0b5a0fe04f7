/*
 * Stand-in for the browser's JavaScript bridge (netscape.javascript.JSObject of the Java plug-in).
 * JDK 17's jdk.jsobject module has no getWindow(Applet); the build leaves that module out
 * (--limit-modules java.se) and uses this class instead. getWindow returns the window object
 * that the web-page stand-in registered for the applet, or null while none is registered.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class JSObject
{
    private static final Map<Applet, JSObject> WINDOWS = new ConcurrentHashMap<Applet, JSObject>();

    public static JSObject getWindow(Applet applet) throws JSException
    {
        return applet == null ? null : WINDOWS.get(applet);
    }

    /** Registers the page window that getWindow hands to the applet; null removes it. */
    public static void register(Applet applet, JSObject window)
    {
        if (window == null)
        {
            WINDOWS.remove(applet);
        }
        else
        {
            WINDOWS.put(applet, window);
        }
    }

    public abstract Object call(String methodName, Object... args) throws JSException;

    public abstract Object eval(String s) throws JSException;
}
