/*
 * Reacts to a selection in one parameter's combo box by reconfiguring other parameter rows of the
 * same JParamTable. The constructor strips spaces from a flag-set string, and preParse turns it
 * into indexTable, which maps each combo item to a colon-separated list of
 * "id,value,enable[,min~max]" targets. On each action event, actionPerformed finds the targets for
 * the chosen item, gets each target's editor component from idTable and its row from idIndex, and
 * sets its value, its enabled state and, when a fourth field is given, its range. Range and
 * default changes are written both to cellEditor's vectors and to the parent applet's current-flow
 * editor.
 */
package com.beldatra.lmt.umts141.n141gui;

import com.beldatra.lmt.umts141.view.UMTS141ViewApplet;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;

class FlagSetListener implements ActionListener {
    ValueCellEditor cellEditor = null;
    JComboBox combo = null;
    String strFlagSet = null;
    /**
     * Maps a parameter id to the editor component of its row, either a JComboBox or a
     * LongTextFiled; idIndex maps the same id to that row's number.
     */
    Hashtable idTable = null;
    /**
     * Filled by preParse. The key is a combo item, with enum text already replaced by its key, and
     * the value is the rest of the flag-set entry after its first ':'.
     */
    Hashtable indexTable = new Hashtable();
    /**
     * Stays false if any flag-set entry lacks ':'; in that case actionPerformed ignores every
     * event.
     */
    boolean bParseSucceed = false;
    JParamTable jParamTable = null;
    /**
     * Row of the parameter whose combo owns this listener. It selects the enum list in preParse,
     * and actionPerformed returns editing to this row.
     */
    int selfIndex = 0;
    Hashtable idIndex = null;
    /**
     * Per-row editable flag, indexed like the table rows; only text-field targets update it.
     */
    Vector bEditableVector = null;
    UMTS141ViewApplet viewApplet;
    FlagSetListener(ValueCellEditor cellEditor, JComboBox combo, int selfIndex,
                           String strFlagSet, Hashtable idTable, Hashtable idIndex,JParamTable jParamTable,
                           Vector bEditableVector,UMTS141ViewApplet viewApplet) {
        this.cellEditor = cellEditor;
        this.combo = combo;
        // Spaces are removed before parsing, so "On : P1,5,1" and "On:P1,5,1" parse the same; a
        // null flag-set string throws here.
        this.strFlagSet = strFlagSet.replaceAll(" ","");
        this.idTable = idTable;
        this.jParamTable = jParamTable;
        this.selfIndex = selfIndex;
        this.idIndex = idIndex;
        this.bEditableVector = bEditableVector;
        this.viewApplet = viewApplet;
        // Parsing runs only once, so indexTable stays fixed for the life of the listener.
        preParse();
    }
    private void preParse(){
        // Example: "On:P1,5,1:P2,0,0;Off:P1,0,0" gives two entries: "On" maps to "P1,5,1:P2,0,0"
        // and "Off" maps to "P1,0,0". A trailing ';' adds no empty item, because String.split
        // drops trailing empty strings.
        String[] strItem = strFlagSet.split(";");
        for(int i = 0;i < strItem.length;i++){
            int index1 = strItem[i].indexOf(":");
            // An entry without ':' stops parsing. Entries stored before it stay in indexTable, but
            // bParseSucceed remains false. An empty flag-set string also fails here, since split
            // returns one empty item.
            if(index1 == -1){
                DebugTracer.trace("FlagSetListener::preParse"+strFlagSet+"Format Error,can't find ':'.");
                return;
            }
            String strItemValue = strItem[i].substring(0,index1);
            // Only the first ':' separates the key from its targets. Any later colons stay in the
            // value, and actionPerformed splits the targets on them.
            String strIndexValue = strItem[i].substring(index1+1,strItem[i].length());
            // replace an enum text (after '-') by its key (before '-')
            String strID = (String)cellEditor.index_idMap.get(new Integer(this.selfIndex));
            if (cellEditor.EnumMap.get(strID) != null) {
              String[] strEnum = ( (String) cellEditor.EnumMap.get(strID)).split(";");
              for (int i1 = 0; i1 < strEnum.length; i1++) {
                // With enum "0-Off;1-On", the item "On" becomes key "1". The item "on" does not,
                // because the indexOf test is case-sensitive even though the comparison after it
                // ignores case.
                if ( (strEnum[i1].indexOf("-" + strItemValue) != -1) &&
                    (strEnum[i1].substring(strEnum[i1].indexOf("-") + 1,
                                           strEnum[i1].length()).equalsIgnoreCase(
                     strItemValue))) {
                  strItemValue = strEnum[i1].substring(0,
                      strEnum[i1].indexOf("-"));
                }
              }
            }
            // If two entries have the same key, the later entry's targets replace the earlier
            // ones.
            indexTable.put(strItemValue,strIndexValue);
        }
        bParseSucceed = true;
    }

