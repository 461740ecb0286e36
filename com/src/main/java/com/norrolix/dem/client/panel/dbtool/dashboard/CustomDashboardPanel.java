/*
 * Shows one custom dashboard as a panel: a toolstrip plus a layout built from the dashboard's
 * customDashboard data. After a drag in the layout, the whole dashboard is sent to the async
 * dashboard service. After a resize, the toolstrip width is set to match the layout. Timers owned
 * by the layout are cancelled when the panel closes and before the layout is rebuilt.
 */
package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.dem.client.dialog.dbtool.dashboard.wizard.CustomDashboardDatasourcePage;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;

public class CustomDashboardPanel extends BaseDashboardPanel{

	// 组件
	private CustomDashboardDatasourcePage.CustomLayout customLayout;
	
	private IDashboardServiceAsync dashboardService = (IDashboardServiceAsync) GWT.create(IDashboardService.class);
	
	public CustomDashboardPanel(Dashboard d){
		super(null, d);
	}
	
	@Override
	public String getPanelName(){
		StringBuilder sb=new StringBuilder();
		// Builds the module title followed by "(自定义)", then " - " and the quoted dashboard name,
		// for example Title(自定义) - "Sales".
		sb.append(new StringBuilder(String.valueOf(DemModule.DASHBOARD.title)).append("(").append("自定义").append(")").toString());
		sb.append(" - ");
		sb.append("\"").append(dashboard.name).append("\"");
		return sb.toString();
	}
	
	@Override
	public String getPanelId(){
		// Falls back to the base id when no dashboard is set.
		if(dashboard != null)
			return getPanelId(dashboard);
		else
			return super.getPanelId();
	}
	
	public static String getPanelId(Dashboard d){
		// Class name with dots replaced by underscores, then the dashboard id appended; id 7 gives
		// "com_norrolix_dem_client_panel_dbtool_dashboard_CustomDashboardPanel7".
		return new StringBuilder(CustomDashboardPanel.class.getName().replace(".", "_")).append(d.id).toString();
	}
	
	@Override
	public void onPanelClose(TabCloseClickEvent event, boolean invoke){
		super.onPanelClose(event, invoke);
		if(customLayout != null)
			customLayout.cancleTimers();
	}


	@Override
	protected void createPanel(){
		// The toolstrip is created before the layout, whose resize handler sets the toolstrip's
		// width.
		createToolstrip();
		createCustomLayout();
	}
	
	private void createCustomLayout(){
		customLayout = new CustomDashboardDatasourcePage.CustomLayout(dashboard.customDashboard, false){
			protected void afterResized() {
				toolStrip.setWidth(getTotalWidth());
			};
			@Override
			protected void afterDrag(){
				// Success and failure are both ignored, so a failed save leaves no trace in the
				// panel.
				dashboardService.modifyDashboard(dashboard, new AsyncCallback<Dashboard>() {
					
					@Override
					public void onSuccess(com.norrolix.dem.client.model.dbtool.dashboard.Dashboard result) {
						// 更新完成
					}
					
					@Override
					public void onFailure(Throwable caught) {
						// 更新失败
					}
				});
			};
		};
		
		addMember(customLayout);
	}
	
	@Override
	protected Canvas getOveriewExportCanvas(){
		// The custom layout is the canvas used for overview export.
		return customLayout;
	}
	
	public void reAdd(){
		// The old layout is removed before a new one is built from dashboard.customDashboard; its
		// timers are cancelled first.
		if(customLayout != null)
			customLayout.cancleTimers();
		removeMember(customLayout);
		createCustomLayout();
	}
}
