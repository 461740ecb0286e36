/*
 * Builds and validates a table of process-stack collection tasks for the database resources of a
 * group batch, as one step of a wizard. When the page is shown it reads the group and batch from
 * the wizard and asks the batch service for the saved config. It fills the table with the saved
 * rows or, if there are none, with one default row per database resource in the group. Users can
 * add rows through a resource chooser limited to the group, delete selected rows, edit cells
 * inline, edit the command in a script dialog, or copy one cell to every row. Before the next
 * page, check validates the rows and writes them into the batch's stack config;
 * afterCurrentPageShow must have run first because it is what sets batch and group.
 */
package com.norrolix.dem.client.panel.dma.batch.stack;

import com.norrolix.agent.plugin.batch.stack.model.StackData;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.dialog.ScriptModifyDialog;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchStackConfig;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.dma.batch.DatabaseGroupBatchWizard;
import com.norrolix.dem.client.service.dma.IGroupBatchService;
import com.norrolix.dem.client.service.dma.IGroupBatchServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseGroupStackConfigPage extends CommonConfigWizardPage {

	static {
		// Runs once when the class loads, so the help link in the page description can call the
		// exported window function before any page instance exists.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.batchStackConfigHelp1 = $entry(function() { @com.norrolix.dem.client.panel.dma.batch.stack.DatabaseGroupStackConfigPage::batchStackConfigHelp()(); });
	}-*/;
	/**
	 * Holds StackData rows; it is created in doCreatePageLayout and read by the add dialog, the
	 * context action and check.
	 */
	private CommonTable stackTable;
	/**
	 * Asynchronous RPC proxy, used here only to load the saved stack config when the page is
	 * shown.
	 */
	private IGroupBatchServiceAsync batchService = GWT.create(IGroupBatchService.class);
	/**
	 * Set from the wizard in afterCurrentPageShow; the add dialog uses its id to limit the chooser
	 * to this group.
	 */
	private Group group;
	/**
	 * Null until afterCurrentPageShow runs; beforeNextPageShow and check dereference it without a
	 * guard.
	 */
	private Batch batch;

	public DatabaseGroupStackConfigPage() {
		super("CONFIG_PAGE_STACK");
		setTitle("批量执行配置");
		// The description is HTML, and its link calls the window function that exportJsFunctions
		// defines.
		setDescription("添加批量执行Stack配置&nbsp;<a href=\"javascript:batchStackConfigHelp1()\">(查看帮助)</a>");
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = createToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		pageLayout.addMember(toolStrip);
		
		stackTable = new BatchStackTable();
		stackTable.setWidth100();
		stackTable.setHeight100();
		stackTable.setStyleName("borderLeftAndRight");
		pageLayout.addMember(stackTable);
	}

	@Override
	public IWizardPage getPreviousPage() {
		return super.getPreviousPage();
	}

	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// check ends by storing the row list into the stack config, so the config must exist
		// before check is called.
		if(batch.getStackConfig() == null){
			batch.setStackConfig(new BatchStackConfig());
		}
		if(!check()){
			callback.execute(false);
			return;
		}
		// The batch and execute ids are copied only after check passes; for example, a batch id of
		// 12 is stored as the string "12".
		batch.getStackConfig().setBatchId(String.valueOf(batch.getId()));
		batch.getStackConfig().setExecuteId(batch.getExecuteId());
		
		callback.execute(true);
	}

	@Override
	public void afterCurrentPageShow() {
		// The casts only work when this page belongs to a DatabaseGroupBatchWizard.
		group = ((DatabaseGroupBatchWizard)(this.getWizard())).getGroup();
		batch = ((DatabaseGroupBatchWizard)(this.getWizard())).getBatch();
		// The reply arrives later, so the table keeps its previous rows until onSuccess replaces
		// them.
		batchService.getBatchConfig(batch, new AsyncCallback<Batch>(){
			@Override
			public void onSuccess(Batch result) {
				// Replaces the batch's config with the stored one, even when the stored one is
				// null.
				batch.setStackConfig(result.getStackConfig());
				// A missing config, a missing list or an empty list all lead to default rows: one
				// per database resource of the group, skipping non-database resources.
				if(batch.getStackConfig() == null || batch.getStackConfig().getStackDataList() == null || batch.getStackConfig().getStackDataList().size() <= 0){
					stackTable.setElements(new Object[0]);
					for(Resource res : group.getResList()){
						if(!res.isDb()){
							continue;
						}
						StackData stackData = new StackData();
						Database database = (Database)res;
						stackData.resId = database.getId();
						stackData.resName = database.getName();
						stackData.id = "";
						stackData.dependencyIds = new String[]{};
						stackData.agentServiceUrl = "rpc://" + database.getMfInfo().getOuterIp() + ":" + database.getMfInfo().getAgentServicePort();
						stackData.user.setFieldStr("");
						stackData.password.setFieldStr("");
						// Shown as instance name followed by the resource name in parentheses.
						stackData.resource = database.getInstName() + "(" + database.getName() + ")";
						stackData.pid = String.valueOf(database.getDbInfo().getProcId());
						// The default command uses the $pid$ placeholder that the command column's
						// hover text describes as the process id variable.
						stackData.command = "pstack $pid$";
						stackTable.addElement(stackData);
					}
					// Returning here keeps the defaults from being replaced by the empty saved
					// list below.
					return;
				}
				stackTable.setElements(batch.getStackConfig().getStackDataList().toArray());
			}
			@Override
			public void onFailure(Throwable caught) {
				// On failure only an error is shown, and the table keeps whatever rows it already
				// had.
				SimpleMessageDialog.openError("获取批量执行列表失败!", caught);
			}
		});
	}
	
	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		super.updateButtonsAfterCurrentPageShow();
		// Re-enables the container button at index 3 after the base class has set the button
		// states.
		getContainer().getButton(3).enable();
	}

	private ToolStrip createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();

		CommonButton addMoreButton = new CommonButton(1);
		addMoreButton.setTitle("添加");
		addMoreButton.setIcon(Images.ADD);
		addMoreButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				// Each row already in the table becomes a minimal DB resource carrying its id and
				// name, and these are passed to the chooser as the list to exclude.
				List<Resource> excludeList = new ArrayList<Resource>();
				Object[] selectedObjects = stackTable.getElements();
				if (selectedObjects != null && selectedObjects.length > 0) {
					for (Object obj : selectedObjects) {
						Resource resource = new Resource();
						resource.setId(((StackData) obj).resId);
						resource.setName(((StackData) obj).resName);
						resource.setType("DB");
						excludeList.add(resource);
					}
				}
				ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.DB_TYPES, excludeList) {
					@Override
					protected boolean exclude(Resource res) {
						// Hides every database whose group id differs from this page's group; the
						// cast assumes the chooser offers only the DB_TYPES it was given.
						if(!CStringUtil.equals(((Database)res).getGroup().getId(), group.getId())){
							return true;
						}
						return super.exclude(res);
					}

					@Override
					protected void doChoose(Object[] objects) {
						// Each chosen database gets the same default row as on first show; the
						// exclude list is the only guard against adding one twice.
						if (objects != null && objects.length > 0) {
							for (Object obj : objects) {
								StackData stackData = new StackData();
								Database database = (Database)obj;
								stackData.resId = database.getId();
								stackData.resName = database.getName();
								stackData.id = "";
								stackData.dependencyIds = new String[]{};
								stackData.agentServiceUrl = "rpc://" + database.getMfInfo().getOuterIp() + ":" + database.getMfInfo().getAgentServicePort();
								stackData.user.setFieldStr("");
								stackData.password.setFieldStr("");
								stackData.resource = database.getInstName() + "(" + database.getName() + ")";
								stackData.pid = String.valueOf(database.getDbInfo().getProcId());
								stackData.command = "pstack $pid$";
								stackTable.addElement(stackData);
							}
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
			public void onClick(ClickEvent event) {
				// Only the selected rows are removed; the remaining rows keep their edits.
				Object[] elements = stackTable.getSelectElements();
				stackTable.removeElements(elements);
			}
		});

		toolStrip.addMember(addMoreButton);
		toolStrip.addMember(deleteButton);
		return toolStrip;
	}

	/**
	 * Columns 0 to 7 map to id, dependency ids, agent URL, user, password, resource, pid and
	 * command, and every override below relies on that same index order.
	 */
	class BatchStackTable extends CommonTable {

		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "任务ID", "依赖任务ID", "远端AGENT服务URL", "用户名", "密码", "资源" , "进程号", "命令"};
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
				return "Linux环境下,执行SHELL脚本的用户名";
			}else if(columnIndex == 4){
				return "Linux环境下,执行SHELL脚本用户的密码";
			}else if(columnIndex == 5){
				return "资源,用于前端标志和文件名,格式:实例名(ip:port)";
			}else if(columnIndex == 6){
				return "进程号";
			}else if (columnIndex == 7) {
				return "待执行的收集进程堆栈信息的脚本内容,支持以'$pid$'格式自定义进程号变量";
			}
			return super.getColumnHeaderHover(columnIndex);
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			// Fixed pixel widths; column 7, and any other index, takes the remaining space ("*").
			switch (columnIndex) {
			case 0:
				return 60;
			case 1:
				return 100;
			case 2:
				return 200;
			case 3:
				return 100;
			case 4:
				return 100;
			case 5:
				return 250;
			case 6:
				return 100;
			case 7:
				return "*";
			default:
				return "*";
			}
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			StackData stackData = (StackData) element;
			Object value = null;
			switch (columnIndex) {
			case 0:
				value = stackData.id;
				break;
			case 1:
				// Returns the dependency array itself; modify replaces this array rather than
				// changing its entries.
				value = stackData.dependencyIds;
				break;
			case 2:
				value = stackData.agentServiceUrl;
				break;
			case 3:
				value = stackData.user.getFieldStr();
				break;
			case 4:
				value = stackData.password.getFieldStr();
				break;
			case 5:
				value = stackData.resource;
				break;
			case 6:
				value = stackData.pid;
				break;
			case 7:
				// Shows only a shortened form of the command; the full text is edited through a
				// double-click.
				value = CStringUtil.getShowPartStr(stackData.command);
				break;
			default:
				value = "";
				break;
			}
			return value;
		}

		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			return super.getColumnEscapeHTML(columnIndex);
		}

		@Override
		protected CellFormatter getCellFormatter(int colNum) {
			// Masks the password column with one ● per character, so "abc" is shown as "●●●".
			if(colNum == 4){//密码
				return new CellFormatter() {
					public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
						return CStringUtil.repeat("●", String.valueOf(value).length());
					}
				};
			}
			return super.getCellFormatter(colNum);
		}

		@Override
		protected boolean canCustomizerEditor() {
			return true;
		}

		@Override
		protected FormItem getColumnEditor(final Object element, final int columnIndex, final int rowNum,
				ListGridEditorContext context) {
			switch (columnIndex) {
			case 4:// 密码
			{
				// The password editor is a one-column form holding a password item and wrapped in
				// a CanvasItem, so the text stays masked while it is typed.
				CanvasItem item = new CanvasItem();
				item.setShowTitle(false);
				DynamicForm passwordForm = new DynamicForm();
				passwordForm.setWidth100();
				passwordForm.setMargin(0);
				passwordForm.setHeight(getCellHeight());
				passwordForm.setTitleAlign(Alignment.LEFT);
				passwordForm.setNumCols(1);
				passwordForm.setColWidths(new Object[] { "*" });
				final CommonPasswordItem passwordItem = new CommonPasswordItem();
				passwordItem.setShowTitle(false);
				passwordItem.setWidth("*");
				passwordItem.setColSpan(1);

				// Prefills the editor with the row's current password.
				Object text = getColumnText(element, columnIndex);// 获取原始的密码
				if (text != null) {
					passwordItem.setValue(text.toString());
				}

				// On blur the trimmed value is written straight to the row and the row is redrawn;
				// this path does not go through modify.
				passwordItem.addBlurHandler(new EditorExitHandler() {
					public void onEditorExit(EditorExitEvent event) {
						String password = CStringUtil.trimToEmpty(passwordItem.getValueAsString());
						StackData stackData = (StackData) element;
						stackData.password.setFieldStr(password);
						refreshElement(element);
					}
				});

				passwordForm.setFields(new FormItem[] { passwordItem });
				item.setCanvas(passwordForm);
				return item;
			}
			default:
				return super.getColumnEditor(element, columnIndex, rowNum, context);
			}
		}

		@Override
		protected boolean canModify(Object element, int columnIndex) {
			// The command is not edited inline; onDoubleClick opens a dialog for it.
			if(columnIndex == 7){
				return false;
			}
			return true;
		}
		
		@Override
		protected void onDoubleClick(final Object element, int rowNum, int columnNum) {
			if(columnNum == 7){//命令配置
				// The dialog starts with the full command text, and when OK is pressed its value
				// is copied into the row after the base handling.
				ScriptModifyDialog dialog = new ScriptModifyDialog("", "编辑命令", ((StackData)element).command){
					@Override
					protected void okPressed() {
						super.okPressed();
						((StackData)element).command = value;
						refreshElement(element);
					}
				};
				dialog.draw();
				return;
			}
			super.onDoubleClick(element, rowNum, columnNum);
		}

		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			// URL, user, password and pid (columns 2, 3, 4 and 6) refuse empty input: an error
			// naming the column header is shown and the row is left unchanged. Id, dependencies
			// and resource may be cleared.
			if ((newValue == null || CStringUtil.isEmpty(newValue.toString())) && (columnIndex == 2 || columnIndex == 3 || columnIndex == 4 || columnIndex == 6)) {
				SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
				return;
			}
			// Every accepted value is trimmed before it is stored.
			String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));
			StackData stackData = (StackData) element;
			switch (columnIndex) {
			case 0:
				// An empty id is allowed; a non-empty id must pass isInteger, so "7" is stored and
				// "a7" is rejected.
				if(!CStringUtil.isEmpty(value)){
					if(!CStringUtil.isInteger(value)){
						SimpleMessageDialog.openError("请输入有效的数值类型!");
						return;
					}
				}
				stackData.id = value;
				break;
			case 1:
				if (CStringUtil.isNotEmpty(value)) {
					// Input such as "1,2" becomes ["1","2"]; a single part that fails isDigit
					// rejects the whole input and keeps the old array. Empty input clears the
					// array.
					String[] dIds = value.split(",");
					for(String dId: dIds){
						if(!CStringUtil.isDigit(dId)){
							SimpleMessageDialog.openError("请输入有效的依赖参数(dependency_id)!");
							return;
						}
					}
					stackData.dependencyIds = dIds;
				} else {
					stackData.dependencyIds = new String[] {};
				}
				break;
			case 2:
				stackData.agentServiceUrl = value;
				break;
			case 3:
				stackData.user.setFieldStr(value);
				break;
			case 4:
				stackData.password.setFieldStr(value);
				break;
			case 5:
				stackData.resource = value;
				break;
			case 6:
				stackData.pid = value;
				break;
			default:
				break;
			}
		}

		@Override
		protected CommonContextAction[] getContextActions() {
			// A single action copies the clicked column's value from the clicked row into every
			// row, the clicked row included, and then redraws all rows.
			return new CommonContextAction[] { new CommonContextAction() {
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
					//将本行的指定列应用到其他站点配置.
					StackData stackData = (StackData)stackTable.elementList.get(rowNum);
					// Each case copies one field; for dependency ids, every row ends up sharing
					// one array instance. An unknown column only causes a redraw.
					switch (columnNum) {
					case 0://任务ID
						for(Object obj : stackTable.elementList){
							((StackData)obj).id = stackData.id;
						}
						break;
					case 1://依赖任务ID
						for(Object obj : stackTable.elementList){
							((StackData)obj).dependencyIds = stackData.dependencyIds;
						}
						break;
					case 2://远端AGENT服务URL
						for(Object obj : stackTable.elementList){
							((StackData)obj).agentServiceUrl = stackData.agentServiceUrl;
						}
						break;
					case 3://用户名
						for(Object obj : stackTable.elementList){
							((StackData)obj).user.setFieldStr(stackData.user.getFieldStr());
						}
						break;
					case 4://密码
						for(Object obj : stackTable.elementList){
							((StackData)obj).password.setFieldStr(stackData.password.getFieldStr());
						}
						break;
					case 5://资源
						for(Object obj : stackTable.elementList){
							((StackData)obj).resource = stackData.resource;
						}
						break;
					case 6://进程号
						for(Object obj : stackTable.elementList){
							((StackData)obj).pid = stackData.pid;
						}
						break;
					case 7://命令
						for(Object obj : stackTable.elementList){
							((StackData)obj).command = stackData.command;
						}
						break;
					default:
						break;
					}
					refreshAllElements();
				}
			} };
		}
	}
	//===================================================================
	//	BATCH STACK CONFIG CHECK DATA
	//===================================================================
	private boolean check(){
		// Runs two passes over the rows: the first checks each row on its own, and the second
		// checks dependencies against every id.
		Object[] objs = stackTable.getElements();
		// An empty table fails at once, which also keeps an empty list from being saved.
		if(objs.length == 0){
			SimpleMessageDialog.openError("必须设置批量执行STACK的相关配置!");
			return false;
		}
		List<String> idList = new ArrayList<String>();
		for(int i=0;i < objs.length;i++){
			StackData stackData = (StackData)objs[i];
			// The id is optional. A non-empty id must be an integer, unique among the rows already
			// seen, and not negative; ids that pass are collected for the second pass.
			String id = CStringUtil.trimToEmpty(stackData.id);
			if(CStringUtil.isNotEmpty(id)){
				if(!CStringUtil.isInteger(id)){
					SimpleMessageDialog.openError("任务ID(" + id + ")非法!");
					return false;
				}
				if(idList.contains(id)){
					SimpleMessageDialog.openError("任务ID(" + id + ")重复!");
					return false;
				}
				// The isInteger test comes first, so parseInt only sees values that isInteger
				// accepted; for example, "-3" passes that test but is rejected here.
				if(Integer.parseInt(id) < 0){
					SimpleMessageDialog.openError("任务ID(" + id + ")不能小于0!");
					return false;
				}
				idList.add(id);
			}
			String[] dependencyIds = stackData.dependencyIds;
			// Each dependency entry must be a non-empty integer and must differ from the row's own
			// id; an error shows the whole array.
			for(int j=0;j < dependencyIds.length;j++){
				String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
				if(CStringUtil.isEmpty(tmpId)){
					SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")非法!");
					return false;
				}
				if(!CStringUtil.isInteger(tmpId)){
					SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")非法!");
					return false;
				}
				if(tmpId.equals(id)){
					SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")不能包含自身id值("+id+")!");
					return false;
				}
			}
			// The pid and command are required here as well, because rows added by the chooser or
			// loaded from the service never passed through modify.
			String pid = stackData.pid;
			if(CStringUtil.isEmpty(pid)){
				SimpleMessageDialog.openError("进程号不能为空!");
				return false;
			}
			String command = stackData.command;
			if(CStringUtil.isEmpty(command)){
				SimpleMessageDialog.openError("命令不能为空!");
				return false;
			}
		}
		List<StackData> stackDataList = new ArrayList<StackData>(stackTable.getElementCount());
		// The second pass runs after every id is known, so a dependency may name a later row. For
		// example, row A with id 1 depending on 2, followed by row B with id 2, passes; a
		// dependency on a row whose id is empty fails.
		if(stackTable.getElementCount() != 0){
			//首先检查依赖任务是不是都存在
			for(Object obj: stackTable.getElementList()){
				StackData stackData = (StackData)obj;
				String[] dependencyIds = stackData.dependencyIds;
				for(int j=0;j < dependencyIds.length;j++){
					String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
					if(!idList.contains(tmpId)){
						SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")非法,任务ID(" + tmpId + ")不存在!");
						return false;
					}
				}
				// Rows are collected in table order into a new list.
				stackDataList.add(stackData);
			}
		}
		// Overwrites the saved list; this needs the non-null config that beforeNextPageShow
		// creates.
		batch.getStackConfig().setStackDataList(stackDataList);
		return true;
	}
	
	//===================================================================
	//	HELP FOR BATCH STACK
	//===================================================================
	public static void batchStackConfigHelp(){
		new BaseDialog() {

			@Override
			protected String getDialogTitle() {
				return "批量执行Stack帮助";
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

				String[] title = { "任务ID:", "依赖任务ID:", "远端AGENT服务URL:", "用户名:", "密码:", "资源", "进程号:", "命令:"};
				String[] desc = { "批量执行的任务ID,不可重复", "此任务依赖的其他任务ID集合,格式:id1,id2,...", "目标主机的dmagent服务地址", "Linux环境下,执行SHELL脚本的用户名", "Linux环境下,执行SHELL脚本用户的密码", "资源,用于前端标志和文件名,格式:实例名(ip:port)",
						"进程号",
						"待执行的脚本,支持以'$pid$'格式自定义进程号变量"};
				StringBuilder sb = new StringBuilder();
				sb.append("<style type=\"text/css\"> .row{display: flex} .title{width: 170px;padding-left: 35px; font-weight: bold;} </style>");
				sb.append("<div><b>配置说明</b></div>");
				// title and desc are parallel arrays; desc must have at least as many entries as
				// title, because both are indexed by i.
				for (int i=0;i<title.length;i++) {
					sb.append("<div class=\"row\">");
					sb.append("<div class=\"title\">").append(title[i]).append("</div>");
					sb.append("<div>").append(desc[i]).append("</div>");
					sb.append("</div>");
				}
				// The tip names the context action that copies one cell's value to every row.
				sb.append("<div><b>提示: 选中配置表格右击,选择\"应用到所有行\"进行快速配置.</b></div>");
				pane.setContents(sb.toString());
				layout.addMember(pane);
			}
		}.draw();
	}
}
