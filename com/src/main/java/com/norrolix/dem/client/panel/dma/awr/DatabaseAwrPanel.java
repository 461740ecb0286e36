/*
 * Builds a load-analysis panel for one database: a toolbar of radio buttons switches between an
 * overview of ten line charts and ten detail panes, and a filter group at its right end supplies
 * the time range. The filter's doFilter stores the range and calls refresh. refresh asks the
 * server for its current time, turns a relative span into start and end dates, marks every view
 * stale through the lazy flags and reloads only the view now visible. A tab click shows one view,
 * hides the rest and loads the target only if its flag is still set, so tab switching fetches each
 * view at most once per refresh. The overview charts share one stats request, and a polling timer
 * hides the load mask once the count of pending requests reaches zero.
 */
package com.norrolix.dem.client.panel.dma.awr;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.shared.Freq;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.awr.DatabaseSqlInfoDialog;
import com.norrolix.dem.client.dialog.dma.awr.DatabaseSqlScatterDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseStatFilter;
import com.norrolix.dem.client.panel.dma.BaseDmaPanel;
import com.norrolix.dem.client.panel.dma.pane.DatabaseArchPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseEventPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseRlogPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseServerLogPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseSessionPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseSqlPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseTrxPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseTsPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseUdSqlPane;
import com.norrolix.dem.client.panel.dma.pane.DatabaseUserLockPane;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.VisibilityChangedEvent;
import com.smartgwt.client.widgets.events.VisibilityChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemSeparator;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Date;
import java.util.List;

public class DatabaseAwrPanel extends BaseDmaPanel {
	/**
	 * Generated per panel and set as the radio group of every tab button, so selecting one tab
	 * deselects the others in this toolbar.
	 */
	private final String BTN_GROUP_ID = CIDGenerator.generate();
	private final String TITLE_OVERVIEW = "总览";
	private final String TITLE_SESSION = "会话";
	private final String TITLE_SQL = "SQL";
	private final String TITLE_SERVERLOG = "运行日志";
	private final String TITLE_TABLESPACE = "表空间";
	private final String TITLE_RLOG = "联机日志";
	private final String TITLE_ARCH = "归档";
	private final String TITLE_EVENT = "事件";
	private final String TITLE_TRX = "事务";
	private final String TITLE_USERLOCK = "登录锁定";
	private final String TITLE_UDSQL = "自定义监控";

	/**
	 * Fixed pixel height of each overview row; the two charts in a row fill it through
	 * setHeight100.
	 */
	private final int CHART_HIGHT = 240;
	/**
	 * This order is the order of the tab buttons. The first entry is preselected, and the last
	 * entry is the only title that gets no separator after it, so reordering changes both
	 * behaviours.
	 */
	private final String[] titles = { TITLE_OVERVIEW, TITLE_SESSION, TITLE_TRX, TITLE_SQL, TITLE_SERVERLOG,
			TITLE_TABLESPACE, TITLE_RLOG, TITLE_ARCH, TITLE_EVENT, TITLE_USERLOCK, TITLE_UDSQL };
	/**
	 * Section headings of the overview, taken in order through titleIndex: entry 0 by
	 * createResource and entry 1 by createPerformance.
	 */
	private final String[] overviewTitles = { "资源", "性能" };
	private ToolStrip toolStrip;
	private FilterButtonGroup filterButtonGroup;
	private MenuItem dataSourceItem;
	private MenuItem dataSourceViewItem;
	private MenuItem dataSourceFileItem;
	private MenuItem sqlScatterItem;
	private MenuItem sqlInfoItem;
	private MenuItem serverLogChartTypeItem;
	private MenuItem serverLogColumnTypeItem;
	private MenuItem serverLogLineTypeItem;
	private MenuItem tablespaceViewItem;
	private MenuItem tablespaceViewUsedItem;
	private MenuItem tablespaceViewUsageItem;

	private VLayout overviewLayout;
	private Label dbResourceLabel;
	private CommonChart dbCpuChart;
	private CommonChart dbMemChart;
	private CommonChart dbNioChart;
	private CommonChart dbFioChart;
	private Label performanceLabel;
	private CommonChart tpsChart;
	private CommonChart qpsChart;
	private CommonChart dmlpsChart;
	private CommonChart ddlpsChart;
	private CommonChart taskChart;
	private CommonChart taskWaitTimeChart;
	private DatabaseSessionPane sessionPne;
	private DatabaseSqlPane sqlPane;
	private DatabaseServerLogPane serverLogPane;
	private DatabaseTsPane tablespacePane;
	private DatabaseRlogPane rlogHistoryPane;
	private DatabaseArchPane archPane;
	private DatabaseEventPane eventPane;
	private DatabaseTrxPane trxPane;
	private DatabaseUserLockPane userLockPane;
	private DatabaseUdSqlPane udSqlPane;

