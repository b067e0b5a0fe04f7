/*
 * Shows the parameters of a test flow as name/value rows, and checks or collects the values the
 * user enters. A TestFlowInfo supplies the names, the values and a ValueCellEditor whose per-row
 * vectors (type, must-give flag, hex flag, range, default) are read by row index, so they must
 * line up with the table rows. updateParam installs that editor and fills the rows; checkSetParam
 * or refreshSetParam later copies the row values back into the flow's paramValueList. Each of
 * these first stops any running edit so the typed text reaches the model. Type 1 rows edit through
 * a combo box and take its selection; other rows are text.
 */
package com.beldatra.lmt.n141.n141gui;

import com.beldatra.lmt.n141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class JParamTable extends JTable {
    private DefaultTableModel dtm = null;
    public JParamTable() {
        // JTable's no-argument constructor creates a DefaultTableModel, so this cast holds as long
        // as no other model is set; every row is [name, value].
        dtm = (DefaultTableModel) getModel();
        //Add two columns:parameter name,value
        dtm.addColumn(N141ResUtil.getString("strParamName"));
        dtm.addColumn(N141ResUtil.getString("strParamValue"));
        //Forbid move column
         JTableHeader header = getTableHeader();
         // Column order is locked because all code reaches the value column by index 1.
         header.setReorderingAllowed(false);
         this.setRowHeight(20);
         this.setCellSelectionEnabled(true);
         this.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    }

    //Controls whether a cell can be edited.
    public boolean isCellEditable(int row, int colum){
        // Only the value column is editable; the names stay fixed.
        if(colum == 1){
            return true;
        }
        return false;
    }
    /**
     * 如果有editor在编辑,则停止editing
     */
    private void stopEditing(){
        // getEditingRow is -1 when no cell is being edited. Stopping the editor commits its text
        // into the model, so later getValueAt calls read what the user typed.
        int iEditingRow = this.getEditingRow();
        if(iEditingRow != -1){
            this.getCellEditor(iEditingRow,1).stopCellEditing();
        }
    }
    /**
     * 以当前ParamValue状态编辑某一指定行
     * @param row int
     */
    private void editingCell(int row){
         this.requestFocus(true);
        // The cast relies on updateParam having installed the flow's ValueCellEditor on column 1.
        ValueCellEditor vce = (ValueCellEditor)this.getColumnModel().getColumn(1).getCellEditor();
        this.editCellAt(row, 1);
        this.changeSelection(row, 1, false, false);
        Integer iType = (Integer)vce.typeVector.get(row);
        // Type 0 rows use a LongTextFiled, and all its text is selected so typing replaces it; any
        // other type is treated as a combo box and its popup is opened.
        if (iType.intValue() == 0) {
          LongTextFiled cellTextField = (LongTextFiled)vce.getCellEditor(row).
              getComponent();
          cellTextField.requestFocus();
          cellTextField.setSelectionStart(0);
          cellTextField.setSelectionEnd(cellTextField.getText().length());
        }
        else {
            JComboBox cellBox = (JComboBox)vce.getCellEditor(row).getComponent();
            cellBox.requestFocus();
            cellBox.showPopup();
        }
    }
    
    
    /**
     * 编辑第一个名称为strRet前缀的参数
     * @param strRet String
     */
    public void lookupParamLocal(String strRet){
        for(int i = 0;i < dtm.getRowCount();i++){
            String strParamName = (String)dtm.getValueAt(i,0);
            // A row matches when strRet begins with the row's name. For example, the name "Freq"
            // matches "Freq=10". Only the first matching row is edited.
            if(strRet.startsWith(strParamName)){
                editingCell(i);
                break;
            }
        }
    }
    /**
     * 确定设置时的参数是否复合要求,如果不符合,则以对话框的形式通知用户
     * @return boolean
     */
    public boolean checkSetParam(TestFlowInfo testSetFlowInfo){
        //先停止掉正在编辑的Editor
        stopEditing();
        //然后再检查
        testSetFlowInfo.paramValueList.clear();
        // paramValueList gets one entry per row, in row order, and is complete only when true is
        // returned.
        for(int i = 0;i < dtm.getRowCount();i ++){
            Integer iType = (Integer)testSetFlowInfo.valueCellEditor.typeVector.get(i);
            if(iType.intValue()==1){//JComboBox
                JComboBox itemBox = (JComboBox)testSetFlowInfo.valueCellEditor.getCellEditor(i).
                                  getComponent();
                // Combo rows take the selected item without any range check.
                String strSelItem = (String)itemBox.getSelectedItem();
                testSetFlowInfo.paramValueList.add(strSelItem);
            }else{
                String strValue = (String)dtm.getValueAt(i,1);
                Integer bMustGive = (Integer)
                        testSetFlowInfo.valueCellEditor.bMastGiveVector.get(i);
                Integer bHex = (Integer)
                           testSetFlowInfo.valueCellEditor.bHexVector.get(i);
                String[] strRange = (String[])
                        testSetFlowInfo.valueCellEditor.paramRangeVector.get(i);
                //检查是否是有范围的,是否是必须的,没有给以,使用默认值
                if (strValue.length() == 0) {
                  // A required empty value shows an error, opens that cell for editing and returns
                  // false; the list then holds only the rows before it.
                  if (bMustGive.intValue() == 1) {
                    String strError = N141ResUtil.format(N141ResUtil.getString("strParamNotEmpty"),
                                                         (String) dtm.getValueAt(i, 0).toString());
                    JOptionPane.showMessageDialog(null, strError,
                                                  "", JOptionPane.ERROR_MESSAGE);
                    editingCell(i);
                    return false;
                  }
                  // An optional empty value is replaced by processNeedlessNotInput's result, and
                  // that result is stored.
                  strValue = processNeedlessNotInput(strValue ,bHex, strRange);
                }
                else{
                    try{
                        // The parsed number is discarded; the call only checks the range.
                        // Out-of-range and unparsable text both throw NumberFormatException and
                        // get the same range message.
                        processWithValueInputed(strValue ,bHex, strRange);
                    }catch(NumberFormatException nex){
                        String strError = "";
                        strError = N141ResUtil.format(N141ResUtil.getString("strParamNoRange"),
                          (String) dtm.getValueAt(i, 0).toString(),
                                strRange[0]+" ~ "+strRange[1]);
                        JOptionPane.showMessageDialog(null, strError, null,
              JOptionPane.ERROR_MESSAGE);
                        editingCell(i);
                        return false;
                    }
                }
                testSetFlowInfo.paramValueList.add(strValue);
            }
        }
        return true;
    }
    
    /**
     * 获取当前分页的设置参数
     * @param row int
     * @return String
     */
    public String getPageParamText(TestFlowInfo testSetFlowInfo,int row){
        String strSelItem = "";
            Integer iType = (Integer)testSetFlowInfo.valueCellEditor.typeVector.get(row);
            if (iType.intValue() == 1) {//JComboBox
              JComboBox itemBox = (JComboBox) testSetFlowInfo.valueCellEditor.
                  getCellEditor(row).
                  getComponent();
              strSelItem = (String) itemBox.getSelectedItem();
            }
        return strSelItem;
    }

    /**
     * 检查已输入的参数值,超出范围时抛出NumberFormatException
     * @param strValue String
     * @param bHex Integer
     * @param strRange String[]
     * @return double
     */
    private double processWithValueInputed(String strValue, Integer bHex,
                                           String[] strRange) {
        double lParamValue;
        // bHex 1 selects hex parsing; any other flag parses as decimal.
        if (bHex.intValue() == 1) { //Hex
          lParamValue = processHexValue(strValue,strRange);
        }
        else{
            lParamValue = processIntegerValue(strValue,strRange);
        }
        return lParamValue;
    }
    /**
     * Integer值的处理
     * @param strValue String
     * @param strRange String[]
     * @return double
     */
    private double processIntegerValue(String strValue,String[] strRange){
        // Bounds are inclusive. With the range {"1","10"}, "5" passes and "11" throws.
        double lParamValue = Double.parseDouble(strValue);
        if(lParamValue < Double.parseDouble(strRange[0]) ||
           lParamValue >
           Double.parseDouble(strRange[1])) {
          throw new NumberFormatException();
        }
        return lParamValue;
    }
    /**
     * 16进制值的处理
     * @param strValue String
     * @param strRange String[]
     * @return double
     */
    private double processHexValue(String strValue, String[] strRange){
        double lParamValue;
        if(strValue.startsWith("-")){//Negative
            // Typed hex has no prefix, so one is added. "-1A" becomes "-0x1A", which is -26, and
            // "ff" becomes "0xff", which is 255. The range strings go through Long.decode as they
            // are, so they carry their own radix, e.g. "0x10" or "16".
            lParamValue = Long.decode(strValue.replaceFirst("-","-0x")).
                           longValue();
        }else{
            lParamValue = Long.decode("0x" + strValue).
                          longValue();
        }
        if(lParamValue <
                               Long.decode(strRange[0]).longValue() ||
                               lParamValue >
                               Long.decode(strRange[1]).longValue()) {
          throw new NumberFormatException();
        }
        return lParamValue;
    }
    /**
     * 对没有给与且允许没有设置的值的处理
     * @param strValue String
     * @param bHex Integer
     * @param strRange String[]
     * @return String
     */
    private String processNeedlessNotInput(String strValue,Integer bHex,
                                           String[] strRange) {
        try {
          if (bHex.intValue() == 1) { //Hex
            // The substitute is one below the range minimum, written in hex with no prefix. A
            // minimum of "0x10" gives 15, which is "f"; a minimum of "0" gives -1, which is "-1".
            long lValue = Long.decode(strRange[0]).longValue() - 1;
            strValue = lValue < 0 ? "-" + Long.toHexString(-lValue)
                                  : Long.toHexString(lValue);
          }else{
              // With a decimal minimum of "1" the result is 0.0, stored as "0.0".
              double lValue = Double.parseDouble(strRange[0]) - 1;
            strValue = Double.toString(lValue);
          }
        }
        catch (NumberFormatException nex) {
          // An unparsable minimum yields "0", and the exception is traced.
          strValue = "0";
          DebugTracer.trace(nex);
        }
        return strValue;
    }

    /**
     * 刷新设置的值
     * @param testFlowInfo TestFlowInfo
     */
    public void refreshSetParam(TestFlowInfo testFlowInfo){
        //先停止掉正在编辑的Editor
        stopEditing();
        // Unlike checkSetParam, no value is checked; text values, empty ones included, are copied
        // as they stand.
        testFlowInfo.paramValueList.clear();
        for(int i = 0;i < dtm.getRowCount();i ++){
            Integer iType = (Integer)testFlowInfo.valueCellEditor.typeVector.get(i);
            if(iType.intValue()==1){
                JComboBox itemBox = (JComboBox)testFlowInfo.valueCellEditor.getCellEditor(i).
                                  getComponent();
                String strSelItem = (String)itemBox.getSelectedItem();
                testFlowInfo.paramValueList.add(strSelItem);
            }else{
                String strValue = (String)dtm.getValueAt(i,1);
                testFlowInfo.paramValueList.add(strValue);
            }
        }
    }
    /**
     * 加载新Flow时的处理
     * @param testFlowInfo TestFlowInfo
     */
    public void updateParam(TestFlowInfo testFlowInfo){
        //先停止掉正在编辑的Editor
        stopEditing();
        // The data vector is emptied directly, so the change event is fired by hand to make the
        // view drop the old rows.
        dtm.getDataVector().clear();
        dtm.fireTableDataChanged();
        // The editor is set before rows are added so that its row-indexed vectors describe these
        // rows.
        getColumnModel().getColumn(1).setCellEditor(testFlowInfo.valueCellEditor);
        List<String> paramName = testFlowInfo.paramNameList;
        List<String> paramValue = testFlowInfo.paramValueList;
        int iValueSize = paramValue.size();
        for(int i = 0;i < paramName.size();i ++){
            String strParamName = paramName.get(i).toString();
            String strParamValue = "";
            Integer iType = (Integer)testFlowInfo.valueCellEditor.typeVector.get(i);
            // A row with a stored value uses it; rows beyond the value list show the toString of
            // their defaultValueVector entry.
            if(iValueSize > 0 && i < iValueSize){//有则用新的
                Integer bHex = (Integer)
                        testFlowInfo.valueCellEditor.bHexVector.get(i);
                String strValue = paramValue.get(i);
                    // Combo rows take the stored value as it is, even when it is empty or null.
                    if (iType.intValue() == 1) {
                      strParamValue = strValue;
                      dtm.addRow(new Object[] {strParamName, strParamValue});
                      continue;
                    }
                // Empty or null text gives an empty value cell.
                if(strValue == null || strValue.length() == 0){//为空则置空
                    strParamValue = "";
                    dtm.addRow(new Object[]{strParamName,strParamValue});
                    continue;
                }
                else{//Always use the new,check it if needed
                    strParamValue = getOneDateValue(bHex, strValue);
                }
            }else{//否则用缺省值
                strParamValue = testFlowInfo.valueCellEditor.defaultValueVector.get(i).toString();
            }
            dtm.addRow(new Object[]{strParamName,strParamValue});
        }
    }

  /**
   * 获取一个数据
   * @param bHex Integer
   * @param strValue String
   * @return String
   */
  private String getOneDateValue(Integer bHex, String strValue){
    String strParamValue;
    if (bHex.intValue() == 1) { //Hex
      // The value is returned unchanged in both branches. The parse only traces a malformed value;
      // for example, hex "zz" is still shown.
      try{
      if (strValue.startsWith("-")) { //Negative
        Long.decode(strValue.replaceFirst("-",
            "-0x")).longValue();
      }
      else {
        Long.decode("0x" + strValue).longValue();
      }
      }catch(NumberFormatException nex){
       DebugTracer.trace(nex);
      }
      strParamValue = strValue;
    }
    else { //decimal
      try {
        Double.parseDouble(strValue);
      }
      catch (NumberFormatException nex) {
        DebugTracer.trace(nex);
      }
      strParamValue = strValue;
    }
    return strParamValue;
  }
}
