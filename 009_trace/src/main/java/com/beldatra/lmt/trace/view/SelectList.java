/*
 * Shows a scrollable two-column list in which each item carries a check box, and keeps that check
 * state apart from the table's own highlighted row. SelectList builds a JTable over the inner
 * SelectListModel, whose parallel state and data vectors hold one Boolean and one item per row;
 * most public methods forward to that model. CheckRenderer and CheckEditor draw and edit the
 * Boolean column, DataColumnRenderer draws the items, and both renderers read per-row tooltips
 * from tipVector. A changed check value stored through the state vector's setElementAt is reported
 * by row index to every registered StateChangedListener.
 */
package com.beldatra.lmt.trace.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public
class
SelectList
	extends JComponent
{

private JScrollPane scrollPane = new JScrollPane();

/**
 * The model reports exactly these two columns: STATE_COLUMN holds the Boolean check and
 * DATA_COLUMN holds the item.
 */
static final int COLUMN_COUNT = 2;
static final int STATE_COLUMN = 0;
static final int DATA_COLUMN = 1; 

private JTable table = new JTable();

private SelectListModel model = new SelectListModel();

/**
 * Indicate if must response KeyEvent.SPACE to select an item.
 */
private boolean isResponse = false;

/**
 * The listener list.
 */
private Vector listenerVector = new Vector();

/**
 * Per-row tooltip texts, kept by reference as passed to setToolTip; a null vector, a vector
 * shorter than the row index, or a null or empty entry leaves that row without a tooltip.
 */
private Vector tipVector = null;


/**
 * Draws data cells with the default label look and sets the row's tooltip from tipVector; the
 * renderer is one label reused for every cell, so the tooltip is cleared explicitly to keep the
 * previous row's text from sticking.
 */
private 
class
DataColumnRenderer
	extends DefaultTableCellRenderer
{
	DataColumnRenderer(){}
	public Component getTableCellRendererComponent(
											JTable table,
											Object value, 
											boolean isSelected,
											boolean hasFocus, 
											int row, 
											int column)
	{
		Component comp = super.getTableCellRendererComponent(
				table,
				value, 
				isSelected,
				hasFocus, 
				row, 
				column);
		if(tipVector != null && tipVector.size()>row)
		{
			if(tipVector.get(row) != null && tipVector.get(row).toString().length()>0 )
			{
				((JLabel)comp).setToolTipText(tipVector.get(row).toString());
			}
			else
			{
				((JLabel)comp).setToolTipText(null);
			}
		}
		else
		{
			((JLabel)comp).setToolTipText(null);
		}
		return comp;
	}
}


/**
 * Edits the state column with one shared check box; JTable stores the Boolean returned by
 * getCellEditorValue through the model's setValueAt, which is how a click on a check box reaches
 * the state listeners.
 */
private 
class
CheckEditor
	extends DefaultCellEditor
{
	private JCheckBox editor = null;
	
	public
	CheckEditor(final JCheckBox checkBox)
	{
		super(checkBox);
		this.editor = checkBox;		
	}
	
	public Component getTableCellEditorComponent(
											JTable table, 
											Object value, 
											boolean isSelected, 								 
											int row, 
											int column)
	{
		// A non-Boolean value leaves the box showing whatever it last held.
		if (value instanceof Boolean) 
		{
			editor.setSelected(((Boolean) value).booleanValue());
		}
		// Colours follow the table rather than the selection, so the box looks the same while
		// edited as when rendered.
		editor.setBackground(table.getBackground());
		editor.setForeground(table.getForeground());
		return editor;
	}

	public Object getCellEditorValue() 
	{
		return Boolean.valueOf(editor.isSelected());
	}
}

/**
 * Paints every state cell with one reused check box, enabled only while the table is, and applies
 * the same tooltip rule as DataColumnRenderer.
 */
private 
class
CheckRenderer
	extends DefaultTableCellRenderer
{
	private JCheckBox renderer = new JCheckBox(null,null,false);
	public
	CheckRenderer()
	{
	}
	public Component getTableCellRendererComponent(
											JTable table, 
											Object value, 
											boolean isSelected, 
											boolean hasFocus, 
											int row, 
											int column)
	{

		super.getTableCellRendererComponent(
				table, 
				value, 
				isSelected,
				hasFocus, 
				row, 
				column);
		if (value instanceof Boolean) 
		{
			boolean bValue = ((Boolean) value).booleanValue();
			renderer.setSelected(bValue);
		}
		renderer.setEnabled(table.isEnabled());
		renderer.setBackground(table.getBackground());
		renderer.setForeground(table.getForeground());
		
		if(tipVector != null && tipVector.size()>row)
		{
			if(tipVector.get(row) != null && tipVector.get(row).toString().length()>0)
			{
				renderer.setToolTipText(tipVector.get(row).toString());
			}
			else
			{
				renderer.setToolTipText(null);
			}
		}
		else
		{
			renderer.setToolTipText(null);
		}
		return renderer;
	}
}

/**
 * Keeps two parallel vectors, state and data, whose indexes must stay aligned: each add, remove
 * and clear touches both, and table row i is element i of each; the overridden count and value
 * methods read only these vectors.
 */
private 
class
SelectListModel
	extends DefaultTableModel
{
	/**
	 * setElementAt is overridden so that only a real change of a row's Boolean notifies listeners
	 * with that row index; setting TRUE over TRUE is silent, and addElement, remove and clear
	 * bypass this path entirely.
	 */
	private Vector state = new Vector()
								{
									public synchronized void setElementAt(Object obj,int index)
									{
										Object objOld = elementData[index];
										super.setElementAt(obj,index);
										if(((Boolean)objOld).booleanValue() != ((Boolean)obj).booleanValue() )
										{
											int nListenerCount = listenerVector.size();
											if( nListenerCount > 0)
											{
												for(int i = 0;i<nListenerCount;i++)
												{
													((StateChangedListener)listenerVector.get(i)).stateChanged(index);
												}
											}
										}
									}
	                            };
	private Vector data = new Vector();

	public
	SelectListModel()
	{
		// The cast picks the array overload, since a bare null would match both setData
		// signatures.
		this((Object[])null);
	}

	public
	SelectListModel(final Vector listData)
	{
		setData(listData);
	}

	public
	SelectListModel(final Object[] listData)
	{
		setData(listData);
	}

	public
	void
	setData(final Vector listData)
	{
		// toArray makes a new array, so later changes to the caller's vector do not reach the
		// model.
		setData(listData != null ? listData.toArray() : null);
	}

	public
	void
	setData(final Object[] listData)
	{
		createDataValue(listData);
	}

	private
	void
	createDataValue(final Object[] listData)
	{
		// Replacing the data resets every check to false and sends no state notifications, because
		// clear bypasses setElementAt.
		state.clear();
		data.clear();
		if(listData != null && listData.length > 0)
		{
			for(int i = 0, length = listData.length; i < length; i++)
			{
				state.addElement(Boolean.FALSE);
				data.addElement(listData[i]);
			}
		}	
		// Fires even for an empty list so the table drops to zero rows.
		fireTableDataChanged();
	}

	public
	void
	selectAll(final boolean isSelected)
	{
		// Each row goes through setElementAt, so listeners hear once per row that actually
		// changes; for checks [true,false,false] and selectAll(true) that is two calls, for
		// indexes 1 and 2.
		for(int i = 0, nCount = state.size(); i < nCount; i++)
		{
			state.setElementAt(Boolean.valueOf(isSelected), i);
		} 
		fireTableDataChanged();
	}

	public
	boolean
	isRowSelected(final int row)
	{
		return ((Boolean)state.elementAt(row)).booleanValue();   
	}

	public
	Object[]
	getSelectedValues()
	{
		// No items gives null, while items with none checked give an empty array; callers must
		// handle both.
		if(data == null || data.isEmpty())
		{
			return null;
		}
		
		final Vector dataSelected = new Vector();
		for(int i = 0, nCount = getRowCount(); i < nCount;i ++)
		{
			if(state.elementAt(i).equals(Boolean.TRUE))
			{
				dataSelected.add(data.elementAt(i));
			}
		}
		return dataSelected.toArray();
	}

	public
	void
	setElementSelected(final Object dataItem, final boolean isSelected)
	{
		// indexOf uses equals, so with duplicate items only the first match changes; an item not
		// in the list gives -1, and reading elementData[-1] in the override throws
		// ArrayIndexOutOfBoundsException.
		final int row = data.indexOf(dataItem);
		setRowSelected(row, isSelected);
	}

	public
	void
	setRowSelected(final int row, final boolean isSelected)
	{
		state.setElementAt(Boolean.valueOf(isSelected), row);
		fireTableDataChanged();
	}

	public
	void
	addElement(final Object dataItem, final boolean isSelected)
	{
		// Adding to both vectors keeps them the same length; a new row that starts checked sends
		// no state notification.
		state.addElement(Boolean.valueOf(isSelected));
		data.addElement(dataItem);
		fireTableDataChanged();
	}

	public
	void
	removeElement(final Object dataItem)
	{
		// Only the first equal item is removed; an absent item changes nothing and fires no event.
		final int removedRow = data.indexOf(dataItem);
		if(removedRow >= 0)
		{
			state.remove(removedRow);
			data.remove(removedRow);
			fireTableDataChanged();
		}
	}

	public
	boolean
	isCellEditable(final int row, final int column)
	{
		// Only the check column is editable; when isResponse is set, the click and Space handlers
		// flip a row's check without editing the data cell.
		return column == 0;
	}
	
	public 
	int 
	getColumnCount()
	{
		return COLUMN_COUNT; 
	}

	public 
	int 
	getRowCount()
	{ 
		// data is null until this class's field initializers have run, so a call made from the
		// superclass constructor gets 0 instead of failing.
		return data != null ? data.size() : 0; 
	}

	public 
	Object 
	getValueAt(final int row, final int column)
	{
		if(column == 0)
		{
			return state.elementAt(row);
		}else if(column == 1)
		{
			return data.elementAt(row);
		}else
		{
			throw new IndexOutOfBoundsException("The column should be 0 or 1");
		}
	}

	public
	void
	setValueAt(final Object value, final int row, final int column)
	{
		if(column == 0)
		{
			if(!(value instanceof Boolean))
			{
				// Non-Boolean values are refused before storing, because the state vector's
				// setElementAt casts both the old and the new value to Boolean.
				throw new ClassCastException("The type is "+value.getClass()+", the required type is java.lang.Boolean");
			}
			// Goes through the override, so a changed check notifies the state listeners.
			state.setElementAt(value,row);
		}else if(column == 1)
		{
			data.setElementAt(value,row);
		}else
		{
			throw new IndexOutOfBoundsException("The column should be 0 or 1");
		}
	}
}

public 
SelectList()
{
	this((Object[])null);
}

public
SelectList(final Vector listData)
{
	// The model must be filled and set before init, because init reads its columns from the
	// table's column model, which the table builds from this model.
	model.setData(listData);
	table.setModel(model);
	init();
}

public
SelectList(final Object[] listData)
{
	model.setData(listData);
	table.setModel(model);
	init();
}

public
void
setData(final Vector listData)
{
	model.setData(listData);
}

public
void
setData(final Object[] listData)
{
	model.setData(listData);
}

public
void
addElement(final Object dataItem, final boolean isSelected)
{
	model.addElement(dataItem, isSelected);
}

public
void
removeElement(final Object dataItem)
{
	model.removeElement(dataItem);
}

public
int
getCurrentIndex()
{
	// Returns the highlighted table row, or -1 when none; this does not depend on the check states
	// read by isRowSelected.
	return table.getSelectedRow();
}

public
void
setCurrentIndex(final int row)
{
	// JTable throws for a row outside the table, whereas setRowRequestFocus ignores such rows.
	table.setRowSelectionInterval(row, row);
}

public
int
getRowCount()
{
	return model.getRowCount();
}

public
void
setEnabled(final boolean isEnabled)
{
	// Disabling also stops scrolling by the bars and the wheel, clears the highlighted row and
	// greys the text; the check states stay as they are.
	scrollPane.getVerticalScrollBar().setEnabled(isEnabled);
	scrollPane.getHorizontalScrollBar().setEnabled(isEnabled);
	scrollPane.setWheelScrollingEnabled(isEnabled);
	table.setEnabled(isEnabled);
	if(isEnabled)
	{
		table.setForeground(Color.black);
	}else
	{
		table.clearSelection();
		table.setForeground(new Color(165,165,165));
	}
}

public
boolean
isEnabled()
{
	return table.isEnabled();
}

public
Object
getValueAt(final int row)
{
	// Returns the item, not its check state.
	return model.getValueAt(row, DATA_COLUMN);
}

public
void
setValueAt(final Object value, final int row)
{
	model.setValueAt(value, row, DATA_COLUMN);
}

public
void
setCurrentRowAllowed(final boolean isAllowed)
{
	table.setRowSelectionAllowed(isAllowed);
	// Column selection is turned off on every call so a highlight always covers the whole row.
	table.setColumnSelectionAllowed(false);
}

public
boolean
isRowSelected(final int row)
{
	return model.isRowSelected(row);
}

public
Object[]
getSelectedValues()
{
	return model.getSelectedValues();
}

public
void
selectAll(final boolean isSelected)
{
	model.selectAll(isSelected);
}

public
void
setElementSelected(final Object dataItem, final boolean isSelected)
{
	model.setElementSelected(dataItem, isSelected);
}

public
void
setRowSelected(final int row, final boolean isSelected)
{
	model.setRowSelected(row, isSelected);
}

public
void
addListSelectionListener(final ListSelectionListener listener)
{
	table.getSelectionModel().addListSelectionListener(listener);
}

public
void
addKeyListener(final KeyListener listener)
{
	// Key and mouse listeners go to the inner table, which receives the events, rather than to
	// this wrapper; the matching remove methods below work on the same table.
	table.addKeyListener(listener);
}

public
void
addMouseListener(final MouseListener listener)
{
	table.addMouseListener(listener);
}

public
void
addMouseMotionListener(final MouseMotionListener listener)
{
	table.addMouseMotionListener(listener);
}

public
void
removeListSelectionListener(final ListSelectionListener listener)
{
	table.getSelectionModel().removeListSelectionListener(listener);
}

public
void
removeKeyListener(final KeyListener listener)
{
	table.removeKeyListener(listener);
}

public
void
removeMouseListener(final MouseListener listener)
{
	table.removeMouseListener(listener);
}

public
void
removeMouseMotionListener(final MouseMotionListener listener)
{
	table.removeMouseMotionListener(listener);
}

public
void
setIsResponse(final boolean isResponse)
{
	// The click and Space handlers read this flag on each event, so toggling takes effect at once.
	this.isResponse = isResponse;
}

public
void
addStateChangedListener(final StateChangedListener stateChangedListener)
{
	// No duplicate check is made, so a listener added twice is called twice per change.
	listenerVector.addElement(stateChangedListener); 
}

public
void
removeStateChangedListener(final StateChangedListener stateChangedListener)
{
	// Removes one occurrence per call.
	if(listenerVector.contains(stateChangedListener))
	{
		listenerVector.remove(stateChangedListener);
	}
}

public
void
setRowRequestFocus(final int row)
{
	// Values outside 0 to rowCount-1, including -1, are ignored.
	if(row < table.getRowCount() && row >= 0)
	{
		table.setRowSelectionInterval(row, row);
	}
}

private
void
init()
{
	// Without a header and grid lines the table looks like a plain list.
	table.setTableHeader(null);
	table.setShowGrid(false);
	table.setShowHorizontalLines(false);
	table.setShowVerticalLines(false);
	table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	addTableMouseListener();
	addTableKeyListener();
	final TableColumn column = table.getColumnModel().getColumn(STATE_COLUMN);
	// The check column is fixed to the row height plus 3 pixels; with JTable's default 16-pixel
	// rows that is 19 pixels.
	final int length = table.getRowHeight() + 3;
	column.setMinWidth(length);
	column.setMaxWidth(length);
	table.sizeColumnsToFit(STATE_COLUMN);
	column.setCellRenderer(new CheckRenderer());
	column.setCellEditor(new CheckEditor(new JCheckBox()));
	table.getColumnModel().getColumn(DATA_COLUMN).setCellRenderer(new DataColumnRenderer());
	scrollPane.getViewport().add(table);
	setLayout(new BorderLayout());
	add(scrollPane, BorderLayout.CENTER);
}

/**
 * When isResponse is set, a left click on an item's text flips that row's check and then
 * highlights the row; clicks on the check column are left to the cell editor.
 */
private
void
addTableMouseListener()
{
	table.addMouseListener(new MouseAdapter()
									{
										public
										void
										mouseClicked(final MouseEvent mouseEvent)
										{
											if(isResponse && SwingUtilities.isLeftMouseButton(mouseEvent) && table.isEnabled())
											{
												final int row = table.rowAtPoint(mouseEvent.getPoint());
												final int column = table.columnAtPoint(mouseEvent.getPoint());
												if(column == DATA_COLUMN)
												{
													final Object state = table.getValueAt(row, STATE_COLUMN);
													if(state instanceof Boolean)
													{
														final boolean isSelected = !((Boolean)state).booleanValue();
														model.setRowSelected(row, isSelected);
														table.setRowSelectionInterval(row,row);
													}
												}
											}
										}
									});
}

/**
 * Tab leaves the table instead of stepping between cells, and when the vertical bar is visible
 * focus moves on once more from the bar so the bar is skipped; consuming the event stops the
 * table's own Tab handling. When isResponse is set, Space flips the highlighted row's check, and
 * with no highlighted row it does nothing.
 */
private
void
addTableKeyListener()
{
	table.addKeyListener(new KeyAdapter()
									{
										public
										void
										keyPressed(final KeyEvent keyEvent)
										{
											if(keyEvent.getKeyCode() == KeyEvent.VK_TAB)
											{
												table.transferFocus();
												if(scrollPane.getVerticalScrollBar().isVisible())
												{
													scrollPane.getVerticalScrollBar().transferFocus();
												}
												keyEvent.consume();
											}
											if(isResponse && keyEvent.getKeyCode() == KeyEvent.VK_SPACE)
											{
												final int row = table.getSelectedRow();
												if(row != -1)
												{
													final Object state = table.getValueAt(row, STATE_COLUMN);
													if(state instanceof Boolean)
													{
														final boolean isSelected = !((Boolean)state).booleanValue();
														model.setRowSelected(row, isSelected);
														table.setRowSelectionInterval(row,row);
														keyEvent.consume();
													}
												}
											}
										}
									});
}


/**
 * Sets the tooltip texts, one per row.
 */
public void setToolTip(Vector vec)
{
	
	// Nothing repaints here; the new texts show when the cells are next rendered.
	tipVector = vec;
}




}
