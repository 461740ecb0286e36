/*
 * Shows monitored processes as a summary section, an alert section and a grouped table, and offers
 * toolbar and context actions for them. A refresh calls the table's refreshData, whose reloadData
 * fetches every process through the process RPC service; its callback resets the table rows, the
 * countdown title, the summary counts and the alerts. The summary forms built in getSummaryLayout
 * are kept in fields so that refreshSummary can write counts into them later, so they must exist
 * before the first load ends. The add and edit actions fetch the host list before opening a
 * ProcessDialog, while delete and ignore-alerts ask for confirmation, call the service, and then
 * refresh.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.ProcessDialog;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.dashboard.ProcessDashboardPanel;
import com.norrolix.dem.client.panel.dma.DatabasePanel;
import com.norrolix.dem.client.panel.dma.ProcessPanel;
import com.norrolix.dem.client.panel.dma.ResourcePanel;
import com.norrolix.dem.client.panel.dma.awr.ProcessAwrPanel;
import com.norrolix.dem.client.service.dma.IProcessService;
import com.norrolix.dem.client.service.dma.IProcessServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SpacerItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.grid.GroupNode;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class ProcessesPane extends ResourcesPane {

	/**
	 * One instance is shared by the toolbar (its last action), by show/hide, which start, resume
	 * and suspend it, and by reloadData, which resets its title from the loaded processes.
	 */
	private CountdownAction countdownAction = new CountdownAction();

	/**
	 * Asynchronous RPC proxy created by GWT; getMainframes, the table reload, and the ignore and
	 * delete actions all call through it.
	 */
	private IProcessServiceAsync processService = GWT.create(IProcessService.class);

	public ProcessesPane(String title) {
		super(title);
		// The hint names the three fields that Table.getFilterMatchColumnTexts returns for
		// matching: process name, start command and host.
		this.searchAction = new SearchAction("进程名/启动命令/主机");
	}

	@Override
	public void show() {
		super.show();
		// Only the first show loads data and starts the countdown; later shows just resume it, so
		// showing the pane again does not trigger a reload by itself.
		if (firstShow) {
			this.refresh();
			countdownAction.setUICountdownStart();
			firstShow = false;
		} else {
			countdownAction.setUICountdownResume();
		}
	}

	@Override
	public void hide() {
		super.hide();
		// Pairs with show(): the countdown stays suspended while the pane is hidden and resumes on
		// the next show.
		countdownAction.setUICountdownSuspend();
	}

	@Override
	protected PaneAction[] getToolStripActions() {
		// Array order sets the toolbar layout; the countdown passed here is the same instance that
		// show/hide control.
		return new PaneAction[] {//
				searchAction,//
				new RefreshAction(),// 
				new AddAction(),// 
				new DeleteAction(),// 	
				PaneAction.separatorAction,//			
				new IgnoreAlertAction(),// 
				PaneAction.separatorAction,//	
				new CollapseAction(),// 
				new ExpandAction(),// 
				PaneAction.separatorAction,//
				new ExportAction(DemModule.RESOURCE.title + "(进程)"),// 
				PaneAction.separatorAction,// 
				countdownAction };
	}

	@Override
	protected void createContextArea(VLayout areaLayout) {
		// The wrapper scrolls as a whole, so the summary, the alerts and the table scroll
		// together; the table fits its height to its data (up to 1000 records) instead of
		// scrolling on its own.
		VLayout vLayout = new VLayout();
		vLayout.setWidth100();
		vLayout.setHeight100();
		vLayout.setOverflow(Overflow.AUTO);
		areaLayout.addMember(vLayout);

		vLayout.addMember(this.summaryLayout);
		vLayout.addMember(this.alertLayout);

		this.table = new Table();
		this.table.setWidth100();
		this.table.setHeight100();
		this.table.setStyleName("unBorderTop");
		this.table.setAutoFitData(Autofit.VERTICAL);
		this.table.setAutoFitMaxRecords(1000);
		vLayout.addMember(this.table);
	}

	@Override
	public void refresh() {
		// refreshData starts an asynchronous reload, so the summary and alerts are updated later
		// in reloadData's callback, not when this method returns.
		this.table.refreshData(1);
		// Also refreshes the overview of every open ProcessPanel; with no panels open, only the
		// table reload happens.
		List<BasePanel> panels = PanelEngine.getPanels();
		if (panels == null || panels.size() == 0) {
			return;
		}
		for (BasePanel panel : panels) {
			if (panel instanceof ProcessPanel) {
				((ResourcePanel) panel).refreshOverview();
			}
		}
	}

	/**
	 * Requests hosts with page arguments 0, 0 and a single filter, then passes the list or the
	 * failure unchanged to the caller's callback.
	 */
	private void getMainframes(AsyncCallback<List<Mainframe>> callback) {
		List<MainframeFilter> filterList = new ArrayList<MainframeFilter>();
		MainframeFilter netFilter = new MainframeFilter();
		netFilter.setFilterType(4);
		netFilter.setFilterValue("1");
		filterList.add(netFilter);
		processService.getMainframes(0, 0, filterList, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {

			@Override
			public void onSuccess(List<Mainframe> mfList) {
				callback.onSuccess(mfList);
			}

			@Override
			public void onFailure(Throwable caught) {
				callback.onFailure(caught);
			}
		});
	}

	@Override
	protected SectionLayout getSummaryLayout() {
		return new SectionLayout() {

			@Override
			protected Canvas createTitleCanvas() {
				// "*" makes each column share the width left over after the fixed 35-pixel first
				// column.
				String itemWidth = "*";
				List<FormItem> itemList = new ArrayList<FormItem>();
				StaticTextItem item = new StaticTextItem();
				item.setShowTitle(false);
				item.setWidth(itemWidth);
				item.setHeight(itemWidth);
				item.setValue(StyleUtil.boldString("摘要"));
				itemList.add(item);

				// Together with the label and the three status items these two spacers make six
				// items, one for each of the form's six columns, so the status items sit to the
				// right of the label.
				itemList.add(new SpacerItem() {{ setWidth(itemWidth); setShowTitle(false); }});
				itemList.add(new SpacerItem() {{ setWidth(itemWidth); setShowTitle(false); }});
				String[] statuses = new String[] { "成功", "未知", "失败" };
				for (int i = 0; i < statuses.length; i++) {
					item = new StaticTextItem();
					// The item name is the status label itself, which is the key refreshSummary
					// uses in getItem(statusNames[i]).
					item.setName(statuses[i]);
					item.setShowTitle(false);
					item.setWidth(itemWidth);
					item.setHeight(itemWidth);
					item.setAttribute("vAlign", VerticalAlignment.CENTER);
					item.setAlign(Alignment.LEFT);
					itemList.add(item);
				}

				// Kept in a field so refreshSummary can update the status items after each load.
				summaryTitleForm = new DynamicForm();
				summaryTitleForm.setWidth100();
				summaryTitleForm.setHeight100();
				summaryTitleForm.setNumCols(6);
				summaryTitleForm.setColWidths("35", itemWidth, itemWidth, itemWidth, itemWidth, itemWidth);
				summaryTitleForm.setItems(itemList.toArray(new FormItem[0]));
				return summaryTitleForm;
			}

			@Override
			protected Canvas createContentCanvas() {
				VLayout vLayout = new VLayout();
				vLayout.setWidth100();
				vLayout.setHeight(1);// 动态高度
				vLayout.setMembersMargin(5);

				vLayout.addMember(new LayoutSpacer() {{ setWidth(5); setHeight("*"); }});
				DynamicForm form = null;
				// Two rows of type counters: three types in the first row and two in the second.
				List<String[]> itemNamesList = new ArrayList<String[]>();
				itemNamesList.add(new String[] { "Process", "Database", "DEM" });
				itemNamesList.add(new String[] { "Middleware", "AppServer" });
				String[] itemNames = null;
				StaticTextItem item = null;
				List<FormItem> itemList = null;
				String itemWidth = "*";
				String spaceWidth = "5";
				Object[] colWidths = null;

				for (int i = 0; i < 2; i++) {
					itemList = new ArrayList<FormItem>();
					itemNames = itemNamesList.get(i);
					// A row of n items needs 2n-1 columns, with items at even indexes and spacers
					// at odd ones. For example, the three names give 5 columns with widths
					// "*","5","*","5","*", and the items are added as item, spacer, item, spacer,
					// item.
					colWidths = new String[itemNames.length * 2 - 1];
					for (int j = 0; j < itemNames.length; j++) {
						item = new StaticTextItem();
						item.setName(itemNames[j]);
						item.setShowTitle(false);
						item.setWidth(itemWidth);
						item.setHeight(20);
						item.setAlign(Alignment.LEFT);
						item.setCellStyle(summaryCellStyle);
						if (j > 0) {
							itemList.add(new SpacerItem() {{ setShowTitle(false); setWidth(itemWidth); }});
						}
						itemList.add(item);

						if (j > 0) {
							colWidths[j * 2 - 1] = spaceWidth;
						}
						colWidths[j * 2] = itemWidth;
					}
					form = new DynamicForm();
					form.setWidth100();
					form.setHeight100();
					form.setCellPadding(0);
					form.setNumCols(colWidths.length);
					form.setColWidths(colWidths);
					// List index 0 receives the Process/Database/DEM form and index 1 the
					// Middleware/AppServer form; refreshSummary reads the forms back by these
					// indexes.
					summaryContentFormList.add(form);
					form.setItems(itemList.toArray(new FormItem[0]));
					vLayout.addMember(form);
				}
				return vLayout;
			}
		};
	}

	private void refreshSummary(List<com.norrolix.dem.client.model.dma.Process> processList) {
		// group by status
		int succ = 0;
		int fail = 0;
		int unknown = 0;

		// group by type
		int ps = 0;
		int db = 0;
		int dem = 0;
		int middleWare = 0;
		int appServer = 0;

		if (processList != null && processList.size() > 0) {
			for (com.norrolix.dem.client.model.dma.Process process : processList) {
				// group by status
				if (process.isAliveStatus("成功")) {
					succ++;
				} else if (process.isAliveStatus("失败")) {
					fail++;
				} else if (process.isAliveStatus("未知")) {
					unknown++;
				}

				// group by type
				switch (process.getType()) {
				case "Process":
					ps++;
					break;
				case "Database":
					db++;
					break;
				case "DEM":
					dem++;
					break;
				case "Middleware":
					middleWare++;
					break;
				case "AppServer":
					appServer++;
					break;
				}
			}
		}

		// The three arrays are index-aligned. For example, with succ=4, unknown=1 and fail=2,
		// statusValues is {4,1,2}, so the item named "未知" gets 1 with the unknown-status icon.
		String[] statusNames = new String[] { "成功", "未知", "失败" };
		int[] statusValues = new int[] { succ, unknown, fail };
		String[] imgs = new String[] { StyleUtil.imgHTML(Images.PROCESS_STATUS),//
				StyleUtil.imgHTML(Images.PROCESS_STATUS_UNKNOWN),//
				StyleUtil.imgHTML(Images.PROCESS_STATUS_FAIL),//
		};

		for (int i = 0; i < statusNames.length; i++) {
			summaryTitleForm.getItem(statusNames[i]).setValue(getItemValueStr(getStringValue(statusValues[i]), imgs[i]));
		}

		// The tooltip is built from the same aligned arrays, so it matches the title items.
		summaryLayout.setTooltip(this.getTooltipStr(imgs, statusNames, statusValues));

		// Indexes 0 and 1 follow the order in which createContentCanvas added the forms.
		DynamicForm form0 = summaryContentFormList.get(0);
		DynamicForm form1 = summaryContentFormList.get(1);
		form0.getItem("Process").setValue(getItemValueStr(getStringValue(ps), StyleUtil.colorString("Process", "#3088d8")));
		form0.getItem("Database").setValue(getItemValueStr(getStringValue(db), StyleUtil.colorString("Database", "#3088d8")));
		form0.getItem("DEM").setValue(getItemValueStr(getStringValue(dem), StyleUtil.colorString("DEM", "#3088d8")));
		form1.getItem("Middleware").setValue(
				getItemValueStr(getStringValue(middleWare), StyleUtil.colorString("Middleware", "#3088d8")));
		form1.getItem("AppServer").setValue(
				getItemValueStr(getStringValue(appServer), StyleUtil.colorString("AppServer", "#3088d8")));
	}

	class Table extends ResourceTable {

		public Table() {
			super();
			// Hover components must be enabled for getCellHoverComponent to be called.
			this.setShowHoverComponents(true);
		}

		protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum) {
			Label hoverCanvas = new Label();
			hoverCanvas.setAutoHeight();

			String hoverHtml = "";
			// Group header rows carry the _isGroup attribute; their hover shows only the number of
			// processes in the group.
			if (record.getAttributeAsBoolean("_isGroup")) {
				ListGridRecord[] members = Table.this.getGroupMembers(new GroupNode(record.getJsObj()), true);
				PropertyEngine.Property property = new PropertyEngine.Property();
				property.put("进程数", String.valueOf(members.length));
				hoverHtml = property.toString(false);
			} else {
				// Ordinary rows use the shared hover customizer of the column under the pointer.
				hoverHtml = super.getHoverCustomizerCommon(colNum).hoverHTML(null, (ListGridRecord) record, rowNum, colNum);
			}

			hoverCanvas.setContents(hoverHtml);
			return hoverCanvas;
		}

		@Override
		protected Canvas getRollOverCanvas(Integer rowNum, Integer colNum) {
			// Row 0 gets no roll-over canvas; every other row uses the inherited behaviour.
			if (rowNum != null && rowNum == 0) {
				return null;
			}
			return super.getRollOverCanvas(rowNum, colNum);
		}

		@Override
		protected boolean getGroupClosedRecover() {
			return true;
		}

		@Override
		protected int[] getGroupColumns() {
			// Column 1 holds the process name, as getColumnText shows.
			return new int[] { 1 };
		}

		@Override
		protected CommonGroupValueFunction[] getGroupValueFunction() {
			// Every element gets the same empty group value, so the processes are not split by
			// anything in their own data.
			return new CommonGroupValueFunction[] { new CommonGroupValueFunction() {
				@Override
				public Object getGroupValue(Object element, CommonTable table) {
					return "";
				}
			} };
		}

		@Override
		protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
			return new CommonGroupTitleRenderer[] { new CommonGroupTitleRenderer() {
				@Override
				public String getGroupTitle(Object groupValue, List<Object> elementList, CommonTable table) {
					// The group title is built from one property spec, which holds the label, a
					// "*" width and left alignment, by the pane's static formateGroupTitle.
					List<String[]> propList = new ArrayList<>(10);
					propList.add(new String[] { "进程", "*", "left" });
					return ProcessesPane.formateGroupTitle(Table.this, propList);
				}
			} };
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			com.norrolix.dem.client.model.dma.Process process = (com.norrolix.dem.client.model.dma.Process) element;

			Object ret = null;
			// Column 0 is the status icon HTML, column 1 the name and column 2 the alert count;
			// any other index yields null. onSingleClick depends on column 2 being the alert
			// count.
			switch (columnIndex) {
			case 0:
				ret = StyleUtil.imgHTML(process.getAliveStatusImg());
				break;
			case 1:
				ret = process.getName();
				break;
			case 2:
				ret = process.getAlertCount(true);
				break;
			default:
				break;
			}
			return ret;
		}

		@Override
		protected String[] getFilterMatchColumnTexts(ListGridRecord record, int... columns) {
			com.norrolix.dem.client.model.dma.Process process = (com.norrolix.dem.client.model.dma.Process) getElement(record);

			String mfName = null;
			// The host text prefers the outer IP and falls back to the display IPs, lowercased in
			// both cases; if both are empty the third entry is null. The name and the command are
			// returned unchanged.
			if (CStringUtil.isNotEmpty(process.mfInfo.getOuterIp())) {
				mfName = process.mfInfo.getOuterIp().toLowerCase();
			} else if (CStringUtil.isNotEmpty(process.mfInfo.getIpsForDisplay())) {
				mfName = process.mfInfo.getIpsForDisplay().toLowerCase();
			}

			return new String[] { process.getName(), process.command, mfName };
		}

		@Override
		protected void onSingleClick(Object element, int rowNum, int columnNum) {
			// A click on the alert-count column opens the process panel and selects its
			// alert-history tab; clicks on other columns do nothing here.
			if (columnNum == 2) {
				ProcessPanel panel = (ProcessPanel) PanelEngine.openPanel(new ProcessPanel((com.norrolix.dem.client.model.dma.Process) element,
						DatabasePanel.ALERT_HISTORY_PANEL_IDX));
				panel.selectedPanel(ProcessPanel.ALERT_HISTORY_PANEL_IDX);
			}
		}

		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			// A double-click on any column opens the process panel on its default tab.
			ProcessPanel panel = (ProcessPanel) PanelEngine.openPanel(new ProcessPanel((com.norrolix.dem.client.model.dma.Process) element));
			panel.selectedPanel(ProcessPanel.DEFAULT_PANEL_IDX);
		}

		@Override
		protected CommonContextAction[] getContextActions() {
			// The menu depends on the selection: nothing selected gives no menu, several selected
			// give only Delete, and exactly one gives Open, Edit and Delete.
			Object[] elements = this.getSelectElements();
			if (elements == null || elements.length == 0) {
				return null;
			} else if (elements.length > 1) {
				return new CommonContextAction[] { //
				new DeleteAction(), //
				};
			}

			return new CommonContextAction[] { //
					new OpenAction(), //
					CommonContextAction.separatorAction, //
					new EditAction(), //
					new DeleteAction(), //
			};
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			// Every load fetches the full process list with one call, passing null as the first
			// argument.
			processService.getPaneObjects(null, new AsyncCallback<List<com.norrolix.dem.client.model.dma.Process>>() {

				@Override
				public void onSuccess(List<com.norrolix.dem.client.model.dma.Process> result) {
					// The rows are replaced first; then the context menu is hidden, the countdown
					// title is reset, and the summary and the alert section are rebuilt from the
					// same result.
					ProcessesPane.this.resetElements(result.toArray());
					hideContextMenu();
					countdownAction.resetTitle(result.toArray(new Resource[0]));
					refreshSummary(result);
					ProcessesPane.this.refreshAlerts(result);
				}

				@Override
				public void onFailure(Throwable caught) {
					// On failure nothing is reset, so the table, the summary and the alerts keep
					// their previous content while the error is shown.
					SimpleMessageDialog.openError("进程获取失败!", caught);
				}
			});

		}
	}

	class OpenAction extends BasePane.DummyOpenAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// Acts on the table's current selection, not on the records argument.
			ProcessPanel panel = (ProcessPanel) PanelEngine.openPanel(new ProcessPanel((com.norrolix.dem.client.model.dma.Process) table
					.getSelectElement()));
			panel.selectedPanel(ProcessPanel.DEFAULT_PANEL_IDX);
		}
	}

	class AddAction extends DummyAddAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// The dialog needs the host list, so it is fetched first; if the fetch fails, an error
			// is shown and no dialog opens.
			getMainframes(new AsyncCallback<List<Mainframe>>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取主机列表失败!", caught);
				}

				@Override
				public void onSuccess(List<Mainframe> mfList) {
					// Opens the dialog with mode 1 and no process (EditAction passes 2 and the
					// selected process); after OK the whole pane is refreshed.
					new ProcessDialog(1, null, mfList) {
						@Override
						protected void onAfterOk(com.norrolix.dem.client.model.dma.Process process) {
							ProcessesPane.this.refresh();
						}
					}.draw();
				}
			});
		}
	}

	class AwrAction extends PaneAction {

		public AwrAction() {
			super("负载分析", Images.CHART_LINE);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// Opens the load-analysis panel for the selected process.
			PanelEngine.openPanel(new ProcessAwrPanel((com.norrolix.dem.client.model.dma.Process) table.getSelectElement()));
		}
	}

	class DashboardAction extends PaneAction {

		public DashboardAction() {
			super("实时监控", Images.DASHBOARD);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			com.norrolix.dem.client.model.dma.Process process = (com.norrolix.dem.client.model.dma.Process) table.getSelectElement();

			// The dashboard gets a single datasource built from the host's outer IP, the agent
			// service port and the process start command.
			DashboardDatasource ds = new DashboardDatasource();
			ds.ip = process.mfInfo.getOuterIp();
			ds.port = String.valueOf(process.mfInfo.getAgentServicePort());
			ds.processStartCmd = process.command;

			Dashboard dashboard = new Dashboard();
			dashboard.type = "Process";
			dashboard.toDma = true;
			dashboard.name = process.getName();
			dashboard.resId = process.getId();
			dashboard.dsList = new ArrayList<DashboardDatasource>();
			dashboard.dsList.add(ds);

			PanelEngine.openPanel(new ProcessDashboardPanel(dashboard));
		}
	}

	class IgnoreAlertAction extends PaneAction {

		public IgnoreAlertAction() {
			super("忽略告警", Images.ALL_PROCESSED);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// Only the button id "是" proceeds; the service then marks the alert histories of all
			// processes as handled, and a success triggers a full refresh.
			SimpleMessageDialog.openQuestion("确认忽略所有主机上的告警，将全部告警标记为已处理?",
					new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

				@Override
				public void onButtonClick(String buttonId) {
					if (buttonId.equals("是")) {
						processService.ignoreAllProcessAlertHistories(new AsyncCallback<Void>() {

							@Override
							public void onSuccess(Void result) {
								ProcessesPane.this.refresh();
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("标记告警失败!", caught);
							}
						});
					}
				}
			});
		}
	}

	class EditAction extends DummyEditAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// Read before the asynchronous host fetch, so the dialog edits the process that was
			// selected when the action started.
			final com.norrolix.dem.client.model.dma.Process process = (com.norrolix.dem.client.model.dma.Process) table.getSelectElement();
			getMainframes(new AsyncCallback<List<Mainframe>>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取主机列表失败!", caught);
				}

				@Override
				public void onSuccess(List<Mainframe> mfList) {
					new ProcessDialog(2, process, mfList) {
						@Override
						protected void onAfterOk(com.norrolix.dem.client.model.dma.Process process) {
							// After OK, the matching table element is updated in place by id and
							// only that row is redrawn, with no reload from the server; the loop
							// stops at the first match, and if no id matches, the table is left as
							// it was.
							Object[] elements = ProcessesPane.this.table.getElements();
							for (Object element : elements) {
								com.norrolix.dem.client.model.dma.Process tprocess = (com.norrolix.dem.client.model.dma.Process) element;
								if (CStringUtil.equals(tprocess.getId(), process.getId())) {
									tprocess.reset(process);
									ProcessesPane.this.table.refreshElement(tprocess);
									break;
								}
							}
						}
					}.draw();
				}
			});
		}
	}

	class DeleteAction extends DummyDeleteAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// The selection is captured before the dialog opens; if checkObjects returns false, no
			// dialog appears.
			final Object[] objs = table.getSelectElements();
			if (!checkObjects(objs)) {
				return;
			}

			SimpleMessageDialog.openQuestion("确认删除选中的(" + objs.length + ")个进程?",
					new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

				@Override
				public void onButtonClick(String buttonId) {
					if (buttonId.equals("是")) {
						// Ids are collected only after "是" is confirmed, and they are sent in a
						// single deleteProcesses call; the pane refreshes only if that call
						// succeeds.
						List<String> idList = new ArrayList<>();
						for (Object object : objs) {
							idList.add(((com.norrolix.dem.client.model.dma.Process) object).getId());
						}
						processService.deleteProcesses(idList, new AsyncCallback<Void>() {

							@Override
							public void onSuccess(Void result) {
								ProcessesPane.this.refresh();
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("删除进程失败!", caught);
							}
						});
					}
				}
			});
		}
	}
}
