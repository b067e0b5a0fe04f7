/*
 * Single-series monitor chart that creates a line chart and a bar chart and gives a chart two
 * range axes, then sets the vertical axes from the per-monitor-type attributes in
 * chartAttributeMap. A monitor type uses either one shared Y label, range and tick unit, or
 * separate left (axis 0) and right (axis 1) settings. The index and FFT selection hooks are left
 * empty for this chart.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.iview.templates.charts.curve.expand.ChartGraphPanelEx;
import com.beldatra.lmt.util.data.Constants;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.HashMap;
import java.util.Vector;

public class MonitorSingleChart extends MonitorCommonChart
{
   
    private static final long serialVersionUID = 1L;

    
    public MonitorSingleChart(int monitorType, boolean bBarTop)
    {
        super(monitorType, bBarTop);
    }
    protected void genChart()
    {
        lineChart = new ChartGraphPanelEx("{2}"); // 线性图
        barChart = new ChartGraphPanelEx("{2}", true);
    }
    
    protected void addAxis(ChartGraphPanelEx chartPanel)
    {
        // Axes 0 and 1 are the left and right axes that setVerticalAttribute configures by index
        // in its split branch.
        chartPanel.addRangeAxis(0);// 增加0轴
        chartPanel.addRangeAxis(1);// 增加1轴
    }
    
    protected void setVerticalAttribute(ChartGraphPanelEx chartPanel)
    {
        // 没有该监测类型的图形属性时直接返回
        HashMap<String, String> monitorAttribute = chartAttributeMap.get(monitorType + "");
        // The lookup key is the type as a string, so type 770 reads key "770".
        if (null == monitorAttribute)
            return;
        
        String strYDesc;
        // This label override only reaches the chart through the shared-axis branch, because the
        // split branch overwrites strYDesc.
        if("IMP".equals(Constants.getMetrology()) && monitorType == 770)
        {
            strYDesc = TraceResUtil.getString( "strTempretureFT");
        }
        else
        {
            strYDesc = monitorAttribute.get("YLabel");
        }
        
        // 如果config中的属性有y值,直接使用对应的y轴属性
        String strYRange = monitorAttribute.get("YRange");
        String strYTickUnit = monitorAttribute.get("YTickUnit");
        // All three shared values must be non-null. If any one is missing, the code falls through
        // to the left/right keys even when YLabel exists.
        if ((strYDesc != null) && (strYRange != null) && (strYTickUnit != null))
        {
            chartPanel.setVerticalLabel(getString(strYDesc));//设置y轴的值
            double[] dbYRange = getYRange(strYRange);//设置y轴的范围
            
            chartPanel.setVerticalRange(dbYRange[0], dbYRange[1]);
            double yTickUnit = Double.parseDouble(strYTickUnit);
            chartPanel.setVerticalTickUnit(yTickUnit);// 设置y轴上点的间隔
            
        }
        // config中没有y值的属性,则需要分别设置左右y轴
        else
        {
            // 读取左y值属性
            strYDesc = monitorAttribute.get("YLabel_L");
            strYRange = monitorAttribute.get("YRange_L");
            double[] dbYRange = getYRange(strYRange);
            strYTickUnit = monitorAttribute.get("YTickUnit_L");
            // The split branch does no null checks: a missing _L or _R tick unit makes parseDouble
            // throw NullPointerException.
            double yTickUnit = Double.parseDouble(strYTickUnit);
            // 设置左y属性
            chartPanel.setVerticalLabel(0, getString(strYDesc));//设置左侧y轴的值
            chartPanel.setVerticalTickUnit(0, yTickUnit);//设置左侧y轴上点的间隔
            chartPanel.setVerticalRange(0, dbYRange[0], dbYRange[1]);//设置左侧y轴的范围
            // 读取右y值属性
            strYDesc = monitorAttribute.get("YLabel_R");
            strYRange = monitorAttribute.get("YRange_R");
            dbYRange = getYRange(strYRange);
            strYTickUnit = monitorAttribute.get("YTickUnit_R");
            yTickUnit = Double.parseDouble(strYTickUnit);
            // 设置右y属性
            chartPanel.setVerticalLabel(1, getString(strYDesc));
            chartPanel.setVerticalTickUnit(1, yTickUnit);
            chartPanel.setVerticalRange(1, dbYRange[0], dbYRange[1]);
        }
    }

    public void setShowIndex(int index)
    {
        //在单个线程数据描述图形里面不用实现这个方法
    }
    
    public void setFFTShowArray(Vector<Integer> showIndexArrya)
    {
        //在单个线程数据描述图形里面不用实现这个方法
    }
}
