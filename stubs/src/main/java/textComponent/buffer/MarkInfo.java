/*
 * Stand-in for textComponent.buffer.MarkInfo of the outside textComponent editor library: a mark of
 * one type (1 error, 2 breakpoint, 4096 executing line, 8192 and up the user's own types) on a line.
 */
package textComponent.buffer;

public class MarkInfo
{
    private final int line;

    private final short type;

    public MarkInfo(int line, short type)
    {
        this.line = line;
        this.type = type;
    }

    public int getLine()
    {
        return line;
    }

    public short getType()
    {
        return type;
    }
}
