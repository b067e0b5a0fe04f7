/*
 * An abstract Swing internal frame that builds one monitoring window out of a chart, a data table
 * and an attribute (series control) panel, chosen by a graphics mode and a chart style. A subclass
 * calls initGraphicPanel or initGraphicPanelToAAS first. That call parses the command header
 * string into headParamMap, creates the autosave file saver, builds the views into the tab pane,
 * collects them into viewVec and lays out the frame. Later, spatchThread and spatchThreadForScan
 * push the shared viewTask through sendDataToAllViews on the event dispatch thread, which saves
 * table data first and then notifies each view. Events from the attribute panel come back through
 * an inner adapter, which either redraws chart lines or finds a task in taskVec and starts, stops
 * or deletes it through the abstract hooks.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.adapter.BasicMonitorAdapter;
import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.ctrls.PropertyDlg;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Subclasses supply the task start, stop and delete operations. They must call one of the init
 * methods before feeding data, because the views, viewVec and fileSaver stay null until then.
 */
public abstract class GraphicPanel extends JInternalFrame {
	/*
	*NOTE: for graphicsType
	*
	*parameter "graphicsType" should be the following value:
	*0: Data only
	*1: No chart
	*2: Chart display only
	*3: Data Ahead
	*4:Chart Ahead
	*
	*/
	/** Graphic Mode: Data only, No chart panel when initialize */
	public static final int GRAPHICS_NOCHART_NODATA = 0x00;
	/** Graphic Mode: No chart */
	public static final int GRAPHICS_NO_CHART       = 0x01;
	/** Graphic Mode: Chart display only */
	public static final int GRAPHICS_CHART_ONLY     = 0x02;
	/** Graphic Mode: Data + Chart, Data Ahead*/
	public static final int GRAPHICS_DATA_AHEAD     = 0x03;
	/** Graphic Mode: Data + Chart, Chart Ahead*/
	public static final int GRAPHICS_CHART_AHEAD    = 0x04;
	/** Graphic Mode: Chart spetial for Scan*/
	public static final int GRAPHICS_CHART_SCAN    = 0x05;
	/** Graphic Mode: Chart spetial for DTF*/
	public static final int GRAPHICS_CHART_DTF    = 0x06;
	/** Graphic Mode: Chart spetial for Clock*/
	public static final int GRAPHICS_CHART_DYNAMIC    = 0x07;
	/** Graphic Mode:离线扫描*/
	public static final int GRAPHICS_OFFLINE_SCAN    = 0x0a;
	
	/** Graphic Mode: Chart spetial for FFT*/
    public static final int GRAPHICS_CHART_FFT    = 0x08;
    /** Graphic Mode: Chart spetial for AAS*/
    public static final int GRAPHICS_CHART_AAS    = 0x09;
	/*
	*NOTE: for chartStyle
	*one-y or double-y or dtf or ulscan chart
	*/
	/** Single value type data chart, like JZ, WaveForm, ULTransWaveForm */
	public static final int SINGLE_CHART    = 0x01;
	/** Double value type data chart, like BR,RPL,SDHERR*/
	public static final int DOUBLE_CHART    = 0x02;
    /**
     * Chart style for DTFGraphicPanel; genChart passes the cableLen header value to it.
     */
    public static final int DTF_CHART       = 0x03;
    /**
     * Chart style handled in doGenChart, which builds a SCANGraphicPanel.
     */
    public static final int ULSCAN_CHART    = 0x04;
	/** GUL Mode: Chart spetial for GUL Scan*/
	public static final int GRAPHICS_CHART_SCANGUL    = 0x13;
    /**
     * A chart style value, not a graphics mode. genChart builds a ScanGULGraphicPanel from the
     * minFREQ and maxFREQ header values, while graphics mode GRAPHICS_CHART_SCANGUL (0x13) chooses
     * the data and attribute views.
     */
    public static final int GRAPHICS_CHART_SCANGUL_CHART =  0x10;

    /**
	 *FLAG_BAR: Chart style in bar
	 */
	public static final int FLAG_BAR  = 0x01;

	/**
	 *FLAG_LINE: Chart style in line
	 */
	public static final int FLAG_LINE = 0x02;
	/**
	 *FLAG_ONLYSAVE: Only save a file flag
	 */
	public static final int FLAG_ONLYSAVE = 0x0A;
	
	private static final long serialVersionUID = 1832560196738024975L;
	private static final String MODULE_NAME = "GraphicPanel";
	/**
	 * Proportional divider position, so 0.7 gives the tab pane 70% of the split pane's height; it
	 * is re-applied on every resize.
	 */
	private static final double SPLITPANE_DIVIDERLOATION = 0.7;

