/*
 * Shows database resources in a SmartGWT list pane: a summary of status and cluster-type counts,
 * an alert area, and a table with one row per database. Rows are grouped into cluster header rows
 * by group id. Data arrives through GWT asynchronous RPC proxies, and reloadData's success
 * callback refreshes the table, the countdown title, the summary and the alerts together. The
 * toolbar, the row context menu and the cluster header rollover menu are built from inner action
 * classes; most of them query a service first and then open a dialog or a panel through
 * PanelEngine. The unselected-cluster filter string is rebuilt from user preferences and is read
 * both by the reload and by the filter button's icon.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseInfo;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.gui.ValueViewDialog;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.AsmLoginDialog;
import com.norrolix.dem.client.dialog.dma.DatabaseDialog;
import com.norrolix.dem.client.dialog.dma.DmMonitorIniDialog;
import com.norrolix.dem.client.dialog.dma.GroupDialog;
import com.norrolix.dem.client.dialog.dma.GroupSortDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchFilter;
import com.norrolix.dem.client.model.dbtool.batch.BatchType;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployFilter;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupDpcDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupDscDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupDwDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupMcopyDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupMppDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.dashboard.DatabaseGroupRwDashboardPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.AbstractDeployPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.IniModifyPanel;
import com.norrolix.dem.client.panel.dbtool.deploy2.StartStopPanel;
import com.norrolix.dem.client.panel.dma.DatabaseGroupPanel;
import com.norrolix.dem.client.panel.dma.DatabasePanel;
import com.norrolix.dem.client.panel.dma.DdfsFilePanel;
import com.norrolix.dem.client.panel.dma.DmAsmPanel;
import com.norrolix.dem.client.panel.dma.DmMonitorPanel;
import com.norrolix.dem.client.panel.dma.InspectReportPanel;
import com.norrolix.dem.client.panel.dma.ResourcePanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupDpcAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupDscAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupDwAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupMcopyAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupMppAwrPanel;
import com.norrolix.dem.client.panel.dma.awr.DatabaseGroupRwAwrPanel;
import com.norrolix.dem.client.panel.dma.batch.DatabaseGroupBatchPanel;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployService;
import com.norrolix.dem.client.service.dbtool.deploy2.IDeployServiceAsync;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.norrolix.dem.client.service.dma.IDmMonitorService;
import com.norrolix.dem.client.service.dma.IDmMonitorServiceAsync;
import com.norrolix.dem.client.service.dma.IGroupBatchService;
import com.norrolix.dem.client.service.dma.IGroupBatchServiceAsync;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RecordList;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.GroupNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabasesPane extends ResourcesPane {
	/**
	 * One instance is shared by the toolbar, by show and hide (which start, resume and suspend it)
	 * and by the reload callback (which resets its title from the loaded resources). A second
	 * instance would split these calls across two objects.
	 */
	private CountdownAction countdownAction = new CountdownAction();

	/**
	 * Each proxy comes from GWT.create and every call through it is asynchronous, so results are
	 * only usable inside the callbacks passed to them.
	 */
	private IMainframeServiceAsync mfService = GWT.create(IMainframeService.class);
	private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);
	private IGroupServiceAsync groupService = GWT.create(IGroupService.class);
	private IGroupBatchServiceAsync groupBatchService = GWT.create(IGroupBatchService.class);
	private IDeployServiceAsync deployService = GWT.create(IDeployService.class);
	/**
	 * Only updateGroupFilterString writes this, from preferences. reloadData sends it as a filter
	 * when it is non-empty, and DisplayAction picks its icon from it. It stays null until the
	 * preferences hold at least one entry.
	 */
	private String dbGroupFilterString; // 以逗号隔开的未选中集群名称

	public DatabasesPane(String name) {
		super(name);
		this.searchAction = new SearchAction("IP/PORT/名称/集群名称");
	}

	/**
	 * The first show triggers a full refresh and starts the countdown. Later shows only resume the
	 * countdown and do not reload the table.
	 */
	@Override
	public void show() {
		super.show();

		if (this.firstShow) {

			this.refresh(); // 在Pane第一次显示的时候数据更新一次

			this.countdownAction.setUICountdownStart();

			this.firstShow = false;
		} else {
			this.countdownAction.setUICountdownResume();
		}
	}

	/**
	 * Suspending here pairs with the resume in show, so the countdown does not keep running while
	 * the pane is not visible.
	 */
	@Override
	public void hide() {
		super.hide();

		this.countdownAction.setUICountdownSuspend(); // 在Pane隐藏的时候countdown停止
	}

	/**
	 * updateGroupFilterString must run before the actions are constructed, because DisplayAction's
	 * constructor reads dbGroupFilterString to choose between the plain and the checked sort icon.
	 * The same countdownAction field is returned each time rather than a new instance.
	 */
	@Override
	protected PaneAction[] getToolStripActions() {
		this.updateGroupFilterString();

		return new PaneAction[] { this.searchAction, new RefreshAction(), new AddAction(), //
				new DeleteAction(),
				PaneAction.separatorAction, // 
				new DisplayAction(), //
				new IgnoreAlertAction(null),
				PaneAction.separatorAction, //
				new CollapseAction(), //
				new ExpandAction(), //
				PaneAction.separatorAction, //
				new ExportAction(DemModule.RESOURCE.title + "(数据库)"), //
				PaneAction.separatorAction,
				countdownAction };
	}

	/**
	 * Builds the scrollable column of summary, alert area and table. The table is only created
	 * here, so refresh, which dereferences it, must not run before this method.
	 */
	protected void createContextArea(VLayout areaLayout) {
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight100();
		vLayout.setOverflow(Overflow.AUTO);
		areaLayout.addMember(vLayout);

		// 概览
		vLayout.addMember(this.summaryLayout);

		// 告警资源
		vLayout.addMember(this.alertLayout);

		// 数据库列表
		this.table = new Table();
		this.table.setWidth100();
		this.table.setHeight100();
		this.table.setStyleName("unBorderTop");
		// Vertical autofit lets the table grow with its rows, capped at 1000 records, while the
		// outer layout's automatic overflow supplies the scrollbar.
		this.table.setAutoFitData(Autofit.VERTICAL);
		this.table.setAutoFitMaxRecords(1000);
		vLayout.addMember((Canvas) this.table);
	}

	/**
	 * The table reload is asynchronous, so the summary and alerts update later, in reloadData's
	 * callback. Meanwhile the loop asks every open DatabasePanel or DatabaseGroupPanel to refresh
	 * its overview. It returns early when PanelEngine reports no panels.
	 */
	@Override
	public void refresh() {
		this.table.refreshData(1L);

		// 判断哪些Panel已经打开
		List<BasePanel> panels = PanelEngine.getPanels();
		if (panels == null || panels.size() == 0)
			return;

		for (BasePanel panel : panels) {
			if (!(panel instanceof DatabasePanel) && !(panel instanceof DatabaseGroupPanel))
				continue;

			((ResourcePanel) panel).refreshOverview(); // 更新概览信息
		}
	}

	/**
	 * Each preference entry is a list with a cluster name at index 0 and a state at index 1. Only
	 * entries whose state is "unselected" are joined, with ", " between them. Example:
	 * [["A","selected"],["B","unselected"],["C","unselected"]] gives "B, C". If all entries are
	 * selected the result is "", and reloadData then adds no filter. A null or empty preference
	 * list returns early and leaves the previous string unchanged.
	 */
	private void updateGroupFilterString() {
		List<List<String>> groupFilter = DEM.preference.customPreference.dmaDatabasesGroupFilter;
		if (groupFilter == null || groupFilter.size() <= 0)
			return;
		StringBuilder sb = new StringBuilder(64);
		for (List<String> el : groupFilter) {
			if (!CStringUtil.equals("unselected", el.get(1)))
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(el.get(0));
		}
		this.dbGroupFilterString = sb.toString();
	}

	/**
	 * Counts databases by alive status and clusters by type, then writes the counts into the
	 * summary forms. Databases without dbInfo are skipped entirely. A database without a group id
	 * counts as one standalone instance, while a cluster is counted once however many members it
	 * has. Example: three members of one DSC group plus one standalone database give dsc = 1 and
	 * instance = 1, and all four count towards the status totals.
	 */
	private void refreshSummary(List<Database> dbs) {
		int succ = 0;
		int fail = 0;
		int unknown = 0;
		int instance = 0;
		int mpp = 0;
		int dsc = 0;
		int rw = 0;
		int dw = 0;
		int dpc = 0;
		int mcopy = 0;

		// Used as a set of group ids already counted; only the keys matter.
		Map<String, Boolean> groupCount = new HashMap<String, Boolean>(8);
		if (dbs != null && dbs.size() > 0) {
			for (Database db : dbs) {
				DatabaseInfo dbInfo = db.getDbInfo();
				if (dbInfo == null)
					continue;

				// A status other than the three checked adds to none of the status counters, but
				// the database is still counted below as an instance or a cluster member.
				if (db.isAliveStatus("成功"))
					++succ;
				else if (db.isAliveStatus("失败"))
					++fail;
				else if (db.isAliveStatus("未知"))
					++unknown;

				Group group = db.getGroup();
				if (group == null || group.getId() == null) { // Database没有groupid
					++instance;
					continue;
				}

				// Without this check every member of a cluster would add one to its type counter.
				if (groupCount.containsKey(group.getId())) // 每个集群只统计一次
					continue;

				// A type other than the six listed is still marked as seen at the end, but adds to
				// no counter.
				String type = group.getType();
				switch (type) {
				case "MPP":
					++mpp;
					break;
				case "DSC":
					++dsc;
					break;
				case "DPC":
					++dpc;
					break;
				case "MCOPY":
					++mcopy;
					break;
				case "RW":
					++rw;
					break;
				case "DW":
					++dw;
					break;
				default:
					break;
				}
				groupCount.put(group.getId(), true);
			}
		}

		// 概览统计
		String[] statusNames = { "成功", "未知", "失败" };
		int[] statusValues = { succ, unknown, fail };
		String[] imgs = { StyleUtil.imgHTML(Images.DATABASE_STATUS), StyleUtil.imgHTML(Images.DATABASE_STATUS_UNKNOWN),
				StyleUtil.imgHTML(Images.DATABASE_STATUS_FAIL) };
		for (int i = 0; i < statusNames.length; i++) {
			summaryTitleForm.getItem(statusNames[i]).setValue(getItemValueStr(getStringValue(statusValues[i]), imgs[i]));
		}

		summaryLayout.setTooltip(getTooltipStr(imgs, statusNames, statusValues));

		// The content forms are expected at indexes 0 and 1. The item names used here must match
		// the items those forms were built with, or getItem finds nothing.
		DynamicForm form0 = summaryContentFormList.get(0);
		DynamicForm form1 = summaryContentFormList.get(1);
		form0.getItem("DB").setValue(getItemValueStr(getStringValue(instance), StyleUtil.colorString("DB", "#3088d8")));
		form0.getItem("MPP").setValue(getItemValueStr(getStringValue(mpp), StyleUtil.colorString("MPP", "#3088d8")));
		form0.getItem("DSC").setValue(getItemValueStr(getStringValue(dsc), StyleUtil.colorString("DSC", "#3088d8")));
		form0.getItem("RW").setValue(getItemValueStr(getStringValue(rw), StyleUtil.colorString("RW", "#3088d8")));
		form1.getItem("DW").setValue(getItemValueStr(getStringValue(dw), StyleUtil.colorString("DW", "#3088d8")));
		form1.getItem("DPC").setValue(getItemValueStr(getStringValue(dpc), StyleUtil.colorString("DPC", "#3088d8")));
		form1.getItem("MCOPY").setValue(getItemValueStr(getStringValue(mcopy), StyleUtil.colorString("MCOPY", "#3088d8")));
	}

	/**
	 * Finds the table element with the same id and copies the given database's values into it with
	 * reset when it is a different object, then redraws only that row. The table's own instance is
	 * kept, so other code holding it sees the new values. Only the first match is updated, and
	 * when no id matches nothing happens.
	 */
	public void refreshDatabase(Database db) {
		for (Object telement : this.table.getElements()) {
			Database tdb = (Database) telement;
			if (!CStringUtil.equals(tdb.getId(), db.getId()))
				continue;

			if (tdb != db)
				tdb.reset(db);

			this.table.refreshElement(tdb);
			break;
		}
	}

	/**
	 * Table of Database elements grouped on column 1 by group id. Cluster headers get a computed
	 * hover and a rollover menu of cluster actions. Data rows get the per-database context menu
	 * and click handling.
	 */
	class Table extends ResourceTable {

		public Table() {
			super();

			this.setShowHoverComponents(true);
		}

		@Override
		protected String[] getColumnHeaders() {
			// Four columns: status image, resource, alert count and operations. getColumnText
			// fills the first three and returns empty text for the fourth.
			return new String[] { "", "资源", "告警", "操作" };
		}

		/**
		 * For a cluster header row the hover lists the site count, and for a real cluster also the
		 * highest restart count among alive members. The highest switch count, taken from members
		 * whose mode is PRIMARY or STANDBY, is shown only when some member is primary or standby.
		 * Example: alive members with open counts 3 and 5 and a dead one with 7 give a restart
		 * count of 5. Ordinary rows delegate to the shared hover customizer for the column.
		 */
		protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum) {
			Label hoverCanvas = new Label();
			hoverCanvas.setAutoHeight();

			String hoverHtml = "";

			if (record.getAttributeAsBoolean("_isGroup")) {
				ListGridRecord[] records = getGroupMembers(new GroupNode(record.getJsObj()), true);
				Object[] elements = new Object[records.length];
				for (int i = 0; i < elements.length; i++) {
					elements[i] = getElement(records[i]);
				}

				PropertyEngine.Property property = new PropertyEngine.Property();
				// The first member decides whether the header is the standalone group or a
				// cluster; the standalone header shows only the site count.
				if (!isSingleDatabase((Database) elements[0])) {
					Database db = null;
					DatabaseInfo dbInfo;
					long maxOpenCount = 0;
					long maxSwitchCount = 0;

					boolean hasPrimaryOrStandby = false;
					for (Object element : elements) {
						db = (Database) element;
						dbInfo = db.getDbInfo();
						// Members without dbInfo still add to the site count but not to either
						// maximum.
						if (dbInfo == null)
							continue;
						if (dbInfo.isPrimary() || dbInfo.isStandby()) { // 主备集群
							hasPrimaryOrStandby = true;
						}

						if (db.isAlive() && dbInfo.getOpenCount() > maxOpenCount) { // 更新集群最大启动次数
							maxOpenCount = dbInfo.getOpenCount();
						}

						if ((CStringUtil.equals("PRIMARY", dbInfo.getMode())
								|| CStringUtil.equals("STANDBY", dbInfo.getMode())) && dbInfo.getSwitchCount() > maxSwitchCount) { // 更新集群最大切换次数
							maxSwitchCount = dbInfo.getSwitchCount();
						}
					}
					property.put("站点数", String.valueOf(elements.length));
					property.put("重启次数", String.valueOf(maxOpenCount));

					// Both maxima start at 0, so a cluster whose members report nothing still
					// shows a restart count of 0.
					if (hasPrimaryOrStandby) { // 主备才有故障切换次数
						property.put("故障切换次数", String.valueOf(maxSwitchCount));
					}
				} else {
					property.put("站点数", String.valueOf(elements.length));
				}

				hoverHtml = property.toString(false);
			} else {
				hoverHtml = getHoverCustomizerCommon(colNum).hoverHTML(null, (ListGridRecord) record, rowNum, colNum);
			}

			hoverCanvas.setContents(hoverHtml);

			return hoverCanvas;
		}

		/**
		 * 是否单实例
		 */
		private boolean isSingleDatabase(Database database) {
			// A missing group or an empty group id both mean a standalone database.
			Group group = database.getGroup();
			return group == null || CStringUtil.isEmpty(group.getId()) ? true : false;
		}

		/**
		 * 获取集群显示名称：如 DPC - 集群名称
		 */
		private String getGroupNameStr(Group group) {
			// Yields for example "DPC - sales" for type DPC and name sales. String.valueOf turns a
			// null type into "null". A missing group or an empty id yields the standalone label.
			return group != null && !CStringUtil.isEmpty(group.getId())
					? new StringBuilder(String.valueOf(group.getType())).append(" - ").append(group.getName()).toString() : "单实例";
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			Database db = (Database) element;

			String text = "";
			switch (columnIndex) {
			case 0:
				text = StyleUtil.imgHTML(db.getAliveStatusImg());
				break;
			case 1:
				text = Database.getNameForDisplay(db);
				break;
			case 2:
				text = db.getAlertCount(true);
				break;
			}

			return text;
		}

		@Override
		protected String[] getFilterMatchColumnTexts(ListGridRecord record, int... columnIndexes) {
			Database db = (Database) this.getElement(record);
			return new String[] { Database.getNameForDisplay(db, false, false), this.getGroupNameStr(db.getGroup()) };
		}

		@Override
		protected CommonContextAction[] getContextActions() {
			Object[] elements = this.getSelectElements();
			if (elements == null || elements.length == 0)
				return null;

			Database database = (Database) elements[0];

			List<CommonContextAction> actionList = new ArrayList<CommonContextAction>();
			actionList.add(new OpenAction()); // 打开

			actionList.add(CommonContextAction.separatorAction);
			actionList.add(new GroupStartStopAction(database.getGroup(), database));
			actionList.add(new GroupIniModifyAction(database.getGroup(), database));

			if (database.isDb()) {
				// DFS
				if (database.isType("DDFS_DB")) {
					actionList.add(CommonContextAction.separatorAction);
					actionList.add(new DdfsAction());
				}

				// 订阅
				actionList.add(CommonContextAction.separatorAction);
				// SubscriptAction reads the table selection in its constructor, so it can only be
				// built while a row is selected, as it is here.
				actionList.add(new SubscriptAction());
			}

			actionList.add(CommonContextAction.separatorAction);
			actionList.add(new EditAction()); // 编辑
			actionList.add(new DeleteAction()); // 删除

			return actionList.toArray(new CommonContextAction[0]);
		}

		@Override
		protected void onSingleClick(Object element, int rowNum, int columnNum) {
			if (columnNum == 2) {
				DatabasePanel panel = (DatabasePanel) PanelEngine.openPanel(new DatabasePanel((Database) element, DatabasePanel.ALERT_HISTORY_PANEL_IDX));
				panel.selectedPanel(DatabasePanel.ALERT_HISTORY_PANEL_IDX);
			}
		}

		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			DatabasePanel panel = (DatabasePanel) PanelEngine.openPanel(new DatabasePanel((Database) element));
			panel.selectedPanel(DatabasePanel.DEFAULT_PANEL_IDX);
		}

		@Override
		protected void reloadData(long startIndex, long size) {
			List<DatabaseFilter> filters = new ArrayList<DatabaseFilter>(4);
			if (CStringUtil.isNotEmpty(DatabasesPane.this.dbGroupFilterString)) {
				DatabaseFilter groupsFilter = new DatabaseFilter();
				groupsFilter.setFilterType(18);
				groupsFilter.setFilterValue(DatabasesPane.this.dbGroupFilterString);
				filters.add(groupsFilter);
			}

			DatabasesPane.this.dbService.getPaneObjects(filters, new AsyncCallback<List<Database>>() {
				@Override
				public void onSuccess(List<Database> dbs) {
					DatabasesPane.this.resetElements(Database.adjust(dbs).toArray());

					// The open context menu's actions were built for the previous elements, so it
					// is closed once those are replaced.
					Table.this.hideContextMenu();

					DatabasesPane.this.countdownAction.resetTitle(dbs.toArray(new Resource[0]));

					DatabasesPane.this.refreshSummary(dbs);

					DatabasesPane.this.refreshAlerts(dbs);
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("数据库列表获取失败!", caught);
				}
			});
		}

		@Override
		protected boolean getGroupClosedRecover() {
			return true;
		}

		@Override
		protected int[] getGroupColumns() {
			return new int[] { 1 };
		}

		@Override
		protected CommonGroupValueFunction[] getGroupValueFunction() {
			return new CommonGroupValueFunction[] { new CommonGroupValueFunction() {
				@Override
				public Object getGroupValue(Object element, CommonTable table) {
					Group group = ((Database) element).getGroup();
					if (group == null) { // 没有集群就是单实例
						return "";
					}
					return group.getId();
				}
			} };
		}

		@Override
		protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
			return new CommonGroupTitleRenderer[] { new CommonGroupTitleRenderer() {
				@Override
				public String getGroupTitle(Object groupValue, List<Object> elements, CommonTable table) {
					if (groupValue == null || CStringUtil.isEmpty(groupValue.toString())
							|| CStringUtil.equalsIgnoreCase("-none-", groupValue.toString())) {
						List<String[]> propList = new ArrayList<String[]>(10);
						propList.add(new String[] { getGroupNameStr(null), "*", "left" });
						return DatabasesPane.formateGroupTitle(DatabasesPane.this.table, propList);
					}

					Database db = (Database) elements.get(0);

					List<String[]> propList = new ArrayList<String[]>(10);
					propList.add(new String[] { getGroupNameStr(db.getGroup()), "*", "left" });
					return DatabasesPane.formateGroupTitle(DatabasesPane.this.table, propList);
				}
			} };
		}

		@Override
		protected Canvas getRollOverCanvas(Integer rowNum, Integer colNum) {
			if (rowNum == null) {
				return null;
			}

			if (rowNum > 0) {
				return super.getRollOverCanvas(rowNum, colNum);
			}

			RecordList recordList = this.getRecordList();
			if (recordList == null || recordList.getLength() == 0) {
				return null;
			}

			Record record = recordList.get(rowNum);
			if (record.getAttributeAsBoolean("_isGroup")) {
				GroupNode node = new GroupNode(record.getJsObj());
				Object groupValue = node.getGroupValue();
				if (CStringUtil.equals("-none-", groupValue.toString())) { // 单实例分组不显示悬停面板
					return null;
				}

				return super.getRollOverCanvas(rowNum, colNum);
			}

			return super.getRollOverCanvas(rowNum, colNum);
		}

		@Override
		protected void onRollOverCanvasClick(int rollOverRowNum, int rollOverColumnNum) {
			RecordList recordList = this.getRecordList();
			if (recordList == null || recordList.getLength() == 0) {
				return;
			}

			Record record = recordList.get(rollOverRowNum);

			if (!record.getAttributeAsBoolean("_isGroup")) {
				super.onRollOverCanvasClick(rollOverRowNum, rollOverColumnNum);
				return;
			}

			GroupNode groupNode = new GroupNode(record.getJsObj());
			ListGridRecord[] records = getGroupMembers(groupNode, true);
			// A header with no member records shows no menu.
			if (records == null || records.length == 0) {
				return;
			}

			Database database = (Database) this.getElement(records[0]);
			Group group = database.getGroup();
			List<CommonContextAction> actionList = new ArrayList<CommonContextAction>();
			if (group.isType("DPC") || group.isType("DSC") || group.isType("MPP") || group.isType("RW")
					|| group.isType("DW") || group.isType("MCOPY")) { // 集群打开
				actionList.add(new GroupOpenAction(group));

				actionList.add(CommonContextAction.separatorAction);
			}

			if (group.isType("RW") || group.isType("DW") || group.isType("DSC")) { // 集群监视器
				actionList.add(new GroupMonAction(group));
			}
			if (group.isType("DSC")) { // ASM文件管理
				actionList.add(new GroupAsmAction(group));
			}
			if (group.isType("RW") || group.isType("DW") || group.isType("DSC")) {
				actionList.add(CommonContextAction.separatorAction);
			}
			actionList.add(new GroupStartStopAction(group, null)); // 启停
			actionList.add(new GroupIniModifyAction(group, null)); // 配置
			if (DEM.RUN_MODE == RunMode.TEST) { // 测试模式下可查看启停、配置任务的配置内容
				actionList.add(new GroupXMLAction(group));
			}

			actionList.add(CommonContextAction.separatorAction); // 导出堆栈、运行日志
			actionList.add(new GroupBatchAction(group));

			actionList.add(CommonContextAction.separatorAction);
			actionList.add(new IgnoreAlertAction(group)); // 忽略告警

			actionList.add(new GroupClearAction(group)); // 记录清除

			actionList.add(CommonContextAction.separatorAction);
			// The first member's subscription flag decides the entry: an already subscribed member
			// gives a cancel action, otherwise a subscribe action.
			actionList.add(new GroupSubscriptionAction(group, !database.getHasSubscription())); // 订阅

			actionList.add(CommonContextAction.separatorAction);
			actionList.add(new GroupEditAction(group)); // 编辑
			actionList.add(new GroupDeleteAction(group)); // 删除

			this.showContextMenu(rollOverRowNum, rollOverColumnNum, actionList.toArray(new CommonContextAction[0]));
		}

	}

	// 添加单实例
	class AddDbAction extends PaneAction {
		/**
		 * Loads host records with the type-4 filter set to "1" before the dialog opens. The create
		 * dialog receives them along with this pane and a type list restricted to "DB".
		 */
		public AddDbAction() {
			super("单实例", Images.DATABASE);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			List<MainframeFilter> filterList = new ArrayList<MainframeFilter>();
			MainframeFilter netFilter = new MainframeFilter();
			netFilter.setFilterType(4);
			netFilter.setFilterValue("1");
			filterList.add(netFilter);
			DatabasesPane.this.mfService.getMainframes(0L, 0L, filterList, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
				@Override
				public void onSuccess(List<Mainframe> mfList) {
					DatabaseDialog dialog = DatabaseDialog.databaseCreateDialog(DatabasesPane.this, mfList, Arrays.asList(new String[] { "DB" }));
					dialog.draw();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取主机列表失败!", caught);
				}
			});
		}

	}

	// 添加集群
	class AddGroupAction extends PaneAction {
		/**
		 * Loads hosts with the same filter as AddDbAction, then opens an empty GroupDialog; only a
		 * confirmed dialog reloads the pane.
		 */
		public AddGroupAction() {
			super("集群", Images.DB_GROUP);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			List<MainframeFilter> filterList = new ArrayList<MainframeFilter>();
			MainframeFilter netFilter = new MainframeFilter();
			netFilter.setFilterType(4);
			netFilter.setFilterValue("1");
			filterList.add(netFilter);
			DatabasesPane.this.mfService.getMainframes(0L, 0L, filterList, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
				@Override
				public void onSuccess(List<Mainframe> mfList) {
					new GroupDialog(null, mfList, null) {
						@Override
						protected void afterOkPressed(Group group) {
							DatabasesPane.this.refresh();
						}
					}.draw();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取主机失败!", caught);
				}
			});
		}

	}

	class AddAction extends PaneAction {
		/**
		 * Toolbar button whose submenu holds the standalone and cluster add actions.
		 */
		public AddAction() {
			super("添加", Images.ADD, new AddDbAction(), new AddGroupAction());
		}
	}

	/**
	 * Opens the table's current selection on the default tab of its database panel.
	 */
	class OpenAction extends DummyOpenAction {

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			DatabasePanel panel = (DatabasePanel) PanelEngine
					.openPanel(new DatabasePanel((Database) DatabasesPane.this.table.getSelectElement()));
			panel.selectedPanel(DatabasePanel.DEFAULT_PANEL_IDX);
		}

	}

	/**
	 * Opens the load analysis panel for the table's current selection.
	 */
	class AwrAction extends PaneAction {
		public AwrAction() {
			super("负载分析", Images.CHART_LINE);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			PanelEngine.openPanel(new DatabaseAwrPanel((Database) DatabasesPane.this.table.getSelectElement()));
		}

	}

	/**
	 * Builds a dashboard with a single datasource taken from the selected database's outer IP,
	 * port and credentials, flagged with toDma and keyed by the database id.
	 */
	class DashboardAction extends PaneAction {

		public DashboardAction() {
			super("实时监控", Images.DASHBOARD);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			Database database = (Database) DatabasesPane.this.table.getSelectElement();
			DashboardDatasource ds = new DashboardDatasource();
			ds.ip = database.getOuterIp();
			ds.port = database.getPort();
			ds.userName = database.getUserName();
			ds.password = database.getPassword();

			Dashboard dashboard = new Dashboard();
			dashboard.toDma = true;
			dashboard.name = database.getName();
			dashboard.resId = database.getId();
			dashboard.dsList = new ArrayList<DashboardDatasource>();
			dashboard.dsList.add(ds);

			PanelEngine.openPanel(new DatabaseDashboardPanel(null, dashboard));
		}

	}

	/**
	 * A null group, as passed by the toolbar, ignores alerts on all databases; a group, as passed
	 * by the rollover menu, limits it to that group. Both paths ask for confirmation and act only
	 * on the button id "是". Both share one callback that reloads the pane on success.
	 */
	class IgnoreAlertAction extends PaneAction {
		private Group group;

		public IgnoreAlertAction(Group group) {
			super("忽略告警", Images.ALL_PROCESSED);
			this.group = group;
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			AsyncCallback<Void> callback = new AsyncCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					DatabasesPane.this.refresh();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("标记告警失败!", caught);
				}
			};

			if (group == null) {
				SimpleMessageDialog.openQuestion("确认忽略所有数据库上的告警，将全部告警标记为已处理?",
						new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
							@Override
							public void onButtonClick(String buttonID) {
								if (!buttonID.equals("是")) {
									return;
								}

								dbService.ignoreAllDatabaseAlertHistories(callback);
							}
						});
			} else {
				SimpleMessageDialog.openQuestion("确认忽略监控组内所有数据库上的告警，将全部告警标记为已处理?",
						new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
							@Override
							public void onButtonClick(String buttonID) {
								if (!buttonID.equals("是")) {
									return;
								}

								groupService.ignoreGroupAlertHistories(IgnoreAlertAction.this.group, callback);
							}
						});
			}
		}

	}

	/**
	 * Opens the inspection report panel for the selected database.
	 */
	class InspectAction extends PaneAction {
		public InspectAction() {
			super("巡检报告", Images.INSPECT);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			PanelEngine.openPanel(new InspectReportPanel((Database) DatabasesPane.this.table.getSelectElement()));
		}

	}

	/**
	 * The selection is read once, before the host request, so the dialog edits that database even
	 * if the selection changes while the request is pending.
	 */
	class EditAction extends DummyEditAction {

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// 一次只能修改一个
			Database database = (Database) DatabasesPane.this.table.getSelectElement();
			List<MainframeFilter> filterList = new ArrayList<MainframeFilter>();
			MainframeFilter netFilter = new MainframeFilter();
			netFilter.setFilterType(4);
			netFilter.setFilterValue("1");
			filterList.add(netFilter);
			DatabasesPane.this.mfService.getMainframes(0L, 0L, filterList, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
				@Override
				public void onSuccess(List<Mainframe> mfList) {
					DatabaseDialog dialog = DatabaseDialog.databaseModifyDialog(DatabasesPane.this, mfList, database);
					dialog.draw();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取主机列表失败!", caught);
				}
			});
		}

	}

	/**
	 * After confirmation, deletes every selected database in one request. The question shows the
	 * count; for example, three selected rows give "确认删除这(3)个数据库?". checkObjects can stop the
	 * action before anything is asked.
	 */
	class DeleteAction extends DummyDeleteAction {

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Object[] objects = DatabasesPane.this.table.getSelectElements();
			if (!checkObjects(objects)) {
				return;
			}

			SimpleMessageDialog.openQuestion("确认删除这(" + objects.length + ")个数据库?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
				@Override
				public void onButtonClick(String buttonID) {
					if (!buttonID.equals("是")) {
						return;
					}

					List<Database> dbList = new ArrayList<Database>();
					for (Object object : objects) {
						dbList.add((Database) object);
					}
					DatabasesPane.this.dbService.deleteDatabases(dbList, new AsyncCallback<Void>() {
						@Override
						public void onSuccess(Void result) {
							DatabasesPane.this.refresh();
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("删除数据库失败!");
						}
					});
				}
			});
		}

	}

	/**
	 * Opens the DFS file panel for the selected database; the context menu offers it only for type
	 * DDFS_DB.
	 */
	class DdfsAction extends PaneAction {
		public DdfsAction() {
			super("DFS文件管理", Images.DDFS_FILE);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			PanelEngine.openPanel(new DdfsFilePanel((Database) DatabasesPane.this.table.getSelectElement()));
		}

	}

	/**
	 * The icon is fixed at construction from the current filter string and set again after the
	 * dialog's OK. In okPressed the superclass runs first, then the string is rebuilt from
	 * preferences before refresh, because reloadData reads that string. The icon is set last, from
	 * the new value.
	 */
	class DisplayAction extends PaneAction {
		public DisplayAction() {
			super("集群筛选", DatabasesPane.this.dbGroupFilterString == null || DatabasesPane.this.dbGroupFilterString.isEmpty() ? Images.SORT : Images.SORT_CHECKED);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			GroupSortDialog dialog = new GroupSortDialog(Images.SORT) {

				@Override
				protected void okPressed() {
					super.okPressed();
					DatabasesPane.this.updateGroupFilterString();
					DatabasesPane.this.refresh();
					DisplayAction.this.setUIIcon(DatabasesPane.this.dbGroupFilterString == null || DatabasesPane.this.dbGroupFilterString.isEmpty() ? Images.SORT : Images.SORT_CHECKED);
				}

			};
			dialog.draw();
		}

	}

	/**
	 * Label and icon reflect the selected database's subscription flag when the menu is built. run
	 * reads the selection again and sends the dbId from its dbInfo with the current user's id. On
	 * success it flips the local flag, so the next menu shows the opposite entry without a reload.
	 */
	class SubscriptAction extends PaneAction {

		public SubscriptAction() {
			super(((Database) DatabasesPane.this.table.getSelectElement()).getHasSubscription() ? "取消订阅" : "订阅", ((Database) DatabasesPane.this.table.getSelectElement()).getHasSubscription() ? Images.SUBSCRIBE : Images.SUBSCRIBE_DISABLED);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Database database = (Database) DatabasesPane.this.table.getSelectElement();
			if (database.getHasSubscription()) { // 取消订阅
				DatabasesPane.this.dbService.cancleSubscriptionDatabase(DEM.currentUser.getId(), database.getDbInfo().getDbId(), new AsyncCallback<Void>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("取消订阅失败!", caught);
					}

					@Override
					public void onSuccess(Void result) {
						database.setHasSubscription(false);
						SimpleMessageDialog.openInformation("取消订阅成功!");
					}
				});
			} else { // 订阅
				DatabasesPane.this.dbService.addSubscriptionDatabase(DEM.currentUser.getId(), database.getDbInfo().getDbId(), new AsyncCallback<Boolean>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("订阅失败!", caught);
					}

					@Override
					public void onSuccess(Boolean result) {
						// A false result means no subscription was added, so the flag stays
						// unchanged and the user is asked to check the mail address.
						if (result) {
							database.setHasSubscription(true);
							SimpleMessageDialog.openInformation("订阅成功, 订阅信息稍后发送到用户邮箱(" + DEM.currentUser.getEmail() + ").");
						} else {
							SimpleMessageDialog.openError("订阅失败, 请检查用户邮箱信息是否正确!");
						}
					}
				});
			}
		}

	}

	/**
	 * Base for cluster actions; the group field is public, so subclasses and their callbacks read
	 * it directly.
	 */
	class GroupAction extends PaneAction {
		public Group group;

		public GroupAction(String name, String image, Group group) {
			super(name, image);
			this.group = group;
		}
	}

	// 集群总览
	class GroupOpenAction extends DummyOpenAction {
		/**
		 * Opens the cluster overview panel for the stored group without reloading it first.
		 */
		public Group group;

		public GroupOpenAction(Group group) {
			super();
			this.group = group;
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			PanelEngine.openPanel(new DatabaseGroupPanel(this.group));
		}

	}

	/**
	 * Reloads the group with database info and statistics, then opens the load analysis panel
	 * matching its type; a type outside the six listed opens nothing.
	 */
	class GroupAwrAction extends GroupAction {
		public GroupAwrAction(Group group) {
			super("负载分析", Images.CHART_LINE, group);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			groupService.getGroup(group.getId(), Database.PROP_DBINFO | Database.PROP_DBSTAT, new AsyncCallback<Group>() {
				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("获取集群失败!", t);
				}

				@Override
				public void onSuccess(Group result) {
					String groupType = result.getType();
					if (Typeable.equals(groupType, "DPC")) {
						PanelEngine.openPanel(new DatabaseGroupDpcAwrPanel(result));
					} else if (Typeable.equals(groupType, "DSC")) {
						PanelEngine.openPanel(new DatabaseGroupDscAwrPanel(result));
					} else if (Typeable.equals(groupType, "MPP")) {
						PanelEngine.openPanel(new DatabaseGroupMppAwrPanel(result));
					} else if (Typeable.equals(groupType, "RW")) {
						PanelEngine.openPanel(new DatabaseGroupRwAwrPanel(result));
					} else if (Typeable.equals(groupType, "DW")) {
						PanelEngine.openPanel(new DatabaseGroupDwAwrPanel(result));
					} else if (Typeable.equals(groupType, "MCOPY")) {
						PanelEngine.openPanel(new DatabaseGroupMcopyAwrPanel(result));
					}
				}
			});
		}

	}

	/**
	 * Loads the group's databases with the type-5 filter, keeps only those for which isDb holds,
	 * sorts them, and turns each into a dashboard datasource. dsIndex marks the datasource to
	 * start on: for DPC the first SP member, for the other types the first member that is not
	 * standby. When no member has a group the type stays empty and dsIndex falls back to 0.
	 */
	class GroupDashboardAction extends GroupAction {
		public GroupDashboardAction(Group group) {
			super("实时监控", Images.DASHBOARD, group);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			DatabaseFilter databaseFilter = new DatabaseFilter();
			databaseFilter.setFilterType(5);
			databaseFilter.setFilterValue(group.getId());
			dbService.getDatabases(0L, 0L, Arrays.asList(new DatabaseFilter[] { databaseFilter }), Database.PROP_DBINFO, new AsyncCallback<List<Database>>() {
				@Override
				public void onSuccess(List<Database> result) {
					// An empty result opens no dashboard and shows no message.
					if (result == null || result.size() == 0) {
						return;
					}
					List<Database> dbList = new ArrayList<Database>();
					for (Database db : result) {
						if (!db.isDb())
							continue; // 必须实例类型才能连接
						dbList.add(db);
					}
					// Moves members of type SP or BS towards the front, then members whose dbInfo
					// is not standby.
					Collections.sort(dbList, new Comparator<Database>() {
						@Override
						public int compare(Database o1, Database o2) {
							if (o1.isType("SP") || o1.isType("BS")) {
								return -1;
							}
							if (o2.isType("SP") || o2.isType("BS")) {
								return 1;
							}
							if (!o1.getDbInfo().isStandby()) {
								return -1;
							}
							if (!o2.getDbInfo().isStandby()) {
								return 1;
							}
							return 0;
						}
					});
					List<DashboardDatasource> dsList = new ArrayList<DashboardDatasource>();
					DashboardDatasource ds = null;
					int dsIndex = -1;
					// This local variable shadows the action's group field for the rest of the
					// callback. resId below comes from it: the group of the member that set
					// dsIndex, or of the last member when none did.
					Group group = null;
					Database db = null;
					String type = null;
					for (int i = 0; i < dbList.size(); i++) {
						db = dbList.get(i);
						ds = new DashboardDatasource();
						dsList.add(ds);
						ds.ip = db.getOuterIp();
						ds.port = db.getPort();
						ds.userName = db.getUserName();
						ds.password = db.getPassword();
						ds.connParams = db.getConnParams();
						// The group and type are read only until dsIndex is found, so type comes
						// from the member that set dsIndex, or else from the last member that had
						// a group.
						if (dsIndex < 0) {
							group = db.getGroup();
							if (group == null || !CStringUtil.equals(group.getId(), group.getId())) {
								continue;
							}
							type = group.getType();
							switch (type) {
							case "DPC":
								if (db.isType("SP")) {
									dsIndex = i;
								}
								break;
							case "DSC":
							case "MPP":
							case "RW":
							case "DW":
							case "MCOPY":
								if (!db.isStandby()) {
									dsIndex = i;
								}
								break;
							}
						}
					}
					if (CStringUtil.isEmpty(type)) {
						dsIndex = 0;
					}
					Dashboard dashboard = new Dashboard();
					dashboard.toDma = true;
					dashboard.name = dbList.get(0).getGroup().getName();
					dashboard.resId = group.getId();
					dashboard.dsList = dsList;
					dashboard.dsIndex = dsIndex;
					// The type picks both dashboard.type and the panel class; each of the six
					// types has its own group dashboard panel.
					switch (type) {
					case "DPC":
						dashboard.type = "DPC";
						PanelEngine.openPanel(new DatabaseGroupDpcDashboardPanel(null, dashboard));
						break;
					case "DSC":
						dashboard.type = "DSC";
						PanelEngine.openPanel(new DatabaseGroupDscDashboardPanel(null, dashboard));
						break;
					case "MPP":
						dashboard.type = "MPP";
						PanelEngine.openPanel(new DatabaseGroupMppDashboardPanel(null, dashboard));
						break;
					case "RW":
						dashboard.type = "RW";
						PanelEngine.openPanel(new DatabaseGroupRwDashboardPanel(null, dashboard));
						break;
					case "DW":
						dashboard.type = "DW";
						PanelEngine.openPanel(new DatabaseGroupDwDashboardPanel(null, dashboard));
						break;
					case "MCOPY":
						dashboard.type = "MCOPY";
						PanelEngine.openPanel(new DatabaseGroupMcopyDashboardPanel(null, dashboard));
						break;
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("数据库列表获取失败!", caught);
				}
			});
		}
	}

	// 监视器
	class GroupMonAction extends GroupAction {
		/**
		 * Asks the monitor service for the group's monitor data: index 0 is passed to startMonitor
		 * and DmMonitorPanel, and index 2 holds ini content. With ini content, the user edits it
		 * in a dialog and the monitor is started with the edited text before the panel opens.
		 * Without it, the panel opens at once.
		 */
		public GroupMonAction(Group group) {
			super("集群监视器", Images.DWMON, group);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// The service proxy is created per run and captured by the nested callbacks.
			final IDmMonitorServiceAsync dwmonService = GWT.create(IDmMonitorService.class);
			dwmonService.getMonitorIdByGroupId(this.group.getId(), new AsyncCallback<String[]>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("打开集群监视器失败!", caught);
				}

				@Override
				public void onSuccess(final String[] result) {
					final String dmmonitorini = result[2];
					if (dmmonitorini != null) {
						new DmMonitorIniDialog(GroupMonAction.this.group, dmmonitorini, true) {

							@Override
							protected void afterOK(String content) {
								dwmonService.startMonitor(GroupMonAction.this.group, result[0], content, new AsyncCallback<Void>() {
									@Override
									public void onFailure(Throwable t) {
										SimpleMessageDialog.openError("打开集群监视器失败!", t);
									}

									@Override
									public void onSuccess(Void unused) {
										PanelEngine.openPanel(new DmMonitorPanel(GroupMonAction.this.group, result[0]));
									}
								});
							}
						}.draw();
					} else {
						PanelEngine.openPanel(new DmMonitorPanel(GroupMonAction.this.group, result[0]));
					}

				}
			});

		}
	}

	// ASM
	class GroupAsmAction extends GroupAction {
		/**
		 * Reloads the group with database info and builds the ASM panel, partly to get its panel
		 * id. If a panel with that id is already open, it is opened again without a login.
		 * Otherwise the login dialog must succeed first, and its ASM id and IP are set on the
		 * panel before it opens.
		 */
		public GroupAsmAction(Group group) {
			super("ASM文件管理", Images.ASM, group);
		}

		@Override
		public void run(final int rowNum, final int columnNum, final ListGridRecord... records) {
			groupService.getGroup(group.getId(), Database.PROP_DBINFO, new AsyncCallback<Group>() {
				@Override
				public void onSuccess(Group result) {
					final DmAsmPanel asmPanel = new DmAsmPanel(result);
					if (PanelEngine.hasPanel(asmPanel.getPanelId())) { // 已经有该对象的panel在页面上，直接打开
						PanelEngine.openPanel(asmPanel);
					} else {
						new AsmLoginDialog(result, null, false) {
							protected void afterLoginSuccess(String ip, String asmId) {
								asmPanel.setAsmId(asmId);
								asmPanel.setIp(ip);
								PanelEngine.openPanel(asmPanel);
							}
						}.draw();
					}
				}

				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("获取集群失败!", t);
				}
			});
		}
	}

	// 打开批量执行Panel
	public void openDatabaseGroupBatchPanel(final Group group, final int batchType) {

		// Looks up the batch for this group (filter type 5) and batch type (filter type 3) and
		// opens it in a group batch panel, creating it first when none exists. The group id must
		// parse as a long, since it becomes the batch's group id.
		List<BatchFilter> filterList = new ArrayList<BatchFilter>();
		BatchFilter filter = new BatchFilter();
		filter.setFilterType(5);
		filter.setFilterValue(group.getId());
		filterList.add(filter);

		filter = new BatchFilter();
		filter.setFilterType(3);
		filter.setFilterValue(String.valueOf(batchType));
		filterList.add(filter);

		groupBatchService.getBatches(filterList, new AsyncCallback<List<Batch>>() {
			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("获取集群批量执行失败!", t);
			}

			@Override
			public void onSuccess(List<Batch> result) {
				if (result == null || result.size() == 0) { // 没有找到就创建
					// A new batch is named from the group id and the type string; for example,
					// group "12" gives "12_" followed by getTypeStr(). It belongs to the current
					// user.
					final BatchType type = new BatchType(batchType);
					final Batch batch = new Batch();
					batch.setDesc("");
					batch.setName(group.getId() + "_" + type.getTypeStr());
					batch.setUserId(DEM.currentUser.getId());
					batch.setBatchType(type);
					batch.setGroupId(Long.valueOf(group.getId()));

					groupBatchService.createBatch(batch, new AsyncCallback<Batch>() {
						@Override
						public void onSuccess(Batch result) {
							// Copies the server's returned values into the local batch, which is
							// the object the panel then receives.
							batch.reset(result);

							DatabaseGroupBatchPanel panel = new DatabaseGroupBatchPanel(group, batch);
							PanelEngine.openPanel(panel);
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("创建批量执行失败!", caught);
						}
					});
				} else {
					// The panel gets a copy of the first match, with the group id set again from
					// the passed group.
					Batch batch = new Batch(); // 复制一份，不直接使用查询到的对象
					batch.reset(result.get(0));
					batch.setGroupId(Long.valueOf(Long.parseLong(group.getId())));

					DatabaseGroupBatchPanel panel = new DatabaseGroupBatchPanel(group, batch);
					PanelEngine.openPanel(panel);
				}
			}
		});
	}

	// 堆栈
	class GroupStackAction extends GroupAction {
		/**
		 * Reloads the group with database and host info and opens its batch panel with batch type
		 * 3. The callback parameter shadows the group field, so the reloaded group is the one
		 * used.
		 */
		public GroupStackAction(Group group) {
			super("堆栈", null, group);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			groupService.getGroup(group.getId(), Database.PROP_DBINFO | Database.PROP_MFINFO, new AsyncCallback<Group>() {
				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("获取集群失败!", t);
				}

				@Override
				public void onSuccess(Group group) {
					openDatabaseGroupBatchPanel(group, 3);
				}
			});
		}

	}

	// 运行日志
	class GroupLogAction extends GroupAction {
		/**
		 * Same flow as GroupStackAction, but with batch type 4.
		 */
		public GroupLogAction(Group group) {
			super("运行日志", null, group);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {

			groupService.getGroup(group.getId(), Database.PROP_DBINFO | Database.PROP_MFINFO, new AsyncCallback<Group>() {
				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("获取集群失败!", t);
				}

				@Override
				public void onSuccess(Group group) {
					openDatabaseGroupBatchPanel(group, 4);
				}
			});
		}

	}

	/******************************* 启停功能 *******************************/

	class GroupDeployAction extends GroupAction {
		/**
		 * selectDb is the database a row menu started from, and is null from the cluster header
		 * menu. deployType 4 makes createPanel build a StartStopPanel and 5 an IniModifyPanel; any
		 * other value makes it return null.
		 */
		public Database selectDb;
		private int deployType;

		protected GroupDeployAction(String name, String image, Group group, Database selectDb, int deployType) {
			super(name, image, group);
			this.selectDb = selectDb;
			this.deployType = deployType;
		}

		private AbstractDeployPanel createPanel(Deploy deploy) {
			switch (this.deployType) {
			case 4:
				return new StartStopPanel(deploy);
			case 5:
				return new IniModifyPanel(deploy);
			}
			return null;
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// A missing group is requested as id "-1". When the reply has no group, the deploy is
			// looked up, created and named by selectDb instead of the group. Deploys are looked up
			// by object id (type 6), deploy type (type 3) and current user (type 2); the first
			// match is reused, otherwise a new one is created.
			groupService.getGroup(this.group != null ? this.group.getId() : "-1", Database.PROP_DBINFO | Database.PROP_MFINFO, new AsyncCallback<Group>() {

				@Override
				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("获取集群失败!", t);
				}

				@Override
				public void onSuccess(final Group selectGroup) {
					// 先查询有没有对应的Deploy对象
					List<DeployFilter> filters = new ArrayList<DeployFilter>(2);
					DeployFilter filter = new DeployFilter();
					filter.setFilterType(6);
					filter.setFilterValue(selectGroup == null ? GroupDeployAction.this.selectDb.getId() : selectGroup.getId());
					filters.add(filter);
					filter = new DeployFilter();
					filter.setFilterType(3);
					filter.setFilterValue(String.valueOf(GroupDeployAction.this.deployType));
					filters.add(filter);
					filter = new DeployFilter();
					filter.setFilterType(2);
					filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
					filters.add(filter);

					DatabasesPane.this.deployService.getDeploys(filters, new AsyncCallback<Collection<Deploy>>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取集群管理对象失败!", caught);
						}

						@Override
						public void onSuccess(Collection<Deploy> result) {
							Deploy deploy = null;
							if (result != null && result.size() > 0) {
								deploy = result.iterator().next();
							}
							// 找到了就不用建了
							if (deploy != null) {
								// Both the reused and the newly created deploy get the selected
								// group and database attached before the panel is built, so the
								// panel receives the same context either way.
								deploy.setSelectGroup(selectGroup);
								deploy.setSelectDb(GroupDeployAction.this.selectDb);
								PanelEngine.openPanel(createPanel(deploy));
							} else {
								deploy = new Deploy();
								// The object id must parse as a long.
								deploy.setObjectId(Long.parseLong(selectGroup == null ? GroupDeployAction.this.selectDb.getId() : selectGroup.getId()));
								deploy.setDeployType(GroupDeployAction.this.deployType);
								deploy.setUserId(DEM.currentUser.getId());
								deploy.setName(selectGroup == null ? GroupDeployAction.this.selectDb.getName() : selectGroup.getName());
								DatabasesPane.this.deployService.createDeploy(deploy, new AsyncCallback<Deploy>() {
									@Override
									public void onSuccess(Deploy deploy) {
										deploy.setSelectGroup(selectGroup);
										deploy.setSelectDb(GroupDeployAction.this.selectDb);
										PanelEngine.openPanel(createPanel(deploy));
									}

									@Override
									public void onFailure(Throwable caught) {
										SimpleMessageDialog.openError("创建失败,请重试!", caught);
									}
								});
							}

						}
					});
				}
			});

		}
	}

	/**
	 * Start/stop entry; deploy type 4 makes createPanel build a StartStopPanel.
	 */
	class GroupStartStopAction extends GroupDeployAction {
		public GroupStartStopAction(Group group, Database selectDb) {
			super("启停", Images.START_STOP, group, selectDb, 4);
		}
	}

	/**
	 * Config entry; deploy type 5 makes createPanel build an IniModifyPanel.
	 */
	class GroupIniModifyAction extends GroupDeployAction {
		public GroupIniModifyAction(Group group, Database selectDb) {
			super("配置", Images.INI_MODIFY, group, selectDb, 5);
		}
	}

	/******************************* 查看XML配置 *******************************/

	// 查看XML配置
	class GroupXMLAction extends GroupAction {
		/**
		 * Submenu grouping the start/stop and config file viewers for the group; the rollover menu
		 * adds it only in TEST run mode.
		 */
		public GroupXMLAction(Group group) {
			super("XML配置", Images.FILE_SCRIPT, group);
			addAction(new GroupStartStopConfigFileAction(group));
			addAction(new GroupIniModifyConfigFileAction(group));
		}
	}

	/**
	 * Looks up the current user's deploy for the group with the same three filters as
	 * GroupDeployAction, but never creates one. No deploy, or empty content, shows "无XML配置文件!".
	 * Otherwise the first deploy's config file content is shown in a read-only CodeMirror dialog
	 * with line numbers.
	 */
	class ConfigFileAction extends GroupAction {
		private int deployType;

		public ConfigFileAction(String name, String image, Group group, int deployType) {
			super(name, image, group);
			this.deployType = deployType;
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// 先查询对应的Deploy对象
			List<DeployFilter> filters = new ArrayList<DeployFilter>(2);
			DeployFilter filter = new DeployFilter();
			filter.setFilterType(6);
			filter.setFilterValue(group.getId());
			filters.add(filter);
			filter = new DeployFilter();
			filter.setFilterType(3);
			filter.setFilterValue(String.valueOf(this.deployType));
			filters.add(filter);
			filter = new DeployFilter();
			filter.setFilterType(2);
			filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
			filters.add(filter);

			DatabasesPane.this.deployService.getDeploys(filters, new AsyncCallback<Collection<Deploy>>() {
				@Override
				public void onFailure(Throwable caught) {

				}

				@Override
				public void onSuccess(Collection<Deploy> result) {
					if (result == null || result.isEmpty()) {
						SimpleMessageDialog.openInformation("无XML配置文件!");
						return;
					}
					DatabasesPane.this.deployService.getDeployConfigFileContent(String.valueOf(result.iterator().next().getId()), new AsyncCallback<String>() {
						@Override
						public void onFailure(Throwable caught) {

						}

						@Override
						public void onSuccess(final String result) {
							if (CStringUtil.isEmpty(result)) {
								SimpleMessageDialog.openInformation("无XML配置文件!");
								return;
							}

							BaseDialog dialog = new BaseDialog() {
								private CodeMirror textArea;

								@Override
								protected String getDialogTitle() {
									return "查看配置文件内容";
								}

								@Override
								protected int getDialogSize() {
									return 4;
								}

								@Override
								protected void createDialogArea(VLayout layout) {
									DynamicForm form = new DynamicForm();
									form.setWidth100();
									form.setHeight100();
									this.textArea = new CodeMirror(CIDGenerator.generateId(), new Canvas[] { form, layout });
									this.textArea.setMode(2);
									this.textArea.setShowBorder(false);
									this.textArea.setShowLineNum(true);
									this.textArea.setShowTitle(false);
									this.textArea.setColSpan(2);
									this.textArea.setHeight("100%");
									this.textArea.setWidth("100%");
									this.textArea.setReadOnly(true);
									form.setFields(new FormItem[] { this.textArea });
									layout.addMember(form);
								}

								@Override
								protected void initDialog() {
									this.textArea.setText(result);
								}
							};
							dialog.draw();
						}
					});
				}
			});
		}
	}

	class GroupStartStopConfigFileAction extends ConfigFileAction {
		public GroupStartStopConfigFileAction(Group group) {
			super("启停任务", Images.START_STOP, group, 4);
		}
	}

	class GroupIniModifyConfigFileAction extends ConfigFileAction {
		public GroupIniModifyConfigFileAction(Group group) {
			super("配置任务", Images.INI_MODIFY, group, 5);
		}
	}

	/**
	 * Export submenu holding the stack and run log batch actions for the group.
	 */
	class GroupBatchAction extends PaneAction {
		public GroupBatchAction(Group group) {
			super("导出", Images.EXPORT);
			addAction(new GroupStackAction(group));
			addAction(new GroupLogAction(group));
		}
	}

	/**
	 * Loads the group by id, then loads hosts with the same filter as the add actions, and opens
	 * the GroupDialog with the loaded group. A null group shows an error and opens nothing, and
	 * only a confirmed dialog reloads the pane.
	 */
	class GroupEditAction extends GroupAction {
		public GroupEditAction(Group group) {
			super("编辑", Images.EDIT, group);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// 一次只能修改一个
			groupService.getGroupById(group.getId(), new AsyncCallback<Group>() {
				@Override
				public void onSuccess(final Group result) {

					if (result == null) {
						SimpleMessageDialog.openError("获取集群信息失败!");
						return;
					}

					// 获取主机列表
					List<MainframeFilter> filterList = new ArrayList<MainframeFilter>();
					MainframeFilter netFilter = new MainframeFilter();
					netFilter.setFilterType(4);
					netFilter.setFilterValue("1");
					filterList.add(netFilter);
					DatabasesPane.this.mfService.getMainframes(0L, 0L, filterList, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
						@Override
						public void onSuccess(List<Mainframe> mfList) {
							GroupDialog dialog = new GroupDialog(null, mfList, result, null) {
								@Override
								protected void afterOkPressed(Group group) {
									DatabasesPane.this.refresh();
								}
							};
							dialog.draw();
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取主机列表失败!", caught);
						}
					});
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取集群信息失败!", caught);
				}
			});

		}
	}

	/**
	 * After confirmation the group is loaded again by id, and that loaded object is sent to
	 * deleteGroup. A null result shows an error and deletes nothing; success reloads the pane.
	 */
	class GroupDeleteAction extends GroupAction {
		public GroupDeleteAction(Group group) {
			super("删除", Images.DELETE, group);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			SimpleMessageDialog.openQuestion("确认删除集群?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
				@Override
				public void onButtonClick(String buttonID) {
					if (!buttonID.equals("是")) {
						return;
					}

					DatabasesPane.this.groupService.getGroupById(
							GroupDeleteAction.this.group.getId(), new AsyncCallback<Group>() {
								@Override
								public void onSuccess(Group result) {
									if (result != null) {
										DatabasesPane.this.groupService.deleteGroup(result, new AsyncCallback<Void>() {
											@Override
											public void onSuccess(Void result) {
												DatabasesPane.this.refresh();
											}

											@Override
											public void onFailure(Throwable caught) {
												SimpleMessageDialog.openError("删除集群失败!", caught);
											}
										});
									} else {
										SimpleMessageDialog.openError("获取集群信息失败!");
									}

								}

								@Override
								public void onFailure(Throwable caught) {
									SimpleMessageDialog.openError("获取集群信息失败!", caught);
								}
							});

				}
			});
		}
	}

	/**
	 * subscript true subscribes and false cancels; the label names the action that run will
	 * perform. Both paths reload the pane on success, so the rollover menu is next built from
	 * freshly loaded databases.
	 */
	class GroupSubscriptionAction extends GroupAction {
		public boolean subscript;

		public GroupSubscriptionAction(Group group, boolean subscript) {
			super(subscript ? "订阅" : "取消订阅", subscript ? Images.SUBSCRIBE_DISABLED : Images.SUBSCRIBE, group);
			this.subscript = subscript;
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			String groupId = this.group.getId();
			if (this.subscript) { // 订阅
				DatabasesPane.this.dbService.addSubscriptionGroup(DEM.currentUser.getId(), groupId, new AsyncCallback<Boolean>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("订阅失败!", caught);
					}

					@Override
					public void onSuccess(Boolean result) {
						// A false result means the subscription was not added; the message points
						// to the user's mail address.
						if (result) {
							DatabasesPane.this.refresh();
							SimpleMessageDialog.openInformation("订阅成功, 订阅信息稍后发送到用户邮箱(" + DEM.currentUser.getEmail() + ").");
						} else {
							SimpleMessageDialog.openError("订阅失败, 请检查用户邮箱信息是否正确!");
						}
					}
				});
			} else {
				DatabasesPane.this.dbService.cancleSubscriptionGroup(DEM.currentUser.getId(), groupId, new AsyncCallback<Void>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("取消订阅失败!", caught);
					}

					@Override
					public void onSuccess(Void result) {
						DatabasesPane.this.refresh();
						SimpleMessageDialog.openInformation("取消订阅成功!");
					}
				});
			}
		}
	}

	// 清除重启次数
	class GroupClearOpenCountAction extends GroupAction {

		/**
		 * Asks the service to reset the group's open count property, then reloads the pane so the
		 * header hover shows the new restart count.
		 */
		public GroupClearOpenCountAction(Group group) {
			super("重启次数", null, group);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			DatabasesPane.this.dbService.resetGroupProp(this.group.getId(), DatabaseInfo.RESET_PROP_OPEN_COUNT, new AsyncCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					DatabasesPane.this.refresh();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("重置重启次数失败!");
				}
			});
		}

	}

	// 集群清除故障切换次数
	class GroupClearSwitchAction extends GroupAction {

		/**
		 * Same flow as GroupClearOpenCountAction, but resets the switch count, which the header
		 * hover shows as the failover count.
		 */
		public GroupClearSwitchAction(Group group) {
			super("故障切换次数", null, group);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			DatabasesPane.this.dbService.resetGroupProp(this.group.getId(), DatabaseInfo.RESET_PROP_SWITCH_COUNT, new AsyncCallback<Void>() {
				@Override
				public void onSuccess(Void result) {
					DatabasesPane.this.refresh();
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("重置故障切换次数失败!");
				}
			});
		}

	}

	// 清除
	class GroupClearAction extends PaneAction {
		/**
		 * Submenu for clearing the restart and failover counters of the group.
		 */
		public GroupClearAction(Group group) {
			super("记录清除", Images.CLEAR);
			addAction(new GroupClearOpenCountAction(group));
			addAction(new GroupClearSwitchAction(group));
		}
	}

	/**
	 * Loads the group without extra database properties and shows its property text in a value
	 * view dialog.
	 */
	class GroupPropertyAction extends BasePane.DummyPropertyAction {
		public Group group;

		public GroupPropertyAction(Group group) {
			super();
			this.group = group;
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			DatabasesPane.this.groupService.getGroup(this.group.getId(), Database.PROP_NULL, new AsyncCallback<Group>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取集群信息失败!", caught);
				}

				@Override
				public void onSuccess(Group group) {
					PropertyEngine.Property property = PropertyEngine.getProperty(group);
					ValueViewDialog dialog = new ValueViewDialog(Images.PROPERTY, "属性", property.toString()) {

						@Override
						protected int getDialogSize() {
							return 2;
						}
					};
					dialog.draw();
				}
			});
		}

	}

}
