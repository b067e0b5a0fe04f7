/*
 * Handles clicks in a monitor attribute table by finding column positions through tblHeadOrderMap
 * header keys and reading the task name from the clicked row's TaskIndex column. A click in the
 * ShowLine column sends that row's visibility to changeListener. A click in the LineColor column
 * sends that row's color instead, and any other column is ignored.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;

import javax.swing.ImageIcon;

public class AASMonitorAttributeView extends MonitorAttributeView{
    private static final long serialVersionUID = 1L;

    public AASMonitorAttributeView(MonitorItemAdapter monitorType,
                                    ImageIcon[] lineTypeArray,
                                    ImageIcon[] lineWidthArray){
        super(monitorType,lineTypeArray,lineWidthArray);
    }

    @Override
    protected void onClickAttrColumn(int iSelectRow, int iSelectColumn)
    {
        Integer iIndexLine = tblHeadOrderMap.get("TaskIndex");
        Integer iShowLine = tblHeadOrderMap.get("ShowLine");
        Integer iColorLine = tblHeadOrderMap.get("LineColor");
        // Stops when either the ShowLine or the LineColor position is absent from the header map.
        if (checkHeadMapValid(iShowLine, iColorLine))
        {
            return;
        }
        
        if (null == changeListener)
        {
            return;
        }
        String task = (String)tableModel.getValueAt(iSelectRow, iIndexLine);
        // The Integer column position is unboxed, so this compares numbers, not references.
        if (iSelectColumn == iShowLine)
        {
            Boolean visable = (Boolean)tableModel.getValueAt(iSelectRow, iSelectColumn);
            boolean visiable = visable;
            changeListener.resetVisiable(task, visiable);
        }
        else if (iSelectColumn == iColorLine)
        {
            ColorIcon icon = (ColorIcon)tableModel.getValueAt(iSelectRow, iSelectColumn);
            changeListener.resetLineColor(task, icon.getColor());
        }
    }
    
    // 任一列序号缺失时返回true
    private boolean checkHeadMapValid(Integer iShowLine, Integer iColorLine)
    {
        return (null == iShowLine || null == iColorLine);
    }
}
