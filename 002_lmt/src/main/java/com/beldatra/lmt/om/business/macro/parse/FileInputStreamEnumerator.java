package com.beldatra.lmt.om.business.macro.parse;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Opens the files of a list one after the other, for a SequenceInputStream that reads them as one
 * stream. A file that cannot be opened ends the reading with an IllegalStateException.
 */
public class FileInputStreamEnumerator implements Enumeration<InputStream> {
    private final Vector<String> fileNames;
    private int next = 0;

    public FileInputStreamEnumerator(Vector<String> fileNames) {
        this.fileNames = fileNames;
    }

    public boolean hasMoreElements() {
        // The list's size is read on each call, so names added to the vector later are still
        // enumerated.
        return next < fileNames.size();
    }

    public InputStream nextElement() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        // The index advances before the file is opened, so a file that fails to open is passed
        // over by any later call.
        String fileName = fileNames.get(next++);
        try {
            return new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("can not open " + fileName, e);
        }
    }
}
