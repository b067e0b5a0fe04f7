/*
 * Stand-in for textComponent.event.BufferListener of the outside textComponent editor library:
 * told of every change of a textComponent.buffer.Buffer, in lines and characters.
 */
package textComponent.event;

public interface BufferListener
{
    /** Text of length characters was inserted at offset, in line startLine; numLines new lines. */
    void contentInserted(int startLine, int offset, int numLines, int length);

    /** Told before the text is removed, while the buffer still holds it. */
    void preContentRemoved(int startLine, int offset, int numLines, int length);

    /** Told after the text was removed. */
    void contentRemoved(int startLine, int offset, int numLines, int length);
}
