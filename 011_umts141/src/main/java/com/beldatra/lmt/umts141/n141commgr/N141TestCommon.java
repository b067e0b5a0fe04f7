/*
 * Builds a lazily created, shared registry of test flow definitions, keyed by the flow ID strings
 * declared below. getInstance only creates an empty instance, so callers must run initRFTestFlow
 * once to fill the registries. initRFTestFlow calls one definer per flow, and each definer goes
 * through defineTestFlow or defineExTestFlow. For each flow those fill a NodeFlowInfo, a
 * command-to-message mapping, start and stop message codes, and, depending on the flow, an item
 * byte or a position in one of three ordered ID lists. Per-flow runtime data sits separately in
 * mTestDataMap, which getSuccessMTestDataMap filters, and release() discards the shared instance
 * so the next getInstance starts empty.
 */
package com.beldatra.lmt.umts141.n141commgr;

import com.beldatra.lmt.umts141.util.N141ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class N141TestCommon {
    /**
     * The registries key on these string values, and several values differ from their constant
     * names in case or wording (IDS_FLOW_CRATE_ULDCH_ENODEBTEST holds "...ULPDCH_eNodeBTEST"), so
     * look flows up through the constants rather than retyped names; the first two constants here
     * are not registered by initRFTestFlow.
     */
    public static final String IDS_FLOW_UMTS_INIT = "ID_RM_141TEST_START_REQUEST";
    public static final String IDS_FLOW_UMTS_STOP = "ID_RM_141TEST_STOP_REQUEST";
    public static final String IDS_FLOW_CREATE_CELL = "IDS_FLOW_CREATE_CELL";
    public static final String IDS_FLOW_CRATE_DLIPDLTIMEMASK = "IDS_FLOW_CRATE_DLIPDLTIMEMASK";
    public static final String IDS_FLOW_CRATE_DLENODEBMAXOUTPUTPOWRE = "IDS_FLOW_CRATE_DLeNodeBMaxOutPutPower";
    public static final String IDS_FLOW_CRATE_DLENODEBTRANMODULTEST = "IDS_FLOW_CRATE_DLeNodeBTranModulTest";
    public static final String IDS_FLOW_CRATE_DLENODEBTRANMODULTEST1 = "IDS_FLOW_CRATE_DLeNodeBTranModulTest1";
    public static final String IDS_FLOW_CRATE_DLENODEBRFSPETEST = "IDS_FLOW_CRATE_DLeNodeBDLRFSpeTest";
    public static final String IDS_FLOW_CRATE_DLENODEBFREERRORTEST = "IDS_FLOW_CRATE_DLeNodeBDLFreErrorTest";
    public static final String IDS_FLOW_CRATE_DLENODEBDYNAMICOUTPUTPOWERTEST = "IDS_FLOW_CRATE_DLENODEBDYNAMICOUTPUTPOWERTEST";
    public static final String IDS_FLOW_CRATE_DLHSDPA16QAM = "IDS_FLOW_CRATE_DLHSDPA16QAM";
    public static final String IDS_FLOW_CRATE_DLHSDPA64QAM = "IDS_FLOW_CRATE_DLHSDPA64QAM";
    public static final String IDS_FLOW_CRATE_FREQUENCYOUTPUT = "IDS_FLOW_CRATE_FrequencyOutput";
    public static final String IDS_FLOW_CRATE_CPICHPOWER= "IDS_FLOW_CRATE_CPICHPower";
    public static final String IDS_FLOW_CRATE_DLTranInterTest= "IDS_FLOW_CRATE_DLTranInterTest";
    public static final String IDS_FLOW_CRATE_DLENODEBMULTRATIO = "IDS_FLOW_CRATE_DLeNodeBMultRatio";
    public static final String IDS_FLOW_CRATE_DLENODEBPOWERRANG = "IDS_FLOW_CRATE_DLeNodeBPowerRang";
    public static final String IDS_FLOW_CRATE_USERDBANDWIDTH = "IDS_FLOW_CRATE_USERDBANDWIDTH";
    public static final String IDS_FLOW_CRATE_TOTALPOWERDYNOMICRANGE = "IDS_FLOW_CRATE_TOTALPOWERDYNOMICRANGE";
    public static final String IDS_FLOW_CRATE_ULDCH_ENODEBTEST = "IDS_FLOW_CRATE_ULPDCH_eNodeBTEST";
    public static final String IDS_FLOW_CRATE_ULEDCH_ENODEBTEST = "IDS_FLOW_CRATE_ULEDCH_eNodeBTEST";
    public static final String IDS_FLOW_CRATE_UL_HSDPCCH = "IDS_FLOW_CRATE_UL_HSDPCCH";
    public static final String IDS_FLOW_CRATE_ULRACH = "IDS_FLOW_CRATE_ULRACH";

    
    /**
     * Read and written only inside getInstance and release, both static synchronized, so creating
     * and dropping the instance are serialized on the class.
     */
    private static N141TestCommon commonTestCenter = null;
    /**
     * Maps a command name to a message name. Keys are distinct, but many share a value: for
     * example CreateDLMaxOutPutPower and CPICHPower both map to ID_RM_141UMTS_TEST.
     */
    public  Map<String, String> mCmdMap = new HashMap<String, String>();
    
    /**
     * Keyed by flow ID. Create-cell stores 9921 here and 9924 in stopMsgCodeMap; every other flow
     * defined by initRFTestFlow stores 9928 and 9930.
     */
    public Map<String, Integer> startMsgCodeMap = new HashMap<String, Integer>();
    public Map<String, Integer> stopMsgCodeMap = new HashMap<String, Integer>();
    
    
    /**
     * Keyed by flow ID for the extra flows; initRFTestFlow gives all four of them 9934.
     */
    public Map<String, Integer> exFlowCodeMap = new HashMap<String, Integer>();
    
    /**
     * Holds one byte per flow that is added to dlCmdList. The sixteen such flows use each value
     * from 0 to 15 exactly once, so a new flow needs an unused byte.
     */
    public Map<String, Byte> dlTestItemMap = new HashMap<String, Byte>();
    
    /**
     * Order follows the definer calls in initRFTestFlow, not the item bytes. HSDPA64QAM (byte 15)
     * is added before HSDPA16QAM (byte 14) because its definer runs first.
     */
    public List<String> dlCmdList = new ArrayList<String>();
    
    /**
     * Order comes from the defineExTestFlow calls: ULDCH, ULEDCH, RACH, HSDPCCH. This differs from
     * totalCmdList, where HSDPCCH comes before RACH.
     */
    public List<String> exFlowCmdList = new ArrayList<String>();
    
    /**
     * Flow ID to its definition, including create-cell. A later definition with the same ID
     * replaces the earlier one.
     */
    Map<String,NodeFlowInfo> mFlowMap = new HashMap<String,NodeFlowInfo>();
    
    /**
     * Uses the same IDs as the four uplink entries in mFlowMap, but holds only their extra command
     * names.
     */
    Map<String,NodeExFlowInfo> mExFlowMap = new HashMap<String,NodeExFlowInfo>();
    
    /**
     * Static, unlike the other registries, so its contents outlive every instance until release().
     */
    private static List<String> totalCmdList = new ArrayList<String>();
    
    /**
     * Message code to report type, read only through getReportType.
     */
    private Map<Integer, String> reportMap = new HashMap<Integer, String>();
    
    /**
     * Runtime data per flow keyed by Short, not by the string flow IDs. setMTestDataMap can swap
     * the whole map.
     */
    Map<Short, TestFlowData> mTestDataMap = new HashMap<Short, TestFlowData>();
    
    /**
     * Returns the same instance until release() runs. The new instance has empty registries until
     * initRFTestFlow is called on it.
     */
    public static synchronized N141TestCommon getInstance()
    {
        if (commonTestCenter == null)
        {
            commonTestCenter = new N141TestCommon();
        }
        
        return commonTestCenter;
    }
    
    /**
     * Records one flow across four registries. cmdList must hold at least two elements, or
     * indexing it throws ArrayIndexOutOfBoundsException. The flow's start and stop codes go in as
     * given.
     */
    private void defineTestFlow(String strFlowID, int iNodeType, int iTestType, String strFlowName,
                                String[] paramList, String[] cmdList,int startMsgCode, int stopMsgCode)
    {
        // The flow keeps only the command name (cmdList[0]), wrapped in a one-element array. Its
        // message name is reached through mCmdMap using that command name.
        mFlowMap.put(strFlowID, new NodeFlowInfo(iNodeType,iTestType,strFlowName, paramList,new String[]{cmdList[0]}));
        
        // Reusing a command name replaces its message name, so the last definition wins for
        // everyone sharing that key.
        mCmdMap.put(cmdList[0], cmdList[1]);
        
        // Both code maps are keyed by flow ID, so redefining a flow overwrites its codes rather
        // than adding new ones.
        startMsgCodeMap.put(strFlowID, startMsgCode);
        stopMsgCodeMap.put(strFlowID, stopMsgCode);
    }
    
    /**
     * Registers an extra flow that reuses an ID already defined through defineTestFlow. Only
     * cmdList[0] is read, so the array needs at least one element.
     */
    private void defineExTestFlow(String strFlowID,String[] cmdList,int exFlowMsgCode)
    {
        mExFlowMap.put(strFlowID, new NodeExFlowInfo(new String[]{cmdList[0]}));
        exFlowCodeMap.put(strFlowID, exFlowMsgCode);
        
        // Unlike the map entries, list entries are appended rather than replaced, so defining the
        // same ID twice lists it twice.
        exFlowCmdList.add(strFlowID);
    }
       
    
    /**
     * Create-cell is the only flow with node type 0 and test type 0, and it is not added to any ID
     * list. Its parameter labels are resolved through N141ResUtil.getString when this runs, so
     * they keep whatever text the lookup returned at that moment.
     */
    private void defCreateCellFlow()
    {        
        String[] paramList = {N141ResUtil.getString("umtsLocalCellID"), N141ResUtil.getString("umtsDivState"),
                N141ResUtil.getString("umtsULF"), N141ResUtil.getString("umtsDLF"),
                N141ResUtil.getString("umtsPriScrCode"), N141ResUtil.getString("umtsTCell"),
                N141ResUtil.getString("umtsMaxTP"), N141ResUtil.getString("umtsHSDPA"),
                N141ResUtil.getString("umtsHSUPA"), N141ResUtil.getString("umtsGlobeCellIndex"),
                N141ResUtil.getString("umtsDLCellIndex"), N141ResUtil.getString("umtsULCellNum"),
                N141ResUtil.getString("umtsULCellIndex"), N141ResUtil.getString("umtsDLPRackNo"),
                N141ResUtil.getString("umtsDLPFrameNo"), N141ResUtil.getString("umtsDLPSlot"),
                N141ResUtil.getString("umtsDLPBoardType"), N141ResUtil.getString("umtsDLPCPUID"),
                N141ResUtil.getString("umtsEncDSPID"), N141ResUtil.getString("umtsEncDSPCPUID"),
                N141ResUtil.getString("umtsEncDSPIFType"), N141ResUtil.getString("umtsASICCellID"),

                N141ResUtil.getString("umtsULPGroupNo"), N141ResUtil.getString("umtsULPRackNo"),
                N141ResUtil.getString("umtsULPFrameNo"), N141ResUtil.getString("umtsULPSlotNo"),
                N141ResUtil.getString("umtsULPBoardType"), N141ResUtil.getString("umtsULPCPUID"),

                N141ResUtil.getString("umtsNcdInfoNo"), N141ResUtil.getString("umtsNcdDSPID"),
                N141ResUtil.getString("umtsNcdDSPCPUID"), N141ResUtil.getString("umtsNcdDSPIFType"),

                N141ResUtil.getString("umtsNddInfoNo"), N141ResUtil.getString("umtsNddDSPID"),
                N141ResUtil.getString("umtsNddDSPCPUID"), N141ResUtil.getString("umtsNddDSPIFType"),

                N141ResUtil.getString("umtsNdcInfoNo"), N141ResUtil.getString("umtsNdcDSPID"),
                N141ResUtil.getString("umtsNdcDSPCPUID"), N141ResUtil.getString("umtsNdcDSPIFType"),

                N141ResUtil.getString("umtsDLRfGroupNo"), N141ResUtil.getString("umtsDLRfUnitRackNo"),
                N141ResUtil.getString("umtsDLRfUnitFrameNo"), N141ResUtil.getString("umtsDLRfUnitSlotNo"),
                N141ResUtil.getString("umtsDLRfUnitAntennaNo"), N141ResUtil.getString("umtsDLRfUnitCPUID"),

                N141ResUtil.getString("umtsULRfGroupNo"), N141ResUtil.getString("umtsULRfUnitRackNo"),
                N141ResUtil.getString("umtsULRfUnitFrameNo"), N141ResUtil.getString("umtsULRfUnitSlotNo"),
                N141ResUtil.getString("umtsULRfUnitAntennaNo"), N141ResUtil.getString("umtsULRfUnitCPUID")};
        
        // Element 0 becomes the command name stored in the flow; element 1 becomes its message
        // name in mCmdMap.
        String[] cmdList = {"141TestCellSetupReq","ID_141TEST_CELL_SETUP_REQ"};

        defineTestFlow(IDS_FLOW_CREATE_CELL, 0,0, N141ResUtil.getString("createCell"), paramList, cmdList,9921,9924);
    }
    
    /**
     * Each definer from here down to defDynamicOutputPowerTest follows one pattern. It uses node
     * type 1 and test type 2 with codes 9928/9930, stores a unique item byte, and appends the ID
     * to dlCmdList. An empty paramList gives the flow no parameter labels.
     */
    private void defCreateENodeBMaxOutPutPowerTest()
    {
        String[] cmdList = {"CreateDLMaxOutPutPower","ID_RM_141UMTS_TEST"};
        String[] paramList = new String[0];

        defineTestFlow(IDS_FLOW_CRATE_DLENODEBMAXOUTPUTPOWRE, 1,2, N141ResUtil.getString("dLeNodeBmaxOutPutPower"), paramList, cmdList, 9928,9930);
        // Byte 0; the value is fixed per flow and must stay unique within dlTestItemMap.
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBMAXOUTPUTPOWRE, (byte)0);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBMAXOUTPUTPOWRE);
    }
    
    private void defCreateENodeBTranModulTestTest()
    {
        String[] cmdList = {"CreateDLTranModulTest","ID_RM_141UMTS_TEST"};
        // These same two labels are used by the frequency-error and total-power-dynamic-range
        // flows.
        String[] paramList = {N141ResUtil.getString("PCCPCHPower"),N141ResUtil.getString("PCPICHCloseFlg")};  
        
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBTRANMODULTEST, 1,2, N141ResUtil.getString("dLeNodeBTranModulTest"), paramList, cmdList, 9928,9930);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBTRANMODULTEST, (byte)11);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBTRANMODULTEST);
    }
    
    private void defCreateENodeBTranModulTest1Test()
    {
        String[] cmdList = {"CreateDLTranModulTest1","ID_RM_141UMTS_TEST"};
        String[] paramList = new String[0];  
        
        // The command name must differ from CreateDLTranModulTest, because mCmdMap is keyed by
        // command name and a shared key would overwrite.
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBTRANMODULTEST1, 1,2, N141ResUtil.getString("dLeNodeBTranModulTest1"), paramList, cmdList, 9928,9930);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBTRANMODULTEST1, (byte)12);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBTRANMODULTEST1);
    }
    
    private void defCreateENodeBDLRFSpeTest()
    {
        String[] cmdList = {"CreateDLRFSpeTest","ID_RM_141UMTS_TEST"};
        String[] paramList = new String[0];  
        
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBRFSPETEST, 1,2, N141ResUtil.getString("dLeNodeBDLRFSpeTest"), paramList, cmdList, 9928,9930);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBRFSPETEST, (byte)7);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBRFSPETEST);

    }
    
    private void defCreateENodeBFreErrorTest()
    {
        String[] cmdList = {"CreateDLFreErrorTest","ID_RM_141UMTS_TEST"};
        String[] paramList = {N141ResUtil.getString("PCCPCHPower"),N141ResUtil.getString("PCPICHCloseFlg")};    
        
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBFREERRORTEST, 1,2, N141ResUtil.getString("dLeNodeBDLFreErrorTest"), paramList, cmdList, 9928,9930);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBFREERRORTEST, (byte)2);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBFREERRORTEST);
    }
    
    private void defCreateIPDLFlow()
    {
        String[] cmdList = {"141TestCreateIPDLTimeMask","ID_RM_141UMTS_TEST"};
        String[] paramList = new String[0];

        // This flow's command name starts with "141Test" like create-cell's, yet it follows the
        // same downlink pattern as its neighbours.
        defineTestFlow(IDS_FLOW_CRATE_DLIPDLTIMEMASK, 1,2, N141ResUtil.getString("dLIPDLTimeMaskTest"), paramList, cmdList, 9928,9930);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLIPDLTIMEMASK, (byte)13);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLIPDLTIMEMASK);
    }
    
    private void defCreateDLNodeHSDPA64QAMTest()
    {
        String[] cmdList = {"CreateDLHSDPA64QAM","ID_RM_141UMTS_TEST"};
        String[] paramList = new String[0];  
        
        defineTestFlow(IDS_FLOW_CRATE_DLHSDPA64QAM, 1,2, N141ResUtil.getString("dlHSDPA64QAM"), paramList, cmdList, 9928,9930);
        
        dlTestItemMap.put(IDS_FLOW_CRATE_DLHSDPA64QAM, (byte)15);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLHSDPA64QAM);

    }
    
    private void defFrequencyOutputTest()
    {
        String[] cmdList = {"FrequencyOutput","ID_RM_141UMTS_TEST"};
        String[] paramList = new String[0];  
        
        defineTestFlow(IDS_FLOW_CRATE_FREQUENCYOUTPUT, 1,2, N141ResUtil.getString("dlFrequencyOutput"), paramList, cmdList, 9928,9930);
        
        dlTestItemMap.put(IDS_FLOW_CRATE_FREQUENCYOUTPUT, (byte)8);
     
        dlCmdList.add(IDS_FLOW_CRATE_FREQUENCYOUTPUT);

    }
    
    private void defCPICHPowerTest()
    {
        String[] cmdList = {"CPICHPower","ID_RM_141UMTS_TEST"};
        String[] paramList = new String[0];  
        
        defineTestFlow(IDS_FLOW_CRATE_CPICHPOWER, 1,2, N141ResUtil.getString("dlCPICHPower"), paramList, cmdList, 9928,9930);
        
        dlTestItemMap.put(IDS_FLOW_CRATE_CPICHPOWER, (byte)1);
     
        dlCmdList.add(IDS_FLOW_CRATE_CPICHPOWER);

    }
    
    private void defDLTranInterTest()
    {
        String[] cmdList = {"DLTranInterTest","ID_RM_141UMTS_TEST"};
        String[] paramList = new String[0];  
        
        defineTestFlow(IDS_FLOW_CRATE_DLTranInterTest, 1,2, N141ResUtil.getString("DLTranInterTest"), paramList, cmdList, 9928,9930);
        
        dlTestItemMap.put(IDS_FLOW_CRATE_DLTranInterTest, (byte)10);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLTranInterTest);
    }
    
    /**
     * Maps to ID_141TEST_DL_SETUP_REQ, unlike the definers above it, so the message name varies
     * per flow even within dlCmdList.
     */
    private void defMixedMultRatioTest()
    {
        String[] cmdList = {"CreateDLMultRatio","ID_141TEST_DL_SETUP_REQ"};   
        String[] paramList = new String[0];        
        
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBMULTRATIO, 1,2, N141ResUtil.getString("dLeNodeBMixedMultRatio"), paramList, cmdList, 9928,9930);
        
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBMULTRATIO, (byte)9);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBMULTRATIO);
    }
    
    private void defMixedPowerRangTest()
    {
        String[] cmdList = {"CreateDLPowerRang","ID_141TEST_DL_SETUP_REQ"}; 
        // Three labels, with DPCH3Power shared with defDynamicOutputPowerTest.
        String[] paramList = {N141ResUtil.getString("ULScrambleCode"),N141ResUtil.getString("ULScrambleCodeLength"),
                              N141ResUtil.getString("DPCH3Power")};     
        
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBPOWERRANG, 1,2, N141ResUtil.getString("dLeNodeBPowerRang"), paramList, cmdList, 9928,9930);
        
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBPOWERRANG, (byte)4);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBPOWERRANG);
    }
    
    /**
     * This definer and the next three map to ID_NODEB_DLTEST_SETUP_REQU.
     */
    private void defCreateUserdBandwidthTest()
    {
        String[] cmdList = {"CreateUserdBandwidth","ID_NODEB_DLTEST_SETUP_REQU"};   
        String[] paramList = new String[0];
        
        defineTestFlow(IDS_FLOW_CRATE_USERDBANDWIDTH, 1,2, N141ResUtil.getString("userdBandwidth"), paramList, cmdList, 9928,9930);
        
        dlTestItemMap.put(IDS_FLOW_CRATE_USERDBANDWIDTH, (byte)6);
     
        dlCmdList.add(IDS_FLOW_CRATE_USERDBANDWIDTH);
    }
    
    private void defCreateTotalPowerDynomicRangeTest()
    {
        String[] cmdList = {"CreateTotalPowerDynomicRange","ID_NODEB_DLTEST_SETUP_REQU"};
        String[] paramList = {N141ResUtil.getString("PCCPCHPower"),N141ResUtil.getString("PCPICHCloseFlg")};
        
        defineTestFlow(IDS_FLOW_CRATE_TOTALPOWERDYNOMICRANGE, 1,2, N141ResUtil.getString("totalPowerDynomicRange"), paramList, cmdList, 9928,9930);
        
        dlTestItemMap.put(IDS_FLOW_CRATE_TOTALPOWERDYNOMICRANGE, (byte)5);
     
        dlCmdList.add(IDS_FLOW_CRATE_TOTALPOWERDYNOMICRANGE);
    }
    
    private void defCreateDLNodeHSDPA16QAMTest()
    {
        String[] cmdList = {"CreateDLHSDPA16QAM","ID_NODEB_DLTEST_SETUP_REQU"};
        String[] paramList = new String[0];
        
        defineTestFlow(IDS_FLOW_CRATE_DLHSDPA16QAM, 1,2, N141ResUtil.getString("dlHSDPA16QAM"), paramList, cmdList, 9928,9930);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLHSDPA16QAM, (byte)14);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLHSDPA16QAM);
    }
    
    private void defDynamicOutputPowerTest()
    {
        String[] cmdList = {"DynamicOutputPower","ID_NODEB_DLTEST_SETUP_REQU"};   
        // Seven labels, the most of any flow in dlCmdList; the order here is the order stored in
        // the flow.
        String[] paramList = {N141ResUtil.getString("TPCDLStepSize"),N141ResUtil.getString("DPCH3Power"),
                              N141ResUtil.getString("ScrambleCodeLength"),N141ResUtil.getString("ScrambleCode"),
                              N141ResUtil.getString("PropagationDelay"),N141ResUtil.getString("FrameOffset"),
                              N141ResUtil.getString("ChipOffset")};
        
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBDYNAMICOUTPUTPOWERTEST, 1,2, N141ResUtil.getString("dlDynamicOutputPower"), paramList, cmdList, 9928,9930);
        
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBDYNAMICOUTPUTPOWERTEST, (byte)3);
     
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBDYNAMICOUTPUTPOWERTEST);
    }
    
    /**
     * Uplink definers use test type 1, append to the static totalCmdList instead of dlCmdList, and
     * get no item byte. A lookup in dlTestItemMap for these IDs therefore returns null.
     */
    private void defCreateULPDCHeNodeBTest()
    {
        String[] cmdList = {"ULDCH_Test_Setup_Req","ID_RM_141UMTS_TEST"};    
        String[] paramList ={N141ResUtil.getString("eNodeBULPdchDConRate"),N141ResUtil.getString("eNodeBULPdchDScramble"),
                             N141ResUtil.getString("eNodeBULPdchDScrambleType"),N141ResUtil.getString("eNodeBULPdchDFrameOffset"),
                             N141ResUtil.getString("eNodeBULPdchDCodeOffset"),N141ResUtil.getString("eNodeBULPdchDReportingPeriod"),
                             N141ResUtil.getString("eNodeBULPdchDPropagationDelay"),N141ResUtil.getString("eNodeBULPdchDDPCHDebugSwitch")}; 
        
        defineTestFlow(IDS_FLOW_CRATE_ULDCH_ENODEBTEST, 1,1, N141ResUtil.getString("uLChanneleNodeBTest"), paramList, cmdList, 9928,9930);
        
        // totalCmdList is static and is cleared by release(), so a new instance that calls
        // initRFTestFlow again after release() starts from an empty list.
        totalCmdList.add(IDS_FLOW_CRATE_ULDCH_ENODEBTEST);
    }

    /**
     * Fifteen labels, the most of the four uplink flows.
     */
    private void defCreateULEDCHeNodeBTest()
    {
        String[] cmdList = {"ULEDCH_Test_Setup_Req","ID_RM_141UMTS_TEST"};
        String[] paramList = {N141ResUtil.getString("eNodeBULEDCHDScramble"),N141ResUtil.getString("eNodeBULEDCHDScramblCodeLength"),
                              N141ResUtil.getString("eNodeBULEDCHDPropagationDelay"),N141ResUtil.getString("eNodeBULEDCHDFrameOffset"),
                              N141ResUtil.getString("eNodeBULEDCHDCodeOffset"),N141ResUtil.getString("eNodeBULEDCHDReportingPeriod"),
                              N141ResUtil.getString("eNodeBULEDCHDLScramble"),N141ResUtil.getString("eNodeBULEDCHHichOvsf"),
                              N141ResUtil.getString("eNodeBULEDCHHichSighature"),N141ResUtil.getString("eNodeBULEDCHshwEhichPwr"),
                              N141ResUtil.getString("eNodeBULEDCHDLCCTrCHID"),N141ResUtil.getString("eNodeBULEDCHBoostMode"),
                              N141ResUtil.getString("eNodeBULEDCHTestMode"),N141ResUtil.getString("eNodeBULEDCHBusinessMode"),
                              N141ResUtil.getString("eNodeBULEDCHDebugSwitch")};

        
        defineTestFlow(IDS_FLOW_CRATE_ULEDCH_ENODEBTEST, 1,1, N141ResUtil.getString("uLEDCHNodeBTest"), paramList, cmdList, 9928,9930);
        
        totalCmdList.add(IDS_FLOW_CRATE_ULEDCH_ENODEBTEST);
    }

    private void defCreateULHSDPCCHTest()
    {
        String[] cmdList = {"ULHSDPCCH_Test_Setup_Req","ID_RM_141UMTS_TEST"};
        String[] paramList = {N141ResUtil.getString("eNodeBULScramble"),N141ResUtil.getString("eNodeBULScrambleType"),
                              N141ResUtil.getString("eNodeBULPropagationDelay"),N141ResUtil.getString("eNodeBULFrameOffset"),
                              N141ResUtil.getString("eNodeBULCodeOffset"),N141ResUtil.getString("eNodeBULReportingPeriod"),
                              N141ResUtil.getString("eNodeBULDebugSwitch")};
        
        defineTestFlow(IDS_FLOW_CRATE_UL_HSDPCCH, 1,1, N141ResUtil.getString("uLHSDPCCHChanneleTest"), paramList, cmdList, 9928,9930);
        
        totalCmdList.add(IDS_FLOW_CRATE_UL_HSDPCCH);
    }

    /**
     * Appended last, so it is the fourth entry of totalCmdList, but defineExTestFlow gives it the
     * third position in exFlowCmdList.
     */
    private void defCreateULRACHTest()
    {
        String[] cmdList = {"ULRACH_Test_Setup_Req","ID_RM_141UMTS_TEST"};
        String[] paramList = {N141ResUtil.getString("testType"),N141ResUtil.getString("eNodeBULScramble"),
                              N141ResUtil.getString("FrameSync"),N141ResUtil.getString("PreambleSignature"),
                              N141ResUtil.getString("PreambleThreshold"),N141ResUtil.getString("SubChannelSlot"),
                              N141ResUtil.getString("SubChannelSlotValue"),N141ResUtil.getString("eNodeBULReportingPeriod"),
                              N141ResUtil.getString("eNodeBULDebugSwitch")};
        
        defineTestFlow(IDS_FLOW_CRATE_ULRACH, 1,1, N141ResUtil.getString("uLRACHChanneleTest"), paramList, cmdList, 9928,9930);
        
        totalCmdList.add(IDS_FLOW_CRATE_ULRACH);
    }

    /**
     * Call order fixes the order of dlCmdList and totalCmdList. The defineExTestFlow calls come
     * last and reuse four uplink IDs. Calling this a second time replaces map entries with equal
     * ones but appends every list entry again; totalCmdList also grows across instances unless
     * release() runs in between.
     */
    public void initRFTestFlow()
    {
        defCreateCellFlow();
        
        defCreateENodeBMaxOutPutPowerTest();
        defCreateENodeBTranModulTestTest();
        defCreateENodeBTranModulTest1Test();
        defCreateENodeBDLRFSpeTest();
        defCreateENodeBFreErrorTest();
        defCreateIPDLFlow();
        defCreateDLNodeHSDPA64QAMTest();
        defCreateDLNodeHSDPA16QAMTest();
        defFrequencyOutputTest();
        defCPICHPowerTest();
        defDLTranInterTest();
        defMixedMultRatioTest();
        defMixedPowerRangTest();
        defCreateUserdBandwidthTest();
        defCreateTotalPowerDynomicRangeTest();
        defDynamicOutputPowerTest();
        
        defCreateULPDCHeNodeBTest();
        defCreateULEDCHeNodeBTest();
        defCreateULHSDPCCHTest();
        defCreateULRACHTest();
        
        // Three of these four extra flows use the command name ExULEDCHeNodeBReq. Each extra flow
        // is stored under its own flow ID, so they do not overwrite one another.
        defineExTestFlow(IDS_FLOW_CRATE_ULDCH_ENODEBTEST,new String[]{"ExULDCHeNodeBReq","ID_NODEB_141ITEM_RPT_CLR_REQUEST"},9934);
        defineExTestFlow(IDS_FLOW_CRATE_ULEDCH_ENODEBTEST,new String[]{"ExULEDCHeNodeBReq","ID_NODEB_141ITEM_RPT_CLR_REQUEST"},9934);
        defineExTestFlow(IDS_FLOW_CRATE_ULRACH,new String[]{"ExULEDCHeNodeBReq","ID_NODEB_141ITEM_RPT_CLR_REQUEST"},9934);
        defineExTestFlow(IDS_FLOW_CRATE_UL_HSDPCCH,new String[]{"ExULEDCHeNodeBReq","ID_NODEB_141ITEM_RPT_CLR_REQUEST"},9934);
     
    }
    
    /**
     * Returns the live map, not a copy, so changes by callers change the registry itself.
     */
    public Map<String, NodeFlowInfo> getFlowMap()
    {
        return mFlowMap;
    }
    
    /**
     * Returns the current map object, which setMTestDataMap may have replaced.
     */
    public Map<Short, TestFlowData> getMTestDataMap()
    {
        return mTestDataMap;
    }

    /**
     * Stores the reference as given; later getSuccessMTestDataMap calls filter this map.
     */
    public void setMTestDataMap(Map<Short, TestFlowData> testDataMap)
    {
        this.mTestDataMap = testDataMap;
    }

    /**
     * Returns the live map, keyed by flow ID.
     */
    public Map<String, Integer> getStartMsgCodeMap()
    {
        return startMsgCodeMap;
    }

    public Map<String, Integer> getStopMsgCodeMap()
    {
        return stopMsgCodeMap;
    }
    
    /**
     * Returns the live map; uplink and create-cell IDs have no entry.
     */
    public Map<String, Byte> getDlTestItemMap()
    {
        return dlTestItemMap;
    }
    
    /**
     * Returns the live list in definer order.
     */
    public List<String> getDlCmdList()
    {
        return dlCmdList;
    }
    
    public List<String> getExFlowCmdList()
    {
        return exFlowCmdList;
    }

    public Map<String, Integer> getExFlowCodeMap()
    {
        return exFlowCodeMap;
    }
    
    public Map<String, NodeExFlowInfo> getMExFlowMap()  
    {  
        return mExFlowMap;  
    }
    
    /**
     * Autoboxes msgcode and returns null for any code with no entry.
     */
    public String getReportType(int msgcode)
    {
        return reportMap.get(msgcode);
    }
      
    /**
     * Static, so it is reachable without an instance and reflects every definer run since the last
     * release().
     */
    public static List<String> getTotalCmdList()
    {
        return totalCmdList;
    }
    
    /**
     * Builds a new HashMap with only the entries whose flow reports isBCreateSucceed() as true.
     * For example, with keys 1 (succeeded) and 2 (failed), the result holds only key 1. The result
     * holds the same TestFlowData objects, so changes to them show in both maps. An empty source
     * gives an empty result.
     */
    public Map<Short, TestFlowData> getSuccessMTestDataMap()
    {
        Map<Short, TestFlowData> existFlowData = mTestDataMap;
        Map<Short, TestFlowData> succeedFlowData = new HashMap<Short, TestFlowData>();
        for (Iterator iterator = existFlowData.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            Short strName = (Short)entry.getKey();
            // Reads the value by key rather than from the entry; a null value here would throw
            // NullPointerException at the isBCreateSucceed call.
            TestFlowData flow = existFlowData.get(strName);
            if (flow.isBCreateSucceed())
            {
                succeedFlowData.put(strName, flow);
            }
        }
        return succeedFlowData;
    }
    

    /**
     * Drops the shared reference so that the next getInstance builds a fresh, empty instance.
     * Anyone still holding the old instance keeps using it. The static totalCmdList is cleared.
     */
    public static synchronized void release()
    {
        // The null check changes nothing, since the field is set to null either way.
        if (commonTestCenter != null)
        {
            commonTestCenter = null;
        }
        // Runs even when no instance exists.
        totalCmdList.clear();
    }
}
