/*
 * Drives a Swing batch editor for MML commands: it binds the panel buttons to new, open, save,
 * syntax check, run, pause, stop and settings actions, and runs the script on a worker thread. A
 * run validates the script and may show a confirmation table first. The thread then reads commands
 * one by one through the shared ImBatchScriptMgr. It waits on a shared lock for pause, break marks
 * or single steps, and encrypts and sends each command with MMLHandler. Each command's responses
 * collect in the executeResult and retValue lists, which decide success or failure, update
 * counters and labels, and feed the fail-command log and report files. Most Swing updates made
 * from the worker are posted with invokeLater or invokeAndWait.
 */
package com.beldatra.lmt.batch.process;

import com.beldatra.lmt.batch.BatchCmdConstant;
import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.batch.ui.CmdEditorPanel;
import com.beldatra.lmt.batch.ui.CmdExecutePanel;
import com.beldatra.lmt.batch.ui.DetailMessageDlg;
import com.beldatra.lmt.batch.ui.SettingDialog;
import com.beldatra.lmt.batch.util.ConfirmInfoDialog;
import com.beldatra.lmt.batch.util.IResultDialogMouseListener;
import com.beldatra.lmt.batch.util.MMLAnalysisCenter;
import com.beldatra.lmt.batch.util.SyntaxAnalyzeResultDialog;
import com.beldatra.lmt.om.component.syntaxanalyze.AnalyzeResult;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.ctrls.ColumnHeader;
import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.mml.MMLCallBack;
import com.beldatra.lmt.util.mml.MMLHandler;
import com.beldatra.lmt.util.mml.MMLReport;
import com.beldatra.lmt.util.timer.LmtTimer;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.commons.io.FileUtils;

import textComponent.buffer.DefaultMarkManager;
import textComponent.buffer.MarkInfo;

public class CmdActionImp {
	/**
	 * Ends each line of a block written to the fail-command log, so the file follows the host
	 * platform's line breaks.
	 */
	private static final String SYSTEM_LINESEPARATOR = System.getProperty("line.separator");

	/**
	 * Milliseconds per unit of the panel's interval value; preExecute sleeps interval times this
	 * between commands, so an interval of 3 waits 3000 ms.
	 */
	private static final int EXECUTE_INTERVAL = 1 * 1000;
	/**
	 * The syntax check compares with a strict greater-than, so the prompt appears and the pass
	 * ends at the 1001st error.
	 */
	private static final int MAX_ERROR_COMMAND = 1000;

	/**
	 * Confirmation rows break a command name longer than this many characters with a newline after
	 * the twentieth character.
	 */
	private static final int LINE_MAX_CHARACTER = 20;

	private ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");
	/**
	 * Per-run counters shown in the total label. They are reset when a run finishes, when a
	 * manual-mode failure stops it, and at the next start after the stop button was used.
	 */
	private int successResult = 0;
	private int failResult = 0;
	/**
	 * Both filled by getErrorInfomation before each result is handled, and read by the error
	 * dialog.
	 */
	private String errorMsg = "";
	private String errorDetailMsg = "";
	/**
	 * Set when the manual-mode error prompt stops the run, so the single-step thread skips posting
	 * its paused view once.
	 */
	private boolean selectedStop = false;
	private boolean isStopButtonPressed = false;// if stop button is pressed

	/**
	 * Set again from the run model at the start of every run; cleared when the error dialog
	 * returns 2, so later failures in that run no longer ask.
	 */
	private boolean blShowErrorDlg = true;// set to view model as default
	/**
	 * Lets the single-step thread run its first command without waiting; set back to true by close
	 * and by the finish handler.
	 */
	private boolean firstRunSingleStep = true;

	/**
	 * Limits the save-error dialog for a missing fail-command stream to once per run; re-armed by
	 * openOutputStream and at the end of each run.
	 */
	private boolean blPopDlg = true;

	/**
	 * Single shared Runnables reused for every result; their fields are set just before each
	 * invokeLater.
	 */
	private FailSetter failSetter = new FailSetter();
	private SuccessSetter successSetter = new SuccessSetter();
	private TotalResultSetter totalResultSetter = new TotalResultSetter();

	/**
	 * Underlying file of failCmdStream. Null means no fail-command log is open, which
	 * checkForExecuteCmd answers with a prompt to set a file name.
	 */
	private FileOutputStream fileOutputStream = null;

	/**
	 * False until a run ends. stopSaveResult then switches the report writer to append, so later
	 * runs add to the same file; changeResultSaveFile switches it back for a new path.
	 */
	private boolean blAppendSaveResult = false;

	/**
	 * Raised when writing the fail-command log fails or its path has no parent; cleared only by
	 * resetRuntimeSaveFailCmdError.
	 */
	private boolean blRuntimeSaveFailCmdError = false;

	/**
	 * Guards the open action against re-entry while its dialogs are up.
	 */
	private boolean processingJustNow = false;
	private String fileName = "";

	private PrintStream failCmdStream = null;
	/**
	 * Carries the dialog result out of the invokeAndWait Runnable; it keeps its previous value if
	 * that call throws.
	 */
	private int tempResult = JOptionPane.NO_OPTION;
	private DetailMessageDlg cmdExecuteErrDlg = null;

	/**
	 * Shared command reader over the editor text; the syntax check, confirmation pass, validation
	 * and worker thread each move its read position.
	 */
	private ImBatchScriptMgr validateCmd = null;

	/**
	 * Monitor for the isRunning and isPause checks, and for the wait and notifyAll calls that
	 * pause, break marks and single steps use.
	 */
	private Object lock = new Object();
	/**
	 * Current worker. It is set to null after a normal finish or when validation fails.
	 */
	private ExecuteThread executeThread = null;

	/**
	 * Parallel lists with one entry per response to the current command: -1 or 0 in executeResult,
	 * and the report text at the same index in retValue. Both are cleared before and after each
	 * command.
	 */
	private List<Integer> executeResult = new ArrayList<Integer>();
	private List<String> retValue = new ArrayList<String>();

	private Frame parentFrame = null;
	private CmdEditorPanel cmdEditorPanel = null;
	private CmdExecutePanel cmdExecutePanel = null;

	private BatchMMLApplet applet = null;

	/**
	 * Refers to this object from inside the anonymous actions, where this means the action.
	 */
	private CmdActionImp instance = null;

	private SaveCmdResultImp saveCmdResultImp = null;

	/**
	 * Connection data copied from the applet at the start of each run and used for every
	 * MMLHandler of that run.
	 */
	private String serverIP, sid, csrfcode;

	private int port;

	private MMLAnalysisCenter mmlAnalysisHelper = null;

	/**
	 * Text of an exception that ended the run loop; a non-null value makes the finish dialog say
	 * the run did not complete.
	 */
	private String exceptionString = null;

	/**
	 * Set by analyzeSyntax when it read at least one command, so the check can tell "no command"
	 * from "no error".
	 */
	private boolean isHaveCommand = false;

	private String publicKey;

	/**
	 * Seconds since the epoch at the start of a run, sent as a comment prefix on every command of
	 * that run.
	 */
	private long mmlSessionID;

	/**
	 * Builds the reader over the editor text, binds all buttons, creates the report writer for the
	 * panel's report path, and tries to open the fail-command log before the first run.
	 */
	public CmdActionImp(Frame pFrame, CmdEditorPanel cdPanel, CmdExecutePanel cePanel, BatchMMLApplet bApplet) {
		this.parentFrame = pFrame;
		this.cmdEditorPanel = cdPanel;
		this.cmdExecutePanel = cePanel;
		this.instance = this;
		this.applet = bApplet;

		this.validateCmd = new ImBatchScriptMgr(new LmtEditReader(this.cmdEditorPanel.getTextArea()));
		this.initButtonAction();
		this.saveCmdResultImp = new SaveCmdResultImp(parentFrame, this.cmdExecutePanel.getReportSavePath());
		this.openOutputStream();
	}

