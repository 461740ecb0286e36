/*
 * Provides the wizard page that shows pending ini modifications and runs them: a left tree of
 * databases with their modified ini files, a right area holding either a live parameter table
 * (online view) or a side-by-side text diff (offline view), and a tabbed log pane below. Selecting
 * an ini in the tree rebuilds the modify-type select and fires its changed event, which loads the
 * matching view; the prev/next buttons then step through the changes in whichever view is active.
 * Run groups the inis by endpoint, saves the configuration under a fresh execute id and starts the
 * tasks, while a 1500 ms timer polls status, tasks and log lines until refreshStatus sees the
 * execution finish. The callbacks share state through fields such as selectedIni, modifyIniMap,
 * idDbMap, header and executeId, and afterCurrentPageShow must run before anything starts the
 * timer, because the timer is created there.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.modify.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployShowableTask;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEp;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEpIni;
import com.norrolix.common.codemirror.MergeView;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CMiscUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.GWTUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.osservice.dm.log.DmLog;
import com.norrolix.common.osservice.dm.log.DmLogFile;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.deploy.DeployExecutorMessageEvent;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.dom.client.Node;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Side;
import com.smartgwt.client.types.TabBarControls;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.HLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ini修改摘要以及执行页面
 */
public class IniModifySummaryPage extends CommonIniModifyPage{

	/**
	 * Tree whose rows are Database objects with IniModifyEpIni children; the parent link comes
	 * from getColumnParentIdText, and column 1 shows action icons instead of text.
	 */
	private CommonTreeTable iniTable;
	/**
	 * Complete tree content produced by eleAdjust on each page show; the left search filters a
	 * copy of it and restores it whole when the search text is empty.
	 */
	private List<Object> elements;
	/**
	 * Maps a database id to its Database, but only for databases that made it into elements; used
	 * to find the database of the selected ini and the instance name printed before each log line.
	 */
	private Map<String, Database> idDbMap = new HashMap<String, Database>();
	
	/**
	 * Ini last selected in the tree; the modify-type handler, the online table renderer, its
	 * hovers and diff navigation all dereference it, so they expect a selection to have happened
	 * first.
	 */
	IniModifyEpIni selectedIni;
	/**
	 * Copy of metaData's modify map, keyed by iniKey and refilled on each page show; it drives
	 * tree highlighting, the keyword filter, endpoint grouping on run and task matching during
	 * polling.
	 */
	private Map<String, IniModifyEpIni> modifyIniMap = new HashMap<String, IniModifyEpIni>();
	
	/**
	 * Holds "offline" and/or "online", rebuilt for each selected ini by getModifyType; its changed
	 * event decides which right-hand view is shown.
	 */
	private SelectItem modifyTypeItem;
	private CommonButton prevDiffButton;
	private CommonButton nextDiffButton;
	private TextItem filterParamItem;
	
	//动态配置
	private CommonButton runButton;
	private CommonButton stopButton;
	private CommonButton retryButton;
	private CommonButton rollbackButton;
	
	/**
	 * Online view; each element is one String[] parameter row from getDmIni, with row[0] used as
	 * the parameter name when matching keyValueScopeMap keys.
	 */
	private CommonTable onlineTable;
	/**
	 * First row returned by getDmIni, giving the column names used to label the extra columns from
	 * index 2 onward in the table and its hovers; set before the rows are handed to the table.
	 */
	String[] header;
	/**
	 * Rows of the getDmIni result after the header row, as a subList view of that result.
	 */
	private List<String[]> paramList;
	
	//静态配置
	private MergeView offlineText;
	/**
	 * True when the last cursor move happened in the left (old content) editor of the merge view;
	 * the prev/next buttons then walk left-side diffs instead of right-side ones.
	 */
	private boolean isLeft;
	
	//执行消息
	private TabSet msgTabSet;
	/**
	 * A single pane shared by the main tab and every per-ini log tab; closeTab moves it between
	 * tabs so it is never removed together with a tab.
	 */
	private CommonHTMLPane msgPane;
	/**
	 * Its values are indexes into DmLog.LOG_LEVELS as strings, defaulting to the first option.
	 */
	private SelectItem logLevelItem;
	
	/**
	 * Id of the current execution; empty when nothing has run, and a non-empty value makes the
	 * database load callback resume polling.
	 */
	private String executeId;
	protected Timer timer;
	/**
	 * Timestamp of the newest log entry already shown; -1 makes the next getDmLog call start from
	 * the beginning, and refreshMsg sets it back to -1 whenever it rebuilds the pane.
	 */
	private long lastMsgTs = -1;
	/**
	 * Generated per page instance and used only to build tabIdPrefix.
	 */
	private String pageId;
	/**
	 * Serves as the id of the main message tab and as the prefix of every per-ini log tab id,
	 * which refreshMsg strips and splits to recover the database id, ini type and modify type.
	 */
	private String tabIdPrefix;
	/**
	 * RPC proxy for reading dm.ini values, used by the online view and by the pruning in
	 * beforePreviousPageShow.
	 */
	private IDatabaseServiceAsync dbService = (IDatabaseServiceAsync)GWT.create(IDatabaseService.class);

	/**
	 * Generates the page id before building the tab prefix from it, so createMsgTabSet, which runs
	 * later during layout, finds tabIdPrefix already set.
	 */
	public IniModifySummaryPage(Deploy deploy) {
		super("page_task", deploy);
		this.pageId = CIDGenerator.generate();
		this.tabIdPrefix = this.pageId + "modifySummary";
		this.setTitle("总览与执行");
		this.setDescription("按需完成配置文件的查看与修改(1.dm.ini同时脱机联机修改时,首先执行脱机修改;2.脱机修改需要重启集群后生效)");
	}

	@Override
	public void afterCurrentPageShow() {
		// 首次打开总览页面和反复点击总览页面,或者点击上一步回到总览页面后,再次打开总览页面,均会执行此方法,需根据具体情况进行处理
		
		this.onlineTable.hide();
		this.offlineText.getContainer().hide();
		this.offlineText.hide();
		this.filterParamItem.hide();
		this.stopButton.disable();
		
		// All cached lookups are dropped so nothing from an earlier showing survives; relationMap,
		// which the tree's column 0 reads per database id, is cleared with them and refilled
		// elsewhere before the tree renders.
		this.idDbMap.clear();
		this.relationMap.clear();
		this.selectedIni = null;
		this.header = null;
		this.modifyIniMap.clear();
		
		// An empty endpoint list means no execution is recorded: beforePreviousPageShow nulls it
		// and beforeRun fills it, so this branch separates a fresh page from one reopened after
		// running.
		if (CMiscUtil.isEmpty(this.metaData.getIniModifyEpList())){
			// 未执行过修改
			this.runButton.enable();
			this.retryButton.disable();
			this.rollbackButton.disable();
			this.executeId = "";
			this.modifyIniMap.putAll(this.metaData.getModifyIniMap());
			// Passing the selected tab lets closeTab hand the shared message pane back to it after
			// each removal, leaving only the non-closable main tab.
			for (Tab tab : this.msgTabSet.getTabs()){
				if (tab.getCanClose()){
					this.closeTab(tab, this.msgTabSet.getSelectedTab());// 关闭除“执行消息”主标签外所有标签
				}
			}
			this.msgPane.setContents("");
		}else {
			// 曾经执行过修改
			this.runButton.disable();
			this.rollbackButton.enable();
			this.executeId = this.metaData.getExecuteId();
			this.modifyIniMap.putAll(this.metaData.getModifyIniMap());
		}
		
		getDatabases(new AsyncCallback<List<Database>>() {

			@Override
			public void onFailure(Throwable caught) {
				GWTUtil.log(caught.getMessage(),caught);
			}

			@Override
			public void onSuccess(List<Database> result) {
				// eleAdjust builds the tree list from the loaded databases and the modified inis;
				// only databases kept in that list are put into idDbMap below.
				elements = eleAdjust(result, modifyIniMap.values());
				iniTable.setElements(elements.toArray());
				iniTable.expandAll();
				for (Database db : result) {
					if (elements.contains(db)){
						idDbMap.put(db.getId(), db);
					}
				}
				// Selecting the first ini row fires the tree's selection handler, which fills
				// modifyTypeItem and shows the matching view, so the right side is never empty
				// once an ini exists.
				for (Object element : iniTable.getElements()) {
					if (element instanceof IniModifyEpIni){
						iniTable.selectElement(element);
						break;
					}
				}
				
				// A page reopened after an execution loads status, tasks and messages and resumes
				// polling, with reset=true so the message pane is rebuilt from scratch.
				if (CStringUtil.isNotEmpty(executeId)){
					// This callback reads the timer field when it runs, which is after the method
					// body below has replaced it, so the freshly created timer is the one
					// scheduled.
					timer.scheduleRepeating(1500);
					refreshStatus();
					refreshTask();
					refreshMsg(true);
				}
			}
		});
		
		
		// The timer is only created here. Run, retry, rollback and a reopened execution start it
		// at a 1500 ms interval, and refreshStatus cancels it once the execution has finished.
		if (this.timer != null){
			this.timer.cancel();
		}
		this.timer = new Timer() {
			
			@Override
			public void run() {
				refreshStatus();
				refreshTask();
				refreshMsg(false);
			}
		};	
	
	}

