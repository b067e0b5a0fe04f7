package com.beldatra.lmt.om.extern.business.batch;

/**
 * 该类主要负责批量操作配置的抽象，此类的继承类，需要实现本类没有实现的方法，满足客户的需求。
 */
public abstract class IMBatchSettingHandler
{
    /**
     * 返回默认是否需要把失败的指令保存到
     * 
     * @return false:不保存失败的指令到
     *         true：保存失败的指令到 
     */
    public boolean isDefaultSaveFailedCMDs()
    {
        // Subclasses inherit these defaults: save failed commands, write result files only for
        // failures, no delay between commands.
        return true;
    }
    
	/**
	 * 返回默认是否需要把成功的指令生成结果文件
	 * 
	 * @return
	 *         true：生成 
	 *         false:不生成
	 */
	public boolean isDefaultSuccessCMDResults()
	{
		return false;
	}
	
	/**
	 * 返回默认是否需要把失败的指令生成结果文件
	 * 
	 * @return
	 * 	       true：生成 
	 *         false:不生成
	 */
	public boolean isDefaultFailedCMDResults()
	{
		return true;
	}
	
    /**
     * 返回默认的发送下一条指令的时间间隔(以毫秒为单位)
     * 
     * @return 发送指令的时间间隔(以毫秒为单位)
     */
    public int getDefaultCMDInteverl()
    {
        // 0 ms means the next command is sent with no pause.
        return 0;
    }
    
	/**
	 * 返回默认的批量操作中读取的脚本文件路径(绝对路径)
	 * 
	 * @return 读取的脚本文件路径(绝对路径)
	 */
	public String getDefaultScriptFileDir()
	{
		// Script, result and failed-command directories all default to the same place, the process
		// working directory.
		return getDefaultFileDir();
	}
	
	/**
	 * 返回默认的批量操作中存储的发送指令的结果文件路径(绝对路径)
	 * 
	 * @return 存储的发送指令的结果文件路径(绝对路径)
	 */
	public String getDefaultCMDResultFileDir()
	{
		return getDefaultFileDir();
	}
	
	/**
	 * 返回默认的批量操作中存储的发送失败指令文件路径(绝对路径)
	 * 
	 * @return 存储的发送失败指令文件路径(绝对路径)
	 */
	public String getDefaultFailedCMDFileDir()
	{
		return getDefaultFileDir();
	}
	
    /**
     * 返回默认的批量操作中文件缺省存储的路径(绝对路径)
     * 
     * @return 默认的批量操作中文件缺省存储的路径(绝对路径)
     */
	private String getDefaultFileDir()
	{
		// user.dir is the JVM's working directory at startup, not the user's home.
		return System.getProperty("user.dir");
	}
}
