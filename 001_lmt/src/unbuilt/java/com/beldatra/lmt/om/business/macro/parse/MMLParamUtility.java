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
 * Function:This class is general helper for the macro to cmd relationship
 * 
 */
public final class MMLParamUtility {

    /**
     * the versionconf.info has mml area
     */
    public static final String VERSIONCONF_MML_AREA_NAME = "MML";

    /**
     * the default common paramter configuration file name.
     */
    public static final String DEFAULT_COMM_CFG_FILENAME = "CommonParaConf_default.info";

    /**
     * the common paramter configuration file name.
     */
    public static final String COMM_CFG_FILENAME = "CommonParaConf.info";

    /**
     * default delimiter
     */
    private static final String SPACE_STR = " ";

    /**
     * 类型枚举:八进制
     */
    private static final int OCTAL = 8;

    /**
     * 类型枚举:十六进制
     */
    private static final int HEX = 16;

    /**
     * 扩展参数的最小索引
     */
    private static final int MIN_EXPARA_NUM = 401;

    /**
     * default constructor
     */
    private MMLParamUtility() {
        // do nothing
    }

    /**
     * read a MML
     * 
     * @param tempRF
     *        BufferedReader
     * @param buffer
     *        String[]
     * @param isDecrypt
     *        boolean
     * @return String
     */
    private static String getMMLString(BufferedReader tempRF, String[] buffer,
            boolean isDecrypt) {
        // 命令行字符串
        String mmlLineString = null;

        // A non-empty buffer holds a section header line that was read ahead by the previous call,
        // so it is consumed before anything new is read.
        if (isNull(buffer)) {
            // 读取一条命令
            mmlLineString = Global.readLine(tempRF, isDecrypt);
        }
        else {
            // 不为空则将命令行字符串设置成buffer[0]
            mmlLineString = buffer[0];
            // Clearing the slot makes sure the read-ahead line is handed out only once; the next
            // call falls back to reading from the stream.
            buffer[0] = null;
        }

        return mmlLineString;
    }

    /**
     * read in a command which is the result arrayString, construct by class
     * 
     * @param tempRF
     *        BufferedReader the reader that the command is read from
     * @param setName
     *        String
     * @param buffer
     *        String[]
     * @param isDecrypt
     *        boolean
     * @return CAttribset class
     */
    public static CAttribset getAttribset(BufferedReader tempRF,
            String setName, String[] buffer, boolean isDecrypt) {
        // 命令行字符串
        String mmlLineString = null;
        // flag
        boolean findFlag = true;

        // The loop skips lines that are not section headers, and headers whose name does not match
        // setName. It stops only on a matching section or at end of input.
        while (findFlag) {
            // 读取一条命令
            mmlLineString = getMMLString(tempRF, buffer, isDecrypt);

            // 结束符
            if (null == mmlLineString) {
                break;
            }
            // Trimming before the length check means a line such as " [] " counts as two
            // characters and is skipped.
            mmlLineString = mmlLineString.trim();

            // 判断是否有效
            if (2 >= mmlLineString.length() || !isValidString(mmlLineString)) {
                continue;
            }
            else {
                // 待返回的结果命令
                CAttribset result = getCAttribset(mmlLineString, tempRF,
                        setName, buffer, isDecrypt);

                if (null != result) {
                    return result;
                }
            }
        }

        // can not find one
        return null;
    }

    /**
     * whether the line is a section header like "[name]"
     * 
     * @param mmlLineString
     *        String
     * @return boolean
     */
    private static boolean isValidString(String mmlLineString) {
        // The caller guarantees a non-empty string here, because the length check runs first; an
        // empty line would otherwise throw on charAt(0).
        return '[' == mmlLineString.charAt(0)
                && ']' == mmlLineString.charAt(mmlLineString.length() - 1);
    }

    /**
     * whether the buffer holds no pending line
     * 
     * @param buffer
     *        String[]
     * @return boolean
     */
    private static boolean isNull(String[] buffer) {
        return null == buffer || null == buffer[0];
    }

