package com.beldatra.lmt.om.business.macro.parse;

/**
 * 标记实体类
 * 
 */
public class CAttribset implements java.io.Serializable {
    /**
     * Serialized form relies on the default field layout plus one trailing null object, so
     * readObject must consume exactly one extra object after the defaults.
     */
    private static final long serialVersionUID = 5492666056348598575L;
    /**
     * Returned by findAttrib and findAttribmap when the set exists but no match is found; -1 is
     * used separately when the array is null.
     */
    private static final int NOT_FOUND = -2;
    /**
     * Returned by findAttribmap when fromidx is outside 1..attribCount, so callers can tell a
     * bad index from a failed search.
     */
    private static final int PARA_VOID = -3;

    /**
     * Holds exactly attribCount entries after addAttrib or delAttrib; the count constructor leaves
     * every slot null until filled by the indexed addAttrib.
     */
    protected CAttrib[] attribs;
    String attribSetName;
    int attribCount;

    /**
     * <p>
     * 属性实体类
     * 
     */
    protected class CAttrib implements java.io.Serializable {
        private static final long serialVersionUID = -3821870805020799449L;

        /**
         * 属性名称
         */
        protected String name;

        /**
         * 属性值
         */
        protected String value;

        /**
         * Writes a trailing null after the default fields; readObject below reads and discards it,
         * and the two must stay paired or the stream gets out of step.
         */
        private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
            s.defaultWriteObject();
            s.writeObject(null);

        }

