/*
 * Checks operator command input against command definitions. checkBaseFormat checks the overall
 * shape of a command line and returns its colon position. splitParamString splits a parameter part
 * into a map of upper-cased names to values. checkParameters checks that map against a Cmml's
 * parameters and child-select branches, and checkParameter checks one value by its input type. The
 * AnalyzeResult checks return null when they find nothing wrong and otherwise the first error
 * built by ErrorResultUtilities; checkParamSequence removes each name from the caller's map as it
 * goes, so names still left after the main display walk are reported as errors. splitParamString
 * and the command-list parser keep their cursor in static fields that they reset on entry, so one
 * such parse must finish before another starts.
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
 * Every method of this class is static and the private constructor below prevents instances; the
 * nested ComplexChildPart is the only type that carries instance state.
 */
public final class AnalyzeUtilities
{
    /**
     * Part of the splitParamString cursor: true while the scan is between an opening double quote
     * and the unescaped quote that closes it, so commas and equals signs inside quotes neither end
     * a section nor mark a name.
     */
    private static boolean isInDQuo=false;
    /**
     * Index where the current NAME=VALUE section begins; splitParamString moves it to one past
     * each comma that closes a section.
     */
    private static int sectionStart=0;;
    /**
     * Exclusive end of the current section: the index of the closing comma, or endPos when the
     * section runs to the end of the parameter part.
     */
    private static int sectionEnd=0;
    /**
     * Position of the last '=' seen outside quotes. It is not cleared between sections, so
     * getResult(String,Map) compares it with sectionStart to tell whether the current section has
     * its own '='.
     */
    private static int equPos=-1;
    /**
     * Error code raised while scanning: dealDoubleQuo sets 21004 and getpValue sets 21000 or
     * 21001. Only dealExistEqualMark reads it, and splitParamString sets it back to 0 at the start
     * of each call.
     */
    private static int errorCode=0;

    /**
     * Part of the getCmdList cursor: true between the opening quote of a command name and the
     * quote that closes it.
     */
    private static boolean isInDoubleQuo=false;
    /**
     * Index of the opening quote of the command being read, so the whole quoted command, quotes
     * included, can be cut out when its closing quote arrives.
     */
    private static int startPosition=0;
    /**
     * True when an '&' has been seen since the last command, or at the start of the value. An
     * opening quote is only accepted while it is true, and a second '&' is rejected while it is
     * still true.
     */
    private static boolean hasAndBeforeDoubleQuo=true;

    /**
     * Input types routed to check2Para. checkParameter tests this list first, so a type listed in
     * both lists would only ever reach check2Para.
     */
    private static List<Integer> lessParaList=init2ParaList();
    /**
     * Input types routed to check3orMorePara; these checkers also receive the Cmmlset because some
     * of them verify command names against it.
     */
    private static List<Integer> moreParaList=init3orMoreParaList();

    /**
     * Pattern for a double-quoted dotted decimal address, with each numeric group limited to
     * 0..255 by its alternatives. checkIPV4 applies it with String.matches, so the whole value,
     * quotes included, must match.
     */
    private static String ipv4Regex="^\"((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(|25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\"$";

    private AnalyzeUtilities(){};

    /**
     * 检查用户输入的参数值是否合法
     * 如果返回值为空，表示用户输入的参数值合法
     */
    public static AnalyzeResult checkParameter(Cmmlset mmlset,CmmlParam cmmlParam,String paramValue)
    {
        // A null command set, a null parameter or an empty value is logged and treated as no error
        // (null), not as a failure, so callers must not read null as proof that the value was
        // checked.
        if(isInvalidParamete(mmlset,cmmlParam,paramValue))
        {
            return null;
        }
        // The input type selects the checker. For example, type 11 goes to checkArea through
        // check2Para, and type 4 goes to dealMultiEnum through check3orMorePara.
        int paramType=cmmlParam.getnInputType();
        if(lessParaList.contains(paramType))
        {
            return check2Para(paramType,cmmlParam,paramValue);
        }
        if(moreParaList.contains(paramType))
        {
            return check3orMorePara(paramType,cmmlParam,paramValue,mmlset);
        }
        // A type found in neither list is logged and the value passes unchecked.
        DebugTracer.trace(4,"AnalyzeUtities","checkParameter(Cmmlset,CmmlParam,String)",
                          "Illegal paramType,it's value is"+paramType);
        return null;
    }
    /**
     * 检查3种及以上输入类型的参数
     */
    public static AnalyzeResult check3orMorePara(int paramType,CmmlParam cmmlParam,String paramValue,Cmmlset mmlset)
    {
         // Types 3 and 4 choose between enum checking and command-list checking through
         // dealSingleEnum and dealMultiEnum. Type 2 follows the parameter's cmd-list flag as a
         // single choice, and type 9 is always checked as a plain quoted string, even when the
         // flag is set.
         switch(paramType)
         {
             case 2:
                 return checkString(mmlset,cmmlParam,paramValue,cmmlParam.isCmdListSign(),false);
             case 3:
                 return dealSingleEnum(mmlset,cmmlParam,paramValue);
             case 4:
                 return dealMultiEnum(mmlset,cmmlParam,paramValue);
             case 6:
                 return checkByte(cmmlParam,paramValue);
             case 9:
                 return checkString(mmlset,cmmlParam,paramValue,false,false);
             default:
                 return null;
         }
    }
    /**
     * 检查两种简单的输入类型的参数
     * @param paramType int
     * @param cmmlParam CmmlParam
     * @param paramValue String
     * @return AnalyzeResult
     */
    public static AnalyzeResult check2Para(int paramType,CmmlParam cmmlParam,String paramValue)
    {
        // Types 1 and 11 share checkArea, 5 and 14 share checkArbitrariness, and 10 and 13 share
        // checkComplex, so a change to one of those checkers affects both types of its pair. Any
        // unlisted type returns null.
        switch(paramType)
        {
            case 1 :
            case 11:
                return checkArea(cmmlParam,paramValue);
            case 5 :
            case 14:
                return checkArbitrariness(cmmlParam,paramValue);
            case 7 :
                return checkBCD(cmmlParam,paramValue);
            case 10:
            case 13:
                return checkComplex(cmmlParam,paramValue);
            case 8 :
                return checkIPV4(cmmlParam,paramValue);
            case 12:
                return checkIPV6(cmmlParam,paramValue);
            default:
                return null;
        }

    }
    /**
     * 初始化两种简单参数类型List
     * @return List
     */
    private static List<Integer> init2ParaList()
    {
        // Must hold exactly the case labels of check2Para; a type added to the switch but not to
        // this list is never routed there by checkParameter.
        List<Integer>list=new ArrayList<Integer>();
        list.add(Integer.valueOf(1));
        list.add(Integer.valueOf(11));
        list.add(Integer.valueOf(7));
        list.add(Integer.valueOf(10));
        list.add(Integer.valueOf(13));
        list.add(Integer.valueOf(8));
        list.add(Integer.valueOf(12));
        list.add(Integer.valueOf(5));
        list.add(Integer.valueOf(14));
        return list;
    }
    /**
     * 初始化3种及以上参数类型List
     * @return List<Integer>
     */
    private static List<Integer> init3orMoreParaList()
    {
        // Must mirror the case labels of check3orMorePara in the same way; the order of entries
        // does not matter because only contains() is used.
        List<Integer>list=new ArrayList<Integer>();
        list.add(Integer.valueOf(6));
        list.add(Integer.valueOf(3));
        list.add(Integer.valueOf(4));
        list.add(Integer.valueOf(2));
        list.add(Integer.valueOf(9));
        return list;
    }
      //处理单选类型参数
    private static AnalyzeResult dealSingleEnum(Cmmlset mmlset,CmmlParam cmmlParam,String paramValue)
    {
        // With the cmd-list flag, the value is a quoted command name checked against the command
        // set; otherwise it must be one enum name or value of the parameter.
        if(cmmlParam.isCmdListSign())
        {
            return checkString(mmlset,cmmlParam,paramValue,true,false);
        }
        else
        {
            return checkEnum(cmmlParam,paramValue,false);
        }
    }
    //处理多选类型参数
    private static AnalyzeResult dealMultiEnum(Cmmlset mmlset,CmmlParam cmmlParam,String paramValue)
    {
        // Same split for multiple choice: either a list of quoted command names joined by '&', or
        // a list of enum names or values joined by '&', with duplicates rejected in both cases.
        if(cmmlParam.isCmdListSign())
        {
            return checkString(mmlset,cmmlParam,paramValue,true,true);
        }
        else
        {
            return checkEnum(cmmlParam,paramValue,true);
        }
    }
    /**
     * Returns true for bad arguments, which tells checkParameter to skip all checking and return
     * null.
     */
    private static boolean isInvalidParamete(Cmmlset mmlset,CmmlParam cmmlParam,String paramValue)
    {
        if(mmlset==null||cmmlParam==null||StringUtils.isEmpty(paramValue))
        {
            DebugTracer.trace(4,"AnalyzeUtities","checkParameter(Cmmlset,CmmlParam,String)",
                       "Illegal parameters,mmlset="+mmlset+",cmmlParam="+cmmlParam+",paramValue="+paramValue);
            return true;
        }
        return false;
    }

    /**
     * Takes the parameter's value out of paraMap by its upper-cased name. The removal marks the
     * parameter as consumed, and dealHaveChildSelectArray relies on that when it reports the names
     * left over. Returns null for bad arguments or when no non-empty value was present.
     */
    private static String checkParaValidForCheckParamSequence(Cmmlset mmlset,Cmml mml,
                                                              CmmlParam para,Map<String,String>paraMap)
    {
        if(mml==null||para==null||mmlset==null||paraMap==null)
        {
            DebugTracer.trace(4,"AnalyzeUtilities","checkParamSequence(Cmmset,Cmml,CmmlParam,Map)",
                    "Illegle parameters ,mmlset="+mmlset+",mml="+mml+",para="+para+",paraMap="+paraMap);
            return null;
        }
        String paraValue=paraMap.remove(para.getName().toUpperCase());
        if(StringUtils.isEmpty(paraValue)) //When len==0,the para value may be null probably
        {
            DebugTracer.trace(4,"AnalyzeUtilities","checkParamSequence(Cmmset,Cmml,CmmlParam,Map)",
                    "paraMap should contains "+para.getName());
            return null;
        }
        return paraValue;
    }
   /**
     * <方法说明> 检查用户输入的参数序列是否合法<br>
     * <验证目标>  用户输入参数序列中禁止包含不可见参数,且入参数序列必须能够构成子选项数据中的合法分支序列<br>
     * @param mmlset Cmmlset
     * @param mml Cmml 当前命令
     * @param para CmmlParam 当前参数
     * @param paraMap  Map<String,String> 当前用户输入的参数序列
     */
    public static AnalyzeResult checkParamSequence(Cmmlset mmlset,Cmml mml,CmmlParam para,
                                                    Map<String,String>paraMap)
    {
        // Order of work: consume and check this parameter's own value, then find the child-select
        // set keyed by its index, then follow the branch parameters that this value opens. A bad
        // value is therefore reported before anything it would select.
        String paraValue=checkParaValidForCheckParamSequence(mmlset,mml,para,paraMap);
        if(paraValue==null)
        {
            return null;
        }
        AnalyzeResult result=checkParameter(mmlset, para, paraValue);
        if(result!=null)
        {
            return result;
        }
        // No child-select set for this parameter means its value opens no further parameters, so
        // the sequence ends here without error.
        ChildSelectSet css =getChildSelect(para.getnIdx(),mml);
        if(css==null)
        {
            return null;
        }
        int[] branchs=getBranchIndexArray(css,para,paraValue); //get possible branch index array by the input value
        // An empty branch array, for example a value that has no entry in the set, also ends the
        // sequence without error.
        if(isEmptyArray(branchs))
        {
            return null;
        }
        return isparamSequenceValid(mmlset, paraValue, css, branchs, mml, para, paraMap);
    }
    //判断输入的参数序列是否合法
    private static AnalyzeResult isparamSequenceValid(Cmmlset mmlset,String paraValue,ChildSelectSet css,
                                          int[] branchs,Cmml mml,CmmlParam para,Map<String,String>paraMap)
    {
        CmmlParam tempPram=null;
        AnalyzeResult result=null;
        // Indexes of the branch parameters that this value makes required. They are computed once
        // here and shared by every branch check below.
        int[] mustGiveParaIndexArray =getMustGiveIndexArray(paraValue, css, para);
        // Branches are checked in array order and the first error stops the loop. A branch index
        // that matches no parameter of the command is logged and skipped.
        for(int i=0;i<branchs.length;i++)
        {
            tempPram=getParamByIndex(branchs[i],mml);
            if(tempPram==null)
            {
                DebugTracer.trace(4,"MMLParseUtilites","checkParamSequence(Cmml,CmmlParam,Map)",
                        "get CmmlParam by index failed!Cmml:"+mml.getName()+",index:"+branchs[i]);
                continue;
            }
            result=isOneSeqValid(mmlset, mml, paraMap, mustGiveParaIndexArray, tempPram);
            if(null!=result)
            {
                return result;
            }
        } //end for
        return null;
    }
    //判断每个序列是否合法
    private static AnalyzeResult isOneSeqValid(Cmmlset mmlset,Cmml mml,Map<String,String>paraMap,
                                      int[] mustGiveParaIndexArray,CmmlParam tempPram)
    {
         AnalyzeResult result=null;
         // paraMap is keyed by upper-cased names, so the branch parameter's name is upper-cased
         // for the lookup; a null result means the user did not type it.
         String paraValue=paraMap.get(tempPram.getName().toUpperCase());
         if(tempPram.isVisible()) //visiable
         {
            result=dealVisiablePara(tempPram, paraValue, mml, paraMap, mustGiveParaIndexArray,mmlset);
         }
         else //invisiable
         {
             // An invisible branch parameter may not be given at all: any non-empty value for it
             // yields 21003, which names the parameter.
             if(paraValue!=null&&paraValue.length()>0)
             {
                 return ErrorResultUtilities.getSeniorParaFormatResult(21003,
                                                                       tempPram.getName());
             }
         }
         return result;
    }
    /**
     * 处理可见参数
     * @param para CmmlParam
     * @param paraValue String
     * @param mml Cmml
     * @param paraMap Map
     * @param mustGiveParaIndexArray int[]
     * @return AnalyzeResult
     */
    private static AnalyzeResult dealVisiablePara(CmmlParam para,String paraValue,Cmml mml,Map<String,String>paraMap,
                                                   int[] mustGiveParaIndexArray,Cmmlset mmlset)
    {
        // A parameter in the required list of the selecting value must have a value, otherwise
        // 21004 is returned. A parameter outside that list is simply skipped when it is absent.
        if(isValueInArray(para.getnIdx(), mustGiveParaIndexArray)) //must give
        {
            if(StringUtils.isEmpty(paraValue))
            {
                return ErrorResultUtilities.getSeniorParaFormatResult(21004,
                                                                      para.getName());
            }
        }
        else
        {
            if(StringUtils.isEmpty(paraValue))
            {
                return null;
            }
        }
        // A present value is validated through checkParamSequence, which removes it from paraMap
        // and recurses into that parameter's own branches. The recursion therefore goes as deep as
        // the nesting of the child-select data.
        AnalyzeResult result=checkParamSequence(mmlset,mml,para,paraMap);
        if(result!=null)
        {
            return result;
        }
        return null;
    }
    //若用户没有输入任何参数值，判断命令中是否存在必须参数
    private static AnalyzeResult dealNoParasInput(Cmml mml)
    {
        // getFirstMustGivePara returns the empty string when no visible required parameter exists,
        // and in that case having no input is accepted.
        String firstMustGivePara=getFirstMustGivePara(mml);//判断cmd中是否存在必选参数
        if(firstMustGivePara.length()>0)//存在必选参数但用户没有输入
        {
            return ErrorResultUtilities.getSeniorParaFormatResult(21004,firstMustGivePara);
        }
        else //不存在必选参数
        {
            return null;
        }
    }
   //判断paraMap的每个参数是否在当前界面定义
    private static AnalyzeResult checkParaMapAllValid(Cmml mml,Map<String,String> paraMap)
    {
        // Every key the user typed must name a visible parameter of the command; isDefinedPara
        // ignores case. The first unknown or hidden name found gives 21003. Which name that is
        // depends on the map's iteration order.
        Set<String> set=paraMap.keySet();
        Iterator<String> iterator=set.iterator();
        String paramName=null;
        while(iterator.hasNext())
        {
            paramName=iterator.next();
            if(!isDefinedPara(paramName, mml))
            {
                return ErrorResultUtilities.getSeniorParaFormatResult(21003,paramName);
            }
        }
        return null;
    }
  //判断每个参数是否合法
    private static AnalyzeResult checkAllValueValid(Cmmlset mmlset,Cmml mml,Map<String,String> paraMap)
    {
        // Used when the command has no child-select data: every visible parameter is checked on
        // its own, in definition order, and the first error wins.
        Object[] value=mml.getValues();
        CmmlParam para=null;
        String paraName=null;
        String paraValue=null;
        for(int i=0;i<value.length;i++) //check each parameter in Cmml
        {
            para=(CmmlParam) value[i];
            if(para==null)
            {
                DebugTracer.trace(4,"AnalyzeUtilities","checkParameters(Cmmlset,Cmml,Map)",
                                  "para is null,i is "+i);
                continue;
            }
            // Hidden parameters are skipped here because checkParaMapAllValid has already rejected
            // any hidden name the user typed.
            if(!para.isVisible())
            {
                continue;
            }
            paraName=para.getName();
            if(StringUtils.isEmpty(paraName))
            {
                DebugTracer.trace(4, "SyntaxAnalyzer", "checkParameters(Cmmlset,Cmml,Map)",
                               "cmd which name is "+mml.getName()+" has a 0 size name parameter which index is "
                               +para.getnIdx());
                continue;
            }
            // Keys are upper-case, so a parameter the user did not type gives null, which
            // getResult(CmmlParam,String,Cmmlset) then treats as absent.
            paraValue=paraMap.get(paraName.toUpperCase());
            AnalyzeResult result=getResult(para,paraValue,mmlset);
            if(result!=null)
            {
                return result;
            }
        }
        return null;
    }
    /**
     * A required parameter that is absent gives 21004, an optional one that is absent passes, and
     * any present value goes to checkParameter. Only null counts as absent here.
     */
    private static AnalyzeResult getResult(CmmlParam para,String paraValue,Cmmlset mmlset)
    {
         String paraName=para.getName();
         if(para.isbMustGive()) //must give
         {
             if(paraValue==null) //but has no given
             {
                 return ErrorResultUtilities.getSeniorParaFormatResult(21004,paraName);
             }

         }
         else //no give
         {
             if(paraValue==null)
             {
                 return null;
             }
         }
         return checkParameter(mmlset, para, paraValue);
    }
   //判断是否存在子选项数据
    private static AnalyzeResult dealNoChildSelectArray(Cmmlset mmlset,Cmml mml,Map<String,String> paraMap)
    {
        // A command with no parameter definitions is logged and accepted whatever was typed.
        Object[] value=mml.getValues();
        if(value==null||value.length<=0)
        {
            DebugTracer.trace(4,"SyntaxAnalyzer","checkParameters(Map,Cmml)",
                    "get value from cmml which name is "+mml.getName()+"returns null.");
            return null;
        }
        return checkAllValueValid(mmlset,mml,paraMap);
    }
   //判断子选项是否合法
    private static AnalyzeResult dealHaveChildSelectArray(Cmmlset mmlset,Cmml mml,Map<String,String> paraMap,boolean blCGPEnv)
    {
        AnalyzeResult result=null;
        // Main display holds parameter indexes (1-based, matched against getnIdx) that are checked
        // first; branch parameters are only reached through them, by way of checkParamSequence.
        int[] mainDisp=mml.getmaindisplay();
        if(mainDisp!=null)
        {
            result=dealMainShowParas(mmlset,mml,paraMap,mainDisp);
            if(null!=result)
            {
                return result;
            }
            // After the walk, every validated name has been removed from paraMap, so anything
            // still left was typed but not reached through the chosen branches. It is reported
            // with 21005, naming the key the map iterator yields first, unless blCGPEnv is set.
            if(paraMap.isEmpty() || blCGPEnv)
            {
                return null;
            }
            Iterator<String> iterator=paraMap.keySet().iterator();
            return ErrorResultUtilities.getSeniorParaFormatResult(21005,iterator.next());
        }
        // Without main display data, no check is done for a command that has child-select data.
        DebugTracer.trace(4,"SyntaxAnalyer","checkParameters(Map,Cmml)","maindisp is null");
        return null;
    }
    private static AnalyzeResult dealMainShowParas(Cmmlset mmlset,Cmml mml,
                                                   Map<String,String> paraMap,int[] mainDisp)
    {
        // Stops at the first main display parameter that yields an error, so later parameters are
        // not checked and their names stay in paraMap.
        for(int i=0;i<mainDisp.length;i++) //每个参数
        {
            AnalyzeResult result=dealEveryMainShowPara(mmlset, mml, paraMap, mainDisp, i);
            if(result!=null)
            {
                return result;
            }
        }
        return null;
    }
    private static AnalyzeResult dealEveryMainShowPara(Cmmlset mmlset,Cmml mml,
                                                       Map<String,String> paraMap, int[] mainDisp,
                                                       int i)
    {
        // A main display index that matches no parameter is logged and skipped.
        CmmlParam para=getParamByIndex(mainDisp[i], mml);
        if(para==null)
        {
             DebugTracer.trace(4,"SyntaxAnalyer","checkParameters(Map,Cmml)",
                        "param which index is "+mainDisp[i]+"should not be null in Cmml "+mml.getName());
            return null;
        }
        if(!para.isVisible()) //invisible
        {
            return dealParaNotVisible(paraMap, para);
        }
        else //visible
        {
            return dealParaVisible(paraMap, para, mmlset, mml);
        }
    }
    private static AnalyzeResult dealParaVisible(Map<String,String> paraMap,CmmlParam para,Cmmlset mmlset,Cmml mml)
    {

            // Presence is tested by key, so this relies on paraMap holding upper-cased names, as
            // splitParamString produces them.
            if(!paraMap.containsKey(para.getName().toUpperCase())) //user not input this param
            {
                if(para.isbMustGive()) //must give param
                {
                    return ErrorResultUtilities.getSeniorParaFormatResult(21004,para.getName());
                }
                return null;  //no give  param
            }
            else //user
            {
                return checkParamSequence(mmlset,mml,para,paraMap);
            }
    }
    private static AnalyzeResult dealParaNotVisible(Map<String,String> paraMap,CmmlParam para)
    {
       // A hidden main display parameter must not appear in the map; if it does, 21003 names it.
       if(paraMap.containsKey(para.getName().toUpperCase()))
       {
           return ErrorResultUtilities.getSeniorParaFormatResult(21003,para.getName());
       }
       return null;//user don't input param
    }

