/*
 * Holds the batch-operation configuration keys and default values as constants, and inherits the
 * shared business keys by implementing BusinessCommConstant. The class has no methods or state.
 */
package com.beldatra.lmt.om.extern.business.batch;

import com.beldatra.lmt.om.extern.business.common.BusinessCommConstant;

/**
 *定义批量操作相关的常量
 */

public final class BatchBusinessConstant implements BusinessCommConstant {
	// 定义监控记录面板的类型
	public static final Integer DEFINE_IM_AND_TIME_PANEL = 3;
	/**
	 * These panel types are boxed Integer values, so compare them with equals, because == on
	 * Integer compares object identity.
	 */
	public static final Integer DEFINE_IMBATCH_PANEL     = 1;
	public static final Integer DEFINE_TIMEBATCH_PANEL   = 2;

	/**
	 * 监控记录面板的类型，如果不设置本属性，则监控记录面板和定时记录面板都显示
	 */
	public static final String CONFIG_TABPANEL_TYPE = "CONFIG_TABPANEL_TYPE";

	/**
	 * 缺省磁盘预留空间
	 */
	public final static Long DEFINE_DEFAULT_RESERVEDDISKSPACE = 200L;

	/**
	 * 磁盘预留空间
	 */
	public static final String CONFIG_RESERVEDDISKSPACE = "CONFIG_RESERVEDDISKSPACE";
   

   /**
   * 配置登录后是否带隐参指令的开关
   */
   public static final String CONFIG_LOGIN_STRIP="CONFIG_LOGIN_STRIP";

   /**
   * 配置起定时执行指令的方式
   */
   public static final String CONFIG_SEND_MODE="CONFIG_SEND_MODE";
}
