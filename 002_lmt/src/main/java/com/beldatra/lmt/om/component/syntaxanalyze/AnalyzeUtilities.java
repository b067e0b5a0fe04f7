/*
 * Validates MML command text against the definitions held in Cmmlset, Cmml and CmmlParam objects.
 * splitParamString cuts the parameter part of a command into upper-cased name/value pairs in a
 * map. checkParameters then requires every name to be a defined visible parameter and every
 * mandatory parameter to be present, and checks each value with a checker chosen by the
 * parameter's input type. Where the command has child-select sets, checking starts at the
 * main-display parameters and recurses through checkParamSequence, which removes each consumed
 * entry and follows the branch indexes the value selects. A null result means the input passed;
 * otherwise the result comes from ErrorResultUtilities with a numeric code, and the splitter and
 * command-list scanner keep their scan state in static fields that each entry call resets.
 */
package com.beldatra.lmt.om.component.syntaxanalyze;

import com.beldatra.lmt.om.business.macro.parse.ChildSelectSet;
import com.beldatra.lmt.om.business.macro.parse.Cmml;
import com.beldatra.lmt.om.business.macro.parse.CmmlParam;
import com.beldatra.lmt.om.business.macro.parse.Cmmlset;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * @description AnalyzeUtilities is a utilities class for MML syntax analysis.
 */
public final class AnalyzeUtilities
{
    /**
     * Quote state for splitParamString: true while the scan is between an opening and a closing
     * unescaped double quote, so commas and '=' inside quotes do not split or name a parameter.
     * dealDoubleQuo toggles it and splitParamString clears it at the start of each call.
     */
    private static boolean isInDQuo = false;

    /**
     * Index in the command string where the current comma-delimited parameter segment begins; set
     * to startPos at the start of a split and to one past the end of each finished segment.
     */
    private static int sectionStart = 0;

    /**
     * Exclusive end index of the current segment, set either at a comma outside quotes or at
     * endPos when the scan reaches the last character.
     */
    private static int sectionEnd = 0;

    // 使用-1表示=号不存在
    private static int equPos = -1;

    /**
     * Error code recorded while a segment is scanned, by getpValue for an empty name or value and
     * by dealDoubleQuo for a closing quote not followed by ',' or '&'; 0 means no error and it is
     * only examined in dealExistEqualMark.
     */
    private static int errorCode = 0;

    /**
     * Quote state for getCmdList, kept apart from isInDQuo so the command-list scan and the
     * parameter splitter do not share a flag.
     */
    private static boolean isInDoubleQuo = false;

    /**
     * Index of the opening quote of the command currently being collected by getCmdList; the
     * substring from here to the closing quote, quotes included, becomes one list entry.
     */
    private static int startPosition = 0;

    /**
     * True when an opening quote may start a command: at the start of the value and after each
     * '&'. It is cleared after a command closes, so a second quoted command must be preceded by
     * '&', and a second '&' before another command is refused.
     */
    private static boolean hasAndBeforeDoubleQuo = true;

    /**
     * 由check2Para处理的参数类型
     **/
    private static List<Integer> lessParaList = init2ParaList();

    /**
     * 由check3orMorePara处理的参数类型
     **/
    private static List<Integer> moreParaList = init3orMoreParaList();

    private static String ipv4Regex = "^" + "\"" + "((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}"
            + "(|25[0-5]|2[0-4]\\d|[01]?\\d\\d?)" + "\"" + "$";

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private AnalyzeUtilities()
    {
    }

    /**
     * Picks the checker for one value from the parameter's input type: types in lessParaList go to
     * check2Para, types in moreParaList to check3orMorePara. A null set, a null parameter or an
     * empty value is traced and returns null, as does an unknown type, so callers treat those
     * cases as passing.
     */
    public static AnalyzeResult checkParameter(Cmmlset mmlset, CmmlParam cmmlParam, String paramValue)
    {
        if (isInvalidParamete(mmlset, cmmlParam, paramValue)) { return null; }

        // The input type is the only thing that selects the checker; the two lists must hold
        // exactly the types their switch handles, since a type found in a list but missing from
        // its switch falls to the default and passes unchecked.
        int paramType = cmmlParam.getnInputType();
        if (lessParaList.contains(paramType)) { return check2Para(paramType, cmmlParam, paramValue); }

        if (moreParaList.contains(paramType)) { return check3orMorePara(paramType, cmmlParam, paramValue, mmlset); }

        DebugTracer.trace(4, "AnalyzeUtities", "checkParameter(Cmmlset,CmmlParam,String)",
                "Illegal paramType," + "it's value is" + paramType);
        return null;
    }

    /**
     * Handles types 2, 3, 4, 6 and 9, the ones whose checkers may need the command set.
     * Command-list parameters must name commands that mmlset defines, so the set is passed through
     * here rather than to check2Para.
     */
    public static AnalyzeResult check3orMorePara(int paramType, CmmlParam cmmlParam, String paramValue, Cmmlset mmlset)
    {
        switch (paramType)
        {
            case 2:
                // Type 2 follows the parameter's command-list flag but is always single-select, so
                // a command-list value must be exactly one quoted command.
                return checkString(mmlset, cmmlParam, paramValue, cmmlParam.isCmdListSign(), false);

            // 单选枚举
            case 3:
                // Type 3 is a single-select enumeration; dealSingleEnum still routes it to the
                // string checker when the command-list flag is set.
                return dealSingleEnum(mmlset, cmmlParam, paramValue);

            // 多选枚举
            case 4:
                // Type 4 is a multi-select enumeration whose items are joined with '&'.
                return dealMultiEnum(mmlset, cmmlParam, paramValue);

            case 6:
                // Type 6 is a bit-field value of the form name-0&name-1, checked against the names
                // the parameter defines.
                return checkByte(cmmlParam, paramValue);

            case 9:
                // Type 9 is checked as a plain quoted string even when the command-list flag is
                // set, because isCmdList is passed as false here.
                return checkString(mmlset, cmmlParam, paramValue, false, false);

            default:
                // Any other type is accepted with no check.
                return null;
        }
    }

    /**
     * Handles the types whose checkers need only the parameter definition and the value. Pairs of
     * types share a checker: 1 and 11 are numeric ranges, 5 and 14 are free strings with escapes,
     * 10 and 13 are complex multi-part values.
     */
    public static AnalyzeResult check2Para(int paramType, CmmlParam cmmlParam, String paramValue)
    {
        switch (paramType)
        {
            case 1:
            case 11:
                return checkArea(cmmlParam, paramValue);

            case 5:
            case 14:
                return checkArbitrariness(cmmlParam, paramValue);

            case 7:
                return checkBCD(cmmlParam, paramValue);

            case 8:
                return checkIPV4(cmmlParam, paramValue);

            case 10:
            case 13:
                return checkComplex(cmmlParam, paramValue);

            case 12:
                return checkIPV6(cmmlParam, paramValue);

            default:
                return null;
        }

    }

    /**
     * Builds the membership list that checkParameter uses to send a type to check2Para; it holds
     * the same nine types that check2Para's switch names.
     */
    private static List<Integer> init2ParaList()
    {
        List<Integer> list = new ArrayList<Integer>();

        list.add(1);
        list.add(11);
        list.add(7);
        list.add(10);
        list.add(13);
        list.add(8);
        list.add(12);
        list.add(5);
        list.add(14);

        return list;
    }

    /**
     * Builds the list that sends types 2, 3, 4, 6 and 9 to check3orMorePara; no type appears in
     * both lists, so the order of the two contains tests in checkParameter does not change the
     * outcome.
     */
    private static List<Integer> init3orMoreParaList()
    {
        List<Integer> list = new ArrayList<Integer>();
        list.add(6);
        list.add(3);
        list.add(4);
        list.add(2);
        list.add(9);

        return list;
    }

    private static AnalyzeResult dealSingleEnum(Cmmlset mmlset, CmmlParam cmmlParam, String paramValue)
    {
        // A command-list enumeration stores the chosen command as a quoted string, so it is
        // checked against the command set instead of the enum table.
        if (cmmlParam.isCmdListSign())
        {
            // is cmd list
            return checkString(mmlset, cmmlParam, paramValue, true, false);

        }
        // normal enum type
        return checkEnum(cmmlParam, paramValue, false);
    }

    private static AnalyzeResult dealMultiEnum(Cmmlset mmlset, CmmlParam cmmlParam, String paramValue)
    {
        // For a multi-select command list the value must be several quoted command names separated
        // by '&', each defined and none repeated.
        if (cmmlParam.isCmdListSign())
        {
            // is cmd list
            return checkString(mmlset, cmmlParam, paramValue, true, true);

        }

        // normal enum type
        return checkEnum(cmmlParam, paramValue, true);
    }

    // ====================================================================//
    // -----------------------------private功能函数------------------------//
    // ====================================================================//
    /*****************************************************************************
     * 功能描述：输入检查
     ****************************************************************************/
    private static boolean isInvalidParamete(Cmmlset mmlset, CmmlParam cmmlParam, String paramValue)
    {
        // Returns true, meaning the caller should return null, when any input is unusable; the
        // trace records all three values for diagnosis.
        if (mmlset == null || cmmlParam == null || StringUtils.isEmpty(paramValue))
        {
            DebugTracer.trace(4, "AnalyzeUtities", "checkParameter(Cmmlset,CmmlParam,String)",
                    "Illegal parameters," + "mmlset=" + mmlset + ",cmmlParam=" + cmmlParam + ",paramValue="
                            + paramValue);
            return true;
        }

        return false;
    }

