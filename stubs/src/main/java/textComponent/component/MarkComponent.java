/*
 * Stand-in for textComponent.component.MarkComponent of the outside textComponent editor library:
 * the gutter beside an Editor that draws the line marks of a DefaultMarkManager (mark area on the
 * left) and the line numbers. Its y coordinates are those of the visible part of the editor, the
 * line under y being (y + getVerticalOffset()) / getLineHeight().
 */
package textComponent.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import textComponent.buffer.DefaultMarkManager;

public class MarkComponent extends JComponent
{
    private static final long serialVersionUID = 1L;

    private static final int MARK_AREA_WIDTH = 16;

    private static final int GAP = 4;

    private final DefaultMarkManager markManager;

    private final Editor editor;

    private boolean markEnable = true;

    private boolean lineNumberEnable = true;

    public MarkComponent(DefaultMarkManager markManager, Editor editor)
    {
        this.markManager = markManager;
        this.editor = editor;
        setFont(editor.getFont());
        setBackground(new Color(240, 240, 240));
        setOpaque(true);
        markManager.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                repaint();
            }
        });
        editor.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                changed();
            }

            public void removeUpdate(DocumentEvent e)
            {
                changed();
            }

            public void changedUpdate(DocumentEvent e)
            {
            }
        });
        editor.addPropertyChangeListener(new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                repaint();
            }
        });
    }

    private void changed()
    {
        revalidate();
        repaint();
    }

    public void setMarkEnable(boolean enable)
    {
        markEnable = enable;
        changed();
    }

    public void setLineNumberEnable(boolean enable)
    {
        lineNumberEnable = enable;
        changed();
    }

    /** Folding is not supported; kept for the callers that turn it off. */
    public void setFoldRangeEnable(boolean enable)
    {
    }

    public int getMarkAreaWidth()
    {
        return markEnable ? MARK_AREA_WIDTH : 0;
    }

    public int getVerticalOffset()
    {
        return editor.getVerticalOffset();
    }

    public int getLineHeight()
    {
        return editor.getLineHeight();
    }

    @Override
    public Dimension getPreferredSize()
    {
        int width = getMarkAreaWidth() + GAP;
        if (lineNumberEnable)
        {
            FontMetrics fm = getFontMetrics(getFont());
            width += fm.stringWidth(String.valueOf(Math.max(99, editor.getLineCount()))) + GAP;
        }
        return new Dimension(width, editor.getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        Rectangle clip = g.getClipBounds();
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        int lineHeight = getLineHeight();
        if (lineHeight <= 0)
        {
            return;
        }
        int offset = getVerticalOffset();
        int top = editor.getInsets().top;
        int first = Math.max(0, (clip.y + offset - top) / lineHeight);
        int last = Math.min(editor.getLineCount() - 1, (clip.y + clip.height + offset) / lineHeight);
        FontMetrics fm = g.getFontMetrics();
        for (int line = first; line <= last; line++)
        {
            int y = top + line * lineHeight - offset;
            if (markEnable)
            {
                paintMarks(g, markManager.getMarkTypes(line), y, lineHeight);
            }
            if (lineNumberEnable)
            {
                String s = String.valueOf(line + 1);
                g.setColor(Color.GRAY);
                g.drawString(s, getWidth() - GAP - fm.stringWidth(s), y + fm.getAscent());
            }
        }
    }

    private void paintMarks(Graphics g, List<Short> types, int y, int h)
    {
        int size = Math.min(MARK_AREA_WIDTH, h) - 4;
        int x = (MARK_AREA_WIDTH - size) / 2;
        int my = y + (h - size) / 2;
        for (Short type : types)
        {
            switch (type)
            {
            case DefaultMarkManager.BREAKPOINT:
                g.setColor(new Color(200, 0, 0));
                g.fillOval(x, my, size, size);
                break;
            case DefaultMarkManager.ERROR:
                g.setColor(Color.RED);
                g.drawLine(x, my, x + size, my + size);
                g.drawLine(x, my + size, x + size, my);
                break;
            case DefaultMarkManager.EXECUTE:
                g.setColor(new Color(0, 150, 0));
                g.fillPolygon(new int[] { x, x + size, x }, new int[] { my, my + size / 2, my + size }, 3);
                break;
            default:
                g.setColor(new Color(230, 160, 0));
                g.fillPolygon(new int[] { x + size / 2, x + size, x }, new int[] { my, my + size, my + size }, 3);
                break;
            }
        }
    }
}
