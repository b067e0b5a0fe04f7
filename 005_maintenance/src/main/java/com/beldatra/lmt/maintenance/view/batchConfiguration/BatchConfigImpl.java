/*
 * Runs a batch configuration job from a Swing panel. The user picks a script file, and `.ECF`
 * files are decrypted first. The user then enters the FTP host, user and password and presses
 * activate or pre-activate. A worker thread sends MML commands in order (start, download, execute,
 * upload result, end) through MMLHandler, and reads each outcome from shared fields that the
 * callback sets. During the execute step that thread blocks on progressLock until one of three
 * things wakes it: pushed progress events through handleReportMsg, a one-second timeout timer, or
 * a cancel request. All these paths share currentState, which is the step number minus one, to
 * pick status texts and step-specific handling.
 */
package com.beldatra.lmt.maintenance.view.batchConfiguration;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtJPasswordField;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.TaskInfo;
import com.beldatra.lmt.util.mml.MMLCallBack;
import com.beldatra.lmt.util.mml.MMLHandler;
import com.beldatra.lmt.util.mml.MMLReport;
import com.beldatra.lmt.util.timer.LmtTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * 
 * <p>
 * Title: BatchConfigImpl
 * </p>
 * <p>
 * Description: 批量配置主界面功能实现
 * </p>
 */
@SuppressWarnings("serial")
public class BatchConfigImpl extends BatchConfigPanel {

	/**
	 * Step numbers 1 to 5, in the order doExecute sends them; getMMLCommand switches on these and
	 * the status lists are indexed by step minus one.
	 */
	private static final int STR_CONFIG = 1;
	private static final int DLD_CONFIG = 2;
	private static final int EXEC_CONFIG = 3;
	private static final int ULD_CONFIG = 4;
	private static final int END_CONFIG = 5;

	/**
	 * Created lazily on the first browse click and reused afterwards, so later dialogs reuse the
	 * same chooser object.
	 */
	protected ChooseFilePath savePathChoose = null;
	/**
	 * Directory of the loaded script (the decrypted file for .ECF input); getResultFileName builds
	 * the result path in it, so it must be set by a successful browse before a run.
	 */
	private String resultFilePath = null;

	// 用于标识调用MML命令是否成功。
	private boolean isExecuteSuc = false;
	// 用于标识调用MML命令执行结果的描述。
	private String retMsg = "";
	// 批量配置命令执行时间。
	private int proCmdTime = 0;
	// 执行批量配置命令同步锁。
	private Object progressLock = new Object();
	// 执行批量配置命令时使用的定时器。
	private LmtTimer proCmdTimer = null;
	/**
	 * Task that counts seconds without a progress event during the execute step; replaced by
	 * setATimer each time a progress wait starts.
	 */
	private TimerTask proCmdTask = null;
	/**
	 * Timeout in timer ticks: with EXECUTE_INTERVAL of 1000 ms, the task gives up once proCmdTime
	 * exceeds 120, about 121 seconds after the last event reset it.
	 */
	private static final int PRO_CMD_MAX_TIME = 120;
	private static final int EXECUTE_INTERVAL = 1000;

	// 用于标识当前执行第几步的命令。初始值为-1。
	private int currentState = -1;

	// 用于存放各步骤失败及成功的描述。
	List<String> failedStatus = new ArrayList<String>();
	/**
	 * Replaced in initRes by fixed lists whose order must match STR_CONFIG..END_CONFIG, because
	 * entries are fetched with currentState as the index.
	 */
	List<String> successStatus = new ArrayList<String>();

	// MML命令的下发sessionid。
	private String sid = "";

	// 用于执行当前批量脚本。
	private Thread thread = null;
	// 用于标识是否停止当前脚本的执行。
	private boolean isStop = false;
	// 用于标识当前执行停止命令的结果。
	private boolean isStopSucc = false;

	// 用于标识当前是否是编辑模式。
	private boolean editStatus = false;
	// 用于存放model文件列表。
	private List<File> modelFiles = null;
	// 用户选择的脚本文件（ecf文件则为解密后的文件）。
	private File f = null;
	// 用于标识运行脚本是否在执行。
	protected boolean isRunning = false;
	// 用于标识当前的主动发送命令是否成功。默认成功。
	private boolean isSendSucc = true;
	// 标识当前是否解密文件。
	private boolean isSecretFile = false;

