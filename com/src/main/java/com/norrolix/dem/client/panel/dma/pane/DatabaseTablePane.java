/*
 * A SmartGWT pane that lists the monitored tables of one database on the left and draws a line
 * chart of the selected table's row counts over time on the right. refresh stores the time window
 * in chartFilter and reloads the list through refreshTableTable, whose result passes through
 * keyFilter. keyFilter applies the name filter, finds the previously selected table again by id
 * and calls refreshTableChart. Selecting exactly one row also sets tableStat and redraws the
 * chart, and offineSetting swaps the chart for a placeholder whenever there is nothing to draw.
 * Adding a monitor loads schemas, then the chosen schema's tables, and both adding and deleting
 * end by reloading the list.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTableStat;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.chart.CommonChart;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseTableStatFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ChartType;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DatabaseTablePane extends BaseDmaPane {

	/**
	 * Title given to the chart when it is built; the value title is later replaced by the selected
	 * table's full name.
	 */
	private static final String title = "表数据行数曲线图";

	protected CommonButton addButton;

	private CommonSearchItem keyItem;

	protected CommonTable tableTable;

	private Layout offineLayout;

	private CommonChart tableChart;

	/**
	 * GWT.create builds the client-side RPC proxy, and every server call in this pane and its
	 * inner dialog goes through this one instance.
	 */
	private IDatabaseServiceAsync dbService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);

	private Database db;

	/**
	 * Unfiltered result of the last successful list load; keyFilter derives the shown rows from
	 * it, so changing the search text needs no server call. It is null until the first load
	 * returns.
	 */
	private List<DatabaseTableStat> tableStatList;

	/**
	 * Table currently charted; it survives reloads and is matched again by tabId in keyFilter,
	 * because each reload returns new objects.
	 */
	protected DatabaseTableStat tableStat;

	/**
	 * Query for the left list: resource id of the database plus filter type 1, both set once in
	 * the constructor.
	 */
	protected DatabaseTableStatFilter tableFilter;

	/**
	 * Query for the chart: it receives the time window from refresh and the tabId from
	 * refreshTableChart, and it is never given a filter type.
	 */
	private DatabaseTableStatFilter chartFilter;

	/**
	 * With a null db the list filter gets no resource id, and the service calls are still passed
	 * the null db.
	 */
	public DatabaseTablePane(Database db) {
		this.db = db;
		this.tableFilter = new DatabaseTableStatFilter();
		if (this.db != null) {
			this.tableFilter.setResId(db.getId());
		}
		this.tableFilter.setFilterType(1);

		this.chartFilter = new DatabaseTableStatFilter();
		// Compression is requested only for the chart's history query, not for the list query.
		this.chartFilter.setCompress(true);
	}

	@Override
	protected void createPane() {
		HLayout hLayout = new HLayout();
		hLayout.setWidth100();
		hLayout.setHeight100();
		hLayout.setMembersMargin(5);
		addMember(hLayout);

		// The left side is added first, so the list sits left of the chart and its resize bar lies
		// between them.
		createLeft(hLayout);
		createRight(hLayout);
	}

	private void createLeft(HLayout hLayout) {
		VLayout vLayout = new VLayout();
		vLayout.setWidth(450);
		vLayout.setHeight100();
		vLayout.setMembersMargin(0);
		// The resize bar lets the user widen or narrow the 450-pixel list against the chart.
		vLayout.setShowResizeBar(true);
		hLayout.addMember(vLayout);

		createLeftToolStrip(vLayout);
		createLeftTable(vLayout);
	}

	protected void createLeftToolStrip(VLayout vLayout) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		vLayout.addMember(toolStrip);

		addButton = new CommonButton(1);
		addButton.setTitle("添加");
		addButton.setIcon(Images.ADD);
		toolStrip.addMember(addButton);
		addButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				addButtonOnClick();
			}
		});

		CommonButton delButton = new CommonButton(1);
		delButton.setTitle("删除");
		delButton.setIcon(Images.DELETE);
		toolStrip.addMember(delButton);
		delButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Captured as final because the confirmation callback reads the selection later,
				// after the dialog closes.
				final Object[] selectedElements = tableTable.getSelectElements();
				if (selectedElements == null || selectedElements.length <= 0) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("请选择一个表数据监控!");
					return;
				}

				com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion("确认删除所选的" + selectedElements.length + "个表数据监控?", new SimpleMessageDialog.CallBack() {
					@Override
					public void onButtonClick(String buttonId) {
						// Only the button id "是" starts the deletion; any other button closes the
						// question with nothing sent.
						if (buttonId.equals("是")) {
							List<DatabaseTable> list = new ArrayList<DatabaseTable>();
							for (Object obj : selectedElements) {
								// Each selected DatabaseTableStat becomes a new DatabaseTable
								// carrying only its tabId; no other field is copied.
								DatabaseTable dbTab = new DatabaseTable();
								dbTab.setTabId(((DatabaseTableStat) obj).getTabId());
								list.add(dbTab);
							}

							dbService.deleteDatabaseTables(db, list, new AsyncCallback<Void>() {
								@Override
								public void onSuccess(Void result) {
									// Reloading after a delete also clears the chart when the
									// charted table was removed, since keyFilter no longer finds
									// its id.
									refreshTableTable();
								}

								@Override
								public void onFailure(Throwable caught) {
									com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除表数据监控失败!", caught);
								}
							});
						}
					}
				});
			}
		});

		toolStrip.addSeparator();

		// Searching reruns keyFilter on the list already loaded; the searchString argument is
		// ignored and the item's value is read instead.
		keyItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				keyFilter();
			}
		};
		keyItem.setWidth("*");
		keyItem.setTitle("过滤");
		keyItem.setHint("表名");
		keyItem.setShowHint(true);
		keyItem.setShowHintInField(true);
		toolStrip.addFormItem(keyItem);
	}

	/**
	 * Schemas are fetched before the dialog opens; a null or empty list is reported as an error
	 * and no dialog is drawn.
	 */
	protected void addButtonOnClick() {
		dbService.getSchemas(db, new AsyncCallback<List<Schema>>() {
			@Override
			public void onSuccess(List<Schema> result) {
				if (result != null && result.size() > 0) {
					DatabaseTableAddDialog dialog = new DatabaseTableAddDialog(result);
					dialog.draw();
				} else {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取该数据库的模式失败!");
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取该数据库的模式失败!", caught);
			}
		});
	}

	protected void createLeftTable(VLayout vLayout) {
		tableTable = new DatabaseTableStatTable();
		tableTable.setWidth100();
		tableTable.setHeight100();
		tableTable.setWrapCells(true);
		tableTable.setFixedRecordHeights(false);
		tableTable.setStyleName("unBorderTop");
		// A multi-row or empty selection returns early and leaves the chart as it was; only a
		// single row changes tableStat.
		tableTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object[] selectElements = tableTable.getSelectElements();
				if (selectElements == null || selectElements.length == 0) {
					return;
				}

				if (selectElements.length == 1) {
					tableStat = (DatabaseTableStat) selectElements[0];
					refreshTableChart();
				}
			}
		});
		vLayout.addMember(tableTable);
	}

	private void createRight(HLayout hLayout) {
		// Placeholder shown in place of the chart; it stacks an empty layout, a watermark text
		// canvas and another empty layout.
		offineLayout = getLayout(false, -1, -1, 0, false, false);
		offineLayout.addMember(getLayout(false, -1, -1, 0, false, false));
		offineLayout.addMember(getTextCanvas(-1, 16, 0, StyleUtil.getEmptyWatermark(), null, null, "center"));
		offineLayout.addMember(getLayout(false, -1, -1, 0, false, false));
		hLayout.addMember(offineLayout);

		tableChart = new CommonChart(ChartType.LINE, title) {
			@Override
			public Object getElementValue(Object element, int facetIndex) {
				DatabaseTableStat stat = (DatabaseTableStat) element;
				switch (facetIndex) {
				case 0:
					return new Date(stat.getTs());
				case 1:
					return stat.getRowCount();
				}
				return null;
			}

			@Override
			protected String getHeaderHelpContent() {
				return "显示数据库表数据行数的历史数据，数据由查询对应表计算获取";
			}

		};
		tableChart.setValueTitles("表数据行数");
		tableChart.setWidth100();
		tableChart.setHeight100();
		tableChart.setBorder("1px solid var(--theme_border_color_default)");
		hLayout.addMember(tableChart);
	}

	@Override
	public void refresh(long last, String startDate, String endDate) {
		// Only the chart filter gets the time window; the list query ignores it, and the reload
		// then redraws the selected table's chart with the new window through keyFilter.
		this.chartFilter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		refreshTableTable();
	}

	private void refreshTableTable() {
		dbService.getDatabaseTableStats(this.tableFilter, new AsyncCallback<List<DatabaseTableStat>>() {
			@Override
			public void onSuccess(List<DatabaseTableStat> result) {
				// Stored before the empty check so an empty result replaces the old list;
				// tableStat is kept, so that table is charted again if a later load contains it.
				tableStatList = result;
				if (result == null || result.size() == 0) {
					tableTable.removeElements();
					offineSetting();
					return;
				}

				keyFilter();
			}

			@Override
			public void onFailure(Throwable caught) {
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取表数据监控信息失败!", caught);
			}
		});
	}

	protected void refreshTableChart() {
		if (tableStat == null) {
			offineSetting();
			return;
		}

		// The tabId is written into the shared chartFilter as a string, so later refreshes reuse
		// it until another table is selected.
		this.chartFilter.setTabId(String.valueOf(tableStat.getTabId()));
		dbService.getDatabaseTableStats(this.chartFilter, new AsyncCallback<List<DatabaseTableStat>>() {
			@Override
			public void onSuccess(List<DatabaseTableStat> result) {
				if (result == null || result.size() == 0) {
					offineSetting();
					return;
				}

				// The placeholder is hidden and the chart shown before the new points are set; old
				// points are cleared first so two tables never mix.
				offineLayout.hide();
				tableChart.show();
				tableChart.clearElements();
				tableChart.setValueTitles(tableStat.getTabFullName());
				tableChart.setElements(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取表数据信息失败!", caught);
			}
		});
	}

	/**
	 * Matching is a case-sensitive substring test on the full table name: key "ord" with
	 * "public.orders" and "public.users" shows only the first. The reselect search below walks the
	 * whole loaded list, so the chart keeps its table even when the key hides that row.
	 */
	private void keyFilter() {
		if (this.tableStatList == null)
			return;
		// trimToEmpty turns a null or blank box into an empty key, which shows every loaded row.
		String key = CStringUtil.trimToEmpty(keyItem.getValueAsString());
		if (CStringUtil.isNotEmpty(key)) {
			List<DatabaseTableStat> filterList = new ArrayList<DatabaseTableStat>();
			for (DatabaseTableStat stat : this.tableStatList) {
				if (stat.getTabFullName().contains(key)) {
					filterList.add(stat);
				}
			}
			this.tableTable.setElements(filterList.toArray());
		} else {
			this.tableTable.setElements(this.tableStatList.toArray());
		}

		if (tableStat == null) {
			offineSetting();
			return;
		}

		for (DatabaseTableStat stat : tableStatList) {
			// The fresh object found by id replaces the old one, so the chart title and later
			// comparisons use the newly loaded data.
			if (stat.getTabId() == tableStat.getTabId()) {
				tableStat = stat;
				tableTable.selectElement(tableStat);
				refreshTableChart();
				return;
			}
		}

		// The selected table is gone from the reloaded list, so the selection is dropped and the
		// placeholder shown.
		tableStat = null;
		offineSetting();
	}

	private void offineSetting() {
		offineLayout.show();
		tableChart.hide();
		// Points are cleared as well as hidden so stale data can't reappear the next time the
		// chart is shown.
		tableChart.clearElements();
	}

	/**
	 * A single column showing each stat's full table name, sized "*" to take the whole width.
	 */
	class DatabaseTableStatTable extends CommonTable {
		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "表名" };
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			return "*";
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			DatabaseTableStat stat = (DatabaseTableStat) element;
			switch (columnIndex) {
			case 0:
				return stat.getTabFullName();
			}
			return "";
		}
	}

	/**
	 * The dialog receives the schemas already loaded; schMap maps schema id to schema for the
	 * change handler and for checkFields.
	 */
	class DatabaseTableAddDialog extends BaseDialog {

		private SelectItem schItem;

		private SelectItem tabItem;

		private List<Schema> schList;

		private HashMap<String, Schema> schMap;

		public DatabaseTableAddDialog(List<Schema> schList) {
			super(1);
			this.schList = schList;
		}

		@Override
		protected String getDialogImg() {
			return Images.TABLE;
		}

		@Override
		protected String getDialogTitle() {
			return "添加表监控";
		}

		@Override
		protected int getDialogSize() {
			return 5;
		}

		@Override
		protected void getDialogWidthAndHeight() {
			this.setWidth(360);
			this.setHeight(140);
		}

		@Override
		protected int getDialogMMCButton() {
			return 4;
		}

		@Override
		protected void createDialogArea(VLayout layout) {
			DynamicForm form = new DynamicForm();
			form.setNumCols(2);
			form.setWidth100();
			form.setHeight100();
			form.setTitleAlign(Alignment.LEFT);
			form.setCellPadding(5);
			form.setColWidths(new Object[] { "80", "*" });
			layout.addMember(form);

			schItem = new SelectItem();
			schItem.setTitle("*模式名");
			schItem.setWidth("*");
			// Changing the schema reloads the table choices for that schema.
			schItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					initTabItem();
				}
			});

			tabItem = new SelectItem();
			tabItem.setTitle("*表名");
			tabItem.setWidth("*");

			form.setItems(new FormItem[] { schItem, tabItem });
		}

		@Override
		protected void initDialog() {
			// With no schemas schMap stays null; addButtonOnClick only opens the dialog with a
			// non-empty list.
			if (schList == null || schList.size() <= 0) {
				return;
			}

			schMap = new HashMap<String, Schema>();
			// LinkedHashMap keeps the server's schema order in the dropdown, and the first schema
			// is preselected.
			LinkedHashMap<String, String> schNameMap = new LinkedHashMap<String, String>();
			for (Schema sch : schList) {
				schMap.put(sch.getId(), sch);
				schNameMap.put(sch.getId(), sch.getName());
			}
			schItem.setValueMap(schNameMap);
			schItem.setValue(schList.get(0).getId());

			initTabItem();
		}

		private void initTabItem() {
			// The table choice is emptied before the async load so a table of the previous schema
			// can't be submitted meanwhile.
			tabItem.clearValue();
			tabItem.setValueMap(new String[] {});

			String schId = schItem.getValueAsString();
			if (CStringUtil.isNotEmpty(schId)) {
				Schema sch = schMap.get(schId);
				if (sch != null) {
					reloadSchemaTable(sch);
				}
			}
		}

		protected void reloadSchemaTable(Schema schema) {
			dbService.getTables(db, schema, new AsyncCallback<List<Table>>() {
				@Override
				public void onSuccess(List<Table> result) {
					afterReloadSchemaTable(result);
				}

				@Override
				public void onFailure(Throwable caught) {
					afterReloadSchemaTableFailed(caught);
				}
			});
		}

		public void afterReloadSchemaTable(List<Table> result) {
			// The reply may arrive after the dialog closed, so it is dropped when not drawn; an
			// empty table list leaves the item empty and checkFields then rejects it.
			if (!isDrawn() || result == null || result.size() <= 0) {
				return;
			}

			List<String> tabNameList = new ArrayList<String>();
			for (Table table : result) {
				tabNameList.add(table.getName());
			}
			tabItem.setValueMap(tabNameList.toArray(new String[0]));
			tabItem.setValue(tabNameList.get(0));
		}

		public void afterReloadSchemaTableFailed(Throwable caught) {
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取表失败!", caught);
		}

		/**
		 * Built by checkFields and sent by okPressed, so okPressed relies on checkFields having
		 * returned true just before.
		 */
		private DatabaseTable dbTable;

		@Override
		protected boolean checkFields() {
			dbTable = new DatabaseTable();

			// The schema name, not its id, is looked up through schMap from the selected id and
			// stored on the new table.
			String value = schMap.get(schItem.getValueAsString()).getName();
			if (CStringUtil.isEmpty(value)) {
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("模式名不能为空!");

				schItem.focusInItem();
				return false;
			}
			dbTable.setSchName(value);

			value = tabItem.getValueAsString();
			if (CStringUtil.isEmpty(value)) {
				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("表名不能为空!");

				tabItem.focusInItem();
				return false;
			}
			dbTable.setTabName(value);

			return true;
		}

		@Override
		protected void okPressed() {
			createDatabaseTable(dbTable);
		}

		protected void createDatabaseTable(DatabaseTable table) {
			dbService.createDatabaseTable(db, table, new AsyncCallback<DatabaseTable>() {
				@Override
				public void onSuccess(DatabaseTable result) {
					afterCreateDatabaseTable();
				}

				@Override
				public void onFailure(Throwable caught) {
					afterCreateDatabaseTableFailed(caught);
				}
			});
		}

		public void afterCreateDatabaseTable() {
			refreshTableTable();
			// The dialog closes only after the server confirms the new monitor and the list reload
			// has been requested.
			super.okPressed();
		}

		public void afterCreateDatabaseTableFailed(Throwable caught) {
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("添加表监控失败!", caught);
			// On failure the dialog stays open and its buttons are enabled again so the user can
			// retry.
			super.enableButtonsAndHideWaiting();
		}
	}
}
