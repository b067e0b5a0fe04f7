/*
 * Shared configuration key names and their allowed values for business handling.
 * BatchBusinessConstant implements this interface to inherit them.
 */
package com.beldatra.lmt.om.extern.business.common;

/**
 *定义业务处理的通用常量
 */

public interface BusinessCommConstant {
    	/**
	 * 取客户端设置帮助handler实现类类名的key值
	 */
	public static final String CONFIG_HELPHANDLER = "CONFIG_HELPHANDLER";
	
	/**
	 * 取默认输出设备的配置
	 */	
	public static final String CONFIG_DEFULT_OUTPUT = "CONFIG_DEFULT_OUTPUT";
	
	/**
	 * 标识向服务器发送的消息包路径标识	
	 */
	public static final String CONFIG_PATH_KEY_PREFIX = "CONFIG_PATH_KEY_PREFIX";
	
    /**
     * 配置客户端磁盘空间处理器
     */
    public static final String CONFIG_DISKHANDLER="CONFIG_DISKHANDLER";

    /**
     * 配置当前运行环境：LMT 或 EMS 或 CGP
     */
    public static final String CONFIG_RUN_ENV="CONFIG_RUN_ENV";
    
    /**
     * Allowed values for the CONFIG_RUN_ENV setting above. They are String constants, so compare
     * them with equals, not ==.
     */
    public static final String DEFINE_LMT_ENV="LMT";
    public static final String DEFINE_EMS_ENV="EMS";
    public static final String DEFINE_CGP_ENV="CGP";    

    /**
     * 配置客户端的入网方式：在线入网或离线入网
     */
    public static final String CONFIG_ENTER_MODE="CONFIG_ENTER_MODE";
    
    /**
     * Allowed values for CONFIG_ENTER_MODE; unlike the run-environment values, each value here
     * equals its own constant name.
     */
    public static final String DEFINE_ONLINE_ENTER_MODE="DEFINE_ONLINE_ENTER_MODE";
    public static final String DEFINE_OFFLINE_ENTER_MODE="DEFINE_OFFLINE_ENTER_MODE";


    /**
     * 在批量下发指令的过程中，是否需要判断指令和宏内容是否和库存一致，即需要在线NE信息
     */
    public static final String CONFIG_NEEDCHK_MUSTBECONFIRM = "CONFIG_NEEDCHK_MUSTBECONFIRM";

    /**
     * 配置判断宏和指令在线NE信息的处理器
     */
    public static final String CONFIG_CHECKMUSTCONFIRMHANDLER = "CONFIG_CHECKMUSTCONFIRMHANDLER";
}
