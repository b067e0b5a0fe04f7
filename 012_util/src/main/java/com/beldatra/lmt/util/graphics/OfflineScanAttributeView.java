/*
 * Builds and drives an attribute table for an offline scan, holding four fixed report rows.
 * initTable fits the line-type column with an icon combo-box editor and sets widths and centred
 * rendering. It registers a model listener that sends every change to onClickAttrColumn, then adds
 * the rows. Column positions all come from tblHeadOrderMap. At most one row's ShowLine box stays
 * checked after a click: checking one unchecks the others and locks their line-type cells. Each
 * change is reported to changeListener through resetLineType and setShowIndex.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class OfflineScanAttributeView extends MonitorAttributeView {

    private static final long serialVersionUID = 1L;
    /**
     * Row task indexes become "1-0" to "1-3"; onClickAttrColumn reads this text back and passes it
     * to resetLineType.
     */
    private static final String TASK_INDEX = "1-";

    public OfflineScanAttributeView(MonitorItemAdapter monitorType, ImageIcon[] lineTypeArray, ImageIcon[] lineWidthArray,
            Map<String, String> localHeadParamMap) {
        super(monitorType, lineTypeArray, lineWidthArray, localHeadParamMap);
    }

    private void addScanTasks() {
        // Row i is labelled with the localized text of rptArray[i]. Only row 0 starts with
        // ShowLine checked and an editable line type, while every row's ShowLine cell is editable.
        String[] rptArray = new String[] { "major_max", "major_mean", "divide_max", "divide_mean" };
        String[] tableHeaderArray = MonitorFileParser.getInstance().getTableHeadArray(monitorType.getMonitorType());
        String[] rptHeadArray = MonitorFileParser.getInstance().getRptHeadArray(monitorType.getMonitorType());

        int iTaskIndex = toInt(tblHeadOrderMap.get("TaskIndex"));
        int iShowLine = toInt(tblHeadOrderMap.get("ShowLine"));
        int iLineType = toInt(tblHeadOrderMap.get("LineType"));
        int iTaskState = toInt(tblHeadOrderMap.get("TaskState"));
        // The fixed count of 4 matches rptArray's length and the fixed loop in setTableModel.
        for (int i = 0; i < 4; i++) {
            Object[] rowData = new Object[tableHeaderArray.length];
            rowData[iTaskIndex] = TASK_INDEX + i;
            boolean isCellEdit = false;
            if (0 == i) {
                isCellEdit = true;
            }
            rowData[iShowLine] = isCellEdit;
            rowData[iLineType] = lineTypeArray[0];
            rowData[iTaskState] = TraceResUtil.getString("normal");
            // myArray carries this row's localized report label as the single data value that
            // fillTableData places into the row.
            final String[] myArray = new String[1];
            myArray[0] = TraceResUtil.getString(rptArray[i]);
            fillTableHeader(tableHeaderArray, headParamMap, rowData);
            fillTableData(rptHeadArray, myArray, rowData);
            tableModel.addRow(rowData);
            // The row just added is the last one, and its index is needed to set per-cell
            // editability.
            int row = tableModel.getRowCount() - 1;
            tableModel.setCellEditable(row, iShowLine, true);
            tableModel.setCellEditable(row, iLineType, isCellEdit);
        }
    }

    @Override
    protected void initTable() {
        initDate();
        int iLineType = toInt(tblHeadOrderMap.get("LineType"));
        JComboBox lineTypeCombo = new JComboBox(lineTypeArray);
        lineTypeCombo.setRenderer(new IconListRenderer());
        DefaultCellEditor lineTypeCellEditor = new DefaultCellEditor(lineTypeCombo);
        table.setColumnCellEditor(iLineType, lineTypeCellEditor);
        table.setColumnCellRender(iLineType, new IconCellRender());
        table.getColumnModel().getColumn(iLineType).setResizable(false);
        table.getColumnModel().getColumn(iLineType).setPreferredWidth(80);
        lineTypeCombo.setSelectedIndex(0);
        int iDataType = toInt(tblHeadOrderMap.get("DataType_Scan"));
        table.getColumnModel().getColumn(iDataType).setPreferredWidth(300);

        int iShowLine = toInt(tblHeadOrderMap.get("ShowLine"));
        // Every column except the checkbox and icon columns gets centred text; those two keep
        // their own renderers.
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (i == iShowLine || i == iLineType) {
                continue;
            }
            table.setColumnCellRender(i, new CenterAlignRender());
        }
        // The listener is registered before addScanTasks, so row inserts also reach
        // onClickAttrColumn. Those events carry TableModelEvent.ALL_COLUMNS (-1) as the column,
        // which matches neither branch.
        tableModel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent tablemodelevent) {
                int iSelectRow = tablemodelevent.getFirstRow();
                int iSelectColumn = tablemodelevent.getColumn();
                onClickAttrColumn(iSelectRow, iSelectColumn);
            }
        });
        addScanTasks();
    }

    @Override
    public void sendRptNotify(MonitorTask task) {
        setRptNotify(task, "FDR");
    }

    @Override
    protected void onClickAttrColumn(int iSelectRow, int iSelectColumn) {
        // changeListener may be null; the method then returns after reading the task index and
        // before any branch acts.
        Integer iShowLine = tblHeadOrderMap.get("ShowLine");
        Integer lineType = tblHeadOrderMap.get("LineType");
        Integer iIndexLine = tblHeadOrderMap.get("TaskIndex");
        String taskIndex = (String)tableModel.getValueAt(iSelectRow, iIndexLine);

        if (null == iShowLine) {
            return;
        }
        if (changeListener == null) {
            return;
        }
        if (iSelectColumn == iShowLine) {
            boolean visiable = Boolean.valueOf((Boolean)tableModel.getValueAt(iSelectRow, iSelectColumn));
            // Unchecking a row hides all lines (show index -1) and locks that row's line-type
            // cell.
            if (!visiable) {
                changeListener.setShowIndex(-1);
                tableModel.setCellEditable(iSelectRow, lineType, false);
                return;
            }
            // setShowIndex(iSelectRow) comes after setTableModel, so it is the last show index set
            // in this branch even if clearing the other rows' checkboxes re-enters this method
            // through the model listener.
            setTableModel(iSelectRow, iSelectColumn, iShowLine, lineType);
            // The icon is read from the column just after ShowLine, which this code treats as the
            // line-type column.
            ImageIcon icon = (ImageIcon)tableModel.getValueAt(iSelectRow, iSelectColumn + 1);
            int selectIndex = getSelectIndex(lineTypeArray, icon);
            tableModel.setCellEditable(iSelectRow, lineType, true);
            changeListener.resetLineType(taskIndex, selectIndex);
            changeListener.setShowIndex(iSelectRow);
        }
        // A line-type edit only re-sends the style index for this row's task; visibility is left
        // as it is.
        if (iSelectColumn == lineType) {
            ImageIcon icon = (ImageIcon)tableModel.getValueAt(iSelectRow, iSelectColumn);
            int selectIndex = getSelectIndex(lineTypeArray, icon);
            changeListener.resetLineType(taskIndex, selectIndex);
        }
    }

    /**
     * Loops over rows 0 to 3, the four rows addScanTasks creates. It unchecks every checked row
     * other than the selected one and makes its line-type cell read-only.
     */
    private void setTableModel(int iSelectRow, int iSelectColumn, Integer iShowLine, Integer lineType) {
        for (int j = 0; j < 4; j++) {
            if (j == iSelectRow) {
                continue;
            }
            boolean visiable = Boolean.valueOf((Boolean)tableModel.getValueAt(j, iSelectColumn));
            if (visiable) {
                tableModel.setValueAt(false, j, iShowLine);
                tableModel.setCellEditable(j, lineType, false);
            }
        }
    }

    @Override
    public void setTaskStateCol(int taskIndex, String viewStatue) {
        int iTaskState = toInt(tblHeadOrderMap.get("TaskState"));
        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            tableModel.setValueAt(viewStatue, i, iTaskState);
        }
    }
}
