/*
 * Picks the test adapter class for a flow type string. getTestAdapter checks the type in a fixed
 * order: cell creation, then the downlink command list from the shared N141TestCommon instance,
 * then three uplink literals, then the extra-flow command list. It builds a new adapter for the
 * first match.
 */
package com.beldatra.lmt.n141.n141commgr;

import com.beldatra.lmt.n141.taskadapter.BasicTestAdapter;
import com.beldatra.lmt.n141.taskadapter.CellAdapter;
import com.beldatra.lmt.n141.taskadapter.DLTestAdapter;
import com.beldatra.lmt.n141.taskadapter.ExFlowTestAdapter;
import com.beldatra.lmt.n141.taskadapter.ULPrachAdapter;
import com.beldatra.lmt.n141.taskadapter.ULPucchAdapter;
import com.beldatra.lmt.n141.taskadapter.ULeNodeBTESTAdapter;
import com.beldatra.lmt.util.DebugTracer;

public class TestItemAdapter
{
    private BasicTestAdapter testAdapter = null;

    private String strFlowType;

    public TestItemAdapter(String testType) {
        this.strFlowType = testType;
    }

    public String getTestType() {
        return strFlowType;
    }

    public BasicTestAdapter getTestAdapter() {
        N141TestCommon commCenter = N141TestCommon.getInstance();
        // The order of these checks matters. If a type is in the downlink list and also equals a
        // later literal, it gets a DLTestAdapter.
        if ("IDS_FLOW_CREATE_CELL".equalsIgnoreCase(this.strFlowType)) {
            this.testAdapter = new CellAdapter();
        } else if (commCenter.getDlCmdList().contains(this.strFlowType)) {
            this.testAdapter = new DLTestAdapter();
        } else if ("IDS_FLOW_CRATE_ULeNodeBTEST".equalsIgnoreCase(this.strFlowType)) {
            this.testAdapter = new ULeNodeBTESTAdapter();
        } else if ("IDS_FLOW_CRATE_ULPUCCH_eNodeBTEST".equalsIgnoreCase(this.strFlowType)) {
            this.testAdapter = new ULPucchAdapter();
        } else if ("IDS_FLOW_CRATE_ULPRACH_eNodeBTEST".equalsIgnoreCase(this.strFlowType)) {
            this.testAdapter = new ULPrachAdapter();
        }else if (commCenter.getExFlowCmdList().contains(this.strFlowType)) {
            this.testAdapter = new DLTestAdapter();
        } else{
            // When nothing matches, no new adapter is assigned, so the method returns whatever an
            // earlier call stored, or null on the first call.
            DebugTracer.trace(3,"BasicTestAdapter", "N141Error", "getTestAdapter() strFlowType = " + this.strFlowType);
        }
        return testAdapter;
    }
    /**
     * Returns a new ExFlowTestAdapter on every call, whatever the flow type.
     */
    public BasicTestAdapter getExFlowAdapter(){
        return new ExFlowTestAdapter();
    }
}
