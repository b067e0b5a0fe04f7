package com.beldatra.lmt.maintenance.view.batchConfiguration;

import com.beldatra.lmt.util.BasicConfirmInfoDialog;
import com.beldatra.lmt.util.ctrls.ColumnHeader;

import java.awt.BorderLayout;
import java.awt.Frame;

/**
 * Modal dialog showing confirm information in a table.
 *
 */

public class ConfirmInfoDialog extends BasicConfirmInfoDialog
{
    /**
     * Constructor
     * @param frame: Parent Frame
     * @param columns: Table Parameter
     */
    public ConfirmInfoDialog(Frame frame, ColumnHeader[] columns) {
        super(frame, columns);
        // The resource bundle is set before initComponet, so the table and buttons built there are
        // created after it.
        super.setRes("com.beldatra.lmt.maintenance.resource.Res");
        initComponet(columns);
    }

    /**
     * initialize the table, the buttons and the layout.
     */
    private void initComponet(ColumnHeader[] columns) {
    	initTable(columns);
    	initButton();
    	this.add(tablePane, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);
        // Because the dialog is modal, showing it blocks the caller until it is closed.
        this.setModal(true);
        this.setResizable(true);
    }
}
