/*
 * Draws scan results as JFreeChart line series, one series per entry of the task's scan map, with
 * the X axis bounded by the frequencies given to the constructor and the Y axis scaled to the
 * largest value seen. The constructor loads this monitor type's attributes from the parser's chart
 * map, sets both axes, then applies the line colours. drawChart finds the largest Y value, rounds
 * it up, folds it into a static running maximum shared by every panel, and rebuilds the dataset. A
 * static per-session map makes most series transparent the first time they appear. resetVisiable
 * and resetLineColor pick series N-1 from a "name-N;..." string and change its paint.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;
import com.beldatra.lmt.util.data.Constants;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ScanGULGraphicPanel extends FDRGraphicPanel {

	/**
	 * Maps each scan session id to the series numbers already made transparent; it is static, so
	 * it is shared by all panels, and the shown code never removes entries.
	 */
	private static HashMap<String, HashMap<Integer, Boolean>> setlinesPaintFlag = new HashMap<String, HashMap<Integer, Boolean>>();
	List<MonitorDataStruct> dataVec = new ArrayList<MonitorDataStruct>();
	/**
	 * Static running maximum that only grows, so the Y axis never shrinks across redraws or across
	 * panels.
	 */
	private static double yMaxValueLast = 0;
	/**
	 * Paint a series had before resetVisiable hid it, keyed by the part of the index string before
	 * ";".
	 */
	private HashMap<String, Paint> linesPaint = new HashMap<String, Paint>();

	public ScanGULGraphicPanel(int monitorType, boolean barTop, String minFREQ, String maxFREQ) {
		super(monitorType, barTop);
		boolean isAutoRangeMenu = false;
		isAutoRange = false;
		this.monitorType = monitorType;
		chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();
		// chartAttributeMap must be assigned first, because the two axis setters below read it.
		initIsAutoRangeMenuByDTF(isAutoRangeMenu);
		setVerticalAttribute();
		setHorizontalAttribute(minFREQ, maxFREQ);

		int len = MonitorFileParser.getInstance().getColorArrayLength();
		Color colorArray[] = new Color[len];
		// setLinesColor reads entries 0 to 14, so the array needs at least 15 entries.
		MonitorFileParser.getInstance().setColorArrayValue(colorArray, len);
		setLinesColor(colorArray);
	}

	protected void setHorizontalAttribute(String minFREQ, String maxFREQ) {

		HashMap<String, String> monitorAttribute = (HashMap<String, String>) chartAttributeMap.get("" + this.monitorType);// 得到所有属性

		if (null == monitorAttribute) {
			DebugTracer.trace(1, "ScanGULGraphicPanel", "setHorizontalAttribute", "Monitor Type " + this.monitorType
			        + " has not been configured.");
			return;
		}

		// The bounds are joined as "min,max" so that getYRange, which also parses the Y range, can
		// parse them.
		String strXRange = minFREQ + "," + maxFREQ;
		String strXDesc = null;
		String strXTickUnit = monitorAttribute.get("XTickUnit");
		this.defaultXRange = this.getYRange(strXRange);
		// XTickUnit must be present and numeric; otherwise parseDouble throws and the X axis is
		// left unset.
		this.defaultXTickUnit = Double.parseDouble(strXTickUnit);
		// Imperial metrology replaces the configured XLabel with the distance-in-feet resource
		// label.
		if ("IMP".equals(Constants.getMetrology())) {
			strXDesc = TraceResUtil.getString("DistanceFT");
		}
		else {
			strXDesc = TraceResUtil.getString(monitorAttribute.get("XLabel"));
		}
		setTickUnitSize(defaultXTickUnit, "X");
		setAxisLable(strXDesc, "X");
		setRange(defaultXRange[0], defaultXRange[1], "X");

	}

	protected void setVerticalAttribute() {

		if (chartAttributeMap == null) {
			DebugTracer.trace(4, "ScanGULGraphicPanel :", "setVerticalAttribute  ", "chartAttributeMap is null!");
			return;
		}
		HashMap<String, String> monitorAttribute = (HashMap<String, String>) chartAttributeMap.get("" + this.monitorType);

		if (monitorAttribute == null) {
			DebugTracer.trace(4, "ScanGULGraphicPanel :", "setVerticalAttribute  ", "monitorAttribute is null!");
			return;
		}

		String strYTickUnit = LmtUtil.toString(monitorAttribute.get("YTickUnit"));
		String strYDesc = LmtUtil.toString(monitorAttribute.get("YLabel"));
		String strYRange = LmtUtil.toString(monitorAttribute.get("YRange"));

		// defaultYRange[0] is reused later as the lower Y bound in drawChart.
		this.defaultYRange = this.getYRange(strYRange);
		defaultYTickUnit = Double.parseDouble(strYTickUnit);
		setAxisLable(strYDesc, "Y");
		setTickUnitSize(defaultYTickUnit, "Y");
		setRange(defaultYRange[0], defaultYRange[1], "Y");
	}

	/**
	 * True when dataVec is null or has no elements.
	 */
	private boolean checkEmpty() {
		if (null != dataVec && dataVec.size() >= 1) {
			return false;
		}
		return true;
	}

	/**
	 * 画图
	 *
	 * @param task 监控任务
	 */
	@Override
	protected void drawChart(MonitorTask task) {

		// The field is replaced before checkEmpty, which reads the field, not the task.
		dataVec = task.getDataVec();
		LinkedHashMap<String, Vector<Object>> dataVecForScan = task.getDataVecForScan(); // 这一次所有的包的集合

		if (this.checkEmpty()) {
			return;
		}

		double yMaxValue = 0;
		int dataVecForScanLength = dataVec.size();

		// Index 0 is skipped, as it is in createDataset. Because the maximum starts at 0, data
		// with only negative values leaves it at 0.
		for (int i = 1; i < dataVecForScanLength; i++)
		{
			Object mds = dataVec.get(i);

			if (null == mds) {
				continue;
			}

			String yValue = ((MonitorDataStruct) mds).getYValue();
			double douYValue = 0;

			try {
				douYValue = Double.parseDouble(yValue);

				if (yMaxValue < douYValue) // 产生最大值
				{
					yMaxValue = douYValue;
				}
			}
			catch (NumberFormatException e) {
				// A Y value that fails to parse is skipped and leaves the maximum unchanged.
				DebugTracer.trace(1, "ScanGULGraphicPanel", "drawChart", "NumberFormatException");
			}
		}

		HashMap<String, String> monitorAttribute = (HashMap<String, String>) chartAttributeMap.get("" + this.monitorType);

		if (monitorAttribute == null) {
			DebugTracer.trace(4, "ScanGULGraphicPanel :", "drawChart()  ", "monitorAttribute is null!");
			return;
		}

		// Despite the variable name, the label comes from the YLabel attribute.
		String strXDesc = TraceResUtil.getString(monitorAttribute.get("YLabel"));
		// Example: a raw maximum of 123.4 becomes 130, and 42.7 becomes 43.
		yMaxValue = getYMaxValue(yMaxValue);

		if (yMaxValueLast < yMaxValue) {
			yMaxValueLast = yMaxValue;
		}

		setAxisLable(strXDesc, "Y");
		setTickUnitSize(0.3, "Y");
		// The fixed 0.3 tick overrides the configured YTickUnit. The upper bound is the running
		// maximum plus 100, so 130 gives 230.
		setRange(this.defaultYRange[0], yMaxValueLast + 100, "Y");

		XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer) xyplot.getRenderer();
		// The whole dataset is replaced on every draw, not appended to.
		xyplot.setDataset(createDataset(dataVecForScan, itemReaderer, task.getScanSessionId()));

	}

	/**
	 * 对y轴最大值进行处理
	 * 
	 * @param yMaxValue
	 * @return
	 */
	protected double getYMaxValue(double yMaxValue) {

		// Above 100 the value rises to the next multiple of 10: 120 gives 130, 123 gives 130. At
		// 100 or below it is truncated and 1 is added: 5.0 gives 6, 0 gives 1.
		if (yMaxValue > 100) {
			yMaxValue = (((int) (yMaxValue / 10)) + 1) * 10;
		}
		else {
			yMaxValue = (int) yMaxValue + 1;
		}
		return yMaxValue;
	}

	public void setLinesColor(Color colorArray[]) {

		XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer) xyplot.getRenderer();

		// Only renderer series 0 to 14 get a configured colour.
		for (int j = 0; j < 15; j++) {
			itemReaderer.setSeriesPaint(j, colorArray[j]);
		}
	}

	/*
	 * 初始化图形窗口 画曲线
	 */
	@Override
	protected void initChartPanel() {

		boolean plotLines = true;
		// This builds jfreechart, which ChartPanelExt wraps next.
		createChartByPlotLines(plotLines);

		chartPanel = new ChartPanelExt(jfreechart);
		chartPanel.setPreferredSize(new Dimension(500, 200));
		this.setLayout(new BorderLayout());
		this.add(chartPanel, BorderLayout.CENTER);
	}

	protected static XYDataset createDataset(LinkedHashMap<String, Vector<Object>> dataVec, XYLineAndShapeRenderer itemReaderer,
	        String scanSessionId) {

		HashMap<Integer, Boolean> setlinesPaints = doSetlinesPaintFlag(scanSessionId);

		// LinkedHashMap keeps insertion order, so the position j of each entry is also its
		// renderer series index.
		Iterator iter = dataVec.entrySet().iterator();
		XYSeriesCollection xyseriescollection = new XYSeriesCollection();
		int j = 0;
		while (iter.hasNext()) {

			Map.Entry entry = (Map.Entry) iter.next();
			Vector<Object> val = (Vector) entry.getValue();
			XYSeries xyseries = new XYSeries((String) entry.getKey());
			String jieName = TraceResUtil.getString("Scan_DataType");
			String jieNameKey = (String) entry.getKey();
			// Each key is the Scan_DataType resource text followed by an integer; that integer,
			// such as 4, becomes jie. A non-numeric suffix makes parseInt throw.
			int jie = Integer.parseInt(jieNameKey.substring(jieName.length()));

			doSetRankHidden(jie, setlinesPaints, scanSessionId, null, itemReaderer, j);
			// Index 0 is skipped, matching the max search in drawChart.
			for (int i = 1; i < val.size(); i++) {
				if (null != val.get(i)) {
					MonitorDataStruct m = (MonitorDataStruct) (val.get(i));
					int dealMode = m.getDealMode();

					// 如是丢包 暂时不画线
					if (dealMode == 10) {
						continue;
					}
					// X and Y are parsed here without a catch, so a non-numeric value aborts
					// building the whole dataset.
					xyseries.add(Double.parseDouble(m.getXValue()), Double.parseDouble(m.getYValue()));
				}
			}

			xyseriescollection.addSeries(xyseries);
			j++;
		}

		return xyseriescollection;

	}

	public static HashMap<Integer, Boolean> doSetlinesPaintFlag(String scanSessionId) {

		HashMap<Integer, Boolean> setlinesPaints;

		// Get-or-create: the first call for a session stores an empty map that later calls reuse.
		if (null == setlinesPaintFlag.get(scanSessionId)) {
			setlinesPaints = new HashMap<Integer, Boolean>();
			setlinesPaintFlag.put(scanSessionId, setlinesPaints);
		}
		else {
			setlinesPaints = (HashMap<Integer, Boolean>) setlinesPaintFlag.get(scanSessionId);
		}
		return setlinesPaints;
	}

	public static void doSetRankHidden(int jie, HashMap<Integer, Boolean> setlinesPaints, String scanSessionId, Color lineColor,
	        XYLineAndShapeRenderer itemReaderer, int j) {

		// Series numbers 3, 5, 7 and 9 always keep their current paint.
		if (jie == 3 || jie == 5 || jie == 7 || jie == 9) {
			return;
		}

		// 其他类型的曲线首次出现时设为透明
		if (null != setlinesPaints && null == setlinesPaints.get(jie)) {
			// Recording jie means later redraws in the same session do not hide this series again.
			setlinesPaints.put(jie, true);
			// Alpha 0 makes the line invisible while keeping the series in the dataset.
			lineColor = new Color(1.0f, 0.75f, 0.0f, 0.0f);
			itemReaderer.setSeriesPaint(j, lineColor);
		}
	}

	@Override
	public void resetVisiable(String dataIndex, boolean visiable) {

		XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		String[] dataIndexStr = dataIndex.split(";");
		// Example: for "...;[r=10,g=20,b=30]", colorSrt is "r=10,g=20,b=30]", and each colour is
		// read from two characters after its letter up to just before the next letter, giving 10,
		// 20 and 30.
		String colorSrt = dataIndexStr[1].substring(dataIndexStr[1].indexOf("[") + 1);
		int colorR = Integer.parseInt(colorSrt.substring(colorSrt.indexOf("r") + 2, colorSrt.indexOf("g") - 1));
		int colorG = Integer.parseInt(colorSrt.substring(colorSrt.indexOf("g") + 2, colorSrt.indexOf("b") - 1));
		int colorB = Integer.parseInt(colorSrt.substring(colorSrt.indexOf("b") + 2, colorSrt.indexOf("]")));

		XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer) xyplot.getRenderer();

		// "line-3" selects renderer series 2.
		int index = Integer.parseInt(dataIndexStr[0].substring(dataIndexStr[0].indexOf("-") + 1)) - 1;
		// 隐藏曲线 visiable false
		if (!visiable) {
			// 记住原颜色 再设为透明
			Paint paint = itemReaderer.getSeriesPaint(index);
			// Hiding an already hidden series stores the transparent paint; the show branch
			// detects this and falls back to the parsed colour.
			linesPaint.put(dataIndexStr[0], paint);

			Color lineColor = new Color(1.0f, 0.75f, 0.0f, 0.0f);
			itemReaderer.setSeriesPaint(index, lineColor);
		}
		else {
			Color lineColor1 = new Color(1.0f, 0.75f, 0.0f, 0.0f);
			Paint paintLine = linesPaint.get(dataIndexStr[0]);
			// 没有记住的颜色或记住的是透明色时 使用参数中给出的颜色
			if (null == paintLine || lineColor1.equals(paintLine)) {
				itemReaderer.setSeriesPaint(index, new Color(colorR, colorG, colorB));
			}
			else {
				itemReaderer.setSeriesPaint(index, linesPaint.get(dataIndexStr[0]));
			}
		}
	}

	@Override
	public void resetLineColor(String dataIndex, Color lineColor) {

		XYPlot xyplot = (XYPlot) jfreechart.getPlot();

		// 设置点色
		String[] dataIndexStr = dataIndex.split(";");
		// A second part of "false" leaves the colour unchanged.
		if (null == dataIndexStr[1] || "false".equals(dataIndexStr[1])) {
			return;
		}

		XYLineAndShapeRenderer itemReaderer = (XYLineAndShapeRenderer) xyplot.getRenderer();
		int index = Integer.parseInt(dataIndexStr[0].substring(dataIndexStr[0].indexOf("-") + 1)) - 1;
		if (null != itemReaderer) {
			// Both the item label paint and the series paint take the new colour.
			itemReaderer.setBaseItemLabelPaint(lineColor);
			itemReaderer.setSeriesPaint(index, lineColor);
		}
	}
}
