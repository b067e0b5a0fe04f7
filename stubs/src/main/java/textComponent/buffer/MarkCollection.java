/*
 * Stand-in for the mark collection of the outside textComponent editor library
 * (DefaultMarkManager.getMarkCollectionFromType): the lines that hold marks of one type, moved as
 * lines are inserted or removed.
 */
package textComponent.buffer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class MarkCollection
{
    private final short type;

    private final TreeSet<Integer> lines = new TreeSet<Integer>();

    public MarkCollection(short type)
    {
        this.type = type;
    }

    public short getType()
    {
        return type;
    }

    public boolean contains(int line)
    {
        return lines.contains(line);
    }

    public void add(int line)
    {
        lines.add(line);
    }

    public boolean remove(int line)
    {
        return lines.remove(line);
    }

    public void clear()
    {
        lines.clear();
    }

    public int size()
    {
        return lines.size();
    }

    public List<Integer> getLines()
    {
        return new ArrayList<Integer>(lines);
    }

    /**
     * numLines lines were inserted after startLine: the marks below it move down.
     */
    public void contentInserted(int startLine, int numLines)
    {
        if (numLines <= 0)
        {
            return;
        }
        List<Integer> moved = new ArrayList<Integer>(lines.tailSet(startLine, false));
        lines.removeAll(moved);
        for (Integer line : moved)
        {
            lines.add(line + numLines);
        }
    }

    /**
     * The text from startLine to startLine + numLines is removed. mode bit 1: the start line is
     * removed whole, bit 2: the end line is removed whole. The lines between go with their marks;
     * what stays of the end line joins the start line; the marks below move up.
     */
    public void contentRemoved(int startLine, int numLines, short mode)
    {
        if (numLines < 0)
        {
            return;
        }
        int endLine = startLine + numLines;
        boolean startMarked = lines.contains(startLine) && (mode & 1) == 0;
        boolean endMarked = numLines > 0 && lines.contains(endLine) && (mode & 2) == 0;
        List<Integer> below = new ArrayList<Integer>(lines.tailSet(endLine, false));
        lines.removeAll(new ArrayList<Integer>(lines.tailSet(startLine, true)));
        if (startMarked || endMarked)
        {
            lines.add(startLine);
        }
        for (Integer line : below)
        {
            lines.add(line - numLines);
        }
    }
}
