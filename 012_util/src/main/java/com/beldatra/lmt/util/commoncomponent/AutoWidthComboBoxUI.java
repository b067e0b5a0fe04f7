/*
 * Makes the combo box popup as wide as AutoWidthComboBox.getPopupSize() while keeping the height
 * for the box's maximum row count. The combo box must be an AutoWidthComboBox, since show() casts
 * to it.
 */
package com.beldatra.lmt.util.commoncomponent;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * UI of AutoWidthComboBox: the popup list is as wide as the box's getPopupSize(), so long items
 * are shown whole even when the box itself is narrow.
 */
public class AutoWidthComboBoxUI extends MetalComboBoxUI {

	protected ComboPopup createPopup() {
		BasicComboPopup popup = new BasicComboPopup(comboBox) {
			private static final long serialVersionUID = -2931404358457436571L;

			public void show() {
				Dimension popupSize = ((AutoWidthComboBox) comboBox).getPopupSize();
				// Only the width comes from getPopupSize; the height is recomputed from
				// getMaximumRowCount each time the popup opens.
				popupSize.setSize(popupSize.width, getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
				// A y of the box's height places the popup just below the box, and
				// computePopupBounds may move it to stay on screen.
				Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height, popupSize.width,
						popupSize.height);
				// Setting minimum, preferred and maximum to the same size makes the scroller take
				// exactly the computed bounds.
				scroller.setMaximumSize(popupBounds.getSize());
				scroller.setPreferredSize(popupBounds.getSize());
				scroller.setMinimumSize(popupBounds.getSize());
				list.invalidate();

				int selectedIndex = comboBox.getSelectedIndex();
				if (selectedIndex == -1) {
					list.clearSelection();
				} else {
					list.setSelectedIndex(selectedIndex);
				}
				// Scrolls the list so the box's current selection is in view when the popup opens.
				list.ensureIndexIsVisible(list.getSelectedIndex());
				setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());

				show(comboBox, popupBounds.x, popupBounds.y);
			}
		};
		popup.getAccessibleContext().setAccessibleParent(comboBox);
		return popup;
	}
}
