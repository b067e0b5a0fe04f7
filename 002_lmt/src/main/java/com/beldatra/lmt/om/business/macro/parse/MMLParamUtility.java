/*
 * Reads bracketed sections of command text into attribute sets, turns space-separated index
 * strings into int arrays, and works out which command and branch parameters are mandatory, the
 * latter by matching value-range expressions such as {{1~5},{H'A}}. It also converts H'/O'
 * prefixed numbers to decimal, reorders child-select index lists by source index, and merges
 * display arrays. Section reading keeps state across calls only through the caller's one-element
 * String array, which holds a header line already read from the shared reader. getAttribset must
 * therefore be called repeatedly with the same reader and array so that no section is skipped.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.StringUtils;

import java.io.BufferedReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MMLParamUtility 宏命令帮助类
 *
 */
public final class MMLParamUtility {

    /**
     * MML area name in the version configuration.
     */
    public static final String VERSIONCONF_MML_AREA_NAME = "MML";

    /**
     * Common parameters configuration default file name.
     */
    public static final String DEFAULT_COMM_CFG_FILENAME = "CommonParaConf_default.info";

    /**
     * Common parameters configuration file name.
     */
    public static final String COMM_CFG_FILENAME = "CommonParaConf.info";

    /**
     * whitespace
     */
    private static final String SPACE_STR = " ";

    /**
     * The octal
     */
    private static final int OCTAL = 8;

    /**
     * The hexadecimal
     */
    private static final int HEX = 16;

    /**
     * The extra parameter minimum serial no.
     */
    private static final int MIN_EXPARA_NUM = 401;

    /**
     * 构造方法
     */
    private MMLParamUtility() {
    }

    /**
     * 获取下一行mml信息
     *
     * @param tempRF     读取mml信息
     * @param buffer     字符串数组
     * @param isDecrypt  是否解密
     * @return String 读取的mml行
     */
    private static String getMMLString(BufferedReader tempRF, String[] buffer, boolean isDecrypt) {
        String mmlLineString;
        // A header line pushed back by getCAttribset sits in buffer[0]. It is used first and
        // cleared, so the next call reads from the reader again.
        if (isNull(buffer)) {
            mmlLineString = Global.readLine(tempRF, isDecrypt);
        } else {
            mmlLineString = buffer[0];
            buffer[0] = null;
        }
        return mmlLineString;
    }

    /**
     * 获得下一个CAttributeSet <br>
     *
     * @param tempRF     读取mml信息
     * @param setName    mml指令名称
     * @param buffer     字符串数组
     * @param isDecrypt  是否解密
     * @return CAttributeSet
     */
    public static CAttribset getAttribset(BufferedReader tempRF, String setName, String[] buffer, boolean isDecrypt) {
        // Loops until a line trimmed to more than two characters is framed by '[' and ']', so "[]"
        // and lines outside any section are skipped. Null is returned only when the reader is
        // exhausted.
        while (true) {
            String mmlLineString = getMMLString(tempRF, buffer, isDecrypt);
            if (null == mmlLineString) {
                return null;
            } else {
                mmlLineString = mmlLineString.trim();
                if (2 >= mmlLineString.length() || !isValidString(mmlLineString)) {
                    continue;
                }
                // The shown getCAttribset always returns a set, so the first valid header ends the
                // loop.
                CAttribset result = getCAttribset(mmlLineString, tempRF, setName, buffer, isDecrypt);
                if (null != result) {
                    return result;
                }
            }
        }
    }

    /**
     * 检查mml行是否为[...]格式的段名
     *
     * @param mmlLineString mml指令名称
     * @return true 是段名
     */
    private static boolean isValidString(String mmlLineString) {
        return '[' == mmlLineString.charAt(0) && ']' == mmlLineString.charAt(mmlLineString.length() - 1);
    }

    /**
     * 空判断
     *
     * @param buffer 字符串数组
     */
    private static boolean isNull(String[] buffer) {
        return null == buffer || null == buffer[0];
    }