	private String aasStr;
	protected MonitorMgrCenter monitorCenter = null;
	/**
	 * Tasks of this window, searched by getTaskByIndex (the part of a data index before "-") and
	 * by getTaskByHandle; getTaskVec returns this same list.
	 */
	protected List<MonitorTask> taskVec = new Vector<MonitorTask>();
	/**
	 * The single task object that every dispatch hands to the views; spatchThreadForScan writes
	 * scan data and a session id onto it, so each scan dispatch replaces the previous scan values.
	 */
	protected MonitorTask viewTask = new MonitorTask(); // shared, for data report send
	/**
	 * Filled by convertStringToMap during init, and not null after init; genChart and the clock
	 * and offline scan builders read keys such as TestType, cableLen, minFREQ and maxFREQ from it.
	 */
	protected Map<String, String> headParamMap;		// 存放测量命令头信息map
	protected BasicMonitorAdapter monitorAdaptor = null;
	protected int taskIndex = 1;
	protected int winId = 0;
	protected int dataMode = 0;
	protected JTabbedPane tabPane;
	protected JSplitPane splitPane;
	protected JScrollPane scrollpan;
	protected MonitorItemAdapter monitorType; // common setting
	protected MonitorDataView dataView; // data disp
	protected MonitorAttributeView attributeView; // for series regulate
	/**
	 * Created only in GRAPHICS_NOCHART_NODATA mode, where attributeView stays null and this view
	 * takes its listener and menu role.
	 */
	protected MonitorNoDCView trmView; // DCData view trm
	protected MonitorBasicChart chartView; // chart display
	
	protected JTabbedPane   toptabPane;
	/**
	 * Added to viewVec only if it is non-null when initViewVec runs; the DTF attribute view
	 * registers it as a listener.
	 */
	protected FDRGraphicPanel fdrView;
	/**
	 * Observers that receive each report, in the order chart, attribute, data, FDR; this stays
	 * null until initViewVec runs.
	 */
	protected List<RefreshViewObserver> viewVec;
	protected JComponent topComponent;
	protected JComponent bottomComponent;
    /**
     * Chooses which chart class genChart and doGenChart build; it is set from the init arguments
     * before any view is created.
     */
    private int chartStyle=SINGLE_CHART;
    /**
     * Passed on to each chart constructor.
     */
    private boolean bBarTop=false;
    /**
     * Sent together with winId to the applet's callJSAddTask when the attribute panel asks for a
     * new task.
     */
    private String jsWinId = null;
    /**
     * Label to value pairs shown by the property dialog.
     */
    private Map<String, String> propMap = new HashMap<String, String>();
    
    /** 保存命令头的私有参数信息，进行存储 */
    private String mmfHeaderPrivateParam = "";
    
    /**负责自动保存文件的对象*/
    private MonitorFileSaver fileSaver;
    
    /**
     * Only stores the manager; the frame has no views until an init method runs.
     */
    public GraphicPanel(MonitorMgrCenter monitorCenter){
    	this.monitorCenter = monitorCenter;
    }
    
    public Map<String,String> getHeadParaMap(){
    	return headParamMap;
    }
    
    /**
     * Order matters here. chartStyle, bBarTop and headParamMap must be set before
     * addDataViewAndAttribute, because genChart reads them. The views must exist before
     * initViewVec collects them, and attributeView before setGraphicPanelLayout places it in the
     * bottom slot.
     */
    protected void initGraphicPanel( MonitorItemAdapter monitorType, int graphicsMode, int chartMode, boolean bBarTop, String cmdParam ) {
        chartStyle=chartMode;
        //监测自动存储文件初始化
        fileSaver = new MonitorFileSaver(this);
        
        this.monitorType = monitorType;
        this.bBarTop=bBarTop;
        //对命令参数进行转换
        headParamMap = convertStringToMap(cmdParam);
        tabPane = new JTabbedPane();
        addDataViewAndAttribute( monitorType, graphicsMode );

        initViewVec();
        setGraphicPanelLayout( graphicsMode );
    }

    /**
     * addDataViewAndAttributeByDTF:DTF是用DTFGraphicPanel显示.
     *
     * @param graphicsMode int - 画图模式
     */
    private void addDataViewAndAttributeByDTF(int graphicsMode) {
        // The chart tab here comes from genChart, so its class follows chartStyle and not the
        // graphics mode.
        dataView = new DTFDataView();
        tabPane.add(genChart(),TraceResUtil.getString("chart"));
        tabPane.add(dataView, TraceResUtil.getString("data"));
        genAttribute(graphicsMode);
    }

    /**
     * addDataViewAndAttributeByClock:ALARMCLOCK RELAYCLOCK的图,是用ClockGraphics类画.
     *
     * @param graphicsMode int - 画图模式
     */
    private void addDataViewAndAttributeByClock(int graphicsMode) {
        dataView = new MonitorDataView();
        // Null when the header has no TestType pair.
        String testType=headParamMap.get("TestType");
        chartView =new ClockGraphics(monitorType.getMonitorType(),bBarTop,testType);
        // This chart is built directly instead of through genChart, so it is wrapped in its own
        // scroll pane here.
        tabPane.add(new JScrollPane(chartView),TraceResUtil.getString("chart"));
        tabPane.add(dataView,TraceResUtil.getString("data"));
        genAttribute(graphicsMode);
    }

