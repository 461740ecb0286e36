/*
 * Lists the databases in scope, lets the user select some and start or stop them as processes or
 * as services, then tracks the run. afterCurrentPageShow resets page state, loads the databases to
 * fill the batch-type picker, and starts a repeating timer only if the server already reports an
 * execution. doRun validates the selection, asks for confirmation, gets a fresh execute id, saves
 * the config and launches the tasks. During a run each tick calls refresh, which fetches run
 * status, the table with liveness and task progress, and log messages; lock flags stop overlapping
 * fetches. PAGE_MAP lets the javascript links in table cells reach the right page through
 * showTaskDialog.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.ss.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.common.gwt.util.GWTUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.osservice.dm.log.DmLog;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.ss.StartStopConfirmDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.service.dma.IGroupService;
import com.norrolix.dem.client.service.dma.IGroupServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.types.Side;
import com.smartgwt.client.types.TabBarControls;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.CloseClickHandler;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.tab.events.TabContextMenuEvent;
import com.smartgwt.client.widgets.tab.events.TabContextMenuHandler;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedHandler;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

//数据库启停配置界面
public class StartStopEpConfigPage extends CommonStartStopPage {

	static {
		// Runs once when the class initialises, before any row can render a link that calls the
		// exported window function.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.showSsTaskDialog = $entry(function(a0, a1, a2) { @com.norrolix.dem.client.panel.dbtool.deploy2.ss.wizard.StartStopEpConfigPage::showTaskDialog(Ljava/lang/String;Ljava/lang/String;I)(a0, a1, a2); });
	}-*/;
	/**
	 * Maps each page's generated id to the page. The constructor adds the page and destroy removes
	 * it, because the exported javascript function receives only string ids and must find the page
	 * from them.
	 */
	public static Map<String, StartStopEpConfigPage> PAGE_MAP = new HashMap<>(4);//pageId->Page
	/**
	 * Period, in milliseconds, of the repeating timer that calls refresh while a run is in
	 * progress.
	 */
	private static final int TABLE_UPDATE_PERIOD = 1500;
	/**
	 * Mode codes used as the keys of ssTypeItem's value map. They are read back with
	 * Integer.valueOf(ssTypeItem.getValueAsString()).
	 */
	private static final int SS_TYPE_PROCESS = 1;
	private static final int SS_TYPE_SERVICE = 2;
	/**
	 * Column order is fixed: getColumnText, getColumnWidthCommon and getColumnActions rely on
	 * these indexes, and index 6 is the log column. Only column 2 differs between the process and
	 * service header sets.
	 */
	private static final String[] HEADERS_PROCESS = new String[]{"数据库", "实例名", "启动命令", "自动拉起", "进程状态", "任务执行状态",
			"浏览日志"};
	private static final String[] HEADERS_SERVICE = new String[]{"数据库", "实例名", "服务名", "自动拉起", "服务状态", "任务执行状态",
			"浏览日志"};
	private Label statusLabel;
	private CommonTable dbTable;
	private TabSet msgTabSet;
	private CommonHTMLPane msgPane;
	private SelectItem selectEpTypeItem;
	private StaticTextItem label1;
	private SelectItem ssTypeItem;
	private StaticTextItem label2;
	private CheckboxItem noLogItem;
	private CheckboxItem forceKillItem;
	private CheckboxItem primaryPriorItem;
	private CommonButton refreshButton;
	private CommonButton startButton;
	private CommonButton stopButton;
	private SelectItem logLevelItem;
	/**
	 * A new timer is built on every page show. It is cancelled when the run finishes, when a
	 * status fetch fails, and in destroy.
	 */
	protected Timer timer;
	/**
	 * Set from metaData on page show, or replaced by generateExecuteId when a new run starts.
	 */
	private String executeId = "";//本次执行执行外键
	/**
	 * -1 asks for logs from the start. It is reset on every page show and on every full (once)
	 * message reload.
	 */
	private long lastMsgTs = -1;//上次刷新执行消息的最大时间戳,用以增量单刷
	private String pageId;//本页面id
	/**
	 * The main message tab's id equals this prefix exactly, and each per-database tab's id is
	 * prefix plus database id. doRefreshMsg strips the prefix to recover the database id, which is
	 * the empty string for the main tab.
	 */
	private String tabIdPrefix;
	/**
	 * null means not loaded yet. refreshMsg loads it lazily, and doRefreshMsg falls back to an
	 * empty map if loading failed.
	 */
	private Map<String, String> dbNameMap;//dbId->实例名
	private boolean selectOnce = false;//首次渲染数据表需要选中的
	/**
	 * Set while the dmagentService.isRunning call is in flight and cleared in both of its
	 * callbacks, so later table refreshes skip the liveness check until it returns.
	 */
	private boolean runningLock = false;//获取进程中锁
	/**
	 * Covers only the database-list fetch in refreshTable. It is released at the start of that
	 * fetch's callbacks, before the liveness and task calls finish.
	 */
	private boolean dbTableLock = false;//重新获取dbTable锁
	/**
	 * Only periodic fetches (once == false) set and honour this flag. Full reloads always proceed.
	 */
	private boolean msgLock = false;//获取执行消息中锁

	/**
	 * Generates a unique page id and registers the page before any row renders, because each task
	 * icon link embeds this id.
	 */
	public StartStopEpConfigPage(Deploy deploy) {
		super("page_task", deploy);
		this.pageId = CIDGenerator.generate();
		this.tabIdPrefix = pageId + "ssdb";
		PAGE_MAP.put(pageId, this);
		setTitle("数据库启动与停止");
		setDescription("按需完成启停配置并执行启停任务");
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		statusLabel = new Label();
		statusLabel.setWidth100();
		statusLabel.setHeight(20);
		ToolStrip toolStrip = createToolStrip();
		dbTable = createTable();
		VLayout vlayout = new VLayout();
		vlayout.setWidth100();
		vlayout.setHeight(6);
		msgTabSet = createMsgTabSet();
		pageLayout.addMember(statusLabel);
		pageLayout.addMember(toolStrip);
		pageLayout.addMember(dbTable);
		pageLayout.addMember(vlayout);
		pageLayout.addMember(msgTabSet);
	}

	@Override
	public void afterCurrentPageShow() {
		updateWidgetsAfterCurrentPageShow();
		// Clears cached names, the log cursor and every lock. A flag left set by a call that was
		// in flight when the page was last shown would otherwise block refreshes for good.
		dbNameMap = null;
		lastMsgTs = -1;
		runningLock = false;
		dbTableLock = false;
		msgLock = false;
		// Adopting the stored execute id lets a page reopened during a run attach to that run's
		// status, tasks and logs.
		executeId = metaData.getExecuteId();
		getDatabases(new AsyncCallback<List<Database>>() {
			@Override
			public void onFailure(Throwable caught) {
				GWTUtil.log(caught.getMessage(), caught);
			}

			@Override
			public void onSuccess(List<Database> result) {
				// The distinct database types, in first-seen order, become the options of the
				// batch-select picker. Example: types A, B, A give the options A and B.
				String[] epTypes = result.stream().map(db -> db.getType()).distinct().toArray(size -> new String[size]);
				selectEpTypeItem.setValueMap(epTypes);
				refresh();
			}
		});
		// Any previous timer is cancelled before it is replaced, so only one polling loop can call
		// refresh.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer() {
			@Override
			public void run() {
				refresh();
			}
		};
		// A non-null message event means an execution exists for this execute id, so polling
		// starts and the controls stay disabled until refreshStatus sees it finish. With no event,
		// the table is loaded once and the controls are re-enabled.
		deployService.getExecuteMessage(metaData.getDeployId(), executeId, new AsyncCallback<DeployExecutorMessageEvent>() {
			@Override
			public void onFailure(Throwable caught) {
				GWTUtil.log(caught.getMessage(), caught);
			}

			@Override
			public void onSuccess(DeployExecutorMessageEvent executorMessage) {
				if (executorMessage != null) {
					timer.scheduleRepeating(TABLE_UPDATE_PERIOD);
				} else {
					refreshTable();
					hideMasks();
				}
			}
		});
	}

	@Override
	public void destroy() {
		PAGE_MAP.remove(pageId);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.destroy();
	}

	protected ToolStrip createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setMembersMargin(5);
		toolStrip.setPadding(1);
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setCellPadding(3);
		form.setNumCols(8);
		// Eight column widths for the seven fields; the fields each span one column.
		form.setColWidths(new Object[]{75, 100, 30, 70, 110, 100, 100, 100});
		selectEpTypeItem = new SelectItem();
		selectEpTypeItem.setTitle("批量选择");
		selectEpTypeItem.setTitleAlign(Alignment.LEFT);
		selectEpTypeItem.setShowHint(false);
		selectEpTypeItem.setWidth(100);
		selectEpTypeItem.setColSpan(1);
		selectEpTypeItem.setMultiple(true);
		selectEpTypeItem.setMultipleAppearance(MultipleAppearance.PICKLIST);
		// Whenever the picker changes, every row whose database type is among the picked values is
		// selected and every other row is deselected. Manual selections are overwritten.
		selectEpTypeItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				List<String> selectEpTypes = Arrays.asList(selectEpTypeItem.getValues());
				dbTable.getElementList().forEach(e -> {
					if (selectEpTypes.contains(((StartStopDatabase) e).database.getType())) {
						dbTable.selectElement(e, false);
					} else {
						dbTable.deselectElement(e);
					}
				});
			}
		});
		label1 = new StaticTextItem();
		label1.setShowTitle(false);
		label1.setShowHint(false);
		label1.setColSpan(1);
		label1.setValue("以");
		label1.setTextAlign(Alignment.RIGHT);
		ssTypeItem = new SelectItem();
		ssTypeItem.setShowTitle(false);
		ssTypeItem.setShowHint(false);
		ssTypeItem.setWidth(70);
		ssTypeItem.setColSpan(1);
		ssTypeItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Swaps the headers, redraws so column 2 shows start commands or service names,
				// then reloads the table. The reload reruns the liveness check with the new
				// service flag.
				String[] headers = Integer.valueOf(ssTypeItem.getValueAsString()) == SS_TYPE_PROCESS ? HEADERS_PROCESS : HEADERS_SERVICE;
				dbTable.resetColumnHeaders(headers, null, null, null, null, null);
				dbTable.refreshAllElements();
				refreshTable();
			}
		});
		// The keys "1" and "2" are what getValueAsString returns. An insertion-ordered map keeps
		// process as the first option.
		LinkedHashMap<String, String> typeValueMap = new LinkedHashMap<>(2);
		typeValueMap.put(String.valueOf(SS_TYPE_PROCESS), "进程");
		typeValueMap.put(String.valueOf(SS_TYPE_SERVICE), "服务");
		ssTypeItem.setValueMap(typeValueMap);
		// Defaulting to the first option gives the item the value "1" before the user chooses.
		// Integer.valueOf on a null value would throw NumberFormatException in getColumnText and
		// beforeRun.
		ssTypeItem.setDefaultToFirstOption(true);
		label2 = new StaticTextItem();
		label2.setShowTitle(false);
		label2.setShowHint(false);
		label2.setColSpan(1);
		label2.setValue("方式启动/停止");
		noLogItem = new CheckboxItem();
		noLogItem.setShowTitle(false);
		noLogItem.setTitle("无日志模式");
		noLogItem.setTooltip("启停过程中将不会读取和展示服务器运行日志");
		noLogItem.setWidth(80);
		noLogItem.setColSpan(1);
		forceKillItem = new CheckboxItem();
		forceKillItem.setShowTitle(false);
		forceKillItem.setTitle("强杀停止");
		forceKillItem.setWidth(80);
		forceKillItem.setColSpan(1);
		// The warning appears only when the box becomes checked. It does not block the choice or
		// uncheck the box.
		forceKillItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if ((boolean) event.getValue()) {
					SimpleMessageDialog.openWarning("停止时直接强杀进程可能导致数据库数据文件损坏,请确认知晓该操作的危险性!");
				}
			}
		});
		// Hidden by updateWidgetsAfterCurrentPageShow and shown only when the cluster group has
		// type DPC.
		primaryPriorItem = new CheckboxItem();
		primaryPriorItem.setShowTitle(false);
		primaryPriorItem.setTitle("主库优先启动");
		primaryPriorItem.setTooltip("DPC集群启动顺序按照上次退出时的RAFT主备关系,先主后备");
		primaryPriorItem.setWidth(100);
		primaryPriorItem.setColSpan(1);
		form.setFields(new FormItem[]{selectEpTypeItem, label1, ssTypeItem, label2, noLogItem, forceKillItem,
				primaryPriorItem});
		toolStrip.addMember(form);
		toolStrip.addFill();
		refreshButton = new CommonButton(0);
		refreshButton.setBorder("1px solid var(--theme_border_color_default)");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.setTitle("刷新");
		refreshButton.setWidth(80);
		refreshButton.setAlign(Alignment.CENTER);
		// Runs the same three fetches as a timer tick: status, table and messages.
		refreshButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				refresh();
			}
		});
		toolStrip.addMember(refreshButton);
		startButton = new CommonButton(0);
		startButton.setBorder("1px solid var(--theme_border_color_default)");
		startButton.setIcon(Images.RUN);
		startButton.setDisabledIcon(Images.RUN_DISABLED);
		startButton.setTitle("启动");
		startButton.setWidth(80);
		startButton.setAlign(Alignment.CENTER);
		// Start and stop share doRun and differ only in the flag, which beforeRun copies into
		// metaData.
		startButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doRun(true);
			}
		});
		toolStrip.addMember(startButton);
		stopButton = new CommonButton(0);
		stopButton.setBorder("1px solid var(--theme_border_color_default)");
		stopButton.setIcon(Images.STOP);
		stopButton.setDisabledIcon(Images.STOP_DISABLED);
		stopButton.setTitle("停止");
		stopButton.setWidth(80);
		stopButton.setAlign(Alignment.CENTER);
		stopButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doRun(false);
			}
		});
		toolStrip.addMember(stopButton);
		return toolStrip;
	}

	/**
	 * Builds the read-only, checkbox-selectable table whose elements are StartStopDatabase rows,
	 * each wrapping a Database and its task list.
	 */
	protected CommonTable createTable() {
		CommonTable table = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// Always starts with the process headers; ssTypeItem's change handler swaps them
				// later.
				return HEADERS_PROCESS;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Column 2 and any column past 6 take "*", the remaining width; the others have
				// fixed pixel widths.
				switch (columnIndex) {
					case 0:
						return 210;
					case 1:
						return 70;
					case 2:
						return "*";
					case 3:
						return 70;
					case 4:
						return 70;
					case 5:
						return 90;
					case 6:
						return 70;
					default:
						return "*";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
					case 0:
					case 1:
						return Alignment.LEFT;
					case 2:
						return Alignment.LEFT;
					case 3:
					case 4:
					case 5:
					case 6:
						return Alignment.CENTER;
					default:
						return super.getColumnAlign(columnIndex);
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				StartStopDatabase db = (StartStopDatabase) element;
				switch (columnIndex) {
					case 0:
						return Database.getNameForDisplay(db.database);
					case 1:
						return db.database.getInstName();
					case 2:
						// In mode "1" this shows the database's start parameter; in mode "2" it
						// shows its service name.
						return Integer.valueOf(ssTypeItem.getValueAsString()) == SS_TYPE_PROCESS ? db.database.getStartParam() : db.database.getServiceName();
					case 3:
						return db.database.isAutoRestart() ? "✓" : "✗";
					case 4:
						// Three states of the process flag, each drawn in its own colour with text
						// from getExeStatusStr: null, true and false.
						if (db.database.getAliveByProcessExist() == null) {
							return StyleUtil.colorString(Database.getExeStatusStr(db.database.getAliveByProcessExist()), "#FFB366");
						} else if (db.database.getAliveByProcessExist()) {
							return StyleUtil.colorString(Database.getExeStatusStr(db.database.getAliveByProcessExist()), "#82B366");
						} else {
							return StyleUtil.colorString(Database.getExeStatusStr(db.database.getAliveByProcessExist()), "#B85450");
						}
					// Draws one clickable icon per task, chosen by task status. A status outside
					// the listed five leaves an empty src. refreshTable keeps at most two tasks
					// per row: index 0 is tooltipped as start/stop, index 1 as log reading. Icons
					// are separated by a "/" div. Each onclick calls the exported showSsTaskDialog
					// with this page's id, the database id and the icon index, so the static
					// handler can find the row and task.
					case 5: {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < db.tasks.size(); i++) {
							String img = "";
							switch (db.tasks.get(i).getTaskStatus()) {
								case WAITING:
									img = Images.WAITING;
									break;
								case RUNNING:
									img = Images.EXECUTING;
									break;
								case ERROR:
									img = Images.ERROR;
									break;
								case CANCELED:
									img = Images.CANCEL;
									break;
								case FINISHED:
									img = Images.FINISH;
									break;
								default:
									break;
							}
							String toolTip = "";
							if (i == 0) {
								toolTip = "启动/停止数据库";
							} else if (i == 1) {
								toolTip = "读取运行日志";
							}
							if (i > 0) {
								sb.append("<div style=\"display: inline-block;white-space: nowrap;padding-left: 5px;padding-right: 5px\">/</div>");
							}
							sb.append(
									"<img width=\"16\" height=\"16\" align=\"center\" style=\"cursor:pointer\" title=\"" + toolTip
											+ "\" src=\"" + img + "\" onclick=\"javascript:showSsTaskDialog('" + getPageId()
											+ "','" + db.database.getId() + "'," + i + ")\"/>");
						}
						return sb.toString();
					}
					default:
						return "";
				}
			}

			@Override
			protected boolean showColumnAction() {
				return true;
			}

			@Override
			protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
				// Only the log column, index 6, gets an action, a pin icon.
				if (columnIndex != 6) {
					return null;
				}
				AbstractAction pinLogAction = new AbstractAction() {
					@Override
					public String getActionImage() {
						return Images.NAIL;
					}

					@Override
					public String getActionName() {
						return "";
					}

					// Reuses the database's tab if its id already exists, otherwise creates it.
					// All tabs share msgPane, and selecting a tab triggers a full log reload for
					// the database encoded in its id.
					@Override
					public void run() {
						Database db = ((StartStopDatabase) element).database;
						Tab tab = msgTabSet.getTab(tabIdPrefix + db.getId());
						if (tab == null) {
							// Uses the instance name as the tab title, or the display name when
							// the instance name is empty.
							tab = new Tab(CStringUtil.isNotEmpty(db.getInstName()) ? db.getInstName() : Database.getNameForDisplay(db, false, false));
							tab.setID(tabIdPrefix + db.getId());
							tab.setCanClose(true);
							tab.setIcon(Images.MESSAGE, 16);
							tab.setPane(msgPane);
							tab.addTabSelectedHandler(new TabSelectedHandler() {
								@Override
								public void onTabSelected(TabSelectedEvent event) {
									refreshMsg(true);
								}
							});
							msgTabSet.addTab(tab);
						}
						msgTabSet.selectTab(tab);
					}
				};
				return new AbstractAction[]{pinLogAction};
			}

			@Override
			protected void actionImgClick(AbstractAction action, ListGridRecord record, ClickEvent event) {
				action.run();
			}

			// These columns return markup or symbol text (coloured strings, img tags) that must
			// render as given, so escaping is turned off for them.
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				switch (columnIndex) {
					case 0:
					case 3:
					case 4:
					case 5:
						return false;
					default:
						return super.getColumnEscapeHTML(columnIndex);
				}
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// Cells are never editable, and double-clicks are deliberately ignored.
				return false;
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {

			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}
		};
		table.setWidth100();
		table.setHeight("60%");
		table.setMinHeight(30);
		table.setShowResizeBar(true);
		// resizeBarSize is set directly on the underlying config object.
		com.smartgwt.client.util.JSOHelper.setAttribute(table.getConfig(), "resizeBarSize", 2);
		table.setStyleName("unBorderTop");
		return table;
	}

	/**
	 * Builds the message area: a fixed main tab, closable per-database tabs, and a form in the tab
	 * bar with the log-level filter, export and stop-all buttons.
	 */
	protected TabSet createMsgTabSet() {
		TabSet msgTabSet = new TabSet();
		msgTabSet.setWidth100();
		msgTabSet.setHeight("50%");
		msgTabSet.setMinHeight(100);
		msgTabSet.setStyleName("borderTop");
		msgTabSet.setTabBarPosition(Side.TOP);
		msgTabSet.setTabBarAlign(Side.LEFT);
		msgTabSet.setTabBarThickness(30);
		// Panes are kept on tab removal because every tab shares the single msgPane.
		msgTabSet.setDestroyPanes(false);
		com.smartgwt.client.util.JSOHelper.setAttribute(msgTabSet.getConfig(), "canReorderTabs", true);
		// Closing the selected tab uses the default removal. Closing any other tab cancels the
		// default and goes through closeTab, which detaches the shared pane first and then hands
		// it back to the tab that was selected.
		msgTabSet.addCloseClickHandler(new CloseClickHandler() {
			@Override
			public void onCloseClick(TabCloseClickEvent event) {
				Tab selectedTab = msgTabSet.getSelectedTab();
				Tab closeTab = event.getTab();
				if (selectedTab == closeTab) {
					return;
				}
				event.cancel();
				closeTab(closeTab, selectedTab);
			}
		});
		msgTabSet.addTabContextMenuHandler(new TabContextMenuHandler() {
			@Override
			public void onTabContextMenu(TabContextMenuEvent event) {
				final Tab tab = event.getTab();
				if (tab == null) {
					return;
				}
				Menu contextMenu = new Menu();
				MenuItem closeItem = new MenuItem("关闭");
				// "Close" follows the tab's own closable flag. "Close others" and "Close all" are
				// enabled only when more than one tab exists, and both skip tabs that cannot
				// close, such as the main tab.
				closeItem.setEnabled(tab.getCanClose());
				closeItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
					@Override
					public void onClick(MenuItemClickEvent event) {
						closeTab(tab, msgTabSet.getSelectedTab());
					}
				});
				MenuItem closeOtherItem = new MenuItem("关闭其他");
				closeOtherItem.setEnabled(msgTabSet.getTabs().length > 1);
				closeOtherItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
					@Override
					public void onClick(MenuItemClickEvent event) {
						// Iterates over the array returned by getTabs before any removal, and
						// re-reads the selected tab for each close because closeTab may change the
						// selection.
						for (Tab itab : msgTabSet.getTabs()) {
							if (itab != tab && itab.getCanClose()) {
								closeTab(itab, msgTabSet.getSelectedTab());
							}
						}
					}
				});
				MenuItem closeAllItem = new MenuItem("关闭所有");
				closeAllItem.setEnabled(msgTabSet.getTabs().length > 1);
				closeAllItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
					@Override
					public void onClick(MenuItemClickEvent event) {
						for (Tab itab : msgTabSet.getTabs()) {
							if (itab.getCanClose()) {
								closeTab(itab, msgTabSet.getSelectedTab());
							}
						}
					}
				});
				contextMenu.setItems(new MenuItem[]{closeItem, closeOtherItem, closeAllItem});
				contextMenu.showContextMenu();
				event.cancel();//阻止浏览器默认行为
			}
		});
		Tab msgTab = new Tab("执行消息");
		// Its id is exactly the prefix, so doRefreshMsg derives an empty database id for it. It
		// cannot be closed or reordered.
		msgTab.setID(tabIdPrefix);
		msgTab.setIcon(Images.MESSAGE, 16);
		msgTab.setCanClose(false);
		msgTab.setAttribute("canReorder", false);
		msgTab.addTabSelectedHandler(new TabSelectedHandler() {
			@Override
			public void onTabSelected(TabSelectedEvent event) {
				refreshMsg(true);
			}
		});
		logLevelItem = new SelectItem();
		logLevelItem.setTitle("筛选日志级别");
		logLevelItem.setShowTitle(true);
		logLevelItem.setShowHint(false);
		logLevelItem.setWidth(100);
		logLevelItem.setColSpan(1);
		logLevelItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				refreshMsg(true);
			}
		});
		LinkedHashMap<String, String> logValueMap = new LinkedHashMap<>(4);
		// Keys are level indexes as strings, "0" up to the last index of DmLog.LOG_LEVELS.
		// doRefreshMsg parses them back with Byte.valueOf, and the default is "0".
		for (byte i = 0; i < DmLog.LOG_LEVELS.length; i++) {
			logValueMap.put(String.valueOf(i), DmLog.LOG_LEVELS[i]);
		}
		logLevelItem.setValueMap(logValueMap);
		logLevelItem.setDefaultToFirstOption(true);
		ButtonItem exportButton = new ButtonItem("导出日志");
		exportButton.setShowTitle(false);
		exportButton.setIcon(Images.DOWN_LOAD);
		exportButton.setColSpan(1);
		exportButton.setAlign(Alignment.RIGHT);
		exportButton.setStartRow(false);
		exportButton.setEndRow(false);
		exportButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
				// Each pane child is a console div whose first child is its text node, so one line
				// per entry is produced in the form "[name] content". The file is named after the
				// selected tab's title plus ".txt".
				StringBuilder sb = new StringBuilder(256);
				NodeList<Node> nodeList = msgPane.getElement().getChildNodes();
				for (int i = 0; i < nodeList.getLength(); i++) {
					Node node = nodeList.getItem(i);
					sb.append(node.getChild(0).getNodeValue()).append("\n");//div
				}
				saveFile(msgTabSet.getSelectedTab().getTitle() + ".txt", sb.toString());
			}
		});
		ButtonItem stopExecuteItem = new ButtonItem("停止所有任务");
		stopExecuteItem.setShowTitle(false);
		stopExecuteItem.setIcon(Images.STOP);
		stopExecuteItem.setColSpan(1);
		stopExecuteItem.setAlign(Alignment.RIGHT);
		stopExecuteItem.setStartRow(false);
		stopExecuteItem.setEndRow(false);
		stopExecuteItem.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
				// Proceeds only for the "确定" button. The button is disabled while the cancel call
				// runs and re-enabled on either outcome; on success a full refresh shows the
				// cancelled state.
				SimpleMessageDialog.openConfirm("确认停止所有任务?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
					@Override
					public void onButtonClick(String buttonId) {
						if (!buttonId.equals("确定")) {
							return;
						}
						stopExecuteItem.disable();
						deployService.cancel(metaData.getDeployId(), executeId,
								new AsyncCallback<Boolean>() {
									@Override
									public void onFailure(Throwable caught) {
										stopExecuteItem.enable();
										SimpleMessageDialog.openError(caught.getMessage(), caught);
									}

									@Override
									public void onSuccess(Boolean result) {
										stopExecuteItem.enable();
										refresh();
									}
								});
					}
				});
			}
		});
		DynamicForm form = new DynamicForm();
		form.setPadding(0);
		form.setMargin(0);
		form.setCellPadding(3);
		form.setNumCols(4);
		form.setWidth(410);
		form.setHeight(28);
		form.setColWidths(new Object[]{110, 100, 90, 110});
		form.setFields(new FormItem[]{logLevelItem, exportButton, stopExecuteItem});
		msgTabSet.setTabBarControls(new Object[]{TabBarControls.TAB_SCROLLER, TabBarControls.TAB_PICKER, form});//右侧增加功能组件
		msgPane = new CommonHTMLPane();
		msgTab.setPane(msgPane);
		msgTabSet.setTabs(new Tab[]{msgTab});
		return msgTabSet;
	}

	/**
	 * Entry point for the icon links. It returns silently if the page was destroyed, then finds
	 * the row by database id. For the chosen task: cancelled shows an info dialog; an exception
	 * shows an error with the executor message, or else the exception's message; otherwise the
	 * executor message shows as a warning, or else the status message as info. With none of these,
	 * nothing is shown.
	 */
	public static void showTaskDialog(String pageId, String dbId, int taskIdx) {
		StartStopEpConfigPage page = PAGE_MAP.get(pageId);
		if (page == null) {
			return;
		}
		for (Object obj : page.dbTable.getElementList()) {
			StartStopDatabase db = (StartStopDatabase) obj;
			if (CStringUtil.equals(db.database.getId(), dbId)) {
				// The index comes from the rendered icon position, so it is within the row's task
				// list as it was when that row was drawn.
				final DeployShowableTask task = db.tasks.get(taskIdx);
				if (task.getTaskStatus() == TaskStatus.CANCELED) {
					SimpleMessageDialog.openInformationDialog("任务已被取消!");
				} else if (task.getException() != null) {
					if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
						SimpleMessageDialog.openErrorDialog(task.getExecutorMsg(), task.getException());
					} else {
						SimpleMessageDialog.openErrorDialog(task.getException().getMessage(), task.getException());
					}
				} else {
					if (CStringUtil.isNotEmpty(task.getExecutorMsg())) {
						SimpleMessageDialog.openWarningDialog(task.getExecutorMsg());
					} else if (CStringUtil.isNotEmpty(task.getStatusMsg())) {
						SimpleMessageDialog.openInformationDialog(task.getStatusMsg());
					}
				}
				break;
			}
		}
	}

	public String getPageId() {
		return pageId;
	}

	/**
	 * Validation or confirmation errors end in an error dialog. On success the controls are
	 * disabled, the message view is reloaded, polling starts and the tasks are launched, in that
	 * order.
	 */
	private void doRun(final boolean start) {
		beforeRun(start, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError((start ? "启动" : "停止") + "失败!", caught);
			}

			@Override
			public void onSuccess(Void result) {
				showMasks();
				refreshMsg(true);
				timer.scheduleRepeating(TABLE_UPDATE_PERIOD);
				executeTasks();
			}
		});
	}

	/**
	 * Copies every toolbar option and the selected rows into metaData before validating. Empty
	 * selection fails, and so does any row missing a service name in service mode or a start
	 * parameter in process mode; the first failure stops the check. Past validation, the callback
	 * runs only after OK in the confirmation dialog.
	 */
	private void beforeRun(final boolean start, final AsyncCallback<Void> callback) {
		metaData.setStart(start);
		metaData.setService(Integer.valueOf(ssTypeItem.getValueAsString()) == SS_TYPE_SERVICE);
		metaData.setNoLog(noLogItem.getValueAsBoolean());
		metaData.setForceKill(forceKillItem.getValueAsBoolean());
		metaData.setPrimaryPrior(primaryPriorItem.getValueAsBoolean());
		metaData.setStartStopEps(getStartStopEps());
		if (metaData.getStartStopEps().size() == 0) {
			callback.onFailure(new Exception("必须选择至少一个数据库!"));
			return;
		}
		for (StartStopEp ep : metaData.getStartStopEps()) {
			if (metaData.isService()) {
				if (CStringUtil.isEmpty(ep.getServiceName())) {
					callback.onFailure(new Exception("服务名不能为空!"));
					return;
				}
			} else {
				if (CStringUtil.isEmpty(ep.getStartParam())) {
					callback.onFailure(new Exception("启动命令不能为空!"));
					return;
				}
			}
		}
		//打开确认弹窗
		new StartStopConfirmDialog(start, metaData.getStartStopEps()) {
			@Override
			protected void afterOkPressed() {
				if (start) {
					generateExecuteId(callback);
				} else {
					//先改拉起状态为否
					deployService.modifyDbAutoRestart(metaData.getStartStopEps(), false, false, new AsyncCallback<Void>() {
						@Override
						public void onFailure(Throwable caught) {
							callback.onFailure(caught);
						}

						@Override
						public void onSuccess(Void result) {
							generateExecuteId(callback);
						}
					});
				}
			}
		}.draw();
	}

	/**
	 * Stores the new id in the field, the deploy and metaData, and marks the deploy runnable.
	 * doRun's callback is passed to saveConfig, so its success fires only after the config is
	 * saved.
	 */
	private void generateExecuteId(final AsyncCallback<Void> callback) {
		deployService.generateExecuteId(new AsyncCallback<String>() {
			@Override
			public void onFailure(Throwable caught) {
				callback.onFailure(caught);
			}

			@Override
			public void onSuccess(String result) {
				executeId = result;
				deploy.setRunnable(true);
				deploy.setRunningExecuteId(result);
				metaData.setExecuteId(executeId);
				deployService.saveConfig(deploy, callback);
			}
		});
	}

	/**
	 * Builds one StartStopEp per selected row, in the order the table returns them.
	 */
	private List<StartStopEp> getStartStopEps() {
		return Stream.of(dbTable.getSelectElements())
				.map(element -> database2StartStopEp(((StartStopDatabase) element).database))
				.collect(Collectors.toList());
	}

	public static StartStopEp database2StartStopEp(Database db) {
		StartStopEp ep = new StartStopEp();
		ep.setDisplayName(Database.getNameForDisplay(db, false, false));
		ep.setAutoRestartBack(db.isAutoRestartBack());
		ep.setInstName(db.getInstName());
		ep.setDbId(db.getId());
		ep.setType(db.getType());
		ep.setAgentOuterIP(db.getMfInfo().getOuterIp());
		ep.setAgentPort(db.getMfInfo().getAgentServicePort());
		ep.setBinPath(db.getBinPath());
		ep.setIniPath(db.getIniPath());
		ep.setStartParam(db.getStartParam());
		ep.setServiceName(db.getServiceName());
		if (db.getDbInfo() != null) {
			ep.setMode(db.getDbInfo().getMode());
		}
		if (db.isDpc() && db.getDbInfo() != null && db.getDbInfo().getDpcInfo() != null) {
			ep.setRaftId(db.getDbInfo().getDpcInfo().getRaftId());
			ep.setRaftSelfId(db.getDbInfo().getDpcInfo().getRaftSelfId());
		}
		if (ep.isDb()) {
			ep.setUrl("jdbc:dm://" + db.getOuterIp() + ":" + db.getPort() + "?socketTimeout=10000&user=" + db.getUserName() + "&password=" + db.getPassword() + "&" + CStringUtil
					.trimToEmpty(db.getUrlConnParams("")));
		}
		return ep;
	}

	private void executeTasks() {
		// If the deploy is already running, or was not marked runnable by generateExecuteId, this
		// only refreshes.
		if (deploy.isRunning()) {
			refresh();
			return;//已经正在运行
		}
		if (!deploy.isRunnable()) {
			refresh();
			return;//不可运行
		}
		refreshDeployNode(executeId, null);//左侧树刷新
		// Success needs no handling because progress arrives through the polling timer; only
		// errors are shown.
		deployService.executeTasks(deploy, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("执行出错", caught);
			}
		});
	}

	/**
	 * Three independent async fetches. Each completes on its own, and the table and message
	 * fetches are guarded by their own locks.
	 */
	private void refresh() {
		refreshStatus();
		refreshTable();
		refreshMsg(false);
	}

	/**
	 * A failed status fetch cancels the timer, so polling stops until the page is shown again or a
	 * new run starts. When the run is finished, controls are re-enabled, polling stops, the deploy
	 * is marked not running, and the tree node and table are refreshed once more.
	 */
	private void refreshStatus() {
		deployService.getExecuteMessage(metaData.getDeployId(), executeId, new AsyncCallback<DeployExecutorMessageEvent>() {
			@Override
			public void onFailure(Throwable caught) {
				timer.cancel();//失败则停止后续定时任务
				GWTUtil.log("获取执行状态失败", caught);
			}

			@Override
			public void onSuccess(DeployExecutorMessageEvent executorMessage) {
				if (executorMessage == null) {
					return;//还未执行
				}
				updateStatusLabel(executorMessage.getTaskCount(), executorMessage.getFinishedCount(),
						executorMessage.getFailedCount(), executorMessage.getCanceledCount(), executorMessage.getStartTime(), executorMessage.getEndTime(),
						executorMessage.getTotalTimeStr(), executorMessage.isFinished());
				if (executorMessage.isFinished()) {
					hideMasks();
					timer.cancel();
					deploy.setRunning(false);
					refreshDeployNode(null, executorMessage);//左侧树刷新
					refreshTable();
				}
			}
		});
	}

	/**
	 * Filters by the deploy's selected group if present, otherwise by its selected database,
	 * otherwise sends a filter with nothing set. Both paging arguments are -1, and database,
	 * statistics and machine info are requested.
	 */
	private void getDatabases(AsyncCallback<List<Database>> cb) {
		DatabaseFilter filter = new DatabaseFilter();
		if (deploy.getSelectGroup() != null) {
			filter.setFilterType(5);
			filter.setFilterValue(deploy.getSelectGroup().getId());
		} else if (deploy.getSelectDb() != null) {
			filter.setFilterType(2);
			filter.setFilterValue(deploy.getSelectDb().getId());
		}
		deployService.getDatabases(-1, -1, Arrays.asList(filter),
				Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO, cb);
	}

	/**
	 * Fetches the database list, clears each dmIniMap, and orders the list with Database.adjust.
	 * The table is rebuilt keeping each row's previous liveness flag and task list by matching id,
	 * and the previous selection is restored. The deploy's selected database is added to the
	 * selection only on the first load. Liveness and task progress are then fetched asynchronously
	 * and written onto the rows by database id.
	 */
	private void refreshTable() {
		if (!dbTableLock) {
			dbTableLock = true;//避免并发刷新
		} else {
			return;
		}
		getDatabases(new AsyncCallback<List<Database>>() {
			@Override
			public void onSuccess(List<Database> dbs) {
				dbTableLock = false;
				dbs.forEach(db -> {
					if (db.getDbInfo() != null) {
						db.getDbInfo().setDmIniMap(null);//清除dmIniMap
					}
				});
				List<Database> sortedDbs = Database.adjust(dbs);
				Set<String> selectIds = Stream.of(dbTable.getSelectElements())
						.map(e -> ((StartStopDatabase) e).database.getId()).collect(Collectors.toSet());
				if (!selectOnce) {
					selectOnce = true;
					if (deploy.getSelectDb() != null) {
						selectIds.add(deploy.getSelectDb().getId());
					}
				}
				dbTable.setElements(sortedDbs.stream().map(db -> {
					StartStopDatabase ssdb = new StartStopDatabase();
					ssdb.database = db;
					//保留之前的状态和任务进度信息
					for (Object element : dbTable.getElementList()) {
						StartStopDatabase ssdbInTable = (StartStopDatabase) element;
						if (CStringUtil.equals(ssdbInTable.database.getId(), ssdb.database.getId())) {
							ssdb.database.setAliveByProcessExist(ssdbInTable.database.getAliveByProcessExist());
							ssdb.tasks = ssdbInTable.tasks;
							break;
						}
					}
					return ssdb;
				}).toArray());
				for (int i = 0; i < dbTable.getElementList().size(); i++) {
					String dbId = ((StartStopDatabase) dbTable.getElementList().get(i)).database.getId();
					if (selectIds.contains(dbId)) {
						dbTable.selectElement(i, false);
					}
				}
				if (!runningLock) {
					runningLock = true;//避免alive诊断并发影响
					dmagentService.isRunning(sortedDbs, Integer.valueOf(ssTypeItem.getValueAsString()) == SS_TYPE_SERVICE, new AsyncCallback<List<Boolean>>() {
						@Override
						public void onFailure(Throwable caught) {
							runningLock = false;
							SimpleMessageDialog.openError("服务器内部错误", caught);
						}

						@Override
						public void onSuccess(List<Boolean> isRunning) {
							runningLock = false;
							// The liveness results are positional: entry i belongs to sortedDbs
							// entry i, for the same list that was sent.
							for (int i = 0; i < isRunning.size(); i++) {
								sortedDbs.get(i).setAliveByProcessExist(isRunning.get(i));
							}
							//重新渲染表格
							for (Object element : dbTable.getElementList()) {
								StartStopDatabase dbInTable = (StartStopDatabase) element;
								for (Database db : sortedDbs) {
									if (CStringUtil.equals(dbInTable.database.getId(), db.getId())) {
										dbInTable.database.setAliveByProcessExist(db.getAliveByProcessExist());
										break;
									}
								}
							}
							dbTable.refreshAllElements();
						}
					});
				}
				deployService.getTasks(metaData.getDeployId(), executeId, -1, -1,
						null, new AsyncCallback<List<DeployShowableTask>>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("服务器内部错误", caught);
							}

							@Override
							public void onSuccess(List<DeployShowableTask> tasks) {
								// A null or empty task list leaves the existing icons unchanged.
								if (tasks == null || tasks.size() == 0) {
									return;
								}
								for (Object element : dbTable.getElementList()) {
									StartStopDatabase ssdb = (StartStopDatabase) element;
									// Each row's list is cleared and refilled with the tasks whose
									// extra data carries its database id. Matching stops at the
									// first two in server order, which become icons 0 and 1.
									ssdb.tasks.clear();
									for (DeployShowableTask task : tasks) {
										if (task.getExtra() != null && CStringUtil.equals(ssdb.database.getId(),
												task.getExtra().getDbId())) {
											ssdb.tasks.add(task);
											if (ssdb.tasks.size() == 2) {
												break;
											}
										}
									}
								}
								dbTable.refreshAllElements();
							}
						});
			}

			@Override
			public void onFailure(Throwable caught) {
				dbTableLock = false;
				SimpleMessageDialog.openError("数据库列表获取失败!", caught);
			}
		});
	}

	/**
	 * Loads the id-to-name map once per page show. If loading fails, the messages are still
	 * fetched, and doRefreshMsg then uses an empty map, so names show as "--".
	 */
	private void refreshMsg(boolean once) {
		if (dbNameMap == null) {
			getDatabases(new AsyncCallback<List<Database>>() {
				@Override
				public void onFailure(Throwable caught) {
					doRefreshMsg(once);
				}

				@Override
				public void onSuccess(List<Database> result) {
					dbNameMap = result.stream()
							.collect(Collectors.toMap(db -> db.getId(), db -> CStringUtil.isNotEmpty(db.getInstName()) ?
									db.getInstName() : Database.getNameForDisplay(db, false, false)));
					doRefreshMsg(once);
				}
			});
		} else {
			doRefreshMsg(once);
		}
	}

	private void doRefreshMsg(boolean once) {
		// A periodic fetch is skipped while another periodic fetch is in flight. Nothing is
		// fetched until metaData holds run entries, which beforeRun sets.
		if (!once && msgLock) {
			return;
		}
		if (metaData.getStartStopEps() == null || metaData.getStartStopEps().size() == 0) {
			return;
		}
		final Tab selectedTab = msgTabSet.getSelectedTab();
		if (selectedTab == null) {
			return;
		}
		// A full reload empties the pane and resets the cursor, so the whole log is fetched again,
		// for example after switching tabs or changing the level filter.
		if (once) {
			msgPane.setContents("");
			lastMsgTs = -1;
		}
		String dbId = selectedTab.getID().substring(tabIdPrefix.length());
		if (!once) {
			msgLock = true;
		}
		// Asks for logs of the selected tab's database newer than lastMsgTs at the chosen level.
		deployService.getDmLog(metaData.getDeployId(), executeId, dbId, lastMsgTs, Byte.valueOf(logLevelItem.getValueAsString()), new AsyncCallback<List<DmLogFile>>() {
			@Override
			public void onFailure(Throwable caught) {
				if (!once) {
					msgLock = false;
				}
				SimpleMessageDialog.openError("获取执行消息失败!", caught);
			}

			@Override
			public void onSuccess(List<DmLogFile> result) {
				if (!once) {
					msgLock = false;
				}
				// The tab captured before the call is compared with the current one, so a response
				// for a tab the user has left is dropped instead of being written into the shared
				// pane.
				if (selectedTab != msgTabSet.getSelectedTab()) {
					return;//防止tab改变时并发问题
				}
				if (result == null || result.isEmpty()) {
					return;
				}
				// Keeps the newest entry timestamp across the returned files as the cursor
				// for the next incremental fetch. A later poll then asks only for logs after that
				// point.
				for (DmLogFile dmLogFile : result) {
					for (DmLog dmLog : dmLogFile.getDmLogs()) {
						lastMsgTs = Math.max(lastMsgTs, dmLog.getTs());
					}
				}
				if (dbNameMap == null) {
					//取不到就给个默认的
					dbNameMap = Collections.emptyMap();
				}
				//在已有内容后追加
				StringBuilder sb = new StringBuilder(msgPane.getContents());
				result.forEach(dmLogFile -> {
					// Any file whose database id is not in the map is labelled "--".
					String instName = dbNameMap.getOrDefault(dmLogFile.getDbId(), "--");
					dmLogFile.getDmLogs().forEach(dmLog -> {
						sb.append("<div class=\"console\"");
						// Level 1 gets one colour and levels 2 and 3 another. Other levels get no
						// style attribute and keep the console default.
						String styleText = getColorByLogLevel(dmLog.getLogLevel());
						if (CStringUtil.isNotEmpty(styleText)) {
							sb.append(" style=\"color: ").append(styleText).append("\"");
						}
						sb.append(">[");
						// Both the name and the log text are HTML-escaped because the pane's
						// contents are set as HTML; the export reads them back as plain text.
						sb.append(SafeHtmlUtils.htmlEscape(String.valueOf(instName)));
						sb.append("] ");
						sb.append(SafeHtmlUtils.htmlEscape(String.valueOf(dmLog.getRawContent())));
						sb.append("</div>");
					});
				});
				msgPane.setContents(sb.toString());
			}
		});
	}

	/**
	 * The order matters: the tab is selected, its pane reference is cleared so removal does not
	 * take msgPane with it, and the tab is removed. If it was not the selected tab, msgPane is
	 * given back to the previously selected tab, which is selected again.
	 */
	private void closeTab(Tab closeTab, Tab selectedTab) {
		msgTabSet.selectTab(closeTab);
		msgTabSet.updateTab(closeTab, null);//去掉标签页对应的pane
		msgTabSet.removeTab(closeTab);
		if (closeTab != selectedTab) {
			msgTabSet.updateTab(selectedTab, msgPane);
			msgTabSet.selectTab(selectedTab);
		}
	}

	/**
	 * Remaining is total minus finished, failed and cancelled; for example 10, 6, 1, 1 gives 2.
	 * Once finished, end time and duration are added, with the duration parsed from totalTimeStr
	 * as a long. A non-numeric string would throw NumberFormatException.
	 */
	private void updateStatusLabel(int taskCount, int finishedCount, int failedCount, int canceledCount,
								   String startTime, String endTime, String totalTimeStr, boolean showTime) {
		if (showTime) {
			statusLabel.setContents("进度:任务总数:" + taskCount + ",已完成:" + finishedCount + ",出错:" + failedCount + ",取消:" + canceledCount
					+ ",剩余:" + (taskCount - finishedCount - failedCount - canceledCount) + ",开始时间:"
					+ startTime + ",结束时间:" + endTime + ",耗时:" + CDateUtil.getTimeStr(Long.parseLong(totalTimeStr)));
		} else {
			statusLabel.setContents("进度:任务总数:" + taskCount + ",已完成:" + finishedCount + ",出错:" + failedCount + ",取消:" + canceledCount
					+ ",剩余:" + (taskCount - finishedCount - failedCount - canceledCount) + ",开始时间:" + startTime);
		}
	}

	/**
	 * Disables the controls and clears the label, pane and table. Every tab after index 0 is
	 * removed; with 4 tabs the indexes [1, 2, 3] go. The primary-first option is hidden and shown
	 * again only if the cluster group has type DPC; a failed lookup leaves it hidden.
	 */
	private void updateWidgetsAfterCurrentPageShow() {
		showMasks();
		statusLabel.setContents("");
		msgPane.setContents("");
		dbTable.removeElements();
		//移除消息Tab和对应pane,只保留主消息tab
		int totalTabs = msgTabSet.getNumTabs();
		if (totalTabs > 1) {
			int[] tabIndexes = new int[totalTabs - 1];
			for (int i = 0; i < totalTabs - 1; i++) {
				tabIndexes[i] = 1 + i;
			}
			msgTabSet.removeTabs(tabIndexes);
		}
		primaryPriorItem.hide();//默认先隐藏,非DPC下最终效果隐藏
		IGroupServiceAsync groupService = GWT.create(IGroupService.class);
		groupService.getGroupById(metaData.getClusterId(), new AsyncCallback<Group>() {
			@Override
			public void onFailure(Throwable caught) {
			}

			@Override
			public void onSuccess(Group result) {
				if (result.isType("DPC")) {
					primaryPriorItem.show();
				} else {
					primaryPriorItem.hide();
				}
			}
		});
	}

	/**
	 * Maps level 1, and levels 2 and 3, to the same two colour strings used for the process-status
	 * column; other levels return null.
	 */
	private String getColorByLogLevel(byte logLevel) {
		switch (logLevel) {
			case 1:
				return "#FFB366";
			case 2:
			case 3:
				return "#B85450";
			default:
				return null;
		}
	}

	/**
	 * Relies on a saveAs function on the window. Without it an alert is shown and nothing is
	 * saved; otherwise the text is saved as a UTF-8 plain-text blob.
	 */
	private native void saveFile(String fileName, String content) /*-{
		if (typeof $wnd.saveAs !== "function") {
			alert("是否启用了广告拦截，且没有加入白名单，请关闭或加入白名单");
			return;
		}
		var myblob = new Blob([ content ], {
			type : "text/plain;charset=utf-8"
		});
		$wnd.saveAs(myblob, fileName);
	}-*/;

	/**
	 * Disables only the run options and the start and stop buttons. Refresh, the log filter,
	 * export and stop-all stay usable during a run.
	 */
	private void showMasks() {
		selectEpTypeItem.disable();
		label1.disable();
		label2.disable();
		ssTypeItem.disable();
		noLogItem.disable();
		forceKillItem.disable();
		primaryPriorItem.disable();
		startButton.disable();
		stopButton.disable();
	}

	/**
	 * Re-enables exactly the controls that showMasks disables.
	 */
	private void hideMasks() {
		selectEpTypeItem.enable();
		label1.enable();
		label2.enable();
		ssTypeItem.enable();
		noLogItem.enable();
		forceKillItem.enable();
		primaryPriorItem.enable();
		startButton.enable();
		stopButton.enable();
	}
}
