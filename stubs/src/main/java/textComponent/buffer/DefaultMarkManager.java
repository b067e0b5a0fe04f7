/*
 * Stand-in for textComponent.buffer.DefaultMarkManager of the outside textComponent editor library:
 * keeps the line marks of an Editor by type. Marks of the library's own types (error, breakpoint,
 * executing line) follow their lines as the text changes; the user's types (8192 and up) are moved
 * by the user through getMarkCollectionFromType. Listeners (the MarkComponent) are told of changes.
 */
package textComponent.buffer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import textComponent.component.Editor;
import textComponent.event.BufferListener;

public class DefaultMarkManager
{
    public static final short ERROR = 1;

    public static final short BREAKPOINT = 2;

    public static final short EXECUTE = 4096;

    private static final short FIRST_USER_TYPE = 8192;

    private final Map<Short, MarkCollection> collections = new LinkedHashMap<Short, MarkCollection>();

    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public DefaultMarkManager(Editor editor)
    {
        editor.getBuffer().addBufferListener(new BufferListener()
        {
            public void contentInserted(int startLine, int offset, int numLines, int length)
            {
                for (MarkCollection c : ownCollections())
                {
                    c.contentInserted(startLine, numLines);
                }
                fireChanged();
            }

            public void preContentRemoved(int startLine, int offset, int numLines, int length)
            {
                for (MarkCollection c : ownCollections())
                {
                    c.contentRemoved(startLine, numLines, (short) 0);
                }
            }

            public void contentRemoved(int startLine, int offset, int numLines, int length)
            {
                fireChanged();
            }
        });
    }

    private List<MarkCollection> ownCollections()
    {
        List<MarkCollection> own = new ArrayList<MarkCollection>();
        for (MarkCollection c : collections.values())
        {
            if ((c.getType() & 0xFFFF) < FIRST_USER_TYPE)
            {
                own.add(c);
            }
        }
        return own;
    }

    public MarkCollection getMarkCollectionFromType(short type)
    {
        MarkCollection c = collections.get(type);
        if (null == c)
        {
            c = new MarkCollection(type);
            collections.put(type, c);
        }
        return c;
    }

    /**
     * Adds a mark. With multiple true a line can hold it beside the marks of its type on other
     * lines, and adding it again where it is removes it (a toggle); with multiple false it is the
     * only mark of its type (e.g. the executing line).
     */
    public void addMark(MarkInfo mark, boolean multiple)
    {
        MarkCollection c = getMarkCollectionFromType(mark.getType());
        if (!multiple)
        {
            c.clear();
            c.add(mark.getLine());
        }
        else if (!c.remove(mark.getLine()))
        {
            c.add(mark.getLine());
        }
        fireChanged();
    }

    public void removeMark(MarkInfo mark)
    {
        if (getMarkCollectionFromType(mark.getType()).remove(mark.getLine()))
        {
            fireChanged();
        }
    }

    public boolean isMarkExist(MarkInfo mark)
    {
        return getMarkCollectionFromType(mark.getType()).contains(mark.getLine());
    }

    public void clearMarks(short type)
    {
        getMarkCollectionFromType(type).clear();
        fireChanged();
    }

    public void clearAllMarks()
    {
        for (MarkCollection c : collections.values())
        {
            c.clear();
        }
        fireChanged();
    }

    public int getMarkCount(short type)
    {
        return getMarkCollectionFromType(type).size();
    }

    /** The line of the executing-line mark, -1 when there is none. */
    public int getExcuteLine()
    {
        List<Integer> lines = getMarkCollectionFromType(EXECUTE).getLines();
        return lines.isEmpty() ? -1 : lines.get(0);
    }

    /** The types of the marks on a line, in the order the types were first used. */
    public List<Short> getMarkTypes(int line)
    {
        List<Short> types = new ArrayList<Short>();
        for (MarkCollection c : collections.values())
        {
            if (c.contains(line))
            {
                types.add(c.getType());
            }
        }
        return types;
    }

    public void fireMarkCollectionInserted(int line)
    {
        fireChanged();
    }

    public void fireMarkCollectionRemoved(int line)
    {
        fireChanged();
    }

    public void addChangeListener(ChangeListener l)
    {
        listeners.add(l);
    }

    private void fireChanged()
    {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : new ArrayList<ChangeListener>(listeners))
        {
            l.stateChanged(e);
        }
    }
}
