package com.beldatra.lmt.monitor.ctrl.frescanstruct;

import com.beldatra.lmt.util.DebugTracer;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * Holds one frequency scan job and builds the MML commands and file names for each scanned freqNo
 * in turn.
 */
public class FreScanStruct
{
    public static final int IQ_FILE_TYPE = 0;
    public static final int POWER_FILE_TYPE = 1;

    // Offset from the start freqNo to the first scanned freqNo
    public static final int FREQNO_LEFT_OFFSET = 9;

    // Offset from the end freqNo to the last scanned freqNo
    public static final int FREQNO_RIGHT_OFFSET = 10;

    // The distance between two frequenceNo to calculate freqNo;
    public static final int FREQNO_STEP = (10 + 10 - 1);

    // The delimiter of the MML parameters
    private static String mmlParaDelimiter = ", ";

    // The delimiter of the file name parts
    private static char fileParaDelimiter = '_';

    private String strCN;

    // SRN inMML
    private int iSRN;

    // Iniface no in MML
    private int iSN;

    // Frequence band
    private int iBand;

    // Start freqNo
    private int iStartNo;

    // End freqNo
    private int iEndNo;

    private String strIP;

    private String strUserName;

    private String strPassword;

    // file path
    private String strFilePath;

    private boolean isDefaultFTP;

    // Whether OK was clicked
    private boolean isOKClick;

    // freqNo for the scan;
    private int[] freqNo;

    // Head parameters
    private Map<String, String> headParaMap;

    // How many task to do
    private int taskCount;
    
    

    public String getStrCN()
    {
        return strCN;
    }

    public void setStrCN(String strCN)
    {
        this.strCN = strCN;
    }

    public int getiSRN()
    {
        return iSRN;
    }

    public void setiSRN(int iSRN)
    {
        this.iSRN = iSRN;
    }

    public int getiSN()
    {
        return iSN;
    }

    public void setiSN(int iSN)
    {
        this.iSN = iSN;
    }


    public int getiBand()
    {
        return iBand;
    }

    public void setiBand(int iBand)
    {
        this.iBand = iBand;
    }


    public int getiStartNo()
    {
        return iStartNo;
    }

    public void setiStartNo(int iStartNo)
    {
        this.iStartNo = iStartNo;
    }

    public int getiEndNo()
    {
        return iEndNo;
    }

    public void setiEndNo(int iEndNo)
    {
        this.iEndNo = iEndNo;
    }

    public String getStrIP()
    {
        return strIP;
    }

    public void setStrIP(String strIP)
    {
        this.strIP = strIP;
    }

    public String getStrUserName()
    {
        return strUserName;
    }

    public void setStrUserName(String strUserName)
    {
        this.strUserName = strUserName;
    }


    public String getStrFilePath()
    {
        return strFilePath;
    }

    public void setStrFilePath(String strFilePath)
    {
        this.strFilePath = strFilePath;
    }

    public boolean isDefaultFTP()
    {
        return isDefaultFTP;
    }

    public void setDefaultFTP(boolean isDefaultFTP)
    {
        this.isDefaultFTP = isDefaultFTP;
    }

    public boolean isOKClick()
    {
        return isOKClick;
    }

    public void setOKClick(boolean isOKClick)
    {
        this.isOKClick = isOKClick;
    }

    public int[] getFreqNo()
    {
        return freqNo;
    }

    public void setFreqNo(int[] freqNo)
    {
        this.freqNo = freqNo;
    }

    public Map<String, String> getHeadParaMap()
    {
        return headParaMap;
    }

    public void setHeadParaMap(Map<String, String> headParaMap)
    {
        this.headParaMap = headParaMap;
    }

    public int getTaskCount()
    {
        return taskCount;
    }

    public void setTaskCount(int taskCount)
    {

        this.taskCount = taskCount;
    }

    public int getTaskIndex()
    {
        return taskIndex;
    }

    public void setTaskIndex(int taskIndex)
    {
        this.taskIndex = taskIndex;
    }

