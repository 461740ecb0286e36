package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseGroupDwSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseSite;
import com.norrolix.dem.client.model.dbtool.dashboard.DatabaseStat;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import java.util.Date;
import java.util.Map;

public class BaseDashboardPanel extends BaseToolPanel {
	protected String nameItemName = "name";
	protected String valueItemName = "value";

	protected GaugePane healthGaugePane;
	protected CommonTable healthTable;
	protected CommonChart sessSumChart;
	protected CommonChart tpsSumChart;
	protected CommonChart sessTotalChart;
	protected CommonChart sessActiveChart;
	protected CommonChart tpsChart;
	protected CommonChart qpsChart;
	protected CommonChart cpuChart;
	protected CommonChart memChart;
	protected CommonChart fiChart;
	protected CommonChart foChart;

	protected String tpsGroupTitle = "TPS";
	protected String qpsGroupTitle = "QPS";
	protected String fiTitle = "File Read";
	protected String foTitle = "File Write";

	protected VLayout createHealthLayout() {
		VLayout healthVLayout = new VLayout();
		healthVLayout.setWidth100();
		healthVLayout.setHeight100();
		// The minimum height keeps the gauge and table legible when the dashboard is squeezed.
		healthVLayout.setMinHeight(240);
		healthVLayout.setBorder("1px solid var(--theme_border_color_default)");

		HLayout contentHLayout = new HLayout();
		contentHLayout.setWidth100();
		contentHLayout.setHeight100();
		contentHLayout.setLayoutMargin(5);
		healthVLayout.addMember(contentHLayout);

		// 健康度仪表盘
		healthGaugePane = new GaugePane(contentHLayout);
		healthGaugePane.setWidth100();
		healthGaugePane.setHeight100();
		contentHLayout.addMember(healthGaugePane);

		// 健康度检查表格
		VLayout healthTableVLayout = new VLayout();
		healthTableVLayout.setWidth100();
		healthTableVLayout.setHeight100();
		contentHLayout.addMember(healthTableVLayout);

		VLayout fillVLayout1 = new VLayout();
		fillVLayout1.setWidth100();
		fillVLayout1.setHeight100();
		VLayout fillVLayout2 = new VLayout();
		fillVLayout2.setWidth100();
		fillVLayout2.setHeight100();
		// Subclasses override createHealthTable to build their own table; it must assign
		// healthTable before the sizing calls that follow.
		createHealthTable();
		healthTable.setWidth100();
		healthTable.setHeight(100);
		healthTable.setAutoFitData(Autofit.VERTICAL);
		// The table grows with its rows, from 100 up to 170 pixels, and scrolls beyond that.
		healthTable.setAutoFitMaxHeight(170);
		healthTable.setBorder("0px");
		// The two empty fill layouts share the spare height above and below the table, which keeps
		// it vertically centred beside the gauge.
		healthTableVLayout.addMember(fillVLayout1);
		healthTableVLayout.addMember(healthTable);
		healthTableVLayout.addMember(fillVLayout2);

		return healthVLayout;
	}
	/**
	 * The empty anonymous subclass gives a plain table; override this method to supply columns and
	 * data.
	 */
	protected void createHealthTable(){
		healthTable = new CommonTable() {
		};
	}
	
	/**
	 * Builds a two-column tile: the image fills the 60-pixel first column across two rows, and
	 * name and value stack in the second column.
	 */
	protected DynamicForm createShortInfoItem(Canvas imageCanvas, String name, String value) {
		DynamicForm dynamicForm = new DynamicForm();
		dynamicForm.setWidth100();
		dynamicForm.setHeight(48);
		dynamicForm.setTitleAlign(Alignment.LEFT);
		dynamicForm.setNumCols(2);
		dynamicForm.setColWidths(new Object[] { "60", "*" });

		CanvasItem imageItem = new CanvasItem();
		imageItem.setWidth("*");
		imageItem.setHeight(48);
		// Spanning two rows lets the name and value items sit one above the other next to the
		// image.
		imageItem.setRowSpan(2);
		imageItem.setShowTitle(false);
		imageItem.setCanvas(imageCanvas);
		imageItem.setOverflow(Overflow.HIDDEN);

		StaticTextItem nameItem = new StaticTextItem();
		// Items are named from nameItemName and valueItemName so callers can find and update the
		// values later; subclasses can change these names.
		nameItem.setName(nameItemName);
		nameItem.setShowTitle(false);
		nameItem.setWidth("*");
		nameItem.setValue(name);

		StaticTextItem valueItem = new StaticTextItem();
		valueItem.setName(valueItemName);
		valueItem.setShowTitle(false);
		valueItem.setWidth("*");
		valueItem.setValue(value);

		dynamicForm.setItems(new FormItem[] { imageItem, nameItem, valueItem });

		return dynamicForm;
	}

	protected void createSessSumChart() {
		sessSumChart = new CommonChart(ChartType.LINE, "Session") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat stat = (DatabaseStat) element;
				long totalSess = stat.getSessTotal();
				long activeSess = stat.getSessActive();
				switch (facetIndex) {
				case 0:
					return new Date();
				case 1:
					return totalSess;
				case 2:
					return activeSess;
				default:
					return null;
				}
			}

