/*
 * Shows a monitor's data series as rows of a sortable Swing table and turns cell edits and
 * popup-menu choices into calls on an IAttributeEventListener. Column layout comes from
 * MonitorFileParser. The header keys for the monitor type, or the "repeater" header when the head
 * parameters contain smoothFrameNum, are indexed into tblHeadOrderMap, and every later lookup of a
 * named column goes through that map. Report notifications reach sendRptNotify, which either
 * appends a row or updates the rows whose TaskIndex cell matches. The map must be built before the
 * table, since column setup and row filling read it, and the listener must be set with addListener
 * before menu actions or cell edits are passed on.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.ctrls.SortableTable;
import com.beldatra.lmt.util.ctrls.SortableTableModel;
import com.beldatra.lmt.util.data.Constants;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * As a RefreshViewObserver it receives report and task-deletion notifications and updates the
 * table in place; the protected fill and update steps can be overridden by subclasses.
 */
public class MonitorAttributeView extends JPanel implements RefreshViewObserver {
    protected static final long serialVersionUID = 958935105156325728L;

    /**
     * Created in initDate, so it is null until initTable has run.
     */
    protected SortableTable table; // 定义表格;

    protected SortableTableModel tableModel; // 定义表格模型;

    protected JPopupMenu popupMenu; // 定义弹出菜单;

    protected MonitorItemAdapter monitorType;

    /**
     * Positions in these arrays become the line type and width numbers sent to the listener
     * (position + 1), and element 0 is the default for every new row.
     */
    protected ImageIcon[] lineTypeArray, lineWidthArray; // 线类型、线宽;

    /**
     * Header key to column position; a key absent from the header gives null here, which toInt
     * turns into column 0.
     */
    protected Map<String, Integer> tblHeadOrderMap = null; // 表头内容与索引对应map

    /**
     * Holds the single listener set by addListener; null until then.
     */
    protected IAttributeEventListener changeListener = null; // 弹出菜单监听者

    protected JMenuItem addMenuItem = null; // 弹出菜单新增

    protected JMenuItem stopMenuItem = null; // 弹出菜单停止

    protected JMenuItem startMenuItem = null; // 弹出菜单开始

    protected JMenuItem deleteMenuItem = null; // 弹出菜单删除

    protected JMenuItem propMenuItem = null; // 弹出菜单属性

    /**
     * Only its smoothFrameNum key is read, to choose the repeater header over the monitor type's
     * header; it stays null with the first constructor.
     */
    protected Map<String, String> headParamMap; // 参数

    public MonitorAttributeView(MonitorItemAdapter monitorType,
            ImageIcon[] lineTypeArray, ImageIcon[] lineWidthArray) {
        this.monitorType = monitorType;
        this.lineTypeArray = lineTypeArray;
        this.lineWidthArray = lineWidthArray;
        // The map must exist before initTable, because initDate and the column setup read it; the
        // popup only has to exist before the first right-click.
        initTblHeadOrderMap();
        initPopMenu();
        initTable();
    }

    public MonitorAttributeView(MonitorItemAdapter monitorType,
            ImageIcon[] lineTypeArray, ImageIcon[] lineWidthArray,
            Map<String, String> localHeadParamMap) {
        this.monitorType = monitorType;
        this.lineTypeArray = lineTypeArray;
        this.lineWidthArray = lineWidthArray;
        this.headParamMap = localHeadParamMap;
        DebugTracer.trace("tttttt  MonitorAttributeView headParam"
                + headParamMap);
        initTblHeadOrderMap();
        initPopMenu();
        initTable();
    }

    /**
     * 从配置文件获取表头
     */
    protected void initTblHeadOrderMap() {
        String[] tableHeaderArray;
        if (this.headParamMap != null
                && this.headParamMap.containsKey("smoothFrameNum")) {
            // Same header choice as initDate and setRptNotify; all three must agree so that map
            // positions match the model's columns.
            tableHeaderArray = MonitorFileParser.getInstance().getTableHeadArray(
                    "repeater");
        } else {
            tableHeaderArray = MonitorFileParser.getInstance().getTableHeadArray(
                    this.monitorType.getMonitorType());
        }
        this.tblHeadOrderMap = new HashMap<>();
        if (tableHeaderArray != null) {
            // Each key maps to its position, e.g. {"TaskIndex", "ShowLine", "LineColor"} gives
            // TaskIndex to 0, ShowLine to 1, LineColor to 2.
            for (int i = 0; i < tableHeaderArray.length; i++) {
                this.tblHeadOrderMap.put(tableHeaderArray[i], i);
            }
        } else {
            // With no header the map stays empty, so every named-column lookup returns null.
            DebugTracer.trace(3,
                    "MonitorAttributeView", "initTblHeadOrderMap",
                    "tableHeaderArray is null.");
        }
    }

