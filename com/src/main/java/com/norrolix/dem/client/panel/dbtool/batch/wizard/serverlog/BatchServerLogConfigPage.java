/*
 * Wizard page where the user builds a table of server-log collection tasks for a batch; each row
 * is a ServerLogData holding a task id, dependency ids, agent URL, instance name, log directory
 * and a begin/end time window. When the page is shown, afterCurrentPageShow loads the batch's
 * saved config through the async batch service, but only into an empty table. Rows are then added
 * by hand, added from chosen database resources, edited cell by cell through
 * BatchServerLogTable.modify, or bulk-copied with a context action. On Next, beforeNextPageShow
 * runs check(), which validates every row and on success stores the rows in the batch's
 * BatchServerLogConfig along with the batch and execute ids.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.serverlog;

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
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchTypeSelectPage;
import com.norrolix.dem.client.panel.dbtool.batch.wizard.BatchWizard;
import com.norrolix.dem.client.service.dbtool.batch.IBatchService;
import com.norrolix.dem.client.service.dbtool.batch.IBatchServiceAsync;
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

public class BatchServerLogConfigPage extends CommonConfigWizardPage {

	static {
		// Runs once when the class loads, so the global function is in place before any instance
		// renders the help link in its description.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.batchServerLogConfigHelp = $entry(function() { @com.norrolix.dem.client.panel.dbtool.batch.wizard.serverlog.BatchServerLogConfigPage::batchServerLogConfigHelp()(); });
	}-*/;
	/** 批量执行Server Log配置列表表格控件 */
	private CommonTable serverLogTable;

	/** 批量执行服务 */
	private IBatchServiceAsync batchService = GWT.create(IBatchService.class);

	/** 当前批量执行 */
	private Batch batch;

	/**
	 * 构造函数
	 */
	public BatchServerLogConfigPage() {
		super("CONFIG_PAGE_SERVERLOG");

		this.setTitle("批量执行配置");
		// The anchor calls the window-level batchServerLogConfigHelp function that
		// exportJsFunctions registered, which opens the static help dialog.
		this.setDescription("添加批量执行Server Log配置&nbsp;<a href=\"javascript:batchServerLogConfigHelp()\">(查看帮助)</a>");
	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		// 工具条
		ToolStrip toolStrip = createToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		pageLayout.addMember(toolStrip);

		// 批量执行Server Log配置列表
		serverLogTable = new BatchServerLogTable();
		serverLogTable.setWidth100();
		serverLogTable.setHeight100();
		serverLogTable.setStyleName("borderLeftAndRight");
		pageLayout.addMember(serverLogTable);
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Refreshes the shared batch field from the wizard, because this can run before
		// afterCurrentPageShow has set it.
		batch = ((BatchWizard) this.getWizard()).getBatch();
		for (IWizardPage page : this.getWizard().getPages()) {
			// Going back to the type selection page is allowed only for a batch without a last
			// execution; for a batch that was already executed the loop finds nothing and there is
			// no previous page.
			if (page instanceof BatchTypeSelectPage && batch.getLastBatchExecute() == null) {
				return page;
			}
		}
		return null;
	}

	@Override
	public IWizardPage getNextPage() {
		return super.getNextPage();
	}

	/**
	 * @see com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage#beforeNextPageShow(com.smartgwt.client.util.BooleanCallback)
	 */
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// check() writes its result into batch.getServerLogConfig(), so a config object must exist
		// before validation. This relies on batch already being set by afterCurrentPageShow.
		if (batch.getServerLogConfig() == null){
			batch.setServerLogConfig(new BatchServerLogConfig());
		}
		// On any validation failure check() has already shown the error dialog, so the wizard is
		// just told not to advance.
		if (!check()) {
			callback.execute(false);
			return;
		}
		// The ids are stamped only after validation succeeded, so a failed Next leaves them
		// unchanged.
		batch.getServerLogConfig().setBatchId(String.valueOf(batch.getId()));
		batch.getServerLogConfig().setExecuteId(batch.getExecuteId());
		callback.execute(true);
	}

	/**
	 * @see com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage#afterCurrentPageShow()
	 */
	@Override
	public void afterCurrentPageShow() {
		batch = ((BatchWizard) this.getWizard()).getBatch();
		// Loading only into an empty table keeps rows the user edited earlier when the page is
		// shown again, for example after going forward and back.
		if (serverLogTable.getElementCount() == 0) {
			batchService.getBatchConfig(batch, new AsyncCallback<Batch>() {
				@Override
				public void onSuccess(Batch result) {
					// The server's config replaces the batch's config even when it is null or has
					// no rows. The table is filled only when there is at least one row.
					batch.setServerLogConfig(result.getServerLogConfig());
					if (batch.getServerLogConfig() != null && batch.getServerLogConfig().getLogDataList() != null && batch.getServerLogConfig().getLogDataList().size() > 0) {
						serverLogTable.setElements(batch.getServerLogConfig().getLogDataList().toArray());
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取批量执行列表失败!", caught);
				}
			});
		}
	}

	/**
	 * @see com.norrolix.common.gwt.gui.wizard.CommonWizardPage#updateButtonsAfterCurrentPageShow()
	 */
	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		super.updateButtonsAfterCurrentPageShow();

		// After the base class has set button states, the container button with index 3 is enabled
		// again, so it is usable on this page whatever the base logic decided.
		getContainer().getButton(3).enable();
	}

	/**
	 * 添加批量执行Server Log配置工具条
	 * 
	 * @return
	 */
	private ToolStrip createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();

		// 添加
		CommonButton addButton = new CommonButton(1);
		addButton.setTitle("添加");
		addButton.setIcon(Images.ADD);
		addButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// A manual row starts from fixed default agent URL, resource name and instance
				// name. Empty id, path and times must be filled in before check() will pass.
				ServerLogData logData = new ServerLogData();

				logData.resId = "";
				logData.resName = "localhost:5236";
				logData.id = "";
				// An empty array rather than null, because check() and the context action loop
				// over dependencyIds without a null test.
				logData.dependencyIds = new String[]{};
				logData.agentServiceUrl = "rpc://localhost:6364";
				logData.instanceName = "DMSERVER";
				logData.path = "";
				logData.beginTime = "";
				logData.endTime = "";
				serverLogTable.addElement(logData);
			}
		});

		// 批量添加
		CommonButton addMoreButton = new CommonButton(1);
		addMoreButton.setTitle("批量添加");
		addMoreButton.setIcon(Images.ADD_BATCH);
		addMoreButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// 资源选择对话框不显示已添加资源
				List<Resource> excludeList = new ArrayList<>();
				// Each existing row becomes an exclude entry built from its resId and resName with
				// type "DB", so the chooser hides databases already in the table; rows from the
				// Add button carry an empty resId.
				Object[] selectedObjects = serverLogTable.getElements();
				if (selectedObjects != null && selectedObjects.length > 0) {
					for (Object obj : selectedObjects) {
						Resource resource = new Resource();
						resource.setId(((ServerLogData) obj).resId);
						resource.setName(((ServerLogData) obj).resName);
						resource.setType("DB");
						excludeList.add(resource);
					}
				}

				// 打开资源选择对话框
				ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.DB_TYPES, excludeList) {
					protected void doChoose(Object[] objects) {
						if (objects != null && objects.length > 0) {
							for (Object obj : objects) {
								ServerLogData logData = new ServerLogData();

								// The chooser is opened with Resource.DB_TYPES, and each chosen
								// object is cast to Database to read its bin path, host and
								// instance.
								Database databse = (Database) obj;
								logData.resId = databse.getId();
								logData.resName = databse.getName();
								String path = databse.getBinPath();
								// Keeps the bin path up to and including its last slash and
								// appends "log": "/opt/dm/bin/dmserver" becomes "/opt/dm/bin/log".
								// With no slash, lastIndexOf returns -1 and the path is just
								// "log".
								path = path.subSequence(0, path.lastIndexOf("/") + 1) + "log";
								logData.id = "";
								logData.dependencyIds = new String[]{};
								logData.agentServiceUrl = "rpc://" + databse.getMfInfo().getOuterIp() + ":" + databse.getMfInfo().getAgentServicePort();
								logData.instanceName = databse.getInstName();
								logData.path = path;
								logData.beginTime = "";
								logData.endTime = "";
								serverLogTable.addElement(logData);
							}
						}
					}
				};
				dialog.draw();
			}
		});

		// 删除
		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setTitle("删除");
		deleteButton.setIcon(Images.DELETE);
		deleteButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				Object[] elements = serverLogTable.getSelectElements();
				// Removes whatever rows are selected; nothing is saved to the batch until check()
				// succeeds on Next.
				serverLogTable.removeElements(elements);
			}
		});
		
		toolStrip.addMember(addButton);
		toolStrip.addMember(addMoreButton);
		toolStrip.addMember(deleteButton);
		return toolStrip;
	}

	/**
	 * 校验
	 * 
	 * @return
	 */
	private boolean check() {
		Object[] objs = serverLogTable.getElements();
		// An empty table is rejected, so a stored config always has at least one row.
		if (objs.length == 0) {
			SimpleMessageDialog.openError("必须设置收集达梦数据库运行日志的相关配置!");
			return false;
		}
		// idList collects every non-empty, valid task id from the first pass. The second pass uses
		// it to make sure every dependency names an existing task.
		List<String> idList = new ArrayList<String>();
		for (int i = 0; i < objs.length; i++) {
			ServerLogData logData = (ServerLogData) objs[i];
			String id = CStringUtil.trimToEmpty((logData.id));

			// An empty id is allowed and is not added to idList, so no other row can depend on a
			// row whose id is empty.
			if (CStringUtil.isNotEmpty(id)) {
				// 参数值类型校验
				if (!CStringUtil.isInteger(id)) {
					SimpleMessageDialog.openError(new StringBuilder("任务ID(").append(id).append(")非法!").toString());
					return false;
				}

				// 重复校验
				if (idList.contains(id)) {
					SimpleMessageDialog.openError(new StringBuilder("任务ID(").append(id).append(")重复!").toString());
					return false;
				}

				// 数值校验
				if (Integer.parseInt(id) < 0) {
					SimpleMessageDialog.openError(new StringBuilder("任务ID(").append(id).append(")不能小于0!").toString());
					return false;
				}
				idList.add(id);
			}

			// 依赖任务ID校验
			String[] dependencyIds = logData.dependencyIds;
			// Each dependency must be non-empty and an integer, and must differ from the row's own
			// id. Whether it names a real task is checked only after all rows are seen.
			for (int j = 0; j < dependencyIds.length; j++) {
				String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
				// 非空校验
				if (CStringUtil.isEmpty(tmpId)) {
					SimpleMessageDialog.openError(new StringBuilder("依赖任务ID(").append(Arrays.toString(dependencyIds)).append(")非法!")
							.toString());
					return false;
				} else {
					// 参数值类型校验
					if (!CStringUtil.isInteger(tmpId)) {
						SimpleMessageDialog.openError(new StringBuilder("依赖任务ID(").append(Arrays.toString(dependencyIds)).append(")非法!")
								.toString());
						return false;
					}
				}
				// 参数值自身依赖校验
				if (tmpId.equals(id)) {
					SimpleMessageDialog.openError(new StringBuilder("依赖任务ID(").append(Arrays.toString(dependencyIds))
							.append(")不能包含自身任务ID(").append(id).append(")!").toString());
					return false;
				}
			}

			// 目录路径非空校验
			String path = logData.path;
			if (CStringUtil.isEmpty(path)) {
				SimpleMessageDialog.openError("运行日志路径不能为空!");
				return false;
			}

			// 开始时间空校验
			String beginTime = logData.beginTime;
			if (CStringUtil.isEmpty(beginTime)) {
				SimpleMessageDialog.openError("开始时间不能为空!");
				return false;
			}

			// 结束时间空校验
			String endTime = logData.endTime;
			if (CStringUtil.isEmpty(endTime)) {
				SimpleMessageDialog.openError("结束时间不能为空!");
				return false;
			}

			// 开始时间与结束时间校验
			if (CDateUtil.parse(beginTime, 2).getTime() > CDateUtil.parse(endTime, 2).getTime()) {
				SimpleMessageDialog.openWarning("开始时间大于结束时间!");
				return false;
			}
		}

		// 非法依赖任务Id提醒
		List<ServerLogData> logDataList = new ArrayList<>(serverLogTable.getElementCount());
		if (serverLogTable.getElementCount() != 0) {
			for (Object obj : serverLogTable.getElementList()) {
				ServerLogData logData = (ServerLogData) obj;
				String[] dependencyIds = logData.dependencyIds;
				for (int j = 0; j < dependencyIds.length; j++) {
					String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
					if (!idList.contains(tmpId)) {
						SimpleMessageDialog.openError(new StringBuilder("依赖任务ID(").append(Arrays.toString(dependencyIds)).append(")非法,任务ID(")
								.append(tmpId).append(")不存在!").toString());
						return false;
					}
				}
				// Rows are copied into a new list in table order, and only after a whole row
				// passes, so a failure part way through stores nothing.
				logDataList.add(logData);
			}
		}
		
		// 以上校验通过,保存到Batch中
		batch.getServerLogConfig().setLogDataList(logDataList);
		
		return true;
	}

	/**
	 * 显示帮助
	 */
	public static void batchServerLogConfigHelp() {
		// Static because the exported JavaScript function calls it without an instance; it only
		// builds and draws a help dialog.
		BaseDialog dialog = new BaseDialog() {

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
				// These return values are codes that BaseDialog reads to choose its buttons and
				// size; the explicit width and height come from getDialogWidthAndHeight.
				return 4;
			}

			@Override
			protected int getDialogSize() {
				return 5;
			}

			@Override
			protected void getDialogWidthAndHeight() {
				this.setWidth(850);
				this.setHeight(300);
			}

			@Override
			protected void createDialogArea(VLayout layout) {
				CommonHTMLPane pane = new CommonHTMLPane();
				pane.setWidth100();
				pane.setHeight100();
				pane.setPadding(5);
				// title and desc are matched by index and the loop runs over title.length, so the
				// two arrays must keep the same length and order. They also mirror the table's
				// column headers and hover texts.
				String[] title = new String[] { "任务ID:", "依赖任务ID:", "远端AGENT服务URL:", "实例名:", "运行日志路径:", "开始时间:",
						"结束时间:"};
				String[] desc = new String[] { "批量执行的任务ID,不可重复", "此任务依赖的其他任务ID集合,格式:id1,id2,...", "目标主机的dmagent服务地址", "实例名,用于前端标志和文件名",
						"运行日志目录的绝对路径", "运行日志的开始时间", "运行日志的结束时间"};
				StringBuilder sb = new StringBuilder();
				// The inline CSS gives each row a fixed-width bold label column beside its
				// description text.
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

	/**
	 * 任务表格
	 */
	class BatchServerLogTable extends CommonTable {

		@Override
		protected String[] getColumnHeaders() {
			// The order of these seven headers fixes the column indexes 0–6 that every switch in
			// this class and check() rely on; modify also uses this array to name the column in
			// its empty-value error.
			return new String[] { "任务ID", "依赖任务ID", "远端AGENT服务URL", "实例名", "运行日志路径", "开始时间", "结束时间"};
			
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
				return "实例名,用于前端标志和文件名";
			} else if (columnIndex == 4) {
				return "运行日志目录的绝对路径";
			} else if (columnIndex == 5) {
				return "运行日志的开始时间";
			} else if (columnIndex == 6) {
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
				// "*" lets the path column, and any unknown column, take the remaining width,
				// while the other columns get fixed pixel widths.
				return "*";
			case 5:
			case 6:
				return 180;
			default:
				return "*";
			}
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			ServerLogData logData = (ServerLogData) element;
			Object value = null;
			switch (columnIndex) {
			case 0:
				value = logData.id;
				break;
			case 1:
				// The dependency column gets the raw String[] rather than a joined string; how it
				// is shown is left to CommonTable.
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
			}
			return value;
		}

		@Override
		protected boolean canCustomizerEditor() {
			return true;
		}

		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			// 开始时间和结束时间根据日期时间控件设置类型
			if ((columnIndex) == 5 || (columnIndex) == 6) {
				return ListGridFieldType.DATE; // 2.5 has no DATETIME field type
			}
			return super.getColumnType(columnIndex);
		}

		@Override
		protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
			// 开始时间和结束时间为datetime类型
			if (columnIndex == 5) {
				DateTimeItem beginTimeItem = new DateTimeItem();
				beginTimeItem.setTitle("开始时间");
				beginTimeItem.setWidth("100%");
				beginTimeItem.setHeight(25);
				beginTimeItem.setAlign(Alignment.CENTER);
				beginTimeItem.setTextAlign(Alignment.CENTER);
				beginTimeItem.setWrapTitle(false);
				// A text field lets the time be typed directly; modify receives the edited value
				// as a Date and formats it.
				beginTimeItem.setUseTextField(true);
				return beginTimeItem;
			} else if (columnIndex == 6) {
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
			// 空值检验:远端AGENT服务URL、运行日志路径、开始时间、结束时间不能为空
			if ((newValue == null || CStringUtil.isEmpty(newValue.toString())) && ((columnIndex == 2) || (columnIndex == 4)
					|| (columnIndex == 5) || (columnIndex == 6))) {
				SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
				return;
			}
			// The trimmed text is what columns 0 to 4 store. Columns 5 and 6 ignore it and format
			// the original Date instead.
			String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));

			ServerLogData logData = (ServerLogData) element;
			switch (columnIndex) {
			case 0: {
				// An empty id is stored as "", which check() treats as "no id"; any non-empty
				// value must be an integer.
				if(!CStringUtil.isEmpty(value)){
					if (!CStringUtil.isInteger(value)) {
						SimpleMessageDialog.openError("请输入有效的数值类型!");
						return;
					}
				}
				logData.id = value;
				break;
			}
			case 1: {
				if (CStringUtil.isNotEmpty(value)) {
					// "1,2" becomes ["1","2"]. Each part must pass isDigit, and a single bad part
					// rejects the whole edit without changing the row.
					String[] dIds = value.split(",");
					for (String dId : dIds) {
						if (!CStringUtil.isDigit(dId)) {
							SimpleMessageDialog.openError("请输入有效的依赖任务ID!");
							return;
						}
					}
					logData.dependencyIds = dIds;
				} else {
					// Clearing the cell stores an empty array, so the loops in check() and
					// elsewhere never see null.
					logData.dependencyIds = new String[] {};
				}
				break;
			}
			case 2: {
				logData.agentServiceUrl = value;
				break;
			}
			case 3: {
				logData.instanceName = value;
				break;
			}
			case 4: {
				logData.path = value;
				break;
			}
			case 5: {
				// newValue is cast to Date, so this relies on the DateTimeItem editor from
				// getColumnEditor delivering a Date.
				value = CDateUtil.getDateString((Date) newValue, 2);
				// 时间校验
				if (!validateDatetime(value)) {
					SimpleMessageDialog.openError("请输入有效的开始时间!");
					return;
				}
				logData.beginTime = value;
				break;
			}
			case 6: {
				value = CDateUtil.getDateString((Date) newValue, 2);
				// 时间校验
				if (!validateDatetime(value)) {
					SimpleMessageDialog.openError("请输入有效的结束时间!");
					return;
				}
				logData.endTime = value;
				break;
			}
			default:
			}
		}

		/**
		 * 校验日期时间是否正确
		 * @param datetime
		 * @return
		 */
		private boolean validateDatetime(String datetime){
			// The string from getDateString must be exactly 19 characters and split on a single
			// space into exactly two parts: a date part checked by validateDate and a time part
			// checked by validateTime.
			if (datetime.length() != 19) {
				return false;
			}
			String[] dt = datetime.split(" ");
			if (dt.length != 2){
				return false;
			}
			
			if (!CDateUtil.validateDate(dt[0]) || !CDateUtil.validateTime(dt[1])) {
				return false;
			}
			
			return true;
		}
		
		@Override
		protected CommonContextAction[] getContextActions() {
			CommonContextAction applyToAllRows = new CommonContextAction() {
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
					// The clicked row's value in the clicked column is copied to every row.
					// Copying column 1 makes all rows share one array instance, which is harmless
					// because modify replaces the array rather than editing it.
					ServerLogData logData = (ServerLogData) serverLogTable.elementList.get(rowNum);
					switch (columnNum) {
					// 任务ID
					case 0: {
						for (Object obj : serverLogTable.elementList) {
							((ServerLogData) obj).id = logData.id;
						}
						break;
					}
					case 1: {
						for (Object obj : serverLogTable.elementList) {
							((ServerLogData) obj).dependencyIds = logData.dependencyIds;
						}
						break;
					}
					// 远端AGENT服务URL
					case 2: {
						for (Object obj : serverLogTable.elementList) {
							((ServerLogData) obj).agentServiceUrl = logData.agentServiceUrl;
						}
						break;
					}
					case 3: {
						for (Object obj : serverLogTable.elementList) {
							((ServerLogData) obj).instanceName = logData.instanceName;
						}
						break;
					}
					// 运行日志路径
					case 4: {
						for (Object obj : serverLogTable.elementList) {
							((ServerLogData) obj).path = logData.path;
						}
						break;
					}
					// 开始时间
					case 5: {
						for (Object obj : serverLogTable.elementList) {
							((ServerLogData) obj).beginTime = logData.beginTime;
						}
						break;
					}
					// 结束时间
					case 6: {
						for (Object obj : serverLogTable.elementList) {
							((ServerLogData) obj).endTime = logData.endTime;
						}
						break;
					}
					}
					// Field assignments do not update the grid by themselves, so every row is
					// redrawn; a column outside 0–6 copies nothing but still refreshes.
					refreshAllElements();
				}

			};
			return new CommonContextAction[] { applyToAllRows };
		}

	}

}
