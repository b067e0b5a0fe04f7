/*
 * Base class for test-flow adapters. Each adapter turns a flow's parameter map into three things:
 * a text request body, a binary header and a binary message payload. Subclasses fill in the
 * abstract build and encode methods. This class supplies helpers that show values as unsigned,
 * lookups that prefer the parent flow's parameters, and a shared stop path. The public fields are
 * shared state: a build method sets messageCode, cellId and the location numbers, and the matching
 * bin and result methods read them afterwards, so a build call must come first. Flow maps live in
 * the N141TestCommon singleton, so every adapter reads the same data.
 */
package com.beldatra.lmt.umts141.taskadapter;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.N141TestCommon;
import com.beldatra.lmt.umts141.n141commgr.NodeFlowInfo;
import com.beldatra.lmt.umts141.n141commgr.SendBinHead;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public abstract class BasicTestAdapter {
	
	/**
	 * Set by the last build call from the start or stop code map, and written first in every
	 * binary payload built from these fields.
	 */
	public int messageCode;
	/**
	 * One header object is reused for every build call on this adapter; each build overwrites its
	 * lengths, handle and location fields before getHeadBinMsg reads it.
	 */
	public SendBinHead newHead = new SendBinHead();
	public int iCabinetNo = 0;
	public int iSubrackNo = 0;
	public int iSlotNo;
	public int iCPUNo;
	public int iCoreNo;
	public int cellId;
	public int userId = 0;
	
	public abstract byte[] getBinMsg(short sHandle);
	
	public abstract byte[] getHeadBinMsg();
	
	public abstract String buildReqMsg(Map<String,String> msgBody, short handle, TestFlowData testDataIt);
	public abstract String getSendResult();
	
	/**
	 * 将int根据整数值显示出无符号数值的long型
	 * @param input 整数
	 * @return
	 */
	public String getLongValueStr(int input)
	{
		// Reads a 32-bit int as unsigned by shifting negatives up by 2^32, so -1 gives
		// "4294967295" and Integer.MIN_VALUE gives "2147483648".
		long retValue = 0;
		if (input < 0)
		{
			retValue = 4294967296L + input;
		}
		else
		{
			retValue = input;
		}
		return String.valueOf(retValue);
	}
	
	/**
	 * 将int按16位无符号数值显示
	 * @param input 整数
	 * @return
	 */
	public String getIntValueStr(int input)
	{
		// Adds 65536 to negatives so a sign-extended short shows as unsigned; for example -536
		// gives "65000". Negative inputs down to -65536 map into 0..65535, and positive inputs
		// pass through unchanged.
		int retValue = 0;
		if (input < 0)
		{
			retValue = 65536 + input;
		}
		else
		{
			retValue = input;
		}
		return String.valueOf(retValue);
	}
	
	/**
	 * 将int按8位无符号数值显示
	 * @param input 整数
	 * @return
	 */
	public String getShortValueStr(int input)
	{
		// Same idea for 8 bits: a sign-extended byte such as -56 gives "200".
		int retValue = 0;
		if (input < 0)
		{
			retValue = 256 + input;
		}
		else
		{
			retValue = input;
		}
		return String.valueOf(retValue);
	}
	
	/**
	 * 将一字节的byte保存到int
	 * @param input 一字节的byte
	 * @return
	 */
	public int getIntFromByte(byte input)
	{
		// 256 is added only to negative bytes, so every byte maps to 0..255; (byte)0x80, which is
		// -128, gives 128.
		int retValue = 0;
		if (input < 0)
		{
			retValue = 256 + input;
		}
		else
		{
			retValue = input;
		}
		return retValue;
	}
	
	/**
	 * 将两字节的short按无符号数值保存到int
	 * @param input 两字节的short
	 * @return
	 */
	public int getIntFromShort(short input)
	{
		// Every short maps into 0..65535 this way; (short)0xFFFF, which is -1, gives 65535.
		int retValue = 0;
		if (input < 0)
		{
			retValue = 65536 + input;
		}
		else
		{
			retValue = input;
		}
		return retValue ;
	}
	
	public int getParentParam(String key, TestFlowData testDataIt){
		// The parent handle keys the shared test data map. If no flow is stored under it, the key
		// is read from this flow's own parameters instead.
		short parentHandle = testDataIt.getBParentHandle();
		
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		
		if (null != parentTestDataIt){			
			// The stored value is a Long narrowed by intValue. A key absent from the chosen map
			// makes get return null, and intValue then throws NullPointerException.
			return parentTestDataIt.getParamValueMap().get(key).intValue();
		}else{
			return testDataIt.getParamValueMap().get(key).intValue();
		}
		
	}
	
	/**
	 * Resolves the local cell ID the same way as getParentParam, with the parameter name taken
	 * from N141ResUtil. The methods below repeat this for the cabinet, subrack, slot, CPU and core
	 * numbers.
	 */
	public int getParentCellID(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();
		
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		
		if (parentTestDataIt != null){			
			return parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("localCellID")).intValue();
		}else{
			return testDataIt.getParamValueMap().get(N141ResUtil.getString("localCellID")).intValue();
		}
		
	}
	
	public int getParentCabinetNo(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		
		if (parentTestDataIt != null){
			return parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("CabinetNo")).intValue();
		}else{
			return testDataIt.getParamValueMap().get(N141ResUtil.getString("CabinetNo")).intValue();
		}
		
	}
	
	public int getParentSubrackNo(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		
		if (parentTestDataIt != null){			
			return parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("SubrackNo")).intValue();
		}else{
			return testDataIt.getParamValueMap().get(N141ResUtil.getString("SubrackNo")).intValue();
		}
		
	}
	
	public int getParentSlotNo(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		
		if (parentTestDataIt != null){			
			return parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("slotNo")).intValue();
		}else{
			return testDataIt.getParamValueMap().get(N141ResUtil.getString("slotNo")).intValue();
		}
		
	}
	
	public int getParentCPUNo(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		
		if (parentTestDataIt != null){			
			return parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("CPUNo")).intValue();
		}else{
			return testDataIt.getParamValueMap().get(N141ResUtil.getString("CPUNo")).intValue();
		}
		
	}
	
	public int getParentCoreNo(TestFlowData testDataIt){
		
		short parentHandle = testDataIt.getBParentHandle();
		TestFlowData parentTestDataIt = getMTestDataMap().get(parentHandle);
		
		if (parentTestDataIt != null){			
			return parentTestDataIt.getParamValueMap().get(N141ResUtil.getString("CoreNo")).intValue();
		}else{
			return testDataIt.getParamValueMap().get(N141ResUtil.getString("CoreNo")).intValue();
		}
		
	}
	
	public String buildStopReqMsg(StringBuffer msgBody, short handle, TestFlowData testDataIt){
		Map<String, Integer> stopMsgCodeMap = N141TestCommon.getInstance().getStopMsgCodeMap();
	    // The stop code is looked up by flow name; a flow name missing from the stop code map
	    // throws NullPointerException here.
	    messageCode = stopMsgCodeMap.get(testDataIt.getSzFlowName()).intValue();
    	newHead.setParaLen((short) 47);
    	// 16 matches the byte count that getStopBinMsg produces: three ints plus two shorts.
    	newHead.setMsgLen((short) 16);
    	newHead.setHandle(handle);
	    // Cell and location values come from the parent flow when one is stored, so the stop
	    // carries the parent's cell and board position rather than this flow's.
	    cellId = getParentCellID(testDataIt);
	    iCabinetNo = getParentCabinetNo(testDataIt);
		iSubrackNo = getParentSubrackNo(testDataIt);
		iSlotNo = getParentSlotNo(testDataIt);
		iCPUNo = getParentCPUNo(testDataIt);
		iCoreNo = getParentCoreNo(testDataIt);
		newHead.setCabinetNo(iCabinetNo);
		newHead.setSubrackNo(iSubrackNo);
		newHead.setSlotNo(iSlotNo);
		newHead.setCPUNo(iCPUNo);
		newHead.setCoreNo(iCoreNo);
		String cmdid = "ID_RM_141CELL_DELETE_REQUEST";
		
		// Pairs are appended as key=value&, leaving a trailing ampersand after the last pair.
		msgBody.append("cmdid=" + cmdid + "&");
		msgBody.append("handle=" + handle + "&");
		msgBody.append("MessageCode=" + messageCode + "&");
		msgBody.append("CellId=" + cellId + "&");
		msgBody.append("CabinetNo=" + iCabinetNo + "&");
		msgBody.append("SubrackNo=" + iSubrackNo + "&");
		msgBody.append("iSlotNo=" + iSlotNo + "&");
		msgBody.append("CPUNo=" + iCPUNo + "&");
		msgBody.append("CoreNo=" + iCoreNo + "&");
		DebugTracer.trace(1, "BasicTestAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());	
		// The request is handed back through msgBody; the returned empty string carries no data.
		return "";
	}
	
	/**
	 * Default: leaves msgBody untouched and returns an empty string.
	 */
	public String buildDeleteMsg(StringBuffer msgBody, short handle, TestFlowData testDataIt){
		
		return "";
	}
	
	public String buildExFlowReqMsg(StringBuffer msgBody, short handle, TestFlowData pTestDataIt){
		
		return "";
	}

	/**
	 * The default check passes every parameter set; an empty string means no error, which is also
	 * how CellAdapter's override reports a pass.
	 */
	public String checkParam(String strFlowType, 
			double[] paramValueArray, boolean bModify, short sHandle){
		return "";
	}
	
	public String buildSetSwitchFlowReqMsg(Map<String, String> pMsgBody, short handle, TestFlowData pTestDataIt){
		return "";
	}
	
	public String buildModifyMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt){
		
		return "";
	}
	
	/**
	 * stop message bin.
	 * @return
	 */
	public byte[] getStopBinMsg(){
		
		// Layout, big-endian by ByteBuffer default: messageCode (4), -1 (4), -1 (4), parameter
		// length 2 (2), cellId (2), for 16 bytes. messageCode and cellId must already be set by
		// buildStopReqMsg.
		ByteBuffer byBin = ByteBuffer.allocate(16);
		byBin.putInt(messageCode);
		byBin.putInt(-1);
		byBin.putInt(-1);
		byBin.putShort((short) 2);
		// the cell id parameter is two bytes long (MsgParaL = 2)
		byBin.putShort((short) cellId);
	    
	    return byBin.array();	
	}
	
	public String getSendStopResult(){

	    // Text form of the same five fields as getStopBinMsg, one per line.
	    String retMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode) + AppFrame.STRRN;
	    retMsg += "DspId:" + "0xffffffff" + AppFrame.STRRN;
	    retMsg += "KernelId:" + "0xffffffff" + AppFrame.STRRN;
	    retMsg += "MsgParaL:" + AppFrame.buildHexStr(2) + AppFrame.STRRN;
		retMsg += "MsgParaV.Cell id:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;
		
		return retMsg;
	}
	
    /**
     * Thin accessors over the N141TestCommon singleton; setMTestDataMap replaces the map that
     * every adapter's parent lookups read.
     */
    public Map<String,NodeFlowInfo> getFlowMap(){
    	return N141TestCommon.getInstance().getFlowMap();
    }
    
	public void setMTestDataMap(Map<Short,TestFlowData> testDataMap){
		N141TestCommon.getInstance().setMTestDataMap(testDataMap);
	}
	
	public Map<Short,TestFlowData> getMTestDataMap(){
		return N141TestCommon.getInstance().getMTestDataMap();
	}
	
	public Map<Short,TestFlowData> getSuccessMTestDataMap(){
		return N141TestCommon.getInstance().getSuccessMTestDataMap();
	}
}
