/*
 * Holds one monitored sample for the charts: the monitored object and command name, the X
 * parameter and Y result as text, the report time, and display settings such as deal mode, chart
 * and axis index, colour and status. The status string marks a sample as ADD, NEW or OLD and is
 * tested by the is...Data methods. validateData and isNanBreak track whether the gap since a
 * recorded time exceeds four report periods, and mark a break when it does. Raw report payloads
 * are carried in specialData; the channel status chart reads a byte array from it.
 */
package com.beldatra.lmt.util.graphics;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MonitorDataStruct
{
    public static final String MONITOR_DATA_STATUS_ADD = "ADD";

    public static final String MONITOR_DATA_STATUS_NEW = "NEW";

    public static final String MONITOR_DATA_STATUS_OLD = "OLD";

    /**
     * Indexes for the left and right Y axes, as stored in axisIndex.
     */
    public static final int AXIS_INDEX_LEFT = 0;

    public static final int AXIS_INDEX_RIGHT = 1;

    public static final int XLABLE_TICK_ONE_DATA = 100;

    private String dataIndex;

    // 被监控的对象，如@Tx0@Atm@Out@Power
    private String dataName; // 对象名@命令名

    private String dataNameWithPara; // 带数组参数的对象名

    private String xValue; // X轴对应的参数，（取自命令参数，如CHANNEL=1,1中的1,1）

    // y轴对应的执行命令返回的结果值
    private String yValue;

    private Map<String, Object> needShowMap;

    /**
     * Numeric X position, kept apart from the text xValue; it stays 0.0 until setRealXValue is
     * called.
     */
    private double realXValue = 0.0;

    private String rptTime;

    /**
     * Reference time for validateData; 0 means no time has been recorded yet.
     */
    private long lastTime = 0;

    /**
     * Starts true, so a sample counts as a break until validateData first runs.
     */
    private boolean bSubtaskBreakNAN = true;

    /**
     * The default 2 is overwritten by every constructor.
     */
    private int dealMode = 2;

    private int chartIndex = 0;

    private int axisIndex = 0;

    private String dataStatus = MONITOR_DATA_STATUS_NEW;

    private Color color = null; // 用来说明画图时使用的颜色

    private Map<String, String> headParaMap = null;

    private String headParaStr = ""; // 用来标识画几条线

    /**
     * Untyped payload; MonitorChannelStatusChart expects a byte array here.
     */
    private Object specialData = null;

    /**
     * Stays -1 unless the nine-argument constructor supplies an index.
     */
    private int arrayIndex = -1;

    public MonitorDataStruct(String dataName, String xValue, String yValue,
            String rptTime, int dealMode, int axisIndex, int chartIndex)
    {
        this.dataName = dataName; // 对象名@命令名
        this.xValue = xValue; // X轴对应的参数，（取自命令参数，如CHANNEL=1,1中的1,1）
        this.yValue = yValue; // y轴对应的执行命令返回的结果值
        this.rptTime = rptTime;
        this.dealMode = dealMode;
        this.axisIndex = axisIndex;
        this.chartIndex = chartIndex;
    }

    public MonitorDataStruct(String dataName, String xValue, String yValue,
            String rptTime, int dealMode, int axisIndex, int chartIndex,
            Map<String, Object> needShowMap)
    {
        this.dataName = dataName; // 对象名@命令名
        this.xValue = xValue; // X轴对应的参数，（取自命令参数，如CHANNEL=1,1中的1,1）
        this.yValue = yValue; // y轴对应的执行命令返回的结果值
        this.rptTime = rptTime;
        this.dealMode = dealMode;
        this.axisIndex = axisIndex;
        this.chartIndex = chartIndex;
        this.needShowMap = needShowMap;
    }

    public MonitorDataStruct(String dataName, String xValue, String yValue,
            String rptTime, int dealMode, int axisIndex, int chartIndex,
            Map<String, Object> needShowMap, int index)
    {
        this.dataName = dataName; // 对象名@命令名
        this.xValue = xValue; // X轴对应的参数，（取自命令参数，如CHANNEL=1,1中的1,1）
        this.yValue = yValue; // y轴对应的执行命令返回的结果值
        this.rptTime = rptTime;
        this.dealMode = dealMode;
        this.axisIndex = axisIndex;
        this.chartIndex = chartIndex;
        this.needShowMap = needShowMap;
        arrayIndex = index;
    }

    public String getDataIndex()
    {
        return dataIndex;
    }

    public String getDataName()
    {
        return dataName;
    }

    public String getXValue()
    {
        return xValue;
    }

    public String getYValue()
    {
        return yValue;
    }

    public int getArryIndex()
    {
        return arrayIndex;
    }

    public double getDoubleYValue()
    {
        // Thousands separators are stripped first, e.g. '1,234.5' gives 1234.5; text that is still
        // not numeric throws NumberFormatException.
        double value = Double.valueOf(yValue.replace(",", ""));

        return value;
    }

    public int getDealMode()
    {
        return dealMode;
    }

    public int getChartIndex()
    {
        return chartIndex;
    }

    public int getAxisIndex()
    {
        return axisIndex;
    }

    public void setAxisIndex(int axisIndex)
    {
        this.axisIndex = axisIndex;
    }

    public void setDataIndex(String dataIndex)
    {
        this.dataIndex = dataIndex;
    }

    public void setDataStatus(String status)
    {
        this.dataStatus = status;
    }

    public void setDataName(String newDataName)
    {
        this.dataName = newDataName;
    }

    public boolean isAddData()
    {
        if (dataStatus.equals(MONITOR_DATA_STATUS_ADD))
        {
            return true;
        }
        return false;
    }

    public boolean isNewData()
    {
        if (dataStatus.equals(MONITOR_DATA_STATUS_NEW))
        {
            return true;
        }
        return false;
    }

    public boolean isOldData()
    {
        if (dataStatus.equals(MONITOR_DATA_STATUS_OLD))
        {
            return true;
        }
        return false;
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public String getRptTime()
    {
        return rptTime;
    }

    /**
     * Returns the report time prefixed with the current month and day.
     * 
     * @return display time
     */
    public String getRptViewTime()
    {
        StringBuffer buffer = new StringBuffer();
        // Month and day come from the current clock, not from rptTime.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        buffer.append(format.format(date));
        // In 'yyyy-MM-dd HH:mm:ss', characters 5 to 9 are 'MM-dd', so the result is 'MM-dd '
        // followed by rptTime.
        String dayInfo = buffer.toString().substring(5, 10);
        return dayInfo + " " + rptTime;
    }

    public void setRptTime(String rptTime)
    {
        this.rptTime = rptTime;
    }

    public void setXValue(String value)
    {
        this.xValue = value;
    }

    public void setYValue(String value)
    {
        this.yValue = value;
    }

    public double getRealXValue()
    {
        return realXValue;
    }

    public void setRealXValue(double realXValue)
    {
        this.realXValue = realXValue;
    }

    public String toString()
    {
        return ("Y:" + yValue + "\ttime:" + rptTime + "\tX:" + xValue
                + "\tName:" + dataName + "\tdataStatus:" + dataStatus);
    }

    public Map<String, String> getHeadParaMap()
    {
        return headParaMap;
    }

    public void setHeadParaMap(Map<String, String> headParaMap)
    {
        this.headParaMap = headParaMap;
    }

    public String getDataStatus()
    {
        return dataStatus;
    }

    public String getHeadParaStr()
    {
        return headParaStr;
    }

    public void setHeadParaStr(String headParaStr)
    {
        this.headParaStr = headParaStr;
    }

    public String getDataNameWithPara()
    {
        return dataNameWithPara;
    }

    public void setDataNameWithPara(String dataNameWithPara)
    {
        this.dataNameWithPara = dataNameWithPara;
    }

    /**
     * Marks the data as a NaN break when the time since the last time
     * exceeds four periods.
     * 
     * @param time
     * @param period
     * @param periodUnit
     */
    public void validateData(long time, String period, String periodUnit)
    {
        // The first call only records the time and clears the break. After that, lastTime changes
        // only through setLastTime, so later calls measure from that stored time.
        if (lastTime == 0)
        {
            lastTime = time;
            bSubtaskBreakNAN = false;
            return;
        }

        // With no period, the break flag keeps its previous value.
        if ((period == null) || (period.length() == 0))
        {
            return;
        }
        // The 'OLPC' period is treated as a period of 1.
        if (period.equals("OLPC"))
        {
            period = "1";
        }
        double dbPeriod = Double.parseDouble(period);
        // A period in seconds is scaled by 1000, e.g. '2' with unit 's' becomes 2000; any other
        // unit leaves the number as given.
        if (periodUnit.equals("s"))
        {
            dbPeriod *= 1000;
        }

        // Example: with period 500 and stored time 10000, time 11800 (gap 1800 ≤ 2000) clears the
        // break, while time 12100 (gap 2100) sets it.
        if (compare(time, lastTime, dbPeriod))
        {
            bSubtaskBreakNAN = false;
        }
        else
        {
            bSubtaskBreakNAN = true;
        }
    }

    private boolean compare(long newTime, long oldTime, double period)
    {
        // Fractions are truncated before multiplying by 4, e.g. period 1.9 becomes 1, giving a
        // limit of 4.
        long lPeriod = (long) period;
        if (newTime - oldTime <= 4 * lPeriod)
        {
            return true;
        }
        return false;
    }

    public void setNanBreak(boolean tag)
    {
        bSubtaskBreakNAN = tag;
    }

    public void setLastTime(long time)
    {
        this.lastTime = time;
    }

    public boolean isNanBreak()
    {
        return bSubtaskBreakNAN;
    }

    public Map<String, Object> getNeedShowMap()
    {
        return needShowMap;
    }

    public void setNeedShowMap(Map<String, Object> needShowMap)
    {
        this.needShowMap = needShowMap;
    }

    public Object getSpecialData()
    {
        return specialData;
    }

    public void setSpecialData(Object specialData)
    {
        this.specialData = specialData;
    }

    public Object cloneObject()
    {
        // Copies only the seven constructor fields. The status goes back to NEW, the break flag to
        // true, and needShowMap, colour, specialData and the other fields to their defaults.
        MonitorDataStruct cloneObject = new MonitorDataStruct(dataName, xValue,
                yValue, rptTime, dealMode, axisIndex, chartIndex);

        return cloneObject;
    }
}
