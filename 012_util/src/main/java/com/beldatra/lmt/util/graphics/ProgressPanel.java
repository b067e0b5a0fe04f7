/*
 * Shows task progress as a two-column table, with a progress bar beside a status text and a status
 * label underneath. The constructor builds a read-only model whose first column holds Integer
 * percentages, drawn by an indicator renderer over 0 to 100. sendProgressDesc keeps the current
 * progress in the first row and creates that row on first use. setStatusNotify turns a numeric
 * status code into localized text for the bottom label.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class ProgressPanel extends JPanel
{

    /**
     * Range given to the progress renderer for column 0, so percentages are expected within 0 to
     * 100.
     */
    private static final int MIN = 0;
    private static final int MAX = 100;

	private DefaultTableModel dm;

    private TableWithTooltip fileTable;

    private JLabel fileStatus;

    // 右键菜单
    private JPopupMenu menu = null;
    private JMenuItem stopTaskItem = null;
    private JMenuItem closeTaskItem = null;
    
    private GraphicPanelForDTP internalFrame;

    public ProgressPanel(GraphicPanelForDTP graphicPanelWithProgressPanel)
    {
        internalFrame = graphicPanelWithProgressPanel;
        this.setLayout(new BorderLayout());

        // 设置列表结构
        dm = new DefaultTableModel()
        {
            @Override
            public Class getColumnClass(int col)
            {

                // Column 0 holds Integer percentages and column 1 holds the status text; any other
                // column index falls back to Object.
                switch (col)
                {
                case 0:
                    return Integer.class;
                case 1:
                    return String.class;
                default:
                    return Object.class;

                }
            }

            @Override
            public boolean isCellEditable(int row, int col)
            {
                // Every cell is read-only, so rows change only through the methods below.
                return false;
            }
        };

        // 设置列表头
        Vector headerVec = new Vector(2);
        headerVec.add(TraceResUtil.getString("Progress"));
        headerVec.add(TraceResUtil.getString("Status"));

        // A null data vector starts the model with the two headers and no rows.
        dm.setDataVector(null, headerVec);

        fileTable = new TableWithTooltip(dm);

        IndicatorCellRenderer renderer = new IndicatorCellRenderer(MIN, MAX);
        renderer.setStringPainted(true);
        renderer.setBackground(fileTable.getBackground());
        fileTable.getColumnModel().getColumn(0).setCellRenderer(renderer);

        // Columns cannot be dragged, so the progress bar stays in the first view column.
        fileTable.getTableHeader().setReorderingAllowed(false);
        JScrollPane filePane = new JScrollPane(fileTable);

        fileStatus = new JLabel();

        // 布局
        this.add(filePane, BorderLayout.CENTER);
        this.add(fileStatus, BorderLayout.SOUTH);

    }

    public void createFileRecord(String fileName)
    {
        Vector dataVec1 = new Vector();
        // Appends a row that holds only a 0 percent progress value and leaves the status cell
        // empty.
        dataVec1.add(0, Integer.valueOf(0));
        dm.addRow(dataVec1);
        dm.fireTableDataChanged();
    }

    public void sendProgressDesc(int percent, String desc)
    {

        Vector dataVec1 = new Vector();

        dataVec1.add(0, Integer.valueOf(0));

        // On first use the model has no row, so one is added and seeded with 0 and the localized
        // initial status before being overwritten below.
        if (dm.getRowCount() == 0)
        {
            String tmp = TraceResUtil.getString("progressStatus0");
            dm.addRow(dataVec1);
            dm.setValueAt(0, 0, 0);
            dm.setValueAt(tmp, 0, 1);
            dm.fireTableDataChanged();
        }
        // Progress always lands in row 0; for example sendProgressDesc(40, desc) sets the bar to
        // 40 and the text to desc, replacing earlier values instead of adding rows.
        dm.setValueAt(percent, 0, 0);
        dm.setValueAt(desc, 0, 1);
        dm.fireTableDataChanged();
    }

    public void setStatusNotify(int status)
    {
        fileStatus.setText(getStatusDesc(status));
    }

    private String getStatusDesc(int status)
    {

        // Looks up a resource key built from the code, so status 3 reads the key status_3.
        return TraceResUtil.getString("status_" + status);
    }

    public void disableStopMenu()
    {
        // Does nothing while the stop item has not been created.
        if (stopTaskItem != null)
        {
            stopTaskItem.setEnabled(false);
        }
    }        

}
