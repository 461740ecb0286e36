package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.model.dma.Group;
import com.smartgwt.client.types.ChartType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Per-database chart plotting getNioIps from each DatabaseGroupStat sample.
 */
class NetworkReceiveChart extends CommonChart {
    private final Group group;

    private final List dbList;

    private final List dbStatList;

    NetworkReceiveChart(ChartType chartType, String title, Group group, List dbList, List dbStatList) {
        super(chartType, title);
        this.group = group;
        this.dbList = dbList;
        this.dbStatList = dbStatList;
    }

    /**
     * Field 0 is the timestamp; field n reads the database whose symbol matches yFacetValues[n-1].
     * If there is no match, including an empty statList, the superclass value is used.
     */
    public Object getElementValue(Object element, int fieldNum) {
        DatabaseGroupStat stat = (DatabaseGroupStat) element;
        if (fieldNum == 0) {
            return new Date(stat.getTs());
        }
        Iterator it = stat.statList.iterator();
        DatabaseStat dbStat;
        do {
            if (!it.hasNext()) {
                return super.getElementValue(element, fieldNum);
            }
            dbStat = (DatabaseStat) it.next();
        }
        while (!(CStringUtil.equals(BaseDatabaseGroupAwrPanel.getCommonChartXValue(dbStat.getDbSymbol()),
                this.yFacetValues[(fieldNum - 1)].getTitle())));

        return dbStat.getNioIps();
    }

    /**
     * Index 2 keys the hover time to this metric, matching dialog mode 2.
     */
    protected String getCustomHoverPointXValue(CommonChart.Record record, int valueNum) {
        return BaseDatabaseGroupAwrPanel.getDatabaseStatTime(record, this.yFacetValues[valueNum], 2);
    }

    /**
     * The node-details action comes first, and the separator appears only when inherited actions
     * follow it.
     */
    protected CommonContextAction[] getContextActions() {
        CommonContextAction[] contextActions = super.getContextActions();

        CommonContextAction singleNodeInfoContextAction = new NetworkReceiveNodeDetailsAction(this, this.group,
                this.dbList, this.dbStatList);
        List<CommonContextAction> contextActionList = new ArrayList<>(contextActions.length + 1);
        contextActionList.add(singleNodeInfoContextAction);

        if (contextActions.length > 0) {
            contextActionList.add(CommonContextAction.separatorAction);
            contextActionList.addAll(Arrays.asList(contextActions));
        }

        return contextActionList.toArray(new CommonContextAction[0]);
    }

    protected String getHeaderHelpContent() {
        return "\u663e\u793a\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u7f51\u7edc\u63a5\u6536\u901f\u7387\u7684\u5386\u53f2\u6570\u636e\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
    }

    protected boolean enableExtendLegend() {
        return true;
    }
}
