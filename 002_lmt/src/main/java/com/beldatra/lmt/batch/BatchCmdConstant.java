/*
 * Holds shared constants for the batch command module: output directories, byte-based size limits,
 * numeric codes for the execution and storage choices, negative line sentinels, editor action
 * command strings and dialog column widths. The only behaviour is getShowFormat, which turns a
 * byte count into whole megabytes for display.
 */
package com.beldatra.lmt.batch;

public abstract class BatchCmdConstant 
{
    /**
     * The three directory constants hold the same string, and each ends in a backslash so a file
     * name can be appended without adding a separator.
     */
    public static final String OPEN_FILE_PATH = "C:\\Web LMT\\MBSC\\output\\batch\\";

    public static final String SAVE_FILE_PATH = "C:\\Web LMT\\MBSC\\output\\batch\\";

    public static final String OUTPUT_FILE_PATH = "C:\\Web LMT\\MBSC\\output\\batch\\";

    // 字节换算单位
    public static final int BYTE_SIZE = 1024;
    //最小的磁盘的值(单位：Byte) || 300M  此处用于判断， 返回值:用户界面展示时，所有内存单位为M
    public static final long LOWEST_DISK_SPACE = 300*BYTE_SIZE*BYTE_SIZE;

    //文件最大长度（5M）
    public static final long MAX_FILE_SIZE = 5*BYTE_SIZE*BYTE_SIZE;

    /**
     * Divides by 1024 twice with integer division, so LOWEST_DISK_SPACE (314572800 bytes) shows as
     * 300, MAX_FILE_SIZE (5242880 bytes) as 5, and 1572864 bytes (1.5 MB) is cut down to 1; the
     * long result is boxed to Long.
     */
    public static Long getShowFormat(long diskspace){
        return (diskspace/ BYTE_SIZE / BYTE_SIZE );
    }


    //文件后缀名称（*.txt）
    public static final String TXT_SUFFIX = ".txt";

    /**常量*/    
    //执行选择列表中的值
    public static final int ALL_EXECUTE = 1;
    /**
     * Codes continue in list order after ALL_EXECUTE: 2 for step by step, 3 for breakpoint, 4 for
     * range.
     */
    public static final int STEP_EXECUTE = 2;
    public static final int BREAK_EXECUTE = 3;
    public static final int RANGE_EXECUTE = 4;

    //存储模式选择列表中的值
    public static final int MANUAL_MODEL = 1;
    public static final int AUTO_MODEL = 2;

    /**
     * Both sentinels are negative, so they differ from each other and from any non-negative line
     * number.
     */
    public static final int NULL_LINE = -1;
    
    public static final int ZERO_LINE = -2;

    /**
     * Each action command is a distinct upper-case string, so a single string comparison tells
     * them apart.
     */
    public static final String CUT_ACTION_COMMAND = "CUT";
    
    public static final String COPY_ACTION_COMMAND = "COPY";
    
    public static final String PAST_ACTION_COMMAND = "PAST";
    
    public static final String FIND_ACTION_COMMAND = "FIND";
    
    public static final String REPLACE_ACTION_COMMAND = "REPLACE";
    
    public static final String SELECTALL_ACTION_COMMAND = "SELECTALL";
    
    public static final String SAVE_ACTION_COMMAND = "SAVE";
    
    public static final String CLEARBREAKPOINT_ACTION_COMMAND = "CLEARBREAKPOINT";
    
    public static final String CLEARANALYZEMARK_ACTION_COMMAND = "CLEARANALYZEMARK";
    
    public static final String CLEAREXECUTEMARK_ACTION_COMMAND = "CLEAREXECUTEMARK";
    
    public static final String ANALYZE_ONE_LINE_COMMAND = "ANALYZEONELINE";

    /**
     * Result dialog columns: 50 for the line number plus 520 for the reason gives 570, leaving 30
     * of the 600 dialog size.
     */
    public static final int WIDETH_OF_LINENO = 50;
    
    public static final int WIDETH_OF_REASON =520;
    
    public static final int SIZE_OF_RESULT_DIALOG = 600; 
    
    /**
     * Confirm dialog columns: the line number gets 0, and 170 for the command plus 400 for the
     * info gives 570 of the 600 dialog size.
     */
    public static final int WIDETH_OF_CONFIRM_LINENO = 0;
    
    public static final int WIDETH_OF_CONFIRM_CMD = 170;
    
    public static final int WIDETH_OF_CONFIRM_INFO = 400; 
    
    public static final int SIZE_OF_CONFIRM_DIALOG = 600; 
}
