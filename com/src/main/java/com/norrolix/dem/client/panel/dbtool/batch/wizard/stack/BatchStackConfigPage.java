/*
 * Builds the wizard page where a user lists the processes whose stacks a batch should collect, one
 * StackData row per target, in an editable table. When the page is shown with an empty table, it
 * asks the batch service for the saved configuration and fills the table from it. Toolbar buttons
 * add a localhost row, add rows for chosen database resources, or delete the selected rows. Table
 * edits change the StackData objects directly. When the user moves to the next page, check()
 * validates every row and writes the rows into the batch's stack configuration.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.stack;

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
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchTypeSelectPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchWizard;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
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

public class BatchStackConfigPage extends CommonConfigWizardPage {

	static {
		// Runs once when the class loads, so the help link in the page description can call the
		// exported function before any page instance exists.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.batchStackConfigHelp = $entry(function() { @com.norrolix.dem.client.panel.dbtool.batch.wizard.stack.BatchStackConfigPage::batchStackConfigHelp()(); });
	}-*/;

	/**
	 * Created in doCreatePageLayout, and every other method uses it unchecked, so the layout must
	 * be built before the page is shown or validated.
	 */
	private CommonTable stackTable;

	/**
	 * GWT.create returns the async RPC proxy for IBatchService.
	 */
	private IBatchServiceAsync batchService = GWT.create(IBatchService.class);

	/**
	 * Set from the wizard in getPreviousPage and afterCurrentPageShow. beforeNextPageShow reads it
	 * without fetching it again, so one of those two must have run first.
	 */
	private Batch batch;
	
	public BatchStackConfigPage() {
		super("CONFIG_PAGE_STACK");
		setTitle("批量执行配置");
		// The link calls the window function registered by exportJsFunctions, which opens
		// batchStackConfigHelp.
		setDescription("添加批量执行Stack配置&nbsp;<a href=\"javascript:batchStackConfigHelp()\">(查看帮助)</a>");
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
		// Refreshes the shared batch field as a side effect. The type-select page is offered as
		// the previous page only while the batch has no last execution. Otherwise, or if the
		// wizard has no such page, null is returned.
		batch = ((BatchWizard) getWizard()).getBatch();
		for (IWizardPage page : getWizard().getPages()) {
			if (page instanceof BatchTypeSelectPage) {
				if (batch.getLastBatchExecute() == null) {
					return page;
				}
			}
		}
		return null;
	}

	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// The config object must exist before check(), because check() stores the validated list
		// into it on success.
		if (batch.getStackConfig() == null) {
			batch.setStackConfig(new BatchStackConfig());
		}
		if (!check()) {
			callback.execute(false);
			return;
		}
		// The batch id and execute id are copied only after validation passes, so a rejected page
		// leaves these fields as they were.
		batch.getStackConfig().setBatchId(String.valueOf(batch.getId()));
		batch.getStackConfig().setExecuteId(batch.getExecuteId());
		callback.execute(true);
	}

	@Override
	public void afterCurrentPageShow() {
		batch = ((BatchWizard) getWizard()).getBatch();
		// Loads from the server only when the table is empty, so rows the user has already edited
		// survive going back and forth between pages. If the server returns no rows, the table
		// stays empty and check() will block the next step.
		if (stackTable.getElementCount() == 0) {

			batchService.getBatchConfig(batch, new AsyncCallback<Batch>() {
				@Override
				public void onSuccess(Batch result) {
					// Replaces the local stack config with the server's, even when that is null.
					// beforeNextPageShow creates a new one in that case.
					batch.setStackConfig(result.getStackConfig());
					if (batch.getStackConfig() != null && batch.getStackConfig().getStackDataList() != null
							&& batch.getStackConfig().getStackDataList().size() > 0) {
						stackTable.setElements(batch.getStackConfig().getStackDataList().toArray());
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取批量执行列表失败!", caught);
				}

			});
		}
	}

	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		super.updateButtonsAfterCurrentPageShow();
		// Runs after the base class has set the button states, so re-enabling button index 3 here
		// is not undone by the super call.
		getContainer().getButton(3).enable();
	}

	private ToolStrip createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();

		CommonButton addButton = new CommonButton(1);
		addButton.setTitle("添加");
		addButton.setIcon(Images.ADD);
		addButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// A default row targets a local agent. It has an empty task id and no
				// dependencies. The command template uses the $pid$ placeholder, and the pid is
				// left empty, so check() rejects the row until a process number is entered.
				StackData stackData = new StackData();

				stackData.resId = "";
				stackData.resName = "localhost";
				stackData.id = "";
				stackData.dependencyIds = new String[] {};
				stackData.agentServiceUrl = "rpc://localhost:6364";
				stackData.user.setFieldStr("");
				stackData.password.setFieldStr("");
				stackData.resource = "dmserver(localhost:5236)";
				stackData.pid = String.valueOf("");
				stackData.command = "pstack $pid$";

				stackTable.addElement(stackData);
			}
		});

		CommonButton addMoreButton = new CommonButton(1);
		addMoreButton.setTitle("批量添加");
		addMoreButton.setIcon(Images.ADD_BATCH);
		addMoreButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Every current row becomes a DB resource built from its resId and resName, so the
				// chooser can leave out resources already in the table. Rows added with the plain
				// add button carry an empty resId.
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
						return super.exclude(res);
					}

					@Override
					protected void doChoose(Object[] objects) {
						if (objects == null || objects.length <= 0) {
							return;
						}
						for (Object obj : objects) {
							StackData stackData = new StackData();
							Database databse = (Database) obj;

							stackData.resId = databse.getId();
							stackData.resName = databse.getName();
							stackData.id = "";
							stackData.dependencyIds = new String[] {};
							stackData.agentServiceUrl = "rpc://" + databse.getMfInfo().getOuterIp() + ":" + databse.getMfInfo().getAgentServicePort();
							stackData.user.setFieldStr("");
							stackData.password.setFieldStr("");
							stackData.resource = databse.getInstName() + "(" + databse.getName() + ")";
							stackData.pid = String.valueOf(databse.getDbInfo().getProcId());
							stackData.command = "pstack $pid$";

							stackTable.addElement(stackData);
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
				// Removes only the rows the user has selected. The model objects leave with their
				// rows, so check() no longer sees them.
				Object[] elements = stackTable.getSelectElements();
				stackTable.removeElements(elements);
			}
		});

		toolStrip.addMember(addButton);
		toolStrip.addMember(addMoreButton);
		toolStrip.addMember(deleteButton);
		return toolStrip;
	}

	/**
	 * Validation runs in two passes and stops at the first error, showing one message. The first
	 * pass checks each row and collects its non-empty ids. The second pass checks that each
	 * dependency names a collected id. Only then is the stack config's list replaced.
	 */
	@SuppressWarnings("unchecked")
	private boolean check() {
		Object[] objs = stackTable.getElements();
		if (objs.length == 0) {
			SimpleMessageDialog.openError("必须设置批量执行STACK的相关配置!");
			return false;
		}

		List<String> idList = new ArrayList<String>();
		for (int i = 0; i < objs.length; i++) {
			StackData stackData = (StackData) objs[i];

			// An empty task id is allowed. A non-empty one must be an integer, must not repeat an
			// id from an earlier row, and must not be negative. Ids are compared as trimmed
			// strings.
			String id = CStringUtil.trimToEmpty(stackData.id);
			if (CStringUtil.isNotEmpty(id)) {
				if (!CStringUtil.isInteger(id)) {
					SimpleMessageDialog.openError("任务ID(" + id + ")非法!");
					return false;
				}
				if (idList.contains(id)) {
					SimpleMessageDialog.openError("任务ID(" + id + ")重复!");
					return false;
				}
				if (Integer.parseInt(id) < 0) {
					SimpleMessageDialog.openError("任务ID(" + id + ")不能小于0!");
					return false;
				}

				idList.add(id);
			}

			// Each dependency entry must be a non-empty integer and must differ from the row's own
			// id. Whether it names an existing task is checked only in the second pass.
			String[] dependencyIds = stackData.dependencyIds;
			for (int j = 0; j < dependencyIds.length; j++) {
				String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
				if (CStringUtil.isEmpty(tmpId)) {
					SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")非法!");
					return false;
				}
				if (!CStringUtil.isInteger(tmpId)) {
					SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")非法!");
					return false;
				}
				if (tmpId.equals(id)) {
					SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")不能包含自身id值(" + id + ")!");
					return false;
				}
			}

			// Pid and command are checked only for emptiness. They are not trimmed first.
			String pid = stackData.pid;
			if (CStringUtil.isEmpty(pid)) {
				SimpleMessageDialog.openError("进程号不能为空!");
				return false;
			}

			String command = stackData.command;
			if (CStringUtil.isEmpty(command)) {
				SimpleMessageDialog.openError("命令不能为空!");
				return false;
			}
		}

		// The existence check waits until all ids are collected, so a row may depend on a later
		// row. For rows with id 1 depending on "2" and id 2, the first pass collects [1, 2], and
		// the second finds "2".
		List<StackData> stackDataList = new ArrayList<StackData>(stackTable.getElementCount());

		if (stackTable.getElementCount() != 0) {

			for (Object obj : stackTable.getElementList()) {
				StackData stackData = (StackData) obj;
				String[] dependencyIds = stackData.dependencyIds;
				for (int j = 0; j < dependencyIds.length; j++) {
					String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
					if (!idList.contains(tmpId)) {
						SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")非法,任务ID(" + tmpId + ")不存在!");
						return false;
					}
				}
				stackDataList.add(stackData);
			}

		}
		// Reached only when every row passes. The list keeps the table's row order.
		batch.getStackConfig().setStackDataList(stackDataList);
		return true;
	}

	/**
	 * Column indexes 0 to 7 mean the same field in headers, hovers, widths, cell text, editing and
	 * the context action, so adding or moving a column means updating all of these together.
	 */
	class BatchStackTable extends CommonTable {

		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "任务ID", "依赖任务ID", "远端AGENT服务URL", "用户名", "密码", "资源", "进程号", "命令" };
		}

		@Override
		protected String getColumnHeaderHover(int columnIndex) {
			if (columnIndex == 0) {
				return "批量执行的任务ID,不可重复";
			} else if (columnIndex == 1) {
				return "此任务依赖的其他任务ID集合,格式:id1,id2,...";
			} else if (columnIndex == 2) {
				return "目标主机的dmagent服务地址";
			} else if (columnIndex == 3) {
				return "Linux环境下,执行SHELL脚本的用户名";
			} else if (columnIndex == 4) {
				return "Linux环境下,执行SHELL脚本用户的密码";
			} else if (columnIndex == 5) {
				return "资源,用于前端标志和文件名,格式:实例名(ip:port)";
			} else if (columnIndex == 6) {
				return "进程号";
			} else if (columnIndex == 7) {
				return "待执行的收集进程堆栈信息的脚本内容,支持以'$pid$'格式自定义进程号变量";
			}
			return super.getColumnHeaderHover(columnIndex);
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			// Columns 7 and above take the remaining width ("*").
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
				// Returns the raw String array. How it is rendered is left to CommonTable.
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
				// The command cell shows only the part getShowPartStr returns. The full text is
				// edited through the double-click dialog.
				value = CStringUtil.getShowPartStr(stackData.command);
				break;
			default:
				value = "";
			}
			return value;
		}

		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			return super.getColumnEscapeHTML(columnIndex);
		}

		@Override
		protected CellFormatter getCellFormatter(int colNum) {
			// Masks the password column with one dot per character of the value, so "abc" shows as
			// three dots.
			if (colNum == 4) {
				return new CellFormatter() {
					@Override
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

		/**
		 * The password column gets its own editor: a password field inside a form inside a
		 * CanvasItem. On blur, the trimmed text is stored straight into the row's StackData and
		 * the row is redrawn.
		 */
		@Override
		protected FormItem getColumnEditor(final Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
			switch (columnIndex) {
			case 4:
				CanvasItem item = new CanvasItem();
				item.setShowTitle(false);
				DynamicForm passwordForm = new DynamicForm();
				passwordForm.setWidth100();
				passwordForm.setMargin(0);
				passwordForm.setHeight(getCellHeight());
				passwordForm.setTitleAlign(Alignment.LEFT);

				final CommonPasswordItem passwordItem = new CommonPasswordItem();
				passwordItem.setShowTitle(false);
				passwordItem.setWidth("*");
				passwordItem.setColSpan(1);
				Object str = getColumnText(element, columnIndex);
				if (str != null) {
					passwordItem.setValue(str.toString());
				}

				passwordItem.addBlurHandler(new EditorExitHandler() {
					public void onEditorExit(EditorExitEvent event) {
						String password = CStringUtil.trimToEmpty(passwordItem.getValueAsString());
						StackData stackData = (StackData) element;
						stackData.password.setFieldStr(password);
						// Redraws the row so the masked cell matches the new password length.
						refreshElement(element);
					}
				});

				passwordForm.setFields(passwordItem);
				item.setCanvas(passwordForm);
				return item;
			default:
				return super.getColumnEditor(element, columnIndex, rowNum, context);
			}
		}

		/**
		 * The command column cannot be edited inline. onDoubleClick opens a script dialog for it
		 * instead.
		 */
		protected boolean canModify(Object element, int columnIndex) {
			if (columnIndex == 7) {
				return false;
			}
			return true;
		}

		protected void onDoubleClick(final Object element, int rowNum, int columnNum) {
			if (columnNum == 7) {
				// The dialog opens with the current command. After the base okPressed runs, the
				// dialog's value is written back into the row, and the row is refreshed to show
				// the change.
				ScriptModifyDialog dialog = new ScriptModifyDialog("", "编辑命令", ((StackData) element).command) {
					protected void okPressed() {
						super.okPressed();
						((StackData) element).command = value;
						refreshElement(element);
					}
				};
				dialog.draw();
			} else {
				super.onDoubleClick(element, rowNum, columnNum);
			}
		}

		protected void modify(Object element, int columnIndex, Object newValue) {
			// Empty input is refused, and the row left unchanged, only for agent URL, user,
			// password and pid. Task id, dependencies and resource may be cleared.
			if (newValue == null || CStringUtil.isEmpty(newValue.toString())) {
				if (columnIndex == 2 || columnIndex == 3 || columnIndex == 4 || columnIndex == 6) {
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
					return;
				}
			}

			// Input is trimmed before it is stored.
			String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));
			StackData stackData = (StackData) element;
			switch (columnIndex) {
			case 0:
				// This only checks the format of the id. Negative values and duplicates are caught
				// later in check().
				if (!CStringUtil.isEmpty(value)) {
					if (!CStringUtil.isInteger(value)) {
						SimpleMessageDialog.openError("请输入有效的数值类型!");
						return;
					}
				}
				stackData.id = value;
				break;
			case 1:
				if (CStringUtil.isNotEmpty(value)) {
					// Dependencies are split on commas, so "1,2" becomes ["1", "2"]. A part that
					// fails isDigit rejects the whole edit. Clearing the cell stores an empty
					// array, which means no dependencies.
					String[] dIds = value.split(",");
					for (String dId : dIds) {
						if (!CStringUtil.isDigit(dId)) {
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
			// Column 7 needs no case because commands change only through the dialog.
			default:
				break;
			}
		}

		@Override
		protected CommonContextAction[] getContextActions() {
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
					StackData stackData = (StackData) stackTable.elementList.get(rowNum);
					switch (columnNum) {
					case 0:
						for (Object obj : stackTable.elementList) {
							((StackData) obj).id = stackData.id;
						}
						break;
					case 1:
						// All rows end up sharing the one dependency array. modify assigns a new
						// array instead of changing the old one, so editing one row later does not
						// affect the others.
						for (Object obj : stackTable.elementList) {
							((StackData) obj).dependencyIds = stackData.dependencyIds;
						}
						break;
					case 2:
						for (Object obj : stackTable.elementList) {
							((StackData) obj).agentServiceUrl = stackData.agentServiceUrl;
						}
						break;
					case 3:
						for (Object obj : stackTable.elementList) {
							((StackData) obj).user.setFieldStr(stackData.user.getFieldStr());
						}
						break;
					case 4:
						for (Object obj : stackTable.elementList) {
							((StackData) obj).password.setFieldStr(stackData.password.getFieldStr());
						}
						break;
					case 5:
						for (Object obj : stackTable.elementList) {
							((StackData) obj).resource = stackData.resource;
						}
						break;
					case 6:
						for (Object obj : stackTable.elementList) {
							((StackData) obj).pid = stackData.pid;
						}
						break;
					case 7:
						for (Object obj : stackTable.elementList) {
							((StackData) obj).command = stackData.command;
						}
						break;
					default:
						break;
					}
					// The rows were changed directly, so the whole table must be redrawn.
					refreshAllElements();
				}
			} };
		}

	}

	/*
	 * 浏览器内置批量执行Stack的帮助信息页面对话框 调用方法:BatchStackConfigPage.
	 * batchStackConfigHelp()
	 */
	public static void batchStackConfigHelp() {
		// Builds a new help dialog on each call. It is reached from the description link through
		// the exported window function.
		BaseDialog dialog = new BaseDialog() {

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

				// title and desc are parallel arrays indexed together by the loop, so they must
				// stay the same length and order. Their texts repeat the column header hovers.
				String[] title = new String[] { "任务ID:", "依赖任务ID:", "远端AGENT服务URL:", "用户名:", "密码:", "资源", "进程号:", "命令:" };
				String[] desc = new String[] { "批量执行的任务ID,不可重复", "此任务依赖的其他任务ID集合,格式:id1,id2,...", "目标主机的dmagent服务地址", "Linux环境下,执行SHELL脚本的用户名", "Linux环境下,执行SHELL脚本用户的密码", "资源,用于前端标志和文件名,格式:实例名(ip:port)", "进程号", "待执行的脚本,支持以'$pid$'格式自定义进程号变量" };
				StringBuilder sb = new StringBuilder();
				// Inline CSS lays out each help entry as a flex row, with a fixed-width bold title
				// followed by its description.
				sb.append("<style type=\"text/css\"> .row{display: flex} .title{width: 170px;padding-left: 35px; font-weight: bold;} </style>");
				sb.append("<div><b>配置说明</b></div>");
				for (int i = 0; i < title.length; i++) {
					sb.append("<div class=\"row\">");
					sb.append("<div class=\"title\">").append(title[i]).append("</div>");
					sb.append("<div>").append(desc[i]).append("</div>");
					sb.append("</div>");
				}
				sb.append("<div><b>提示: 选中配置表格右击,选择\"应用到所有行\"进行快速配置.</b></div>");

				pane.setContents(sb.toString());

				layout.addMember(pane);
			}
		};
		dialog.draw();
	}
}
