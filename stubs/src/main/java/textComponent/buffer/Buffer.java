/*
 * Stand-in for textComponent.buffer.Buffer of the outside textComponent editor library: the text
 * of an Editor, built on Swing's PlainDocument, seen as lines, telling BufferListeners of changes.
 */
package textComponent.buffer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import textComponent.event.BufferListener;

public class Buffer extends PlainDocument
{
    private static final long serialVersionUID = 1L;

    private final List<BufferListener> bufferListeners = new ArrayList<BufferListener>();

    /** line count of the removal told in preContentRemoved, told again in contentRemoved */
    private int removedLines;

    private int removedStartLine;

    public void addBufferListener(BufferListener listener)
    {
        bufferListeners.add(listener);
    }

    public int getLineCount()
    {
        return getDefaultRootElement().getElementCount();
    }

    public int getLineOfOffset(int offset)
    {
        return getDefaultRootElement().getElementIndex(offset);
    }

    /** Offset of the first character of the line. */
    public int getLineStartOffset(int line)
    {
        return getLine(line).getStartOffset();
    }

    /** Offset after the line's last character, its line end included. */
    public int getLineEndOffset(int line)
    {
        return getLine(line).getEndOffset();
    }

    /** The line's text without its line end. */
    public String getLineText(int line)
    {
        Element e = getLine(line);
        int end = Math.min(e.getEndOffset(), getLength() + 1) - 1;
        try
        {
            return getText(e.getStartOffset(), Math.max(0, end - e.getStartOffset()));
        }
        catch (BadLocationException ex)
        {
            return "";
        }
    }

    private Element getLine(int line)
    {
        Element root = getDefaultRootElement();
        if (line < 0 || line >= root.getElementCount())
        {
            throw new IndexOutOfBoundsException("line " + line);
        }
        return root.getElement(line);
    }

    @Override
    protected void fireInsertUpdate(DocumentEvent e)
    {
        super.fireInsertUpdate(e);
        int numLines = 0;
        try
        {
            String text = getText(e.getOffset(), e.getLength());
            for (int i = 0; i < text.length(); i++)
            {
                if (text.charAt(i) == '\n')
                {
                    numLines++;
                }
            }
        }
        catch (BadLocationException ex)
        {
            numLines = 0;
        }
        int startLine = getLineOfOffset(e.getOffset());
        for (BufferListener l : new ArrayList<BufferListener>(bufferListeners))
        {
            l.contentInserted(startLine, e.getOffset(), numLines, e.getLength());
        }
    }

    @Override
    protected void removeUpdate(DefaultDocumentEvent chng)
    {
        // the lines are still those of the text before the removal
        removedStartLine = getLineOfOffset(chng.getOffset());
        removedLines = getLineOfOffset(chng.getOffset() + chng.getLength()) - removedStartLine;
        for (BufferListener l : new ArrayList<BufferListener>(bufferListeners))
        {
            l.preContentRemoved(removedStartLine, chng.getOffset(), removedLines, chng.getLength());
        }
        super.removeUpdate(chng);
    }

    @Override
    protected void fireRemoveUpdate(DocumentEvent e)
    {
        super.fireRemoveUpdate(e);
        for (BufferListener l : new ArrayList<BufferListener>(bufferListeners))
        {
            l.contentRemoved(removedStartLine, e.getOffset(), removedLines, e.getLength());
        }
    }
}
