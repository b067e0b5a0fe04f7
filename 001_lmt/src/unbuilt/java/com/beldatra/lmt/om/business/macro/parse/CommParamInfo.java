/*
 * Keeps display indexes for a common parameter and a map from branch names to int arrays of branch
 * parameters. Branch names encode a parameter index and a value set as "index_field", where field
 * is one value or a brace list of values and "{low~high}" ranges. findBranchName parses each key
 * to find a branch whose set contains a given value, and getCommBranchPara(int, int) looks that
 * branch up. clone copies the display array and every int array, so the copy shares no mutable
 * state with the original.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.util.DebugTracer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class CommParamInfo implements Serializable, Cloneable {
    private static final int INIT_SIZE=10;
    private static final long serialVersionUID = 1L;
    private int[] commDisplay = null;
    /**
     * Values are int arrays or null. The getters and clone cast them to int[], so any other type
     * put in through setAllCommBranchPara throws ClassCastException there.
     */
    private HashMap<String,Object> hmCommBranchParam = null;
    
    public void setCommDisplay(int[] dispComm) {
        commDisplay = dispComm;
    }

    public int[] getCommDisplay() {
        return commDisplay;
    }
    /**
     * 判断对应通用参数表的通用参数项是否有选择分支
     * @return true 有参数选择值，false无 
     */
    public boolean hasCommBranchPara() {
    if (null == hmCommBranchParam || hmCommBranchParam.isEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * 取出通用参数项分支的对应参数值
     * @param branchName 分支名
     * @return 对应参数值
     */
    public int[] getCommBranchPara(String branchName) {
        if (null == branchName) {
            return null;
        }
        if (null == hmCommBranchParam) {
            return null;
        }
        Object obj = hmCommBranchParam.get(branchName);
        return (null == obj) ? null : (int[]) obj;
    }
    
    public int[] getCommBranchPara(int paramIdx, int value) {
        if (0 > paramIdx) {
            return null;
        }
        if (null == hmCommBranchParam) {
            return null;
        }
        // With no match the key is null. Looking up null returns null unless a map given to
        // setAllCommBranchPara holds a null key, since addCommBranchPara never stores one.
        String key = findBranchName(paramIdx, value);
        Object obj = hmCommBranchParam.get(key);
        return (null == obj) ? null : (int[]) obj;
    }

    public void addCommBranchPara(String branchName, int[] commPara) {
        if (null == hmCommBranchParam) {
            // The map is created even when branchName is null; nothing is added then, so
            // hasCommBranchPara still reports false.
            hmCommBranchParam = new HashMap<String,Object>(INIT_SIZE);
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
    
    public void setAllCommBranchPara(HashMap<String,Object> hm) {
        // Adopts the caller's map without copying it.
        hmCommBranchParam = hm;
    }

    public String[] getCommBranchKeys() {
        // An empty map gives null, not an empty array; key order follows HashMap iteration.
        if (null == hmCommBranchParam || hmCommBranchParam.isEmpty()) {
            return null;
        }
        String[] keys = new String[hmCommBranchParam.size()];
        Iterator<String> it = hmCommBranchParam.keySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            keys[i] = it.next();
            i++;
        }
        return keys;
    }
    
    /**
     * 由值在参数中的位置及值和分支名中的参数索引及其值比较，得到最适当的分支名
     * @param paramIdx
     * @param value
     * @return
     */
    public String findBranchName(int paramIdx, int value) {
        if (null == hmCommBranchParam) {
            return null;
        }
        // Keys are tried in HashMap iteration order, so when two branches match the same value,
        // which one is returned is not fixed.
        Iterator<String> it = hmCommBranchParam.keySet().iterator();
        String key = null;
        String field = null;
        int idx = 0;
        while (it.hasNext()) {
            key = it.next();
            if (null == key) {
                continue;
            }
            // Only the first '_' splits the key. Example: key "2_{1,{3~5}}" with paramIdx 2 and
            // value 4 gives field "{1,{3~5}}".
            idx = key.indexOf("_");
            if (-1 == idx) {
                 continue;
            }
            
            // Every key containing '_' must start with an integer; this parseInt is outside any
            // try, unlike the checks in isInFields.
            if (paramIdx == Integer.parseInt(key.substring(0, idx))) {
                field = key.substring(idx+1).trim();
                if (isInFields(value, field)) {
                    return key;
                }
            }
        }
        return null;
    }

    private boolean isValueValid(int value, String field) {
        String tmpValue = MMLParamUtility.convertDecimalValue(field);
        // The result of convertDecimalValue must parse as an int. Otherwise the exception reaches
        // isInFields, which returns false.
        if (value == Integer.parseInt(tmpValue)) {
            return true;
        }
        return false;
    }
    
    /**
     * 判断是否fields值中是否有分支选择值
     * @param value
     * @param field
     * @return
     */
    private boolean checkComplexRange(int value, String field) {
        //去除头尾的大括号
        field = field.substring(1, field.length() -1 );
        String rect = null;
        // Tokens split at every comma, so a nested braced range must not itself contain a comma.
        // Continuing the example, "1,{3~5}" yields "1" and "{3~5}".
        StringTokenizer tokenizer = new StringTokenizer(field, ",");
        while (tokenizer.hasMoreTokens()) {
            rect = tokenizer.nextToken().trim();
            // 是否还有大括号来验证范围
            if (-1 != rect.indexOf("{") || -1 != rect.indexOf("}")) {
                if (checkRangeValid(value, rect)) {
                    return true;
                }
            } else if (isValueValid(value, rect)){
                return true;
            }
        }
        return false;
    }

    private boolean checkRangeValid(int value, String rect) {
        // Strips the braces, so "{3~5}" becomes "3~5". Bounds are inclusive, so value 4 matches if
        // the bounds convert to 3 and 5.
        String sub = rect.substring(1, rect.length()-1);
        if (-1 != sub.indexOf("~")) {
            String[] area = sub.split("~");
            area[0] = MMLParamUtility.convertDecimalValue(area[0]);
            area[1] = MMLParamUtility.convertDecimalValue(area[1]);
            // A null conversion of either bound counts as no match.
            if (null == area[0] || null == area[1]) {
                return false;
            }
            if ((Integer.parseInt(area[0]) <= value) 
                    && (Integer.parseInt(area[1]) >= value)) {
                return true;
            }
        } else if (isValueValid(value, sub)){
            return true;
        }
        return false;
    }

    
    /**
     * 判断参数值是否在fields代表的位置范围列表
     * @param value
     * @param field
     * @return
     */
    private boolean isInFields(int value, String field) {
        // Any exception from parsing or substring handling is traced and treated as no match.
        try {
            // 是否还有大括号来验证范围
            if (-1 != field.indexOf("{") 
                    || -1 != field.indexOf("}")) {
                return checkComplexRange(value, field);
            } else {
                    return isValueValid(value, field);
            }
        }catch(Exception ex){
        	DebugTracer.trace(ex);
            return false;
        }
    }

    public Object clone() throws CloneNotSupportedException {
        CommParamInfo result = null;
        
            // super.clone copies fields shallowly; both mutable fields are replaced with copies
            // below.
            result = (CommParamInfo)super.clone();
            //由于对象中的基础类型和不可变对象可以按引用传递，故只对可变对象克隆
            result.commDisplay = null;
            if (null != commDisplay) {
                result.commDisplay = commDisplay.clone();
            }
            result.hmCommBranchParam = null;
            if (null != hmCommBranchParam) {
                result.hmCommBranchParam = new HashMap<String,Object>(hmCommBranchParam.size());
                Iterator<String> it = hmCommBranchParam.keySet().iterator();
                String key = null;
                Object value = null;
                while (it.hasNext()) {
                    key = it.next();
                    value = hmCommBranchParam.get(key);
                    if (null != value) {
                        // Each int array is cloned, so editing the copy's branch parameters leaves
                        // this object's arrays unchanged.
                        value = ((int[]) value).clone();
                    }
                    result.hmCommBranchParam.put(key, value);
                }
            }
        return result;
    }

}
