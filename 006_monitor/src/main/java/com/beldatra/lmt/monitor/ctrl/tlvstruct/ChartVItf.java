/*
 * Lets chart code read any item's x-span and struct length.
 */
package com.beldatra.lmt.monitor.ctrl.tlvstruct;

public interface ChartVItf
{
	public int getStructLength();
	public double getStartX();
	public double getEndX();
}
