/*
 * Shows a power graph read from a scan file in a dialog with chart, data and attribute views. The
 * constructor splits the file into header and body and, by file version, decodes 300 samples of
 * one or two channels. getGraphicInfo turns these into one row map per sample, with x from getX.
 * initGraphicPanel builds and shows the views, then spatchScanThread adds the rows one by one to a
 * fresh viewTask and pushes that task to every view after each row. Closing the dialog clears the
 * marker flag that opening set on the shared chart panel.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.monitor.ctrl.frescanstruct.FreScanUtility;
import com.beldatra.lmt.monitor.ctrl.frescanstruct.HeaderInfo;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class PowerGraphDlg extends JDialog
{
    public final static int SINGLE_CHART = 1;
    private final static double SPLITPANE_DIVIDERLOATION = 0.7;

    protected MonitorItemAdapter monitorType;
    /**
     * Replaced by a new task at the start of each spatchScanThread call.
     */
    protected MonitorTask viewTask = new MonitorTask();
    protected Map<String,String> headParamMap;

    protected JTabbedPane tabPane;
    protected JSplitPane splitPane;
    protected JScrollPane scrollpan;
    protected JTabbedPane toptabPane;
    protected JComponent topComponent;
    protected JComponent bottomComponent;
    protected MonitorDataView dataView;
    protected MonitorAttributeView attributeView;
    protected MonitorBasicChart chartView;
    protected DisturbLineChart panel;
    protected List<RefreshViewObserver> viewVec;
    
    /**
     * Header size passed to getDataBody when splitting the file.
     */
    private static final int DATA_HEADER_LENGTH = 10;
    /**
     * Samples per channel; also the number of rows and x positions.
     */
    private static final int DOT_COUNT = 300;
    private static final int MIN_POWER_BOUNDS = -130;
    /**
     * In a sample's high byte, bits 1 to 5 hold the exponent and bit 0 the top mantissa bit.
     */
    private static int powerMask = 0x3E;
    private static int numberMask = 0x01;
    protected MonitorMgrCenter center;
    /**
     * Computed as the instance is built, before the constructor body runs; added to each dB value
     * of version 0.9 files.
     */
    private int compensator = -168 + FreScanUtility.getCompensator();
    private String strTitle;
    
    /**
     * A null header, or a body too short for its version, returns before the dialog is built; the
     * short body also shows an error message. A missing or unknown version still opens the dialog,
     * with no rows. Exceptions are caught and traced, not passed to the caller.
     */
    public PowerGraphDlg(File file, String headParamStr, MonitorMgrCenter mgrCenter, String title, DisturbLineChart disturbPanel)
    {
    	center = mgrCenter;
        panel = disturbPanel;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        try
        {
            Vector result = new Vector();
            strTitle = title;
            byte data[] = FreScanUtility.getBytesFromFile(file);
            byte body[] = FreScanUtility.getDataBody(data, DATA_HEADER_LENGTH);
            byte header[] = FreScanUtility.getDataHeader(data);
            if(header == null)
            {
                DebugTracer.trace(4, "PowerGraphDlg", "PowerGraphDlg()", "header is null");
                return;
            }
            HeaderInfo headInfo = new HeaderInfo(header);
            if(headInfo.fileVersion == null || headInfo.fileVersion.length() == 0)
            {
                DebugTracer.trace(4, "PowerGraphDlg", "PowerGraphDlg(String fileName)", "fileVersion is null");
            } else if(headInfo.fileVersion.equals("0.9"))
            {
                // Version 0.9 stores main and branch samples side by side at 2 bytes each, so 300
                // samples need 1200 bytes.
                if(body.length < DOT_COUNT * 2 * 2)
                {
                    JOptionPane.showMessageDialog(null, TraceResUtil.getString("ReadPowerDataError"));
                    DebugTracer.trace(4, "PowerGraphDlg", "PowerGraphDlg(String fileName)", "read file error, data num is less than 300");
                    return;
                }
                double mainSet[] = new double[DOT_COUNT];
                double branchSet[] = new double[DOT_COUNT];
                int i = 0;
                // each sample: 9-bit mantissa (low byte plus bit 0 of the high byte), exponent in bits 1..5
                for(int j = 0; i < DOT_COUNT; j += 4)
                {
                    // Example: low byte 16, high byte 7 gives exponent (7 & 0x3E) >> 1 = 3, top
                    // bit (7 & 1) << 8 = 256, value (256 + 16) * 2^3 = 2176.
                    int power = body[j + 1] & powerMask;
                    power >>= 1;
                    int number = body[j + 1] & numberMask;
                    number <<= 8;
                    int temp = body[j];
                    // Bytes are signed, so values above 127 arrive negative and are masked back to
                    // 0 to 255.
                    if(temp < 0)
                    {
                        temp = 255 & body[j];
                    }
                    Double mainSetTemp = (double)((number + temp) * Math.pow(2D, power));
                    // Rounded to two decimals by formatting and parsing the text back.
                    mainSet[i] = Double.valueOf(decimalFormat.format(mainSetTemp)).doubleValue();
                    power = body[j + 3] & powerMask;
                    power >>= 1;
                    number = body[j + 3] & numberMask;
                    number <<= 8;
                    Double branchSetTemp = (double)((number + (255 & body[j + 2])) * Math.pow(2D, power));
                    branchSet[i] = Double.valueOf(decimalFormat.format(branchSetTemp)).doubleValue();
                    // 4.9E-324 is the smallest positive double, so only an exact zero takes this
                    // branch. It is pinned at -130 because log10(0) would be negative infinity.
                    if(Math.abs(mainSet[i]) < 4.9E-324D)
                    {
                        mainSet[i] = -130D;
                    } else
                    {
                        // Converts to dB: 2176 gives 10 * log10(2176) ≈ 33.38, plus compensator.
                        Double mainSetGainTemp = 10D * Math.log10(mainSet[i]) + (double)compensator;
                        mainSet[i] = Double.valueOf(decimalFormat.format(mainSetGainTemp)).doubleValue();
                    }
                    if(Math.abs(branchSet[i]) < 4.9E-324D)
                    {
                    	branchSet[i] = -130D;
                    } else
                    {
                        Double branchSetGainTemp = 10D * Math.log10(branchSet[i]) + (double)compensator;
                        branchSet[i] = Double.valueOf(decimalFormat.format(branchSetGainTemp)).doubleValue();
                    }
                    i++;
                }
                result = getGraphicInfo(mainSet, branchSet);
            } else if(headInfo.fileVersion.equals("0.91"))
            {
                // Version 0.91 holds main samples only, 2 bytes each, so 600 bytes. Its values are
                // kept without the dB step or the zero floor.
                if(body.length < DOT_COUNT * 2)
                {
                    JOptionPane.showMessageDialog(null, TraceResUtil.getString("ReadPowerDataError"));
                    DebugTracer.trace(4, "PowerGraphDlg", "PowerGraphDlg(String fileName)", "read file error, data num is less than 300");
                    return;
                }
                double mainSet[] = new double[DOT_COUNT];
                int i = 0;
                // Same decoding as version 0.9, stepping 2 bytes per sample.
                for(int j = 0; i < DOT_COUNT; j += 2)
                {
                    int power = body[j + 1] & powerMask;
                    power >>= 1;
                    int number = body[j + 1] & numberMask;
                    number <<= 8;
                    int temp = body[j];
                    if(temp < 0)
                    {
                        temp = 255 & body[j];
                    }
                    Double branchSetV91Temp = (double)((number + temp) * Math.pow(2D, power));
                    mainSet[i] = Double.valueOf(decimalFormat.format(branchSetV91Temp)).doubleValue();
                    i++;
                }
                result = getGraphicInfo(mainSet);
            } else
            {
                DebugTracer.trace(4, "PowerGraphDlg", "PowerGraphDlg(String fileName)", (new StringBuilder()).append("unknown fileVersion:").append(headInfo.fileVersion).toString());
            }
            // The dialog has no modal owner, so setVisible returns at once and the rows are pushed
            // to views already on screen.
            initGraphicPanel(new MonitorItemAdapter(17943), headParamStr);
            spatchScanThread(result);
        }
        catch(Exception e)
        {
            DebugTracer.trace(4, "PowerGraphDlg", "PowerGraphDlg(String fileName)", "The exception is: ");
            DebugTracer.trace(e);
        }
    }

    private Map<String,String> convertStringToMap(String cmdParam){
        Map<String,String> paraMap = new HashMap<String,String>();
        
        // Null or empty input yields an empty map, not null.
        if(null == cmdParam || cmdParam.length() == 0){

            return paraMap;
        }
        
        // Parameters are written as name--value and separated by "---". Entries are split on "---"
        // first, because "---" also contains "--". An entry without a value maps to an empty string.
        String[] paraNameArr = cmdParam.split("---");
        
        String[] paraArr;
        // Example: a--1---b gives a=1 and b empty. Text after a second -- in an entry is dropped,
        // and a repeated name keeps its last value.
        for(int i = 0;i<paraNameArr.length;i++){
            paraArr = paraNameArr[i].split("--");
            paraMap.put(paraArr[0],paraArr.length > 1 ? paraArr[1] : "");
        }
        
        return paraMap;
    }
    
    /**
     * monitorType must be set before setGraphicPanel, which reads it. initViewVec must come after
     * it, because the views are created there. The marker flag set here is cleared again by
     * display when the window closes.
     */
    private void initGraphicPanel(MonitorItemAdapter monitor, String headParam)
    {
        monitorType = monitor;
        headParamMap = convertStringToMap(headParam);
        tabPane = new JTabbedPane();
        panel.setHasSetMarkerForTime(true);
        setGraphicPanel();
        initViewVec();
        setSize(900, 600);
        setTitle(strTitle);
        setAlwaysOnTop(true);
        ScreenToolKit.centerLocateToScreen(this);
        setVisible(true);
        setResizable(false);
        setFocusable(true);
        windowColseAction();
        
    }

    /**
     * Order is chart, data, attributes. Null views are left out, so every push reaches each
     * existing view once.
     */
    private void initViewVec()
    {
        viewVec = new Vector();
        if(chartView != null)
        {
            viewVec.add(chartView);
        }
        if(dataView != null)
        {
            viewVec.add(dataView);
        }
        if(attributeView != null)
        {
            viewVec.add(attributeView);
        }

    }

    private void setGraphicPanel()
    {
        
    		
        setBackground(Color.WHITE);
        setLayout(new BorderLayout());
        // 2 is DISPOSE_ON_CLOSE, so the dialog is released after windowClosing runs.
        setDefaultCloseOperation(2);
        tabPane = new JTabbedPane();
        dataView = new MonitorDataView();
        
        chartView = new MonitorSingleChart(monitorType.getMonitorType(),false);  
        tabPane.add(chartView, TraceResUtil.getString("chart"));
        tabPane.add(dataView, TraceResUtil.getString("data"));
        
        // The parser reports how many line type and width icons exist and fills arrays of that
        // length for the attribute view.
        int len1 = MonitorFileParser.getInstance().getLineTypeArrayLength();
        ImageIcon[] lineTypeArray = new ImageIcon[len1];
        MonitorFileParser.getInstance().setTypeArrayValue(lineTypeArray, len1);
        
        int len2 = MonitorFileParser.getInstance().getLineWidthArrayLength();
        ImageIcon[] lineWidthArray = new ImageIcon[len2];
        MonitorFileParser.getInstance().setWidthArrayValue(lineWidthArray, len2);
        
        attributeView = new MonitorAttributeView(monitorType,lineTypeArray,lineWidthArray);
        // Registers the chart as a listener of the attribute view.
        attributeView.addListener(chartView); 
        splitPane = new JSplitPane();
        // A fractional divider location depends on the pane's current size. The resize listener
        // below therefore re-applies the 70 percent split each time the pane is resized.
        splitPane.setDividerLocation(0.7);
        splitPane.setDividerSize(8);
        // 0 is VERTICAL_SPLIT, so the tabs sit above the attribute view.
        splitPane.setOrientation(0);
        splitPane.setOneTouchExpandable(true);
        splitPane.addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent componentevent)
            {
                if(componentevent.getSource().equals(splitPane))
                {
                    splitPane.setDividerLocation(0.69999999999999996D);
                    splitPane.revalidate();
                    splitPane.repaint();
                }
            }

        });
        splitPane.add(tabPane, "top");
        JPanel attPane = attributeView;
        splitPane.add(attPane, "bottom");
        add(splitPane, "Center");
    }
    /**
     * Same row layout as getGraphicInfo, but with a fixed main value of -100 and no branch entry.
     */
    public Vector getGraphicInfoTest()
    {
        String dataTime;
        SimpleDateFormat df=new SimpleDateFormat("HH:mm:ss");
        Vector dataVec = new Vector(DOT_COUNT);
        HashMap tempMap = new HashMap();
        MonitorDataStruct mainSetdata;
        for(int i=0;i<DOT_COUNT;i++)
        {
        	 dataTime=df.format(new Date());
        		 mainSetdata = new MonitorDataStruct(TraceResUtil.getString("StrMainSet"), getX(i), "-100", dataTime, 2, 0, 0);
  
        	 tempMap.put(TraceResUtil.getString("StrMainSet"), mainSetdata);
        	 dataVec.add(tempMap.clone());
        }
		return dataVec;
    }
    
    /**
     * One row map per sample, keyed by the localized main and branch names. The shared map is
     * cloned after each pair of puts, so every row keeps its own sample's records even though the
     * next loop pass overwrites both keys. Example: sample 15 gets x 2.00 and its value as text.
     */
    public Vector getGraphicInfo(double[] mainSet, double[] branchSet)
    {
        String dataTime;
        SimpleDateFormat df=new SimpleDateFormat("HH:mm:ss");
        Vector dataVec = new Vector(DOT_COUNT);
        HashMap tempMap = new HashMap();
        MonitorDataStruct mainSetdata;
        MonitorDataStruct branchSetdata;
        for(int i=0;i<DOT_COUNT;i++)
        {
        	 dataTime=df.format(new Date());
        	 mainSetdata = new MonitorDataStruct(TraceResUtil.getString("StrMainSet"), getX(i), mainSet[i] + "", dataTime, 2, 0, 0);
        	 branchSetdata = new MonitorDataStruct(TraceResUtil.getString("strBranchSet"), getX(i), branchSet[i] + "", dataTime, 2, 0, 0);
        	 tempMap.put(TraceResUtil.getString("StrMainSet"), mainSetdata);
        	 tempMap.put(TraceResUtil.getString("strBranchSet"), branchSetdata);
        	 dataVec.add(tempMap.clone());
        }
		return dataVec;
    }
    
    /**
     * Single-channel form used for version 0.91. Rows hold only the main key, so getIqDataArry
     * yields one record per row.
     */
    public Vector getGraphicInfo(double[] mainSet)
    {
    	String dataTime;
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
        Vector dataVec = new Vector(DOT_COUNT);
        HashMap dataMap = new HashMap();
        MonitorDataStruct mainSetData;
        for(int i = 0; i < DOT_COUNT; i++)
        {
        	dataTime = sdf.format(new Date());
        	mainSetData = new MonitorDataStruct(TraceResUtil.getString("StrMainSet"), getX(i), mainSet[i] + "", dataTime, 2, 0, 0);
        	dataMap.put(TraceResUtil.getString("StrMainSet"), mainSetData);
        	dataVec.add(dataMap.clone());
        }

		return dataVec;
    }

    /**
     * Spreads the 300 samples evenly from 0 to just under 40: i = 15 gives 2.00 and i = 299 gives
     * 39.87. i = 0 gives .00 because the pattern prints no leading zero.
     */
    public String getX(int i)
    {
    	DecimalFormat decimalFormat = new DecimalFormat("#.00");
        double x = (40D * (double)i) / DOT_COUNT;
        return decimalFormat.format(x);
    }

    /**
     * Every view receives the same task object, holding all rows added so far.
     */
    protected void sendDataToAllViews(MonitorTask tempTask)
    {
        for(int i = 0; i < viewVec.size(); i++)
        {
            RefreshViewObserver tmpView = viewVec.get(i);
            if(tmpView != null)
            {
                tmpView.sendRptNotify(tempTask);
            }
        }
    }

    /**
     * Main comes before branch; a key missing from the row is skipped.
     */
    private List<MonitorDataStruct> getIqDataArry(HashMap<String,MonitorDataStruct> iqData)
    {
    	ArrayList<MonitorDataStruct> iqDataArry = new ArrayList<MonitorDataStruct>();
    	MonitorDataStruct mainSet = iqData.get(TraceResUtil.getString("StrMainSet"));
    	MonitorDataStruct branchSet = iqData.get(TraceResUtil.getString("strBranchSet"));
        if(mainSet != null)
        {
            iqDataArry.add(mainSet);
        }
        if(branchSet != null)
        {
            iqDataArry.add(branchSet);
        }
        return iqDataArry;
    }

    /**
     * Starts from a new task so rows from an earlier load are not mixed in. Off the event thread,
     * invokeAndWait blocks until the views have handled each push, which keeps rows in order. On
     * the event thread the views are called directly, because invokeAndWait cannot be used there.
     */
    protected void spatchScanThread(Vector dataVec)
    {
    	
    	 viewTask = new MonitorTask();
    	
         for (int i = 0; i < dataVec.size(); i++)
         {
        	 List<MonitorDataStruct> dataLst = getIqDataArry((HashMap)dataVec.get(i));

             progressData(dataLst);
             
             
             // Final so the Runnable can capture it; it refers to the task itself, so each push
             // carries every row added so far.
             final MonitorTask tempMonitorTask = viewTask;

             try
             {
                 if (SwingUtilities.isEventDispatchThread())
                 {
                     sendDataToAllViews(tempMonitorTask);
                 } else
                 {
                     SwingUtilities.invokeAndWait(new Runnable(){
                         public void run(){
                             sendDataToAllViews(tempMonitorTask);
                         }
                     });
                 }
             } catch (Exception eo)
             {
                 // A failed push is traced and the loop moves on to the next row.
                 DebugTracer.trace(eo);
             }
         }

        
        
    }
    
    /**
     * Each record is added with its own data index and head map, then x positions are recomputed
     * for the whole task.
     */
    private void progressData(List<MonitorDataStruct> dataVec)
    {
        for (int i=0;i<dataVec.size();i++)
        {
            MonitorDataStruct tmpData = dataVec.get(i);
            
            viewTask.addData(tmpData,tmpData.getDataIndex(),tmpData.getHeadParaMap());
            
        }
        
        viewTask.resetRealXValue();
    }

    /**
     * Undoes what initGraphicPanel set on the shared chart panel: drops its dialog reference and
     * clears the marker flag.
     */
    protected void display()
    {
        panel.setDialog(null);
        panel.setHasSetMarkerForTime(false);
        
        
    }
    
    /**
     * Only windowClosing acts; it runs display before the dispose set by the close operation.
     */
    private void windowColseAction()
    {
        addWindowListener(new WindowListener() {

            public void windowClosed(WindowEvent evt)
            {
            }

            public void windowActivated(WindowEvent evt)
            {
            }

            public void windowDeactivated(WindowEvent evt)
            {
            }

            public void windowClosing(WindowEvent evt)
            {
                display();
            }

            public void windowIconified(WindowEvent evt)
            {
            }

            public void windowOpened(WindowEvent evt)
            {
            }

            public void windowDeiconified(WindowEvent evt)
            {
            }

        });
    }

}
