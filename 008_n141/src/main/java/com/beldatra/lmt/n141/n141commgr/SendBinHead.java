/*
 * Holds the fields of a fixed binary message header and packs them, in declaration order, into a
 * byte array. The constructor fills default values and the setters override the handle, the key
 * parameters and the two length fields. getBinMsg reads the fields at the moment it is called, so
 * any setters must run before it.
 */
package com.beldatra.lmt.n141.n141commgr;

import java.nio.ByteBuffer;

public class SendBinHead {
	public short cmdCode;
	public short handle;
	public byte cmdType;
	public byte reserved;
	public short paraLen;

	public byte keyParaL;
	public int cabinetNo;
	public int subrackNo;
	public int slotNo;
	public int cPUNo;
	public int coreNo;
	public int keyParaReserved;
	public int receiverPID;
	public short msgLen;

	/**
	 * This is the sum of the widths written by getBinMsg: 8 bytes for the first group (2+2+1+1+2)
	 * plus 31 for the key group (1 + seven 4-byte ints + 2). Adding a put without raising it makes
	 * ByteBuffer throw BufferOverflowException.
	 */
	private static final byte BYTE_DATA_LENGTH = 39;
	/**
	 * paraLen and msgLen are not set here, so they stay 0 until setParaLen or setMsgLen is called.
	 */
	public SendBinHead() {
		cmdCode = 5136;
		handle = 0;
		cmdType = 0;
		reserved = 15;// 保留
		keyParaL = 20;
		cabinetNo = 0;
		subrackNo = 0;
		slotNo = 7;
		cPUNo = 0;
		coreNo = 0;
		keyParaReserved = 15;
		receiverPID = 621;
	}

	public byte[] getBinMsg(){
		// ByteBuffer defaults to big-endian, so each short and int is written high byte first.
		ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
		byBin.putShort(this.cmdCode);
		byBin.putShort(this.handle);
		byBin.put(this.cmdType);
		byBin.put(this.reserved);
		byBin.putShort(this.paraLen);

		byBin.put(this.keyParaL);
		byBin.putInt(this.cabinetNo);
		byBin.putInt(this.subrackNo);
		byBin.putInt(this.slotNo);
		byBin.putInt(this.cPUNo);
		byBin.putInt(this.coreNo);
		byBin.putInt(this.keyParaReserved);
		byBin.putInt(this.receiverPID);
		byBin.putShort(this.msgLen);
		return byBin.array();
	}

	public void setHandle(short newHandle) {
		this.handle = newHandle;
	}
	//key para
	public void setKeyParaL(byte newKeyParaL){
		this.keyParaL = newKeyParaL;
	}
	public void setCabinetNo(int newCabinetNo){
		this.cabinetNo = newCabinetNo;
	}
	public void setSubrackNo(int newSubrackNo){
		this.subrackNo = newSubrackNo;
	}
	public void setSlotNo(int newSlotNo){
		this.slotNo = newSlotNo;
	}
	public void setCoreNo(int newCoreNo){
		this.coreNo = newCoreNo;
	}
	
	public void setMsgLen(short newMsgLen){
		this.msgLen = newMsgLen;
	}
	public void setParaLen(short newParaLen){
		this.paraLen = newParaLen;
	}
	
	public void setKeyParaReserved(int newKeyParaReserved){
		this.keyParaReserved = newKeyParaReserved;
	}
	
	public void setReceiverPID(int newReceiverPID){
		this.receiverPID = newReceiverPID;
	}
	public void setCPUNo(int cpuNo){
		this.cPUNo = cpuNo;
	}
}
