/*
 * Shows file transfers as rows of name, progress bar and status text in a read-only table, with a
 * status label below. sendProgressDesc appends a row when the name differs from the last row's,
 * then writes percent and text into the last row, so updates always land on the newest file.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class FilePanel extends JPanel {
	/**
	 * Bounds of the progress renderer; percent values are expected within 0 to 100.
	 */
	private static final int MIN = 0;
	private static final int MAX = 100;
	private DefaultTableModel dm;
	private TableWithTooltip fileTable;
	private JLabel fileStatus;
	private JPopupMenu menu = null;
	private JMenuItem stopTaskItem = null;
	private JMenuItem closeTaskItem = null;
	private GraphicPanelFreqScan internalFrame;

	public FilePanel(GraphicPanelFreqScan internalFrame) {
		super();

		this.internalFrame = internalFrame;
		this.setLayout(new BorderLayout());

		dm = new DefaultTableModel() {

			// Column 1 reports Integer so the progress renderer receives the percent as a number.
			public Class getColumnClass(int col) {
				switch (col) {
				case 0:
					return String.class;
				case 1:
					return Integer.class;
				case 2:
					return String.class;
				default:
					return Object.class;

				}
			}

			// Every cell is read-only; values change only through setValueAt in this class.
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		Vector headerVec = new Vector(3);
		headerVec.add(TraceResUtil.getString("FileName")); // "文件名"
		headerVec.add(TraceResUtil.getString("FileProgress")); // "接收进度"
		headerVec.add(TraceResUtil.getString("FileStatus")); // "状态"
		dm.setDataVector(null, headerVec);
		fileTable = new TableWithTooltip(dm);

		IndicatorCellRenderer renderer = new IndicatorCellRenderer(MIN, MAX);

		renderer.setStringPainted(true);
		// Render text in the progress bar
		renderer.setBackground(fileTable.getBackground());
		// Need to set background color
		fileTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
		// Set renderer for the progress column.
		fileTable.getTableHeader().setReorderingAllowed(false);

		JScrollPane filePane = new JScrollPane(fileTable);
		fileStatus = new JLabel();
		this.add(filePane, BorderLayout.CENTER);
		this.add(fileStatus, BorderLayout.SOUTH);
	}
	
	public void createFileRecord(String fileName) {
		
		Vector rowVec = new Vector();

		// No status cell is given, so the model pads the row and that cell stays empty until
		// sendProgressDesc fills it.
		rowVec.add(0, fileName);
		// "接收进度"
		rowVec.add(1, 0);
		dm.addRow(rowVec);
		dm.fireTableDataChanged();
	}

	public void sendProgressDesc(String fileName, int percent, String desc) {

		DebugTracer.trace(1, "FilePanel", "sendProgressDesc", "fileName = "
				+ fileName);
		// An empty name adds no row and updates the current last row, which must already exist.
		if (!"".equals(fileName))
		{
            if (!search(fileName)) {
				createFileRecord(fileName);
			}
		}

		DebugTracer.trace(1, "FilePanel", "sendProgressDesc",
				"The dm.getRowCount() is " + dm.getRowCount());
		// Always writes to the last row, which is the row just added or the one search matched.
		dm.setValueAt(percent, dm.getRowCount() - 1, 1); // "接收进度"
		dm.setValueAt(desc, dm.getRowCount() - 1, 2);
		dm.fireTableDataChanged();
	}

	/**
	 * 显示状态提示
	 * @param status
	 *            状态
	 */
	public void setStatusNotify(int status) {
		fileStatus.setText(getStatusDesc(status));
	}

	
	/**
	 * 得到状态的内容
	 * @param status
	 *            状态
	 * @return String
	 */
	private String getStatusDesc(int status) {
		// Status codes map to resource keys, e.g. 3 reads status_3.
		return TraceResUtil.getString("status_" + status);
	}

	/**
	 * 判断输入的 是否为最后一条文件记录
	 * @param fileName
	 *            文件名称
	 * @return boolean值
	 */
	public boolean search(String fileName) {

		// Only the last row is compared: with rows A then B, an update for A adds a second A row.
		if (dm.getRowCount() > 0) {
			String lastFileName = (String) dm.getValueAt(dm.getRowCount() - 1,
					0);
			DebugTracer.trace(1, "FilePanel", "sendProgressDesc",
					"lastFileName = " + lastFileName);
			return (lastFileName.equals(fileName));
		}
		return false;
	}
	
	public void disableStopMenu(){

        if (stopTaskItem != null) {
            stopTaskItem.setEnabled(false);
        }
	}
}
