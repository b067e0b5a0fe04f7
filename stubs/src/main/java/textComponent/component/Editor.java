/*
 * Stand-in for textComponent.component.Editor of the outside textComponent editor library: the
 * editing component, built on Swing's JTextArea over a textComponent.buffer.Buffer, with undo, the
 * view's vertical offset and saving. It fires the property changes "caretPos" and "caretLine" when
 * the caret moves.
 */
package textComponent.component;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.undo.UndoManager;

import textComponent.buffer.Buffer;

public class Editor extends javax.swing.JTextArea
{
    private static final long serialVersionUID = 1L;

    private final UndoManager undoManager = new UndoManager();

    private final UndoableEditListener undoListener = new UndoableEditListener()
    {
        public void undoableEditHappened(UndoableEditEvent e)
        {
            undoManager.addEdit(e.getEdit());
        }
    };

    private int lastCaretPos = 0;

    private int lastCaretLine = 0;

    public Editor(Buffer buffer)
    {
        super(buffer);
        buffer.addUndoableEditListener(undoListener);
        // the library's keys: undo and redo, and no Swing "ctrl H" deleting the previous character
        getInputMap().put(KeyStroke.getKeyStroke("ctrl H"), "none");
        getInputMap().put(KeyStroke.getKeyStroke("ctrl Z"), "undo");
        getInputMap().put(KeyStroke.getKeyStroke("ctrl Y"), "redo");
        getActionMap().put("undo", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                undo();
            }
        });
        getActionMap().put("redo", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                redo();
            }
        });
        addCaretListener(new CaretListener()
        {
            public void caretUpdate(CaretEvent e)
            {
                int pos = e.getDot();
                int line = getCaretLine();
                int oldPos = lastCaretPos;
                int oldLine = lastCaretLine;
                lastCaretPos = pos;
                lastCaretLine = line;
                firePropertyChange("caretPos", oldPos, pos);
                firePropertyChange("caretLine", oldLine, line);
            }
        });
    }

    public Buffer getBuffer()
    {
        return (Buffer) getDocument();
    }

    /** Inserts str at offset of the text. */
    public void insert(int offset, String str) throws BadLocationException
    {
        getDocument().insertString(offset, str, null);
    }

    /** Removes the whole text. */
    public void clearContents()
    {
        setText("");
    }

    /** Releases the editor's undo history and its undo listener. It is not used afterwards. */
    public void delete()
    {
        getDocument().removeUndoableEditListener(undoListener);
        undoManager.discardAllEdits();
    }

    public int getCaretLine()
    {
        return getBuffer().getLineOfOffset(getCaretPosition());
    }

    public int getLineHeight()
    {
        return getRowHeight();
    }

    public boolean canUndo()
    {
        return undoManager.canUndo();
    }

    public boolean canRedo()
    {
        return undoManager.canRedo();
    }

    public void undo()
    {
        if (undoManager.canUndo())
        {
            undoManager.undo();
        }
    }

    public void redo()
    {
        if (undoManager.canRedo())
        {
            undoManager.redo();
        }
    }

    public void clearUndo()
    {
        undoManager.discardAllEdits();
    }

    public void setUndoLimit(int limit)
    {
        undoManager.setLimit(limit);
    }

    /** The top of the visible part of the text, in pixels. */
    public int getVerticalOffset()
    {
        return getVisibleRect().y;
    }

    /** Scrolls the view so that its top is offset pixels below the text's top. */
    public void setVerticalOffset(int offset)
    {
        Container parent = getParent();
        if (parent instanceof JViewport)
        {
            JViewport viewport = (JViewport) parent;
            int max = Math.max(0, getHeight() - viewport.getExtentSize().height);
            viewport.setViewPosition(new Point(viewport.getViewPosition().x, Math.max(0, Math.min(offset, max))));
        }
    }

    /** Scrolls the view so that line is the first one shown. */
    public void setFirstScreenLine(int line)
    {
        setVerticalOffset(line * getLineHeight());
    }

    /** Whether the view follows the caret as text is added (true) or stays where it is. */
    public void setViewportTrackCaretChange(boolean track)
    {
        if (getCaret() instanceof DefaultCaret)
        {
            ((DefaultCaret) getCaret()).setUpdatePolicy(track ? DefaultCaret.ALWAYS_UPDATE : DefaultCaret.NEVER_UPDATE);
        }
    }

    @Override
    public void append(String str)
    {
        super.append(str);
        if (getCaret() instanceof DefaultCaret
                && ((DefaultCaret) getCaret()).getUpdatePolicy() == DefaultCaret.ALWAYS_UPDATE)
        {
            setCaretPosition(getDocument().getLength());
        }
    }

    /** Writes the text to the file path in the encoding, each line ended by the system's line end. */
    public void saveFile(String path, String encoding) throws IOException
    {
        String text = getText().replace("\n", System.getProperty("line.separator"));
        Files.write(new File(path).toPath(), text.getBytes(Charset.forName(encoding)));
    }
}
