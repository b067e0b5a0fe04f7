/*
 * Checks an MML command line against a Cmmlset at two levels. baseAnalyze validates the overall
 * format, extracts and upper-cases the command word, and checks that the command is defined and
 * allowed in the run-time environment. seniorAnalyze runs those checks first, then fetches the
 * Cmml through the optional MMLCache, splits the parameter text into a name-to-value map and
 * checks the parameters. The base checks return null on success and an AnalyzeResult for the first
 * failure found. The cache size and the environment are fixed at construction, but caching can
 * later be switched with setCacheEnable.
 */
package com.beldatra.lmt.om.component.syntaxanalyze;

import com.beldatra.lmt.om.business.macro.parse.Cmml;
import com.beldatra.lmt.om.business.macro.parse.Cmmlset;
import com.beldatra.lmt.util.DebugTracer;

import java.util.HashMap;
import java.util.Map;

public final class SyntaxAnalyzer {
    /** 无高速缓存 = 0*/
    public static final int NO_CACHE = 0;
    /** 默认命令高速缓存空间大小 = 50*/
    public static final int DEFALUT_CMML_CACHE_SIZE = 50;
    /** 最大命令高速缓存空间大小 = 500*/
    public static final int MAX_CMML_CACHE_SIZE = 500;
    /** 运行环境：网元级 = 1*/
    public static final int RUN_TIME_ENV_SINGLE_NE = 1;
    /** 运行环境：网管级 = 2*/
    public static final int RUN_TIME_ENV_NE_MANAGER = 2;
    
	/**
     * 高速缓存
     */
    private MMLCache mmlCache = null;
    /**
     * 命令集
     */
    private Cmmlset mmlset = null;
    private int runtimeEnv = RUN_TIME_ENV_SINGLE_NE;//默认是本地维护台运行环境
    /**
     * Becomes false only through initMMLCache or setCacheEnable, and it is false exactly when
     * construction built no cache.
     */
    private boolean isCacheEnable = true;

    /**
     * 
     * @param cmdset Cmmlset
     * @param cacheSize int，小于等于0为不使用高速缓存功能，将大于MAX_CMML_CACHE_SIZE的值视为DEFALUT_CMML_CACHE_SIZE。
     * @param runTimeEnv int,允许的值为：RUN_TIME_ENV_SINGLE_NE和RUN_TIME_ENV_NE_MANAGER
     */
    public SyntaxAnalyzer(Cmmlset cmdset, int cacheSize, int runTimeEnv) {
        // A null set is traced at level 4 and replaced by an empty one, so mmlset is never null
        // after construction.
        if (cmdset == null) {
            DebugTracer.trace(4,
                              "SyntaxAnalyzer", "SyntaxAnalyzer",
                              "cmdset is null.");
            this.mmlset = new Cmmlset();
        } else {
            this.mmlset = cmdset;
        }
        DebugTracer.trace(1, "SyntaxAnalyzer",
                          "SyntaxAnalyzer(Cmmlset,int,int)",
                          "cacheSize is " + cacheSize);
        initMMLCache(cmdset, cacheSize);
        DebugTracer.trace(1, "SyntaxAnalyzer",
                          "SyntaxAnalyzer(Cmmlset,int,int)",
                          "runTimeEnv is " + runTimeEnv);
        // An out-of-range value is ignored and the default of 1 is kept; for example, 3 or 0 both
        // leave the single-NE environment.
        if (runTimeEnv >= RUN_TIME_ENV_SINGLE_NE &&
            runTimeEnv <= RUN_TIME_ENV_NE_MANAGER) {
            this.runtimeEnv = runTimeEnv;
        }
    }

    private void initMMLCache(Cmmlset cmdset, int cacheSize) {
        // For example, a size of 100 is used as given, 600 falls back to 50, and 0 or -1 leaves
        // mmlCache null with caching disabled.
        if (NO_CACHE < cacheSize && cacheSize <= MAX_CMML_CACHE_SIZE) {
            mmlCache = new MMLCache(cmdset, cacheSize);
        } else if (cacheSize > MAX_CMML_CACHE_SIZE) {
            mmlCache = new MMLCache(cmdset, DEFALUT_CMML_CACHE_SIZE); 
        } else {
            isCacheEnable = false;
        }
    }

    /**
     * 对命令进行基本语法分析。检查命令语的语法格式是否合法，并检查命令字在命令集中是否可执行。
     * 
     * @param cmdString String
     * @return AnalyzeResult
     */
    public AnalyzeResult baseAnalyze(String cmdString) {
        return baseAnalyze(cmdString, null);
    }

    /**
     * 对命令进行完整的语法分析。检查命令语的语法格式是否合法，同时对命令进行有效性检查，并对参数的格式进行检查。
     * 
     * @param cmdString String
     * @param cGPEnv boolean 是否是CGP执行环境
     * @return AnalyzeResult
     */
    public AnalyzeResult seniorAnalyze(String cmdString, boolean cGPEnv) {
        // An empty or null line returns null before any check runs.
        if (cmdString == null || cmdString.length() == 0) {
            return null;
        }
        // The two slots receive the upper-cased command word and the index where the parameter
        // text starts.
        Object[] filledData = new Object[2];
        AnalyzeResult result = baseAnalyze(cmdString, filledData);
        if (result != null) {
            return result;
        }
        String cmdWord = (String) filledData[0];
        // The word was upper-cased by baseAnalyze, so the cache keys and set lookups always use
        // upper case.
        Cmml mml = getCmml(cmdWord); //获取命令对象
        if (mml == null) {
            DebugTracer.trace(4,
                              "SyntaxAnalyzer",
                              "seniorAnalyze(String)",
                              "Cmml is not exist which name is " + cmdWord);
            return null;
        }
        int paraStart = ((Integer) filledData[1]).intValue();
        Map<String, String> paraMap = new HashMap<String, String>();
        // The span stops before the last character of the line. For example, if checkBaseFormat
        // returned -5, parameters run from index 6 to length-2.
        result = AnalyzeUtilities.splitParamString(cmdString, paraStart, cmdString.length() - 1,
                                  paraMap);
        if (result != null) {
            return result;
        }
        return AnalyzeUtilities.checkParameters(mmlset, mml, paraMap, cGPEnv);
    }

