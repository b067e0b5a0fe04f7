package com.beldatra.lmt.n141.n141gui;

import com.beldatra.lmt.util.DebugTracer;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/** 
 * @类型名 com.beldatra.lmt.n141.n141gui.N141OutputText
 */
public class N141OutputText extends JTextPane {
	
	private static final int MAX_LINE_NUM = 5000;
	
	private static final int LEAVE_LINE_NUM = 3333;
	
	public String strTestType = "";
	
	public boolean bAutoScroll = true;
	
	private DefaultStyledDocument doc = new DefaultStyledDocument();
	
	private Style ss = null;
	
	public N141OutputText() {
		super();
		setDocument(doc);
		ss = doc.addStyle(null,null);
	}
	
	public void setAutoScroll(boolean autoScroll){
		bAutoScroll = autoScroll;
	}
	
	public void append(String strText) {
		append(strText, Color.BLACK);
	}
	
    /**
     * Calls from other threads are queued on the event dispatch thread. They keep their order but
     * may appear after the caller has returned.
     */
    public void append(String strText, final Color textColor) {  
    	
    	final String fStrText = strText;
    	final Color fTextColor = textColor;
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					appendNormal(fStrText, fTextColor);
				}
			});
		} else {
			appendNormal(fStrText, fTextColor);
		}
	}
    
    /**
     * 说明: 添加字符串
     * @param strText 
     * @param textColor 
     */
    private void appendNormal(String strText, Color textColor){
		try {
			// The one shared style is recoloured on each call, so inserted text takes the colour
			// set at insert time.
			ss.addAttribute(StyleConstants.Foreground, textColor);

			doc.insertString(doc.getLength(), strText, ss);

			if (bAutoScroll) {
				int len = doc.getLength();
				// Moves the caret to just before the last character so the view follows new
				// output.
				setCaretPosition(len - 1);
			}

			// 行数大于最大行数时，删除一定行数
			checkLineCountLimit();
		} catch (Exception ex) {
			DebugTracer.trace(ex);
		}
    }
	
	/**
	 * 说明: 行数检查
	 * @throws BadLocationException 
	 */
	private void checkLineCountLimit() throws BadLocationException{
		int lineCount = getLineCount();
		// 行数大于最大行数时，删除一定行数
		if( lineCount > MAX_LINE_NUM ){
			// Above 5000 lines, the first 5000 - 3333 = 1667 lines are removed in one replace.
			int offSetBegin = getLineStartOffset(0);
			int offSetEnd = getLineStartOffset(MAX_LINE_NUM - LEAVE_LINE_NUM);
			int removeLength = offSetEnd-offSetBegin;
			doc.replace(offSetBegin, removeLength, "", null);
		}
	}
	
	public int getLineCount(){
		Element map = doc.getDefaultRootElement();
		return map.getElementCount();
	}
	
	public int getLineStartOffset(int line) throws BadLocationException {
		Element lineElem = getElement(line);
		return lineElem.getStartOffset();
	}
	
	public int getLineLength(int line) throws BadLocationException {
		Element lineElem = getElement(line);
		
		return lineElem.getEndOffset() - lineElem.getStartOffset();
	}
	
	/**
	 * line must be in 0..lineCount-1; otherwise BadLocationException is thrown.
	 */
	public Element getElement(int line) throws BadLocationException {
		// Check the requested line
		int lineCount = getLineCount();
		if (line < 0) {
		    throw new BadLocationException("Negative line", -1);
		} else if (line >= lineCount) {
		    throw new BadLocationException("No such line", getDocument().getLength() + 1);
		}
		Element map = doc.getDefaultRootElement();
		Element lineElem = map.getElement(line);
		
		return lineElem;
	}	
}
