/*
 * Deletes whichever test flow the parameter panel currently holds when the popup's delete item is
 * chosen; the pressed node was made current before the menu opened.
 */
package com.beldatra.lmt.umts141.n141gui;

import com.beldatra.lmt.umts141.view.UMTS141ViewApplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteMenuActionListener implements ActionListener {
		private UMTS141ViewApplet paramPanel = null;

		DeleteMenuActionListener(UMTS141ViewApplet paramPanel) {
			this.paramPanel = paramPanel;
		}
		
	    @Override
	    public void actionPerformed(ActionEvent evt) {
	    	paramPanel.removeCurrTestFlow();
	    }
	}
