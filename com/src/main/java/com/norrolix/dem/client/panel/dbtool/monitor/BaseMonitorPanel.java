/*
 * Shows a database monitor tab: a toolbar with filter, column-selection and refresh controls above
 * a paged table of rows. Subclasses supply the data by overriding getTotalMonitorRowCount and
 * reloadMonitorData. The inner table calls these when it needs a row count or a page, and the
 * results come back through afterGetTotalMonitorRowCount and afterReloadMonitorData. refreshPanel
 * reloads from page 1 and is triggered by the refresh button, by a GWT Timer while auto refresh is
 * selected, and by resizing the layout. The column lists and the row filter list are shared state,
 * read by the table and by the filter and column dialogs, which receive the panel itself.
 */
package com.norrolix.dem.client.panel.dbtool.monitor;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.dbtool.monitor.MonitorFilterDialog;
import com.norrolix.dem.client.dialog.dbtool.monitor.SelectColumnsDialog;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.shared.DEM;
import com.norrolix.monitor.model.ColumnInfo;
import com.norrolix.monitor.model.FilterCond;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Timer;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripSeparator;

import java.util.ArrayList;
import java.util.List;

public class BaseMonitorPanel extends BaseToolPanel {
	protected CommonButton pauseResumeButton;
	protected CommonButton filterButton;
	protected CommonButton selectColumnButton;
	protected ToolStripSeparator filterSeparator;
	protected ToolStrip toolStrip;
	/* 刷新相关组件 */
	protected Label autoRefreshFrequenceLabel;
	protected SelectItem autoRefreshFrequenceItem;
	protected CommonButton autoRefreshButton;
	protected CommonButton refreshButton;
	protected Timer timer;
	/**
	 * 监控表格
	 */
	protected BaseMonitorTable monitorTable;
	/**
	 * Column metadata for the table. When hasRowIdColumn returns true the leading row-id entry is
	 * left out, so table column i reads row value i + 1.
	 */
	protected List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
	/**
	 * 已选中列信息
	 */
	protected List<ColumnInfo> selectColumnInfos = new ArrayList<ColumnInfo>();
	/**
	 * Display names of every entry in columnInfos, hidden ones included, in the same order; these
	 * become the table headers.
	 */
	protected List<String> columnNames = new ArrayList<String>();
	/**
	 * Row filters passed to the data services. A non-empty list switches the filter icon to the
	 * applied state on the next refresh.
	 */
	protected List<FilterCond> rowFilterCondList = new ArrayList<FilterCond>();
	/**
	 * 开始时间过滤条件，停止监视时从过滤条件中移除
	 */
	protected List<FilterCond> startTimefilterConds = new ArrayList<FilterCond>();
	/**
	 * True while monitoring is stopped, which is the initial state; it decides whether the
	 * pause/resume button starts or stops monitoring.
	 */
	protected boolean stop = true;