	/**
	 * Before moving back to the previous page, clears the executed endpoint list and rebuilds
	 * metaData's modify map from the task outcomes so editing resumes from the new state. For
	 * example, an ini flagged both offline and online whose offline task FINISHED while the online
	 * task is RUNNING loses its offline flag and contents, keeps its online flag, has its
	 * parameters pruned against live values, and stays in the map because it is still online.
	 */
	@Override
	public void beforePreviousPageShow(final BooleanCallback callback) {
		// 根据任务状态处理修改配置的相关信息
		this.metaData.setIniModifyEpList(null);
		Map<String, IniModifyEpIni> modifyIniMap = new HashMap<>();
		for (IniModifyEpIni ini : this.metaData.getModifyIniMap().values()) {
			// 1.已执行脱机任务
			if(ini.isOffline()&&ini.getOfflineTask()!=null) {
				// 若脱机任务已结束,则清空其修改类型及内容等相关数据;若任务未结束,依旧在任务中记录即可(修改类型为脱机,内容为当前用户改动)
				if (ini.getOfflineTask().getTaskStatus() == TaskStatus.FINISHED) {
					ini.setOffline(false);
					ini.setContent(null);
					ini.setOldContent(null);
				}
				ini.setOfflineTask(null);
			}
			
			// 2.已执行联机任务
			if(ini.isOnline()&&ini.getOnlineTask()!=null){
				//清空或更新其修改类型及内容等相关数据
				if (ini.getOnlineTask().getTaskStatus() == TaskStatus.FINISHED){
					ini.setOnline(false);
					ini.setKeyValueScopeMap(null);
				}else{
					final IniModifyEpIni ini1 = ini;
					// This pruning runs asynchronously and may complete after the new map is
					// stored and the superclass callback has run; it mutates the same ini object
					// held in that map. Entries are [name, value, ...] and one is removed when the
					// live value (first element of the list for that name) already equals the
					// target value.
					dbService.getDmIniMap(ini.getEp().getDbId(), new AsyncCallback<Map<String,List<String>>>() {
						
						@Override
						public void onSuccess(Map<String, List<String>> result) {
							
							//比对联机任务更新后参数值和当前值,若一致,则去除该联机任务对应参数和值,即再次修改时从联机状态开始修改
							Iterator<String[]> it = ini1.getKeyValueScopeMap().values().iterator();
							while (it.hasNext()) {
								String[] modifyKvs = it.next();
								if (CStringUtil.equals(modifyKvs[1], result.get(modifyKvs[0]).get(0))) {
									it.remove();
								}
							}
						}
						
						@Override
						public void onFailure(Throwable caught) {
							
						}
					});
				}
					
				// Task references are cleared whether or not the task finished, so the next page
				// show treats the ini as not yet executed and the tree offers jump actions again.
				ini.setOnlineTask(null);
			}
			
			// 若此ini还有联机或脱机修改标记,则将此ini存入修改ini集合中,否则无需加入
			if (ini.isOnline()||ini.isOffline()) {
				// Keyed by iniKey, the same key used by modifyIniMap and getModifyIniPath.
				modifyIniMap.put(iniKey(ini), ini);
			}
		}
		
		this.metaData.setModifyIniMap(modifyIniMap);
		
		super.beforePreviousPageShow(callback);
	}
	
	//创建页面
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		HLayout mainLayout = new HLayout();
		
		VLayout leftLayout = new VLayout();
		leftLayout.setWidth(300);
		
		VLayout rightLayout = new VLayout();
		
		ToolStrip leftToolStrip = createLeftToolStrip();
		
		iniTable = createIniTable();
		
		ToolStrip rightToolStrip = createRightToolStrip();
		
		onlineTable = createOnlineTable();
		
		/**
		 * 创建offlineText参数：
		 * 1.id（一个页面中id唯一即可，非数据库中id）;
		 * 2.内容展示所在容器，这里为rightLayout;
		 * 3.MergeView主布局容器，这里为mainLayout
		 */
		this.offlineText = new MergeView(CIDGenerator.generate(), rightLayout, mainLayout);
		this.offlineText.setMode(8);
		this.offlineText.setColSpan(1);
		this.offlineText.setWidth("100%");
		this.offlineText.setHeight("100%");
		this.offlineText.setReadOnly(true);
		this.offlineText.setShowTitle(false);
		this.offlineText.setShowBorder(false);
		this.offlineText.setShowLineNum(true);
		this.offlineText.setShowRevertButtons(false);
		this.offlineText.setOption("value", "", false);
		this.offlineText.setOption("origLeft", "", false);
		this.offlineText.getContainer().setShowResizeBar(true);
		this.offlineText.getContainer().setStyleName("0px");
		
		// The merge view calls back into codeMirrorCursorActivity and leftCodeMirrorCursorActivity
		// on cursor moves, which set isLeft and enable the prev/next buttons by whether a diff
		// exists before or after the cursor.
		JavaScriptObject cursorActivityFn = codeMirrorCursorActivityFn();
		this.offlineText.setCursorActivityFn(cursorActivityFn);
		JavaScriptObject leftCursorActivityFn = leftCodeMirrorCursorActivityFn();
		this.offlineText.setLeftCursorActivityFn(leftCursorActivityFn);
		
		
		VLayout vlayout = new VLayout();
		vlayout.setWidth100();
		vlayout.setHeight(2);
		
		this.msgTabSet = createMsgTabSet();
		
		leftLayout.addMember(leftToolStrip);
		leftLayout.addMember(iniTable);
		
		rightLayout.addMember(rightToolStrip);
		rightLayout.addMember(onlineTable);
		rightLayout.addMember(offlineText.getContainer());
		rightLayout.addMember(vlayout);
		rightLayout.addMember(msgTabSet);
		
		mainLayout.addMember(leftLayout);
		mainLayout.addMember(rightLayout);
		