	/**
	 * addDataViewAndAttributeByOffline:离线扫描运行画图界面的实现.
	 */
	private void addDataViewAndAttributeByOffline() {
		dataView = new OfflineScanDataView();
		// The offline chart receives the whole header map instead of single values picked from it.
		chartView = new OfflineScanGraphicPanel(monitorType.getMonitorType(), headParamMap);
		//图表的扫描点变化时通知dataview
		IDataEventListenerAdapter dataListenerAdapter =new  IDataEventListenerAdapter();
		// Lets scan point changes on the chart reach the data table through the inner adapter
		// below.
		chartView.addListener(dataListenerAdapter);
		tabPane.add( chartView, TraceResUtil.getString("chart"));
		tabPane.add( dataView, TraceResUtil.getString("data"));
		// Uses the map overload, which builds an OfflineScanAttributeView from the same header
		// map.
		genAttribute(headParamMap);
	}
	/**
	 * IDataEventListenerAdapter:离线扫描运行画图界面的数据事件监听器, 将扫描点转发给dataview
	 */
	private class IDataEventListenerAdapter implements IDataEventListener{
		/**
		 * Reads dataView at call time; it was set to the OfflineScanDataView before this listener
		 * was registered.
		 */
		public void setScanPoint(int[] scanData) {
			dataView.setScanPoint(scanData);
		}

	}

    /**
     * The order of tabPane.add decides tab order, so CHART_AHEAD puts the chart tab first.
     * NOCHART_NODATA adds no tabs and only makes trmView through genAttribute. CHART_ONLY creates
     * neither a data view nor an attribute view. Any other mode falls through to
     * addDataViewAndAttribute2.
     */
    private void addDataViewAndAttribute( MonitorItemAdapter monitorType, int graphicsMode ) {
        switch( graphicsMode ) {
        case GRAPHICS_NOCHART_NODATA:
            genAttribute( graphicsMode );
            break;
        case GRAPHICS_NO_CHART:
            dataView = new MonitorDataView();
            tabPane.add(dataView,TraceResUtil.getString("data"));
            genAttribute( graphicsMode );
            break;
        case GRAPHICS_CHART_ONLY:
            // With no genAttribute call attributeView stays null, so setGraphicPanelLayout puts a
            // hidden placeholder in the bottom half.
            tabPane.add( genChart(), TraceResUtil.getString("chart"));
            break;
        case GRAPHICS_CHART_AHEAD:
            dataView = new MonitorDataView();
            tabPane.add(genChart(), TraceResUtil.getString("chart") );
            tabPane.add(dataView, TraceResUtil.getString("data"));
            genAttribute( graphicsMode );
            break;
        case GRAPHICS_CHART_SCANGUL:
            dataView = new ScanGULDataView();
            tabPane.add(genChart(), TraceResUtil.getString("chart") );
            tabPane.add(dataView, TraceResUtil.getString("data"));
            genAttribute( graphicsMode );
            break;
        default:
            addDataViewAndAttribute2(monitorType, graphicsMode);
            break;
        }
    }

    /**
     * The default branch covers GRAPHICS_DATA_AHEAD, GRAPHICS_CHART_AAS and any unlisted value,
     * placing the data tab before the chart tab.
     */
    private void addDataViewAndAttribute2(MonitorItemAdapter monitorType, int graphicsMode) {
        switch (graphicsMode){
        case GRAPHICS_CHART_SCAN:
            dataView = new SCANDataView();
            // The scan chart is built here, ignoring chartStyle, and is added without a scroll
            // pane. It must exist before genAttribute, which registers it on the scan attribute
            // view.
            chartView = new SCANGraphicPanel(monitorType.getMonitorType() );
            tabPane.add(chartView, TraceResUtil.getString("chart"));
            tabPane.add(dataView, TraceResUtil.getString("data"));
            genAttribute(graphicsMode);
            break;
        case GRAPHICS_CHART_DTF:
            addDataViewAndAttributeByDTF(graphicsMode);
            break;
        case GRAPHICS_CHART_DYNAMIC:
            // ClockGraphics在此为一panel，直接加到tabPane中即可，带数据表”data”
            addDataViewAndAttributeByClock(graphicsMode);
            break;
        case GRAPHICS_CHART_FFT:
            // FFT直接显示图表既可
            tabPane.add(genChart(), TraceResUtil.getString("chart"));
            genAttribute(graphicsMode);
            break;
        case GRAPHICS_OFFLINE_SCAN:
            addDataViewAndAttributeByOffline();
            break;
        default:
            dataView = new MonitorDataView();
            tabPane.add(dataView, TraceResUtil.getString("data"));
            tabPane.add(genChart(), TraceResUtil.getString("chart"));
            genAttribute(graphicsMode);
            break;
        }
    }

    /**
     * Builds a vertical split with the tab pane on top and the attribute view or a placeholder
     * below, or, in no-chart no-data mode, a single "save" tab holding trmView.
     */
    private void setGraphicPanelLayout(int graphicsMode) {
        splitPane = new JSplitPane();
        // The pane has no size yet at this point, so the resize listener below re-applies the same
        // ratio once real sizes are known.
        splitPane.setDividerLocation( SPLITPANE_DIVIDERLOATION );
        splitPane.setDividerSize( 8 );
        splitPane.setOrientation( JSplitPane.VERTICAL_SPLIT );
        splitPane.setOneTouchExpandable( true );
        splitPane.addComponentListener( new ComponentAdapter() {
            public void componentResized( ComponentEvent event ) {
                // Only resizes of the split pane itself reset the divider, so dragging the divider
                // holds until the next resize.
                if( event.getSource().equals( splitPane ) ) {
                    splitPane.setDividerLocation( SPLITPANE_DIVIDERLOATION );
                    splitPane.revalidate();
                    splitPane.repaint();
                }
            }
        });

        splitPane.add( tabPane, JSplitPane.TOP );
        JPanel attPane;
        // A hidden empty panel keeps the bottom slot filled when this mode has no attribute view.
        if( attributeView != null ) {
            attPane = attributeView;
        } else {
            attPane = new JPanel();
            attPane.setVisible( false );
        }
        splitPane.add( attPane, JSplitPane.BOTTOM  );

        setLayout(new BorderLayout());
        // In this mode the split pane built above is not added to the frame; only the trmView
        // scroll pane is shown.
        if( graphicsMode == GRAPHICS_NOCHART_NODATA ) {
            toptabPane=new JTabbedPane();
            scrollpan=new JScrollPane(trmView);
            toptabPane.add(scrollpan,TraceResUtil.getString("save"));
            add( toptabPane, BorderLayout.CENTER );
        } else {
            add( splitPane, BorderLayout.CENTER );
        }
    }
    
