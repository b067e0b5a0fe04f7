/*
 * Sets up a monitor chart whose vertical axis depends on the test type. It builds a line panel and
 * a bar panel, gives each two range axes, and reads the vertical label, range and tick step from
 * the attribute map entry for the monitor type. The index-selection hooks do nothing here.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.iview.templates.charts.curve.expand.ChartGraphPanelEx;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.util.HashMap;
import java.util.Vector;

public class AASGraphics extends MonitorAASChart {
    

    public AASGraphics(int monitorType, boolean bBarTop, String aasStr){
		super(monitorType,bBarTop,aasStr);
    }


	protected void genChart() {
		lineChart = new ChartGraphPanelEx("{2}");
		barChart = new ChartGraphPanelEx("{2}", true);
	}


	protected void addAxis(ChartGraphPanelEx chartPanel) {
		chartPanel.addRangeAxis(0);
		chartPanel.addRangeAxis(1);
	}

	public void setShowIndex(int index) {
		
	}


	protected void setVerticalAttribute(ChartGraphPanelEx chartPanel) {
		String strYDesc="";   
        String strYRanges="";  
        String strYTickUnit="";   
        // The attribute map is keyed by the monitor type written as a decimal string. If there is
        // no entry, the panel's vertical label, range and tick stay as they were.
        HashMap<String, String> monitorAttribute = chartAttributeMap.get(""+monitorType);
        if(null == monitorAttribute) {
        	return ;
        }
        // The test type is compared with localized resource text, so a match depends on the
        // strings in the active resource bundle. The Frequency and Phase cases read different
        // attribute keys.
        if(TraceResUtil.getString("Frequency").equals(strTestType)) {
        	strYDesc =monitorAttribute.get("YLabel_Frequency");
        	strYRanges = monitorAttribute.get("YRange_Frequency");
        	strYTickUnit = monitorAttribute.get("YTickUnit_Frequency");
        } else if(TraceResUtil.getString("Phase").equals(strTestType)) {
        	strYDesc =monitorAttribute.get("YLabel_Phase");
        	strYRanges = monitorAttribute.get("YRange_Phase");
        	strYTickUnit = monitorAttribute.get("YTickUnit_Phase");
        }
        // The stored label is itself used as a resource key, so the axis shows its localized text.
        chartPanel.setVerticalLabel(this.getString(strYDesc));
 
        // The parsed range holds the lower bound at index 0 and the upper bound at index 1.
        double[] yRange = getYRange(strYRanges);
        chartPanel.setVerticalRange(yRange[0], yRange[1]);
   
        double yTickUnit = Double.parseDouble(strYTickUnit);
        chartPanel.setVerticalTickUnit(yTickUnit);
	}


	public void setFFTShowArray(Vector<Integer> showIndexArrya) {
		
	}

}
