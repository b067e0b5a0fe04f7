/*
 * Arranges the JInternalFrames of a JDesktopPane: cascade, horizontal tiling as stacked rows,
 * vertical tiling as side-by-side columns, or filling the whole desktop. addWinComboBoxListener
 * maps a combo selection to one of these by comparing the item text with the localized strings for
 * the four keys. Each arrangement reads all frames, takes frameDistance from the first frame as
 * its height minus its root pane's height, derives sizes from the desktop size, then reshapes
 * frames. The cascade and tiling paths skip iconified frames. setCSize, setHSize and setVSize
 * apply the same size rules without the full arrangement.
 */
package com.beldatra.lmt.util;

import com.beldatra.lmt.util.resource.TraceResUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * WindowManger.是在JDesktopPane中的JInternalFrame窗口管理器。<br>
 * 包括级联、最大化等。<br> 
 */
public class WindowManger {
    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static WindowManger winManger = new WindowManger();
    
    /** 级联窗口。 */
    public static final String  stringCascade    = "cascade";
    /** 水平平铺。 */
    public static final String  stringHorizontal = "horizontal";
    /** 垂直平铺。 */
    public static final String  stringVertical   = "vertical";    
    /** 单窗口最大化。 */
    public static final String  stringDefault = "default";     

    public static WindowManger getInstance() {
        return winManger;
    }

    /**
     * 设置JInternalFrame的属性， 是否放在最顶层，是否对用户可见，是否是选择模式。
     * 
     * @param frame
     *            Target JInternalFrame in JDesktopPane
     */
    public void setFrameAttribute(JInternalFrame frame) {
        // An iconified frame is restored and then maximized, while other frames keep their bounds.
        // Either way it is brought to the front and selected. A veto aborts the remaining steps
        // and is only traced.
        try {
            if (frame.isIcon()) {               
                    frame.setIcon(false);
                    frame.setMaximum(true);
            }            

            // Bring to the front.
            frame.toFront();
            // Make window have focus.
            frame.setSelected(true);
        } catch (java.beans.PropertyVetoException e3) {
            DebugTracer.trace(1, "WindowManger", "setFrameAttribute", "" + e3);
        }
    }