   /**
    * 
    * @hibernate.comment 功能描述：将参数转化为MAP,以便于监测类进行解析 
    *
    */
    private Map<String,String> convertStringToMap(String cmdParam){
    	// Null or empty input gives an empty mutable map, so callers can call get on it without a
    	// null check.
    	Map<String,String> paraMap = new HashMap<String,String>();
    	if(cmdParam == null || cmdParam.length() == 0){
    		return paraMap;
    	}
    	String[] paraNameArray = cmdParam.split("---");
    	String[] paraArray = null;
    	for (int i = 0; i < paraNameArray.length; i ++){
    		// Each pair is "name--value" and pairs are joined by "---"; e.g.
    		// "TestType--A---cableLen--30" gives {TestType=A, cableLen=30}. Splitting on "---"
    		// first keeps the pair separator from being cut by the "--" split. A pair with no value
    		// maps its name to an empty string, and a repeated name keeps its last value.
    		paraArray = paraNameArray[i].split("--");
    		paraMap.put(paraArray[0], paraArray.length > 1 ? paraArray[1] : "");
    	}
    	return paraMap;
    }

    /**
     * Asks every registered view to drop the given task's data; viewVec must already be built.
     */
    protected void deleteAllViewTask( MonitorTask monitorTask ) {
        for( int i = 0; i < viewVec.size(); i++ ) {
            (viewVec.get(i)).deleteTask( monitorTask );
        }
    }

    /**
     * Description:Send data to all views in swing's style
     */
    protected void spatchThread() {
        // Called on the event dispatch thread, it notifies the views directly, because
        // invokeAndWait called from that thread throws an Error. From any other thread,
        // invokeAndWait blocks the caller until every view has been updated.
        final MonitorTask monitorTask = viewTask;
        try {
        	if(SwingUtilities.isEventDispatchThread()){
        		sendDataToAllViews(monitorTask);
        	}else{
        		SwingUtilities.invokeAndWait( new Runnable() {
                    public void run() {
                    	sendDataToAllViews(monitorTask);
                    }
                });
        	}
        } catch( Exception e ) {
            // An interrupted wait or an exception thrown inside a view is traced here and not
            // passed back to the caller.
            DebugTracer.trace(e);
        }
    }

    /**
     * Description:Send scan data to all views in swing's style
     * @param dataVec
     * @param mmlSessionId
     */
    protected void spatchThreadForScan( final LinkedHashMap<String, Vector<Object>> dataVec, final String mmlSessionId ) {
        // Scan data travels on the shared viewTask, so it is set before the hand-off to the event
        // dispatch thread.
        final MonitorTask tempTask = viewTask;
        tempTask.setDataVecForScan( dataVec );
        tempTask.setScanSessionId( mmlSessionId );
        try {
            if( SwingUtilities.isEventDispatchThread() ) {
            	sendDataToAllViews(tempTask);
            } else {
            	SwingUtilities.invokeAndWait( new Runnable() {
                    public void run() {
                    	sendDataToAllViews( tempTask );
                    } 
                });
            }
        } catch( Exception ex ) {
            DebugTracer.trace( ex );
        }
    }

    protected void sendDataToAllViews( final MonitorTask monitorTask ) {
    	// Each dispatch writes the task's table data to the autosave file before any view is
    	// notified.
    	saveTableData( monitorTask.getDataVec() );
        for( int i = 0; i < viewVec.size(); i++ ) {
            RefreshViewObserver tmpView = viewVec.get( i );
            // Null entries are skipped instead of stopping the loop.
            if( tmpView != null )
                tmpView.sendRptNotify( monitorTask );
        }
    }

    /**
     * Rebuilds the observer list from whichever views the init step created; views that are null
     * at this moment never receive reports.
     */
    private void initViewVec() {
        viewVec = new Vector<RefreshViewObserver>();
        // For monitor type 5002 only the chart and data views are registered, so the attribute and
        // FDR views get no reports.
        if (monitorType.getMonitorType() == 5002) {
        	if( chartView != null ){
        		viewVec.add(chartView);
        	}
        	if( dataView != null )
        		viewVec.add( dataView );
        	return;
        }
        if (chartView != null)
        	viewVec.add(chartView);
        if( attributeView != null )
            viewVec.add( attributeView );
        if( dataView != null )
            viewVec.add( dataView );
        if( fdrView != null )
          viewVec.add(fdrView);
    }

