/*
 * Holds the command definitions for one definition set and answers lookups by code or by name.
 * Commands come either from Cmml objects added in memory (allCmml) or, after deserialization, from
 * MMLProxy entries whose stream positions are read back through an MMLObjectStream. A non-empty
 * allCmml decides every lookup, and the proxies are then ignored. Side tables mark commands as
 * internal, system, no-local-analysis or hidden; they feed getMMLNames and isDefinedCmd.
 * writeExternal and readExternal must keep the same field order, and a set read from a stream
 * needs setMmlObjectStream before proxy-backed lookups can load a Cmml.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.om.business.macro.parse.serialize.MMLObjectStream;
import com.beldatra.lmt.om.business.macro.parse.serialize.MMLProxy;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.StringUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * 描述LMT的定义文件及对MAC/IOM的转化配置信息
 */
public class Cmmlset implements Externalizable {
    /** 外部命令 */
    public static final int EXTERNAL_CMD = 0;

    /** 内部命令 */
    public static final int INTERNAL_CMD = 1;

    // 系统管理命令
    public static final int SYSTEM_CMD = 2;

    // 系统扩展命令
    public static final int EXTEND_SYSTEM_CMD = 3;

    // 除外部命令
    public static final int EXCEPT_EXTERNAL_CMD = 9;

    public static final String NO_LMT_LOCALCMD_PROPERTY = "0";

    private static final long serialVersionUID = 1000L;

    /** MML命令的初始化确认表的初始化大小。 */
    private static final int INITIAL_CAPACITY = 8;

    /***************************************************************************
     * 定义版本号版本号最大的长度
     */
    private static final int VERSION_PARAS_LENGTH = 3;

    // 主版本号x
    private static final int VERSION_PARAS_X = 0;
    /**
     * Indexes of the minor and patch parts in the three-element array built by setVersion.
     */
    private static final int VERSION_PARAS_Y = 1;
    private static final int VERSION_PARAS_Z = 2;

    /** MML命令确认表。 */
    private HashMap<String, String> confirmInfo = new HashMap<String, String>(INITIAL_CAPACITY);

    /**
     * readExternal replaces this when the stream holds one. clear() sets it to null, so
     * getMacroAdaptorConfig can return null after a clear.
     */
    private MacroAdaptorConfig macroAdaptorConfig = new MacroAdaptorConfig();

    // 存放二级表里面的所有的内部命令 内部命令不显示在主硬命令窗口具体情况看二级表中的内部命令每一行的第一列
    private HashMap<String, Object> internalCmdMap = new HashMap<String, Object>();

    /**
     * Names added by addSystemCmd; values are always null and only the keys matter. Both
     * SYSTEM_CMD and EXTEND_SYSTEM_CMD checks read this map.
     */
    private HashMap<String, Object> systemCmdMap = new HashMap<String, Object>();

    // 不做开局和日志分析的命令列表，二级表中某些命令想关掉开局和日志分析功能
    private HashMap<String, Integer> noLocalCMD = new HashMap<String, Integer>(INITIAL_CAPACITY);

    /** 设置IMAP的版本信息 */
    private String version = "0.0.0";

    /**
     * Not serialized. It must be set before any lookup falls back to the proxies, because those
     * read each Cmml from this stream by position.
     */
    private MMLObjectStream mmlObjectStream;

    /**
     * Holds code, name and stream position for each command. writeExternal writes it and
     * readExternal restores it; it is the lookup source only while allCmml is empty.
     */
    private Collection<MMLProxy> mmlProxys = new ArrayList<MMLProxy>();

    private List<Cmml> allCmml = new ArrayList<Cmml>(INITIAL_CAPACITY);

    // 内存中主硬支持的所有命令,包括了黑白名单隐藏的命令
    private Map<String, Object> allDefinedCmdMap = null;

    // 黑白名单中需要隐藏的命令,表示是硬件不支持还是版本号还是权限等级不到
    private ArrayList<Object> hideCMDs = null;

    // 黑白名单中需要隐藏的命令参数,表示是硬件不支持还是版本号还是权限等级不到
    private ArrayList<Object> hideParams = null;