			// Hover handling is delegated to the enclosing panel, so all charts share one hover
			// label and its width; the parent coordinates passed in are ignored.
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}

			@Override
			protected int getCustomHoverWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}

			@Override
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u6570\u636e\u5e93\u4f1a\u8bdd\u6570\u548c\u6d3b\u52a8\u4f1a\u8bdd\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sessions\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		// The order of these titles must follow the facet order in getElementValue.
		sessSumChart.setValueTitles("Total",
				"Active");
		// The colours are applied to the series in order, first to Total and then to Active.
		setCommonChartPropertis(sessSumChart, null, "#3088d8", "#B85450");
	}

	protected void createTpsSumChart() {
		tpsSumChart = new CommonChart(ChartType.LINE, "TPS/QPS") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat stat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date();
				case 1:
					return stat.getTps();
				case 2:
					// The second series is a combined statement rate, not QPS alone: for example
					// qps 10, ips 2, ups 3 and dps 1 plot as 16.
					return stat.getQps() + stat.getIps() + stat.getUps() + stat.getDps();
				default:
					return null;
				}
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
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			@Override
			protected String getHeaderHelpContent() {
				return "\u663e\u793a\u5b9e\u65f6\u7684\u6570\u636e\u5e93\u6bcf\u79d2\u4e8b\u52a1\u6570\u548c\u6bcf\u79d2\u67e5\u8be2\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		tpsSumChart.setValueTitles("TPS",
				"QPS");
		setCommonChartPropertis(tpsSumChart, null, "#3088d8", "#82B366", "#B85450");
	}

	protected void createSessTotalChartLayout() {
		sessTotalChart = new CommonChart(ChartType.LINE, "Session") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				// In the per-site charts the element is a map from site title to site, and each y
				// facet after the time facet is looked up by its title, so series titles must
				// match the map keys exactly.
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				// yFacetValues is offset by one because facet 0 is the time axis; facet 1 reads
				// yFacetValues[0].
				DatabaseSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				// A site absent from this sample returns null, leaving a gap for that series
				// instead of failing the whole point.
				if (site == null)
					return null;

				return site.sessTotal;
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
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
				BaseDashboardPanel.this.showHoverLabel();
			}

			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}

			// The extended legend lists each site in a 200-pixel side panel, since these charts
			// draw one series per site and can have many.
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
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u4f1a\u8bdd\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sessions\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		// A null formatter leaves the values shown as plain counts.
		setCommonChartPropertis(sessTotalChart, null);
	}

	protected void createSessActiveChartLayout() {
		sessActiveChart = new CommonChart(ChartType.LINE, "Session Active") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				// The cast requires every map value looked up here to be a DatabaseGroupDwSite;
				// any other DatabaseSite subtype makes it throw ClassCastException.
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.sessActive;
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
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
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
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u6d3b\u52a8\u4f1a\u8bdd\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sessions\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(sessActiveChart, null);
	}

	protected void createTpsChartLayout() {
		// The title comes from a field so subclasses can relabel the chart by setting
		// tpsGroupTitle before this method runs; the same holds for the QPS and file charts.
		tpsChart = new CommonChart(ChartType.LINE, tpsGroupTitle) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.tps;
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
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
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
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u6bcf\u79d2\u4e8b\u52a1\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(tpsChart, null);
	}

	protected void createQpsChartLayout() {
		qpsChart = new CommonChart(ChartType.LINE, qpsGroupTitle) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.qps;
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
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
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
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u6bcf\u79d2\u67e5\u8be2\u6570\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(qpsChart, null);
	}

	protected void createCpuChart() {
		cpuChart = new CommonChart(ChartType.AREA, "CPU") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				// The rate is plotted as a percentage by the percent formatter set below.
				return site.getCpuDbUseRate();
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
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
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
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93CPU\u4f7f\u7528\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		// The percent formatter suits the use-rate values returned by getCpuDbUseRate and
		// getMemDbUseRate.
		setCommonChartPropertis(cpuChart, CommonChart.percentValueFormatter);
	}

	protected void createMemChart() {
		memChart = new CommonChart(ChartType.AREA, "Memory") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.getMemDbUseRate();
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
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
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
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u5185\u5b58\u4f7f\u7528\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(memChart, CommonChart.percentValueFormatter);
	}

	protected void createFiChart() {
		fiChart = new CommonChart(ChartType.LINE, fiTitle) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				// File read and write values are shown through the bps formatter set after the
				// chart is built.
				return site.getFi();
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
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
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
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u78c1\u76d8\u8bfb\u901f\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		// The bps formatter renders the per-second file read figures as throughput.
		setCommonChartPropertis(fiChart, CommonChart.bpsValueFormatter);
	}

	protected void createFoChart() {
		foChart = new CommonChart(ChartType.LINE, foTitle) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				@SuppressWarnings("unchecked")
				Map<String, DatabaseSite> siteMap = (Map<String, DatabaseSite>) element;
				if (facetIndex == 0)
					return new Date();
				DatabaseGroupDwSite site = (DatabaseGroupDwSite) siteMap.get(yFacetValues[facetIndex - 1].getTitle());
				if (site == null)
					return null;

				return site.getFo();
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
			protected void showCustomHoverLabel(int parentLeft, int parentTop) {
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
				return "\u663e\u793a\u5b9e\u65f6\u7684\u96c6\u7fa4\u6240\u6709\u6570\u636e\u5e93\u78c1\u76d8\u5199\u901f\u7387\uff0c\u6570\u636e\u7531\u67e5\u8be2v$sysstat\u8ba1\u7b97\u83b7\u53d6";
			}
		};
		setCommonChartPropertis(foChart, CommonChart.bpsValueFormatter);
	}
}
