/*
 * Builds the cell setup request for a test flow and checks a new or edited cell's local cell ID
 * against flows already set up. buildReqMsg reads the flow's parameter map into the inherited
 * location fields and the cell fields here, fills the shared header, and puts the same values into
 * a text body. getBinMsg and getSendResult then encode those fields as bytes and as hex text, so
 * buildReqMsg must run first. checkParam works on raw parameter values: it maps them to names from
 * the flow definition and compares the local cell ID with the successful flows. It returns an
 * empty string on a pass or a resource error text otherwise.
 */
package com.beldatra.lmt.umts141.taskadapter;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.N141TestCommon;
import com.beldatra.lmt.umts141.n141commgr.NodeFlowInfo;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CellAdapter extends BasicTestAdapter {
	
	/**
	 * 29 bytes: a 14-byte prefix of messageCode, dspId, kernelId and msgParaL, followed by the 15
	 * parameter bytes that msgParaL announces.
	 */
	private static final short BYTE_DATA_LENGTH = 29;
	
	/**
	 * -1 fills each of the two 4-byte id slots in the payload.
	 */
	private int dspId = -1;
	private int kernelId = -1;
	/**
	 * Sum of the parameter bytes after the prefix: cellId 2, ncsconfiguretioan 2,
	 * logicalsequenceindex 2, dopplerFreqOffset 2, and seven single bytes, for 15.
	 */
	private short msgParaL = 15;
	private byte channelCFG;
	private byte uLAntennaIndex;
	private byte prachconfigurationindex;
	private short ncsconfiguretioan;
	private short logicalsequenceindex;
	private byte frequencyPos;
	private byte cellSrsBandWidthIndex;
	private byte sRSFlag;
	private byte channelType;
	private short dopplerFreqOffset;
	
	/**
	 * bin.
	 */
	@Override
	public byte[] getBinMsg(short sHandle){
		// Fields go out in declaration order, big-endian; cellId is cut to its low 16 bits.
		ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
		byBin.putInt(messageCode);
		byBin.putInt(dspId);
		byBin.putInt(kernelId);
		byBin.putShort(msgParaL);
		// the cell id parameter is two bytes long (MsgParaL = 15)
		byBin.putShort((short) cellId);
		byBin.put(channelCFG);
		byBin.put(uLAntennaIndex);
		byBin.put(prachconfigurationindex);
		byBin.putShort(ncsconfiguretioan);
		byBin.putShort(logicalsequenceindex);
		byBin.put(frequencyPos);
		byBin.put(cellSrsBandWidthIndex);
		byBin.put(sRSFlag);
		byBin.put(channelType);
		byBin.putShort(dopplerFreqOffset);
	
		return byBin.array();	
	}
	
	/**
	 * byte buffer array.
	 * @return
	 */
	public byte[] getHeadBinMsg(){
		return newHead.getBinMsg();
	}
		
	public String buildReqMsg(Map<String,String> msgBody, short handle, TestFlowData pTestDataIt){
		
		// The start code is looked up by flow name; an unknown name throws NullPointerException
		// here.
		Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
	    messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName()).intValue();
	    newHead.setParaLen((short) 60);
	    // MsgLen equals the getBinMsg payload size.
	    newHead.setMsgLen(BYTE_DATA_LENGTH);
	    newHead.setHandle(handle);
	    
	    // Each get below throws NullPointerException if the named parameter is missing. Long
	    // values are narrowed with no range check, so 300 for a byte field becomes 44.
	    Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();
	    // cellId keeps the signed short value, so 40000 becomes -25536.
	    cellId = paramValueMap.get(N141ResUtil.getString("localCellID")).shortValue();
	    iCabinetNo = paramValueMap.get(N141ResUtil.getString("CabinetNo")).intValue();
		iSubrackNo = paramValueMap.get(N141ResUtil.getString("SubrackNo")).intValue();
		iSlotNo = paramValueMap.get(N141ResUtil.getString("slotNo")).intValue();
		iCPUNo = paramValueMap.get(N141ResUtil.getString("CPUNo")).intValue();
		iCoreNo = paramValueMap.get(N141ResUtil.getString("CoreNo")).intValue();
	    
	    channelCFG = paramValueMap.get(N141ResUtil.getString("eNodeBChannelCFG")).byteValue();
	    uLAntennaIndex = paramValueMap.get(N141ResUtil.getString("eNodeBAntennaIndex")).byteValue();
	    prachconfigurationindex = paramValueMap.get(N141ResUtil.getString("eNodeBULPRACHconfigurationindex")).byteValue();
	    ncsconfiguretioan = paramValueMap.get(N141ResUtil.getString("eNodeBULNcsconfiguretioan")).shortValue();
	    logicalsequenceindex = paramValueMap.get(N141ResUtil.getString("eNodeBULLogicalsequenceindex")).shortValue();
	    frequencyPos = paramValueMap.get(N141ResUtil.getString("eNodeBULFrequencyPos")).byteValue();
	    cellSrsBandWidthIndex = paramValueMap.get(N141ResUtil.getString("eNodeBULCellSrsBandWidthIndex")).byteValue();
	    sRSFlag = paramValueMap.get(N141ResUtil.getString("eNodeBULSRSFlag")).byteValue();
	    channelType = paramValueMap.get(N141ResUtil.getString("eNodeBChannelType")).byteValue();
	    dopplerFreqOffset = paramValueMap.get(N141ResUtil.getString("eNodeBDopplerFreqOffset")).shortValue();
			    
		// Unlike the stop path, the location here comes from this flow's own parameters, not the
		// parent's.
		newHead.setCabinetNo(iCabinetNo);
		newHead.setSubrackNo(iSubrackNo);
		newHead.setSlotNo(iSlotNo);
		newHead.setCPUNo(iCPUNo);
		newHead.setCoreNo(iCoreNo);
	    
		String cmdid = "ID_141TEST_CELL_SETUP_REQ";		
		// put replaces any earlier value under the same key, so a reused map keeps one entry per
		// field.
		msgBody.put("cmdid", cmdid);
		msgBody.put("handle", String.valueOf(handle));
		msgBody.put("MessageCode", String.valueOf(messageCode));
		msgBody.put("CellId", String.valueOf(cellId));
		msgBody.put("CabinetNo", String.valueOf(iCabinetNo));
		msgBody.put("SubrackNo", String.valueOf(iSubrackNo));
		msgBody.put("iSlotNo", String.valueOf(iSlotNo));
		msgBody.put("CPUNo", String.valueOf(iCPUNo));
		msgBody.put("CoreNo", String.valueOf(iCoreNo));
		msgBody.put("ChannelCFG", String.valueOf(channelCFG));
		msgBody.put("ULAntennaIndex", String.valueOf(uLAntennaIndex));
		msgBody.put("PRACHconfigurationindex", String.valueOf(prachconfigurationindex));
		msgBody.put("Ncsconfiguretion", String.valueOf(ncsconfiguretioan));
		// Three fields are shown unsigned: a dopplerFreqOffset parameter of 65000 is stored as
		// -536 and printed back as "65000". The other byte and short fields print signed, so 200
		// in channelType shows as "-56".
		msgBody.put("Logicalsequenceindex", getIntValueStr(logicalsequenceindex));
		msgBody.put("FrequencyPos", getShortValueStr(frequencyPos));
		msgBody.put("CellSrsBandWidthIndex", String.valueOf(cellSrsBandWidthIndex));
		msgBody.put("SRSFlag", String.valueOf(sRSFlag));
		msgBody.put("ChannelType", String.valueOf(channelType));
		msgBody.put("DopplerFreqOffset", getIntValueStr(dopplerFreqOffset));
		
		DebugTracer.trace(1, "CellAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());
		return "";
	}
	
	public String getSendResult() {
		
	    String retMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
	    retMsg += "DspId:" + AppFrame.buildHexStr(dspId) + AppFrame.STRRN;
	    retMsg += "KernelId:" + AppFrame.buildHexStr(kernelId) + AppFrame.STRRN;
	    retMsg += "MsgParaL:" + AppFrame.buildHexStr(msgParaL) + AppFrame.STRRN;
		retMsg += "MsgParaV.Cell id:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;
		retMsg += "MsgParaV.Channel CFG:" + AppFrame.buildHexStr(channelCFG) + AppFrame.STRRN;
		retMsg += "MsgParaV.ULAntennaIndex:" + AppFrame.buildHexStr(uLAntennaIndex) + AppFrame.STRRN;
		retMsg += "MsgParaV.PRACHconfigurationindex:" + AppFrame.buildHexStr(prachconfigurationindex) + AppFrame.STRRN;
		retMsg += "MsgParaV.Ncsconfiguretion:" + AppFrame.buildHexStr(ncsconfiguretioan) + AppFrame.STRRN;
		// getIntFromShort and getIntFromByte pass the unsigned value of these three fields to
		// buildHexStr, matching the text body.
		retMsg += "MsgParaV.Logicalsequenceindex:" + AppFrame.buildHexStr(this.getIntFromShort(logicalsequenceindex)) + AppFrame.STRRN;
		retMsg += "MsgParaV.FrequencyPos:" + AppFrame.buildHexStr(this.getIntFromByte(frequencyPos)) + AppFrame.STRRN;
		retMsg += "MsgParaV.CellSrsBandWidthIndex:" + AppFrame.buildHexStr(cellSrsBandWidthIndex) + AppFrame.STRRN;
		retMsg += "MsgParaV.SRSFlag:" + AppFrame.buildHexStr(sRSFlag) + AppFrame.STRRN;
		retMsg += "MsgParaV.ChannelType:" + AppFrame.buildHexStr(channelType) + AppFrame.STRRN;
		retMsg += "MsgParaV.DopplerFreqOffset:" + AppFrame.buildHexStr(this.getIntFromShort(dopplerFreqOffset)) + AppFrame.STRRN;
		
		return retMsg;
	}
	
	public String checkParam(String strFlowName, double[] paramValueArray, boolean bModify, short sHandle ){	

		// The iterator is created before the flow lookup and is consumed only when a new cell is
		// checked.
		Map<String,NodeFlowInfo>  flowMap = getFlowMap();
		
		Map<Short,TestFlowData> existFlowData = getSuccessMTestDataMap();
		Collection<TestFlowData> flowDataArry = existFlowData.values();
		Iterator<TestFlowData> flowIterator = flowDataArry.iterator();
		
		NodeFlowInfo pFlow = flowMap.get(strFlowName);
		// An undefined flow is traced at level 3 and passes, since the empty string means no
		// error.
		if (null == pFlow)
		{
			DebugTracer.trace(3, "checkParam()", "N141Error", "Test flow " + strFlowName + " is not define");
			return "";
		}
		else
		{
			return getCheckString(paramValueArray, bModify, sHandle, existFlowData, flowIterator, pFlow);
		}
	}

	private String getCheckString(double[] paramValueArray, boolean bModify,
			short sHandle, Map<Short, TestFlowData> existFlowData,
			Iterator<TestFlowData> flowIterator, NodeFlowInfo pFlow) {
		String retStr = "";
		// localCellID must be among the mapped names, or intValue throws NullPointerException. The
		// int is widened to long for comparison with the stored Long values.
		Map<String,Integer> pParamMap = getParamMap(paramValueArray, pFlow);
		long iLocalCellID = pParamMap.get(N141ResUtil.getString("localCellID")).intValue();
		// bModify false means a new cell, so no successful flow may already use the ID. true means
		// an edit of the flow under sHandle, whose ID must stay unchanged.
		if (!bModify )
		{
			retStr = checkNewCellParam(flowIterator, retStr, iLocalCellID);
		}
		else
		{
			retStr = checkModifiedCellParam(sHandle, existFlowData, retStr, iLocalCellID);
		}
				
		return retStr;
	}

	private String checkModifiedCellParam(short sHandle,
			Map<Short, TestFlowData> existFlowData, String retStr,
			long iLocalCellID) {
		// A handle missing from the successful flows skips the check and returns retStr as given.
		TestFlowData oldCellFlow =  existFlowData.get(sHandle);
		//edit cell param
		if(oldCellFlow != null)
		{
			// A flow without localCellID throws NullPointerException here.
			Long oldCellID = oldCellFlow.getParamValueMap().get(N141ResUtil.getString("localCellID"));
			if(oldCellID.longValue() != iLocalCellID)
			{
				retStr = N141ResUtil.getString("localCellIDErrInfo1");
			}		
		}
		return retStr;
	}

	private String checkNewCellParam(Iterator<TestFlowData> flowIterator, String retStr,
			long iLocalCellID) {
		// Stops at the first flow with the same ID; flows without a localCellID parameter are
		// skipped. For example, with existing IDs 1 and 5, a new ID of 5 returns the
		// localCellIDErrInfo text.
		while(flowIterator.hasNext())
		{
			TestFlowData flowData = flowIterator.next();
			Long tempLocalCellID = flowData.getParamValueMap().get(N141ResUtil.getString("localCellID"));
			if( tempLocalCellID != null)
			{
				if(tempLocalCellID.longValue() == iLocalCellID)
				{
					retStr = N141ResUtil.getString("localCellIDErrInfo");
					break;
				}
			}
			
		}
		return retStr;
	}

	private Map<String, Integer> getParamMap(double[] paramValueArray,
			NodeFlowInfo pFlow) {
		Map<String,Integer> pParamMap = new HashMap<String,Integer>();
		// Names are matched by index, so the flow's name list must have at least as many entries
		// as the array. The int cast truncates toward zero, so 3.9 becomes 3 and -2.5 becomes -2.
		// A repeated name keeps the later value.
		for( int i=0; i<paramValueArray.length; i++)
		{
			String strParamName = pFlow.getParamNameList().get(i);
			pParamMap.put(strParamName, (int)paramValueArray[i]);
		}
		return pParamMap;
	}
}
