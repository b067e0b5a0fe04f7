/*
 * Base for adapters that turn one decoded monitoring message, held as a key-to-value map, into a
 * Vector of chart points. buildDataVector or buildDataVectorForDTP first calls init to set the
 * dataTime stamp. It then hands the map to the subclass's buildSubTaskDataVec, which adds points
 * made through the buildOneData helpers. Those helpers stamp every point with dataTime and
 * strDataX, so init must run first. Both entry methods are synchronized because these fields hold
 * the state of the build in progress, and a subclass failure or exception yields null rather than
 * a partly filled vector.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.graphics.MonitorDataStruct;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

public abstract class BasicMonitorAdapter
{
    protected static final int FLAG_LINE = 2;
    protected static final int FLAG_BAR = 1;
    protected static final int FLAG_ONLYSAVE = 10;
    protected static final int LEFT = 0;
    protected static final int RIGHT = 1;
    protected static final String REGEX = "-_-"; // 如果字符串子段为多个，则用此字符串进行分隔
    private static final String MODULENAME = "BasicMonitorAdapter";

    protected String neActualTime = "";

	public String getNeActualTime() {
		return neActualTime;
	}

	public void setNeActualTime(String neActualTime) {
		this.neActualTime = neActualTime;
	}

	protected String tempTime = "";
    protected String dataTime = "";
    protected String strDataX = ""; // 作为DataX序列化中改变的字段，只在初始化中进行修改。
    protected long tics;

    /**
     * Returns null in three cases: the map is null or empty, the subclass returns false, or the
     * subclass throws.
     */
    public synchronized Vector<Object> buildDataVector(Map<String, Object> needShowMap)
    {
        String functionName = "buildDataVector";
        Vector<Object> dataVec = new Vector<Object>();
        if (needShowMap == null || needShowMap.isEmpty())
        {
            DebugTracer.trace(3, MODULENAME, functionName, "needShowMap == null");
            return null;
        }

        init(needShowMap);

        try
        {
            if (!buildSubTaskDataVec(dataVec, needShowMap))
            {
                dataVec = null;
            }
        }
        catch (Exception e)
        {
            dataVec = null;
            DebugTracer.trace(e);
        }
        return dataVec;
    }

    /**
     * DTP 专用采集数据构建
     * 
     * @param needShowMap
     *            Map
     * @return Vector
     */
    public synchronized Vector<Object> buildDataVectorForDTP(Map<String, Object> needShowMap)
    {
        String functionName = "buildDataVector";
        Vector<Object> dataVec = new Vector<Object>();
        if (needShowMap == null)
        {
            DebugTracer.trace(3, MODULENAME, functionName, "needShowMap == null");
            return null;
        }

        init(needShowMap);

        try
        {
            // getIntFromObject turns a missing or non-numeric DataLen into 0, so an empty map also
            // ends here with null and the subclass is never called.
            if (getIntFromObject(needShowMap.get("DataLen")) == 0)
            {
                return null;
            }
            if (!buildSubTaskDataVec(dataVec, needShowMap))
            {
                dataVec = null;
            }
        }
        catch (Exception e)
        {
            dataVec = null;
            DebugTracer.trace(e);
        }
        return dataVec;
    }

    /**
     * Each field is padded to two digits, so ucHour 9, ucMinute 5 and ucSecond 30 give "09:05:30".
     * When all three are missing, or building throws, the text is "::" and the current clock time
     * is used instead; if only some are missing, partial text such as "09::30" is kept.
     */
    protected void init(Map<String, Object> needShowMap)
    {
        try
        {

            dataTime = buildTimeFormat("", getStringFromObject(needShowMap.get("ucHour"))) + ":"
                    + buildTimeFormat("", getStringFromObject(needShowMap.get("ucMinute"))) + ":"
                    + buildTimeFormat("", getStringFromObject(needShowMap.get("ucSecond")));
        }
        catch (Exception ex)
        {
            dataTime = "::";
        }

        if ("::".equals(dataTime))
        {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            dataTime = df.format(new Date());
        }
    }

    /**
     * 构建数据vector，不同的子类实现不同
     * 
     * @param dataVec
     * @param needShowMap
     * @return
     */

    protected abstract boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String, Object> needShowMap);

    /**
     * 根据错误码获取错误信息，在子类中实现不同
     * 
     * @param failureType
     * @return
     */
    public abstract String getFailureReason(String failureType);

    protected String getString(String key)
    {
        return TraceResUtil.getString(key);
    }

    /**
     * Replaces every "{i}" with para[i] for i below para.length, so a resource text "Cell {0} of
     * {1}" with {"3","6"} becomes "Cell 3 of 6". Placeholders past the end of the array stay as
     * written, and a null array throws.
     */
    protected String getString(String key, String[] para)
    {
        String name = TraceResUtil.getString(key);
        for (int i = 0; i < para.length; i++)
        {
            if (name.indexOf("{" + i + "}") != -1)
                name = name.replace("{" + i + "}", para[i]);
        }
        return name;
    }

    /**
     * Draws a line on the left axis of chart 0.
     */
    public MonitorDataStruct buildOneData(String name, String yValue)
    {
        return new MonitorDataStruct(name, strDataX, yValue, dataTime, FLAG_LINE, LEFT, 0);
    }
    /**
     * Uses the flag FLAG_ONLYSAVE instead of a line flag and attaches the message map to the
     * point.
     */
    public MonitorDataStruct buildOneData(String name, String yValue, Map<String, Object> map)
    {
       	 return new MonitorDataStruct(name, strDataX, yValue, dataTime, FLAG_ONLYSAVE,
                 LEFT, 0,map);
    }

    protected MonitorDataStruct buildOneData(String name, String yValue, int axisIndex)
    {
       	 return new MonitorDataStruct(name, strDataX, yValue, dataTime, FLAG_LINE,
                 axisIndex, 0);
    }
    

    protected MonitorDataStruct buildOneData(String name, String yValue, int axisIndex, int chartIndex)
    {
        return new MonitorDataStruct(name, strDataX, yValue, dataTime, FLAG_LINE, axisIndex, chartIndex);
    }

    protected MonitorDataStruct buildOneData(int dealMode, String name, String yValue)
    {
        return new MonitorDataStruct(name, strDataX, yValue, dataTime, dealMode, LEFT, 0);
    }

    /**
     * Non-numeric text is logged and gives 0. A null object throws NullPointerException, because
     * only NumberFormatException is caught.
     */
    protected long getLongFromObject(Object object)
    {
        long ret = 0;
        try
        {
            ret = Long.parseLong(object.toString());
        }
        catch (NumberFormatException e)
        {
            DebugTracer.trace(3, "BasicMsgAdapter", "parseLong",
                    "Failed to get an long value from object:" + object);
        }
        return ret;
    }

    /**
     * null becomes "" and so gives 0, as does text that is not an int, including values beyond int
     * range; each such case is logged.
     */
    protected int getIntFromObject(Object object)
    {
        int ret = 0;
        try
        {
            ret = Integer.parseInt(getStringFromObject(object));
        }
        catch (NumberFormatException e)
        {
            DebugTracer.trace(3, MODULENAME, "getIntFromObject", "Failed to get an int value from object:" + object);
            DebugTracer.trace(e);
        }
        return ret;
    }

    protected String getStringFromObject(Object object)
    {
        return (object == null) ? "" : object.toString();
    }

    /**
     * With an empty timeType, a one-character value is padded to two ("7" gives "07"). With
     * "uwMillSecond" it is padded to three ("7" gives "007", "45" gives "045"). Anything else is
     * returned unchanged.
     */
    protected String buildTimeFormat(String timeType, String time)
    {
        if ("".endsWith(timeType) && time.length() == 1)
        {
            return "0" + time;
        }
        else if ("uwMillSecond".equals(timeType))
        {
            switch (time.length())
            {
            case 1:
                return "00" + time;
            case 2:
                return "0" + time;
            default:
                break;
            }
        }
        return time;
    }

    /**
     * Reads the byte as unsigned: -1 gives 255, -128 gives 128, and 100 stays 100.
     */
    public int getIntValueFromByte(byte nReturnValue)
    {
        int iReturnValue = 0;
        if (nReturnValue < 0)
            iReturnValue = nReturnValue + 256;
        else
            iReturnValue = nReturnValue;

        return iReturnValue;

    }
    /**
     * 用于扫频仪提取数据
     */
    public Vector<Object> buildSubTaskDataVecForScan(Vector<Object> dataVec,String needShowMap)
    {
		// Returns the given vector untouched; the String argument is not read.
		return dataVec;
    	
    }

}
