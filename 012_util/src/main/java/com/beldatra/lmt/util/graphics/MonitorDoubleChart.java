/*
 * Sets up a monitor chart with four Y axes: a left and a right axis on a top plot and on a bottom
 * plot, addressed as (0,0), (1,0), (0,1) and (1,1). genChart creates the line and bar panels.
 * addAxis registers the four range axes on a panel. setVerticalAttribute fills in the titles, tick
 * units and ranges from the attribute map entry for the current monitor type. The show-index hooks
 * do nothing in this chart.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.iview.templates.charts.curve.expand.ChartGraphPanelEx;

import java.util.HashMap;
import java.util.Vector;

public class MonitorDoubleChart extends MonitorCommonChart {

	private static final long serialVersionUID = 1L;

	public MonitorDoubleChart(int monitorType, boolean bBarTop) {
		super(monitorType, bBarTop);
	}

	protected void genChart() {
		// Both panels get the same format text and layout array, which addAxis and
		// setVerticalAttribute then address as four axes.
		lineChart = new ChartGraphPanelEx("{2}", new int[]{1, 1});// 线图
		barChart = new ChartGraphPanelEx("{2}", new int[]{1, 1});// 柱图
	}
	

	protected void addAxis(ChartGraphPanelEx chartPanel) {
		chartPanel.addRangeAxis(0, 0);/* Y轴 */
		chartPanel.addRangeAxis(1, 0);/* 右Y轴 */
		chartPanel.addRangeAxis(0, 1);/*底部Y轴*/
		chartPanel.addRangeAxis(1, 1);/*底部右Y轴*/
	}

	protected void setVerticalAttribute(ChartGraphPanelEx chartPanel) {
		// Attributes are keyed by the monitor type as decimal text. With no entry for the type,
		// the panel's axes are left as they are.
		HashMap<String, String> monitorAttribute = chartAttributeMap.get(""
				+ monitorType);
		if (null == monitorAttribute) {
			return;
		}

		// Y轴标题
		String strYDescTopLeft = monitorAttribute.get("YLabel_TL");
		// 上左Y轴范围
		String strYRangeTopLeft = monitorAttribute.get("YRange_TL");
		// getYRange turns the range text into an array whose first two entries are used below as
		// the lower and upper bounds.
		double[] dbYRangeTopLeft = getYRange(strYRangeTopLeft);
		// 上左单位刻度
		String strYTickUnitTopLeft = monitorAttribute.get("YTickUnit_TL");
		// Each tick-unit key must hold numeric text, since Double.parseDouble throws on null or
		// malformed input. Such an exception leaves all four axes unset, because nothing is
		// applied until every value has been read.
		double yTickUnitTopLeft = Double.parseDouble(strYTickUnitTopLeft);

		// Y轴标题
		String strYDescTopRight = monitorAttribute.get("YLabel_TR");
		// 上右Y轴范围
		String strYRangeTopRight = monitorAttribute.get("YRange_TR");
		double[] dbYRangeTopRight = getYRange(strYRangeTopRight);
		// 上右单位刻度
		String strYTickUnitTopRight = monitorAttribute.get("YTickUnit_TR");
		double yTickUnitTopRight = Double.parseDouble(strYTickUnitTopRight);

		// Y轴标题
		String strYDescBottomLeft = monitorAttribute.get("YLabel_BL");
		// 下左Y轴范围
		String strYRangeBottomLeft = monitorAttribute.get("YRange_BL");
		double[] dbYRangeBottomLeft = getYRange(strYRangeBottomLeft);
		// 下左单位刻度
		String strYTickUnitBottomLeft = monitorAttribute.get("YTickUnit_BL");
		double yTickUnitBottomLeft = Double.parseDouble(strYTickUnitBottomLeft);

		// Y轴标题
		String strYDescBottomRight = monitorAttribute.get("YLabel_BR");
		// 下右Y轴范围
		String strYRangeBottomRight = monitorAttribute.get("YRange_BR");
		double[] dbYRangeBottomRight = getYRange(strYRangeBottomRight);
		// 下右单位刻度
		String strYTickUnitBottomRight = monitorAttribute.get("YTickUnit_BR");
		double yTickUnitBottomRight = Double.parseDouble(strYTickUnitBottomRight);
		
		/*
		 * 设置坐标轴显示范围 设置刻度线长度 设置纵标题
		 */
		
		chartPanel.setVerticalLabel(0, 0, getString(strYDescTopLeft));/* 左 Y轴 */
		chartPanel.setVerticalLabel(1, 0, getString(strYDescTopRight));/*右 Y轴*/
		chartPanel.setVerticalLabel(0, 1, getString(strYDescBottomLeft));/*左下 Y轴*/
		chartPanel.setVerticalLabel(1, 1, getString(strYDescBottomRight));/*右下 Y轴*/

		chartPanel.setVerticalTickUnit(0, 0, yTickUnitTopLeft);/* 左 Y轴 */
		chartPanel.setVerticalTickUnit(1, 0, yTickUnitTopRight);/*右 Y轴*/
		chartPanel.setVerticalTickUnit(0, 1, yTickUnitBottomLeft);/*左下 Y轴*/
		chartPanel.setVerticalTickUnit(1, 1, yTickUnitBottomRight);/*右下 Y轴*/

		chartPanel.setVerticalRange(0, 0, dbYRangeTopLeft[0], dbYRangeTopLeft[1]);
		chartPanel.setVerticalRange(1, 0, dbYRangeTopRight[0], dbYRangeTopRight[1]);/*右Y轴*/
		chartPanel.setVerticalRange(0, 1, dbYRangeBottomLeft[0], dbYRangeBottomLeft[1]);/*左下 Y轴*/
		chartPanel.setVerticalRange(1, 1, dbYRangeBottomRight[0], dbYRangeBottomRight[1]);/*右下 Y轴*/
	}
	
    /**
     * Does nothing for this chart.
     */
    public void setShowIndex(int index) {
    }

    /**
     * Does nothing for this chart; the given array is not read.
     */
    public void setFFTShowArray(Vector<Integer> showIndexArrya) {
	}
}
