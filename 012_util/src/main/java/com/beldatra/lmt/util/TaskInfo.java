/*
 * Parses one MML progress report into a task record: the report text is cut to start at the "+++"
 * header, split into trimmed lines, and then consumed in a fixed order. The header time, the "%%"
 * command line and the RETCODE explanation are each found, and the lines up to and including them
 * are removed, before key=value fields are taken out one by one. The parsed fields decide whether
 * the report is a progress report and its level (plain, base station or board). They also supply a
 * row vector for display. Later reports marked as continuations can be spliced onto an earlier one
 * with addFollowingRpt.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class TaskInfo implements Comparable<TaskInfo> {

    // 任务状态定义
    public final static String STATUS_START = getString("200_Status_Start");

    public final static String STATUS_SUCCESS = getString("202_Status_Success");

    public final static String STATUS_FAILURE = getString("203_Status_Failure");

    public final static String STATUS_INTERRUPTED = getString("204_Status_Interrupted");

    public final static String STATUS_PARTLYREALIZED = getString("207_Status_PartlyRealized");

    public final static String STATUS_PPROGRESSING = getString("206_Status_Progressing");

    public final static String STATUS_TIMEOUT = getString("205_Status_TimeOut");

    /**
     * Every instance hashes to this one value, which stays consistent with equals comparing only
     * reportType.
     */
    public final static int HASH_CODE = 17;

    /**
     * Marks the header line of an MML report; text before it is ignored.
     */
    private static final String MML_PREFIX = "+++";

    /**
     * The run of spaces on the header line after which the report time follows.
     */
    private static final String MML_SPLITER = "        ";

    // 进度信息上报的类型
    protected String reportType = "";

    // 进度信息上报的操作状态
    protected String status = "";

    // 进度信息上报的文件名
    protected String fileName = "";

    // 进度信息上报的任务管理的资源标识
    protected String sessionID = "";

    // 进度信息上报的进度条
    protected String progress = "";

    // 原因解释或者进度信息
    protected String infoExplained = "";
    
    /**
     * Keeps the explanation before the progress-name prefix is stripped, so addFollowingRpt can
     * locate it in the raw report text.
     */
    private String oriInfoExplained = "";

    private String btsName = "";

    private String btsIndex = "";

    private String brdType = "";

    private String brdIndex = "";

    protected String description = "";

    /**
     * Set to the current time when a report parses fully or a continuation is appended;
     * compareStatusAndTime orders tasks by it.
     */
    private long lastUpdateTime = 0;

    private String cmdString = "";

    private String rptTime = "";

    // start time for progress task
    protected String startTime = "";

    // end time for progress task
    protected String endTime = "";

    // original report
    private String report;

    /**
     * True only when parseReport succeeds; an empty report or a parse exception leaves it false.
     */
    private boolean isLeadingProgressRptPra = false;

    private boolean isProgressRptPra = false;

    // 基站进度类型
    private int progressType = 0;


    /**
     * A null or empty report leaves every field at its empty default.
     */
    public TaskInfo(String localReport) {
        report = localReport;
        if (report == null || report.length() < 1) {
            return;
        }
        report = report.replaceFirst("\\%%/\\*.*\\*/", "%%");

        try {
            isLeadingProgressRptPra = parseReport();
        } catch (Exception e) {
            DebugTracer.trace(4, "TaskInfo(String)", "buildTaskInfo failed", "input pare to string: "
                    + report);
        }

    }

    public static String getString(String key) {
        return TraceResUtil.getString(key);
    }

    private boolean parseReport() {
        ArrayList<String> rptVec = new ArrayList<String>();
        int beginIndex = report.indexOf(MML_PREFIX);
        if (beginIndex < 0) {
            return false;
        }

        // Lines of zero or one character after trimming are dropped, so blank separator lines
        // never reach the field lookups.
        String[] rptLns = report.substring(beginIndex).split("\n");
        int rptLnsLen = rptLns.length;
        for (int i = 0; i < rptLnsLen; i++) {
            String oneLn = rptLns[i].trim();
            if (oneLn.length() > 1) {
                rptVec.add(oneLn);
            }
        }

        return parseDetailRpt(rptVec);
    }

    /**
     * The three header lookups must run first and in this order, because each removes every line
     * up to its match and leaves the remaining key=value lines for getValueFromRptVec.
     */
    protected boolean parseDetailRpt(ArrayList<String> rptVec) {
        getRptTimeFromRpt(rptVec);
        getCmdStringFromRpt(rptVec);

        infoExplained = getInfoExplainedFromRpt(rptVec);
        oriInfoExplained = infoExplained;
        String progressName = getString("ProgressMgr_Name");
        // A report whose explanation does not begin with the progress-manager name is not a
        // progress report and stops here, with isProgressRptPra left false.
        if (infoExplained.startsWith(progressName)) {
            isProgressRptPra = true;
            infoExplained = infoExplained.replaceFirst(progressName, "");
        } else {
            return false;
        }
        // Each lookup removes the line it matched, so a repeated key is read from its first
        // occurrence on the first lookup.
        reportType = getValueFromRptVec(rptVec, getString("104_ProgressMgr_ReportType"));
        fileName = getValueFromRptVec(rptVec, getString("102_ProgressMgr_FileName"));
        status = getValueFromRptVec(rptVec, getString("107_ProgressMgr_Status"));
        sessionID = getValueFromRptVec(rptVec, getString("105_ProgressMgr_SessionID"));
        brdType = getValueFromRptVec(rptVec, getString("123_ProgressMgr_Brd_Type"));
        brdIndex = getValueFromRptVec(rptVec, getString("124_ProgressMgr_Brd_Index"));
        btsName = getValueFromRptVec(rptVec, getString("119_ProgressMgr_Bts_Name"));
        btsIndex = getValueFromRptVec(rptVec, getString("120_ProgressMgr_Bts_Index"));
        progress = getValueFromRptVec(rptVec, getString("108_ProgressMgr_Progress"));
        processStartTimeFromRpt();
        processEndTimeFromRpt();
        DebugTracer.trace("StartTime is" + startTime + " and EndTime is " + endTime);
        checkRptType();
        // non-board reports missing key fields are invalid
        if (progressType < 2 && validReportKeys()) {
            return false;
        }
        // Filling progress after the status is read lets a finished report with no progress line
        // still show 100%.
        fillProgress();
        description = getValueFromRptVec(rptVec, getString("106_ProgressMgr_Description"));
        // Falls back to the command text when the report has no description line.
        if (description.equalsIgnoreCase("")) {
            description = cmdString;
        }
        lastUpdateTime = System.currentTimeMillis();
        return true;
    }
    
    /**
     * 在rptVec中找到rptTime并赋值, 同时删除rptVec中无效的部分,
     * 以便后续rptVec中先得到其他头部信息如sessionID等
     * @param rptVec
     */
    private void getRptTimeFromRpt(List<String> rptVec) { 
        int delIndex = -1;
        final int rptVecSize = rptVec.size();
        for (int i = 0; i < rptVecSize; i++) {
            String str = rptVec.get(i);
            if(str.startsWith(MML_PREFIX)) {
                int index = str.indexOf(MML_SPLITER);
                if (index > 0) {
                    rptTime = str.substring(index + MML_SPLITER.length()).trim();
                    delIndex = i;
                    break;
                }
            }
        }
        // With delIndex 2 the loop removes three head lines (indexes 0 to 2); with -1, meaning no
        // header was found, it removes nothing.
        while(delIndex-- >=0) {
            rptVec.remove(0);
        }
    }
    
    /**
     * 起始时间取rpt中的时间
     */
    private void processStartTimeFromRpt() {
        startTime = rptTime;
    }
    
    /**
     * 如果rpt中的状态行为:失败,成功或部分完成,
     * 那么就从rpt中得到时间
     */
    private void processEndTimeFromRpt() {
        // Only these three statuses set an end time; an interrupted or timed-out report keeps
        // endTime empty.
        if (status.equals(STATUS_SUCCESS)
                || status.equals(STATUS_FAILURE)
                || status.equals(STATUS_PARTLYREALIZED)) {
            endTime = rptTime;
        }
    }
    
    /**
     * 如果rpt中的状态行为完成或部分完成,
     * 但进度条为空白时填充根据状态来填充进度显示100%
     */
    private void fillProgress() {
       
        if((progress.length() == 0)
                && (status.equals(STATUS_SUCCESS)
                    || status.equals(STATUS_PARTLYREALIZED))) {
            progress = "100%";
        }
    }
    
    /**
     * Board fields take precedence over base-station fields, so a report with both gets type 2.
     */
    private void checkRptType() {
        if ((brdType != null && brdType.length() != 0)
                || (brdIndex != null && brdIndex.length() != 0)) {
            progressType = 2;
        } else if ((btsName != null && btsName.length() != 0)
                || (btsIndex != null && btsIndex.length() != 0)) {
            progressType = 1;
        } else {
            progressType = 0;
        }
    }
    
    /**
     * 验证从rpt中取得的关键信息的完整性
     * return true, 关键信息缺失
     */
    private boolean validReportKeys() {
        return reportType.length() == 0 || status.length() == 0
        || sessionID.length() == 0;
    }

    /**
     * 在rptVec中得到cmd行，并从rptVec中清理被处理部分,
     * 以便为循环中处理的rpt的部分保留必要的部分
     * @param rptVec
     * @return return String
     */
    private String getCmdStringFromRpt(List<String> rptVec) {
        String suffix = "%%";
        int delIndex = -1;
        final int rptVecSize = rptVec.size();
        for (int i = 0; i < rptVecSize; i++) {
            String str = rptVec.get(i);
            final int begin = str.indexOf(suffix);
            final int end = str.lastIndexOf(suffix);
            // The line must begin with "%%" and contain a second one later; for "%%LST TASK:;%%"
            // the command is "LST TASK:;".
            if (begin == 0 && end > 0) {
                cmdString = str.substring(begin + 2, end).trim();
                delIndex = i;
                break;
            }
        }

        while(delIndex-- >= 0) {
            rptVec.remove(0);
        }
        return cmdString;
    }

    private String getInfoExplainedFromRpt(List<String> rptVec) {

        String ret = "";
        // For "RETCODE = 0  Operation succeeded" the split gives an empty string and "Operation
        // succeeded", two parts, and the second becomes the explanation; if nothing follows
        // RETCODE, the trailing empty part is dropped, leaving one part, and the line is not used.
        final Pattern pattern = Pattern.compile("RETCODE\\s*=\\s*\\d+\\s*");
        int delIndex = -1;
        final int rptVecSize = rptVec.size();
        for (int i = 0; i < rptVecSize; i++) {
            String str = rptVec.get(i);
            final String[] rst = pattern.split(str);
            if (rst.length == 2) {
                ret = rst[1].trim();
                delIndex = i;
                break;
            }
        }
        while(delIndex-- >= 0) {
            rptVec.remove(0);
        }
        return ret;
    }

    public boolean isLeadingProgressRpt() {
        return isLeadingProgressRptPra;
    }

    public boolean isProgressRpt() {
        return isProgressRptPra;
    }

    public boolean isClosedRpt() {
        return status.equals(STATUS_SUCCESS) || status.equals(STATUS_FAILURE)
                || status.equals(STATUS_INTERRUPTED) || status.equals(STATUS_PARTLYREALIZED)
                || status.equals(STATUS_TIMEOUT);
    }

    /**
     * 0 normal<br>
     * 1 base station<br>
     * 2 board<br>
     */
    public int progressRptType() {
        return progressType;
    }

    public String getReport() {
        return report;
    }

    /**
     * Builds the key by plain concatenation, so it is empty when all four fields are empty.
     */
    public String getPrimayKey() {
        return sessionID + btsIndex + brdIndex + brdType;
    }

    /**
     * Matches by prefix and takes the text after the first '='; for property "Session ID", the
     * line "Session ID = 42" gives "42". The '=' must sit past index 1.
     */
    protected String getValueFromRptVec(List<String> rptVec, String property) {
        int delLn = -1;
        String ret = "";
        final int rptVecSize = rptVec.size();
        for (int i = 0; i < rptVecSize; i++) {
            String oneLn = rptVec.get(i);
            final int index = oneLn.indexOf("=");
            if (index > 1 && oneLn.startsWith(property.trim())) {
                ret = oneLn.substring(index + 1).trim();
                delLn = i;
                break;
            }
        }

        if (delLn >= 0) {
            rptVec.remove(delLn);
        }
        return ret;
    }

    /**
     * Column layout depends on progressType: type 0 gives 8 entries, type 1 adds base-station
     * index and name for 10, and type 2 adds board index and type for 12. The first entry is the
     * task itself.
     */
    public Vector<Object> getTaskInfo() {
        Vector<Object> vec = new Vector<Object>();
        vec.add(this);
        vec.add(getSessionID());

        switch (progressType) {
        case (1):
            vec.add(getLongFromKey(btsIndex));
            vec.add(btsName);
            break;
        case (2):
            vec.add(getLongFromKey(btsIndex));
            vec.add(btsName);
            vec.add(getLongFromKey(brdIndex));
            vec.add(brdType);
            break;
        default:
        }

        vec.add(description);
        vec.add(status);
        vec.add(progress);
        vec.add(startTime);
        vec.add(endTime);
        vec.add(infoExplained);
        return vec;
    }

    @Override
    public String toString() {
        return reportType;
    }

    public String getReportType() {
        return reportType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getSessionID() {
        return getLongFromKey(sessionID);
    }

    /**
     * Empty and non-numeric keys both map to -1, so the table shows -1 rather than failing.
     */
    private Long getLongFromKey(String key) {
        try {
            if (key == null || key.length() == 0) {
                return (long) -1;
            }
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            DebugTracer.trace(4, "TaskInfo", "getLongFromKey()", "convert to string failed, " + e.getMessage());
        }
        return (long) -1;
    }

    public String getProgress() {
        return progress;
    }

    public String getInfoExplained() {
        return infoExplained;
    }

    public void setInfoExplained(String info) {
        infoExplained = info;
    }

    public String getDescription() {
        return description;
    }

    public String getFileName() {
        return fileName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getCmdString() {
        return cmdString;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String sTime) {
        startTime = sTime;
    }

    @Override
    public int compareTo(TaskInfo o) {
        return this.getReportType().compareTo(o.getReportType());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TaskInfo)) {
            return false;
        }

        TaskInfo ti = (TaskInfo) obj;
        return ti.reportType.equals(this.reportType);
    }

    @Override
    public int hashCode() {
        return HASH_CODE;
    }

    /**
     * When both or neither of the two tasks have status STATUS_SUCCESS, returns
     * true if this task was updated earlier than the given one. Otherwise returns
     * true only if the given task is not the successful one.
     */
    public boolean compareStatusAndTime(TaskInfo taskInfo) {
        // Two tasks that are both successful, or both not, are ordered by last update time.
        // Otherwise a successful task ranks above an unsuccessful one: this returns true only when
        // the given task is the unsuccessful one.
        if ((status.equals(STATUS_SUCCESS) && taskInfo.status.equals(STATUS_SUCCESS))
                || (!status.equals(STATUS_SUCCESS) && !taskInfo.status.equals(STATUS_SUCCESS))) {
            return lastUpdateTime < taskInfo.lastUpdateTime;
        } else {
            return !taskInfo.status.equals(STATUS_SUCCESS);
        }
    }
    
    /**
     * 把后续上报的报文的信息添加到原报文的后面
     */
    public void addFollowingRpt(TaskInfo taskInfo) {
        
        // Only a report containing the continuation marker accepts a follow-up; the marker and
        // everything after it are replaced.
        int indexOfOriRpt = report.indexOf(getString("ToBeContinue"));
        if (indexOfOriRpt < 0) {
            return;
        }
        String explainInfo = taskInfo.getOriInfoExp();
        // The new report contributes only the text after its explanation. If the original is "...A
        // ToBeContinue..." and the new one is "...X rest", the result is "...A rest".
        int indexOfNewRpt = taskInfo.getReport().indexOf(explainInfo);
        if (indexOfNewRpt < 0) {
            return;
        }
        indexOfNewRpt += explainInfo.length();
        report = report.substring(0, indexOfOriRpt).concat(taskInfo.getReport().substring(indexOfNewRpt));
        lastUpdateTime = System.currentTimeMillis();
    }
    
    private String getOriInfoExp() {
        return oriInfoExplained;
    }
    
}