	/**
	 * The resource lists must be filled before any listener can run a step that indexes them.
	 */
	public BatchConfigImpl() {
		super();
		initRes();
		addFtpActionListener();
		addEditActionListener();
		addCmdActionListener();
	}

	/**
	 * 功能：初始化资源。<br>
	 */
	private void initRes() {
		// Index 0 is start, 1 download, 2 execute, 3 upload, 4 end; for example a failure while
		// currentState is 2 reports the third entry.
		failedStatus = Arrays.asList(new String[] {
				res.getString("startFailed"), res.getString("downloadFailed"),
				res.getString("execFailed"), res.getString("uploadFailed"),
				res.getString("endFailed") });
		successStatus = Arrays.asList(new String[] {
				res.getString("startSucc"), res.getString("downloadSucc"),
				res.getString("execSucc"), res.getString("uploadSucc"),
				res.getString("endSucc") });
	}

	/**
	 * 
	 * 功能：设置浏览选择FTP功能。<br>
	 */
	private void addFtpActionListener() {

		/**
		 * 为浏览按钮绑定浏览事件。
		 */
		browseBtn.addActionListener(new ActionListener() {
			// Picks a script and loads it into the panel. The steps are: choose a path, require
			// that it exists, decrypt `.ECF` files with a user-entered key, load the model files,
			// then refresh the panel and remember the path. Each failure shows a prompt and leaves
			// the previous state untouched except f.
			public void actionPerformed(ActionEvent event) {

				if (null == savePathChoose) {
					savePathChoose = new ChooseFilePath(applet, true);
				}

				String filePath = savePathChoose.choosePathAction();

				if (null == filePath) {
					return;
				}
				f = new File(filePath);
				if (!f.exists()) {
					JOptionPane.showMessageDialog(null,
							res.getString("pleaseChooseXml"),
							res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Reset before each load so that a plain file picked after an encrypted one is not
				// treated as encrypted.
				isSecretFile = false;
				if (filePath.toUpperCase().endsWith(".ECF")) {

					DecryptFile df = new DecryptFile(f, res);
					if (df.showSecretPwDialog(BatchConfigImpl.this)) {
						return;
					}
					String secretPw = df.getPassword();
					if (null == secretPw || StringUtils.isEmpty(secretPw)) {
						JOptionPane.showMessageDialog(null,
								res.getString("fillInSecretKey"),
								res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					isSecretFile = true;
					// From here on f points at the decrypted copy, so editing, saving and the
					// result directory all work on that file rather than on the chosen `.ECF`.
					f = df.decryptXmlFile();
					if(!df.isShowMessage()){
						return;
					}
					if (null == f || !f.exists()) {
						JOptionPane.showMessageDialog(null,
								res.getString("decryptFailed"),
								res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
						return;
					}

					filePath = f.getAbsolutePath();
				}

				// Without model files the script cannot be shown, so loading stops before the
				// panel is touched.
				if (null == (modelFiles = getModelFiles())) {
					JOptionPane.showMessageDialog(null,
							res.getString("getModelFileFailed"),
							res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				try {
					initConfigInfo();
					panel.cleanData();
					panel.refreshScriptFile(f, modelFiles, isSecretFile);
					pathTextField.setText(filePath);
					pathTextField.setToolTipText(filePath);
					// Result files are written beside the loaded script.
					resultFilePath = f.getParent();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null, res
							.getString("failedLoadFile")
							+ filePath, res.getString("Prompt"),
							JOptionPane.INFORMATION_MESSAGE);
					DebugTracer.trace(e);
				}
			}
		});

		/**
		 * 为ip输入框绑定事件，失去焦点则进行ip验证。
		 */
		ipTextField.addFocusListener(new FocusListener() {

			// Last non-empty text seen when the field gained focus; an invalid entry on focus
			// loss, including empty text, is rolled back to it.
			String oldValue = "";

			public void focusLost(FocusEvent event) {
				if (!verifyIp()) {
					ipTextField.setText(oldValue);
					ipTextField.setToolTipText(oldValue);
				} else {
					ipTextField.setToolTipText(ipTextField.getText());
				}
			}

			public void focusGained(FocusEvent event) {
				// An empty field on focus gain keeps the previous oldValue, so clearing the field
				// and leaving restores the last valid text.
				if (StringUtils.isNotEmpty(ipTextField.getText())) {
					oldValue = ipTextField.getText();
				}
			}
		});
	}

	/**
	 * 
	 * 功能：获取model文件列表。<br>
	 * 
	 * @return model文件列表。<br>
	 */
	private List<File> getModelFiles() {
		ModelFile modelFile = new ModelFile(applet);
		return modelFile.getModelFiles();
	}

	/**
	 * 
	 * 功能：验证IP是否合法。<br>
	 * 
	 * @return 合法返回true,不合法返回false。<br>
	 */
	private boolean verifyIp() {
		// Each of the four dot-separated groups accepts 0 to 255 with no leading zero: 25[0-5],
		// 2[0-4]x, 1xx, or an optional 1-9 followed by a digit. Because matches() needs the whole
		// text to fit, values like 256, 07 or a trailing space fail.
		StringBuilder regipv4 = new StringBuilder(
				"(25[0-5]|2[0-4][0-9]|1[0-9][0-9]"
						+ "|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]"
						+ "|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]"
						+ "|[1-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|1[0-9][0-9]"
						+ "|[1-9]?[0-9])");
		String ipv4Str = regipv4.toString();

		Pattern pattern = Pattern.compile(ipv4Str);
		return pattern.matcher(ipTextField.getText()).matches();
	}

	/**
	 * 
	 * 功能：设置编辑按钮的监听事件以及保存按钮的监听事件。<br>
	 */
	private void addEditActionListener() {
		/**
		 * 为编辑按钮绑定事件。
		 */
		editBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try {
					// Toggles edit mode locally and pushes the new state to the panel; the next
					// save reads the state back from the panel.
					editStatus = !editStatus;
					panel.setEditStatus(editStatus);
				} catch (Exception exp) {
					DebugTracer.trace(exp);
				}
			}
		});

		/**
		 * 为保存按钮绑定事件。
		 */
		saveBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					panel.saveFile();
					// After saving, the edit flag follows whatever state the panel reports, and
					// the script view is reloaded from f.
					editStatus = panel.isEdit();
					panel.refreshScriptFile(f, modelFiles, isSecretFile);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null,
							res.getString("failedSaveFile"),
							res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
					DebugTracer.trace(ex);
				}
			}
		});
	}

	/**
	 * 
	 * 功能：设置启用及预启用监听事件和取消监听事件。<br>
	 */
	private void addCmdActionListener() {
		// 为启用按钮绑定事件。
		addActiveListener(activeBtn, "active");

		// 为预启用按钮绑定事件。
		addActiveListener(preActiveBtn, "preActive");

		// 取消按钮绑定事件
		addCancelListener();
	}

	/**
	 * 
	 * 功能：添加启用和预启用监听事件。<br>
	 * 
	 * @param btn
	 *            启用或预启用按钮。
	 * @param mode
	 *            标识启用或预启用，即mode=active 或者mode=preActive。
	 */
	private void addActiveListener(JButton btn, final String mode) {
		// Each click starts a new worker thread so that the blocking MML calls and the progress
		// wait stay off the Swing event thread.
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// 通过新线程控制任务的执行。
				thread = new Thread(new Runnable() {
					public void run() {

						try {
							// 首先进行一些基本信息的校验。
							if (!verify()) {
								return;
							}
							// 初始化停止标识。
							isStop = false;
							// Cleared for each run; only the execute step can set it to false, and
							// it decides whether a failed execute still continues to the upload
							// step.
							isSendSucc = true;
							// 当前启用命令执行时，按钮不能再次被点击。
							setButtonEnabled(false);
							// 任务执行前先进行初始化操作。
							initConfigInfo();
							// 执行批量配置命令。
							doExecute(mode);
						} catch (Exception e) {
							dealwithException(e);
						} finally {
							// Resetting to -1 makes setCanelBtnEnabled disable cancel (step 0 is
							// neither start nor download), and the buttons are re-enabled whatever
							// the outcome.
							currentState = -1;
							setCanelBtnEnabled();
							setButtonEnabled(true);
						}
					}
				});
				thread.start();
			}
		});
	}

	/**
	 * 功能：配置信息初始化。<br>
	 */
	private void initConfigInfo() {
		progress.setValue(0);
		progress.setStringPainted(true);
		progress.setString("");
	}

	/**
	 * 功能：进行基本信息校验。<br>
	 * 
	 * @return 合法返回true,不合法返回false。<br>
	 */
	private boolean verify() {
		// A run needs a loaded script path plus a non-empty FTP user, host and password, because
		// these go straight into the download and upload commands.
		if (StringUtils.isEmpty(pathTextField.getText())) {
			JOptionPane.showMessageDialog(null, res.getString("noXmlFile"),
					res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		if (StringUtils.isEmpty(userTextField.getText())
				|| StringUtils.isEmpty(ipTextField.getText())
				|| StringUtils.isEmpty(getPassword(pwTextField))) {
			JOptionPane.showMessageDialog(null, res
					.getString("incorrectFtpInfo"), res.getString("Prompt"),
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * 功能：处理执行异常。<br>
	 * 
	 * @param e
	 *            执行过程中出现的异常。
	 */
	private void dealwithException(Exception e) {
		JOptionPane.showMessageDialog(null, res.getString("stopBecauseError"),
				res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
		DebugTracer.trace(e);
	}

	/**
	 * 
	 * 功能：增加取消命令事件监听。<br>
	 */
	private void addCancelListener() {
		/**
		 * 为取消按钮添加事件。
		 */
		canelBtn.addActionListener(new ActionListener() {
			// Sends a cancel for the session id of the current run. isStop is set only when the
			// device accepts the cancel; the timer and the execute callback poll it.
			public void actionPerformed(ActionEvent event) {
				// 若不存在sid值，则直接返回。
				if (StringUtils.isEmpty(sid)) {
					return;
				}

				// 生成取消命令。
				String cancelMML = "CNL BATCHFILESN:SID=" + sid + ";";
				try {
					if (!executeCanelCmd(cancelMML)) {
						isStop = false;
						JOptionPane.showMessageDialog(null, res
								.getString("stopFailed"),
								res.getString("Prompt"),
								JOptionPane.INFORMATION_MESSAGE);
					} else {
						isStop = true;
					}
				} catch (Exception e) {
					DebugTracer.trace(e);
				}
			}
		});
	}

	/**
	 * 功能：执行取消命令并获取执行结果。<br>
	 * 
	 * @param cmd
	 *            MML命令。
	 * @return 执行结果，true是成功，false是失败。
	 */
	private boolean executeCanelCmd(String cmd) {
		// Uses its own callback so that cancel results go into isStopSucc and do not overwrite
		// isExecuteSuc or retMsg of the running step.
		MMLHandler mmlHandler = new MMLHandler(applet.isHttps(), applet.getIp(), applet.getPort(), applet.getSid(),
				cmd);

		mmlHandler.setCallBack(new MMLCallBack() {
			public void callBack(int errorCode, MMLReport report,
					String errorMessage) {
				// Error codes 0 and 1 both go on to check the report. Anything else counts as a
				// failed cancel, as does a missing report or missing report strings.
				if (0 != errorCode && 1 != errorCode) {
					isStopSucc = false;
					return;
				} else {
					long retCode = -1;
					if (report == null) {
						DebugTracer.trace(1,
								"BatchConfigImpl", "executeMMLCmd()",
								"report is null.");
						isStopSucc = false;
						return;
					}

					retCode = report.getRetCode();

					if (null == report.getRptStrs()) {
						isStopSucc = false;
						return;
					}

					// Return code 0 or 99999 is accepted as success, which is the same rule that
					// executeMMLCmd uses.
					isStopSucc = (0L == retCode || 99999L == retCode);
				}
			}
		});
		mmlHandler.execMML();
		// Returns isStopSucc as it stands once execMML returns, and the callback above is the only
		// writer in this method.
		return isStopSucc;
	}

	/**
	 * 功能：执行启用或预启用命令。<br>
	 * 
	 * @param mode
	 *            标识启用或预启用，即mode=active 或者mode=preActive。
	 */
	private void doExecute(String mode) {
		// One timestamp drives both the result file name and the session id. The id is minutes
		// since midnight, so at 14:35 it is 14*60+35 = 875.
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String resultFile = getResultFileName(mode, c);
		sid = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + "";
		String fileType = mode.equals("active") ? "ACTIVATE_RESULT"
				: "PREACTIVATE_RESULT";

		// 按顺序执行MML命令。
		for (int step = STR_CONFIG; step <= ULD_CONFIG; step++) {

			// 根据当前执行的步骤修改当前状态。
			currentState = step - 1;
			// Updated before each command so that cancel is offered only while the start or
			// download step is running.
			setCanelBtnEnabled();
			String mml = getMMLCommand(mode, step, date, sid, resultFile,
					fileType);
			if (!executeMMLCmd(mml, false)) {
				// On the execute step the text is prefixed with the current percentage. On the
				// upload step the previous bar text, which is the execute outcome, is kept in
				// front, joined by "  ;  ".
				String info = (EXEC_CONFIG == currentState + 1) ? progress
						.getValue()
						+ "%  :  " + retMsg : retMsg;
				info = (ULD_CONFIG == currentState + 1) ? progress.getString()
						+ "  ;  " + info : info;
				updateProgress(progress.getValue(), info);
				JOptionPane.showMessageDialog(null, retMsg, res
						.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
				// 执行批量配置命令超时，则直接返回。
				if (retMsg.equals(res.getString("execTimeout"))) {
					// After a timeout the run stops here and the end command is not sent; the
					// thread's finally block still resets the buttons.
					return;
				}
				// 批量配置命令下发成功但执行失败时，仍然继续上传结果文件。
				if (EXEC_CONFIG == currentState + 1 && isSendSucc) {
					// The command was accepted but the job failed or was stopped during progress,
					// so the loop goes on to upload the result file before ending.
					continue;
				}
				break;
			} else {
				String info = (EXEC_CONFIG == currentState + 1) ? progress
						.getValue()
						+ "%  :  "
						+ successStatus.get(currentState) : successStatus
						.get(currentState);
				info = (ULD_CONFIG == currentState + 1) ? progress.getString()
						+ "  ;  " + info : info;
				updateProgress(progress.getValue(), info);
			}
		}

		// 执行完命令后，或执行代码终止后，若开始批量配置执行成功，则调用结束命令。
		if (currentState != 0) {
			// currentState is 0 only when the start command failed, so every run that got past
			// start, or broke out later, sends the end command and then shows the result.
			endBatchConfig(mode, date, resultFile, fileType);
			showResultFile(resultFile);
		}
	}

	/**
	 * 功能：展示结果文件。<br>
	 * 
	 * @param resultFile
	 *            结果文件名。
	 */
	private void showResultFile(String resultFile) {
		// 用户手动停止批量配置任务时，不展示结果文件。
		if (isStop) {
			return;
		}

		try {
			File rptFile = new File(resultFile);
			if (null != rptFile && rptFile.exists()) {
				panel.refreshResultFile(rptFile);
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					res.getString("failedShowResultFile"),
					res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
			DebugTracer.trace(e);
		}
	}

	/**
	 * 功能：结束批量配置调用。<br>
	 * 
	 * @param mode
	 *            标识启用或预启用，即mode=active 或者mode=preActive。
	 */
	private void endBatchConfig(String mode, Date date, String resultFile,
			String fileType) {
		currentState = END_CONFIG - 1;
		String mml = getMMLCommand(mode, END_CONFIG, date, sid, resultFile,
				fileType);
		if (!executeMMLCmd(mml, false)) {
			JOptionPane.showMessageDialog(null, retMsg,
					res.getString("Prompt"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * 功能：判断取消按钮是否可编辑。<br>
	 */
	private void setCanelBtnEnabled() {
		// Enabled when the step is start or download (currentState 0 or 1) and disabled otherwise,
		// including the idle value -1.
		canelBtn
				.setEnabled((STR_CONFIG == currentState + 1 || DLD_CONFIG == currentState + 1) ? true
						: false);
	}

	/**
	 * 功能：获取批量配置结果文件名，包含后缀。<br>
	 * 
	 * @param mode
	 *            标识启用或预启用，即mode=active 或者mode=preActive。
	 * @param c
	 *            用于获取时间。
	 * @return 返回结果文件名。<br>
	 */
	private String getResultFileName(String mode, Calendar c) {
		String fileType = ".xml";
		// Adds a separator only when the directory lacks one. Timestamp fields are appended
		// without zero padding, so hour 9, minute 5, second 7 become "957".
		String separator = resultFilePath.endsWith(File.separator) ? ""
				: File.separator;
		String resultFile = null;
		if (mode.equals("active")) {
			resultFile = resultFilePath + separator + "act_result_"
					+ (c.get(Calendar.YEAR)) + (c.get(Calendar.MONTH) + 1)
					+ (c.get(Calendar.DATE)) + (c.get(Calendar.HOUR_OF_DAY))
					+ (c.get(Calendar.MINUTE)) + (c.get(Calendar.SECOND))
					+ fileType;
		} else {
			resultFile = resultFilePath + separator + "pra_result_"
					+ (c.get(Calendar.YEAR)) + (c.get(Calendar.MONTH) + 1)
					+ (c.get(Calendar.DATE)) + (c.get(Calendar.HOUR_OF_DAY))
					+ (c.get(Calendar.MINUTE)) + (c.get(Calendar.SECOND))
					+ fileType;
		}
		return resultFile;
	}

	/**
	 * 功能：更新进度条信息。<br>
	 * 
	 * @param value
	 *            当前进度百分比。
	 * @param status
	 *            进度条状态。
	 */
	private void updateProgress(int value, String status) {
		// Sets the bar value and shows the same status as text and tooltip, so long messages can
		// still be read in full.
		progress.setValue(value);
		progress.setString(status);
		progress.setToolTipText(status);
	}

	/**
	 * 功能：执行MML命令并获取执行结果。<br>
	 * 
	 * @param cmd
	 *            MML命令。
	 * @param isGetReport
	 *            （保留字段）
	 * @return 执行结果，true是成功，false是失败。
	 */
	private boolean executeMMLCmd(String cmd, boolean isGetReport) {
		// Builds the command for the applet's connection; the callback writes isExecuteSuc and
		// retMsg, which the caller then reads through this method's return value.
		MMLHandler mmlHandler = new MMLHandler(applet.isHttps(), applet.getIp(), applet.getPort(), applet.getSid(),
				cmd);

		mmlHandler.setCallBack(new MMLCallBack() {
			public void callBack(int errorCode, MMLReport report,
					String errorMessage) {
				// Transport error codes other than 0 and 1 fail the step with the fixed failure
				// text for the current step.
				if (0 != errorCode && 1 != errorCode) {
					isExecuteSuc = false;
					retMsg = failedStatus.get(currentState);
				} else {
					long retCode = -1;
					if (report == null) {
						DebugTracer.trace(1,
								"BatchConfigImpl", "executeMMLCmd()",
								"report is null.");
						isExecuteSuc = false;
						retMsg = failedStatus.get(currentState);
						return;
					}

					retCode = report.getRetCode();

					if (null == report.getRptStrs()) {
						isExecuteSuc = false;
						retMsg = failedStatus.get(currentState);
						return;
					}

					// Device return code 0 or 99999 means success, and any other value is an
					// error. The device's own message then replaces retMsg in both cases.
					boolean isWrong = (0L != retCode && 99999L != retCode);
					isExecuteSuc = !isWrong;
					retMsg = report.getRetMsg();

					// 当执行批量配置命令时，需要处理sessionid等事件的订阅。
					if (EXEC_CONFIG == currentState + 1) {
						// A stop requested before the execute step finishes turns a successful
						// reply into a reported stop and skips the progress wait.
						if (isStop) {
							isExecuteSuc = false;
							retMsg = res.getString("stopSucceed");
							return;
						}

						// Records whether the execute command itself was accepted, separately from
						// its later progress result.
						isSendSucc = isExecuteSuc;
					}
					recordProCmdInfo(isWrong, report.getSessionID(), report
							.getRptCmd());
				}
			}
		});
		mmlHandler.execMML();
		// Returns isExecuteSuc once execMML returns; for the execute step it has by then been
		// updated by the progress wait that recordProCmdInfo starts from the callback.
		return isExecuteSuc;
	}

	/**
	 * 功能：订阅批量配置进度上报命令信息。<br>
	 * 
	 * @param isWrong
	 *            当前命令执行是否成功。
	 * @param sessionID
	 *            执行批量配置命令的sessionID。
	 * @param cmd
	 *            执行的MML命令。
	 */
	private void recordProCmdInfo(boolean isWrong, String sessionID, String cmd) {
		// Waiting happens only for an accepted command that returned a session id; otherwise the
		// result already set stands.
		if (isWrong || "".equals(sessionID)) {
			return;
		}

		// Subscribes to progress events for the session, starts the timeout timer and blocks until
		// handleReportMsg or the timer calls notifyAll. The unsubscribe in finally runs on every
		// exit, including an interrupt.
		synchronized (progressLock) {
			try {

				// 在指定时间段内等待批量配置进度上报。
				proCmdTime = 0;
				// 订阅进度上报的event事件。
				LmtUtil.evalJS(applet, "subscribeProgressCmdInfo(\""
						+ sessionID + "\")");
				setATimer();
				progressLock.wait();
			} catch (Exception exp) {
				isExecuteSuc = false;
				retMsg = failedStatus.get(currentState);
				DebugTracer.trace(exp);
			} finally {
				LmtUtil.evalJS(applet, "disubscribeProgressCmdInfo(\""
						+ sessionID + "\")");
			}
		}
	}

	/**
	 * 功能：设置批量配置命令两分钟的超时定时器。<br>
	 */
	private void setATimer() {
		proCmdTimer = LmtTimer.getLmtTimer();
		proCmdTask = new TimerTask() {
			// Runs every second under progressLock. It fails the step with a timeout once the
			// counter passes the limit, or reports a stop when isStop is set, and in both cases
			// cancels itself and wakes the waiter.
			public void run() {
				synchronized (progressLock) {
					proCmdTime++;
					if (proCmdTime > PRO_CMD_MAX_TIME) {
						isExecuteSuc = false;
						retMsg = res.getString("execTimeout");
						proCmdTask.cancel();
						progressLock.notifyAll();
					}

					if (isStop) {
						isExecuteSuc = false;
						retMsg = res.getString("stopSucceed");
						proCmdTask.cancel();
						progressLock.notifyAll();
						return;
					}
				}
			}
		};
		// The first tick comes one interval after scheduling, then one follows every interval.
		proCmdTimer.scheduleAtFixedRate(proCmdTask, EXECUTE_INTERVAL,
				EXECUTE_INTERVAL);
	}

	/**
	 * 功能：处理event事件信息。<br>
	 * 
	 * @param msgInfo
	 *            推送的event事件信息。<br>
	 */
	public void handleReportMsg(String msgInfo) {
		try {

			// Parses the pushed event text; a parse failure only marks the current step failed and
			// does not wake the waiting thread.
			TaskInfo taskInfo = new TaskInfo(msgInfo);
			handleReportMsg(taskInfo.getInfoExplained(), taskInfo.getStatus(),
					taskInfo.getProgress());
		} catch (Exception e) {
			isExecuteSuc = false;
			retMsg = failedStatus.get(currentState);
			DebugTracer.trace(e);
		}
	}

	/**
	 * 
	 * 功能：解析event事件信息。<br>
	 * 
	 * @param report
	 *            进度上报描述。
	 * @param status
	 *            进度上报状态。
	 * @param pro
	 *            进度百分比。
	 */
	private void handleReportMsg(String report, String status, String pro) {
		synchronized (progressLock) {
			// Each event resets the silence counter, so the timeout measures the time since the
			// last event rather than the total run time.
			proCmdTime = 0;

			if (TaskInfo.STATUS_PPROGRESSING.equals(status)
					|| TaskInfo.STATUS_START.equals(status)) {
				// 此处具体的执行进度才是有作用的，需要在进度条上显示。
				if ((EXEC_CONFIG == currentState + 1) && !"".equals(pro)) {
					// Progress such as "45%" becomes 45 and is shown only during the execute step;
					// in-progress and start events never wake the waiter.
					int value = Integer.parseInt(pro.replace("%", ""));
					updateProgress(value, value + "%  :  "
							+ res.getString("execBatchCmd"));
				}
				return;
			} else if (TaskInfo.STATUS_SUCCESS.equals(status)
					|| TaskInfo.STATUS_PARTLYREALIZED.equals(status)) {
				// Success and partly-realized both count as success; on the execute step the bar
				// jumps to 100.
				isExecuteSuc = true;
				if (EXEC_CONFIG == currentState + 1) {
					updateProgress(100, successStatus.get(currentState));
				}

			} else {
				// Any other status fails the step and uses the event's description as the message
				// shown to the user.
				isExecuteSuc = false;
				retMsg = report;
			}
			// Wakes the thread waiting in recordProCmdInfo and stops the timer task, so no late
			// tick can overwrite the result.
			progressLock.notifyAll();
			proCmdTimer.stopTask(proCmdTask);
			proCmdTask.cancel();
		}
	}

	/*
	 * 创建MML命令。
	 */
	private String getMMLCommand(String mode, int step, Date date, String sid,
			String resultFile, String fileType) {
		// Builds the command text for a step. For example, step 1 with session id 875 gives "STR
		// BATCHFILESN:SID=875, LCK=ENABLE;". An unknown step yields an empty string.
		String mml = "";
		switch (step) {
		case STR_CONFIG:
			mml = "STR BATCHFILESN:SID=" + sid + ", LCK=ENABLE;";
			break;
		case DLD_CONFIG:
			mml = "DLD BATCHFILE:SID=" + sid + ",SRCF=\""
					+ pathTextField.getText() + "\"," + "IP=\""
					+ ipTextField.getText() + "\",USR=\""
					+ userTextField.getText() + "\",PWD=\""
					+ getPassword(pwTextField) + "\";";
			break;
		case EXEC_CONFIG:
			// Activate and pre-activate differ only in the verb; both use CF=BREAK_ON_FAILURE and
			// RM=DISABLE.
			if (mode.equals("active")) {
				mml = "ACT BATCHFILE:SID=" + sid + ","
						+ "CF=BREAK_ON_FAILURE,RM=DISABLE;";
			} else {
				mml = "PRA BATCHFILE:SID=" + sid + ","
						+ "CF=BREAK_ON_FAILURE,RM=DISABLE;";
			}
			break;
		case ULD_CONFIG:
			mml = "ULD BATCHFILERST:SID=" + sid + ",DSTF=\"" + resultFile
					+ "\"," + "IP=\"" + ipTextField.getText() + "\",USR=\""
					+ userTextField.getText() + "\",PWD=\""
					+ getPassword(pwTextField) + "\",FT=" + fileType + ";";
			break;
		case END_CONFIG:
			mml = "END BATCHFILESN:SID=" + sid + ";";
			break;
		default:
			break;
		}
		return mml;
	}

	/*
	 * 获取密码字符串。
	 */
	private String getPassword(LmtJPasswordField pw) {
		// Joins the field's characters into a String because the MML text needs plain text.
		String pwd = "";
		char[] pwdChar = pw.getPassword();
		for (char c : pwdChar) {
			pwd += c;
		}
		return pwd;
	}

	/*
	 * 设置任务执行时的按钮可操作性。
	 */
	private void setButtonEnabled(boolean enabled) {
		browseBtn.setEnabled(enabled);
		preActiveBtn.setEnabled(enabled);
		activeBtn.setEnabled(enabled);
		editBtn.setEnabled(enabled);
		saveBtn.setEnabled(enabled);
		// isRunning is true exactly while the buttons are disabled, that is from the start of a
		// run until the worker's finally block.
		isRunning = !enabled;
	}
}
