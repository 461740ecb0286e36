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

class ArchSendSpeedChart extends CommonChart {

	private final Group group;
	private final List dbList;
	private final List standbyInfoList;

	ArchSendSpeedChart(ChartType charType, String leftTitle, Group group, List dbList, List standbyInfoList) {
		super(charType, leftTitle);
		this.group = group;
		this.dbList = dbList;
		this.standbyInfoList = standbyInfoList;
	}

	public Object getElementValue(Object element, int facetNum) {
		// This chart's elements are extended group samples that carry per-standby entries, not
		// per-database stats.
		DatabaseGroupExtendStat info = (DatabaseGroupExtendStat) element;
		if (facetNum == 0)
			return new Date(info.getTs());
		else {
			Iterator it = info.standbyInfoList.iterator();
			while (it.hasNext()) {
				DatabaseGroupStandbyInfo standbyInfo = (DatabaseGroupStandbyInfo) it.next();
				// Standby entries are matched to facet n - 1 through the chart label built from
				// their database symbol, the same way database series are matched.
				if (CStringUtil.equals(BaseDatabaseGroupAwrPanel.getCommonChartXValue(standbyInfo.getDbSymbol()), yFacetValues[facetNum - 1].getTitle()))
					return standbyInfo.recntLogSendSpeed;
			}
			// A standby missing from this sample falls back to the base chart's value.
			return super.getElementValue(element, facetNum);
		}
	}

	protected String getCustomHoverPointXValue(Record record, int i) {
		// Standby charts use getStandbyInfoTime; the trailing 0 picks the log send speed
		// statistic.
		return BaseDatabaseGroupAwrPanel.getStandbyInfoTime(record, yFacetValues[i], 0);
	}

	protected CommonContextAction[] getContextActions() {
		CommonContextAction[] superItems = super.getContextActions();
		// The list stored here is passed straight to the action, so the dialog sees the same
		// standby list the chart was built with.
		CommonContextAction instanceListAction = new ArchSendSpeedNodeDetailsAction(this, group, dbList, standbyInfoList);
		// The node-detail action always leads; the separator is added only when the base chart has
		// actions to follow it.
		List finalItems = new ArrayList(1 + superItems.length);
		finalItems.add(instanceListAction);
		if (superItems.length > 0) {
			finalItems.add(CommonContextAction.separatorAction);
			finalItems.addAll(Arrays.asList(superItems));
		}
		return (CommonContextAction[]) finalItems.toArray(new CommonContextAction[0]);
	}

	protected String getHeaderHelpContent() {
		return "显示集群主库发送归档日志到备库的速率的历史数据，数据由查询v$arch_send_info计算获取";
	}

	protected boolean enableExtendLegend() {
		return true;
	}
}
