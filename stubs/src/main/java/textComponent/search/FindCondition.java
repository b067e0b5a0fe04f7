/*
 * Stand-in for textComponent.search.FindCondition of the outside textComponent editor library: what
 * to search for (text or regular expression) and how (case, whole word, direction).
 */
package textComponent.search;

public class FindCondition
{
    private String searchFor = null;

    private boolean regex = false;

    private boolean caseSensitive = false;

    private boolean wholeMatch = false;

    private boolean down = true;

    public String getSearchFor()
    {
        return searchFor;
    }

    public void setSearchFor(String searchFor)
    {
        this.searchFor = searchFor;
    }

    public boolean isRegex()
    {
        return regex;
    }

    public void setRegex(boolean regex)
    {
        this.regex = regex;
    }

    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }

    public boolean isWholeMatch()
    {
        return wholeMatch;
    }

    public void setWholeMatch(boolean wholeMatch)
    {
        this.wholeMatch = wholeMatch;
    }

    public boolean isDown()
    {
        return down;
    }

    public void setDown(boolean down)
    {
        this.down = down;
    }

    /** Copies this condition's values into c. */
    public void copyTo(FindCondition c)
    {
        c.searchFor = searchFor;
        c.regex = regex;
        c.caseSensitive = caseSensitive;
        c.wholeMatch = wholeMatch;
        c.down = down;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof FindCondition))
        {
            return false;
        }
        FindCondition c = (FindCondition) o;
        return (searchFor == null ? c.searchFor == null : searchFor.equals(c.searchFor)) && regex == c.regex
                && caseSensitive == c.caseSensitive && wholeMatch == c.wholeMatch && down == c.down;
    }

    @Override
    public int hashCode()
    {
        return (searchFor == null ? 0 : searchFor.hashCode()) * 31 + (regex ? 1 : 0) + (caseSensitive ? 2 : 0)
                + (wholeMatch ? 4 : 0) + (down ? 8 : 0);
    }
}
