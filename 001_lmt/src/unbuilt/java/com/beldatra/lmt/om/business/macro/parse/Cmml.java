/*
 * Holds the definition of one command built on ComBuffer. This covers its code, description, mode,
 * parameter counts, display and child-selection arrays, end string, list and expand parameters,
 * common-parameter info and multi-value parameter indices. addCmdListParam and addExpandPara grow
 * their int arrays by one slot per call, and addExpandPara relies on expendParaNum matching
 * oExpandPara's length. getActualCommParaInfo picks between the configured and default
 * common-parameter info by a flag. That flag, pos and commParaInfo are transient, so after
 * deserialization they read back as false, 0 and null, and the default info is used.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.util.DebugTracer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * MML命令实体类 <br>
 * 
 */
public class Cmml extends ComBuffer {
    private static final long serialVersionUID = -6761118820436701255L;

    /**
     * 命令ID
     * 
     */
    private int mmlCode;

    /**
     * 命令描述
     * 
     */
    private String cmdDesc;

    /**
     * 命令模式
     * 
     */
    private int metroMode = 0;

    private String mmlcut = "";

    /**
     * Defaults to "0"; setIsNotShow stores the value trimmed, and a null argument there throws.
     */
    private String isNotShow = "0";

    private String localCmdProperty;

    /**
     * 命令参数个数
     * 
     */
    private int paraNum;

    private int[] maindisplay;

    private ComBuffer[] childsel;

    /**
     * 命令结束符
     * 
     */
    private String endString = ":;";

    /**
     * 是否存在参数列表
     * 
     */
    private boolean hasCmdListParam = false;

    /**
     * 命令参数列表
     * 
     */
    private int[] cmdListParams = new int[] {};

    /**
     * 展开参数个数
     * 
     */
    private int expendParaNum = 0;

    /**
     * Set on its own through setSumParaNum; nothing here derives it from paraNum or expendParaNum.
     */
    private int sumParaNum;

    /**
     * 展开参数
     * 
     */
    private int[] oExpandPara;

    /**
     * Transient, so it is not serialized and reads back as 0.
     */
    private transient long pos;

    /**
     * 该{link Cmml}实例是否可见
     * 
     */
    private boolean visible = true;

    /**
     * 公共参数信息
     */
    private transient CommParamInfo commParaInfo = null;
    /**
     * Not transient, so unlike commParaInfo it is written and read with the object.
     */
    private CommParamInfo defaultCommParaInfo = null;
    /**
     * Transient, so it reads back as false; getActualCommParaInfo then returns
     * defaultCommParaInfo.
     */
    private transient boolean hasCommParaInfoInCfgFile = false;
    private boolean hasDefaultCommData = false;

    /**
     * 命令提供多值参数的位置索引，从1开始.
     */
    private int[] multiValues = null;

    /**
     * 构造方法
     * 
     */
    public Cmml() {

    }

    /**
     * 构造方法
     * 
     * @param name
     *            命令名 <br>
     */
    public Cmml(String name) {
        super(name);
    }

    /**
     * 设置命令码
     * 
     * @param mc
     *            <br>
     */
    public void setMMLCode(String mc) {
        try {
            // On input such as "12a" or null the parse fails, only a trace is written, and mmlCode
            // keeps its previous value (0 if never set).
            mmlCode = Integer.parseInt(mc);
        } catch (Exception e) {
            DebugTracer.trace(0, "Cmml", "setmacro_code", "set macro code fault.");
        }
    }

    /**
     * 获取命令码
     * 
     * @return
     */
    public int getMMLCode() {
        return mmlCode;
    }

    /**
     * 设置命令描述
     * 
     * @param desc
     *            描述 <br>
     */
    public void setCmdDesc(String desc) {
        cmdDesc = desc;
    }

    /**
     * 获取命令描述
     * 
     * @return 描述
     */
    public String getCmdDesc() {
        return cmdDesc;
    }

    /**
     * 设置命令模式
     * 
     * @param mode
     *            命令模式 <br>
     */
    public void setMetroMode(int mode) {
        metroMode = mode;
    }

    /**
     * 获取命令模式
     * 
     * @return 命令模式
     */
    public int getMetroMode() {
        return metroMode;
    }

    public void setMMLCut(String mmlmode) {
        mmlcut = mmlmode;
    }

    public String getMMLCut() {
        return mmlcut;
    }

