package com.beldatra.lmt.om.extern.business;

/**
 * 磁盘操作的抽象类
 */
public abstract class DiskHandler
{
    /**
     * 判断磁盘的某一分区是否可用
     * 
     * @param omFileSystem 
     *                操作系统配置的文件分区信息。
     *                For Windows：C\:\\,D\:\\ ... 
     *                For Unix：/,/home ...
     * @param minispace -1： 可以调用本参数来读取默认值，以保证程序不出现异常。
     *                  非-1: 使用本参数指定的值作为可用空间大小
     * @return true：可用
     *         false：不可用
     */
    public boolean isEnoughSpace(String omFileSystem, long minispace)
    {
        // The base class always answers false, so a handler that does not override this treats
        // every partition as lacking space.
        return false;
    }
    
    /**
     * 返回预留空间大小(注：该预留大小是否可用，不在本函数判定)
     * 
     * @param omFileSystem
     *                操作系统配置的文件分区信息。
     *                For Windows：C\:\\,D\:\\ ... 
     *                For Unix：/,/home ...
     * @return 以MB为单位的预留空间大小，如果指定的分区名有错或其它异常，则返回 -1
     */
    public long getReservedDiskSpace(String omFileSystem)
    {
        // Returning -1 here is the same value callers get for a bad partition name, so an
        // unoverridden handler is indistinguishable from an error.
        return -1;
    }
}
