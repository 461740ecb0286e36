/*
 * Shows a line chart of active and total session counts over time for one database group above a
 * paged table of session rows. Both views query through the same filter, which is keyed to the
 * group id and asks for compressed data. Clicking a chart point sets the filter's ts and reloads
 * the table, while refresh clears ts and reloads both. Each non-empty table page is passed through
 * sortDatabaseSessionList, which also rebuilds dbSymbolMap; getDbInstanceName reads that map to
 * label the table's instance groups, so a page must be sorted before its labels can be resolved.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupDwSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupSession;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseSymbol;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseGroupDwSessionFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DatabaseGroupDwSessionPane extends BaseDmaPane {
	/**
	 * The colours and titles are in the same order as facets 1 and 2 of getElementValue: active
	 * sessions first, total sessions second.
	 */
	private String[] sessChartDataColors = {"#AA4643", "#4572A7"};
	private final String[] chartPointNames = {"活动会话", "总会话"};
	// 集群会话
	private CommonChart sessChart;
	private Layout tableLayout;
	private CommonTable sessTable;
	/**
	 * The table class also calls this service, through its pane field, for its count and page
	 * queries.
	 */
	IDatabaseServiceAsync databaseService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);
	/**
	 * Shared state: the chart query and the table's count and page queries all read this filter,
	 * so any change to it affects the next request of each.
	 */
	DatabaseGroupDwSessionFilter filter;
	/**
	 * Cleared and refilled by sortDatabaseSessionList for each non-empty table page, so it holds
	 * only the instances seen on the latest page.
	 */
	private Map<String, DatabaseSymbol> dbSymbolMap = new HashMap<String, DatabaseSymbol>();
	
	public DatabaseGroupDwSessionPane(Group group) {
		filter = new DatabaseGroupDwSessionFilter();
		// The group id becomes the resource id of every query this pane sends.
		filter.setResId(group.getId());
		// 压缩数据
		filter.setCompress(true);
	}

	protected void createPane() {
		super.createPane();
		
		// 1.创建集群会话趋势图表
		createSessionChart();
		
		// 2.创建会话表格
		createSessionTable();
	}

	private void createSessionChart() {
		sessChart = new CommonChart(ChartType.LINE, "会话数") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				// Facet 0 is the time axis, built from ts as milliseconds; facets 1 and 2 give the
				// two series, and any other index has no value.
				DatabaseGroupSession session = (DatabaseGroupSession)element;

				switch (facetIndex) {
					case 0:
						return new Date(session.getTs());
					
					case 1:
						return session.getActiveSessCount();  // 活动会话
						
					case 2:
						return session.getSessCount();  // 总会话数
						
					default:
						return null;
				}
			}
			
			@Override
			public void onValueClick(CommonChart.Record r, SelectedPoint sp) {
				if(r == null)
					return;
				
				DatabaseGroupSession session = (DatabaseGroupSession) r.element;
				// With compression on, the time sent to the table comes from getCompressRealTime
				// for the activeSessCount series rather than from getTs.
				long ts = session.getCompressRealTime("activeSessCount");
				
				// The filter is set before the reload because the table reads it when it queries.
				filter.setTs(ts);
				refreshSessTable();
			}
			
			@Override
			protected String getHeaderHelpContent() {
				return "显示集群会话数和活动会话数的历史数据，数据由查询v$sessions计算获取";
			}
		};
		sessChart.setWidth100();
		sessChart.setHeight("65%");
		sessChart.setBorder("1px solid var(--theme_border_color_default)");
		sessChart.setValueTitles(chartPointNames);
		sessChart.setDataColors(sessChartDataColors);
		this.addMember(sessChart);
	}

	private void createSessionTable() {
		sessTable = new DatabaseGroupDwSessionTable(this);
		sessTable.setWidth100();
		sessTable.setHeight100();
		sessTable.setCanSelectText(true);
		sessTable.setStyleName("unBorderTop");
		
		tableLayout = sessTable.getLayout(true, false, false, false, null);
		tableLayout.setWidth100();
		tableLayout.setHeight("35%");
		
		this.addMember(tableLayout);
	}

	@Override
	public void refresh(long last, String startDate, String endDate) {
		// Drops a time picked by an earlier chart click, so the table again covers the whole
		// chosen range.
		filter.setTs(0);
		filter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		refreshChart();
		refreshSessTable();
	}

	// 刷新图表
	private void refreshChart() {
		databaseService.getDatabaseGroupDwSessionStat(filter,
				new AsyncCallback<List<DatabaseGroupDwSession>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取集群会话信息失败!", caught);
					}

					@Override
					public void onSuccess(List<DatabaseGroupDwSession> result) {
						// A null or empty result clears the chart, so the previous series is not
						// left on screen.
						if (result == null || result.size() == 0) {
							sessChart.clearElements();
							return;
						}
						
						sessChart.setElements(result);
					}
		});

	}

	// 刷新表格
	public void refreshSessTable() {
		sessTable.refreshData(1L);
	}
	
	/**
	 * Scans every entry comparing keys with CStringUtil.equals. A PRIMARY entry gets the prefix
	 * "[主]", a STANDBY entry "[备]", and any other mode no prefix, each followed by name, " - ",
	 * outer IP, ":" and port; an id not in the map yields "".
	 */
	final String getDbInstanceName(String dbId) {
		for(Entry<String, DatabaseSymbol> entry : dbSymbolMap.entrySet()) {
			if(CStringUtil.equals(dbId, entry.getKey())) {
				if(entry.getValue().getMode().equals("PRIMARY"))
					return "[主]" + entry.getValue().getInstName() + " - " + entry.getValue().getOuterIp() + ":" + entry.getValue().getPort();

				if(entry.getValue().getMode().equals("STANDBY"))
					return "[备]" + entry.getValue().getInstName() + " - " + entry.getValue().getOuterIp() + ":" + entry.getValue().getPort();

				return entry.getValue().getInstName() + " - " + entry.getValue().getOuterIp() + ":" + entry.getValue().getPort();
			}
		}
		
		return "";
	}
	
	/**
	 * Groups the page by database symbol id so that rows of one instance are adjacent, keeping
	 * their input order within the group. The groups follow HashMap iteration order, so input A1,
	 * B1, A2 comes out as A1, A2, B1 or B1, A1, A2.
	 */
	final List<DatabaseGroupDwSession> sortDatabaseSessionList(List<DatabaseGroupDwSession> sessionList) {
		List<DatabaseGroupDwSession> list = new ArrayList<DatabaseGroupDwSession>();
		Map<String, List<DatabaseGroupDwSession>> map = new HashMap<String, List<DatabaseGroupDwSession>>(); 
		String dbId;
		List<DatabaseGroupDwSession>                           sessions;
		
		// Clearing first stops instances from earlier pages from lingering in the map.
		dbSymbolMap.clear();
		for(DatabaseGroupDwSession session: sessionList) {
			dbId = session.getDbSymbol().getId();
			// When an id repeats, only its first symbol is kept.
			if(!dbSymbolMap.containsKey(dbId))
				dbSymbolMap.put(dbId, session.getDbSymbol());

			if(!map.containsKey(dbId)) {
				sessions = new ArrayList<DatabaseGroupDwSession>();
				map.put(dbId, sessions);
			}
			
			map.get(dbId).add(session);
		}
		
		for(Entry<String, List<DatabaseGroupDwSession>> entry : map.entrySet()) {
			list.addAll(entry.getValue());
		}
		
		return list;
	}
}
