/*
 * Builds and holds, in one shared instance, a registry of RF test flows keyed by string flow IDs.
 * initRFTestFlow fills the maps by calling each per-flow definer, then adds extended flows for the
 * three uplink tests. For each flow the registry stores a NodeFlowInfo with node type, test type,
 * localized name, parameter labels and command name, plus the command-to-message-ID mapping and
 * the start and stop message codes. Downlink flows also get a byte test item number and are
 * appended to dlCmdList in definition order. The getters return the live maps and lists, so
 * callers share and can change this state.
 */
package com.beldatra.lmt.n141.n141commgr;

import com.beldatra.lmt.n141.util.N141ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A single instance is reached through getInstance and dropped by release, and its maps stay empty
 * until initRFTestFlow is called.
 */
public class N141TestCommon {
    /**
     * Each constant's string value, not its Java name, is the key used in every flow map and list
     * below, so lookups must use the constant.
     */
    public static final String IDS_FLOW_CREATE_CELL = "IDS_FLOW_CREATE_CELL";
    public static final String IDS_FLOW_CRATE_DLFREERROR = "IDS_FLOW_CRATE_DLFREERROR";
    public static final String IDS_FLOW_CRATE_DLENODEBACLR = "IDS_FLOW_CRATE_DLeNodeBACLR";
    public static final String IDS_FLOW_CRATE_DLENODEBTRAONOROFFPOWER = "IDS_FLOW_CRATE_DLeNodeBTRAONOROFFPOWER";
    public static final String IDS_FLOW_CRATE_DLENODEBTRATRANSIENTPERIOD = "IDS_FLOW_CRATE_DLeNodeBTRATRANSIENTPERIOD";

    public static final String IDS_FLOW_CRATE_DLENODEBMAXTRAPOWER = "IDS_FLOW_CRATE_DLeNodeBMAXTRAPOWER";
    /**
     * Unlike the other IDs, the value here starts with a "D_" prefix, so a key typed by hand from
     * the constant name would not match.
     */
    public static final String IDS_FLOW_CRATE_DLENODEBDYNRAN = "D_IDS_FLOW_CRATE_DLeNodeBDYNRAN";

    public static final String IDS_FLOW_CRATE_DLENODEBEVM = "IDS_FLOW_CRATE_DLeNodeBEVM";
    public static final String IDS_FLOW_CRATE_DLENODEBRESYMBOLPOWER = "IDS_FLOW_CRATE_DLeNodeBRESymbolPower";
    public static final String IDS_FLOW_CRATE_DLENODEBENGROSSBANDWIDTH = "IDS_FLOW_CRATE_DLeNodeBEngrossBandWidth";
    public static final String IDS_FLOW_CRATE_DLENODEBMIXED = "IDS_FLOW_CRATE_DLeNodeBMixed";

    public static final String IDS_FLOW_CRATE_DLENODEBFSMODULE = "IDS_FLOW_CRATE_DLeNodeBFSModule";
    public static final String IDS_FLOW_CRATE_DLENODEBINVERSEINTERMODULATION = "IDS_FLOW_CRATE_DLeNodeBInverseIntermodulation";
    public static final String IDS_FLOW_CRATE_DLENODEBTIMEADJUSTERROR = "IDS_FLOW_CRATE_DLeNodeBTimeAdjustError";

    public static final String IDS_FLOW_CRATE_ULENODEBTEST = "IDS_FLOW_CRATE_ULeNodeBTEST";
    public static final String IDS_FLOW_CRATE_ULPUCCH_ENODEBTEST = "IDS_FLOW_CRATE_ULPUCCH_eNodeBTEST";
    public static final String IDS_FLOW_CRATE_ULPRACH_ENODEBTEST  = "IDS_FLOW_CRATE_ULPRACH_eNodeBTEST";


