/*
 * Abstract base panel for maintenance views. It holds the command names and transfer-mode
 * constants shared by subclasses, and resolves localized strings through TraceResUtil. Each
 * subclass decides how a received MsgModel is displayed by implementing showText.
 */
package com.beldatra.lmt.maintenance.view;

import com.beldatra.lmt.maintenance.model.MsgModel;
import com.beldatra.lmt.util.resource.TraceResUtil;

import javax.swing.JPanel;

/**
 * <p>
 * 维护管理界面抽象类
 * </p>
 */
public abstract class MaintenanceFrame extends JPanel {

	/**
	 * 注册命令
	 */
	public static final String DBG_MTE_COMR = "Open_CommRedirect";
	public static final String DBG_MTE_CBCOMR = "Open_Canbus_CommRedirect";
	public static final String DBG_MTE_TRANS = "Send_TransInfo";
	public static final String DBG_MTE_SERIAL = "Send_SerialCmd";
	/**
	 * Transfer-mode flags: 1 selects hex content and 0 selects text.
	 */
	public static final int TRANS_HEX = 1;
	public static final int TRANS_TEXT = 0;

	private static final String BINSTR = "bin";
	private static final String TEXTSTR = "text";
	/**
	 * This is a resource key, not display text; subclasses pass it to getString to get the
	 * localized label for the stop menu item.
	 */
	private static final String STRSTOP = "strstop";
	
	/**
	 * Delegates to TraceResUtil, so keys are resolved there, not in the Res bundles in this
	 * package.
	 */
	protected String getString(String key) {
		return TraceResUtil.getString(key);
	}

	public static String getBINSTR() {
		return BINSTR;
	}

	public static String getTEXTSTR() {
		return TEXTSTR;
	}

	public static String getSTRSTOP() {
		return STRSTOP;
	}

	/**
	 * 最终显示信息
	 * 
	 * @param model
	 *            返回模型
	 */
	public abstract void showText(MsgModel model);
}
