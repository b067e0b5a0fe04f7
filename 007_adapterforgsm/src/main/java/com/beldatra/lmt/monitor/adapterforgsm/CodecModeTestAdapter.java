/*
 * Overrides getKeys to return a fixed list of record key names (cell, TRX, channel, subchannel and
 * sequence number) for the codec frame-length statistics monitor, using the BusinessMonitorAdapter
 * base.
 */
package com.beldatra.lmt.monitor.adapterforgsm;

import com.beldatra.lmt.monitor.adapter.BusinessMonitorAdapter;

import java.util.Map;

/**业务监视适配器 编解码帧长统计测试任务监视适配器
 *
 */
public class CodecModeTestAdapter extends BusinessMonitorAdapter {

    private static final String LOCELLID = "LocellId";
    private static final String TRXID = "TrxId";
    private static final String CHANNO = "chanNo";
    private static final String SUBCHANNO = "subchnNo";
    private static final String SEQNO = "seqNo";

    //用通道号分割一次测试结果记录
    protected String[] getKeys(Map<String, Object> needShowMap) {
        // The map argument is ignored, so every record yields the same five keys in this order.
        return new String[]{LOCELLID, TRXID, CHANNO, SUBCHANNO, SEQNO};
    }
}
