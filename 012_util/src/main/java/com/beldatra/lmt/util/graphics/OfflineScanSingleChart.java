/*
 * Builds chart points for one chosen frequency position from offline scan results. drawChart takes
 * scan settings from the task's first record and results from its last record. addDataForDraw maps
 * the position to a result item, decodes that item's first three bytes into four level values and
 * appends them as records. progressData feeds those records into viewTask, and each returned
 * record whose deal mode is not 10 goes to line and bar tasks.
 */
package com.beldatra.lmt.util.graphics;

import com.beldatra.iview.templates.charts.curve.expand.AbstractNumTaskInfo;
import com.beldatra.lmt.monitor.adapter.OfflineScanAdapter;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.LmtUtil;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineScanSingleChart extends MonitorSingleChart {
	
	private static final long serialVersionUID = -1918111421374640019L;
	
	/**
	 * Created once per chart and never replaced in this class, so records from every drawChart
	 * call accumulate in it.
	 */
	protected MonitorTask viewTask = new MonitorTask();
	
	public OfflineScanSingleChart(int monitorType,boolean bBarTop)
	{
		super(monitorType,bBarTop);
	}
	
	
    /**
     * Returns null for an empty list, which stops drawChart before any chart update. Otherwise it
     * appends each record with no data index or head map, recomputes x positions, and returns
     * viewTask's data list rather than the input list.
     */
    private List<MonitorDataStruct> progressData(List<MonitorDataStruct> dataVec)
    {
    	if (dataVec.size() == 0)
        {
            return null; 
        }
    	for (int i=0;i<dataVec.size();i++)
    	{
    		MonitorDataStruct tmpData = dataVec.get(i);
    		viewTask.addData(tmpData,null,null);
    	}
    	viewTask.resetRealXValue();
    	
    	return viewTask.getDataVec();
    }
    
    private String getDataTime()
    {
    	SimpleDateFormat df=new SimpleDateFormat("HH:mm:ss");
    	return df.format(new Date());
    }
    
    private void addDataForDraw(List<MonitorDataStruct> dataVecForDraw,int showPoint, int repeatNum, int begainFreq, int rwb, Map<String, Object> needShowMap, int rptNum) {
        // Example: begainFreq 900, rwb 20, showPoint 90500 gives (90500 - 90000) / 20 = 25.
        int tempIndex = (showPoint - begainFreq * 100) / rwb;
        // A position below the begin frequency gives a negative index that rptNum wraps forward:
        // begainFreq 905, showPoint 90100, rwb 20 gives -20 + rptNum.
        if (begainFreq > showPoint / 100)
        {
            tempIndex += rptNum;
        }

        if (tempIndex >= repeatNum || tempIndex < 0)
        {
            DebugTracer.trace("OfflineScanSingleChart drawChart tempIndex >= repeatNum tempIndex < 0");
            return;
        }
        // Index 25 reads key Test_Result_Item_Count25. A missing or non-map entry adds nothing, so
        // drawChart stops at the empty-list check.
        Object value = needShowMap.get("Test_Result_Item_Count" + tempIndex);
        if(value instanceof HashMap)
        {
        	Map<String, Object> scanValueMap = (HashMap)value;
        	byte[] realMsgBody = (byte[])scanValueMap.get("Resultbyte");
        	

        	byte[] armData = new byte[3];
        	// Missing Resultbyte or fewer than three bytes throws here; drawChart catches and
        	// traces it.
        	System.arraycopy(realMsgBody, 0, armData, 0, 3);
        	ByteBuffer buffer = ByteBuffer.wrap(armData);
        	int byteData1 = getIntValueFromByte(buffer.get(0));
        	int byteData2 = getIntValueFromByte(buffer.get(1));
        	int byteData3 = getIntValueFromByte(buffer.get(2));
        	
			// three bytes carry four 6-bit levels, each offset by -110
			int mRxLevelMax = (byteData1 >> 2) - 110;
			// Example bytes 200, 52, 65: 200 >> 2 = 50 gives -60; (0 << 4) + 3 gives -107; (4 <<
			// 2) + 1 gives -93; 65 & 63 = 1 gives -109. Every level falls in -110 to -47.
			int mRxLevelAvg = ((byteData1 & 3) << 4) + (byteData2 >> 4) - 110;	
			int dRxLevelMax = ((byteData2 & 15) << 2) + (byteData3 >> 6) - 110;	
			int dRxLevelAverage = (byteData3 & 63) - 110;
			
			String dateTime = getDataTime();
			MonitorDataStruct dataStruct1 = new MonitorDataStruct("m_RxLevel_Max",
					dateTime,
					Integer.toString(mRxLevelMax),
					dateTime,
					2,
					0,
					0);
			MonitorDataStruct dataStruct2 = new MonitorDataStruct("mRxLevelAvg",
					dateTime,
					Integer.toString(mRxLevelAvg),
					dateTime,
					2,
					0,
					0);
			MonitorDataStruct dataStruct3 = new MonitorDataStruct("dRxLevelMax",
					dateTime,
					Integer.toString(dRxLevelMax),
					dateTime,
					2,
					0,
					0);
			MonitorDataStruct dataStruct4 = new MonitorDataStruct("dRxLevelAverage",
					dateTime,
					Integer.toString(dRxLevelAverage),
					dateTime,
					2,
					0,
					0);
			dataVecForDraw.add(dataStruct1);
			dataVecForDraw.add(dataStruct2);
			dataVecForDraw.add(dataStruct3);
			dataVecForDraw.add(dataStruct4);
        }
	}

    protected void drawChart(MonitorTask task, int showPoint)
    {
        if (showPoint <= 0)
        {
        	DebugTracer.trace("OfflineScanSingleChart drawChart  showPoint <= 0");
        	return;
        }
        
        List<MonitorDataStruct> dataVec = task.getDataVec();
        if( dataVec == null || dataVec.size() < 1)
        {
        	return;
        }
        
        List<MonitorDataStruct> dataVecForDraw = new ArrayList<MonitorDataStruct>();
        Map<String, Object> needShowMap = dataVec.get(dataVec.size() - 1).getNeedShowMap();
        Map<String, String> headParamMap = dataVec.get(0).getHeadParaMap();
        
        // A missing or non-numeric head value throws NumberFormatException out of drawChart, since
        // only addDataForDraw sits inside the try.
        int rwb = Integer.parseInt(headParamMap.get("RWB"));
        int begain = Integer.parseInt(headParamMap.get("BeginFrequency"));
        int end = Integer.parseInt(headParamMap.get("EndFrequency"));
        rwb = OfflineScanAdapter.getScanArray()[rwb];
        // RWB was an index into the scan step table. rptNum counts the steps across the band:
        // begin 900, end 910, step 20 gives 10 * 100 / 20 + 1 = 51.
        int rptNum = (end - begain) * 100 / rwb + 1;
        int repeatNum = Integer.parseInt(LmtUtil.toString(needShowMap.get("Test_Result_Item_Count")));
        int begainFreq = Short.parseShort(LmtUtil.toString(needShowMap.get("Begin_Rx_Frequency")));
		try {
			addDataForDraw(dataVecForDraw,showPoint, repeatNum, begainFreq, rwb, needShowMap, rptNum);
		} catch (Exception e) {
			DebugTracer.trace(e);
		}
        
        dataVecForDraw = progressData(dataVecForDraw);
        if (dataVecForDraw == null)
        {
        	return;
        }

        for (int i = 0; i < dataVecForDraw.size(); i++)
        {
            MonitorDataStruct dataStructTmp = dataVecForDraw.get(i);
            String dataIndex = dataStructTmp.getDataIndex();
            int dealMode = dataStructTmp.getDealMode();
            
            if (dealMode != 10)
            {
                setLineAndBarTask(dataStructTmp, dataIndex);
            }
        }
        
        viewTask.setDataStatus("OLD");
        

    }
    
    /**
     * A record flagged as new data resets the horizontal start to 0 and creates its line and bar
     * tasks. Otherwise the tasks for its data index are looked up and the record is appended to
     * both.
     */
    private void setLineAndBarTask(MonitorDataStruct dataStructTmp, String dataIndex)
    {
        if (dataStructTmp.isAddData())
        {
            lineChart.setHorizontalBeginValue(0.0);
            createLineTask(dataStructTmp);
            createBarTask(dataStructTmp);
        } else
        {
            AbstractNumTaskInfo lineTaskInfo = getLineTask(dataIndex);
            AbstractNumTaskInfo barTaskInfo = getBarTask(dataIndex);
            addData(lineTaskInfo, dataStructTmp);
            addData(barTaskInfo, dataStructTmp);
        }
    }

    /**
     * Reads the byte as unsigned: -1 becomes 255, while 0 to 127 are unchanged; same as b & 0xFF.
     */
    public int getIntValueFromByte(byte nReturnValue)
    {
    	int iReturnValue;
    	
        if (nReturnValue < 0)
        {
            iReturnValue = nReturnValue + 256;
        } else
        {
            iReturnValue = nReturnValue;
        }
        return iReturnValue;
    }

}
