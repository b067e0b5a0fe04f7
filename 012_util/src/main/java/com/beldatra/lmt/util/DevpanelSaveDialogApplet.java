/*
 * Applet that turns a delimited query result, passed in as page parameters, into the text stored
 * in the inherited saveStr. The dataStr parameter holds a title and a body separated by "@-@". The
 * body holds rows separated by "@;@", each made of cells separated by "@,@", and its first row is
 * the header. With plainText set, the title is followed by one row per line with the cell
 * separators kept; otherwise initTableStr draws a fixed-width text table. getFileType limits the
 * save chooser to .txt files.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DevpanelSaveDialogApplet extends SaveDialogApplet {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2926859295126335555L;

	/**
	 * 换行符
	 */
    private static final String LINTSEPARATOR = System
            .getProperty("line.separator");

    /**
	 *  标题和TABLE内容的分隔符
	 */
	private static final String TITLESEPARATOR = "@-@";

	/**
	 * 每列的值分隔符
	 */
	private static final String COLSEPARATOR = "@,@";

	/**
	 * 每行的TABLE内容分隔符
	 */
	private static final String ROWSEPARATOR = "@;@";

    /**
	 * 单元格后的空格数量
	 */
    private static final int SPACEAFTERCELL = 7;

    /**
	 * 单元格内容前的分段符
	 */
    private static final String STRBEFORECELL = "|  ";

    /**
	 * 是否要作为平文保存
	 */
    private boolean plainText = false;

    /**
	 * 表格内容是否需要竖向存储
	 */
    private boolean vertical = false;

    /**
	 * 保存的内容
	 */
    private String text = "";
    /**
	 * 时间
	 */
    private DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 初始化要保存的内容
     */
    @Override
	public void initDataStr() {
		// Boolean.parseBoolean returns false for a missing (null) parameter, so both flags default
		// to false.
		plainText = Boolean.parseBoolean(getParameter("plainText"));
		text = getParameter("dataStr");
		vertical = Boolean.parseBoolean(getParameter("vertical"));

		if (StringUtils.isNotEmpty(text)) {
			// 将表头和查询结果拆分
			String[] vctTitleContent = text.split(TITLESEPARATOR);
			// Without a body part the input is traced and saveStr keeps its previous value.
			if(vctTitleContent.length < 2){
				DebugTracer.trace("invalid context menu query result format.");
				return;
			}

			StringBuilder sb = new StringBuilder();
            try {
                if (plainText) {
                    sb.append(vctTitleContent[0]).append(LINTSEPARATOR)
                            .append(LINTSEPARATOR);
                    sb.append(vctTitleContent[1].replaceAll(ROWSEPARATOR,
                            LINTSEPARATOR));
                } else
                    sb.append(initTableStr(vctTitleContent));
            } catch (Exception ex) {
                DebugTracer.trace(DebugTracer.EXCEPTION,
                        "DevpanelSaveDialog", "initDataStr", sb
                                .toString()
                                + "\n" + text);
            }
			// After a failure saveStr still receives whatever sb holds. In table mode that is
			// empty, because initTableStr's result is appended only once it returns; a row with
			// more cells than the header throws in initTableStr and ends up here.
			saveStr = sb.toString();
		}
	}

	/**
	 * 以TABLE或纵向格式作为文本文件保存
	 * initTableStr
	 * @param vctTitleContent
	 * @return String
	 */
    private synchronized String initTableStr(String[] vctTitleContent) {
        StringBuilder sb = new StringBuilder();

        String[] rows = vctTitleContent[1].split(ROWSEPARATOR);
        // The column count comes from the header row alone; a data row with more cells than the
        // header overflows maxLen, and one with fewer is padded with empty cells.
        String[] colnames = rows[0].split(COLSEPARATOR);

        int colnum = colnames.length;
        int[] maxLen = new int[colnum];
        int i, j;

        // 计算每列最大长度
        for (i = 0; i < rows.length; i++) {
            String[] cols = rows[i].split(COLSEPARATOR);
            for (j = 0; j < cols.length; j++) {
                String str = cols[j].trim();
                // Widths are measured in bytes of the default charset, so a character that encodes
                // to several bytes counts as several columns of padding.
                if (maxLen[j] < str.getBytes().length) {
                    maxLen[j] = str.getBytes().length;
                }
            }
        }

        int count;
        // The total matches one drawn row: each cell takes 3 for "|  ", its padded content and 7
        // spaces, plus 1 for the closing "|". For column widths 4 and 6 that is 1 + 14 + 16 = 31.
        int len = 1;
        for (i = 0; i < colnum; i++) {
            len += (maxLen[i] + STRBEFORECELL.getBytes().length + SPACEAFTERCELL);
        }

        // 保存的时间
        sb.append(TraceResUtil.getString("ResultInfoDlg.saveTime")).append(": ");
        sb.append(dformat.format(new Date(System.currentTimeMillis())));
        sb.append(LINTSEPARATOR).append(LINTSEPARATOR);

        // 标签
        sb.append(vctTitleContent[0]).append(LINTSEPARATOR).append(
                LINTSEPARATOR);

        // 数量
        sb.append(TraceResUtil.getString("ResultInfoDlg.total")).append(" ");
        // The header row is not counted; vertical only forces the reported count to 1 and does not
        // change the layout drawn below.
        int records = rows.length-1;
		if (vertical) {
			records = 1;
		}
        sb.append(records).append(" ");
        sb.append(TraceResUtil.getString("ResultInfoDlg.record")).append(
                LINTSEPARATOR).append(LINTSEPARATOR);

        // 打印表格
        sb.append(getCharLine('-', len));

        // The header row is drawn the same way as the data rows, and each row is followed by a
        // dashed line.
        for (i = 0, count = rows.length; i < count; i++) {
            String[] cols = rows[i].split(COLSEPARATOR);

            for (j = 0; j < colnum; j++) {
                sb.append(STRBEFORECELL);
                // Missing trailing cells print as empty and are padded to full width, so the
                // borders stay aligned.
                String str = j < cols.length ? cols[j].trim() : "";
                int spaceCount = maxLen[j] - str.getBytes().length;

                sb.append(str);
                for (int k = 0; k < spaceCount + SPACEAFTERCELL; k++) {
                    sb.append(" ");
                }
            }
            sb.append("|").append(LINTSEPARATOR);
            sb.append(getCharLine('-', len));
        }

        return sb.toString();
    }

    /**
	 * 生成由指定字符重复组成的一行（含换行符）
	 * getCharLine
	 * .
	 * @param ch
	 * @param count
	 * @return String
	 */
    private String getCharLine(char ch, int count) {
        StringBuffer bf = new StringBuffer();
        for (int i = 0; i < count; i++)
            bf.append(ch);
        bf.append(LINTSEPARATOR);
        return bf.toString();
    }

    /**
     * 获取文件的格式
     */
    @Override
	public void getFileType(MyFileChooser chooser) {
		// 限定保存的文件类型为txt
		MFileFilter filter = new MFileFilter("txt", TraceResUtil
                .getString("ResultInfoDlg.filedesc"));
		// The filter is both added and selected, so .txt is active when the chooser opens.
		chooser.addChoosableFileFilter(filter);
		chooser.setFileFilter(filter);
	}
}
