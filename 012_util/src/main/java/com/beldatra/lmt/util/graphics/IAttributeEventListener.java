/*
 * Package-private callback interface: implementers restyle or show/hide a line by its name string,
 * add, start, stop or delete tasks, show properties, and receive a show index and FFT show array.
 */
package com.beldatra.lmt.util.graphics;

import java.awt.Color;
import java.util.Vector;

/**
 * @description: This interface is used to listening process
 * 
 */

interface IAttributeEventListener
{
    
    public void resetLineWidth(String lineName, int lineWidth);
    
    public void resetLineType(String lineName, int lineType);
    
    public void resetLineColor(String lineName, Color lineColor);
    
    public void resetVisiable(String lineName, boolean visible);
    
    public abstract void addTask();
    
    
    /**
     * Unlike addTask, the stop, start and delete calls each name their task by a handle id string.
     */
    public abstract void stopTask(String handleId);
    
    public abstract void startTask(String handleId);
    
    public abstract void deleteTask(String handleId);
    
    
    public abstract void showProperty();

    public void setShowIndex(int showIndex);

	public abstract void setFFTShowArray(Vector<Integer> fftShowArray);
	
}
