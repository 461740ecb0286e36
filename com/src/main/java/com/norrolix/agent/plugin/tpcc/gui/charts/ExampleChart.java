/*
 * Base JPanel for the real-time charts. It holds an XYChart, which is set only through setChart
 * and stays null until then, along with plotting settings and counters that subclasses read and
 * update through the accessors.
 */
package com.norrolix.agent.plugin.tpcc.gui.charts;

import java.awt.LayoutManager;
import java.io.File;

import javax.swing.JPanel;

import org.knowm.xchart.XYChart;

/**
 * 图表基类
 */
public class ExampleChart extends JPanel {

    protected XYChart chart;

    protected String title;

    protected double criticalityNum;

    protected int maxDataNum;

    protected boolean isFirst;

    protected int timeCount;

    protected int suffixCount;

    protected File resultGuiDir;

    public ExampleChart(LayoutManager layoutManager, String title) {
        super(layoutManager);
        this.title = title;
        // Defaults: criticalityNum and maxDataNum are both 60, and there is no result directory;
        // isFirst starts true and both counters start at 0.
        this.criticalityNum = 60;
        this.maxDataNum = 60;
        this.isFirst = true;
        this.timeCount = 0;
        this.suffixCount = 0;
        this.resultGuiDir = null;
    }

    public XYChart getChart() {
        return chart;
    }

    public void setChart(XYChart chart) {
        this.chart = chart;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getMaxDataNum() {
        return criticalityNum;
    }

    /**
     * This double overload writes criticalityNum, and getMaxDataNum returns it. The int overload
     * below writes the maxDataNum field. Java chooses between them by the argument's static type,
     * so setMaxDataNum(60) reaches the int one.
     */
    public void setMaxDataNum(double maxDataNum) {
        this.criticalityNum = maxDataNum;
    }

    public double getCriticalityNum() {
        return criticalityNum;
    }

    public void setCriticalityNum(double criticalityNum) {
        this.criticalityNum = criticalityNum;
    }

    public void setMaxDataNum(int maxDataNum) {
        this.maxDataNum = maxDataNum;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }

    public int getSuffixCount() {
        return suffixCount;
    }

    public void setSuffixCount(int suffixCount) {
        this.suffixCount = suffixCount;
    }

    public File getResultGuiDir() {
        return resultGuiDir;
    }

    public void setResultGuiDir(File resultGuiDir) {
        this.resultGuiDir = resultGuiDir;
    }
}
