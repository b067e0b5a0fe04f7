/*
 * Shows syntax-analysis results in a modal dialog with a sortable table, a Save button and an OK
 * button. The constructor builds the table from the given column headers and then the buttons, and
 * callers fill the table through addData. Save asks for a text file path through a file chooser
 * and writes every model row as a two-line entry in UTF-8. A left double-click on a row reads the
 * line number in model column 0 and passes it, minus one, to the listener set through
 * addMouseClickedOnLineListener, so that listener must be set before rows are double-clicked.
 */
package com.beldatra.lmt.batch.util;

import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.MFileFilter;
import com.beldatra.lmt.util.ctrls.ColumnHeader;
import com.beldatra.lmt.util.ctrls.MyFileChooser;
import com.beldatra.lmt.util.ctrls.SortableTable;
import com.beldatra.lmt.util.ctrls.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Dialog for syntax analyze.
 * 
 */
public class SyntaxAnalyzeResultDialog extends JDialog {

	/**
	 * Initial capacity of the empty data vector the table model starts with; more rows still fit
	 * because a Vector grows.
	 */
	public static final int DEFAULT_CAPACITY = 1000;
	private static final long serialVersionUID = 8316833263491361977L;
	/**
	 * Start of the suggested save file name; getDefaultFileName appends a timestamp to it.
	 */
	private static final String DEFAULT_FILE_PRFIX = "BatchMML_SyntaxAnalayzeResult_";

	/**
	 * Row height in pixels applied to the result table.
	 */
	private static final int DEFAULT_TABLE_HEIGHT = 21;

	private JScrollPane tablePane = new JScrollPane();

	private SortableTable resultTable;

	private SortableTableModel model;

	private JPanel buttonPanel;

	private JButton saveButton;

	private JButton okButton;

	/**
	 * Receives the zero-based line index of a double-clicked row; it is set only through
	 * addMouseClickedOnLineListener.
	 */
	private IResultDialogMouseListener tableDoubleClickListener;

	private ResourceBundle res = null;
	private static final String SYSTEM_LINESEPARATOR = System
			.getProperty("line.separator");

