package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.DebugTracer;

import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

class ChartPanelExt extends ChartPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a panel containing a chart.
	 * 
	 * @param chart
	 *            the chart.
	 */
	public ChartPanelExt(JFreeChart chart) {

		super(chart);

		try {
			// Loads the popup-menu text from the TraceRes bundle for the default locale.
			localizationResources = ResourceBundle.getBundle(
					"com.beldatra.lmt.util.resource.TraceRes", Locale
							.getDefault());
			
			// Only the fourth menu option is enabled.
			JPopupMenu popupMenu = createPopupMenu(false, false, false, true);
			this.setPopupMenu(popupMenu);
		} catch (Exception e) {
			DebugTracer.traceError("can't ChartPanelExt");
		}

	}

	/**
	 * This override prevents the plot being drawn as the user drags the mouse.
	 */
	public void mouseDragged(MouseEvent e) {
	}
}
