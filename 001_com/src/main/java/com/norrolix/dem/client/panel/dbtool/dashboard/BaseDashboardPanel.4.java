package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDscSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupMcopySess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSess;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSessInfo;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.topo.TopoPane;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardDataServiceAsync;
import com.google.gwt.core.client.RunAsyncCallback;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.chart.ValueFormatter;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.events.ScrolledEvent;
import com.smartgwt.client.widgets.events.ScrolledHandler;
import com.smartgwt.client.widgets.events.VisibilityChangedEvent;
import com.smartgwt.client.widgets.events.VisibilityChangedHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import java.util.Date;
import java.util.Map;

public class BaseDashboardPanel extends BaseToolPanel {
	protected CommonChart sessTotalChart;
	protected CommonChart sessActiveChart;
	protected CommonChart tpsChart;
	protected CommonChart qpsChart;
	protected CommonChart cpuChart;
	protected CommonChart memChart;
	protected CommonChart fiChart;
	protected CommonChart foChart;
	protected CommonChart niChart;
	protected CommonChart noChart;

	protected IDashboardDataServiceAsync dashboardDataService = GWT.create(IDashboardDataService.class);

	public Dashboard dashboard;

	/**
	 * The tab titles are also used as suffixes of the PDF export names.
	 */
	protected String overviewTitle = "\u603b\u89c8";
	protected String sessTitle = "\u4f1a\u8bdd";
	protected String instanceTitle = "\u5b9e\u4f8b";

	protected String niTitle = "Network Receive";
	protected String noTitle = "Network Send";

	protected ToolStrip toolStrip;
	protected VLayout contentLayout;

	protected VLayout overviewVLayout;
	protected VLayout sessVLayout;

	protected VLayout instanceVLayout;

	protected HLayout topoHLayout;

	protected VLayout topoVLayout;
	protected TopoPane topoPane;
	protected BaseDialog topoPaneOutlineDialog;
	protected VLayout topoPaneWindow;
	/**
	 * Pixel margins kept between the outline dialog and the right and bottom edges of the topology
	 * layout when it is pushed back in on resize.
	 */
	protected int rightGap = 30;
	protected int topGap = 30;

	protected VLayout topoContentVLayout;

	protected CommonTable topoNodeTable;
	protected CommonTable sessTable;
	protected CommonTable instanceTable;

	protected String sessFilter;

	protected String instanceFilter;
	protected TextItem sessFilterItem;
	protected TextItem instanceFilterItem;

	protected CommonButton overviewExportButton;
	protected CommonButton sessExportButton;
	protected CommonButton instanceExportButton;

