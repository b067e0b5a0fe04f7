package com.beldatra.lmt.trace.data;

/**
 * 保存report trace 类型内容的stuct
 * 
 * 
 */
public class TextDataStruct {
	/**
	 * The platform separator, so saved files follow the local line-ending convention.
	 */
	private static final String SYSTEM_LINESEPARATOR = System
			.getProperty("line.separator");
	private String time = "";// 保存时间信息
	private String binCode = "";// 保存HEX模式的内容
	private String resultTxt = "";// 保存文本信息

	public TextDataStruct(String time, String code, String resultTxt) {
		this.time = time;
		binCode = code;
		this.resultTxt = resultTxt;
	}

	/**
	 * @return 返回 time。
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param time
	 *            要设置的 time。
	 */
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * @return 返回 binCode。
	 */
	public String getBinCode() {
		return binCode;
	}

	/**
	 * @param binCode
	 *            要设置的 binCode。
	 */
	public void setBinCode(String binCode) {
		this.binCode = binCode;
	}

	/**
	 * @return 返回 resultTxt。
	 */
	public String getResultTxt() {
		return resultTxt;
	}

	/**
	 * @param resultTxt
	 *            要设置的 resultTxt。
	 */
	public void setResultTxt(String resultTxt) {
		this.resultTxt = resultTxt;
	}

	/**
	 * 获得对象的一个副本
	 */
	public TextDataStruct getACopy() {
		return new TextDataStruct(time, binCode, resultTxt);
	}

	/**
	 * 重新定义 保存时使用的格式
	 * 
	 */
	public String toString() {
		// The saved form holds only the time and text; binCode is left out of saved files.
		StringBuilder sb = new StringBuilder();
		sb.append(time).append(SYSTEM_LINESEPARATOR);
		sb.append(resultTxt).append(SYSTEM_LINESEPARATOR);
		return sb.toString();
	}

}
