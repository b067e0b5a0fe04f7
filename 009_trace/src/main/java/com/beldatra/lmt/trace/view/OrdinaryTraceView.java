/*
 * Shows trace records in a sortable table, keeps each record's raw binary message in a BinMsgMgr,
 * and auto-saves the messages to a .tmf file that rolls over to a numbered file every TMF_MAX_ROW
 * messages. addData is the feed: it updates the counters, appends the row with the message's
 * storage pointer in the last column, opens the TMF stream on first use, and queues the body write
 * on the event thread. Double-click and previous/next navigation read the bytes back by pointer,
 * extract the body through an adapter and pass its hex to the parent applet's JavaScript bridge.
 * Save actions and destroy/needToSaveFile then export rows or delete or rename the auto-saved
 * files.
 */
package com.beldatra.lmt.trace.view;

import com.beldatra.lmt.trace.adapter.BasicMsgAdapter;
import com.beldatra.lmt.trace.adapter.TraceAdapterFactory;
import com.beldatra.lmt.trace.ctrl.BinMsgMgr;
import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;
import com.beldatra.lmt.util.BaseTraceFrameDefine;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.HexByteExchanger;
import com.beldatra.lmt.util.MFileFilter;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.ctrls.ColumnHeader;
import com.beldatra.lmt.util.ctrls.CsvFileSaver;
import com.beldatra.lmt.util.ctrls.SaveFileRuler;
import com.beldatra.lmt.util.ctrls.SortableTable;
import com.beldatra.lmt.util.ctrls.TMFFileOutputStream;
import com.beldatra.lmt.util.ctrls.TxtFileSaver;
import com.beldatra.lmt.util.data.TMFBody;
import com.beldatra.lmt.util.data.TMFHeader;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Table-based trace view whose explained-row state (currentRowExplained) links explainMsgAction to
 * the previous/next navigation methods.
 */
public class OrdinaryTraceView extends BasicTraceView {
	private static final long serialVersionUID = 8141972381873128150L;

	/**
	 * Table pane holding the rows, their counters and the roll setting; created in initTable.
	 */
	protected TraceTablePane mainPane = null;

	/**
	 * Created lazily by the first row stored in addDataToViewTable, so it is null until then.
	 */
	protected BinMsgMgr binMsgMgr = null;

	/**
	 * True only when the auto-save path passed to init contained a '?' marker.
	 */
	protected boolean autoSave;

	/**
	 * Number of messages per auto-saved TMF file before autoSaveMsg switches to a new numbered
	 * file.
	 */
	public static final int TMF_MAX_ROW = 5000;

	/**
	 * Caller's columns followed by the appended "color" and "pointer" columns; the pointer column
	 * must stay last.
	 */
	protected ColumnHeader[] columns = null;

	/**
	 * Value of column 0 (the row number written by addDataToViewTable) of the last explained row,
	 * which stays the same when the table is re-sorted.
	 */
	private int currentRowExplained;

	private String currentMsgType;
	private String currentDllName;

	public OrdinaryTraceView(ColumnHeader[] columns, int taskNo, int handle,
			String autoSaveFile, Map<String, String> propVec, short taskType, String taskName, String params,TraceMgrCenter mgrCenter) {
		super(taskNo, handle, propVec, taskType, taskName, params,mgrCenter);
		init(columns, autoSaveFile);
	}

	public OrdinaryTraceView(ColumnHeader[] columns, int taskNo, int handle,
			String autoSaveFile,
			Map<String, String> propVec,
			short taskType,
			String taskName,
			String params,
			TraceMgrCenter mgrCenter,
			boolean inner) {
		super(taskNo,
				handle,
				propVec,
				taskType,
				taskName,
				params,
				mgrCenter,
				inner);
		init(columns, autoSaveFile);
	}

