/*
 * Turns one transport report map into display entries. buildSubTaskDataVec reads an entry count
 * and a result type, then walks the numbered entries. For each entry, operateUserPlankData adds
 * four traffic-rate entries. When the result type is 1, operateIPPMData then adds seven delay,
 * loss and jitter entries for the same entry. The two helpers share the userPlaneLinkIdx field, so
 * the user-plane step must run first for each entry. Source and destination addresses arrive as
 * numbers and getIpStr renders them in dotted form.
 */
package com.beldatra.lmt.monitor.adapter;

import java.util.Map;
import java.util.Vector;

public class TransportAutoSetupAdapter extends BasicMonitorAdapter {

	// 结果类型
	private static final String RESULTTYPE = "ulResultType";

	// 数量
	private static final String NUMBER = "ulNum";

	private static final String USER_PLANE_LINK = "UserPlaneLink";

	// 用户面链路索引
	private static final String USER_PLANE_LINK_INDEX = "ulUserPlaneLinkIdx";

	private static final String IPPM = "IPPM";

	// VRF的ID
	private static final String VRF = "ulVRF";

	// 用户IP地址 (大端标识)
	private static final String SIP = "ulSIP";

	// 对端IP地址 (大端标识)
	private static final String DIP = "ulDIP";

	// 每秒接受数据包数目
	private static final String RECIEVE_RATE_PPS = "aulppsRxRate";

	// 每秒发送数据包数目
	private static final String TRANSMIT_RATE_PPS = "aulppsTxRate";

	// 每秒接收的比特数
	private static final String RECIEVE_RATE_BPS = "aulbpsRxRate";

	// 每秒发送的比特数
	private static final String TRANSMIT_RATE_BPS = "aulbpsTxRate";

	// 平均RTT时延
	private static final String AVERAGE_RTT_DELAY = "ulTxAvgDelay";

	// 发送的丢包率
	private static final String TRANSMIT_PACKET_DISCARD_RATE = "ulTxPacketLostRate";

	// 发送的时间抖动
	private static final String TRANSMIT_TIME_JITTER = "slTxAvgJitter";

	// 接收的丢包率
	private static final String RECIEVE_PACKET_DISCARD_RATE = "ulRxPacketLostRate";

	// 接收的时间抖动
	private static final String RECIEV_TIME_JITTER = "slRxAvgJitter";

	// 发送上行丢包个数
	private static final String TRANSMIT_LOST_PACKE = "ulTxPacketLostNum";

	// 发送上行包个数
	private static final String TRANSMIT_PACKET = "ulTxPacketNum";


	/**
	 * Result type value that turns on the extra IPPM entries for every numbered entry.
	 */
	private static final int DM_TYPE = 1;

	/**
	 * Link index of the entry being processed. operateUserPlankData writes it and operateIPPMData
	 * reads it, so calling the IPPM step alone would label entries with the previous entry's
	 * index, or with "" before the first entry.
	 */
	String userPlaneLinkIdx = "";

	/**
	 * Holds the "vrf-_-sip-_-dip-_-" prefix of the most recently processed entry.
	 */
	String indexStr = "";

	@Override
	protected boolean buildSubTaskDataVec(Vector<Object> dataVec, Map<String, Object> needShowMap) {
		// A missing or zero count means no entries are added, but the method still returns true.
		int num = getIntFromObject(needShowMap.get(NUMBER));
		int resultType = getIntFromObject(needShowMap.get(RESULTTYPE));
		for (int i = 0; i < num; i++) {
			// Entries are stored under the keys "ulNum0", "ulNum1", and so on, and any index
			// without a map is skipped.
			Map<String, Object> rtwpNumMap = (Map<String, Object>) needShowMap.get(NUMBER + i);
			if (null != rtwpNumMap) {
				operateUserPlankData(dataVec,rtwpNumMap);
				// The IPPM step runs after the user-plane step so that it picks up this entry's
				// link index.
				if (DM_TYPE == resultType) {
					operateIPPMData(dataVec,rtwpNumMap);
				}
			}
		}
		return true;
	}

