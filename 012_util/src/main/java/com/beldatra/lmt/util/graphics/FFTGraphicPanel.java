/*
 * Draws per-channel point lists as lines on a JFreeChart XY plot, with axis labels from the dbm
 * and MHz resources. drawChart takes each task's data, keeps entries not marked OLD, and sizes the
 * Y axis once from the largest reading. genXYSeriesMap then turns each entry's point lists into
 * XYSeries, and runDrawChart installs the dataset that createDataset2 builds. Which channels are
 * drawn comes from showIndexArray; setFFTShowArray replaces it and redraws from the series already
 * built.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * 该类为FFT监测量的图表面板 主要方法为runDrawChart
 * */
public class FFTGraphicPanel extends FDRGraphicPanel {
	/**
	 * Set to 1 until the first drawChart call sizes the Y axis; after that it is 0, so later
	 * batches leave the Y range alone unless a caller sets it back to 1.
	 */
	public int pos = 1;
	/**
	 * Full list from the most recent task, OLD entries included; setFFTShowArray only redraws when
	 * it is non-empty.
	 */
	protected List<MonitorDataStruct> dataVec = new ArrayList<MonitorDataStruct>();

	/**
	 * Merged with every entry's map and never cleared, so its keys grow to every channel seen;
	 * genXYSeriesMap uses it only to choose which keys to look up.
	 */
	private Map<String, List<HashMap<String, Double>>> allPointsMap = new HashMap<String, List<HashMap<String, Double>>>(); // 所有画图点集合,key为ChannelIndex,对应的value为每个通道的点表
	/**
	 * Starts empty, so only a placeholder series is plotted until setFFTShowArray supplies channel
	 * numbers.
	 */
	private Vector<Integer> showIndexArray = new Vector<Integer>();

	// 接收到的最新的一批数据 
	private List<MonitorDataStruct> newDataVec = new ArrayList<MonitorDataStruct>();
	private Map<String, XYSeries> xySerisMap = new HashMap<String, XYSeries>();

	/**
	 * 构造函数
	 * */
	public FFTGraphicPanel(int monitorType, boolean barTop) {
		super(monitorType, barTop);
		// 此处进行图表的属性设置
		chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();

		// 此处进行图标属性的设置
		boolean isAutoRangeMenu = true;
		this.monitorType = monitorType;
		initIsAutoRangeMenuByDTF(isAutoRangeMenu);
		setVerticalAttribute();
	}

	/**
	 * xRange must hold at least two values; index 0 and index 1 become the axis bounds.
	 */
	public void setXAttribute(double[] xRange) {
		// 横坐标属性
		defaultXRange = xRange;
		setRange(defaultXRange[0], defaultXRange[1], "X");
	}

	/**
	 * 载入图表属性,并调用方法对其进行设置
	 * */
	private void setVerticalAttribute() {
		// Attributes are keyed by the monitor type as a string; with no entry the axes keep the
		// base class settings.
		HashMap<String, String> monitorAttribute = chartAttributeMap
				.get("" + monitorType);
		if (monitorAttribute == null) {
			return;
		}
		String strYDesc = TraceResUtil.getString("dbm");
		String strYRange = monitorAttribute.get("YRange");
		String strYTickUnit = monitorAttribute.get("YTickUnit");
		defaultYRange = getYRange(strYRange);
		// Double.parseDouble throws if the tick unit is missing or not numeric.
		defaultYTickUnit = Double.parseDouble(strYTickUnit);
		setAxisLable(strYDesc, "Y");
		setTickUnitSize(defaultYTickUnit, "Y");
		setRange(defaultYRange[0], defaultYRange[1], "Y");

		String strXDesc = TraceResUtil.getString("MHz");
		String strXRange = monitorAttribute.get("XRange");
		String strXTickUnit = monitorAttribute.get("XTickUnit");
		defaultXRange = getYRange(strXRange);
		defaultXTickUnit = Double.parseDouble(strXTickUnit);
		setAxisLable(strXDesc, "X");
		setTickUnitSize(defaultXTickUnit, "X");
		setRange(defaultXRange[0], defaultXRange[1], "X");
	}

	/**
	 * 对传递过来的参数进行解析.
	 * */
	@Override
	protected void drawChart(MonitorTask task) {
		dataVec = task.getDataVec();		
		if (dataVec == null || dataVec.size() < 1) {
			return;
		}
		// 判断为新来的数据还是旧数据,如果为旧数据需要从头进行显示
		newDataVec.clear();		
		// Starts at 0, so with only negative readings the maximum stays 0 and the axis top becomes
		// 1.
		double yMaxValue = 0;
		for (MonitorDataStruct mds : dataVec) {
			String yValue = mds.getYValue();
			// An unparsable value is traced and left out of the maximum, but its entry is still
			// plotted if it is not OLD.
			try {
				double douYValue = Double.parseDouble(yValue);
				if (yMaxValue < douYValue) {
					yMaxValue = douYValue;
				}
			} catch (Exception ex) {
				DebugTracer.trace(ex);
			}
			if (!"OLD".equals(mds.getDataStatus())) {
				newDataVec.add(mds);
			}
		}
		// 设置y轴刻度
		String strXDesc = TraceResUtil.getString("dbm");
		// Only the first batch resets the Y axis: a fixed 0.3 tick and a range from the configured
		// lower bound to the rounded maximum.
		if (pos == 1) {
			yMaxValue = getYMaxValue(yMaxValue);
			setAxisLable(strXDesc, "Y");
			setTickUnitSize(0.3, "Y");
			setRange(defaultYRange[0], yMaxValue, "Y");
			pos = 0;
		}
		// When every entry is OLD, genXYSeriesMap returns early and the previous series are drawn
		// again.
		genXYSeriesMap(newDataVec);
		runDrawChart();
	}

