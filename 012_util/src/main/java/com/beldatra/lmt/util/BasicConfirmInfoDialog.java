/*
 * Base dialog that shows string rows in a sortable table above right-aligned OK and Cancel
 * buttons, and records which button closed it. setRes must run before initButton, because the
 * button labels come from that bundle. initTable must run before addData, because addData appends
 * to the model that initTable creates. After the dialog closes, isExeFlag reports whether OK was
 * pressed.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.batch.util.IResultDialogMouseListener;
import com.beldatra.lmt.util.ctrls.ColumnHeader;
import com.beldatra.lmt.util.ctrls.SortableTable;
import com.beldatra.lmt.util.ctrls.SortableTableModel;
import com.beldatra.lmt.util.ctrls.TableCellTextAreaRenderer;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class BasicConfirmInfoDialog extends JDialog {
	/**
	 * Initial capacity of the row Vector given to the model; the Vector grows past it, so it is
	 * not a row limit.
	 */
	public static final int DEFAULT_CAPACITY = 1000;		// 初始化table数据的默认大小
	
	protected static final long serialVersionUID = 8316833263491361977L;

	protected static final int DEFAULT_TABLE_HEIGHT = 21;
	
	protected JScrollPane tablePane = new JScrollPane();
	
	protected SortableTable confirmInfoTable;

	protected SortableTableModel model;

	protected JPanel buttonPanel;

	protected JButton okButton;

	protected JButton cancelButton;
	
	protected IResultDialogMouseListener tableDoubleClickListener;
	
	protected ResourceBundle res = null;

	/**
	 * Starts false; only the OK button sets it true.
	 */
	protected boolean exeFlag = false;

	public BasicConfirmInfoDialog(Frame owner, ColumnHeader[] colNames) {
		super(owner);
	}
	
	protected void initButton() {
		// 初始化按钮
		okButton = new JButton(res.getString("OK"));
		cancelButton = new JButton(res.getString("Cancel"));
		// Both buttons close through doCloseDialogandAndIsEXE and differ only in the flag they
		// record.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doCloseDialogandAndIsEXE(true);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doCloseDialogandAndIsEXE(false);
			}
		});
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
	}

	/**
	 * The flag is stored before dispose, so code that reads isExeFlag once the dialog has closed
	 * sees the choice.
	 */
	protected void doCloseDialogandAndIsEXE(boolean flag) {
		this.setExeFlag(flag);
		this.dispose();
	}

	/**
	 * Appends each array as one row, in list order; throws if initTable has not yet created the
	 * model.
	 */
	public void addData(List<String[]> data) {
		for (int i = 0; i < data.size(); i++) {
			model.addRow(data.get(i));
		}
	}

	protected void initTable(ColumnHeader[] colHead) {
		confirmInfoTable = new SortableTable();
		confirmInfoTable.setDefaultRenderer(Object.class,
				new TableCellTextAreaRenderer());
		// Header names double as column identifiers, and getColumn below looks columns up by them,
		// so duplicate names resolve to the first matching column.
		String[] colNames = new String[colHead.length];
		Vector<Object> vec = new Vector<Object>();
		for (int i = 0; i < colNames.length; i++) {
			colNames[i] = colHead[i].getColName();
			vec.add(colNames[i]);
		}

		model = new SortableTableModel();
		Vector<Object> vData = new Vector<Object>(DEFAULT_CAPACITY);
		model.setDataVector(vData, vec);
		confirmInfoTable.setModel(model);

		// The last two columns stay unsortable, so at least two headers are needed: 5 headers make
		// columns 0, 1 and 2 sortable, while fewer than 2 give a negative array size and this line
		// throws.
		int[] sortedIndex = new int[colHead.length - 2];
		for (int i = 0; i < sortedIndex.length; i++) {
			sortedIndex[i] = i;
		}
		confirmInfoTable.setSortedColumn(sortedIndex); // 设置所有列都可以排序（除最后2列外）

		confirmInfoTable.setRowHeight(DEFAULT_TABLE_HEIGHT);
		confirmInfoTable.setRowSelectionAllowed(true);
		confirmInfoTable.getTableHeader().setReorderingAllowed(false);
		confirmInfoTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); // 自动调整所有列宽
		confirmInfoTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION); // 设置多选

		for (int i = 0; i < colNames.length; i++) {
			int width = colHead[i].getColLength();
			// A negative length keeps Swing's default width. A length of 0 pins minimum and
			// maximum to zero, which hides the column. A positive length only sets current and
			// preferred width, which auto-resize may still change.
			if (width > -1) {
				if (width == 0) {
					confirmInfoTable.getColumn(colNames[i]).setMaxWidth(width);
					confirmInfoTable.getColumn(colNames[i]).setMinWidth(width);
				}
				confirmInfoTable.getColumn(colNames[i]).setWidth(width);
				confirmInfoTable.getColumn(colNames[i])
						.setPreferredWidth(width);
			}
		}

		tablePane.setViewportView(confirmInfoTable);
	}

	public boolean isExeFlag() {
		return exeFlag;
	}

	public void setExeFlag(boolean exeFlag) {
		this.exeFlag = exeFlag;
	}

	/**
	 * @param bundleUrl
	 *            资源文件名
	 */
	public void setRes(String bundleUrl) {
		this.res = ResourceBundle.getBundle(bundleUrl);
	}
}
