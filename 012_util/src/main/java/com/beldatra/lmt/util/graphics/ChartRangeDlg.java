/*
 * A dialog for entering the top and bottom of a chart's vertical range, prefilled with the low and
 * high values passed to the constructor. Both text fields use a document that accepts only digits,
 * '-', '.' and 'E', up to 12 characters. Pressing OK validates both entries and derives a tick
 * unit of one tenth of the span. It then passes low, high and tick unit to the registered
 * OKListener and disposes the dialog. Cancel only disposes it, and OK does nothing until
 * addOKListener has supplied a listener.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;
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
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ChartRangeDlg extends JDialog {
	private static final long serialVersionUID = 1L;

	private JPanel mainPanel = new JPanel();

	private JPanel inputPanel = new JPanel();

	private JPanel buttonPanel = new JPanel();

	private JButton jButtonOK;

	private JButton jButtonCancel;

	private JTextField jTextFieldMax = new JTextField();

	private JTextField jTextFieldMin = new JTextField();

	private JLabel jLabelMax = new JLabel();

	private JLabel jLabelMin = new JLabel();

	private OKListener okListener;

	private double yCurrentRangeLow;

	private double yCurrentRangeHigh;

	/**
	 * Set only by setCurrentRange, so it holds a meaningful value only after a successful OK
	 * press.
	 */
	private double dbYTickUnit;

	/**
	 * Document filter shared by both input fields; the limit is counted in characters of the whole
	 * field text.
	 */
	public class NumberLenghtLimitedDmt extends PlainDocument {

		private int limit;

		public NumberLenghtLimitedDmt(int limit) {
			super();
			this.limit = limit;
		}

		public void insertString(int offset, String str, AttributeSet attr)
				throws BadLocationException {
			if (str == null) {
				return;
			}
			// The length test uses the unfiltered insertion, and an over-long insertion is dropped
			// whole rather than truncated: with 10 characters present, inserting "ab1" (3) gives
			// 13 > 12 and nothing is inserted, even though only "1" would survive filtering.
			if ((getLength() + str.length()) <= limit) {
				char upper[] = str.toCharArray();
				int length = 0;
				// Compacts allowed characters to the front of the same array, so "1,5e3" becomes
				// "153" (comma and lowercase 'e' removed), and only the first length characters
				// are inserted.
				for (int i = 0; i < upper.length; i++) {
					if (((upper[i] >= '0') && (upper[i] <= '9'))
							|| (upper[i] == '-') || (upper[i] == '.')
							|| (upper[i] == 'E')) {
						upper[length++] = upper[i];
					}
				}
				super.insertString(offset, new String(upper, 0, length), attr);
			}
		}
	}

	public ChartRangeDlg(double low, double high) {
		this.yCurrentRangeLow = low;
		this.yCurrentRangeHigh = high;
		// A failure while building the components is traced and swallowed, so the object is still
		// constructed, though possibly with an incomplete layout.
		try {
			jbInit();
		} catch (Exception e) {
			DebugTracer.traceError("can't ChartRangeDlg");
		}
	}

	private void jbInit() {
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.add(inputPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						20, 30, 0, 30), 0, 0));
		mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 30, 0, 30), 0, 0));

		String strLablePrompt = TraceResUtil.getString("STR_InputRangePromptLable");
		String strLableMax = TraceResUtil.getString("STR_InputRangeMaxLable");
		String strLableMin = TraceResUtil.getString("STR_InputRangeMinLable");

		jTextFieldMax.setPreferredSize(new Dimension(100, 20));
		jTextFieldMax
				.setDocument(new NumberLenghtLimitedDmt(12));
		// setText goes through the filtering document, so a value whose String.valueOf text is
		// longer than 12 characters is rejected entirely and the field starts empty.
		jTextFieldMax.setText(String.valueOf(this.yCurrentRangeHigh));
		jTextFieldMin.setPreferredSize(new Dimension(100, 20));
		jTextFieldMin
				.setDocument(new NumberLenghtLimitedDmt(12));
		jTextFieldMin.setText(String.valueOf(this.yCurrentRangeLow));

		jLabelMax.setPreferredSize(new Dimension(60, 20));
		jLabelMax.setText(strLableMax);
		jLabelMin.setPreferredSize(new Dimension(60, 20));
		jLabelMin.setText(strLableMin);

		inputPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), strLablePrompt));
		inputPanel.setLayout(new GridBagLayout());

		// 增加最大值域
		inputPanel.add(jLabelMax, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 20, 3, 20), 0, 0));
		inputPanel.add(jTextFieldMax, new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(3, 0, 3, 20), 0, 0));
		// 增加最小值域
		inputPanel.add(jLabelMin, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(3, 20, 12, 20), 0, 0));
		inputPanel.add(jTextFieldMin, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
				new Insets(3, 0, 12, 20), 0, 0));

		String strOKTitleName = TraceResUtil.getString("STR_OKButton");
		String strCancelTitleName = TraceResUtil.getString("STR_CancelButton");

		jButtonOK = new JButton(strOKTitleName);
		jButtonOK.setPreferredSize(new Dimension(80, 21));
		jButtonOK.setText(strOKTitleName);
		jButtonOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonOKActionPerformed();
			}
		});
		jButtonOK.requestFocus();

		jButtonCancel = new JButton(strCancelTitleName);
		jButtonCancel.setPreferredSize(new Dimension(80, 21));
		jButtonCancel.setText(strCancelTitleName);
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonCancelActionPerformed();
			}
		});

		// Right-aligned flow with a 2-pixel horizontal gap and a 20-pixel vertical gap; the extra
		// 2-pixel strut between the buttons widens their spacing.
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 20));
		buttonPanel.add(jButtonOK);
		buttonPanel.add(Box.createHorizontalStrut(2));
		buttonPanel.add(jButtonCancel);

		String strTitle = TraceResUtil.getString("STR_SetLineChartRangeDlgTitle");
		getContentPane().add(mainPanel);
		setResizable(false);
		this.setTitle(strTitle);
		this.pack();
	}

	/**
	 * Returns false without touching the stored range when validation fails; otherwise it parses
	 * the text again and stores the new range. Example: min "0" and max "50" give a tick unit of
	 * (50 - 0) / 10 = 5.
	 */
	private boolean setCurrentRange() {
		String strMaxValue = this.jTextFieldMax.getText();
		String strMinValue = this.jTextFieldMin.getText();
		if (!isInputValueValid(strMinValue, strMaxValue)) {
			return false;
		}
		double dbMin = Double.valueOf(strMinValue).doubleValue();
		double dbMax = Double.valueOf(strMaxValue).doubleValue();
		dbYTickUnit = (dbMax - dbMin) / 10;
		yCurrentRangeLow = dbMin;
		yCurrentRangeHigh = dbMax;
		return true;
	}

	private void jButtonOKActionPerformed() {
		// Because of the short-circuit, without a listener neither validation nor any range update
		// happens and the dialog stays open; a failed validation also keeps it open.
		if ((okListener != null) && this.setCurrentRange()) {
			okListener.setChartRange(yCurrentRangeLow, yCurrentRangeHigh, dbYTickUnit);
			this.dispose();
		}
	}

	private void jButtonCancelActionPerformed() {
		this.dispose();
	}

	/**
	 * Checks run in a fixed order (max parses, max ≤ 1e10, min parses, min ≥ -1e10, max > min).
	 * The first failure shows a message, moves focus to the offending field and stops. Only max
	 * has an upper bound and only min a lower one.
	 */
	private boolean isInputValueValid(String strInputMin, String strInputMax) {
		String strErrorMsg = TraceResUtil.getString("STR_InputValidNumberPrompt");

		double dbMax;
		try {
			dbMax = Double.parseDouble(strInputMax);
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, strErrorMsg);
			this.jTextFieldMax.requestFocus();
			return false;
		}

		if (dbMax > 1e10) {
			strErrorMsg = TraceResUtil.getString("STR_InputExceedMaxNumberPrompt");
			JOptionPane.showMessageDialog(this, strErrorMsg);
			this.jTextFieldMax.requestFocus();
			return false;
		}

		double dbMin;
		try {
			dbMin = Double.parseDouble(strInputMin);
		} catch (NumberFormatException ex) {
			// strErrorMsg still holds the generic invalid-number prompt here, because the max
			// checks that reassign it returned before reaching this point.
			JOptionPane.showMessageDialog(this, strErrorMsg);
			this.jTextFieldMin.requestFocus();
			return false;
		}

		if (dbMin < -1e10) {
			strErrorMsg = TraceResUtil.getString("STR_InputExceedMinNumberPrompt");
			JOptionPane.showMessageDialog(this, strErrorMsg);
			this.jTextFieldMin.requestFocus();
			return false;
		}

		// 判断最大值要大于最小值
		if (dbMax <= dbMin) {
			// Equal values are rejected as well, e.g. min 5 and max 5, and focus goes to the max
			// field.
			String strErrorMessage = TraceResUtil.getString("STR_MaxLessThanMinPrompt");
			JOptionPane.showMessageDialog(this, strErrorMessage);
			this.jTextFieldMax.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void addOKListener(OKListener listener) {
		this.okListener = listener;
	}

}
