/*
 * Wraps the base Spinner so that clicking either arrow button, or pressing Up or Down, moves focus
 * to the text editor and selects all its text. Both arrow buttons come from the superclass and get
 * a select-all listener placed ahead of their original listeners. The editor gets key bindings to
 * a small action class. The int constructor also shows the allowed range as a tooltip, and
 * setToolTipText copies any tooltip onto both buttons once they exist.
 */
package com.beldatra.lmt.batch.util;

import com.beldatra.iview.templates.spinbox.NumericSpinnerModel;
import com.beldatra.iview.templates.spinbox.Spinner;
import com.beldatra.iview.templates.spinbox.SpinnerModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ILMTSpinner extends Spinner
{
    private static final long serialVersionUID = 7884812413686304380L;

    private JButton increaseButton;
    private JButton decreaseButton;

    private String strTooltip="";

    /**
	 * construct method
	 * 
	 * @param initValue - initial value
	 * @param iMinValue - min value
	 * @param iMaxValue - max value
	 * @param iStep - step
	 */
    public ILMTSpinner(int initValue, int iMinValue, int iMaxValue, int iStep)
    {
        this(new NumericSpinnerModel(initValue, iMinValue, iMaxValue, iStep));

        // The tooltip is built after the delegated constructor returns; for example, min 1 and max
        // 10 give "{1~10}".
        strTooltip = "{"+iMinValue+"~"+iMaxValue+"}";

        setToolTipText(strTooltip);
    }

    /**
     * construct method
     * 
     * @param model - spinner model
     */
    public ILMTSpinner(SpinnerModel model)
    {
        super(model);
    }

    /**
     * Set the text of tooltip to super
     * 
     * @param toolTipValue tooltip content
     */
    @Override
	public void setToolTipText(String toolTipValue)
    {
        // The buttons are set only once createIncreaseButton and createDecreaseButton have run.
        // Until both exist, only the spinner itself gets the text, and this check avoids a
        // NullPointerException.
        if(increaseButton!=null && decreaseButton!=null)
        {
            increaseButton.setToolTipText(toolTipValue);
            decreaseButton.setToolTipText(toolTipValue);
        }

        super.setToolTipText(toolTipValue);
    }

    /**
     * Create button of increase
     */
    @Override
	protected Component createIncreaseButton()
    {
        increaseButton = (JButton)(super.createIncreaseButton());

        // Every existing listener is removed here and re-added below, so the select-all listener
        // comes first in the registration order and no original listener is lost.
        ActionListener[] oldListeners = increaseButton.getActionListeners();

        for(int i=0,size=oldListeners.length;i<size;i++)
            increaseButton.removeActionListener(oldListeners[i]);

        // The cast requires the superclass editor to be a JTextField; any other editor type throws
        // ClassCastException here.
        final JTextField editor = (JTextField)(super.getEditor());

        increaseButton.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                editor.requestFocus();
                editor.selectAll();
            }
        });

        for(int i=0,size=oldListeners.length;i<size;i++)
            increaseButton.addActionListener(oldListeners[i]);

        return increaseButton;
    }

    /**
     * Create button of decrease
     */
    @Override
	protected Component createDecreaseButton()
    {
        // Same listener reordering as createIncreaseButton, applied to the down button.
        decreaseButton = (JButton)(super.createDecreaseButton());
        ActionListener[] oldListeners = decreaseButton.getActionListeners();

        for(int i=0,size=oldListeners.length;i<size;i++)
            decreaseButton.removeActionListener(oldListeners[i]);

        final JTextField editor = (JTextField)(super.getEditor());

        decreaseButton.addActionListener(new ActionListener()
        {
            @Override
			public void actionPerformed(ActionEvent e)
            {
                editor.requestFocus();
                editor.selectAll();
            }
        });

        for(int i=0,size=oldListeners.length;i<size;i++)
            decreaseButton.addActionListener(oldListeners[i]);

        return decreaseButton;
    }

    /**
	 * Create the editor and bind the up and down keys to select its text.
	 * 
	 * @param model -- SpinnerModel
	 * @return JComponent -- JSpinnerEditor.
	 */
	@Override
	protected JComponent createEditor(SpinnerModel model)
	{
		 JTextField editor = (JTextField)super.createEditor(model);

		 // Only the editor's WHEN_FOCUSED map is changed, so the keys act only while the editor
		 // has focus. Any binding for plain Up or Down at that map level is replaced by
		 // select-all.
		 KeyAction upAction=new KeyAction(KeyAction.UP_KEY,editor);
		 editor.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0),"upAction");
		 editor.getActionMap().put("upAction",upAction);
		 KeyAction downAction=new KeyAction(KeyAction.DOWN_KEY,editor);
		 editor.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0),"downAction");
		 editor.getActionMap().put("downAction",downAction);
		 return editor;
	}

	private static class KeyAction extends AbstractAction
	{
        private static final long serialVersionUID = 999377193943759314L;

		/**
		 * 38 and 40 are the values of KeyEvent.VK_UP and KeyEvent.VK_DOWN.
		 */
		private static final int UP_KEY=38;
		private static final int DOWN_KEY=40;
		private int key;
		private JTextField editor;

		public KeyAction(int key,JTextField editor)
		{
			this.key=key;
			this.editor=editor;
		}

	    public void actionPerformed(ActionEvent e)
	    {
	    	// Both instances are created with one of these two codes, so each call selects the
	    	// editor's text.
	    	if(UP_KEY==key || DOWN_KEY==key)
			{
				editor.selectAll();
			}
	    }
	}
}
