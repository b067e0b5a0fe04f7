/*
 * Swing panel for running command batches. It lays out file buttons, run controls (go, pause,
 * stop, setting, syntax analyze), execution-mode radio buttons with a from/to line range, an
 * error-prompt checkbox and the current file name. It also holds the settings for where result and
 * failed-command files are saved. The constructor sets up the save paths and builds the widgets,
 * then creates the CmdActionImp that receives this panel, so any method that calls cmdActionImp
 * needs construction to have succeeded. Status text is passed through to the shared
 * CmdStatusPanel, and callers read the chosen mode and error rule as integer codes.
 */
package com.beldatra.lmt.batch.ui;

import com.beldatra.iview.templates.textfield.IntegerDocument;
import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.batch.process.CmdActionImp;
import com.beldatra.lmt.batch.util.PanelBuilder;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 批量命令执行控制面板。
 */
public class CmdExecutePanel extends JPanel {

	/**
	 * 版本唯一标识
	 */
	private static final long serialVersionUID = -7411134792105741847L;
	/**
	 * 失败命令文件名前缀
	 */
	private static final String PREFIX_FAILED_FILE_NAME = "failResult_";
	/**
	 * Prefix of the result report file name; initSavePath puts it in front of the timestamp.
	 */
	private static final String PREFIX_RESULT_FILE_NAME = "BatchMML_Result_";
	/**
	 * 资源文件
	 */
	private ResourceBundle res = ResourceBundle
			.getBundle("com.beldatra.lmt.batch.Res");
	private JButton newFileButton = new JButton();
	private JButton openFileButton = new JButton();
	private JButton saveFileButton = new JButton();
	private JButton goButton = new JButton();
	private JButton pauseButton = new JButton();
	private JButton stopButton = new JButton();
	private JButton settingButton = new JButton();
	private JButton syntaxanalyzeButton = new JButton();

	private JRadioButton extAllRadioBtn = new JRadioButton(res
			.getString("Execute All")); // 全部执行
	private JRadioButton extStepRadioBtn = new JRadioButton(res
			.getString("Execute Step by Step")); // 单步执行
	private JRadioButton extBreakRadioBtn = new JRadioButton(res
			.getString("Execute with Break Point")); // 含断点执行
	private JRadioButton extRangeRadioBtn = new JRadioButton(res
			.getString("Execute Range")); // 范围执行：
	private JTextField fmLineField = new JTextField(); // 范围执行From方式的值
	private JTextField toLineField = new JTextField(); // 范围执行To方式的值
	private JCheckBox errorPromotChkbox = new JCheckBox(); // 错误提示选择框（提示）

	/**
	 * Full path of the opened file; setSelectFileName sets it to null when the name has no
	 * separator past index 0.
	 */
	private String strCurentOpenFilePath = null;
	/**
	 * Stored by setIntervals and returned unchanged by both getIntervals and getInternalValue.
	 */
	private int intervals = 0;
	private boolean blSaveFailCmd = true;
	/**
	 * Path of the failed-command file, built by initSavePath or replaced through setLogFileName.
	 */
	private String strLogFileName = null;
	private boolean blSaveSuccessReport = false;
	private boolean blSaveFailReport = true;
	/**
	 * Path of the result report, built by initSavePath or replaced through setReportSavePath.
	 */
	private String strReportFileName = null;
	/**
	 * File name without its directory; stays null until setSelectFileName runs, and
	 * getTitileFileName then falls back to the untitled name.
	 */
	private String strTitleFileName = null;

	private JLabel currentFileLabel = new JLabel();
	private JLabel currentFileName = new JLabel();

	private CmdStatusPanel cmdStatusPanel = null;

	private CmdActionImp cmdActionImp = null;

	public CmdExecutePanel(java.awt.Frame pFrame,
			CmdStatusPanel csPanel, CmdEditorPanel cePanel,
			BatchMMLApplet batchApplet) {

		cmdStatusPanel = csPanel;

		// At this point each getter returns its field's initializer, so the flags start as true,
		// false and true.
		blSaveFailCmd = isSaveFailCmd();
		blSaveSuccessReport = isSaveSuccessReport();
		blSaveFailReport = isSaveFailReport();
		// This call sits outside the try, so a failure while asking the applet for the default
		// directory propagates out of the constructor.
		initSavePath();
		// If building the widgets or the action object throws, the exception is only traced and
		// cmdActionImp stays null, which later breaks setDefaultValue and setReportSavePath(...,
		// true).
		try {

			initEntity();
			// Created after initEntity so the action object receives a panel whose components
			// already exist.
			cmdActionImp = new CmdActionImp(pFrame, cePanel,
					this, batchApplet);
		} catch (Exception exp) {
			DebugTracer.trace(exp);
		}
	}