    public String getStrCurrentIqFile()
    {
        return strCurrentIqFile;
    }

    public void setStrCurrentIqFile(String strCurrentIqFile)
    {
        this.strCurrentIqFile = strCurrentIqFile;
    }

    public String getStrCurrentPowerFile()
    {
        return strCurrentPowerFile;
    }

    public void setStrCurrentPowerFile(String strCurrentPowerFile)
    {
        this.strCurrentPowerFile = strCurrentPowerFile;
    }

    // Which task is doing currently to calculate the freq;
    private int taskIndex = 0;

    // The name of iqFile for currentFreq;
    private String strCurrentIqFile;

    // The name of powerFile for currentFreq;
    private String strCurrentPowerFile;



    /**
     * To get MML to scan the freq for freqNo[taskIndex] and file name;
     * 
     */
    public String getScanMML()
    {
        FreqInfo freqInfoTemp = FreqInfoFactory.getFreqInfoInstance(iBand);
        if (freqNo == null)
        {
            // First time to get freqNo, In MML sequence there may be two or
            // more freqNo;
            calcFreqNo(freqInfoTemp.minRange, freqInfoTemp.maxRange);
        }
        // With taskCount 0 only index 0 is allowed, which covers the single-freqNo cases where
        // calcFreqNo never sets taskCount; after the one call, taskIndex 1 returns null.
        if (! (taskIndex < taskCount || (taskIndex == 0 && taskCount == 0)))
        {
            return null;
        }
        StringBuffer result = new StringBuffer(100);
        result.append("STR INTFDETECT: ");
        result.append("CN=").append(strCN).append(mmlParaDelimiter);
        result.append("SRN=").append(iSRN).append(mmlParaDelimiter);
        result.append("SN=").append(iSN).append(mmlParaDelimiter);
        result.append("CM=").append("POW_IQ_MODE").append(mmlParaDelimiter);
        result.append("PSP=9").append(
            mmlParaDelimiter);
        result.append("PST=").append("ONESECOND").append(mmlParaDelimiter);
        // The frequency from getFreq is multiplied by 5 and truncated to an int for ULFREQ.
        Float fvalue = (freqInfoTemp.getFreq(freqNo[taskIndex]) * 5.0F);
        result.append("ULFREQ=").append(fvalue.intValue()).append(';');
        // Advancing here makes taskIndex point one past the current freqNo; getFileName and
        // getCurrentFreqNo read index taskIndex-1, so call them after this.
        taskIndex++; // After get the mml, taskIndex++.
        return result.toString();
    }


    /** 
     * Format:
     *           ULD FILE: FUNCTYPE=NODEB, SRCF=RRURXPOWER, CN=..., SRN=..., SN=..., DSTF="path", MODE=IPV4, IP="203.0.113.10", USR="user", PWD="password";
     */
    public String getDownloadMML(int fileType)
    {
        StringBuffer downLoadMML = new StringBuffer(128);
        String fileName;
        switch (fileType)
        {
            case IQ_FILE_TYPE:
                downLoadMML.append("ULD FILE: FUNCTYPE=NODEB, SRCF=RRUIQDATA, ");
                downLoadMML.append("CN=").append(strCN).append(
                    mmlParaDelimiter);
                downLoadMML.append("SRN=").append(iSRN).append(
                    mmlParaDelimiter);
                downLoadMML.append("SN=").append(iSN).append(mmlParaDelimiter);
                // Only a trailing backslash counts as a separator already present; any other
                // ending gets File.separator added.
                if (strFilePath.endsWith("\\")){
                    fileName = (strFilePath + getFileName("Iqdata"));
                }
                else{
                    fileName = (strFilePath + File.separator + getFileName("Iqdata"));
                }
                downLoadMML.append("DSTF=\"");//DSTF="
                downLoadMML.append(fileName);
                downLoadMML.append("\", ");
                break;

            case POWER_FILE_TYPE:
                downLoadMML.append("ULD FILE: FUNCTYPE=NODEB, SRCF=RRURXPOWER, ");
                downLoadMML.append("CN=").append(strCN).append(
                    mmlParaDelimiter);
                downLoadMML.append("SRN=").append(iSRN).append(
                    mmlParaDelimiter);
                downLoadMML.append("SN=").append(iSN).append(mmlParaDelimiter);
                if (strFilePath.endsWith("\\")){
                    fileName = (strFilePath + getFileName("Rxpower"));
                }
                else{
                    fileName = (strFilePath + File.separator + getFileName("Rxpower"));
                }
                downLoadMML.append("DSTF=\"");
                downLoadMML.append(fileName);
                downLoadMML.append("\", ");

                break;

            default:

                DebugTracer
                    .trace(
                        4,
                        "FreScanStruct",
                        "public String getDownloadMML(int fileType)",
                        "file Type not exist");
                        // Unknown file types log and return null instead of a partial command.
                        return null;

        }
        // Append IP and user name, psw
        downLoadMML.append("MODE=IPV4, IP=\"").append(getIpAddress()).append(
        "\",");
        downLoadMML.append(" USR=\"").append(getUserName()).append("\",");
        downLoadMML.append(" PWD=\"").append(getPassword()).append('"');

        downLoadMML.append(';');

        return downLoadMML.toString();
    }

