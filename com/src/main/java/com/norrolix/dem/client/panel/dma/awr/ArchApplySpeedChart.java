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

class ArchApplySpeedChart extends CommonChart {

	private final Group group;
	private final List dbList;
	private final List dbStatList;

	ArchApplySpeedChart(ChartType charType, String leftTitle, Group group, List dbList, List dbStatList) {
		super(charType, leftTitle);
		this.group = group;
		this.dbList = dbList;
		this.dbStatList = dbStatList;
	}

	public Object getElementValue(Object element, int facetNum) {
		// Elements are extended group samples; values come from their per-standby entries.
		DatabaseGroupExtendStat info = (DatabaseGroupExtendStat) element;
		if (facetNum == 0)
			return new Date(info.getTs());
		else {
			Iterator it = info.standbyInfoList.iterator();
			while (it.hasNext()) {
				DatabaseGroupStandbyInfo standbyInfo = (DatabaseGroupStandbyInfo) it.next();
				// Facet n is matched against yFacetValues[n - 1] by the chart label built from the
				// standby's database symbol.
				if (CStringUtil.equals(BaseDatabaseGroupAwrPanel.getCommonChartXValue(standbyInfo.getDbSymbol()), yFacetValues[facetNum - 1].getTitle()))
					return standbyInfo.recntApplySpeed;
			}
			// A standby absent from this sample falls back to the base chart's value.
			return super.getElementValue(element, facetNum);
		}
	}

	protected String getCustomHoverPointXValue(Record record, int i) {
		// The trailing 1 picks the apply speed statistic for the hover time text.
		return BaseDatabaseGroupAwrPanel.getStandbyInfoTime(record, yFacetValues[i], 1);
	}

	protected CommonContextAction[] getContextActions() {
		CommonContextAction[] superItems = super.getContextActions();
		// The list in the field named dbStatList is passed on as it is, though values here come
		// from each sample's standby entries.
		CommonContextAction instanceListAction = new ArchApplySpeedNodeDetailsAction(this, group, dbList, dbStatList);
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
		return "显示集群各备库重演归档日志的速率的历史数据，数据由查询v$rapply_stat计算获取";
	}

	protected boolean enableExtendLegend() {
		return true;
	}
}
