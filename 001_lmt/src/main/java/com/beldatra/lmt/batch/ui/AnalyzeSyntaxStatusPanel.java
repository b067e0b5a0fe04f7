/*
 * Shows one status row: a localized "Total result" caption, then a label whose text callers
 * replace through setSyntaxProgressText, inside a lowered bevel border.
 */
package com.beldatra.lmt.batch.ui;

import com.beldatra.lmt.batch.util.PanelBuilder;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;

public class AnalyzeSyntaxStatusPanel extends JPanel {

	private static final long serialVersionUID = -5903502321838650366L;

	private ResourceBundle res = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");

	private javax.swing.JLabel resultPanel = null;

	public AnalyzeSyntaxStatusPanel() {
		super();
		initEntity();
	}

	private void initEntity() {
		PanelBuilder pb = new PanelBuilder();
		pb.setGap(0, 0, new Insets(0, 0, 0, 0));
		pb.add(res.getString("Total result"));
		resultPanel = new JLabel("");
		resultPanel.setPreferredSize(new Dimension(800,20));
		pb.add(resultPanel);
		pb.addlnHGlue();
		SoftBevelBorder bo2 = new BatchSoftBevelBorder(SoftBevelBorder.LOWERED);
		// This local panel shadows the field, so the field still holds the JLabel built above and
		// setSyntaxProgressText keeps writing to it.
		JPanel resultPanel = pb.doLayout();
		resultPanel.setBorder(bo2);
		pb.addln(resultPanel, true);
		pb.doLayout(this);
	}

	public void setSyntaxProgressText(String text) {
		resultPanel.setText(text);
	}
}
