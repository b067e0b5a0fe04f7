/*
 * Sorts a SortableTableModel by one column by rearranging only its display-to-model index array,
 * never the stored data. It does a binary insertion sort over display rows, reading every value
 * through the model's mapped getValueAt. Because each step swaps mapping entries, later reads
 * already see the partly sorted order. Comparisons choose null, number/date,
 * Comparable/String/Boolean or toString handling from the class reported by getColumnClass.
 */
package com.beldatra.lmt.util.ctrls;

import com.beldatra.lmt.util.DebugTracer;

import java.text.Collator;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 * 程序名称: TableSorter.java 功能描述: 本类是实现排序的关键 
 * </pre>
 */

public class TableSorter {


	// 按中文规则比较字符串的比较器
	private static Collator myCollator = Collator.getInstance(Locale.PRC);
	// 要排序的模型
	private SortableTableModel model;

	/**
	 * Count of leading display rows that stay fixed; sorting starts after them.
	 */
	private int unSortRows = 0;

	/**
	 * 构造能够排序分类模型的排序器
	 * 
	 * @param model
	 *            SortableTableModel
	 */
	public TableSorter(SortableTableModel model) {
		this.model = model;
	}

	/**
	 * 按照某一列排序指定记录
	 * 
	 * @param column
	 *            int 　排序的列
	 * @param descend
	 *            boolean 是否降序排列
	 */
	public void sort(int column, boolean descend) {
		// 得到模型里面的记录总数
		final int N = model.getRowCount();
		// 开始排序的第一行
		int start = getValidateRowNum(unSortRows);

		// 下面分有效行才排序
		if (start>=N - 1) {
			return;
		}
		// Display rows start..i-1 are already in order. Row i is inserted at position j by
		// swapping it down one slot at a time.
		for (int i = start + 1; i < N; i++) {

			int j = start;

			// Binary search gives the insertion point; j's starting value is the lower bound of
			// the search.
			j = compareRows(j, i, column, descend);

			// 将改变的表格中行的顺序改变相应的模型行的顺序
			for (int k = i; k > j; k--) {

				int c = model.getIndexe(k - 1);
				model.setIndexe(k - 1, model.getIndexe(k));
				model.setIndexe(k, c);
			}
		}
	}

	/**
	 * 排序比较的算法使用了二分查找
	 * 
	 * @param j
	 *            int 查找范围的起始行
	 * @param i
	 *            int 要插入的行
	 * @param column
	 *            int 排序的列
	 * @param descend
	 *            boolean 是否降序排列
	 * @return int　该行应插入的位置
	 */
	private int compareRows(int j, int i, int column, boolean descend) {

		// Searches [j, i) for the first slot whose row should come after row i. Equal rows send
		// the search to the right in both directions, so rows with equal keys keep their earlier
		// relative order. For example, ascending [5,3]: m=0, 3<5 so L=0, giving slot 0, and row 1
		// moves to the front.
		int R = j;
		int L = i;
		while (R < L) {
			int m = (R + L) / 2;
			if (descend == true) {

				if (compareRowsByColumn(i, m, column) <= 0) {
					R = m + 1;
				} else {
					L = m;
				}
			} else {
				if (compareRowsByColumn(i, m, column) >= 0) {
					R = m + 1;
				} else {
					L = m;
				}
			}
		}
		return R;
	}

	/**
	 * 在指定的列中列对单元个进行比较
	 * 
	 * @param row1
	 *            int 比较的单元格所在的行
	 * @param row2
	 *            int 比较的单元格所在的行
	 * @param column
	 *            int 比较的单元格所在的列
	 * @return int
	 */
	private int compareRowsByColumn(int row1, int row2, int column) {
		int result = 0;

		try {
			// Nulls sort first. Numbers compare by double value and dates by millisecond time.
			// Other Comparable values use compareTo, strings use the collator, and anything else
			// is compared by its toString text. Any exception is logged and the pair counts as
			// equal.
			Class type = model.getColumnClass(column);

			Object obj1 = model.getValueAt(row1, column);
			Object obj2 = model.getValueAt(row2, column);
			if ((obj1 == null) || (obj2 == null)) {
				result = compareRowsByObj(obj1, obj2);
			} else if (isDateOrNumberClass(type)) {// 日期和数字

				result = compareRowsByColumnDateOrNumber(type, row1, row2,
						column);
			} else {
				if (isBooleanOrStringOrComparable(row1, column, type)) {// 布尔
					// 字符串
					result = compareRowsBooleanOrStringOrComparable(type, row1,
							row2, column);

				} else {// 默认是转换为 string进行比较

					result = compareRowsByother(row1, row2, column);
				}
			}
		} catch (Exception ex) {
			DebugTracer.traceError("can't compareRowsByColumn");
			return 0;
		}

		return result;
	}

