package com.beldatra.lmt.batch.process;

import java.io.IOException;

/**
 * 从脚本中逐行读取MML命令，去除其中的单行注释（//）和多行注释（/* ... *&#47;）。
 * 用双引号括起来的字符串中的内容不作为注释处理。
 */
public class ValidateCommentUtil {

	//标识当前正在处理的是双引号括起来的字符串
	private static final byte QUOTATION_MARK = 0x01;

	//标识当前正在处理的是多行注释
	private static final byte MULTI_COMMENT_MARK = 0x02;

	//标识当前没有处理注释
	private static final byte NO_MARK = 0x00;

	//标识当前还在处理的注释类型，初始为没有注释要处理
	private byte type = NO_MARK;

	//文件读取器
	private LmtEditReader reader = null;

	//真正的命令所在位置
	private String [] contents = new String[2];

	public ValidateCommentUtil(LmtEditReader reader){
		this.reader = reader;
	}
	/**
	 * Scan cursor for one line: len is the trimmed length, pos the next char to examine, last the
	 * start of the current non-comment piece, and cIndex the count of pieces found.
	 */
	class IndexValue{
		public IndexValue(int strLength, int strPos, int strLast, int strCIndex){
			len = strLength;
			pos = strPos;
			last = strLast;
			cIndex = strCIndex;
		}
		int len;
		int pos;
		int last;
		int cIndex;
	}

	/*
	 * 处理多行注释，要看结束标记的位置。
	 */
	private void multiCommentMark(int index, IndexValue indexValue){
		if(index == -1){
			indexValue.pos = indexValue.len;
			indexValue.last = indexValue.pos;
		}else{
			type = NO_MARK;
			indexValue.pos = index + 2;
			indexValue.last = indexValue.pos;
		}
	}

	/*
	 * 处理双引号括起来的字符串，定位到其结尾之后的位置。
	 */
	private void quotationMark(int index, IndexValue indexValue){
		// Quote not closed on this line: the rest is consumed while last stays put, so the quoted
		// text remains part of the piece.
		if(index == -1){
			indexValue.pos = indexValue.len;
		}else{
			type = NO_MARK;
			indexValue.pos = index + 1;
		}
	}

	/*
	 * 处理单行注释时，要看该段命令记录在数组里，如果没有命令，可以不用记录。
	 */
	private void singleLine(String str, IndexValue indexValue){
		// Keeps the text before // as a piece unless it is empty, then ends the scan of the line.
		if(indexValue.last != indexValue.pos){
			if(indexValue.cIndex < contents.length){
				contents[indexValue.cIndex] = str.substring(indexValue.last, indexValue.pos);
			}
			indexValue.cIndex ++;
		}
		indexValue.pos = indexValue.len;
		indexValue.last = indexValue.pos;
	}

	/*
	 * 处理多行注释时，要看该段命令记录在数组里，如果没有命令，可以不用记录。
	 */
	private void multiLine(String str, IndexValue indexValue){
		if(indexValue.last != indexValue.pos){
			if(indexValue.cIndex < contents.length){
				contents[indexValue.cIndex] = str.substring(indexValue.last, indexValue.pos);
			}
			indexValue.cIndex ++;
		}
		indexValue.pos += 2;
		indexValue.last = indexValue.pos;
		type = MULTI_COMMENT_MARK;
	}

	/*
	 * 初始没有注释类型时，还没有分割真正的命令。此方法判断是否有注释。
	 */
	private void noMark(String str, IndexValue indexValue){
		char ch = str.charAt(indexValue.pos);
		if(ch == '/') {
			processSlash(str, indexValue);
		}else if(ch == '"'){
			indexValue.pos ++;
			type = QUOTATION_MARK;
		}else {
			indexValue.pos ++;
		}
			
	}

	/*
	 * 处理命令中有出现/时的情况。
	 */
	private void processSlash(String str, IndexValue indexValue){
		// A / in the last position, or followed by any other char, is ordinary text.
		if(indexValue.pos + 1 < indexValue.len){
			if(str.charAt(indexValue.pos + 1) == '/'){
				singleLine(str, indexValue);
			}else if(str.charAt(indexValue.pos + 1) == '*'){
				multiLine(str, indexValue);
			}else {
				indexValue.pos ++;
			}
		}else{
			indexValue.pos ++;
		}
	}

	/*
	 * 核心算法，识别注释。
	 * 返回一条完整的命令。
	 */
	private String getCommand(String str){

		//先把前后的空格去掉
		str = str.trim();
		IndexValue indexValue = new IndexValue(str.length(), 0, 0, 0);
		while(indexValue.pos < indexValue.len){
			switch(type){
				case NO_MARK:
					noMark(str, indexValue);
					break;
				case QUOTATION_MARK:
					// 处于双引号括起来的字符串中
					int index = str.indexOf("\"", indexValue.pos);
					quotationMark(index, indexValue);
					break;
				case MULTI_COMMENT_MARK:
					// 遇到/*字样的注释类型。多行注释，可能跨好几行
					index = str.indexOf("*/", indexValue.pos);
					multiCommentMark(index, indexValue);
					break;
				default:
					break;
			}
		}
		// Text after the last comment, or the whole line when there was none, becomes the final
		// piece.
		if(indexValue.last != indexValue.pos){
			if(indexValue.cIndex < contents.length){
				contents[indexValue.cIndex] = str.substring(indexValue.last, indexValue.pos);
			}
			indexValue.cIndex ++;
		}
		String ret = getRetResult(indexValue.cIndex);
		// 1 is QUOTATION_MARK and 0 is NO_MARK: an unclosed quote ends with the line, while an
		// open block comment is kept.
		if(type == 1) {
			type = 0;
		}
		return ret;
	}
	
	private String getRetResult(int cIndex){
		String ret = null;
		if(cIndex == 1){
			ret = contents[0];
		}else if(cIndex == 2){
			ret = contents[0].concat(contents[1]);
		}
		return ret;
	}

	/*
	 * 先从reader获得一行命令，然后调用getCommand(String str)来分析命令。
	 */
	public String getNextCommand() throws IOException{
		String line;
		String command;
		// Lines are consumed until one yields a command; at the end of input null is returned.
		while(null != (line = reader.readLine())){
			command = getCommand(line);
			if(null != command){
				return command;
			}
		}
		return null;
	}

	public CmdInfo getNextCommandInfo() throws IOException{
		String nextCommand = getNextCommand();
		if(null == nextCommand){
			return null;
		}
		return new CmdInfo(getCurrentLineNumber(),nextCommand);
	}

	public int getCurrentLineNumber() {
		return this.reader.getCurrentLineNumber();
	}
	
	public void close(){
		// Resetting type also drops a block comment still open at close.
		this.reader.close();
		this.type = NO_MARK;
	}
}
