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

class FileWriteChart extends CommonChart {

	private final Group group;
	private final List dbList;
	private final List dbStatList;

	FileWriteChart(ChartType charType, String leftTitle, Group group, List dbList, List dbStatList) {
		super(charType, leftTitle);
		this.group = group;
		this.dbList = dbList;
		this.dbStatList = dbStatList;
	}

	public Object getElementValue(Object element, int facetNum) {
		DatabaseGroupStat info = (DatabaseGroupStat) element;
		// Facet 0 is the time axis; every other facet is one database series.
		if (facetNum == 0)
			return new Date(info.getTs());
		else {
			Iterator it = info.statList.iterator();
			while (it.hasNext()) {
				DatabaseStat ds = (DatabaseStat) it.next();
				// Match by comparing the chart label made from the database symbol with the title
				// of facet n - 1; the first match wins.
				if (CStringUtil.equals(BaseDatabaseGroupAwrPanel.getCommonChartXValue(ds.getDbSymbol()), yFacetValues[facetNum - 1].getTitle()))
					return ds.getFioOps();
			}
			// The base chart's value covers samples with no entry for this database.
			return super.getElementValue(element, facetNum);
		}
	}

	protected String getCustomHoverPointXValue(Record record, int i) {
		// The trailing 5 selects which statistic the hover time text is built for.
		return BaseDatabaseGroupAwrPanel.getDatabaseStatTime(record, yFacetValues[i], 5);
	}

	protected CommonContextAction[] getContextActions() {
		CommonContextAction[] superItems = super.getContextActions();
		CommonContextAction instanceListAction = new FileWriteNodeDetailsAction(this, group, dbList, dbStatList);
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
		return "显示集群所有数据库磁盘写速率的历史数据，数据由查询v$sysstat计算获取";
	}

	protected boolean enableExtendLegend() {
		return true;
	}
}
