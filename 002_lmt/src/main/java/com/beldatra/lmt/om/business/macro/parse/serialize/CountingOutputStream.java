package com.beldatra.lmt.om.business.macro.parse.serialize;

import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A file output stream that counts the bytes written to it, so a writer knows the position in the
 * file where its next record starts.
 */
public class CountingOutputStream extends FileOutputStream {
    /**
     * A long counter keeps positions correct for files larger than the int range.
     */
    private long count = 0;

    public CountingOutputStream(String fileName) throws FileNotFoundException {
        super(fileName);
    }

    public long getCount() {
        return count;
    }

    @Override
    public void write(int b) throws IOException {
        // The count grows only after the write returns, so a failed write does not move the
        // position.
        super.write(b);
        count++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        count += len;
    }

    @Override
    public void write(byte[] b) throws IOException {
        // Routing through the three-argument write counts the array exactly once.
        write(b, 0, b.length);
    }
}
