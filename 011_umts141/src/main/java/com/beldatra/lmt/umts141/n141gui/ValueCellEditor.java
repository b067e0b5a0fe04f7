/*
 * Serves as the single cell editor for a parameter table's value column and hands each row to its
 * own text-field or combo-box editor. parseParamInfo runs first with the ordered parameter names
 * and a table of per-parameter attribute tables. It fills the per-row vectors (range, default,
 * flags, type), builds the row editors and registers their components by ID and by name.
 * getTableCellEditorComponent then picks the row's editor, configures a text field from the row's
 * range and flags, and forwards stop and cancel events. updataRange rebuilds one row from a new
 * range string, and setData copies some vectors from another instance and shares the rest.
 */
package com.beldatra.lmt.umts141.n141gui;

import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.umts141.view.UMTS141ViewApplet;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.Component;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class ValueCellEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The key is the parameter name followed by an item's shown text, and the value is the text
	 * after the separator. For parameter "P" and item "On-1", the key is "POn" and the value is
	 * "1".
	 */
	public Hashtable<String,String>       valueMap = new Hashtable<String,String>();
    /**
     * Per-row vectors are indexed by row position in parameter order. Combo rows hold the
     * placeholder {"0","0"} here.
     */
    public Vector<String[]>                paramRangeVector = new Vector<String[]>();
    public Vector<String>                  defaultValueVector = new Vector<String>();
    public Vector<Integer>                 bMastGiveVector = new Vector<Integer>();
    public Vector<Integer>                 bEditableVector = new Vector<Integer>();
    public Vector<Integer>                 bHexVector = new Vector<Integer>();
    public Vector<Integer>                 bFloatVector = new Vector<Integer>();
    public HashMap            EnumMap= new HashMap();
    public Vector<Integer>                 typeVector = new Vector<Integer>();
    public Hashtable<String,JComponent>    idTable = new Hashtable<String,JComponent>();
    public HashMap            index_idMap = new HashMap();
    public Hashtable<String, Integer>      idIndex = new Hashtable<String, Integer>();
    /**
     * Maps a row number to that row's own editor; setData shares this map with the source instead
     * of copying it.
     */
    private Hashtable<Integer, DefaultCellEditor> editors = new Hashtable<Integer, DefaultCellEditor>();
    /**
     * Holds the row editor most recently returned for editing, which getCellEditorValue reads.
     */
    private DefaultCellEditor editor = null;
    
    private UMTS141ViewApplet applet = null;
    
    /**
     * Passes the end of a row editor's edit on to the table, which listens to this editor only.
     */
    private CellEditorListener rowEditorListener = new CellEditorListener()
    {
    	public void editingStopped(ChangeEvent e)
    	{
    		fireEditingStopped();
    	}
    	public void editingCanceled(ChangeEvent e)
    	{
    		fireEditingCanceled();
    	}
    };
    
    /**
     * These static tables are shared by every instance. Each parseParamInfo clears and refills
     * them, so they reflect the most recently parsed parameter set, and updataRange looks rows up
     * here.
     */
    public static Hashtable<String, Integer>           nameIndex = new Hashtable<String, Integer>();
    public static Hashtable<String, JComponent>        nameTable = new Hashtable<String, JComponent>();
   
    public ValueCellEditor(UMTS141ViewApplet parentApplet, LongTextFiled valueTextField)
    {
    	// The given text field only backs the base editor; the actual editing goes through the
    	// per-row editors in editors.
    	super(valueTextField);
    	applet = parentApplet;
    }
   
    public UMTS141ViewApplet getParentApplet()
    {
    	return applet;
    }
    
    /**
     * Clears six per-row vectors; bEditableVector, the maps, the tables and editors are left
     * untouched.
     */
    public void clearData()
    {
    	paramRangeVector.clear();
    	defaultValueVector.clear();
    	bMastGiveVector.clear();
    	bHexVector.clear();
    	bFloatVector.clear();
    	typeVector.clear();
    }
    
    public void setData(ValueCellEditor srcInfo)
    {
    	clearData();

    	int i = 0;
	    for(i = 0; i < srcInfo.paramRangeVector.size(); i++)
		{
	    	paramRangeVector.add(srcInfo.paramRangeVector.get(i));
		}
	    for(i = 0; i < srcInfo.defaultValueVector.size(); i++)
		{
	    	defaultValueVector.add(srcInfo.defaultValueVector.get(i));
		}
	    for(i = 0; i < srcInfo.bMastGiveVector.size(); i++)
		{
	    	bMastGiveVector.add(srcInfo.bMastGiveVector.get(i));
		}
	    for(i = 0; i < srcInfo.bHexVector.size(); i++)
		{
	    	bHexVector.add(srcInfo.bHexVector.get(i));
		}
	    for(i = 0; i < srcInfo.bFloatVector.size(); i++)
		{
	    	bFloatVector.add(srcInfo.bFloatVector.get(i));
		}
	    for(i = 0; i < srcInfo.typeVector.size(); i++)
		{
	    	typeVector.add(srcInfo.typeVector.get(i));
		}
	    
	    // The six vectors above are copied element by element, but these fields are assigned by
	    // reference, so both instances share one object and a change through either shows in both.
	    bEditableVector = srcInfo.bEditableVector;
	    editors = srcInfo.editors;
	    valueMap = srcInfo.valueMap;
	    idTable = srcInfo.idTable;
	    idIndex = srcInfo.idIndex;
	    EnumMap = srcInfo.EnumMap;
    }
	
	public ValueCellEditor(LongTextFiled valueTextField)
	{
		super(valueTextField);
	}
	
	/**
	 * Installs or replaces the editor for one row, keyed by the boxed row number.
	 */
	public void setEditorAt(int row, DefaultCellEditor newEditor)
	{
		editors.remove(new Integer(row));
		editors.put(new Integer(row),newEditor);
	}
	
	public DefaultCellEditor getCellEditor(int row)
	{
		// Returns null for a row that has no editor.
		return editors.get(new Integer(row));
	}
	
	/**
	 * Pre-fills four vectors with one entry per row (editable, must-give, integer-only, text-field
	 * type), so parseParamInfo can overwrite index i with setElementAt. The range, default and hex
	 * vectors instead grow by one append per row.
	 */
	private void initParamInfo(int iParamSize)
	{
		int i = 0;
		for(i = 0;i < iParamSize; i++)
		{
			// 参数可修改
			bEditableVector.add(new Integer(1));
			// 参数必须下发(主要针对下拉框修改值部分)
			bMastGiveVector.add(new Integer(1));
			// 参数不支持浮点数的输入
			bFloatVector.add(new Integer(0));
			// 0 LongTextField 1 JComboBox
			typeVector.add(new Integer(0));
		}
	}
	
	/**
	 * Reads the attributes ID, Type, Range, MustGive, Editable and Float for Type "0" rows, and
	 * ID, Type, DefaultValue, ENUM, ENUMValue, Editable and FlagSet for others. It returns false
	 * on a range format error or any exception, such as a missing attribute table or a non-numeric
	 * flag, and leaves the vectors partly filled in that case.
	 */
	public boolean parseParamInfo(List<String> paramNameVector, Hashtable paramInfoTable,
			JParamTable jParamTable)
	{
	    clearData();
	    if(nameIndex != null)
	    {
	    		nameIndex.clear();
	    		nameTable.clear();
	    }
		try
		{
			int iParamSize = paramNameVector.size();
			int i = 0;
			initParamInfo(iParamSize);
			for(i = 0; i < iParamSize; i++)
			{
				String strParamName = paramNameVector.get(i);
				Hashtable tempTable = (Hashtable)paramInfoTable.get(strParamName);
				String strID = (String)tempTable.get((Object)"ID");
				idIndex.put(strID,new Integer(i));
				index_idMap.put(new Integer(i),strID);
				nameIndex.put(strParamName,i);
				String strType = (String)tempTable.get((Object)"Type");
				// 参数类型
				typeVector.setElementAt(new Integer(strType),i);
				if(strType.equals("0"))
				{
				    String strAllRangInfo = (String)tempTable.get((Object)"Range");
				    // The text before ':' is the range and the text after it is an optional
				    // default. For "0x0~0xFF:0x10", the range is read as hex and the default
				    // becomes "10".
				    String strRangInfo[] = strAllRangInfo.split(":");
				    // 参数范围解析
					if(parseParamRange(strRangInfo[0].toLowerCase(), strParamName) == false)
					{
						return false;
					}
					// 参数默认值
					if(strRangInfo.length > 1)
					{
						String strDefault = strRangInfo[1].toLowerCase();
						strDefault = strDefault.replaceAll("0x","");
						defaultValueVector.setElementAt(strDefault,i);
					}
					String strMastGive = (String)tempTable.get((Object)"MustGive");
					bMastGiveVector.setElementAt(new Integer(strMastGive),i);
					String strEditable = (String)tempTable.get((Object)"Editable");
					bEditableVector.setElementAt(new Integer(strEditable),i);
					String strFloat = (String)tempTable.get((Object)"Float");
					bFloatVector.setElementAt(new Integer(strFloat),i);
					// Each text row gets its own field, so its range and flags can be set per row.
					// The same component is registered under both the ID and the name.
					LongTextFiled tempTextFiled = new LongTextFiled();
					setEditorAt(i, new DefaultCellEditor(tempTextFiled));
					// 更新第i个参数的取值文本框
					idTable.put(strID,tempTextFiled);
					nameTable.put(strParamName, tempTextFiled);
				}
				else
				{
					// Combo rows still append a placeholder range and hex flag, so entry i of
					// every per-row vector stays aligned with row i.
					paramRangeVector.add(new String[]{"0","0"});
					bHexVector.add(new Integer(0));
					JComboBox itemBox = new JComboBox();
					String strAllItem = (String)tempTable.get((Object)"DefaultValue");
					int index = strAllItem.indexOf("~");
					// In the "~" form, "1~4:2" gives the items "1" to "4" with "2" selected;
					// without a ':' part, the minimum is selected.
					if(index != -1)
					{
					    String strItem[] = strAllItem.split(":");
					    String strMin = strItem[0].substring(0,index).trim();
					    String strMax = strItem[0].substring(index+1,strItem[0].length()).trim();
					    String strDefault = strMin;
					    for(int j = Integer.parseInt(strMin);j <= Integer.parseInt(strMax);j++)
					    {
					        itemBox.addItem(Integer.toString(j));
					    }
					    if(strItem.length > 1)
							strDefault = strItem[1];
						defaultValueVector.add(strDefault);
						itemBox.setSelectedItem(strDefault);
					}
					else
					{
					    // In the list form, "Low-0;High-1:High-1" shows "Low" and "High", maps
					    // "PLow" to "0" and "PHigh" to "1", and selects "High".
					    String strValue[] = strAllItem.split(":");
						String strItem[] = strValue[0].split(";");
					    String strDefault = strItem[0];
						if(strValue.length > 1)
							strDefault = strValue[1];
						String strEnum = (String)tempTable.get((Object)"ENUM");
						// ENUM pairs split at the first '-', so "Auto-3" maps "PAuto" to "3". An
						// item below with the same shown text overwrites that entry.
						if (strEnum != null && strEnum.equalsIgnoreCase("TRUE"))
						{
						    EnumMap.put(strID,tempTable.get((Object)"ENUMValue"));
						    String[] strEnumItem = tempTable.get((Object)"ENUMValue").toString().split(";");
							String strText = null;
							String strRValue = null;
							for(int k = 0;k < strEnumItem.length ;k++)
							{
							    strText = strEnumItem[k].substring(0,strEnumItem[k].indexOf("-"));
							    strRValue = strEnumItem[k].substring(strEnumItem[k].indexOf("-") + 1, strEnumItem[k].length());
							    valueMap.put(strParamName + strText, strRValue);
							}
						}
						
						for(int j = 0; j < strItem.length; j++)
						{
							itemBox.addItem(getItemText(strParamName,strItem[j]));
						}
						strDefault = getItemText(strParamName,strDefault);
						defaultValueVector.add(strDefault);
						itemBox.setSelectedItem(strDefault);
					}
					
					String strEditable = (String)tempTable.get((Object)"Editable");
					// Only an explicit "0" disables the combo box; a missing Editable attribute
					// leaves it enabled.
					if((strEditable != null) && strEditable.equals("0"))
					{
						itemBox.setEnabled(false);
					}
					setEditorAt(i, new DefaultCellEditor(itemBox));
					// 更新第i个参数取值下拉框
					idTable.put(strID,itemBox);
					
					nameTable.put(strParamName, itemBox);
					String strFlagSet = (String)tempTable.get((Object)"FlagSet");
					// When a FlagSet attribute is present, a FlagSetListener receives this editor,
					// the combo box, the row index, the attribute text, the ID tables, the
					// parameter table, bEditableVector and the applet.
					if(strFlagSet != null)
					{
					    itemBox.addActionListener(new FlagSetListener(this,itemBox, i, strFlagSet, idTable, idIndex, jParamTable,bEditableVector, applet));
					}
				}
	
			}
		}
		catch(Exception ex)
		{
			DebugTracer.trace("parseParamInfo Parseparam info exception:" + ex.toString());
			DebugTracer.trace(ex);
			return false;
		}
		return true;
	}
	
	/**
	 * Splits at the last '-' unless that '-' is the first character. So "-5" stays "-5" with no
	 * mapping, while "A-B-3" shows "A-B" and maps to "3".
	 */
	private String getItemText(String strParamName,String strItem)
	{
	    String strRet = strItem;
	    int index = strItem.lastIndexOf("-");
	    if(index != -1 && index != 0)
	    {
	        strRet = strItem.substring(0,index);
	        valueMap.put(strParamName + strRet, strItem.substring(index + 1,strItem.length()));
	    }
	    return strRet;
	}
	
	/**
	 * Needs a '~' between the two ends. The range counts as hex only when both ends contain "0x"
	 * and pass Long.decode; otherwise both ends must parse as doubles, so "1.5~10" is accepted. On
	 * success, exactly one entry is appended to the range, default and hex vectors; on failure,
	 * nothing is appended.
	 */
	private boolean parseParamRange(String strRange, String strParamName)
	{
	    int index = strRange.indexOf("~");
	    if(index == -1)
	    {
	        DebugTracer.trace("FlagSetListener::parseParamRange" + strRange + " Format Error");
	        return false;
	    }
	    
	    try
	    {
	        // 判断是否是十六进制数
			String strMin = strRange.substring(0,index).trim();
			String strMax = strRange.substring(index+1,strRange.length()).trim();
			int iMin0xPos = strMin.indexOf("0x");
			int iMax0xPos = strMax.indexOf("0x");
			if(iMin0xPos != -1 && iMax0xPos != -1)
			{
			    Long.decode(strMin).longValue();
			    Long.decode(strMax).longValue();
			    paramRangeVector.add(new String[]{strMin,strMax});
			    // The hex default is the minimum without "0x" and in upper case, so "0x1a" becomes
			    // "1A".
			    defaultValueVector.add(strMin.replaceAll("0x","").toUpperCase());
			    bHexVector.add(new Integer(1));
			}
			else
			{
				Double.parseDouble(strMin);
				Double.parseDouble(strMax);
			    paramRangeVector.add(new String[]{strMin,strMax});
			    // The decimal default is the minimum, or the maximum when the name equals the
			    // umtsMaxTP resource string.
			    if(N141ResUtil.getString("umtsMaxTP").equals(strParamName))
			    	defaultValueVector.add(strMax);
			    else
			    	defaultValueVector.add(strMin);
			    bHexVector.add(new Integer(0));
			}
	    }
	    catch(NumberFormatException nex)
	    {
	        DebugTracer.trace("FlagSetListener::parseParamRange" + strRange + " Format Error");
			DebugTracer.trace(nex);
	        return false;
	    }
	    return true;
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,int row, int column)
	{
		editor = editors.get(new Integer(row));
		// Removing the listener before adding it keeps it registered exactly once, however often
		// the same row is edited.
		editor.removeCellEditorListener(rowEditorListener);
		editor.addCellEditorListener(rowEditorListener);
		Integer iType = typeVector.get(row);
		if(iType.intValue() == 0)
		{
		    LongTextFiled cellTextField = (LongTextFiled)editor.getComponent();
		    // Rows at or beyond the size of paramRangeVector are handed out without any range or
		    // flag setup.
		    if(row < paramRangeVector.size())
		    {
		        String strRange[] = paramRangeVector.get(row);
			    Integer bHex = bHexVector.get(row);
			    // 将参数范围设定在参数文本框中
			    cellTextField.setRange(strRange[0],strRange[1]);
			    if(bHex.intValue() == 1)
			        cellTextField.setRange(strRange[0],strRange[1],16);
			    // 设置参数文本框不可编辑
			    Integer bEditable = bEditableVector.get(row);
			    // The field is made editable first and turned off only when the row's flag is 0,
			    // so editability follows the row's current flag each time editing starts.
			    cellTextField.setEditable(true);
			    if(bEditable.intValue() == 0)
			    {
			        cellTextField.setEditable(false);
			        cellTextField.setEnabled(false);
			    }				    
			    Integer bFloat = bFloatVector.get(row);
			    cellTextField.setFloat(true);
			    if(bFloat.intValue() == 0)
			    {
			      	cellTextField.setFloat(false);
			    }
		    }
		}
		return editor.getTableCellEditorComponent(table, value, isSelected, row,column);
	}
	
	public boolean isCellEditable( EventObject anEvent )
	{
		// Any event, including a single click, starts editing.
		return true;
	}
	
	public Object getCellEditorValue()
	{
		// Returns the value of the editor chosen by the most recent getTableCellEditorComponent
		// call.
		return editor.getCellEditorValue();
	}
	
	public void updataRange(String strParamName,JParamTable jParamTable,String strAllItem)
	{
	    // The name must be in nameIndex, which the latest parseParamInfo fills.
	    int i = nameIndex.get(strParamName).intValue();
	    if(((typeVector.get(i))).equals(0))
	    {
	        LongTextFiled tempTextFiled =(LongTextFiled)nameTable.get(strParamName);
			String strRangInfo[] = strAllItem.split(":");
			 // parseParamRange appends the new range, default and hex flag; they then replace row i's.
			 if(parseParamRange(strRangInfo[0].toLowerCase(), strParamName))
			 {
				 // For example, with 5 rows, updating row 2 first appends at index 5, then moves
				 // that entry into index 2, so every vector stays at 5 entries.
				 paramRangeVector.set(i, paramRangeVector.remove(paramRangeVector.size() - 1));
				 defaultValueVector.set(i, defaultValueVector.remove(defaultValueVector.size() - 1));
				 bHexVector.set(i, bHexVector.remove(bHexVector.size() - 1));
			 }
			 // An explicit default is applied even if parsing the range failed; the row then keeps
			 // its old range but gets the new default.
			 if(strRangInfo.length > 1)
		        {
					String strDefault = strRangInfo[1].toLowerCase();
					strDefault = strDefault.replaceAll("0x","");
					defaultValueVector.setElementAt(strDefault,i);
				}
			 // The new editor wraps the same text field, so the entries in idTable and nameTable
			 // stay valid.
			 setEditorAt(i, new DefaultCellEditor(tempTextFiled));
	    }
	   	    
	    else
	    {
	        JComboBox itemBox = (JComboBox)nameTable.get(strParamName);
			// The combo box is refilled in place with the same "~" and list forms as
			// parseParamInfo. ENUM attributes are not consulted here, and valueMap entries for
			// removed items are kept.
			itemBox.removeAllItems();
		 int index = strAllItem.indexOf("~");
		 if(index != -1)
		 {
		        String strItem[] = strAllItem.split(":");
				String strMin = strItem[0].substring(0,index).trim();
				String strMax = strItem[0].substring(index+1,strItem[0].length()).trim();
				String strDefault = strMin;
				for(int j = Integer.parseInt(strMin);j <= Integer.parseInt(strMax);j++)
				{
				    itemBox.addItem(Integer.toString(j));
				}
				if(strItem.length > 1)
				{
					strDefault = strItem[1];
				}
				defaultValueVector.set(i,strDefault);
				itemBox.setSelectedItem(strDefault);
		  }
		  else
		  {
		        String strValue[] = strAllItem.split(":");
				String strItem[] = strValue[0].split(";");
				String strDefault = strItem[0];
				
				if(strValue.length > 1)
					strDefault = strValue[1];
				
				for(int j = 0; j < strItem.length; j++)
				{
					itemBox.addItem(getItemText(strParamName,strItem[j]));
				}
				strDefault = getItemText(strParamName,strDefault);
				defaultValueVector.set(i,strDefault);
				itemBox.setSelectedItem(strDefault);
		 }
			 // The new editor wraps the same combo box, so listeners attached to it stay in place.
			 setEditorAt(i, new DefaultCellEditor(itemBox));
	    }	    		    
    }
}
