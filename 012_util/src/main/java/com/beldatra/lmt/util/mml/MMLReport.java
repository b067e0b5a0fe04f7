/*
 * Assembles an MML command report from one or more text frames and breaks its body into tables.
 * Callers pass each frame to addFrame until it returns true, then call parse once; the getters
 * read the tables it built. addFrame keeps the raw frame and reads the command, session ID, return
 * code and finish state into shared fields. It queues the body text in lstTableStrs. parse joins
 * the queued text, splits it into headline groups and builds a ReportTable for each group. Each
 * table is read either as "key = value" records or as whitespace-aligned rows.
 */
package com.beldatra.lmt.util.mml;

import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.TaskInfo;

import java.text.Normalizer;
import java.text.Normalizer.Form;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MMLReport {
    /**
     * Two or more consecutive newlines, meaning at least one blank line, separate records and
     * chunks.
     */
    private static final String CON_BLANKLINE = "\n{2,}";
    /**
     * A line made only of dashes separates a headline from the tables that follow it.
     */
    private static final String CON_HEADLINESEPARATOR = "\n-+\n";

    /**
     * Either marker, in the last body line of a frame, means more frames follow.
     */
    private static final String[] CON_CONTINUEMARK = {"仍有后续报告输出", "To be continued..."};
    private static final String[] CON_FINISHMARK = {"个报告", "reports in total"};
    /**
     * A frame tail line is skipped so the line before it can be checked for the continue or finish
     * markers.
     */
    private static final String CON_FRAMETAIL = "---    END";

    private static Pattern RET_CODE_PATTERN = Pattern.compile("RETCODE = (\\d+)\\s+(.*)");
    private static Pattern TITLE_PATTERN = Pattern.compile("(.+)\\s+=");
    /**
     * The key group can be whitespace only, as in "    = tail"; addValues treats such a line as a
     * continuation of the previous value.
     */
    private static Pattern VALUE_PATTERN = Pattern.compile("\\s*(.+)\\s+=\\s+(.+)");

    private String strMMLCmd = "";
    /**
     * Set from every frame whose return line matches, so after several frames it holds the last
     * matched code.
     */
    private long iRetCode = 0;
    private String sessionID = "";
    private String strRetMsg = "";
    private List<ReportTable> lstReportTbl = new ArrayList<ReportTable>();
    /**
     * Starts true, so a single frame with neither marker counts as finished.
     */
    private boolean bFinished = true;
    /**
     * Body text still to be parsed, one entry per frame; parse empties it.
     */
    private List<String> lstTableStrs = new ArrayList<String>(1);
    /**
     * Every frame as normalized, including frames added through addSpecialFrame.
     */
    private List<String> lstReportStr = new ArrayList<String>();

    /**
     * 
     * <p>
     * description: 获取sessionID
     * </p>
     */
    public String getSessionID() {
        return sessionID;
    }

    /**
     * 
     * <p>
     * description: 获取mml命令
     * </p>
     */
    public String getRptCmd() {
        return strMMLCmd;
    }

    /**
     * 
     * <p>
     * description:获取返回码
     * </p>
     */
    public long getRetCode() {
        return iRetCode;
    }

    /**
     * 
     * <p>
     * description:获取返回信息
     * </p>
     */
    public String getRetMsg() {
        return strRetMsg;
    }

    public List<ReportTable> getTables() {
        return lstReportTbl;
    }

    /**
     * 
     * <p>
     * description:获取report报文
     * </p>
     */
    public String getRptStrs() {
        // Concatenates the stored frames with nothing between them.
        return join(lstReportStr, "", -1, -1);
    }

    public ReportTable getFirstTable() {
        // Throws IndexOutOfBoundsException when parse has produced no table; the other first-table
        // getters below behave the same way.
        return lstReportTbl.get(0);
    }

    public int getTableNum() {
        return lstReportTbl.size();
    }

    /**
     * 
     * <p>
     * description: 根据索引查找表格
     * </p>
     * 
     * @param idx
     *            索引
     * @return 索引超出范围时返回null
     */
    public ReportTable getTableByIdx(int idx) {
        // Only the upper bound is checked, so a negative index still throws from List.get.
        if (idx < lstReportTbl.size()) {
            return lstReportTbl.get(idx);
        }
        return null;
    }

    /**
     * 
     * <p>
     * description: 获取表格标题
     * </p>
     * 
     * @return 表格标题
     */
    public List<String> getTitle() {
        return lstReportTbl.get(0).getTitle();
    }

    /**
     * 
     * <p>
     * description: 根据索引获取表格标题
     * </p>
     * 
     * @param idx
     *            索引
     */
    public List<String> getTitle(int idx) {
        return lstReportTbl.get(idx).getTitle();
    }

    /**
     * 
     * <p>
     * description: 获取报文标题
     * </p>
     */
    public String getHeadline() {
        return lstReportTbl.get(0).getHeadline();
    }

    /**
     * 
     * <p>
     * description: 获取表格内容
     * </p>
     */
    public List<List<String>> getValues() {
        return lstReportTbl.get(0).getValues();
    }

    /**
     * 
     * <p>
     * description: 获取第二个表格内容
     * </p>
     * 
     * @return 表格不足两个时返回null
     */
    public List<List<String>> getPDCHValues() {
        // Needs at least two tables; with zero or one it returns null rather than throwing.
        if (lstReportTbl.size() <= 1) {
            return null;
        }

        return lstReportTbl.get(1).getValues();
    }

    /**
     * 
     * <p>
     * description: 根据索引获取表格内容
     * </p>
     * 
     * @param idx
     *            索引
     */
    public List<List<String>> getValues(int idx) {
        return lstReportTbl.get(idx).getValues();
    }

    /**
     * 
     * <p>
     * description: 根据标题获取其在第一个表格中的位置
     * </p>
     * 
     * @param title
     *            表格标题
     */
    public int getTitlePos(String title) {
        return lstReportTbl.get(0).getTitlePosition(title);
    }

    /**
     * 
     * <p>
     * description: 添加一帧报文
     * </p>
     * 
     * @return 报文是否已结束
     */
    public boolean addFrame(String strRpt) {
        // 字符串无论使用哪种形式,进行NFKC标准化后,均为窄字符
        strRpt = Normalizer.normalize(strRpt, Form.NFKC);
        // The raw frame is stored before split, so getRptStrs includes frames whose body turns out
        // to be empty.
        lstReportStr.add(strRpt);
        // split also overwrites the command, session ID, return code and finish flag as a side
        // effect.
        String strTable = split(strRpt);
        if (strTable.length() != 0) {
            lstTableStrs.add(strTable);
        }
        // If this frame carried neither marker, the value is left over from an earlier frame.
        return bFinished;
    }

    /**
     * 
     * <p>
     * description: 添加特殊帧(不拆分报文)
     * </p>
     */
    public boolean addSpecialFrame(String strRpt) {
        // Uses NFC rather than addFrame's NFKC, so full-width characters in this text are left
        // unchanged.
        strRpt = Normalizer.normalize(strRpt, Form.NFC);
        lstReportStr.add(strRpt);
        if (!StringUtils.isEmpty(strRpt)) {
            lstTableStrs.add(strRpt);
        }
        // Always returns false, so this frame never signals that the report is complete.
        return false;
    }

    /**
     * 
     * <p>
     * description: 提取报文体
     * </p>
     */
    public void parse() {
        // join puts "\n" before every frame body, so the bodies of separate frames always end up
        // on separate lines.
        extractTable(join(lstTableStrs, "\n", -1, -1));
        // Clearing stops a second parse from adding the same tables again. Tables already in
        // lstReportTbl stay, and later frames add more.
        lstTableStrs.clear(); // 析构掉
    }

    /**
     * <p>
     * description: 按行分割字符串
     * </p>
     * 
     * @param strbody
     *            需要处理的字符串
     * @param type
     *            分割类型(R:在最后一个换行处分割, L:在第一个换行处分割)
     * @return 分割后的两段字符串,如无换行,返回(strbody.trim(),"")
     */
    private String[] chopLine(String strbody, char type) {
        strbody = Normalizer.normalize(strbody, Form.NFC);
        // Trimming first keeps outer blank lines from producing empty pieces. For "a\nb\nc", 'R'
        // gives ["a\nb", "c"] and 'L' gives ["a", "b\nc"].
        String strInfo = strbody.trim();

        int iIndex;
        if (type == 'R') {
            iIndex = strInfo.lastIndexOf('\n');
        } else {
            iIndex = strInfo.indexOf('\n');
        }
        if (iIndex == -1) {
            return new String[] {strInfo, ""};
        }
        return new String[] {strInfo.substring(0, iIndex), strInfo.substring(iIndex + 1)};
    }

    /**
     * 
     * <p>
     * description: 将列表中的字符串合并成一个字符串,每项前加连接字符串
     * </p>
     * 
     * @param ary
     *            需要处理的字符串列表
     * @param cat
     *            连接字符串
     * @param start
     *            begin index(始终从0开始)
     * @param end
     *            end index,小于0时取列表长度
     */
    private String join(List<String> ary, String cat, int start, int end) {
        // The start argument is ignored, so joining always begins at index 0.
        start = 0;
        if (end < 0)
            end = ary.size();
        StringBuilder strcat = new StringBuilder();
        for (int i = start; i < end; i++) {
            // The separator goes before every item, including the first. join(["x","y"], "\n", -1,
            // -1) gives "\nx\ny", so callers trim the result where needed.
            strcat.append(cat).append(ary.get(i));
        }
        return strcat.toString();
    }

    /**
     * 
     * <p>
     * description: 提取单帧报文中执行结果信息
     * </p>
     * 
     * @param strRpt
     *            单帧报文
     * @return 报文体
     */
    private String split(String strRpt) {
        // A frame needs at least two "%%" markers or indexing throws
        // ArrayIndexOutOfBoundsException. The piece after the first marker is the command and the
        // piece after the second is the body.
        String[] splitpart = strRpt.split("%%");
        strMMLCmd = splitpart[1].trim();
        String strBody = splitpart[2];
        // The last line of the body is set apart so it can be tested for the tail, continue and
        // finish markers.
        splitpart = chopLine(strBody, 'R');
        String strFront = splitpart[0];
        String strEnd = splitpart[1];
        // 获取sessionID
        getReportSessionID(strFront);

        if (strEnd.indexOf(CON_FRAMETAIL) != -1) {
            strBody = strFront;
            splitpart = chopLine(strBody, 'R');
            strFront = splitpart[0];
            strEnd = splitpart[1];
        }
        // Marker lines are dropped from the body. If neither marker is present, the body keeps its
        // last line and bFinished keeps its previous value.
        if (strEnd.indexOf(CON_CONTINUEMARK[0]) != -1 || strEnd.indexOf(CON_CONTINUEMARK[1]) != -1) {
            strBody = strFront;
            bFinished = false;
        } else if (strEnd.indexOf(CON_FINISHMARK[0]) != -1 || strEnd.indexOf(CON_FINISHMARK[1]) != -1) {
            strBody = strFront;
            bFinished = true;
        }

        // The first remaining line is the return line; everything after it is table text.
        splitpart = chopLine(strBody, 'L');
        String strRet = splitpart[0];
        String strTables = splitpart[1];

        Matcher mch = RET_CODE_PATTERN.matcher(strRet);

        // When the return line does not match, the code and message keep earlier values. A digit
        // string beyond the range of long makes parseLong throw NumberFormatException.
        if (mch.find()) {
            iRetCode = Long.parseLong(mch.group(1));
            strRetMsg = mch.group(2);
        }
        return strTables;
    }

    /**
     * 
     * <p>
     * description: 获取报文的sessionID
     * </p>
     */
    private void getReportSessionID(String strFront) {
        String[] arrs = strFront.split("\n");
        int length = arrs.length;

        // 循环检索,找到sessionID
        for (int i = 0; i < length; i++) {
            String oneLn = arrs[i].trim();
            int index = oneLn.indexOf("=");
            // Skips lines with no '=' and lines whose '=' is at position 0 or 1.
            if (index <= 1) {
                continue;
            }

            // 获取sessionID
            if (oneLn.startsWith(TaskInfo.getString("105_ProgressMgr_SessionID").trim())) {
                sessionID = oneLn.substring(index + 1).trim();
                break;
            }
        }
    }

    /**
     * 
     * <p>
     * description: 获取报文体
     * </p>
     * 
     * @param strTables
     *            表格字符串
     */
    private void extractTable(String strTables) {
        strTables = Normalizer.normalize(strTables, Form.NFC);
        // Nothing was queued, for example when every frame body was empty, so no table is added.
        if (strTables.length() == 0) {
            return;
        }
        // After this, a part that follows a dash line does not start with a blank line; splitting
        // on blank lines would otherwise leave an empty leading chunk.
        strTables = strTables.replace("---\n\n", "---\n");
        // 过滤报文中无意义的"(xxx = n)"
        String tmppart = strTables.trim().replaceAll("\\(.*=\\s*\\d+\\)", "");
        String[] lstTbl = tmppart.split(CON_HEADLINESEPARATOR);

        HashMap<String, List<String>> mapHeadLine2Table = new HashMap<String, List<String>>(1);

        List<String> headLineList = new ArrayList<String>();

        // 将所有表格放在mapHeadLine2Table中,并将其对应headLine放在headLineList中
        if (lstTbl.length == 1) {
            // 如果只有一个表格,headline为空串
            headLineList.add("");
            // With no dash line, all the text is one table under an empty headline.
            mapHeadLine2Table.put("", Arrays.asList(lstTbl));
        } else if (lstTbl.length == 2) {
            // 如果有两个表格,第一个表格为headline
            String hd = lstTbl[0].trim();
            headLineList.add(hd);
            // One dash line: the text before it is the headline and the text after it is the
            // table.
            mapHeadLine2Table.put(hd, Arrays.asList(new String[]{lstTbl[1],}));
        } else if (lstTbl.length > 2) {
            // 多于两个部分时,用for循环遍历,以查找所有表格
            String strHeadLine = lstTbl[0].trim();
            headLineList.add(strHeadLine);
            mapHeadLine2Table.put(strHeadLine, new ArrayList<String>());
            // The final part has no following headline, so all of it belongs to the last headline
            // found.
            String strLast = lstTbl[lstTbl.length - 1];
            for (int i = 1; i < lstTbl.length - 1; i++) {
                // In a middle part the last blank-line chunk is the next headline and the earlier
                // chunks belong to the current one. For "r1\n\nr2\n\nHEAD B", the current headline
                // gets "\n\nr1\n\nr2" and the next is "HEAD B". A part with no blank line becomes
                // a headline and adds "".
                List<String> lstTemp = Arrays.asList(lstTbl[i].split(CON_BLANKLINE));
                String strNextHeadLine = lstTemp.get(lstTemp.size() - 1).trim();
                mapHeadLine2Table.get(strHeadLine).add(join(lstTemp, "\n\n", -1, lstTemp.size() - 1));
                // A repeated headline reuses its existing list, so its tables merge there;
                // headLineList keeps first-appearance order without duplicates.
                if (!mapHeadLine2Table.containsKey(strNextHeadLine)) {
                    headLineList.add(strNextHeadLine);
                    mapHeadLine2Table.put(strNextHeadLine, new ArrayList<String>());
                }
                strHeadLine = strNextHeadLine;
            }
            mapHeadLine2Table.get(strHeadLine).add(strLast.trim());
        }

        // 处理表格和headline,放在reportTable类中.
        int headLineSize = headLineList.size();
        for (int i = 0; i < headLineSize; i++) {
            String headLine;
            headLine = headLineList.get(i);
            dealHeadLine(mapHeadLine2Table, headLine);
        }

    }

    private void dealHeadLine(HashMap<String, List<String>> mapHeadLine2Table, String headLine) {
        String[] lst = {"", ""};
        List<String> lstStrs = mapHeadLine2Table.get(headLine);
        if (null != lstStrs) {
            // Several fragments under one headline are merged into a single table text.
            if (lstStrs.size() >= 2) {
                String[] lstFirstLine = chopLine(lstStrs.get(0), 'L');
                // A first line without '=' marks a row-style table whose first line is a header
                // row.
                if (lstFirstLine[0].indexOf('=') == -1) {
                    // 去掉除第一个表格之外各表格的第一行
                    for (int idx = 1; idx < lstStrs.size(); idx++) {
                        String[] lstStrItem = chopLine(lstStrs.get(idx), 'L');
                        // Removes the repeated header row from each later fragment, so only the
                        // first fragment's header remains.
                        lstStrs.set(idx, lstStrItem[1].trim());
                    }
                    lst[0] = headLine;
                    lst[1] = join(lstStrs, "\n", -1, -1).trim();
                } else {
                    lst[0] = headLine;
                    // Record-style fragments stay separated by blank lines so parseV still sees
                    // each record on its own.
                    lst[1] = join(lstStrs, "\n\n", -1, -1).trim();
                }
            } else {
                lst[0] = headLine;
                lst[1] = lstStrs.get(0).trim();
            }
        }

        // body[0] is the headline and body[1] the content; both stay empty if the headline had no
        // list.
        ReportTable objReportTable = new ReportTable(lst);
        objReportTable.parse();
        insertTable(objReportTable);
    }

    /**
     * 
     * <p>
     * description: 将当前解析结果插入到lstReportTbl中，同时判断最后一个表格是否同名,如果同名,则合并
     * </p>
     * 
     * @param objReportTable
     *            表格
     */
    private void insertTable(ReportTable objReportTable) {
        int len = lstReportTbl.size();
        // Compares only with the most recent table, so tables with the same headline that are not
        // adjacent stay separate.
        if (len == 0 || !lstReportTbl.get(len - 1).getHeadline().equals(objReportTable.getHeadline())) {
            lstReportTbl.add(objReportTable);
        } else { // headline相同，合并content
            // Only the rows are appended; the titles of the merged-in table are dropped.
            lstReportTbl.get(len - 1).getValues().addAll(objReportTable.getValues());
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("reportCmd:").append(strMMLCmd);
        sb.append("\nretCode:").append(iRetCode);
        sb.append("\nretMsg:").append(strRetMsg);
        sb.append("\ntable:").append(lstReportTbl.toString());
        return sb.toString();
    }

    /**
     * A non-static inner class, because parse relies on the outer chopLine.
     */
    class ReportTable {
        private String strTable;
        private String strHeadline;
        private List<String> lstTitle;
        private List<List<String>> lstValues;

        {
            lstTitle = new ArrayList<String>();
            lstValues = new ArrayList<List<String>>();
        }

        public ReportTable(String[] body) {
            strTable = body[1];
            strHeadline = body[0];
        }

        public void parse() {
            String[] lst = chopLine(strTable, 'L');
            // chopLine always returns two elements, so the choice depends on whether the first
            // line is non-empty and whether it contains '='.
            if (lst.length > 1 && lst[0].length() != 0) {
                if (lst[0].indexOf('=') != -1) {
                    parseV(strTable); // 列表格式
                } else {
                    parseH(strTable); // 行表格
                }
            } else if (strTable.indexOf('=') != -1) {
                parseV(strTable);
            } else {
                parseH(strTable);
            }
        }

        /**
         * 
         * description: 处理列表格
         * 
         * @param strContent
         *            表格报文
         */
        private void parseV(String strContent) {
            String[] lstItems = strContent.split(CON_BLANKLINE);

            List<List<String>> lstBody = new ArrayList<List<String>>();
            int iMax = 0;
            int iIndex = 0;
            for (int i = 0; i < lstItems.length; i++) {
                String[] lines = lstItems[i].split("\n");
                lstBody.add(Arrays.asList(lines));
                int iLen = lines.length;
                // The record with the most lines supplies the titles; on a tie the earlier record
                // wins.
                if (iLen > iMax) {
                    iMax = iLen;
                    iIndex = i;
                }
            }
            String strItemidx;
            for (Iterator<String> It = lstBody.get(iIndex).iterator(); It.hasNext();) {
                // 获取表格标题
                strItemidx = It.next();
                // Lines without whitespace before an '=' contribute no title.
                Matcher m = TITLE_PATTERN.matcher(strItemidx);
                if (m.find()) {
                    String title = m.group(1).trim();
                    if (title.length() != 0) {
                        lstTitle.add(title);
                    }
                }
            }
            // The title count becomes the width that every shorter record is padded to.
            iMax = lstTitle.size();
            for (List<String> lstCol : lstBody) {
                addValues(lstCol, iMax);
            }
        }

        /**
         * 
         * <p>
         * description:添加表格内容(键为空的行作为上一个值的续行)
         * </p>
         * 
         * @param lstCol
         *            每条报文
         * @param iMax
         *            每个表格的最大列数
         */
        private void addValues(List<String> lstCol, int iMax) {
            ArrayList<String> lstValue = new ArrayList<String>();
            StringBuffer mmlValue = new StringBuffer();
            Matcher mch;
            for (String line : lstCol) {
                // 获取表格内容
                mch = VALUE_PATTERN.matcher(line);
                if (mch.find()) {
                    String mmlKey = mch.group(1).trim();
                    // A whitespace-only key continues the last value: "    = more" appends "
                    // more". A continuation line before any keyed line would call set(-1) and
                    // throw.
                    if (mmlKey.length() == 0) {
                        mmlValue.append(' ').append(mch.group(2));
                        lstValue.set(lstValue.size() - 1, mmlValue.toString());
                        continue;
                    }
                    // The buffer is reset so that later continuation lines extend only the newest
                    // value.
                    mmlValue.delete(0, mmlValue.length());
                    mmlValue.append(mch.group(2).trim());
                    lstValue.add(mmlValue.toString());
                }
            }
            // 补空
            if (lstValue.size() < iMax) {
                int diff = iMax - lstValue.size();
                for (int j = 0; j < diff; j++) {
                    lstValue.add("---");
                }
            }
            lstValues.add(lstValue);
        }

        /**
         * 
         * <p>
         * description: 处理横表格
         * </p>
         * 
         * @param strContent
         *            表格报文
         */
        private void parseH(String strContent) {
            // Runs of newlines count as one, so blank lines never produce empty rows.
            String[] lstItem = strContent.split("\n{1,}");

            if (lstItem.length == 1) {
                // A single line becomes a one-cell row and the title list stays empty.
                lstValues.add(Arrays.asList(lstItem[0]));
                return;
            }
            String[] lstValue;
            for (String strItem : lstItem) {
                // Cells are split on two or more whitespace characters, so "Cell ID  Name" gives
                // ["Cell ID", "Name"] and single spaces stay inside cells.
                lstValue = strItem.trim().split("\\s{2,}");
                lstValues.add(Arrays.asList(lstValue));
            }
            // The first row is taken out of the values and becomes the title.
            lstTitle = lstValues.remove(0);
        }

        public int getTitlePosition(String title) {
            // Uses exact, case-sensitive matching and returns the first match, or -1 when the
            // title is absent.
            for (int idx = 0; idx < lstTitle.size(); idx++) {
                if (lstTitle.get(idx).equals(title)) {
                    return idx;
                }
            }
            return -1;
        }

        public String getHeadline() {
            return strHeadline;
        }

        /**
         * Changing the headline after insertTable has no effect on merges that have already
         * happened.
         */
        public void setHeadline(String headLine) {
            strHeadline = headLine;
        }

        /**
         * 
         * description: 获取表格标题
         */
        public List<String> getTitle() {
            return lstTitle;
        }

        /**
         * 
         * description: 获取表格项内容
         */
        public List<List<String>> getValues() {
            return lstValues;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("\nheadline:").append(strHeadline).append("\ntitle:").append(lstTitle.toString())
                    .append("\nvalues: [");
            for (List<String> line : lstValues) {
                // Each row is followed by ",\n", including the last row.
                sb.append(line.toString()).append(",\n");
            }
            sb.append("]\n");
            return sb.toString();
        }
    }
}