    /**
    * <方法说明> 检查用户输入的参数表中的参数是否合法<br>
    * <验证目标>  1、中用户输入的所有参数值均为可见参数<br>
    * <验证目标>    2、用户必须输入所有必需参数的参数值<br>
    * @param mmlset Cmmlset
    * @param mml Cmml
    * @param paraMap Map<String,String> 当前用户输入的参数表，用户输入的参数本身的name的大小写不确定
    */
   public static AnalyzeResult checkParameters(Cmmlset mmlset,Cmml mml,Map<String,String> paraMap,boolean blCGPEnv)
   {
       // A null or empty map means no parameters were typed, so only a missing visible required
       // parameter can fail.
       int size=paraMap==null?0:paraMap.size(); //check 2
       if(size<=0)
       {
           return dealNoParasInput(mml);
       }
       // The name check runs before any value check, so an unknown or hidden name is reported even
       // when other values are also wrong.
       AnalyzeResult tempResult=checkParaMapAllValid(mml,paraMap); //check 1
       if(null!=tempResult)
       {
           return tempResult;
       }
       // Child-select data changes the rules. Without it, every visible parameter is checked
       // independently; with it, only parameters reachable from the main display are checked, and
       // names not reached count as errors.
       Object[] childSelectArray=mml.getchildsel(); //get child select array
       if(isEmptyArray(childSelectArray))//脚点无子选配置
       {
           return dealNoChildSelectArray(mmlset, mml, paraMap);
       }
       else // has selectArray
       {
           return dealHaveChildSelectArray(mmlset, mml, paraMap,blCGPEnv);
       }
   }
   /**
     * 判断参数是非已定义
     * @param paraName String
     * @param mml Cmml
     * @return boolean
     */
    public static boolean isDefinedPara(String paraName,Cmml mml)
    {
        if(mml==null||StringUtils.isEmpty(paraName))
        {
            DebugTracer.trace(4,"AnalyzeUtilities","isDefinedPara(String，Cmml)","Illegal param,paraName="+paraName+",mml="+mml);
            return false;
        }
        Object[] paras = mml.getValues();
        if (isEmptyArray(paras))
        {
            return false;
        }
        CmmlParam para=null;
        for(int i=0;i<paras.length;i++)
        {
            para=(CmmlParam) paras[i];
            if(para==null)
            {
                continue;
            }
            // Only the first parameter whose name matches, ignoring case, is considered, and the
            // result is its visibility, so a hidden parameter counts as undefined.
            if(paraName.equalsIgnoreCase(para.getName()))
            {
                return para.isVisible();
            }
        }
        return false;
    }
    /**
     * Scans the main display indexes in order and returns the name of the first visible required
     * parameter, or the empty string when there is none. Indexes with no parameter are logged and
     * skipped.
     */
    private static String dealHasMainDisplayPara(int[] mainDisp,Cmml mml)
    {
        CmmlParam param=null;
        for(int i=0;i<mainDisp.length;i++)
        {
            param=getParam(mml,mainDisp[i]);
            if(param==null)
            {
                DebugTracer.trace(4,"AnalyzeUtilities","getFirstMustGivePara(Cmml)",
                                  "param is null,i is "+i);
                continue;
            }
            if(param.isVisible()&&param.isbMustGive())
            {
                return param.getName();
            }
        }
        return "";
    }
    /**
     * Used when the command has no main display: it scans all parameter definitions in order with
     * the same visible-and-required test.
     */
    private static String dealNoMainDisplayPara(Cmml mml)
    {
        CmmlParam param=null;
        Object[] parameters = mml.getValues();
        if (parameters == null || parameters.length <= 0)
        {
            return "";
        }
        for (int i = 0; i < parameters.length; i++)
        {
            param = (CmmlParam) parameters[i];
            if (param == null)
            {
                DebugTracer.trace(4, "AnalyzeUtilities",
                                  "getFirstMustGivePara(Cmml)", "param is null,i is " + i);
                continue;
            }
            if (param.isVisible() && param.isbMustGive())
            {
                return param.getName();
            }
        }
        return "";
    }
    /**
     * 获取第一个可见且必填的参数的name
     * @param mml Cmml
     * @return String
     */
    public static String getFirstMustGivePara(Cmml mml)
    {
        if(mml==null)
        {
            DebugTracer.trace(4,"AnalyzeUtilities","getFirstMustGivePara(Cmml)","mml is null.");
            return "";
        }
        // When main display data exists, only those parameters are considered, even if other
        // required parameters are defined.
        int[] mainDisp = mml.getmaindisplay();
        try
        {
            if (mainDisp != null) // cmd has main display
            {
                return dealHasMainDisplayPara(mainDisp,mml);
            }
            else //cmd has no main display
            {
                return dealNoMainDisplayPara(mml);
            }
        }
        catch(Exception e)
        {
            // Any exception raised while scanning is logged and reported as "no required
            // parameter" (the empty string).
            DebugTracer.trace(e);
            return "";
        }

    }
    /**
     * 判断值是致存在于数组里面
     * @param value int
     * @param array int[]
     * @return boolean
     */
    public static boolean isValueInArray(int value,int[] array)
    {
        // A null array contains nothing; the first match returns, so duplicates in the array do
        // not matter.
        if(array==null)
        {
            return false;
        }
        for(int i=0;i<array.length;i++)
        {
            if(array[i]==value)
            {
                return true;
            }
        }
        return false;
    }
    /**
     * 返回子选数据
     * @param index int
     * @param mml Cmml
     * @return ChildSelectSet
     */
    public static ChildSelectSet getChildSelect(int index,Cmml mml)
    {
        // Indexes start at 1. The child-select set for a parameter is the one whose name parses to
        // that parameter's index.
        if(mml==null||index<1)
        {
            DebugTracer.trace(4,"AnalyzeUtilities","getChildSelect(int,Cmml)",
                    "Invalid parameters,index ="+index+",mml = "+mml);
            return null;
        }
        Object[] cssArray=mml.getchildsel();
        if(isEmptyArray(cssArray))
        {
            return null;
        }
        ChildSelectSet css=null;
        for(int i=0;i<cssArray.length;i++)
        {
            css=(ChildSelectSet) cssArray[i];
            try
            {
                // A set whose name is not an integer is logged and skipped instead of failing the
                // search; the first set that matches is returned.
                if(Integer.valueOf(css.getName()).intValue()!=index)
                {
                    continue;
                }
            }
            catch(Exception e)
            {
                DebugTracer.trace(4,"AnalyzeUtilities","getChildSelect(int,Cmml)",
                                  "i is "+i+",name of css is "+css.getName());
                continue;
            }
            return css;
        }
        return null;
    }
    /**
     * 根据索引在Cmml中获取对应参数
     * @param index int
     * @param mml Cmml
     * @return CmmlParam
     */
    public static CmmlParam getParamByIndex(int index,Cmml mml)
    {
        // Searches getValues() by each parameter's getnIdx, not by array position. For example,
        // index 3 returns the parameter whose getnIdx() is 3, wherever it sits in the array.
        if(mml==null||index<1)
        {
            DebugTracer.trace(4,"AnalyzeUtilities","getParamByIndex(int,Cmml)",
                    "Invalid parameters,index ="+index+",mml = "+mml);
            return null;
        }
        Object[] paramArray=mml.getValues();
        CmmlParam param=null;
        // This if has no braces and guards the whole for loop below it, so a null or empty array
        // falls through to return null.
        if(paramArray!=null&&paramArray.length>0)
        for(int i=0;i<paramArray.length;i++)
        {
            param=(CmmlParam) paramArray[i];
            if(param==null)
            {
                DebugTracer.trace(4,"AnalyzeUtilities","getParamByIndex(int,Cmml)",
                        "param is null, i is "+i);
                continue;
            }
            if(index==param.getnIdx())
            {
                return param;
            }
        }
        return null;
    }
    /**
     * 返回引用参数字段输入内容要求输入的参数
     * @param inputValue String
     * @param css ChildSelectSet
     * @param para CmmlParam
     * @return int[]
     */
    public static int[] getMustGiveIndexArray(String inputValue,ChildSelectSet css,CmmlParam para)
    {
        // Returns null, not an empty array, for bad arguments; isValueInArray treats null as an
        // empty list.
        if(StringUtils.isEmpty(inputValue)||css==null||para==null)
        {
            DebugTracer.trace(4,"AnalyzeUtilities","getMustGivePara(String,ChildSelectSet,CmmlParam)",
                              "key="+inputValue+",css="+css+",para="+para);
            return null;
        }
        // For type 11 the input is turned into its plain integer text before the lookup, for
        // example " 007" becomes "7". If it does not parse, it is kept as typed.
        if(para.getnInputType()==11) //range
        {
            try
            {
              inputValue=Integer.valueOf(inputValue.trim()).toString();
            }
            catch(Exception e)
            {
                DebugTracer.trace(e);
            }
            // An exact entry for the value is preferred. Only when there is none are the numeric
            // ranges searched; for example, value 12 with key vector ["10","20"] returns that
            // key's index list.
            Vector<String> mustGiveVector = css.getMustGiveVector(inputValue);
            if(mustGiveVector!=null)
            {
                return convertAsIntArray(mustGiveVector);
            }
            HashMap<Vector<String>,Object> map=css.getFieldChildMustGiveMap();
            int index=Integer.valueOf(inputValue.trim());
            return getBranchIndexArray(map, index);
        }
        else //enum
        {
            // Other types look up the value text directly, and a missing entry yields an empty
            // array.
            return convertAsIntArray(css.getMustGiveVector(inputValue));
        }
    }
    private static boolean checkParasForGetBranchIndexArray(ChildSelectSet css,CmmlParam param,String value)
    {
        if(css==null||param==null||StringUtils.isEmpty(value))
        {
            DebugTracer.trace(4,"AnalyzeUtilities","getBraches(ChildSelectSet,CmmlParam,String)",
                    "Illegal parameters,css="+css+",param="+param+",value="+value);
            return false;
        }
        return true;
    }
    /**
     * A value made only of digits and '-' is first translated to the enum name it stands for,
     * because branch entries are looked up by their left side. For example, "2" with enum table
     * {"2"->"ON"} looks up "ON". A value matching no enum is used as typed.
     */
    public static int[] dealEnumAsSelectPara(ChildSelectSet css,CmmlParam param,String value)
    {
        Object[] branchArray = css.getValues();
        if(isDigitalString(value))
        {
            StringBuffer enumNameBuffer=new StringBuffer();
            isEnumNameOrValue(param, value,enumNameBuffer);
            if (enumNameBuffer.length() != 0) //is number but is right enum value,check enum name
            {
                value=enumNameBuffer.toString();
            }
        }
        return getBranchIndexArray(branchArray, value);
    }
    /**
     * Range selectors first search the numeric range map. If no range contains the value, the
     * exact "value=indexes" entries are tried with the value's plain integer text. Input that is
     * not an integer gives an empty array.
     */
    public static int[] dealRangeAsSelectPara(ChildSelectSet css,CmmlParam param,String value)
    {
        int intValue=0;
        try
        {
            intValue=Integer.valueOf(value);
        }
        catch(Exception e)
        {
            DebugTracer.trace(4,"AnalyzeUtilities","getBraches(ChildSelectSet,CmmlParam,String)",
                         "value cann't convert as an int type,it's value is "+value);
            return new int[0];
        }
        HashMap<Vector<String>, Object> map = css.getNumericalMap();
        int[] indexArray=getBranchIndexArray(map, intValue);
        if(indexArray!=null&&indexArray.length>0)
        {
            return indexArray;
        }
        Object[] branchArray = css.getValues();
        return getBranchIndexArray(branchArray, String.valueOf(intValue));
    }
    /**
     * Only types 3 and 11 can select branches; any other type yields an empty array, which ends
     * the sequence check without error.
     */
    public static int[] getBranchIndexArray(ChildSelectSet css,CmmlParam param,String value)
    {
        if(!checkParasForGetBranchIndexArray(css, param, value))
        {
            return new int[0];
        }
        if(param.getnInputType()==3) //enum as select parameter
        {
            return dealEnumAsSelectPara(css, param, value);
        }
        if(param.getnInputType()==11) //range as select parameter
        {
            return dealRangeAsSelectPara(css, param, value);
        }
        return new int[0];
    }
    /**
     * True when every character is a digit or '-', in any position; for example "-12" and "1-2"
     * both qualify.
     */
    private static boolean isDigitalString(String value)
    {
        char tempChar='\0';
        int leng=value.length();
        for(int i=0;i<leng;i++)
        {
            tempChar=value.charAt(i);
            if((tempChar<'0'||tempChar>'9')&&tempChar!='-')
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查命令输入框的输入字符串能否按照一定的语法规则进行分析
     * @param cmdString String
     * @return int
     */
    public static int checkBaseFormat(String cmdString)
    {
        // Returns a code from 1000 to 1004 for the first format error found, otherwise the negated
        // colon index. For example, "ADD X:A=1;" has its colon at 5 and returns -5. A colon at 0
        // is an error, so success is always negative. An empty string throws
        // IllegalArgumentException.
        if (StringUtils.isEmpty(cmdString))
        {
            throw new IllegalArgumentException("cmdString is " + cmdString);
        }
        // The last character must be ';', and this is checked before the colon is looked for.
        char tempChar = cmdString.charAt(cmdString.length() - 1);
        if (tempChar != ';')
        {
            return 1000;
        }

        // Only the first colon separates the command name from the parameters; later colons are
        // caught by checkHasMultiColonOrSemicolon.
        int colPos = cmdString.indexOf(':');
        if (colPos == -1)
        {
            return 1001;
        }

        if (colPos == 0)
        {
           return 1002;
        }
        int errCode=checkHasMultiColonOrSemicolon(cmdString,colPos);
        if(-1!=errCode)
        {
            return errCode;
        }
        return -colPos;
    }
    private static int checkHasMultiColonOrSemicolon(String cmdString,int colPos)
    {
        // Scans after the colon and stops before the final ';', so the terminator itself is not
        // counted. Outside quotes, another ':' gives 1004 and another ';' gives 1003. Returns -1
        // when neither occurs.
        char tempChar = ' ';
        boolean isInDoubleQuot = false;
        int leng=cmdString.length()-1;
        for (int i =colPos+1; i < leng; i++)
        {
            tempChar = cmdString.charAt(i);
            // Inside quotes every character is ignored except a quote that ends the string.
            if (isInDoubleQuot)
            {
                isInDoubleQuot=dealInDoubleQuot(tempChar, i,cmdString,isInDoubleQuot);
                continue;
            }
            if (tempChar == '"')
            {
                isInDoubleQuot=true;
            }
            else if (tempChar == ':')
            {
                return 1004;
            }
            else if (tempChar == ';')
            {
                return 1003;
            }
        }
        return -1;
    }
    private static boolean dealInDoubleQuot(char tempChar,int i,String cmdString,boolean isInDoubleQuot)
    {
        // A quote with an odd number of backslashes before it is escaped and keeps the scan inside
        // the string. With two backslashes before it, the quote is real and closes the string.
        if (tempChar == '"')
        {
            if (isEvenTran(cmdString, i))
            {
                isInDoubleQuot = false;
            }
        }
        return isInDoubleQuot;
    }
    /**
      * 判断字符串的参数部分是否存在
      * @param cmdString String
      * @param startPos int
      * @param endPos int
      * @return boolean
      */
     private static boolean isParaNotExist(String cmdString,int startPos,int endPos)
     {
         // Bad bounds throw IllegalArgumentException. Equal bounds mean nothing follows the colon,
         // which is not an error.
         if(startPos>endPos||startPos<0||cmdString==null||cmdString.length()<endPos)
         {
             DebugTracer.trace(4,"SyntaxAnalyzer",
                               "partitionParameterString(String,int,end,Map)",
                     "Illegal para,cmdString = "+cmdString+",startPos = "+startPos+",endPos = "+endPos);
             throw new IllegalArgumentException();
         }
         if(startPos==endPos)
         {
             return true;
         }
         return false;
     }

    /**
     * Handles the final character of the parameter part: the section always ends at endPos, unless
     * that character is a comma outside quotes, in which case the comma is left out. A final '='
     * is recorded so that getpValue finds no value after it and sets 21001.
     */
    private static void dealLastCharacter(char tempChar,int endPos,int i)
    {
        if(isInDQuo)
        {
            sectionEnd=endPos;
        }
        else
        {
            if(tempChar=='=')
            {
                equPos = i;
                sectionEnd=endPos;
            }
            else if(tempChar==',')
            {
                sectionEnd = i;
            }
            else
            {
                sectionEnd=endPos;
            }

        }
    }
    /**
     * Toggles quoting only on unescaped quotes. When a quote closes, the next character must be
     * ',' or '&', otherwise errorCode becomes 21004, which dealExistEqualMark reports when the
     * section is finished. Always returns false, because a quote never ends a section.
     */
    private static boolean dealDoubleQuo(String cmdString,int i)
    {
        if (isEvenTran(cmdString, i))
        {
            isInDQuo = !isInDQuo;
            if (!isInDQuo)
            {
                if ((cmdString.charAt(i + 1) != ',') &&
                    (cmdString.charAt(i + 1) != '&'))
                {
                     errorCode = 21004;
                }
            }
        }
        return false;
    }
    /**
     * Outside quotes, a comma closes the current section (returns true), and '=' records the
     * separator position and continues; any other character just continues.
     */
    private static boolean dealOtherCharacter(char tempChar,int i)
    {
        if(tempChar==',')
        {
             sectionEnd = i;
            return true;
        }
        else if(tempChar=='=')
        {
            equPos = i;
            return false;
        }
        return false;
    }
    private static boolean dealNonLastCharacter(char tempChar,String cmdString,int i)
    {
        if(tempChar=='"')
        {
            return dealDoubleQuo(cmdString, i);
        }
        if(isInDQuo)
        {
            return false;
        }
        return dealOtherCharacter(tempChar, i);
    }
    /**
     * Takes the value between the last '=' and the section end. An empty name sets 21000, and
     * nothing or only spaces after '=' sets 21001. For example, the section "A= " before a comma
     * gives 21001.
     */
    private static String getpValue(String pName,String cmdString)
    {
        String pValue = null;
        if ((pName = pName.trim()).length() == 0)
        {
             errorCode = 21000;
        }
        else if (equPos + 1 >= sectionEnd)
        {
            errorCode = 21001;
        }
        else
        {
             pValue = cmdString.substring(equPos + 1, sectionEnd);
             if ((pValue = pValue.trim()).length() == 0)
             {
                 errorCode = 21001;
             }
        }
        return pValue;
    }
    private static AnalyzeResult dealExistEqualMark(String cmdString,Map<String,String>paraMap)
    {
        // The name is the text from the section start up to the last '=', trimmed, while the error
        // text reported is the whole trimmed section.
        String pName=cmdString.substring(sectionStart, equPos).trim();
        String pValue = getpValue(pName, cmdString);
        if(errorCode!=0)
        {
            return ErrorResultUtilities.getSeniorParaFormatResult(errorCode,
                                                                  cmdString.substring(sectionStart,sectionEnd).trim());
        }
        // Names are stored upper-cased so later lookups can ignore case; a name typed twice, in
        // any case, gives 21006. With a null map, only the syntax is checked.
        pName = pName.toUpperCase();
        if (paraMap != null)
        {
            if (paraMap.containsKey(pName))
            {
                return ErrorResultUtilities.getSeniorParaFormatResult(21006, pName);
            }
            paraMap.put(pName, pValue);
        }
        return null;
    }
    private static AnalyzeResult dealNotExistEqualMark(String cmdString)
    {
        // A section without its own '=' is reported with 21002, naming its trimmed text, unless
        // that text is empty or a lone comma.
        if (sectionStart < sectionEnd)
        {
            String pName=cmdString.substring(sectionStart, sectionEnd).trim();
            if(pName!=null&&pName.length()>0&&!",".endsWith(pName))
            {
                return ErrorResultUtilities.getSeniorParaFormatResult(21002,pName);
            }
        }
        return null;
    }
    /**
     * Returns true when position i closes a section: the last position always does, and any other
     * position only for a comma outside quotes.
     */
    private static boolean findSection(String cmdString, int i, int endPos)
    {
        char tempChar=cmdString.charAt(i);
        if(i==endPos-1)//end of the inputed string
        {
            dealLastCharacter(tempChar, endPos, i);
        }
        else
        {
            if(dealNonLastCharacter(tempChar, cmdString, i))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return true;
    }

     /**
      * 将参数字符串根据一定的语法规则切分成单个参数字符串
      * @param cmdString String
      * @param startPos int //the start position of parameter string
      * @param endPos int //the end position of parameter string
      * @param paraMap Map //receives the parsed parameter names and values
      */
     public static AnalyzeResult splitParamString(String cmdString,int startPos,int endPos,Map<String,String>paraMap)
     {
         // Sections are delimited by commas outside quotes, each in NAME=VALUE form. For example,
         // A=1,B="x,y" yields A->1 and B->"x,y" with the quotes kept. Parsing stops at the first
         // error, so paraMap may already hold the pairs before it.
         if(isParaNotExist(cmdString, startPos, endPos))
         {
             return null;
         }
         AnalyzeResult tempResult=null;
         // Reset the shared static cursor before scanning. These fields carry state between the
         // helper calls of one parse, so two parses must not run at the same time.
         isInDQuo=false;
         sectionStart=startPos;
         sectionEnd=startPos;
         equPos=-1;
         errorCode = 0;
         for(int i=startPos;i<endPos;i++)
        {
             if(findSection(cmdString, i, endPos))
             {
                 // A section that starts with '=' has no name and is reported with 21000.
                 if(sectionStart==equPos)
                  {
                     return ErrorResultUtilities.getSeniorParaFormatResult(21000,
                                                                           cmdString.substring(sectionStart,sectionEnd).trim());
                  }
                 tempResult=getResult(cmdString, paraMap);
                 if(null!=tempResult)
                 {
                      return tempResult;
                 }
                 // The next section starts after the comma; after the final section this index
                 // lies past the end and is not used.
                 sectionStart = i + 1;
             }
        }
        return null;
    }
    private static AnalyzeResult getResult(String cmdString,Map<String,String> paraMap)
    {
            AnalyzeResult tempResult=null;
            // equPos belongs to this section only when it lies after sectionStart, because it is
            // never cleared between sections.
            if (sectionStart < equPos) //command has equal mark.
              {
                  tempResult=dealExistEqualMark(cmdString,paraMap);
                  if(null!=tempResult)
                  {
                      return tempResult;
                  }
             }
             else //is sequence input
             {
                 tempResult=dealNotExistEqualMark(cmdString);
                 if(null!=tempResult)
                 {
                     return tempResult;
                 }
             }
        return tempResult;
    }
    /**
     * 判断特定位置的字符之前是否为偶数个反斜杠
     * @param str String
     * @param post int
     * @return boolean
     */
    private static boolean isEvenTran(String str,int post)
    {
        // Counts consecutive backslashes walking back from post-1 down to index 1. An even count,
        // including zero, means the character at post is not escaped.
        int numOfTran=0;
        String tempStr=str.substring(0,post);
        char tempChar='\0';
        for(int i=tempStr.length()-1;i>0;i--)
        {
            tempChar=tempStr.charAt(i);
            if('\\'!=tempChar)
            {
                break;
            }
            numOfTran++;
        }
       return 0==numOfTran%2;
    }

    /**
     * <功能说明>将字符串转化为一个int类型数组,若字符串为空、长度为0
     或者只有空格,则返回长度为0的整型数组<br>
     * <转化规则>其中的元素以空格分开，所有字符均为数字字符<br>
     * @param content String
     */
    private static int[] convertAsIntArray(String content)
    {
        // Trims, then splits on runs of spaces; for example " 3  4 " gives [3, 4]. Any token that
        // is not an int makes the whole result empty.
        if(StringUtils.isEmpty(content)||(content=content.trim()).length()==0)
        {
            DebugTracer.trace(4,"AnalyzeUtilties","getIntArray(String)",
                              "content is null or don't contain nonspace chars.");
            return new int[0];
        }
        String[] stringArray=content.split(" +");
        int[] intArray=new int[stringArray.length];
        try
        {
           for(int i=0;i<stringArray.length;i++)
           {
               intArray[i]=Integer.valueOf(stringArray[i]);
           }
        }
        catch(Exception e)
        {
             DebugTracer.trace(e);
             return new int[0];
        }
        return intArray;
    }
    /**
     * <功能说明>将字符串 集合转化为一个int类型数组,若向量为null、
     长度为0,则返回长度为0的整型数组<br>
     * @param contentVector Vector
     */
    private static int[] convertAsIntArray(Vector<String> contentVector)
    {
       // Each element must parse as an int; one bad element gives an empty array, never a partial
       // one.
       int size=0;
       if(contentVector==null||(size=contentVector.size())<=0)
       {
           return new int[0];
       }
       int[] indexArray=new int[size];
       String item=null;
       try
       {
           for(int i=0;i<size;i++) //遍历contentVector，为indexArray赋值
           {
               item = contentVector.get(i);
               indexArray[i] = Integer.valueOf(item);
           }
       }
       catch(Exception e)
       {
           DebugTracer.trace(e);
           return new int[0];
       }
       return indexArray;

   }

   private static boolean checkParasForGetBranchIndexArray(Map<Vector<String>,Object> branchMap,int branchValue)
   {
       if(branchMap==null||branchMap.isEmpty())
       {
           DebugTracer.trace(4,"AnalyzeUtilties","getBranchIndexArray(Map,int)",
                   "Illegal parameters,branchMap="+branchMap+",branchValue="+branchValue);
           return false;
       }
       return true;
   }
   /**
    * <功能说明>传入一个map，map的key为一个Vector，其中的元素两两构成一个整数范围，
    如果输入的branchValue落在某个向量的某个范围内<br>
    * <方法输出>返回该向量对应的map里面的value对应的整数数组<br>
    * @param branchMap Map<Vector<String>,Object>
    * @param branchValue int
    * @return int[]
    */
   private static int[] getBranchIndexArray(Map<Vector<String>,Object> branchMap,int branchValue)
   {
       // Keys are vectors of string bounds, read two at a time as inclusive ranges, and values are
       // space-separated index lists. The first entry in iteration order with a range containing
       // branchValue wins. For example, key ["1","5","10","20"] with value "3 4" and branchValue
       // 12 gives [3, 4].
       if(!checkParasForGetBranchIndexArray(branchMap, branchValue))
       {
           return new int[0];
       }
       Vector<String> keyVector=null;
       Iterator<Map.Entry<Vector<String>,Object>> it=branchMap.entrySet().iterator();
       Map.Entry<Vector<String>,Object> keyValue=null;
       int[] branchIntArray=null;
       try
       {
           while(it.hasNext())
           {
               keyValue=it.next();
               keyVector=keyValue.getKey();
               // Empty or odd-length key vectors cannot form pairs and are skipped.
               if(keyVector.isEmpty()||keyVector.size()%2!=0)
               {
                   DebugTracer.trace(4,"AnalyzeUtilties","getBranchIndexArray(Map,int)",
                                     "keyVector's size is "+keyVector.size());
                   continue;
               }
               branchIntArray=getBranchIntArray(keyVector, branchValue, (String)keyValue.getValue());
               if(null!=branchIntArray)
               {
                   return branchIntArray;
               }
           }
           return new int[0];
       }
       catch(Exception e)
       {
           // A bound that is not an integer, or a map value that is not a String, throws here, and
           // the whole search gives an empty array.
           DebugTracer.trace(e);
           return new int[0];
       }

   }
   private static int[] getBranchIntArray(Vector<String>keyVector,int branchValue,String value)
   {
       int start=0;
       int end=0;
       int[] branchIntArray=null;
       int size=keyVector.size();
       // Bounds are inclusive and taken in the order stored; a pair whose start exceeds its end
       // contains no value.
       for(int i=0;i<size;i+=2)
       {
           start=Integer.valueOf(keyVector.get(i));
           end=Integer.valueOf(keyVector.get(i+1));
           if(branchValue>=start&&branchValue<=end)
           {
               branchIntArray=convertAsIntArray(value);
               return branchIntArray;
           }
       }
       // Returns null rather than an empty array so that the caller can tell "no range matched"
       // apart and move on to the next key.
       return branchIntArray;
   }
   /**
    * Each branch entry has the form NAME=indexes: the left part is trimmed and compared ignoring
    * case, and the right part becomes the index list. For example, "on = 2 3" matches the value
    * "ON" and gives [2, 3].
    */
   private static int[] getBranchIndexArray(Object[] branchArray,String branchValue)
   {
       if(isEmptyArray(branchArray)||StringUtils.isEmpty(branchValue))
       {
           DebugTracer.trace(4,"AnalyzeUtilities",
                   "getBranchIndexArray(String[],String)",
                   "paras are not valid");
           return new int[0];
       }
       String branchString=null;
       int equIndex=-1;
       String temp=null;
       int[] indexArray=null;
       for(int i=0;i<branchArray.length;i++)
       {
           branchString=(String) branchArray[i];
           if(branchString==null)
           {
               DebugTracer.trace(4,"AnalyzeUtilities",
                                "getBraches(ChildSelectSet,CmmlParam,String)",
                               "branchString is null,i is "+i);
               continue;
           }
           equIndex=branchString.indexOf('=');
           if(isEquIndexNotValid(equIndex,branchString))
           {
               continue;
           }
           temp=branchString.substring(0, equIndex).trim();
           if(branchValue.equalsIgnoreCase(temp))
           {
               temp=branchString.substring(equIndex+1);
               indexArray=convertAsIntArray(temp);
               return indexArray;
           }
       }
       return new int[0];
   }
   private static boolean isEquIndexNotValid(int equIndex,String branchString)
   {
       // Rejects entries with no '=', with '=' first (no name) or with '=' last (no indexes).
       if(equIndex<=0) //illegal equal mark index
       {
           DebugTracer.trace(4,"AnalyzeUtilities",
                           "getBraches(ChildSelectSet,CmmlParam,String)",
                            "Illegal index value "+equIndex);
           return true;
       }
       else if(equIndex+2>branchString.length())
       {
            DebugTracer.trace(4,"AnalyzeUtilities",
                          "getBraches(ChildSelectSet,CmmlParam,String)",
                          "Equal mark's postion is "+equIndex+",and brach length is "+branchString.length());
            return true;
       }
       return false;

   }
   private static boolean checkParasNull(CmmlParam cmmlParam,String paramValue)
   {
       if(cmmlParam==null||StringUtils.isEmpty(paramValue))
       {
           DebugTracer.trace(4,"AnalyzeUtilities","checkIPV4(CmmlParam,String)",
                                    "Illegal parameters,cmmlParam="+cmmlParam+",paramValue="+paramValue);
           return false;
       }
       return true;

   }
   /**
    * 检查输入的IPv4参数的合法性
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkIPV4(CmmlParam cmmlParam,String paramValue)
   {
       if(!checkParasNull(cmmlParam, paramValue))
       {
           return null;
       }
       // The regular expression does the whole check, surrounding quotes included; a mismatch
       // gives 21009.
       if(paramValue.matches(ipv4Regex))
       {
           return null;
       }
       return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
   }
   private static boolean checkParaIsNull(CmmlParam cmmlParam,String paramValue)
   {
       if(cmmlParam==null||StringUtils.isEmpty(paramValue))
       {
           DebugTracer.trace(4,"AnalyzeUtilities","checkIPV6(CmmlParam,String)",
                             "Illegal parameters,cmmlParam="+cmmlParam+",paramValue="+paramValue);
           return true;
       }
    return false;

   }
   private static AnalyzeResult checkParaValidForIPV6(CmmlParam cmmlParam,String paramValue)
   {
       // The length counts the two quotes, so 4 to 41 characters leave 2 to 39 between them; the
       // shortest accepted content is "::".
       int length=paramValue.length();
       if(length<4||length>41) //add two double quotation mark before condition
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                  cmmlParam.getName());
       }
       if(!isSurroundWith(paramValue,'"'))//check string surrounding with '"'
       {
          return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                 cmmlParam.getName());
       }
       return null;
   }
   /**
    * 检查用户输入的IPV6参数值的合法性
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkIPV6(CmmlParam cmmlParam,String paramValue)
   {
       if(checkParaIsNull(cmmlParam, paramValue))
       {
           return null;
       }
       AnalyzeResult tempResult=checkParaValidForIPV6(cmmlParam,paramValue);
       if(null!=tempResult)
       {
           return tempResult;
       }
       int length=paramValue.length();
       // The quotes are dropped, and only the text between them is checked from here on.
       String iPV6String=paramValue.substring(1, length-1);
       length=iPV6String.length();
       int doubleColonPos=iPV6String.indexOf("::");
       if(doubleColonPos>-1) //contain "::"
       {
           return dealContainDoubleColon(iPV6String, doubleColonPos, cmmlParam);
       }
       // Without '::', all eight groups must be present, for example 1:0:0:0:0:0:0:1.
       String[] sections=iPV6String.split(":"); //hasn't "::",check section number whether is 8
       if(sections.length!=8)
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                  cmmlParam.getName());
       }
       return checkIPValid(cmmlParam, sections);
   }
   private static AnalyzeResult dealContainDoubleColon(String iPV6String,int doubleColonPos,CmmlParam cmmlParam)
   {
       // The bare "::" address is accepted as it is.
       if(iPV6String.length()==2) //only is "::",is legal
       {
            return null;
       }
       // A second '::', searched from the character after the first one begins, is rejected, so
       // only one compression is allowed.
       if(iPV6String.indexOf("::",doubleColonPos+1)>-1) //check "::" number whether is 1
       {
            return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                   cmmlParam.getName());
       }
       String[] sections=getSections(iPV6String); //split the remaining sections,then check illegal character
       // With compression, at most six explicit groups may remain; for example "1::2:3" leaves
       // three groups.
       if(sections.length>6)
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                  cmmlParam.getName());
       }
       return checkIPValid(cmmlParam, sections);
   }
   private static String[] getSections(String iPV6String)
   {
       int doubleColonPos=iPV6String.indexOf("::");
       int length=iPV6String.length();
       String[] sections=null;
       // Splitting with limit -1 keeps empty groups, so a stray ':' beside the text leaves an
       // empty group that checkIPValid rejects. For example "::1:" gives ["1", ""], and "1::2:3"
       // gives ["1", "2", "3"].
       if(doubleColonPos==0) //string starts with ::
       {
          sections=iPV6String.substring(2).split(":",-1);
       }
       else if(doubleColonPos==length-2)//string ends with ::
       {
          sections=iPV6String.substring(0, length-2).split(":",-1);
       }
       else
       {
          String preString=iPV6String.substring(0,doubleColonPos);
          String sufString=iPV6String.substring(doubleColonPos+2);
          String[] preSections=preString.split(":",-1);
          String[] sufSections=sufString.split(":",-1);
          sections=new String[preSections.length+sufSections.length];
          System.arraycopy(preSections,0,sections,0,preSections.length);
          System.arraycopy(sufSections,0,sections,preSections.length,sufSections.length);
       }
       return sections;
   }
   /**
    * Each group must be 1 to 4 hexadecimal digits, in either case.
    */
   private static AnalyzeResult checkIPValid(CmmlParam cmmlParam,String[] sections)
   {
       String section=null;
       int sectionLength=0;
       char tempChar='\0';
       for(int i=0;i<sections.length;i++)
       {
           section=sections[i];
           sectionLength=section.length();
           if(sectionLength==0)//a section's length is zero
           {
             return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                    cmmlParam.getName());
           }
           if(sectionLength>4)//a section's length is bigger than 4
           {
              return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                    cmmlParam.getName());
           }
           //check a section 's character
           for(int j=0;j<sectionLength;j++)
           {
               tempChar=section.charAt(j);
               if(!isHexChar(tempChar))
               {
                 return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
               }
           }
       }
    return null;
   }
   private static boolean isHexChar(char tempChar)
   {
       if ((tempChar >= '0' && tempChar <= '9') ||
          (tempChar >= 'A' && tempChar <= 'F') ||
          (tempChar >= 'a' && tempChar <= 'f'))
         {
            return true;
         }
      return false;
   }
   private static boolean checkParasValidForCheckBCD(CmmlParam cmmlParam,String paramValue)
   {
       if(cmmlParam==null||StringUtils.isEmpty(paramValue))
       {
           DebugTracer.trace(4,"AnalyzeUtilities","checkBCD(CmmlParam,String)",
                                     "Illegal parameters,cmmlParam="+cmmlParam+",paramValue="+paramValue);
           return false;
       }
       return true;
   }
   /**
    * BCD码长度检查
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkBCDStringLength(CmmlParam cmmlParam,String paramValue)
   {
       // The length leaves out the two-character K' prefix, and each bound applies only when it is
       // greater than 0; for example "K'1234" has length 4.
       int contentLength=paramValue.length()-2;
       int minLength=cmmlParam.getnMinLength();
       int maxLength=cmmlParam.getnLength();
       if (minLength > 0 && contentLength < minLength)
       {
           return ErrorResultUtilities.getOutOfLengthResult(21007,
                                                            maxLength, minLength, cmmlParam.getName());
       }
       if (maxLength > 0 && contentLength > maxLength)
       {
           return ErrorResultUtilities.getOutOfLengthResult(21008,
                                                            maxLength, minLength, cmmlParam.getName());
       }
       return null;
   }
   /**
    * 对BCD的内容进行逐位检查
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkBCDStringCharacter(CmmlParam cmmlParam,String paramValue)
   {
       char tempChar = '\0';
       boolean notDigital=false;
       boolean notHexUperLetter=false;
       boolean notHexLowerLetter=false;
       boolean isSpecial=false;
       int length = paramValue.length();
       // Starts after the K' prefix and accepts digits, A to E, a to e, '*' and '#'; each flag is
       // true when the character belongs to its class.
       for(int i=2;i<length;i++)
       {
           tempChar=paramValue.charAt(i);
           notDigital=('0' <= tempChar && '9' >= tempChar);
           notHexUperLetter=( 'A' <= tempChar && 'E' >= tempChar);
           notHexLowerLetter=( 'a' <= tempChar && 'e' >= tempChar );
           isSpecial=( '*' == tempChar || '#' == tempChar );
           if(!(notDigital||notHexUperLetter||notHexLowerLetter||isSpecial))
           {
               return ErrorResultUtilities.getInvalidParamValueResult(
                                           21009,
                                             cmmlParam.getName());
           }
       }
       return null;
   }
   /**
    * 检查输入的BCD码参数是否合法
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkBCD(CmmlParam cmmlParam,String paramValue)
   {
       if(!checkParasValidForCheckBCD(cmmlParam, paramValue))
       {
           return null;
       }
       // The prefix test ignores case, so k' is accepted as well as K'.
       if(!StringUtils.startsWithIgnoreCase(paramValue,"K'"))
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,cmmlParam.getName());
       }
       // At least one character must follow the prefix.
       if(paramValue.length()<3)
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,cmmlParam.getName());
       }
       AnalyzeResult tempResult=checkBCDStringLength(cmmlParam, paramValue);
       if(null!=tempResult)
       {
           return tempResult;
       }
       tempResult=checkBCDStringCharacter(cmmlParam, paramValue);
       if(null!=tempResult)
       {
           return tempResult;
       }
       return null;
   }
   private static boolean checkParasForCheckEnum(CmmlParam cmmlParam,String paramValue)
   {
       if(cmmlParam==null||StringUtils.isEmpty(paramValue))
       {
           DebugTracer.trace(4,"AnalyzeUtilities","checkEnum(CmmlParam,String)",
                                     "Illegal parameters,cmmlParam="+cmmlParam+",paramValue="+paramValue);
           return false;
       }
       return true;
   }
   /**
    * 处理单选枚举类型参数
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult dealSingleSelect(CmmlParam cmmlParam,String paramValue)
   {
       // The single value must match an enum name or value of the parameter, as isEnumNameOrValue
       // decides.
       if(!isEnumNameOrValue(cmmlParam, paramValue))
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,cmmlParam.getName());
       }
       return null;
   }
   /**
    * Handles the text after the last '&' (or the whole value when there is no '&'), then validates
    * every collected item against the enum table. Items are compared upper-cased, so "a&A" is a
    * duplicate and gives 21010.
    */
   private static AnalyzeResult jugeForEnum(CmmlParam cmmlParam,String paramValue,List<String> enumList,int enumStart)
   {
       String tempEnum=paramValue.substring(enumStart).trim();
       if(tempEnum.length()==0)
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,cmmlParam.getName());
       }
       tempEnum=tempEnum.toUpperCase();
       if(enumList.contains(tempEnum))
       {
           return ErrorResultUtilities.getDuplicateParamValueResult(21010,
                                                          cmmlParam.getName(), tempEnum);
       }
       enumList.add(tempEnum);
       int size=enumList.size();
       for(int i=0;i<size;i++)
       {
           tempEnum=enumList.get(i);
           if(!isEnumNameOrValue(cmmlParam, tempEnum))
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
           }
       }
       return null;
   }
   /**
    * 处理多选枚举类型参数
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult dealMultiSelect(CmmlParam cmmlParam,String paramValue)
   {
       // Splits on '&'; each item is trimmed, must be non-empty, and is upper-cased before the
       // duplicate test. For example, "on & off" collects ON here, and jugeForEnum then adds OFF.
       List<String> enumList=new ArrayList<String>();
       int enumStart=0;
       char tempChar='\0';
       String tempEnum=null;
       int length=paramValue.length();
          for(int i=0;i<length;i++)
          {
              tempChar=paramValue.charAt(i);
              if(tempChar=='&')
              {
                  // An '&' at the start of an item, or as the last character, leaves an empty
                  // item, which gives 21009.
                  if(isInvalidPos(i, enumStart,length-1))
                  {
                    return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                          cmmlParam.getName());
                  }
                  tempEnum=paramValue.substring(enumStart, i);
                  tempEnum=tempEnum.trim();
                  if(tempEnum.length()==0)
                  {
                      return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                             cmmlParam.getName());
                  }
                  tempEnum=tempEnum.toUpperCase();
                  if(enumList.contains(tempEnum))
                  {
                      return ErrorResultUtilities.getDuplicateParamValueResult(21010,
                                                                               cmmlParam.getName(),tempEnum);
                  }
                  enumList.add(tempEnum);
                  enumStart=i+1;
              }
          }
          return jugeForEnum(cmmlParam,paramValue,enumList,enumStart);
   }

   /**
    * 判断字符枚举或者数字枚举是否合法
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @param isMultiSelect boolean
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkEnum(CmmlParam cmmlParam,String paramValue,boolean isMultiSelect)
   {
       if(!checkParasForCheckEnum(cmmlParam, paramValue))
       {
           return null;
       }
       if(isMultiSelect) //multi select
       {
           return dealMultiSelect(cmmlParam, paramValue);
       }
       else //single select
       {
           return dealSingleSelect(cmmlParam, paramValue);
       }
   }
   private static boolean checkParasValidForCheckByte(CmmlParam cmmlParam,String paramValue)
   {
       Object[] byteArray=null;
       if(cmmlParam==null||StringUtils.isEmpty(paramValue))
       {
         DebugTracer.trace(4,"AnalyzeUtilities","checkByte(CmmlParam,String)",
                                     "Illegal parameters,cmmlParam="+cmmlParam+",paramValue="+paramValue);
          return false;
       }
       else
       {
          // A parameter with no defined values cannot be checked, so its value is accepted.
          byteArray=cmmlParam.getValues();
          if(isEmptyArray(byteArray))//invalid
          {
              DebugTracer.trace(4,"AnalyzeUtilities","checkByte(CmmlParam,String)",
                                                 "byteArray is null or it's size is 0.");
              return false;
          }
       }
       return true;
   }
   /**
    * Splits on '&' into valueList. An empty item at the front or between two '&', or a trailing
    * '&', gives 21009. For example "A-1&B-0" yields ["A-1", "B-0"].
    */
   private static AnalyzeResult getValueList(List<String> valueList,CmmlParam cmmlParam,String paramValue)
   {
       int start = 0;
       int index = 0;
       while(index != -1)
       {
           index = paramValue.indexOf('&',start);
           if(index <= -1)
           {
               valueList.add(paramValue.substring(start));
               break;
           }
           else
           {
               if(index == start)
               {
                   return ErrorResultUtilities.getInvalidParamValueResult(
                                              21009,
                                              cmmlParam.getName());
               }
               else if(index == paramValue.length() - 1)
               {
                   return ErrorResultUtilities.getInvalidParamValueResult(
                            21009,
                            cmmlParam.getName());
               }
               valueList.add(paramValue.substring(start,index));
               start = index + 1;
           }
       }
       return null;
   }

   /**
    * A name matches a defined value when the two are equal ignoring case, or when the definition
    * starts with the name and is then followed only by spaces or by '(', as findDefine checks.
    */
   private static boolean checkDefineExist(String name,CmmlParam cmmlParam)
   {
       Object[] byteArray;
       String temp = null;
       byteArray = cmmlParam.getValues();
       for(int j = 0;j < byteArray.length;j++)
       {
           temp = (String )byteArray[j];
           if(StringUtils.isEmpty(temp))
           {
               DebugTracer.trace(4,"AnalyzeUtilities","checkByte(CmmlParam,String)",
                 "temp is null or it's length is 0,j is " + j);
               continue;
           }
           if(temp.length() == name.length() &&
               name.equalsIgnoreCase(temp))
           {
               return true;
           }
           if(findDefine(name,temp)) //name in Define is same as the inputed name
           {
               return true;
            }
          }
       return false;
   }
   private static boolean findDefine(String name,String temp)
   {
       // For example, the name "BIT1" matches the definition "bit1 (low)" but not "BIT10", because
       // the first non-space character after the name must be '(' or there must be none.
       if(temp.length() > name.length() &&
          name.equalsIgnoreCase(temp.substring(0,name.length())))
       {
           //check '(' is stand right behind name
           int pos = firstNonSpaceCharIndex(temp,name.length());
           if(pos<0 || temp.charAt(pos) == '(')
           {
               return true;
            }
        }
        return false;
   }


   /**
    * Each item has the form NAME-VALUE, split at its last '-', so names may contain '-'; for
    * example "A-B-1" has the name "A-B" and the value "1". Names are compared upper-cased for
    * duplicates (21010) and must match a definition through checkDefineExist.
    */
   private static AnalyzeResult checkValueList(List<String> valueList,CmmlParam cmmlParam)
   {
       String temp = null;
       String name = null;
       String value = null;
       int index = 0;
       int size = 0;
       Map<String,Object> duplicateJudgeMap = new HashMap<String,Object>();

       size = valueList.size();
       for(int i = 0;i < size;i++)
       {
           temp = valueList.get(i).trim();
           // The shortest form is one name character, '-', and one value character.
           if(temp.length() < 3) //不合法的字节值格式
           {
              return ErrorResultUtilities.getInvalidParamValueResult(
                                    21009,
                                    cmmlParam.getName());
           }
           index = temp.lastIndexOf('-');
           // A '-' must exist and must be neither the first nor the last character.
           if(index <= 0 || index == temp.length() - 1)
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                        cmmlParam.getName());
           }
           value = temp.substring(index + 1);
           if(!isValidByteValue(value))
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                        cmmlParam.getName());
           }
           name = temp.substring(0,index);
           temp = name.toUpperCase();
           if(duplicateJudgeMap.containsKey(temp))
           {
               return ErrorResultUtilities.getDuplicateParamValueResult(21010,
                                                          cmmlParam.getName(), temp);
           }
           duplicateJudgeMap.put(temp,null);
           if(!checkDefineExist(name,cmmlParam))
           {
                return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                         cmmlParam.getName());
            }
        }
       return null;
   }
   private static AnalyzeResult checkByte(CmmlParam cmmlParam,String paramValue)
   {
       if(!checkParasValidForCheckByte(cmmlParam, paramValue))
       {
           return null;
       }
       List<String> valueList=new ArrayList<String>();
       AnalyzeResult tempResult=getValueList(valueList,cmmlParam,paramValue);
       if(null!=tempResult)
       {
           return tempResult;
       }
       return checkValueList(valueList,cmmlParam);
   }
   /**
    * 判断start位置之后的第一个非空格字符的位置
    * @param str String
    * @param start int
    * @return int
    */
   private static int firstNonSpaceCharIndex(String str,int start)
   {
       // Only ' ' counts as a space, so tabs are not skipped; returns -1 when only spaces follow
       // start.
       int length=str.length();
       for(int i=start;i<length;i++)
       {
           if(str.charAt(i)!=' ')
           {
               return i;
           }
       }
       return -1;
   }

   /**
    * 判断字节值是否合法,只能为0，1组成的二进制字符串
    * @param byteValue String
    * @return boolean
    */
   private static boolean isValidByteValue(String byteValue)
   {
       // Accepts a last character of '0' or '1' when every earlier character is '0'; for example
       // "001" and "0" pass, while "10" fails.
       if(StringUtils.isEmpty(byteValue))
       {
           return false;
       }
       char tempChar = byteValue.charAt(byteValue.length() - 1);
       if(tempChar != '0' && tempChar != '1')
       {
           return false;
       }
       int length=byteValue.length();
       if(length==1)
       {
           return true;
       }
       for(int i = length-2;i>=0 ;i--)
       {
           tempChar = byteValue.charAt(i);
           if(tempChar != '0')//参数值中有0以外的值，非法
           {
               return false;
           }
       }
       return true;
   }
   private static boolean checkBasicParaFrCheckComplex(CmmlParam cmmlParam,String paramValue)
   {
       if(cmmlParam==null||StringUtils.isEmpty(paramValue))
       {
           DebugTracer.trace(4,"AnalyzeUtilities","checkDate(CmmlParam,String)",
                                          "Illegal parameters,cmmlParam="+cmmlParam+"，paramValue="+paramValue);
           return true;
       }
       return false;
   }
   /**
    * A usable hint has a colon that is neither missing nor its last character; otherwise
    * checkComplex skips the check.
    */
   private static boolean checkTips(String hint)
   {
       int colonPos=-1;
       if(StringUtils.isEmpty(hint)||
                    isInvalidPos((colonPos=hint.indexOf(':')),-1,hint.length()-1))
       {
           DebugTracer.trace(4,"AnalyzeUtilities","checkDate(CmmlParam,String)",
                                          "Illegal parameters,hint="+hint+",colonPos="+colonPos);
           return false;
       }
       return true;
   }
   private static String[] getDefinedSections(String hint,int colonPos)
   {
       // The part after the colon is trimmed and must be non-empty, and its first '&' must not be
       // its first or last character. Any blank item after splitting makes the result null, which
       // the caller treats as "no check".
       String formatString = hint.substring(colonPos + 1);
       formatString=formatString.trim();
       if (formatString.length() == 0 || isInvalidPos(formatString.indexOf('&'),0,formatString.length() - 1))
       {
           DebugTracer.trace(4,"AnalyzeUtilities","checkDate(CmmlParam,String)",
                                          "Illegal parameters,formatString="+formatString);
           return null;
       }
       String[] definedSections = formatString.split("&");
       if (definedSections.length == 0)
       {
         DebugTracer.trace(4,"AnalyzeUtilities","checkDate(CmmlParam,String)",
                                                "Illegal parameters,formatString="+formatString);
         return null;
       }
       for (int i = 0; i < definedSections.length; i++)
       {
         definedSections[i] = definedSections[i].trim();
         if(definedSections[i].length()==0)
         {
             DebugTracer.trace(4,"AnalyzeUtilities","checkDate(CmmlParam,String)",
                                            "Illegal parameters,formatString="+formatString);
             return null;
         }
       }
       return definedSections;
   }
   private static AnalyzeResult checkInputSections(CmmlParam cmmlParam,String[] inputSections,String[] definedSections)
   {
       // The value must have as many '&'-separated sections as the hint defines; for example, a
       // hint ending in ":A&B" requires a value like "1&2".
       if (inputSections.length != definedSections.length)
       {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
       }
       for (int i = 0; i < inputSections.length; i++)
       {
            // Sections are trimmed in place, so checkComplexValid receives the trimmed strings.
            inputSections[i] = inputSections[i].trim();
            if (inputSections[i].length() == 0)
            {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
            }
        }
       return null;
   }
   private static boolean checkPartNumber(Object[] parts,String[] definedSections)
   {
      // The parameter's values hold one definition per section. A missing list or a mismatched
      // count skips the per-section check and accepts the value.
      if (isEmptyArray(parts) || parts.length != definedSections.length)
      {
          String log=parts==null?"parts is null":"length of parts is "+parts.length+
                                                 ",the length of definedSections is "+definedSections.length;
          DebugTracer.trace(4,"AnalyzeUtilities","checkDate(CmmlParam,String)",
                                         "Illegal parameters,"+log);
          return false;
      }
      return true;
   }
   /**
    * 判断复合枚举值是否合法
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkComplex(CmmlParam cmmlParam,String paramValue)
   {
       if(checkBasicParaFrCheckComplex(cmmlParam, paramValue))
       {
           return null;
       }
       String hint = cmmlParam.getDefinedHint();
       // The hint is "text:section&section...". After the colon, the parts separated by '&'
       // describe how many sections the value must contain. When the hint has no usable colon, no
       // check is done.
       int colonPos=hint.indexOf(':');
       if(!checkTips(hint))
       {
           return null;
       }
       // A value starting with '&', or whose first '&' is its last character, is rejected before
       // the hint is split.
       if(isInvalidPos(paramValue.indexOf('&'), 0, paramValue.length()-1))
       {
           return  ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                   cmmlParam.getName());
       }
       String[] definedSections = getDefinedSections(hint, colonPos);
       if(null==definedSections)
       {
           return null;
       }
       String[] inputSections = paramValue.split("&");
       AnalyzeResult tempResult=checkInputSections(cmmlParam, inputSections, definedSections);
       if(null!=tempResult)
       {
           return tempResult;
       }
       Object[] parts = cmmlParam.getValues();
       if (!checkPartNumber(parts, definedSections))
       {
           return null;
       }
       return checkComplexValid(cmmlParam,parts,inputSections);

   }
   private static AnalyzeResult checkComplexValid(CmmlParam cmmlParam,Object[] parts,String[] inputSections)
   {
       // One ComplexChildPart is reused, because setDefinedString resets it for each definition. A
       // definition that does not parse is skipped, and its section goes unchecked.
       ComplexChildPart part=new ComplexChildPart();
       AnalyzeResult result=null;
       for (int i = 0; i < parts.length; i++)
      {
          if (part.setDefinedString((String) parts[i]))
          {
            result=part.checkInputString(inputSections[i], cmmlParam);
            if(result!=null)
            {
                return result;
            }
          }
      }
      return null;
   }
   private static boolean checkParaForCheckArbitrariness(CmmlParam cmmlParam,String paramValue)
   {
       if(cmmlParam==null||StringUtils.isEmpty(paramValue))
       {
           DebugTracer.trace(4,"AnalyzeUtilities","checkArbitrariness(CmmlParam,String)",
                                                       "Illegal parameters,cmmlParam="+cmmlParam+",paramValue="+paramValue);
            return false;
       }
       return true;
   }
   /**
    * Copies content into realContentBuffer while handling backslashes: the character right after a
    * backslash is never copied, and when that character is in the special list the backslash is
    * dropped too and counted. For example, a, backslash, X with X special gives "a" and a count of
    * 1.
    */
   private static int getSpecialChar(String content,StringBuffer realContentBuffer)
   {
       String realContent = "";
       int specTotal = 0;
       char[] invalidArray = Constant.INVALID_CHARS_OF_ALLSTRING_SPE_PARAM;
       char[] contentArray = content.toCharArray();
       int invalidLen = invalidArray.length;
       boolean isBehindTrans=false;
       for(int i = 0;i < contentArray.length;i ++)
       {
           if(isBehindTrans)
           {
              for(int j = 0;j < invalidLen;j ++)
              {
                  if(contentArray[i] == invalidArray[j])
                  {
                     realContent = realContent.substring(0,realContent.length() - 1);
                     specTotal ++;
                     break;
                  }
              }
              isBehindTrans=false;
           }
           else //不是上一个字符为标志，判断下一个字符是否为反斜杠
           {
              if('\\'==contentArray[i])
              {
                  isBehindTrans=true;
              }
              realContent += contentArray[i];
           }
       }
       realContentBuffer.append(realContent);
       return specTotal;

   }
   /**
    * 检查任意字符串类型参数是否合法
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkArbitrariness(CmmlParam cmmlParam,String paramValue)
   {

       if(!checkParaForCheckArbitrariness(cmmlParam, paramValue))
       {
           return null;
       }
       //process special character '\',find the true content and how many special character is in the whole string
       int length = paramValue.length();
       // A value shorter than 2 leaves no room for the enclosing characters stripped below.
       if(length < 2)
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,cmmlParam.getName());
       }
       String content = paramValue.substring(1,length-1);
       // The inner text must contain none of the strings in the all-string invalid list.
       if(!isValidAllStringTypeContent(content)) //determine whether paramValue is valid
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,cmmlParam.getName());
        }
       StringBuffer realContent=new StringBuffer();
       char[] invalidArray = Constant.INVALID_CHARS_OF_ALLSTRING_SPE_PARAM;
       // After escapes are resolved, any special character still present was not escaped, so it is
       // rejected.
       int specTotal=getSpecialChar(content, realContent);
       AnalyzeResult result=isExistSomeChar(invalidArray, cmmlParam, realContent.toString());
       if(null!=result)
       {
           return result;
       }
       return checkArbitrarinessValid(paramValue, cmmlParam, specTotal);
   }
   private static AnalyzeResult isExistSomeChar(char[] invalidArray,CmmlParam cmmlParam,String realContent)
   {
       int invalidLen=invalidArray.length;
      for(int i = 0;i < invalidLen;i ++)
      {
          if(-1 != realContent.indexOf(invalidArray[i]))//exist illegal character
          {
              return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                     cmmlParam.getName());
          }
      }
      return null;
   }
   private static AnalyzeResult checkArbitrarinessValid(String paramValue,CmmlParam cmmlParam,int specTotal)
   {
       int byteLength = 0;
       int contentLength = 0;
       int minLength = 0;
       int maxLength = 0;
       // The quote check comes after the content has been taken from inside the first and last
       // characters. Unquoted values are only rejected here.
       if(paramValue.length() < 2 || !isSurroundWith(paramValue,'"'))//not surrounding with "
      {
         return ErrorResultUtilities.getInvalidParamValueResult(21009,cmmlParam.getName());
      }
      // Each escape pair counts as one character. For example, a quoted a, backslash, X (with X
      // special) has length 5, and 5 minus 2 quotes minus 1 escape gives 2. The byte count uses
      // the platform default charset, so a multi-byte character counts more than once. The maximum
      // applies to both counts, the minimum only to bytes.
      contentLength = paramValue.length() - 2 - specTotal;
      byteLength = paramValue.getBytes().length - 2 - specTotal;
      minLength = cmmlParam.getnMinLength();
      maxLength = cmmlParam.getnLength();
      if(isLengthValid(maxLength, contentLength, byteLength))
      {
          return ErrorResultUtilities.getOutOfLengthResult(21008,
                                                           maxLength, minLength, cmmlParam.getName());
      }
      if(minLength > 0 && byteLength < minLength)
      {
          return ErrorResultUtilities.getOutOfLengthResult(21007,
                                                           maxLength, minLength, cmmlParam.getName());
      }
      return null;
   }
   /**
    * Returns true when the value is too long, that is, when either count exceeds a positive
    * maximum.
    */
   private static boolean isLengthValid(int maxLength,int contentLength,int byteLength)
   {
       if((maxLength > 0) && (contentLength > maxLength ||
                 byteLength > maxLength))
       {
           return true;
       }
       return false;
   }
   /**
    * 检查cmdlist类型的多选参数
    * @param mmlset Cmmlset，预加载MML库
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkCmdlistStringForMutilChoose(Cmmlset mmlset,CmmlParam cmmlParam,String paramValue)
   {
       // Commands are collected in order, duplicates included, so that checkCmdRepeat can report
       // the repeated name.
       List<String> cmdsList=new ArrayList<String>(); //store every command because a command may appear many times
       AnalyzeResult tempResult=getCmdList(cmmlParam, paramValue, cmdsList);
       if(null!=tempResult)
       {
           return tempResult;
       }
       return checkCmdRepeat(mmlset, cmmlParam, cmdsList);
   }
   private static AnalyzeResult dealCharBetweenQuotationMark(CmmlParam cmmlParam,List<String> cmdsList,String paramValue,int i)
   {
       // A quote seen while inside closes the current command. An empty pair "" is rejected;
       // otherwise the text from the opening quote to the closing quote, both included, is stored,
       // and another '&' is required before the next command.
       if(isInDoubleQuo) //in double quotation marks
       {
           isInDoubleQuo=false;
           if(startPosition==i-1)
           {
             //this situation is like "", that's to say there is no content in quotation marks
             return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                    cmmlParam.getName());
           }
           cmdsList.add(paramValue.substring(startPosition, i+1));//single command add to cmdsList
           hasAndBeforeDoubleQuo = false;//there doesn't exist a character that is '&' in the outside of a quotation mark.
       }
       else //is not in double quotation marks
       {
           // An opening quote is only allowed at the start or after an '&', so two quoted commands
           // separated only by a space are rejected.
           if(!hasAndBeforeDoubleQuo)//there doesn't exist a character that is '&' in the outside of a quotation mark
                                     //,but exist a character that is quotation mark
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
           }
           isInDoubleQuo=true;
           startPosition=i;//record start position of a single command
       }
       return null;
   }
   private static AnalyzeResult dealCharOutofQuotationMark(CmmlParam cmmlParam,String paramValue,char tempChar,int i)
   {
       // Outside quotes, only spaces and single '&' separators are allowed. Two '&' with no
       // command between them, or an '&' at the very end, is rejected.
       if(tempChar=='&') //get a character that is '&' in the outside of a quotation mark
       {
           if(i==paramValue.length()-1)//shouldn't appear '&' at the above of the string's index
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
           }
           if(hasAndBeforeDoubleQuo)//before appear a character that '&' but not append a single command
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
           }
           hasAndBeforeDoubleQuo=true;
       }
       else //a character that is outside quotation marks but not is '&'
       {
           if(tempChar!=' ')//in casing of not space
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());//has invalid character
           }
       }
       return null;
   }
   /**
    * 获取cmdlist中每个独立命令的contentString
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @param cmdsList List<String>
    * @return AnalyzeResult
    */
   private static AnalyzeResult getCmdList(CmmlParam cmmlParam,String paramValue,List<String> cmdsList)
   {
       // Resets the shared static cursor, which links getCmdList with its two helpers, so only one
       // list can be parsed at a time. For example, "LST A" & "LST B", with the quotes, yields the
       // two quoted commands.
       startPosition=0;
       isInDoubleQuo=false; //if into a quotation mark,then true,or is false
       hasAndBeforeDoubleQuo=true; //we want exist a character that is '&' in the outside of a double quotation mark before every single command
       int length=paramValue.length();
       AnalyzeResult result=null;
       char tempChar='\0';
       for(int i=0;i<length;i++)
       {
           tempChar=paramValue.charAt(i);
           // Reaching the last character while outside quotes means the value does not end with a
           // closing quote.
           if(i==length-1 && !isInDoubleQuo) //is the end of the string
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
           }
           if(tempChar=='"') //get a quotation mark
           {
               result=dealCharBetweenQuotationMark(cmmlParam, cmdsList, paramValue, i);
               if(null!=result)
               {
                   return result;
               }
           }
           else // a character that is not a quotation mark
           {
               if(!isInDoubleQuo) //is not in a quotation mark,then has invalid character(not ' ',not '"','not '&')
               {
                  result=dealCharOutofQuotationMark(cmmlParam, paramValue, tempChar, i);
                  if(null!=result)
                  {
                      return result;
                  }
               }
               //isInDoubleQuo==true,then for loop continue.
           }
       }
       return null;
   }
   /**
    * 检查命令名称及是否重复
    * @param mmlset Cmmlset
    * @param cmmlParam CmmlParam
    * @param cmdsList List<String>
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkCmdRepeat(Cmmlset mmlset,CmmlParam cmmlParam,List<String> cmdsList)
   {
       String cmdString=null;
       int size=cmdsList.size();
       if(size==0)// the string is empty or surround with '"'
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                          cmmlParam.getName());
       }
       Map<String,Object> cmdMap=new HashMap<String,Object>();
       for(int i=0;i<size;i++)
       {
           cmdString=cmdsList.get(i);
           // The quotes are stripped, and the name is checked for invalid strings before trimming,
           // so spaces inside the quotes are allowed. The upper-cased name must be defined in the
           // command set and may appear only once.
           cmdString=cmdString.substring(1,cmdString.length()-1);
           if(!isValidStringTypeContent(cmdString))//check invalid characters of string type parameter
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
           }
           cmdString=cmdString.trim();
           if(cmdString.length()==0)//the command string is empty
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
           }
           cmdString=cmdString.toUpperCase();
           if(!mmlset.isDefinedCmd(cmdString,true))
           {
               return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                      cmmlParam.getName());
           }
           if(cmdMap.containsKey(cmdString))
           {
               return ErrorResultUtilities.getDuplicateParamValueResult(21010
                                                                        , cmmlParam.getName(),
                                                                        cmdString);
           }
           cmdMap.put(cmdString,null);
       }
       return null;
   }
   /**
    * 检查命令名称是否合法
    * @param mmlset Cmmlset
    * @param cmmlParam CmmlParam
    * @param paramValue String
    * @return AnalyzeResult
    */
   private static AnalyzeResult checkCmdlistStringForSingleChoose(Cmmlset mmlset,CmmlParam cmmlParam,String paramValue)
   {
       // Same checks as for one item of a multiple-choice list, without duplicate tracking;
       // checkCmdlistString has already verified the quotes.
       String cmdString = paramValue.substring(1, paramValue.length() - 1);
       if (!isValidStringTypeContent(cmdString)) //check invalid characters of string type parameter
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                  cmmlParam.getName());

       }
       cmdString = cmdString.trim().toUpperCase();
       if (!mmlset.isDefinedCmd(cmdString, true))
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                  cmmlParam.getName());
       }
       return null;
   }
