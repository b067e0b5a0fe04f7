package com.beldatra.lmt.trace.analysis;

/**
 * A field's place in the message, counted in bits from the first byte. The default value of 0/0
 * means the field maps to no bytes.
 */
public class BitInfo {
    private int offset;
    private int length;

    public BitInfo() {
        this(0, 0);
    }

    /**
     * 
     * Constructor to specify offset and length to Bit Info
     * 
     * @param offset offset to byte array,the unit is bit
     * @param length length of the given field,the unit is bit
     */
    public BitInfo(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    public int getOffSet() {
        return this.offset;
    }

    public int getLength() {
        return this.length;
    }
}