	private boolean isDateOrNumberClass(Class type) {
		// Only classes whose direct superclass is Number, such as Integer or Double, count as
		// numbers here.
		return type.getSuperclass() == Number.class || type == Date.class;
	}

	private boolean isBooleanOrStringOrComparable(int row1, int column,
			Class type) {
		return type == String.class || type == Boolean.class
				|| model.getValueAt(row1, column) instanceof Comparable;
	}

	private int compareRowsBooleanOrStringOrComparable(Class type, int row1,
			int row2, int column) {
		// String columns are left to the collator; other Comparable values compare by compareTo
		// here.
		if (type != String.class && model.getValueAt(row1, column) instanceof Comparable) {
			Comparable comparable;
			comparable = (Comparable) model.getValueAt(row1, column);

			Object obj = model.getValueAt(row2, column);
			return comparable.compareTo(obj);
		} else if (type == String.class) {
			String na = (String) model.getValueAt(row1, column);
			String nb = (String) model.getValueAt(row2, column);
			return compareStringValue(na, nb);
		} else {
			boolean d1 = (Boolean) model.getValueAt(row1, column);
			boolean d2 = (Boolean) model.getValueAt(row2, column);
			return compareBooleanValue(d1, d2);
		}

	}

	private int compareBooleanValue(boolean d1, boolean d2) {
		if (d1 == d2)
			return 0;
		return d1 ? 1 : -1;
	}

	private int compareStringValue(String na, String nb) {
		int result = 0;
		// The collator result is reduced to -1, 0 or 1.
		int value = myCollator.compare(na, nb);
		if (value < 0) {
			result = -1;
		} else if (value > 0) {
			result = 1;
		}
		return result;
	}

	private int compareRowsByColumnDateOrNumber(Class type, int row1, int row2,
			int column) {

		int result = 0;

		if (type.getSuperclass() == Number.class) {
			Number n1 = (Number) model.getValueAt(row1, column);
			double d1 = n1.doubleValue();
			Number n2 = (Number) model.getValueAt(row2, column);
			double d2 = n2.doubleValue();
			result = compareDoubleValue(d1, d2);
		} else {// 日期型
			Date n1 = (Date) model.getValueAt(row1, column);
			long d1 = n1.getTime();
			Date n2 = (Date) model.getValueAt(row2, column);
			long d2 = n2.getTime();
			result = compareLongValue(d1, d2);
		}

		return result;
	}

	private int compareLongValue(long d1, long d2) {
		if (d1 < d2) {
			return -1;
		}
		if (d1 > d2) {
			return 1;
		} else {
			return 0;
		}

	}

	private int compareDoubleValue(double d1, double d2) {
		if (d1 < d2) {
			return -1;
		}
		if (d1 > d2) {
			return 1;
		} else {
			return 0;
		}

	}

	private int compareRowsByother(int row1, int row2, int column) {
		String value1 = model.getValueAt(row1, column).toString();

		String value2 = model.getValueAt(row2, column).toString();
		return compareStringValue(value1, value2);

	}

	/**
	 * 比较可能为空的两个值, 空值视为较小
	 * 
	 * @param v1
	 * @param v2
	 * @return
	 */
	private int compareRowsByObj(Object v1, Object v2) {
		if ((v1 == null) && (v2 == null)) {
			return 0;
		}
		if ((v1 == null)) {
			return -1;
		}

		return 1;
	}

	protected void setUnSortRows(int unSortRows) {
		this.unSortRows = unSortRows;
	}
    
    private int getValidateRowNum(int unValidateRowNum){
    	int validateRowNum = unValidateRowNum;
    	final int rowCount = model.getRowCount();
    	// Negative counts become 0, and counts at or beyond the last row become rowCount-1. The
    	// sort then has nothing to do.
    	validateRowNum = Math.max(0, validateRowNum);
    	validateRowNum = Math.min(validateRowNum, rowCount-1);
    	return validateRowNum;
    }
}