    /**
     * read the section that starts with the given header line
     * 
     * @param mmlLineString
     *        String
     * @param tempRF
     *        BufferedReader
     * @param setName
     *        String
     * @param buffer
     *        String[]
     * @param isDecrypt
     *        boolean
     * @return CAttribset
     */
    private static CAttribset getCAttribset(String mmlLineString,
            BufferedReader tempRF, String setName, String[] buffer,
            boolean isDecrypt) {
        mmlLineString = mmlLineString.trim();

        // The outer brackets are stripped, so "[ABC]" gives the section name "ABC". A null setName
        // accepts the first section found, whatever its name.
        String temps = mmlLineString.substring(1, mmlLineString.length() - 1);
        // 判断命令行名字是否一样
        if (null == setName || temps.equals(setName)) {
            // create the string
            CAttribset tempAS = new CAttribset();
            // 设置result命令行的名称
            tempAS.setAttribSetName(temps);

            // continue to read
            while (true) {
                // 读取一条命令
                mmlLineString = Global.readLine(tempRF, isDecrypt);

                // End of input ends the section normally, so the last section in a file needs no
                // closing header.
                if (null == mmlLineString) {
                    // 返回刚生成的命令
                    return tempAS;
                }
                else if ('[' == mmlLineString.charAt(0)) {
                    // 如果buffer不为空，那么下次getAttribSet时，可返回该命令
                    if (null != buffer) {
                        // buffer[0] is used to the next getAttribSet()
                        buffer[0] = mmlLineString;
                    }
                    // 返回刚生成的命令
                    return tempAS;
                }
                else {
                    // 分配参数给命令
                    setMMLParas(mmlLineString, tempAS);
                }
            }
        }

        return null;
    }

    /**
     * parse a "name=value" line into the attribute set
     * 
     * @param mmlLineString
     *        String
     * @param tempAS
     *        CAttribset
     */
    private static void setMMLParas(String mmlLineString, CAttribset tempAS) {
        // read the value
        int tempIndex = mmlLineString.indexOf('=');
        // 如果含有'='，则进行另一步判断
        if (-1 != tempIndex) {
            // 获得命令行参数名
            String tempMMLName = mmlLineString.substring(0, tempIndex);
            // 获得命令行参数值
            String tempMMLParas = mmlLineString.substring(tempIndex + 1);

            // The macro_count and number keys are dropped in any letter case, so a section cannot
            // make the macro repeat itself. Only the first '=' splits the line, so a value may
            // contain '='.
            if (!"macro_count".equalsIgnoreCase(tempMMLName)
                    && !"number".equalsIgnoreCase(tempMMLName)) {
                // 禁止宏的人为循环
                // add the value
                tempAS.addAttrib(tempMMLName.trim(), tempMMLParas.trim());
            }
        }
    }

    /**
     * convert a string integer to int[] ( For example: "1 32 43 26 6 7" )
     * 
     * @param tempS
     *        String
     * @return int[]
     */
    public static int[] sequenceToIntArray(String tempS) {
        // default is space string
        return sequenceToIntArray(tempS, SPACE_STR);
    }

    /**
     * beging to split the <code>strPara</code> by the <code>delim</code>
     * 
     * @param tempS
     *        String
     * @param delim
     *        String
     * @return int[]
     */
    public static int[] sequenceToIntArray(String tempS, String delim) {
        // Null or empty input gives null, not an empty array. Callers must check for null before
        // using .length.
        if ((null == tempS) || (0 == tempS.length())) {
            return null;
        }
        // 分割字符串
        StringTokenizer st = new StringTokenizer(tempS.trim(), delim);
        int count = st.countTokens();
        if (0 >= count) {
            return null;
        }
        // 数字数组
        int[] list = new int[count];
        // 字符串内子串下标
        int i = 0;
        // 临时存储子串
        String tmp = null;

        // 对字符串进行判断
        while (st.hasMoreTokens()) {
            // Integer.parseInt throws NumberFormatException on any token that is not a decimal
            // number; hex forms such as "H'1F" are not accepted here.
            tmp = st.nextToken().trim();
            // 对字符串数组空值进行判断
            list[i] = Integer.parseInt(tmp);

            i++;
        }

        return list;
    }

    /**
     * 处理DFT_VALUE 默认按照空格分割
     * 
     * @param tempS
     *        String
     * @return String[]
     */
    public static String[] convertToStrArray(String tempS) {
        return convertToStrArray(tempS, SPACE_STR);
    }

