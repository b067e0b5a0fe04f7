/*
 * Holds a macro code, a command name and a position as a serializable record; the constructor sets
 * all three, and each field has a plain getter and setter that checks no value.
 */
package com.beldatra.lmt.om.business.macro.parse.serialize;

import java.io.Serializable;

public class MMLProxy implements Serializable
{
    private int macroCode;
    private String name;
    private long pos;
    
    public MMLProxy(int code,String cmdName,long position)
    {
        macroCode = code;
        name = cmdName;
        pos = position;
    }

    public long getPos()
    {
        return pos;
    }

    public String getName()
    {
        return name;
    }
    
    public int getMacroCode()
    {
        return macroCode;
    }

    public void setPos(long pos)
    {
        this.pos = pos;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setMacroCode(int macroCode)
    {
        this.macroCode = macroCode;
    }
}
