/*
 * Values live in an array that is reallocated on every add and delete. Lookups by name compare
 * each value's toString() ignoring case through findValue, whose negative results mean no match;
 * the name-based get, modify and delete all use findValue. A separate map, created on first use,
 * records numeric-field assignments keyed by a Vector of type and formula, with a running count of
 * assignments.
 */
package com.beldatra.lmt.om.business.macro.parse;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds a named, growable list of values, and optionally enumeration names and numeric-field
 * assignments. The values array has exactly count slots.
 */
public class ComBuffer implements Serializable {

    private static final long serialVersionUID = 7817647997886054944L;
    private static final int DEFAULT_MAP_SIZE = 3;
    private static final int SUCCESS = 1;
    private static final int FAIL = 0;
    /**
     * Returned for a name that is not found, while a null name gives -1. Callers treat any
     * negative index as no match.
     */
    private static final int NOT_FOUND = -2;

    private String name; // 参数名
    private int count; // 参数内部列表的数量
    private Object[] values; // 参数内部列表
    private Hashtable<String, String> enumerateValueNames; // 用于表示枚举型参数的Name/null,说明是枚举型
    // 支持对支持了数值计算的参数赋值
    private int iNumberFieldCount; // 已赋值的数值计算域的数量

    /**
     * Created by addVectorValue on first use; if no numeric field is ever assigned it stays null,
     * and getNumericalMap returns null.
     */
    private HashMap<Vector<String>, Object> numericalFieldMap = null; // 线程不安全

    public ComBuffer() {
        count = 0;
    }

    public ComBuffer(String objName) {
        count = 0;
        name = objName;
    }

    /**
     * define a method to be used in the ObjectOutputStream
     * 
     * @param out
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws java.io.IOException {
        // Default serialization only; every non-static field, including the numeric map, is
        // written as is.
        out.defaultWriteObject();
    }

    /**
     * to read the object
     * 
     * @param in
     * @throws ClassNotFoundException
     * @throws IOException
     */
    private void readObject(ObjectInputStream in) throws java.lang.ClassNotFoundException,
            java.io.IOException {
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
     * Indexes at or beyond count return null.
     */
    public Object getValue(int idx) {
        if (idx < count)
            return values[idx];
        return null;
    }

    public Object getValue(String valueName) {
        int i = findValue(valueName);
        if (0 <= i)
            return values[i];
        return null;
    }

    public int findValue(String valueName) {
        int i = 0;
        if (null == valueName)
            return -1;
        // Case-insensitive match on each value's string form; the first match wins.
        for (i = 0; i < count; i++)
            if (valueName.equalsIgnoreCase(values[i].toString()))
                return i;

        return NOT_FOUND; // -2;
    }

    public void addValue(final Object value) {
        // Each add allocates an array one longer and copies the old contents, so n adds cost O(n²)
        // element copies in all.
        final Object tempABs[] = new Object[count + 1];

        // Skipping the copy when count is 0 avoids reading a null values array.
        if (0 < count)
            System.arraycopy(values, 0, tempABs, 0, count);

        tempABs[count] = value;
        values = tempABs;
        count++;
    }

    public int modValue(final Object value, final int idx) {
        int modValue = FAIL; // 0;
        if (0 <= idx && idx < count) {
            values[idx] = value;
            modValue = SUCCESS; // 1;
        }
        return modValue;
    }

    public int modValue(final Object value, final String oldValueName) {
        int modValue = FAIL; // 0;
        int idx = findValue(oldValueName);
        if (0 <= idx && idx < count) {
            values[idx] = value;
            modValue = SUCCESS; // 1;
        }
        return modValue;
    }

    public boolean delValue(final String valueName) {
        int idx = findValue(valueName);
        if (0 > idx)
            return false;
        return delValue(idx);
    }

    public boolean delValue(final int idx) {
        if (idx < count && 0 <= idx) {

            // For count 4 and idx 1, element 0 and elements 2..3 are copied into a 3-slot array.
            // Deleting the only element leaves an empty array, not null.
            final Object tempABs[] = new Object[count - 1];

            System.arraycopy(values, 0, tempABs, 0, idx);
            System.arraycopy(values, idx + 1, tempABs, idx, count - idx - 1);
            values = tempABs;
            count--;
            return true;
        } else
            return false;
    }

    public void removeAllValue() {
        values = null;
        count = 0;
    }

    /**
     * Returns the internal array itself; it is null after removeAllValue or clear.
     */
    public Object[] getValues() {
        return values;
    }

    /**
     * Keeps the caller's array itself, so changes made through either reference are shared. A null
     * array resets count to 0.
     */
    public void setValues(final Object[] objs) {
        values = objs;
        if (null != values)
            count = values.length;
        else
            count = 0;
    }

    public void setEnumeValueNames(final Hashtable<String, String> keyValues) {
        enumerateValueNames = keyValues;
    }

    public Hashtable<String, String> getEnumeValueNames() {
        return enumerateValueNames;
    }

    public String toString() {
        return name;
    }

    /**
     * 赋值支持计算的数值位的值
     * 
     * @param value
     *            [0]:数值计算域的类型;[1]:计算公式
     * @param childValue
     *            数值计算域的值
     */
    public void addVectorValue(Vector<String> value, Object childValue) {
    	if (null == numericalFieldMap) {
            numericalFieldMap = new HashMap<Vector<String>, Object>(DEFAULT_MAP_SIZE);
        }
    	numericalFieldMap.put(value, childValue);
    	// Counts calls, not distinct keys: putting an equal Vector again replaces the value but
    	// still increments.
    	iNumberFieldCount++;
    }

    public HashMap<Vector<String>, Object> getNumericalMap() {
        return numericalFieldMap;
    }

    /**
     * 取得已赋值的数值计算域的数量
     */
    public int getSpecialCount() {
        return iNumberFieldCount;
    }


	/**
	 * This clears values and resets count to zero.
	 */
	public void clear() {
		// Unlike removeAllValue, count is reset only when values is non-null. Elements are nulled
		// before the array is dropped.
		if (null !=values){
			for (int i =0;i < values.length;i++){
				values[i]=null;
			} 
			 values = null;
			 count = 0;
		}
	}
}
