package com.beldatra.lmt.n141.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Save-dialog filter for one extension (e.g. ".txt"): shows folders and the files with that
 * extension. Its description is the extension itself, which the save code appends to a file name
 * that lacks it.
 */
public class TXTFileSaveFilter extends FileFilter
{
    private String strExtension = null;

    public TXTFileSaveFilter(String extension)
    {
        strExtension = extension.toLowerCase();
    }

    public boolean accept(File file)
    {
        if (file.isDirectory())
        {
            return true;
        }
        return file.getName().toLowerCase().endsWith(strExtension);
    }

    public String getDescription()
    {
        return strExtension;
    }
}