    /**
     * File Name 1: IqData_CN_SN_SRN_freqNo.dat 
     * File Name 2: RxPower_CN_SN_SRN_freqNo.dat
     * 
     */
    public String getFileName(String fileType)
    {
        StringBuffer strbufMML1 = new StringBuffer(128);
        // The Iqdata call computes and stores both current file names; any other argument returns
        // the power name stored by the last Iqdata call, or null before one.
        if (fileType.equals("Iqdata"))
        {
            strbufMML1.append(fileParaDelimiter).append(strCN)
                .append(fileParaDelimiter).append(iSN).append(
                    fileParaDelimiter).append(iSRN).append(fileParaDelimiter)
                .append(freqNo[(taskIndex-1)]).append(".dat");
            strCurrentIqFile = "IqData" + strbufMML1.toString();
            strCurrentPowerFile = "RxPower" + strbufMML1.toString();
            return strCurrentIqFile;
        }
        return strCurrentPowerFile;
    }

    /**
     * How much freqNo user want to check;
     */
    private void calcFreqNo(int minFreqNo, int maxFreqNo)
    {
        // Start equals end yields one freqNo taken as given, without clamping into the band range.
        if (iStartNo == iEndNo)
        {
            // Same start and end freqNo: scan that single freqNo.
            freqNo = new int[1];
            freqNo[0] = iStartNo;
            return;
        }
        // Integer division: a span of 40 gives count 2, and the remainder of 2 makes it 3.
        int count = (iEndNo - iStartNo) / FREQNO_STEP;
        if (count == 0)
        {
            // Start freqNo and End Freqno in [rangeBegin, rangeEnd]
            // (iEndNo - iStartNo)<19, (run here)
            freqNo = new int[1];
            // A span under 19 scans one midpoint, clamped into the band; start 100 and end 110
            // give 105 before clamping.
            freqNo[0] = processSingleNo((iStartNo + iEndNo) / 2, minFreqNo, maxFreqNo);
            return;
        }
        // Scanned freqNos start 9 above iStartNo; the last one sits 10 below iEndNo when the span
        // is not a multiple of 19.
        int start = iStartNo + FREQNO_LEFT_OFFSET;
        int end = iEndNo - FREQNO_RIGHT_OFFSET;
        if ((iEndNo - iStartNo) % FREQNO_STEP != 0)
        {
            count++;
        }

        taskCount = count;
        freqNo = new int[count];
        // Format freqNo To record the start freqNo
        if ((iEndNo - iStartNo) % FREQNO_STEP == 0)
        {
            // Exact multiple, e.g. start 0 and end 38: count 2, freqNos 9 and 28.
            for (int i = 0; i < (count); i++)
            {
                freqNo[i] = start + (i * FREQNO_STEP);
            }
        }
        else
        {            
            for (int i = 0; i < count - 1; i++)
            {
                freqNo[i] = start + (i * FREQNO_STEP);
            }
            // The remaining range is covered by the last freqNo
            freqNo[count - 1] = end;
        }
    }

