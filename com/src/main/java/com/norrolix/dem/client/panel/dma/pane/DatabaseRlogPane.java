/*
 * Shows a database's online-log history as four line charts: log space usage, newly added LSN
 * values, and new flush bytes and flush counts. The constructor sets up a query filter for one
 * database. createPane builds the charts in two rows. Each refresh call stores the requested time
 * range in that filter, empties every chart and asynchronously fetches the history list. On
 * success the usage chart gets the raw samples, while the other three get consecutive sample pairs
 * from which they compute per-interval increases. createPane must run before refresh, because
 * clearChart dereferences chart fields that only createTop and createBottom assign.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseRlogHistory;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseRlogHistoryFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.cube.FacetValue;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库联机日志监控面板
 */
public class DatabaseRlogPane extends BaseDmaPane {
    /**
     * Query state for this one database, kept for the pane's lifetime; the constructor fixes its
     * resource id and compress flag, and each refresh overwrites its start, end and last values
     * before the service call reads it.
     */
    private DatabaseRlogHistoryFilter filter;

    private CommonChart totalFlushSizeSplineChart;
    private CommonChart totalFlushCountSplineChart;
    private CommonChart lsnSplineChart;
    private CommonChart rlogFileChart;

    /**
     * Asynchronous RPC proxy that GWT.create builds from the service interface; its only use here
     * is fetching the rlog history list.
     */
    private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);

    public DatabaseRlogPane(final Database db) {
        this.filter = new DatabaseRlogHistoryFilter();
        this.filter.setResId(db.getId());
        this.filter.setCompress(true);
    }

    @Override
    protected void createPane() {
        // Keeps the pane at least 1000 by 600 whenever it is resized, so the two rows of charts
        // keep room. For example, a resize to 800 by 700 leaves the pane at 1000 by 700.
        addResizedHandler(new ResizedHandler() {
            @Override
            public void onResized(ResizedEvent event) {
                int width = 1000;
                int height = 600;
                if (width < DatabaseRlogPane.this.getWidth()) {
                    width = DatabaseRlogPane.this.getWidth();
                }
                if (height < DatabaseRlogPane.this.getHeight()) {
                    height = DatabaseRlogPane.this.getHeight();
                }
                DatabaseRlogPane.this.setWidth(width);
                DatabaseRlogPane.this.setHeight(height);
            }
        });

        // Top row holds the usage chart and the LSN chart side by side; the bottom row holds the
        // two flush charts. Each row takes full width and height so the pane splits its height
        // between them.
        HLayout hLayout1 = new HLayout();
        hLayout1.setWidth100();
        hLayout1.setHeight100();
        hLayout1.setMembersMargin(5);
        createTop(hLayout1);

        HLayout hLayout2 = new HLayout();
        hLayout2.setWidth100();
        hLayout2.setHeight100();
        hLayout2.setMembersMargin(5);
        createBottom(hLayout2);

        this.addMember(hLayout1);
        this.addMember(hLayout2);
    }

    /**
     * 创建顶部图表面板
     */
    private void createTop(HLayout hLayout) {
        // Elements of this chart are single history samples: facet 0 turns the sample timestamp
        // into the x-axis Date and facet 1 is the used-space percentage, which
        // percentValueFormatter renders.
        rlogFileChart = new CommonChart(ChartType.LINE, "联机日志") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseRlogHistory rlog = (DatabaseRlogHistory) element;
                switch (facetIndex) {
                    case 0:
                        return new Date(rlog.getTs());
                    case 1:
                        return rlog.getUsedSpacePercent();
                }
                return null;
            }

            @Override
            protected String getYValueString(Record record, FacetValue yFacetValue) {
                DatabaseRlogHistory rlog = (DatabaseRlogHistory) record.element;
                StringBuilder builder = new StringBuilder(32);
                builder.append("<table width=\"100%\">");
                builder.append("<tr>");
                builder.append("<td width=\"33%\">");
                builder.append("使用率(" + CUnitUtil.format(rlog.getUsedSpacePercent(), "%") + ")");
                builder.append("</td>");
                builder.append("<td width=\"33%\">");
                builder.append("空闲大小(" + CUnitUtil.format(rlog.getFreeSpaceBytes(), "B") + ")");
                builder.append("</td>");
                builder.append("<td width=\"33%\">");
                builder.append("总大小(" + CUnitUtil.format(rlog.getTotalSpaceBytes(), "B") + ")");
                builder.append("</td>");
                builder.append("</tr></table>");
                return builder.toString();
            }

            @Override
            protected int getCustomHoverWidth() {
                return 400;
            }

            @Override
            protected String getHeaderHelpContent() {
                return "显示数据库联机日志的历史数据，数据由查询v$rlog计算获取";
            }
        };
        rlogFileChart.setValueTitles("联机日志");
        rlogFileChart.setValueFormatter(CommonChart.percentValueFormatter);
        rlogFileChart.setWidth100();
        rlogFileChart.setHeight100();
        rlogFileChart.setBorder("1px solid var(--theme_border_color_default)");
        hLayout.addMember(rlogFileChart);

        // Elements here are two-sample arrays built in refreshSplineChartsData, with index 0 the
        // later entry and index 1 the one before it. Facets 1 to 4 are the differences of the
        // current, flush, file and checkpoint LSNs, in the same order as the value titles set
        // below. Unlike the flush charts, a negative difference is returned as is.
        lsnSplineChart = new CommonChart(ChartType.LINE, "新增LSN") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseRlogHistory[] rlogDiff = (DatabaseRlogHistory[]) element;
                switch (facetIndex) {
                    case 0:
                        return new Date(rlogDiff[0].getTs());
                    case 1:
                        return rlogDiff[0].getCurLsn() - rlogDiff[1].getCurLsn();
                    case 2:
                        return rlogDiff[0].getFlushLsn() - rlogDiff[1].getFlushLsn();
                    case 3:
                        return rlogDiff[0].getFileLsn() - rlogDiff[1].getFileLsn();
                    case 4:
                        return rlogDiff[0].getCkptLsn() - rlogDiff[1].getCkptLsn();
                }
                return null;
            }

            @Override
            protected String getYValueString(Record record, FacetValue yFacetValue) {
                String incrementStr = super.getYValueString(record, yFacetValue);
                long all = 0;
                switch (yFacetValue.getTitle()) {
                    case "CUR_LSN":
                        all = ((DatabaseRlogHistory[]) record.element)[0].getCurLsn();
                        break;
                    case "FLUSH_LSN":
                        all = ((DatabaseRlogHistory[]) record.element)[0].getFlushLsn();
                        break;
                    case "FILE_LSN":
                        all = ((DatabaseRlogHistory[]) record.element)[0].getFileLsn();
                        break;
                    case "CKPT_LSN":
                        all = ((DatabaseRlogHistory[]) record.element)[0].getCkptLsn();
                        break;
                }
                StringBuilder builder = new StringBuilder(32);
                builder.append("<table width=\"100%\">");
                builder.append("<tr>");
                builder.append("<td width=\"40%\">");
                builder.append("新增值(" + incrementStr + ")");
                builder.append("</td>");
                builder.append("<td width=\"60%\">");
                builder.append("当前值(" + (valueFormatter != null ? valueFormatter.format(all) : all) + ")");
                builder.append("</td>");
                builder.append("</tr></table>");
                return builder.toString();
            }

            @Override
            protected int getCustomHoverWidth() {
                return 400;
            }

            @Override
            protected String getHeaderHelpContent() {
                return "显示数据库新增LSN的历史数据，数据由查询v$rlog计算获取";
            }
        };
        lsnSplineChart.setValueTitles("CUR_LSN", "FLUSH_LSN", "FILE_LSN", "CKPT_LSN");
        lsnSplineChart.setWidth100();
        lsnSplineChart.setHeight100();
        lsnSplineChart.setBorder("1px solid var(--theme_border_color_default)");
        hLayout.addMember(lsnSplineChart);
    }

    /**
     * 创建底部图表面板
     */
    private void createBottom(HLayout hLayout) {
        // Facet 1 is the growth of total flushed bytes between the paired samples. A drop is
        // clamped to 0, so the chart never goes below zero. For example, a previous total of 5000
        // and a later one of 3000 give -2000, which is returned as 0.
        totalFlushSizeSplineChart = new CommonChart(ChartType.LINE, "新增刷盘大小") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseRlogHistory[] rlogDiff = (DatabaseRlogHistory[]) element;
                switch (facetIndex) {
                    case 0:
                        return new Date(rlogDiff[0].getTs());
                    case 1:
                        long diff = rlogDiff[0].getTotalFlushBytes() - rlogDiff[1].getTotalFlushBytes();
                        if (diff < 0) {
                            // 差值为负数时返回0
                            return 0;
                        }
                        return diff;
                }
                return null;
            }

            @Override
            protected String getYValueString(Record record, FacetValue yFacetValue) {
                String incrementStr = super.getYValueString(record, yFacetValue);
                long all = 0;
                switch (yFacetValue.getTitle()) {
                    case "刷盘大小":
                        all = ((DatabaseRlogHistory[]) record.element)[0].getTotalFlushBytes();
                        break;
                }
                StringBuilder builder = new StringBuilder(32);
                builder.append("<table width=\"100%\">");
                builder.append("<tr>");
                builder.append("<td width=\"40%\">");
                builder.append("新增值(" + incrementStr + ")");
                builder.append("</td>");
                builder.append("<td width=\"60%\">");
                builder.append("累计值(" + (valueFormatter != null ? valueFormatter.format(all) : all) + ")");
                builder.append("</td>");
                builder.append("</tr></table>");
                return builder.toString();
            }

            @Override
            protected int getCustomHoverWidth() {
                return 400;
            }

            @Override
            protected String getHeaderHelpContent() {
                return "显示数据库新增刷盘大小的历史数据，数据由查询v$rlog计算获取";
            }
        };
        totalFlushSizeSplineChart.setValueTitles("刷盘大小");
        totalFlushSizeSplineChart.setValueFormatter(CommonChart.bValueFormatter);
        totalFlushSizeSplineChart.setWidth100();
        totalFlushSizeSplineChart.setHeight100();
        totalFlushSizeSplineChart.setBorder("1px solid var(--theme_border_color_default)");
        hLayout.addMember(totalFlushSizeSplineChart);

        // Same pairing and clamping as the flush-size chart, but on the cumulative flush count, so
        // a lower count in the later sample shows as 0 instead of a negative point.
        totalFlushCountSplineChart = new CommonChart(ChartType.LINE, "新增刷盘次数") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
                DatabaseRlogHistory[] rlogDiff = (DatabaseRlogHistory[]) element;
                switch (facetIndex) {
                    case 0:
                        return new Date(rlogDiff[0].getTs());
                    case 1:
                        long diff = rlogDiff[0].getTotalFlushTimes() - rlogDiff[1].getTotalFlushTimes();
                        if (diff < 0) {
                            // 差值为负数时返回0
                            return 0;
                        }
                        return diff;
                }
                return null;
            }

            @Override
            protected String getYValueString(Record record, FacetValue yFacetValue) {
                String incrementStr = super.getYValueString(record, yFacetValue);
                long all = 0;
                switch (yFacetValue.getTitle()) {
                    case "新增刷盘次数":
                        all = ((DatabaseRlogHistory[]) record.element)[0].getTotalFlushTimes();
                        break;
                }
                StringBuilder builder = new StringBuilder(32);
                builder.append("<table width=\"100%\">");
                builder.append("<tr>");
                builder.append("<td width=\"40%\">");
                builder.append("新增值(" + incrementStr + ")");
                builder.append("</td>");
                builder.append("<td width=\"60%\">");
                builder.append("累计值(" + (valueFormatter != null ? valueFormatter.format(all) : all) + ")");
                builder.append("</td>");
                builder.append("</tr></table>");
                return builder.toString();
            }

            @Override
            protected int getCustomHoverWidth() {
                return 400;
            }

            @Override
            protected String getHeaderHelpContent() {
                return "显示数据库新增刷盘次数的历史数据，数据由查询v$rlog计算获取";
            }
        };
        // No value formatter is set on this chart, so the cumulative count in the hover falls back
        // to the raw number unless CommonChart supplies a formatter.
        totalFlushCountSplineChart.setValueTitles("新增刷盘次数");
        totalFlushCountSplineChart.setWidth100();
        totalFlushCountSplineChart.setHeight100();
        totalFlushCountSplineChart.setBorder("1px solid var(--theme_border_color_default)");
        hLayout.addMember(totalFlushCountSplineChart);
    }

    /**
     * 刷新时间维度相关的图表数据
     */
    private void refreshSplineChartsData() {
        // The fetch is asynchronous: the charts stay empty from clearChart until this callback
        // fills them, and a failure leaves them empty and opens an error dialog.
        dbService.getDatabaseRlogHistoryList(this.filter,
                new AsyncCallback<List<DatabaseRlogHistory>>() {
                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("获取事务日志折现数据失败!", caught, false);
                    }

                    @Override
                    public void onSuccess(List<DatabaseRlogHistory> result) {
                        // A null or empty result keeps the charts as clearChart left them.
                        if (result == null || result.size() == 0) {
                            return;
                        }
                        // Each entry is paired with the one before it in the list, so n samples
                        // give n-1 pairs. For example, [a, b, c] becomes [{b, a}, {c, b}]. A
                        // single sample therefore gives an empty pair list: the three delta charts
                        // stay blank while the usage chart still plots one point.
                        List<DatabaseRlogHistory[]> rlogDiff = new ArrayList<>(result.size());
                        for (int i = 1; i < result.size(); i++) {
                            rlogDiff.add(new DatabaseRlogHistory[]{result.get(i), result.get(i - 1)});
                        }
                        // The three delta charts share one pair list, while the usage chart
                        // receives the unpaired samples.
                        totalFlushCountSplineChart.setElements(rlogDiff);
                        totalFlushSizeSplineChart.setElements(rlogDiff);
                        lsnSplineChart.setElements(rlogDiff);
                        rlogFileChart.setElements(result);
                    }
                });
    }

    @Override
    public void refresh(long last, String startDate, String endDate) {
        // The new range is written into the shared filter before the request, because
        // refreshSplineChartsData sends this same filter object.
        this.filter.setStartDate(startDate);
        this.filter.setEndDate(endDate);
        this.filter.setLast(last);
        // Clearing first means old points disappear at once instead of lingering until the
        // asynchronous response arrives.
        this.clearChart();
        this.refreshSplineChartsData();
    }


    /**
     * Empties all four charts; it relies on createPane having already created them.
     */
    private void clearChart() {
        totalFlushCountSplineChart.clearElements();
        totalFlushSizeSplineChart.clearElements();
        lsnSplineChart.clearElements();
        rlogFileChart.clearElements();
    }
}