	private void runDrawChart() {		
		// 创建包含新接收数据的通道对像
		XYDataset dataset = createDataset2();
		XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		xyplot.setDataset(dataset); // 设置xyplot的数据模型
	}

	private void genXYSeriesMap(List<MonitorDataStruct> dataVector) {
		if (dataVector.isEmpty()) {
			return;
		}
		// A fresh map per batch, so channels absent from this batch drop off the chart.
		xySerisMap = new HashMap<String, XYSeries>();
		String xySeriesName = null;
		xySeriesName = TraceResUtil.getString("STR_coordinate");
		for (int i = 0; i < dataVector.size(); i++) {
			Map<String, Object> needShowMap = dataVector.get(i).getNeedShowMap();
			// An xRange overrides the X axis and is removed, so the same entry cannot reset the
			// axis twice.
			double[] xRange = (double[]) needShowMap.get("xRange");
			if (xRange != null) {
				defaultXRange = xRange;
				setRange(defaultXRange[0], defaultXRange[1], "X");
				needShowMap.remove("xRange");
			}
			Map<String, List<HashMap<String, Double>>> allPointsMapTem = (Map<String, List<HashMap<String, Double>>>) needShowMap
					.get("allPointsMap");
			allPointsMap.putAll(allPointsMapTem); // 最终显示的盖度有allPointsMap决定
			// Keys come from the accumulated map but points from this entry's map; channels the
			// entry lacks are skipped, and a later entry with the same channel replaces its
			// series.
			Set<String> channelSet = allPointsMap.keySet();
			for (String channelIdx : channelSet) {
				XYSeries xyseries = new XYSeries(xySeriesName + channelIdx);
				List<HashMap<String, Double>> channelLst = allPointsMapTem
						.get(channelIdx);
				if (channelLst != null) {
					for (HashMap<String, Double> xyValue : channelLst) {
						double dataX = xyValue.get("DATAX");
						double dataY = xyValue.get("DATAY");
						xyseries.add(dataX, dataY); // 将坐标点加入序列化中
					}
					xySerisMap.put(channelIdx, xyseries); // key为通道序号
				}
			}
		}
	}

	/**
	 * 重载创建数据集整个方法
	 * */
	protected XYDataset createDataset2() {
		XYSeriesCollection xyseriescollection = new XYSeriesCollection();
		XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer) xyplot
				.getRenderer();
		// 取通道对应的颜色
		int len = MonitorFileParser.getInstance().getColorArrayLength();
		Color[] colorArray = new Color[len];
		MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);
		// showIndexArray中保存需要显示的通道序号,只显示其中已有数据的通道
		int size = showIndexArray.size();
		List<Integer> showIndexList = new ArrayList<Integer>();
		// 没有需要显示的通道或没有数据时,只加入一个空序列
		if (0 != size && !xySerisMap.isEmpty()) {
			DebugTracer.trace("The showIndexArray is " + showIndexArray
					+ " and the size is " + size);
			for (int i = 0; i < size; i++) {
				int channelIndex = showIndexArray.get(i);
				XYSeries xyseries = xySerisMap.get(channelIndex
						+ "");
				if (xyseries != null) {
					showIndexList.add(channelIndex);
				}
			}
			// 对list中保存的信息进行颜色的设置
			for (int j = 0; j < showIndexList.size(); j++) {
				int channelIndex = showIndexList.get(j);
				XYSeries xyseries = xySerisMap.get(channelIndex + "");
				DebugTracer.trace("The current paint channelIndex is " + channelIndex);
				xyseriescollection.addSeries(xyseries);
				itemReaderer.setSeriesPaint(j, colorArray[channelIndex]);
			}
		} else {
			XYSeries xyseries = new XYSeries("test");		
			xyseriescollection.addSeries(xyseries);
		}

		return xyseriescollection;
	}

	/**
	 * Above 100 the peak goes to the next multiple of 10 past its truncated value, so 123.4
	 * becomes 130 and 130 becomes 140; otherwise it truncates and adds 1, so 73.4 becomes 74 and
	 * 100 becomes 101.
	 */
	protected double getYMaxValue(double yMaxValue) {
		if (yMaxValue > 100) {
			yMaxValue = (((int) (yMaxValue / 10)) + 1) * 10;
		} else {
			yMaxValue = ((int) yMaxValue) + 1;
		}
		return yMaxValue;
	}

	/**
	 * 复写初始化方法
	 * */
	@Override
	protected void initChartPanel() {
		// 创建图像
		boolean plotLines = true;
		createChartByPlotLines(plotLines);
		chartPanel = new ChartPanelExt(jfreechart);

		chartPanel.setPreferredSize(new Dimension(500, 200));
		this.setLayout(new BorderLayout());
		this.add(chartPanel, BorderLayout.CENTER);
	}

	/**
	 * 对FFT属性窗口中传递过来的最新的ShowIndexArray进行设置,Array中保存的为需要显示曲线的通道的序号
	 * */
	@Override
	public void setFFTShowArray(Vector<Integer> showIndexVec) {
		// Redrawing reuses the series already built, so changing the selection never reparses
		// data.
		this.showIndexArray = showIndexVec;
		if (dataVec != null && !dataVec.isEmpty()) {
			runDrawChart();
		}		
	}
}
