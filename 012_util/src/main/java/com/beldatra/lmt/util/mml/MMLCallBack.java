package com.beldatra.lmt.util.mml;

/**
 * MML命令执行结果的回调
 */
public interface MMLCallBack {

    /**
     * 
     * <p>
     * description: 命令执行结束时调用，每次执行只调用一次
     * </p>
     * 
     * @param errorCode 0或1时带有报告，其他值时执行失败
     * @param report MML报告，执行失败时为null
     * @param errorMessage 失败原因：0/1时为服务器返回的描述，其他值时为资源(Res)的键
     */
    void callBack(int errorCode, MMLReport report, String errorMessage);
}
