/*
 * Supplies the Simplified Chinese texts for the batch module's user interface: toolbar and menu
 * labels, dialog titles, execution and syntax-check messages, and error texts.
 * ResourceBundle.getBundle picks this class for the zh_CN locale by its _zh_CN suffix, calls
 * getContents on the first lookup, and answers later getString calls from the pairs it returned.
 * Keys not found here fall through to the parent bundle in getBundle's lookup chain. A caller's
 * key must match a key here exactly, including spaces and case. For example, "Search string
 * finished" has two spaces, and a key written with one space would not be found.
 */
package com.beldatra.lmt.batch;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means only getContents has to be written, because key lookup and
 * caching come from the base class. The class keeps no state of its own. For getBundle it answers
 * to the base name com.beldatra.lmt.batch.Res, followed by the zh_CN locale suffix.
 */
public class Res_zh_CN extends ListResourceBundle{

    /**
     * ListResourceBundle calls this on the first lookup and copies each pair into its own hash
     * map, which then answers every getString call. Each key and value must be non-null, or that
     * load throws NullPointerException. A new array is built on each call, but the base class
     * keeps only the map it filled.
     */
    @Override
    protected Object[][] getContents(){
    	// A String[][] is returned where Object[][] is declared, which Java allows because arrays
    	// are covariant. Storing a non-String in it would throw ArrayStoreException, so every
    	// value resolves to a String. When a key repeats, the later row overwrites the earlier one
    	// during loading. So "mmlString" yields "MML命令： " (with the colon) rather than "MML命令",
    	// and "Prompt" yields "信息" rather than "提示". Editing the earlier copy therefore changes
    	// nothing. "Cancel" repeats with the same text. Leading and trailing spaces are part of
    	// values such as " 发送间隔(秒)：". "diskSpaceLessThan" keeps its {0} and {1} slots as literal
    	// text for the caller to fill. "Search finished" ends with an opening quotation mark, and
    	// "separate" supplies the closing one.
    	return new String[][]{
    			                { "moduleNameBatch"            ,      "提示" },
    			                { "CurrentFile"                ,      "当前文件：" },
    			                { "UntitledFileName"           ,      "未命名.txt" },
    			                { "Open"                       ,      "打开..." },
    			                { "New"                        ,      "新建" },
    			                { "Save"                       ,      "保存" },
    			                { "Go"                         ,      "执行" },
    			                { "Pause"                      ,      "暂停" },
    			                { "Stop"                       ,      "停止" },
    			                { "Setting"                    ,      "设置..." },
    			                { "syntaxAnalyze"              ,      "语法检查" },
	    			            { "lineNo"                     ,      "行号" },
	    			            { "errorReason"                ,      "错误原因" },
    			                { "dialogTitle"                ,      "检查结果" },
    			                { "confirmInfo"                ,      "风险信息" },
    			                { "confirmDialogTitle"         ,      "确认执行？" },
    			                { "mmlString"                  ,      "MML命令" },
    			                { "okString"                   ,      "关闭" },
    			                { "saveFile"                   ,      "另存为..." },
    			                
    			                //syntaxAnalyze詳細
    			                { "mmlString"                  ,      "MML命令： " },
    			                { "errorPrefix"                ,      "错误原因： " },
    			                { "errorCommandExceed1000"     ,      "语法检查将终止。终止原因：错误的MML命令超过1000条。" },
    			                { "stopCheck"                  ,      "语法检查将终止。终止原因：" },
    			                { "failToCreateFile"           ,      "语法检查将终止。终止原因：无法生成macro.ini文件。" },
    			                { "foundNoError"               ,      "语法检查结束，没有发现错误。" },
    			                { "foundNoCommand"             ,      "语法检查结束，当前窗口无任何命令。" },
    			                { "noMMLInTheLine"             ,      "本行没有任何MML命令。" },
    			                { "mmlCommandIsOK"             ,      "检查结果：MML命令没有错误。" },
    			                { "mmlCommandNotOK"            ,      "MML命令有错："},
    			                { "canNotAnalyzeSyntax"        ,      "批处理命令没有执行完毕，不能进行语法检查。" },
    			                //end
    			                
    			                //设置 其他
    			                { "ErrorPromptLabel"           ,      "  出错时提示" },
    			                { "Excute Type Title"          ,      "执行模式" },
    			                { "Execute All"                ,      "全部执行" },
    			                { "Execute Step by Step"       ,      "单步执行" },
    			                { "Execute with Break Point"   ,      "断点执行" },
    			                { "Execute Range"              ,      "范围执行：" },
    			                { "From"                       ,      "从行" },
    			                { "To"                         ,      "到" },
    			                { "Intervals"                  ,      " 发送间隔(秒)：" },
    			                { "IntervalsLabel"             ,      "时间间隔" },
    			                { "SettingTitle"               ,      "设置" },
    			                { "Failed"                     ,      " 保存执行失败的命令 " },
    			                // end
    			                
    			                //执行结果
    			                { "Total result"               ,      "总结果：" },
    			                { "Current result"             ,      "当前结果：" },
    			                { "Cursor position"            ,      "光标位置：" },
    			                { "TimeUsed"                   ,      "执行用时：" },
							    { "Save file"                  ,      "是否保存对文本的修改？" },
    			                
    			                { "No intervals"               ,      "发送间隔不能为空。" },
							    { "invalidCommand"             ,      "无效命令：" },
							    { "notLocalCommand"            ,      " 不是本地命令，不能在LMT上执行。" },
							    { "No valid command"           ,      "文件中没有合法的命令。" },
							    { "Command not end with semicolon" ,  "命令行没有以分号结尾，行：" },
    			                { "Command word not end with colon",  "没有命令字，行：" },
							    { "Have finished"              ,      "命令执行完毕。" },
							    { "notFinish"               ,      "命令执行遇到错误异常终止！" },
							    { "Range error"                ,      "执行范围起始行位置大于终止行位置。" },
							    { "Range out scope"            ,      "范围不能大于总行数。" },
							    { "Range have no command"      ,      "范围内没有可执行命令。" },
							    { "Range null"                 ,      "没有指定执行范围。" },
							    { "Range zero"                 ,      "执行范围起始行和终止行位置不能为零。" },
							    { "Line Position"              ,      "行 " },
							    { "Column position"            ,      "， 列 " },
							    { "Total success"              ,      "成功 " },
							    { "Total fail"                 ,      "， 失败 " },
							    { "Execute failure"            ,      "执行失败" },
    			                { "Execute failureMsg"         ,      "执行失败。" },
							    { "Execute success"            ,      "执行成功" },
							    { "Execute error message"      ,      "执行失败，是否继续？" },
							    { "End line"                   ,      "//--------------------------------------------------------" },
							    { "BeyondMaxSize"              ,      "批处理文件超过4MB，执行失败。" },
							  
							    { "OK"                         ,      "确定" },
							    { "Cancel"                     ,      "取消" },
							    { "DetailRight"                ,      "详细信息>>" },
							    { "DetailLeft"                 ,      "详细信息<<" },
							    { "Text Files"                 ,      "文本文件" },
							    //end 
							    //failed result 
							    { "saveas"                     ,      " 保存到：" },
    			                { "issave"                     ,      "保存执行失败的命令" },
    			            	{ "saveCmdResult"              ,      "保存命令执行结果" },
    			            	{ "successfulResult"           ,      "保存成功结果" },
    			            	{ "failedResult"               ,      "保存失败结果" },
    			            	{ "saveSuccessful"             ,      "保存成功。" },
    			            	{ "ErrorFile"                  ,      "文件" },
    			            	{ "ErrorHalt"                  ,      "保存失败，请查看文件和磁盘状态。" },
    			            	{ "diskSpaceLessThan"          ,      "位于 {0} 的磁盘空间小于 {1} MB，是否继续执行？（继续执行不会保存失败命令。）" },
    			            	{ "Failed To Save Cmd Result"  ,      "位于 {0} 的磁盘空间小于 {1} MB，是否继续执行？（继续执行不会保存执行结果。）" },
    			            	{ "CreateStreamError"          ,      "生成文件失败，请重新选择路径。" },
    			            	{ "SetFileNameFirst"           ,      "请先设置输出文件名。" },
    			            	//end
							    	    
    			                //编辑菜单
    			                { "CutMenuItem"                ,      "剪切(T)" },
    			                { "CopyMenuItem"               ,      "拷贝(C)" },
    			                { "PastMenuItem"               ,      "粘贴(P)" },
    			                { "FindMenuItem"               ,      "查找(F)..." },
    			                { "ReplaceMenuItem"	           ,      "替换(E)..." },
    			                { "SelectAllMenuItem"	       ,      "全选(A)" },
    			                { "syntaxCheckCurrentLine"	   ,      "检查当前行(Y)" },
    			                { "SaveAsMenuItem"	           ,      "另存为(S)..." },
    			                { "ClearBreakPointMenuItem"    ,      "清除所有断点(B)" },
				                { "ClearAnalyzeMark"           ,      "清除所有语法检查标记" },
				                { "ClearExecuteMark"           ,      "清除所有执行错误标记" },
				                { "UndoMenuItem"               ,      "撤销(U)" },
				                { "RedoMenuItem"               ,      "恢复(R)" },
				                //end
				                
    			                //查找对话框
							    { "FindLable"                  ,      "查找内容(T)：" },
							    { "Match Whole"                ,      "全字匹配(M)" },
							    { "Match Case"                 ,      "区分大小写(C)" },
							    { "UseWildcards"               ,      "使用通配符(S)" },
							    { "Up"                         ,      "向上(U)" },
							    { "Down"                       ,      "向下(D)" },
							    { "Direction"                  ,      "方向" },
							    { "FindNext"                   ,      "查找下一处(F)" },
							    { "Cancel"                     ,      "取消" },
							    { "FindDialogTitle"            ,      "查找" },
							    { "Search Finished"            ,      "已经完成搜索。" },
							    { "WildcardsTooltip"           ,      "可以用 ? 代表单个字符，用 * 代表任意多个字符。" },
							    //end
							    
							    //替换对话框
							    { "Replace With"               ,      "替换为(P)：" },
							    { "Replace Button"             ,      "替换(R)" },
							    { "Replace All"                ,      "全部替换(A)" },
							    { "Replace In"                 ,      "替换范围" },
							    { "Selection"                  ,      "选中部分(S)" },
							    { "Whole file"                 ,      "整个文件(W)" },
							    { "ReplaceDialogTitle"         ,      "替换" },
							    { "Search string not find"     ,      "未找到要查找的项。" },
							    { "Search string  finished"    ,      "已完成对全部内容的搜索。" },
							    { "Replace string finished"    ,      "替换完成。" },
							    { "Search selected string  finished",  "已完成对所选内容的搜索。" },
							    { "Replace selected string finished",  "已完成对所选内容的替换。" },
							    { "Search finished"            ,      "找不到“" },
							    { "replace_Search_finished"    ,      "在当前光标以下位置找不到“" },
							    { "separate"                   ,      "”。" },
							    { "replace_separate"           ,      "”。" },
							    //end
							    { "Input"                      ,      "输入" },
							    { "Message"                    ,      "信息" },
							    { "Prompt"                     ,      "提示" },
							    { "Warning"                    ,      "警告" },
							    { "Error"                      ,      "错误" },
							    { "Confirm"                    ,      "确认" },
							   
							    //DetailMessageDlg
							    { "DetailMessageDlg.yesButton"    ,   "是" },
							    { "DetailMessageDlg.noButton"     ,   "否" },
							    { "DetailMessageDlg.allButton"    ,   "全部" },
							    { "DetailMessageDlg.showMsgButton",   "详细信息>>" },
							    { "DetailMessageDlg.hideMsgButton",   "详细信息<<" },
							    //end
							   
							    { "BatchTRANSError"            ,      "包含STR/STP TRANS命令的MML脚本请用“批配置”执行" },
							    { "NotEndWithSemicolon"        ,      "命令行没有以分号结尾。" },
							    { "NoCommandWord"              ,      "没有命令字。" },
							    { "MutiSemicolon"               ,     "多个分号错误。" },
							    { "MutiColon"                   ,     "多个冒号错误。" },
							    //Batch
							    { "ResultTipComma"              ,      "，" },
							    { "ResultTipLine"               ,      "行" },
							    { "ResultTipColon"              ,      "：" },
							    //end
							    // MML Resources
							    { "fullStop"                    ,      "。" },
							    { "mml.ConnFailed"                 , "和网元连接失败" },
							    { "mml.RequestIdFailed"            , "命令执行失败" },
							    { "mml.InvalidSessionID"           , "命令执行失败" },
							    { "mml.GetReportFailed"            , "命令执行失败" },
							    { "mml.ParseFailed"                , "命令执行失败" },
							    { "mml.SendFailed"                 , "命令执行失败" },
							    { "mml.CanceledFailed"             , "命令执行失败" },
							    { "mml.TimeoutFailed"              , "命令执行超时" },
							    { "mml.InternalError"              , "服务器内部错误" },
							    { "mml.InternalError_3"            , "服务器内部错误，java进程异常，请重新打开此模块尝试恢复" },
							    
							    //AjaxRequest errorCode数据转换
								{ "AjaxRequest_ErrorCode_1", "异步请求错误。" },
								{ "AjaxRequest_ErrorCode_2", "异步请求超时。" },
								{ "AjaxRequest_ErrorCode_3", "异步请求时系统异常。" },
								{ "AjaxRequest_ErrorCode_4", "异步请求时应用异常。" },
								{ "AjaxRequest_ErrorCode_Unknown", "异步请求时未知错误。" },
								//end
								
								{ "fillInSecretKey"            ,      "请先输入正确的加密口令。" },
								{ "Prompt"                     ,      "信息" },
								{ "decryptFailed"              ,      "解密ecf文件失败。" },
								{ "secretKeyLabel"             ,      "加密口令" },
								{ "wrongCountersign"           ,      "加密口令错误，请先核对口令。" },
								//end
								
								{ "securityFileError"          ,      "jre\\lib\\security目录下的文件The local_policy.jar、US_export_policy.jar错误, 请在登录界面通过“下载xml浏览许可”链接下载，并且替换此目录下的文件。" },
	    		                { "authenticateFail"          ,       "安全环境准备失败，请确保传输网络安全可用后，重新登录WebLMT。" },
	    		                { "authenticateTimeout"       ,       "安全环境准备超时，请确保传输网络安全可用后，重新登录WebLMT。" },
	    		                { "authenticating"            ,       "安全环境准备失败，请清除浏览器缓存后，重新登录WebLMT。" },
	    		                //end
	    		                
	    		                {"brackets1",    "（"}, 
	    		                {"brackets2",    "）"}, 
	    		                {"comma",    "，"}, 
	    		                
	    		                { "confirmHead"                ,      "修改参数" },
								{ "confirmTail"                ,      "可能会对系统产生重大影响，请确认是否要执行？参数相关信息请参见联机帮助。" },
								{ "mmlTitle",                         "命令名" },
								//end
								
	    	    };			
    	}
}
