package com.beldatra.lmt.util.ctrls;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders only, described in the user's language.
 */
public class MyFileFilter extends FileFilter {

    /**
     * The cache is keyed by the country string exactly as given, so "cn" and "CN" get separate but
     * equal filters.
     */
    private static final Map<String, MyFileFilter> INSTANCES = new HashMap<String, MyFileFilter>();

    private String description;

    private MyFileFilter(String description) {
        this.description = description;
    }

    /**
     * Returns the folder filter for the country of the user's locale, e.g. "CN".
     *
     * @param country the country code
     * @return the filter
     */
    public static synchronized MyFileFilter getInstance(String country) {
        MyFileFilter filter = INSTANCES.get(country);
        if (filter == null) {
            // Only "CN", in any case, selects Chinese; any other value, null included, gets the
            // root bundle.
            Locale locale = "CN".equalsIgnoreCase(country) ? Locale.CHINA : Locale.ROOT;
            ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.util.resource.TraceRes", locale);
            filter = new MyFileFilter(res.getString("FolderFilter"));
            INSTANCES.put(country, filter);
        }
        return filter;
    }

    @Override
    public boolean accept(File file) {
        // Plain files are never shown, only folders; a null file is refused.
        return file != null && file.isDirectory();
    }

    @Override
    public String getDescription() {
        return description;
    }
}
