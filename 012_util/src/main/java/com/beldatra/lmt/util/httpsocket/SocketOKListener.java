package com.beldatra.lmt.util.httpsocket;

/**
 * 代理服务器认证对话框(ProxyPwdDlg)确认时的回调
 */
public interface SocketOKListener
{
    /**
     * 设置代理服务器的用户名和密码
     * 
     * @param user
     *            用户名
     * @param pwd
     *            密码
     * @return 是否接受
     */
    boolean setUsrPwd(String user, String pwd);
}