	/**
	 * hasRowIdColumn and configTableViewer run here, before a subclass's own field initializers
	 * have run, so overrides must not rely on subclass fields.
	 */
	public BaseMonitorPanel(ToolTreeNode toolTreeNode, List<ColumnInfo> columnInfos) {
		super(toolTreeNode);

		if (columnInfos != null) {
			if (this.hasRowIdColumn()) {
				// Drops the first entry as the row-id column. subList returns a view over the
				// caller's list and needs at least one entry, since subList(1, 0) throws.
				this.columnInfos = columnInfos.subList(1, columnInfos.size());
			} else {
				this.columnInfos = columnInfos;
			}
		} else {
			this.columnInfos = new ArrayList<ColumnInfo>();
		}
		
		this.toolStrip = new ToolStrip();
		this.toolStrip.setWidth100();
		this.toolStrip.setHeight(18);

		this.autoRefreshFrequenceLabel = new Label("刷新间隔(S):");
		this.autoRefreshFrequenceLabel.setWidth(70);
		this.autoRefreshFrequenceItem = new SelectItem();
		this.autoRefreshFrequenceItem.setShowTitle(false);
		this.autoRefreshFrequenceItem.setWidth(60);
		// Interval choices in seconds, with 10 preselected; the value is turned into milliseconds
		// when the timer is scheduled.
		this.autoRefreshFrequenceItem.setValueMap("5", "10", "15", "30", "60");
		this.autoRefreshFrequenceItem.setValue("10");
		this.autoRefreshFrequenceItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Re-runs the auto refresh click logic so a new interval takes effect at once: the
				// timer is cancelled and, if auto refresh is selected, rescheduled at the new
				// interval.
				autoRefreshButton.fireEvent(new ClickEvent(autoRefreshButton.getJsObj()));
			}
		});
		this.refreshButton = new CommonButton(1) {
			@Override
			protected String getButtonImage() {
				return Images.REFRESH;
			}

			@Override
			protected String getButtonDisabledImage() {
				return Images.REFRESH_DISABLED;
			}

			@Override
			protected void onButtonClick() {
				refreshPanel();
			}

			@Override
			protected String getButtonTooltip() {
				return "刷新";
			}
		};
		this.refreshButton.setShowDisabled(false);
		this.autoRefreshButton = new CommonButton(1) {
			@Override
			protected String getButtonImage() {
				return Images.REFRESH_AUTO;
			}

			@Override
			protected String getButtonDisabledImage() {
				return Images.REFRESH_AUTO_DISABLED;
			}

			@Override
			protected void onButtonClick() {
				// Cancels the earlier schedule first so that the old interval stops before a new
				// one is set.
				if (timer != null) {
					timer.cancel();
				}

				if (autoRefreshButton.getSelected()) {
					// Refreshes once immediately, then repeats every freq seconds; for example
					// "30" schedules a run every 30 * 1000 = 30000 ms.
					timer.run();
					String freq = autoRefreshFrequenceItem.getValueAsString();
					timer.scheduleRepeating(Integer.valueOf(freq).intValue() * 1000);
				}

			}

			@Override
			protected String getButtonTooltip() {
				return "自动刷新";
			}
		};
		this.autoRefreshButton.setShowDisabled(false);
		this.autoRefreshButton.setShowDown(true);
		this.autoRefreshButton.setShowRollOver(false);
		this.autoRefreshButton.setActionType(SelectionType.CHECKBOX);

		this.filterButton = new CommonButton(1) {
			@Override
			protected String getButtonImage() {
				return Images.FILTER;
			}

			@Override
			protected String getButtonDisabledImage() {
				return Images.FILTER_DISABLED;
			}

			@Override
			protected void onButtonClick() {
				new MonitorFilterDialog(BaseMonitorPanel.this).draw();
			}

			@Override
			protected String getButtonTooltip() {
				return "设置过滤";
			}
		};
		this.filterButton.setShowDisabled(false);
		this.filterButton.setShowDown(true);
		this.filterButton.setShowRollOver(true);
		this.filterButton.setActionType(SelectionType.BUTTON);

		this.selectColumnButton = new CommonButton(1) {
			@Override
			protected String getButtonImage() {
				return Images.COLUMN;
			}

			@Override
			protected String getButtonDisabledImage() {
				return Images.COLUMN_DISABLED;
			}

			@Override
			protected void onButtonClick() {
				new SelectColumnsDialog(BaseMonitorPanel.this).draw();
			}

			@Override
			protected String getButtonTooltip() {
				return "选择列";
			}
		};
		this.selectColumnButton.setShowDisabled(false);
		this.selectColumnButton.setShowDown(false);
		this.selectColumnButton.setShowRollOver(true);

		this.filterSeparator = new ToolStripSeparator();

		this.pauseResumeButton = new CommonButton(1) {
			@Override
			protected String getButtonImage() {
				return Images.RUN;
			}

			@Override
			protected String getButtonDisabledImage() {
				return Images.RUN_DISABLED;
			}

			@Override
			protected void onButtonClick() {
				// Toggles on the stop flag, so the first click starts monitoring because stop is
				// initially true.
				if (stop) {
					startMonitor();
				} else {
					stopMonitor();
				}
			}

			@Override
			protected String getButtonTooltip() {
				return "启动监视";
			}
		};
		this.pauseResumeButton.setShowDisabled(false);
		this.pauseResumeButton.setShowDown(true);
		this.pauseResumeButton.setShowRollOver(true);

		// Each tick reloads the table from page 1; the timer is scheduled from the auto refresh
		// button's click logic.
		timer = new Timer() {
			@Override
			public void run() {
				refreshPanel();
			}
		};

		configTableViewer();
	}

	/**
	 * Rebuilds columnNames from every column, and appends each displayed column to
	 * selectColumnInfos rather than replacing its contents.
	 */
	protected void configTableViewer() {
		columnNames = new ArrayList<String>();

		for (int i = 0; i < columnInfos.size(); i++) {
			columnNames.add(columnInfos.get(i).getDisplayName());
			if (columnInfos.get(i).isDisplay()) {
				selectColumnInfos.add(columnInfos.get(i));
			}
		}
	}

	/**
	 * Only flips the flag and swaps the button to its pause tooltip and stop icons. It does not
	 * re-enable the refresh and filter controls that stopMonitor disables.
	 */
	public void startMonitor() {
		stop = false;
		pauseResumeButton.setTooltip("暂停监视");
		pauseResumeButton.setIcon(Images.STOP);
		pauseResumeButton.setDisabledIcon(Images.STOP_DISABLED);
	}

	public void stopMonitor() {
		stop = true;
		pauseResumeButton.setTooltip("启动监视");
		pauseResumeButton.setIcon(Images.RUN);
		pauseResumeButton.setDisabledIcon(Images.RUN_DISABLED);
		// 移除开始时间过滤条件
		if (startTimefilterConds != null && startTimefilterConds.size() > 0) {
			// removeAll matches by equals, so the start-time conditions are taken out of the
			// shared filter list while other filters stay.
			rowFilterCondList.removeAll(startTimefilterConds);
		}

		// Disables the refresh controls and the filter button, clears auto refresh and cancels the
		// timer, so no refresh runs while monitoring is stopped.
		autoRefreshButton.disable();
		refreshButton.disable();
		autoRefreshFrequenceItem.disable();
		autoRefreshButton.setSelected(false);
		filterButton.disable();

		stopRefreshPanel();
	}

	@Override
	public String getPanelImage() {
		return this.toolTreeNode.getNodeImage();
	}

	@Override
	public String getPanelName() {
		return this.toolTreeNode.getNodeTitle();
	}

	@Override
	public void onPanelClose(TabCloseClickEvent event, boolean byCodeInvoke) {
		// Cancels the timer before the tab closes so it does not keep refreshing a closed panel.
		stopRefreshPanel();
		super.onPanelClose(event, byCodeInvoke);
	}

	protected void createToolbar(ToolStrip toolStrip) {
		toolStrip.addMember(this.filterButton);
		toolStrip.addMember(this.selectColumnButton);
		toolStrip.addMember(this.filterSeparator);
		toolStrip.addMember(this.autoRefreshFrequenceLabel);
		toolStrip.addFormItem(this.autoRefreshFrequenceItem);
		toolStrip.addMember(this.autoRefreshButton);
		toolStrip.addMember(this.refreshButton);
	}

	/**
	 * Stacks the toolbar above the content area. createContentArea must assign monitorTable,
	 * because refreshPanel and the resize handler use it.
	 */
	@Override
	protected void createPanel() {
		VLayout mainLayout = new VLayout();
		mainLayout.setWidth100();
		mainLayout.setHeight100();
		mainLayout.setMembersMargin(3);

		createToolbar(this.toolStrip);
		mainLayout.addMember(this.toolStrip);

		HLayout panelLayout = new HLayout();
		panelLayout.setWidth100();
		panelLayout.setHeight100();
		panelLayout.setMembersMargin(3);

		VLayout contentLayout = new VLayout();
		contentLayout.setWidth100();
		contentLayout.setHeight100();
		createContentArea(contentLayout);

		panelLayout.addMember(contentLayout);
		mainLayout.addMember(panelLayout);

		// Every resize of the main layout reloads the table from page 1.
		mainLayout.addResizedHandler(new ResizedHandler() {
			public void onResized(ResizedEvent event) {
				refreshPanel();
			}
		});
		addMember(mainLayout);
	}

	protected void createContentArea(VLayout contentLayout) {
		this.monitorTable = new BaseMonitorTable();
		contentLayout.addMember(getMonitorTableLayout(true));
	}

	protected Layout getMonitorTableLayout(boolean showDetail) {
		Layout tableLayout = this.monitorTable.getLayout(true, false, showDetail, false, "");
		tableLayout.setWidth100();
		tableLayout.setHeight100();

		return tableLayout;
	}

	/**
	 * Hook for subclasses: fetch the filtered row count, then call afterGetTotalMonitorRowCount.
	 * The default does nothing, so the table receives no count.
	 */
	protected void getTotalMonitorRowCount(long curPageNumber, boolean reloadData) {
	}

	/**
	 * Hook for subclasses: fetch one page of rows of the given size, then pass them to
	 * afterReloadMonitorData.
	 */
	protected void reloadMonitorData(long pageSize, long curPageNumber) {
	}

	protected void afterGetTotalMonitorRowCount(long totalRowCount, final long curPageNumber, final boolean reloadData) {
		this.monitorTable.afterGetTotalRowCount(totalRowCount, curPageNumber, reloadData);
	}

	protected void afterReloadMonitorData(Object[] elements) {
		monitorTable.afterReloadData(elements);
	}

	/**
	 * Called from the base constructor; returning true drops the first column metadata entry as
	 * the row-id column.
	 */
	protected boolean hasRowIdColumn() {
		return true;
	}

	protected void onMonitorTableSingleClick(Object element, int rowNum, int columnNum) {
	}

	@Override
	protected void initPanel() {
		// The button is selected before its click logic runs, so the table loads once and then
		// repeats at the chosen interval, which is 10 s by default.
		if (autoRefreshOnInit()) {
			this.autoRefreshButton.setSelected(true);
			this.autoRefreshButton.fireEvent(new ClickEvent(autoRefreshButton.getJsObj()));
		} else {
			this.autoRefreshButton.setSelected(false);
		}

		// Panels without filtering hide the filter button, the column-selection button and their
		// separator.
		if (!supportFilter()) {
			hideFilter();
		}
	}

	protected boolean autoRefreshOnInit() {
		// 默认不自动刷新
		return false;
	}

	/**
	 * 不支持过滤时隐藏过滤设置按钮和选择列按钮
	 */
	protected void hideFilter() {
		this.filterButton.hide();
		this.selectColumnButton.hide();
		this.filterSeparator.hide();
	}

	protected void disableFilter() {
		this.filterButton.disable();
		this.selectColumnButton.disable();
	}

	protected void enableFilter() {
		this.filterButton.enable();
		this.selectColumnButton.enable();
	}

	public BaseMonitorTable getMonitorTable() {
		return monitorTable;
	}

	/**
	 * Returns the live list, so changes made through it are used by the next data request.
	 */
	public List<FilterCond> getRowFilterCondList() {
		return rowFilterCondList;
	}

	public void setRowFilterCondList(List<FilterCond> rowFilterCondList) {
		this.rowFilterCondList = rowFilterCondList;
	}

	public List<ColumnInfo> getColumnInfos() {
		return columnInfos;
	}

	public List<ColumnInfo> getSelectColumnInfos() {
		return selectColumnInfos;
	}

	public void setSelectColumnInfos(List<ColumnInfo> selectColumnInfos) {
		this.selectColumnInfos = selectColumnInfos;
	}

	/**
	 * Table whose headers, hidden flags and cell text come from the enclosing panel's column
	 * lists, and whose row-count and page requests are forwarded to the panel hooks.
	 */
	public class BaseMonitorTable extends CommonTable {
		BaseMonitorTable() {
		}

		@Override
		protected String[] getColumnHeaders() {
			return columnNames.toArray(new String[0]);
		}

		@Override
		protected boolean getColumnHidden(int columnIndex) {
			// Reads isDisplay from columnInfos, not selectColumnInfos, so a column is hidden by
			// its metadata flag.
			return !columnInfos.get(columnIndex).isDisplay();
		}

		@Override
		protected long getPageSize() {
			// Page size comes from the global dem_page_size configuration value.
			return DEM.config.dem_page_size.value.intValue();
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			CSQLRow csqlRow = (CSQLRow) element;

			// Offsets by one to skip the row's first value, matching the row-id entry dropped from
			// columnInfos; column 0 reads value 1.
			return CStringUtil.trimToEmpty(csqlRow.getValue(columnIndex + 1));
		}

		@Override
		protected boolean showRowNumber() {
			return true;
		}

		@Override
		protected void onSingleClick(Object element, int rowNum, int columnNum) {
			// Lets the panel react first, then fills the detail pane when the table has one.
			BaseMonitorPanel.this.onMonitorTableSingleClick(element, rowNum, columnNum);

			if (this.detailPane != null) {
				if (element instanceof CSQLRow) {
					StringBuilder detailStr = new StringBuilder(64);
					String[] headers = getColumnHeaders();
					for (int i = 0; i < headers.length; i++) {
						detailStr.append(StyleUtil.boldString(headers[i]));
						detailStr.append("<br/>");
						// Each header is followed by its HTML-escaped cell value, with a blank
						// line between entries.
						detailStr.append(SafeHtmlUtils.htmlEscape(String.valueOf(getColumnText(element, i))));
						detailStr.append("<br/>");
						detailStr.append("<br/>");
					}
					// Line breaks inside values become HTML breaks after escaping, so multi-line
					// text keeps its lines. \r\n is replaced before \n so that a Windows line end
					// yields a single break.
					this.detailPane.setContents(detailStr.toString().replace("\r\n", "<br>").replace("\n", "<br>"));
				} else {
					// Any element that is not a CSQLRow, null included, shows a prompt instead.
					this.detailPane.setContents("选择一行数据查看它的详细信息");
				}
			}
		}

		@Override
		protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
			BaseMonitorPanel.this.getTotalMonitorRowCount(curPageNumber, reloadData);
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			BaseMonitorPanel.this.reloadMonitorData(pageSize, curPageNumber);
		}

		@Override
		protected int[] getGroupColumns() {
			return super.getGroupColumns();
		}
	}

	public void refreshPanel() {
		// A null or empty filter list shows the plain filter icon, and any condition shows the
		// applied icon.
		if (rowFilterCondList != null && rowFilterCondList.size() > 0) {
			this.filterButton.setIcon(Images.FILTER_APPLYED);
		} else {
			this.filterButton.setIcon(Images.FILTER);
		}
		// Passes page 1, so every refresh restarts from the first page.
		this.monitorTable.refreshData(1L);
	}

	/**
	 * Cancels the timer and clears the auto refresh selection; the subclasses also call this after
	 * a failed data request.
	 */
	public void stopRefreshPanel() {
		if (timer != null) {
			timer.cancel();
		}
		autoRefreshButton.setSelected(false);
	}

	/**
	 * 是否支持过滤
	 * */
	protected boolean supportFilter() {
		return true;
	}

}