	public CmdActionImp getCmdActionImp() {
		return cmdActionImp;
	}

	public void setCmdActionImp(CmdActionImp cmdActionImp) {
		this.cmdActionImp = cmdActionImp;
	}

	/**
	 * 初始化该类中所有界面元素。
	 */
	private void initEntity() {
		// 设置按钮大小
		newFileButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
		openFileButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
		saveFileButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
		goButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
		pauseButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
		stopButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
		settingButton.setPreferredSize(PanelBuilder.MID_BUTTON_SIZE);
		syntaxanalyzeButton.setPreferredSize(PanelBuilder.LONG_BUTTON_SIZE);
		// 设置按钮名称
		newFileButton.setText(res.getString("New"));
		openFileButton.setText(res.getString("Open"));
		saveFileButton.setText(res.getString("Save"));

		goButton.setText(res.getString("Go"));
		pauseButton.setText(res.getString("Pause"));
		stopButton.setText(res.getString("Stop"));
		settingButton.setText(res.getString("Setting"));
		syntaxanalyzeButton.setText(res.getString("syntaxAnalyze"));
		errorPromotChkbox.setText(res.getString("ErrorPromptLabel"));

		currentFileLabel.setText(res.getString("CurrentFile"));
		// A new panel shows the untitled name until setSelectFileName or setCurrentFileName
		// replaces it.
		currentFileName.setText(getDefaultNewFileName());

		// 执行类型面板
		ButtonGroup executeGroup = new ButtonGroup();
		executeGroup.add(extAllRadioBtn);
		executeGroup.add(extStepRadioBtn);
		executeGroup.add(extBreakRadioBtn);
		executeGroup.add(extRangeRadioBtn);
		
		// One builder is reused for every sub-panel: components are added, then doLayout returns a
		// panel that a later group nests.
		PanelBuilder panelBuilder = new PanelBuilder();
		// 组装按钮_1
		panelBuilder.setGap(10, 10, new Insets(0, 2, 0, 2));
		panelBuilder.add(newFileButton);
		panelBuilder.add(openFileButton);
		panelBuilder.add(saveFileButton);
		panelBuilder.addlnHGlue();
		JPanel leftButtonPanel = panelBuilder.doLayout();
		// 组装按钮_2
		panelBuilder.add(goButton);
		panelBuilder.add(pauseButton);
		panelBuilder.add(stopButton);
		panelBuilder.add(settingButton);
		panelBuilder.addln(syntaxanalyzeButton);
		JPanel rightButtonPanel = panelBuilder.doLayout();
		// 组装按钮与错误提示，及文件
		panelBuilder.add(errorPromotChkbox);
		panelBuilder.addHGlue();
		panelBuilder.add(currentFileLabel);
		panelBuilder.addln(currentFileName);
		panelBuilder.setGap(new Insets(0, 10, 0, 0));
		JPanel errorPromptPanel = panelBuilder.doLayout();
		// 组装执行类型面板
		panelBuilder.setGap(5, 10);
		panelBuilder.add(extAllRadioBtn);
		panelBuilder.add(extStepRadioBtn);
		panelBuilder.add(extBreakRadioBtn);
		panelBuilder.add(extRangeRadioBtn);
		panelBuilder.add(res.getString("From"));
		fmLineField.setPreferredSize(PanelBuilder.TEXTFIELD_SIZE);
		toLineField.setPreferredSize(PanelBuilder.TEXTFIELD_SIZE);
		panelBuilder.add(fmLineField);
		panelBuilder.add(res.getString("To"));
		panelBuilder.add(toLineField);
		panelBuilder.addlnHGlue();
		
		JPanel modePanel = panelBuilder.doLayout();
		// The mode row and the checkbox/file-name row are stacked into one group, which gets the
		// titled border below.
		panelBuilder.addln(modePanel, true);
		panelBuilder.addln(errorPromptPanel);
		panelBuilder.setGap(new Insets(0, 0, 0, 0));
		
			JPanel executeModePanel = panelBuilder.doLayout();
			executeModePanel.setBorder(new TitledBorder(BorderFactory
					.createEtchedBorder(), res.getString("Excute Type Title")));
		
		
		// 调整执行控制面板的默认状态
		initButtonStatus();
		// 组装控制面板
		panelBuilder.add(leftButtonPanel, true);
		// initButtonStatus has already run, so stop, pause and the range fields start disabled
		// before the outer panels are assembled.
		panelBuilder.addHGlue();
		panelBuilder.addln(rightButtonPanel, true);
		
		JPanel buttonPanel = panelBuilder.doLayout();
		
		panelBuilder.addln(buttonPanel, true);
		panelBuilder.addln(executeModePanel, true);
		
		// The constraints are changed before the next doLayout so the mode panel takes the extra
		// vertical weight and stretches only horizontally; the null check covers a component with
		// no recorded constraints.
		GridBagConstraints constr = panelBuilder.getConstraints(executeModePanel);
		if (null != constr) {
			constr.weighty = 1.0;	  
			constr.fill = GridBagConstraints.HORIZONTAL;
		}
		JPanel contentPanel = panelBuilder.doLayout();
		
		
		panelBuilder.setGap(new Insets(10, 10, 0, 10));
		panelBuilder.addln(contentPanel, true);
		panelBuilder.addlnVGlue();
		
		// The last layout goes into this panel itself, with a top inset and vertical glue below
		// the content.
		panelBuilder.doLayout(this);
		
	}

