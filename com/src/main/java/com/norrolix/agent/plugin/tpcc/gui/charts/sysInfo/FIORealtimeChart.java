/*
 * Draws a live two-line chart of disk read and write values, one point per line per call to plot,
 * sharing a tick counter as the X value. The constructor builds and styles an XChart XYChart and
 * adds it, wrapped in an XChartPanel, to this container. plot appends to three lists kept the same
 * length. The first call registers both series, and later calls hand the lists back to the chart.
 * When the lists reach maxDataNum, a PNG snapshot is written to resultGuiDir, and the next call
 * starts new lists with the counter at zero.
 */
package com.norrolix.agent.plugin.tpcc.gui.charts.sysInfo;

import com.norrolix.agent.plugin.tpcc.gui.charts.ExampleChart;
import com.norrolix.common.util.SystemUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import org.knowm.xchart.BitmapEncoder;
import org.knowm.xchart.XChartPanel;
import org.knowm.xchart.XYChartBuilder;
import org.knowm.xchart.style.Styler;

/**
 * 盘IO 读写折线图
 */
public class FIORealtimeChart extends ExampleChart {
	/**
     *  X轴 时间i刻度值
     */
    private LinkedList<Integer> xTime;

    /**
     * Name of the read line, used as the key when adding, recoloring and updating the series;
     * changing it after the first plot call leaves it no longer matching the registered series.
     */
    private String seriesFileInput;

    /**
     * Name of the write line, keyed the same way as seriesFileInput.
     */
    private String seriesFileOutput;
    /**
     *  Y轴 读入数据
     */
    private LinkedList<Double> inputData;
    /**
     *  Y轴 读出数据
     */
    private LinkedList<Double> outputData;

    /**
     *
     * @param title 标题
     * @param seriesFileInput 线1名字
     * @param seriesFileOutput 线2名字
     * @param resultGuiDir 图片保存地址
     */
    public FIORealtimeChart(String title, String seriesFileInput, String seriesFileOutput, File resultGuiDir) {
        // A no-argument GridLayout has one cell, so the chart panel fills the whole component.
        super(new GridLayout(), title);
        this.seriesFileInput = seriesFileInput;
        this.seriesFileOutput = seriesFileOutput;
        // plot calls getAbsolutePath on this when a snapshot is due, so it must be non-null by
        // then.
        this.resultGuiDir = resultGuiDir;
        xTime = new LinkedList<>();
        inputData = new LinkedList<>();
        outputData = new LinkedList<>();
        // Create Chart
        this.chart = new XYChartBuilder().width(300)
                .height(150)
                .theme(Styler.ChartTheme.Matlab)
                .title(title)
                .build();
        // Customize Chart
        chart.getStyler().setAxisTickLabelsColor(new Color(168, 169, 134));
        chart.getStyler().setAxisTickLabelsFont(new Font("Courier New 10", Font.BOLD, 10));
        chart.getStyler().setAxisTitlesVisible(true);
        chart.getStyler().setAxisTitleFont(new Font("Courier New 10", Font.BOLD, 12));
        chart.getStyler().setAxisTitlePadding(4);
        chart.getStyler().setChartBackgroundColor(new Color(60, 63, 65));
        chart.getStyler().setChartFontColor(new Color(168, 169, 134));
        chart.getStyler().setChartTitleFont(new Font("Courier New 10", Font.BOLD, 15));
        chart.getStyler().setLegendVisible(true);
        chart.getStyler().setLegendFont(new Font("Courier New 10", Font.BOLD, 10));
        chart.getStyler().setLegendBackgroundColor(new Color(49, 51, 53));
        chart.getStyler().setLegendBorderColor(new Color(49, 51, 53));
        chart.getStyler().setLegendLayout(Styler.LegendLayout.Horizontal);
        chart.getStyler().setLegendPosition(Styler.LegendPosition.OutsideS);
        chart.getStyler().setMarkerSize(1);
        chart.getStyler().setPlotBorderVisible(true);
        chart.getStyler().setPlotBorderColor(new Color(49, 51, 53));
        chart.getStyler().setPlotGridLinesColor(Color.GRAY);
        chart.getStyler().setPlotTicksMarksVisible(false);
        chart.getStyler().setPlotContentSize(1);
        chart.getStyler().setPlotBackgroundColor(new Color(49, 51, 53));
        // The X axis starts fixed at criticalityNum so early points do not stretch across the
        // plot; the Y axis is pinned at zero so small readings keep a zero baseline.
        chart.getStyler().setXAxisMax(criticalityNum);
        chart.getStyler().setYAxisMin(0.0);
        // The panel wraps the same chart object that plot later adds series to and updates.
        XChartPanel xChartPanel = new XChartPanel(getChart());
        add(xChartPanel);
    }

