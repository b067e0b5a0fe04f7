/*
 * Formats transparent-transmission messages for display. Two map shapes arrive here: with a
 * TransAtOnce key, Data is comma-separated decimal text; without it, Data holds the raw bytes read
 * from the frame. DataType 0 means text and DataType 1 means a hex dump. Any other type returns
 * null, which Task traces.
 */
package com.beldatra.lmt.maintenance.ctrl;

import com.beldatra.lmt.maintenance.model.MsgModel;
import com.beldatra.lmt.util.DebugTracer;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class TransMsgHandler implements MsgHandler {

	@Override
	public MsgModel parseMsg(HashMap<String, Object> needShowMap, byte[] binMsg) {	
		if(needShowMap.get("TransAtOnce")!= null)
		{
			return handleTransCfm(needShowMap);
		}
		else
		{
			return handleAutoTrans(needShowMap);
		}
	}
	
	
	/**
    * 收到的透传消息（无TransAtOnce这个键）的处理函数
    * @param needShowMap
    *            解析后的消息字段
    * @return 格式化后的消息，数据类型错误时为null
    */
	public MsgModel handleAutoTrans(HashMap<String, Object> needShowMap) {
		Byte dataTypeBt = Byte.parseByte(needShowMap.get("DataType") + "");
		byte[] data = (byte[]) needShowMap.get("Data");
		// Text stops at the first zero byte or at the end of the array, whichever comes first.
		if (0 == dataTypeBt) {
			int len = 0;
			ByteBuffer buffer = ByteBuffer.wrap(data);
			while (len < data.length && buffer.get(len) != 0) {
				++len;
			}
			String str = new String(data, 0, len);
			return new MsgModel(str, 0);
		} else if (1 == dataTypeBt) {
			int dataLen = Integer.parseInt(needShowMap.get("DataLen").toString());
			ByteBuffer buffer = ByteBuffer.wrap(data);
			StringBuffer sb = new StringBuffer();
			// Each byte becomes lower-case hex with no zero padding. For example, 0x05 gives "5 "
			// and 0xAB gives "ab ". The loop reads DataLen bytes, so DataLen must not exceed the
			// array length.
			for (int i = 0; i < dataLen; i++) {
				// 每个字节转成十六进制
				sb.append(Integer.toHexString(buffer.get(i) & 0xFF));
				sb.append(' ');
			}
			return new MsgModel(sb.toString(), 1);
		} else {
			   DebugTracer.trace(1,  "TransMsgHandler", "handleAutoTrans", "dataTypeBt error,dataTypeBt=" + dataTypeBt);
			return null;
		}
	}	

	   /**
	    * 收到的透传消息（带TransAtOnce这个键）的处理函数
	    * @param needShowMap
	    *            解析后的消息字段
	    * @return 格式化后的消息，数据类型未知时为null
	    */
    
    private MsgModel handleTransCfm(HashMap<String, Object> needShowMap) {
		Byte dataTypeBt = Byte.parseByte(needShowMap.get("DataType") + "");
		String dataStr = needShowMap.get("Data") + "";
    	// For example, "104,105" splits into two values. For type 0, each value must fit in a byte
    	// (-128 to 127), or parseByte throws.
    	String[] temp = dataStr.split(",");
        int len = temp.length;
		if (dataTypeBt == 0) {
			String  value = "";
			byte[] data = new byte[len];

			for (int i = 0; i < len; i++) {
				data[i] = Byte.parseByte(temp[i]);
			}
			 value = new String(data, 0, len);
				return new MsgModel(value, 0);
				
		} else if (dataTypeBt == 1) {
			    StringBuffer value = new StringBuffer();
				short[] data = new short[len];
				
				String subLongHex = null;

				for (int j = 0; j < len; j++) {
					data[j] = Short.parseShort(temp[j]);
					String longHex = Integer.toHexString(data[j]);
				  
				    // A value is sign-extended to an int before hex conversion, and only its last
				    // two hex digits are kept. For example, 300 gives "12c", which becomes "2c",
				    // and -1 gives "ffffffff", which becomes "ff". Single-digit results stay
				    // unpadded.
				    if(longHex.length() == 1)
				    {
				    	subLongHex = longHex;
				    }
				    else
				    {
				    	subLongHex = longHex.substring(longHex.length()-2, longHex.length());
				    }  
				    value.append(subLongHex+" ");
				}	
				return new MsgModel(value.toString(), 1);

		 }
	        return null;
	}
	}