	/**
	 * 初始化该执行面板中控制面板的设置界面元素的默认状态。
	 */
	private void initButtonStatus() {
		// Stop and pause stay disabled until a run begins; callers turn them on through the
		// setters below.
		setStopButtionEnable(false);
		setPauseButtonEnable(false);

		// 设置默认是执行方式为`All`，默认错误提示为是
		extAllRadioBtn.setSelected(true);
		// Only the range button gets the listener; a ChangeListener also fires on rollover and
		// press, so the handler re-applies the field state on each event rather than tracking
		// transitions.
		extRangeRadioBtn.addChangeListener(new StatusChangeListener());

		// 设置行号输入框的默认状态
		fmLineField.setDocument(new IntegerDocument(1, Integer.MAX_VALUE));
		toLineField.setDocument(new IntegerDocument(1, Integer.MAX_VALUE));
		// The default mode is All, so the range fields start disabled.
		setRangeTextFieldEnabled(false);
		errorPromotChkbox.setEnabled(true);
		errorPromotChkbox.setSelected(true);
	}

	/**
	 * 监听范围执行单选按钮状态变化的类。
	 */
	private final class StatusChangeListener implements ChangeListener {
		/**
		 * When another mode replaces Range, both fields are cleared, so getFromLineNumber and
		 * getToLineNumber then return -1.
		 */
		public void stateChanged(ChangeEvent e) {
			if (isRangeRadioButtonSelected()) {
				setRangeTextFieldEnabled(true);
				// Focus moves to From so the user can type the start line straight away.
				fmLineField.requestFocus();
			} else {
				setRangeTextFieldEnabled(false);
				toLineField.setText("");
				fmLineField.setText("");
			}
		}
	}

	public void setErrorPromotChkboxEnable(boolean isEnable) {
		errorPromotChkbox.setEnabled(isEnable);
	}

	/**
	 * 设置执行面板中执行类型控制按钮锁定/开启。
	 * 
	 * @param isEnable
	 *            是否开启的布尔值。
	 */
	public void setExecuteTypeGroupEnable(boolean isEnable) {
		// Only the four radio buttons are toggled; the range fields keep whatever state the
		// listener last gave them.
		extAllRadioBtn.setEnabled(isEnable);
		extStepRadioBtn.setEnabled(isEnable);
		extBreakRadioBtn.setEnabled(isEnable);
		extRangeRadioBtn.setEnabled(isEnable);
	}

	/**
	 * 设置`Stop`按钮锁定/开启。
	 * 
	 * @param isEnable
	 *            是否开启的布尔值。
	 */
	public void setStopButtionEnable(boolean isEnable) {
		stopButton.setEnabled(isEnable);
	}

	/**
	 * 设置`Pause`按钮锁定/开启。
	 * 
	 * @param isEnable
	 *            是否开启的布尔值。
	 */
	public void setPauseButtonEnable(boolean isEnable) {
		pauseButton.setEnabled(isEnable);
	}

