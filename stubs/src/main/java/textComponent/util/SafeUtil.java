/*
 * Stand-in for textComponent.util.SafeUtil of the outside textComponent editor library: the edit
 * actions on an Editor (clipboard, undo, loading a file) done only where they can be.
 */
package textComponent.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import textComponent.component.Editor;

public final class SafeUtil
{
    private static final String OUT_OF_MEMORY = "There is not enough memory to finish this operation.";

    private SafeUtil()
    {
    }

    public static void cut(Editor editor)
    {
        if (editor.isEditable() && editor.isEnabled())
        {
            editor.cut();
        }
    }

    public static void copy(Editor editor)
    {
        editor.copy();
    }

    public static void paste(Editor editor)
    {
        if (editor.isEditable() && editor.isEnabled())
        {
            editor.paste();
        }
    }

    public static void undo(Editor editor)
    {
        if (editor.isEditable() && editor.isEnabled())
        {
            editor.undo();
        }
    }

    public static void redo(Editor editor)
    {
        if (editor.isEditable() && editor.isEnabled())
        {
            editor.redo();
        }
    }

    /**
     * Loads the file (UTF-8, else the platform's encoding) into the editor, then runs afterLoad.
     * Gives 0, or -1 when the file cannot be read.
     */
    public static int loadFile(Editor editor, Runnable afterLoad, String path)
    {
        byte[] bytes;
        try
        {
            bytes = Files.readAllBytes(new File(path).toPath());
        }
        catch (IOException e)
        {
            return -1;
        }
        String text;
        try
        {
            text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
            if (text.startsWith("\uFEFF"))
            {
                text = text.substring(1);
            }
        }
        catch (CharacterCodingException e)
        {
            text = new String(bytes, Charset.defaultCharset());
        }
        editor.setText(text.replace("\r\n", "\n").replace('\r', '\n'));
        if (null != afterLoad)
        {
            afterLoad.run();
        }
        return 0;
    }

    public static void setDlgMessage(ErrorDialog dlg)
    {
        dlg.setMessage(OUT_OF_MEMORY);
    }
}
