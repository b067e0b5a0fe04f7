/*
 * Abstract Swing panel that chart subclasses extend; every chart, task and line-style hook is an
 * empty default, so a subclass overrides only what it supports, while the base keeps one
 * data-change listener and a shared text lookup.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.Color;

import javax.swing.JPanel;

public abstract class MonitorBasicChart extends JPanel
        implements IAttributeEventListener, RefreshViewObserver
{
	private static final long serialVersionUID = -29408245659644257L;
	
    /**
     * Holds only the most recent listener given to addListener, since each call replaces the
     * previous one; stays null until then.
     */
    protected IDataEventListener changeListener = null;
    
    public void addListener(IDataEventListener localChangeListener)
    {
        changeListener = localChangeListener;
    }

    /**
     * Empty default; a subclass overrides it to free what it holds.
     */
    public void releaseRes()
    {
        
    }
    
    public void showProperty()
    {
        
    }
    
    public void resetLineWidth(String taskName, int lineWidth)
    {
        
    }
    
    public void resetLineType(String taskName, int lineType)
    {
        
    }
    
    public void resetLineColor(String taskName, Color lineColor)
    {
        
    }
    
    public void resetVisiable(String taskName, boolean visiable)
    {
        
    }

    public void addTask()
    {
        
    }

    public void deleteTask(String dataIndex)
    {
        
    }

    public void startTask(String dataIndex)
    {
        
    }

    public void stopTask(String dataIndex)
    {
        
    }

    /**
     * Overload that takes the task object instead of its data index; also does nothing unless
     * overridden.
     */
    public void deleteTask(MonitorTask task)
    {
        
    }
    
    /**
     * Gives subclasses one shared lookup for display text.
     */
    protected String getString(String key)
    {
        return TraceResUtil.getString(key);
    }
}
