package com.beldatra.lmt.om.business.macro.parse;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * MML命令参数实体类 <br>
 * 
 */
public class CmmlParam extends ComBuffer {
    private static final long serialVersionUID = 7551020339178572421L;

    /**
     * 输入类型为日期
     */
    public static final int INPUTTYPE_DATE = 10;

    /**
     * 参数索引
     */
    int nIdx;

    /**
     * 源索引
     */
    int srcIdx;

    /**
     * 必填标识
     */
    boolean bMustGive;

    /**
     * 参数描述
     */
    String strDispName;

    /**
     * 缺省值
     */
    String strDefaultValue;

    /**
     * 数据类型
     */
    int nDataType;

    /**
     * 输入类型
     */
    int nInputType;

    /**
     * 帮助信息
     */
    String strHint;

    /**
     * 参数输入最大长度
     */
    int nMaxLength = -1;

    /**
     * 参数输入最小长度
     */
    int nMinLength;

    /**
     * 命令参数是否显示
     * 
     */
    private boolean visible = true;

    /**
     * 参数的下级是否是子交互
     */
    private boolean cmdListSign;

    /**
     * 该参数是否有子交互
     */
    private boolean hasChild;

    /**
     * Transient, as is commOpt, so both are null after deserialization; defaultCommOpt is
     * serialized.
     */
    private transient String tmpCommOpt[] = null;

    /**
     * 参数值为列表时而用
     */
    private transient String commOpt[] = null;

    /**
     * 默认参数选项
     */
    private String defaultCommOpt[] = null;

    /**
     * 是否多值支持
     */
    private boolean isMultiValue = false;

    /**
     * 参数列表值索引
     */
    private String strParaValueIndexes[] = null;

    /**
     * 用户自定义任务树提示信息
     */
    private String definedHint = null;

    /**
     * 是否需要统计UNICODE编码方式下的长度
     */
    private boolean blUnicodeCountLength = false;
    /**
     * 最小长度值
     */
    private int unicodeMinLength = -1;

    /**
     * 最大长度值
     */
    private int unicodeMaxLength = 0;

    /**
     * 设置索引号
     * 
     * @param id
     *            索引号 <br>
     */
    public void setnIdx(int id) {
        nIdx = id;
    }

    /**
     * 获取索引号
     * 
     * @return 索引号
     */
    public int getnIdx() {
        return nIdx;
    }

    /**
     * 设置源索引
     * 
     * @param id
     *            源索引 <br>
     */
    public void setSrcIdx(int id) {
        srcIdx = id;
    }

    /**
     * 获取源索引
     * 
     * @return 源索引
     */
    public int getSrcIdx() {
        return srcIdx;
    }

    /**
     * 设置参数描述
     * 
     * @param ds
     *            描述 <br>
     */
    public void setdesc(String ds) {
        strDispName = ds;
    }

    /**
     * 获取参数描述
     * 
     * @return 参数描述
     */
    public String getdesc() {
        return strDispName;
    }

    /**
     * 获取日期类型
     * 
     * @return 时间类型
     */
    public String getDateType() {
        // Only date input type yields a result; the format is taken from text after the last ':'
        // in the hint, up to the next newline. A null hint throws here.
        if (INPUTTYPE_DATE == this.nInputType) {
            int index = strHint.lastIndexOf(":");
            if (-1 == index)
                return "";
            int iIndex = strHint.indexOf("\n", index);
            // A newline directly after the ':' gives index 0 and fails this test, so the rest of
            // the hint is returned instead of an empty string.
            if (0 < iIndex)
                return strHint.substring(index + 1, iIndex);
            // With hint "Format:YYYY-MM-DD" this returns "YYYY-MM-DD".
            return strHint.substring(index + 1);
        }
        return "";
    }

    /**
     * 设置参数数据类型
     * 
     * @param nd
     *            参数数据类型 <br>
     */
    public void setnDataType(int nd) {
        nDataType = nd;
    }

    /**
     * 获取参数数据类型
     * 
     * @return 参数数据类型
     */
    public int getnDataType() {
        return nDataType;
    }

    /**
     * 设置输入类型
     * 
     * @param ni
     *            输入类型 <br>
     */
    public void setnInputType(int ni) {
        nInputType = ni;
    }

    /**
     * 获取输入类型
     * 
     * @return 输入类型
     */
    public int getnInputType() {
        return nInputType;
    }

    /**
     * 设置参数缺省值
     * 
     * @param sd
     *            缺省值 <br>
     */
    public void setstrDefaultValue(String sd) {
        strDefaultValue = sd;
    }

    /**
     * 获取参数缺省值
     * 
     * @return 参数缺省值
     */
    public String getstrDefaultValue() {
        return strDefaultValue;
    }

    /**
     * 设置参数必填属性
     * 
     * @param bm
     *            参数必填属性 <br>
     */
    public void setbMustGive(boolean bm) {
        bMustGive = bm;
    }

    /**
     * 获取参数必填属性
     * 
     * @return 参数必填属性
     */
    public boolean isbMustGive() {
        return bMustGive;
    }

    /**
     * 设置参数可见性
     * 
     * @param v
     */
    public void setVisible(boolean v) {
        this.visible = v;
    }

