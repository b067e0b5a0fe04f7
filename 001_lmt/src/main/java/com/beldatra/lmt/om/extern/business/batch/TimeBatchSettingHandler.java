package com.beldatra.lmt.om.extern.business.batch;

/**
 * 此类主要负责批量操作配置的抽象，此类的继承类，需要实现本类没有实现的方法，满足客户的需求
 */
public abstract class TimeBatchSettingHandler extends IMBatchSettingHandler
{

	/**
	 * 取得定时批量操作中，每一个指令的执行时间间隔
	 * 
	 * @return 定时批量操作中，每一个指令的执行时间间隔默认值（单位为毫秒）
	 */
	public abstract long getExeDelayTime();

	
}