    /**
     * Subclass hooks, reached from the attribute adapter after a task has been found by its data
     * index.
     */
    protected abstract void stopMonitorTask( MonitorTask monitorTask );
    protected abstract void startMonitorTask( MonitorTask monitorTask );
    protected abstract void deleteMonitorTask( MonitorTask monitorTask );

    /**
     * 说明：终止所有任务
     * @param handleList ：search->get_tasks的返回值，key为index，（即handle_id）,value为task_status
     */
    public abstract void deleteAllTask(Map<Integer,Integer> handleList);
    /**
     * 
     * @param msgName
     * @return 监测是否需要重新来设置view
     */
    public int handleMessage( String msgName, HashMap<String, String> headStr,boolean isProcess ) {
        // The default ignores the message and returns 0; subclasses override this to react.
        return 0;
    }

    /**
     * Builds chartView according to chartStyle and returns it inside a new scroll pane. If
     * doGenChart does not recognise the style, chartView is not replaced.
     */
    private JScrollPane genChart() {
        switch(chartStyle){
            case SINGLE_CHART:
                chartView = new MonitorSingleChart(monitorType.getMonitorType(),bBarTop);
                break;
            case DOUBLE_CHART:
                chartView = new MonitorDoubleChart(monitorType.getMonitorType(),bBarTop);
                break;
            case DTF_CHART:
               String  len = null;
               // A missing cableLen gives null to the DTF chart.
               if(headParamMap !=null )
               len = headParamMap.get("cableLen");
               chartView = new DTFGraphicPanel(monitorType.getMonitorType(),bBarTop, len);
                break;
            case GRAPHICS_CHART_SCANGUL_CHART:
                String  minFRQ = null;
                String maxFRQ = null;
                if(headParamMap !=null){
                    minFRQ = headParamMap.get("minFREQ");

                    maxFRQ = headParamMap.get("maxFREQ");
                }
                chartView = new ScanGULGraphicPanel(monitorType.getMonitorType(),bBarTop, minFRQ, maxFRQ);
                break;
            default:
                doGenChart();
                break;
        }
        return new JScrollPane(chartView);
    }

    /**
     * doGenChart:Get chartView by the remaining chart styles.
     *
     */
    private void doGenChart() {
        // Second switch for the remaining styles, ULSCAN_CHART (4) and the FFT graphics mode
        // constant (8) used here as a chart style.
        switch(chartStyle){
            case ULSCAN_CHART:
                chartView = new SCANGraphicPanel(monitorType.getMonitorType());
                break;
            case GRAPHICS_CHART_FFT:
                chartView = new FFTGraphicPanel(monitorType.getMonitorType(),bBarTop);
                break;
            default:
                // Unknown styles are only traced, at level 3, and no chart is created.
                DebugTracer.trace(3, MODULE_NAME, "genChart()", "Try to build an unknown chart, chartStyle is: "+chartStyle);
                break;
        }
    }

    // attribute view for offline scan
    private void genAttribute(Map<String, String> headParamMapTmp) {

        // Only the first two line type icons are offered to the offline attribute view.
        MonitorFileParser parser = MonitorFileParser.getInstance();
        ImageIcon[] lineType = new ImageIcon[2];
        for (int index = 0; index < 2; ++index) {
            lineType[index] = parser.getLineTypeArray( index );
        }
        int len = MonitorFileParser.getInstance().getLineWidthArrayLength();

        // The array is sized from getLineWidthArrayLength and then given to setWidthArrayValue
        // with that same length.
        ImageIcon[] lineWidthArray = new ImageIcon[len];
        MonitorFileParser.getInstance().setWidthArrayValue(lineWidthArray, len);
        attributeView = new OfflineScanAttributeView(monitorType, lineType, lineWidthArray,headParamMapTmp);
        
        //添加控制面板对曲线操作的监听
        IAttributeEventListenerAdapter adapter = new IAttributeEventListenerAdapter();
        // addListener keeps a single listener, so this second adapter replaces the first and
        // every attribute event is handled once.
        attributeView.addListener(adapter);        
        //添加控制面板对扫描起始点和结束点的监听
        attributeView.addListener(new IAttributeEventListenerAdapter());
    }
    
    /**
     * Picks the attribute view class by graphics mode and gives it the line type and line width
     * icons. Scan mode gets only line type icon 1. No-chart no-data mode creates trmView and
     * leaves attributeView unset.
     */
    private void genAttribute( int graphicsMode ) {
        int len = MonitorFileParser.getInstance().getLineTypeArrayLength();
        ImageIcon[] lineTypeArray = new ImageIcon[len];
        MonitorFileParser.getInstance().setTypeArrayValue(lineTypeArray,len);

        len = MonitorFileParser.getInstance().getLineWidthArrayLength();
        ImageIcon[] lineWidthArray = new ImageIcon[len];
        MonitorFileParser.getInstance().setWidthArrayValue(lineWidthArray, len);

        if (graphicsMode == GRAPHICS_CHART_SCAN){
            MonitorFileParser parser = MonitorFileParser.getInstance();
            ImageIcon[] lineType = new ImageIcon[1];
            lineType[0] = parser.getLineTypeArray(1);
            attributeView = new SCANAttributeView(monitorType, lineType, lineWidthArray);
            // The scan chart listens to the attribute view directly, in addition to the adapter
            // that doGenAttribute adds.
            attributeView.addListener(chartView);
        } else 
        if(  graphicsMode == GRAPHICS_NOCHART_NODATA) {
            trmView = new MonitorNoDCView();
        }else 
        if (graphicsMode == GRAPHICS_CHART_DTF) {
            attributeView = new DTFAttributeView(monitorType, lineTypeArray, lineWidthArray);
            // fdrView is registered as it stands when this runs.
            attributeView.addListener(fdrView);
        } else 
        if (graphicsMode == GRAPHICS_CHART_FFT) {
            attributeView = new FFTAttributeView(monitorType,lineTypeArray, lineWidthArray,headParamMap);
        } else 
        if (graphicsMode == GRAPHICS_CHART_SCANGUL) {
            attributeView = new ScanGULAttributeView(monitorType, lineTypeArray, lineWidthArray);
        } else 
        if (graphicsMode == GRAPHICS_CHART_AAS) {
            attributeView = new AASMonitorAttributeView(monitorType, lineTypeArray, lineWidthArray);
        } else {
            attributeView = new MonitorAttributeView(monitorType, lineTypeArray, lineWidthArray);
        }        

        // Runs for every mode, including the modes that create trmView instead of an attribute
        // view.
        doGenAttribute();
    }

