package com.beldatra.lmt.monitor.ctrl;

import com.beldatra.lmt.monitor.adapter.BasicMonitorAdapter;
import com.beldatra.lmt.monitor.adapter.CpuMonitorAdapter;
import com.beldatra.lmt.monitor.adapter.OfflineScanAdapter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.graphics.GraphicPanelPoll;
import com.beldatra.lmt.util.graphics.GraphicPanelReport;
import com.beldatra.lmt.util.parse.ClassItem;
import com.beldatra.lmt.util.parse.MonitorFileParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the graphic panels and the monitor adapter of one monitor type.
 */
public class MonitorItemAdapter
{
    // This field identify the monitor
    private int monitorType;

    // Config file parser to get classtype;
    private static Map<Integer, ClassItem> classMap = null;

    // Monitor adapter
    private BasicMonitorAdapter monitorAdapter = null;

    // Is a polling command
    private boolean isPollTaskPra;

    // The head parameter
    private String headParam;


    /**
     * Construct function with the monitor type.
     */
    public MonitorItemAdapter(int monitorType)
    {
        // classMap is static, so each new instance reloads it from the parser and replaces the map
        // every other instance reads.
        this.monitorType = monitorType;

        // Load the xml file to get the class type
        classMap = MonitorFileParser.getInstance().getClassType();
    }

    public int getMonitorType()
    {
        return monitorType;
    }

    public boolean isSpecficMonitor(int specType)
    {
        return specType == this.monitorType;
    }


    /**
     * Get an instance of Graphic class.
     * 
     * @param center the monitor message center 
     * @param headParameter the head parameter of the monitor
     * @return return the result.
     */
    public GraphicPanelPoll getGraphicPanelPoll(MonitorMgrCenter center,
        String headParameter)
    {
        // This flag is overwritten by whichever panel getter ran last; isPollTask reports only
        // that last call.
        isPollTaskPra = true;

        GraphicPanelPoll graphicPanel = new GraphicPanelPoll(this,
            4, 1, false, center, headParameter);

        return graphicPanel;
    }


    /**
     * Get an instance of Graphic class.
     * 
     * @param monitorMessageCenter the monitor message center 
     * @param headParameter the head parameter of the monitor
     * @param cmdParaMap the command parameters
     * @return return the result.
     */
    public GraphicPanelReport getGraphicPanelRpt(
        MonitorMgrCenter monitorMessageCenter,
        String headParameter, HashMap<String, String> cmdParaMap)
    {
        isPollTaskPra = false;

        ClassItem classItem;
        // A command map holding "smoothFrameNum" bypasses the configured class and always uses
        // dataView 8 and chartType 8.
        if  (null != cmdParaMap && cmdParaMap.containsKey("smoothFrameNum"))
        {
        classItem =
            new ClassItem(8,
                8,
                "com.beldatra.lmt.monitor.adapter.RepeaterInterfereFreScanMonitor");
        }
        else
        {
            // Throws NullPointerException if classMap is still null, that is if no instance was
            // ever constructed.
            classItem = classMap.get(getMonitorType());
        }
        // headParam must be stored before getMonitorAdapter runs, because
        // specialDealForSomeMonitor hands it to OfflineScanAdapter.initParas.
        headParam = headParameter;
        int dataView;
        int chartType;
        // An unknown monitor type still gets a panel, built with the defaults dataView 4 and
        // chartType 1 as in the poll panel.
        if (classItem == null)
        {
            DebugTracer
                .trace(
                    3,
                    "getGraphicPanelRpt",
                    "Try to build an unknown class, will set default value",
                    "monitorType is= " + monitorType);
            
            dataView = 4;
            chartType = 1;
        }
        else
        {
            dataView = classItem.getdataView();
            chartType = classItem.getChartType();
        }
        GraphicPanelReport graphicPanel = 
            new GraphicPanelReport(this, dataView, chartType,
                false, monitorMessageCenter, headParam);
        
        return graphicPanel;
    }

    public boolean isPollTask()
    {
        return isPollTaskPra;
    }


    /**
     * Get an instance of monitor adapter.
     * 
     * @param monitorMessageCenter the monitor message center
     * @return return the result.
     */	
    public BasicMonitorAdapter getMonitorAdapter(
        MonitorMgrCenter monitorMessageCenter)
    {
        // The adapter is built once and cached; later calls return it even when a different
        // message center is passed.
        if (monitorAdapter != null)
        {
            return monitorAdapter;
        }

        // Checking the key first means an unconfigured type only logs and returns null without
        // reflection.
        if (classMap.containsKey(monitorType))
        {
            try
            {
                // Get an instance of data handler, normal it is an adapter
                Class<?> adapterClass = Class.forName(classMap.get(
                    monitorType).getClassNmame());           
                // A failed load or a class that is not a BasicMonitorAdapter is only logged,
                // leaving monitorAdapter null and so retried on the next call.
                monitorAdapter = (BasicMonitorAdapter)adapterClass.newInstance();
            }
            catch (Exception e)
            {
                DebugTracer.trace(e);
            }

            // Runs even when construction failed; with a null adapter neither instanceof branch
            // matches, so it does nothing.
            specialDealForSomeMonitor(monitorMessageCenter);
        }
        else
        {
            DebugTracer.trace(3,
                "MonitorAdapterFactory",
                "Try to build an unknown class",
                "monitorType is： " + monitorType);

        }

        return monitorAdapter;
    }


    /**
     * Just to process the special adapter
     * 
     * @param monitorMessageCenter the monitor message center
     */
    private void specialDealForSomeMonitor(
        MonitorMgrCenter monitorMessageCenter)
    {
        // Only these two adapter types need extra setup after reflective construction, since
        // newInstance calls the no-argument constructor.
        if (monitorAdapter instanceof CpuMonitorAdapter)
        {
            // Set monitor message center
            ((CpuMonitorAdapter)monitorAdapter).setMonitorMessageCenter(
                monitorMessageCenter);
        }
        else if (monitorAdapter instanceof OfflineScanAdapter)
        {
            // Init the radio flow paras
            ((OfflineScanAdapter)monitorAdapter).initParas(headParam);
        }

    }


	/**
	 * Get an instance of Graphic class.
	 * 
	 * @param monitorMessageCenter the monitor message center 
	 * @param headParameter the head parameter of the monitor
	 * @param aasStr the AAS string
	 * 
	 * @return return the result.
	 */
    public GraphicPanelReport getGraphicPanelRptToAAS(
        MonitorMgrCenter monitorMessageCenter, String headParameter,
        String aasStr)
    {
        isPollTaskPra = false;

        // Unlike getGraphicPanelRpt, there is no "smoothFrameNum" override here; the type comes
        // only from classMap.
        ClassItem classItem = classMap.get(getMonitorType());
        int dataView;
        int chartType;

        if (classItem == null)
        {
            DebugTracer
                .trace(
                    3,
                    "getGraphicPanelRpt",
                    "Try to build an unknown class, will set default value",
                    "monitorType is= " + monitorType);
            
            dataView = 4;
            chartType = 1;
        }
        else
        {
            dataView = classItem.getdataView();
            chartType = classItem.getChartType();
        }
        GraphicPanelReport graphicPanel = new GraphicPanelReport(this,
            dataView, chartType, false, monitorMessageCenter,
            headParameter, aasStr);

        return graphicPanel;
    }

}