/**
 * 检查命令列表类型的字符串参数
 * @param mmlset Cmmlset
 * @param cmmlParam CmmlParam
 * @param paramValue String
 * @param isMultiSelect boolean
 * @return AnalyzeResult
 */
   private static AnalyzeResult checkCmdlistString(Cmmlset mmlset,CmmlParam cmmlParam,String paramValue,boolean isMultiSelect)
   {
       // Without a command set, command names cannot be verified, so the value is accepted.
       if(mmlset==null)
       {
           DebugTracer.trace(4,"AnalyzeUtilities",
                             "checkString(Cmmlset,CmmlParam,String,boolean)",
                    "mmlset is null");
           return null;
       }
       //check surrounding with '"' of paraValue
       AnalyzeResult tempResult=checkParamValueValid(cmmlParam, paramValue);
       if(null!=tempResult)
       {
           return tempResult;
       }
       if(isMultiSelect) //multiple choose
       {
           return checkCmdlistStringForMutilChoose(mmlset, cmmlParam, paramValue);
       }
       else //single choose
       {
           return checkCmdlistStringForSingleChoose(mmlset, cmmlParam, paramValue);
       }

   }
   private static AnalyzeResult checkParamValueValid(CmmlParam cmmlParam,String paramValue)
   {
       int length=paramValue.length();
       // A value needs both an opening and a closing double quote, so a lone '"' is rejected.
       if(length < 2 || !isSurroundWith(paramValue,'"'))
       {
           return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                   cmmlParam.getName());
       }
       return null;
   }
