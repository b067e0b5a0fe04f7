package com.beldatra.lmt.util.graphics;

/**
 * @description: This interface is for receiving event from graphics;
 */

public interface IDataEventListener
{
	/**
	 * Receives the scan points chosen on the graphic.
	 */
	public void setScanPoint(int[] pointArray);
}
