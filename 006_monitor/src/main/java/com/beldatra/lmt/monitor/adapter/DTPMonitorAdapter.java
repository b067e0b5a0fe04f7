/*
 * Decodes a DTP message body into line points and records its Uid, TransactionId, CmdType and
 * TaskId on the MonitorMgrCenter singleton. The body is read as 6-byte records, which
 * setNeedShowMapBy scales and writes back into the map as DATAX<i> and DATAY<i> strings. The build
 * loop then reads those keys, so the decode must run first. The X value serves as both the point's
 * X and its time, and init stamps dataTime with the clock time rather than message fields.
 */
package com.beldatra.lmt.monitor.adapter;

import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.graphics.MonitorDataStruct;
import com.beldatra.lmt.util.resource.TraceResUtil;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * DTP TAB页适配器
 * 
 */
public class DTPMonitorAdapter extends BasicMonitorAdapter {
	/**
	 * 构造虚拟vec向量线程显示
	 * 
	 * @param dataVec
	 * @param needShowMap
	 * @return
	 */
	protected boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String, Object> needShowMap) {
		try {

			int uid = getIntFromObject(needShowMap.get("Uid"));
			int transId = getIntFromObject(needShowMap.get("TransactionId"));
			int cmdType = getIntFromObject(needShowMap.get("CmdType"));
			int taskId = getIntFromObject(needShowMap.get("TaskId"));

			com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter.getInstance()
					.setUid(uid);
			com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter.getInstance()
					.setTransId(transId);
			com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter.getInstance()
					.setCmdType(cmdType);
			com.beldatra.lmt.monitor.ctrl.MonitorMgrCenter.getInstance()
					.setTaskId(taskId);
			byte[] bdataInfo = (byte[]) needShowMap.get("RealMessageBody");
			if (null == bdataInfo) {
				return false;
			}
			// Bytes beyond the last whole record are ignored, so a 20-byte body gives 3 points.
			int numData = getIntFromObject(bdataInfo.length) / 6;
			ByteBuffer buffer = ByteBuffer.wrap(bdataInfo);
			//需要调整的Y数据缓存
			try {
				DecimalFormat df = new DecimalFormat("#.00");
				// A decode failure is only logged; the loop below still runs, and any key that was
				// never written reads as the string "null".
				setNeedShowMapBy(needShowMap, numData, buffer, df);
			} catch (Exception e) {
				DebugTracer.trace(e);
			}

			for (
					int i = 0;
					i < numData;
					i++) {

				String dataTypeName = TraceResUtil.getString("RxLevValue") ;
				
				MonitorDataStruct dataStruct = new MonitorDataStruct(
						dataTypeName, ""+needShowMap.get("DATAX" +i),
						""+needShowMap.get("DATAY" +i),
						""+needShowMap.get("DATAX" +i),
	                    BasicMonitorAdapter.FLAG_LINE, BasicMonitorAdapter.LEFT,
	                 0,needShowMap);
				


				dataVec.add(dataStruct);
			}
		} catch (Exception e) {

			DebugTracer.trace(e);

		}
		// true is returned even when the outer try caught an exception, so the caller keeps
		// whatever points were already added.
		return true;
	}

	/**
	 * 缓存需要调整的数据, 将调整后的值重新放入needShowMap
	 * 
	 * @param needShowMap
	 * @param numData
	 * @param buffer
	 * @param df
	 */
	private void setNeedShowMapBy(Map<String, Object> needShowMap, int numData,
			ByteBuffer buffer, DecimalFormat df) {
		for (int i = 0; i < numData; i++) {
			// Each record is big-endian, the ByteBuffer default: a signed 16-bit Y at offset 0,
			// then a 32-bit X at offset 2.
			long pointX = ((buffer.getInt(i * 6 + 2))) & 0xffffffff;
			 int pointY = (buffer.getShort(i * 6));
			float pointXtmp;
			float pointYtmp;
			pointXtmp = getPointXtmp(pointX);
			pointYtmp = getPointYtmp(pointY, df);

			needShowMap.put("DATAY" + i, ""+ pointYtmp );
			needShowMap.put("DATAX" + i, ""+ pointXtmp);

		}
	}


	private float getPointYtmp(int pointY, DecimalFormat df) {
	
		// Y is in tenths: 253 gives 25.3 and -40 gives -4.0.
		return (float) pointY / 10;
	}

	private float getPointXtmp(long pointX) {
		// X is scaled by 0.01 and rounded to two decimals, so 150 gives 1.5.
		return (float) (((Math.round((float) (pointX * 0.01) * 100) / 100.0)));
	}

	/**
	 * 初始化
	 */
	protected void init(Map<String, Object> needShowMap) {
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		dataTime = df.format(new Date());
	}

	public String getFailureReason(String failureType) {
		return null;
	}

}