    /**
     * split the string by the delimiter
     * 
     * @param tempS
     *        String
     * @param delim
     *        String
     * @return String[]
     */
    public static String[] convertToStrArray(String tempS, String delim) {
        // Unlike sequenceToIntArray, a string made only of whitespace also gives null here.
        if ((null == tempS) || (0 == tempS.trim().length())) {
            return null;
        }
        // 分割字符串
        StringTokenizer st = new StringTokenizer(tempS.trim(), delim);
        int count = st.countTokens();
        if (0 >= count) {
            return null;
        }
        // 字符串数组
        String[] list = new String[count];
        // 字符串内子串下标
        int i = 0;
        // 临时存储子串
        String tmp = null;

        // 对字符串进行判断
        while (st.hasMoreTokens()) {
            tmp = st.nextToken().trim();
            list[i] = tmp;

            i++;
        }

        return list;
    }

    /**
     * whether the value is in the array
     * 
     * @param para
     *        int
     * @param s
     *        int[]
     * @return boolean
     */
    public static boolean isInArray(int para, int[] s) {
        // 为空，直接返回false
        if (null == s) {
            return false;
        }

        // 遍历数组
        for (int i = 0; i < s.length; i++) {
            // 判断数组中的元素是否相同
            if (para == s[i]) {
                // 返回true
                return true;
            }
        }

        // 遍历完毕之后，没有相同，则返回false
        return false;
    }

