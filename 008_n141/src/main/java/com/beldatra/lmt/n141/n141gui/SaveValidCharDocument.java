package com.beldatra.lmt.n141.n141gui;

import com.beldatra.iview.templates.textfield.ValidCharDocument;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * 类型名 com.beldatra.lmt.n141.n141gui.SaveValidCharDocument
 */

public class SaveValidCharDocument extends ValidCharDocument {

	private static final long serialVersionUID = 2345667L;

	public SaveValidCharDocument() {
	}

	/**
	 * @param maxLength
	 * @param allowedChars
	 */
	public SaveValidCharDocument(int maxLength, String allowedChars) {
		super(maxLength, allowedChars);
	}

	/**
	 * @param maxLength
	 */
	public SaveValidCharDocument(int maxLength) {
		super(maxLength);
	}

	/**
	 * 说明: 以"..."开头的内容不予输入
	 * @param offs
	 * @param str
	 * @param attrs
	 * @throws BadLocationException
	 */
	@Override
	public void insertString(int offs, String str, AttributeSet attrs)
			throws BadLocationException {
		try {
			String text = getText(0, getLength());
			String before = text.substring(0, offs);
			String after = text.substring(offs);

			StringBuffer buffer = new StringBuffer();
			// 清除原来的数据
			buffer.delete(0, buffer.length());

			buffer.append(before).append(str).append(after);
			
			String newValue = buffer.toString();
			
			// Only the first three characters are checked, so "..." later in the text is allowed.
			if (newValue.length() >= 3 && "...".equals(newValue.substring(0, 3))){
				return;
			}
		} catch (Exception ex) {
			return;
		}
		//追加
		super.insertString(offs, str, attrs);
	}

}
