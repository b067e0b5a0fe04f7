/*
 * Edits the value column of a parameter table, giving each row its own editor: a LongTextFiled for
 * ordinary parameters and a JComboBox for the rest. parseParamInfo reads each parameter's
 * attribute table (ID, Type, Range, MustGive, Editable, Float, DefaultValue, FlagSet) into per-row
 * vectors indexed by row and builds that row's DefaultCellEditor. When the table starts an edit,
 * getTableCellEditorComponent looks up the row's editor, sets up its range, hex, editable and
 * float state, and delegates to it. The row editor's stop and cancel events are forwarded to this
 * editor's listeners, and getCellEditorValue reads the value from it.
 */
package com.beldatra.lmt.n141.n141gui;

import com.beldatra.lmt.n141.view.N141ViewApplet;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.Component;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class ValueCellEditor extends DefaultCellEditor {

	/**
	 * Keyed by parameter name plus the shown item text, holding the text after the first '-' of
	 * the configured item.
	 */
	public Hashtable<String,String> valueMap = new Hashtable();
	/**
	 * One {min, max} pair of strings per row; combo rows get the placeholder {"0", "0"} so indexes
	 * stay aligned with ordinary rows.
	 */
	public Vector<String[]> paramRangeVector = new Vector();
	/**
	 * Default text per row; ordinary rows may have it overwritten by the default given after ':'
	 * in Range.
	 */
	public Vector<String> defaultValueVector = new Vector();
	/**
	 * Per-row flags read as Integer 1 or 0; parseParamInfo fills them by index after initParamInfo
	 * pre-fills them.
	 */
	public Vector<Integer> bMastGiveVector = new Vector();
	public Vector<Integer> bEditableVector = new Vector();
	public Vector<Integer> bHexVector = new Vector();
	public Vector bFloatVector = new Vector();
	public Vector typeVector = new Vector(); // param type; 0: ordinary; other: combobox;
	/**
	 * Parameter ID to the row's editing component (LongTextFiled or JComboBox).
	 */
	public Hashtable idTable = new Hashtable();
	/**
	 * Parameter ID to its Integer row index.
	 */
	public Hashtable idIndex = new Hashtable();	
	
	/**
	 * Boxed row index to that row's DefaultCellEditor.
	 */
	private Hashtable editors = new Hashtable();
	/**
	 * Editor of the row most recently passed to getTableCellEditorComponent; getCellEditorValue
	 * reads from it.
	 */
	private DefaultCellEditor editor = null;
	private N141ViewApplet applet = null;
	/**
	 * Passes the end of a row editor's edit on to the table, which listens to this editor only.
	 */
	private CellEditorListener rowEditorListener = new CellEditorListener(){
		public void editingStopped(ChangeEvent e){
			fireEditingStopped();
		}
		public void editingCanceled(ChangeEvent e){
			fireEditingCanceled();
		}
	};
	
	
	/**
	 * The text field handed to the superclass is not what rows show; editing always goes to the
	 * row's own editor from the editors table.
	 */
	public ValueCellEditor(N141ViewApplet viewApplet, LongTextFiled valueTextField){
		super(valueTextField);
		
		this.applet = viewApplet;
	}
	public N141ViewApplet getParentApplet(){
		return this.applet;
	}
	/**
	 * Empties five per-row vectors; bEditableVector, the editors table and the ID and value maps
	 * keep their contents.
	 */
	public void clearData(){
		this.paramRangeVector.clear();
		this.defaultValueVector.clear();
		this.bMastGiveVector.clear();
		this.bHexVector.clear();
		this.bFloatVector.clear();
		this.typeVector.clear();
	}
	/**
	 * The row vectors are copied element by element, though their String[] ranges are still the
	 * same arrays as in the source.
	 */
	public void setData(ValueCellEditor srcInfo){
		this.clearData();
		for(int i=0; i<srcInfo.paramRangeVector.size(); i++)
			this.paramRangeVector.add(srcInfo.paramRangeVector.get(i));
		for(int j=0; j<srcInfo.defaultValueVector.size(); j++)
			this.defaultValueVector.add(srcInfo.defaultValueVector.get(j));
		for(int k=0; k<srcInfo.bMastGiveVector.size(); k++)
			this.bMastGiveVector.add(srcInfo.bMastGiveVector.get(k));
		for(int m=0; m<srcInfo.bHexVector.size(); m++)
			this.bHexVector.add(srcInfo.bHexVector.get(m));
		for(int n=0; n<srcInfo.bFloatVector.size(); n++)
			this.bFloatVector.add(srcInfo.bFloatVector.get(n));
		for(int o=0; o<srcInfo.typeVector.size(); o++)
			this.typeVector.add(srcInfo.typeVector.get(o));

		// These five are shared by reference, so later changes through either instance show in
		// both.
		this.bEditableVector = srcInfo.bEditableVector;
		this.editors = srcInfo.editors;
		this.valueMap = srcInfo.valueMap;
		this.idTable = srcInfo.idTable;
		this.idIndex = srcInfo.idIndex;
	}
	
	/**
	 * Replaces any editor the row had; lookups use the same boxed Integer key.
	 */
	public void setEditorAt(int row, DefaultCellEditor newEditor) {
		this.editors.remove(new Integer(row));
		this.editors.put(new Integer(row), newEditor);
	}

	public DefaultCellEditor getCellEditor(int row) {
		return (DefaultCellEditor) this.editors.get(new Integer(row));
	}
	/**
	 * Appends defaults (editable, must give, not float, ordinary type) so parseParamInfo can
	 * setElementAt index i; this lines up only when these vectors start empty.
	 */
	private void initParamInfo(int iParamSize){
		for(int i=0; i<iParamSize; i++){
			this.bEditableVector.add(new Integer(1));
			this.bMastGiveVector.add(new Integer(1));
			this.bFloatVector.add(new Integer(0)); // no float
			this.typeVector.add(new Integer(0)); // ordinary
		}		
	}
	/**
	 * Returns true when every parameter parsed; any exception, such as a missing attribute or a
	 * non-numeric flag, is traced and gives false, leaving the vectors partly filled.
	 */
	public boolean parseParamInfo(List<String> paramNameList, Hashtable paramInfoTable, JParamTable jParamTable){
		try{
			//init data
			int iParamSize = paramNameList.size();
			this.initParamInfo(iParamSize);
			
			for(int i=0; i<iParamSize; i++){
				String strParamName = paramNameList.get(i);
				Hashtable tempTable = (Hashtable)paramInfoTable.get(strParamName);
				
				String strID = (String) tempTable.get("ID");
				// Row order follows paramNameList, so row i edits the i-th name.
				this.idIndex.put(strID, new Integer(i));
				
				String strType = (String) tempTable.get("Type");
				this.typeVector.setElementAt(new Integer(strType), i);
				// Only the exact string "0" selects a text field; any other Type value builds a
				// combo box.
				if(strType.equals("0")){	// ordinary
					String strAllRangInfo = (String) tempTable.get("Range");
					// Range "0x00~0xFF:0x10" is lowercased and split into "0x00~0xff" and "0x10";
					// the first part feeds parseParamRange, the second is the default.
					String[] strRangInfo = strAllRangInfo.split(":");
					// parse range
					if(parseParamRange(strRangInfo[0].toLowerCase()) == false)
						return false;
					// parse default value
					if(strRangInfo.length > 1){
						// With the example range, "0x10" becomes "10", replacing the "00" that
						// parseParamRange stored.
						String strDefault = strRangInfo[1].toLowerCase().replaceAll("0x", "");
						this.defaultValueVector.setElementAt(strDefault, i);
					}
					// must give
					String strMastGive = (String) tempTable.get("MustGive");
					this.bMastGiveVector.setElementAt(new Integer(strMastGive), i);
					// editable
					String strEditable = (String) tempTable.get("Editable");
					this.bEditableVector.setElementAt(new Integer(strEditable), i);
					// float
					String strFloat = (String) tempTable.get("Float");
					this.bFloatVector.setElementAt(new Integer(strFloat), i);

					// new CellEditor
					LongTextFiled tempTextFiled = new LongTextFiled();
					// Each ordinary row gets its own text field, so per-row settings made at edit
					// time stay with that row.
					this.setEditorAt(i, new DefaultCellEditor(tempTextFiled));
					this.idTable.put(strID, tempTextFiled);
				}
				else{	// combobox
					parseParaForComboType(jParamTable, i, strParamName, tempTable, strID);
				}
			}
			
			return true;
		}catch(Exception ex){
			DebugTracer.trace(ex);
			return false;
		}
	}
	/**
	 * Adds exactly one entry to paramRangeVector, bHexVector and defaultValueVector so combo rows
	 * keep the same indexes as ordinary rows.
	 */
	private void parseParaForComboType(JParamTable jParamTable, int i,
			String strParamName, Hashtable tempTable, String strID) {
		//fill attribute vector with default vallue
		this.paramRangeVector.add(new String[]{"0", "0"});
		this.bHexVector.add(new Integer(0));
						
		JComboBox itemBox = new JComboBox();
		// DefaultValue holds the item list: either "min~max[:default]" or "a;b;c[:default]".
		String strAllItem = (String) tempTable.get("DefaultValue");
		//for series integer type, using pattern:min~max
		int index = strAllItem.indexOf("~");
		if ( index != -1){
			parseSeriesNum(itemBox, strAllItem, index);
		}
		else{
			parseSeparatChar(strParamName, itemBox, strAllItem);
		}

		// disable the combobox when not editable
		String strEditable = (String) tempTable.get("Editable");
		// A missing Editable key leaves the box enabled; only "0" disables it.
		if (strEditable != null && strEditable.equals("0")){
			itemBox.setEnabled(false);				
		}
		this.setEditorAt(i, new DefaultCellEditor(itemBox));
		this.idTable.put(strID, itemBox);
		
		// add flag set listener when FlagSet is given
		String strFlagSet = (String) tempTable.get("FlagSet");
		// The listener is given the row index, the shared ID tables and the editable flags; it
		// runs on each action of this box.
		if(strFlagSet != null){
			// add listener
			itemBox.addActionListener(new FlagSetListener(this, itemBox, i, strFlagSet, this.idTable, this.idIndex, 
											jParamTable, this.bEditableVector));	
		}
	}
	private void parseSeparatChar(String strParamName, JComboBox itemBox,
			String strAllItem) {
		// For "A;B;C:B" the items are A, B and C and the default is B; without ':' the first item
		// is the default.
		String[] strValue = strAllItem.split(":");
		String[] strItem = strValue[0].split(";");
		// parse default value
		String strDefault = strItem[0];
		if(strValue.length > 1){
			strDefault = strValue[1];
		}
		// combobox add item
		for(int j=0; j<strItem.length; j++){
			itemBox.addItem(this.getItemText(strParamName, strItem[j]));
		}
		// default value
		strDefault = this.getItemText(strParamName, strDefault);
		this.defaultValueVector.add(strDefault);
		itemBox.setSelectedItem(strDefault);			
	}
	/**
	 * For "1~3:2" the items "1", "2", "3" are added and "2" is selected; without ':' the trimmed
	 * min is the default.
	 */
	private void parseSeriesNum(JComboBox itemBox, String strAllItem, int index) {
		String[] strItem = strAllItem.split(":");
		// index was found in the whole string, so it matches strItem[0] only while '~' comes
		// before any ':'.
		String strMin = strItem[0].substring(0, index).trim();
		String strMax = strItem[0].substring(index + 1, strItem[0].length()).trim();
		String strDefault = strMin;
		for(int j=Integer.parseInt(strMin); j<=Integer.parseInt(strMax); j++){
			itemBox.addItem(Integer.toString(j));
		}	
		// parse default value
		if(strItem.length > 1){
			strDefault = strItem[1];
		}
		// default value
		this.defaultValueVector.add(strDefault);
		itemBox.setSelectedItem(strDefault);	
	}
	/**
	 * "GSM-1800" shows as "GSM" and stores "1800" under the parameter name plus "GSM"; text
	 * without '-' is returned as is.
	 */
	private String getItemText(String strParamName, String strItem){
		String strRet = strItem;
		// GSM-1800
		int index = strItem.indexOf("-");
		if (index != -1){
			strRet = strItem.substring(0, index);
			this.valueMap.put(strParamName + strRet, strItem.substring(index + 1, strItem.length()));
		}
		return strRet;
	}	
	/**
	 * Needs "min~max"; both ends must contain "0x" to be treated as hex, otherwise both must parse
	 * as double, and failure traces an error and returns false.
	 */
	private boolean parseParamRange(String strRange){
		int index = strRange.indexOf("~");
		if (index != -1){
			try{
				String strMin = strRange.substring(0, index).trim();
				String strMax = strRange.substring(index + 1, strRange.length()).trim();
				int iMin0xPos = strMin.indexOf("0x");
				int iMax0xPos = strMax.indexOf("0x");
				if(iMin0xPos != -1 && iMax0xPos != -1){ // hex arithmetic
					// validate the format only
					Long.decode(strMin).longValue();
					Long.decode(strMax).longValue();
					this.paramRangeVector.add(new String[]{strMin, strMax});
					// For "0x00~0xff" the stored default is "00": prefix removed, upper-cased.
					this.defaultValueVector.add(strMin.replaceAll("0x", "").toUpperCase());
					this.bHexVector.add(new Integer(1));
				}
				else{	// integer or float arithmetic
					// validate the format only
					Double.parseDouble(strMin);
					Double.parseDouble(strMax);
					this.paramRangeVector.add(new String[]{strMin, strMax});
					// For "1~100" the default is "1" unless the Range string gives one after ':'.
					this.defaultValueVector.add(strMin);
					this.bHexVector.add(new Integer(0));
				}
				return true;
			}catch(NumberFormatException nex){
				DebugTracer.trace(3, "FlagSetListener::parseParamRange",
						"N141Error", strRange + " Format Error");
				DebugTracer.trace(nex);
				return false;
			}	
		}
		else{
			DebugTracer.trace(3, "FlagSetListener::parseParamRange",
					"N141Error", strRange + " Format Error");
			return false;				
		}
	}
    /**
     * The same instance serves every row, so per-row state is applied here on each edit start
     * before delegating.
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {
    	
        this.editor = (DefaultCellEditor) this.editors.get(new Integer(row));
        // Removing first keeps the forwarding listener registered once, however many times the row
        // is edited.
        this.editor.removeCellEditorListener(this.rowEditorListener);
        this.editor.addCellEditorListener(this.rowEditorListener);
    	Integer iType = (Integer)this.typeVector.get(row);
    	if(iType.intValue() == 0){
        	LongTextFiled cellTextField = (LongTextFiled)this.editor.getComponent();
        	if (row < this.paramRangeVector.size()){
        		String[] strRange = this.paramRangeVector.get(row);
        		// lower limit and upper limit
        		Integer bHex = this.bHexVector.get(row);
    			cellTextField.setRange(strRange[0], strRange[1]);
        		// hex range
        		if(bHex.intValue() == 1){
        			cellTextField.setRange(strRange[0], strRange[1], 16);
        		}
        		// editable
        		Integer bEditable = this.bEditableVector.get(row);
        		// Editable is reset to true first so only this row's flag decides; a 0 flag also
        		// disables the field.
        		cellTextField.setEditable(true);	// make sure it is editable 	
        		if(bEditable.intValue() == 0){
        			cellTextField.setEditable(false);
        			cellTextField.setEnabled(false);
        		}
        		// float
        		Integer bFloat = (Integer)this.bFloatVector.get(row);
        		// Float is reset to true first so the row's flag alone decides it.
        		cellTextField.setFloat(true);	// make sure it is float 	
        		if(bFloat.intValue() == 0){
        			cellTextField.setFloat(false);
        		}        		
        	}
    	}
        return this.editor.getTableCellEditorComponent(
            table, value, isSelected, row, column);
    }
	/**
	 * Any event starts editing, regardless of click count.
	 */
	public boolean isCellEditable(EventObject anEvent) {
		return true;
	}
	
    public Object getCellEditorValue() {
    	return this.editor.getCellEditorValue();
    }
}
