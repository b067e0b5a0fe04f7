/*
 * Shows trace records in a sortable table that a Swing timer refreshes every 300 ms. Callers raise
 * count as records arrive; on each tick timerAction takes the growth of count since the last tick
 * as the number of new rows, calls addDataToModel and, when that returns more than zero, fires a
 * row-insert event and either scrolls to the bottom or, at exactly 2000 rows, calls reachToMaxRows
 * to shift the selection and view. Each cell's text colour comes from the second-to-last model
 * column.
 */
package com.beldatra.lmt.trace.view;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ctrls.ColumnHeader;
import com.beldatra.lmt.util.ctrls.SortableTable;
import com.beldatra.lmt.util.ctrls.TraceSortableTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class TraceTablePane extends JPanel
{
	private static final long serialVersionUID = 8291496243577386180L;
	/**
	 * When true the view follows newly inserted rows; when false reachToMaxRows tries to keep the
	 * same records in view.
	 */
	private boolean bRoll = true;
	private JScrollPane tablePane = new JScrollPane();
	private SortableTable table;
	private TraceSortableTableModel model;
	private Timer timer = null;
	/**
	 * count is compared with lastCount on each tick; curRowCount is only raised, read and reset by
	 * callers and does not affect the timer.
	 */
	private int count = 0;
	private int lastCount = 0;
	private int curRowCount = 0;

	public TraceTablePane(ColumnHeader[] columns)
	{

		table = new SortableTable();
		String[] columnNames = new String[columns.length];
		Vector<Object> vec = new Vector<Object>();
		for (int i = 0; i < columnNames.length; i++)
		{
			columnNames[i] = columns[i].getColName();
			vec.add(columnNames[i]);
		}
		model = new TraceSortableTableModel(vec);
		table.setModel(model);

		// 设置可升序排列的列
		int[] sortedIndex = new int[columns.length - 2];
		for (int i = 0; i < sortedIndex.length; i++)
		{
			sortedIndex[i] = i;
		}
		table.setSortedColumn(sortedIndex);

		// reachToMaxRows also assumes this 21-pixel height when moving the view.
		table.setRowHeight(21);
		table.setRowSelectionAllowed(true);
		table.getTableHeader().setReorderingAllowed(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setToolTipText(null);

		// 设置列的宽度和渲染器
		for (int i = 0; i < columnNames.length; i++)
		{
			TableColumn column = table.getColumn(columnNames[i]);
			int colLength = columns[i].getColLength();
			// A negative length keeps the default width, 0 pins minimum and maximum to zero so the
			// column is hidden, and a positive value sets the width.
			if (colLength > -1)
			{
				if (colLength == 0)
				{
					column.setMaxWidth(colLength);
					column.setMinWidth(colLength);
				}
				column.setWidth(colLength);
				column.setPreferredWidth(colLength);
			}
			column.setCellRenderer(new DefaultTableCellRenderer()
			{
				private static final long serialVersionUID = 3071901598700007761L;

				public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int row, int column)
				{
					Component cmp = super.getTableCellRendererComponent(jtable, value, isSelected, hasFocus, row, column);
					TableModel tableModel = table.getModel();
					int sColor = 0;
					try
					{
						// The second-to-last model column is parsed as an integer and used as an
						// RGB colour; if parsing fails the colour stays 0, which is black.
						sColor = Integer.parseInt(String.valueOf(tableModel.getValueAt(row, tableModel.getColumnCount() - 2)));
					}
					catch (Exception e)
					{
						DebugTracer.trace(e);
					}
					cmp.setForeground(new Color(sColor));
					return cmp;
				}
			});

		}
		tablePane.setViewportView(table);
		setLayout(new BorderLayout());
		add(tablePane, BorderLayout.CENTER);
		setLayout(new BorderLayout());
		add(tablePane, BorderLayout.CENTER);
		// A Swing timer fires on the event dispatch thread, so the model changes and scrolling in
		// timerAction run there.
		timer = new Timer(300, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				timerAction();
			}
		});
		timer.start();
	}

	private void timerAction()
	{
		try
		{
			// Example: count 120 and lastCount 100 give 20 new rows, and lastCount becomes 120 for
			// the next tick.
			int insertedCount = count - lastCount;// 将要增加的记录数
			lastCount = count;
			int size = model.addDataToModel();
			if (size > 0)
			{
				// With 50 rows and 20 inserted the event covers rows 30 to 49; the clamp keeps
				// firstRow at 0 when more records were counted than rows exist.
				int firstRow = model.getRowCount() - insertedCount;
				if (firstRow < 0)
				{
					firstRow = 0;
				}
				int lastRow = model.getRowCount() - 1;
				model.fireTableRowsInserted(firstRow, lastRow);// 通知上层增加记录
				if (model.getRowCount() == 2000)// 已记录到pane中的记录也要考虑最大值
				{
					reachToMaxRows(insertedCount);// 截断
				} else if (bRoll)// 使自动滚动
				{
					// The last row's cell rectangle, widened to the table width, is scrolled into
					// view.
					Rectangle r = new Rectangle(table.getCellRect(model.getRowCount() - 1, 0, true));
					r.width = table.getWidth();
					table.scrollRectToVisible(r);
				}
			}
		} catch (Exception ex)
		{
			DebugTracer.trace(ex);
		}
	}

	private void reachToMaxRows(int insertedCount)
	{
		// Selected rows are moved up by insertedCount and rows pushed out of range are dropped;
		// for example, insertedCount 3 moves row 10 to 7 and drops row 1, whose new index would be
		// -2.
		int[] selectedRows = table.getSelectedRows();// 记录选中项
		model.fireTableRowsDeleted(0, 0);// 通知已删除记录
		if (selectedRows.length > 0)
		{
			table.clearSelection();
			for (int i = 0; i < selectedRows.length; i++)
			{
				int newRow = selectedRows[i] - insertedCount;// 相对于insertedCount的新的行索引
				if (newRow >= 0 && newRow < model.getRowCount())
				{
					table.addRowSelectionInterval(newRow, newRow);
				}
			}
		} else
		{
			table.clearSelection();
		}
		if (bRoll)
		{
			tablePane.getVerticalScrollBar().setValue(105000);
		} else
		{
			JViewport port = tablePane.getViewport();
			Rectangle rect = port.getVisibleRect();
			// Moves the view up by insertedCount rows of 21 pixels, the height set in the
			// constructor.
			rect.y -= insertedCount * 21;
			port.scrollRectToVisible(rect);
		}
	}

	/**
	 * 增加数据计数
	 */
	public void increaseCount()
	{
		// Raises both the total that drives the timer and the caller's current-row counter.
		count++;
		curRowCount++;
	}

	/**
	 * 增加数据总计数
	 */
	public void increseTotalCount()
	{
		count++;
	}

	/**
	 * 增加当前结果行数
	 */
	public void increseCurrentCount()
	{
		curRowCount++;
	}

	/**
	 * 增加表格的监听器
	 * 
	 * @param listener
	 */
	public void addTableListeners(MouseAdapter listener)
	{
		table.addMouseListener(listener);
	}

	/**
	 * 增加滚动表格的监听
	 * 
	 * @param listener
	 */
	public void addTablePaneListeners(MouseAdapter listener)
	{
		tablePane.getViewport().addMouseListener(listener);
	}

	public JScrollPane getTablePane()
	{
		return tablePane;
	}

	public SortableTable getTable()
	{
		return table;
	}

	public int getCurRowCount()
	{
		return curRowCount;
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * 重置当前结果行数
	 */
	public void resetCurRowCount()
	{
		curRowCount = 0;
	}

	public TraceSortableTableModel getModel()
	{
		return model;
	}

	public boolean isBRoll()
	{
		return bRoll;
	}

	public void setBRoll(boolean roll)
	{
		bRoll = roll;
	}

	public void stopTimer()
	{
		// Stops the refresh ticks; nothing in this class starts the timer again.
		timer.stop();
	}
}
