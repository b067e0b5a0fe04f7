/*
 * Callback contract through which handle-tagged trace messages, handle-tagged status reports and
 * flow-control levels are delivered.
 */
package com.beldatra.lmt.trace.data;

import java.util.Vector;

/**
 * @Description: 接收用户消息 select_handle return_msg
 * 
 */
public interface IContext {

	public void receiveMsg1(int handle, Vector<Object> msg, boolean bSync);

	public void flowCtrlMsgReceive(int flowLevel);

	public void statusMsgReceive1(int handle, short bamstatus, String msgContent);
}
