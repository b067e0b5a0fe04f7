package com.beldatra.lmt.util.graphics;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Label format of the polar (radius) axis of MonitorAASChart. The chart plots every sample
 * shifted by 5000 so that negative readings get a positive radius; the labels take the shift
 * off again, so radius 4970 is labelled -30.
 */
public class DomainAxisFormat extends NumberFormat {

	private static final long serialVersionUID = -3510612406328937470L;

	private static final int RADIUS_OFFSET = 5000;

	private final DecimalFormat format = new DecimalFormat("0.##");

	public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
		// "0.##" keeps at most two decimals: 4970.456 is shown as -29.54.
		return format.format(number - RADIUS_OFFSET, toAppendTo, pos);
	}

	public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
		return format.format(number - RADIUS_OFFSET, toAppendTo, pos);
	}

	public Number parse(String source, ParsePosition parsePosition) {
		Number number = format.parse(source, parsePosition);
		if (number == null) {
			return null;
		}
		// The shift is added back so that parsing a label gives the radius again: "-30" gives
		// 4970. Null means nothing could be parsed.
		return Double.valueOf(number.doubleValue() + RADIUS_OFFSET);
	}
}