    /**
     * 设置命令高速缓存是否有效
     * 
     * @param enable boolean
     */
    public void setCacheEnable(boolean enable) {
        // Nothing happens when the state is unchanged. Enabling creates a cache of the default
        // size 50 only if none exists, and disabling clears the cache but keeps the object, so
        // enabling it again reuses the old size.
        if (isCacheEnable == enable) {
            return;
        }
        this.isCacheEnable = enable;
        if (isCacheEnable) {
            if (mmlCache == null) {
                mmlCache = new MMLCache(mmlset, DEFALUT_CMML_CACHE_SIZE);
            }
        } else {
            mmlCache.clear(); //清除高速缓存
        }
    }

    /**
     * 清除MML命令集的高速缓存
     */
    public void clear() {
        // mmlCache is null when the constructor disabled caching and it was never enabled
        // afterwards.
        if (mmlCache != null) {
            mmlCache.clear();
        }
    }

    /**
     * 对属性命令行语句执行基本语法检查
     * 
     * @param cmdString String
     * @param filledData Object[]，对象数组，用来输出命令字和带参数的命令行首地址
     * @return AnalyzeResult。如果有错，则返回分析结果，否则返回null。
     */
    private AnalyzeResult baseAnalyze(String cmdString, Object[] filledData) {
        if (cmdString == null || cmdString.length() == 0) {
            return null;
        }
        // A result of zero or below is the negated end index of the command word; a positive
        // result is an error code.
        int result = AnalyzeUtilities.checkBaseFormat(cmdString);
        if (result > 0) {
            //有错或者都是结束符(算错误)
            return ErrorResultUtilities.getBaseFormatAnalyzeResult(result);
        }
        // For example, -5 takes the first five characters. A word of only blanks trims to empty
        // and is reported as ERROR_NO_CMD_WORD.
        String cmdWord = cmdString.substring(0, -result).trim();
        if (cmdWord.length() == 0) {
            //如果命令字为0
            return ErrorResultUtilities.getBaseFormatAnalyzeResult(SyntaxErrorCode.ERROR_NO_CMD_WORD);
        }

        //开始判断命令是否合法
        cmdWord = cmdWord.toUpperCase();
        AnalyzeResult tempResult = checkMMLValid(cmdWord);
        if (null != tempResult) {
            return tempResult;
        }
        // Runs only after every check passes, so callers see filled slots only when null is
        // returned.
        setFilledData(filledData, result, cmdWord);
        return null;
    }

    /**
     * 
     * @param cmdWord String
     * @return AnalyzeResult，命令可执行时返回null
     */
    private AnalyzeResult checkMMLValid(String cmdWord) {
        // The order of these checks decides which error is reported: an undefined command first,
        // then a non-local command (only in the single-NE environment), then a system command at
        // either level 2 or level 3.
        if (!mmlset.isDefinedCmd(cmdWord, false)) {
            return ErrorResultUtilities.getCmdVisiblityResult(SyntaxErrorCode.ERROR_ERROR_CMD, cmdWord);
        }
        if (runtimeEnv == RUN_TIME_ENV_SINGLE_NE && mmlset.isNoLocalCmd(cmdWord)) {
            return ErrorResultUtilities.getCmdVisiblityResult(SyntaxErrorCode.ERROR_CANNT_EXCUTE_NOLOCAL_CMD,
                    cmdWord);
        }
        if (mmlset.isSystemCommand(cmdWord, 2) || mmlset.isSystemCommand(cmdWord,
                3)) {
            return ErrorResultUtilities.getCmdVisiblityResult(SyntaxErrorCode.ERROR_CANNT_EXCUTE_INTERNAL_CMD,
                    cmdWord);
        }
        return null;
    }

    private void setFilledData(Object[] filledData, int result, String cmdWord) {
        if (filledData != null) {
            // An array of any other length is only traced and left unfilled, and the public
            // baseAnalyze passes null to skip filling altogether.
            if (filledData.length == 2) {
                filledData[0] = cmdWord;
                // The parameters start one past the end of the command word, so -5 gives 6.
                filledData[1] = Integer.valueOf( -result + 1);
            } else {
                DebugTracer.trace(4,
                                  "SyntaxAnalyer",
                                  "baseAnalyze(String,Object[])",
                                  "Illegal array length " + filledData.length);
            }
        }

    }

    /**
     * 获取命令对象
     * 
     * @param cmdName String
     * @return Cmml
     */
    private Cmml getCmml(String cmdName) {
        // The cache is used only when it exists and is enabled; otherwise the set is searched
        // directly on each call.
        if (mmlCache != null && isCacheEnable) {
            return mmlCache.getCmml(cmdName);
        } else {
            if (mmlset != null) {
                return mmlset.findCmmlByName(cmdName);
            }
        }
        return null;
    }
}
