/*
 * Supplies the English texts of the batch module as a ListResourceBundle: button and label
 * captions, execution and range messages, syntax check results, find and replace dialog texts,
 * save and disk space prompts, server and asynchronous request errors, and security prompts.
 * Callers look texts up by key through ResourceBundle.getString, as showErrorMsg does with the
 * AjaxRequest_ErrorCode_* keys and mml.InternalError.
 */
package com.beldatra.lmt.batch;

import java.util.ListResourceBundle;

/**
 * 资源类
 * 
 * 
 */
public class Res extends ListResourceBundle {
	/**
	 * 获取资源内容
	 * 
	 * @return Object[][]
	 */
	protected Object[][] getContents() {
		// A String[][] is returned where Object[][] is declared, which array covariance allows,
		// and each inner pair is key then value. Cancel and Prompt each appear twice with the same
		// value, so whichever entry the bundle keeps gives the same text. The {0} and {1} markers
		// in diskSpaceLessThan and Failed To Save Cmd Result come back unchanged from getString,
		// so callers must fill them, for instance with MessageFormat. Values such as separate
		// begin with a closing quote and Search finished is a lone quote, so they form a sentence
		// only next to a quoted search string.
		return new String[][] {
				// General
				{"moduleNameBatch", "Information"},
				// LMT 页面的按钮
				{"CurrentFile", "Current File:"}, {"UntitledFileName", "Untitled.txt"},
				{"Open", "Open..."}, {"New", "New"}, {"Save", "Save"},{"Go", "Go"},
				{"Pause", "Pause"}, {"Stop", "Stop"}, {"Setting", "Customize..."},
                {"syntaxAnalyze", "Analyze Syntax"},
                {"lineNo", "Line No."}, {"errorReason", "Reason"}, {"dialogTitle", "Result Infomation"},

                {"confirmInfo", "Risk Infomation"}, {"confirmDialogTitle", "Execution Confirmation?"},
                {"okString", "Close"}, {"saveFile", "Save As..."},
                {"mmlString", "MML Command: "}, {"errorPrefix", "Reason: "}, 
				
				{"errorCommandExceed1000","Cannot check syntax as there are 1000 lines of syntactical errors."}, 
				{"stopCheck","The syntax check will stop. Reason is : "},
				{"failToCreateFile","Cannot check syntax as the system failed to create the macro.ini file."},
				{"foundNoError","Analyzing syntax is complete. No syntactical error exists."},
				{"foundNoCommand","Analyzing syntax is complete. No commands exist in current window."},
				{"noMMLInTheLine", "No MML command found in current line."},
				{"mmlCommandIsOK", "Result\uff1aThis command is OK."},
				{"mmlCommandNotOK", "The command has syntactical error: "}, 
				{"canNotAnalyzeSyntax", "Analyze Syntax can not be performed for MML command is executing."},
				// 执行选项列表
				{"ErrorPromptLabel", " Prompt When Error Occurs"},
				{"Excute Type Title", "Execution Type"}, {"Execute All", "All"},
				{"Execute Step by Step", "Step by Step"}, {"Execute with Break Point", "Breakpoint"},
				{"Execute Range", "Range:"}, {"From", "Line"},
				{"To", "To"}, {"Intervals", " Command send interval(s):"},{"IntervalsLabel", "Time Interval"},

				{"SettingTitle", "Customize"},{"Failed", " Save Failed Commands:"},
				
				// 文本区域
				{"Total result", "Total Results: "}, {"Current result", "Current Result:"},
				{"Cursor position", "Cursor Position:"}, {"TimeUsed", "Time Taken:"},
				
				// 另存对话框的提示窗
				{"Save file", "Do you want to save the changes to the file?"},
				// 间隔输入的提示窗

				{"No intervals", "Sending Commands Interval cannot be null."},
				// 语法错误的提示
				{"invalidCommand", "Invalid Command:"},
				{"notLocalCommand", " is not a local command, and cannot be executed on the LMT."},
				{"No valid command", "No valid commands available in this file."}, 

				// 结束语句未用";"结束对话框的提示窗
				{"Command not end with semicolon", "The command line does not end with a semicolon on line: "},

				// 命令行开头没找到":"的提示窗
				{"Command word not end with colon", "No command character on line: "},
				
				//执行完成后的提示串
				{"Have finished", "Command execution completed."},
				// 流程执行不完的提示串
				{"notFinish", "Command execution stopped for fatal error!"},
				// 流程执行时的范围错误信息

				{"Range error", "The start line number is greater than the end line number."},

				{"Range out scope", "The range specified cannot be greater than the total number of lines."},
				{"Range have no command", "No command in the range."},
				{"Range null", "No range is specified."},

				//执行范围的提示
				{"Range zero", "The start line number or the end line number in the execution range cannot be 0."},
				//运行结果提示
				{"Line Position", "Line "},
				{"Column position", ", Column "},
				{"Total success", "Succeeded "},
				{"Total fail", ", Failed "},
				{"Execute failure", "Failed"},
				{"Execute failureMsg", "Execution failed."},
				{"Execute success", "Succeeded"},				
				{"Execute error message", "Execution failed. Do you want to continue?"},

				{"End line", "//----------------------------------------------------------------"},

				{"BeyondMaxSize", "Failed to execute the batch command file since the file size exceeds 4MB."},
				
				{"OK", "OK"}, 
				{"Cancel", "Cancel"}, 

				{"DetailRight", "Details>>"},
				{"DetailLeft", "Details<<"}, 

				{"Text Files", "Text Files"},

				{"saveas", " Save path:"},				
				{"issave", "Save Failed Commands"},	
				
				{"saveCmdResult",  "Save Results"},	
				{"successfulResult", "Save successful results"},

				{"failedResult", "Save failed results"},				
				
				{"saveSuccessful", "Save successfully."},
				{"ErrorFile", "Failed to save the "},			
				{"ErrorHalt", " file. Please check the file and the disk status."},		
				
				{"diskSpaceLessThan", "The free space on {0} is less than {1} MB. Do you want to continue?(The system will stop saving the failed commands.)"},		
				{"Failed To Save Cmd Result", "The free space on {0} is less than {1} MB. Do you want to continue?(The system will stop saving the command results.)"},		
				{"CreateStreamError", "Failed to generate the file. Please select another path."},		
				{"SetFileNameFirst", "Please set the file name of the output file first. "},
				
				// SyntaxTextArea菜单名称资源
				{"CutMenuItem", "Cut"},{"CopyMenuItem", "Copy"},				
				{"PastMenuItem", "Paste"},{"FindMenuItem", "Find..."}, 
				{"ReplaceMenuItem", "Replace..."}, {"SelectAllMenuItem", "Select All"},				
				{"syntaxCheckCurrentLine", "Analyze Current Line"},				
				{"SaveAsMenuItem", "Save As..."}, 
				{"ClearBreakPointMenuItem", "Clear Breakpoint"},
				{"ClearAnalyzeMark", "Clear Analyze Mark"},
				{"ClearExecuteMark", "Clear Execute Mark"},				
				//Undo & Redo
				{"UndoMenuItem", "Undo"},{"RedoMenuItem", "Redo"},
				// Dialog资源
				//查找窗口中的标签
				{"FindLable", "Find What:"},

				//复选选项
				{"Match Whole", "Match Whole Word Only"}, {"Match Case", "Match Case"},
				{"UseWildcards", "Use Wildcards"},
				//方向选项
				{"Up", "Up"}, {"Down", "Down"},{"Direction", "Direction"}, 

				// 按钮
				{"FindNext", "Find Next"}, {"Cancel", "Cancel"},

				// 对话框标题
				{"FindDialogTitle", "Find"},

				// 查找结束后的提示框
				{"Search Finished", "Searching is completed."},
				//通配符提示
				{"WildcardsTooltip", "Use ? to represent any single character, and * to represent any series characters."},
				// 替换对话框
				{"Replace With", "Replace with:"},{"Replace Button", "Replace"},
				{"Replace All", "Replace All"}, 

				//范围选项
				{"Replace In", "Replace in"},{"Selection", "Selected text"},
				{"Whole file", "Whole file"}, 
				
				// 对话框标题
				{"ReplaceDialogTitle", "Replace"},
				//替换提示框(完成页查)
				{"Search string not find", "Character string is not found."},{"Search string  finished", "Finished searching the whole text."},
				{"Replace string finished", "The replacement is completed."}, 
				{"Search selected string  finished", "Finished searching the selected text."},
				{"Replace selected string finished", "Replacement in the selected text completed."},
				//查找提示框
				{"separate", "\" is not found."},
				{"replace_separate", "\" is not found at the current cursor position and below."},
				//替换提示
				{"Search finished", "\""},{"replace_Search_finished", "\""}, 
				
				{"Input", "Input"},{"Message", "Message"},{"Prompt", "Information"},{"Warning", "Warning"},
				{"Error", "Error"},{"Confirm", "Confirmation"},{"DetailMessageDlg.yesButton", "Yes"},{"DetailMessageDlg.noButton", "No"},
				{"DetailMessageDlg.allButton", "Yes to all"},
				{"DetailMessageDlg.showMsgButton", "Details>>"},{"DetailMessageDlg.hideMsgButton", "Details<<"},
				{"BatchTRANSError", "Please use the Batch Configuration to execute the script file which has STR/STP TRANS MML command."},
				{"NotEndWithSemicolon", "The command line does not end with a semicolon."},
				{"NoCommandWord", "No command character."},
                {"MutiSemicolon", "An error for multiple semicolons occurred."},
                {"MutiColon", "An error for multiple colons occurred."},
                {"ResultTipComma", ", "},{"ResultTipLine", "Line"},
                {"ResultTipColon", ": "},{"fullStop", "."},

                { "mml.ConnFailed", "Failed to connect the NE." },
                { "mml.RequestIdFailed", "MML command execution failed." },
                { "mml.InvalidSessionID", "MML command execution failed." },
                { "mml.GetReportFailed", "MML command execution failed." },
                { "mml.ParseFailed", "MML command execution failed." },
                { "mml.SendFailed", "MML command execution failed." },
                { "mml.CanceledFailed", "MML command execution failed." },
                { "mml.TimeoutFailed", "The execution of MML commands timed out." },
                { "mml.InternalError", "Server Internal Error." },
                { "mml.InternalError_3", "Server Internal Error, exceptions exist in java process, please try to recover it by restarting the module." },
                { "AjaxRequest_ErrorCode_1", "Asynchronous request error." },
                { "AjaxRequest_ErrorCode_2", "Asynchronous request timeout." },
                { "AjaxRequest_ErrorCode_3", "Asynchronous request system exception." },
                { "AjaxRequest_ErrorCode_4", "Asynchronous request application exception." },
                { "AjaxRequest_ErrorCode_Unknown", "Asynchronous request unknown error." },
                
                //数安资源
                {"fillInSecretKey", "Please fill in the correct encryption password first."},
                {"Prompt", "Information"},
                {"decryptFailed", "Failed to decrypt ecf file."},
                {"secretKeyLabel", "Encrypt Password"},
                {"wrongCountersign", "Encryption Password error, please check it up."},
                {"securityFileError", "The local_policy.jar and US_export_policy.jar in jre\\lib\\security file path are error, download them in login page with XML Browse Licence and replace them."},
                {"authenticateFail", "Failed to prepare security environment. Please check the transport network and ensure its security and availability, then log in again."},
                {"authenticateTimeout", "Security environment preparation timed out. Please check the transport network and ensure its security and availability, then log in again."},
                {"authenticating", "Failed to prepare security environment. Please delete temporary files from the browser, then log in again."},
               
                {"brackets1", "("},{"brackets2", ")"},{"comma", ", "},
                {"confirmHead", "Modified parameter(s) "},
                {"confirmTail", "which may have a significant impact on the system. Check whether you must execute this command." +
                                "For relevant parameter information,see the online help. "},
                {"mmlTitle", "Command"}
			 
		};
	}

}
