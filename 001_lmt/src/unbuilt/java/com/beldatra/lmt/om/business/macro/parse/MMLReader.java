/*
 * Builds an in-memory Cmmlset of MML commands and parameters from macro text made of bracketed
 * section names and name=value lines. makemmlset joins the per-mode macro_*.ini files into one
 * stream and applies the optional adaptor file. parseMacroFile then routes each attribute set by
 * name to the confirm list, the version, the defined-type table or makemml. makemml sets command
 * attributes and builds each parameter through makemmlParam, whose helpers pass the parameter text
 * along in the shared tempS1 to tempS5 fields in a fixed order. Afterwards, command-list
 * parameters receive the sorted visible command names; since this state lives in fields, parses on
 * one instance must not overlap.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * MML Reader.
 * The Reader parses the macro files into memory objects stored in a cmmlset instance.
 * the basic format of macro is as following:
 * [macro_set_name]
 * -----attibute_name=========================attibute_value
 * macro_code =     -----------------mml command name
 * macro_name = ------------------------command description
 * multi_value = ------------------multi value parameter information
 * para_num = ----------------number of the parameter
 * child_select = ---------------parameter select information
 */
public class MMLReader {
    /**
     * Old version.
     */
    public static final String OLDVERSION = "0.0.0";
    /**
     * Max Parameter Number.
     */
    private static final int MAX_PARA_NUM = 350;
    /**
     * Min Extend Para Number.
     */
    private static final int MIN_EXPARA_NUM = MAX_PARA_NUM + 50 + 1;
    /**
     * the initial capacity of the vectors and maps.
     */
    private static final int INITIAL_CAPACITY = 8;
    /**
     * Default Command Group String.
     */
    private static final String DEFAULT_COMMAND_GROUP_STRING = "DEFAULT COMMAND GROUP";
    /**
     * Need Confirm Command Group String.
     */
    private static final String MUST_BE_CONFIRM_STRING = "MUST BE CONFIRM";
    /**
     * Verion Command Group String.
     */
    private static final String VERSION_STRING = "VERSION";
    /**
     * Macros String.
     */
    private static final String ALL_MACROS_STRING = "ALL_MACROS";
    /**
     * Defined type String.
     */
    private static final String DEFINED_TYPE_STRING = "DEFINED TYPE";
    /**
     * hasReadStr.
     */
    private String hasReadStr = null;
    /**
     * Cmml Set.
     */
    private Cmmlset cMS = null;
    /**
     * define str stack.
     */
    private Stack<String> stack = new Stack<String>();
    /**
     * define the store DefinedType key-value info.
     */
    private Map<String, String> definedTypeMap;
    /**
     * string buffer for string connection.
     */
    private StringBuffer sb = new StringBuffer();
    /**
     * resource bundle for hint texts.
     */
    private ResourceBundle rc = ResourceBundle
            .getBundle("com.beldatra.lmt.om.business.macro.parse.Res");
    /**
     * if is Case Sensitive.
     */
    private boolean blCaseSensitive = false;
    /**
     * if Encrypt.
     */
    private boolean blEncrypt = false;
    /**
     * hide para list.
     */
    private List<Object> hideParaList = null;
    /**
     * hide command list.
     */
    private List<Object> hideCmdList = null;
    /**
     * has default command option.
     */
    private boolean hasDefaultCommOpt = false;
    /**
     * Default config file.
     */
    private String strDefaultCfgFilePath = null;
    /**
     * Product Name.
     */
    private String strProductName = null;
    /**
     * MAcro Adaptor config file.
     */
    private String strMacroAdaptorFile = null;
    /**
     * MOC Map.
     */
    private Map<Object, Object> mocMap = null;
    /**
     * temp string 1.
     */
    private String tempS1 = null;
    /**
     * temp string 2.
     */
    private String tempS2 = null;
    /**
     * temp string 3.
     */
    private String tempS3 = null;
    /**
     * temp string 4.
     */
    private String tempS4 = null;
    /**
     * temp string 5.
     */
    private String tempS5 = "";

    /**
     * get Cmmlset object from macro file.
     * @param macroFile file path
     * @return Cmmlset instance, or null if reading or parsing failed
     * @throws IOException if closing the reader fails
     */
    public Cmmlset makemmlset(String macroFile) throws IOException {
        // The given path only supplies the directory. The files read are macro_g.ini, macro_u.ini,
        // macro_l.ini and macro_c.ini beside it, chosen by the letters in the applet's wireless
        // mode string, and the path itself appears only in the trace.
        final File macFile = new File(macroFile);
        BufferedReader tempRF = null;
        SequenceInputStream sis = null;
        try {
            final Vector<String> fvec = new Vector<String>();
            // Each letter is tested on its own and files are added in the fixed order G, U, L, C,
            // so a mode of "LG" still reads macro_g.ini before macro_l.ini.
            String wlMode = BatchMMLApplet.getSlefApplet().getWlMode();
            if (wlMode.indexOf("G") != -1) {
                fvec.add(macFile.getParent() + File.separator + "macro_g.ini");
            }
            if (wlMode.indexOf("U") != -1) {
                fvec.add(macFile.getParent() + File.separator + "macro_u.ini");
            }
            if (wlMode.indexOf("L") != -1) {
                fvec.add(macFile.getParent() + File.separator + "macro_l.ini");
            }
            if (wlMode.indexOf("C") != -1) {
                fvec.add(macFile.getParent() + File.separator + "macro_c.ini");
            }

            final FileInputStreamEnumerator macroEnum = new FileInputStreamEnumerator(fvec);
            // SequenceInputStream reads the selected files back to back as one stream. The
            // sections of all of them reach parseMacroFile in file order, and a section name
            // repeated in a later file is handled again as a new set.
            sis = new SequenceInputStream(macroEnum);
            // InputStreamReader without a charset decodes with the platform default encoding.
            tempRF = new BufferedReader(new InputStreamReader(sis));

            DebugTracer.trace(0, "MMLReader", "makemmlset",
                    "macro.ini file : " + macroFile);
            // The set must exist before the adaptor file is read, because setParamTipInfo stores
            // confirm_para values in this set's adaptor config.
            cMS = new Cmmlset();
            // The adaptor file is read before the macro stream, so confirm_para values from
            // command sections are put afterwards under the same upper-cased set name.
            parseMacroAdaptorMMLConfig();
            parseMacroFile(tempRF);
        } catch (Exception e) {
            DebugTracer.trace(0, "MMLReader", "makemmlset",
                    "read macro.ini file fault.");
            return null;
        } finally {
            if (null != tempRF) {
                tempRF.close();
            }
        }
        if (null != definedTypeMap) {
            // The defined-type table is read only while parameters are built, so it is dropped
            // once all sections are parsed; a later call starts without it until it meets a
            // DEFINED TYPE section again.
            definedTypeMap = null;
        }
        if (null != cMS) {
            // Command-list parameters are filled only now, because their values are the names of
            // all commands, and those are known only after the whole stream has been parsed.
            setParasValueForCMDList();
        }
        return cMS;
    }

    /**
     * Get All Name List.
     * @return result
     */
    private Vector<String> getAllNameList() {
        // Collects the names offered in command lists. A command is left out when IsNotShow is
        // "1", "2" or "3", which dealOtherAttribSetName files as internal or system commands. It
        // is also left out when setCommandIsVisiable made it invisible through the hide list.
        final Vector<String> allNameList = new Vector<String>(INITIAL_CAPACITY);
        final Object[] values = cMS.getAllCmml();
        Cmml mml = null;
        for (int i = 0; i < values.length; i++) {
            mml = (Cmml) values[i];
            if (!"1".equals(mml.getIsNotShow()) && !"2".equals(mml.getIsNotShow())
                    && !"3".equals(mml.getIsNotShow())) {
                if (mml.isVisible()) {
                    allNameList.add(mml.getName());
                }
            }

        }
        // Collections.sort uses String natural order, which compares character codes, so
        // upper-case letters sort before lower-case ones, e.g. "ZAP" before "add".
        Collections.sort(allNameList);
        return allNameList;
    }

    /**
     * Set Paras value for cmd list.
     */
    private void setParasValueForCMDList() {
        // allNames is one array shared by every command-list parameter of every command; no
        // separate array is made per parameter.
        Vector<String> allNameList = getAllNameList();
        Object[] allNames = allNameList.toArray();
        final Object[] values = cMS.getAllCmml();
        Cmml mml = null;
        final int cmmlCount = values.length;
        for (int i = 0; i < cmmlCount; i++) {
            mml = (Cmml) values[i];
            if (mml.isHasCmdListParam()) {
                // setOnePara records command-list parameters by their 1-based parameter number, so
                // one is subtracted to fetch them by position: parameter 3 is read at position 2.
                final int[] indexs = mml.getCmdListParams();
                for (int j = indexs.length - 1; 0 <= j; j--) {
                    ((CmmlParam) mml.getValue(indexs[j] - 1)).setValues(allNames);
                }
            }
        }
        allNameList = null;
        allNames = null;
        mml = null;
        DebugTracer.trace("make mmlset OK,cmml count is " + cmmlCount);
    }

    /**
     * Parse Macro File.
     * @param tempRF Buffered Reader
     */
    private void parseMacroFile(BufferedReader tempRF) {
        // Loops over attribute sets until MMLParamUtility.getAttribset returns null at the end of
        // the stream. Sets named DEFAULT COMMAND GROUP, in any case, are read and dropped. The
        // public getAttribset methods of this class are not used on this path.
        CAttribset attributeSet = null;
        // The one-element buffer is created once and handed to every call, so whatever
        // MMLParamUtility keeps in it carries over from one set to the next.
        final String[] buffer = new String[1];
        String attribSetName = null;
        while (true) {
            // 得到屬性集
            attributeSet = MMLParamUtility.getAttribset(tempRF, null, buffer, blEncrypt);
            if (null != attributeSet) {
                attribSetName = attributeSet.getAttribSetName();
            } else {
                // 已無屬性集，結束循環
                break;
            }
            // 不做處理
            if (DEFAULT_COMMAND_GROUP_STRING.equalsIgnoreCase(attribSetName)) {
                continue;
            }
            dealAttribSetName(attributeSet, attribSetName);
        }
    }

    /**
     * dealAttribSetName.
     * @param attributeSet CAttribset
     * @param attribSetName String
     */
    private void dealAttribSetName(CAttribset attributeSet, String attribSetName) {
        // 需要確認的命令
        if (MUST_BE_CONFIRM_STRING.equalsIgnoreCase(attribSetName)) {
            // Reserved set names are compared ignoring case: first MUST BE CONFIRM, then VERSION,
            // ALL_MACROS, which is skipped, and DEFINED TYPE. Every other name is taken as a
            // command.
            saveConfirmInfoToMap(attributeSet);
        } else if (VERSION_STRING.equalsIgnoreCase(attribSetName)) {
            // 版本信息
            cMS.setVersion(attributeSet.getAttribValue(VERSION_STRING));
        } else if (ALL_MACROS_STRING.equalsIgnoreCase(attribSetName)) {
            // 全部宏
            return;
        } else if (DEFINED_TYPE_STRING.equalsIgnoreCase(attribSetName)) {
            // A DEFINED TYPE section must come before the commands whose parameters refer to its
            // types in brackets, because resolveDefinedType looks them up while each command is
            // being built.
            dealDefinedTypeAttribSetName(attributeSet);
        } else {
            dealOtherAttribSetName(attributeSet);
        }
    }