        private void readObject(java.io.ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
            s.defaultReadObject();
            s.readObject();

        }
    }

    public CAttribset() {
        attribCount = 0;
    }

    /**
     * Slots stay null, so lookups that dereference attribs[i].name or .value throw until every
     * index has been filled.
     */
    public CAttribset(int count) {
        attribCount = count;
        attribs = new CAttrib[count];
    }

    /**
     * 重写写入方法
     * 
     * @param s
     * @throws java.io.IOException <br>
     */
    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
        s.defaultWriteObject();
        s.writeObject(null);
    }

    /**
     * 重写读取方法
     * 
     * @param s
     * @throws java.lang.ClassNotFoundException
     * @throws java.io.IOException
     */
    private void readObject(java.io.ObjectInputStream s) throws java.lang.ClassNotFoundException, java.io.IOException {
        s.defaultReadObject();
        s.readObject();
    }

    /**
     * 返回标记实体的标记个数
     * 
     * @return 标记个数
     */
    public int getAttribCount() {
        return attribCount;
    }

    /**
     * 返回标记集名称
     * 
     * @return 标记集名称
     */
    public String getAttribSetName() {
        return attribSetName;
    }

    /**
     * 设置标记集的名称
     * 
     * @param name
     *            标记集的名称 <br>
     */
    public void setAttribSetName(String name) {
        attribSetName = name;
    }

    /**
     * 获取标记map
     * 
     * @param keyS
     * @param fromidx
     * @return CAttrib<br>
     */
    protected CAttrib getAttribmap(String keyS, int fromidx) {
        // Any negative code from findAttribmap (-1, -2, -3) fails the range check and yields null.
        int attriIndex = findAttribmap(keyS, fromidx);
        if ((attriIndex < attribCount) && (0 <= attriIndex)) {
            return attribs[attriIndex];
        }
        return null;
    }

    /**
     * 查找标记属性
     * 
     * @param keyS
     * @param fromidx
     * @return
     */
    protected String getAttribLes(String keyS, int fromidx) {
        int attriIndex = findAttribmap(keyS, fromidx);
        if ((attriIndex < attribCount) && (0 <= attriIndex)) {
            String attriName = getAttrib(attriIndex).name;
            // Keeps the part of the name after the first case-insensitive occurrence of keyS; with
            // name "MKR,,@MODEL_ID" and keyS "MKR,,@" this gives "MODEL_ID".
            attriName = attriName.substring(attriName.toUpperCase().indexOf(keyS.toUpperCase()) + keyS.length());
            // <marker id="MKR,,@MODEL_ID," name="模块标识"/>
            if (null != getAttrib(attriIndex).value) {
                return attriName + " = " + getAttrib(attriIndex).value;
            }
            return attriName + " = ";
        }
        return null;
    }

    /**
     * 获取标签属性
     * 
     * @param attriIndex
     * @return
     */
    protected CAttrib getAttrib(int attriIndex) {
        if ((attriIndex < attribCount) && (0 <= attriIndex)) {
            return attribs[attriIndex];
        }
        return null;
    }

    /**
     * 获取标记属性
     * 
     * @return
     */
    protected Object[] getAttribValues() {
        // Returns null rather than an empty array when there are no attributes; iterates
        // attribs.length, not attribCount.
        if (null == attribs || 0 == attribs.length)
            return null;
        Object[] obj = new Object[attribs.length];
        for (int i = 0; i < attribs.length; i++) {
            obj[i] = attribs[i].value;
        }
        return obj;
    }

    /**
     * 返回属性值
     * 
     * @param attriIndex
     * @return 属性值
     */
    public String getAttribValue(int attriIndex) {
        if ((attriIndex < attribCount) && (0 <= attriIndex)) {
            return attribs[attriIndex].value;
        }
        return null;
    }

    /**
     * 返回属性名称
     * 
     * @param attriIndex
     * @return
     */
    public String getAttribName(int attriIndex) {
        if ((attriIndex < attribCount) && (0 <= attriIndex)) {
            return attribs[attriIndex].name;
        }
        return null;
    }

    /**
     * 根据属性名称返回属性值
     * 
     * @param sAttribName
     * @return
     */
    public String getAttribValue(String sAttribName) {
        int i = findAttrib(sAttribName);
        // findAttrib returns only -1 or -2 on failure, so any non-negative index is in range here.
        return 0 <= i ? getAttrib(i).value : null;
    }

    /**
     * 根据标签名称查找属性
     * 
     * @param sAttribName
     * @return 标签坐标
     */
    private int findAttrib(String sAttribName) {
        int i = 0;
        if (null == attribs) {
            return -1;
        }

        for (i = 0; i < attribCount; i++) {
            // Comparison ignores case and returns the first match only; a null sAttribName throws
            // here.
            if (sAttribName.equalsIgnoreCase(attribs[i].name)) {
                return i;
            }
        }
        return NOT_FOUND;
    }

    /**
     * 根据名称和坐标查找属性数组
     * 
     * @param key
     * @param formidx
     * @return 属性数组位置
     */
    private int findAttribmap(String key, int formidx) {
        int i = 0;
        if (null == attribs) {
            return -1;
        }

        // The counter starts at 0 and is incremented before comparing, so formidx 1 selects the
        // first substring match; with three matches and formidx 2 the second match's index is
        // returned.
        if ((1 <= formidx) && (formidx <= attribCount)) {
            int idx = 0;
            for (i = 0; i < attribCount; i++) {
                // Substring match ignoring case, not equality: key "ID" also matches "MODEL_ID".
                if (0 <= attribs[i].name.toUpperCase().indexOf(key.toUpperCase())) {
                    idx++;
                    if (idx == formidx) {
                        return i;
                    }
                }
            }
            return NOT_FOUND;
        }
        return PARA_VOID;
    }

    /**
     * 添加属性值到属性数组末尾
     * 
     * @param name
     * @param value <br>
     */
    public void addAttrib(String name, String value) {
        CAttrib tempAB = new CAttrib();
        tempAB.name = name;
        tempAB.value = value;

        // Grows the array by exactly one on every add, so n adds copy O(n²) elements in total;
        // duplicate names are kept as separate entries.
        CAttrib[] tempABs = new CAttrib[attribCount + 1];
        if (0 < attribCount) {
            System.arraycopy(attribs, 0, tempABs, 0, attribCount);
        }
        tempABs[attribCount] = tempAB;
        attribs = tempABs;
        attribCount++;
    }

    /**
     * 在指定位置设置属性名及属性值
     * 
     * @param name
     * @param value
     * @param idx <br>
     */
    protected void addAttrib(String name, String value, int idx) {
        // Indexed add replaces an existing slot and never grows the array; an out-of-range index
        // is silently ignored.
        if ((idx >= attribCount) || (0 > idx)) {
            return;
        }

        CAttrib tempAB = new CAttrib();
        tempAB.name = name;
        tempAB.value = value;

        attribs[idx] = tempAB;
    }

    /**
     * 为指定名称属性赋值
     * 
     * @param name
     * @param value <br>
     */
    protected void modAttrib(String name, String value) {
        // Not-found indices are negative and are rejected by the range check in the overload, so a
        // missing name makes this a no-op; the name is rewritten with the caller's casing.
        int idx = findAttrib(name);
        modAttrib(name, value, idx);
    }

    /**
     * 为指定名称属性及坐标值赋值
     * 
     * @param name
     * @param value
     * @param idx <br>
     */
    protected void modAttrib(String name, String value, int idx) {
        if ((idx >= attribCount) || (0 > idx)) {
            return;
        }

        attribs[idx].name = name;
        attribs[idx].value = value;
    }

    /**
     * 为指定坐标的属性赋值
     * 
     * @param value
     * @param idx <br>
     */
    protected void setAttribValue(String value, int idx) {
        if ((idx >= attribCount) || (idx < 0)) {
            return;
        }
        attribs[idx].value = value;
    }

    /**
     * 删除指定名称的属性
     * 
     * @param name
     * @return 是否成功删除
     */
    protected boolean delAttrib(String name) {
        int idx = findAttrib(name);
        if (0 > idx) {
            return false;
        }
        return delAttrib(idx);
    }

    /**
     * 删除指定坐标的属性
     * 
     * @param idx
     * @return 是否删除成功
     */
    protected boolean delAttrib(int idx) {
        if ((idx >= attribCount) || (0 > idx)) {
            return false;
        }

        // Builds a copy one shorter: elements before idx keep their place and those after shift
        // down by one.
        CAttrib[] tempABs = new CAttrib[attribCount - 1];
        System.arraycopy(attribs, 0, tempABs, 0, idx);
        System.arraycopy(attribs, idx + 1, tempABs, idx, attribCount - idx - 1);
        attribs = tempABs;
        attribCount--;
        return true;
    }
}
