/*
 * Holds the definition of one command read by the macro parser: its numeric code, description,
 * display and cut settings, parameter counts, per-parameter child buffers, terminating string and
 * several index lists. The index lists for command-list parameters and expand parameters grow by
 * one array copy per add. Communication parameter info comes in two forms, a transient one paired
 * with a config-file flag and a serialized default, and getActualCommParaInfo chooses between
 * them. pos, commParaInfo and the config-file flag are transient, so after deserialization they
 * come back as 0, null and false.
 */
package com.beldatra.lmt.om.business.macro.parse;

import com.beldatra.lmt.util.DebugTracer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class Cmml extends ComBuffer
{
    private static final long serialVersionUID = -6761118820436701255L;
    private int mmlCode;
    private String cmdDesc;
    private int metroMode = 0;
        
    private String mmlcut= "";
    private String isNotShow="0";
        
    private String localCmdProperty;
    
    private int paraNum;

    private int[] maindisplay;
    private ComBuffer[] childsel;

    private String endString = ":;";
    private boolean hasCmdListParam = false;

    private int[] cmdListParams = new int[0];

    private int expendParaNum = 0;
    private int sumParaNum;
    private int[] oExpandPara;
    private transient long pos;
    
    private boolean visible = true;
    
    private transient CommParamInfo commParaInfo = null;
    private CommParamInfo defaultCommParaInfo = null;
    private transient boolean hasCommParaInfoInCfgFile = false;
    private boolean hasDefaultCommData = false;
    
    private int[] multiValues = null;
    private String[] encryptPara;
    private String mustConfirmInfo;
    private Map<String, String> confirmParaMap;
    
    public Cmml()
    {
    }
    
    public Cmml(String name)
    {
        super(name);
    }     
    
    public void setMMLCode(String mc)
    {
       
        try
        {
            // A value that fails to parse is logged, and the previous code stays in place (0 on a
            // new object).
            mmlCode = Integer.parseInt(mc);
        }
        catch (Exception e)
        {
            DebugTracer.trace(0, "Cmml", "setmacro_code", "set macro code fault.");
        }
    }
    
    public int getMMLCode()
    {
        return mmlCode;
    }

    public void setCmdDesc(String desc)
    {
        cmdDesc = desc;
    }
    
    public String getCmdDesc()
    {
        return cmdDesc;
    }
    
    public void setMetroMode(int mode)
    {
        metroMode = mode;
    }
    
    public int getMetroMode()
    {
        return metroMode;
    }
    
    public void setMMLCut(String mmlmode)
    {
        mmlcut = mmlmode;        
    }
    
    public String getMMLCut()
    {
        return mmlcut;
    }

    public void setIsNotShow(String isnotShow)
    {
        isNotShow = isnotShow.trim();        
    }
    
    public String getIsNotShow()
    {
        return isNotShow;
    }
    
    public void setLocalCmdProperty(String localCmdProperty)
    {
        this.localCmdProperty = localCmdProperty;
    }
      
    public String getLocalCmdProperty()
    {
        return localCmdProperty;
    }
    
    public void setVisible(boolean v)
    {
        visible = v;
    }
    
    public boolean isVisible()
    {
        return visible;
    }
    
    public void setparaNum(int pn)
    {
        paraNum = pn;
    }
    
    public int getparaNum()
    {
        return paraNum;
    }    
    
    public void setmaindisplay(int[] md)
    {
        maindisplay = md;
    }
    
    public int[] getmaindisplay()
    {
        return maindisplay;
    }
    
    public void setchildsel(ComBuffer[] cs)
    {
        childsel = cs;
    }
    
    public ComBuffer[] getchildsel()
    {
        return childsel;
    }
    
    public void setHasCmdListParam(boolean flg)
    {
        hasCmdListParam = flg;
    }

    public boolean isHasCmdListParam()
    {
        return hasCmdListParam;
    }

    public void addCmdListParam(int paramindex)
    {
        // Each call copies the array into a new one that is one slot longer. Because the field
        // starts as an empty array, the first add needs no null check.
        final int count = cmdListParams.length;
        int[] tmp = new int[count + 1];
        System.arraycopy(cmdListParams, 0, tmp, 0, count);
        tmp[count] = paramindex;
        cmdListParams = tmp;
    }

    public int[] getCmdListParams()
    {
        return cmdListParams;
    }
        
    public void setEndString(String endstr)
    {
        endString = endstr;
    }
    
    public String getEndString()
    {
        return endString;
    }  
    
    public void setExpendParaNum(int exParaNum)
    {
        expendParaNum = exParaNum;
    }
    
    public int getExpendParaNum()
    {
        return expendParaNum;
    }
    
    public void setSumParaNum(int sumPara)
    {
        sumParaNum = sumPara;
    }
    
    public int getSumParaNum()
    {
        return sumParaNum;
    }
    
    public void addExpandPara(int expandPara)
    {
        // expendParaNum serves as the current length of oExpandPara, so setExpendParaNum must keep
        // it equal to that array's length before any add.
        int[] tempABs = new int[expendParaNum + 1];

        if (0 < expendParaNum)
            System.arraycopy(oExpandPara, 0, tempABs, 0, expendParaNum);

        tempABs[expendParaNum] = expandPara;
        oExpandPara = tempABs;
        expendParaNum++;
    }
        
    public int[] getExpandPara()
    {
        return oExpandPara;
    }
    
    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        // Only default serialization happens here, so transient fields are skipped.
        oos.defaultWriteObject();
    }
    
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        ois.defaultReadObject();
    }
    
    public long getPos()
    {
        return pos;
    }
    
    public void setPos(long pPos)
    {
        this.pos = pPos;
    }

    public void setCommParaInfo(CommParamInfo cpInfo)
    {
		commParaInfo = cpInfo;
	}

    public CommParamInfo getCommParaInfo()
    {
		return commParaInfo;
	}
    
    public void setDefaultCommParaInfo(CommParamInfo dCPInfo)
    {
    	defaultCommParaInfo = dCPInfo;
	}

    public CommParamInfo getDefaultCommParaInfo()
    {
		return defaultCommParaInfo;
	}

	public boolean isHasCommParaInfoInCfgFile() 
	{
		return hasCommParaInfoInCfgFile;
	}

	public void setHasCommParaInfoCfgFile(boolean flag)
	{
		this.hasCommParaInfoInCfgFile = flag;
	}

	public boolean isHasDefaultCommData()
	{
		return hasDefaultCommData;
	}

	public void setHasDefaultCommData(boolean flag)
	{
		this.hasDefaultCommData = flag;
	}

	public CommParamInfo getActualCommParaInfo()
	{
		CommParamInfo cpi = null;
		// Because the flag is transient, a deserialized command falls back to the default info
		// until the flag is set again.
		if(isHasCommParaInfoInCfgFile())
		{
			cpi = getCommParaInfo();
		}
		else
		{
			cpi =getDefaultCommParaInfo(); 
		}
		return cpi;
	}

    public void setMultiValue(String mutilValueString)
    {
        // Null or blank text clears the list to null, while text that fails to parse leaves an
        // empty array instead.
        if (mutilValueString == null || (mutilValueString = mutilValueString.trim()).length() == 0)
        {
            multiValues = null;
            return;
        }
        
        // Splits on runs of spaces, so "1  3 5" gives [1, 3, 5].
        String[] indexArray = mutilValueString.split(" +");
        if (indexArray.length > 0)
        {
            try
            {
                multiValues = new int[indexArray.length];
                for (int i = 0; i < indexArray.length; i++)
                    multiValues[i] = Integer.valueOf(indexArray[i]);
            }
            catch (Exception e)
            {
                DebugTracer.trace(4, Cmml.class.getSimpleName(), "setMultiValue(String)",
                        e.getMessage());
                // A single token that is not an integer discards every parsed value, leaving an
                // empty array rather than null.
                multiValues = new int[0];
            }
        }
        else
        {
            DebugTracer.trace(4, Cmml.class.getSimpleName(), "setMultiValue(String)",
                    "The length of indexArray is 0.");
        }
    }

    public int[] getMultiValueArray()
    {
        return multiValues;
    }

    public boolean isMultiValueParam(int paramIndex)
    {
        // Only positive indexes are searched. Zero or a negative index returns false, and so does
        // a null list.
        if (multiValues != null && paramIndex > 0)
        {
            try
            {
                for (int i = 0; i < multiValues.length; i++)
                    if (multiValues[i] == paramIndex)
                        return true;
            }
            catch (Exception e)
            {
                DebugTracer.trace(e);
            }
        }
        return false;
    }

    public String[] getEncryptPara()
    {
        return encryptPara;
    }

    public void setEncryptPara(String[] encryptPara)
    {
        this.encryptPara = encryptPara;
    }

    public String getMustConfirmInfo()
    {
        return mustConfirmInfo;
    }

    public void setMustConfirmInfo(String mustConfirmInfo)
    {
        this.mustConfirmInfo = mustConfirmInfo;
    }
    public Map<String, String> getConfirmParaMap()
    {
        return confirmParaMap;
    }
    public void setConfirmParaMap(Map<String, String> confirmParaMap)
    {
        this.confirmParaMap = confirmParaMap;
    }
}
