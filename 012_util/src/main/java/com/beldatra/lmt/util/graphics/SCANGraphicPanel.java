/*
 * Plots SCAN level data as a line chart, drawing only the entries from each task that are not
 * marked OLD. The constructor reads chart attributes from the parser's shared instance, builds the
 * chart and its popup menu, then applies vertical attributes, using fields inherited from
 * FDRGraphicPanel. Each draw replaces the plot's dataset. It then either auto-fits both axes or
 * resets them to the default ranges, and in both cases sets the tick spacing to a tenth of the
 * range.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.parse.MonitorFileParser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;

/**
 * SCAN电平面板
 *
 */
public class SCANGraphicPanel extends
		FDRGraphicPanel {

	private static final long serialVersionUID = 1L;

	public SCANGraphicPanel(int monitorType) {
		this.monitorType = monitorType;
		this.chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();
		initChartPanel();		
		initPopupMenu();	
		setVerticalAttribute(null);
	}
	
	@Override
	protected void initChartPanel(){
		 boolean plotLines = true;
		 createChartByPlotLines(plotLines);
		 super.generateChartPanel();	 
	}
	
	@Override
	protected void drawChart(MonitorTask task) {
		List<MonitorDataStruct> dataVec = task.getDataVec();
		final List<MonitorDataStruct> newDataVec = new ArrayList<MonitorDataStruct>();
		// An empty or missing data list returns early and leaves the dataset already on screen
		// unchanged.
		if(dataVec == null || dataVec.size() < 1){
			return;
		}
		for(MonitorDataStruct mds:dataVec){
			// Entries with status OLD are left out; a null status would throw here.
			if(!mds.getDataStatus().equals("OLD")){
				newDataVec.add(mds);
			}
		}
		XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		xyplot.setDataset(createDataset(newDataVec));
		setAutoRange(xyplot);
	}
	

	@Override
	protected void doAutoRange(XYPlot xyplot, JMenuItem autoRangeMenu) {
		super.doAutoRange(xyplot, autoRangeMenu);
	}
	
	/**
	 * 在接收数据（画图）时设置坐标轴缩放
	 */
	private void setAutoRange(XYPlot xyplot) {
		ValueAxis axisX = xyplot.getDomainAxis();
		NumberAxis axisY = (NumberAxis) xyplot.getRangeAxis();
		
		// 自动缩放
		if (isAutoRange)
		{
			// Auto mode fits the bounds to the new data before the tick spacing is derived from
			// the fitted range; for example, an X range of 0 to 95 gives floor(9.5) = 9 per tick.
			chartPanel.restoreAutoBounds();
			// 自动缩放刻度的方案重新设置
			axisX.setAutoRange(true);
			setTickUnitSize(Math.floor((axisX.getRange().getUpperBound() - axisX.getRange().getLowerBound()) / 10), "X");
			axisY.setAutoRange(true);
			setTickUnitSize(Math.floor((axisY.getRange().getUpperBound() - axisY.getRange().getLowerBound()) / 10), "Y");
		}
		else
		{
			// Manual mode pins both axes to defaultXRange and defaultYRange, discarding any zoom.
			axisX.setAutoRange(false);
			axisX.setRange(defaultXRange[0], defaultXRange[1]);
			setTickUnitSize(Math.floor((axisX.getRange().getUpperBound() - axisX.getRange().getLowerBound()) / 10), "X");
			axisY.setAutoRange(false);
			axisY.setRange(defaultYRange[0], defaultYRange[1]);
			setTickUnitSize(Math.floor((axisY.getRange().getUpperBound() - axisY.getRange().getLowerBound()) / 10), "Y");
		}
	}
	
	/**
	 * 设置坐标范围
	 * @param lowerBound
	 * @param upperBound
	 * @param axisName
	 */
	@Override
	public  void setRange(double lowerBound, double upperBound, String axisName){
		 XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		 if(axisName.equalsIgnoreCase("Y")){
			 NumberAxis numberaxis = (NumberAxis) xyplot.getRangeAxis();
			 numberaxis.setRange(lowerBound, upperBound);
			 // Tick size is a tenth of the requested span, rounded down: -120 to -20 gives 10, and
			 // a span below 10 passes 0.
			 setTickUnitSize(Math.floor((upperBound-lowerBound) / 10),axisName);
		 }else{
			 // Any axis name other than Y, compared case-insensitively, sets the domain axis.
			 ValueAxis axis = xyplot.getDomainAxis();
			 axis.setRange(lowerBound, upperBound);
			 setTickUnitSize(Math.floor((upperBound-lowerBound) / 10),axisName);
		 }
	}
	
}
