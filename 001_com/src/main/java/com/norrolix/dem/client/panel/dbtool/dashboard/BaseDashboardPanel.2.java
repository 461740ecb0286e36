package com.norrolix.dem.client.panel.dbtool.dashboard;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.gui.draw.pane.CommonChartStatPane;
import com.norrolix.common.gwt.gui.draw.pane.CommonSingleStatPane;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dbtool.dashboard.DatabaseDashboardHistoryDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.shared.DEM;
import com.smartgwt.client.types.DragAppearance;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 数据库仪表盘面板基类
 * 
 */
public class BaseDashboardPanel extends BaseToolPanel {
	
	
	/**************************************** 实例监视状态 ****************************************/
	protected CommonChartStatPane cpuStatPane;
	protected CommonChartStatPane memStatPane;
	protected CommonChartStatPane fiStatPane;
	protected CommonChartStatPane foStatPane;
	protected CommonChartStatPane niStatPane;
	protected CommonChartStatPane noStatPane;
	
	/** 图表中点的个数 */
	protected int chartMaxPoint = (Integer) DEM.config.dashboard_points.value;
	
	
	public Dashboard dashboard;
	
	
	protected String exportButtonTitle = "导出";
	protected CommonButton dsChangeButton;
	protected Label simpleTimeLabel;
	protected DsChangeDialog dsChangeDialog;
	
	
	protected Menu menu;
	
	/**
	 * 处理异常
	 */
	protected void doOnFailure(Throwable caught) {
		// The first failure creates the connection dialog lazily; later failures reuse it via
		// restart, so only one dialog is ever added as a child. Both paths pass control state 3
		// and the current dashboard data source index.
		if (dsChangeDialog == null) {
			createDsChangeDialog(3, dashboard.dsIndex);
		} else {
			dsChangeDialog.restart(3, dashboard.dsIndex);
		}
	}
	
	/**
	 * Thresholds are strict: 70 or below is orange, 40 or below is green. For example, 70.0 gives
	 * orange and 70.1 gives red.
	 */
	public static String getPercentColor(double percent) {
		if (percent > 70) {
			return "#B85450";
		} else if (percent > 40) {
			return "#FFB366";
		} else {
			return "#82B366";
		}
	}
	
	public static String getIoColor(long io) {
		// Bounds are in bytes per second: above 10 MiB (10485760) is red, above 1 MiB (1048576) is
		// orange, and anything else, including 0, is green.
		if (io > 10 * 1024 * 1024) {
			return "#B85450";
		} else if (io > 1 * 1024 * 1024) {
			return "#FFB366";
		} else {
			return "#82B366";
		}
	}
	
	protected CommonButton createOptButton(String title, String icon) {
		CommonButton button = new CommonButton(1);
		button.setTooltip(title);
		button.setIcon(icon);
		return button;
	}
	
	protected CommonButton createExportButton(ClickHandler clickHandler) {
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTooltip(exportButtonTitle);
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(clickHandler);
		return exportButton;
	}
	
