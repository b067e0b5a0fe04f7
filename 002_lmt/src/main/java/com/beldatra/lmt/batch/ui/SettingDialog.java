/*
 * Builds and runs a modal settings dialog for batch command execution: the send interval, whether
 * and where commands are saved for retry, and which command results are saved and where. The
 * constructor copies the current values from CmdExecutePanel and the stream state from
 * CmdActionImp and its SaveCmdResultImp, then initEntity lays out and wires the controls. The two
 * "..." buttons run selectFailCmdSaveFile and selectResultFile, which let the user pick a .txt
 * path, create that file on disk and record it as the latest choice beside the original one.
 * okButtonAction writes everything back, closing, deleting or reopening streams according to
 * whether each file changed, while Cancel only disposes the dialog.
 */
package com.beldatra.lmt.batch.ui;

import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.batch.process.CmdActionImp;
import com.beldatra.lmt.batch.process.SaveCmdResultImp;
import com.beldatra.lmt.batch.util.ILMTSpinner;
import com.beldatra.lmt.batch.util.PanelBuilder;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.MFileFilter;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.ctrls.MyFileChooser;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.text.Normalizer.Form;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.commons.io.FileUtils;

/**
 * Setting条件のユーザの設定を保持します。
 * 
 * 
 */
public class SettingDialog extends JDialog {

	private static final long serialVersionUID = 1470641333844372392L;

	/**
	 * Inclusive bounds of the interval spinner; setiIntervals maps any value outside 0..600 to 0
	 * before it is stored.
	 */
	private static final int MIN_INTERVAL = 0;

	private static final int MAX_INTERVAL = 600;

	/**
	 * Suffix forced onto chosen names by getTxtFileName, and required by okButtonAction and
	 * saveResultFile before a path is written back.
	 */
	private static final String STR_TXT_SUFFIX = ".txt";
	
	/**
	 * Static so the static saveEncode can read it; every constructor reloads it, and it stays null
	 * until the first dialog is built.
	 */
	private static ResourceBundle res = null;

	private ILMTSpinner spinbox = null;

	private JTextField failedCmdFileField = null;

	private JCheckBox saveSuccessResultCheckBox = null;

	private JCheckBox saveFailResultCheckBox = null;

	private JTextField resultFileField = null;

	private JButton selectResultFileButton = null;

	private CompTitledPanel saveErrCmdPanel = null;

	/**
	 * Result file path when the dialog opened; releaseCurrentFile never deletes it, and
	 * writeResultFile treats picking it again as going back to it.
	 */
	private String strOriginalFileName = null;

	/**
	 * Latest result path chosen in this dialog, starting equal to the original; the chooser opens
	 * on it and the release methods delete it when it is empty and not the original.
	 */
	private String strLastFileName = null;

	/**
	 * Stream the dialog opens on a newly chosen result file; rebuildOutputStream closes it again
	 * at once, so it is normally null between calls.
	 */
	private FileOutputStream fileOutputStream = null;

	/**
	 * Same role as fileOutputStream but for the retry command file; rebuildFailCmdFileStream opens
	 * and closes it.
	 */
	private FileOutputStream failedCmdFos = null;

	/**
	 * Retry file path when the dialog opened; dealRuntimeSaveFailComError may blank it so the
	 * later comparisons with the log file name see a change.
	 */
	private String strOrgFailedCmdFileName = null;

	private String strLastFailedCmdFileName = null;

	/**
	 * Guard shared by both chooser methods so a second trigger while a chooser is open returns at
	 * once; each return path in those methods clears it.
	 */
	private boolean blProcessingJustNow = false;

	/**
	 * Set when the user confirms the result chooser or a runtime report error was flagged, cleared
	 * when the original file is picked again, and passed to setReportSavePath.
	 */
	private boolean blResultFileChanged = false;

	private SaveCmdResultImp saveCmdResultImp = null;

	private CmdExecutePanel cmdExecutePanel = null;

	private CmdActionImp cmdActionImp = null;
	
	//再試行コマンド保存ファイルの文字コード
	private String currentFailEncodeing =  MyFileChooser.getDefaultEncoding();
	
	private BatchMMLApplet applet = null;

	/**
	 * コンストラクタでは、ダイアログ外観を作成する。
	 * 
	 * @param currentFrame
	 *            最新のウィンドウ。
	 * @param cePanel
	 *            Setting条件のユーザ設定。
	 */
	public SettingDialog(BatchMMLApplet applet, final Frame currentFrame, final CmdExecutePanel cePanel,
			final CmdActionImp caImp) {
		super(currentFrame);
		
		// The bundle must be loaded before CompTitledPanel is created, because its title comes
		// from it; the path fields below must be set before initEntity, which reads them.
		res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");

		saveErrCmdPanel = new CompTitledPanel(res.getString("issave"));

		this.applet = applet;
		this.cmdExecutePanel = cePanel;
		this.cmdActionImp = caImp;
		this.saveCmdResultImp = cmdActionImp.getSaveCmdResultImp();

		// Original and latest start equal and only diverge when the user picks another file, which
		// is what the release and write methods test.
		this.strOriginalFileName = cmdExecutePanel.getReportSavePath();
		this.strLastFileName = strOriginalFileName;

		this.strOrgFailedCmdFileName = cmdExecutePanel.getLogFileName();
		this.strLastFailedCmdFileName = strOrgFailedCmdFileName;
		initEntity();
		
		ScreenToolKit.refreshLockScreenTimeOut(this, applet, "javaCallFreshLockTimeOut");
	}