    /**
     * 是否显示非生效命令标识
     * 
     * @param isnotShow
     *            是否显示标识
     */
    public void setIsNotShow(String isnotShow) {
        isNotShow = isnotShow.trim();
    }

    /**
     * 获取是否显示非生效命令标识
     * 
     * @return 是否显示
     */
    public String getIsNotShow() {
        return isNotShow;
    }

    /**
     * 设置命令局部属性
     * 
     * @param localCmdProperty
     */
    public void setLocalCmdProperty(String localCmdProperty) {
        this.localCmdProperty = localCmdProperty;
    }

    /**
     * 获取命令局部属性
     * 
     * @return
     */
    public String getLocalCmdProperty() {
        return localCmdProperty;
    }

    /**
     * 设置是否可见
     * 
     * @param v
     * @return void
     * 
     */
    public void setVisible(boolean v) {
        this.visible = v;
    }

    /**
     * 获取是否可见
     * 
     * @return boolean
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * 设置命令参数个数
     * 
     * @param pn
     *            命令参数个数 <br>
     */
    public void setparaNum(int pn) {
        paraNum = pn;
    }

    /**
     * 获取命令参数个数
     * 
     * @return 命令参数个数
     */
    public int getparaNum() {
        return paraNum;
    }

    /**
     * 设置命令参数索引
     * 
     * @param md
     *            命令参数索引 <br>
     */
    public void setmaindisplay(int[] md) {
        maindisplay = md;
    }

    /**
     * 获取命令参数索引
     * 
     * @return 命令参数索引
     */
    public int[] getmaindisplay() {
        return maindisplay;
    }

    /**
     * 设置命令子交互集合
     * 
     * @param cs
     *            命令子交互集合 <br>
     */
    public void setchildsel(ComBuffer[] cs) {
        childsel = cs;
    }

    /**
     * 获取命令子交互集合
     * 
     * @return 命令子交互
     */
    public ComBuffer[] getchildsel() {
        return childsel;
    }

    /**
     * 设置命令参数列表标识
     * 
     * @param flg
     *            标识 <br>
     */
    public void setHasCmdListParam(boolean flg) {
        hasCmdListParam = flg;
    }

    /**
     * 获取是否存在命令参数列表
     * 
     * @return 是否存在命令参数列表 <br>
     */
    public boolean isHasCmdListParam() {
        return hasCmdListParam;
    }

    /**
     * 添加参数列表
     * 
     * @param paramindex
     *            参数索引 <br>
     */
    public void addCmdListParam(int paramindex) {
        // Each call copies the whole array into one a slot longer, so entries keep call order,
        // duplicates are kept, and adding n entries costs O(n²) copying.
        int count = cmdListParams.length;
        int[] tmp = new int[count + 1];
        System.arraycopy(cmdListParams, 0, tmp, 0, count);
        tmp[count] = paramindex;
        cmdListParams = tmp;
    }

    /**
     * 获取命令参数列表
     * 
     * @return
     */
    public int[] getCmdListParams() {
        return this.cmdListParams;
    }

    /**
     * 设置命令结束符
     * 
     * @param endstr
     *            命令结束符 <br>
     */
    public void setEndString(String endstr) {
        endString = endstr;
    }

    /**
     * 获取命令结束符
     * 
     * @return 命令结束符
     */
    public String getEndString() {
        return endString;
    }

    /**
     * 设置展开参数数量
     * 
     * @param exParaNum
     */
    public void setExpendParaNum(int exParaNum) {
        expendParaNum = exParaNum;
    }

    /**
     * 获取展开参数数量
     * 
     * @return
     */
    public int getExpendParaNum() {
        return expendParaNum;
    }

    /**
     * 设置命令参数个数
     * 
     * @param sumPara
     */
    public void setSumParaNum(int sumPara) {
        sumParaNum = sumPara;
    }

    /**
     * 获取命令参数个数
     * 
     * @return
     */
    public int getSumParaNum() {
        return sumParaNum;
    }

    /**
     * 添加展开参数
     * 
     * @param expandPara
     */
    public void addExpandPara(int expandPara) {
        // expendParaNum doubles as the length of oExpandPara. After adding 5 then 7 it is 2 and
        // the array is {5,7}. If setExpendParaNum gives a value above the array length, the next
        // call makes arraycopy throw; a smaller value drops the trailing entries.
        int[] tempABs = new int[this.expendParaNum + 1];
        if (0 < this.expendParaNum) {
            System.arraycopy(this.oExpandPara, 0, tempABs, 0,
                    this.expendParaNum);
        }
        tempABs[this.expendParaNum] = expandPara;
        this.oExpandPara = tempABs;
        this.expendParaNum++;
    }

