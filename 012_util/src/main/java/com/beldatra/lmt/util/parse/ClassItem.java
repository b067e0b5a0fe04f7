/*
 * Holds two int codes, dataViewType and chartType, and the string classNmame; the constructor sets
 * all three at once, and each can then be read or replaced separately.
 */
package com.beldatra.lmt.util.parse;

public class ClassItem {

    private int dataViewType;
    private int chartType;
    private String classNmame;

    public ClassItem(int dataViewType, int chartType, String classNmame) {
        this.dataViewType = dataViewType;
        this.chartType = chartType;
        this.classNmame = classNmame;
    }

    /**
     * The getter and setter pair for dataViewType is named dataView, so callers use getdataView
     * and setdataView.
     */
    public int getdataView() {
        return dataViewType;
    }

    public void setdataView(int dataViewType) {
        this.dataViewType = dataViewType;
    }

    public String getClassNmame() {
        return classNmame;
    }

    public void setClassNmame(String classNmame) {
        this.classNmame = classNmame;
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

}
