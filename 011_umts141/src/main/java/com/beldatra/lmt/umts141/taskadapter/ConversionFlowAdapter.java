/*
 * Builds a switch-flow request carrying a cell's uplink scramble code and a derived DPCH3 power,
 * with its own 12-byte header in place of the shared SendBinHead. buildSetSwitchFlowReqMsg stores
 * the message code, handle, cell ID and parameters that getBinMsg and getHeadBinMsg later encode,
 * so it must be called first.
 */
package com.beldatra.lmt.umts141.taskadapter;

import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.taskadapter.umts.DLBasicdapter;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

public class ConversionFlowAdapter extends DLBasicdapter {
	
	private final String cmdid = "ID_NODEB_141ITEM_PC_REQUEST";
	private static final short BYTE_DATA_LENGTH = 16;
	private int ULscrambleCode;
	private byte ULScrambleCodeLength;
	private byte DPCH3Power;
	private int receiverPId = 340;
	private short cmdCode = 0x7441;
	private short handle;
	
	public byte[] getBinMsg(short sHandle){
		// Layout: short messageCode (2), zero int (4), cellId (4), ULscrambleCode (4), then two
		// single bytes, for 16 bytes; messageCode keeps only its low 16 bits.
		ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
		byBin.putShort((short) messageCode);
		byBin.putInt(0);
		byBin.putInt(cellId);
		byBin.putInt(ULscrambleCode);
		byBin.put(ULScrambleCodeLength);
		byBin.put(DPCH3Power);
	
		return byBin.array();
	}

	/**
	 * Get head array.
	 * @return
	 */
	public byte[] getHeadBinMsg(){
		// 12 bytes: cmdCode (2), handle (2), -1 (4), receiverPId (4); handle stays 0 until
		// buildSetSwitchFlowReqMsg sets it.
		ByteBuffer byBin = ByteBuffer.allocate(12);
		byBin.putShort(cmdCode);
		byBin.putShort(handle);
		byBin.putInt(-1);
		byBin.putInt(receiverPId);
		
	    return byBin.array();
	}
	
	@Override
	public String buildSetSwitchFlowReqMsg(Map<String, String> pMsgBody,
			short handle, TestFlowData pTestDataIt) {

		messageCode = 9932;

		Map<String, Long> paramValueMap = (Map<String, Long>) pTestDataIt
				.getParamValueMap();

		// UL scramble Code
		this.ULscrambleCode = paramValueMap.get(
				N141ResUtil.getString("ScrambleCode")).intValue();

		// UL Scramble Code Length
		this.ULScrambleCodeLength = (byte) 1;

		// DPCH3 Power
		this.DPCH3Power = paramValueMap.get(
				N141ResUtil.getString("DPCH3Power")).byteValue();
		// A power p becomes -p - 3, so 10 gives -13. The int result is cast back to a byte, so p =
		// 127 gives -130, which is stored as 126.
		this.DPCH3Power = (byte) (-1 * this.DPCH3Power - 3);

		this.handle = handle;
		pMsgBody.put("cmdid", cmdid);
		pMsgBody.put("handle", String.valueOf(handle));
		pMsgBody.put("ReceiverPId", String.valueOf(receiverPId));
		pMsgBody.put("MessageCode", String.valueOf(messageCode));
		pMsgBody.put("UserId", String.valueOf(0));
		// The cell ID comes from the parent flow when one is stored, otherwise from this flow.
		cellId = getParentCellID(pTestDataIt);
		pMsgBody.put("LocalCellId", String.valueOf(cellId));
		pMsgBody.put("UL scramble Code", String.valueOf(ULscrambleCode));
		pMsgBody.put("UL Scramble Code Length", String.valueOf(ULScrambleCodeLength));
		pMsgBody.put("DPCH3 Power", String.valueOf(DPCH3Power));

		DebugTracer.trace(1, "SetSwitchFlowAdapter()",
				"buildExFlowReqMsg()", "msgBody is: " + pMsgBody.toString());

		return "";
	}
	
}
