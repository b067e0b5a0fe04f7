package com.beldatra.lmt.batch.util;

/**
 * Receives the index of the table row the user clicked in a result dialog.
 */
public interface IResultDialogMouseListener
{
	/**
	 * User clicks on one line
	 * @param rowIdx The row index the user clicks
	 */
	public void mouseClickedOnTableLine(int rowIdx);
}
