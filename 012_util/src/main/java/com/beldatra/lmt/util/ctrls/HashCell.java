/*
 * Mutable row/column pair with value-based equals and hashCode, suitable as a hash key. Changing
 * row or column while an instance sits in a hash collection changes its hash, so lookups for it
 * stop working.
 */
package com.beldatra.lmt.util.ctrls;

public class HashCell
{

    public HashCell()
    {
        row = 0;
        column = 0;
    }

    public HashCell(int i, int j)
    {
        row = 0;
        column = 0;
        row = i;
        column = j;
    }

    public int getRow()
    {
        return row;
    }

    public void setRow(int i)
    {
        row = i;
    }

    public int getColumn()
    {
        return column;
    }

    public void setColumn(int i)
    {
        column = i;
    }

    public int hashCode()
    {
        // (row+1)*1000+column: row 2, column 5 gives 3005. Keys are distinct while column stays in
        // 0..999; (0,1000) and (1,0) both give 2000, but equals still separates them.
        return (getRow() + 1) * HASH_MODULUS + getColumn();
    }

    public boolean equals(Object obj)
    {
        if(obj instanceof HashCell)
        {
            HashCell hashcell = (HashCell)obj;
            return row == hashcell.row && column == hashcell.column;
        } else
        {
            return false;
        }
    }

    public String toString()
    {
        // Renders as "row:column", for example "2:5".
        return String.valueOf(String.valueOf((new StringBuffer(String.valueOf(String.valueOf(row)))).append(":").append(column)));
    }

    private static final int HASH_MODULUS = 1000;
    private int row;
    private int column;
}
