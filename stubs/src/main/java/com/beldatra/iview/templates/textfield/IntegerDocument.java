/*
 * Stand-in for the integer text document of the outside iview UI templates library
 * (templates.textfield.IntegerDocument), which no registry serves. Only what the callers use.
 */
package com.beldatra.iview.templates.textfield;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that holds only digits whose number lies within min and max; an insert that would
 * leave anything else is refused. An empty field is allowed, so the user can clear it and type anew.
 */
public class IntegerDocument extends PlainDocument
{
    private static final long serialVersionUID = 1L;

    private final int min;

    private final int max;

    public IntegerDocument(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null || str.length() == 0)
        {
            return;
        }
        for (int i = 0; i < str.length(); i++)
        {
            if (!Character.isDigit(str.charAt(i)))
            {
                return;
            }
        }
        String text = getText(0, getLength());
        String newText = text.substring(0, offs) + str + text.substring(offs);
        try
        {
            long value = Long.parseLong(newText);
            // a value below min is kept while typing only if more digits can still reach the range
            if (value > max || (value < min && newText.length() >= String.valueOf(min).length()))
            {
                return;
            }
        }
        catch (NumberFormatException e)
        {
            return;
        }
        super.insertString(offs, str, a);
    }
}
