/*
 * Stand-in for textComponent.search.ReplaceCondition of the outside textComponent editor library: a
 * FindCondition with the replacement text and whether replacing keeps to the selected text.
 */
package textComponent.search;

public class ReplaceCondition extends FindCondition
{
    private String strReplace = "";

    private boolean replaceInSelectText = false;

    public String getStrReplace()
    {
        return strReplace;
    }

    public void setReplaceString(String strReplace)
    {
        this.strReplace = strReplace;
    }

    public boolean isReplaceInSelectText()
    {
        return replaceInSelectText;
    }

    public void setReplaceInSelectText(boolean replaceInSelectText)
    {
        this.replaceInSelectText = replaceInSelectText;
    }

    @Override
    public void copyTo(FindCondition c)
    {
        super.copyTo(c);
        if (c instanceof ReplaceCondition)
        {
            ((ReplaceCondition) c).strReplace = strReplace;
            ((ReplaceCondition) c).replaceInSelectText = replaceInSelectText;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ReplaceCondition) || !super.equals(o))
        {
            return false;
        }
        ReplaceCondition c = (ReplaceCondition) o;
        return (strReplace == null ? c.strReplace == null : strReplace.equals(c.strReplace))
                && replaceInSelectText == c.replaceInSelectText;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