	private void initEntity() {
		// dialog title.
		setTitle(res.getString("SettingTitle"));

/////////////////////////////////////////time intervals//////////////////////////
		final JLabel timeSetLabel = new JLabel(res.getString("Intervals"));
		
		// Starts at the interval currently held by CmdExecutePanel, range 0..600, step 1.
		spinbox = new ILMTSpinner(cmdExecutePanel.getIntervals(), MIN_INTERVAL,
				MAX_INTERVAL, 1);

		spinbox.setMaximumSize(new Dimension(87, 21));
		spinbox.setPreferredSize(new Dimension(87, 21));
//////////////////////////////retry save file////////////////////////////////////////
		String strTmp;
		// When CmdActionImp has no retry stream, the field shows the resource error text instead
		// of a path; okButtonAction stores the field text only if it ends with .txt.
		if (null == cmdActionImp.getFailedCmdFileStream()) {
			strTmp = res.getString("CreateStreamError");
		} else {
			strTmp = strOrgFailedCmdFileName;
		}

		failedCmdFileField = new JTextField(strTmp);
		failedCmdFileField.setToolTipText(strTmp);
		failedCmdFileField.setPreferredSize(new Dimension(220, 21));
		failedCmdFileField.setEditable(false);
		
		JButton selectFaileCmdFileButton = new JButton();
		selectFaileCmdFileButton.setAction(doFailCmdSaveAction);
		selectFaileCmdFileButton.setText("...");
		selectFaileCmdFileButton.setPreferredSize(new Dimension(23, 21));
		
		// Enter on the focused button clicks it, so the chooser can be opened from the keyboard as
		// well as by mouse.
		selectFaileCmdFileButton.registerKeyboardAction(
		                               new java.awt.event.ActionListener() {
		                                   public void actionPerformed(java.awt.event.ActionEvent e) {
		                                   	((AbstractButton)e.getSource()).doClick();
		                                   }
		                               },
		                               KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
		                               JComponent.WHEN_FOCUSED);

		setSaveErrCmdPanel();

		// The file field and button copy the state reported by isEnabledState once, after
		// setSaveErrCmdPanel has set the panel from isSaveFailCmd.
		final boolean isSel = saveErrCmdPanel.isEnabledState();
		failedCmdFileField.setEnabled(isSel);
		selectFaileCmdFileButton.setEnabled(isSel);

//////////////////////////////report save///////////////////////////////////////////
		saveSuccessResultCheckBox = new JCheckBox();
		saveSuccessResultCheckBox.setText(res.getString("successfulResult"));
		
		saveFailResultCheckBox = new JCheckBox();
		saveFailResultCheckBox.setText(res.getString("failedResult"));

		saveSuccessResultCheckBox.setSelected(cmdExecutePanel
				.isSaveSuccessReport());
		saveFailResultCheckBox.setSelected(cmdExecutePanel.isSaveFailReport());

		// Same rule as the retry field: a missing SaveCmdResultImp stream shows the error text
		// rather than the original path.
		if (null == saveCmdResultImp.getFileOutputStream()) {
			strTmp = res.getString("CreateStreamError");
		} else {
			strTmp = strOriginalFileName;
		}

		resultFileField = new JTextField(strTmp);
		resultFileField.setToolTipText(strTmp);
		resultFileField.setPreferredSize(new Dimension(220, 21));
		resultFileField.setEditable(false);

		selectResultFileButton = new JButton();
		selectResultFileButton.setAction(doCmdResultSaveAction);
		selectResultFileButton.setText("...");
		selectResultFileButton.setPreferredSize(new Dimension(23, 21));

		//regist "enter"
		selectResultFileButton.registerKeyboardAction(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                    	((AbstractButton)e.getSource()).doClick();
                    }
                },
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
                JComponent.WHEN_FOCUSED);
		
		// bind actions.
		JCheckBox[] checkBoxs = new JCheckBox[2];
		checkBoxs[0] = saveSuccessResultCheckBox;
		checkBoxs[1] = saveFailResultCheckBox;

		JComponent[] controledComponents = new JComponent[2];
		controledComponents[0] = resultFileField;
		controledComponents[1] = selectResultFileButton;

		// The shared listener keeps the result field and button enabled while at least one
		// checkbox is selected, but it only reacts to clicks.
		binding(checkBoxs, controledComponents);

		// So the starting state is set here by hand: with neither report type selected the path
		// controls begin disabled.
		if (!saveSuccessResultCheckBox.isSelected() && !saveFailResultCheckBox.isSelected()) {
			resultFileField.setEnabled(false);
			selectResultFileButton.setEnabled(false);
		}

		///////////////////////////show，time intervals///////////////////////////////
		PanelBuilder panelBuilder = new PanelBuilder();
		panelBuilder.setGap(10, 10, new Insets(10, 5, 10, 5));
		panelBuilder.add(timeSetLabel);
		panelBuilder.add(spinbox);
		panelBuilder.addlnHGlue();
		
		// Layout goes bottom-up: row panels are built first, then nested into the titled sections,
		// and those into the main panel.
		JPanel timeSetPanel = panelBuilder.doLayout();
		Border timeSetBorder = new TitledBorder(BorderFactory
				.createEtchedBorder(), res.getString("IntervalsLabel"));
		timeSetPanel.setBorder(timeSetBorder);
		
		/////////////////////////retry save file///////////////////////////////////////////////
		// File Select.
		panelBuilder.setGap(1, 10, new Insets(10, 5, 10, 5));
		panelBuilder.add(failedCmdFileField);
		panelBuilder.addln(selectFaileCmdFileButton);
		final JPanel failCmdSelPanel = panelBuilder.doLayout();
		
		panelBuilder.setGap(10, 0, new Insets(0, 4, 10, 5));
		
		panelBuilder.add(res.getString("saveas"));
		panelBuilder.addln(failCmdSelPanel);
		
		// setting.
		panelBuilder.doLayout(saveErrCmdPanel.getContentPane());

		////////////////////////////report save///////////////////////////////////////////
		// type.
		panelBuilder.add(saveSuccessResultCheckBox, true);
		panelBuilder.addln(saveFailResultCheckBox, true);
		
		final JPanel chkPanel = panelBuilder.doLayout();

		// File Select.
		panelBuilder.setGap(1, 10, new Insets(0, 0, 0, 0));
		panelBuilder.add(resultFileField);
		panelBuilder.addln(selectResultFileButton);
		final JPanel fileSelPanel = panelBuilder.doLayout();

		// settings.
		panelBuilder.setGap(10, 0, new Insets(0, 4, 10, 5));
		panelBuilder.add(res.getString("saveas"));
		panelBuilder.addln(fileSelPanel);
		
		final JPanel resultSaveAsPanel = panelBuilder.doLayout();

		//type,saveas 
		panelBuilder.addln(chkPanel, true);
		panelBuilder.addln(resultSaveAsPanel);
		final JPanel resultSavePanel = panelBuilder.doLayout();
		Border resultSaveBorder = new TitledBorder(BorderFactory
				.createEtchedBorder(), res.getString("saveCmdResult"));
		resultSavePanel.setBorder(resultSaveBorder);

		// button -- OK and Cancel.
		panelBuilder.setGap(10, 10, new Insets(0, 0, 0, -2));
		final JButton okButton = new JButton(res.getString("OK"));
		okButton.setPreferredSize(new Dimension(80, 21));
		okButton.setMargin(new Insets(0, 0, 0, 0));

		final JButton cancelButton = new JButton(res.getString("Cancel"));
		cancelButton.setPreferredSize(new Dimension(80, 21));
		cancelButton.setMargin(new Insets(0, 0, 0, 0));

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButtonAction();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButtonAction();
			}
		});		

		panelBuilder.setGap(10, 10, new Insets(0, 0, 5, 0));
		panelBuilder.add(okButton);
		panelBuilder.addln(cancelButton);		
		final JPanel buttonPanel = panelBuilder.doLayout();
