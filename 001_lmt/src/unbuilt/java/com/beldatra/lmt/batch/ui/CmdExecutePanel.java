/*
 * Builds the control panel for running a command file, with file buttons, run controls, four
 * mutually exclusive execution modes, an optional line range, an error-prompt checkbox and the
 * current file name, and forwards result and elapsed-time text to a shared CmdStatusPanel. The
 * constructor first sets timestamped log and report paths, then builds the widgets, and only then
 * creates the CmdActionImp that receives this panel. Other code reads the user's choices back as
 * small integer codes through getExecuteType, getFromLineNumber, getToLineNumber and getRunModel,
 * and it controls which buttons are enabled through the set...Enable methods. File-path state
 * lives in plain fields that setSelectFileName, initSavePath and the setters update.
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

public class CmdExecutePanel extends JPanel
{
	private static final long serialVersionUID = -7411134792105741847L;

	/**
	 * Prefix of the failed-command log name that initSavePath builds; generateTimeStampFilePath
	 * gives the full form.
	 */
	private static final String PREFIX_FAILED_FILE_NAME = "failResult_";
	
	/**
	 * Prefix of the report file name that initSavePath builds.
	 */
	private static final String PREFIX_RESULT_FILE_NAME = "BatchMML_Result_";
	
	private ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");
	
	private JButton newFileButton = new JButton();
    
    private JButton openFileButton = new JButton();
    
    private JButton saveFileButton = new JButton();
    
    private JButton goButton = new JButton();
    
    private JButton pauseButton = new JButton();
    
    private JButton stopButton = new JButton();
    
    private JButton settingButton = new JButton();
    
    private JButton syntaxanalyzeButton = new JButton();
    
    private JRadioButton extAllRadioBtn = new JRadioButton(res.getString("Execute All"));
    
    private JRadioButton extStepRadioBtn = new JRadioButton(res.getString("Execute Step by Step"));
    
    private JRadioButton extBreakRadioBtn = new JRadioButton(res.getString("Execute with Break Point"));
    
    private JRadioButton extRangeRadioBtn = new JRadioButton(res.getString("Execute Range"));
    
    /**
     * Hold the first and last line of the range; they are enabled only while the range radio
     * button is selected, and initButtonStatus gives them an IntegerDocument.
     */
    private JTextField fmLineField = new JTextField();
    
    private JTextField toLineField = new JTextField();
    
    private JCheckBox errorPromotChkbox = new JCheckBox();
    
    /**
     * Full path of the opened file; null until a file is selected, or after setSelectFileName
     * receives a name with no separator past index 0.
     */
    private String strCurentOpenFilePath = null;
    
    /**
     * Stays 0 until setIntervals is called; getIntervals and getInternalValue both return it.
     */
    private int intervals = 0;
    
    private boolean blSaveFailCmd = true;
    
    private String strLogFileName = null;
    
    private boolean blSaveSuccessReport = false;
    
    private boolean blSaveFailReport = true;
    
    private String strReportFileName = null;
    
    /**
     * Null means getTitileFileName falls back to the untitled name.
     */
    private String strTitleFileName = null;
    
    private JLabel currentFileLabel = new JLabel();
    
    private JLabel currentFileName = new JLabel();
    
    /**
     * Shared status strip; the result and time methods below delegate to it, so it must be
     * non-null before any of them is called.
     */
    private CmdStatusPanel cmdStatusPanel = null;
    
    private CmdActionImp cmdActionImp = null;
    
    public CmdExecutePanel(Frame pFrame, CmdStatusPanel csPanel, CmdEditorPanel cePanel, BatchMMLApplet batchApplet)
    {
        cmdStatusPanel = csPanel;
        
        // These getters read the fields' own initial values (true, false, true), so the three
        // flags keep those defaults here.
        blSaveFailCmd = isSaveFailCmd();
        blSaveSuccessReport = isSaveSuccessReport();
        blSaveFailReport = isSaveFailReport();
        
        // Runs before initEntity, so the log and report names exist even if building the widgets
        // fails.
        initSavePath();
        
        try
        {
            initEntity();
            
            // Created last and given this panel. If initEntity or this constructor throws, the
            // exception is only traced and cmdActionImp stays null, while setDefaultValue and
            // setReportSavePath call it.
            cmdActionImp = new CmdActionImp(pFrame, cePanel, this, batchApplet);
        }
        catch (Exception exp)
        {
            DebugTracer.trace(exp);
        }
    }
    
    public CmdActionImp getCmdActionImp()
    {
        return cmdActionImp;
    }
    
    public void setCmdActionImp(CmdActionImp cmdActionImp)
    {
        this.cmdActionImp = cmdActionImp;
    }
    
    private void initEntity()
    {
        newFileButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
        openFileButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
        saveFileButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
        goButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
        pauseButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
        stopButton.setPreferredSize(PanelBuilder.BUTTON_SIZE);
        settingButton.setPreferredSize(PanelBuilder.MID_BUTTON_SIZE);
        syntaxanalyzeButton.setPreferredSize(PanelBuilder.LONG_BUTTON_SIZE);
        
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
        currentFileName.setText(getDefaultNewFileName());
        
        // The group makes the four radio buttons mutually exclusive, and getExecuteType depends on
        // that when it checks them in order.
        ButtonGroup executeGroup = new ButtonGroup();
        executeGroup.add(extAllRadioBtn);
        executeGroup.add(extStepRadioBtn);
        executeGroup.add(extBreakRadioBtn);
        executeGroup.add(extRangeRadioBtn);
        
        PanelBuilder panelBuilder = new PanelBuilder();
        panelBuilder.setGap(10, 10, new Insets(0, 2, 0, 2));
        panelBuilder.add(newFileButton);
        panelBuilder.add(openFileButton);
        panelBuilder.add(saveFileButton);
        
        // 左ボタン部の形成
        panelBuilder.addlnHGlue();
        JPanel leftButtonPanel = panelBuilder.doLayout();
        
        // 右ボタン部の形成
        panelBuilder.add(goButton);
        panelBuilder.add(pauseButton);
        panelBuilder.add(stopButton);
        panelBuilder.add(settingButton);
        panelBuilder.addln(syntaxanalyzeButton);
        JPanel rightButtonPanel = panelBuilder.doLayout();
        
        // エラーメッセージチェックボタンと現在ファイル名の設定部
        panelBuilder.add(errorPromotChkbox);
        panelBuilder.addHGlue();
        panelBuilder.add(currentFileLabel);
        panelBuilder.addln(currentFileName);
        panelBuilder.setGap(new Insets(0, 10, 0, 0));
        JPanel errorPromptPanel = panelBuilder.doLayout();
        
        // 実行方法部の形成
        panelBuilder.setGap(5, 10);
        
        // 実行方法ボタンの形成
        panelBuilder.add(extAllRadioBtn);
        panelBuilder.add(extStepRadioBtn);
        panelBuilder.add(extBreakRadioBtn);
        // 実行範囲ボタンの形成
        panelBuilder.add(extRangeRadioBtn);
        panelBuilder.add(res.getString("From"));
        
        // 実行範囲テキストボックスの形成
        fmLineField.setPreferredSize(PanelBuilder.TEXTFIELD_SIZE);
        toLineField.setPreferredSize(PanelBuilder.TEXTFIELD_SIZE);
        panelBuilder.add(fmLineField);
        // 実行範囲ラベルの形成
        panelBuilder.add(res.getString("To"));
        // 実行範囲テキストボックスの追加
        panelBuilder.add(toLineField);
        
        panelBuilder.addlnHGlue();
        JPanel modePanel = panelBuilder.doLayout();
        // The mode row is added as a full row of the next panel with the error-prompt row below
        // it, and the two become executeModePanel.
        panelBuilder.addln(modePanel, true);
        panelBuilder.addln(errorPromptPanel);
        
        panelBuilder.setGap(new Insets(0, 0, 0, 0));
        JPanel executeModePanel =
            panelBuilder
                .doLayout();
        executeModePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), res
            .getString("Excute Type Title")));
        
        // ボタンの設定処理
        initButtonStatus();
        
        panelBuilder.add(leftButtonPanel, true);
        panelBuilder.addHGlue();
        panelBuilder.addln(rightButtonPanel, true);
        JPanel buttonPanel = panelBuilder.doLayout();
        panelBuilder.addln(buttonPanel, true);
        panelBuilder.addln(executeModePanel, true);
        
        // グリッドレイアウトの制約の取得
        GridBagConstraints constr = panelBuilder.getConstraints(executeModePanel);
        // 縦方向の余白を受け取り、横に広げる
        constr.weighty = 1.0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        
        JPanel contentPanel = panelBuilder.doLayout();
        // パネルのレイアウトのBottomInsetを0にする
        panelBuilder.setGap(new Insets(10, 10, 0, 10));
        // 自分のパネルに乗せる
        panelBuilder.addln(contentPanel, true);
        
        // 下部に縦方向の余白を入れる
        panelBuilder.addlnVGlue();
        // 画面に乗せる
        panelBuilder.doLayout(this);
    }
    
    /**
     * ボタンの状態のセット処理
     * 
     */
    private void initButtonStatus()
    {
        // ボタンの状態の設定処理
        setStopButtionEnable(false);
        setPauseButtonEnable(false);
        
        // 実行範囲の状態Listenerの設定処理
        extAllRadioBtn.setSelected(true);
        // extAllRadioBtn is selected before the listener is attached, so that first selection
        // never reaches StatusChangeListener.
        extRangeRadioBtn.addChangeListener(new StatusChangeListener());
        // テキストボックスにの入力をチェックするdocument処理
        fmLineField.setDocument(new IntegerDocument(1, Integer.MAX_VALUE));
        toLineField.setDocument(new IntegerDocument(1, Integer.MAX_VALUE));
        
        // The range fields start disabled to match the preselected execute-all mode.
        setRangeTextFieldEnabled(false);
        errorPromotChkbox.setEnabled(true);
        errorPromotChkbox.setSelected(true);
    }
    
    /**
     * 実行範囲ボタンが選択された時のテキストボックスの動的入力状態の設定処理
     * 
     */
    private final class StatusChangeListener implements ChangeListener
    {
        /**
         * ChangeListener fires on any change to the button model, such as rollover, arm or press,
         * and not only on selection. While the range button is unselected, each such event
         * disables both fields and clears their text. While it is selected, each event enables
         * them and moves focus to the from field.
         */
        public void stateChanged(ChangeEvent e)
        {
            if (isRangeRadioButtonSelected())
            {
                setRangeTextFieldEnabled(true);
                fmLineField.requestFocus();
            }
            else
            {
                setRangeTextFieldEnabled(false);
                toLineField.setText("");
                fmLineField.setText("");
            }
        }
    }
    
    public void setErrorPromotChkboxEnable(boolean isEnable)
    {
        errorPromotChkbox.setEnabled(isEnable);
    }
    
    /**
     * Switches all four mode buttons together; the range fields are handled separately by
     * setRangeTextFieldEnabled.
     */
    public void setExecuteTypeGroupEnable(boolean isEnable)
    {
        extAllRadioBtn.setEnabled(isEnable);
        extStepRadioBtn.setEnabled(isEnable);
        extBreakRadioBtn.setEnabled(isEnable);
        extRangeRadioBtn.setEnabled(isEnable);
    }
    
    public void setStopButtionEnable(boolean isEnable)
    {
        stopButton.setEnabled(isEnable);
    }
    
    public void setPauseButtonEnable(boolean isEnable)
    {
        pauseButton.setEnabled(isEnable);
    }
    
    /**
     * The syntax-analyze button is always enabled or disabled together with Go.
     */
    public void setGoButtonEnable(boolean isEnable)
    {
        goButton.setEnabled(isEnable);
        syntaxanalyzeButton.setEnabled(isEnable);
    }
    
    public void setSetButtonEnable(boolean isEnable)
    {
        settingButton.setEnabled(isEnable);
    }
    
    public void setSetButtonFocused()
    {
        settingButton.requestFocus();
    }

    public void setStopButtonFocus()
    {
        stopButton.requestFocus();
    }

    public void setGoButtonFocus()
    {
        goButton.requestFocus();
    }

    public void setNewFileButtonEnable(boolean isEnable)
    {
        newFileButton.setEnabled(isEnable);
    }
    
    public void setOpenFileButtonEnable(boolean isEnable)
    {
        openFileButton.setEnabled(isEnable);
    }
    
    public void setSaveFileButtonEnabled(boolean enabled)
    {
        saveFileButton.setEnabled(enabled);
    }

    public void setRangeTextFieldEnabled(boolean isEnable)
    {
        fmLineField.setEnabled(isEnable);
        toLineField.setEnabled(isEnable);
    }
    
    public boolean isRangeRadioButtonSelected()
    {
        return extRangeRadioBtn.isSelected();
    }
    
    /**
     * Maps the selected mode to 1 for all, 2 for step, 3 for break point and 4 for range. The
     * value 4 is also returned if none is selected, though the group starts with execute-all
     * selected.
     */
    public int getExecuteType()
    {
        if (extAllRadioBtn.isSelected())
        {
            return 1;
        }
        else if (extStepRadioBtn.isSelected())
        {
            return 2;
        }
        else if (extBreakRadioBtn.isSelected())
        {
            return 3;
        }
        else
        {
            return 4;
        }
    }
    
    /**
     * Selecting all the text lets the next keystrokes replace the current value.
     */
    public void setFromFocuse()
    {
        fmLineField.requestFocus();
        fmLineField.selectAll();
    }
    
    public void setToFocuse()
    {
        toLineField.requestFocus();
        toLineField.selectAll();
    }
    
    /**
     * Returns -1 for blank text, -2 for zero and otherwise the parsed value: "" and "  " give -1,
     * "0" gives -2, "12" gives 12. Integer.valueOf parses the untrimmed text, so anything it
     * cannot parse, such as " 12", throws NumberFormatException.
     */
    public int getFromLineNumber()
    {
        String from = fmLineField.getText();
        if ("".equals(from.trim()))
        {
            return -1;// 空
        }
        
        if (0 == Integer.valueOf(from).intValue())
        {
            return -2;// Error
        }
        
        return Integer.valueOf(from);
    }
    
    /**
     * Follows the same rules as getFromLineNumber, applied to the to field.
     */
    public int getToLineNumber()
    {
        String to = toLineField.getText();
        if ("".equals(to.trim()))
        {
            return -1;// 空
        }
        
        if (0 == Integer.valueOf(to).intValue())
        {
            return -2;// Error
        }
        
        return Integer.valueOf(to);
    }
    
    /**
     * Returns 1 when the error-prompt checkbox is ticked and 2 when it is not.
     */
    public int getRunModel()
    {
        if (errorPromotChkbox.isSelected())
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }
    
    public void setTotalResult(String totalResult)
    {
        cmdStatusPanel.setTotalResult(totalResult);
    }
    
    public void setUsedTimeText(String usedTime)
    {
        cmdStatusPanel.setUsedTime(usedTime);
    }
    
    /**
     * Trimmed because the status labels start as six spaces, so this returns an empty string
     * before any result is set.
     */
    public String getTotalResult()
    {
        return cmdStatusPanel.getTotalResult().trim();
    }
    
    public void setCurrentResult(String currentResult)
    {
        cmdStatusPanel.setCurrentResult(currentResult);
    }
    
    public String getCurrentResult()
    {
        return cmdStatusPanel.getCurentResult().trim();
    }
    
    public void setCurrentFileName(String fileName)
    {
        currentFileName.setText(fileName);
    }
    
    public String getCurrentFileName()
    {
        return currentFileName.getText();
    }
    
    /**
     * Resets the status texts, mode and checkbox, then recomputes both save paths with a fresh
     * timestamp before cmdActionImp is told to switch the result file and open its output stream.
     * If the range mode was selected, selecting execute-all deselects it, which fires
     * StatusChangeListener and clears the range fields.
     */
    public void setDefaultValue()
    {
        setTotalResult("");
        setCurrentResult("");
        extAllRadioBtn.setSelected(true);
        
        errorPromotChkbox.setSelected(true);
        
        // File Save Default
        initSavePath();
        
        cmdActionImp.changeResultSaveFile();
        cmdActionImp.openOutputStream();
    }
    
    /**
     * Uses the same directory as initSavePath with the prefix batch, giving directory, separator,
     * batch, timestamp and .txt.
     */
    public String getDefaultOutputFilePath()
    {
        String strDir = BatchMMLApplet.getSlefApplet().callJsGetDefaultPath();
        return generateTimeStampFilePath(strDir, "batch", "", ".txt");
    }
    
    private String getTimeString()
    {
        // The stamp resolves only to the second, so two names built with the same prefix within
        // one second are identical.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date currentDate = new Date();
        String strDate = format.format(currentDate);
        return strDate;
    }
    
    /**
     * A separator is appended only when strParentDir lacks a trailing one. For example, directory
     * out with prefix failResult_ gives out, a separator, failResult_, a stamp in the
     * yyyy-MM-dd-HH-mm-ss form, the empty postfix and .txt. A null strParentDir throws
     * NullPointerException at endsWith.
     */
    private String generateTimeStampFilePath(String strParentDir, String strPrefix, String strPostfix, String strFileTpye)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(strParentDir);
        
        if (!strParentDir.endsWith(File.separator))
        {
            sb.append(File.separator);
        }
        
        sb.append(strPrefix);
        sb.append(getTimeString());
        sb.append(strPostfix);
        sb.append(strFileTpye);
        
        return sb.toString();
    }
    
    /**
     * Both names come from one directory lookup, but getTimeString is called for each, so their
     * stamps can differ by a second; the different prefixes keep the names distinct either way.
     */
    private void initSavePath()
    {
        String strDir = BatchMMLApplet.getSlefApplet().callJsGetDefaultPath();
        strLogFileName = generateTimeStampFilePath(strDir, PREFIX_FAILED_FILE_NAME, "", ".txt");
        strReportFileName = generateTimeStampFilePath(strDir, PREFIX_RESULT_FILE_NAME, "", ".txt");
    }
    
    /**
     * A separator found after index 0 keeps the full path and takes the part after it as the
     * title, so dir/a.txt with / gives the title a.txt. With no separator, or one only at index 0
     * such as /a.txt, the whole name becomes both label and title and the stored path becomes
     * null, so getSelectFileName returns null. A null fileName throws NullPointerException.
     */
    public void setSelectFileName(String fileName)
    {
        strCurentOpenFilePath = fileName;
        
        int iLastIndex = strCurentOpenFilePath.lastIndexOf(File.separator);
        if (0 < iLastIndex)
        {// Windows Mode
            strTitleFileName = strCurentOpenFilePath.substring(iLastIndex + 1);
            setCurrentFileName(strCurentOpenFilePath);
        }
        else
        {// Applet
            setCurrentFileName(strCurentOpenFilePath);
            strTitleFileName = strCurentOpenFilePath;
            
            strCurentOpenFilePath = null;
        }
    }
    
    public String getSelectFileName()
    {
        return strCurentOpenFilePath;
    }
    
    /**
     * Takes the directory from the label text rather than from strCurentOpenFilePath and keeps the
     * trailing separator, so dir/a.txt gives dir/; a name with no separator gives null.
     */
    public String getLastFilePath()
    {
        String lastFilePath = null;
        String fullFileName = getCurrentFileName();
        if(fullFileName != null) {
            int lastIndex = fullFileName.lastIndexOf(File.separator);
            if (lastIndex != -1) {
                lastFilePath = fullFileName.substring(0,lastIndex);
                lastFilePath = lastFilePath + File.separator;
            }
        }
        return lastFilePath;
    }
    
    public String getDefaultNewFileName()
    {
        return res.getString("UntitledFileName");
    }
    
    /**
     * Returns the untitled name until setSelectFileName has set a title.
     */
    public String getTitileFileName()
    {
        if (null == strTitleFileName)
        {
            return getDefaultNewFileName();
        }
        
        return strTitleFileName;
    }
    
    public void setIntervals(int intervals)
    {
        this.intervals = intervals;
    }
    
    public int getIntervals()
    {
        return intervals;
    }
    
    /**
     * Returns the same field as getIntervals.
     */
    public int getInternalValue()
    {
        return intervals;
    }
    
    public boolean isSaveFailCmd()
    {
        return blSaveFailCmd;
    }
    
    public void setSaveFailCmd(boolean saveFailedCmd)
    {
        blSaveFailCmd = saveFailedCmd;
    }
    
    public boolean isSaveFailReport()
    {
        return blSaveFailReport;
    }
    
    public void setSaveFailReport(boolean saveFailResult)
    {
        blSaveFailReport = saveFailResult;
    }
    
    public boolean isSaveSuccessReport()
    {
        return blSaveSuccessReport;
    }
    
    public void setSaveSuccessReport(boolean saveSuccessResult)
    {
        blSaveSuccessReport = saveSuccessResult;
    }
    
    public void setLogFileName(String fileName)
    {
        strLogFileName = fileName;
    }
    
    /**
     * Trimmed on every read; a null name set through setLogFileName makes this throw
     * NullPointerException.
     */
    public String getLogFileName()
    {
        return strLogFileName.trim();
    }
    
    public String getReportSavePath()
    {
        return strReportFileName;
    }
    
    /**
     * Only a changed file notifies cmdActionImp, which must then be non-null.
     */
    public void setReportSavePath(String reportSavePath, boolean blFileChanged)
    {
        strReportFileName = reportSavePath;
        if (blFileChanged)
        {
            cmdActionImp.changeResultSaveFile();
        }
    }
    
    public JButton getNewFileButton()
    {
        return newFileButton;
    }
    
    /**
     * This and the other button setters below replace only the field. The new button is not added
     * to the layout, the one built in initEntity stays on screen, and later enable and focus calls
     * act on the new one.
     */
    public void setNewFileButton(JButton newFileButton)
    {
        this.newFileButton = newFileButton;
    }
    
    public JButton getOpenFileButton()
    {
        return openFileButton;
    }
    
    public void setOpenFileButton(JButton openFileButton)
    {
        this.openFileButton = openFileButton;
    }
    
    public JButton getSaveFileButton()
    {
        return saveFileButton;
    }
    
    public void setSaveFileButton(JButton saveFileButton)
    {
        this.saveFileButton = saveFileButton;
    }
    
    public JButton getGoButton()
    {
        return goButton;
    }
    
    public void setGoButton(JButton goButton)
    {
        this.goButton = goButton;
    }
    
    public JButton getPauseButton()
    {
        return pauseButton;
    }
    
    public void setPauseButton(JButton pauseButton)
    {
        this.pauseButton = pauseButton;
    }
    
    public JButton getStopButton()
    {
        return stopButton;
    }
    
    public void setStopButton(JButton stopButton)
    {
        this.stopButton = stopButton;
    }
    
    public JButton getSettingButton()
    {
        return settingButton;
    }
    
    public void setSettingButton(JButton settingButton)
    {
        this.settingButton = settingButton;
    }
    
    public JButton getSyntaxanalyzeButton()
    {
        return syntaxanalyzeButton;
    }
    
    public void setSyntaxanalyzeButton(JButton syntaxanalyzeButton)
    {
        this.syntaxanalyzeButton = syntaxanalyzeButton;
    }
}
