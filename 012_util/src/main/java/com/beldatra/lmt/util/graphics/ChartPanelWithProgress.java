/*
 * Plots monitor readings as one JFreeChart XY series on a black plot with a green grid. The domain
 * axis runs from zero to the cable length given in the header parameters. The constructor must
 * create the chart before wrapping it in ChartPanelExt and building the popup menu, because both
 * steps read jfreechart and chartPanel1. drawChart appends the records not marked OLD to the
 * existing series, so points build up across calls. Axis ranges come from the popup dialogs
 * through setDefaultRange, or from setRange and the monitor attributes. Numeric codes 1 to 8 pick
 * the line style.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.iview.templates.charts.curve.expand.ChartGraphPanelEx;
import com.beldatra.iview.templates.charts.curve.expand.VerticalNumberAxis;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.labels.SymbolicXYItemLabelGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.jfree.util.UnitType;

public class ChartPanelWithProgress extends MonitorCommonChart {
	private static final long serialVersionUID = 1L;
	/**
	 * Must hold a "cableLen" entry that parses as an int before construction, because the
	 * constructor builds the chart and reads it at that point.
	 */
	public Map<String, String> headParam;
	protected ChartPanel chartPanel1;
	protected JFreeChart jfreechart;

	protected XYDataset myset;

	protected boolean isAutoRange = true;
	protected double y1 = 0;
	protected double[] defaultXRange = new double[0];
	protected Double defaultXTickUnit;
	/**
	 * Filled by setVerticalAttribute from the monitor attribute "YRange".
	 */
	protected double[] defaultYRange = new double[0];
	protected Double defaultYTickUnit;

	/**
	 * Index 0 holds the X axis and index 1 the Y axis. Only setRange updates them; setDefaultRange
	 * does not.
	 */
	protected double[] lastMin = { 0, 0 };
	protected double[] lastMax = { 0, 0 };

	/**
	 * setRange divides by this exactly, so a span of 35 gives a tick of 3.5. Dividing a finite
	 * decimal by ten always terminates, so divide needs no rounding mode.
	 */
	private static final BigDecimal DIVISOR = new BigDecimal("10.0");

	/**
	 * headParam and monitorType are assigned before initChartPanel because chart creation reads
	 * headParam. The popup menu comes last because it needs chartPanel1 and jfreechart.
	 */
	public ChartPanelWithProgress(int monitorType, Map<String, String> localHeadParam) {
		cardLayout = new CardLayout();
		lineChart = new ChartGraphPanelEx("{2}");
		barChart = new ChartGraphPanelEx("{2}", true);
		headParam = localHeadParam;
		this.monitorType = monitorType;
		// The attribute map comes from the parser singleton, keyed by monitor type.
		chartAttributeMap = MonitorFileParser.getInstance()
				.getChartAttrMap();
		initChartPanel();
		initPopupMenu();
	}


	protected void initChartPanel() {
		// The chart must exist before ChartPanelExt wraps it.
		createChart();
		chartPanel1 = new ChartPanelExt(jfreechart);
		chartPanel1.setPreferredSize(new Dimension(500, 200));
		add(chartPanel1, BorderLayout.CENTER);
		super.initChartPanel();
	}

	/**
	 * Builds the grid toggle and the X and Y range items on the panel's own popup. Each range item
	 * opens a modal dialog filled with the axis's current bounds. Its OK callback passes the
	 * chosen bounds to setDefaultRange, and the tick unit the dialog supplies is not used.
	 */
	protected void initPopupMenu() {
		JMenuItem setYRangeMenu = new JMenuItem(TraceResUtil.getString("STR_ResetYRangeMenu"));
		final XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		setYRangeMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final NumberAxis axisY = (NumberAxis) xyplot.getRangeAxis();
				ChartRangeDlg rangeDlg = new ChartRangeDlg(axisY
						.getRange().getLowerBound(), axisY.getRange()
						.getUpperBound());
				rangeDlg.addOKListener(new OKListener() {
					public void setChartRange(double low, double high, double tickUnit) {
						setDefaultRange(low, high,AxisName.Y);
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

		// The X title is made by replacing every "Y" in the localized Y menu text with "X". Any
		// other capital Y in that text changes too.
		final String titleX = TraceResUtil.getString("STR_ResetYRangeMenu").replaceAll("Y", "X");
		JMenuItem setXRangeMenu = new JMenuItem(titleX);
		setXRangeMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				ValueAxis axisX =  xyplot.getDomainAxis();
				ChartRangeDlg chartRangeDlg = new ChartRangeDlg(axisX.getRange().getLowerBound(), axisX
						.getRange().getUpperBound());
                chartRangeDlg.setTitle(titleX);
				chartRangeDlg.addOKListener(new OKListener() {
					public void setChartRange(double low, double high, double tickUnit) {
						setDefaultRange(low, high,AxisName.X);
					}
				});
				chartRangeDlg.setModal(true);
				ScreenToolKit.centerLocateToScreen(chartRangeDlg);
				ScreenToolKit.refreshLockScreenTimeOut(chartRangeDlg,
						MonitorViewApplet.getSlefApplet(),
						"javaCallFreshLockTimeOut");
				chartRangeDlg.setVisible(true);
				
			}
		});

		JPopupMenu popMenu = chartPanel1.getPopupMenu();
		gridShowMenu = new JCheckBoxMenuItem(TraceResUtil.getString("STR_ShowGridMenu"), isGridShow);
		gridShowMenu.setMnemonic('G');
		gridShowMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onClickGridShow();
			}
		});
		// Each remove(0) drops whatever entry is currently first, so these four calls drop the
		// first four entries of the panel's menu before the three custom items go in.
		popMenu.remove(0);
		popMenu.remove(0);
		popMenu.remove(0);
		popMenu.remove(0);
		popMenu.add(gridShowMenu);
		popMenu.add(setXRangeMenu);
		popMenu.add(setYRangeMenu);
		ScreenToolKit.refreshLockScreenTimeOut(popMenu,
				MonitorViewApplet.getSlefApplet(), "javaCallFreshLockTimeOut");

	}

	/**
	 * Sets the axis bounds and a tick unit from the span; for example, 0 to 5 floors to 0 and so
	 * uses 0.5. Unlike setRange, it does not compare low with high and does not update lastMin or
	 * lastMax.
	 */
	protected void setDefaultRange(double low, double high,String axisName) {
		final XYPlot xyplot = (XYPlot) jfreechart.getPlot();

		double subtractResult = 0;
		if (axisName.equalsIgnoreCase(AxisName.Y)) {
			final NumberAxis numberAxis = (NumberAxis) xyplot.getRangeAxis();
			numberAxis.setRange(low, high);
			// The tick size is a tenth of the span rounded down, e.g. 0 to 35 gives 3; a span
			// under 10 keeps the unrounded tenth.
			subtractResult = Math.floor((high - low) / 10);
			if (subtractResult <= 0) {
				subtractResult = (high - low) / 10;
			}
			setTickUnitSize(subtractResult, axisName);
		} else {
			final ValueAxis axis =  xyplot.getDomainAxis();
			axis.setRange(low, high);
			subtractResult = Math.floor((high - low) / 10);
			if (subtractResult <= 0) {
				subtractResult = (high - low) / 10;
			}
			setTickUnitSize(subtractResult, axisName);
		}
	}

	/**
	 * Flips the shared flag and applies it to both sets of gridlines. setState keeps the check
	 * item equal to isGridShow.
	 */
	protected void onClickGridShow() {
		isGridShow = !isGridShow;

		final XYPlot xyp = (XYPlot) jfreechart.getPlot();
		xyp.setDomainGridlinesVisible(isGridShow);
		xyp.setRangeGridlinesVisible(isGridShow);
		gridShowMenu.setState(isGridShow);
	}

	/**
	 * Replaces the axis's standard tick-unit collection with this single size, formatted for the
	 * default locale. When the axis picks ticks automatically, this is the only size it can pick.
	 */
	public void setTickUnitSize(double tickUnit,String axisName) {
		NumberFormat numberFormat = NumberFormat.getInstance();
		TickUnits tickUnits = new TickUnits();
		tickUnits.add(new NumberTickUnit(tickUnit, numberFormat));
 
		XYPlot xyPlot = (XYPlot) jfreechart.getPlot();
		
		if (axisName.equalsIgnoreCase(AxisName.Y)) {
			NumberAxis numberAxis = (NumberAxis) xyPlot.getRangeAxis();
			numberAxis.setStandardTickUnits(tickUnits);
		} else {
			ValueAxis axis =  xyPlot.getDomainAxis();
			axis.setStandardTickUnits(tickUnits);
		}

	}


	protected void createChart() {
		// With false, item labels stay hidden on the series.
		final boolean plotLines = false;
		createChartByPlotLines(plotLines);
	}

	/**
	 * A null or empty task list leaves the chart unchanged. Otherwise the records not marked OLD
	 * are added to the plotted series, and the Y label is set again each time.
	 */
	protected void drawChart(MonitorTask task) {
		List<MonitorDataStruct> dataVecList = task.getDataVec();
		List<MonitorDataStruct> newDataVec = new ArrayList<MonitorDataStruct>();
		if (null == dataVecList || dataVecList.size() < 1 ) {
			return;
		} 
		for (MonitorDataStruct dataStruct : dataVecList) {
			if (!dataStruct.getDataStatus().equals("OLD")) {
				newDataVec.add(dataStruct);
			}
		}
		XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		xyplot.setDataset(createDataset(newDataVec, xyplot));
		setAxisLable(TraceResUtil.getString("RxLevValue"),AxisName.Y);
	}

	/**
	 * Reuses the first series of the plot's current dataset, or makes a new named series if there
	 * is none. It then appends each record's X and Y strings parsed as doubles. The cast relies on
	 * the plot holding an XYSeriesCollection, which createChartByPlotLines sets up.
	 */
	protected static XYDataset createDataset(List<MonitorDataStruct> dataVec,
			XYPlot xyPlot) {
		XYSeriesCollection seriesCollection = (XYSeriesCollection) xyPlot
				.getDataset();
		List<XYSeries> seriesList = seriesCollection.getSeries();
		XYSeries series ;
		if(null == seriesList || seriesList.size() == 0) {
			String seriesName = TraceResUtil.getString("STR_coordinate");
			series = new XYSeries(seriesName);
		}else {
			series = seriesList.get(0);
		}
		
 
		for (int i = 0; i < dataVec.size(); i++) {
			MonitorDataStruct dataStruct = dataVec.get(i);
			int dealMode = dataStruct.getDealMode();
			// deal mode 10 marks a point that is not plotted
			if(dealMode == 10) {
				continue;
			}
			// A series made with the name-only constructor sorts by X and accepts duplicate X
			// values, so new points slot into X order.
			series.add(Double.parseDouble(dataStruct.getXValue()),
					Double.parseDouble(dataStruct.getYValue()));
		}
	

		// The old collection is emptied and a new one wraps the same series object, so earlier
		// points stay in the returned dataset.
		seriesCollection.removeAllSeries();
		seriesCollection = new XYSeriesCollection();
		seriesCollection.addSeries(series);

		return seriesCollection;
	}

	/**
	 * Starts the chart with one empty series, so series index 0 exists for the renderer settings.
	 */
	protected static XYDataset createDataset() {
		String seriesName = TraceResUtil.getString("STR_coordinate");
		XYSeries series = new XYSeries(seriesName);
		 
		XYSeriesCollection seriesCollection = new XYSeriesCollection();
		seriesCollection.addSeries(series);

		return seriesCollection;
	}

	protected void createChartByPlotLines(boolean plotLines) {

		myset = createDataset();
		// The X label comes from the "Distance1" resource. The legend, tooltips and URLs are
		// turned off at creation.
		jfreechart = ChartFactory.createXYLineChart("",
				TraceResUtil.getString("Distance1"),
				"0.01",
				myset,
				PlotOrientation.VERTICAL,
				false,
				false,
				false);

		jfreechart.setBackgroundPaint(Color.white);
		XYPlot xyp = (XYPlot) jfreechart.getPlot();
		xyp.setForegroundAlpha(0.8f);
		xyp.setBackgroundPaint(Color.black);

		xyp.setDomainGridlinesVisible(true);
		xyp.setDomainGridlinePaint(Color.GREEN);
		xyp.setDomainGridlineStroke(new BasicStroke(0.5f));
		xyp.setRangeGridlinesVisible(true);
		xyp.setRangeGridlinePaint(Color.GREEN);
		xyp.setRangeGridlineStroke(new BasicStroke(0.5f));

		xyp.setAxisOffset(new RectangleInsets(UnitType.ABSOLUTE, 5D, 5D, 5D,
				5D));

		VerticalNumberAxis yAxis = new VerticalNumberAxis();
		// One axis object fills both range-axis slots, so a change to it shows on both.
		xyp.setRangeAxis(0, yAxis);
		xyp.setRangeAxis(1, yAxis);
		// The domain spans 0 to cableLen with twenty ticks. For example, a cableLen of 1000 gives
		// a tick unit of 50.
		int cableLen = Integer.parseInt(headParam.get("cableLen"));
		final ValueAxis domainAxis = xyp.getDomainAxis();
		domainAxis.setRange(0,cableLen);
		setTickUnitSize(cableLen/20.0,AxisName.X);

		// The line-chart factory installs an XYLineAndShapeRenderer, so this cast holds for the
		// chart built here.
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyp
				.getRenderer();
		renderer.setShapesFilled(true);
		renderer.setBaseLinesVisible(true);
		renderer.setDrawOutlines(true);

		renderer.setBaseItemLabelsVisible(plotLines);
		renderer.setSeriesItemLabelsVisible(0, plotLines);
		renderer.setToolTipGenerator(new StandardXYToolTipGenerator());
		renderer.setBaseItemLabelGenerator(new SymbolicXYItemLabelGenerator());
		renderer.setBaseItemLabelPaint(new Color(255, 0, 0));
		renderer.setSeriesItemLabelGenerator(0, new StandardXYItemLabelGenerator());
		renderer.setSeriesPaint(0, new Color(255, 0, 0));
		// Each point is drawn as a filled circle 7 pixels wide, centred on the point.
		renderer.setSeriesShape(0, new Ellipse2D.Double(-3.5, -3.5, 7, 7));
	}

	protected void addAxis(ChartGraphPanelEx chartPanel) {

	}

	protected void genChart() {

	}

	/**
	 * The Y label always comes from the "RxLevValue" resource, and the range and tick from
	 * "YRange" and "YTickUnit". setRange runs after setTickUnitSize and replaces the tick with a
	 * tenth of the range, so the configured tick remains only in defaultYTickUnit.
	 */
	protected void setVerticalAttribute(ChartGraphPanelEx chartPanel) {
		HashMap<String, String> monitorAttribute = chartAttributeMap.get(""
				+ monitorType);
		if (null == monitorAttribute) {
			return;
		}

		String strYDesc = "";
		String strYRange = "";
		String strYTickUnit = "";

		strYDesc = TraceResUtil.getString("RxLevValue");
		strYRange = monitorAttribute.get("YRange");
		strYTickUnit = monitorAttribute.get("YTickUnit");

		this.defaultYRange = getYRange(strYRange);
		this.defaultYTickUnit = Double.parseDouble(strYTickUnit);

		setAxisLable(strYDesc, AxisName.Y);
		this.setTickUnitSize(defaultYTickUnit, AxisName.Y);
		this.setRange(defaultYRange[0], defaultYRange[1], AxisName.Y);

		// The "XLabel" attribute value is used as a resource key.
		String strXDesc = TraceResUtil.getString(monitorAttribute.get("XLabel"));
		setAxisLable(strXDesc, AxisName.X);

	}

	/**
	 * If upper is not above lower, it writes a trace entry and changes nothing. Otherwise it sets
	 * the bounds, records them in lastMin and lastMax, and sets a tick of exactly a tenth of the
	 * span. So 0 to 35 gives a tick of 3.5 here, where setDefaultRange gives 3.
	 */
	public void setRange(double lower, double upper,String axisName) {

		if (upper <= lower) {
			DebugTracer
					.trace(1, "ChartPanelWithProgress",
							"setRange()",
							"IllegalArgumentException: Range's upper must be greater than lower ");

			return;
		}

		XYPlot xyplot = (XYPlot) jfreechart.getPlot();

		// Double.toString hands BigDecimal the shortest decimal text of the span, not its full
		// binary expansion.
		BigDecimal span = new BigDecimal(Double.toString(upper - lower));
		BigDecimal tickUnit = span.divide(DIVISOR);
		if (axisName.equalsIgnoreCase(AxisName.Y)) {
			NumberAxis numberAxis = (NumberAxis) xyplot.getRangeAxis();
			numberAxis.setRange(lower, upper);
			lastMin[1] = lower;
			lastMax[1] = upper;
		} else {
			ValueAxis axis =  xyplot.getDomainAxis();
			axis.setRange(lower, upper);
			lastMin[0] = lower;
			lastMax[0] = upper;
		}

		this.setTickUnitSize(tickUnit.doubleValue(),axisName);

	}

	public void setShowIndex(int index) {
		
	}

	/**
	 * The domain axis also has its label font reset to JFreeChart's default axis label font each
	 * time.
	 */
	private void setAxisLable(String lableName,String axisName) {
		XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		if (axisName.equalsIgnoreCase(AxisName.Y)) {
			NumberAxis numberAxis = (NumberAxis) xyplot.getRangeAxis();
			numberAxis.setLabel(lableName);
		} else {
			ValueAxis axis =  xyplot.getDomainAxis();
			axis.setLabelFont(Axis.DEFAULT_AXIS_LABEL_FONT);
			axis.setLabel(lableName);
		}
	}


	/**
	 * Swaps in the application's TraceRes bundle before building the popup, so the menu texts are
	 * localized from it. The popup is made with only the zoom flag set. If any step fails, the
	 * error is traced and the panel keeps its default popup.
	 */
	class ChartPanelExt extends ChartPanel {
		private static final long serialVersionUID = 1L;

		public ChartPanelExt(JFreeChart jfreechart) {
			super(jfreechart);

			try {
				localizationResources = ResourceBundle.getBundle(
						"com.beldatra.lmt.util.resource.TraceRes",
						Locale.getDefault());
				setPopupMenu(createPopupMenu(false, false, false, true));
			} catch (Exception e) {
				DebugTracer.traceError("can't ChartPanelExt");
			}
		}

		/**
		 * Left empty, so mouse drags on this panel do nothing.
		 */
		public void mouseDragged(MouseEvent e) {

		}
	}

	/**
	 * Names are compared without regard to case, and every name except Y is treated as the X axis.
	 */
	class AxisName {
		public static final String X = "X";
		public static final String Y = "Y";
		public static final String BOTH = "BOTH";
	}

    /**
     * Codes 1 to 4 are handled here with a stroke 1 pixel wide, and other codes go to
     * resetLineTypeByItemReaderer. A dash array such as {10, 6} draws 10 pixels and skips 6.
     * Shapes are 6 pixels wide and centred on the point.
     */
    public void resetLineType(String dataIndex,int lineType) {
 
		XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyplot
		.getRenderer();
    	      
		Rectangle2D.Double rectangle = new Rectangle2D.Double(-3, -3, 6, 6);
		Ellipse2D.Double ellipse = new Ellipse2D.Double(-3, -3, 6, 6);

	    // The vertices (-3,-3), (3,0) and (-3,3) form a triangle pointing right.
	    int xPoints[] = {-3, 3, -3};
	    int yPoints[] = {-3, 0, 3};
	    int lineWidth = 1;
        Polygon polygon = new Polygon(xPoints, yPoints, 3);
		
		
		if(1 == lineType) {
			 renderer.setSeriesStroke(0, new BasicStroke(lineWidth));
			 renderer.setBaseShapesVisible(false);
		}else if(2 == lineType) {
			renderer.setSeriesStroke(0, new BasicStroke(lineWidth));
			renderer.setBaseShapesVisible(true);
			renderer.setSeriesShape(0,ellipse);
		}else if(3 == lineType){
			
			renderer.setSeriesStroke(0, new BasicStroke(lineWidth,BasicStroke.CAP_ROUND,
                 BasicStroke.JOIN_ROUND, 1.0f, new float[] { 10, 6 }, 0.0f));
    	    renderer.setBaseShapesVisible(true);
    	    renderer.setSeriesShape(0, rectangle);
		}else if(4 == lineType) {
 			renderer.setSeriesStroke(0, new BasicStroke(lineWidth,BasicStroke.CAP_ROUND,
	                 BasicStroke.JOIN_ROUND, 1.0f, new float[] { 6, 6 }, 0.0f));
      	    renderer.setBaseShapesVisible(false);
      	    renderer.setSeriesShape(0, ellipse);  
		}else {
			resetLineTypeByItemReaderer( renderer, lineType, rectangle, ellipse, polygon) ;
		}
	

    }


	/**
	 * Code 5 is dashed with triangle markers, and 6, 7 and 8 use the dash patterns {2,3},
	 * {8,5,2,5} and {6,3,1.5,3,1.5,3} without markers. Any code outside 5 to 8 leaves the renderer
	 * unchanged.
	 */
	public void resetLineTypeByItemReaderer(XYLineAndShapeRenderer renderer,int lineType,Rectangle2D.Double rectangle,Ellipse2D.Double ellipse
			,Polygon polygon) { 
		 if(5 == lineType) {
				 renderer.setSeriesStroke(0, new BasicStroke(1,BasicStroke.CAP_ROUND,
		                 BasicStroke.JOIN_ROUND, 5.0f, new float[] { 10, 6 }, 0.0f));
		    	 renderer.setBaseShapesVisible(true);
		    	 renderer.setSeriesShape(0, polygon );
		 	}else if(6 == lineType) {
		    	 renderer.setSeriesStroke(0, new BasicStroke(1,BasicStroke.CAP_ROUND,
		                 BasicStroke.JOIN_ROUND, 1.0f, new float[] { 2, 3 },0));
		   		 renderer.setBaseShapesVisible(false);
		 	}else if(7 == lineType) {
		    	 renderer.setSeriesStroke(0, new BasicStroke(1,BasicStroke.CAP_ROUND,
		                 BasicStroke.JOIN_ROUND, 1.0f, new float[] { 8, 5,2,5 },0));
		   		 renderer.setBaseShapesVisible(false);
		 	}else if(8== lineType) {
		    	 renderer.setSeriesStroke(0, new BasicStroke(1,BasicStroke.CAP_ROUND,
		                 BasicStroke.JOIN_ROUND, 1.0f, new float[] { 6, 3,1.5f,3,1.5f,3 },0));
		   		 renderer.setBaseShapesVisible(false);
		 	}
	}

	/**
	 * Colours series 0 and the item labels with the given colour.
	 */
	public void resetLineColor(String dataIndex,Color lineColor) {
 		
		XYPlot xyplot = (XYPlot) jfreechart.getPlot();
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) xyplot.getRenderer();
		renderer.setBaseItemLabelPaint(lineColor);
	    renderer.setSeriesPaint(0, lineColor);
 	    
	}

	public void setFFTShowArray(Vector<Integer> showIndexArrya) {
		
	}
}
