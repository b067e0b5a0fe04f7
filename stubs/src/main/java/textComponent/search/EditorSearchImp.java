/*
 * Stand-in for textComponent.search.EditorSearchImp of the outside textComponent editor library:
 * the TextComponent of an Editor, for find and replace.
 */
package textComponent.search;

import javax.swing.text.BadLocationException;

import textComponent.component.Editor;

public class EditorSearchImp implements TextComponent
{
    private final Editor editor;

    public EditorSearchImp(Editor editor)
    {
        this.editor = editor;
    }

    public int getSelectionStart()
    {
        return editor.getSelectionStart();
    }

    public int getSelectionEnd()
    {
        return editor.getSelectionEnd();
    }

    public String getSelectedText()
    {
        return editor.getSelectedText();
    }

    public String getText()
    {
        return editor.getText();
    }

    public void select(int start, int end)
    {
        // caret at the end, the view following it
        editor.setCaretPosition(start);
        editor.moveCaretPosition(end);
    }

    public void replace(int start, int end, String str)
    {
        try
        {
            editor.getDocument().remove(start, end - start);
            editor.getDocument().insertString(start, str, null);
        }
        catch (BadLocationException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}