    private void dealDefinedTypeAttribSetName(CAttribset attributeSet) {
        // Each DEFINED TYPE section replaces the whole table rather than adding to it, and within
        // one section a repeated name keeps its last value. An entry such as IPTYPE=... lets a
        // parameter whose type text is [IPTYPE] take that value as its type text.
        definedTypeMap = new HashMap<String, String>(INITIAL_CAPACITY);
        final int iAttribCount = attributeSet.getAttribCount();
        for (int i = 0; i < iAttribCount; i++) {
            definedTypeMap.put(attributeSet.getAttrib(i).name, attributeSet.getAttrib(i).value);
        }
    }

    private void dealOtherAttribSetName(CAttribset attributeSet) {
        // makemml returns null for a missing set or for a name that isNameValid rejects; such
        // sections are dropped without a trace message here.
        final Cmml mml = makemml(attributeSet);
        if (null == mml) {
            return;
        }
        // Commands that do not fit the current base station, wireless or metrology mode are
        // dropped here, before they reach any list.
        if (filterByMode(mml)) {
            return;
        }
        // IsLocalCmd "0" keeps the command out of addOneCmml. Only its upper-cased name and MML
        // code are recorded through addNoLocalCmd, so it is not filed as internal or system and is
        // not offered in command lists.
        if (null != mml.getLocalCmdProperty() && "0".equals(mml.getLocalCmdProperty())) {
            cMS.addNoLocalCmd(mml.getName().toUpperCase(), mml.getMMLCode());
            return;
        }
        cMS.addOneCmml(mml);
        // IsNotShow "1" also files the upper-cased name as an internal command, and "2" or "3"
        // files it as a system command. These commands stay in the set, but getAllNameList leaves
        // them out of command lists.
        if ("1".equals(mml.getIsNotShow())) {
            cMS.addInternalCmd(mml.getName().toUpperCase());
        } else if ("2".equals(mml.getIsNotShow()) || "3".equals(mml.getIsNotShow())) {
            cMS.addSystemCmd(mml.getName().toUpperCase());
        }
    }

