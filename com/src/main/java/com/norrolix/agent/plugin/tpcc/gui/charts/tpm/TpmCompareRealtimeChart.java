/*
 * Draws two throughput series as live lines on a dark-styled XChart XY chart inside a Swing panel,
 * one point per series for each call to plot. The constructor builds and styles the chart once.
 * Each plot call appends a point with the next integer x value, widens the x axis once the point
 * count reaches criticalityNum, and pushes the lists into the chart. When a round holds maxDataNum
 * points, a PNG snapshot is written to the result directory, and the following call clears the
 * lists and starts again at x = 1.
 */
package com.norrolix.agent.plugin.tpcc.gui.charts.tpm;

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

public class TpmCompareRealtimeChart extends ExampleChart {

    /**
     * X values 1, 2, 3 and so on for the current round; its size is the round's point count and
     * drives the reset, axis and snapshot checks.
     */
    private LinkedList<Integer> xTime;

    private String seriesTpmC;

    private String seriesTpmTotal;

    /**
     * Y values of the first series, kept index-aligned with xTime because plot appends to all
     * three lists in the same call.
     */
    private LinkedList<Double> tpmCData;

    private LinkedList<Double> tpmTotalData;

    public TpmCompareRealtimeChart(String title, String seriesTpmC, String seriesTpmTotal, File resultGuiDir) {
        super(new GridLayout(1, 0), title);

        this.seriesTpmC = seriesTpmC;
        this.seriesTpmTotal = seriesTpmTotal;

        // Fixed x-axis maximum used until a round reaches this many points; plot then lets the
        // axis grow with each new point.
        criticalityNum = 60.00;

        xTime = new LinkedList<Integer>();
        tpmCData = new LinkedList<Double>();
        tpmTotalData = new LinkedList<Double>();

        this.resultGuiDir = resultGuiDir;

        // The chart is built once here; later plot calls only add or update its two series.
        chart = new XYChartBuilder().width(600).height(450).theme(Styler.ChartTheme.Matlab).title(title).build();

        chart.getStyler().setAxisTickLabelsFont(new Font("Courier New 10", Font.BOLD, 10));
        chart.getStyler().setAxisTickLabelsColor(new Color(168, 169, 134));
        chart.getStyler().setAxisTitlesVisible(true);
        chart.getStyler().setAxisTitleFont(new Font("Courier New 10", Font.BOLD, 12));
        chart.getStyler().setAxisTitlePadding(4);

        chart.getStyler().setChartBackgroundColor(new Color(60, 63, 65));
        chart.getStyler().setChartFontColor(new Color(168, 169, 134));
        chart.getStyler().setChartTitleFont(new Font("Courier New 10", Font.BOLD, 15));

        chart.getStyler().setLegendVisible(true);
        chart.getStyler().setLegendBackgroundColor(new Color(49, 51, 53));
        chart.getStyler().setLegendBorderColor(new Color(49, 51, 53));
        chart.getStyler().setLegendFont(new Font("Courier New 10", Font.BOLD, 10));
        chart.getStyler().setLegendLayout(Styler.LegendLayout.Horizontal);
        chart.getStyler().setLegendPosition(Styler.LegendPosition.OutsideS);

        chart.getStyler().setMarkerSize(1);

        chart.getStyler().setPlotBorderVisible(true);
        chart.getStyler().setPlotBorderColor(new Color(49, 51, 53));
        chart.getStyler().setPlotTicksMarksVisible(false);
        chart.getStyler().setPlotGridLinesColor(Color.GRAY);
        chart.getStyler().setPlotBackgroundColor(new Color(49, 51, 53));

        // Lets the plotted content use the whole plot area.
        chart.getStyler().setPlotContentSize(1);

        // Starts every round with a 60-wide x axis and a y axis anchored at zero, so low
        // throughput values are not stretched to fill the plot.
        chart.getStyler().setXAxisMax(criticalityNum);
        chart.getStyler().setYAxisMin(0.0);

        // The single-cell GridLayout makes the chart panel fill this component.
        XChartPanel xChartPanel = new XChartPanel(getChart());
        add(xChartPanel);
    }

