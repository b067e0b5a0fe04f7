/*
 * Holds an int array of display settings and a map from branch keys to int arrays, and finds which
 * branch key a parameter value selects. A key holds a parameter index before its first underscore
 * and a field after it. The field is either one number or a braced list whose items are numbers or
 * braced ranges "low~high". findBranchName walks the keys, and isInFields, checkComplexRange,
 * checkRangeValid and isValueValid test the value against each field. clone copies the array and
 * every map value, so the copy shares no arrays.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.util.DebugTracer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class CommParamInfo implements Serializable, Cloneable {
    private final static int INIT_SIZE = 10; 
    private final static long serialVersionUID = 1L;

    private int[] commDisplay = null;
    /**
     * Branch key to int[], created on first add; every value is cast to int[] when read or cloned.
     */
    private HashMap<String, Object> hmCommBranchParam = null;

    public void setCommDisplay(int[] dispComm) {
        commDisplay = dispComm;
    }

    public int[] getCommDisplay() {
        return commDisplay;
    }

    public boolean hasCommBranchPara() {
        if (null != hmCommBranchParam && !hmCommBranchParam.isEmpty()) {
            return true;
        }
        return false;
    }

    public int[] getCommBranchPara(String branchName) {
        if (null == branchName)
            return null;

        if (null == hmCommBranchParam)
            return null;

        Object obj = hmCommBranchParam.get(branchName);
        return null == obj ? null : (int[]) obj;
    }

    /**
     * Looks up the key that findBranchName picks for this index and value.
     */
    public int[] getCommBranchPara(int paramIdx, int value) {
        if (0 > paramIdx)
            return null;

        if (null == hmCommBranchParam)
            return null;

        String key = findBranchName(paramIdx, value);
        Object obj = hmCommBranchParam.get(key);

        return null == obj ? null : (int[]) obj;
    }

    public void addCommBranchPara(String branchName, int[] commPara) {
        if (null == hmCommBranchParam) {
            hmCommBranchParam = new HashMap<String, Object>(INIT_SIZE);
        }

        if (null != branchName) {
            hmCommBranchParam.put(branchName, commPara);
        }
    }

    public void rmvCommBranchPara(String branchName) {
        if (null != hmCommBranchParam) {
            hmCommBranchParam.remove(branchName);
        }
    }

    public void setAllCommBranchPara(HashMap<String, Object> hm) {
        hmCommBranchParam = hm;
    }

    /**
     * Returns null rather than an empty array when there are no keys; the order is the map's
     * iteration order.
     */
    public String[] getCommBranchKeys() {
        if (null != hmCommBranchParam && !hmCommBranchParam.isEmpty()) {
            String[] keys = new String[hmCommBranchParam.size()];
            Iterator<String> it = hmCommBranchParam.keySet().iterator();
            int i = 0;
            while (it.hasNext()) {
                keys[i] = it.next();
                i++;
            }
            return keys;
        }
        return null;
    }

    // Branch keys have the form "<paramIdx>_<field>".
    public String findBranchName(int paramIdx, int value) {
        if (null == hmCommBranchParam) {
            return null;
        }

        // When several keys match, the first in HashMap iteration order is returned, and that
        // order is unspecified.
        Iterator<String> it = hmCommBranchParam.keySet().iterator();
        String key;
        int idx;
        while (it.hasNext()) {
            key = it.next();
            if (null == key) {
                continue;
            }
            idx = key.indexOf("_");
            if (-1 != idx) {
                // The prefix must parse as an int. This parse sits outside the try in isInFields,
                // so a key like "a_1" throws NumberFormatException to the caller.
                if (paramIdx == Integer.parseInt(key.substring(0, idx))) {
                    String field = key.substring(idx + 1).trim();
                    if (isInFields(value, field))
                        return key;
                }
            }
        }

        return null;
    }

    private boolean isValueValid(int value, String field) {
        // The field goes through convertDecimalValue before parseInt; any exception rises to
        // isInFields.
        String tmpValue = MMLParamUtility.convertDecimalValue(field);
        if (value == Integer.parseInt(tmpValue))
            return true;
        else
            return false;
    }

    private boolean checkComplexRange(int value, String field) {
        // Strips the first and last characters, taken as the outer braces, then splits on commas.
        // Example: "{1,{3~5}}" yields tokens "1" and "{3~5}", and the value matches if it equals
        // the first or falls in the range of the second, after convertDecimalValue.
        field = field.substring(1, field.length() - 1);
        StringTokenizer tokenizer = new StringTokenizer(field, ",");
        while (tokenizer.hasMoreTokens()) {
            String rect = tokenizer.nextToken().trim();
            if (-1 != rect.indexOf("{") || -1 != rect.indexOf("}")) {
                if (checkRangeValid(value, rect)) {
                    return true;
                }
            } else if (isValueValid(value, rect)) {
                return true;
            }
        }
        return false;
    }

    private boolean checkRangeValid(int value, String rect) {
        // Drops the braces. With "~", the bounds are inclusive, so "{3~5}" accepts 3, 4 and 5; a
        // bound that converts to null fails the range.
        String sub = rect.substring(1, rect.length() - 1);
        if (-1 != sub.indexOf("~")) {
            String[] area = sub.split("~");

            area[0] = MMLParamUtility.convertDecimalValue(area[0]);
            area[1] = MMLParamUtility.convertDecimalValue(area[1]);

            if (null == area[0] || null == area[1])
                return false;

            if (Integer.parseInt(area[0]) <= value && Integer.parseInt(area[1]) >= value) {
                return true;
            }
        } else if (isValueValid(value, sub)) {
            return true;
        }

        return false;
    }

    /**
     * Any exception while parsing the field, such as a non-numeric item, is traced and counts as
     * no match.
     */
    private boolean isInFields(int value, String field) {
        try {
            if (-1 == field.indexOf("{") && -1 == field.indexOf("}")) {
                return isValueValid(value, field);
            } else {
                return checkComplexRange(value, field);
            }
        } catch (Exception ex) {
            DebugTracer.trace(ex);
            return false;
        }
    }

    /**
     * Deep copy: the display array and each int[] map value are cloned, and null values stay null.
     */
    public Object clone() throws CloneNotSupportedException {
        CommParamInfo result = (CommParamInfo) super.clone();
        result.commDisplay = null;
        if (null != commDisplay) {
            result.commDisplay = commDisplay.clone();
        }

        result.hmCommBranchParam = null;
        if (null != hmCommBranchParam) {
            result.hmCommBranchParam = new HashMap<String, Object>(hmCommBranchParam.size());

            Iterator<String> it = hmCommBranchParam.keySet().iterator();
            String key;
            Object value;

            while (it.hasNext()) {
                key = it.next();
                value = hmCommBranchParam.get(key);
                if (null != value) {
                    value = ((int[]) value).clone();
                }
                result.hmCommBranchParam.put(key, value);
            }
        }
        return result;
    }
}
