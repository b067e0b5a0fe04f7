/*
 * Builds the downlink CPICH test request. buildReqMsg takes the message code and test item from
 * shared maps keyed by the flow name, and the cell ID and primary scrambling code from the parent
 * flow. It then fills the command head and the text msgBody. getBinMsg packs these values into a
 * 17-byte big-endian body, and getSendResult reports them in hex. Both methods read fields that
 * buildReqMsg sets, so it has to run first.
 */
package com.beldatra.lmt.umts141.taskadapter.umts;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.N141TestCommon;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.n141commgr.umts.UMTSSendBinHead;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class UMTSCPICHDLTestAdapter extends DLBasicdapter {

	/**
	 * Length byte sent just before the scrambling code. It starts at 1 and no method in this class
	 * assigns it.
	 */
	public byte uLScrambleCodelen = 1;
	public int uLScrambleCode = 0;
	UMTSSendBinHead setbinHead = new UMTSSendBinHead();

	@Override
	public byte[] getBinMsg(short sHandle) {
		// Offsets: cellId at 0–3, testObject at 4, testItem at 5, reserved at 6, code length at 7,
		// code at 8–11 and a zero int at 12–15. Offset 16 is never written and stays zero.
		ByteBuffer byBin = ByteBuffer.allocate(17);
		byBin.putInt(cellId);
		byBin.put(testObject);
		byBin.put(testItem);
		byBin.put(reserved);
		byBin.put(uLScrambleCodelen);
		byBin.putInt(uLScrambleCode);
		byBin.putInt(0); // padding
		return byBin.array();
	}

	@Override
	public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData m141TestData) {

	     Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
	     Map<String, Byte> dlTestItemMap = N141TestCommon.getInstance().getDlTestItemMap();
	    
	     // The message code and the test item are both looked up by the flow name, so the flow
	     // needs an entry in both shared maps.
	     messageCode = startMsgCodeMap.get(m141TestData.getSzFlowName());
		cellId = this.getParentParam(N141ResUtil.getString("localCellID"), m141TestData);
		testItem = dlTestItemMap.get(m141TestData.getSzFlowName());
		// The scrambling code is taken from the parent flow's primary scrambling code parameter
		// and sent as a full 4-byte int.
		uLScrambleCode =this.getParentParam(N141ResUtil.getString("umtsPriScrCode"), m141TestData); 

		setbinHead.setHandle(handle);
		setbinHead.setMessageCode((short) messageCode);
		setbinHead.setCmdCode((short) 0x7441);
		// Uses the same command ID, command code and receiver PID 340 as ULRACHAdapter.
		String cmdid="ID_RM_141UMTS_TEST";
		msgBody.put("cmdid", cmdid);
		msgBody.put("handle", handle + "");
		msgBody.put("ReceiverPId", String.valueOf(340));
		msgBody.put("MessageCode", messageCode + "");
		msgBody.put("UserId", userId + "");
		msgBody.put("LocalCellId", cellId + "");
		msgBody.put("TestObject", testObject + "");
		msgBody.put("TestItem", testItem + "");
		msgBody.put("UL Scramble Code len",uLScrambleCodelen+"");
		msgBody.put("UL scramble Code", uLScrambleCode+"");
		
		DebugTracer.trace(1,
				"DLTestAdapter()", "buildReqMsg()",
				"msgBody is: " + msgBody.toString());
		return "";
	}
	
	@Override
	public String getSendResult(){
	     // Hex report of the values in the binary body, each line ending in AppFrame.STRRN. The
	     // reserved byte and the zero padding are not listed.
	     String retDLTestMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode)
           + AppFrame.STRRN;
       retDLTestMsg = retDLTestMsg + "MsgParaV.LocalCellId:"
           + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;
       retDLTestMsg = retDLTestMsg + "MsgParaV.TestObject:"
           + AppFrame.buildHexStr(testObject) + AppFrame.STRRN;
       retDLTestMsg = retDLTestMsg + "MsgParaV.TestItem:"
           + AppFrame.buildHexStr(testItem) + AppFrame.STRRN;
       retDLTestMsg = retDLTestMsg + "MsgParaV.UL Scramble Code len:"
               + AppFrame.buildHexStr(uLScrambleCodelen) + AppFrame.STRRN;
       retDLTestMsg = retDLTestMsg + "MsgParaV.UL scramble Code:"
               + AppFrame.buildHexStr(uLScrambleCode) + AppFrame.STRRN;
         
     return retDLTestMsg;
	}


}