    private boolean filterByMode(Cmml mml) {
        // Returns true to drop the command, and base station modes are compared ignoring case. In
        // any mode other than S, a non-empty MMLCut must contain the cut string the applet gives
        // for the wireless mode. In L mode the command's metrology mode must also be 0 or equal to
        // the applet's. An empty MMLCut passes the cut test.
        final String btsMode = BatchMMLApplet.getSlefApplet().getBtsMode();
        if (!btsMode.equalsIgnoreCase("S")) {
            if (StringUtils.isNotEmpty(mml.getMMLCut())) {
                if (!mml.getMMLCut()
                        .contains(BatchMMLApplet.getSlefApplet().getMMLCutStr(BatchMMLApplet.getSlefApplet().getWlMode()))) {
                    return true;
                }
            }
            if (btsMode.equalsIgnoreCase("L")) {
                final int metromode = BatchMMLApplet.getSlefApplet().getMetroMode();
                // Example: in L mode with applet metrology mode 1, a command with metrology_mode=2
                // is dropped, while one with metrology_mode=0 or 1 is kept.
                if (mml.getMetroMode() != 0 && mml.getMetroMode() != metromode) {
                    return true;
                }
            }
        } else {
            // In S mode only the SRAN test applies; the wireless-mode cut string and the metrology
            // mode are not checked.
            final String mmlcut = mml.getMMLCut();
            if (StringUtils.isNotEmpty(mmlcut)) {
                if (!mmlcut.contains("SRAN")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理型如 2~IP V4 addres (default(ipv4_addr_type1))格式的字符串
     *
     * @param tmpstr
     *            String 参数描述
     * @param enemuValueName
     *            Object[] 枚举值和枚举描述
     * @return String
     */
    private static String processStr(String tmpstr, Object[] enemuValueName) {
        // Splits one list entry of the form value~name. For "1~IDLE" the value is "1",
        // enemuValueName[0] is "IDLE" and [1] is "1". With a bracket after the name, as in "2~IP
        // V4 addres (default(x))", the text from the first "(" stays on the value, giving
        // "2(default(x))", and the name is "IP V4 addres". An entry without "~" is returned
        // unchanged and the array is left as it was.
        String value = null;
        final int index1 = tmpstr.indexOf("~");
        final int index2 = tmpstr.indexOf("(");
        if (-1 != index1) {
            if (-1 != index2) {
                value = tmpstr.substring(0, index1) + tmpstr.substring(index2).trim();
                enemuValueName[0] = tmpstr.substring(index1 + 1, index2).trim();
                enemuValueName[1] = tmpstr.substring(0, index1).trim();
            } else {
                value = tmpstr.substring(0, index1).trim();
                enemuValueName[0] = tmpstr.substring(index1 + 1).trim();
                enemuValueName[1] = tmpstr.substring(0, index1).trim();
            }
            try {
                // The name is normalised only when it parses as an int, e.g. "007" becomes "7". A
                // text name such as "IDLE" fails the parse, is traced at level 4 and kept as
                // written.
                final String enumValue = Integer.valueOf((String) enemuValueName[0]).toString();
                enemuValueName[0] = enumValue;
            } catch (Exception e) {
                DebugTracer.trace(4, "MMLReader", "processStr(String,Object[])",
                        "EnemuValueName[0]'s value is illegle,it's " + enemuValueName[0]);
            }
        } else {
            value = tmpstr;
        }
        return value;
    }

    /**
     * parseParaName.
     * @param mmlPara mmlPara
     */
    private void parseParaName(CmmlParam mmlPara) {
        // tempS1 holds the parameter definition still to be parsed, and this step takes the name
        // off its front. A missing definition leaves the name unset and lets the following steps
        // fall back to their defaults.
        if (null == tempS1) {
            return;
        }
        // 从参数串中将参数名称解析出来，并保存
        int idx1 = tempS1.indexOf(" ");
        // Without a space, or with one at position 0, the whole text is the name and nothing is
        // left for description, default or type. This branch also skips the hide-list check and
        // the parameter hint.
        if (0 >= idx1) {
            mmlPara.setName(tempS1);
            tempS1 = null;
            return;
        }
        String sName = tempS1.substring(0, idx1).trim();
        // 如果首段是数字，如"1 TYPE ..."则取TYPE
        if (sName.matches("[0-9]+")) {
            // Example: "1 TYPE (Link type) default(2)" starts with the digits "1", which are
            // skipped, so the name is TYPE and tempS1 ends up as "(Link type) default(2)". A
            // definition like "1 TYPE", with nothing after the name, throws
            // IndexOutOfBoundsException out of makemmlParam.
            tempS1 = tempS1.substring(idx1).trim();
            idx1 = tempS1.indexOf(" ");
            if (0 >= idx1) {
                throw new IndexOutOfBoundsException("get parameter name error");
            }
            sName = tempS1.substring(0, idx1).trim();
        }
        mmlPara.setName(sName);
        // 检查参数是否需要被隐藏
        setParasVisiable(mmlPara);
        // The hint is set here, and later steps such as the default value and the allowed length
        // call setstrHint again.
        mmlPara.setstrHint(rc.getString("PARAMETER") + sName);
        tempS1 = tempS1.substring(idx1).trim();
    }

    /**
     * setParasVisiable.
     * @param mmlPara mmlPara
     */
    private void setParasVisiable(CmmlParam mmlPara) {
        // Names are matched exactly and case-sensitively against each entry's toString, unlike
        // commands, which setCommandIsVisiable matches ignoring case. The first match hides the
        // parameter.
        if (null != hideParaList) {
            final int hideParacount = hideParaList.size();
            String hidePara = null;
            for (int i = 0; i < hideParacount; i++) {
                hidePara = hideParaList.get(i).toString();
                if (hidePara.equals(mmlPara.getName())) {
                    mmlPara.setVisible(false);
                    break;
                }
            }
        }
    }

    /**
     * dealLeftParentheses.
     * @param mmlPara mmlPara
     */
    private void dealLeftParentheses(CmmlParam mmlPara) {
        // 以左括号"("开始，则截取配对括号内的参数描述，并在tempS1中删除该描述
        final Stack<String> tempStack = new Stack<String>();
        // tempS1 starts with "(" here, and a stack counts nesting until the depth returns to zero,
        // so inner brackets stay in the description. Example: "(Link (main) type) default(2)"
        // closes at index 17, giving description "Link (main) type" and leaving "default(2)".
        int idx2 = 0;
        final int tempS1Length = tempS1.length();
        for (int i = 0; i < tempS1Length; i++) {
            final char ch = tempS1.charAt(i);
            if ('(' == ch) {
                tempStack.push("(");
            } else if (')' == ch) {
                tempStack.pop();
                // 配对时跳出循环
                if (tempStack.empty()) {
                    idx2 = i;
                    break;
                }
            }
        }
        // idx2 stays 0 when no matching ")" exists and is 1 for "()"; both are taken as a bad
        // description and throw.
        if (1 >= idx2) {
            throw new IndexOutOfBoundsException("get parameter description error");
        }
        mmlPara.setdesc(tempS1.substring(1, idx2).trim());
        // 右括号后还有字符串
        if (idx2 < tempS1.length() - 1) {
            // Text after the ")" stays in tempS1. If the ")" is the last character, tempS1 becomes
            // null, which later steps treat as no default and no type text.
            tempS1 = tempS1.substring(idx2 + 1).trim();
        } else if (idx2 == tempS1.length() - 1) {
            // 右括号后无其他字符串
            tempS1 = null;
        }
    }

    /**
     * parseParaDesciption.
     * @param mmlPara mmlPara
     */
    private void parseParaDesciption(CmmlParam mmlPara) {
        // When the text after the name does not start with "(", it is left for the default and
        // type steps, and the description falls back to the name.
        if (null != tempS1) {
            if ('(' == tempS1.charAt(0)) {
                dealLeftParentheses(mmlPara);
            } else {
                // 没有括号描述，则默认参数描述和参数名称相同
                mmlPara.setdesc(mmlPara.getName());
            }
        } else {
            mmlPara.setdesc(mmlPara.getName());
        }
    }

    /**
     * 获取参数默认值.
     *
     * @param mmlPara
     *            CmmlParam
     */
    private void getDefaultValue(CmmlParam mmlPara) {
        // Handles a remainder that starts with "default" in any case, such as "default(5@five)
        // {1~10}". The closing bracket is the one matching the first "(", so nested brackets stay
        // inside the default.
        int idx1 = 0;
        int idx2 = 0;
        if (null != tempS1) {
            idx1 = tempS1.toLowerCase().indexOf("default");
            if (0 == idx1) {
                idx2 = tempS1.indexOf("(");
                idx1 = parseParamDefaultValue(tempS1);
                // Two forms are accepted. One is "default(...)" followed by a space and more text.
                // The other is "default(...)" ending the string, where removing the bracketed part
                // leaves exactly "default". A space before the bracket, as in "default (2)",
                // matches neither form, so the text stays in tempS1 unparsed.
                boolean sign = 0 <= idx2 && 0 <= idx1 && idx1 + 1 < tempS1.length();
                sign = sign && ' ' == tempS1.substring(idx1 + 1).charAt(0);
                sign = sign && "default".equalsIgnoreCase(tempS1.substring(0, idx2));
                sign = sign || "default".equalsIgnoreCase(tempS1.substring(0, idx2) + tempS1.substring(idx1 + 1));
                if (sign) {
                    // Trace for "default(5@five) {1~10}": tempS3 is "5@five", the value tempS4 is
                    // "5", the hint tempS5 is "five", and tempS1 becomes "{1~10}". With no "@" the
                    // whole text is the value and the hint is empty.
                    tempS3 = tempS1.substring(idx2 + 1, idx1).trim();
                    // '@'之前为缺省值，之后为缺省值提示
                    if (-1 != tempS3.indexOf('@')) {
                        tempS4 = tempS3.substring(0, tempS3.indexOf('@')).trim();
                        tempS5 = tempS3.substring(tempS3.indexOf('@') + 1).trim();
                    } else {
                        tempS4 = tempS3;
                        tempS5 = "";
                    }
                    // 缺省值参数Hint
                    mmlPara.setDefinedHint(tempS5);
                    // An empty value, as in "default(@note)", stores the hint but no default
                    // value.
                    if (0 < tempS4.length()) {
                        mmlPara.setstrDefaultValue(tempS4);
                        mmlPara.setstrHint(rc.getString("DEFAULT_VALUE_STRING")
                                + mmlPara.getstrDefaultValue());
                    }
                    // 有参数默认，则将此段删除
                    tempS1 = tempS1.substring(idx1 + 1).trim();
                }
            }
        }
    }

    /**
     * resolveDefinedType.
     */
    private void resolveDefinedType() {
        // A type text written wholly in square brackets, such as "[IPTYPE]", is replaced by its
        // entry in the defined-type table, and an unknown name gives null. The table must have
        // been filled by a DEFINED TYPE section earlier in the stream.
        if (0 < tempS1.length() && 0 == tempS1.indexOf('[') && tempS1.endsWith("]")) {
            tempS1 = tempS1.substring(1, tempS1.length() - 1);
            // look up in the DefinedType map
            tempS1 = definedTypeMap.get(tempS1);
        }
    }

    /**
     * resolve the defined type in tempS1 and set the data type.
     * @param mmlPara mmlPara
     * @return false if the defined type is unknown
     */
    private boolean dealNullValue(CmmlParam mmlPara) {
        // The resolved text can override the data type read from para<j>_datatype. The
        // "fieldarray" test comes first, so text holding both words gets data type 0, and both
        // tests ignore case. A false result makes makemmlParam return null, and setOnePara then
        // leaves the parameter out.
        if (null != tempS1) {
            resolveDefinedType();
            if (null == tempS1) {
                return false;
            }
            if (0 <= tempS1.toLowerCase().indexOf("fieldarray")) {
                mmlPara.setnDataType(0);
            } else if (0 <= tempS1.toUpperCase().indexOf("COMPLEX")) {
                dealComplexType(mmlPara);
            }
        }
        return true;
    }

    /**
     * dealComplexType.
     * @param mmlPara mmlPara
     */
    private void dealComplexType(CmmlParam mmlPara) {
        // tempS5 still holds the default-value hint from getDefaultValue at this point. A complex
        // parameter whose default hint contains "YYYY" or "HH" (case-sensitive), e.g.
        // default(0@YYYY-MM-DD), gets data type 4, and any other gets 9.
        if (null != tempS5 && (0 <= tempS5.indexOf("YYYY") || 0 <= tempS5.indexOf("HH"))) {
            mmlPara.setnDataType(4);
        } else {
            mmlPara.setnDataType(9);
        }
    }

    /**
     * 设置参数长度限制并修改输入提示.
     *
     * @param mmlPara
     *            CmmlParam
     */
    private void dealNonNullValue(CmmlParam mmlPara) {
        // param length
        if (null != tempS4) {
            // tempS4 now holds para<j>_length. A range goes through parseOneBrace, which reads
            // between braces, so "{1~32}" gives minimum 1 and maximum 32. A plain "32" gives
            // minimum 0 and maximum 32. A value that does not parse as an int throws
            // NumberFormatException out of makemmlParam.
            if (-1 != tempS4.indexOf('~')) {
                final Object[] temp = parseOneBrace(tempS4).toArray();
                mmlPara.setnMinLength(Integer.parseInt(temp[0].toString()));
                mmlPara.setnLength(Integer.parseInt(temp[1].toString()));
            } else {
                mmlPara.setnMinLength(0);
                mmlPara.setnLength(Integer.parseInt(tempS4));
            }
            // The allowed-length hint shows the raw length text unless the parameter counts length
            // in Unicode; in that case dealUnicodeParas builds the hint from the Unicode bounds.
            if (mmlPara.isBlUnicodeCountLength()) {
                dealUnicodeParas(mmlPara);
            } else {
                mmlPara.setstrHint(rc.getString("ALLOW_LENGTH_STRING") + tempS4);
            }
        }
    }

    /**
     * dealUnicodeParas.
     * @param mmlPara mmlPara
     */
    private void dealUnicodeParas(CmmlParam mmlPara) {
        // A Unicode maximum of -1 means not configured and is replaced by the plain length.
        // Example: Unicode minimum 2, maximum -1 and length 20 give maximum 20 and hint "{2~20}",
        // and with minimum -1 the hint is just "20". If the minimum exceeds the maximum, Unicode
        // counting is switched off and the raw length text is shown.
        final int minL = mmlPara.getUnicodeMinLength();
        int maxL = mmlPara.getUnicodeMaxLength();
        // 如果最大长度未配，则默认与“length”一样长
        if (mmlPara.getUnicodeMaxLength() == -1) {
            maxL = mmlPara.getnLength();
            mmlPara.setUnicodeMaxLength(maxL);
        }
        // 最小值大于最大值，就不按Unicode计算长度
        if (minL > maxL) {
            mmlPara.setBlUnicodeCountLength(false);
            mmlPara.setstrHint(rc.getString("ALLOW_LENGTH_STRING") + tempS4);
        } else {
            // 提示中显示长度范围
            final StringBuffer stringBuffer = new StringBuffer();
            if (minL > -1) {
                stringBuffer.append("{" + minL);
                stringBuffer.append('~');
                stringBuffer.append(maxL + "}");
            } else {
                stringBuffer.append(maxL);
            }
            mmlPara.setstrHint(rc.getString("ALLOW_LENGTH_STRING") + stringBuffer.toString());
        }
    }

    /**
     * dealBitType.
     * @param mmlPara mmlPara
     */
    private void dealBitType(CmmlParam mmlPara) {
        // 按位输入
        int idx1 = 0;
        // Bit-wise input: in text such as "fieldarray bytenumber~2 A B C", the part after the
        // number that follows "bytenumber~" is split by parseStr into the values A, B and C,
        // without an enum name map. If no space follows the number, input type 6 is set but no
        // values are.
        int idx2 = 0;
        mmlPara.setnInputType(6);
        idx1 = tempS1.toLowerCase().indexOf("bytenumber");
        // bytenumber~  string
        idx1 = tempS1.indexOf("~", idx1);
        // bytenumber~ 1  string
        idx2 = tempS1.indexOf(" ", idx1);
        if (0 < idx2 && idx2 > idx1 + 1) {
            // 读取数据类型中的固定字节位数
            Integer.parseInt(tempS1.substring(idx1 + 1, idx2).trim());
            tempS1 = tempS1.substring(idx2 + 1).trim();
            final Vector<String> temp = parseStr(tempS1, null);
            mmlPara.setValues(temp.toArray());
        }
    }

    /**
     * has range.
     * @param mmlPara mmlPara
     */
    private void dealRange(CmmlParam mmlPara) {
        // 区域值输入
        mmlPara.setnInputType(11);
        // Range input: "{{1~10},{20~30}}" goes through parseBoubleBrace and gives 1, 10, 20, 30,
        // while "{1~10}" gives 1, 10 and "{5}" gives 5, 5. The values therefore come in minimum
        // and maximum pairs.
        Vector<String> values = null;
        if (-1 != tempS1.indexOf("{{")) {
            values = parseBoubleBrace(tempS1);
        } else {
            values = parseOneBrace(tempS1);
        }
        mmlPara.setValues(values.toArray());
        mmlPara.setstrHint(rc.getString("AREA_VALUE_STRING") + tempS1);
    }

    /**
     * has multi choose.
     * @param mmlPara mmlPara
     */
    private void dealMultiChooseOrList(CmmlParam mmlPara) {
        // 列表或多选输入
        if (null != tempS5 && "1".equalsIgnoreCase(tempS5)) {
            // A display mode of "1" chooses input type 4, and anything else, including no display
            // mode, chooses type 3; setParaForCmdList uses the same rule.
            mmlPara.setnInputType(4);
        } else {
            mmlPara.setnInputType(3);
        }
        final Hashtable<String, String> enumeValues = new Hashtable<String, String>(
                INITIAL_CAPACITY);
        // Example: "1~IDLE 3~BUSY" gives the values "1" and "3" and the name map {IDLE=1, BUSY=3}.
        // Child-select and must-give entries later use this map to turn IDLE into 1.
        final Vector<String> temp = parseStr(tempS1, enumeValues);
        mmlPara.setValues(temp.toArray());
        mmlPara.setEnumeValueNames(enumeValues);
        // When parsing yields no values, the parameter falls back to input type 5.
        if (0 == mmlPara.getCount()) {
            mmlPara.setnInputType(5);
        }
    }

    /**
     * datatype value is any.
     * @param mmlPara mmlParam
     */
    private void dealDataTypeAny(CmmlParam mmlPara) {
        // Picks the input style for data type 0 from what is left of the definition. Nothing left
        // gives input type 1, text with both "fieldarray" and "bytenumber" gives bit input, any
        // "{" gives range input, and anything else is read as a list of choices. The tests run in
        // that order, so bit text that contains braces is still bit input.
        if (null == tempS1 || 0 == tempS1.length()) {
            mmlPara.setnInputType(1);
        } else if (null != tempS1 && 0 <= tempS1.toLowerCase().indexOf("fieldarray")
                && 0 <= tempS1.toLowerCase().indexOf("bytenumber")) {
            // 按位输入
            dealBitType(mmlPara);
        } else if (0 <= tempS1.indexOf("{")) {
            // 区域值输入
            dealRange(mmlPara);
        } else {
            // 列表或多选输入
            dealMultiChooseOrList(mmlPara);
        }
    }

    /**
     * datatype value is string.
     * @param mmlPara
     *            CmmlParam
     * @param attrSet
     *            CAttribset
     */
    private void dealDataTypeString(CmmlParam mmlPara, CAttribset attrSet) {
        String[] tempS6s = null;
        String[] tempS7s = null;
        if (null != mocMap) {
            try {
                tempS6s = (String[]) (String[]) mocMap.get(attrSet.getAttribSetName() + '_'
                        + mmlPara.getName());
                tempS7s = (String[]) (String[]) mocMap.get(attrSet.getAttribSetName() + '_'
                        + mmlPara.getnIdx());
            } catch (RuntimeException e) {
                DebugTracer.trace(1, "MMLReader", "makemmlParam", " get "
                        + attrSet.getAttribSetName() + '_' + mmlPara.getName()
                        + " ParaValueIndexes exception.");
                tempS6s = null;
            }
        }

        // setPara also reads tempS3, which makemmlParam has just set to para<j>_IsCmdList.
        setPara(mmlPara, tempS6s, tempS7s);
    }

    /**
     * 初始化参数显示为组合窗或列表中选.
     *
     * @param mmlPara
     */
    private void setParaForCmdList(CmmlParam mmlPara) {
        // The values of a command-list parameter are not set here; setParasValueForCMDList fills
        // them with the command names after the whole parse, using the numbers recorded by
        // setOnePara or dealExtendParaAsSelect.
        mmlPara.setCmdListSign(true);
        if (null != tempS5 && "1".equalsIgnoreCase(tempS5)) {
            mmlPara.setnInputType(4);
        } else {
            mmlPara.setnInputType(3);
        }
    }

    /**
     * setPara.
     * @param mmlPara mmlPara
     * @param tempS6s tempS6s
     * @param tempS7s tempS7s
     */
    private void setPara(CmmlParam mmlPara, String[] tempS6s, String[] tempS7s) {
        // Precedence: a non-empty name-keyed index list comes first, then a non-empty number-keyed
        // one, both giving input type 14. Next, IsCmdList "1" makes a command-list parameter, and
        // otherwise input type 2 applies. An empty array counts as missing.
        if (null != tempS6s && 0 != tempS6s.length) {
            mmlPara.setParaValueIndexes(tempS6s);
            mmlPara.setnInputType(14);
        } else if (null != tempS7s && 0 != tempS7s.length) {
            mmlPara.setParaValueIndexes(tempS7s);
            mmlPara.setnInputType(14);
        } else if (null != tempS3 && "1".equalsIgnoreCase(tempS3)) {
            setParaForCmdList(mmlPara);
        } else {
            mmlPara.setnInputType(2);

        }
    }

    /**
     * datatype value is complex time.
     * @param mmlPara mmlPara
     * @param attrSet attrSet
     * @param j j
     */
    private void dealDataTypeComplexTime(CmmlParam mmlPara, CAttribset attrSet, int j) {
        // Reads the sub-part count from "childpart~N" and appends the values of attributes "<j>.1"
        // to "<j>.N" of the same set; for parameter 5 with "childpart~3" these are 5.1, 5.2 and
        // 5.3. The count may end the text or be followed by a space. A "~" at the very end returns
        // before input type 10 is set.
        int idx1 = 0;
        int idx2 = 0;
        if (null != tempS1) {
            int cpxnum = 0;
            // childpart~N: 读取N个子参数
            idx1 = tempS1.toLowerCase().indexOf("childpart");
            idx1 = tempS1.indexOf("~", idx1);
            idx2 = tempS1.indexOf(" ", idx1);
            if (0 >= idx2) {
                if (idx1 >= tempS1.length() - 1) {
                    return;
                }
                cpxnum = Integer.parseInt(tempS1.substring(idx1 + 1).trim());
            } else {
                cpxnum = Integer.parseInt(tempS1.substring(idx1 + 1, idx2).trim());
            }
            for (int cpxidx = 1; cpxidx < cpxnum + 1; cpxidx++) {
                mmlPara.addValue(attrSet.getAttribValue(Integer.toString(j) + '.'
                        + Integer.toString(cpxidx)));
            }
        }
        mmlPara.setnInputType(10);
    }

    /**
     * datatype value is complex of other pattern.
     * @param mmlPara mmlPara
     * @param attrSet attrSet
     * @param j j
     */
    private void dealDataTypeComplexOther(CmmlParam mmlPara, CAttribset attrSet, int j) {
        int idx1 = 0;
        int idx2 = 0;
        // Reads "childpart~N" the same way as dealDataTypeComplexTime, but input type 13 is set
        // first, so it holds even when the count is missing and the method returns early.
        mmlPara.setnInputType(13);
        // childpart~N: 读取N个子参数
        if (null != tempS1) {
            idx1 = tempS1.toLowerCase().indexOf("childpart");
            idx1 = tempS1.indexOf("~", idx1);
            idx2 = tempS1.indexOf(" ", idx1);
            int cpxNumber = 0;
            if (0 >= idx2) {
                if (idx1 >= tempS1.length() - 1) {
                    return;
                }
                cpxNumber = Integer.parseInt(tempS1.substring(idx1 + 1).trim());
            } else {
                cpxNumber = Integer.parseInt(tempS1.substring(idx1 + 1, idx2).trim());
            }
            for (int cpxidx = 1; cpxidx < cpxNumber + 1; cpxidx++) {
                mmlPara.addValue(attrSet.getAttribValue(Integer.toString(j) + '.'
                        + Integer.toString(cpxidx)));
            }
        }
    }

    /**
     * datatype value is ipv4.
     * @param mmlPara mmlPara
     * @param attrSet attrSet
     */
    private void dealDataTypeIPV4(CmmlParam mmlPara, CAttribset attrSet) {
        // Uses the same mocMap keys and precedence as dealDataTypeString, giving input type 15
        // when an index list is found and 8 otherwise; there is no command-list case.
        String[] tempS6s = null;
        String[] tempS7s = null;
        if (null != mocMap) {
            try {
                tempS6s = (String[]) (String[]) mocMap.get(attrSet.getAttribSetName() + '_'
                        + mmlPara.getName());
                tempS7s = (String[]) (String[]) mocMap.get(attrSet.getAttribSetName() + '_'
                        + mmlPara.getnIdx());
            } catch (RuntimeException ex) {
                DebugTracer.trace(1, "MMLReader", "makemmlParam",
                        " get value exception.");
                tempS6s = null;
            }
        }
        if (null != tempS6s && 0 != tempS6s.length) {
            mmlPara.setParaValueIndexes(tempS6s);
            mmlPara.setnInputType(15);
        } else if (null != tempS7s && 0 != tempS7s.length) {
            mmlPara.setParaValueIndexes(tempS7s);
            mmlPara.setnInputType(15);
        } else {
            mmlPara.setnInputType(8);
        }
    }

    /**
     * Create mml command Parmeter object from macro file set.
     * @param attrSet Command set object (Set of attributes of the command)
     * @param ipnum parameter number
     * @return mml command Parmeter object
     */
    private CmmlParam makemmlParam(CAttribset attrSet, int ipnum) {
        // The temp fields carry state between the helpers of a single parameter, so they are reset
        // before each parameter. tempS5 starts as "" because setHintAndDataType appends it.
        tempS1 = null;
        tempS2 = null;
        tempS3 = null;
        tempS4 = null;
        tempS5 = "";
        CmmlParam mmlPara = null;
        final int j = ipnum;
        mmlPara = new CmmlParam();
        // nIdx is set before any parsing because dealDataTypeString and dealDataTypeIPV4 use it as
        // a mocMap key, and getMMLParam and dealSubPara find parameters by it.
        mmlPara.setnIdx(j);
        // 解析参数名称、描述和缺省值
        readParamDefinition(attrSet, j);
        // The definition text is consumed front to back: name, then bracketed description, then
        // default, leaving only the type text in tempS1 for dealNullValue and setMmlPara. Changing
        // the order of these calls would make each step see the wrong part of the text.
        parseParaName(mmlPara);
        parseParaDesciption(mmlPara);
        // 处理参数默认设置,如default(...)
        getDefaultValue(mmlPara);
        // setHintAndDataType must run after getDefaultValue, since it puts the default hint in
        // tempS5 at the front of the tip. It must run before dealNullValue, which may override the
        // data type it sets.
        setHintAndDataType(attrSet, mmlPara, j);

        // A null return leaves the parameter out of the command.
        if (!dealNullValue(mmlPara)) {
            return null;
        }
        // From here tempS3, tempS4 and tempS5 no longer hold the default text, value and hint.
        // They are replaced by the para<j>_IsCmdList, para<j>_length and para<j>_display_mode
        // attributes, e.g. para3_length for parameter 3. dealNonNullValue, setPara and the list
        // helpers read them.
        tempS3 = attrSet.getAttribValue("para" + Integer.toString(j) + "_IsCmdList");
        tempS4 = attrSet.getAttribValue("para" + Integer.toString(j) + "_length");
        tempS5 = attrSet.getAttribValue("para" + Integer.toString(j) + "_display_mode");
        dealNonNullValue(mmlPara);
        // The input type is chosen last, from the data type as possibly changed by dealNullValue.
        return setMmlPara(mmlPara, attrSet, j);

    }

    /**
     * set Hint And Data Type.
     * @param attrSet attrSet
     * @param mmlPara mmlPara
     * @param j j
     */
    private void setHintAndDataType(CAttribset attrSet, CmmlParam mmlPara, int j) {
        // The tip joins the default hint and parainfo<j> with a newline, so hint "five" and
        // parainfo3 "Port number" give "five\nPort number". With an empty default hint the text
        // begins with the newline. When both are empty, no tip is set.
        tempS2 = attrSet.getAttribValue("parainfo" + Integer.toString(j));
        if (null == tempS2) {
            tempS2 = tempS5;
        } else {
            sb.setLength(0);
            tempS2 = sb.append(tempS5).append("\n").append(tempS2).toString();
        }
        if (0 < tempS2.length()) {
            mmlPara.setstrHint(rc.getString("TIP") + tempS2);
        }
        // para<j>_datatype must be an int: a missing attribute gives data type 0, and other text
        // throws NumberFormatException.
        tempS2 = attrSet.getAttribValue("para" + Integer.toString(j) + "_datatype");
        if (null == tempS2) {
            mmlPara.setnDataType(0);
        } else {
            mmlPara.setnDataType(Integer.parseInt(tempS2));
        }
    }

    /**
     * read Param Definition.
     * @param attrSet attrSet
     * @param j j
     */
    private void readParamDefinition(CAttribset attrSet, int j) {
        // With blCaseSensitive set, the whole definition is upper-cased, so the name, description
        // and enum names come out upper-case. The keyword tests that follow change the case of
        // their own copies, so "default", "fieldarray", "bytenumber" and "childpart" still match.
        if (blCaseSensitive) {
            tempS1 = attrSet.getAttribValue(Integer.toString(j)).toUpperCase();
        } else {
            tempS1 = attrSet.getAttribValue(Integer.toString(j));
        }
    }

    /**
     * set Plugin Type Input.
     * @param mmlPara mmlPara
     * @param attrSet attrSet
     * @param j j
     * @return mmlPara
     */
    private CmmlParam setPluginTypeInput(CmmlParam mmlPara, CAttribset attrSet, int j) {
        // Dispatches data types 6 to 9. The default branch is not reached from setMmlPara, which
        // passes only that range.
        switch (mmlPara.getnDataType()) {
        case 6: {
            dealDataTypeIPV4(mmlPara, attrSet);
            break;
        }
        case 7: {
            mmlPara.setnInputType(12);
            break;
        }
        case 8: {
            mmlPara.setnInputType(9);
            break;
        }
        case 9: {
            dealDataTypeComplexOther(mmlPara, attrSet, j);
            break;
        }
        default: {
            mmlPara.setnInputType(5);
            break;
        }
        }
        return mmlPara;
    }

    /**
     * set Basic Type Input.
     * @param mmlPara mmlPara
     * @param attrSet attrSet
     * @param j j
     * @return mmlPara
     */
    private CmmlParam setBasicTypeInput(CmmlParam mmlPara, CAttribset attrSet, int j) {
        // Data types 0, 1, 2 and 4 get their own handling; 3, 5 and any value outside 0 to 9 fall
        // to input type 5.
        switch (mmlPara.getnDataType()) {
        case 0: {
            dealDataTypeAny(mmlPara);
            break;
        }
        case 1: {
            mmlPara.setnInputType(7);
            break;
        }
        case 2: {
            dealDataTypeString(mmlPara, attrSet);
            break;
        }
        case 4: {
            dealDataTypeComplexTime(mmlPara, attrSet, j);
            break;
        }
        default: {
            mmlPara.setnInputType(5);
            break;
        }
        }
        return mmlPara;
    }

    /**
     * set mml Para.
     * @param mmlPara mmlPara
     * @param attrSet attrSet
     * @param j j
     * @return mmlPara
     */
    private CmmlParam setMmlPara(CmmlParam mmlPara, CAttribset attrSet, int j) {
        // Data types 6 to 9 go to setPluginTypeInput and all others to setBasicTypeInput; both
        // return the same parameter they were given.
        final int dataType = mmlPara.getnDataType();
        if (6 <= dataType && dataType <= 9) {
            return setPluginTypeInput(mmlPara, attrSet, j);
        } else {
            return setBasicTypeInput(mmlPara, attrSet, j);
        }
    }

    /**
     * 处理需要确认的命令列表.
     *
     * @param attriSet
     *            CAttribset
     */
    private void saveConfirmInfoToMap(CAttribset attriSet) {
        // Each attribute of a MUST BE CONFIRM section is added as given, name to value.
        // setConfirmInfomation adds more entries to the same store, keyed by a command's MML code.
        for (int i = 0; i < attriSet.attribs.length; i++) {
            final CAttribset.CAttrib attr = attriSet.getAttrib(i);
            cMS.addConfirmInfo(attr.name, attr.value);
        }
    }

    /**
     * Name invalid or not.
     * @param attribSetName attrSet name
     * @return invalid or not(true or false)
     */
    private boolean isNameValid(String attribSetName) {
        // 版本信息不为0.0.0时，才对命令名进行合法性检查
        if (!OLDVERSION.equals(cMS.getVersion())) {
            // Name checks apply unless the set's version is exactly "0.0.0". The version comes
            // from a VERSION section, so commands read before it are checked against whatever
            // version the set held then. Allowed characters are ASCII letters, digits, underscore,
            // slash, hyphen and space. "ADD LINK" passes, while "ADD.LINK" fails and the command
            // is dropped; an empty name passes.
            final int tempsLength = attribSetName.length();
            char cTemp = '\0';
            for (int i = 0; i < tempsLength; i++) {
                cTemp = attribSetName.charAt(i);
                final boolean isUperLetter = 'A' <= cTemp
                        && 'Z' >= cTemp;
                final boolean isLowerLetter = 'a' <= cTemp && 'z' >= cTemp;
                final boolean isDigital = '0' <= cTemp && '9' >= cTemp;
                final boolean isSpecial = '_' == cTemp || '/' == cTemp || '-' == cTemp
                        || ' ' == cTemp;
                if (!isUperLetter && !isLowerLetter && !isDigital && !isSpecial) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Set MML code.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setMacroCode(CAttribset attriSet, Cmml mmlObject) {
        // This and the following small setters leave the command's own default untouched when
        // their attribute is missing.
        final String tempS = attriSet.getAttribValue("macro_code");
        if (null != tempS) {
            mmlObject.setMMLCode(tempS);
        }
    }

    /**
     * SetMacroName.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setMacroName(CAttribset attriSet, Cmml mmlObject) {
        final String tempS = attriSet.getAttribValue("macro_name");
        if (null != tempS) {
            mmlObject.setCmdDesc(tempS);
        }
    }

    /**
     * SetMetroMode.
     * get metrology_mode.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setMetroMode(CAttribset attriSet, Cmml mmlObject) {
        final String tempS = attriSet.getAttribValue("metrology_mode");

        // Only "0", "1" or "2" after trimming is accepted, and other text is ignored. In L mode
        // filterByMode keeps a command with 0 whatever the applet's metrology mode is.
        if (null != tempS && tempS.trim().matches("[012]")) {
            mmlObject.setMetroMode(Integer.parseInt(tempS.trim()));
        }
    }

    /**
     * SetMMLCut .
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setMMLCut(CAttribset attriSet, Cmml mmlObject) {
        // filterByMode tests this text by substring, so it can hold several cut strings side by
        // side.
        final String tempS = attriSet.getAttribValue("MMLCut");
        if (null != tempS) {
            mmlObject.setMMLCut(tempS);
        }
    }

    /**
     * Set the macro to show or not.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setIsNotShow(CAttribset attriSet, Cmml mmlObject) {
        // The value is stored untrimmed, unlike IsLocalCmd, and is later compared exactly with
        // "1", "2" and "3".
        final String tempS = attriSet.getAttribValue("IsNotShow");
        if (null != tempS) {
            mmlObject.setIsNotShow(tempS);
        }
    }

    /**
     * set the local command property ("0" marks a command that is not local).
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setIsLocalCmd(CAttribset attriSet, Cmml mmlObject) {
        final String tempS = attriSet.getAttribValue("IsLocalCmd");
        if (null != tempS) {
            // Trimmed, so " 0" still marks the command as non-local in dealOtherAttribSetName.
            mmlObject.setLocalCmdProperty(tempS.trim());
        }
    }

    /**
     * SetConfirmInfomation.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setConfirmInfomation(CAttribset attriSet, Cmml mmlObject) {
        // 是否需要确认
        final String tempS = attriSet.getAttribValue("must_be_confirm");
        if (null != tempS) {
            // keyed by the MML code
            cMS.addConfirmInfo(String.valueOf(mmlObject.getMMLCode()), tempS);
        }
    }

    /**
     * 命令在隐藏命令列表中时设为不可见.
     * @param attribSetName String
     * @param mmlObject Cmml
     */
    private void setCommandIsVisiable(String attribSetName, Cmml mmlObject) {
        // Command names are matched ignoring case, and list entries are cast to String, so the
        // hide list must hold strings.
        if (null != hideCmdList) {
            final int hideCmdcount = hideCmdList.size();
            String hideCmd = null;
            for (int i = 0; i < hideCmdcount; i++) {
                hideCmd = (String) hideCmdList.get(i);
                if (hideCmd.equalsIgnoreCase(attribSetName)) {
                    mmlObject.setVisible(false);
                    break;
                }
            }
        }
    }

    /**
     * set MultiValue.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setMultiValue(CAttribset attriSet, Cmml mmlObject) {
        // 多值参数配置
        final String tempS = attriSet.getAttribValue("multi_value");
        if (tempS != null) {
            // Must be set before the parameters are built, because setOnePara asks
            // isMultiValueParam about each new parameter.
            mmlObject.setMultiValue(tempS);
        }
    }

    /**
     * setParaNum.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setParaNum(CAttribset attriSet, Cmml mmlObject) {
        // 参数数目
        final String tempS = attriSet.getAttribValue("para_num");
        // With a version other than "0.0.0", counts above 350 are capped: para_num=400 gives 350,
        // while under version "0.0.0" it stays 400. A missing or non-numeric value gives 0
        // parameters.
        if (null != tempS) {
            try {
                if (!OLDVERSION.equals(cMS.getVersion()) && MAX_PARA_NUM < Integer.parseInt(tempS)) {
                    mmlObject.setparaNum(MAX_PARA_NUM);
                } else {
                    mmlObject.setparaNum(Integer.parseInt(tempS));
                }
            } catch (Exception e) {
                // 参数数目为零
                mmlObject.setparaNum(0);
            }
        } else {
            // 参数数目为零
            mmlObject.setparaNum(0);
        }
    }

    /**
     * setChildSelect.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setChildSelect(CAttribset attriSet, Cmml mmlObject) {
        // 参数选项
        final int cmpCount = mmlObject.getparaNum();
        CmmlParam mmlParam = null;
        Vector<String> childSlelctVector = null;
        final String tempS = attriSet.getAttribValue("child_select");
        if (null != tempS) {
            childSlelctVector = new Vector<String>(INITIAL_CAPACITY);
            final StringTokenizer stoken = new StringTokenizer(tempS.trim(), " ");
            while (stoken.hasMoreTokens()) {
                childSlelctVector.add(stoken.nextToken().trim());
            }
        }
        for (int j = 1; j < cmpCount + 1; j++) {
            setOnePara(attriSet, mmlObject, childSlelctVector, j);
        }

        // add some extend parameters as match select
        dealExtendParaAsSelect(childSlelctVector, mmlParam, mmlObject, attriSet);
    }

    /**
     * setOnePara.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     * @param childSlelctVector childSlelctVector
     * @param j j
     */
    private void setOnePara(CAttribset attriSet, Cmml mmlObject, Vector<String> childSlelctVector,
            int j) {
        // Tokens are compared as text, so a child_select entry "02" does not match parameter 2.
        final CmmlParam mmlParam = makemmlParam(attriSet, j);
        if (null != mmlParam) {
            if (mmlObject.isMultiValueParam(mmlParam.getnIdx())) {
                mmlParam.setMultiValueSupportable(true);
            }
            if (mmlParam.isCmdListSign()) {
                mmlObject.setHasCmdListParam(true);
                mmlObject.addCmdListParam(j);
            }
            // 将参数加到mmlObject中
            mmlObject.addValue(mmlParam);
            // Each matching number is removed after use, so dealExtendParaAsSelect later sees only
            // numbers that no normal parameter took.
            if (null != childSlelctVector && childSlelctVector.contains(String.valueOf(j))) {
                // 设置有子选参数
                mmlParam.setHasChild(true);
                // 将已处理过的选择参数剔除
                childSlelctVector.remove(String.valueOf(j));
            }
        }
    }

    /**
     * dealExtendParaAsSelect.
     * @param childSlelctVector
     *            Vector<String>
     * @param mmlParam
     *            the extend parameters info
     * @param mmlObject
     *            Cmml
     * @param attriSet
     *            CAttribset
     */
    private void dealExtendParaAsSelect(Vector<String> childSlelctVector, CmmlParam mmlParam,
            Cmml mmlObject, CAttribset attriSet) {
        // Tokens that are not numbers are skipped. Each remaining number is built with
        // makemmlParam like a normal parameter, marked as having children and recorded as an
        // expand parameter. It is linked through srcIdx to a parameter that getValue finds under
        // the same name.
        if (null != childSlelctVector && !childSlelctVector.isEmpty()) {
            int exParaIndex = 0;
            String strTemp = null;
            ListIterator<String> tempIterator = childSlelctVector.listIterator();
            while (tempIterator.hasNext()) {
                strTemp = tempIterator.next().toString().trim();
                try {
                    exParaIndex = Integer.parseInt(strTemp);
                } catch (Exception ex) {
                    continue;
                }
                mmlParam = makemmlParam(attriSet, exParaIndex);
                if (null != mmlParam) {
                    if (mmlParam.isCmdListSign()) {
                        mmlObject.setHasCmdListParam(true);
                        mmlObject.addCmdListParam(exParaIndex);
                    }
                    // Each extend parameter grows paraNum and is appended at the end, so
                    // getMMLParam finds it within paraNum.
                    mmlObject.setparaNum(mmlObject.getparaNum() + 1);
                    mmlObject.addValue(mmlParam);
                    // 设置有子选参数
                    mmlParam.setHasChild(true);
                    mmlObject.addExpandPara(exParaIndex);
                    // 获取扩展参数的原始参数
                    final CmmlParam srcCMP = (CmmlParam) mmlObject.getValue(mmlParam.getName());
                    if (null != srcCMP) {
                        mmlParam.setSrcIdx(srcCMP.getnIdx());
                    }
                }

            }
            tempIterator = null;
            childSlelctVector = null;
        }

    }

    /**
     * dealHasBlankChar.
     * @param tempS tempS
     * @param spaceidx spaceidx
     * @param mmlObject mmlObject
     * @return tempS
     */
    private String dealHasBlankChar(String tempS, int spaceidx, Cmml mmlObject) {
        // Marks as mandatory the parameter whose number is the leading token, searching the first
        // paraNum parameters; 0 and negative numbers are ignored. The rest is returned from the
        // space on, and setMustGive trims it on its next pass.
        final int cmpidx = Integer.parseInt(tempS.substring(0, spaceidx).trim());
        if (0 < cmpidx) {
            final int paraNum = mmlObject.getparaNum();
            CmmlParam tempcmp = null;
            for (int iidx = 0; iidx < paraNum; iidx++) {
                tempcmp = (CmmlParam) mmlObject.getValue(iidx);
                if (tempcmp.getnIdx() == cmpidx) {
                    tempcmp.setbMustGive(true);
                    break;
                }
            }
        }
        tempS = tempS.substring(spaceidx);
        return tempS;
    }

    /**
     * dealHasNoBlankChar.
     * @param tempS tempS
     * @param mmlObject mmlObject
     */
    private void dealHasNoBlankChar(String tempS, Cmml mmlObject) {
        // Handles the last token of must_give the same way as dealHasBlankChar; an empty string
        // marks nothing.
        if (0 < tempS.length()) {
            final int cmpidx = Integer.parseInt(tempS);
            if (0 < cmpidx) {
                final int paraNum = mmlObject.getparaNum();
                CmmlParam tempcmp = null;
                for (int iidx = 0; iidx < paraNum; iidx++) {
                    tempcmp = (CmmlParam) mmlObject.getValue(iidx);
                    if (tempcmp.getnIdx() == cmpidx) {
                        tempcmp.setbMustGive(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * setMustGive.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setMustGive(CAttribset attriSet, Cmml mmlObject) {
        // Walks must_give token by token: "1 3 5" marks 1, leaves "3 5", marks 3, leaves "5", then
        // marks 5 and stops. A non-numeric token throws NumberFormatException, which makemml
        // catches around this call so the later steps still run.
        int spaceidx;
        String tempS = attriSet.getAttribValue("must_give");
        while (null != tempS) {
            tempS = tempS.trim();
            if ("".equalsIgnoreCase(tempS)) {
                break;
            }
            spaceidx = tempS.indexOf(" ");
            if (0 >= spaceidx) {
                dealHasNoBlankChar(tempS, mmlObject);
                break;
            }
            tempS = dealHasBlankChar(tempS, spaceidx, mmlObject);
        }
    }

    /**
     * setMainDisplay.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void setMainDisplay(CAttribset attriSet, Cmml mmlObject) {
        // Keeps main-display numbers up to 400 and drops larger ones, so "1 2 500 3" gives {1, 2,
        // 3}. A non-numeric token throws out to makemml's outer catch, which then skips
        // dealChildSelect and the default-data flag for that command.
        final String tempS = attriSet.getAttribValue("maindisplay");
        if (null == tempS) {
            return;
        }
        final StringTokenizer st = new StringTokenizer(tempS.trim(), " ");
        // Create an array according to the number of Tokens obtained
        final int count = st.countTokens();
        // The array is sized before getInvalidCount consumes the tokenizer, and -1 marks the slots
        // it rejects.
        final int[] md = new int[count];
        final int invalidCount = getInvalidCount(st, md);
        // 無效參數個數大於０時，重新構建參數數組
        if (invalidCount > 0) {
            final int[] array = new int[count - invalidCount];

            int k = 0;
            for (int j = 0; j < count; j++) {
                final int iMainDisplay = md[j];
                if (iMainDisplay != -1) {
                    array[k] = iMainDisplay;
                    k++;
                }
            }
            mmlObject.setmaindisplay(array);
        } else {
            mmlObject.setmaindisplay(md);
        }
    }

    /**
     * getInvalidCount.
     * @param st st
     * @param md md
     * @return invalidCount
     */
    private int getInvalidCount(StringTokenizer st, int[] md) {
        // Fills md in token order and returns how many entries were over 400.
        int i = 0;
        int invalidCount = 0;
        while (st.hasMoreTokens()) {
            final int iMainDisplay = Integer.parseInt(st.nextToken());
            if (iMainDisplay <= 400) {
                md[i] = iMainDisplay;
            } else {
                md[i] = -1;
                invalidCount++;
            }
            i++;
        }
        return invalidCount;
    }

    /**
     * deal child select.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void dealChildSelect(CAttribset attriSet, Cmml mmlObject) {
        String tempS = attriSet.getAttribValue("child_select");
        if (null == tempS) {
            return;
        }

        // MMLParamUtility.sortChildSelect reorders the child_select text against the command
        // before the select sets are built, so chds follows that order.
        tempS = MMLParamUtility.sortChildSelect(tempS, mmlObject);

        StringTokenizer chilsdSelsectSt = new StringTokenizer(tempS.trim(), " ");
        final int count = chilsdSelsectSt.countTokens();
        ComBuffer[] chds = new ComBuffer[count];
        String sparamno = null;
        // With one select parameter, its options are read under the prefix "child_sel_" with no
        // number; with several, under "child_sel_<n>_". Must-give entries use
        // "child_mustgive_<n>_" in both cases. getAttribLes is called with the prefix and a
        // counter from 1 until it returns null.
        if (1 == count) {
            sparamno = chilsdSelsectSt.nextToken().trim();
            chds[0] = createChildsel(attriSet, mmlObject, sparamno, "child_sel_");
            // createChildsel returns a ChildSelectSet, which this cast relies on.
            createChildMustGive(attriSet, mmlObject, sparamno, (ChildSelectSet) chds[0],
                "child_mustgive_" + sparamno + '_');
        } else {
            int i = 0;
            while (chilsdSelsectSt.hasMoreTokens()) {
                sparamno = chilsdSelsectSt.nextToken().trim();
                chds[i] = createChildsel(attriSet, mmlObject, sparamno, "child_sel_" + sparamno
                        + '_');
                createChildMustGive(attriSet, mmlObject, sparamno, (ChildSelectSet) chds[i],
                    "child_mustgive_" + sparamno + '_');
                i++;
            }
        }
        mmlObject.setchildsel(chds);
        chilsdSelsectSt = null;
        chds = null;

    }

    /**
     * Create mml command object from macro file set.
     * @param attriSet
     *            Command set object (Set of attributes of the command)
     * @return mml command object
     */
    private Cmml makemml(CAttribset attriSet) {
        // Step order matters. The MML code must precede the confirm entry keyed by it, and
        // multi_value and para_num must precede building the parameters. must_give, maindisplay
        // and child_select need the parameters already built. An exception in any step is traced
        // and the partly filled command is still returned.
        if (null == attriSet) {
            return null;
        }
        // Reset to false at the start of each command; setHasDefaultCommData below combines it
        // with the command's default parameter info.
        hasDefaultCommOpt = false;
        // The set name is upper-cased before the name check and handed to Cmml in that form, so
        // the internal, system and non-local lists receive upper-case names.
        final String attribSetName = attriSet.getAttribSetName().toUpperCase();
        // 对命令名进行合法性检查,如果包括非法字符，那么直接舍弃这条命令
        if (!isNameValid(attribSetName)) {
            return null;
        }
        final Cmml mmlObject = new Cmml(attribSetName);
        String tempS = null;
        try {
            setMacroCode(attriSet, mmlObject);
            setMacroName(attriSet, mmlObject);
            setMetroMode(attriSet, mmlObject);
            setMMLCut(attriSet, mmlObject);
            setIsNotShow(attriSet, mmlObject);
            setIsLocalCmd(attriSet, mmlObject);
            setConfirmInfomation(attriSet, mmlObject);
            // 读取参数确认配置
            setParamTipInfo(attriSet);
            // 根据隐藏命令列表设置命令是否可见
            setCommandIsVisiable(attribSetName, mmlObject);
            setMultiValue(attriSet, mmlObject);
            setParaNum(attriSet, mmlObject);
            setChildSelect(attriSet, mmlObject);
            try {
                // tempS is read only for the trace message in case setMustGive throws.
                tempS = attriSet.getAttribValue("must_give");
                setMustGive(attriSet, mmlObject);
            } catch (Exception e) {
                DebugTracer.trace(e);
                DebugTracer.trace("make mml error. " + mmlObject.getName() + " : " + tempS);
            }
            setMainDisplay(attriSet, mmlObject);
            dealChildSelect(attriSet, mmlObject);
            // 综合参数中的缺省值属性以及缺省命令选项设置参数缺省值是否需要显示
            mmlObject.setHasDefaultCommData(null != mmlObject.getDefaultCommParaInfo()
                    || hasDefaultCommOpt);
        } catch (Exception e) {
            DebugTracer.trace(e);
            DebugTracer.trace("make mml error. " + mmlObject.getName());
        }
        return mmlObject;
    }

    /**
     * create ChildSelectSet must give.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     * @param paramNum paramNum
     * @param chds chds
     * @param indexStr indexStr
     */
    private static void createChildMustGive(CAttribset attriSet, Cmml mmlObject, String paramNum,
            ChildSelectSet chds, String indexStr) {
        // For each must-give entry "value=params" of select parameter paramNum, a value that is an
        // enum name of that parameter is replaced by its number. For example, "IDLE=4 5" with
        // IDLE=1 becomes "1=4 5". Otherwise range parameters go through analyzeMultiField and
        // others are kept as written. Any exception, such as an entry without "=" or no parameter
        // under that number, stops reading; entries already added stay.
        int abidx = 1;
        String childMustGive = null;
        int index;
        String enemuValue;
        try {
            final int param = Integer.parseInt(paramNum);
            index = 0;
            enemuValue = null;
            while (true) {
                childMustGive = attriSet.getAttribLes(indexStr, abidx);
                if (null == childMustGive) {
                    break;
                }
                // child_mustgive_1_1= 4,234;
                index = childMustGive.indexOf('=');
                enemuValue = childMustGive.substring(0, index).trim();
                final CmmlParam mmlParam = getMMLParam(param, mmlObject);
                // check is choice type
                if (null != mmlParam.getEnumeValueNames()
                        && mmlParam.getEnumeValueNames().containsKey(enemuValue)) {
                    chds.addChildMustGive(mmlParam.getEnumeValueNames().get(enemuValue)
                            + childMustGive.substring(index));
                } else {
                    setChildSelectSetValues(chds, childMustGive, enemuValue, mmlParam);
                }

                abidx++;
            }
        } catch (Exception ex) {
            DebugTracer.trace(0, "MMLReader", "createChildMustGive",
                    "create child must give fault.");
        }
    }

    /**
     * setChildSelectSetValues.
     * @param chds chds
     * @param childMustGive childMustGive
     * @param enemuValue enemuValue
     * @param mmlParam mmlParam
     */
    private static void setChildSelectSetValues(ChildSelectSet chds, String childMustGive,
            String enemuValue, CmmlParam mmlParam) {
        // Input type 11 is the one dealRange sets, so only range parameters have their values
        // split into bounds.
        if (11 == mmlParam.getnInputType()) {
            analyzeMultiField(chds, enemuValue, childMustGive, true);
        } else {
            chds.addChildMustGive(childMustGive);
        }
    }

    /**
     * getMMLParam.
     * @param param param
     * @param mmlObject mmlObject
     * @return mmlParam
     */
    private static CmmlParam getMMLParam(int param, Cmml mmlObject) {
        // Numbers from 401 (MIN_EXPARA_NUM) up are extend parameters. They are not stored at index
        // param-1, so they are found by their parameter number among all built parameters. No
        // match gives null.
        if (MIN_EXPARA_NUM <= param) {
            CmmlParam tempcmp = null;
            final int paraNum = mmlObject.getparaNum();
            for (int i = 0; i < paraNum; i++) {
                tempcmp = (CmmlParam) mmlObject.getValue(i);
                if (null != tempcmp && tempcmp.getnIdx() == param) {
                    return tempcmp;
                }
            }
            return null;
        } else {
            // Normal parameters are fetched by position: parameter 3 is read at position 2.
            return (CmmlParam) mmlObject.getValue(param - 1);
        }
    }

    /**
     * dealSelectParas.
     * @param sChilds sChilds
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     */
    private void dealSelectParas(String sChilds, CAttribset attriSet, Cmml mmlObject) {
        // parameter other then 1st
        while (!isEmptyString(sChilds)) {
            // sChilds lists child parameter numbers, e.g. "3 4", and each one is passed to
            // dealSubPara, which builds it if the command lacks it. A bad number is traced and
            // ends the list.
            try {
                final int spaceidx = sChilds.indexOf(" ");
                int cmpidx = 0;
                if (0 < spaceidx) {
                    cmpidx = Integer.parseInt(sChilds.substring(0, spaceidx).trim());
                    dealSubPara(attriSet, mmlObject, cmpidx);
                    sChilds = sChilds.substring(spaceidx).trim();
                } else {
                    if (0 < sChilds.length()) {
                        cmpidx = Integer.parseInt(sChilds);
                        dealSubPara(attriSet, mmlObject, cmpidx);
                    }
                    break;
                }
            } catch (Exception e) {
                DebugTracer.trace(e);
                break;
            }
        }
    }

    /**
     * Get Child Select Sets.
     * @param attriSet CAttribset
     * @param mmlObject Cmml
     * @param name parameter number
     * @param indexStr String
     * @return ComBuffer
     */
    private ComBuffer createChildsel(CAttribset attriSet, Cmml mmlObject, String name,
            String indexStr) {
        // For each option entry, the "<name>_" prefix is stripped and the text before "=" is taken
        // as the option value. The value is mapped into chds through the parameter's enum names or
        // range bounds, and the child numbers after "=" are made to exist. Example: name "2",
        // entry "2_IDLE=3 4" with IDLE=1 adds "1=3 4" and ensures parameters 3 and 4.
        final ChildSelectSet chds = new ChildSelectSet(name);
        CmmlParam mmlParam = null;
        String scv = null;
        int abidx = 1;
        int indexOfEqu = 0;
        String enemuValue;
        try {
            while (true) {
                scv = attriSet.getAttribLes(indexStr, abidx);

                if (null == scv) {
                    break;
                }
                // 屏蔽参数选项的name部分
                scv = dealSCV(name, scv);
                enemuValue = scv.substring(0, scv.indexOf('=')).trim();
                mmlParam = getMMLParam(mmlObject, name);
                // Without a parameter under the select number, no further options are read;
                // options already added stay in chds.
                if (mmlParam == null) {
                    DebugTracer.trace("MMLReader: Failed to get mmlParam.");
                    break;
                }
                dealEnumValue(chds, mmlParam, scv, enemuValue);
                indexOfEqu = scv.indexOf("=");
                // Entries with nothing after "=" add their option but build no children.
                if (isntFound(scv, indexOfEqu)) {
                    abidx++;
                    continue;
                }
                final String sChilds = scv.substring(indexOfEqu + 1).trim();
                // eg: 11=2255 2 3 4 5 6 7
                dealSelectParas(sChilds, attriSet, mmlObject);
                abidx++;
            }
        } catch (Exception ex) {
            DebugTracer.trace(0, "MMLReader", "createChildsel", "create child set fault.");
        }
        return chds;
    }

    /**
     * dealSubPara.
     * @param attriSet attriSet
     * @param mmlObject mmlObject
     * @param cmpidx cmpidx
     */
    private void dealSubPara(CAttribset attriSet, Cmml mmlObject, int cmpidx) {
        // Numbers 0 and below are ignored. A number not found among the first paraNum parameters
        // is built from the set and appended, raising paraNum; it is not marked as having
        // children.
        if (cmpidx <= 0) {
            return;
        }
        boolean isFound = false;
        final int paraNum = mmlObject.getparaNum();
        CmmlParam tempcmp = null;
        for (int iidx = 0; iidx < paraNum; iidx++) {
            tempcmp = (CmmlParam) mmlObject.getValue(iidx);
            if (tempcmp.getnIdx() == cmpidx) {
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            final CmmlParam mmlParam1 = makemmlParam(attriSet, cmpidx);
            if (null != mmlParam1) {
                mmlObject.setparaNum(mmlObject.getparaNum() + 1);
                mmlObject.addValue(mmlParam1);
            }
        }
    }

    /**
     * isEmptyString.
     * @param sChilds sChilds
     * @return true if null, "null" or empty
     */
    private boolean isEmptyString(String sChilds) {
        // The literal text "null" counts as empty, as do null and "".
        return null == sChilds || "null".equals(sChilds) || "".equals(sChilds);
    }

    /**
     * isntFound.
     * @param scv scv
     * @param indexOfEqu indexOfEqu
     * @return true if there is no "=" or nothing follows it
     */
    private boolean isntFound(String scv, int indexOfEqu) {
        // True for "IDLE" and "IDLE=", false for "IDLE=3".
        return 0 > indexOfEqu || indexOfEqu == scv.length() - 1;
    }

    /**
     * dealEnumValue.
     * @param chds chds
     * @param mmlParam mmlParam
     * @param scv scv
     * @param enemuValue enemuValue
     */
    private void dealEnumValue(ChildSelectSet chds, CmmlParam mmlParam, String scv,
            String enemuValue) {
        // Follows the same precedence as createChildMustGive. A known enum name is replaced by its
        // number, keeping "=" and the children. A range parameter goes through analyzeMultiField,
        // and anything else is added as written.
        final Hashtable<String, String> valueNames = mmlParam.getEnumeValueNames();
        if (null != valueNames && valueNames.containsKey(enemuValue)) {
            chds.addValue(valueNames.get(enemuValue) + scv.substring(scv.indexOf('=')));
        } else if (11 == mmlParam.getnInputType()) {
            analyzeMultiField(chds, enemuValue, scv, false);
        } else {
            chds.addValue(scv);
        }
    }

    /**
     * getMMLParam.
     * @param mmlObject mmlObject
     * @param name name
     * @return mmlParam
     */
    private CmmlParam getMMLParam(Cmml mmlObject, String name) {
        // Unlike the static getMMLParam, numbers from 401 up are searched only when the version is
        // not "0.0.0", and the search keeps the last match rather than the first. A non-numeric
        // name throws NumberFormatException, which createChildsel catches.
        CmmlParam mmlParam = null;
        if (isExtendPara(name)) {
            // extend parameter
            CmmlParam tempcmp = null;
            final int paraNum = mmlObject.getparaNum();
            for (int iidx = 0; iidx < paraNum; iidx++) {
                tempcmp = (CmmlParam) mmlObject.getValue(iidx);
                if (tempcmp.getnIdx() == Integer.parseInt(name)) {
                    mmlParam = (CmmlParam) mmlObject.getValue(iidx);
                }
            }
        } else {
            mmlParam = (CmmlParam) mmlObject.getValue(Integer.parseInt(name) - 1);
        }
        return mmlParam;
    }

    /**
     * isExtendPara.
     * @param name name
     * @return true if name is an extend parameter number
     */
    private boolean isExtendPara(String name) {
        return MIN_EXPARA_NUM <= Integer.parseInt(name) && !cMS.getVersion().equals(OLDVERSION);
    }

    /**
     * 去掉参数选择值开头的"name_"部分.
     *
     * @param name
     *            String
     * @param scv
     *            String
     * @return String
     */
    private String dealSCV(String name, String scv) {
        // With name "2", "2_IDLE=3" becomes "IDLE=3"; text without that prefix is only trimmed.
        String result = scv.trim();
        if (result.startsWith(name + '_')) {
            result = result.substring(name.length() + 1);
        }
        return result;
    }

    /**
     * Read macro file line by line until find a attribute_Set and get it.
     * @param tempRF BufferedReader
     * @param setname if setname is not null,then only get the AttribSet
     *            according setname. If setname is null,get one next.
     * @return CAttribset
     */
    public CAttribset getAttribset(BufferedReader tempRF, String setname) {
        // A line left in hasReadStr by the other overload is used before more lines are read.
        // Lines of two characters or fewer after trimming are skipped, so "[]" is not taken as a
        // header. Other non-header lines are passed over until a matching section starts, and null
        // means the stream ended first.
        String lineString = null;
        boolean findFlag = true;
        CAttribset result = null;
        while (findFlag) {
            // ---------------------------------------获取一行字符串
            if (null != hasReadStr) {
                lineString = hasReadStr;
                hasReadStr = null;
            } else {
                lineString = Global.readLine(tempRF, true);
            }
            // 判断是否读完
            if (null == lineString) {
                break;
            }
            // 去掉前后空格
            lineString = lineString.trim();

            // 如果只有2个或以下字符，则继续下一行
            if (2 >= lineString.length()) {
                continue;
            }
            result = getAttribset(lineString, tempRF, setname);
            if (null != result) {
                return result;
            }
        }
        return null;
    }

    /**
     * getDealedString.
     */
    private String getDealedString(String lineString, String setname) {
        // A header starts with "[" and ends with "]", and the caller has already trimmed it, so
        // "[ADD LINK]" gives "ADD LINK". A given setname must match exactly, case included.
        if ('[' == lineString.charAt(0)
                && ']' == lineString.charAt(lineString.length() - 1)) {
            // 有可能是组名，去掉方括号
            // --------------------------------------去掉方括号
            lineString = lineString.trim();
            final String temps = lineString.substring(1, lineString.length() - 1);
            // -------------------------------------指定组名了则进行比较
            if ((null == setname) || (temps.equals(setname))) {
                return temps;
            }
        }

        return null;
    }

    /**
     * get current line as group name example:[REBOOT].
     * @param lineString
     *            String
     * @param tempRF
     *            BufferedReader
     * @param setname
     *            String
     * @return CAttribset
     */
    public CAttribset getAttribset(String lineString, BufferedReader tempRF, String setname) {

        // --------------------------------------如果符合条件则读出该组数据
        final String temps = getDealedString(lineString, setname);
        // Reads name=value lines until the end of the stream or a line starting with "[", which is
        // kept in hasReadStr for the next call. Lines are split at the first "=", so
        // "child_sel_1=IDLE=3" gives name child_sel_1 and value "IDLE=3". Lines without "=" and
        // the keys macro_count and number are ignored.
        if (null == temps) {
            return null;
        }

        final CAttribset tempAS = new CAttribset();
        tempAS.setAttribSetName(temps);
        while (true) {
            lineString = Global.readLine(tempRF, true);
            // 到达尾无数据
            if (null == lineString) {
                break;
            }

            // 遇到下一组数据时
            if ('[' == lineString.charAt(0)) {
                hasReadStr = lineString;
                break;
            }

            String tempAN = null;
            String tempAV = null;
            // 得到属性和属性值的分割符号索引
            final int tempidx = lineString.indexOf('=');
            // 等号存在
            if (-1 != tempidx) {
                // 得到属性名称
                tempAN = lineString.substring(0, tempidx);
                // 得到属性值
                tempAV = lineString.substring(tempidx + 1);
                // 如果是macro_count或number，则跳过这一行
                if ("macro_count".equalsIgnoreCase(tempAN) || "number".equalsIgnoreCase(tempAN)) {
                    continue;
                }
                tempAS.addAttrib(tempAN.trim(), tempAV.trim());
            }
        }
        return tempAS;

    }

    /**
     * 从字符串中获得最小值和最大值.
     * @param inputString String
     * @return Vector<String>
     */
    private static Vector<String> parseOneBrace(String inputString) {
        // Bounds are taken between the braces and upper-cased before
        // MMLParamUtility.convertDecimalValue. "{1~10}" gives two values, and "{5}" gives the
        // single value twice, so callers get a minimum and a maximum either way.
        final Vector<String> returnString = new Vector<String>(INITIAL_CAPACITY);
        String strTemp = null;
        int index1 = 0;
        int index2 = 0;
        if (-1 != inputString.indexOf('~')) {
            // {1~10}
            index1 = inputString.indexOf("{");
            index2 = inputString.indexOf("~");
            strTemp = inputString.substring(index1 + 1, index2).trim().toUpperCase();
            returnString.add(MMLParamUtility.convertDecimalValue(strTemp));
            index1 = inputString.indexOf("}");
            strTemp = inputString.substring(index2 + 1, index1).trim().toUpperCase();
            returnString.add(MMLParamUtility.convertDecimalValue(strTemp));
        } else {
            // {1}
            index1 = inputString.indexOf('{');
            index2 = inputString.indexOf('}');
            strTemp = inputString.substring(index1 + 1, index2).trim().toUpperCase();
            returnString.add(MMLParamUtility.convertDecimalValue(strTemp));
            returnString.add(MMLParamUtility.convertDecimalValue(strTemp));
        }
        return returnString;
    }

    /**
     * 区域值：取最外层大括号之间的内容，按逗号分割，
     * 每段由parseOneBrace()解析为最小值和最大值.
     *
     * @param inputString
     *            String
     * @return Vector<String>
     */
    private static Vector<String> parseBoubleBrace(String inputString) {
        // Takes the text between the first "{" and the last "}" and splits it on commas, so
        // "{{1~10},{20}}" gives 1, 10, 20, 20.
        final String sub = inputString.substring(inputString.indexOf("{") + 1,
                inputString.lastIndexOf("}"));
        final Vector<String> returnString = new Vector<String>(INITIAL_CAPACITY);
        Vector<String> temp = null;
        final StringTokenizer tokenizer = new StringTokenizer(sub, ",");
        while (tokenizer.hasMoreTokens()) {
            temp = parseOneBrace(tokenizer.nextToken());
            returnString.addAll(temp);
        }
        return returnString;

    }

    /**
     * 将以空格分隔的枚举值串(如 1~IDLE 3~BUSY)拆分为各个显示值，括号内的空格不作分割.
     * @param input String
     * @param enumeNameValues enumeNameValues
     * @return Vector<String>
     */
    private static Vector<String> parseStr(String input,
            Hashtable<String, String> enumeNameValues) {
        // Each getIndex call adds one entry and returns where it stopped, and the loop cuts the
        // input there until the stop reaches the last character. Trace for "1~IDLE 3~BUSY": the
        // space at 6 ends "1~IDLE", leaving "3~BUSY", whose last character at 5 adds the second
        // entry and stops. The bracket stack lives across calls, so spaces inside brackets do not
        // split an entry.
        final Stack<String> tempStack = new Stack<String>();
        final Vector<String> returnString = new Vector<String>(INITIAL_CAPACITY);

        int idx1 = 0;
        while (true) {
            idx1 = getIndex(input, enumeNameValues, returnString, tempStack);
            if (idx1 >= input.length() - 1) {
                break;
            }
            input = input.substring(idx1 + 1).trim();
        }
        return returnString;
    }

    /**
     * addKeyValueToMap.
     * @param enumeNameValues enumeNameValues
     * @param enumeNameValue enumeNameValue
     */
    private static void addKeyValueToMap(Hashtable<String, String> enumeNameValues,
            String[] enumeNameValue) {
        // Nothing is added when there is no map, as for bit input, or for an entry without "~"; a
        // repeated name keeps its last value.
        if (null != enumeNameValues && null != enumeNameValue[0] && null != enumeNameValue[1]) {
            enumeNameValues.put(enumeNameValue[0], enumeNameValue[1]);
        }
    }

    /**
     * getIndex.
     * @param input input
     * @param enumeNameValues enumeNameValues
     * @param returnString returnString
     * @param tempStack tempStack
     * @return idx1
     */
    private static int getIndex(String input, Hashtable<String, String> enumeNameValues,
            Vector<String> returnString, Stack<String> tempStack) {
        // Scans for the first space outside brackets, or for the end of the input, and passes the
        // text before it to processStr. The returned index is that space or the last character.
        final int inputLength = input.length();
        int idx1 = 0;
        char ch = '\0';
        final String[] enumeNameValue = new String[2];
        String displayStr = null;
        for (int i = 0; i < inputLength; i++) {
            ch = input.charAt(i);
            if ('(' == ch) {
                tempStack.push("(");
            } else {
                if (')' == ch) {
                    tempStack.pop();
                }
                if (tempStack.empty() && ' ' == ch) {
                    idx1 = i;
                    displayStr = processStr(input.substring(0, idx1).trim(), enumeNameValue);
                    returnString.add(displayStr);
                    addKeyValueToMap(enumeNameValues, enumeNameValue);
                    return idx1;
                } else if (tempStack.empty() && i == input.length() - 1) {
                    idx1 = i;
                    displayStr = processStr(input.trim(), enumeNameValue);
                    returnString.add(displayStr);
                    addKeyValueToMap(enumeNameValues, enumeNameValue);
                    return idx1;
                }
            }
        }
        return idx1;
    }

    /**
     * get the param data's default value.
     *
     * @param input
     *            String
     * @return int
     */
    private int parseParamDefaultValue(String input) {
        // Returns the index of the ")" that closes the first "(", or 0 if it never closes; for
        // "default(a(b))x" that is 12. The shared stack field is cleared first, so leftovers from
        // an earlier call do not shift the depth.
        stack.removeAllElements(); // 找到与第一个左括号配对的右括号
        int index = 0;
        final int deginIndex = input.indexOf("(");
        final int inputLength = input.length();
        char ch = '\0';
        for (int i = deginIndex; i < inputLength; i++) {
            ch = input.charAt(i);
            if ('(' == ch) {
                stack.push("(");
            } else if (')' == ch) {
                stack.pop();
                if (stack.empty()) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 在枚举型界面选择查询条件选项.

     * @param childSet
     *            ChildSelectSet
     * @param value
     *            String
     * @param valueAndChildParas
     *            String
     * @param isMustGiveChild
     *            boolean
     * @param childValue
     *            String
     */
    private static void dealSelectParaNotInRangePattern(ChildSelectSet childSet, String value,
            String valueAndChildParas, boolean isMustGiveChild, String childValue) {
        // convertDecimalValue decides the form. If it returns the value unchanged, the entry is
        // kept as written; otherwise it is rebuilt as the converted value, "=" and the children.
        // The result goes to the must-give list or the option list as requested.
        String strTemp = MMLParamUtility.convertDecimalValue(value);
        if (strTemp.equals(value)) { // 如果不是数值则不转换
            if (isMustGiveChild) {
                childSet.addChildMustGive(valueAndChildParas);
            } else {
                childSet.addValue(valueAndChildParas);
            }
        } else {
            valueAndChildParas = strTemp + '=' + childValue;
            if (isMustGiveChild) {
                childSet.addChildMustGive(valueAndChildParas);
            } else {
                childSet.addValue(valueAndChildParas);
            }
        }
    }

    /**
     * 在区域值型样式界面选择查询条件选项.

     * @param childSet
     *            ChildSelectSet
     * @param value
     *            String
     * @param childValue
     *            String
     * @param isMustGiveChild
     *            boolean
     * @param index
     *            int
     */
    private static void dealSelectParaInRangePattern(ChildSelectSet childSet, String value,
            String childValue, boolean isMustGiveChild, int index) {
        // If the text after the first "{" starts with another "{", the value holds several ranges
        // for parseBoubleBrace; otherwise it holds one range for parseOneBrace. The resulting
        // bounds are tied to the children text.
        Vector<String> valuesVector = null;
        if (0 == value.substring(index + 1).trim().indexOf("{")) {
            valuesVector = parseBoubleBrace(value);
        } else {
            valuesVector = parseOneBrace(value);
        }

        if (isMustGiveChild) {
            childSet.setFieldChildMustGiveMap(valuesVector, childValue);
        } else {
            childSet.addVectorValue(valuesVector, childValue);
        }
    }

    /**
     * 在多字段参数下分析子选参数.
     * @param childSet ChildSelectSet
     * @param value String
     * @param valueAndChildParas String
     * @param isMustGiveChild boolean
     */
    private static void analyzeMultiField(ChildSelectSet childSet, String value,
            String valueAndChildParas, boolean isMustGiveChild) {
        // 值中没有大括号时按单值处理，否则按区域值处理
        final String childValue = valueAndChildParas.substring(
                valueAndChildParas.indexOf('=') + 1).trim();
        // The children are the text after the first "=". A value without "{" is treated as a
        // single value, and one with "{" as a range.
        final int index = value.indexOf("{");
        if (0 > index) {
            dealSelectParaNotInRangePattern(childSet, value, valueAndChildParas, isMustGiveChild,
                    childValue);
        } else {
            dealSelectParaInRangePattern(childSet, value, childValue, isMustGiveChild, index);
        }
    }

    /**
     * Must be set before makemmlset, which reads this file before the macro stream; without it no
     * adaptor settings apply.
     */
    public void setMacroAdaptorFile(String macroFile) {
        strMacroAdaptorFile = macroFile;
    }

    public boolean isCaseSensitive() {
        return blCaseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        // Read by readParamDefinition; when true, each parameter definition is upper-cased before
        // parsing.
        blCaseSensitive = caseSensitive;
    }

    public boolean isEncrypt() {
        return blEncrypt;
    }

    public void setEncrypt(boolean encrypted) {
        // Passed to each MMLParamUtility.getAttribset call, for both the macro stream and the
        // adaptor file.
        blEncrypt = encrypted;
    }

    public boolean isHasDefaultCommOpt() {
        return hasDefaultCommOpt;
    }

    public void setHasDefaultCommOpt(boolean hasDefaultCommOpt) {
        // makemml resets this to false at the start of each command.
        this.hasDefaultCommOpt = hasDefaultCommOpt;
    }

    public String getDefaultCfgFilePath() {
        return strDefaultCfgFilePath;
    }

    public void setDefaultCfgFilePath(String defaultCfgFilePath) {
        strDefaultCfgFilePath = defaultCfgFilePath;
    }

    public String getProductName() {
        return strProductName;
    }

    public void setProductName(String productName) {
        strProductName = productName;
    }

    public void setHideCmdList(List<Object> hideList) {
        // Entries are cast to String and compared with command names ignoring case.
        hideCmdList = hideList;
    }

    public List<Object> getHideCmdList() {
        return hideCmdList;
    }

    public void setHideParaList(List<Object> paraList) {
        // Entries are compared through toString with parameter names exactly, case included.
        hideParaList = paraList;
    }

    public List<Object> getHideParaList() {
        return hideParaList;
    }

    public Map<Object, Object> getMocMap() {
        return mocMap;
    }

    public void setMocMap(Map<Object, Object> map) {
        // Values are cast to String[], and keys join the set name and the parameter name or number
        // with "_".
        mocMap = map;
    }

    private void parseMacroAdaptorMMLConfig() throws IOException {
        // A missing path or file is only traced, and parsing goes on without adaptor settings.
        if (null == strMacroAdaptorFile) {
            DebugTracer.trace(0, "MMLReader", "parseMacroAdaptorMMLConfig",
                    "strMacroAdaptorFile is null");
            return;
        }
        final File macAdaptorFile = new File(strMacroAdaptorFile);
        if (!macAdaptorFile.exists()) {
            DebugTracer.trace(0, "MMLReader", "parseMacroAdaptorMMLConfig", "file : "
                    + macAdaptorFile + "is not exists");
            return;
        }
        BufferedReader tempRF = null;
        try {
            final String tempFilePath = macAdaptorFile.getAbsolutePath();
            // FileReader decodes with the platform default encoding.
            tempRF = new BufferedReader(new FileReader(tempFilePath));
            DebugTracer.trace(0, "MMLReader", "parseMacroAdaptorMMLConfig", "read file : "
                    + macAdaptorFile);
            CAttribset attributeSet = null;
            final String[] buffer = new String[1];
            // Only the confirm_para attribute of each set is used.
            while (true) {
                // 得到屬性集
                attributeSet = MMLParamUtility
                        .getAttribset(tempRF, null, buffer, blEncrypt);
                if (null == attributeSet) {
                    // 已無屬性集，結束循環
                    break;
                }
                // 读取Macro适配文件中的设置信息
                setParamTipInfo(attributeSet);
            }
        } catch (Exception e) {
            // Errors while reading are traced and swallowed, so the macro parse still runs. An
            // IOException from closing the reader in finally propagates to makemmlset, which then
            // returns null.
            DebugTracer.trace(e);
        } finally {
            if (null != tempRF) {
                tempRF.close();
            }
        }
    }

    private void setParamTipInfo(CAttribset attributeSet) {
        String tempS = null;
        // Keyed by the upper-cased set name, so sections written [add link] and [ADD LINK] share
        // one entry.
        tempS = attributeSet.getAttribValue("confirm_para");
        if (null != tempS) {
            cMS.getMacroAdaptorConfig().getConfirmPara()
                    .put(attributeSet.getAttribSetName().toUpperCase(), tempS);
        }
    }

}
