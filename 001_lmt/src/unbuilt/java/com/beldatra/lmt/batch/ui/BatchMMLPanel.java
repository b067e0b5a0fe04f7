/*
 * Builds the main batch screen as a vertical split pane, with the command editor on top. The lower
 * side holds the execute panel in a scroll pane, above the status panel. The status panel is
 * created first because the editor and the execute panel both receive it. The execute panel also
 * receives the editor, so the editor must exist before it.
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

public class BatchMMLPanel extends JPanel {

	private static final long serialVersionUID = -324725662859110125L;

	/**
	 * A fraction of the split pane's height, not pixels: 0.69 puts the divider about 69% of the
	 * way down, leaving the editor the larger share.
	 */
	public static final double DIVIDER_LOCATION = 0.69;

	private JSplitPane splitPane = null;

	private CmdEditorPanel cmdEditorPanel = null;

	private CmdExecutePanel cmdExecutePanel = null;

	private CmdStatusPanel cmdStatusPanel = null;

	private Frame parentFrame = null;

	private BatchMMLApplet applet = null;

	public BatchMMLPanel(BatchMMLApplet applet) {
		super();
		this.applet = applet;
		this.parentFrame = applet.findParentFrame();

		// init status
		this.cmdStatusPanel = new CmdStatusPanel();
		// init editor
		this.cmdEditorPanel = new CmdEditorPanel(this.parentFrame,this.cmdStatusPanel,this,this.applet);
		// init cmd executer
		this.cmdExecutePanel = new CmdExecutePanel(this.parentFrame,this.cmdStatusPanel,this.cmdEditorPanel,this.applet);

		// Runs only after all three panels exist, since it places them into the layout.
		initialize();
	}

	private void initialize() {
		splitPane = new JSplitPane();
		splitPane.setDividerLocation(DIVIDER_LOCATION);
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		splitPane.setOneTouchExpandable(true);
		// setDividerLocation(double) turns the fraction into pixels from the current size only
		// when called, so it is reapplied on every resize; a divider the user drags returns to 69%
		// at the next resize.
		splitPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (e.getSource() == splitPane) {
					splitPane.setDividerLocation(DIVIDER_LOCATION);
					splitPane.revalidate();
					splitPane.repaint();
				}
			}
		});

		JScrollPane cmdScrollPanel = new JScrollPane(cmdExecutePanel);

		splitPane.add(this.cmdEditorPanel, JSplitPane.TOP);

		BorderLayout borderLayout = new BorderLayout();
		JPanel executePanel = new JPanel();
		executePanel.setLayout(borderLayout);
		executePanel.add(this.cmdStatusPanel, BorderLayout.SOUTH);
		executePanel.add(cmdScrollPanel, BorderLayout.CENTER);

		splitPane.add(executePanel, JSplitPane.BOTTOM);

		this.setLayout(new BorderLayout());
		this.add(splitPane, BorderLayout.CENTER);
	}

	public CmdEditorPanel getCmdEditorPanel() {
		return cmdEditorPanel;
	}

	/**
	 * Only the field changes here; the panel already placed in the split pane stays on screen.
	 */
	public void setCmdEditorPanel(CmdEditorPanel cmdEditorPanel) {
		this.cmdEditorPanel = cmdEditorPanel;
	}

	public CmdExecutePanel getCmdExecutePanel() {
		return cmdExecutePanel;
	}

	public void setCmdExecutePanel(CmdExecutePanel cmdExecutePanel) {
		this.cmdExecutePanel = cmdExecutePanel;
	}

	public CmdStatusPanel getCmdStatusPanel() {
		return cmdStatusPanel;
	}

	public void setCmdStatusPanel(CmdStatusPanel cmdStatusPanel) {
		this.cmdStatusPanel = cmdStatusPanel;
	}
}