	public SyntaxAnalyzeResultDialog(Frame frame, ColumnHeader[] columns) {
		super(frame);

		// Loaded before initTable and initButton run, because the button captions come from this
		// bundle.
		res = java.util.ResourceBundle
				.getBundle("com.beldatra.lmt.batch.Res");
		initTable(columns);

		initButton();

		add(tablePane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		setModal(true);
		setResizable(true);

	}

	public void addTableListeners(MouseAdapter adapter) {
		// Adds another listener next to the built-in double-click handler from addTableListener;
		// both receive the same mouse events.
		resultTable.addMouseListener(adapter);
	}

	/**
	 * add data vector to the result table.
	 * 
	 * @param rowData
	 *            data to add
	 */
	public void addData(Vector<Vector<String>> rowData) {
		// Rows are appended to the model; doSaveFileAction and the double-click handler read
		// indices 0, 1 and 2 of a row, so each row should carry at least three strings.
		model.addRows(rowData);
	}

	/**
	 * set dialog table listener.
	 * 
	 * @param listener
	 *            listener notified when a table line is double-clicked
	 */
	public void addMouseClickedOnLineListener(IResultDialogMouseListener listener) {
		// Replaces any listener set before; only one is kept.
		tableDoubleClickListener = listener;
	}

	/**
	 * initialize buttons.
	 */
	private void initButton() {
		// initialize buttons
		saveButton = new JButton(res.getString("saveFile"));
		okButton = new JButton(res.getString("okString"));

		// add action listener for ok button
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				doCloseDialog();
			}
		});

		// add action listener for save button
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				doSaveFileAction();
			}
		});

		// initialize button panel
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		buttonPanel.add(saveButton);
		buttonPanel.add(okButton);
	}

	/**
	 * save result to local file.
	 */
	private void doSaveFileAction() {
		String fileString = getFilePath();
		// A null path means the chooser was cancelled or failed, and nothing is written.
		if (null == fileString)
			return;
		File file = new File(fileString);
		// Missing parent directories are created first; if that fails, the save is abandoned with
		// only a trace and no file is opened.
		if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
			DebugTracer.trace("Fail to Create dirs");
			return;
		}
		BufferedOutputStream bos = null;
		try {
			// FileOutputStream truncates an existing file, so a chosen file is overwritten rather
			// than appended to.
			bos = new BufferedOutputStream(new FileOutputStream(file));
			Vector<Vector<String>> dataVec = model.getDataVector();
			Vector<String> data;
			StringBuilder sb = new StringBuilder();
			String mmlString = res.getString("mmlString");
			String errorPrefix = res.getString("errorPrefix");
			for (int i = 0, len = dataVec.size(); i < len; i++) {
				data = dataVec.get(i);
				// The builder is reused for every row, so it is reset before each entry.
				sb.setLength(0);
				// Each row becomes the mmlString caption plus column 2, a line break, errorPrefix
				// plus column 1, and a blank line; for a row ["3", "bad param", "ADD X:;"] this
				// gives mmlString+"ADD X:;", then errorPrefix+"bad param", then an empty line, all
				// using the system line separator.
				sb.append(mmlString).append(data.get(2))
						.append(SYSTEM_LINESEPARATOR).append(errorPrefix)
						.append(data.get(1)).append(SYSTEM_LINESEPARATOR)
						.append(SYSTEM_LINESEPARATOR);
				// Bytes are encoded as UTF-8 whatever the platform default charset is.
				bos.write(sb.toString().getBytes("UTF-8"));
			}
			bos.flush();
		} catch (Exception ex) {
			// Any failure, including an index error on a short row, is only traced; the dialog
			// stays open and earlier rows may already be in the file.
			DebugTracer.trace(ex);
		} finally {
			// Closing happens in finally, so the file handle is released even after a write error.
			try {
				if (null != bos) {
					bos.close();
				}
			} catch (Exception ex) {
				DebugTracer.trace(ex);
			}
		}
	}

	/**
	 * Open a file selecting dialog.
	 * 
	 * @return null:cancled save operating,else the file path.
	 */
	private String getFilePath() {
		try {

			// select file name
			res = java.util.ResourceBundle
					.getBundle("com.beldatra.lmt.batch.Res");

			// Only this one filter is offered and the all-files filter is turned off below, so the
			// chooser's current filter is this MFileFilter, which the cast further down relies on.
			MFileFilter[] filters = { new MFileFilter("txt",
					res.getString("Text Files")) };
			// The chooser opens at the default path the applet reports.
			JFileChooser mmlAnalyzeChooser = new MyFileChooser(BatchMMLApplet
					.getSlefApplet().callJsGetDefaultPath());
			mmlAnalyzeChooser.setAcceptAllFileFilterUsed(false);
			mmlAnalyzeChooser.setMultiSelectionEnabled(false);
			mmlAnalyzeChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			for (int i = 0; i < filters.length; i++) {
				mmlAnalyzeChooser.addChoosableFileFilter(filters[i]);
			}

			// Pre-fills the name field with the timestamped default name so the user can accept it
			// directly.
			MyFileChooser.getTextField(mmlAnalyzeChooser).setText(
					getDefaultFileName());

			int result = mmlAnalyzeChooser.showSaveDialog(this);
			// Any answer other than approve, such as cancel or closing the window, yields null.
			if (result != JFileChooser.APPROVE_OPTION) {
				return null;
			}

			String selFilePath = mmlAnalyzeChooser.getSelectedFile().getPath();

			MFileFilter fileChooserFilter = (MFileFilter) mmlAnalyzeChooser
					.getFileFilter();
			String usedFilter = fileChooserFilter.getExtName();

			// The extension is compared against the lower-cased path and appended only when the
			// path does not already end with it.
			if (!selFilePath.toLowerCase().endsWith(usedFilter)) {
				selFilePath = selFilePath + usedFilter;
			}

			if (null == selFilePath || 0 == selFilePath.length()) {
				return null;
			}

			return selFilePath;
		} catch (Exception ex) {
			// Exceptions are traced and treated like a cancelled save.
			DebugTracer.trace(ex);
		}
		return null;
	}

	/**
	 * get default file name to store error file.
	 * 
	 * @return default file name to store error file.
	 */
	protected String getDefaultFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The pattern uses only hyphens as separators, and the seconds field keeps names from
		// successive saves apart unless two fall within the same second.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		return DEFAULT_FILE_PRFIX + format.format(date);
	}

	/**
	 * do action for ok button.
	 */
	private void doCloseDialog() {
		// Disposing the modal dialog releases it and lets the caller blocked in setVisible
		// continue.
		dispose();
	}

	/**
	 * initialize syntax result table with the specified columns
	 * 
	 * @param columns
	 *            column headers of the table
	 */
	private void initTable(ColumnHeader[] columns) {
		resultTable = new SortableTable();
		// Column names serve both as the model's header identifiers and as the keys for getColumn
		// below, so they should be distinct.
		String[] columnNames = new String[columns.length];
		Vector<Object> vec = new Vector<Object>();
		for (int i = 0; i < columnNames.length; i++) {
			columnNames[i] = columns[i].getColName();
			vec.add(columnNames[i]);
		}

		model = new SortableTableModel();
		Vector<Object> vData = new Vector<Object>(DEFAULT_CAPACITY);
		model.setDataVector(vData, vec);
		resultTable.setModel(model);
		// Every column except the last two is marked sortable, indices 0 to length-3; with five
		// columns that is 0, 1 and 2. At least two columns are required, because a smaller count
		// gives a negative array size.
		int[] sortedIndex = new int[columns.length - 2];
		for (int i = 0; i < sortedIndex.length; i++) {
			sortedIndex[i] = i;
		}
		resultTable.setSortedColumn(sortedIndex);

		resultTable.setRowHeight(DEFAULT_TABLE_HEIGHT);
		resultTable.setRowSelectionAllowed(true);
		resultTable.getTableHeader().setReorderingAllowed(false);
		// Autoresize is off so the widths set below are kept, and the pane scrolls horizontally
		// instead.
		resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		resultTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		for (int i = 0; i < columnNames.length; i++) {
			int colLength = columns[i].getColLength();
			// A length of -1 or lower keeps the default width; 0 also pins the minimum and maximum
			// to 0 so the column takes no space; a positive length sets the width and preferred
			// width, but the user can still resize the column.
			if (colLength > -1) {
				if (0 == colLength) {
					resultTable.getColumn(columnNames[i]).setMaxWidth(
							colLength);
					resultTable.getColumn(columnNames[i]).setMinWidth(
							colLength);
				}
				resultTable.getColumn(columnNames[i]).setWidth(colLength);
				resultTable.getColumn(columnNames[i]).setPreferredWidth(
						colLength);
			}
		}
		tablePane.setViewportView(resultTable);
		addTableListener();

	}

	private void addTableListener() {
		resultTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double click (click count 2 or more) acts; single clicks just
				// select.
				if (e.getClickCount() >= 2 && SwingUtilities.isLeftMouseButton(e)) {
					int tabelRow = resultTable.rowAtPoint(e.getPoint());
					// rowAtPoint returns -1 when the click falls below the last row.
					if (tabelRow > -1) {
						// The view index is mapped to the model index because sorting reorders the
						// view; model column 0 must hold an integer string, and a value of 1
						// becomes index 0 for the listener.
						int modelRow = model.convertRowIndexToModel(tabelRow);
						int line = Integer.parseInt((String) model.getTheValueAt(modelRow, 0));
						tableDoubleClickListener.mouseClickedOnTableLine(line - 1);
					}
				}
			}
		});
	}
}