	private void operateIPPMData(Vector<Object> dataVec, Map<String, Object> rtwpNumMap) {
		// Each value goes through getLongFromObject and then becomes a decimal string, which is
		// what buildOneData receives.
		String txAvgDelay = String.valueOf(getLongFromObject(rtwpNumMap.get(AVERAGE_RTT_DELAY)));
		String txPacketLostRate = String.valueOf(getLongFromObject(rtwpNumMap.get(TRANSMIT_PACKET_DISCARD_RATE)));
		String txAvgJitter = String.valueOf(getLongFromObject(rtwpNumMap.get(TRANSMIT_TIME_JITTER)));
		String rxPacketLostRate = String.valueOf(getLongFromObject(rtwpNumMap.get(RECIEVE_PACKET_DISCARD_RATE)));
		String rxAvgJitter = String.valueOf(getLongFromObject(rtwpNumMap.get(RECIEV_TIME_JITTER)));
		String txPacketLostNum = String.valueOf(getLongFromObject(rtwpNumMap.get(TRANSMIT_LOST_PACKE)));
		String txPacketNum = String.valueOf(getLongFromObject(rtwpNumMap.get(TRANSMIT_PACKET)));

		String sip = String.valueOf(getLongFromObject(rtwpNumMap.get(SIP)));
		String dip = String.valueOf(getLongFromObject(rtwpNumMap.get(DIP)));
		String vrf = String.valueOf(getLongFromObject(rtwpNumMap.get(VRF)));

		// The decimal strings are parsed back inside getIpStr; they are always numeric here
		// because they come from String.valueOf(long).
		sip = getIpStr(sip);
		dip = getIpStr(dip);

		//VRF-_-SIP-_-DIP-_-IPPM 2
		String dataTypeStr = vrf + "-_-" + sip + "-_-" + dip + "-_-" + IPPM + " " + userPlaneLinkIdx + " ";
		dataVec.add(buildOneData(dataTypeStr + getString(AVERAGE_RTT_DELAY), txAvgDelay));
		dataVec.add(buildOneData(dataTypeStr + getString(TRANSMIT_PACKET_DISCARD_RATE), txPacketLostRate));
		dataVec.add(buildOneData(dataTypeStr + getString(TRANSMIT_TIME_JITTER), txAvgJitter));
		dataVec.add(buildOneData(dataTypeStr + getString(RECIEVE_PACKET_DISCARD_RATE), rxPacketLostRate));
		dataVec.add(buildOneData(dataTypeStr + getString(RECIEV_TIME_JITTER), rxAvgJitter));
		dataVec.add(buildOneData(dataTypeStr + getString(TRANSMIT_LOST_PACKE), txPacketLostNum));
		dataVec.add(buildOneData(dataTypeStr + getString(TRANSMIT_PACKET), txPacketNum));
	}

	private void operateUserPlankData(Vector<Object> dataVec, Map<String, Object> rtwpNumMap) {
		// Updates the shared link index that the following IPPM step for the same entry depends
		// on.
		userPlaneLinkIdx = String.valueOf(
				getLongFromObject(rtwpNumMap.get(USER_PLANE_LINK_INDEX)));
		String vrf = String.valueOf(getLongFromObject(rtwpNumMap.get(VRF)));
		String sip = String.valueOf(getLongFromObject(rtwpNumMap.get(SIP)));
		String dip = String.valueOf(getLongFromObject(rtwpNumMap.get(DIP)));
		String ppsRxRate = String.valueOf(getLongFromObject(rtwpNumMap.get(RECIEVE_RATE_PPS)));
		String ppsTxRate = String.valueOf(getLongFromObject(rtwpNumMap.get(TRANSMIT_RATE_PPS)));
		String bpsRxRate = String.valueOf(getLongFromObject(rtwpNumMap.get(RECIEVE_RATE_BPS)));
		String bpsTxRate = String.valueOf(getLongFromObject(rtwpNumMap.get(TRANSMIT_RATE_BPS)));
		sip = getIpStr(sip);
		dip =getIpStr(dip);
		//VRF-_-SIP-_-DIP-_-UserPlaneLink 1
		indexStr = vrf + "-_-" + sip + "-_-" + dip + "-_-";
		// In this label the localized link name is joined directly to the index, with no space
		// between them; only the metric name is separated by a space.
		String dataTypeStr = indexStr +  getString(USER_PLANE_LINK) + userPlaneLinkIdx + " ";
		dataVec.add(buildOneData(dataTypeStr + getString(RECIEVE_RATE_PPS), ppsRxRate));
		dataVec.add(buildOneData(dataTypeStr + getString(TRANSMIT_RATE_PPS), ppsTxRate));
		dataVec.add(buildOneData(dataTypeStr + getString(RECIEVE_RATE_BPS), bpsRxRate));
		dataVec.add(buildOneData(dataTypeStr + getString(TRANSMIT_RATE_BPS), bpsTxRate));
	}


	public String getIpStr(String ipValue) {
		long longValue = Long.parseLong(ipValue);
		StringBuffer ipBuffer = new StringBuffer();
		ipBuffer.append(longValue >>> 24);
		ipBuffer.append(".");
		ipBuffer.append((longValue & 0x00ffffff) >>> 16);
		ipBuffer.append(".");
		ipBuffer.append(((longValue & 0x0000ffff) >>> 8));
		ipBuffer.append(".");
		ipBuffer.append(longValue & 0x000000ff);
		return ipBuffer.toString();
	}

	@Override
	public String getFailureReason(String failureType) {
		// No failure text is provided for any failure type.
		return null;
	}
}
