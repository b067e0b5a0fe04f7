/*
 * Modal, resizable dialog that shows confirmation rows in a table above a button panel, with text
 * taken from the batch resource bundle. A left double-click on a row reads that row's first column
 * as a 1-based line number and passes it, zero-based, to the registered
 * IResultDialogMouseListener. Callers can also attach their own mouse listeners to the table.
 */
package com.beldatra.lmt.batch.util;

import com.beldatra.lmt.util.BasicConfirmInfoDialog;
import com.beldatra.lmt.util.ctrls.ColumnHeader;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class ConfirmInfoDialog extends BasicConfirmInfoDialog {
    public ConfirmInfoDialog(Frame parent,ColumnHeader[] aColumnnames) {
        super(parent,aColumnnames);
        this.setRes("com.beldatra.lmt.batch.Res");
        initComponet(aColumnnames);
    }

    private void initComponet(ColumnHeader[] aColumnnames) {
        initTable(aColumnnames);
        addTableListener();
        initButton();
        // add components to dialog
        this.add(tablePane, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);
        this.setModal(true);
        this.setResizable(true);

    }

    public void addTableListeners(MouseAdapter aListener) {
        confirmInfoTable.addMouseListener(aListener);
    }

    public void addMouseClickedOnLineListener(
            IResultDialogMouseListener listener) {
        // Only one listener is kept, so a later call replaces the earlier one.
        tableDoubleClickListener = listener;
    }

    private void addTableListener() {
        confirmInfoTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() >= 2 && SwingUtilities

                .isLeftMouseButton(evt)) {
                    int tabelRow = confirmInfoTable.rowAtPoint(evt.getPoint());
                    // A click that lands outside every row gives -1 and is ignored.
                    if (tabelRow > -1) {
                        // The clicked view row is mapped to its model row before the value is
                        // read.
                        int modelRow = model.convertRowIndexToModel(tabelRow);
                        // Column 0 holds the line number as a String starting at 1, so a row
                        // showing "3" is reported to the listener as index 2.
                        int line = Integer.parseInt((String) model
                                .getTheValueAt(modelRow, 0));
                        tableDoubleClickListener.mouseClickedOnTableLine(line - 1);
                    }
                }
            }
        });
    }
}
