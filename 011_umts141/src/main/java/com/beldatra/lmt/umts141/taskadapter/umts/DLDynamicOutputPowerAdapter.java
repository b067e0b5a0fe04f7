/*
 * Fills a fixed 52-byte downlink dynamic output power test request and its header from a test
 * flow's settings, and mirrors the same values into a text map and a hex dump. buildReqMsg looks
 * up the message code and test item by flow name. It pulls power, scrambling and timing values
 * from the flow's parameter map and rack, frame, slot and DSP ids through getParentParam, then
 * stamps handle, message code and command code into the inherited setbinHead. getBinMsg,
 * getHeadBinMsg and getSendResult only read the fields buildReqMsg leaves behind, so it has to run
 * first; before that this class's own fields are still zero, apart from the code length of 1.
 */
package com.beldatra.lmt.umts141.taskadapter.umts;

import com.beldatra.lmt.umts141.n141commgr.AppFrame;
import com.beldatra.lmt.umts141.n141commgr.N141TestCommon;
import com.beldatra.lmt.umts141.n141commgr.TestFlowData;
import com.beldatra.lmt.umts141.util.N141ResUtil;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * 下行动态输出功率测试消息适配器类.
 */
public class DLDynamicOutputPowerAdapter extends DLBasicdapter {

    /**
     * Matches what getBinMsg writes, with each single-value put taking one byte. The fields up to
     * chipOffset take 4+1+1+1+1+2+1+1+4+1+1+1+1+2 = 22 bytes and zero padding adds 22 more,
     * reaching 44. The four id bytes and the 4-byte CPU id then make 52; writing past this throws
     * BufferOverflowException.
     */
    private static final short BYTE_DATA_LENGTH = 52;

    /**
     * Written as the code-length byte in both the binary body and msgBody; nothing in this class
     * changes it from 1.
     */
    public byte scrambleCodelen = 0x01;
    public int scrambleCode;
    public byte tpcdLStepSize;
    public byte dpch3Power;
    public byte propagationDelay;
    public byte frameOffset;
    public short chipOffset;
    public byte cabine;
    public byte frame;
    public byte slot;
    public byte dspID;
    public int dspCPUId;

    @Override
    public byte[] getBinMsg(short sHandle) {
        // ByteBuffer.allocate starts big-endian, so multi-byte fields go out most significant byte
        // first, and array() returns the whole backing array.
        ByteBuffer byBin = ByteBuffer.allocate(BYTE_DATA_LENGTH);
        byBin.putInt(cellId);
        byBin.put(testObject);
        byBin.put(testItem);
        byBin.put((byte)0x00);
        byBin.put(reserved);
        byBin.putShort((short) 0);
        byBin.put((byte) 0);
        byBin.put(scrambleCodelen);
        byBin.putInt(scrambleCode);
        byBin.put(tpcdLStepSize);
        byBin.put(dpch3Power);
        byBin.put(propagationDelay);
        byBin.put(frameOffset);
        byBin.putShort(chipOffset);
        // From here up to the cabine byte only zeros are written, 22 bytes in all, which places
        // cabine, frame, slot and dspID at offsets 44 to 47 and dspCPUId at 48 to 51.
        byBin.put((byte) 0);
        byBin.put((byte) 0);
        byBin.putShort((short) 0);
        byBin.putShort((short) 0);
        byBin.put((byte) 0);
        byBin.put((byte) 0);
        byBin.putShort((short) 0);
        byBin.put((byte) 0);
        byBin.put((byte) 0);
        byBin.putShort((short) 0);
        byBin.putShort((short) 0);
        byBin.put((byte) 0);
        byBin.put((byte) 0);
        byBin.put((byte) 0);
        byBin.put((byte) 0);
        byBin.putShort((short) 0);
        byBin.put(cabine);
        byBin.put(frame);
        byBin.put(slot);
        byBin.put(dspID);
        byBin.putInt(dspCPUId);
        return byBin.array();
    }

    @Override
    public byte[] getHeadBinMsg() {
        // Returns the header as buildReqMsg last stamped it, with handle, message code and command
        // code.
        return setbinHead.getBinMsg();
    }

