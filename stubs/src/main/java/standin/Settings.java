/*
 * Settings of the web-page stand-in (stand-in for the maintenance page's own values): the
 * properties files stubs/page/common.properties and stubs/page/NAME.properties (the second wins),
 * then values a test hands in. In a value, ${port} is the base station's port, ${home} the user's
 * home folder, ${stubs} the stubs folder and ${tmp} the temporary folder.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;

public class Settings
{
    private final Properties props = new Properties();
    private final File stubs;
    private int port;

    public Settings(File stubs, String name, Map<String, String> overrides) throws IOException
    {
        this.stubs = stubs;
        load(new File(stubs, "page/common.properties"));
        File own = new File(stubs, "page/" + name + ".properties");
        if (!own.isFile())
        {
            throw new IOException("no settings for applet '" + name + "': " + own);
        }
        load(own);
        if (overrides != null)
        {
            props.putAll(overrides);
        }
    }

    /** The stubs folder: system property standin.stubs, else ./stubs, else one above. */
    public static File stubsDir()
    {
        String p = System.getProperty("standin.stubs");
        if (p != null)
        {
            return new File(p);
        }
        File here = new File("stubs");
        if (new File(here, "page").isDirectory())
        {
            return here.getAbsoluteFile();
        }
        return new File("../stubs").getAbsoluteFile();
    }

    private void load(File f) throws IOException
    {
        if (f.isFile())
        {
            try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8))
            {
                props.load(r);
            }
        }
    }

    void setPort(int port)
    {
        this.port = port;
    }

    public File stubs()
    {
        return stubs;
    }

    /** The value with its ${...} replaced, or null. */
    public String get(String key)
    {
        String v = props.getProperty(key);
        if (v == null)
        {
            return null;
        }
        return v.replace("${port}", String.valueOf(port)).replace("${home}", System.getProperty("user.home"))
                .replace("${stubs}", stubs.getPath()).replace("${tmp}", System.getProperty("java.io.tmpdir"));
    }

    public String get(String key, String def)
    {
        String v = get(key);
        return v == null ? def : v;
    }

    /** A path from a setting or a typed argument: absolute, or relative to the stubs folder when that file exists. */
    public File file(String path)
    {
        File f = new File(path);
        if (f.isAbsolute() || f.exists())
        {
            return f;
        }
        return new File(stubs, path);
    }
}
