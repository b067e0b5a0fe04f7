/*
 * Watches a parameter combo box in a JParamTable. When an entry is picked, it applies the flag
 * string's changes to other rows: enabling or disabling them, setting their value, and optionally
 * replacing their range. The constructor strips spaces and parses the string once into indexTable.
 * Any format error leaves bParseSucceed false, and the listener then does nothing. On each action,
 * the selected index's entry is split into groups. Each group's ID is looked up in idTable for the
 * control and in idIndex for its table row.
 */
package com.beldatra.lmt.n141.n141gui;

import com.beldatra.lmt.util.DebugTracer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * 编辑格式
 * Index:ID,Value,Enable[,Min~Max][:ID,Value,Enable[,Min~Max]]
 * 多个Index项之间用;分隔。
 * 
 * Enable为0时表示不可编辑，非0表示可编辑。
 * 带有Min~Max时改变参数的取值范围。
 */
class FlagSetListener implements ActionListener
{
	ValueCellEditor cellEditor = null;
	JComboBox combo = null;
	String strFlagSet = null;

	/**
	 * idTable maps ID strings to controls; idIndex maps the same IDs to their table rows.
	 */
	Hashtable idTable = null;
	/**
	 * Maps the combo index, as text, to everything after the first ':' of its item.
	 */
	Hashtable indexTable = new Hashtable();
	boolean bParseSucceed = false;
	JParamTable jParamTable = null;
	/**
	 * This combo's own row; editing returns here after each change to another row.
	 */
	int selfIndex = 0;
	Hashtable idIndex = null;

	Vector bEditableVector = null;

	FlagSetListener(ValueCellEditor cellEditor, JComboBox combo, int selfIndex, String strFlagSet, Hashtable idTable, Hashtable idIndex, JParamTable jParamTable, Vector bEditableVector)
	{
		this.cellEditor = cellEditor;
		this.combo = combo;
		this.strFlagSet = strFlagSet.replaceAll(" ", "");
		this.idTable = idTable;
		this.jParamTable = jParamTable;
		this.selfIndex = selfIndex;
		this.idIndex = idIndex;
		this.bEditableVector = bEditableVector;

		// Parsing happens once here, so a later change to the combo's item count is not checked
		// again.
		preParse();
	}

	/**
	 * For example, "1:5,2,0:6,3,1,0~9" is stored as key "1" with value "5,2,0:6,3,1,0~9", since
	 * only the first ':' splits. An error in any item stops parsing; items already stored stay,
	 * but bParseSucceed remains false.
	 */
	private void preParse()
	{
		//首先用;进行分割
		String[] strItem = strFlagSet.split(";");

		for (int i = 0; i < strItem.length; i++)
		{
			//用:进行分割
			int index1 = strItem[i].indexOf(":");

			if (index1 == -1)
			{
				DebugTracer.trace(3, "FlagSetListener::preParse", "N141Error", "Format Error,can't find ':'.");
				return;
			}

			String strIndex = strItem[i].substring(0, index1);
			try
			{
				int index2 = Integer.parseInt(strIndex);
				// JComboBox.getItemAt returns null for an index outside the list, including
				// negative ones.
				Object objItem = combo.getItemAt(index2);
				if (objItem == null)
				{
					DebugTracer.trace(3, "FlagSetListener::preParse", "N141Error", strItem[i] + " Index out of range");
					return;
				}
			}
			catch (NumberFormatException ex)
			{
				DebugTracer.trace(3, "FlagSetListener::preParse", "N141Error", "Parse " + strItem[i] + " Index Error");
				DebugTracer.trace(ex);
				return;
			}

			indexTable.put(strIndex, strItem[i].substring(index1 + 1, strItem[i].length()));
		}

		bParseSucceed = true;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (!bParseSucceed)
		{
			return;
		}
		// Selection changes while the combo is not on screen apply nothing.
		if (!combo.isShowing())
		{
			return;
		}
		int index = combo.getSelectedIndex();

		String strValue = (String) indexTable.get(Integer.toString(index));

		if (strValue != null)
		{
			String[] strItem = strValue.split(":");
			try
			{
				for (int i = 0; i < strItem.length; i++)
				{
					String[] strSubItem = strItem[i].split(",");
					// A group with fewer than three fields stops the loop; groups before it stay
					// applied.
					if (strSubItem.length < 3)
					{
						return;
					}
					processValueCommponent(strSubItem);
				}
			}
			catch (NumberFormatException ex)
			{
				DebugTracer.trace(ex);
				return;
			}
		}
	}

	private void processValueCommponent(String[] strSubItem)
	{
		String strID = strSubItem[0];
		String strItemValue = strSubItem[1]; //参数变化后的新值
		String strEnable = strSubItem[2];

		// Unknown IDs, and controls that are neither JComboBox nor LongTextFiled, are ignored.
		Object objItem = idTable.get(strID);
		if (objItem != null)
		{
			if (objItem instanceof JComboBox)
			{
				parseJComboBox(strSubItem, strID, strItemValue, strEnable, objItem);
			}
			else if (objItem instanceof LongTextFiled)
			{
				parseLongTextFiled(strSubItem, strID, strItemValue, strEnable, objItem);
			}
		}
	}

