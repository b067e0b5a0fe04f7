package com.beldatra.lmt.btsmaintenance.channelforgsm;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * 信道状态表格的单元格渲染器：表格的值就是已经画好小球的Panel，直接返回它。
 */
public class MonitorTableCellRender implements TableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // The model hands out a new panel of balls for each cell.
        return (Component) value;
    }
}
