/*
 * Stand-in for textComponent.search.TextComponent of the outside textComponent editor library: the
 * text a FindReplaceProcess searches and changes, with its selection.
 */
package textComponent.search;

public interface TextComponent
{
    int getSelectionStart();

    int getSelectionEnd();

    String getSelectedText();

    String getText();

    void select(int start, int end);

    /** Replaces the text from start to end with str. */
    void replace(int start, int end, String str);
}