/**
 * 检查非命令字符串参数，包括字符串和包含&的字符串，都是以""开头和结束
 * @param cmmlParam CmmlParam
 * @param paramValue String
 * @return AnalyzeResult
 */
private static AnalyzeResult  checkNonCmdlistString(CmmlParam cmmlParam,String paramValue)
{
       int minLength = 0;
       int maxLength = 0;
       int byteLength = 0;
       AnalyzeResult tempResult=checkParamValueValid(cmmlParam, paramValue);
       if(null!=tempResult)
       {
           return tempResult;
       }
       // With the Unicode flag, the limits come from the Unicode bounds and the length counts
       // chars. Otherwise the standard bounds apply to bytes in the platform default charset, so
       // multi-byte characters count more. Both counts leave out the two quotes.
       if(cmmlParam.isBlUnicodeCountLength())
     {
         minLength = cmmlParam.getUnicodeMinLength();
         maxLength = cmmlParam.getUnicodeMaxLength();
         byteLength = paramValue.length() - 2;
     }
     else
     {
         minLength = cmmlParam.getnMinLength();
         maxLength = cmmlParam.getnLength();
         byteLength = paramValue.getBytes().length - 2;
     }
     tempResult=checkLengthValid(byteLength,minLength,maxLength,cmmlParam);
     if(null!=tempResult)
     {
         return tempResult;
     }
     String content = paramValue.substring(1,paramValue.length() - 1);
     if(!isValidStringTypeContent(content)) //check invalid characters of string type parameter
     {
         return  ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                 cmmlParam.getName());
     }
     return null;
 }
    private static AnalyzeResult checkLengthValid(int byteLength,int minLength,
                                                  int maxLength,CmmlParam cmmlParam)
    {
        // Limits of 0 or less mean unbounded, and the maximum is tested before the minimum.
        if(maxLength > 0 && byteLength > maxLength)
        {
            return ErrorResultUtilities.getOutOfLengthResult(21008,
                                                             maxLength, minLength, cmmlParam.getName());
        }
        if(minLength > 0 && byteLength < minLength)
        {
            return ErrorResultUtilities.getOutOfLengthResult(21007,
                                                             maxLength, minLength, cmmlParam.getName());
        }
        return null;
    }
