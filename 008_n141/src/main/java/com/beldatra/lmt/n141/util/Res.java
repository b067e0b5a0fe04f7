/*
 * Supplies the display strings of the module as a resource bundle, one two-element row per entry
 * with the lookup key first and the shown text second. N141ResUtil loads this class by its full
 * name through ResourceBundle.getBundle, caches it, and returns the key itself when a lookup
 * fails. Values marked with %s are templates for N141ResUtil.format, which replaces the first %s
 * with each argument in turn. For example, "strParamNoRange" with "RB length" and "1~100" gives
 * "Param RB length out of range(1~100),please reinput.". A few values are settings rather than
 * text, such as "strTimeout" and the ";"-separated "strSectorItem".
 */
package com.beldatra.lmt.n141.util;

import java.util.ListResourceBundle;

/**
 *  GUI display message bundle.<br>
 * <br>
 */
public class Res extends ListResourceBundle
{
    /**
     *  GUI display message bundle.
     */
    static final String[][] CONTENT = new String[][]
        {
            {"strTimeout", "6"}, // Default timeout value.
            {"strNodeTitle", "141Test"}, // node title.
            {"strDlgTitle", "141Test"}, // dialog title.
            {
                "strLoadScirptFail",
                "Load %s scirpt falied, please check it or reinstall."}, // load
                                                                                // script
                                                                                // failed.
            {
                "strLoadDllFail",
                "Load %s falied, please check it or reinstall."}, // load dll
                                                                        // failed.
            {"strModify", "Modify"}, // modify menu item.
            {"strStart", "Start"}, // start menu item.
            {"strDel", "Delete"}, // delete menu item.
            {"strModuleName", "141Test"}, // module name.
            {"strTreeRoot", "141Test"}, // struct tree root node name.
            {"strUpTest", "ULTest"}, // uplink test menu item.
            {"strDownTest", "DLTest"}, // downlink test menu item.
            {"strParamName", "Parameter Name"}, // parameter name of list.
            {"strParamValue", "Parameter Value"}, // parameter value of list.
            {"strErrorTitle", "Error"}, // dialog title of error message.
            {"strParamNotEmpty", "Param %s can't empty,please reinput."}, // start
                                                                                // test
                                                                                // prompt
                                                                                // info.
            {
                "strParamNoRange",
                "Param %s out of range(%s),please reinput."}, // start test
                                                                    // prompt
                                                                    // info.
            {"strInputCellTitle", "Please input cell name"}, // input cell name
                                                                // dialog title.
            {"strInputTestTitle", "Please input test item name"}, // input test
                                                                        // item
                                                                        // dialog
                                                                        // title.
            {"strCell", "Cell"}, // cell
            {"strCommonOut", "Common"}, // common
            {"strTXTFile", "Text Files"}, // Text Files
            {"strSave", "Save"}, // save
            {
                "strParamFormatErr",
                "Test flow %s param format\r\nis not right,please check and restart test."}, // param
                                                                                                // format
                                                                                                // error
            {"strFlowRepeat", "Flow name alread exist,please reinput."}, // flow
                                                                                // repeat
            {"strFlowError", "Flow name can not empty,please input."}, // flow
                                                                            // name
                                                                            // can
                                                                            // not
                                                                            // empty
            {"strSendCmd", "Send:"}, // send command
            {"strRecvMsg", "Receive:"}, // receive command return message
            {"strStopCmd", "Send AsyncCmd:"}, // send stop command
            {"strCmdTimeOut", "Send %s time out."}, // command send time out
            {"strCmdFailed", "Send command failed,res code %s."}, // command
                                                                        // send
                                                                        // failed
            {"strDelFlowMenu", "Delete"}, // delete test flow item
            {
                "strRemoveFlowErr",
                "This test flow has sub test,please delete sub test first."}, // can
                                                                                    // not
                                                                                    // remove
                                                                                    // flow
                                                                                    // tips
            {"strDelFlowConfirm", "Do you want to delete this test flow?"},
            {"strConfirmTitle", "Please Confirm"}, // confirmation
            {
                "strParseXMLFail",
                "Parse %s config file failed,please check it or reinstall."}, // parse
                                                                                    // xml
                                                                                    // failed
            {
                "strExit141",
                "To ensure that the eNodeB can function properly, reset the eNodeB manually after finishing the 141 test."}, // Exit141
                                                                                                                                // info
            {"strCreFlowFailed", "Create %s test flow failed."}, // create test
                                                                        // item
                                                                        // failed
            {
                "strCreFlowSucceed",
                "Create %s test flow succeed."}, // create test item succeed
            {"strModFlowFailed", "Modify %s test flow failed."}, // modify test
                                                                        // item
                                                                        // failed
            {
                "strModFlowSucceed",
                "Modify %s test flow succeed."}, // modify test item succeed
            {
                "strDataEquals",
                "Data is not change,can not modify test flow."}, // data is not
                                                                                // change,
                                                                                // can
                                                                                // not
                                                                                // modify
                                                                                // test
                                                                                // flow
            {"strFlowName", "Test Flow Name:"}, // test flow name
            {"strReport", "Report:"}, // report to NE server result
            {"strOneUpTest", "Only one UL test can be created on the same cell."}, // only
                                                                                            // one
                                                                                            // UL
                                                                                            // test
                                                                                            // can
                                                                                            // be
                                                                                            // created
                                                                                            // on
                                                                                            // the
                                                                                            // same
                                                                                            // cell
            {
                "strOneDowTest",
                "Only one DL test can be created on the same cell."}, // only
                                                                                // one
                                                                                // DL
                                                                                // test
                                                                                // can
                                                                                // be
                                                                                // created
                                                                                // on
                                                                                // the
                                                                                // same
                                                                                // cell
            {"strCheckCmd", "Send Command:"},
            {"strCopy", "Copy"},
            {"strSelectAll", "Select All"},
            {"strRemove", "Remove"},
            {"strModFlow", "Do you Modify %s?"},
            {"strParseFailed",
                "Parse this message failed,please modify RFTest.XML."},
            {"strNetRetFailed", "NE return failed."},
            {"strAutoScroll", "AutoScroll"},
           
            {"strScetorTitle", "Select sector mode"}, 
            {"strSectorItem", "3 Sector;6 Sector"}, 
            {"strSectorOK", "OK"}, 
            {"strSetting", "Conversion"},
            {"strClearStat", "Reset"},
            {"strSetSucceed", "Set ULP interface FPGA circuit conversion relation succeed."},
            {"strSetFailed", "Set ULP interface FPGA circuit conversion relation Failed."},
            
            {"strConfirmStart", "Starting 141 test will cause system functions unavailable.Continue?"},
            {"strInputTitle", "Input"},
            {"strNoCreate", "Not Created"},
            {"strResendCmd", "Continue to send?"},
            {"strSendStartFailed", "Sending the command for starting inner audit failed."},
            {"strSendStopFailed", "Sending the command for stopping inner audit failed."},
                       
            {"createCell",	"Create Cell"},
            {"localCellID",	"Local Cell ID"},
            {"CabinetNo",	"Cabinet No."},
            {"SubrackNo",	"Subrack No."},
            {"slotNo",	"Slot No."},
            {"CPUNo",	"CPU No."},
            {"CoreNo",	"Core No."},
            {"eNodeBChannelCFG",	"Channel CFG"},
            
            {"eNodeBAntennaIndex",	"UL Antenna Index"},
            {"eNodeBULPRACHconfigurationindex",	"PRACH configuration index"},
            {"eNodeBULNcsconfiguretioan",	"Ncs configuretioan"},
            {"eNodeBULLogicalsequenceindex",	"Logical sequence index"},
            {"eNodeBULFrequencyPos",	"FrequencyPos"},
            {"eNodeBULCellSrsBandWidthIndex",	"Cell Srs BandWidth Index"},
            
            {"eNodeBULSRSFlag",	"All User SRS Config"},
            {"eNodeBChannelType",	"Channel Type"},
            {"eNodeBDopplerFreqOffset",	"Doppler Freq Offset"},
            
            {"localCellIDErrInfo",	"Local Cell ID alread exist,please reinput."},
            {"localCellIDErrInfo1",	"Local Cell ID is Cell ID,can't be modify,\nplease select old value."},
            
            {"dLTraONOrOFFPowerTest",	"Transmit ON Or OFF Power"},
            {"dLTraTransientPeriodTest",	"Transmitter Transient Period"},
            {"dLMaxTraPowerTest",	"Maximum Output Power"},
            {"dLFreErrorTest",	"Frequency Error"},
            {"dLDynAllPowerTest",	"Total Power Dynamic Range"},
            {"dLeNodeBEVMTest",		"EVM"},
            {"dLeNodeBACLRTest",	"ACLR"},
            {"dLeNodeBRESymbolPowerTest",		"DL RS Power"},
            {"dLeNodeBEngrossBandWidth",		"Occupied Bandwidth"},
            {"dLeNodeBFSModuleTest",		"Operating Band Unwanted Emissions"},
            {"dLeNodeBMixed",		"Transmitter Spurious Emissions"},
            {"dLeNodeBInverseIntermodulation",		"Transmitter Intermodulation"},
            {"dLeNodeBTimeAdjustError",		"Time Alignment Between Transmitter Branches"},
            
            {"eNodeBTestMode",		"TestMode"},
            {"uLeNodeBTest",		"PUSCH Test"},
            {"uLPuccheNodeBTest",		"PUCCH Test"},
            {"uLPracheNodeBTest",		"PRACH Test"},
            {"eNodeBULTestItem",		"Test Item"},
            {"eNodeBUCloseLoopTestInd",		"Closed loop performance requirement tests Indicator"},
            
            {"eNodeBULUserNum",		"User Number"},
            {"eNodeBULUser",		"User"},
            
            {"eNodeBULCRnti1",		"User1,CRnti"},
            {"eNodeBUVSGBBId1",		"User1,VSG Base Band ID"},
            {"eNodeBULRbStart1",		"User1,RB Start"},
            {"eNodeBULRbLen1",		"User1,RB length"},
            {"eNodeBULTbsBitLen1",		"User1,Tbs Bit length"},
            {"eNodeBULenModulation1",		"User1,enModulation"},
            {"eNodeBULMaxRetransNum1",		"User1,Max Retrans Num"},
            {"eNodeBULSchePattern1",		"User1,Sche Pattern"},
            {"eNodeBULSRS-Bandwidth1",		"User1,SRS-Bandwidth"},
            {"eNodeBULSRS-Bandwidthb1",		"User1,SRS-Bandwidth b"},
            {"eNodeBULSrsTransComb1",		"User1,Srs Trans Comb"},
            {"eNodeBULUeSrsCyclicShift1",		"User1,Ue Srs Cyclic Shift"},
            {"eNodeBULUeSrsFreqPos1",		"User1,Ue Srs Freq Pos"},
            {"eNodeBULSRSConfigurationIndexISRS1",		"User1,SRS Configuration Index ISRS"},
            {"eNodeBULAckSize1",		"User1,Ack Size"},
            {"eNodeBULHARQ-ACKoffset1",		"User1,HARQ-ACK offset"},
            {"eNodeBULAckPattern1",		"User1,Ack Pattern"},
            
            {"eNodeBULCRnti2",		"User2,CRnti"},
            {"eNodeBUVSGBBId2",		"User2,VSG Base Band ID"},
            {"eNodeBULRbStart2",		"User2,RB Start"},
            {"eNodeBULRbLen2",		"User2,RB length"},
            {"eNodeBULTbsBitLen2",		"User2,Tbs Bit length"},
            {"eNodeBULenModulation2",		"User2,enModulation"},
            {"eNodeBULMaxRetransNum2",		"User2,Max Retrans Num"},
            {"eNodeBULSchePattern2",		"User2,Sche Pattern"},
            {"eNodeBULSRS-Bandwidth2",		"User2,SRS-Bandwidth"},
            {"eNodeBULSRS-Bandwidthb2",		"User2,SRS-Bandwidth b"},
            {"eNodeBULSrsTransComb2",		"User2,Srs Trans Comb"},
            {"eNodeBULUeSrsCyclicShift2",		"User2,Ue Srs Cyclic Shift"},
            {"eNodeBULUeSrsFreqPos2",		"User2,Ue Srs Freq Pos"},
            {"eNodeBULSRSConfigurationIndexISRS2",		"User2,SRS Configuration Index ISRS"},
            {"eNodeBULAckSize2",		"User2,Ack Size"},
            {"eNodeBULHARQ-ACKoffset2",		"User2,HARQ-ACK offset"},
            {"eNodeBULAckPattern2",		"User2,Ack Pattern"},
            
            {"eNodeBULCRnti3",		"User3,CRnti"},
            {"eNodeBUVSGBBId3",		"User3,VSG Base Band ID"},
            {"eNodeBULRbStart3",		"User3,RB Start"},
            {"eNodeBULRbLen3",		"User3,RB length"},
            {"eNodeBULTbsBitLen3",		"User3,Tbs Bit length"},
            {"eNodeBULenModulation3",		"User3,enModulation"},
            {"eNodeBULMaxRetransNum3",		"User3,Max Retrans Num"},
            {"eNodeBULSchePattern3",		"User3,Sche Pattern"},
            {"eNodeBULSRS-Bandwidth3",		"User3,SRS-Bandwidth"},
            {"eNodeBULSRS-Bandwidthb3",		"User3,SRS-Bandwidth b"},
            {"eNodeBULSrsTransComb3",		"User3,Srs Trans Comb"},
            {"eNodeBULUeSrsCyclicShift3",		"User3,Ue Srs Cyclic Shift"},
            {"eNodeBULUeSrsFreqPos3",		"User3,Ue Srs Freq Pos"},
            {"eNodeBULSRSConfigurationIndexISRS3",		"User3,SRS Configuration Index ISRS"},
            {"eNodeBULAckSize3",		"User3,Ack Size"},
            {"eNodeBULHARQ-ACKoffset3",		"User3,HARQ-ACK offset"},
            {"eNodeBULAckPattern3",		"User3,Ack Pattern"},
            
            {"eNodeBULCRnti4",		"User4,CRnti"},
            {"eNodeBUVSGBBId4",		"User4,VSG Base Band ID"},
            {"eNodeBULRbStart4",		"User4,RB Start"},
            {"eNodeBULRbLen4",		"User4,RB length"},
            {"eNodeBULTbsBitLen4",		"User4,Tbs Bit length"},
            {"eNodeBULenModulation4",		"User4,enModulation"},
            {"eNodeBULMaxRetransNum4",		"User4,Max Retrans Num"},
            {"eNodeBULSchePattern4",		"User4,Sche Pattern"},
            {"eNodeBULSRS-Bandwidth4",		"User4,SRS-Bandwidth"},
            {"eNodeBULSRS-Bandwidthb4",		"User4,SRS-Bandwidth b"},
            {"eNodeBULSrsTransComb4",		"User4,Srs Trans Comb"},
            {"eNodeBULUeSrsCyclicShift4",		"User4,Ue Srs Cyclic Shift"},
            {"eNodeBULUeSrsFreqPos4",		"User4,Ue Srs Freq Pos"},
            {"eNodeBULSRSConfigurationIndexISRS4",		"User4,SRS Configuration Index ISRS"},
            {"eNodeBULAckSize4",		"User4,Ack Size"},
            {"eNodeBULHARQ-ACKoffset4",		"User4,HARQ-ACK offset"},
            {"eNodeBULAckPattern4",		"User4,Ack Pattern"},
            
            {"eNodeBULPucchFormat1",		"PUCCH Format1"},
            {"eNodeBULPucchResCod1",		"User1,PUCCH Resource Code"},
            {"eNodeBULPattern1",		"Pattern1"},
            {"eNodeBULPucchTddAck1",		"Tdd Ack Mode1"},
            
            {"eNodeBULPucchFormat2",		"PUCCH Format2"},
            {"eNodeBULPucchResCod2",		"User2,PUCCH Resource Code"},
            {"eNodeBULPattern2",		"Pattern2"},
            {"eNodeBULPucchTddAck2",		"Tdd Ack Mode2"},
            
            {"eNodeBULPucchFormat3",		"PUCCH Format3"},
            {"eNodeBULPucchResCod3",		"User3,PUCCH Resource Code"},
            {"eNodeBULPattern3",		"Pattern3"},
            {"eNodeBULPucchTddAck3",		"Tdd Ack Mode3"},
            
            {"eNodeBULPucchFormat4",		"PUCCH Format4"},
            {"eNodeBULPucchResCod4",		"User4,PUCCH Resource Code"},
            {"eNodeBULPattern4",		"Pattern4"},
            {"eNodeBULPucchTddAck4",		"Tdd Ack Mode4"},
            
            {"eNodeBULRTD",		"RTD"},
            {"eNodeBULPreambleId",		"Preamble Id"},
            
            {"eNodeBULCheckRbLen",		"RB length param error, please enter the power of number(2,3,5)"},
            
            {"ChOrEn",		"1"},          
            // Test
       
            {"ULTTestItem",		"Test Item"},
            {"ACKTotalNum",		"ACK Total Number"},
            {"ACK",		"ACK Number:"},
            {"nACK",		"nACK Number:"},
            {"ULTRatio","Proportion"},
            {"TAValue","TA Value"},
            {"usValue","us Value"},
            {"TimeStamp","Time Stamp"},
            {"frame","Frame NO.:"},
            {"framechild","Subframe NO.:"},
            {"PUCCH","PUCCH"},
            
            {"Prach","PRACH"},
            {"PreambleOKNum","Preamble OK Num:"},
            {"PreamblePOKNum","Preamble POK Num:"},
            {"PreambleErrNum","Preamble Err Num:"},
            
            {"Throughput","Throughput:"},
            
            {"AckNum","Ack Number:"},
            {"NackNum","Nack Number:"},
            {"DTXNum","DTX Number:"},
            {"CRCRightNum","CRC Right Num:"},
            {"CRCErrNum"," CRC Err Num:"},
            
            {"ULPUCCHRatio","UL PUCCH Sum Ack Ratio:"},
            {"ACKRatio","UL Performance Test Sum Ack Ratio:"},
            {"CRCRatio","UL Sum CRC Right Ratio:"},
            {"PRACHRatio","Sum of Preamble Num:"},
            {"CQI", "CQI="},
            {"number", "Number:"},
            {"F", "FlowType:"}, // flow type of a sent command
            {"confirmCreateCell", "Substantial cell will be affected when simulated cell is set up, sure to set up the cell?"},
        };
    
    /**
     * Get contents.
     *
     * @return Object[][]
     */
    @Override
    protected Object[][] getContents()
    {
        // The String[][] table is returned as Object[][] through Java array covariance, and the
        // array itself is handed over, not a copy. ListResourceBundle reads each row's index 0 as
        // the key and index 1 as the value, so every row must hold exactly a non-null key and a
        // non-null value. A null in either place makes the bundle throw when it loads.
        return (Object[][])CONTENT;
    }
}