    /**
     * 获取CAttribset<br>
     *
     * @param mmlLineString mml指令名称
     * @param tempRF     读取mml信息
     * @param setName    mml指令名称
     * @param buffer     字符串数组
     * @param isDecrypt  是否解密
     * @return CAttribset
     */
    private static CAttribset getCAttribset(String mmlLineString, BufferedReader tempRF, String setName,
            String[] buffer, boolean isDecrypt) {
        mmlLineString = mmlLineString.trim();
        // Drops the enclosing brackets, so "[ADD CELL]" gives the set name "ADD CELL".
        String temps = mmlLineString.substring(1, mmlLineString.length() - 1);
        CAttribset tempAS = new CAttribset();
        tempAS.setAttribSetName(temps);

        // 添加paras值
        while (true) {
            // Reads straight from the reader, because any pushed-back header was already consumed
            // by getMMLString when this section started.
            mmlLineString = Global.readLine(tempRF, isDecrypt);
            if (null == mmlLineString) {
                return tempAS;
            }

            // This header test is made on the untrimmed line, unlike the one in getAttribset. The
            // header of the next section ends this one and is kept in buffer[0], so the next
            // getAttribset call starts from it instead of reading past it.
            if ('[' == mmlLineString.charAt(0)) {
                if (null != buffer) {
                    buffer[0] = mmlLineString;
                }
                return tempAS;
            } else {
                setMMLParas(mmlLineString, tempAS);
            }

        }
    }

    /**
     * 设置mml参数<br>
     *
     * @param mmlLineString mml指令名称
     * @param tempAS     CAttribset
     */
    private static void setMMLParas(String mmlLineString, CAttribset tempAS) {
        // The split is made at the first '=', so "a=b=c" gives the name "a" and the value "b=c".
        // Lines without '=' add nothing.
        int tempIndex = mmlLineString.indexOf('=');
        if (-1 != tempIndex) {
            String tempMMLName = mmlLineString.substring(0, tempIndex);
            String tempMMLParas = mmlLineString.substring(tempIndex + 1);
            // The name is compared case-insensitively before trimming. Entries named macro_count
            // or number are left out of the attribute set.
            if (!"macro_count".equalsIgnoreCase(tempMMLName) && !"number".equalsIgnoreCase(tempMMLName)) {
                tempAS.addAttrib(tempMMLName.trim(), tempMMLParas.trim());
            }
        }
    }

    /**
     * 把String数组变成int数组
     *
     * @param tempS  输入的字符串数组
     * @return int数组
     */
    public static int[] sequenceToIntArray(String tempS) {
        // Uses a single space as the delimiter.
        return sequenceToIntArray(tempS, " ");
    }

    /**
     * 把String数组变成int数组<br>
     *
     * @param tempS  输入的字符串数组
     * @param delim  分隔符
     * @return int数组
     */
    public static int[] sequenceToIntArray(String tempS, String delim) {
        int[] list;

        // Null or empty input gives null rather than an empty array. The same happens for
        // all-blank input, because trimming leaves the tokenizer no tokens.
        if (null != tempS && 0 != tempS.length()) {
            // StringTokenizer treats every character of delim as a separator and yields no empty
            // tokens, so "3  7 12" gives [3, 7, 12].
            StringTokenizer st = new StringTokenizer(tempS.trim(), delim);
            int count = st.countTokens();
            if (0 >= count) {
                return null;
            }
            list = new int[count];

            int i = 0;
            while (st.hasMoreTokens()) {
                String tmp = st.nextToken().trim();
                // A non-numeric token throws NumberFormatException, which reaches the caller
                // uncaught.
                list[i] = Integer.parseInt(tmp);
                i++;
            }
        } else {
            return null;
        }
        return list;
    }

    /**
     * 把String字符串转换成String数组<br>
     *
     * @param tempS  输入的字符串
     * @return 字符串数组
     */
    public static String[] convertToStrArray(String tempS) {
        return convertToStrArray(tempS, " ");
    }

