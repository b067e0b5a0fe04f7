/*
 * Shows syntax-analysis results in a modal dialog that holds a sortable table, with Save and OK
 * buttons beneath it. The constructor loads the resource bundle, builds the table from the column
 * headers and then the buttons, and lays them out. Callers then append rows with addData and
 * register a line listener. Double-clicking a row sends that row's zero-based line number to the
 * listener. Save writes every model row to a UTF-8 text file picked in a chooser, and OK disposes
 * the dialog.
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
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * show the batchmml syntax error results
 */
public class SyntaxAnalyzeResultDialog extends JDialog
{
	private static final long serialVersionUID = 8316833263491361977L;
	private static final String DEFAULT_FILE_PRFIX="BatchMML_SyntaxAnalayzeResult_";

	/**
	 * Initial capacity of the empty row vector the model starts with; adding more rows just grows
	 * the vector.
	 */
	public static final int DEFAULT_CAPACITY = 1000;
	private static final int DEFAULT_TABLE_HEIGHT = 21;
	/**
	 * Platform line separator placed between entries in the saved file, so the output uses the
	 * host's line endings.
	 */
	private static final String SYSTEM_LINESEPARATOR=System.getProperty("line.separator");

	private JScrollPane tablePane = new JScrollPane();
	private SortableTable resultTable;
	private SortableTableModel model;

	/**
	 * except table, put this button on south of the dialog
	 */
	private JPanel buttonPanel;
	private JButton saveButton;
	private JButton okButton;
	/**
	 * Receives zero-based line numbers on double-click. It stays null until
	 * addMouseClickedOnLineListener is called, and the default table listener calls it without a
	 * check, so it must be set before a user can double-click a row.
	 */
	private IResultDialogMouseListener tableDoubleClickListener;


	/**
	 * Loaded in the constructor before initButton reads the button labels from it; getFilePath
	 * loads it again.
	 */
	private ResourceBundle res = null;

	/**
	 * 
	 * @param frame parent frame
	 * @param columns tabel column header list
	 */
	public SyntaxAnalyzeResultDialog(Frame frame,ColumnHeader[] columns)
	{
		super(frame);

		res= ResourceBundle.getBundle(
				"com.beldatra.lmt.batch.Res");
		// initTable must run before the layout calls below, because it fills tablePane.
		this.initTable(columns);

		this.initButton();


		this.add(tablePane,
				BorderLayout.CENTER);
		this.add(buttonPanel,BorderLayout.SOUTH);
		this.setModal(true);
		this.setResizable(true);
	}


	/**
	 * add mouselistener to the table
	 * @param adapter
	 */
	public void addTableListeners(MouseAdapter adapter)
	{
		// Adds a listener next to the default double-click listener that initTable installs,
		// without replacing it.
		resultTable.addMouseListener(adapter);
	}

	/**
	 * add Data to the result table
	 * @param vector
	 */
	public void addData(Vector<Vector<String>> vector)
	{
		// Rows are appended to the model. The save action reads column 1 as the error text and
		// column 2 as the MML text, and the double-click handler parses column 0 as a one-based
		// line number.
		model.addRows(vector);
	}

	public void addMouseClickedOnLineListener(
			IResultDialogMouseListener listener)
	{
		// Only one listener is kept; a later call replaces the earlier one.
		this.tableDoubleClickListener = listener;
	}

