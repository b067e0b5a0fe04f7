/*
 * Stand-in for the length- and character-limited text document of the outside iview UI templates
 * library (templates.textfield.ValidCharDocument), which no registry serves. Only what the callers
 * use.
 */
package com.beldatra.iview.templates.textfield;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that holds at most maxLength characters and refuses any text holding one of the given
 * characters (the callers pass the characters a file name must not have). A maxLength below 1 or
 * null characters means no such limit.
 */
public class ValidCharDocument extends PlainDocument
{
    private static final long serialVersionUID = 1L;

    private final int maxLength;

    private final String invalidChars;

    public ValidCharDocument()
    {
        this(0, null);
    }

    public ValidCharDocument(int maxLength)
    {
        this(maxLength, null);
    }

    public ValidCharDocument(int maxLength, String invalidChars)
    {
        this.maxLength = maxLength;
        this.invalidChars = invalidChars;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null || str.length() == 0)
        {
            return;
        }
        if (invalidChars != null)
        {
            for (int i = 0; i < str.length(); i++)
            {
                if (invalidChars.indexOf(str.charAt(i)) >= 0)
                {
                    return;
                }
            }
        }
        if (maxLength > 0 && getLength() + str.length() > maxLength)
        {
            return;
        }
        super.insertString(offs, str, a);
    }
}
