/*
 * Displays per-carrier channel status as Swing tables fed by text reports. A one-row legend table
 * at the top pairs each coloured ball with its status name. Below it, each row is one carrier: the
 * carrier number, then one cell per channel holding the channel's label and its sub-channel balls.
 * sendRptNotify decodes a report's raw bytes, and parseRptString splits it into lines, turns each
 * six-field line into a Carrier and merges carriers with the same number. The resulting list is
 * stored in carrArray and then written to the table on the Swing event thread, replacing all
 * earlier rows.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 
 * 监控子信道状态表格
 * 
 */
public class MonitorChannelStatusChart extends MonitorBasicChart
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 2715029369877725194L;

    public static final int BALL_DIAMETER = 15;

    /**
     * max channel number in the view.
     */
    public static final int MAX_CHNN_NUM = 8;

    /**
     * max subchannel number in the view.
     */
    public static final int MAX_SUBCHNN_NUM = 8;

    private static final String MODULE_NAME = "MonitorChannelStatusChart";

    /**
     * Height of every row in both tables; it also sizes the two scroll panes.
     */
    private static final int ROW_HIGHT = 38;

    /**
     * One carrier-number column plus eight channel columns.
     */
    private static final int TABLE_COLUMN_NUM = 9;

    /**
     * Number of fields a report line must split into to count as a carrier entry.
     */
    private static final int INFO_NUMS = 6;

    private static final int STATUS_TYPES = 7;

    private static final int FIRST_COLUMN_WIDTH = 60;

    private static final int DEFAULT_CARRIER_NUM = 7;

    /**
     * COLOR_ARRAY[i] is the colour for STATUS_ARRAY[i]; index 0 is also the fallback when a status
     * matches none of the other names.
     */
    private static final Color[] COLOR_ARRAY = new Color[STATUS_TYPES];

    /**
     * Entries are resource keys passed through getString, so status matching compares against the
     * localised text.
     */
    private static final String[] STATUS_ARRAY = new String[STATUS_TYPES];

    static
    {
        COLOR_ARRAY[0] = new Color(0, 0, 0);
        COLOR_ARRAY[1] = new Color(255, 255, 255);
        COLOR_ARRAY[2] = new Color(0, 255, 0);
        COLOR_ARRAY[3] = new Color(0, 0, 255);
        COLOR_ARRAY[4] = new Color(255, 0, 255);
        COLOR_ARRAY[5] = new Color(255, 0, 0);
        COLOR_ARRAY[6] = new Color(125, 125, 125);

        STATUS_ARRAY[0] = "invalidate";
        STATUS_ARRAY[1] = "idle";
        STATUS_ARRAY[2] = "working";
        STATUS_ARRAY[3] = "lock";
        STATUS_ARRAY[4] = "block";
        STATUS_ARRAY[5] = "trouble";
        STATUS_ARRAY[6] = "uninstall";
    }

    private JScrollPane explainInfoPanel;

    private JScrollPane tablePanel;

    private JTable table;

    private DefaultTableModel tableModel;

    /**
     * Carriers from the latest report; each parseRptString call replaces the list rather than
     * clearing it.
     */
    private List<Carrier> carrArray;

    public MonitorChannelStatusChart()
    {

        initExplainInfo();
        initTable();

        setLayout(new BorderLayout());
        this.add(explainInfoPanel, BorderLayout.NORTH);
        this.add(tablePanel, BorderLayout.CENTER);
    }

    /**
     * 初始化面板上方的颜色框与对应的状态说明
     */
    private void initExplainInfo()
    {

        // The legend is a disabled, headerless one-row table with one column per status; its grid
        // colour matches the background, so the cells show no visible lines.
        JTable headTable = new JTable(new DefaultTableModel(1, STATUS_TYPES));
        headTable.setEnabled(false);
        headTable.setGridColor(getBackground());
        headTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        headTable.setRowHeight(ROW_HIGHT);
        headTable.setTableHeader(null);

        int width = 145;
        for (int i = 0; i < STATUS_TYPES; i++)
        {
            JPanel ball = new ColorBall(COLOR_ARRAY[i]);
            JLabel label = new JLabel(getString(STATUS_ARRAY[i]));
            JPanel explainInfo = new JPanel();
            explainInfo.setLayout(new BorderLayout());
            explainInfo.add(ball, BorderLayout.WEST);
            explainInfo.add(label, BorderLayout.EAST);

            headTable.getColumnModel().getColumn(i).setCellRenderer(
                    new ColorBallCellRender());
            headTable.getColumnModel().getColumn(i).setPreferredWidth(width);
            headTable.setValueAt(explainInfo, 0, i);
        }
        explainInfoPanel = new JScrollPane(headTable);

        // Height is one and a half rows: 38 + 38/2 = 57 pixels.
        Dimension preferredSize = new Dimension(headTable.getWidth(), ROW_HIGHT
                + ROW_HIGHT / 2);
        explainInfoPanel.setPreferredSize(preferredSize);
    }

    /**
     * 初始化表格部分
     */
    private void initTable()
    {
        String channelNo = getString("channelNo");

        String[] tableHeaderArray = new String[TABLE_COLUMN_NUM];
        tableHeaderArray[0] = getString("carrierNo");
        // Channel headers are numbered from 0: columns 1 to 8 read the channelNo text followed by
        // 0 to 7.
        for (int i = 0; i < tableHeaderArray.length - 1; i++)
        {
            tableHeaderArray[i + 1] = channelNo + i;
        }

        tableModel = new DefaultTableModel(tableHeaderArray, 0);
        table = new JTable(tableModel);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.getTableHeader().setReorderingAllowed(false);

        table.setRowHeight(ROW_HIGHT);

        // Disabled, so cells cannot be selected or edited.
        table.setEnabled(false);

        table.getColumnModel().getColumn(0).setPreferredWidth(
                (FIRST_COLUMN_WIDTH));
        for (int i = 1; i < tableHeaderArray.length; i++)
        {
            TableColumn column = table.getColumnModel().getColumn(i);
            TableCellRenderer render = new ColorBallCellRender();
            column.setCellRenderer(render);
            column.setPreferredWidth(120);
        }

        tablePanel = new JScrollPane(table);
        // The initial viewport is seven rows tall: 7 × 38 = 266 pixels.
        Dimension preferredSize = new Dimension(table.getWidth(),
                DEFAULT_CARRIER_NUM * ROW_HIGHT);
        tablePanel.setPreferredSize(preferredSize);
    }

    /**
     * 上报列表数据.
     */
    @Override
    public void sendRptNotify(MonitorTask task)
    {
        if (task == null)
        {
            return;
        }
        // Only the first data item is read; if its special data is not a byte array, the report is
        // ignored.
        Object ob = ((MonitorDataStruct) task.getDataVec().get(0)).getSpecialData();
        if (ob instanceof byte[])
        {
            // report valid reply
            String report = new String((byte[]) (byte[]) ob);
            parseRptString(report);
        }
    }

    /**
     * This function is used to parse the report string.
     * 
     * @param report
     */
    public synchronized void parseRptString(String report)
    {
        // Because each report starts a fresh list, carriers missing from this report disappear
        // from the table.
        carrArray = new Vector<Carrier>();
        String[] rptLns = report.split("\n");
        // Fields are separated by two or more whitespace characters, so single spaces inside a
        // field are kept; lines that do not yield exactly six fields are skipped.
        Pattern pattern = Pattern.compile("\\s{2,}");
        for (int i = 0; i < rptLns.length; i++)
        {
            String[] array = pattern.split(rptLns[i]);
            if (INFO_NUMS == array.length)
            {
                Carrier carr = genNewCarrierInfo(array);
                addCarrierToArray(carr);
            }
        }
        // fill list.
        if (SwingUtilities.isEventDispatchThread())
        {
            fillCarrierToTable();
        }
        else
        {
            Runnable doSwingWork = new Runnable()
            {
                public void run()
                {
                    fillCarrierToTable();
                }
            };
            SwingUtilities.invokeLater(doSwingWork);
        }
    }

    private void addCarrierToArray(Carrier carr)
    {
        if (carr == null)
        {
            return;
        }
        // Linear search by carrier number: the first carrier with a matching number absorbs the
        // new one through add, so each carrier number appears once in the list.
        boolean isNewCarr = true;
        int carrNo = carr.getCarrierNo();
        for (int i = 0; i < carrArray.size(); i++)
        {
            Carrier oldCarr = carrArray.get(i);
            if (carrNo == oldCarr.getCarrierNo())
            {
                oldCarr.add(carr);
                isNewCarr = false;
                break;
            }
        }
        if (isNewCarr)
        {
            carrArray.add(carr);
        }
    }

    /**
     * Generate a new Carrier information object with the input strings.
     * 
     * @param oneInfo
     * @return Carrier
     */
    private Carrier genNewCarrierInfo(String[] oneInfo)
    {
        if ((oneInfo == null) || (oneInfo.length != INFO_NUMS))
        {
            DebugTracer.trace(3, MODULE_NAME, "addOneDataToTable()",
                    "Please check input argument.");
            return null;
        }
        try
        {
            // trim removes single spaces the split leaves at field edges. Field order: 0 carrier,
            // 1 channel, 2 and 3 passed to Channel, 4 sub-channel, 5 status.
            int carrierNo = Integer.parseInt(oneInfo[0].trim());
            int channelNo = Integer.parseInt(oneInfo[1].trim());
            int subChnnNo = Integer.parseInt(oneInfo[4].trim());
            String status = oneInfo[5];
            Color color = COLOR_ARRAY[0];
            // Matching starts at index 1 and takes the first localised name the status text begins
            // with. For example, text starting with the 'working' name yields green (0,255,0), and
            // unmatched text stays black from index 0.
            for (int i = 1; i < STATUS_ARRAY.length; i++)
            {
                if (status.startsWith(getString(STATUS_ARRAY[i])))
                {
                    color = COLOR_ARRAY[i];
                    break;
                }
            }
            // Each line yields a carrier holding one channel with one sub-channel;
            // addCarrierToArray merges lines that share a carrier number.
            SubChannel subChannel = new SubChannel(color, subChnnNo);
            Channel channel = new Channel(subChannel, oneInfo[2], oneInfo[3],
                    channelNo);
            Carrier newCarr = new Carrier(carrierNo);
            newCarr.addChannel(channel);
            return newCarr;
        }
        catch (NumberFormatException e)
        {
            // A non-numeric number field drops the line: the exception and each raw field are
            // traced and null is returned, which addCarrierToArray ignores.
            DebugTracer.trace(e);
            for (int i = 0; i < oneInfo.length; i++)
            {
                DebugTracer.trace(oneInfo[i] + " \t");
            }
        }
        return null;
    }

    /**
     * 将Carrier信息填充到表格中
     */
    private void fillCarrierToTable()
    {
        if (carrArray == null)
        {
            return;
        }
        // All existing rows are removed before the new carriers are added, so the table mirrors
        // only the latest report.
        while (tableModel.getRowCount() > 0)
        {
            tableModel.removeRow(0);
        }
        for (int i = 0; i < carrArray.size(); i++)
        {
            Carrier oneCarrier = carrArray.get(i);
            fillOneCarrierToTable(oneCarrier);
        }
    }

    /**
     * 将一个Carrier信息填充到一行
     * 
     * @param oneCarrier
     */
    private void fillOneCarrierToTable(Carrier oneCarrier)
    {
        // The row holds the carrier number first, then one panel per entry of getChannels(); a
        // null channel gets an empty panel, so later channels stay in their own columns.
        Vector<Object> rowData = new Vector<Object>();
        rowData.add(oneCarrier.getCarrierNo());
        Channel[] channs = oneCarrier.getChannels();
        for (int i = 0; i < channs.length; i++)
        {
            JPanel chPanel = new JPanel(new BorderLayout());
            if (channs[i] != null)
            {
                JLabel chLabel = new JLabel("  " + channs[i].getCfgType());
                JPanel chStatus = new ColorBalls(channs[i].getAllSub());

                chPanel.add(chLabel, BorderLayout.NORTH);
                chPanel.add(chStatus, BorderLayout.SOUTH);
            }
            rowData.add(chPanel);
        }
        tableModel.addRow(rowData);
    }

    @Override
    public void setShowIndex(int index)
    {

    }

    @Override
    public void setFFTShowArray(Vector<Integer> showIndexArrya)
    {

    }
}