	/**
	 * An enable value of 0 disables the box; any other number enables it. With a fourth field such
	 * as "0~3", the items become "0" to "3" in decimal. The value is then used as an index, not as
	 * item text. A range that failed to parse holds nulls, and Integer.parseInt then throws
	 * NumberFormatException, which actionPerformed catches.
	 */
	private void parseJComboBox(String[] strSubItem, String strID, String strItemValue, String strEnable, Object objItem)
	{
		JComboBox tempComboBox = (JComboBox) objItem;

		Integer ctrIndex = (Integer) idIndex.get(strID);

		tempComboBox.setEnabled(((Integer.parseInt(strEnable)) == 0 ? false : true));

		String tempRange;
		String[] rangeArr;
		if (strSubItem.length == 4)
		{
			tempComboBox.removeAllItems();

			tempRange = strSubItem[3];
			rangeArr = parseParamRange(tempRange);

			for (int j = Integer.parseInt(rangeArr[0]); j <= Integer.parseInt(rangeArr[1]); j++)
			{
				String str = String.valueOf(j);
				tempComboBox.addItem(str);
			}
		}
		// The target row's editor must be active while its value is chosen, and afterwards
		// editing returns to this row.
		jParamTable.editCellAt(ctrIndex.intValue(), 1);
		tempComboBox.setSelectedIndex(Integer.parseInt(strItemValue));

		jParamTable.editCellAt(selfIndex, 1);
	}

	/**
	 * The target row's editor is opened first, then its enable flag is stored. Integer.decode
	 * accepts hex such as "0x1" here. With a range, the row's range and default are replaced both
	 * in cellEditor and in the current flow's own editor, and the value becomes the text.
	 */
	private void parseLongTextFiled(String[] strSubItem, String strID, String strItemValue, String strEnable, Object objItem)
	{
		LongTextFiled tempTextFiled = (LongTextFiled) objItem;

		Integer ctrIndex = (Integer) idIndex.get(strID);

		jParamTable.editCellAt(ctrIndex.intValue(), 1);

		bEditableVector.setElementAt(Integer.decode(strEnable), ctrIndex.intValue());

		tempTextFiled.setEnabled(((Integer.parseInt(strEnable)) == 0 ? false : true));

		String tempRange;
		String[] rangeArr;

		if (strSubItem.length == 4)
		{
			tempRange = strSubItem[3];
			rangeArr = parseParamRange(tempRange);
			tempTextFiled.setRange(rangeArr[0], rangeArr[1]);

			// Removing and then adding at the same index replaces one element and keeps the other
			// rows' positions.
			cellEditor.paramRangeVector.remove(ctrIndex.intValue());
			cellEditor.paramRangeVector.add(ctrIndex.intValue(), rangeArr);

			cellEditor.defaultValueVector.remove(ctrIndex.intValue());
			cellEditor.defaultValueVector.add(ctrIndex.intValue(), strItemValue);

			updateCurrentFlowRangeInfo(ctrIndex.intValue(), rangeArr);
			updateCurrentFlowDefaultValueInfo(ctrIndex.intValue(), strItemValue);
		}

		tempTextFiled.setText(strItemValue);

		jParamTable.editCellAt(selfIndex, 1);
	}

	private void updateCurrentFlowRangeInfo(int index, String[] rangeArr)
	{
		// This is the current flow's own ValueCellEditor, kept in step with cellEditor so the flow
		// info carries the new range.
		Vector tempRangeVector = cellEditor.getParentApplet().currFlowInfo.valueCellEditor.paramRangeVector;
		tempRangeVector.remove(index);
		tempRangeVector.add(index, rangeArr);
	}

	private void updateCurrentFlowDefaultValueInfo(int index, String defaultValue)
	{
		Vector tempDefaultVector = cellEditor.getParentApplet().currFlowInfo.valueCellEditor.defaultValueVector;
		tempDefaultVector.remove(index);
		tempDefaultVector.add(index, defaultValue);
	}

	/**
	 * Returns the trimmed [min, max] texts; they are only checked, not converted. Both must
	 * contain "0x" to be checked with Long.decode; otherwise both go through Double.parseDouble.
	 * For example, "1~0xFF" fails that check. On failure, or with no '~', both elements stay null.
	 */
	private String[] parseParamRange(String strRange)
	{
		String[] rangeArr = new String[2];
		int index = strRange.indexOf("~");
		if (index != -1)
		{
			try
			{
				String strMinValue = strRange.substring(0, index).trim();
				String strMaxValue = strRange.substring(index + 1, strRange.length()).trim();

				int iMin0xPos = strMinValue.indexOf("0x");
				int iMax0xPos = strMaxValue.indexOf("0x");
				if ((iMin0xPos != -1) && (iMax0xPos != -1))
				{
					Long.decode(strMinValue).longValue();
					Long.decode(strMaxValue).longValue();
				}
				else
				{
					Double.parseDouble(strMinValue);
					Double.parseDouble(strMaxValue);
				}

				rangeArr[0] = strMinValue;
				rangeArr[1] = strMaxValue;
				return rangeArr;
			}
			catch (NumberFormatException nex)
			{
				DebugTracer.trace(nex);
				return rangeArr;
			}
		}
		else
		{
			DebugTracer.trace(3, "FlagSetListener::parseParamRange", "N141Error", strRange + " Format Error");
		}

		return rangeArr;
	}
}