    /**
     * 给窗口管理的ComboBox添加侦听器。当选择选项后，该侦听器将对应的窗口显示到JDesktoPpane中。
     * 
     * @param winComboBox
     *            窗口布局功能选项ComboBox。
     * @param mainPane
     *            父窗口管理器。
     */
    public void addWinComboBoxListener(final JComboBox winComboBox, 
                                       final JDesktopPane mainPane) {
        winComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // An index of -1 means nothing is selected, so no layout runs. Item texts must be
                // the TraceResUtil strings for the four keys, or no branch matches.
                int index = winComboBox.getSelectedIndex();
                String selectItem = (String) winComboBox.getItemAt(index);

                if (-1 == index) {
                    return;                    
                } else if (TraceResUtil.getString(stringCascade).equals(
                         selectItem)) {
                    cascadeTitledFrame(mainPane);
                } else if (TraceResUtil.getString(stringHorizontal).equals(
                        selectItem)) {
                    horizontalTitledFrame(mainPane);
                } else if (TraceResUtil.getString(stringVertical).equals(
                        selectItem)) {
                    verticalTitledFrame(mainPane);
                } else if (TraceResUtil.getString(stringDefault).equals(
                        selectItem)) {
                    bigWindowFrame(mainPane);
                }  else {
                    return;
                }
            }
        });
    }

    /**
     * 窗口级联。
     * 
     * @param mainPane
     *            父框架。
     */
    public void cascadeTitledFrame(JDesktopPane mainPane) {
        JInternalFrame[] frames = mainPane.getAllFrames();
        if (0 == frames.length){
            return;
        }     
        // The difference between the frame's outer height and its root pane's height, used as the
        // cascade step and as a size floor. For example, 300 minus 276 gives 24.
        int frameDistance = frames[0].getHeight()
                - frames[0].getRootPane().getHeight();
        int width = getCascadeWidth(frameDistance, mainPane);
        int height = getCascadeHeight(frameDistance, mainPane);
        // With frameDistance 24, wrapped cascades start 6 pixels further right each time.
        int offset = frameDistance / 4;
        cascadeOrderPane(frames, frameDistance, width, height, offset, mainPane);
    }
    
    private int getCascadeWidth(int frameDistance,JDesktopPane mainPane){
        // Three quarters of the desktop width, for example 800 gives 600. If that is below
        // frameDistance, it becomes five times frameDistance.
        int width = mainPane.getWidth() * 3 / 4;
        if (width < frameDistance){
            width = frameDistance * 5;
        }
        return width;
    }
    
    private int getCascadeHeight(int frameDistance, JDesktopPane mainPane){
        // Half the desktop height, but never less than frameDistance, so a frame's title bar stays
        // visible.
        int height = mainPane.getHeight() / 2;
        if (height < frameDistance){
            height = frameDistance;
        }
        return height;
    }
    
    private void cascadeOrderPane(JInternalFrame[] frames, int frameDistance,
            int width, int height, int offset, JDesktopPane mainPane) {
        int x = 0;
        int y = 0;
        // Walks the array backwards, so the last frame gets (0,0) and frames[0] is placed last on
        // the stair.
        for (int i = frames.length - 1; i >= 0; i--) {
            if (!frames[i].isIcon()) {
                try {
                    // Un-maximizes first so the new bounds are not held by a maximized state. A
                    // veto skips only this frame.
                    frames[i].setMaximum(false);
                    frames[i].reshape(x, y, width, height);
                    x += frameDistance;
                    y += frameDistance;

                    // Cycle through to beginning?
                    if (((x + width) >= mainPane.getWidth())
                            || ((y + height) >= mainPane.getHeight())) {
                        // On an 800x600 desktop with frameDistance 24, frames are 600x300. x
                        // reaches 216 after nine frames, and 216+600 >= 800, so the tenth frame
                        // wraps to (6,0) and offset grows to 12.
                        x = offset;
                        offset += (frameDistance / 4);
                        // Resets the stagger once it reaches the desktop width, so x never starts
                        // off-screen.
                        if (offset >= mainPane.getWidth())
                            offset = 0;
                        y = 0;
                    }
                } catch (PropertyVetoException ex) {
                    DebugTracer.trace(ex);
                }

            }
        }
    }

    /**
     * 窗口水平平铺。
     * 
     * @param mainPane
     * 父窗体
     */
    public void horizontalTitledFrame(JDesktopPane mainPane) {
        JInternalFrame[] frames = mainPane.getAllFrames();
        if (0 == frames.length)
            return;
        int totalNoIconFrames = getTotalNoIconFrames(frames);

        // Returning when every frame is iconified also prevents division by zero in
        // getHorizontalHeight.
        if (0 == totalNoIconFrames){
            return;     
        }
            
        int frameDistance = frames[0].getHeight()
                - frames[0].getRootPane().getHeight();
        int width = getHorizontalWidth(frameDistance, mainPane);
        int height = getHorizontalHeight(frameDistance, 
                totalNoIconFrames, mainPane);
        horizontalOrderPane(frames, width, height, mainPane);
    }
    
    private int getTotalNoIconFrames(JInternalFrame[] frames){
        int totalNoIconFrames = 0;
        for (int i = 0; i < frames.length; i++) {
            if (!frames[i].isIcon()) {
                totalNoIconFrames++;
            }
        }
        return totalNoIconFrames;
    }
    
    private int getHorizontalWidth(int frameDistance,JDesktopPane mainPane){
        int width = mainPane.getWidth();
        // Each row spans the full desktop width but is never narrower than five times
        // frameDistance.
        if (width < frameDistance * 5){
            width = frameDistance * 5;
        }
        return width;
    }
    
    private int getHorizontalHeight(int frameDistance, int totalNoIconFrames,
            JDesktopPane mainPane) {
        // Divides the height among the visible frames, for example 600 over 4 gives 150. The floor
        // of frameDistance can make rows overflow the desktop.
        int height = mainPane.getHeight() / totalNoIconFrames;
        if (height < frameDistance) {
            height = frameDistance;
        }
        return height;
    }
    
    private void horizontalOrderPane(JInternalFrame[] frames, int width, 
            int height, JDesktopPane mainPane) {
            int x = 0;
            int y = 0;
            for (int i = 0; i < frames.length; i++) {
                if (!frames[i].isIcon()) {
                    try {
                                frames[i].setMaximum(false);
                                frames[i].reshape(x, y, width, height);
                                y += height;
                                // Wraps to the top when rows run past the bottom, so with the
                                // height floor later frames overlap earlier ones.
                                if (mainPane.getHeight() <= y)
                                    y = 0;
                    } catch (PropertyVetoException pve) {
                        DebugTracer.trace(pve);
                    }
                }
            }
    }

    /**
     * 窗口垂直平铺。
     * 
     * @param mainPane
     *            父窗体。
     */
    public void verticalTitledFrame(JDesktopPane mainPane) {
        JInternalFrame[] frames = mainPane.getAllFrames();
        if (0 == frames.length)
            return;
        int totalNoIconFrames = getTotalNoIconFrames(frames);
        if (0 == totalNoIconFrames)
            return;
        int frameDistance = frames[0].getHeight()
                - frames[0].getRootPane().getHeight();
        int width = getVerticalWidth(totalNoIconFrames, mainPane);
        int height = getVerticalHeight(frameDistance,
                mainPane);
        verticalOrderPane(frames, width, height, mainPane);
    }

    private int getVerticalWidth(int totalNoIconFrames,JDesktopPane mainPane){
        // Integer division with no minimum width, for example 800 over 3 gives 266, leaving 2
        // pixels unused at the right.
        int width = mainPane.getWidth() / totalNoIconFrames;
        return width;
    }
        private int getVerticalHeight(int frameDistance, 
                JDesktopPane mainPane){
            int height = mainPane.getHeight();
            if (height < frameDistance) {
                height = frameDistance;
            }
            return height;
        }
        
        private void verticalOrderPane(JInternalFrame[] frames, int width, 
                int height, JDesktopPane mainPane) {
                int x = 0;
                int y = 0;
                for (int i = 0; i < frames.length; i++) {
                    if (!frames[i].isIcon()) {
                        try {
                                    frames[i].setMaximum(false);
                                    frames[i].reshape(x, y, width, height);
                                    x += width;
                                    // Wraps back to x=0 once the columns reach the desktop width.
                                    if (mainPane.getWidth() <= x)
                                        x = 0;
                        } catch (PropertyVetoException pve) {
                            DebugTracer.trace(pve);
                        }

                    }
                }
        }
    
    /**
     * Reshapes every frame, including iconified ones, to the full desktop size without calling
     * setMaximum, so the frames stay un-maximized but fill the desktop.
     */
    public void bigWindowFrame(JDesktopPane mainPane){
        JInternalFrame[] frames = mainPane.getAllFrames();
        int height = mainPane.getHeight();
        int width = mainPane.getWidth();
        for (int i = 0; i < frames.length; i++) {
            frames[i].reshape(0, 0, width, height);
        }        
    }
    
    
    /**
     * 设置窗体的尺寸，用于级联操作。
     * 
     * @param mainPane
     *            父窗体。
     */
    public void setCSize(JDesktopPane mainPane) {
        // Sets only sizes using the cascade rules; positions stay unchanged, and iconified frames
        // are resized too.
        JInternalFrame[] frames = mainPane.getAllFrames();
        if (0 == frames.length)
            return;
        int frameDistance = frames[0].getHeight()
                - frames[0].getRootPane().getHeight();
        for (JInternalFrame jf : frames) {
            jf.setSize(getCascadeWidth(frameDistance, mainPane),
                    getCascadeHeight(frameDistance, mainPane));
        }
    }

    /**
     * 设置窗体的尺寸，用于水平平铺操作。
     * 
     * @param mainPane
     *            父窗体。
     */
    public void setHSize(JDesktopPane mainPane) {
        JInternalFrame[] frames = mainPane.getAllFrames();
        if (0 == frames.length)
            return;
        int totalNoIconFrames = getTotalNoIconFrames(frames);
        if (0 == totalNoIconFrames)
            return;
        int frameDistance = frames[0].getHeight()
                - frames[0].getRootPane().getHeight();
        int height = getHorizontalHeight(frameDistance, 
                totalNoIconFrames, mainPane);
        // Unlike horizontalOrderPane, this stacks every frame, including iconified ones, and never
        // wraps y. The row height still comes from the count of visible frames only.
        int y=0;
        for (JInternalFrame jf : frames) {
            jf.reshape(0, y,
                    getHorizontalWidth(frameDistance, mainPane),
                    height);
            y += height;
        }
    }

    /**
     * 设置窗体的尺寸，用于垂直平铺操作。
     * 
     * @param mainPane
     *            父窗体。
     */
    public void setVSize(JDesktopPane mainPane) {
        JInternalFrame[] frames = mainPane.getAllFrames();
        if (0 == frames.length)
            return;
        int totalNoIconFrames = getTotalNoIconFrames(frames);
        if (0 == totalNoIconFrames)
            return;
        int frameDistance = frames[0].getHeight()
                - frames[0].getRootPane().getHeight();
        // Applies the column width and full height to every frame but leaves each frame's position
        // unchanged.
        for (JInternalFrame jf : frames) {
            jf.setSize(getVerticalWidth(totalNoIconFrames, mainPane), 
                    getVerticalHeight(frameDistance, mainPane));
        }
    }

}
