/*
 * Picks the test-logic adapter for one flow type string, which is fixed when the object is built.
 * getTestAdapter checks that string against known flow IDs. For downlink IDs not named directly,
 * it checks the downlink command list held by the N141TestCommon singleton. It creates a new
 * adapter on each call. The two other getters return fresh adapters for abnormal interruption and
 * carrier switching, whatever the flow type.
 */
package com.beldatra.lmt.umts141.n141commgr;

import com.beldatra.lmt.umts141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.umts141.taskadapter.ConversionFlowAdapter;
import com.beldatra.lmt.umts141.taskadapter.ExFlowTestAdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.CreateCellAdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.DLBasicdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.DLDynamicOutputPowerAdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.DLPowerRangTestAdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.DLTranTestAdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.InitUMTSN141Adapter;
import com.beldatra.lmt.umts141.taskadapter.umts.ULDCHAdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.ULEDCHAdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.ULHSDPCCHAdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.ULRACHAdapter;
import com.beldatra.lmt.umts141.taskadapter.umts.UMTSCPICHDLTestAdapter;
import com.beldatra.lmt.util.DebugTracer;

public class TestItemAdapter {
	
	/**
	 * Holds the last adapter chosen; it stays null when the flow type matches nothing, so an
	 * unknown type yields null.
	 */
	private BasicTestAdapter testAdapter = null;
	
	//测试逻辑类型
	private String strFlowType;
	
	public TestItemAdapter(String testType){
		strFlowType = testType;
	}
	
	public String getTestType(){
		return strFlowType;
	}
	
	//获取测试逻辑接口
	public BasicTestAdapter getTestAdapter(){
		N141TestCommon commCenter = N141TestCommon.getInstance();
		if ("IDS_FLOW_CREATE_CELL".equalsIgnoreCase(strFlowType)) {
			testAdapter = new CreateCellAdapter();
		}
		
		if("ID_RM_141TEST_START_REQUEST".equalsIgnoreCase(strFlowType)){
			testAdapter = new InitUMTSN141Adapter();
		} else if ("IDS_FLOW_CRATE_CPICHPower".equalsIgnoreCase(strFlowType)){	
			testAdapter = new UMTSCPICHDLTestAdapter();
		} else if ("IDS_FLOW_CRATE_DLeNodeBDLFreErrorTest".equalsIgnoreCase(strFlowType) ||
		        "IDS_FLOW_CRATE_DLeNodeBTranModulTest".equalsIgnoreCase(strFlowType) ||
				"IDS_FLOW_CRATE_TOTALPOWERDYNOMICRANGE".equalsIgnoreCase(strFlowType)) {
			testAdapter = new DLTranTestAdapter();			  	
		} else if ("IDS_FLOW_CRATE_DLeNodeBPowerRang".equalsIgnoreCase(strFlowType)) {
			testAdapter = new DLPowerRangTestAdapter();			  	
		} else if ("IDS_FLOW_CRATE_DLENODEBDYNAMICOUTPUTPOWERTEST".equals(strFlowType)) {
			testAdapter = new DLDynamicOutputPowerAdapter();			  				  	
		/****************************** DL *******************************
		 * 
		 */			  
		} else if (commCenter.getDlCmdList().contains(strFlowType)) {
			testAdapter = new DLBasicdapter();
		} else if ("IDS_FLOW_CRATE_ULPDCH_eNodeBTEST".equalsIgnoreCase(strFlowType)) {
			testAdapter = new ULDCHAdapter();
		} else if ("IDS_FLOW_CRATE_ULEDCH_eNodeBTEST".equalsIgnoreCase(strFlowType)) {
			testAdapter = new ULEDCHAdapter();
		} else if ("IDS_FLOW_CRATE_UL_HSDPCCH".equalsIgnoreCase(strFlowType)) {
			testAdapter = new ULHSDPCCHAdapter();
		} else if ("IDS_FLOW_CRATE_ULRACH".equalsIgnoreCase(strFlowType)) {
			testAdapter = new ULRACHAdapter();
		} else {
			// No match is only traced at level 3; no exception is thrown and the current value of
			// testAdapter is returned.
			DebugTracer.trace(3, "TestItemAdapter", "N141Error", "getTestAdapter() strFlowType = " + strFlowType);
		}

		return testAdapter;
	}
	
	/**************************** 异常中断 *********************************
	 * 
	 */
	public BasicTestAdapter getExFlowAdapter(){
		// Returns a new instance on every call, whatever strFlowType holds.
		return new ExFlowTestAdapter();
	}
	
	/**************************** 从载波转换 ********************************
	 * 
	 */
	public BasicTestAdapter getSetSwitchFlowAdapter() {
		return new ConversionFlowAdapter();
	}
}
