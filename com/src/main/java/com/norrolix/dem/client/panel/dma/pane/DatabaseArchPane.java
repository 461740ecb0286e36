/*
 * Shows three line charts of database archive statistics: queue waiting counts and queue average
 * wait time side by side, and archive file increase rate in a row below. The constructor fills a
 * DatabaseArchStatFilter with the database id and the compress flag. refresh adds the time range
 * and calls refreshChart, which requests DatabaseArchStat samples through the async database
 * service. On success, the samples are rebuilt per queue type for the two queue charts, while the
 * file chart receives the raw samples. Each chart's getElementValue maps a sample to its timestamp
 * and to one y value per series title.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchFile;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchQueue;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseArchStat;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseArchStatFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.layout.HLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className：   DatabaseArchPane.java
 * @description： 数据库归档的展示界面
 */
public class DatabaseArchPane extends BaseDmaPane {
    //归档等待任务数的图表控件
    private CommonChart queueWaitingChart;
    //归档任务平均等待时间的图表控件
    private CommonChart queueWaitTimeChart;
    //归档文件大小增长速率的图表控件
    private CommonChart fileIncrementChart;
    // 服务通信对象
    private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);

    //归档查询过滤的对象
    protected DatabaseArchStatFilter archStatFilter = new DatabaseArchStatFilter();

    /**
     * With a null database the resource id stays unset, and only the compress flag is set on the
     * filter.
     */
    public DatabaseArchPane(Database database) {
        if (database != null) {
            archStatFilter.setResId(database.getId());
        }
        //告诉后台进行压缩处理
        archStatFilter.setCompress(true);
    }

    //创建控件
    @Override
    protected void createPane() {
        //{归档等待任务数 ｜ 归档任务平均等待时间}
        HLayout queueLayout = new HLayout();
        // Two full-size rows are added to this pane: the queue charts share the first row and the
        // file chart fills the second. This runs from BaseDmaPane.create, so the chart fields are
        // assigned before any refresh result can reach them.
        queueLayout.setWidth100();
        queueLayout.setHeight100();
        queueLayout.setMembersMargin(5);
        addMember(queueLayout);
        //图表-归档等待任务数
        queueWaitingChart = new CommonChart(ChartType.LINE, "归档等待任务数") {
            @Override
            public Object getElementValue(Object element, int valueIndex) {
                // Index 0 is the x value, the sample timestamp. Index n is the series whose title
                // sits at position n-1 of yFacetValues, matched against the queue type. When a
                // sample has no entry of that type, the lookup falls through to CommonChart's
                // default.
                DatabaseArchStat stat = (DatabaseArchStat) element;
                if (valueIndex==0) {
                    return new Date(stat.getTs());
                }
                for (DatabaseArchQueue queueStat : stat.getArchQueueList()) {
                    if (CStringUtil.equals(queueStat.getType(), yFacetValues[valueIndex - 1].getTitle())) {
                        return queueStat.getWaiting();
                    }
                }
                return super.getElementValue(element, valueIndex);
            }

            @Override
            protected String getHeaderHelpContent() {
                //提示语设置
                return "显示数据库归档等待任务数的历史数据，数据由查询v$arch_queue计算获取";
            }
        };
        //设置边框
        queueWaitingChart.setStyleName("border");
        queueLayout.addMember(queueWaitingChart);
        //图表-归档任务平均等待时间
        queueWaitTimeChart = new CommonChart(ChartType.LINE, "归档任务平均等待时间") {
            @Override
            public Object getElementValue(Object element, int valueIndex) {
                // Same lookup as the waiting chart, but it returns the average wait time of the
                // matching queue type.
                DatabaseArchStat stat = (DatabaseArchStat) element;
                if (valueIndex==0) {
                    return new Date(stat.getTs());
                }
                for (DatabaseArchQueue queueStat : stat.getArchQueueList()) {
                    if (CStringUtil.equals(queueStat.getType(), yFacetValues[valueIndex - 1].getTitle())) {
                        return queueStat.getAvgWaitTime();
                    }
                }
                return super.getElementValue(element, valueIndex);
            }

            @Override
            protected String getHeaderHelpContent() {
                //提示语设置
                return "显示数据库归档任务平均等待时间的历史数据，数据由查询v$arch_queue计算获取";
            }
        };
        //设置边框
        queueWaitTimeChart.setStyleName("border");
        //时间进行格式化
        queueWaitTimeChart.setValueFormatter(CommonChart.msValueFormatter);
        queueLayout.addMember(queueWaitTimeChart);

        //图表-归档文件大小增长速率
        HLayout fileLayout = new HLayout();
        fileLayout.setWidth100();
        fileLayout.setHeight100();
        fileLayout.setMembersMargin(5);
        addMember(fileLayout);
        //图表-归档文件大小增长速率
        fileIncrementChart = new CommonChart(ChartType.LINE, "归档文件大小增长速率") {
            @Override
            //取值点的对应
            public Object getElementValue(Object element, int valueIndex) {
                //拿到element对象
                DatabaseArchStat stat = (DatabaseArchStat) element;
                if (valueIndex==0) {
                    return new Date(stat.getTs());
                }
                //空间大小的增加
                for (DatabaseArchFile fileStat : stat.getArchFileIncreaseRateList()) {
                    // Series here are archive file names, matched against DatabaseArchFile.getName
                    // in the raw sample rather than a rebuilt one.
                    if (CStringUtil.equals(fileStat.getName(), yFacetValues[valueIndex - 1].getTitle())) {
                        return fileStat.getIncreaseRate();
                    }
                }
                return super.getElementValue(element, valueIndex);
            }

            @Override
            protected String getHeaderHelpContent() {
                //提示语设置
                return "显示数据库归档文件大小增长速率的历史数据，数据由查询v$arch_file计算获取";
            }

            @Override
            protected int getCustomHoverWidth() {
                // Only the file chart overrides the hover width, returning 300.
                return 300;
            }
        };
        //设置边框
        fileIncrementChart.setStyleName("border");
        //进行格式化  xxxxxbps
        fileIncrementChart.setValueFormatter(CommonChart.bpsValueFormatter);
        //add图表
        fileLayout.addMember(fileIncrementChart);
    }

    //重写刷新
    @Override
    public void refresh(long last, String startDate, String endDate) {
        //设置了刷新的变量
        archStatFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
        //刷新图表
        refreshChart();
    }


    /**
     * 刷新图表
     */
    private void refreshChart() {
        // Each call sends a new request using the filter as it stands, including the last,
        // startDate and endDate stored by refresh. On failure an error dialog opens and the charts
        // keep whatever they showed before.
        dbService.getDatabaseArchStatList(archStatFilter, 0, 0,
                new AsyncCallback<List<DatabaseArchStat>>() {
                    @Override
                    public void onFailure(Throwable ex) {
                        //异常的提示信息
                        SimpleMessageDialog.openError("获取数据库归档状态信息失败!", ex);
                    }

                    @Override
                    public void onSuccess(List<DatabaseArchStat> result) {
                        // A null or empty result clears all three charts instead of leaving
                        // earlier data on screen.
                        if (result == null || result.size() == 0) {
                            queueWaitingChart.clearElements();
                            queueWaitTimeChart.clearElements();
                            fileIncrementChart.clearElements();
                            return;
                        }
                        // The two queue maps hold running sums per queue type and keep every type
                        // seen so far; fileNameMap serves only as a set of file names.
                        Map<String, Integer> queueWaitingMap = new HashMap<>();
                        Map<String, Integer> queueTimeMap = new HashMap<>();
                        Map<String, Boolean> fileNameMap = new HashMap<>();
                        List<DatabaseArchStat> stats = new ArrayList<>();
                        for (DatabaseArchStat archStat : result) {
                            // 处理归档队列
                            for (DatabaseArchQueue queue : archStat.getArchQueueList()) {
                                // 归档任务数
                                queueWaitingMap.put(queue.getType(), queueWaitingMap.getOrDefault(queue.getType(), 0) + queue.getWaiting());
                                // 平均等待时间
                                queueTimeMap.put(queue.getType(), queueTimeMap.getOrDefault(queue.getType(), 0) + queue.getAvgWaitTime());
                            }

                            //图表需要如下的数据 ->  归档任务数 以及  平均等待时间
                            DatabaseArchStat stat = new DatabaseArchStat();
                            // Only the timestamp and resource id are copied. The rebuilt sample
                            // gets no file list, which is why the file chart is given the original
                            // result.
                            stat.setTs(archStat.getTs());
                            stat.setResID(archStat.getResID());
                            //通过Map的值得归档队列的属性
                            List<DatabaseArchQueue> balanceMapList = new ArrayList<>();

                            //归档队列的属性
                            for (Map.Entry<String, Integer> entry : queueWaitingMap.entrySet()) {
                                // Each rebuilt sample lists every type seen so far, with its sum
                                // since the last reset. Types absent from this sample therefore
                                // get 0, and types first seen later are missing from earlier
                                // samples. Example: sample A has type X with waiting 2 and wait
                                // 10, and sample B has type Y with waiting 3 and wait 5. Rebuilt A
                                // holds X(2, 10); rebuilt B holds X(0, 0) and Y(3, 5). Several
                                // entries of one type within a sample are added together.
                                DatabaseArchQueue queue = new DatabaseArchQueue();
                                queue.setType(entry.getKey());
                                queue.setWaiting(queueWaitingMap.get(entry.getKey()));
                                queue.setAvgWaitTime(queueTimeMap.get(entry.getKey()));
                                balanceMapList.add(queue);
                                //由于使用累加处理, 每次拿到最新的数据之后置为0
                                queueWaitingMap.put(entry.getKey(), 0);
                                // Calling put on an existing key only replaces its value, so the
                                // entrySet iteration stays valid. The key also stays in the map,
                                // so its series title remains.
                                queueTimeMap.put(entry.getKey(), 0);
                            }
                            stat.setArchQueueList(balanceMapList);
                            stats.add(stat);


                            // 准备数据展示的 - 归档文件大小增加
                            for (DatabaseArchFile file : archStat.getArchFileIncreaseRateList()) {
                                // Only the names are collected here; getElementValue reads the
                                // rates from the raw samples.
                                if (!fileNameMap.containsKey(file.getName())) {
                                    //name作为key
                                    fileNameMap.put(file.getName(), true);
                                }
                            }
                        }
                        //如果Map中有数据, 就进行图表展示
                        if (queueWaitingMap.keySet().size() != 0) {
                            // The key sets are non-empty whenever any sample had a queue entry,
                            // because the resets keep the keys. Series order follows HashMap
                            // iteration order, not the order in which the types arrived.
                            queueWaitingChart.setValueTitles(queueWaitingMap.keySet().toArray(new String[0]));
                            queueWaitingChart.setElements(stats);
                        } else {
                            queueWaitingChart.clearElements();
                        }
                        if (queueTimeMap.keySet().size() != 0) {
                            queueWaitTimeChart.setValueTitles(queueTimeMap.keySet().toArray(new String[0]));
                            queueWaitTimeChart.setElements(stats);
                        } else {
                            queueWaitTimeChart.clearElements();
                        }
                        // The file chart is cleared first and refilled only when some file name
                        // was found, so a result with no file entries leaves it empty.
                        fileIncrementChart.clearElements();
                        if (fileNameMap.keySet().size() != 0) {
                            fileIncrementChart.setValueTitles(fileNameMap.keySet().toArray(new String[0]));
                            fileIncrementChart.setElements(result);
                        }
                    }
                });
    }
}
