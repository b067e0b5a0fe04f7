/*
 * Callback interface with one method, refresh, for redrawing a monitoring graphic.
 */
package com.beldatra.lmt.util.graphics;

public interface DisturbRefreshObserver
{
	
	/**
     * 跳扰监测图形刷新
     */
    public void refresh();
}