    /**
     * 把String字符串转换成String数组<br>
     *
     * @param tempS  输入的字符串
     * @param delim  分隔符
     * @return 字符串数组
     */
    public static String[] convertToStrArray(String tempS, String delim) {
        String[] list;
        // Unlike sequenceToIntArray, this trims before the emptiness check. Either way, blank
        // input yields null.
        if (null != tempS && 0 != tempS.trim().length()) {
            StringTokenizer st = new StringTokenizer(tempS.trim(), delim);
            int count = st.countTokens();
            if (0 >= count) {
                return null;
            }
            list = new String[count];
            int i = 0;
            while(st.hasMoreTokens()){
                String tmp = st.nextToken().trim();
                list[i] = tmp;
                i++;
            }
        } else {
            return null;
        }
        return list;
    }

    /**
     * 判断int参数是否存在于整型数组中<br>
     *
     * @param para  int参数
     * @param s     整型数组
     * @return true 存在 false 不存在
     */
    public static boolean isInArray(int para, int[] s) {
        // A null array counts as not containing the value.
        if (null == s) {
            return false;
        }
        for (int i = 0; i < s.length; i++) {
            if (para == s[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断String参数是否存在于字符串中<br>
     *
     * @param para  String参数
     * @param s     字符串数组
     * @return true 存在 false 不存在
     */
    public static boolean isInArray(String para, String[] s) {
        // para must not be null, because equals is called on it. Null entries in s never match.
        if (null == s) {
            return false;
        }
        for (int i = 0; i < s.length; i++) {
            if (para.equals(s[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回两个数组合成后的数组
     *
     * @param arr1  数组1
     * @param arr2  数组2
     *
     * @return 整型数组
     */
    public static int[] combineIntArray(int[] arr1, int[] arr2) {
        // If only one array is non-null, that same array is returned. Otherwise the result is arr1
        // followed by arr2, e.g. [1,2] and [3] give [1,2,3], with duplicates kept.
        int[] result;
        if (null == arr1 && null == arr2) {
            return null;
        }
        if (null != arr1 && null == arr2) {
            return arr1;
        }
        if (null == arr1 && null != arr2) {
            return arr2;
        }
        result = new int[arr1.length + arr2.length];
        System.arraycopy(arr1, 0, result, 0, arr1.length);
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);
        return result;
    }

    /**
     * 找到maindisp<br>
     *
     * @param mml  Cmml
     * @return 整型数组
     */
    public static int[] getMainDisp(Cmml mml) {
        // A non-empty configured main display wins. Otherwise the indexes of the command's
        // parameters are collected in position order.
        int[] mainDisp = mml.getmaindisplay();
        if (null != mainDisp && 0 < mainDisp.length) {
            return mainDisp;
        }
        // The array is sized by getparaNum. Null parameters are skipped without shrinking it, so
        // paraNum 3 with the second entry null gives [idx0, idx2, 0].
        mainDisp = new int[mml.getparaNum()];
        int count = 0;
        try {
            for (int i = 0; i < mainDisp.length; i++) {
                CmmlParam param = (CmmlParam)mml.getValue(i);
                if (null != param) {
                    mainDisp[count] = param.getnIdx();
                    count = count + 1;
                } else {
                    DebugTracer.trace(4, "MMLParamUtility", "getMainDisp()", "mml.getValue(i) is null ");
                }
            }
        } catch (Exception ex) {
            // If getValue throws, the entries filled so far are kept and the rest stay 0.
            DebugTracer.trace(4, "MMLParamUtility", "getMainDisp()", "Cmml.getValue(index) Exception");
        }
        return mainDisp;
    }

    /**
     * 找MainDisp中的必选参数
     *
     * @param mml Cmml
     * @return 整型数组
     */
    public static int[] getMainMustGive(Cmml mml) {
        // Each displayed index is looked up with findParam, and only the indexes of parameters
        // flagged must-give are kept.
        int[] paramDisp = MMLParamUtility.getMainDisp(mml);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramDisp.length; i++) {
            CmmlParam param = MMLParamUtility.findParam(mml, paramDisp[i]);
            if (null != param) {
                if (param.isbMustGive()) {
                    sb.append(paramDisp[i]).append(' ');
                }
            }
        }
        // When nothing is mandatory, the string is empty and null is returned instead of an empty
        // array.
        return MMLParamUtility.sequenceToIntArray(sb.toString().trim(), " ");
    }

    /**
     * 判断参数是否为空
     * @param cb cb
     * @return true 为空
     */
    private static boolean isParaEmpty(ComBuffer[] cb) {
        if (null == cb || 0 == cb.length) {
            return true;
        }
        return false;
    }

    /**
     * 获取分支的必选参数序列
     * @param chSet ChildSelectSet
     * @param enumName enumName
     * @return  整型数组
     */
    private static int[] getParaSequence(ChildSelectSet chSet, String enumName) {
        // The branch's must-give vector stored under the exact enum name is used first, with each
        // entry parsed as an int.
        int[] paramDisp = null;
        Vector<String> vector = chSet.getMustGiveVector(enumName);
        if (null != vector) {
            paramDisp = new int[vector.size()];
            int size = vector.size();
            for (int j = 0; j < size; j++) {
                paramDisp[j] = Integer.parseInt(vector.get(j));
            }
        } else {
            // Otherwise each key of the map is a min/max list of values and each value is a
            // space-separated index string. The first key whose ranges match enumName decides the
            // result. HashMap iteration order is unspecified, so when several keys match, which
            // one wins is not fixed.
            HashMap<Vector<String>, Object> chdMustGiveMap;
            if (null != (chdMustGiveMap = chSet.getFieldChildMustGiveMap())) {
                for (Iterator<Map.Entry<Vector<String>, Object>> it = chdMustGiveMap.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<Vector<String>, Object> keyValue = it.next();
                    vector = keyValue.getKey();
                    if (null != vector && isSameField(vector, enumName)) {
                        paramDisp = MMLParamUtility.sequenceToIntArray((String)keyValue.getValue());
                        return paramDisp;
                    }
                }
            }
        }
        // Null when neither lookup finds the enum name.
        return paramDisp;
    }

    /**
     * 找到分支参数的必选参数<br>
     *
     * @param mml  Cmml
     * @param branchName 分支名称
     * @return 整型数组
     */
    public static int[] getBranchMustGive(Cmml mml, String branchName) {
        // No child-select sets means no branch must-give list.
        ComBuffer[] cb = mml.getchildsel();
        if (isParaEmpty(cb)) {
            return null;
        }
        // branchName has the form "<paramIdx>_<enumName>", so "12_{{1~5}}" gives parameter 12 and
        // enum "{{1~5}}". The name must contain '_', or the substring call throws.
        int idx = branchName.indexOf("_");
        int paramIdx = Integer.parseInt(branchName.substring(0, idx));
        String enumName = branchName.substring(idx + 1);

        for (int i = 0; i < cb.length; i++) {
            ChildSelectSet chSet = (ChildSelectSet)cb[i];
            // Each child-select set's name must parse as an int parameter index. The first set
            // with a matching index is used.
            if (paramIdx == Integer.parseInt(chSet.getName())) {
                return getParaSequence(chSet, enumName);
            }
        }

        return null;
    }

    /**
     * 判断枚举名与字段取值范围是否匹配
     * @param v Vector<String>
     * @param enumName 参数名称
     * @return boolean
     */
    private static boolean isSameField(Vector<String> v, String enumName) {
        boolean ret = false;
        Vector<String> v1;
        Object[] arry;
        Object[] arry1;
        try {
            // A brace-free enum name is a single value. For example, "H'A" becomes 10 and matches
            // if it lies inside any min/max pair of v.
            if (isRect(enumName)) {
                enumName = convertDecimalValue(enumName);
                return MMLParamUtility.isContainSwitchValue(v, Integer.parseInt(enumName));
            } else {
                // A braced name is expanded into min/max strings and compared with v as a sorted
                // multiset of endpoints.
                v1 = analyzeFields(enumName);
                if (v.size() != v1.size()) {
                    return false;
                }
                arry1 = v1.toArray();
                Arrays.sort(arry1);
                arry = v.toArray();
                // The sort uses String ordering, and only the set of endpoint strings has to be
                // equal. For example, {{1~5},{7}} gives [1,5,7,7], which matches v = [7,7,1,5].
                Arrays.sort(arry);
                return Arrays.equals(arry1, arry);
            }
        } catch (Exception ex) {
            // Parse failures, such as a non-numeric bound, are logged and treated as no match.
            DebugTracer.trace(ex);
        }
        return ret;
    }

    /**
     * 把一个取值范围的最小值和最大值加入列表
     *
     * @param rect 参数名称
     * @param v Vector<String>
     */
    private static void addRangeToVector(String rect, Vector<String> v) {
        String sub;
        String[] area;
        String tmpValue;
        // Each range adds exactly two entries, min then max, which keeps the pairs aligned for
        // isContainSwitchValue. A bare value such as "3" adds 3 twice.
        if (isRect(rect)) {
            tmpValue = MMLParamUtility.convertDecimalValue(rect);
            v.add(tmpValue);
            v.add(tmpValue);
        } else {
            // Strips the braces, so "{2~H'F}" gives the bounds "2" and "15", and "{H'A}" adds 10
            // twice.
            sub = rect.substring(1, rect.length() - 1);
            if (-1 != sub.indexOf("~")) {
                area = sub.split("~");
                area[0] = MMLParamUtility.convertDecimalValue(area[0]);
                area[1] = MMLParamUtility.convertDecimalValue(area[1]);
                if (null == area[0] || null == area[1]) {
                    return;
                }
                v.add(area[0]);
                v.add(area[1]);
            } else {
                tmpValue = MMLParamUtility.convertDecimalValue(sub);
                if (null != tmpValue) {
                    v.add(tmpValue);
                    v.add(tmpValue);
                }
            }
        }
    }

    /**
     * 判断是否为不带花括号的单个值
     *
     * @param rect 参数名称
     * @return boolean
     */
    private static boolean isRect(String rect) {
        // True only when there is no brace anywhere, e.g. "5" or "H'1F", but not "{5}".
        return -1 == rect.indexOf("{") && -1 == rect.indexOf("}");
    }

    /**
     * 解析字段表达式为最小值/最大值列表
     *
     * @param field 参数名称
     * @return  Vector<String>
     */
    private static Vector<String> analyzeFields(String field) {
        Vector<String> v = new Vector<String>();
        try {
            // Drops the outer braces and splits the rest on commas, so "{{1~5},{H'A}}" becomes the
            // ranges "{1~5}" and "{H'A}", which give [1, 5, 10, 10].
            field = field.substring(1, field.length() - 1);
            StringTokenizer tokenizer = new StringTokenizer(field, ",");
            String rect;
            while (tokenizer.hasMoreTokens()) {
                rect = tokenizer.nextToken().trim();
                addRangeToVector(rect, v);
            }
        } catch (Exception ex) {
            // An exception stops the parse, and whatever pairs were added before it are returned.
            DebugTracer.trace(ex);
        }
        return v;
    }

    /**
     * The current value is in the list of switch values
     *
     * @param v     checked items, format: min(i), max(i+1), min(i+2), max(i+3),
     *              min(i+4), max(i+5) ...
     * @param value checked value
     * @return  boolean
     */
    public static boolean isContainSwitchValue(Vector<String> v, int value) {
        int min;
        int max;
        // Integer division pairs up the entries, and an odd last entry is ignored. Bounds are
        // inclusive, so with v = [1, 5, 10, 10], the value 10 matches the second pair.
        int size = v.size() / 2;
        for (int i = 0; i < size; i++) {
            min = Integer.parseInt(v.get(i * 2));
            max = Integer.parseInt(v.get(i * 2 + 1));
            if ((min <= value) && (value <= max)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成字段表达式
     *
     * @param v     the list of switch values items, format: min(i), max(i+1),
     *              min(i+2), max(i+3), min(i+4), max(i+5) ...
     * @return 格式化字符串
     */
    public static String createFiledExpression(Vector<String> v) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        // Builds the reverse of analyzeFields, writing values in decimal. For example, [1, 5, 10,
        // 10] gives "{{1~5},{10}}", and an empty vector gives "{}".
        int size = v.size() / 2;
        int max;
        int min;
        for (int i = 0; i < size; i++) {
            min = Integer.parseInt(v.get(i * 2));
            max = Integer.parseInt(v.get(i * 2 + 1));
            if (min == max) {
                sb.append('{').append(min).append('}');
            } else {
                sb.append('{').append(min).append('~').append(max).append('}');
            }
            // The comma is left out after the last pair only.
            if (i == size - 1) {
                continue;
            }
            sb.append(',');
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * 检查数组1是否是数组2的子集<br>
     *
     * @param arr1  数组1
     * @param arr2  数组2
     * @return true是 false否
     */
    public static boolean isSubset(String[] arr1, String[] arr2) {
        // Null on either side gives false. An arr1 longer than arr2 is rejected before any element
        // check, even when its extra entries are repeats of values in arr2.
        if (null == arr1 || null == arr2) {
            return false;
        }
        if (arr1.length > arr2.length) {
            return false;
        }
        for (int i = 0; i < arr1.length; i++) {
            if (!isInArray(arr1[i], arr2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否为默认值
     *
     * @param dValue 默认值
     * @param item  字符串
     * @return true是; false否
     */
    public static boolean isDefaultItem(String dValue, String item) {
        // item may carry a display label, as in "3(ON)". dValue matches, ignoring case, either the
        // text in the parentheses ("ON") or the leading value ("3").
        if (null == dValue || null == item) {
            return false;
        }

        String sTempItemValue = getValueInToenail(item);
        String sRealValue = getRealValue(item);

        if ((null != sTempItemValue && dValue.equalsIgnoreCase(sTempItemValue))
            || (null != sRealValue && dValue.equalsIgnoreCase(sRealValue))) {
            return true;
        }
        return false;
    }

    /**
     * 取括号中的值
     * @param sItem 字符串
     * @return String
     */
    private static String getValueInToenail(String sItem) {
        if (null == sItem) {
            return null;
        }
        sItem = sItem.trim();
        if (sItem.length() == 0) {
            return null;
        }
        int idx1 = sItem.indexOf("(");
        int idx2 = sItem.lastIndexOf(")");
        // '(' must not be the first character, and at least one character must lie between it and
        // the last ')', so "(X)" and "A()" both give null.
        if (0 < idx1 && idx2 > (idx1 + 1)) {
            return sItem.substring(idx1 + 1, idx2).trim();
        }
        return null;
    }

    /**
     * 检索实际数值
     *
     * @param  sItem mml参数名称
     * @return     实际数值
     */
    public static String getRealValue(String sItem){
        if(null==sItem) {
           return null;
        }
        sItem=sItem.trim();
        if (sItem.length()==0) {
            return null;
        }
        // '~' is checked before '(', so "1~5(X)" gives "1". A separator at position 0 is ignored,
        // and the whole trimmed item is returned.
        int idx1=sItem.indexOf("~");
        if (0<idx1) {
          return sItem.substring(0,idx1);
        }
        idx1=sItem.indexOf("(");
        if (0<idx1) {
            return sItem.substring(0,idx1);
        }
        return sItem;
    }
    /**
     * 把16进制/8进制转换成十进制
     *
     * @param str 16进制/8进制字符串
     *
     * @return 十进制
     */
    public static String convertDecimalValue(String str) {
        String sValue = str;
        // "H'1F" gives "31" and "O'17" gives "15", case-insensitive on the prefix letter. Any
        // other input, including plain decimals, is returned unchanged.
        if(StringUtils.isNotEmpty(str)){
            if (str.startsWith("H'") || str.startsWith("h'")) {
                try {
                    long lValue = Long.parseLong(str.substring(2), HEX);
                    sValue = String.valueOf(lValue);
                } catch (NumberFormatException ex) {
                    // On a malformed number, the error is logged and the original text is
                    // returned, not null.
                    DebugTracer.trace(4, "MMLParamUtility", "convertDecimalValue", str + ":Changed Error");
                }
            } else if ((str.startsWith("O'") || str.startsWith("o'"))) {
                try {
                    long lValue = Long.parseLong(str.substring(2), OCTAL);
                    sValue = String.valueOf(lValue);
                } catch (NumberFormatException ex) {
                    DebugTracer.trace(4, "MMLParamUtility", "convertDecimalValue", str + ":Changed Error");
                }
            }
        }

        return sValue;
    }

    /**
     * 找到参数。
     *
     * @param mml Cmml
     * @param paramIdx 参数序号
     * @return CmmlParam
     */
    public static CmmlParam findParam(Cmml mml, int paramIdx) {
        CmmlParam param;
        try {
            // A linear scan over getCount entries returns the first parameter whose index equals
            // paramIdx. If getValue throws, the error is logged and null is returned.
            int count = mml.getCount();
            for (int i = 0; i < count; i++) {
                param = (CmmlParam)mml.getValue(i);
                if (null != param) {
                    if (paramIdx == param.getnIdx()) {
                        return param;
                    }
                } else {
                    DebugTracer.trace(0, "MMLParamUtility", "findParam", "mml.getValue(i) is null ");
                }
            }
        } catch (Exception ex) {
            DebugTracer.trace(0, "MMLParamUtility", "findParam", "get param error.");
            return null;
        }
        return null;
    }

    /**
     * check whether parameters are valid for sort child select.
     *
     * @param childSelect 分支序号 childSelect
     * @param mmlObject mml对象
     * @return boolean
     */
    private static boolean checkParasForSortChildSelect(String childSelect, Cmml mmlObject) {
        // An empty or null list, or a missing command, makes sortChildSelect return "".
        if (null == mmlObject || null == childSelect || 0 >= childSelect.length()) {
            DebugTracer.trace(0, "MMLParamUtility", "sortChildSelect", "childSelect or CM parameter is invalid.");
            return false;
        }
        return true;
    }

    /**
     * getKeyValues.
     *
     * @param childSelect childSelect.
     * @param mmlObject mmlObject.
     * @param key key.
     * @param value value.
     * @return boolean.
     */
    private static boolean getKeyValues(String childSelect, Cmml mmlObject, int[] key, int[] value) {
        // key keeps each index as written, and value holds its sort weight. key and value must
        // have at least as many slots as there are tokens.
        String[] arr = childSelect.trim().split(SPACE_STR);
        int length = arr.length;
        int idx;
        try {
            String tmpIdx;
            String srcIdx;
            CmmlParam tempcmp;
            CmmlParam expCPM = null;
            for (int i = 0; i < length; i++) {
                tmpIdx = arr[i];
                srcIdx = arr[i];
                // Repeated spaces produce an empty token, which makes parseInt throw. That
                // exception is caught below, so the caller returns its input unchanged.
                idx = Integer.parseInt(tmpIdx);
                key[i] = idx;
                value[i] = Integer.parseInt(srcIdx);
                // An index of 401 or more takes its weight from the source index of the parameter
                // with that index. The scan runs from the last parameter backwards.
                if (MIN_EXPARA_NUM <= idx) {
                    expCPM = null;
                    for (int j = (mmlObject.getparaNum() - 1); j >= 0; j--) {
                        tempcmp = (CmmlParam)mmlObject.getValue(j);
                        if (null != tempcmp) {
                            if (tempcmp.getnIdx() == idx) {
                                expCPM = (CmmlParam)mmlObject.getValue(j);
                                break;
                            }
                        } else {
                            DebugTracer.trace(2, "MMLParamUtility", "sortChildSelect", "mmlObject.getValue(j) is null ");
                        }
                    }
                    // For "5 402 3", where parameter 402 has source index 4, this gives key [5,
                    // 402, 3] and value [5, 4, 3]. If 402 is not found, false is returned and
                    // nothing is reordered.
                    if (null == expCPM) {
                        DebugTracer.trace(2, "MMLParamUtility", "sortChildSelect", "Fail to get the cmp value.");
                        return false;
                    } else {
                        value[i] = expCPM.getSrcIdx();
                    }
                }
            }
        } catch (Exception e) {
            DebugTracer.trace(4, "MMLParamUtility", "sortChildSelect", "there is an exception - " + e);
            return false;
        }
        return true;
    }

    /**
     * sortChildSelect.
     *
     * @param childSelect childSelect.
     * @param mmlObject mmlObject.
     * @return modified childSelect.
     */
    public static String sortChildSelect(String childSelect, Cmml mmlObject) {
        if (!checkParasForSortChildSelect(childSelect, mmlObject)) {
            return "";
        }
        // This split must match the one in getKeyValues, so the arrays have one slot per token.
        String[] arr = childSelect.trim().split(SPACE_STR);
        int length = arr.length;
        int[] key = new int[length];
        int[] value = new int[length];
        if (!getKeyValues(childSelect, mmlObject, key, value)) {
            return childSelect;
        }
        try {
            sortMap(key, value);
        } catch (Exception e) {
            DebugTracer.trace(0, "MMLParamUtility", "sortChildSelect", "sort childSelect failed.");
            return childSelect;
        }
        StringBuffer buffer = new StringBuffer();
        int size = key.length;
        // Indexes come out in ascending weight order, joined by single spaces. For "5 402 3", the
        // weights [5, 4, 3] give "3 402 5".
        for (int i = 0; i < size; i++) {
            buffer.append(key[i]).append(' ');
        }
        return buffer.toString().trim();
    }

    /**
     * sortMap.
     *
     * @param key key.
     * @param value value.
     * @return void.
     */
    private static void sortMap(int[] key, int[] value) {
        // For each position i, later slots are scanned, and any smaller weight is swapped into i,
        // together with its key. Weights [5, 4, 3] become [4, 5, 3], then [3, 5, 4], then [3, 4,
        // 5]. The keys [5, 402, 3] follow as [402, 5, 3], then [3, 5, 402], then [3, 402, 5].
        int size = key.length;
        for (int i = 0; i < size - 1; i++) {
            int min = value[i];
            for (int j = i; j < size - 1; j++) {
                int next = value[j + 1];
                if (next < min) {
                    int temp = value[j + 1];
                    value[j + 1] = value[i];
                    value[i] = temp;
                    temp = key[j + 1];
                    key[j + 1] = key[i];
                    key[i] = temp;
                    min = next;
                }
            }
        }
    }

    /**
     * filter combined disp array to remove repeated and zero values, and return
     * a new array.
     *
     * @param commDisp the combined disp array
     * @return the new array
     */
    public static int[] filCombineArray(int[] commDisp) {
        // Null or empty input is returned as given.
        if ((null == commDisp) || (0 == commDisp.length)) {
            return commDisp;
        }
        int pos;
        int[] ret = null;
        Set<Integer> tempSet = new HashSet<Integer>();
        for (int i = 0; i < commDisp.length; i++) {
            // Zeros, such as the padding left by getMainDisp, are dropped, and the HashSet
            // collapses repeats. For example, [3, 0, 3, 1] keeps only 1 and 3.
            if (0 != commDisp[i]) {
                Integer tempInt = Integer.valueOf(commDisp[i]);
                tempSet.add(tempInt);
            }
        }
        try {
            ret = new int[tempSet.size()];
            pos = 0;
            // The result follows HashSet iteration order, not input order.
            for (Iterator<Integer> it = tempSet.iterator(); it.hasNext();) {
                ret[pos] = it.next().intValue();
                pos++;
            }
        } catch (Exception e) {
            DebugTracer.trace(4, "MMLParamUtility", "filCombineArray()", e.toString());
        }
        return ret;
    }
}
