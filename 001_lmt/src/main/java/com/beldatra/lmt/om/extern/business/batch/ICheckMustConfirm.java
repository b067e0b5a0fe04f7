/*
 * Checks commands and macros against online NE data; initBeforeRun is to be called once before MML
 * commands run.
 */
package com.beldatra.lmt.om.extern.business.batch;

public interface ICheckMustConfirm
{
    //在执行MML指令前，初始化启动根目录等（目的，让库存最新数据，只初始化一次）
    void initBeforeRun();
    
    //判断指定目标是否需要在线获取信息，如：库存目录下的宏等等
    boolean needChangeNeInfoPath(String aimPath, int moid);
    
    //返回库存宏的绝对路径，如果生成其它方面的各种路径，可做其它方面用，如：xml文件用于界面的变化等等
    String getMacroFilePath(String cmd, int moid);
}
