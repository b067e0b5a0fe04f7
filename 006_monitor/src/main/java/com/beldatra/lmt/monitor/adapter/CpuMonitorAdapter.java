/*
 * Turns a CPU usage report into one point per CPU. Boards are read from BrdNum0 to BrdNum(n-1),
 * and their CPUs from RatioNum0 to RatioNum(m-1). buildDataVector is replaced so that ReturnCode
 * is checked first. A nonzero code yields a vector whose only element is the error text from the
 * MonitorMgrCenter given to setMonitorMessageCenter, not a MonitorDataStruct. init also copies the
 * message time into neActualTime.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CpuMonitorAdapter extends BasicMonitorAdapter{
    
    private static final String PERCENT_RATE = "%";
    private MonitorMgrCenter monitorMessageCenter = null;
        
    /**
     * 设置监控消息中心
     */
    public synchronized void setMonitorMessageCenter(MonitorMgrCenter center)
    {
        monitorMessageCenter = center;
    }
    
    /**
     * 初始化
     */
    protected void init(Map<String, Object> needShowMap)
    {
        // dataTime falls back to the clock time only when all three time fields are missing, which
        // leaves "::".
        dataTime =buildTimeFormat("",getStringFromObject(needShowMap.get("ucHour")))+":"+buildTimeFormat("",getStringFromObject(needShowMap.get("ucMinute"))) +":" + buildTimeFormat("",getStringFromObject(needShowMap.get("ucSecond")));
        if("::".equals(dataTime))
        {
        	SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        	dataTime = df.format(new Date());
        }
        neActualTime = dataTime;
    }
    /**
     *  覆写数据构建函数
     */
    public synchronized Vector<Object> buildDataVector(Map<String, Object> needShowMap)
    {
    	Vector dataVec = new Vector();
    	
    	String retCode = getStringFromObject(needShowMap.get("ReturnCode"));
    	// An absent ReturnCode becomes "" and parses to 0, so it counts as success.
    	long returnCode =getLongFromObject(retCode);
    
    	init(needShowMap);
    	
    	if (returnCode!= 0)
    	{
            DebugTracer.trace(1,"CpuMonitorAdapter",
                    	                "buildDataVector","retCode = "+returnCode);
            // setMonitorMessageCenter must have been called before a nonzero code arrives, or this
            // line throws.
            String failReason = monitorMessageCenter.getErrorReason(returnCode+"");
            dataVec.add(failReason);
    		return dataVec;
    	}
    	
    	if (!buildSubTaskDataVec( dataVec,needShowMap))
    	{
    		dataVec = null;
    	}
    	         
    	return dataVec;
    }
    
    /**
     *  子构造函数
     */
    protected boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String, Object> needShowMap) {
    	
    	try
    	{
    		
    		int brdNum = getIntFromObject(needShowMap.get("BrdNum"));
    		HashMap brdMap = null;
    		HashMap cpuMap = null;
    		int cpuNum = 0;
    		String  dataNameTail = "";
    		int cpuId=0;
    		int cpuType = 0;
    		int dataY =0;
    		for(int i=0;i<brdNum;i++){
    			brdMap = (HashMap)needShowMap.get("BrdNum"+i);
    			if(null != brdMap)
    			{
    				cpuNum = getIntFromObject(brdMap.get("RatioNum"));
    				for(int j=0;j<cpuNum;j++){
    					cpuMap = (HashMap)brdMap.get("RatioNum"+j);
    					if(null != cpuMap)
    					{
    						dataNameTail ="";
    						cpuId = getIntFromObject(cpuMap.get("CPUID"));
    						cpuType = getIntFromObject(cpuMap.get("cpuType"));
    						dataNameTail = dataNameTail+ getCPUNameByIDAndType(cpuId,cpuType);
    						dataY = getIntFromObject(cpuMap.get("Ratio"));
    						// A ratio outside 0 to 100 still produces a point for that CPU, but
    						// with an empty value.
    						if(dataY <= 100 && dataY >= 0)
    						{
    							dataVec.add(buildOneData(dataNameTail,dataY+""));
    						}
    						else
    						{
    							dataVec.add(buildOneData(dataNameTail,""));
    						}
    						
    					}
    				}
    			}
    		}
    		
    		
            return true;
    		
        }
    	catch (Exception e)
    	{
            // Any exception, such as a board entry that is not a HashMap, makes buildDataVector
            // return null through this false result.
            DebugTracer.trace(e);
            return false;
        }
      	 
    }
    
    public String getFailureReason(String failureType)
    {
        return TraceResUtil.getString("CpuMonitor_failureType" + failureType);
    }
    
    /**
     * Types 1, 2 and 3 pick fixed resource keys, and any other type uses "<type>-" as the key. The
     * label, "%" and the CPU id are joined with REGEX, so type 2 with id 5 gives the DSP label
     * followed by "-_-%-_-5".
     */
    public static String getCPUNameByIDAndType(int cpuid,int cputype)
    {
    	String keyName;
    	switch(cputype)
    	{
    		case 1:
    			keyName = "CPU_Master";
    			break;
    		case 2:
    			keyName = "CPU_DSP";
    			break;
    		case 3:
    			keyName = "CPU_Slave";
    			break;
    		default:
    			keyName = cputype + "-";
    	}
    	
    	StringBuffer sb = new StringBuffer(10);
    	sb.append(TraceResUtil.getString(keyName));
    	sb.append(BasicMonitorAdapter.REGEX);
    	sb.append(PERCENT_RATE);
    	sb.append(BasicMonitorAdapter.REGEX);
    	sb.append(cpuid);
    	return sb.toString();
    }
}