    /**
     * doGenAttribute:Put the attribute event listener on the attribute view, or on the trm view if there is none.
     *
     */
    private void doGenAttribute() {
        // trmView gets the adapter only when there is no attribute view, which in this method
        // means no-chart no-data mode.
        if( attributeView != null ) {
            IAttributeEventListenerAdapter adapter = new IAttributeEventListenerAdapter();
            attributeView.addListener( adapter );
        } else if( trmView != null ) {
            IAttributeEventListenerAdapter adapter = new IAttributeEventListenerAdapter();
            trmView.addListener( adapter );
        }
    }

    /**
     * As an inner class it reads chartView and taskVec at call time, so line edits are ignored
     * while chartView is null, for example in GRAPHICS_NO_CHART mode.
     */
    private class IAttributeEventListenerAdapter implements IAttributeEventListener {
        
        // called only in AttributeView
        public void resetLineColor( String dataName, Color newColor ) {
        	if(chartView != null){
        		chartView.resetLineColor( dataName, newColor );
        	}
        }

        // called only in AttributeView
        public void resetLineType( String indexName, int newType ) {
        	if(chartView != null){
        		chartView.resetLineType( indexName, newType );
        	}
        }

        // called only in AttributeView
        public void resetLineWidth( String indexName, int newWidth ) {
        	if(chartView != null){
            chartView.resetLineWidth( indexName, newWidth );
        	}
        }

        // called only in AttributeView
        public void resetVisiable( String indexName, boolean visiable ) {
        	if(chartView != null){
        		chartView.resetVisiable( indexName, visiable );
        	}
        }

        public void addTask() {
        	// Passes both the script-side and the numeric window id to the applet, which starts
        	// the add-task flow.
        	MonitorViewApplet parentApplet=getParentApplet();
    		parentApplet.callJSAddTask(jsWinId,winId);
        }
        
        public void stopTask( String dataIndex ) {
            // A data index such as "3-1" selects task 3; when no task matches, the request is only
            // traced.
            MonitorTask task = getTaskByIndex( dataIndex );
            if( task != null ){
            	stopMonitorTask( task );
            } else{
            	DebugTracer.trace( 1, MODULE_NAME, "stopTask()", "task is null.");
            }
        }

        public void startTask( String dataIndex ) {
            MonitorTask task = getTaskByIndex( dataIndex );
            if( task != null ){
            	startMonitorTask( task );
            } else{
            	DebugTracer.trace( 1, MODULE_NAME, "startTask()", "task is null.");
            }
        }

        public void deleteTask( String dataIndex ) {
            MonitorTask task = getTaskByIndex( dataIndex );
            if( task != null ) {
                // The task is marked deleted before the views drop it and before the subclass hook
                // runs.
                task.setTaskStatus( MonitorTask.TASK_STATUS_DELETE );

                for( int i = 0; i < taskVec.size(); i++ ) {
                    // For example, "2-1" gives "2" and matches every task in taskVec whose index
                    // is 2, so views drop all tasks that share that index.
                    String taskIndexPre = dataIndex.split("-")[0];
                    if( taskIndexPre.equals( taskVec.get(i).getTaskIndex() + "" ))
                        deleteAllViewTask( taskVec.get( i ));
                }
                // The subclass delete runs last, after every view has already discarded the task's
                // data.
                deleteMonitorTask( task );
            } else{
            	DebugTracer.trace( 1, MODULE_NAME, "deleteTask()", "task is null.");
            }
        }

        public void showProperty(){
            // Opens the property dialog with the current propMap.
            showPropertyAction();
        }
        
        public void setShowIndex(int index){
        	 if(	chartView != null)
        		 chartView.setShowIndex( index);
        }
        public void setFFTShowArray(Vector<Integer> showIndexArrya){
        	if(chartView != null)
        		chartView.setFFTShowArray(showIndexArrya);
        }
    }
    
    /**
     * 
     * @hibernate.comment 功能描述：得到指定任务的当前状态
     *
     */
    public int getTaskStatus(int handleId){
    	// Returns 2 when no task has this handle, otherwise the task's own status.
    	MonitorTask task = getTaskByHandle(handleId);
    	if(task == null){
    		DebugTracer.trace("can't get task by handleid: " + handleId);
    		return 2;
    	}
    	return task.getTaskStatus();
    }
    
