/*
 * Single-method callback that receives the new title text for batch command execution.
 */
package com.beldatra.lmt.om.extern.business.batch;

/**
 * 批量行命令执行标题改变监听器。
 */
public interface BatchTittleNotifyListener
{
    public void tittleChange(String title);
}