	/**
	 * Refuses to run when saving failed commands or reports is ticked but the matching stream is
	 * not open. In that case it focuses the settings button and shows a prompt.
	 */
	private boolean checkForExecuteCmd() {
		if (this.cmdExecutePanel.isSaveFailCmd() && null == fileOutputStream) {
			this.cmdExecutePanel.setSetButtonFocused();
			JOptionPane.showMessageDialog(this.parentFrame, this.res.getString("SetFileNameFirst"),
					this.res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		if ((this.cmdExecutePanel.isSaveFailReport() || this.cmdExecutePanel.isSaveSuccessReport())
				&& null == this.getSaveCmdResultImp().getFileOutputStream()) {
			this.cmdExecutePanel.setSetButtonFocused();
			JOptionPane.showMessageDialog(this.parentFrame, this.res.getString("SetFileNameFirst"),
					this.res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Maps the panel's execute type to a worker: 1 runs all without stopping on marks, 2 runs one
	 * command per Go, 3 runs all and stops on break marks, and 4 runs a line range. Any other
	 * value is traced and nothing starts.
	 */
	private boolean createExecuteThread() {
		if (1 == this.cmdExecutePanel.getExecuteType()) {
			executeThread = new AllExecuteThread();
		} else if (2 == this.cmdExecutePanel.getExecuteType()) {
			executeThread = new SingleStepExecuteThread();
		} else if (3 == this.cmdExecutePanel.getExecuteType()) {
			executeThread = new ExecuteThread();
		} else if (4 == this.cmdExecutePanel.getExecuteType()) {
			executeThread = new RangeExecuteThread();
		} else {
			DebugTracer.trace(1, "CmdActionImp", "doExecuteAction()",
					"the ExecuteType error:" + this.cmdExecutePanel.getExecuteType());
			return false;
		}
		return true;
	}

	/**
	 * Go resumes a worker that is still alive (paused or stepping) or builds a new one. For a new
	 * run it clears error markers and type 1 marks, validates the script, and shows the
	 * confirmation table when any command has confirm text. It starts only if that dialog was not
	 * declined.
	 */
	private void doExecuteCmd() {
		if (!checkForExecuteCmd()) {
			return;
		}
		this.initMmlAnalysisHelper();
		if (null != executeThread && executeThread.isAlive()) {
			executeThread.goContinue();
		} else {
			if (!createExecuteThread()) {
				return;
			}
			cmdEditorPanel.getKeyListenerImplement().removeAllErrorMarkerLabel();
			cmdEditorPanel.getMarkMgr().clearMarks((short) 1);

			if (!executeThread.isValidate()) {
				executeThread = null;
				return;
			}
			// A null dialog means no command needs confirmation, so the run starts directly.
			ConfirmInfoDialog confirmInfoDialog = this.showConfirmInfo();
			if (null != confirmInfoDialog) {
				if (null != confirmInfoDialog && !confirmInfoDialog.isExeFlag()) {
					executeThread = null;
					return;
				}
			}
			// start() validates once more and shows the running view before the thread runs.
			executeThread.start();
		}
	}

	/**
	 * Asks to save a changed script first. The editor, markers, bookmarks, panel values and undo
	 * history are reset only when nothing is left unsaved, so Cancel keeps the current text.
	 */
	private Action doNewFileAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent event) {
			needSaveContent();
			if (!cmdEditorPanel.isIsNeedSave()) {
				cmdEditorPanel.getTextArea().clearContents();
				cmdEditorPanel.getTextArea().requestFocus();
				cmdEditorPanel.getTextArea().validate();
				cmdEditorPanel.setNeedSave(false);
				cmdEditorPanel.getKeyListenerImplement().removeAllErrorMarkerLabel();
				cmdEditorPanel.getEditorProcessImp().doClearBreakPointAction();
				cmdEditorPanel.getEditorProcessImp().doClearBookMarker();
				cmdExecutePanel.setDefaultValue();
				cmdExecutePanel.setUsedTimeText("");
				cmdExecutePanel.setSelectFileName(cmdExecutePanel.getDefaultNewFileName());
				cmdEditorPanel.getTextArea().clearUndo();
			}
		}
	};

	private Action doOpenFileAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent event) {
			if (processingJustNow) {
				return;
			}

			processingJustNow = true;
			// The dirty flag is remembered because needSaveContent may clear it. If the file
			// chooser is then cancelled, the flag is set false when the save went ahead, and
			// restored otherwise.
			boolean needSave = cmdEditorPanel.isIsNeedSave();
			boolean isSaveSuccess = needSaveContent();

			if (!cmdEditorPanel.isIsNeedSave()) {
				String selectFileName = cmdEditorPanel.getEditorProcessImp().doOpenFile();
				if (null != selectFileName) {
					cmdExecutePanel.setDefaultValue();
					cmdExecutePanel.setUsedTimeText("");
					cmdExecutePanel.setSelectFileName(selectFileName);
				} else {
					if (isSaveSuccess) {
						cmdEditorPanel.setNeedSave(false);
					} else {
						cmdEditorPanel.setNeedSave(needSave);
					}
				}
			}
			cmdEditorPanel.getTextArea().requestFocus();
			processingJustNow = false;
		}
	};

	private Action doSaveFileAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			saveFileAction();
		}
	};

	private Action doExecuteAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			doExecuteCmd();
		}
	};

	/**
	 * Pause only flags the worker; it blocks at its next waitForPause check, after the current
	 * command.
	 */
	private Action doPauseAction = new AbstractAction() {

		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent event) {
			if (null != executeThread) {
				executeThread.pause();
			}
		}
	};

	/**
	 * Stop closes the worker: it clears the running flag, wakes any wait and interrupts the
	 * thread.
	 */
	private Action doStopAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent event) {
			closeAction();
		}
	};

	private Action doSettingAction = new AbstractAction() {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			SettingDialog dialog = new SettingDialog(applet, parentFrame, cmdExecutePanel, instance);
			dialog.setVisible(true);
		}
	};

	private Action doAnalysisAction = new AbstractAction() {

		private static final long serialVersionUID = -4533131016765196821L;

		@Override
		public void actionPerformed(ActionEvent event) {
			doAnalyzeSyntaxAction();
		}
	};

	/**
	 * Reads every command and runs each through the analysis helper. Each failure adds a row of
	 * 1-based line, reason and command, stores the reason by line, and marks the zero-based line
	 * in the editor. Returns true only when no command failed.
	 */
	private boolean analyzeSyntax(Vector<Vector<String>> vec, HashMap<Integer, String> resultMap) {
		int cmdLine = 0;

		long t1 = System.currentTimeMillis();
		int ok = 0, notOK = 0;
		this.validateCmd.clear();
		String command;
		while (null != (command = this.validateCmd.getNextCommand())) {
			command = command.trim();
			AnalyzeResult result = mmlAnalysisHelper.doAnalyzeMMLCommand(command);
			if (result != null) {
				notOK++;
				Vector<String> row = new Vector<String>(3);
				// getCurrentLineNumber is zero-based while rows and the map use 1-based numbers,
				// so line index 4 is shown as 5 and marked at 4.
				int currentLine = this.validateCmd.getCurrentLineNumber() + 1;
				row.add(String.valueOf(currentLine));
				row.add(result.getErrorReason());
				row.add(command);
				vec.add(row);
				resultMap.put(currentLine, result.getErrorReason());
				cmdEditorPanel.getKeyListenerImplement().setSyntaxCheckMarkerLabel(currentLine - 1);
				if (notOK > MAX_ERROR_COMMAND) {
					JOptionPane.showMessageDialog(null, this.res.getString("errorCommandExceed1000"),
							this.res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
					break;
				}
			} else {
				ok++;
			}
			cmdLine++;
		}
		this.validateCmd.clear();
		long t2 = System.currentTimeMillis();
		DebugTracer.trace("Time to analyze is " + (t2 - t1));
		DebugTracer.trace("OK : " + ok + "; notOK: " + notOK);
		isHaveCommand = (cmdLine > 0);
		return 0 == notOK;
	}

	/**
	 * Shows the error rows in a two-column table, sized and centred; clicking a row selects that
	 * line in the editor.
	 */
	private void showResultDialog(Vector<Vector<String>> vec) {
		ColumnHeader[] columnHeaders = new ColumnHeader[2];
		columnHeaders[0] = new ColumnHeader(this.res.getString("lineNo"), BatchCmdConstant.WIDETH_OF_LINENO);
		columnHeaders[1] = new ColumnHeader(this.res.getString("errorReason"), BatchCmdConstant.WIDETH_OF_REASON);
		SyntaxAnalyzeResultDialog resultDialog = new SyntaxAnalyzeResultDialog(this.parentFrame, columnHeaders);
		resultDialog.setTitle(this.res.getString("dialogTitle"));
		resultDialog.setPreferredSize(new Dimension(BatchCmdConstant.SIZE_OF_RESULT_DIALOG, BatchCmdConstant.SIZE_OF_RESULT_DIALOG));
		resultDialog.pack();
		resultDialog.addData(vec);
		resultDialog.addMouseClickedOnLineListener(new IResultDialogMouseListener() {

			@Override
			public void mouseClickedOnTableLine(int line) {
				try {
					// The clicked index goes to the text area as a line index. The caret is put
					// one before the line end and moved back to the start, which selects the line
					// up to but not including its last character.
					int startPos = cmdEditorPanel.getTextArea().getLineStartOffset(line);
					int endPos = cmdEditorPanel.getTextArea().getLineEndOffset(line);
					cmdEditorPanel.getTextArea().setCaretPosition(endPos - 1);
					cmdEditorPanel.getTextArea().moveCaretPosition(startPos);
				} catch (BadLocationException e) {
					DebugTracer.trace(e);
				}
			}
		});
		ScreenToolKit.centerLocateToScreen(resultDialog);
		ScreenToolKit.refreshLockScreenTimeOut(resultDialog, this.applet, "javaCallFreshLockTimeOut");
		resultDialog.setVisible(true);
	}

	/**
	 * Refuses while a worker exists whose isRunning flag is still set. Otherwise it clears old
	 * check markers, makes sure the helper exists, and only then checks the script.
	 */
	private void doAnalyzeSyntaxAction() {
		if (null != this.executeThread && this.executeThread.isTaskRunning()) {
			JOptionPane.showMessageDialog(parentFrame, res.getString("canNotAnalyzeSyntax"));
			return;
		}
		this.cmdEditorPanel.getKeyListenerImplement().removeAllCheckMarkerLabel();
		this.initMmlAnalysisHelper();
		// A non-empty error reason on the helper stops the check with the failToCreateFile prompt.
		if (StringUtils.isNotEmpty(mmlAnalysisHelper.getErrorReason())) {
			JOptionPane.showMessageDialog(this.parentFrame, this.res.getString("failToCreateFile"),
					this.res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Vector<Vector<String>> resultVec = new Vector<Vector<String>>();
		HashMap<Integer, String> resultMap = new HashMap<Integer, String>();
		boolean allPassed = analyzeSyntax(resultVec, resultMap);
		if (!allPassed) {
			// Hands the line-to-reason map to the editor before the table opens.
			cmdEditorPanel.setResultMap(resultMap);
			showResultDialog(resultVec);
		} else {
			if (!isHaveCommand) {
				JOptionPane.showMessageDialog(this.parentFrame, this.res.getString("foundNoCommand"),
						this.res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this.parentFrame, this.res.getString("foundNoError"),
						this.res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
			}
		}

	}

	/**
	 * Passes the encoding to the report writer; the fail-command log gets its encoding through
	 * openOutputStream instead.
	 */
	public void setEncoding(String encoding) {
		this.saveCmdResultImp.setEncoding(encoding);
	}

	/**
	 * Puts the panel back into its idle state: file and Go buttons on, Pause and Stop off, editor
	 * enabled, running-line label removed and caret at the first line. The range field is enabled
	 * only in range mode. Swing is touched directly, so callers off the event thread go through
	 * initializeButtons or ActionStatus.stop.
	 */
	public void setStopStatus() {
		this.cmdExecutePanel.setNewFileButtonEnable(true);
		this.cmdExecutePanel.setOpenFileButtonEnable(true);
		this.cmdExecutePanel.setSaveFileButtonEnabled(true);

		this.cmdExecutePanel.setGoButtonEnable(true);
		this.cmdExecutePanel.setPauseButtonEnable(false);
		this.cmdExecutePanel.setStopButtionEnable(false);
		this.cmdExecutePanel.setSetButtonEnable(true);

		this.cmdExecutePanel.setErrorPromotChkboxEnable(true);
		this.cmdExecutePanel.setExecuteTypeGroupEnable(true);
		if (this.cmdExecutePanel.isRangeRadioButtonSelected()) {
			this.cmdExecutePanel.setRangeTextFieldEnabled(true);
		}
		this.cmdEditorPanel.getTextArea().setEnabled(true);
		this.cmdEditorPanel.getTextArea().requestFocus();
		this.cmdEditorPanel.getKeyListenerImplement().removeLineExecutedLabel();
		this.cmdEditorPanel.setCaretPositionOfLine(0);
	}

	private void initButtonAction() {
		this.cmdExecutePanel.getNewFileButton().addActionListener(doNewFileAction);
		this.cmdExecutePanel.getOpenFileButton().addActionListener(doOpenFileAction);
		this.cmdExecutePanel.getSaveFileButton().addActionListener(doSaveFileAction);
		this.cmdExecutePanel.getGoButton().addActionListener(doExecuteAction);
		this.cmdExecutePanel.getPauseButton().addActionListener(doPauseAction);
		this.cmdExecutePanel.getStopButton().addActionListener(doStopAction);
		this.cmdExecutePanel.getSettingButton().addActionListener(doSettingAction);
		this.cmdExecutePanel.getSyntaxanalyzeButton().addActionListener(doAnalysisAction);
	}

	/**
	 * Returns true only after Yes and a save. No clears the dirty flag and Cancel leaves it set,
	 * so callers check isIsNeedSave, not the return value, to decide whether to go on.
	 * JOptionPane.OK_OPTION has the same value as YES_OPTION.
	 */
	public boolean needSaveContent() {
		if (this.cmdEditorPanel.isIsNeedSave()) {
			int result = JOptionPane.showConfirmDialog(this.parentFrame, this.res.getString("Save file"),
					this.res.getString("moduleNameBatch"), JOptionPane.YES_NO_CANCEL_OPTION);
			if (JOptionPane.OK_OPTION == result) {
				this.saveFileAction();
				return true;
			} else if (JOptionPane.NO_OPTION == result) {
				this.cmdEditorPanel.setNeedSave(false);
				return false;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * This method is used to save file, an implement of key choose the correct
	 * method that directly save content in JTextArea to corresponding file.
	 */
	public void saveFileAction() {
		// A script with no name or with the default new-file name is saved through doSaveAction;
		// any other name is written in place with saveFile.
		String selectFileName = this.cmdExecutePanel.getSelectFileName();
		if (this.cmdExecutePanel.getDefaultNewFileName().equals(selectFileName) || null == selectFileName) {
			// case for newly created file.
			this.cmdEditorPanel.getEditorProcessImp().doSaveAction();
		} else {
			this.cmdEditorPanel.getEditorProcessImp().saveFile(selectFileName);
		}

		this.cmdEditorPanel.getTextArea().requestFocus();
	}

	private void closeAction() {
		if (null != executeThread) {
			executeThread.close();
		}
	}

	/**
	 * Drops the analysis helper; the next use builds a new one through initMmlAnalysisHelper.
	 */
	public void releaseSyntaxHelper() {
		if (null != mmlAnalysisHelper) {
			this.mmlAnalysisHelper.clear();
			this.mmlAnalysisHelper = null;
		}
	}

	/**
	 * Marks the worker as stopping before closing it, so close takes the quiet path and finish
	 * shows no dialog. Both output files are released before the close.
	 */
	public void stopRunning() {

		if (null != executeThread) {
			executeThread.setStopRunning(true);
		}
		this.saveCmdResultImp.releaseFile();
		releaseFile();
		closeAction();
	}

	/**
	 * Open a print stream for failed cmd.
	 */
	public void openOutputStream() {
		this.openOutputStream(MyFileChooser.getDefaultEncoding());
	}

	/**
	 * Re-arms the save-error dialog, closes any open log, then opens the log in append mode. An
	 * empty name in the panel is replaced by the default path, which is written back to the panel
	 * on the event thread. Any failure is traced and leaves the log closed.
	 */
	public void openOutputStream(String saveFileEncoding) {
		this.blPopDlg = true;

		this.releaseFile();
		failCmdStream = null;

		final String strTempFailCmdFileName;
		fileName = cmdExecutePanel.getLogFileName();

		if ((fileName != null) && (fileName.length() == 0)) {
			try {
				fileName = this.cmdExecutePanel.getDefaultOutputFilePath();
				strTempFailCmdFileName = fileName;

				genFailCmdStream(saveFileEncoding);

				this.setLogFileName(strTempFailCmdFileName);
			} catch (Exception exp) {
				this.releaseFile();
				DebugTracer.trace(exp);
			}
		} else {
			try {
				genFailCmdStream(saveFileEncoding);
			} catch (Exception exp) {
				this.releaseFile();
				DebugTracer.trace(exp);
			}
		}
	}

	/**
	 * Creates the parent folders, then opens the file for appending and wraps it in a PrintStream
	 * with the given encoding and no auto-flush.
	 */
	private void genFailCmdStream(String saveFileEncoding)
			throws FileNotFoundException, UnsupportedEncodingException {
		makeFileDirs();
		fileOutputStream = new FileOutputStream(fileName, true);
		failCmdStream = new PrintStream(fileOutputStream, false, saveFileEncoding);
	}

	private void makeFileDirs() {
		File file = FileUtils.getFile(fileName);
		// A failed mkdirs is only traced; opening the stream in that folder then throws, and
		// openOutputStream handles the exception.
		if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
			DebugTracer.trace(1, "CmdActionImp", "openOutputStream()",
					"mkdir failed: " + fileName);
		}
	}

	private void setLogFileName(final String strTempFailCmdFileName) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				cmdExecutePanel.setLogFileName(strTempFailCmdFileName);
			}
		});
	}

	/**
	 * Closes the print stream and its file, then deletes the log if it is empty, so a run with no
	 * failures leaves no log behind. File.length is also 0 for a missing file; delete then fails
	 * and only a trace is written.
	 */
	public void releaseFile() {
		try {
			if (null != fileOutputStream) {
				failCmdStream.close();
				fileOutputStream.flush();
				fileOutputStream.close();
				fileOutputStream = null;
			}
		} catch (IOException ex) {
			DebugTracer.trace(ex);
		}

		if (null != fileName) {
			File file = FileUtils.getFile(fileName);
			if (0 == file.length() && !file.delete()) {
				DebugTracer.trace(1, "CmdActionImp", "releaseFile()",
						"delete file failed: " + fileName);
			}
		}
	}

	public final FileOutputStream getFailedCmdFileStream() {
		return this.fileOutputStream;
	}

	public boolean isRuntimeSaveFailCmdError() {
		return blRuntimeSaveFailCmdError;
	}

	public void resetRuntimeSaveFailCmdError() {
		this.blRuntimeSaveFailCmdError = false;
	}

	public final SaveCmdResultImp getSaveCmdResultImp() {
		return this.saveCmdResultImp;
	}

	/**
	 * Records one response: true adds -1 and false adds 0, with the report text stored in retValue
	 * at the same index.
	 */
	public void setResponseResult(boolean isResultError, String resultReport) {
		if (isResultError) {
			this.executeResult.add(-1);
		} else {
			this.executeResult.add(0);
		}
		retValue.add(resultReport);
	}

	/**
	 * Gets the key, encrypts the command with it, and sends it as a new MMLHandler request whose
	 * callback hands the outcome to the applet. The key answers "Fail", "Timeout" and empty each
	 * show a prompt and record a failed response without sending.
	 */
	private void executeMMLCommand(String currentCmd) {
		try {
			String key = getPublicKey();

			if ("Fail".equals(key)) {
				JOptionPane.showMessageDialog(null, res.getString("authenticateFail"),
						res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
				setResponseResult(true, res.getString("authenticateFail"));
				return;
			}

			if ("Timeout".equals(key)) {
				JOptionPane.showMessageDialog(null, res.getString("authenticateTimeout"),
						res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
				setResponseResult(true, res.getString("authenticateTimeout"));
				return;
			}

			if ((key != null) && (key.length() == 0)) {
				JOptionPane.showMessageDialog(null, res.getString("authenticating"),
						res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
				setResponseResult(true, res.getString("authenticating"));
				return;
			}
			// Any exception from key lookup or encryption records a generic failure for this
			// command.
			currentCmd = mmlAnalysisHelper.doEncryptionMMLCommand(currentCmd, key);
		} catch (Exception e) {
			DebugTracer.trace("doEncryptionMMLCommand error");
			setResponseResult(true, res.getString("Execute failure"));
			return;
		}

		StringBuffer comment = new StringBuffer("/*MML Session=");
		comment.append(mmlSessionID).append("*/").append(currentCmd);
		MMLHandler mmlHandler =new MMLHandler(this.applet.isHttps(),
				this.serverIP, this.port, this.sid,
				comment.toString(), this.csrfcode);
		mmlHandler.setCallBack(new MMLCallBack() {
			public void callBack(int errorCode, MMLReport report, String errorMessage) {
				// Error codes 0 and 1 carry a report. A null report, or null report strings, ends
				// the callback without passing any result. Other codes pass the error message on
				// as a failed result and show it.
				if ((0 == errorCode) || (1 == errorCode)) {
					if(report==null){
						DebugTracer.trace(1, "CmdActionImp", "executeOneCmd()",
								"report is null.");
						return ;
					}
					long retCode = report.getRetCode();
					if(report.getRptStrs()==null){
						return;
					}
					// wrong is true for return codes 0 and 99999. Its negation is passed on, so
					// those codes give false as the first argument.
					boolean wrong = ((0 == retCode) || (99999 == retCode));
					applet.setMmlResult(!wrong, report.getRptStrs());
				} else {
					applet.setMmlResult(false, errorMessage);
					applet.showErrorMsg(errorCode, res.getString(errorMessage));
				}
			}
		});
		mmlHandler.execMML();
	}

	/**
	 * Picks the summary by whether more commands follow, then joins the texts of the failed
	 * responses. Between the first and last "%%" it strips CR and LF, so "A\n%%x\ny%%\nB" becomes
	 * "A\n%%xy%%\nB".
	 */
	private void getErrorInfomation() {
		if (hasNextCommand()) {
			errorMsg = res.getString("Execute error message");
		} else {
			errorMsg = res.getString("Execute failureMsg");
		}

		StringBuffer strBuffer = new StringBuffer();
		String strTemp = getErrorMessage(executeResult, retValue).toString();
		int startIndex = strTemp.indexOf("%%");
		int endIndex = strTemp.lastIndexOf("%%");

		// Needs two distinct "%%" marks; with one or none the text is kept as is.
		if (-1 != startIndex && startIndex != endIndex) {
			strBuffer.append(strTemp.substring(0, startIndex));

			String s = strTemp.substring(startIndex, endIndex + 2).replaceAll("\r",
					"");
			s = s.replaceAll("\n", "");
			strBuffer.append(s);
			strBuffer.append(strTemp.substring(endIndex + 2, strTemp.length()));
		} else {
			strBuffer.append(strTemp);
		}
		errorDetailMsg = strBuffer.toString();
	}

	/**
	 * Bumps the matching counter, posts the label updates and, if that kind of report is enabled,
	 * writes all responses of the command.
	 */
	private void refreshInterfaceAndSaveFile(String currentCmd, int currentLine, boolean isResultTrue) {
		if (isResultTrue) {
			successResult++;
			setTotalExecuteResultInfo();
			setSuccessResultInfo();
			if (cmdExecutePanel.isSaveSuccessReport()) {
				saveResult(retValue);
			}

		} else {
			failResult++;
			setTotalExecuteResultInfo();
			setFailResult(currentCmd, currentLine + 1);
			if (cmdExecutePanel.isSaveFailReport()) {
				saveResult(retValue);
			}

		}
	}

	/**
	 * Runs one command and counts it as failed if any recorded response is non-zero; if no
	 * response was recorded it counts as a success. The lists are cleared afterwards, so the next
	 * command starts empty.
	 */
	private void executeOneCmd(String currentCmd, int currentLine) {
		executeMMLCommand(currentCmd);

		boolean isResultTrue = true;
		for (int i = 0; i < this.executeResult.size(); i++) {
			if (0 != executeResult.get(i)) {
				isResultTrue = false;
				break;
			}
		}

		getErrorInfomation();
		refreshInterfaceAndSaveFile(currentCmd, currentLine, isResultTrue);
		retValue.clear();
		executeResult.clear();
	}

	// //////////error message/////////
	// ////////Private Method////////////
	private StringBuffer getErrorMessage(List<Integer> ret, List<String> retVector) {
		StringBuffer result = new StringBuffer();
		if (null != ret) {
			if (0 >= ret.size() || retVector.size() != ret.size()) {
				DebugTracer.trace(1, "CmdActionImp", "getErrorMessage()",
						"ret is null. ret: " + ret + "/ret.length: " + ret.size()
								+ "/retVector.size: " + retVector.size());
				return result;
			}

			for (int j = 0; j < ret.size(); j++) {
				if (0 != ret.get(j)) {
					result.append(retVector.get(j));
				}
			}
		}
		return result;
	}

	// ///////////private method for setting the result/////////////
	private void setTotalExecuteResultInfo() {
		StringBuffer totalResultInfo = new StringBuffer();
		totalResultInfo.append(res.getString("Total success"));
		totalResultInfo.append(successResult);
		totalResultInfo.append(res.getString("Total fail"));
		totalResultInfo.append(failResult);
		String result = totalResultInfo.toString();
		totalResultSetter.setResult(result);
		SwingUtilities.invokeLater(totalResultSetter);
	}

	private void setSuccessResultInfo() {
		SwingUtilities.invokeLater(successSetter);
	}

	private class TotalResultSetter implements Runnable {
		private String result = null;

		public void run() {
			cmdExecutePanel.setTotalResult(result);
		}

		final void setResult(String resultInfo) {
			result = resultInfo;
		}
	}

	private class SuccessSetter implements Runnable {
		public void run() {
			cmdExecutePanel.setCurrentResult(res.getString("Execute success"));
		}
	}

	/**
	 * Writes a block made of a header line with the failure word, " (line) command", and the
	 * end-line text. With an open stream and a path that has a parent it writes the block;
	 * otherwise it turns off saving failed commands. With no stream at all it shows the save error
	 * once per run.
	 */
	private void doSaveFailCmd(String strFailCommand, int iLineNumber) {
		final String currentFailResult = res.getString("Execute failure");
		StringBuffer logResult = new StringBuffer();
		logResult.append("//---------------------- ");
		logResult.append(currentFailResult);
		logResult.append(" ----------------------- ");
		logResult.append(SYSTEM_LINESEPARATOR);
		logResult.append(" (" + iLineNumber + ") ");
		logResult.append(strFailCommand);
		logResult.append(SYSTEM_LINESEPARATOR);
		logResult.append(res.getString("End line"));
		logResult.append(SYSTEM_LINESEPARATOR);

		if (null != failCmdStream) {
			if (this.isFileValid(fileName)) {
				writeFailCmdStr(logResult);
			} else {
				cmdExecutePanel.setSaveFailCmd(false);
				blRuntimeSaveFailCmdError = true;
			}
		} else {
			if (blPopDlg) {
				cmdEditorPanel.getEditorProcessImp().showSaveErrorDialog(fileName);
				cmdExecutePanel.setSaveFailCmd(false);
				blPopDlg = false;
			}
			DebugTracer.trace(1, "CmdActionImp", "setFailResult()",
					"failCmdStream is null. logResult: " + logResult.toString());
		}
	}

	/**
	 * checkError flushes the stream and reports any earlier write error. On an error, unless the
	 * run is stopping, it posts the save-error dialog, flags the error, closes the log (deleting
	 * it if empty) and turns saving off.
	 */
	private void writeFailCmdStr(StringBuffer logResult) {
		failCmdStream.println(logResult.toString());
		if (failCmdStream.checkError() && !executeThread.isStopRunning()) {
			DebugTracer.trace(1, "CmdActionImp", "setFailResult()",
					"failed to save failed cmd.");
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					cmdEditorPanel.getEditorProcessImp().showSaveErrorDialog(fileName);
				}
			});
			blRuntimeSaveFailCmdError = true;

			releaseFile();
			failCmdStream = null;
			cmdExecutePanel.setSaveFailCmd(false);
			blPopDlg = false;
		}
	}

	/**
	 * Used in manual run mode after a failure, while the worker is active and dialogs are on. A
	 * result of 0, which is JOptionPane.OK_OPTION, lets the run go on, and so does showing no
	 * dialog. A result of 2 also goes on and turns dialogs off for the rest of the run. Anything
	 * else stops the run, resets both counters and moves the caret to the failed line.
	 */
	private void doManualModelAction(int iLineNumber) {
		int result = 0;

		if (null == executeThread || executeThread.isStopRunning()) {

		} else {
			if (blShowErrorDlg) {
				result = showErrorMessage();
			}
		}

		if (2 == result) {
			result = JOptionPane.OK_OPTION;
			blShowErrorDlg = false;
		}
		if (JOptionPane.OK_OPTION != result) {
			selectedStop = true;
			closeAction();
			this.failResult = 0;
			this.successResult = 0;
			// -1 means there is no line to show.
			if (-1 != iLineNumber) {
				setCaretPosition(iLineNumber);
			}
		}
	}

	private void setCaretPosition(final int iLineNumber) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					int start = cmdEditorPanel.getTextArea().getLineStartOffset(iLineNumber - 1);
					cmdEditorPanel.setCaretPosition(start);
				} catch (Exception ex) {
					DebugTracer.trace(ex);
				}
				cmdEditorPanel.getTextArea().requestFocus();
			}
		});
	}

	/**
	 * Masks listed parameters before the command is logged, runs the manual-mode prompt when the
	 * run model is 1, and then posts the failure label and error marker.
	 */
	private void setFailResult(String strFailCommand, int iLineNumber) {
		// save the failed command with the result information
		if (this.cmdExecutePanel.isSaveFailCmd()) {
			strFailCommand = getEncrypMML(strFailCommand);
			doSaveFailCmd(strFailCommand, iLineNumber);
		}

		if (1 == this.cmdExecutePanel.getRunModel()) {
			doManualModelAction(iLineNumber);
		}

		failSetter.setLineNumber(iLineNumber);
		SwingUtilities.invokeLater(this.failSetter);
	}

	/**
	 * Upper-cases the whole command, then for each listed name replaces "NAME = value" up to the
	 * first ',', '|' or ';' with NAME="******",. A trailing comma left by the last replacement
	 * becomes ';'. For example, "mod u:pwd=abc;" becomes MOD U:PWD="******", and then MOD
	 * U:PWD="******";.
	 */
	public String getEncrypMML(String mml) {
		mml = mml.toUpperCase();

		String[] pwd = { "NEW", "OLD", "CFM", "PWD", "PKEY", "ENNEWKEY", "KEYMAC",
				"PRESHAREKEY", "KEY", "CFMKEY", "SLVPWD" };
		for (int i = 0; i < pwd.length; i++) {
			// The value part is lazy, so only text up to the first separator is matched;
			// String.replace then replaces every copy of that matched text.
			Pattern p = Pattern.compile(pwd[i] + " *= *.*? *[,|;]");
			Matcher m = p.matcher(mml);

			while (m.find()) {
				mml = mml.replace(m.group(), pwd[i] + "=\"******\",");
			}
		}
		if (mml.endsWith(",")) {
			mml = mml.substring(0, mml.length() - 1) + ";";
		}

		return mml;

	}

	/**
	 * Only checks that the path is non-empty and has a parent folder; nothing is read from disk.
	 */
	private boolean isFileValid(String strFilePath) {
		if (StringUtils.isEmpty(strFilePath)) {
			return false;
		}
		final String strPath = FileUtils.getFile(strFilePath).getParent();
		if (null == strPath) {
			DebugTracer.trace(1, "CmdActionImp", "checkDiskSpace()",
					"check path is null.");
			return false;
		}
		return true;
	}

	/**
	 * Posts the failure label and marks the failed line. The stored number is 1-based, and 0 or
	 * less skips the marker.
	 */
	private class FailSetter implements Runnable {
		private int faildedCmdLine = 0;

		public void run() {
			cmdExecutePanel.setCurrentResult(res.getString("Execute failure"));
			if (0 < faildedCmdLine) {
				// set the line color as failure.
				cmdEditorPanel.getKeyListenerImplement().setErrorMarkerLabel(faildedCmdLine - 1);
			}
		}

		public void setLineNumber(int number) {
			faildedCmdLine = number;
		}
	}

	// save the command as report
	private void saveResult(List<String> reportList) {
		if (null == reportList) {
			DebugTracer.trace(1, "CmdActionImp", "saveResult()",
					"reportList is null.");
			return;
		}
		if (saveCmdResultImp.isHaveEnoughSpaceWriteResult()) {
			int iReportSize = reportList.size();

			for (int i = 0; i < iReportSize; i++) {
				saveCmdResultImp.saveCmdResult(reportList.get(i));
			}

			if ((null == saveCmdResultImp.getFileOutputStream())
					|| !saveCmdResultImp.isHaveEnoughSpaceWriteResult()) {
				cmdExecutePanel.setSaveFailReport(false);
				cmdExecutePanel.setSaveSuccessReport(false);
			}
		}
	}

	/**
	 * Closes the current report file at the end of a run and switches to append mode, so the next
	 * run adds to the same file.
	 */
	private void stopSaveResult() {
		if (null != saveCmdResultImp) {
			saveCmdResultImp.destroy();
			if (!blAppendSaveResult) {
				blAppendSaveResult = true;
				this.saveCmdResultImp.setAppendSaveResult(blAppendSaveResult);
			}
		}
	}

	/**
	 * Closes the report file and points the writer at the panel's new path, with append mode off.
	 */
	public void changeResultSaveFile() {
		if (null != saveCmdResultImp) {
			saveCmdResultImp.destroy();
			saveCmdResultImp.setResultSavePath(this.cmdExecutePanel.getReportSavePath());
			blAppendSaveResult = false;
			this.saveCmdResultImp.setAppendSaveResult(blAppendSaveResult);
		}
	}

	/**
	 * Shows the dialog on the event thread either way: directly when already on it, otherwise by
	 * blocking the worker in invokeAndWait until the dialog closes.
	 */
	private int showErrorMessage() {
		int result = 0;
		if (EventQueue.isDispatchThread()) {
			result = showErrorMessageDialog();
		} else {
			result = showErrorMessageDlgWithThread();
		}
		return result;
	}

	private int showErrorMessageDlgWithThread() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					tempResult = showErrorMessageDialog();
				}
			});
		} catch (Exception ex) {
			DebugTracer.trace(ex);
		}

		return tempResult;
	}

	/**
	 * Outside single-step mode the dialog gets option type 3. When no command follows, it gets
	 * three custom buttons: OK and the two detail texts.
	 */
	private int showErrorMessageDialog() {
		cmdExecuteErrDlg = new DetailMessageDlg(this.parentFrame, res.getString("Error"), "", "");
		if (2 != this.cmdExecutePanel.getExecuteType()) {
			cmdExecuteErrDlg.setOptionType(3);
		}

		if (hasNextCommand()) {
			cmdExecuteErrDlg.setMessage(errorMsg);
			cmdExecuteErrDlg.setDetailMessage(errorDetailMsg);
			return cmdExecuteErrDlg.showMessageDlg();
		} else {
			String[] strBtnText = new String[3];
			strBtnText[0] = this.res.getString("OK");
			strBtnText[1] = this.res.getString("DetailRight");
			strBtnText[2] = this.res.getString("DetailLeft");

			cmdExecuteErrDlg.setButtons(strBtnText);
			cmdExecuteErrDlg.setMessage(errorMsg);
			cmdExecuteErrDlg.setDetailMessage(errorDetailMsg);
			return cmdExecuteErrDlg.showMessageDlg();
		}
	}

	/**
	 * Range runs use the range thread's own bound, so the last line of the range counts as having
	 * no next command.
	 */
	private boolean hasNextCommand() {
		boolean result = validateCmd.hasNextCommand();
		if (this.executeThread instanceof RangeExecuteThread) {
			result = (((RangeExecuteThread) executeThread).hasNextCommand());
		}
		return result;
	}

	/**
	 * Runs a Runnable once a second on LmtTimer, the first time after one second. start works once
	 * per instance. pause stops the task, keepOn replaces it with a new one and schedules it
	 * again, and stop drops everything.
	 */
	private class ExpandTimer {

		private static final int REFRESH_TIME = 1000;

		private LmtTimer timer = null;

		private TimerTask task = null;

		private Runnable runTask = null;

		public ExpandTimer(Runnable runnable) {
			this.runTask = runnable;
		}

		public synchronized void start() {

			// A second start is refused and traced.
			if (timer != null) {
				DebugTracer.trace(1, "CmdActionImp",
						"ExpandTimer start()", "timer should be null.");
				return;
			}

			timer = LmtTimer.getLmtTimer();

			task = new TimerTask() {

				public void run() {
					runTask.run();
				}

			};

			timer.scheduleAtFixedRate(task, REFRESH_TIME, REFRESH_TIME);
		}

		public void pause() {
			if (timer != null && timer.isRunning(task)) {
				timer.stopTask(task);
			}
		}

		public void keepOn() {
			if (timer != null) {
				if (timer.isRunning(task)) {
					timer.stopTask(task);
				}

				// A new TimerTask is made for each resume, so the next tick comes one second after
				// resuming.
				task = new TimerTask() {

					public void run() {
						runTask.run();
					}

				};
				timer.scheduleAtFixedRate(task, REFRESH_TIME, REFRESH_TIME);
			}
		}

		public void stop() {
			if (timer != null) {
				timer.stopTask(task);
				task = null;
				timer = null;
				runTask = null;
			}
		}

	}

	/**
	 * Counts elapsed seconds from the timer ticks and shows them as hh:mm:ss; paused time is not
	 * counted because the ticks stop.
	 */
	private class TimePainter {

		private StringBuffer usedTimeBuffer = new StringBuffer();

		private int second = 0;

		private int minute = 0;

		private int hour = 0;

		private ExpandTimer timer = null;

		public TimePainter() {
			timer = new ExpandTimer(new Runnable() {

				public void run() {
					increaseOneSecond();
					paintTimeZone();
				}

			});
		}

		public void pause() {
			if (timer != null) {
				timer.pause();
			}
		}

		public void stop() {
			if (timer != null) {
				timer.stop();
			}
		}

		public void keepOn() {
			if (timer != null) {
				timer.keepOn();
			}
		}

		public void start() {
			paintTimeZone();
			timer.start();
		}

		/**
		 * The text is set on the event thread, directly or through invokeLater.
		 */
		private void paintTimeZone() {
			if (SwingUtilities.isEventDispatchThread()) {
				cmdExecutePanel.setUsedTimeText(getFormattedUsedTime());
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						cmdExecutePanel.setUsedTimeText(getFormattedUsedTime());
					}
				});
			}
		}

		/**
		 * Carries overflow upward: a tick at 59 seconds gives 60, which becomes one more minute
		 * and 0 seconds. 60 minutes likewise become one hour. Hours are not capped.
		 */
		private void increaseOneSecond() {
			++second;
			if (second < 60) {
				return;
			}

			minute += second / 60;
			second %= 60;

			if (minute < 60) {
				return;
			}

			hour += minute / 60;
			minute %= 60;
		}

		/**
		 * Pads each part to two digits, so 1 h 5 min 9 s shows as "01:05:09"; 100 hours or more
		 * show all their digits. The buffer is reused on every call.
		 */
		private String getFormattedUsedTime() {
			usedTimeBuffer.delete(0, usedTimeBuffer.length());

			if (hour < 10) {
				usedTimeBuffer.append('0');
			}
			usedTimeBuffer.append(hour);
			usedTimeBuffer.append(':');

			if (minute < 10) {
				usedTimeBuffer.append('0');
			}
			usedTimeBuffer.append(minute);
			usedTimeBuffer.append(':');

			if (second < 10) {
				usedTimeBuffer.append('0');
			}
			usedTimeBuffer.append(second);

			return usedTimeBuffer.toString();
		}

	}

	/**
	 * Holds the panel state of a run. Start, pause, resume and stop each change the buttons and
	 * the used-time painter together on the event thread, directly when already there and through
	 * invokeLater otherwise.
	 */
	private class ActionStatus {

		private static final int WAIT_TIME = 100;

		protected TimePainter timePainter = new TimePainter();

		public void start() {
			if (SwingUtilities.isEventDispatchThread()) {
				this.setStartStatus();
				this.timePainter.start();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setStartStatus();
						timePainter.start();
					}
				});
			}
		}

		public void pause() {
			if (SwingUtilities.isEventDispatchThread()) {
				this.setPauseStatus();
				this.timePainter.pause();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setPauseStatus();
						timePainter.pause();
					}
				});
			}
		}

		public void goContinue() {
			if (SwingUtilities.isEventDispatchThread()) {
				this.setStartStatus();
				this.timePainter.keepOn();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setStartStatus();
						timePainter.keepOn();
					}
				});
			}
		}

		public void stop() {
			if (SwingUtilities.isEventDispatchThread()) {
				CmdActionImp.this.setStopStatus();
				this.timePainter.stop();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						CmdActionImp.this.setStopStatus();
						timePainter.stop();
					}
				});
			}
		}

		/**
		 * Always posted with invokeLater, even from the event thread, so it never runs inline.
		 */
		final void breakPoint() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ActionStatus.this.pause();
				}
			});
		}

		void stopUsedTimePaintTimer() {
			this.timePainter.stop();
		}

		/**
		 * Does nothing when the worker is gone or being stopped, which keeps stopRunning from
		 * showing a dialog. Otherwise it waits 100 ms and posts the end view.
		 */
		final void finish() {
			if (null == executeThread || executeThread.isStopRunning()) {
				DebugTracer.trace(1, "CmdActionImp", "ActionStatus finish()",
						"Finshed:Finshed Message Dialog is restrained.");
				return;
			}

			try {
				Thread.sleep(WAIT_TIME);
			} catch (InterruptedException e) {
				DebugTracer.trace(e);
			}
			this.updateUI();
		}

		/**
		 * On the event thread it restores the idle buttons, stops the timer, and says whether the
		 * run finished or hit an exception. It then resets the counters and the single-step flag.
		 */
		private void updateUI() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					ActionStatus.this.stop();
					if (null == exceptionString) {
						JOptionPane.showMessageDialog(parentFrame, res.getString("Have finished"),
								res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(parentFrame, res.getString("notFinish"),
								res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
					}
					successResult = 0;
					failResult = 0;
					firstRunSingleStep = true;
				}
			});
		}

		/**
		 * Disables the file, setting and mode controls and the editor for the run. Subclasses
		 * change the run buttons, the result labels and the focus handling through the three
		 * protected hooks.
		 */
		protected void setStartStatus() {
			this.setActionButtonStart();
			cmdExecutePanel.setNewFileButtonEnable(false);
			cmdExecutePanel.setOpenFileButtonEnable(false);
			cmdExecutePanel.setSaveFileButtonEnabled(false);
			cmdExecutePanel.setErrorPromotChkboxEnable(false);
			cmdExecutePanel.setExecuteTypeGroupEnable(false);// set all executing group
			cmdExecutePanel.setSetButtonEnable(false);
			this.setStartResult();
			cmdExecutePanel.setRangeTextFieldEnabled(false);
			cmdEditorPanel.getTextArea().setEnabled(false);
			this.additionStartProcess();
		}

		protected void additionStartProcess() {
		}

		protected void setStartResult() {
			cmdExecutePanel.setTotalResult("");
			cmdExecutePanel.setCurrentResult("");
		}

		protected void setActionButtonStart() {
			cmdExecutePanel.setPauseButtonEnable(true);
			cmdExecutePanel.setStopButtionEnable(true);
			cmdExecutePanel.setGoButtonEnable(false);
		}

		private void setPauseStatus() {
			cmdExecutePanel.setPauseButtonEnable(false);
			cmdExecutePanel.setStopButtionEnable(true);
			cmdExecutePanel.setGoButtonEnable(true);
			cmdExecutePanel.setGoButtonFocus();
		}

	}

	/**
	 * Step runs start without the used-time timer, clear the time text, keep Pause off, and leave
	 * the result labels alone so counts from earlier steps stay visible.
	 */
	private final class SingleStepActionStatus extends ActionStatus {

		private SingleStepActionStatus() {
			super();
		}

		public void start() {
			if (SwingUtilities.isEventDispatchThread()) {
				this.setStartStatus();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setStartStatus();
					}
				});
			}
		}

		protected void setActionButtonStart() {
			cmdExecutePanel.setStopButtionEnable(true);
			cmdExecutePanel.setPauseButtonEnable(false);
			cmdExecutePanel.setGoButtonEnable(false);
			cmdExecutePanel.setUsedTimeText("");
		}

		protected void additionStartProcess() {
			cmdExecutePanel.setStopButtonFocus();
		}

		protected void setStartResult() {
		}

	}

	/**
	 * Runs commands in order from the shared reader, with a wait between commands, stops for pause
	 * and break marks, and a stop check under the lock before and after each wait. The base class
	 * stops at every line with a type 2 mark; subclasses change how it waits or which commands it
	 * reads.
	 */
	private class ExecuteThread extends Thread {
		protected ActionStatus status = new ActionStatus();
		/**
		 * Cleared only by close, or when a wait fails; once false, the loop ends and the finish
		 * dialog is skipped.
		 */
		private volatile boolean isRunning = true;
		private volatile boolean isPause = false;
		private boolean isFirstCmdExcude = true;
		/**
		 * Set by stopRunning; it keeps close, finish, the manual prompt and the log error dialog
		 * quiet.
		 */
		private boolean stopRunnig = false;

		/**
		 * Checks the script again, shows the running view, and resets the counters if the last run
		 * was stopped with the stop button. If the check fails, the worker is dropped and no
		 * thread starts.
		 */
		@Override
		public void start() {
			if (isValidate()) {
				this.status.start();
				if (isStopButtonPressed) {
					successResult = 0;
					failResult = 0;
					isStopButtonPressed = false;
				}
				super.start();
			} else {
				executeThread = null;
			}
		}

		public void setStopRunning(boolean stop) {
			stopRunnig = stop;
		}

		public boolean isStopRunning() {
			return stopRunnig;
		}

		public boolean isTaskRunning() {
			return isRunning;
		}

		public void setBreakPointStatus() {
		}

		/**
		 * Blocks until the editor markers are cleared on the event thread, so no old marker
		 * remains when the first command runs.
		 */
		private void clearInterface() {
			// remove all the markerLabels when execute command.
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						cmdEditorPanel.getKeyListenerImplement().removeAllErrorMarkerLabel();
						cmdEditorPanel.getKeyListenerImplement().setCmdExecutePane(
								cmdExecutePanel);
					}
				});
			} catch (InterruptedException e1) {
				DebugTracer.trace(e1);
			} catch (InvocationTargetException e1) {
				DebugTracer.trace(e1);
			}
		}

		/**
		 * Scrolls to and labels the running line, unless the worker is gone or stopping.
		 */
		private void setLineCMDExcuting(final int lineNumber) {
			if (null == executeThread || executeThread.isStopRunning()) {
				return;
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					cmdEditorPanel.adjustLineInScreen(lineNumber);
					cmdEditorPanel.getKeyListenerImplement().setLineExecutedLabel(lineNumber);
				}
			});
		}

		@Override
		public void run() {
			// Run-wide state is reset here, on the worker thread, before the first command is
			// read.
			exceptionString = null;
			blShowErrorDlg = 1 == cmdExecutePanel.getRunModel();
			this.clearInterface();
			String command = null;

			try {
				long time1 = System.currentTimeMillis();
				// The session id is the start time in whole seconds.
				mmlSessionID = new Date().getTime() / 1000;
				serverIP = applet.getIp();
				port = applet.getPort();
				sid = applet.getSid();
				csrfcode = applet.getCsrfcode();
				while ((null != (command = this.getNextCommand()))) {
					synchronized (lock) {
						if (!isRunning) {
							break;
						}
					}
					final int lineNumber;
					lineNumber = validateCmd.getCurrentLineNumber();
					this.setLineCMDExcuting(lineNumber);
					this.preExecute();
					this.waitForPause();
					this.waitForBreakPoint(lineNumber);
					// Checked again because close may have been called while the thread waited for
					// pause, a break mark or a step.
					synchronized (lock) {
						if (!isRunning) {
							break;
						}
					}

					retValue.clear();
					executeResult.clear();
					executeOneCmd(command, lineNumber);
					this.setGoBtnEnable();
					this.setBreakPointStatus();
					// The report writer sets this when it runs out of space; the flag is cleared
					// and the run ends after this command.
					if (saveCmdResultImp.isStopRunningForNoEnoughSpace()) {
						saveCmdResultImp.setStopRunningForNoEnoughSpace(false);
						break;
					}
				}

				long time2 = System.currentTimeMillis();
				long interval = time2 - time1;
				DebugTracer.trace("interval between mmls is " + " " + interval);
			} catch (Exception exp) {
				exceptionString = exp.toString();
				DebugTracer.trace(exp);
			}
			this.allMMLExecute();
		}

		private void setGoBtnEnable() {
			if (2 == cmdExecutePanel.getExecuteType()) {
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						cmdExecutePanel.setGoButtonEnable(true);
					}
				});
			}
		}

		/**
		 * There is no delay before the first command. After that, every mode except single-step
		 * sleeps the panel interval times one second.
		 */
		private void preExecute() throws InterruptedException {
			if (isFirstCmdExcude) {
				isFirstCmdExcude = false;
			} else {
				if (2 != cmdExecutePanel.getExecuteType()) {
					try {
						Thread.sleep(cmdExecutePanel.getInternalValue() * (long) EXECUTE_INTERVAL);
					} catch (Exception e) {
						DebugTracer.trace(e);
					}
				}
			}
		}

		/**
		 * Only a run that was not closed gets the finish dialog and drops the worker; a closed run
		 * keeps its worker reference. In both cases Go is enabled, the running-line label is
		 * removed, the report file is closed and switched to append, and the save-error dialog is
		 * re-armed.
		 */
		private void allMMLExecute() {
			if (isRunning) {
				// executable commands finished
				finished();
				executeThread = null;
			}
			cmdExecutePanel.setGoButtonEnable(true);
			DebugTracer
					.trace(1, "CmdActionImp", "ExecuteThread run()",
							"cmdExecutePanel.setGoButtonEnable(true).");
			removeLineExecutedLabel();
			// not any command is executing.
			stopSaveResult();
			blPopDlg = true;
		}

		private void removeLineExecutedLabel() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						if (null != cmdEditorPanel && null != cmdEditorPanel.getKeyListenerImplement()) {
							cmdEditorPanel.getKeyListenerImplement().removeLineExecutedLabel();
						}
					} catch (Exception exp) {
						DebugTracer.trace(exp);
					}
				}
			});
		}

		/**
		 * Only flags the pause; the thread stops at its next waitForPause.
		 */
		public void pause() {
			isPause = true;
			status.pause();
		}

		/**
		 * Clears the pause flag and wakes the thread under the lock before restoring the running
		 * view.
		 */
		public void goContinue() {
			synchronized (lock) {
				isPause = false;
				lock.notifyAll();
			}
			status.goContinue();
		}

		/**
		 * Called from Stop, stopRunning and the manual error prompt. Under the lock it clears both
		 * flags, re-arms single-step and wakes any wait. A stopRunning close only resets the
		 * buttons and stops the timer, while a normal close goes through status.stop. It then
		 * calls clear on the reader, notes the stop press, and interrupts the worker so a sleep or
		 * wait ends early.
		 */
		public void close() {
			synchronized (lock) {
				isRunning = false;
				isPause = false;
				firstRunSingleStep = true;
				lock.notifyAll();
				if (isStopRunning()) {
					initializeButtons();
					this.status.stopUsedTimePaintTimer();
				} else {
					this.status.stop();
				}
				cmdExecutePanel.setGoButtonEnable(false);
				DebugTracer.trace(1, "CmdActionImp", "ExecuteThread close()",
						"cmdExecutePanel.setGoButtonEnable(false).");
				try {
					validateCmd.clear();
					isStopButtonPressed = true;
					if (null != executeThread && !executeThread.isInterrupted()) {
						executeThread.interrupt();
					}
				} catch (RuntimeException e) {
					DebugTracer.trace(e);
				}
			}
		}

		protected String getNextCommand() throws IOException {
			return validateCmd.getNextCommand();

		}

		/**
		 * A mark of type 2 on the line shows the paused view and blocks until goContinue or close.
		 */
		protected void waitForBreakPoint(int line) {
			DefaultMarkManager mgr = cmdEditorPanel.getMarkMgr();
			if (mgr.isMarkExist(new MarkInfo(line, (short) 2))) {
				this.status.breakPoint();
				this.doWait();
			}
		}

		protected void waitForPause() {
			if (isPause) {
				this.doWait();
			}
		}

		/**
		 * Waits on the lock until notified; an interrupt or any other exception stops the run.
		 */
		protected void doWait() {
			synchronized (lock) {
				try {
					lock.wait();
				} catch (Exception exp) {
					DebugTracer.trace(exp);
					isRunning = false;
				}
			}
		}

		protected void finished() {
			this.status.finish();
		}

		/**
		 * Shows the reader's validation message with line breaks added and moves the caret to the
		 * reported zero-based error line, if there is one. A script with no valid command is also
		 * refused.
		 */
		protected boolean isValidate() {
			String result = validateCmd.validateCommand();

			if (null != result) {
				result = newLineString(result);
				JOptionPane.showMessageDialog(parentFrame, result, res.getString("moduleNameBatch"),
						JOptionPane.INFORMATION_MESSAGE);
				int errLineNumber = validateCmd.getErrorLineNumber();
				if (-1 != errLineNumber) {
					try {
						int start = cmdEditorPanel.getTextArea().getLineStartOffset(errLineNumber);
						cmdEditorPanel.getTextArea().setCaretPosition(start);
						cmdEditorPanel.repaint();
					} catch (Exception ex) {
						DebugTracer.trace(ex);
					}
				}
				cmdEditorPanel.getTextArea().requestFocus();
				return false;
			} else if (!validateCmd.isHaveValidateCommand()) {
				JOptionPane.showMessageDialog(parentFrame, res.getString("No valid command"),
						res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			return true;
		}

		// breaks the message after a ',' or '&' roughly every 100 characters
		private String newLineString(String result) {
			// The threshold grows by 100 after each break: once more than 100 characters are
			// copied, the next ',' or '&' is followed by a newline, and the next break needs more
			// than 200.
			char[] strArr = result.toCharArray();
			StringBuffer retStr = new StringBuffer();
			int index = 1;
			int length = strArr.length;
			for (int i = 0; i < length; i++) {
				if (retStr.length() > (100 * index)
						&& (strArr[i] == ',' || strArr[i] == '&')) {
					retStr = retStr.append(strArr[i]).append("\n");
					index++;
				} else {
					retStr = retStr.append(strArr[i]);
				}
			}
			return retStr.toString();
		}

		public boolean isIsPause() {
			return isPause;
		}

		public void setPause(boolean pause) {
			this.isPause = pause;
		}
	}

	/**
	 * Runs straight through: break marks are ignored, and only pause and stop halt it.
	 */
	private final class AllExecuteThread extends ExecuteThread {

		private AllExecuteThread() {
			super();
		}

		public void waitForBreakPoint(int line) {
		}

	}

	/**
	 * Runs one command per Go. The first command runs at once, each later one waits on the lock
	 * until Go resumes the thread, and the paused view is posted after each command.
	 */
	private final class SingleStepExecuteThread extends ExecuteThread {

		private SingleStepExecuteThread() {
			super();
		}

		/**
		 * Swaps in the step status before the base start uses it.
		 */
		public void start() {
			this.status = new SingleStepActionStatus();
			super.start();
		}

		public void waitForBreakPoint(int line) {
			if (firstRunSingleStep) {
				firstRunSingleStep = false;
				return;
			}
			super.doWait();
		}

		public void goContinue() {
			super.goContinue();
			this.status.goContinue();
		}

		/**
		 * Skips the paused view once when the manual error prompt has just stopped the run.
		 */
		public void setBreakPointStatus() {
			if (selectedStop) {
				selectedStop = false;
				return;
			}
			this.status.breakPoint();
		}
	}

	/**
	 * Runs the commands whose lines fall in a 1-based, inclusive range, read from the panel when
	 * the thread is built; break marks are ignored.
	 */
	private final class RangeExecuteThread extends ExecuteThread {
		private int fromLine = cmdExecutePanel.getFromLineNumber();
		private int toLine = cmdExecutePanel.getToLineNumber();

		private RangeExecuteThread() {
			super();
		}

		public void waitForBreakPoint(int line) {
		}

		/**
		 * The reader's line number is zero-based, so for a range of 3 to 5 only indexes 2 to 4
		 * pass. The first command past the range ends the run.
		 */
		public String getNextCommand() {
			String command = validateCmd.getNextCommand();
			int line = validateCmd.getCurrentLineNumber();
			if (line + 1 > toLine || line < fromLine - 1) {
				return null;
			} else {
				return command;
			}
		}

		/**
		 * Uses >= so that on the last line of the range (index 4 for a range of 3 to 5) no next
		 * command is reported.
		 */
		public boolean hasNextCommand() {
			int line = validateCmd.getCurrentLineNumber();
			if (line + 1 >= toLine || line < fromLine - 1) {
				return false;
			}
			return validateCmd.hasNextCommand();
		}

		/**
		 * Beyond the base check, a from value of -1 or -2 and a to value of -2 are refused with
		 * prompts, a to value of -1 means the last editor line, and a from value above to is
		 * refused. The reader is then set to the range start, probed for a command and set back,
		 * so the run begins at the range's first line.
		 */
		protected boolean isValidate() {
			if (!super.isValidate()) {
				return false;
			}

			if (-1 == fromLine) {
				JOptionPane.showMessageDialog(parentFrame, res.getString("Range null"),
						res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
				cmdExecutePanel.setFromFocuse();
				return false;
			}

			if (-2 == fromLine) {
				JOptionPane.showMessageDialog(parentFrame, res.getString("Range zero"),
						res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
				cmdExecutePanel.setFromFocuse();
				return false;
			}

			if (-1 == toLine) {
				toLine = cmdEditorPanel.getTextArea().getLineCount();
			}
			if (-2 == toLine) {
				JOptionPane.showMessageDialog(parentFrame, res.getString("Range zero"),
						res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
				cmdExecutePanel.setToFocuse();
				return false;
			}

			if (fromLine > toLine) {
				JOptionPane.showMessageDialog(parentFrame, res.getString("Range error"),
						res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
				cmdExecutePanel.setFromFocuse();
				return false;
			}

			validateCmd.setCurrentLineNumber(fromLine - 1);
			if (null != getNextCommand()) {
				validateCmd.setCurrentLineNumber(fromLine - 1);
				return true;
			} else {
				JOptionPane.showMessageDialog(parentFrame, res.getString("Range have no command"),
						res.getString("moduleNameBatch"), JOptionPane.INFORMATION_MESSAGE);
				cmdExecutePanel.setFromFocuse();
				return false;
			}
		}
	}

	/**
	 * Runs setStopStatus on the event thread, directly or through invokeLater.
	 */
	private void initializeButtons() {
		if (SwingUtilities.isEventDispatchThread()) {
			setStopStatus();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setStopStatus();
				}
			});
		}
	}

	/**
	 * Construction time is traced; the helper is then reused until releaseSyntaxHelper.
	 */
	private void initMmlAnalysisHelper() {
		// Create the helper lazily on first use.
		if (mmlAnalysisHelper == null) {
			long t1 = System.currentTimeMillis();
			mmlAnalysisHelper = new MMLAnalysisCenter(applet);
			long t2 = System.currentTimeMillis();
			DebugTracer.trace("Time to constructing helper is " + (t2 - t1));
		}
	}

	/**
	 * Builds the helper on the first request.
	 */
	public MMLAnalysisCenter getMmlAnalysisHelper() {
		initMmlAnalysisHelper();
		return mmlAnalysisHelper;
	}

	public void setMmlAnalysisHelper(MMLAnalysisCenter mmlAnalysisHelper) {
		this.mmlAnalysisHelper = mmlAnalysisHelper;
	}

	public String getPublicKey() {
		// Only a non-empty key is cached. An empty, null, "Fail" or "Timeout" answer is asked for
		// again on the next call.
		if (publicKey != null && publicKey.length() != 0 && !"Fail".equals(publicKey)
				&& !"Timeout".equals(publicKey)) {
			return publicKey;
		}

		// The key comes from a JavaScript call through the applet and is stored whatever it is.
		String key = applet.evalJS("javaCallBack_getPublicKey()");
		this.publicKey = key;
		return this.publicKey;
	}

	/**
	 * Reads every command and asks the helper for its confirm texts, one row per text. A row holds
	 * a command counter (not the editor line), the command text before the first ';' cut at its
	 * first ':', and the text. A name longer than 20 characters gets a newline after the
	 * twentieth, so a 25-character name shows as 20 plus 5.
	 */
	public List<String[]> getConfirmInfo() {
		int cmdLine = 1;
		List<String[]> confirmInfoDataList = new ArrayList<String[]>();
		String[] confirmInfoDataArr;
		validateCmd.clear();
		String command;
		while (null != (command = validateCmd.getNextCommand())) {
			List<String> confirmInfoList = mmlAnalysisHelper.getConfirmInfo(command);
			for (int i = 0; i < confirmInfoList.size(); i++) {
				confirmInfoDataArr = new String[3];
				confirmInfoDataArr[0] = String.valueOf(cmdLine);
				String[] cmdPartArr = command.substring(0, command.indexOf(";")).split(":");
				String tempStr = cmdPartArr[0];
				if (tempStr.length() > LINE_MAX_CHARACTER) {
					tempStr = tempStr.substring(0, LINE_MAX_CHARACTER).concat("\n")
							.concat(tempStr.substring(LINE_MAX_CHARACTER));
				}
				confirmInfoDataArr[1] = tempStr;
				confirmInfoDataArr[2] = confirmInfoList.get(i);
				confirmInfoDataList.add(confirmInfoDataArr);
			}
			cmdLine++;
		}
		return confirmInfoDataList;
	}

	/**
	 * Shows the confirmation table when at least one row exists and returns it, so the caller can
	 * read whether the user chose to run. Returns null when there is nothing to confirm. Clicking
	 * a row selects that line in the editor.
	 */
	public ConfirmInfoDialog showConfirmInfo() {
		List<String[]> rowData = getConfirmInfo();
		if (null != rowData && rowData.size() > 0) {
			ColumnHeader columnHeaderArr[] = new ColumnHeader[3];
			columnHeaderArr[0] = new ColumnHeader(this.res.getString("lineNo"), BatchCmdConstant.WIDETH_OF_CONFIRM_LINENO);
			columnHeaderArr[1] = new ColumnHeader(this.res.getString("mmlTitle"), BatchCmdConstant.WIDETH_OF_CONFIRM_CMD);
			columnHeaderArr[2] = new ColumnHeader(this.res.getString("confirmInfo"), BatchCmdConstant.WIDETH_OF_CONFIRM_INFO);
			ConfirmInfoDialog confirmInfoDialog = new ConfirmInfoDialog(this.parentFrame, columnHeaderArr);
			confirmInfoDialog.setTitle(res.getString("confirmDialogTitle"));
			confirmInfoDialog.setPreferredSize(new Dimension(BatchCmdConstant.SIZE_OF_CONFIRM_DIALOG, BatchCmdConstant.SIZE_OF_CONFIRM_DIALOG));
			confirmInfoDialog.pack();
			confirmInfoDialog.addData(rowData);
			confirmInfoDialog.addMouseClickedOnLineListener(new IResultDialogMouseListener() {

				@Override
				public void mouseClickedOnTableLine(int line) {
					try {
						int startPos = cmdEditorPanel.getTextArea().getLineStartOffset(line);
						int endPos = cmdEditorPanel.getTextArea().getLineEndOffset(line);
						cmdEditorPanel.getTextArea().setCaretPosition(endPos - 1);
						cmdEditorPanel.getTextArea().moveCaretPosition(startPos);
					} catch (BadLocationException e) {
						DebugTracer.trace(e);
					}
				}
			});
			ScreenToolKit.centerLocateToScreen(confirmInfoDialog);
			ScreenToolKit.refreshLockScreenTimeOut(confirmInfoDialog, this.applet, "javaCallFreshLockTimeOut");
			confirmInfoDialog.setVisible(true);
			return confirmInfoDialog;
		} else {
			return null;
		}
	}

}
