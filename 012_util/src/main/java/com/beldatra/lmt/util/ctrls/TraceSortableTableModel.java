/*
 * Keeps at most DEFAULT_CAPACITY rows as a ring buffer. addRow only queues copies of incoming
 * rows, and addDataToModel later moves the queue into dataVector, overwriting the oldest rows once
 * it is full. iZeroIndex is the slot of the oldest row and index is the next slot to write.
 */
package com.beldatra.lmt.util.ctrls;

import java.util.Vector;

public class TraceSortableTableModel extends SortableTableModel {
	
	public static final int DEFAULT_CAPACITY = 2000;
	
	private static final long serialVersionUID = 3500514388982192523L;

	/**
	 * 环形缓冲区的起始位置，
	 */
	private int iZeroIndex = 0;
	
	/**
	 * 环形缓冲区的数据存储位置
	 */
	private int index = 0;
	
	/**
	 * 临时存储接收到的数据，在刷新到表格之前数据存储的地方
	 */
	private Vector tempVector = new Vector();
	
	/**
	 * 构造函数
	 * 实例化父类中的容器类，容量为环形缓冲区的容量
	 * @param columnName
	 */
	public TraceSortableTableModel(Vector<Object> columnName){
		super();
		Vector<Object> vData = new Vector<Object>(DEFAULT_CAPACITY);
		setDataVector(vData, columnName);
	}
	
	/**
	 * 接收到新数据不会立即加入到表格中，存储到临时缓冲区，调用addDataToModel时数据将被刷新到表格中
	 */
	@Override
	@SuppressWarnings("unchecked")
	public synchronized void addRow(Vector tempRowDataVector) {
		// Copies the row so later changes to the caller's vector do not alter queued data.
		Vector rowData = new Vector(tempRowDataVector.size());
		rowData.addAll(tempRowDataVector);
		tempVector.add(rowData);
	}
	
	/**
	 * 此方法将临时缓冲区中的数据刷新到表格
	 * 
	 * @return 返回被刷新的数据的个数
	 */
	@SuppressWarnings("unchecked")
	public synchronized int addDataToModel(){
		
		int size = tempVector.size();
		for (int i = 0; i < size; i++) {
			Vector tempRowDataVector = (Vector)tempVector.get(i);
			// 表格已满时，覆盖环形缓冲区中最旧的行
			if (this.dataVector.size() >= DEFAULT_CAPACITY) {
				
				// When full, index points at the oldest row, so the slot after it becomes the
				// oldest; this can reach DEFAULT_CAPACITY, which getValueAt wraps. Example: with
				// 2000 rows and index 4, slot 4 is replaced and iZeroIndex becomes 5.
				iZeroIndex = index + 1;
				
				Vector rowData = (Vector)this.dataVector.get(index);
				rowData.clear();
				rowData.addAll(tempRowDataVector);
				
			} else {
				Vector rowData = new Vector(tempRowDataVector.size());
				rowData.addAll(tempRowDataVector);
				dataVector.add(rowData);
			}
			
			//保证在DEFAULT_CAPACITY范围内循环
			index = (++index >= DEFAULT_CAPACITY)? 0 : index;
		}
		tempVector.clear();
		
		// No table event is fired here; the count includes rows that overwrote old ones.
		return size;
	}
	
	/**
	 * 返回指定位置的数据
	 * @param iRow 相对于环形缓冲区起始位置的行号
	 * @param iCol 所在的列
	 */
	@Override
	public synchronized Object getValueAt(int iRow, int iCol) {
		// Example: with iZeroIndex 5, iRow 0 reads slot 5 (the oldest row), and iRow 1999 gives
		// 2004, which wraps to slot 4 (the newest row).
		int iRowIndex = iZeroIndex + iRow;
		if (iRowIndex >= DEFAULT_CAPACITY) {
			iRowIndex %= DEFAULT_CAPACITY;
		}
		return super.getValueAt(iRowIndex, iCol);
	}
	
	public synchronized void removeAll(){
		iZeroIndex = 0;
		index = 0;
		dataVector.clear();
		tempVector.clear();
		fireTableDataChanged();
	}

	@Override
	public synchronized void sortByColumn(int column,boolean isAsc){
		// Sorted rows are read from slot 0 onward instead of through the ring offset.
		iZeroIndex = 0;
		super.sortByColumn(column, isAsc);
	}
	
	public synchronized boolean isTableFull(){
		return this.dataVector.size() >= DEFAULT_CAPACITY;
	}

	public int getIZeroIndex() {
		return iZeroIndex;
	}

	public void setIZeroIndex(int zeroIndex) {
		iZeroIndex = zeroIndex;
	}

	public synchronized int getIndex() {
		return index;
	}

	public synchronized void setIndex(int index) {
		this.index = index;
	}
	
}
