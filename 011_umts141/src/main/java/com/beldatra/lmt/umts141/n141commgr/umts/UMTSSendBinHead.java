/*
 * Builds the fixed 18-byte binary header sent ahead of a UMTS message: public fields with defaults
 * hold the values, and getBinMsg packs them in a set order.
 */
package com.beldatra.lmt.umts141.n141commgr.umts;

import java.nio.ByteBuffer;

public class UMTSSendBinHead {
	private static final byte BYTE_DATA_LENGTH = 18;
	
	public short cmdCode = 29761;
	
	public short handle;
	
	public int receiverCpuId = -1;
	
	public int receiverPId = 340;
	
	public short messageCode = 9921;
	
	public int userId;
	
	public UMTSSendBinHead(){
        
    }
    /**
     * Writes big-endian, ByteBuffer's default: 2+2+4+4+2+4 = 18 bytes, exactly BYTE_DATA_LENGTH.
     * Adding or widening a field means raising that constant, or put* throws
     * BufferOverflowException. Each call returns a new array.
     */
    public byte[] getBinMsg(){
        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
        
        byBin.putShort(cmdCode);
        byBin.putShort(handle);
        byBin.putInt(receiverCpuId);
        byBin.putInt(receiverPId);
        byBin.putShort(messageCode);
        byBin.putInt(userId);
        
        return byBin.array();
    }

    public void setHandle(short handle) {
        this.handle = handle;
    }
	public short getCmdCode() {
		return cmdCode;
	}
	public void setCmdCode(short cmdCode) {
		this.cmdCode = cmdCode;
	}
	
	public int getReceiverCpuId() {
		return receiverCpuId;
	}
	public void setReceiverCpuId(int receiverCpuId) {
		this.receiverCpuId = receiverCpuId;
	}
	public int getReceiverPId() {
		return receiverPId;
	}
	public void setReceiverPId(int receiverPId) {
		this.receiverPId = receiverPId;
	}
	public void setMessageCode(short messageCode) {
        this.messageCode = messageCode;
    }
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public short getHandle() {
        return handle;
    }
}
