/*
 * Swing file-chooser filter that accepts directories and files whose lower-cased extension was
 * registered. The registered extensions are held as the keys of a map, and each value is the
 * filter itself. A single extension also sets the suffix that getExtName returns, which callers
 * append to file names. getDescription adds a "*" wildcard or an "(*.ext)" hint to the
 * description.
 */
package com.beldatra.lmt.util;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class MFileFilter extends FileFilter
{

    /**
     * Used only as a set. The keys are the extensions in lower case without a dot.
     */
    private Hashtable<String, MFileFilter> mFfilters = null;
    private String mDescription = null;
    /**
     * Set only by the single-extension constructors. It stays null when the filter is built from
     * an array.
     */
    private String mExtName = null;

    public MFileFilter()
    {
        mFfilters = new Hashtable<String, MFileFilter>();
    }

    public MFileFilter(String extension)
    {
        this(extension, null);
    }

    public MFileFilter(String extension, String description)
    {
        this();
        genExtension(extension);
        // A null extension leaves the suffix at ".*" and registers no extension, so only
        // directories pass.
        if (extension != null)
            addExtension(extension);
        if (description != null)
        {
            setDescription4Filter(description);
        }
    }

    public MFileFilter(String[] filters)
    {
        this(filters, null);
    }

    public MFileFilter(String[] filtersParm, String description)
    {
        this();
        for (int i = 0; i < filtersParm.length; i++)

        {
            addExtension(filtersParm[i]);
        }
        if (description != null)
            setDescription4Filter(description);
    }


    private void genExtension(String extensionParm)
    {
        // Normalizes the suffix to start with one dot, so both "csv" and ".csv" give ".csv".
        if (extensionParm == null)
            mExtName = ".*";
        else if (extensionParm.startsWith("."))
        {
            mExtName = extensionParm;
        }
        else
        {
            mExtName = ".".concat(extensionParm);
        }

    }


    @Override
    public boolean accept(File file)

    {
        if (file != null)
            if (file.isDirectory())
            {
                // Directories are always accepted, so the user can still move between folders.
                return true;
            }
            else
            {
                String extension = getExtension(file);
                if (extension != null && mFfilters.get(getExtension(file)) != null) { return true; }
            }
        return false;
    }

    public String getExtension(File file)
    {
        if (file != null)
        {
            String filename = file.getName();
            int i = filename.lastIndexOf('.');
            // A dot that is the first or the last character does not count. ".bashrc" and "a."
            // give null, and "A.CSV" gives "csv".
            if (i > 0 && i < filename.length() - 1)
            {
                return filename.substring(i + 1).toLowerCase();
            }
        }
        return null;
    }

    public void addExtension(String extensionParm)
    {
        if (mFfilters == null) mFfilters = new Hashtable<String, MFileFilter>(5);
        // Removes one leading dot and lower-cases the rest, to match what getExtension produces.
        if (extensionParm.startsWith("."))
            extensionParm = extensionParm.substring(1);
        mFfilters.put(extensionParm.toLowerCase(), this);
    }

    public String getExtName()
    {
        return mExtName;
    }

    @Override
    public String getDescription()
    {
        // A null description, or one that already contains "*", is returned unchanged.
        if (mDescription == null || mDescription.indexOf("*") != -1) { return mDescription; }
        int index = mDescription.indexOf(mExtName);
        String fullDesc;
        // If the suffix appears after the start, a "*" is put before it, so "Reports (.csv)"
        // becomes "Reports (*.csv)". Otherwise a hint is appended, so "CSV files" becomes "CSV
        // files, (*.csv)". The match is case-sensitive.
        if (index > 0)
        {
            fullDesc = mDescription.substring(0,index).concat("*").concat(mDescription.substring(index));
        }
        else
        {
            fullDesc = mDescription.concat(", (*").concat(mExtName).concat(")");
        }
        return fullDesc;
    }

    public void setDescription4Filter(String description)
    {
        mDescription = description;
    }
}
