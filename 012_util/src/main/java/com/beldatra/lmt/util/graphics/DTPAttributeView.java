/*
 * Adds a right-click menu to the inherited attribute view. The menu has a single properties item,
 * and choosing it calls the inherited changeListener's showProperty. initPopMenu builds the menu
 * and showPopmenu opens it, so the menu must be built before any popup trigger reaches
 * showPopmenu.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.lmt.monitor.ctrl.MonitorItemAdapter;
import com.beldatra.lmt.monitor.view.MonitorViewApplet;
import com.beldatra.lmt.util.ScreenToolKit;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * <p>DTPAttributeView类</p>
 */
public class DTPAttributeView extends FDRAttributeView
{
    private static final long serialVersionUID = 1L;

    /**
     * 右键菜单
     */
    protected JPopupMenu popupMenu;

    /**
     * 属性按钮
     */
    protected JMenuItem propMenuItem = null;

    /**
     * <p>默认构造函数</p>
     * 
     * @param monitorType 监测类型
     * @param lineTypeArray 图标类型
     * @param lineWidthArray 线宽
     */
    public DTPAttributeView(MonitorItemAdapter monitorType, ImageIcon[] lineTypeArray, ImageIcon[] lineWidthArray)
    {
        super(monitorType, lineTypeArray, lineWidthArray);
    }

    /**
     * <p>菜單初始化</p>
     */
    @Override
	protected void initPopMenu()
    {
        popupMenu = new JPopupMenu();
        // The item label is looked up in the trace resources under the key "props".
        propMenuItem = new JMenuItem(TraceResUtil.getString("props"));
        popupMenu.add(propMenuItem);
        propMenuItem.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent actionevent) {
				// changeListener is not assigned in this class, so the superclass must set it
				// before the menu item is used.
				changeListener.showProperty();
			}
        });
        ScreenToolKit.refreshLockScreenTimeOut(popupMenu,MonitorViewApplet.getSlefApplet(),"javaCallFreshLockTimeOut");
    }

    /**
     * <p>右鍵菜單显示</p>
     * 
     * @param e 事件
     */
    @Override
	protected void showPopmenu(MouseEvent e)
    {
        // The event's x and y are relative to e.getComponent(), so passing both opens the menu at
        // the click point; popupMenu is null until initPopMenu has run.
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
}
