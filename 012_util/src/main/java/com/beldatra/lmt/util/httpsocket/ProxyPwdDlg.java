/*
 * Shows a non-resizable dialog that asks for a proxy user name and password, with its title,
 * labels and button text taken from TraceResUtil resources. OK reads both fields and shows a
 * message box if either is empty. Otherwise it hands the pair to the listener set through
 * addOKListener and disposes of the dialog. Cancel disposes of it without calling the listener. OK
 * does nothing at all until a listener has been added.
 */
package com.beldatra.lmt.util.httpsocket;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtJPasswordField;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 输入代理用户名密码的对话框
 */

public class ProxyPwdDlg extends JDialog {

	/**
	 * Holds inputPanel in grid row 0 and buttonPanel in row 1, each with 30-pixel side insets.
	 */
	private JPanel mainPanel = new JPanel();

	private JPanel inputPanel = new JPanel();

	private JPanel buttonPanel = new JPanel();

	private JButton jButtonOK,jButtonCancel;
	private JTextField jTextFieldUser = new JTextField();
	private LmtJPasswordField jTextFieldPWD = new LmtJPasswordField();

	private JLabel jLabelUser = new JLabel();
	private JLabel jLabelPWD = new JLabel();

	/**
	 * Single receiver of the accepted credentials; a later addOKListener call replaces it.
	 */
	private SocketOKListener okListener;
	
	/**
	 * user and pwd are overwritten on every OK press, even when the input is then rejected.
	 */
	private String user = "";
	private String pwd = "";

	/**
	 * 构造函数
	 */
	public ProxyPwdDlg() {
		try {
			jbInit();
		} catch (Exception e) {
			DebugTracer.traceError("can't ChartRangeDlg");
		}
	}

	/**
	 * 控件初始化
	 */
	private void jbInit() {

		mainPanel.setLayout(new GridBagLayout());
		// Both panels use zero weights, so pack() sizes the dialog to their preferred sizes and
		// the layout does not stretch.
		mainPanel.add(inputPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 30, 0, 30), 0, 0));
		
		mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 30, 0, 30), 0, 0));


		String strLablePrompt = TraceResUtil
				.getString("STR_ProxyInfo");
		String strLableUser = TraceResUtil
				.getString("STR_ProxyUser");
		String strLablePWD = TraceResUtil
				.getString("STR_ProxyPWD");

		jTextFieldUser.setPreferredSize(new Dimension(100, 20));
		jTextFieldUser.setText("");

		jTextFieldPWD.setPreferredSize(new Dimension(100, 20));
		jTextFieldPWD.setText("");
		

		
		jLabelUser.setPreferredSize(new Dimension(100, 20));
		jLabelUser.setText(strLableUser);
		
		jLabelPWD.setPreferredSize(new Dimension(100, 20));
		jLabelPWD.setText(strLablePWD);

		inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), strLablePrompt));
		inputPanel.setLayout(new GridBagLayout());
		// Labels sit in column 0 and fields in column 1; the password row has a 12-pixel bottom
		// inset to separate it from the buttons.
		inputPanel.add(jLabelUser, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						6, 20, 3, 20), 0, 0));
		inputPanel.add(jTextFieldUser, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(3, 0, 3, 20), 0, 0));
		
		inputPanel.add(jLabelPWD, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						3, 20, 12, 20), 0, 0));
		inputPanel.add(jTextFieldPWD, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(3, 0, 12, 20), 0, 0));
		
		
		String strOKTitle = TraceResUtil.getString("STR_OKButton");
		String strCancelTitle = TraceResUtil.getString("STR_CancelButton");
		
		jButtonOK = new JButton(strOKTitle);
		jButtonOK.setPreferredSize(new Dimension(80, 21)); 
		jButtonOK.setText(strOKTitle);
		jButtonOK.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonOKActionPerformed();
			}
		});
		jButtonOK.requestFocus();

		jButtonCancel = new JButton(strCancelTitle);
		jButtonCancel.setPreferredSize(new Dimension(80, 21)); 
		jButtonCancel.setText(strCancelTitle);
		jButtonCancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				jButtonCancelActionPerformed();
			}
		});
		
		// Right-aligned with a 2-pixel horizontal gap and 20-pixel vertical gaps, plus a 2-pixel
		// strut between the buttons.
		buttonPanel.setLayout(new FlowLayout(
				  FlowLayout.RIGHT,2,20));
		buttonPanel.add(jButtonOK);
		buttonPanel.add(Box.createHorizontalStrut(2));
		buttonPanel.add(jButtonCancel);
		
		String strTitle = TraceResUtil.getString("STR_NeedVerified");
		
		this.getContentPane().add(mainPanel);
		this.setResizable(false);
		setTitle(strTitle);
		// Sizes the dialog from the preferred sizes set above (100x20 fields, 80x21 buttons).
		pack();
	}

	/**
	 * 判断用户输入是否合法
	 * 
	 * @param String strInputUser  用户名
	 * @param String strInputPwd  密码
	 * @return boolean 合法时返回true 否则返回false
	 */
	private boolean isInputValueValid(String strInputUser, String strInputPwd) {
		
		// The error message reuses the prompt text resource shown in the panel border.
		String strErrorMsg = TraceResUtil.getString("STR_ProxyInfo");
		if (StringUtils.isEmpty(strInputUser)||StringUtils.isEmpty(strInputPwd)) {
			JOptionPane.showMessageDialog(this, strErrorMsg);
			// Focus returns to the user field whichever of the two fields was empty.
			jTextFieldUser.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * 设置当前输入的有效用户名密码
	 * 
	 * @return boolean 是否设置成功
	 */
	private boolean setCurrentRange() {
		user = jTextFieldUser.getText();
		// getPassword returns a char array, which is copied character by character into the pwd
		// String.
		char[] password = jTextFieldPWD
		.getPassword();
		
		StringBuilder stringBuffer = new StringBuilder();
		if (password != null) {
			for (char c : password) {
				stringBuffer.append(c);
			}
		}
		pwd = stringBuffer.toString();

		if (!isInputValueValid(user, pwd)) {
			return false;
		}
		
		return true;
	}

	/**
	 * 点击确定按钮
	 * 
	 */
	private void jButtonOKActionPerformed() {
		// The && short-circuits, so without a listener the fields are not read, nothing is
		// validated and the dialog stays open.
		if (null != okListener && setCurrentRange()) {
			okListener.setUsrPwd(this.user, this.pwd);
			// Disposing only after the callback lets the listener receive the values while the
			// dialog still exists.
			this.dispose();
		}
	}

	/**
	 * 点击取消按钮
	 * 
	 */
	private void jButtonCancelActionPerformed() {
		this.dispose();
	}
	
	public void addOKListener(SocketOKListener listener) {
		okListener = listener;
	}


}
