/*
 * Static factory for monitor chart panels. Each method obtains or builds a panel, sets its script
 * window id, and gives it the current value of the shared winId counter. It then registers the
 * task and records handle pairings in the MonitorMgrCenter singleton before incrementing winId.
 * Only the polling variant is synchronized.
 */
package com.beldatra.lmt.monitor.ctrl;

import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.graphics.GraphicPanelForDTP;
import com.beldatra.lmt.util.graphics.GraphicPanelFreqScan;
import com.beldatra.lmt.util.graphics.GraphicPanelPoll;
import com.beldatra.lmt.util.graphics.GraphicPanelReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MonitorAdapterFactory
{
    /**
     * Only static use is possible.
     */
    private MonitorAdapterFactory()
    {
    }

    /**
     * Window id counter shared by every panel kind, so ids run 0, 1, 2 in call order across all
     * methods.
     */
    private static int winId = 0;

        public static synchronized  GraphicPanelPoll genViewAdapter(MonitorItemAdapter monitorType,
                Map<String, String> paraMap,
                String headParam,
                String jsWinId,
                int cycle,
                MonitorMgrCenter center)
        {
	    	// Polling panels take parameter and header lists, and here each list holds a single
	    	// element.
	    	ArrayList<HashMap<String, String>> paraVec = new ArrayList<HashMap<String, String>>();
	    	ArrayList<String> headParaVec = new ArrayList<String>();
	    	// paraMap must actually be a HashMap, otherwise this cast throws ClassCastException.
	    	paraVec.add((HashMap<String, String>) paraMap);
	    	headParaVec.add(headParam);
	    	GraphicPanelPoll graphicPanel = monitorType.getGraphicPanelPoll(center,headParam);
	    	
	    	graphicPanel.setJsWinId(jsWinId);
	    	graphicPanel.setWinId(winId);
	    	winId++;
            // The cycle is given in seconds and converted to milliseconds, for example 5 becomes
            // 5000.
            graphicPanel.startPoll(cycle * 1000, paraVec, headParaVec);
	    	return graphicPanel;
        }
        
    
    public static GraphicPanelForDTP genViewAdapterForProgress(int taskNo,
                                                        int handleId,
                                                        HashMap<String, String> paraMap,
                                                        String headParam,
                                                        String jsWinId,
                                                        MonitorMgrCenter mgrCenter,
                                                        MonitorViewApplet applet)
    {
    	GraphicPanelForDTP graphicPanel = new GraphicPanelForDTP(mgrCenter, paraMap, headParam, applet);
    	
    	graphicPanel.setJsWinId(jsWinId);
    	graphicPanel.setWinId(winId);
    	graphicPanel.addTask(taskNo, handleId, headParam);
    	
    	// Pairs are registered through getInstance() rather than the mgrCenter argument.
    	MonitorMgrCenter.getInstance().addWinIdPair(handleId, winId);
    	// Progress panels are always recorded with the fixed type code 20703.
    	MonitorMgrCenter.getInstance().addTypePair(handleId, new MonitorItemAdapter(20703));

        DebugTracer.trace(1, "MonitorAdapterFactory",
                          "genViewAdapter()", "handleId: " + handleId +" winId:" +winId);
    	
        // The increment comes after the trace, so the logged winId is the one given to this panel.
        winId++;
       
        
    	return graphicPanel;
    }
    
    
    public static GraphicPanelReport genViewAdapter(MonitorItemAdapter monitorType,
            int taskNo,
            int handleId,
            String headParam,
            String jsWinId,
            MonitorMgrCenter mgrCenter,
            HashMap<String, String> cmdParaMap)
    {

    	boolean isReapterInterfere = false;
			// The flag is true only when cmdParaMap is non-null and contains "smoothFrameNum", and
			// it is then stored per handle.
			if(cmdParaMap!=null&&cmdParaMap.containsKey("smoothFrameNum")){
				isReapterInterfere=true;
			}
    	GraphicPanelReport graphicPanel = monitorType.getGraphicPanelRpt(mgrCenter,headParam, cmdParaMap);

    	graphicPanel.setJsWinId(jsWinId);
    	graphicPanel.setWinId(winId);
    	graphicPanel.addTask(taskNo, handleId, headParam);

    	MonitorMgrCenter.getInstance().addWinIdPair(handleId, winId);
    	MonitorMgrCenter.getInstance().addTypePair(handleId, monitorType);
    	DebugTracer.trace("Handle_type add!"+handleId+"_"+monitorType);
    	MonitorMgrCenter.getInstance().addHandleIsReapterInterfere(handleId, isReapterInterfere);
    	winId++;
    	return graphicPanel;
    }
    
    
    public static GraphicPanelReport genViewAdapterToAAS(MonitorItemAdapter monitorType,
            int taskNo,
            int handleId,
            String aasStr,
            String headParam,
            String jsWinId,
            MonitorMgrCenter mgrCenter)
			{
			
			// Unlike genViewAdapter, this path records no repeater flag for the handle.
			GraphicPanelReport graphicPanel = monitorType.getGraphicPanelRptToAAS(mgrCenter,headParam, aasStr);

			graphicPanel.setJsWinId(jsWinId);
			graphicPanel.setWinId(winId);
			graphicPanel.addTask(taskNo, handleId, headParam);

			MonitorMgrCenter.getInstance().addWinIdPair(handleId, winId);
			MonitorMgrCenter.getInstance().addTypePair(handleId, monitorType);
			
			winId++;
			return graphicPanel;
			}
    
    
    /**
     * 为频谱扫描生成的adapter
     */
    public static GraphicPanelFreqScan genViewAdapter(int handleId,
                                                        HashMap<String, String> paraMap,
                                                        String headParam,
                                                        String jsWinId,
                                                        MonitorMgrCenter mgrCenter,
                                                        MonitorViewApplet applet)
    {
    	
    	// Frequency-scan tasks are added without a task number, and only the window pairing is
    	// recorded, with no type.
    	GraphicPanelFreqScan graphicPanel = new GraphicPanelFreqScan(mgrCenter, paraMap, headParam, applet);
    	
    	graphicPanel.setJsWinId(jsWinId);
    	graphicPanel.setWinId(winId);
    	graphicPanel.addTask(handleId, headParam);
    	
    	MonitorMgrCenter.getInstance().addWinIdPair(handleId, winId);
    	
        winId++;
    	return graphicPanel;
    }
    
}