    /**
     * Stays null until the first getInstance call and goes back to null after release.
     */
    private static N141TestCommon commonTestCenter = null;
    /**
     * Maps a flow's command name (cmdList[0]) to its message ID name (cmdList[1]). All downlink
     * flows map distinct command names to the same message ID name. defineExTestFlow writes
     * nothing here, so extended-flow command names have no entry.
     */
    public Map<String,String> mCmdMap=new HashMap<String,String>();
    //测试流程ID与流程起始消息映射
    public Map<String,Integer> startMsgCodeMap=new HashMap<String,Integer>();
    //测试流程ID与流程结束消息映射
    public Map<String,Integer> stopMsgCodeMap=new HashMap<String,Integer>();
    //扩展流程映射消息
    public Map<String,Integer> exFlowCodeMap=new HashMap<String,Integer>();
    //下行测试项编号
    public Map<String,Byte> dlTestItemMap = new HashMap<String,Byte>();
    //下行测试流程
    public List<String> dlCmdList = new ArrayList<String>();
    /**
     *  扩展流程
     */
    public List<String> exFlowCmdList = new ArrayList<String>();

    /**
     * Keyed by flow ID, so defining the same ID twice keeps only the later NodeFlowInfo.
     */
    Map<String,NodeFlowInfo> mFlowMap=new HashMap<String, NodeFlowInfo>();

    /**
     * Uses the same keys as the uplink entries in mFlowMap, so one flow ID finds both the main and
     * the extended definition.
     */
    Map<String,NodeExFlowInfo> mExFlowMap=new HashMap<String, NodeExFlowInfo>();


    /**
     * Nothing shown fills this map, and setMTestDataMap swaps in a whole new one.
     */
    Map<Short,TestFlowData> mTestDataMap = new HashMap<Short,TestFlowData>();

    /**
     * Lazy creation is synchronized, so concurrent first calls still get one instance. The
     * constructor does not call initRFTestFlow, so a fresh instance has empty flow maps.
     */
    public static synchronized N141TestCommon getInstance() {
        if (commonTestCenter == null) {
            commonTestCenter = new N141TestCommon();
        }

        return commonTestCenter;
    }
    //定义单个测试流程
    private void defineTestFlow(String strFlowID,int iNodeType,int iTestType,String strFlowName,String[] paramList,String[] cmdList,int startMsgCode,int stopMsgCode){
        // Only cmdList[0] goes into NodeFlowInfo, and cmdList[1] is kept only in mCmdMap. cmdList
        // needs at least two elements, or the next line throws ArrayIndexOutOfBoundsException.
        mFlowMap.put(strFlowID, new NodeFlowInfo(iNodeType, iTestType, strFlowName, paramList, new String[]{cmdList[0]}));
        // A repeated command name overwrites its earlier message ID name without error.
        mCmdMap.put(cmdList[0],cmdList[1]);
        // The start and stop codes are stored per flow ID, so flows of one kind that share codes
        // differ here only by key.
        startMsgCodeMap.put(strFlowID,startMsgCode);
        stopMsgCodeMap.put(strFlowID,stopMsgCode);
    }
    /**
     * 定义单个扩展流程
     */
    private void defineExTestFlow(String strFlowID,
                                  String[] cmdList, int exFlowMsgCode) {
        // As in defineTestFlow, only the command name at index 0 goes into the info object.
        mExFlowMap.put(strFlowID, new NodeExFlowInfo(new String[]{cmdList[0]}));
        // The extended message code is kept apart from the start and stop codes, so a flow ID can
        // carry all three.
        exFlowCodeMap.put(strFlowID, exFlowMsgCode);
        // The list only ever grows: calling initRFTestFlow twice leaves each ID here twice, while
        // the maps still hold one entry per ID.
        exFlowCmdList.add(strFlowID);
    }

