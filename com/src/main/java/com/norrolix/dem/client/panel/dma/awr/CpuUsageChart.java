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
 * Chart with one series per database in the group; each point's value is read from that database's
 * entry in a DatabaseGroupStat.
 */
class CpuUsageChart extends CommonChart {
    private final Group group;

    private final List databaseList;

    private final List dbStatList;

    CpuUsageChart(ChartType chartType, String title, Group group, List databaseList, List dbStatList) {
        super(chartType, title);
        this.group = group;
        this.databaseList = databaseList;
        this.dbStatList = dbStatList;
    }

    /**
     * Field 0 is the time axis; field n maps to yFacetValues[n-1], so the facet order sets the
     * column order. For example, fieldNum 2 reads the database whose chart label equals the second
     * facet title.
     */
    public Object getElementValue(Object element, int fieldNum) {
        DatabaseGroupStat stat = (DatabaseGroupStat) element;
        if (fieldNum == 0) {
            return new Date(stat.getTs());
        }
        // Linear scan for the database whose symbol, converted by getCommonChartXValue, equals the
        // facet title. If no entry matches, which also covers an empty statList, the value comes
        // from the superclass.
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

        return dbStat.getCpuUseRate();
    }

    protected String getCustomHoverPointXValue(CommonChart.Record record, int valueNum) {
        return BaseDatabaseGroupAwrPanel.getDatabaseStatTime(record, this.yFacetValues[valueNum], 0);
    }

    /**
     * The node-details action always comes first. A separator and the inherited actions follow
     * only when there are any, so an empty base array never leaves a trailing separator.
     */
    protected CommonContextAction[] getContextActions() {
        CommonContextAction[] contextActions = super.getContextActions();

        CommonContextAction singleNodeInfoContextAction = new CpuUsageNodeDetailsAction(this, this.group,
                this.databaseList, this.dbStatList);
        List<CommonContextAction> contextActionList = new ArrayList<>(contextActions.length + 1);
        contextActionList.add(singleNodeInfoContextAction);

        if (contextActions.length > 0) {
            contextActionList.add(CommonContextAction.separatorAction);
            contextActionList.addAll(Arrays.asList(contextActions));
        }

        return contextActionList.toArray(new CommonContextAction[0]);
    }

    protected String getHeaderHelpContent() {
        return "\u663e\u793a\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93CPU\u4f7f\u7528\u7387\u7684\u5386\u53f2\u6570\u636e\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
    }

    protected boolean enableExtendLegend() {
        return true;
    }
}
