/*
 * String constants naming the X axis, the Y axis, or both.
 */
package com.beldatra.lmt.util.graphics;

class AxisName {
	public static final String X = "X";
    public static final String Y = "Y";
    public static final String BOTH = "BOTH";
}
