/*
 * Keeps a Swing table model whose displayed row order can differ from the stored row order. An int
 * array maps each display row to a model row, and every read, write, edit check and delete goes
 * through it. TableSorter reorders that array in place and never moves the stored data. Edit
 * permissions and unsaved-change marks are kept per cell in model coordinates, so deletes must
 * shift them. Because the array is rebuilt lazily whenever its length no longer matches the row
 * count, callers that shrink the data set needDelRow first so the old order can be carried over.
 */
package com.beldatra.lmt.util.ctrls;

import com.beldatra.lmt.util.DebugTracer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * <pre>
 * 程序名称: SortableTableModel.java 功能描述:本类是一个可排序的表格模型(继承java定义的模型DefaultTableModel)
 * </pre>
 */

public class SortableTableModel extends DefaultTableModel {

	private static final long serialVersionUID = -2215556485201833822L;

	// 为true时行数变化后尽量保留原有的行显示顺序
	private boolean tableUnsort;

	// 表格中行的显示顺序(显示行到模型行的映射)
	private int[] indexes;
	// 不重新排序时使用的行显示顺序
	private int[] unsortIndexes;

	private TableSorter sorter;

	// 正在删除的显示行,-1表示没有
	private int needDelRow = -1;

	// 能够编辑的单元格的哈希映射
	private Map<HashCell, HashCell> moEditableCells = new HashMap<HashCell, HashCell>();

	/**
	 * Cells whose value was changed through setValueAt and not yet cleared, keyed by model row and
	 * column.
	 */
	private Hashtable<HashCell, HashCell> moNotSavedCells = new Hashtable<HashCell, HashCell>();

	// 用来简化编辑过的单元格的哈希映射的,利用单元格哈希映射进行构造的
	private HashCell hashCell;

	// 用来简化检查是否能否编辑的单元格的哈希映射的
	private HashCell editCell = new HashCell();

	// 纪录所有的列是否可以排序
	private boolean[] isbColumnSortable;

	// 纪录所有的列是否可见
	private boolean[] isbColumnVisible;

	// 排序的列,注意，有的行是不排序的,如某行数据为合计
	private int sortColumn = -1;

	// 是否降序排列的
	private boolean isDescend;

	private boolean[] columnsConfigable;

	private int unSortRows;

	public SortableTableModel() {

		super();
		init();

	}

	public SortableTableModel(Object[] columnNames, int rowCount) {
		super(columnNames, rowCount);
		init();

	}

