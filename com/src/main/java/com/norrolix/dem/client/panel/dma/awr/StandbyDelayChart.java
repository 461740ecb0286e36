/*
 * Charts standby delay over time for a database group, with one element per extended stat sample.
 * Value index 0 gives the sample timestamp as a Date. Each later index gives the delay of the
 * standby whose chart label matches the matching facet's title. The group and both lists kept at
 * construction are handed to the node-details context action.
 */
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

class StandbyDelayChart extends CommonChart {

	private final Group group;
	private final List dbList;
	private final List standbyInfoList;
	
	StandbyDelayChart(ChartType type, String title, Group group, List dbList, List standbyInfoList) {
		super(type, title);
		this.group = group;
		this.dbList = dbList;
		this.standbyInfoList = standbyInfoList;
	}

	/**
	 * Value index i ≥ 1 reads facet yFacetValues[i-1], so index 2 uses the second facet's title.
	 * If no standby label matches, the superclass value is returned.
	 */
	public Object getElementValue(Object element, int index) {
		DatabaseGroupExtendStat extendStat = (DatabaseGroupExtendStat)element;
		if (index==0) {
			return new Date(extendStat.getTs());
		}
		
		// other facets show the delay of the standby whose name matches the facet title
		for (Iterator it = extendStat.standbyInfoList.iterator(); it.hasNext(); ) {
			DatabaseGroupStandbyInfo entry = (DatabaseGroupStandbyInfo)it.next();
			// The standby's dbSymbol goes through the same label helper used for facet titles, so
			// both sides compare in one format.
			if (CStringUtil.equals(BaseDatabaseGroupAwrPanel.getCommonChartXValue(entry.getDbSymbol()), yFacetValues[index-1].getTitle()))
			{
				return entry.delay;
			}
		}
		
		return super.getElementValue(element, index);
	}

	protected String getCustomHoverPointXValue(Record record, int valueIndex) {
		return BaseDatabaseGroupAwrPanel.getStandbyInfoTime(record, yFacetValues[valueIndex], 2);
	}

	protected CommonContextAction[] getContextActions() {
		CommonContextAction[] superActions = super.getContextActions();

		CommonContextAction singleNodeInfoContextAction = new StandbyDelayNodeDetailsAction(
				this, group, dbList, standbyInfoList);
		// The details action always comes first. The separator and inherited actions are added
		// only when the superclass supplies any, which avoids a dangling separator.
		List<CommonContextAction> actionList = new ArrayList<>(superActions.length + 1);
		actionList.add(singleNodeInfoContextAction);
		if (superActions.length > 0) {
			actionList.add(CommonContextAction.separatorAction);
			actionList.addAll(Arrays.asList(superActions));
		}
		return actionList.toArray(new CommonContextAction[0]);
	}

	/**
	 * The help text says the chart shows the delay history of all standbys in the cluster,
	 * computed from v$rapply_stat queries.
	 */
	protected String getHeaderHelpContent() {
		return "显示集群所有备库时延的历史数据，数据由查询v$rapply_stat计算获取";
	}

	protected boolean enableExtendLegend() {
		return true;
	}
}
