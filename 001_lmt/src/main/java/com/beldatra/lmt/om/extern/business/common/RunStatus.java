/*
 * Holds the RUN_Status key name and its three status codes; the class has no methods or state.
 */
package com.beldatra.lmt.om.extern.business.common;

/**
 *该类主要处理映射多个业务处理中运行状态相关的常量
 *保证接口只引入该常量就能够实现该常量所代表的意义
 */

public final class RunStatus {

    public static final String RUN_STATUS = "RUN_Status";

    public static final int ENABLE = 1;
    public static final int PENDING = 2;
    public static final int DISABLE = 3;
}
