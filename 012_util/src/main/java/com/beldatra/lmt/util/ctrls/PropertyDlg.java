/*
 * Modal dialog listing string properties as a read-only two-column name/value table in a
 * SortableTable. The title and labels come from TraceResUtil. The constructor runs jbInit, which
 * builds the table, button and layout and then calls initData to add rows. Both the OK button and
 * Escape dispose the dialog; nothing is returned to the caller.
 */
package com.beldatra.lmt.util.ctrls;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class PropertyDlg extends JDialog {

	private static final long serialVersionUID = 677626074259367654L;

	private SortableTable table;

	private DefaultTableModel model;

	/**
	 * No owner frame.
	 */
	public PropertyDlg(Map<String, String> dataMap) {
		this(null, dataMap);
	}

	public PropertyDlg(Frame parent, Map<String, String> dataMap) {
		super(parent, TraceResUtil.getString("tracePro"), true);
		jbInit(dataMap);
	}

	private void jbInit(Map<String, String> dataMap) {
		table = new SortableTable();
		String columnNames[] = { TraceResUtil.getString("propertyName"), TraceResUtil.getString("propertyValue") };
		int sortedIndex[] = { 0, 1 };
		// The model starts with no rows; initData adds them all.
		model = new NonEditAbleModel(columnNames, 0);
		table.setModel(model);
		table.setSortedColumn(sortedIndex);
		table.setRowSelectionAllowed(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A null tool tip unregisters the table from the shared ToolTipManager.
		table.setToolTipText(null);

		MultiLineCellRenderer cellRender = new MultiLineCellRenderer();

		// getColumn looks columns up by header value, so the two resource strings must differ, or
		// both lookups find the same column.
		for (int i = 0; i < columnNames.length; i++) {
			table.getColumn(columnNames[i]).setMinWidth(100);
			table.getColumn(columnNames[i]).setWidth(100);
			table.getColumn(columnNames[i]).setPreferredWidth(100);
			table.getColumn(columnNames[i]).setCellRenderer(cellRender);
		}

		JScrollPane tablePane = new JScrollPane(table);
		JButton okButton = new JButton(TraceResUtil.getString("okBtn"));

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				okButtonAction();
			}
		});
		// Escape is handled on key release anywhere in the focused dialog.
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		okButton.setPreferredSize(new Dimension(100, 21));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 12));
		buttonPanel.add(okButton);

		// The table in grid row 1 takes all vertical extra space (weighty 1.0). The button panel
		// in row 2 has weighty 0 and only stretches horizontally.
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(
				tablePane,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(12, 12, 0, 12), 0, 0));
		getContentPane().add(
				buttonPanel,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
						new Insets(0, 12, 0, 12), 0, 0));

		this.setResizable(false);
		this.setSize(new Dimension(400, 500));
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.pack();
		okButton.requestFocus();
		// Rows are added after the layout is built.
		initData(dataMap);
	}

	/**
	 * Every cell is read-only, whatever its row or column.
	 */
	static class NonEditAbleModel extends DefaultTableModel {
		private static final long serialVersionUID = 4173388573389455117L;

		public NonEditAbleModel(String[] columnNames, int i) {
			super(columnNames, i);
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 * A null or empty map leaves the table empty. Entries whose value is null or empty are
	 * skipped, and row order follows the map's key iteration. Example: {a=1, b=""} gives the
	 * single row a | 1.
	 */
	private void initData(Map<String, String> dataMap) {
		if (dataMap == null || dataMap.isEmpty())
			return;

		Set<String> set = dataMap.keySet();
		String keys[] = new String[set.size()];
		set.toArray(keys);
		
		for (int i = 0; i < keys.length; i++) {
			String value = dataMap.get(keys[i]);
			if (value != null && value.length() > 0) {
				Object[] obj = { keys[i], value };
				model.addRow(obj);
			}
		}

	}
	private void okButtonAction() {
		this.dispose();
	}

	
}
