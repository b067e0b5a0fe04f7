package com.beldatra.lmt.n141.util;

/**
 * Save-dialog filter for one extension (e.g. ".txt"), the same as the UMTS 141 one: shows folders
 * and the files with that extension; its description is the extension itself.
 */
public class TXTFileSaveFilter extends com.beldatra.lmt.umts141.util.TXTFileSaveFilter
{
    /**
     * Adds nothing; the superclass lower-cases the extension and does the matching.
     */
    public TXTFileSaveFilter(String extension)
    {
        super(extension);
    }
}
