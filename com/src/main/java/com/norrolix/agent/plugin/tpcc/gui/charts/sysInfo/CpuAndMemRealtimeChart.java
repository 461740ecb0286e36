/*
 * Keeps a rolling CPU and memory line chart in a Swing panel. Each plot call appends one point to
 * three parallel lists, using a rising integer x, and hands those lists to an XChart XYChart. When
 * the list length equals maxDataNum, the chart is saved as a PNG in resultGuiDir, and the next
 * call starts new lists with x back at 1. The lists, the x counter, the first-call flag and the
 * file index all carry over between plot calls, while the counters and settings are fields
 * inherited from ExampleChart.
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
 * 动态cpu和mem图表
 */
public class CpuAndMemRealtimeChart extends ExampleChart {

    /**
     * One x value per point, counting from 1 since the last reset; always the same length as
     * cpuData and memData.
     */
    private LinkedList<Integer> xTime;

    /**
     * The name must stay the same as the one added on the first plot, because updateXYSeries looks
     * the series up by this name.
     */
    private String seriesCpu;

    private LinkedList<Double> cpuData;

    private String seriesMem;

    private LinkedList<Double> memData;

    public CpuAndMemRealtimeChart(String title, String seriesCpu, String seriesMem, File resultGuiDir) {
        // The chart fills the panel through a GridLayout with one cell.
        super(new GridLayout(), title);
        this.seriesCpu = seriesCpu;
        this.seriesMem = seriesMem;
        this.resultGuiDir = resultGuiDir;

        xTime = new LinkedList<>();
        cpuData = new LinkedList<>();
        memData = new LinkedList<>();

        chart = new XYChartBuilder()
                .width(300)
                .height(150)
                .theme(Styler.ChartTheme.Matlab)
                .title(title)
                .build();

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

        // The x axis starts capped at criticalityNum, so the first points spread over a fixed
        // width until the count catches up.
        chart.getStyler().setXAxisMax(criticalityNum);
        // The y range is fixed at 0 to 100, so both lines share one percentage scale.
        chart.getStyler().setYAxisMax(100d);
        chart.getStyler().setYAxisMin(0d);

        XChartPanel chartPanel = new XChartPanel(getChart());

        add(chartPanel);
    }

    /**
     * This overload changes only the reset and save point; the x-axis cap is still criticalityNum.
     */
    public CpuAndMemRealtimeChart(String title, String seriesCpu, String seriesMem, File resultGuiDir, int maxDataNum) {
        this(title, seriesCpu, seriesMem, resultGuiDir);
        this.maxDataNum = maxDataNum;
    }

    public void plot(String plotTime, double currentCpuData, double currentMemData) {
        // 数据点达到上限时清空重新开始
        if (xTime.size() == maxDataNum) {
            // New lists replace the old ones, and timeCount returns to 0, so the next point gets x
            // = 1. With maxDataNum 600, for example, call 601 finds 600 points, resets, and plots
            // x = 1 again.
            xTime = new LinkedList<>();
            cpuData = new LinkedList<>();
            memData = new LinkedList<>();
            timeCount = 0;
            chart.getStyler().setXAxisMax(criticalityNum);
        }

        // The increment happens before the add, so x values run 1, 2, 3 with no gap or repeat
        // within one cycle.
        xTime.add(++timeCount);

        cpuData.add(currentCpuData);
        memData.add(currentMemData);

        // Once the point count reaches criticalityNum, the axis maximum follows the newest x
        // value; e.g. with 60, point 60 sets the maximum to 60.
        if (xTime.size() >= criticalityNum) {
            chart.getStyler().setXAxisMax((double) timeCount);
        }

        // A series must be added once before it can be updated, so the first call adds both series
        // and colours them; later calls replace their data.
        if (isFirst) {
            chart.addSeries(seriesCpu, xTime, cpuData);
            chart.addSeries(seriesMem, xTime, memData);
            chart.getSeriesMap().get(seriesCpu).setLineColor(Color.RED);
            chart.getSeriesMap().get(seriesMem).setLineColor(Color.GREEN);
            isFirst = false;
        } else {
            // The null argument means the series has no error bars; the whole list is passed each
            // time, not just the new point.
            chart.updateXYSeries(seriesCpu, xTime, cpuData, null);
            chart.updateXYSeries(seriesMem, xTime, memData, null);
        }

        // The chart is saved once per full buffer. The file name is the plotTime followed by an
        // index that starts at 1, and saveBitmap adds the .png extension.
        if (xTime.size() == maxDataNum) {
            try {
                // suffixCount is never reset with the lists, so each save in one run gets a higher
                // index and a distinct file, even when plotTime repeats.
                String path = resultGuiDir.getAbsolutePath() + SystemUtil.FILE_SEPARATOR + "cpu&mem_" + plotTime + String.valueOf(++suffixCount);
                BitmapEncoder.saveBitmap(getChart(), path, BitmapEncoder.BitmapFormat.PNG);
            } catch (IOException e) {
                // A failed save only prints the stack trace; the chart and its counters carry on
                // unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * The live list is returned, so changes made through it show up in the next plot call.
     */
    public LinkedList<Integer> getxTime() {
        return xTime;
    }

    public void setxTime(LinkedList<Integer> xTime) {
        this.xTime = xTime;
    }

    public String getSeriesCpu() {
        return seriesCpu;
    }

    public void setSeriesCpu(String seriesCpu) {
        this.seriesCpu = seriesCpu;
    }

    public LinkedList<Double> getCpuData() {
        return cpuData;
    }

    public void setCpuData(LinkedList<Double> cpuData) {
        this.cpuData = cpuData;
    }

    public String getSeriesMem() {
        return seriesMem;
    }

    public void setSeriesMem(String seriesMem) {
        this.seriesMem = seriesMem;
    }

    public LinkedList<Double> getMemData() {
        return memData;
    }

    public void setMemData(LinkedList<Double> memData) {
        this.memData = memData;
    }

    /**
     * Reads the inherited counter that plot uses for x values; setting it shifts the next x to the
     * given value plus one.
     */
    @Override
    public int getTimeCount() {
        return timeCount;
    }

    @Override
    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }
}