    /**
     * init popmenu
     */
    protected void initPopMenu() {
        this.popupMenu = new JPopupMenu();
        this.addMenuItem = new JMenuItem(TraceResUtil.getString("addTask"));
        this.stopMenuItem = new JMenuItem(TraceResUtil.getString("stopTask"));
        this.startMenuItem = new JMenuItem(TraceResUtil.getString("startTask"));
        this.deleteMenuItem = new JMenuItem(TraceResUtil.getString("deleteTask"));
        this.propMenuItem = new JMenuItem(TraceResUtil.getString("props"));
        // Non-poll tasks show only the properties item; the other items still get listeners below
        // but are never placed in the menu.
        if (this.monitorType.isPollTask()) {
            this.popupMenu.add(this.addMenuItem);
            this.popupMenu.add(this.stopMenuItem);
            this.popupMenu.add(this.startMenuItem);
            this.popupMenu.add(this.deleteMenuItem);
            this.popupMenu.add(this.propMenuItem);
        } else {
            this.popupMenu.add(this.propMenuItem);
        }
        // add task action event
        this.addMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                changeListener.addTask();
            }
        });
        this.stopMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                // Uses the TaskIndex cell of the selected row (column 0 when TaskIndex is missing)
                // as the key for the listener; a right-click on a row selects it before the menu
                // appears.
                int iTaskIndex = toInt(tblHeadOrderMap.get("TaskIndex"));
                int iSelRow = table.getSelectedRow();
                String dataIndex = tableModel.getValueAt(iSelRow, iTaskIndex)
                        .toString();
                changeListener.stopTask(dataIndex);
            }
        });
        this.startMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                // Same row-key lookup as the stop action.
                int iTaskIndex = toInt(tblHeadOrderMap.get("TaskIndex"));
                int iSelRow = table.getSelectedRow();
                String dataIndex = tableModel.getValueAt(iSelRow, iTaskIndex)
                        .toString();
                changeListener.startTask(dataIndex); // 启动任务
            }
        });
        this.deleteMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                // Same row-key lookup as the stop action.
                int iTaskIndex = toInt(tblHeadOrderMap.get("TaskIndex"));
                int iSelRow = table.getSelectedRow();
                String dataIndex = tableModel.getValueAt(iSelRow, iTaskIndex)
                        .toString();
                changeListener.deleteTask(dataIndex); // 删除任务
            }
        });
        // props
        this.propMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionevent) {
                changeListener.showProperty();
            }
        });

        ScreenToolKit.refreshLockScreenTimeOut(this.popupMenu,
                MonitorViewApplet.getSlefApplet(), "javaCallFreshLockTimeOut");
    }

    /**
     * True only when the index is present and differs from tempValue; a null index gives false.
     */
    protected boolean checkNullAndEqual(Integer checkValue, int tempValue) {
        return null != checkValue && tempValue != checkValue.intValue();
    }

    /**
     * init GUI
     */
    protected void initTable() {
        // add table date
        initDate();
        // init  showLineCol line type width
        Integer iShowLine = this.tblHeadOrderMap.get("ShowLine");
        // initDate has already created table and tableModel, which every step below uses.
        if (iShowLine != null) {
            this.table.setColumnCellRender(iShowLine, new CheckBoxCellRenderer());
            JCheckBox showLineCheckBox = new JCheckBox();
            showLineCheckBox.setHorizontalAlignment(JCheckBox.CENTER); // 居中显示
            // The editor is a centred checkbox so it lines up with what CheckBoxCellRenderer
            // draws.
            this.table.setColumnCellEditor(iShowLine, new DefaultCellEditor(
                    showLineCheckBox));
            this.table.getColumnModel().getColumn(iShowLine)
                    .setResizable(false); // 不可改变列宽
            this.table.getColumnModel().getColumn(iShowLine)
                    .setPreferredWidth(60);
        }
        Integer iLineColor = this.tblHeadOrderMap.get("LineColor");
        Integer iLineType = null;
        if (iLineColor != null) {
            // The colour palette is copied into a new array sized by the length the parser
            // reports.
            int len = MonitorFileParser.getInstance().getColorArrayLength();
            Color[] colorArray = new Color[len];
            MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);
            // LineType is configured inside this overload, so its editor and renderer are
            // installed only when LineColor is present too; the returned index feeds the centring
            // loop below.
            iLineType = initTable(iLineColor, colorArray);
        }
        Integer iLineWidth = this.tblHeadOrderMap.get("LineWidth");
        if (iLineWidth != null) {
            // The combo holds the lineWidthArray elements themselves, so an edited cell ends up
            // holding one of them, which getSelectIndex can find again.
            JComboBox lineWidthCombo = new JComboBox(this.lineWidthArray);
            lineWidthCombo.setRenderer(new IconListRenderer());
            DefaultCellEditor lineWidthCellEditor = new DefaultCellEditor(lineWidthCombo);
            this.table.setColumnCellEditor(iLineWidth, lineWidthCellEditor);
            this.table.setColumnCellRender(iLineWidth, new IconCellRender());
            this.table.getColumnModel().getColumn(iLineWidth)
                    .setResizable(false); // 不可改变列宽
            this.table.getColumnModel().getColumn(iLineWidth)
                    .setPreferredWidth(80);
        }
        // if data columns set width
        if (this.tblHeadOrderMap.containsKey("DataType")) {
            // A DataType column is widened to 420 pixels.
            int iDataType = toInt(this.tblHeadOrderMap.get("DataType"));
            this.table.getColumnModel().getColumn(iDataType)
                    .setPreferredWidth(420);
        }
        // Every column other than the styling columns gets the centred renderer, under the rule in
        // setColumnCellRender.
        for (int i = 0; i < this.table.getColumnCount(); i++) {
            // 设置所有数据内容居中显示
            setColumnCellRender(iShowLine, iLineColor, iLineType,
                    iLineWidth, i);
        }
        // Every model change, including rows added or updated by report notifications, goes to
        // onClickAttrColumn, which acts only when the changed column is one of the four styling
        // columns.
        this.tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent tablemodelevent) {
                int iSelectRow = tablemodelevent.getFirstRow();
                int iSelectColumn = tablemodelevent.getColumn();
                onClickAttrColumn(iSelectRow, iSelectColumn);
            }
        });
    }

    /**
     * Column i is centred only when all four styling indices are present and none equals i; when
     * any of them is absent from the header, no column is centred here. E.g. ShowLine 1, LineColor
     * 2, LineType 3, LineWidth 4 in a six-column table centres columns 0 and 5.
     */
    private void setColumnCellRender(Integer iShowLine, Integer iLineColor,
            Integer iLineType, Integer iLineWidth, int i) {
        if (checkNullAndEqual(iShowLine, i)
                && checkNullAndEqual(iLineColor, i)
                && checkNullAndEqual(iLineType, i)
                && checkNullAndEqual(iLineWidth, i)) {
            this.table.setColumnCellRender(i, new CenterAlignRender());
        }
    }

    /**
     * Installs the colour editor and renderer on the LineColor column and the icon editor and
     * renderer on LineType; it returns the LineType index, or null when the header has none.
     */
    protected Integer initTable(int iLineColor, Color[] colorArray) {
        int iLineColorNum = colorArray.length;
        ColorIcon[] colorIconArray = new ColorIcon[iLineColorNum];
        // One fixed-size ColorIcon per palette colour, in palette order, so combo positions match
        // palette positions.
        for (int i = 0; i < iLineColorNum; i++) {
            colorIconArray[i] = new ColorIcon(colorArray[i]);
        }
        JComboBox lineColorCombo = new JComboBox(colorIconArray);
        lineColorCombo.setRenderer(new IconListRenderer());
        // IconCellEditor preselects the cell's current colour when the dropdown opens.
        DefaultCellEditor colorCellEditor = new IconCellEditor(lineColorCombo);
        this.table.setColumnCellEditor(iLineColor, colorCellEditor);
        this.table.setColumnCellRender(iLineColor, new IconCellRender());
        this.table.getColumnModel().getColumn(iLineColor).setResizable(false); // 不可改变列宽
        this.table.getColumnModel().getColumn(iLineColor).setPreferredWidth(80);
        Integer iLineType = this.tblHeadOrderMap.get("LineType");
        if (iLineType != null) {
            JComboBox lineTypeCombo = new JComboBox(this.lineTypeArray);
            lineTypeCombo.setRenderer(new IconListRenderer());
            DefaultCellEditor lineTypeCellEditor = new DefaultCellEditor(lineTypeCombo);
            this.table.setColumnCellEditor(iLineType, lineTypeCellEditor);
            this.table.setColumnCellRender(iLineType, new IconCellRender());
            this.table.getColumnModel().getColumn(iLineType)
                    .setResizable(false); // 不可改变列宽
            this.table.getColumnModel().getColumn(iLineType)
                    .setPreferredWidth(80);
        }
        return iLineType;
    }

    /**
     * create tableColumns
     */
    protected void initDate() {
        // Must pick the same header as initTblHeadOrderMap, or model columns and map positions
        // drift apart.
        String[] tableHeaderArray;
        if (this.headParamMap != null
                && this.headParamMap.containsKey("smoothFrameNum")) {
            tableHeaderArray = MonitorFileParser.getInstance().getTableHeadArray(
                    "repeater");
        } else {
            tableHeaderArray = MonitorFileParser.getInstance().getTableHeadArray(
                    this.monitorType.getMonitorType());
        }
        // With no header, neither the table nor the model is created.
        if (tableHeaderArray == null) {
            return;
        }
        String[] tableNameArray = new String[tableHeaderArray.length];
        // 英制单位下该监控类型的电缆长度列使用英尺表头
        if ("IMP".equals(Constants.getMetrology())
                && 37121 == this.monitorType.getMonitorType()) {
            // The key is renamed before it is translated, so the column shows the feet header
            // text.
            for (int i = 0; i < tableHeaderArray.length; i++) {
                if ("cableLen".equals(tableHeaderArray[i])) {
                    tableHeaderArray[i] = "cableLenFT";
                }
                tableNameArray[i] = TraceResUtil.getString(tableHeaderArray[i]);
            }
        } else {
            for (int i = 0; i < tableHeaderArray.length; i++) {
                tableNameArray[i] = TraceResUtil.getString(tableHeaderArray[i]);
            }
        }
        this.table = new SortableTable();
        // The model starts with zero rows; rows are appended only by addDataToTable.
        this.tableModel = new SortableTableModel(tableNameArray, 0);
        this.table.setModel(this.tableModel);
        // With auto-resize off, the preferred widths set later are kept and the scroll pane
        // scrolls sideways.
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.table.setRowHeight(21);
        JScrollPane scrollPane = new JScrollPane(this.table);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        this.table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    // Selecting the row under the pointer first makes stop, start and delete act
                    // on the clicked row.
                    int iCurrRowNo = table.rowAtPoint(e.getPoint());
                    table.setRowSelectionInterval(iCurrRowNo, iCurrRowNo);
                    showPopmenu(e);
                }
            }
        });
        JViewport viewport = scrollPane.getViewport();
        // Right-clicks on the empty viewport area below the rows also open the menu, with the
        // current selection left as it is.
        viewport.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    showPopmenu(e);
                }
            }
        });
        // Task Index width
        int iTaskIndex = toInt(this.tblHeadOrderMap.get("TaskIndex"));
        // Falls back to column 0 when the header has no TaskIndex.
        this.table.getColumnModel().getColumn(iTaskIndex).setResizable(true);
        this.table.getColumnModel().getColumn(iTaskIndex).setPreferredWidth(100);
    }

    protected void showPopmenu(MouseEvent event) {
        int selRow = this.table.getSelectedRow();
        // -1 means nothing is selected, so the row actions are disabled; add and properties are
        // left unchanged.
        if (selRow == -1) {
            this.stopMenuItem.setEnabled(false);
            this.startMenuItem.setEnabled(false);
            this.deleteMenuItem.setEnabled(false);
        } else {
            // 根据任务状态设置启动、停止菜单
            Integer taskState = this.tblHeadOrderMap.get("TaskState");
            // With a row selected but no TaskState column, the method returns without showing the
            // menu.
            if (null == taskState) {
                return;
            }
            // A row whose state text equals the localised "normal" string counts as running, so
            // stop is enabled and start disabled.
            if (this.tableModel.getValueAt(selRow, taskState).toString()
                    .equals(TraceResUtil.getString("normal"))) {
                adjustMenuStatus(true);
            } else {
                adjustMenuStatus(false);
            }
        }
        this.popupMenu.show(event.getComponent(), event.getX(), event.getY());
    }

    /**
     * Click Table cell process
     * 
     * @param iSelectRow
     *            变化的行
     * @param iSelectColumn
     *            变化的列
     */
    protected void onClickAttrColumn(int iSelectRow, int iSelectColumn) {
        Integer iIndexLine = this.tblHeadOrderMap.get("TaskIndex");
        Integer iShowLine = this.tblHeadOrderMap.get("ShowLine");
        Integer iColorLine = this.tblHeadOrderMap.get("LineColor");
        Integer iTypeLine = this.tblHeadOrderMap.get("LineType");
        Integer iWidthLine = this.tblHeadOrderMap.get("LineWidth");
        // Returns when any of the four styling columns is missing, the case in which
        // checkHeadMapValid is true.
        if (checkHeadMapValid(iShowLine, iColorLine, iTypeLine, iWidthLine)) {
            return;
        }
        if (this.changeListener == null) {
            return;
        }
        // The Integer indices are unboxed for these comparisons; changes to data columns, and
        // events not tied to one of these columns, end here.
        if (iSelectColumn != iShowLine && iSelectColumn != iColorLine
                && iSelectColumn != iTypeLine && iSelectColumn != iWidthLine) {
            return;
        }
        // The TaskIndex cell holds the dataIndex string stored when the row was added, which
        // identifies the series to the listener.
        String taskIndex = (String) this.tableModel.getValueAt(iSelectRow,
                iIndexLine);
        if (iSelectColumn == iShowLine) {
            Boolean visable = (Boolean) this.tableModel.getValueAt(iSelectRow,
                    iSelectColumn);
            boolean visiable = visable.equals(Boolean.TRUE) ? true : false;
            this.changeListener.resetVisiable(taskIndex, visiable);
        } else if (iSelectColumn == iColorLine) {
            // Holds a ColorIcon because both the default cell value and the colour combo entries
            // are ColorIcons.
            ColorIcon icon = (ColorIcon) this.tableModel.getValueAt(iSelectRow,
                    iSelectColumn);
            this.changeListener.resetLineColor(taskIndex, icon.getColor());
        } else if (iSelectColumn == iTypeLine) {
            ImageIcon icon = (ImageIcon) this.tableModel.getValueAt(iSelectRow,
                    iSelectColumn);
            int selectIndex = getSelectIndex(this.lineTypeArray, icon); // 根据图标寻找索引号
            // The listener gets a 1-based type: the first icon gives 1, and an icon not found in
            // the array gives -1 + 1 = 0.
            this.changeListener.resetLineType(taskIndex, selectIndex + 1);
        } else if (iSelectColumn == iWidthLine) {
            ImageIcon icon = (ImageIcon) this.tableModel.getValueAt(iSelectRow,
                    iSelectColumn);
            // Same 1-based numbering as the line type.
            this.changeListener.resetLineWidth(taskIndex,
                    getSelectIndex(this.lineWidthArray, icon) + 1);
        }
    }

    /**
     * True when any index is missing; onClickAttrColumn returns early in that case.
     */
    private boolean checkHeadMapValid(Integer iShowLine, Integer iColorLine,
            Integer iTypeLine, Integer iWidthLine) {
        return null == iShowLine || null == iColorLine || null == iTypeLine
                || null == iWidthLine;
    }

    // RefreshViewObserver begin;
    @Override
    public void sendRptNotify(MonitorTask task) {
        // Any exception is traced and swallowed, so rows handled before the failure stay in the
        // table and the notifier sees no error.
        try {
            setRptNotify(task, "monitor");
        } catch (Exception e) {
            DebugTracer.trace(3, "MonitorAttributeView", "sendRptNotify()", "sendRptNotify error!");
        }
    }

    /**
     * fill table data
     * 
     * @param task
     * @param type
     */
    protected void setRptNotify(MonitorTask task, String type) {
        // A null or empty data list leaves the table untouched.
        List<MonitorDataStruct> dataVecList = task.getDataVec();
        if (isListNotEmpty(dataVecList)) {
            // get table header name
            String[] tableHeaderArr;
            if (headParamMap != null
                    && headParamMap.containsKey("smoothFrameNum")) {
                tableHeaderArr = MonitorFileParser.getInstance().getTableHeadArray(
                        "repeater");
            } else {
                tableHeaderArr = MonitorFileParser.getInstance().getTableHeadArray(
                        this.monitorType.getMonitorType());
            }
            // The report head is always looked up by monitor type, even when the repeater table
            // header is in use.
            String[] rptHeadArray = MonitorFileParser.getInstance().getRptHeadArray(
                    this.monitorType.getMonitorType());
            for (int i = 0; i < dataVecList.size(); i++) {
                MonitorDataStruct dataStruct = dataVecList.get(i);
                String dataName = dataStruct.getDataName();
                String dataIndex = dataStruct.getDataIndex();
                // The data name carries report values joined by "-_-": "12-_-ok" gives ["12",
                // "ok"], matched by position to rptHeadArray.
                String[] rptArray = dataName.split("-_-");
                processDataVec(type, tableHeaderArr, rptHeadArray, dataStruct,
                        dataIndex, rptArray);
            }
        }
    }

    protected void processDataVec(String type, String[] tableHeaderArray,
            String[] rptHeadArray, MonitorDataStruct dataStruct, String dataIndex,
            String[] rptArray) {
        // whether new add data or update data
        // if new add data,add a row to the table
        // else:update data
        if (dataStruct.isAddData()) {
            // New data appends one row; any other data updates existing rows keyed by dataIndex.
            addDataToTable(type, tableHeaderArray, rptHeadArray, dataStruct,
                    dataIndex, rptArray);
        } else {
            updateTableData(rptHeadArray, dataIndex, rptArray);
        }
    }

    /**
     * Add Data To Table
     * 
     * @param type
     * @param tableHeaderArray
     * @param rptHeadArray
     * @param dataStruct
     * @param dataIndex
     * @param rptArray
     */
    private void addDataToTable(String type, String[] tableHeaderArray,
            String[] rptHeadArray, MonitorDataStruct dataStruct,
            String dataIndex, String[] rptArray) {
        Integer iTaskIndex = this.tblHeadOrderMap.get("TaskIndex");
        // ShowLine and LineWidth start as 0 and are looked up only for the monitor type; for other
        // types the 0 is passed along but read only on monitor-only paths.
        Integer iShowLine = 0;
        Integer iLineColor = this.tblHeadOrderMap.get("LineColor");
        Integer iLineType = this.tblHeadOrderMap.get("LineType");
        Integer iLineWidth = 0;
        Integer iTaskState = this.tblHeadOrderMap.get("TaskState");
        if (tableHeaderArray != null) {
            Object[] rowData = new Object[tableHeaderArray.length];
            // Cells that no later step fills keep "N/A".
            for (int i = 0; i < tableHeaderArray.length; i++) {
                rowData[i] = "N/A";
            }
            if ("monitor".equals(type)) {
                iShowLine = this.tblHeadOrderMap.get("ShowLine");
                iLineWidth = this.tblHeadOrderMap.get("LineWidth");
            }
            // Fill order matters: styling defaults first, then head parameters, then report
            // values, with later writes overwriting earlier ones in the same cell.
            boolean isCellEdit = updateRowData(type, dataStruct, dataIndex,
                    iTaskIndex, iShowLine, iLineColor, iLineType, iLineWidth,
                    iTaskState, rowData);
            fillTableHeader(tableHeaderArray, dataStruct, rowData);
            fillTableData(rptHeadArray, rptArray, rowData);
            this.tableModel.addRow(rowData);
            // Must come after addRow, since it targets the last row of the model.
            setCellEditable(type, iShowLine, iLineColor, iLineType, iLineWidth,
                    isCellEdit);
        } else {
            DebugTracer.trace(1,
                    "MonitorAttributeView", "addDataToTable",
                    "tableHeaderArray is null");
        }
    }

    private void setCellEditable(String type, Integer iShowLine,
            Integer iLineColor, Integer iLineType, Integer iLineWidth,
            boolean isCellEdit) {
        // get last line
        int row = this.tableModel.getRowCount() - 1;
        if (null != iLineColor) {
            this.tableModel.setCellEditable(row, iLineColor, isCellEdit);
        }
        if (null != iLineType) {
            this.tableModel.setCellEditable(row, iLineType, isCellEdit);
        }
        if ("monitor".equals(type)) {
            if (null != iShowLine) {
                this.tableModel.setCellEditable(row, iShowLine, isCellEdit);
            }
            if (null != iLineWidth) {
                this.tableModel.setCellEditable(row, iLineWidth, isCellEdit);
            }
        }
    }

    private boolean updateRowData(String type, MonitorDataStruct dataStruct,
            String dataIndex, Integer iTaskIndex, Integer iShowLine,
            Integer iLineColor, Integer iLineType, Integer iLineWidth,
            Integer iTaskState, Object[] rowData) {
        // Rows whose deal mode is 10 get locked styling cells and, on the monitor path, an
        // unchecked ShowLine.
        boolean isCellEdit = !(dataStruct.getDealMode() == 10);
        rowData[iTaskIndex] = dataIndex;
        JCheckBox showLineCheckBox = new JCheckBox();
        showLineCheckBox.setSelected(true);
        if (null != iLineColor) {
            rowData[iLineColor] = new ColorIcon(dataStruct.getColor());
        }
        if (null != iLineType) {
            // New rows start with the first line type.
            rowData[iLineType] = this.lineTypeArray[0]; // 第一种线型
        }
        // The same localised string that showPopmenu compares, so a new row opens the menu with
        // stop enabled.
        rowData[iTaskState] = TraceResUtil.getString("normal"); // 任务状态
        if ("monitor".equals(type)) {
            setRowData(dataStruct, iShowLine, iLineColor, iLineWidth, rowData,
                    isCellEdit);
        } else {
            // Non-monitor rows replace the series colour with a fixed red.
            if (null != iLineColor) {
                rowData[iLineColor] = new ColorIcon(new Color(0xff, 0x0a, 0x0a)); // 默认红色
            }
        }
        return isCellEdit;
    }

    protected void setRowData(MonitorDataStruct dataStruct, Integer iShowLine,
            Integer iLineColor, Integer iLineWidth, Object[] rowData,
            boolean isCellEdit) {
        // Add Data
        if (null != iLineColor) {
            // Repeats the colour already written by updateRowData, so the series colour holds on
            // the monitor path.
            rowData[iLineColor] = new ColorIcon(dataStruct.getColor());
        }
        if (null != iShowLine) {
            // The ShowLine cell stores the editability flag, so editable rows start checked and
            // locked rows unchecked.
            rowData[iShowLine] = isCellEdit;
        }
        if (null != iLineWidth) {
            // New rows start with the first line width.
            rowData[iLineWidth] = this.lineWidthArray[0]; // 第一种线宽
        }
    }

    protected void updateTableData(String[] rptHeadArray, String dataIndex,
            String[] rptArray) {
        int rowCount = this.tableModel.getRowCount();
        int iTaskIndex = toInt(this.tblHeadOrderMap.get("TaskIndex"));
        // Every row whose TaskIndex text equals dataIndex is updated, not only the first match.
        for (int j = 0; j < rowCount; j++) {
            if (this.tableModel.getValueAt(j, iTaskIndex).toString()
                    .equals(dataIndex)) {
                // When the head and value counts differ, the row is skipped without any error.
                if (rptHeadArray != null
                        && rptHeadArray.length == rptArray.length) {
                    for (int k = 0; k < rptHeadArray.length; k++) {
                        Integer rptHeadIndex = this.tblHeadOrderMap.get(rptHeadArray[k]);
                        if (null != rptHeadIndex) { // 表头中可能没有该列
                            // E.g. head {"rate", "loss"}, values {"10", "0"}, rate mapped to 4:
                            // "10" is written to column 4 of row j.
                            this.tableModel.setValueAt(rptArray[k], j,
                                    rptHeadIndex);
                        }
                    }
                }
            }
        }
    }

    protected void fillTableData(String[] rptHeadArray, String[] rptArray,
            Object[] rowData) {
        // Values go by position, so rptArray[n] lands in the column named rptHeadArray[n]; names
        // absent from the header are skipped, and a count mismatch writes nothing, leaving "N/A".
        if (isArrayNotEmpty(rptHeadArray)) {
            int rptHeadLen = rptHeadArray.length;
            if (rptHeadLen == rptArray.length) {
                for (int n = 0; n < rptHeadLen; n++) {
                    String tmpColName = rptHeadArray[n];
                    Integer rptHeadIndex = this.tblHeadOrderMap.get(tmpColName);
                    if (rptHeadIndex != null) {
                        rowData[rptHeadIndex] = rptArray[n];
                    }
                }
            }
        }
    }

    protected void fillTableHeader(String[] tableHeaderArray,
            MonitorDataStruct dataStruct, Object[] rowData) {
        // generate common table head,and get the index,then fill it
        Map<String, String> headParaMap = dataStruct.getHeadParaMap();
        // Copies each head parameter whose key is also a header name into that column; parameters
        // with no matching header are ignored.
        if (null != headParaMap) {
            Iterator<?> iterator = headParaMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> e = (Map.Entry<String, String>) iterator.next();
                for (int m = 0; m < tableHeaderArray.length; m++) {
                    // The key is checked against the header array, but its position is taken from
                    // tblHeadOrderMap.
                    if (e.getKey().equals(tableHeaderArray[m])) {
                        Integer integer = this.tblHeadOrderMap.get(e.getKey());
                        if (null != integer) {
                            rowData[integer] = e.getValue();
                        }
                    }
                }
            }
        }
    }

    protected void fillTableHeader(String[] tableHeaderArray,
            Map<String, String> headParaMap, Object[] rowData) {
        // Same copy as the other overload, but it takes the parameter map directly and reads each
        // value back by key.
        if (null != headParaMap) {
            Iterator<?> iterator = headParaMap.entrySet().iterator();
            while (iterator.hasNext()) {
                String colName = ((Map.Entry<String, String>) iterator.next()).getKey();
                for (int m = 0; m < tableHeaderArray.length; m++) {
                    if (colName.equals(tableHeaderArray[m])) {
                        Integer integer = this.tblHeadOrderMap.get(colName);
                        if (null != integer) {
                            rowData[integer] = headParaMap.get(colName);
                        }
                    }
                }
            }
        }
    }

    protected boolean isArrayNotEmpty(String[] rptHeadArray) {
        // True only for a non-null array with at least one element.
        return null != rptHeadArray && rptHeadArray.length > 0;
    }

    protected boolean isListNotEmpty(List<MonitorDataStruct> dataVec) {
        // True only for a non-null list with at least one element.
        return null != dataVec && !dataVec.isEmpty();
    }

    /**
     * delete Task
     * 
     * @param task
     */
    @Override
    public void deleteTask(MonitorTask task) {
        int iTaskIndex = toInt(this.tblHeadOrderMap.get("TaskIndex"));
        int rowCount = this.tableModel.getRowCount();
        // The array is sized by the row count and trimmed to the number of matches before the
        // rows are removed.
        int[] delRows = new int[rowCount]; // 要删除的行;
        int k = 0;
        for (int i = 0; i < rowCount; i++) {
            String dataIndex = this.tableModel.getValueAt(i, iTaskIndex) + "";
            // Row keys are split at "-", so a row keyed 7-2 belongs to task 7; e.g. five rows
            // matching at 1 and 4 give k = 2 and removal of rows {1, 4}.
            if (dataIndex.split("-")[0].equals(task.getTaskIndex() + "")) {
                delRows[k] = i;
                k++;
            }
        }
        this.tableModel.removeModelRows(Arrays.copyOf(delRows, k));
    }

    // 设置任务状态列
    public void setTaskStateCol(int taskIndex, String viewStatue) {
        int iTaskIndex = toInt(this.tblHeadOrderMap.get("TaskIndex"));
        int iTaskState = toInt(this.tblHeadOrderMap.get("TaskState"));
        int rowCount = this.tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            String dataIndex = this.tableModel.getValueAt(i, iTaskIndex) + "";
            // Uses the same task matching as deleteTask, setting the state text on every row of
            // the task.
            if (dataIndex.split("-")[0].equals(taskIndex + "")) {
                this.tableModel.setValueAt(viewStatue, i, iTaskState);
            }
        }
    }

    public void setTaskStateColForRepeater(int taskIndex, String viewStatue) {
        // Every row gets the new state, whatever its task index.
        int iTaskState = LmtUtil.getIntFromObject(this.tblHeadOrderMap.get("TaskState"));
        int rowCount = this.tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            this.tableModel.setValueAt(viewStatue, i, iTaskState);
        }
    }

    /**
     * set popmenu status when select different rows
     * @param enabled  
     */
    public void adjustMenuStatus(boolean enabled) {
        try {
            // enabled means the task is running: stop is turned on and start off, while delete is
            // enabled either way.
            this.stopMenuItem.setEnabled(enabled);
            this.startMenuItem.setEnabled(!enabled);
            this.deleteMenuItem.setEnabled(true);
        } catch (Exception e) {
            DebugTracer.trace(3,
                     "MonitorAttributeView","adjustMenuStatus()",
                    "Exception!");
        }
    }

    /**
     * 设置事件监听器
     * 
     * @param aLsnr
     */
    public void addListener(IAttributeEventListener aLsnr) {
        // Replaces any earlier listener; only one is held.
        this.changeListener = aLsnr;
    }

    /**
     * 取指定ImageIcon的索引
     * 
     * @param iconArray
     *            源图标数组
     * @param selectIcon
     *            所选图标
     * @return 索引
     */
    protected int getSelectIndex(ImageIcon[] iconArray, ImageIcon selectIcon) {
        // ImageIcon does not override equals, so this matches the same icon object; edited cells
        // hold elements of the same array the combo was built from, and -1 is returned when
        // nothing matches.
        for (int i = 0; i < iconArray.length; i++) {
            if (iconArray[i].equals(selectIcon)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A single label is reused for every list entry; it shows the entry's icon and no text.
     */
    static class IconListRenderer extends JLabel implements ListCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            // Selected entries get a red 2-pixel border, and the others an empty 2-pixel border of
            // the same size, so icons do not shift on selection.
            Border selectBorder = BorderFactory.createLineBorder(Color.RED, 2);
            Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
            setIcon((Icon) value);
            if (isSelected) {
                setBorder(selectBorder);
            } else {
                setBorder(emptyBorder);
            }
            return this;
        }
    }

    static class IconCellRender extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable tables,
                Object value, boolean isSelected, boolean isHasFocus, int iRow,
                int iColumn) {
            // super is called first so selection colours and focus apply, then the text is
            // replaced by the icon when the value is an Icon.
            Component cmp = super.getTableCellRendererComponent(tables, value,
                    isSelected, isHasFocus, iRow, iColumn);
            if (null == value) {
                return null;
            }
            if (value instanceof Icon) {
                setIcon((Icon) value);
                setText("");
            }
            return cmp;
        }
    }

    static class IconCellEditor extends DefaultCellEditor {
        private static final long serialVersionUID = 1L;

        public IconCellEditor(JComboBox comboBox) {
            super(comboBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable tables,
                Object value, boolean isSelected, int row, int column) {
            JComboBox comboBox = (JComboBox) super.editorComponent;
            // The palette is reloaded on every edit, and the entry equal to the cell's colour is
            // selected so the dropdown opens on it; with no match the previous selection stays.
            int len = MonitorFileParser.getInstance().getColorArrayLength();
            Color[] colorArray = new Color[len];
            MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);
            for (int i = 0; i < colorArray.length; i++) {
                // The value must be a ColorIcon, as every LineColor cell holds one.
                if (colorArray[i].equals(((ColorIcon) value).getColor())) {
                    comboBox.setSelectedIndex(i);
                    break;
                }
            }
            return comboBox;
        }
    }

    static class CheckBoxCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
        private JCheckBox checkBox;

        public CheckBoxCellRenderer() {
            checkBox = new JCheckBox();
            checkBox.setHorizontalAlignment(JCheckBox.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable tables,
                Object value, boolean isSelected, boolean isHasFocus, int iRow,
                int iColumn) {
            super.getTableCellRendererComponent(tables, value, isSelected,
                    isHasFocus, iRow, iColumn);
            if (null == value) {
                return null;
            }
            // Cells that are not editable show an unchecked, disabled box whatever their value,
            // which is how locked rows look.
            if (!tables.isCellEditable(iRow, iColumn)) {
                checkBox.setSelected(false);
                checkBox.setEnabled(false);
                return checkBox; // 直接返回
            } else {
                checkBox.setEnabled(true);
            }
            // The one checkbox is shared by all cells, so each call resets enabled, selected and
            // colours before returning it.
            checkBox.setForeground(tables.getSelectionForeground());
            if (value instanceof Boolean) {
                checkBox.setSelected(((Boolean) value).booleanValue());
                checkBox.setBackground(tables.getBackground());
                return checkBox;
            }
            return checkBox;
        }
    }

    static class ColorIcon implements Icon {
        private Color color;

        private int iWidth;

        private int iHeight;

        /**
         * Every colour icon is 80 by 15 pixels, which fits the 80-pixel colour column and the
         * 21-pixel rows.
         */
        public ColorIcon(Color color) {
            this.color = color;
            this.iWidth = 80;
            this.iHeight = 15;
        }

        @Override
        public int getIconHeight() {
            return this.iHeight;
        }

        public Color getColor() {
            return this.color;
        }

        @Override
        public void paintIcon(Component component, Graphics g, int x, int y) {
            // A 1-pixel black outline is drawn first, then the colour fills inside it: at x, the
            // outline covers x to x+79 and the fill covers x+1 to x+78.
            g.setColor(Color.black);
            g.drawRect(x, y, this.iWidth - 1, this.iHeight - 1);
            g.setColor(this.color);
            g.fillRect(x + 1, y + 1, this.iWidth - 2, this.iHeight - 2);
        }

        @Override
        public int getIconWidth() {
            return this.iWidth;
        }
    }

    public int toInt(Integer i) {
        // Missing indices become 0, so lookups of an absent column fall back to the first column.
        return null == i ? 0 : i.intValue();
    }
}
