/*
 * Combo box with a white background whose drop-down can be wider than the box. Each constructor
 * installs AutoWidthComboBoxUI. Every addItem re-estimates popupWidth from the item texts, and
 * getPopupSize reports that width together with the box's own height.
 */
package com.beldatra.lmt.util.commoncomponent;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class AutoWidthComboBox extends JComboBox {
	private static final long serialVersionUID = 6569495141504115311L;

	protected int popupWidth;

	public AutoWidthComboBox(final ComboBoxModel aModel) {
		super(aModel);
		this.setBackground(Color.WHITE);
		setUI(new AutoWidthComboBoxUI());
	}

	public AutoWidthComboBox(final Object[] items) {
		super(items);
		this.setBackground(Color.WHITE);
		setUI(new AutoWidthComboBoxUI());
	}

	public AutoWidthComboBox(final Vector items) {
		super(items);
		this.setBackground(Color.WHITE);
		setUI(new AutoWidthComboBoxUI());
	}

	public AutoWidthComboBox() {
		super();
		this.setBackground(Color.WHITE);
		setUI(new AutoWidthComboBoxUI());
	}

	public void setPopupWidth(int width) {
		this.popupWidth = width;
	}

	/**
	 * A popupWidth below 1 means "unset". The current width is then stored and reused on later
	 * calls, even after a resize. Example: popupWidth 0 and size 120x20 give 120x20.
	 */
	public Dimension getPopupSize() {
		Dimension size = getSize();
		if (popupWidth < 1) {
			popupWidth = size.width;
		}
		return new Dimension(popupWidth, size.height);
	}

	/**
	 * Takes the larger of the box width and 8 pixels per byte of each item's toString in the
	 * default charset. Example: a box 30 wide holding "Hello" (5 bytes, 40) gets 40.
	 */
	public void resetPopupWidth() {
		int w = getWidth();
		for (int i = 0; i < getItemCount(); i++) {
			if (w < getItemAt(i).toString().getBytes().length * 8) {
				w = getItemAt(i).toString().getBytes().length * 8;
			}
		}
		popupWidth = w;
	}

	public void addItem(Object ob) {
		super.addItem(ob);
		resetPopupWidth();
	}

}
