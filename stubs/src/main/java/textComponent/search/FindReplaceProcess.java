/*
 * Stand-in for textComponent.search.FindReplaceProcess of the outside textComponent editor library:
 * finds and replaces in a TextComponent by a FindCondition / ReplaceCondition, selecting what it
 * finds. The find methods give the offset of the match found and selected, or -1. The replace
 * methods give a bit set: 2 when the selected match was replaced, 1 when a (next) match was found
 * and selected; 0 when neither.
 */
package textComponent.search;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FindReplaceProcess
{
    private static final int NOT_FOUND = -1;

    private static final int FOUND = 1;

    private static final int REPLACED = 2;

    private final TextComponent textComponent;

    private FindCondition lastCondition = null;

    public FindReplaceProcess(TextComponent textComponent)
    {
        this.textComponent = textComponent;
    }

    /** Offset of the end of the text. */
    public int getTextEndPort()
    {
        return textComponent.getText().length();
    }

    /** Finds from the selection on, downwards or upwards as the condition says. */
    public int find(FindCondition condition)
    {
        remember(condition);
        if (condition.isDown())
        {
            return findInRange(condition, textComponent.getSelectionEnd(), getTextEndPort());
        }
        return findInRange(condition, 0, textComponent.getSelectionStart());
    }

    /** Finds again with the condition last used; -1 when there is none. */
    public int findNext()
    {
        if (null == lastCondition)
        {
            return NOT_FOUND;
        }
        return find(lastCondition);
    }

    /** Finds the first (down) or last (up) match lying in start..end and selects it. */
    public int findInRange(FindCondition condition, int start, int end)
    {
        remember(condition);
        String text = textComponent.getText();
        int[] match = condition.isDown() ? firstMatch(condition, text, start, end) : lastMatch(condition, text, start,
                end);
        if (null == match)
        {
            return NOT_FOUND;
        }
        textComponent.select(match[0], match[1]);
        return match[0];
    }

    /** Replaces the selected match and finds the next one down to the end of the text. */
    public int replace(ReplaceCondition condition)
    {
        return replaceInRange(condition, textComponent.getSelectionStart(), getTextEndPort());
    }

    /**
     * Replaces the selected text when it is the first match in start..end and selects the next
     * match in the range; else selects the first match.
     */
    public int replaceInRange(ReplaceCondition condition, int start, int end)
    {
        remember(condition);
        String text = textComponent.getText();
        int[] match = firstMatch(condition, text, start, end);
        if (null == match)
        {
            return 0;
        }
        if (match[0] != textComponent.getSelectionStart() || match[1] != textComponent.getSelectionEnd())
        {
            textComponent.select(match[0], match[1]);
            return FOUND;
        }
        String replace = null == condition.getStrReplace() ? "" : condition.getStrReplace();
        textComponent.replace(match[0], match[1], replace);
        int after = match[0] + replace.length();
        int delta = replace.length() - (match[1] - match[0]);
        int[] next = firstMatch(condition, textComponent.getText(), after, end + delta);
        if (null == next)
        {
            textComponent.select(after, after);
            return REPLACED;
        }
        textComponent.select(next[0], next[1]);
        return REPLACED | FOUND;
    }

    /** Replaces every match in the selection or the whole text; gives the count. */
    public int replaceAll(ReplaceCondition condition)
    {
        remember(condition);
        String text = textComponent.getText();
        int start = 0;
        int end = text.length();
        if (condition.isReplaceInSelectText())
        {
            start = textComponent.getSelectionStart();
            end = textComponent.getSelectionEnd();
        }
        List<int[]> matches = new ArrayList<int[]>();
        int[] match = firstMatch(condition, text, start, end);
        while (null != match)
        {
            matches.add(match);
            match = firstMatch(condition, text, match[1], end);
        }
        String replace = null == condition.getStrReplace() ? "" : condition.getStrReplace();
        for (int i = matches.size() - 1; i >= 0; i--)
        {
            textComponent.replace(matches.get(i)[0], matches.get(i)[1], replace);
            end += replace.length() - (matches.get(i)[1] - matches.get(i)[0]);
        }
        if (condition.isReplaceInSelectText() && !matches.isEmpty())
        {
            textComponent.select(start, end);
        }
        return matches.size();
    }

    private void remember(FindCondition condition)
    {
        lastCondition = condition;
    }

    private static Matcher matcher(FindCondition condition, String text, int start, int end)
    {
        String searchFor = condition.getSearchFor();
        if (null == searchFor || searchFor.length() == 0 || start < 0 || start > end || end > text.length())
        {
            return null;
        }
        String regex = condition.isRegex() ? searchFor : Pattern.quote(searchFor);
        if (condition.isWholeMatch())
        {
            regex = "(?<!\\w)(?:" + regex + ")(?!\\w)";
        }
        int flags = condition.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        try
        {
            Matcher m = Pattern.compile(regex, flags).matcher(text);
            m.region(start, end);
            m.useTransparentBounds(true);
            m.useAnchoringBounds(false);
            return m;
        }
        catch (PatternSyntaxException e)
        {
            return null;
        }
    }

    private static int[] firstMatch(FindCondition condition, String text, int start, int end)
    {
        Matcher m = matcher(condition, text, start, end);
        while (null != m && m.find())
        {
            if (m.end() > m.start())
            {
                return new int[] { m.start(), m.end() };
            }
        }
        return null;
    }

    private static int[] lastMatch(FindCondition condition, String text, int start, int end)
    {
        Matcher m = matcher(condition, text, start, end);
        int[] last = null;
        while (null != m && m.find())
        {
            if (m.end() > m.start())
            {
                last = new int[] { m.start(), m.end() };
            }
        }
        return last;
    }
}
