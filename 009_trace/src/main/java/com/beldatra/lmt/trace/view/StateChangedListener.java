/*
 * Receives the index of a row whose check state changed.
 */
package com.beldatra.lmt.trace.view;

public interface StateChangedListener
{
	void stateChanged(int index);
}