/**
 * 检查字符串类型参数
 * @param mmlset Cmmlset
 * @param cmmlParam CmmlParam
 * @param paramValue String
 * @param isCmdList boolean
 * @param isMultiSelect boolean
 * @return AnalyzeResult
 */
private static AnalyzeResult checkString(Cmmlset mmlset,CmmlParam cmmlParam,String paramValue,boolean isCmdList,boolean isMultiSelect)
{
     // An empty value or a missing parameter is logged and accepted.
     if(StringUtils.isEmpty(paramValue)||cmmlParam==null)
     {
         DebugTracer.trace(4, "AnalyzeUtilities", "checkString(Cmmlset,CmmlParam,String,boolean)",
                       "Illegal parameters,cmmlParam="+cmmlParam+",paramValue="+paramValue+",isCmdList="+isCmdList);
         return null;
     }
     if(isCmdList) //the type of input is string command
     {
         return checkCmdlistString(mmlset,cmmlParam, paramValue, isMultiSelect);
     }
     else //not command string
     {
         return checkNonCmdlistString(cmmlParam, paramValue);
     }
}

    private static boolean isValidStringTypeContent(String content)
    {
       // null content passes; otherwise any occurrence of a string from the invalid list fails.
       if(content == null)
       {
           return true;
       }
       String[] invalidArray = Constant.INVALID_CHARS_OF_STRING_TYPE_PARAM;
       for(int i = 0;i < invalidArray.length;i ++)
       {
           if(content.indexOf(invalidArray[i]) > -1)
           {
               return false;
           }
       }
       return true;
    }

    private static boolean isValidAllStringTypeContent(String content)
    {
        if(content == null)
        {
            return true;
        }
        String[] invalidArray = Constant.INVALID_CHARS_OF_ALLSTRING_TYPE_PARAM;
        for(int i = 0;i < invalidArray.length;i ++)
        {
            if(content.indexOf(invalidArray[i]) > -1)
            {
                return false;
            }
        }
        return true;
    }
    /**
     * 基本参数检查
     * @param cmmlParam CmmlParam
     * @param paramValue String
     * @return boolean
     */
   private static boolean checkParaValid(CmmlParam cmmlParam,String paramValue)
   {
       if(cmmlParam==null||StringUtils.isEmpty(paramValue))
       {
           DebugTracer.trace(4,"AnalyzeUtilities","checkArea(CmmlParam,String)",
                                              "Illegal parameters,cmmlParam="+cmmlParam+",paramValue="+paramValue);
         return false;
       }
       return true;
   }
