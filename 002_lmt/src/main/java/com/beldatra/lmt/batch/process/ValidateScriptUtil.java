/*
 * Validates batch scripts one command at a time. ValidateCommentUtil strips the comments, then
 * each command goes through a syntax check in baseAnalyze and a lookup in a static map of command
 * words built from XML by initCommandMap. The map stores, for each upper-cased command word,
 * whether it is local; advanceAnalyze rejects words that are absent or mapped to false, and
 * accepts every command while the map is empty. validateCommand stops at the first failing command
 * and reports counts and line positions through an array the caller passes in.
 */
package com.beldatra.lmt.batch.process;

import com.beldatra.lmt.batch.BatchMMLApplet;
import com.beldatra.lmt.util.DebugTracer;
import com.beldatra.lmt.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class ValidateScriptUtil {
	
	private static final ResourceBundle RES = ResourceBundle.getBundle("com.beldatra.lmt.batch.Res");
	
	private static Map<String,Boolean> cmdMap = new HashMap<String,Boolean>();
	
	/**
	 * Entries are added to what the map already holds: equal keys are overwritten and the rest are
	 * kept, so emptyCmdList must come first for a full rebuild.
	 */
	public static void initCommandMap(String content){
		if(content == null || content.length() == 0){
			DebugTracer.trace("Failed to get content of cmdlist.xml");
			return;
		}
		NodeList result = parseTestCfgFile(content);
		if(null != result && result.getLength() > 0){
			saveCmdToMap(result);
		}
	}
	
	/**
	 * Example: a leaf with cmd "lst x" and islocalcmd "0" maps LST X to false, while a missing or
	 * "1" islocalcmd maps it to true. A leaf with a non-empty multicmd is kept only when multicmd
	 * contains the value of getBtsMode.
	 */
	public static void saveCmdToMap(NodeList result) {
		int len = result.getLength();
		String multicmd;
		for(int i=0; i<len; i++){
			Element ele = (Element)result.item(i);
			String cmd = ele.getAttribute("cmd").toUpperCase();
			String islocalcmd = ele.getAttribute("islocalcmd");
			multicmd = ele.getAttribute("multicmd");
			if(StringUtils.isNotEmpty(multicmd) && !multicmd.contains(BatchMMLApplet.getSlefApplet().getBtsMode())){
				continue;
			}
			if(StringUtils.isEmpty(islocalcmd) || islocalcmd.equals("1")){
				cmdMap.put(cmd, true);
			}else{
				cmdMap.put(cmd, false);
			}
		}
	
	}

	private static NodeList parseTestCfgFile(String content){
		NodeList result = null;
		Document doc = read(content);
		try{
			XPath xPATH = XPathFactory.newInstance().newXPath();
			// Selects every leaf element at any depth, whatever its parent.
			XPathExpression expr = xPATH.compile("//leaf");
			result = (NodeList)expr.evaluate(doc, XPathConstants.NODESET);
		}catch(XPathExpressionException e1){
			DebugTracer.trace(e1);
		}
		return result;
	}

	/**
	 * External entities and external DTDs are switched off before parsing; any failure is logged
	 * and gives null.
	 */
	private static Document read(String content){
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder parser =
				factory.newDocumentBuilder();
			Document document = parser.parse(new ByteArrayInputStream(content.getBytes()));
			return document;
		} catch (Exception e) {
			DebugTracer.trace(e);
		}
		return null;
	}
	
	/**
	 * 批量执行局部命令语法检查与分析
	 * @param reader
	 * @param cmdInfo : 1st: total number of commands; 2nd: error line index; 
	 * 3rd: last command line index.
	 * @return : the error message, or null if there is none
	 */
	public static String validateCommand(LmtEditReader reader,int[] cmdInfo) {
		ValidateCommentUtil commentUtil = new ValidateCommentUtil(reader);
		String cmdString;
		int cmdCount = 0;
		int lastCmdLineNumber = 0;
		boolean hasError = false;
		String errorInfo = null;
		try{			
			while(null != (cmdString = commentUtil.getNextCommand())){
				cmdCount++;
				// lastCmdLineNumber is the reader's line counter minus one; a syntax-error message
				// shows it plus one, while cmdInfo receives it unchanged.
				lastCmdLineNumber = reader.getCurrentLineNumber() -1;
				cmdString = cmdString.trim();
				if(null != (errorInfo = baseAnalyze(cmdString))){
					hasError = true;
					errorInfo = getDisplayErrorReason(errorInfo, lastCmdLineNumber+1);
					break;
				}else if(null != (errorInfo = advanceAnalyze(cmdString))){
					hasError = true;
					break;
				}
			}
			
			// With a null array, or one shorter than 3, nothing is written back and null is
			// returned even when an error was found.
			if(isNotEmpty(cmdInfo)){
				if(hasError){
					// On error only cmdInfo[1] is written; cmdInfo[0] and cmdInfo[2] keep what the
					// caller put there.
					cmdInfo[1] = lastCmdLineNumber;
					return errorInfo;
				}else{
					cmdInfo[0] = cmdCount;
					cmdInfo[2] = lastCmdLineNumber;
				}				
			}
		}catch(IOException e){
			// A read failure is logged, cmdInfo stays unwritten, and null is returned as on
			// success.
			DebugTracer.trace(e.getMessage());
		}finally{
			commentUtil.close();
		}
		return null;
	}
	
	private static boolean isNotEmpty(int[] cmdInfo){
		return cmdInfo != null && cmdInfo.length > 2;
	}
	
	public static String baseAnalyze(String cmdString){
		String retInfo = null;
		//先去除命令中""里的所有内容
		cmdString = cmdString.replaceAll("\"[^\"]*\"", "");
		cmdString = cmdString.toUpperCase();
		//之后判断其他非法性
		if(!cmdString.endsWith(";")){//没以分号结尾
			retInfo = RES.getString("NotEndWithSemicolon");
		}else if(cmdString.indexOf(":") == -1 || cmdString.startsWith(":")){//以分号结尾，但是不包含冒号或以冒号开头
			retInfo = RES.getString("NoCommandWord");
		}else if(cmdString.indexOf(";") != cmdString.lastIndexOf(";")){//包含多个分号
			retInfo =RES.getString("MutiSemicolon");
		}else if(cmdString.indexOf(":") != cmdString.lastIndexOf(":")){//包含多个冒号
			retInfo = RES.getString("MutiColon");
		}else if(cmdString.indexOf("STR TRANS") != -1 || cmdString.indexOf("STP TRANS") != -1){
			retInfo = RES.getString("BatchTRANSError");
		}
		return retInfo;
	}
	
	public static String advanceAnalyze(String cmdString){
		String oriString = cmdString;
		if(cmdMap.isEmpty()){
			DebugTracer.trace("Map is empty!!!!!");
			return null;
		}
		// The command word is the upper-cased text before the first colon, so "lst x : a=1;" gives
		// LST X.
		cmdString = cmdString.toUpperCase().substring(0, cmdString.indexOf(":")).trim();
		if(!cmdMap.containsKey(cmdString)){
			return RES.getString("invalidCommand") + oriString;
		}else{
			if(!cmdMap.get(cmdString)){
				return oriString + RES.getString("notLocalCommand");
			}
		}
		return null;
	}
	
	private static String getDisplayErrorReason(String errorReason, int lineNumber){
		StringBuilder buffer = new StringBuilder(errorReason);
		// Removes the message's last character, then appends the bundle's comma, line label,
		// colon, the number and a full stop.
		buffer.deleteCharAt(errorReason.length()-1);
		buffer.append(RES.getString("ResultTipComma"));
		buffer.append(RES.getString("ResultTipLine"));
		buffer.append(RES.getString("ResultTipColon"));
		buffer.append(lineNumber);
		buffer.append(RES.getString("fullStop"));
		
		return buffer.toString();
	}
	
	public static void emptyCmdList(){
		cmdMap.clear();
    }

}