    /**
     * Find Macro by code 1.从cmml数据中查询Macro 2.从mmlProxys查询Macro,找到对应的proxy后通过位置找到对应Cmml
     * 
     * @param code
     * @return
     */
    public Cmml findCmmlByCode(int code) {
        // 从Cmml中查询
    	int macrolistSize = allCmml.size();
        // A non-empty list wins outright: a miss here returns null without consulting the proxies.
        if (macrolistSize > 0) {
            return findCmmlFromList(code);
        }
        // 从proxy中查询
        try {
            final MMLProxy node = findMMLProxy(code);
            if (null == node) {
                DebugTracer.trace(0, "Cmmlset", "findCmmlByCode", "node is null, code = " + code);
                return null;
            }
            // Each call reads through the stream again by this position; nothing is cached here.
            long pos = node.getPos();
            Cmml macro = (Cmml) mmlObjectStream.readMMLByPos(pos);
            if (null == macro) {
                DebugTracer.trace(0, "Cmmlset", "findCmmlByCode", "Failed to deserializse mml, code = " + code + ",pos=" + pos);
                return null;
            }
            return macro;
        } catch (Exception e) {
            // Any exception, including one from the stream, is traced and turns into a null
            // result.
            DebugTracer.trace(e);
        }
        return null;
    }

    /**
     * <p>
     * 从Cmml列表中查找Cmml
     * 
     * @param name
     * @return
     */
    private Cmml findCmmlFromList(String name) {
        int len = allCmml.size();
        Cmml tempCmml = null;
        for (int i = 0; i < len; i++) {
            tempCmml = allCmml.get(i);
            // Exact, case-sensitive match; when names repeat, the first in list order wins.
            if (name.equals(tempCmml.getName())) {
                return tempCmml;
            }

        }
        DebugTracer.trace(0, "Cmmlset", "findCmmlFromList(String)", "find cmml which code is " + name + " failed.");
        return null;
    }

    private Cmml findCmmlFromList(int code) {
        int len = allCmml.size();
        Cmml tempCmml = null;
        for (int i = 0; i < len; i++) {
            tempCmml = allCmml.get(i);
            // When codes repeat, the first Cmml in list order wins.
            if (tempCmml.getMMLCode() == code) {
                return tempCmml;
            }

        }
        DebugTracer.trace(0, "Cmmlset", "findCmmlFromList(int)", "find cmml which code is " + code + " failed.");
        return null;
    }

    public Cmml findCmmlByName(String name) {
        // Null or empty names return null before any search or trace.
        if (null == name || name.length() == 0) {
            return null;
        }

        if (allCmml.size() > 0) {
            return findCmmlFromList(name);
        }
        // Unlike findCmmlByCode, there is no try block here, so exceptions from the stream reach
        // the caller.
        MMLProxy node = this.findMMLProxy(name);
        if (null == node) {
            DebugTracer.trace(0, "Cmmlset", "findCmmlByCode", "node is null, name = " + name);
            return null;
        }
        long pos = node.getPos();
        Cmml macro = (Cmml) mmlObjectStream.readMMLByPos(pos);
        if (null == macro) {
            DebugTracer.trace(0, "Cmmlset", "findCmmlByCode", "Failed to deserialize mml, name = " + name + ",pos=" + pos);
            return null;
        }
        return macro;
    }

    /**
     * <p>
     * 向列表里面添加一个命令
     * 
     * @param cmml
     */
    public void addOneCmml(Cmml cmml) {
        allCmml.add(cmml);
    }

    public Cmml[] getAllCmml() {
        Cmml[] cmmls = null;
        int size = allCmml.size();
        // With in-memory commands the list is copied into an array. Otherwise every proxy's Cmml
        // is read from the stream in proxy order, so the cost grows with the number of proxies.
        if (size > 0) {
            cmmls = new Cmml[allCmml.size()];
            allCmml.toArray(cmmls);
            return cmmls;
        }
        size = mmlProxys.size();
        cmmls = new Cmml[size];
        int nIndex = 0;
        Cmml tempCmml = null;
        Iterator<MMLProxy> it = mmlProxys.iterator();
        while (it.hasNext()) {
            tempCmml = (Cmml) mmlObjectStream.readMMLByPos(it.next().getPos());
            cmmls[nIndex] = tempCmml;
            nIndex++;
        }
        return cmmls;
    }

