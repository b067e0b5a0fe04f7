/*
 * Decodes a fault-location message body into one line point per 6-byte record, labelled with the
 * DTF_DataType0 text plus the record index. The records are first written into the map as DATAX<i>
 * and DATAY<i> strings and then read back by the build loop. setNeedShowMapByByMetrology does the
 * writing when Constants.getMetrology() returns "IMP", and setNeedShowMapBy does it otherwise. The
 * two decoders differ only in how X is scaled.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.data.Constants;
import com.beldatra.lmt.util.graphics.MonitorDataStruct;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Vector;

/**
 * 故障定位
 * 
 */
public class FDRMonitorAdapterTemp extends BasicMonitorAdapter
{
    protected boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String, Object> needShowMap)
    {
    	byte[] bdataInfo = (byte[])needShowMap.get("RealMessageBody");
    	if(null == bdataInfo)
    	{
    		// Without RealMessageBody, the base buildDataVector returns null.
    		return false;
    	}
    	int numData = getIntFromObject(bdataInfo.length) / 6;
    	 ByteBuffer buffer=ByteBuffer.wrap(bdataInfo);
    	
   
    	String dataTypeName;
    	try{
    			DecimalFormat df = new DecimalFormat("#.00");
    			
    			if("IMP".equals(Constants.getMetrology())){
    				
    				   setNeedShowMapByByMetrology(needShowMap, numData, buffer, df);
    				
    			}else{
    				
    				   setNeedShowMapBy(needShowMap, numData, buffer, df);
    			}
        }
        catch (Exception e)
        {
            // A decode failure is only logged; points are still built, and any key that was never
            // written reads as "null".
            DebugTracer.trace(e);
          
        }
    	  for (int i=0; i<numData; i++)
    	  {
    		  dataTypeName = getString("DTF_DataType0") + i;
    		  
    		  MonitorDataStruct dataStruct = new MonitorDataStruct(dataTypeName,needShowMap.get("DATAX"+i)+"",needShowMap.get("DATAY"+i)+"",
    				  dataTime,
    				  BasicMonitorAdapter.FLAG_LINE,
    				  BasicMonitorAdapter.LEFT,
    				  0,needShowMap);
    		  dataVec.add(dataStruct);
    	  }

        
        return true;
    }
	private void setNeedShowMapByByMetrology(Map<String, Object> needShowMap, int numData,
			ByteBuffer buffer, DecimalFormat df) {
		for (int i = 0; i < numData; i++) {
			long pointX = ((buffer.getInt(i * 6 + 2))) & 0xffffffff;
			 // Y is read as an unsigned 16-bit value, so 0xFFFF gives 65535 rather than -1.
			 int pointY = (buffer.getShort(i * 6)) & 0xffff;
			float pointXtmp;
			float pointYtmp;

			pointXtmp = getPointXtmpByMetrology(pointX);

			pointYtmp = getPointYtmp(pointY, df);

			needShowMap.put("DATAY" + i, ""+ pointYtmp );
			needShowMap.put("DATAX" + i, ""+ pointXtmp);

		}
		
	}
	
	/**
     * 缓存需要调整的数据, 将调整后的值重新放入needShowMap
     *
     */
	private void setNeedShowMapBy(Map<String, Object> needShowMap, int numData,
			ByteBuffer buffer, DecimalFormat df) {
		for (int i = 0; i < numData; i++) {
			long pointX = ((buffer.getInt(i * 6 + 2))) & 0xffffffff;
			 int pointY = (buffer.getShort(i * 6)) & 0xffff;
			float pointXtmp;
			float pointYtmp;
			pointXtmp = getPointXtmp(pointX);
			pointYtmp = getPointYtmp(pointY, df);

			needShowMap.put("DATAY" + i, ""+ pointYtmp );
			needShowMap.put("DATAX" + i, ""+ pointXtmp);

		}
	}
	private float getPointYtmp(int pointY, DecimalFormat df) {
		// Y is in hundredths and kept to two decimals through the "#.00" format, so 1234 gives
		// 12.34.
		return Float.parseFloat(df.format((float) pointY * 0.01));
	}

	private float getPointXtmp(long pointX) {
		// X is scaled by 0.01 and rounded to two decimals, so 150 gives 1.5.
		return (float) ((
				(Math.round((float) (pointX * 0.01) * 100) / 100.0)));
	}
	
	private float getPointXtmpByMetrology(long pointX) {
		// Works like getPointXtmp but multiplies by 3.2808 before rounding, so 1000 gives 32.81.
		return (float) (
				(Math.round((float) (pointX * 0.01) * 100 * 3.2808) / 100.0));
	}
	public String getFailureReason(String failureType)
    {
        return null;
    }
}
