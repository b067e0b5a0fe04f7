/*
 * Describes one command parameter: its indexes, display name, default value, data and input types,
 * hint text, length limits, and flags for visibility, command-list use, children and multiple
 * values. setstrHint builds the hint up line by line. When the input type is INPUTTYPE_DATE,
 * getDateType reads the text after the hint's last ':' as a format. Option arrays come in a
 * transient current form, a transient temporary form and a serialized default form.
 */
package com.beldatra.lmt.om.business.macro.parse;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class CmmlParam extends ComBuffer
{
    
    public static final int INPUTTYPE_DATE = 10;

    private static final long serialVersionUID = 7551020339178572421L;

    int nIdx;
    
    int srcIdx;

    boolean bMustGive;
    
    String strDispName;

    String strDefaultValue;

    int nDataType;


    int nInputType;

    String strHint;
	
    /**
     * Stays -1 until setnLength is called, and both setnLength and getnLength work on this field.
     */
    int nMaxLength = -1;

    int nMinLength;
	
    private boolean visible = true;

    private boolean cmdListSign;
    private boolean hasChild;

    /**
     * These option arrays are transient, so they come back null after serialization and only
     * defaultCommOpt survives.
     */
    private transient String[] tmpCommOpt = null;
    private transient String[] commOpt = null;

    private String[] defaultCommOpt = null;
    
    private boolean isMultiValue = false;
    
    
    private String[] strParaValueIndexes = null;
    
    private String definedHint = null;
    
    /**
     * The defaults give a minimum of -1 and a maximum of 0 until the setters change them.
     */
    private boolean blUnicodeCountLength = false;
    private int unicodeMinLength = -1;
    private int unicodeMaxLength = 0;
    

    public CmmlParam()
    {
    }

    public void setnIdx(int id)
    {
        nIdx = id;
    }
    public int getnIdx()
    {
        return nIdx;
    }
	
	public void setSrcIdx(int id)
	{
		srcIdx = id;
	}
	public int getSrcIdx()
	{
		return srcIdx;
	}

    public void setdesc(String ds)
    {
        strDispName = ds;
    }

    public String getdesc()
    {

        return strDispName;

    }

    public String getDateType()
    {

        // Only date-typed parameters produce a format, and every other input type returns "".
        if (INPUTTYPE_DATE == this.nInputType)
        {

            // For example, with hint "Date\nFormat:YYYY-MM-DD\nNote" the last ':' is found and the
            // text up to the following newline is taken, giving "YYYY-MM-DD". When no newline
            // follows, the rest of the hint is returned.
            int index = this.strHint.lastIndexOf(":");
            
            if (-1 == index)
            {
                
                return "";
                
            }
            
            int iIndex = this.strHint.indexOf("\n", index);
            
            // Searching from index yields either -1 or a position past index, so a positive result
            // means a newline follows the colon.
            if (0 < iIndex)
            {
                
                return this.strHint.substring(index + 1, iIndex);
                
            }
            
            return this.strHint.substring(index + 1);
            
        }
        
        return "";
        
    }
    
    public void setnDataType(int nd)
    {

        nDataType = nd;
    }

    public int getnDataType()
    {
        return nDataType;
    }

    public void setnInputType(int ni)
    {
        nInputType = ni;
    }

    public int getnInputType()
    {
        return nInputType;
    }
    public void setstrDefaultValue(String sd)
    {        
        strDefaultValue = sd;
    }

    public String getstrDefaultValue()
    {
        return strDefaultValue;
    }

    public void setbMustGive(boolean bm)
    {
        bMustGive = bm;
    }
    public boolean isbMustGive()
    {
        return bMustGive;
    }
    
    public void setVisible(boolean v)
    {
        visible = v;
    }
    
    public boolean isVisible()
    {
        return visible;
    }
    
    public void setDefinedHint(String hint)
    {
        definedHint = hint;
    }
    
    public String getDefinedHint()
    {
        return definedHint;
    }
    
	public void setstrHint(String tipString)
	{
	    // The first call stores the trimmed text. Later calls append a newline and then the
	    // trimmed text, so hints accumulate rather than replace each other.
	    if (null == strHint)
		{
		    strHint = tipString.trim();
		}
	    else
		{
		    StringBuffer tempStrBuffer = new StringBuffer(strHint);
		    tempStrBuffer.append('\n');
		    tempStrBuffer.append(tipString.trim());
		    strHint = tempStrBuffer.toString();
		}

	}

	public String getstrHint()
	{
	    return strHint;
	}

    public void setCmdListSign(boolean sh)
    {
        cmdListSign = sh;
    }
    
    public boolean isCmdListSign()
    {
        return cmdListSign;
    }
    
    public void setHasChild(boolean flg)
    {
        hasChild = flg;
    }
    
    public boolean isHasChild()
    {
        return hasChild;
    }

    public void setnLength(int nl)
    {

        nMaxLength = nl;
    }

    public int getnLength()
    {
        return nMaxLength;
    }

    public void setnMinLength(int nl)
    {
        nMinLength = nl;
    }

    public int getnMinLength()
    {
        return nMinLength;
    }

    public void setCommOpt(String[] opts)
    {
        commOpt = opts;
    }
    
    public String[] getCommOpt()
    {
        return commOpt;
    }

    public void setDefaultCommOpt(String[] opts)
    {
        defaultCommOpt = opts;
    }
    
    public String[] getDefaultCommOpt()
    {
        return defaultCommOpt;
    }

    public void setTmpCommOpt(String[] opts)
    {
        tmpCommOpt = opts;
    }
    
    public String[] getTmpCommOpt()
    {
        return tmpCommOpt;
    }

    final public String[] getParaValueIndexes()
    {
    	return strParaValueIndexes;
    }
    
    final public void setParaValueIndexes(String[] paraValueIndexes)
    {
    	strParaValueIndexes = paraValueIndexes;
    }
	    
    private void writeObject(ObjectOutputStream oos) throws IOException
    {
       // Only default serialization happens here, so the transient option arrays are skipped.
       oos.defaultWriteObject();
    }
    
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
       ois.defaultReadObject();
    }

    public boolean isMultiValueSupportable()
    {
        return isMultiValue;
    }

    public void setMultiValueSupportable(boolean multiValue)
    {
        isMultiValue = multiValue;
    }
    
    public boolean isBlUnicodeCountLength()
    {
        return blUnicodeCountLength;
    }
    public void setBlUnicodeCountLength(boolean blUnicodeCountLength)
    {
        this.blUnicodeCountLength = blUnicodeCountLength;
    }
    public int getUnicodeMinLength()
    {
        return unicodeMinLength;
    }
    public void setUnicodeMinLength(int minLengthArr)
    {
        this.unicodeMinLength = minLengthArr;
    }
    public int getUnicodeMaxLength()
    {
        return unicodeMaxLength;
    }
    public void setUnicodeMaxLength(int maxLengthArr)
    {
        this.unicodeMaxLength = maxLengthArr;
    }
}