	public SortableTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		init();

	}

	/**
	 * 设置新的数据后重新初始化模型
	 * 
	 */
	@Override
	public void setDataVector(Vector dataVector, Vector columnIdentifiers) {
		super.setDataVector(dataVector, columnIdentifiers);
		init();
	}

	/**
	 * 完成内部的模型初始化工作: 将所有的列设为可见
	 */
	private void init() {
		for (int i = (getColumnCount() - 1); i >= 0; i--) {
			setColumnVisible(i, true);
		}
	}

	/**
	 * 得到对应的单元格的值
	 * 
	 * @param row
	 *            int 要得到的值的单元格的行
	 * @param column
	 *            int 要得到的值的单元格的列
	 * @return Object 要得到的值的单元格的值
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 **/
	@Override
	public Object getValueAt(int row, int column) {
		// Refreshes the mapping first, since rows may have been added or removed since the last
		// call.
		getIndexes();
		if (row >= indexes.length)
			return "";
		// Display rows beyond the mapping read as an empty string; all others are read from the
		// mapped model row.
		return getTheValueAt(indexes[row], column);
	}

	public Object getTheValueAt(int row, int column) {
		return super.getValueAt(row, column);
	}

	/**
	 * 返回指定对应列的数据类型(利用这个类处理这个问题比较简单)
	 * 
	 * @param column
	 *            int
	 * @return Class
	 **/
	@Override
	public Class getColumnClass(int column) {
		// Scans display rows from the last up and returns the class of the first non-null value it
		// finds, so the bottom-most filled cell decides the type. An empty or all-null column
		// gives Object.class. TableSorter calls this on every comparison, which makes each
		// comparison cost a full column scan.
		int rowcount = getRowCount();
		// 这确实是个很占用cpu的方法
		for (int r = rowcount - 1; r >= 0; r--) {
			if (getValueAt(r, column) != null) {
				return getValueAt(r, column).getClass();
			}
		}
		return Object.class;
	}

	/**
	 * 设置指定单元格的值
	 * 
	 * @param aValue
	 *            Object 指定单元格的值
	 * @param row
	 *            int 指定单元格所在的行
	 * @param column
	 *            int 指定单元格所在的列
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 **/
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		// 得到原来的数据
		getIndexes();
		// Reads the old value through the display mapping so it can be compared with the new one.
		Object oValue = this.getValueAt(row, column);
		// A cell is marked unsaved only when its value really changes; null-to-null and equal
		// values leave no mark. The mark uses the model row, so it stays with the data after
		// re-sorting.
		if (aValue == null) {
			if (oValue != null) {
				hashCell = new HashCell(indexes[row], column);
				moNotSavedCells.put(hashCell, hashCell);
				hashCell = null;
			}
		} else if (!aValue.equals(oValue)) {
			hashCell = new HashCell(indexes[row], column);
			moNotSavedCells.put(hashCell, hashCell);
			hashCell = null;
		}
		setTheValueAt(aValue, indexes[row], column);
	}

	/**
	 * 直接设置模型中指定行列的值
	 * 
	 * @param aValue
	 *            Object
	 * @param row
	 *            int 模型中的行
	 * @param column
	 *            int
	 */
	public void setTheValueAt(Object aValue, int row, int column) {
		super.setValueAt(aValue, row, column);
	}

	/**
	 * 查询指定单元格是否能够编辑(如果没有在被编辑的单元格的哈希映射中，就不能编辑)
	 * 
	 * @param row
	 *            int 单元格所在的行
	 * @param column
	 *            int 单元格所在的列
	 * @return boolean 该单元格是否能够编辑
	 **/
	@Override
	public boolean isCellEditable(int row, int column) {
		getIndexes();

		// editCell is a reused probe object, so the lookup creates no new key.
		if (indexes.length > row) {
			editCell.setRow(indexes[row]);
		}
		editCell.setColumn(column);
		Object obj = moEditableCells.get(editCell);

		// Editability uses a whitelist: a cell is editable only if setCellEditable added it.
		return obj != null && editCell.equals(obj);

	}

	/**
	 * 查询指定单元格是否被修改过
	 * 
	 * @param row
	 *            int 指定单元格所在的行
	 * @param column
	 *            int 指定单元格所在的列
	 * @return boolean 该单元格是否被修改过
	 */
	public boolean isCellNotSaved(int row, int column) {
		getIndexes();

		if (indexes.length > row) {
			editCell.setRow(indexes[row]);
		}
		editCell.setColumn(column);

		Object obj = moNotSavedCells.get(editCell);
		return obj != null && editCell.equals(obj);
	}

	// 清除所有的修改过后保存在哈希列表中的数据
	public void clearNotSavedCells() {
		// Only the unsaved marks are cleared; edit permissions stay.
		moNotSavedCells.clear();
	}

	/**
	 * 返回指定列是否可以排序
	 * 
	 * @param column
	 *            int
	 * @return boolean
	 */
	final boolean isColumnSortable(int column) {
		// Columns that were never configured, or that lie beyond the flag array, are not sortable.
		if (isbColumnSortable != null) {
			if (column < isbColumnSortable.length) {
				return isbColumnSortable[column];
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 设置单元格的编辑属性, 行或列为-1时表示所有的行或列
	 * 
	 * @param row
	 *            int
	 * @param column
	 *            int
	 * @param onoff
	 *            boolean
	 */
	public void setCellEditable(int row, int column, boolean onoff) {
		// The batch helpers translate display rows through indexes, so the mapping must be current
		// before they run.
		getIndexes();
		int row_start = row;
		int row_end = row;
		int column_start = column;
		int column_end = column;

		// -1 widens the range to every row or every column. For example, (-1, 2, true) makes
		// column 2 editable in every current row. Rows added later are not covered.
		if (row == -1) {
			row_start = 0;
			row_end = getRowCount() - 1;
		}

		if (column == -1) {
			column_start = 0;
			column_end = getColumnCount() - 1;
		}

		if (onoff) {
			putCellBatch(row_start, row_end, column_start, column_end);
		} else {
			removeCellBatch(row_start, row_end, column_start, column_end);
		}
	}

	private void putCellBatch(int row_start, int row_end, int column_start,
			int column_end) {
		for (int r = row_end; r >= row_start; r--) {
			for (int c = column_end; c >= column_start; c--) {
				putCell(r, c);
			}
		}
	}

	private void removeCellBatch(int row_start, int row_end, int column_start,
			int column_end) {
		for (int r = row_end; r >= row_start; r--) {
			for (int c = column_end; c >= column_start; c--) {
				removeCell(r, c);
			}
		}
	}

	private void putCell(int r, int c) {

		// The stored key uses the model row, so the permission follows the record when the display
		// order changes.
		hashCell = new HashCell(indexes[r], c);
		moEditableCells.put(hashCell, hashCell);
		hashCell = null;

	}

	private void removeCell(int r, int c) {
		editCell.setRow(indexes[r]);
		editCell.setColumn(c);
		moEditableCells.remove(editCell);

	}

	/**
	 * 设置某个单元格的编辑属性
	 * 
	 * @param row
	 *            int 单元格在模版中的所在行
	 * @param column
	 *            int 单元格在模版中的所在的列
	 */
	public void setCellEditable(int row, int column) {
		setCellEditable(row, column, true);
	}

	/**
	 * 设置列的属性
	 * 
	 * @param visibles
	 *            boolean[] 列属性数组
	 */
	public void setColumnsVisible(boolean[] visibles) {

		// An array of the wrong length is silently ignored; a matching array is kept by reference,
		// not copied.
		if (visibles.length == getColumnCount()) {
			isbColumnVisible = visibles;
		}

	}

	/**
	 * 设置某一列的属性
	 * 
	 * @param column
	 *            int 指定列
	 * @param onoff
	 *            boolean 该列是否可见
	 */
	public void setColumnVisible(int column, boolean onoff) {
		assertColumnVisible();
		int col = getColumnCount();
		// Out-of-range columns are ignored after the flag array has been resized to the column
		// count.
		if (column < col) {
			isbColumnVisible[column] = onoff;
		}
	}

	/**
	 * 这个方法用于修正isbColumnVisible的个数与表中列的个数不符的问题。 可以在添加列时，isbColumnVisible的个数就会比模版列的个数少，
	 * 这时我们就用这个方法处理一下。
	 */
	public void assertColumnVisible() {
		// A missing array starts with every column visible. On a size mismatch the shared prefix
		// is kept and any extra columns default to hidden. For example, 3 flags and 5 columns give
		// two new false entries; init then sets all of them to true.
		if (isbColumnVisible == null) {
			isbColumnVisible = new boolean[getColumnCount()];
			for (int c = isbColumnVisible.length - 1; c >= 0; c--) {
				isbColumnVisible[c] = true;
			}
		} else if (isbColumnVisible.length != getColumnCount()) {
			final int col = getColumnCount();
			boolean[] aa = new boolean[col];
			final int len = isbColumnVisible.length >= col ? col
					: isbColumnVisible.length;

			System.arraycopy(isbColumnVisible, 0, aa, 0, len);
			isbColumnVisible = aa;

		}

	}

	/**
	 * 设置模版的某些列是否可以排序
	 * 
	 * @param columnIndex
	 *            int[] 模版中的某些栏目
	 * @param onoff
	 *            boolean 是否可以排序
	 */
	public void setColumnSortable(int[] columnIndex, boolean onoff) {
		int colcount = getColumnCount();
		assertColumnSortable();
		// Walks the array from its end and stops at the first out-of-range index, so entries
		// before it stay unchanged. With 5 columns, {1, 7, 2} sets column 2, hits 7 and returns,
		// leaving column 1 as it was.
		for (int c = columnIndex.length - 1; c >= 0; c--) {
			if (columnIndex[c] < colcount) {
				isbColumnSortable[columnIndex[c]] = onoff;
			} else {
				return;
			}
		}

	}

	/**
	 * 设置模版的某些列可以排序
	 * 
	 * @param columnIndex
	 *            int[] 模版中的某些栏目
	 */
	public void setColumnSortable(int[] columnIndex) {
		setColumnSortable(columnIndex, true);
	}

	/**
	 * 设置模版的某一列是否可用排序
	 * 
	 * @param i
	 *            int 模版的某一列
	 * @param onoff
	 *            boolean 是否可以排序
	 */
	public void setColumnSortable(int i, boolean onoff) {
		assertColumnSortable();
		final int colcount = this.getColumnCount();

		if (i >= colcount) {
			return;
		}

		isbColumnSortable[i] = onoff;
	}

	/**
	 * 设置模版的某一列是否可用排序
	 * 
	 * @param i
	 *            int 模版的某一列
	 */
	public void setColumnSortable(int i) {
		setColumnSortable(i, true);
	}

	private void assertColumnSortable() {
		// Columns start as not sortable; on resize, new columns default to false and existing
		// flags are kept.
		if (isbColumnSortable == null) {
			isbColumnSortable = new boolean[getColumnCount()];
			for (int i = isbColumnSortable.length - 1; i >= 0; i--) {
				isbColumnSortable[i] = false;
			}
		}

		else if (isbColumnSortable.length != getColumnCount()) {
			final int col = getColumnCount();
			boolean[] aa = new boolean[col];

			final int len = isbColumnSortable.length >= col ? col
					: isbColumnSortable.length;

			System.arraycopy(isbColumnSortable, 0, aa, 0, len);
			isbColumnSortable = aa;
		}
	}

	/**
	 * 在模版中删除某一还记录 注意这儿的row是列在显示列表中的行
	 * 
	 * @param row
	 *            int
	 * @see javax.swing.table.DefaultTableModel#removeRow(int)
	 */
	@Override
	public void removeRow(int row) {
		// needDelRow is set while the mapping still has the old length, so the refresh after the
		// delete can cut out exactly this display slot.
		needDelRow = row;
		getIndexes();
		final int realrow = indexes[row];
		// The delete fires row-deleted events, during which listeners may read the model;
		// needDelRow stays set until after the final refresh.
		super.removeRow(realrow);
		removeMONotSavedCells(realrow);
		// Marks on later model rows are moved up by one, so they keep pointing at the same records
		// after the delete.
		shiftCellsAfterRemovedRow(moNotSavedCells, realrow);
		shiftCellsAfterRemovedRow(moEditableCells, realrow);
		getIndexes();
		needDelRow = -1;
	}

	// 删除模型中的某一行后,去掉该行的单元格纪录,并把其后各行的纪录上移一行
	private void shiftCellsAfterRemovedRow(Map<HashCell, HashCell> cells, int row) {
		// Keys are copied out and the map is cleared before any row is changed. Each key is then
		// re-put after its row update, so no stored key changes while it sits in the map. Keys on
		// the removed row are dropped.
		LinkedList<HashCell> list = new LinkedList<HashCell>(cells.keySet());
		cells.clear();
		for (HashCell hc : list) {
			if (hc.getRow() == row) {
				continue;
			}
			if (hc.getRow() > row) {
				hc.setRow(hc.getRow() - 1);
			}
			cells.put(hc, hc);
		}
	}

	/**
	 * 删除某些指定的记录
	 * 
	 * @param rows
	 *            int[] 要删除的某些记录
	 */
	public void removeSelectedRows(int[] rows) {

		// 先得到索引
		getIndexes();
		int[] realrows = new int[rows.length];
		Vector vector = getDataVector();

		// 得到表格的索引
		for (int i = 0; i < rows.length; i++) {
			// Display rows are turned into model rows before anything is deleted, because each
			// delete changes the mapping.
			realrows[i] = convertRowIndexToModel((rows[i]));
		}

		// Deleting from the highest model row down keeps the lower row numbers still to be deleted
		// valid. For example, display rows {0, 2} with indexes [3,1,0,2] become model rows {3, 0};
		// row 3 is deleted first, then row 0.
		Arrays.sort(realrows);

		for (int i = realrows.length - 1; i >= 0; i--) {
			// The display slot is looked up while the row count still matches the mapping.
			needDelRow = convertRowIndexToTable(realrows[i]);
			removeMONotSavedCells(realrows[i]);
			// The data vector is changed directly, so no per-row events fire; one
			// fireTableDataChanged at the end covers all deletes.
			vector.removeElementAt(realrows[i]);
			shiftCellsAfterRemovedRow(moNotSavedCells, realrows[i]);
			shiftCellsAfterRemovedRow(moEditableCells, realrows[i]);
			getIndexes();
			needDelRow = -1;
		}
		fireTableDataChanged();

	}

	/**
	 * 删除指定模型列的某一个记录
	 * 
	 * @param row
	 *            int 要删除记录的模型列表的某一行
	 */
	public void removeModelRow(int row) {
		// Rows here are model rows, so the display slot to drop is found by reverse lookup before
		// the delete.
		needDelRow = convertRowIndexToTable(row);
		getIndexes();
		super.removeRow(row);
		removeMONotSavedCells(row);
		shiftCellsAfterRemovedRow(moNotSavedCells, row);
		shiftCellsAfterRemovedRow(moEditableCells, row);
		getIndexes();
		needDelRow = -1;
	}

	/**
	 * 删除属于model的一些记录
	 * 
	 * @param rows
	 *            int[] 要删除记录的模型列表的某些行
	 */
	public void removeModelRows(int[] rows) {

		// 先得到索引
		getIndexes();

		Vector vector = getDataVector();

		// Sorts the caller's array in place, so that rows can be deleted from highest to lowest as
		// in removeSelectedRows.
		Arrays.sort(rows);

		for (int i = rows.length - 1; i >= 0; i--) {
			needDelRow = convertRowIndexToTable(rows[i]);
			removeMONotSavedCells(rows[i]);
			vector.removeElementAt(rows[i]);
			shiftCellsAfterRemovedRow(moNotSavedCells, rows[i]);
			shiftCellsAfterRemovedRow(moEditableCells, rows[i]);
			getIndexes();
			needDelRow = -1;
		}
		fireTableDataChanged();

	}

	/**
	 * 在模版中增加记录
	 * 
	 * @param newRows
	 *            Vector 要增加的记录
	 */

	public void addRows(Vector newRows) {
		// 在数据结尾增加行
		getDataVector().addAll(newRows);
		// 通知视图数据改变了更新显示
		fireTableDataChanged();
	}

	public void addRows(Object[][] newRows) {
		// Converts the array into a Vector and appends it through addRows.
		addRows(convertToVector(newRows));
	}

	/**
	 * 删除某一行所有被修改过而未保存的单元格纪录
	 * 
	 * @param row
	 *            int 被修改过的单元格所在的模型中的行
	 */
	public void removeMONotSavedCells(int row) {
		// Matching keys are collected first and removed in a second pass, so the key set is not
		// changed while it is being iterated.
		LinkedList<HashCell> cells = new LinkedList<HashCell>();
		Set<HashCell> set = moNotSavedCells.keySet();
		Iterator<HashCell> iter = set.iterator();
		while (iter.hasNext()) {
			final HashCell hc = iter.next();
			if (hc.getRow() == row) {
				cells.add(hc);
			}
		}

		try {
			Iterator<HashCell> cellIterator = cells.iterator();
			while (cellIterator.hasNext()) {
				HashCell hc = cellIterator.next();
				moNotSavedCells.remove(hc);
			}
		} catch (Exception ex) {
			DebugTracer.trace(ex);
		}

	}

	/**
	 * 按照指定的列排序指定记录
	 * 
	 * @param column
	 *            int 指定排序的列
	 * @param descend
	 *            boolean 是否降序排列
	 */
	public void sortByColumn(int column, boolean descend) {
		// The column and direction are stored even for -1, so sortAgain repeats the last request,
		// and -1 leaves the order untouched.
		sortColumn = column;
		isDescend = descend;
		if (column == -1) {
			return;
		}
		// The sorter is created on first use and shared with setUnSortRows.
		if (sorter == null) {
			sorter = new TableSorter(this);
		}
		sorter.sort(sortColumn, isDescend);
	}

	/**
	 * 再次排序
	 */
	public void sortAgain() {
		sortByColumn(this.sortColumn, this.isDescend);
	}

	private int[] getIndexes() {
		int rowCount = getRowCount();
		if (indexes != null) {
			// A mapping of the right length is reused as is. This is why deletes must set
			// needDelRow before the count shrinks.
			if (indexes.length == rowCount) {
				return indexes;
			} else {
				if (this.tableUnsort == true) {
					unsortIndexes = resetArray();
					// Growth keeps the existing order and appends the new model rows in model
					// order. For example, [2,0,1] with 5 rows becomes [2,0,1,3,4].
					if (indexes.length <= rowCount) {
						System.arraycopy(indexes, 0, unsortIndexes, 0,
								indexes.length);
						indexes = unsortIndexes;
						return unsortIndexes;
					} else {
						// Shrinkage can be handled only when the deleted display slot is known;
						// otherwise the order falls back to model order.
						if (needDelRow != -1) {
							unsortIndexes = creatUnsortIndexes(indexes,
									needDelRow);
							indexes = unsortIndexes;
							return unsortIndexes;
						} else {
							indexes = null;
						}
					}

				} else {
					indexes = null;
				}
			}
		}
		// Default: identity order, display row r shows model row r.
		indexes = new int[rowCount];
		for (int r = 0; r < rowCount; r++) {
			indexes[r] = r;
		}
		return indexes;
	}

	public void setIndexe(int index, int data) {
		// Used by TableSorter to swap mapping entries; the mapping is refreshed before it is
		// written.
		this.getIndexes()[index] = data;
	}

	public int getIndexe(int index) {
		return this.getIndexes()[index];
	}

	public int[] creatUnsortIndexes(int[] indexes, int delRow) {
		int realrow = getRowCount();
		int[] unsortindexes = new int[realrow];
		int searchdelRow = delRow;
		// Copies every slot except delRow. Then resetUnsortIndexes lowers the model rows above the
		// deleted one. For example, [2,0,1] with display row 1 (model row 0) deleted gives [2,1],
		// then [1,0].
		System.arraycopy(indexes, 0, unsortindexes, 0, searchdelRow);
		System.arraycopy(indexes, searchdelRow + 1, unsortindexes,
				searchdelRow, indexes.length - searchdelRow - 1);
		unsortindexes = resetUnsortIndexes(unsortindexes);
		return unsortindexes;
	}

	protected int[] resetUnsortIndexes(int[] unsortindexes) {
		for (int i = 0; i < unsortindexes.length; i++) {
			// this.indexes still holds the pre-delete mapping here, so indexes[needDelRow] is the
			// model row that was removed.
			if (unsortindexes[i] > this.indexes[needDelRow]) {
				unsortindexes[i] = unsortindexes[i] - 1;
			}
		}
		return unsortindexes;
	}

	public void resetIndexes() {
		int rowCount = getRowCount();
		indexes = null;
		indexes = new int[rowCount];
		for (int r = 0; r < rowCount; r++) {
			this.indexes[r] = r;
		}
	}

	/**
	 * 得到表格的真正记录在模版中的行
	 * 
	 * @param row
	 *            int 表格中的某一行
	 * @return int 表格的真正记录在模版中的行
	 */
	public int convertRowIndexToModel(int row) {
		getIndexes();
		return this.indexes[row];
	}

	/**
	 * 得到模版的记录在表格中的行
	 * 
	 * @param row
	 *            int 模版的的某一行
	 * @return int 模版的记录在表格中的行
	 */
	public int convertRowIndexToTable(int row) {
		getIndexes();
		// Linear reverse lookup. A model row that is not present maps to display row 0.
		for (int i = 0; i < this.indexes.length; i++) {
			if (this.indexes[i] == row) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 清理数据包括清除编辑纪录，清除修改纪录
	 */
	public void clear() {
		// Drops both edit permissions and unsaved marks; cell values and row order stay as they
		// are.
		moEditableCells.clear();
		clearNotSavedCells();
	}

	/**
	 * 得到排序的列
	 * 
	 * @return int 排序的列
	 */
	public int getSortedColumn() {
		return sortColumn;
	}

	/**
	 * 得到是否降序排列的记录
	 * 
	 * @return boolean 是否降序排列
	 */
	public boolean sortStateIsDescend() {
		return isDescend;
	}

	public void initColumnsConfigable() {

		if (columnsConfigable == null) {
			// Columns start as configurable.
			columnsConfigable = new boolean[this.getColumnCount()];
			for (int i = 0; i < columnsConfigable.length; i++) {
				columnsConfigable[i] = true;
			}

		}

	}

	public void checkColumns() {

		// Expects the array to exist already; setColConfigable creates it first when it is null.
		// On resize, the shared prefix is kept and new columns are false.
		if (columnsConfigable.length != this.getColumnCount()) {
			final int col = getColumnCount();
			boolean[] aa = new boolean[col];

			final int len = columnsConfigable.length >= col ? col
					: columnsConfigable.length;

			System.arraycopy(columnsConfigable, 0, aa, 0, len);
			columnsConfigable = aa;

		}
	}

	public boolean isTableUnsort() {
		return tableUnsort;
	}

	public void setColConfigable(int col, boolean b) {

		int columnCount = this.getColumnCount();

		if (col >= columnCount || col < 0) {
			return;
		}

		if (columnsConfigable == null) {
			initColumnsConfigable();
		} else {
			checkColumns();
		}
		columnsConfigable[col] = b;

	}

	public void setColsConfigable(boolean[] aa) {
		// A wrong-length array is ignored; a matching one is kept by reference.
		if (aa.length == this.getColumnCount()) {
			columnsConfigable = aa;
		}

	}

	public void setTableUnsort(boolean tableunsort) {
		this.tableUnsort = tableunsort;
	}

	public int[] resetArray() {
		int rowCount = getRowCount();
		// Builds an identity order for the current row count; getIndexes copies the old order over
		// its front when rows are added.
		int[] ii = new int[rowCount];
		for (int i = 0; i < ii.length; i++) {
			ii[i] = i;
		}
		return ii;
	}

	public void setUnSortRows(int unSortRows) {
		// This many leading display rows are left out of sorting; the sorter clamps the value to
		// the row range.
		this.unSortRows = unSortRows;
		if (sorter == null) {
			sorter = new TableSorter(this);
		}
		sorter.setUnSortRows(unSortRows);
	}

	public int getUnSortRows() {
		return this.unSortRows;
	}

	public void cancelUnSortRows() {
		setUnSortRows(0);
	}

	@SuppressWarnings({ "unchecked" , "rawtypes"})
    public Vector getColumnIdentifiers() {
		// Returns the model's own identifier vector, not a copy, so changes to it act on the model
		// directly.
		return columnIdentifiers;
	}

}