    /**
     * 
     * @return 返回图像所属的Applet
     */
    public MonitorViewApplet getParentApplet(){
    	// The owning applet comes from the monitor manager given to the constructor.
    	return monitorCenter.getApplet();
    }

    /**
     * Returns the first task whose index text equals the part of dataIndex before the first "-".
     * For example, both "3" and "3-2" find task 3. isExist is needed because task still holds the
     * last visited element when the loop ends without a match.
     */
    private MonitorTask getTaskByIndex( String dataIndex ) {
        MonitorTask task = null;
        DebugTracer.trace(1, MODULE_NAME, "getTaskByIndex()", "dataIndex = " + dataIndex);
        boolean isExist = false;
        for( int i = 0; i < taskVec.size(); i++ ) {
            task = taskVec.get( i );
            DebugTracer.trace(1, MODULE_NAME, "getTaskByIndex()", "index is: " + task.getTaskIndex());
            String taskIndexPre = dataIndex.split("-")[0];
            if( taskIndexPre.equals( task.getTaskIndex() + "" )){
                isExist = true;
                break;
            }
        }
        return isExist?task:null;
    }
   
    /**
     * 根据监测任务的句柄找到该任务
     */
    private MonitorTask getTaskByHandle(int handleId){
    	// First task with this handle, or null when none matches.
    	for( int i = 0 ; i < taskVec.size() ; i ++){
    		MonitorTask task = taskVec.get( i );
    		if( task.getHandleId() == handleId){
    			return task;
    		}
    	}
    	return null;
    }

    /**
     * Description:adjust attribute menu status(enabled or disabled)
     * @param enabled
     */
    public void adjustMenuStatus(boolean enabled){
    	// The attribute view takes precedence, and trmView is used only when there is no attribute
    	// view.
    	if(attributeView != null)
    		attributeView.adjustMenuStatus(enabled);
    	else if(trmView != null){
    		trmView.adjustMenuStatus(enabled);
    	}
    }
    /**
     * 显示错误信息
     * @param msg
     */
    public void stopAndShowError(String msg){
    	// Only no-chart no-data windows have trmView, so in other modes the message is not shown.
    	if(trmView != null){
    		trmView.stopAndShowError(msg);
    	}
    }
    /**
     * Description:设置 任务状态
     * @param handleId
     * @param taskStatus
     */
    public void setTaskStatus(int handleId,int taskStatus){
       // Unknown handles are only traced and change nothing.
       MonitorTask task = getTaskByHandle(handleId);
       if( null != task){
    	   task.setTaskStatus(taskStatus);
       }else{
    	   DebugTracer.trace(1, MODULE_NAME, "setTaskStatus()", "task is null.");
       }
    }
    
    /**
     * 
     * @param handleId
     * @param viewStatue
     */
    public void setViewTaskStatus(int handleId,String viewStatue){
    	// The view colour changes only when both an attribute view and a task with this handle
    	// exist. Repeater measurements are keyed by handle, and the rest by task index.
    	MonitorTask task = getTaskByHandle(handleId);
    	if( attributeView != null && task != null ){
    		DebugTracer.trace(1, MODULE_NAME, "setViewTaskStatus()", "handleId is: " + handleId +",viewStatue = " + viewStatue);
    		//转接器测量需设置view的背景
    		if(monitorCenter.getHandleIsReapterInterfere( handleId ) ){
    			attributeView.setTaskStateColForRepeater( handleId,viewStatue);
    		}else{
    			attributeView.setTaskStateCol( task.getTaskIndex(),viewStatue);
    		}
    	}
    }

    /**
     * Description:添加一个Property
     * @param label
     * @param value
     */
   public void addProps(String label,String value){
	   // A repeated label replaces the earlier value.
	   propMap.put(label,value);
   }
   
   /**
    * 获得所有Property
    * @return Property
    */
   public Map<String,String> getProps(){
	   return propMap;
   }
   
   /**
    * @hibernate.comment 保存监测命令头的私有参数
    */
   public void setMmfHeaderPrivateParam (String str ) {
	   this.mmfHeaderPrivateParam = str;
   }
   
  /**
   * 
   * @hibernate.comment 获取监测命令头的私有参数
   */
  public String getMmfHeaderPrivateParam() {
	  return this.mmfHeaderPrivateParam;	  
  }

   
   /**
    * Description:显示窗口的Property
    */
   protected void showPropertyAction(){
	   // The dialog is parented to the applet's frame, centred, and registered with the applet for
	   // lock-screen timeout refresh under the callback name "javaCallFreshLockTimeOut" before it
	   // is shown.
	   PropertyDlg dlg=new PropertyDlg(getParentApplet().getParentFrame(),propMap);
	   ScreenToolKit.centerLocateToScreen(dlg);
	   ScreenToolKit.refreshLockScreenTimeOut(dlg, MonitorViewApplet.getSlefApplet(), "javaCallFreshLockTimeOut");
       dlg.setVisible(true);
   }
   
   /**
    * Default does nothing; subclasses may override it.
    */
   public void resetView(){
	   
   }
   
