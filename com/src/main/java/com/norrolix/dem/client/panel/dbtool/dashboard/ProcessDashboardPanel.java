/*
 * Builds a dashboard panel that shows live data for one process on a host chosen from the
 * dashboard's datasource list. It fetches samples over GWT RPC and fills two rows of single-value
 * panes and four time-series charts. refresh sends the request and uses the refreshOverview flag
 * to allow only one request at a time. Results that arrive before the panes exist are kept in
 * overviewData, and createOverviewContent replays them once the layout is built. Only the first
 * ProcessData in each result is shown.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane.CommonSingleStatPaneData;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.util.system.ProcessData;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Date;
import java.util.List;

public class ProcessDashboardPanel extends BaseDashboardPanel {
	
	/**
	 * Value panes are null until createMfStatRow and createPidStatRow run, and refresh checks
	 * stateStatPane to tell whether the layout has been built yet.
	 */
	private CommonSingleStatPane mfStatPane;
	private CommonSingleStatPane pNameStatPane;
	private CommonSingleStatPane stateStatPane;
	private CommonSingleStatPane runTimeStatPane;
	private CommonSingleStatPane pidStatPane;
	private CommonSingleStatPane commandStatPane;
	private CommonSingleStatPane threadCountStatPane;
	private CommonSingleStatPane openFileStatPane;
	
	/**
	 * Each chart maps one ProcessData to facets: facet 0 is the time axis, and the facets after it
	 * are the plotted series.
	 */
	private CommonChart cpuChart;
	private CommonChart memChart;
	private CommonChart fioChart;
	private CommonChart memOccupyChart;
	
	/**
	 * Holds a fetched result that arrived while the panes were still null, so that
	 * createOverviewContent can display it after it builds them.
	 */
	private List<ProcessData> overviewData;
	
	/**
	 * Help texts returned by each chart's getHeaderHelpContent override and shown in the chart
	 * header.
	 */
	private String processCpuChartHelp = "显示实时的进程CPU使用率，数据由agent获取";
    private String processMemChartHelp = "显示实时的进程内存使用率，数据由agent获取";
    private String processFiChartHelp = "显示实时的进程磁盘读写速率，数据由agent获取";
    private String processMemOccupyChartHelp = "显示实时的进程实存、虚存使用大小，数据由agent获取";

	
    /**
     * Static RPC proxy made by GWT.create, so every instance of this panel shares the same client.
     */
    private static IDMAgentServiceClientServiceAsync dmagentClientService = GWT.create(IDMAgentServiceClientService.class);
    
    
	public ProcessDashboardPanel(Dashboard dashboard){
		super(null, dashboard);
	}
	
	
	/**
	 * When toDma is set, the title is a fixed label; otherwise it is the module title with
	 * "(Process)", then " - " and the dashboard name in quotes, e.g. name db1 gives title(Process)
	 * - "db1".
	 */
	@Override
	public String getPanelName() {
		StringBuilder sb = new StringBuilder();
		if(dashboard.toDma){
			sb.append("实时监控");
		}else{
			sb.append(DemModule.DASHBOARD.title + "(" + "Process" + ")");
			sb.append(" - ");
			sb.append("\"").append(dashboard.name).append("\""); //$NON-NLS-1$
		}
		return sb.toString();
	}
	
	/**
	 * Falls back to the inherited id only when no dashboard is set; the static overload would
	 * dereference a null dashboard.
	 */
	@Override
	public String getPanelId() {
		if(dashboard!=null){
			return getPanelId(dashboard);
		}
		return super.getPanelId();
	}
	
	/**
	 * Builds the id from the class's fully qualified name with dots turned into underscores, plus
	 * resId in toDma mode or id otherwise. For example, id 7 gives
	 * com_norrolix_dem_client_panel_dbtool_dashboard_ProcessDashboardPanel7.
	 */
	public static String getPanelId(Dashboard dashboard){
		if(dashboard.toDma){
			return ProcessDashboardPanel.class.getName().replace(".", "_") + dashboard.resId;
		}else{
			return ProcessDashboardPanel.class.getName().replace(".", "_") + dashboard.id;
		}
		
	}
	
	
	@Override
	protected void createContent() {
		createOverviewVLayout();		
	}
	
	/**
	 * Starts the first fetch right away, then starts the inherited countdown label.
	 */
	@Override
	protected void initPanel() {
		refresh();
		countdownLabel.start();
	}
	
	/**
	 * Drops the current overview layout from contentLayout before building a new one, so the
	 * layout is not added a second time.
	 */
	@Override
	public void reAdd() {
		contentLayout.removeMember(overviewVLayout);
		createOverviewVLayout();
	}
	
	/**
	 * The rows are added top to bottom in this order: host/name/state/runtime, then
	 * pid/command/threads/open files, then CPU and memory charts, then I/O and memory-size charts.
	 * Stored data is replayed only after every pane and chart exists, because reloadOverviewData
	 * writes to all of them.
	 */
	@Override
	protected void createOverviewContent() {
		createMfStatRow(overviewVLayout);
		createPidStatRow(overviewVLayout);
		createCpuChartRow(overviewVLayout);
		createFioChartRow(overviewVLayout);
		
		if(overviewData != null){
			reloadOverviewData(overviewData);
		}
	}
	
	/**
	 * Four equal-width panes in a fixed 80px row, each sized to fill its share of the row and
	 * drawn with the theme border.
	 */
	private void createMfStatRow(VLayout contentVLayout){
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight(80);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);
		
		mfStatPane = new CommonSingleStatPane(layout);
		mfStatPane.setWidth100();
		mfStatPane.setHeight100();
		mfStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(mfStatPane);
		
		pNameStatPane = new CommonSingleStatPane(layout);
		pNameStatPane.setWidth100();
		pNameStatPane.setHeight100();
		pNameStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(pNameStatPane);
		
		stateStatPane = new CommonSingleStatPane(layout);
		stateStatPane.setWidth100();
		stateStatPane.setHeight100();
		stateStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(stateStatPane);
		
		runTimeStatPane = new CommonSingleStatPane(layout);
		runTimeStatPane.setWidth100();
		runTimeStatPane.setHeight100();
		runTimeStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(runTimeStatPane);
	}
	
	private void createPidStatRow(VLayout contentVLayout){
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight(80);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);
		
		pidStatPane = new CommonSingleStatPane(layout);
		pidStatPane.setWidth100();
		pidStatPane.setHeight100();
		pidStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(pidStatPane);
		
		commandStatPane = new CommonSingleStatPane(layout);
		commandStatPane.setWidth100();
		commandStatPane.setHeight100();
		commandStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(commandStatPane);
		
		threadCountStatPane = new CommonSingleStatPane(layout);
		threadCountStatPane.setWidth100();
		threadCountStatPane.setHeight100();
		threadCountStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(threadCountStatPane);
		
		openFileStatPane = new CommonSingleStatPane(layout);
		openFileStatPane.setWidth100();
		openFileStatPane.setHeight100();
		openFileStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(openFileStatPane);
	}
	
	/**
	 * The chart rows fill the available height but never shrink below 240px, and each row holds
	 * two charts side by side.
	 */
	private void createCpuChartRow(VLayout contentVLayout){
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);
		
		// Facet 0 returns new Date(), so each point is stamped with the time the chart reads it,
		// not a timestamp carried in the sample.
		cpuChart = new CommonChart(ChartType.AREA, "CPU") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
            	ProcessData ProcessData = (ProcessData) element;
                switch (facetIndex) {
                case 0:
                    return new Date();
                case 1:
                    return ProcessData.getCpuPercent();
                default:
                    return null;
                }
            }

            protected String getHeaderHelpContent()
            {
                return processCpuChartHelp;
            }
        };
        
        cpuChart.setValueTitles("CPU");
        setCommonChartPropertis(cpuChart, CommonChart.percentValueFormatter);
        layout.addMember(cpuChart);
        
        memChart = new CommonChart(ChartType.AREA, "Memory") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
            	ProcessData ProcessData = (ProcessData) element;
                switch (facetIndex) {
                case 0:
                    return new Date();
                case 1:
                    return ProcessData.getMemPercent();
                default:
                    return null;
                }
            }

            protected String getHeaderHelpContent()
            {
                return processMemChartHelp;
            }
        };
        memChart.setValueTitles("Memory");
        setCommonChartPropertis(memChart, CommonChart.percentValueFormatter);
        layout.addMember(memChart);
	}
	
	private void createFioChartRow(VLayout contentVLayout){
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);
		
		// Two series share this chart: facet 1 is bytes read and facet 2 is bytes written,
		// matching the order of the titles passed to setValueTitles.
		fioChart = new CommonChart(ChartType.LINE, fioTitle) {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
            	ProcessData ProcessData = (ProcessData) element;
                switch (facetIndex) {
                case 0:
                    return new Date();
                case 1:
                    return ProcessData.getBytesRead();
                case 2:
                    return ProcessData.getBytesWritten();
                default:
                    return null;
                }
            }

            protected String getHeaderHelpContent()
            {
                return processFiChartHelp;
            }
        };
        // Titles must stay in the same order as facets 1 and 2 in getElementValue, or the legend
        // labels the wrong line.
        fioChart.setValueTitles(fiTitle, foTitle);
        setCommonChartPropertis(fioChart, CommonChart.bpsValueFormatter);
        layout.addMember(fioChart);
        
        // Facet 1 plots getVsz and facet 2 plots getRss, in the same order as the two titles given
        // below, formatted with the byte formatter.
        memOccupyChart = new CommonChart(ChartType.LINE, "MEM OCCUPY") {
            @Override
            public Object getElementValue(Object element, int facetIndex) {
            	ProcessData stat = (ProcessData) element;
                switch (facetIndex) {
                case 0:
                    return new Date();
                case 1:
                	return stat.getVsz();
                case 2:
                	return stat.getRss();	
                default:
                    return null;
                }
            }

            protected String getHeaderHelpContent()
            {
                return processMemOccupyChartHelp;
            }
        };
        memOccupyChart.setValueTitles("虚存", "实存");
        setCommonChartPropertis(memOccupyChart, CommonChart.bValueFormatter);
        layout.addMember(memOccupyChart);
	}
	
	/**
	 * Without a session it only calls connect and fetches nothing this time. While a request is in
	 * flight, a new call shows an information dialog and is dropped, not queued.
	 */
	@Override
	public void refresh(){
		if(httpSession == null){
			connect();
			return;
		}
		
		if(refreshOverview){
			SimpleMessageDialog.openInformation("状态刷新中,本次刷新将被延后!");
			return;
		}
		
		// The flag is set before the async call and cleared in both callbacks, so a failed request
		// does not block every later refresh.
		refreshOverview = true;
		// The host and start command come from the datasource selected by dsIndex; dsList must
		// hold an entry at that index.
		DashboardDatasource ds = dashboard.dsList.get(dashboard.dsIndex);
		dmagentClientService.getProcessDatas(ds.ip, ds.processStartCmd, true, "", new AsyncCallback<List<ProcessData>>() {
			
			@Override
			public void onSuccess(List<ProcessData> result) {
				refreshOverview = false;
				// A null or empty result leaves the panes, charts and time label untouched, but
				// the busy flag has already been cleared so the next refresh can run.
				if(result==null || result.size()==0){
					return;
				}
				
				updateSimpleTimeLabel();
				
				// panes not built yet: keep the data until createOverviewContent runs
				if(ProcessDashboardPanel.this.stateStatPane == null){
					ProcessDashboardPanel.this.overviewData = result;
				}else{
					reloadOverviewData(result);
				}
			}
			
			@Override
			public void onFailure(Throwable caught) {
				refreshOverview = false;
				ProcessDashboardPanel.this.doOnFailure(caught);
			}
		});
	}
	
	/**
	 * Requires a non-empty list and built panes, which both callers guarantee. Only element 0 is
	 * used, and the host pane shows the datasource IP rather than a field of the sample.
	 */
	private void reloadOverviewData(List<ProcessData> result){
		ProcessData data = result.get(0);
		CommonSingleStatPaneData mfStatPaneData = new CommonSingleStatPaneData();
		mfStatPaneData.name = "主机";
		mfStatPaneData.value = CStringUtil.trimToEmpty(dashboard.dsList.get(dashboard.dsIndex).ip);
		mfStatPaneData.valueColor = "#3088d8";
		mfStatPaneData.hover = mfStatPaneData.value;
		mfStatPane.setData(mfStatPaneData);
		
		CommonSingleStatPaneData pNameStatPaneData = new CommonSingleStatPaneData();
		pNameStatPaneData.name = "进程名";
		pNameStatPaneData.value = CStringUtil.trimToEmpty(data.getName());
		pNameStatPaneData.valueColor = "#3088d8";
		pNameStatPaneData.hover = pNameStatPaneData.value;
		pNameStatPane.setData(pNameStatPaneData);
		
		CommonSingleStatPaneData pidStatPaneData = new CommonSingleStatPaneData();
		pidStatPaneData.name = "PID";
		// String.valueOf on a number never returns null, so trimToEmpty here only trims.
		pidStatPaneData.value = CStringUtil.trimToEmpty(String.valueOf(data.getPid()));
		pidStatPaneData.valueColor = "#3088d8";
		pidStatPaneData.hover = pidStatPaneData.value;
		pidStatPane.setData(pidStatPaneData);
		
		CommonSingleStatPaneData commandStatPaneData = new CommonSingleStatPaneData();
		commandStatPaneData.name = "启动命令";
		commandStatPaneData.value = CStringUtil.trimToEmpty(data.getCmdLine());
		commandStatPaneData.valueColor = "#3088d8";
		commandStatPaneData.hover = commandStatPaneData.value;
		commandStatPane.setData(commandStatPaneData);
		
		CommonSingleStatPaneData stateStatData = new CommonSingleStatPaneData();
		stateStatData.name = "状态";
		stateStatData.value = CStringUtil.trimToEmpty(data.getStateStr());
		// States 1 and 2 share one color and states 5 and 6 share another; any other state uses
		// the default value color used by the other panes.
		switch(data.getState()){
		case 1:
		case 2:
			stateStatData.valueColor = "#82B366";
			break;
		case 5:
		case 6:
			stateStatData.valueColor = "#B85450";
			break;
		default:
			stateStatData.valueColor = "#3088d8";
			break;
		}
		stateStatData.hover = stateStatData.value;
		stateStatPane.setData(stateStatData);
		
		CommonSingleStatPaneData runTimeStatData = new CommonSingleStatPaneData();
		runTimeStatData.name = "运行时长";
		// getUpTime is passed with a milliseconds unit label to CUnitUtil.formatTimeUsed to
		// produce the shown duration text.
		runTimeStatData.value = CStringUtil.trimToEmpty(CUnitUtil.formatTimeUsed(data.getUpTime(), "毫秒"));
		runTimeStatData.valueColor = "#3088d8";
		runTimeStatData.hover = runTimeStatData.value;
		runTimeStatPane.setData(runTimeStatData);
		
		CommonSingleStatPaneData threadCountStatData = new CommonSingleStatPaneData();
		threadCountStatData.name = "线程数";
		threadCountStatData.value = CStringUtil.trimToEmpty(String.valueOf(data.getThreadCount()));
		threadCountStatData.valueColor = "#3088d8";
		threadCountStatData.hover = threadCountStatData.value;
		threadCountStatPane.setData(threadCountStatData);
		
		CommonSingleStatPaneData openFileStatData = new CommonSingleStatPaneData();
		openFileStatData.name = "文件句柄数";
		openFileStatData.value = CStringUtil.trimToEmpty(String.valueOf(data.getOpenFiles()));
		openFileStatData.valueColor = "#3088d8";
		openFileStatData.hover = openFileStatData.value;
		openFileStatPane.setData(openFileStatData);
		
		//set chart data
        
        cpuChart.addElement(data, chartMaxPoint);
        memChart.addElement(data, chartMaxPoint);
        fioChart.addElement(data, chartMaxPoint);
        memOccupyChart.addElement(data, chartMaxPoint);
	}

}
