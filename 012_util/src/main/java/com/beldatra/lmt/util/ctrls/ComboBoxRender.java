package com.beldatra.lmt.util.ctrls;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * a simple renderer, set title as tool tip, support on combo box's drop down list and the editable part of the box
 */
public class ComboBoxRender extends DefaultListCellRenderer {

	public ComboBoxRender() {
		super();
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		JComponent cpt = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// A null value gets an empty tool tip. The renderer component is reused, so otherwise the
		// previous cell's text would stay on it.
		cpt.setToolTipText(value == null ? "" : value.toString());
		return cpt;
	}
}