    /**
     * Clamps a single freqNo into
     * [minFreqNo + FREQNO_LEFT_OFFSET, maxFreqNo - FREQNO_RIGHT_OFFSET].
     */
    private int processSingleNo(int singleNo, int minFreqNo, int maxFreqNo)
    {
        // Keeps the scan point at least 9 above the band minimum and 10 below its maximum.
        if (singleNo < minFreqNo + FREQNO_LEFT_OFFSET)
        {
            return minFreqNo + FREQNO_LEFT_OFFSET;
        }
        else if (singleNo > maxFreqNo - FREQNO_RIGHT_OFFSET)
        {
            return maxFreqNo - FREQNO_RIGHT_OFFSET;
        }
        else
        {
            return singleNo;
        }
    }

    public String getIpAddress()
    {
        String ip = null;
        // If use default FTP of the computer
        if (isDefaultFTP)
        {
            try
            {
                InetAddress address = InetAddress.getLocalHost();
                ip = address.getHostAddress();
            }
            catch (UnknownHostException e)
            {
                DebugTracer
                    .trace(
                        4,
                        "FreScanStruct",
                        "public String getIpAddress()",
                        "The Exception is: ");
                DebugTracer.trace(e);
            }
            // If there is any exception to get ip, set default value
            if (ip == null)
            {
                // When the local address cannot be resolved, the loopback address is sent instead.
                ip = "127.0.0.1";
            }
        }
        else
        {
            // If not use the default ip, get the ip from user
            ip = strIP;
        }
        return ip;
    }

    /**
     * Get the user name of the FTP.
     */
    public String getUserName()
    {
        return strUserName;
    }

    /**
     * Get the user password of the FTP.
     */
    private String getPassword()
    {
        return strPassword;
    }

    public void setStrPassword(String strPassword)
    {
        this.strPassword = strPassword;
    }


    public String getStopMML()
    {
        StringBuffer stopMML = new StringBuffer(128);

        stopMML.append("STP INTFDETECT: ");
        stopMML.append("CN=").append(strCN).append(mmlParaDelimiter);
        stopMML.append("SRN=").append(iSRN).append(mmlParaDelimiter);
        stopMML.append("SN=").append(iSN).append(';');
        return stopMML.toString();
    }

    public String getStopFTPMML(String sessionID)
    {
        StringBuffer buffer = new StringBuffer(32);
        buffer.append("STP FTP: ");
        buffer.append("SE=" + sessionID);
        buffer.append(", IP=\"");
        buffer.append(getIpAddress());
        buffer.append("\";");
        return buffer.toString();
    }

    /**
     * Get current freqNo.
     * 
     */	
    public int getCurrentFreqNo()
    {
        // Valid only after getScanMML has advanced taskIndex at least once.
        int index = taskIndex -1;
        return freqNo[index];
    }

    /**
     * Get current Iq file name.
     * 
     */	
    public String getCurrentIqFile()
    {
        if(strFilePath.endsWith("\\")){
            return (strFilePath + strCurrentIqFile);
        }
        return (strFilePath + File.separator +strCurrentIqFile);
    }

    /**
     * Get current power file name.
     * 
     */	
    public String getCurrentPowerFile()
    {
        if(strFilePath.endsWith("\\")){
            return (strFilePath + strCurrentPowerFile);
        }
        return (strFilePath + File.separator + strCurrentPowerFile);
    }

    /**
     * Is last scan.
     * 
     */	
    public boolean isLastScan()
    {
        // True once getScanMML has been called as many times as there are freqNos; needs freqNo to
        // be already computed.
        return (taskIndex == freqNo.length);
    }
}
