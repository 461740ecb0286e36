package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupExtendStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupStandbyInfo;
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
 * Per-standby chart whose value is taskMemUsed. It is otherwise identical to StandbyTaskNumChart, which shows the
 * task count.
 */
class StandbyTaskMemUsedChart extends CommonChart {
    private final Group group;

    private final List dbList;

    private final List standbyInfoList;

    StandbyTaskMemUsedChart(ChartType chartType, String title, Group group, List dbList, List standbyInfoList) {
        super(chartType, title);
        this.group = group;
        this.dbList = dbList;
        this.standbyInfoList = standbyInfoList;
    }

    /**
     * Field 0 returns the timestamp, and field n matches yFacetValues[n-1] against each standby's
     * converted symbol. The first match wins, so duplicate symbols hide later entries. If nothing
     * matches, the code falls back to the superclass.
     */
    public Object getElementValue(Object element, int fieldNum) {
        DatabaseGroupExtendStat stat = (DatabaseGroupExtendStat) element;
        if (fieldNum == 0) {
            return new Date(stat.getTs());
        }
        Iterator it = stat.standbyInfoList.iterator();
        DatabaseGroupStandbyInfo standbyInfo;
        do {
            if (!it.hasNext()) {
                return super.getElementValue(element, fieldNum);
            }
            standbyInfo = (DatabaseGroupStandbyInfo) it.next();
        }
        while (!(CStringUtil.equals(BaseDatabaseGroupAwrPanel.getCommonChartXValue(standbyInfo.getDbSymbol()),
                this.yFacetValues[(fieldNum - 1)].getTitle())));

        return standbyInfo.taskMemUsed;
    }

    /**
     * Index 4 chooses the hover time for this metric, paired with dialog mode 10. Keep both values
     * in step if either one changes.
     */
    protected String getCustomHoverPointXValue(CommonChart.Record record, int valueNum) {
        return BaseDatabaseGroupAwrPanel.getStandbyInfoTime(record, this.yFacetValues[valueNum], 4);
    }

    /**
     * The node-details action comes first; the separator and inherited actions are added only when
     * the base list is non-empty.
     */
    protected CommonContextAction[] getContextActions() {
        CommonContextAction[] contextActions = super.getContextActions();

        CommonContextAction singleNodeInfoContextAction = new StandbyTaskMemUsedNodeDetailsAction(this, this.group,
                this.dbList, this.standbyInfoList);
        List<CommonContextAction> contextActionList = new ArrayList<>(contextActions.length + 1);
        contextActionList.add(singleNodeInfoContextAction);

        if (contextActions.length > 0) {
            contextActionList.add(CommonContextAction.separatorAction);
            contextActionList.addAll(Arrays.asList(contextActions));
        }

        return contextActionList.toArray(new CommonContextAction[0]);
    }

    protected String getHeaderHelpContent() {
        return "\u663e\u793a\u96c6\u7fa4\u5404\u5907\u5e93\u91cd\u6f14\u4efb\u52a1\u5806\u79ef\u5360\u7528\u5185\u5b58\u5927\u5c0f\u7684\u5386\u53f2\u6570\u636e\uff0c\u6570\u636e\u7531\u67e5\u8be2v$rapply_sys\u8ba1\u7b97\u83b7\u53d6";
    }

    protected boolean enableExtendLegend() {
        return true;
    }
}
