/*
 * Supplies the Chinese text for this module's GUI as a ListResourceBundle. getContents hands the
 * CONTENT table of key/value rows to the ResourceBundle machinery, which builds its own key lookup
 * from them, so callers fetch text with getString by key rather than reading the array.
 * ResourceBundle.getBundle picks this class for the zh_CN locale by the _zh_CN suffix on the base
 * name. Several values are templates with %s placeholders, and a few contain \r\n or \n breaks, so
 * a caller must fill them in before display. Some values are not display text: short digit
 * strings, or two items joined by a semicolon, which a caller parses itself.
 */
package com.beldatra.lmt.n141.util;

import java.util.ListResourceBundle;

/**
 * Chinese resource bundle. Provides localized GUI text for Chinese locale.
 */
public class Res_zh_CN extends ListResourceBundle
{
    /**
     * Array of key-value pairs providing the GUI string resources for
     * Chinese.
     */
    public static final String[][] CONTENT =
        {
            { "strTimeout", "6" },
            // For the module node
            { "strNodeTitle", "141\u6D4B\u8BD5" },

            // For the main dialog
            { "strDlgTitle", "141\u6D4B\u8BD5" },
            { "strLoadScirptFail", "\u52A0\u8F7D\u811A\u672C %s \u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u6216\u91CD\u65B0\u5B89\u88C5\u3002" },
            { "strLoadDllFail", "\u52A0\u8F7D %s \u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u6216\u91CD\u65B0\u5B89\u88C5\u3002" },

            { "strModify", "\u4FEE\u6539" },
            { "strStart", "\u542F\u52A8" },
            { "strDel", "\u5220\u9664" },

            { "strModuleName", "141\u6D4B\u8BD5" },

            { "strTreeRoot", "141\u6D4B\u8BD5" },
            { "strUpTest", "\u4E0A\u884C\u6D4B\u8BD5" },
            { "strDownTest", "\u4E0B\u884C\u6D4B\u8BD5" },

            { "strParamName", "\u53C2\u6570\u540D" },
            { "strParamValue", "\u53C2\u6570\u503C" },
            { "strErrorTitle", "\u9519\u8BEF" },
            { "strParamNotEmpty", "\u53C2\u6570 %s \u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165\u3002" },
            { "strParamNoRange", "\u53C2\u6570 %s \u8D85\u51FA\u8303\u56F4(%s)\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165\u3002" },
            { "strInputCellTitle", "\u8BF7\u8F93\u5165\u5C0F\u533A\u540D" },
            { "strInputTestTitle", "\u8BF7\u8F93\u5165\u6D4B\u8BD5\u9879\u540D" },
            { "strCell", "\u5C0F\u533A" },
            { "strCommonOut", "\u516C\u5171" },
            { "strTXTFile", "\u6587\u672C\u6587\u4EF6" },
            { "strSave", "\u4FDD\u5B58" },
            { "strParamFormatErr", "\u6D4B\u8BD5\u6D41\u7A0B %s \u53C2\u6570\u683C\u5F0F\r\n\u4E0D\u6B63\u786E\uFF0C\u8BF7\u68C0\u67E5\u540E\u91CD\u65B0\u542F\u52A8\u6D4B\u8BD5\u6D41\u7A0B\u3002" },
            { "strFlowRepeat", "\u540D\u5B57\u5DF2\u7ECF\u5B58\u5728\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165\u3002" },
            { "strFlowError", "\u540D\u5B57\u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165\u3002" },
            { "strSendCmd", "\u53D1\u9001:" },
            { "strRecvMsg", "\u63A5\u6536:" },
            { "strStopCmd", "\u53D1\u9001\u5F02\u6B65\u547D\u4EE4:" },
            { "strCmdTimeOut", "\u53D1\u9001 %s \u8D85\u65F6\u3002" },
            { "strCmdFailed", "\u53D1\u9001\u547D\u4EE4\u5931\u8D25\uFF0C\u8FD4\u56DE\u7801\u4E3A %s\u3002" },

            // delete the flow
            { "strDelFlowMenu", "\u5220\u9664" },
            { "strRemoveFlowErr", "\u8BE5\u6D4B\u8BD5\u6D41\u7A0B\u6709\u5B50\u6D4B\u8BD5\u6D41\u7A0B\uFF0C\u8BF7\u5148\u5220\u9664\u6240\u6709\u7684\u5B50\u6D4B\u8BD5\u6D41\u7A0B\u3002" },
            { "strDelFlowConfirm", "\u786E\u5B9E\u8981\u5220\u9664\u8BE5\u6D4B\u8BD5\u6D41\u7A0B\u5417\uFF1F" },
            { "strConfirmTitle", "\u8BF7\u786E\u8BA4" },

            // parse the XMLFile information
            { "strParseXMLFail", "\u89E3\u6790 %s \u6587\u4EF6\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u6216\u91CD\u65B0\u5B89\u88C5\u3002" },

            { "strExit141", "\u4E3A\u4FDD\u8BC1\u57FA\u7AD9\u57FA\u672C\u529F\u80FD\u4F7F\u7528\u6B63\u5E38\uFF0C\u5728\u9000\u51FA141\u6D4B\u8BD5\u540E\uFF0C\u8BF7\u624B\u5DE5\u590D\u4F4D\u57FA\u7AD9\u3002" },

            { "strCreFlowFailed", "\u521B\u5EFA %s \u6D4B\u8BD5\u6D41\u7A0B\u5931\u8D25\u3002" },
            { "strCreFlowSucceed", "\u521B\u5EFA %s \u6D4B\u8BD5\u6D41\u7A0B\u6210\u529F\u3002" },
            { "strModFlowFailed", "\u4FEE\u6539 %s \u6D4B\u8BD5\u6D41\u7A0B\u5931\u8D25\u3002" },
            { "strModFlowSucceed", "\u4FEE\u6539 %s \u6D4B\u8BD5\u6D41\u7A0B\u6210\u529F\u3002" },
            { "strDataEquals", "\u53C2\u6570\u6CA1\u6709\u6539\u53D8\uFF0C\u4E0D\u80FD\u4FEE\u6539\u6D4B\u8BD5\u6D41\u7A0B\u3002" },

            { "strFlowName", "\u6D4B\u8BD5\u6D41\u7A0B\u540D\uFF1A" },
            { "strReport", "\u4E0A\u62A5\uFF1A" },

            { "strOneUpTest", "\u540C\u4E00\u4E2A\u5C0F\u533A\u4E0B\u53EA\u80FD\u65B0\u5EFA\u4E00\u4E2A\u4E0A\u884C\u6D4B\u8BD5\u3002" },
            { "strOneDowTest", "\u540C\u4E00\u4E2A\u5C0F\u533A\u4E0B\u53EA\u80FD\u65B0\u5EFA\u4E00\u4E2A\u4E0B\u884C\u6D4B\u8BD5\u3002" },
            { "strCheckCmd", "\u53D1\u9001\uFF1A" },
            { "strCopy", "\u62F7\u8D1D" },
            { "strSelectAll", "\u5168\u9009" },
            { "strRemove", "\u6E05\u9664" },

            { "strModFlow", "\u786E\u5B9E\u8981\u4FEE\u6539 %s \u5417\uFF1F" },

            { "strParseFailed", "\u89E3\u6790\u6B64\u6D88\u606F\u5931\u8D25\u3002" },
            { "strNetRetFailed", "\u7F51\u5143\u8FD4\u56DE\u5931\u8D25\u3002" },

            { "strAutoScroll", "\u81EA\u52A8\u6EDA\u52A8" },

            { "strScetorTitle", "\u8BF7\u9009\u62E9\u6247\u533A\u6A21\u5F0F" },
            { "strSectorItem", "3\u6247\u533A;6\u6247\u533A" },
            { "strSectorOK", "\u786E\u5B9A" },

            { "strSetting", "\u8BBE\u7F6E\u8F6C\u6362" },
            { "strClearStat", "\u7EDF\u8BA1\u6E05\u96F6" },

            { "strSetSucceed", "\u8BBE\u7F6E\u4E0A\u884C\u5904\u7406\u5355\u5143\u63A5\u53E3FPGA\u7535\u8DEF\u8F6C\u6362\u5173\u7CFB\u6210\u529F\u3002" },
            { "strSetFailed", "\u8BBE\u7F6E\u4E0A\u884C\u5904\u7406\u5355\u5143\u63A5\u53E3FPGA\u7535\u8DEF\u8F6C\u6362\u5173\u7CFB\u5931\u8D25\u3002" },

            { "strConfirmStart", "141\u6D4B\u8BD5\u4F1A\u4E2D\u6B62\u7CFB\u7EDF\u7684\u6B63\u5E38\u8FD0\u884C\u3002\n\u786E\u8BA4\u662F\u5426\u542F\u52A8\uFF1F" },

            { "strInputTitle", "\u8F93\u5165" },
            { "strNoCreate", "\u672A\u521B\u5EFA" },
            { "strResendCmd", "\u7EE7\u7EED\u53D1\u9001" },

            { "strSendStartFailed", "\u53D1\u9001\u542F\u52A8\u5BA1\u8BA1\u547D\u4EE4\u5931\u8D25" },
            { "strSendStopFailed", "\u53D1\u9001\u505C\u6B62\u5BA1\u8BA1\u547D\u4EE4\u5931\u8D25" },
            { "createCell", "\u65B0\u5EFA\u5C0F\u533A" },

            { "localCellID", "\u672C\u5730\u5C0F\u533A\u7D22\u5F15" },
            { "CabinetNo", "\u67DC\u53F7" },
            { "SubrackNo", "\u6846\u53F7" },
            { "slotNo", "\u69FD\u53F7" },
            { "CPUNo", "CPU\u53F7" },
            { "CoreNo", "\u6838\u53F7" },
            { "eNodeBChannelCFG", "\u901A\u9053\u914D\u7F6E" },
            { "eNodeBAntennaIndex", "\u4E0A\u884C\u901A\u9053\u53F7" },
            { "eNodeBULPRACHconfigurationindex", "Prach\u914D\u7F6E" },
            { "eNodeBULNcsconfiguretioan", "Ncs\u914D\u7F6E" },
            { "eNodeBULLogicalsequenceindex", "RootSequenceIdx" },
            { "eNodeBULFrequencyPos", "PRACH\u4FE1\u9053\u7684\u9891\u57DF\u4F4D\u7F6E" },
            { "eNodeBULCellSrsBandWidthIndex", "\u5C0F\u533A\u7EA7SRS\u5E26\u5BBD\u914D\u7F6E" },
            { "eNodeBULSRSFlag", "\u914D\u7F6E\u6240\u6709\u7528\u6237SRS" },
            { "eNodeBChannelType", "\u4FE1\u9053\u7C7B\u578B" },
            { "eNodeBDopplerFreqOffset", "\u591A\u666E\u52D2\u9891\u504F" },
            { "localCellIDErrInfo", "\u672C\u5730\u5C0F\u533A\u7D22\u5F15\u5DF2\u7ECF\u5B58\u5728\uFF0C\u8BF7\u586B\u5199\u5176\u4ED6\u7684\u503C\u3002" },
            { "localCellIDErrInfo1", "\u672C\u5730\u5C0F\u533A\u7D22\u5F15\u662F\u5C0F\u533A\u6807\u8BC6\uFF0C\u4E0D\u80FD\u88AB\u4FEE\u6539\uFF0C\u8BF7\u9009\u62E9\u4FEE\u6539\u4E4B\u524D\u7684\u503C\u3002" },

            { "dLTraONOrOFFPowerTest", "\u53D1\u5C04\u5173\u65AD\u529F\u7387" },
            { "dLTraTransientPeriodTest", "\u53D1\u5C04\u8FC7\u6E21\u5468\u671F" },
            { "dLMaxTraPowerTest", "\u6700\u5927\u53D1\u5C04\u529F\u7387" },
            { "dLFreErrorTest", "\u9891\u7387\u8BEF\u5DEE" },
            { "dLDynAllPowerTest", "\u603B\u529F\u7387\u52A8\u6001\u8303\u56F4" },
            { "dLeNodeBEVMTest", "\u8C03\u5236\u77E2\u91CF\u8BEF\u5DEE" },
            { "dLeNodeBACLRTest", "\u90BB\u4FE1\u9053\u6CC4\u6F0F\u529F\u7387\u6BD4" },
            { "dLeNodeBRESymbolPowerTest", "\u4E0B\u884C\u53C2\u8003\u7B26\u53F7\u529F\u7387" },
            { "dLeNodeBEngrossBandWidth", "\u5360\u7528\u5E26\u5BBD" },
            { "dLeNodeBFSModuleTest", "\u9891\u8C31\u6A21\u7248" },
            { "dLeNodeBMixed", "\u6742\u6563" },
            { "dLeNodeBInverseIntermodulation", "\u53CD\u5411\u4E92\u8C03" },
            { "dLeNodeBTimeAdjustError", "\u65F6\u95F4\u6821\u51C6\u8BEF\u5DEE" },
            { "eNodeBTestMode", "\u6D4B\u8BD5\u6A21\u5F0F" },

            { "uLeNodeBTest", "PUSCH\u6D4B\u8BD5" },
            { "uLPuccheNodeBTest", "PUCCH\u6D4B\u8BD5" },
            { "uLPracheNodeBTest", "PRACH\u6D4B\u8BD5" },
            { "eNodeBULTestItem", "\u6D4B\u8BD5\u9879" },

            { "eNodeBUCloseLoopTestInd", "\u95ED\u73AF\u6027\u80FD\u6D4B\u8BD5\u6307\u793A" },

            { "eNodeBULUserNum", "\u7528\u6237\u6570" },
            { "eNodeBULUser", "\u7528\u6237" },
            { "eNodeBULCRnti1", "\u7528\u62371\uFF0CCRnti" },
            { "eNodeBUVSGBBId1", "\u7528\u62371\uFF0C\u4FE1\u53F7\u6E90\u6A21\u62DFUE\u5E94\u7528\u7684Base Band ID" },
            { "eNodeBULRbStart1", "\u7528\u62371\uFF0CRB\u8D77\u59CB\u4F4D\u7F6E" },
            { "eNodeBULRbLen1", "\u7528\u62371\uFF0CRB\u957F\u5EA6" },
            { "eNodeBULTbsBitLen1", "\u7528\u62371\uFF0C\u7F16\u7801\u524Dbit\u6570" },
            { "eNodeBULenModulation1", "\u7528\u62371\uFF0C\u8C03\u5236\u65B9\u5F0F" },
            { "eNodeBULMaxRetransNum1", "\u7528\u62371\uFF0C\u6700\u5927\u91CD\u4F20\u6B21\u6570" },
            { "eNodeBULSchePattern1", "\u7528\u62371\uFF0C\u8C03\u5EA6\u6837\u5F0F" },
            { "eNodeBULSRS-Bandwidth1", "\u7528\u62371\uFF0CSRS\u5E26\u5BBD" },
            { "eNodeBULSRS-Bandwidthb1", "\u7528\u62371\uFF0CSRS\u8DF3\u9891\u5E26\u5BBDb" },
            { "eNodeBULSrsTransComb1", "\u7528\u62371\uFF0C\u68B3\u5B50\u7F16\u53F7" },
            { "eNodeBULUeSrsCyclicShift1", "\u7528\u62371\uFF0C\u5FAA\u73AF\u79FB\u4F4D" },
            { "eNodeBULUeSrsFreqPos1", "\u7528\u62371\uFF0CSRS\u9891\u57DF\u4F4D\u7F6E" },
            { "eNodeBULSRSConfigurationIndexISRS1", "\u7528\u62371\uFF0CSRS\u5468\u671F\u914D\u7F6E" },
            { "eNodeBULAckSize1", "\u7528\u62371\uFF0CAck\u5927\u5C0F" },
            { "eNodeBULHARQ-ACKoffset1", "\u7528\u62371\uFF0CHARQ-ACK offset" },
            { "eNodeBULAckPattern1", "\u7528\u62371\uFF0C\u968F\u8DEFAck\u6837\u5F0F" },

            { "eNodeBULCRnti2", "\u7528\u62372\uFF0CCRnti" },
            { "eNodeBUVSGBBId2", "\u7528\u62372\uFF0C\u4FE1\u53F7\u6E90\u6A21\u62DFUE\u5E94\u7528\u7684Base Band ID" },
            { "eNodeBULRbStart2", "\u7528\u62372\uFF0CRB\u8D77\u59CB\u4F4D\u7F6E" },
            { "eNodeBULRbLen2", "\u7528\u62372\uFF0CRB\u957F\u5EA6" },
            { "eNodeBULTbsBitLen2", "\u7528\u62372\uFF0C\u7F16\u7801\u524Dbit\u6570" },
            { "eNodeBULenModulation2", "\u7528\u62372\uFF0C\u8C03\u5236\u65B9\u5F0F" },
            { "eNodeBULMaxRetransNum2", "\u7528\u62372\uFF0C\u6700\u5927\u91CD\u4F20\u6B21\u6570" },
            { "eNodeBULSchePattern2", "\u7528\u62372\uFF0C\u8C03\u5EA6\u6837\u5F0F" },
            { "eNodeBULSRS-Bandwidth2", "\u7528\u62372\uFF0CSRS\u5E26\u5BBD" },
            { "eNodeBULSRS-Bandwidthb2", "\u7528\u62372\uFF0CSRS\u8DF3\u9891\u5E26\u5BBDb" },
            { "eNodeBULSrsTransComb2", "\u7528\u62372\uFF0C\u68B3\u5B50\u7F16\u53F7" },
            { "eNodeBULUeSrsCyclicShift2", "\u7528\u62372\uFF0C\u5FAA\u73AF\u79FB\u4F4D" },
            { "eNodeBULUeSrsFreqPos2", "\u7528\u62372\uFF0CSRS\u9891\u57DF\u4F4D\u7F6E" },
            { "eNodeBULSRSConfigurationIndexISRS2", "\u7528\u62372\uFF0CSRS\u5468\u671F\u914D\u7F6E" },
            { "eNodeBULAckSize2", "\u7528\u62372\uFF0CAck\u5927\u5C0F" },
            { "eNodeBULHARQ-ACKoffset2", "\u7528\u62372\uFF0CHARQ-ACK offset" },
            { "eNodeBULAckPattern2", "\u7528\u62372\uFF0C\u968F\u8DEFAck\u6837\u5F0F" },

            { "eNodeBULCRnti3", "\u7528\u62373\uFF0CCRnti" },
            { "eNodeBUVSGBBId3", "\u7528\u62373\uFF0C\u4FE1\u53F7\u6E90\u6A21\u62DFUE\u5E94\u7528\u7684Base Band ID" },
            { "eNodeBULRbStart3", "\u7528\u62373\uFF0CRB\u8D77\u59CB\u4F4D\u7F6E" },
            { "eNodeBULRbLen3", "\u7528\u62373\uFF0CRB\u957F\u5EA6" },
            { "eNodeBULTbsBitLen3", "\u7528\u62373\uFF0C\u7F16\u7801\u524Dbit\u6570" },
            { "eNodeBULenModulation3", "\u7528\u62373\uFF0C\u8C03\u5236\u65B9\u5F0F" },
            { "eNodeBULMaxRetransNum3", "\u7528\u62373\uFF0C\u6700\u5927\u91CD\u4F20\u6B21\u6570" },
            { "eNodeBULSchePattern3", "\u7528\u62373\uFF0C\u8C03\u5EA6\u6837\u5F0F" },
            { "eNodeBULSRS-Bandwidth3", "\u7528\u62373\uFF0CSRS\u5E26\u5BBD" },
            { "eNodeBULSRS-Bandwidthb3", "\u7528\u62373\uFF0CSRS\u8DF3\u9891\u5E26\u5BBDb" },
            { "eNodeBULSrsTransComb3", "\u7528\u62373\uFF0C\u68B3\u5B50\u7F16\u53F7" },
            { "eNodeBULUeSrsCyclicShift3", "\u7528\u62373\uFF0C\u5FAA\u73AF\u79FB\u4F4D" },
            { "eNodeBULUeSrsFreqPos3", "\u7528\u62373\uFF0CSRS\u9891\u57DF\u4F4D\u7F6E" },
            { "eNodeBULSRSConfigurationIndexISRS3", "\u7528\u62373\uFF0CSRS\u5468\u671F\u914D\u7F6E" },
            { "eNodeBULAckSize3", "\u7528\u62373\uFF0CAck\u5927\u5C0F" },
            { "eNodeBULHARQ-ACKoffset3", "\u7528\u62373\uFF0CHARQ-ACK offset" },
            { "eNodeBULAckPattern3", "\u7528\u62373\uFF0C\u968F\u8DEFAck\u6837\u5F0F" },

            { "eNodeBULCRnti4", "\u7528\u62374\uFF0CCRnti" },
            { "eNodeBUVSGBBId4", "\u7528\u62374\uFF0C\u4FE1\u53F7\u6E90\u6A21\u62DFUE\u5E94\u7528\u7684Base Band ID" },
            { "eNodeBULRbStart4", "\u7528\u62374\uFF0CRB\u8D77\u59CB\u4F4D\u7F6E" },
            { "eNodeBULRbLen4", "\u7528\u62374\uFF0CRB\u957F\u5EA6" },
            { "eNodeBULTbsBitLen4", "\u7528\u62374\uFF0C\u7F16\u7801\u524Dbit\u6570" },
            { "eNodeBULenModulation4", "\u7528\u62374\uFF0C\u8C03\u5236\u65B9\u5F0F" },
            { "eNodeBULMaxRetransNum4", "\u7528\u62374\uFF0C\u6700\u5927\u91CD\u4F20\u6B21\u6570" },
            { "eNodeBULSchePattern4", "\u7528\u62374\uFF0C\u8C03\u5EA6\u6837\u5F0F" },
            { "eNodeBULSRS-Bandwidth4", "\u7528\u62374\uFF0CSRS\u5E26\u5BBD" },
            { "eNodeBULSRS-Bandwidthb4", "\u7528\u62374\uFF0CSRS\u8DF3\u9891\u5E26\u5BBDb" },
            { "eNodeBULSrsTransComb4", "\u7528\u62374\uFF0C\u68B3\u5B50\u7F16\u53F7" },
            { "eNodeBULUeSrsCyclicShift4", "\u7528\u62374\uFF0C\u5FAA\u73AF\u79FB\u4F4D" },
            { "eNodeBULUeSrsFreqPos4", "\u7528\u62374\uFF0CSRS\u9891\u57DF\u4F4D\u7F6E" },
            { "eNodeBULSRSConfigurationIndexISRS4", "\u7528\u62374\uFF0CSRS\u5468\u671F\u914D\u7F6E" },
            { "eNodeBULAckSize4", "\u7528\u62374\uFF0CAck\u5927\u5C0F" },
            { "eNodeBULHARQ-ACKoffset4", "\u7528\u62374\uFF0CHARQ-ACK offset" },
            { "eNodeBULAckPattern4", "\u7528\u62374\uFF0C\u968F\u8DEFAck\u6837\u5F0F" },

            { "eNodeBULPucchFormat1", "PUCCH\u683C\u5F0F1" },
            { "eNodeBULPucchResCod1", "\u7528\u62371\uFF0CPUCCH\u8D44\u6E90\u7801\u9053\u7F16\u53F7" },
            { "eNodeBULPattern1", "\u53D1\u9001\u6837\u5F0F1" },
            { "eNodeBULPucchTddAck1", "Tdd Ack\u6A21\u5F0F1" },

            { "eNodeBULPucchFormat2", "PUCCH\u683C\u5F0F2" },
            { "eNodeBULPucchResCod2", "\u7528\u62372\uFF0CPUCCH\u8D44\u6E90\u7801\u9053\u7F16\u53F7" },
            { "eNodeBULPattern2", "\u53D1\u9001\u6837\u5F0F2" },
            { "eNodeBULPucchTddAck2", "Tdd Ack\u6A21\u5F0F2" },

            { "eNodeBULPucchFormat3", "PUCCH\u683C\u5F0F3" },
            { "eNodeBULPucchResCod3", "\u7528\u62373\uFF0CPUCCH\u8D44\u6E90\u7801\u9053\u7F16\u53F7" },
            { "eNodeBULPattern3", "\u53D1\u9001\u6837\u5F0F3" },
            { "eNodeBULPucchTddAck3", "Tdd Ack\u6A21\u5F0F3" },

            { "eNodeBULPucchFormat4", "PUCCH\u683C\u5F0F4" },
            { "eNodeBULPucchResCod4", "\u7528\u62374\uFF0CPUCCH\u8D44\u6E90\u7801\u9053\u7F16\u53F7" },
            { "eNodeBULPattern4", "\u53D1\u9001\u6837\u5F0F4" },
            { "eNodeBULPucchTddAck4", "Tdd Ack\u6A21\u5F0F4" },

            { "eNodeBULRTD", "\u65F6\u504F" },
            { "eNodeBULPreambleId", "\u4EEA\u5668\u53D1\u9001\u7684PreambleId" },
            { "eNodeBULCheckRbLen", "RB\u957F\u5EA6\u53C2\u6570\u9519\u8BEF\uFF0C\u8BF7\u8F93\u51652,3,5\u7684\u5E42\u6B21" },
            { "eNodeBULCheckRbLen", "\u53C2\u6570\u9519\u8BEF\uFF0C\u8BF7\u8F93\u51652,3,5\u7684\u5E42\u6B21" },
            { "ChOrEn", "1" },
            { "ULTTestItem", "\u6D4B\u8BD5\u9879\u76EE" },
            { "ACKTotalNum", "ACK\u603B\u7EDF\u8BA1\u6B21\u6570" },
            { "ACK", "ACK\u6B21\u6570\uFF1A" },
            { "nACK", "nACK\u6B21\u6570\uFF1A" },
            { "ULTRatio", "\u6BD4\u4F8B" },
            { "TAValue", "TA\u503C" },
            { "usValue", "us\u503C" },
            { "TimeStamp", "\u65F6\u95F4\u6233" },
            { "frame", "\u5E27\u53F7\uFF1A" },
            { "framechild", "\u5B50\u5E27\u53F7\uFF1A" },
            { "PUCCH", "\u4E0A\u884CPUCCH\u6D4B\u8BD5\u53CD\u9988" },

            { "Prach", "Prach\u4FE1\u606F\u4E0A\u62A5" },
            { "PreambleOKNum", "Preamble\u7B49\u4E8E\u914D\u7F6E\u503C\uFF0C\u4E14RTD\u6EE1\u8DB3\u914D\u7F6E\u503C\u7684\u6570\u91CF\uFF1A" },
            { "PreamblePOKNum", "Preamble\u7B49\u4E8E\u914D\u7F6E\u503C\uFF0C\u4F46RTD\u4E0D\u6EE1\u8DB3\u914D\u7F6E\u503C\u7684\u6570\u91CF\uFF1A" },
            { "PreambleErrNum", "Preamble\u4E0D\u7B49\u4E8E\u914D\u7F6E\u503C\uFF1A" },
            { "Throughput", "\u541E\u5410\u91CF\uFF1A" },
            { "AckNum", "Ack\u6570\u91CF\uFF1A" },
            { "NackNum", "Nack\u6570\u91CF\uFF1A" },
            { "DTXNum", "DTX\u6570\u91CF\uFF1A" },
            { "CRCRightNum", "CRC\u6B63\u786E\u6570\u91CF\uFF1A" },
            { "CRCErrNum", "CRC\u9519\u8BEF\u6570\u91CF\uFF1A" },
            { "ULPUCCHRatio", "\u4E0A\u884CPUCCH\u7D2F\u79EFAck\u6BD4\u7387\uFF1A" },
            { "ACKRatio", "\u4E0A\u884C\u6027\u80FD\u6D4B\u8BD5\u7D2F\u79EFAck\u6BD4\u7387\uFF1A" },
            { "CRCRatio", "\u4E0A\u884C\u7D2F\u79EFCRC\u6B63\u786E\u6982\u7387\uFF1A" },
            { "PRACHRatio", "\u7D2F\u79EF\u68C0\u6D4B\u5230\u7684Preamble\u603B\u6570\uFF1A" },

            { "CQI", "CQI=" },
            { "number", "\u6570\u91CF\uFF1A" },
            { "F", "\u6D41\u7A0B\u7C7B\u578B:" },
            { "confirmCreateCell", "\u5EFA\u7ACB\u6A21\u62DF\u5C0F\u533A\u4F1A\u5F71\u54CD\u5B9E\u9645\u5C0F\u533A\uFF0C\u786E\u5B9A\u662F\u5426\u65B0\u5EFA\u5C0F\u533A\uFF1F" },
        };

    /**
     * Retrieves the resource bundle contents.
     * 
     * @return Resource bundle contents.
     */
    @Override
    protected Object[][] getContents()
    {
        // The array is returned as it stands, not copied. ListResourceBundle reads it into a
        // lookup map on the first key lookup and keeps that map afterwards, so edits to CONTENT
        // made after that point are not seen through the bundle. Each row must therefore be a
        // key/value pair with a String key and a non-null value, or loading throws. Row order does
        // not matter for lookup, so entries may be grouped by screen as they are here. A missing
        // key makes getString throw MissingResourceException unless a parent bundle supplies it.
        return CONTENT;
    }
}