/**
 * 分离出paramValue值中的各个范围和单个值
 * @param cmmlParam CmmlParam
 * @param paramValue String
 * @param rangeList List<String>
 * @param singleValueList List<String>
 * @return AnalyzeResult
 */
private static AnalyzeResult fetchRangeAndValue(CmmlParam cmmlParam,String paramValue,List<String> rangeList,
                                                List<String> singleValueList)
{
     // Splits on '&': a single '&' separates items, and '&&' joins the two ends of a range. For
     // example "1&&5&8" puts 1 and 5 in rangeList and 8 in singleValueList. Range ends are only
     // paired by position, so a stray end gives an odd count, which is rejected later.
     int startPos = 0;
     int endPos = 0;
     boolean isDouble = false;
     char tempChar = '\0';
     String value = null;
     int charPos = 0;
     int length = paramValue.length();
      while (charPos < length)//splite range and single value
      {
          tempChar=paramValue.charAt(charPos);
          if(tempChar=='&')
          {
              // An '&' at the start of an item, or as the last character, leaves an empty item and
              // gives 21009.
              if(isInvalidPos(charPos, startPos, length-1))
              {
                  return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                            cmmlParam.getName());
              }
              endPos = charPos;
              value = paramValue.substring(startPos,endPos);
              // charPos+1 is inside the string, because an '&' in the last position was rejected
              // just above.
              tempChar = paramValue.charAt(charPos+1);
              if(tempChar=='&')//if finded a range ,set startPos and charPos for next
              {
                  if(charPos == length -2)//end of char is "&&",illegal range
                  {
                      return ErrorResultUtilities.getInvalidParamValueResult(21009,
                               cmmlParam.getName());
                  }
                  // The text after '&&' is the range end, and isDouble makes addToList put it into
                  // rangeList as well.
                  isDouble = true;
                  charPos += 2;
                  rangeList.add(value);
              }
              else
              {
                  charPos++;
                  addToList(rangeList, singleValueList, isDouble, value);
                  isDouble = false;
              }
              startPos = charPos;
          }
          else
          {
              charPos++;
          }
      }
      //add the last section to list
      addToList(rangeList, singleValueList, isDouble, paramValue.substring(startPos));
      return null;
}
private static void addToList(List<String> rangeList,List<String> singleValueList,boolean isDouble,String value)
{
    if(isDouble) //find a range
    {
        rangeList.add(value);
    }
    else
    {
        singleValueList.add(value);
    }
}
/**
 *  从参数表中拿出转换成long的值
 * @param rangeArray long[]
 * @param cmmlParam CmmlParam
 * @param rangeList List
 * @return AnalyzeResult
 */
private static AnalyzeResult getLongValueFromRangeString(long[] rangeArray,CmmlParam cmmlParam,List<String> rangeList)
{
    // Each pair is parsed by checkNumericString and put in ascending order; for example "9&&3" is
    // stored as [3, 9]. An odd count means a range without an end and gives 21009.
    long[] filledArray=new long[1];
    int size = rangeList.size();
    AnalyzeResult result=null;
    if (size % 2 == 0)
    {
     int i = 0;
     for (i = 0; i < size; i++)
     {
       result=checkNumericString(rangeList.get(i), cmmlParam.getName(), filledArray);
       if(result!=null)
       {
           return result;
       }
       rangeArray[i] = filledArray[0];
       if(i % 2 != 0)
       { //get a complete range,then compare
         if(rangeArray[i] < rangeArray[i-1]) //must be from small to big
         {
            filledArray[0] = rangeArray[i];
            rangeArray[i] = rangeArray[i-1];
            rangeArray[i-1] = filledArray[0];
          }
       }
     }
  }
  else//illegal range
  {
    DebugTracer.trace(4,
           "AnalyzeUtilities", "checkArea(CmmlParam,String)", "size is "+size);
    return ErrorResultUtilities.getInvalidParamValueResult(21009, cmmlParam.getName());
  }
  return null;
}
/**
 * increase is the distance from a range start to its end: 1 walks the pairs of rangeArray, and 0
 * checks each single value as a range of itself. A range must fit entirely inside one defined
 * range.
 */
private static AnalyzeResult checkValueInRange(long[] definedRanges,long[] rangeArray,
                                               CmmlParam cmmlParam,int increase)
{
    boolean isMatchedRangeFound=false;
    long startValue=0;
    long endValue = 0;
    // With no defined ranges, every value is accepted.
    if (!isEmptyArray(definedRanges))
    {
        for (int i = 0; i < rangeArray.length; i += increase + 1)
        {
            startValue = rangeArray[i];
            endValue = rangeArray[i + increase];
            isMatchedRangeFound=isRangeFound(definedRanges, startValue, endValue);
            if(!isMatchedRangeFound) //arrive here ensure out of range
            {
                 // A single defined range is reported with its two bounds (21011); several ranges
                 // are reported as the whole list (21012).
                 if(definedRanges.length==2)
                {
                   return ErrorResultUtilities.getOutOfValueRangeResult(
                           21011,
                           cmmlParam.getName(),
                           definedRanges[0], definedRanges[1]);
                }
                else
                {
                   return ErrorResultUtilities.getOutOfValueRangeResult(21012,
                           cmmlParam.getName(),
                           definedRanges);
                }
            }
         }
       }
       return null;
}
/**
 * Bounds are inclusive. For example, [3, 9] fits the defined range [1, 10], but [3, 12] fits
 * neither [1, 10] nor [11, 20].
 */
private static boolean isRangeFound(long[] definedRanges,long startValue,long endValue)
{
    boolean isMatchedRangeFound=false;
    for (int j = 0; j < definedRanges.length; j += 2)
       {
          if(startValue >= definedRanges[j] &&
              endValue <= definedRanges[j+1])//range is in rangeList
          {
              isMatchedRangeFound=true;
              break;
           }
      }
      return isMatchedRangeFound;
}
/**
 * Fills singleValueArray in list order, so the array must be at least as long as the list.
 */
private static AnalyzeResult getLongValueFromString(long[] singleValueArray,CmmlParam cmmlParam,List<String> singleValueList)
{
    int size = singleValueList.size();
    AnalyzeResult result=null;
    long[] filledArray=new long[1];
    // check single value
    for (int i = 0; i < size; i++)
    {
        result = checkNumericString(singleValueList.get(i), cmmlParam.getName(), filledArray);
        if (result != null)
        {
            return result;
        }
        singleValueArray[i] = filledArray[0];
    }
    return null;
}
private static AnalyzeResult dealMultiValue(CmmlParam cmmlParam,String paramValue)
{
    List<String> rangeList = new ArrayList<String>();
    List<String> singleValueList = new ArrayList<String>();
    AnalyzeResult tempresult=fetchRangeAndValue(cmmlParam, paramValue, rangeList, singleValueList);
    if(null!=tempresult)
    {
        return tempresult;
    }
    // The defined ranges come back sorted by start, and an empty result means no limits apply.
    long[] definedRanges=getDefinedRanges(cmmlParam);
    int size=0;
    long[] singleValueArray=null;
    size = rangeList.size();
    if(size>0) //check whether each range is in the defined ranges
    {
        long[]rangeArray=new long[size];
        tempresult=getLongValueFromRangeString(rangeArray, cmmlParam, rangeList);
        if(null!=tempresult)
        {
            return tempresult;
        }
        tempresult=checkValueInRange(definedRanges, rangeArray, cmmlParam, 1);
        if(null!=tempresult)
        {
            return tempresult;
        }
    }
    size=singleValueList.size();
    if(size>0) // check whether each single value is in the defined ranges
    {
        singleValueArray=new long[size];
        tempresult=getLongValueFromString(singleValueArray, cmmlParam, singleValueList);
        if(null!=tempresult)
        {
            return tempresult;
        }
        tempresult=checkValueInRange(definedRanges, singleValueArray, cmmlParam, 0);
        if(null!=tempresult)
        {
            return tempresult;
        }
    }
    return null;
}
/**
 * A single value passes when it lies inside any defined range, bounds included. For example, 15
 * fails the ranges [1, 10] and [20, 30] and is reported with all four bounds under 21012.
 */