    /**
     * 获取参数可见性
     * 
     * @return
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * 用户自定义任务树提示信息
     */
    public void setDefinedHint(String hint) {
        this.definedHint = hint;
    }

    public String getDefinedHint() {
        return definedHint;
    }

    /**
     * 设置帮助信息，已有帮助信息时换行追加
     * 
     * @param tipString
     *            帮助信息 <br>
     */
    public void setstrHint(String tipString) {
        // Each call appends rather than replaces: the first call sets the trimmed text, later ones
        // add a newline and the trimmed text. A null tipString throws.
        if (null == strHint) {
            strHint = tipString.trim();
        } else {
            StringBuffer tempStrBuffer = new StringBuffer(strHint);
            tempStrBuffer.append('\n');
            tempStrBuffer.append(tipString.trim());
            strHint = tempStrBuffer.toString();
            tempStrBuffer = null;
        }
    }

    /**
     * 获取帮助信息
     * 
     * @return 帮助信息
     */
    public String getstrHint() {
        return strHint;
    }

    /**
     * 参数的下级是否是子交互
     * 
     * @param sh
     *            <br>
     *            <i>参数的下级是否是子交互</i>
     * @return void
     */
    public void setCmdListSign(boolean sh) {
        cmdListSign = sh;
    }

    /**
     * 参数的下级是否是子交互
     * 
     * @return <br>
     *         <i>参数的下级是否是子交互</i>
     *         <p>
     */
    public boolean isCmdListSign() {
        return cmdListSign;
    }

    /**
     * 设置该参数是否有子交互
     * 
     * @param flg
     */
    public void setHasChild(boolean flg) {
        hasChild = flg;
    }

    /**
     * 该参数是否有子交互
     * 
     * @return <br>
     */
    public boolean isHasChild() {
        return hasChild;
    }

    /**
     * 设置参数的最大长度
     * 
     * @param nl
     *            最大长度
     */
    public void setnLength(int nl) {
        nMaxLength = nl;
    }

    /**
     * 获取参数的最大长度
     * 
     * @return 最大长度
     */
    public int getnLength() {
        return nMaxLength;
    }

    /**
     * 设置参数最小长度
     * 
     * @param nl
     *            最小长度
     */
    public void setnMinLength(int nl) {
        nMinLength = nl;
    }

    /**
     * 获取参数最小长度
     * 
     * @return 最小长度
     */
    public int getnMinLength() {
        return nMinLength;
    }

    /**
     * 设置参数属性值
     * 
     * @param opts
     *            选项
     */
    public void setCommOpt(String opts[]) {
        // Stored by reference, not copied; the same holds for the other array setters here.
        commOpt = opts;
    }

    /**
     * 获取参数属性值
     * 
     * @return 参数属性值
     */
    public String[] getCommOpt() {
        return this.commOpt;
    }

    /**
     * 设置默认参数属性值
     * 
     * @param opts
     *            选项
     */
    public void setDefaultCommOpt(String opts[]) {
        defaultCommOpt = opts;
    }

    public String[] getDefaultCommOpt() {
        return this.defaultCommOpt;
    }

    /**
     * 动态设置
     * 
     * @param opts
     *            选项
     */
    public void setTmpCommOpt(String opts[]) {
        tmpCommOpt = opts;
    }

    /**
     * get tmpCommOpt
     * 
     * @return String[]
     */
    public String[] getTmpCommOpt() {
        return this.tmpCommOpt;
    }

    /**
     * get strParaValueIndexes
     * 
     * @return String[]
     */
    public final String[] getParaValueIndexes() {
        return strParaValueIndexes;
    }

    /**
     * set strParaValueIndexes
     * 
     * @param paraValueIndexes
     *            void
     */
    public final void setParaValueIndexes(String[] paraValueIndexes) {
        this.strParaValueIndexes = paraValueIndexes;
    }

    /**
     * 重写写入方法
     * 
     * @param oos
     * @throws IOException
     *             <br>
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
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
        ois.defaultReadObject();
    }

    public boolean isMultiValueSupportable() {
        return isMultiValue;
    }

    public void setMultiValueSupportable(boolean multiValue) {
        this.isMultiValue = multiValue;
    }

    /**
     *
     * @return 是否需要统计UNICODE编码方式下的长度
     */
    public boolean isBlUnicodeCountLength() {
        return blUnicodeCountLength;
    }

    /**
     * 设置是否需要统计UNICODE编码方式下的长度
     *
     * @param blUnicodeCountLength
     */
    public void setBlUnicodeCountLength(boolean blUnicodeCountLength) {
        this.blUnicodeCountLength = blUnicodeCountLength;
    }

    /**
     * 获取最小长度
     *
     * @return
     */
    public int getUnicodeMinLength() {
        return unicodeMinLength;
    }

    /**
     * 设置最小长度值
     *
     * @param minLengthArr
     */
    public void setUnicodeMinLength(int minLengthArr) {
        unicodeMinLength = minLengthArr;
    }

    /**
     * 获取最大长度
     *
     * @return
     */
    public int getUnicodeMaxLength() {
        return unicodeMaxLength;
    }

    /**
     * 设置最大长度值
     *
     * @param maxLengthArr
     */
    public void setUnicodeMaxLength(int maxLengthArr) {
        unicodeMaxLength = maxLengthArr;
    }
}
