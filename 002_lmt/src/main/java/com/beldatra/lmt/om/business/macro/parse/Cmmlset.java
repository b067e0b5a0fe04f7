/*
 * Holds the set of command definitions (Cmml) used for macro parsing, together with side tables:
 * confirmation tips, internal and system command names, commands with no local execution, hidden
 * commands and parameters, and an adaptor config. Commands are looked up in one of two ways. If
 * allCmml holds entries, lookups scan that list. Otherwise they scan the MMLProxy index entries
 * and read the full Cmml from mmlObjectStream at the proxy's stored position, so
 * setMmlObjectStream must be called before lookups on a set that was only deserialized.
 * writeExternal and readExternal persist the proxies and side tables in one fixed order, and
 * isDefinedCmd relies on a lazily built name cache that clear resets.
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
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Cmmlset implements Externalizable {
    public final static String NO_LMT_LOCALCMD_PROPERTY = "0";
    public final static int EXTERNAL_CMD = 0;
    public final static int INTERNAL_CMD = 1;
    public final static int SYSTEM_CMD = 2;
    public final static int EXTEND_SYSTEM_CMD = 3;
    /**
     * Selects both the internal and the system name tables in isSystemCommand; getMMLNames uses it
     * to leave out every name found in either table.
     */
    public final static int EXCEPT_EXTERNAL_CMD = 9;
    private final static long serialVersionUID = 1000L;

    private final static int INITIAL_CAPACITY = 8;
    private final static int VERSION_PARAS_LENGTH = 3;
    private final static int VERSION_PARAS_X = 0;
    private final static int VERSION_PARAS_Y = 1;
    private final static int VERSION_PARAS_Z = 2;

    private HashMap<String, String> confirmInfo = new HashMap<String, String>(INITIAL_CAPACITY);
    private MacroAdaptorConfig macroAdaptorConfig = new MacroAdaptorConfig();
    private HashMap<String, Object> internalCmdMap = new HashMap<String, Object>();
    private HashMap<String, Object> systemCmdMap = new HashMap<String, Object>();
    /**
     * Maps command name to command code for commands with no local execution; names are tested as
     * keys and codes as values.
     */
    private HashMap<String, Integer> noLocalCMD = new HashMap<String, Integer>(INITIAL_CAPACITY);
    private String version = "0.0.0";
    private MMLObjectStream mmlObjectStream;
    /**
     * Index entries of code, name and stream position, consulted only while allCmml is empty.
     */
    private Collection<MMLProxy> mmlProxys = new ArrayList<MMLProxy>();
    /**
     * Fully loaded commands; when non-empty this list takes precedence over mmlProxys in every
     * lookup and is turned into fresh proxies on write.
     */
    private List<Cmml> allCmml = new ArrayList<Cmml>(INITIAL_CAPACITY);
    /**
     * Lazily built name cache for isDefinedCmd, where null means not yet built; only its keys are
     * tested, so the stored values do not matter.
     */
    private Map<String, Object> allDefinedCmdMap = null;
    /**
     * Both hide lists may stay null until set or deserialized; the methods here check for null
     * before touching them.
     */
    private ArrayList<Object> hideCMDs = null;
    private ArrayList<Object> hideParams = null;

    /**
     * A non-empty allCmml is searched alone, so a code known only to the proxies is not found
     * then. Otherwise the proxy with this code gives the stream position to read; any exception on
     * this path is traced and null is returned.
     */
    public Cmml findCmmlByCode(int smmlcode) {
        int size = allCmml.size();
        if (size > 0)
            return findCmmlFromList(smmlcode);

        Cmml mml = null;
        try {
            MMLProxy mmlProxy = findMMLProxy(smmlcode);
            if (null != mmlProxy) {
                long pos = mmlProxy.getPos();
                mml = (Cmml) mmlObjectStream.readMMLByPos(pos);
                if (null == mml) {
                    DebugTracer.trace(0, "Cmmlset", "findCmmlByCode", "Failed to deserializse mml, code = " + smmlcode + ",pos=" + pos);
                }
            } else {
                DebugTracer.trace(0, "Cmmlset", "findCmmlByCode", "node is null, code = " + smmlcode);
            }
        } catch (Exception ex) {
            DebugTracer.trace(ex);
        }
        return mml;
    }

    /**
     * Linear scan by exact, case-sensitive name; the first match wins, and a miss is traced and
     * gives null.
     */
    private Cmml findCmmlFromList(String cmdName) {
        Cmml cmml = null;
        int size = allCmml.size();
        for (int i = 0; i < size; ++i) {
            cmml = allCmml.get(i);
            if (cmdName.equals(cmml.getName())) {
                return cmml;
            }
        }

        DebugTracer.trace(0, "Cmmlset", "findCmmlFromList(String)", "find cmml which code is " + cmdName + " failed.");
        return null;
    }

    /**
     * Same scan as the name version, but matching on getMMLCode.
     */
    private Cmml findCmmlFromList(int cmdCode) {
        Cmml cmml = null;
        int size = allCmml.size();
        for (int i = 0; i < size; ++i) {
            cmml = allCmml.get(i);
            if (cmml.getMMLCode() == cmdCode) {
                return cmml;
            }
        }
        DebugTracer.trace(0, "Cmmlset", "findCmmlFromList(int)", "find cmml which code is " + cmdCode + " failed.");
        return null;
    }

    /**
     * A null or empty name returns null at once; on the proxy path, exceptions from readMMLByPos
     * reach the caller.
     */
    public Cmml findCmmlByName(String mmlName) {
        if (null == mmlName || mmlName.length() == 0)
            return null;

        Cmml mml = null;
        if (allCmml.size() > 0) {
            return findCmmlFromList(mmlName);
        } else {
            MMLProxy mmlProxy = findMMLProxy(mmlName);
            if (null != mmlProxy) {
                long pos = mmlProxy.getPos();
                mml = (Cmml) mmlObjectStream.readMMLByPos(pos);
                if (null == mml) {
                    DebugTracer.trace(0, "Cmmlset", "findCmmlByCode", "Failed to deserialize mml, name = " + mmlName + ",pos=" + pos);
                }
            } else {
                DebugTracer.trace(0, "Cmmlset", "findCmmlByCode", "node is null, name = " + mmlName);
            }
        }
        return mml;
    }

    public void addOneCmml(Cmml cmml) {
        allCmml.add(cmml);
    }

    /**
     * With loaded commands, returns the list copied into an array. Otherwise every proxy's command
     * is read from the stream in proxy order, so the array has one slot per proxy holding whatever
     * readMMLByPos returned for it.
     */
    public Cmml[] getAllCmml() {
        if (allCmml.size() > 0) {
            Cmml[] cmmls = new Cmml[allCmml.size()];
            allCmml.toArray(cmmls);
            return cmmls;
        }
        Cmml[] cmmls = new Cmml[mmlProxys.size()];
        int index = 0;
        Iterator<MMLProxy> it = mmlProxys.iterator();
        while (it.hasNext()) {
            Cmml tempCmml = (Cmml) mmlObjectStream.readMMLByPos(it.next().getPos());
            cmmls[index] = tempCmml;
            index++;
        }
        return cmmls;
    }

    /**
     * Empties only the loaded list; the proxies and an already built name cache stay, so later
     * lookups fall back to the proxies.
     */
    public void clearAllCmml() {
        allCmml.clear();
    }
    
    public void addConfirmInfo(String mmlCode, String tip) {
        confirmInfo.put(mmlCode, tip);
    }

    public String getConfirmInfo(String mmlCode) {
        return confirmInfo.get(mmlCode);
    }

    public void addNoLocalCmd(String mmlName, Integer mmlCode) {
        noLocalCMD.put(mmlName, mmlCode);
    }

    public boolean isNoLocalCmd(String macroName) {
        return noLocalCMD.containsKey(macroName);
    }

    /**
     * containsValue walks every entry, comparing the boxed code with equals.
     */
    public boolean isNoLocalCmdCode(int macroCode) {
        return noLocalCMD.containsValue(macroCode);
    }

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
     * Built from the proxies only, not from allCmml. A name is left out when its upper-case form
     * is an internal or system command, e.g. proxy "abc" is dropped if "ABC" was added with
     * addSystemCmd; kept names are added in their original case.
     */
    public Vector<String> getMMLNames() {
        Vector<String> names = new Vector<String>(INITIAL_CAPACITY);
        Iterator<MMLProxy> iter = mmlProxys.iterator();
        MMLProxy item;
        while (iter.hasNext()) {
            item = iter.next();
            if (isSystemCommand(item.getName().toUpperCase(), Cmmlset.EXCEPT_EXTERNAL_CMD)) {
                continue;
            }
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Built on first use, and again on the first use after clear. Commands added to allCmml or
     * noLocalCMD once it is built are not seen by isDefinedCmd.
     */
    private void initAllDefinedCmdMap() {
        // The null check sits inside the lock, so two callers arriving together build the map only
        // once.
        synchronized (this) {
            if (allDefinedCmdMap == null) {
                allDefinedCmdMap = new HashMap<String, Object>();
                // Loaded commands are used when present and proxies only when allCmml is empty,
                // the same rule the lookups follow.
                for (Cmml name : allCmml) {
                    allDefinedCmdMap.put(name.getName(), null);
                }
                if (allCmml.isEmpty()) {
                    for (MMLProxy proxy : mmlProxys) {
                        allDefinedCmdMap.put(proxy.getName(), null);
                    }
                }
                // Adds the no-local commands, so isDefinedCmd also accepts names that have no
                // definition entry.
                allDefinedCmdMap.putAll(noLocalCMD);
            }
        }
    }

    /**
     * With isContainRedundence true, only membership is checked. With false, a name listed in
     * hideCMDs, compared ignoring case, is also rejected, so "abc" is hidden by an entry "ABC".
     * Map keys are matched exactly, and every hideCMDs entry must be a String or the cast throws.
     */
    public boolean isDefinedCmd(String upperCmdName, boolean isContainRedundence) {
        // Only traces an empty or null name; the check continues either way, and a null name is
        // simply not found unless null is a key.
        writeTraceLogs(upperCmdName);
        initAllDefinedCmdMap();
        if (isContainRedundence)
            return allDefinedCmdMap.containsKey(upperCmdName);
        else {
            if (!allDefinedCmdMap.containsKey(upperCmdName))
                return false;

            if (hideCMDs != null) {
                int size = hideCMDs.size();
                for (int i = 0; i < size; i++) {
                    if (upperCmdName.equalsIgnoreCase((String) hideCMDs.get(i))) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    private void writeTraceLogs(String upperCmdName) {
        if (StringUtils.isEmpty(upperCmdName)) {
            DebugTracer
                    .trace(
                            4,
                            "Cmmlset",
                            "isDefinedCmd(String,boolean)",
                            ("upperCmdName is null or 0 size,upperCmdName is "+upperCmdName));
            return;
        }
    }

    public void addInternalCmd(String cmdName) {
        internalCmdMap.put(cmdName, null);
    }

    public void addSystemCmd(String cmdName) {
        systemCmdMap.put(cmdName, null);
    }

    /**
     * isNotShowValue picks the table: INTERNAL_CMD checks internal names, SYSTEM_CMD and
     * EXTEND_SYSTEM_CMD check system names, and EXCEPT_EXTERNAL_CMD checks both. EXTERNAL_CMD or
     * any other value gives false. Keys are matched exactly, case included.
     */
    public boolean isSystemCommand(String macroName, int isNotShowValue) {
        boolean isSystemCommand = false;
        switch (isNotShowValue) {
        case Cmmlset.INTERNAL_CMD:
            isSystemCommand = internalCmdMap.containsKey(macroName);
            break;
        case Cmmlset.SYSTEM_CMD:
        case Cmmlset.EXTEND_SYSTEM_CMD:
            isSystemCommand = systemCmdMap.containsKey(macroName);
            break;
        case Cmmlset.EXCEPT_EXTERNAL_CMD:
            isSystemCommand = internalCmdMap.containsKey(macroName) || systemCmdMap.containsKey(macroName);
            break;
        default:
            break;
        }
        return isSystemCommand;
    }

    /**
     * The field order here must match readExternal exactly. The proxies are rebuilt from allCmml
     * when it holds commands; otherwise the proxies loaded earlier are written.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        writeMMLProxys(out);
        out.writeObject(confirmInfo);
        out.writeObject(internalCmdMap);
        out.writeObject(systemCmdMap);
        out.writeObject(noLocalCMD);
        out.writeObject(hideCMDs);
        out.writeObject(hideParams);
        out.writeObject(macroAdaptorConfig);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Each cast assumes the stream came from writeExternal in the same order. version and
        // allCmml are not part of the stream, so lookups afterwards go through the proxies and
        // need a stream set first.
        mmlProxys = (Collection<MMLProxy>) in.readObject();
        confirmInfo = (HashMap<String, String>) in.readObject();
        internalCmdMap = (HashMap<String, Object>) in.readObject();
        systemCmdMap = (HashMap<String, Object>) in.readObject();
        noLocalCMD = (HashMap<String, Integer>) in.readObject();
        hideCMDs = (ArrayList<Object>) in.readObject();
        hideParams = (ArrayList<Object>) in.readObject();
        // A failure reading the config is traced and swallowed. The field then keeps its
        // initializer value, a new MacroAdaptorConfig, because Externalizable builds the object
        // with the public no-arg constructor before calling readExternal.
        try{
        	macroAdaptorConfig = (MacroAdaptorConfig) in.readObject();
        }catch(Exception e){
        	DebugTracer.trace(1, "Cmmlset", "readExternal first update ilmt",e.toString());
        }
    }

    /**
     * Also drops the defined-name cache so it is rebuilt on next use. The hide lists are emptied
     * in place, which empties them for any other holder of the same list. The adaptor config ends
     * up null until setMacroAdaptorConfig is called.
     */
    public void clear() {
        confirmInfo.clear();
        internalCmdMap.clear();
        systemCmdMap.clear();
        noLocalCMD.clear();
        mmlProxys.clear();
        clearAllCmml();
        allDefinedCmdMap = null;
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

    // Takes the text after the last 'V' as "x.y.z"; missing or invalid parts become 0.
    public void setVersion(String version) {
        if (version == null) {
            DebugTracer.trace(1, "Cmmlset", "setVersion(String _version)", "version is null");
            return;
        }
        // Normalizes into the parameter; the field is assigned only on the return paths below.
        version = Normalizer.normalize(version, Normalizer.Form.NFC);
        // With no 'V', index is -1 and the whole string is parsed, e.g. "1.2" gives "1.2.0".
        int index = version.lastIndexOf((int) 'V');
        int vLength = version.length();
        // A trailing 'V', as in "ABCV", leaves nothing to parse, so the version becomes "0.0.0".
        if (index + 1 >= vLength) {
            this.version = "0.0.0";
            return;
        }

        String seq = version.substring(index + 1, vLength).trim();
        String[] paras = seq.split("\\.");
        String[] versions = { "0", "0", "0" };
        int length = (paras.length >= VERSION_PARAS_LENGTH) ? VERSION_PARAS_LENGTH : paras.length;
        int integer = 0;
        for (int i = 0; i < length; ++i) {
            try {
                // A part that is not an int becomes 0, so "V1.x" gives "1.0.0". Only the whole
                // tail is trimmed, so "V1. 2" also gives "1.0.0". Parsing drops leading zeros,
                // turning "01" into "1".
                integer = Integer.parseInt(paras[i]);
            } catch (Exception e) {
                DebugTracer.trace(1, "Cmmlset", "setVersion(String _version)", e.toString());
                integer = 0;
            }
            versions[i] = String.valueOf(integer);
        }
        StringBuffer verbuffer = new StringBuffer();
        verbuffer.append(versions[VERSION_PARAS_X]);
        verbuffer.append('.');
        verbuffer.append(versions[VERSION_PARAS_Y]);
        verbuffer.append('.');
        verbuffer.append(versions[VERSION_PARAS_Z]);
        this.version = verbuffer.toString();
    }

    private void writeMMLProxys(ObjectOutput out) throws IOException {

        // A new list is made only when commands are loaded, so the proxies are rebuilt from
        // scratch; with none loaded, the existing proxies are written unchanged.
        if (!allCmml.isEmpty()) {
            mmlProxys = new ArrayList<MMLProxy>(INITIAL_CAPACITY);
        }
        Cmml mml;
        int size = allCmml.size();
        for (int i = 0; i < size; ++i) {
            mml = allCmml.get(i);
            mmlProxys.add(new MMLProxy(mml.getMMLCode(), mml.getName(), mml.getPos()));
        }
        out.writeObject(mmlProxys);
    }

    /**
     * Returns the first proxy with this code in collection order, or null.
     */
    private MMLProxy findMMLProxy(int macroCode) {
        Iterator<MMLProxy> iter = mmlProxys.iterator();
        MMLProxy item;
        while (iter.hasNext()) {
            item = iter.next();
            if (macroCode == item.getMacroCode()) {
                return item;
            }
        }
        return null;
    }

    private MMLProxy findMMLProxy(String macroName) {
        if (null == macroName)
            return null;

        Iterator<MMLProxy> iter = mmlProxys.iterator();
        MMLProxy item;
        while (iter.hasNext()) {
            item = iter.next();
            if (macroName.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the stored list itself, or null if it was never set or read.
     */
    public List<Object> getHideCMDs() {
        return hideCMDs;
    }

    public void setHideCMDs(ArrayList<Object> cmd) {
        hideCMDs = cmd;
    }

    public List<Object> getHideParams() {
        return hideParams;
    }

    public void setHideParams(ArrayList<Object> params) {
        hideParams = params;
    }

}
