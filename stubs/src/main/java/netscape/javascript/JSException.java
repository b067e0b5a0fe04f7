/*
 * Stand-in for the browser's JavaScript bridge exception (netscape.javascript.JSException),
 * which leaves the build with the jdk.jsobject module (see JSObject).
 */
package netscape.javascript;

public class JSException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public JSException()
    {
        super();
    }

    public JSException(String s)
    {
        super(s);
    }
}