    /*****************************************************************************
     * 功能描述：输入检查（解析参数前）
     ****************************************************************************/
    private static String checkParaValidForCheckParamSequence(Cmmlset mmlset, Cmml mml, CmmlParam para,
            Map<String, String> paraMap)
    {
        // All four arguments are required; a null one makes checkParamSequence return null, which
        // stops the branch without reporting an error.
        if (mml == null || para == null || mmlset == null || paraMap == null)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkParamSequence(Cmmset,Cmml,CmmlParam,Map)",
                    "Illegle parameters ," + "mmlset=" + mmlset + ",mml=" + mml + ",para=" + para + ",paraMap="
                            + paraMap);
            return null;
        }
        // remove, not get: consuming the entry is what lets the caller detect leftover parameters
        // that no branch reached. The key is upper-cased because dealExistEqualMark stores every
        // name in upper case.
        String paraValue = paraMap.remove(para.getName().toUpperCase());
        // The caller only reaches this after seeing the key in the map, so an empty value here is
        // traced and skipped rather than reported.
        if (StringUtils.isEmpty(paraValue))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkParamSequence(Cmmset,Cmml,CmmlParam,Map)",
                    "paraMap should contains " + para.getName());
            return null;
        }
        return paraValue;
    }

    /*****************************************************************************
     * 功能描述：分析参数序列中的一个参数是否合法，paraMap中取出改参数的同时删除改参数， 有子分支的参数序列需要递归分析
     ****************************************************************************/
    public static AnalyzeResult checkParamSequence(Cmmlset mmlset, Cmml mml, CmmlParam para,
            Map<String, String> paraMap)
    {
        // Pulls this parameter's value out of the map, checks the value, then looks up the
        // child-select set named after the parameter's index. The value picks a list of branch
        // parameter indexes, and each branch parameter is checked in turn, recursing through
        // dealVisiablePara back into this method. The first error found anywhere in the tree is
        // returned.
        String paraValue = checkParaValidForCheckParamSequence(mmlset, mml, para, paraMap);
        if (paraValue == null) { return null; }

        // 调用checkParameter检查参数本身的合法性
        AnalyzeResult result = checkParameter(mmlset, para, paraValue);
        // An invalid value stops here, before it is used to choose branches.
        if (result != null) { return result; }

        // 获取参数的取值控制集
        ChildSelectSet css = getChildSelect(para.getnIdx(), mml);
        // No child-select set has this parameter's index as its name, so no later parameters
        // depend on it.
        if (css == null) { return null; }

        // 根据参数取值确定后续参数的子分支位置索引序列
        int[] branchs = getBranchIndexArray(css, para, paraValue);
        // The value selects no branch, for example an enum value with no entry in the set, so
        // there is nothing further to check.
        if (isEmptyArray(branchs)) { return null; }

        // 依次对子分支参数进行合法性分析
        return isparamSequenceValid(mmlset, paraValue, css, branchs, mml, para, paraMap);
    }

    /*****************************************************************************
     * 功能描述：依次分析各子分支参数
     ****************************************************************************/
    private static AnalyzeResult isparamSequenceValid(Cmmlset mmlset, String paraValue, ChildSelectSet css,
            int[] branchs, Cmml mml, CmmlParam para, Map<String, String> paraMap)
    {
        // 根据当前输入参数取值确定必须给参数序列
        int[] mustGiveParaIndexArray = getMustGiveIndexArray(paraValue, css, para);
        // The must-give indexes are computed once from the current value and shared by every
        // branch parameter. Branch indexes that match no parameter are traced and skipped rather
        // than failing the command.
        CmmlParam tempPram;
        for (int i = 0; i < branchs.length; i++)
        {
            // 根据参数位置索引取参数描述
            tempPram = getParamByIndex(branchs[i], mml);
            if (tempPram == null)
            {
                DebugTracer.trace(4, "MMLParseUtilites", "checkParamSequence(Cmml,CmmlParam,Map)",
                        "get CmmlParam by index failed!" + "Cmml:" + mml.getName() + ",index:" + branchs[i]);
                continue;
            }

            // The first branch parameter that fails ends the walk; later branches are not
            // examined.
            AnalyzeResult result = isOneSeqValid(mmlset, mml, paraMap, mustGiveParaIndexArray, tempPram);
            if (null != result) { return result; }
        }
        return null;
    }

    /*****************************************************************************
     * 功能描述：分析单个子分支参数
     ****************************************************************************/
    private static AnalyzeResult isOneSeqValid(Cmmlset mmlset, Cmml mml, Map<String, String> paraMap,
            int[] mustGiveParaIndexArray, CmmlParam tempPram)
    {
        // 取该参数的值，看其是否在paraMap中
        AnalyzeResult result = null;
        // Reads with get because the recursive checkParamSequence performs the removal. A hidden
        // parameter must not be entered at all, so a non-empty value for it yields error 21003
        // with its name.
        String paraValue = paraMap.get(tempPram.getName().toUpperCase());
        if (tempPram.isVisible())
        {
            // 从可见参数的合法性判断
            result = dealVisiablePara(tempPram, paraValue, mml, paraMap, mustGiveParaIndexArray, mmlset);
        }
        else
        {
            // 不显示的参数则不应出现
            if (paraValue != null && paraValue.length() > 0) { return ErrorResultUtilities
                    .getSeniorParaFormatResult(21003, tempPram.getName()); }
        }
        return result;
    }

    /*****************************************************************************
     * 功能描述：可见子分支参数的分析
     ****************************************************************************/
    private static AnalyzeResult dealVisiablePara(CmmlParam tempPram, String paraValue, Cmml mml,
            Map<String, String> paraMap, int[] mustGiveParaIndexArray, Cmmlset mmlset)
    {
        // A visible branch parameter listed as must-give for the current value must have a value,
        // else error 21004. An optional one with no value ends the check for that branch, and any
        // present value is checked in depth by checkParamSequence.
        AnalyzeResult result;
        // 可见参数需要判断是否为必须给参数
        if (isValueInArray(tempPram.getnIdx(), mustGiveParaIndexArray))
        {
            // 是必须给参数，则参数值一定不能为空
            if (StringUtils.isEmpty(paraValue)) { return ErrorResultUtilities.getSeniorParaFormatResult(21004,
                    tempPram.getName()); }
        }
        else
        // 不是必给参数，则参数值为空时退出分析
        {
            if (StringUtils.isEmpty(paraValue)) { return null; }
        }
        // 取参数值不为空，做深层次分析
        result = checkParamSequence(mmlset, mml, tempPram, paraMap);
        if (result != null) { return result; }
        return null;
    }

    /************************************************************************
     * <p>
     * 功能描述：无参数输入
     * <p>
     *************************************************************************/
    private static AnalyzeResult dealNoParasInput(Cmml mml)
    {
        // Runs when no parameters were entered: it looks for the first visible mandatory parameter
        // and, if one exists, reports it with error 21004. An empty name from getFirstMustGivePara
        // means nothing is missing.
        String firstMustGivePara = getFirstMustGivePara(mml);

        // 有必给但未给参数信息
        if (firstMustGivePara.length() > 0) { return ErrorResultUtilities.getSeniorParaFormatResult(21004,
                firstMustGivePara); }

        // 无必给未给参数信息
        return null;
    }

    /************************************************************************
     * <p>
     * 功能描述：参数map中是否包含不存在的参数
     * <p>
     *************************************************************************/
    private static AnalyzeResult checkParaMapAllValid(Cmml mml, Map<String, String> paraMap)
    {
        // Every entered name must match a defined, visible parameter of the command,
        // case-insensitively through isDefinedPara. The first one that does not yields 21003 with
        // that name; which one is reported depends on the map's iteration order.
        Set<String> set = paraMap.keySet();
        String paramName;
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext())
        {
            paramName = iterator.next();
            if (!isDefinedPara(paramName, mml)) { return ErrorResultUtilities.getSeniorParaFormatResult(21003,
                    paramName); }
        }
        return null;
    }

    /************************************************************************
     * <p>
     * 功能描述：检查是否所有参数均合法
     * <p>
     *************************************************************************/
    private static AnalyzeResult checkAllValueValid(Cmmlset mmlset, Cmml mml, Map<String, String> paraMap)
    {
        // Flat check used when the command has no child-select sets: each visible named parameter
        // is looked up in the map and passed to getResult. Hidden parameters are skipped here
        // because any entered hidden name was already refused by checkParaMapAllValid.
        Object[] value = mml.getValues();

        CmmlParam para = null;
        for (int i = 0; i < value.length; i++)
        {
            para = (CmmlParam) value[i];
            if (para == null)
            {
                DebugTracer.trace(4, "AnalyzeUtilities", "checkParameters(Cmmlset,Cmml,Map)",
                        "para is null,i is " + i);
                continue;
            }
            // Hidden parameters are neither required nor checked in the flat pass.
            if (!para.isVisible()) { continue; }
            String paraName = para.getName();
            // A parameter with no name cannot be matched to a map key, so it is traced and
            // skipped.
            if (StringUtils.isEmpty(paraName))
            {
                DebugTracer.trace(4, "SyntaxAnalyzer", "checkParameters(Cmmlset,Cmml,Map)",
                        "cmd which name is " + mml.getName() + " has a 0 size name parameter which index is "
                                + para.getnIdx());
                continue;
            }

            // Keys were upper-cased when the command was split, so the definition's name is
            // upper-cased for the lookup.
            String paraValue = paraMap.get(paraName.toUpperCase());

            // 调用单个checkParameter判断参数合法性
            AnalyzeResult result = getResult(para, paraValue, mmlset);
            if (result != null) { return result; }
        }

        return null;
    }

    /***************************************************************************
     * 功能描述：必给参数不能缺失，给出的参数值需合法
     ***************************************************************************/
    private static AnalyzeResult getResult(CmmlParam para, String paraValue, Cmmlset mmlset)
    {
        // Mandatory and absent gives 21004; optional and absent passes; any present value goes to
        // checkParameter. Only null counts as absent here, and an empty string reaches
        // checkParameter, which returns null for it.
        String paraName = para.getName();
        if (para.isbMustGive())
        {
            if (paraValue == null) { return ErrorResultUtilities.getSeniorParaFormatResult(21004, paraName); }
        }
        else
        {
            if (paraValue == null) { return null; }
        }

        return checkParameter(mmlset, para, paraValue);
    }

    /************************************************************************
     * <p>
     * 功能描述：检查是否所有参数值均合法（用于无子分支序列的参数序列检查）
     * <p>
     *************************************************************************/
    private static AnalyzeResult dealNoChildSelectArray(Cmmlset mmlset, Cmml mml, Map<String, String> paraMap)
    {
        // A command whose parameter array is null or empty has nothing to check, so any entered
        // names were already refused by checkParaMapAllValid and this returns null after tracing.
        Object[] value = mml.getValues();
        if (value != null && value.length > 0) { return checkAllValueValid(mmlset, mml, paraMap); }

        DebugTracer.trace(4, "SyntaxAnalyzer", "checkParameters(Map,Cmml)", "get value from cmml which name is "
                + mml.getName() + "returns null.");
        return null;
    }

    /************************************************************************
     * <p>
     * 功能描述：依次分析主显示参数
     * <p>
     *************************************************************************/
    private static AnalyzeResult dealMainShowParas(Cmmlset mmlset, Cmml mml, Map<String, String> paraMap, int[] mainDisp)
    {
        // Checks the main-display parameters in their listed order and stops at the first error;
        // each present one consumes its map entries through checkParamSequence.
        AnalyzeResult result = null;
        for (int i = 0; i < mainDisp.length; i++)
        {
            result = dealEveryMainShowPara(mmlset, mml, paraMap, mainDisp, i);
            if (result != null) { return result; }
        }
        return null;
    }

    /************************************************************************
     * <p>
     * 功能描述：分析第i个主显示参数
     * <p>
     *************************************************************************/
    private static AnalyzeResult dealEveryMainShowPara(Cmmlset mmlset, Cmml mml, Map<String, String> paraMap,
            int[] mainDisp, int i)
    {
        // Resolves the i-th main-display index to a parameter definition; an index with no
        // matching parameter is traced and skipped.
        CmmlParam para = getParamByIndex(mainDisp[i], mml);
        if (para == null)
        {
            DebugTracer.trace(4, "SyntaxAnalyer", "checkParameters(Map,Cmml)", "param which index is "
                    + mainDisp[i] + "should not be null in Cmml " + mml.getName());
            return null;
        }

        // A hidden main-display parameter may not be entered; a visible one is checked along with
        // its branches.
        if (!para.isVisible()) { return dealParaNotVisible(paraMap, para); }

        return dealParaVisible(paraMap, para, mmlset, mml);
    }

    /*****************************************************************************
     * 功能描述：取参数值并分析
     ****************************************************************************/
    private static AnalyzeResult dealParaVisible(Map<String, String> paraMap, CmmlParam para, Cmmlset mmlset, Cmml mml)
    {
        // 参数为可见
        if (!paraMap.containsKey(para.getName().toUpperCase()))
        {
            // 参数未给出时，必须给参数报错
            if (para.isbMustGive()) { return ErrorResultUtilities.getSeniorParaFormatResult(21004, para.getName()); }
        }
        else
        {
            // 可见的参数，取其分支序列做深层次分析
            return checkParamSequence(mmlset, mml, para, paraMap);
        }
        // Reached only for a visible parameter that is absent and optional; a present parameter
        // returned the result of checkParamSequence above, which also consumed its map entry.
        return null;
    }

    /*****************************************************************************
     * 功能描述：不可见参数不应输入
     ****************************************************************************/
    private static AnalyzeResult dealParaNotVisible(Map<String, String> paraMap, CmmlParam para)
    {
        // 参数为不可见
        if (paraMap.containsKey(para.getName().toUpperCase())) { return ErrorResultUtilities.getSeniorParaFormatResult(
                21003, para.getName()); }
        // The hidden parameter was not entered, which is what is required.
        return null;
    }

    /************************************************************************
     * <p>
     * 功能描述：检查是否所有参数值均合法（用于有子分支序列的参数序列检查）
     * <p>
     *************************************************************************/
    private static AnalyzeResult dealHaveChildSelectArray(Cmmlset mmlset, Cmml mml, Map<String, String> paraMap,
            boolean blCGPEnv)
    {
        // Branch traversal starts from the main-display indexes. When every main-display parameter
        // and its branches pass, the method returns error 21005 with the first key still left in
        // the map, or with an empty name when the map has been emptied.
        int[] mainDisp = mml.getmaindisplay();
        if (mainDisp != null)
        {
            // 且所有参数序列中的参数均合法
            AnalyzeResult result = dealMainShowParas(mmlset, mml, paraMap, mainDisp);
            // Any error found during the traversal takes priority over the leftover-parameter
            // result below.
            if (null != result) { return result; }

            // 检查全部键盘参数是否都被遍历到，若未遍历完，则输入的参数有可能是第二档的参数
            return ErrorResultUtilities.getSeniorParaFormatResult(21005, paraMap.keySet().iterator().hasNext() ? paraMap
                    .keySet().iterator().next() : "");
        }
        DebugTracer.trace(4, "SyntaxAnalyer", "checkParameters(Map,Cmml)", "maindisp is null");
        return null;
    }

    /************************************************************************
     * <p>
     * 功能描述：所有输入的参数都应合法
     * <p>
     *************************************************************************/
    public static AnalyzeResult checkParameters(Cmmlset mmlset, Cmml mml, Map<String, String> paraMap, boolean blCGPEnv)
    {
        // Public entry for checking a split command. A null map counts as size 0. The order
        // matters: the missing-mandatory check for empty input comes first, unknown names are
        // refused before any value is parsed, and the branch traversal runs only after that, since
        // it removes entries from the map.
        int size = paraMap == null ? 0 : paraMap.size();
        // 无参数输入
        if (size <= 0) { return dealNoParasInput(mml); }

        AnalyzeResult tempResult = null;
        // Every key must be a known visible parameter before any value is checked, so an unknown
        // name is reported even if other values are also wrong.
        tempResult = checkParaMapAllValid(mml, paraMap);
        if (null != tempResult) { return tempResult; }

        // 有参数，且所有参数均存在于params中，下面做各个参数自身的合法性判断：
        // 取cmml的子分支索引数组
        Object[] childSelectArray = mml.getchildsel();
        // 若cmml无分支参数序列，则逐个检查所有参数
        if (isEmptyArray(childSelectArray)) { return dealNoChildSelectArray(mmlset, mml, paraMap); }

        // 有子分支情况下，深层次分析的起始点：根据主显示索引，依次取出参数，检查其合法性
        return dealHaveChildSelectArray(mmlset, mml, paraMap, blCGPEnv);
    }

    /*****************************************************************************
     * 功能描述：paraName是否为一个定义中存在的参数
     ****************************************************************************/
    public static boolean isDefinedPara(String paraName, Cmml mml)
    {
        // Matches the name case-insensitively against the command's parameters and returns the
        // visibility of the first match, so a hidden parameter counts as undefined. A null
        // command, an empty name or an empty parameter array gives false.
        if (mml == null || StringUtils.isEmpty(paraName))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "isDefinedPara(String，Cmml)",
                    "Illegal param," + "paraName=" + paraName + ",mml=" + mml);
            return false;
        }

        Object[] paras = mml.getValues();

        if (isEmptyArray(paras)) { return false; }

        for (int i = 0; i < paras.length; i++)
        {
            CmmlParam para = (CmmlParam) paras[i];
            if (para != null && paraName.equalsIgnoreCase(para.getName())) { return para.isVisible(); }
        }

        return false;
    }

    /*****************************************************************************
     *有主显索引值
     ****************************************************************************/
    private static String dealHasMainDisplayPara(int[] mainDisp, Cmml mml)
    {
        // Scans in main-display order and returns the name of the first parameter that is both
        // visible and mandatory; indexes that getParam cannot resolve are traced and skipped. An
        // empty string means no such parameter.
        CmmlParam param = null;
        for (int i = 0; i < mainDisp.length; i++)
        {
            param = getParam(mml, mainDisp[i]);
            if (param == null)
            {
                DebugTracer.trace(4, "AnalyzeUtilities", "getFirstMustGivePara(Cmml)", "param is null,i is " + i);
            }
            else
            {
                if (param.isVisible() && param.isbMustGive()) { return param.getName(); }
            }
        }
        return "";
    }

    /*****************************************************************************
     * 没有主显索引值
     ****************************************************************************/
    private static String dealNoMainDisplayPara(Cmml mml)
    {
        // Same search as dealHasMainDisplayPara but over the command's full parameter array in
        // stored order, used when no main-display order is defined.
        Object[] parameters = mml.getValues();
        CmmlParam param = null;
        if (parameters != null && parameters.length > 0)
        {
            for (int i = 0; i < parameters.length; i++)
            {
                param = (CmmlParam) parameters[i];
                if (param == null)
                {
                    DebugTracer.trace(4, "AnalyzeUtilities", "getFirstMustGivePara(Cmml)", "param is null,i is " + i);
                }
                else
                {
                    if (param.isVisible() && param.isbMustGive()) { return param.getName(); }
                }
            }
        }
        return "";
    }

    /*****************************************************************************
     * 获取第一个必须给未给的参数
     ****************************************************************************/
    public static String getFirstMustGivePara(Cmml mml)
    {
        // Returns an empty string rather than null for a null command or on any exception, such as
        // a ClassCastException from a parameter array holding another type, so callers can test
        // length() directly.
        if (mml == null)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getFirstMustGivePara(Cmml)", "mml is null.");
            return "";
        }
        int[] mainDisp = mml.getmaindisplay();
        try
        {
            // 获取必须给参数
            if (mainDisp != null) { return dealHasMainDisplayPara(mainDisp, mml); }
            else
            {
                return dealNoMainDisplayPara(mml);
            }
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return "";
        }
    }

    /*****************************************************************************
     * 功能描述：判断value是否在array之中
     ****************************************************************************/
    public static boolean isValueInArray(int value, int[] array)
    {
        // A null array contains nothing, so when getMustGiveIndexArray returns null no branch
        // parameter is treated as must-give.
        if (array == null) { return false; }
        for (int i = 0; i < array.length; i++)
        {
            if (array[i] == value) { return true; }
        }
        return false;
    }

    /*****************************************************************************
     * 功能描述：获得对应指定参数序列值的控制集对象
     ****************************************************************************/
    public static ChildSelectSet getChildSelect(int index, Cmml mml)
    {
        // Child-select sets are keyed by their name parsed as an integer equal to the parameter's
        // index, so the set for parameter 3 is the one named "3". Indexes start at 1, so anything
        // below is refused.
        if (mml == null || index < 1)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getChildSelect(int,Cmml)", "Invalid parameters,"
                    + "index =" + index + ",mml = " + mml);
            return null;
        }

        Object[] cssArray = mml.getchildsel();
        if (isEmptyArray(cssArray)) { return null; }

        ChildSelectSet css;
        for (int i = 0; i < cssArray.length; i++)
        {
            // 以当前控制集名字与index比较
            css = (ChildSelectSet) cssArray[i];
            try
            {
                // Integer.valueOf returns an Integer that is unboxed for the comparison with the
                // int index, so this is a numeric comparison; a name that is not a number throws
                // and is traced in the catch below.
                if (Integer.valueOf(css.getName()) != index)
                {
                    continue;
                }
                else
                {
                    return css;
                }
            }
            catch (Exception e)
            {
                DebugTracer.trace(4, "AnalyzeUtilities", "getChildSelect(int,Cmml)", "i is " + i + ",name of css is "
                        + css.getName());
            }
        }

        return null;
    }

    /*****************************************************************************
     * 功能描述：根据参数index获取Cmml中对应的参数对象
     ****************************************************************************/
    public static CmmlParam getParamByIndex(int index, Cmml mml)
    {
        // Linear search by the parameter's own index field rather than by array position, so gaps
        // or reordering in the array do not matter. Null entries are traced and skipped, and no
        // match gives null.
        if (mml == null || index < 1)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getParamByIndex(int,Cmml)", "Invalid parameters,"
                    + "index =" + index + ",mml = " + mml);
            return null;
        }

        Object[] paramArray = mml.getValues();
        if (paramArray == null || paramArray.length <= 0) { return null; }

        for (int i = 0; i < paramArray.length; i++)
        {
            CmmlParam param = (CmmlParam) paramArray[i];

            if (param == null)
            {
                DebugTracer.trace(4, "AnalyzeUtilities", "getParamByIndex(int,Cmml)", "param is null, i is "
                        + i);
            }
            else if (index == param.getnIdx())
            {
                // 比较索引值是否对应
                return param;
            }
        }
        return null;
    }

    /************************************************************************
     * <p>
     * 功能描述：获得参数值对应必须给值序列
     * <p>
     *************************************************************************/
    public static int[] getMustGiveIndexArray(String inputValue, ChildSelectSet css, CmmlParam para)
    {
        // Returns the indexes of branch parameters that become mandatory for the given value. For
        // range type 11 the value is first normalised through Integer, so " 007" becomes "7" and
        // matches a key of "7". An exact key lookup is tried first and the interval map second;
        // other types use the key lookup only.
        if (StringUtils.isEmpty(inputValue) || css == null || para == null)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getMustGivePara(String,ChildSelectSet,CmmlParam)",
                    "key=" + inputValue + ",css=" + css + ",para=" + para);
            return null;
        }

        if (para.getnInputType() == 11)
        {
            // 数值规范化
            try
            {
                // If the value is not an integer the exception is traced and the original text is
                // kept for the key lookup.
                inputValue = Integer.valueOf(inputValue.trim()).toString();
            }
            catch (Exception e)
            {
                DebugTracer.trace(e);
            }

            // 先按键值直接查找必须给参数表
            Vector<String> mustGiveVector = css.getMustGiveVector(inputValue);
            // A value with its own must-give entry wins over any interval containing it.
            if (mustGiveVector != null) { return convertAsIntArray(mustGiveVector); }

            // 再按整数范围查找必须给参数表
            HashMap<Vector<String>, Object> map = css.getFieldChildMustGiveMap();
            int index = Integer.valueOf(inputValue.trim());
            // The interval map holds pairs of bounds as keys and space-separated index lists as
            // values; see getBranchIndexArray(Map,int) for how a hit is found.
            return getBranchIndexArray(map, index);
        }
        else
        {
            // A value with no must-give entry gives an empty array, because convertAsIntArray
            // returns one for a null vector.
            return convertAsIntArray(css.getMustGiveVector(inputValue));
        }
    }

    /*****************************************************************************
     * 功能描述：输入检查
     ****************************************************************************/
    private static boolean checkParasForGetBranchIndexArray(ChildSelectSet css, CmmlParam param, String value)
    {
        // Returns false, so the caller returns an empty array, when the set or parameter is null
        // or the value is empty.
        if (css == null || param == null || StringUtils.isEmpty(value))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getBraches(ChildSelectSet,CmmlParam,String)",
                    "Illegal parameters," + "css=" + css + ",param=" + param + ",value=" + value);
            return false;
        }

        return true;
    }

    /*****************************************************************************
     * 功能描述：根据当前参数值确定后继参数索引（枚举类型）
     ****************************************************************************/
    public static int[] dealEnumAsSelectPara(ChildSelectSet css, CmmlParam param, String value)
    {
        // Branch strings for enumerations are keyed by enum name. A value made of digits and '-'
        // is therefore translated to its name first: with an enum table mapping "2" to "ON", the
        // value "2" is looked up as "ON". If no translation is found the original text is used.
        Object[] branchArray = css.getValues();
        if (isDigitalString(value))
        {
            // 按整数处理的键值对需要映射枚举类型键名
            StringBuffer enumNameBuffer = new StringBuffer();
            AnalyzeUtilities.isEnumNameOrValue(param, value, enumNameBuffer);
            // An empty buffer means the number matched no enum value, so the lookup proceeds with
            // the value as entered.
            if (enumNameBuffer.length() != 0)
            {
                value = enumNameBuffer.toString();
            }
        }
        return getBranchIndexArray(branchArray, value);
    }

    /*****************************************************************************
     * 功能描述：根据当前参数值确定后继参数索引（范围类型）
     ****************************************************************************/
    public static int[] dealRangeAsSelectPara(ChildSelectSet css, CmmlParam param, String value)
    {
        // The value must parse as an int, otherwise an empty branch array is returned. Interval
        // branches are tried first, then key branches using the canonical form, so "05" is looked
        // up as "5".
        int intValue = 0;
        try
        {
            // 数值校验转换,若参数值为非数字则返回空
            intValue = (int) Integer.valueOf(value);
        }
        catch (Exception e)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getBraches(ChildSelectSet,CmmlParam,String)",
                    "value cann't convert as an int type,it's value is " + value);
            return new int[0];
        }

        // 先查询范围数值Map表
        HashMap<Vector<String>, Object> map = css.getNumericalMap();
        int[] indexArray = getBranchIndexArray(map, intValue);
        // A value inside a defined interval takes that interval's branches and never reaches the
        // key table.
        if (indexArray != null && indexArray.length > 0) { return indexArray; }

        // 再查询键表枚举值的分支表
        Object[] branchArray = css.getValues();
        return getBranchIndexArray(branchArray, String.valueOf(intValue));
    }

    /*****************************************************************************
     * 功能描述：根据当前参数值确定后继参数索引
     ****************************************************************************/
    public static int[] getBranchIndexArray(ChildSelectSet css, CmmlParam param, String value)
    {
        // Only enumeration type 3 and range type 11 can select branches; any other input type, or
        // invalid input, gives an empty array, which checkParamSequence treats as no branches.
        if (!checkParasForGetBranchIndexArray(css, param, value)) { return new int[0]; }

        if (param.getnInputType() == 3)
        {
            return dealEnumAsSelectPara(css, param, value);
        }
        else if (param.getnInputType() == 11)
        {
            return dealRangeAsSelectPara(css, param, value);
        }

        return new int[0];
    }

    /*****************************************************************************
     * 功能描述：判断是否由数字组成
     ****************************************************************************/
    private static boolean isDigitalString(String value)
    {
        // True when every character is a digit or '-', wherever the '-' appears, so "1-2" counts
        // as digital and only a later integer parse rejects it. An empty string also gives true.
        boolean isDigital = true;
        int leng = value.length();
        for (int i = 0; i < leng; i++)
        {
            char tempChar = value.charAt(i);
            if (tempChar < '0' || tempChar > '9')
            {
                // 可能为负数字
                if (tempChar == '-')
                {
                    continue;
                }
                isDigital = false;
                break;
            }
        }
        return isDigital;
    }

    /*****************************************************************************
     * 命令基本格式检查，合法时返回冒号位置的相反数
     ****************************************************************************/
    public static int checkBaseFormat(String cmdString)
    {
        // Checks the outline of a whole command: it must end with ';' and contain a ':' that is
        // not the first character, with no further ':' or ';' outside quotes. On success it
        // returns the colon position negated, for example -5 for "LST X:A=1;", and on failure a
        // code from 1000 to 1004; since the colon is never at 0 on success, results below 0 are
        // success and positive results are errors.
        if (StringUtils.isEmpty(cmdString)) { throw new IllegalArgumentException("cmdString is " + cmdString); }

        char tempChar = cmdString.charAt(cmdString.length() - 1);
        // The terminating ';' is checked first, so a command missing it reports 1000 even if other
        // faults exist.
        if (tempChar != ';') { return 1000; }

        // 只有一个冒号
        int colPos = cmdString.indexOf(':');
        if (colPos == -1) { return 1001; }
        if (colPos == 0) { return 1002; }

        // 有多个冒号错误
        int errCode = checkHasMultiColonOrSemicolon(cmdString, colPos);
        if (-1 != errCode) { return errCode; }
        return -colPos;
    }

    /**
     * <p>
     * 双引号外出现多余的冒号或分号时返回错误码，双引号内的字符视为普通字符
     * <p>
     */
    private static int checkHasMultiColonOrSemicolon(String cmdString, int colPos)
    {
        // Scans from just after the first colon up to, but excluding, the final ';'. Outside
        // quotes a ':' gives 1004 and a ';' gives 1003; inside quotes both are ordinary text, so
        // "A:B=\"x;y\";" passes. A result of -1 means no fault.
        boolean isInDoubleQuot = false;
        char tempChar = 0;
        int leng = cmdString.length() - 1;
        for (int i = colPos + 1; i < leng; i++)
        {
            tempChar = cmdString.charAt(i);
            if (isInDoubleQuot)
            {
                isInDoubleQuot = dealInDoubleQuot(tempChar, i, cmdString, isInDoubleQuot);
            }
            else
            {
                if (tempChar == '"')
                {
                    // 进入双引号内，参数间的分号或冒号视为普通字符
                    isInDoubleQuot = true;
                }
                else
                {
                    if (tempChar == ':') { return 1004; }
                    if (tempChar == ';') { return 1003; }
                }
            }
        }

        return -1;
    }

    /*****************************************************************************
     * 功能描述：遇到未转义的双引号时出双引号
     ****************************************************************************/
    private static boolean dealInDoubleQuot(char tempChar, int i, String cmdString, boolean isInDoubleQuot)
    {
        // Inside quotes only an unescaped '"' ends the quoted text; isEvenTran decides whether the
        // backslashes in front of it escape it.
        if (tempChar == '"')
        {
            if (isEvenTran(cmdString, i))
            {
                // 出双引号
                isInDoubleQuot = false;
            }
        }
        return isInDoubleQuot;
    }

    /*****************************************************************************
     * 功能描述：参数段是否为空，参数非法时抛出异常
     ****************************************************************************/
    private static boolean isParaNotExist(String cmdString, int startPos, int endPos)
    {
        // Throws IllegalArgumentException for a null string or a range that is reversed, negative
        // or past the string's end. An empty range means the command has no parameters, so
        // splitParamString returns null for it.
        if ((startPos > endPos) || (startPos < 0) || (cmdString == null) || (cmdString.length() < endPos))
        {
            DebugTracer.trace(4, "SyntaxAnalyzer", "partitionParameterString(String,int,end,Map)",
                    "Illegal para," + "cmdString = " + cmdString + ",startPos = " + startPos + ",endPos = " + endPos);
            throw new IllegalArgumentException();
        }

        if (startPos == endPos) { return true; }
        return false;
    }

    /***************************************************************************
     * 功能描述：取最后一个字符
     ***************************************************************************/
    private static void dealLastCharacter(char tempChar, int endPos, int i)
    {
        // The last character of the range always closes the final segment. Inside quotes or for an
        // ordinary character the segment runs to endPos; a trailing '=' records the split point
        // and leaves an empty value for getpValue to report; a trailing ',' ends the segment at
        // the comma so it is not part of the value.
        if (isInDQuo)
        {
            sectionEnd = endPos;
        }
        else if (tempChar == '=')
        {
            equPos = i;
            sectionEnd = endPos;
        }
        else if (tempChar == ',')
        {
            sectionEnd = i;
        }
        else
        {
            sectionEnd = endPos;
        }
    }

    /***************************************************************************
     * 功能描述：双引号
     ***************************************************************************/
    private static boolean dealDoubleQuo(String cmdString, int i)
    {
        // An unescaped quote flips the quote state. When it closes a quoted value, the next
        // character must be ',' or '&', otherwise errorCode is set to 21004. Reading i + 1 stays
        // in range because the last index goes to dealLastCharacter instead. It returns false
        // because a quote never ends a segment.
        if (isEvenTran(cmdString, i))
        {
            isInDQuo = !isInDQuo;
            if (!isInDQuo)
            {
                if ((cmdString.charAt(i + 1) != ',') && (cmdString.charAt(i + 1) != '&'))
                {
                    errorCode = 21004;
                }
            }
        }
        return false;
    }

    /***************************************************************************
     * 功能描述：处理双引号外的逗号和等号
     ***************************************************************************/
    private static boolean dealOtherCharacter(char tempChar, int i)
    {
        // Outside quotes a ',' ends the segment. Each '=' overwrites equPos, so in a segment with
        // several '=' the last one is taken as the split point between name and value.
        if (tempChar == ',')
        {
            sectionEnd = i;
            return true;
        }
        else if (tempChar == '=')
        {
            equPos = i;
            return false;
        }
        return false;
    }

    /***************************************************************************
     * 功能描述：处理非最后一个字符
     ***************************************************************************/
    private static boolean dealNonLastCharacter(char tempChar, String cmdString, int i)
    {
        // A quote is handled whether or not the scan is inside quotes, so it can both open and
        // close; other characters inside quotes are plain text and never split.
        if (tempChar == '"') { return dealDoubleQuo(cmdString, i); }

        if (isInDQuo) { return false; }

        return dealOtherCharacter(tempChar, i);
    }

    /***************************************************************************
     * 功能描述：获得pValue
     ***************************************************************************/
    private static String getpValue(String pName, String cmdString)
    {
        // The name must be non-empty after trimming (21000) and the trimmed text between the '='
        // and the segment end must be non-empty (21001). For the segment "A = 5" this returns "5";
        // it returns null whenever errorCode is set.
        String pValue = null;
        pName = pName.trim();
        if (pName.length() == 0)
        {
            errorCode = 21000;
        }
        else
        {
            if ((equPos + 1) >= sectionEnd)
            {
                errorCode = 21001;
            }
            else
            {
                pValue = cmdString.substring(equPos + 1, sectionEnd);
                pValue = pValue.trim();
                if (pValue.length() == 0)
                {
                    errorCode = 21001;
                }
            }
        }
        return pValue;
    }

    /***************************************************************************
     * 功能描述：处理含等号的参数段
     ***************************************************************************/
    private static AnalyzeResult dealExistEqualMark(String cmdString, Map<String, String> paraMap)
    {
        //返回给用户的错误信息中暂时去掉名字中的空格
        String pName = cmdString.substring(sectionStart, equPos).trim();
        // The name was trimmed before this call so the error message shows it without surrounding
        // spaces.
        String pValue = getpValue(pName, cmdString);
        // Any error recorded while scanning the segment is reported with the whole trimmed segment
        // text as the parameter description.
        if (errorCode != 0) { return ErrorResultUtilities.getSeniorParaFormatResult(errorCode, cmdString.substring(
                sectionStart, sectionEnd).trim()); }

        // 服务端全部转为大写
        pName = pName.toUpperCase();
        // A null map makes this a syntax-only check: pairs are validated but not stored.
        if (paraMap != null)
        {
            // 是否出现重复名参数
            if (paraMap.containsKey(pName)) { return ErrorResultUtilities
                    .getSeniorParaFormatResult(21006, pName); }
            paraMap.put(pName, pValue);
        }
        return null;
    }

    /***************************************************************************
     * 功能描述：处理不含等号的参数段
     ***************************************************************************/
    private static AnalyzeResult dealNotExistEqualMark(String cmdString)
    {
        // 没有”=“则是无效的参数形式
        if (sectionStart < sectionEnd)
        {
            // A segment with text but no '=' of its own is not a valid parameter and yields 21002
            // with that text. An empty segment, as between two adjacent commas, passes, and so
            // does a segment whose trimmed text is a bare comma.
            String pName = cmdString.substring(sectionStart, sectionEnd).trim();
            if (pName != null && pName.length() > 0 && !(",".endsWith(pName))) { return ErrorResultUtilities
                    .getSeniorParaFormatResult(21002, pName); }
        }
        return null;
    }

    /***************************************************************************
     * 功能描述：判断当前字符是否结束一个参数段
     ***************************************************************************/
    private static boolean findSection(String cmdString, int i, int endPos)
    {
        // Returns true when the character at i completes a segment: the last index always does,
        // and other indexes do only at a comma outside quotes.
        char tempChar = cmdString.charAt(i);
        if (i == endPos - 1)
        {
            dealLastCharacter(tempChar, endPos, i);
        }
        else if (!dealNonLastCharacter(tempChar, cmdString, i))
        {
            return false;
        }

        return true;
    }

    // 形如C1:P1=P2,P3=Hello\=World, P4="abci,sdfsf" 按双引号外的逗号分割为各参数段
    /***************************************************************************
     * 功能描述：将参数串分割为单一参数并分析其合法性
     ***************************************************************************/
    public static AnalyzeResult splitParamString(String cmdString, int startPos, int endPos, Map<String, String> paraMap)
    {
        // Splits the text between startPos and endPos into parameter segments at commas outside
        // quotes and stores each name=value pair in paraMap, stopping at the first bad segment.
        // For A=1,B="x,y" it stores A=1 and B="x,y", quotes kept. Because the scan state lives in
        // static fields, it is reset here before every scan; calls from several threads at once
        // would share it.
        if (isParaNotExist(cmdString, startPos, endPos)) { return null; }

        AnalyzeResult tempResult = null;

        // 双引号还是开启的
        isInDQuo = false;
        // Resetting every static field is required; otherwise state left by an earlier call, such
        // as an open quote or an old '=' position, would leak into this scan.
        sectionStart = startPos;
        sectionEnd = startPos;
        // equPos is not reset between segments, so a segment has its own '=' only when equPos is
        // past sectionStart; getResult relies on that comparison.
        equPos = -1;
        // 出错编号，0表示没有错误,大于0表示有错误
        errorCode = 0;

        for (int i = startPos; i < endPos; i++)
        {
            // 没找到分段
            if (!findSection(cmdString, i, endPos))
            {
                continue;
            }
            else
            {
                // 获得以" , "分段的段"P1=P2"等
                if (sectionStart == equPos)
                {
                    // 出现形如"= value"样式
                    return ErrorResultUtilities.getSeniorParaFormatResult(21000, cmdString.substring(sectionStart,
                            sectionEnd).trim());
                }

                // 取获得的段中的字段形如"P1=P2","P1","=P2", "=", "" ,
                tempResult = getResult(cmdString, paraMap);
                // The segment is split at its '=' or checked as a bare name. When equPos equals
                // sectionStart the segment began with '=' and was already reported with 21000
                // above.
                if (null != tempResult) { return tempResult; }

                // sectionStart表示新段内容开始的位置
                sectionStart = i + 1;
            }

        }
        return null;
    }

    /***************************************************************************
     * 功能描述：分析当前参数段
     ***************************************************************************/
    private static AnalyzeResult getResult(String cmdString, Map<String, String> paraMap)
    {
        // equPos after sectionStart means the current segment contains an '='; a value left from
        // an earlier segment is at or before sectionStart and sends the segment to
        // dealNotExistEqualMark.
        AnalyzeResult tempResult;
        if (sectionStart < equPos)
        {
            tempResult = dealExistEqualMark(cmdString, paraMap);
        }
        else
        {
            tempResult = dealNotExistEqualMark(cmdString);
        }
        return tempResult;
    }

    /**
     * 功能描述：判断位于当前位置字符是正转义字符还是转义字符
     * @param str 字符串
     * @param post 字符位置
     * @return boolean true：偶数个反斜杠，当前字符未转义
     *                 false：奇数个反斜杠，当前字符被转义
     */
    private static boolean isEvenTran(String str, int post)
    {
        // post位置的前面字符向前查找反斜杠个数
        int numOfTran = 0;
        // Counts the backslashes directly before position post, moving leftward until the first
        // other character; an even count, including zero, means the character at post is not
        // escaped. With two backslashes before a quote the count is 2, so the quote is unescaped;
        // with one it is escaped. The loop stops before index 0.
        String tempStr = str.substring(0, post);
        for (int i = tempStr.length() - 1; i > 0; i--)
        {
            char tempChar = tempStr.charAt(i);
            if ('\\' == tempChar)
            {
                numOfTran++;
                continue;
            }
            else
            {
                break;
            }
        }
        return 0 == numOfTran % 2;
    }

    /************************************************************************
     * <p>
     * 功能描述：将以空格分隔的数字串转为int数组
     * <p>
     *************************************************************************/
    private static int[] convertAsIntArray(String content)
    {
        // Splits on runs of spaces, so "3 5  7" gives {3, 5, 7}. The conversion is all or nothing:
        // any piece that is not an integer gives an empty array, and null or blank content gives
        // an empty array too.
        if (StringUtils.isEmpty(content) || (content = content.trim()).length() == 0)
        {
            DebugTracer.trace(4, "AnalyzeUtilties", "getIntArray(String)",
                    "content is null or don't contain nonspace chars.");
            return new int[0];
        }

        String[] stringArray = content.split(" +");
        int[] intArray = new int[stringArray.length];
        try
        {
            for (int i = 0; i < stringArray.length; i++)
            {
                intArray[i] = Integer.valueOf(stringArray[i]);
            }
            return intArray;
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return new int[0];
        }
    }

    /************************************************************************
     * <p>
     * 功能描述：将数字串向量转为int数组
     * <p>
     *************************************************************************/
    private static int[] convertAsIntArray(Vector<String> contentVector)
    {
        // Same all-or-nothing conversion for a vector of numeric strings; a null or empty vector,
        // or any non-integer entry, gives an empty array.
        int size = 0;
        if (contentVector == null || (size = contentVector.size()) <= 0) { return new int[0]; }

        int[] indexArray = new int[size];
        try
        {
            String item = null;
            for (int i = 0; i < size; i++)
            {
                item = contentVector.get(i);
                indexArray[i] = Integer.valueOf(item);
            }

            return indexArray;
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return new int[0];
        }
    }

    /*****************************************************************************
     * 功能描述：输入检查
     ****************************************************************************/
    private static boolean checkParasForGetBranchIndexArray(Map<Vector<String>, Object> branchMap, int branchValue)
    {
        // Returns false, so the caller returns an empty array, for a null or empty interval map.
        if (branchMap == null || branchMap.isEmpty())
        {
            DebugTracer.trace(4, "AnalyzeUtilties", "getBranchIndexArray(Map,int)", "Illegal parameters,"
                    + "branchMap=" + branchMap + ",branchValue=" + branchValue);
            return false;
        }
        return true;
    }

    /*****************************************************************************
     * 功能描述：按整数范围查找分支索引，键为成对的区间边界，值为分支串
     ****************************************************************************/
    private static int[] getBranchIndexArray(Map<Vector<String>, Object> branchMap, int branchValue)
    {
        // Each key is a vector of bounds taken in pairs, and each value a space-separated index
        // string. For a key ["1","5","10","20"] with value "4 6", a branchValue of 12 falls in
        // [10,20] and gives {4, 6}. Entries come from a hash map, so when several intervals
        // contain the value which one wins is not fixed. Odd-sized keys are skipped, and any
        // exception, such as a non-numeric bound, gives an empty array.
        if (!checkParasForGetBranchIndexArray(branchMap, branchValue)) { return new int[0]; }
        int[] branchIntArray = null;
        Map.Entry<Vector<String>, Object> keyValue = null;
        Iterator<Map.Entry<Vector<String>, Object>> it = branchMap.entrySet().iterator();
        try
        {
            while (it.hasNext())
            {
                // 取一个范围：范围|分支
                keyValue = it.next();
                Vector<String> keyVector = keyValue.getKey();
                if (keyVector.isEmpty() || (keyVector.size() % 2) != 0)
                {
                    DebugTracer.trace(4, "AnalyzeUtilties", "getBranchIndexArray(Map,int)", "keyVector's"
                            + " size is " + keyVector.size());
                    continue;
                }

                branchIntArray = getBranchIntArray(keyVector, branchValue, (String) keyValue.getValue());
                // null means this entry's intervals do not contain the value, so the search
                // continues with the next entry.
                if (null != branchIntArray) { return branchIntArray; }
            }
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
        }
        return new int[0];
    }

    /*****************************************************************************
     * 功能描述：branchValue落在任一区间内时返回分支数组，否则返回null
     ****************************************************************************/
    private static int[] getBranchIntArray(Vector<String> keyVector, int branchValue, String value)
    {
        int[] branchIntArray;
        // 范围向量中取多对区间，向量0/1为一对, 2/3为一对
        for (int i = 0, size = keyVector.size(); i < size; i += 2)
        {
            // Bounds are inclusive at both ends; a bound that is not an integer throws
            // NumberFormatException, caught by the caller.
            int start = Integer.valueOf(keyVector.get(i));
            int end = Integer.valueOf(keyVector.get(i + 1));
            if ((branchValue >= start) && (branchValue <= end))
            {
                // 在范围之内返回分支数组
                branchIntArray = convertAsIntArray(value);
                return branchIntArray;
            }
        }
        return null;
    }

    // 字符串分支表示意，'key1=分支1;key2=分支2...'
    /*****************************************************************************
     * 功能描述：按键名查找分支索引
     ****************************************************************************/
    private static int[] getBranchIndexArray(Object[] branchArray, String branchValue)
    {
        // Each branch string has the form key=indexes, for example "ON=3 4". The key is trimmed
        // and compared case-insensitively, so the value "on" gives {3, 4}. The first matching
        // entry wins, and no match gives an empty array.
        if (isEmptyArray(branchArray) || StringUtils.isEmpty(branchValue))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getBranchIndexArray(String[],String)", "paras are"
                    + " not valid");
            return new int[0];
        }

        String branchString;
        for (int i = 0; i < branchArray.length; i++)
        {
            branchString = (String) branchArray[i];
            if (branchString == null)
            {
                DebugTracer.trace(4, "AnalyzeUtilities", "getBraches(ChildSelectSet,CmmlParam,String)",
                        "branchString is null," + "i is " + i);
                continue;
            }

            int equIndex = branchString.indexOf('=');
            // Entries with '=' first or with nothing after '=' are skipped, not reported.
            if (!isEquIndexNotValid(equIndex, branchString))
            {
                // 取出key
                String temp = branchString.substring(0, equIndex).trim();

                if (branchValue.equalsIgnoreCase(temp))
                {
                    // 只取value
                    temp = branchString.substring(equIndex + 1);
                    // 转为数组
                    int[] indexArray = convertAsIntArray(temp);
                    return indexArray;
                }
            }
        }

        return new int[0];

    }

    /*****************************************************************************
     * 功能描述：等号位置是否非法
     ****************************************************************************/
    private static boolean isEquIndexNotValid(int equIndex, String branchString)
    {
        // '=' must not be the first character, or absent, and must have at least one character
        // after it: "A=" has '=' at 1 and length 2, so 1 + 2 > 2 rejects it, while "A=3" passes.
        if (equIndex <= 0)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getBraches(ChildSelectSet,CmmlParam,String)",
                    "Illegal index value " + equIndex);
            return true;
        }
        if (equIndex + 2 > branchString.length())
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getBraches(ChildSelectSet,CmmlParam,String)",
                    "Equal mark's postion is " + equIndex + ",and brach length is " + branchString.length());
            return true;
        }
        return false;
    }

    /*****************************************************************************
     * 功能描述：输入检查
     ****************************************************************************/
    private static boolean checkParasNull(CmmlParam cmmlParam, String paramValue)
    {
        // Returns true when the input is usable, the opposite convention to checkParaIsNull below.
        if (cmmlParam == null || StringUtils.isEmpty(paramValue))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkIPV4(CmmlParam,String)", "Illegal parameters,"
                    + "cmmlParam=" + cmmlParam + ",paramValue=" + paramValue);
            return false;
        }
        return true;
    }

    /** ip v4 格式
     *0.0.0.0～255.255.255.255
     * **/
    private static AnalyzeResult checkIPV4(CmmlParam cmmlParam, String paramValue)
    {
        // An empty value passes here, since emptiness is handled by the mandatory checks;
        // otherwise the whole value must match ipv4Regex, quotes included.
        if (!checkParasNull(cmmlParam, paramValue)) { return null; }

        if (paramValue.matches(ipv4Regex)) { return null; }

        return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
    }

    /*
     * 检查参数值是否是空参数
     * @param cmmlParam - 参数
     * @param paramValue - 参数值
     * @return boolean
     */
    private static boolean checkParaIsNull(CmmlParam cmmlParam, String paramValue)
    {
        // Returns true when the input is unusable, which makes checkIPV6 accept it with null.
        if (cmmlParam == null || StringUtils.isEmpty(paramValue))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkIPV6(CmmlParam,String)", "Illegal parameters,"
                    + "cmmlParam=" + cmmlParam + ",paramValue=" + paramValue);
            return true;
        }
        return false;
    }

    /**
     * 是否合法参数格式，即最短4位的
     * "::"到最大41位的
     * "FF:FF:FF:FF:FF:FF:FF:FF"格式(以及前缀::，::X的扩展形式)
     * @param cmmlParam 参数
     * @param paramValue 参数值
     * @return 错误结果信息
     */
    private static AnalyzeResult checkParaValidForIPV6(CmmlParam cmmlParam, String paramValue)
    {
        // The quoted value must be 4 to 41 characters long, quotes included, and must start and
        // end with a double quote. "\"::\"" is the shortest valid form at 4 characters.
        int length = paramValue.length();
        if (length >= 4 && length <= 41)
        {
            if (!isSurroundWith(paramValue, '\"'))
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
        }
        else
        {
            return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
        }

        return null;
    }

    /** ip v6 格式
     *"::"～"FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF:FFFF"
     * **/
    private static AnalyzeResult checkIPV6(CmmlParam cmmlParam, String paramValue)
    {
        // Strips the quotes, then takes one of two paths: a value containing "::" goes to
        // dealContainDoubleColon, and any other value must split into exactly 8 groups of 1 to 4
        // hex digits, as in "\"1:2:3:4:5:6:7:8\"".
        if (checkParaIsNull(cmmlParam, paramValue))
            return null;

        //是否合法参数格式，即最短4位的
        //"::"到最大41位的"FF:FF:FF:FF:FF:FF:FF:FF"格式(以及前缀::，::X的扩展形式)
        AnalyzeResult tempResult = checkParaValidForIPV6(cmmlParam, paramValue);
        if (null != tempResult)
            return tempResult;//校验参数格式是否合法

        int length = paramValue.length();
        // The length is at least 4 here, so this drops exactly the two surrounding quotes.
        String iPV6String = paramValue.substring(1, length - 1);
        int doubleColonPos = iPV6String.indexOf("::");//是否包含双冒号
        String[] sections;
        if (doubleColonPos > -1)
        {
            return dealContainDoubleColon(iPV6String, doubleColonPos, cmmlParam);
        }
        
        // split without a limit drops trailing empty strings, so "1:2:3:4:5:6:7:" gives 7 groups
        // and fails the count of 8.
        sections = iPV6String.split(":");
        if (sections.length != 8)
        {
            return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
        }

        return checkIPValid(cmmlParam, sections);
    }

    /**
     * 功能描述：处理包含双冒号的特殊情况
     * @param iPV6String 待解析的ipv6字符串
     * @param doubleColonPos 双冒号的定位
     * @param cmmlParam 参数对像
     * @return 含有错误消息的结果
     */
    private static AnalyzeResult dealContainDoubleColon(String iPV6String, int doubleColonPos,
                                                            CmmlParam cmmlParam)
    {
        // A bare "::" is valid. A second "::" is refused, and searching from one past the first
        // match also catches ":::", where the second match starts at index 1. After removing the
        // "::", at most 6 groups may remain.
        if (iPV6String.length() == 2)
            return null;//简单双冒号"::"合法

        //双冒号不能出现两次，双冒号分割的段数要小于等于6段
        if(iPV6String.indexOf("::", doubleColonPos+1) > -1)
            return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());

        // Example: "1::2:3" gives the groups ["1", "2", "3"], which then pass checkIPValid.
        String[] sections = getSections(iPV6String);
        if (sections.length > 6)
            return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());

        return checkIPValid(cmmlParam, sections);
    }
    
    /**
     * 去掉"::"后按冒号划分出iPV6String的每一段内容
     * @param iPV6String 包含"::"的ipv6字符串
     * @return sections 各段内容
     */
    private static String[] getSections(String iPV6String)
    {
        // Removes the first "::" and splits what is left on single colons. The limit of -1 keeps
        // empty strings, so a stray colon as in "::1:" gives ["1", ""] and the empty group is then
        // refused by checkIPValid.
        int doubleColonPos = iPV6String.indexOf("::");
        int length = iPV6String.length();
        String[] sections;
        // A leading "::" leaves only the text after it, so "::1" gives ["1"]; a trailing "::"
        // keeps the text before it, so "1::" gives ["1"].
        if (doubleColonPos == 0)
        {
            sections = iPV6String.substring(2).split(":", -1);
        } 
        else if (doubleColonPos == length - 2)
        {
            sections = iPV6String.substring(0, length - 2).split(":", -1);
        } 
        else
        {
            // A "::" in the middle splits the text into a prefix and a suffix whose groups are
            // joined in order, so "1:2::3" gives ["1", "2", "3"].
            String preString = iPV6String.substring(0,
                    doubleColonPos);
            String sufString = iPV6String.substring(doubleColonPos
                    + 2);
            String[] preSections = preString.split(":", -1);
            String[] sufSections = sufString.split(":", -1);
            sections = new String[preSections.length
                    + sufSections.length];
            System.arraycopy(preSections, 0, sections, 0,
                    preSections.length);
            System.arraycopy(sufSections, 0, sections,
                    preSections.length, sufSections.length);
        }
        return sections;
    }

    /**
     * 功能描述：每一段需为最短1位，最长4位的16进制内容
     * @param cmmlParam 参数对像
     * @param sections 划分出的每个段内容
     * @return 含有错误信息的分析结果
     */
    private static AnalyzeResult checkIPValid(CmmlParam cmmlParam, String[] sections)
    {
        // Each group must hold 1 to 4 hex digits in either case; the first empty, over-long or
        // non-hex group fails the whole address with 21009.
        for (int i = 0; i < sections.length; i++)
        {
            String section = sections[i];
            int sectionLength = section.length();
            if (sectionLength == 0)
            {
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }
            if (sectionLength > 4)
            {
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }
            for (int j = 0; j < sectionLength; j++)
            {
                char tempChar = section.charAt(j);
                if (!isHexChar(tempChar))
                {
                    return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
                }
            }
        }
        return null;
    }

    /**
     * 功能描述：是否为16进制字符
     */
    private static boolean isHexChar(char tempChar)
    {
        // Accepts digits and the letters A to F in upper or lower case; dealHexType also uses it
        // for H' numbers.
        return (tempChar >= '0' && tempChar <= '9') ||
                (tempChar >= 'A' && tempChar <= 'F') ||
                (tempChar >= 'a' && tempChar <= 'f');
    }

    /*****************************************************************************
     * 功能描述：输入检查
     ****************************************************************************/
    private static boolean checkParasValidForCheckBCD(CmmlParam cmmlParam, String paramValue)
    {
        // Returns false, so checkBCD accepts with null, when the parameter is null or the value is
        // empty.
        if (cmmlParam == null || StringUtils.isEmpty(paramValue))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkBCD(CmmlParam,String)", "Illegal parameters,"
                    + "cmmlParam=" + cmmlParam + ",paramValue=" + paramValue);
            return false;
        }
        return true;
    }

    /**
     * 功能描述：检查参数长度
     * @param cmmlParam 参数对像
     * @param paramValue 参数值
     * @return 含有错误消息的结果
     */
    private static AnalyzeResult checkBCDStringLength(CmmlParam cmmlParam, String paramValue)
    {
        // The digit count excludes the two-character prefix K', so "K'1234" has 4 digits. A
        // minimum or maximum of 0 or less disables that bound, and the minimum is tested first.
        int contentLength = paramValue.length() - 2;
        int minLength = cmmlParam.getnMinLength();
        int maxLength = cmmlParam.getnLength();
        // 长度校验
        if (minLength > 0)
        {
            if (contentLength < minLength) { return ErrorResultUtilities.getOutOfLengthResult(21007, maxLength, minLength,
                    cmmlParam.getName()); }
        }
        if (maxLength > 0)
        {
            if (contentLength > maxLength) { return ErrorResultUtilities.getOutOfLengthResult(21008, maxLength, minLength,
                    cmmlParam.getName()); }
        }
        return null;
    }

    /**
     * 功能描述：判断是否是合法字符，只允许数字、A-E、a-e以及*、#
     * @param cmmlParam 参数对像
     * @param paramValue 参数值
     * @return 含有错误信息的结果
     */
    private static AnalyzeResult checkBCDStringCharacter(CmmlParam cmmlParam, String paramValue)
    {
        // Starts after the K' prefix and accepts only digits, A to E and a to e, '*' and '#'; any
        // other character, including F, fails with 21009.
        char tempChar;
        int length = paramValue.length();
        for (int i = 2; i < length; i++)
        {
            tempChar = paramValue.charAt(i);
            boolean notDigital = ('0' <= tempChar && '9' >= tempChar);
            boolean notHexUperLetter = ('A' <= tempChar && 'E' >= tempChar);
            boolean notHexLowerLetter = ('a' <= tempChar && 'e' >= tempChar);
            boolean isSpecial = ('*' == tempChar || '#' == tempChar);
            if (!notDigital && !notHexUperLetter && !notHexLowerLetter && !isSpecial)
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());

        }
        return null;
    }

    /** bcd 格式，以K'开头 **/
    private static AnalyzeResult checkBCD(CmmlParam cmmlParam, String paramValue)
    {
        // The value must begin with K' in either case and hold at least one digit after it, so
        // "K'" alone is refused; then the length check runs before the character check.
        if (!checkParasValidForCheckBCD(cmmlParam, paramValue)) { return null; }

        if (!StringUtils.startsWithIgnoreCase(paramValue, "K'"))
        {
            return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
        }
        if (paramValue.length() < 3) { return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName()); }
        // 长度校验
        AnalyzeResult tempResult = checkBCDStringLength(cmmlParam, paramValue);
        if (null != tempResult) { return tempResult; }
        tempResult = checkBCDStringCharacter(cmmlParam, paramValue);
        if (null != tempResult) { return tempResult; }
        return null;
    }

    /*****************************************************************************
     * * 功能描述：输入检查
     ****************************************************************************/
    private static boolean checkParasForCheckEnum(CmmlParam cmmlParam, String paramValue)
    {
        // Returns false, so checkEnum accepts with null, when the parameter is null or the value
        // is empty.
        if (cmmlParam == null || StringUtils.isEmpty(paramValue))
        {

            DebugTracer.trace(4, "AnalyzeUtilities", "checkEnum(CmmlParam,String)", "Illegal parameters,"
                    + "cmmlParam=" + cmmlParam + ",paramValue=" + paramValue);
            return false;
        }
        return true;
    }

    /*****************************************************************************
     * 功能描述：单选枚举检查
     ****************************************************************************/
    private static AnalyzeResult dealSingleSelect(CmmlParam cmmlParam, String paramValue)
    {
        // 键值与键名比较
        if (!isEnumNameOrValue(cmmlParam, paramValue))
        // 若输入参数不合法则报错
        { return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName()); }
        // Reached only when the value matched a defined enum name or, in integer form, a defined
        // enum value.
        return null;
    }

    /*****************************************************************************
     * 功能描述：处理最后一个枚举值并逐个校验所有枚举值
     ****************************************************************************/
    private static AnalyzeResult jugeForEnum(CmmlParam cmmlParam, String paramValue, List<String> enumList,
            int enumStart)
    {
        // Handles the text after the last '&', which dealMultiSelect leaves unprocessed, then
        // checks every collected item against the definition. Duplicates are therefore found
        // before validity: "a&b&A" reports 21010 for "A" even if "B" is not a defined name.
        String tempEnum;
        tempEnum = paramValue.substring(enumStart).trim();
        if (tempEnum.length() == 0) { return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName()); }
        tempEnum = tempEnum.toUpperCase();
        if (enumList.contains(tempEnum)) { return ErrorResultUtilities.getDuplicateParamValueResult(21010, cmmlParam
                .getName(), tempEnum); }
        enumList.add(tempEnum);

        // 将枚举值键名列表中键名逐个比较
        for (int i = 0, size = enumList.size(); i < size; i++)
        {
            tempEnum = enumList.get(i);
            if (!isEnumNameOrValue(cmmlParam, tempEnum))
            // 若输入参数不合法则报错
            { return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName()); }
        }
        return null;
    }

    /*****************************************************************************
     * * 功能描述：多选枚举检查，各值以&分隔
     ****************************************************************************/
    private static AnalyzeResult dealMultiSelect(CmmlParam cmmlParam, String paramValue)
    {
        // Splits the value at every '&', trims and upper-cases each item, and refuses an empty
        // item (21009) or a repeated one (21010). An '&' as the first character, directly after
        // another '&', or as the last character also gives 21009.
        int enumStart = 0;
        char tempChar = 0;
        // 存放枚举值键名列表,用于排重：若出现重复的枚举值键名
        List<String> enumList = new ArrayList<String>();

        // 取各个键名键值
        int length = paramValue.length();
        String tempEnum = null;
        for (int i = 0; i < length; i++)
        {
            tempChar = paramValue.charAt(i);
            if (tempChar == '&')
            {
                // &不能在段首或末尾
                if (isInvalidPos(i, enumStart, length - 1)) { return ErrorResultUtilities
                        .getInvalidParamValueResult(21009, cmmlParam.getName()); }

                // 取枚举值名字，转为大写
                tempEnum = paramValue.substring(enumStart, i);
                tempEnum = tempEnum.trim();
                if (tempEnum.length() == 0) { return ErrorResultUtilities
                        .getInvalidParamValueResult(21009, cmmlParam.getName()); }
                tempEnum = tempEnum.toUpperCase();
                if (enumList.contains(tempEnum)) { return ErrorResultUtilities.getDuplicateParamValueResult(21010,
                        cmmlParam.getName(), tempEnum); }
                enumList.add(tempEnum);

                enumStart = i + 1;
                continue;
            }
        }

        // 最后判断左定位到当前位置
        return jugeForEnum(cmmlParam, paramValue, enumList, enumStart);
    }

    /*****************************************************************************
     * * 功能描述：枚举检查
     ****************************************************************************/
    private static AnalyzeResult checkEnum(CmmlParam cmmlParam, String paramValue, boolean isMultiSelect)
    {
        // A null parameter or an empty value is accepted with null; otherwise single and
        // multi-select values take separate paths.
        if (!checkParasForCheckEnum(cmmlParam, paramValue)) { return null; }

        if (isMultiSelect)
        {
            return dealMultiSelect(cmmlParam, paramValue);
        }

        // 单选
        return dealSingleSelect(cmmlParam, paramValue);
    }

    /**
     * <p>功能描述：输入检查，参数需定义有字序列，比如aaa,aaa(1)</p>
     */
    private static boolean checkParasValidForCheckByte(CmmlParam cmmlParam, String paramValue)
    {
        // Besides the usual null and empty checks, the parameter must define bit names in its
        // values; with none, checkByte accepts the value without examining it.
        if (cmmlParam == null || StringUtils.isEmpty(paramValue))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkByte(CmmlParam,String)", "Illegal parameters,"
                    + "cmmlParam=" + cmmlParam + ",paramValue=" + paramValue);
            return false;
        }

        Object[] byteArray = cmmlParam.getValues();
        if (isEmptyArray(byteArray))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkByte(CmmlParam,String)", "byteArray is null or"
                    + " it's size is 0.");
            return false;
        }
        return true;
    }

    /*****************************************************************************
     * 功能描述：按&分割参数值
     ****************************************************************************/
    private static AnalyzeResult getValueList(List<String> valueList, CmmlParam cmmlParam, String paramValue)
    {
        // Splits at '&' into valueList, so "bbb-1&ccc-0" gives ["bbb-1", "ccc-0"]. An '&' that
        // starts the value, follows another '&', or ends the value gives 21009. The loop ends
        // after the piece following the last '&' is added.
        int index = 0, start = 0;

        while (index != -1)
        {
            index = paramValue.indexOf('&', start);

            if (index > -1)// 如果存在'&'字符
            {
                if (index == start) // 如果首字符或连续字符为'&'
                    return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());

                if (index == paramValue.length() - 1) // 尾字符为'&'
                    return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());

                valueList.add(paramValue.substring(start, index));
                start = index + 1; // start移动到下一个参数的起始位置
            }
            else if (index == -1) // 如不存在'&'字符
            {
                valueList.add(paramValue.substring(start));
            }
        }
        return null;
    }

    /*****************************************************************************
     * 功能描述：name是否为定义中的字
     ****************************************************************************/
    private static boolean checkDefineExist(String name, CmmlParam cmmlParam)
    {
        // A name is defined if some bit definition equals it case-insensitively or starts with it
        // and then holds only spaces or a bracketed remark. Blank definitions are traced and
        // skipped.
        String temp;

        Object[] byteArray = cmmlParam.getValues();
        for (int j = 0; j < byteArray.length; j++)
        {
            temp = (String) byteArray[j];
            if (StringUtils.isEmpty(temp))
            {
                DebugTracer.trace(4, "AnalyzeUtilities", "checkByte(CmmlParam,String)", "temp is null or"
                        + " it's length is 0,j is " + j);
                continue;
            }

            // 定义的第j个字与name长度相同且内容相同
            if ((temp.length() == name.length()) && name.equalsIgnoreCase(temp)) { return true; }

            // 定义带有括号说明时只比较名字部分
            if (findDefine(name, temp))
            {
                return true;
            }
        }
        return false;
    }

    /*****************************************************************************
     * 功能描述：temp以name开头，且其后只有空格或括号说明
     ****************************************************************************/
    private static boolean findDefine(String name, String temp)
    {
        // The definition must be longer than the name and start with it case-insensitively; after
        // that, only spaces or an opening bracket may follow. With the name "aaa", "aaa (remark)"
        // and "aaa   " match, while "aaab" does not.
        if (temp.length() > name.length()
                && name.equalsIgnoreCase(temp.substring(0, name.length())))
        {
            int pos = firstNonSpaceCharIndex(temp, name.length());
            if (pos < 0 || temp.charAt(pos) == '(') { return true; }
        }
        return false;
    }

    /*****************************************************************************
     * 功能描述：逐个检查"名字-值"形式的字
     ****************************************************************************/
    private static AnalyzeResult checkValueList(List<String> valueList, CmmlParam cmmlParam)
    {
        // Each item must look like name-value and be at least 3 characters, such as "a-1". It is
        // split at the last '-', so "my-bit-01" has the name "my-bit" and the value "01". The
        // value must pass isValidByteValue, the upper-cased name must not repeat (21010), and the
        // name must be defined.
        String temp, name, value;
        Map<String, Object> duplicateJudgeMap = new HashMap<String, Object>();

        for (int i = 0, size = valueList.size(); i < size; i++)
        {
            temp = valueList.get(i);
            temp = temp.trim();
            if (temp.length() < 3)// 如小于最小合法长度
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());

            int index = temp.lastIndexOf('-');
            if ((index <= 0) || (index == temp.length() - 1)) // '-'不存在,或存在但为首
                                                              // 或尾（尾端
                                                              // “-”无内容）
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());

            value = temp.substring(index + 1);
            if (!isValidByteValue(value)) // 如存在不合法位,报错
            {
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }

            name = temp.substring(0, index);
            temp = name.toUpperCase();
            if (duplicateJudgeMap.containsKey(temp))
            {
                return ErrorResultUtilities.getDuplicateParamValueResult(21010, cmmlParam.getName(), temp);
            }
            else
            {
                // The map is used only as a set of names already seen; its values are null.
                duplicateJudgeMap.put(temp, null);
            }

            if (!checkDefineExist(name, cmmlParam))
            {
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }

        }
        return null;
    }

    /*****************************************************************************
     * 功能描述：字类型参数检查
     ****************************************************************************/
    private static AnalyzeResult checkByte(CmmlParam cmmlParam, String paramValue)
    {
        // Values look like bbb-1&ccc-0&ddd-01: splitting errors are reported before any item is
        // checked against the definition.
        if (!checkParasValidForCheckByte(cmmlParam, paramValue)) { return null; }

        // 格式如：bbb-1&ccc-0&ddd-01
        List<String> valueList = new ArrayList<String>();
        // 先取字序列，每个字做分析
        AnalyzeResult tempResult = getValueList(valueList, cmmlParam, paramValue);
        if (null != tempResult)
        {
            return tempResult;
        }
        return checkValueList(valueList, cmmlParam);

    }

    /*****************************************************************************
     * 功能描述：从start起第一个非空格字符的位置，不存在时返回-1
     ****************************************************************************/
    private static int firstNonSpaceCharIndex(String str, int start)
    {
        // Only the ' ' character counts as space here; a tab is treated as content.
        int length = str.length();
        for (int i = start; i < length; i++)
        {
            if (str.charAt(i) != ' ') { return i; }
        }
        return -1;
    }

    /*****************************************************************************
     * 功能描述：值须为0或1，前面只允许补0
     ****************************************************************************/
    private static boolean isValidByteValue(String byteValue)
    {
        // The last character must be 0 or 1 and every character before it must be 0, so "1", "01"
        // and "001" pass while "10" and "2" fail. An empty value fails.
        if (StringUtils.isEmpty(byteValue)) { return false; }

        char tempChar = byteValue.charAt(byteValue.length() - 1);
        // 最后一位为1或0
        if (tempChar != '0' && tempChar != '1') { return false; }

        int length = byteValue.length();

        // 若只是一个校验位字符,则是0或1
        if (length == 1) { return true; }

        // 校验位左部分是否是零
        for (int i = length - 2; i >= 0; i--)
        {
            tempChar = byteValue.charAt(i);

            if (tempChar != '0') { return false; }
        }

        return true;
    }

    /*****************************************************************************
     * 功能描述：输入检查，非法时返回true
     ****************************************************************************/
    private static boolean checkBasicParaFrCheckComplex(CmmlParam cmmlParam, String paramValue)
    {
        // Returns true when the input is unusable, which makes checkComplex accept it with null.
        if (cmmlParam == null || StringUtils.isEmpty(paramValue))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkDate(CmmlParam,String)", "Illegal parameters,"
                    + "cmmlParam=" + cmmlParam + "，paramValue=" + paramValue);
            return true;
        }
        return false;
    }

    /*****************************************************************************
     * 功能描述：hint中需有非首尾的冒号
     ****************************************************************************/
    private static boolean checkTips(String hint)
    {
        // The hint must contain a ':' that is not its last character; a missing colon gives -1 and
        // is refused too. A colon at index 0 is accepted by this test.
        int colonPos = -1;
        if (StringUtils.isEmpty(hint) || isInvalidPos(colonPos = hint.indexOf(':'), -1, hint.length() - 1))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkDate(CmmlParam,String)", "Illegal parameters,"
                    + "hint=" + hint + ",colonPos=" + colonPos);
            return false;
        }
        return true;
    }

    /*****************************************************************************
     * 功能描述：从hint中取出定义的各段
     ****************************************************************************/
    private static String[] getDefinedSections(String hint, int colonPos)
    {
        // 从hint中定义的格式串
        String formatString = hint.substring(colonPos + 1);
        // Takes the format text after the first colon, for example "Y&M&D" from "DATE: Y&M&D", and
        // splits it at '&' into trimmed section names. Empty format text, a first '&' at either
        // end, or any section empty after trimming gives null, which makes checkComplex accept the
        // value.
        formatString = formatString.trim();
        // 合法性判断
        if (formatString.length() == 0 || isInvalidPos(formatString.indexOf('&'), 0, formatString.length() - 1))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkDate(CmmlParam,String)", "Illegal parameters,"
                    + "formatString=" + formatString);
            return null;
        }

        // 按照"&"取出每个段中设置的内容
        String[] definedSections = formatString.split("&");
        if (definedSections.length == 0)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkDate(CmmlParam,String)", "Illegal parameters,"
                    + "formatString=" + formatString);
            return null;
        }
        // 去空格并判断每段内容是否为空
        for (int i = 0; i < definedSections.length; i++)
        {
            definedSections[i] = definedSections[i].trim();
            if (definedSections[i].length() == 0)
            {
                DebugTracer.trace(4, "AnalyzeUtilities", "checkDate(CmmlParam,String)",
                        "Illegal parameters," + "formatString=" + formatString);
                return null;
            }
        }
        return definedSections;
    }

    /*****************************************************************************
     * 功能描述：输入段数需与定义一致且各段非空
     ****************************************************************************/
    private static AnalyzeResult checkInputSections(CmmlParam cmmlParam, String[] inputSections, String[] definedSections)
    {
        // The input must have exactly as many sections as the format defines, and each section
        // must be non-empty after trimming. The trimmed text is written back into inputSections,
        // which checkComplexValid later reads.
        if (inputSections.length != definedSections.length) { return ErrorResultUtilities.getInvalidParamValueResult(
                21009, cmmlParam.getName()); }

        // 每段输入参数是否合法
        for (int i = 0; i < inputSections.length; i++)
        {
            inputSections[i] = inputSections[i].trim();
            if (inputSections[i].length() == 0) { return ErrorResultUtilities.getInvalidParamValueResult(21009,
                    cmmlParam.getName()); }
        }
        return null;
    }

    /*****************************************************************************
     * 功能描述：parts数量需与定义段数一致
     ****************************************************************************/
    private static boolean checkPartNumber(Object[] parts, String[] definedSections)
    {
        // True only when parts is non-empty and has one definition per format section; a null or
        // empty parts array gives false.
        if (!isEmptyArray(parts) && (parts == null || parts.length == definedSections.length))
        {
            return true;
        }
        String log = parts == null ? "parts is null"
                : "length of parts is " + parts.length + ",the length of definedSections is " + definedSections.length;
        DebugTracer.trace(4, "AnalyzeUtilities", "checkDate(CmmlParam,String)", "Illegal parameters," + log);
        return false;
    }

    /*****************************************************************************
     * 功能描述：根据定义格式检查输入数据
     ****************************************************************************/
    private static AnalyzeResult checkComplex(CmmlParam cmmlParam, String paramValue)
    {
        // 输入检查
        if (checkBasicParaFrCheckComplex(cmmlParam, paramValue)) { return null; }

        // Checks a multi-part value such as 2024&1&15 against the format in the parameter's hint
        // and a per-part definition in its values. Only a malformed input value is reported. Any
        // defect in the definitions themselves, such as a missing hint colon, bad format sections
        // or a part count that differs, ends the check with null.
        String hint = cmmlParam.getDefinedHint();

        int colonPos = hint.indexOf(':');
        // 判断hint有效性
        if (!checkTips(hint))
        // 此时不报错，直接返回
        { return null; }

        // 检查输入字符串判断是否合法
        if (isInvalidPos(paramValue.indexOf('&'), 0, paramValue.length() - 1)) { return ErrorResultUtilities
                .getInvalidParamValueResult(21009, cmmlParam.getName()); }

        // An '&' at the very start or end of the value was already refused above, so the split
        // below cannot yield an empty first section; empty middle sections are caught by
        // checkInputSections.
        String[] definedSections = getDefinedSections(hint, colonPos);
        if (null == definedSections)
        {
            return null;
        }

        // 获取输入的各段内容
        String[] inputSections = paramValue.split("&");
        // 各段的内容均不能为空
        AnalyzeResult tempResult = checkInputSections(cmmlParam, inputSections, definedSections);
        if (null != tempResult)
        {
            return tempResult;
        }

        // Each entry in the parameter's values is one part definition, read in the same order as
        // the input sections.
        Object[] parts = cmmlParam.getValues();
        if (parts != null)
        {
            if (!checkPartNumber(parts, definedSections))
            {
                return null;
            }

            tempResult = checkComplexValid(cmmlParam, parts, inputSections);
        }
        else
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkComplex(CmmlParam cmmlParam,String paramValue)",
                    "The parts is null.");
            // With no part definitions checkComplexValid has nothing to compare against and
            // returns null.
            tempResult = checkComplexValid(cmmlParam, parts, inputSections);
        }
        return tempResult;
    }

    /**
     * <p>
     * 功能描述：按各段定义逐段检查输入
     * <p>
     */
    private static AnalyzeResult checkComplexValid(CmmlParam cmmlParam, Object[] parts, String[] inputSections)
    {
        // One ComplexChildPart is reused for every part; setDefinedString resets it before
        // parsing. A part whose definition cannot be parsed is skipped, so its input section goes
        // unchecked. The index into inputSections is in range because the counts were matched
        // beforehand.
        ComplexChildPart part = new ComplexChildPart();
        if (parts != null)
        {
            for (int i = 0; i < parts.length; i++)
            {
                if (part.setDefinedString((String) parts[i]))
                {
                    AnalyzeResult result = part.checkInputString(inputSections[i], cmmlParam);
                    if (result != null)
                    {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    /*****************************************************************************
     * 功能描述：输入检查
     ****************************************************************************/
    private static boolean checkParaForCheckArbitrariness(CmmlParam cmmlParam, String paramValue)
    {
        // Returns false, so checkArbitrariness accepts with null, when the parameter is null or
        // the value is empty.
        if (cmmlParam == null || StringUtils.isEmpty(paramValue))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkArbitrariness(CmmlParam,String)",
                    "Illegal parameters," + "cmmlParam=" + cmmlParam + ",paramValue=" + paramValue);
            return false;
        }
        return true;
    }

    /*****************************************************************************
     * 功能描述：去除特殊字符前的转义符，返回被去除的转义符数量
     ****************************************************************************/
    private static int getSpecialChar(String content, StringBuffer realContentBuffer)
    {
        // 获取真是的除转义符之外的内容
        StringBuffer realContent = new StringBuffer();
        // 转义字符数量
        int specTotal = 0;
        // Walks the content with an escape flag set by each backslash. The character after a
        // backslash is never copied. When it is in INVALID_CHARS_OF_ALLSTRING_SPE_PARAM, the
        // backslash before it is also removed and counted, and the count is what the length check
        // later subtracts. So escaped special characters vanish from realContent, and only
        // unescaped ones remain to be caught by isExistSomeChar.
        char[] invalidArray = Constant.INVALID_CHARS_OF_ALLSTRING_SPE_PARAM;
        char[] contentArray = content.toCharArray();
        int invalidLen = invalidArray.length;
        // 是否是反斜杠后面的字符
        boolean isBehindTrans = false;
        int i;
        int j;
        for (i = 0; i < contentArray.length; i++)
        {
            if (isBehindTrans)
            {
                for (j = 0; j < invalidLen; j++)
                {
                    if (contentArray[i] == invalidArray[j])
                    {
                        // 去除反斜杠
                        realContent = new StringBuffer(realContent.substring(0,
                                realContent.length() - 1));
                        // 去除他的个数
                        specTotal += 1;
                        break;
                    }
                }
                isBehindTrans = false;
            }
            else
            {
                // 出现反斜杠时，后继字符可能被转义
                if ('\\' == contentArray[i])
                {
                    isBehindTrans = true;
                }
                realContent.append(contentArray[i]);
            }
        }
        realContentBuffer.append(realContent);
        return specTotal;
    }

    /*****************************************************************************
     * 功能描述：任意字符串类型参数检查
     ****************************************************************************/
    private static AnalyzeResult checkArbitrariness(CmmlParam cmmlParam, String paramValue)
    {
        // Checks a free-form quoted string in four steps: forbidden substrings in the text between
        // the first and last characters, removal of escaped special characters, refusal of any
        // special character left unescaped, and finally the quotes and the length with escapes not
        // counted.
        if (!checkParaForCheckArbitrariness(cmmlParam, paramValue)) { return null; }
        // 取paramValue的内容
        int length = paramValue.length();
        // A value shorter than a pair of quotes is refused here; the check that it is wrapped in
        // quotes comes only later, in checkArbitrarinessValid.
        if (length < 2) { return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName()); }
        // The first and last characters are dropped on the assumption that they are the quotes;
        // that assumption is verified only later in checkArbitrarinessValid.
        String content = paramValue.substring(1, length - 1);
        // paramValue非法字符判断
        if (!isValidAllStringTypeContent(content)) { return ErrorResultUtilities.getInvalidParamValueResult(21009,
                cmmlParam.getName()); }

        // 获取真是的除转义符之外的内容
        StringBuffer realContent = new StringBuffer();
        // 不允许出现的内容
        char[] invalidArray = Constant.INVALID_CHARS_OF_ALLSTRING_SPE_PARAM;
        // 转义字符数量
        int specTotal = getSpecialChar(content, realContent);

        // An unescaped special character left after the escape pass fails the value with 21009.
        AnalyzeResult result = isExistSomeChar(invalidArray, cmmlParam, realContent.toString());
        if (null != result) { return result; }

        // 内容合法性判断
        return checkArbitrarinessValid(paramValue, cmmlParam, specTotal);
    }

    /**
     * <p>
     * 功能描述：去除转义后的内容中不允许包含invalidArray中的字符
     * <p>
     */
    private static AnalyzeResult isExistSomeChar(char[] invalidArray, CmmlParam cmmlParam, String realContent)
    {
        // Reports 21009 if any character in the array occurs anywhere in the content.
        int i;
        int invalidLen = invalidArray.length;
        for (i = 0; i < invalidLen; i++)
        {
            if (-1 != realContent.indexOf(invalidArray[i]))
            {
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }
        }
        return null;
    }

    /**
     * <p>
     * 功能描述：双引号包裹及长度检查
     * <p>
     */
    private static AnalyzeResult checkArbitrarinessValid(String paramValue, CmmlParam cmmlParam, int specTotal)
    {
        // paramValue须被双引号包裹
        int length = paramValue.length();
        // The value must be wrapped in double quotes. Two lengths, each excluding the quotes and
        // the removed escape characters, are tested against the maximum: the char count and the
        // byte count under the platform default charset. A non-ASCII character can therefore count
        // more than once under a multi-byte default charset. The minimum is tested on the byte
        // count only.
        if (length < 2 || !isSurroundWith(paramValue, '\"')) { return ErrorResultUtilities.getInvalidParamValueResult(
                21009, cmmlParam.getName()); }
        // 取长度
        int contentLength = length - 2 - specTotal;

        // 获取转码后的真实长度
        int byteLength = paramValue.getBytes().length - 2 - specTotal;

        int minLength = cmmlParam.getnMinLength();
        int maxLength = cmmlParam.getnLength(); // 可支持最大长度

        // 长度校验
        if (isLengthValid(maxLength, contentLength, byteLength)) { return ErrorResultUtilities.getOutOfLengthResult(
                21008, maxLength, minLength, cmmlParam.getName()); }
        if (minLength > 0)
        {
            if (byteLength < minLength) { return ErrorResultUtilities.getOutOfLengthResult(21007, maxLength, minLength,
                    cmmlParam.getName()); }
        }
        return null;
    }

    /**
     * Returns true when a positive maximum is exceeded by either the char count or the byte count;
     * the caller reports true as 21008.
     */
    private static boolean isLengthValid(int maxLength, int contentLength, int byteLength)
    {
        return maxLength > 0 && (contentLength > maxLength || byteLength > maxLength);
    }

    /*****************************************************************************
     * paramValue每个元素需是合法的cmd，形式为："CMD1"&"CMD2"
     ****************************************************************************/
    private static AnalyzeResult checkCmdlistStringForMutilChoose(Cmmlset mmlset, CmmlParam cmmlParam, String paramValue)
    {
        // Collects the quoted commands first, so a layout fault is reported before any command
        // name is looked up.
        List<String> cmdsList = new ArrayList<String>();
        AnalyzeResult tempResult = getCmdList(cmmlParam, paramValue, cmdsList);
        if (null != tempResult)
        {
            return tempResult;
        }
        return checkCmdRepeat(mmlset, cmmlParam, cmdsList);
    }

    private static AnalyzeResult dealCharBetweenQuotationMark(CmmlParam cmmlParam, List<String> cmdsList,
            String paramValue, int i)
    {
        // A closing quote ends one command: an empty pair "" gives 21009, otherwise the quoted
        // text including both quotes is added, and an '&' is then required before another command
        // may start. An opening quote is allowed only while hasAndBeforeDoubleQuo is true, that is
        // at the start or after '&'. Quotes here are not escape-aware.
        if (isInDoubleQuo)
        {
            isInDoubleQuo = false;// 双引号结束
            if (startPosition == (i - 1))
            {
                // 出现“”，既输入的双引号为空
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }

            cmdsList.add(paramValue.substring(startPosition, i + 1));
            hasAndBeforeDoubleQuo = false;
        }
        else
        {
            if (!hasAndBeforeDoubleQuo)
            {
                // 双引号前没有&，认为格式不合法
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }
            isInDoubleQuo = true;
            startPosition = i;
        }
        return null;

    }

    private static AnalyzeResult dealCharOutofQuotationMark(CmmlParam cmmlParam, String paramValue, char tempChar,
            int i)
    {
        // Outside quotes only '&' and spaces are allowed. An '&' as the last character, or one
        // that is not preceded by a finished command (which includes a leading '&' and a doubled
        // '&'), gives 21009.
        if (tempChar == '&')
        {
            if (i == paramValue.length() - 1)
            {
                // &后面不能为空
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }
            if (hasAndBeforeDoubleQuo)
            {
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }
            hasAndBeforeDoubleQuo = true;
        }// 双引号外的空格
        else if (tempChar != ' ')
        {
            // 不是合法的分割符
            return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
        }
        return null;
    }

    /**
     * <p>
     * 功能描述：获取逻辑命令列表
     * <p>
     * @param cmmlParam 参数对像
     * @param paramValue 参数值
     * @param cmdsList 取出的带双引号的命令（OUT）
     * @return 含有错误信息的结果
     */
    private static AnalyzeResult getCmdList(CmmlParam cmmlParam, String paramValue, List<String> cmdsList)
    {
        // Resets the shared static scan state and collects each quoted command into cmdsList:
        // "\"LST A\" & \"DSP B\"" gives ["\"LST A\"", "\"DSP B\""]. The last character must be
        // reached while inside quotes, so a value that ends outside quotes is refused.
        startPosition = 0;
        int length = paramValue.length();
        isInDoubleQuo = false;
        char tempChar;
        hasAndBeforeDoubleQuo = true;
        for (int i = 0; i < length; i++)
        {
            tempChar = paramValue.charAt(i);
            // This test comes before the character is handled, so a final closing quote passes
            // because the scan is still inside quotes at that point.
            if (i == length - 1 && !isInDoubleQuo)
            {
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }

            if (tempChar == '"')// 双引号
            {
                AnalyzeResult result = dealCharBetweenQuotationMark(cmmlParam, cmdsList, paramValue, i);
                if (null != result)
                {
                    return result;
                }

            }// 双引号外的字符
            else if (!isInDoubleQuo)
            {
                AnalyzeResult result = dealCharOutofQuotationMark(cmmlParam, paramValue, tempChar, i);
                if (null != result)
                {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * <p>
     * 功能描述：判断所取命令是否合法（是否在命令集合中存在）且不重复
     * <p>
     */
    private static AnalyzeResult checkCmdRepeat(Cmmlset mmlset, CmmlParam cmmlParam, List<String> cmdsList)
    {
        // An empty list gives 21009. Each command has its quotes removed, must be free of
        // forbidden substrings, and must be non-blank. Upper-cased, it must be defined in mmlset
        // and must not repeat (21010), so "lst a" and "LST A" count as the same command.
        String cmdString;
        int size = cmdsList.size();

        if (size == 0) { return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName()); }

        Map<String, Object> cmdMap = new HashMap<String, Object>();

        for (int i = 0; i < size; i++)
        {
            cmdString = cmdsList.get(i);
            cmdString = cmdString.substring(1, cmdString.length() - 1);

            if (!isValidStringTypeContent(cmdString)) { return ErrorResultUtilities.getInvalidParamValueResult(21009,
                    cmmlParam.getName()); }
            cmdString = cmdString.trim();
            if (cmdString.length() == 0) { return ErrorResultUtilities.getInvalidParamValueResult(21009,
                    cmmlParam.getName()); }
            cmdString = cmdString.toUpperCase();
            // 判断命令是否定义
            if (!mmlset.isDefinedCmd(cmdString, true)) { return ErrorResultUtilities.getInvalidParamValueResult(21009,
                    cmmlParam.getName()); }

            // 判断重复
            if (cmdMap.containsKey(cmdString)) { return ErrorResultUtilities.getDuplicateParamValueResult(21010,
                    cmmlParam.getName(), cmdString); }

            cmdMap.put(cmdString, null);
        }

        return null;
    }

    /**
     * <p>
     * 功能描述：单选项合法性判断
     * <p>
     */
    private static AnalyzeResult checkCmdlistStringForSingleChoose(Cmmlset mmlset, CmmlParam cmmlParam,
            String paramValue)
    {
        // The caller has already checked that the value is quoted, so dropping the first and last
        // characters leaves the command text. It is then trimmed and upper-cased before the
        // lookup.
        String cmdString = paramValue.substring(1, paramValue.length() - 1);

        if (!isValidStringTypeContent(cmdString)) { return ErrorResultUtilities.getInvalidParamValueResult(21009,
                cmmlParam.getName()); }

        cmdString = cmdString.trim().toUpperCase();
        // 判断命令是否定义
        if (!mmlset.isDefinedCmd(cmdString, true)) { return ErrorResultUtilities.getInvalidParamValueResult(21009,
                cmmlParam.getName()); }
        return null;
    }

    /**
     * <p>
     * 功能描述：命令列表类型字符串检查
     * <p>
     */
    private static AnalyzeResult checkCmdlistString(Cmmlset mmlset, CmmlParam cmmlParam, String paramValue,
            boolean isMultiSelect)
    {
        // With no command set to look names up in, the value is accepted with null. The quote
        // check runs before either path.
        if (mmlset == null)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkString(Cmmlset,CmmlParam,String,boolean)",
                    "mmlset is null");
            return null;
        }
        AnalyzeResult tempResult = checkParamValueValid(cmmlParam, paramValue);
        if (null != tempResult)
        {
            return tempResult;
        }

        if (isMultiSelect)
        {
            return checkCmdlistStringForMutilChoose(mmlset, cmmlParam, paramValue);
        }

        return checkCmdlistStringForSingleChoose(mmlset, cmmlParam, paramValue);
    }

    /**
     * <p>
     * 功能描述：检查输入字符串被双引号包裹
     * <p>
     */
    private static AnalyzeResult checkParamValueValid(CmmlParam cmmlParam, String paramValue)
    {
        // The value must be at least two characters and both start and end with a double quote;
        // the length test comes first so isSurroundWith never sees an empty string.
        int length = paramValue.length();
        if (length < 2 || !isSurroundWith(paramValue, '\"')) { return ErrorResultUtilities.getInvalidParamValueResult(
                21009, cmmlParam.getName()); }
        return null;
    }

    /**
     * <p>
     * 功能描述：普通字符串类型检查
     * <p>
     */
    private static AnalyzeResult checkNonCmdlistString(CmmlParam cmmlParam, String paramValue)
    {
        // The length is measured in one of two ways. With the Unicode-count flag set, chars are
        // counted against the Unicode limits; otherwise bytes under the platform default charset
        // are counted against the ordinary limits. The two quotes are excluded either way, so
        // "\"abc\"" measures 3 in both modes. Content is checked for forbidden substrings only
        // after the length passes.
        AnalyzeResult tempResult = checkParamValueValid(cmmlParam, paramValue);
        if (null != tempResult)
        {
            return tempResult;
        }

        int minLength;
        int maxLength;
        int byteLength;
        if (cmmlParam.isBlUnicodeCountLength())
        {
            minLength = cmmlParam.getUnicodeMinLength();
            maxLength = cmmlParam.getUnicodeMaxLength();
            // 长度不需要包括引号的长度
            byteLength = paramValue.length() - 2;
        }
        else
        {
            minLength = cmmlParam.getnMinLength();
            maxLength = cmmlParam.getnLength();
            // 获取转码后的真实长度
            byteLength = paramValue.getBytes().length - 2;
        }
        tempResult = checkLengthValid(byteLength, minLength, maxLength, cmmlParam);
        if (null != tempResult)
        {
            return tempResult;
        }

        // 内容合法性判断
        String content = paramValue.substring(1, paramValue.length() - 1);
        if (!isValidStringTypeContent(content)) { return ErrorResultUtilities.getInvalidParamValueResult(21009,
                cmmlParam.getName()); }
        return null;
    }

    /**
     * <p>
     * 功能描述：长度检查
     * <p>
     */
    private static AnalyzeResult checkLengthValid(int byteLength, int minLength, int maxLength, CmmlParam cmmlParam)
    {
        // Limits of 0 or less are disabled. The maximum is tested first, so a value that somehow
        // breaks both limits reports 21008.
        if (maxLength > 0)
        {
            if (byteLength > maxLength) { return ErrorResultUtilities.getOutOfLengthResult(21008, maxLength, minLength,
                    cmmlParam.getName()); }
        }
        if (minLength > 0)
        {
            if (byteLength < minLength) { return ErrorResultUtilities.getOutOfLengthResult(21007, maxLength, minLength,
                    cmmlParam.getName()); }
        }
        return null;
    }

    /*****************************************************************************
     * 功能描述：字符串类型参数检查
     ****************************************************************************/
    private static AnalyzeResult checkString(Cmmlset mmlset, CmmlParam cmmlParam, String paramValue, boolean isCmdList,
            boolean isMultiSelect)
    {
        // An empty value or null parameter is accepted with null; otherwise the command-list flag
        // chooses between command lookup and ordinary string rules.
        if (StringUtils.isEmpty(paramValue) || cmmlParam == null)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkString(Cmmlset,CmmlParam,String,boolean)",
                    "Illegal parameters," + "cmmlParam=" + cmmlParam + ",paramValue=" + paramValue + ",isCmdList="
                            + isCmdList);
            return null;
        }

        if (isCmdList)
        {
            return checkCmdlistString(mmlset, cmmlParam, paramValue, isMultiSelect);
        }
        else
        {
            return checkNonCmdlistString(cmmlParam, paramValue);
        }
    }

    /*****************************************************************************
     * 功能描述：判断内容是否合法，不能包含INVALID_CHARS_OF_STRING_TYPE_PARAM中的字符串
     ****************************************************************************/
    private static boolean isValidStringTypeContent(String content)
    {
        // True when none of the forbidden strings occurs in the content; null content counts as
        // valid.
        if (content == null) { return true; }
        String[] invalidArray = Constant.INVALID_CHARS_OF_STRING_TYPE_PARAM;
        for (int i = 0; i < invalidArray.length; i++)
        {
            if (content.indexOf(invalidArray[i]) > -1) { return false; }
        }
        return true;
    }

    /*****************************************************************************
     * 功能描述：判断内容是否合法，不能包含INVALID_CHARS_OF_ALLSTRING_TYPE_PARAM中的字符串
     ****************************************************************************/
    private static boolean isValidAllStringTypeContent(String content)
    {
        // Same test against the forbidden list used for free-form strings.
        if (content == null) { return true; }
        String[] invalidArray = Constant.INVALID_CHARS_OF_ALLSTRING_TYPE_PARAM;
        for (int i = 0; i < invalidArray.length; i++)
        {
            if (content.indexOf(invalidArray[i]) > -1) { return false; }
        }
        return true;
    }

    /*****************************************************************************
     * 功能描述：输入检查，是否是合法参数
     ****************************************************************************/
    private static boolean checkParaValid(CmmlParam cmmlParam, String paramValue)
    {
        // Returns false, so checkArea accepts with null, when the parameter is null or the value
        // is empty.
        if (cmmlParam == null || StringUtils.isEmpty(paramValue))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkArea(CmmlParam,String)", "Illegal parameters,"
                    + "cmmlParam=" + cmmlParam + ",paramValue=" + paramValue);
            return false;
        }
        return true;
    }

    /*****************************************************************************
     * 功能描述：获取范围字串或数值，"&&"连接范围的两端，"&"分隔各项
     ****************************************************************************/
    private static AnalyzeResult fetchRangeAndValue(CmmlParam cmmlParam, String paramValue, List<String> rangeList,
            List<String> singleValueList)
    {
        // Items are separated by '&', and "&&" joins the two ends of a range. "1&3&&5&9" gives the
        // single values ["1", "9"] and the range ends ["3", "5"]. An '&' at the current item start
        // or at the last index gives 21009, and that test also keeps the read of charPos + 1
        // within the string. "&&" at the end, or three '&' in a row, is refused too.
        char tempChar = 0;
        int startPos = 0;
        int endPos = 0;
        // 是否出现连续的两个"&"
        boolean isDouble = false;

        int length = paramValue.length();
        int charPos = 0;
        while (charPos < length)
        {
            tempChar = paramValue.charAt(charPos);

            if (tempChar == '&')
            {
                if (isInvalidPos(charPos, startPos, length - 1)) { return ErrorResultUtilities.getInvalidParamValueResult(
                        21009, cmmlParam.getName()); }

                // 定位左右定位的内容
                endPos = charPos;
                String value = paramValue.substring(startPos, endPos);

                tempChar = paramValue.charAt(charPos + 1);
                if (tempChar == '&')
                {
                    // "&&"不能在末尾
                    if (charPos == (length - 2)) { return ErrorResultUtilities.getInvalidParamValueResult(21009,
                            cmmlParam.getName()); }
                    // 2个与"&&"之间一定为范围
                    isDouble = true;
                    // 将"&&"舍弃
                    charPos += 2;
                    // The text before "&&" opens a range; isDouble makes the text after it close
                    // the same range.
                    rangeList.add(value);
                }
                else
                {
                    charPos += 1;
                    addToList(rangeList, singleValueList, isDouble, value);
                    isDouble = false;
                }
                // 新范围|数值开始节点
                startPos = charPos;
            }
            else
            {
                charPos += 1;
            }
        }

        // 取出最后一段
        addToList(rangeList, singleValueList, isDouble, paramValue.substring(startPos));
        return null;
    }

    /**
     * 功能描述：范围端点放入rangeList，否则放入singleValueList
     */
    private static void addToList(List<String> rangeList, List<String> singleValueList,
                                    boolean isDouble, String value)
    {
        // Range ends and single values go to separate lists so they can be checked with different
        // strides.
        if (isDouble)
        {
            rangeList.add(value);
        }
        else
        {
            singleValueList.add(value);
        }
    }

    /*****************************************************************************
     * 功能描述：获取范围比较值
     ****************************************************************************/
    private static AnalyzeResult getLongValueFromRangeString(long[] rangeArray, CmmlParam cmmlParam, List<String> rangeList)
    {
        // Range ends must come in pairs; "1&&2&&3" yields three ends and gives 21009. Each end is
        // parsed by checkNumericString, and a pair given high to low is swapped, so "10&&0" is
        // stored as [0, 10]. filledArray receives each parsed number and also serves as the swap
        // temporary.
        long[] filledArray = new long[1];
        int size = rangeList.size();
        // 范围必须是一对值，其长度肯定为偶数
        if (size % 2 != 0)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkArea(CmmlParam,String)", "size is " + size);
            return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
        }
        else
        {
            for (int i = 0; i < size; i++)
            {
                // 检查字符串是否为数字
                AnalyzeResult result = checkNumericString(rangeList.get(i), cmmlParam.getName(), filledArray);
                if (result != null) { return result; }

                rangeArray[i] = filledArray[0];

                // 调整数值范围取值 如 10-0 调整为 0-10
                if ((i % 2 != 0) && rangeArray[i] < rangeArray[i - 1])
                {
                    filledArray[0] = rangeArray[i];
                    rangeArray[i] = rangeArray[i - 1];
                    rangeArray[i - 1] = filledArray[0];
                }
            }
        }
        return null;
    }

    /*****************************************************************************
     * 功能描述：判断输入范围或数值是否在规定范围内
     ****************************************************************************/
    private static AnalyzeResult checkValueInRange(long[] definedRanges, long[] rangeArray, CmmlParam cmmlParam,
                                                    int increase)
    {
        // increase is 1 for range pairs, read as start and end, and 0 for single values, read as
        // start equal to end. With no defined ranges every value passes. The first input not
        // inside one defined interval gives 21011 with the bounds when only one interval is
        // defined, otherwise 21012 with all of them.
        if (!isEmptyArray(definedRanges))
        {
            long startValue;
            long endValue;
            // 逐个分析范围集
            for (int i = 0; i < rangeArray.length; i += (increase + 1))
            {
                startValue = rangeArray[i];
                endValue = rangeArray[i + increase];
                boolean isMatchedRangeFound = isRangeFound(definedRanges, startValue, endValue);
                if (!isMatchedRangeFound)
                {
                    // 若有一范围为非法区间则报错
                    if (definedRanges.length == 2)
                    {
                        return ErrorResultUtilities.getOutOfValueRangeResult(21011, cmmlParam.getName(),
                                definedRanges[0], definedRanges[1]);
                    }
                    else
                    {
                        return ErrorResultUtilities.getOutOfValueRangeResult(21012, cmmlParam.getName(),
                                definedRanges);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 功能描述：[startValue, endValue]是否落在某一定义区间内
     */
    private static boolean isRangeFound(long[] definedRanges, long startValue, long endValue)
    {
        // The input range must lie inside one defined interval. Against [0,5] and [6,20], the
        // input [3,12] is refused even though the two intervals together cover it.
        boolean isMatchedRangeFound = false;
        // 深层次判断，是否在范围值之内
        for (int j = 0; j < definedRanges.length; j += 2)
        {
            if (startValue >= definedRanges[j] && endValue <= definedRanges[j + 1])
            {
                isMatchedRangeFound = true;
                break;
            }
        }
        return isMatchedRangeFound;
    }

    /*****************************************************************************
     * 功能描述：获取单个数值比较值
     ****************************************************************************/
    private static AnalyzeResult getLongValueFromString(long[] singleValueArray, CmmlParam cmmlParam, List<String> singleValueList)
    {
        // Parses each single value into the parallel long array, stopping at the first one that is
        // not a valid number.
        int size = singleValueList.size();
        long[] filledArray = new long[1];
        // 逐个分析数值
        for (int i = 0; i < size; i++)
        {
            AnalyzeResult result = checkNumericString(singleValueList.get(i), cmmlParam.getName(), filledArray);
            if (result != null) { return result; }

            singleValueArray[i] = filledArray[0];
        }
        return null;
    }

    /*****************************************************************************
     * * 功能描述：多值参数检查
     ****************************************************************************/
    private static AnalyzeResult dealMultiValue(CmmlParam cmmlParam, String paramValue)
    {
        // Splits the value into ranges and single values, parses each group, and checks it against
        // the defined intervals. Ranges are checked before single values, and the first error
        // found is returned.
        List<String> rangeList = new ArrayList<String>();
        List<String> singleValueList = new ArrayList<String>();
        AnalyzeResult tempresult = fetchRangeAndValue(cmmlParam, paramValue, rangeList, singleValueList);
        if (null != tempresult)
        {
            return tempresult;
        }

        long[] definedRanges = getDefinedRanges(cmmlParam);
        long[] rangeArray;
        int size = rangeList.size();
        if (size > 0)
        {
            rangeArray = new long[size];
            tempresult = getLongValueFromRangeString(rangeArray, cmmlParam, rangeList);
            if (null != tempresult)
            {
                return tempresult;
            }
            tempresult = checkValueInRange(definedRanges, rangeArray, cmmlParam, 1);
            if (null != tempresult)
            {
                return tempresult;
            }
        }

        size = singleValueList.size();
        long[] singleValueArray;
        if (size > 0)
        {
            singleValueArray = new long[size];
            // 逐个分析数值
            tempresult = getLongValueFromString(singleValueArray, cmmlParam, singleValueList);
            if (null != tempresult)
            {
                return tempresult;
            }
            tempresult = checkValueInRange(definedRanges, singleValueArray, cmmlParam, 0);
            if (null != tempresult)
            {
                return tempresult;
            }
        }
        return null;
    }

    /*****************************************************************************
     * * 功能描述：单值参数检查
     ****************************************************************************/
    private static AnalyzeResult dealSingleValue(CmmlParam cmmlParam, String paramValue)
    {
        // 检查字符串是否为数字
        long[] filledArray = new long[1];
        // Parses the value and accepts it if it falls inside any defined interval, bounds
        // included. With the definition [0,10,20,30], the value 15 fails with 21012 because more
        // than one interval is defined. No defined intervals means any number passes.
        AnalyzeResult result = checkNumericString(paramValue, cmmlParam.getName(), filledArray);
        if (result != null) { return result; }

        long value = filledArray[0];
        long[] definedRanges = getDefinedRanges(cmmlParam);
        if (!isEmptyArray(definedRanges))
        {
            long rangeStart;
            long rangeEnd;
            for (int i = 0; i < definedRanges.length; i += 2)
            {
                rangeStart = definedRanges[i];
                rangeEnd = definedRanges[i + 1];
                if (value >= rangeStart && value <= rangeEnd) { return null; }
            }

            if (definedRanges.length == 2)
            {
                return ErrorResultUtilities.getOutOfValueRangeResult(21011, cmmlParam.getName(), definedRanges[0],
                        definedRanges[1]);
            }
            else
            {
                return ErrorResultUtilities.getOutOfValueRangeResult(21012, cmmlParam.getName(), definedRanges);
            }
        }
        return null;
    }

    /*****************************************************************************
     * * 功能描述：数组是否为null或长度为0
     ****************************************************************************/
    private static boolean isEmptyArray(Object array)
    {
        // Accepts an int[], long[], String[] or Object[] and gives true for null or zero length. A
        // null argument falls through to the final cast, which succeeds for null. An argument of
        // any other type fails that cast with a ClassCastException.
        if (array instanceof int[])
        {
            final int[] iarr = (int[]) array;
            return iarr == null || iarr.length == 0;
        }
        if (array instanceof long[])
        {
            final long[] larr = (long[]) array;
            return larr == null || larr.length == 0;
        }
        if (array instanceof String[])
        {
            final String[] sarr = (String[]) array;
            return sarr == null || sarr.length == 0;
        }
        final Object[] oarr = (Object[]) array;
        return oarr == null || oarr.length == 0;
    }

    /*****************************************************************************
     * * 功能描述：数值范围类型参数检查
     ****************************************************************************/
    private static AnalyzeResult checkArea(CmmlParam cmmlParam, String paramValue)
    {
        // A parameter that allows multiple values accepts lists and "&&" ranges; otherwise the
        // whole value must be one number.
        if (!checkParaValid(cmmlParam, paramValue)) { return null; }

        boolean isMultiValue = cmmlParam.isMultiValueSupportable();
        if (isMultiValue)
        {
            return dealMultiValue(cmmlParam, paramValue);
        }
        else
        {
            return dealSingleValue(cmmlParam, paramValue);
        }
    }

    /*****************************************************************************
     * * 功能描述：获得合法区间
     ****************************************************************************/
    private static long[] getDefinedRanges(CmmlParam cmmlParam)
    {
        // Reads the parameter's values as pairs of decimal bounds. An odd count or any unparsable
        // entry gives an empty array, which turns the range checks off. Pairs are stored low to
        // high and ordered by their low bound, so ["20","30","10","0"] becomes [0, 10, 20, 30].
        if (cmmlParam == null)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkArea(CmmlParam,String)", "cmmlParam is "
                    + cmmlParam);
            return new long[0];
        }

        // 取合法范围
        Object[] rangeArray = cmmlParam.getValues();
        if (rangeArray == null || rangeArray.length <= 0) { return new long[0]; }
        // 范围须成对出现
        if (rangeArray.length % 2 != 0)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkArea(CmmlParam,String)", "Illegal rangeArray length:"
                    + rangeArray.length);
            return new long[0];
        }

        long[] ranges = new long[rangeArray.length];
        try
        {
            long range;
            for (int i = 0; i < rangeArray.length; i++)
            {
                range = Long.valueOf((String) rangeArray[i]);
                ranges[i] = range;
            }
            sortRanges(ranges);
            return ranges;
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return new long[0];
        }
    }

    /*
     * 按区间起点升序比较
     */
    static class ArrayComparator implements Comparator<long[]>
    {
        /**
         * Orders range pairs by their first element. When the difference of two starts does not
         * fit in an int, the pairs are treated as equal after a trace rather than being ordered.
         */
        @Override
        public int compare(long[] o1, long[] o2)
        {
            long cmpResult = o1[0] - o2[0];
            if (cmpResult >= Integer.MIN_VALUE && cmpResult <= Integer.MAX_VALUE) { return (int) cmpResult; }
            DebugTracer.trace(4, "SyntaxAnalyer", "sortRanges(long[] ranges)", "cast error");
            return 0;
        }
    }

    /*
     * 对范围值进行调整，若最小值大于最大值则交换，比如1-0调整为0-1，并按起点排序
     */
    private static void sortRanges(long[] ranges)
    {
        // Leaves the array unchanged when it is empty or has an odd length. Otherwise each pair is
        // made low-to-high and the pairs are sorted by start and written back into the same array.
        if (isValidArray(ranges))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "sortRanges(long[])",
                    "para is null, length is ziro or not even");
            return;
        }

        // 映射为二维数组
        long[][] rangeArray = arrayTransform(ranges);

        // 排序函数排序
        Arrays.sort(rangeArray, new ArrayComparator());

        // 返回原数组
        long[] area;
        for (int i = 0; i < ranges.length; i += 2)
        {
            area = rangeArray[i / 2];
            ranges[i] = area[0];
            ranges[i + 1] = area[1];
        }
    }

    /**
     * 功能描述：将成对的一维范围数组转为二维数组，并调整每对的大小顺序
     */
    private static long[][] arrayTransform(long[] ranges)
    {
        // Swaps any reversed pair in the caller's array as well as building a two-element array
        // per pair, so sortRanges sees corrected bounds either way.
        long[][] rangeArray = new long[ranges.length / 2][];
        long start;
        long end;
        for (int i = 0; i < ranges.length; i += 2)
        {
            start = ranges[i];
            end = ranges[i + 1];
            if (start > end)
            {
                ranges[i] = end;
                ranges[i + 1] = start;
            }
            rangeArray[i / 2] = new long[]
            {
                ranges[i], ranges[i + 1]
            };
        }
        return rangeArray;
    }

    /**
     * 功能描述：数组为空或长度不为偶数时返回true
     */
    private static boolean isValidArray(long[] ranges)
    {
        // Returns true for an empty array or one with an odd length, the cases sortRanges refuses.
        return isEmptyArray(ranges) || (ranges.length % 2) != 0;
    }

    /**
     * <p>
     * 功能描述：字符串转换为数字
     * <p>
     * @param numericString
     * @param paramName
     * @param filledArray (OUT)
     * @return
     */
    private static AnalyzeResult checkNumericString(String numericString, String paramName, long[] filledArray)
    {
        // Reads an H' prefix as hexadecimal and an O' prefix as octal, in either case; anything
        // else is decimal. A '-' may follow the prefix, so "H'-1F" gives -31. A value that is only
        // a prefix, such as "H'", gives 21009. On success the number is written to filledArray[0].
        if (StringUtils.isEmpty(numericString))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkNumericString(String,String,long[])",
                    "paramValue is null or empty.");
            return ErrorResultUtilities.getInvalidParamValueResult(21009, paramName);
        }

        int inputType = 10;
        int contentStartIndex = 0;
        boolean isNegative = false;

        // 判断输入类型：以 H' 起始为16进制，以 O' 起始为8进制，其余为10进制
        if (StringUtils.startsWithIgnoreCase(numericString, "H\'"))
        {
            // 16进制
            inputType = 16;
            contentStartIndex = 2;
        }
        else if (StringUtils.startsWithIgnoreCase(numericString, "O\'"))
        {
            // 8进制
            inputType = 8;
            contentStartIndex = 2;
        }
        // 检测是否存在非法字符
        if (numericString.length() > contentStartIndex)
        {
            if (numericString.charAt(contentStartIndex) == '-')
            {
                // 去除负号进行数字确认
                isNegative = true;
                contentStartIndex++;
            }

            // 检查输入内容是否为相应进制格式
            return dealNumericString(isNegative, inputType, contentStartIndex, numericString, paramName, filledArray);
        }
        else
        {
            return ErrorResultUtilities.getInvalidParamValueResult(21009, paramName);
        }
    }

    /**
     * <p>
     * 功能描述：按进制校验并转换数字串，结果写入filledArray[0]
     * <p>
     */
    private static AnalyzeResult dealNumericString(boolean isNegative, int inputType, int contentStartIndex,
            String numericString, String paramName, long[] filledArray)
    {
        // Every character after the prefix and sign must belong to the chosen base; then
        // Long.valueOf converts it. A number outside the long range makes Long.valueOf throw, and
        // that is reported as 21009.
        int invalidCharPos = indexOfInvalidChar(numericString, contentStartIndex, numericString.length(), inputType);
        if (invalidCharPos >= 0) { return ErrorResultUtilities.getInvalidParamValueResult(21009, paramName); }

        // 数字转换为long值
        long value;
        try
        {
            String valueStr = numericString.substring(contentStartIndex);
            if (isNegative)
            {
                // Putting the sign back before parsing lets the smallest long value parse; parsing
                // the digits first and negating would overflow.
                valueStr = '-' + valueStr;
            }
            value = Long.valueOf(valueStr, inputType);

        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return ErrorResultUtilities.getInvalidParamValueResult(21009, paramName);
        }

        if (filledArray != null && filledArray.length > 0)
        {
            filledArray[0] = value;
        }

        return null;
    }

    /**
     * <p>
     * 功能描述：输入检查
     * <p>
     */
    private static boolean checkParaValidForIndexOfInvalidChar(String value, int start, int end)
    {
        // When this returns false, indexOfInvalidChar reports -1, meaning no invalid character,
        // and the text is left to Long.valueOf, which refuses an empty digit string.
        if (StringUtils.isEmpty(value))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "indexOfInvalidChar(String,int,int,int)",
                    "value is null or empty.");
            return false;
        }

        if (start > end || start < 0 || end < 0)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "indexOfInvalidChar(String,int,int,int)",
                    "Invalid parameters," + "value is " + value + ",start is " + start + ",end is " + end);
            return false;
        }
        return true;
    }

    /**
     * 功能描述：查找第一个非10进制字符
     */
    private static int dealDECType(String value, int start, int end)
    {
        // Only 0 to 9 are accepted, so a '+' or a space in a decimal value is found as invalid.
        char tempChar;
        for (int i = start; i < end; i++)
        {
            tempChar = value.charAt(i);
            if (tempChar < '0' || tempChar > '9')
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * 功能描述：查找第一个非16进制字符
     */
    private static int dealHexType(String value, int start, int end)
    {
        // Uses isHexChar, so both upper-case and lower-case letters pass.
        char tempChar;
        for (int i = start; i < end; i++)
        {
            tempChar = value.charAt(i);
            if (!isHexChar(tempChar))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * 功能描述：查找第一个非8进制字符
     */
    private static int dealOctType(String value, int start, int end)
    {
        // 8 and 9 are invalid in octal and are reported here.
        char ch;
        // 8进制有效字符为[0-7]
        for (int i = start; i < end; i++)
        {
            ch = value.charAt(i);
            if (ch < '0' || ch > '7')
            {
                return i;
            }
        }
        return -1;
    }

    /*****************************************************************************
     * 功能描述：查找某种进制格式串当中包含的非法字符，并返回该字符位置的索引
     ****************************************************************************/
    private static int indexOfInvalidChar(String value, int start, int end, int contentType)
    {
        // Returns the index of the first character not valid in the given base, or -1 when all are
        // valid; an unknown base is traced and also gives -1.
        if (!checkParaValidForIndexOfInvalidChar(value, start, end)) { return -1; }

        // 10进制
        if (contentType == 10)
        {
            return dealDECType(value, start, end);
        }
        // 16进制
        else if (contentType == 16)
        {
            return dealHexType(value, start, end);
        }
        else if (contentType == 8)
        {
            return dealOctType(value, start, end);
        }
        else
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "indexOfInvalidChar(String,int,int,int)",
                    "Invalid contentType " + contentType);
        }
        return -1;
    }

    /**
     * 判断enumString是否为参数定义的枚举名或枚举值
     * @param cmmlParam - CmmlParam
     * @param enumString - String
     * @return boolean
     */
    private static boolean isEnumNameOrValue(CmmlParam cmmlParam, String enumString)
    {
        // Same check without recording the matched name.
        return isEnumNameOrValue(cmmlParam, enumString, null);
    }

    /**
     * 判断enumString是否为参数定义的枚举名或枚举值，匹配时将枚举名写入nameBuffer
     * @param cmmlParam - CmmlParam
     * @param enumString - String
     * @return boolean
     */
    private static boolean isEnumNameOrValue(CmmlParam cmmlParam, String enumString, StringBuffer nameBuffer)
    {
        // The parameter's table maps enum value strings to enum names. A null parameter, an empty
        // string or an empty table gives false. When nameBuffer is not null, the matched name is
        // appended to it, which is how dealEnumAsSelectPara turns a number into a name.
        if (cmmlParam == null || StringUtils.isEmpty(enumString))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "isEnumNameOrValue(CmmlParam,String)",
                    "Valid parameters," + "cmmlParam is" + cmmlParam + ",enumString is " + enumString);
            return false;
        }

        Hashtable<String, String> valueNamePairTable = cmmlParam.getEnumeValueNames();
        if (valueNamePairTable == null || valueNamePairTable.size() == 0)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "isEnumNameOrValue(CmmlParam,String)",
                    "nameValuePairTable is null or size is 0.");
            return false;
        }

        Collection<String> enumNameCollection = valueNamePairTable.values();
        if (enumNameCollection == null)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "isEnumNameOrValue(CmmlParam,String)",
                    "There is no Enum value.");
            return false;
        }

        return dealHasEnumName(valueNamePairTable, enumNameCollection, enumString, nameBuffer);
    }

    /**
     * 先按枚举名匹配，再按整数枚举值匹配
     */
    private static boolean dealHasEnumName(Hashtable<String, String> valueNamePairTable,
                                                    Collection<String> enumNameCollection, String enumString,
                                                    StringBuffer nameBuffer)
    {
        // 检测是否是枚举名字
        Iterator<String> nameIt = enumNameCollection.iterator();
        // Names are tried first, case-insensitively, and the defined spelling is appended on a
        // match. Otherwise the text is normalised through Integer, so "007" becomes "7", and
        // compared with the value keys. Text that is neither a name nor an integer gives false.
        String enumName;
        while (nameIt.hasNext())
        {
            enumName = nameIt.next();
            if (enumString.equalsIgnoreCase(enumName))
            {
                if (nameBuffer != null)
                {
                    nameBuffer.append(enumName);
                }
                return true;
            }
        }

        try
        {
            enumString = Integer.valueOf(enumString).toString();
        }
        catch (Exception e)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "isEnumNameOrValue(CmmlParam,String)", "enumString"
                    + " is " + enumString);
            return false;
        }

        Map.Entry<String, String> keyValue;
        Iterator<Map.Entry<String, String>> keyValueIterator = valueNamePairTable.entrySet().iterator();
        while (keyValueIterator.hasNext())
        {
            keyValue = keyValueIterator.next();
            if (enumString.equalsIgnoreCase(keyValue.getKey()))
            {
                if (nameBuffer != null)
                {
                    nameBuffer.append(keyValue.getValue());
                }
                return true;
            }
        }
        return false;
    }

    /*****************************************************************************
     * 功能描述：将"名字~值"形式的枚举定义按空格分解，括号中的内容跳过
     ****************************************************************************/
    private static void parseEnumContent(String enumContent, Map<String, Long> nameValueMap)
    {
        // Splits an enum definition such as "ON~1(enable) OFF~0" into "ON~1" and "OFF~0". A space
        // outside brackets ends a section, and a '(' at depth 0 ends the section before it.
        // Bracketed text is skipped with a depth count, and a ')' with no open bracket is traced
        // and ignored.
        int enumStartPos = 0;
        int leftBraCount = 0;
        int lastSplitEndPos = -1;

        char tempChar = 0;
        int length = enumContent.length();
        for (int i = 0; i < length; i++)
        {
            tempChar = enumContent.charAt(i);
            if (tempChar == '(')
            {
                if (leftBraCount == 0)
                {
                    lastSplitEndPos = i;

                    // 将当前'('之前的数据给解析调用
                    parseEnumSection(enumContent, enumStartPos, i, nameValueMap);
                }

                leftBraCount++;
                continue;
            }

            if (tempChar == ')')
            {
                if (leftBraCount == 0)
                {
                    DebugTracer.trace(4, "AnalyzeUtilities", "parseEnumContent(String,Map)", "Char at " + i
                            + " is ')'," + "but there is not '(' before, enumCotent is " + enumContent);
                    continue;
                }
                leftBraCount--;
                continue;
            }

            enumStartPos = dealBlankCharOrLastChar(leftBraCount, tempChar, lastSplitEndPos, enumStartPos, i,
                    enumContent, nameValueMap);
        }
    }

    /**
     * <p>
     * 功能描述：处理括号外的空格及最后一个字符，返回下一段的起始位置
     * <p>
     */
    private static int dealBlankCharOrLastChar(int leftBraCount, char tempChar, int lastSplitEndPos, int enumStartPos,
            int i, String enumContent, Map<String, Long> nameValueMap)
    {
        // 无左括号出现情况下出现空格分割枚举定义
        if (leftBraCount == 0 && ' ' == tempChar)
        {
            // lastSplitEndPos < enumStartPos stops a section that was already parsed at a '(' from
            // being parsed again when the next space or the end arrives. The last character
            // flushes any section still pending.
            if (lastSplitEndPos < enumStartPos && enumStartPos != i)
            {
                // 中间有段没有解析则给解析调用解析
                parseEnumSection(enumContent, enumStartPos, i, nameValueMap);
            }

            // 调整下一段起始点
            if (i != enumContent.length() - 1)
            {
                enumStartPos = i + 1;
            }
        }

        // 最后结尾处存在未解析的段时要进行处理
        if (i == enumContent.length() - 1)
        {
            if (lastSplitEndPos < enumStartPos)
            {
                parseEnumSection(enumContent, enumStartPos, enumContent.length(), nameValueMap);
            }
        }
        return enumStartPos;
    }

    /*****************************************************************************
     * 功能描述：输入检查
     ****************************************************************************/
    private static boolean checkParasForParseEnumSection(String enumContent, int startPos, int endPos,
            Map<String, Long> nameValueMap)
    {
        // A section shorter than 3 characters cannot hold even "a~1", so it is refused along with
        // out-of-range indexes.
        if (enumContent == null || nameValueMap == null || endPos - startPos < 3 || startPos < 0
                || endPos > enumContent.length())
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "parseEnumSection(String,int,int,Map)",
                    "Illegal parameters," + "enumContent is " + enumContent + ",startPos is " + startPos + ",endPos is "
                            + endPos + ",nameValueMap is " + nameValueMap);
            return false;
        }
        return true;
    }

    /*****************************************************************************
     * 功能描述：解析一段"名字~值"定义并放入nameValueMap
     ****************************************************************************/
    private static void parseEnumSection(String enumContent, int startPos, int endPos, Map<String, Long> nameValueMap)
    {
        // Splits the section at its last '~', so "A~B~2" gives the name "A~B" and the value 2. The
        // name is trimmed and upper-cased and the value must parse as a Long. A section that fails
        // any step is traced and dropped, and when a name repeats the first value is kept.
        if (!checkParasForParseEnumSection(enumContent, startPos, endPos, nameValueMap)) { return; }
        String enumDefine = enumContent.substring(startPos, endPos).trim();
        if (enumDefine.length() < 3)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "parseEnumSection(String,int,int,Map)",
                    "The length of enumDefine is smaller than 3," + "enumDefine is " + enumDefine);
            return;
        }

        // 若存在多个~，将最后一个作为划分点
        int splitIndex = enumDefine.lastIndexOf('~');
        if (isInvalidPos(splitIndex, 0, enumDefine.length() - 1))
        // ~不存在或者为首尾元素
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "parseEnumSection(String,int,int,Map)",
                    "EnumDefine is illegal," + "it's value is " + enumDefine);
            return;
        }

        // 名字和值均需去除首尾空格
        String[] nameValueArray = new String[2];
        nameValueArray[0] = enumDefine.substring(0, splitIndex);
        nameValueArray[1] = enumDefine.substring(splitIndex + 1);
        String enumName = nameValueArray[0].trim();
        if (enumName.length() == 0)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "parseEnumSection(String,int,int,Map)",
                    "The length of enumName is 0.");
            return;
        }

        String enumValue = nameValueArray[1].trim();
        if (enumValue.length() == 0)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "parseEnumSection(String,int,int,Map)",
                    "The length of enumValue is 0.");
            return;
        }

        Long value;
        try
        {
            value = Long.valueOf(enumValue);
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return;
        }

        enumName = enumName.toUpperCase();
        if (nameValueMap.containsKey(enumName))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "parseEnumSection(String,int,int,Map)",
                    "nameValueMap has contains '" + enumName + "'," + "which value is " + nameValueMap.get(enumName));
            return;
        }
        nameValueMap.put(enumName, value);
    }

    /*****************************************************************************
     * 功能描述：str是否以字符c开头并结尾
     ****************************************************************************/
    private static boolean isSurroundWith(String str, char c)
    {
        // Expects a non-empty string; callers check the length first.
        return str.charAt(0) == c && str.charAt(str.length() - 1) == c;
    }

    /*****************************************************************************
     * 功能描述：若Pos为invalidPos组中任意一个值，则返回true，否则返回false
     ****************************************************************************/
    private static boolean isInvalidPos(int pos, int... invalids)
    {
        // True when pos equals any of the listed values; callers pass -1 for not found and 0 or
        // the last index for a separator at an end.
        for (int invalid : invalids)
            if (pos == invalid) { return true; }

        return false;
    }

    /*****************************************************************************
     * 功能描述：按参数索引获取参数
     ****************************************************************************/
    private static CmmlParam getParam(Cmml mml, int paramIndex)
    {
        // Finds a parameter by its index field through the command's getCount and getValue
        // accessors rather than its array; any exception during the scan gives null.
        if (mml == null)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getParam(Cmml,int)", "mml is " + mml + ",and paramIdx is "
                    + paramIndex);
            return null;
        }

        try
        {
            CmmlParam param = null;
            int count = mml.getCount();
            for (int i = 0; i < count; i++)
            {
                // 获取某一参数
                param = (CmmlParam) mml.getValue(i);
                if (param == null)
                {
                    DebugTracer.trace(4, "AnalyzeUtilities", "getParam(Cmml,int)", "mml is " + mml
                            + ",and paramIdx is " + paramIndex);
                    continue;
                }

                if (paramIndex == param.getnIdx()) { return param; }
            }
            return null;
        }
        catch (Exception ex)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "getParam(Cmml,int)", "Exception occur when getParam.");
            return null;
        }
    }

    /**
     * Parses one part definition of a complex parameter and then checks one input section against
     * it. setDefinedString must be called first and resets the state, so one instance can be
     * reused for every part. A definition reads label, then an optional bracketed remark, then an
     * optional default(...), then either brace intervals such as {1~9} or enum pairs such as ON~1
     * OFF~0.
     */
    private static class ComplexChildPart
    {
        /**
         * True after parsing an interval definition; checkInputString then compares the input with
         * areaList.
         */
        private boolean areaType = false;

        /**
         * True after parsing an enum definition; checkInputString then looks the input up in
         * nameValueMap.
         */
        private boolean enumType = false;

        /**
         * Upper-cased enum names mapped to their values; created on the first enum definition and
         * cleared rather than replaced afterwards.
         */
        private Map<String, Long> nameValueMap = null;

        /**
         * Interval bounds in low/high pairs: Strings while being collected, then Long after
         * convertAreaList.
         */
        private List<Object> areaList = new ArrayList<Object>();

        /**
         * Parse cursor into the definition string, shared by the setString helpers that run in
         * sequence.
         */
        private int pos = 0;

        /**
         * The definition text left after the label, remark and default have been skipped.
         */
        private String content = null;

        /**
         * Resets first so nothing from the previous part survives, then refuses a blank
         * definition.
         */
        public boolean setDefinedString(String defineString)
        {
            reset();
            if (defineString == null || defineString.length() <= 0 || (defineString = defineString.trim()).length() <= 0)
            {
                DebugTracer.trace(4, "AnalyzeUtilities", "setDefineString(String)",
                        "Illegal parameter，defineString is " + defineString);
                return false;
            }
            return setString(defineString);
        }

        /*****************************************************************************
         * 功能描述：定位第一个空格后的首个非空字符
         ****************************************************************************/
        private boolean initFirstNonSpaceCharIndex(String defineString)
        {
            // The label is everything before the first space and there must be more text after it:
            // "YEAR {2000~2099}" leaves pos at '{'. No space, a space only at the end, or only
            // spaces after it fails and resets.
            pos = defineString.indexOf(' ');
            if (isInvalidPos(pos, -1, defineString.length() - 1))
            // ' '不存在,或存在但为尾
            {
                reset();

                DebugTracer.trace(4, "ComplexChildPart", "setDefinedString(String)", "defineString is "
                        + defineString);

                return false;
            }
            pos = firstNonSpaceCharIndex(defineString, pos + 1);
            if (pos < 0)
            // ' '右部分，至少存在一个非空字符
            {
                reset();

                DebugTracer.trace(4, "ComplexChildPart", "setDefinedString(String)", "defineString is "
                        + defineString + "," + "pos is " + pos);
                return false;
            }
            return true;
        }

        /*****************************************************************************
         * 功能描述：跳过括号中的参数描述
         ****************************************************************************/
        private boolean getParaDesIndex(String defineString)
        {
            // A remark in brackets after the label is skipped up to the first ") ", and some text
            // must follow, so "Y (year) {1~9}" leaves pos at '{'. Without ") " or with nothing
            // after it the definition fails.
            if (defineString.charAt(pos) == '(')
            {
                pos = defineString.indexOf(") ", pos);
                if (pos < 0)
                // paraDes左右划定括号
                {
                    reset();

                    DebugTracer.trace(4, "ComplexChildPart", "setDefinedString(String)", "defineString is "
                            + defineString + "," + "pos is " + pos);

                    return false;
                }
                else if (pos + 2 > defineString.length() - 1)
                // ) 后空一个空格且存在有效内容
                {
                    reset();
                    return false;
                }
                // 从)后面的空格开始，跳过空格
                pos += 2;
            }
            return true;
        }

        /*****************************************************************************
         * 功能描述：取出定义内容，跳过default(...)部分
         ****************************************************************************/
        private boolean getContentString(String defineString)
        {
            // 从有效位置至末尾，获得定义部分
            content = defineString.substring(pos).trim();
            // 存在default定义时跳过
            if (content.startsWith("default("))
            {
                // A default(...) clause is skipped the same way as the remark, up to the first ")
                // ", and must be followed by content.
                pos = content.indexOf(") ");
                if (pos + 2 > content.length() - 1)
                // ) 后空一个空格且存在有效内容
                {
                    reset();

                    return false;
                }
                // 从)后面的空格开始，跳过空格,取出值部分
                pos += 2;
                // 从有效值开始至最后
                content = content.substring(pos).trim();
            }

            if (content.length() == 0)
            {
                reset();

                DebugTracer.trace(4, "ComplexChildPart", "setDefinedString(String)", "defineString is "
                        + defineString);
                return false;
            }
            return true;
        }

        /*****************************************************************************
         * 功能描述：范围类型定义的基本检查
         ****************************************************************************/
        private boolean checkAreaTypeParaValid()
        {
            // An interval definition must be at least 3 characters and end with '}', the smallest
            // being "{1}".
            if (content.length() < 3)
            // 最小合法长度为3
            {
                reset();

                DebugTracer.trace(4, "AnalyzeUtilities", "setDefineString(String)",
                        "Illegal content length," + "Content is " + content);
                return false;
            }
            // 必须以"}"结尾
            if (content.charAt(content.length() - 1) != '}')
            {
                reset();

                DebugTracer.trace(4, "AnalyzeUtilities", "setDefineString(String)",
                        "Content not end with '}'," + "content is " + content);
                return false;
            }
            return true;
        }

        /*****************************************************************************
         * 功能描述：取出各区间定义
         ****************************************************************************/
        private String[] getAreas()
        {
            // 区间分割(以字符','为分割符)
            String[] areas;

            // 取出非空字符位置
            int firstNonSpaceChar = firstNonSpaceCharIndex(content, 1);
            // Looks for a second '{' after the first character. When found, as in "{ {1~3},{5} }",
            // the outer braces are removed and the rest split at commas into "{1~3}" and "{5}";
            // otherwise the whole content is one interval such as "{1~3}".
            if (content.charAt(firstNonSpaceChar) == '{')
            {
                // 去除外层括号
                content = content.substring(firstNonSpaceChar, content.length() - 1).trim();
                areas = content.split(",");
            }
            else
            {
                areas = new String[] { content };
            }

            // 若合法的值个数为0，则认为整个定义不合法
            if (isEmptyArray(areas))
            {
                reset();

                DebugTracer.trace(4, "AnalyzeUtilities", "setDefineString(String)", "areas is null or 0 length.");

                return null;
            }
            return areas;
        }

        /*****************************************************************************
         * 功能描述：{}不存在或不合法时返回true
         ****************************************************************************/
        private boolean isStringValid(String areaStr)
        {
            // True when the interval text is shorter than 3 characters or lacks its braces; such
            // entries are skipped.
            return areaStr.length() < 3 // 最小合法串为"{1}"
                    || (areaStr.charAt(0) != '{') || (areaStr.charAt(areaStr.length() - 1) != '}');
        }

        /*****************************************************************************
         * 功能描述：将区间定义成对放入areaList
         ****************************************************************************/
        private void genAreaList(String[] areas)
        {
            // "{1~3}" adds "1" and "3"; "{5}" adds "5" twice so every entry is a pair. Malformed
            // entries, empty braces and a '~' at either end are skipped without failing the
            // definition.
            int splitIndex;
            for (int i = 0; i < areas.length; i++)
            {
                // 内部形如{1~3} {3}存在差异
                String areaStr = areas[i].trim();

                // {}不存在或不合法
                if (isStringValid(areaStr))
                {
                    continue;
                }

                // 去除{}中的内容
                areaStr = areaStr.substring(1, areaStr.length() - 1).trim();

                // 内容为空则跳过
                if (areaStr.length() == 0)
                {
                    continue;
                }

                // 判断是否存在区间定义
                splitIndex = areaStr.indexOf('~');

                if (splitIndex > -1)
                {
                    if (isInvalidPos(splitIndex, 0, areaStr.length() - 1))
                    {
                        // ~为首尾元素视做不合法
                        continue;
                    }

                    // 范围定义
                    String min = areaStr.substring(0, splitIndex).trim();
                    String max = areaStr.substring(splitIndex + 1).trim();
                    areaList.add(min);
                    areaList.add(max);
                }
                else
                {
                    // 数值定义
                    areaList.add(areaStr);
                    areaList.add(areaStr);
                }
            }
        }

        /*****************************************************************************
         * 功能描述：将areaList中的字符串转为Long
         ****************************************************************************/
        private void convertAreaList()
        {
            // 最小值，最大值成对
            int size = areaList.size();
            // Replaces each String bound with a Long; a non-numeric bound throws, and
            // setStringOfAreaType turns that into a failed definition.
            Long minValue;
            Long maxValue;
            for (int i = 0; i < size; i += 2)
            {
                minValue = Long.valueOf((String) areaList.get(i));
                maxValue = Long.valueOf((String) areaList.get(i + 1));
                areaList.set(i, minValue);
                areaList.set(i + 1, maxValue);
            }
        }

        /*****************************************************************************
         * 功能描述：解析范围类型定义
         ****************************************************************************/
        private boolean setStringOfAreaType()
        {
            // Fails and resets when the braces are wrong, when no interval survives genAreaList,
            // or when a bound is not a number.
            if (!checkAreaTypeParaValid())
            { return false; }

            String[] areas = getAreas();
            if (null == areas) { return false; }

            genAreaList(areas);

            if (areaList.isEmpty()) { return false; }

            try
            {
                convertAreaList();
            }
            catch (Exception e)
            {
                reset();

                DebugTracer.trace(e);

                return false;
            }

            // Clearing the enum flag and map makes sure only the interval rules apply to this
            // part.
            enumType = false;

            if (nameValueMap != null)
            {
                nameValueMap.clear();
            }
            return true;
        }

        /*****************************************************************************
         * 功能描述：解析枚举类型定义
         ****************************************************************************/
        private boolean setStringOfEnumType()
        {
            // The enum map is reused when it exists. Sections that do not parse are dropped, so
            // this can return true with an empty map, in which case dealEnumType refuses every
            // input.
            if (content.length() < 3)
            // 最小合法长度为3
            {
                reset();

                DebugTracer.trace(4, "AnalyzeUtilities", "setDefineString(String)",
                        "Illegal content length," + "Content is " + content);
                return false;
            }
            if (nameValueMap != null)
            {
                nameValueMap.clear();
            }
            else
            {
                nameValueMap = new HashMap<String, Long>();
            }

            parseEnumContent(content, nameValueMap);

            areaType = false;
            return true;
        }

        /*****************************************************************************
         * 功能描述：解析一段定义，以'{'开头为范围类型，否则为枚举类型
         ****************************************************************************/
        private boolean setString(String defineString)
        {
            // 取出首个参数描述开始索引
            if (!initFirstNonSpaceCharIndex(defineString))
            { return false; }

            // 跳过参数描述
            if (!getParaDesIndex(defineString))
            { return false; }

            // 从有效位置至末尾，获得定义部分
            if (!getContentString(defineString))
            { return false; }

            // Content starting with '{' is an interval list; anything else is parsed as enum
            // pairs.
            if (content.charAt(0) == '{')
            {
                areaType = true;
            }
            else
                enumType = true;

            if (areaType) { return setStringOfAreaType(); }

            return setStringOfEnumType();
        }

        public boolean isArea()
        {
            return areaType;
        }

        public boolean isEnum()
        {
            return enumType;
        }

        /*****************************************************************************
         * 功能描述：输入值需落在某一区间内
         ****************************************************************************/
        private AnalyzeResult dealAreaType(String inputPartString, CmmlParam cmmlParam)
        {
            // The input must be a whole number inside one of the intervals, bounds included, for
            // example 5 with "{1~3},{5}". Failures report the parameter name in lower case.
            long value;
            try
            {
                value = Long.valueOf(inputPartString).longValue();
            }
            catch (Exception e)
            {
                DebugTracer.trace(e);
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName().toLowerCase());
            }
            int size = areaList.size();
            long minValue;
            long maxValue;
            for (int i = 0; i < size; i += 2)
            {
                minValue = Long.valueOf(areaList.get(i).toString()).longValue();
                maxValue = Long.valueOf(areaList.get(i + 1).toString()).longValue();
                // 在合法区域范围内则通过
                if ((value >= minValue) && (value <= maxValue)) { return null; }
            }
            return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName().toLowerCase());
        }

        /*****************************************************************************
         * 功能描述：输入值需为枚举名或枚举值
         ****************************************************************************/
        private AnalyzeResult dealEnumType(String inputPartString, CmmlParam cmmlParam)
        {
            // The input is upper-cased to match the stored names, so "on" matches ON. Otherwise it
            // is parsed as a Long and compared with the stored values, so "1" matches ON~1.
            // Anything else gives 21009.
            Long enumValue;
            // 消除大小写带来的影响
            inputPartString = inputPartString.toUpperCase();
            if (nameValueMap != null)
            {
                // 直接看是否是枚举名字
                if (nameValueMap.containsKey(inputPartString)) { return null; }

                try
                {
                    enumValue = Long.valueOf(inputPartString);
                }
                catch (Exception e)
                {
                    DebugTracer.trace(4, "ComplexPart", "checkInputPart(String)",
                            "inputPartString is not a valid enum name or value,"
                                    + "it's value is " + inputPartString);
                    return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
                }

                // 看看是否是枚举值
                if (nameValueMap.containsValue(enumValue)) { return null; }

                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }
            else
            {
                DebugTracer.trace(4, "ComplexPart", "checkInputPart(String)", "inameValueMap is null");
                return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
            }
        }

        /*****************************************************************************
         * 功能描述：按当前定义检查输入段
         ****************************************************************************/
        public AnalyzeResult checkInputString(String inputPartString, CmmlParam cmmlParam)
        {
            // An empty input or null parameter is accepted with null, as is a part whose
            // definition set neither flag.
            if (StringUtils.isEmpty(inputPartString) || cmmlParam == null)
            {
                DebugTracer.trace(4, "AnalyzeUtilities", "checkInputString(String,CmmlParam)",
                        "Illegal parameters," + "inputPartString is " + inputPartString + ",cmmlParam is " + cmmlParam);
                return null;
            }

            if (areaType)
            {
                return dealAreaType(inputPartString, cmmlParam);
            }

            if (enumType) { return dealEnumType(inputPartString, cmmlParam); }

            DebugTracer.trace(4, "ComplexPart", "checkInputPart(String)", "isArea and isEnum is false.");
            return null;
        }

        /**
         * Clears the flags, intervals and enum entries but keeps the map object for reuse; pos and
         * content are overwritten by the next parse.
         */
        private void reset()
        {
            areaType = false;
            enumType = false;
            areaList.clear();
            if (nameValueMap != null)
            {
                nameValueMap.clear();
            }
        }
    }
}