	protected void createDsChangeButton()  {
		dsChangeButton = new CommonButton(1);
		dsChangeButton.setTooltip("连接");
		dsChangeButton.setIcon(Images.CONNECT_INFO);
		dsChangeButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The dialog is assumed to exist here, so createDsChangeDialog must run before
				// this button can be clicked. A second click while the dialog is showing does
				// nothing, so restart is not re-entered.
				if (!dsChangeDialog.isVisible()) {
					// The mask is hidden before the dialog is shown and restarted from the
					// dashboard's current data source index.
					showMask(false);
					dsChangeDialog.setVisible(true);
					dsChangeDialog.restart(3, dashboard.dsIndex);
				}
			}
		});
	}
	
	protected void createDsChangeDialog(int controlState, int startDsIndex) {
		dsChangeDialog = new DsChangeDialog(controlState, startDsIndex);
		dsChangeDialog.setDragAppearance(DragAppearance.TARGET);
		dsChangeDialog.setCanDragResize(true);
		// The dialog is added as a child of this panel rather than drawn on its own, so it moves
		// and hides with the panel.
		showMask(false);
		addChild(dsChangeDialog);
	}
	
	protected void updateSimpleTimeLabel() {
		// Uses the client's current time, not the time the server sampled the data. The format
		// code 3 is passed through to CDateUtil.
		simpleTimeLabel.setContents(new StringBuilder("刷新时间: <span style=\"font-family:Consolas;\">").append(CDateUtil.getDateString(new Date().getTime(), 3)).append("</span>").toString());
	}
	
	protected CommonSingleStatPane createCommonStatPane(Layout layout) {
		CommonSingleStatPane statPane = new CommonSingleStatPane(layout) {
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		statPane.setWidth100();
		statPane.setHeight100();
		statPane.setBorder("1px solid var(--theme_border_color_default)");
		return statPane;
	}
	
	protected CommonSingleStatPane.CommonSingleStatPaneData createCommonStatPaneData(String name, String value, String color) {
		CommonSingleStatPane.CommonSingleStatPaneData statData = new CommonSingleStatPane.CommonSingleStatPaneData();
		statData.name = name;
		// A null value becomes an empty string, and the hover text repeats the trimmed value.
		statData.value = CStringUtil.trimToEmpty(value);
		statData.valueColor = color;
		statData.hover = statData.value;
		return statData;
	}
	
	/**
	 * This builds a one-item menu whose history entry opens a DatabaseDashboardHistoryDialog for
	 * the given stat type. It uses the dashboard as it stands at click time.
	 */
	protected Menu createInstStatMenu(final int statType) {
		Menu menu = new Menu();
		menu.setWidth(80);
		List<MenuItem> itemList = new ArrayList<MenuItem>(8);
		{
			MenuItem historyItem = new MenuItem("查看历史", Images.CHART_LINE);
			itemList.add(historyItem);
			historyItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
				@Override
				public void onClick(MenuItemClickEvent event) {
					new DatabaseDashboardHistoryDialog(dashboard, statType).draw();
				}
			});
		}
		menu.setData(itemList.toArray(new MenuItem[0]));
		return menu;
	}
	
	/**
	 * This holds the same history item as createInstStatMenu, returned as a list so callers can
	 * merge it into a larger menu.
	 */
	protected List<MenuItem> getMenuItems(final int statType) {
		List<MenuItem> itemList = new ArrayList<MenuItem>(8);
		{
			MenuItem historyItem = new MenuItem("查看历史", Images.CHART_LINE);
			itemList.add(historyItem);
			historyItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
				@Override
				public void onClick(MenuItemClickEvent event) {
					new DatabaseDashboardHistoryDialog(dashboard, statType).draw();
				}
			});
		}
		return itemList;
	}
	
	protected void createInstStatRow(VLayout contentVLayout) {
		HLayout layout = new HLayout();
		layout.setWidth100();
		layout.setHeight(80);
		layout.setMembersMargin(5);
		contentVLayout.addMember(layout);
		// The six panes are built in a fixed order: cpu, mem, fi, fo, ni, no. Their menu stat
		// types are 0 to 5, so each pane's history dialog receives the matching index. Reordering
		// the panes without the indices would open the wrong history.
		cpuStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				// The history menu is only offered when the dashboard has toDma set. The check
				// reads the current dashboard on each call, so it follows later changes to that
				// field.
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(0);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		cpuStatPane.setWidth100();
		cpuStatPane.setHeight100();
		cpuStatPane.setBorder("1px solid var(--theme_border_color_default)");
		// Only cpu and mem are percentages and use the percent formatter; the four IO panes keep
		// the default formatting.
		cpuStatPane.setValueFormatter(CommonChart.percentValueFormatter);
		layout.addMember(cpuStatPane);
		memStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(1);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		memStatPane.setWidth100();
		memStatPane.setHeight100();
		memStatPane.setBorder("1px solid var(--theme_border_color_default)");
		memStatPane.setValueFormatter(CommonChart.percentValueFormatter);
		layout.addMember(memStatPane);
		fiStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(2);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		fiStatPane.setWidth100();
		fiStatPane.setHeight100();
		fiStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(fiStatPane);
		foStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(3);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		foStatPane.setWidth100();
		foStatPane.setHeight100();
		foStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(foStatPane);
		niStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(4);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		niStatPane.setWidth100();
		niStatPane.setHeight100();
		niStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(niStatPane);
		noStatPane = new CommonChartStatPane(layout) {
			@Override
			protected boolean canShowMenu() {
				if (BaseDashboardPanel.this.dashboard.toDma) {
					return true;
				}
				return false;
			}
			@Override
			protected Menu createMenu() {
				return BaseDashboardPanel.this.createInstStatMenu(5);
			}
			@Override
			protected Label createCustomHoverLabel() {
				return BaseDashboardPanel.this.getHoverLabel();
			}
			@Override
			protected int getCustomHoverLabelDefaultWidth() {
				return BaseDashboardPanel.this.getHoverLabelWidth();
			}
			@Override
			protected void showCustomHoverLabel() {
				BaseDashboardPanel.this.showHoverLabel();
			}
			@Override
			protected void hideCustomHoverLabel() {
				BaseDashboardPanel.this.hideHoverLabel();
			}
		};
		noStatPane.setWidth100();
		noStatPane.setHeight100();
		noStatPane.setBorder("1px solid var(--theme_border_color_default)");
		layout.addMember(noStatPane);
	}
	
	protected void refreshCpuStat(long cpu) {
		CommonSingleStatPane.CommonSingleStatPaneData cpuStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		// Group panels (Dw or Rw) label the pane from titles, and every other dashboard from
		// maxChartTitles. Both arrays are indexed 0 to 5 in the same order as the six stat panes.
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			cpuStatPaneData.name = DatabaseDashboardHistoryDialog.titles[0];
		} else {
			cpuStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[0];
		}
		// The same long value drives the text, the colour and the chart point. The color check
		// compares it against percent thresholds, so callers pass whole percentages from 0 to 100.
		cpuStatPaneData.value = CUnitUtil.formatPercent(Long.valueOf(cpu));
		cpuStatPaneData.valueColor = getPercentColor(cpu);
		cpuStatPaneData.chartValue = cpu;
		// 设置数据
		cpuStatPane.setData(cpuStatPaneData, chartMaxPoint);
	}
	
	protected void refreshMemStat(long mem) {
		CommonSingleStatPane.CommonSingleStatPaneData memStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			memStatPaneData.name = DatabaseDashboardHistoryDialog.titles[1];
		} else {
			memStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[1];
		}
		memStatPaneData.value = CUnitUtil.formatPercent(Long.valueOf(mem));
		memStatPaneData.valueColor = getPercentColor(mem);
		memStatPaneData.chartValue = mem;
		// 设置数据
		memStatPane.setData(memStatPaneData, chartMaxPoint);
	}
	
	protected void refreshFiStat(long fi) {
		CommonSingleStatPane.CommonSingleStatPaneData fiStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			fiStatPaneData.name = DatabaseDashboardHistoryDialog.titles[2];
		} else {
			fiStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[2];
		}
		// The IO values are byte rates. The same number feeds getIoColor's byte thresholds and is
		// formatted with the Bps unit.
		fiStatPaneData.value = CUnitUtil.formatSize(fi, "Bps");
		fiStatPaneData.valueColor = getIoColor(fi);
		fiStatPaneData.chartValue = fi;
		// 设置数据
		fiStatPane.setData(fiStatPaneData, chartMaxPoint);
	}
	
	protected void refreshFoStat(long fo) {
		CommonSingleStatPane.CommonSingleStatPaneData foStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			foStatPaneData.name = DatabaseDashboardHistoryDialog.titles[3];
		} else {
			foStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[3];
		}
		foStatPaneData.value = CUnitUtil.formatSize(fo, "Bps");
		foStatPaneData.valueColor = getIoColor(fo);
		foStatPaneData.chartValue = fo;
		// 设置数据
		foStatPane.setData(foStatPaneData, chartMaxPoint);
	}
	
	protected void refreshNiStat(long ni) {
		CommonSingleStatPane.CommonSingleStatPaneData niStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			niStatPaneData.name = DatabaseDashboardHistoryDialog.titles[4];
		} else {
			niStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[4];
		}
		niStatPaneData.value = CUnitUtil.formatSize(ni, "Bps");
		niStatPaneData.valueColor = getIoColor(ni);
		niStatPaneData.chartValue = ni;
		// 设置数据
		niStatPane.setData(niStatPaneData, chartMaxPoint);
	}
	
	protected void refreshNoStat(long no) {
		CommonSingleStatPane.CommonSingleStatPaneData noStatPaneData = new CommonSingleStatPane.CommonSingleStatPaneData();
		if (this instanceof DatabaseGroupDwDashboardPanel || this instanceof DatabaseGroupRwDashboardPanel) {
			noStatPaneData.name = DatabaseDashboardHistoryDialog.titles[5];
		} else {
			noStatPaneData.name = DatabaseDashboardHistoryDialog.maxChartTitles[5];
		}
		noStatPaneData.value = CUnitUtil.formatSize(no, "Bps");
		noStatPaneData.valueColor = getIoColor(no);
		noStatPaneData.chartValue = no;
		// 设置数据
		noStatPane.setData(noStatPaneData, chartMaxPoint);
	}
	
	/**
	 * Each row may be shorter than widths but not longer; a longer row throws
	 * ArrayIndexOutOfBoundsException. Cell contents are appended as raw HTML without escaping.
	 * With an empty rows array, the result is an empty table element.
	 */
	protected String formatTable(String[] widths, String[][] rows) {
		StringBuilder builder = new StringBuilder(32);
		builder.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		for (int rowIndex = 0; rowIndex < rows.length; ++ rowIndex) {
			builder.append("<tr>");
			for (int colIndex = 0; colIndex < rows[rowIndex].length; colIndex++) {
				// Every cell is clipped to its column width and truncated with an ellipsis instead
				// of wrapping.
				builder.append(new StringBuilder("<td><div style=\"width: ").append(widths[colIndex]).append("; overflow:hidden; white-space: nowrap; text-overflow: ellipsis;").toString());
				builder.append(new StringBuilder("\">").append(rows[rowIndex][colIndex]).toString());
				builder.append("</div></td>");
			}
			builder.append("</tr>");
		}
		builder.append("</table>");
		return builder.toString();
	}
	
	protected HLayout createTitleHLayout(String title) {
		HLayout titleHLayout = new HLayout();
		titleHLayout.setWidth100();
		titleHLayout.setHeight(30);
		Label titleLabel = new Label();
		// A width of 1 together with no wrapping lets the label size itself to its text. The 100%
		// spacer after it then takes the remaining width, keeping the title left-aligned after a
		// 2px indent.
		titleLabel.setWidth(1);
		titleLabel.setWrap(false);
		titleLabel.setContents(title);
		titleHLayout.addMember(new LayoutSpacer(2, "100%"));
		titleHLayout.addMember(titleLabel);
		titleHLayout.addMember(new LayoutSpacer("100%", "100%"));
		return titleHLayout;
	}
	
	/**
	 * 根据指标给出颜色
	 * 
	 */
	public static String getHealthColor(int value) {
		// The scale is inverted relative to getPercentColor: a high health value is green and a
		// low one is red. For example, 80 gives green, 50 gives orange and 40 gives red, because
		// each bound is strict.
		if (value > 70) {
			return "#82B366";
		} else if (value > 40) {
			return "#FFB366";
		} else {
			return "#B85450";
		}
	}
}