    /**
     * Empties only allCmml; proxies and side tables stay, so later lookups switch to the proxies
     * if any exist.
     */
    public void clearAllCmml() {
        allCmml.clear();
    }

    /**
     * 添加MML命令确认信息。
     * 
     * @param mmlCode
     *            命令名
     * @param tip
     *            命令对应的确认信息。
     */
    public void addConfirmInfo(String mmlCode, String tip) {
        confirmInfo.put(mmlCode, tip);
    }

    /**
     * 获取MML命令确认信息。
     * 
     * @param mmlCode
     *            命令名
     * @return 命令对应的确认信息。
     */
    public String getConfirmInfo(String mmlCode) {
        return confirmInfo.get(mmlCode);
    }

    /**
     * 添加不做开局和日志分析的命令代号
     * 
     * @param mmlName
     * @param mmlCode
     */
    public void addNoLocalCmd(String mmlName, Integer mmlCode) {
        // Keyed by name, so a second call with the same name replaces the code; isNoLocalCmdCode
        // searches the values instead.
        noLocalCMD.put(mmlName, mmlCode);
    }

    /**
     * 判断是否是不做开局和日志分析的命令
     * 
     * @param macroName
     * @return boolean 为true不做开局和日志分析
     */
    public boolean isNoLocalCmd(String macroName) {
        return noLocalCMD.containsKey(macroName);
    }

    /**
     * 判断是不做开局和日志分析的命令
     * 
     * @param macroCode
     * @return
     */
    public boolean isNoLocalCmdCode(int macroCode) {
        // Scans all values linearly; the int is boxed to Integer for the comparison.
        return noLocalCMD.containsValue(macroCode);
    }

    /**
     * Get the IMap version
     * 
     * @return
     */
    public String getVersion() {
        return version;
    }

    public MacroAdaptorConfig getMacroAdaptorConfig() {
        return macroAdaptorConfig;
    }

    public void setMacroAdaptorConfig(MacroAdaptorConfig macroAdaptorConfig) {
        this.macroAdaptorConfig = macroAdaptorConfig;
    }

    public void setMmlObjectStream(MMLObjectStream mmlObjectStream) {
        this.mmlObjectStream = mmlObjectStream;
    }

