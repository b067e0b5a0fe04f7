package com.beldatra.lmt.maintenance.ctrl;

import com.beldatra.lmt.maintenance.model.MsgModel;

import java.util.HashMap;

/**
 * <p>Title: OSI-mini LMT</p>
 *
 * <p>Description: 该类主要作用：把返回的消息格式化成MsgModel对象 </p>
 */
public interface MsgHandler {

	/**
	 * Turns a parsed message map, with the raw bytes, into a display model; may return null when
	 * the message cannot be shown.
	 */
	MsgModel parseMsg(HashMap<String, Object> needShowMap, byte[] binMsg);

}
