/*
 * Holds one transceiver's display: a header panel, eight channel slots indexed by channel ID (null
 * until filled), and the cell name and ID used to key and sort it.
 */
package com.beldatra.lmt.btsmaintenance.channelforgsm;

import javax.swing.JPanel;

/**
 * Trx类。
 */
class Trx
{
    JPanel trxPanel = new JPanel();
    JPanel[] channels = new JPanel[8];
    private String cellName = "";
    private int trxID;
    
    Trx(String cellName, int trxID)
    {
        this.cellName = cellName;
        this.trxID = trxID;
    }
    
    public String getCellName()
    {
        return cellName;
    }
    
    public void setCellName(String cellName)
    {
        this.cellName = cellName;
    }
    
    public int getTrxID()
    {
        return trxID;
    }
    
    public void setTrxID(int trxID)
    {
        this.trxID = trxID;
    }
    
}