    private void defCreateCellFlow(){
        // Labels are read through N141ResUtil when this runs, so their text is fixed at the time
        // initRFTestFlow is called. The order of this array is the order stored in NodeFlowInfo.
        String[] paramList = {N141ResUtil.getString("localCellID"),N141ResUtil.getString("CabinetNo"),N141ResUtil.getString("SubrackNo"),N141ResUtil.getString("slotNo"),N141ResUtil.getString("CPUNo"),N141ResUtil.getString("CoreNo"),N141ResUtil.getString("eNodeBChannelCFG"),N141ResUtil.getString("eNodeBULPRACHconfigurationindex"),N141ResUtil.getString("eNodeBULNcsconfiguretioan"),N141ResUtil.getString("eNodeBULLogicalsequenceindex"),N141ResUtil.getString("eNodeBULFrequencyPos"),N141ResUtil.getString("eNodeBULCellSrsBandWidthIndex"),N141ResUtil.getString("eNodeBULSRSFlag"),N141ResUtil.getString("eNodeBChannelType"),N141ResUtil.getString("eNodeBDopplerFreqOffset")};
        String[] cmdList ={"141TestCellSetupReq","ID_141TEST_CELL_SETUP_REQ"};
        // This is the only flow with node type 0 and test type 0, and its start and stop codes
        // differ from the downlink and uplink ones.
        defineTestFlow(IDS_FLOW_CREATE_CELL, 0, 0, N141ResUtil.getString("createCell"), paramList, cmdList, 1962934273, 1962934276);
    }

