/*
 * Stand-in for the spin box of the outside iview UI templates library (templates.spinbox.Spinner),
 * which no registry serves. Only what the callers use: a text editor with an up and a down button.
 */
package com.beldatra.iview.templates.spinbox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A field holding the model's value, and two arrow buttons that step it. The editor is made first
 * and then the buttons, each by its protected create method, so subclasses can change them.
 */
public class Spinner extends JComponent
{
    private static final long serialVersionUID = 1L;

    private final SpinnerModel model;

    private final JComponent editor;

    public Spinner(SpinnerModel model)
    {
        this.model = model;
        setLayout(new BorderLayout());
        editor = createEditor(model);
        add(editor, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new GridLayout(2, 1));
        buttons.add(createIncreaseButton());
        buttons.add(createDecreaseButton());
        add(buttons, BorderLayout.EAST);
    }

    /**
     * @return the editor: a text field showing the model's value
     */
    protected JComponent createEditor(SpinnerModel spinnerModel)
    {
        JTextField field = new JTextField(String.valueOf(spinnerModel.getValue()));
        field.setHorizontalAlignment(JTextField.RIGHT);
        return field;
    }

    protected Component createIncreaseButton()
    {
        return createArrowButton(true);
    }

    protected Component createDecreaseButton()
    {
        return createArrowButton(false);
    }

    private Component createArrowButton(final boolean up)
    {
        BasicArrowButton button = new BasicArrowButton(up ? BasicArrowButton.NORTH : BasicArrowButton.SOUTH);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                step(up);
            }
        });
        return button;
    }

    public JComponent getEditor()
    {
        return editor;
    }

    /**
     * @return the value typed in the editor, or the model's value when the text is not one
     */
    public Object getValue()
    {
        commitEdit();
        return model.getValue();
    }

    private void step(boolean up)
    {
        commitEdit();
        Object next = up ? model.getNextValue() : model.getPreviousValue();
        if (next != null)
        {
            model.setValue(next);
        }
        if (editor instanceof JTextField)
        {
            ((JTextField) editor).setText(String.valueOf(model.getValue()));
        }
    }

    private void commitEdit()
    {
        if (editor instanceof JTextField)
        {
            model.setValue(((JTextField) editor).getText());
        }
    }
}
