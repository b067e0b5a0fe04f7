/*
 * Shows a small modal dialog where the user picks one entry from a drop-down list and confirms it
 * with a single button. The constructor builds the layout, fills the list from a
 * semicolon-separated resource string and then shows the dialog. Because the dialog is modal, the
 * constructor returns only after the dialog is disposed. Confirming stores the list's selected
 * index in iSector, and closing the window stores -1, so the caller reads iSector once the
 * constructor returns.
 */
package com.beldatra.lmt.umts141.n141gui;

import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SectorSelector extends JDialog implements ActionListener 
{
	/**
	 * The caller reads this after the constructor returns: it is the selected list index after OK,
	 * or -1 after the window was closed, and it starts at 0.
	 */
	public int                iSector = 0;
	
	/**
	 * These four empty panels have fixed preferred sizes and pad the content pane's edges around
	 * the center panel.
	 */
	JPanel                    top = new JPanel();
	JPanel                    left = new JPanel();
	JPanel                    right = new JPanel();
	JPanel                    bottom = new JPanel();
	
	JPanel                    center = new JPanel();
	JPanel                    buttonLeft = new JPanel();
	JPanel                    buttonRight = new JPanel();
	JPanel                    buttonPanel = new JPanel();
	JButton                   okButton = new JButton();
	JComboBox                 itemBox = new JComboBox();
	HashMap                   itemMap = new HashMap();
	
	/**
	 * Setup errors are only traced, so if jbInit fails before its last step the dialog is never
	 * shown and iSector stays 0.
	 */
	public SectorSelector(Frame owner)
	{
		
		super(owner);
		setTitle(N141ResUtil.getString("strScetorTitle"));
		
		try 
        {
            jbInit();
        } 
        catch (Exception e) 
        {
            DebugTracer.trace(e);
        }
	}
	
	protected void processWindowEvent(WindowEvent e)
	{
		if(e.getID() == WindowEvent.WINDOW_OPENED)
		{
			// When the dialog opens, keyboard focus goes to the OK button.
			okButton.requestFocus();
		}
		
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
        {
			// -1 marks a cancelled dialog, so the caller can tell it apart from the first list
			// entry, whose index is 0.
			iSector = -1;
            dispose();
        }
	}
	
	private void initBox()
	{
		String strValue = N141ResUtil.getString("strSectorItem");
		// Each part of the resource string becomes one item, in order. For example, "A;B;C" gives
		// indices 0, 1 and 2, which are the values later stored in iSector.
		String[] strResMap = strValue.split(";");
		for(int i = 0;i < strResMap.length;i++)
		{
			itemBox.addItem(strResMap[i]);
		}
	}
	
	/**
	 * Centers the dialog from its current size, so it must run after setSize. For a 1920x1080
	 * screen and a 200x100 dialog, the location is (860, 490).
	 */
	private void setCenter() 
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();

        // Clamping the size to the screen keeps the computed location from going negative when the
        // dialog is larger than the screen.
        if (frameSize.height > screenSize.height) 
        {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) 
        {
            frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
    }
	
	private void jbInit()
	{
		this.getContentPane().setLayout(new BorderLayout());
		// The dialog is set modal before the final setVisible, which is what makes that call, and
		// so the constructor, wait until the dialog is disposed.
		this.setModal(true);
		this.setSize(200, 100);
		center.setLayout(new BorderLayout());
		top.setPreferredSize(new Dimension(10, 10));
		left.setPreferredSize(new Dimension(15, 10));
		right.setPreferredSize(new Dimension(15, 10));
		bottom.setPreferredSize(new Dimension(10, 10));
		okButton.setText(N141ResUtil.getString("strSectorOK"));
		okButton.addActionListener(this);
		itemBox.addActionListener(this);
		this.getContentPane().add(top,BorderLayout.NORTH);
		this.getContentPane().add(left,BorderLayout.WEST);
		this.getContentPane().add(right,BorderLayout.EAST);
		this.getContentPane().add(bottom,BorderLayout.SOUTH);
		this.getContentPane().add(center,BorderLayout.CENTER);
		itemBox.setPreferredSize(new Dimension(60,22));		
		center.add(itemBox,BorderLayout.NORTH);
		okButton.setPreferredSize(new Dimension(30,22));
		buttonPanel.setLayout(new BorderLayout());
		buttonLeft.setPreferredSize(new Dimension(45, 10));
		buttonRight.setPreferredSize(new Dimension(45, 10));
		center.add(buttonPanel,BorderLayout.SOUTH);
		buttonPanel.add(buttonLeft,BorderLayout.WEST);
		buttonPanel.add(buttonRight,BorderLayout.EAST);
		buttonPanel.add(okButton,BorderLayout.CENTER);
		this.setResizable(false);
		// Centering uses the size set above, and the list is filled before the dialog is shown.
		// setVisible must come last because it blocks.
		setCenter();
		initBox();
		this.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent e) 
    {
		if(e.getSource() == okButton)
		{
			// The selected index is -1 if the list is empty. Calling dispose ends the modal wait
			// in the constructor.
			iSector = itemBox.getSelectedIndex();
			dispose();
		}
		if(e.getSource() == itemBox)
		{
			// Picking a list entry only moves focus to OK; the choice is recorded only when OK is
			// pressed.
			okButton.requestFocus();
		}
    }
}
