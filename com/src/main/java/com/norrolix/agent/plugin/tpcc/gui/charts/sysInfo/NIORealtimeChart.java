/*
 * Draws a live two-line chart of network input and output values, adding one point per line on
 * each plot call, with a shared tick counter as X. The constructor creates and styles an XChart
 * XYChart and places it, inside an XChartPanel, in this container. plot keeps the X list and both
 * value lists equal in length. It registers the two series on its first call and passes the
 * current lists to the chart afterward. Once the lists hold maxDataNum points, a PNG is saved to
 * resultGuiDir, and the following call restarts the lists and the counter.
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
 * 网络IO 读写折线图
 */
public class NIORealtimeChart extends ExampleChart {
	
	/**
     *  X轴 时间i刻度值
     */

    private LinkedList<Integer> xTime;
    
    /**
     * Name of the input line and the key used to add, color and update that series; renaming it
     * after the first plot call breaks the match with the registered series.
     */
    private String seriesNetInput;

    /**
     * Name of the output line, keyed like seriesNetInput.
     */
    private String seriesNetOutput;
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
     * @param seriesNetInput 线1名字
     * @param seriesNetOutput 线2名字
     * @param resultGuiDir 图片保存地址
     */
    public NIORealtimeChart(String title, String seriesNetInput, String seriesNetOutput, File resultGuiDir) {
        // GridLayout with no arguments holds one cell, which the chart panel fills.
        super(new GridLayout(), title);
        this.seriesNetInput = seriesNetInput;
        this.seriesNetOutput = seriesNetOutput;
        // Must be non-null before a snapshot is due, because plot calls getAbsolutePath on it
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
        // X range starts fixed at criticalityNum so the first points do not spread over the full
        // width; Y starts at zero so small traffic values share a zero baseline.
        chart.getStyler().setXAxisMax(criticalityNum);
        chart.getStyler().setYAxisMin(0.0);

        // The panel holds the same chart instance that plot modifies.
        XChartPanel xChartPanel = new XChartPanel(getChart());
        add(xChartPanel);
    }

    /**
     * seriesTpmC and seriesTpmTotal are used as the input and output series names; maxDataNum is
     * assigned after delegation, so the four-argument form keeps ExampleChart's value.
     */
    public NIORealtimeChart(String title, String seriesTpmC, String seriesTpmTotal, File resultGuiDir, int maxDataNum) {
        this(title, seriesTpmC, seriesTpmTotal, resultGuiDir);
        this.maxDataNum = maxDataNum;
    }

    /**
     * plotTime only feeds the snapshot file name; input and output go to the two lines.
     */
    public void plot(String plotTime,double input, double output) {
        // Clearing happens on the call after the lists fill, so the full chart stays visible until
        // new data arrives: with maxDataNum 2, calls one and two give X 1 and 2 plus a snapshot,
        // and call three starts over at X 1.
        if (xTime.size() == maxDataNum) {
            xTime = new LinkedList<>();
            inputData = new LinkedList<>();
            outputData = new LinkedList<>();
            timeCount = 0;
            chart.getStyler().setXAxisMax(criticalityNum);
        }
        // Pre-increment starts X at 1 and keeps timeCount equal to the list size after a reset.
        xTime.add(++timeCount);
        inputData.add(input);
        outputData.add(output);

        // After criticalityNum points, the axis end tracks the latest X; if criticalityNum were
        // 30, point 42 makes the max 42.
        if (xTime.size() >= criticalityNum) {
            chart.getStyler().setXAxisMax((double) timeCount);
        }
        // Adding a series twice under one name is not allowed, so only the first call adds and
        // later calls update with the current lists, which also swaps in new lists after a reset;
        // null means no error bars.
        if (isFirst) {
            chart.addSeries(seriesNetInput, xTime, inputData);
            chart.addSeries(seriesNetOutput, xTime, outputData);
            chart.getSeriesMap().get(seriesNetInput).setLineColor(Color.RED);
            chart.getSeriesMap().get(seriesNetOutput).setLineColor(Color.GREEN);
            isFirst = false;
        } else {
            chart.updateXYSeries(seriesNetInput, xTime, inputData, null);
            chart.updateXYSeries(seriesNetOutput, xTime, outputData, null);
        }
        // Name is "net_" plus plotTime plus a pre-incremented suffixCount, so snapshots with the
        // same plotTime do not share a name.
        if (xTime.size() == maxDataNum) {
            try {
                String fileName = resultGuiDir.getAbsolutePath() + SystemUtil.FILE_SEPARATOR + "net_"+plotTime + String.valueOf(++suffixCount);
                BitmapEncoder.saveBitmap(getChart(), fileName, BitmapEncoder.BitmapFormat.PNG);
            } catch (IOException e) {
                // Write errors are printed only; the lists are kept until the next call clears
                // them.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live X list that plot appends to and checks for fullness.
     */
    public LinkedList<Integer> getxTime() {
        return xTime;
    }

    /**
     * The new list takes effect on the next plot call, for appending and for the reset check.
     */
    public void setxTime(LinkedList<Integer> xTime) {
        this.xTime = xTime;
    }

    public String getSeriesNetInput() {
        return seriesNetInput;
    }

    public void setSeriesNetInput(String seriesNetInput) {
        this.seriesNetInput = seriesNetInput;
    }

    public String getSeriesNetOutput() {
        return seriesNetOutput;
    }

    public void setSeriesNetOutput(String seriesNetOutput) {
        this.seriesNetOutput = seriesNetOutput;
    }

    /**
     * Returns the live input list, which plot swaps out on reset.
     */
    public LinkedList<Double> getInputData() {
        return inputData;
    }

    public void setInputData(LinkedList<Double> inputData) {
        this.inputData = inputData;
    }

    /**
     * Returns the live output list, which plot swaps out on reset.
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

    @Override
    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }
}