private static AnalyzeResult dealSingleValue(CmmlParam cmmlParam,String paramValue)
{
    long[] filledArray=new long[1];
    AnalyzeResult result=checkNumericString(paramValue, cmmlParam.getName(), filledArray);
    if(result!=null)
    {
      return result;
    }
    long value=filledArray[0];
    long rangeStart=0;
    long rangeEnd=0;
    long[] definedRanges = getDefinedRanges(cmmlParam);
    if (!isEmptyArray(definedRanges))
    {
        for (int i = 0; i < definedRanges.length; i += 2)
        {
            rangeStart = definedRanges[i];
            rangeEnd = definedRanges[i + 1];
            if (value >= rangeStart && value <= rangeEnd)
            {
              return null;
            }
        }

        if(definedRanges.length==2)
        {
           return ErrorResultUtilities.getOutOfValueRangeResult(
                   21011,
                   cmmlParam.getName(),
                   definedRanges[0], definedRanges[1]);
        }
        else
        {
           return ErrorResultUtilities.getOutOfValueRangeResult(
                   21012,
                   cmmlParam.getName(),
                   definedRanges);
        }
    }
    return null;

}
   /**
    * 判断数组是否为空
    * @param array Object
    * @return boolean
    */
   private static boolean isEmptyArray(Object array)
   {
       // null matches none of the instanceof tests and is cast to Object[], so a null of any array
       // type counts as empty. The argument must be null, int[], long[] or an array of references.
       if(array instanceof int[])
       {
           int[] iarr=(int[])array;
           return iarr==null||iarr.length==0;
       }
       else if(array instanceof long[])
       {
           long[] larr=(long[])array;
           return larr==null||larr.length==0;
       }
       else if(array instanceof String[])
       {
           String[] sarr=(String[])array;
           return sarr==null||sarr.length==0;
       }
       Object[] oarr=(Object[])array;
       return oarr==null||oarr.length==0;
   }
   private static AnalyzeResult checkArea(CmmlParam cmmlParam,String paramValue)
   {
       if(!checkParaValid(cmmlParam, paramValue))
       {
           return null;
       }
       // Parameters that allow several values accept '&' lists and '&&' ranges; all others accept
       // exactly one number.
       boolean isMultiValue=cmmlParam.isMultiValueSupportable();
       if(isMultiValue) //mutil value is allowed
       {
           return dealMultiValue(cmmlParam, paramValue);
       }
       else //single value
       {
         return dealSingleValue(cmmlParam, paramValue);
       }
    }
    /**
     * 获得cmmlParam支持的范围列表
     * @param cmmlParam CmmlParam
     * @return long[]
     */
    private static long[] getDefinedRanges(CmmlParam cmmlParam)
    {
        if (cmmlParam == null)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkArea(CmmlParam,String)",
                    "cmmlParam is " + cmmlParam);
            return new long[0];
        }
        // The values are bound pairs written as number strings. An odd count, or any entry that
        // does not parse, disables range checking by returning an empty array.
        Object[] rangeArray = cmmlParam.getValues();
        if(rangeArray==null||rangeArray.length<=0)
        {
            return new long[0];
        }
        if (rangeArray.length % 2 != 0)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkArea(CmmlParam,String)",
                              "Illegal rangeArray length:" + rangeArray.length); //should be even number
            return new long[0];
        }
        long[] ranges = new long[rangeArray.length];
        long range = 0;
        try
        {
            for (int i = 0; i < rangeArray.length; i++)
            {
                range = Long.valueOf((String) rangeArray[i]);
                ranges[i] = range;
            }
            // Sorting orders the pairs by start so that error results list the ranges from low to
            // high; each pair is also put in ascending order.
            sortRanges(ranges); //sort the ranges for futher process.
            return ranges;
        }
        catch (Exception e)
        {
            DebugTracer.trace(e);
            return new long[0];
        }
    }
    /**
     * 将para 表示的范围从低到高排序
     * @param ranges long[]
     */
    private static void sortRanges(long[] ranges)
    {
        // isValidArray returns true for an empty or odd-length array, and that is the case left
        // unsorted here.
        if (isValidArray(ranges))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "sortRanges(long[])",
                              "para is null, length is ziro or not even");
            return;
        }

        // Pairs are sorted as units and then written back into the flat array in their new order;
        // for example [20, 30, 10, 1] becomes [1, 10, 20, 30].
        long[][] rangeArray = arrayTransform(ranges);
        Arrays.sort(rangeArray, new ArrayComparator());
        long[] area = null;
        for (int i = 0; i < ranges.length; i += 2)
        {
            area = rangeArray[i / 2];
            ranges[i] = area[0];
            ranges[i + 1] = area[1];
        }
    }
    /**
     * Orders bound pairs by their start only, so pairs with the same start compare as equal.
     */
    static class ArrayComparator implements Comparator<long[]>
    {
       @Override
       public int compare(long[] o1, long[] o2)
       {
           // The difference of two longs may not fit in an int; in that case the pair is logged
           // and treated as equal to the other.
           long cmpResult = o1[0] - o2[0];
           if(cmpResult < Integer.MIN_VALUE || cmpResult > Integer.MAX_VALUE)
           {
               DebugTracer.trace(4, "SyntaxAnalyer", "sortRanges(long[] ranges)",
                                "cast error");
               return 0;
           }
           return(int) cmpResult;
       }
   }

    /**
     * 将一维数组转换为二维数组
     * @param ranges long[]
     * @return long[][]
     */
    private static long[][] arrayTransform(long[] ranges)
    {
        // Also swaps reversed pairs in the source array in place, so ranges is already corrected
        // when sortRanges writes the sorted pairs back.
        long[][] rangeArray = new long[ranges.length / 2][]; ///the length of ranges is even!
        long start = -1;
        long end = -1;
        for (int i = 0; i < ranges.length; i+=2)
        {
            start = ranges[i];
            end = ranges[i + 1];
            if (start > end)
            { //exchange
                ranges[i] = end;
                ranges[i + 1] = start;
            }
            rangeArray[i / 2] = new long[]
                    {ranges[i], ranges[i + 1]};
        }
        return rangeArray;
    }
    private static boolean isValidArray(long[] ranges)
    {
        // True for empty or odd-length input, which is the case sortRanges skips.
        return isEmptyArray(ranges) || ranges.length % 2 != 0;
    }

    private static AnalyzeResult checkNumericString(String numericString,String paramName,long[] filledArray)
    {
        if (StringUtils.isEmpty(numericString))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "checkNumericString(String,String,long[])",
                              "paramValue is null or empty.");
            return ErrorResultUtilities.getInvalidParamValueResult(21009, paramName);
        }
        // H' selects hexadecimal and O' octal, both case-insensitive; anything else is decimal. A
        // '-' may follow the prefix. For example "H'-1F" gives -31 and "O'17" gives 15.
        int inputType = 10;
        int contentStartIndex = 0;
        boolean isNegative=false;
        if (StringUtils.startsWithIgnoreCase(numericString, "H'")) //is Hex string
        {
          inputType = 16;
          contentStartIndex = 2;
        }
        else if(StringUtils.startsWithIgnoreCase(numericString,"O'")) //is Oct string
        {
            inputType = 8;
            contentStartIndex = 2;
        }
        // Nothing after the prefix, for example "H'", is invalid.
        if (numericString.length() > contentStartIndex)
        {
            if(numericString.charAt(contentStartIndex)=='-') //statis is negative
            {
                isNegative = true;
                contentStartIndex++;
            }
          return dealNumericString(isNegative, inputType,contentStartIndex,numericString, paramName, filledArray);
        }
        else //illegal value string
        {
           return ErrorResultUtilities.getInvalidParamValueResult(21009, paramName);
        }

    }
    private static AnalyzeResult dealNumericString(boolean isNegative,int inputType,int contentStartIndex,
                                                   String numericString,String paramName,long[] filledArray )
    {
      // Digits are checked before parsing, so a '+' sign, or a hex letter in a decimal value, is
      // rejected with 21009 even though Long.valueOf alone would accept a '+' sign.
      int invalidCharPos = indexOfInvalidChar(numericString, contentStartIndex,
                                              numericString.length(), inputType);
      if(invalidCharPos >= 0) //exist a invalid character
      {
         return ErrorResultUtilities.getInvalidParamValueResult(21009, paramName);
      }
      long value = 0;
      try
      {
          String valueStr=numericString.substring(contentStartIndex);
          if(isNegative) //add symbol '-'
          {
              valueStr='-'+valueStr;
          }
          // A value outside the long range makes Long.valueOf throw and is reported as 21009; a
          // lone '-' is rejected the same way. The result is passed out through filledArray[0].
          value=Long.valueOf(valueStr,inputType);

      }
      catch(Exception e)
      {
          DebugTracer.trace(e);
          return ErrorResultUtilities.getInvalidParamValueResult(21009, paramName);
      }
      //store value in array if the length of array >0
      if(filledArray != null && filledArray.length > 0) //可以用作返回值
      {
        filledArray[0] = value; //设定数据值
      }
      return null;
    }
    private static boolean checkParaValidForIndexOfInvalidChar(String value,int start,int end)
    {
        if (StringUtils.isEmpty(value))
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "indexOfInvalidChar(String,int,int,int)",
                              "value is null or empty.");
            return false;
        }
        // end is exclusive, so start equal to end describes an empty span and finds no invalid
        // character.
        if(start>end||start<0||end<0)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "indexOfInvalidChar(String,int,int,int)",
                    "Invalid parameters,value is "+value+",start is "+start+",end is "+end);
            return false;
        }
        return true;
    }
    private static int dealDECType(String value,int start,int end)
    {
        char tempChar='\0';
      for (int i = start; i < end; i++)//DEC system
      {
          tempChar = value.charAt(i);
          if (tempChar < '0' || tempChar > '9') //not Dec string
          {
              return i;
          }
      }
      return -1;
    }
    private static int dealHexType(String value,int start,int end)
    {
        char tempChar='\0';
      for (int i = start; i < end; i++)//Hex system
      {
          tempChar = value.charAt(i);
          if (!isHexChar(tempChar)) //not Hex string
          {
              return i;
          }
      }
      return -1;
    }
    /**
     * 八进制类型字符的逐位检测
     * @param value String
     * @param start int
     * @param end int
     * @return int
     */
    private static int dealOctType(String value,int start,int end)
    {
        char ch = '\0';
        for(int i = start;i < end;i ++)
        {
            ch = value.charAt(i);
            if(ch < '0' || ch > '7') //not Oct string
            {
                return i;
            }
        }
        return -1;
    }
    /**
     * 获取指定类型的值的第一个非法字符的索引
     * @param value String
     * @param start int
     * @param end int //end is not invalid char pos
     * @param contentType int
     * @return int
     */
    private static int indexOfInvalidChar(String value,int start,int end,int contentType)
    {
        // Returns the first index in [start, end) whose character is not a digit of the given
        // radix, or -1.
        if(!checkParaValidForIndexOfInvalidChar(value,start,end))
        {
            return -1;
        }
        if(contentType==10)
        {
            return dealDECType(value,start,end);
        }
        else if(contentType==16)
        {
            return dealHexType(value,start,end);
        }
        else if(contentType==8)
        {
            return dealOctType(value,start,end);
        }
        else //invalid contentType
        {
            DebugTracer.trace(4, "AnalyzeUtilities",
                              "indexOfInvalidChar(String,int,int,int)",
                              "Invalid contentType " + contentType);
            return -1;
        }
    }
   /**
     * <功能说明>  判断参数是非为定义的枚举值或枚举名字<br>
     * <命令输出> 如果为真，表示合法否则表示非法<br>
     * 注:该方法不考虑两个不同的枚举项使用同一个枚举值的情况
     * @param cmmlParam CmmlParam
     * @param enumString String
     * @return boolean
     */
    private static boolean isEnumNameOrValue(CmmlParam cmmlParam,String enumString)
    {
       return isEnumNameOrValue(cmmlParam, enumString, null);
    }

    private static boolean isEnumNameOrValue(CmmlParam cmmlParam,String enumString,StringBuffer nameBuffer)
    {
        if(cmmlParam==null||StringUtils.isEmpty(enumString))
        {
            DebugTracer.trace(4,"AnalyzeUtilities","isEnumNameOrValue(CmmlParam,String)",
                    "Valid parameters,cmmlParam is"+cmmlParam+",enumString is "+enumString);
            return false;
        }
        // The table maps each enum value (key) to its name. Names are matched first, ignoring
        // case; then the input is converted to an int and matched against the keys.
        Hashtable<String, String> valueNamePairTable = cmmlParam.getEnumeValueNames();
        if (valueNamePairTable == null || valueNamePairTable.size() == 0)
        {
            DebugTracer.trace(4,
                              "AnalyzeUtilities", "isEnumNameOrValue(CmmlParam,String)",
                              "nameValuePairTable is null or size is 0.");
            return false;
        }
        Collection<String> enumNameCollection = valueNamePairTable.values();
        if (enumNameCollection != null)
        {
           return dealHasEnumName(valueNamePairTable, enumNameCollection, enumString,nameBuffer);
        }
        else
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "isEnumNameOrValue(CmmlParam,String)", "There is no Enum value.");
            return false;
        }
     }
    private static boolean dealHasEnumName(Hashtable<String, String> valueNamePairTable,
            Collection<String> enumNameCollection, String enumString,StringBuffer nameBuffer)
    {
        Iterator<String> nameIt=enumNameCollection.iterator();
        String enumName = null;
        while (nameIt.hasNext())
        {
            enumName = nameIt.next();
            if (enumString.equalsIgnoreCase(enumName))
            {
                if(nameBuffer!=null)
                {
                    nameBuffer.append(enumName);
                }
                return true;
            }
        }
        try
        {
            // The conversion makes "007" match the key "7"; text that is not an int fails here.
            enumString = Integer.valueOf(enumString).toString();
        }
        catch (Exception e)
        {
            DebugTracer.trace(4, "AnalyzeUtilities", "isEnumNameOrValue(CmmlParam,String)", "enumString is " + enumString);
            return false; // enumString is neither enumName nor enumValue
        }
        Iterator<Map.Entry<String,String>> keyValueIterator = valueNamePairTable.entrySet().iterator();
        Map.Entry<String,String> keyValue = null;
        while (keyValueIterator.hasNext())
        {
            keyValue = keyValueIterator.next();
            if (enumString.equalsIgnoreCase(keyValue.getKey()))
            {
                // nameBuffer receives the enum name for both kinds of match, and
                // dealEnumAsSelectPara uses it to look up branches by name.
                if(nameBuffer!=null)
                {
                    nameBuffer.append(keyValue.getValue());
                }
                return true;
            }
        }
        return false;
    }
     /**
      * 解析enumContent中定义的枚举值
      * @param enumContent String:不能为空
      * @param nameValueMap Map枚举名称和枚举值集合,传入的是空的map
      */
     private static void parseEnumContent(String enumContent,
                                          Map<String, Long> nameValueMap)
     {
         // Sections are separated by spaces at parenthesis depth 0, and text inside parentheses is
         // skipped; a '(' at depth 0 ends the current section. For example "A~1(x) B~2" adds A->1
         // at the '(' and B->2 at the last character.
         int enumStartPos = 0;
         char tempChar = '\0';
         int leftBraCount = 0;
         int lastSplitEndPos = -1;
         int length = enumContent.length();
         for (int i = 0; i < length; i++)
         {
             tempChar=enumContent.charAt(i);
             if (tempChar == '(')
             {
                 if (leftBraCount == 0)
                 {
                     // lastSplitEndPos records that the section before this '(' has already been
                     // parsed, so the following space does not parse it again.
                     lastSplitEndPos = i;
                     parseEnumSection(enumContent, enumStartPos, i, nameValueMap);
                 }
                 leftBraCount++;
             }
             else if(tempChar==')')
             {
                 // An unmatched ')' is logged and ignored.
                 if(leftBraCount==0)
                 {
                     DebugTracer.trace(4,"AnalyzeUtilities",
                                       "parseEnumContent(String,Map)",
                                       "Char at "+i+" is ')',but there is not '(' before, enumCotent is "+enumContent);
                 }
                 else
                 {
                     leftBraCount--;
                 }
             }
             else
             {
                enumStartPos = dealBlankCharOrLastChar(leftBraCount, tempChar, lastSplitEndPos, enumStartPos, i,
                                                       enumContent, nameValueMap);
             }
         } //for
     }
     private static int dealBlankCharOrLastChar(int leftBraCount,char tempChar,int lastSplitEndPos,
                                                   int enumStartPos,int i,String enumContent,
                                                   Map<String, Long> nameValueMap)
     {
         // A space at depth 0 ends a section, unless that section was already closed by a '(' or
         // is empty.
         if(leftBraCount==0&&' '==tempChar)
         {
             if (lastSplitEndPos < enumStartPos && enumStartPos != i)//space(' ')can't be the first character
                                                     //after unsplitting section
              {
                  parseEnumSection(enumContent, enumStartPos, i, nameValueMap);
             }
            if(i!=enumContent.length()-1) //space cann't be the last character
            {
                enumStartPos=i+1;
            }
         }
         // At the last character the pending section is parsed, unless a '(' has already closed
         // it.
         if (i == enumContent.length() - 1)
         {
             if (lastSplitEndPos < enumStartPos)
             {
                 parseEnumSection(enumContent, enumStartPos, enumContent.length(), nameValueMap);
             }
         }
         return enumStartPos;
     }
     private static boolean checkParasForParseEnumSection(String enumContent,int startPos,int endPos,
                                                          Map<String, Long> nameValueMap)
     {
         // A span shorter than three characters cannot hold a name, '~' and a value.
         if (enumContent == null || nameValueMap == null || (endPos - startPos) < 3||
             startPos<0||endPos>enumContent.length())
         {
             DebugTracer.trace(4, "AnalyzeUtilities",
                               "parseEnumSection(String,int,int,Map)",
                               "Illegal parameters,enumContent is " + enumContent + ",startPos is " +
                               startPos + ",endPos is " + endPos + ",nameValueMap is " + nameValueMap);
             return false;
         }
         return true;
     }
     /**
      * 解析枚举项中的自定义枚举,如:"GMLC~1000(3)"
      * @param enumContent String
      * @param startPos int
      * @param endPos int
      * @param nameValueMap Map<String, Long>
      */
     private static void parseEnumSection(String enumContent, int startPos,
                                         int endPos, Map<String, Long> nameValueMap)
     {
         if(!checkParasForParseEnumSection(enumContent, startPos, endPos, nameValueMap))
         {
             return;
         }
         String enumDefine = enumContent.substring(startPos, endPos).trim();
         //长度小于3的枚举定义是非法的
         if (enumDefine.length() < 3)
         {
             DebugTracer.trace(4, "AnalyzeUtilities",
                               "parseEnumSection(String,int,int,Map)",
                               "The length of enumDefine is smaller than 3,enumDefine is " +
                               enumDefine);
             return;
         }
         // Splitting at the last '~' lets a name contain '~', and a '~' that is first or last is
         // rejected. For example "GMLC~1000" gives GMLC -> 1000.
         int splitIndex = enumDefine.lastIndexOf('~');//search from last to first.
         if (isInvalidPos(splitIndex,0,enumDefine.length()-1))
         {
             DebugTracer.trace(4, "AnalyzeUtilities",
                               "parseEnumSection(String,int,int,Map)",
                               "EnumDefine is illegal,it's value is " +
                               enumDefine);
             return;
         }
         String[] nameValueArray = new String[2];
         nameValueArray[0] = enumDefine.substring(0, splitIndex);
         nameValueArray[1] = enumDefine.substring(splitIndex + 1);
         String enumName=null;
         //nameValueArray[0]格式为空串的名称，不允许
         enumName = nameValueArray[0].trim();
         if (enumName.length() == 0)
         {
             DebugTracer.trace(4, "AnalyzeUtilities",
                               "parseEnumSection(String,int,int,Map)",
                               "The length of enumName is 0.");
             return;
         }
         String enumValue=null;
         //nameValueArray[1]格式为空串的值，不允许
         enumValue = nameValueArray[1].trim();
         if (enumValue.length() == 0)
         {
             DebugTracer.trace(4, "AnalyzeUtilities",
                               "parseEnumSection(String,int,int,Map)",
                               "The length of enumValue is 0.");
             return;
         }
         Long value = null;
         try
         {
             value = Long.valueOf(enumValue);
         }
         catch (Exception e)
         {
             DebugTracer.trace(e);
             return;
         }
         // Names are stored upper-case, and the first definition wins: a later duplicate is logged
         // and ignored.
         enumName = enumName.toUpperCase();
         if (nameValueMap.containsKey(enumName))
         {
             DebugTracer.trace(4, "AnalyzeUtilities",
                               "parseEnumSection(String,int,int,Map)",
                               "nameValueMap has contains '" + enumName +
                               "',which value is " +
                               nameValueMap.get(enumName));
             return;
         }

         nameValueMap.put(enumName, value);
     }

    /**
     * The caller must pass a non-empty string.
     */
    private static boolean isSurroundWith(String str, char c)
    {
        return str.charAt(0) == c&&str.charAt(str.length() - 1) == c;
    }
    /**
     * True when pos equals any of the listed values; callers use it to reject positions such as
     * -1, 0 or the last index.
     */
    private static boolean isInvalidPos(int pos,int... invalids)
    {
        for(int invalid:invalids)
        {
            if(pos==invalid)
            {
                return true;
            }
        }
        return false;

    }
    /**
     * Walks the parameters by position through getCount and getValue and matches getnIdx; any
     * exception is logged and gives null.
     */
    private static CmmlParam getParam(Cmml mml,int paramIndex)
    {
        if(mml==null)
        {
            DebugTracer.trace(4,"AnalyzeUtilities","getParam(Cmml,int)","mml is "+mml+",and paramIdx is "+paramIndex);
            return null;
        }
        CmmlParam param=null;
        try
        {
            int count=mml.getCount();
            for(int i=0;i<count;i++)
            {
                param=(CmmlParam) mml.getValue(i);
                if(param==null)
                {
                    DebugTracer.trace(4,"AnalyzeUtilities","getParam(Cmml,int)","mml is "+mml+",and paramIdx is "+paramIndex);
                    continue;
                }
                if(paramIndex==param.getnIdx())
                {
                    return param;
                }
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
     * 内部类，表示复合枚举类型某一部分的值
     */
    private static class ComplexChildPart
    {
        /**
         * After a successful setDefinedString, exactly one of areaType and enumType is true; after
         * reset, both are false.
         */
        private boolean areaType=false;
        private boolean enumType=false;
        /**
         * Maps upper-cased enum names to their values; it is created at the first enum definition
         * and reused afterwards.
         */
        private Map<String,Long >nameValueMap=null;
        /**
         * Flat list of inclusive bounds, two per range. It holds Strings while it is being built
         * and Longs after convertAreaList.
         */
        private List<Object> areaList=new ArrayList<Object>();
        /**
         * Parse cursor into the definition string, shared by the setString helpers.
         */
        private int pos=0;
        /**
         * Definition text left after the leading word, any parenthesised part and any default(...)
         * part.
         */
        private String content=null;

        public ComplexChildPart()
        {

        }
        /**
         * Resets first so that the instance can be reused for the next section; returns false when
         * the definition cannot be parsed.
         */
        public boolean setDefinedString(String defineString)
        {
            reset(); //clear first
            if(defineString==null||defineString.length()<=0)
            {
                DebugTracer.trace(4,"AnalyzeUtilities","setDefineString(String)",
                                  "Illegal parameter，defineString is "+defineString);
                return false;
            }
            defineString=defineString.trim();
            if(defineString.length()<=0)
            {
                DebugTracer.trace(4,"AnalyzeUtilities","setDefineString(String)",
                                  "Illegal parameter，defineString is "+defineString);
                return false;
            }
            return setString(defineString);
        }
        private boolean initFirstNonSpaceCharIndex(String defineString)
        {
            // The leading word is skipped: there must be a space that is not the last character,
            // and pos moves to the next non-space character after it.
            pos=defineString.indexOf(' ');
            if(isInvalidPos(pos, -1, defineString.length()-1))
            {
                reset();
                DebugTracer.trace(4,"ComplexChildPart",
                                  "setDefinedString(String)","defineString is "+defineString);
                return false;
            }
            pos=firstNonSpaceCharIndex(defineString, pos+1);
            if(pos<0)
            {
                reset();
                DebugTracer.trace(4,"ComplexChildPart",
                                  "setDefinedString(String)","defineString is "+defineString+",pos is "+pos);
                return false;
            }
            return true;
        }
        private boolean getParaDesIndex(String defineString)
        {
          // An optional parenthesised part is skipped up to ") ", and some text must follow it.
          if(defineString.charAt(pos)=='(')
          {
              pos=defineString.indexOf(") ",pos);
              if(pos<0)
              {
                  reset();
                  DebugTracer.trace(4,"ComplexChildPart",
                                    "setDefinedString(String)","defineString is "+defineString+",pos is "+pos);
                  return false;
              }
              if(pos+2>defineString.length()-1)
              {
                  reset();
                  return false;
              }
              pos+=2;//past ") "
          }
          return true;
        }
        private boolean getContentString(String defineString)
        {
            content=defineString.substring(pos).trim();
            // A leading default(...) part is skipped the same way; for example "default(1) {1~5}"
            // leaves "{1~5}".
            if(content.startsWith("default("))
            {
                pos=content.indexOf(") ");
                if(pos+2>content.length()-1)
                {
                  reset();
                  return false;
                }
                pos+=2;
                content=content.substring(pos).trim();
            }
            if(content.length()==0)
            {
                reset();
                DebugTracer.trace(4,"ComplexChildPart","setDefinedString(String)",
                                  "defineString is "+defineString);
                return false;
            }
            return true;
        }
        private boolean checkAreaTypeParaValid()
        {
            // A range definition needs at least one bound between its braces and must end with
            // '}'.
            if(content.length()<3)
            {
               reset();
               DebugTracer.trace(4,"AnalyzeUtilities","setDefineString(String)",
                                   "Illegal content length,Content is "+content);
               return false;
            }
            if(content.charAt(content.length()-1)!='}')
            {
                reset();
                DebugTracer.trace(4,"AnalyzeUtilities","setDefineString(String)",
                                   "Content not end with '}',content is "+content);
                return false;
            }
            return true;
        }
        private String[] getAreas()
        {
            String[] areas=null;
            // If the character after the outer '{' is another '{', the outer braces are removed
            // and the inner ranges are split on commas; otherwise the whole content is one range.
            // For example "{{1~5},{7}}" gives ["{1~5}", "{7}"].
            int firstNonSpaceChar=firstNonSpaceCharIndex(content, 1);
            if(content.charAt(firstNonSpaceChar)=='{')
            {
              content=content.substring(firstNonSpaceChar,content.length()-1).trim();
              areas=content.split(",");

            }
            else
            {
                 areas=new String[1];
                 areas[0]=content;
            }
            if(isEmptyArray(areas))
            {
                reset();
                DebugTracer.trace(4,"AnalyzeUtilities","setDefineString(String)",
                                    "areas is null or 0 length.");
                return null;
            }
            return areas;
        }
        /**
         * Returns true for text that is not a braced range of at least three characters, meaning
         * genAreaList skips it.
         */
        private boolean isStringValid(String areaStr)
        {
            if(areaStr.length()<3)
            {
              return true;
            }
            else //length>=3
            {
                if(areaStr.charAt(0)!='{'||areaStr.charAt(areaStr.length()-1)!='}')
                {
                    return true;
                }
                return false;
            }
        }
        /**
         * Each braced range adds two bounds: "{1~5}" adds 1 and 5, and "{7}" adds 7 twice. A '~'
         * at either end makes the range be skipped.
         */
        private void genAreaList(String[] areas)
        {
            String areaStr=null;
            int splitIndex=-1;
            String min=null;
            String max=null;
            for(int i=0;i<areas.length;i++)
            {
              areaStr=areas[i].trim();
              if(isStringValid(areaStr))
              {
                  continue;
              }
              areaStr=areaStr.substring(1,areaStr.length()-1).trim();
              if(areaStr.length()==0)
              {
                  continue;
              }
              splitIndex=areaStr.indexOf('~');
              if(splitIndex<0) //one number
              {
                areaList.add(areaStr);
                areaList.add(areaStr);
                continue;
              }
              if(isInvalidPos(splitIndex, 0, areaStr.length()-1))
              {
                  continue;
              }
              min=areaStr.substring(0,splitIndex).trim();
              max=areaStr.substring(splitIndex+1).trim();
              areaList.add(min);
              areaList.add(max);
            }
        }
        /**
         * Replaces each String bound with a Long in place; a bound that is not a number throws,
         * and setStringOfAreaType then rejects the definition.
         */
        private void convertAreaList()
        {
            Long minValue=null;
            Long maxValue=null;
            int size=areaList.size();
            for(int i=0;i<size;i+=2)
            {
              minValue=Long.valueOf((String)areaList.get(i));
              maxValue=Long.valueOf((String)areaList.get(i+1));
              areaList.set(i, minValue);
              areaList.set(i+1, maxValue);
            }

        }
        /**
         * convertAreaList must run before any call to dealAreaType, which casts the list elements
         * to Long.
         */
        private boolean setStringOfAreaType()
        {
            if(!checkAreaTypeParaValid())
            {
              return false;
            }
            String[] areas=getAreas();
            if(null==areas)
            {
                return false;
            }
            genAreaList(areas);
            if(areaList.isEmpty())
            {
                return false;
            }
            //check legitimacy of string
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
            enumType=false;
            if(nameValueMap!=null)
            {
                nameValueMap.clear();
            }
            return true;

        }
        /**
         * Enum definitions are parsed by parseEnumContent. A definition with no valid NAME~VALUE
         * section still succeeds with an empty map, and every input is then rejected by
         * dealEnumType.
         */
        private boolean setStringOfEnumType()
        {
            if(content.length()<3)
            {
              reset();
              DebugTracer.trace(4,"AnalyzeUtilities",
                                       "setDefineString(String)",
                                       "Illegal content length,Content is "+content);
                return false;
            }
            if(nameValueMap!=null)
            {
            nameValueMap.clear();
            }
            else
            {
             nameValueMap=new HashMap<String,Long>();
            }
            parseEnumContent(content, nameValueMap);
            areaType=false;
            return true;

        }
        /**
         * Content starting with '{' is a range definition; anything else is an enum definition.
         */
        private boolean setString(String defineString)
        {
            if(!initFirstNonSpaceCharIndex(defineString))
            {
                return false;
            }
            if(!getParaDesIndex(defineString))
            {
                return false;
            }
           if(!getContentString(defineString))
           {
               return false;
           }
           if(content.charAt(0)=='{')
           {
               areaType=true;
           }
           else //enum type
           {
             enumType=true;
           }
           if(areaType)
           {
             return setStringOfAreaType();
           }
           else //enum type
           {
             return setStringOfEnumType();
           }
        }
        public boolean isArea()
        {
            return areaType;
        }
        public boolean isEnum()
        {
            return enumType;
        }
        /**
         * The input must be a decimal long inside one of the ranges, bounds included; errors name
         * the parameter in lower case.
         */
        private AnalyzeResult dealAreaType(String inputPartString,CmmlParam cmmlParam)
        {

            long value=0;
            try
            {
              value=Long.valueOf(inputPartString);
            }
            catch (Exception e)
            {
              DebugTracer.trace(e);
              return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                     cmmlParam.getName().toLowerCase());
            }
            long minValue=-1;
            long maxValue=-1;
                        int size=areaList.size();
                        for(int i=0;i<size;i+=2)
                        {
                          minValue=((Long)areaList.get(i)).longValue();
                          maxValue=((Long)areaList.get(i+1)).longValue();
                          if(value>=minValue&&value<=maxValue)
                          {
                             return null;
                          }
                        }
            return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                   cmmlParam.getName().toLowerCase());

        }
        /**
         * Accepts an enum name, ignoring case, or a number equal to a defined value; for example,
         * with GMLC~1000 both "gmlc" and "1000" pass.
         */
        private AnalyzeResult dealEnumType(String inputPartString,CmmlParam cmmlParam)
        {
            inputPartString=inputPartString.toUpperCase();
            if(nameValueMap!=null)
            {
                if(nameValueMap.containsKey(inputPartString))
                {
                    return null;
                }
                Long enumValue=null;
                try
                {
                  enumValue=Long.valueOf(inputPartString);
                }
                catch (Exception e)
                {
                  DebugTracer.trace(4, "ComplexPart", "checkInputPart(String)",
                                    "inputPartString is not a valid enum name or value,it's value is "+inputPartString);
                                      return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                           cmmlParam.getName());
                }
                if(nameValueMap.containsValue(enumValue))
                {
                    return null;
                }
                return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                           cmmlParam.getName());
            }
            DebugTracer.trace(4, "ComplexPart", "checkInputPart(String)","inameValueMap is null");
            return ErrorResultUtilities.getInvalidParamValueResult(21009,
                                                                           cmmlParam.getName());
        }
        public AnalyzeResult  checkInputString(String inputPartString,CmmlParam cmmlParam)
        {
            // An empty input or a missing parameter is logged and accepted.
            if(StringUtils.isEmpty(inputPartString)||cmmlParam==null)
            {
                DebugTracer.trace(4,"AnalyzeUtilities","checkInputString(String,CmmlParam)",
                        "Illegal parameters,inputPartString is "+inputPartString+",cmmlParam is "+cmmlParam);
                return null;
            }

            if(areaType)
            {
                return dealAreaType(inputPartString, cmmlParam);

            }
            if(enumType)//枚举值
            {
                return dealEnumType(inputPartString, cmmlParam);
            }
            else
            {
                DebugTracer.trace(4, "ComplexPart", "checkInputPart(String)", "isArea and isEnum is false.");
                return null;
            }
        }
        /**
         * Clears the parse results but keeps the nameValueMap instance for reuse.
         */
        private void reset()
        {
            areaType=false;
            enumType=false;
            areaList.clear();
            if(nameValueMap!=null)
            {
               nameValueMap.clear();
            }
        }
    }
}
