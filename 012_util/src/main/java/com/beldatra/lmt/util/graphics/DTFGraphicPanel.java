/*
 * Line-chart panel for DTF results with auto-ranging off. The constructor loads the chart
 * attribute map, then sets the Y axis from the configured label, range and tick. It sets the X
 * axis from either the cable length or the configured range. Each drawChart stores the task's
 * data, finds the largest numeric y value, rounds it up to set the Y-axis top, and plots only
 * entries whose status is not "OLD". If no attribute entry exists for the monitor type, the axes
 * keep whatever the parent set.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.data.Constants;
import com.beldatra.lmt.util.parse.MonitorFileParser;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jfree.chart.plot.XYPlot;

/**
 * 频域图形方案中的面板实现
 */
public class DTFGraphicPanel extends FDRGraphicPanel {

	// 保存当前DTF曲线图的原生数据集合
	List<MonitorDataStruct> dataVec = new ArrayList<MonitorDataStruct>();

	public DTFGraphicPanel(int monitorType, boolean barTop, String cableLen) {
		super(monitorType, barTop);
		boolean isAutoRangeMenu = false;
		// monitorType and chartAttributeMap must be assigned before the two attribute setters
		// below, which both look up the map by monitorType.
		this.isAutoRange = false;

		this.monitorType = monitorType;
		chartAttributeMap = MonitorFileParser.getInstance().getChartAttrMap();
		initIsAutoRangeMenuByDTF(isAutoRangeMenu);

		setVerticalAttribute();
		setHorizontalAttribute(cableLen);
	}

	private void setHorizontalAttribute(String cableLen) {
		HashMap<String, String> monitorAttribute = chartAttributeMap.get(monitorType + "");
		if (null == monitorAttribute) {
			// 配置文件出现问题时的空显示
			return;
		}
		String strXRange = null;
		// A cable length of "0" is raised to "1" so the X range is not 0 to 0; for example "25"
		// yields the range string "0,25", parsed with getYRange.
		if (cableLen != null) {
			if ("0".equals(cableLen)) {
				cableLen = "1";
			}
			strXRange = "0," + cableLen;
		} else {
			strXRange = monitorAttribute.get("XRange");
		}
		String strXTickUnit = monitorAttribute.get("XTickUnit");
		defaultXRange = getYRange(strXRange);
		defaultXTickUnit = Double.parseDouble(strXTickUnit);

		// 设置X轴标签
		String strXDesc;
        // With "IMP" metrology the localized feet label is used instead of the configured XLabel
        // key.
        if (("IMP").equals(Constants.getMetrology())) {
            strXDesc = TraceResUtil.getString("DistanceFT");
        } else {
            strXDesc = TraceResUtil.getString(monitorAttribute.get("XLabel"));
        }
		setAxisLable(strXDesc, "X");
		setTickUnitSize(defaultXTickUnit, "X");
		setRange(defaultXRange[0], defaultXRange[1], "X");
	}

	private void setVerticalAttribute() {

		HashMap<String, String> monitorAttribute = chartAttributeMap.get(monitorType + "");
		if (null == monitorAttribute) {
			return;
		}

		String strYDesc = monitorAttribute.get("YLabel");
		String strYRange = monitorAttribute.get("YRange");
		String strYTickUnit = monitorAttribute.get("YTickUnit");

		defaultYRange = getYRange(strYRange);
		defaultYTickUnit = Double.parseDouble(strYTickUnit);

		setAxisLable(strYDesc, "Y");
		setTickUnitSize(defaultYTickUnit, "Y");
		setRange(defaultYRange[0], defaultYRange[1], "Y");
	}

	/**
	 * 重设某dataIndex对应的线型
	 * 
	 * @param dataIndex
	 * @param lineType
	 */
	@Override
	public void resetLineType(String dataIndex, int lineType) {
		super.resetLineType(dataIndex, lineType);
	}

	/**
	 * 重设某dataIndex对应的线型颜色
	 * 
	 * @param dataIndex
	 * @param lineColor
	 */
	@Override
	public void resetLineColor(String dataIndex, Color lineColor) {
		super.resetLineColor(dataIndex, lineColor);
	}

	@Override
	protected void drawChart(MonitorTask task) {
		// The field is replaced even when the new data is null or empty; in that case the method
		// returns with the chart left unchanged.
		dataVec = task.getDataVec();
		List<MonitorDataStruct> newDataVec = new ArrayList<MonitorDataStruct>();
		if (dataVec == null || dataVec.size() < 1) {
			return;
		}

		// Starts at 0, so the computed top is never below 1; y values that fail to parse are
		// traced and ignored for the maximum.
		double yMaxValue = 0.0;
		String yValue;
		for (MonitorDataStruct mds : dataVec) {
			yValue = mds.getYValue();
			try {
				double douYValue = Double.parseDouble(yValue);
				if (yMaxValue < douYValue) {
					yMaxValue = douYValue;
				}
			} catch (Exception e) {
				DebugTracer.trace(e);
			}

			// "OLD" entries still count toward the maximum, but only other entries get the
			// auto-reset check and are plotted.
			if (!mds.getDataStatus().equals("OLD")) {
				checkAutoReset(mds, "BOTH");
				newDataVec.add(mds);
			}
		}
		
		HashMap<String, String> monitorAttribute = chartAttributeMap.get(monitorType + "");
		if (null == monitorAttribute) {
			// 配置文件出现问题时的空显示
			return;
		}
		String strXDesc = TraceResUtil.getString(monitorAttribute.get("YLabel"));
		yMaxValue = getYMaxValue(yMaxValue);
		setAxisLable(strXDesc, "Y");
		// The Y tick unit is fixed at 0.3 here rather than the configured default, and the lower
		// bound stays the configured default.
		setTickUnitSize(0.3, "Y");
		setRange(defaultYRange[0], yMaxValue, "Y");

		XYPlot xyplot = (XYPlot) jfreechart.getPlot();

		/* 创建数据 */
		xyplot.setDataset(createDataset(newDataVec));
	}

	@Override
	protected void initChartPanel() {
		boolean plotLines = true;
		createChartByPlotLines(plotLines);

		chartPanel = new ChartPanelExt(jfreechart);
		chartPanel.setPreferredSize(new Dimension(500, 200));

		this.setLayout(new BorderLayout());
		this.add(chartPanel, BorderLayout.CENTER);
	}

	/**
	 * Y轴的最大值根据真实数据做修改
	 * 
	 * @param yMaxValue
	 *            实测数据
	 * @return double
	 */
	protected double getYMaxValue(double yMaxValue) {
		// Above 100 the value is rounded up to the next multiple of 10, always moving up: 123
		// gives 130 and 130 gives 140. Otherwise it becomes its integer part plus 1: 37.4 gives 38
		// and 100 gives 101.
		if (yMaxValue > 100) {
			yMaxValue = (((int) (yMaxValue / 10)) + 1) * 10;
		} else {
			yMaxValue = ((int) yMaxValue) + 1;
		}
		return yMaxValue;
	}
}