    /**
     * 获取展开参数
     * 
     * @return
     */
    public int[] getExpandPara() {
        // Null until addExpandPara is first called; this is the internal array, not a copy.
        return oExpandPara;
    }

    /**
     * 重写写入方法
     * 
     * @param oos
     * @throws IOException
     *             <br>
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // defaultWriteObject writes every non-transient field, which leaves out pos, commParaInfo
        // and hasCommParaInfoInCfgFile.
        oos.defaultWriteObject();
    }

    /**
     * 重写读取方法
     * 
     * @param ois
     * @throws ClassNotFoundException
     * @throws IOException
     *             <br>
     */
    private void readObject(ObjectInputStream ois)
            throws ClassNotFoundException, IOException {
        // After this, the transient fields hold their type defaults (0, null, false); field
        // initializers do not run again.
        ois.defaultReadObject();
    }

    /**
     * @return the pos
     */
    public long getPos() {
        return pos;
    }

    /**
     * @param pos
     *            the pos to set
     */
    public void setPos(long pos) {
        this.pos = pos;
    }

    public void setCommParaInfo(CommParamInfo cpInfo) {
        commParaInfo = cpInfo;
    }

    public CommParamInfo getCommParaInfo() {
        return commParaInfo;
    }

    public void setDefaultCommParaInfo(CommParamInfo dCPInfo) {
        defaultCommParaInfo = dCPInfo;
    }

    public CommParamInfo getDefaultCommParaInfo() {
        return defaultCommParaInfo;
    }

    public boolean isHasCommParaInfoInCfgFile() {
        return hasCommParaInfoInCfgFile;
    }

    public void setHasCommParaInfoCfgFile(boolean flag) {
        hasCommParaInfoInCfgFile = flag;
    }

    public boolean isHasDefaultCommData() {
        return hasDefaultCommData;
    }

    public void setHasDefaultCommData(boolean flag) {
        hasDefaultCommData = flag;
    }

    public CommParamInfo getActualCommParaInfo() {
        CommParamInfo cpi = null;
        // Uses the configured info only when the flag is set; otherwise it uses the default, which
        // may itself be null.
        if (isHasCommParaInfoInCfgFile()) {
            cpi = getCommParaInfo();
        } else {
            cpi = getDefaultCommParaInfo();
        }
        return cpi;
    }

    public void setMultiValue(String mutilValueString) {
        // Null or blank input clears the indices to null. The trimmed string is put back into the
        // parameter for the split below.
        if (mutilValueString == null
                || (mutilValueString = mutilValueString.trim()).length() == 0) {
            multiValues = null;
            return;
        }

        // Splits on runs of spaces: "3  5 7" gives [3,5,7]. Tabs do not split, so "3\t5" fails to
        // parse.
        String[] indexArray = mutilValueString.split(" +");
        if (indexArray.length > 0) {
            try {
                multiValues = new int[indexArray.length];
                for (int i = 0; i < indexArray.length; i++) {
                    // If any token is not an integer, for example "3 x", the catch below replaces
                    // the array with an empty one rather than null. isMultiValueParam then returns
                    // false for every index.
                    multiValues[i] = Integer.valueOf(indexArray[i]);
                }
            } catch (Exception e) {
                DebugTracer.trace(e);
                multiValues = new int[0];
            }
        } else {
            DebugTracer.trace(4, "Cmml", "setMultiValue(String)",
                    "The length of indexArray is 0.");
        }
    }

    /**
     * Returns the internal array itself (or null), not a copy.
     */
    public int[] getMultiValueArray() {
        return multiValues;
    }

    public boolean isMultiValueParam(int paramIndex) {
        // Indices count from 1, so zero and negative indices are rejected, as is an unset (null)
        // array.
        if (multiValues == null || paramIndex <= 0) {
            return false;
        }
        try {
            // A linear scan, so a duplicate index in the array makes no difference to the result.
            for (int i = 0; i < multiValues.length; i++) {
                if (multiValues[i] == paramIndex) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            DebugTracer.trace(e);
            return false;
        }
    }
}