   /**
    * Description:设置窗口Id
    * @param winId
    */
   public void setWinId(int winId){
	   this.winId = winId;
   }
   
   public int getWinId(){
	   return this.winId;
   }
   public String getJsWinId(){
	   return jsWinId;
   }
   public void setJsWinId(String jsWinId){
	   this.jsWinId = jsWinId;
   }
   
   public List<MonitorTask> getTaskVec(){
	   return this.taskVec;
   }
   public int getDataMode(){
   	return this.dataMode;
   }
   
   /**
    * @hibernate.comment 得到监测类型
    *
    */
   public int getMonitorType(){
	   // Needs monitorType, which is set only by an init method.
	   return this.monitorType.getMonitorType();
   }
   
   /**
    * 
    * Description: 设置自动保存文件名
    * @param autoSaveFile
    */
   public void setAutoSaveFile(String autoSaveFile){
   	 // fileSaver exists only after an init method has run.
   	 fileSaver.setAutoSaveFile(autoSaveFile);
   }
   
   /**
    * 
    * Description: 设置任务类型和自动保存文件名
    * @param autoSaveFile
    * @param type
    */
   public void setAutoSaveFileName(String autoSaveFile,String type){
	   // The task type is handed to the saver first, then the file name.
	   fileSaver.setTaskType(type);
   	fileSaver.setAutoSaveFile(autoSaveFile);
   }
   
   /**
    * 
    * Description: 关闭保存文件
    */
   public void closeSaveFile(){
   	fileSaver.closeSaveFile();
   }
   
   /**
    * 
    * Description:二进制数据报文保存到文件中
    */
   public void saveBinData(byte[] binMsg, Map<String,String> needShowMap) {
   	 // Uses the same saver call as the three-argument overload, passing a one-element type array
   	 // instead of a caller-supplied list.
   	 fileSaver.saveRptData(binMsg, new String[] {""}, needShowMap);
   }
   
   /**  临时保存数据
    * 
    */
   protected void saveTableData( List<MonitorDataStruct> vector ){
	   // Called from sendDataToAllViews on every dispatch, so table data is saved as often as
	   // reports arrive.
	   fileSaver.saveRptData( vector );
   }
   
   /**
    * 
    * Description:二进制数据报文保存到文件中
    */
   public void saveBinData(byte[] binMsg, String[] monitorTypes, Map<String,String> needShowMap) {
   	fileSaver.saveRptData(binMsg, monitorTypes, needShowMap);
   }
   
   /**
    * 
    * Description: 扫描数据报文保存到文件中
    */
   public void saveBinData(String jzScanBinMsgStr, String[] monitorTypes, Map<String,String> needShowMap) {
   	// Scan reports arrive as a string and go to the saver's scan-specific method.
   	fileSaver.saveRptDataForScan(jzScanBinMsgStr, monitorTypes, needShowMap);
   }
   
   /**
    * 
    * @hibernate.comment 二进制数据报文保存到文件中
    *
    */
   public void saveAASBinData(byte[]binMsg, String[] monitorTypes, Map<String,String> needShowMap){
	   // Same saver call as the three-argument saveBinData.
	   fileSaver.saveRptData(binMsg, monitorTypes, needShowMap);
   }
   
   /**
    * 
    * Description: 完成AAS的初始化
    * @param monitorType
    * @param graphicsMode
    * @param chartStyle
    * @param bBarTop
    * @param cmdParam
    * @param sStr
    */  
   protected void initGraphicPanelToAAS( MonitorItemAdapter monitorType, int graphicsMode,int chartStyle,boolean bBarTop,String cmdParam, String sStr){
       // Follows the same order as initGraphicPanel, but builds its tabs with
       // addDataViewAndAttributeToAAS and keeps sStr in aasStr.
       this.chartStyle=chartStyle;
       //监测自动存储文件初始化
       fileSaver = new MonitorFileSaver(this);
       
       this.monitorType = monitorType;
       this.bBarTop=bBarTop;
       //对命令参数进行转换
       headParamMap = convertStringToMap(cmdParam);
       this.aasStr=sStr;
       tabPane=new JTabbedPane();
       addDataViewAndAttributeToAAS( graphicsMode,sStr);

       initViewVec();
       setGraphicPanelLayout( graphicsMode );
	}
	
	private void addDataViewAndAttributeToAAS(int graphicsMode, String sStr){
		dataView = new MonitorDataView();
		// The AAS chart is built directly from sStr, so chartStyle is not consulted here.
		chartView = new AASGraphics(monitorType.getMonitorType(),bBarTop,sStr);
		tabPane.add(new JScrollPane(chartView),TraceResUtil.getString("chart"));
	        tabPane.add(dataView,TraceResUtil.getString("data"));
	        // genAttribute makes an AASMonitorAttributeView only when graphicsMode is
	        // GRAPHICS_CHART_AAS; other modes get the view chosen for them.
	        genAttribute(graphicsMode);

	}
	
	/**
	 * May be null in modes that create no chart.
	 */
	public MonitorBasicChart getChartView(){
		return chartView;
	}
	
	/**
	 * May be null in modes that create no data table.
	 */
	public MonitorDataView getDataView(){
		return dataView;
	}
	/**
	 * Null in no-chart no-data mode and in chart-only mode.
	 */
	public MonitorAttributeView getAttributeView(){
		return attributeView;
	}
}