    /**
     * Same chart as the four-argument constructor, but also sets the number of points after which
     * a round is saved and restarted.
     */
    public TpmCompareRealtimeChart(String title,
                                   String seriesTpmC, String seriesTpmTotal,
                                   File resultGuiDir, int maxDataNum) {
        this(title, seriesTpmC, seriesTpmTotal, resultGuiDir);
        this.maxDataNum = maxDataNum;
    }

    /**
     * plotTime only becomes part of the snapshot file name; tpmC and tpmTotal become the next y
     * values of the two series.
     */
    public void plot(String plotTime, double tpmC, double tpmTotal){
        // Start a fresh round once the previous one reached its data limit
        if (xTime.size() == maxDataNum) {
            // The reset runs on the call after the round filled up, so the complete round stays on
            // screen until new data arrives; fresh lists replace the old ones and are picked up by
            // the next series update.
            xTime = new LinkedList<Integer>();
            tpmCData = new LinkedList<Double>();
            tpmTotalData = new LinkedList<Double>();
            this.timeCount = 0;
            chart.getStyler().setXAxisMax(criticalityNum);
        }
        // Pre-increment makes the first point of each round sit at x = 1.
        xTime.add(++timeCount);
        tpmCData.add(tpmC);
        tpmTotalData.add(tpmTotal);
        // Example with maxDataNum 120: points 1 to 59 keep the axis at 60, and from point 60 the
        // maximum equals timeCount, so point 120 shows an axis reaching 120.
        if (xTime.size() >= criticalityNum) {
            chart.getStyler().setXAxisMax(Double.valueOf(timeCount));
        }
        // The series must be added before they can be updated, so the first call adds both and
        // fixes their colours (red first series, green second), and every later call only replaces
        // their data.
        if (isFirst) {
            chart.addSeries(seriesTpmC, xTime, tpmCData);
            chart.addSeries(seriesTpmTotal, xTime, tpmTotalData);
            chart.getSeriesMap().get(seriesTpmC).setLineColor(Color.RED);
            chart.getSeriesMap().get(seriesTpmTotal).setLineColor(Color.GREEN);
            isFirst = false;
        } else {
            chart.updateXYSeries(seriesTpmC, xTime, tpmCData, null);
            chart.updateXYSeries(seriesTpmTotal, xTime, tpmTotalData, null);
        }

        // Save a snapshot of the full round as PNG
        if (xTime.size() == maxDataNum) {
            try {
                // The name is the result directory, a file separator, "tpm_", plotTime and the
                // pre-incremented suffixCount, with no extension in the string passed to the
                // encoder; the counter keeps snapshots from different rounds of this chart apart.
                String fileName = (new StringBuilder()).append(resultGuiDir.getAbsolutePath()).append(SystemUtil.FILE_SEPARATOR).append("tpm_").append(plotTime).append(++suffixCount).toString();
                BitmapEncoder.saveBitmap(getChart(), fileName, BitmapEncoder.BitmapFormat.PNG);
            } catch (IOException e) {
                // A failed write only prints the stack trace, so plotting continues.
                e.printStackTrace();
            }
        }
    }

    public LinkedList<Integer> getxTime() {
        return xTime;
    }

    /**
     * A list set here is what the next plot call appends to and pushes into the chart.
     */
    public void setxTime(LinkedList<Integer> xTime) {
        this.xTime = xTime;
    }

    public String getSeriesTpmC() {
        return seriesTpmC;
    }

    public void setSeriesTpmC(String seriesTpmC) {
        this.seriesTpmC = seriesTpmC;
    }

    public String getSeriesTpmTotal() {
        return seriesTpmTotal;
    }

    public void setSeriesTpmTotal(String seriesTpmTotal) {
        this.seriesTpmTotal = seriesTpmTotal;
    }

    public LinkedList<Double> getTpmCData() {
        return tpmCData;
    }

    public void setTpmCData(LinkedList<Double> tpmCData) {
        this.tpmCData = tpmCData;
    }

    public LinkedList<Double> getTpmTotalData() {
        return tpmTotalData;
    }

    public void setTpmTotalData(LinkedList<Double> tpmTotalData) {
        this.tpmTotalData = tpmTotalData;
    }

    @Override
    public int getTimeCount() {
        return this.timeCount;
    }

    /**
     * The next plot call uses this value plus one as its x coordinate.
     */
    @Override
    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }
}
