/*
 * Keeps the UMTS 141 save-file-name input limits, passing maximum length and allowed characters
 * straight to that class.
 */
package com.beldatra.lmt.n141.n141gui;

/**
 * 类型名 com.beldatra.lmt.n141.n141gui.SaveValidCharDocument
 * 保存文件名的输入限制，与UMTS 141的相同
 */
public class SaveValidCharDocument extends com.beldatra.lmt.umts141.n141gui.SaveValidCharDocument {

	private static final long serialVersionUID = 2345667L;

	/**
	 * @param maxLength
	 * @param allowedChars
	 */
	public SaveValidCharDocument(int maxLength, String allowedChars) {
		super(maxLength, allowedChars);
	}
}