    /**
     * The parameters named seriesTpmC and seriesTpmTotal become the read and write series names;
     * maxDataNum is set after delegation, so the four-argument form keeps whatever ExampleChart
     * gives it.
     */
    public FIORealtimeChart(String title, String seriesTpmC, String seriesTpmTotal, File resultGuiDir, int maxDataNum) {
        this(title, seriesTpmC, seriesTpmTotal, resultGuiDir);
        this.maxDataNum = maxDataNum;
    }

    /**
     * plotTime is used only in the snapshot file name; input goes on the read line and output on
     * the write line.
     */
    public void plot(String plotTime,double input, double output) {
        // The reset runs on the call after the list fills, not right after the snapshot, so a full
        // chart stays on screen until the next sample: with maxDataNum 3, calls one to three give
        // X values 1, 2, 3 and a snapshot, and the fourth call starts again at X 1.
        if (xTime.size() == maxDataNum) {
            xTime = new LinkedList<>();
            inputData = new LinkedList<>();
            outputData = new LinkedList<>();
            timeCount = 0;
            chart.getStyler().setXAxisMax(criticalityNum);
        }
        // Pre-increment makes the first point X 1, and after a reset timeCount equals the list
        // size.
        xTime.add(++timeCount);
        inputData.add(input);
        outputData.add(output);

        // From criticalityNum points on, the axis end follows the newest X so the line keeps
        // reaching the right edge; for example, if criticalityNum were 60, the 75th point sets the
        // max to 75.
        if (xTime.size() >= criticalityNum) {
            chart.getStyler().setXAxisMax((double) timeCount);
        }
        // Series can only be added once per name, so later calls pass the current lists to
        // updateXYSeries, which also points the chart at the new lists after a reset; null means
        // no error bars.
        if (isFirst) {
            chart.addSeries(seriesFileInput, xTime, inputData);
            chart.addSeries(seriesFileOutput, xTime, outputData);
            chart.getSeriesMap().get(seriesFileInput).setLineColor(Color.RED);
            chart.getSeriesMap().get(seriesFileOutput).setLineColor(Color.GREEN);
            isFirst = false;
        } else {
            chart.updateXYSeries(seriesFileInput, xTime, inputData, null);
            chart.updateXYSeries(seriesFileOutput, xTime, outputData, null);
        }
        // Snapshot name is "disk_" plus plotTime plus a pre-incremented suffixCount, so repeated
        // snapshots with the same plotTime get different names.
        if (xTime.size() == maxDataNum) {
            try {
                String fileName = resultGuiDir.getAbsolutePath() + SystemUtil.FILE_SEPARATOR + "disk_"+plotTime + String.valueOf(++suffixCount);
                BitmapEncoder.saveBitmap(getChart(), fileName, BitmapEncoder.BitmapFormat.PNG);
            } catch (IOException e) {
                // A failed write is only printed; plotting continues and the full lists stay until
                // the next call.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live list that plot appends to and whose size triggers the reset.
     */
    public LinkedList<Integer> getxTime() {
        return xTime;
    }

    /**
     * A replacement list is used from the next plot call on, both for appending and for the
     * full-window check.
     */
    public void setxTime(LinkedList<Integer> xTime) {
        this.xTime = xTime;
    }

    public String getSeriesFileInput() {
        return seriesFileInput;
    }

    public void setSeriesFileInput(String seriesFileInput) {
        this.seriesFileInput = seriesFileInput;
    }

    public String getSeriesFileOutput() {
        return seriesFileOutput;
    }

    public void setSeriesFileOutput(String seriesFileOutput) {
        this.seriesFileOutput = seriesFileOutput;
    }

    /**
     * Returns the live read list, which plot replaces on reset.
     */
    public LinkedList<Double> getInputData() {
        return inputData;
    }

    public void setInputData(LinkedList<Double> inputData) {
        this.inputData = inputData;
    }

    /**
     * Returns the live write list, which plot replaces on reset.
     */
    public LinkedList<Double> getOutputData() {
        return outputData;
    }

    public void setOutputData(LinkedList<Double> outputData) {
        this.outputData = outputData;
    }

    @Override
    public int getTimeCount() {
        return timeCount;
    }

    /**
     * The next point's X becomes this value plus one; it is set back to zero only by the reset in
     * plot.
     */
    @Override
    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }
}