	/**
	 * 设置`Go`按钮锁定/开启。
	 * 
	 * @param isEnable
	 *            是否开启的布尔值。
	 */
	public void setGoButtonEnable(boolean isEnable) {
		// The syntax-analyze button shares the Go button's enabled state, so both are locked or
		// freed together.
		goButton.setEnabled(isEnable);
		syntaxanalyzeButton.setEnabled(isEnable);
	}

	/**
	 * 设置`Set`按钮锁定/开启。
	 * 
	 * @param isEnable
	 *            是否开启的布尔值。
	 */
	public void setSetButtonEnable(boolean isEnable) {
		settingButton.setEnabled(isEnable);
	}

	/**
	 * 设置`Set`按钮获取焦点的方法。
	 */
	public void setSetButtonFocused() {
		settingButton.requestFocus();
	}

	/**
	 * 获取鼠标聚焦至`Stop`按钮。
	 */
	public void setStopButtonFocus() {
		stopButton.requestFocus();
	}

	/**
	 * 获取鼠标聚焦至`Go`按钮。
	 */
	public void setGoButtonFocus() {
		goButton.requestFocus();
	}

	/**
	 * 设置`New`按钮锁定/开启。
	 * 
	 * @param isEnable
	 *            是否开启的布尔值。
	 */
	public void setNewFileButtonEnable(boolean isEnable) {
		newFileButton.setEnabled(isEnable);
	}

	public void setOpenFileButtonEnable(boolean isEnable) {
		openFileButton.setEnabled(isEnable);
	}

	public void setSaveFileButtonEnabled(boolean enabled) {
		saveFileButton.setEnabled(enabled);
	}

	public void setRangeTextFieldEnabled(boolean b) {

		fmLineField.setEnabled(b);
		toLineField.setEnabled(b);
	}

	/**
	 * 判定是否选择的是指定行号执行。
	 * 
	 * @return 布尔值。
	 */
	public boolean isRangeRadioButtonSelected() {
		return extRangeRadioBtn.isSelected();
	}

	/**
	 * 获取选择的执行类型。
	 * 
	 * @return 当前选择的执行类型：1全部，2单步，3断点，4范围。
	 */
	public int getExecuteType() {

		// The group keeps exactly one button selected from initButtonStatus on, so falling through
		// to 4 means Range.
		if (extAllRadioBtn.isSelected()) {
			return 1;
		} else if (extStepRadioBtn.isSelected()) {
			return 2;
		} else if (extBreakRadioBtn.isSelected()) {
			return 3;
		} else
			return 4;
	}

	/**
	 * 设置获取焦点为the`From`文本域。
	 */
	public void setFromFocuse() {
		fmLineField.requestFocus();
		fmLineField.selectAll();
	}

	/**
	 * 设置获取焦点为the`To`文本域。
	 */
	public void setToFocuse() {
		toLineField.requestFocus();
		toLineField.selectAll();
	}

	/**
	 * 获取`From`面板中输入的开始行号。
	 * 
	 * @return 规定的范围中的开始行号；为空返回-1，为0返回-2。
	 */
	public int getFromLineNumber() {
		// Example: "" or "   " gives -1, "0" or "00" gives -2, and "12" gives 12. Parsing uses the
		// untrimmed text, so non-numeric text makes Integer.valueOf throw NumberFormatException to
		// the caller.
		String from = fmLineField.getText();
		String trim = from.trim();
		// The null test always passes because trim never returns null; only the length decides.
		if (trim != null && trim.length() == 0) {
			return -1;
		}
		if (0 == Integer.valueOf(from)) {
			return -2;
		}
		return Integer.valueOf(from);

	}

	/**
	 * 获取`To`面板中输入的终结行号。
	 * 
	 * @return 规定的范围中的终结行号；为空返回-1，为0返回-2。
	 */
	public int getToLineNumber() {
		// Same codes as getFromLineNumber: blank gives -1, zero gives -2, otherwise the parsed
		// number.
		String to = toLineField.getText();

		String trim = to.trim();
		if (trim != null && trim.length() == 0) {
			return -1;
		}
		if (0 == Integer.valueOf(to)) {
			return -2;
		}
		return Integer.valueOf(to);

	}

	/**
	 * 返回当前出错时候处理规则。
	 * 
	 * @return 关于错误处理的值：1提示，2不提示。
	 */
	public int getRunModel() {
		// A checked box means prompt on error (1); unchecked means continue without prompting (2).
		if (errorPromotChkbox.isSelected()) {
			return 1;
		} else {
			return 2;
		}
	}

