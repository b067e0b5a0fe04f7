/*
 * Builds table rows for Iub interface trace messages and picks the DLL that decodes each one. The
 * fields come from the report's "SpecParaBody" bytes. Byte 0 holds the direction, byte 1 the port
 * and byte 2 the trigger. Byte 3 holds the procedure code and byte 4 the Qaal2 message ID.
 * getMsgType and getDllName store the decoded bytes in instance fields, which each call
 * overwrites.
 */
package com.beldatra.lmt.trace.adapterforumts;

import com.beldatra.lmt.trace.adapter.BasicMsgAdapter;
import com.beldatra.lmt.trace.ctrl.ResFileParser;
import com.beldatra.lmt.trace.ctrl.TraceMgrCenter;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Vector;

/**
 * <p>Description:</p>
 * <p> IUB口跟踪消息适配器</p>
 *
 */
public class IUBMsgAdapter extends BasicMsgAdapter {

	//Iub接口消息号前缀
	private static final String INTERFACE_MESSAGE_PRE="61453_" ;
	//aal2类型
	private static final short ALCAP_MESSAGE_TYPE=2 ;
	//offset偏移
	int nOffsetMsgType = 0;

	/**
	 * Port byte from offset 1; the value 2 selects the AAL2 path in getMsgType and getDllName.
	 */
	private int bCpPort = 0;

	private int bMessageTrigger = 0;

	private  int bProcedureCode = 0;

	private int bQaal2MsgID = 0;
	
	
	/**
	 * Description：
	 * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#buildTableData()
	 */
	@Override
	public Vector<Object> buildTableData(Map<String,Object> needShowMap, byte [] binMsg) {
       byte[] realMsgBody = (byte[])needShowMap.get("RealMessageBody");
		
		// Row order is 0, time, direction, message type, decoded content, colour, raw message.
		Vector<Object> result = new Vector<Object>(9);
		 result.add(0);
		 result.add(getTime(needShowMap));
		 buildIUBData(result,needShowMap);
		 result.add(buildMsgContent(realMsgBody));
		 result.add(getColor(needShowMap));
		 result.add(binMsg);
		 
		 return result;
	}

	/**
	 * Description：
	 * @see com.beldatra.lmt.trace.adapter.BasicMsgAdapter#getColor()
	 */
	
	@Override
	public int getColor(Map<String,Object> propVec) {
		return ResFileParser.getInstance().getColor("0");
	}

	
	/**
	 * 把网元上报的Iub口消息内容保存到DataVetor中
	 * @param result
	 * @param needShowMap
	 */
	public void buildIUBData(Vector<Object> result,Map<String,Object> needShowMap){
		byte [] specParaBody = (byte [])needShowMap.get("SpecParaBody");
		ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
		result.add(getMsgDir(buffer));
		String trcType = (String) needShowMap.get("TrcType");
		result.add(getMsgType(buffer,trcType));
		
	}
	
	
	/**
	 * 得到消息方向
	 * @param buffer
	 * @return
	 */
	public String getMsgDir(ByteBuffer buffer){
		// Only 0 and 1 are valid directions; any other byte is shown as "ERROR".
		int direction = (0x000000ff &(int)  buffer.get(0));
		if (0==direction){
			return "NODEB->RNC";
		}
		if (1==direction){
			return "RNC->NODEB";
		}
		return "ERROR";
	}
	
	
	/**
	 * 得到NBAP接口消息类型
	 * @param buffer 端口、触发、过程码与Qaal2MsgID所在的数据
	 * @param trcType 跟踪类型
	 * @return
	 */
	public String getMsgType(ByteBuffer buffer,String trcType){
		bCpPort = (0x000000ff & (int)buffer.get(1));
		bMessageTrigger = (0x000000ff & (int)buffer.get(2));
		bProcedureCode   = (0x000000ff & (int)buffer.get(3));
		bQaal2MsgID   = (0x000000ff &  (int)buffer.get(4));

		String strMsgType ="";
		if( ALCAP_MESSAGE_TYPE == bCpPort ){
			nOffsetMsgType = bQaal2MsgID;
			strMsgType =  INTERFACE_MESSAGE_PRE+nOffsetMsgType;
		}else{	
			// A non-AAL2 message key is built as procedure code times 4, plus the trigger, plus
			// 100. For example, procedure 5 with trigger 1 gives 121 and the key "61453_121". AAL2
			// messages use the Qaal2 message ID directly.
			nOffsetMsgType = bProcedureCode * 4 + bMessageTrigger + 100;
			strMsgType = INTERFACE_MESSAGE_PRE+nOffsetMsgType;
		}
		
		return getMessageType(strMsgType);
	}

	/**
	 * 取信令消息名称
	 * 
	 * @param messageKey
	 *            信令类型Key
	 * @return 信令名称
	 */
	public String getMessageType(String messageKey) {

		// A missing entry is reported with the whole key, for example "Unknow MessageType:
		// 61453_121"; a found name is only trimmed.
		String value = getMsgType(messageKey);
		if (value == null) {
			value = messageKey;
			return "Unknow MessageType: "+value;
		}

		return value.trim();
	}
	
	/**
	 * 根据物理端口类型（AAL2或者NBAP），查表，找出所处的DLL名称
	 */
	@Override
	public String getDllName(byte[] binMsg) {
		Map<String,Object> propVec = TraceMgrCenter.getInstance().parseBinMsg(binMsg);
		byte [] specParaBody = (byte [])propVec.get("SpecParaBody");
		ByteBuffer buffer = ByteBuffer.wrap(specParaBody);
		bCpPort = (0x000000ff & (int)buffer.get(1));
		String strValue ="";
		
		// The DLL key is the trace type followed by "_2" for AAL2 ports and "_1" for every other
		// port. The second comma-separated field of the resource value, trimmed, is the DLL name.
		if( ALCAP_MESSAGE_TYPE == bCpPort ){
			strValue = propVec.get("TrcType").toString()+"_2";
		}else{	
			strValue = propVec.get("TrcType").toString() + "_1" ;
		}
		
		String result = ResFileParser.getInstance().getDllName(strValue);
		if(null == result){
			return null;
		}
		String[] dllNameArr = result.split(",");
		
		if(dllNameArr != null && dllNameArr.length > 1){
			return dllNameArr[1].trim();
		}
		return null ;
	}

}