    /**
     * whether the value is in the array
     * 
     * @param para
     *        String
     * @param s
     *        String[]
     * @return boolean
     */
    public static boolean isInArray(String para, String[] s) {
        if (null == s) {
            return false;
        }

        for (int i = 0; i < s.length; i++) {
            // para must not be null, or equals throws, even though null elements in s are allowed.
            if (para.equals(s[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * 功能描述 :合并两个int型数组
     * 
     * @param arr1
     *        int[]
     * @param arr2
     *        int[]
     * @return int[]
     */
    public static int[] combineIntArray(int[] arr1, int[] arr2) {
        // 当arr1,arr2都为空，返回null
        if ((null == arr1) && (null == arr2)) {
            return null;
        }

        // 当arr1不为空，arr2为空，返回arr1
        if ((null != arr1) && (null == arr2)) {
            // When only one array is given, that same instance is returned rather than a copy, so
            // changes to the result change the caller's array.
            return arr1;
        }

        // 当arr2不为空，arr1为空，返回arr2
        if ((null == arr1) && (null != arr2)) {
            return arr2;
        }

        // 开辟两个数组总长空间
        int[] result = new int[arr1.length + arr2.length];

        // 复制arr1
        System.arraycopy(arr1, 0, result, 0, arr1.length);

        // 复制arr2
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);

        return result;
    }

    /**
     * 获取主显示参数；若配置的值为null或长度为0，则按命令的全部参数生成
     * 
     * @param mml
     *        Cmml
     * @return int[]
     */
    public static int[] getMainDisp(Cmml mml) {
        // 获得主要显示的参数
        int[] mainDisp = mml.getmaindisplay();

        // An empty or missing main-display list falls back to every parameter index, in
        // declaration order.
        if ((null == mainDisp) || (0 >= mainDisp.length)) {
            // 动态生成
            // 根据命令参数的个数初始化整个生成主显示参数数组的长度
            mainDisp = new int[mml.getparaNum()];
            // 数组下标
            int count = 0;

            // If getValue fails partway through, the remaining slots stay 0. filCombineArray drops
            // those zeros when the lists are merged.
            try {
                // 遍历所有的参数，将其添加到主显示参数列表
                for (int i = 0; i < mainDisp.length; i++) {
                    // 当前查看的参数
                    CmmlParam param = (CmmlParam) mml.getValue(i);
                    // 将参数加入到数组内
                    mainDisp[count] = param.getnIdx();
                    count++;
                }
            }
            catch (Exception ex) {
                DebugTracer.trace(4,
                        MMLParamUtility.class.getSimpleName(), "getMainDis()",
                        "Cmml.getValue(index) Exception");
            }
        }

        return mainDisp;
    }

    /**
     * 获取命令行主参数中必须要给的参数
     * 
     * @param mml
     *        Cmml
     * @return int[]
     */
    public static int[] getMainMustGive(Cmml mml) {
        // 获得主参数
        int[] paramDisp = MMLParamUtility.getMainDisp(mml);
        // Stringbuffer对象
        StringBuffer sb = new StringBuffer();
        // 参数对象
        CmmlParam param = null;

        // 遍历主参数
        for (int i = 0; i < paramDisp.length; i++) {
            // 获得参数对象
            param = MMLParamUtility.findParam(mml, paramDisp[i]);

            // 判断参数是否必须给
            if ((null != param) && param.isbMustGive()) {
                // 添加到stringbuffer
                sb.append(paramDisp[i]).append(' ');
            }
        }

        // 将stringbuffer对象转化为数值数组
        return MMLParamUtility.sequenceToIntArray(sb.toString().trim(),
                SPACE_STR);
    }

    /**
     * 判断参数数组是否为空
     * 
     * @param cb
     *        ComBuffer[]
     * @return boolean
     */
    private static boolean isParaEmpty(ComBuffer[] cb) {
        if ((null == cb) || (0 == cb.length)) {
            return true;
        }
        return false;
    }

    /**
     * get the must-give parameter sequence of the enum value
     * 
     * @param chSet
     *        ChildSelectSet
     * @param enumName
     *        String
     * @return int[]
     */
    private static int[] getParaSequence(ChildSelectSet chSet, String enumName) {
        // return the paramenters' sequence.
        int[] paramDisp = null;
        // get the child must-give map.
        HashMap<Vector<String>, Object> chdMustGiveMap = null;
        // get the subset of child must-give map.
        Vector<String> vector = chSet.getMustGiveVector(enumName);

        // enumvalue annotation maybe couldn't sign the only value,and maybe
        // convert the hex format, can't make a equation.
        if (null != vector) {
            // make the sequence.
            paramDisp = new int[vector.size()];
            // vector size
            int size = vector.size();

            // insert new data
            for (int j = 0; j < size; j++) {
                // The must-give vector is expected to hold decimal index strings; any other form
                // throws NumberFormatException.
                paramDisp[j] = Integer.parseInt(vector.get(j));
            }
        }
        else if (null != (chdMustGiveMap = chSet.getFieldChildMustGiveMap())) {
            // use the same field compare method.
            Iterator<Map.Entry<Vector<String>, Object>> it = chdMustGiveMap
                    .entrySet().iterator();
            Map.Entry<Vector<String>, Object> keyValue = null;

            while (it.hasNext()) {
                keyValue = it.next();
                vector = keyValue.getKey();

                // The first matching field wins. HashMap iteration order is not fixed, so
                // overlapping fields make the result depend on iteration.
                if ((null != vector) && isSameField(vector, enumName)) {
                    paramDisp = sequenceToIntArray((String) keyValue.getValue());
                    return paramDisp;
                }
            }
        }

        return paramDisp;
    }

    /**
     * Get the branch must give list
     * 
     * @param mml
     *        Cmml
     * @param branchName
     *        String
     * @return int[]
     */
    public static int[] getBranchMustGive(Cmml mml, String branchName) {
        // first, get the child select.
        ComBuffer[] cb = mml.getchildsel();
        // deal with the null and length 0.
        if (isParaEmpty(cb)) {
            return null;
        }

        // ChildSelect's set
        ChildSelectSet chSet = null;
        // find the branch's param idx.
        int idx = branchName.indexOf("_");
        // convert the param idx.
        int paramIdx = Integer.parseInt(branchName.substring(0, idx));
        // get the enum value of the param idx.
        String enumName = branchName.substring(idx + 1);

        for (int i = 0; i < cb.length; i++) {
            chSet = (ChildSelectSet) cb[i];

            // compare/like == and return the subset.
            if (paramIdx == Integer.parseInt(chSet.getName())) {
                return getParaSequence(chSet, enumName);
            }
        }

        return null;
    }

    /**
     * Is same field
     * <ul>
     * <li>"1", "00" and "0" are same.</li>
     * 
     * <li>all of the fields in v will be equal to all of the value of field</li>
     * </ul>
     * 
     * @param v
     *        Vector
     * @param enumName
     *        String
     * @return boolean
     */
    private static boolean isSameField(Vector<String> v, String enumName) {
        // return value
        boolean ret = false;

        try {
            // change enumValue to decimal vector.
            if (isRect(enumName)) {
                enumName = convertDecimalValue(enumName);
                return isContainSwitchValue(v, Integer.parseInt(enumName));
            }

            // 动态解析
            // switch value
            // {0,1,3} ~ {0, 524288, 1}{0, 8388608, 1}{1, 4194303,
            // 1}{3, 3, 1}{00, 00, 1}
            // change enumValue to decimal vector.
            Vector<String> v1 = analyzeFields(enumName);

            // vector compare: vector1.containAll(vector2) != v1.equls(v2)
            if (v.size() != v1.size()) {
                return false;
            }

            Object[] arry1 = v1.toArray();
            Arrays.sort(arry1);

            Object[] arry = v.toArray();
            Arrays.sort(arry);

            ret = Arrays.equals(arry1, arry);
        }
        catch (Exception ex) {
            DebugTracer.trace(ex);
        }

        return ret;
    }

    /**
     * {0, 8388607}...{1, 4194303, 1}{3, 3, 1}{00, 00, 1}
     * 
     * @param rect
     *        String
     * @param v
     *        Vector
     */
    private static void addRangeToVector(String rect, Vector<String> v) {
        // value for {0, 8388607}
        String[] area = null;
        String sub = null;
        String tmpValue = null;

        if (isRect(rect)) {
            // {1}{2}{5}{2}
            // are one format: "{1}" && "{2}"
            tmpValue = convertDecimalValue(rect);
            // A single value is stored twice so that it forms a min/max pair of equal bounds,
            // which keeps the vector's even-length pairing that isContainSwitchValue reads.
            v.add(tmpValue);
            v.add(tmpValue);
        }
        else {
            // insert a small vector
            sub = rect.substring(1, rect.length() - 1);
            // is range
            if (-1 != sub.indexOf("~")) {
                // For "{1~5}" the bounds become "1" and "5". A value such as "{~5}" leaves area[0]
                // as "", and a missing second bound throws ArrayIndexOutOfBounds, which
                // analyzeFields catches.
                area = sub.split("~");
                area[0] = convertDecimalValue(area[0]);
                area[1] = convertDecimalValue(area[1]);

                if ((null == area[0]) || (null == area[1])) {
                    return;
                }

                v.add(area[0]);
                v.add(area[1]);
            }
            else {
                // value data
                tmpValue = convertDecimalValue(sub);

                if (null != tmpValue) {
                    v.add(tmpValue);
                    v.add(tmpValue);
                }
            }
        }
    }

    /**
     * the rect is "1" or "2"
     * 
     * @param rect
     *        String
     * @return boolean
     */
    private static boolean isRect(String rect) {
        // means the rect is "1" or "2"
        return -1 == rect.indexOf("{") && -1 == rect.indexOf("}");
    }

    /**
     * {0, 8388607...}{1, 4194303}{3, 3}{00, 00}
     * 
     * @param field
     *        String
     * @return Vector
     */
    private static Vector<String> analyzeFields(String field) {
        // split the field like: {0, 8388607} {1, 4194303, 1}{3, 3, 1}{00, 00,
        // 1}
        // "{0, 8388607}, {1, 4194303, 1}, {3, 3, 1}, {00, 00, 1}"
        Vector<String> v = new Vector<String>();

        try {
            // {0, 8388607} {1, 4194303, 1}{3, 3, 1}{00, 00, 1}
            field = field.substring(1, field.length() - 1);

            // StringTokenizer(str, delim);
            String rect = null;
            StringTokenizer tokenizer = new StringTokenizer(field, ",");

            while (tokenizer.hasMoreTokens()) {
                // "{0", "8388607}", "{1", "4194303", "1}"...etc.
                rect = tokenizer.nextToken().trim();
                // parse all of the items.
                addRangeToVector(rect, v);
            }
        }
        catch (Exception ex) {
            DebugTracer.trace(ex);
        }

        return v;
    }

    /**
     * 判断v包含的区间是否包含value {0, 8388607...}{1, 4194303}{3, 3}{00, 00}
     * 
     * @param v
     *        Vector
     * @param value
     *        int
     * @return boolean
     */
    public static boolean isContainSwitchValue(Vector<String> v, int value) {
        int min = 0;
        int max = 0;
        // Entries are read in min/max pairs, with both bounds included. An odd trailing entry is
        // ignored, so for ["0","7","9","9"], the values 5 and 9 match but 8 does not.
        int size = v.size() / 2;

        for (int i = 0; i < size; i++) {
            min = Integer.parseInt(v.get(i * 2).toString());
            max = Integer.parseInt(v.get(i * 2 + 1).toString());

            if ((min <= value) && (value <= max)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 生成选项表达式
     * 
     * @param v
     *        Vector<String>
     * @return String
     */
    public static String createFiledExpression(Vector<String> v) {
        StringBuffer sb = new StringBuffer("{");
        int min = 0;
        int max = 0;
        int size = v.size() / 2;

        for (int i = 0; i < size; i++) {
            min = Integer.parseInt(v.get(i * 2).toString());
            max = Integer.parseInt(v.get(i * 2 + 1).toString());

            // This is the reverse of analyzeFields. The pairs ["0","7","9","9"] become
            // "{{0~7},{9}}".
            if (min == max) {
                sb.append('{').append(min).append('}');
            }
            else {
                sb.append('{').append(min).append('~').append(max).append('}');
            }

            if (i != size - 1) {
                sb.append(',');
            }
        }

        sb.append('}');

        return sb.toString();
    }

    /**
     * arr1 是否是arr2 的子集
     * 
     * @param arr1
     *        String[]
     * @param arr2
     *        String[]
     * @return boolean
     */
    public static boolean isSubset(String[] arr1, String[] arr2) {
        if ((null == arr1) || (null == arr2)) {
            return false;
        }

        // arr1 不能比 arr2 长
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
     * whether the item matches the default value
     * 
     * @param dValue
     *        String
     * @param item
     *        String
     * @return boolean
     */
    public static boolean isDefaultItem(String dValue, String item) {
        // null返回false
        if ((null == dValue) || (null == item)) {
            return false;
        }
        // 获得括号中的参数值
        String sTempItemValue = getValueInToenail(item);

        String sRealValue = getRealValue(item);

        // 如果在括号中找到命令默认参数值,返回true,否则返回false
        if (((null != sTempItemValue) && dValue.equalsIgnoreCase(sTempItemValue))
                || ((null != sRealValue) && dValue.equalsIgnoreCase(sRealValue))) {
            return true;
        }

        return false;
    }

    /**
     * 得到括号里的值
     * 
     * @param sItem
     *        String
     * @return String
     */
    private static String getValueInToenail(String sItem) {
        // 如果传入参数为null,返回null
        if (null == sItem) {
            return null;
        }
        sItem = sItem.trim();

        // 如果传入参数为无效字符串,返回null
        if ("".equals(sItem)) {
            return null;
        }

        // 分别获得左右括号的索引
        int idx1 = sItem.indexOf("(");
        int idx2 = sItem.lastIndexOf(")");

        // 如果左右括号都存在
        if ((0 < idx1) && (idx2 > (idx1 + 1))) {
            return sItem.substring(idx1 + 1, idx2).trim();
        }

        return null;
    }

    /**
     * 得到非扩展映射数值
     * 
     * @param sItem
     *        String
     * @return String
     */
    public static String getRealValue(String sItem) {
        // 如果传入参数为null,返回null
        if (null == sItem) {
            return null;
        }

        sItem = sItem.trim();

        // 如果传入参数为无效字符串,返回null
        if ("".equals(sItem)) {
            return null;
        }

        // 找到'~'的索引
        int idx1 = sItem.indexOf("~");

        // 如果存在'~'
        if (0 < idx1) {
            return sItem.substring(0, idx1);
        }
        else {
            idx1 = sItem.indexOf("(");

            // 如果存在左括号
            if (0 < idx1) {
                return sItem.substring(0, idx1);
            }
            else {
                return sItem;
            }
        }
    }

    /**
     * 传入十六进制、八进制字符串或其它字符串,转换成十进制
     * 
     * @param str
     *        String 传入字符串
     * @return String 返回十进制字符串，若非十六进制或八进制字符串则原样返回
     */
    public static String convertDecimalValue(String str) {
        long lValue = 0L;

        if (StringUtils.isNotEmpty(str)) {
            // 判断是否十六进制
            if (str.startsWith("H'") || str.startsWith("h'")) {
                try {
                    // 转换十六进制字符串到十进制
                    lValue = Long.parseLong(str.substring(2), HEX);
                    return String.valueOf(lValue);
                }
                catch (NumberFormatException ex) {
                    DebugTracer.trace(4,
                            MMLParamUtility.class.getSimpleName(),
                            "convertDecimalValue", str + ":Changed Error");

                    return str;
                }
            }
            else if (str.startsWith("O'") || str.startsWith("o'")) {
                try {
                    // 转换八进制字符串到十进制
                    lValue = Long.parseLong(str.substring(2), OCTAL);
                    return String.valueOf(lValue);
                }
                catch (NumberFormatException ex) {
                    DebugTracer.trace(4,
                            MMLParamUtility.class.getSimpleName(),
                            "convertDecimalValue", str + ":Changed Error");

                    return str;
                }
            }
        }

        return str;
    }

    /**
     * find the parameter with the given index
     * 
     * @param mml
     *        Cmml
     * @param paramIdx
     *        int
     * @return CmmlParam class
     */
    public static CmmlParam findParam(Cmml mml, int paramIdx) {
        // param
        CmmlParam param = null;
        // parameter count
        int count = -1;

        try {
            count = mml.getCount();
            for (int i = 0; i < count; i++) {
                param = (CmmlParam) mml.getValue(i);

                // The first parameter whose index matches is returned. Any failure in getValue is
                // logged and reported as not found.
                if (paramIdx == param.getnIdx()) {
                    return param;
                }
            }
        }
        catch (Exception ex) {
            DebugTracer.trace(0,
                    MMLParamUtility.class.getSimpleName(), "findParam",
                    "get param error.");
        }

        return null;
    }

    /**
     * 功能描述 :判断sortChildSelect的参数是否有效
     * 
     * @param childSelect
     *        String 将被排序的子选择参数组合
     * @param mmlObject
     *        Cmml 对应的MML命令自定义结构
     * @return boolean 参数是否有效
     */
    private static boolean checkParasForSortChildSelect(String childSelect,
            Cmml mmlObject) {
        if ((null == mmlObject) || (null == childSelect)
                || (0 >= childSelect.length())) {
            DebugTracer.trace(0,
                    MMLParamUtility.class.getSimpleName(), "sortChildSelect",
                    "childSelect or CM parameter is invalid.");
            return false;// 非法参数
        }
        return true;
    }

    /**
     * 功能描述 :根据参数索引找映射值
     * 
     * @param childSelect
     *        String 将被排序的子选择参数组合
     * @param mmlObject
     *        Cmml 对应的MML命令自定义结构
     * @param key
     *        int[]
     * @param value
     *        int[]
     * @return 成功或否 boolean
     */
    private static boolean getKeyValues(String childSelect, Cmml mmlObject,
            int[] key, int[] value) {
        // 通过空格拆分子参数项
        String[] arr = childSelect.trim().split(" ");
        int length = arr.length;

        // 子参数项索引
        int idx = 0;
        // 扩展命令行参数
        CmmlParam expCPM = null;
        CmmlParam tempcmp = null;
        // temp param index
        String tmpIdx = null;
        String srcIdx = null;
        try {
            for (int i = 0; i < length; i++) {
                tmpIdx = arr[i];
                // key keeps the original index, while value starts with the same number. Only
                // extension parameters, index 401 and above, have value replaced below.
                srcIdx = arr[i];
                // 根据String对象得到int变量
                idx = Integer.parseInt(tmpIdx);
                // key and value were sized from the same space split in sortChildSelect, so
                // doubled spaces make empty tokens that fail the parse and return false.
                key[i] = idx;
                // 储存映射值
                value[i] = Integer.parseInt(srcIdx);
                // 如果子参数项索引 >= 401，说明该参数是扩展参数，取其映射值
                if (MIN_EXPARA_NUM <= idx) {
                    expCPM = null;
                    // The search runs from the last parameter backwards, so when indexes repeat,
                    // the last declared match is the one used.
                    for (int j = (mmlObject.getparaNum() - 1); j >= 0; j--) {
                        tempcmp = (CmmlParam) mmlObject.getValue(j);

                        if (tempcmp.getnIdx() == idx) {
                            expCPM = (CmmlParam) mmlObject.getValue(j);
                            break;
                        }
                    }

                    if (expCPM == null) {
                        DebugTracer.trace(2,
                                MMLParamUtility.class.getSimpleName(),
                                "sortChildSelect", "Fail to get the cmp value.");
                        return false;
                    }
                    // 提取扩展属性的映射值
                    value[i] = expCPM.getSrcIdx();
                }
            }
        }
        catch (Exception e) {
            DebugTracer.trace(4,
                    MMLParamUtility.class.getSimpleName(), "sortChildSelect",
                    "there is an exception - " + e);
            return false;
        }
        return true;
    }

    /**
     * 功能描述 :对子选择参数按照指定的规则进行排序 (排序规则： 按照映射值进行大小排序)
     * 
     * @param childSelect
     *        String
     * @param mmlObject
     *        Cmml
     * @return String
     */
    public static String sortChildSelect(String childSelect, Cmml mmlObject) {

        // 判断传入参数是否有效
        if (!checkParasForSortChildSelect(childSelect, mmlObject))
            return "";

        // 通过空格拆分子参数项
        String[] arr = childSelect.trim().split(" ");
        int length = arr.length;

        // 键值 key存放参数索引，value存放映射值
        int[] key = new int[length];
        int[] value = new int[length];

        // When a mapping fails, the input is returned unchanged rather than partly sorted.
        if (!getKeyValues(childSelect, mmlObject, key, value))
            return childSelect;

        // 按照映射值对参数索引-映射值对进行排序(从小到大)
        try {
            sortMap(key, value);
        }
        catch (Exception e) {
            DebugTracer.trace(0,
                    MMLParamUtility.class.getSimpleName(), "sortChildSelect",
                    "sort childSelect failed.");
            return childSelect;
        }

        // 将排好序的子选择参数项组合，并返回
        final StringBuffer buffer = new StringBuffer();
        int size = key.length;
        for (int i = 0; i < size; i++) {
            buffer.append(key[i]).append(' ');
        }
        return buffer.toString().trim();
    }

    /**
     * 功能描述 :对keyvalue对排序
     * 
     * @param key
     *        int[]
     * @param value
     *        int[]
     */
    private static void sortMap(final int[] key, final int[] value) {
        int size = key.length;

        int min = 0;
        int next = 0;
        int temp = 0;

        // This is a selection sort by mapped value, moving key along with value. Its swaps are not
        // stable, so equal mapped values may change their relative order.
        for (int i = 0; i < (size - 1); i++) {
            min = value[i];
            for (int j = i; j < (size - 1); j++) {
                next = value[j + 1];
                if (next < min) {
                    temp = value[(j + 1)];
                    value[(j + 1)] = value[i];
                    value[i] = temp;

                    temp = key[(j + 1)];
                    key[(j + 1)] = key[i];
                    key[i] = temp;

                    min = next;
                }
            }
        }
    }

    /**
     * 这是用来合并数组的辅助方法，去掉重复值和0
     * 
     * @param commDisp
     *        - int[]
     * @return the 参数Disp值
     */
    public static int[] filCombineArray(int[] commDisp) {
        if ((null == commDisp) || (0 == commDisp.length))
            return commDisp;

        int[] ret = null;

        // 临时数据集
        Set<Integer> tempSet = new HashSet<Integer>();
        // 插入的临时接收数据
        Integer tempInt = null;
        // 过滤掉为0的数字
        for (int i = 0; i < commDisp.length; i++) {
            if (0 == commDisp[i])
                continue;
            tempInt = Integer.valueOf(commDisp[i]);
            // The HashSet removes duplicates but does not keep the input order, so the output
            // order cannot be relied on. An array of only zeros gives an empty array.
            tempSet.add(tempInt);
        }

        // 准备开始取数据
        try {
            // 初始化返回的数组大小
            ret = new int[tempSet.size()];

            // 开始循环赋值
            int pos = 0;
            // 遍历数据集合
            Iterator<Integer> it = tempSet.iterator();
            while (it.hasNext()) {
                ret[pos] = it.next().intValue();
                pos++;
            }

        }
        catch (Exception e) {
            DebugTracer.trace(4,
                    MMLParamUtility.class.getSimpleName(), "filCombineArray()",
                    e.toString());
        }

        return ret;
    }

}
