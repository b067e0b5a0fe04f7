/*
 * Keeps one child-interaction set built on ComBuffer and its three collections. The first is a
 * table of allowed values, filled from "key=v1 v2" strings under the upper-cased key. The second
 * is a list of the selected child ids. The third is a map, created on first use, from value
 * vectors to any object. addChildMustGive stores keys upper-cased and getMustGiveVector
 * upper-cases its lookup key, so the key's case never matters.
 */
package com.beldatra.lmt.om.business.macro.parse;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 返回子交互参数填选集合实体信息类 <br>
 * 
 */
public class ChildSelectSet extends ComBuffer {
    private static final long serialVersionUID = -6352907656885628386L;

    /**
     * 缺省初始化集合大小
     */
    private static final int INITIAL_CAPACITY = 8;

    /**
     * 子交互可以填写的值
     */
    private Hashtable<String, Vector<String>> childMustGive = new Hashtable<String, Vector<String>>(INITIAL_CAPACITY);

    /**
     * 主交互对应的可填写值
     */
    private HashMap<Vector<String>, Object> fieldChildMustGiveMap = null;

    /**
     * 存放父交互选中的标识
     */
    private Vector<String> currentChild = new Vector<String>(INITIAL_CAPACITY);

    /**
     * 构造方法
     * 
     * @param name
     *            子交互集合实体名称 <br>
     */
    public ChildSelectSet(String name) {
        super(name);
    }

    /**
     * 添加选中的子交互标识
     * 
     * @param childID
     *            子交互标识 <br>
     */
    public void addCurrentChild(String childID) {
        // Null or empty ids are dropped, so the list never holds them; duplicates are kept in the
        // order they were added.
        if ((null == childID) || ("".equals(childID)))
            return;
        currentChild.add(childID);
    }

    /**
     * 获取父交互选中的子交互集合
     * 
     * @return Vector<String> 选中的子交互集合
     */
    public Vector<String> getCurrentChild() {
        // Returns the live vector itself, so changes the caller makes, or a later
        // clearCurrentChild, show up in this object's state.
        return currentChild;
    }

    /**
     * 清空父交互选中的子交互集合
     */
    public void clearCurrentChild() {
        currentChild.clear();
    }

    /**
     * 添加必填参数
     * 
     * @param giveStr
     *            格式为[para1]=[v11] [v12] [v13] <br>
     */
    public void addChildMustGive(String giveStr) {
        String key = null;
        String value = null;

        Vector<String> v = new Vector<String>(INITIAL_CAPACITY);

        // A string with no '=' is ignored. Only the first '=' splits, so "A=x=y" gives key "A" and
        // the single value "x=y".
        int index = giveStr.indexOf("=");
        if (0 > index)
            return;
        // Example: " para1 = v1  v2 " gives key "PARA1" and values ["v1","v2"]; runs of spaces
        // yield no empty tokens. Adding the same key again replaces the earlier vector.
        key = giveStr.substring(0, index).trim().toUpperCase();
        value = giveStr.substring(index + 1).trim();

        StringTokenizer st = new StringTokenizer(value, " ");
        while (st.hasMoreTokens()) {
            v.add(st.nextToken().trim());
        }
        childMustGive.put(key, v);
    }

    /**
     * 获取v向量
     * 
     * @param key
     *            子交互标识 <br>
     * @return Vector<String> 返回可以填写的值集合
     */
    public Vector<String> getMustGiveVector(String key) {
        // Upper-casing matches how keys are stored. A key never added returns null, and a null key
        // throws.
        return childMustGive.get(key.toUpperCase());
    }

    /**
     * 设置返回父交互填选信息集合实体映射 <br>
     * 
     */
    public void setFieldChildMustGiveMap(Vector<String> value, Object childValue) {
        // The map is created on first use, so getFieldChildMustGiveMap returns null until this has
        // been called once.
        if (null == fieldChildMustGiveMap) {
            fieldChildMustGiveMap = new HashMap<Vector<String>, Object>(INITIAL_CAPACITY);
        }
        // Vector keys hash and compare by their contents, so changing a vector after it is put
        // here makes its entry unreachable by an equal lookup.
        fieldChildMustGiveMap.put(value, childValue);
    }

    /**
     * 获取返回父交互填选信息集合实体映射
     * 
     * @return HashMap<Vector<String>, Object> 父交互填选信息映射
     */
    public HashMap<Vector<String>, Object> getFieldChildMustGiveMap() {
        return fieldChildMustGiveMap;
    }
}
