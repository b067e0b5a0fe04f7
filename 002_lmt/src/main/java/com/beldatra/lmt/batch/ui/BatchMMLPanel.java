/*
 * Builds the batch command window: a vertical split pane with the command editor on top and, below
 * it, the scrollable execute panel above a status bar. The constructor creates the status panel
 * first because the editor and execute panels both receive it. The execute panel also receives the
 * editor, and both get the applet's parent frame.
 */
package com.beldatra.lmt.batch.ui;

import com.beldatra.lmt.batch.BatchMMLApplet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class BatchMMLPanel extends JPanel 
{
	public static final double DIVIDER_LOCATION = 0.69;

	private static final long serialVersionUID = -324725662859110125L;
	
	private JSplitPane splitPane = null;
    
    private CmdEditorPanel cmdEditorPanel = null;
    private CmdExecutePanel cmdExecutePanel = null;
    private CmdStatusPanel cmdStatusPanel = null;

    private Frame parentFrame = null;
    private BatchMMLApplet applet = null;


	public BatchMMLPanel(final BatchMMLApplet batchApplet)
    {
        super();

        this.applet = batchApplet;
        this.parentFrame = this.applet.findParentFrame();
        
        this.cmdStatusPanel = new CmdStatusPanel();
        // The editor is the only child given a reference back to this panel.
        this.cmdEditorPanel = new CmdEditorPanel(this.parentFrame, this.cmdStatusPanel, this, this.applet);
        this.cmdExecutePanel = new CmdExecutePanel(this.parentFrame, this.cmdStatusPanel, this.cmdEditorPanel, this.applet);	

        this.initialize();
    }
    
    private void initialize()
    {
        this.splitPane = new JSplitPane();
        
        // The proportional setter has no effect until the pane is laid out on screen, so the
        // resize listener below applies the ratio again.
        this.splitPane.setDividerLocation(DIVIDER_LOCATION);
        this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.splitPane.setOneTouchExpandable(true);
        // Restore the divider ratio whenever the split pane is resized
        this.splitPane.addComponentListener(new ComponentAdapter()
        {
        	@Override
        	public void componentResized(ComponentEvent event)
        	{
                if(event.getSource().equals(splitPane) == true)
                {
                	// Because this runs on every resize, a divider the user dragged snaps back to
                	// 69% of the height whenever the pane changes size.
                	splitPane.setDividerLocation(DIVIDER_LOCATION);
                	splitPane.revalidate();
                	splitPane.repaint();
                }
        	}
        });
        
    
        JScrollPane scrollPane = new JScrollPane(this.cmdExecutePanel);
        this.splitPane.add(this.cmdEditorPanel, JSplitPane.TOP);

        final BorderLayout borderLayout = new BorderLayout();
        final JPanel jContentPane = new JPanel();
        jContentPane.setLayout(borderLayout);

        // SOUTH keeps the status bar at its preferred height, while CENTER gives the scrolled
        // execute panel all the remaining space.
        jContentPane.add(this.cmdStatusPanel, BorderLayout.SOUTH);
        jContentPane.add(scrollPane, BorderLayout.CENTER);
        
        this.splitPane.add(jContentPane, JSplitPane.BOTTOM);
        
        this.setLayout(new BorderLayout());
        this.add(splitPane,  BorderLayout.CENTER);
    }


	public CmdEditorPanel getCmdEditorPanel() {
		return this.cmdEditorPanel;
	}


	/**
	 * The setters only replace the field. The components already placed in the split pane stay
	 * displayed.
	 */
	public void setCmdEditorPanel(CmdEditorPanel cmdEditorPanel) {
		this.cmdEditorPanel = cmdEditorPanel;
	}


	public CmdExecutePanel getCmdExecutePanel() {
		return this.cmdExecutePanel;
	}


	public void setCmdExecutePanel(CmdExecutePanel cmdExecutePanel) {
		this.cmdExecutePanel = cmdExecutePanel;
	}


	public CmdStatusPanel getCmdStatusPanel() {
		return this.cmdStatusPanel;
	}


	public void setCmdStatusPanel(CmdStatusPanel cmdStatusPanel) {
		this.cmdStatusPanel = cmdStatusPanel;
	}
}