		pageLayout.addMember(mainLayout);
		
	}

	private ToolStrip createLeftToolStrip(){
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth(300);
		toolStrip.setHeight(30);
		toolStrip.setMembersMargin(5);
		toolStrip.setPadding(1);
		
		CommonSearchItem filterIniItem = new CommonSearchItem(2) {
			
			@Override
			protected void search(String searchString) {
				String filterParam = CStringUtil.trimToEmpty(searchString);
		
				List<Object> result = new ArrayList<Object>();
				if(!CStringUtil.isEmpty(filterParam)){
					List<Database> dbList = new ArrayList<>();
					List<IniModifyEpIni> iniList = new ArrayList<>();
					for (Object element : elements) {
						if (element instanceof Database){
							Database db = (Database)element;
							if (CStringUtil.containsPartIgnoreCase(new String[]{Database.getNameForDisplay(db, false, false),db.getInstName()}, filterParam)){
								dbList.add(db);
							}
						}else if (element instanceof IniModifyEpIni){
							IniModifyEpIni ini = (IniModifyEpIni)element;
							if (CStringUtil.containsIgnoreCase(ini.getType(), filterParam)){
								iniList.add(ini);
							}else if (CStringUtil.containsPartIgnoreCase(new String[]{"online","联机修改"}, filterParam)
									&& modifyIniMap.containsKey(iniKey(ini)) 
									&& modifyIniMap.get(iniKey(ini)).isOnline()){
								iniList.add(ini);
							}else if (CStringUtil.containsPartIgnoreCase(new String[]{"offline","脱机修改"}, filterParam)
									&& modifyIniMap.containsKey(iniKey(ini)) 
									&& modifyIniMap.get(iniKey(ini)).isOffline()){
								iniList.add(ini);
							}
						}
					}
					
					for (Object element : elements) {
						if (element instanceof Database){
							Database db = (Database)element;
							if (dbList.contains(db)){
								result.add((Database)element);
							}else{
								for (IniModifyEpIni ini : iniList) {
									if (CStringUtil.equals(ini.getEp().getDbId(), db.getId())){
										result.add(db);
										break;
									}
								}
							}
						}else if (element instanceof IniModifyEpIni){
							IniModifyEpIni ini = (IniModifyEpIni)element;
							if (iniList.contains(ini) || dbList.contains(idDbMap.get(ini.getEp().getDbId()))){
								result.add(ini);
							}
						}
					}
				}else{
					// An empty or blank search shows the full tree again.
					result = elements;
				}
				
				iniTable.setElements(result.toArray());
				iniTable.expandAll();
			}
		};
		filterIniItem.setHint("实例名/文件类型/修改方式");
		filterIniItem.setWidth(270);
		
		Label noteLabel = new Label();
		noteLabel.setWidth(1);
		noteLabel.setWrap(false);
		// Renders a small circled question mark whose hover prompt, limited to 400 pixels wide,
		// lists the search tips.
		String noteHtml = "<div style=\"display: inline-block; width: 12px; height: 12px; line-height: 100%; border: 1px solid var(--theme_color_default); border-radius: 50%; overflow: hidden; vertical-align: middle; text-align: center; font-size: 8px;\">?</div>";
		noteLabel.setContents(noteHtml); 
		com.smartgwt.client.util.JSOHelper.setAttribute(noteLabel.getConfig(), "hoverAutoFitMaxWidth", 400);
        noteLabel.setPrompt("1.关键词不区分大小写;<br/>2.输入数据库实例名,可以过滤出该实例及其所有INI文件;<br/>3.输入文件类型可以过滤出对应类型的INI文件;<br/>4.输入修改、online/联机修改、offline/脱机修改,可以过滤出对应修改过的INI文件");
		
        toolStrip.addFormItem(filterIniItem);
        toolStrip.addMember(noteLabel);
        
        
		return toolStrip;
	}

	private CommonTreeTable createIniTable(){
		CommonTreeTable table = new CommonTreeTable() {
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				if (columnIndex == 0){
					// Counts both online and offline modifications whose tasks are missing or
					// unfinished, so highlights disappear once tasks finish.
					Set<String> modifyIniPathSet = getModifyIniPath(true, true);
					
					if (element instanceof Database){
						Database db = (Database)element;
						String value = Database.getNameForDisplay(db, false, false) + 
								(CStringUtil.isNotEmpty(db.getInstName())?("("+db.getInstName()+")"):"");
						for(String path: relationMap.get(db.getId())) {
							if(modifyIniPathSet.contains(path)) {
								return StyleUtil.colorString(value, "#3088d8");
							}
						}
						return value;
					}else if (element instanceof IniModifyEpIni){
						IniModifyEpIni ini = (IniModifyEpIni)element;
						if (modifyIniPathSet.contains(iniKey(ini))){
							return StyleUtil.colorString("* " + ini.getType(), "#3088d8");
						}else{
							return ini.getType();
						}
					}
				}
				return "";
				
			}

			@Override
			protected String getColumnIdText(Object element) {
				// An ini row id is the database id concatenated with the ini type and its parent
				// id is the database id, so each ini nests under its database; a database nests
				// under the row whose id equals its primary id when that is set.
				if (element instanceof Database){
					return ((Database)element).getId();
				}else if (element instanceof IniModifyEpIni){
					return ((IniModifyEpIni)element).getEp().getDbId()+((IniModifyEpIni)element).getType();
				}
				return "";
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				if (element instanceof Database){
					return CStringUtil.isNotEmpty(((Database)element).getDbInfo().getPrimaryId())?((Database)element).getDbInfo().getPrimaryId() : "";
				}else if (element instanceof IniModifyEpIni){
					return ((IniModifyEpIni)element).getEp().getDbId();
				}
				return "";
			}
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"实例","状态"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 230;
				case 1:
					return 60;
				default:
					return "*";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return Alignment.LEFT;
				case 1:
					return Alignment.CENTER;
				default:
					return super.getColumnAlign(columnIndex);
				}
			}
			
			// Columns 0 and 1 are not escaped because column 0 carries HTML from
			// StyleUtil.colorString.
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				switch (columnIndex) {
				case 0:
				case 1:
					return false;
				default:
					return true;
				}
			}
			
			@Override
			protected boolean showColumnAction() {
				return true;
			}
			
			// Column 1 of an ini row holds the actions; an ini with no task yet gets one jump
			// action per flag, while an ini with tasks gets one log-view action per task, with the
			// icon showing that task's status.
			@Override
			protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
				if (element instanceof Database){
					return null;// 1.Database类,无行动
				}
				
				if (columnIndex != 1){
					return null;// 2.非“状态”列,无行动
				}

				// 3.修改生成的ini类IniModifyEpIni对象,在状态列下有跳转行动(跳转至右侧联机或脱机修改显示)
				List<AbstractAction> list = new ArrayList<AbstractAction>();
				final IniModifyEpIni ini = (IniModifyEpIni)element;
				
				if (ini.getOfflineTask() == null && ini.getOnlineTask() == null) {
					if (ini.isOffline()){
						list.add(new AbstractAction() {
							
							@Override
							public String getActionName() {
								return "脱机修改";
							}
							
							@Override
							public String getActionImage() {
								return Images.FILE_INI;
							}
							
							@Override
							public void run() {
								// The changed event is fired explicitly because setValue alone
								// does not run the changed handler that switches the right-hand
								// view.
								modifyTypeItem.setValue("offline");
								modifyTypeItem.fireEvent(new ChangedEvent(modifyTypeItem.getJsObj()));
							}
						});
						
					}
					if (ini.isOnline()){
						list.add(new AbstractAction() {
							
							@Override
							public String getActionName() {
								return "联机修改";
							}
							
							@Override
							public String getActionImage() {
								return Images.TABLE;
							}
							
							@Override
							public void run() {
								modifyTypeItem.setValue("online");
								modifyTypeItem.fireEvent(new ChangedEvent(modifyTypeItem.getJsObj()));
							}
						});
					}
					
					return list.toArray(new AbstractAction[0]);
				}
				
				if (ini.getOfflineTask() != null){
					list.add(new AbstractAction() {
						
						@Override
						public String getActionName() {
							return "脱机修改任务-浏览日志";
						}
						
						@Override
						public String getActionImage() {
							// A FINISHED task that carries an executor message is shown with the
							// warning icon rather than the finish icon.
							boolean hasWarning = CStringUtil.isNotEmpty(ini.getOfflineTask().getExecutorMsg());
							switch (ini.getOfflineTask().getTaskStatus()) {
							
							case WAITING:
								return Images.WAITING;
							case RUNNING:
								return Images.EXECUTING;
							case ERROR:
								return Images.ERROR;
							case CANCELED:
								return Images.CANCEL;
							case FINISHED:
								return hasWarning?Images.WARNING:Images.FINISH;
							default:
								break;
							}
							return "";
						}
						
						@Override
						public void run() {
							modifyTypeItem.setValue("offline");
							modifyTypeItem.fireEvent(new ChangedEvent(modifyTypeItem.getJsObj()));
							
							msgTabSet.show();
							// The tab id has the form prefix_dbId_type_offline with ".ini" removed
							// from the type; refreshMsg splits it on "_". For example, prefix P,
							// database 42 and dm.ini give "P_42_dm_offline", which becomes ["",
							// "42", "dm", "offline"], giving database 42, type dm.ini and mode
							// offline, as long as the database id and type contain no underscore.
							String id = tabIdPrefix + "_" + ini.getEp().getDbId() + "_" + ini.getType().replace(".ini", "") + "_" + "offline";
							
							Tab tab = msgTabSet.getTab(id);
							if (tab == null){
								tab = new Tab((CStringUtil.isEmpty(ini.getEp().getInstName())? 
										ini.getEp().getDisplayName() : ini.getEp().getInstName())+
										"-"+ini.getType()+"-"+"脱机修改");
								tab.setID(id);
								tab.setCanClose(true);
								tab.setIcon(Images.MESSAGE, 16);
								// Every log tab reuses the shared pane, and selecting the tab
								// refetches its log lines from scratch so the pane shows only that
								// ini's messages.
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
					});
				}
				
				// Same pattern as the offline action, producing an id that ends in "_online" so
				// refreshMsg keeps only the online task's log lines.
				if (ini.getOnlineTask() != null){
					list.add(new AbstractAction() {
						
						@Override
						public String getActionName() {
							return "联机修改任务-浏览日志";
						}
						
						@Override
						public String getActionImage() {
							boolean hasWarning = CStringUtil.isNotEmpty(ini.getOnlineTask().getExecutorMsg());
							switch (ini.getOnlineTask().getTaskStatus()) {
							
							case WAITING:
								return Images.WAITING;
							case RUNNING:
								return Images.EXECUTING;
							case ERROR:
								return Images.ERROR;
							case CANCELED:
								return Images.CANCEL;
							case FINISHED:
								return hasWarning?Images.WARNING:Images.FINISH;
							default:
								break;
							}
							return "";
						}
						
						@Override
						public void run() {
							modifyTypeItem.setValue("online");
							modifyTypeItem.fireEvent(new ChangedEvent(modifyTypeItem.getJsObj()));
							
							msgTabSet.show();
							String id = tabIdPrefix + "_" + ini.getEp().getDbId() + "_" + ini.getType().replace(".ini", "") + "_" + "online";
							
							Tab tab = msgTabSet.getTab(id);
							if (tab == null){
								tab = new Tab((CStringUtil.isEmpty(ini.getEp().getInstName())? 
										ini.getEp().getDisplayName() : ini.getEp().getInstName())+
										"-"+ini.getType()+"-"+"联机修改");
								tab.setID(id);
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
					});
				}
				
				return list.toArray(new AbstractAction[0]);
				
			}
		};
		table.setWidth(300);
		table.setHeight100();
		table.setStyleName("borderLeft");
		
		// A database selection leaves the view unchanged; an ini selection rebuilds the
		// modify-type options from its flags and prefers offline when both are set, then fires the
		// changed event to load the view.
		table.addSelectionChangedHandler(new SelectionChangedHandler() {
			
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object element = table.getSelectElement();
				if (element instanceof IniModifyEpIni){
					selectedIni = (IniModifyEpIni)element;
					Map<String, String> valueMap = getModifyType(selectedIni);
					modifyTypeItem.setValueMap(new java.util.LinkedHashMap(valueMap));
					if (valueMap.containsKey("offline")){
						modifyTypeItem.setValue("offline");
					}else if (valueMap.containsKey("online")){
						modifyTypeItem.setValue("online");
					}
					modifyTypeItem.fireEvent(new ChangedEvent(modifyTypeItem.getJsObj()));
				}
			}
		});
		
		return table;
	}
	
	private ToolStrip createRightToolStrip(){
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setMembersMargin(5);
		toolStrip.setPadding(1);
		toolStrip.setStyleName("borderTopAndRight");
		
		modifyTypeItem = new SelectItem();
		modifyTypeItem.setWidth(100);
		modifyTypeItem.setTitle("修改方式");
		modifyTypeItem.setWrapTitle(false);
		modifyTypeItem.setDefaultToFirstOption(true);
		modifyTypeItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// The database is looked up through idDbMap, so the selected ini's database must
				// be among the loaded elements.
				final Database db = idDbMap.get(selectedIni.getEp().getDbId());
				String modifyType = (String)modifyTypeItem.getValue();
				if (CStringUtil.equals(modifyType, "online")){// 查看联机修改状态
					offlineText.hide();
					offlineText.getContainer().hide();
					onlineTable.show();
					filterParamItem.show();
					// Loads the live parameters of that database; the first row is the header and
					// the rest are parameter rows, and an empty result shows an error without
					// touching the table.
					dbService.getDmIni(db, new AsyncCallback<List<String[]>>() {
						
						@Override
						public void onSuccess(List<String[]> result) {
							if (CMiscUtil.isEmpty(result)){
								SimpleMessageDialog.openError("获取dm.ini信息失败!");
								return;
							}
							
							header = result.get(0);
							paramList = result.subList(1, result.size());
							onlineTable.setElements(paramList.toArray());
							// Clears the parameter search and recomputes the diff buttons against
							// the new rows.
							filterParamItem.setValue("");
							refreshDiffButton();
						}
						
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取dm.ini信息失败!", caught);
						}
					});
				}else if (CStringUtil.equals(modifyType, "offline")){// 查看脱机修改状态
					onlineTable.hide();
					filterParamItem.hide();
					offlineText.getContainer().show();
					offlineText.show();
					nextDiffButton.enable();
					offlineText.setLeftText(selectedIni.getOldContent());
					offlineText.setText(selectedIni.getContent());
					offlineText.reOnLoad();
				}
			}
		});
		
		prevDiffButton = new CommonButton(1);
		prevDiffButton.setTitle("上一个");
		prevDiffButton.setIcon(Images.UP_LOAD);
		prevDiffButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// In offline mode the side last touched by the cursor is navigated; in online mode
				// the table scrolls to and selects the previous row whose name is in
				// keyValueScopeMap, and refreshDiffButton disables this button when no such row
				// exists.
				String modifyType = (String)modifyTypeItem.getValue();
				if (CStringUtil.equals(modifyType, "offline")){
					if (isLeft)
						offlineText.goLeftPrevDiff();
					else
						offlineText.goPrevDiff();
				}else{
					int previousRow = getPrevDiff(selectedIni);
					onlineTable.scrollToRow(previousRow);
					onlineTable.selectElement(previousRow);
				}
			}
		});
		
		nextDiffButton = new CommonButton(1);
		nextDiffButton.setTitle("下一个");
		nextDiffButton.setIcon(Images.DOWN_LOAD);
		nextDiffButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				String modifyType = (String)modifyTypeItem.getValue();
				if (CStringUtil.equals(modifyType, "offline")){
					if (isLeft)
						offlineText.goLeftNextDiff();
					else
						offlineText.goNextDiff();
				}else{
					int nextRow = getNextDiff(selectedIni);
					onlineTable.scrollToRow(nextRow);
					onlineTable.selectElement(nextRow);
				}
			}
		});
		
		filterParamItem = new CommonSearchItem(2) {
			
			@Override
			protected void search(String searchString) {
				// Matches the search text against columns 0 and 1 of the online rows.
				onlineTable.filterElements(CStringUtil.trimToEmpty(searchString), 0, 1);
			}
		};
		filterParamItem.setWidth(250);
		filterParamItem.setHint("PARA_NAME/PARA_VALUE");
		
		runButton = new CommonButton(1);
		runButton.setTitle("修改");
		runButton.setIcon(Images.RUN);
		runButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				doRun();
			}
		});
		stopButton = new CommonButton(1);
		stopButton.setTitle("停止");
		stopButton.setIcon(Images.STOP);
		stopButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Proceeds only when the confirm dialog returns the OK button id; the stop button
				// stays disabled during the cancel call and one refresh runs when it returns.
				SimpleMessageDialog.openConfirm("确认停止所有任务?",new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack(){

					@Override
					public void onButtonClick(String buttonId) {
						if(!buttonId.equals("确定")){
							return;
						}
						stopButton.disable();
						deployService.cancel(metaData.getDeployId(), executeId, new AsyncCallback<Boolean>() {

							@Override
							public void onFailure(Throwable caught) {
								stopButton.enable();
								SimpleMessageDialog.openError(caught.getMessage(), caught);
							}

							@Override
							public void onSuccess(Boolean result) {
								stopButton.enable();
								refreshStatus();
								refreshTask();
								refreshMsg(false);
							}
						});
					}
				});
			}
		});
		
		retryButton = new CommonButton(1);
		retryButton.setTitle("重做");
		retryButton.setIcon(Images.RUN);
		retryButton.setPrompt("重做失败任务");
		retryButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Polling stops, CANCELED and ERROR tasks are set to WAITING locally so the tree
				// icons change at once, then the server retries; polling resumes only if the retry
				// call succeeds.
				timer.cancel();
				stopButton.enable();
				rollbackButton.disable();
				msgPane.setContents("");
				for (Object element : elements) {
					if (element instanceof IniModifyEpIni){
						IniModifyEpIni ini = (IniModifyEpIni)element;
						if (ini.getOfflineTask() != null){
							DeployShowableTask task = ini.getOfflineTask();
							if (task.getTaskStatus() == com.norrolix.common.task.TaskStatus.CANCELED || task.getTaskStatus() == com.norrolix.common.task.TaskStatus.ERROR){
								task.setTaskStatus(com.norrolix.common.task.TaskStatus.WAITING);
							}
						}
						
						if (ini.getOnlineTask() != null){
							DeployShowableTask task = ini.getOnlineTask();
							if (task.getTaskStatus() == com.norrolix.common.task.TaskStatus.CANCELED || task.getTaskStatus() == com.norrolix.common.task.TaskStatus.ERROR){
								task.setTaskStatus(com.norrolix.common.task.TaskStatus.WAITING);
							}
						}
					}
				}
				iniTable.refreshAllElements();
				
				deployService.retry(metaData.getDeployId(), executeId, new AsyncCallback<Void>(){

					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("重做出错!", t);
					}

					@Override
					public void onSuccess(Void result) {
						timer.scheduleRepeating(1500);
					}
				});
			}
		});
		
		rollbackButton = new CommonButton(1);
		rollbackButton.setTitle("回滚");
		rollbackButton.setIcon(Images.RUN);
		rollbackButton.setPrompt("回滚所有任务");
		rollbackButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Polling stops and the action buttons are locked while the rollback request runs;
				// the timer restarts only after the server accepts it.
				timer.cancel();
				stopButton.enable();
				retryButton.disable();
				rollbackButton.disable();
				msgPane.setContents("");
				deployService.rollback(metaData.getDeployId(), executeId, true, new AsyncCallback<Void>() {

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("回滚出错!", caught);
					}

					@Override
					public void onSuccess(Void result) {
						timer.scheduleRepeating(1500);
					}
				});
				
			}
		});
		
		toolStrip.addFormItem(modifyTypeItem);
		toolStrip.addSeparator();
		toolStrip.addMember(prevDiffButton);
		toolStrip.addMember(nextDiffButton);
		toolStrip.addFormItem(filterParamItem);
		toolStrip.addFill();
		toolStrip.addMember(runButton);
		toolStrip.addMember(stopButton);
		toolStrip.addMember(retryButton);
		toolStrip.addMember(rollbackButton);
		
		return toolStrip;
	}
	
	private CommonTable createOnlineTable(){
		
		CommonTable onlineTable = new CommonTable() {
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
				case 1:
					return Alignment.LEFT;
				case 2:
					return Alignment.CENTER;
				default:
					return super.getColumnAlign(columnIndex);
				}
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				switch (columnIndex) {
				case 0:
				case 1:
				case 2:
				case 3:
					return false;
				default:
					return super.getColumnEscapeHTML(columnIndex);
				}
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 230;
				case 1:
					return 300;
				case 2:
					return 120;
				default:
					return "*";
				}
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Builds all four column strings and returns the requested one. Column 3 joins
				// header name = value pairs for non-empty fields from index 2. When the selected
				// ini is online-modified and unfinished, a row whose name is in keyValueScopeMap
				// is colored: one color when the live value equals the target kvs[1], otherwise
				// another color with the target value and kvs[2] scope. For example, kvs {"P",
				// "2000", "1", "1000"} against a live value of 1000 shows 2000 and scope 1.
				String[] row = (String[])element;

				String col0 = CStringUtil.trimToEmpty(row[columnIndex]);
				String col1 = CStringUtil.trimToEmpty(row[columnIndex]);
				String col2 = "";
				String col3 = "";
				for (int i = 2; i < row.length; i++){
					if (CStringUtil.isEmpty(row[i])){
						continue;
					}
					
					// Reads the header field, which the getDmIni success handler sets before
					// passing rows to the table.
					col3 += CStringUtil.trimToEmpty(header[i]) + "=" + CStringUtil.trimToEmpty(row[i]) +"; ";
				}
				
				if (selectedIni.isOnline() && getModifyIniPath(true, false).contains(iniKey(selectedIni))){
					Map<String, String[]> kvsMap = selectedIni.getKeyValueScopeMap();
					if (kvsMap.containsKey(row[0])){
						String[] kvs = kvsMap.get(row[0]);
						if (CStringUtil.equals(kvs[1], row[1])){
							col0 = StyleUtil.colorString(col0, "#82B366");
							col1 = StyleUtil.colorString(col1, "#82B366");
							col2 = StyleUtil.colorString(col2, "#82B366");
							col3 = StyleUtil.colorString(col3, "#82B366");
						}else{
							col0 = StyleUtil.colorString(col0, "#3088d8");
							col1 = StyleUtil.colorString(kvs[1], "#3088d8");
							col2 = StyleUtil.colorString(kvs[2], "#3088d8");
							col3 = StyleUtil.colorString(col3, "#3088d8");
						}
					}
				}
				
				switch (columnIndex) {
				case 0:
					return col0;
				case 1:
					return col1;
				case 2:
					return col2;
				case 3:
					return col3;
				default:
					return "";
				}
			
			}
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"PARA_NAME","PARA_VALUE","SCOPE","MORE INFORMATION..."};
			}
			
			@Override
			protected HoverCustomizer getHoverCustomizerCommon(int columnIndex) {
				if (columnIndex == 1){
					return new HoverCustomizer() {
						
						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							String[] element = (String[])getElement(record);
							String result = CStringUtil.isNotEmpty(element[1])?element[1]:"";
							
							Map<String, String[]> kvsMap = selectedIni.getKeyValueScopeMap();
							if (kvsMap.containsKey(element[0])){
								return "当前值:" + result + "<br/>"
										+ "初始值:" + kvsMap.get(element[0])[3] + "<br/>"
										+ "修改值:" + kvsMap.get(element[0])[1];
							}
							return result;
						}
					};
				}else if (columnIndex == 2){
					return new HoverCustomizer() {
						
						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							return "0表示修改内存中的参数值,1表示修改内存和INI文件中参数值,"
									+ "2表示修改INI文件中参数值;<br/>0和1都只能修改动态配置参数,"
									+ "2可用来修改静态配置参数和动态配置参数。";
						}
					};
				}
				
				else if (columnIndex == 3){
					return new HoverCustomizer() {
						
						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							// Lists every non-empty extra field from index 2 on one line each,
							// using the header names as labels.
							String[] row = (String[])getElement(record);
							if (row == null)
								return "";
							
							StringBuilder result = new StringBuilder();
							for (int i = 2; i < row.length; i++){
								if (CStringUtil.isEmpty(row[i])){
									continue;
								}
								
								result.append( CStringUtil.trimToEmpty(header[i]) + " = " + CStringUtil.trimToEmpty(row[i]) + "<br/>");
							}
							return result.toString();
						}
					};
				}
				return super.getHoverCustomizerCommon(columnIndex);
			}
			
			@Override
			protected Integer getHoverWidthCommon(int columnIndex) {
				if (columnIndex == 3){
					return 300;
				}
				
				return super.getHoverWidthCommon(columnIndex);
			}
			
			@Override
			public void setElements(List<Object> list) {
				if(list!=null && list.size()!=0){
					this.setElements(list.toArray());
				}else{
					this.setElements((Object[]) null);
				}
			}
		};
		
		onlineTable.setWidth100();
		onlineTable.setHeight100();
		onlineTable.setMinHeight(30);
		onlineTable.setShowResizeBar(true);
		com.smartgwt.client.util.JSOHelper.setAttribute(onlineTable.getConfig(), "resizeBarSize", 2);
		onlineTable.setShowDetailFields(false);
		com.smartgwt.client.util.JSOHelper.setAttribute(onlineTable.getConfig(), "showBackgroundComponents", true);
		onlineTable.setStyleName("border");
		
		onlineTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				// Each selection change recomputes whether diff rows exist before and after the
				// newly selected row.
				refreshDiffButton();
			}
		});
		
		return onlineTable;
	}
	
	protected TabSet createMsgTabSet() {
		final TabSet msgTabSet = new TabSet();
		msgTabSet.setWidth100();
		msgTabSet.setHeight("50%");
		msgTabSet.setMinHeight(100);
		msgTabSet.setStyleName("borderTop");
		msgTabSet.setTabBarPosition(Side.TOP);
		msgTabSet.setTabBarAlign(Side.LEFT);
		msgTabSet.setTabBarThickness(30);
		// Panes are kept when tabs are removed, because every tab shares msgPane and it must
		// survive each removal.
		msgTabSet.setDestroyPanes(false);
		com.smartgwt.client.util.JSOHelper.setAttribute(msgTabSet.getConfig(), "canReorderTabs", true);
	
		msgTabSet.addCloseClickHandler(new CloseClickHandler() {
			
			@Override
			public void onCloseClick(TabCloseClickEvent event) {
				// Closing the selected tab goes ahead normally; closing any other tab is canceled
				// and redone through closeTab so the shared pane returns to the tab that stays
				// selected.
				Tab selectedTab = msgTabSet.getSelectedTab();
				Tab closeTab = event.getTab();
				if (selectedTab == closeTab){
					return;
				}
				event.cancel();
				
				// 当关闭非当前选中的标签时,先选择要关闭的标签,更新其内容,然后关闭,然后重新选择当前标签并更新内容
				closeTab(closeTab, selectedTab);
			}
		});
		
		msgTabSet.addTabContextMenuHandler(new TabContextMenuHandler() {

			@Override
			public void onTabContextMenu(TabContextMenuEvent event) {

				final Tab tab = event.getTab();
				if(tab == null) {
					return;
				}
		
				Menu contextMenu = new Menu();
				
				MenuItem closeItem = new MenuItem("关闭");
				// The main tab is not closable, so close is disabled on it and the "close others"
				// and "close all" loops skip it.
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
						for (Tab itab : msgTabSet.getTabs()){
							if (itab != tab && itab.getCanClose()){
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
						for (Tab itab : msgTabSet.getTabs()){
							if (itab.getCanClose()){
								closeTab(itab, msgTabSet.getSelectedTab());
							}
						}
					}
				});
				
				contextMenu.setItems(closeItem, closeOtherItem, closeAllItem);
				contextMenu.showContextMenu();
				event.cancel();
			
			}
			
		});
		
		Tab msgTab = new Tab("执行消息");
		msgTab.setID(this.tabIdPrefix);
		msgTab.setIcon(Images.MESSAGE, 16);
		msgTab.setCanClose(false);
		msgTab.setAttribute("canReorder", false);
		msgTab.addTabSelectedHandler(new TabSelectedHandler() {
			
			@Override
			public void onTabSelected(TabSelectedEvent event) {
				refreshMsg(true);
			}
		});
		
		this.logLevelItem = new SelectItem();
		logLevelItem.setTitle("筛选日志级别");
		logLevelItem.setShowTitle(true);
		logLevelItem.setShowHint(false);
		logLevelItem.setWidth(100);
		logLevelItem.setColSpan(1);
		LinkedHashMap<String, String> logValueMap = new LinkedHashMap<String, String>(4);
		// The log level value is the index into DmLog.LOG_LEVELS, keyed as text. refreshMsg
		// parses the selected value back to Byte for the log query.
		for (byte i = 0; i < DmLog.LOG_LEVELS.length; i++){
			logValueMap.put(String.valueOf(i), DmLog.LOG_LEVELS[i]);
		}
		logLevelItem.setValueMap(logValueMap);
		logLevelItem.setDefaultToFirstOption(true);
		logLevelItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				refreshMsg(true);
			}
		});

		ButtonItem exportButton = new ButtonItem("导出");
		exportButton.setWidth(80);
		exportButton.setShowTitle(false);
		exportButton.setIcon(Images.DOWN_LOAD);
		exportButton.setColSpan(1);
		exportButton.setAlign(Alignment.RIGHT);
		exportButton.setStartRow(false);
		exportButton.setEndRow(false);
		exportButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
			
			@Override
			public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
				// Each log line in the pane is one div whose first child holds its text; those
				// texts are joined with newlines and downloaded under the selected tab's title.
				StringBuilder sb = new StringBuilder(256);
				NodeList<Node> nodeList = msgPane.getElement().getChildNodes();
				for (int i = 0; i < nodeList.getLength(); ++i) {
					Node node = nodeList.getItem(i);
					sb.append(node.getChild(0).getNodeValue()).append("\n");
				}
				saveFile(msgTabSet.getSelectedTab().getTitle() + ".txt", sb.toString());
			}
		});

		DynamicForm form = new DynamicForm();
		form.setPadding(0);
		form.setMargin(0);
		form.setCellPadding(3);
		form.setNumCols(3);
		form.setWidth(300);
		form.setHeight(28);
		form.setColWidths(110,100,90);
		form.setFields(logLevelItem,exportButton);
		msgTabSet.setTabBarControls(TabBarControls.TAB_SCROLLER, TabBarControls.TAB_PICKER,form);
		
		msgPane = new CommonHTMLPane();
		msgPane.setContents("");
		msgTab.setPane(msgPane);
		
		msgTabSet.setTabs(msgTab);
		
		return msgTabSet;
	}
	
	
	/**
	 * Restricts the query to the selected group if there is one, else to the selected database,
	 * and otherwise sends the filter with no criteria set; the property flags are combined with
	 * bitwise OR to request info, status and other details together.
	 */
	private void getDatabases(AsyncCallback<List<Database>> cb){
		DatabaseFilter filter = new DatabaseFilter();
		if (deploy.getSelectGroup() != null){
			filter.setFilterType(5);
			filter.setFilterValue(deploy.getSelectGroup().getId());
		}else if (deploy.getSelectDb() != null){
			filter.setFilterType(2);
			filter.setFilterValue(deploy.getSelectDb().getId());
		}
		
		deployService.getDatabases(-1, -1, Arrays.asList(filter), Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO, cb);
	}
	
	/**
	 * A LinkedHashMap keeps offline ahead of online, so the select lists them in that order; an
	 * ini with neither flag yields an empty map.
	 */
	private Map<String, String> getModifyType(IniModifyEpIni ini){
		Map<String, String> modifyTypeMap = new LinkedHashMap<String, String>();
		if (ini.isOffline()){
			modifyTypeMap.put("offline", "脱机修改");
		}
		if (ini.isOnline()){
			modifyTypeMap.put("online", "联机修改");
		}
		return modifyTypeMap;
	}
	
	/**
	 * Returns the iniKey of every modification whose flag matches the requested kinds; callers
	 * pass (true, true) for tree highlights and (true, false) for the online view.
	 */
	final Set<String> getModifyIniPath(boolean online, boolean offline){
		Set<String> result = new HashSet<String>();
		for (IniModifyEpIni ini : modifyIniMap.values()){
			// An ini (by iniKey) counts as modified while its flag is set and its task either does
			// not exist yet or has not FINISHED. Once a task finishes, its key drops out of the
			// highlight and diff navigation.
			if (online && ini.isOnline() && (ini.getOnlineTask() == null || ini.getOnlineTask().getTaskStatus() != TaskStatus.FINISHED)){
				result.add(iniKey(ini));
			}
			if (offline && ini.isOffline() && (ini.getOfflineTask() == null || ini.getOfflineTask().getTaskStatus() != TaskStatus.FINISHED )){
				result.add(iniKey(ini));
			}
		}
		return result;
	}
	
	/**
	 * Both buttons start disabled; in online mode they are re-enabled only while the selected ini
	 * is still counted as modified and a diff row exists on that side. In offline mode the cursor
	 * handlers and the modify-type handler control them.
	 */
	private void refreshDiffButton(){
		prevDiffButton.disable();
		nextDiffButton.disable();
		String modifyType = (String)modifyTypeItem.getValue();
		if (CStringUtil.equals(modifyType, "online") 
				&& selectedIni.isOnline()){
			if (!getModifyIniPath(true, false).contains(iniKey(selectedIni))){
				return;
			}
			
			if (getPrevDiff(selectedIni) != -1){
				prevDiffButton.enable();
			}
			if (getNextDiff(selectedIni) != -1 ){
				nextDiffButton.enable();
			}
		}
	}
	
	/**
	 * The search starts from the selected row index, or -1 when nothing is selected, so with no
	 * selection the previous search finds nothing while the next search scans from row 0. For
	 * example, with rows 0 to 9, row 5 selected and modified names at rows 2 and 7, prev returns 2
	 * and next returns 7.
	 */
	private int getPrevDiff(IniModifyEpIni ini){
		int num = onlineTable.getSelectElement() == null ? -1 : onlineTable.getRecordIndex(onlineTable.getSelectedRecord());
		List<Object> list = onlineTable.getElementList();
		
		for (int i = num-1; i >= 0; i--){
			String[] param = (String[])list.get(i);
			if (ini.getKeyValueScopeMap().containsKey(param[0])){
				return i;
			}
		}
		return -1;
	}
	
	private int getNextDiff(IniModifyEpIni ini){
		int num = onlineTable.getSelectElement() == null ? -1 : onlineTable.getRecordIndex(onlineTable.getSelectedRecord());
		List<Object> list = onlineTable.getElementList();
		
		for (int i = num + 1; i < list.size(); i++){
			String[] param = (String[])list.get(i);
			if (ini.getKeyValueScopeMap().containsKey(param[0])){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Runs only after beforeRun has confirmed, grouped the endpoints, obtained an execute id and
	 * saved the configuration; the timer starts before executeTasks returns, so polling covers the
	 * whole run.
	 */
	private void doRun(){
		beforeRun(new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("保存配置失败", caught);
			}

			@Override
			public void onSuccess(Void result) {
				runButton.disable();
				stopButton.enable();
				rollbackButton.disable();
				msgPane.setContents("");
				timer.scheduleRepeating(1500);
				refreshDeployNode(executeId,null);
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
		});
	}
	
	/**
	 * Cancelling the confirm dialog never calls the callback, so nothing changes. Otherwise
	 * metaData gets one IniModifyEp per distinct endpoint, each listing its modified inis, before
	 * an execute id is requested.
	 */
	private void beforeRun(final AsyncCallback<Void> callback){
		SimpleMessageDialog.openConfirm("确认修改？", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

			@Override
			public void onButtonClick(String buttonId) {
				if (!CStringUtil.equals(buttonId, "确定")){
					return;
				}
				
				List<IniModifyEp> epList = new ArrayList<>();
				for (IniModifyEpIni ini : modifyIniMap.values()){
					// When the endpoint is already grouped, the ini is appended to the copy
					// stored in epList.
					if (epList.contains(ini.getEp())){
						epList.get(epList.indexOf(ini.getEp())).getIniList().add(ini);
					}else{
						List<IniModifyEpIni> iniList = new ArrayList<>();
						iniList.add(ini);
						IniModifyEp ep = new IniModifyEp(ini.getEp());
						ep.setIniList(iniList);
						epList.add(ep);
					}
				}
				
				metaData.setIniModifyEpList(epList);
				generateExecuteId(callback);
				
			}
		});
	}
	
	/**
	 * The new id goes into this page, the deploy and metaData before saveConfig runs, and the
	 * caller's callback receives the save result, so doRun proceeds only once the configuration is
	 * stored.
	 */
	private void generateExecuteId(final AsyncCallback<Void> callback){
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
				metaData.setExecuteId(result);
				deployService.saveConfig(deploy, callback);
			}
		});
	}
	
	/**
	 * A null message is ignored and polling continues. A finished execution stops the timer,
	 * enables rollback, enables retry only when failed or canceled tasks exist, and refreshes the
	 * deploy node. The SelectionEvent fired on the tree reruns its selection handler so the right
	 * view reflects the final task state. A failed status call also stops polling until run, retry
	 * or rollback starts it again.
	 */
	private void refreshStatus(){
		deployService.getExecuteMessage(metaData.getDeployId(), executeId, new AsyncCallback<DeployExecutorMessageEvent>() {
			
			@Override
			public void onSuccess(DeployExecutorMessageEvent executorMessage) {
				if (executorMessage == null) return;
				if (executorMessage.isFinished()) {// 激活条件:执行结束(完成或出错)
					timer.cancel();
					
					/**
					 * 1.设置主控标识及游标激活情况
					 * 2.设置操作按钮显隐(重做、回滚按钮根据是否有失败或中断任务确定显隐);
					 * 3.刷新部署树节点状态;
					 * 4.刷新iniTable，并激活一次点击事件，以更新中间面板。
					 */
					deploy.setRunning(false);
					refreshDiffButton();
					stopButton.disable();
					rollbackButton.enable();
					if (executorMessage.getFailedCount() > 0 || executorMessage.getCanceledCount() > 0) {
						retryButton.enable();
					}else { // 全部执行完成
						retryButton.disable();
					}
					refreshDeployNode(null, executorMessage);
					iniTable.fireEvent(new SelectionEvent(iniTable.getJsObj()));
				}
				
			}
			
			@Override
			public void onFailure(Throwable caught) {
				timer.cancel();
				GWTUtil.log("获取执行状态失败",caught);
			}
		});
	}
	
	/**
	 * Every poll overwrites the ini task references with the latest task objects, so the status
	 * icons redrawn by refreshAllElements follow the server; an empty task list leaves the
	 * previous references unchanged.
	 */
	private void refreshTask(){
		deployService.getTasks(metaData.getDeployId(), executeId, -1, -1, null, new AsyncCallback<List<DeployShowableTask>>() {
			
			@Override
			public void onSuccess(List<DeployShowableTask> tasks) {
				if(CMiscUtil.isEmpty(tasks)){
					return;
				}
				for(IniModifyEpIni ini : modifyIniMap.values()){
					for(DeployShowableTask task : tasks){
						// Tasks without extra data or a database id are skipped. The others are
						// matched to inis by path and database id, and each task's online flag decides
						// whether it is stored as the ini's online task or offline task.
						if(task.getExtra() == null || CStringUtil.isEmpty(task.getExtra().getDbId())){
							continue;
						}
						if(CStringUtil.equals(task.getExtra().getIniPath(), ini.getPath())
								&& CStringUtil.equals(task.getExtra().getDbId(), ini.getEp().getDbId())){
							if(task.getExtra().isOnline()){
								ini.setOnlineTask(task);
							}else{
								ini.setOfflineTask(task);
							}
						}
					}
				}
				iniTable.refreshAllElements();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("服务器内部错误", caught);
			}
		});
	}

	/**
	 * Parses the selected tab id to choose which database, ini type and modify type to show; the
	 * main tab requests its log with an empty database id. Without reset, entries newer than
	 * lastMsgTs are appended to the existing pane content; with reset, lastMsgTs returns to -1 and
	 * the pane is rebuilt from the full log.
	 */
	private void refreshMsg(final boolean reset){
		if (reset){
			lastMsgTs = -1;
		}
		
		String id = msgTabSet.getSelectedTab().getID();
		final boolean isMainTab = CStringUtil.equals(id, tabIdPrefix);
		String[] params = id.replace(tabIdPrefix, "").split("_");
		String dbId = isMainTab ? "" : params[1];
		final String iniType = isMainTab ? "" : params[2] + ".ini";
		final String modifyType = isMainTab ? "" : params[3];
		
		// The log level value, an index string from logLevelItem, is parsed to Byte for the query.
		deployService.getDmLog(metaData.getDeployId(),executeId, dbId, lastMsgTs, Byte.valueOf(logLevelItem.getValueAsString()), new AsyncCallback<List<DmLogFile>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取日志失败!");
			}

			@Override
			public void onSuccess(List<DmLogFile> result) {
				if (result.size() > 0){
					// The next poll resumes from the timestamp of the newest log entry in the last
					// returned file.
					List<DmLog> lastLogs = result.get(result.size() - 1).getDmLogs();
					if (!CMiscUtil.isEmpty(lastLogs)){
						lastMsgTs = lastLogs.get(lastLogs.size() - 1).getTs();
					}
				}
				StringBuilder sb = new StringBuilder();
				if (!reset) {
					sb.append(msgPane.getContents());
				}
				for (DmLogFile dmLogFile : result) {
					Database db = idDbMap.get(dmLogFile.getDbId());
					String dbName = "--";
					if (db != null){
						if (CStringUtil.isNotEmpty(db.getInstName())){
							dbName = db.getInstName();
						}else if (CStringUtil.isNotEmpty(Database.getNameForDisplay(db,false,false))){
							dbName = Database.getNameForDisplay(db,false,false);
						}
					}
					
					for (DmLog dmLog : dmLogFile.getDmLogs()) {
						// Keeps only entries whose raw content mentions both the tab's ini type
						// and its modify type, case-insensitively.
						if (!CStringUtil.containsIgnoreCase(dmLog.getRawContent(), iniType) || !CStringUtil.containsIgnoreCase(dmLog.getRawContent(), modifyType)){
							continue;
						}
						sb.append("<div class=\"console\"");
						String styleText = getColorByLogLevel(dmLog.getLogLevel());
						if(CStringUtil.isNotEmpty(styleText)) {
							sb.append(" style=\"color: ").append(styleText).append("\"");
						}
						sb.append(">[");
						// Both the instance name and the log text are HTML-escaped before being
						// wrapped in the div markup.
						sb.append(SafeHtmlUtils.htmlEscape(dbName));
						sb.append("] ");
						sb.append(dmLog.getRawContent() == null ? null : SafeHtmlUtils.htmlEscape(dmLog.getRawContent()));
						sb.append("</div>");
					}
				}
				msgPane.setContents(sb.toString());
			}
		});
	}

	/**
	 * Log levels 1, 2 and 3 get a text color; every other level uses the default style.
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
	 * Selects the tab being closed and detaches the shared pane with updateTab(null) so removeTab
	 * cannot take msgPane with it. If another tab was selected, the pane is reattached to it and
	 * that tab is reselected, which fires its selection handler and rebuilds the log content.
	 */
	private void closeTab(Tab closeTab, Tab selectedTab){
		
		msgTabSet.selectTab(closeTab);
		msgTabSet.updateTab(closeTab, null);
		msgTabSet.removeTab(closeTab);
		
		if (closeTab != selectedTab){
			msgTabSet.updateTab(selectedTab, msgPane);
			msgTabSet.selectTab(selectedTab);
		}
	}
	
	/**
	 * Triggers a browser download by clicking a hidden temporary anchor whose href is an object
	 * URL for a Blob holding the text.
	 */
	private native void saveFile(String fileName, String content) /*-{
		var a = document.createElement("a");
		a.download = fileName;
		a.href = URL.createObjectURL(new Blob([ content ]));
		a.style.display = "none";
		$wnd.document.body.appendChild(a);
		a.click();
		$wnd.document.body.removeChild(a);
	}-*/;
	
	/**
	 * 左侧游标触发的事件
	 */
	public native JavaScriptObject leftCodeMirrorCursorActivityFn() /*-{
		var _this = this;
		return function (cm){
			_this.@com.norrolix.dem.client.panel.dbtool.deploy2.modify.wizard.IniModifySummaryPage::leftCodeMirrorCursorActivity(Lcom/google/gwt/core/client/JavaScriptObject;)(cm);
		};
	}-*/;
	
	/**
	 * Called from the left editor's cursor activity; marks the left side as active and enables
	 * each diff button only when the merge view finds a left-side diff in that direction from the
	 * cursor.
	 */
	private void leftCodeMirrorCursorActivity(JavaScriptObject cursorActivityObj){
		this.isLeft = true;
		if (offlineText.foundLeftPrevDiff()){
			prevDiffButton.enable();
		}else{
			prevDiffButton.disable();
		}
		
		if (offlineText.foundLeftNextDiff()){
			nextDiffButton.enable();
		}else{
			nextDiffButton.disable();
		}
	}
	
	/**
	 * 右侧游标触发的事件
	 */
	public native JavaScriptObject codeMirrorCursorActivityFn() /*-{
		var _this = this;
		return function (cm){
			_this.@com.norrolix.dem.client.panel.dbtool.deploy2.modify.wizard.IniModifySummaryPage::codeMirrorCursorActivity(Lcom/google/gwt/core/client/JavaScriptObject;)(cm);
		};
	}-*/;
	
	/**
	 * Called from the right editor's cursor activity; marks the right side as active and enables
	 * each diff button only when a right-side diff exists in that direction from the cursor.
	 */
	private void codeMirrorCursorActivity(JavaScriptObject cursorActivityObj){
		this.isLeft = false;
		if (offlineText.foundPrevDiff()){
			prevDiffButton.enable();
		}else{
			prevDiffButton.disable();
		}
		
		if (offlineText.foundNextDiff()){
			nextDiffButton.enable();
		}else{
			nextDiffButton.disable();
		}
	}

}
