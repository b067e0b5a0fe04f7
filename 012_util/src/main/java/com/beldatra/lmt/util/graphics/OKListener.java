/*
 * Declares a single callback that receives a begin frequency, an end frequency and a step, all as
 * doubles.
 */
package com.beldatra.lmt.util.graphics;

public interface OKListener {

    public void setChartRange(double beginFreq, double endFreq, double step);
}
