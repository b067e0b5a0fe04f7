/*
 * Keeps a named, ordered list of values in an array that is reallocated at exactly count elements
 * on each add or delete. Values can be looked up by index or by their toString, ignoring case. It
 * also carries an optional table of enumeration names and a separate map keyed by string vectors
 * with its own counter; the value methods touch neither.
 */
package com.beldatra.lmt.om.business.macro.parse;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class ComBuffer implements Serializable {
    private static final long serialVersionUID = 7817647997886054944L;
    private static final int DEFAULT_MAP_SIZE = 3;
    private static final int SUCCESS = 1;
    private static final int FAIL = 0;
    private static final int NOT_FOUND = -2;

    private String name;
    private int count;
    private Object[] values;
    private Hashtable<String, String> enumerateValueNames;
    /**
     * Counts addVectorValue calls, so a repeated key raises it while the map size stays the same.
     */
    private int iNumberFieldCount;
    private HashMap<Vector<String>, Object> numericalFieldMap = null;

    public ComBuffer() {
        count = 0;
    }

    public ComBuffer(String objName) {
        count = 0;
        name = objName;
    }

    /**
     * Both hooks use default serialization, so every field, the vector map included, is written
     * and read as is.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        in.defaultReadObject();
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setName(String objName) {
        name = objName;
    }

    /**
     * An idx at or past count gives null; idx must not be negative.
     */
    public Object getValue(int idx) {
        if (idx < count) {
            return values[idx];
        } else {
            return null;
        }
    }

    public Object getValue(String valueName) {
        int i = findValue(valueName);
        return (0 <= i) ? values[i] : null;
    }

    /**
     * Compares each value's toString ignoring case, so values that are ComBuffers are matched by
     * name. Every value below count must be non-null. A null name gives -1 and a miss gives
     * NOT_FOUND (-2), so callers test for any negative result.
     */
    public int findValue(String valueName) {
        if (null == valueName)
            return -1;

        for (int i = 0; i < count; ++i) {
            if (valueName.equalsIgnoreCase(values[i].toString()))
                return i;
        }
        return NOT_FOUND;
    }

    /**
     * Copies into a new array one element longer each time, so n adds copy O(n²) elements in
     * total.
     */
    public void addValue(Object value) {
        Object[] tempABs = new Object[count + 1];
        if (0 < count) {
            System.arraycopy(values, 0, tempABs, 0, count);
        }
        tempABs[count] = value;
        values = tempABs;
        count++;
    }

    public int modValue(Object value, int idx) {
        if (0 <= idx && idx < count) {
            values[idx] = value;
            return SUCCESS;
        }
        return FAIL;
    }

    public int modValue(Object value, String oldValueName) {
        int idx = findValue(oldValueName);
        if (0 <= idx && idx < count) {
            values[idx] = value;
            return SUCCESS;
        }
        return FAIL;
    }

    public boolean delValue(String valueName) {
        int idx = findValue(valueName);
        if (0 > idx)
            return false;
        return delValue(idx);
    }

    /**
     * Example: with count 3 and idx 1, values[0] is copied, then values[2] moves into slot 1, and
     * count becomes 2.
     */
    public boolean delValue(int idx) {
        if (idx < count && 0 <= idx) {
            Object[] tempABs = new Object[count - 1];
            System.arraycopy(values, 0, tempABs, 0, idx);
            System.arraycopy(values, idx + 1, tempABs, idx, count - idx - 1);
            values = tempABs;
            count--;
            return true;
        } else {
            return false;
        }
    }

    public void removeAllValue() {
        values = null;
        count = 0;
    }

    /**
     * Returns the internal array itself, or null after removeAllValue or clear.
     */
    public Object[] getValues() {
        return values;
    }

    /**
     * Shares the given array rather than copying it; count follows its length, or 0 for null.
     */
    public void setValues(Object[] objs) {
        values = objs;
        if (null != values)
            count = values.length;
        else
            count = 0;
    }

    public void setEnumeValueNames(Hashtable<String, String> keyValues) {
        enumerateValueNames = keyValues;
    }

    public Hashtable<String, String> getEnumeValueNames() {
        return enumerateValueNames;
    }

    public String toString() {
        return name;
    }

    public void addVectorValue(Vector<String> value, Object childValue) {
        if (null == numericalFieldMap) {
            numericalFieldMap = new HashMap<Vector<String>, Object>(DEFAULT_MAP_SIZE);
        }
        numericalFieldMap.put(value, childValue);
        iNumberFieldCount++;
    }

    public HashMap<Vector<String>, Object> getNumericalMap() {
        return numericalFieldMap;
    }

    public int getSpecialCount() {
        return iNumberFieldCount;
    }

    /**
     * Empties the values and resets count; numericalFieldMap is left unchanged.
     */
    public void clear() {
        // Slots are nulled before the array is dropped, which also empties the array for any
        // caller still holding it from getValues.
        if (null != values) {
            for (int i = 0; i < values.length; ++i) {
                values[i] = null;
            }
            values = null;
            count = 0;
        }

    }
}
