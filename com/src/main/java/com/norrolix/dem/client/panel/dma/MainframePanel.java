/*
 * Tabbed view of one mainframe host that builds its panes lazily: an overview, an alert history, a
 * load analysis and a live dashboard. getPanes fixes the tab order that the index constants passed
 * to the base constructor refer to, and every pane reads the same Mainframe given to the
 * constructor. The overview refreshes itself by querying the mainframe service and turning the
 * returned object's display properties into name/value rows.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.common.gui.EssentialInfo;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.panel.dbtool.dashboard.MainframeDashboardPanel;
import com.norrolix.dem.client.panel.dma.awr.MainframeAwrPanel;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainframePanel extends ResourcePanel {
	
	/**
	 * Tab indexes into the list built by getPanes: 0 is the overview and 1 the alert history.
	 */
	public static int DEFAULT_PANEL_IDX = 0;
	
	public static int ALERT_HISTORY_PANEL_IDX = 1;
	
	private Mainframe mf;
	
	private IMainframeServiceAsync mfService = (IMainframeServiceAsync) GWT
			.create(IMainframeService.class);

	public MainframePanel(Mainframe mf) {
		// Opens on the overview tab.
		this(mf, DEFAULT_PANEL_IDX);
	}
	
	public MainframePanel(Mainframe mf, int panelIdx) {
		super(panelIdx);
		this.mf = mf;
	}

	@Override
	public String getPanelName() {
		return new StringBuilder("主机 - \"").append(mf.getName()).append("\"").toString();
	}

	@Override
	public String getPanelImage() {
		return Images.MAINFRAME;
	}

	@Override
	public String getPanelId() {
		// Appends the mainframe id to the base id so each host gets its own panel id.
		return new StringBuilder(String.valueOf(super.getPanelId())).append(mf.getId()).toString();
	}
	
	@Override
	protected LazyLoadPane[] getPanes() {
		List<LazyLoadPane> panes = new ArrayList<>();
		// The overview is also kept in the inherited overviewPane field, besides being the first
		// tab.
		overviewPane = new OverviewPane();
		panes.add(overviewPane);
		panes.add(new AlertHisPane());
		panes.add(new AwrPane());
		panes.add(new DashboardPane());
		return panes.toArray(new LazyLoadPane[0]);
	}
	
	/** 子页面 */

	protected class OverviewPane extends ResourceOverviewPane {

		@Override
		protected void initPane() {
			overviewPanel = new ResourceOverviewPanel(mf) {
				@Override
				public void refresh() {
					// Queries by this mainframe's id with filter type 2 and uses only the first
					// match; an empty or null result leaves the shown info unchanged.
					MainframeFilter filter = new MainframeFilter();
					filter.setFilterType(2);
					filter.setFilterValue(mf.getId());
					mfService.getPaneObjects(Arrays.asList(filter), new AsyncCallback<List<Mainframe>>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("主机信息获取失败!", caught);
						}
						@Override
						public void onSuccess(List<Mainframe> result) {
							if (result == null || result.size() == 0) {
								return;
							}
							PropertyEngine.Property property = PropertyEngine.getObjectProperty(result.get(0));
							List<EssentialInfo> dbInfoList = new ArrayList<>();
							EssentialInfo info = null;
							// Each display-map key becomes one name/value row, in the order of the
							// map's key set; the form is then rendered and copied into the HTML
							// pane.
							for (String name : property.displayMap.keySet()) { 
								info = new EssentialInfo();
								info.setName(name);
								info.setValue(property.displayMap.get(name));
								dbInfoList.add(info);
							}
							infoForm.setInformation(dbInfoList);
							htmlPane.setContents(infoForm.getInnerHTML());
						}
					});
				}
			};
			overviewPanel.setLayoutMargin(0); addMember(overviewPanel);
		}

	}
	
	protected class AlertHisPane extends LazyLoadPane {
		@Override
		public String getPaneName() {
			return "告警";
		}

		@Override
		protected void initPane() {
			// Double-brace initializer: the anonymous subclass sets a zero margin right after
			// construction.
			addMember(new AlertHistoryPanel(mf) {{ setLayoutMargin(0); }});
		}
	}
	
	protected class AwrPane extends LazyLoadPane {
		@Override
		public String getPaneName() {
			return "负载分析";
		}

		@Override
		protected void initPane() {
			addMember(new MainframeAwrPanel(mf) {{ setLayoutMargin(0); }});
		}

	}
	
	
	protected class DashboardPane extends LazyLoadPane {
		@Override
		public String getPaneName() {
			return "实时监控";
		}

		@Override
		protected void initPane() {	
			DashboardDatasource ds = new DashboardDatasource();
			// The dashboard connects through the host's outer IP and agent service port, wrapped
			// as its single datasource.
			ds.ip = mf.getMfInfo().getOuterIp();
			ds.port = String.valueOf(mf.getMfInfo().getAgentServicePort());
			Dashboard dashboard = new Dashboard();
			dashboard.type = "MF";
			dashboard.toDma = true;
			dashboard.name = mf.getName();
			dashboard.resId = mf.getId();
			dashboard.dsList = new ArrayList<>();
			dashboard.dsList.add(ds);
			MainframeDashboardPanel mfPanel = new MainframeDashboardPanel(dashboard) {
				@Override
				protected int getContentWidth() {
					// Sizes follow the enclosing MainframePanel, with the height reduced by 60
					// pixels.
					return MainframePanel.this.getWidth();
				}
				@Override
				protected int getContentHeight() {
					return MainframePanel.this.getHeight() - 60;
				}
			};
			mfPanel.setLayoutMargin(0); addMember(mfPanel);
		}
	}
	
	protected class CorePane extends LazyLoadPane {
		@Override
		public String getPaneName() {
			return "Core监控";
		}

		@Override
		protected void initPane() {
			addMember(new MainframeCorePanel(mf) {{ setLayoutMargin(0); }});
		}
	}

}