	public void setTotalResult(String totalResult) {
		cmdStatusPanel.setTotalResult(totalResult);
	}

	public void setUsedTimeText(String usedTime) {
		cmdStatusPanel.setUsedTime(usedTime);
	}

	public String getTotalResult() {
		// The status text is trimmed, so padding set by setTotalResult is not seen by callers.
		return cmdStatusPanel.getTotalResult().trim();
	}

	public void setCurrentResult(String currentResult) {
		cmdStatusPanel.setCurrentResult(currentResult);
	}

	public String getCurrentResult() {
		return cmdStatusPanel.getCurentResult().trim();
	}

	public void setCurrentFileName(String fileName) {
		currentFileName.setText(fileName);
	}

	public String getCurrentFileName() {
		return currentFileName.getText();
	}

	/**
	 * 设置运行面板为默认值。
	 * 
	 */
	public void setDefaultValue() {

		// Clearing the status texts and resetting the mode to All also clears the range fields
		// through the listener.
		setTotalResult("");
		setCurrentResult("");

		extAllRadioBtn.setSelected(true);
		errorPromotChkbox.setSelected(true);
		// 初始化保存结果文件和失败文件路径
		initSavePath();
		cmdActionImp.changeResultSaveFile();
		cmdActionImp.openOutputStream();

	}

	/**
	 * 获取默认输出文件的路径。<br>
	 * 默认输出文件名称格式：<i>jsSaveDir/batchyyyy-MM-dd-HH-mm-ss.txt</i>
	 */
	public String getDefaultOutputFilePath() {
		// Result form: directory, separator if missing, "batch", timestamp, ".txt".
		String strDir = BatchMMLApplet.getSlefApplet().callJsGetDefaultPath();
		return generateTimeStampFilePath(strDir, "batch", "", ".txt");
	}

	/**
	 * 返回带有字符串的时间格式
	 */
	private String getTimeString() {
		// Timestamps have one-second resolution in the default time zone, so two calls in the same
		// second produce the same file name.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		Date currentDate = new Date();
		String strDate = format.format(currentDate);
		return strDate;
	}

	/**
	 * 生成时间戳文件路径。
	 * 
	 * @param strParentDir
	 *            父路径
	 * @param strPrefix
	 *            文件名前缀
	 * @param strPostfix
	 *            文件名后缀
	 * @param strFileTpye
	 *            文件名扩展名
	 * @return 如:<i>strParentDir</i>\<i>strPrefix</i>
	 *         <i>yyyy-MM-dd-HH-mm-ss</i><i>strPostfix</i><i>strFileTpye</i>
	 */
	private String generateTimeStampFilePath(String strParentDir,
			String strPrefix, String strPostfix, String strFileTpye) {
		StringBuffer sb = new StringBuffer();
		sb.append(strParentDir);
		// The separator is added only when missing, so "/out" and "/out/" both yield "/out/"
		// followed by the prefix.
		if (!strParentDir.endsWith(File.separator)) {
			sb.append(File.separator);
		}
		sb.append(strPrefix);
		sb.append(getTimeString());
		sb.append(strPostfix);
		sb.append(strFileTpye);
		return sb.toString();
	}

	/**
	 * 初始化默认的保存结果文件和失败文件路径，文件名称为前缀加yyyy-MM-dd-HH-mm-ss.txt形式。
	 */
	private void initSavePath() {
		// The two names come from separate time readings, so the failed and result files can
		// differ by a second if a boundary falls between them.
		String strDir = BatchMMLApplet.getSlefApplet().callJsGetDefaultPath();
		strLogFileName = generateTimeStampFilePath(strDir,
				PREFIX_FAILED_FILE_NAME, "", ".txt");
		strReportFileName = generateTimeStampFilePath(strDir,
				PREFIX_RESULT_FILE_NAME, "", ".txt");
	}

	public void setSelectFileName(String fileName) {
		strCurentOpenFilePath = fileName;
		int iLastIndex = strCurentOpenFilePath
				.lastIndexOf(File.separator);
		// Example with "/" as separator: "/home/a/x.txt" has index 7, so the title is "x.txt" and
		// the path is kept. "x.txt" (index -1) and "/x.txt" (index 0) both take the else branch,
		// where the title is the whole text and the path becomes null.
		if (0 < iLastIndex) {
			strTitleFileName = strCurentOpenFilePath
					.substring(iLastIndex + 1);
			// In both branches the label shows the full text passed in, which getLastFilePath
			// later reads back.
			setCurrentFileName(strCurentOpenFilePath);
		} else {
			setCurrentFileName(strCurentOpenFilePath);
			strTitleFileName = strCurentOpenFilePath;
			strCurentOpenFilePath = null;
		}
	}

