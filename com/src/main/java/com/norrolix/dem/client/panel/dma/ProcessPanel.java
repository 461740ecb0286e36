/*
 * Shows one process as a set of tabbed cards: overview, alert history, load analysis and real-time
 * monitoring. ResourcePanel.createPanel calls getPanes, and the order of the list it returns sets
 * each card's index, so panelIdx picks the first card shown. Each pane builds its content in
 * initPane when the widget initializes, and every pane reads the same Process. The overview card
 * does not show the Process passed in; it fetches the process again from the server by id and
 * renders its display properties as HTML.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.common.gui.EssentialInfo;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dma.Process;
import com.norrolix.dem.client.model.dma.filter.ProcessFilter;
import com.norrolix.dem.client.panel.dbtool.dashboard.ProcessDashboardPanel;
import com.norrolix.dem.client.panel.dma.awr.ProcessAwrPanel;
import com.norrolix.dem.client.service.dma.IProcessService;
import com.norrolix.dem.client.service.dma.IProcessServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessPanel extends ResourcePanel {
	// 处理面板索引
	public static int DEFAULT_PANEL_IDX = 0;
	public static int ALERT_HISTORY_PANEL_IDX = 1;

	private Process process;
	/**
	 * GWT.create builds the client-side async RPC proxy for IProcessService.
	 */
	private IProcessServiceAsync processService = GWT.create(IProcessService.class);

	public ProcessPanel(Process process) {
		this(process, DEFAULT_PANEL_IDX);
	}

	/**
	 * ResourcePanel keeps panelIdx and selects that card when the card set is created.
	 */
	public ProcessPanel(Process process, int panelIdx) {
		super(panelIdx);
		this.process = process;
	}

	@Override
	public String getPanelName() {
		return new StringBuilder("进程 - \"").append(process.getName()).append("\"").toString();
	}

	@Override
	public String getPanelImage() {
		return Images.PROCESS;
	}

	@Override
	public String getPanelId() {
		// Appending the process id to the base id makes the panel id differ for each process.
		return new StringBuilder().append(super.getPanelId()).append(process.getId()).toString();
	}

	@Override
	protected LazyLoadPane[] getPanes() {
		List<LazyLoadPane> panes = new ArrayList<>();
		// The overview pane is kept in the inherited field so refreshOverview can reach it; the
		// other panes are not kept.
		overviewPane = new OverviewPane();
		panes.add(overviewPane);
		panes.add(new AlertHisPane());
		panes.add(new AwrPane());
		panes.add(new DashboardPane());
		// The final order gives overview 0, alerts 1, load analysis 2 and dashboard 3.
		return panes.toArray(new LazyLoadPane[0]);
	}

	protected class OverviewPane extends ResourcePanel.ResourceOverviewPane {

		@Override
		protected void initPane() {
			// This refresh replaces the base one, and ResourceOverviewPanel.initPanel calls
			// refresh, so the first display also comes from the server query rather than the
			// constructor's object.
			overviewPanel = new ResourceOverviewPanel(process) {
				@Override
				public void refresh() {
					// The filter carries the process id as its value and is sent as a one-element
					// list.
					ProcessFilter filter = new ProcessFilter();
					filter.type = 2;
					filter.value = process.getId();

					processService.getPaneObjects(Arrays.asList(filter), new AsyncCallback<List<Process>>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("进程信息获取失败!", caught);
						}

						@Override
						public void onSuccess(List<Process> result) {
							// On a null or empty result, the pane keeps whatever it showed before.
							if (result == null || result.size() == 0) {
								return;
							}

							// Only the first returned process is shown, turned into name/value
							// rows the same way as the base refresh.
							PropertyEngine.Property property = PropertyEngine.getObjectProperty(result.get(0));
							List<EssentialInfo> dbInfoList = new ArrayList<>();
							EssentialInfo info = null;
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

	protected class AlertHisPane extends ResourcePanel.LazyLoadPane {
		@Override
		public String getPaneName() {
			return "告警";
		}

		@Override
		protected void initPane() {
			// The double-brace initializer sets a zero margin while the anonymous subclass is
			// being constructed.
			addMember(new AlertHistoryPanel(process) {{ setLayoutMargin(0); }});
		}

	}

	protected class AwrPane extends ResourcePanel.LazyLoadPane {
		@Override
		public String getPaneName() {
			return "负载分析";
		}

		@Override
		protected void initPane() {
			addMember(new ProcessAwrPanel(process) {{ setLayoutMargin(0); }});
		}
	}

	protected class DashboardPane extends ResourcePanel.LazyLoadPane {
		@Override
		public String getPaneName() {
			return "实时监控";
		}

		@Override
		protected void initPane() {
			// process.mfInfo must be set here, or reading the agent's outer IP throws a
			// NullPointerException; the port is stored as a string.
			DashboardDatasource ds = new DashboardDatasource();
			ds.ip = process.mfInfo.getOuterIp();
			ds.port = String.valueOf(process.mfInfo.getAgentServicePort());
			ds.processStartCmd = process.command;

			// The dashboard is tied to this process by name and id and has exactly one datasource.
			Dashboard dashboard = new Dashboard();
			dashboard.type = "Process";
			dashboard.toDma = true;
			dashboard.name = process.getName();
			dashboard.resId = process.getId();
			dashboard.dsList = new ArrayList<>();
			dashboard.dsList.add(ds);

			addMember(new ProcessDashboardPanel(dashboard) {
				@Override
				protected int getContentWidth() {
					// The size follows the whole ProcessPanel, not the pane; for example, a
					// 700-pixel-high panel gives 640.
					return ProcessPanel.this.getWidth();
				}

				@Override
				protected int getContentHeight() {
					return ProcessPanel.this.getHeight() - 60;
				}
			{ setLayoutMargin(0); } });
		}
	}
}