////////////////////////main panel/////////////////////////////////////////
		// main.
		panelBuilder.addlnHFill(timeSetPanel);
		panelBuilder.addlnHFill(saveErrCmdPanel);
		panelBuilder.addlnHFill(resultSavePanel);
		panelBuilder.addlnHFill(buttonPanel);

		final JPanel mainPanel = panelBuilder.doLayout();

		add(mainPanel);
		// Modal, so while shown it blocks input to the owner frame until OK or Cancel disposes it.
		setModal(true);
		setResizable(false);
		pack();
		
		// 画面の中央に表示する。
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size =this.getSize();
		Point location=new Point(); 
		// pack has run, so getSize is real; for a 1920x1080 screen and a 400x300 dialog, x = 960 -
		// 200 = 760 and y = 540 - 150 = 390, which centres it.
		location.x=(int)(dimension.getWidth()/2-size.getWidth()/2);
		location.y=(int)(dimension.getHeight()/2-size.getHeight()/2);
		
		this.setLocation(location);

	}

	/**
	 * Error Command Area, Save the file which have retry transmission data.
	 * */
	private void setSaveErrCmdPanel() {
		if (cmdExecutePanel.isSaveFailCmd()) {
			saveErrCmdPanel.setEnabled(true);
		} else {
			saveErrCmdPanel.setEnabled(false);
		}
	}

	/*==========================================================
	 * 再試行コマンド保存ファイルのOutputStreamをクローズする。
	 ==========================================================*/
	private void releaseFailCmdFile() {
		
		// OutputStreamをクローズする。
		try {
			// Closes only the dialog's own retry stream; the stream held by CmdActionImp is not
			// touched here.
			if (null != failedCmdFos) {
				failedCmdFos.close();
				failedCmdFos = null;
			}
		} catch (IOException ioe) {
			DebugTracer.trace(ioe);
		}
		
		// 最新のファイルが空の場合、そのファイルを削除する。
		if (null != strLastFailedCmdFileName && !strLastFailedCmdFileName.equals(strOrgFailedCmdFileName)) {
			// A file that does not exist has length 0, so delete is tried and fails. Only the
			// trace is written. The original file stays, since the command action stream holds it.
			File file = FileUtils.getFile(strLastFailedCmdFileName);
			if ((0 == file.length()) && (!file.delete())) {
				DebugTracer.trace("SettingDialog, releaseFailCmdFile(), delete the last file failed: " + strLastFailedCmdFileName);
			}
		}
	}

	// 再試行コマンド保存ファイルのOutputStreamが生成される。
	private void rebuildFailCmdFileStream(String strFileName) {

		// 元のOutputStreamをクローズする。
		releaseFailCmdFile();
		
		// strLastFailedCmdFileName still names the previous choice here, since
		// selectFailCmdSaveFile updates it only after writeFile; so the release before and after
		// this open delete that previous file if empty and not the original, and the new file is
		// left created on disk with no stream held.
		try {
			// Append mode creates a missing file without truncating an existing one; a failure is
			// only traced and failedCmdFos stays null.
			failedCmdFos = new FileOutputStream(strFileName, true);
		} catch (FileNotFoundException e) {
			DebugTracer.trace(e);
		}
		
		// OutputStreamをクローズし、前のファイルが空の場合は削除する。
		releaseFailCmdFile();
	}

	/**
	 * <p>再試行コマンド保存ファイルを選択する。
	 */
	private void selectFailCmdSaveFile() {

		// A click while a chooser from this dialog is already open is ignored.
		if (blProcessingJustNow) {
			return;
		}

		blProcessingJustNow = true;

		// 再試行コマンド保存ファイルの履歴パスを取得する。
		final String strHistoryPath =strLastFailedCmdFileName;
		// An empty history path gives no starting directory, so no chooser is shown.
		if (StringUtils.isEmpty(strHistoryPath)) {
			DebugTracer.trace("SettingDialog, selectFailCmdSaveFile(), strHistoryPath is null.");
			blProcessingJustNow = false;

			return;
		}
		
		// 再試行コマンド保存ファイルの履歴ファイルを作成する。
		File defaultSelectFile = FileUtils.getFile(strHistoryPath);

		// 親ディレクトリが取得できない場合、処理を終了する。
		File parentFile = defaultSelectFile.getParentFile();
		// A bare file name has no parent, and the chooser needs a directory to open in and to
		// create.
		if (null == parentFile) {
			DebugTracer.trace("SettingDialog, selectFailCmdSaveFile(), getParentFile of " + strHistoryPath + " error.");
			blProcessingJustNow = false;
			return;
		}
		
		// 再試行コマンド保存ファイルのパスが存在しない場合、そのディレクトリを作成する。
		dealNotExistedDir(defaultSelectFile.getParentFile());
		
		// 再試行コマンド保存ファイルのパスと名前をユーザに指定させる。
		MyFileChooser fileChooser = new MyFileChooser(defaultSelectFile.getParent());
		fileChooser.setSelectedFile(defaultSelectFile); 
		
		ScreenToolKit.refreshLockScreenTimeOut(fileChooser, applet, "javaCallFreshLockTimeOut");
		// The answer decides only which of the two .txt filters saveEncode adds first.
		boolean isEncodeTheSame = applet.callJSIsServerClientEncodeTheSame();
		//add filter save as
		saveEncode(fileChooser, isEncodeTheSame);
		
		// Only a return of 0 continues; anything else clears the guard and leaves paths, encoding
		// and streams as they were.
		final int iReturnVal = fileChooser.showSaveDialog(this);
		
		// ユーザはキャンセルを選択する場合、処理を終了する。
		if (0 != iReturnVal) {
			blProcessingJustNow = false;

			return;
		}
		
		// Recorded before writeFile, which may reopen the CmdActionImp stream with this encoding,
		// and later used by okButtonAction.
		currentFailEncodeing = fileChooser.getEncoding();
		File file = fileChooser.getSelectedFile();
		// ユーザが選択した再試行コマンド保存ファイルのパス。
		String strFileName = file.getPath();

		// ファイル名の後ろに.txtを付ける。
		strFileName = getTxtFileName(strFileName);

		// Runs before the latest name is updated, so its comparisons and the release calls inside
		// still see the previous choice.
		writeFile(strFileName);		

		// 今、再試行コマンド保存ファイルの履歴は新規に選択したパスである。
		strLastFailedCmdFileName = strFileName;

		// 表示される再試行コマンド保存ファイル名を更新する。
		failedCmdFileField.setText(strFileName);
		failedCmdFileField.setToolTipText(strFileName);
		
		blProcessingJustNow = false;
	}

	//如果不存在目录新建这个目录
	private void dealNotExistedDir(File file) {
		// A failed mkdirs is only traced; the chooser still opens.
		if (!file.exists()) {
			if (!file.mkdirs()) {
				DebugTracer.trace("Fail to create dir " + file);
			}
		}
	}
	
	//结尾没有.txt，在最新文件名后面加上".txt"
	private String getTxtFileName(String fileName) {
		String resultFileName = fileName;
		// Case and surrounding spaces are ignored in the check: "log" becomes "log.txt", "log.TXT"
		// becomes "log.txt" by cutting at the last dot, and "log.txt" comes back unchanged.
		if (resultFileName.trim().toLowerCase().endsWith(STR_TXT_SUFFIX)) {
			if (!resultFileName.trim().endsWith(STR_TXT_SUFFIX)) {		
				resultFileName = resultFileName.substring(0, resultFileName.lastIndexOf(".")); 
				resultFileName = resultFileName + STR_TXT_SUFFIX;
			}
		} else {
			resultFileName += STR_TXT_SUFFIX;
		}
		return resultFileName;
	}
	
	//write file
	private void writeFile(String fileName) {
		// ユーザ選択した再試行コマンド保存ファイル名が最初と最新のファイル名のどちらとも異なる場合、そのファイルのOutputStreamを生成する。
		if ((!fileName.equalsIgnoreCase(strOrgFailedCmdFileName)) && (!fileName.equalsIgnoreCase(strLastFailedCmdFileName))) {
			// Names are compared ignoring case: a name equal to neither the original nor the
			// latest gets a new file; one equal to the latest but not the original changes
			// nothing.
			rebuildFailCmdFileStream(fileName);	
		} else if (fileName.equalsIgnoreCase(strOrgFailedCmdFileName) && (null == cmdActionImp.getFailedCmdFileStream())) {
			// 最初のファイル名が選択され、そのOutputStreamが存在しない場合、OutputStreamを開き直す。
			releaseFailCmdFile();
			// Going back to the original while CmdActionImp has no stream closes the dialog's
			// stream and has CmdActionImp reopen its own with the chosen encoding.
			cmdActionImp.openOutputStream(currentFailEncodeing);
		}
	}

	//filter save as 
	public static void saveEncode(final MyFileChooser fileChooser, boolean isEncodeTheSame){
		
		 //not All Files
		 fileChooser.setAcceptAllFileFilterUsed(false);
		 // Both filters accept "txt" and any other file filter is removed; the flag only swaps
		 // their order, putting the UTF-8 labelled one first when true. Reads the static res, so a
		 // dialog must have been built before this is called.
		 if(isEncodeTheSame){
			fileChooser.addChoosableFileFilter(new MFileFilter("txt", "UTF-8 " + res.getString("Text Files")));
			fileChooser.addChoosableFileFilter(new MFileFilter("txt", res.getString("Text Files")));
		 } else {
			fileChooser.addChoosableFileFilter(new MFileFilter("txt", res.getString("Text Files")));
			fileChooser.addChoosableFileFilter(new MFileFilter("txt", "UTF-8 " + res.getString("Text Files")));
		 }
	}
	
	/*==========================================================
	 * コマンド結果保存ファイルのOutputStreamをクローズする。 
	 ==========================================================*/
	private void releaseCurrentFile() {

		// OutputStreamをクローズする。
		try {
			// Closes the dialog's result stream; the stream SaveCmdResultImp writes to is left to
			// releaseOriginalFile.
			if (null != fileOutputStream) {
				fileOutputStream.close();
				fileOutputStream = null;
			}
		} catch (IOException ioe) {
			DebugTracer.trace(ioe);
		}

		// 前のファイルが空の場合、そのファイルを削除する。 The original file stays: the results are
		// still written to it (releaseOriginalFile handles it when another file was chosen).
		if (null != strLastFileName && !strLastFileName.equals(strOriginalFileName)) {
			File file = FileUtils.getFile(strLastFileName);
			if ((0 == file.length()) && (!file.delete())) {
				DebugTracer.trace("SettingDialog, releaseCurrentFile(), delete the last file failed: " + strLastFileName);
			}
		}
	}

	/*==========================================================
	 * 最初のコマンド結果保存ファイルのOutputStreamをクローズして、空の場合はそのファイルを削除する。
	 ==========================================================*/
	private void releaseOriginalFile() {
		
		// OutputStreamをクローズする。
		try {
			// Closes the stream SaveCmdResultImp writes results to and sets it to null there,
			// which writeResultFile's null check later sees.
			if (null != saveCmdResultImp.getFileOutputStream()) {
				saveCmdResultImp.getFileOutputStream().close();
				saveCmdResultImp.setFileOutputStream(null);
			}
		} catch (IOException ioe) {
			DebugTracer.trace(ioe);
		}

		// 最初のファイルが空の場合、そのファイルを削除する。
		if (null != strOriginalFileName) {
			File originalFile = FileUtils.getFile(strOriginalFileName);
			if ((0 == originalFile.length()) && (!originalFile.delete())) {
				DebugTracer.trace("SettingDialog, releaseOriginalFile(), delete the original file failed: " + strOriginalFileName);
			}
		}
	}
	
	//生成新しのOutputStream，ファイル名はstrFileName
	private void rebuildOutputStream(String strFileName) {
				
		// Same open-then-close pattern as rebuildFailCmdFileStream: strLastFileName still names
		// the previous choice, so it is removed if empty and not the original, and the new file is
		// only created.
		try {			
			// 元のOutputStreamをクローズする。
			releaseCurrentFile();
			
			fileOutputStream = new FileOutputStream(strFileName, true);
		} catch (FileNotFoundException e) {
			DebugTracer.trace(e);
		}

		// OutputStreamをクローズし、前のファイルが空の場合は削除する。
		releaseCurrentFile();
	}

	/**
	 * <p>コマンド結果保存ファイルを選択する。
	 */
	private void selectResultFile() {

		// A click while a chooser from this dialog is already open is ignored.
		if (blProcessingJustNow) {
			return;
		}

		blProcessingJustNow = true;

		// コマンド結果保存ファイルの履歴パスを取得する。
		final String strHistoryPath = strLastFileName;
		
		if (StringUtils.isEmpty(strHistoryPath)) {
			DebugTracer.trace("SettingDialog, selectFailCmdSaveFile(), strHistoryPath is null.");
			blProcessingJustNow = false;

			return;
		}
		
		File selectFile = FileUtils.getFile(strHistoryPath);
		File parentFile = selectFile.getParentFile();
		// A bare file name has no parent directory for the chooser to open in, so nothing is
		// shown.
		if (null == parentFile) {
			DebugTracer.trace("SettingDialog, selectResultFile(), getParentFile of " + strHistoryPath + " error.");
			blProcessingJustNow = false;

			return;
		}
		
		// コマンド結果保存ファイルのパスが存在しない場合、そのパスを作成する。
		dealNotExistedDir(parentFile);
		
		// 履歴パスを初期値として、ユーザにコマンド結果保存ファイルを選択させる。
		final MyFileChooser fileChooser = new MyFileChooser(selectFile.getParent());

		fileChooser.setSelectedFile(selectFile); 

		ScreenToolKit.refreshLockScreenTimeOut(fileChooser, applet, "javaCallFreshLockTimeOut");
		boolean isEncodeTheSame = applet.callJSIsServerClientEncodeTheSame();
		//add filter save as
		saveEncode(fileChooser, isEncodeTheSame);
		
		final int iReturnVal = fileChooser.showSaveDialog(this);
		if (0 != iReturnVal) {
			blProcessingJustNow = false;

			return;
		}
		// Setting the encoding marks the result file as changed even if the same path is chosen
		// again, unless that path is the original file.
		saveCmdResultImp.setEncoding(fileChooser.getEncoding());
		blResultFileChanged = true;

		// ユーザが選択したコマンド結果保存ファイルのパス。
		final File userSelectedFile = fileChooser.getSelectedFile();
		String strFileName = userSelectedFile.getPath();
		
		//結尾没有.txt，在最新文件名后面加上".txt"
		strFileName = getTxtFileName(strFileName);
					
		// writeResultFile may clear blResultFileChanged, so it must run after the flag is set
		// above.
		writeResultFile(strFileName);
		
		// 今、コマンド結果保存ファイルの履歴は新規に選択したパスである。
		strLastFileName = strFileName;

		// コマンド結果保存ファイル名を更新する。
		resultFileField.setText(strFileName);
		resultFileField.setToolTipText(strFileName);

		blProcessingJustNow = false;
	}

	private void writeResultFile(String fileName) {
		// ユーザ選択したコマンド結果保存ファイル名が最初と最新のファイル名のどちらとも異なる場合、そのファイルのOutputStreamを生成する。
		if ((!fileName.equalsIgnoreCase(strOriginalFileName)) && (!fileName.equalsIgnoreCase(strLastFileName))) {
			rebuildOutputStream(fileName);
			
		} else {
			
			// 最初のファイル名が選択され、そのOutputStreamが存在しない場合、最初のファイルに追記するように設定する。
			if (fileName.equalsIgnoreCase(strOriginalFileName)) {
				releaseCurrentFile();

				// Going back to the original cancels the flag set in selectResultFile, so
				// okButtonAction neither closes the original stream nor deletes the shown file.
				blResultFileChanged = false;
				// If the original stream was already closed, SaveCmdResultImp is set to append to
				// the original path.
				if (null == cmdActionImp.getSaveCmdResultImp().getFileOutputStream()) {
					cmdActionImp.getSaveCmdResultImp().setAppendSaveResult(true);
					cmdActionImp.getSaveCmdResultImp().setResultSavePath(fileName);
				}
			}
		}
	}

	/**
	 * JCheckBoxをクリックすると、JCheckBoxに制御されるアクションを行う。
	 */
	private static class CheckBoxsComponentAction implements ActionListener {

		private JCheckBox[] checkBoxs = null;

		private JComponent[] components = null;

		private int iCheckBoxNum = 0;

		private int iJcomponentNum = 0;

		/**
		 * @param checkBoxs
		 *            複数のJCheckBox。
		 * @param components
		 *            JCheckBoxに制御されるJComponent。
		 */
		public CheckBoxsComponentAction(final JCheckBox[] checkBoxs,
				final JComponent[] components) {

			this.checkBoxs = checkBoxs;
			this.components = components;

			// A null array leaves its count at 0, so actionPerformed then loops over nothing.
			if (null != this.checkBoxs) {
				this.iCheckBoxNum = checkBoxs.length;
			}

			if (null != this.components) {
				this.iJcomponentNum = this.components.length;
			}
		}

		public void actionPerformed(final ActionEvent e) {

			boolean blEnable = false;

			// Components are enabled when at least one box is selected and disabled only when all
			// are clear; success unchecked and fail checked gives enabled.
			for (int i = 0; i < iCheckBoxNum; i++) {
				if (checkBoxs[i].isSelected()) {
					blEnable = true;
					break;
				}
			}

			for (int i = 0; i < iJcomponentNum; i++) {
				components[i].setEnabled(blEnable);
			}
		}
	}

	/**
	 * 複数のJCheckBoxとJComponentを連動させる。
	 * 
	 * @param checkBoxs
	 *            複数のJcheckBox。
	 * @param components
	 *            JCheckBoxに制御されるJComponent。
	 */
	public static void binding(final JCheckBox[] checkBoxs,
			final JComponent[] components) {

		// With either array null nothing is bound; null entries in the checkbox array are skipped.
		if ((null == checkBoxs) || (null == components)) {
			return;
		}

		final CheckBoxsComponentAction checkBoxsComponentAction = new CheckBoxsComponentAction(
				checkBoxs, components);

		// One listener instance serves every box, because the result depends on all boxes
		// together, not on the one clicked.
		final int iCheckBoxNum = checkBoxs.length;
		for (int i = 0; i < iCheckBoxNum; i++) {
			if (null != checkBoxs[i]) {
				checkBoxs[i].addActionListener(checkBoxsComponentAction);
			}
		}
	}

	private void dealRuntimeSaveFailComError() {
		
		// After a runtime save error, blanking the original name makes it differ from any
		// non-empty log name, so saveErrorFile or releaseErrorFile reopens the CmdActionImp
		// stream; this must run before saveError.
		if (cmdActionImp.isRuntimeSaveFailCmdError()) {
			strOrgFailedCmdFileName = "";
			cmdActionImp.resetRuntimeSaveFailCmdError();
		}
	}
	
	private void okButtonAction() {

		/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// コマンド結果保存ファイルについて下記を処理する。
		//    ①最新のファイルのOutputStreamをクローズする。
		//    ②ファイルが変更された場合、最初のファイルのOutputStreamをクローズして、選択したファイルを削除する。
		//    ③新規のファイルの保存パスを設定する。
		//////////////////////////////////////////////////////////////////////////////////////////////////////
		final String strTempResultPath = resultFileField.getText().trim();
		
		// Intervals
		final String strIntervalsText = spinbox.getValue().toString();
		
		if ((null == strIntervalsText) || (0 >= strIntervalsText.length())) {
			
			DebugTracer.trace("spinbox, " + res.getString("No intervals"));
		}
		// The parsed value is clamped by setiIntervals: 700 or -1 is stored as 0, 30 as 30.
		final int lCurentIntervals = Integer.parseInt(strIntervalsText);
		cmdExecutePanel.setIntervals(setiIntervals(lCurentIntervals));
		
		// The dialog's own result stream is closed first, removing an empty latest file other than
		// the original.
		releaseCurrentFile();
		
		// Only when the result file changed: the original stream is closed and the original
		// deleted if empty, then the file at the shown path is deleted, with a failed delete only
		// traced.
		if (blResultFileChanged) {
			releaseOriginalFile();
			deleteFile(strTempResultPath);
		}
		
		// 再試行コマンド保存ファイル名が合法的かどうかをチェックする。
		String strTempFailedCmdPath = failedCmdFileField.getText().trim();
		// NFC turns decomposed characters into composed ones before the suffix check, and the
		// composed form is what gets stored; text not ending in .txt leaves the log name
		// unchanged.
		strTempFailedCmdPath = Normalizer.normalize(strTempFailedCmdPath, Form.NFC);
		if (strTempFailedCmdPath.endsWith(STR_TXT_SUFFIX)) {
			
			cmdExecutePanel.setLogFileName(strTempFailedCmdPath);
		}
		
		// Order matters: the runtime error check may blank the original name, which saveError and
		// its helpers then compare with the log name just stored.
		dealRuntimeSaveFailComError();
		
		saveError();

		saveResultFile();

		// saveError has already read the panel state directly, so storing the flag after it
		// changes nothing for this pass.
		cmdExecutePanel.setSaveFailCmd(saveErrCmdPanel.isEnabled());

		cmdExecutePanel.setSaveSuccessReport(saveSuccessResultCheckBox
				.isSelected());
		cmdExecutePanel.setSaveFailReport(saveFailResultCheckBox.isSelected());

		dispose();
	}

	private int setiIntervals(int lCurentIntervals) {
		if ((MAX_INTERVAL < lCurentIntervals) || (MIN_INTERVAL > lCurentIntervals)) {

			DebugTracer.trace("SettingDialog, okButton,actionPerformed(), spinbox.getCurrent() return a error value:" + lCurentIntervals); 
			lCurentIntervals = 0;
		}
		return lCurentIntervals;
	}

	private void deleteFile(String fileName) {
		File file = FileUtils.getFile(fileName);
		// File.delete also returns false for a file that does not exist, so a path never created
		// is only traced.
		if (!file.delete() ) {
			DebugTracer.trace("Fail to delete file " + file);
		}		
	}

	private void saveError() {
		
		// 再試行保存状態をを処理する。
		if (saveErrCmdPanel.isEnabled()) {	
			
			// 再試行コマンド保存ファイルが変更された場合、ユーザ選択したファイルのOutputStreamを生成させる。
			saveErrorFile();
			

		} else {
			
			releaseErrorFile();
		}
	}

	private void saveErrorFile() {
		
		// 最初のファイル名が変更された場合の処理。
		if (!strOrgFailedCmdFileName.equalsIgnoreCase(cmdExecutePanel.getLogFileName())) {
			
			// 選択中のファイルを削除して、新規のファイルのOutputStreamを生成する。
			releaseFailCmdFile();
			// When the log name differs from the original, the dialog stream is closed, the latest
			// chosen file deleted and CmdActionImp reopens its stream with the chosen encoding; an
			// unchanged name does nothing here.
			deleteFile(strLastFailedCmdFileName);
			cmdActionImp.openOutputStream(currentFailEncodeing);
		}
	}

	// 再試行コマンド保存が無効の場合の処理。
	private void releaseErrorFile() {
		
		// ファイル名が変更されていない場合、OutputStreamをクローズする。
		// 変更された場合、選択したファイルを削除して、OutputStreamを開き直す。
		if (strOrgFailedCmdFileName.equalsIgnoreCase(cmdExecutePanel
				.getLogFileName())) {
			
			releaseFailCmdFile();
			
		} else {
			
			//save as new file name and delete old file
			deleteFile(strLastFailedCmdFileName);
			// With saving off and the name changed, CmdActionImp releases and reopens its stream
			// after the latest file is deleted.
			cmdActionImp.releaseFile();
			
			cmdActionImp.openOutputStream(currentFailEncodeing);
		}
	}

	private void saveResultFile() {
		final String strTempResultPath = resultFileField.getText().trim();
		
		// コマンド結果保存ファイル名が合法的かどうかをチェックする。
		String strTemp = Normalizer.normalize(strTempResultPath, Form.NFC);
		// Unless the normalized text ends in .txt the report path is left as it was, and the
		// runtime error flag is not reset.
		if (!strTemp.endsWith(STR_TXT_SUFFIX)) {
			return;
		}
		
		// A runtime report error forces the changed flag, so setReportSavePath treats the path as
		// new even when it equals the original.
		if (cmdActionImp.getSaveCmdResultImp().isRuntimeSaveReportError()) {
			blResultFileChanged =true;
			cmdActionImp.getSaveCmdResultImp().resetRuntimeSaveReportError();
		}
		
		cmdExecutePanel.setReportSavePath(strTemp, blResultFileChanged);
	}

	private void cancelButtonAction() {
		// Settings are not written back; files created or deleted while choosing stay as the
		// release methods left them.
		dispose();
	}

	/**
	 * コマンド結果保存ファイルの選択ボタン。
	 */
	private Action doCmdResultSaveAction = new AbstractAction() {

		private static final long serialVersionUID = -2653868502995664995L;

		public void actionPerformed(ActionEvent event) {

			// Field initializers run before the constructor body, so this action already exists
			// when initEntity attaches it to the button.
			selectResultFile();
		}
	};
	
	/**
	 *再試行コマンド保存ファイルの選択ボタン。
	 */
	private Action doFailCmdSaveAction = new AbstractAction() {

		private static final long serialVersionUID = -4556269122990573732L;

		public void actionPerformed(ActionEvent event) {

			selectFailCmdSaveFile();
		}
	};
}