	public String getSelectFileName() {
		return strCurentOpenFilePath;
	}

	/**
	 * Works on the label text, not on strCurentOpenFilePath: "/home/a/x.txt" gives "/home/a/",
	 * while the untitled name or a bare file name has no separator and gives null.
	 */
	public String getLastFilePath() {
		String lastFilePath = null;
		String fullFileName = getCurrentFileName();
		if (fullFileName != null) {
			// 获取分隔符(/或\)最后一次出现的位置
			int lastIndex = fullFileName.lastIndexOf(File.separator);
			if (lastIndex != -1) {
				lastFilePath = fullFileName.substring(0, lastIndex);
				lastFilePath = lastFilePath + File.separator;
			}
		}
		return lastFilePath;
	}

	/**
	 * 获取默认的新建文件名称
	 */
	public String getDefaultNewFileName() {
		return res.getString("UntitledFileName");
	}

	public String getTitileFileName() {
		// Before any file is selected, the untitled name from the resource bundle is used as the
		// title.
		if (null == strTitleFileName) {
			return getDefaultNewFileName();
		}
		return strTitleFileName;
	}

	public void setIntervals(int intervals) {
		this.intervals = intervals;
	}

	public int getIntervals() {
		return intervals;
	}

	/**
	 * Returns the same field as getIntervals.
	 */
	public int getInternalValue() {
		return intervals;
	}

	public boolean isSaveFailCmd() {
		return blSaveFailCmd;
	}

	public void setSaveFailCmd(boolean saveFailedCmd) {
		this.blSaveFailCmd = saveFailedCmd;
	}

	public boolean isSaveFailReport() {
		return blSaveFailReport;
	}

	public void setSaveFailReport(boolean saveFailResult) {
		this.blSaveFailReport = saveFailResult;
	}

	public boolean isSaveSuccessReport() {
		return blSaveSuccessReport;
	}

	public void setSaveSuccessReport(boolean saveSuccessResult) {
		this.blSaveSuccessReport = saveSuccessResult;
	}

	public void setLogFileName(String fileName) {
		strLogFileName = fileName;
	}

	public String getLogFileName() {
		// The stored path is trimmed on read, so leading or trailing spaces from setLogFileName
		// are dropped.
		return strLogFileName.trim();
	}

	public String getReportSavePath() {
		return strReportFileName;
	}

	public void setReportSavePath(String reportSavePath, boolean blFileChanged) {
		strReportFileName = reportSavePath;
		// Only when the caller reports a change does CmdActionImp switch its result file;
		// otherwise the new path waits for the next switch.
		if (blFileChanged) {
			cmdActionImp.changeResultSaveFile();
		}
	}

	public JButton getNewFileButton() {
		return newFileButton;
	}

	public void setNewFileButton(JButton newFileButton) {
		// Swapping the field does not replace the button already placed in the layout; later
		// enable and focus calls act on the new object.
		this.newFileButton = newFileButton;
	}

	public JButton getOpenFileButton() {
		return openFileButton;
	}

	public void setOpenFileButton(JButton openFileButton) {
		this.openFileButton = openFileButton;
	}

	public JButton getSaveFileButton() {
		return saveFileButton;
	}

	public void setSaveFileButton(JButton saveFileButton) {
		this.saveFileButton = saveFileButton;
	}

	public JButton getGoButton() {
		return goButton;
	}

	public void setGoButton(JButton goButton) {
		this.goButton = goButton;
	}

	public JButton getPauseButton() {
		return pauseButton;
	}

	public void setPauseButton(JButton pauseButton) {
		this.pauseButton = pauseButton;
	}

	public JButton getStopButton() {
		return stopButton;
	}

	public void setStopButton(JButton stopButton) {
		this.stopButton = stopButton;
	}

	public JButton getSettingButton() {
		return settingButton;
	}

	public void setSettingButton(JButton settingButton) {
		this.settingButton = settingButton;
	}

	public JButton getSyntaxanalyzeButton() {
		return syntaxanalyzeButton;
	}

	public void setSyntaxanalyzeButton(JButton syntaxanalyzeButton) {
		this.syntaxanalyzeButton = syntaxanalyzeButton;
	}

}