    public void actionPerformed(ActionEvent e) {
        if(!bParseSucceed){
            return;
        }
        // Selections made while the combo is not displayed are ignored, so filling or changing it
        // off screen reconfigures nothing.
        if (!combo.isShowing()){
            return;
        }
        int selectedRow = jParamTable.getSelectedRow();
		int selectedColumn =  jParamTable.getSelectedColumn();
		// When the selected cell is row 12 of the value column, the applet's getTestItem is called
		// before any target is applied.
		if(selectedRow==12&&selectedColumn==1){

			viewApplet.getTestItem();
		}
        int index = combo.getSelectedIndex();
        String strValue = null;
        // The lookup tries the selected item's text first, then its zero-based position as a
        // string, so flag-set keys may be item texts or indexes such as "0" or "1". A null result
        // means the selection has no targets.
        Object keyItem = indexTable.get(combo.getSelectedItem());
        if (keyItem == null)
          strValue = (String) indexTable.get(Integer.toString(index));
        else
          strValue = keyItem.toString();

        if(strValue != null){
            String[] strItem = strValue.split(":");
            for(int i = 0;i < strItem.length;i++){
                String[] strSubItem = strItem[i].split(",");
                // A target with fewer than three fields ends processing. Targets before it have
                // already been applied, and targets after it are skipped.
                if(strSubItem.length < 3){
                    return;
                }
                String strID = strSubItem[0];
                String strItemValue = strSubItem[1];
            // Applies the same enum-text-to-key mapping as preParse, but uses the target's own
            // enum list.
            if(cellEditor.EnumMap.get(strID)!=null)
            {
            	
            	String[] strEnum = ((String)cellEditor.EnumMap.get(strID)).split(";");
            	for(int i1 = 0;i1 < strEnum.length;i1++){
                    if( (strEnum[i1].indexOf("-" + strItemValue) != -1) &&
                        (strEnum[i1].substring(strEnum[i1].indexOf("-") + 1,
                                               strEnum[i1].length()).equalsIgnoreCase(
                         strItemValue)))  {
                    	strItemValue  = strEnum[i1].substring(0, strEnum[i1].indexOf("-"));
                    	cellEditor.valueMap.put("","");
                    }
            	}
            }
               // An enable value of 0 disables the target component, and any other integer enables
               // it. Non-numeric text throws, and the catch below handles it.
               String strEnable = strSubItem[2];
                Object objItem = idTable.get(strID);
                if(objItem != null){
                    try{
                        if(objItem instanceof JComboBox){
                        	JComboBox tempComboBox = (JComboBox)objItem;
            // a fourth field carries a new range: refill the combo with it
            if(strSubItem.length==4)
            {
            	if(tempComboBox!=null){
					tempComboBox.removeAllItems();
				}
            	String tempRange = strSubItem[3];
                
                // For "0~15" the loop adds 16 items, 0 through 15, each mapped through the
                // target's enum list. Bounds that Long.parseLong cannot read make it throw, and
                // the catch below logs that.
                String[] rangeArr = parseParamRange(tempRange);
                for(long j = Long.parseLong(rangeArr[0]);j<=Long.parseLong(rangeArr[1]);j++)
                {String str = String.valueOf(j);
                    if(cellEditor.EnumMap.get(strID)!=null)
                    {
                    	String[] strEnum = ((String)cellEditor.EnumMap.get(strID)).split(";");
                    	for(int i1 = 0;i1 < strEnum.length;i1++){
                            if( (strEnum[i1].indexOf("-" + str) != -1) &&
                                (strEnum[i1].substring(strEnum[i1].indexOf("-") + 1,
                                                       strEnum[i1].length()).equalsIgnoreCase(str)))  {
                            	str  = strEnum[i1].substring(0, strEnum[i1].indexOf("-"));
                            }
                    	}
                    }
                	tempComboBox.addItem(str);}
                }
                // The target's row comes from idIndex. That row is put into editing before its
                // component changes, and re-editing selfIndex afterwards returns the table's
                // editor to this listener's own row.
                Integer ctrIndex = (Integer) idIndex.get(strID);
              jParamTable.editCellAt(ctrIndex.intValue(), 1);
                // For a non-editable JComboBox, a value that is not in its list leaves the current
                // selection unchanged.
                tempComboBox.setSelectedItem(strItemValue);
                tempComboBox.setEnabled(Integer.parseInt(strEnable) != 0);
                jParamTable.editCellAt(this.selfIndex, 1);
            }else if(objItem instanceof LongTextFiled){
                            LongTextFiled tempTextFiled = (LongTextFiled)objItem;
                            Integer ctrIndex = (Integer)idIndex.get(strID);
                            jParamTable.editCellAt(ctrIndex.intValue(), 1);
                          bEditableVector.setElementAt(Integer.decode(strEnable),ctrIndex);
                            tempTextFiled.setEnabled(Integer.parseInt(strEnable) != 0);
                            // a fourth field carries a new range and default value
                                    if(strSubItem.length==4)
                                    {
                                        String tempRange = strSubItem[3];
                                        String[] rangeArr = parseParamRange(tempRange);
                                        tempTextFiled.setRange(rangeArr[0], rangeArr[1]);
                                        // Calling Vector.remove(int) and then add at the same
                                        // index replaces the entry in place, so every other row
                                        // keeps its position. The two helpers below do the same
                                        // for the current flow's editor.
                                        cellEditor.paramRangeVector.remove(ctrIndex.intValue());
										cellEditor.paramRangeVector.add(ctrIndex.intValue(), rangeArr);
                                        cellEditor.defaultValueVector.remove(ctrIndex.intValue());
                                        cellEditor.defaultValueVector.add(ctrIndex.intValue(), strItemValue);
                                        updateCurrentFlowRangeInfo(ctrIndex , rangeArr);
                                        updateCurrentFlowDefaultValueInfo(ctrIndex,strItemValue);
                                    }
                            // The text is set after any range change, to the same value that
                            // became the row's default when a range was given.
                            tempTextFiled.setText(strItemValue);
                            jParamTable.editCellAt(this.selfIndex, 1);
                        }
                    }catch(Exception ex){
                            // Any failure, such as an id missing from idIndex, a bad number or an
                            // unexpected component, is logged and ends the method, so the
                            // remaining targets are skipped.
                            DebugTracer.trace("FlagSetListener::actionPerformed"+"strID="+strID + " strItemValue="+strItemValue+ " strEnable="+strEnable);
                            DebugTracer.trace("FlagSetListener::actionPerformed"+strItem[i]+" Format Error");
                            DebugTracer.trace(ex);
                             return;
                    }
                }
            }
        }
    }
private void updateCurrentFlowRangeInfo(int index ,String[] rangeArr )
{
	// Reaches the current flow's editor through the parent applet rather than through cellEditor.
	// The index must already exist, or remove throws.
	Vector tempRangeVector = cellEditor.getParentApplet().currFlowInfo.valueCellEditor.paramRangeVector;
    tempRangeVector.remove(index);
    tempRangeVector.add(index, rangeArr); 
}

private void updateCurrentFlowDefaultValueInfo(int index,String defaultValue)
{
    Vector tempDefaultVector = cellEditor.getParentApplet().currFlowInfo.valueCellEditor.defaultValueVector;
    tempDefaultVector.remove(index);
    tempDefaultVector.add(index, defaultValue); 
}
/**
 * Splits "min~max" at the first '~' and trims both sides, so " 0x00 ~ 0xFF " gives
 * {"0x00","0xFF"}. When both parts contain "0x" they are checked with Long.decode; otherwise both
 * must parse as doubles. A missing '~' or a failed check returns an array holding two nulls.
 */
private String[] parseParamRange(String strRange)
{
    String[] rangeArr = new String[2];
    int index = strRange.indexOf("~");
    if (index == -1){
        DebugTracer.trace( "FlagSetListener::parseParamRange"+strRange+" Format Error");
        return rangeArr;
    }
    try {
        String strMin = strRange.substring(0, index).trim();
        String strMax = strRange.substring(index + 1, strRange.length()).trim();
        int iMin0xPos = strMin.indexOf("0x");
        int iMax0xPos = strMax.indexOf("0x");
        if (iMin0xPos != -1 && iMax0xPos != -1) {
          Long.decode(strMin).longValue();
          Long.decode(strMax).longValue();
        }
        else {
          Double.parseDouble(strMin);
          Double.parseDouble(strMax);
        }
        rangeArr[0] = strMin;
        rangeArr[1] = strMax;
        return  rangeArr;
    }
    catch (NumberFormatException nex) {
        DebugTracer.trace(nex);
        return rangeArr;
    }
}
}
