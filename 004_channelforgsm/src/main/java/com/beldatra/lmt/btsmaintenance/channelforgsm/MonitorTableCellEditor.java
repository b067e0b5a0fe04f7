/*
 * Edits a table cell by handing back the cell's value itself, cast to Component. It then reports
 * that same object as the edited value, so the model gets back the component it gave out.
 */
package com.beldatra.lmt.btsmaintenance.channelforgsm;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * 信道状态表格的单元格编辑器：返回单元格里的Panel本身，这样小球的鼠标监听能收到事件。
 */
public class MonitorTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = -5370315276427313263L;

    private Object value = null;

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The value is kept so getCellEditorValue can return it when editing stops; a value that
        // is not a Component makes the cast throw ClassCastException.
        this.value = value;
        return (Component) value;
    }

    public Object getCellEditorValue() {
        return value;
    }
}