    @Override
    public String buildReqMsg(Map<String, String> msgBody, short handle, TestFlowData pTestDataIt) {
        // Both lookups are keyed by the flow name, so that name has to be present in the
        // start-code and test-item maps for the request to be built.
        Map<String, Integer> startMsgCodeMap = N141TestCommon.getInstance().getStartMsgCodeMap();
        Map<String, Byte> dlTestItemMap = N141TestCommon.getInstance().getDlTestItemMap();
        Map<String, Long> paramValueMap = pTestDataIt.getParamValueMap();

        messageCode = startMsgCodeMap.get(pTestDataIt.getSzFlowName());
        cellId = this.getParentParam(N141ResUtil.getString("localCellID"), pTestDataIt);
        testItem = dlTestItemMap.get(pTestDataIt.getSzFlowName());
        // Each parameter has to exist in the flow's map, or byteValue is called on null and throws
        // NullPointerException. byteValue, shortValue and intValue keep only the low 8, 16 or 32
        // bits of the Long, so 300 becomes the byte 44.
        tpcdLStepSize = paramValueMap.get(N141ResUtil.getString("TPCDLStepSize")).byteValue();
        dpch3Power = paramValueMap.get(N141ResUtil.getString("DPCH3Power")).byteValue();
        scrambleCode = paramValueMap.get(N141ResUtil.getString("ScrambleCode")).intValue();
        propagationDelay = paramValueMap.get(N141ResUtil.getString("PropagationDelay")).byteValue();
        frameOffset = paramValueMap.get(N141ResUtil.getString("FrameOffset")).byteValue();
        chipOffset = paramValueMap.get(N141ResUtil.getString("ChipOffset")).shortValue();
        // The byte casts likewise keep only the low 8 bits of each parent parameter.
        cabine = (byte) this.getParentParam(N141ResUtil.getString("umtsULPRackNo"), pTestDataIt);
        frame = (byte) this.getParentParam(N141ResUtil.getString("umtsULPFrameNo"), pTestDataIt);
        slot = (byte) this.getParentParam(N141ResUtil.getString("umtsULPSlotNo"), pTestDataIt);
        dspID = (byte) this.getParentParam(N141ResUtil.getString("umtsNddDSPID"), pTestDataIt);
        dspCPUId = this.getParentParam(N141ResUtil.getString("umtsNddDSPCPUID"), pTestDataIt);

        // Handle, message code and the fixed command code go into the header that getHeadBinMsg
        // serializes; the message code is narrowed to short, so codes above 32767 wrap negative.
        setbinHead.setHandle(handle);
        setbinHead.setMessageCode((short) messageCode);
        setbinHead.setCmdCode((short) 29761);
        String cmdid = "ID_RM_141UMTS_TEST";

        msgBody.put("cmdid", "ID_RM_141UMTS_TEST");
        msgBody.put("handle", handle + "");

        msgBody.put("ReceiverPId", String.valueOf(340));
        msgBody.put("MessageCode", messageCode + "");
        msgBody.put("UserId", userId + "");
        msgBody.put("LocalCellId", cellId + "");
        msgBody.put("TestObject", testObject + "");
        msgBody.put("TestItem", testItem + "");
        msgBody.put("UL Scramble Code len", scrambleCodelen + "");
        msgBody.put("UL scramble Code", (scrambleCode & 0xFFFFFFFF) + "");
        msgBody.put("TPC DL Step Size", tpcdLStepSize + "");
        // The - and + operators group left to right, so -value-3 is computed before the string is
        // joined. A raw 7 displays as -10, while the binary body still carries the raw 7.
        msgBody.put("DPCH3 Power", (-1) * dpch3Power - 3 + "");
        // The masks show these values unsigned: a propagation delay byte of -1 prints as 255 and a
        // chip offset of -1 as 65535.
        msgBody.put("Propagation Delay", (propagationDelay & 0xFF) + "");
        msgBody.put("Frame Offset", (frameOffset & 0xFF) + "");
        msgBody.put("Chip Offset", (chipOffset & 0xFFFF) + "");
        msgBody.put("UL Cabine", cabine + "");
        msgBody.put("UL Frame", frame + "");
        msgBody.put("UL Slot", slot + "");
        msgBody.put("UL DSP ID", dspID + "");
        msgBody.put("UL DSP CPU Id", dspCPUId + "");

        DebugTracer.trace(1, "DLTestAdapter()", "buildReqMsg()", "msgBody is: " + msgBody.toString());
        // The request is carried by msgBody and the header; the return value is always empty.
        return "";
    }

    @Override
    public String getSendResult() {
        // Lists the request fields in hex, one per line ending in AppFrame.STRRN. Unlike msgBody,
        // DPCH3 Power here is the raw byte masked to 0..255 rather than the -value-3 form.
        String retDLTestMsg = "MessageCode:" + AppFrame.buildHexStr(messageCode)
                + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.LocalCellId:" + AppFrame.buildHexStr(cellId) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TestObject:" + AppFrame.buildHexStr(testObject) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TestItem:" + AppFrame.buildHexStr(testItem) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.Reserved:" + AppFrame.buildHexStr(reserved) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.UL Scramble Code len:" + AppFrame.buildHexStr(scrambleCodelen)
                + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.UL scramble Code:"
                + AppFrame.buildHexStr((scrambleCode & 0xFFFFFFFF)) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.TPC DL Step Size:" + AppFrame.buildHexStr(tpcdLStepSize)
                + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.DPCH3 Power:" + AppFrame.buildHexStr(dpch3Power & 0xFF)
                + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.Propagation Delay:" + AppFrame.buildHexStr(propagationDelay & 0xFF)
                + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.Frame Offset:" + AppFrame.buildHexStr(frameOffset & 0xFF)
                + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.Chip Offset:" + AppFrame.buildHexStr(chipOffset & 0xFFFF)
                + AppFrame.STRRN;
        // Reserved2 is printed as a constant 0.
        retDLTestMsg += "MsgParaV.Reserved2:" + AppFrame.buildHexStr(0) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.UL Cabine:" + AppFrame.buildHexStr(cabine) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.UL Frame:" + AppFrame.buildHexStr(frame) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.UL Slot:" + AppFrame.buildHexStr(slot) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.UL DSP ID:" + AppFrame.buildHexStr(dspID) + AppFrame.STRRN;
        retDLTestMsg += "MsgParaV.UL DSP CPU Id:" + AppFrame.buildHexStr(dspCPUId) + AppFrame.STRRN;
        return retDLTestMsg;
    }
}