	protected void createNiChart() {
		niChart = new CommonChart(ChartType.LINE, niTitle) {

			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				// The first facet holds the timestamp of the sample. Each call stamps it with the
				// current client time, not a server time.
				if (facetIndex == 0) {
					return new Date();
				}
				// Facet 0 is the time axis, so each data facet at index i reads the site keyed by
				// the title of yFacetValues[i-1]. The cast assumes that every site in this map is
				// a DatabaseGroupDwSite. A missing site gives null, so the chart shows a gap for
				// it instead of a value.
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null) {
					return null;
				}
				return site.getNi();
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int left, int top) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u7f51\u7edc\u8bfb\u901f\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}

		};
		setCommonChartPropertis(niChart, CommonChart.bpsValueFormatter);
	}

	protected void createNoChart() {
		noChart = new CommonChart(ChartType.LINE, noTitle) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0) {
					return new Date();
				}
				// Uses the same facet-to-site lookup as the network receive chart, but returns the
				// send rate.
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null) {
					return null;
				}
				return site.getNo();
			}

			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int left, int top) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected boolean enableExtendLegend() {
				return true;
			}

			@Override
			protected int getExtendLegendWidth() {
				return 200;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u7f51\u7edc\u5199\u901f\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}

		};
		setCommonChartPropertis(noChart, CommonChart.bpsValueFormatter);
	}

	/**
	 * With no dataColors passed, an empty array is set. A null formatter keeps the chart's default
	 * value formatting.
	 */
	protected void setCommonChartPropertis(CommonChart chart, ValueFormatter formatter, String... dataColors) {
		chart.setDataColors(dataColors);
		chart.setWidth100();
		chart.setHeight100();
		chart.setBorder("1px solid var(--theme_border_color_default)");
		if (formatter != null) {
			chart.setValueFormatter(formatter);
		}
	}

	/**
	 * Each row is added to the parent before its charts are created, so that the charts' min
	 * height and margins apply inside a layout that is already attached. The left and right
	 * members follow the creation order.
	 */
	protected void createSessRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createSessTotalChartLayout();
		createSessActiveChartLayout();
		layout.addMember(sessTotalChart);
		layout.addMember(sessActiveChart);
	}

	protected void createTpsRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createTpsChartLayout();
		createQpsChartLayout();
		layout.addMember(tpsChart);
		layout.addMember(qpsChart);
	}

	protected void createCpuRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createCpuChart();
		createMemChart();
		layout.addMember(cpuChart);
		layout.addMember(memChart);
	}

	protected void createFioRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createFiChart();
		createFoChart();
		layout.addMember(fiChart);
		layout.addMember(foChart);
	}

	protected void createNioRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight100();
		layout.setMinHeight(240);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);

		createNiChart();
		createNoChart();
		layout.addMember(niChart);
		layout.addMember(noChart);
	}

	protected Canvas getOveriewExportCanvas() {
		return overviewVLayout;
	}

	protected void createOverviewVLayout() {
		overviewVLayout = new VLayout();
		overviewVLayout.setWidth100();
		overviewVLayout.setHeight100();
		overviewVLayout.setMembersMargin(5);
		overviewVLayout.setOverflow(Overflow.AUTO);
		overviewVLayout.setLeaveScrollbarGap(true);
		contentLayout.addMember(overviewVLayout);

		// The overview content is created in a separate code split point
		com.google.gwt.core.client.GWT.runAsync(new RunAsyncCallback() {

			@Override
			public void onSuccess() {
				BaseDashboardPanel.this.createOverviewContent();
			}

			@Override
			public void onFailure(Throwable reason) {
			}
		});
	}

	/**
	 * Hook for subclasses that fill the overview; this base version adds nothing.
	 */
	protected void createOverviewContent() {
	}

	protected void createOverviewToolStrip() {
		overviewExportButton = createExportButton(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The file name is "export-", then the panel name with invalid filename characters
				// replaced by "-", then the date, then the tab title. The same pattern is used for
				// the session and instance exports.
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1) + "-" + overviewTitle;
				ExportUtil.exportPdf(getOveriewExportCanvas(), pdfName);
			}
		});
		toolStrip.addMember(overviewExportButton);
	}

	/**
	 * Must only be called after createOverviewToolStrip, because the button is created there.
	 */
	protected void setOverviewToolStripVisible(boolean visible) {
		if (visible) {
			overviewExportButton.show();
		} else {
			overviewExportButton.hide();
		}
	}

	protected void createSessVLayout(boolean isGroupTable) {
		sessVLayout = new VLayout();
		sessVLayout.setWidth100();
		sessVLayout.setHeight100();
		sessVLayout.setMembersMargin(5);
		sessVLayout.setOverflow(Overflow.AUTO);
		contentLayout.addMember(sessVLayout);

		createSessTable(sessVLayout, isGroupTable);
	}

	protected void createSessToolStrip() {
		sessFilterItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				// The filter text is kept so it stays available after the table is refreshed. The
				// session table searches all columns.
				sessFilter = searchString;
				sessTable.filterElements(sessFilter);
			}
		};
		sessFilterItem.setWidth(250);
		sessFilterItem.setShowTitle(false);
		sessFilterItem.setHint("\u6240\u6709\u8868\u5217");
		sessFilterItem.setShowHintInField(true);
		toolStrip.addFormItem(sessFilterItem);

		sessExportButton = createExportButton(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1) + "-" + sessTitle;
				ExportUtil.exportPdf(sessVLayout, pdfName);
			}
		});
		toolStrip.addMember(sessExportButton);
	}

	/**
	 * The search item is shown and hidden through its form, because a tool strip form item is
	 * hosted in its own form. Calling this before createSessToolStrip would fail on the null item.
	 */
	protected void setSessToolStripVisible(boolean visible) {
		if (visible) {
			sessFilterItem.getForm().show();
			sessExportButton.show();
		} else {
			sessFilterItem.getForm().hide();
			sessExportButton.hide();
		}
	}

	protected void createSessTable(VLayout contentVLayout, boolean isGroupTable) {
		sessTable = new SessTable(this, isGroupTable);
		sessTable.setWidth100();
		sessTable.setHeight100();
		contentVLayout.addMember(sessTable);
	}

	protected void viewSessInfo(DatabaseSess sess) {
		// Group sessions (DSC or MCOPY) are fetched with the dashboard and the whole session
		// object. Other sessions are fetched by id alone. A null result means the session ended
		// before the fetch finished, so an informational message is shown instead of the dialog.
		if (sess instanceof DatabaseGroupDscSess || sess instanceof DatabaseGroupMcopySess) {
			dashboardDataService.getGroupSession(getHttpSession(), dashboard, sess,
					new AsyncCallback<DatabaseSessInfo>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("\u83b7\u53d6\u4f1a\u8bdd\u4fe1\u606f\u5931\u8d25!", caught);
						}

						@Override
						public void onSuccess(DatabaseSessInfo result) {
							if (result == null) {
								SimpleMessageDialog.openInformation("\u67e5\u770b\u7684\u4f1a\u8bdd\u5df2\u7ed3\u675f!");
							} else {
								new SessDialog(BaseDashboardPanel.this, result).draw();
							}
						}
					});
		} else {
			dashboardDataService.getDatabaseSessInfo(getHttpSession(), sess.id, new AsyncCallback<DatabaseSessInfo>() {
				@Override
				public void onSuccess(DatabaseSessInfo result) {
					if (result == null) {
						SimpleMessageDialog.openInformation("\u67e5\u770b\u7684\u4f1a\u8bdd\u5df2\u7ed3\u675f!");
					} else {
						new SessDialog(BaseDashboardPanel.this, result).draw();
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("\u83b7\u53d6\u4f1a\u8bdd\u4fe1\u606f\u5931\u8d25!", caught);
				}
			});
		}
	}

	protected void createInstanceVLayout(boolean isDpc) {
		instanceVLayout = new VLayout();
		instanceVLayout.setWidth100();
		instanceVLayout.setHeight100();
		instanceVLayout.setMembersMargin(5);
		instanceVLayout.setOverflow(Overflow.AUTO);
		contentLayout.addMember(instanceVLayout);

		createInstanceTable(instanceVLayout, isDpc);
	}

	protected void createInstanceToolStrip() {
		instanceFilterItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				// The instance search is limited to column 0, which matches the "database" hint
				// shown in the field.
				instanceFilter = searchString;
				instanceTable.filterElements(instanceFilter, 0);
			}
		};
		instanceFilterItem.setWidth(250);
		instanceFilterItem.setShowTitle(false);
		instanceFilterItem.setHint("\u6570\u636e\u5e93");
		instanceFilterItem.setShowHintInField(true);
		toolStrip.addFormItem(instanceFilterItem);

		instanceExportButton = createExportButton(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1) + "-" + instanceTitle;
				ExportUtil.exportPdf(instanceVLayout, pdfName);
			}
		});
		toolStrip.addMember(instanceExportButton);
	}

	protected void setInstanceToolStripVisible(boolean visible) {
		if (visible) {
			instanceFilterItem.getForm().show();
			instanceExportButton.show();
		} else {
			instanceFilterItem.getForm().hide();
			instanceExportButton.hide();
		}
	}

	protected void createTopoHLayout() {
		topoHLayout = new HLayout();
		topoHLayout.setWidth100();
		topoHLayout.setHeight100();
		topoHLayout.setMembersMargin(5);
		topoHLayout.addResizedHandler(new ResizedHandler() {
			@Override
			public void onResized(ResizedEvent event) {
				// The outline dialog may not exist yet, so resizes before it is created do
				// nothing.
				if (topoPaneOutlineDialog != null) {
					// When the layout shrinks so that the outline dialog's right edge passes the
					// layout width, it is pulled back inside, leaving rightGap pixels of margin.
					// Example: a layout 800 wide with a dialog 200 wide puts the dialog at left
					// 800-200-30=570.
					if ((topoPaneOutlineDialog.getRight() > topoHLayout.getWidth())) {
						topoPaneOutlineDialog.moveTo(
								topoHLayout.getWidth() - topoPaneOutlineDialog.getWidth() - rightGap,
								topoPaneOutlineDialog.getTop());
					}
					// Does the same for the bottom edge, using topGap as the margin. The top is
					// read again here, so a dialog moved by the check above keeps its new left.
					if ((topoPaneOutlineDialog.getBottom() > topoHLayout.getHeight())) {
						topoPaneOutlineDialog.moveTo(topoPaneOutlineDialog.getLeft(),
								topoHLayout.getHeight() - topoPaneOutlineDialog.getHeight() - topGap);
					}
				}
			}
		});
		contentLayout.addMember(topoHLayout);

		topoVLayout = new VLayout();
		topoVLayout.setWidth100();
		topoVLayout.setHeight100();
		topoVLayout.setBorder("1px solid var(--theme_border_color_default)");
		// The resize bar on the topology area resizes the node table that follows it.
		topoVLayout.setShowResizeBar(true);
		topoVLayout.setResizeBarTarget("next");
		topoHLayout.addMember(topoVLayout);

		topoNodeTable = createTopoNodeTable();
		topoNodeTable.setWidth(240);
		topoNodeTable.setHeight100();
		topoNodeTable.setStyleName("unBorderLeft");
		// The switch-layout label follows the node table's visibility, and it is also set once
		// right after creation, before any visibility event fires.
		topoNodeTable.addVisibilityChangedHandler(new VisibilityChangedHandler() {
			public void onVisibilityChanged(VisibilityChangedEvent event) {
				updateSwitchTopoLayoutLabel();
			}
		});
		topoHLayout.addMember(topoNodeTable);
		updateSwitchTopoLayoutLabel();

		topoContentVLayout = new VLayout();
		topoContentVLayout.setWidth100();
		topoContentVLayout.setHeight100();
		topoContentVLayout.setPadding(0);
		topoContentVLayout.setOverflow(Overflow.AUTO);
		topoContentVLayout.setCanDragScroll(false);
		topoContentVLayout.addScrolledHandler(new ScrolledHandler() {
			@Override
			public void onScrolled(ScrolledEvent event) {
				// Maps the scroll offset of the content area onto the outline dialog, scaled by
				// the ratio of pane size to dialog size. Example: scrollLeft 500 on a 2000-wide
				// topoPane with a 200-wide dialog moves the window to x=50. Assumes topoPane,
				// topoPaneOutlineDialog and topoPaneWindow are already set before the first scroll
				// event.
				topoPaneWindow.moveTo((int) (topoContentVLayout.getScrollLeft() * 1.0 / topoPane.getWidth()
						* topoPaneOutlineDialog.getWidth()),
						(int) (topoContentVLayout.getScrollTop() * 1.0 / topoPane.getHeight()
								* topoPaneOutlineDialog.getHeight()));
			}
		});
		topoVLayout.addMember(topoContentVLayout);
	}

	/**
	 * Factory hook, so subclasses can supply a different node table.
	 */
	protected CommonTable createTopoNodeTable() {
		CommonTable table = new TopoNodeTable(this);
		return table;
	}

	// Narrow spacer canvas for tool strips
	@SuppressWarnings("unused")
	private Canvas getToolStripSpaceCanvas() {
		Canvas canvas = new Canvas();
		canvas.setWidth(4);
		return canvas;
	}
}
