/*
 * An action that asks its N141ViewApplet panel to remove the current test flow when the menu item
 * is chosen.
 */
package com.beldatra.lmt.n141.n141gui;

import com.beldatra.lmt.n141.view.N141ViewApplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteMenuActionListener implements ActionListener
{
    private N141ViewApplet paramPanel = null;
    DeleteMenuActionListener(N141ViewApplet paramPanel)
    {
        this.paramPanel = paramPanel;
    }
    public void actionPerformed(ActionEvent evt)
    {
        paramPanel.removeCurrTestFlow();
    }
}
