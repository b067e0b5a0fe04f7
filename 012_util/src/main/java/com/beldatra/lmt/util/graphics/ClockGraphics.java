/*
 * Clock-channel chart for frequency or phase curves, using separate line and bar chart panels that
 * each get range axes 0 and 1. The vertical label, range and tick unit come from the attribute map
 * entry for monitorType. The key set is chosen by comparing the test type with the localized
 * "Frequency" and "Phase" strings. The show-index hooks are empty overrides.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.iview.templates.charts.curve.expand.ChartGraphPanelEx;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * 时钟通道相关曲线数据的定义和界面设置, 主要包括时钟通道的频率曲线和相位曲线
 */
public class ClockGraphics extends MonitorCommonChart {

	public ClockGraphics(int monitorType, boolean bBarTop, String testType) {
		super(monitorType, bBarTop, testType);
	}

	@Override
	protected void addAxis(ChartGraphPanelEx chartPanel) {
		chartPanel.addRangeAxis(0);
		chartPanel.addRangeAxis(1);
	}

	@Override
	protected void genChart() {
		lineChart = new ChartGraphPanelEx("{2}");
		barChart = new ChartGraphPanelEx("{2}", true);
	}

	@Override
	protected void setVerticalAttribute(ChartGraphPanelEx chartPanel) {
		String strYDesc = null;
		String strYRange = null;
		String strYTickUnit = null;
		// The map is keyed by the monitor type as a decimal string.
		HashMap<String, String> monitorAttribute = chartAttributeMap.get(monitorType + "");
		if (null == monitorAttribute) {
			// 配置文件出现问题时的空显示
			return;
		}

		// If the test type matches neither localized string, all three values remain null and go
		// on to getString, getYRange and Double.parseDouble; parseDouble throws
		// NullPointerException on null.
		if (TraceResUtil.getString("Frequency").equals(strTestType)) {
			strYDesc = monitorAttribute.get("YLabel_Frequency");
			strYRange = monitorAttribute.get("YRange_Frequency");
			strYTickUnit = monitorAttribute.get("YTickUnit_Frequency");
		} else if (TraceResUtil.getString("Phase").equals(strTestType)) {
			strYDesc = monitorAttribute.get("YLabel_Phase");
			strYRange = monitorAttribute.get("YRange_Phase");
			strYTickUnit = monitorAttribute.get("YTickUnit_Phase");
		}

		chartPanel.setVerticalLabel(getString(strYDesc));
		double[] dbYRange = getYRange(strYRange);
		chartPanel.setVerticalRange(dbYRange[0], dbYRange[1]);
		double yTickUnit = Double.parseDouble(strYTickUnit);
		chartPanel.setVerticalTickUnit(yTickUnit);
	}

	/**
	 * Intentionally empty overrides: clock charts do not react to show-index or FFT selection
	 * changes.
	 */
	@Override
	public void setShowIndex(int index) {}

	@Override
	public void setFFTShowArray(Vector<Integer> showIndexArrya) {}
}