    /**
     * LMT使用的命令名列表，不含内部命令和系统命令
     * 
     * @return Vector
     */
    public Vector<String> getMMLNames() {
        Vector<String> names = new Vector<String>(INITIAL_CAPACITY);
        MMLProxy item = null;
        Iterator<MMLProxy> iter = mmlProxys.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            // The proxy name is upper-cased before the lookup, so internal and system names must
            // be added in upper case to be filtered out. The name added to the result keeps its
            // original case.
            if (isSystemCommand(item.getName().toUpperCase(), EXCEPT_EXTERNAL_CMD)) {
                // 系统命令不放到主命令框中
                continue;
            }
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Built once, under the instance lock, from proxy names plus noLocalCMD keys. Later additions
     * to either are not seen until clear() resets the map to null. In-memory allCmml names are not
     * included.
     */
    private void initAllDefinedCmdMap() {
        synchronized (this) {
            if (allDefinedCmdMap == null) {
                allDefinedCmdMap = new HashMap<String, Object>();
                MMLProxy item = null;
                Iterator<MMLProxy> iter = mmlProxys.iterator();
                while (iter.hasNext()) {
                    item = iter.next();
                    allDefinedCmdMap.put(item.getName(), null);
                }
                allDefinedCmdMap.putAll(noLocalCMD);
            }
        }
    }

    /***************************************************************************
     * 判断命令是否是主硬定义的命令
     * 
     * @param upperCmdName
     *            要判断是否定义的命令名称
     * @param isContainRedundence
     *            传入的命令名称是否可能是带多余字符下的命令名称，如果可能，则传入true
     * 
     * @return 主定义命令定义了，则返回true,反之false
     */
    public boolean isDefinedCmd(String upperCmdName, boolean isContainRedundence) {
    	
    	// Only traces empty names; a null name still goes on to the map lookup.
    	writeTraceLogs(upperCmdName);
    	
        initAllDefinedCmdMap();
        if (isContainRedundence) {
        	// When the name may carry extra characters, the hide list is skipped and only
        	// membership is checked.
        	return allDefinedCmdMap.containsKey(upperCmdName);
        } else {
            // The map lookup is case-sensitive, while hide entries below are compared ignoring
            // case. Hide entries must be Strings for the cast.
            if (allDefinedCmdMap.containsKey(upperCmdName)) {
                if (null != hideCMDs) {
                	int size = hideCMDs.size();
                    for (int i = 0; i < size; i++) {
                        // For example, a defined "LST ABC" with "lst abc" in hideCMDs returns
                        // false.
                        if (upperCmdName.equalsIgnoreCase((String) hideCMDs.get(i))) {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * <p>
     * 命令名为空时记录跟踪日志
     *
     * @param upperCmdName
     */
	private void writeTraceLogs(String upperCmdName) {
		if (StringUtils.isEmpty(upperCmdName)){
    		DebugTracer.trace(4, "Cmmlset", "isDefinedCmd(String,boolean)", "upperCmdName is null or 0 size,upperCmdName is " + upperCmdName);
		}
	}

    public void addInternalCmd(String cmdName) {
        internalCmdMap.put(cmdName, null);
    }

    public void addSystemCmd(String cmdName) {
        systemCmdMap.put(cmdName, null);
    }

    /**
     * 判断命令是否属于指定类型的内部或系统命令
     * 
     * @param macroName
     * @param isNotShowValue 命令类型
     * @return
     */
    public boolean isSystemCommand(String macroName, int isNotShowValue) {
        boolean isSystemCommand = false;
        // EXTERNAL_CMD and any unknown type fall to default and return false.
        switch (isNotShowValue) {
            case INTERNAL_CMD:
                isSystemCommand = internalCmdMap.containsKey(macroName);
                break;
            case SYSTEM_CMD:
            case EXTEND_SYSTEM_CMD:
                isSystemCommand = systemCmdMap.containsKey(macroName);
                break;
            case EXCEPT_EXTERNAL_CMD:
                // EXCEPT_EXTERNAL_CMD matches any name that is either internal or system.
                isSystemCommand = internalCmdMap.containsKey(macroName) || systemCmdMap.containsKey(macroName);
                break;
            default:
                ;

        }

        return isSystemCommand;
    }


    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // This rebuilds mmlProxys from allCmml when it holds commands; a set loaded from the stream
        // writes the proxies it holds.
        this.writeMMLProxys(out);
        // Must stay in the same order as the reads in readExternal.
        out.writeObject(confirmInfo);
        out.writeObject(this.internalCmdMap);
        out.writeObject(systemCmdMap);
        out.writeObject(noLocalCMD);
        out.writeObject(hideCMDs);
        out.writeObject(hideParams);
        out.writeObject(this.macroAdaptorConfig);

    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // These casts are unchecked; the stream must hold these types in writeExternal's order.
        this.mmlProxys = (Collection<MMLProxy>) in.readObject();
        this.confirmInfo = (HashMap<String, String>) in.readObject();
        this.internalCmdMap = (HashMap<String, Object>) in.readObject();
        this.systemCmdMap = (HashMap<String, Object>) in.readObject();
        this.noLocalCMD = (HashMap<String, Integer>) in.readObject();
        this.hideCMDs = (ArrayList<Object>) in.readObject();
        this.hideParams = (ArrayList<Object>) in.readObject();
        try {//首次升级 已有ilmt 无此配置项
            this.macroAdaptorConfig = (MacroAdaptorConfig) in.readObject();

        } catch (Exception e) {
            // On failure the field keeps the instance made by its field initializer, because
            // readExternal runs on a newly constructed object.
            DebugTracer.trace(1, "Cmmlset", "readExternal first update ilmt", e.toString());
        }

    }

    /**
     * Resets the set for reuse. allDefinedCmdMap is nulled so the next isDefinedCmd rebuilds it.
     * allCmml and version are left as they are, and macroAdaptorConfig ends up null.
     */
    public void clear() {
        // 清除确认信息
        this.confirmInfo.clear();
        this.internalCmdMap.clear();
        this.systemCmdMap.clear();
        this.noLocalCMD.clear();
        this.mmlProxys.clear();
        this.allDefinedCmdMap = null;
        if (null != hideCMDs) {
            hideCMDs.clear();
        }
        if (null != hideParams) {
            hideParams.clear();
        }
        if (null != macroAdaptorConfig) {
            macroAdaptorConfig.clear();
            macroAdaptorConfig = null;
        }
         
    }

    public void setVersion(String _version) {
        // Text after the last 'V' is used. With no 'V' the index is -1 and the whole string is
        // parsed. A null argument throws here.
        int index = _version.lastIndexOf('V');
        int vLength = _version.length();
        // An empty string, or one ending in 'V', gives "0.0.0".
        if (index + 1 >= vLength) {
            version = "0.0.0";
            return;
        }
        String seq = _version.substring(index + 1, vLength).trim();
        String[] paras = seq.split("\\.");
        String[] versions = { "0", "0", "0" };
        // At most three parts are read; missing parts stay "0" and non-numeric ones become 0 after
        // a trace. Example: "SV1.02.x.7" splits into 1, 02, x, 7, and the result is "1.2.0".
        int length = paras.length >= VERSION_PARAS_LENGTH ? VERSION_PARAS_LENGTH : paras.length;
        int integer = 0;
        for (int i = 0; i < length; i++) {
            try {
                integer = Integer.parseInt(paras[i]);
            } catch (Exception e) {
                DebugTracer.trace(1, "Cmmlset", "setVersion(String _version)", e.toString());
                integer = 0;
            }
            versions[i] = String.valueOf(integer);
            integer = 0;

        }
        StringBuffer verbuffer = new StringBuffer();
        verbuffer.append(versions[VERSION_PARAS_X]);
        verbuffer.append('.');
        verbuffer.append(versions[VERSION_PARAS_Y]);
        verbuffer.append('.');
        verbuffer.append(versions[VERSION_PARAS_Z]);
        version = verbuffer.toString();
    }

    private void writeMMLProxys(ObjectOutput out) throws IOException {
        // Rebuilt on every write that has commands in allCmml, because positions come from those
        // Cmml objects.
        if (!allCmml.isEmpty()) {
            this.mmlProxys = new ArrayList<MMLProxy>(INITIAL_CAPACITY);
        }
        Cmml mml = null;
        int size = allCmml.size();
        for (int i = 0; i < size; i++) {
            mml = allCmml.get(i);
            // Each proxy copies code, name and position from its Cmml, so getPos must already hold
            // the position the reader will seek to.
            mmlProxys.add(new MMLProxy(mml.getMMLCode(), mml.getName(), mml.getPos()));
        }

        out.writeObject(this.mmlProxys);
    }

    /**
     * Linear scan; the first proxy with the code wins.
     */
    private MMLProxy findMMLProxy(int macroCode) {
        MMLProxy item = null;
        Iterator<MMLProxy> iter = this.mmlProxys.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (macroCode == item.getMacroCode())
                return item;
        }
        return null;
    }

    /**
     * Null names return null; matching is exact and case-sensitive.
     */
    private MMLProxy findMMLProxy(String macroName) {
        if (null == macroName)
            return null;
        MMLProxy item = null;
        Iterator<MMLProxy> iter = this.mmlProxys.iterator();
        while (iter.hasNext()) {
            item = iter.next();
            if (macroName.equals(item.getName()))
                return item;
        }
        return null;
    }

    /**
     * Returns the list itself, not a copy; it is null until set or read from a stream.
     */
    public List<Object> getHideCMDs() {
        return hideCMDs;
    }

    /**
     * Keeps the caller's list itself; isDefinedCmd reads it on every call.
     */
    public void setHideCMDs(ArrayList<Object> hideCMDs) {
        this.hideCMDs = hideCMDs;
    }

    public List<Object> getHideParams() {
        return hideParams;
    }

    public void setHideParams(ArrayList<Object> hideParams) {
        this.hideParams = hideParams;
    }

}
