/*
 * Wizard page where a database-group batch gets its server log collection rows: one row per
 * database, with task id, dependency ids, agent URL, instance name, log directory and a time
 * window. Each time the page is shown, it reloads the group and batch from the wizard and fetches
 * the stored config through the group batch service. It then shows the saved rows, or seeds one
 * row per database in the group. Users edit cells, add or delete rows, and copy one cell to every
 * row. Before the next page, check() validates the rows and stores them in the batch's server log
 * config.
 */
package com.norrolix.dem.client.panel.dma.batch.serverlog;

import com.norrolix.agent.plugin.batch.serverlog.model.ServerLogData;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchServerLogConfig;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchTypeSelectPage;
import com.norrolix.dem.client.panel.dma.batch.DatabaseGroupBatchWizard;
import com.norrolix.dem.client.service.dma.IGroupBatchService;
import com.norrolix.dem.client.service.dma.IGroupBatchServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.DateTimeItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DatabaseGroupServerLogConfigPage extends CommonConfigWizardPage{

	static {
		// Runs when the class loads, so the global function behind the help link in the page
		// description exists before anyone can click it.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.batchServerLogConfigHelp1 = $entry(function() { @com.norrolix.dem.client.panel.dma.batch.serverlog.DatabaseGroupServerLogConfigPage::batchServerLogConfigHelp()(); });
	}-*/;

	/**
	 * Holds ServerLogData elements in the column order 0..6 that every BatchServerLogTable method
	 * and the context action index by.
	 */
	private CommonTable serverLogTable;
	private IGroupBatchServiceAsync batchService = GWT.create(IGroupBatchService.class);

	/**
	 * Set from the wizard in afterCurrentPageShow; the add dialog reads it to filter databases, so
	 * it must be set before the toolbar is used.
	 */
	private Group group;

	/**
	 * Refreshed from the wizard in getPreviousPage and afterCurrentPageShow; beforeNextPageShow
	 * and check() read it, so one of those must run first.
	 */
	private Batch  batch;

	public DatabaseGroupServerLogConfigPage() {
		super("CONFIG_PAGE_SERVERLOG");
		setTitle("批量执行配置");
		// The link calls the function exported in the static block, which opens the static help
		// dialog.
		setDescription("添加批量执行Server Log配置&nbsp;<a href=\"javascript:batchServerLogConfigHelp1()\">(查看帮助)</a>");
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {

		ToolStrip toolStrip = createToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		pageLayout.addMember(toolStrip);

		// The table is created here but only filled by the async callback in afterCurrentPageShow
		// or by the toolbar.
		serverLogTable = new BatchServerLogTable();
		serverLogTable.setWidth100();
		serverLogTable.setHeight100();
		serverLogTable.setStyleName("borderLeftAndRight");
		pageLayout.addMember(serverLogTable);

	}

	@Override
	public IWizardPage getPreviousPage() {

		// Reads the batch again because this can be called before afterCurrentPageShow has set the
		// field.
		batch = ((DatabaseGroupBatchWizard)this.getWizard()).getBatch();

		for(IWizardPage page:this.getWizard().getPages()){
			// Going back to the type selection page is only allowed while the batch has no
			// recorded last execution; otherwise the method returns null.
			if(page instanceof BatchTypeSelectPage && batch.getLastBatchExecute() == null){
				return page;
			}
		}
		return null;
	}

	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}

	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// check() ends by calling setLogDataList on this config, so it must exist before
		// validation runs.
		if(batch.getServerLogConfig() == null){
			batch.setServerLogConfig(new BatchServerLogConfig());
		}
		if(!check()){
			callback.execute(false); return;
		}
		// Runs only after validation passes, so the ids are stamped only on a config that already
		// holds the validated rows.
		batch.getServerLogConfig().setBatchId(String.valueOf(batch.getId()));
		batch.getServerLogConfig().setExecuteId(batch.getExecuteId());
		callback.execute(true);
	}


	@Override
	public void afterCurrentPageShow() {

		group = ((DatabaseGroupBatchWizard)this.getWizard()).getGroup();
		batch = ((DatabaseGroupBatchWizard)this.getWizard()).getBatch();

		batchService.getBatchConfig(batch,new AsyncCallback<Batch>(){

			@Override
			public void onSuccess(Batch result) {
				// The server's config replaces whatever the batch held, even when the result's
				// config is null, which then falls into the seeding branch.
				batch.setServerLogConfig(result.getServerLogConfig());
				if(batch.getServerLogConfig() == null || batch.getServerLogConfig().getLogDataList() == null||batch.getServerLogConfig().getLogDataList().size() <= 0){
					// Clears the table first, so showing the page again does not stack a second
					// set of seeded rows on old ones.
					serverLogTable.setElements(new Object[0]);
					for(Resource res:group.getResList()){
						// Only database resources get a row; other resource types in the group are
						// skipped.
						if(!res.isDb()){
							continue;
						}
						ServerLogData logData = new ServerLogData();
						Database databse = (Database)res;
						logData.resId = databse.getId();
						logData.resName = databse.getName();
						String path = databse.getBinPath();
						// Keeps the bin path up to and including its last slash and appends "log",
						// e.g. "/opt/dm/bin" becomes "/opt/dm/log"; with no slash lastIndexOf
						// gives -1, so the result is just "log".
						path = path.subSequence(0, path.lastIndexOf("/")+1) + "log";
						// Seeded rows start with an empty id and empty times, so the user must
						// fill both times before check() lets the wizard continue.
						logData.id ="";
						logData.dependencyIds = new String[0];
						logData.agentServiceUrl =  "rpc://"+databse.getMfInfo().getOuterIp() +":"+ databse.getMfInfo().getAgentServicePort();
						logData.instanceName = databse.getInstName();
						logData.path = path;
						logData.beginTime ="";
						logData.endTime = "";
						serverLogTable.addElement(logData);
					}
				}else{
					// Saved rows are shown as stored, with no seeding or merging against the
					// group's current databases.
					serverLogTable.setElements(batch.getServerLogConfig().getLogDataList().toArray());
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取批量执行列表失败!", caught);
			}

		});

	}
	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		super.updateButtonsAfterCurrentPageShow();
		// Enables the container button at index 3 after the default update, whatever state the
		// default gave it.
		getContainer().getButton(3).enable();
	}


	private ToolStrip createToolStrip() {

		ToolStrip toolStrip = new ToolStrip();

		CommonButton addMoreButton = new CommonButton(1);
		addMoreButton.setTitle("添加");
		addMoreButton.setIcon(Images.ADD);
		addMoreButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Existing rows are turned into minimal DB resources carrying only id, name and
				// type, so the chooser can leave out databases already listed.
				List<Resource> excludeList = new ArrayList<Resource>();
				Object[] selectedObjects = serverLogTable.getElements();
				if(selectedObjects != null && selectedObjects.length > 0){
					for(Object obj:selectedObjects){
						Resource resource = new Resource();
						resource.setId(((ServerLogData)obj).resId);
						resource.setName(((ServerLogData)obj).resName);
						resource.setType("DB");
						excludeList.add(resource);
					}
				}
				ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.DB_TYPES,excludeList){
					@Override
					protected boolean exclude(Resource res) {
						// Also hides every database whose group id differs from this page's group;
						// only databases that pass this check go on to the default exclusion.
						if(!CStringUtil.equals(((Database)res).getGroup().getId(), group.getId())){
							return true;
						}
						return super.exclude(res);
					}

					@Override
					protected void doChoose(Object[] objects) {
						// A cancelled or empty choice adds nothing.
						if(objects == null || objects.length <= 0){
							return ;
						}
						// Builds each row the same way as the seeding in afterCurrentPageShow,
						// including the bin-path-to-log-directory rule.
						for(Object obj:objects){
							ServerLogData logData = new ServerLogData();
							Database databse = (Database)obj;
							logData.resId = databse.getId();
							logData.resName = databse.getName();
							String path = databse.getBinPath();
							path = path.subSequence(0, path.lastIndexOf("/")+1) + "log";
							logData.id ="";
							logData.dependencyIds = new String[0];
							logData.agentServiceUrl =  "rpc://"+databse.getMfInfo().getOuterIp() +":"+ databse.getMfInfo().getAgentServicePort();
							logData.instanceName = databse.getInstName();
							logData.path = path;
							logData.beginTime ="";
							logData.endTime = "";
							serverLogTable.addElement(logData);
						}
					}
				};
				dialog.draw();
			}
		});

		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除");
		deleteButton.setIcon(Images.DELETE);
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Removes only the selected rows; with nothing selected the table is left as it
				// is.
				Object[] elements = serverLogTable.getSelectElements();
				serverLogTable.removeElements(elements);
			}
		});

		toolStrip.addMember(addMoreButton);
		toolStrip.addMember(deleteButton);
		return toolStrip;
	}
	/**
	 * Validates every row and, on success, writes all rows into the batch's server log config; the
	 * first failure shows one dialog and returns false.
	 */
	private boolean check() {
		Object[] objs = serverLogTable.getElements();
		// An empty table is rejected: at least one row is required.
		if(objs.length == 0){
			SimpleMessageDialog.openError("必须设置收集达梦数据库运行日志的相关配置!"); return false;
		}
		List<String> idList = new ArrayList<String>();
		for(int i = 0;i < objs.length;i++){

			ServerLogData logData = (ServerLogData)objs[i];

			String id = CStringUtil.trimToEmpty(logData.id);
			// An empty id is allowed and simply not recorded. Ids are compared as trimmed text, so
			// "01" and "1" count as different ids.
			if(CStringUtil.isNotEmpty(id)){
				if(!CStringUtil.isInteger(id)){
					SimpleMessageDialog.openError("任务ID("+id+")非法!"); return false;
				}
				if(idList.contains(id)){
					SimpleMessageDialog.openError("任务ID("+id+")重复!"); return false;
				}
				if(Integer.parseInt(id) < 0){
					SimpleMessageDialog.openError("任务ID("+id+")不能小于0!"); return false;
				}
				idList.add(id);
			}

			String[] dependencyIds = logData.dependencyIds;
			// Dependencies are checked per row here only for form and self-reference; whether they
			// name an existing id needs the full id list, so that is checked in the second pass.
			for(int j = 0;j < dependencyIds.length;j++){
				String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
				if(CStringUtil.isEmpty(tmpId)){
					SimpleMessageDialog.openError("依赖任务ID("+Arrays.toString(dependencyIds)+")非法!"); return false;
				}
				if(!CStringUtil.isInteger(tmpId)){
					SimpleMessageDialog.openError("依赖任务ID("+Arrays.toString(dependencyIds)+")非法!"); return false;
				}
				if(tmpId.equals(id)){
					SimpleMessageDialog.openError("依赖任务ID("+Arrays.toString(dependencyIds)+")不能包含自身任务ID("+id+")!"); return false;
				}
			}

			String path = logData.path;
			if(CStringUtil.isEmpty(path)){
				SimpleMessageDialog.openError("运行日志路径不能为空!"); return false;
			}

			String beginTime = logData.beginTime;
			if(CStringUtil.isEmpty(beginTime)){
				SimpleMessageDialog.openError("开始时间不能为空!"); return false;
			}

			String endTime = logData.endTime;
			if(CStringUtil.isEmpty(endTime)){
				SimpleMessageDialog.openError("结束时间不能为空!"); return false;
			}

			// Both times are parsed with format code 2, the same code modify uses to write them,
			// so equal instants pass and only a begin after the end is rejected.
			if(CDateUtil.parse(beginTime, 2).getTime() >CDateUtil.parse(endTime, 2).getTime()){
				SimpleMessageDialog.openWarning("开始时间大于结束时间!"); return false;
			}
		}
		// Second pass, after all ids are collected, so a row may depend on an id defined by a
		// later row. Any dependency that matches no non-empty id fails here.
		List<ServerLogData> logDataList = new ArrayList<ServerLogData>(serverLogTable.getElementCount());
		if(serverLogTable.getElementCount() != 0){
			for(Object obj:serverLogTable.getElementList()){
				ServerLogData logData = (ServerLogData)obj;
				String[] dependencyIds = logData.dependencyIds;
				for(int j = 0;j < dependencyIds.length;j++){
					String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
					if(!idList.contains(tmpId)){
						SimpleMessageDialog.openError("依赖任务ID("+Arrays.toString(dependencyIds)+")非法,任务ID("+tmpId+")不存在!"); return false;
					}
				}
				logDataList.add(logData);
			}
		}
		batch.getServerLogConfig().setLogDataList(logDataList);
		return true;
	}

	/**
	 * Static so the exported JavaScript function can call it without a page instance.
	 */
	public static void batchServerLogConfigHelp(){
		new BaseDialog(){
			@Override
			protected String getDialogTitle() {
				return "批量执行Server Log帮助";
			}

			@Override
			protected String getDialogImg() {
				return Images.HOME_HELP_DOC;
			}

			@Override
			protected int getDialogMMCButton() {
				return 4;
			}

			@Override
			protected int getDialogSize() {
				return 5;
			}

			@Override
			protected void getDialogWidthAndHeight() {
				setWidth(850);
				setHeight(300);
			}
			@Override
			protected void createDialogArea(VLayout layout) {

				CommonHTMLPane pane = new CommonHTMLPane();
				pane.setWidth100();
				pane.setHeight100();
				pane.setPadding(5);
				// Parallel arrays: title[i] pairs with desc[i], and the loop walks title.length,
				// so both must keep the same length and order.
				String[] title = new String[]{"任务ID:","依赖任务ID:","远端AGENT服务URL:","实例名:","运行日志路径:","开始时间:","结束时间:"};
				String[] desc = new String[]{"批量执行的任务ID,不可重复","此任务依赖的其他任务ID集合,格式:id1,id2,...","目标主机的dmagent服务地址","实例名,用于前端标志和文件名","运行日志目录的绝对路径","运行日志的开始时间","运行日志的结束时间"};
				StringBuilder sb = new StringBuilder();
				sb.append("<style type=\"text/css\"> .row{display: flex} .title{width: 170px;padding-left: 35px; font-weight: bold;} </style>");
				sb.append("<div><b>配置说明</b></div>");
				for(int i = 0 ;i<title.length;i++){
					sb.append("<div class=\"row\">");
					sb.append("<div class=\"title\">").append(title[i]).append("</div>");
					sb.append("<div>").append(desc[i]).append("</div>");
					sb.append("</div>");
				}
				sb.append("<div><b>提示: 选中配置表格右击,选择\"应用到所有行\"进行快速配置.</b></div>");
				pane.setContents(sb.toString());
				layout.addMember(pane);
			}
		}.draw();
	}
	/**
	 * Every method here indexes columns 0..6 as id, dependency ids, agent URL, instance name, log
	 * path, begin time, end time; adding or moving a column means updating each switch and the
	 * context action.
	 */
	class BatchServerLogTable extends CommonTable{

		@Override
		protected String[] getColumnHeaders() {
			return new String[]{"任务ID","依赖任务ID","远端AGENT服务URL","实例名","运行日志路径","开始时间","结束时间"};
		}

		@Override
		protected String getColumnHeaderHover(int columnIndex) {
			if(columnIndex == 0){
				return "批量执行的任务ID,不可重复";
			}else if(columnIndex == 1){
				return "此任务依赖的其他任务ID集合,格式:id1,id2,...";
			}else if(columnIndex == 2){
				return "目标主机的dmagent服务地址";
			}else if(columnIndex == 3){
				return "实例名,用于前端标志和文件名";
			}else if(columnIndex == 4){
				return "运行日志目录的绝对路径";
			}else if(columnIndex == 5){
				return "运行日志的开始时间";
			}else if(columnIndex == 6){
				return "运行日志的结束时间";
			}
			return super.getColumnHeaderHover(columnIndex);
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return 60;
			case 1:
				return 100;
			case 2:
				return 200;
			case 3:
				return 250;
			case 4:
				// "*" gives the path column whatever width is left after the fixed columns, as
				// does any index past 6.
				return "*";
			case 5:
			case 6:
				return 180;
			}
			return "*";
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			ServerLogData logData = (ServerLogData)element;
			Object value = null;
			switch (columnIndex) {
			case 0:
				value = logData.id;
				break;
			case 1:
				value = logData.dependencyIds;
				break;
			case 2:
				value = logData.agentServiceUrl;
				break;
			case 3:
				value = logData.instanceName;
				break;
			case 4:
				value = logData.path;
				break;
			case 5:
				value = logData.beginTime;
				break;
			case 6:
				value = logData.endTime;
				break;
			default:
				value = "";
				break;
			}
			return value;
		}

		@Override
		protected boolean canCustomizerEditor() {
			return true;
		}
		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			if(columnIndex == 5 || columnIndex == 6){
				return ListGridFieldType.DATE; // 2.5 has no DATETIME field type
			}
			return super.getColumnType(columnIndex);
		}
		@Override
		protected FormItem getColumnEditor(final Object element, int columnIndex, int rowNum, final ListGridEditorContext context) {
			// Only the two time columns get a date-time editor with a text field; its value
			// reaches modify as a Date.
			if(columnIndex == 5){
				DateTimeItem beginTimeItem = new DateTimeItem();
				beginTimeItem.setTitle("开始时间");
				beginTimeItem.setWidth("100%");
				beginTimeItem.setHeight(25);
				beginTimeItem.setAlign(Alignment.CENTER);
				beginTimeItem.setTextAlign(Alignment.CENTER);
				beginTimeItem.setWrapTitle(false);
				beginTimeItem.setUseTextField(true);
				return beginTimeItem;
			}else if(columnIndex == 6){
				DateTimeItem endTimeItem = new DateTimeItem();
				endTimeItem.setTitle("结束时间");
				endTimeItem.setWidth("100%");
				endTimeItem.setHeight(25);
				endTimeItem.setAlign(Alignment.CENTER);
				endTimeItem.setTextAlign(Alignment.CENTER);
				endTimeItem.setWrapTitle(false);
				endTimeItem.setUseTextField(true);
				return endTimeItem;
			}
			return super.getColumnEditor(columnIndex, columnIndex, rowNum, context);
		}
		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			return super.getColumnEscapeHTML(columnIndex);
		}
		@Override
		protected boolean canModify(Object element, int columnIndex) {
			return true;
		}
		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			// An empty value is rejected only for the agent URL, path and time columns; an empty
			// id, dependency list or instance name is accepted and clears the field.
			if(newValue == null || (CStringUtil.isEmpty(newValue.toString())) ){
				if(columnIndex == 2 || columnIndex == 4 || columnIndex == 5 || columnIndex == 6){
					SimpleMessageDialog.openError(this.getColumnHeaders()[columnIndex]+"不能为空!");
					return;
				}
			}
			String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));
			ServerLogData logData = (ServerLogData)element;
			switch (columnIndex) {
			case 0:
				if(!CStringUtil.isEmpty(value) && !CStringUtil.isInteger(value)){
					SimpleMessageDialog.openError("请输入有效的数值类型!");return;
				}
				logData.id = value;
				break;
			case 1:
				if(CStringUtil.isNotEmpty(value)){
					// String.split drops trailing empty pieces, so "1,2," gives ["1","2"]. Each
					// piece must pass isDigit or the whole edit is discarded and the old array is
					// kept.
					String[] dIds = value.split(",");
					for(String dId:dIds){
						if(!CStringUtil.isDigit(dId)){
							SimpleMessageDialog.openError("请输入有效的依赖任务ID!");
							return;
						}
					}
					// A new array is always assigned here rather than changed in place, which
					// matters because the copy action can leave rows sharing one array.
					logData.dependencyIds = dIds;
				}else{
					logData.dependencyIds = new String[0];
				}
				break;
			case 2:
				logData.agentServiceUrl = value;
				break;
			case 3:
				logData.instanceName = value;
				break;
			case 4:
				logData.path = value;
				break;
			case 5:
				// The editor yields a Date, which is formatted with code 2 and then checked for
				// shape before it is stored as text.
				value = CDateUtil.getDateString((Date)newValue, 2);
				if(!validateDatetime(value)){
					SimpleMessageDialog.openError("请输入有效的开始时间!");return;
				}
				logData.beginTime = value;
				break;
			case 6:
				value = CDateUtil.getDateString((Date)newValue, 2);
				if(!validateDatetime(value)){
					SimpleMessageDialog.openError("请输入有效的结束时间!");return;
				}
				logData.endTime = value;
				break;
			default:
				break;
			}
		}
		/**
		 * Accepts only a 19-character string made of exactly one date part and one time part split
		 * by a single space, each checked by CDateUtil.
		 */
		private boolean validateDatetime(String datetime) {
			if(datetime.length() != 19 ) return false;
			String[] dt = datetime.split(" ");
			if(dt.length != 2) return false;
			if(CDateUtil.validateDate(dt[0]) && CDateUtil.validateTime(dt[1])) {
				return true;
			}
			return false;
		}
		@Override
		protected CommonContextAction[] getContextActions() {
			return new CommonContextAction[]{
					new CommonContextAction(){
						@Override
						public String getActionImage() {
							return Images.APPLY;
						}

						@Override
						public String getActionName() {
							return "应用到所有站点";
						}

						@Override
						public void run(int rowNum, int columnNum, ListGridRecord... records) {
							// Copies the clicked row's value in the clicked column into every row,
							// the clicked row included; other columns are left unchanged.
							ServerLogData logData = (ServerLogData)serverLogTable.elementList.get(rowNum);
							switch (columnNum) {
							case 0:
								for(Object obj:serverLogTable.elementList){
									((ServerLogData)obj).id = logData.id;
								}
								break;
							case 1:
								for(Object obj:serverLogTable.elementList){
									((ServerLogData)obj).dependencyIds = logData.dependencyIds;
								}
								break;
							case 2:
								for(Object obj:serverLogTable.elementList){
									((ServerLogData)obj).agentServiceUrl = logData.agentServiceUrl;
								}
								break;
							case 3:
								for(Object obj:serverLogTable.elementList){
									((ServerLogData)obj).instanceName = logData.instanceName;
								}
								break;
							case 4:
								for(Object obj:serverLogTable.elementList){
									((ServerLogData)obj).path = logData.path;
								}
								break;
							case 5:
								for(Object obj:serverLogTable.elementList){
									((ServerLogData)obj).beginTime = logData.beginTime;
								}
								break;
							case 6:
								for(Object obj:serverLogTable.elementList){
									((ServerLogData)obj).endTime = logData.endTime;
								}
								break;
							default:
								break;
							}
							// Fields were changed directly on the elements, so the grid must be
							// redrawn for the copied values to show.
							BatchServerLogTable.this.refreshAllElements();
						}
					}
			};
		}
	}
}
