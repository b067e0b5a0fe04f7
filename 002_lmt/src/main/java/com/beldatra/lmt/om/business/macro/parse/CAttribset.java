/*
 * Keeps an ordered list of name/value string pairs in an array that grows or shrinks by one copy
 * for each add or delete, with attribCount giving the number of slots in use. Lookups by name
 * ignore case and return the first match. findAttribmap instead counts the names that contain a
 * key and picks the n-th one, and both getAttribmap and getAttribLes use it. When serialized, the
 * set and each pair write an extra null object after their fields and read it back, so the write
 * and read hooks must stay matched.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.util.DebugTracer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CAttribset implements Serializable
{
    private static final long serialVersionUID = 5492666056348598575L;
    /**
     * The finders return this when the array exists but holds no match, and return -1 instead when
     * the array was never created.
     */
    private static final int NOT_FOUND = -2;
    /**
     * findAttribmap returns this when the 1-based occurrence number lies outside 1..attribCount.
     */
    private static final int PARA_VOID = -3;
    protected CAttrib[] attribs;
    String attribSetName;
    int attribCount;

    protected class CAttrib implements Serializable
    {
        private static final long serialVersionUID = -3821870805020799449L;
        protected String name;
        protected String value;

        private void writeObject(ObjectOutputStream s) throws IOException
        {
            s.defaultWriteObject();
            s.writeObject(null);
        }

        private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException
        {
            s.defaultReadObject();
            s.readObject();
        }
    }

    public CAttribset()
    {
        attribCount = 0;
    }

    /**
     * The slots are allocated but left null, and attribCount already counts them, so they are
     * filled through addAttrib(name, value, idx).
     */
    public CAttribset(int count)
    {
        attribCount = count;
        attribs = new CAttrib[count];
    }

    private void writeObject(ObjectOutputStream s) throws IOException
    {
        // A trailing null follows the default fields, and readObject must consume exactly one
        // object to keep the stream aligned.
        s.defaultWriteObject();

        s.writeObject(null);
    }

    private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException
    {
        s.defaultReadObject();

        s.readObject();
    }

    public int getAttribCount()
    {
        return attribCount;
    }

    public String getAttribSetName()
    {
        return attribSetName;
    }

    public void setAttribSetName(String name)
    {
        attribSetName = name;
    }

    protected CAttrib getAttribmap(String keyS, int fromidx)
    {
        int attriIndex = findAttribmap(keyS, fromidx);
        if (attriIndex < attribCount && 0 <= attriIndex)
            return attribs[attriIndex];
        else return null;
    }
    
    protected String getAttribLes(String keyS, int fromidx)
    {
    	int attriIndex = findAttribmap(keyS, fromidx);
        if (attriIndex < attribCount && 0 <= attriIndex)
        {
        	CAttrib attr = getAttrib(attriIndex);
        	if (attr == null)
        	{
        		DebugTracer.traceError("The getAttrib(attriIndex) is null.");
        		return null;
        	}
        	String attriName = attr.name ;
        	
        	// Keeps only the part of the name after the first case-insensitive occurrence of keyS.
        	// For example, name "ParamMode" with key "param" gives "Mode", so the result is "Mode
        	// = " plus the value.
        	attriName = attriName.substring(((attriName.toUpperCase()).indexOf(keyS.toUpperCase())) +keyS.length());

        	return attriName + " = " + attr.value ;
        }
        else return null;
    }

    protected CAttrib getAttrib(int attriIndex)
    {
        if (attriIndex < attribCount && 0 <= attriIndex)
            return attribs[attriIndex];
        else return null;
    }

    protected Object[] getAttribValues()
    {
        if (null == attribs || 0 == attribs.length)
            return null;

        Object[] obj = new Object[attribs.length];
        for (int i = 0; i < attribs.length; ++i)
            obj[i] = attribs[i].value;
        return obj;
    }

    public String getAttribValue(int attriIndex)
    {
        if (attriIndex < attribCount && 0 <= attriIndex)
            return attribs[attriIndex].value;
        else return null;
    }

    public String getAttribName(int attriIndex)
    {
        if (attriIndex < attribCount && 0 <= attriIndex)
            return attribs[attriIndex].name;
        else return null;
    }

    public String getAttribValue(String sAttribName)
    {
        // Both -1 and NOT_FOUND are negative, so getAttrib returns null for them and this method
        // then returns null.
        int i = findAttrib(sAttribName);
        CAttrib attr = getAttrib(i);
        if(null == attr)
            return null;
        return (0 <= i) ? attr.value : null;
    }

    private int findAttrib(String sAttribName)
    {
        if (null == attribs)
            return -1;
        for (int i = 0; i < attribCount; ++i)
        {
            if (sAttribName.equalsIgnoreCase(attribs[i].name))
                return i;
        }
        return NOT_FOUND;
    }

    /**
     * Counts, in array order, the names that contain key without regard to case, and returns the
     * index of the formidx-th one. For example, with names A_X, B, A_Y and key "a_", formidx 2
     * returns index 2.
     */
    private int findAttribmap(String key, int formidx)
    {
        if (null == attribs)
            return -1;
        if (!(1 <= formidx && formidx <= attribCount))
        	return PARA_VOID;
        int idx = 0;
        for (int i = 0; i < attribCount; ++i)
        {        
        	if (0 <= (attribs[i].name.toUpperCase()).indexOf(key.toUpperCase()))
        		if (++idx == formidx)
        			return i;
        }
        return NOT_FOUND;
    }
    public void addAttrib(String name, String value)
    {
        CAttrib tempAB = new CAttrib();

        tempAB.name = name;
        tempAB.value = value;

        // Every add copies the whole array into a new one that is one slot longer, so n adds do
        // quadratic copying.
        CAttrib[] tempABs = new CAttrib[attribCount + 1];
        if (0 < attribCount)
            System.arraycopy(attribs, 0, tempABs, 0, attribCount);

        tempABs[attribCount] = tempAB;
        attribs = tempABs;
        attribCount++;
    }

    protected void addAttrib(String name, String value, int idx)
    {
        if (!(idx <= attribCount && 0 <= idx))
            return;

        CAttrib tempAB = new CAttrib();

        tempAB.name = name;
        tempAB.value = value;

        // Replaces the pair at idx without changing attribCount.
        attribs[idx] = tempAB;
    }

    protected void modAttrib(String name, String value)
    {
        // When the name is absent the index is negative, and the three-argument form returns
        // without changing anything.
        int idx = findAttrib(name);

        modAttrib(name, value, idx);
    }

    protected void modAttrib(String name, String value, int idx)
    {
        if (!(idx <= attribCount && 0 <= idx))
            return;
        attribs[idx].name = name;
        attribs[idx].value = value;
    }

    protected void setAttribValue(String value, int idx)
    {
        if (idx <= attribCount && idx >= 0)
            attribs[idx].value = value;
    }

    protected boolean delAttrib(String name)
    {
        int idx = findAttrib(name);
        if (0 > idx)
            return false;

        return delAttrib(idx);
    }

    protected boolean delAttrib(int idx)
    {
        if (!(idx <= attribCount && 0 <= idx))
            return false;

        // For example, with three pairs and idx 1, entry 0 is copied first and entry 2 then moves
        // to position 1.
        CAttrib[] tempABs = new CAttrib[attribCount - 1];

        System.arraycopy(attribs, 0, tempABs, 0, idx);
        System.arraycopy(attribs, idx + 1, tempABs, idx, attribCount - idx - 1);

        attribs = tempABs;

        attribCount--;
        return true;
    }
}