	/**
	 * Init resource
	 * 
	 * @param cols
	 *            : colum names
	 * @param autoSF
	 *            : Save auto File Name
	 */
	protected void init(ColumnHeader[] cols, String autoSF) {
		// Two extra zero-width columns are appended; explainMsgAction and saveTmfFile read the
		// BinMsgMgr pointer from the last model column, and saveTxtOrCsvFile leaves both out of
		// exported headers.
		columns = new ColumnHeader[cols.length + 2];
		columns[cols.length] = new ColumnHeader("color", 0);
		columns[cols.length + 1] = new ColumnHeader("pointer", 0);
		System.arraycopy(cols, 0, columns, 0, cols.length);

		filters = new MFileFilter[] { new MFileFilter(".tmf", "TMF Files, (.tmf)"),
				new MFileFilter(".txt", "Text Files, (.txt)"),
				new MFileFilter(".csv", "Excel Files, (.csv)") };

		// A '?' anywhere in the path turns auto-save on and is removed, e.g. "d/trace?.tmf"
		// becomes "d/trace.tmf"; otherwise the argument is used as a prefix and a name built from
		// task name, task number and the current time is appended.
		int index = autoSF.indexOf("?");
		if (-1 != index) {
			autoSaveFile = autoSF.substring(0, index) + autoSF.substring(index + 1);
			autoSave = true;
		} else {
			autoSave = false;
			String tempFileName = taskName + "_" + taskNo + "_" + System.currentTimeMillis() + ".tmf";

			autoSaveFile = autoSF + tempFileName;
		}
		
		// Built under this object's monitor, which autoSaveMsg also holds when it uses tmfBody.
		synchronized(this){
			tmfBody = new TMFBody();
		}

		initTable();
		ScreenToolKit.refreshLockScreenTimeOut(this, TraceViewApplet.getSelfJapplet(), "javaCallFreshLockTimeOut");
	}
	protected void initTable(){
		mainPane = new TraceTablePane(columns);

		this.setLayout(new BorderLayout());
		this.add(mainPane, BorderLayout.CENTER);
		addTableListeners();
	}
	private void addTableListeners() {
		// Left double-click explains the selected row; right-button release opens the popup menu.
		mainPane.addTableListeners(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					if (e.getClickCount() == 2) {// double click to explain msg
						// Show explained msg
						int i = mainPane.getTable().getSelectedRow();
						explainMsgAction(i);
					}
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					rightMouseEvent(e);
				}
			}
		});

		// Right-button clicks on the pane itself, outside the rows, also open the popup menu.
		mainPane.addTablePaneListeners(new MouseAdapter(){
			public void mouseReleased(MouseEvent e) {
				if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
					rightMouseEvent(e);
				}
			}
		});
	}
	/**
	 * Passes the roll flag toggled by the base class on to the pane so it can act on it.
	 */
	protected void rollAction() {
		super.rollAction();
		mainPane.setBRoll(bRoll);
	}
	/**
	 * Clear Record
	 */
	protected void clearRecordAction() {
		// Empties the model and resets the pane's row counter used to number new rows.
		mainPane.getModel().removeAll();
		mainPane.resetCurRowCount();
	}

	/**
	 * Clear and save-all need at least one row; saving selected messages needs a selection.
	 */
	protected void adjustMenuStatus() {
		clearRecord.setEnabled(mainPane.getTable().getRowCount() > 0);
		saveAllMsg.setEnabled(mainPane.getTable().getRowCount() > 0);
		saveMsgMenu.setEnabled(mainPane.getTable().getSelectedRows().length > 0);
	}

	/**
	 * Keeps a multi-row selection when the click lands inside it; otherwise the selection is
	 * replaced by the clicked row, so menu actions apply to the row under the pointer.
	 */
	protected void rightMouseEvent(MouseEvent e) {
		SortableTable table = mainPane.getTable();
		int[] selectedRows = table.getSelectedRows();
		int currentRow = table.rowAtPoint(e.getPoint());
		int i;
		for (i = 0; i < selectedRows.length; i++) {
			if (currentRow == selectedRows[i]) {
				break;
			}
		}
		if (i < selectedRows.length) {
			adjustMenuStatus();
			pairPopMenu.show(e.getComponent(), e.getX(), e.getY());
			return;
		} else {
			// Clear last selected object and refresh the popmenu status.
			table.clearSelection();
			// rowAtPoint returns -1 below the last row, in which case the selection is just
			// cleared.
			if (currentRow > -1 && currentRow < table.getRowCount()) {
				mainPane.getTable().setRowSelectionInterval(currentRow, currentRow);
			}
			adjustMenuStatus();
			pairPopMenu.show(e.getComponent(), e.getX(), e.getY());

		}
	}

	protected void explainMsgAction(int iMsgIndexInTable) {
		explainMsgAction(iMsgIndexInTable,mainPane,binMsgMgr);
	}

	/**
	 * Explain messages and the message index is valid.<br>
	 * 
	 * @param iMsgIndexInTable
	 */
	protected void explainMsgAction(int iMsgIndexInTable, TraceTablePane currentPane,BinMsgMgr currentBinMsgMgr) {
		// Reads the pointer from the model, fetches the stored bytes, extracts the body through
		// the adapter for this task type and forwards its hex form; each missing piece is logged
		// and ends the call.
		DefaultTableModel model = (DefaultTableModel) currentPane.getModel();
		int iMaxRowIndex = currentPane.getTable().getRowCount();

		if (iMsgIndexInTable >= 0 && iMsgIndexInTable < iMaxRowIndex) {
			// The pointer is in the last column
			long pointer = ((Long) model.getValueAt(iMsgIndexInTable,
					model.getColumnCount() - 1)).longValue();

			byte[] binMsg = currentBinMsgMgr.readBinMsg(pointer);
			if (binMsg == null) {
				DebugTracer.trace(1,
						"OrdinaryTraceView",
						"explainMsgAction",
						"binMsg is null");
				return;
			} else {
				// Try to get message body.
				BasicMsgAdapter bmAdapter = TraceAdapterFactory.genMsgAdapter(taskType);

				if (null == bmAdapter) {
					DebugTracer.trace(1,
							"OrdinaryTraceView",
							"explainMsgAction",
							"The Message Adapter is null.");
					return;
				}
				byte[] msgBody = bmAdapter.getMsgBody(binMsg);

				if (null == msgBody) {
					DebugTracer.trace(1,
							"OrdinaryTraceView",
							"explainMsgAction",
							"No Message Found");
					return;
				}
				String hexString = HexByteExchanger.bytesToHexChars(msgBody);
				String dllName = bmAdapter.getDllName(binMsg);
				DebugTracer.trace(1,
						"OrdinaryTraceView",
						"explainMsgAction",
						"hexString = " + hexString);
				// Call JS to explain message.
				TraceViewApplet parent = (TraceViewApplet) OrdinaryTraceView.this.getParentApplet();
				// Uses the table's selected row, not the index argument, so callers select the row
				// first, as the navigation runnables do.
				this.currentRowExplained = ((Integer)(currentPane.getTable().getValueAt(currentPane.getTable().getSelectedRow(), 0))).intValue();
				// The message type is recorded only when the view has a message-type column;
				// otherwise it is set to an empty string.
				if(getMsgTypeColumnIndex() != -1) {
					this.currentMsgType = (currentPane.getTable().getValueAt(currentPane.getTable().getSelectedRow(), getMsgTypeColumnIndex())).toString();
				} else {
					this.currentMsgType = "";
				}
				this.currentDllName = dllName;
				parent.callJSExplaintMsg(getSpecialHEXStr(hexString),dllName,msgBody,OrdinaryTraceView.this);
			}
		} else {
			DebugTracer.trace(4,
					"OrdinaryTraceView",
					"explainMsgAction(int iMsgIndexInTable)",
					"Wrong msg index: " + iMsgIndexInTable);
		}
	}

	public void openPreTrcMessage() {
		openPreTrcMessage(mainPane);
	}

	/**
	 * -2 marks "explained row not found"; -1 from getPreExplainRow means stepping back past the
	 * first row.
	 */
	public void openPreTrcMessage(TraceTablePane currentPane) {
		int iPreRow = -2;
		int iOperate;
		int iMaxRowIndex = currentPane.getTable().getRowCount();
		int iSelectedRowIndex = currentPane.getTable().getSelectedRow();
		

		// An empty table shows a message and stops before any row index is used.
		if (iMaxRowIndex <= 0) {
			DebugTracer.trace(1,
					"OrdinaryTraceView",
					"public void openPreTrcMessage()",
					"No message in table.");
			javax.swing.JOptionPane.showMessageDialog(this, TraceResUtil.getString("noMsgInTable"));

			return;
		}
		
		iPreRow = getPreExplainRow(currentPane,iMaxRowIndex,iSelectedRowIndex,iPreRow);
		// With no explained row found, navigation starts at the first row.
		if (iPreRow == -2) {
			DebugTracer.trace(1,
					"OrdinaryTraceView",
					"public void openPreTrcMessage()",
					"No message selected in table.");
			iPreRow = 0;
		} else if (iPreRow < 0) {
			// Confirm dialog
			iOperate = javax.swing.JOptionPane.showConfirmDialog(null,
					TraceResUtil.getString("preConfirmMsg"),
					TraceResUtil.getString("confirm"),
					javax.swing.JOptionPane.YES_NO_OPTION);
			if (iOperate != javax.swing.JOptionPane.YES_OPTION) {
				return;
			} else {
				iPreRow = iMaxRowIndex - 1;
			}
		}

		// Select, show and explain the row on the event dispatch thread.
		final int row = iPreRow;
		final TraceTablePane currentPane1 = currentPane;
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				currentPane1.getTable().setRowSelectionInterval(row, row);
				scrollSelectedRowToVisable(currentPane1);
				explainMsgAction(row);
			}
		});
	}
	/**
	 * Steps from the selection when it is the explained row; otherwise searches column 0 for
	 * currentRowExplained, e.g. number 42 found at view row 7 gives 6. If nothing matches, the
	 * passed-in sentinel comes back unchanged.
	 */
	private int getPreExplainRow(TraceTablePane currentPane,int iMaxRowIndex, int iSelectedRowIndex, int iPreRow) {
		boolean rowChanged = false;
		if (iSelectedRowIndex != -1) {
			int explainedRow = ((Integer) (currentPane.getTable().getValueAt(iSelectedRowIndex, 0)))
			.intValue();
			if (this.currentRowExplained != explainedRow) {// selected row is not the explained one
				rowChanged = true;
			}
		}

		if (iSelectedRowIndex == -1 || rowChanged) {// find the explained row
			for (int i = 0; i < iMaxRowIndex; i++) {
				int rowNumber = ((Integer) (currentPane.getTable().getValueAt(i, 0))).intValue();
				if (rowNumber == this.currentRowExplained) {
					iPreRow = (i - 1);
					break;
				}
			}
		} else {
			iPreRow = iSelectedRowIndex - 1;
		}

		return iPreRow;
	}	
	public void openNextTrcMessage() {
		openNextTrcMessage(mainPane);
	}

	/**
	 * Mirror of openPreTrcMessage with -1 as the not-found sentinel and iMaxRowIndex as the
	 * past-the-end value.
	 */
	public void openNextTrcMessage(TraceTablePane currentPane) {
		int iNextRow = -1;
		int iOperate;
		int iMaxRowIndex = currentPane.getTable().getRowCount();
		int iSelectedRowIndex = currentPane.getTable().getSelectedRow();

		if (iMaxRowIndex <= 0) {
			DebugTracer.trace(1,
					"OrdinaryTraceView",
					"public void openNextTrcMessage()",
					"No message in table.");
			javax.swing.JOptionPane.showMessageDialog(this, TraceResUtil.getString("noMsgInTable"));

			return;
		}
		iNextRow = getNextExplainRow(currentPane, iMaxRowIndex,
				iSelectedRowIndex, iNextRow);

		// No explained row found starts navigation at the last row.
		if (iNextRow == -1) {
			DebugTracer.trace(1,
					"OrdinaryTraceView",
					"public void openNextTrcMessage()",
					"No message selected in table.");
			iNextRow = iMaxRowIndex - 1;
		} else if (iNextRow >= iMaxRowIndex) {
			iOperate = javax.swing.JOptionPane.showConfirmDialog(null,
					TraceResUtil.getString("nextConfirmMsg"),
					TraceResUtil.getString("confirm"),
					javax.swing.JOptionPane.YES_NO_OPTION);

			if (iOperate != javax.swing.JOptionPane.YES_OPTION) {
				return;
			} else {
				iNextRow = 0;
			}

		}

		final int row = iNextRow;
		final TraceTablePane currentPane1 = currentPane;
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				currentPane1.getTable().setRowSelectionInterval(row, row);
				scrollSelectedRowToVisable(currentPane1);
				explainMsgAction(row);
			}
		});
	}

	/**
	 * Same search as getPreExplainRow but returns the row after the explained one, which can equal
	 * iMaxRowIndex when it is the last row.
	 */
	private int getNextExplainRow(TraceTablePane currentPane,int iMaxRowIndex, int iSelectedRowIndex, int iNextRow) {
		boolean rowChanged = false;
		if (iSelectedRowIndex != -1) {
			int explainedRow = ((Integer) (currentPane.getTable().getValueAt(iSelectedRowIndex, 0)))
			.intValue();
			if (this.currentRowExplained != explainedRow) {// selected row is not the explained one
				rowChanged = true;
			}
		}

		if (iSelectedRowIndex == -1 || rowChanged) {// find the explained row
			for (int i = 0; i < iMaxRowIndex; i++) {
				int rowNumber = ((Integer) (currentPane.getTable().getValueAt(i, 0))).intValue();
				if (rowNumber == this.currentRowExplained) {
					iNextRow = (i + 1);

					break;
				}
			}
		} else {
			iNextRow = iSelectedRowIndex + 1;
		}

		return iNextRow;
	}

	private void scrollSelectedRowToVisable(TraceTablePane currentPane) {
		Rectangle aRect = currentPane.getTable().getCellRect(currentPane.getTable().getSelectedRow(),
				currentPane.getTable().getSelectedColumn(), true);
		currentPane.getTable().scrollRectToVisible(aRect);
	}

	/**
	 * The raw binary message is taken from the last element of data; addDataToViewTable later
	 * replaces that element with the storage pointer.
	 */
	public synchronized void addData(Vector<Object> data, boolean isFlowCtrl) {
			byte[] binMsg = (byte[]) data.elementAt(data.size() - 1);
			addData(data, isFlowCtrl, binMsg);
	}

	/**
	 * Total count and auto-save apply to every record, including flow-control ones that never
	 * reach the table.
	 */
	public void addData(Vector<Object> data, boolean isFlowCtrl, byte[] binMessage) {
		if(data == null) {
			return;
		}

		byte[] binMsg = binMessage;

		// Modify Total count
		mainPane.increseTotalCount();
		addDataToViewTable(data, isFlowCtrl, binMsg);

		// Save to Temp file.
		saveTmfHeader();
		savaTmfBinMsg(binMsg);
	}

	/**
	 * The count is captured now so each queued write keeps its own position in the file series
	 * even if more messages arrive before it runs.
	 */
	private void savaTmfBinMsg(byte[] binMsg) {

		if (tmfSaver != null) {
			final int fileRowNo = mainPane.getCount();
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					autoSaveMsg(binMsg,fileRowNo);
				}
			});

		}
	}

	/**
	 * Opens the auto-save stream once, on the first message, and writes the header for file number
	 * 0; if opening fails, tmfSaver stays null and the next message tries again.
	 */
	private void saveTmfHeader() {

		if (autoSaveFile != null && autoSaveFile.length() > 0 && null == tmfSaver) {
			try {
				tmfSaver = new TMFFileOutputStream(autoSaveFile);
				tmfSaver.write(getTMFHeader(0).toBytes()); // new file

			} catch (IOException ex) {
				DebugTracer.trace(ex);
			}
		}
	}

	/**
	 * Flow-control records only skip the table; others count as current and are stored only while
	 * taskStatus is 1.
	 */
	private void addDataToViewTable(Vector<Object> data, boolean isFlowCtrl,
			byte[] binMsg) {
		long pointer;

		if (!isFlowCtrl) {
			mainPane.increseCurrentCount();

			// Add to table only in task status 1.
			if (taskStatus == 1) {
				// Check if need initializing BinMsgMgr.
				if (null == binMsgMgr) {
					binMsgMgr = new BinMsgMgr();
				}

				// Column 0 is overwritten with the running row number and the trailing bytes are
				// swapped for a Long pointer, which the explain, navigation and save methods rely
				// on.
				pointer = binMsgMgr.writeBinMsg(binMsg);
				data.setElementAt(mainPane.getCurRowCount(), 0);
				data.setElementAt(pointer, data.size() - 1);
				mainPane.getModel().addRow(data);
			}
		}
	}

	public void cleanUp() {
	}

	/**
	 * Synchronized because the shared tmfBody and tmfSaver are reused for every write.
	 */
	private synchronized void autoSaveMsg(byte[] msgBody, int fileRowNo) {

		// Start a new file every TMF_MAX_ROW messages.
		int fileNo = (fileRowNo - 1) / TMF_MAX_ROW;

		// Switches files exactly on rows 5001, 10001 and so on: for fileRowNo 5001, fileNo is 1
		// and the remainder 0, so "trace.tmf" continues as "trace_1.tmf" with a header carrying
		// file number 1.
		if (fileNo > 0 && (fileRowNo - 1) % TMF_MAX_ROW == 0) {
			// Change saving file
			int index = autoSaveFile.lastIndexOf(".");
			// Create new file
			String newFileName = autoSaveFile.substring(0, index) + "_" + fileNo
					+ autoSaveFile.substring(index, autoSaveFile.length());
			// Reset temp file
			try {
				FileOutputStream out = new FileOutputStream(newFileName);
				tmfSaver.setOutputStream(out);
				tmfSaver.write(getTMFHeader(fileNo).toBytes());

			} catch (IOException ex) {
				DebugTracer.trace(ex);
			}
		}

		tmfBody.setMsgData(msgBody);
		tmfSaver.write(tmfBody.toBytes());

	}

	protected void saveMsg(String selFilePath, boolean saveAll, String usedFilter) {
		saveMsg(selFilePath,saveAll,usedFilter,mainPane,binMsgMgr);
	}
	/**
	 * Builds the row index list (the selection or every model row), then either writes a TMF file
	 * directly or strips the rows for a text/CSV saver; any other filter leaves the ruler null, so
	 * nothing is written.
	 */
	protected void saveMsg(String selFilePath, boolean saveAll, String usedFilter, TraceTablePane currentPane,BinMsgMgr currentBinMsgMgr) {
		DefaultTableModel model =  (DefaultTableModel)currentPane.getModel();
		SortableTable table = currentPane.getTable();
		int count = model.getRowCount();

		Vector<Vector> modelData = model.getDataVector();
		int[] saveIndex;

		List<List<Object>> vec = new ArrayList<List<Object>>();
		int i;

		if (!saveAll) {
			count = table.getSelectedRowCount();
			saveIndex = table.getSelectedRows();
		} else {
			saveIndex = new int[modelData.size()];

			for (i = 0; i < modelData.size(); i++) {
				saveIndex[i] = i;
			}
		}

		SaveFileRuler saveRuler = null;
		String dateStr = null;

		if (usedFilter.equalsIgnoreCase(".txt")) {
			saveRuler = new TxtFileSaver(selFilePath);
		} else if (usedFilter.equalsIgnoreCase(".csv")) {
			saveRuler = new CsvFileSaver(selFilePath);
		} else if (usedFilter.equalsIgnoreCase(".tmf")) {
			saveTmfFile(selFilePath, saveIndex,currentPane,currentBinMsgMgr);

			return;
		}

		// The time part uses hyphens instead of colons.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

		dateStr = format.format(date);

		// Clear msg body and binary msg data which needs to save
		int curZeroIndex = currentPane.getModel().getIZeroIndex();
		int maxSize = 2000;
		removeNoNeedSaveColumns(currentBinMsgMgr,
				modelData,
				vec,
				saveIndex,
				curZeroIndex,
				maxSize);
		saveTxtOrCsvFile(count, vec, saveRuler, dateStr);

	}
	/**
	 * Works on a clone of each row so the table keeps its data. Rows whose stored bytes are
	 * missing are skipped entirely.
	 */
	private void removeNoNeedSaveColumns(BinMsgMgr currentBinMsgMgr, Vector<Vector> modelData, List<List<Object>> vec,
			int[] saveIndex, int curZeroIndex, int maxSize) {
		int i;
		for (i = 0; i < saveIndex.length; i++) {
			// Example: zero index 1990 and row index 15 give (1990+15)%2000 = 5.
			int realIndex = (curZeroIndex+saveIndex[i])%maxSize;
			Vector<Object> tmp = (Vector<Object>) ((Vector<Object>) modelData.elementAt(realIndex)).clone();
			long pointer = ((Long) tmp.remove(tmp.size() - 1)).longValue();
			byte[] msgBody = currentBinMsgMgr.readBinMsg(pointer);
			// Remove body and pointer , add hex string at the last row .
			if(msgBody != null){
				// remove body pointer
				tmp.remove(tmp.size() - 1);
				// After the pointer is removed, two more trailing entries are dropped before the
				// hex body is appended.
				tmp.remove(tmp.size() - 1);
				ByteBuffer buffer = ByteBuffer.wrap(msgBody);
				// A big-endian 16-bit length at byte offset 4 gives the header size: 0x000A yields
				// 6+10 = 16, so a 100-byte message exports its last 84 bytes.
				int tlvLen = buffer.getShort(4);
				int headLen = 6 + tlvLen;
				byte[] binMsgTmp = new byte[msgBody.length - headLen];
				System.arraycopy(msgBody,headLen,binMsgTmp,0,msgBody.length - headLen);
				// add hex string
				tmp.add(BaseTraceFrameDefine.getMsgBodyHexStr(binMsgTmp));
				vec.add(tmp);
			}
		}
	}
	/**
	 * Headers skip the two appended columns; the count written is the number of rows requested,
	 * even if some were skipped for missing bytes.
	 */
	private void saveTxtOrCsvFile(int count, List<List<Object>> vec,
			SaveFileRuler ruler, String dateStr) {
		if (ruler != null) {
			String[] columnNames = new String[columns.length - 2];
			for(int m=0;m<columnNames.length;m++){
				columnNames[m] = columns[m].getColName();
			}
			ruler.saveBasicInfo(dateStr, getParentApplet().callJSGetUserName(), count);
			ruler.saveFile(columnNames, vec);
		}
	}
	/**
	 * Writes a header for file number 0, then one TMF body per saved row read back by pointer;
	 * header and body writes use the throwing variant so a failure reaches the dialog.
	 */
	private void saveTmfFile(String file, int[] saveIndex, TraceTablePane currentPane,BinMsgMgr currentBinMsgMgr) {
		TMFFileOutputStream tmfSaverStream;
		try {
			DefaultTableModel model =  (DefaultTableModel)currentPane.getModel();
			tmfSaverStream = new TMFFileOutputStream(file);
			tmfSaverStream.writeThrowsException(getTMFHeader(0).toBytes());

			TMFBody tmf = new TMFBody();
			long pointer;
			byte[] msgBody;

			for (int i = 0; i < saveIndex.length; i++) {
				pointer = ((Long) model.getValueAt(saveIndex[i],
						model.getColumnCount() - 1)).longValue();
				msgBody = currentBinMsgMgr.readBinMsg(pointer);

				tmf.setMsgData(msgBody);
				tmfSaverStream.writeThrowsException(tmf.toBytes());
			}

			// Close file output stream.
			tmfSaverStream.close();
		} catch (IOException ex) {
			javax.swing.JOptionPane.showMessageDialog(this,
					TraceResUtil.getString("saveFileFailed")
							+ ex.toString());
			DebugTracer.trace(ex);
		}
	}

	/**
	 * Most header fields come from the parent applet's JavaScript bridge, and both office fields
	 * are filled from the same IP address call.
	 */
	private TMFHeader getTMFHeader(int iFileNo) throws IOException {

		TraceViewApplet parent = (TraceViewApplet) this.getParentApplet();
		TMFHeader head = new TMFHeader();
		head.setTaskType(taskType);
		head.setNeType(parent.callJSGetNeType());
		head.setNeVersion(parent.callJSGetNeVersion());
		head.setFileNo(iFileNo);
		head.setColors(parent.getColors());
		head.setTaskUserName(parent.callJSGetUserName());
		head.setOfficeName(parent.callJSGetIPAddr());
		head.setOfficeIP(parent.callJSGetIPAddr());
		head.setCreateTime(createTime);
		head.setLang(this.getLocale().toString());

		// Fill prop value.
		Set<String> set = propVec.keySet();
		String[] keys = new String[set.size()];
		set.toArray(keys);
		String nameTemp1;
		String nameTemp2;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {

			String value = propVec.get(keys[i]);
			if (value != null && value.length() > 0) {
				try {
					// Re-reads the UTF-8 bytes as ISO-8859-1 so each byte becomes one char; the
					// fallback keeps the original strings.
					nameTemp1 = new String(value.getBytes("utf-8"), "ISO-8859-1");
					nameTemp2 = new String(keys[i].getBytes("utf-8"), "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					DebugTracer.trace(e);
					nameTemp1 = value;
					nameTemp2 = keys[i];
				}
				// Entries with null or empty values are omitted, and each kept pair ends with '?',
				// e.g. {a=1, b=""} gives "a=1?".
				sb.append(nameTemp2).append('=').append(nameTemp1).append('?');
			}
		}
		head.setPropValue(sb.toString());

		return head;
	}

	/**
	 * Closes the auto-save stream and frees stored messages before any temp files are deleted,
	 * then stops the pane's timer.
	 */
	public void destroy(boolean deleteTempFiles) {
		if (tmfSaver != null) {
			tmfSaver.close();
		}

		if (binMsgMgr != null) {
			binMsgMgr.freeResources();
		}
		if (deleteTempFiles) {
			deleteTempFiles();
		}
		mainPane.stopTimer();
	}

	/**
	 * True only when the auto-save file is temporary and at least one message has been counted.
	 */
	public boolean needToquestion() {
		return !autoSave && mainPane.getCount() > 0;
	}

	public void needToSaveFile(boolean saveFile, String savePath) {
		if (!saveFile) {
			deleteTempFiles();
		} else {
			saveTempFiles(savePath);
		}
	}

	/**
	 * Deletes the base auto-save file, then any numbered split files beside it.
	 */
	private void deleteTempFiles() {

		File baseFile = new File(autoSaveFile);
		if (baseFile.exists()) {
			boolean isDel = baseFile.delete();
			if (!isDel) {
				DebugTracer.trace(1,
						"OrdinaryTraceView",
						"deleteTempFiles",
						"Fail to delete the last auto saved file.");
			}
		}
		// Delete what be saved 
		int index = autoSaveFile.lastIndexOf(".");
		if (index == -1) {

			return;
		}
		String fileName = autoSaveFile.substring(0, index);
		String postfix = autoSaveFile.substring(index, autoSaveFile.length());

		final int TMF_MAX_ROW = 5000;
		int count = mainPane.getCount();
		// Example: 12000 messages give 12000/5000+1 = 3, so "_1" and "_2" are tried; the exists
		// check covers numbers never written, e.g. exactly 10000 messages.
		int fileNumber = count / TMF_MAX_ROW + 1;
		String newFileName;
		File file;

		for (int i = 1; i < fileNumber; i++) {
			newFileName = fileName + "_" + i + postfix;
			file = new File(newFileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Renames the base file to savePath and each split file to savePath's stem plus the same "_n"
	 * suffix and savePath's extension.
	 */
	private void saveTempFiles(String savePath) {

		File baseFile = new File(autoSaveFile);
		File baseDesFile = new File(savePath);
		boolean isRnm;
		if (baseFile.exists()) {
			isRnm = baseFile.renameTo(baseDesFile);
			if (!isRnm) {
				DebugTracer.trace(1,
						"OrdinaryTraceView",
						"saveTempFiles",
						"Fail to delete the last auto saved file.");
			}
		}
		// Move the split files too
		int srcIndex = autoSaveFile.lastIndexOf(".");
		if (srcIndex == -1) {

			return;
		}
		String srcFileName = autoSaveFile.substring(0, srcIndex);
		String srcPostfix = autoSaveFile.substring(srcIndex, autoSaveFile.length());

		int desIndex = savePath.lastIndexOf(".");
		String desFileName = savePath.substring(0, desIndex);
		String desPostfix = savePath.substring(desIndex, savePath.length());

		int count = mainPane.getCount();
		int fileNumber = count / TMF_MAX_ROW + 1;
		String srcFile;
		String desFile;
		File src;
		File des;

		for (int i = 1; i < fileNumber; i++) {
			srcFile = srcFileName + "_" + i + srcPostfix;
			desFile = desFileName + "_" + i + desPostfix;
			src = new File(srcFile);
			des = new File(desFile);
			if (src.exists()) {
				src.renameTo(des);
			}
		}
	}
	/**
	 * Null until saveTmfHeader opens it on the first message; autoSaveMsg switches its output
	 * stream on rollover.
	 */
	private TMFFileOutputStream tmfSaver;
	private String autoSaveFile;
	private TMFBody tmfBody;
	/**
	 * These fields describe the last message passed to callJSExplaintMsg.
	 */
	public String getCurrentMsgType() {
		return currentMsgType;
	}
	public void setCurrentMsgType(String currentMsgType) {
		this.currentMsgType = currentMsgType;
	}
	public String getCurrentDllName() {
		return currentDllName;
	}
	public void setCurrentDllName(String currentDllName) {
		this.currentDllName = currentDllName;
	}
	public int getCurrentRowExplained() {
		return currentRowExplained;
	}
	public void setCurrentRowExplained(int currentRowExplained) {
		this.currentRowExplained = currentRowExplained;
	}
}
