/*
 * Runs the wizard page where a batch's SQL tasks are set up: a toolbar adds, bulk-adds and deletes
 * rows, and an editable table holds one Sql object per row. When the page is shown, it loads the
 * batch's saved config from the batch service, but only if the table is still empty. Before the
 * wizard moves on, check() validates every row and every cross-row dependency, writes the rows
 * into the batch's SQL config, and stamps the batch and execute IDs. The batch field is shared
 * state refreshed from the wizard in getPreviousPage and afterCurrentPageShow, so
 * beforeNextPageShow relies on one of those having run first. A static help dialog, opened from a
 * JavaScript link in the page description, explains each column.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard.sql;

import com.norrolix.agent.plugin.batch.sql.model.Sql;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonHTMLPane;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.dialog.SqlModifyDialog;
import com.norrolix.common.gwt.gui.wizard.CommonConfigWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.dbtool.batch.Batch;
import com.norrolix.dem.client.model.dbtool.batch.BatchSqlConfig;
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

public class BatchSqlConfigPage extends CommonConfigWizardPage {

	static {
		// Runs once when the class loads, so the javascript:batchSqlConfigHelp() link in the page
		// description has a global function to call before any page instance is shown.
		exportJsFunctions();
	}

	/** Makes the static handlers that this class's generated links call (javascript:...) reachable from the page. */
	private static native void exportJsFunctions() /*-{
		$wnd.batchSqlConfigHelp = $entry(function() { @com.norrolix.dem.client.panel.dbtool.batch.wizard.sql.BatchSqlConfigPage::batchSqlConfigHelp()(); });
	}-*/;

	private CommonTable sqlTable;
	
	/**
	 * Client-side proxy for the batch RPC service; afterCurrentPageShow uses it to fetch the
	 * stored SQL config.
	 */
	private IBatchServiceAsync batchService = (IBatchServiceAsync) GWT.create(IBatchService.class);
	
	/**
	 * Wizard's batch, shared by the navigation callbacks and check(); it stays null until
	 * getPreviousPage or afterCurrentPageShow copies it from the wizard.
	 */
	private Batch batch;
	
	public BatchSqlConfigPage() {
		super("CONFIG_PAGE_SQL");
		setTitle("批量执行配置");
		setDescription("添加批量执行SQL配置&nbsp;<a href=\"javascript:batchSqlConfigHelp()\">(查看帮助)</a>");
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
		ToolStrip toolStrip = createToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		pageLayout.addMember(toolStrip);
		
		sqlTable = new BatchSqlTable();
		sqlTable.setWidth100();
		sqlTable.setHeight100();
		sqlTable.setStyleName("borderLeftAndRight");
		pageLayout.addMember(sqlTable);
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Refreshes the shared batch here as well, because the previous-page decision depends on
		// its last execution.
		batch = ((BatchWizard)getWizard()).getBatch();
		for(IWizardPage page : getWizard().getPages()) {
			// Going back to the type-selection page is offered only for a batch with no previous
			// execution; otherwise the loop finds nothing and null is returned.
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
	
	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// check() ends by calling setSqlList on this config, so it must exist before check() runs,
		// or that call would fail on null.
		if (batch.getSqlConfig() == null) {
			batch.setSqlConfig(new BatchSqlConfig());
		}
		
		if (!check()) {
			callback.execute(false);
			return;
		}
		// These stamps are applied only after validation passes, so a rejected page leaves the
		// config's IDs untouched.
		batch.getSqlConfig().setBatchId(String.valueOf(batch.getId()));
		batch.getSqlConfig().setExecuteId(batch.getExecuteId());
		callback.execute(true);
	}
	
	@Override
	public void afterCurrentPageShow() {
		batch = ((BatchWizard)getWizard()).getBatch();
		
		// Loading only into an empty table keeps edits made on an earlier visit from being
		// overwritten when the user comes back to this page.
		if (sqlTable.getElementCount() == 0) {
			batchService.getBatchConfig(batch, new AsyncCallback<Batch>() {

				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取批量执行列表失败!", caught);
				}

				@Override
				public void onSuccess(Batch result) {
					// The fetched config replaces the local one even when it is null;
					// beforeNextPageShow later creates an empty config if needed.
					batch.setSqlConfig(result.getSqlConfig());
					if (batch.getSqlConfig() != null && batch.getSqlConfig() != null && 
							batch.getSqlConfig().getSqlList() != null && batch.getSqlConfig().getSqlList().size() > 0) {
						sqlTable.setElements(batch.getSqlConfig().getSqlList().toArray());
					}
				}
			});
		}
	}
	
	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		super.updateButtonsAfterCurrentPageShow();
		// Runs after the superclass has set the button states, so this enable for the container
		// button at index 3 takes precedence on this page.
		getContainer().getButton(3).enable();
	}
	
	private ToolStrip createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		
		final CommonButton addDbBtn = new CommonButton(1);
		addDbBtn.setTitle("添加");
		addDbBtn.setIcon(Images.ADD);
		addDbBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Default row pointing at a local server; the dependency array and SQL list start
				// empty rather than null, because check() and the column text read their lengths
				// directly.
				Sql batchSql = new Sql();
				batchSql.setResId("");
				batchSql.setResName("localhost");
				batchSql.setId("");
				batchSql.setDependencyIds(new String[0]);
				batchSql.setUser("");
				batchSql.setPassword("");
				batchSql.setUrl("jdbc:dm://localhost:5236");
				batchSql.setSqls(new ArrayList<String>());
				sqlTable.addElement(batchSql);
			}
		});
		
		final CommonButton addMoreDbBtn = new CommonButton(1);
		addMoreDbBtn.setTitle("批量添加");
		addMoreDbBtn.setIcon(Images.ADD_BATCH);
		addMoreDbBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Existing rows are turned into DB resources so the chooser can exclude databases
				// already in the table, matched by the row's resource id and name.
				List<Resource> excludeList = new ArrayList<Resource>();
				Object[] selectedObjects = sqlTable.getElements();
				if (((selectedObjects != null) && (selectedObjects.length > 0))) {
					for (Object obj : selectedObjects) {
						Resource resource = new Resource();
						resource.setId(((Sql) obj).getResId());
						resource.setName(((Sql) obj).getResName());
						resource.setType("DB");
						excludeList.add(resource);
					}
				}
				ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.DB_TYPES, excludeList) {
					@Override
					protected void doChoose(Object[] objects) {
						if ((objects != null) && (objects.length > 0)) {							
							for (Object obj : objects) {
								Database db = (Database) obj;
								Sql batchSql = new Sql();
								batchSql.setResId(db.getId());
								batchSql.setResName(db.getName());
								batchSql.setId("");
								batchSql.setDependencyIds(new String[0]);
								batchSql.setUser("");
								batchSql.setPassword("");
								if (CStringUtil.isEmpty(db.getConnParams())) {
									batchSql.setUrl("jdbc:dm://" + batchSql.getResName());
								} else {
									batchSql.setUrl("jdbc:dm://" + batchSql.getResName() + "?" + db.getConnParams());
								}
								batchSql.setSqls(new ArrayList<String>());
								sqlTable.addElement(batchSql);
							}
						}
					}
				};
				dialog.draw();
			}
		});
		
		final CommonButton delDbBtn = new CommonButton(1);
		delDbBtn.setTitle("删除");
		delDbBtn.setIcon(Images.DELETE);
		delDbBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Removes only the rows selected in the table; with nothing selected the call
				// receives whatever getSelectElements returns for an empty selection.
				Object[] elements = sqlTable.getSelectElements();
				sqlTable.removeElements(elements);
			}
		});
		toolStrip.addMember(addDbBtn);
		toolStrip.addMember(addMoreDbBtn);
		toolStrip.addMember(delDbBtn);
		return toolStrip;
	}
	
	/**
	 * Validates in two passes and stops at the first error it shows. Pass one checks each row on
	 * its own and collects the non-blank task IDs. Pass two checks dependencies against the full
	 * ID set, so a row may depend on a row listed after it. On success, the rows replace the
	 * config's SQL list.
	 */
	private boolean check() {
		Object[] objs = sqlTable.getElements();
		if (objs.length == 0) {
			SimpleMessageDialog.openError("必须设置批量执行的相关资源!");
			return false;
		}
		List<String> idList = new ArrayList<String>();
		for (int i = 0; i < objs.length; i++) {
			Sql sql = (Sql) objs[i];
			// The task ID is optional; only a non-blank trimmed value must be an integer, must be
			// unique among rows seen so far, and must not be negative.
			String id = CStringUtil.trimToEmpty(sql.getId());
			if (CStringUtil.isNotEmpty(id)) {
				if (!CStringUtil.isInteger(id)) {
					SimpleMessageDialog.openError("任务ID(" + id + ")非法!");
					return false;
				}
				if (idList.contains(id)) {
					SimpleMessageDialog.openError("任务ID(" + id + ")重复!");
					return false;
				}
				// The sign test comes after the integer test, so parseInt only sees strings that
				// isInteger accepted.
				if (Integer.parseInt(id) < 0) {
					SimpleMessageDialog.openError("任务ID(" + id + ")不能小于0!");
					return false;
				}
				idList.add(id);
			}

			String[] dependencyIds = sql.getDependencyIds();
			// Dependency entries are checked one by one: each must be non-blank, numeric, and
			// different from the row's own ID. The error message prints the whole array so the
			// user can find the bad entry.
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
			
			// URL, user and password are compared after trimming, so a value made only of spaces
			// counts as empty.
			String rpcUrl = CStringUtil.trimToEmpty(sql.getUrl());
			if (CStringUtil.isEmpty(rpcUrl)) {
				SimpleMessageDialog.openError("远端AGENT服务URL不能为空!");
				return false;
			}
			
			String username = CStringUtil.trimToEmpty(sql.getUser());
			if (CStringUtil.isEmpty(username)) {
				SimpleMessageDialog.openError("用户名不能为空!");
				return false;
			}
			
			String password = CStringUtil.trimToEmpty(sql.getPassword());
			if (CStringUtil.isEmpty(password)) {
				SimpleMessageDialog.openError("密码不能为空!");
				return false;
			}
			
			List<String> sqls = sql.getSqls();
			if (sqls == null || sqls.size() == 0) {
				SimpleMessageDialog.openError("SQL不能为空!");
				return false;
			}
		}
		
		// Second pass. For example, rows with IDs "1" and "2", where row 2 depends on ["1"], pass;
		// a dependency on "3" fails because "3" never entered idList in pass one.
		List<Sql> sqlList = new ArrayList<Sql>(sqlTable.getElementCount());
		if (sqlTable.getElementCount() != 0) {
			for (Object obj : sqlTable.getElementList()) {
				Sql sql = (Sql) obj;
				String[] dependencyIds = sql.getDependencyIds();
				for (int j = 0; j < dependencyIds.length; j++) {
					String tmpId = CStringUtil.trimToEmpty(dependencyIds[j]);
					if (!idList.contains(tmpId)) {
						SimpleMessageDialog.openError("依赖任务ID(" + Arrays.toString(dependencyIds) + ")非法,任务ID(" + tmpId + ")不存在!");
						return false;
					}
				}
				sqlList.add(sql);
			}
		}
		batch.getSqlConfig().setSqlList(sqlList);
		return true;
	}
	
	/***
	 * 帮助
	 */
	public static void batchSqlConfigHelp() {
		new BaseDialog() {
			@Override
			protected String getDialogTitle() {
				return "批量执行SQL帮助";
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
				
				// The title and desc arrays are parallel and must be the same length, because the
				// loop below indexes desc by title's length.
				String[] title = new String[] {"任务ID:", "依赖任务ID:", "JDBC URL:", "用户名:", "密码:", "出错继续:", "超时时间:", "SQL:"};
				String[] desc = new String[] {
						"批量执行的任务ID,不可重复", 
						"此任务依赖的其他任务ID集合,格式:id1,id2,...", 
						"格式:jdbc:dm://host:port[?propertyName1=propertyValue1][&propertyName2=propertyValue2]...",
						"数据库登录用户名",
						"数据库登录密码",
						"执行SQL语句出错是否继续",
						"执行SQL语句的超时时间",
						"待执行的SQL语句"};
				
				StringBuilder sb = new StringBuilder();
				// Inline flex styling puts each title and its description side by side as one row
				// of the help text.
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
		}.draw();
	}

	/**
	 * Column indexes are shared by every override below: 0 task ID, 1 dependency IDs, 2 JDBC URL,
	 * 3 user, 4 password, 5 continue on error, 6 timeout, 7 SQL. Changing the order means updating
	 * every switch together.
	 */
	class BatchSqlTable extends CommonTable {

		/**
		 * 获取列头名称.
		 */
		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "任务ID", "依赖任务ID", "JDBC URL", "用户名", "密码", "出错继续", "超时时间", "SQL" };
		}

		/***
		 * 提示
		 */
		@Override
		protected String getColumnHeaderHover(int columnIndex) {
			if (columnIndex == 0) {
				return "批量执行的任务ID,不可重复";
			} else if (columnIndex == 1) {
				return "此任务依赖的其他任务ID集合,格式:id1,id2,...";
			} else if (columnIndex == 2) {
				return "格式:jdbc:dm://host:port[?propertyName1=propertyValue1][&propertyName2=propertyValue2]...";
			} else if (columnIndex == 3) {
				return "数据库登录用户名";
			} else if (columnIndex == 4) {
				return "数据库登录密码";
			} else if (columnIndex == 5) {
				return "执行SQL语句出错是否继续";
			} else if (columnIndex == 6) {
				return "执行SQL语句的超时时间";
			} else if (columnIndex == 7) {
				return "待执行的SQL语句";
			}
			return super.getColumnHeaderHover(columnIndex);
		}
		
		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			// Column 5 holds isContinueWhenError, so it is rendered as a boolean cell and
			// centered.
			if (columnIndex == 5) {
				return ListGridFieldType.BOOLEAN;
			}
			return super.getColumnType(columnIndex);
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex == 5) {
				return Alignment.CENTER;
			}
			return Alignment.LEFT;
		}

		/**
		 * 获取每列的值.
		 * @param element
		 * @param columnIndex
		 * @return
		 */
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			Sql batchSql = (Sql) element;
			switch (columnIndex) {
			case 0:
				return batchSql.getId();
			case 1:
				return batchSql.getDependencyIds();
			case 2:
				return batchSql.getUrl();
			case 3:
				return batchSql.getUser();
			case 4:
				return batchSql.getPassword();
			case 5:
				return batchSql.isContinueWhenError();
			case 6:
				return batchSql.getTimeout();
			case 7:
				// Joins the statements with CRLF and drops the trailing separator; ["a", "b"]
				// becomes "a\r\nb", and an empty list gives "". The joined text goes through
				// getShowPartStr before display.
				StringBuilder sb = new StringBuilder();
				for (String sql : batchSql.getSqls()) {
					sb.append(sql).append("\r\n");
				}
				String value = sb.length() != 0 ? sb.subSequence(0, sb.length() - "\r\n".length()).toString() : sb.toString();
				return CStringUtil.getShowPartStr(value);
			}
			return super.getColumnText(element, columnIndex);
		}

		/**
		 * 获取SmartGWT中ListGrid绑定的CellFormatter对象.
		 * @param colNum
		 * @return
		 */
		@Override
		protected CellFormatter getCellFormatter(int colNum) {
			if (colNum == 4) {
				return new CellFormatter() {
					@Override
					public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
						// Shows one bullet per character of the value's string form, so a null
						// value gives "null" and therefore four bullets.
						return CStringUtil.repeat("●", String.valueOf(value).length());
					}
				};
			}
			return super.getCellFormatter(colNum);
		}
		
		/**
		 * 是否可定制编辑器
		 */
		@Override
		protected boolean canCustomizerEditor() {
			return true;
		}

		/**
		 * 获取表格编辑器
		 * @param element
		 * @param columnIndex
		 * @return
		 */
		@Override
		protected FormItem getColumnEditor(final Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
			switch (columnIndex) {
			case 4:
				// The password column gets a custom password field inside a one-column form, sized
				// to the cell height so it fits the row.
				CanvasItem item = new CanvasItem();
				item.setShowTitle(false);
				final DynamicForm passwordForm = new DynamicForm();
				passwordForm.setWidth100();
				passwordForm.setMargin(0);
				passwordForm.setHeight(getCellHeight());
				passwordForm.setTitleAlign(Alignment.LEFT);
				passwordForm.setNumCols(1);
				passwordForm.setColWidths("*");
				final CommonPasswordItem passwordItem = new CommonPasswordItem();
				passwordItem.setShowTitle(false);
				passwordItem.setWidth("*");
				passwordItem.setColSpan(1);
				Object str = getColumnText(element, columnIndex);
				if (str != null) {
					passwordItem.setValue(str.toString());
				}
				// The edited password is trimmed and written straight to the row when focus leaves
				// the field, then the row is redrawn so the masked cell updates.
				passwordItem.addBlurHandler(new EditorExitHandler() {
					@Override
					public void onEditorExit(EditorExitEvent event) {
						String password = CStringUtil.trimToEmpty(passwordItem.getValueAsString());
						Sql sql = (Sql) element;
						sql.setPassword(password);
						refreshElement(element);
					}
				});
				passwordForm.setFields(new FormItem[] { passwordItem });
				item.setCanvas(passwordForm);
				return item;
			default:
				return super.getColumnEditor(element, columnIndex, rowNum, context);
			}
		}

		/***
		 * 获取列宽度.
		 * @param columnIndex
		 * @return
		 */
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
				return 100;
			case 4:
				return 100;
			case 5:
				return 150;
			case 6:
				return 100;
			case 7:
				return "*";
			}
			return super.getColumnWidthCommon(columnIndex);
		}

		/**
		 * 是否可编辑
		 * @param element
		 * @param columnIndex
		 * @return
		 */
		@Override
		protected boolean canModify(Object element, int columnIndex) {
			// The SQL column is edited only through the double-click dialog, because it holds a
			// list rather than a single value.
			if (columnIndex == 7) {
				return false;
			}
			return true;
		}

		/**
		 * 双击
		 * @param element
		 * @param rowNum
		 * @param columnNum
		 */
		@Override
		protected void onDoubleClick(final Object element, int rowNum, int columnNum) {
			if (columnNum == 7) {
				StringBuilder sb = new StringBuilder();
				for (String sql : ((Sql) element).getSqls()) {
					sb.append(sql).append("\r\n");
				}
				// Uses the same CRLF join as the column text, so the dialog opens with one
				// statement per line.
				String sql = sb.length() != 0 ? sb.subSequence(0, sb.length() - "\r\n".length()).toString() : sb.toString();
				SqlModifyDialog dialog = new SqlModifyDialog(null, "编辑SQL", sql) {
					@Override
					protected void okPressed() {
						super.okPressed();
						((Sql) element).setSqls(Arrays.asList(value.split("\r\n")));
						refreshElement(element);
					}
				};
				dialog.draw();
				return;
			}
			super.onDoubleClick(element, rowNum, columnNum);
		}

		/**
		 * 修改值
		 * @param element
		 * @param columnIndex
		 * @param newValue
		 */
		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			// An empty URL, user or password is refused before any setter runs, so the row keeps
			// its previous value; blank values in other columns go through to the switch.
			if ((newValue == null) || (CStringUtil.isEmpty(newValue.toString()))) {
				if ((columnIndex == 2) || (columnIndex == 3) || (columnIndex == 4)) {
					SimpleMessageDialog.openError(getColumnHeaders()[columnIndex] + "不能为空!");
					return;
				}
			}
			String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));
			Sql sql = (Sql) element;
			switch (columnIndex) {
			case 0:
				// A blank ID is allowed and stored as "", matching check(), which skips blank IDs.
				if (CStringUtil.isEmpty(value) || CStringUtil.isInteger(value)) {
					sql.setId(value);
				} else {
					SimpleMessageDialog.openError("请输入有效的数值类型!");
					return;
				}
				break;
			case 1:
				if (CStringUtil.isNotEmpty(value)) {
					// Comma-separated input; "1,2" becomes ["1", "2"]. A blank entry clears the
					// dependencies to an empty array rather than null, which check() needs in
					// order to read the array's length.
					String[] dIds = value.split(",");
					for (String dId : dIds) {
						if (!CStringUtil.isDigit(dId)) {
							SimpleMessageDialog.openError("请输入有效的依赖参数(dependency_id)!");
							return;
						}
					}
					sql.setDependencyIds(dIds);
				} else {
					sql.setDependencyIds(new String[0]);
				}
				break;
			case 2:
				sql.setUrl(value);
				int index = value.indexOf("?");
				String resName = index > 0 ? value.substring(10, index) : value.substring(10);
				sql.setResName(resName);
				break;
			case 3:
				sql.setUser(value);
				break;
			case 4:
				sql.setPassword(value);
				break;
			case 5:
				// Boolean.valueOf yields true only for "true" ignoring case; any other text stores
				// false.
				sql.setContinueWhenError(Boolean.valueOf(value));
				break;
			case 6:
				// A blank timeout is stored as 0 instead of being rejected.
				if (CStringUtil.isEmpty(value)) {
					sql.setTimeout(0);
				} else {
					if (CStringUtil.isInteger(value)) {
						sql.setTimeout(Integer.valueOf(value));
					} else {
						SimpleMessageDialog.openError("请输入有效的数值类型!");
						return;
					}
				}
				break;
			}
		}
		
		/**
		 * 获取列表右击菜单
		 */
		@Override
		protected CommonContextAction[] getContextActions() {
			// The only right-click action is copying the clicked cell's value down the whole
			// column.
			return new CommonContextAction[] { applyAllAction };
		}
		
		//应用到所有行
		private CommonContextAction applyAllAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "应用到所有行";
			}

			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				// The clicked row is the source, and its value in the clicked column is copied
				// into every row, the source row included.
				Sql batchSql = (Sql) sqlTable.elementList.get(rowNum);
				switch (columnNum) {
				case 0:
					for (Object obj : sqlTable.elementList) {
						((Sql)obj).setId(batchSql.getId());
					}
					break;
				case 1:
					for (Object obj : sqlTable.elementList) {
						((Sql)obj).setDependencyIds(batchSql.getDependencyIds());
					}
					break;
				case 2:
					for (Object obj : sqlTable.elementList) {
						((Sql)obj).setUrl(batchSql.getUrl());
					}
					break;
				case 3:
					for (Object obj : sqlTable.elementList) {
						((Sql)obj).setUser(batchSql.getUser());
					}
					break;
				case 4:
					for (Object obj : sqlTable.elementList) {
						((Sql)obj).setPassword(batchSql.getPassword());
					}
					break;
				case 5:
					for (Object obj : sqlTable.elementList) {
						((Sql)obj).setContinueWhenError(batchSql.isContinueWhenError());
					}
					break;
				case 6:
					for (Object obj : sqlTable.elementList) {
						((Sql)obj).setTimeout(batchSql.getTimeout());
					}
					break;
				case 7:
					for (Object obj : sqlTable.elementList) {
						((Sql)obj).setSqls(batchSql.getSqls());
					}
					break;
				}
				// Resetting the elements redraws all rows, since the loops change the Sql objects
				// directly without refreshing each row.
				sqlTable.setElements(sqlTable.elementList.toArray());
			}
		};
	}
}