	/**
	 * init buttons, set listener for button,build buttonPanel 
	 */
	private void initButton()
	{
		saveButton=new JButton(res.getString("saveFile"));
		okButton=new JButton(res.getString("okString"));

		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				doCloseDialog();
			}
		});

		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				doSaveFileAction();
			}
		});

		buttonPanel=new JPanel(
				new FlowLayout(FlowLayout.RIGHT));

		buttonPanel.add(saveButton);
		buttonPanel.add(okButton);
	}

	/**
	 * invoked when user clicks save button
	 */
	private void   doSaveFileAction()
	{
		final String fileString=getFilePath();

		//user cancel the save action
		if(null==fileString) return;

		File file=new File(fileString);

		// A missing parent directory is created first; if that fails, nothing is written and the
		// dialog stays open.
		if(!file.getParentFile().exists())
		{
			if(!file.getParentFile().mkdirs())
			{
				DebugTracer.trace("Fail to Create dirs");
				return;
			}
		}

		BufferedOutputStream bos=null;
		try
		{
			bos=
				new BufferedOutputStream(new FileOutputStream(file));

			// The raw vector is cast so each row can be read as strings. Every row needs at least
			// three columns, or get(2) throws, and the catch below only traces it.
			Vector<Vector<String>> dataVec=	(Vector) model.getDataVector();
			final StringBuilder sb=new StringBuilder();
			final String mmlString=	res.getString("mmlString");
			final String errorPrefix=	res.getString("errorPrefix");

			for(Vector<String> data:dataVec)
			{
				// Each row becomes one block: the mmlString label with column 2, a line break, the
				// errorPrefix label with column 1, then a blank line.
				sb.setLength(0);
				//append mml text
				sb.append(mmlString).append(data.get(2)).
				append(SYSTEM_LINESEPARATOR).
				append(errorPrefix).
				append(data.get(1)).
				append(SYSTEM_LINESEPARATOR).
				append(SYSTEM_LINESEPARATOR);

				// UTF-8 encoding keeps the file's bytes independent of the platform default
				// charset.
				bos.write(sb.toString().getBytes("UTF-8"));
			}
			bos.flush();
		} catch (Exception e) {
			DebugTracer.trace(e);
		}finally
		{
			// Closing in finally releases the file handle even if writing failed partway through.
			try {
				if(null!=bos)
				{
					bos.close();
				}
			} catch (Exception e) {
				DebugTracer.trace(e);
			}
		}
	}

	/**
	 * open a dialog,make users select a file 
	 * @return selected file path
	 */
	private String getFilePath()
	{
		try {
			res= ResourceBundle.getBundle(
					"com.beldatra.lmt.batch.Res");
			MFileFilter[] filters=
			{	new MFileFilter("txt",	res
					.getString("Text Files")),};

			// The chooser opens at the default path supplied by the running applet instance.
			MyFileChooser mmlAnalyzeChooser=new MyFileChooser(
					BatchMMLApplet
					.getSlefApplet()
					.callJsGetDefaultPath()
			);

			// With the accept-all filter disabled, only the txt filter can be chosen, so the later
			// cast of getFileFilter to MFileFilter holds.
			mmlAnalyzeChooser.
			setAcceptAllFileFilterUsed(false);

			mmlAnalyzeChooser.
			setMultiSelectionEnabled(false);

			mmlAnalyzeChooser
			.setFileSelectionMode(JFileChooser.FILES_ONLY);

			//register file filters
			for (int i = 0; i < filters.length; i++) {
				mmlAnalyzeChooser.addChoosableFileFilter(filters[i]);
			}

			//set default file name
			final JTextField jf= MyFileChooser.getTextField(mmlAnalyzeChooser);
			if(null!=jf)
			{
				jf.setText(getDefaultFileName());
			}


			// Cancel or close returns null, which doSaveFileAction treats as giving up the save.
			int result = mmlAnalyzeChooser.showSaveDialog(this);
			if (result != JFileChooser.APPROVE_OPTION)
			{
				return null;
			}
			else
			{
				String selFilePath = mmlAnalyzeChooser.getSelectedFile().
				getPath();

				MFileFilter fileChooserFilter = (MFileFilter) mmlAnalyzeChooser
				.getFileFilter();
				String usedFilter = fileChooserFilter.getExtName();
				// The filter's extension name is appended as it stands when the lower-cased path
				// does not already end with it. For example, if it were ".txt", "report" would
				// become "report.txt" and "REPORT.TXT" would be kept.
				if (!selFilePath.toLowerCase().endsWith(usedFilter))
				{
					selFilePath = selFilePath + usedFilter;
				}
				if(null==selFilePath ||0==selFilePath.length())
				{
					return null;
				}
				else
				{
					return selFilePath;
				}
			}
		} catch (Exception ex) {
			// Any failure while building or showing the chooser is traced and handled like a
			// cancel.
			DebugTracer.trace(ex);
			return null;
		}
	}

	/**
	 * get default file name
	 * @return
	 */
	protected String	getDefaultFileName()
	{
		Date date=new Date(System.currentTimeMillis());
		SimpleDateFormat format=new SimpleDateFormat(
		"yyyy-MM-dd-HH-mm-ss");
		// The name is the fixed prefix followed by the local time as year, month, day, hour,
		// minute and second joined by hyphens, so saves made in different seconds get different
		// names.
		return DEFAULT_FILE_PRFIX+format.format(date);
	}

	/**
	 *  when user clicks ok button,invoke this method 
	 */
	private void  doCloseDialog()
	{
		dispose();
	}

	/**
	 * init table,set table's width etc.
	 * @param columns
	 */
	private void  initTable(ColumnHeader[] columns)
	{
		resultTable=new SortableTable();

		// Column names are also the identifiers that getColumn looks up below.
		String[] columnNames=new String[columns.length];
		Vector<Object> vec=new Vector<Object>();
		for(int i=0;i<columnNames.length;i++)
		{
			columnNames[i]=columns[i].getColName();
			vec.add(columnNames[i]);
		}

		model=new SortableTableModel();
		Vector<Object> vData=new Vector<Object>(DEFAULT_CAPACITY);

		model.setDataVector(vData,vec);

		resultTable.setModel(model);

		//the last two columns are not sortable
		int[] sortedIndex=new  int[columns.length-2];
		// The sortable indices run from 0 to length minus 3, so with four columns only columns 0
		// and 1 sort. Fewer than two columns makes the array size negative and throws.
		for(int i=0;i<sortedIndex.length;i++)
		{
			sortedIndex[i]=i;
		}
		resultTable.setSortedColumn(sortedIndex);
		resultTable.setRowHeight(DEFAULT_TABLE_HEIGHT);

		//adjust column's order,width
		resultTable.setRowSelectionAllowed(true);
		resultTable.
		getTableHeader().setReorderingAllowed(false);
		resultTable.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		resultTable.
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		int	 colLength;
		for(int i=0;i<columnNames.length;i++)
		{
			colLength=columns[i].getColLength();
			// A negative length keeps the default width. Zero pins the minimum and maximum to 0,
			// which hides the column while its data stays in the model. A positive length sets the
			// width and preferred width, which stick because auto-resize is off.
			if(colLength>-1)
			{
				if(colLength==0)
				{
					resultTable.getColumn(columnNames[i]).setMaxWidth(colLength);
					resultTable.getColumn(columnNames[i]).setMinWidth(colLength);
				}
				resultTable.getColumn(columnNames[i]).setWidth(
						colLength);
				resultTable.
				getColumn(columnNames[i]).setPreferredWidth(colLength);
			}
		}

		tablePane.setViewportView(resultTable);

		addTableListener();
	}


	/**
	 * add default listener to table
	 */
	private void addTableListener()
	{
		resultTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a left-button double click counts. rowAtPoint returns -1 below the last
				// row, so clicks on empty space are ignored.
				if(e.getClickCount()>=2&&
						SwingUtilities.isLeftMouseButton(e))
				{
					int tabelRow= resultTable.rowAtPoint(e.getPoint());
					if(tabelRow>-1)
					{

						// Sorting reorders the view rows, so the view index is converted to a
						// model index before column 0 is read.
						int modelRow= model.convertRowIndexToModel(tabelRow);


						// Column 0 must hold an integer, or NumberFormatException is thrown; a row
						// showing "12" is reported as 11.
						int line=Integer.parseInt((String)model
								.getTheValueAt(modelRow, 0));

						//index from 0
						tableDoubleClickListener.mouseClickedOnTableLine(line-1);
					}
				}
			}
		});
	}
}
