/*
 * Holds the singleton catalogue of N141 test flows, keyed by flow ID. initRFTestFlow fills it
 * through defineTestFlow, which stores each flow's display data in mFlowMap and maps its short
 * command name to the full message ID in mCmdMap. It also stores the flow's start and stop message
 * codes in two maps keyed by flow ID. Only the create-cell flow is defined, and the maps stay
 * empty until initRFTestFlow has been called.
 */
package com.beldatra.lmt.umts141.n141commgr.umts;

import com.beldatra.lmt.umts141.n141commgr.NodeFlowInfo;
import com.beldatra.lmt.umts141.util.N141ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 标准化的FlowType定义区
 * 该类定义了flow的名称,flow的测试流程
 * 定义好的flow需在TestItemAdapter里加上相应的定制flow处理类。
 * 本类是单件</p>
 */

public class UMTSN141Test {
	public static final String IDS_FLOW_CREATE_CELL = "IDS_FLOW_CREATE_CELL";
	

	private static UMTSN141Test umtsTestCenter = null;
	
	/**
	 * Maps a flow ID to its node type, test type, display name, parameter labels and command name.
	 */
	Map<String, NodeFlowInfo> mFlowMap = new HashMap<String, NodeFlowInfo>();
	public Map<String, String> mCmdMap = new HashMap<String, String>();
	
	public Map<String, Integer> startMsgCodeMap = new HashMap<String, Integer>();
	public Map<String, Integer> stopMsgCodeMap = new HashMap<String, Integer>();

	
	/**
	 * Lazily created and synchronized, so concurrent first calls share one instance; the maps
	 * themselves are plain HashMaps with no locking.
	 */
	public static synchronized UMTSN141Test getInstance() {
		if (umtsTestCenter == null) {
			umtsTestCenter = new UMTSN141Test();
		}
		return umtsTestCenter;
	}
	
	/**
	 * Calling this again only rewrites the same keys.
	 */
	public void initRFTestFlow() {
		defCreateCellFlow();
	}
	
	
	/**************************************建小区**************************************
	 * 
	 */
	private void defCreateCellFlow() {
		// Labels come from N141ResUtil, so their text follows its resources; NodeFlowInfo receives
		// them in this array order.
		String[] paramList = { N141ResUtil.getString("umtsLocalCellID"),
				N141ResUtil.getString("umtsDivState"), 
				N141ResUtil.getString("umtsULF"),
				N141ResUtil.getString("umtsDLF"),
				N141ResUtil.getString("umtsPriScrCode"),
				N141ResUtil.getString("umtsTCell"),
				N141ResUtil.getString("umtsMaxTP"),
				N141ResUtil.getString("umtsHSDPA"),
				N141ResUtil.getString("umtsHSUPA"),
				N141ResUtil.getString("umtsGlobeCellIndex"),
				N141ResUtil.getString("umtsDLCellIndex"),
				N141ResUtil.getString("umtsULCellNum"),
				N141ResUtil.getString("umtsULCellIndex"),
				N141ResUtil.getString("umtsDLPRackNo"),
				N141ResUtil.getString("umtsDLPFrameNo"),
				N141ResUtil.getString("umtsDLPSlot"),
				N141ResUtil.getString("umtsDLPBoardType"),
				N141ResUtil.getString("umtsDLPCPUID"),
				N141ResUtil.getString("umtsEncDSPID"),
				N141ResUtil.getString("umtsEncDSPCPUID"),
				N141ResUtil.getString("umtsEncDSPIFType"),
				N141ResUtil.getString("umtsASICCellID"),
				N141ResUtil.getString("umtsULPGroupNo"),
				N141ResUtil.getString("umtsULPRackNo"),
				N141ResUtil.getString("umtsULPFrameNo"),
				N141ResUtil.getString("umtsULPSlotNo"),
				N141ResUtil.getString("umtsULPBoardType"),
				N141ResUtil.getString("umtsULPCPUID"),
				N141ResUtil.getString("umtsNcdInfoNo"),
				N141ResUtil.getString("umtsNcdDSPID"),
				N141ResUtil.getString("umtsNcdDSPCPUID"),
				N141ResUtil.getString("umtsNcdDSPIFType"),
				N141ResUtil.getString("umtsNddInfoNo"),
				N141ResUtil.getString("umtsNddDSPID"),
				N141ResUtil.getString("umtsNddDSPCPUID"),
				N141ResUtil.getString("umtsNddDSPIFType"),
				N141ResUtil.getString("umtsNdcInfoNo"),
				N141ResUtil.getString("umtsNdcDSPID"),
				N141ResUtil.getString("umtsNdcDSPCPUID"),
				N141ResUtil.getString("umtsNdcDSPIFType"),
				N141ResUtil.getString("umtsDLRfGroupNo"), 
				N141ResUtil.getString("umtsDLRfUnitRackNo"), 
				N141ResUtil.getString("umtsDLRfUnitFrameNo"),
				N141ResUtil.getString("umtsDLRfUnitSlotNo"),
				N141ResUtil.getString("umtsDLRfUnitAntennaNo"),
				N141ResUtil.getString("umtsDLRfUnitCPUID"),
				N141ResUtil.getString("umtsULRfGroupNo"), 
				N141ResUtil.getString("umtsULRfUnitRackNo"), 
				N141ResUtil.getString("umtsULRfUnitFrameNo"),
				N141ResUtil.getString("umtsULRfUnitSlotNo"),
				N141ResUtil.getString("umtsULRfUnitAntennaNo"),
				N141ResUtil.getString("umtsULRfUnitCPUID") };
		// Element 0 is the short command name and element 1 the message ID it maps to;
		// defineTestFlow reads both, so the array needs at least two entries.
		String[] cmdList = { "141TestCellSetupReq",
				             "ID_141TEST_CELL_SETUP_REQ" };

		// Node type 0 and test type 0; 9921 and 9924 become this flow ID's start and stop message
		// codes.
		defineTestFlow(IDS_FLOW_CREATE_CELL, 0, 0,
				N141ResUtil.getString("createCell"), paramList, cmdList,
				9921,
				9924);
	}
	
	private void defineTestFlow(String strFlowID, int iNodeType, int iTestType,
			String strFlowName, String[] paramList, String[] cmdList,
			int startMsgCode, int stopMsgCode) {
		// Only cmdList[0] is kept in the flow entry; redefining an existing flow ID replaces its
		// entry in every map.
		mFlowMap.put(strFlowID, new NodeFlowInfo(iNodeType, iTestType,
				strFlowName, paramList, new String[] { cmdList[0] }));
		mCmdMap.put(cmdList[0], cmdList[1]);

		startMsgCodeMap.put(strFlowID, startMsgCode);
		stopMsgCodeMap.put(strFlowID, stopMsgCode);
	}
}
