/*
 * Builds the Swing layout of the batch configuration screen as a vertical split. The top half
 * holds the FTP connection inputs, the H-XML path with its browse button, the edit/save group and
 * the pre-activate/activate/cancel group. The bottom half embeds a ScriptViewMainPanel above a
 * progress bar. The constructor loads the resource bundle first because every caption and border
 * title is read from it, then initPanel builds the sub-panels and hangs them on the split pane.
 * Controls are kept in protected fields and no listeners are attached here, so any behaviour has
 * to be attached through those fields.
 */
package com.beldatra.lmt.maintenance.view.batchConfiguration;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtJPasswordField;
import com.beldatra.omc.cme.general.app.xmltool.ScriptViewMainPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class BatchConfigPanel extends JPanel {

	/**
	 * Preferred pixel height shared by every label, text field, button and the progress bar, so
	 * the controls in each row line up.
	 */
	protected static final int HEIGHT = 20;

	/**
	 * Label column width; together with TEXT_WIDTH a label-plus-field pair asks for 410 pixels
	 * before FlowLayout gaps.
	 */
	protected static final int LABEL_WIDTH = 150;

	protected static final int BUTTON_WIDTH = 100;

	protected static final int TEXT_WIDTH = 260;

	/**
	 * Widths of the edit/save group and the command group: two 100-pixel buttons plus three
	 * default 5-pixel FlowLayout gaps need 215 of the 220, and three buttons plus four gaps need
	 * 320 of the 400.
	 */
	protected static final int PANEL_WIDTH_1 = 220;

	protected static final int PANEL_WIDTH_2 = 400;
	
	/**
	 * Preferred width only; BorderLayout.CENTER in initProgresspanel stretches the bar to the
	 * panel width anyway.
	 */
	protected static final int PROGRESS_WIDTH = 500;

	// 浏览H-XML配置文件按钮
	protected JButton browseBtn = null;

	// H-XML配置文件路径文本框
	protected JTextField pathTextField = null;

	// 秘密键
	protected LmtJPasswordField secretKeyField = null;

	// FTP服务器IP
	protected JTextField ipTextField = null;

	// FTP服务器端用户名
	protected JTextField userTextField = null;

	// FTP服务器端密码
	protected LmtJPasswordField pwTextField = null;

	// 保存按钮
	protected JButton saveBtn = null;

	// 编辑按钮
	protected JButton editBtn = null;

	// 预激活按钮
	protected JButton preActiveBtn = null;

	// 激活
	protected JButton activeBtn = null;

	// 取消
	protected JButton canelBtn = null;

	// 进度条
	protected JProgressBar progress = null;

	// 国际化资源，可切换
	protected ResourceBundle res = null;

	/**
	 * Set by setApplet; nothing in this class reads it.
	 */
	protected BatchConfigApplet applet = null;

	// 模块名字
	private static final String MODULENAME = "BatchConfigPanel";

	/**
	 * Embedded XML script viewer created in initXMlBrowsePanel; the local variable named panel in
	 * initProgresspanel shadows this field without changing it.
	 */
	protected ScriptViewMainPanel panel = null;

	private JSplitPane topSplitPane = null;

	/**
	 * Divider position given as a proportion of the split pane's size, so the top handling area
	 * starts at 18% of the height.
	 */
	private static final double DIVIDER_LOCATION = 0.18;

	/**
	 * 构造函数
	 */
	public BatchConfigPanel() {
		// A failure while loading the bundle or building components is only traced, so the
		// constructor still returns and the panel may be partly built with some control fields
		// still null.
		try {
			// res is null for every new instance, so the bundle is always loaded here before
			// initPanel, which needs it for every caption.
			if (null == res) {
				res = ResourceBundle.getBundle("com.beldatra.lmt.maintenance.resource.Res");
			}
			initPanel();

		} catch (Exception e) {
			DebugTracer.trace(e.getMessage());
			DebugTracer.trace(4, MODULENAME, "initPanel()","init panel failed");
		}
	}

	/**
	 * 初始化面板
	 */
	private void initPanel() {

		// 用BorderLayout布局
		this.setLayout(new BorderLayout());
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		this.add(mainPanel, BorderLayout.CENTER);

		// 处理面板
		JPanel handlePanel = initHandlePanel();

		// xmlTool工具
		JPanel xmlPanel = initXMlBrowsePanel();

		// The split pane must exist before setSplitPanel adds to it; the two halves built above do
		// not depend on it.
		initSplitPane();
		// 设置到面板中
		setSplitPanel(handlePanel, xmlPanel);

		mainPanel.add(topSplitPane, BorderLayout.CENTER);

	}

	/**
	 * 把初始化的面板加入到分割窗口中
	 * 
	 * @param handlePanel
	 * @param xmlPanel
	 */
	private void setSplitPanel(JPanel handlePanel, JPanel xmlPanel) {

		// JSplitPane treats TOP as its left-component slot, which appears above BOTTOM because
		// initSplitPane chose a vertical split.
		topSplitPane.add(handlePanel, JSplitPane.TOP);

		topSplitPane.add(xmlPanel, JSplitPane.BOTTOM);
	}

	/**
	 * 初始化分割窗口
	 */
	private void initSplitPane() {
		topSplitPane = new JSplitPane();
		topSplitPane.setDividerLocation(DIVIDER_LOCATION);
		topSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// One-touch arrows let the user collapse either half with a single click.
		topSplitPane.setOneTouchExpandable(true);
	}

	/**
	 * 初始化处理面板
	 * 
	 * @return
	 */
	private JPanel initHandlePanel() {
		// FTP面板
		JPanel ftpPanel = initFtpPanel();
		// 按钮面板
		JPanel btnPanel = initBtnPanel();

		JPanel handlePanel = new JPanel();

		handlePanel.setLayout(new BorderLayout());

		// The FTP fields take the centre and any extra space; the button panel stays at its
		// preferred height along the bottom.
		handlePanel.add(ftpPanel, BorderLayout.CENTER);
		handlePanel.add(btnPanel, BorderLayout.SOUTH);

		return handlePanel;
	}

	/**
	 * 初始化FTP面板
	 * 
	 */
	private JPanel initFtpPanel() {
		JPanel ftpPanel = new JPanel();
		ftpPanel.setLayout(new BorderLayout());
		ftpPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
				res.getString("ftpPanel")));

		JLabel ipLabel = new JLabel(res.getString("ipLabel"),
				SwingConstants.LEFT);
		// All four captions in this panel get the same red foreground.
		ipLabel.setForeground(Color.RED);
		ipLabel.setPreferredSize(new Dimension(LABEL_WIDTH, HEIGHT));
		ipTextField = new JTextField();
		ipTextField.setPreferredSize(new Dimension(TEXT_WIDTH, HEIGHT));

		JLabel userLabel = new JLabel(res.getString("userLabel"),
				SwingConstants.LEFT);
		userLabel.setForeground(Color.RED);
		userLabel.setPreferredSize(new Dimension(LABEL_WIDTH, HEIGHT));
		userTextField = new JTextField();
		userTextField.setPreferredSize(new Dimension(TEXT_WIDTH, HEIGHT));

		JLabel pwLabel = new JLabel(res.getString("pwLabel"),
				SwingConstants.LEFT);
		pwLabel.setForeground(Color.RED);
		pwLabel.setPreferredSize(new Dimension(LABEL_WIDTH, HEIGHT));
		pwTextField = new LmtJPasswordField();
		pwTextField.setPreferredSize(new Dimension(TEXT_WIDTH, HEIGHT));

		JLabel pathLabel = new JLabel(res.getString("pathLabel"),
				SwingConstants.LEFT);
		pathLabel.setForeground(Color.RED);
		pathLabel.setPreferredSize(new Dimension(LABEL_WIDTH, HEIGHT));
		pathTextField = new JTextField();
		pathTextField.setPreferredSize(new Dimension(TEXT_WIDTH, HEIGHT));
		// The user cannot type here, so the path has to be filled in by code, for example after
		// the browse button is handled.
		pathTextField.setEditable(false);

		browseBtn = new JButton(res.getString("browse"));
		browseBtn.setPreferredSize(new Dimension(BUTTON_WIDTH, HEIGHT));

		// Four left-aligned FlowLayout cells form a 2x2 grid: each row panel puts its first cell
		// on the west edge and its second on the east edge, giving IP and user on row one and
		// path-with-browse and password on row two.
		JPanel rowOneColOne = new JPanel();
		JPanel rowOneColTwo = new JPanel();
		JPanel rowTwoColOne = new JPanel();
		JPanel rowTwoColTwo = new JPanel();

		rowOneColOne.setLayout(new FlowLayout(FlowLayout.LEFT));

		rowOneColTwo.setLayout(new FlowLayout(FlowLayout.LEFT));

		rowTwoColOne.setLayout(new FlowLayout(FlowLayout.LEFT));

		rowTwoColTwo.setLayout(new FlowLayout(FlowLayout.LEFT));

		rowOneColOne.add(ipLabel);
		rowOneColOne.add(ipTextField);

		rowOneColTwo.add(userLabel);
		rowOneColTwo.add(userTextField);

		rowTwoColOne.add(pathLabel);
		rowTwoColOne.add(pathTextField);
		rowTwoColOne.add(browseBtn);

		rowTwoColTwo.add(pwLabel);
		rowTwoColTwo.add(pwTextField);

		JPanel rowOnePanel = new JPanel();
		rowOnePanel.setLayout(new BorderLayout());
		rowOnePanel.add(rowOneColOne, BorderLayout.WEST);
		rowOnePanel.add(rowOneColTwo, BorderLayout.EAST);

		JPanel rowTwoPanel = new JPanel();
		rowTwoPanel.setLayout(new BorderLayout());
		rowTwoPanel.add(rowTwoColOne, BorderLayout.WEST);
		rowTwoPanel.add(rowTwoColTwo, BorderLayout.EAST);

		// NORTH and SOUTH keep both rows at their preferred heights; any extra height in ftpPanel
		// goes to the empty centre between them.
		ftpPanel.add(rowOnePanel, BorderLayout.NORTH);

		ftpPanel.add(rowTwoPanel, BorderLayout.SOUTH);

		return ftpPanel;
	}

	/**
	 * 初始化按钮面板
	 * 
	 */
	private JPanel initBtnPanel() {

		// 编辑面板
		JPanel editorPanel = new JPanel();
		editorPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		editorPanel.setPreferredSize(new Dimension(PANEL_WIDTH_1, 30));
		editBtn = new JButton(res.getString("editBtn"));
		editBtn.setPreferredSize(new Dimension(BUTTON_WIDTH, HEIGHT));
		saveBtn = new JButton(res.getString("saveBtn"));
		saveBtn.setPreferredSize(new Dimension(BUTTON_WIDTH, HEIGHT));
		editorPanel.add(editBtn);
		editorPanel.add(saveBtn);

		// 线面板
		JPanel linePanel = new JPanel();
		linePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		linePanel.setPreferredSize(new Dimension(20, 30));
		// A plain pipe character acts as the visual separator between the edit group and the
		// command group.
		JLabel lineLabel = new JLabel("|");
		linePanel.add(lineLabel);

		// 操作面板
		JPanel cmdPanel = new JPanel();
		cmdPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		cmdPanel.setPreferredSize(new Dimension(PANEL_WIDTH_2, 30));
		preActiveBtn = new JButton(res.getString("preActiveBtn"));
		preActiveBtn.setPreferredSize(new Dimension(BUTTON_WIDTH, HEIGHT));
		activeBtn = new JButton(res.getString("activeBtn"));
		activeBtn.setPreferredSize(new Dimension(BUTTON_WIDTH, HEIGHT));
		canelBtn = new JButton(res.getString("canelBtn"));
		canelBtn.setPreferredSize(new Dimension(BUTTON_WIDTH, HEIGHT));
		// Cancel starts disabled while pre-activate and activate start enabled.
		canelBtn.setEnabled(false);
		cmdPanel.add(preActiveBtn);
		cmdPanel.add(activeBtn);
		cmdPanel.add(canelBtn);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), res.getString("btnPanel")));
		// All three cells share grid row 1 in columns 0 to 2; editorPanel keeps its preferred size
		// because it has no fill and zero weight.
		buttonPanel.add(editorPanel, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 2, 2, 4), 0, 0));
		buttonPanel.add(linePanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(4, 2, 2, 4), 0, 0));
		// Only cmdPanel has non-zero weights, so it absorbs all extra width and height of
		// buttonPanel.
		buttonPanel.add(cmdPanel, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(4, 2, 2, 4), 0, 0));

		return buttonPanel;

	}

	/**
	 * 初始化XML浏览面板
	 * 
	 */
	private JPanel initXMlBrowsePanel() {

		// These system properties are JVM-wide; they are set before ScriptViewMainPanel is
		// constructed and stay set for the rest of the process.
		System.setProperty("xmlTool", "true");
		System.setProperty("iview.datechooser.dstvisible", "false");

		panel = new ScriptViewMainPanel();

		// 进度条面板
		JPanel progressPanel = initProgresspanel();

		JPanel xmlPanel = new JPanel();
		xmlPanel.setLayout(new BorderLayout());
		xmlPanel.setBorder(new TitledBorder(BorderFactory
				.createEtchedBorder(), res.getString("xmlBrowse")));

		xmlPanel.add(panel, BorderLayout.CENTER);
		
		JPanel bottomPanel = new JPanel();

		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(xmlPanel, BorderLayout.CENTER);
		// The progress bar sits under the XML viewer, so it stays visible at the bottom of the
		// lower split half.
		bottomPanel.add(progressPanel, BorderLayout.SOUTH);

		return bottomPanel;
	}

	/**
	 * 初始化进度条面板
	 */
	private JPanel initProgresspanel() {

		progress = new JProgressBar();
		progress.setPreferredSize(new Dimension(PROGRESS_WIDTH, HEIGHT));

		// This local shadows the panel field, which already holds the ScriptViewMainPanel because
		// initXMlBrowsePanel creates it before calling this method.
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(), res.getString("progress")));

		panel.add(progress, BorderLayout.CENTER);

		return panel;
	}

	protected void setApplet(BatchConfigApplet applet) {
		this.applet = applet;
	}
}
