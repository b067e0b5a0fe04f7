/*
 * Static helper that frees cached compiled macro data by delegating to MacroFactory.clearAll.
 */
package com.beldatra.lmt.om.extern.business.common;

import com.beldatra.lmt.om.business.macro.MacroFactory;

/**
 * 资源管理类，用于实现各种资源（内存）的释放
 */
public abstract class ResourcMgr{
	/**清除所有宏缓存，宏缓存主要包括使用宏编译后的指令模板等信息*/
	public static void clearAllMacroCache() {
		MacroFactory.clearAll();
	}
}
