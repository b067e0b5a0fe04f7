package com.beldatra.lmt.om.extern.business.common.help;

/**
 * MML错误码帮助接口
 * <p>
 * 该接口主要用于在软件运行时定位MML错误码，开发人员需要
 * 在客户端实现对应的方法，使相关的错误码对应上相关的帮助文档 
 */
public interface CmdCodeHelpHandler
{

    /**
     * 显示MML错误码帮助信息
     * @param strErrorCode 错误码
     * @param strDomainIDs 所属产品名的ID
     */
    void lauchMMLErrorHelp(String strErrorCode, String strDomainIDs);
}
