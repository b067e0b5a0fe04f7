/*
 * Shows frequency-scan results as a two-series line chart and lets the user open a power data file
 * by picking a point on it. The constructor builds the chart panel first, then its popup menu,
 * then the Y and X axis defaults read from the chart attribute map entry for the monitor type.
 * Each drawChart call merges new items into dataVec by data name, rebuilds the dataset, and sets
 * the X range from the incoming batch. findCenterNo and getFilename map a chart X value to a
 * center number and file path held by graphicPanel. The hasSetMarkerForTime flag blocks reopening
 * the marker dialog and silences the error message boxes in getFilename.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.StringUtils;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DisturbLineChart extends FDRGraphicPanel implements DisturbRefreshObserver
{
    //loop sub menu
    public boolean hasSetMarkerForTime = false;

    //存储数据
    protected List<MonitorDataStruct> dataVec = new ArrayList<MonitorDataStruct> ();
    /**
     * Frequency scan panel that supplies the center numbers and the center-number-to-file map used
     * by findCenterNo and getFilename.
     */
    protected GraphicPanelFreqScan graphicPanel;
    protected String headParam;
    protected HashMap<String, String> paraMap;
    protected MonitorMgrCenter center;
    protected JPopupMenu chartPopupMenu;
    /**
     * Menu item that opens the marker dialog through ShowByTimeMenuAction.
     */
    private JMenuItem showPowerGraphMenu;//show the chao Power data Graph Menu
    private JMenuItem setYRangeMenu, setXRangeMenu;
    private JDialog dialogForSetMarkers;

    /**
     * parent is freqScanglePanel
     * @param scanPanel the frequency scan panel holding the power files
     * @param header head parameter
     * @param params parameter map
     * @param monitorCenter monitor control center
     */
    public DisturbLineChart(int monitorType, String minFREQ, String maxFREQ,
        GraphicPanelFreqScan scanPanel, String header, HashMap<String, String> params, MonitorMgrCenter monitorCenter)
    {
        // initChartPanel must run before the menu setup, because it creates the jfreechart plot
        // and chartPanel that initIsAutoRangeMenuByDTF reads and attaches the popup menu to.
        graphicPanel = scanPanel;
        headParam = header;
        paraMap = params;
        center = monitorCenter;
        chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();

        this.monitorType = monitorType;
        initChartPanel();

        initIsAutoRangeMenuByDTF();

        setVerticalAttribute();
        setHorizontalAttribute(minFREQ, maxFREQ);
    }

    /**
     * Keeps the given array as the default X range; it needs at least two elements, lower bound
     * first.
     */
    public void setXAttribute(double[] xRangeParam){
        defaultXRange = xRangeParam;
        setRange(defaultXRange[0], defaultXRange[1], "X");
    }
    
    private void setHorizontalAttribute(String minFREQ, String maxFREQ){
        if(StringUtils.isEmpty(minFREQ) || StringUtils.isEmpty(maxFREQ) || null == chartAttributeMap){
            return;
        }
        // The int monitor type is turned into a string key, so type 3 looks up the entry under
        // "3".
        HashMap<String, String> monitorAttribute = chartAttributeMap.get(""
                +monitorType);
        
        if (null == monitorAttribute) {
            return;
        }
        //set X
        String strXDesc = monitorAttribute.get("XLabel");
       // Joins the two bounds into the same "low,high" text as the YRange attribute so getYRange
       // can parse it, e.g. "20" and "3000" become "20,3000".
       String strXRange = minFREQ + "," + maxFREQ;
       String strXTickUnit = monitorAttribute.get("XTickUnit");

       defaultXRange = getYRange(strXRange);
       // The XTickUnit attribute must be present and numeric; Double.parseDouble throws on null or
       // non-numeric text.
       defaultXTickUnit = Double.parseDouble(strXTickUnit);
       setTickUnitSize(defaultXTickUnit, "X");
        setAxisLable(getString(strXDesc), "X");
        setRange(defaultXRange[0], defaultXRange[1], "X");
    }
    //axis label, Y-axis range, fix Y tick unit length
    private void setVerticalAttribute()
    {
        // Stays null when there are no chart attributes, and the method then returns.
        HashMap<String, String> monitorAttribute = null;
        if (null != chartAttributeMap)
        {
            monitorAttribute = chartAttributeMap.get(""
                    +monitorType);
        }
        if (null == monitorAttribute)
        {
            return;
        }
        
        //set Y
        String strYDesc = monitorAttribute
                .get("YLabel");
        String strYRange = monitorAttribute
                .get("YRange");
        
        String strYTickUnit = monitorAttribute.get("YTickUnit");

        // YRange and YTickUnit must both be in the attribute map, or parsing throws before any Y
        // setting is applied.
        defaultYRange = getYRange(strYRange);
        defaultYTickUnit = Double.parseDouble(strYTickUnit);
        
        setAxisLable(getString(strYDesc), "Y");
        setTickUnitSize(defaultYTickUnit, "Y");
        setRange(defaultYRange[0], defaultYRange[1], "Y");
    }

    @Override
    protected void initChartPanel()
    {
        boolean plotLines = true;
        createChartByPlotLines(plotLines);
        chartPanel = new ChartPanelExt(jfreechart);
        chartPanel.setPreferredSize(new Dimension(500, 200));
        setLayout(new BorderLayout());
        add(chartPanel, BorderLayout.CENTER);
    }
    
    private void initIsAutoRangeMenuByDTF() {
       // Final so the anonymous listeners below can read the plot when a menu item is clicked, not
       // only at setup.
       final XYPlot xyplot = (XYPlot) jfreechart.getPlot();
       
        chartPopupMenu = new JPopupMenu();
        //# 操作点击Chart区域操作菜单
        setYRangeMenu = new JMenuItem(TraceResUtil.getString("STR_ResetYRangeMenu"));
        setYRangeMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The Y axis is cast to NumberAxis; the dialog opens with the axis's current lower
                // and upper bounds.
                NumberAxis axisY = ((NumberAxis) xyplot.getRangeAxis());
                ChartRangeDlg dlg = new ChartRangeDlg(axisY.getRange()
                        .getLowerBound(), axisY.getRange().getUpperBound());
                dlg.addOKListener(new OKListener() {

                    // The tick unit chosen in the dialog is ignored; only the new bounds are
                    // applied to the Y axis.
                    public void setChartRange(double low, double high, double tickUnit) {
                        DisturbLineChart.this.setDefaultRange(low, high, "Y");
                    }
                });
                // Modal, so actionPerformed blocks here until the dialog closes.
                dlg.setModal(true);
                ScreenToolKit.centerLocateToScreen(dlg);
                ScreenToolKit.refreshLockScreenTimeOut(dlg, MonitorViewApplet
                        .getSlefApplet(), "javaCallFreshLockTimeOut");
                dlg.setVisible(true);
            }

        });
        
               
        // The X title is the Y menu text with every capital "Y" replaced by "X"; replaceAll reads
        // "Y" as a regular expression, which matches only that letter.
        final String titleNameX = TraceResUtil.getString("STR_ResetYRangeMenu").replaceAll("Y", "X");
        setXRangeMenu = new JMenuItem(titleNameX);
        setXRangeMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                ValueAxis axisX = xyplot.getDomainAxis();

                ChartRangeDlg rangeDlg = new ChartRangeDlg(axisX.getRange()
                        .getLowerBound(), axisX.getRange().getUpperBound());
                
                rangeDlg.setTitle(titleNameX);
                rangeDlg.addOKListener(new OKListener() {

                    public void setChartRange(double low, double high, double tickUnit) {

                        DisturbLineChart.this.setDefaultRange(low, high, "X");
                    }
                });
                rangeDlg.setModal(true);
                ScreenToolKit.centerLocateToScreen(rangeDlg);
                ScreenToolKit.refreshLockScreenTimeOut(rangeDlg,
                        MonitorViewApplet.getSlefApplet(),
                        "javaCallFreshLockTimeOut");
                rangeDlg.setVisible(true);
            }
        });
        
        // Starts checked or unchecked to match the current isGridShow state.
        gridShowMenu = new JCheckBoxMenuItem(TraceResUtil.getString("STR_ShowGridMenu"), isGridShow);
        gridShowMenu.setMnemonic(KeyEvent.VK_G);
        gridShowMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              onClickGridShow();
              }
         });
        
        //loop sub menu
        showPowerGraphMenu = new JMenuItem(TraceResUtil.getString("STR_ShowPowerGraphMenu"));
        showPowerGraphMenu.addActionListener(new ShowByTimeMenuAction(this) );
        
        chartPopupMenu.add(setYRangeMenu);
        chartPopupMenu.add(setXRangeMenu);
        chartPopupMenu.add(gridShowMenu);
        chartPopupMenu.add(showPowerGraphMenu);
        
        chartPanel.setPopupMenu(chartPopupMenu);
        ScreenToolKit.refreshLockScreenTimeOut(chartPopupMenu, MonitorViewApplet
                .getSlefApplet(), "javaCallFreshLockTimeOut");      
    }
    
    // loop sub menu for showPower data file
    class ShowByTimeMenuAction implements ActionListener{
        DisturbLineChart panel;
        ShowByTimeMenuAction(DisturbLineChart target){
            panel = target;
        }
        public void actionPerformed(ActionEvent e) {
            if(panel.hasSetMarkerForTime==false)
                panel.setMarkerShowByTime();
        }                
    }
    // loop sub menu for showPower data file
    protected void setMarkerShowByTime(){
        if(hasSetMarkerForTime==false){
            // Places the dialog at the middle of the chart panel; no reference to it is kept here.
            new MarkerDigForScan(chartPanel.getWidth()/2, chartPanel.getHeight()/2, this,TraceResUtil.getString("STR_MARKERPOINT"));
        }
    }
    //合并 
    @Override
    protected void drawChart(MonitorTask task)
    {
        
        // A null or empty data list returns at once.
        if (task.getDataVec() == null || task.getDataVec().size() < 1) { 
            return;
        }
        // Count of the incoming items; its last index supplies the upper X bound below.
        int newVecSize = task.getDataVec().size();
        
        List<MonitorDataStruct> dataVecResult = new ArrayList<MonitorDataStruct>();
        // Old size taken before merging, so new items are compared only with earlier data, not
        // with each other; two items of the same name in one batch are both kept.
        int taskVecSize = dataVec.size();
        dataVecResult.addAll(dataVec);

        for(int j=0; j<newVecSize; j++ ){
        	MonitorDataStruct tmpData = task.getDataVec().get(j);

            // Names compare case-insensitively: with "Main-1" already stored, an incoming "main-1"
            // is dropped and "Branch-2" is appended.
            boolean isFind = isInNewDataVec(tmpData, taskVecSize);
            if( isFind == true ) {
                continue;
            }
            dataVecResult.add(tmpData);
            
        }

        dataVec = dataVecResult;
        
        XYPlot xyplot = (XYPlot) jfreechart.getPlot();
        // The cast relies on the chart having been built with an XYLineAndShapeRenderer.
        XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer) xyplot.getRenderer();
        itemReaderer.setBaseLinesVisible(true);
        itemReaderer.setDrawOutlines(true);  

        xyplot.setDataset(createDatasetScan(dataVec));

        // The range comes from the first and last incoming items, not the merged list, with
        // thousands separators removed, e.g. "1,000" and "3,000" give "1000,3000".
        String strRang  = task.getDataVec().get(0).getXValue().replaceAll(",", "") + "," 
            + task.getDataVec().get(newVecSize-1).getXValue().replaceAll(",", "");

        double rangResult[] = getYRange(strRang);
        setRange(rangResult[0], rangResult[1], "X");
    }
    
    /**
     * Linear scan of the first taskVecSize entries of dataVec, so each call costs up to one pass
     * over the old data.
     */
    private boolean isInNewDataVec(MonitorDataStruct tmpData, int taskVecSize) {
        boolean isFind = false;
        for(int k=0; k<taskVecSize; k++) {
            if( tmpData.getDataName().equalsIgnoreCase(dataVec.get(k).getDataName()) ){
                isFind = true;
                break;
            }
        }
        return isFind;
    }
    
    protected XYDataset createDatasetScan(List<MonitorDataStruct> dataList)
    {
        XYPlot xyplot = (XYPlot) jfreechart.getPlot();
        XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer) xyplot
                .getRenderer();
        
        String mainSeriesName = TraceResUtil.getString("StrMainSet");
        XYSeries mainxyseries = getSetArryXYSeries(dataList, mainSeriesName);
        String branchSeriesName = TraceResUtil.getString("strBranchSet");
        XYSeries branchxyseries = getSetArryXYSeries(dataList, branchSeriesName);
        
        XYSeriesCollection xyseriescollection = new XYSeriesCollection();
        // A series with no matching data comes back null and is left out of the collection.
        if (mainxyseries != null)
        {
            xyseriescollection.addSeries(mainxyseries);
            // The main series is painted red at index 0 and the branch series green at index 1.
            itemReaderer.setSeriesPaint(0, new Color(255, 0, 0));
        }
        if (branchxyseries != null)
        {
            xyseriescollection.addSeries(branchxyseries);
            itemReaderer.setSeriesPaint(1, new Color(93,204,161));
        }
        return xyseriescollection;
    }
    
    /**
     * get XYSeries data from dataList according to name.
     * @return the series, or null if no data name contains name
     */
    public XYSeries getSetArryXYSeries(List<MonitorDataStruct> dataList, String name) {
        //创建数据结构对象XYSeries对象 
        XYSeries resultSetArry = new XYSeries(name);
        
        // Counts matches so an empty series can be returned as null.
        int size = 0;
        DebugTracer.trace(4, "DisturbLineChart", "getSetArryXYSeries", "name: "+name);
        for (int i = 0; i < dataList.size(); i++)
        {
            // 标签就是上面获得的名称
            if (dataList.get(i).getDataName().indexOf(name) >= 0)
            {
                //设置XY轴的值
                resultSetArry.add(Double.parseDouble(dataList.get(i).getXValue().replaceAll(",", "")),
                        Double.parseDouble(dataList.get(i).getYValue().replaceAll(",", "")));
                size++;
            }
        }
        if(0==size)
            resultSetArry = null;
        return resultSetArry;
    }
 
    /**
     * find centerNo according to x
     * @return the matching centerNo, or null if none is near x
     */    
    public String findCenterNo(double x){
        String output = null;
        GraphicPanelFreqScan scan = graphicPanel;
        int len = scan.getFreqNoLength();
        // Scales the chart X by 5 before comparing it with center numbers.
        double realX = x*5.0;
        
        for(int i=0; i< len; i++){
            //both far away 10 from centerNo
            if(realX>=(scan.getFreqNo(i)-9) && realX<scan.getFreqNo(i)+10){
                output = Integer.toString(scan.getFreqNo(i));
                break;
            }
        }
        return output;
    }
    
    public void setHasSetMarkerForTime(boolean hasSetMarkerForTime) {
        this.hasSetMarkerForTime = hasSetMarkerForTime;
    }

    //load file from disk for show Power according to centerNo
    public File getFilename(double currentX){
        // Null is returned when no center number matches, the map has no path for it, or the file
        // does not exist.
        File file = null;
        DebugTracer.trace(4, "DisturbLineChart", "drawPowerGraph", "x: "+currentX);
        
        String centerNo = findCenterNo(currentX);
        
        if(centerNo!=null){
            HashMap dataMap = graphicPanel.getDataMap();
            // Looks up the center number's path in graphicPanel's raw map; the value is cast to
            // String.
            String fileName = (String)dataMap.get(centerNo);
            if(fileName == null) {
                DebugTracer.trace(4, "DisturbLineChart", "showPowerGraphMenu.addActionListener", "can't find the Power file, the center freq is: "+centerNo);
                // Error message boxes appear only while no marker has been set for time.
                if( !hasSetMarkerForTime )
                    JOptionPane.showMessageDialog(this.chartPanel, TraceResUtil.getString("STR_ReadPowerDataError"));
                return file;
            }
            file = new File(fileName);
            if(file.exists() == false){
                if( !hasSetMarkerForTime )
                    JOptionPane.showMessageDialog(this.chartPanel, TraceResUtil.getString("STR_ReadPowerDataError"));
                return null;
            }
        }else{
            DebugTracer.trace(3, "DistrubLineChart", "public void drawPowerGraph(double x)", "centerNo == null");
            if( !hasSetMarkerForTime )
                JOptionPane.showMessageDialog(this.chartPanel, TraceResUtil.getString("STR_ReadPowerDataError"));
        }
        return file;
        
    }
    
    private int getDATAIndex(String dataIndex) {
        // Non-numeric text, such as "abc", falls back to 0, so the color then goes to series 0.
        int index = 0;
        try{
            index = Integer.parseInt(dataIndex);
        }catch(NumberFormatException e){
            index = 0;
        }
        return index;
    }

    @Override
    public void resetLineColor(String dataIndex, Color color) {
        XYPlot xyplot = (XYPlot) jfreechart.getPlot();
        XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer) xyplot
                .getRenderer();
        if (null != itemReaderer) {
            // Besides the series line, the renderer's base item label paint also takes the new
            // color.
            itemReaderer.setBaseItemLabelPaint(color);
            itemReaderer.setSeriesPaint(getDATAIndex(dataIndex), color);
        }
    }

    public JDialog getDialog() {
        return dialogForSetMarkers;
    }

    public void setDialog(JDialog dialog) {
        this.dialogForSetMarkers = dialog;
    }

    @Override
    public void refresh() {}
    
}
