/*
 * Text field whose document admits only numbers of a chosen radix that lie between a minimum and a
 * maximum given as strings. setRange stores the bounds, pushes the radix into the LongDocument
 * installed by the constructor, and rebuilds the tooltip. It must run before any input, since the
 * document reads strMin and strMax on every insert.
 */
package com.beldatra.lmt.umts141.n141gui;

import javax.swing.JTextField;

/** 
 * @類型名 com.beldatra.lmt.umts141.n141gui.LongTextFiled
 */
public class LongTextFiled extends JTextField {
	
	public static final int BIN = 2;
	public static final int OCT = 8;
	public static final int DEC = 10;
	public static final int HEX = 16;
	
	/**
	 * Read directly by LongDocument's range checks: with Long.decode for HEX, otherwise with
	 * Double.parseDouble.
	 */
	public String strMin; 
	public String strMax;

	private LongDocument document = null;
	
	private int iCurRadix = 10;

	public LongTextFiled() {
		document = new LongDocument(this);
		setDocument( document );
	}

	
	/**
	 * @param strMinValue
	 * @param strMaxValue
	 */
	public void setRange(String strMinValue, String strMaxValue) {
		strMin = strMinValue;
		strMax = strMaxValue;
		// The two-argument form always resets the radix to decimal.
		this.iCurRadix = DEC;
		document.setRadix(iCurRadix);
		changedTooltip( iCurRadix );
	}
	
	public void setFloat(boolean bFloat) {
		document.setFloat(bFloat);
	}
	
	public void setRange(String strMinValue, String strMaxValue, int iRadix) {
		strMin = strMinValue;
		strMax = strMaxValue;
		this.iCurRadix = iRadix;
		document.setRadix(iCurRadix);
		changedTooltip( iCurRadix );
	}
	
	private void changedTooltip( int iRadix ) {
		StringBuffer strTipBuf = new StringBuffer();
		switch( iRadix ) {
		case BIN:{
			strTipBuf.append("BIN:{");
			strTipBuf.append(strMin);
			strTipBuf.append(" ~ ");
			strTipBuf.append(strMax);
			strTipBuf.append('}');
			break;			
		}
		case OCT:{
			strTipBuf.append("OCT:{");
			strTipBuf.append(strMin);
			strTipBuf.append(" ~ ");
			strTipBuf.append(strMax);
			strTipBuf.append('}');
			break;		
		}
		case DEC:{
			strTipBuf.append("DEC:{");
			strTipBuf.append(strMin);
			strTipBuf.append(" ~ ");
			strTipBuf.append(strMax);
			strTipBuf.append('}');
			break;
		}
		case HEX:{
			strTipBuf.append("HEX:{");
			strTipBuf.append(strMin);
			strTipBuf.append(" ~ ");
			strTipBuf.append(strMax);
			strTipBuf.append('}');
			break;			
		}
		}
		// The tooltip reads like "DEC:{0 ~ 100}"; an unknown radix leaves it as empty text.
		setToolTipText(strTipBuf.toString());
	}
}