	/**
	 * RPC proxy used for two calls: the server clock in refresh and the overview statistics in
	 * refreshDbChart.
	 */
	private final IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);
	private Database db; // 所属数据库
	/**
	 * Span in milliseconds handed over by doFilter. When it is above zero, refresh rebuilds both
	 * dates as that span ending at the server's current time; otherwise the stored dates are
	 * reused as they are.
	 */
	private long lastValue;
	/**
	 * Null until doFilter or refresh sets them. Every pane refresh and the stats filter receive
	 * these two strings as they stand, so a pane may be asked to load with null dates.
	 */
	private String startDateValue;
	private String endDateValue;
	/**
	 * Cursor into overviewTitles. It is never reset, so building the overview a second time would
	 * read past its two entries.
	 */
	private int titleIndex = 0;
	private String dbId;
	/**
	 * Each lazy flag is true while its view holds data from before the latest refresh. refresh
	 * sets all of them, and showing or reloading a view clears only that view's own flag.
	 */
	private boolean lazyOverview = true;
	private boolean lazySql = true;
	private boolean lazySession = true;
	private boolean lazyTrx = true;
	private boolean lazyEvent = true;
	private boolean lazyTablespace = true;
	private boolean lazyRlogHistory = true;
	private boolean lazyArch = true;
	private boolean lazyLogHistory = true;
	private boolean lazyUserLock = true;
	private boolean lazyUDSql = true;

	// 因为是异步加载，当数据加载完成后才能隐藏 mask
	private Timer timer; // 用于隐藏遮罩层的定时器
	/**
	 * Incremented before each stats request and decremented in both the success and the failure
	 * callback, so the timer sees it return to zero whether the call works or not.
	 */
	private int asyncRefreshCount = 0; // 未完成的异步刷新数，全部结束后才去掉遮罩

	/**
	 * Keeps the database for the panes and its id for the panel id and the stats filter; getId is
	 * called at once, so db must not be null.
	 */
	public DatabaseAwrPanel(Database db) {
		this.db = db;
		dbId = db.getId();
	}
	
	@Override
	public String getPanelId() {
		// Appends the database id so that panels for different databases get distinct ids.
		return super.getPanelId() + dbId;
	}

	@Override
	public String getPanelName() {
		return "负载分析";
	}

	@Override
	public String getPanelImage() {
		return Images.CHART_LINE;
	}

	/**
	 * Adds the toolbar first, then the overview layout, then the ten panes in a fixed order; this
	 * call order fixes their top-to-bottom order in the panel. Every pane field used by the tab
	 * handlers, refresh and initPanel is assigned here, so this must run before any of them.
	 */
	@Override
	protected void createPanel() {
		createToolStrip();
		createOverviewPane();
		sessionPne = new DatabaseSessionPane(db);
		addMember(sessionPne);
		trxPane = new DatabaseTrxPane(db);
		addMember(trxPane);
		sqlPane = new DatabaseSqlPane(db);
		addMember(sqlPane);
		serverLogPane = new DatabaseServerLogPane(db);
		addMember(serverLogPane);
		tablespacePane = new DatabaseTsPane(db);
		addMember(tablespacePane);
		rlogHistoryPane = new DatabaseRlogPane(db);
		addMember(rlogHistoryPane);
		archPane = new DatabaseArchPane(db);
		addMember(archPane);
		eventPane = new DatabaseEventPane(db);
		addMember(eventPane);
		userLockPane = new DatabaseUserLockPane(db);
		addMember(userLockPane);
		udSqlPane = new DatabaseUdSqlPane(db);
		addMember(udSqlPane);
	}

	/**
	 * Builds one radio tab button per title, skipping some by database type. It then adds a fill
	 * and the menu items for data source, scatter, info, chart type and tablespace view, and
	 * finally the filter group, whose custom menu is filled according to the visible pane.
	 */
	private void createToolStrip() {
		toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		addMember(toolStrip);
		// A skipped title gets no button, but its pane is still created in createPanel and stays
		// hidden, so nothing in the toolbar can show it.
		for (final String btnTitle : titles) {
			if (CStringUtil.equalsIgnoreCase(btnTitle, TITLE_TABLESPACE) && "SP".equals(db.getType())) {
				// 单机不显示表空间
				continue;
			}
			if (CStringUtil.equalsIgnoreCase(btnTitle, TITLE_RLOG) && "SP".equals(db.getType())) {
				// 单机不显示联机日志
				continue;
			}
			if (CStringUtil.equalsIgnoreCase(btnTitle, TITLE_ARCH) && "SP".equals(db.getType())) {
				// 单机不显示归档
				continue;
			}
			
			if(CStringUtil.equalsIgnoreCase(btnTitle, TITLE_UDSQL) && "MP".equals(db.getType())) {
				// MP 不显示自定义监控
				continue;
			}

			if(CStringUtil.equalsIgnoreCase(btnTitle, TITLE_USERLOCK) && "BP".equals(db.getType())) {
				// BP 不显示登录锁定
				continue;
			}
			
			if(CStringUtil.equalsIgnoreCase(btnTitle, TITLE_UDSQL) && "BP".equals(db.getType())) {
				// BP 不显示自定义监控
				continue;
			}
			
			// Each button takes the strip's 30 pixel height and the title as its hover prompt.
			final CommonButton indexButton = new CommonButton(btnTitle);
			indexButton.setHeight(toolStrip.getHeight());
			indexButton.setActionType(SelectionType.RADIO);
			indexButton.setRadioGroup(BTN_GROUP_ID);
			indexButton.setPrompt(btnTitle);
			toolStrip.addMember(indexButton);
			// The separator test compares against the last entry of titles, not the last button
			// actually added.
			if (!CStringUtil.equalsIgnoreCase(btnTitle, titles[titles.length - 1])) {
				toolStrip.addMember(new Line(0));
			}
			// Only the overview button starts selected. This matches initPanel, which shows the
			// overview layout.
			if (CStringUtil.equalsIgnoreCase(btnTitle, titles[0])) {
				indexButton.setSelected(true);
			}
			// Each branch shows exactly one view and hides all the others, then loads that view
			// only if its lazy flag is still set, and clears the flag. For example, after a
			// refresh while the overview is visible, opening the SQL tab loads the SQL pane once,
			// and going back to the overview does not reload it.
			indexButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					indexButton.setSelected(true);
					if (CStringUtil.equalsIgnoreCase(TITLE_OVERVIEW, btnTitle)) {
						overviewLayout.show();
						sessionPne.hide();
						sqlPane.hide();
						serverLogPane.hide();
						tablespacePane.hide();
						rlogHistoryPane.hide();
						archPane.hide();
						eventPane.hide();
						trxPane.hide();
						userLockPane.hide();
						udSqlPane.hide();

						// lazy load
						if (lazyOverview) {
							refreshOverview();
							lazyOverview = false;
						}
					} else if (CStringUtil.equalsIgnoreCase(TITLE_SESSION, btnTitle)) {
						overviewLayout.hide();
						sessionPne.show();
						sqlPane.hide();
						serverLogPane.hide();
						tablespacePane.hide();
						rlogHistoryPane.hide();
						archPane.hide();
						eventPane.hide();
						trxPane.hide();
						userLockPane.hide();
						udSqlPane.hide();

						// lazy load
						if (lazySession) {
							// Panes get 0 and the current range; the range may still be null if
							// neither doFilter nor refresh has set it yet.
							sessionPne.refresh(0, startDateValue, endDateValue);
							lazySession = false;
						}
					} else if (CStringUtil.equalsIgnoreCase(TITLE_SQL, btnTitle)) {
						overviewLayout.hide();
						sessionPne.hide();
						sqlPane.show();
						serverLogPane.hide();
						tablespacePane.hide();
						rlogHistoryPane.hide();
						archPane.hide();
						eventPane.hide();
						trxPane.hide();
						userLockPane.hide();
						udSqlPane.hide();

						// lazy load
						if (lazySql) {
							sqlPane.refresh(0, startDateValue, endDateValue);
							lazySql = false;
						}
					} else if (CStringUtil.equalsIgnoreCase(TITLE_SERVERLOG, btnTitle)) {
						overviewLayout.hide();
						sessionPne.hide();
						sqlPane.hide();
						serverLogPane.show();
						tablespacePane.hide();
						rlogHistoryPane.hide();
						archPane.hide();
						eventPane.hide();
						trxPane.hide();
						userLockPane.hide();
						udSqlPane.hide();

						// lazy load
						if (lazyLogHistory) {
							serverLogPane.refresh(0, startDateValue, endDateValue);
							lazyLogHistory = false;
						}
					}

					// A second if chain starts here. A title matched in the first chain matches
					// none of these, so at most one branch across both chains runs per click.
					if (CStringUtil.equalsIgnoreCase(TITLE_TABLESPACE, btnTitle)) {
						overviewLayout.hide();
						sessionPne.hide();
						sqlPane.hide();
						serverLogPane.hide();
						tablespacePane.show();
						rlogHistoryPane.hide();
						archPane.hide();
						eventPane.hide();
						trxPane.hide();
						userLockPane.hide();
						udSqlPane.hide();

						// lazy load
						if (lazyTablespace) {
							tablespacePane.refresh(0, startDateValue, endDateValue);
							lazyTablespace = false;
						}
					} else if (CStringUtil.equalsIgnoreCase(TITLE_RLOG, btnTitle)) {
						overviewLayout.hide();
						sessionPne.hide();
						sqlPane.hide();
						serverLogPane.hide();
						tablespacePane.hide();
						rlogHistoryPane.show();
						archPane.hide();
						eventPane.hide();
						trxPane.hide();
						userLockPane.hide();
						udSqlPane.hide();

						// lazy load
						if (lazyRlogHistory) {
							rlogHistoryPane.refresh(0, startDateValue, endDateValue);
							lazyRlogHistory = false;
						}
					} else if (CStringUtil.equalsIgnoreCase(TITLE_ARCH, btnTitle)) {
						overviewLayout.hide();
						sessionPne.hide();
						sqlPane.hide();
						serverLogPane.hide();
						tablespacePane.hide();
						rlogHistoryPane.hide();
						archPane.show();
						eventPane.hide();
						trxPane.hide();
						userLockPane.hide();
						udSqlPane.hide();

						// lazy load
						if (lazyArch) {
							archPane.refresh(0, startDateValue, endDateValue);
							lazyArch = false;
						}
					} else if (CStringUtil.equalsIgnoreCase(TITLE_EVENT, btnTitle)) {
						overviewLayout.hide();
						sessionPne.hide();
						sqlPane.hide();
						serverLogPane.hide();
						tablespacePane.hide();
						rlogHistoryPane.hide();
						archPane.hide();
						eventPane.show();
						trxPane.hide();
						userLockPane.hide();
						udSqlPane.hide();

						// lazy load
						if (lazyEvent) {
							eventPane.refresh(0, startDateValue, endDateValue);
							lazyEvent = false;
						}
					} else if (CStringUtil.equalsIgnoreCase(TITLE_TRX, btnTitle)) {
						overviewLayout.hide();
						sessionPne.hide();
						sqlPane.hide();
						serverLogPane.hide();
						tablespacePane.hide();
						rlogHistoryPane.hide();
						archPane.hide();
						eventPane.hide();
						trxPane.show();
						userLockPane.hide();
						udSqlPane.hide();

						// lazy load
						if (lazyTrx) {
							trxPane.refresh(0, startDateValue, endDateValue);
							lazyTrx = false;
						}
					} else if (CStringUtil.equalsIgnoreCase(TITLE_USERLOCK, btnTitle)) {
						overviewLayout.hide();
						sessionPne.hide();
						sqlPane.hide();
						serverLogPane.hide();
						tablespacePane.hide();
						rlogHistoryPane.hide();
						archPane.hide();
						eventPane.hide();
						trxPane.hide();
						userLockPane.show();
						udSqlPane.hide();

						// lazy load
						if (lazyUserLock) {
							userLockPane.refresh(0, startDateValue, endDateValue);
							lazyUserLock = false;
						}
					} else if (CStringUtil.equalsIgnoreCase(TITLE_UDSQL, btnTitle)) {
						overviewLayout.hide();
						sessionPne.hide();
						sqlPane.hide();
						serverLogPane.hide();
						tablespacePane.hide();
						rlogHistoryPane.hide();
						archPane.hide();
						eventPane.hide();
						trxPane.hide();
						userLockPane.hide();
						udSqlPane.show();

						// lazy load
						if (lazyUDSql) {
							udSqlPane.refresh(0, startDateValue, endDateValue);
							lazyUDSql = false;
						}
					}

				}
			});
		}

		// fill
		toolStrip.addFill();

		// filter
		// virtual
		dataSourceViewItem = new MenuItem("动态视图");
		dataSourceViewItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(MenuItemClickEvent event) {
				// Choosing the source already in use does nothing. Otherwise the SQL filter
				// switches to source 0 and the SQL pane reloads with the current range.
				if (sqlPane.getSqlFilter().getDataSourceType() == 0) {
					return;
				}

				// A gathering frequency of 0 only raises a warning; the switch and reload still
				// happen.
				Freq freq = DEM.config.gather_db_sqllog_view_freq.value;
				if (freq.freq == 0) {
					SimpleMessageDialog.openWarning("从动态视图采集SQL信息的配置未打开,部分时间段数据可能缺失!");
				}

				sqlPane.getSqlFilter().setDataSourceType(0);
				sqlPane.refresh(0, startDateValue, endDateValue);
			}
		});
		// file
		dataSourceFileItem = new MenuItem("日志文件");
		dataSourceFileItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(MenuItemClickEvent event) {
				if (sqlPane.getSqlFilter().getDataSourceType() == 1) {
					return;
				}

				// Only the first failing check warns. One check is a file-gathering frequency of
				// 0. The other is the SVR_LOG entry of the database's ini map being absent or
				// empty, or having a first value other than "1". In every case the source still
				// switches to 1 and the pane reloads.
				Freq freq = DEM.config.gather_db_sqllog_file_freq.value;
				List<String> values = db.getDbInfo().getDmIniMap().get("SVR_LOG");
				if (freq.freq == 0) {
					SimpleMessageDialog.openWarning("从日志文件采集SQL信息的配置未打开,部分时间段数据可能缺失!");
				} else if (values == null || values.size() == 0 || !CStringUtil.equals(values.get(0), "1")) {
					SimpleMessageDialog.openWarning("服务器SQL日志功能未打开,部分时间段数据可能缺失!");
				}

				sqlPane.getSqlFilter().setDataSourceType(1);
				sqlPane.refresh(0, startDateValue, endDateValue);
			}
		});

		dataSourceItem = new MenuItem("SQL来源");
		dataSourceItem.setIcon(Images.SQL);
		// The double-brace Menu is an anonymous subclass whose initializer sets the two source
		// items, which then become this item's submenu.
		dataSourceItem.setSubmenu(new Menu() {{ setItems(dataSourceViewItem, dataSourceFileItem); }});

		// sqlScatterItem
		sqlScatterItem = new MenuItem("散点图");
		sqlScatterItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(MenuItemClickEvent event) {
				// Both dialogs receive the SQL pane's current filter object, so they work from
				// whatever source and state it holds at that moment.
				new DatabaseSqlScatterDialog(sqlPane.getSqlFilter(), 0).draw();
			}
		});
		sqlInfoItem = new MenuItem("信息统计");
		sqlInfoItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(MenuItemClickEvent event) {
				new DatabaseSqlInfoDialog(sqlPane.getSqlFilter()).draw();
			}
		});

		// server log filter
		// column
		serverLogColumnTypeItem = new MenuItem("柱状图");
		serverLogColumnTypeItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(MenuItemClickEvent event) {
				// The menu later marks whichever type getChartType returns, so this setter is what
				// moves the dot between column and line.
				serverLogPane.setChartType(ChartType.COLUMN);
			}
		});
		// line
		serverLogLineTypeItem = new MenuItem("折线图");
		serverLogLineTypeItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(MenuItemClickEvent event) {
				serverLogPane.setChartType(ChartType.LINE);
			}
		});
		// server log chart type
		serverLogChartTypeItem = new MenuItem("显示类型");
		serverLogChartTypeItem.setIcon(Images.CHART_LINE);
		serverLogChartTypeItem
				.setSubmenu(new Menu() {{ setItems(serverLogColumnTypeItem, serverLogLineTypeItem); }});

		// tablespace view item
		tablespaceViewUsedItem = new MenuItem("表空间使用");
		tablespaceViewUsedItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(MenuItemClickEvent event) {
				// Sets the pane's flag and swaps which of its two layouts is visible. isUsed reads
				// that flag when the menu places its dot.
				tablespacePane.setUsed(true);
				tablespacePane.getUsedVLayout().show();
				tablespacePane.getUsageVLayout().hide();
			}
		});
		tablespaceViewUsageItem = new MenuItem("表空间使用率");
		tablespaceViewUsageItem.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(MenuItemClickEvent event) {
				tablespacePane.setUsed(false);
				tablespacePane.getUsageVLayout().show();
				tablespacePane.getUsedVLayout().hide();
			}
		});
		tablespaceViewItem = new MenuItem("表空间分析视图");
		tablespaceViewItem.setIcon(Images.GRAPH);
		tablespaceViewItem.setSubmenu(new Menu() {{ setItems(tablespaceViewUsedItem, tablespaceViewUsageItem); }});

		// A single separator instance is placed twice in the SQL menu's item list.
		final MenuItem separator = new MenuItemSeparator();

		// last, startDate, endDate
		filterButtonGroup = new FilterButtonGroup() {
			@Override
			protected String getCssStyleName() {
				return "0px";
			}

			@Override
			public void doFilter(long last, String startDate, String endDate) {
				lastValue = last;
				startDateValue = startDate;
				endDateValue = endDate;
				refresh();
			}
		};
		// Rebuilds the custom menu for the visible pane before it opens and puts a dot icon on the
		// current choice. SQL gets source, scatter and info items; server log gets chart type;
		// tablespace gets the view choice. Any other view leaves the menu items as they were last
		// set.
		filterButtonGroup.getCustomButton().addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (sqlPane.isVisible()) {
					filterButtonGroup.getCustomMenu().setItems(dataSourceItem, separator, sqlScatterItem,
							sqlInfoItem, separator, filterButtonGroup.getExportMenuItem());

					if (sqlPane.getSqlFilter().getDataSourceType() == 1) {
						dataSourceViewItem.setIcon(null);
						dataSourceFileItem.setIcon(Images.DOT);
					} else {
						dataSourceViewItem.setIcon(Images.DOT);
						dataSourceFileItem.setIcon(null);
					}
				} else if (serverLogPane.isVisible()) {
					filterButtonGroup.getCustomMenu().setItems(serverLogChartTypeItem, separator,
							filterButtonGroup.getExportMenuItem());

					// If the type is neither column nor line, both icons keep their previous
					// state.
					ChartType chartType = serverLogPane.getChartType();
					if (ChartType.COLUMN == chartType) {
						serverLogColumnTypeItem.setIcon(Images.DOT);
						serverLogLineTypeItem.setIcon(null);
					} else if (ChartType.LINE == chartType) {
						serverLogColumnTypeItem.setIcon(null);
						serverLogLineTypeItem.setIcon(Images.DOT);
					}
				} else if (tablespacePane.isVisible()) {
					filterButtonGroup.getCustomMenu().setItems(tablespaceViewItem, separator,
							filterButtonGroup.getExportMenuItem());

					if (tablespacePane.isUsed()) {
						tablespaceViewUsedItem.setIcon(Images.DOT);
						tablespaceViewUsageItem.setIcon(null);
					} else {
						tablespaceViewUsedItem.setIcon(null);
						tablespaceViewUsageItem.setIcon(Images.DOT);
					}
				}
			}
		});
		// Runs the same dot syncing as the click handler, without resetting the items, so the
		// marks match the pane state whenever the menu appears.
		filterButtonGroup.getCustomMenu().addVisibilityChangedHandler(new VisibilityChangedHandler() {
			@Override
			public void onVisibilityChanged(VisibilityChangedEvent event) {
				// 再次显示菜单时，更新菜单上的选中状态
				if (!event.getIsVisible()) {
					return;
				}

				if (sqlPane.isVisible()) {
					if (sqlPane.getSqlFilter().getDataSourceType() == 1) {
						dataSourceViewItem.setIcon(null);
						dataSourceFileItem.setIcon(Images.DOT);
					} else {
						dataSourceViewItem.setIcon(Images.DOT);
						dataSourceFileItem.setIcon(null);
					}
				} else if (serverLogPane.isVisible()) {
					ChartType chartType = serverLogPane.getChartType();
					if (ChartType.COLUMN == chartType) {
						serverLogColumnTypeItem.setIcon(Images.DOT);
						serverLogLineTypeItem.setIcon(null);
					} else if (ChartType.LINE == chartType) {
						serverLogColumnTypeItem.setIcon(null);
						serverLogLineTypeItem.setIcon(Images.DOT);
					}
				} else if (tablespacePane.isVisible()) {
					if (tablespacePane.isUsed()) {
						tablespaceViewUsedItem.setIcon(Images.DOT);
						tablespaceViewUsageItem.setIcon(null);
					} else {
						tablespaceViewUsedItem.setIcon(null);
						tablespaceViewUsageItem.setIcon(Images.DOT);
					}
				}
			}
		});
		filterButtonGroup.setExportCanvas(this);
		toolStrip.addMember(filterButtonGroup);
	}

	/**
	 * The overview holds two headings and five rows of CHART_HIGHT pixels, so it scrolls when the
	 * panel is shorter than that.
	 */
	private void createOverviewPane() {
		overviewLayout = new VLayout();
		overviewLayout.setMembersMargin(5);
		overviewLayout.setWidth100();
		overviewLayout.setHeight100();
		overviewLayout.setOverflow(Overflow.AUTO);
		addMember(overviewLayout);

		// Order matters here: createResource takes overviewTitles[0] and createPerformance takes
		// overviewTitles[1] through titleIndex.
		createResource();
		createPerformance();
	}

	private void createResource() {
		dbResourceLabel = getTopLevelLabel(overviewTitles[titleIndex++]);
		overviewLayout.addMember(dbResourceLabel);

		Line line = new Line(1);
		line.setWidth100();
		overviewLayout.addMember(line);

		HLayout hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(CHART_HIGHT);
		overviewLayout.addMember(hLayout);

		// cpu
		dbCpuChart = new CommonChart(ChartType.LINE, "CPU USAGE") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat resStat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(resStat.getTs());
				case 1:
					return resStat.getCpuUseRate();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库CPU使用率的历史数据，数据由查询v$sysstat计算获取";
			}
		};
		dbCpuChart.setValueTitles("CPU USAGE");
		// Percent formatting is used by the CPU and memory charts. The network and file charts use
		// the bps formatter, and the performance charts keep the default.
		dbCpuChart.setValueFormatter(CommonChart.percentValueFormatter);
		dbCpuChart.setWidth100();
		dbCpuChart.setHeight100();
		dbCpuChart.setStyleName("border");
		hLayout.addMember(dbCpuChart);
		// mem
		dbMemChart = new CommonChart(ChartType.LINE, "MEM USAGE") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat resStat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(resStat.getTs());
				case 1:
					return resStat.getMemUseRate();
				case 2:
					return resStat.getSwapUsedRate();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库内存使用率的历史数据，数据由查询v$sysstat计算获取";
			}
		};
		dbMemChart.setValueTitles("MEM USAGE", "SWAP USAGE");
		dbMemChart.setValueFormatter(CommonChart.percentValueFormatter);
		dbMemChart.setWidth100();
		dbMemChart.setHeight100();
		dbMemChart.setStyleName("border");
		hLayout.addMember(dbMemChart);
		// nio
		hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(CHART_HIGHT);
		overviewLayout.addMember(hLayout);

		dbNioChart = new CommonChart(ChartType.LINE, "NIO") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat resStat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(resStat.getTs());
				case 1:
					return resStat.getNioIps();
				case 2:
					return resStat.getNioOps();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库网络接收发送速率的历史数据，数据由查询v$sysstat计算获取";
			}
		};
		dbNioChart.setValueTitles("NET RECEIVE", "NET SEND");
		dbNioChart.setValueFormatter(CommonChart.bpsValueFormatter);
		dbNioChart.setWidth100();
		dbNioChart.setHeight100();
		dbNioChart.setStyleName("border");
		hLayout.addMember(dbNioChart);

		// fio
		dbFioChart = new CommonChart(ChartType.LINE, "FIO") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat resStat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(resStat.getTs());
				case 1:
					return resStat.getFioIps();
				case 2:
					return resStat.getFioOps();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库磁盘读写速率的历史数据，数据由查询v$sysstat计算获取";
			}
		};
		dbFioChart.setValueTitles("FILE READ", "FILE WRITE");
		dbFioChart.setValueFormatter(CommonChart.bpsValueFormatter);
		dbFioChart.setWidth100();
		dbFioChart.setHeight100();
		dbFioChart.setStyleName("border");
		hLayout.addMember(dbFioChart);
	}

	/**
	 * Follows the same pattern as createResource: a heading, a rule line, then three rows of two
	 * charts, all fed from the same DatabaseStat list.
	 */
	private void createPerformance() {
		performanceLabel = getTopLevelLabel(overviewTitles[titleIndex++]);
		overviewLayout.addMember(performanceLabel);
		Line line = new Line(1);
		line.setWidth100();
		overviewLayout.addMember(line);

		HLayout hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(CHART_HIGHT);
		overviewLayout.addMember(hLayout);

		tpsChart = new CommonChart(ChartType.LINE, "TPS") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat stat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.getTps();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库每秒事务数的历史数据，数据由查询v$sysstat计算获取";
			}
		};
		tpsChart.setValueTitles("TPS");
		tpsChart.setWidth100();
		tpsChart.setHeight100();
		tpsChart.setStyleName("border");
		hLayout.addMember(tpsChart);

		qpsChart = new CommonChart(ChartType.LINE, "QPS") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat stat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.getQps();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库每秒查询数的历史数据，数据由查询v$sysstat计算获取";
			}
		};
		qpsChart.setValueTitles("QPS");
		qpsChart.setWidth100();
		qpsChart.setHeight100();
		qpsChart.setStyleName("border");
		hLayout.addMember(qpsChart);

		hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(CHART_HIGHT);
		overviewLayout.addMember(hLayout);

		// Three series come from one stat: facet 1 getIps as INS, facet 2 getUps as UPD, and facet
		// 3 getDps as DEL.
		dmlpsChart = new CommonChart(ChartType.LINE, "DMLPS") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat stat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.getIps();
				case 2:
					return stat.getUps();
				case 3:
					return stat.getDps();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库每秒DML语句的历史数据，数据由查询v$sysstat计算获取";
			}
		};
		dmlpsChart.setValueTitles("INS", "UPD", "DEL");
		dmlpsChart.setWidth100();
		dmlpsChart.setHeight100();
		dmlpsChart.setStyleName("border");
		hLayout.addMember(dmlpsChart);

		ddlpsChart = new CommonChart(ChartType.LINE, "DDLPS") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat stat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.getDdlps();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库每秒DDL语句的历史数据，数据由查询v$sysstat计算获取";
			}
		};
		ddlpsChart.setValueTitles("DDLPS");
		ddlpsChart.setWidth100();
		ddlpsChart.setHeight100();
		ddlpsChart.setStyleName("border");
		hLayout.addMember(ddlpsChart);

		hLayout = new HLayout();
		hLayout.setMembersMargin(3);
		hLayout.setWidth100();
		hLayout.setHeight(CHART_HIGHT);
		overviewLayout.addMember(hLayout);

		// The two task charts read getWaiting and getAvgWaitTime from the same stats list as the
		// other charts.
		taskChart = new CommonChart(ChartType.LINE, "等待任务数") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat stat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.getWaiting();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库等待任务数的历史数据，数据由查询v$task_queue计算获取";
			}
		};
		taskChart.setValueTitles("等待任务数");
		taskChart.setWidth100();
		taskChart.setHeight100();
		taskChart.setStyleName("border");
		hLayout.addMember(taskChart);

		taskWaitTimeChart = new CommonChart(ChartType.LINE, "任务平均等待时间") {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseStat stat = (DatabaseStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.getAvgWaitTime();
				default:
					return null;
				}
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库任务平均等待时间的历史数据，数据由查询v$task_queue计算获取";
			}
		};
		taskWaitTimeChart.setValueTitles("平均等待任务时间");
		taskWaitTimeChart.setWidth100();
		taskWaitTimeChart.setHeight100();
		taskWaitTimeChart.setStyleName("border");
		hLayout.addMember(taskWaitTimeChart);

	}

	/**
	 * Resets visibility to the overview. It then selects filter button 4, copying the stored dates
	 * into the group, when a range already exists, or button 0 otherwise, and fires a click on
	 * that button so the group handles it as a user press.
	 */
	@Override
	protected void initPanel() {
		overviewLayout.show();
		sessionPne.hide();
		sqlPane.hide();
		serverLogPane.hide();
		tablespacePane.hide();
		rlogHistoryPane.hide();
		archPane.hide();
		eventPane.hide();
		trxPane.hide();
		userLockPane.hide();
		udSqlPane.hide();

		CommonButton button = null;
		// Both dates must be set; with only one of them, button 0 is chosen.
		if (startDateValue != null && endDateValue != null) {
			button = filterButtonGroup.selectButton(4);
			// 已有时间段时，同步到过滤按钮组的自定义时间
			filterButtonGroup.startDateValue = startDateValue;
			filterButtonGroup.endDateValue = endDateValue;
		} else {
			button = filterButtonGroup.selectButton(0);
		}
		button.fireEvent(new ClickEvent(button.getJsObj()));
	}

	/**
	 * Cancels the mask timer held in the field so it stops polling once the panel is destroyed,
	 * then lets the base class finish.
	 */
	@Override
	public void destroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.destroy();
	}

	@Override
	public void refresh() {
		// The range is anchored on the time the server reports, not the browser's clock; the dates
		// are recomputed only in the success callback.
		this.dbService.currentTimeMillis(new AsyncCallback<Long>() {
			@Override
			public void onSuccess(Long result) {
				// For example, with lastValue 3600000 and server time T, start becomes T - 3600000
				// and end becomes T. Both are formatted with CDateUtil pattern 2 and copied into
				// the filter group. With lastValue 0 the previous dates are kept.
				if (lastValue > 0) {
					startDateValue = CDateUtil.getDateString(result - lastValue, 2);
					endDateValue = CDateUtil.getDateString(result, 2);
					// 校准自定义时间
					filterButtonGroup.startDateValue = startDateValue;
					filterButtonGroup.endDateValue = endDateValue;
				}

				// Every view becomes stale. Only the visible one is reloaded below; the rest wait
				// for their tab click.
				lazyOverview = true;
				lazySession = true;
				lazySql = true;
				lazyLogHistory = true;
				lazyTablespace = true;
				lazyRlogHistory = true;
				lazyArch = true;
				lazyEvent = true;
				lazyTrx = true;
				lazyUserLock = true;
				lazyUDSql = true;
				
				// Visibility is checked in a fixed order and at most one view reloads; if none is
				// visible, nothing loads until a tab is clicked.
				if (overviewLayout.isVisible()) {
					refreshOverview();
					lazyOverview = false;
				} else if (sessionPne.isVisible()) {
					sessionPne.refresh(0, startDateValue, endDateValue);
					lazySession = false;
				} else if (sqlPane.isVisible()) {
					sqlPane.refresh(0, startDateValue, endDateValue);
					lazySql = false;
				} else if (serverLogPane.isVisible()) {
					serverLogPane.refresh(0, startDateValue, endDateValue);
					lazyLogHistory = false;
				} else if (tablespacePane.isVisible()) {
					tablespacePane.refresh(0, startDateValue, endDateValue);
					lazyTablespace = false;
				} else if (rlogHistoryPane.isVisible()) {
					rlogHistoryPane.refresh(0, startDateValue, endDateValue);
					lazyRlogHistory = false;
				} else if (archPane.isVisible()) {
					archPane.refresh(0, startDateValue, endDateValue);
					lazyArch = false;
				} else if (eventPane.isVisible()) {
					eventPane.refresh(0, startDateValue, endDateValue);
					lazyEvent = false;
				} else if (trxPane.isVisible()) {
					trxPane.refresh(0, startDateValue, endDateValue);
					lazyTrx = false;
				} else if (userLockPane.isVisible()) {
					userLockPane.refresh(0, startDateValue, endDateValue);
					lazyUserLock = false;
				} else if (udSqlPane.isVisible()) {
					udSqlPane.refresh(0, startDateValue, endDateValue);
					lazyUDSql = false;
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				// On failure the dates and lazy flags stay as they were, so no view reloads.
				SimpleMessageDialog.openError("时间获取失败!", caught);
			}
		});
	}

	/**
	 * 总览数据刷新
	 */
	private void refreshOverview() {
		// The mask is shown before the request and hidden by the polling timer once
		// asyncRefreshCount drops to zero.
		showMask();
		clearCharts();
		refreshDbChart();
		waitForHideMask();
	}

	/**
	 * All ten charts are emptied first, so an empty or failed response leaves them blank instead
	 * of showing the previous range.
	 */
	private void clearCharts() {
		dbMemChart.clearElements();
		dbCpuChart.clearElements();
		dbNioChart.clearElements();
		dbFioChart.clearElements();

		tpsChart.clearElements();
		qpsChart.clearElements();
		dmlpsChart.clearElements();
		ddlpsChart.clearElements();
		taskChart.clearElements();
		taskWaitTimeChart.clearElements();

	}

	/**
	 * One request with compress set covers the whole range and feeds all ten charts; each chart
	 * picks its own fields through getElementValue.
	 */
	private void refreshDbChart() {
		DatabaseStatFilter filter = new DatabaseStatFilter();
		filter.setResId(dbId);
		filter.setStartDate(startDateValue);
		filter.setEndDate(endDateValue);
		filter.setCompress(true);
		asyncRefreshCount++;
		this.dbService.getDatabaseStats(filter, new AsyncCallback<List<DatabaseStat>>() {
			@Override
			public void onSuccess(List<DatabaseStat> result) {
				// Decremented before the empty check, so an empty result still lets the timer hide
				// the mask.
				asyncRefreshCount--;
				if (result == null || result.size() == 0) {
					return;
				}
				dbMemChart.setElements(result);
				dbCpuChart.setElements(result);
				dbNioChart.setElements(result);
				dbFioChart.setElements(result);

				tpsChart.setElements(result);
				qpsChart.setElements(result);
				dmlpsChart.setElements(result);
				ddlpsChart.setElements(result);
				taskChart.setElements(result);
				taskWaitTimeChart.setElements(result);

			}

			@Override
			public void onFailure(Throwable caught) {
				asyncRefreshCount--;
				// The charts stay cleared and the counter is already lowered, so the mask still
				// goes away after the error dialog.
				SimpleMessageDialog.openError("数据获取失败!", caught);
			}
		});
	}

	private void waitForHideMask() {
		// Checks on each tick. Once asyncRefreshCount is zero or less, it hides the mask and
		// cancels itself; until then it keeps polling.
		timer = new Timer() {
			@Override
			public void run() {
				if (asyncRefreshCount <= 0) {
					hideMask();
					cancel();
				}
			}
		};
		// 每隔100毫秒监听一次异步调用情况
		timer.scheduleRepeating(100);
	}

}