    //定义DL功率开关状态测试流程
    private void defCreateDLTraONOrOFFPowerTest(){
        // Every downlink definer follows this pattern: a unique command name with the shared
        // message ID name, one test mode label, node type 1, test type 2, and the same downlink
        // start and stop codes.
        String [] cmdList = {"CreateDLTRAONOROFFEPOWER","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBTRAONOROFFPOWER, 1, 2, N141ResUtil.getString("dLTraONOrOFFPowerTest"),paramList, cmdList, 1962934279, 1962934282);
        // The downlink item numbers across the thirteen definers cover 0 to 12 with each used
        // once, so a new downlink flow needs an unused value to keep the byte-to-flow mapping one
        // to one.
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBTRAONOROFFPOWER, (byte)11);
        // dlCmdList follows call order in initRFTestFlow, not item number order. For example, this
        // flow (item 11) is first and the item-0 flow is sixth.
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBTRAONOROFFPOWER);
    }

    //定义DL功率开关瞬态测试流程
    private void defCreateDLTraTransientPeriodTest(){
        String [] cmdList = {"CreateDLTRATRANSITIONPERIOD","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        // Shares start and stop codes with the other downlink flows, so only the item number 12
        // set below tells it apart from them.
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBTRATRANSIENTPERIOD, 1, 2, N141ResUtil.getString("dLTraTransientPeriodTest"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBTRATRANSIENTPERIOD, (byte)12);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBTRATRANSIENTPERIOD);
    }

    //定义DL最大总功率流程
    private void defCreateDLMAXTRAPOWERTest(){
        String [] cmdList = {"CreateDLMAXTRAPOWER","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBMAXTRAPOWER, 1, 2, N141ResUtil.getString("dLMaxTraPowerTest"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBMAXTRAPOWER, (byte)7);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBMAXTRAPOWER);
    }

    //定义DL频率误差测试流程
    private void defCreateENodeBDLFREERRORTest(){
        String [] cmdList = {"CreateDLFREERROR","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLFREERROR, 1, 2, N141ResUtil.getString("dLFreErrorTest"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLFREERROR, (byte)1);
        dlCmdList.add(IDS_FLOW_CRATE_DLFREERROR);
    }

  //定义DL EVM测试流程
    private void defCreateENodeBEVMTest(){
        String [] cmdList = {"CreateDLEVM","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBEVM, 1, 2, N141ResUtil.getString("dLeNodeBEVMTest"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBEVM, (byte)3);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBEVM);
    }

    //定义DL功率动态范围测试流程
    private void defCreateDLeNodeBDynRanTest(){
        String [] cmdList = {"CreateAllPowerDynRan","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        // The key stored is the "D_"-prefixed constant value, and the item number 0 is given to
        // that key.
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBDYNRAN, 1,2, N141ResUtil.getString("dLDynAllPowerTest"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBDYNRAN, (byte)0);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBDYNRAN);
    }

    //定义DL临道功率泄露比指标流程
    private void defCreateENodeBACLRTest(){
        String [] cmdList = {"CreateDLACLR","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBACLR, 1,2, N141ResUtil.getString("dLeNodeBACLRTest"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBACLR, (byte)2);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBACLR);
    }

  //定义DL RE符号功率测试流程
    private void defCreateENodeBRESymbolPowerTest(){
        String [] cmdList = {"CreateDLRESymbolPower","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBRESYMBOLPOWER, 1,2, N141ResUtil.getString("dLeNodeBRESymbolPowerTest"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBRESYMBOLPOWER, (byte)9);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBRESYMBOLPOWER);
    }

    //定义DL占用带宽测试流程
    private void defCreateENodeBEngrossBandWidthTest(){
        String [] cmdList = {"CreateDLEngrossBandWidth","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBENGROSSBANDWIDTH, 1,2, N141ResUtil.getString("dLeNodeBEngrossBandWidth"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBENGROSSBANDWIDTH, (byte)4);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBENGROSSBANDWIDTH);
    }

    //定义DL FS模块测试流程
    private void defCreateENodeBFSModule(){
        String [] cmdList = {"CreateDLFSModule","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBFSMODULE, 1,2, N141ResUtil.getString("dLeNodeBFSModuleTest"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBFSMODULE, (byte)5);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBFSMODULE);
    }

    //定义DL混合测试流程
    private void defCreateENodeBMixedTest(){
        String [] cmdList = {"CreateDLMixed","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBMIXED, 1,2, N141ResUtil.getString("dLeNodeBMixed"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBMIXED, (byte)8);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBMIXED);
    }

    //定义DL互调测试流程
    private void defCreateENodeBInverseIntermodulationTest(){
        String [] cmdList = {"CreateDLInverseIntermodulation","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBINVERSEINTERMODULATION, 1,2, N141ResUtil.getString("dLeNodeBInverseIntermodulation"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBINVERSEINTERMODULATION, (byte)6);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBINVERSEINTERMODULATION);
    }

    //定义DL时间校准错误测试流程
    private void defCreateENodeBTimeAdjustErrorTest(){
        String [] cmdList = {"CreateDLTimeAdjustError","ID_141TEST_DL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBTestMode")};
        defineTestFlow(IDS_FLOW_CRATE_DLENODEBTIMEADJUSTERROR, 1,2, N141ResUtil.getString("dLeNodeBTimeAdjustError"),paramList, cmdList, 1962934279, 1962934282);
        dlTestItemMap.put(IDS_FLOW_CRATE_DLENODEBTIMEADJUSTERROR, (byte)10);
        dlCmdList.add(IDS_FLOW_CRATE_DLENODEBTIMEADJUSTERROR);
    }

    /**
     * Uplink flows get node type 1 and test type 1, and no item number or dlCmdList entry. Its
     * labels are three header labels followed by four blocks of seventeen per-user labels
     * (suffixes 1 to 4), so 3 + 4 × 17 = 71 labels in all.
     */
    private void defCreateULeNodeBTest(){
        String [] cmdList = {"UL_Test_Setup_Req","ID_141TEST_UL_SETUP_REQ"};
        String [] paramList ={N141ResUtil.getString("eNodeBULTestItem"),
                N141ResUtil.getString("eNodeBUCloseLoopTestInd"),
                N141ResUtil.getString("eNodeBULUserNum"),
                N141ResUtil.getString("eNodeBULCRnti1"),
                N141ResUtil.getString("eNodeBUVSGBBId1"),
                N141ResUtil.getString("eNodeBULRbStart1"),
                N141ResUtil.getString("eNodeBULRbLen1"),
                N141ResUtil.getString("eNodeBULTbsBitLen1"),
                N141ResUtil.getString("eNodeBULenModulation1"),
                N141ResUtil.getString("eNodeBULMaxRetransNum1"),
                N141ResUtil.getString("eNodeBULSchePattern1"),
                N141ResUtil.getString("eNodeBULSRS-Bandwidth1"),
                N141ResUtil.getString("eNodeBULSRS-Bandwidthb1"),
                N141ResUtil.getString("eNodeBULSrsTransComb1"),
                N141ResUtil.getString("eNodeBULUeSrsCyclicShift1"),
                N141ResUtil.getString("eNodeBULUeSrsFreqPos1"),
                N141ResUtil.getString("eNodeBULSRSConfigurationIndexISRS1"),
                N141ResUtil.getString("eNodeBULAckSize1"),
                N141ResUtil.getString("eNodeBULHARQ-ACKoffset1"),
                N141ResUtil.getString("eNodeBULAckPattern1"),
                N141ResUtil.getString("eNodeBULCRnti2"),
                N141ResUtil.getString("eNodeBUVSGBBId2"),
                N141ResUtil.getString("eNodeBULRbStart2"),
                N141ResUtil.getString("eNodeBULRbLen2"),
                N141ResUtil.getString("eNodeBULTbsBitLen2"),
                N141ResUtil.getString("eNodeBULenModulation2"),
                N141ResUtil.getString("eNodeBULMaxRetransNum2"),
                N141ResUtil.getString("eNodeBULSchePattern2"),
                N141ResUtil.getString("eNodeBULSRS-Bandwidth2"),
                N141ResUtil.getString("eNodeBULSRS-Bandwidthb2"),
                N141ResUtil.getString("eNodeBULSrsTransComb2"),
                N141ResUtil.getString("eNodeBULUeSrsCyclicShift2"),
                N141ResUtil.getString("eNodeBULUeSrsFreqPos2"),
                N141ResUtil.getString("eNodeBULSRSConfigurationIndexISRS2"),
                N141ResUtil.getString("eNodeBULAckSize2"),
                N141ResUtil.getString("eNodeBULHARQ-ACKoffset2"),
                N141ResUtil.getString("eNodeBULAckPattern2"),
                N141ResUtil.getString("eNodeBULCRnti3"),
                N141ResUtil.getString("eNodeBUVSGBBId3"),
                N141ResUtil.getString("eNodeBULRbStart3"),
                N141ResUtil.getString("eNodeBULRbLen3"),
                N141ResUtil.getString("eNodeBULTbsBitLen3"),
                N141ResUtil.getString("eNodeBULenModulation3"),
                N141ResUtil.getString("eNodeBULMaxRetransNum3"),
                N141ResUtil.getString("eNodeBULSchePattern3"),
                N141ResUtil.getString("eNodeBULSRS-Bandwidth3"),
                N141ResUtil.getString("eNodeBULSRS-Bandwidthb3"),
                N141ResUtil.getString("eNodeBULSrsTransComb3"),
                N141ResUtil.getString("eNodeBULUeSrsCyclicShift3"),
                N141ResUtil.getString("eNodeBULUeSrsFreqPos3"),
                N141ResUtil.getString("eNodeBULSRSConfigurationIndexISRS3"),
                N141ResUtil.getString("eNodeBULAckSize3"),
                N141ResUtil.getString("eNodeBULHARQ-ACKoffset3"),
                N141ResUtil.getString("eNodeBULAckPattern3"),
                N141ResUtil.getString("eNodeBULCRnti4"),
                N141ResUtil.getString("eNodeBUVSGBBId4"),
                N141ResUtil.getString("eNodeBULRbStart4"),
                N141ResUtil.getString("eNodeBULRbLen4"),
                N141ResUtil.getString("eNodeBULTbsBitLen4"),
                N141ResUtil.getString("eNodeBULenModulation4"),
                N141ResUtil.getString("eNodeBULMaxRetransNum4"),
                N141ResUtil.getString("eNodeBULSchePattern4"),
                N141ResUtil.getString("eNodeBULSRS-Bandwidth4"),
                N141ResUtil.getString("eNodeBULSRS-Bandwidthb4"),
                N141ResUtil.getString("eNodeBULSrsTransComb4"),
                N141ResUtil.getString("eNodeBULUeSrsCyclicShift4"),
                N141ResUtil.getString("eNodeBULUeSrsFreqPos4"),
                N141ResUtil.getString("eNodeBULSRSConfigurationIndexISRS4"),
                N141ResUtil.getString("eNodeBULAckSize4"),
                N141ResUtil.getString("eNodeBULHARQ-ACKoffset4"),
                N141ResUtil.getString("eNodeBULAckPattern4")
        };
        // All three uplink flows share these start and stop codes, which differ from the downlink
        // pair.
        defineTestFlow(IDS_FLOW_CRATE_ULENODEBTEST, 1, 1, N141ResUtil.getString("uLeNodeBTest"), paramList, cmdList, 1962934285, 1962934289);
    }

    private void defCreateULPUCCHeNodeBTest(){
        String [] cmdList = {"ULPUCCH_Test_Setup_Req","ID_141TEST_ULPUCCH_SETUP_REQ"};
        // Two header labels are followed by four per-user blocks of five labels, so 2 + 4 × 5 = 22
        // labels.
        String [] paramList ={N141ResUtil.getString("eNodeBULTestItem"),
                N141ResUtil.getString("eNodeBULUserNum"),
                N141ResUtil.getString("eNodeBULCRnti1"),
                N141ResUtil.getString("eNodeBULPucchFormat1"),
                N141ResUtil.getString("eNodeBULPucchResCod1"),
                N141ResUtil.getString("eNodeBULPattern1"),
                N141ResUtil.getString("eNodeBULPucchTddAck1"),
                N141ResUtil.getString("eNodeBULCRnti2"),
                N141ResUtil.getString("eNodeBULPucchFormat2"),
                N141ResUtil.getString("eNodeBULPucchResCod2"),
                N141ResUtil.getString("eNodeBULPattern2"),
                N141ResUtil.getString("eNodeBULPucchTddAck2"),
                N141ResUtil.getString("eNodeBULCRnti3"),
                N141ResUtil.getString("eNodeBULPucchFormat3"),
                N141ResUtil.getString("eNodeBULPucchResCod3"),
                N141ResUtil.getString("eNodeBULPattern3"),
                N141ResUtil.getString("eNodeBULPucchTddAck3"),
                N141ResUtil.getString("eNodeBULCRnti4"),
                N141ResUtil.getString("eNodeBULPucchFormat4"),
                N141ResUtil.getString("eNodeBULPucchResCod4"),
                N141ResUtil.getString("eNodeBULPattern4"),
                N141ResUtil.getString("eNodeBULPucchTddAck4")
        };
        defineTestFlow(IDS_FLOW_CRATE_ULPUCCH_ENODEBTEST, 1, 1, N141ResUtil.getString("uLPuccheNodeBTest"), paramList, cmdList, 1962934285, 1962934289);
    }

    private void defCreateULPRACHeNodeBTest(){
        String [] cmdList = {"ULPRACH_Test_Setup_Req","ID_141TEST_ULPRACH_SETUP_REQ"};
        // Only two labels, with no per-user blocks, unlike the other uplink flows.
        String [] paramList ={N141ResUtil.getString("eNodeBULRTD"),
                N141ResUtil.getString("eNodeBULPreambleId")};
        defineTestFlow(IDS_FLOW_CRATE_ULPRACH_ENODEBTEST, 1, 1, N141ResUtil.getString("uLPracheNodeBTest"), paramList, cmdList, 1962934285, 1962934289);
    }

    /**
     * Must run before any getter is useful, since the maps start empty. The call order sets the
     * dlCmdList order, and the extended flows come last. Running it twice only rewrites map
     * entries, but it appends duplicates to dlCmdList and exFlowCmdList.
     */
    public  void initRFTestFlow(){
        defCreateCellFlow();
        defCreateDLTraONOrOFFPowerTest();
        defCreateDLTraTransientPeriodTest();
        defCreateDLMAXTRAPOWERTest();
        defCreateENodeBDLFREERRORTest();
        defCreateENodeBEVMTest();
        defCreateDLeNodeBDynRanTest();
        defCreateENodeBACLRTest();
        defCreateENodeBRESymbolPowerTest();
        defCreateENodeBEngrossBandWidthTest();
        defCreateENodeBFSModule();
        defCreateENodeBMixedTest();
        defCreateENodeBInverseIntermodulationTest();
        defCreateENodeBTimeAdjustErrorTest();
        defCreateULeNodeBTest();
        defCreateULPUCCHeNodeBTest();
        defCreateULPRACHeNodeBTest();
        // Extended flows reuse the uplink flow IDs as keys, and all three share one extended
        // message code. They add entries to mExFlowMap, exFlowCodeMap and exFlowCmdList but not to
        // mCmdMap.
        defineExTestFlow(IDS_FLOW_CRATE_ULENODEBTEST,new String [] {"ExULeNodeBReq", "ID_141TEST_UL_EXFLOW_REQ"}, 1962934297);
        defineExTestFlow(IDS_FLOW_CRATE_ULPUCCH_ENODEBTEST,new String [] {"ExULPuccheNodeBReq", "ID_141TEST_ULPUCCH_EXFLOW_REQ"}, 1962934297);
        defineExTestFlow(IDS_FLOW_CRATE_ULPRACH_ENODEBTEST,new String [] {"ExULPracheNodeBReq","ID_141TEST_ULPRACH_SETUP_REQ"}, 1962934297);
    }

    /**
     * Returns the live map, so changes by callers are seen by every user of the instance.
     */
    public Map<String,NodeFlowInfo> getFlowMap(){
        return mFlowMap;
    }

    public Map<Short,TestFlowData> getMTestDataMap(){
        return mTestDataMap;
    }

    /**
     * Replaces the reference, and later getSuccessMTestDataMap reads whatever map was set. Passing
     * null makes that method throw NullPointerException when it starts iterating.
     */
    public void setMTestDataMap(Map<Short,TestFlowData> data){
        mTestDataMap = data;
    }
    public  Map<String,Integer> getStartMsgCodeMap(){
        return startMsgCodeMap;
    }

    public  Map<String,Integer> getStopMsgCodeMap(){
        return stopMsgCodeMap;
    }

    public  Map<String,Byte> getDlTestItemMap(){
        return dlTestItemMap;
    }

    public List<String> getDlCmdList(){
        return dlCmdList;
    }


    public List<String> getExFlowCmdList() {
        return exFlowCmdList;
    }

    public Map<String, Integer> getExFlowCodeMap() {
        return exFlowCodeMap;
    }

    public Map<String, NodeExFlowInfo> getMExFlowMap() {
        return mExFlowMap;
    }


    /**
     * Builds a new HashMap on each call that holds only entries whose creation succeeded. The
     * TestFlowData objects are shared with the source map, not duplicated. For example, {1:
     * created, 2: failed} gives {1: created}.
     */
    public Map<Short,TestFlowData> getSuccessMTestDataMap(){
        Map<Short,TestFlowData> existFlowData =  mTestDataMap;

        Map<Short,TestFlowData> succeedFlowData = new HashMap<Short,TestFlowData>();

        // 只保留创建成功的流程

        Iterator iterator =  existFlowData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Short flowKey = (Short)entry.getKey();
            // Reads the value again by key rather than from the entry. A null value for a key
            // would throw NullPointerException at the isBCreateSucceed call.
            TestFlowData flow = existFlowData.get(flowKey);
            if(flow.isBCreateSucceed()){
                succeedFlowData.put(flowKey,flow);
            }
        }

        return succeedFlowData;

    }

    /**
     * Only clears the static reference. Callers still holding the old instance keep using its
     * data, and the next getInstance builds an empty one that needs initRFTestFlow again.
     */
    public static synchronized  void release(){
        if (commonTestCenter != null) {
            commonTestCenter = null;
        }
    }
}
